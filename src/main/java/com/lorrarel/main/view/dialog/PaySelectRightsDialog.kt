/*
 * Shows a bottom payment sheet with the amount, a recharge agreement link and checkbox, and up to
 * two payment-method rows, then opens TranslucentPayActivity with the chosen options. The view
 * setup builds the texts and fills the rows from CommonUtil.getPayTypeShowList. Data loading
 * fetches the agreement status and link. The listeners keep the chosen method in payType and build
 * the launch extras when the user confirms. The payType and url fields are shared between these
 * steps, and url stays empty until the getTips request returns data.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.activity.TranslucentPayActivity
import com.lorrarel.main.bean.Data
import com.lorrarel.main.bean.WebPaySelecetBean
import com.lorrarel.main.bean.ZhiFuResult
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.PayTypeItemView
import com.lorrarel.main.view.clickWithTrigger
import com.lorrarel.main.view.shape.RoundTextView
import constants.DialogConfig
import session.GlobalState
import java.net.MalformedURLException

class PaySelectRightsDialog(
    val mContext: Context,
    val webPaySelecetBean: WebPaySelecetBean?,
) : BaseDialog(mContext) {

    /**
     * Stays -1 until a preselected list entry or a row click sets it; on confirm, -1 falls back to
     * alipayType (205).
     */
    var payType = -1
    /**
     * Filled only by a successful getTips response; while it is empty, tapping the agreement text
     * shows a toast instead of opening the page.
     */
    var url = ""

    override fun getLayoutResourceId(): Int {
        return R.layout.fans_active_pay_layout_loc
    }

    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        val roundTextView = findViewById<RoundTextView>(R.id.bt_recharge)
        roundTextView.text = "确认支付¥" + webPaySelecetBean?.payCount
        val spanString = SpannableStringBuilder("支付即代表同意《用户充值协议》")
        // The span starts at 《 (index 7) and ends one past 》 (index 14), so the exclusive end of
        // 15 colours the whole 《用户充值协议》 including both brackets.
        spanString.setSpan(
            ForegroundColorSpan(Color.parseColor("#00BB88")),
            "支付即代表同意《用户充值协议》".indexOf("《"),
            "支付即代表同意《用户充值协议》".indexOf("》") + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val tvTipsStart = R.id.tvTipsStart
        findViewById<TextView>(tvTipsStart).text = spanString
        findViewById<TextView>(tvTipsStart).clickWithTrigger {
            if (url.isEmpty()) {
                ToastUtil.showLongMessage("协议加载失败,请稍后重试")
                return@clickWithTrigger
            }
            AdvertiseActivity.start(
                mContext,
                false,
                true,
                url,
                mContext.getString(R.string.zhifu_h5_title)
            )
        }
        // The listener also fires when getPayData sets isChecked in code and the state actually
        // changes, so the server-provided status is reported as well.
        findViewById<CheckBox>(R.id.cb_pay).setOnCheckedChangeListener(
            AgreementCheckListener
        )
        val payTypeShowList = CommonUtil.getPayTypeShowList()
        payTypeShowList?.run {
            LogUtil.logDebugWithTag(
                "payTypeShow",
                " aaaa  payTypeShow = " + payTypeShowList.toString()
            )
            // Both rows are hidden first so an empty list shows none; if the list itself is null
            // this block is skipped and the layout defaults stay.
            val rl_wechat = R.id.rl_wechat
            findViewById<PayTypeItemView>(rl_wechat).visibility = View.GONE
            val rl_alipay = R.id.rl_alipay
            findViewById<PayTypeItemView>(rl_alipay).visibility = View.GONE
            if (payTypeShowList.isNotEmpty()) {
                // The first entry always goes into the rl_wechat row whatever its type;
                // DialogConfig keeps its type and rightsrc for code elsewhere.
                DialogConfig.firstPayType = payTypeShowList[0].type
                DialogConfig.firstRightSrc = payTypeShowList[0].rightsrc
                findViewById<PayTypeItemView>(rl_wechat).run {
                    visibility = View.VISIBLE
                    this@PaySelectRightsDialog.findViewById<PayTypeItemView>(rl_alipay).visibility = View.GONE
                    // A type of 1 maps to alipayType (205) and any other type to wechatType (210);
                    // payType changes only for an entry marked selected.
                    if (payTypeShowList[0].isSelect) {
                        this@PaySelectRightsDialog.payType =
                            if (payTypeShowList[0].type == 1)
                                alipayType
                            else
                                wechatType
                    }
                    setPayType(payTypeShowList[0].type, false)
                    setPaySelect(payTypeShowList[0].isSelect)
                }
                // Only the first two entries are used; any further ones are ignored.
                if (payTypeShowList.size > 1) {
                    DialogConfig.secondPayType = payTypeShowList[1].type
                    DialogConfig.secondRightSrc = payTypeShowList[1].rightsrc
                    findViewById<PayTypeItemView>(rl_alipay).run {
                        visibility = View.VISIBLE
                        if (payTypeShowList[1].isSelect) {
                            // Runs after the first entry, so if both entries are marked selected,
                            // the second one decides payType.
                            this@PaySelectRightsDialog.payType =
                                if (payTypeShowList[1].type == 1)
                                    alipayType
                                else
                                    wechatType
                        }
                        setPayType(payTypeShowList[1].type, false)
                        setPaySelect(payTypeShowList[1].isSelect)
                    }
                }
            }
        }
    }

    override fun initializeData() {
        super.initializeData()
        getPayData()
    }

    override fun setupListeners() {
        super.setupListeners()
        // Selecting a row deselects the other; payType follows the row's getType rather than its
        // id, so rl_alipay can carry the WeChat type.
        findViewById<PayTypeItemView>(R.id.rl_alipay).setOnClickListener {
            findViewById<PayTypeItemView>(R.id.rl_alipay).setPaySelect(true)
            findViewById<PayTypeItemView>(R.id.rl_wechat).setPaySelect(false)
            if (findViewById<PayTypeItemView>(R.id.rl_alipay).getType() == 1) {
                payType = alipayType
            } else {
                payType = wechatType
            }
        }
        findViewById<PayTypeItemView>(R.id.rl_wechat).setOnClickListener {
            findViewById<PayTypeItemView>(R.id.rl_alipay).setPaySelect(false)
            findViewById<PayTypeItemView>(R.id.rl_wechat).setPaySelect(true)
            if (findViewById<PayTypeItemView>(R.id.rl_wechat).getType() == 1) {
                payType = alipayType
            } else {
                payType = wechatType
            }
        }
        findViewById<RoundTextView>(R.id.bt_recharge).setOnClickListener {
            // Payment needs the agreement box to be checked, either by the user or by the server
            // status.
            if (!findViewById<CheckBox>(R.id.cb_pay).isChecked) {
                ToastUtil.showLongMessage("请选阅读并同意《用户充值协议》")
                return@setOnClickListener
            }
            //确认充值，调取支付
            if (payType == -1) {
                payType = alipayType
            }
            val intent = Intent(mContext, TranslucentPayActivity::class.java)
            val bundle = Bundle()
            bundle.putString("count", webPaySelecetBean?.payCount)
            bundle.putInt("type", payType)
            var subType = ""
            // Null or empty subType gives formType 10002 with the user's packBagType; "oneAr"
            // gives 10003; "welfareBag" gives 10005 with fpackBagType; any other value gives 11005
            // and is saved to AppPrefs.
            if (TextUtils.isEmpty(webPaySelecetBean?.subType)) {
                bundle.putInt("formType", 10002)
                subType = GlobalState.currentUser?.packBagType ?: ""
            } else if (TextUtils.equals(webPaySelecetBean?.subType, "oneAr")) {
                bundle.putInt("formType", 10003)
                subType = "oneAr"
            } else if (TextUtils.equals(webPaySelecetBean?.subType, "welfareBag")) {
                bundle.putInt("formType", 10005)
                subType = GlobalState.currentUser?.fpackBagType ?: ""
            } else {
                bundle.putInt("formType", 11005)
                if (webPaySelecetBean?.subType != null) {
                    subType = webPaySelecetBean.subType
                    AppPrefs.getInstance().setActivity2022SinglePack(subType)
                }
            }
            // rid is 0 when the bean or its roomId is null.
            if ((webPaySelecetBean?.roomId ?: null) != null) {
                bundle.putInt("rid", webPaySelecetBean!!.roomId!!)
            } else {
                bundle.putInt("rid", 0)
            }
            // The subtype extra is left out when it is empty, for example when there is no current
            // user for the 10002 or 10005 cases.
            if (!TextUtils.isEmpty(subType)) {
                bundle.putString("subtype", subType)
            }
            intent.putExtras(bundle)
            mContext.startActivity(intent)
            ToastUtil.showToastMessage(
                GlobalState.appContext, "正在启动支付,请稍等..."
            )
            // Closing the dialog after starting the activity stops a second tap from launching the
            // payment twice.
            dismiss()
        }
    }

    override fun dismiss() {
        // Closes only while the host Activity is not finishing; if mContext is not an Activity,
        // the dialog is never closed here.
        if (mContext is Activity && !(mContext as Activity).isFinishing) {
            super.dismiss()
        }
    }

    override fun show() {
        // Shows only for a live Activity context; for any other Context, show does nothing.
        if (mContext is Activity && !(mContext as Activity).isFinishing) {
            super.show()
        }
    }

    override fun isLocatedAtBottom(): Boolean {
        return true
    }

    /**
     * Getter-backed constants sent as the "type" extra; they also mark which method payType holds.
     */
    private val wechatType: Int
        get() = 210

    private val alipayType: Int
        get() = 205

    /**
     * Applies the response only for code 200 with non-null result and data: the checkbox is
     * checked when recharge_agreement_status is 1 and cleared otherwise, and a null link becomes
     * "".
     */
    private fun getPayData() {
        HttpClient.getInstance().getPlain(
            "https://pay.example/mobile/pay/getTips",
            null,
            object : JsonHttpResponseHandler<ZhiFuResult>() {
                override fun onSuccess(
                    code: Int,
                    msg: String?,
                    okMessage: String?,
                    cityResult: ZhiFuResult?
                ) {
                    if (code == 200) {
                        if (cityResult == null) return
                        val data: Data? = cityResult.data
                        if (data == null) {
                            return
                        }
                        findViewById<CheckBox>(R.id.cb_pay).isChecked =
                            data.recharge_agreement_status == 1
                        url = data.recharge_agreement ?: ""
                    }
                }

                // Failures are ignored, so url stays empty and the checkbox keeps its current
                // state.
                override fun onFailure(code: Int, err: String?) {
                }
            })
    }
}
