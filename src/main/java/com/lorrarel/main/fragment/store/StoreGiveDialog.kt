/*
 * A bottom-anchored dialog that gifts a store item to another user. The item is one of four kinds:
 * a numbered account, dress-up goods, props, or a VIP privilege. A factory function stores the
 * item, its BuyTimeList price and a type code; initView uses the code to build the description,
 * and the give button uses it to pick a ShopHttpHelper request. The recipient comes from the
 * et_store_give field, and a failed request can pass its response data to showBuyDialog, which
 * opens a payment dialog and shows this one again when that closes. The needBack flag is shared by
 * the request callbacks and onDismiss, and it decides whether onBackClick runs when the dialog
 * goes away.
 */
package com.lorrarel.main.fragment.store

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.lorrarel.main.R
import com.lorrarel.main.activity.AccountIdentityDialog
import com.lorrarel.main.bean.Account
import com.lorrarel.main.bean.BuyTimeList
import com.lorrarel.main.bean.DressUpGoods
import com.lorrarel.main.bean.DressUpTab
import com.lorrarel.main.bean.StoreBuyResult
import com.lorrarel.main.bean.StoreProps
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.bean.VipPrivilege
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.pay.ZhiFuFastCDialog
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.lorrarel.main.view.shape.RoundTextView
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardExpressionUtil

import java.net.MalformedURLException

import org.json.JSONObject

import session.GlobalState

/**
 * The primary constructor is private, so instances come only from the secondary constructors and
 * the companion factories that call them. Each of those sets type and price before the dialog can
 * be shown.
 */
class StoreGiveDialog private constructor(private var mContext: Context) : BaseDialog(mContext) {

    /**
     * Stays true unless a request succeeds, the item is missing, or the balance path hands over to
     * the payment dialog. onDismiss reads it to decide whether to call onBackClick.
     */
    private var needBack = true
    /**
     * Item kind: 1 numbered account, 2 dress-up goods, 3 props, 4 VIP. With any other value the
     * description is empty and the give button does nothing.
     */
    private var type = 0

    override fun isLocatedAtBottom(): Boolean = true

    private var beautyNumber: Account? = null

    /**
     * Assigned by every secondary constructor. initView shows money as the price and shows type in
     * the description as the month count; each give request receives the whole object.
     */
    private lateinit var price: BuyTimeList

    private var dressUpTab: DressUpTab? = null
    private var dressupGoods: DressUpGoods? = null

    private var props: StoreProps? = null

    private var vipInfo: VipPrivilege? = null

    /**
     * Kind 1. The primary constructor has already set mContext, so assigning it again leaves it
     * unchanged.
     */
    constructor(mContext: Context, beautyNumber: Account, price: BuyTimeList) : this(mContext) {
        this.type = 1
        this.mContext = mContext
        this.beautyNumber = beautyNumber
        this.price = price
    }

    constructor(mContext: Context, props: StoreProps, price: BuyTimeList) : this(mContext) {
        this.type = 3
        this.mContext = mContext
        this.props = props
        this.price = price
    }

    constructor(mContext: Context, vipInfo: VipPrivilege, price: BuyTimeList) : this(mContext) {
        this.type = 4
        this.mContext = mContext
        this.vipInfo = vipInfo
        this.price = price
    }

    constructor(
        mContext: Context,
        dressUpTab: DressUpTab,
        dressupGoods: DressUpGoods,
        price: BuyTimeList
    ) :
            this(mContext) {
        this.type = 2
        this.mContext = mContext
        this.price = price
        this.dressUpTab = dressUpTab
        this.dressupGoods = dressupGoods
    }

    /**
     * Named factories, one per item kind, each forwarding to the matching secondary constructor.
     */
    companion object {
        fun createBeautyNumberDialog(
            context: Context,
            goodsNumber: Account,
            price: BuyTimeList
        ) = StoreGiveDialog(context, goodsNumber, price)

        fun createPropsDialog(
            context: Context,
            props: StoreProps,
            price: BuyTimeList
        ) = StoreGiveDialog(context, props, price)

        fun createVipDialog(
            context: Context,
            vipInfo: VipPrivilege,
            price: BuyTimeList
        ) = StoreGiveDialog(context, vipInfo, price)

        fun createDressUpDialog(
            context: Context,
            dressUpTab: DressUpTab,
            dressupGoods: DressUpGoods,
            price: BuyTimeList
        ) = StoreGiveDialog(context, dressUpTab, dressupGoods, price)

    }

