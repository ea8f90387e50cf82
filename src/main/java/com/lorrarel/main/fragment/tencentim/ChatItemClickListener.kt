/*
 * Handles a tap on one content entry of an assistant chat message. The entry leads to a phone
 * dialog, an online-time check, a web sub-page, or a new question-and-answer pair on the fragment.
 * Each tap first passes a repeat-tap guard and a sign-in check. The entry's id, and then its type,
 * picks the action.
 */
package com.lorrarel.main.fragment.tencentim

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.bean.AIAssistantMsgData
import com.lorrarel.main.bean.ContentListData
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.fragment.ServiceHelperFragment
import session.AppContext

class ChatItemClickListener(
  private val item: ContentListData,
  private val outer: AIAssistantChatAdapter,
  private val layout: LinearLayout?,
  private val msg: AIAssistantMsgData
) : View.OnClickListener {
  override fun onClick(v: View?) {
    // A tap that CommonUtils2.isFastDoubleClick() flags is dropped, so one entry cannot start two
    // actions.
    if (CommonUtils2.isFastDoubleClick()) return
    if (AppContext.currentUser == null && outer.fragment.activity != null) {
      CommonUtils.openLoginPageWithTag(outer.fragment.activity, "请先登录")
      return
    }
    // TextUtils.equals against a literal only matches a non-null id, so the let blocks below
    // always run and pass that literal itself, for example "hotline".
    if (TextUtils.equals(item.id, "hotline")) {
      item.id?.let {
        outer.fragment.showCallPhoneDialog(it)
      }
    } else if (TextUtils.equals(item.id, "QQOnline")) {
      item.id?.let { qqId ->
        outer.fragment.isCurrentTimeInRange(id = qqId)
      }
    } else {
      // Type "2" opens the entry's url in a sub-page. Any other type, null included, posts the
      // entry text as a question and asks for its answer.
      when (item.type) {
        "2" -> {
          val args = Bundle()
          args.putString("url", item.url)
          args.putString("title", item.text)
          SubPageActivity.start(
            outer.fragment.activity,
            args,
            ServiceHelperFragment::class.java
          )
        }
        else -> {
          // An entry whose text is null does nothing.
          item.text?.let { text ->
            outer.fragment.addQuestionData(question = text)
            outer.fragment.addAnswerData(
              typeKey = item.id,
              question = text,
              chatSessionId = msg.chat_session_id
            )
          }
        }
      }
    }
  }
}
