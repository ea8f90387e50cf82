/*
 * ViewHolder that only stores the inflated item view as contentView.
 */
package com.lorrarel.main.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GiftSkinHolder(val contentView: View) : RecyclerView.ViewHolder(contentView)
