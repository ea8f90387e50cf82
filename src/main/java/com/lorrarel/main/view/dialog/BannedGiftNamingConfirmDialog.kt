/*
 * Loads naming details for gift gid through KlevelHttpHelper, fills in the image, name, price and
 * a highlighted required-count line, and only then enables the send button. lastCount is written
 * by the success callback and read by the send click, which posts either a one-key send event
 * carrying the count or a refresh event on EventBus. The request is tagged with this class so
 * onDismiss can cancel it, and show and dismiss act only while the context is a non-finishing
 * Activity.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.GiftInfo
import com.lorrarel.main.bean.GiftNamingNewData
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ToastUtil
import events.EventBus

/**
 * 禁言 礼物命名确认框
 */
class BannedGiftNamingConfirmDialog(val mContext: Context, val gid: String) :
    BaseDialog(mContext) {

    /**
     * Count from the latest successful response; it stays 0 until one arrives, and the send
     * handler treats 0 or less as nothing to send.
     */
    private var lastCount = 0

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_gift_naming_confirm_shootmv
    }

    override fun shouldAnimateFromBottom(): Boolean {
        return true
    }

    override fun setBackgroundDimAlpha(): Float {
        return 0.5f
    }

    /**
     * The send button starts disabled and is enabled only in the success callback, so a failed or
     * empty response leaves it unusable.
     */
    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.sendBtn)?.isClickable = false
        findViewById<ImageView>(R.id.sendBtn)?.isEnabled = false
    }

    override fun initializeData() {
        super.initializeData()
        // On failure, a non-null message is shown as a long toast and no view changes.
        KlevelHttpHelper.getInstance().requestWithCallbacks(
            BannedGiftNamingConfirmDialog::class.java,
            gid,
            onFailString = { info ->
                info?.let { ToastUtil.showLongToast(it) }
            },
            onSuccess = { bean: GiftNamingNewData? ->
                bean?.run {
                    // A null data field returns from run before anything is updated, which leaves
                    // the button disabled.
                    val data = bean.data ?: return@run
                    lastCount = data.lastCount
                    ImageLoader.loadPlainImage(mContext, data.gPic, findViewById<ImageView>(R.id.giftIv))
                    findViewById<TextView>(R.id.giftNameTv)?.text = (data.gName.toString())
                    findViewById<TextView>(R.id.giftPriceTv)?.text = ("（" + data.gPrice + "喵金豆）")
                    val stringBuilder = SpannableString("连送${lastCount}个可冠名")

                    // The span starts after the two-character prefix and covers only the digits:
                    // lastCount 15 colors indexes 2 to 4, the two characters of 15.
                    stringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#FEE187")),
                        2,
                        2 + lastCount.toString().length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    findViewById<TextView>(R.id.needSendCount)?.text = stringBuilder
                    findViewById<ImageView>(R.id.sendBtn)?.isClickable = true
                    findViewById<ImageView>(R.id.sendBtn)?.isEnabled = true
                }
            })
    }

    /**
     * Cancels pending calls tagged with this class, the same tag used in initializeData.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        KlevelHttpHelper.getInstance()
            .cancelCalls(BannedGiftNamingConfirmDialog::class.java)
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<ImageView>(R.id.closeIv)?.setOnClickListener { dismiss() }
        // gid must parse as an Int. Counts above 9999 are capped, so 12000 is sent as 9999, while
        // a count of 0 or less posts action_refresh_naming_data with a null payload instead.
        findViewById<ImageView>(R.id.sendBtn)?.setOnClickListener {
            if (CommonUtils2.isFastDoubleClick()) {
                return@setOnClickListener
            }
            val giftInfo = GiftInfo()
            giftInfo.gid = gid.toInt()
            val bundle = Bundle()
            bundle.putSerializable("giftInfo", giftInfo)
            if (lastCount > 0) {
                if (lastCount > 9999) {
                    bundle.putInt("lastCount", 9999)
                } else {
                    bundle.putInt("lastCount", lastCount)
                }
                EventBus.getInstance().post("action_one_key_send_gift_to_naming", bundle)
            } else {
                EventBus.getInstance().post("action_refresh_naming_data", null)
            }
            dismiss()
        }
    }

    override fun show() {
        // A non-Activity context never shows the dialog; only isFinishing is checked here, not
        // isDestroyed.
        val activity = if (mContext is Activity) {
            mContext
        } else {
            null
        }
        if (activity != null && !activity.isFinishing) {
            super.show()
        }
    }

    override fun dismiss() {
        // Same guard as show, so a dismiss from the click handlers is ignored once the Activity is
        // finishing.
        if (mContext is Activity && !mContext.isFinishing) {
            super.dismiss()
        }
    }

}
