/*
 * Bottom dialog for editing a name of at most three characters. The field starts with name, the
 * delete icon clears it, and save trims and checks the text before passing it to saveClick and
 * closing.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import android.widget.ImageView
import com.lorrarel.main.R
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.shape.RoundTextView

class ChangeFansClubCompetitionNameDialog(val mContext: Context, val name: String, private val saveClick: (String) -> Unit) :
    BaseDialog(mContext) {
    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_change_club_fans_seven
    }

    override fun isLocatedAtBottom(): Boolean {
        return true
    }

    override fun initializeData() {
        super.initializeData()
        findViewById<EditText>(R.id.et_input_fans_club_name).apply {
            // Set before setText so the filter also cuts the prefilled name, e.g. "ABCDE" shows as
            // "ABC".
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(3))
        }
        findViewById<EditText>(R.id.et_input_fans_club_name).setText(name)
        findViewById<ImageView>(R.id.iv_del).setOnClickListener {
            findViewById<EditText>(R.id.et_input_fans_club_name).setText("")
        }
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            // Trimmed before checking, so "  ab " is saved as "ab" and input of only spaces counts
            // as empty; either failed check shows a toast and leaves the dialog open.
            val compName = findViewById<EditText>(R.id.et_input_fans_club_name).text.trim().toString()
            if (compName.isEmpty()){
                ToastUtil.showLongMessage("粉丝团昵称不能为空～")
                return@setOnClickListener
            }
            if (compName.length>3){
                ToastUtil.showLongMessage("粉丝团长度不能超过3～")
                return@setOnClickListener
            }
            saveClick.invoke(compName)
            dismiss()
        }
    }
}
