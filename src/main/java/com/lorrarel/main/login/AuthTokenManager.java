/*
 * Both the token check and other failed requests can end in the same logout. checkToken asks the
 * server about the stored token, and handleErrorResponse reads the code out of a raw JSON body
 * that another request received. An answer of 4101 on either path goes to expire. A 200 from the
 * check passes the body to storeRenewedToken, which replaces the token only when a new, different
 * one came back. The checking flag is static, so every instance shares it, and both callbacks
 * clear it before any follow-up runs.
 */
package com.lorrarel.main.login;

import android.app.Activity;
import android.text.TextUtils;

import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.UrlConstants;

import org.json.JSONObject;

import session.AppContext;

/**
 * Keeps the logged-in user's token valid: asks the server about it, stores a renewed one, and logs
 * the user out when the server no longer accepts it (code 4101).
 */
public class AuthTokenManager {

    private static final String TAG = "AuthTokenManager";
    /** The code the API answers with for a token that expired or was revoked. */
    public static final int TOKEN_INVALID = 4101;

    /** One check at a time; a 4101 answer to the check itself must not start another. */
    private static volatile boolean checking;

    public void checkToken() {
        UserBase user = AppContext.currentUser;
        // No request is sent when nobody is logged in, the user has no token, or a check is still
        // in flight. A call made during a running check is dropped, not queued.
        if (user == null || TextUtils.isEmpty(user.getToken()) || checking) {
            return;
        }
        checking = true;
        NSRequestParams params = new NSRequestParams();
        params.put("token", user.getToken());
        HttpClient.getInstance().getPlain(UrlConstants.CheckTokenUrl, params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String rawJsonData, String message, BaseResultInfo entity) {
                checking = false;
                // A success callback can still carry a code other than 200. Only 4101 logs the
                // user out, and any other code is ignored.
                if (statusCode == 200) {
                    storeRenewedToken(rawJsonData);
                } else if (statusCode == TOKEN_INVALID) {
                    expire(null, message);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                checking = false;
                // A failure with 4101 also ends the login. Any other failure is only logged, and
                // the stored token is kept.
                if (statusCode == TOKEN_INVALID) {
                    expire(null, null);
                } else {
                    LogUtil.logWarnWithTag(TAG, "checkToken failed " + statusCode + " " + message);
                }
            }
        });
    }

    /**
     * A request answered without data: a 4101 in its body ends the login; other codes show the
     * server's message.
     */
    public void handleErrorResponse(Activity activity, String responseString) {
        try {
            JSONObject json = new JSONObject(responseString);
            // optInt gives 0 when there is no code. For example, {"message":"x"} yields code 0,
            // which is neither 4101 nor 200, so "x" is shown as a toast. A null or non-JSON body
            // throws and is only logged.
            int code = json.optInt("code");
            String message = json.optString("message");
            if (code == TOKEN_INVALID) {
                expire(activity, message);
            } else if (code != 200 && activity != null && !TextUtils.isEmpty(message)) {
                ToastUtil.showMessage(activity, message);
            }
        } catch (Exception e) {
            LogUtil.logWarnWithTag(TAG, "handleErrorResponse " + e.getMessage());
        }
    }

    private void storeRenewedToken(String rawJsonData) {
        try {
            // A missing data object or token leaves the token null or empty, and nothing is
            // stored. A token equal to the current one is skipped as well.
            JSONObject data = new JSONObject(rawJsonData).optJSONObject("data");
            String token = data != null ? data.optString("token") : null;
            UserBase user = AppContext.currentUser;
            if (user != null && !TextUtils.isEmpty(token) && !TextUtils.equals(token, user.getToken())
                    && NineShowApplication.accountManager != null) {
                NineShowApplication.accountManager.updateToken(token);
            }
        } catch (Exception e) {
            LogUtil.logWarnWithTag(TAG, "storeRenewedToken " + e.getMessage());
        }
    }

    private void expire(Activity activity, String message) {
        // A 4101 that arrives while nobody is logged in neither logs out nor shows a toast.
        if (AppContext.currentUser == null) {
            return;
        }
        CommonUtil.logout();
        // Without an activity the toast uses the application context. An empty server message
        // falls back to a fixed expiry text.
        ToastUtil.showMessage(activity != null ? activity : AppContext.appContext,
                TextUtils.isEmpty(message) ? "登录已过期，请重新登录" : message);
    }
}
