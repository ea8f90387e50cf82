/*
 * Runs one recharge as a translucent activity: onCreate reads the amount, pay type and caller
 * context from the intent and asks the server to create an order, whose reply picks the payment
 * channel. Depending on that channel, payment goes through the WeChat SDK callback, an Alipay
 * client on a worker thread, or a hidden WebView that hands wallet deep links to an external app.
 * Every outcome ends up as a Message on mHandler or as a polling round through PayApi; a confirmed
 * order is then mapped to the caller's formType. The fields orderId, realChargeType,
 * isNoCallBackPay, isAlwaysCheck and isPayAgain carry state between the order callback, onResume,
 * onActivityResult and the retry dialog.
 */
package com.lorrarel.main.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.QuitePayRechargeDialogManager;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.PlayCustomWebClient;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.extension.StringUtils2;
import com.lorrarel.main.pay.PayUtils;
import com.lorrarel.main.pay.AlipayResultChecker;
import com.lorrarel.main.pay.WxPayManager;
import com.lorrarel.main.pay.PayApi;

import java.util.HashMap;
import java.util.Map;

import session.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

import events.EventBus;
import kotlin.jvm.functions.Function0;

/**
 * The order request fires in onCreate, but polling by onResume only matters after orderId has been
 * set by that request's success callback.
 */
public class TranslucentPayActivity  extends BaseActivity{
    private static final String TAG = TranslucentPayActivity.class.getSimpleName();
    //赋值给1直接执行检测
    private boolean isNoCallBackPay = false;

    /**
     * When true, every onResume runs checkOrderThird again; it is set for charge types 600 and 601
     * and cleared when the required wallet app is missing.
     */
    private boolean isAlwaysCheck = false;

    /**
     * After an order is confirmed, checkOrderSuccess uses this caller-supplied code as the
     * Message.what, so it picks the mHandler case, such as 11001 or 10001. notifyUserInfo also
     * checks it for 11002 and 11004.
     */
    private int formType;

    private String subType;

    private String appOrderId = "";

    /**
     * Only forwarded in the event bundle of the 11001 case, and only when it is non-empty.
     */
    private String otherIdentity;

    //充值服务器返回的订单号（非三方平台返回）
    private String orderId;
    //充值类型
    private int payType;
    //充值金额
    private String chargeCount;
    //记录房间Id
    private int rid;
    // 三方平台返回的参数
    private String param;

    /**
     * The payment page URL from the order reply's "url" field, loaded by kuaiFuWXPay for the
     * web-based channels.
     */
    private String payinfo;

    /**
     * Polling controller created in onCreate; checkOrder and checkOrderThird start it,
     * checkOrderSuccess stops it, and onResume resets its checkCount.
     */
    private PayApi payUtil;

    //请求服务器
    private ProgressDialog mProgress;
    //轮查弹出层
    private Dialog mDialog;

    private WebView pay_webview;

    /**
     * Stays 0 until an Alipay result is handled or a WeChat payment is launched; while it is 0,
     * taps on the pay_bg background do not close the activity.
     */
    private int payDialogShow = 0;

    /**
     * WeChat SDK result listener passed to WxPayManager.pay in doPayWeixinTask; cancel and error
     * both go through showCancel before the activity closes.
     */
    private WxPayManager.PayCallback mWXPayCallBack = new WxPayManager.PayCallback() {
        @Override
        public void onSuccess() {
            NineShowApplication.setCharged(true);
            // Success still polls the server with checkOrder, so the formType-specific handling
            // only runs once the server confirms the order.
            checkOrder();
            if (isPayAgain) {
                QuitePayRechargeDialogManager.Companion.reportAwardStatus(orderId, true, CommonUtils2.getCurrentDateTime());
            } else {
                QuitePayRechargeDialogManager.Companion.showPayRechargeDialog(orderId, chargeCount, "" + payType, CommonUtils2.getCurrentDateTime(),
                        true, TranslucentPayActivity.this);
            }
        }

        @Override
        public void onCancel() {
            showCancel(() -> {
                if (!isFinishing()) {
                    finish();
                }
                ToastUtil.showMessage(TranslucentPayActivity.this, "支付取消");
                return null;
            });
        }

        @Override
        public void onError(int errorCode) {
            showCancel(() -> {
                if (!isFinishing()) {
                    finish();
                }
                // Codes 1 to 3 each get their own toast; any other code only finishes the
                // activity. doPayWeixinTask sends code 2 itself when the order has no appid.
                if (errorCode == 1) {
                    ToastUtil.showMessage(TranslucentPayActivity.this, "未安装微信或微信版本过低");
                } else if (errorCode == 2) {
                    ToastUtil.showMessage(TranslucentPayActivity.this, "参数错误");
                } else if (errorCode == 3) {
                    ToastUtil.showMessage(TranslucentPayActivity.this, "支付失败");
                }
                return null;
            });
        }
    };

