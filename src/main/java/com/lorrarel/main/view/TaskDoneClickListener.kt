/*
 * Click handler for the scrolling reward message shown after the countdown; it ignores every
 * click.
 */
package com.lorrarel.main.view

import android.view.View

internal object TaskDoneClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
