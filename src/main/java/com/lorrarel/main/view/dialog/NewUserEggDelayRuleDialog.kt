/*
 * Shows a rule text supplied by the caller, with a close icon.
 */
package com.lorrarel.main.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import java.net.MalformedURLException

class NewUserEggDelayRuleDialog(context: Context, private val rule:String?) :
    BaseDialog(context) {
    override fun getLayoutResourceId(): Int = R.layout.dialog_new_upload_egg_user_rule

    @SuppressLint("RtlHardcoded")
    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        val mRule = findViewById<TextView>(R.id.tvRule)
        // A null rule shows as empty text, and the ?. skips the step if the layout has no such
        // view.
        mRule?.text = rule ?: ""
        val cancel = findViewById<ImageView>(R.id.iv_cancel)
        cancel?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    dismiss()
                }
            },
        )
    }
}
