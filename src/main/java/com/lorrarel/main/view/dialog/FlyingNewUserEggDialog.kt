/*
 * Shows a bottom-anchored dialog where the user takes one egg draw per day. On setup, two
 * independent requests fill it: one decides whether drawing is allowed (canNiu), and the other
 * fills a scrolling list of winner lines. Pressing btNiu calls getEggResult, which either shows
 * the prize animation or, on code 400, hands off to ZhiFuFastCDialog. That dialog's dismiss
 * callback reopens a fresh egg dialog through showNewUserEggDialog. NewUserHistoryHelper state
 * (svgaLoaded, loadNewUserEggSvgRes, releaseOrCheckEggs) is shared across these steps.
 */
package com.lorrarel.main.view.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.NewUserEggBean
import com.lorrarel.main.bean.NewUserEggLuckyBean
import com.lorrarel.main.bean.NewUserNiuEggBean
import com.lorrarel.main.bean.NewuserEggListDataBean
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.pay.ZhiFuFastCDialog
import com.lorrarel.main.view.AutoMeowVerticalTextview
import com.lorrarel.main.view.NewUserHistoryHelper
import com.lorrarel.main.view.isFastClick
import session.GlobalState
import analytics.EventTracker

class FlyingNewUserEggDialog(val mContext: Context) :
    BaseDialog(mContext) {

    /**
     * Builds and shows a new instance rather than showing this one, and returns early for a null
     * or finishing activity. The new instance's showZhiFuFast opens ZhiFuFastCDialog, and when
     * that closes it clears svgaLoaded and calls this method again, so the user returns to a fresh
     * egg dialog.
     */
    fun showNewUserEggDialog(activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        FlyingNewUserEggDialog(activity).apply {
            showZhiFuFast = {
                ZhiFuFastCDialog.startWithListener(activity, object : ZhiFuFastCDialog.ZhiFuFastDialogDismissListener {
                    override fun ondismissCallback() {
                        NewUserHistoryHelper.svgaLoaded = false
                        this@FlyingNewUserEggDialog.showNewUserEggDialog(activity)
                    }
                })
            }
            show()
        }
    }

    /**
     * Resolved on first access only, and falls back to 0 when resources are null.
     */
    private val widthScreen: Int by lazy {
        mContext.resources?.displayMetrics?.widthPixels ?: 0
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_new_mai_year_egg
    }

    override fun isLocatedAtBottom(): Boolean {
        return true
    }

    /**
     * True only when the reward-list response reports istwist == 0. It gates btNiu clicks, picks
     * the button background in updateEggData, and is set back to false after a successful draw.
     */
    var canNiu: Boolean = false
    /**
     * Rule text from the reward-list response, passed to NewUserEggDelayRuleDialog. It is still
     * null if the menu is opened before that response arrives.
     */
    private var gameRule: String? = null
    /**
     * Set by showNewUserEggDialog. When it is null, getEggResult starts ZhiFuFastCDialog itself on
     * a 400 response.
     */
    var showZhiFuFast: (() -> Unit)? = null
    val luckyList = arrayListOf<String>()
    val signList: List<NewuserEggListDataBean> = arrayListOf()

    override fun initView() {
        super.initView()
        EventTracker.onEvent("999180")
        NewUserHistoryHelper.loadNewUserEggSvgRes()
        findViewById<ConstraintLayout>(R.id.eggContainer).post { }
        findViewById<Button>(R.id.btNiu).setOnClickListener {
            // Clicks within 2000 ms of the previous one are dropped, as are clicks while canNiu is
            // false, so the draw request cannot be sent twice.
            if (isFastClick(2000L) || !canNiu) return@setOnClickListener
            getEggResult()
            EventTracker.onEvent("999181")
        }
    }

    override fun initializeData() {
        super.initializeData()
        // The two requests run independently, and either may finish first.
        HttpClient.getInstance()
            .getPlain("https://www.demo-host.example/user/getContinuityRewardList", null,
                object : JsonHttpResponseHandler<NewUserEggBean?>() {
                    override fun onSuccess(
                        code: Int,
                        headers: String?,
                        message: String?,
                        result: NewUserEggBean?
                    ) {
                        LogUtil.logDebugWithTag(
                            "EggInterface : 扭蛋签到和天数 -> ",
                            result?.data?.list?.size?.toString() ?: "null"
                        )

                        // A missing isGame counts as 1, so only an explicit 0 blocks the game. In
                        // that case a notice is shown and this dialog is dismissed when it is
                        // confirmed, with no state read from the response.
                        if ((result?.data?.isGame ?: 1) == 0) {
                            CurrencyDialog.create(context)
                                .setContentText(
                                    result?.data?.message ?: "当前游戏暂不开放"
                                )
                                .singleLineView()
                                .setCurrencyText("确认")
                                .goneCancelBt()
                                .setOnDismiss()
                                .setButtonClickListener(object : OnClickCallback {
                                    override fun onClickType(type: Int) {
                                        dismiss()
                                    }
                                }).show()
                            return
                        }
                        gameRule = result?.data?.content
                        if (code != 200 || result?.data == null) return
                        val data = result.data
                        // For example, istwist 0 gives canNiu true and the draw background, while
                        // any other value gives false and the blue "today" background.
                        canNiu = data?.istwist == 0
                        updateEggData()
                    }

                    override fun onFailure(code: Int, message: String?) {

                    }
                })

        HttpClient.getInstance()
            .getPlain("https://www.demo-host.example/user/getPrizeList", null,
                object : JsonHttpResponseHandler<NewUserEggLuckyBean?>() {
                    override fun onSuccess(
                        code: Int,
                        headers: String?,
                        message: String?,
                        result: NewUserEggLuckyBean?
                    ) {
                        LogUtil.logDebugWithTag(
                            "EggInterface : 跑马灯数据 -> ",
                            result?.data?.size?.toString() ?: "null"
                        )
                        if (code != 200 || result == null) return
                        val data = result.data
                        if (data == null) return
                        // Clearing first keeps a repeated response from appending duplicate lines.
                        luckyList.clear()
                        for (bean in data) {

                            luckyList.add("恭喜 ${bean.name} 获得 [${bean.giftnamestr}]")
                        }
                        findViewById<AutoMeowVerticalTextview>(R.id.autoTvLucky).setTextList(
                            luckyList
                        )
                        findViewById<AutoMeowVerticalTextview>(R.id.autoTvLucky).startScroll()
                    }

                    override fun onFailure(code: Int, message: String?) {}
                })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        findViewById<AutoMeowVerticalTextview>(R.id.autoTvLucky)?.stopScroll()
        // Passing true here differs from the no-argument call in getEggResult, whose Boolean
        // result decides whether the prize animation may show.
        NewUserHistoryHelper.releaseOrCheckEggs(true)
    }

    @SuppressLint("RtlHardcoded")
    override fun setupListeners() {
        super.setupListeners()
        findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            // The popup reports the chosen item as an Int: 1 opens the rule dialog with the
            // current gameRule, 2 opens the record dialog, and other values do nothing.
            NewUserGiftAutumnEggRulePop(context) {
                when (it) {
                    1 -> NewUserEggDelayRuleDialog(context, gameRule).show()
                    2 -> NewUserEggRecongnizerRecordDialog(context).show()
                    else -> null
                }
            }.showAsDropDown(findViewById(R.id.ivMore), -100, 0)
        }
    }

    private fun getEggResult() {
        HttpClient.getInstance()
            .getPlain("https://www.demo-host.example/user/getDayGashapon", null,
                object : JsonHttpResponseHandler<NewUserNiuEggBean?>() {
                    override fun onSuccess(
                        code: Int,
                        headers: String?,
                        message: String?,
                        result: NewUserNiuEggBean?
                    ) {
                        // On 200 the draw counts as used. The user's gashapon flag is set to 0,
                        // and both "<uid>-live-<suffix>" and "<uid>-main-<suffix>" are stored as
                        // true before the button is refreshed.
                        if (code == 200) {
                            canNiu = false
                            val user = GlobalState.currentUser
                            if (user != null) {
                                user.setIsShowGashapon(0)
                                AppPrefs.getInstance()
                                    .putBoolean(
                                        user.uid.toString() + "-live-" + CommonUtils2.getKeySuffix(),
                                        true
                                    )
                                AppPrefs.getInstance().putBoolean(
                                    user.uid.toString() + "-main-" + CommonUtils2.getKeySuffix(),
                                    true
                                )
                            }


                            updateEggData()

                            // The prize dialog opens only when releaseOrCheckEggs() returns true
                            // and the response carries data.
                            if (NewUserHistoryHelper.releaseOrCheckEggs() && result?.data != null) {
                                result.data?.let {
                                    NewPoolUserEggSvgDialog(context, it).show()
                                    EventTracker.onEvent("999184")
                                }
                            }
                        } else {
                            ToastUtils3.showShort(message)
                            // On 400, svgaLoaded is set to true before handing off, and the
                            // dismiss callback sets it back to false. This dialog is dismissed
                            // after the hand-off.
                            if (code == 400) {
                                NewUserHistoryHelper.svgaLoaded = true
                                showZhiFuFast?.invoke()
                                if (showZhiFuFast == null) {
                                    ZhiFuFastCDialog.startWithListener(mContext,
                                        object : ZhiFuFastCDialog.ZhiFuFastDialogDismissListener {
                                            override fun ondismissCallback() {
                                                NewUserHistoryHelper.svgaLoaded = false
                                                // The reopen needs an Activity, so any other context
                                                // simply ends the flow here.
                                                if (mContext !is Activity) return
                                                showNewUserEggDialog(mContext)
                                            }
                                        })
                                }
                                EventTracker.onEvent("999182")
                                this@FlyingNewUserEggDialog.dismiss()
                            }
                        }
                    }

                    override fun onFailure(code: Int, message: String?) {
                        ToastUtils3.showShort(message)
                    }
                })
    }

    @SuppressLint("SetTextI18n")
    private fun updateEggData() {
        // Called after both the list response and a successful draw, so the background always
        // follows the latest canNiu value.
        findViewById<Button>(R.id.btNiu).setBackgroundResource(
            if (canNiu) R.drawable.ic_new_rep_user_egg_niu
            else R.drawable.ic_new_user_egg_niu_blue_today
        )
    }
}
