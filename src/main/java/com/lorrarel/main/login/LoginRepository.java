/*
 * Builds and sends the app's login, registration, password-reset, verification-code and
 * identity-data requests, then turns the JSON replies into UserBase objects and caller callbacks.
 * Each entry point fills a parameter map with account fields, device identifiers and channel
 * values, sends it through the shared HttpClient singleton, and branches on the status code in its
 * response handler. Successful logins share a tail: AccountManager is created on demand, the user
 * is logged in, AttentionFragment's static flag is raised, a refresh event is posted and the
 * dialog helper's popup state is reset. Status 5201 opens a web page built from the reply through
 * openResponseWebPage, which needs an Activity context. The registration paths also keep a per-day
 * counter under the "RC" property.
 */
package com.lorrarel.main.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import events.EventBus;
import session.AppContext;
import crypto.ConfigDecoder;
import analytics.DailyTracker;
import analytics.EventTracker;

import com.lorrarel.main.activity.AccountSecurityHelper;
import com.lorrarel.main.activity.MainPageWebActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AuthOfficialReqData;
import com.lorrarel.main.bean.AuthReqData;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.security.DeviceIdentityProvider;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.AppVersionHelper;
import com.lorrarel.main.db.NotificationDbHelper;
import com.lorrarel.main.enums.AuthActionCodeType;
import com.lorrarel.main.fragment.AttentionFragment;
import com.lorrarel.main.view.PropertiesConfig;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/* 登录业务逻辑仓库 - 统一处理所有登录相关的HTTP请求和参数构建 */
public class LoginRepository {
    /* 登录结果回调 */
    public interface LoginCallback {
        /**
         * Receives whatever the calling method produced: a parsed UserBase from the login,
         * register and nickname calls, the whole reply JSONObject from resetPassword, and the
         * string "200" from sendVerificationCode.
         */
        void success(Object data);
        /**
         * Gets the status and message of a reply that the handler did not treat as success or as a
         * special code; sendVerificationCode passes the code from the JSON body here instead of
         * the transport status.
         */
        void neterror(int statusCode, String message);
        /**
         * Gets a code chosen in this class: 4201 from the onFailure handlers (resetPassword passes
         * the real status instead), 4400 for an empty reply, 4130 when sendVerificationCode cannot
         * read the reply, or a server status such as 5201, 4112 or 4258 passed through unchanged.
         */
        void error(int errorCode);
    }

    /* 青少年模式专用登录回调 */
    public interface TeenagerLoginCallback extends LoginCallback {
        /**
         * Called on status 4258 with the uid and phone parsed from the reply's data object, and
         * with the data's "loginBefore" object serialized back to a JSON string as the tips.
         */
        void onLoginBefore(long uid, String phone, String tips);
        /**
         * Called on status 4112 with the very callback that received it, so the caller can start
         * the login again and keep getting results on the same object.
         */
        void onLoginRetry(TeenagerLoginCallback retryCallback);
    }

    /* netsafe 认证请求数据回调 */
    public interface NetSafeCallback {
        void onNetSafeData(AuthReqData data);
        void onNetSafeError(int statusCode, String message);
    }

    // ========== 获取渠道名称 ==========
    public static String getChannelName() {
        // Falls back to the device id whenever the channel is null or the empty string, so the
        // result is null only when both values are missing.
        LogUtil.logWarn("sub channel = " + AppContext.channel);
        return (AppContext.channel == null || "".equals(AppContext.channel))
                ? AppContext.deviceId
                : AppContext.channel;
    }

