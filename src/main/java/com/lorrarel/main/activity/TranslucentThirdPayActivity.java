/*
 * Runs one third-party payment inside a translucent activity, driven by a JSON request passed in
 * the "gamePayRequest" extra. The JSON's "type" value picks one of three routes: the Alipay SDK
 * client on a worker thread, the WeChat pay manager, or a hidden WebView that loads a pay URL and
 * hands app scheme links to the system. Results come back through mHandler message codes (2, 7,
 * 23, 200), which show dialogs or toasts and close the activity. Order status is confirmed by
 * polling PayApi with the order id. onBecameVisibleAgain uses the shared flags to restart polling,
 * or to close when an SDK never reported back.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.util.PlayCustomWebClient;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.extension.StringUtils2;
import com.lorrarel.main.pay.PayUtils;
import com.lorrarel.main.pay.PayApi;
import com.lorrarel.main.pay.AlipayResultChecker;
import com.lorrarel.main.pay.WxPayManager;

import session.AppContext;

import alipay.AliPayClient;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslucentThirdPayActivity extends BaseActivity {

    /**
     * One progress dialog reference is shared by checkOrder, checkOrderThird and kuaiFuWXPay, and
     * each of them assigns a new dialog to it; the callbacks dismiss whatever it holds at that
     * moment.
     */
    private Dialog mDialog;
    /**
     * Read from "orderid". If it stays empty, onBecameVisibleAgain does nothing and no resume
     * polling happens.
     */
    private String orderId;
    private WebView pay_webview;
    /**
     * Created in onCreate before any payment route runs, since both polling methods call
     * startPolling and checkOrderSuccess calls stopPolling on it.
     */
    private PayApi payUtil;
    private ProgressDialog mProgress;
    /**
     * Holds "sign" for types 110, 160 and 172 and "transid" for every other type; only aliPayTask
     * reads it.
     */
    private String param;
    private String TAG = TranslucentThirdPayActivity.class.getSimpleName();
    //判断支付宝，微信，智付等充值不回调
    private boolean isNoCallBackPay = false;
    /**
     * Set for types 600 and 601 and never cleared by onBecameVisibleAgain, so every return to the
     * foreground resets checkCount and polls again.
     */
    private boolean isAlwaysCheck = false;
    /**
     * Each "isUse" flag is set when an SDK pay starts, and its "has...CallBack" partner is set
     * when a result arrives; onBecameVisibleAgain closes the activity when only the first is true.
     */
    private boolean isUseALiSdkPay = false;
    private boolean hasALiSdkCallBack = false;
    private boolean isUseWxdkPay = false;
    private boolean hasWXSdkCallBack = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                // obj is null for the codes sent with sendEmptyMessage, and only case 2 reads the
                // result.
                String result = (String) msg.obj;
                switch (msg.what) {
                    // 支付宝支付结果回调
                    case 2:
                        // Marked first so handlelALiSdkNoCallBack will not close the activity once
                        // any result has arrived.
                        hasALiSdkCallBack = true;
                        closeProgress();
                        checkOrderThird();
                        try {
                            // 解析支付结果.
                            String resultCode = result.substring(result.indexOf("resultStatus=") + 14, result.indexOf("};memo="));
                            AlipayResultChecker checker = new AlipayResultChecker(result);
                            // A check result of 1 shows the check_sign_failed text, and pressing
                            // OK closes the activity without polling.
                            int checkResult = checker.checkResult();
                            if (checkResult == 1) {
                                PayUtils.showConfirmDialogWithListener(TranslucentThirdPayActivity.this, "提示",
                                        getResources().getString(R.string.check_sign_failed),
                                        android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                            } else {
                                // "9000" is the only code that leads to checkOrder polling; any
                                // other code shows "payment failed" and closes on OK.
                                if (resultCode.equals("9000")) {// 支付成功
                                    checkOrder();
                                } else {
                                    PayUtils.showConfirmDialogWithListener(TranslucentThirdPayActivity.this, "提示", "支付失败.",
                                            R.drawable.setting_infoicon, new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            PayUtils.showConfirmDialogWithListener(TranslucentThirdPayActivity.this, "提示", result,
                                    R.drawable.setting_infoicon, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                        }
                        break;
                    // Sent by checkOrder when polling or the order query fails.
                    case 7:
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        finish();
                        CommonUtils.logMessage("充值失败,请检查网络后重试！");
                        break;
                    // Sent by checkOrderThird on failure; the toast says the credit may still
                    // arrive later, then the activity closes.
                    case 23:
                        // 显示充值错误
                        ToastUtil.showToastMessage(AppContext.appContext, "确认充值成功后在三十分钟内到账,如未到账请联系客服处理!");
                        finish();
                        break;
                    // Sent by checkOrderSuccess once the order query reports it paid.
                    case 200:
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        finish();
                        CommonUtils.logMessage("充值成功！");
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                LogUtil.logWarnWithTag("e", "" + e.getMessage());
                finish();
            }
        }
    };
    /**
     * Reset in onCreate; it is only used to log the elapsed time on each return to the foreground.
     */
    long tt1 = System.currentTimeMillis();
    boolean notAllowLoad = false;

    /**
     * 调起支付宝支付
     */
    private void aliPayTask() {
        // sdkAliPay.pay returns its result string directly, so the call runs on a new thread and
        // posts code 2 to mHandler instead of blocking the UI thread.
        final Runnable payRunable = new Runnable() {
            @Override
            public void run() {
                isUseALiSdkPay = true;
                AliPayClient sdkAliPay = new AliPayClient(TranslucentThirdPayActivity.this);
                String result = sdkAliPay.pay(param);
                LogUtil.logWarnWithTag(TAG, "打印支付宝交易返回结果" + result);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = result;
                // mHandler is nulled in onDestroy, so a result that arrives after destruction is
                // dropped.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunable);
        payThread.start();
    }

    /**
     * 根据支付类型调起支付
     */
    private void chargeByThirdPayParams(String third_pay_params) {
        // The activity may already be closing, for example from a finish in onCreate's caller
        // chain; in that case no payment is started.
        if (isFinishing()) {
            return;
        }
        try {
            final JSONObject obj = new JSONObject(third_pay_params);
            orderId = obj.optString("orderid");

            // 支付种类为空，提示错误并关闭
            final int pay_type = obj.optInt("type", -1);
            if (pay_type == -1) {
                showErrMsgAndFinish("支付参数错误！type = " + pay_type);
                return;
            }
            // These types pay outside any SDK callback, so the first return to the foreground is
            // what starts status polling.
            if (pay_type == 205 || pay_type == 210 || pay_type == 179 || pay_type == 178 || pay_type == 146) {
                isNoCallBackPay = true;
            }
            if (pay_type == 600 || pay_type == 601) {
                isAlwaysCheck = true;
            }
            if (pay_type == 110 || pay_type == 160 || pay_type == 172) {
                param = obj.optString("sign");
            } else {
                param = obj.optString("transid");
            }
            // Routing: 110/160/172 go to the Alipay SDK; 126/181 go to WeChat with the "params"
            // object; 146, 159, 171, 178, 179, 205, 210, 600 and 601 load "url" in the WebView.
            // Any other type starts nothing and leaves the translucent activity open.
            switch (pay_type) {
                case 110:
                case 160:
                case 172:
                    aliPayTask();
                    break;
                case 126:
                    doPayWeixinTask(obj.optJSONObject("params"));
                    break;
                case 146:
                    String pay_url = obj.optString("url");
                    kuaiFuWXPay(pay_url);
                    break;
                case 159:
                    String pay_url5 = obj.optString("url");
                    kuaiFuWXPay(pay_url5);
                    break;
                case 171:
                    String pay_ur1 = obj.optString("url");
                    kuaiFuWXPay(pay_ur1);
                    break;
                case 178:
                case 179:
                case 600:
                case 601:
                    String pay_url2 = obj.optString("url");
                    kuaiFuWXPay(pay_url2);
                    break;
                case 181:
                    doPayWeixinTask(obj.optJSONObject("params"));
                    break;
                case 205:
                case 210:
                    String pay_url4 = obj.optString("url");
                    kuaiFuWXPay(pay_url4);
                    break;
                default:
                    break;
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
            finish();
        }
    }

    /**
     * 确认充值
     */
    private void checkOrder() {
        // 生成提交对话框
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = CommonUtils.createCommonDialog(TranslucentThirdPayActivity.this, "正在检查支付结果…", true);
        mDialog.show();

        // Polling failure and order-query failure both send code 7, and a paid order goes through
        // checkOrderSuccess. The arguments 5000, 1000 and 20 are passed as they are;
        // checkOrderThird passes 1000, 1000 and 5.
        payUtil.startPolling(new PayApi.PollListener() {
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
                    public void success(int chargeAmt, int point) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        checkOrderSuccess();
                    }
                });
            }
        }, 5000, 1000, 20, mHandler);
    }

    /**
     * Posts code 200 and stops polling, so later ticks stop querying. When the handler is gone
     * (after onDestroy) neither step runs.
     */
    private void checkOrderSuccess() {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = 200;
            mHandler.sendMessage(message);
            payUtil.stopPolling();
        }
    }

    /**
     * Same polling flow as checkOrder, but with a cancelable dialog. Failures send code 23, so the
     * user sees a "may arrive later" toast instead of a failure log.
     */
    private void checkOrderThird() {
        // 生成提交对话框
        mDialog = CommonUtils.createCommonDialog(TranslucentThirdPayActivity.this, "正在查询充值状态……", false);
        mDialog.setCancelable(true);
        mDialog.show();
        payUtil.startPolling(new PayApi.PollListener() {
            @Override
            public void failure() {
                // The isFinishing checks keep dismiss from running while the activity is being
                // torn down.
                if (mDialog != null && mDialog.isShowing() && TranslucentThirdPayActivity.this != null && !TranslucentThirdPayActivity.this.isFinishing()) {
                    mDialog.dismiss();
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(23);
                }
            }

            @Override
            public void checkOrder() {
                PayApi.checkOrderPaid(orderId, AppContext.currentUser, new PayApi.CheckOrderCallback() {

                    @Override
                    public void failure() {
                        if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
                            mDialog.dismiss();
                        }
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(23);
                        }
                    }

                    @Override
                    public void success(int chargeAmt, int point) {
                        if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
                            mDialog.dismiss();
                        }
                        checkOrderSuccess();

                    }
                });
            }
        }, 1000, 1000, 5, mHandler);
    }

    /**
     * 关闭显示
     */
    private void closeProgress() {
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every path sets hasWXSdkCallBack first, so the resume check in handlelWxSdkNoCallBack will
     * not also close the activity.
     */
    private WxPayManager.PayCallback mWXPayCallBack = new WxPayManager.PayCallback() {

        @Override
        public void onSuccess() {
            /** 支付成功的回调，检查支付结果 */
            hasWXSdkCallBack = true;
            NineShowApplication.setCharged(true);
            checkOrder();
        }

        @Override
        public void onError(int error) {
            hasWXSdkCallBack = true;
            if (!isFinishing()) {
                finish();
            }
            // Error codes 1, 2 and 3 each show a toast; any other code closes the activity
            // silently.
            switch (error) {
                case 1:
                    ToastUtils3.showShort("未安装微信或微信版本过低");
                    break;
                case 2:
                    ToastUtils3.showShort("参数错误");
                    break;
                case 3:
                    ToastUtils3.showShort("支付失败");
                    break;
            }
        }

        @Override
        public void onCancel() {
            hasWXSdkCallBack = true;
            if (!isFinishing()) {
                finish();
            }
            ToastUtils3.showShort("支付取消");
        }
    };

    /**
     * Returns true only when the Alipay SDK was started but no code 2 result arrived. It clears
     * isUseALiSdkPay so it acts only once, and onBecameVisibleAgain then skips the WeChat check.
     */
    private boolean handlelALiSdkNoCallBack() {
        LogUtil.logWarnWithTag(TAG, "handlelALiSdkNoCallBack = " + isUseALiSdkPay + "hasALiSdkCallBack = " + hasALiSdkCallBack);
        if (isUseALiSdkPay && !hasALiSdkCallBack) {
            isUseALiSdkPay = false;
            if(!isFinishing()) {
            finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Closes the activity once when a WeChat pay was started but none of the three callbacks has
     * fired by the time the activity is visible again.
     */
    private void handlelWxSdkNoCallBack() {
        LogUtil.logWarnWithTag(TAG, "handlelWxSdkNoCallBack = " + isUseWxdkPay + "hasWXSdkCallBack = " + hasWXSdkCallBack);
        if (isUseWxdkPay && !hasWXSdkCallBack) {
            isUseWxdkPay = false;
            if(!isFinishing()) {
            finish();
            }
        }
    }

    private void doPayWeixinTask(final JSONObject paramsJson) {
        final String appid = paramsJson.optString("appid");
        // An empty appid goes straight to onError(2), which closes the activity with a "parameter
        // error" toast.
        if (TextUtils.isEmpty(appid)) {
            WxPayManager.PayCallback callback = mWXPayCallBack;
            /** 错误回调，显示参数错误 */
            callback.onError(2);
            return;
        }

        // 创建微信支付实例
        WxPayManager.createInstance(this, appid);
        // 判断网络环境
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            isUseWxdkPay = true;
            WxPayManager.getInstance().pay(paramsJson, mWXPayCallBack);
        }
        // 当前网络不可用，展示dialog
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog);
            builder.setIcon(R.drawable.logo);
            builder.setTitle("网络状态");
            builder.setMessage("没有可用网络,是否进入设置面板");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ToastUtils3.showShort("联网失败");
                }
            });
            builder.create().show();
        }
    }

    /**
     * The WebView is created lazily on first use. The dialog shown here is closed by
     * onPageFinished, or by shouldOverrideUrlLoading when it intercepts an app link.
     */
    private void kuaiFuWXPay(String pay_url) {
        if (pay_webview == null) {
            initKuaiFuPay();
        }
        mDialog = CommonUtils.createCommonDialog(TranslucentThirdPayActivity.this, "正在充值……", true);
        mDialog.show();
        if (!StringUtils2.isNullOrEmpty(pay_url)) {
            pay_webview.loadUrl(pay_url);
        } else {
            //防止支付不回调
            mHandler.postDelayed(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            }, 3 * 1000);
        }
    }

    private void showErrMsgAndFinish(String msg) {
        CommonUtils.logMessage(msg);
        finish();
    }

    /**
     * True when some installed activity can handle the alipays scheme URI. The lookup uses the
     * package manager from the application context.
     */
    public boolean checkAliPayInstalled() {

        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(AppContext.appContext.getPackageManager());
        return componentName != null;
    }


    /**
     * Same resolution check as checkAliPayInstalled, for the weixin pay scheme.
     */
    public boolean checkWxInstalled() {
        Uri uri = Uri.parse("weixin://wap/pay?");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(AppContext.appContext.getPackageManager());
        return componentName != null;

    }

    /**
     * 初始化快付代码
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initKuaiFuPay() {
        // The WebView is created in code and set to GONE; it only drives the pay page's redirects,
        // and its page content is not shown.
        pay_webview = new WebView(this);
        pay_webview.setVisibility(View.GONE);
        // 初始化支付界面
        // WebView参数的设置
        WebSettings webSettings = pay_webview.getSettings();
        // 设置WebView属性
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);

        pay_webview.setWebChromeClient(new WebChromeClient() {
        });
        pay_webview.setWebViewClient(new PlayCustomWebClient(this, false) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isFinishing() && mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.logWarnWithTag(TranslucentThirdPayActivity.this.TAG, "onReceivedError = " + error.getDescription());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.logWarnWithTag(TranslucentThirdPayActivity.this.TAG, "initKuaiFuPay  url  = " + url);
                //微信和支付宝支付
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://platformapi/startApp?") || url.startsWith("weixin://dl/business/?") || url.startsWith("alipays://platformapi/startapp?")) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.cancel();
                    }

                    if (url.startsWith("alipays://platformapi/startApp?") || url.startsWith("alipays://platformapi/startapp?")) {
                        //支付宝
                        if (!checkAliPayInstalled()) {//未安装支付宝
                            // Clearing both flags keeps onBecameVisibleAgain from polling for an
                            // order that was never paid.
                            isNoCallBackPay = false;
                            isAlwaysCheck = false;
                            ToastUtil.showToastMessage(AppContext.appContext, "支付失败!支付宝未安装!");

                            finish();
                            return true;
                        }
                    } else {
                        if (url.startsWith("weixin://wap/pay?") || url.startsWith("weixin://dl/business/?")) {
                            //微信
                            if (!checkWxInstalled()) {//未安装微信
                                isNoCallBackPay = false;
                                isAlwaysCheck = false;
                                ToastUtil.showToastMessage(AppContext.appContext, "支付失败!微信未安装!");

                                finish();
                                return true;
                            }

                        }
                    }
                    // The scheme URL is handed to the system as ACTION_VIEW. Returning true stops
                    // the WebView from trying to load a non-web URL itself.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    startActivity(intent);
                    return true;
                }

                // Every other URL is left to PlayCustomWebClient.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                finish();
            }

        });
    }


    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        }
        return url.contains("platformapi") && url.contains("startapp");
    }


    @Override
    public void onBecameVisibleAgain() {
        super.onBecameVisibleAgain();
        LogUtil.logWarnWithTag(TAG, " onResume =" + (System.currentTimeMillis() - tt1));
        // With no order id or no logged-in user there is nothing to query.
        if (TextUtils.isEmpty(orderId) || AppContext.currentUser == null) {
            return;
        }
        if (isNoCallBackPay) {
            isNoCallBackPay = false;
            checkOrderThird();
            LogUtil.logWarnWithTag(TAG, " 开启轮循环");
        } else if (isAlwaysCheck) {
            if (payUtil != null) {
                payUtil.checkCount = 0;
            }
            checkOrderThird();
            LogUtil.logWarnWithTag(TAG, " 开启轮循环");
        } else if (!handlelALiSdkNoCallBack()) {
            handlelWxSdkNoCallBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tt1 = System.currentTimeMillis();
        String gamePayRequest = getIntent().getStringExtra("gamePayRequest");
        if (TextUtils.isEmpty(gamePayRequest)) {
            showErrMsgAndFinish("支付参数错误!");
            return;
        }
        payUtil = new PayApi();
        chargeByThirdPayParams(gamePayRequest);
    }

    @Override
    public void onDestroy() {
        // removeCallbacksAndMessages(null) drops pending result messages and the delayed 3-second
        // finish. Nulling mHandler makes later SDK and polling callbacks skip posting through
        // their null checks.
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
    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.launch_translucent_layout_pay);
    }
}
