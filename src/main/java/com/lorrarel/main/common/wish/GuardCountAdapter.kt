/*
 * Supplies banner pages for a list of guard counts. For each position it inflates the guard item
 * layout, binds a new ViewHolder to it and shows that position's count.
 */
package com.lorrarel.main.common.wish

import android.content.Context
import android.view.View
import android.widget.TextView
import banner.BannerDataProvider
import com.lorrarel.main.R
import com.lorrarel.main.view.setVisibleOrGoneNullable

class GuardCountAdapter(val context: Context, val items: List<Int>) : BannerDataProvider<Int>(context, items) {

    override fun getView(position: Int): View {
        val view = inflateLayout(R.layout.item_myguard_guard)
        val holder = ViewHolder(view)
        // Only counts of zero or more are bound: the icon view is hidden, the number view is
        // shown, and 3 becomes "3人". A negative count leaves the layout as it was inflated.
        if (items[position].toInt() >= 0) {
            setVisibleOrGoneNullable(holder.iconView, false)
            setVisibleOrGoneNullable(holder.numView, true)
            holder.numView.text = "" + items[position]!!.toString() + "人"
        }
        return view
    }

    class ViewHolder {

        var iconView: TextView
        var numView: TextView

        constructor(itemView: View) {
            iconView = itemView.findViewById<View>(R.id.ivGuard) as TextView
            numView = itemView.findViewById<View>(R.id.tvGuardNum) as TextView
        }
    }
}
