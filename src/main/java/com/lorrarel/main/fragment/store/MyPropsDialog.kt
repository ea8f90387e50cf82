/*
 * Shows one owned Props item in a dialog that rises from the bottom, and lets the user toggle it
 * or buy more of it. initView fills the layout from the Props fields and branches on stocktype.
 * initializeData wires the option button to operateBeautyNumber or operateYinShen, which call
 * ShopHttpHelper and, on success, flip props.isactive in place, relabel the state views, fire
 * onPropsStateChange and close the dialog. The buy button opens a StoreBuyDialog built from the
 * same Props and then closes this dialog. show and dismiss act only when mContext is an Activity
 * that is neither finishing nor destroyed.
 */
package com.lorrarel.main.fragment.store

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorrarel.main.R
import com.lorrarel.main.bean.Account
import com.lorrarel.main.bean.Props
import com.lorrarel.main.bean.StoreProps
import com.lorrarel.main.bean.VipPrivilege
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundFrameLayout
import com.lorrarel.main.view.shape.RoundTextView
import events.EventBus
import java.net.MalformedURLException

/**
 * The constructor is private, so instances come only from create, and each instance wraps exactly
 * one Props.
 */
class MyPropsDialog : BaseDialog {

    /**
     * Called after a successful toggle and before the dialog closes, so a caller can refresh its
     * list while the shared Props already holds the new isactive value.
     */
    var onPropsStateChange: (() -> Unit)? = null
    val mContext: Context
    /**
     * Held by reference and changed in place by the toggle callbacks, so any list holding the same
     * Props sees the new isactive value without a reload.
     */
    val props: Props

    private constructor(context: Context, props: Props) : super(context) {
        this.mContext = context
        this.props = props
    }

    companion object {
        fun create(context: Context, props: Props) = MyPropsDialog(context, props)

        const val TENTHOUSAND = 10000L
        const val A_HUNDRED_MILLION = 100000000L
    }

    /**
     * Toggles the item's active state through ShopHttpHelper.editAccountId; it does nothing when
     * gid is null, and on failure it only shows the server message and leaves props untouched.
     */
    private fun operateBeautyNumber() {
        props.gid ?: return
        ShopHttpHelper.editAccountId(props.gid,
            { info ->
                if (props.isactive == 1) {
                    props.isactive = 0
                    tv_props_state?.text = "未启用"
                    tv_props_opt?.text = "启用"
                    ToastUtil.showLongToast("取消成功")
                } else {
                    props.isactive = 1
                    tv_props_state?.text = "已启用"
                    tv_props_opt?.text = "取消"
                    ToastUtil.showLongToast("启用成功")
                }
                onPropsStateChange?.invoke()
                dismiss()
            },
            { code, msg -> ToastUtil.showLongToast(msg) })
    }

    /**
     * Sends the inverse of the current state to ShopHttpHelper.setUserStatus: isactive 1 sends 0,
     * and any other value sends 1. It returns without a request when gid is null, and unlike
     * operateBeautyNumber it shows no toast on success.
     */
    private fun operateYinShen() {
        props.gid ?: return
        val open = if (props.isactive == 1) 0 else 1
        ShopHttpHelper.setUserStatus(open,
            { info ->
                if (props.isactive == 1) {
                    props.isactive = 0
                    tv_props_state?.text = "未启用"
                    tv_props_opt?.text = "启用"
                } else {
                    props.isactive = 1
                    tv_props_state?.text = "已启用"
                    tv_props_opt?.text = "取消"
                }
                onPropsStateChange?.invoke()
                dismiss()
                // Posted after dismiss, so listeners get the refresh event whether or not the
                // dialog was actually closed.
                EventBus.getInstance().post("action_refresh_task_center")
            },
            { code, msg -> ToastUtil.showLongToast(msg) })
    }

    /**
     * Looked up again on every access rather than cached; the safe calls on it skip the text
     * update when the layout has no such view.
     */
    private val tv_props_opt: RoundTextView?
        get() {
            return findViewById(R.id.tv_props_opt)
        }

    private val tv_props_state: TextView?
        get() {
            return findViewById(R.id.tv_props_state)
        }