    boolean notAllowLoad = false;

    //微信json对象
    private JSONObject wxJsonObj;
    /**
     * Charge type that drives initiationOfPayments; -1 means no order reply yet, and a reply
     * without "type" falls back to the requested payType.
     */
    private int realChargeType = -1;
    private String gamePayParams;

    /**
     * Only filled for charge type 179, and sent as the Referer header when that channel's page is
     * loaded.
     */
    private String referer;

    /**
     * Main-thread dispatcher: 2 carries the Alipay result string, 7 and 23 report polling
     * failures, and every other handled code is a formType sent by checkOrderSuccess. onDestroy
     * nulls it, which is why senders test it for null.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Only message 2 sets obj; the other senders leave it null, so the cast yields
                // null. A non-String obj would throw and end in the outer catch, which finishes
                // the activity.
                String result = (String) msg.obj;
                switch (msg.what) {
                    case 2:
                        LogUtil.logDebugWithTag("zhifubao : ", "支付宝结果处理");
                        closeProgress();
                        payDialogShow = 1;
                        // For a result containing "resultStatus={9000};memo=", the start index
                        // skips the 13-character key plus "{" and the end stops before "};memo=",
                        // giving "9000". If either marker is missing, substring throws and the
                        // catch below shows the raw result.
                        try {
                            //resultStatus={9000}
                            String state = result.substring(result.indexOf("resultStatus=") + 14, result.indexOf("};memo="));
                            AlipayResultChecker ac = new AlipayResultChecker(result);
                            int checkResult = ac.checkResult();
                            // A checkResult of 1 wins over the status code: the sign-check failure
                            // dialog is shown, and its button finishes the activity without any
                            // polling.
                            if (checkResult == 1) {
                                PayUtils.showConfirmDialogWithListener(
                                        TranslucentPayActivity.this,
                                        "提示",
                                        getResources().getString(R.string.check_sign_failed),
                                        android.R.drawable.ic_dialog_alert,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                            } else if (state.equals("9000")) {
                                // On a retry started from the pay error dialog, the award status
                                // is reported instead of showing the recharge dialog a second
                                // time; both paths then poll with checkOrder.
                                if (isPayAgain) {
                                    QuitePayRechargeDialogManager.Companion.reportAwardStatus(orderId, true, CommonUtils2.getCurrentDateTime());
                                } else {
                                    QuitePayRechargeDialogManager.Companion.showPayRechargeDialog(orderId, chargeCount, payType + "", CommonUtils2.getCurrentDateTime(),
                                            true, TranslucentPayActivity.this);
                                }
                                checkOrder();
                            } else {
                                // Any other status goes through showCancel first; the failure
                                // dialog only appears from the fallback callback, and its button
                                // closes the activity.
                                showCancel(() -> {
                                    PayUtils.showConfirmDialogWithListener(TranslucentPayActivity.this, "提示", "支付失败.", R.drawable.setting_infoicon, (dialog, which) -> finish());
                                    return null;
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // This dialog shows the raw Alipay result text as its message, because
                            // parsing it failed.
                            PayUtils.showConfirmDialogWithListener(
                                    TranslucentPayActivity.this,
                                    "提示",
                                    result,
                                    R.drawable.setting_infoicon,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                        }
                        break;
                    // Sent when checkOrder's polling or order query fails; closes any progress
                    // dialog and the activity, then shows a network-failure toast.
                    case 7:
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        finish();
                        ToastUtil.showMessage(TranslucentPayActivity.this, "充值失败,请检查网络后重试！");
                        break;
                    // Posts the event with an empty bundle when otherIdentity is empty, so
                    // listeners must tolerate a missing key.
                    case 11001:
                        LogUtil.logDebugWithTag("zhifubao : ", "金秋 msg");
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        Bundle bundleOld = new Bundle();
                        if (!TextUtils.isEmpty(otherIdentity)) {
                            LogUtil.logDebugWithTag("PayActivity" + " : ", "充值成功 -> " + otherIdentity);
                            bundleOld.putString("otherIdentity", otherIdentity);
                        }
                        EventBus.getInstance().post("action_new_autumn_buy_success", bundleOld);
                        if (!isFinishing()) {
                            finish();
                        }
                        break;
                    case 11002:
                        LogUtil.logDebugWithTag("zhifubao : ", "礼物解锁");
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        if (!isFinishing()) {
                            finish();
                        }
                        break;
                    // Failure path of checkOrderThird: unlike case 7, the message tells the user
                    // the charge may still arrive later.
                    case 23:
                        ToastUtil.showMessage(TranslucentPayActivity.this, "确认充值成功后在三十分钟内到账,如未到账请联系客服处理!");
                        finish();
                        break;
                    case 11005:
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        LogUtil.logWarnWithTag(TAG, "WEB_ORDER");
                        EventBus.getInstance().post("action_web_pay_success");
                        if (!isFinishing()) {
                            finish();
                        }
                        break;
                    case 10001:
                        LogUtil.logWarnSafe("真爱粉支付成功");
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        ToastUtil.showMessage(TranslucentPayActivity.this, "支付成功!请稍后查看开通状态!");
                        EventBus.getInstance().post("act_love_fans_pay_success");

                        Bundle bundle2 = new Bundle();
                        bundle2.putBoolean("isTrueLovePaySuccess", true);
                        EventBus.getInstance().post("action_attention_success", bundle2);
                        if (!isFinishing()) {
                            finish();
                        }
                        break;
                    // Both codes share this branch; rechargeType tells listeners which one it was,
                    // and only 10002 also reports the pack-bag event.
                    case 10002:
                    case 10005:
                        LogUtil.logWarnSafe("一元礼包支付成功");
                        Bundle bundle = new Bundle();
                        // arg2 holds the wealthLevel passed into checkOrderSuccess, so that value
                        // is what listeners receive as "number".
                        bundle.putInt("number", msg.arg2);
                        bundle.putInt("rechargeType", msg.what);
                        EventBus.getInstance().post("navice_pay_succeed", 0, bundle);
                        if (msg.what == 10002) {
                            ValentineMBLiveDialogHelper.Companion.getInstance().reportPackBagEvent(4);
                        }
                        if (!isFinishing()) {
                            finish();
                        }
                        break;
                    case 10003:
                        EventTracker.onEvent("999162");
                        EventBus.getInstance().post("refresh_user_info");
                        EventBus.getInstance().post("action_on_ar_pay_succes");
                        if (!isFinishing()) {
                            finish();
                        }
                        break;
                    case 10004:
                        // 结束当前Activity
                        if (!isFinishing()) {
                            finish();
                        }
                        break;
                    default:
                        break;
                }
                // Runs for every code, including unhandled ones that fall through to default.
                super.handleMessage(msg);
            }catch (Exception ex){
                // Any failure while handling a message is only logged, and the activity is closed
                // so it is not left on screen.
                LogUtil.logWarnWithTag("e",""+ex.getMessage());
                finish();
            }
        }
    };

    /**
     * Asks the server about a cancelled or failed order before acting. When the query returns
     * data, an error dialog with a retry option is shown and action is not run; in the other
     * callback, action runs after a failure event is reported.
     */
    private void showCancel(Function0 action) {
        QuitePayRechargeDialogManager.Companion.queryCancelOrders(orderId, (data) -> {
            if (data.getData() != null && !TextUtils.isEmpty(data.getData().getSend_type())) {
                String tool = "tool";
                if (TextUtils.equals(data.getData().getSend_type(), "coin")) {
                    tool = "9" + "coin";
                }
                // The report's tool label is "tool", or "9coin" when send_type is "coin"; it is
                // only sent when send_type is non-empty.
                QuitePayRechargeDialogManager.Companion.reportPayEvent(orderId, chargeCount, payType + "", false, tool, true);
            }
            // Retrying sets isPayAgain so the success paths report the award status, then reuses
            // the channel and parameters already stored from the order reply without creating a
            // new order.
            QuitePayRechargeDialogManager.Companion.showPayErrorDialog(orderId, data, TranslucentPayActivity.this, () -> {
                isPayAgain = true;
                initiationOfPayments();
                return null;
            });
            return null;
        }, () -> {
            // Reported with an empty tool label and the last flag false, unlike the report above.
            QuitePayRechargeDialogManager.Companion.reportPayEvent(orderId, chargeCount, payType + "", false, "", false);
            action.invoke();
            return null;
        });
    }

