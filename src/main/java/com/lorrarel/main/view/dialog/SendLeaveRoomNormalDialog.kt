/*
 * Shows a bottom dialog when the user leaves a live room normally, offering recommended anchors to
 * switch to. initializeData asks LeaveRoomDialogManager for four advised anchors. A null reply or
 * fewer than four items closes the room at once; otherwise the anchors fill a grid. Tapping an
 * anchor closes the current room and opens that anchor's room, while the two buttons either post a
 * close event or return to the room. Visibility of the listed anchors is recorded when the dialog
 * shows and uploaded when it is dismissed.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.AnchorDialogAdapter
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.LiveRoomRouter
import com.lorrarel.main.common.util.VisibilityStatisticsUtils
import com.lorrarel.main.common.util.manager.LeaveRoomDialogManager
import com.lorrarel.main.fragment.StatisticsReporter
import analytics.EventTracker
import events.EventBus
import constants.EnterFromConstants

/**
 * SendLeaveRoomNormalDialog
 * @describe 正常流程关闭直播间弹窗
 * @param roomType: 房间类型
 * @param rid: 房号
 * @param isToast: 是否提示用户
 */
class SendLeaveRoomNormalDialog(context: Context, val roomType: Int, val rid: String, val isToast: Boolean) :
    BaseDialog(context),
    View.OnClickListener,
    StatisticsReporter,
    DialogInterface.OnShowListener {
    /**
     * Stays null until advised anchors arrive with at least four items; doStatistics reads its
     * data.
     */
    private var mAdapter: AnchorDialogAdapter? = null
    /**
     * Written as subEnterSource on a tapped anchor and passed as the record id of each visibility
     * entry, so clicks and exposures share one id.
     */
    val LEAVE_ROOM_DIALOG_RECOMMEND_STATISTICS_ID = "152"
    override fun initView() {
        super.initView()
        setOnShowListener(this)
        // Routes dismissal to onDismiss below, which uploads the collected visibility data.
        setOnDismissListener(this)
        findViewById<TextView>(R.id.txt_leave_room_close).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_back_room).setOnClickListener(this)
        // Cancelling the dialog logs the same event as the back-to-room button.
        setOnCancelListener {
            EventTracker.onEvent("999142")
        }
    }

    override fun initializeData() {
        super.initializeData()
        LeaveRoomDialogManager.requestAdviseAnchors(roomType, rid, 4) { adviseAnchorsInfo ->
            if (adviseAnchorsInfo == null) {
                LiveRoomRouter.closeLiveRoom(isToast)
            } else {
                val dataList = adviseAnchorsInfo.data
                // With three or fewer anchors, the room is closed right away, honouring isToast,
                // instead of filling the grid.
                if (dataList.size < 4) {
                    LiveRoomRouter.closeLiveRoom(isToast)
                } else {
                    mAdapter = AnchorDialogAdapter(dataList);
                    val layoutManager = object : GridLayoutManager(getContext(), 2) {
                        // Scrolling is disabled, so the grid lays its items out in two fixed
                        // columns; four anchors give two rows of two.
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                    findViewById<RecyclerView>(R.id.recycler_anchor_info).apply {
                        this.layoutManager = layoutManager
                        this.adapter = mAdapter
                    }
                    mAdapter?.setOnItemClickListener { _, _, position ->
                        if (CommonUtils2.isFastDoubleClick()) return@setOnItemClickListener
                        val info = mAdapter?.data?.get(position) as AnchorInfo
                        info.fromSoucre = EnterFromConstants.LEAVE_ROOM_DIALOG
                        info.enterFrom = EnterFromConstants.LEAVE_ROOM_DIALOG
                        info.subEnterSource = LEAVE_ROOM_DIALOG_RECOMMEND_STATISTICS_ID
                        // The current room is closed without a toast before the chosen anchor's
                        // room is opened.
                        LiveRoomRouter.closeLiveRoom(false)
                        EventTracker.onEvent("999141")
                        CommonUtils.openAnchorRoom(getContext(), info)
                    }
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            //退出直播间
            R.id.txt_leave_room_close -> {
                EventTracker.onEvent("999143")
                val bundle = Bundle()
                bundle.putInt("status", 1)
                // Whoever handles this event does the actual close; the bundle carries status 1.
                EventBus.getInstance().post("action_new_toclose_liveroom", 1048581, bundle)
                dismiss()
            }
            //返回直播间
            R.id.txt_back_room -> {
                EventTracker.onEvent("999142")
                dismiss()
            }
        }
    }

    override fun onShow(dialog: DialogInterface?) {
        // If the anchors have not been set when the dialog shows, mAdapter is null and nothing is
        // recorded.
        doStatistics()
    }

    override fun doStatistics() {
        // One record per anchor, keyed by its flowcard id as a string, with the fixed statistics
        // id, its uid and rid, and a trailing 0.
        mAdapter?.data?.let { dataArr ->
            dataArr.forEach { info ->
                VisibilityStatisticsUtils.getInstance().recordVisibility(
                    info?.flowcardId.toString(),
                    LEAVE_ROOM_DIALOG_RECOMMEND_STATISTICS_ID,
                    info?.uid,
                    info?.rid,
                    0
                )
            }
        }
    }

    override fun onConfigureWindow(window: Window?) {
        super.onConfigureWindow(window)
        window?.setWindowAnimations(R.style.bottomAnimation)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Sends whatever doStatistics recorded, after the base dismiss handling.
        VisibilityStatisticsUtils.getInstance().uploadVisibilityData()
    }

    override fun isLocatedAtBottom(): Boolean = true
    override fun getLayoutResourceId(): Int = R.layout.dialog_leave_room_normal_mygurad
}
