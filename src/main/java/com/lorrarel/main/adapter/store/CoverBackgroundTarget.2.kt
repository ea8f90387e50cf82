package com.lorrarel.main.adapter.store

import android.graphics.drawable.Drawable
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import n1.e_2
import o1.f_2

/**
 * 封面背景控制器
 */
class CoverBackgroundTarget(private val holder: MyPropsAdapter.MyPropsHolder) : e_2<Drawable>() {

    /**
     * Puts the loaded drawable on cl_prop_cover as its background rather than into an image view.
     */
    override fun g(resource: Drawable, transition: f_2<in Drawable>?) {
        holder.view.findViewById<ConstraintLayout>(R.id.cl_prop_cover).background = resource
    }

    override fun k(placeholder: Drawable?) {
    }

}