    // ========== 账号密码登录 ==========
    public static void loginWithAccount(Context context, String account, String password, LoginCallback callback) {
        // Parameters go into a HashMap sent by postFormNonNull; optional fields are added only
        // when present, while oaid always goes in and is sent as an empty string when
        // AppVersionHelper has no info yet.
        HttpClient client = HttpClient.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("accountname", account);
        // The encrypted password is URL-encoded before it is put in the map; if encryption yields
        // an empty result no password field is sent at all.
        String encryptedPwd = ConfigDecoder.encrypt(password);
        if (!TextUtils.isEmpty(encryptedPwd)) {
            params.put("enpassword", AccountSecurityHelper.INSTANCE.toURLEncoded(encryptedPwd));
        }
        if (NineShowApplication.channelName != null) {
            params.put("cid", NineShowApplication.channelName);
        }
        if (!TextUtils.isEmpty(DeviceIdentityProvider.getAndroidIdDefault())) {
            params.put("id", DeviceIdentityProvider.getAndroidIdDefault());
        }
        params.put("oaid", AppVersionHelper.getInstance().info == null ? "" : AppVersionHelper.getInstance().info.getOaid());
        params.put("shuMeiDeviceId", AppPrefs.getInstance().getSmDeviceId());
        // The handler ignores the typed data argument and builds the user from the raw body's
        // "data" object through parseUserBase.
        client.postFormNonNull("https://api.app.example/oAuth/regLogin/login", params, new JsonHttpResponseHandler<UserBase>() {
            @Override
            public void onSuccess(int statusCode, String rawResponse, String message, UserBase data) {
                try {
                    if (statusCode == 200) {
                        JSONObject dataObj = new JSONObject(rawResponse).getJSONObject("data");
                        UserBase user = parseUserBase(dataObj);
                        LogUtil.logVerboseWithTag("LoginRepositoryRequest", "用户登录请求 返回  UserBase对象" + user.toString());
                        // The caller is told of success before loginWithUser runs here, unlike
                        // loginWithValidateCode, which records the login first.
                        callback.success(user);
                        // AccountManager is created on demand when the application field is still
                        // null; each success path in this class repeats this check before calling
                        // loginWithUser.
                        if (NineShowApplication.accountManager == null) {
                            NineShowApplication.accountManager = AccountManager.getInstance();
                        }
                        NineShowApplication.accountManager.loginWithUser(user, password, "", "nineshow");
                        // After the user is stored, the static flag is raised and the refresh
                        // event posted, then the dialog helper's popup level and pending flag are
                        // reset to their start values.
                        AttentionFragment.IsChangeLoginStatus = true;
                        notifyLoginStateChanged();
                        WorshipLoginManager.INSTANCE.saveUser(user);
                        ValentineMBLiveDialogHelper.Companion.setPopLevel(0);
                        ValentineMBLiveDialogHelper.Companion.setPendingFinalPop(false);
                    } else if (statusCode == 5201) {
                        openResponseWebPage(context, rawResponse);
                        callback.error(5201);
                    } else {
                        callback.neterror(statusCode, message);
                    }
                } catch (JSONException e) {
                    LogUtil.logVerboseWithTag("LoginRepositoryRequest", "用户登录请求 返回  UserBase对象失败");
                }
            }

            @Override
            public void onFailure(int statusCode, String rawResponse) {
                LogUtil.logVerboseWithTag("LoginRepositoryRequest", "用户登录请求 失败");
                // Transport failures always report 4201, whatever status the client saw.
                callback.error(4201);
            }
        });
        // Fires as soon as the request is handed to the client, before any reply, so it counts
        // attempts and not successful logins.
        EventTracker.onEvent("602");
    }

