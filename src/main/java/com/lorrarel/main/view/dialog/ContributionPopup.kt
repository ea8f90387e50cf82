/*
 * Builds a focusable popup with a transparent background that sizes itself to its content and
 * shows the given content string in its inflated layout. All setup happens in init, so the popup
 * is ready once constructed, and showing and placing it are left to the caller.
 */
package com.lorrarel.main.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.lorrarel.main.R

class ContributionPopup(context: Context, val content: String) : PopupWindow(context){

    @SuppressLint("InflateParams")
    var view: View =
        LayoutInflater.from(context)
            .inflate(R.layout.layout_other_info_pop_contribut_earnings, null, false)

    init {
        contentView = view
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        contentView?.apply {

            // The id comes from com.therouter.R; if the layout has no TextView with that id, the
            // safe call leaves the text unset and raises no error.
            findViewById<TextView>(com.therouter.R.id.content)?.text = content

        }
    }
}
