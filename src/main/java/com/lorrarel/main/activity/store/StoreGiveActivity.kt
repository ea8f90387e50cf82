/*
 * Shows a bottom-sheet screen for gifting a store item to another user, whose account number is
 * typed in, and then runs the matching purchase request. One of four companion start overloads
 * stores a result callback in the shared onBackClick field. It then launches the activity with a
 * type code (1 beauty number, 2 dress-up, 3 props, 4 VIP), the goods and a BuyTimeList price as
 * extras. initViews reads those extras into the nullable fields and fills in the description,
 * price and balance, and initEvents routes the give button to the give method for that type. Each
 * give method validates input, calls ShopHttpHelper, copies the new balance into
 * AppContext.currentUser on success and maps error codes to dialogs or toasts, while needBack
 * records the outcome that onDestroy hands to onBackClick.
 */
package com.lorrarel.main.activity.store

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorrarel.main.R
import com.lorrarel.main.activity.AccountIdentityDialog
import com.lorrarel.main.activity.BaseActivity
import com.lorrarel.main.bean.Account
import com.lorrarel.main.bean.BuyTimeList
import com.lorrarel.main.bean.DressUpGoods
import com.lorrarel.main.bean.DressUpTab
import com.lorrarel.main.bean.StoreBuyResult
import com.lorrarel.main.bean.StoreBuyResultBean
import com.lorrarel.main.bean.StoreProps
import com.lorrarel.main.bean.VipPrivilege
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.pay.ZhiFuFastCDialog
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.CommonVersionRemindDialog
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.lorrarel.main.view.shape.RoundTextView
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardExpressionUtil

import session.AppContext

import statusbar.StatusBarUtil

import kotlin.math.pow

import org.json.JSONObject

/**
 * Holds at most one kind of goods at a time, chosen by type; the goods fields for the other types
 * stay null for the whole lifetime of the screen.
 */
class StoreGiveActivity : BaseActivity() {

    private var beautyNumber: Account ?= null
    private var props: StoreProps ?= null
    private var vipInfo: VipPrivilege ?= null

    private var dressupGoods: DressUpGoods ?= null
    private var dressUpTab: DressUpTab ?= null
    private var price: BuyTimeList ?= null
    /**
     * Read once from KEY_GOODS_TYPE in initViews; it is 0 when the extra is missing, in which case
     * no description is set and the give button does nothing.
     */
    private var type = 0    // 1:靓号；2:装扮；3:道具；4:vip

    override fun bindLayout() {
        setContentView(R.layout.dialog_store_give_custom)
    }

    override fun initializeData() {
        super.initializeData()
    }

    override fun initViews() {
        StatusBarUtil.applyStatusBar(this)
        overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out)
        type = intent.getIntExtra(KEY_GOODS_TYPE, 0)
        if (type == 1) {
            // 靓号
            beautyNumber = intent.getParcelableExtra(KEY_GOODS)
        } else if (type == 3) {
            // 道具
            props = intent.getParcelableExtra(KEY_GOODS)
        } else if (type == 4) {
            // vip
            vipInfo = intent.getParcelableExtra(KEY_GOODS)
        } else if (type == 2) {
            // 装扮
            dressupGoods = intent.getParcelableExtra(KEY_GOODS)
            // Only dress-up carries a second extra, the tab, and recolours the give button with
            // its own gradient.
            dressUpTab = intent.getParcelableExtra(KEY_GOODS_TAB)
            val tvGive = findViewById<RoundTextView>(R.id.tv_give)
            tvGive.delegate.setGradientColors(ContextCompat.getColor(this, R.color.color_ff567b),
                ContextCompat.getColor(this, R.color.color_FFAD9B))
        }

        // The price extra is shared by every type and is checked for null again before each
        // purchase.
        price = intent.getParcelableExtra(KEY_GOODS_PRICE)

        setupBalance()

