/*
 * Shows one dress-up item in a bottom dialog and lets the user buy, renew, give, or put it on or
 * take it off. initView loads the header background and the text, then passes the item's state to
 * setupState. States 4, 5 and 6 reveal the buy panel, price list and balance; the other states
 * only show a status label. The buy button goes through buyDressUp, which uses selectedPrice.
 * setUpPrice sets that field first, and the price adapter's clicks replace it. needBack is cleared
 * only by a successful purchase, so onDismiss then skips needBackCallBack.
 */
package com.lorrarel.main.fragment.store

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.push.NavigationHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lorrarel.main.R
import com.lorrarel.main.activity.AccountIdentityDialog
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.activity.store.StoreGiveActivity
import com.lorrarel.main.adapter.store.StorePriceAdapter
import com.lorrarel.main.bean.BuyTimeList
import com.lorrarel.main.bean.DressUpGoods
import com.lorrarel.main.bean.DressUpTab
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.ViewVisibilityUtil
import com.lorrarel.main.common.util.gift.LiveRoomShareGiftView
import com.lorrarel.main.pay.ZhiFuFastCDialog
import com.lorrarel.main.view.DressUpHandlerFrameView
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dp2px
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.lorrarel.main.view.shape.RoundTextView
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.json.JSONObject
import session.GlobalState
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * needGive is read only in states 4 and 5, where it shows or hides the give button.
 */
