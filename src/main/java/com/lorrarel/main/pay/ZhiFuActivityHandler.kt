/*
 * Handles payment messages for ZhiFuActivity on the thread whose Looper was current when the
 * handler was built, branching on the message code. Code 7 hides the progress dialog and shows a
 * network-failure toast, 23 shows a notice about when the credit arrives, and 10001 hides the
 * dialog, clears the first-show pay gift tip flag and shows a success toast. Code 2 parses an
 * Alipay-style result string from msg.obj: a "9000" status records the success and asks the
 * activity to check the order, while any other status goes to the cancel path. Any exception is
 * logged and not rethrown.
 */
package com.lorrarel.main.pay

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.QuitePayRechargeDialogManager
import com.lorrarel.main.common.util.TimeUtils
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import session.AppContext

class ZhiFuActivityHandler(private val activity: ZhiFuActivity): Handler() {

    override fun handleMessage(msg: Message) {
        try {
            // If msg.obj is not a String, result becomes null and code 2 does nothing.
            val result = msg.obj as? String

            when (msg.what) {
                7 -> {
                    this.activity.showOrDismissDialog(false)
                    ToastUtil.showLongToast("充值失败,请检查网络后重试！")
                }
                23 -> ToastUtil.showToastMessage(AppContext.appContext, "确认充值成功后在三十分钟内到账,如未到账请联系客服处理!")
                2 -> {
                    if (result != null) {
                        try {
                            // The start index skips the 13 characters of "resultStatus=" plus one
                            // more, so "resultStatus={9000};memo=..." yields "9000". If "};memo="
                            // is missing, the end index is -1, substring throws, and the inner
                            // catch shows the raw result instead.
                            val resultStatus = result.substring(result.indexOf("resultStatus=") + 14, result.indexOf("};memo="))

                            // When checkResult returns 1, handling ends with an alert built from
                            // the check_sign_failed string, and the status is never examined.
                            if (AlipayResultChecker(result).checkResult() == 1) {
                                PayUtils.showConfirmDialog(activity, "提示", activity.resources.getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert)
                            } else {
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    // ZhiFuActivityPayErrorCallback sets isPayAgain before a
                                    // retry, so a successful retry is sent through
                                    // reportAwardStatus instead of opening the recharge dialog
                                    // again.
                                    if(this.activity.isPayAgain) {
                                        QuitePayRechargeDialogManager.instance
                                                .reportAwardStatus(this.activity.orderId, true, TimeUtils.getTimeDateYMDHMS())
                                    } else {
                                        QuitePayRechargeDialogManager.instance
                                                .showPayRechargeDialog(this.activity.orderId, this.activity.payMoney.toString(),
                                                        this.activity.chargeType.toString(), TimeUtils.getTimeDateYMDHMS(), true, this.activity)
                                    }
                                    // Runs after either success branch and before checkOrder.
                                    NineShowApplication.setCharged(true)

                                    activity.checkOrder()
                                } else {
                                    // Every status other than "9000" lands here; the failure
                                    // dialog is shown from the lambda passed to showCancel.
                                    activity.showCancel {
                                        PayUtils.showConfirmDialog(this.activity, "提示", "支付失败.", R.drawable.setting_infoicon)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // result cannot be null here, because the enclosing branch has already
                            // checked it.
                            PayUtils.showConfirmDialog(activity, "提示", result, R.drawable.setting_infoicon)
                        }

                    }
                }
                10001 -> {
                    this.activity.showOrDismissDialog(false)
                    NineShowApplication.setFirstShowPayGiftTip(false)
                    ToastUtil.showLongToast("充值成功！已经到账。")
                }
            }
        } catch (e: Exception) {
            // Exceptions from any branch end up here, including those thrown while showing
            // dialogs, and only their message is logged.
            LogUtil.logDebugWithTag("ZhiFuActivity >> ", e.message)
        }
    }
}
