/*
 * Bottom-anchored support dialog whose buttons dial a hotline or an under-age line, open online
 * support, or cancel. initializeData starts getRecruitQQ, whose success callback fills callNumber,
 * underAgeNumber, comment, tips, email and qqNumber from the server list, then relabels and shows
 * the matching buttons. The click handlers only read those fields, so until a successful response
 * (or outside code) sets them, every button except cancel does nothing. Online support goes
 * through isCurrentTimeInRange, which chooses between an email app, a time-window check and
 * jumpQQ.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.Link
import com.lorrarel.main.bean.ServiceAgentInfo
import com.lorrarel.main.bean.ServiceqqResult
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.setVisibleOrGoneNullable
import session.GlobalState
import java.time.LocalTime
import java.time.format.DateTimeFormatter

class ServiceRemaindDialog(val activity: Activity) : BaseDialog(activity), View.OnClickListener{
    /**
     * Set by getRecruitQQ to the first entry of the server list, whatever its title; jumpQQ reads
     * its level limit and chat target from it.
     */
    var qqNumber: ServiceAgentInfo? = null
    var email: String? = null
    var tips: String? = null
    var callNumber: String? = null
    var underAgeNumber: String? = null
    var comment: String? = null   // 在线客服应答时间段，格式 HH:mm-HH:mm
    private var mList: List<Link>? = null

    /**
     * Returns a fresh one-entry list on each call; initializeData stores it in mList only while
     * mList is still null.
     */
    fun getTempList(): List<Link> {
        val list: MutableList<Link> = ArrayList()
        list.add(Link("kefu@service.example", "客服邮箱", "", 1))
        return list
    }


    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_call_service).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_online_service).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_teen_service).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_online_service-> { // 在线客服
                // Routes to an email app, a time-window check or jumpQQ, with email taking
                // precedence.
                isCurrentTimeInRange()
            }
            R.id.tv_call_service-> { // 客服热线
                callPhone(callNumber)
            }
	        R.id.tv_teen_service -> {// 未成年人专线
                callPhone(underAgeNumber)
            }
            com.nineshow.oaid.R.id.tv_cancel -> { // 取消
                dismiss()
            }
        }
    }


    override fun initializeData() {
        super.initializeData()
        if (mList == null) {
            mList = getTempList()
        }
        getRecruitQQ()
    }
    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_component_layout_service
    }

    override fun isLocatedAtBottom(): Boolean {
       return true
    }


    private val serviceQQArray: MutableList<ServiceAgentInfo> = ArrayList()
    private fun getRecruitQQ() {
        val params = NSRequestParams()
        val getUrl = ConfigManager.getInstance().replaceDomain("https://api.service.example/common/getRecruitQQ")
        HttpClient.getInstance().postParams(getUrl, params, object : JsonHttpResponseHandler<ServiceqqResult>() {
            override fun onSuccess(
                statusCode: Int,
                message: String?,
                rawBody: String?,
                data: ServiceqqResult?
            ) {
                // Only a response with code 200 and a non-null list is used; anything else, like
                // onFailure, leaves the fields and labels as they were.
                if (data != null && data.code == 200 && data.data != null) {
                    serviceQQArray.clear()
                    serviceQQArray.addAll(data.data!!)

                    // 处理服务列表
                    if (serviceQQArray.isNotEmpty()) {
                        // This local shadows the qqNumber field and ends up holding the phone of
                        // the last entry with a non-empty phone, whatever that entry's title.
                        var qqNumber = ""

                        for (model in serviceQQArray) {
                            // Titles must match exactly, and later entries overwrite earlier ones:
                            // "客服" followed by "客服邮箱" leaves tv_online_service with the email
                            // label, and since email is now set, the button opens an email app.
                            when (model.title) {
                                "未成年专线" -> {
                                    // 处理未成年专线
                                    underAgeNumber = model.phone
                                    val tvTeenService = findViewById<TextView>(R.id.tv_teen_service)
                                    tvTeenService.text = "未成年人专线：${underAgeNumber}"

                                    findViewById<TextView>(R.id.tv_teen_service).setVisibleOrGoneNullable( true)
                                }

                                "客服" -> {
                                    // 处理客服
                                    comment = model.comment
                                    val tvOnlineService = findViewById<TextView>(R.id.tv_online_service)
                                    tvOnlineService.text = "在线客服 $comment"

                                    findViewById<TextView>(R.id.tv_online_service).setVisibleOrGoneNullable(true)
                                    // tips is taken only when this entry has a window; it is the
                                    // toast text shown outside that window.
                                    if(!TextUtils.isEmpty(comment)){
                                        tips = model.tips
                                    }
                                }

                                "客服热线" -> {
                                    // 处理客服热线
                                    callNumber = model.phone
                                    val tvCallService = findViewById<TextView>(R.id.tv_call_service)
                                    tvCallService.text = "客服电话：${callNumber}"

                                    findViewById<TextView>(R.id.tv_call_service).setVisibleOrGoneNullable( true)
                                }
                                "客服邮箱" -> {
                                    // 处理客服邮箱
                                    email = model.email
                                    val tvOnlineService = findViewById<TextView>(R.id.tv_online_service)
                                    tvOnlineService.text = "客服邮箱： $email"
                                    findViewById<TextView>(R.id.tv_online_service).setVisibleOrGoneNullable( true)
                                    if(!TextUtils.isEmpty(email)){
                                        tips = model.tips
                                    }
                                }
                                else -> {
                                }
                            }

                            // 记录最后一个非空电话
                            if (!TextUtils.isEmpty(model.phone)) {
                                qqNumber = model.phone
                            }
                        }

                        // 如果callNumber和underAgeNumber都为空，使用最后一个非空qqNumber
                        if (TextUtils.isEmpty(callNumber) && TextUtils.isEmpty(underAgeNumber)) {
                            callNumber = qqNumber
                        }

                        // 更新qqNumber
                        this@ServiceRemaindDialog.qqNumber = serviceQQArray[0]
                    }
                }
            }

            override fun onFailure(statusCode: Int, message: String?) {

            }
        })
    }


    private fun isCurrentTimeInRange() {
        // A non-empty email wins over any time window, so the online button then opens an email
        // app.
        if(!TextUtils.isEmpty(email)){
            openEmailClient()
            return
        }
        if(TextUtils.isEmpty(comment)){
            jumpQQ()
            return
        }
        var openTime: String? = null
        var endTime: String? = null

        // Example: "09:00-21:00" splits into "09:00" and "21:00"; text without a dash gives one
        // part and falls back to jumpQQ.
        val substring = comment?.split("-") ?: return
        if (substring.size < 2) {
            jumpQQ()
            return
        } else {
            openTime = substring[0].trim { it <= ' ' }
            endTime = substring[1].trim { it <= ' ' }
        }
        var tempTime = endTime
        // LocalTime cannot parse "24:00", so an end of midnight becomes the last second of the
        // day.
        if (TextUtils.equals(tempTime,"24:00")){
            tempTime = "23:59:59"
        }
        // java.time needs API 26; older devices skip the window check and always open the chat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 定义时间格式
            val formatter = DateTimeFormatter.ofPattern("HH:mm")

            // 解析开始时间和结束时间
            val startTime2 = LocalTime.parse(openTime, formatter)
            val endTime2 = LocalTime.parse(tempTime) // 默认支持 "HH:mm:ss"

            // 获取当前时间
            val currentTime2 = LocalTime.now()

            // 判断当前时间是否在范围内
            if(currentTime2.isAfter(startTime2) && currentTime2.isBefore(endTime2)){
                jumpQQ()
            }else{
                ToastUtil.showLongMessage(tips)
            }
        }else{
            jumpQQ()
        }

    }

    private fun jumpQQ() {
        // Returns silently while no server entry is stored, or when the activity is finishing or
        // destroyed, so nothing is launched from a dead activity.
        if (qqNumber == null || activity.isFinishing || activity.isDestroyed) {
            return
        }

        val qq = qqNumber
        // Throws if limit_level is null; a value of 0 or below means no wealth level is required.
        val limitLevel = qq!!.limit_level!!
        if (limitLevel <= 0) {
            val isUseQidian = qq.isUseQidian
            // isUseQidian == 1 opens qidianUrl as a page; any other value opens a chat with qq.qq.
            if(isUseQidian == 1){
                CommonUtil.openUrl(activity, qq.qidianUrl)
            }else{
                CommonUtil.openQqChat(activity, qq.qq)
            }
        } else {
            val currentUser: UserBase? = GlobalState.currentUser
            // Example: with limit_level 3, a user at wealthlevel 5 gets through, while level 2 or
            // no logged-in user only gets the notice logged; a null wealthlevel throws.
            if (currentUser != null && currentUser.wealthlevel!! >= limitLevel) {
                val isUseQidian = qq.isUseQidian
                if(isUseQidian == 1){
                    CommonUtil.openUrl(activity, qq.qidianUrl)
                }else{
                    CommonUtil.openQqChat(activity, qq.qq)
                }
            } else {
                CommonUtils.logMessage(activity.getString(R.string.service_qq_notice, qq.limit_level.toString()))
            }
        }
    }

    private fun openEmailClient() {
        if (!email.isNullOrEmpty()) {
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
            // addresses.
            val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                setData(Uri.parse("mailto:$email"))
                putExtra(Intent.EXTRA_SUBJECT, "客服反馈")
                putExtra(Intent.EXTRA_TEXT, "")
            }
            val title = if (tips.isNullOrEmpty()) "选择邮箱应用" else tips
            activity.startActivity(Intent.createChooser(emailIntent, title))
        }
    }
    private fun callPhone(phoneNumber: String?) {
        // Null or empty numbers are ignored, so a button whose number never arrived does nothing.
        if (!phoneNumber.isNullOrEmpty()) {
            // ACTION_DIAL only fills in the dialer; the user still places the call, so no call
            // permission is needed.
            val intent = Intent(Intent.ACTION_DIAL).apply {
                setData(Uri.parse("tel:$phoneNumber"))
            }
            activity.startActivity(intent)
        }
    }


}
