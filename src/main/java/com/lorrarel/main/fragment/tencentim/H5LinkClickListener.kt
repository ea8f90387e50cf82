/*
 * Opens a message's h5_url in a ServiceHelperFragment sub-page, titled by the message title, when
 * a signed-in user taps the link.
 */
package com.lorrarel.main.fragment.tencentim

import android.os.Bundle
import android.view.View
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.bean.AIAssistantMsgData
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.fragment.ServiceHelperFragment
import session.AppContext

class H5LinkClickListener(
  private val outer: AIAssistantChatAdapter,
  private val msg: AIAssistantMsgData
) : View.OnClickListener {
  override fun onClick(v: View?) {
    // Taps flagged by isFastDoubleClick are ignored. With no user and a live activity, the login
    // page opens instead and nothing else runs.
    if (CommonUtils2.isFastDoubleClick()) return
    if (AppContext.currentUser == null && outer.fragment.activity != null) {
      CommonUtils.openLoginPageWithTag(outer.fragment.activity, "请先登录")
      return
    }
    val args = Bundle()
    args.putString("url", msg.h5_url)
    args.putString("title", msg.title)
    SubPageActivity.start(outer.fragment.activity, args, ServiceHelperFragment::class.java)
  }
}
