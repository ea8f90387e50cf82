package com.lorrarel.main.adapter.store

import android.graphics.drawable.Drawable
import android.view.View
import kotlinx.android.synthetic.main.item_up_dress_onekey.view.*
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Puts the loaded drawable on cl_dressup_cover as a background. Tied to that view, so a rebind of
 * the row clears the earlier load and its late drawable never reaches the row.
 */
class CoverDrawableTarget(val holder: DressUpAdapter.DressUpHolder) : CustomViewTarget<View, Drawable>(holder.itemView.cl_dressup_cover) {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        holder.itemView.cl_dressup_cover.background = resource
    }

    override fun onResourceCleared(drawable: Drawable?) {
        holder.itemView.cl_dressup_cover.background = drawable
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
    }
}
