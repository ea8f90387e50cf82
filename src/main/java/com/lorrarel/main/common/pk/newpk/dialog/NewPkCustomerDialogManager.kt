/*
 * Keeps one instance of each PK dialog and of the announce fragment for the whole process through
 * a lazily built singleton, so repeated show calls reuse the same object and only refresh its
 * data. Most show methods return early on a null context or a finishing or destroyed Activity,
 * create the dialog on first use, push the new data and show it. The Stopwatch drives the
 * random-match countdown written into the hint dialog, and the match and PK handlers reset it and
 * close dialogs. reset dismisses everything and drops every reference, so the next show builds
 * fresh dialogs with the Context it is given.
 */
package com.lorrarel.main.common.pk.newpk.dialog

import android.app.Activity
import android.content.Context
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.lorrarel.main.R
import com.lorrarel.main.bean.BlackInfo
import com.lorrarel.main.bean.ChatPkSocketMsgData
import com.lorrarel.main.bean.PKData
import com.lorrarel.main.common.pk.newpk.AnnounceLaunchPkFragment
import com.lorrarel.main.common.util.ToastUtil
import java.util.Locale
import unnamed.Stopwatch

class NewPkCustomerDialogManager {

    companion object {
        /**
         * This companion under the names Java callers reach it by.
         */
        @JvmField
        val companion = this

        fun getInstanceLazy(): NewPkCustomerDialogManager = instance

        const val TAG = "NewPkCustomerDialogManager"

        /**
         * Built once on first access under a lock, so callers that race on first use all get the
         * same manager; getInstanceLazy returns this same object.
         */
        val instance: NewPkCustomerDialogManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NewPkCustomerDialogManager()
        }
    }

    /**
     * Created on first use and kept for the manager's lifetime; startMatchCountdown and the
     * handlers below reset and reuse it rather than replacing it.
     */
    val simpleTimer: Stopwatch by lazy {
        Stopwatch()
    }

    /**
     * Each field is built on first show with the Context passed at that time and then reused. A
     * later show with another Context still shows the dialog built with the first one until reset
     * clears these fields.
     */
    private var announceFragment: AnnounceLaunchPkFragment? = null
    private var hintDialog: HintLaunchPkDialog? = null
    private var landlordInvitationDialog: SendLandlordInvitationDialog? = null
    private var receiveInvitationDialog: ReceiveInvitationSelectDialog? = null
    private var gridBanDialog: NewPkGridBanDialog? = null
    private var hangUpDialog: NewAndroidPkHangUpDialog? = null
    private var tipsDialog: ServiceqqNewPkTipsDialog? = null

    /**
     * Closes whatever has been created but keeps the fields, so the next show reuses the same
     * instances. dismissAllowingStateLoss lets the fragment close even after its host has saved
     * its state.
     */
    fun dismissAll() {
        announceFragment?.dismissAllowingStateLoss()
        hintDialog?.dismiss()
        landlordInvitationDialog?.dismiss()
        receiveInvitationDialog?.dismiss()
        gridBanDialog?.dismiss()
        hangUpDialog?.dismiss()
        tipsDialog?.dismiss()
    }

    fun dismissHangUpDialog() {
        if (hangUpDialog?.isShowing == true) {
            hangUpDialog?.dismiss()
        }
    }

    fun dismissAnnounceFragment() {
        // isAdded skips a fragment that was never shown or has already been removed.
        if (announceFragment != null && announceFragment?.isAdded == true) {
            announceFragment?.dismissAllowingStateLoss()
        }
    }

    fun dismissReceiveInvitationDialog() {
        receiveInvitationDialog?.dismiss()
    }

    fun dismissSendLandlordInvitationDialog() {
        landlordInvitationDialog?.dismiss()
    }

    fun reset() {
        // Dismissal comes before the references are dropped, so no dialog stays on screen with
        // nothing left to close it.
        dismissAll()
        simpleTimer?.reset()
        announceFragment = null
        hintDialog = null
        landlordInvitationDialog = null
        receiveInvitationDialog = null
        gridBanDialog = null
        hangUpDialog = null
        tipsDialog = null
    }

    fun showGridBanDialog(context: Context?, blackInfo: BlackInfo) {
        if (context == null) {
            return
        }
        // A finishing or destroyed Activity can no longer attach a dialog window, so the call is
        // ignored.
        if (context is Activity && (context.isDestroyed || context.isFinishing)) {
            return
        }
        if (gridBanDialog == null) {
            gridBanDialog = NewPkGridBanDialog(context, blackInfo)
        }
        // Runs even right after construction, so a reused dialog shows the latest BlackInfo and
        // not the one it was first built with.
        gridBanDialog?.setBlackInfo(blackInfo)
        gridBanDialog?.show()
    }

    fun showHangUpDialog(context: Context?, pkType: Int) {
        if (context == null) {
            return
        }
        if (context is Activity && (context.isDestroyed || context.isFinishing)) {
            return
        }
        if (hangUpDialog == null) {
            hangUpDialog = NewAndroidPkHangUpDialog(context, pkType)
        }
        // A reused dialog is given the new pkType here because the constructor only runs once.
        hangUpDialog?.pkType = pkType
        hangUpDialog?.show()
    }

    /**
     * Show AnnounceLaunchPkFragment
     */
    fun showAnnounceFragment(manager: FragmentManager?, roomId: String) {
        if (manager == null) {
            return
        }
        if (announceFragment == null) {
            announceFragment = AnnounceLaunchPkFragment.newInstance(roomId)
        }
        // Showing an already added DialogFragment would add it a second time, so a call made while
        // it is shown is ignored.
        if (announceFragment?.isAdded == true) {
            return
        }
        // The class's simple name is used as the fragment tag.
        announceFragment?.show(manager, AnnounceLaunchPkFragment::class.java.simpleName)
    }

    /**
     * Show HintLaunchPkDialog
     */
    fun showHintLaunchDialog(context: Context?, matchData: PKData) {
        if (context == null) {
            return
        }
        if (context is Activity && (context.isDestroyed || context.isFinishing)) {
            return
        }
        if (hintDialog == null) {
            hintDialog = HintLaunchPkDialog(context, matchData)
        }
        hintDialog?.setData(matchData)
        hintDialog?.show()
    }

    /**
     * Show SendLandlordInvitationDialog
     */
    fun showSendLandlordInvitationDialog(context: Context?, matchData: PKData) {
        if (context == null) {
            return
        }
        if (context is Activity && (context.isDestroyed || context.isFinishing)) {
            return
        }
        if (landlordInvitationDialog == null) {
            landlordInvitationDialog = SendLandlordInvitationDialog(context, matchData)
        }
        landlordInvitationDialog?.setData(matchData)
        landlordInvitationDialog?.show()
    }

    /**
     * Show ReceiveInvitationSelectDialog
     */
    fun showReceiveInvitationDialog(
        context: Context?,
        type: Int,
        msgData: ChatPkSocketMsgData
    ) {
        if (context == null) {
            return
        }
        if (context is Activity && (context.isDestroyed || context.isFinishing)) {
            return
        }
        if (receiveInvitationDialog == null) {
            receiveInvitationDialog = ReceiveInvitationSelectDialog(context, type, msgData)
        }
        receiveInvitationDialog?.setData(type, msgData)
        receiveInvitationDialog?.show()
    }

    /**
     * Show TipsDialog
     */
    fun showTipsDialog(
        context: Context?,
        tips: String,
        isNeedIKnow: Boolean = false
    ) {
        // With a null context on first use, let yields null, tipsDialog stays null and the setData
        // and show calls below do nothing.
        if (tipsDialog == null) {
            tipsDialog = context?.let {
                ServiceqqNewPkTipsDialog(
                    it,
                    it.getString(R.string.new_pk_dialog_title),
                    tips,
                    it.getString(R.string.dialog_i_know),
                    true,
                    isNeedIKnow
                )
            }
        }
        // Title and button text are read from the current context on every call; with a null
        // context they reach setData as null.
        tipsDialog?.setData(
            context?.getString(R.string.new_pk_dialog_title),
            tips,
            context?.getString(R.string.dialog_i_know),
            true,
            isNeedIKnow
        )
        tipsDialog?.show()
    }

    /**
     * start match count down
     */
    fun startMatchCountdown() {
        // Any earlier run is reset before the new listener is attached and the timer is started.
        simpleTimer?.reset()
        simpleTimer.setListener(object : Stopwatch.TickListener {
            override fun onTick(minutes: Int, seconds: Int) {
                // Writes only if the hint dialog exists and has a tvTime view. For example,
                // minutes 1 and seconds 7 display as 01:07.
                hintDialog?.findViewById<TextView>(R.id.tvTime)?.let {
                    val formattedTime = Locale.getDefault().let {
                        String.format(it, "%02d:%02d", minutes, seconds)
                    }
                    it.text = formattedTime
                }
                // give up the random match after five minutes
                if (minutes >= 5) {
                    // The timer is reset first, then the random match is cancelled on the hint
                    // dialog, a long toast is shown and the dialog closes.
                    simpleTimer.reset()
                    hintDialog?.cancelRandomMatch()
                    ToastUtil.showLongMessage("PK已取消！未找到实力相近的主播，请稍后再试吧～")
                    hintDialog?.dismiss()
                }
            }
        })
        simpleTimer?.start()
    }

    /** The random-match dialog, if one was shown. */
    val matchDialog: HintLaunchPkDialog?
        get() = hintDialog

    /** Set when the server reports that the PK was blocked; cleared by the next [onPkStarted]. */
    var pkBlocked = false

    /** Shows a plain message in the tips dialog; same as [showTipsDialog]. */
    fun showMessageDialog(context: Context?, message: String?, isNeedIKnow: Boolean) {
        // A null message becomes an empty string to meet the non-null tips parameter.
        showTipsDialog(context, message ?: "", isNeedIKnow)
    }

    /** Shows a PK invitation received over the socket; same as [showReceiveInvitationDialog]. */
    fun showSocketDialog(context: Context?, type: Int, msgData: ChatPkSocketMsgData?) {
        // A null payload is dropped and nothing is shown.
        if (msgData == null) return
        showReceiveInvitationDialog(context, type, msgData)
    }

    /** The match is over without a PK: the countdown stops and the match dialog closes. */
    fun closeMatch() {
        // Unlike reset, this keeps the hint dialog instance so it can be reused.
        simpleTimer.reset()
        hintDialog?.dismiss()
    }

    /** The other side turned the invitation down: the invitation and match dialogs close. */
    fun onPkRejected() {
        closeMatch()
        // Both invitation dialogs close, whichever side of the invitation this user was on.
        dismissSendLandlordInvitationDialog()
        dismissReceiveInvitationDialog()
    }

    /** The PK was blocked by the server. */
    fun onPkBlocked() {
        // Only records the state; no dialog is shown or closed here.
        pkBlocked = true
    }

    /** The PK began: the countdown stops and every PK dialog closes. */
    fun onPkStarted() {
        pkBlocked = false
        simpleTimer.reset()
        // dismissAll keeps the instances, so later shows reuse them.
        dismissAll()
    }

    /**
     * 请求房主好友团数据
     */
    fun requestFriendTeamInfo() {
        // Does nothing unless showAnnounceFragment has already created the fragment.
        announceFragment?.getFriendTeamInfo()
    }
}
