/*
 * A hint dialog with no background dim that shows a message and closes itself 5000 ms after each
 * show.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.lorrarel.main.R

class RoundShadowHintFragemtDialog(
    val message: String?,
    context: Context
) : BaseDialog(context) {
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread.
     */
    private val dismissHandler = Handler(Looper.getMainLooper())
    private val dismissTask = Runnable { dismiss() }

    override fun initializeData() {
        super.initializeData()
        findViewById<TextView>(R.id.tv_shadow_hint).apply {
            text = message
        }
    }

    override fun show() {
        super.show()
        // Removing the pending task before posting restarts the 5-second timer when show is called
        // again, so only one dismiss is ever queued.
        dismissHandler.removeCallbacks(dismissTask)
        dismissHandler.postDelayed(dismissTask, 5000)
    }

    override fun onDetachedFromWindow() {
        // Drops the pending dismiss once the window is detached, so it cannot fire after the
        // dialog has left the screen.
        dismissHandler.removeCallbacks(dismissTask)
        super.onDetachedFromWindow()
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_shadow_hint_round_teenager
    }

    override fun setBackgroundDimAlpha(): Float {
        return 0f
    }
}