        // String templates print "null" for a missing value, so a missing price shows as "null喵金豆"
        // instead of throwing.
        when(type) {
            1 -> {
                val tvGiveDesc = findViewById<TextView>(R.id.tv_store_give_desc)
                tvGiveDesc.text = "赠送给Ta 靓号：${beautyNumber?.accountid}*${price?.timeLimit}"
                val tvGivePrice = findViewById<TextView>(R.id.tv_store_give_price)
                tvGivePrice.text = "${price?.realMoney}喵金豆"
            }
            2 -> {
                val tvGiveDesc = findViewById<TextView>(R.id.tv_store_give_desc)
                tvGiveDesc.text = "赠送给Ta ${dressUpTab?.name}：${dressupGoods?.name}*${price?.timeLimit}"
                val tvGivePrice = findViewById<TextView>(R.id.tv_store_give_price)
                tvGivePrice.text = "${price?.realMoney}喵金豆"
                // Only the dress-up price text takes the accent colour; the other types keep the
                // layout's colour.
                tvGivePrice.setTextColor(ContextCompat.getColor(this,
                    R.color.color_ff567b
                ))
            }
            3 -> {
                val tvGiveDesc = findViewById<TextView>(R.id.tv_store_give_desc)
                tvGiveDesc.text = "赠送给Ta 隐身卡*${price?.timeLimit}"
                val tvGivePrice = findViewById<TextView>(R.id.tv_store_give_price)
                tvGivePrice.text = "${price?.realMoney}喵金豆"
            }
            4 -> {
                val tvGiveDesc = findViewById<TextView>(R.id.tv_store_give_desc)
                tvGiveDesc.text = "赠送给Ta ${vipInfo?.name}*${price?.timeLimit}"
                val tvGivePrice = findViewById<TextView>(R.id.tv_store_give_price)
                tvGivePrice.text = "${price?.realMoney}喵金豆"
            }
        }

