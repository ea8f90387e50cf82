/*
 * Glide target that shows a loaded drawable as the background of the item's cover layout rather
 * than as image content.
 */
package com.lorrarel.main.adapter.store

import android.graphics.drawable.Drawable
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class CoverBackgroundTarget(private val holder: MyDressUpAdapter.DressUpHolder) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        holder.view.findViewById<ConstraintLayout>(R.id.cl_dressup_cover).background = resource
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // Putting in the placeholder, which may be null, drops the view's hold on the drawable
        // Glide is clearing.
        holder.view.findViewById<ConstraintLayout>(R.id.cl_dressup_cover).background = placeholder
    }
}