    /**
     * 支付宝支付任务
     */
    private void aliPayTask() {
        // The Alipay client's pay call runs on a new thread; its result goes back as message 2, so
        // all dialogs are shown from the main thread through mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                alipay.AliPayClient aliPay = new alipay.AliPayClient(TranslucentPayActivity.this);
                String result = aliPay.pay(param);
                LogUtil.logWarnSafe("打印支付宝交易返回结果" + result);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = result;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 更新充值接口
     */
    private void checkOrderSuccess(int arg1, int wealthLevel, String from) {
        LogUtil.logDebugWithTag("zhifubao : ","checkOrderSuccess : " + from);
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            // The formType from the intent becomes the message code, so one confirmed order
            // reaches the caller-specific case in mHandler; codes with no case do nothing there.
            msg.what = formType;
            msg.arg1 = arg1;
            msg.arg2 = wealthLevel;
            mHandler.sendMessage(msg);
            // Stops polling after the first confirmed success so later ticks do not send the
            // success message again. This is skipped if the handler is already null after
            // onDestroy.
            payUtil.stopPolling();
        }
        // Refreshes the cached user's balances whether or not the message could be sent.
        notifyUserInfo();
    }

    /**
     * 查询支付是否成功
     */
    private void checkOrder() {
        LogUtil.logDebugWithTag("zhifubao : ", "checkOrder");
        // Replaces whatever dialog mDialog held before; the polling callbacks below dismiss this
        // new instance.
        mDialog = CommonUtils.createCommonDialog(TranslucentPayActivity.this, "正在充值……", true);
        mDialog.show();
        // Each poll tick calls checkOrder below, which queries the order. A server-confirmed
        // success goes to checkOrderSuccess, and a failure from either the poller or the query
        // sends message 7.
        payUtil.startPolling(
                new PayApi.PollListener() {
                    @Override
                    public void failure() {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(7);
                        }
                    }

                    @Override
                    public void checkOrder() {
                        PayApi.checkOrderPaid(orderId, AppContext.currentUser, new PayApi.CheckOrderCallback() {
                            @Override
                            public void failure() {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessage(7);
                                }
                            }

                            @Override
                            public void success(int arg1, int wealthLevel) {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                checkOrderSuccess(arg1, wealthLevel, "from checkOrder");
                            }
                        });
                    }
                },
                5000,
                1000,
                20,
                mHandler);
    }

    /**
     * 轮询查询订单充值状态
     */
    private void checkOrderThird() {
        LogUtil.logDebugWithTag("zhifubao : ", "checkOrderThird");
        // Unlike checkOrder, this dialog is created with false for the third argument, and the
        // polling uses the shorter 1000, 1000, 5 settings. onResume starts it when the user
        // returns from an external payment app.
        mDialog = CommonUtils.createCommonDialog(TranslucentPayActivity.this, "正在查询充值状态……", false);
        mDialog.show();
        payUtil.startPolling(
                new PayApi.PollListener() {
                    @Override
                    public void failure() {
                        // Skips the dismiss when the activity is already finishing.
                        if (mDialog != null && mDialog.isShowing() && !TranslucentPayActivity.this.isFinishing()) {
                            mDialog.dismiss();
                        }
                        if (mHandler != null) {
                            // Both failure routes send message 23, which asks the user to wait for
                            // the charge instead of reporting a network error.
                            mHandler.sendEmptyMessage(23);
                        }
                    }

                    @Override
                    public void checkOrder() {
                        PayApi.checkOrderPaid(orderId, AppContext.currentUser, new PayApi.CheckOrderCallback() {
                            @Override
                            public void failure() {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessage(23);
                                }
                            }

                            @Override
                            public void success(int arg1, int wealthLevel) {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                checkOrderSuccess(arg1, wealthLevel, "from checkOrderThird");
                            }
                        });
                    }
                },
                1000,
                1000,
                5,
                mHandler);
    }

    /**
     * 获取订单信息
     */
    private void getOrderdate(String chargeCount, int payType) {
        // The waiting dialog stays up until the create-order callback runs, or until the WebView's
        // first page finishes loading.
        mDialog = CommonUtils.createCommonDialog(TranslucentPayActivity.this, "请稍候...", true);
        mDialog.show();

        LogUtil.logWarnWithTag("subtype3",subType);

        // The two empty-string arguments are passed as-is; both callbacks return early if the
        // activity is already finishing.
        PayApi.sendCreateOrderRequest(chargeCount, payType + "", subType, AppContext.currentUser, rid, appOrderId, "", "",getApplicationContext(), new PayApi.CreateOrderCallback() {
            @Override
            public void failure() {
                if (isFinishing()) {
                    return;
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                finish();
            }

            @Override
            public void success(String result) {
                if (isFinishing()) {
                    return;
                }

                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // A null result only dismisses the dialog and leaves the activity open with
                // nothing started.
                if (result != null) {
                    LogUtil.logWarnSafe("getOrderdate-----" + result);
                    try {
                        JSONObject dataJson = new JSONObject(result);
                        String status = dataJson.optString("code");
                        String message = dataJson.optString("message");
                        // Only code "200" stores order data and starts payment. The 9002, 9003 and
                        // 9004 branches show a dialog but do not finish; every other branch
                        // finishes.
                        if ("200".equals(status)) {
                            JSONObject jsonData = dataJson.optJSONObject("data");
                            orderId = jsonData.optString("orderid");
                            // Example: if the reply has no "type" and the intent asked for 126,
                            // realChargeType becomes 126 and the WeChat SDK path is taken.
                            realChargeType = jsonData.optInt("type", -1);
                            if (realChargeType == -1) {
                                realChargeType = payType;
                            }

                            if (realChargeType == 179) {
                                referer = jsonData.optString("referer");
                            }

                            // The Alipay channels read their payment string from "sign"; every
                            // other channel gets "transid", which the shown paths do not use.
                            if (realChargeType == 110 || realChargeType == 160 || realChargeType == 172) {
                                param = jsonData.optString("sign");
                            } else {
                                param = jsonData.optString("transid");
                            }

                            wxJsonObj = jsonData.optJSONObject("params");
                            payinfo = jsonData.optString("url");

                            // Payment starts only after orderId, param, wxJsonObj and payinfo are
                            // all set, because initiationOfPayments reads them from fields.
                            initiationOfPayments();
                        } else if ("4001".equals(status)) {
                            ToastUtil.showMessage(TranslucentPayActivity.this, "第三方生成订单失败");
                            finish();
                        } else if ("4008".equals(status)) {
                            //已经购买过，则直接关掉当前页
                            AppContext.currentUser.setHasBuyOneAr(1);
                            finish();
                        } else if ("9002".equals(status) || "9003".equals(status)) {
                            // These two status codes keep the activity open behind the identity
                            // dialog instead of finishing.
                            AccountIdentityDialog.Companion.showDialog(TranslucentPayActivity.this, status, message);
                        } else if (TextUtils.equals("9004", status)) {
                            CommonUtils.showRealNameDialog(TranslucentPayActivity.this, true);
                        } else {
                            ToastUtil.showMessage(TranslucentPayActivity.this, message);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            }
        });
    }

    //开始支付
    private void initiationOfPayments() {
        // Routes by realChargeType: 126 and 181 use the WeChat SDK, 110, 160 and 172 the Alipay
        // client, and 146, 159, 171, 178, 179, 205, 210, 600 and 601 the hidden WebView. Any other
        // type starts nothing and leaves the activity open.
        if (realChargeType == 126) {
            doPayWeixinTask(wxJsonObj);
        } else if (realChargeType == 110 || realChargeType == 160 || realChargeType == 172) {
            aliPayTask();
        } else if (realChargeType == 146) {
            kuaiFuWXPay(payinfo, realChargeType);
        } else if (realChargeType == 205 || realChargeType == 210 || realChargeType == 159) {
            kuaiFuWXPay(payinfo, realChargeType);
        } else if (realChargeType == 171) {
            kuaiFuWXPay(payinfo, realChargeType);
        } else if (realChargeType == 181) {
            doPayWeixinTask(wxJsonObj);
        } else if (realChargeType == 600 || realChargeType == 601) {
            // Set before the page loads, so every later onResume restarts checkOrderThird for
            // these two types.
            this.isAlwaysCheck = true;
            kuaiFuWXPay(payinfo, realChargeType);
        } else if (realChargeType == 178 || realChargeType == 179) {
            kuaiFuWXPay(payinfo, realChargeType);
        }
    }

    /**
     * Loads the payment page in the hidden WebView; the page's wallet links are then caught in
     * shouldOverrideUrlLoading. With an empty URL, the activity closes itself after 3 seconds.
     */
    private void kuaiFuWXPay(String url, int type) {
        // The WebView is created lazily, so a retry through initiationOfPayments reuses the same
        // instance.
        if (pay_webview == null) {
            initKuaiFuPay();
        }
        // Type 179 sends the Referer from the order reply, type 210 sends a fixed Referer, and
        // every other type loads the URL with no extra headers.
        if (type == 179) {
            Map<String, String> header = new HashMap<>();
            if (referer != null) {
                header.put("Referer", referer);
            }

            if (!StringUtils2.isNullOrEmpty(url)) {
                pay_webview.loadUrl(url, header);
            } else {
                // The delayed finish checks isFinishing and isDestroyed; onDestroy also removes
                // pending callbacks from mHandler.
                mHandler.postDelayed(() -> {
                    if (!isFinishing() && !isDestroyed()) finish();
                }, 3000);
            }
        } else if (type == 210) {
            Map<String, String> header = new HashMap<>();
            header.put("Referer", "https://v.xiaodutv.com");
            if (!StringUtils2.isNullOrEmpty(url)) {
                pay_webview.loadUrl(url, header);
            } else {
                mHandler.postDelayed(() -> {
                    if (!isFinishing() && !isDestroyed()) finish();
                }, 3000);
            }
        } else {
            if (type == 146) {
                if (!StringUtils2.isNullOrEmpty(url)) {
                    pay_webview.loadUrl(url);
                } else {
                    mHandler.postDelayed(() -> {
                        if (!isFinishing() && !isDestroyed()) finish();
                    }, 3000);
                }
            } else {
                if (!StringUtils2.isNullOrEmpty(url)) {
                    pay_webview.loadUrl(url);
                } else {
                    mHandler.postDelayed(() -> {
                        if (!isFinishing() && !isDestroyed()) finish();
                    }, 3000);
                }
            }

        }

    }

    @Override
    public void bindLayout() {
        // Sets the content view for BaseActivity.
        setContentView(R.layout.launch_translucent_layout_pay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to type 0, rid -1 and formType 0; the first two, or an empty
        // count, are rejected just below.
        payType = getIntent().getIntExtra("type", 0);
        chargeCount = getIntent().getStringExtra("count");
        rid = getIntent().getIntExtra("rid", -1);
        subType = getIntent().getStringExtra("subtype");
        formType = getIntent().getIntExtra("formType", 0);
        appOrderId = getIntent().getStringExtra("app_order_id");
        otherIdentity = getIntent().getStringExtra("otherIdentity");
        // Finishes before payUtil is created, so nothing later may run on an activity rejected
        // here.
        if (payType == 0 || rid == -1 || TextUtils.isEmpty(chargeCount)) {
            ToastUtil.showToastMessage(this, "参数错误!");
            finish();
            return;
        }
        LogUtil.logWarnWithTag(TAG,"fomeType:" + formType);
        LogUtil.logWarnWithTag(TAG,"subType:" + subType);

        payUtil = new PayApi();

        // These request types are paid outside the app with no result callback, so the first
        // onResume after the order exists starts checkOrderThird.
        if (payType == 159 || payType == 171 || payType == 172) {
            isNoCallBackPay = true;
        }

        // Starts the asynchronous order request; orderId stays null until its success callback
        // runs.
        getOrderdate(chargeCount, payType);

        if (findViewById(R.id.pay_bg) != null) {
            // Tapping the translucent background closes the activity only after a payment has been
            // launched or answered, when payDialogShow is nonzero.
            findViewById(R.id.pay_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payDialogShow != 0 && !isFinishing()) {
                        finish();
                    }
                }
            });
        }

    }

    public void initKuaiFuPay() {
        // The view is set to GONE, so the payment page loads in the background and the user only
        // sees the wallet app it hands off to.
        pay_webview = new WebView(this);
        pay_webview.setVisibility(View.GONE);
        WebSettings settings = pay_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        pay_webview.setWebChromeClient(new WebChromeClient() {
        });

        // Page events come through this client: the first finished page dismisses the waiting
        // dialog, and wallet schemes are handed to the system.
        pay_webview.setWebViewClient(new PlayCustomWebClient(TranslucentPayActivity.this, false) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the waiting dialog left open since the order request once the payment
                // page has loaded.
                if (!isFinishing() && mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.logWarnSafe("initKuaiFuPay  url  = " + url);
                // Both spellings, "startApp" and "startapp", are matched for the Alipay scheme,
                // along with the two WeChat prefixes; any other URL goes to the base client.
                if (url.startsWith("weixin://wap/pay?")
                        || url.startsWith("alipays://platformapi/startApp?")
                        || url.startsWith("weixin://dl/business/?")
                        || url.startsWith("alipays://platformapi/startapp?")
                ) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.cancel();
                    }
                    if (url.startsWith("alipays://platformapi/startApp?") || url.startsWith("alipays://platformapi/startapp?")) {
                        if (!checkAliPayInstalled()) {
                            // Clearing both flags stops onResume from polling for an order that
                            // can never be paid here.
                            isNoCallBackPay = false;
                            isAlwaysCheck = false;
                            ToastUtil.showToastMessage(TranslucentPayActivity.this, "支付失败!支付宝未安装!");
                            finish();
                            return true;
                        }
                    } else if ((url.startsWith("weixin://wap/pay?") || url.startsWith("weixin://dl/business/?"))) {
                        if (!checkWxInstalled()) {
                            isNoCallBackPay = false;
                            isAlwaysCheck = false;
                            ToastUtil.showToastMessage(TranslucentPayActivity.this, "支付失败!微信未安装!");
                            finish();
                            return true;
                        }
                    }
                    // Opens the deep link in whichever installed app handles its scheme.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // Request code 201 makes onActivityResult start checkOrder when the user comes
                    // back, unless onResume polls instead.
                    startActivityForResult(intent, 201);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error closes the activity instead of continuing to load the payment
                // page.
                finish();
            }
        });
    }

    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        } else if (url.contains("platformapi") && (url.contains("startapp"))) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Nulls the field after dismissing, so later calls do nothing; exceptions from dismiss are
     * only printed.
     */
    public void closeProgress() {
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        // Nulling mHandler and removing its queue drops late polling or Alipay results, because
        // every sender in this class tests mHandler for null.
        super.onDestroy();
        closeProgress();
        if (pay_webview != null) {
            pay_webview.destroy();
            pay_webview = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // mDialog is only nulled when it is showing; a hidden dialog keeps its reference.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        LogUtil.logDebug("onDestroy:TRAN_PAY_DESTROY");
    }

    @Override
    public void onResume() {
        LogUtil.logDebugWithTag("zhifubao : ", "onResume");
        LogUtil.logWarnSafe(" 开启轮循环11" + orderId + "," + AppContext.currentUser + "," + isNoCallBackPay);
        // Checked before super.onResume. The no-callback check runs once, because the flag is
        // cleared here. The always-check branch resets PayApi's checkCount and polls again on
        // every resume.
        if (!TextUtils.isEmpty(orderId) && null != AppContext.currentUser && isNoCallBackPay) {
            isNoCallBackPay = false;
            checkOrderThird();
            LogUtil.logWarnSafe(" 开启轮循环");
        } else if (isAlwaysCheck) {
            if (payUtil != null) {
                // Resetting checkCount before each new polling round keeps a previous resume's
                // count from carrying over.
                payUtil.checkCount = 0;
            }
            checkOrderThird();
        }
        super.onResume();
    }

    /**
     * 微信支付
     */
    private void doPayWeixinTask(JSONObject info) {
        // An order reply without "params" leaves info null, and this call would throw; a missing
        // or empty appid is reported as error 2 through mWXPayCallBack.
        final String appId = info.optString("appid");
        if (TextUtils.isEmpty(appId)) {
            mWXPayCallBack.onError(2);
            return;
        }
        // The WxPayManager instance is created with this order's appid before getInstance is used
        // below.
        WxPayManager.createInstance(TranslucentPayActivity.this, appId);

        //检测网络
        ConnectivityManager conn = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info1 = conn.getActiveNetworkInfo();
        if (info1 != null && info1.isConnected()) {
            // Marking the payment as launched lets a background tap close the activity while the
            // WeChat app is in front.
            payDialogShow = 1;
            WxPayManager.getInstance().pay(info, mWXPayCallBack);
        } else {
            // With no active connection, no payment is sent and the activity stays open behind
            // this dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog);
            builder.setIcon(R.drawable.logo);
            builder.setTitle("网络状态");
            builder.setMessage("没有可用网络,是否进入设置面板");
            //确定按钮
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            });
            //取消按钮
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ToastUtil.showMessage(TranslucentPayActivity.this, "联网失败");
                }
            });
            builder.create().show();
        }
    }

    /**
     * 判断微信是否安装
     */
    public boolean checkWxInstalled() {
        // True when some activity resolves a view intent for the WeChat payment scheme;
        // checkAliPayInstalled below does the same for the Alipay scheme.
        Uri uri = Uri.parse("weixin://wap/pay?");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(AppContext.appContext.getPackageManager());
        return componentName != null;
    }

    public boolean checkAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(AppContext.appContext.getPackageManager());
        return componentName != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same condition onResume uses to start checkOrderThird. Android delivers onActivityResult
        // before onResume, so this check keeps two polling rounds from running at once.
        boolean resumePolls = (!TextUtils.isEmpty(orderId) && null != AppContext.currentUser && isNoCallBackPay) || isAlwaysCheck;
        if (requestCode == 201 && !resumePolls) {
            try {
                checkOrder();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        super.configureBroadcastFilter(filter);
        // Lets other screens close this activity with this action string, spelled exactly as
        // written.
        filter.addAction("action_colose_tranclucent_pay_activity");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle resultData) {
        // Only the close action is handled; other actions reach the base class only.
        super.onReceive(action, resultCode, resultData);
        switch (action) {
            case "action_colose_tranclucent_pay_activity":
                if (!isFinishing()) {
                    finish();
                }
                break;
        }
    }

    private void notifyUserInfo() {
        // Without a logged-in user no request is made, and formType 11004 then never gets its
        // refresh event from here.
        UserBase userBase = AppContext.currentUser;
        if (userBase == null) {
            return ;
        }
        PayApi.fetchUserInfo(userBase, new PayApi.UserInfoCallback() {
            @Override
            public void success(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        String status = jsonObj.optString("code");
                        if (TextUtils.equals("200", status)) {
                            JSONObject data = jsonObj.optJSONObject("data");
                            if (data != null) {
                                LogUtil.logDebugWithTag("myGiftDataUpdate" + " : ", "充值 money : " + data.optInt("money"));
                                LogUtil.logDebugWithTag("myGiftDataUpdate" + " : ", "充值 coin : " + data.optInt("tokencoin"));
                                // Keys missing from "data" are stored as 0 or an empty string,
                                // because optInt and optString return those defaults.
                                userBase.setMoney(data.optInt("money"));
                                userBase.setTokencoin(data.optInt("tokencoin"));
                                userBase.setWealth_level(data.optInt("wealthlevel"));
                                userBase.setIsPackBag(data.optInt("isPackBag"));
                                userBase.setPackBagType(data.optString("packBagType"));
                                userBase.setIsShowRecharge(data.optInt("isShowRecharge"));
                                // For 11004 the activity closes here, after the refresh; the
                                // mHandler case for that formType may already have run.
                                if (formType == 11002) {
                                    EventBus.getInstance().post("action_unlock_gift_notify_money");
                                }
                                if (formType == 11004) {
                                    EventBus.getInstance().post("action_recharge_success_to_refresh");
                                    if (!isFinishing()) {
                                        finish();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void failure() {

            }
        });
    }
    /**
     * Set by the retry button in the pay error dialog; while true, the Alipay and WeChat success
     * paths report the award status instead of opening the recharge dialog.
     */
    private boolean isPayAgain = false;
}