    /**
     * With a non-Activity context the when has no matching branch, so the dialog is not dismissed
     * at all; with an Activity, dismissing is skipped once it is finishing or destroyed.
     */
    override fun dismiss() {
        when (mContext) {
            is Activity -> {
                if (!mContext.isFinishing) {
                    if (!mContext.isDestroyed) {
                        super.dismiss()
                    }
                }
            }
        }
    }

    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        // These defaults hold for every stocktype, but the stocktype 12 branch below replaces the
        // name with a label built from gid.
        findViewById<TextView>(R.id.tv_props_name).text = props.name
        findViewById<TextView>(R.id.tv_props_time_remain).text = props.deadLine

        when (props.stocktype) {
            12 -> {
                //靓号
                findViewById<ImageView>(R.id.iv_props_cover).setVisibleOrGoneNullable(false)
                findViewById<RoundFrameLayout>(R.id.rl_props_beauty_cover).setVisibleOrGoneNullable(
                    true
                )
                findViewById<ImageView>(R.id.iv_props_beauty_cover).setVisibleOrGoneNullable(true)
                // The badge appears only when is_good is exactly 1; any other value, including an
                // absent one, hides it.
                findViewById<ImageView>(R.id.tv_beauty_number_good).setVisibleOrGoneNullable(props.is_good == 1)

                findViewById<TextView>(R.id.tv_props_name).text = "靓号${props.gid}"
                findViewById<TextView>(R.id.tv_beauty_number).setVisibleOrGoneNullable(true)
                findViewById<TextView>(R.id.tv_beauty_number).text = props.gid
                if (props.isactive == 1) {
                    tv_props_state?.text = "启用中"
                    tv_props_opt?.text = "取消"
                } else {
                    tv_props_state?.text = "未启用"
                    tv_props_opt?.text = "启用"
                }
                // The gid length selects the badge, the cover and the text color. For example, gid
                // "12345" has length 5 and gets the _5 drawables. Lengths 3 to 6 each have their
                // own set, any other length (1, 2, 7 or more) falls to the _7 set, and a null gid
                // keeps the layout defaults.
                when (props.gid?.length) {
                    3 -> {
                        findViewById<ImageView>(R.id.tv_beauty_number_good).setImageResource(
                            R.drawable.iv_beauty_number_badge_3
                        )
                        findViewById<ImageView>(R.id.iv_props_beauty_cover).setImageResource(
                            R.drawable.iv_beauty_number_bg_3
                        )
                        findViewById<TextView>(R.id.tv_beauty_number).setTextColor(Color.parseColor("#FFBF99"))
                    }
                    4 -> {
                        findViewById<ImageView>(R.id.tv_beauty_number_good).setImageResource(
                            R.drawable.iv_beauty_number_badge_4
                        )
                        findViewById<ImageView>(R.id.iv_props_beauty_cover).setImageResource(
                            R.drawable.iv_beauty_number_bg_4
                        )
                        findViewById<TextView>(R.id.tv_beauty_number).setTextColor(Color.parseColor("#FFF5EF"))
                    }
                    5 -> {
                        findViewById<ImageView>(R.id.tv_beauty_number_good).setImageResource(
                            R.drawable.iv_beauty_number_badge_5
                        )
                        findViewById<ImageView>(R.id.iv_props_beauty_cover).setImageResource(
                            R.drawable.iv_beauty_number_bg_5
                        )
                        findViewById<TextView>(R.id.tv_beauty_number).setTextColor(Color.parseColor("#785600"))
                    }
                    6 -> {
                        findViewById<ImageView>(R.id.tv_beauty_number_good).setImageResource(
                            R.drawable.iv_beauty_number_badge_6
                        )
                        findViewById<ImageView>(R.id.iv_props_beauty_cover).setImageResource(
                            R.drawable.iv_beauty_number_bg_6
                        )
                        findViewById<TextView>(R.id.tv_beauty_number).setTextColor(Color.parseColor("#005B81"))
                    }
                    null -> {
                    }
                    else -> {
                        findViewById<ImageView>(R.id.tv_beauty_number_good).setImageResource(
                            R.drawable.iv_beauty_number_badge_7
                        )
                        findViewById<ImageView>(R.id.iv_props_beauty_cover).setImageResource(
                            R.drawable.iv_beauty_number_bg_7
                        )
                        findViewById<TextView>(R.id.tv_beauty_number).setTextColor(Color.parseColor("#007B20"))
                    }
                }
            }
            11 -> {
                //隐身卡
                if (props.isactive == 1) {
                    tv_props_state?.text = "启用中"
                    tv_props_opt?.text = "取消"
                } else {
                    tv_props_state?.text = "未启用"
                    tv_props_opt?.text = "启用"
                }
                // Unlike stocktype 12, this branch keeps the plain cover view and fills it from
                // icon_url.
                ImageLoader.loadPlainImage(mContext, props.icon_url, findViewById(R.id.iv_props_cover))
            }
            4 -> {
                //VIP设置
                findViewById<RoundTextView>(R.id.tv_props_opt).setVisibleOrGoneNullable(false)
                if (props.status == 1) {
                    tv_props_state?.text = "启用中"
                } else {
                    // Only the paused state changes the text color, to the gray color resource;
                    // the active state keeps the layout color.
                    tv_props_state?.text = "已暂停"
                    tv_props_state?.setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.color_999999
                        )
                    )
                }
                ImageLoader.loadPlainImage(mContext, props.icon_url, findViewById(R.id.iv_props_cover))
            }
            else -> {
            }
        }
    }

    override fun initializeData() {
        super.initializeData()

        // Stocktypes other than 12 and 11 fall through the when, so a click on this button does
        // nothing for them.
        findViewById<RoundTextView>(R.id.tv_props_opt).setOnClickListener {
            when {
                props.stocktype == 12 -> {
                    operateBeautyNumber()
                }
                props.stocktype == 11 -> {
                    operateYinShen()
                }
            }
        }

        findViewById<RoundTextView>(R.id.tv_props_buy).setOnClickListener {
            // Remains null for any stocktype other than 12, 11 and 4, in which case the click only
            // closes this dialog.
            var tempDialog: StoreBuyDialog? = null
            when (props.stocktype) {
                12 -> {
                    val account = Account().apply {
                        accountid = props.gid
                        // bit is the gid length as text, for example "4" for gid "8888", or "0"
                        // when gid is null.
                        bit = if (props.gid == null) "0" else props.gid.length.toString()
                        priceInfo = props.priceInfo
                    }
                    tempDialog = StoreBuyDialog.newBeautyNumberDialog(context, account, false)
                }
                11 -> {
                    val storeProps = StoreProps(
                        props.tips,
                        props.name,
                        props.banner_url,
                        props.priceInfo?.toMutableList()
                    )
                    tempDialog = StoreBuyDialog.newPropsDialog(
                        context,
                        storeProps,
                        false
                    )
                }
                4 -> {
                    val privilege = VipPrivilege(
                        props.gid,
                        props.icon_url,
                        null,
                        props.name,
                        props.priceInfo,
                        0
                    )
                    tempDialog = StoreBuyDialog.newVipDialog(context, privilege, false)
                }
            }
            // buySucceed is assigned after show(); the buy dialog reads it only after a purchase,
            // so it is already set by then.
            tempDialog?.apply {
                show()
                buySucceed = {
                    EventBus.getInstance().post("action_my_props_change")
                }
            }
            // Closes this dialog after opening the buy dialog, so the two are never open together.
            dismiss()
        }
    }

    override fun getLayoutResourceId(): Int = R.layout.dialog_my_props_animation

    override fun shouldAnimateFromBottom(): Boolean { //重写这个方法，返回 true，弹窗会从底部升起。
        return true
    }

    override fun getDialogWidthRatio(): Float {
        return 1f
    }

    /**
     * Mirrors dismiss: a dialog created with a non-Activity context is never shown, and an
     * Activity that is finishing or destroyed skips the show.
     */
    override fun show() {
        when (mContext) {
            is Activity -> {
                if (!mContext.isFinishing) {
                    if (!mContext.isDestroyed) {
                        super.show()
                    }
                }
            }
        }
    }
}
