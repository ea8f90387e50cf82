package com.lorrarel.main.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Holds the content of a PopupWindow and applies its settings: content (a layout or a view),
 * size, animation, focus and touch, and the dimming of the window behind it.
 */
class PopupController(private val context: Context, private val popupWindow: PopupWindow) {

    private var popupView: View? = null

    fun getPopupView(): View? = popupView

    fun setView(layoutResId: Int) {
        setView(LayoutInflater.from(context).inflate(layoutResId, null))
    }

    fun setView(view: View) {
        popupView = view
        popupWindow.contentView = view
    }

    private fun setSize(width: Int, height: Int) {
        popupWindow.width = if (width == 0) ViewGroup.LayoutParams.WRAP_CONTENT else width
        popupWindow.height = if (height == 0) ViewGroup.LayoutParams.WRAP_CONTENT else height
    }

    /**
     * Alpha of the activity window behind the popup: 1 is undimmed.
     */
    fun setBackgroundLevel(level: Float) {
        val window = (context as? Activity)?.window ?: return
        val params = window.attributes
        params.alpha = level
        window.attributes = params
    }

    /**
     * The settings gathered by AnchorPopupWindow.Builder.
     */
    class PopupParams(private val context: Context) {
        private var layoutResId = 0
        private var contentView: View? = null
        private var width = 0
        private var height = 0
        private var showBackground = false
        private var backgroundLevel = 1f
        private var showAnim = false
        private var animationStyle = 0
        private var focusable = true
        private var touchable = true

        fun getContext(): Context = context

        fun getLayoutResId(): Int = layoutResId

        fun setLayoutResId(layoutResId: Int) {
            this.layoutResId = layoutResId
        }

        fun setContentView(view: View?) {
            contentView = view
        }

        fun setWidth(width: Int) {
            this.width = width
        }

        fun setHeight(height: Int) {
            this.height = height
        }

        fun setShowBackground(show: Boolean) {
            showBackground = show
        }

        fun setBackgroundLevel(level: Float) {
            backgroundLevel = level
        }

        fun setShowAnim(show: Boolean) {
            showAnim = show
        }

        fun setAnimationStyle(style: Int) {
            animationStyle = style
        }

        fun setFocusable(focusable: Boolean) {
            this.focusable = focusable
        }

        fun setTouchable(touchable: Boolean) {
            this.touchable = touchable
        }

        fun applyTo(controller: PopupController) {
            val view = contentView
            if (view != null) {
                controller.setView(view)
            } else if (layoutResId != 0) {
                controller.setView(layoutResId)
            }
            controller.setSize(width, height)
            val window = controller.popupWindow
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.isOutsideTouchable = true
            window.isFocusable = focusable
            window.isTouchable = touchable
            if (showAnim) {
                window.animationStyle = animationStyle
            }
            if (showBackground) {
                controller.setBackgroundLevel(backgroundLevel)
            }
        }
    }
}
