/*
 * Lets the user switch the stealth state from a toggle whose starting position comes from
 * AppContext.currentUser.stealthState. A tap passes a fast-double-click guard and an event log,
 * then stealthStateChange reads the toggle's currentStatus and either sends an on/off request
 * through ShopHttpHelper.setUserStatus, forces the toggle off, or opens a stealth-card purchase
 * dialog. A server reply sets the toggle to the outcome and refreshes the user info. buyDialog
 * keeps the open purchase dialog so that a configuration change can rebuild it.
 */
package com.lorrarel.main.activity

import android.content.res.Configuration
import com.lorrarel.main.R
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.fragment.store.StoreBuyDialog
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.view.PersonCenterToggleWorkaroundImageView
import analytics.EventTracker
import session.AppContext
import statusbar.StatusBarUtil

class StealthSettingActivity : BaseActivity() {

    /**
     * Set by showBuyBeauty; onConfigurationChanged clears it and builds it again.
     */
    var buyDialog: StoreBuyDialog? = null

    override fun bindLayout() {
        setContentView(R.layout.activity_stealth_person_setting)
    }

    override fun initEvents() {
        super.initEvents()
        findViewById<RippleImageButton>(R.id.left_btn_finish).setOnClickListener { finish() }
        findViewById<PersonCenterToggleWorkaroundImageView>(R.id.mytogglebutton).setOnClickListener {
            if (CommonUtils2.isFastDoubleClick()) return@setOnClickListener
            EventTracker.onEvent("999020")
            stealthStateChange(findViewById<PersonCenterToggleWorkaroundImageView>(R.id.mytogglebutton).currentStatus)
        }
    }

    override fun initViews() {
        super.initViews()
        StatusBarUtil.applyStatusBar(this)
        // The toggle starts on only when stealthState is 1; any other value or a missing user
        // starts it off.
        if (AppContext.currentUser?.stealthState == 1) findViewById<PersonCenterToggleWorkaroundImageView>(R.id.mytogglebutton).setGiftStatus(true)else findViewById<PersonCenterToggleWorkaroundImageView>(R.id.mytogglebutton).setGiftStatus(false)
    }

    /**
     * 监听屏幕变化
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A showing dialog is dismissed and rebuilt through a fresh card-list request, so it is
        // laid out for the new configuration.
        if (buyDialog != null && buyDialog!!.isShowing) {
            buyDialog!!.dismiss()
            buyDialog = null
            showBuyBeauty()
        }
    }

    fun stealthStateChange(status: Boolean) {
        AppContext.currentUser ?: return
        // State 1 with status true sends type 0; state 1 with status false does nothing.
        if (AppContext.currentUser?.stealthState == 1) {
            if (status) {
                optStealCard(0)
            }
        } else if (AppContext.currentUser?.stealthState == 2) {
            if (status) {
                findViewById<PersonCenterToggleWorkaroundImageView>(R.id.mytogglebutton).setGiftStatus(
                    false
                )
            } else {
                optStealCard(1)
            }
        } else {
            // Any other state never sends a request: status false opens the purchase dialog,
            // status true forces the toggle off.
            if (status) {
                findViewById<PersonCenterToggleWorkaroundImageView>(R.id.mytogglebutton).setGiftStatus(
                    false
                )
            } else {
                showBuyBeauty()
            }
        }
    }

    /**
     * 隐身卡开关卡
     */
    private fun optStealCard(type: Int) {
        ShopHttpHelper.setUserStatus(type, {
            // Type 0 leaves the toggle off on code 200 and turns it back on for any other code;
            // type 1 is the mirror, and both refresh the user info.
            if (type == 0) {
                if (it.code == 200) {
                    ToastUtil.showLongToast("隐身状态已关闭")
                    findViewById<PersonCenterToggleWorkaroundImageView>(R.id.mytogglebutton).setGiftStatus(false)
                } else {
                    findViewById<PersonCenterToggleWorkaroundImageView>(R.id.mytogglebutton).setGiftStatus(true)
                }
            } else {
                if (it.code == 200) {
                    ToastUtil.showLongToast("隐身状态已开启")
                    findViewById<PersonCenterToggleWorkaroundImageView>(R.id.mytogglebutton).setGiftStatus(true)
                } else {
                    findViewById<PersonCenterToggleWorkaroundImageView>(R.id.mytogglebutton).setGiftStatus(false)
                }
            }
            ApiRequestManager.getInstance().refreshUserInfo()
        }, { _, _ ->
            if (type == 0) {
                findViewById<PersonCenterToggleWorkaroundImageView>(R.id.mytogglebutton).setGiftStatus(true)
            } else {
                findViewById<PersonCenterToggleWorkaroundImageView>(R.id.mytogglebutton).setGiftStatus(false)
            }
        })
    }

    private fun showBuyBeauty() {
        if (isFinishing) return
        ShopHttpHelper.getStealthCardList({
            // A null or empty card list shows nothing; otherwise only the first card is offered.
            if (it == null || it.isEmpty()) {
                return@getStealthCardList
            }
            try {
                buyDialog = StoreBuyDialog.newPropsDialog(this, it[0], true)
                buyDialog?.show()
                // A finished purchase refreshes the user info and turns the toggle on without
                // calling setUserStatus.
                buyDialog?.buySucceed = {
                    ApiRequestManager.getInstance().refreshUserInfo()
                    findViewById<PersonCenterToggleWorkaroundImageView>(R.id.mytogglebutton).setGiftStatus(
                        true
                    )
                }
            } catch (e: Exception) {
            }
        }, null)
    }
}
