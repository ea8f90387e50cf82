package com.lorrarel.main.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.tencentim.TxImManager;

import org.json.JSONObject;

import session.AppContext;

/**
 * Keeps the logged-in user that the login code hands over: it becomes AppContext.currentUser and
 * is stored, so the next start is still logged in until clear(). It also logs the user into IM,
 * and holds the account a switch or bind starts from (its uid and token).
 */
public class AccountManager {
    public static final String PREF_NAME = "account_manager";
    public static final String KEY_USER = "user";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_OPEN_ID = "open_id";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_FROM_UID = "from_uid";
    public static final String KEY_FROM_TOKEN = "from_token";

    public static volatile AccountManager instance;
    /**
     * Set once a login or one-key registration has succeeded in this process.
     */
    public static boolean sessionActive = false;
    public static boolean imLoggedIn = false;

    /**
     * The verification switch from the server: -1 until it is known, 0 when verification is off.
     */
    public int lastErrorCode = -1;
    public boolean ready = false;
    public boolean mainTabAlive = false;
    public final Gson gson = new Gson();

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public AccountManager() {
        refreshUser();
    }

    public SharedPreferences prefs() {
        return AppContext.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The user the login returned becomes the current one and is stored with how it logged in.
     */
    public void loginWithUser(UserBase user, String password, String openId, String source) {
        if (user == null) {
            return;
        }
        AppContext.currentUser = user;
        saveUser(user, password, openId, source);
    }

    public void saveUser(UserBase user) {
        if (user == null) {
            return;
        }
        prefs().edit().putString(KEY_USER, gson.toJson(user)).apply();
    }

    public void saveUser(UserBase user, String password, String openId, String source) {
        saveUser(user);
        prefs().edit()
                .remove(KEY_PASSWORD)
                .putString(KEY_OPEN_ID, openId)
                .putString(KEY_SOURCE, source)
                .apply();
    }

    public UserBase getSavedUser() {
        String json = prefs().getString(KEY_USER, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, UserBase.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Brings back the stored user when none is current, after a restart.
     */
    public void refreshUser() {
        if (AppContext.currentUser == null) {
            AppContext.currentUser = getSavedUser();
        }
    }

    /**
     * Logs out locally: the current and the stored user are dropped.
     */
    public void clear() {
        AppContext.currentUser = null;
        sessionActive = false;
        imLoggedIn = false;
        prefs().edit().remove(KEY_USER).remove(KEY_PASSWORD).remove(KEY_OPEN_ID).remove(KEY_SOURCE).apply();
    }

    public boolean isLoggedIn() {
        return AppContext.currentUser != null;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isBindMobile() {
        return AppContext.currentUser != null && !TextUtils.isEmpty(AppContext.currentUser.getPhone());
    }

    public boolean isBindPhone() {
        return isBindMobile();
    }

    /**
     * A new token from the server replaces the current user's, in memory and in store.
     */
    public void updateToken(String token) {
        if (AppContext.currentUser != null && !TextUtils.isEmpty(token)) {
            AppContext.currentUser.setToken(token);
            saveUser(AppContext.currentUser);
        }
    }

    public void setToken(String token) {
        updateToken(token);
    }

    public String getToken2() {
        return AppContext.currentUser == null ? "" : AppContext.currentUser.getToken();
    }

    /*
     * The account a switch or a phone bind starts from: saved before the other account logs in.
     */
    public void setPushId(String fromToken) {
        prefs().edit().putString(KEY_FROM_TOKEN, fromToken).apply();
    }

    public String getPushId() {
        return prefs().getString(KEY_FROM_TOKEN, "");
    }

    public String getToken() {
        return getPushId();
    }

    public void setLastUpdateTime(long fromUid) {
        prefs().edit().putLong(KEY_FROM_UID, fromUid).apply();
    }

    public long getLastUpdateTime() {
        return prefs().getLong(KEY_FROM_UID, 0L);
    }

    public long getUid() {
        return getLastUpdateTime();
    }

    /**
     * The start account's uid as text, or null when none was saved.
     */
    public String getOldUid() {
        long uid = getLastUpdateTime();
        return uid == 0L ? null : String.valueOf(uid);
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Whether account changes are announced; the launcher turns it on each time it routes after the splash.
     */
    public boolean notifyEnabled = false;

    public void setNotify(boolean notify) {
        notifyEnabled = notify;
    }

    public void setMainTabAlive(boolean alive) {
        mainTabAlive = alive;
    }

    public boolean isImLoggedIn() {
        return imLoggedIn;
    }

    /**
     * Fetches the user's IM signature from the server and logs into IM with it, retrying once.
     */
    public static void loginIm(Context context, String uid) {
        requestUserSig(uid, true);
    }

    public static void fetchUserSig(Activity activity, String uid, boolean retry) {
        requestUserSig(uid, retry);
    }

    public static void requestUserSig(final String uid, final boolean retry) {
        if (TextUtils.isEmpty(uid) || AppContext.currentUser == null) {
            return;
        }
        HttpClient.getInstance().getPlain(UrlConstants.TimUserSigUrl, new NSRequestParams(), new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String message, BaseResultInfo info) {
                if (statusCode != 200 || TextUtils.isEmpty(rawJsonResponse)) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject(rawJsonResponse).optJSONObject("data");
                    String userSig = data == null ? "" : data.optString("userSig", data.optString("usersig"));
                    if (!TextUtils.isEmpty(userSig)) {
                        imLoggedIn = true;
                        TxImManager.getInstance().login(uid, userSig, retry);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                LogUtil.logWarnWithTag("AccountManager", "getUserSig failed " + statusCode + " " + error);
            }
        });
    }
}
