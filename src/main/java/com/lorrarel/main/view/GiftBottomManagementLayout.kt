/*
 * Bottom bar of the gift panel, which shows the session user's two currency balances and can show
 * or hide those and a gift-info entry. It also exposes the inner send layout. Tapping the
 * gift-info icon or text takes the gift selected in the send layout and queries its expiry info
 * over HTTP. If the reply carries data and the listener allows it, a NullGiftInfoDialog is shown;
 * it is built once and reused. onRelease releases the send layout, drops the listener and
 * dismisses and discards the dialog.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrarel.main.R
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.MbLiveGiftClickManager
import com.lorrarel.main.common.util.ToastUtils3
import session.GlobalState

/**
 * 礼物赠送模块层
 */
class GiftBottomManagementLayout @JvmOverloads constructor(
        val mContext: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(mContext, attrs, defStyleAttr),
        View.OnClickListener {

    /**
     * Created on the first successful query that may show it, then reused until onRelease clears
     * it.
     */
    private var giftInfoDialog: NullGiftInfoDialog? = null//挽留礼物弹窗
    /**
     * While null, successful replies open no dialog, because the show path runs only inside this
     * listener's run block.
     */
    var giftBottomListener: GiftBottomListener? = null
    /**
     * Null when the inflated content has no gift_send_layout child; looked up again on every read.
     */
    val sendLayout: VoiceGiftSendLayout?
        get() = if (findViewById<VoiceGiftSendLayout>(R.id.gift_send_layout) != null) {
            findViewById(R.id.gift_send_layout)
        } else {
            null
        }

    init {
        LayoutInflater.from(mContext).inflate(R.layout.layout_bottom_year_gift, this)

        findViewById<ImageView>(R.id.gift_info_iv)?.setOnClickListener(this)
        findViewById<TextView>(R.id.gift_info_tv)?.setOnClickListener(this)
    }


    /** 弹出挽留礼物对话框 */
    private fun showBackGift(): Unit {
        // Without a selected gift, no event is recorded, no request is sent and no toast appears.
        val nullInfo = (findViewById<VoiceGiftSendLayout>(R.id.gift_send_layout)?.currentGiftInfo)
        if (nullInfo != null) {
            analytics.EventTracker.onEvent("999274")
            // The gid is sent as a string; the failure callback is empty, so a failed request
            // gives the user no feedback.
            KlevelHttpHelper.getInstance().queryGiftExpireInfo("" + findViewById<VoiceGiftSendLayout>(R.id.gift_send_layout)?.currentGiftInfo?.gid, MbLiveGiftClickManager::class.java, { result, _ ->
                if (result != null && result.code == 200 && result.data != null) { // 代表有礼物
                    giftBottomListener?.run {
                        // The host is asked when the reply arrives, not at tap time.
                        if (canShowBackGift()) {
                            // The gift taken when the request was sent is used here, so the dialog
                            // pairs the reply with the gift it was fetched for.
                            val giftInfo = nullInfo
                            giftInfo?.let {
                                if (giftInfoDialog == null) {
                                    giftInfoDialog = NullGiftInfoDialog(mContext)
                                }
                                // Skips show while the dialog is already visible, so fast repeated
                                // taps do not reopen it.
                                if (giftInfoDialog != null && giftInfoDialog?.isShowing() == false) {
                                    giftInfoDialog!!.show(it, result.data)
                                }
                            }
                        }
                    }
                } else {
                    // Any reply that is not code 200 with data, including a null result, leads to
                    // the "all expired" toast.
                    ToastUtils3.showShort("该礼物已全部过期")
                }
            }, { _, _ -> })
        }
    }

    /**
     * Only the two gift-info views registered in init reach showBackGift; any other id is ignored.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id;
        mContext?.let {
            if ((viewId == R.id.gift_info_tv)
                    || (viewId == R.id.gift_info_iv)) {
                showBackGift()
            }
        }
    }

    fun onRelease() {
        findViewById<VoiceGiftSendLayout>(R.id.gift_send_layout)?.onRelease()
        // With the listener gone, replies that arrive after release open no dialog.
        giftBottomListener?.run { giftBottomListener = null }
        giftInfoDialog?.run {
            if (giftInfoDialog?.isShowing() == true) {
                giftInfoDialog?.dismiss()
            }
            // Nulled so a later successful query builds a fresh dialog.
            giftInfoDialog = null
        }
    }

    /**刷新用户货币金额 **/
    fun refreshMoneyView() {
        val user = GlobalState.currentUser
        // With no current user, the balance texts keep whatever they showed before.
        user?.let {
            findViewById<TextView>(R.id.tv_jiubi)?.text = CommonUtil.formatCountDecimal(user.getTokencoin())
            findViewById<TextView>(R.id.tv_jiudian)?.text = CommonUtil.formatCountDecimal(user.getMoney())
        }
    }

    /**
     * 显示或隐藏充值相关控件
     */
    fun showChargeLayout(isShow: Boolean) {
        // The two title icons and the two amount texts are toggled together.
        findViewById<ImageView>(R.id.tv_jiubi_title)?.setVisibleOrGone(isShow)
        findViewById<ImageView>(R.id.tv_jiudian_title)?.setVisibleOrGone(isShow)
        findViewById<TextView>(R.id.tv_jiubi)?.setVisibleOrGone(isShow)
        findViewById<TextView>(R.id.tv_jiudian)?.setVisibleOrGone(isShow)
    }

    /**
     * 显示或隐藏挽留礼物的控件
     */
    fun showGiftInfoLayout(isShow: Boolean) {
        findViewById<TextView>(R.id.gift_info_tv)?.setVisibleOrGone(isShow)
        findViewById<ImageView>(R.id.gift_info_iv)?.setVisibleOrGone(isShow)
    }

    /**
     * Implemented by the host to allow or block the gift dialog each time a reply arrives.
     */
    interface GiftBottomListener {
        fun canShowBackGift(): Boolean
    }
}
