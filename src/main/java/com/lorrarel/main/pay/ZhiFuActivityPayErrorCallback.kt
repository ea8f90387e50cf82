/*
 * Handles a payment error for ZhiFuActivity. When the error data carries a non-empty send_type, it
 * reports a failed pay event for the current order. It always shows the pay error dialog
 * afterwards, and that dialog's retry action marks the payment as a repeat and starts it again.
 */
package com.lorrarel.main.pay

import android.text.TextUtils
import com.lorrarel.main.bean.PayErrorData
import com.lorrarel.main.common.QuitePayRechargeDialogManager

class ZhiFuActivityPayErrorCallback(private val activity: ZhiFuActivity) : (PayErrorData) -> Unit {
    override fun invoke(payErrorData: PayErrorData) {
        val orderId = this.activity.orderId
        if (payErrorData.data != null) {
            if (!TextUtils.isEmpty(payErrorData.data?.send_type)) {
                // Every send_type other than "coin" is reported as "tool"; "coin" becomes "9coin".
                var reportPayType = "tool"
                if (TextUtils.equals(payErrorData.data?.send_type, "coin")) {
                    reportPayType = "9coin"
                }

                QuitePayRechargeDialogManager.instance.reportPayEvent(orderId,
                        this.activity.payMoney.toString(),
                        "" + this.activity.chargeType.toString(), false, reportPayType, true)
            }
        }

        QuitePayRechargeDialogManager.instance.showPayErrorDialog(orderId,
                payErrorData, activity) {
            // The flag has to be set before initiationOfPayments, so that ZhiFuActivityHandler
            // reports a later success through reportAwardStatus instead of opening the recharge
            // dialog again.
            this.activity.isPayAgain = true
            this.activity.initiationOfPayments()
        }
    }
}
