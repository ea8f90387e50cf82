/*
 * Opens a message's h5_url in a ServiceHelperFragment sub-page when a touch ends on the view, with
 * no repeat-tap or sign-in check.
 */
package com.lorrarel.main.fragment.tencentim

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.bean.AIAssistantMsgData
import com.lorrarel.main.fragment.ServiceHelperFragment

class H5LinkTouchListener(
  private val outer: AIAssistantChatAdapter,
  private val msg: AIAssistantMsgData
) : View.OnTouchListener {
  override fun onTouch(v: View?, event: MotionEvent): Boolean {
    if (event.action == MotionEvent.ACTION_UP) {
      val args = Bundle()
      args.putString("url", msg.h5_url)
      args.putString("title", msg.title)
      SubPageActivity.start(outer.fragment.activity, args, ServiceHelperFragment::class.java)
    }
    // Returning false leaves the touch unconsumed, so the view still handles it, including its own
    // click.
    return false
  }
}
