/*
 * Takes a bubble image that Glide delivers as a raw file and places it in one child of the
 * holder's bubble container. Decoding the file here keeps any nine-patch chunk on the bitmap. A
 * valid chunk turns the image into a stretchable background at a fixed size. Otherwise the plain
 * bitmap goes into the child ImageView.
 */
package com.lorrarel.main.adapter.store

import android.graphics.BitmapFactory
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.view.dpIntToPx
import java.io.File
import java.io.FileInputStream
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BubbleImageTarget(private val position: Int, private val adapter: MyDressUpAdapter, private val holder: MyDressUpAdapter.DressUpHolder) : CustomTarget<File>() {
    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        // A file that does not decode to a bitmap leaves the view untouched.
        val originalBitmap = FileInputStream(resource).use { BitmapFactory.decodeStream(it) } ?: return
        if (originalBitmap.ninePatchChunk != null && NinePatch.isNinePatchChunk(originalBitmap.ninePatchChunk)) {
            // The child and the container are pinned to 78 by 38 dp so the nine-patch has a fixed
            // area to stretch into.
            holder.view.findViewById<ConstraintLayout>(R.id.cl_bubble_container).getChildAt(position).layoutParams.width = dpIntToPx(adapter.context, 78)
            holder.view.findViewById<ConstraintLayout>(R.id.cl_bubble_container).layoutParams.width = dpIntToPx(adapter.context, 78)
            holder.view.findViewById<ConstraintLayout>(R.id.cl_bubble_container).layoutParams.height = dpIntToPx(adapter.context, 38)
            //设置九宫格的背景
            val drawable = NinePatchDrawable(adapter.context.resources, originalBitmap, originalBitmap.ninePatchChunk, Rect(), null)
            holder.view.findViewById<ConstraintLayout>(R.id.cl_bubble_container).getChildAt(position).background = drawable
        } else {
            (holder.view.findViewById<ConstraintLayout>(R.id.cl_bubble_container).getChildAt(position) as ImageView).setImageBitmap(originalBitmap)
        }
    }

    /**
     * Nothing is reset on clear, so a background set earlier stays on the view.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}
