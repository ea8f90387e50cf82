/*
 * Shows a centered dialog with cancel, confirm and a check toggle, and forces the window's system
 * UI flags to one fixed value. The flags are applied again whenever the navigation bar becomes
 * visible. Confirm uploads the checkbox state as 1 or 0, dismisses, finishes the hosting Activity
 * and resets the manager's shown flag. show and dismiss act only while the context is an Activity
 * that is neither finishing nor destroyed.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.manager.ExitLiveRoomLittleRecManager
import com.lorrarel.main.view.shape.RoundTextView

class ExitRecHackyTipsDialog(
    var mContext: Context,
) : BaseDialog(mContext) {
    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_exit_tips_debug_rec_room
    }

    override fun isCenter(): Boolean {
        return true
    }

    override fun setupListeners() {
        super.setupListeners()
        // 沉浸式全屏，隐藏状态栏和导航栏
        window?.decorView?.systemUiVisibility =
            3846
        // When the hide-navigation bit is found cleared, the same flag value is written back so
        // the bars are hidden again.
        window?.decorView?.setOnSystemUiVisibilityChangeListener(View.OnSystemUiVisibilityChangeListener { visibility: Int ->
            if (visibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION == 0) {
                window?.decorView?.systemUiVisibility =
                    3846
            }
        })
        findViewById<RoundTextView>(R.id.cancelIv)?.setOnClickListener {
            dismiss()
        }
        findViewById<com.lorrarel.main.view.shape.RoundTextView>(R.id.confirmIv)?.setOnClickListener {
            // The upload has to run before dismiss and finish, because it reads the check view's
            // current selected state.
            setCloseTipsUpload()
            dismiss()
             (mContext as? Activity)?.finish()
            // The shown flag is cleared only on confirm. Cancel leaves it unchanged.
            ExitLiveRoomLittleRecManager.getInstanceLazy().shown = false

        }
        findViewById<LinearLayout>(R.id.checkLayout)?.setOnClickListener{
             // Each tap flips the selected state and then sets the matching checked or unchecked
             // image.
             findViewById<ImageView>(R.id.checkIv)?.isSelected =
                 findViewById<ImageView>(R.id.checkIv)?.isSelected!!.not()
             findViewById<ImageView>(R.id.checkIv)?.setImageResource(if(findViewById<ImageView>(R.id.checkIv)?.isSelected == true)  R.drawable.ic_remid_exit_rec_room_check else  R.drawable.ic_exit_rec_room_uncheck_privacy)
           }
    }


    override fun dismiss() {
        if (mContext is Activity) {
            if (!(mContext as Activity).isFinishing) {
                if (!(mContext as Activity).isDestroyed) {
                    super.dismiss()
                }
            }
        }
    }

    override fun show() {
        if (mContext is Activity) {
            if (!(mContext as Activity).isFinishing) {
                if (!(mContext as Activity).isDestroyed)  super.show()

            }
        }
    }

    private fun setCloseTipsUpload() {
        // A selected check view sends 1. An unselected or missing view sends 0.
        KlevelHttpHelper.instance.uploadCloseTips(if(findViewById<ImageView>(R.id.checkIv)?.isSelected == true)  1 else  0)
    }
}
