/*
 * A bottom-anchored payment dialog lets the user pick one of up to two payment rows, accept the
 * recharge agreement, and then hands the order to TranslucentPayActivity. initView builds the rows
 * from CommonUtil.getPayTypeShowList. It also copies each row's type and tip text into the shared
 * DialogConfig fields and sets payType to a 205 or 210 code. initializeData runs getPayData, which
 * fills the agreement checkbox and url from the server. The recharge button checks the box before
 * it calls pay(). pay() needs a chosen payType, starts the activity with the extras, and dismisses
 * the dialog.
 */
package com.lorrarel.main.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.activity.TranslucentPayActivity
import com.lorrarel.main.bean.ZhiFuResult
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper
import com.lorrarel.main.view.PayTypeItemView
import com.lorrarel.main.view.clickWithTrigger
import com.lorrarel.main.view.shape.RoundTextView
import constants.DialogConfig
import session.GlobalState

/**
 * count is both the amount shown on the button and the "count" extra; formType, subtype and
 * otherIdentity are passed on to the pay activity unchanged.
 */
class HeartbeatPayDialog private constructor(
    val mContext: Context,
    val rid: Int,
    val count: Int = 1,
    val formType: Int = 0,
    val subtype: String? = "trueLove",
    val otherIdentity: String? = null) : BaseDialog(mContext ,R.style.CustomBgTransparentDialog) {

    // -1: no payment method selected yet
    var payType = -1

    /**
     * Address of the agreement page; it stays empty until getPayData succeeds, and while it is
     * empty the agreement link only shows a toast.
     */
    var url = ""

    companion object {
        const val Tag = "HeartbeatPayDialog : "

        /**
         * The constructor is private, so this is the only way to open the dialog; note that its
         * formType default, 10001, differs from the constructor's 0.
         */
        fun show4(context: Context, rid: Int, count: Int = 1, formType: Int = 10001, subtype: String? = "trueLove", otherIdentity: String? = null) {
            HeartbeatPayDialog(context, rid, count,  formType,subtype, otherIdentity).show()
        }

        const val OTHER_IDENTITY = "otherIdentity"
    }

    /**
     * Sends the checkbox state to KlevelHttpHelper as 1 or 0; it also fires when getPayData sets
     * isChecked, but only if that changes the state.
     */
    object PayAgreementCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            KlevelHttpHelper.getInstance().setRechargeAgreementStatus(if (isChecked) 1 else 0)
        }

    }

    private fun pay() {
        // With no method chosen it returns silently, and the dialog stays open.
        if (payType == -1) {
            return
        }
        LogUtil.logDebugWithTag("dsdsds", "payType = " + payType)
        val intent = Intent(context, TranslucentPayActivity::class.java)
        val bundle = Bundle()
        // count is stored as a string, while type, formType and rid are ints.
        bundle.putString("count", count.toString())
        bundle.putInt("type", payType)
        bundle.putInt("formType",formType)
        bundle.putInt("rid", this.rid)
        bundle.putString("subtype", subtype)
        bundle.putString(OTHER_IDENTITY, otherIdentity)
        intent.putExtras(bundle)
        context?.startActivity(intent)
        ToastUtil.showToastMessage(GlobalState.appContext, "正在启动支付,请稍等...")
        dismiss()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
        }
        val builder = SpannableStringBuilder("阅读并同意《用户充值协议》")
        // The span runs from the index of 《 to the index of 》 plus one, because the end is
        // exclusive; that way both brackets are coloured too.
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#00BB88")),"阅读并同意《用户充值协议》".indexOf("《"), "阅读并同意《用户充值协议》".indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tvTipsStart).text = builder

        findViewById<TextView>(R.id.tvTipsStart).clickWithTrigger{
            if (url.isEmpty()) {
                ToastUtil.showLongMessage("协议加载失败,请稍后重试")
                return@clickWithTrigger
            }
            AdvertiseActivity.start(mContext,false,true,url,mContext.getString(R.string.zhifu_h5_title))
        }
        // A MATCH_PARENT width lets the bottom-gravity dialog span the whole screen.
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
        window?.setWindowAnimations(R.style.dialogWindowAnim)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        var payTypeShowList = CommonUtil.getPayTypeShowList()
        if (payTypeShowList != null) {
            LogUtil.logDebugWithTag("payTypeShow", "payTypeShow = " + payTypeShowList.toString())
            // Both rows are hidden first and shown again per list entry; a null list skips this
            // block and leaves the layout's own visibility.
            findViewById<PayTypeItemView>(R.id.rl_wechat).visibility = View.GONE
            findViewById<PayTypeItemView>(R.id.rl_alipay).visibility = View.GONE
            if (payTypeShowList.size > 0) {
                DialogConfig.firstPayType = payTypeShowList[0].type
                DialogConfig.firstRightSrc = payTypeShowList[0].rightsrc
                findViewById<PayTypeItemView>(R.id.rl_wechat).visibility = View.VISIBLE
                findViewById<PayTypeItemView>(R.id.rl_alipay).visibility = View.GONE
                // Type 1 maps to 205 and any other type to 210; if both entries are marked
                // selected, the second one, handled later, sets the final payType.
                if (payTypeShowList[0].isSelect) {
                    payType = if (payTypeShowList[0].type == 1) 205 else 210
                }
                // rl_wechat always shows the first list entry and rl_alipay the second, whatever
                // types they carry.
                findViewById<PayTypeItemView>(R.id.rl_wechat).setPayType(payTypeShowList[0].type, false)
                findViewById<PayTypeItemView>(R.id.rl_wechat).setPaySelect(payTypeShowList[0].isSelect)
                if (payTypeShowList.size > 1) {
                    DialogConfig.secondPayType = payTypeShowList[1].type
                    DialogConfig.secondRightSrc = payTypeShowList[1].rightsrc
                    findViewById<PayTypeItemView>(R.id.rl_alipay).visibility = View.VISIBLE
                    if (payTypeShowList[1].isSelect) {
                        payType = if (payTypeShowList[1].type == 1) 205 else 210
                    }
                    findViewById<PayTypeItemView>(R.id.rl_alipay).setPayType(payTypeShowList[1].type, false)
                    findViewById<PayTypeItemView>(R.id.rl_alipay).setPaySelect(payTypeShowList[1].isSelect)
                }
            }
        }
        // Each row click keeps exactly one row selected and recomputes payType from that row's own
        // getType(), so a first row of type 1 gives 205.
        findViewById<PayTypeItemView>(R.id.rl_wechat)?.setOnClickListener {
            findViewById<PayTypeItemView>(R.id.rl_wechat)?.setPaySelect(true)
            findViewById<PayTypeItemView>(R.id.rl_alipay)?.setPaySelect(false)
            payType = if (findViewById<PayTypeItemView>(R.id.rl_wechat).getType() == 1) 205 else 210
        }
        findViewById<CheckBox>(R.id.cb_pay).setOnCheckedChangeListener(PayAgreementCheckListener)
        findViewById<PayTypeItemView>(R.id.rl_alipay)?.setOnClickListener {
            findViewById<PayTypeItemView>(R.id.rl_wechat)?.setPaySelect(false)
            findViewById<PayTypeItemView>(R.id.rl_alipay)?.setPaySelect(true)
            payType = if (findViewById<PayTypeItemView>(R.id.rl_alipay).getType() == 1) 205 else 210
        }
        // DialogConfig is only updated when the list has entries, so otherwise the tips come from
        // whatever values those shared fields already hold.
        findViewById<PayTypeItemView>(R.id.rl_wechat).setTips(DialogConfig.firstRightSrc)
        findViewById<PayTypeItemView>(R.id.rl_alipay).setTips(DialogConfig.secondRightSrc)
        // count 1 gives the label ¥1.00, while count 6 gives "¥ 6" with no decimals.
        if (count == 1) {
            findViewById<RoundTextView>(R.id.bt_recharge)?.text = "确认支付" + '\u00A5' + "1.00"
        } else findViewById<RoundTextView>(R.id.bt_recharge)?.text = "确认支付 ¥ $count"
        // 充值
        findViewById<RoundTextView>(R.id.bt_recharge)?.setOnClickListener {
            val cbPay = findViewById<CheckBox>(R.id.cb_pay)
            // Payment is blocked until the agreement box is ticked.
            if (!cbPay.isChecked) {
                ToastUtil.showLongMessage("请选阅读并同意《用户充值协议》")
                return@setOnClickListener
            }
            // The flag is set before pay(), so it is set even when pay() then returns early for
            // payType -1.
            ValentineMBLiveDialogHelper.firstRechargeReset = true
            pay()
        }
    }

    private fun getPayData() {

        // Only a 200 code with non-null data changes anything; on any other outcome url stays
        // empty and the checkbox keeps its state.
        HttpClient.getInstance().getPlain("https://pay.api-host.example/mobile/pay/getTips", null, object : JsonHttpResponseHandler<ZhiFuResult>() {
            override fun onSuccess(code: Int, message: String?, raw: String?, result: ZhiFuResult?) {
             if(code==200){
                 result?.data?.let {
                     // Setting isChecked here can fire PayAgreementCheckListener, which sends the
                     // status back through KlevelHttpHelper.
                     findViewById<CheckBox>(R.id.cb_pay).isChecked = it.recharge_agreement_status == 1
                     url = it.recharge_agreement?:""
                 }

             }
            }

            override fun onFailure(code: Int, message: String?) {

            }

        })
    }
    override fun getLayoutResourceId(): Int {
        return R.layout.fans_active_pay_layout_loc
    }

    /**
     * This only starts the request; the checkbox and url are filled later in the callback.
     */
    override fun initializeData() {
        getPayData()
    }


}
