/*
 * A payment-failure dialog offers a reward for finishing the payment. When send_type is "coin" it
 * shows a sentence with the coin count highlighted, and otherwise it shows a tool reward with an
 * image, name and day count. The two layouts are separate view groups, and exactly one is visible.
 * Confirming dismisses the dialog, reports the award click and calls payAgain; cancelling first
 * asks for confirmation through the manager before giving up the order.
 */
package com.lorrarel.main.view.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.lorrarel.main.R
import com.lorrarel.main.bean.PayError
import com.lorrarel.main.common.QuitePayRechargeDialogManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.shape.RoundTextView

class MaskPayErrorDialog(val mContext: Context,val data: PayError,
                         val orderId: String?,
                         val payAgain: () -> Unit) : BaseDialog(mContext) {


    /**
     * Starts as "9coin" and is changed to "tool" only in the non-coin branch.
     */
    var alterType = "9coin"

    override fun getLayoutResourceId(): Int = R.layout.dialog_pay_error_items

    /**
     * Tapping outside does not close the dialog.
     */
    override fun setOnBackgroundDismiss() = false

    private fun setLayoutVisible(forDefault:Boolean){
        findViewById<Group>(R.id.gp_pay_error_default).setVisibleOrGone(forDefault)
        findViewById<Group>(R.id.gp_pay_error_tool).setVisibleOrGone(!forDefault)
    }

    override fun dismiss() {
        if (mContext is Activity){
            if (!mContext.isFinishing && !mContext.isDestroyed) {
                super.dismiss()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initializeData() {
        super.initializeData()

        LogUtil.logWarnWithTag("PayRechargeDialog","name:"+data.name)
        if(data.send_type == "coin") {
            val sendCount = "${data.send_count}"
            val content = "限时立奖${sendCount}喵金豆，继续付款即可获得"
            // The prefix before the count has no digits, so indexOf finds the inserted count; for
            // send_count 100 the span covers those three characters.
            val index = content.indexOf(sendCount)
            val ssb = SpannableStringBuilder(content)
            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#FF567B")), index, index+sendCount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            findViewById<TextView>(R.id.tv_pay_error_content).text = ssb
            setLayoutVisible(true)
        }else{
            // Every send_type other than "coin", including null, takes this tool-reward branch.
            alterType = "tool"
            findViewById<TextView>(R.id.tv_pay_error_content2).text = "继续付款即可获得以下奖励"
            ImageLoader.loadImageAutoCache(mContext,data.img_url,findViewById<ImageView>(R.id.iv_pay_error_content))
            findViewById<TextView>(R.id.tv_pay_error_name).text = "${data.name} ${data.send_count}天"
            setLayoutVisible(false)
        }


        findViewById<RoundTextView>(R.id.tv_pay_error_commit).setOnClickListener{
            // Because dismiss is guarded by the Activity state, the report and payAgain still run
            // even if the dialog could not be dismissed.
            dismiss()
            QuitePayRechargeDialogManager.instance.reportAwardClick(
                orderId,
                data.name,
                data.send_count,
            )
            payAgain.invoke()
        }

        findViewById<TextView>(R.id.tv_pay_error_cancel).setOnClickListener{
            // giveUpFailOrder and dismiss run only inside the callback passed to the abandon
            // dialog, so closing that dialog another way leaves this one open and the order
            // untouched.
            QuitePayRechargeDialogManager.instance.showAbandonDiscountDialog(mContext){
                QuitePayRechargeDialogManager.instance.giveUpFailOrder(orderId)
                dismiss()
            }

        }
    }

    override fun show() {
        if (mContext is Activity){
            if (!mContext.isFinishing && !mContext.isDestroyed) {
                super.show()
            }
        }
    }
}
