/*
 * Runs the pop-up dialogs of a live room. A queue of PopTask entries, filled by the server's pop
 * rules or by enqueuePopTask, is shown one dialog at a time, and each dialog's close callback
 * clears popShowing and pulls the next task. A task with a positive openDelayTime waits on a
 * DelayDeluxeTaskManager timer keyed by its popType, so cancelling by type stops it. initPopState
 * must run first in each room: it stores the Context dialogs are built from, resets per-visit
 * flags and requests the rules. Separately, getNextPopCode walks companion flags in a fixed
 * priority, and party click callbacks are drained one per runNextWebDialog call.
 */
package com.lorrarel.main.common.util

import analytics.EventTracker
import android.content.Context
import android.text.TextUtils
import com.lorrarel.main.bean.FirstRechargeRewardsInfo
import com.lorrarel.main.bean.GiftExhibitionBSocketBean
import com.lorrarel.main.bean.PopTask
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.wish.TypeExhibitionRewardsDialog
import com.lorrarel.main.manager.DelayDeluxeTaskManager
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.BottomFirstRechargeRewardDialog
import com.lorrarel.main.view.dialog.FirstAlphaRechargeDialog
import session.AppContext
import java.util.ArrayDeque
import java.util.LinkedList

/**
 * The companion hands out one lazily created instance; the queue and current dialog are instance
 * state, while the flags read by getNextPopCode live in the companion and are shared.
 */
class ValentineMBLiveDialogHelper {
    /**
     * Null until initPopState; while null, the firstCharge and firstRechargeRewards branches of
     * showPopDialog build and show nothing.
     */
    private var hostContext: Context? = null

    /**
     * Cleared by initPopState and counted by hasAnyPopPending.
     */
    var popBlocked = false
    /**
     * Set through the companion's setPopDialogShowing and cleared by initPopState.
     */
    var popBusy = false

    /**
     * True from a dialog's show() until its close callback or dismissPopDialog; while true,
     * enqueuePopTask (except with open delay -1) and requestLivePopRules only queue.
     */
    private var popShowing = false
    /**
     * Head is the next task; requestLivePopRules replaces the whole list.
     */
    private var popTaskQueue: LinkedList<PopTask>? = null
    /**
     * Set by showNextPopTask and cleared at the start of showPopDialog, so it stays non-null only
     * while a delayed task waits on its timer.
     */
    private var currentPopTask: PopTask? = null
    private var currentDialog: BaseDialog? = null

    fun addPartyClickCallback(callback: (() -> Unit)?) {
        if (partyClickQueue == null) {
            partyClickQueue = ArrayDeque()
        }
        LogUtil.logWarnWithTag("CelebrationParty", "addPartyClickList")
        // A null callback queues a no-op entry; runNextWebDialog consumes such an entry without
        // running anything.
        partyClickQueue?.addLast(callback ?: {})
    }

    /**
     * New-user eligibility overrides the level: eligible gives 10; otherwise level 1 gives 15,
     * level 0 gives 5 and any other level, such as 2, gives 30.
     */
    fun getPopDelayShort(): Int {
        return if (newUserPopEligible) 10 else when (popLevel) {
            1 -> 15
            0 -> 5
            else -> 30
        }
    }

    fun addPopTask(task: PopTask) = enqueuePopTask(task)

    /*
     * The pop delays in seconds, under the names the room screens read them by.
     */
    fun getDialogDelaySeconds(): Int = getPopDelayLong()

    fun getDialogIntervalSeconds(): Int = getPopDelayLong()

    fun getDialogRefreshDelaySeconds(): Int = getPopDelayLong()

    fun getRefreshDelaySeconds(): Int = getPopDelayLong()

    fun getIntervalSeconds(): Int = getPopDelayLong()

    /**
     * Eligible gives 10; otherwise level 2 gives 20, level 1 gives 10 and any other level, 0
     * included, gives 60, so level 0 is the shortest short delay but the longest long one.
     */
    fun getPopDelayLong(): Int {
        return if (newUserPopEligible) 10 else when (popLevel) {
            2 -> 20
            1 -> 10
            else -> 60
        }
    }

