/*
 * Shows StoreProps entries as rows with a per-month price and a banner image, and reports taps
 * through onPropClick with the tapped entry and its position. The price comes from the first
 * priceInfo entry only, and the banner is loaded through ImageLoader on each bind. onPropClick is
 * assigned after construction; the click listener reads it at tap time, so a null callback makes
 * taps do nothing.
 */
package com.lorrarel.main.adapter.store

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.bean.StoreProps
import com.lorrarel.main.common.util.ImageLoader

class StorePropsAdapter(
    val context: Context,
    val propsList: List<StoreProps>
) :
    RecyclerView.Adapter<StorePropsAdapter.StorePropsHolder>() {

    /**
     * Can be set or replaced at any time, since each click reads the current value rather than a
     * copy taken at bind time.
     */
    var onPropClick : ((StoreProps, Int) -> Unit)? = null
    override fun onBindViewHolder(holder: StorePropsHolder, position: Int) {

        val props = propsList[position]
        val priceInfo = props.priceInfo
        // Only the first priceInfo entry is shown, as a monthly price. When priceInfo is null or
        // empty, the price text is cleared.
        if (priceInfo != null && priceInfo.isNotEmpty()) {
            holder.view.findViewById<TextView>(R.id.tv_props_price).text =
                "${priceInfo[0].money}喵金豆/月"
        } else {
            holder.view.findViewById<TextView>(R.id.tv_props_price).text = ""
        }

        // Runs on every bind, including for recycled views, with the banner_url of the entry at
        // this position.
        ImageLoader.loadPlainImage(
            context,
            props.banner_url,
            holder.view.findViewById<ImageView>(R.id.iv_store_prop_yinshen)
        )
        // Captures this bind's entry and position, so the callback gets the pair that was on
        // screen when the row was bound.
        holder.view.setOnClickListener {
            onPropClick?.invoke(props,position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StorePropsHolder =
        StorePropsHolder(LayoutInflater.from(context)
            .inflate(R.layout.item_box_prop_store, parent, false))

    override fun getItemCount(): Int = propsList.size

    class StorePropsHolder(val view: View) : RecyclerView.ViewHolder(view)
}
