/*
 * Shows LabelBean thumbnails from their image URLs and marks video entries with a play icon. Rows
 * are bound through a holder that finds its two image views once.
 */
package com.lorrarel.main.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.LabelBean
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.setVisibleOrGoneNullable

class NewPersonDynamicAdapter(data: MutableList<LabelBean>) : BaseQuickAdapter<LabelBean, NewPersonDynamicAdapter.ViewHolder>(
        R.layout.item_personal_dialog_js_album, data) {

    override fun convert(helper: ViewHolder?, item: LabelBean?) {
        ImageLoader.loadImageAutoCache(mContext, item?.imageurl, helper?.img_personal_item_icon)
        // Only an isvideo value of 1 shows the play icon; any other value, or a null item, hides
        // it.
        if (item?.isvideo==1){
            helper?.play_icon.setVisibleOrGoneNullable(true)
        } else {
            helper?.play_icon.setVisibleOrGoneNullable(false)
        }
    }

    /**
     * Finds the thumbnail and play icon views once at creation, so binds reuse them.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {
        val img_personal_item_icon = view.findViewById<ImageView>(R.id.img_personal_item_icon)
        val play_icon = view.findViewById<ImageView>(R.id.play_icon)
    }
}