    /**
     * An empty or null queue leaves currentPopTask null and does nothing. A positive delay goes to
     * the timer; zero or a negative value, -1 included, shows at once.
     */
    private fun showNextPopTask() {
        currentPopTask = popTaskQueue?.pollFirst()
        if (currentPopTask != null) {
            if (currentPopTask!!.openDelayTime > 0) {
                scheduleDelayedPop(currentPopTask!!)
            }else{
                showPopDialog(currentPopTask!!)
            }
        }
    }

    /**
     * With queue [A, B], a delayed task C waiting and a new task D of another type, C's timer is
     * cancelled and the queue becomes [D, C, A, B]; if nothing is showing, D is pulled at once.
     */
    fun enqueuePopTask(task: PopTask) {
        if (popTaskQueue == null) {
            popTaskQueue = java.util.LinkedList()
        }
        // Only the last queued entry with the same popType is removed; earlier ones of that type
        // stay.
        val existingIndex = popTaskQueue?.indexOfLast { it.popType == task.popType } ?: -1
        if (existingIndex != -1) {
            popTaskQueue?.removeAt(existingIndex)
        }
        run {
            if(currentPopTask != null){
                // Cancelling the timer keeps the interrupted task from firing on its own as well
                // as being requeued.
                currentPopTask?.popType?.let { type ->
                    DelayDeluxeTaskManager.instance.cancelTask(type)
                }
                // the interrupted task goes back to the front of the queue
                if(currentPopTask?.popType != task.popType){
                    popTaskQueue?.addFirst(currentPopTask!!)
                }
            }
        }
        popTaskQueue?.addFirst(task)
        // an open delay of -1 shows the task even while another pop is showing
        if (!popShowing || task.openDelayTime == -1) {
            showNextPopTask()
        }
    }

    /**
     * The popType is the timer key, which is what lets enqueuePopTask and dismissPopDialog cancel
     * a waiting show.
     */
    private fun scheduleDelayedPop(task: PopTask) {
        DelayDeluxeTaskManager.instance.scheduleTask(task.popType, task.openDelayTime.toLong()) { showPopDialog(task) }
    }

    /**
     * Clearing currentPopTask first stops a later enqueue from requeueing a task already being
     * shown. Each branch chains its dialog's close callback to showNextPopTask. An unknown popType
     * shows nothing and leaves popShowing as it was, so the chain stops until the next enqueue or
     * restart.
     */
    fun showPopDialog(task: PopTask) {
        currentPopTask = null
        when (task.popType) {
            "firstCharge" -> {
                currentDialog = hostContext?.let { ctx ->
                    FirstAlphaRechargeDialog(
                        ctx,
                        RoomCache.getCurrentRoom()
                    ) {
                        popShowing = false
                        showNextPopTask()
                    }
                }
                // The dialog is shown only when one was built and is not already up, and
                // popShowing is set just before show().
                if (currentDialog != null && !currentDialog?.isShowing!!) {
                    popShowing = true
                    currentDialog?.show()
                }
            }

            "firstRechargeRewards" -> {
                currentDialog = hostContext?.let { ctx ->
                    BottomFirstRechargeRewardDialog(ctx, RoomCache.getCurrentRoom(), task.showData as FirstRechargeRewardsInfo) {
                        popShowing = false
                        showNextPopTask()
                    }
                }
                if (currentDialog != null && !currentDialog?.isShowing!!) {
                    popShowing = true
                    currentDialog?.show()
                }
            }

            "exhibitionRewards" -> {
                currentDialog = hostContext?.let { ctx ->
                    TypeExhibitionRewardsDialog(ctx, task.showData as GiftExhibitionBSocketBean) {
                        popShowing = false
                        showNextPopTask()
                    }
                }
                (currentDialog as TypeExhibitionRewardsDialog).setViewData(task.showData as GiftExhibitionBSocketBean)
                if (currentDialog != null && !currentDialog?.isShowing!!) {
                    popShowing = true
                    currentDialog?.show()
                }
            }
        }
    }

    /**
     * The request carries loginPopCount and is tagged with this class, so cancelCalls in
     * dismissPopDialog can drop it. A non-empty reply replaces the queue, discarding tasks already
     * in it; a null or empty reply changes nothing.
     */
    private fun requestLivePopRules() {
        KlevelHttpHelper.getInstance().getLivePopRuleConfig(ValentineMBLiveDialogHelper::class.java, loginPopCount) {
            if (it != null && it.isNotEmpty()) {
                popTaskQueue = LinkedList()
                popTaskQueue?.addAll(it)
                if (!popShowing) {
                    showNextPopTask()
                }
            }
        }
    }

