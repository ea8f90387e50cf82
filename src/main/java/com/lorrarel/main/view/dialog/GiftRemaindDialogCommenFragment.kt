/*
 * Shows the gift-sending reminder setting: whether it is on and the amount it uses. Both values
 * are loaded from and saved to a user-setting endpoint. onActivityCreated calls getData, which
 * stores the loaded status and money, paints the views with initView, then wires the click
 * handlers with initEvents. So none of the click handlers is attached until a load succeeds with
 * non-null data. Turning the setting off posts status 0 through setData. Turning it on, or tapping
 * the amount group, goes through getSendGiftRemaindOption to a money picker, whose pick posts
 * status 1 with that amount.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import analytics.EventTracker
import com.lorrarel.main.R
import com.lorrarel.main.bean.AccountHideResponse
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.SpendingLimitOptionBean
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.fragment.BasePagerFragment
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment
import com.lorrarel.main.view.shape.RoundConstraintLayout

/**
 * 礼物限额提醒
 */
class GiftRemaindDialogCommenFragment : BasePagerFragment() {

    /**
     * Status as last confirmed by the server. initView and the checkbox handler treat 1 as on and
     * any other value as off.
     */
    private var remind_sendgift_status = 0
    private var remind_sendgift_money_position = 0
    /**
     * Amount text shown in set_money while the status is 1. getData fills it, and setData replaces
     * it only when enabling.
     */
    private var remind_sendgift_money = ""

    /**
     * Separate copies of the loaded values. Only getData writes them, and setData leaves them as
     * loaded.
     */
    private var remind_sendgift_status_line = 0
    private var remind_sendgift_money_line = ""

    /**
     * 限制状态  0 关闭 1 开启
     */
    private fun setData(remind_sendgift_status: Int, money: String) {
        // The checkbox handler calls this with (0, "") to disable, and the picker callback calls
        // it with (1, picked text) to enable.
        val params = NSRequestParams()
        params.put("remind_sendgift_status", remind_sendgift_status)
        // The server field gets the picked money text, which getStealthSetting gives back.
        params.put("remind_sendgift_money", money)

        HttpClient.getInstance()
            .postParams(
                  "https://api.live.example/ucenter/userSetting/setStealthSetting", params,
                object : JsonHttpResponseHandler<BaseResultInfo>() {
                    override fun onSuccess(
                        code: Int,
                        msg: String?,
                        errorMsg: String?,
                        info: BaseResultInfo?
                    ) {
                        // Only code 200 changes local state. Any other code toasts errorMsg and
                        // leaves the fields and views as they were, so the screen keeps showing
                        // the previous setting.
                        if (code == 200) {
                            // This reads the parameter, which shadows the field, so the branch
                            // follows the requested state. Any value other than 0 enables.
                            // Example: setData(1, "100") sets the status to 1 and the money to
                            // "100", and shows "100" in set_money.
                            if (remind_sendgift_status == 0) {
                                this@GiftRemaindDialogCommenFragment.view?.findViewById<ImageView>(
                                    R.id.cb_spending_limit
                                )?.setImageResource(R.drawable.checkbox_normal_sex)

                                EventTracker.onEvent("999340")

                                // remind_sendgift_money is left unchanged on disable. It is hidden
                                // with setDscGroup and only shown again after a new pick.
                                this@GiftRemaindDialogCommenFragment.remind_sendgift_status = 0

                                this@GiftRemaindDialogCommenFragment.view?.findViewById<TextView>(
                                    R.id.dsc_tip
                                )?.visibility = View.VISIBLE
                                this@GiftRemaindDialogCommenFragment.view?.findViewById<RoundConstraintLayout>(
                                    R.id.setDscGroup
                                )?.visibility = View.GONE
                            } else {
                                this@GiftRemaindDialogCommenFragment.remind_sendgift_status = 1
                                this@GiftRemaindDialogCommenFragment.remind_sendgift_money = money
                                this@GiftRemaindDialogCommenFragment.view?.findViewById<ImageView>(
                                    R.id.cb_spending_limit
                                )?.setImageResource(R.drawable.checkbox_summer_pressed)

                                EventTracker.onEvent("999339")

                                this@GiftRemaindDialogCommenFragment.view?.findViewById<TextView>(
                                    R.id.dsc_tip
                                )?.visibility = View.GONE
                                this@GiftRemaindDialogCommenFragment.view?.findViewById<RoundConstraintLayout>(
                                    R.id.setDscGroup
                                )?.visibility = View.VISIBLE
                                this@GiftRemaindDialogCommenFragment.view?.findViewById<TextView>(
                                    R.id.set_money
                                )?.text = money
                            }

                            // The toast text is chosen from the field just updated above, so it
                            // reports the state now stored.
                            if (this@GiftRemaindDialogCommenFragment.remind_sendgift_status == 1) {
                                ToastUtil.showLongToast("礼物限额提醒开启成功")
                            } else {
                                ToastUtil.showLongToast("礼物限额提醒已关闭")
                            }
                        } else {
                            ToastUtil.showLongToast(errorMsg)
                        }
                    }

                    override fun onFailure(code: Int, msg: String?) {
                    }
                })
    }

