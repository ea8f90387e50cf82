/*
 * Loads an image with Glide into the background of the holder's cover layout rather than into an
 * ImageView, and swaps in the placeholder when Glide clears the load.
 */
package com.lorrarel.main.adapter.store

import android.graphics.drawable.Drawable
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 封面背景控制器
 */
class PropsCoverBackgroundTarget(private val holder: MyPropsAdapter.MyPropsHolder) : CustomTarget<Drawable>() {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        holder.view.findViewById<ConstraintLayout>(R.id.cl_prop_cover).background = resource
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // A null placeholder removes the background, so the released image is no longer drawn.
        holder.view.findViewById<ConstraintLayout>(R.id.cl_prop_cover).background = placeholder
    }

}
