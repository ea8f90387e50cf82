/*
 * Shows FirstGiftList entries as image-only rows, loading each entry's after_image rather than its
 * image, and passes row taps to an optional callback that is read at tap time.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.FirstGiftList
import com.lorrarel.main.common.util.ImageLoader

class FirstRechargeGetAdapter(data: List<FirstGiftList>, val context: Context) : BaseQuickAdapter<FirstGiftList, FirstRechargeGetAdapter.FirstRechargeHolder>(R.layout.item_splite_first_get_recharge, data) {

    inner class FirstRechargeHolder(view: View) : BaseViewHolder(view) {
        val ivItem: ImageView = view.findViewById(R.id.ivIconItem)
    }

    var onItemClick: ((position: Int, view: View, giftInfo: FirstGiftList) -> Unit)? = null

    /**
     * A null holder or item leaves the row unbound; a failed image load is swallowed, so the click
     * listener below is still set.
     */
    public override fun convert(holder: FirstRechargeHolder?, item: FirstGiftList?) {
        if (holder == null) return
        if (item == null) return

        try {
            ImageLoader.loadPlainImage(holder.itemView.context, item.after_image, holder.ivItem)
        } catch (exception: java.lang.Exception) {
        }
        holder.itemView.setOnClickListener {
            if (onItemClick != null) {
                // adapterPosition is read when the row is tapped, so it reflects moves since
                // binding and can be RecyclerView.NO_POSITION.
                onItemClick!!.invoke(holder.adapterPosition, holder.itemView, item)
            }
        }
    }
}
