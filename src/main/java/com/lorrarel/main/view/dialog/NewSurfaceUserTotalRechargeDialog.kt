/*
 * Shows a recharge activity dialog whose content arrives after it is created. initView attaches an
 * adapter over the still-empty datas list. initializeData then requests the totals from
 * KlevelHttpHelper, tagged with this class. The callback fills in the countdown, refills datas in
 * place and notifies the adapter. It also keeps the response in dataBean, which the view button
 * reads for actUrl. onDismiss cancels calls under the same class tag.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.TotalRechargeGiftAdapter
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.bean.TotalRechargeGifts
import com.lorrarel.main.bean.TotalRechargeResultbean
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.view.AnchorNewLineGridLayoutManager
import java.net.MalformedURLException

class NewSurfaceUserTotalRechargeDialog : BaseDialog {
    val mContext: Context
    val roomInfo: RoomInfo
    /**
     * This stays null until initView runs, which is why the network callback uses a null-safe call
     * on it.
     */
    var totalRechargeGiftAdapter: TotalRechargeGiftAdapter? = null
    /**
     * The adapter holds this same list, so the callback's clear and addAll show up after one
     * notify.
     */
    var datas = mutableListOf<TotalRechargeGifts>()
    /**
     * This holds the last response, and the view button reads it to find the link.
     */
    var dataBean: TotalRechargeResultbean? = null

    override fun getLayoutResourceId(): Int = R.layout.dialog_new_recharge_total_check_user

    constructor(context: Context, roomInfo: RoomInfo) : super(context) {
        mContext = context
        this.roomInfo = roomInfo
    }

    override fun dismiss() {
        if (mContext != null && mContext is Activity && !(mContext as Activity).isFinishing()) {
            super.dismiss()
        }
    }

    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        val layoutManager =
            AnchorNewLineGridLayoutManager(mContext, 4, 4)
        findViewById<RecyclerView>(R.id.giftList).layoutManager = layoutManager
        // The adapter is built with datas itself rather than a copy, so later changes to the list
        // reach it.
        totalRechargeGiftAdapter = TotalRechargeGiftAdapter(mContext, datas)
        findViewById<RecyclerView>(R.id.giftList).adapter = totalRechargeGiftAdapter
    }

    override fun getDialogWidthRatio(): Float {
        return 0.746f
    }

    override fun initializeData() {
        super.initializeData()
        // The class is used as the tag so that cancelCalls in onDismiss can match this request.
        KlevelHttpHelper.getInstance().requestTotalRecharge(NewSurfaceUserTotalRechargeDialog::class.java){
            dataBean = it
            findViewById<TextView>(R.id.activityTime).text =
                "活动倒计时" + CommonUtil.formatDurationChinese(it.data?.remainTime ?: 0L)
            // Clearing first makes each response replace the list rather than add to it, and a
            // null list leaves it empty.
            datas.clear()
            it.data?.list?.let {
                datas.addAll(it)
            }
            // If the adapter does not exist yet, this is skipped, but datas already holds the
            // items for when the adapter is created.
            totalRechargeGiftAdapter?.notifyDataSetChanged()
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.toViewBt).setOnClickListener {
            //跳转任务链接地址
           dataBean?.data?.actUrl?.let {
               CommonUtil.enterRoomSimple(mContext, roomInfo, it, "充值任务", 1)
               dismiss()
           }
        }
    }

    override fun show() {
        if (mContext != null && mContext is Activity && !(mContext as Activity).isFinishing()) {
            super.show()
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Calls tagged with this class are cancelled after the base handling, so no request is
        // left running under this tag.
        KlevelHttpHelper.getInstance().cancelCalls(NewSurfaceUserTotalRechargeDialog::class.java)
    }
}
