/*
 * Shows the signed-in user's account security settings and acts on them: identity verification,
 * phone, password, QQ and WeChat bindings, and account removal. Every onResume fetches the user
 * info while needResumeRefresh is true, and passes it to setAccountData. setAccountData caches it
 * in data and redraws the rows. The click handlers read that cached data to choose between
 * binding, unbinding, changing or setting. Binding starts an authorization through
 * ThirdPartyLoginHelper, and activity results are forwarded to umShareAPI. The callback posts the
 * returned credentials to the bind endpoint. Both bind and unbind reload the account after a 200
 * response.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.content.Intent
import android.view.View
import analytics.EventTracker
import com.lorrarel.main.R
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.bean.UserInfoResult
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.login.ChangePswActivity
import com.lorrarel.main.login.MsFriendsForgetPswActivity
import com.lorrarel.main.login.ThirdPartyLoginHelper
import com.lorrarel.main.view.AccountSettingSuccessItemView
import com.lorrarel.main.view.dialog.CommonConfirmHostCancelDialog
import com.lorrarel.main.view.maskSubstring
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AccountSecurityActivity : BaseActivity() {

    /**
     * Created on first use, either by thirdBind or by onActivityResult, which forwards every
     * activity result to it.
     */
    private val umShareAPI: UMShareAPI by lazy {
        UMShareAPI.get(this@AccountSecurityActivity)
    }

    /**
     * Stays null until the first successful fetch. Until then, click handlers that read it through
     * data?. do nothing or take the unbound or unverified branch.
     */
    private var data: UserBase? = null;
    /**
     * Set to false while a third-party authorization runs, so the resume after the authorization
     * screen does not refetch. It is set back to true when the bind request finishes or fails,
     * when credentials are missing, or when the user cancels.
     */
    private var needResumeRefresh = true;

    /**
     * data is assigned first because setPwdData reads the field rather than an argument, so moving
     * this line lower would draw the password row from stale or null data.
     */
    private fun setAccountData(userBase: UserBase) {
        data = userBase
        setIdentityData(userBase.certify_status, userBase.userPersonInfo?.certify_rate)
        //设置密码
        setPwdData()

        setPhone(userBase.getPhone());
        //第三方
        setThirdData(userBase);

        findViewById<AccountSettingSuccessItemView>(R.id.itemDestroy).setStatusInfo(0)
    }

    //身份认证（0未认证，1已认证，2认证成功，3认证失败，4人脸识别未认证，5人脸识别已认证）
    private fun setIdentityData(status: Int, rate: String?) {
        // Status 0, 3 and 4 fill mainTitle with type 1, while 1, 2 and 5 fill subTitle with type
        // 2. A non-null rate always replaces the default text. For example, status 3 with a null
        // rate shows "认证失败" and is the only clickable case. Any other status leaves type 0 and
        // both titles null.
        var type = 0
        var mainTitle: String? = null;
        var subTitle: String? = null;
        var clickable = false

        if (status == 0) {
            //未认证
            mainTitle = if (rate == null) "未认证" else rate
            type = 1
        } else if (status == 3) {
            //认证失败
            mainTitle = if (rate == null) "认证失败" else rate
            type = 1
            clickable = true
        } else if (status == 4) {
            //人脸识别未通过
            mainTitle = if (rate == null) "人脸识别未认证" else rate;
            type = 1;
        } else if (status == 1 || status == 2 || status == 5) {
            //已认证
            if (rate == null) {
                when (status) {
                    1 -> subTitle = "已认证"
                    2 -> subTitle = "认证成功"
                    5 -> subTitle = "人脸识别已认证"
                }
            } else {
                subTitle = rate;
            }
            type = 2
        }

        // Keeps the cached status equal to the one displayed, because the identity click handler
        // decides from data.certify_status.
        data?.certify_status = status;

        findViewById<AccountSettingSuccessItemView>(R.id.itemIdentity)
            .setStatusInfo(type, mainTitle, subTitle, null, null, null, clickable);
    }

    /**
     * A null or empty phone shows the bind action "去绑定". Otherwise the row shows "更换" with the
     * number.
     */
    private fun setPhone(phone: String?) {
        if (phone == null || phone.isEmpty()) {
            findViewById<AccountSettingSuccessItemView>(R.id.itemPhone).setStatusInfo(3, null, null
                , "去绑定", null, null, true)
        } else {
            // Only a number exactly 11 characters long goes through maskSubstring. Any other
            // length is shown unchanged.
            val mutablePhone = if (phone.isBlank() || phone.length != 11) {
                phone
            } else {
                val newPhone = maskSubstring(phone, 4, 8)
                // Logs the masked value, not the raw number.
                LogUtil.logDebugWithTag("Security : ", "phone : $newPhone");
                newPhone
            }

            findViewById<AccountSettingSuccessItemView>(R.id.itemPhone).setStatusInfo(4, null, null
                , null, "更换", mutablePhone)
        }
    }

    /**
     * Reads the cached data, so it must run after data is assigned. A null data or an unedited
     * password shows "设置密码" with true as the third argument.
     */
    private fun setPwdData() {
        if (data?.isEditedPwd() == true) {
            //修改密码
            findViewById<AccountSettingSuccessItemView>(R.id.itemPwd).setTitleInfo(0, "修改密码", false)
        } else {
            findViewById<AccountSettingSuccessItemView>(R.id.itemPwd).setTitleInfo(0, "设置密码", true)
        }
    }

    /**
     * For each provider, 1 shows "解绑" with the stored nickname, 2 hides the row, and any other
     * value shows "去绑定". A row is made visible again whenever it is not hidden.
     */
    private fun setThirdData(userBase: UserBase) {
        //1绑定，2不展示，其余未绑定
        if (userBase.bind_qq == 1) {
            findViewById<AccountSettingSuccessItemView>(R.id.itemQQ).setStatusInfo(4, null, null,
                null, "解绑", userBase.qq_nickname)
            findViewById<AccountSettingSuccessItemView>(R.id.itemQQ).setVisibility(View.VISIBLE)
        } else if (userBase.bind_qq == 2) {
            findViewById<AccountSettingSuccessItemView>(R.id.itemQQ).setVisibility(View.GONE)
        } else {
            findViewById<AccountSettingSuccessItemView>(R.id.itemQQ).setStatusInfo(3, null, null, "去绑定")
            findViewById<AccountSettingSuccessItemView>(R.id.itemQQ).setVisibility(View.VISIBLE)
        }

        if (userBase.bind_weixin == 1) {
            findViewById<AccountSettingSuccessItemView>(R.id.itemWeChat).setStatusInfo(4, null, null,
                null, "解绑", userBase.weixin_nickname)
            findViewById<AccountSettingSuccessItemView>(R.id.itemWeChat).setVisibility(View.VISIBLE)
        } else if (userBase.bind_weixin == 2) {
            findViewById<AccountSettingSuccessItemView>(R.id.itemWeChat).setVisibility(View.GONE)
        } else {
            findViewById<AccountSettingSuccessItemView>(R.id.itemWeChat).setStatusInfo(3, null
                , null, "去绑定")
            findViewById<AccountSettingSuccessItemView>(R.id.itemWeChat).setVisibility(View.VISIBLE)
        }
    }

    private fun thirdBind(type: Int) {
        // Cleared before authorizing, so returning from the authorization screen does not trigger
        // onResume's reload in the middle of binding.
        needResumeRefresh = false
        when(type) {
            BIND_THIRD_QQ -> {
                ThirdPartyLoginHelper.getInstance().authorize(umShareAPI, this@AccountSecurityActivity,
                    SHARE_MEDIA.QQ, callBack)
            }
            BIND_THIRD_WECHAT -> {
                ThirdPartyLoginHelper.getInstance().authorize(umShareAPI, this@AccountSecurityActivity,
                    SHARE_MEDIA.WEIXIN, callBack)
            }
            BIND_THIRD_SINA -> {
                ThirdPartyLoginHelper.getInstance().authorize(umShareAPI, this@AccountSecurityActivity,
                    SHARE_MEDIA.SINA, callBack)
            }
        }
    }

    /**
     * The request is sent only when both openid and access_token are non-blank. Otherwise this
     * just re-enables the resume refresh. A non-null unionid is added even when it is empty.
     */
    private fun thirdBindReal(source: String, openid: String?, access_token: String?, unionid: String?) {
        if (openid != null && !openid.isBlank() && access_token != null && !access_token.isBlank()) {
            val params = NSRequestParams()

            params.put("source", source)
            params.put("openid", openid)
            params.put("accesstoken", access_token)

            unionid?.let { params.put("unionid", unionid) }
            params.put("os", 1)

            HttpClient.getInstance().postParams("https://api.appservice.example/oAuth/thirdLogin/bindThirdAccount", params,
                object : JsonHttpResponseHandler<UserInfoResult>() {
                    // The server message is toasted whatever the status code. The refresh flag is
                    // restored before any reload.
                    override fun onSuccess(statusCode: Int, header: String?, message: String?, result: UserInfoResult?) {
                        needResumeRefresh = true;
                        ToastUtil.showLongMessage(message ?: "")

                        // Only a 200 reloads the account.
                        if (statusCode == 200) {
                            getUserAccountData();
                        }
                    }

                    // A failure only restores the refresh flag and shows nothing.
                    override fun onFailure(statusCode: Int, header: String?) {
                        needResumeRefresh = true;
                    }
                })
        } else {
            needResumeRefresh = true
        }
    }

    /**
     * Only the source is posted. The refresh flag is untouched because no authorization screen is
     * involved. On failure nothing is shown.
     */
    private fun thirdUnBindReal(source: String) {
        val params = NSRequestParams()
        params.put("source", source)

        HttpClient.getInstance().postParams("https://api.appservice.example/oAuth/thirdLogin/unBindThirdAccount", params,
            object: JsonHttpResponseHandler<UserInfoResult>() {
                override fun onFailure(statusCode: Int, header: String?) {
                }

                override fun onSuccess(statusCode: Int, header: String?, message: String?, result: UserInfoResult?) {
                    ToastUtil.showLongMessage(message ?: "")

                    if (statusCode == 200) {
                        getUserAccountData();
                    }
                }

            })

    }

    /**
     * This is where the rows first get their data after the screen opens. It also picks up changes
     * made in the activities started from the rows once they return.
     */
    override fun onResume() {
        super.onResume();
        if (needResumeRefresh) {
            getUserAccountData()
        }
    }

    /**
     * Any server message is toasted. A 200 response with non-null data redraws the rows, while a
     * 200 with null data only logs.
     */
    private fun getUserAccountData() {
        HttpClient.getInstance().getPlain("https://api.appservice.example/user/getuserinfo", null,
            object: JsonHttpResponseHandler<UserInfoResult>() {
                override fun onSuccess(statusCode: Int, header: String?, message: String?, userInfoResult: UserInfoResult?) {
                    ToastUtil.showLongMessage(message ?: "")
                    if (statusCode == 200) {
                        if (userInfoResult != null && userInfoResult.getData() != null)
                            setAccountData(userInfoResult.getData());
                        LogUtil.logDebugWithTag(Tag, userInfoResult?.getData()?.getNickname())
                    }
                }

                override fun onFailure(statusCode: Int, header: String?) {

                }
            })
    }

    override fun bindLayout() {
        // The isRegistered guard matters because EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        setContentView(R.layout.activity_earnings_account_security)
    }

    @Subscribe
    fun closeActivity(event: ReloginCloseEvent) {
        CommonUtil.finishWithAnimation(this)
    }

    override fun initEvents() {
        super.initEvents()
        // Acts only for status 0, 3 or 4, and does nothing before data has loaded.
        findViewById<AccountSettingSuccessItemView>(R.id.itemIdentity).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                data?.apply {
                    val status = certify_status

                    if (status == 0 || status == 3 || status == 4) { //未认证，去认证；认证失败或人脸识别未通过，重新认证
                        EventTracker.onEvent("999094")
                        AccountIdentityActivity.startActivity(this@AccountSecurityActivity);
                    }
                }
            }
        })

        // With a cached non-empty phone, the bind screen opens in BIND mode. Otherwise it opens in
        // mode 0, including when data is null. The event is tracked either way.
        findViewById<AccountSettingSuccessItemView>(R.id.itemPhone).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                val phone = data?.getPhone()

                if (data != null && phone != null && phone != "") {
                    AccountBindPhoneActivity.startActivity(this@AccountSecurityActivity, BIND);
                } else {
                    AccountBindPhoneActivity.startActivity(this@AccountSecurityActivity, 0);
                }
                EventTracker.onEvent("999095")
            }

        })

        // Both branches require a non-blank phone first. An edited password opens
        // ChangePswActivity; otherwise, including a null data, MsFriendsForgetPswActivity opens
        // with 1.
        findViewById<AccountSettingSuccessItemView>(R.id.itemPwd).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                if (data?.isEditedPwd() == true) {
                    if (data?.getPhone().isNullOrBlank()) {
                        ToastUtil.showLongMessage("绑定手机号码后才能修改密码")
                    } else {
                        EventTracker.onEvent("999097")

                        ChangePswActivity.start(this@AccountSecurityActivity)
                    }

                } else {
                    if (data?.getPhone().isNullOrBlank()) {
                        ToastUtil.showLongMessage("绑定手机号码后才能设置密码")
                    } else {
                        EventTracker.onEvent("999097")

                        MsFriendsForgetPswActivity.start(this@AccountSecurityActivity, 1);
                    }
                }
            }

        })

        findViewById<AccountSettingSuccessItemView>(R.id.itemDestroy).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@AccountSecurityActivity, LogoutProcessActivity::class.java);
                startActivity(intent);
            }

        })

        // Only a stored 1 asks to unbind. Any other value, or a null data, starts binding. The
        // same pattern follows for WeChat and Sina.
        findViewById<AccountSettingSuccessItemView>(R.id.itemQQ).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                if (data?.bind_qq == 1) {
                    thirdUnBind(SOURCE_QQ, "QQ");
                } else {
                    thirdBind(BIND_THIRD_QQ);
                }
                EventTracker.onEvent("999096")
            }
        })

        findViewById<AccountSettingSuccessItemView>(R.id.itemWeChat).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                if (data?.bind_weixin == 1) {
                    thirdUnBind(SOURCE_WECHAT, "微信");
                } else {
                    thirdBind(BIND_THIRD_WECHAT);
                }
                EventTracker.onEvent("999096")
            }
        })

        findViewById<AccountSettingSuccessItemView>(R.id.itemSina).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // Reads bind_weibo from the cached data, although setThirdData never draws this
                // row.
                if (data?.bind_weibo == 1) {
                    thirdUnBind(SOURCE_SINA, "微博");
                } else {
                    thirdBind(BIND_THIRD_SINA);
                }
                EventTracker.onEvent("999096")
            }
        })
    }

    /**
     * Forwarding to umShareAPI creates the lazy instance if no authorization has run yet.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        umShareAPI.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in bindLayout, so a destroyed activity is not left subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

    }

    /**
     * The unbind request is sent only if the user confirms the dialog. sourceName is inserted into
     * both parts of the question.
     */
    private fun thirdUnBind(source: String, sourceName: String) {
        CommonConfirmHostCancelDialog.showWithConfirm(this@AccountSecurityActivity, "提示", "解除绑定，将无法使用${sourceName}快捷登录此账号，是否解除${sourceName}绑定？") {
            thirdUnBindReal(source);
        }
    }

    /**
     * The WeChat path passes an empty unionid, which thirdBindReal still sends, while the QQ path
     * forwards the received one. A cancel restores the refresh flag and falls back to a default
     * message when msg is null.
     */
    val callBack: ThirdPartyLoginHelper.ThirdPartyLoginCallback = object : ThirdPartyLoginHelper.ThirdPartyLoginCallback {
        override fun wxLoginCallBack(openid: String?, access_token: String?, unionid: String?) {
            thirdBindReal(SOURCE_WECHAT, openid, access_token, "");
        }

        override fun qqCallBack(openid: String?, access_token: String?, unionid: String?, expires_in: String?) {
            thirdBindReal(SOURCE_QQ, openid, access_token, unionid);
        }
        override fun onCancel(msg: String?) {
            needResumeRefresh = true
            ToastUtil.showLongMessage(msg ?: "授权失败,您已取消授权");
        }
    }

    companion object {
        const val Tag = "AccountSecurityActivity >> "

        //不可见
        const val GONE = 2

        /**
         * Mode passed to AccountBindPhoneActivity when a phone is already bound.
         */
        const val BIND = 1;

        /**
         * Sent as the "source" parameter to the bind and unbind endpoints.
         */
        const val SOURCE_WECHAT = "weixin"
        const val SOURCE_QQ = "qq"
        const val SOURCE_SINA = "weibo"

        /**
         * Selectors understood only by thirdBind.
         */
        const val BIND_THIRD_QQ = 0;
        const val BIND_THIRD_WECHAT = 1;
        const val BIND_THIRD_SINA = 2;

        fun startActivity(context: Context) {
            val intent = Intent(context, AccountSecurityActivity::class.java)
            context.startActivity(intent)
        }
    }
}
