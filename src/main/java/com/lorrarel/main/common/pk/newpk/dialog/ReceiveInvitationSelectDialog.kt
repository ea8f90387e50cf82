package com.lorrarel.main.common.pk.newpk.dialog

import android.content.Context
import com.lorrarel.main.bean.ChatPkSocketMsgData
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager
import com.lorrarel.main.common.util.CommonUtils2

/**
 * Shown to an anchor who received a friend's PK invitation over the socket: accept or refuse.
 * Left unanswered, it closes after [WAIT_SECONDS] seconds without answering.
 */
class ReceiveInvitationSelectDialog(
    context: Context,
    private var type: Int,
    private var msgData: ChatPkSocketMsgData
) : PkInvitationDialogBase(context) {

    companion object {
        const val WAIT_SECONDS = 12
    }

    init {
        titleView.text = "PK邀请"
        negativeButton.text = "拒绝"
        positiveButton.text = "接受"
        negativeButton.setOnClickListener {
            if (CommonUtils2.isFastDoubleClick()) return@setOnClickListener
            PhizNewPkHttpManager.instance.refuseFriendInvite(
                ReceiveInvitationSelectDialog::class.java, mContext, msgData.pkType, msgData.srcUid, 0
            )
            dismiss()
        }
        positiveButton.setOnClickListener {
            if (CommonUtils2.isFastDoubleClick()) return@setOnClickListener
            PhizNewPkHttpManager.instance.acceptFriendInvite(
                ReceiveInvitationSelectDialog::class.java, mContext, msgData.pkType, msgData.srcUid
            )
            dismiss()
        }
        setData(type, msgData)
    }

    /** Shows the invitation in [msgData] ([type] is the socket message type) and restarts the wait. */
    fun setData(type: Int, msgData: ChatPkSocketMsgData) {
        this.type = type
        this.msgData = msgData
        startCountdown(WAIT_SECONDS)
    }

    override fun onTick(secondsLeft: Int) {
        val text = if (msgData.message.isNotEmpty()) msgData.message else "${msgData.srcNickname}邀请你进行PK"
        messageView.text = "$text（${secondsLeft}s）"
    }
}
