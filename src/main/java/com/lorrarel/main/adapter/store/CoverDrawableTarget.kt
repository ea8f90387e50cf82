package com.lorrarel.main.adapter.store

import android.graphics.drawable.Drawable
import kotlinx.android.synthetic.main.item_up_dress_onekey.view.*
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Puts the loaded drawable on cl_dressup_cover as a background.
 */
class CoverDrawableTarget(val holder: DressUpAdapter.DressUpHolder) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        holder.itemView.cl_dressup_cover.background = resource
    }

    override fun onLoadCleared(drawable: Drawable?) {
        holder.itemView.cl_dressup_cover.background = drawable
    }
}
