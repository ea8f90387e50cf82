package com.lorrarel.main.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window

/**
 * A centred dialog with the layout of [getContentView]. The layout is set, and [initEvents] run,
 * when the dialog is constructed, so a subclass can fill its views before it is shown. When shown
 * it is [setDialogWith] of the screen width wide on a transparent window background.
 */
abstract class BaseDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) :
    Dialog(context, themeResId) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentView())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initEvents()
    }

    /** The layout resource of the dialog. */
    abstract fun getContentView(): Int

    /** The dialog's width as a fraction of the screen width. */
    open fun setDialogWith(): Float = 0.8f

    /** Hooks up the views' listeners; runs once, right after the layout is set. */
    open fun initEvents() {}

    override fun onStart() {
        super.onStart()
        window?.let { w ->
            val params = w.attributes
            params.width = (context.resources.displayMetrics.widthPixels * setDialogWith()).toInt()
            w.attributes = params
        }
    }
}
