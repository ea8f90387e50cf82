/*
 * Decides, when a viewer leaves a live room, whether to exit directly or show a leave dialog
 * first. tryShowLeaveDialog runs a chain of exclusion checks, and each match exits the room and
 * returns true. Otherwise it shows either the stacked recommendation dialog or the normal dialog
 * and returns false, leaving the exit to the dialog. The dialogs and the shown artist uids live in
 * this object, while the normal dialog's last show time is kept in AppPrefs; dismissDialogs and
 * clearShownRecords reset these. requestAdviseAnchors fetches recommended anchors for a
 * caller-supplied callback.
 */
package com.lorrarel.main.common.util.manager

import android.annotation.SuppressLint
import android.content.Context
import analytics.EventTracker
import com.lorrarel.main.bean.AdviseAnchorListResult
import com.lorrarel.main.bean.BaseRoomInfo
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.LiveRoomRouter
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.dialog.LeaveRoomStackDialog
import com.lorrarel.main.view.dialog.SendLeaveRoomNormalDialog
import session.GlobalState
import voice.VoiceConnectManager

object LeaveRoomDialogManager {
    /**
     * Start of the 5-minute window. At its 0 default the window always counts as elapsed, since
     * the difference is then the full current epoch time.
     */
    var lastDialogTime = 0L
    private var stackDialog: LeaveRoomStackDialog? = null
    private var normalDialog: SendLeaveRoomNormalDialog? = null
    /**
     * Artist uids the stack dialog has been handled for in this process; the check in
     * tryShowLeaveDialog caps it at three entries.
     */
    private val shownArtistUids = arrayListOf<Int>()

    fun clearShownRecords(){
        shownArtistUids.clear()
        AppPrefs.getInstance().setLastShowTime(0L)
    }

    fun dismissDialogs(){
        stackDialog?.dismiss()
        stackDialog = null
        normalDialog?.dismiss()
        normalDialog = null
    }

