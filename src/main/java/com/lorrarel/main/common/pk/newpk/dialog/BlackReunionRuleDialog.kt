/*
 * Displays a rule popup whose title and body text come from the constructor and are filled into
 * the layout in initializeData. The popup has a close icon that dismisses it. Both show and
 * dismiss only act when the context is an Activity that is neither finishing nor destroyed.
 */
package com.lorrarel.main.common.pk.newpk.dialog

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.view.dialog.BaseDialog

/**
 *      规则说明弹窗
 */
class BlackReunionRuleDialog(var mContext: Context, var ruleTitle: String, var rules: String) :
    BaseDialog(mContext) {

    override fun dismiss() {
        // When mContext is not an Activity, both this and show do nothing at all.
        if (mContext is Activity && !(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
            super.dismiss()
        }
    }

    override fun show() {
        if (mContext is Activity && !(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
            super.show()
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_black_new_bindphone_pk_rule_list
    }

    override fun initializeData() {
        super.initializeData()
        // Safe calls mean a layout without these ids just leaves the text unset instead of
        // throwing.
        findViewById<TextView>(R.id.ruleTitleTv)?.text = ruleTitle
        findViewById<TextView>(R.id.tipsContent)?.text = rules
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<ImageView?>(R.id.closeIv)?.setOnClickListener {
            if (CommonUtils2.isFastDoubleClick()) {
                return@setOnClickListener
            }
            dismiss()
        }
    }
}
