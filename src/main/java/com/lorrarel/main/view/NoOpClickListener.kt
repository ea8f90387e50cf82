package com.lorrarel.main.view

import android.view.View

/**
 * Shared click handler that swallows clicks without doing anything.
 */
internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // Consumes the click without any action.
    }
}
