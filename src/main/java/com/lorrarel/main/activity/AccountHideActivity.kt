/*
 * Shows an account privacy and visibility settings screen, loads its server-backed settings once,
 * and saves them when the user leaves. initializeData fetches the settings, and setData copies
 * them into working fields plus an ...Original or ..._line snapshot. Click listeners wired in
 * initViews change only the working fields, and the back path (onClickBack, then submit) posts
 * them only if any differ from the snapshot. Several other switches are written to AppPrefs per
 * user id as soon as they are tapped, and some of them are also reported through setAppUserConfig.
 * The enter-room address flag is kept apart in addressStatus and addressStatusOrigin and sent by
 * submitAddressStatus after the main save.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorrarel.main.R
import com.lorrarel.main.adapter.PermissionSettingAdapter
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.AccountHideData
import com.lorrarel.main.bean.AccountHideResponse
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.SpendingLimitOptionBean
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.AppPreferences
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.recycler.InputNSBaseRecyclerView
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.view.dialog.AccountHideBottomQueryDialog
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.CommonConfirmHostCancelDialog
import com.lorrarel.main.view.dialog.FunPlaySelectorGameDialog
import com.lorrarel.main.view.dialog.GiftResDownDiscoveryDialog
import com.lorrarel.main.view.dialog.LiveCommonStealthDialog
import com.lorrarel.main.view.dialog.MoneyPickerDialog
import com.lorrarel.main.view.dialog.SpendingLimitFunImplInfoDialog
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundConstraintLayout

import com.tencent.qcloud.tim.uikit.utils.BroadcastParseUtils
import com.umeng.commonsdk.UMConfigure

import events.EventBus
import kotlinx.android.synthetic.main.activity_hide_accounty_modifypwd.*
import app.permission.PermissionHelper
import session.AppContext

/**
 * Every server-backed int flag uses 1 for on and 0 for off. Each has a snapshot taken in setData,
 * and submit compares the flag with its snapshot to decide whether a request is needed.
 */
class AccountHideActivity : BaseActivity() {
    /**
     * Changed only by the containerLabel listener, after the user confirms a dialog.
     */
    private var atRoom = 0

    /**
     * The snapshots stay 0 until setData runs. If the load fails, working values and snapshots
     * both start at 0, so submit posts only if the user changes something.
     */
    private var atRoomOriginal = 0
    /**
     * Sent as forbid_system_im_new_user, so its icon is inverted: 1 shows the unchecked image and
     * 0 the checked one.
     */
    private var auto_sayhi = 0
    private var auto_sayhiOriginal = 0
    /**
     * A new dialog is built on each click on a granted permission; onDestroy dismisses and clears
     * it.
     */
    var closePermissionDialog: LiveCommonStealthDialog? = null
    /**
     * Built on first use and reused for later clicks.
     */
    var funPlayGameDialog: FunPlaySelectorGameDialog? = null
    /**
     * A new dialog is built on each tap of the withdraw row; onDestroy dismisses and clears it.
     */
    var liveCommonDialog: LiveCommonStealthDialog? = null
    var mAdapter: PermissionSettingAdapter? = null
    private var notFollowStauts = false
    /**
     * This is the index picked in MoneyPickerDialog; it stays 0 unless the picker is used. The
     * picked amount itself, remind_sendgift_money, is what gets sent.
     */
    private var remind_sendgift_money_position = 0
    /**
     * Set to 1 only after a money amount is picked. Turning it off sets 0 but keeps the last
     * amount text.
     */
    private var remind_sendgift_status = 0
    /**
     * Snapshot of the server's status, compared with remind_sendgift_status in submit.
     */
    private var remind_sendgift_status_line = 0
    /**
     * Toggled by hideLiaoLiaoLayout and sent as show_liaoliao.
     */
    private var showLiaoLiaoList = 0
    private var showLiaoLiaoListOriginal = 0
    /**
     * 1 shows the online label and 0 the stealth label; sent as show_online.
     */
    private var showOnLine = 0
    private var showOnLineOriginal = 0
    /**
     * Amount text from the server or the picker, shown in set_money and sent unchanged.
     */
    private var remind_sendgift_money = ""
    /**
     * Snapshot of the server's amount, compared by text in submit.
     */
    private var remind_sendgift_money_line = ""
    /**
     * Value read from AppPrefs in initViews. If personalizedRecommendationStatus differs from it
     * on leaving, onClickBack restarts the activity stack.
     */
    private var initPersonalizedRecommendationStatus = true
    private var personalizedRecommendationStatus = true
    /**
     * True shows the checked icon and disables the state text; read per uid from AppPrefs.
     */
    private var gift_res_download_prompt = true
    /**
     * Value 1 selects the first of the two label texts and any other value the second; replaced by
     * the result of the state dialog.
     */
    private var gift_res_download_state = 1
    /**
     * Set on a permission click so onRestart knows to refresh the list after the user returns from
     * system settings; -1 means no pending refresh.
     */
    private var itemClickPosition = -1
    /**
     * Mirrors AppPrefs.isFunPlayGame and is written back on every change.
     */
    private var canShowFunPlayGame = true
    /**
     * Nullable because it holds a preference value. setReferEnterRoomView and submitAddressStatus
     * unwrap it with !!, so it must be non-null by then.
     */
    private var addressStatus: Boolean? = null
    /**
     * Construction-time snapshot that submitAddressStatus compares against. Nothing later
     * reassigns it.
     */
    private var addressStatusOrigin: Boolean? = null

