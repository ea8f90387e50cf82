/*
 * Bottom-anchored dialog in which the user types a gift count, held to at most four digits, and
 * confirms it. initializeData attaches textWatcher to the input and wires the confirm button. The
 * button parses the text, passes the number to commitClick, then hides the keyboard and dismisses.
 * show(delay) focuses the field and opens the keyboard after the given delay. textWatcher
 * normalises each edit by rewriting the field and relies on lastValue from beforeTextChanged to
 * stop its own setText calls from looping.
 */
package com.lorrarel.main.common.util.manager

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import keyboard.KeyboardUtil
import com.lorrarel.main.R
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.dialog.BaseDialog

class MBInputCodeGiftNumberDialogHelper(
    val mContext: Context,
    val commitClick: (Int) -> Unit
) : BaseDialog(mContext) {

    override fun getLayoutResourceId() = R.layout.dialog_num_gift_layout_mobile

    override fun initializeData() {
        super.initializeData()
        findViewById<EditText>(R.id.et_gift_othernum2).addTextChangedListener(textWatcher)
        this.findViewById<TextView>(R.id.btn_giftnum_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    // Empty or non-numeric text throws here and the catch swallows it, so the
                    // dialog stays open and commitClick is not called.
                    val goalGiftNum = findViewById<EditText>(R.id.et_gift_othernum2).getText().trim().toString().toInt()
                    commitClick.invoke(goalGiftNum)
                    KeyboardUtil.hideKeyboard(findViewById<EditText>(R.id.et_gift_othernum2))
                    dismiss()
                } catch (e: Throwable) { }
            }
        })
    }

    override fun isLocatedAtBottom() = true

    fun show(delay:Long) {
        show()
        findViewById<EditText>(R.id.et_gift_othernum2).requestFocus()
        findViewById<EditText>(R.id.et_gift_othernum2).postDelayed({ KeyboardUtil.showKeyboard(findViewById<EditText>(R.id.et_gift_othernum2)) }, delay)
    }
    val textWatcher: TextWatcher = object : TextWatcher {

        private var lastValue: Int = 0

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // Records the text before the edit: -1 when it is empty, and Int.MAX_VALUE when it
            // does not parse, such as a value too long for Int.
            this.lastValue = if (TextUtils.isEmpty(s)) -1 else s.toString().toIntOrNull() ?: Int.MAX_VALUE
            LogUtil.logWarnWithTag("sch", "temp=" + lastValue)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            if (TextUtils.isEmpty(s) && lastValue == -1) {
                return
            }
            if (!TextUtils.isEmpty(s)) {
                // Text like "00" falls through to the zero stripping even when its number equals
                // lastValue; any other unchanged number returns here, which ends the re-entry
                // caused by the setText calls below.
                if (s.toString().toIntOrNull() == 0 && s.toString().length > 1) {
                } else if (lastValue == s.toString().toIntOrNull()) {
                    return
                }
            }
            //去掉数字前面多余的0
            while (s.toString().length > 1 && s.toString().startsWith("0")) {
                s.delete(0, 1)
            }
            // Typing a fifth digit, say going from 1234 to 12345, replaces the text with 9999 and
            // puts the cursor at the end; the limit message is logged only when the field already
            // held 9999.
            if (s.length > 4) {
                //已经超过最大值,设置成最大 ,并提示吐司
                if (lastValue == 9999) {
                    CommonUtils.logMessage("已到最大数量9999个")
                    findViewById<EditText>(R.id.et_gift_othernum2).setText("9999")
                    findViewById<EditText>(R.id.et_gift_othernum2).setSelection(4)
                } else {
                    findViewById<EditText>(R.id.et_gift_othernum2).setText("9999")
                    findViewById<EditText>(R.id.et_gift_othernum2).setSelection(4)
                }
            } else {
                //未超过最大值
                findViewById<EditText>(R.id.et_gift_othernum2).setText(s)
                findViewById<EditText>(R.id.et_gift_othernum2).setSelection(s.length)
            }
        }
    }
}
