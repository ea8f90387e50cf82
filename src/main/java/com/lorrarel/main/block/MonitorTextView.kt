/*
 * A TextView that logs a debug timestamp when its text contains "imgface": a start stamp when
 * measuring begins and an end stamp after drawing, so the two bracket one measure-and-draw pass.
 * It also keeps an id-to-view cache that is created on the first lookup and filled through
 * findViewById.
 */
package com.lorrarel.main.block

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.lorrarel.main.common.util.LogUtil

class MonitorTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    /**
     * Stays null until the first getCachedView call creates it, so clearViewCache does nothing
     * before then.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onDraw(canvas: Canvas) {
        // This runs after super.onDraw, so the stamp marks the end of drawing.
        super.onDraw(canvas)
        val string = text.toString()
        if (string.contains("imgface")) {
            LogUtil.logDebugWithTag("addSmileySpans1 >> end : ", System.currentTimeMillis().toString())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val string = text.toString()
        if (string.contains("imgface")) {
            // This is logged before super.onMeasure so the start stamp comes before any measuring
            // work.
            LogUtil.logDebugWithTag("addSmileySpans1 >> start : ", System.currentTimeMillis().toString())
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun clearViewCache() {
        viewCache?.let {
            it.clear()
        }
    }

    fun getCachedView(id: Int): View? {
        var cache = viewCache
        if (cache == null) {
            cache = hashMapOf()
            viewCache = cache
        }

        var view = cache[id]
        // A lookup that finds nothing stores null, and a null entry reads back as null, so a
        // missing id is searched again on every call.
        if (view == null) {
            view = findViewById(id)
            cache[id] = view
        }
        return view
    }
}
