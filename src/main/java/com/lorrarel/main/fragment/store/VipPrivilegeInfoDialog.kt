/*
 * Shows one VIP privilege in a dialog with its name, background image and message. The message's
 * alignment and top margin are chosen after a short delay, depending on whether the text looks
 * like a numbered list. newInstance just calls the constructor, and initView overrides
 * BaseDialog's hook to bind the views and the confirm button.
 */
package com.lorrarel.main.fragment.store

import android.app.Activity
import android.content.Context
import android.view.Gravity

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.lorrarel.main.R
import com.lorrarel.main.bean.VipPrivilegeInfo
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.loadWithDefaultHeight
import com.lorrarel.main.view.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_vip_info_video_privilege.*

class VipPrivilegeInfoDialog(val mContext: Context, val privilegeInfo: VipPrivilegeInfo) : BaseDialog(mContext) {
    companion object {
        fun newInstance(context: Context, privilegeInfo: VipPrivilegeInfo): VipPrivilegeInfoDialog{
            return VipPrivilegeInfoDialog(context, privilegeInfo)
        }
    }

    override fun initView() {
        super.initView()
        vip_privilege_name.text = privilegeInfo.name
        // The same background is then loaded again through loadWithDefaultHeight, with a source
        // height of 233.
        Glide.with(context).load(privilegeInfo.background).into(vip_privilege_iv)

        this.vip_privilege_iv.loadWithDefaultHeight(privilegeInfo.background, sourceHeight = 233f)

        vip_privilege_content.text = privilegeInfo.message
        // Deferred by 100 ms, and the layout params are reassigned so the margin change takes
        // effect.
        vip_privilege_content.postDelayed({
            val layoutParams = vip_privilege_content.layoutParams as ConstraintLayout.LayoutParams
            // A message containing "2." is treated as a list, for example "1. A 2. B" becomes
            // left-aligned with a 14 dp margin; a null message or one without "2." is centered
            // with a 34 dp margin.
            if (privilegeInfo.message?.contains("2.") == true){
                vip_privilege_content.gravity = Gravity.LEFT
                layoutParams.topMargin = dpIntToPx(context, 14)
            } else {
                vip_privilege_content.gravity = Gravity.CENTER
                layoutParams.topMargin = dpIntToPx(context, 34)
            }
            vip_privilege_content.layoutParams = layoutParams
        },100)

        vip_privilege_sure.setOnClickListener {
            // The dialog is dismissed only when it was built with an Activity that is not
            // finishing; with any other context the button does nothing.
            if (mContext is Activity && !mContext.isFinishing) {
               this.dismiss()
            }
        }
    }

    override fun getLayoutResourceId(): Int {
       return R.layout.dialog_vip_info_video_privilege
    }

    override fun widthIsMathParent(): Boolean {
       return true
    }
}
