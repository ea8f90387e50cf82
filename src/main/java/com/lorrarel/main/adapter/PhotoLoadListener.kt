/*
 * Hides the placeholder image and progress bar of a PhotoAlbumPageAdapter.ViewHolder when a Glide
 * image request ends, whether it succeeds or fails. Both callbacks cast the stored holder, so the
 * listener must be built with that holder type or a ClassCastException is thrown.
 */
package com.lorrarel.main.adapter

import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrInvisible

/*
 * @description PhotoLoadListener
 */
class PhotoLoadListener(private val holder: RecyclerView.ViewHolder) :
    RequestListener<Drawable> {

    /**
     * After the cast on the first line, holder is smart-cast, so the following line reaches
     * itemProgress without a second cast.
     */
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        (holder as PhotoAlbumPageAdapter.ViewHolder).temporary.setVisibleOrInvisible(false)
        holder.itemProgress.setVisibleOrGone(false)
        // Returning false lets Glide go on and set the resource on the target itself.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        (holder as PhotoAlbumPageAdapter.ViewHolder).temporary.setVisibleOrInvisible(false)
        holder.itemProgress.setVisibleOrGone(false)
        // Returning false leaves failure handling to Glide, so any error drawable set on the
        // request still applies.
        return false
    }
}
