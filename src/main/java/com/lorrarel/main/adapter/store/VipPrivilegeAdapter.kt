/*
 * Lists VipPrivilegeIcon entries with an icon and a name, and treats the first showNum positions
 * as active. Active rows get one text color and a tap that opens VipPrivilegeInfoDialog with the
 * entry's info when that info is non-null; the remaining rows get another color and no click
 * listener. showNum is set from outside, and a change shows on a row only when that row is next
 * bound.
 */
package com.lorrarel.main.adapter.store

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.bean.VipPrivilegeIcon
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.fragment.store.VipPrivilegeInfoDialog

class VipPrivilegeAdapter(
    val context: Context,
    val privileges: List<VipPrivilegeIcon>
) : RecyclerView.Adapter<VipPrivilegeAdapter.VipPrivilegeHolder>() {

    /**
     * Count of leading active rows; 0 makes none active, and a value at or above the list size
     * makes every row active.
     */
    var showNum = 0
    override fun onBindViewHolder(holder: VipPrivilegeHolder, position: Int) {
        // Same as position < showNum: with showNum 3, positions 0, 1 and 2 are active and position
        // 3 is not.
        if (position <= showNum - 1) {
            holder.view.findViewById<TextView>(R.id.privilege_Tv)
                .setTextColor(Color.parseColor("#9AA0A7"))
            holder.view.setOnClickListener {
                privileges[position].info?.let { it1 ->
                    VipPrivilegeInfoDialog.newInstance(context, it1).show()
                }
            }
        } else {
            holder.view.findViewById<TextView>(R.id.privilege_Tv)
                .setTextColor(Color.parseColor("#5F5F5F"))
            // Clearing the listener is needed because a recycled view may still carry the dialog
            // listener from an active row.
            holder.view.setOnClickListener(null)
        }
        ImageLoader.loadHeadImageFitCenter(
            context,
            privileges[position].icon,
            holder.view.findViewById<ImageView>(R.id.privilege_iv),
        )
        // The name is set after the color branch, and every bind rewrites it, so recycled rows
        // never keep an old name.
        holder.view.findViewById<TextView>(R.id.privilege_Tv).text = privileges[position].name

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipPrivilegeHolder {
        return VipPrivilegeHolder(
            LayoutInflater.from(context).inflate(R.layout.item_privilege_props_vip, parent, false)
        )
    }

    override fun getItemCount(): Int = privileges.size

    class VipPrivilegeHolder(val view: View) : RecyclerView.ViewHolder(view)
}
