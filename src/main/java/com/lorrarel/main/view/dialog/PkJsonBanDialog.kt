/*
 * Shows a ban notice that names the offending behaviour and the time the ban ends, with two
 * buttons that both close it. show and dismiss act only when the context is an Activity that is
 * not finishing. With any other context, both do nothing.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.view.shape.RoundTextView

class PkJsonBanDialog constructor(
    val mContext: Context,
    val banContent: String,
    val endTime: Long
) : BaseDialog(mContext) {

    override fun dismiss() {
        if (mContext != null && mContext is Activity) {
            if (!(mContext as Activity).isFinishing) {
                super.dismiss()
            }
        }
    }

    override fun initView() {
        super.initView()
        val textView = findViewById<TextView>(R.id.pkBanTv)

        // endTime is multiplied by 1000 before it reaches CommonUtil.formatDateTime. For example,
        // 5 becomes 5000.
        textView.setText("您由于近期PK中存在 “ "+banContent+" ” 行为，已被禁止参与PK\n解封时间：${CommonUtil.formatDateTime(endTime*1000)}")
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<RoundTextView>(R.id.surebt).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }


    override fun show() {
        if (mContext != null && mContext is Activity) {
            if (!(mContext as Activity).isFinishing) {
                super.show()
            }
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_pk_ban_price
    }

    /**
     * Width ratio handed to BaseDialog for sizing this dialog.
     */
    override fun getDialogWidthRatio(): kotlin.Float {
        return 0.72f
    }
}
