/*
 * Handles taps on a headline by dispatching on eventType 1 to 5. For types 2 to 4 it also checks
 * myBannerId 432 or 433, and either opens an anchor room, game room, web page, advertise page or
 * the more page, or posts a gift-tab event. Rapid repeat taps and users whose getImAvoidUser() is
 * 1 are ignored. Any eventType or banner id not matched here does nothing.
 */
package com.lorrarel.main.common

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.NewHeadLineBean
import com.lorrarel.main.bean.RoomLastInfo
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.LiveRoomRouter
import constants.EnterFromConstants
import events.EventBus

class HeadLineClickListener(
    val headLine: NewHeadLineBean,
    val headLineView: RecognizerNewHeadLineView,
    val bean: NewHeadLineBean,
    val currentRid: String?
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (CommonUtils2.isFastDoubleClick()) return
        if (AppPrefs.getInstance().getImAvoidUser() == 1) return
        if (headLine.eventType == 1) {
            // Tapping the headline of the room already being shown does nothing. TextUtils.equals
            // also counts two nulls as equal.
            if (!TextUtils.equals(this.currentRid, headLine.rid)) {
                val anchorInfo = AnchorInfo()
                anchorInfo.rid = headLine.rid
                anchorInfo.setEnterFrom(EnterFromConstants.HEAD_LINE)
                anchorInfo.setFromSoucre(EnterFromConstants.HEAD_LINE)
                // Holds the visited-room chain: the current room's own history, then the current
                // room appended last. A room with history [A, B] gives [A, B, current], and with
                // no room info the list stays empty.
                val lastRoomInfos: MutableList<RoomLastInfo> = ArrayList()
                val roomInfo = headLineView.mLiveCommonFragment?.roomInfo
                if (roomInfo != null) {
                    roomInfo.let {
                        val roomLastInfo = RoomLastInfo()
                        roomLastInfo.roomId = it.rid.toString()
                        roomLastInfo.headimage = it.headimage
                        if (it.lastRoomInfos != null) {
                            lastRoomInfos.addAll(it.lastRoomInfos)
                        }
                        lastRoomInfos.add(roomLastInfo)
                    }
                }
                anchorInfo.setLastRoomInfos(lastRoomInfos)
                CommonUtil.openAnchorRoomWithFlag(headLineView.context, anchorInfo, true)
            }

        } else if (headLine.eventType == 2) {
            // The mapping of 432 and 433 differs by eventType. Here 433 opens the game room and
            // 432 a web page, while type 3 and type 4 assign other targets.
            if (headLine.myBannerId == 433) {
                // The game room opens only when both gameId and its and field are non-null.
                if (headLine.gameId != null && headLine.gameId.and != null) {
                    LiveRoomRouter.openGameRoom(headLine.gameId.and)
                }
            } else if (headLine.myBannerId == 432) {
                LiveRoomRouter.openLiveRoomWeb(headLine.url)
            }

        } else if (headLine.eventType == 3) {
            if (headLine.myBannerId == 433) {
                LiveRoomRouter.openLiveRoomWeb(headLine.url)
            } else if (headLine.myBannerId == 432) {
                LiveRoomRouter.openAdvertise(headLineView.mActivity, headLine.url, "")
            }

        } else if (headLine.eventType == 4) {
            if (headLine.myBannerId == 433) {
                LiveRoomRouter.openAdvertise(headLineView.mActivity, headLine.url, "")
            } else if (headLine.myBannerId == 432) {
                LiveRoomRouter.openLiveRoomMore()
            }

        } else if (headLine.eventType == 5) {
            // Null or empty gift_extra posts nothing. Otherwise the value travels under
            // "gift_tab_selected" in the posted bundle.
            if (!TextUtils.isEmpty(headLine.gift_extra)) {
                val bundle = Bundle()
                bundle.putString("gift_tab_selected", headLine.gift_extra)
                EventBus.getInstance().post("action_show_gift_and_selected_tab", bundle)
            }

        }
    }
}
