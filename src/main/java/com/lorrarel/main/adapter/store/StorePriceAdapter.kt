/*
 * Shows BuyTimeList price options in a RecyclerView and keeps one entry selected by its index in
 * checkedPosition. Each bind sizes the row from fromType, applies the selected or unselected style
 * by comparing the row's position with checkedPosition, shows a label badge when labelstr is set,
 * and writes the period and price texts. A tap sends the position and entry to onPriceClick only
 * when that position differs from checkedPosition, then stores it. Row styles follow the value of
 * checkedPosition at the time each row is bound.
 */
package com.lorrarel.main.adapter.store

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.bean.BuyTimeList
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.lorrarel.main.view.shape.RoundTextView

/**
 * The lint suppression covers the string templates passed to setText throughout onBindViewHolder.
 */
@SuppressLint("SetTextI18n")
class StorePriceAdapter(
    val context: Context,
    var isStore: Boolean = false,
    var fromType: Int = 0,
    val priceList: List<BuyTimeList>,
    var onPriceClick: ((Int, BuyTimeList) -> Unit)? = null
) :
    RecyclerView.Adapter<StorePriceAdapter.StorePriveHolder>() {

    /**
     * Adapter index of the selected entry; it starts at 0, so the first entry is styled as
     * selected on the first bind, and with an empty list no row matches.
     */
    var checkedPosition = 0

    override fun onBindViewHolder(holder: StorePriveHolder, position: Int) {

        // A fromType of 0 or 2 wraps the row to its content; any other value, for example 1,
        // stretches it to the parent's width.
        if (fromType == 0 || fromType == 2) {
            holder.view.findViewById<ConstraintLayout>(R.id.rootLayout).layoutParams.width =
                ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            holder.view.findViewById<ConstraintLayout>(R.id.rootLayout).layoutParams.width =
                ViewGroup.LayoutParams.MATCH_PARENT
        }

        // The listener captures this bind's position; tapping the row that is already selected
        // skips onPriceClick but still assigns the same index again.
        holder.view.setOnClickListener {
            if (checkedPosition != position) {
                onPriceClick?.invoke(position,priceList[position])
            }
            checkedPosition = position
        }

        // Both branches set the stroke width and fill and the text colors, so a recycled view
        // coming from the other state is overwritten; the else branch leaves strokeColor alone
        // because a width of 0 draws no stroke.
        if (checkedPosition == position) {
            holder.view.findViewById<RoundConstraintLayout>(R.id.cl_price_container).delegate.apply {
                strokeColor = Color.parseColor("#00BB88")
                strokeWidth = 1
                fillColor = Color.parseColor("#CCF1E7")
            }
            holder.view.findViewById<View>(R.id.line).visibility = View.VISIBLE
            holder.view.findViewById<TextView>(R.id.tv_price).setTextColor(Color.parseColor("#00BB88"))
            holder.view.findViewById<TextView>(R.id.tv_price_unit).setTextColor(Color.parseColor("#00BB88"))
        } else {
            holder.view.findViewById<RoundConstraintLayout>(R.id.cl_price_container).delegate.apply {
                strokeWidth = 0
                fillColor = Color.parseColor("#F4F7F8")
            }

            holder.view.findViewById<TextView>(R.id.tv_price).setTextColor(Color.parseColor("#999999"))
            holder.view.findViewById<View>(R.id.line).visibility = View.INVISIBLE
            holder.view.findViewById<TextView>(R.id.tv_price_unit).setTextColor(Color.parseColor("#333333"))
        }
        // TextUtils.isEmpty treats a null labelstr like an empty one, so either case hides the
        // badge with GONE and frees its space.
        if (TextUtils.isEmpty(priceList[position].labelstr)) {
            holder.view.findViewById<RoundTextView>(R.id.tv_price_discount).visibility =
                View.GONE
        } else {
            holder.view.findViewById<RoundTextView>(R.id.tv_price_discount).apply {
                visibility = View.VISIBLE
                text = priceList[position].labelstr
                // Only is_old_user equal to 1 picks the first gradient pair; any other value, 0
                // included, gets the second.
                if (priceList[position].is_old_user == 1) {
                    delegate.setGradientColors(
                        ContextCompat.getColor(context, R.color.color_8f36fb),
                        ContextCompat.getColor(context, R.color.color_ff2afa)
                    )

                } else {
                    delegate.setGradientColors(
                        ContextCompat.getColor(context, R.color.color_ff5d00),
                        ContextCompat.getColor(context, R.color.color_ff9700)
                    )
                }
            }
        }
        // Without timeLimit the period is built from type, so type 3 shows "3个月"; otherwise the
        // timeLimit text is shown unchanged.
        if (TextUtils.isEmpty(priceList[position].timeLimit)) {
            holder.view.findViewById<TextView>(R.id.tv_price_unit).text =
                "${priceList[position].type}个月"
        } else {
            holder.view.findViewById<TextView>(R.id.tv_price_unit).text =
                "${priceList[position].timeLimit}"
        }
        // With an original price set, the original one is struck through on tv_price
        if (priceList[position].old_money != 0L) {
            // Here tv_old_price gets money and tv_price gets old_money: with money 30 and
            // old_money 50, tv_old_price reads 30喵金豆 and tv_price shows 50喵金豆 struck through.
            holder.view.findViewById<TextView>(R.id.tv_old_price).text = "${priceList[position].money}喵金豆"

            holder.view.findViewById<TextView>(R.id.tv_price).apply {
                text = "${priceList[position].old_money}喵金豆"
                // Only the strike-through flag is added, so the other paint flags stay. The else
                // branch clears it so a recycled view does not keep the strike-through.
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            holder.view.findViewById<TextView>(R.id.tv_old_price).setVisibleOrGoneNullable(true)
        } else {
            holder.view.findViewById<TextView>(R.id.tv_price).apply {
                text = "${priceList[position].money}喵金豆"
                holder.view.findViewById<TextView>(R.id.tv_old_price).setVisibleOrGoneNullable(false)
                // invalidate() redraws the text with the strike-through flag cleared.
                paint.flags = paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                invalidate()
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StorePriveHolder {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView.
        return StorePriveHolder(LayoutInflater.from(context).inflate(R.layout.item_price_store_settings,parent,false))
    }

    override fun getItemCount(): Int = priceList.size

    /**
     * Holds only the root view, so every child is looked up with findViewById on each bind.
     */
    class StorePriveHolder(val view: View) : RecyclerView.ViewHolder(view)
}