    /**
     * Runs when the object is constructed, before any view exists, so the snapshot reflects the
     * preference at that moment.
     */
    init {
        addressStatus = AppPreferences.getInstance().liveEnterRoomAddressStatus
        addressStatusOrigin = addressStatus
    }

    /**
     * Fills rv_permission from PermissionHelper's list and wires the privacy agreement link. The
     * same permissionInfos list is used by the adapter and by the click handler, so positions line
     * up.
     */
    private fun initPrivacyData() {
        val permissionInfos = PermissionHelper.getInstance().permissionInfos
        mAdapter = PermissionSettingAdapter(
            permissionInfos,
            this
        )
        (rv_permission as RecyclerView).layoutManager = LinearLayoutManager(this)
        (rv_permission as RecyclerView).adapter = mAdapter
        // Refreshes the list right after the adapter is set.
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
        (rv_permission as InputNSBaseRecyclerView).setOnItemClickLinstener(object :
            InputNSBaseRecyclerView.OnItemClickListener {
            override fun onClick(position: Int, view: View?) {
                // Clicks delivered while the activity is finishing are ignored, so no dialog is
                // shown on a closing window.
                if (isFinishing()) {
                    return
                }
                itemClickPosition = position
                val permissionInfo = permissionInfos[position]
                // A granted permission first gets a confirmation dialog before opening the system
                // permission menu. A permission not yet granted goes straight to the menu.
                if (PermissionHelper.getInstance().isPermissionGranted(
                        this@AccountHideActivity,
                        permissionInfo.permission
                    )
                ) {
                    closePermissionDialog =
                        LiveCommonStealthDialog(this@AccountHideActivity)
                    if (closePermissionDialog != null) {
                        closePermissionDialog!!.setButtonClickListener(object :
                            BaseDialog.OnClickCallback {
                            override fun onClickType(clickType: Int) {
                                // Only click type 2 opens the permission menu; any other type does
                                // nothing here.
                                if (clickType == 2) {
                                    PermissionHelper.getInstance()
                                        .jumpToPermissionMenu(this@AccountHideActivity)
                                }
                            }
                        })
                    }
                    if (closePermissionDialog != null) closePermissionDialog!!.show()
                    // The dialog's text and button labels are applied after show().
                    if (closePermissionDialog != null) closePermissionDialog!!.setCommonStyle2(
                        "关闭该权限可能导致乐聊无法正常使用，确认关闭吗",
                        "确认", "取消"
                    )
                } else {
                    PermissionHelper.getInstance()
                        .jumpToPermissionMenu(this@AccountHideActivity)
                }
            }
        })
        // Opens the agreement page, with its domain passed through ConfigManager.replaceWebDomain
        // first.
        tv_see_privacy_agreement.setOnClickListener {
            PrivacyWebActivity.start(
                this@AccountHideActivity,
                "用户协议与隐私政策",
                ConfigManager.getInstance()
                    .replaceWebDomain("https://www.app.example/activity/agreement")
            )
        }
    }

