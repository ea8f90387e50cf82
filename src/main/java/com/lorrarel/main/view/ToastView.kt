/*
 * A centered, vertical LinearLayout that inflates an icon-and-text layout, fills both from XML
 * attributes, and hides itself a fixed delay after being shown. One hideRunnable is shared by
 * every show, so it can be removed and posted again on this view's message queue, which lets
 * repeated shows restart the countdown and lets detaching cancel a pending hide.
 */
package com.lorrarel.main.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrarel.main.R

class ToastView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    companion object {
        //取消显示的时间
        const val DISMISS_DELAY: Long = 1000L
    }

    /**
     * Returns the same instance this view posts, so outside code can remove or re-post exactly
     * that callback.
     */
    fun getRunnable(): Runnable {
        return hideRunnable
    }

    private val hideRunnable: Runnable
    fun showAndAutoHide() {
        // When already visible, the pending hide is removed first so the countdown restarts: a
        // second call 600 ms after the first hides the view at 1600 ms instead of 1000 ms.
        if (visibility == VISIBLE) {
            removeCallbacks(hideRunnable)
        } else {
            visibility = VISIBLE
        }
        postDelayed(hideRunnable, DISMISS_DELAY)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any pending hide so it cannot run after the view has left the window.
        removeCallbacks(hideRunnable)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_main_toast, this)
        setBackgroundResource(R.drawable.shape_black_4)
        gravity = Gravity.CENTER
        orientation = VERTICAL

        //获取自定义属性的值
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ToastView)
        //获取自定义属性的值id
        val resId = array.getResourceId(0, 0)
        // An id of 0 means the first styleable attribute was not set, so the icon goes GONE and
        // takes no space.
        if (resId != 0) {
            val image: ImageView = findViewById(R.id.ivView)
            image.visibility = VISIBLE
            findViewById<ImageView>(R.id.ivView).setImageResource(resId)
        } else {
            val image: ImageView = findViewById(R.id.ivView)
            image.visibility = GONE
        }

        //获取自定义属性的值Text
        val text: CharSequence? = array.getText(1)
        if (text != null) {
            val image: TextView = findViewById(R.id.tvView)
            image.text = text
        }
        //回收到池中
        array.recycle()

        //添加延时消失
        hideRunnable = Runnable {
            visibility = GONE
        }
    }
}
