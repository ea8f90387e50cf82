/*
 * Opens the room of a recommended anchor from an assistant chat card for a signed-in user. After a
 * repeat-tap guard and a sign-in check, the entry's rid and status fill a new AnchorInfo.
 * CommonUtils.openAnchorRoomWithFlag then receives it along with PkConfig.pkEnabled. If that flag
 * is on, the hosting activity is finished and a recommend-room event is posted beforehand.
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

class RecommendRoomClickListenerC(
  private val item: ContentListData,
  private val outer: AIAssistantChatAdapter,
  private val iconFirstIv3: ImageView?,
  private val nickFirstTv3: TextView?,
  private val introFirstTv3: TextView?,
  private val mLineView3: View?,
  private val iconSecondIv3: ImageView?,
  private val nickSecondTv3: TextView?,
  private val introSecondTv3: TextView?,
  private val mLineView32: View?,
  private val iconTbirdIv: ImageView?,
  private val nickTbirdTv: TextView?,
  private val introTbirdTv: TextView?,
  private val mLineView33: View?
) :
  View.OnClickListener {
  override fun onClick(v: View?) {
    // A tap flagged as a fast repeat is dropped, so one card cannot open the room twice.
    if (CommonUtils2.isFastDoubleClick()) return
    // With no signed-in user and a live activity, the login page opens and the room does not.
    if (AppContext.currentUser == null && outer.fragment.activity != null) {
      CommonUtils.openLoginPageWithTag(outer.fragment.activity, "请先登录")
      return
    }

    // Only when PK mode is on is the assistant activity closed and the event posted; the room is
    // opened in both cases.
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
    // The pkEnabled value that chose the branch above is passed along here too.
    CommonUtils.openAnchorRoomWithFlag(
      outer.fragment.activity,
      anchorInfo,
      PkConfig.pkEnabled
    )
  }
}
