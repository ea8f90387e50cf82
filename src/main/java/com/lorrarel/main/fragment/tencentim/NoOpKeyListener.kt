/*
 * Declines every key event by returning false, leaving it to the view's normal handling.
 */
package com.lorrarel.main.fragment.tencentim

import android.view.KeyEvent
import android.view.View

object NoOpKeyListener : View.OnKeyListener {
  override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
    return false
  }
}
