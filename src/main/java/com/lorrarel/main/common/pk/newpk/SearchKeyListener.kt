/*
 * Handles the Enter key in the PK anchor search field. On key-down with empty text it shows a
 * toast and consumes the event. With text, it hides the fragment's keyboard and runs the
 * fragment's search. Key-up of Enter and every other key return false, so they pass on.
 */
package com.lorrarel.main.common.pk.newpk

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText

import keyboard.KeyboardUtil

import com.lorrarel.main.common.util.ToastUtil

class SearchKeyListener(private val text: EditText,private val fragment: SearchSecretAnchorFragment): View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_ENTER -> {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        // Text is read from the EditText given to the constructor, while the
                        // keyboard is hidden on the fragment's searchEdit; initEvents passes that
                        // same view in.
                        if(TextUtils.isEmpty(text.text.toString())){
                            ToastUtil.showLongMessage("请输入想要PK的主播昵称或房间号")
                        }else{
                            KeyboardUtil.hideKeyboard(fragment.searchEdit)
                            fragment.searchAnchor(text.text.toString())
                            return true
                        }
                        true
                    }
                    else -> false
                }
            }
            else -> return false
        }
    }

}
