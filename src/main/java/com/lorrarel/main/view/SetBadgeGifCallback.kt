/*
 * Fits a ready GIF drawable into a text span. It scales the GIF to a 46dp width while keeping its
 * aspect ratio, caches it under the key, and places it over start..end. It then reassigns the text
 * to the view and requests focus for it.
 */
package com.lorrarel.main.view

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.widget.TextView
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.LiveFileImageLoader
import pl.droidsonroids.gif.GifDrawable
import session.GlobalState

internal object SetBadgeGifCallback : (TextView, SpannableStringBuilder, String, Int, Int, GifDrawable) -> Unit {


    override fun invoke(textView: TextView, spannableStringBuilder: SpannableStringBuilder, key: String, start: Int, end: Int, gifDrawable: GifDrawable) {
        // Any exception, such as setSpan rejecting an out-of-range start or end, is swallowed. In
        // that case the text is left as it was.
        try {
            val intrinsicWidth = gifDrawable.intrinsicWidth
            val intrinsicHeight = gifDrawable.intrinsicHeight
            val newIntrinsicWidth = DensityUtil.dpToPx(GlobalState.appContext, 46f)
            // Example: a 120×60 GIF has a ratio of 0.5. If 46dp is 138 px, its height becomes 69
            // px.
            val scaleFactor = intrinsicHeight.toFloat() / intrinsicWidth
            val newIntrinsicHeight = (scaleFactor * newIntrinsicWidth).toInt()
            gifDrawable.setBounds(0, 0, newIntrinsicWidth, newIntrinsicHeight)
            LiveFileImageLoader.getInstance().putGifCache(key, gifDrawable)
            val imageSpan = ImageSpan(gifDrawable, DynamicDrawableSpan.ALIGN_CENTER)
            spannableStringBuilder.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            textView.text = spannableStringBuilder
            textView.requestFocus()
        } catch (e: Exception) {
        }
    }

}
