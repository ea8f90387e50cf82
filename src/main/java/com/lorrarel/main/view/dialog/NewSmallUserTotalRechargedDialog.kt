/*
 * Shows the user's accumulated recharge amount and the reward items from dataBean.info in a
 * two-column grid, with a button that opens dataBean.act_url through CommonUtil.enterRoomSimple
 * and then closes the dialog. show and onDismiss bracket the shared
 * ValentineMBLiveDialogHelper.taskPending flag: it is set just before the dialog appears and
 * cleared once it is dismissed. Both show and dismiss act only while the context is an Activity
 * that is not finishing.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.TotalRechargedGiftAdapter
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.bean.TotalRechargeMessageBean
import com.lorrarel.main.bean.TotalRechargeMessageInfoBean
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper
import java.net.MalformedURLException

class NewSmallUserTotalRechargedDialog : BaseDialog {

    val mContext: Context
    val dataBean: TotalRechargeMessageBean
    val roomInfo:RoomInfo

    constructor(context: Context, dataBean: TotalRechargeMessageBean,roomInfo: RoomInfo) : super(context) {
        mContext = context
        this.dataBean = dataBean
        this.roomInfo = roomInfo
    }

    override fun getLayoutResourceId(): Int = R.layout.dialog_total_user_recharged_new_anchorvideohot

    override fun setOnBackgroundDismiss(): Boolean {
        return false
    }

    override fun setOnKeyDown(): Boolean {
        return false
    }

    override fun dismiss() {
        // With a non-Activity context this check fails, so the call does nothing and the dialog
        // stays open.
        if (mContext != null && mContext is Activity && !(mContext as Activity).isFinishing()) {
            super.dismiss()
        }
    }

    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        val rechargedMoney = findViewById<TextView>(R.id.rechargedMoney)
        // The amount is inserted as-is, so an amount of 300 reads "已完成累计充值300元".
        rechargedMoney.text = "已完成累计充值${dataBean.amount}元"
        // The items are copied into a fresh list, so a null info gives an empty grid instead of a
        // crash.
        val datas = mutableListOf<TotalRechargeMessageInfoBean>()
        val info = dataBean.info
        if (info!=null) {
            datas.addAll(info)
        }
        findViewById<RecyclerView>(R.id.giftList).adapter = TotalRechargedGiftAdapter(mContext, datas)
        // The grid has two columns, so five items fill three rows, with the last row half full.
        findViewById<RecyclerView>(R.id.giftList).layoutManager = GridLayoutManager(mContext, 2)
    }

    override fun getDialogWidthRatio(): Float {
        // This fraction is handed to BaseDialog to size the dialog's width.
        return 0.725f
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<ImageView>(R.id.toGetBt).setOnClickListener {
            //跳转任务链接地址
            CommonUtil.enterRoomSimple(mContext, roomInfo, dataBean.act_url, "充值任务", 1)
            dismiss()
        }
    }

    override fun show() {
        // If this check fails, taskPending is left untouched, so the flag is only raised when the
        // dialog is really shown.
        if (mContext != null && mContext is Activity && !(mContext as Activity).isFinishing()) {
            ValentineMBLiveDialogHelper.taskPending = true
            super.show()
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // This is cleared after the base handling, so whatever reads taskPending sees it as false
        // once the dialog has closed.
        ValentineMBLiveDialogHelper.taskPending = false
    }

}
