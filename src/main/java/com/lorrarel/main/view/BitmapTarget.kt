package com.lorrarel.main.view

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import kotlin.jvm.internal.Ref
import n1.e_2
import o1.f_2

class BitmapTarget(
        private val imageView: ImageView,
        private val frameView: MyDressUpInterFrameView,
        private val scale: Ref.FloatRef,
        private val size: Int
) : e_2<Bitmap>() {


    override fun g(resource: Bitmap, transition: f_2<in Bitmap>?) {
        // The shared factor is read when the bitmap arrives and applies to both sides, so 100x40
        // at 1.5 becomes 150x60.
        imageView.layoutParams.width = (resource.width * scale.element).toInt()
        imageView.layoutParams.height = (resource.height * scale.element).toInt()
        imageView.setImageBitmap(resource)
    }

    override fun k(placeholder: Drawable?) {
    }

}
