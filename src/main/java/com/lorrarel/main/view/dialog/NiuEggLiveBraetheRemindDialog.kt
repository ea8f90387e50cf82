/*
 * Shows a reminder dialog whose text link leads to the new-user egg dialog for signed-in users, or
 * to the login page otherwise. An image is visible only when isShowMore is true. Dismissal always
 * clears the live-dialog helper's popWaiting flag.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper
import session.GlobalState

class NiuEggLiveBraetheRemindDialog(val mContext: Context, val isShowMore: Boolean?) : BaseDialog(mContext) {

    override fun getLayoutResourceId(): Int {
      return R.layout.dialog_funcatch_niu_live_remind_egg

    }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.moreDialog).setVisibility(if (isShowMore == true) View.VISIBLE else View.GONE)
        findViewById<TextView>(R.id.tv_niu_egg_niu).setOnClickListener {
            // Without a current user, the login page opens only when the context is an Activity;
            // otherwise the tap just dismisses.
            if (GlobalState.currentUser != null) {
                val niEggDialog = FlyingNewUserEggDialog(mContext)
                niEggDialog.show()
            } else {
                if (mContext is Activity){
                    CommonUtil.openLoginPageAt(mContext as Activity, 12, 1)
                }
            }
            // Runs in both branches, so this dialog always closes after a tap on the link.
            dismiss()
        }
        findViewById<ImageView>(R.id.live_close_iv).setOnClickListener { dismiss() }
    }

    companion object {
        fun create(context: Context, isShowMore: Boolean?): NiuEggLiveBraetheRemindDialog {
            return NiuEggLiveBraetheRemindDialog(context, isShowMore)
        }
    }


    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
        // Resetting this in onDismiss covers every way the dialog closes: the link, the close icon
        // or a cancel.
        ValentineMBLiveDialogHelper.popWaiting = false
    }
}
