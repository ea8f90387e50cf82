/*
 * A dialog anchored at the bottom of the screen lets the user choose between two states, hidden or
 * online, shown as the rows llHide and llOnLine. initView splits the available width evenly
 * between the two rows once layout has run, then selects the starting state from showOnLine.
 * hide() is the single place where the selection is drawn and reported through the isHide
 * callback. Choosing hidden first goes through a confirmation dialog, while choosing online
 * applies at once.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import com.lorrarel.main.R
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.getScreenWidth

class AccountHideBottomQueryDialog(
    context: Context,
    val showOnLine: Int = 0,
    val isHide: ((Boolean) -> Unit)? = null
) : BaseDialog(context) {


    /**
     * Highlights the chosen row, resets the other row, then reports the choice. Every call invokes
     * the callback, including the first call from initView, so the caller also receives the
     * starting state.
     */
    private fun hide(isHide: Boolean) {
        if (isHide) {
            findViewById<TextView>(R.id.tvHide).setTextColor(context.resources.getColor(R.color.color_ff567b))
            findViewById<TextView>(R.id.tvOnLine).setTextColor(context.resources.getColor(R.color.color_333333))
            findViewById<LinearLayout>(R.id.llHide).setBackgroundResource(R.drawable.shape_account_hide)
            findViewById<LinearLayout>(R.id.llOnLine).background = null
            this.isHide?.invoke(true)
        } else {
            findViewById<TextView>(R.id.tvOnLine).setTextColor(context.resources.getColor(R.color.color_ff567b))
            findViewById<TextView>(R.id.tvHide).setTextColor(context.resources.getColor(R.color.color_333333))
            findViewById<LinearLayout>(R.id.llOnLine).setBackgroundResource(R.drawable.shape_account_hide)
            findViewById<LinearLayout>(R.id.llHide).background = null

            this.isHide?.invoke(false)
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_hide_phiz_account
    }

    override fun isLocatedAtBottom(): Boolean {
        return true
    }

    override fun initView() {
        super.initView()

        // The code runs inside post so the sizing happens after the view is attached. The screen
        // width minus 48dp is halved for each row. For example, a 1080px screen at density 3 gives
        // 1080 - 144 = 936, so each row is 468px wide.
        findViewById<LinearLayout>(R.id.llHide).post {
            val width = context.getScreenWidth() - context.dpIntToPx(48)
            findViewById<LinearLayout>(R.id.llHide).updateLayoutParams<ViewGroup.LayoutParams> {
                this.width = width / 2
            }
            findViewById<LinearLayout>(R.id.llOnLine).updateLayoutParams<ViewGroup.LayoutParams> {
                this.width = width / 2
            }
        }
        // Only the value 1 starts the dialog online. The default 0, or any other value, starts it
        // hidden.
        if (showOnLine == 1) {
            hide(false)
        } else {
            hide(true)
        }


    }

    override fun setupListeners() {
        super.setupListeners()
        // hide(true) runs only inside the block passed to showWithButtons, so the hidden state is
        // never applied or reported without going through that dialog.
        findViewById<LinearLayout>(R.id.llHide).setOnClickListener {
            CommonConfirmHostCancelDialog.showWithButtons(
                context,
                "要进入隐身状态吗?",
                "隐身后，他人将无法看到你的在线状态,你也看不到他人是否在线.",
                "取消",
                "确定"
            ) {
                hide(true)
            }
        }
        findViewById<LinearLayout>(R.id.llOnLine).setOnClickListener {
            hide(false)
        }
    }
}
