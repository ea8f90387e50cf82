/*
 * Glide target that turns a loaded drawable into an ImageSpan with a fixed width of 43dp, keeps
 * the image's aspect ratio, and hands the span to the imageSpan callback.
 */
package com.lorrarel.main.common.wish

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import com.lorrarel.main.common.util.DensityUtil
import session.GlobalState
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ImageSpanTarget(val context: Context, val url: String?, val imageSpan: ((ImageSpan) -> Unit)) :
        CustomTarget<Drawable>() {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val originDrawableWidth = resource.intrinsicWidth
        val originDrawableHeight = resource.intrinsicHeight
        val width = DensityUtil.dp2px(GlobalState.appContext, 43f)
        // Height scales with the width: an 86x40 image at 3x density gets a width of 129px and a
        // height of 40 / 86 * 129 = 60px.
        val height = (originDrawableHeight.toFloat() / originDrawableWidth * width).toInt()
        resource.setBounds(0, 0, width, height)
        imageSpan(ImageSpan(resource))
    }

    override fun onLoadCleared(drawable: Drawable?) {

    }
}
