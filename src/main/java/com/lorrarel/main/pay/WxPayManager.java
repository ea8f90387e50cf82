/*
 * Wraps the WeChat open SDK to start a payment from a server-supplied JSON order and pass its
 * outcome to one PayCallback. createInstance must run before getInstance returns anything but
 * null. The constructor registers the app id with the SDK API that later sends every request. pay
 * stores the callback, checks that WeChat is usable and that seven signing fields are non-empty,
 * then sends one of two requests. When wx_appletsid is set it launches a mini program, and
 * otherwise it sends a PayReq. onPayResult later maps a result code onto the stored callback and
 * clears it.
 */
package com.lorrarel.main.pay;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WxPayManager {

    /**
     * Error codes passed to PayCallback.onError: WeChat not usable, an empty required order field,
     * and a payment result code of -1.
     */
    public static final int CODE_NOT_INSTALLED = 1;
    public static final int CODE_PARAM_MISSING = 2;
    public static final int CODE_PAY_FAILED = 3;

    public static WxPayManager instance;
    public IWXAPI api;
    public PayCallback callback;

    public WxPayManager(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appId);
    }

    public static void createInstance(Context context, String appId) {
        // Only the first call builds the instance; later calls keep it and ignore their own
        // context and appId.
        if (instance == null) instance = new WxPayManager(context, appId);
    }

    public static WxPayManager getInstance() {
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public void pay(JSONObject json, PayCallback callback) {
        // Stored before any check because onPayResult receives no callback argument and must reach
        // this one.
        this.callback = callback;
        if (!isWxAvailable()) {
            if (this.callback != null) this.callback.onError(CODE_NOT_INSTALLED);
            return;
        }

        // optString yields an empty string for an absent key, so a missing field and an empty
        // field both fail here. The mini-program branch also needs all seven to pass.
        if (TextUtils.isEmpty(json.optString("appid")) || TextUtils.isEmpty(json.optString("partnerid")) || TextUtils.isEmpty(json.optString("prepayid")) ||
                TextUtils.isEmpty(json.optString("package")) || TextUtils.isEmpty(json.optString("noncestr")) || TextUtils.isEmpty(json.optString("timestamp")) ||
                TextUtils.isEmpty(json.optString("sign"))) {
            if (this.callback != null) callback.onError(CODE_PARAM_MISSING);
            return;
        }
        String wx_appletsid = json.optString("wx_appletsid");
        String wx_appletspath = json.optString("wx_appletspath");

        if (!TextUtils.isEmpty(wx_appletsid)) {
            //小程序支付流程处理
            WXLaunchMiniProgram.Req req1 = new WXLaunchMiniProgram.Req();
            req1.userName = wx_appletsid;
            req1.path = wx_appletspath;
            req1.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req1);
            return;
        } else {
            //正常流程处理
            PayReq req = new PayReq();
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");
            api.sendReq(req);
        }
    }


    /**
     * Code 0 means success, -1 failure and -2 cancel. Any other code fires nothing but still
     * clears the callback, so only the first result after a pay call is reported.
     */
    public void onPayResult(int errCode) {
        if (callback == null) return;
        if (errCode == 0) {
            callback.onSuccess();
        } else if (errCode == -1) {
            callback.onError(CODE_PAY_FAILED);
        } else if (errCode == -2) {
            callback.onCancel();
        }
        callback = null;
    }

    public interface PayCallback {

        void onSuccess();

        void onError(int code);

        void onCancel();

    }

    // 微信已安装且支持的 API 版本不低于支付所需版本
    public final boolean isWxAvailable() {
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 570425345;
    }

}