    /**
     * The handlers read remind_sendgift_status at click time, so they follow later changes made by
     * setData without being rewired. Each view lookup does nothing if the view is gone.
     */
    fun initEvents() {
        this@GiftRemaindDialogCommenFragment.view?.findViewById<RoundConstraintLayout>(R.id.setDscGroup)
            ?.apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        getSendGiftRemaindOption()
                    }
                })
            }

        this@GiftRemaindDialogCommenFragment.view?.findViewById<RoundConstraintLayout>(R.id.content)
            ?.apply {
                // setOnClickListener also makes the view clickable, so taps inside content are
                // consumed here instead of reaching views beneath it.
                setOnClickListener(EmptyClickListener)
            }
        this@GiftRemaindDialogCommenFragment.view?.findViewById<ImageView>(R.id.cb_spending_limit)
            ?.apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // A second tap inside CommonUtils2's short window returns early, which
                        // avoids a duplicate request or a second picker.
                        if (CommonUtils2.isFastDoubleClick()) {
                            return
                        }
                        // On means send a disable request at once. Off means an amount must be
                        // chosen first; enabling happens only from the picker callback.
                        if (this@GiftRemaindDialogCommenFragment.remind_sendgift_status == 1) {
                            setData(0, "")
                        } else {
                            getSendGiftRemaindOption()
                        }
                    }
                })
            }
    }

    /**
     * Mirrors the two view states that setData applies on success, using the fields instead of a
     * server reply.
     */
    fun initView() {
        if (remind_sendgift_status == 1) {//开启
            this@GiftRemaindDialogCommenFragment.view?.findViewById<ImageView>(R.id.cb_spending_limit)
                ?.setImageResource(R.drawable.checkbox_summer_pressed)

//            不开启时显示
            this@GiftRemaindDialogCommenFragment.view?.findViewById<TextView>(R.id.dsc_tip)?.visibility =
                View.GONE
            this@GiftRemaindDialogCommenFragment.view?.findViewById<RoundConstraintLayout>(R.id.setDscGroup)?.visibility =
                View.VISIBLE
            this@GiftRemaindDialogCommenFragment.view?.findViewById<TextView>(R.id.set_money)?.text =
                remind_sendgift_money
        } else {//关闭
            this@GiftRemaindDialogCommenFragment.view?.findViewById<ImageView>(R.id.cb_spending_limit)
                ?.setImageResource(R.drawable.checkbox_normal_sex)

//            不开启时显示
            this@GiftRemaindDialogCommenFragment.view?.findViewById<TextView>(R.id.dsc_tip)?.visibility =
                View.VISIBLE
            this@GiftRemaindDialogCommenFragment.view?.findViewById<RoundConstraintLayout>(R.id.setDscGroup)?.visibility =
                View.GONE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The success path of getData looks up views, and onCreateView has already run by this
        // point.
        getData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without a parent, so the root's layout params are not resolved
        // against any container.
        return inflater.inflate(R.layout.dialog_overlay_remaind_gift, null)
    }

    /**
     *获取限额设置
     */
    private fun getData() {
        HttpClient.getInstance()
            .getPlain("https://api.live.example/ucenter/userSetting/getStealthSetting", null,
                object : JsonHttpResponseHandler<AccountHideResponse>() {
                    override fun onSuccess(
                        code: Int,
                        msg: String?,
                        errorMsg: String?,
                        response: AccountHideResponse?
                    ) {
                        if (code == 200) {
                            val activity: Activity? =  getActivity()
                            // Stops before touching views or attaching listeners if the hosting
                            // activity is gone or finishing.
                            if (activity == null || activity.isFinishing) {
                                return
                            }
                            response ?: return


                            // If data is null nothing is stored, and neither initView nor
                            // initEvents runs.
                            response.data?.apply {
                                this@GiftRemaindDialogCommenFragment.remind_sendgift_status = this@apply.remind_sendgift_status
                                this@GiftRemaindDialogCommenFragment.remind_sendgift_money = this@apply.remind_sendgift_money

                                this@GiftRemaindDialogCommenFragment.remind_sendgift_status_line = this@apply.remind_sendgift_status
                                this@GiftRemaindDialogCommenFragment.remind_sendgift_money_line = this@apply.remind_sendgift_money

                                this@GiftRemaindDialogCommenFragment.initView()
                                this@GiftRemaindDialogCommenFragment.initEvents()
                            }
                        }
                    }

                    // Only a toast with msg; the screen keeps its layout defaults and has no click
                    // handlers.
                    override fun onFailure(code: Int, msg: String?) {
                        ToastUtil.showLongToast(msg)
                    }
                })
    }

    private fun getSendGiftRemaindOption() {
        KlevelHttpHelper.getInstance()
            .getSpendingLimitOptions(BaseLiveCommonFragment::class.java) { response: SpendingLimitOptionBean? ->
                response ?: return@getSpendingLimitOptions

                // A null or empty option list returns without a picker, so the setting stays as it
                // is.
                if (response.list.isNullOrEmpty()) {
                    return@getSpendingLimitOptions
                }

                // context is null if the fragment was detached before the options arrived; the
                // picker is then skipped.
                context?.apply {
                    // The picked index is ignored; only the money text goes to setData(1, money).
                    MoneyPickerDialog().showMoneyPicker(
                        response.list,
                        this
                    ) { money: String, _: Int ->
                        this@GiftRemaindDialogCommenFragment.setData(1, money)
                    }
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A single shared no-op listener, used only to swallow taps on content.
     */
    object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }
}
