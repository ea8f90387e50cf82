/*
 * Opens the room of a recommended anchor from an assistant chat card for a signed-in user. After a
 * repeat-tap guard and a sign-in check, the entry's rid and status go into a new AnchorInfo. That
 * AnchorInfo is handed with PkConfig.pkEnabled to CommonUtils.openAnchorRoomWithFlag. When the
 * flag is on, the hosting activity is finished and a recommend-room event is posted first.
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

class RecommendRoomClickListenerB(
  private val item: ContentListData,
  private val outer: AIAssistantChatAdapter,
  private val iconFirstIv2: ImageView?,
  private val nickFirstTv2: TextView?,
  private val introFirstTv2: TextView?,
  private val mLineView2: View?,
  private val iconSecondIv2: ImageView?,
  private val nickSecondTv2: TextView?,
  private val introSecondTv2: TextView?,
  private val mLineView22: View?,
  private val iconThirdIv2: ImageView?,
  private val nickThirdTv2: TextView?,
  private val introThirdTv2: TextView?,
  private val mLineView32: View?
) :
  View.OnClickListener {
  override fun onClick(v: View?) {
    // A fast repeat tap is ignored, so the room opens at most once per tap.
    if (CommonUtils2.isFastDoubleClick()) return
    // With no signed-in user and a live activity, the login page opens instead of the room.
    if (AppContext.currentUser == null && outer.fragment.activity != null) {
      CommonUtils.openLoginPageWithTag(outer.fragment.activity, "请先登录")
      return
    }

    // Only with PK mode on is the assistant activity closed and the event posted; the room opens
    // either way.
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
    // Receives the same pkEnabled value that chose the branch above.
    CommonUtils.openAnchorRoomWithFlag(
      outer.fragment.activity,
      anchorInfo,
      PkConfig.pkEnabled
    )
  }
}
