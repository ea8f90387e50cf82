/*
 * Runs the real-name identity certification screen. Each onResume fetches certification settings,
 * which fill the name and ID number fields and decide two things: whether the fields can be
 * edited, and whether confirming leads to face verification. The confirm button reads the
 * faceVerify flag set by the latest fetch. The face path posts the inputs, then opens either a
 * plugin download screen or the face capture screen. The base path posts the inputs and swaps the
 * input layout for a result status view. The activity registers with EventBus in bindLayout and
 * unregisters in onDestroy, and it finishes itself when an AccountFaceVerifySuccessEvent arrives.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorrarel.main.R
import com.lorrarel.main.bean.AccountCertifyData
import com.lorrarel.main.bean.AccountCertifyResult
import com.lorrarel.main.bean.FaceVerifyBean
import com.lorrarel.main.bean.FaceVerifyData
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.NamingMBInputEditText
import com.lorrarel.main.common.util.PluginLauncher
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.UrlConstants
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.view.GressAccountSetStatusView
import com.lorrarel.main.view.setVisibleOrGoneNullable


import session.AppContext

import statusbar.StatusBarUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AccountIdentityActivity : BaseActivity() {
    companion object {
        const val Tag = "AccountIdentityActivity >> "

        /**
         * Screen states handled by showStatusView; STATUS_COMMIT changes no views and is never
         * passed in this class.
         */
        const val STATUS_CONTAINER = 1 // 输入界面
        const val STATUS_COMMIT = 2 // 加载界面
        const val STATUS_RESULT = 3 // 结果界面

        /**
         * Starts the screen with no extras, because it loads its own data in onResume.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AccountIdentityActivity::class.java))
        }
    }

    /**
     * Latest payload from getData, and null until the first successful response.
     * enterFaceVerifyActivity reads the agreement and footer tips from it, so before any response
     * they are passed on as null.
     */
    private var data: AccountCertifyData? = null
    /**
     * Decides whether both inputs can take focus; setIdentityData forces it to true whenever the
     * server lacks either the name or the ID number.
     */
    private var canEdit = false
    /**
     * Starts false, so a confirm tap before the first response takes the base verification path.
     */
    private var faceVerify = false // 是否有人脸验证

    /**
     * Server-side values, used only to prefill the inputs when both are present.
     */
    private var realName: String? = null
    private var idCard: String? = null

    override fun bindLayout() {
        // The guard is needed because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setContentView(R.layout.activity_pop_account_identity)
    }

    /**
     * Posted once face verification succeeds in another screen; the check keeps an activity that
     * is already closing from being finished again.
     */
    @Subscribe
    fun closeActivity(event: AccountFaceVerifySuccessEvent) {
        if (!isFinishing && !isDestroyed) {
            finish()
        }
    }

    override fun initViews() {
        super.initViews()
        // The focus callbacks move the selected background and dark text to whichever row has
        // focus and grey out the other row.
        findViewById<NamingMBInputEditText>(R.id.etName).getFocus = {
            findViewById<LinearLayout>(R.id.llName).setBackgroundResource(R.drawable.bg_account_selected)
            findViewById<LinearLayout>(R.id.llNumber).setBackgroundResource(R.drawable.bg_account_normal)
            findViewById<NamingMBInputEditText>(R.id.etName).setTextColor(resources.getColor(R.color.color_333333))
            findViewById<NamingMBInputEditText>(R.id.etNumber).setTextColor(resources.getColor(R.color.color_cccccc))
        }
        findViewById<NamingMBInputEditText>(R.id.etNumber).getFocus = {
            findViewById<LinearLayout>(R.id.llName).setBackgroundResource(R.drawable.bg_account_normal)
            findViewById<LinearLayout>(R.id.llNumber).setBackgroundResource(R.drawable.bg_account_selected)
            findViewById<NamingMBInputEditText>(R.id.etName).setTextColor(resources.getColor(R.color.color_cccccc))
            findViewById<NamingMBInputEditText>(R.id.etNumber).setTextColor(resources.getColor(R.color.color_333333))
        }

        findViewById<RippleImageButton>(R.id.left_btn_finish).setOnClickListener { finish() }

        // The choice between paths uses faceVerify from the most recent fetch. The keyboard is
        // hidden after the call returns, because both requests run asynchronously.
        findViewById<TextView>(R.id.btIdentityConfirm).setOnClickListener {
            if (faceVerify) {
                userConfirmDoFaceVerify()
            } else {
                userConfirmDoBaseVerify()
            }
            AccountSecurityHelper.hideKeyBoard(findViewById<NamingMBInputEditText>(R.id.etNumber))
        }
    }


    /**
     * Unregistering stops events from reaching a destroyed activity; the check avoids
     * unregistering twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Fetching on every resume means that returning from the download or face screens refreshes
     * the tips, the flags and the prefilled values.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    override fun setStatusBar() {
        super.setStatusBar()
        StatusBarUtil.setTranslucentForView(this, 0, null)
    }

    /**
     * Stores the payload and copies tips, flags and prefill values onto the views, then applies
     * the edit state. A missing is_edit counts as editable, and a missing face_certify means no
     * face step.
     */
    private fun setIdentityData(data: AccountCertifyData) {
        this.data = data
        val certifyInfo = data.certify_info

        // 顶部提示文字
        findViewById<TextView>(R.id.tvTopInfo).text = certifyInfo?.header_tip

        // 底部提示文字
        findViewById<TextView>(R.id.tvContact).text = certifyInfo?.footer_tip

        // 是否可编辑
        canEdit = (certifyInfo?.is_edit ?: 1) == 1

        // 是否人脸识别 该值1 表示需要验证人脸信息
        faceVerify = (certifyInfo?.face_certify ?: 0) == 1

        // 按钮
        findViewById<TextView>(R.id.btIdentityConfirm).text = if (faceVerify) "下一步" else "认证"

        // 真实姓名
        realName = certifyInfo?.realname
        // 证件号码
        idCard = certifyInfo?.idcard

        // If either value is blank, the fields are made editable and left untouched, so any text
        // the user typed stays. Otherwise both fields are overwritten with the server values, even
        // while they are locked.
        if (realName.isNullOrBlank() || idCard.isNullOrBlank()) {
            canEdit = true
        } else {
            findViewById<NamingMBInputEditText>(R.id.etName).setText(realName)
            findViewById<NamingMBInputEditText>(R.id.etNumber).setText(idCard)
        }

        // 设定输入框状态
        setEditInputStatus()

        // 高亮全角括号内的文字
        data.certify_info?.apply {
            // Colours the text from the first full-width opening bracket through the first
            // full-width closing bracket, inclusive. For "ab（cd）", begin is 2 and end is 5, so the
            // span covers indices 2 to 6 exclusive. tvCount is only set when both brackets are
            // found.
            val certifyTip: String? = certify_tip
            if (certifyTip != null) {
                val begin = certifyTip.indexOf("（")
                val end = certifyTip.indexOf("）")
                if (begin != -1 && end != -1 && begin <= certifyTip.length && end + 1 <= certifyTip.length) {
                    val tips = SpannableStringBuilder(certifyTip)
                    tips.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.color_ff567b)),
                        begin,
                        end + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    findViewById<TextView>(R.id.tvCount).text = tips
                }
            }
        }
    }

    /**
     * When canEdit is false, both rows get the normal background and grey text. When it is true,
     * only the text colour is reset and the backgrounds are left to the focus callbacks.
     */
    private fun setEditInputStatus() {
        findViewById<NamingMBInputEditText>(R.id.etName).canHaveFocus(canEdit)
        findViewById<NamingMBInputEditText>(R.id.etNumber).canHaveFocus(canEdit)
        if (!canEdit) {
            findViewById<LinearLayout>(R.id.llName).setBackgroundResource(R.drawable.bg_account_normal)
            findViewById<LinearLayout>(R.id.llNumber).setBackgroundResource(R.drawable.bg_account_normal)
            findViewById<NamingMBInputEditText>(R.id.etName).setTextColor(ContextCompat.getColor(this, R.color.grey_2))
            findViewById<NamingMBInputEditText>(R.id.etNumber).setTextColor(ContextCompat.getColor(this, R.color.grey_2))
        } else {
            findViewById<NamingMBInputEditText>(R.id.etName).setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            findViewById<NamingMBInputEditText>(R.id.etNumber).setTextColor(ContextCompat.getColor(this, R.color.color_333333))
        }
    }

    /**
     * GET with no parameters. Every success callback shows msg as a toast, and an empty string is
     * shown when msg is null. Data is applied only for code 200 with a non-null payload. Failures
     * are ignored, so the screen keeps its previous state.
     */
    private fun getData() {
        val url = "https://api.app.example/ucenter/userCertify/tips"
        HttpClient.getInstance().getPlain(url, null, object : JsonHttpResponseHandler<AccountCertifyResult?>() {
            override fun onSuccess(respCode: Int, tip: String?, msg: String?, resultBean: AccountCertifyResult?) {
                ToastUtil.showLongMessage(msg ?: "")
                if (respCode == 200) {
                    if (resultBean != null) {
                        val data = resultBean.data
                        if (data != null) {
                            setIdentityData(data)
                        }
                    }
                }
            }

            override fun onFailure(code: Int, msg: String?) {}
        })
    }

    /**
     * Both inputs are sent as typed, without trimming; blank values stop here with a toast. The
     * request differs from the base path only in face_certify being 1.
     */
    private fun userConfirmDoFaceVerify() {
        val name = findViewById<NamingMBInputEditText>(R.id.etName)?.text?.toString()
        if (name.isNullOrBlank()) {
            ToastUtil.showLongMessage(getString(R.string.account_identity_name_empty))
            return
        }
        val number = findViewById<NamingMBInputEditText>(R.id.etNumber)?.text?.toString()
        if (number.isNullOrBlank()) {
            ToastUtil.showLongMessage(getString(R.string.account_identity_number_empty))
            return
        }

        val requestParams = NSRequestParams()
        requestParams.put("real_name", name)
        requestParams.put("idcard", number)
        requestParams.put("face_certify", 1)
        val url = "https://api.app.example/ucenter/userCertify/verifyV2"
        HttpClient.getInstance().postParams(url, requestParams, object : JsonHttpResponseHandler<FaceVerifyBean?>() {
            override fun onSuccess(respCode: Int, tip: String?, msg: String?, resultBean: FaceVerifyBean?) {
                // Only code 200 with data continues to the face flow. Code 9002 opens
                // AccountIdentityDialog. Any other code shows msg and refetches the settings.
                if (respCode == 200 && resultBean?.data != null) {
                    enterFaceVerifyActivity(name, number, resultBean.data!!)
                } else {
                    if (respCode == 9002) {
                        AccountIdentityDialog.showDialog(this@AccountIdentityActivity, "9002")
                    } else {
                        ToastUtil.showLongToast(msg ?: "")
                        getData()
                    }
                }
            }

            // A transport failure only shows a toast and leaves the input screen as it is.
            override fun onFailure(code: Int, msg: String?) {
                ToastUtil.showLongToast(msg ?: "")
            }
        })
    }

    /**
     * Requires a logged-in user. The name and number are those checked in userConfirmDoFaceVerify,
     * and the tips come from the stored payload.
     */
    private fun enterFaceVerifyActivity(name: String?, number: String?, verifyData: FaceVerifyData) {
        val agreementTip = data?.certify_info?.agreement_tip
        val certifyAgreement = data?.certify_info?.certify_agreement
        val footerTip = data?.certify_info?.footer_tip

        //判断是否登录状态
        if (AppContext.currentUser == null) {
            ToastUtil.showLongToast("请先登录")
            return
        }

        //判断是否需要下载人脸插件
        val zipExist = PluginLauncher.isPluginZipExist(AppPrefs.getInstance().getFaceDetectionPluginPath())
        // This condition reduces to: the plugin zip is missing, or the stored plugin URL differs
        // from the configured release URL after domain replacement. In either case the download
        // screen opens, and the face screen opens only when the zip exists and the URLs match.
        if ((!TextUtils.equals(AppPrefs.getInstance().getFaceDetectionPluginUrl(), ConfigManager.getInstance().replaceResourceDomain(UrlConstants.PluginReleaseFaceDetectionZip)) && zipExist) || !zipExist) {
            val intent = Intent(this, VideoDialogDownloadActivity::class.java)
            intent.putExtra("loadtype", 12)
            startActivity(intent)
        } else {
            AccountFaceStartActivity.startActivity(this, verifyData, name, number, agreementTip, certifyAgreement, footerTip)
        }
    }

    /**
     * Same input checks as the face path, but the request is sent with face_certify set to 0, and
     * the response is shown on this screen instead of opening another one.
     */
    private fun userConfirmDoBaseVerify() {
        val name = findViewById<NamingMBInputEditText>(R.id.etName)?.text
        if (name.isNullOrBlank()) {
            ToastUtil.showLongMessage(getString(R.string.account_identity_name_empty))
            return
        }
        val numberInput = findViewById<NamingMBInputEditText>(R.id.etNumber)
        val number = numberInput?.text
        if (number.isNullOrBlank()) {
            ToastUtil.showLongMessage(getString(R.string.account_identity_number_empty))
            return
        }

        val url = "https://api.app.example/ucenter/userCertify/verifyV2"
        val postParams = NSRequestParams()
        postParams.put("real_name", name.toString())
        postParams.put("idcard", number.toString())
        postParams.put("face_certify", 0)
        HttpClient.getInstance().postParams(url, postParams, object : JsonHttpResponseHandler<FaceVerifyBean>() {
            override fun onSuccess(respCode: Int, tip: String?, msg: String?, faceVerifyBean: FaceVerifyBean?) {
                when (respCode) {
                    200 -> {
                        // On success, the status view's button finishes the activity.
                        findViewById<GressAccountSetStatusView>(R.id.accountStatusView).setStatus(true, "认证成功", "完成", null, true) {
                            finish()
                        }
                        showStatusView(STATUS_RESULT)
                        // Only binding flags equal to 2 on the in-memory current user are cleared
                        // to 0; other values are left unchanged.
                        val user = AppContext.currentUser
                        if (user != null) {
                            if (user.editUserBind == 2) {
                                user.editUserBind = 0
                            }
                            if (user.publieChatBind == 2) {
                                user.publieChatBind = 0
                            }
                            if (user.privateChatBind == 2) {
                                user.privateChatBind = 0
                            }
                            if (user.needBind == 2) {
                                user.needBind = 0
                            }
                        }
                    }
                    // Code 9002 shows the dialog and keeps the input layout visible.
                    9002 -> {
                        AccountIdentityDialog.showDialog(this@AccountIdentityActivity, "9002")
                    }
                    else -> {
                        // Other codes show a failure result whose retry button restores the input
                        // layout and refetches the settings.
                        ToastUtil.showLongToast(msg ?: "")
                        findViewById<GressAccountSetStatusView>(R.id.accountStatusView).setStatus(false, "认证失败", "重新认证", msg, false) {
                            showStatusView(STATUS_CONTAINER)
                            getData()
                        }
                        showStatusView(STATUS_RESULT)
                    }
                }
            }

            // A transport failure shows a failure result whose button closes the screen and offers
            // no retry.
            override fun onFailure(code: Int, msg: String?) {
                findViewById<GressAccountSetStatusView>(R.id.accountStatusView).setStatus(false, "认证失败", "确认", msg, false) {
                    finish()
                }
                showStatusView(STATUS_RESULT)
            }
        })
    }

    /**
     * STATUS_CONTAINER shows the background, inputs and contact tip and hides the status view;
     * STATUS_RESULT does the reverse. Any other value changes nothing.
     */
    fun showStatusView(status: Int) {
        when (status) {
            STATUS_CONTAINER -> {
                setVisibleOrGoneNullable(findViewById<ImageView>(R.id.iv_bg),true)
                setVisibleOrGoneNullable(findViewById<LinearLayout>(R.id.llContainer),true)
                setVisibleOrGoneNullable(findViewById<TextView>(R.id.tvContact),true)
                setVisibleOrGoneNullable(findViewById<GressAccountSetStatusView>(R.id.accountStatusView),false)
            }
            STATUS_COMMIT -> {
                // 加载页面不需要显示
            }
            STATUS_RESULT -> {
                // 结果页
                setVisibleOrGoneNullable(findViewById<LinearLayout>(R.id.llContainer),false)
                setVisibleOrGoneNullable(findViewById<ImageView>(R.id.iv_bg),false)
                setVisibleOrGoneNullable(findViewById<TextView>(R.id.tvContact),false)
                setVisibleOrGoneNullable(findViewById<GressAccountSetStatusView>(R.id.accountStatusView),true)
            }
        }
    }

}