    /**
     * Each call returns at most one code and marks that pop as shown, so repeated calls walk the
     * priority list. Teens mode or an isUpdateVersion of 0 always yields POP_CODE_0. Example after
     * initPopState, for a user with userOld5 1, isShowRecharge 0 and isShowGashapon 1: the first
     * call returns 8; the second skips seven-look, pack bag and recharge, reaches gashapon and
     * returns 4; the third returns 6 if rewardPopShown is false, otherwise 0.
     */
    fun getNextPopCode(): Int {
        if (!TeensAlarmHelper.isTeensModeSet() && AppPrefs.getInstance().isUpdateVersion != 0) {
            val user = AppContext.currentUser
            // With no current user the order is 10, then 8, then 4, then 0 on every later call.
            if (user == null) {
                if (!anonymousPopShown) {
                    anonymousPopShown = true
                    return POP_CODE_10
                }
                if (!userInfoPopShown) {
                    userInfoPopShown = true
                    return POP_CODE_8
                }
                if (!gashaponShown) {
                    gashaponShown = true
                    return POP_CODE_4
                }
                return POP_CODE_0
            }
            // From the fourth room entry on (loginPopCount above 3), a user with a non-empty
            // noble_badge other than "0" gets no pop.
            if (loginPopCount > 3 && !TextUtils.isEmpty(user.noble_badge) && !TextUtils.equals(user.noble_badge, "0")) {
                return POP_CODE_0
            }

            when {
                // These blocks only ever set flags to true, pre-marking pops as shown when the
                // user data makes them not apply, so the chain below skips them.
                user.seven_look == 0 || user.userOld5 == 1 -> sevenLookShown = true
            }

            when {
                user.isfpackBag == 0 || user.userOld5 == 1 -> firstPackBagShown = true
            }

            when {
                user.firstRechargeV1 == null || user.firstRechargeV1?.status == 0 || user.firstRechargeV1?.status == 4
                        || user.firstRechargeV1?.status == 3 || user.userOld5 == 1 -> firstRechargeDone = true
            }

            when {
                // When a pending recharge pop takes the recharge slot before it was shown,
                // deferredPopShown makes the next initPopState set rechargeShown back to false.
                rechargePopPending -> {
                    if (!rechargeShown) {
                        deferredPopShown = true
                    }
                    rechargeShown = true
                }
            }

            when {
                user.isShowRecharge == 0 -> rechargeShown = true
            }

            when {
                user.hasBuyOneAr != 0 || user.userOld5 == 1 -> boughtOneAr = true
            }

            when {
                user.isShowGashapon != 1 -> gashaponShown = true
            }

            // A one-shot code that outranks every other code for a logged-in user.
            if (pendingFinalPop) {
                pendingFinalPop = false
                return POP_CODE_12
            }
            if (!userInfoPopShown) {
                userInfoPopShown = true
                return POP_CODE_8
            }
            if (!sevenLookShown) {
                sevenLookShown = true
                return POP_CODE_7
            }
            if (!firstPackBagShown) {
                firstPackBagShown = true
                return POP_CODE_9
            }
            if (!initialPopPending) {
                initialPopPending = true
                return POP_CODE_11
            }
            if (!rechargeShown) {
                rechargeShown = true
                return POP_CODE_5
            }
            if (!boughtOneAr) {
                boughtOneAr = true
                return POP_CODE_3
            }
            if (!gashaponShown) {
                gashaponShown = true
                return POP_CODE_4
            }
            if (!rewardPopShown) {
                rewardPopShown = true
                return POP_CODE_6
            }
        }
        return POP_CODE_0
    }

    /**
     * Only reports the type to the server; it cancels no local timer or dialog.
     */
    fun cancelPopRequest(type: String) {
        KlevelHttpHelper.getInstance().reportLivePopType(ValentineMBLiveDialogHelper::class.java, type)
    }

