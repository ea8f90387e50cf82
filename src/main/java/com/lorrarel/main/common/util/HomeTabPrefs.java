/*
 * Keeps home-tab JSON, an app-run flag and arbitrary string values in an SPUtil store named by
 * SP_NAME. getInstance creates one shared instance on first use, and that instance opens the store
 * on AppContext.appContext, so the context must be set before the first call.
 */
package com.lorrarel.main.common.util;

import android.text.TextUtils;

import com.lorrarel.main.common.pickerutil.DepthGetJsonDataUtil;

import session.AppContext;

public class HomeTabPrefs {
    public static final String TAG = "e1";
    public static HomeTabPrefs instance;
    public static final String SP_NAME = "NineShowHomeTag";
    public final SPUtil preferences;
    public static boolean isRun = false;

    public HomeTabPrefs() {
        this.preferences = new SPUtil(AppContext.appContext, SP_NAME);
    }

    public static HomeTabPrefs getInstance() {
        if (instance == null) {
            instance = new HomeTabPrefs();
        }
        return instance;
    }

    /**
     * 存储首页自定义Tag信息
     */
    public void setHomeTabJson(String val) {
        // Null or empty JSON is ignored, so the previously stored value stays.
        if (TextUtils.isEmpty(val)) {
            return;
        }
        preferences.putString("home_tab_json", val);
    }

    /**
     * 获取首页自定义Tag信息
     */
    public String getHomeTabJson() {
        // The default from DepthGetJsonDataUtil.getJson is computed on every call, even when a
        // stored value exists, because Java evaluates the argument before getString runs.
        String localJson = preferences.getString("home_tab_json", DepthGetJsonDataUtil.getJson(AppContext.appContext, "home_tab_defult.json"));
        return localJson;
    }

    public String getString(String key) {
        // A missing key gives "".
        String localKey = preferences.getString(key, "");
        return localKey;
    }

    public void putString(String key, String value) {
        preferences.putString(key, value);
    }

    /**
     * 获取是否启动APP标记
     */
    public final boolean isAppRunTagged() {
        return preferences.getBoolean("app_run_tag", false);
    }

    /**
     * 设置启动APP标记值
     */
    public final void setAppRunTag(boolean val) {
        preferences.putBoolean("app_run_tag", val);
    }
}
