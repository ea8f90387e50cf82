/*
 * Shows a recharge welfare-pack dialog that lets the user buy a pack and receive its reward.
 * initView registers a pay-success receiver, sets the images, sizes and visibility from
 * rechargeType and haveToBuy, and then starts getData. getData replaces the rule text in content
 * when the server answers. setupListeners connects the rule icon to the popup and the buy buttons
 * to showPayDialog. onReceive reacts to a matching pay success, and onDismiss cancels the request,
 * unregisters the receiver and closes the popup.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.lorrarel.main.R
import com.lorrarel.main.bean.RechargeActivityRewardConfig
import com.lorrarel.main.common.downloadOrUseNetSVGA
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.AppSingleton
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.dpToPx
import com.opensource.svgaplayer.SVGAImageView
import events.EventBus
import events.BroadcastManager
import session.AppContext
import java.net.MalformedURLException

/**
 * 充值福利礼包弹窗
 */
class UikitRechargeWelfareBagDialog(
    var mContext: Context,
    var rid: String?,
    var rechargeType: String?,
    var haveToBuy: Boolean,
    var onMyDismiss: ((dia: DialogInterface?) -> Unit)? = null,
    var rechargeComplete: (() -> Unit)? = null
) : BaseDialog(mContext), BroadcastManager.BroadcastListener {
    /**
     * Default rule text. getData may overwrite it later, and showRulePop reads it at click time,
     * so the server text appears only if the response arrived before the tap.
     */
    private var content: String =
        "活动规则：\n\n1、本活动需要通过礼包进行充值才能获得奖励；\n2、购买成功后系统将自动发放，有效期奖励自动生效；\n\n温馨提示\n1、活动虽好，理性消费，未成年人请不要参与活动。\n2、如发现作弊、刷量等违规操作，平台有资格收回其获奖资格，并禁止其参加活动。\n3、禁止将获得的礼物进行线下交易。示例直播将严厉打击涉及第三方收购或与其关联的行为，用户的任何第三方线下交易行为需自行承担不利后果，对示例直播造成损害的，示例直播保留对该损害提出赔偿的权利。\n4、防止用户信息泄露及保证用户财产安全，示例直播提醒用户在消费时保管好账号、密码、短信验证码等登录操作凭证。\n5、为保证规则的公平性，禁止实施任何影响互动公平性的行为，或利用产品BUG等产品缺陷参与直播互动，一旦发生上述有损公平规则的行为，示例直播有权取消发放对应礼物，追回礼物，情节严重者，示例直播保留追究其法律责任的权利。"
    /**
     * Text view inside the popup layout. It is looked up once when the popup is built and reused
     * on every later show.
     */
    private var ruleTv: TextView? = null
    private var receiver: BroadcastReceiver? = null
    /**
     * Created lazily by showRulePop and set back to null in onDismiss, so a dialog shown again
     * builds a fresh popup.
     */
    private var popupWindow: PopupWindow? = null


    /**
     * Sends os=1, rid and subtype (the rechargeType). On any failure the default content stays.
     */
    private fun getData() {
        val url = "https://api.live-app.example/room/getPackRechargeConfig"
        val params = NSRequestParams()
        params.put("os", "1")
        params.put("rid", rid)
        params.put("subtype", rechargeType)
        val call = HttpClient.getInstance()
            .getPlain(url, params,
                object : JsonHttpResponseHandler<RechargeActivityRewardConfig>() {
                    override fun onSuccess(
                        statusCode: Int,
                        message: String?,
                        extra: String?,
                        data: RechargeActivityRewardConfig?
                    ) {
                        if (statusCode == 200) {
                            // A null body leaves content unchanged, and so does a body whose data
                            // field is null.
                            val config = data ?: return
                            if (config.data != null) {
                                content = config.data?.content!!
                            }
                        }
                    }

                    override fun onFailure(statusCode: Int, reason: String?) {
                    }
                })
        // The call is filed under this class so that cancelCalls in onDismiss can stop it if the
        // dialog closes before the response arrives.
        AppSingleton.getInstance().addCall(UikitRechargeWelfareBagDialog::class.java, call)
    }

    /**
     * Maps the pack type to an amount: "pack_f100_rechage" gives 100, "pack_f6_rechage" gives 6,
     * and any other value, including null, gives 1.
     */
    private fun showPayDialog(context: Context, rid: Int, rechargeType: String?) {
        val amount = when (rechargeType) {
            "pack_f100_rechage" -> {
                100
            }
            "pack_f6_rechage" -> {
                6
            }
            else -> {
                1
            }
        }
        // 10005 is the same number onReceive compares against the broadcast's rechargeType, so
        // only payments started here trigger rechargeComplete.
        HeartbeatPayDialog.show4(
            context,
            rid,
            amount,
            10005,
            rechargeType,
            ""
        )
    }

    /**
     * The first call builds a 220 by 182 dp, non-focusable popup that outside touches close. Every
     * call then updates the text and anchors the popup under ruleIv, 10 px down.
     */
    private fun showRulePop(text: String?) {
        if (popupWindow == null) {
            popupWindow = PopupWindow(mContext)
            val popView =
                LayoutInflater.from(mContext)
                    .inflate(R.layout.rule_welfare_activity_bag_recharge_rule_pop, null, false)
            ruleTv = popView.findViewById(R.id.rule_tv)
            popupWindow?.contentView = popView
            popupWindow?.width = dpIntToPx(mContext, 220)
            popupWindow?.height = dpIntToPx(mContext, 182)
            popupWindow?.isFocusable = false
            popupWindow?.isOutsideTouchable = true
            // A background is set because some platform versions dismiss a popup on an outside
            // touch only when it has one.
            popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        ruleTv?.text = text
        popupWindow?.showAsDropDown(findViewById<ImageView>(R.id.ruleIv), 0, 10, 21)
    }

    /**
     * Closes the dialog only when mContext is an Activity that is neither finishing nor destroyed.
     * For a non-Activity context, super.dismiss is never reached.
     */
    override fun dismiss() {
        if (mContext is Activity) {
            if ((mContext as Activity).isFinishing) {
                return
            }
            if ((mContext as Activity).isDestroyed) {
                return
            }
            super.dismiss()
        }
    }

    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        // This registration must be paired with the unregisterReceiver call in onDismiss, or the
        // listener would outlive the dialog.
        receiver = EventBus.getInstance().broadcastManager.createReceiver(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("navice_pay_succeed")
        EventBus.getInstance().broadcastManager.registerReceiver(receiver, intentFilter)
        // On tablets the top animation is set to half the screen width, for example 800 px on a
        // 1600 px screen. This matches the 0.5 width ratio. Any exception from layoutParams, such
        // as when it is null, is ignored.
        if (mContext is Activity) {
            if (CommonUtil.isTablet(mContext as Activity)) {
                val screenWidth = DensityUtil.getScreenWidth(mContext)
                findViewById<SVGAImageView?>(R.id.topSvgIv)?.apply {
                    try {
                        layoutParams.width = screenWidth / 2
                    } catch (_: Throwable) {
                    }
                }
            }
        }

        // Builds the reward image URL from the domain-replaced base and a file name.
        // "pack_f6_rechage" picks the 6 variant, and any other type, null included, picks the 100
        // variant. The images and the rate text below follow the same rule.
        ImageLoader.loadImageCacheData(
            mContext,
            ConfigManager.getInstance()
                .replaceResourceDomain("https://img.live-app.example/public/webImg/liveRoom/charge/app/") + if (TextUtils.equals(
                    rechargeType,
                    "pack_f6_rechage"
                )
            ) {
                "app_recharge_reward_6.png"
            } else {
                "app_recharge_reward_100.png"
            },
            findViewById(R.id.rewardIv)
        )
        findViewById<ImageView?>(R.id.welfareIv)?.setImageResource(
            if (TextUtils.equals(
                    rechargeType,
                    "pack_f6_rechage"
                )
            ) {
                R.drawable.ic_recharge_activity_welfare_f600
            } else {
                R.drawable.ic_recharge_activity_welfare_f1000
            }
        )
        findViewById<ImageView?>(R.id.confirmPriceIv)?.setImageResource(
            if (TextUtils.equals(
                    rechargeType,
                    "pack_f6_rechage"
                )
            ) {
                R.drawable.ic_recharge_activity_f6_btn
            } else {
                R.drawable.ic_recharge_activity_f100_btn
            }
        )
        findViewById<ImageView?>(R.id.discountIv)?.setImageResource(
            if (TextUtils.equals(
                    rechargeType,
                    "pack_f6_rechage"
                )
            ) {
                R.drawable.ic_recharge_activity_discount_f6
            } else {
                R.drawable.ic_recharge_activity_discount_f100
            }
        )
        // The discount text is "0.1" for the 6 pack and "1" for every other type.
        findViewById<TextView?>(R.id.discountRateTv)?.text = if (TextUtils.equals(
                rechargeType,
                "pack_f6_rechage"
            )
        ) {
            "0.1"
        } else {
            "1"
        }
        ImageLoader.loadResourceImage(
            mContext,
            R.drawable.rec_first_recharge_new_price_bg,
            findViewById(R.id.flagIv)
        )
        // haveToBuy switches to a different background. The same flag decides the height below:
        // 329 dp with it and 364 dp without, always 315 dp wide.
        findViewById<ImageView?>(R.id.rootIv)?.setImageResource(
            if (haveToBuy) {
                R.drawable.ic_recharge_activity_rank_welfare_bag_bg
            } else {
                R.drawable.ic_recharge_activity_welfare_jubao_dialog_bg
            }
        )
        // The layout params are replaced as a whole, so only the four parent constraints set here
        // center the background. Any margins or constraints from the XML layout are dropped.
        findViewById<ImageView?>(R.id.rootIv)?.layoutParams =
            ConstraintLayout.LayoutParams(
                dpToPx(mContext, 315f).toInt(),
                if (haveToBuy) {
                    dpToPx(mContext, 329f)
                } else {
                    dpToPx(mContext, 364f)
                }.toInt()
            ).apply {
                topToTop = ConstraintSet.PARENT_ID
                bottomToBottom = ConstraintSet.PARENT_ID
                startToStart = ConstraintSet.PARENT_ID
                endToEnd = ConstraintSet.PARENT_ID
            }
        // In haveToBuy mode the rule, flag, price, welfare, discount and close views are hidden.
        // confirmTv shows "确定", and among the controls set up here it is the one that closes the
        // dialog.
        findViewById<ImageView?>(R.id.ruleIv)?.visibility = if (haveToBuy) View.GONE else View.VISIBLE
        findViewById<ImageView?>(R.id.flagIv)?.visibility = if (haveToBuy) View.GONE else View.VISIBLE
        findViewById<ImageView?>(R.id.confirmPriceIv)?.visibility = if (haveToBuy) View.GONE else View.VISIBLE
        findViewById<ImageView?>(R.id.welfareIv)?.visibility = if (haveToBuy) View.GONE else View.VISIBLE
        findViewById<LinearLayout?>(R.id.discountLayout)?.visibility = if (haveToBuy) View.GONE else View.VISIBLE
        findViewById<ImageView?>(R.id.closeIv)?.visibility = if (haveToBuy) View.GONE else View.VISIBLE
        (findViewById<TextView?>(R.id.confirmTv)?.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
            dpToPx(mContext, if (haveToBuy) 41f else 51f).toInt()
        // Outside haveToBuy mode the confirm text is empty and the button starts payment instead
        // of dismissing.
        findViewById<TextView?>(R.id.confirmTv)?.text = if(haveToBuy) "确定" else ""
        findViewById<ImageView?>(R.id.closeIv)?.setOnClickListener {
            dismiss()
        }
        // The top animation is loaded only when it can be seen. The callback sets the loaded item
        // and starts playback.
        if (!haveToBuy) {
            downloadOrUseNetSVGA(
                "https://img.live-app.example/public/webImg/liveRoom/charge/app-svga/",
                "app_recharge_welfare_dialog_top.svga"
            ) {
                findViewById<SVGAImageView?>(R.id.topSvgIv)?.setVideoItem(it)
                findViewById<SVGAImageView?>(R.id.topSvgIv)?.startAnimation()
            }
        }
        // Runs last, after every view is configured. The response only updates content and touches
        // no views.
        getData()
    }

    /**
     * A tablet Activity gets half-width, matching the halved top animation. Every other context
     * gets full width.
     */
    override fun getDialogWidthRatio(): Float {
        if (mContext is Activity) {
            if (CommonUtil.isTablet(mContext as Activity)) {
                return 0.5f
            }
        }
        return 1.0f
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_welfare_recharge_bag_loading
    }

    override fun isCenter(): Boolean {
        return true
    }

    /**
     * Both buy paths parse rid at tap time. A null rid sends 0 to the pay dialog.
     */
    override fun setupListeners() {
        super.setupListeners()
        findViewById<ImageView?>(R.id.ruleIv)?.setOnClickListener {
            showRulePop(content)
        }
        findViewById<TextView?>(R.id.confirmTv)?.setOnClickListener {
            if (haveToBuy) {
                dismiss()
            } else {
                showPayDialog(mContext, rid?.toInt() ?: 0, rechargeType)
            }
        }
        findViewById<ImageView?>(R.id.confirmPriceIv)?.setOnClickListener {
            showPayDialog(mContext, rid?.toInt() ?: 0, rechargeType)
        }
    }

    /**
     * The order of steps matters. Pending requests are cancelled first, then the receiver is
     * dropped so a late payment broadcast no longer reaches this dialog, and only then is the
     * caller notified. The popup is closed and released so the next showRulePop rebuilds it.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        AppSingleton.getInstance().cancelCalls(UikitRechargeWelfareBagDialog::class.java)
        EventBus.getInstance().broadcastManager.unregisterReceiver(receiver)
        onMyDismiss?.invoke(dialog)
        popupWindow?.apply {
            if (isShowing) {
                dismiss()
            }
            popupWindow = null
        }
        // Resets the flag that show set to true once the dialog was actually displayed.
        ValentineMBLiveDialogHelper.anonymousPopShown = false
        // Stops the top animation so it does not keep playing after the dialog is gone.
        findViewById<SVGAImageView?>(R.id.topSvgIv)?.stopAnimation()
        findViewById<SVGAImageView?>(R.id.topSvgIv)?.clearAnimation()
    }

    /**
     * Like dismiss, this acts only for a live Activity. The shared flag is raised only after
     * super.show has run.
     */
    override fun show() {
        if (mContext is Activity) {
            if ((mContext as Activity).isFinishing) {
                return
            }
            if ((mContext as Activity).isDestroyed) {
                return
            }
            super.show()
            ValentineMBLiveDialogHelper.anonymousPopShown = true
        }
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return false
    }

    override fun setBackgroundDimAlpha(): Float {
        return 0.5f
    }

    /**
     * Reacts only to "navice_pay_succeed" with a bundle int rechargeType equal to 10005. A null
     * bundle yields null and a missing key yields 0, so neither matches. The two user flags are
     * cleared to 0 even when the dialog is not showing, but rechargeComplete runs only while it is
     * showing.
     */
    override fun onReceive(broadcastAction: String?, sticky: Int, intent: Bundle?) {
        if ("navice_pay_succeed" == broadcastAction) {
            val rechargeType = intent?.getInt("rechargeType")
            if (rechargeType == 10005) {
                AppContext.currentUser?.setShowfpacksvg(0)
                AppContext.currentUser?.setIsfpackBag(0)
                if (isShowing) {
                    rechargeComplete?.invoke()
                }
            }
        }
    }
}