    /**
     * Sets up the enter-room address checkbox. The row is shown only for a logged-in user. The box
     * is filled from addressStatus before the listener is attached, so the initial fill does not
     * go through the listener.
     */
    private fun initPrivacyView() {
        if (AppContext.currentUser == null) {
            setVisibleOrGoneNullable(layout_enter_room_address, false)
        } else {
            setVisibleOrGoneNullable(layout_enter_room_address, true)
        }
        setReferEnterRoomView()
        // The callback ignores its Int and rereads the preference, then refreshes the checkbox.
        ApiRequestManager.getInstance()
            .getStealthSetting(object : ManagerCallbacks.IntCountCallback {
                override fun getData(data: Int) {
                    if (isFinishing()) return
                    // Only addressStatus is updated here, not addressStatusOrigin. If this value
                    // differs from the construction-time one, submitAddressStatus will send it on
                    // leaving.
                    addressStatus = AppPreferences.getInstance().liveEnterRoomAddressStatus
                    setReferEnterRoomView()
                }
            })
        if (cb_live_enter_room_addres != null) {
            // Copies isChecked into the field. setReferEnterRoomView then assigns the
            // value the box already has, and CompoundButton fires no listener when the value is
            // unchanged, so this does not loop.
            cb_live_enter_room_addres.setOnCheckedChangeListener({ _, isChecked ->
                addressStatus = isChecked
                setReferEnterRoomView()
            })
        }
    }

