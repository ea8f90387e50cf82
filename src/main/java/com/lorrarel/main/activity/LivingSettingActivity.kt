/*
 * Settings screen with two toggles stored in `AppPrefs`: one for the small live-playback window
 * inside the app, one for outside it. `initViews` draws each switch icon from its stored flag.
 * `initEvents` attaches click handlers that flip the flags. Turning a toggle on needs
 * `PermissionUtil.hasPermission`. Without the permission, `showApplyPermission` shows an
 * explanatory dialog, requests the permission, and runs the enable step only once the result
 * reports it granted. Turning a toggle off never checks the permission.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.lorrarel.main.R
import com.lorrarel.main.R.id as ViewIds
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.view.dialog.WindowUsergPlayApplyDialog
import floatwindow.PermissionCallback
import floatwindow.PermissionUtil

class LivingSettingActivity : BaseActivity() {

    override fun bindLayout() {
        setContentView(R.layout.activity_translucent_setting_living)

    }


    override fun initViews() {
        super.initViews()
        findViewById<RippleImageButton>(ViewIds.btHideLeft).setOnClickListener { finish() }
        //获取设置值
        findViewById<ImageView>(ViewIds.appInSwitch)?.setImageResource(if (!AppPrefs.getInstance().isBackLivePlay()) R.drawable.checkbox_normal_sex else R.drawable.checkbox_summer_pressed)
        // Icons map the stored flag the same way here and in the click handlers: false gives
        // `checkbox_normal_sex`, true gives `checkbox_summer_pressed`.
        findViewById<ImageView>(ViewIds.appOutSwitch)?.setImageResource(if (!AppPrefs.getInstance().getAppOutLivePlayStatus()) R.drawable.checkbox_normal_sex else R.drawable.checkbox_summer_pressed)
    }

    override fun initEvents() {
        super.initEvents()
        //给按钮添加事件
        findViewById<ImageView>(ViewIds.appInSwitch).setOnClickListener {
            // Enabling branch. The stored value is false here, so the setter's negation writes
            // true and the icon switches to the checked drawable.
            if (!AppPrefs.getInstance().isBackLivePlay()) {
                if (PermissionUtil.hasPermission(this@LivingSettingActivity)) {
                    AppPrefs.getInstance()
                        .setBackLivePlay(!AppPrefs.getInstance().isBackLivePlay())
                    findViewById<ImageView>(ViewIds.appInSwitch).setImageResource(R.drawable.checkbox_summer_pressed)
                    ToastUtils3.showShort("应用内小窗已开启")
                } else {
                    // The same enable steps, deferred. If the user cancels the dialog or the
                    // permission is refused, the flag and icon stay off.
                    showApplyPermission {
                        AppPrefs.getInstance()
                            .setBackLivePlay(!AppPrefs.getInstance().isBackLivePlay())
                        findViewById<ImageView>(ViewIds.appInSwitch).setImageResource(R.drawable.checkbox_summer_pressed)
                        ToastUtils3.showShort("应用内小窗已开启")
                    }
                }
            } else {
                // Disabling branch. Negating the stored true writes false, with no permission
                // check.
                AppPrefs.getInstance()
                    .setBackLivePlay(!AppPrefs.getInstance().isBackLivePlay())
                findViewById<ImageView>(ViewIds.appInSwitch).setImageResource(R.drawable.checkbox_normal_sex)
                ToastUtils3.showShort("应用内小窗已关闭")
            }
        }

        // Same flow as the in-app switch, but it reads and writes the out-of-app flag.
        findViewById<ImageView>(ViewIds.appOutSwitch).setOnClickListener {
            if (!AppPrefs.getInstance().getAppOutLivePlayStatus()) {
                if (PermissionUtil.hasPermission(this@LivingSettingActivity)) {
                    AppPrefs.getInstance()
                        .setAppOutLivePlayStatus(!AppPrefs.getInstance().getAppOutLivePlayStatus())
                    findViewById<ImageView>(ViewIds.appOutSwitch).setImageResource(R.drawable.checkbox_summer_pressed)
                    ToastUtils3.showShort("应用外小窗已开启")
                } else {
                    showApplyPermission {
                        AppPrefs.getInstance()
                            .setAppOutLivePlayStatus(!AppPrefs.getInstance().getAppOutLivePlayStatus())
                        findViewById<ImageView>(ViewIds.appOutSwitch).setImageResource(R.drawable.checkbox_summer_pressed)
                        ToastUtils3.showShort("应用外小窗已开启")
                    }
                }

            } else {
                AppPrefs.getInstance()
                    .setAppOutLivePlayStatus(!AppPrefs.getInstance().getAppOutLivePlayStatus())
                findViewById<ImageView>(ViewIds.appOutSwitch).setImageResource(R.drawable.checkbox_normal_sex)
                ToastUtils3.showShort("应用外小窗已关闭")
            }
        }
    }

    /**
     * `onSuccess` runs only after two gates: the dialog's confirm button (`isConfirm` true) and a
     * granted permission result. A cancel click does nothing. The request goes through
     * `supportFragmentManager`, tagged with `BaseLiveCommonFragment`'s simple name. `isFinishing`
     * is checked before requesting and again in the result, because the screen may start closing
     * between the two.
     */
    private fun showApplyPermission(onSuccess: () -> Unit) {
        val windowUsergPlayApplyDialog = WindowUsergPlayApplyDialog(this)
        windowUsergPlayApplyDialog.clickCallBack = { isConfirm ->
            if (isConfirm) {
                if (!isFinishing)
                    PermissionUtil.requestPermission(
                        BaseLiveCommonFragment::class.java.simpleName,
                        supportFragmentManager,
                        object : PermissionCallback {
                            override fun permissionResult(isOpen: Boolean) {
                                if (!isFinishing && isOpen) {
                                    onSuccess.invoke()
                                }
                            }

                        })

            }
        }
        windowUsergPlayApplyDialog.show()
    }

    companion object {
        /**
         * Starts the screen with no extras; all state comes from `AppPrefs`.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, LivingSettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