    /**
     * Each call counts one more room entry in loginPopCount. rewardPopShown and rechargeShown are
     * reset only under their flags, while firstPackBagShown, anonymousPopShown and
     * initialPopPending are left as they are and carry across entries.
     */
    fun initPopState(context: Context) {
        hostContext = context
        loginPopCount++
        firstRechargeDone = false
        boughtOneAr = false
        gashaponShown = false
        specialRuleApplied = false
        liveRoomPopShown = false
        exhibitionPopShown = false
        dailyPopShown = false
        sendGiftPopShown = false
        firstChargePopShown = false
        rechargePopPending = false
        welcomePopShown = false
        sevenLookShown = false
        popCounter = 0
        rechargeReady = false
        userInfoPopShown = false
        if (firstRechargeReset) {
            rewardPopShown = false
            firstRechargeReset = false
        }
        if (deferredPopShown) {
            rechargeShown = false
            deferredPopShown = false
        }
        popBlocked = false
        popBusy = false
        pendingFinalPop = false
        // True only for a logged-in user whose registration info has new_user_flag set and either
        // hasSendGiftPop true or finishChatTask false; it sets both delay getters to 10.
        newUserPopEligible = AppContext.currentUser != null
                && AppContext.currentUser?.regNewUserInfo != null
                && AppContext.currentUser?.regNewUserInfo?.new_user_flag == true
                && (AppContext.currentUser?.regNewUserInfo?.hasSendGiftPop == true
                || AppContext.currentUser?.regNewUserInfo?.finishChatTask == false)
        // Runs after the reset, so the rules' reply starts from this visit's flags.
        requestLivePopRules()
    }

    /**
     * The code, 0 to 4, picks an event set and packBagType picks the event within it; any other
     * code or type reports nothing.
     */
    fun reportPackBagEvent(code: Int) {
        when (code) {
            0 -> when (AppContext.currentUser?.packBagType) {
                "pack_100_rechage" -> EventTracker.onEvent("999291")
                "pack_30_rechage" -> EventTracker.onEvent("999286")
                "pack_6_rechage" -> EventTracker.onEvent("999281")
            }
            1 -> when (AppContext.currentUser?.packBagType) {
                "pack_100_rechage" -> EventTracker.onEvent("999292")
                "pack_30_rechage" -> EventTracker.onEvent("999287")
                "pack_6_rechage" -> EventTracker.onEvent("999282")
                "pack_1_rechage" -> {}
            }
            2 -> when (AppContext.currentUser?.packBagType) {
                "pack_100_rechage" -> EventTracker.onEvent("999293")
                "pack_30_rechage" -> EventTracker.onEvent("999288")
                "pack_6_rechage" -> EventTracker.onEvent("999283")
            }
            3 -> when (AppContext.currentUser?.packBagType) {
                "pack_100_rechage" -> EventTracker.onEvent("999294")
                "pack_30_rechage" -> EventTracker.onEvent("999289")
                "pack_6_rechage" -> EventTracker.onEvent("999284")
                "pack_1_rechage" -> {}
            }
            4 -> when (AppContext.currentUser?.packBagType) {
                "pack_100_rechage" -> EventTracker.onEvent("999295")
                "pack_30_rechage" -> EventTracker.onEvent("999290")
                "pack_6_rechage" -> EventTracker.onEvent("999285")
            }
        }
    }

    /**
     * Cancels the tagged rule request and any waiting timer, then hides the dialog. The queue is
     * kept, so isStopped can report the waiting tasks and restart can resume them.
     */
    fun dismissPopDialog() {
        KlevelHttpHelper.getInstance().cancelCalls(ValentineMBLiveDialogHelper::class.java)
        currentPopTask?.popType?.let {
            DelayDeluxeTaskManager.instance.cancelTask(it)
        }

        popShowing = false
        if (currentDialog != null && currentDialog!!.isShowing) {
            currentDialog!!.dismiss()
        }
        currentDialog = null
    }

    /**
     * Runs one callback per call; while partyDialogBlocked is set, the head stays queued for a
     * later call.
     */
    fun runNextWebDialog() {
        LogUtil.logWarnWithTag("CelebrationParty", "showWebDialogNext")
        if (partyClickQueue != null && partyClickQueue!!.size > 0) {
            if(partyDialogBlocked){
                return
            }
            LogUtil.logWarnWithTag("CelebrationParty", "invoke")
            partyClickQueue?.pollFirst()?.invoke()
        }
    }

