/*
 * Shows a phone-binding form with an account field and a verification-code field, and styles two
 * controls as the user types. Each field gets a length cap and a text watcher in initListener,
 * which calls requireView() and so must run after the view exists. The code watcher enables and
 * recolours the commit button, while the account watcher enables and recolours the get-code text.
 * Both the commit button and the back icon close the page through finish().
 */
package com.lorrarel.main.login

import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.fragment.MeowShowBaseFragment
import com.lorrarel.main.view.colorFromString
import com.lorrarel.main.view.shape.RoundTextView
import watcher.SimpleTextWatcher

/**
 * 账号绑定页面其他手机号绑定的翻转页
 */
class BindOtherPhoneFlipFragment : MeowShowBaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_list_other_bind_phone
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = "绑定手机"
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)

        requireView().findViewById<RoundTextView>(R.id.tv_mt_code_login_commit)
            .setOnClickListener(this)
        // The account field is capped at 13 characters, and its watcher enables get-code from 11
        // characters, so any length from 11 to 13 counts as enough.
        requireView().findViewById<EditText>(R.id.et_mt_login_input_account).filters = arrayOf<InputFilter>(
            LengthFilter(13)
        )
        // The code field is capped at 6 characters, so the watcher's ">= 6" test is met only when
        // exactly 6 characters are entered.
        requireView().findViewById<EditText>(R.id.et_mt_login_input_code).filters = arrayOf<InputFilter>(
            LengthFilter(6)
        )
        //验证码输入完毕后的监听
        requireView().findViewById<EditText>(R.id.et_mt_login_input_code).addTextChangedListener(object :
            SimpleTextWatcher() {
            // The watcher re-reads the field's text through requireView() rather than using
            // sequence. For example, a length of 5 gives the disabled grey style and a length of 6
            // gives the enabled gradient style.
            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                super.onTextChanged(sequence, start, before, count)
                if (requireView().findViewById<EditText>(R.id.et_mt_login_input_code) != null
                    && (requireView().findViewById<EditText>(R.id.et_mt_login_input_code).text?.length ?: 0) >= 6
                ) {
                    // The enabled style pairs the gradient with black text.
                    requireView().findViewById<RoundTextView>(R.id.tv_mt_code_login_commit).isEnabled =
                        true
                    requireView().findViewById<RoundTextView>(R.id.tv_mt_code_login_commit).delegate.setGradientColors(
                        colorFromString("#CCFFB6"), colorFromString("#88FFDD")
                    )
                    requireView().findViewById<RoundTextView>(R.id.tv_mt_code_login_commit)
                        .setTextColor(colorFromString("#000000"))
                } else {
                    // The disabled branch resets the enabled flag, the gradient and the text
                    // colour, so deleting one digit after reaching 6 turns the button back off.
                    requireView().findViewById<RoundTextView>(R.id.tv_mt_code_login_commit).isEnabled =
                        false
                    requireView().findViewById<RoundTextView>(R.id.tv_mt_code_login_commit).delegate.setGradientColors(
                        colorFromString("#999999"), colorFromString("#999999")
                    )
                    requireView().findViewById<RoundTextView>(R.id.tv_mt_code_login_commit)
                        .setTextColor(colorFromString("#FFFFFF"))
                }
            }
        })

        //输入账号的监听
        requireView().findViewById<EditText>(R.id.et_mt_login_input_account).addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                super.onTextChanged(sequence, start, before, count)
                // A length of 10 leaves get-code disabled and grey, while a length of 11 enables
                // it.
                if (requireView().findViewById<EditText>(R.id.et_mt_login_input_account) != null
                    && (requireView().findViewById<EditText>(R.id.et_mt_login_input_account).text?.length ?: 0) >= 11
                ) {
                    requireView().findViewById<TextView>(R.id.tv_mt_get_auth_code).isEnabled =
                        true
                    requireView().findViewById<TextView>(R.id.tv_mt_get_auth_code)
                        .setTextColor(colorFromString("#88FFDD"))
                } else {
                    requireView().findViewById<TextView>(R.id.tv_mt_get_auth_code).isEnabled =
                        false
                    requireView().findViewById<TextView>(R.id.tv_mt_get_auth_code)
                        .setTextColor(colorFromString("#999999"))
                }
            }
        })
    }


    /**
     * The commit button and the back icon share one branch, and both only call finish().
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_mt_code_login_commit,
            R.id.ivBack -> {
                finish()
            }
        }
    }
}
