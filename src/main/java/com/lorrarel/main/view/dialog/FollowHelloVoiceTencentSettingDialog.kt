/*
 * Shows a dialog from a fixed layout and keeps the type and operation it was built with, while its
 * setup hooks just defer to the base dialog. Callers get it from the companion factory, and its
 * window goes to the screen bottom only while the live-room flag is set.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import com.lorrarel.main.R
import com.lorrarel.main.common.util.CommonUtils2
import com.tencent.qcloud.tim.uikit.PushLifecycleContants

class FollowHelloVoiceTencentSettingDialog(
    context: Context,
    var type: Int,
    var operation: Int
) :
    BaseDialog(context), View.OnClickListener {

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_voice_follow_hello_setting_lucky
    }

    override fun initView() {
        super.initView()
    }

    override fun initializeData() {
        super.initializeData()
    }

    override fun setupListeners() {
        super.setupListeners()
    }

    override fun onClick(view: View?) {
        if (CommonUtils2.isFastDoubleClick()) {
            when (view?.id) {

            }
        }
    }

    /**
     * The base setup runs first. Bottom gravity is then applied only for a non-null window inside
     * a live room, and otherwise placement is left as the base set it.
     */
    override fun onConfigureWindow(window: Window?) {
        super.onConfigureWindow(window)
        if (window != null && PushLifecycleContants.ISINLIVEROOM) {
            //设置对话框相对于屏幕的重力位置
            window.setGravity(Gravity.BOTTOM)
        }
    }

    companion object {
        /**
         * Yields null instead of a dialog when the context is null, so callers must check the
         * result.
         */
        fun create(context: Context?, type: Int, operation: Int): FollowHelloVoiceTencentSettingDialog? {
            return context?.let {
                FollowHelloVoiceTencentSettingDialog(
                        context,
                        type,
                        operation
                )
            }
        }
    }
}