    /**
     * True when dismissPopDialog stopped the queue while tasks were still waiting in it.
     */
    fun isStopped(): Boolean = !popShowing && popTaskQueue?.isEmpty() == false

    /**
     * Shows the next waiting task after the queue was stopped.
     */
    fun restart() = showNextPopTask()

    // 弹窗展示是否正在进行中
    fun hasAnyPopPending(): Boolean {
        // popBlocked is instance state; every other flag here is in the companion.
        return specialRuleApplied
                || liveRoomPopShown
                || exhibitionPopShown
                || dailyPopShown
                || welcomePopShown
                || sendGiftPopShown
                || firstChargePopShown
                || rechargePopPending
                || popBlocked
                || dropDialogShowing
    }

    companion object {
        const val POP_CODE_2 = 2
        const val POP_CODE_3 = 3
        const val POP_CODE_4 = 4
        const val POP_CODE_5 = 5
        const val POP_CODE_6 = 6
        const val POP_CODE_7 = 7
        const val POP_CODE_8 = 8
        const val POP_CODE_9 = 9
        const val POP_CODE_10 = 10
        const val POP_CODE_11 = 11
        const val POP_CODE_12 = 12
        const val POP_CODE_0 = 0

        /**
         * With SYNCHRONIZED, the first caller from any thread creates the helper and every caller
         * gets that same one.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ValentineMBLiveDialogHelper()
        }

        fun getInstance() = instanceLazy.value

        /**
         * This companion and the helper under the names other callers reach them by.
         */
        @JvmField
        val COMPANION = this

        val instance: ValentineMBLiveDialogHelper
            /**
             * The JvmName gives Java callers a getter named instanceValue.
             */
            @JvmName("instanceValue") get() = getInstance()

        fun getDialogScheduler(): ValentineMBLiveDialogHelper = getInstance()

        var gameGuideShowing = false
        var gameGuideChecked = false

        fun getPartyBlocked(): Boolean = partyDialogBlocked

        fun setPartyBlocked(blocked: Boolean) {
            partyDialogBlocked = blocked
        }

        fun getWebDialogPending(): Boolean = webDialogShowing

        /**
         * Setting this to true makes getNextPopCode skip POP_CODE_4.
         */
        fun setNiuEggPopShown(shown: Boolean) {
            gashaponShown = shown
        }

        fun setPopSuppressed(suppressed: Boolean) {
            giftPopDisabled = suppressed
        }

        fun setPopDialogShowing(showing: Boolean) {
            getInstance().popBusy = showing
        }

        /**
         * Controls whether getNextPopCode still offers POP_CODE_8.
         */
        fun donValentineMBLiveRoomUserInfoPop(shown: Boolean) {
            userInfoPopShown = shown
        }

        var firstPackBagShown = false
        var firstRechargeDone = false
        var rechargeShown = false
        var boughtOneAr = false
        var gashaponShown = false
        var rewardPopShown = false
        var sevenLookShown = false
        var userInfoPopShown = false
        var deferredPopShown = false
        var firstRechargeReset = false
        var anonymousPopShown = false
        /**
         * Starts true and is not reset by initPopState, so POP_CODE_11 is returned only after
         * something sets it to false.
         */
        var initialPopPending = true
        var pendingFinalPop = false
        var popCounter = 0
        var rechargeReady = false
        var partyPopShown = false
        // selects the pop delay: 0, 1, 2 or any other level
        var popLevel = 0
        var specialRuleApplied = false
        var liveRoomPopShown = false
        var exhibitionPopShown = false
        var dailyPopShown = false
        var welcomePopShown = false
        var sendGiftPopShown = false
        var firstChargePopShown = false
        var rechargePopPending = false
        var dropDialogShowing = false
        var giftPopDisabled = false
        var partyDialogBlocked = false
        var partyClickQueue: ArrayDeque<(() -> Unit)?>? = null
        var partyPendingCallback: (() -> Unit)? = null
        var popWaiting = false
        var newUserPopEligible = false
        /**
         * Incremented by each initPopState, sent with the rule request and read by the noble-badge
         * rule.
         */
        var loginPopCount = 0
        var taskPending = false
        var webDialogShowing = false
        // the pop code held back while recharge is ready; the room replays it (message 113) once
        // no pop is showing
        var stoppedDialogType = 0
    }
}
