package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Shanyan one-key login SDK (Chuanglan; vendor AAR, not served here). There is no
 * carrier gateway behind it: the operator comes from the SIM, and the number fetch and the login
 * fail as they do without a carrier connection. No account is signed in. Callbacks run on the main
 * thread.
 */
public class OneKeyLoginManager {
    private static final int CODE_FAILED = 1023;
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, final InitListener listener) {
        report(CODE_FAILED, "no carrier gateway to initialise against", listener);
    }

    /** The SIM operator's MCC+MNC, or "Unknown_Operator" without a SIM. */
    public String getOperatorType(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony != null ? telephony.getSimOperator() : null;
        return operator == null || operator.isEmpty() ? "Unknown_Operator" : operator;
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final String result = message("the phone number can't be fetched without a carrier connection");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getPhoneInfoStatus(CODE_FAILED, result);
                }
            }
        });
    }

    public void loginAuth(final LoginAuthListener listener) {
        final String result = message("no login token without a carrier connection");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getLoginTokenStatus(CODE_FAILED, result);
                }
            }
        });
    }

    private void report(final int code, String text, final InitListener listener) {
        final String result = message(text);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getInitStatus(code, result);
                }
            }
        });
    }

    private static String message(String text) {
        try {
            return new JSONObject().put("innerDesc", text).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
