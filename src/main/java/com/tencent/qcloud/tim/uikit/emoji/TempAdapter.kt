/*
 * Binds each Emojis item to a grid cell by loading its src image into the face ImageView. Once the
 * list holds more than eight items, the last cell gets a 40dp bottom margin. The lock icon shows
 * on every cell when isLock is 1.
 */
package com.tencent.qcloud.tim.uikit.emoji

import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.bean.Emojis
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.JsonViewUtils
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.utils.ScreenUtils

class TempAdapter : BaseQuickAdapter<Emojis, BaseViewHolder>(R.layout.item_emoji_common_face) {

    /**
     * 是否锁定 0未锁定 1锁定
     *
     */
    var isLock = 0

    public override fun convert(holder: BaseViewHolder?, emojis: Emojis?) {
        if (holder == null) return
        val view = holder.getView<ImageView>(R.id.iv_face_emoji) ?: return
        ImageLoader.loadImageSizedPlaceholder(
            mContext,
            emojis?.src,
            Int.MIN_VALUE,
            Int.MIN_VALUE,
            view
        )
        // 最后一项额外留出底部间距
        if (holder.layoutPosition > 7 && holder.layoutPosition == data.size - 1) {
            // Keeps this holder out of the reuse pool, so the extra margin is not carried to
            // another row.
            holder.setIsRecyclable(false)
            val params = holder.itemView.layoutParams as GridLayoutManager.LayoutParams
            params.bottomMargin = ScreenUtils.dp2px(mContext, 40f)
            holder.itemView.layoutParams = params
        }
        // isLock is read only at bind time, so a change shows only on cells bound afterwards.
        JsonViewUtils.setViewVisible(holder.getView(R.id.iv_face_lock), isLock == 1)
    }
}