    /**
     * Shared by the back button and system back. submit() may finish the activity only later, from
     * a network callback. If personalized recommendation was changed, every activity except
     * MainTabActivity is closed at once and an event carrying the new value under isChecked is
     * posted.
     */
    private fun onClickBack() {
        submit()
        if (personalizedRecommendationStatus != initPersonalizedRecommendationStatus) {
            NineShowApplication.getInstance().killActivitiesExcept(MainTabActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean(
                "isChecked",
                personalizedRecommendationStatus
            )
            EventBus.getInstance()
                .post("action_setting_personal_recommend_refresh", bundle)
        }
    }

    /**
     * Applies loaded settings to the fields and views and takes the snapshots used by submit. It
     * runs only from the successful load in initializeData.
     */
    private fun setData(data: AccountHideData) {
        showLiaoLiaoList = data.show_liaoliao
        atRoom = data.at_room
        showOnLine = data.show_online
        remind_sendgift_status = data.remind_sendgift_status
        remind_sendgift_money = data.remind_sendgift_money
        // The spending-limit snapshots live in the ..._line fields rather than ...Original.
        remind_sendgift_status_line = data.remind_sendgift_status
        remind_sendgift_money_line = data.remind_sendgift_money
        auto_sayhi = data.forbid_system_im_new_user
        showLiaoLiaoListOriginal = showLiaoLiaoList
        atRoomOriginal = atRoom
        auto_sayhiOriginal = auto_sayhi
        showOnLineOriginal = showOnLine

        // remind_sendgift_show is not stored; it only shows or hides both spending-limit rows.
        if (data.remind_sendgift_show == 1) {
            ll_spending_limit_dsc.visibility = View.VISIBLE
            ll_spending_limit.visibility = View.VISIBLE
        } else {
            ll_spending_limit_dsc.visibility = View.GONE
            ll_spending_limit.visibility = View.GONE
        }

        if (showLiaoLiaoList == 1) {
            isShowLiaoLiaoIv.setImageResource(R.drawable.checkbox_summer_pressed)
        } else {
            isShowLiaoLiaoIv.setImageResource(R.drawable.checkbox_normal_sex)
        }
        if (atRoom == 1) {
            ivLabelSwitch.setImageResource(R.drawable.checkbox_summer_pressed)
        } else {
            ivLabelSwitch.setImageResource(R.drawable.checkbox_normal_sex)
        }
        val user: UserBase? = AppContext.currentUser
        // The say-hi row is shown only when a user is logged in and is_anchor equals 1.
        if (user == null || user == null || user.is_anchor != 1) {
            containerSayHi.visibility = View.GONE
        } else {
            containerSayHi.visibility = View.VISIBLE
            if (auto_sayhi == 1) {
                ivSayHiSwitch.setImageResource(R.drawable.checkbox_normal_sex)
            } else {
                ivSayHiSwitch.setImageResource(R.drawable.checkbox_summer_pressed)
            }
        }
        if (showOnLine == 1) {
            tvHideStatus.text = "在线"
        } else {
            tvHideStatus.text = "隐身"
        }
        // The amount text is written to set_money only when the limit is on; otherwise the tip is
        // shown instead.
        if (remind_sendgift_status == 1) {
            cb_spending_limit.setImageResource(R.drawable.checkbox_summer_pressed)
            dsc_tip.visibility = View.GONE
            setDscGroup.visibility = View.VISIBLE
            set_money.text = remind_sendgift_money
        } else {
            cb_spending_limit.setImageResource(R.drawable.checkbox_normal_sex)
            dsc_tip.visibility = View.VISIBLE
            setDscGroup.visibility = View.GONE
        }
    }

    /**
     * Pushes addressStatus into the checkbox and logs it. When it runs from the checkbox listener,
     * the value equals the box's own state.
     */
    private fun setReferEnterRoomView() {
        LogUtil.logDebugWithTag("accountHide : ", addressStatus.toString())
        if (cb_live_enter_room_addres != null) cb_live_enter_room_addres.isChecked =
            addressStatus!!
    }

    /**
     * Saves the six server-backed settings on leaving. In every branch it calls
     * submitAddressStatus and finish, so the screen closes whether or not a request is made.
     */
    private fun submit() {
        LogUtil.logDebug("room : " + atRoom + "  , online : " + showOnLine)
        // The money is compared and sent as its display text.
        if (atRoom == atRoomOriginal && showOnLine == showOnLineOriginal
            && showLiaoLiaoList == showLiaoLiaoListOriginal
            && auto_sayhi == auto_sayhiOriginal
            && remind_sendgift_status == remind_sendgift_status_line
            && TextUtils.equals(remind_sendgift_money, remind_sendgift_money_line)
        ) {
            // Nothing changed, so no request is sent, and the screen closes at once.
            submitAddressStatus()
            finish()
            return
        }
        // When anything changed, all six values are sent together, not only the changed ones.
        val params = NSRequestParams()
        params.put("at_room", atRoom)
        params.put("show_online", showOnLine)
        params.put("show_liaoliao", showLiaoLiaoList)
        params.put("remind_sendgift_status", remind_sendgift_status)
        params.put("remind_sendgift_money", remind_sendgift_money)
        params.put("forbid_system_im_new_user", auto_sayhi)
        HttpClient.getInstance().postParams(
            "https://api.app.example/ucenter/userSetting/setStealthSetting",
            params,
            object :
                JsonHttpResponseHandler<AccountHideResponse?>() {
                // A failed request still closes the screen, and no message is shown.
                override fun onFailure(statusCode: Int, responseString: String?) {
                    submitAddressStatus()
                    finish()
                }

                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    baseResultInfo: AccountHideResponse?
                ) {
                    // A non-200 result shows the server message, then the screen closes as on
                    // success.
                    if (statusCode != 200) {
                        ToastUtil.showLongToast(msg ?: "")
                    }
                    submitAddressStatus()
                    finish()
                }
            })
    }

    /**
     * Inflates the layout whose synthetic view properties every other method reads.
     */
    override fun bindLayout() {
        setContentView(R.layout.activity_hide_accounty_modifypwd)
    }

