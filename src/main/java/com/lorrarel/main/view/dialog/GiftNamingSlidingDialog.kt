/*
 * Shows a bottom-sliding dialog with the naming (冠名) status of one gift id: the gift itself, the
 * current naming holder and how many more gifts the current user needs. initView registers a
 * receiver for two EventBus broadcast actions. initializeData fetches the data over HTTP, and
 * onReceive either fills the same views from a NamingData bundle or falls back to initializeData.
 * The isSendToNaming flag is set by the one-key-send broadcast and blocks the one-key button until
 * a data refresh or onDismiss clears it. onDismiss unregisters the receiver, closes any open
 * confirm dialog and cancels the calls tagged with this class.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.lorrarel.main.R
import com.lorrarel.main.bean.NamingData
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundConstraintLayout

import events.EventBus
import events.BroadcastManager

/**
 * 礼物左侧快捷冠名页面
 */
class GiftNamingSlidingDialog(val mContext: Context, val gid: String, val isShowGray:Int) :
    BaseDialog(mContext), BroadcastManager.BroadcastListener {
    /**
     * Kept so onDismiss can close the confirm dialog together with this one.
     */
    private var giftNamingConfirmDialog:BannedGiftNamingConfirmDialog?=null
    /**
     * The same instance is created and registered in initView and unregistered in onDismiss.
     */
    private var receiver: BroadcastReceiver?=null
    //是否已经发送了冠名请求
    private var isSendToNaming=false
    /**
     * Only the two actions registered in initView are handled; any other action falls through the
     * when without effect.
     */
    override fun onReceive(action: String?, code: Int, msg: Bundle?) {
        when (action) {
            "action_refresh_naming_data" -> {
                // 没有带数据，或底部布局不存在时重新请求冠名数据
                (msg?.getSerializable("namingData") as NamingData?)?.let { data ->
                    isSendToNaming=false
                    findViewById<TextView>(R.id.giftNameTv)?.text = data.gName
                    findViewById<TextView>(R.id.giftPriceTv)?.text =
                        data.gPrice + "喵金豆/个"
                    ImageLoader.loadPlainImage(
                        mContext,
                        data.gPic,
                        findViewById(R.id.giftIv)
                    )
                    findViewById<TextView>(R.id.namingUserName)?.text = data.namIngName
                    findViewById<TextView>(R.id.namingGiftNum)?.text =
                        data.namIngCount + "个"
                    ImageLoader.loadHeadImage(
                        mContext,
                        data.namIngheadimage,
                        findViewById(R.id.namingUserIv)
                    )
                    // namingGroup shows only when isNaming is 1 and waitingNaming only when it is
                    // 0, so any other value hides both.
                    findViewById<Group>(R.id.namingGroup)?.setVisibleOrGoneNullable(
                        data.isNaming == 1
                    )
                    findViewById<TextView>(R.id.currentUserName)?.text =
                        data.nickname
                    // The prefix "距离冠名还差" is 6 characters, so the span starts at index 6; with
                    // trueLastCount "12" it colors indices 6 to 8, leaving the trailing "个" in the
                    // default color.
                    val format = SpannableString("距离冠名还差" + data.trueLastCount + "个")
                    format.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FEE187")),
                        6,
                        6 + data.trueLastCount.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    findViewById<TextView>(R.id.lastCountTv)?.setText(format)
                    ImageLoader.loadHeadImage(
                        mContext,
                        data.headimage,
                        findViewById(R.id.currentUserIv)
                    )
                    findViewById<TextView>(R.id.waitingNaming)?.setVisibleOrGoneNullable(
                        data.isNaming == 0
                    )
                    // The bottom layout is hidden for any nameIngIsSelf other than 0.
                    findViewById<RoundConstraintLayout>(R.id.bottomLayout)?.setVisibleOrGoneNullable(
                        data.nameIngIsSelf == 0
                    )
                } ?: initializeData()
            }
            "action_one_key_send_gift_to_naming" -> {
                // Stays true until the next data refresh or onDismiss resets it.
                isSendToNaming=true
            }
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<ImageView>(R.id.backIv)?.setOnClickListener {
            dismiss()
        }
        // The button is hidden only when isShowGray is 1.
        findViewById<ImageView>(R.id.oneKeyNamingBtn)?.setVisibleOrGoneNullable(isShowGray != 1)
        findViewById<ImageView>(R.id.oneKeyNamingBtn)?.setOnClickListener {
            if (CommonUtils.isFastDoubleClick())    return@setOnClickListener
            // A click while a naming send is pending only shows a toast and opens no confirm
            // dialog.
            if (isSendToNaming){
                ToastUtil.showLongToast("正在夺冠名中，请稍后重试")
                return@setOnClickListener

            }
            // Each click builds a new confirm dialog and replaces the stored reference.
            giftNamingConfirmDialog= BannedGiftNamingConfirmDialog(mContext,this.gid)
            giftNamingConfirmDialog?.show()
        }
    }

    override fun initializeData() {
        super.initializeData()
        // The request is tagged with this class so that cancelCalls in onDismiss can drop it; a
        // null success result changes nothing.
        KlevelHttpHelper.getInstance().getGiftNamingData(GiftNamingSlidingDialog::class.java,gid,{
            if (it != null){
                isSendToNaming=false
                findViewById<TextView>(R.id.giftNameTv)?.text = it.data?.gName
                findViewById<TextView>(R.id.giftPriceTv)?.text = it.data?.gPrice + "喵金豆/个"
                ImageLoader.loadPlainImage(mContext, it.data?.gPic,findViewById(R.id.giftIv))
                findViewById<TextView>(R.id.namingUserName)?.text = it.data?.namIngName
                findViewById<TextView>(R.id.namingGiftNum)?.text =
                    it.data?.namIngCount + "个"
                ImageLoader.loadHeadImage(mContext, it.data?.namIngheadimage, findViewById(R.id.namingUserIv))
                findViewById<Group>(R.id.namingGroup)?.setVisibleOrGoneNullable(it.data!=null&&it.data.isNaming==1)
                findViewById<TextView>(R.id.currentUserName)?.text = it.data?.nickname
                // This path shows lastCount, while the broadcast path shows trueLastCount; the
                // span offsets follow the same 6-character prefix.
                val format= SpannableString("距离冠名还差"+it.data?.lastCount+'个')
                format.setSpan(ForegroundColorSpan(Color.parseColor("#FEE187")),6,6+it.data?.lastCount?.length!!, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.lastCountTv)?.setText(format)
                ImageLoader.loadHeadImage(mContext, it.data.headimage, findViewById(R.id.currentUserIv))
                findViewById<TextView>(R.id.waitingNaming)?.setVisibleOrGoneNullable(it.data.isNaming == 0)
                findViewById<RoundConstraintLayout>(R.id.bottomLayout)?.setVisibleOrGoneNullable(it.data.nameIngIsSelf == 0)
            }
        },{
            // A null error message gives no toast.
            if (it != null) {
                ToastUtil.showLongToast(it)
            }
        })
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_gift_left_naming
    }

    override fun setBackgroundDimAlpha(): Float {
        return 0f
    }

    override fun shouldAnimateFromBottom(): Boolean {
        return true
    }
    override fun initView() {
        super.initView()
        // Registration happens only here, so the receiver lives from initView until onDismiss.
        receiver=EventBus.getInstance().broadcastManager.createReceiver(this)
        val intentFilter= IntentFilter()
        intentFilter.addAction("action_refresh_naming_data")
        intentFilter.addAction("action_one_key_send_gift_to_naming")
        EventBus.getInstance().broadcastManager.registerReceiver(receiver,intentFilter)
    }
    override fun show() {
        // A non-Activity context or a finishing Activity never shows the dialog.
        if (mContext is Activity && !mContext.isFinishing) {
            super.show()
        }
    }
    override fun dismiss() {
        // Dismiss is skipped only once the host Activity has been destroyed.
        if (mContext !is Activity || !mContext.isDestroyed) {
            super.dismiss()
        }
    }
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        isSendToNaming=false
        EventBus.getInstance().broadcastManager.unregisterReceiver(receiver)
        // The reference is cleared only when the confirm dialog was still showing.
        if (giftNamingConfirmDialog!=null&& giftNamingConfirmDialog!!.isShowing){
            giftNamingConfirmDialog?.dismiss()
            giftNamingConfirmDialog=null
        }
        // The tag is the class, so calls started by every instance of this dialog are cancelled.
        KlevelHttpHelper.getInstance().cancelCalls(GiftNamingSlidingDialog::class.java)
    }
}
