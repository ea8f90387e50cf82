/*
 * Shows one city per grid cell and tints a cell when its name contains the city name stored in
 * NineShowApplication. It then moves the label's horizontal anchors to fit the cell's column, so a
 * recycled cell gets both its colour and its alignment reset on every bind.
 */
package com.lorrarel.main.adapter

import android.graphics.Color
import android.text.TextUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.CitySelect
import com.lorrarel.main.view.shape.RoundTextView

class CitySelectAdapter(data: List<CitySelect>) : BaseQuickAdapter<CitySelect, BaseViewHolder>(R.layout.item_select_city_userpage,data) {

    override fun convert(helper: BaseViewHolder?, item: CitySelect?) {
        helper ?: return
        item ?: return

        helper?.setText(R.id.citySelectTv, item.name)
        val roundTextView = helper?.getView<RoundTextView>(R.id.citySelectTv)
        // This is a substring match, not an equality check, so more than one cell can be tinted.
        // For example, if the selected name is "Lin", then "Linyi" and "Linfen" both match. A
        // stored name that is empty skips the match and gives every cell the light grey fill.
        if (!TextUtils.isEmpty(NineShowApplication.selectedCityName) && item.name?.contains(NineShowApplication.selectedCityName) == true) {
            roundTextView?.delegate?.setSolidColor(Color.parseColor("#E3F7F2"))
        } else {
            roundTextView?.delegate?.setSolidColor(Color.parseColor("#FAFAFA"))
        }

        val constraintSet = ConstraintSet()
        constraintSet.clone(helper.itemView as? ConstraintLayout)

        // Align the cell according to its column in a three-column grid
        constraintSet.run {
            // Both sides are cleared first so that anchors from a cell's earlier position don't
            // remain on a recycled view.
            clear(R.id.citySelectTv, ConstraintSet.START)
            clear(R.id.citySelectTv, ConstraintSet.END)
            // Positions 1, 4, 7 get both sides anchored and so are centred. Positions 2, 5, 8 are
            // anchored to the end. Positions 0, 3, 6 fall to the else branch and are anchored to
            // the start.
            if (helper.layoutPosition % 3 == 1){
                connect(R.id.citySelectTv, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(R.id.citySelectTv, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            } else if(helper.layoutPosition % 3 == 2){
                connect(R.id.citySelectTv, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            } else{
                connect(R.id.citySelectTv, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            }
            // Writes the changed constraints back onto the same row view they were cloned from.
            applyTo(helper.itemView as? ConstraintLayout)
        }
    }

}