    fun tryShowLeaveDialog(context: Context, roomInfo: BaseRoomInfo, isToast: Boolean): Boolean {
        val appConfig = AppPrefs.getInstance()

        //青少年模式不弹窗
        run {
            if (appConfig.isChildrenModel) {
                LiveRoomRouter.exitRoom(isToast)
                return true
            }
        }

        //网络账号，海外用户不弹窗
        run {
            if (appConfig.imAvoidUser == 1) {
                LiveRoomRouter.exitRoom(isToast)
                return true
            }
        }

        // 大于等于5级财富值不弹窗
        run {
            // A missing current user counts as wealth level 0 and anchor flag 0, so both checks
            // fall through.
            if ((GlobalState.currentUser?.wealthlevel ?: 0) >= 5) {
                LiveRoomRouter.exitRoom(isToast)
                return true
            }
        }

        // 主播不弹窗
        run {
            if ((GlobalState.currentUser?.is_anchor ?: 0) == 1) {
                LiveRoomRouter.exitRoom(isToast)
                return true
            }
        }

        // 关注的主播不弹出
        run {
            if (roomInfo.isfollow) {
                LiveRoomRouter.exitRoom(isToast)
                LogUtil.logDebug("LeaveRoomPresenterManager：关注的主播不弹出")
                return true
            }
        }


        // 正能量不弹出
        run {
            if (roomInfo.is_energy == 1) {
                LiveRoomRouter.exitRoom(isToast)
                LogUtil.logDebug("LeaveRoomPresenterManager：正能量不弹出")
                return true
            }
        }

        // 未开播的不弹出
        run {
            if (roomInfo.status == 0) {
                LiveRoomRouter.exitRoom(isToast)
                LogUtil.logDebug("LeaveRoomPresenterManager：未开播的不弹出")
                return true
            }
        }

        // 语音房主持未上麦不展示
        run {
            // In room type 18 the direct exit happens whenever VoiceConnectManager reports a
            // non-zero micNum.
            if (roomInfo.roomType == 18) {
                val manager = VoiceConnectManager.getInstance()
                if (manager.micNum != 0) {
                    LiveRoomRouter.exitRoom(isToast)
                    LogUtil.logDebug("LeaveRoomPresenterManager：语音房主持未上麦不展示")
                    return true
                }
            }
        }


        val showLeaveDialogTime = appConfig.lastShowTime
        val isSameExitInterval = isIntervalElapsed(LeaveRoomDialogManager.lastDialogTime, 5.0F)
        val isSameDialogInterval = isIntervalElapsed(showLeaveDialogTime, 30.0F)

        // More than five minutes since lastDialogTime selects the stack dialog; within five
        // minutes the normal dialog is used.
        if (isSameExitInterval) {
            // 推荐弹窗
            if (shownArtistUids.size == 3) {
                // Reached once three distinct artists are recorded. Uids are added only after this
                // check and the duplicate check, so the list never grows past three.
                LogUtil.logDebug("LeaveRoomPresenterManager:该弹窗已经弹出过三次")
                LiveRoomRouter.exitRoom(isToast)
                return true
            }

            // 该主播展示过
            if (shownArtistUids.contains(roomInfo.artistuid)) {
                LogUtil.logDebug("LeaveRoomPresenterManager:该弹窗已经在该直播间展示过")
                LiveRoomRouter.exitRoom(isToast)
                return true
            }

            // Created once and reused, keeping the artistuid it was first built with until
            // dismissDialogs clears it.
            if (LeaveRoomDialogManager.stackDialog == null) {
                LeaveRoomDialogManager.stackDialog = LeaveRoomStackDialog(context, roomInfo.artistuid)
            }
            EventTracker.onEvent("999144")
            // The dialog shows only when width divided by height is under 0.8. For example,
            // 1080/2340 ≈ 0.46 shows it and 2340/1080 ≈ 2.17 does not. The uid is recorded and
            // false returned either way.
            if ((DensityUtil.getScreenWidth(context) * 1.0 / (DensityUtil.getScreenHeight(context) * 1.0)).toFloat() < 0.8) {
                if (LeaveRoomDialogManager.stackDialog != null && !LeaveRoomDialogManager.stackDialog!!.isShowing) {
                    LeaveRoomDialogManager.stackDialog?.show()
                }
            }

            shownArtistUids.add(roomInfo.artistuid)
            return false
        } else {
            // 普通弹窗
            LeaveRoomDialogManager.normalDialog = SendLeaveRoomNormalDialog(context, roomInfo.roomType, roomInfo.rid.toString(), isToast)

            if ((DensityUtil.getScreenWidth(context) * 1.0 / (DensityUtil.getScreenHeight(context) * 1.0)).toFloat() < 0.8) {
                LeaveRoomDialogManager.normalDialog?.show()
            }

            EventTracker.onEvent("999140")
            // Written to AppPrefs each time the normal path runs; clearShownRecords resets it to
            // 0.
            appConfig.setLastShowTime(System.currentTimeMillis())

            return false
        }
    }

    /**
     * The comparison is strict. With minutes 5.0 the limit is 300000 ms, so a difference of
     * exactly 300000 returns false and 300001 returns true.
     */
    fun isIntervalElapsed(lastTime: Long, minutes: Float): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeDifference = currentTime - lastTime
        val millisecondsInMinute = 60000f
        return timeDifference > minutes * millisecondsInMinute
    }

    fun requestAdviseAnchors(roomType: Int?, rid: String?,count:Int,adviseAnchorListResult: ((AdviseAnchorListResult) -> Unit)) {
        val mClient = HttpClient.getInstance()
        val mParams = NSRequestParams()
        mParams.put("roomType", roomType)
        mParams.put("rid", rid)
        mParams.put("num",count)
        mClient.getPlain("https://api.liveapp.example/v2/main/shuffleRecommendCloseRoom", mParams, AdviseAnchorCallback(adviseAnchorListResult))
    }

    private class AdviseAnchorCallback(private val callback: ((AdviseAnchorListResult) -> Unit)) : JsonHttpResponseHandler<AdviseAnchorListResult>() {
        @SuppressLint("LongLogTag")
        override fun onSuccess(statusCode: Int, rawJsonResponse: String?, rawJsonData: String?, response: AdviseAnchorListResult?) {
            // Non-200 statuses, a null parsed body and failures (onFailure is empty) never reach
            // the callback, so the caller gets no signal in those cases.
            if (statusCode == 200 && response != null) {
                callback.invoke(response)
            }
        }

        @SuppressLint("LongLogTag")
        override fun onFailure(errorCode: Int, msg: String?) {
        }
    }
}
