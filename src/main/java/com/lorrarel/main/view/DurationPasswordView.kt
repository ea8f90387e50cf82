/*
 * Inflates a password field with a show/hide icon and exposes the field's text and view; the
 * icon's drawable level is the only record of which mode is showing.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import androidx.constraintlayout.widget.Group
import com.lorrarel.main.R
import kotlinx.android.synthetic.main.view_fb_password.view.*

class DurationPasswordView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_fb_password, this)
        iv_see_psw.setOnClickListener {
            // Level 1 picks input type 129 and sets the level to 0; any other level picks 145 and
            // sets the level to 1, so clicks alternate between the two.
            val level = iv_see_psw.drawable.level
            val isShow = if (level == 1) true else false
            val inputType = if (isShow) 129 else 145
            //让当前状态改变，点击后相反的状态
            val showCurStatus = if (isShow) 0 else 1
            et_mt_login_input_psw.inputType = inputType
            iv_see_psw.drawable.level = showCurStatus
            et_mt_login_input_psw.setSelection(et_mt_login_input_psw.length()) //设置一下光标的位置
        }
    }

    fun setText(text: String) {
        et_mt_login_input_psw.setText(text)
    }
    fun showPasswordGroup() {
        (group_psw as Group).setVisibleOrGoneNullable(true)
    }

    fun getEditText(): EditText {
        return et_mt_login_input_psw
    }

    fun getPsw(): String {
        return et_mt_login_input_psw.getTextString()
    }
}
