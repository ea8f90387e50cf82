/*
 * Adapter for the grid of post picture thumbnails. Each holder forces its image into an
 * itemHeight-sized square when it is created. convert loads the URL with rounded corners and sets
 * a click listener. Every tap calls the same onItemClick, with no position passed.
 */
package com.lorrarel.main.common.IM.custom

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class MsgDynamicHandPicAdapter(data: List<String>, val itemHeight: Int) :
    BaseQuickAdapter<String, MsgDynamicHandPicAdapter.MsgDynamicPicHolder>(R.layout.item_pic_msg_dynamic_beauty, data) {

    /**
     * Set by the owner after construction; if it is null, taps do nothing.
     */
    var onItemClick: (() -> Unit)? = null

    inner class MsgDynamicPicHolder(view: View) : BaseViewHolder(view) {
        val iv: ImageView = view.findViewById(R.id.ivDynamicPic)

        init {
            iv.layoutParams = iv.layoutParams.apply {
                // also sets height as a side effect, so width and height both become itemHeight.
                width = itemHeight.also { height = itemHeight }
            }

        }
    }

    override fun convert(helper: MsgDynamicPicHolder?, item: String?) {
        // A null holder is skipped. A null URL loads nothing, but the cell still gets the click
        // listener.
        helper ?: return
        item?.let { GlideEngine.loadCornerImage(helper.iv, it, null) }

        helper.itemView.setOnClickListener {
            onItemClick?.invoke()
        }
    }

}
