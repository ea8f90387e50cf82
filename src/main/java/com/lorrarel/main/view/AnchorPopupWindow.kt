/*
 * Shows a PopupWindow at screen positions computed from an anchor view's on-screen location. A
 * window is built through Builder, which collects settings into a PopupController.PopupParams and
 * applies them to the window's PopupController. Builder can then notify an OnShowListener, and it
 * passes the popup view to measureWidthAndHeight. Width and height are read back from that popup
 * view's measured size, so the show methods that subtract height depend on that measurement.
 */
package com.lorrarel.main.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

class AnchorPopupWindow(val context: Context) :
    PopupWindow(context) {
    /**
     * Created together with this window. It is nullable, so every use goes through safe calls, and
     * the size getters fall back to 0 when it or its popup view is null.
     */
    var contentWrapper: PopupController? = PopupController(
        context,
        this
    );

    fun showAtRightOf(anchor: View) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // The popup's left edge sits at the anchor's right edge and its top a quarter of the
        // anchor's height below the anchor's top; e.g. an 80x40 anchor at (100, 200) gives (180,
        // 210).
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.width, location[1] + anchor.height / 4)
    }

    fun showAboveWithOffset(anchor: View, offsetX: Int) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // offsetX is given in dp and converted. y is the anchor's top minus the measured popup
        // height, so the popup's bottom meets the anchor's top.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + context.dpIntToPx(offsetX), location[1] - height)
    }

    fun showAboveTarget(anchor: View){
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - context.dpIntToPx(7), location[1] - context.dpIntToPx(35))
    }

    override fun getWidth(): Int {
        // Overridden so positioning uses the content's measured size rather than a size set on the
        // PopupWindow; this is 0 until the view has been measured.
        return contentWrapper?.getPopupView()?.measuredWidth ?: 0
    }

    override fun getHeight(): Int {
        return contentWrapper?.getPopupView()?.measuredHeight ?: 0
    }


    override fun dismiss() {
        super.dismiss()
        contentWrapper?.setBackgroundLevel(1f)
    }


     interface OnShowListener {
        /**
         * In build(), offset receives the layout resource id, not a pixel offset.
         */
        fun onShow(v: View?, offset: Int)
    }

    class Builder(context: Context) {
        private val contentBuilder = PopupController.PopupParams(context)
        private var listener: OnShowListener? = null

        fun build(): AnchorPopupWindow {
            val window = AnchorPopupWindow(contentBuilder.getContext())
            window.contentWrapper?.let { contentBuilder.applyTo(it) }// Init new window settings
            // The listener fires only when a layout resource id was set, because setContentView
            // resets the id to 0. It runs before the measurement below.
            if (listener != null && contentBuilder.getLayoutResId() != 0) {
                listener?.onShow(window.contentWrapper?.getPopupView(), contentBuilder.getLayoutResId())
            }
            // This runs after the params are applied; getWidth and getHeight read the measured
            // size of this same popup view.
            window.contentWrapper?.let {
                it.getPopupView()?.let { context ->
                    context.measureWidthAndHeight()
                }
            }
            return window
        }

        fun setOnShowListener(listener: OnShowListener?): Builder {
            this.listener = listener
            return this
        }

        // 显示动画 parmas style xml style
        fun setAnimationStyle(res: Int): Builder {
            contentBuilder.setShowAnim(true)
            contentBuilder.setAnimationStyle(res)
            return this
        }

        fun setDimAmount(v: Float): Builder {
            contentBuilder.setShowBackground(true)
            contentBuilder.setBackgroundLevel(v)
            return this
        }

        fun setLayoutRes(layoutRes: Int): Builder {
            // The layout resource and the content view exclude each other: each setter clears the
            // other, so the last call wins.
            contentBuilder.setContentView(null)
            contentBuilder.setLayoutResId(layoutRes)
            return this
        }

        fun setContentView(view: View): Builder {
            contentBuilder.setContentView(view)
            contentBuilder.setLayoutResId(0)
            return this
        }

        fun setSize(width: Int, height: Int): Builder {
            contentBuilder.setWidth(width)
            contentBuilder.setHeight(height)
            return this
        }

        fun setFocusable(focusAble: Boolean): Builder {
            contentBuilder.setFocusable(focusAble)
            return this
        }

        fun setTouchable(touchAble: Boolean): Builder {
            contentBuilder.setTouchable(touchAble)
            return this
        }

    }
}
