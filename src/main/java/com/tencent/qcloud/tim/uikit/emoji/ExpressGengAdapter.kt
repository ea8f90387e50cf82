/*
 * Binds each Emojis to an item_camera_emoji_geng row by loading its src into iv_emoji_geng with
 * ImageLoader; rows with a null holder or item are skipped.
 */
package com.tencent.qcloud.tim.uikit.emoji

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.bean.Emojis
import com.lorrarel.main.common.util.ImageLoader
import com.tencent.qcloud.tim.uikit.R
import android.widget.ImageView

class ExpressGengAdapter : BaseQuickAdapter<Emojis, BaseViewHolder>(R.layout.item_camera_emoji_geng) {

    override fun convert(helper: BaseViewHolder?, item: Emojis?) {
        if (helper == null || item == null) return

        val imgIcon: ImageView? = helper.getView<ImageView>(R.id.iv_emoji_geng)
        if (imgIcon != null)
            // Trims surrounding whitespace from src before loading; a null src is passed on as
            // null.
            ImageLoader.loadImage(
                mContext,
                item?.src?.trim()?.toString(),
                imgIcon
            )
    }


}
