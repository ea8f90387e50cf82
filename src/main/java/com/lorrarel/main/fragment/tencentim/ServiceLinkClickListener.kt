/*
 * Opens a message's url in a ServiceHelperFragment sub-page for a signed-in user, after a
 * repeat-tap guard and a sign-in check.
 */
package com.lorrarel.main.fragment.tencentim

import android.os.Bundle
import android.text.Html
import android.view.View
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.bean.AIAssistantMsgData
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.fragment.ServiceHelperFragment
import session.AppContext

class ServiceLinkClickListener(
  private val outer: AIAssistantChatAdapter,
  private val msg: AIAssistantMsgData
) :
  View.OnClickListener {
  override fun onClick(v: View?) {
    if (CommonUtils2.isFastDoubleClick()) return
    if (AppContext.currentUser == null && outer.fragment.activity != null) {
      CommonUtils.openLoginPageWithTag(outer.fragment.activity, "请先登录")
      return
    }
    val args = Bundle()
    args.putString("url", msg.url)
    // Html.fromHtml parses the message text as HTML and toString drops the markup, so the title
    // shows plain text; for example, "<b>Help</b>" becomes "Help".
    args.putString("title", Html.fromHtml(msg.text).toString())
    SubPageActivity.start(outer.fragment.activity, args, ServiceHelperFragment::class.java)
  }
}
