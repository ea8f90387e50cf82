/*
 * Shows a bottom-sheet purchase dialog for one of three goods (a beauty number, a stealth prop or
 * a VIP tier), chosen by which constructor ran and recorded in type. initView shows the user's two
 * balances, fills the goods header and builds a horizontal price list whose first entry becomes
 * selectedPrice. The buy button sends that selection to the matching ShopHttpHelper call and
 * routes the result through onSucceed or onFiled. The give button opens StoreGiveActivity, sliding
 * the sheet away while that screen is open. Dismissal cancels pending KlevelHttpHelper calls
 * tagged with this class.
 */
package com.lorrarel.main.fragment.store

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.activity.AccountIdentityDialog
import com.lorrarel.main.activity.store.StoreGiveActivity
import com.lorrarel.main.adapter.store.StorePriceAdapter
import com.lorrarel.main.bean.Account
import com.lorrarel.main.bean.BuyTimeList
import com.lorrarel.main.bean.StoreBuyResult
import com.lorrarel.main.bean.StoreProps
import com.lorrarel.main.bean.VipPrivilege
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.net.EmojiManager
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.pay.ZhiFuFastCDialog
import com.lorrarel.main.view.PopupHelper
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.CommonVersionRemindDialog
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.lorrarel.main.view.shape.RoundFrameLayout
import com.lorrarel.main.view.shape.RoundTextView
import remind.NewsRemindManager
import org.json.JSONObject
import session.GlobalState
import java.util.ArrayList

/**
 * Each instance serves one goods kind: type and exactly one of beautyNumber, props or vipInfo are
 * fixed by the constructor that ran, and every later branch reads type to pick its path.
 */
class StoreBuyDialog : BaseDialog {
    /**
     * Controls only whether the give button is visible; its click handler does not check it.
     */
    private var needGive = true

    companion object {
        /**
         * The three factories just forward to the matching constructor; needGive defaults to
         * showing the give button.
         */
        fun newBeautyNumberDialog(context: Context,beautyNumber: Account,needGive:Boolean = true): StoreBuyDialog {
            return StoreBuyDialog(context,beautyNumber,needGive)
        }

        fun newPropsDialog(context: Context,props: StoreProps,needGive: Boolean = true): StoreBuyDialog {
            return StoreBuyDialog(context,props,needGive)
        }

        fun newVipDialog(context: Context,vipInfo: VipPrivilege,needGive: Boolean = true): StoreBuyDialog {
            return StoreBuyDialog(context,vipInfo,needGive)
        }
    }

    private var beautyNumber: Account? = null
    private var props: StoreProps?=null
    private var vipInfo: VipPrivilege?=null
    /**
     * Shared by the price adapter's click handler, the three buy methods, the give button and
     * onSucceed. It stays null when the goods has no price list, and then every buy attempt stops
     * with a toast.
     */
    private var selectedPrice: BuyTimeList? = null
    private lateinit var mContext: Context
    /**
     * Host hooks: buySucceed gets the price that was bought or given, and buyFailed fires only on
     * response code 409.
     */
    var buySucceed:((BuyTimeList)->Unit)? = null
    var buyFailed:(()->Unit)? = null

    //1 靓号 3 道具 4 vip
    private var type: Int = 1

    /**
     * 靓号构造函数
     * @param context
     * @param beautyNumber 购买靓号
     */
    constructor(context: Context,beautyNumber: Account,needGive: Boolean) : super(context) {
        mContext = context
        this.beautyNumber = beautyNumber
        this.type = 1
        this.needGive = needGive
    }

    /**
     * 道具构造函数
     * @param context
     * @param props 购买道具
     */
    constructor(context: Context,props: StoreProps,needGive: Boolean) : super(context) {
        mContext = context
        this.props = props
        this.type = 3
        this.needGive = needGive
    }

    /**
     * vip构造函数
     * @param context
     * @param vipInfo 购买vip
     */
    constructor(context: Context,vipInfo: VipPrivilege,needGive: Boolean):super(context){
        mContext = context
        this.vipInfo = vipInfo
        this.type = 4
        this.needGive = needGive
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_theme_buy_store
    }

    override fun initializeData() {
        super.initializeData()
    }

    override fun initView() {
        super.initView()
        // Done before setupGoods so the give button's visibility matches needGive even when the
        // goods has no prices.
        setVisibleOrGoneNullable(findViewById(R.id.tv_give_other), needGive)
        setupBalance()
        setupGoods()
    }

