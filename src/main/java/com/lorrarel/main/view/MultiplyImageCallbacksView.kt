/*
 * A RelativeLayout that lays out round avatar images in a horizontal row. Each new image is offset
 * further from the start. Size, border width, spacing and border color are read once from styled
 * attributes at construction. Each loadImage call builds a bordered circular view, adds it and
 * hands it to ImageLoader. removeAllImages resets the row.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.lorrarel.main.R
import com.lorrarel.main.common.util.ImageLoader

@SuppressLint("Recycle")
class MultiplyImageCallbacksView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val size: Int
    private val borderWidth: Int
    private val itemMargin: Int
    private val borderColor: Int

    init {
        // Attributes are read by styleable index. The fallback values are raw pixels, not dp.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MultiplyImageCallbacksView)
        size = ta.getDimension(3, 60f).toInt()
        borderWidth = ta.getDimension(2, 2f).toInt()
        itemMargin = ta.getDimension(0, 40f).toInt()
        borderColor = ta.getColor(1, Color.WHITE)
        ta.recycle()
    }

    fun loadImage(url: String?) {
        val iv = createImageView()
        addView(iv)
        ImageLoader.loadHeadImage(context, url, iv)
    }

    fun createImageView(): ImageView {
        val headIcon = RoundedImageView(context)
        headIcon.borderColor = borderColor
        headIcon.borderWidth = borderWidth.toFloat()
        // A corner radius of half the side makes the square view a circle.
        headIcon.cornerRadius = (size / 2).toFloat()
        val lp = LayoutParams(size, size)
        lp.addRule(RelativeLayout.CENTER_VERTICAL)
        // childCount is read before the new view is added, so the images get offsets of 0, 1, 2…
        // times itemMargin. With the defaults (size 60, margin 40) the third image starts at 80 px
        // and overlaps its neighbour by 20.
        lp.marginStart = childCount * itemMargin
        headIcon.layoutParams = lp
        return headIcon
    }

    fun removeAllImages() {
        removeAllViews()
    }
}
