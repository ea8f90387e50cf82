package com.lorrarel.main.view.dialog

import android.content.Context
import android.widget.TextView
import com.lorrarel.main.R

class RoundShadowHintFragemtDialog(
    val message: String?,
    context: Context
) : BaseDialog(context) {
    override fun initializeData() {
        super.initializeData()
        // A null message clears the text view.
        findViewById<TextView>(R.id.tv_shadow_hint).apply {
            text = message
        }
    }

    override fun show() {
        super.show()
        // Dismisses itself 5000 ms after every show.
        findViewById<TextView>(R.id.tv_shadow_hint).postDelayed({ dismiss()},5000)
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_shadow_hint_round_teenager
    }

    override fun setBackgroundDimAlpha(): Float {
        return 0f
    }
}
