/*
 * Share button row: an icon and a label configured from DynamicShareItemView XML attributes, plus
 * an integer share type that is only stored and returned.
 */
package com.lorrarel.main.audio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.view.dpIntToPx

/**
 * 动态详情 - 分享布局
 */
class DynamicShareItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Stays -1 until setShareType is called.
     */
    private var type = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.view_item_share_status_dynamic, this)
        val typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.DynamicShareItemView)

        // Styleable indices are 0 icon resource, 1 height, 2 width and 3 text. Sizes are plain
        // ints in dp, and 0 keeps the layout's own size; a missing icon (-1) or missing text
        // (null) keeps what the layout defines.
        val iconWidth = typedArray.getInt(2, 0)
        val iconHeight = typedArray.getInt(1, 0)
        val iconResId =
            typedArray.getResourceId(0,
                -1)
        val text = typedArray.getString(3)

        typedArray.recycle()
        if (iconResId != -1) {
            findViewById<ImageView>(R.id.shareIv).setImageResource(iconResId)
        }
        if (text != null) {
            findViewById<TextView>(R.id.shareTv).text = text
        }

        // Resizing runs in a post, after this constructor has finished, and only non-zero sizes
        // overwrite layoutParams.
        post {
            val shareIv = findViewById<ImageView>(R.id.shareIv)
            val layoutParams = shareIv.layoutParams
            if (iconWidth != 0) layoutParams.width = dpIntToPx(context, iconWidth)
            if (iconHeight != 0) layoutParams.height = dpIntToPx(context, iconHeight)
            shareIv.layoutParams = layoutParams
        }
    }

    fun getShareType(): Int {
        return type
    }

    fun setShareType(type: Int) {
        this.type = type
    }

    fun setContentText(content: String) {
        findViewById<TextView>(R.id.shareTv).text = content
    }

    fun setShareImage(resId: Int) {
        findViewById<ImageView>(R.id.shareIv)?.setImageResource(resId)
    }
}
