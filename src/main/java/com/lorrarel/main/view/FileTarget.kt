package com.lorrarel.main.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.widget.ImageView
import java.io.File
import java.io.FileInputStream
import kotlin.jvm.internal.Ref
import n1.e_2
import o1.f_2

class FileTarget(
        private val imageView: ImageView,
        private val frameView: MyDressUpInterFrameView,
        private val scale: Ref.FloatRef,
        private val size: Int
) : e_2<File>() {

    override fun g(resource: File, transition: f_2<in File>?) {
        val bitmap: Bitmap = BitmapFactory.decodeStream(FileInputStream(resource))
        // A nine-patch image keeps its stretch chunk, so it becomes the background and stretches
        // with the view. Other images are set as the plain bitmap.
        if (bitmap.ninePatchChunk != null && NinePatch.isNinePatchChunk(bitmap.ninePatchChunk)) {
            val resources = frameView.context.resources
            val chunk = bitmap.ninePatchChunk
            // An empty Rect gives the drawable no content padding.
            val padding = Rect()
            val ninePatchDrawable = NinePatchDrawable(resources, bitmap, chunk, padding, null)
            imageView.background = ninePatchDrawable
        } else {
            imageView.setImageBitmap(bitmap)
        }
    }

    override fun k(placeholder: Drawable?) {}

}
