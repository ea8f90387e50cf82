/*
 * Caches the two text views from a row layout so an adapter can fill them without looking them up
 * again.
 */
package com.lorrarel.main.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrarel.main.R

class AttentionAnchorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvAttentionAnchor: TextView = view.findViewById(R.id.tvAttentionAnchor)
    val tvAttentionAnchorDynamic: TextView = view.findViewById(R.id.tvAttentionAnchorDynamic)
}
