/*
 * A Glide target that resizes an ImageView to the loaded bitmap's size times a shared scale, then
 * shows the bitmap.
 */
package com.lorrarel.main.view

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import kotlin.jvm.internal.Ref
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BitmapTarget(
        private val imageView: ImageView,
        private val frameView: MyDressUpInterFrameView,
        private val scale: Ref.FloatRef,
        private val size: Int
) : CustomTarget<Bitmap>() {


    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // The scale is read only when the bitmap arrives, so changes to the FloatRef before then
        // still apply. A 200×100 bitmap at scale 1.5 gives 300×150, truncated by toInt.
        imageView.layoutParams.width = (resource.width * scale.element).toInt()
        imageView.layoutParams.height = (resource.height * scale.element).toInt()
        imageView.setImageBitmap(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

}
