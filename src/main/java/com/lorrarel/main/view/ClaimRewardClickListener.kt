/*
 * Click handler for the scrolling reward message shown for status 2; it ignores every click.
 */
package com.lorrarel.main.view

import android.view.View

internal object ClaimRewardClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