    /**
     * Wires every control on the screen. When no user is logged in, the server-backed rows are
     * hidden, though their listeners are still attached.
     */
    @Throws(IllegalAccessException::class, InstantiationException::class)
    override fun initViews() {
        super.initViews()
        if (AppContext.currentUser == null) {
            ll_hide.visibility = View.GONE
            ll_user_hide.visibility = View.GONE
            layout_enter_room_address.visibility = View.GONE
            ll_spending_limit.visibility = View.GONE
            ll_spending_limit_dsc.visibility = View.GONE
            tv_near_live.visibility = View.GONE
            ll_near_live.visibility = View.GONE
        }
        // Same path as system back, so both save the settings.
        btHideLeft.setOnClickListener { onClickBack() }
        // Captured once. Its uid, or 0L when nobody is logged in, is the key for every per-user
        // AppPrefs value below.
        val info: UserBase? = AppContext.currentUser
        // Changes only the working value; the change is sent by submit.
        hideLiaoLiaoLayout.setOnClickListener {
            if (showLiaoLiaoList == 0) {
                showLiaoLiaoList = 1
                isShowLiaoLiaoIv.setImageResource(R.drawable.checkbox_summer_pressed)
            } else {
                showLiaoLiaoList = 0
                isShowLiaoLiaoIv.setImageResource(R.drawable.checkbox_normal_sex)
            }
        }
        gift_res_download_prompt =
            AppPrefs.getInstance().isGiftResDownloaded(info?.uid ?: 0L)
        gift_res_download_state =
            AppPrefs.getInstance().getGiftResDownloadSetting(info?.uid ?: 0L)
        if (gift_res_download_prompt) {
            giftResDownloadIv?.setImageResource(R.drawable.checkbox_summer_pressed)
            giftResDownloadTv?.text = "设置礼物消费提醒特效"
            giftResDownloadTv?.isEnabled = false
        } else {
            giftResDownloadTv?.isEnabled = true
            giftResDownloadIv?.setImageResource(R.drawable.checkbox_normal_sex)
            if (gift_res_download_state == 1) {
                giftResDownloadTv?.text = "等待特效"
            } else {
                giftResDownloadTv?.text = "不等待特效，直接送出"
            }
        }
        // Each tap flips the flag and stores it in AppPrefs immediately. Switching it off also
        // opens the state dialog so a state can be picked.
        giftResDownloadIv?.setOnClickListener {
            gift_res_download_prompt = if (gift_res_download_prompt) {
                false
            } else {
                true
            }
            if (!gift_res_download_prompt) {
                giftResDownloadTv?.isEnabled = true
                giftResDownloadIv?.setImageResource(R.drawable.checkbox_normal_sex)
                if (gift_res_download_state == 1) {
                    giftResDownloadTv?.text = "等待特效"
                } else {
                    giftResDownloadTv?.text = "不等待特效，直接送出"
                }
                showGiftResStateDialog()
            } else {
                giftResDownloadIv?.setImageResource(R.drawable.checkbox_summer_pressed)
                giftResDownloadTv?.isEnabled = false
                giftResDownloadTv?.text = "设置礼物消费提醒特效"
            }
            AppPrefs.getInstance().setGiftResDownloaded(
                info?.uid ?: 0L,
                gift_res_download_prompt
            )
        }
        // The text is disabled while the prompt is on, so in practice this opens the dialog only
        // while it is off.
        giftResDownloadTv?.setOnClickListener { showGiftResStateDialog() }
        personalizedRecommendationStatus =
            AppPrefs.getInstance().isPersonalRecommend(info?.uid ?: 0L)
        initPersonalizedRecommendationStatus = personalizedRecommendationStatus
        if (personalizedRecommendationStatus) {
            personalized_recommendations_iv?.setImageResource(R.drawable.checkbox_summer_pressed)
        } else {
            personalized_recommendations_iv?.setImageResource(R.drawable.checkbox_normal_sex)
        }
        // Each tap stores the new value in AppPrefs at once. For a logged-in user it also reports
        // it to the server, with status 1 for on and 2 for off.
        personalized_recommendations_iv?.setOnClickListener {
            personalizedRecommendationStatus = if (personalizedRecommendationStatus) {
                false
            } else {
                true
            }
            if (!personalizedRecommendationStatus) {
                personalized_recommendations_iv?.setImageResource(R.drawable.checkbox_normal_sex)
            } else {
                personalized_recommendations_iv?.setImageResource(R.drawable.checkbox_summer_pressed)
            }
            AppPrefs.getInstance().setPersonalRecommend(
                info?.uid ?: 0L,
                personalizedRecommendationStatus
            )
            if (AppContext.currentUser == null) {
                return@setOnClickListener
            }
            setAppUserConfig(if (!personalizedRecommendationStatus) 2 else 1, "personality_module")
        }
        val layoutWithdrawalPrivacyAgreement: RoundConstraintLayout? = withdraw_privacy_agreement_layout
        if (layoutWithdrawalPrivacyAgreement != null) {
            // Shows a confirmation dialog. Click type 2 withdraws consent: it marks the policy as
            // not granted in the application, in UMConfigure and in AppPrefs, then broadcasts the
            // withdrawal when an app context exists.
            layoutWithdrawalPrivacyAgreement.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    liveCommonDialog = LiveCommonStealthDialog(
                        this@AccountHideActivity,
                        true
                    )
                    if (liveCommonDialog != null) {
                        liveCommonDialog!!.setButtonClickListener(object :
                            BaseDialog.OnClickCallback {
                            override fun onClickType(clickType: Int) {
                                if (clickType == 2) {
                                    CommonUtils2.onWithdrawPrivacyAgreement()
                                    NineShowApplication.policyGranted = false
                                    UMConfigure.submitPolicyGrantResult(applicationContext, false)
                                    AppPrefs.getInstance().setPrivacyAgreed(false)
                                    val context = AppContext.appContext
                                    if (context != null) {
                                        BroadcastParseUtils.sendBroadcast(
                                            context,
                                            "action_setting_withdraw_privacy_agreement"
                                        )
                                    }
                                }
                            }
                        })
                    }
                    if (liveCommonDialog != null) liveCommonDialog!!.show()
                    if (liveCommonDialog != null) liveCommonDialog!!.setCommonStyle1(
                        "撤回隐私协议",
                        "若您撤回隐私协议，将直接退出app,继续体验乐聊的全部功能需要再次同意隐私协议",
                        "确认撤回", "再想想",
                        R.color.color_333333,
                        R.color.color_ff3030
                    )
                }
            })
        }
        // The state changes only when the dialog's confirm action runs; cancelling leaves atRoom
        // and the icon as they were.
        containerLabel.setOnClickListener {
            if (atRoom == 0) {
                CommonConfirmHostCancelDialog.showWithButtons(
                    this@AccountHideActivity,
                    "要开启在房间中状态吗?",
                    "开启后，他人可以发现你在房间中，方便更好遇见你哦",
                    "取消",
                    "确定"
                ) {
                    atRoom = 1
                    ivLabelSwitch.setImageResource(R.drawable.checkbox_summer_pressed)
                }
            } else {
                CommonConfirmHostCancelDialog.showWithButtons(
                    this@AccountHideActivity,
                    "要关闭在房间中状态吗?",
                    "关闭后，他人无法看到你的房间状态",
                    "取消",
                    "确定"
                ) {
                    atRoom = 0
                    ivLabelSwitch.setImageResource(R.drawable.checkbox_normal_sex)
                }
            }
        }
        // Toggles between 0 and 1 with the inverted icon mapping used in setData.
        containerSayHi.setOnClickListener {
            if (auto_sayhi == 0) {
                auto_sayhi = 1
                ivSayHiSwitch.setImageResource(R.drawable.checkbox_normal_sex)
            } else {
                auto_sayhi = 0
                ivSayHiSwitch.setImageResource(R.drawable.checkbox_summer_pressed)
            }
        }
        // Turning the limit off is local and immediate. Turning it on fetches amount options and
        // takes effect only when an amount is picked, so an empty or failed fetch leaves it off.
        // Double taps are dropped.
        cb_spending_limit.setOnClickListener {
            if (CommonUtils2.isFastDoubleClick()) return@setOnClickListener
            if (remind_sendgift_status == 1) {
                cb_spending_limit.setImageResource(R.drawable.checkbox_normal_sex)
                remind_sendgift_status = 0
                dsc_tip.visibility = View.VISIBLE
                setDscGroup.visibility = View.GONE
            } else {
                getSendGiftRemaindOption()
            }
        }
        // Tapping the amount or the arrow reopens the picker, which also sets the status to 1.
        set_money.setOnClickListener {
            if (CommonUtils2.isFastDoubleClick()) return@setOnClickListener
            getSendGiftRemaindOption()
        }
        spending_limit_toRight.setOnClickListener {
            if (CommonUtils2.isFastDoubleClick()) return@setOnClickListener
            getSendGiftRemaindOption()
        }
        spending_limit_question.setOnClickListener {
            SpendingLimitFunImplInfoDialog(this@AccountHideActivity).show()
        }
        // The dialog gets the current value. Its callback maps blind to showOnLine 0 and anything
        // else to 1, with the matching label.
        containerHide.setOnClickListener {
            AccountHideBottomQueryDialog(this@AccountHideActivity,
                showOnLine) { blind ->
                if (blind) {
                    showOnLine = 0
                    tvHideStatus.text = "隐身"
                } else {
                    showOnLine = 1
                    tvHideStatus.text = "在线"
                }
            }.show()
        }
        containerBlack.setOnClickListener {
            val intent =
                Intent(this@AccountHideActivity, BlackListActivity::class.java)
            startActivity(intent)
        }
        // Switching off needs the dialog's callback to run, which stores false. Switching on is
        // stored at once without a dialog.
        canShowFunPlayGame = AppPrefs.getInstance().isFunPlayGame
        if (canShowFunPlayGame) {
            cb_fun_play_game.setImageResource(R.drawable.checkbox_summer_pressed)
        } else {
            cb_fun_play_game.setImageResource(R.drawable.checkbox_normal_sex)
        }
        cb_fun_play_game.setOnClickListener {
            if (canShowFunPlayGame) {
                if (funPlayGameDialog == null) {
                    funPlayGameDialog =
                        FunPlaySelectorGameDialog(this@AccountHideActivity) {
                            canShowFunPlayGame = false
                            AppPrefs.getInstance().setFunPlayGame(canShowFunPlayGame)
                            cb_fun_play_game.setImageResource(R.drawable.checkbox_normal_sex)
                        }
                }
                if (funPlayGameDialog != null) funPlayGameDialog!!.show()
            } else {
                cb_fun_play_game.setImageResource(R.drawable.checkbox_summer_pressed)
                canShowFunPlayGame = true
                AppPrefs.getInstance().setFunPlayGame(canShowFunPlayGame)
            }
        }
        // Stored per uid in AppPrefs on every change, with no server call.
        cb_near_live?.isChecked = AppPrefs.getInstance().isNearLive(info?.uid ?: 0L)
        cb_near_live?.setOnCheckedChangeListener { _, isChecked ->
            AppPrefs.getInstance().setNearLive(info?.uid ?: 0L, isChecked)
        }
        // Stored per uid at once. For a logged-in user it is also reported with status 1 when
        // checked and 2 when unchecked.
        cb_not_follow?.isChecked = AppPrefs.getInstance().isFollowModuleEnabled(info?.uid ?: 0L)
        cb_not_follow?.setOnCheckedChangeListener { _, isChecked ->
            AppPrefs.getInstance().setFollowModule(info?.uid ?: 0L, isChecked)
            if (AppContext.currentUser == null) {
                return@setOnCheckedChangeListener
            }
            setAppUserConfig(if (isChecked) 1 else 2, "follow_module")
        }
        // Called last, after all other listeners are wired.
        initPrivacyView()
    }

    /**
     * Fetches the current settings. initPrivacyData runs right after the request is sent, without
     * waiting for the response.
     */
    override fun initializeData() {
        super.initializeData()
        HttpClient.getInstance()
            .getPlain(
                "https://api.app.example/ucenter/userSetting/getStealthSetting",
                null,
                object :
                    JsonHttpResponseHandler<AccountHideResponse?>() {
                    override fun onSuccess(
                        statusCode: Int,
                        responseString: String?,
                        msg: String?,
                        baseResultInfo: AccountHideResponse?
                    ) {
                        // setData runs only for status 200 with a non-null body and data, and only
                        // while the activity is not finishing.
                        if (statusCode == 200) {
                            if (baseResultInfo != null) {
                                val data = baseResultInfo.data
                                if (data != null && !isFinishing()) {
                                    setData(data)
                                }
                            }
                        } else {
                            ToastUtil.showLongToast(msg ?: "")
                        }
                    }

                    override fun onFailure(statusCode: Int, responseString: String?) {
                        // On failure the raw response string is shown as the toast.
                        ToastUtil.showLongToast(responseString)
                    }
                })
        initPrivacyData()
    }

    /**
     * super is not called; closing is left to submit, so back never skips the save.
     */
    override fun onBackPressed() {
        onClickBack()
    }

    /**
     * Dismisses the two dialogs that are rebuilt per click and drops the references.
     */
    public override fun onDestroy() {
        super.onDestroy()
        if (liveCommonDialog != null && liveCommonDialog!!.isShowing()) liveCommonDialog!!.dismiss()
        liveCommonDialog = null
        if (closePermissionDialog != null && closePermissionDialog!!.isShowing()) closePermissionDialog!!.dismiss()
        closePermissionDialog = null
    }

    /**
     * Returning from system settings after a permission click redraws the permission list so it
     * shows the current grant states.
     */
    public override fun onRestart() {
        super.onRestart()
        if (itemClickPosition > -1) {
            itemClickPosition = -1
            if (mAdapter != null) {
                mAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Reports one module switch to the server. The server's message is toasted whatever the status
     * code, and failures are silent.
     */
    fun setAppUserConfig(status: Int, module: String) {
        val params = NSRequestParams()
        params.put("status", status)
        params.put("module", module)
        HttpClient.getInstance().postParams(
            "https://api.app.example/user/setUserConfigOnOff",
            params,
            object :
                JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    responseString: String?,
                    msg: String?,
                    baseResultInfo: BaseResultInfo?
                ) {
                    ToastUtils3.showShort(msg)
                }

                override fun onFailure(statusCode: Int, responseString: String?) {}
            })
    }

    /**
     * Opens the state picker with the current state. Only a changed choice clears
     * giftResPromptRemembered and replaces the field. The label is refreshed in either case.
     */
    fun showGiftResStateDialog() {
        GiftResDownDiscoveryDialog(
            this@AccountHideActivity,
            gift_res_download_state
        ) { download_state ->
            if (gift_res_download_state != download_state) {
                NineShowApplication.getInstance().giftResPromptRemembered = false
                gift_res_download_state = download_state
            }
            if (gift_res_download_state == 1) {
                giftResDownloadTv?.text = "等待特效"
            } else {
                giftResDownloadTv?.text = "不等待特效，直接送出"
            }
        }.show()
    }

    /**
     * Requests amount options and opens the picker only for a non-empty list. A pick turns the
     * limit on and shows the amount; the views are reached with safe calls because the response
     * may arrive late.
     */
    private fun getSendGiftRemaindOption() {
        KlevelHttpHelper.getInstance()
            .getSpendingLimitOptions(
                AccountHideActivity::class.java
            ) { result: SpendingLimitOptionBean? ->
                if (result == null || result.list == null || result.list
                        .isEmpty()
                ) {
                    return@getSpendingLimitOptions
                }
                MoneyPickerDialog().showMoneyPicker(
                    result.list,
                    this@AccountHideActivity
                ) { selectedItem, index ->
                    remind_sendgift_status = 1
                    remind_sendgift_money_position = index
                    remind_sendgift_money = selectedItem
                    cb_spending_limit?.setImageResource(R.drawable.checkbox_summer_pressed)
                    dsc_tip?.visibility = View.GONE
                    setDscGroup?.visibility = View.VISIBLE
                    set_money?.text = remind_sendgift_money
                }
            }
    }

    // Sends the enter-room address setting a second later, only when it was changed.
    private fun submitAddressStatus() {
        // The delayed task is queued on the checkbox view, so it is scheduled only when that view
        // exists.
        if (cb_live_enter_room_addres != null) cb_live_enter_room_addres.postDelayed(object :
            Runnable {
            override fun run() {
                try {
                    // A nullable Boolean comparison against the construction-time snapshot. Any
                    // exception from the call is caught and ignored.
                    if (addressStatus != addressStatusOrigin) {
                        ApiRequestManager.getInstance()
                            .setStealthSetting(addressStatus!!)
                    }
                } catch (e1: Exception) {
                }
            }
        }, 1000)
    }

    companion object {
        /**
         * Launches the screen with no extras; it loads all of its data itself.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, AccountHideActivity::class.java)
            context.startActivity(intent)
        }
    }
}