    override fun getLayoutResourceId(): Int = R.layout.dialog_store_give_custom

    override fun initializeData() {
        super.initializeData()
    }

    /**
     * Set by the caller and called from onDismiss only while needBack is true, for example after
     * the close button, but not after a successful gift.
     */
    var onBackClick:(() -> Unit) ?= null

    /**
     * Fills the balance and price lines, builds the description from the item field selected by
     * type, and registers a keyboard listener. mContext is cast to Activity here, so a context
     * that is not an Activity throws ClassCastException during view setup.
     */
    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        setupBalance()
        findViewById<TextView>(R.id.tv_store_give_price).text = "${price.money}喵金豆"
        // A null item field appears as the text "null" through the string template; it does not
        // throw.
        findViewById<TextView>(R.id.tv_store_give_desc).text = when (type) {
            1 -> "赠送给Ta 靓号：${beautyNumber?.accountid}*${price.type}个月"
            3 -> "赠送给Ta 隐身卡：${props?.name}*${price.type}个月"
            2 -> "赠送给Ta ${dressUpTab?.name}：${dressupGoods?.name}*${price.type}个月"
            4 -> "赠送给Ta ${vipInfo?.name}*${price.type}个月"
            else -> ""
        }

        // 键盘弹出或者收起之后的回调处理
        SoftKeyBoardExpressionUtil.softKeyboardStateHelper(
            mContext as Activity,
            object : SoftKeyBoardExpressionUtil.SoftKeyboardStateListener {
                override fun onSoftKeyboardOpened() {
                    LogUtil.logWarnSafe("打开键盘 ===================")
                    // A negative translationY lifts the container by 100 dp, converted to pixels,
                    // while the soft keyboard is open; onSoftKeyboardClosed resets it to 0.
                    findViewById<RoundConstraintLayout>(R.id.cl_give_container).translationY =
                        -dpIntToPx(mContext, 100)
                            .toFloat()
                }

                override fun onSoftKeyboardClosed() {
                    LogUtil.logWarnSafe("隐藏键盘 ------------------")
                    findViewById<RoundConstraintLayout>(R.id.cl_give_container).translationY = 0.0f
                }

            }
        )
    }

    /**
     * Every dismissal passes through here, including those made by the request callbacks. Those
     * callbacks clear needBack first so that onBackClick is skipped.
     */
    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
        if (needBack){
            onBackClick?.invoke()
        }
    }

    override fun setupListeners() {
        super.setupListeners()

        // Routes by type code to one of four give methods; any other value makes the tap do
        // nothing.
        findViewById<RoundTextView>(R.id.tv_give).setOnClickListener {
            if (type == 1) giveBeautyNumber()
            else if (type == 3) giveProps()
            else if (type == 2) giveDressUp()
            else if (type == 4) giveVip()
        }

        findViewById<ImageView>(R.id.iv_give_close).setOnClickListener {
            dismiss()
        }
    }

    /**
     * All four give methods follow one order. They drop fast repeat taps, require non-empty
     * recipient text, and require the item (otherwise they toast, clear needBack and dismiss).
     * They then send the item, price and raw text. On success they toast and dismiss without
     * onBackClick; 4301 opens showBuyDialog and dismisses; 4302 and 409 only log; 9002 and 9003
     * open AccountIdentityDialog; any other code toasts the server message.
     */
    private fun giveBeautyNumber() {
        if (CommonUtils2.isFastDoubleClick()) {
            return
        }

        val editText: EditText = findViewById(R.id.et_store_give)
        val edit = editText.text.toString()
        // Only emptiness is checked and the text is passed on as typed, so input made only of
        // spaces passes this check.
        if (TextUtils.isEmpty(edit)) {
            ToastUtil.showLongToast(mContext.resources.getString(R.string.super_account_input_number))
            return
        }
        if (beautyNumber == null) {
            ToastUtil.showLongToast("未获取到商品信息，请重试！")
            needBack = false
            dismiss()
            return
        }
        beautyNumber?.let {
            ShopHttpHelper.buyBeautyNumber(
                it,
                price,
                edit,
                { beanList: StoreBuyResult? ->
                    ToastUtil.showLongToast("赠送成功")
                    needBack = false
                    dismiss()
                },
                { errorCode: Int, errorMessage: String?, data: String? ->
                    if (4301 == errorCode) {
                        // data must be JSON object text here; otherwise the JSONObject constructor
                        // throws and the dismiss below is not reached.
                        showBuyDialog(JSONObject(data))
                        needBack = false
                        dismiss()
                    } else if (4302 == errorCode) {
                        CommonUtil.logMessage("用户未登录")
                    } else if (409 == errorCode) {
                        CommonUtil.logMessage("该靓号已被占用")
                    } else if ("9002" == errorCode.toString() || "9003" == errorCode.toString()) {
                        // The error codes are compared as strings, and the code goes to
                        // AccountIdentityDialog in text form together with the server message.
                        AccountIdentityDialog.showDialog(mContext, errorCode.toString(), errorMessage)
                    } else {
                        ToastUtil.showLongToast(errorMessage)
                    }
                }
            )
        }
    }

    /**
     * Same flow as giveBeautyNumber but without the 409 branch. The request takes the tab's id
     * instead of the tab object.
     */
    private fun giveDressUp() {

        if (CommonUtils2.isFastDoubleClick()) {
            return
        }

        val editText: EditText = findViewById(R.id.et_store_give)
        val edit = editText.text.toString()
        if (TextUtils.isEmpty(edit)) {
            ToastUtil.showLongToast(mContext.resources.getString(R.string.super_account_input_number))
            return
        }

        if (dressUpTab != null && dressupGoods == null) {
            ToastUtil.showLongToast("未获取到商品信息，请重试！")
            needBack = false
            dismiss()
            return
        }
        ShopHttpHelper.buyDressUpGoods(
            dressUpTab!!.id,
            dressupGoods!!,
            price,
            edit,
            { beanList ->
                ToastUtil.showLongToast("赠送成功")
                needBack = false
                dismiss()
            },
            { errorCode: Int, errorMessage: String?, data: String? ->
                if (4301 == errorCode) {
                    showBuyDialog(JSONObject(data))
                    needBack = false
                    dismiss()
                } else if (4302 == errorCode) {
                    CommonUtil.logMessage("用户未登录")
                } else if ("9002" == errorCode.toString() || "9003" == errorCode.toString()) {
                    AccountIdentityDialog.showDialog(mContext, errorCode.toString(), errorMessage)
                } else {
                    ToastUtil.showLongToast(errorMessage)
                }
            }
        )
    }

    /**
     * Same flow as giveBeautyNumber, including the 409 branch; the request goes to buyStealthCard.
     */
    private fun giveProps() {

        if (CommonUtils2.isFastDoubleClick()) {
            return
        }

        val editText: EditText = findViewById(R.id.et_store_give)
        val edit = editText.text.toString()
        if (TextUtils.isEmpty(edit)) {
            ToastUtil.showLongToast(mContext.resources.getString(R.string.super_account_input_number))
            return
        }
        if (props == null) {
            ToastUtil.showLongToast("未获取到商品信息，请重试！")
            needBack = false
            dismiss()
            return
        }
        props?.let {
            ShopHttpHelper.buyStealthCard(
                props!!,
                price,
                edit,
                { beanList ->
                    ToastUtil.showLongToast("赠送成功")
                    needBack = false
                    dismiss()
                },
                { errorCode: Int, errorMessage: String?, data: String? ->
                    if (4301 == errorCode) {
                        showBuyDialog(JSONObject(data))
                        needBack = false
                        dismiss()
                    } else if (4302 == errorCode) {
                        CommonUtil.logMessage("用户未登录")
                    } else if (409 == errorCode) {
                        CommonUtil.logMessage("该靓号已被占用")
                    } else if ("9002" == errorCode.toString() || "9003" == errorCode.toString()) {
                        AccountIdentityDialog.showDialog(mContext, errorCode.toString(), errorMessage)
                    } else {
                        ToastUtil.showLongToast(errorMessage)
                    }
                }
            )
        }
    }

    /**
     * Same flow as giveBeautyNumber without the 409 branch; the request goes to buyVip.
     */
    private fun giveVip() {

        if (CommonUtils2.isFastDoubleClick()) {
            return
        }

        val editText: EditText = findViewById(R.id.et_store_give)
        val edit = editText.text.toString()
        if (TextUtils.isEmpty(edit)) {
            ToastUtil.showLongToast(mContext.resources.getString(R.string.super_account_input_number))
            return
        }
        if (vipInfo == null) {
            ToastUtil.showLongToast("未获取到商品信息，请重试！")
            needBack = false
            dismiss()
            return
        }
        vipInfo?.let {
            ShopHttpHelper.buyVip(
                vipInfo!!,
                price,
                edit,
                { beanList ->
                    ToastUtil.showLongToast("赠送成功")
                    needBack = false
                    dismiss()
                },
                { errorCode: Int, errorMessage: String?, data: String? ->
                    if (4301 == errorCode) {
                        showBuyDialog(JSONObject(data))
                        needBack = false
                        dismiss()
                    } else if (4302 == errorCode) {
                        CommonUtil.logMessage("用户未登录")
                    } else if ("9002" == errorCode.toString() || "9003" == errorCode.toString()) {
                        AccountIdentityDialog.showDialog(mContext, errorCode.toString(), errorMessage)
                    } else {
                        ToastUtil.showLongToast(errorMessage)
                    }
                }
            )
        }
    }

    /**
     * Writes the current user's money and tokencoin from GlobalState.currentUser into the two
     * balance labels, each with its unit suffix. Nothing changes when there is no current user.
     */
    private fun setupBalance() {
        val account: UserBase? = GlobalState.currentUser
        var tokenCode = ""
        var tokenText = ""
        account?.let {
            // Number formatting is skipped only when both values are negative; in that case each
            // label shows just its suffix.
            if (!(account.money < 0L && account!!.tokencoin < 0L)) {
                // Values below 10,000 print as plain digits, values above 100,000,000 go to
                // formatHundredMillion, and everything else, including exactly 100,000,000, goes
                // to formatTenThousand. For example, 5000 prints "5000", 25000 becomes
                // formatTenThousand(2.5), and 300000000 becomes formatHundredMillion(3.0).
                if (10000L > account.money || 100000000L < account.money) {
                    tokenCode = if (account.money > (100000000)) {
                        CommonUtil.formatHundredMillion(account.money / 100000000.0)
                    } else {
                        "" + account.money.toString()
                    }
                } else {
                    tokenCode = CommonUtil.formatTenThousand(account.money / 10000.0)
                }

                if (10000L > account.tokencoin || 100000000L < account.tokencoin) {
                    tokenText = if (account.tokencoin > (100000000)) {
                        CommonUtil.formatHundredMillion(account.tokencoin / 100000000.0)
                    } else {
                        "" + account.tokencoin.toString()
                    }
                } else {
                    tokenText = CommonUtil.formatTenThousand(account.tokencoin / 10000.0)
                }
            }
            // The suffix is appended whether or not formatting ran.
            tokenCode += "喵金豆"
            tokenText += "喵银豆"
            findViewById<TextView>(R.id.tv_blance_9bi)?.text = tokenCode
            findViewById<TextView>(R.id.tv_blance_9dian)?.text = tokenText
        }
    }

    /**
     * 余额不足 弹出是否跳转去充值 窗口
     */
    private fun showBuyDialog(data: JSONObject) {
        // After the balance toast, the nested "data" object's diffMoney becomes the amount passed
        // to ZhiFuFastCDialog. Without a "data" object nothing more happens, and optLong yields 0
        // if diffMoney is absent.
        ToastUtil.showLongToast(context.getString(R.string.yue_not_enough))
        data.optJSONObject("data")?.let {
            val diffMoney = it.optLong("diffMoney")
            ZhiFuFastCDialog.startWithRid(
                mContext,
                0,
                diffMoney,
                object : ZhiFuFastCDialog.ZhiFuFastDialogDismissListener {
                    override fun ondismissCallback() {
                        try {
                            // When the payment dialog closes, needBack becomes true again and this
                            // dialog is shown again, so a later dismissal runs onBackClick. Any
                            // exception from show() is ignored.
                            needBack = true
                            show()
                        } catch (e: java.lang.Exception) {
                        }
                    }
                })
        }
    }

}
