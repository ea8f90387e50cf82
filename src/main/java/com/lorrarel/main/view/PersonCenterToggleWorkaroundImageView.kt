/*
 * An image view used as a two-state check box: setGiftStatus records the state in currentStatus
 * and swaps between two drawables. It also keeps a lazily created id-to-view map so repeated
 * lookups of a child id reuse the earlier findViewById result.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.lorrarel.main.R

@SuppressLint("Recycle")
class PersonCenterToggleWorkaroundImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {
    //当前状态记录
    var currentStatus=false

    fun setGiftStatus(status: Boolean) {
        currentStatus=status
        setImageResource(
            if (status) R.drawable.checkbox_summer_pressed else R.drawable.checkbox_normal_sex
        )
    }

    private var viewCache: HashMap<Int, View>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * The map is created on the first call; a miss runs findViewById and stores the result, and a
     * stored null is looked up again on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache?.getOrElse(id) { null }
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }

        return view
    }
}
