/*
 * A dialog anchored at the bottom of the screen that offers QQ, hotline and under-age support
 * contacts. initView attaches the click handlers and calls getRecruitQQ. When the response has
 * code 200 and data, it fills qqNumber, callNumber and underAgeNumber and writes them into the
 * three TextViews. Each handler reads those fields, so a tap before the response arrives only
 * dismisses the dialog. Every row dismisses the dialog after it acts.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.text.TextUtils
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.ServiceAgentInfo
import com.lorrarel.main.bean.ServiceqqResult
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.PhoneUtils
import session.AppContext
import java.net.MalformedURLException

class GravityPersonHelpBottomDialog(
    val mContext: Activity,
    val clickType: ((type: Int) -> Unit)? = null,
) : BaseDialog(mContext){

    companion object {
        const val TYPE_QQ = 0
        const val TYPE_PHONE = 1
        const val TYPE_UNADULT = 2
    }
    /**
     * 招募员qq
     */
    var qqNumber: ServiceAgentInfo? = null

    /**
     * Takes the phone of the entry titled as the hotline, or the fallback phone set in
     * getRecruitQQ.
     */
    var callNumber :String? = null
    var underAgeNumber :String? = null

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_help_person_dynamic_onekeyregist
    }

    override fun isLocatedAtBottom(): Boolean = true


    /**
     * Posts empty params to the domain-adjusted URL, and fills the fields and labels only inside
     * the success callback.
     */
    fun getRecruitQQ() {
            val params = NSRequestParams()
            HttpClient.getInstance().postParams(
                ConfigManager.getInstance().replaceDomain(
                    "https://api.service.example/common/getRecruitQQ"
                ), params,
                object : JsonHttpResponseHandler<ServiceqqResult?>() {
                    override fun onSuccess(
                        statusCode: Int,
                        headers: String?,
                        body: String?,
                        result: ServiceqqResult?,
                    ) {
                        // Tracks the last non-empty phone in list order; for example, with
                        // untitled entries holding phones A then B, it ends as B.
                        var lastPhone = ""
                        if (result != null && result.code == 200 && result.data != null && result.data.size > 0) {

                            result.data.forEach {
                                // If two entries share a title, the later one overwrites the
                                // earlier one.
                                if ("客服热线"==it.title){
                                    callNumber = it.phone
                                }else if("未成年专线" == it.title){
                                    underAgeNumber = it.phone
                                }
                                if(!TextUtils.isEmpty(it.phone)){
                                    lastPhone = it.phone
                                }
                            }
                            // The fallback applies only when neither title matched. If just one
                            // matched, the other field keeps its earlier value.
                            if(TextUtils.isEmpty(callNumber) && TextUtils.isEmpty(underAgeNumber)){
                                callNumber = lastPhone
                                underAgeNumber = lastPhone
                            }

                            // The first entry supplies the QQ data, whatever its title.
                            qqNumber = result.data[0]
                            findViewById<TextView>(R.id.tvQQ).text = "QQ客服：${qqNumber?.qq}"
                            findViewById<TextView>(R.id.tvPhone).text = "电话客服：${callNumber}"
                            findViewById<TextView>(R.id.tvUnAdult).text = "未成年客服：${underAgeNumber}"
                        }
                    }

                    // On failure, the fields and labels keep whatever they held before.
                    override fun onFailure(statusCode: Int, errorMsg: String) {}
                })
        }

    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        getRecruitQQ()
        findViewById<TextView>(R.id.tvQQ)?.setOnClickListener {
            jumpQQ()
            dismiss()
        }
        findViewById<TextView>(R.id.tvPhone)?.setOnClickListener {
            // With no number loaded, nothing is dialed, but the dialog still closes.
            callNumber?.let { number -> callPhone(number) }
            dismiss()
        }
        findViewById<TextView>(R.id.tvUnAdult)?.setOnClickListener {
            underAgeNumber?.let { number -> callPhone(number) }
            dismiss()
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }
    /**
     * Does nothing until qqNumber is loaded, or if the activity is finishing.
     */
    fun jumpQQ() {
        if (qqNumber != null && !mContext.isFinishing) {
            val limitLevel: Int = qqNumber!!.limit_level
            // A positive limit_level gates the contact by the user's wealth level; zero or below
            // opens it directly.
            if (limitLevel > 0) {
                val userBase = AppContext.currentUser
                // With limit 3, a user at level 5 passes and a user at level 2 gets the notice.
                if (userBase == null || userBase.wealthlevel >= limitLevel) {
                    // A missing user also passes the check above, but here gets the notice instead
                    // of a chat.
                    if (AppContext.currentUser == null) {
                        CommonUtils.logMessage(
                            mContext.getString(
                                R.string.service_qq_notice,
                                "" + qqNumber!!.limit_level
                            )
                        )
                    } else {
                        // When isUseQidian is 1, it opens qidianUrl; otherwise it opens a QQ chat
                        // with the qq number.
                        if (qqNumber!!.isUseQidian == 1) {
                            CommonUtil.openUrl(mContext, qqNumber!!.qidianUrl)
                        } else {
                            CommonUtil.openQqChat(mContext, qqNumber!!.qq)
                        }
                    }
                } else {
                    CommonUtils.logMessage(
                        mContext.getString(
                            R.string.service_qq_notice,
                            "" + qqNumber!!.limit_level
                        )
                    )
                }
            } else {
                if (qqNumber!!.isUseQidian == 1) {
                    CommonUtil.openUrl(mContext, qqNumber!!.qidianUrl)
                } else {
                    CommonUtil.openQqChat(mContext, qqNumber!!.qq)
                }
            }
        }
    }


    /**
     * Hands the number to PhoneUtils.dial.
     */
    private fun callPhone(phone:String){
        PhoneUtils.dial(phone)
    }
}
