/*
 * Lists icon-and-label entries, with each row bound from a MoreDataBean, and tapping a row passes
 * the bean's type to onItemClick.
 */
package com.lorrarel.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.view.dialog.MoreDataBean

class MoreCommenDialogAdapter(data: MutableList<MoreDataBean>, val onItemClick: ((kind: Int) -> Unit)? = null) : BaseQuickAdapter<MoreDataBean, MoreCommenDialogAdapter.MoreCommenVH>(
        R.layout.item_more_dialog_badge, data) {

    override fun convert(holder: MoreCommenVH?, b: MoreDataBean?) {
        holder ?: return
        b ?: return
        holder.ivMore.setImageResource(b.res)
        holder.tvMore.text = b.name
        // The listener is reset on every bind, so a recycled row reports the type of the bean it
        // currently shows. Nothing happens when no callback is given.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(b.type)
        }
    }

    /**
     * The icon and label views are found once per holder and reused on each bind.
     */
    inner class MoreCommenVH(view: View) : BaseViewHolder(view) {
        val ivMore: ImageView = view.findViewById(R.id.ivMore)
        val tvMore: TextView = view.findViewById(R.id.tvMore)
    }

}
