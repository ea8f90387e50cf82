/*
 * Fills item_personal_dialog_js_album grid cells from LiaoLiaoDynamic items. Each cell loads the
 * item's imageurl with the dynamic_square drawable as fallback, and shows a play icon only when
 * isvideo equals 1.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.LiaoLiaoDynamic
import com.lorrarel.main.common.util.ImageLoader

class LiaoLiaoDynamicAdapter(val context: Context, data: List<LiaoLiaoDynamic>) :
        BaseQuickAdapter<LiaoLiaoDynamic, BaseViewHolder>(R.layout.item_personal_dialog_js_album, data) {

    /**
     * Null holder or item leaves the cell untouched.
     */
    override fun convert(holder: BaseViewHolder?, dynamic: LiaoLiaoDynamic?) {
        if (holder == null || dynamic == null) return
        ImageLoader.loadImageWithTag(
                context,
                dynamic.imageurl,
                holder.getView<ImageView>(R.id.img_personal_item_icon),
                R.drawable.dynamic_square
        )
        // Any isvideo value other than 1, including 0, hides the play icon as GONE; the icon is
        // set on every bind, so recycled cells do not keep a stale icon.
        if (dynamic.isvideo == 1) {
            holder.setGone(R.id.play_icon, true)
        } else {
            holder.setGone(R.id.play_icon, false)
        }
    }
}
