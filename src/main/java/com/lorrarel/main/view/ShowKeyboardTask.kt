/*
 * Runnable that opens the soft keyboard for one EditText when run.
 */
package com.lorrarel.main.view

import android.widget.EditText
import keyboard.KeyboardUtil

class ShowKeyboardTask(private val editText: EditText) : Runnable {
    override fun run() {
        KeyboardUtil.showKeyboard(editText)
    }
}