class DressUpBuyDialog(
    private val mContext: Context,
    private val dressUpTab: DressUpTab,
    private val dressUpGoods: DressUpGoods,
    private var needGive: Boolean
) : BaseDialog(mContext), View.OnClickListener {
    /**
     * Stays null until setUpPrice finds a non-empty priceInfo. While it is null, buying only shows
     * a toast and giving does nothing.
     */
    private var selectedPrice: BuyTimeList? = null
    /**
     * Invoked after a wear toggle succeeds, after free wearing succeeds or fails, after a purchase
     * succeeds, and on error code 4301.
     */
    var buyResult: (() -> Unit)? = null
    var needBackCallBack: (() -> Unit)? = null
    /**
     * Only a successful purchase sets this to false. The 4301 path dismisses with it still true,
     * so needBackCallBack fires there.
     */
    private var needBack = true

    companion object {

        /**
         * These are the inclusive bounds used by setupBalance. Values from 10000 through 100000000
         * use the ten-thousand format, and larger values use the hundred-million format.
         */
        const val TENTHOUSAND: Long = 10000
        const val A_HUNDRED_MILLION: Long = 100000000
        /**
         * needGive defaults to true, so the give button is shown in states 4 and 5 unless the
         * caller opts out.
         */
        fun create(
            context: Context,
            dressUpTab: DressUpTab,
            dressUpGoods: DressUpGoods,
            needGive: Boolean = true
        ): DressUpBuyDialog {
            return DressUpBuyDialog(context, dressUpTab, dressUpGoods, needGive)
        }
    }

    private fun buyDressUp() {
        // State 6 never needs a price: it only toggles wearing, based on isactive, and ignores
        // selectedPrice.
        if (dressUpGoods.state == 6) {
            if (dressUpGoods.isactive == 1) {
                //取消穿戴
                ShopHttpHelper.setDressUpShow(dressUpTab, dressUpGoods, "", 0, {
                    ToastUtil.showLongMessage("取消穿戴成功")
                    buyResult?.invoke()
                    dismiss()
                }, { _, msg ->
                    ToastUtils3.showShort(msg)
                })
            } else {
                //免费穿戴
                ShopHttpHelper.setShopCarFreeActive(dressUpGoods.id, {
                    ToastUtil.showLongMessage("免费穿戴成功")
                    buyResult?.invoke()
                    dismiss()
                }) {
                    buyResult?.invoke()
                    dismiss()
                }
            }
        } else {
            // Without a selected price, the method shows a toast and returns before any request is
            // made.
            selectedPrice ?: run {
                ToastUtil.showLongToast("请先选择购买价格！")
                return
            }
            val buyPrice = selectedPrice
            buyPrice?.let {
                // The success callback also sets needBack to false before the balance update, so
                // dismissing after a purchase does not fire needBackCallBack.
                ShopHttpHelper.buyDressUpGoods(dressUpTab.id, dressUpGoods, it, null, successCallback = { result ->
                    ToastUtil.showLongToast("购买成功")
                    buyResult?.invoke()
                    needBack = false

                    val user = GlobalState.currentUser
                    user?.run {
                        // The new money and tokencoin come from the first entry of result.data.
                        // setupBalance then redraws the labels from GlobalState before dismiss. If
                        // the data is empty, the old values stay.
                        if (!result.data.isNullOrEmpty()) {
                            user.money = result.data[0].money
                            user.tokencoin = result.data[0].tokencoin
                        }
                    }
                    setupBalance()
                    dismiss()
                }) { code, msg, json ->
                    if (4301 == code) {
                        // Code 4301 hands the raw JSON to showBuyDialog and closes this dialog.
                        // The top-up dialog's dismiss listener later re-shows this one.
                        buyResult?.invoke()
                        showBuyDialog(mContext, JSONObject(json))
                        dismiss()
                    } else if (4302 == code) {
                        // Code 4302 is only logged; the user sees no toast.
                        CommonUtils.logMessage("用户未登录")
                    } else if ("9002" == code.toString() || "9003" == code.toString()) {
                        // Comparing toString() to "9002" or "9003" gives the same result as
                        // comparing the number itself.
                        AccountIdentityDialog.showDialog(mContext, code.toString(), msg)
                    } else {
                        ToastUtil.showLongToast(msg)
                    }
                }
            }
        }
    }

    /**
     * Sets the button text and the state label color from isactive. A value of 0 offers free
     * wearing with white text; any other value offers taking the item off, in color_ff567b.
     */
    private fun setFreeDress() {
        if (dressUpGoods.isactive == 0) {
            findViewById<RoundTextView>(R.id.dressdialpg_tv_buy)?.text = "免费穿戴"
            findViewById<RoundTextView>(R.id.dressdialpg_tv_buy).setBackgroundResource(
                R.drawable.shape_dress_up_buy
            )
            findViewById<TextView>(R.id.dressdialpg_tv_state)?.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.white
                )
            )
        } else {
            findViewById<RoundTextView>(R.id.dressdialpg_tv_buy)?.text = "取消穿戴"
            findViewById<RoundTextView>(R.id.dressdialpg_tv_buy).setBackgroundResource(
                R.drawable.shape_dress_up_buy
            )
            findViewById<TextView>(R.id.dressdialpg_tv_state)?.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.color_ff567b
                )
            )
        }
    }

    /**
     * Does nothing when priceInfo is null or empty, which leaves selectedPrice null. Otherwise the
     * first entry is preselected and its discount text is shown.
     */
    private fun setUpPrice() {
        val priceInfo = dressUpGoods.priceInfo
        if (!priceInfo.isNullOrEmpty()) {
            val viewById = findViewById<RecyclerView>(R.id.rv_price)
            viewById?.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            val list = mutableListOf<BuyTimeList>()
            // The adapter gets a mutable copy, so it never holds priceInfo itself.
            list.addAll(priceInfo)
            setDiscount(priceInfo[0])
            val storePriceAdapter = StorePriceAdapter(mContext, false, 2, list)
            viewById?.adapter = storePriceAdapter
            // Each tap stores the chosen price, redraws every item so the selection shows, and
            // updates the discount text.
            storePriceAdapter.onPriceClick = { _, buyPrice ->
                selectedPrice = buyPrice
                storePriceAdapter.notifyDataSetChanged()
                setDiscount(buyPrice)
            }
            selectedPrice = priceInfo[0]
        }
    }

    /**
     * Formats money into tv_blance_9bi and tokencoin into tv_blance_9dian. Examples: 25000 becomes
     * formatTenThousand(2.5); 100000000 is still in range, so it becomes
     * formatTenThousand(10000.0); 150000000 becomes formatHundredMillion(1.5); 9999 is printed as
     * "9999". With a null user, both labels are left untouched.
     */
    private fun setupBalance() {
        val currentUser = GlobalState.currentUser
        currentUser?.run {
            var text9Dian = ""
            var text9Bi = ""
            // Only when both values are negative do both labels become empty. If just one is
            // negative, its raw value, such as "-5", is printed.
            if (money < 0L && tokencoin < 0L) {
                text9Dian = ""
            } else {
                if (money in TENTHOUSAND..A_HUNDRED_MILLION) {
                    text9Bi = CommonUtils.formatTenThousand(money / 10000.0)
                } else {
                    if (money > A_HUNDRED_MILLION) {
                        text9Bi = CommonUtils.formatHundredMillion(money / 100000000.0)
                    } else {
                        text9Bi += "$money"
                    }
                }

                if (tokencoin in TENTHOUSAND..A_HUNDRED_MILLION) {
                    text9Dian = CommonUtils.formatTenThousand(tokencoin / 10000.0)
                } else {
                    if (tokencoin > A_HUNDRED_MILLION) {
                        text9Dian =
                            CommonUtils.formatHundredMillion(tokencoin / 100000000.0)
                    } else {
                        text9Dian += "$tokencoin"
                    }
                }
            }
            findViewById<TextView>(R.id.tv_blance_9bi)?.text = text9Bi
            findViewById<TextView>(R.id.tv_blance_9dian)?.text = text9Dian
        }
    }

    /**
     * In states 1, 2 and any unlisted value, the label is visible but not clickable and disabled.
     * State 3 leaves the label clickable so onClick can open the link. States 4 and 5 hide the
     * label and description, set the button text and load prices and balance. State 6 does the
     * same through setFreeDress but never changes the give button.
     */
    private fun setupState(state: Int) {
        when (state) {/*状态 1已获得 2无法获得 3去获得 4购买 5续费 6免费穿戴 其他未获得*/

            1 -> {
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.setVisibleOrGone(true)
                findViewById<TextView>(R.id.dressdialpg_tv_desc)?.setVisibleOrGone(true)
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.text = "已获得"
                findViewById<TextView>(R.id.dressdialpg_tv_state)
                    ?.setBackgroundResource(R.drawable.shape_graydark_corner23)
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.setTextColor(
                    ContextCompat.getColor(mContext, R.color.color_333333)
                )
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.isClickable = false
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.isEnabled = false
            }
            2 -> {
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.setVisibleOrGone(true)
                findViewById<TextView>(R.id.dressdialpg_tv_desc)?.setVisibleOrGone(true)
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.text = "无法获得"
                findViewById<TextView>(R.id.dressdialpg_tv_state)
                    ?.setBackgroundResource(R.drawable.shape_graydark_corner23)
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.setTextColor(
                    ContextCompat.getColor(mContext, R.color.color_333333)
                )
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.isClickable = false
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.isEnabled = false
            }
            3 -> {
                findViewById<TextView>(R.id.dressdialpg_tv_state).setVisibleOrGone(true)
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.text = "去获得"
                findViewById<TextView>(R.id.dressdialpg_tv_desc)?.setVisibleOrGone(true)
                findViewById<TextView>(R.id.dressdialpg_tv_state)
                    ?.setBackgroundResource(R.drawable.button_shape_grey_two)
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.white
                    )
                )
            }
            4 -> {
                findViewById<TextView>(R.id.dressdialpg_tv_state).setVisibleOrGone(false)
                findViewById<TextView>(R.id.dressdialpg_tv_desc).setVisibleOrGone(false)
                findViewById<TextView>(R.id.dressdialpg_tv_desc)?.setVisibleOrGone(false)
                findViewById<TextView>(R.id.dressdialpg_tv_state)
                    ?.setBackgroundResource(R.drawable.button_shape_grey_two)
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.white
                    )
                )
                findViewById<RoundTextView>(R.id.dressdialpg_tv_buy)?.text = "购买"
                findViewById<RoundTextView>(R.id.tv_dresssup_give)?.setVisibleOrGone(needGive)
                ViewVisibilityUtil.show(findViewById<ConstraintLayout>(R.id.cl_buy_container))
                setUpPrice()
                setupBalance()
            }
            5 -> {
                findViewById<TextView>(R.id.dressdialpg_tv_state).setVisibleOrGone(false)
                findViewById<TextView>(R.id.dressdialpg_tv_desc).setVisibleOrGone(false)
                findViewById<TextView>(R.id.dressdialpg_tv_desc)?.setVisibleOrGone(false)
                findViewById<TextView>(R.id.dressdialpg_tv_state)
                    ?.setBackgroundResource(R.drawable.button_shape_grey_two)
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.white
                    )
                )
                findViewById<RoundTextView>(R.id.dressdialpg_tv_buy)?.text = "续费"
                findViewById<RoundTextView>(R.id.tv_dresssup_give)?.setVisibleOrGone(needGive)
                ViewVisibilityUtil.show(findViewById<ConstraintLayout>(R.id.cl_buy_container))
                setUpPrice()
                setupBalance()
            }
            6 -> {
                findViewById<TextView>(R.id.dressdialpg_tv_state).setVisibleOrGone(false)
                findViewById<TextView>(R.id.dressdialpg_tv_desc).setVisibleOrGone(false)
                setFreeDress()
                ViewVisibilityUtil.show(findViewById<ConstraintLayout>(R.id.cl_buy_container))
                setUpPrice()
                setupBalance()
            }
            else -> {
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.setVisibleOrGone(true)
                findViewById<TextView>(R.id.dressdialpg_tv_desc)?.setVisibleOrGone(true)
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.text = "未获得"
                findViewById<TextView>(R.id.dressdialpg_tv_state)
                    ?.setBackgroundResource(R.drawable.shape_graydark_corner23)
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_333333
                    )
                )
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.isClickable = false
                findViewById<TextView>(R.id.dressdialpg_tv_state)?.isEnabled = false
            }
        }
    }

    /**
     * Shows the low-balance toast first. If "data" is missing, the method stops there. A missing
     * diffMoney reads as 0 through optLong. Any exception from opening the top-up dialog, or from
     * its callback, is caught and ignored.
     */
    private fun showBuyDialog(context: Context, obj: JSONObject) {
        ToastUtil.showLongToast(context.getString(R.string.balance_not_enough))
        val dataJson = obj.optJSONObject("data")
        dataJson ?: return
        val optLong = dataJson.optLong("diffMoney")
        try {
            ZhiFuFastCDialog.startWithRid(
                context, 0, optLong, object : ZhiFuFastCDialog.ZhiFuFastDialogDismissListener {
                    // When the top-up dialog closes, the money label gets the raw user.money
                    // without setupBalance's formatting, and this dialog is shown again.
                    override fun ondismissCallback() {
                        try {
                            val user = GlobalState.currentUser
                            user?.let {
                                val txtTotalCoin =
                                    this@DressUpBuyDialog.findViewById<TextView?>(R.id.tv_blance_9bi)
                                txtTotalCoin?.text = "${user.money}"
                            }
                            this@DressUpBuyDialog.show()
                        } catch (e: Exception) {
                        }
                    }
                })
        } catch (e: Exception) {
        }
    }

    override fun initView() {
        super.initView()
        var errBg: Int
        // The fallback background is picked by tab name or by tab id: 4 or the bubble name gives
        // the bubble image, 2 or the car name gives the car image, and anything else gives a plain
        // shape.
        if (TextUtils.equals(dressUpTab.name, "发言气泡") || dressUpTab.id == 4) {
            errBg = R.drawable.price_ic_dress_up_dialog_bg_bubble
        } else if (TextUtils.equals(dressUpTab.name, "座驾") || dressUpTab.id == 2) {
            errBg = R.drawable.ic_emtry_dress_up_dialog_bg_car
        } else {
            errBg = R.drawable.shape_e9eaeb_corner8
        }
        // The same 8dp rounded corners apply to the remote image, the thumbnail and the fallback,
        // so they match while loading.
        val requestOptions = RequestOptions()
            .transform(RoundedCornersTransformation(dp2px(context, 8), 0))
        if (!TextUtils.isEmpty(dressUpGoods.background)) {

            // A CustomTarget is used because the header is a frame view whose background is set,
            // not an ImageView. The fallback loads as a thumbnail while the remote image arrives.
            Glide.with(context)
                .load(dressUpGoods.background)
                .thumbnail(Glide.with(context).load(errBg).apply(requestOptions))
                .apply(requestOptions)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        findViewById<DressUpHandlerFrameView>(R.id.cl_dressup_head_container)?.background =
                            resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        } else {
            // With no background URL, only the fallback is loaded. If that fails, the error
            // drawable is the same fallback resource.
            Glide.with(context).load(errBg).error(errBg).apply(requestOptions).into(object :
                CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    findViewById<DressUpHandlerFrameView>(R.id.cl_dressup_head_container)?.background =
                        resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    findViewById<DressUpHandlerFrameView>(R.id.cl_dressup_head_container)?.background =
                        errorDrawable
                }
            })
        }

        findViewById<TextView>(R.id.dressdialpg_tv_name).text = dressUpGoods.name
        findViewById<TextView>(R.id.dressdialpg_tv_desc).text = dressUpGoods.desc
        // Tips are shown only when non-empty; otherwise the reminder view keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(dressUpGoods.tips)) {
            findViewById<RoundTextView>(R.id.tv_dressup_remind).setVisibleOrGone(true)
            val tvDressupRemind = findViewById<RoundTextView>(R.id.tv_dressup_remind)
            tvDressupRemind.text = dressUpGoods.tips
        }
        // This runs after name and description are filled, so states 4, 5 and 6 can hide the
        // description afterwards.
        setupState(dressUpGoods.state)

        // The animation view passed here is the same one onDismiss releases.
        findViewById<DressUpHandlerFrameView>(R.id.cl_dressup_head_container).showDressUp(
            dressUpTab,
            dressUpGoods,
            findViewById<LiveRoomShareGiftView>(R.id.video_dress_up_anim)
        )
    }

    override fun shouldAnimateFromBottom(): Boolean {
        return true
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dressup_pop_landlord
    }

    override fun widthIsMathParent(): Boolean {
        return true
    }

    override fun onClick(v: View) {
        // Taps that isFastDoubleClick flags are dropped before any branch runs, which stops double
        // purchases.
        if (CommonUtils2.isFastDoubleClick()) return
        when (v.id) {
            R.id.dressdialpg_tv_buy -> {
                buyDressUp()
            }
            R.id.dressdialpg_tv_state -> {
                // A matching badge_id comes before the state check: it navigates and dismisses
                // whatever the state is.
                if (TextUtils.equals(dressUpGoods.badge_id, "2022043001")) {
                    NavigationHelper.navigate(context)
                    dismiss()
                    return
                }
                // Only state 3 opens the item's link. Other states ignore taps on the label.
                if (dressUpGoods.state == 3) {
                    AdvertiseActivity.start(mContext, false, dressUpGoods.link)
                }
            }
            R.id.view_placeholder -> {
                dismiss()
            }
            R.id.tv_dresssup_give -> {
                // Giving needs a selected price. The panel slides out right after the activity
                // starts. The result callback slides it back in on true and dismisses the dialog
                // on false.
                selectedPrice?.let { buyPrice ->
                    StoreGiveActivity.start(mContext, dressUpTab, dressUpGoods, buyPrice) {
                        if (it) {
                            startTransAnim(false)
                        } else {
                            dismiss()
                        }
                    }
                    startTransAnim(true)
                }
            }
            else -> {
            }
        }
    }


    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // The callback fires on every dismiss except after a successful purchase, including the
        // state 6 and 4301 paths.
        if (needBack) needBackCallBack?.invoke()
        val liveRoomShareGiftView = findViewById<LiveRoomShareGiftView>(R.id.video_dress_up_anim)
        liveRoomShareGiftView?.release()
    }

    override fun setupListeners() {
        super.setupListeners()
        this.findViewById<View>(R.id.view_placeholder)?.setOnClickListener(this)
        this.findViewById<RoundTextView>(R.id.tv_dresssup_give)?.setOnClickListener(this)
        this.findViewById<RoundTextView>(R.id.dressdialpg_tv_buy)?.setOnClickListener(this)
        this.findViewById<TextView>(R.id.dressdialpg_tv_state)?.setOnClickListener(this)
    }

    override fun initializeData() {
        super.initializeData()
    }

    /**
     * Animates translationY over 200 ms, using the panel's height at call time. true slides it
     * down by its full height, and false slides it back from that height to 0.
     */
    fun startTransAnim(isOut: Boolean) {
        if (isOut) {
            val ll_top = findViewById<RoundConstraintLayout>(R.id.dressdialpg_ll_top)
            val animator = ObjectAnimator.ofFloat(ll_top, "translationY", 0f, ll_top.height.toFloat())
            animator.duration = 200
            animator.repeatMode = ValueAnimator.REVERSE
            animator.start()
        } else {
            val ll_top = findViewById<RoundConstraintLayout>(R.id.dressdialpg_ll_top)
            val animator = ObjectAnimator.ofFloat(ll_top, "translationY", ll_top.height.toFloat(), 0f)
            animator.duration = 200
            animator.start()
        }
    }

    /**
     * Only a non-empty message overwrites the text. Example: choosing a price with message "8折"
     * and then one with an empty message leaves "8折" showing.
     */
    fun setDiscount(price: BuyTimeList) {
        if (!TextUtils.isEmpty(price.message)) {
            findViewById<TextView?>(R.id.tv_price_discount_desc)?.text = price.message
        }
    }
}
