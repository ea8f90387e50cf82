/*
 * Shows a small dropdown menu that offers a dynamic post and, in anchored mode, also a video post,
 * and reports the choice as an Int to the listener. The init block wires the clicks, sizes the
 * window and ties every dismissal to overlay removal. showAnchored dims the host Activity first
 * and then shows the popup below the anchor. The dim layer lives on the Activity's root view, so
 * it is added and cleared there and not on the popup.
 */
package com.lorrarel.main.view.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOverlay
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import com.lorrarel.main.R
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable

class PublishDynamicPopup(
    context: Context,
    var anchored: Boolean,
    listener: ((Int) -> Unit)? = null
) : PopupWindow(context) {

    /**
     * Values passed to the listener: 0 for the dynamic option and 1 for the video option.
     */
    companion object {
        const val TYPE_DYNAMIC = 0
        const val TYPE_VIDEO = 1
    }

    @SuppressLint("InflateParams")
    var root: View = LayoutInflater.from(context)
        .inflate(R.layout.layout_pop_publish_dynamic_broadcast, null, false)

    private var dynamicTv = root.findViewById<TextView>(R.id.tvPublishDynamic)
    private var videoTv = root.findViewById<TextView>(R.id.tvPublishVideo)
    private var divider: View? = root.findViewById(R.id.viewDivider)

    init {
        dynamicTv?.setOnClickListener {
            listener?.invoke(TYPE_DYNAMIC)
            dismiss()
        }
        videoTv?.setOnClickListener {
            listener?.invoke(TYPE_VIDEO)
            dismiss()
        }

        contentView = root
        width = dpIntToPx(context, 122)
        // Anchored mode shows both options and the divider in 102dp. Otherwise only the dynamic
        // option stays visible and the height shrinks to 54dp. This is decided once, during
        // construction.
        if (anchored) {
            height = dpIntToPx(context, 102)
            divider.setVisibleOrGoneNullable(true)
            videoTv.setVisibleOrGoneNullable(true)
        } else {
            height = dpIntToPx(context, 54)
            divider.setVisibleOrGoneNullable(false)
            videoTv.setVisibleOrGoneNullable(false)
        }
        // Focusable so the popup receives touches and key events. The fully transparent background
        // leaves only the inflated layout visible.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0))

        // Every dismissal, including the one after an option click, clears the dim layer added by
        // showOverlay.
        setOnDismissListener { removeOverlay() }
    }

    @ColorInt
    private val overlayColor = Color.BLACK

    private val overlayAlpha = 0.3f

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun addOverlay(activity: Activity) {
        val decorView = activity.window.decorView.rootView as? ViewGroup
        val overlayDrawable: Drawable = ColorDrawable(overlayColor)
        if (decorView != null) {
            overlayDrawable.setBounds(0, 0, decorView.width, decorView.height)
            // An alpha of 0.3 becomes (255 * 0.3).toInt() = 76 out of 255. The bounds come from
            // the root view's size at the moment of the call.
            overlayDrawable.alpha = (255 * overlayAlpha).toInt()
            decorView.overlay?.add(overlayDrawable)
        }
    }

    /**
     * Acts only when the content view was inflated with an Activity context. With any other
     * context nothing is cleared.
     */
    fun removeOverlay() {
        (contentView?.context as? Activity)?.let { clearOverlay(it) }
    }

    /*** Clears the overlay behind the popup */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun clearOverlay(activity: Activity) {
        val overlay: ViewOverlay =
            ((activity.window.decorView.rootView) as? ViewGroup)?.overlay
                ?: return
        // clear() removes every drawable on the root view's overlay, not just the one added by
        // addOverlay.
        overlay.clear()
    }

    /*** Adds a dark overlay behind the popup */
    fun showOverlay() {
        if (contentView?.context != null) {
            if (contentView?.context is Activity) {
                (contentView?.context as? Activity)?.let { addOverlay(it) }
            }
        }
    }

    /**
     * x and y are offsets from the anchor's bottom-left corner, as taken by showAsDropDown.
     */
    fun showAnchored(anchor: View, x: Int, y: Int) {
        showOverlay()
        showAsDropDown(anchor, x, y)
    }
}