        SoftKeyBoardExpressionUtil.softKeyboardStateHelper(
            this,
            object : SoftKeyBoardExpressionUtil.SoftKeyboardListener {
                override fun onSoftKeyboardClosed() {
                    LogUtil.logWarnSafe("隐藏键盘 ------------------")
                    val offsetCtl = findViewById<RoundConstraintLayout>(R.id.cl_give_container)
                    offsetCtl.translationY = 0f
                }

                // Example: with a 900px keyboard and 160dp equal to 480px, translationY becomes
                // -420, so the container moves up 420px; closing the keyboard puts it back at 0.
                override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
                    LogUtil.logWarnSafe("打开键盘 ===================$keyboardHeightInPx")
                    val offsetCtl = findViewById<RoundConstraintLayout>(R.id.cl_give_container)
                    // Lift the container above the keyboard, keeping 160dp of it below the keyboard's top
                    offsetCtl.translationY = -keyboardHeightInPx.toFloat() + dpIntToPx(this@StoreGiveActivity, 160)
                }

            })

    }

    override fun initEvents() {
        super.initEvents()

        val tvGive = findViewById<RoundTextView>(R.id.tv_give)
        tvGive.setOnClickListener {
            // Dispatches on the type read in initViews; VIP goes through giveVipBefore, which
            // checks the recipient before buying.
            if (type == 1) {
                // 靓号
                giveBeautyNumber()
            } else if (type == 3) {
                // 道具
                giveProps()
            } else if (type == 2) {
                // 装扮
                giveDressUp()
            } else if (type == 4) {
                giveVipBefore()
            }
        }
        val closeBtn = findViewById<ImageView>(R.id.iv_give_close)
        closeBtn.setOnClickListener {
            // Closing this way leaves needBack unchanged, so onBackClick receives true unless an
            // earlier step cleared it.
            setResultFinish()
        }
        val placeholderView = findViewById<View>(R.id.view_placeholder)
        placeholderView.setOnClickListener {
            setResultFinish()
        }
    }

    /**
     * Formats the current user's two balances for display; nothing is shown when there is no
     * current user.
     */
    private fun setupBalance() {
        val hostUserInfo = AppContext.currentUser
        hostUserInfo?.run {

            var jinbi: String
            var ticket: String
            // Only when both balances are negative are both labels blanked; if just one is
            // negative, that one is shown as its raw number.
            if (money < 0 && tokencoin < 0) {
                jinbi = ""
                ticket = ""
            } else {
                // Example: 25000 gives 2.5 to formatTenThousand; exactly 100000000 also lands here
                // and gives 10000.0, because the range is inclusive.
                jinbi = if (money in 10000..100000000) {
                    CommonUtils.formatTenThousand(money / 10000.0)
                } else if (money > 100000000) {
                    CommonUtils.formatHundredMillion(money / 10.0.pow(8))
                } else {
                    money.toString()
                }

                ticket = if (tokencoin in 10000..100000000) {
                    CommonUtils.formatTenThousand(tokencoin / 10000.0)
                } else if (tokencoin > 100000000) {
                    CommonUtils.formatHundredMillion(tokencoin / 10.0.pow(8))
                } else {
                    tokencoin.toString()
                }
            }

            // Nullable lookups, so a layout without these views simply skips them.
            val gold = findViewById<TextView?>(R.id.tv_blance_9bi)
            gold?.text = jinbi
            val tic = findViewById<TextView?>(R.id.tv_blance_9dian)
            tic?.text = ticket
        }
    }

    /**
     * Gifts a beauty number to the account typed in et_store_give; the order is click guard, then
     * input check, then goods and price checks, then the request.
     */
    private fun giveBeautyNumber() {
        // Drops a repeated tap so that a second purchase request is not sent while the first is
        // pending.
        if (CommonUtils2.isFastDoubleClick()) {
            return
        }
        val number = findViewById<EditText>(R.id.et_store_give).text.toString()
        if (TextUtils.isEmpty(number)) {
            ToastUtil.showLongToast(
                resources.getString(R.string.super_account_input_number))
            return
        }

        // Missing goods or price cannot be retried on this screen, so it closes with needBack
        // false.
        if (beautyNumber == null) {
            ToastUtil.showLongToast("未获取到商品信息，请重试！")
            needBack = false
            setResultFinish()
            return
        }
        if (price == null) {
            ToastUtil.showLongToast("未获取到商品价格，请重试！")
            needBack = false
            setResultFinish()
            return
        }

        // Both values were checked for null just above, so these assertions hold.
        val account = beautyNumber!!
        val buyTime = price!!
        ShopHttpHelper.buyBeautyNumber(account, buyTime, number, {
            ToastUtil.showLongToast("赠送成功")
            val user = AppContext.currentUser
            user?.run {
                // Inside run, "it" is the success callback's parameter, not the user; a null
                // response leaves the stored balance untouched.
                if (it != null) {
                    money = it.money
                    tokencoin = it.tokencoin
                }
            }
            needBack = false
            setResultFinish()
        }, { code, status, error ->
            if (4301 == code) {
                // 金豆不足
                showBuyDialog(JSONObject(error))
                // Only the insufficient-balance branch changes needBack here; dismissing the
                // payment dialog sets it back to true.
                needBack = false
            } else if (4302 == code) {
                CommonUtils.logMessage("用户未登录")
            } else if (409 == code) {
                // 该靓号已被占用
                CommonUtils.logMessage("该靓号已被占用")
            } else if ("9002" == code.toString() ||
                "9003" == code.toString()
            ) {
                // Codes 9002 and 9003 are compared as strings and passed, with the status text, to
                // AccountIdentityDialog.
                AccountIdentityDialog.showDialog(this, code.toString(), status)
            } else {
                // Any unlisted code shows the server's status text.
                ToastUtil.showLongToast(status)
            }
        })
    }

    /**
     * Same flow and error mapping as giveBeautyNumber, but the props go through buyStealthCard.
     */
    private fun giveProps() {
        if (CommonUtils2.isFastDoubleClick()) {
            return
        }
        val number = findViewById<EditText>(R.id.et_store_give).text.toString()
        if (TextUtils.isEmpty(number)) {
            ToastUtil.showLongToast(
                resources.getString(R.string.super_account_input_number))
            return
        }

        if (props == null) {
            ToastUtil.showLongToast("未获取到商品信息，请重试！")
            needBack = false
            setResultFinish()
            return
        }
        if (price == null) {
            ToastUtil.showLongToast("未获取到商品价格，请重试！")
            needBack = false
            setResultFinish()
            return
        }

        val goods = props!!
        val buyTime = price!!
        ShopHttpHelper.buyStealthCard(goods, buyTime, number, {
            ToastUtil.showLongToast("赠送成功")
            val user = AppContext.currentUser
            user?.run {
                if (it != null) {
                    money = it.money
                    tokencoin = it.tokencoin
                }
            }
            needBack = false
            setResultFinish()
        }, { code, status, error ->
            if (4301 == code) {
                // 金豆不足
                showBuyDialog(JSONObject(error))
                needBack = false
            } else if (4302 == code) {
                CommonUtils.logMessage("用户未登录")
            } else if (409 == code) {
                // 该靓号已被占用
                CommonUtils.logMessage("该靓号已被占用")
            } else if ("9002" == code.toString() ||
                "9003" == code.toString()
            ) {
                AccountIdentityDialog.showDialog(this, code.toString(), status)
            } else {
                ToastUtil.showLongToast(status)
            }
        })
    }

    /**
     * VIP gifting is two-step: checkVipByUid vets the recipient first, and only then does giveVip
     * buy.
     */
    private fun giveVipBefore() {
        if (CommonUtils2.isFastDoubleClick()) {
            return
        }
        val number = findViewById<EditText>(R.id.et_store_give).text.toString()
        if (TextUtils.isEmpty(number)) {
            ToastUtil.showLongToast(
                resources.getString(R.string.super_account_input_number))
            return
        }

        if (vipInfo == null) {
            ToastUtil.showLongToast("未获取到商品信息，请重试！")
            needBack = false
            setResultFinish()
            return
        }
        if (price == null) {
            ToastUtil.showLongToast("未获取到商品价格，请重试！")
            needBack = false
            setResultFinish()
            return
        }

        val goods = vipInfo!!
        val buyTime = price!!
        // A passed check buys immediately, with no prompt.
        ShopHttpHelper.checkVipByUid(goods, buyTime, number, {
            giveVip(goods, buyTime, number)
        }, { code, message ->
            if (code == 4304) {
                // Code 4304 asks for confirmation, showing the server message as the title,
                // instead of failing outright.
                CommonVersionRemindDialog.create(this)
                    .setTitleText(message).setText("确定", "取消")
                    .setButtonClickListener(object :
                        BaseDialog.OnClickCallback {
                        override fun onClickType(type: Int) {
                            // This type is the dialog button parameter and shadows the activity's
                            // type field; any other button value sends no request.
                            if (type == 1) {
                                // 确定
                                giveVip(goods, buyTime, number)
                            }
                        }
                    })
            } else {
                // Every other failure code only shows the message.
                ToastUtil.showLongToast(message)
            }
        })
    }

    /**
     * Gifts a dress-up item; the request needs the tab id as well as the goods.
     */
    private fun giveDressUp() {
        if (CommonUtils2.isFastDoubleClick()) {
            return
        }
        val number = findViewById<EditText>(R.id.et_store_give).text.toString()
        if (TextUtils.isEmpty(number)) {
            ToastUtil.showLongToast(
                resources.getString(R.string.super_account_input_number))
            return
        }

        // Rejects only a tab that has no goods; when the tab itself is null, the let chain below
        // sends no request and shows no message.
        if (dressUpTab != null && dressupGoods == null) {
            ToastUtil.showLongToast("未获取到商品信息，请重试！")
            needBack = false
            setResultFinish()
            return
        }
        if (price == null) {
            ToastUtil.showLongToast("未获取到商品价格，请重试！")
            needBack = false
            setResultFinish()
            return
        }

        val buyTime = price!!
        dressUpTab?.let { tab ->
            dressupGoods?.let { dressUpGoods ->
                ShopHttpHelper.buyDressUpGoods(
                    tab.id, dressUpGoods,
                    buyTime, number,
                    { dressUpBean: StoreBuyResultBean ->
                        ToastUtil.showLongToast("赠送成功")
                        val user = AppContext.currentUser
                        user?.run {
                            // The new balance comes from the first element of data; a null or
                            // empty list leaves the user's balance unchanged.
                            if (dressUpBean.data?.isNotEmpty() == true) {
                                money = dressUpBean.data[0].money
                                tokencoin = dressUpBean.data[0].tokencoin
                            }
                        }
                        // Success clears needBack and closes, as in the other give methods.
                        needBack = false
                        setResultFinish()
                    }) { code, status, error ->
                    if (4301 == code) {
                        // 金豆不足
                        showBuyDialog(JSONObject(error))
                    } else if (4302 == code) {
                        CommonUtils.logMessage("用户未登录")
                    } else if ("9002" == code.toString() || "9003" == code.toString()) {
                        // 未实名认证
                        AccountIdentityDialog.showDialog(this, code.toString(), status)
                    } else {
                        ToastUtil.showLongToast(status)
                    }
                }
            }
        }
    }

    /**
     * Starts true; set false on success, on missing goods or price, and on insufficient balance in
     * giveBeautyNumber, giveProps and giveVip.
     */
    private var needBack: Boolean = true

    /**
     * Buys the VIP for giveId; it is called from giveVipBefore either directly after the check or
     * after the 4304 confirmation.
     */
    fun giveVip(goods: VipPrivilege, price: BuyTimeList, giveId: String) {
        ShopHttpHelper.buyVip(goods, price, giveId, { vipPrivilege: StoreBuyResult ->
            ToastUtil.showLongToast("赠送成功")
            val user = AppContext.currentUser
            user?.let {
                // The new balances are read straight from the StoreBuyResult fields, not from a
                // list as in the dress-up path.
                it.money = vipPrivilege.money
                it.tokencoin = vipPrivilege.tokencoin
            }
            needBack = false
            setResultFinish()
        }, { code, status, error ->
            if (4301 == code) {
                // 金豆不足
                showBuyDialog(JSONObject(error))
                needBack = false
            } else if (4302 == code) {
                CommonUtils.logMessage("用户未登录")
            } else if ("9002" == code.toString() ||
                "9003" == code.toString()
            ) {
                AccountIdentityDialog.showDialog(this, code.toString(), status)
            } else {
                ToastUtil.showLongToast(status)
            }
        })
    }

    /**
     * Expects error JSON shaped like {"data":{"diffMoney":500}}, which opens the payment dialog
     * for 500; without a data object, only the toast appears.
     */
    fun showBuyDialog(jsonObject: JSONObject) {
        ToastUtil.showLongToast(this.getString(R.string.balance_not_enough))
        val date = jsonObject.optJSONObject("data")
        if (date == null) {
            return
        }
        // optLong yields 0 when diffMoney is absent, so the dialog then opens with 0.
        val money = date.optLong("diffMoney")
        // Dismissing the payment dialog restores needBack to true, undoing the false set by the
        // calling error handler.
        ZhiFuFastCDialog.startWithRid(this, 0, money.toLong(), object : ZhiFuFastCDialog.ZhiFuFastDialogDismissListener{
            override fun ondismissCallback() {
                needBack = true
            }
        })
    }

    /**
     * Reports needBack to the stored callback on every destroy; the callback is cleared only when
     * the activity is finishing.
     */
    override fun onDestroy() {
        super.onDestroy()
        onBackClick?.invoke(needBack)
        if (isFinishing) {
            onBackClick = null
        }
    }

    companion object {
        const val KEY_GOODS = "key_goods"
        const val KEY_GOODS_PRICE = "key_goods_price"
        const val KEY_GOODS_TYPE = "key_goods_type"
        const val KEY_GOODS_TAB = "key_goods_tab"
        /**
         * Static and shared by all instances; each start call overwrites it, so only the most
         * recent launcher's callback is kept.
         */
        var onBackClick: ((needBack: Boolean) -> Unit)? = null;

        /**
         * Launches with type 1; each overload sets the callback before starting so that onDestroy
         * can find it.
         */
        fun start(context: Context, goodsNumber: Account, price: BuyTimeList, callback: ((needBack: Boolean )-> Unit)? = null) {
            onBackClick = callback
            val intent = Intent(context, StoreGiveActivity::class.java)
            intent.putExtra(KEY_GOODS_TYPE, 1)
            intent.putExtra(KEY_GOODS, goodsNumber)
            intent.putExtra(KEY_GOODS_PRICE, price)
            context.startActivity(intent)
        }

        /**
         * Launches with type 3 for props.
         */
        fun start(context: Context, props: StoreProps, price: BuyTimeList, callback: ((needBack: Boolean )-> Unit)? = null) {
            onBackClick = callback
            val intent = Intent(context, StoreGiveActivity::class.java)
            intent.putExtra(KEY_GOODS_TYPE, 3)
            intent.putExtra(KEY_GOODS, props)
            intent.putExtra(KEY_GOODS_PRICE, price)
            context.startActivity(intent)
        }

        /**
         * Launches with type 4 for VIP.
         */
        fun start(context: Context, vipInfo: VipPrivilege, price: BuyTimeList, callback: ((needBack: Boolean )-> Unit)? = null) {
            onBackClick = callback
            val intent = Intent(context, StoreGiveActivity::class.java)
            intent.putExtra(KEY_GOODS_TYPE, 4)
            intent.putExtra(KEY_GOODS, vipInfo)
            intent.putExtra(KEY_GOODS_PRICE, price)
            context.startActivity(intent)
        }

        /**
         * Dress-up is the only overload that sends the tab, under KEY_GOODS_TAB, besides the
         * goods.
         */
        fun start(context: Context, dressUpTab: DressUpTab, dressupGoods: DressUpGoods, price: BuyTimeList, callback: ((needBack: Boolean )-> Unit)? = null) {
            onBackClick = callback
            val intent = Intent(context, StoreGiveActivity::class.java)
            intent.putExtra(KEY_GOODS_TYPE, 2)
            intent.putExtra(KEY_GOODS_TAB, dressUpTab)
            intent.putExtra(KEY_GOODS, dressupGoods)
            intent.putExtra(KEY_GOODS_PRICE, price)
            context.startActivity(intent)
        }
    }

    /**
     * Every close path goes through here, so each close ends with the bottom-out exit animation.
     */
    fun setResultFinish() {
        this@StoreGiveActivity.finish();
        overridePendingTransition(-1, R.anim.activity_games_bottom_out)
    }

    /**
     * Routes the back key through setResultFinish, so needBack keeps whatever value it already
     * has.
     */
    override fun onBackPressed() {
        setResultFinish()
    }
}
