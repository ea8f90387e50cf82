/*
 * Shows a list of FirstGiftList entries as rows with a name label and an image in a
 * BaseQuickAdapter layout, and passes row taps to an optional callback.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.FirstGiftList
import com.lorrarel.main.common.util.ImageLoader

class FirstRechargeAdapter(data: List<FirstGiftList>, val context: Context) : BaseQuickAdapter<FirstGiftList, FirstRechargeAdapter.FirstRechargeHolder>(R.layout.item_first_recharge_player, data) {

    inner class FirstRechargeHolder(view: View) : BaseViewHolder(view) {
        val ivItem: ImageView = view.findViewById(R.id.ivIconItem)
        val tvItem: TextView = view.findViewById(R.id.tvNameItem)
    }

    /**
     * The listener checks this at tap time, so it can be set after rows are bound; while it is
     * null, taps do nothing.
     */
    var onItemClick: ((position: Int, view: View, giftInfo: FirstGiftList) -> Unit)? = null

    public override fun convert(holder: FirstRechargeHolder?, item: FirstGiftList?) {
        if (holder == null) return
        if (item == null) return
        holder.tvItem.text = item.name
        try {
            // Any exception from image loading is dropped, so the name is still shown and the
            // click listener below is still attached.
            ImageLoader.loadPlainImage(holder.itemView.context, item.image, holder.ivItem)
        } catch (exception: java.lang.Exception) {
        }
        holder.itemView.setOnClickListener {
            if (onItemClick != null) {
                onItemClick!!.invoke(holder.adapterPosition, holder.itemView, item)
            }
        }
    }
}
