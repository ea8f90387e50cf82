package com.lorrarel.main.view.dialog

import android.view.ViewGroup

/**
 * Run once the new-user gift dialog is laid out: the window takes the full screen width, which
 * the dialog's sizes (rule popup offsets, grid spacing) are computed from.
 */
internal class InitViewRunnable(private val dialog: NewUserGiftHighlightsBagDialog) : Runnable {

    override fun run() {
        dialog.window?.setLayout(dialog.widthScreen, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
