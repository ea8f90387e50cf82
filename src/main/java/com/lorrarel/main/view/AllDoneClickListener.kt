/*
 * Click handler for the scrolling all-done message; it ignores every click.
 */
package com.lorrarel.main.view

import android.view.View

internal object AllDoneClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
