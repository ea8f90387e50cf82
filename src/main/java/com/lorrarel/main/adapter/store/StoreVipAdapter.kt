/*
 * Shows one row per VipPrivilege, each holding just an icon loaded from icon_url into an
 * AutoTreasureImageView. It has no click handling, selection or other per-row state.
 */
package com.lorrarel.main.adapter.store

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.bean.VipPrivilege
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.AutoTreasureImageView

class StoreVipAdapter(
    val context: Context,
    val vipLevelList: List<VipPrivilege>
) : RecyclerView.Adapter<StoreVipAdapter.StoreVipHolder>() {
    /**
     * Loading the icon is the whole bind, so a recycled row only changes its image source.
     */
    override fun onBindViewHolder(holder: StoreVipHolder, position: Int) {
        ImageLoader.loadPlainImage(
            context,
            vipLevelList[position].icon_url,
            holder.view.findViewById<AutoTreasureImageView>(R.id.iv_store_vip_level)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreVipHolder =
        StoreVipHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_job_store,parent,false))

    override fun getItemCount(): Int = vipLevelList.size

    /**
     * Keeps the root view; the icon view is looked up on every bind.
     */
    class StoreVipHolder(val view: View):RecyclerView.ViewHolder(view)
}
