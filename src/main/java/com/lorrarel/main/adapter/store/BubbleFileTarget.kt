/*
 * Takes a downloaded image file for one child of a row's cl_bubble_container, decodes it, and
 * shows it either as that ImageView's bitmap or, when the bitmap carries a valid nine-patch chunk,
 * as the child's stretchable background. The child is picked by index, and the adapter supplies
 * the context used for dp sizes and resources.
 */
package com.lorrarel.main.adapter.store

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.widget.ImageView
import com.lorrarel.main.view.dpIntToPx
import java.io.File
import java.io.FileInputStream
import kotlinx.android.synthetic.main.item_up_dress_onekey.view.*
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BubbleFileTarget(
        val index: Int,
        val adapter: DressUpAdapter,
        val holder: DressUpAdapter.DressUpHolder
) : CustomTarget<File>() {
    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        try {
            var inputStream = FileInputStream(resource)
            var bitmap: Bitmap? = inputStream.use { BitmapFactory.decodeStream(it) }
            // A failed decode, a missing chunk, or a chunk that NinePatch rejects all take the
            // plain-bitmap path.
            if (bitmap == null || bitmap.getNinePatchChunk() == null || !NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
                (holder.itemView.cl_bubble_container.getChildAt(index) as ImageView).setImageBitmap(bitmap)
            } else {
                // The child and the container are fixed at 78 by 38 dp, giving the nine-patch a
                // set area to stretch over.
                holder.itemView.cl_bubble_container.getChildAt(index).layoutParams.width = dpIntToPx(adapter.context, 78)
                holder.itemView.cl_bubble_container.layoutParams.width = dpIntToPx(adapter.context, 78)
                holder.itemView.cl_bubble_container.layoutParams.height = dpIntToPx(adapter.context, 38)
                var ninePatchDrawable = NinePatchDrawable(adapter.context.resources, bitmap, bitmap?.getNinePatchChunk(), Rect(), null)
                holder.itemView.cl_bubble_container.getChildAt(index) .setBackground(ninePatchDrawable)
            }
        } catch (e: Exception) {
        }
    }

    override fun onLoadCleared(drawable: Drawable?) {

    }
}