    // ========== 带校验码的账号密码登录（青少年/游客回调） ==========
    public static void loginWithValidateCodeForTeenager(Context context, String account, String password, TeenagerLoginCallback callback, String validateCode) {
        // Sends the same fields as loginWithAccount plus the validate code, but routes the special
        // statuses through TeenagerLoginCallback's extra hooks.
        HttpClient client = HttpClient.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("accountname", account);
        String encryptedPwd = ConfigDecoder.encrypt(password);
        if (!TextUtils.isEmpty(encryptedPwd)) {
            params.put("enpassword", AccountSecurityHelper.INSTANCE.toURLEncoded(encryptedPwd));
        }
        if (NineShowApplication.channelName != null) {
            params.put("cid", NineShowApplication.channelName);
        }
        if (!TextUtils.isEmpty(DeviceIdentityProvider.getAndroidIdDefault())) {
            params.put("id", DeviceIdentityProvider.getAndroidIdDefault());
        }
        params.put("validate", validateCode);
        params.put("shuMeiDeviceId", AppPrefs.getInstance().getSmDeviceId());
        params.put("oaid", AppVersionHelper.getInstance().info == null ? "" : AppVersionHelper.getInstance().info.getOaid());
        client.postFormNonNull("https://api.app.example/oAuth/regLogin/login", params, new JsonHttpResponseHandler<UserBase>() {
            @Override
            public void onSuccess(int statusCode, String rawResponse, String message, UserBase data) {
                try {
                    LogUtil.logWarnSafe("打印请求结果" + rawResponse);
                    if (TextUtils.isEmpty(rawResponse)) { callback.error(4400); }

                    if (statusCode == 200) {
                        JSONObject dataObj = new JSONObject(rawResponse).getJSONObject("data");
                        UserBase user = parseUserBase(dataObj);
                        // The user is saved and the new-user flag cleared before the applytime
                        // check, so both happen even when the login is not completed below.
                        WorshipLoginManager.INSTANCE.saveUser(user);
                        String applyTime = user.getApplytime();
                        if (AppPrefs.getInstance().isNewUser()) {
                            AppPrefs.getInstance().setNewUser(false);
                        }
                        // Only a user with an empty applytime is logged in and reported; when
                        // applytime is set, this branch fires no callback.
                        if (TextUtils.isEmpty(applyTime)) {
                            LogUtil.logVerboseWithTag("LoginRepositoryRequest", "用户登录请求 返回  UserBase对象" + user.toString());
                            callback.success(user);
                            if (NineShowApplication.accountManager == null) {
                                NineShowApplication.accountManager = AccountManager.getInstance();
                            }
                            NineShowApplication.accountManager.loginWithUser(user, password, "", "nineshow");
                            AttentionFragment.IsChangeLoginStatus = true;
                            notifyLoginStateChanged();
                            ValentineMBLiveDialogHelper.Companion.setPopLevel(0);
                            ValentineMBLiveDialogHelper.Companion.setPendingFinalPop(false);
                        }
                    } else if (statusCode == 5201) {
                        openResponseWebPage(context, rawResponse);
                        callback.error(5201);
                    } else if (statusCode == 4112) {
                        // Passes the same callback back so the caller can retry and keep listening
                        // on it.
                        callback.onLoginRetry(callback);
                    } else if (statusCode == 4258) {
                        // On 4258 the data object is parsed both as a user and for its loginBefore
                        // object, and the uid, phone and serialized tips go to onLoginBefore.
                        JSONObject dataObj = new JSONObject(rawResponse).getJSONObject("data");
                        UserBase user = parseUserBase(dataObj);
                        JSONObject loginBeforeObj = dataObj.optJSONObject("loginBefore");
                        String tips = loginBeforeObj.toString();
                        long uid = user.getUid();
                        String phone = user.getPhone();
                        LogUtil.logWarnWithTag("TouristsAndTeenagers", "loginBefore:" + tips);
                        callback.onLoginBefore(uid, phone, tips);
                    } else {
                        callback.neterror(statusCode, message);
                    }
                    // Every non-200 reply, including the 5201, 4112 and 4258 branches, also shows
                    // the server message as a long toast.
                    if (statusCode != 200) {
                        ToastUtil.showLongMessage(message);
                    }
                    LogUtil.logWarnSafe("LoginRequest_A" + statusCode + message + validateCode);
                } catch (JSONException e) {
                    // A malformed body only prints the stack trace; no callback fires.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String rawResponse) {
                LogUtil.logVerboseWithTag("LoginRepositoryRequest", "---用户登录请求 失败" + statusCode + rawResponse);
                callback.error(4201);
            }
        });
        EventTracker.onEvent("602");
    }

    // ========== 带校验码的账号密码登录 ==========
    public static void loginWithValidateCode(Context context, String account, String password, String validateCode, LoginCallback callback) {
        // Sends the same parameters as the teenager variant; this version reports 4112 and 4258
        // through plain error codes and shows no toast.
        HttpClient client = HttpClient.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("accountname", account);
        String encryptedPwd = ConfigDecoder.encrypt(password);
        if (!TextUtils.isEmpty(encryptedPwd)) {
            params.put("enpassword", AccountSecurityHelper.INSTANCE.toURLEncoded(encryptedPwd));
        }
        if (NineShowApplication.channelName != null) {
            params.put("cid", NineShowApplication.channelName);
        }
        if (!TextUtils.isEmpty(DeviceIdentityProvider.getAndroidIdDefault())) {
            params.put("id", DeviceIdentityProvider.getAndroidIdDefault());
        }
        params.put("validate", validateCode);
        params.put("shuMeiDeviceId", AppPrefs.getInstance().getSmDeviceId());
        params.put("oaid", AppVersionHelper.getInstance().info == null ? "" : AppVersionHelper.getInstance().info.getOaid());
        client.postFormNonNull("https://api.app.example/oAuth/regLogin/login", params, new JsonHttpResponseHandler<UserBase>() {
            @Override
            public void onSuccess(int statusCode, String rawResponse, String message, UserBase data) {
                try {
                    LogUtil.logWarnSafe("打印请求结果" + rawResponse);
                    if (TextUtils.isEmpty(rawResponse)) { callback.error(4400); }

                    if (statusCode == 200) {
                        JSONObject dataObj = new JSONObject(rawResponse).getJSONObject("data");
                        UserBase user = parseUserBase(dataObj);
                        WorshipLoginManager.INSTANCE.saveUser(user);
                        String applyTime = user.getApplytime();
                        if (AppPrefs.getInstance().isNewUser()) {
                            AppPrefs.getInstance().setNewUser(false);
                        }
                        // As in the teenager variant, a user with a non-empty applytime is saved
                        // but neither logged in nor reported.
                        if (TextUtils.isEmpty(applyTime)) {
                            LogUtil.logVerboseWithTag("LoginRepositoryRequest", "用户登录请求 返回  UserBase对象" + user.toString());
                            if (NineShowApplication.accountManager == null) {
                                NineShowApplication.accountManager = AccountManager.getInstance();
                            }
                            // Here loginWithUser runs before callback.success, so the session is
                            // already recorded when the caller hears of it.
                            NineShowApplication.accountManager.loginWithUser(user, password, "", "nineshow");
                            callback.success(user);
                            AttentionFragment.IsChangeLoginStatus = true;
                            notifyLoginStateChanged();
                            ValentineMBLiveDialogHelper.Companion.setPopLevel(0);
                            ValentineMBLiveDialogHelper.Companion.setPendingFinalPop(false);
                        }
                    } else if (statusCode == 5201) {
                        openResponseWebPage(context, rawResponse);
                        callback.error(5201);
                    } else if (statusCode == 4112) {
                        callback.error(4112);
                    } else if (statusCode == 4258) {
                        // The data object is parsed and its loginBefore logged, but the caller
                        // only receives error(4258), with no uid or phone.
                        JSONObject dataObj = new JSONObject(rawResponse).getJSONObject("data");
                        UserBase user = parseUserBase(dataObj);
                        JSONObject loginBeforeObj = dataObj.optJSONObject("loginBefore");
                        String tips = loginBeforeObj.toString();
                        user.getUid();
                        user.getPhone();
                        LogUtil.logWarnWithTag("TouristsAndTeenagers","loginBefore:" + tips);
                        callback.error(4258);
                    } else {
                        callback.neterror(statusCode, message);
                    }
                    LogUtil.logWarnSafe("LoginRequest_A" + statusCode + message + validateCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String rawResponse) {
                LogUtil.logVerboseWithTag("LoginRepositoryRequest", "---用户登录请求 失败" + statusCode + rawResponse);
                callback.error(4201);
            }
        });
        EventTracker.onEvent("602");
    }

    // ========== 账号注册 ==========
    public static void registerAccount(Context context, String account, String password, String code, LoginCallback callback) {
        // Registration also sends channel and subchannel: channel comes from AppPrefs, falling
        // back to the device id when empty, and subchannel is the raw AppContext channel, which
        // may be null or empty.
        HttpClient client = HttpClient.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("accountname", account);
        String encryptedPwd = ConfigDecoder.encrypt(password);
        if (!TextUtils.isEmpty(encryptedPwd)) {
            params.put("enpassword", AccountSecurityHelper.INSTANCE.toURLEncoded(encryptedPwd));
        }
        // The code argument is sent as icode only when it is non-empty.
        if (!TextUtils.isEmpty(code)) {
            params.put("icode", code);
        }
        if (!TextUtils.isEmpty(DeviceIdentityProvider.getAndroidIdDefault())) {
            params.put("id", DeviceIdentityProvider.getAndroidIdDefault());
        }
        if (!TextUtils.isEmpty(AppPrefs.getInstance().getChannel())) {
            params.put("channel", AppPrefs.getInstance().getChannel());
        } else {
            params.put("channel", AppContext.deviceId);
        }
        params.put("subchannel", AppContext.channel);
        if (NineShowApplication.channelName != null) {
            params.put("cid", NineShowApplication.channelName);
        }
        params.put("shuMeiDeviceId", AppPrefs.getInstance().getSmDeviceId());
        params.put("oaid", AppVersionHelper.getInstance().info == null ? "" : AppVersionHelper.getInstance().info.getOaid());
        client.postFormNonNull("https://api.app.example/oAuth/regLogin/register", params, new JsonHttpResponseHandler<UserBase>() {
            @Override
            public void onSuccess(int statusCode, String rawResponse, String message, UserBase userBase) {
                try {
                    if (statusCode == 200) {
                        // "RC" stores the date string from getCurrentDate2 followed by a count.
                        // With today as D, a stored D3 becomes D4, D5 stays D5 because the count
                        // stops at 5, and a value from another date, a bare date or no value at
                        // all is replaced by D1.
                        String rcProperty = PropertiesConfig.getInstance().getProperty("RC");
                        if (!TextUtils.isEmpty(rcProperty)) {
                            String today = CommonUtil.getCurrentDate2();
                            if (rcProperty.length() > today.length() && rcProperty.startsWith(today)) {
                                int count = Integer.parseInt(rcProperty.substring(today.length()));
                                if (count < 5) {
                                    PropertiesConfig.getInstance().setProperty("RC", today + (count + 1));
                                }
                            } else {
                                PropertiesConfig.getInstance().setProperty("RC", CommonUtil.getCurrentDate2() + "1");
                            }
                        } else {
                            PropertiesConfig.getInstance().setProperty("RC", CommonUtil.getCurrentDate2() + "1");
                        }

                        // The counter is updated before the body is parsed, so it advances even if
                        // the reply then lacks a "data" object.
                        JSONObject dataObj = new JSONObject(rawResponse).getJSONObject("data");
                        UserBase user = parseUserBase(dataObj);
                        callback.success(user);
                        // These two flags are set after a normal registration, the same pair
                        // requestThirdPartyLogin sets once a bound phone is confirmed.
                        NineShowApplication.setUseOnkeyRegist(false);
                        NineShowApplication.setOnkeyRegistChangePwd(true);
                        if (NineShowApplication.accountManager == null) {
                            NineShowApplication.accountManager = AccountManager.getInstance();
                        }
                        NineShowApplication.accountManager.loginWithUser(user, password, "", "nineshow");
                        AttentionFragment.IsChangeLoginStatus = true;
                        notifyLoginStateChanged();
                        ValentineMBLiveDialogHelper.Companion.setPopLevel(0);
                        ValentineMBLiveDialogHelper.Companion.setPendingFinalPop(false);
                    } else if (statusCode == 5201) {
                        openResponseWebPage(context, rawResponse);
                        callback.error(5201);
                    } else {
                        callback.neterror(statusCode, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                // Unlike the login calls, this handler logs nothing before reporting 4201.
                callback.error(4201);
            }
        });
        // Registration attempts are counted under their own event id, fired at send time.
        EventTracker.onEvent("603");
    }

    // ========== createbluephone 登录 ==========
    public static void registerBluePhone(Context context, String token, String operatorType, LoginCallback callback) {
        // Reuses the third-party request with the token as access token and source
        // createbluephone; openid, unionid, nickname, auth code, trace id, identity data and
        // bizSeq are all empty strings.
        requestThirdPartyLogin(context, "", token, "", "createbluephone", "", operatorType, "", "", "", "", callback);
    }

    // ========== 第三方登录 ==========
    public static void loginByThirdParty(Context context, String openId, String accessToken, String unionId,
                                         String source, String nickname, LoginCallback callback) {
        // Plain third-party login: the source-specific extras are empty strings, so if source is
        // onekeyquick or netsafe those fields are sent empty.
        requestThirdPartyLogin(context, openId, accessToken, unionId, source, nickname, "", "", "", "", "", callback);
    }

    // ========== 第三方登录请求 ==========
    public static void requestThirdPartyLogin(Context context, String openId, String accessToken, String unionId,
                                                   String source, String nickname, String operatorType, String authCode,
                                                   String traceId, String idCardAuthData, String bizSeq,
                                                   LoginCallback callback) {
        // 检查未通过时，由回调重新发起本次请求
        if (!DailyTracker.getInstance().checkOrDefer(() -> {
            // The retry closure captures every argument, so a deferred call repeats this exact
            // request with the same callback; it returns null as its result.
            requestThirdPartyLogin(context, openId, accessToken, unionId, source, nickname,
                    operatorType, authCode, traceId, idCardAuthData, bizSeq, callback);
            return null;
        })) { return; }

        HttpClient client = HttpClient.getInstance();
        // Uses NSRequestParams and postParams instead of the HashMap form; openid, accesstoken and
        // source go in even when empty.
        NSRequestParams params = new NSRequestParams();
        params.put("openid", openId);
        params.put("accesstoken", accessToken);
        params.put("source", source);
        if (!TextUtils.isEmpty(DeviceIdentityProvider.getAndroidIdDefault())) {
            params.put("id", DeviceIdentityProvider.getAndroidIdDefault());
        }
        if (!TextUtils.isEmpty(unionId)) {
            params.put("unionid", unionId);
        }
        if (!TextUtils.isEmpty(AppPrefs.getInstance().getChannel())) {
            params.put("channel", AppPrefs.getInstance().getChannel());
        } else {
            params.put("channel", AppContext.deviceId);
        }
        params.put("subchannel", AppContext.channel);
        if (NineShowApplication.channelName != null) {
            params.put("cid", NineShowApplication.channelName);
        }
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        params.put("shuMeiDeviceId", AppPrefs.getInstance().getSmDeviceId());
        // Source-specific fields: onekeyquick adds operator type, auth code and trace id; netsafe
        // adds the URL-encoded identity data and bizSeq; any other source adds neither group.
        if (TextUtils.equals(source, "onekeyquick")) {
            params.put("operator_type", operatorType);
            params.put("auth_code", authCode);
            params.put("trace_id", traceId);
        } else if (TextUtils.equals(source, "netsafe")) {
            // The one-argument URLEncoder.encode uses the platform default charset.
            params.put("idCardAuthData", URLEncoder.encode(idCardAuthData));
            params.put("bizSeq", bizSeq);
        }
        params.put("oaid", AppVersionHelper.getInstance().info == null ? "" : AppVersionHelper.getInstance().info.getOaid());
        client.postParams("https://api.app.example/oAuth/thirdLogin", params,
                new JsonHttpResponseHandler<UserBase>() {
                    @Override
                    public void onSuccess(int statusCode, String rawResponse, String message, UserBase data) {
                        try {
                            if (statusCode == 200) {
                                JSONObject dataObj = new JSONObject(rawResponse).getJSONObject("data");
                                UserBase user = parseUserBase(dataObj);
                                // A user with an applytime ends the handler silently: no login is
                                // recorded and no callback fires.
                                if (!TextUtils.isEmpty(user.getApplytime())) { return; }
                                LogUtil.logVerboseWithTag("LoginRepositoryRequest", "用户第三方登录请求  返回  UserBase对象" + user.getUid() + "::" + user.getAccountid());
                                LogUtil.logDebugWithTag("LoginRequestLog", "UserBase : " + rawResponse);

                                if (NineShowApplication.accountManager == null) {
                                    NineShowApplication.accountManager = AccountManager.getInstance();
                                }
                                // Third-party logins store an empty password together with the
                                // open id and source, and the caller is told right after, before
                                // the remaining steps.
                                NineShowApplication.accountManager.loginWithUser(user, "", openId, source);
                                callback.success(user);
                                // When bind_phone is 0, or missing since optInt then yields 0, the
                                // caller already has success and the session is recorded, but the
                                // user is not saved, the new-user flag stays and no refresh event
                                // is posted.
                                if (user.getBindPhone() == 0) { return; }
                                if (AppPrefs.getInstance().isNewUser()) {
                                    AppPrefs.getInstance().setNewUser(false);
                                }
                                NineShowApplication.setUseOnkeyRegist(false);
                                NineShowApplication.setOnkeyRegistChangePwd(true);
                                WorshipLoginManager.INSTANCE.saveUser(user);
                                AttentionFragment.IsChangeLoginStatus = true;
                                notifyLoginStateChanged();
                                ValentineMBLiveDialogHelper.Companion.setPopLevel(0);
                                ValentineMBLiveDialogHelper.Companion.setPendingFinalPop(false);
                            } else if (statusCode == 5201) {
                                openResponseWebPage(context, rawResponse);
                                callback.error(5201);
                            } else {
                                callback.neterror(statusCode, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String rawResponse) {
                        LogUtil.logVerboseWithTag("LoginRepositoryRequest", "用户第三方登录请求 失败");
                        callback.error(4201);
                    }
                });
        EventTracker.onEvent("602");
    }


    // ========== 随机生昵称 ==========
    public static void requestRandomNickname(LoginCallback callback) {
        // Fetching a nickname resets the "RC" counter to today's date plus 1 before the request is
        // sent.
        PropertiesConfig.getInstance().setProperty("RC", CommonUtil.getCurrentDate2() + "1");
        // A GET with no parameters; the reply's data object is parsed into a UserBase that carries
        // the suggested account fields.
        HttpClient.getInstance().getPlain("https://api.app.example/index.php/auth/getRandNickname", new NSRequestParams(), new JsonHttpResponseHandler<UserBase>() {
            @Override
            public void onSuccess(int statusCode, String rawResponse, String message, UserBase data) {
                try {
                    if (statusCode == 200) {
                        JSONObject dataObj = new JSONObject(rawResponse).getJSONObject("data");
                        UserBase user = parseUserBase(dataObj);
                        LogUtil.logVerboseWithTag("LoginRepositoryRequest", "获取一键注册账号信息返回  UserBase对象" + user.toString());
                        callback.success(user);
                    } else {
                        callback.neterror(statusCode, message);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; no callback fires.
                    LogUtil.logVerboseWithTag("LoginRepositoryRequest", "获取一键注册账号信息返回  UserBase对象失败");
                }
            }

            @Override
            public void onFailure(int statusCode, String rawResponse) {
                LogUtil.logVerboseWithTag("LoginRepositoryRequest", "获取一键注册账号信息失败");
                callback.error(4201);
            }
        });
    }

    // ========== 一键注册 ==========
    public static void oneKeyRegister(Context context, String nickname, String headImage, LoginCallback callback) {
        // Same "RC" step as registerAccount, but it runs before sending rather than on success;
        // right after requestRandomNickname has set D1, this raises it to D2.
        String rcProperty = PropertiesConfig.getInstance().getProperty("RC");
        if (!TextUtils.isEmpty(rcProperty)) {
            String today = CommonUtil.getCurrentDate2();
            if (rcProperty.length() > today.length() && rcProperty.startsWith(today)) {
                int count = Integer.parseInt(rcProperty.substring(today.length()));
                if (count < 5) {
                    PropertiesConfig.getInstance().setProperty("RC", today + (count + 1));
                }
            } else {
                PropertiesConfig.getInstance().setProperty("RC", CommonUtil.getCurrentDate2() + "1");
            }
        } else {
            PropertiesConfig.getInstance().setProperty("RC", CommonUtil.getCurrentDate2() + "1");
        }
        HttpClient client = HttpClient.getInstance();
        // The signature input joins fixed labels with the nickname minus its first two characters,
        // the head image and a fixed sex of 1; a nickname shorter than two characters makes
        // substring throw.
        String registKey = "REGISTKEYMOBILE" + "nickname" + nickname.substring(2) + "headimage" + headImage + "sex" + "1";
        NSRequestParams params = new NSRequestParams();
        // The nickname is URL-encoded with the platform default charset for the request, while the
        // signature is built from the raw nickname.
        params.put("nickname", URLEncoder.encode(nickname));
        params.put("headimage", headImage);
        // sign is the first ten hex digits of the MD5 of that input in upper case: a digest
        // starting 0a1b2c3d4e is sent as 0A1B2C3D4E.
        params.put("sign", md5Hex(registKey).substring(0, 10).toUpperCase());
        if (!TextUtils.isEmpty(DeviceIdentityProvider.getAndroidIdDefault())) {
            params.put("id", DeviceIdentityProvider.getAndroidIdDefault());
        }
        if (!TextUtils.isEmpty(AppPrefs.getInstance().getChannel())) {
            params.put("channel", AppPrefs.getInstance().getChannel());
        } else {
            params.put("channel", AppContext.deviceId);
        }
        params.put("subchannel", AppContext.channel);
        if (NineShowApplication.channelName != null) {
            params.put("cid", NineShowApplication.channelName);
        }
        // This call reads the device id from the application field, not from AppPrefs as the login
        // and register calls do.
        params.put("shuMeiDeviceId", NineShowApplication.shuMeiDeviceId);
        params.put("oaid", AppVersionHelper.getInstance().info == null ? "" : AppVersionHelper.getInstance().info.getOaid());
        client.getPlain("https://api.app.example/index.php/auth/oneKeyRegist", params,
                new JsonHttpResponseHandler<UserBase>() {
                    @Override
                    public void onSuccess(int statusCode, String rawResponse, String message, UserBase userBase) {
                        try {
                            if (statusCode == 200) {
                                JSONObject dataObj = new JSONObject(rawResponse).getJSONObject("data");
                                UserBase user = parseUserBase(dataObj);
                                LogUtil.logVerboseWithTag("LoginRepositoryRequest", "一键注册 请求返回成功 ");
                                if (NineShowApplication.accountManager == null) {
                                    NineShowApplication.accountManager = AccountManager.getInstance();
                                }
                                // The session flag is set before loginWithUser is called, and is
                                // set only on this one-key path.
                                AccountManager.sessionActive = true;
                                LogUtil.logVerboseWithTag("LoginRepositoryRequest", "一键注册 返回  UserBase对象" + user.toString());
                                NineShowApplication.accountManager.loginWithUser(user, "", "", "nineshow");
                                callback.success(user);
                                AttentionFragment.IsChangeLoginStatus = true;
                                notifyLoginStateChanged();
                                ValentineMBLiveDialogHelper.Companion.setPopLevel(0);
                                ValentineMBLiveDialogHelper.Companion.setPendingFinalPop(false);
                            } else if (statusCode == 5201) {
                                openResponseWebPage(context, rawResponse);
                                callback.error(5201);
                            }  else {
                                callback.neterror(statusCode, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.logVerboseWithTag("LoginRepositoryRequest", "一键注册 返回  UserBase对象失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String rawResponse) {
                        LogUtil.logVerboseWithTag("LoginRepositoryRequest", "一键注册 失败");
                        callback.error(4201);
                    }
                });
    }

    // ========== 重置密码 ==========
    public static void resetPassword(String phone, String code, String newPwd, LoginCallback callback) {
        // Takes no Context, so unlike the login calls it has no 5201 web-page branch.
        HttpClient client = HttpClient.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        String encryptedPwd = ConfigDecoder.encrypt(newPwd);
        if (!TextUtils.isEmpty(encryptedPwd)) {
            params.put("enpassword", AccountSecurityHelper.INSTANCE.toURLEncoded(encryptedPwd));
        }
        client.postFormNonNull("https://api.app.example/message/resetPWD", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String rawResponse, String message, BaseResultInfo data) {
                try {
                    JSONObject jsonObject = new JSONObject(rawResponse);
                    // Success is decided by the "code" field in the body, not by the transport
                    // status; a body without "code" fires no callback.
                    if (jsonObject.has("code")) {
                        if (jsonObject.optInt("code") == 200) {
                            // The whole reply object goes to success, not a parsed user.
                            callback.success(jsonObject);
                        } else {
                            // On a body code other than 200 the transport statusCode is reported,
                            // not the body code.
                            callback.error(statusCode);
                            CommonUtils.logMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                // Transport failures pass the real status here instead of 4201.
                callback.error(statusCode);
            }
        });
    }

    // ========== 发送手机验证码 ==========
    public static void sendVerificationCode(String validateInfo, AuthActionCodeType actionType, String phone, LoginCallback callback) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("mobile", phone);
        // uid is sent only when a user is logged in and the code is not for registration.
        if (AppContext.currentUser != null && actionType != AuthActionCodeType.REGISTER) {
            params.put("uid", "" + AppContext.currentUser.getUid());
        }
        params.put("shuMeiDeviceId", NineShowApplication.shuMeiDeviceId);
        params.put("validate", validateInfo);
        if (!TextUtils.isEmpty(DeviceIdentityProvider.getAndroidIdDefault())) {
            params.put("id", DeviceIdentityProvider.getAndroidIdDefault());
        }

        JsonHttpResponseHandler<BaseResultInfo> httpResponse = new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String rawResponse, String message, BaseResultInfo data) {
                // An empty body reports 4400 and returns before any parsing.
                if(TextUtils.isEmpty(rawResponse)){
                    callback.error(4400);
                    return;
                }
                try {
                    JSONObject responseObj = new JSONObject(rawResponse);
                    if (responseObj.has("code")) {
                        int code = responseObj.optInt("code");
                        if (code == 200) {
                            callback.success("200");
                        } else {
                            // getString throws when "message" is missing, which lands in the catch
                            // and reports 4130 instead.
                            callback.neterror(code, responseObj.getString("message"));
                        }
                    } else {
                        callback.error(4400);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.error(4130);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                callback.error(4201);
            }
        };

        // The endpoint and method follow the action type: BINDING uses a GET carrying the second
        // token from AccountManager, REGISTER a plain GET, UNBINDING and FIND a POST. Any other
        // type, or null, sends nothing and fires no callback.
        if (AuthActionCodeType.BINDING.equals(actionType)) {
            client.getWithExtra("https://api.app.example/message/msgBindingSend", params, AccountManager.getInstance().getToken2(), httpResponse);
        } else if (AuthActionCodeType.REGISTER.equals(actionType)) {
            client.getPlain("https://api.app.example/message/msgRegistSend", params, httpResponse);
        } else if (AuthActionCodeType.UNBINDING.equals(actionType)) {
            client.postParams("https://api.app.example/message/msgUnBindingSend", params,httpResponse);
        }else if (AuthActionCodeType.FIND.equals(actionType)) {
            client.postParams("https://api.app.example/message/msgFindPwdSend", params, httpResponse);
        }
    }

    // ========== 获取 netsafe 认证请求数据 ==========
    public static void requestNetSafeData(NetSafeCallback callback) {
        NSRequestParams params = new NSRequestParams();
        // Sends os as 1; unlike the login handlers, this one uses the typed data argument
        // directly.
        params.put("os", 1);
        HttpClient.getInstance().getPlain("https://api.app.example/oAuth/thirdLogin/getNetSafeReqData", params, new JsonHttpResponseHandler<AuthOfficialReqData>() {
            @Override
            public void onSuccess(int statusCode, String rawResponse, String message, AuthOfficialReqData data) {
                // A null callback is allowed; the reply is then dropped.
                if (callback != null) {
                    // Data reaches the caller only with status 200 and both the wrapper and its
                    // inner data non-null; otherwise the status and message go to onNetSafeError.
                    if (statusCode == 200 && data != null && data.getData() != null) {
                        callback.onNetSafeData(data.getData());
                    } else {
                        callback.onNetSafeError(statusCode, message);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String rawResponse) {
                if (callback != null) {
                    // On transport failure the raw body is passed as the message.
                    callback.onNetSafeError(statusCode, rawResponse);
                }
            }
        });
    }

    // ========== 解析UserBase ==========
    public static UserBase parseUserBase(JSONObject dataObj) {
        // Every field uses an opt getter, so a missing key yields false, 0, 0L or the empty string
        // instead of an exception; isEditedPwd alone defaults to true.
        UserBase user = new UserBase();
        user.setEditedPwd(dataObj.optBoolean("isEditedPwd", true));
        user.setFirstLogin(dataObj.optBoolean("isFirstLogin"));
        user.setUid(dataObj.optLong("uid"));
        user.setUsername(dataObj.optString("accountname"));
        user.setAccountid(dataObj.optString("accountid"));
        user.setNickname(dataObj.optString("nickname"));
        user.setSex(dataObj.optString("sex"));
        user.setAvatarUrl120(dataObj.optString("headimage120"));
        user.setToken(dataObj.optString("token"));
        user.setMoney(dataObj.optInt("money"));
        user.setTokencoin(dataObj.optInt("tokencoin"));
        user.setVipId(dataObj.optInt("vipId"));
        user.setApplytime(dataObj.optString("applytime"));
        user.setViplevel(dataObj.optInt("viplevel"));
        user.setHeadframe(dataObj.optString("headframe"));
        user.setCarId(dataObj.optInt("carId"));
        user.setWealthlevel(dataObj.optInt("wealthlevel"));
        user.setPhone(dataObj.optString("phone"));
        user.setBindPhone(dataObj.optInt("bind_phone"));
        user.setmLoginCoinKey(dataObj.optString("getLoginCoinKey"));
        user.setStealthState(dataObj.optInt("stealthState"));
        user.setStealthDueTime(dataObj.optLong("stealthDueTime"));
        // wealth is set only when the string is non-empty, so the UserBase default stays
        // otherwise.
        if (!TextUtils.isEmpty(dataObj.optString("wealth"))) {
            user.setWealth(CommonUtil.parseLongSafe(dataObj.optString("wealth")));
        }
        user.setCredit(dataObj.optString("credit"));
        user.setIs_anchor(dataObj.optInt("is_anchor"));
        user.setRid(dataObj.optString("rid"));
        user.setIsCert(dataObj.optInt("isCert"));
        user.setAge(dataObj.optInt("age"));
        user.setNeedBind(dataObj.optInt("needBind"));
        // Each parse also reloads the activity and anchor notification lists from the database
        // into application fields, so every call touches the database, even for nickname replies.
        NineShowApplication.activityNotifications = NotificationDbHelper.getInstance(AppContext.appContext).getActivityNotifications();
        NineShowApplication.anchorNotifications = NotificationDbHelper.getInstance(AppContext.appContext).getAnchorNotifications();
        return user;
    }

    /**
     * Posts a Bundle with isFresh true on the login topic; the success paths above call it once
     * the user is stored, except third-party logins with bind_phone 0.
     */
    public static void notifyLoginStateChanged() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFresh", true);
        EventBus.getInstance().post("com.nineshow.login", 1048581, bundle);
    }

    // ========== 工具方法 ==========
    public static void openResponseWebPage(Context context, String responseBody) {
        // Without a context nothing is opened and the caller's error callback still follows.
        if (context == null) {
            return;
        }
        try {
            // A missing data object leaves jsonObject null and webUrl empty, which
            // openUniversalWeb then rejects; invalid JSON is swallowed by the catch below.
            JSONObject jsonObject = new JSONObject(responseBody).optJSONObject("data");
            String webUrl = "";
            if (jsonObject != null) {
                webUrl = jsonObject.optString("url");
                // Adds type 3 when is_register is 1 and type 1 otherwise, so data
                // {"url":"u","is_register":1} is passed on as
                // {"url":"u","is_register":1,"type":3}.
                if (jsonObject.optInt("is_register") == 1) {
                    jsonObject.put("type", 3);
                } else {
                    jsonObject.put("type", 1);
                }
            }
            // The values are copied to final locals for the lambda; the context is cast to
            // Activity to run on its UI thread, so a non-Activity context throws
            // ClassCastException.
            JSONObject finalJsonObject = jsonObject;
            String finalWebUrl = webUrl;
            ((Activity) context).runOnUiThread(() -> openUniversalWeb(context, finalJsonObject, finalWebUrl));
        } catch (JSONException ignored) {

        }
    }

    /**
     * Does nothing when the Activity is finishing, the content is null or the url is empty; the
     * content is passed on as its JSON string with the flag false.
     */
    public static void openUniversalWeb(Context context, JSONObject contentObj, String url) {
        if (((Activity) context).isFinishing() || contentObj == null || TextUtils.isEmpty(url)) {
            return;
        }
        MainPageWebActivity.Companion.openWithBanUniversalData(context, url, contentObj.toString(), false);
    }

    /**
     * Returns the MD5 digest of the input as lowercase hex.
     */
    public static String md5Hex(String source) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            // Returns the empty string when MD5 is unavailable.
            return "";
        }
        char[] charChars = source.toCharArray();
        byte[] byteBuffer = new byte[charChars.length];
        // Each char is narrowed to its low eight bits, so for ASCII input this equals hashing the
        // ASCII bytes.
        for (int i = 0; i < charChars.length; i++) {
            byteBuffer[i] = (byte) charChars[i];
        }
        byte[] md5Bytes = digest.digest(byteBuffer);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            int bt = md5Bytes[i] & 255;
            // Values under 16 get a leading zero so each byte gives two digits: 10 becomes "0a"
            // and 200 becomes "c8", giving 32 characters in all.
            if (bt < 16) {
                buffer.append("0");
            }
            buffer.append(Integer.toHexString(bt));
        }
        return buffer.toString();
    }
}
