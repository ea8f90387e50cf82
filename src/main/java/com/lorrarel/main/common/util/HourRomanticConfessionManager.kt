/*
 * Runs a timed romantic-confession event in a room: it turns pushed messages and server replies
 * into a countdown, blessing and sugar button states, up/down frame animations and barrages sent
 * to a danmaku manager. Pushed messages enter through handleConfessionMessage, which routes by
 * type to setupCountdown, addBarrage or playFrameAnimations. fetchConfessionInfo and
 * refreshConfession pull the same state from the server. Each animation run schedules
 * fetchRoomBgCircle, which either restarts the animations or stops them, so the check repeats
 * until the server reports no circle. Views are looked up from rootView on first use, and release
 * ends the loop and drops views and context.
 */
package com.lorrarel.main.common.util

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import com.lorrarel.main.R
import com.lorrarel.main.bean.BarrageBean
import com.lorrarel.main.bean.LongLinksConfessionBean
import com.lorrarel.main.bean.RoomBgBean
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.bean.WorShipBean
import com.lorrarel.main.bean.WorShipInfoBean
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.view.FrameGiftImageView
import com.lorrarel.main.view.RatioCountDownTextView
import com.lorrarel.main.view.dialog.RomanticConfessionMessageXiaomiDialog
import com.lorrarel.main.view.setVisibleOrGoneNullable

