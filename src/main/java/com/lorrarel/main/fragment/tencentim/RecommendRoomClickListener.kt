/*
 * Opens the room of a recommended anchor from an assistant chat card for a signed-in user. After a
 * repeat-tap guard and a sign-in check, it copies the entry's rid and status into a fresh
 * AnchorInfo. It then passes that AnchorInfo to CommonUtils.openAnchorRoomWithFlag together with
 * PkConfig.pkEnabled. With that flag on, the hosting activity is finished and a recommend-room
 * event is posted before the room opens.
 */
package com.lorrarel.main.fragment.tencentim

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.ContentListData
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.PkConfig
import events.EventBus
import session.AppContext

class RecommendRoomClickListener(
  private val item: ContentListData,
  private val outer: AIAssistantChatAdapter,
  private val iconFirstIv: ImageView?,
  private val nickFirstTv: TextView?,
  private val introFirstTv: TextView?,
  private val mLineView: View?,
  private val iconSecondIv: ImageView?,
  private val nickSecondTv: TextView?,
  private val introSecondTv: TextView?,
  private val mLineView2: View?,
  private val iconThirdIv: ImageView?,
  private val nickThirdTv: TextView?,
  private val introThirdTv: TextView?,
  private val mLineView3: View?
) :
  View.OnClickListener {
  override fun onClick(v: View?) {
    // A tap flagged as a fast repeat is ignored, so one card cannot open the room twice.
    if (CommonUtils2.isFastDoubleClick()) return
    // With no signed-in user and a live activity, the login page opens and the room does not.
    if (AppContext.currentUser == null && outer.fragment.activity != null) {
      CommonUtils.openLoginPageWithTag(outer.fragment.activity, "请先登录")
      return
    }

    // Only in PK mode is the assistant activity closed and the event posted; the room is opened in
    // both cases.
    if (PkConfig.pkEnabled) {
      outer.fragment.activity?.finish()
      EventBus.getInstance().post("action_ai_assistant_open_recommend_room")
    }

    val anchorInfo = AnchorInfo()
    with(item) {
      anchorInfo.rid = rid
      // A null status opens the room as one that is not live, as its card shows it.
      anchorInfo.status = status ?: 0
    }
    // The same pkEnabled value that chose the branch above is passed on here.
    CommonUtils.openAnchorRoomWithFlag(
      outer.fragment.activity,
      anchorInfo,
      PkConfig.pkEnabled
    )
  }
}
