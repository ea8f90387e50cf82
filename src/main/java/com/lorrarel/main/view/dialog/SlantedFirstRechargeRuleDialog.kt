/*
 * Shows a rule text in a full-width dialog with a half-strength background dim, with every line
 * break doubled. It only shows on a running Activity and only dismisses on one that is not
 * destroyed.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.widget.TextView

import com.lorrarel.main.R

class SlantedFirstRechargeRuleDialog(val mContext: Context, val content:String) : BaseDialog(mContext) {
    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_rule_recharge_disribution_first
    }

    override fun setBackgroundDimAlpha(): Float {
        return 0.5f
    }

    override fun getDialogWidthRatio(): Float {
        return 1.0f
    }

    override fun initView() {
        super.initView()
        // Each newline is doubled, so "a\nb" becomes "a\n\nb" and the rules show a blank line
        // between them.
        findViewById<TextView>(R.id.ruleTv)?.let {
            content.replace("\n","\n\n").also{ content ->
                it.text = content
            }
        }
    }

    override fun show() {
        // With a non-Activity context, show and dismiss both do nothing.
        if (mContext is Activity) {
            if (!(mContext as Activity).isFinishing) {
                super.show()
            }
        }
    }

    override fun dismiss() {
        if (mContext is Activity) {
            if (!(mContext as Activity).isDestroyed) {
                super.dismiss()
            }
        }
    }
}
