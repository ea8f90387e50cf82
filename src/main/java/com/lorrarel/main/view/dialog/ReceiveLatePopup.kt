/*
 * Builds a focusable popup with a transparent background around an inflated layout. Its size is
 * not set here, and showing it is left to the caller.
 */
package com.lorrarel.main.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.lorrarel.main.R

class ReceiveLatePopup(context: Context) : PopupWindow(context) {

    @SuppressLint("InflateParams")
    var view: View =
        LayoutInflater.from(context)
            .inflate(R.layout.layout_pop_quite_night_receive_late, null, false)

    init {
        contentView = view
        this.isFocusable = true
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}
