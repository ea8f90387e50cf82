package com.lorrarel.main.common.pk.newpk.dialog

import android.content.Context
import com.lorrarel.main.bean.PKData
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager
import com.lorrarel.main.common.util.CommonUtils2

/**
 * Shown to the anchor who invited a friend to a PK: waits for the answer for [PKData.time]
 * seconds and lets the invitation be withdrawn.
 */
class SendLandlordInvitationDialog(context: Context, private var matchData: PKData) :
    PkInvitationDialogBase(context) {

    init {
        titleView.text = "PK邀请"
        negativeButton.text = "取消邀请"
        positiveButton.text = "知道了"
        negativeButton.setOnClickListener {
            if (CommonUtils2.isFastDoubleClick()) return@setOnClickListener
            cancelInvitation()
            dismiss()
        }
        positiveButton.setOnClickListener { dismiss() }
        setData(matchData)
    }

    /** Shows the invitation described by [matchData] and restarts the wait. */
    fun setData(matchData: PKData) {
        this.matchData = matchData
        startCountdown(matchData.time.toInt())
        if (matchData.time <= 0) onTick(0)
    }

    override fun onTick(secondsLeft: Int) {
        val name = matchData.dstNickname.ifEmpty { "对方" }
        messageView.text = if (secondsLeft > 0) "已向${name}发出PK邀请，等待对方回应（${secondsLeft}s）"
        else "已向${name}发出PK邀请，等待对方回应"
    }

    /** Withdraws the invitation; the server decides by [PKData.type] which PK kind it was. */
    private fun cancelInvitation() {
        PhizNewPkHttpManager.instance.cancelFriendMatch(
            SendLandlordInvitationDialog::class.java, mContext, matchData.type, matchData.dstUid
        )
    }
}
