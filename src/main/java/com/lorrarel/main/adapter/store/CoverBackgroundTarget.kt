package com.lorrarel.main.adapter.store

import android.graphics.drawable.Drawable
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import target.ImageLoadTarget
import transition.LoadTransition

/**
 * Puts the loaded drawable on cl_dressup_cover as its background.
 */
class CoverBackgroundTarget(private val holder: MyDressUpAdapter.DressUpHolder) : ImageLoadTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: LoadTransition<in Drawable>?) {
        holder.view.findViewById<ConstraintLayout>(R.id.cl_dressup_cover).background = resource
    }

    /**
     * Clearing leaves the current background in place.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}
