/*
 * A Glide target that decodes a downloaded image file and shows it in an ImageView. A bitmap
 * carrying valid nine-patch data becomes the view's stretchable background. Any other bitmap is
 * set as the view's image.
 */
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
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class FileTarget(
        private val imageView: ImageView,
        private val frameView: MyDressUpInterFrameView,
        private val scale: Ref.FloatRef,
        private val size: Int
) : CustomTarget<File>() {

    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        // use closes the file stream once decoding returns, whether or not it succeeds.
        val bitmap: Bitmap = FileInputStream(resource).use { BitmapFactory.decodeStream(it) }
        // Only a bitmap decoded with nine-patch chunk data has a non-null chunk, and
        // isNinePatchChunk checks its format before it is used.
        if (bitmap.ninePatchChunk != null && NinePatch.isNinePatchChunk(bitmap.ninePatchChunk)) {
            val resources = frameView.context.resources
            val chunk = bitmap.ninePatchChunk
            // An empty Rect gives the drawable zero padding.
            val padding = Rect()
            val ninePatchDrawable = NinePatchDrawable(resources, bitmap, chunk, padding, null)
            imageView.background = ninePatchDrawable
        } else {
            imageView.setImageBitmap(bitmap)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {}

}