class HourRomanticConfessionManager(
    context: Context?,
    rootView: View?,
    val roomInfo: RoomInfo?,
    danmakuManager: DanmakuRichManager?
) : View.OnClickListener {

    var context: Context? = context
    var rootView: View? = rootView
    var upFrameImage: FrameGiftImageView? = null
    var downFrameImage: FrameGiftImageView? = null
    /**
     * Epoch seconds of the last barrage flush; addBarrage compares the current second against it
     * to decide whether to post a new flush.
     */
    var lastBarrageTime: Long = 0
    var roomId: Int
    var danmakuManager: DanmakuRichManager? = danmakuManager
    var countDownView: RatioCountDownTextView? = null
    var sendBlessingsView: ImageView? = null
    var romanticGroup: Group? = null
    var sugarView: ImageView? = null
    /**
     * Barrages waiting for the next delayed flush in addBarrage.
     */
    var barrageList: ArrayList<BarrageBean> = ArrayList()
    /**
     * Once true, scheduleStop stops queuing room-background checks.
     */
    private var released = false
    /**
     * A single Runnable instance, so release can remove every queued background check with
     * removeCallbacks.
     */
    private val fetchBgTask = Runnable { fetchRoomBgCircle() }

    init {
        // Falls back to 0 when roomInfo or its rid is null. fetchBarrages, fetchRoomBgCircle and
        // the sugar click use roomId, while the blessing and info requests read roomInfo.rid
        // directly.
        this.roomId = roomInfo?.rid ?: 0
    }

    /**
     * Shows the confession dialog with true and the returned message on success, or with false and
     * the error text on failure. A null bean, message or error shows nothing, and exceptions from
     * building or showing the dialog are swallowed.
     */
    class SugarCallback(private val context: Context) : ManagerCallbacks.WorShipCallback {


        override fun onWorShip(bean: WorShipBean?) {
            if (bean != null) {
                bean.message?.let {
                    try {
                        RomanticConfessionMessageXiaomiDialog(context, true, it).show()
                    } catch (th: Throwable) {

                    }

                }
            }


        }

        override fun onWorShipError(s: String?) {
            if (s != null) {
                try {
                    RomanticConfessionMessageXiaomiDialog(context, false, s).show()
                } catch (th2: Throwable) {

                }
            }
        }
    }

    /**
     * Type 3 starts the countdown from over_second, type 2 queues a barrage, and type 1 plays
     * animations only when bg_circle_second is above 0. Other types and a null msgbody are
     * ignored.
     */
    fun handleConfessionMessage(linksConfessionBean: LongLinksConfessionBean) {
        linksConfessionBean.msgbody?.let {
            try {
                if (it.type != 3) {
                    if (it.type != 2) {
                        if (it.type == 1) {
                            it.bg_circle_second?.let { sec ->
                                if (sec.toLong() > 0L) {
                                    playFrameAnimations(sec.toLong())
                                    LogUtil.logDebugWithTag("Romantic", "bg_circle$sec")

                                }
                            }
                        }
                    } else {
                        LogUtil.logDebugWithTag("Romantic", it.headimage)
                        LogUtil.logDebugWithTag("Romantic", "Time:" + System.currentTimeMillis() / 1000)
                        // A null barrage makes the !! here or in addBarrage throw, and the catch
                        // below drops the message silently; the same holds for a type-3 message
                        // with no over_second.
                        addBarrage(it.barrage!!, it.headimage)

                    }
                } else {

                    LogUtil.logDebugWithTag("Romantic", "type3:" + it.over_second)
                    val sec = it.over_second!!

                    setupCountdown(sec.toLong())
                }
            } catch (th: Throwable) {
            }
        }
    }


    /**
     * The frame views are looked up only while still null, so repeated calls reuse them. After
     * release, rootView is null and both stay null, which makes the animation calls no-ops.
     */
    fun playFrameAnimations(second: Long) {
        if (upFrameImage == null) {
            upFrameImage = rootView?.findViewById<View>(R.id.fiv_up) as FrameGiftImageView?
        }
        if (downFrameImage == null) {
            downFrameImage = rootView?.findViewById<View>(R.id.fiv_down) as FrameGiftImageView?
        }
        upFrameImage?.loadUpAnimation()
        downFrameImage?.loadDownAnimation()
        scheduleStop(second)
    }

    fun scheduleStop(second: Long) {
        LogUtil.logDebugWithTag("Romantic", "time" + second.toString())
        if (released) return
        val handler = HttpClient.getInstance().getMainHandler()
        // Seconds are converted to milliseconds, so 5 becomes 5000 ms. Every call queues another
        // posting of fetchBgTask and does not replace one already waiting.
        handler.postDelayed(fetchBgTask, second * 1000)
    }

    /**
     * true shows the stop image and enables the view, false shows the wait image and disables it.
     * This does nothing until setupCountdown has looked up the view.
     */
    fun updateSendButton(enabled: Boolean) {
        val isEnabled: Boolean
        if (sendBlessingsView != null) {
            if (enabled) {
                sendBlessingsView!!.setImageResource(R.drawable.send_stop_blessings)
                isEnabled = true
            } else {
                sendBlessingsView!!.setImageResource(R.drawable.wait_first_blessings)
                isEnabled = false
            }
            sendBlessingsView!!.isEnabled = isEnabled
        }

    }

    // Collects barrages and posts the pending batch one second later.
    fun addBarrage(content: String?, headImg: String?) {
        val nowTime = System.currentTimeMillis() / 1000
        barrageList.add(BarrageBean("", headImg ?: "", content!!))
        LogUtil.logDebugWithTag("Romantic", "content:$content")
        // A flush is posted only when the current second is later than the last flush. For
        // example, with lastBarrageTime at 100, a barrage at second 100 gets no flush of its own
        // and waits in the list until a later call posts one.
        if (nowTime > lastBarrageTime) {
            val handler = HttpClient.getInstance().getMainHandler()
            handler.postDelayed(Runnable {
                var index = 0
                barrageList.forEach {
                    // index is the barrage's position within this batch and is passed through to
                    // postDanmaku.
                    danmakuManager?.postDanmaku(it.barrage, it.headimage, index, DanmakuType.ROMANTIC)
                    index++
                }
                // The list is replaced only after the whole batch is posted, so anything added
                // before this flush runs is sent with it.
                barrageList = ArrayList()
                lastBarrageTime = nowTime
            }, 1000)
        }
    }

    /**
     * Requests the room's barrage list and posts each entry with its position in the list. A null
     * list is ignored, and errors while posting are swallowed.
     */
    fun fetchBarrages() {


        ApiRequestManager.getInstance().getBarrageList(
            object : ManagerCallbacks.BarrageListCallback {
                override fun onBarrageList(message: MutableList<BarrageBean>?) {
                    try {
                        message ?: return
                        var index = 0
                        for (barrage in message) {
                            danmakuManager?.postDanmaku(barrage.barrage, barrage.headimage, index, DanmakuType.ROMANTIC)
                            index++
                        }
                    } catch (th: Throwable) {
                    }
                }
            }, roomId
        )

    }

    /**
     * The blessing click sends setBless and disables the button on any reply. The sugar click
     * binds a SugarCallback to the current context. After release the context is null, so a sugar
     * click does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivSendBlessings -> {
                LogUtil.logDebugWithTag(TAG, "？？？")
                this.roomInfo?.let {
                    ApiRequestManager.getInstance().setBless(
                        object : ManagerCallbacks.StringCallback {
                            override fun getData(data: String?) {
                                updateSendButton(false)
                            }
                        }, it.rid
                    )
                }
            }

            R.id.ivSugar -> {
                this.context?.let {
                    ApiRequestManager.getInstance().setWorShip(SugarCallback(it), roomId)
                }
            }
        }
    }

    /**
     * A positive bg_circle restarts the animations, which schedules the next check. Zero, a
     * negative value or onEmpty stops them and ends the loop. A null reply ends the loop without
     * stopping the animations.
     */
    fun fetchRoomBgCircle() {
        ApiRequestManager.getInstance().getRoomBg(
            object : ManagerCallbacks.RoomBgCallback {
                override fun onRoomBg(message: RoomBgBean?) {
                    message?.let {
                        try {
                            if (it.bg_circle > 0) {
                                playFrameAnimations(it.bg_circle)
                                LogUtil.logDebugWithTag("Romantic", "bg_circle" + it.bg_circle)
                            } else {
                                LogUtil.logDebugWithTag("Romantic", "bg_circle false")
                                stopAnimations()
                            }

                        } catch (th: Throwable) {
                        }
                    }

                }

                override fun onEmpty() {
                    stopAnimations()
                }
            }, roomId
        )
    }

    fun stopAnimations() {
        upFrameImage?.stop()
        downFrameImage?.stop()
    }

    /**
     * over_second starts the countdown, a positive bg_circle starts the animations, and is_bless
     * equal to 1 disables the send button, so is_bless 1 leads to updateSendButton(false).
     * setupCountdown runs first because it looks up the send button, and with over_second above 10
     * it enables the button before is_bless can override that state.
     */
    fun fetchConfessionInfo() {
        roomInfo?.let { roomInfo ->
            try {
                ApiRequestManager.getInstance().getWorShipInfo(
                    object : ManagerCallbacks.WorShipInfoCallback {
                        override fun onWorShipInfo(message: WorShipInfoBean?) {
                            message!!.let {
                                it.over_second?.let {
                                    setupCountdown(it.toLong())
                                }
                                it.bg_circle?.let { c ->
                                    if (c.toLong() > 0L) {
                                        playFrameAnimations(c.toLong())
                                    }
                                }

                                it.is_bless?.let {
                                    updateSendButton(it.toLong()!=1L)
                                }
                                LogUtil.logDebugWithTag("Romantic", "over_second")
                                LogUtil.logDebugWithTag("Romantic", "is_bless:${it.is_bless}")
                            }
                        }
                    }, roomInfo.rid
                )

            } catch (th: Throwable) {
            }
        }
    }

    /**
     * Works like fetchConfessionInfo and also reloads the barrage list. With force true, the
     * countdown and button state are refreshed but animations are not started from bg_circle.
     */
    fun refreshConfession(force: Boolean) {
        fetchBarrages()
        roomInfo?.let { roomInfo ->
            try {
                ApiRequestManager.getInstance().getWorShipInfo(
                    object : ManagerCallbacks.WorShipInfoCallback {
                        override fun onWorShipInfo(message: WorShipInfoBean?) {
                            message!!.let {
                                it.over_second?.let {
                                    setupCountdown(it.toLong())
                                }

                                if (!force) {
                                    it.bg_circle?.let { c ->
                                        if (c.toLong() > 0L) {
                                            playFrameAnimations(c.toLong())
                                        }
                                    }
                                }
                                it.is_bless?.let {
                                    updateSendButton(it.toLong()!=1L)
                                }
                                LogUtil.logDebugWithTag("Romantic", "over_second")
                                LogUtil.logDebugWithTag("Romantic", "is_bless:${it.is_bless}")
                            }
                        }
                    }, roomInfo.rid
                )

            } catch (th: Throwable) {
            }
        }
    }


    /**
     * Pending room-background checks are cancelled and no new ones are scheduled. Other delayed
     * tasks that are already posted are not cancelled. When they run later they find only null
     * view references.
     */
    fun release() {
        // Setting the flag before removing callbacks means a background reply still in flight
        // cannot queue another check through scheduleStop.
        released = true
        HttpClient.getInstance().getMainHandler().removeCallbacks(fetchBgTask)
        upFrameImage?.onRelease()
        upFrameImage = null
        downFrameImage?.onRelease()
        downFrameImage = null
        context = null
        rootView = null
        this.danmakuManager = null
        romanticGroup = null
        sendBlessingsView = null
        countDownView = null
        sugarView = null
    }

    // Above 10 seconds the blessing countdown runs; otherwise only the sugar button is shown until time is up.
    fun setupCountdown(secondTime: Long) {
        // The single null check guards the lookup of all four views and the attaching of both
        // click listeners, so these happen once per manager. After release, the lookup repeats
        // against a null rootView and yields nulls.
        if (countDownView == null) {
            countDownView = rootView?.findViewById<View>(R.id.tvBlessingsCutDown) as RatioCountDownTextView?
            sendBlessingsView = rootView?.findViewById<View>(R.id.ivSendBlessings) as ImageView?
            romanticGroup = rootView?.findViewById<View>(R.id.groupRomantic) as Group?
            sugarView = rootView?.findViewById<View>(R.id.ivSugar) as ImageView?
            sendBlessingsView?.setOnClickListener(this)
            sugarView?.setOnClickListener(this)
        }
        // With 25, the group becomes visible, sending is enabled and a 15 s countdown runs. With
        // 8, the group is hidden and the sugar button shows for 8 s, then hides.
        if (secondTime > 10L) {
            romanticGroup?.let {
                setVisibleOrGoneNullable(it, true)
            }
            updateSendButton(true)
            countDownView?.startCutDownEnd("s", secondTime - 10)
            // When the countdown ends, the group is hidden only if the countdown text is empty and
            // the group is still visible.
            countDownView?.timeOver = {
                countDownView?.let {
                    if (it.text?.length == 0) {
                        romanticGroup?.let {
                            if (it.getVisibility() == View.VISIBLE) {
                                romanticGroup?.let { view ->
                                    setVisibleOrGoneNullable(view, false)
                                }
                            }
                        }
                    }
                }
            }


            LogUtil.logDebugWithTag(TAG, "大于10")
        } else {
            romanticGroup?.let {
                setVisibleOrGoneNullable(it, false)
            }
            sugarView?.let { setVisibleOrGoneNullable(it, true) }
            LogUtil.logDebugWithTag(TAG, "不大于10")
            val handler = HttpClient.getInstance().getMainHandler()
            // The sugar button hides after the remaining seconds in milliseconds. This task is not
            // cancelled by release; after release it finds sugarView null and does nothing.
            handler.postDelayed(Runnable {
                sugarView?.let {
                    setVisibleOrGoneNullable(it, false)
                }
            }, secondTime * 1000)
        }
    }

    companion object {
        const val TAG = "Romantic"
    }
}
