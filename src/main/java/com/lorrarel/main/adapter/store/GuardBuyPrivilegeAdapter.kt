/*
 * Shows privilege entries in a RecyclerView, with each row pairing an image loaded through
 * ImageLoader with the entry's name. Rows come from one layout and are filled by position from
 * guardPrivileges.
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
import com.lorrarel.main.bean.IconList
import com.lorrarel.main.common.util.ImageLoader

import java.util.ArrayList

class GuardBuyPrivilegeAdapter(
    val context: Context,
    val guardPrivileges: ArrayList<IconList>
) : RecyclerView.Adapter<GuardBuyPrivilegeAdapter.GuardBuyPrivilegeHolder>() {
    /**
     * The same position indexes both the image URL and the name, so each row always shows one
     * entry's fields together.
     */
    override fun onBindViewHolder(holder: GuardBuyPrivilegeHolder, position: Int) {
        ImageLoader.loadHeadImage(
            context,
            guardPrivileges[position].img_url,
            holder.view.findViewById<ImageView>(R.id.privilege_iv)
        )
        holder.view.findViewById<TextView>(R.id.privilege_tv).text =
            guardPrivileges[position].name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuardBuyPrivilegeHolder {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.item_activefans_privilege_guard_buy, parent, false)
        return GuardBuyPrivilegeHolder(inflate)
    }

    /**
     * The count reads the held list's current size.
     */
    override fun getItemCount() = guardPrivileges.size

    /**
     * Only the root view is kept, so the child views are looked up again on every bind.
     */
    class GuardBuyPrivilegeHolder(val view: View) : RecyclerView.ViewHolder(view)
}
