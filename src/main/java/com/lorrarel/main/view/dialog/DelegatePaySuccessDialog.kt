/*
 * Shows a payment-success dialog that lists discounted award items from mData and lets the user
 * buy one or give up the offer. initializeData builds a highlighted title from the first item's
 * buy_money and hands the list to PaySuccessAdapter, whose buy button routes back to
 * onItemChildClick here. Buying and abandoning both call QuitePayRechargeDialogManager with
 * orderId, and each path ends by dismissing. show and dismiss do nothing unless the context is a
 * live Activity.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.PaySuccess
import com.lorrarel.main.common.QuitePayRechargeDialogManager
import com.lorrarel.main.common.util.ImageLoader

class DelegatePaySuccessDialog(val mContext: Context, val mData: MutableList<PaySuccess>, val orderId: String?) : BaseDialog(mContext),
    BaseQuickAdapter.OnItemChildClickListener {
    val mAdapter by lazy { PaySuccessAdapter() }
    val alterType by lazy { "award" }

    override fun getLayoutResourceId(): Int = R.layout.dialog_pay_back_success

    override fun setOnBackgroundDismiss() = false

    override fun dismiss() {
        // Only dismiss while the hosting activity is still alive
        if (mContext is Activity && !mContext.isFinishing && !mContext.isDestroyed) {
            super.dismiss()
        }
    }

    override fun show() {
        // Only show while the hosting activity is still alive
        if (mContext is Activity && !mContext.isFinishing && !mContext.isDestroyed) {
            super.show()
        }
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recycler_pay_success).run {
            layoutManager = LinearLayoutManager(mContext)
        }
        findViewById<ImageView>(R.id.tv_pay_success_cancel).setOnClickListener {
            try {
                // The order is given up and the dialog closed only from the confirmation callback;
                // any exception thrown while showing the confirmation is caught and ignored.
                QuitePayRechargeDialogManager.showAbandonDiscountDialog(mContext) {
                    QuitePayRechargeDialogManager.giveUpSuccessOrder(orderId)
                    dismiss()
                }
            } catch (e: Exception) {
            }
        }
        findViewById<RecyclerView>(R.id.recycler_pay_success).adapter = mAdapter
    }

    override fun initializeData() {
        super.initializeData()
        // Reads the first item, so mData must not be empty or this throws
        // IndexOutOfBoundsException.
        val price = "${mData[0].buy_money}"
        val discountString = "本次充值可享受\n" + "${price}喵金豆购买以下其中一个福利"
        // 设置Span
        val builder = SpannableStringBuilder(discountString)
        // The span covers the price plus the two characters after it; e.g. price "30" follows the
        // 8-character prefix (7 characters and a newline), so index is 8 and the span runs from 8
        // to 12.
        val index = discountString.indexOf("$price")
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFF44")),
            index,
            index + price.length + 2,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_pay_success_title).text = builder
        mAdapter.run {
            setNewData(mData)
            setOnItemChildClickListener(this@DelegatePaySuccessDialog)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // position indexes mData directly, which lines up because the adapter was given this same
        // list.
        val paySuccess = mData[position]
        QuitePayRechargeDialogManager.showConfirmPurchaseDialog(
            context = mContext, content = "购买后将获得${paySuccess.name}  ${paySuccess.send_count}天"
        ) {
            //点击礼物商店
            QuitePayRechargeDialogManager.reportAwardClick(orderId, paySuccess.name, paySuccess.send_count)
            //购买礼物并上报
            QuitePayRechargeDialogManager.buyGifts(paySuccess.buyid) {
                // The success report runs only when buyGifts calls back, while dismiss below runs
                // as soon as buyGifts has been started.
                QuitePayRechargeDialogManager.reportAwardStatus(orderId, true, "")
            }
            dismiss()
        }
    }


    class PaySuccessAdapter : BaseQuickAdapter<PaySuccess, BaseViewHolder>(R.layout.item_pay_position_success) {
        override fun convert(helper: BaseViewHolder?, item: PaySuccess?) {
            // 设置Span
            val builder = SpannableStringBuilder("直降${item?.show_text}喵金豆")
            // Colours only show_text; e.g. show_text "5" gives index 2 and a span from 2 to 3.
            val index = "直降${item?.show_text}喵金豆".indexOf("${item?.show_text}")
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF646B")),
                index,
                index + "${item?.show_text}".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            helper?.setText(R.id.tv_item_pay_success_shop_name, "${item?.name}  ${item?.send_count}天")
                ?.setText(R.id.tv_item_pay_success_shop_price, builder)

            ImageLoader.loadImageWithPlaceholder(mContext, item?.img_url, helper?.getView<ImageView>(R.id.iv_item_pay_success_shop), R.drawable.icon_default_find_user_zhidaole_head)
            // Sends the buy button's clicks to the adapter's child-click listener, which is the
            // dialog's onItemChildClick.
            helper?.addOnClickListener(R.id.iv_item_pay_success_buy)
        }
    }


}