    /**
     * Formats money and tokencoin with the same rule. Below 10000 the raw number is shown; from
     * 10000 up to and including 100000000 the value is divided by 10000 and passed to
     * formatTenThousand; above 100000000 it is divided by 100000000 and passed to
     * formatHundredMillion. For example, 25000 gives formatTenThousand(2.5), and exactly 100000000
     * gives formatTenThousand(10000.0). If both values are negative, both labels are set to empty
     * text. Nothing changes when there is no current user.
     */
    fun setupBalance() {
        GlobalState.currentUser?.apply {
            var myWalletText9Bi : String = "";
            var myWalletText9Dian : String = "";

            if (this.money >= 0 || this.tokencoin >= 0) {
                // 分为2种情况  金额在10000以下或者100000000（1亿）以上
                if (10000.toLong() > this.money || 100000000.toLong() < this.money) {

                    if (this.money > 100000000.toLong()) {
                        myWalletText9Bi =
                            CommonUtil.formatHundredMillion(this.money*1.0/100000000)
                    } else {
                        myWalletText9Bi += "" + this.money.toString()
                    }
                } else {
                    // 在万到亿之间时 以万为单位显示
                    myWalletText9Bi = CommonUtil.formatTenThousand(this.money*1.0/10000)
                }

                if (10000.toLong() > this.tokencoin || 100000000.toLong() < this.tokencoin) {

                    if (this.tokencoin > 100000000.toLong()) {
                        myWalletText9Dian =
                            CommonUtil.formatHundredMillion(this.tokencoin*1.0/100000000)
                    } else {
                        myWalletText9Dian += "" + this.tokencoin.toString()
                    }
                } else {
                    // 在万到亿之间时 以万为单位显示
                    myWalletText9Dian = CommonUtil.formatTenThousand(this.tokencoin*1.0/10000)
                }
            }
            findViewById<TextView>(R.id.tv_blance_9bi)?.text = myWalletText9Bi
            findViewById<TextView>(R.id.tv_blance_9dian)?.text = myWalletText9Dian
        }
    }

