/*
 * Shows the closing screen after setting a new password (type 1) or after a forgotten-password
 * flow (any other type). For type 1, initData logs the user out and closes
 * AccountSecurityActivity, and the confirm button then opens MsLoginBookActivity before finishing.
 * Other types only finish.
 */
package com.lorrarel.main.login

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.LayoutInflater
import com.lorrarel.main.R
import com.lorrarel.main.activity.AccountSecurityActivity
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.view.shape.RoundTextView

/**
 * 设置新密码｜忘记密码完成
 *
 */
class MsSetPswFinishActivity : BaseAuthOnclickActivity() {

    /**
     * Read once from the launch intent; 0 when the extra or the intent is missing.
     */
    val type: Int by lazy {
        intent?.getIntExtra("type", 0) ?: 0
    }

    companion object {
        fun start(context: Context, type: Int = 0) {
            val intent = Intent(context, MsSetPswFinishActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        if (type == 1) {
            CommonUtil.logout()
            NineShowApplication.getInstance().killActivity(AccountSecurityActivity::class.java)
        }
        goneBottomView()
        val tvCommit: RoundTextView = findViewById(R.id.tv_commit)
        tvCommit.setOnClickListener {
            if (type == 1)
                MsLoginBookActivity.startWithNeedBack(this@MsSetPswFinishActivity, 1)
            finish()
        }
    }

    override fun commitClick() {
    }

    override fun commitTitle(): String {
        return "确认"
    }

    override fun setupInputs() {
        val view = LayoutInflater.from(this).inflate(
            R.layout.activity_ms_set_psw_finish, null
        )
        mParentView.addView(view)
        // Type 1 picks the set-password background and any other value the forgot-password one;
        // the confirm text is also shrunk to 12sp.
        val bgRes = if (type == 1) R.drawable.ic_auth_set_psw else R.drawable.ic_auth_forget_psw
        val tvCommit: RoundTextView = findViewById(R.id.tv_commit)
        tvCommit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        setBgStyle(bgRes, "h,375:486")
    }

    override fun inputsViewVerticalBias(): Float {
        return 0.4f
    }

    override fun requestSuccess(data: Any?) {
    }
}
