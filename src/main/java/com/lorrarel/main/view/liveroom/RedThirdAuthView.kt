/*
 * Inflates a fixed layout holding a single background image, which setData fills from the given
 * string.
 */
package com.lorrarel.main.view.liveroom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.util.ImageLoader

class RedThirdAuthView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : ConstraintLayout(context, attributeSet){
    init {
        LayoutInflater.from(context).inflate(R.layout.view_red_third_sign, this)
    }

    /**
     * Loads through ImageLoader's cache-backed call into ivBg and passes a null signList straight
     * through.
     */
    fun setData(signList: String?) {
        ImageLoader.loadImageCacheData(context, signList, findViewById<ImageView>(R.id.ivBg))
    }
}