    /**
     * A branch runs only when type matches a non-null goods, so a wrong pairing leaves the header
     * untouched and selectedPrice null.
     */
    private fun setupGoods() {
        if (type == 1 && beautyNumber != null) {
            setVisibleOrGoneNullable(findViewById<ImageView>(R.id.iv_store_goods_cover),false)
            setVisibleOrGoneNullable(findViewById<ImageView>(R.id.iv_store_beauty_cover),true)
            setVisibleOrGoneNullable(findViewById<RoundFrameLayout>(R.id.rl_store_beauty_cover),true)
            setVisibleOrGoneNullable(findViewById<TextView>(R.id.tv_beauty_number),true)
            setVisibleOrGoneNullable(findViewById<ImageView>(R.id.tv_beauty_number_good),beautyNumber!!.is_good == 1)
            findViewById<TextView>(R.id.tv_beauty_number).text = beautyNumber!!.accountid
            findViewById<TextView>(R.id.tv_store_goods_name).text = "靓号" + beautyNumber!!.accountid
            formatPriceSetAdapter(beautyNumber!!.priceInfo)
            // A bit of "3" to "7" swaps the badge, the background and the number color together.
            // Any other value, or null, keeps the layout's defaults.
            beautyNumber!!.bit?.let{
                when(it){
                    "3"->{
                        findViewById<ImageView>(R.id.tv_beauty_number_good).setImageResource(R.drawable.iv_beauty_number_badge_3)
                        findViewById<ImageView>(R.id.iv_store_beauty_cover).setImageResource(R.drawable.iv_beauty_number_bg_3)
                        findViewById<TextView>(R.id.tv_beauty_number).setTextColor(Color.parseColor("#FFBF99"))
                    }
                    "4"->{
                        findViewById<ImageView>(R.id.tv_beauty_number_good).setImageResource(R.drawable.iv_beauty_number_badge_4)
                        findViewById<ImageView>(R.id.iv_store_beauty_cover).setImageResource(R.drawable.iv_beauty_number_bg_4)
                        findViewById<TextView>(R.id.tv_beauty_number).setTextColor(Color.parseColor("#FFF5EF"))
                    }
                    "5"->{
                        findViewById<ImageView>(R.id.tv_beauty_number_good).setImageResource(R.drawable.iv_beauty_number_badge_5)
                        findViewById<ImageView>(R.id.iv_store_beauty_cover).setImageResource(R.drawable.iv_beauty_number_bg_5)
                        findViewById<TextView>(R.id.tv_beauty_number).setTextColor(Color.parseColor("#785600"))
                    }
                    "6"->{
                        findViewById<ImageView>(R.id.tv_beauty_number_good).setImageResource(R.drawable.iv_beauty_number_badge_6)
                        findViewById<ImageView>(R.id.iv_store_beauty_cover).setImageResource(R.drawable.iv_beauty_number_bg_6)
                        findViewById<TextView>(R.id.tv_beauty_number).setTextColor(Color.parseColor("#005B81"))
                    }
                    "7"->{
                        findViewById<ImageView>(R.id.tv_beauty_number_good).setImageResource(R.drawable.iv_beauty_number_badge_7)
                        findViewById<ImageView>(R.id.iv_store_beauty_cover).setImageResource(R.drawable.iv_beauty_number_bg_7)
                        findViewById<TextView>(R.id.tv_beauty_number).setTextColor(Color.parseColor("#007B20"))
                    }
                }
            }

        }else if(type == 3 && props != null){
            findViewById<TextView>(R.id.tv_store_goods_name).text = "隐身卡"
            // The prop branch always shows a fixed name and uses banner_url for the cover; the
            // help icon it reveals opens showHelperPop.
            ImageLoader.loadPlainImage(mContext,props!!.banner_url,findViewById<ImageView>(R.id.iv_store_goods_cover))
            setVisibleOrGoneNullable(findViewById<ImageView>(R.id.tv_store_prop_help),true)
            setVisibleOrGoneNullable(findViewById<TextView>(R.id.tv_props_info),true)
            if(!props!!.priceInfo.isNullOrEmpty()){
                // The per-month label uses the first price entry's money, the same entry that
                // formatPriceSetAdapter preselects.
                findViewById<TextView>(R.id.tv_props_preprice).text = "${props!!.priceInfo!![0].money}喵金豆/月"
            }
            // An empty or null tips string hides the reminder view entirely instead of leaving a
            // blank bubble.
            if(TextUtils.isEmpty(props!!.tips)){
                setVisibleOrGoneNullable(findViewById<RoundTextView>(R.id.tv_props_remind),false)
            }else{
                findViewById<RoundTextView>(R.id.tv_props_remind).text = props!!.tips
                setVisibleOrGoneNullable(findViewById<RoundTextView>(R.id.tv_props_remind),true)
            }
            formatPriceSetAdapter(props!!.priceInfo)
        }else if(type == 4 && vipInfo!=null){
            findViewById<TextView>(R.id.tv_store_goods_name).text = vipInfo!!.name
            ImageLoader.loadPlainImage(mContext,vipInfo!!.icon_url,findViewById<ImageView>(R.id.iv_store_goods_cover))
            if(!vipInfo!!.price_info.isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_props_preprice).text = "${vipInfo!!.price_info!![0].money}喵金豆/月"
            }
            formatPriceSetAdapter(vipInfo!!.price_info)
        }
    }

    /**
     * Returns early on a null or empty list, leaving selectedPrice unset. Otherwise the list is
     * copied into a new ArrayList for the adapter, and entry 0 is selected with its message shown
     * as the description.
     */
    private fun formatPriceSetAdapter(priceInfo: List<BuyTimeList>?) {
        priceInfo?.let{
            if(it.isNullOrEmpty()) return
            val datas = ArrayList<BuyTimeList>()
            datas.addAll(it)
            selectedPrice = datas[0]
            selectedPrice?.message?.let {
                findViewById<TextView>(R.id.tv_store_goods_price_desc).text = "$it"
            }

            findViewById<RecyclerView>(R.id.rv_price).apply {
                layoutManager = LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false)
                adapter = StorePriceAdapter(mContext,true,0,datas).apply {
                    // Each tap replaces selectedPrice and redraws the whole list, so the selection
                    // highlight and the description text follow the latest tap.
                    this.onPriceClick = { _, item ->
                        selectedPrice = item
                        notifyDataSetChanged()

                        this@StoreBuyDialog.findViewById<TextView>(R.id.tv_store_goods_price_desc).text = "${item.message}"
                    }
                }
            }
        }

    }

    //购买靓号
    private fun buyBeautyNumber() {
        // All three buy methods follow the same guard order: first a rapid repeat tap is ignored,
        // then missing goods or a missing price shows a toast and closes the dialog before any
        // request is sent.
        if (CommonUtils2.isFastDoubleClick()){
            //快速点击检验
            return
        }
        if(beautyNumber == null) {
            ToastUtils3.showShort("未获取到商品信息，请重试！")
            dismiss()
            return
        }
        if(selectedPrice == null) {
            ToastUtils3.showShort("请选择购买时长！")
            dismiss()
            return
        }
        if(beautyNumber != null && selectedPrice!=null){
            // The expiry reminder is cleared as soon as the request is sent, before any result
            // comes back.
            NewsRemindManager.getInstance().clearRemind("accountid_expired")
            ShopHttpHelper.buyBeautyNumber(beautyNumber!!,selectedPrice!!,successCallback = onSucceed,errorCallback = onFiled)
        }
    }

    private fun buyPropsYinshen() {
        if (CommonUtils2.isFastDoubleClick()){
            //快速点击检验
            return
        }
        if(props == null) {
            ToastUtils3.showShort("未获取到商品信息，请重试！")
            dismiss()
            return
        }
        if(selectedPrice == null) {
            ToastUtils3.showShort("请选择购买时长！")
            dismiss()
            return
        }
        if(props != null && selectedPrice!=null) {
            NewsRemindManager.getInstance().clearRemind("stealthcard_expired")
            ShopHttpHelper.buyStealthCard(props!!, selectedPrice!!,null,onSucceed, onFiled)
        }
    }

    /**
     * VIP purchase takes two steps: checkVipByUid must succeed before buyVip is called. If the
     * check fails with code 4304, the server message becomes the title of a confirm dialog, and
     * button type 1 buys anyway. Any other failure code is only shown as a toast.
     */
    private fun buyVip() {
        if (CommonUtils2.isFastDoubleClick()){
            //快速点击检验
            return
        }
        if(vipInfo == null) {
            ToastUtils3.showShort("未获取到商品信息，请重试！")
            dismiss()
            return
        }
        if(selectedPrice == null) {
            ToastUtils3.showShort("请选择购买时长！")
            dismiss()
            return
        }
        if(vipInfo != null && selectedPrice!=null) {
            // Copied into locals so the asynchronous check and the confirm dialog buy with the
            // values from this tap, even if selectedPrice changes later.
            val vip = vipInfo!!
            val price = selectedPrice!!
            ShopHttpHelper.checkVipByUid(vip,price,null,{
                ShopHttpHelper.buyVip(vip,price,null,onSucceed, onFiled)
            },{code, msg ->
                if(code == 4304)
                    CommonVersionRemindDialog.create(mContext)
                        .setTitleText(msg)
                        .setText("确定","取消")
                        .setButtonClickListener(object : BaseDialog.OnClickCallback {
                            override fun onClickType(type: Int) {
                                when(type){
                                    1->{ShopHttpHelper.buyVip(vip,price,null,onSucceed, onFiled)}
                                    else->{}
                                }
                            }
                        })
                else ToastUtils3.showShort(msg)
            })
        }
    }

    /**
     * Shared by all purchase requests. It reports the current selectedPrice to the host, copies
     * the returned balances into the global user when a result is present, sets
     * EmojiManager.sortType to 1, redraws the balance labels and closes the dialog.
     */
    private val onSucceed: ((StoreBuyResult?) -> Unit) = {
        //成功更新界面余额，可以关掉当前弹框了
        selectedPrice?.apply {
            buySucceed?.invoke(this)
        }
        if(it != null){
            GlobalState.currentUser?.apply {
                money = it.money
                tokencoin = it.tokencoin
            }
        }
        EmojiManager.sortType.value = 1
        setupBalance()

        ToastUtils3.showShort("购买成功")
        dismiss()
    }

    /**
     * Maps purchase failure codes to reactions. 4301 parses the raw response body and opens quick
     * pay. 409 reports failure to the host with a fixed toast. 9002 and 9003 hand the code and
     * message to AccountIdentityDialog. Any other code only shows the server message.
     */
    private val onFiled: ((code:Int, errmsg: String?, jsonStr:String?) -> Unit) = { code,msg,jsonStr->
        when(code){
            4301 -> {
                // showBuyDialog runs before dismiss, so the quick-pay listener can reopen this
                // same dialog later.
                showBuyDialog(JSONObject(jsonStr))
                dismiss()
            }
            4302->{
                ToastUtils3.showShort("用户未登录")
            }
            409 -> {
                buyFailed?.invoke()
                dismiss()
                ToastUtils3.showShort("该靓号已被占用")
            }
            9002,9003->{
                AccountIdentityDialog.showDialog(mContext, code.toString(), msg)
            }
            else -> {
                ToastUtils3.showShort(msg)
            }
        }
    }

    //余额不足，弹出快捷支付弹框
    fun showBuyDialog(jsonObject: JSONObject) {
        ToastUtils3.showShort(context.getString(R.string.balance_not_enough))
        val jsonObject2 = jsonObject.optJSONObject("data") ?: return
        val diffMoney = jsonObject2.optLong("diffMoney")

        ZhiFuFastCDialog.startWithRid(mContext,0,diffMoney,object : ZhiFuFastCDialog.ZhiFuFastDialogDismissListener {
            override fun ondismissCallback() {
                // Reopens the purchase dialog after quick pay closes. Any exception thrown by show
                // is caught and ignored, so an unusable window never crashes the app here.
                try {
                    this@StoreBuyDialog.show()
                } catch (e: Exception) {
                }
            }
        })

    }


    /**
     * With out true, the container slides down by its own height over 200 ms; with false, it
     * slides back from that offset to 0. The repeat mode has no effect because no repeat count is
     * set.
     */
    private fun startTransAnim(out: Boolean) {
        if(out){
            ObjectAnimator.ofFloat(findViewById<RoundConstraintLayout>(R.id.cl_buy_container),"translationY",0f, findViewById<RoundConstraintLayout>(R.id.cl_buy_container).height.toFloat()).apply {
                duration = 200
                repeatMode = ValueAnimator.REVERSE
                start()
            }
        }else{
            ObjectAnimator.ofFloat(findViewById<RoundConstraintLayout>(R.id.cl_buy_container),"translationY",findViewById<RoundConstraintLayout>(R.id.cl_buy_container).height.toFloat(),0f).apply {
                duration = 200
                start()
            }
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        // Only the prop branch makes this icon visible, so in practice only the stealth prop opens
        // the help popup.
        findViewById<ImageView>(R.id.tv_store_prop_help).setOnClickListener { showHelperPop() }
        findViewById<View>(R.id.view_placeholder).setOnClickListener {
            dismiss()
        }
        // Both buttons pick their action by type, so a type outside 1, 3 and 4 makes them do
        // nothing.
        findViewById<RoundTextView>(R.id.tv_store_goods_buy).setOnClickListener {
            if(type == 1){
                buyBeautyNumber()
            }else if(type == 3){
                buyPropsYinshen()
            }else if(type == 4){
                buyVip()
            }
        }
        findViewById<RoundTextView>(R.id.tv_give_other).setOnClickListener {
            if(type == 1){
                if(beautyNumber != null && selectedPrice != null){
                    val price = selectedPrice!!
                    // While StoreGiveActivity is open the sheet stays slid out. A true result
                    // slides it back in, and false closes it. Only the beauty-number branch also
                    // reports the price through buySucceed, using the value captured here.
                    StoreGiveActivity.start(mContext,beautyNumber!!,price){
                        if(it) startTransAnim(false)
                        else {
                            dismiss()
                            buySucceed?.invoke(price)
                        }
                    }
                    startTransAnim(true)
                }
            }else if(type == 3){
                if(props != null && selectedPrice != null){
                    StoreGiveActivity.start(mContext,props!!,selectedPrice!!){
                        if(it) startTransAnim(false)
                        else dismiss()
                    }
                    startTransAnim(true)
                }
            }else if(type == 4){
                if(vipInfo != null && selectedPrice != null){
                    StoreGiveActivity.start(mContext,vipInfo!!,selectedPrice!!){
                        if(it) startTransAnim(false)
                        else dismiss()
                    }
                    startTransAnim(true)
                }
            }
        }
    }

    /**
     * requestHelp in showHelperPop is called with this same class key, so cancelCalls here covers
     * it.
     */
    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
        KlevelHttpHelper.getInstance().cancelCalls(StoreBuyDialog::class.java)
    }

    //显示"隐身卡说明"pop
    private fun showHelperPop() {
        // When the help text arrives, the popup is inflated and anchored to the price list with dp
        // offsets 48 and -26, and the text goes into its first content field.
        KlevelHttpHelper.getInstance().requestHelp(StoreBuyDialog::class.java) {
            val priceDescView = LayoutInflater.from(context).inflate(R.layout.identity_store_popwindow_prop_yinshen, null, false)
            val professionAuthPop = PopupHelper(priceDescView)
            professionAuthPop.showAboveView(
                findViewById<RecyclerView>(R.id.rv_price),
                dpIntToPx(context, 48),
                -dpIntToPx(context, 26)
            )

            priceDescView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { professionAuthPop.dismiss() }
            priceDescView.findViewById<TextView>(R.id.tv_content_1).text = it
        }

    }

    /**
     * Returning true requests bottom-entry animation from BaseDialog, matching the vertical slide
     * used by startTransAnim.
     */
    override fun shouldAnimateFromBottom(): Boolean {
        return true
    }
}
