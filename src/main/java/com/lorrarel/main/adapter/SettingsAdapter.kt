/*
 * Single-choice list of privacy options: the row at selectedPosition shows the selected radio
 * image, and a tap moves the selection, redraws only the old and new rows, then reports the chosen
 * item to selectListener.
 */
package com.lorrarel.main.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.PrivateSetBean

class SettingsAdapter : BaseQuickAdapter<PrivateSetBean.DataBeanX.DataBean, BaseViewHolder>(R.layout.item_setting_radio) {
    var selectListener: ((PrivateSetBean.DataBeanX.DataBean) -> Unit)? = null
    /**
     * Starts at 0, so the first row shows as selected before any tap.
     */
    var selectedPosition = 0

    override fun convert(helper: BaseViewHolder, item: PrivateSetBean.DataBeanX.DataBean?) : Unit {
        item?: return

        helper.setText(R.id.textViewOption, item.optioname)
        helper.getView<ImageView>(R.id.imageViewSelector)
            .setImageResource(if (helper.layoutPosition == selectedPosition) R.drawable.radio_selected_background else R.drawable.radio_unselected_background)

        helper.itemView.setOnClickListener {
            val oldPosition = selectedPosition
            // layoutPosition is read at tap time, so it matches where the row is now, not where it
            // was first bound.
            selectedPosition = helper.layoutPosition
            // Notify the old and new items to update their UI
            notifyItemChanged(oldPosition)
            notifyItemChanged(selectedPosition)

            selectListener?.invoke(item)
        }
    }


}
