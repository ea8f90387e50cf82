/*
 * Serves as the process-wide application object. init runs a fixed sequence of setup steps, and
 * the rest of the class keeps global state that other code reads and writes through public static
 * fields. Two parallel records track open screens: a list of Activity objects in the order they
 * were added, and a deque of their simple class names with the newest at the front. addActivity,
 * removeActivity, killActivity, killActivitiesExcept and exitApplication update both. Static
 * helpers persist flags and an ignored version code in SharedPreferences, lazily build shared
 * upload and video proxy cache services, and scale bitmaps to a fixed dp height.
 */
package com.lorrarel.main.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.lorrarel.base.utils.NineShowFilePathManager;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.bean.ActivityNotification;
import com.lorrarel.main.bean.AnchorNotification;
import com.lorrarel.main.bean.NewUserPaySuccessBean;
import com.lorrarel.main.bean.SkinConfigBean;
import com.lorrarel.main.bean.SkinTabBean;
import com.lorrarel.main.common.AppStartup;
import com.lorrarel.main.common.net.HttpRequestHelper;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.DrawerClientManager;
import com.lorrarel.main.common.util.FileNameParser;
import com.lorrarel.main.common.util.FileUtils;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.UrlConstants;
import com.lorrarel.main.enums.ConfigurationNetType;
import com.lorrarel.main.login.LoginStateManager;
import com.lorrarel.main.receiver.SystemInfoReceivers;
import com.opensource.svgaplayer.SVGAParser;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.tencent.qcloud.tim.uikit.ContentTUIKit;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import session.AppContext;

import com.opensource.svgaplayer.utils.log.SVGALogger;

/**
 * 主Application
 *
 * 负责应用的全局初始化和管理，包括：
 * - 应用级配置管理
 * - Activity生命周期管理
 * - 用户状态管理
 * - 网络配置
 * - 缓存管理
 * - 系统广播接收器管理
 *
 * 该类作为应用的核心控制类，统一管理所有应用级别的资源和状态。
 */
public class NineShowApplication extends AppContext {

    /**
     * Key under which setFirstShowPayGiftTip stores its flag in the pay gift tip preferences file.
     */
    public static final String FIRST_KEY = "first";
    public static final String FIRST_SHOW_PAY_GIFT_TIP_PREF_NAME = "IS_FIRST_SHOW_PAY_GIFT_TIP";
    /** 应用首次使用标识 */
    public static final String FIRST_USED_PREF_NAME = "IS_FIRST_USED";
    /**
     * IGNORE_VERSION_CODE_NAME holds the same string and is used as the preferences file name, so
     * the file and the key inside it share one name.
     */
    public static final String IGNORE_VERSION_CODE_KEY = "ignoreVersionCode";
    public static final String IGNORE_VERSION_CODE_NAME = "ignoreVersionCode";
    public static final String IS_CHARGED_KEY = "isCharged";
    public static final String ONKEY_REGIST_CHANGE_PWD_KEY = "onkeyRegistChangePwd";
    public static final String USE_ONKEY_REGIST_KEY = "useOnkeyRegist";
    public static final int modeAlt = 1;
    public static final int modeDefault = 0;
    /**
     * modeZero is the mode passed to every getSharedPreferences call in this class; 0 equals
     * Context.MODE_PRIVATE, so these files are private to the app.
     */
    public static final int modeZero = 0;
    public static final int modeOne = 1;
    /**
     * Upper bound on how many files the video proxy cache keeps, passed to maxCacheFilesCount in
     * createProxyCacheServer.
     */
    public static final int PROXY_CACHE_FILE_COUNT = 20;

    /**
     * Subdirectory under svgaCacheDir where initCacheAndParsers installs the HTTP response cache.
     */
    public static final String HTTP_CACHE_DIR_NAME = "http";

    /** 日志标签 */
    public static final String TAG = "NineShowApplication";

    /**
     * Written when an ignored version is cleared and returned when none was ever saved, so
     * isIgnoredVersion then compares against 0.
     */
    public static final String DEFAULT_VERSION_CODE = "0";
    /**
     * 134217728 bytes is 128 × 1024 × 1024, a 128 MiB ceiling for the HTTP response cache.
     */
    public static final long HTTP_CACHE_SIZE_BYTES = 134217728L;

    // 上传配置
    public static final int UPLOAD_CONNECT_TIMEOUT_SECONDS = 10;
    public static final int UPLOAD_CHUNK_SIZE = 1024 * 512; // 0.5M
    public static final int UPLOAD_PUT_THRESHOLD = 1024 * 1024; // 1M
    /**
     * Timeouts are in seconds and, like the chunk size and put threshold above, are passed
     * unchanged to the upload Configuration builder in getUploadManager.
     */
    public static final int UPLOAD_RESPONSE_TIMEOUT_SECONDS = 60;
    /**
     * Compared with an activity's simple class name in addActivity; an activity whose simple name
     * matches is tracked in neither list.
     */
    public static final String TRANSPARENT_PUSH_ROUTING_ACTIVITY_NAME = "TransparentPushRoutingActivity";
    public int counter = 0;
    public boolean isActivityVisible = false;
    
    public static boolean isAppReady = false;
    public static boolean isPendingSync = false;
    public static boolean isNetworkReady = false;
    public static int retryCount = 0;
    public static boolean isAdShown = false;
    public static boolean isSkinEnabled = true;
    public static boolean isTaskDone = false;
    public static int skinVersion = 0;
    /** 单例实例 */
    public static NineShowApplication instance = new NineShowApplication();
    public static boolean isWarmupDone = false;
    
    /**
     * Assigned by initAccountManagement; volatile, so a write on one thread is visible to reads on
     * other threads.
     */
    public static volatile AccountManager accountManager;
    /**
     * Cleared together with anchorNotifications by clearNotifications.
     */
    public static List<ActivityNotification> activityNotifications = new ArrayList<>();
    public static List<AnchorNotification> anchorNotifications = new ArrayList<>();
    /** Activity栈管理 */
    public List<Activity> activityStack = new LinkedList<>();

    public static boolean isInitialized = false;

    /** 首次使用标识 */
    public static SharedPreferences firstUsedPrefs;
    /**
     * Loaded lazily by setFirstShowPayGiftTip from its own preferences file.
     */
    public static SharedPreferences payGiftTipPrefs;
    /** 渠道名称 */
    public static String channelName;
    public static SkinConfigBean skinConfig;
    public static List<SkinTabBean> skinTabs;
    /** 网络类型 */
    public static ConfigurationNetType netType = ConfigurationNetType.NONET;
    public static boolean isSplashDone = true;
    public static boolean isSkinLoaded = false;

    /** 忽略版本号 */
    public static SharedPreferences ignoreVersionPrefs;
    /**
     * Returns the live list rather than a copy, so callers see later setGiftDanmuIds updates, and
     * any change a caller makes affects every other reader.
     */
    public static List<Integer> getGiftDanmuIds() {
        return giftDanmuIds;
    }

    // 静态数据 - 用户相关
    public static LoginStateManager userManager = null;
    
    /**
     * Height in dp that displayBitmapFilter scales to; displayBitmapFilterWithHeight takes the
     * height as a parameter instead.
     */
    public static final int TARGET_HEIGHT_DP = 14;
    public static boolean isShowTips = true;
    public DrawerClientManager appConfig;
    /** Activity生命周期监听器 */
    public NSActivityLifecycleCallbacks lifecycleCallbacks;

    public static boolean isDebugBuild = false;
    /**
     * Filled in place by setGiftDanmuIds; this class never reassigns the reference itself.
     */
    public static List<Integer> giftDanmuIds = new ArrayList<>();             // 礼物弹幕ID列表
    public static boolean isBackgroundMode = false;
    public static HashMap<String, String> extraParams = new HashMap<>();
    /**
     * Each string key maps to a LinkedList of pay success entries; getUserMedalList recreates the
     * map if this field has been set to null.
     */
    public static HashMap<String, LinkedList<NewUserPaySuccessBean>> userMedalList = new HashMap<>();
    static {
        // Runs once when the class loads, before any instance exists, and lets AppCompat inflate
        // vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }
    // Activity相关字段
    public ArrayDeque<String> activityNameStack = new ArrayDeque<>();
    /**
     * Set by the listener attached in registerAppStatusListener: true on onForeground, false on
     * onBackground.
     */
    public static boolean appInForeground = false;
    public static long lastEventTime = -1;
    public static String aboutAppChannelUrl = UrlConstants.AboutAppChannelUrl;
    /** 客服URL */
    public static String customerServiceUrl = "https://www.webapp.example/mobileapp/mobile_customer/index";
    /** 贵族URL */
    public static String nobleUrl = "https://www.webapp.example/mActive/index.html#/noble";
    public static String anchorCenterUrl = "https://www.webapp.example/mActive/index.html#/anchorCenter/index";
    public static String anchorBillUrl = "https://www.webapp.example/mobileapp/mobile_load/anchorBill";
    public static int pendingCount = 0;
    public static boolean isSilent = false;
    public static boolean isGuideShown = true;

    public static String regionCode = "";
    public static String genderCondition;
    public static boolean isCheckingUpdate = false;
    public static String countryCode = "";
    public static String localeTag = "";
    /** 调试模式：设置页打开后，网络层记录完整报文并走系统代理 */
    public static boolean debugMode = false;
    /** 设备底部是否有导航栏及其高度，由DeviceInitTask写入 */
    public static boolean hasNavBar = false;
    public static int navBarHeight = 0;
    /** AppStartup.initExtensions 是否已执行 */
    public static boolean isExtensionsInitialized = false;
    /** 定位所得的省份/城市，由应用配置写入 */
    public static String lastEventData = "";
    public static String cityName = "";
    /** 用户在城市页选中的城市 */
    public static String selectedCityName = "";
    /** 动态列表视频是否开声 */
    public static boolean videoVolumeOn = false;
    public static boolean isNearbySvgaShown = false;
    public static boolean logoutFlag = false;
    /** 勋章弹窗正在显示 */
    public static boolean medalPopupShowing = false;
    /** 分享维护中时为1 */
    public static int shareMaintenance = 0;
    public static String shuMeiDeviceId = "";
    public static String verifyId;
    public static String videoUrl;
    public static String pushClientId;
    /** 主页是否在前台 */
    public static boolean isAppInForeground = false;
    public static boolean isJumpRoomDisabled = false;
    public static boolean restrictedMode = false;
    /** 隐私政策版本时间，由服务端配置更新 */
    public static long PRIVACY_POLICY_TIME = 0L;
    /** 友盟隐私授权结果是否已提交 */
    public static boolean policyGranted = false;
    public static String aboutUsUrl;
    public static String anchorOrderUrl;
    public static String oneArAnchorImg;
    public static String placeholder;
    /** 直播间公聊输入框提示语 */
    public static String publicChatHint;
    public static String currentBgImg;
    public static boolean liveRoomVisible = false;
    public static boolean mainTabCreated = false;
    public static boolean needRestart = false;
    public static boolean needRequestAudioPermission = true;
    public static boolean showTaskRewardTip = true;
    /** 送礼上跑道 */
    public static boolean upRunwayEnabled = false;
    /**
     * Built on demand by getProxyCacheServer. It stays null until then, and again after a failed
     * build, so the next call retries.
     */
    public HttpProxyCacheServer proxyCacheServer;
    /**
     * Set by initAppContext. initCacheAndParsers places the HTTP response cache in a subdirectory
     * of it, so initAppContext must run first.
     */
    public String svgaCacheDir;

    public boolean isFloatWindowPause = false;

    public boolean isFloatWindowNotifyPause = false;
    public boolean isFloatWindowShowing = false;

    public boolean isServiceReady = false;

    /** 礼物资源下载提示：勾选“记住”后不再提示，及记住的选择 */
    public boolean giftResPromptRemembered = false;
    public boolean giftResConfirmSend = false;
    public boolean unlimitedGiftResDownload = false;
    public boolean isGiftPlaying = false;
    public boolean isGiftLoaded = false;

    /**
     * 是否已在一键注册后修改密码
     *
     * @return 保存的状态，默认false
     */
    public static boolean isOnkeyRegistChangePwd() {
        // Every flag helper here opens the IS_FIRST_USED file on first use and caches it in
        // firstUsedPrefs, so whichever helper runs first loads it. AppContext.appContext must
        // already be set by initAppContext, or this call throws NullPointerException.
        if (firstUsedPrefs == null) {
            firstUsedPrefs = AppContext.appContext.getSharedPreferences(FIRST_USED_PREF_NAME, modeZero);
        }
        // Returns false when the key has never been written.
        return firstUsedPrefs.getBoolean(ONKEY_REGIST_CHANGE_PWD_KEY, false);
    }

    /**
     * 是否已充值
     *
     * @return 保存的状态，默认false
     */
    public static boolean isCharged() {
        if (firstUsedPrefs == null) {
            firstUsedPrefs = AppContext.appContext.getSharedPreferences(FIRST_USED_PREF_NAME, modeZero);
        }
        // Reads the flag written by setCharged; false if it was never set.
        return firstUsedPrefs.getBoolean(IS_CHARGED_KEY, false);
    }

    /**
     * 判断指定版本号是否为已忽略的版本号
     *
     * @param versionCode 要判断的版本号
     * @return true表示该版本已被忽略
     */
    public static boolean isIgnoredVersion(String versionCode) {
        // Uses a separate preferences file that holds only the ignored version code.
        if (ignoreVersionPrefs == null) {
            ignoreVersionPrefs = AppContext.appContext.getSharedPreferences(IGNORE_VERSION_CODE_NAME, modeZero);
        }
        String ignoredCode = ignoreVersionPrefs.getString(IGNORE_VERSION_CODE_KEY, DEFAULT_VERSION_CODE);
        // Compares as integers, so formatting differences disappear: a stored "125" and a
        // versionCode of "0125" both parse to 125 and give true. The default "0" matches only a
        // versionCode of 0. A non-numeric versionCode or stored value makes Integer.parseInt throw
        // NumberFormatException, which is not caught here.
        return Integer.parseInt(versionCode) == Integer.parseInt(ignoredCode);
    }

    /**
     * 是否使用一键注册
     *
     * @return 保存的状态，默认false
     */
    public static boolean isUseOnkeyRegist() {
        if (firstUsedPrefs == null) {
            firstUsedPrefs = AppContext.appContext.getSharedPreferences(FIRST_USED_PREF_NAME, modeZero);
        }
        // Reads the flag saved by setUseOnkeyRegist; false if it was never set.
        return firstUsedPrefs.getBoolean(USE_ONKEY_REGIST_KEY, false);
    }

    /**
     * 保存充值状态
     *
     * @param charged 是否已充值
     */
    public static void setCharged(boolean charged) {
        if (firstUsedPrefs == null) {
            firstUsedPrefs = AppContext.appContext.getSharedPreferences(FIRST_USED_PREF_NAME, modeZero);
        }
        // commit writes synchronously on the calling thread, so the value is on disk when this
        // method returns; its boolean result is discarded.
        SharedPreferences.Editor editor = firstUsedPrefs.edit();
        editor.putBoolean(IS_CHARGED_KEY, charged);
        editor.commit();
    }

    /**
     * 保存是否首次显示充值礼物提示
     *
     * @param first 是否首次显示
     */
    public static void setFirstShowPayGiftTip(boolean first) {
        // Opens its own preferences file, separate from IS_FIRST_USED, named by
        // FIRST_SHOW_PAY_GIFT_TIP_PREF_NAME.
        if (payGiftTipPrefs == null) {
            payGiftTipPrefs = AppContext.appContext.getSharedPreferences(FIRST_SHOW_PAY_GIFT_TIP_PREF_NAME, modeZero);
        }
        SharedPreferences.Editor editor = payGiftTipPrefs.edit();
        editor.putBoolean(FIRST_KEY, first);
        editor.commit();
    }

    /**
     * 设置忽略版本号
     * 将忽略的版本号保存到SharedPreferences中
     *
     * @param ignored true表示忽略版本更新，false表示不忽略
     * @param versionCode 要忽略的版本号
     */
    public static void setIgnoreVersionCode(boolean ignored, String versionCode) {
        if (ignoreVersionPrefs == null) {
            ignoreVersionPrefs = AppContext.appContext.getSharedPreferences(IGNORE_VERSION_CODE_NAME, modeZero);
        }
        
        SharedPreferences.Editor editor;
        // Clearing does not remove the key. It writes DEFAULT_VERSION_CODE, which isIgnoredVersion
        // then treats as version 0.
        if (ignored) {
            editor = ignoreVersionPrefs.edit();
            // versionCode is stored as given. A non-numeric value is accepted here but makes the
            // next isIgnoredVersion call throw.
            editor.putString(IGNORE_VERSION_CODE_KEY, versionCode);
            editor.commit();
        } else {
            editor = ignoreVersionPrefs.edit();
            editor.putString(IGNORE_VERSION_CODE_KEY, DEFAULT_VERSION_CODE);
            editor.commit();
        }
    }

    /**
     * 设置一键注册后修改密码标识
     * 将状态保存到SharedPreferences中
     *
     * @param useOnkeyRegistChangePwd 是否已修改密码
     */
    public static void setOnkeyRegistChangePwd(boolean useOnkeyRegistChangePwd) {
        if (firstUsedPrefs == null) {
            firstUsedPrefs = AppContext.appContext.getSharedPreferences(FIRST_USED_PREF_NAME, modeZero);
        }
        // Same synchronous commit as setCharged, in the same IS_FIRST_USED file.
        SharedPreferences.Editor editor = firstUsedPrefs.edit();
        editor.putBoolean(ONKEY_REGIST_CHANGE_PWD_KEY, useOnkeyRegistChangePwd);
        editor.commit();
    }

    /**
     * 设置是否使用一键注册
     *
     * @param useOnkeyRegist 是否使用一键注册
     */
    public static void setUseOnkeyRegist(boolean useOnkeyRegist) {
        if (firstUsedPrefs == null) {
            firstUsedPrefs = AppContext.appContext.getSharedPreferences(FIRST_USED_PREF_NAME, modeZero);
        }
        SharedPreferences.Editor editor = firstUsedPrefs.edit();
        editor.putBoolean(USE_ONKEY_REGIST_KEY, useOnkeyRegist);
        editor.commit();
    }

    /**
     * 清除所有通知数据
     */
    public static void clearNotifications() {
        // Both shared lists are cleared in place, so any code holding these list references sees
        // them empty.
        anchorNotifications.clear();
        activityNotifications.clear();
    }

    /**
     * 将bitmap等比缩放成高度固定为 TARGET_HEIGHT_DP 的bitmap
     *
     * @param context 上下文
     * @param bitmap 源bitmap
     * @return 缩放后的bitmap，失败时返回null
     */
    public static Bitmap displayBitmapFilter(Context context, Bitmap bitmap) {
        // Checks run in this order: null context, then a null or recycled bitmap, then a zero
        // source height, then a non-positive target height. Each failure logs and returns null
        // rather than throwing.
        if (context == null) {
            LogUtil.logError("displayBitmapFilter", "Context cannot be null");
            return null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if (height == 0) {
                    LogUtil.logError("displayBitmapFilter", "Source bitmap height is 0");
                    return null;
                }
                // dip2px converts the dp height to pixels; if it yields 43 px, for example, the
                // next step raises it to 44.
                int targetHeight = DensityUtil.dip2px(context, TARGET_HEIGHT_DP);
                // 保证目标高度为偶数
                if (targetHeight % 2 != 0) {
                    targetHeight++;
                }
                if (targetHeight <= 0) {
                    LogUtil.logError("displayBitmapFilter", "Invalid target height: " + targetHeight);
                    return null;
                }
                // Width keeps the source aspect ratio: a 200×100 source with a 44 px target
                // becomes round(44 × 2.0) = 88 wide by 44 high. A very tall, narrow source such as
                // 1×1000 rounds the width to round(0.044) = 0, and createScaledBitmap then throws
                // IllegalArgumentException, which is caught below.
                return Bitmap.createScaledBitmap(bitmap, Math.round(targetHeight * ((float) width / height)), targetHeight, true);
            } catch (IllegalArgumentException e) {
                LogUtil.logError("displayBitmapFilter", "Scaling failed: " + e.getMessage());
                return null;
            } catch (OutOfMemoryError e) {
                LogUtil.logError("displayBitmapFilter", "OOM during scaling: " + e.getMessage());
                // After an OutOfMemoryError the method requests a garbage collection and returns
                // null instead of retrying.
                System.gc();
                return null;
            }
        }
        // Reached only when the bitmap is null or recycled, and logged at debug level rather than
        // as an error.
        LogUtil.logDebugWithTag("displayBitmapFilter", "Source bitmap is null or recycled");
        return null;
    }

    /**
     * 将bitmap等比缩放成指定高度（dp）的bitmap
     *
     * @param context 上下文
     * @param bitmap 源bitmap
     * @param heightDp 目标高度（dp）
     * @return 缩放后的bitmap，失败时返回null
     */
    public static Bitmap displayBitmapFilterWithHeight(Context context, Bitmap bitmap, int heightDp) {
        // Same steps as displayBitmapFilter, except the target height comes from heightDp; the log
        // messages still use the displayBitmapFilter tag.
        if (context == null) {
            LogUtil.logError("displayBitmapFilter", "Context cannot be null");
            return null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if (height == 0) {
                    LogUtil.logError("displayBitmapFilter", "Source bitmap height is 0");
                    return null;
                }
                int targetHeight = DensityUtil.dip2px(context, heightDp);
                // 保证目标高度为偶数
                if (targetHeight % 2 != 0) {
                    targetHeight++;
                }
                // Any non-positive pixel height from dip2px ends here with null, before
                // createScaledBitmap could reject it.
                if (targetHeight <= 0) {
                    LogUtil.logError("displayBitmapFilter", "Invalid target height: " + targetHeight);
                    return null;
                }
                return Bitmap.createScaledBitmap(bitmap, Math.round(targetHeight * ((float) width / height)), targetHeight, true);
            } catch (IllegalArgumentException e) {
                LogUtil.logError("displayBitmapFilter", "Scaling failed: " + e.getMessage());
                return null;
            } catch (OutOfMemoryError e) {
                LogUtil.logError("displayBitmapFilter", "OOM during scaling: " + e.getMessage());
                System.gc();
                return null;
            }
        }
        LogUtil.logDebugWithTag("displayBitmapFilter", "Source bitmap is null or recycled");
        return null;
    }
    
    /**
     * 设置专属礼物弹幕ID列表
     * 用于控制哪些礼物可以显示为专属礼物弹幕
     *
     * @param validGiftIds 有效的礼物ID列表
     */
    public static void setGiftDanmuIds(List<Integer> validGiftIds) {
        try {
            // A null argument leaves the existing list unchanged rather than emptying it.
            if (validGiftIds != null) {
                // Replaces the contents in place instead of assigning a new list, so the reference
                // handed out by getGiftDanmuIds stays current.
                giftDanmuIds.clear();
                giftDanmuIds.addAll(validGiftIds);
                LogUtil.logDebugWithTag(TAG, "Gift danmu ID list updated, size: " + validGiftIds.size());
            } else {
                LogUtil.logInfo(TAG, "Cannot set null gift danmu ID list");
            }
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to set gift danmu ID list", e);
        }
    }

    public static String getSecondFloorBackUrl() {
        // Each second floor getter delegates to the AppPrefs singleton and turns any exception
        // into an empty string, so a failed read looks like an empty URL to callers.
        try {
            return com.lorrarel.main.common.AppPrefs.getInstance().getSecondFloorBackBgUrl();
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to get second floor back background URL", e);
            return "";
        }
    }

    public static String getSecondFloorBackgroundUrl() {
        try {
            return com.lorrarel.main.common.AppPrefs.getInstance().getSecondFloorBgUrl();
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to get second floor background URL", e);
            return "";
        }
    }

    public static String getSecondFloorLoadingUrl() {
        try {
            return com.lorrarel.main.common.AppPrefs.getInstance().getSecondFloorLoadingUrl();
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to get second floor loading URL", e);
            return "";
        }
    }

    public static String getSecondFloorUrl() {
        try {
            return com.lorrarel.main.common.AppPrefs.getInstance().getSecondFloorUrl();
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to get second floor URL", e);
            return "";
        }
    }

    /**
     * 获取用户勋章列表
     * 如果列表不存在则创建新实例
     *
     * @return 用户勋章列表
     */
    public static HashMap<String, LinkedList<NewUserPaySuccessBean>> getUserMedalList() {
        try {
            // The field starts out non-null, so this branch runs only if other code has set it to
            // null.
            if (userMedalList == null) {
                userMedalList = new HashMap<>();
                LogUtil.logDebugWithTag(TAG, "Initialized user medal list");
            }
            return userMedalList;
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to get user medal list", e);
            // On failure returns a fresh map that is not stored in the field, so entries a caller
            // adds to it are lost.
            return new HashMap<>();
        }
    }
    
    /**
     * 获取应用的单例实例
     * 如果实例不存在则创建新实例
     *
     * @return NineShowApplication实例
     */
    public static NineShowApplication getInstance() {
        // The field is already filled when the class loads, so this branch runs only if instance
        // has been set to null.
        if (instance == null) {
            instance = new NineShowApplication();
        }
        return instance;
    }
    
    /**
     * 获取用户管理器
     * 如果用户管理器不存在则创建新实例
     *
     * @return LoginStateManager实例
     */
    public static LoginStateManager getUserManager() {
        // initAccountManagement always assigns a fresh LoginStateManager, replacing any one
        // created earlier through this getter.
        if (userManager == null) {
            userManager = new LoginStateManager();
        }
        return userManager;
    }
    
    /**
     * 获取HTTP代理缓存服务器
     * 如果代理缓存服务器不存在则创建新实例
     *
     * @return HttpProxyCacheServer实例
     */
    public static HttpProxyCacheServer getProxyCacheServer() {
        // Reads and writes the field on the getInstance singleton, so every caller shares one
        // proxy server.
        NineShowApplication app = getInstance();
        HttpProxyCacheServer proxy = app.proxyCacheServer;
        if (proxy == null) {
            // createProxyCacheServer returns null on failure; that null is stored and returned,
            // and the next call tries to build the server again.
            app.proxyCacheServer = proxy = app.createProxyCacheServer();
        }
        return proxy;
    }
    
    /**
     * 获取上传管理器
     * 如果上传管理器不存在则创建新实例
     *
     * @return UploadManager实例
     */
    public static UploadManager getUploadManager() {
        // Built on the first call and reused afterwards; every setting below comes from a fixed
        // constant.
        if (uploadManager == null) {
            // Chunk size is 512 KiB and the put threshold is 1 MiB. The timeouts are 10 seconds to
            // connect and 60 seconds for a response. Uploads use HTTPS against FixedZone.zone2.
            Configuration config = new Configuration.Builder()
                    .chunkSize(UPLOAD_CHUNK_SIZE)
                    .putThreshhold(UPLOAD_PUT_THRESHOLD)
                    .connectTimeout(UPLOAD_CONNECT_TIMEOUT_SECONDS)
                    .responseTimeout(UPLOAD_RESPONSE_TIMEOUT_SECONDS)
                    .useHttps(true)
                    .zone(FixedZone.zone2)
                    .build();
            uploadManager = new UploadManager(config);
        }
        return uploadManager;
    }

    /**
     * Created lazily by getUploadManager; null until the first call.
     */
    public static UploadManager uploadManager;

    public static String DownLoadUrl = "";
    public static String VERSION_CODE = "";
    
    /**
     * 初始化核心服务
     * 负责初始化应用的核心功能模块
     *
     * @param application 应用Application实例
     */
    public final void initCoreServices(Application application) {
        // Hands the application to ContentTUIKit before the HTTP client is touched; the handler
        // returned by getMainHandler is discarded. An exception in either call is logged and does
        // not stop init.
        try {
            // 初始化TIM框架
            ContentTUIKit.setsAppContext(application);
            
            // 初始化HTTP客户端
            HttpClient.getInstance().getMainHandler();
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to initialize core services", e);
        }
    }
    
    /**
     * LeakCanary初始化已跳过，仅记录日志
     */
    public void initLeakCanary() {
        try {
            LogUtil.logDebugWithTag(TAG, "LeakCanary initialization skipped (commented out)");
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to initialize LeakCanary", e);
        }
    }
    
    /**
     * 初始化Activity生命周期管理
     * 注册生命周期监听器和应用状态监听
     *
     * @param application 应用Application实例
     */
    public final void initLifecycleCallbacks(Application application) {
        // The callbacks object must exist before registerAppStatusListener runs, because that
        // method does nothing when lifecycleCallbacks is null.
        try {
            // 初始化Activity生命周期监听器
            lifecycleCallbacks = new NSActivityLifecycleCallbacks();
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            
            // 设置应用状态监听器
            registerAppStatusListener();
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to initialize lifecycle management", e);
        }
    }

    /**
     * 初始化网络配置
     * 设置渠道名称和网络类型
     */
    public final void initNetworkConfig() {
        // If getCid throws, netType is never read and keeps its default of NONET.
        try {
            channelName = com.lorrarel.main.common.AppPreferences.getInstance().getCid();
            netType = HttpRequestHelper.getCurrentNetType();
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to initialize network configuration", e);
        }
    }

    /**
     * 初始化系统服务
     * 包括LeakCanary和广播接收器
     */
    public final void initSystemServices() {
        try {
            initLeakCanary();
            
            // 注册系统广播接收器
            registerSystemReceivers();
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to initialize system services", e);
        }
    }


    /**
     * 获取悬浮窗通知暂停状态
     *
     * @return 通知暂停状态
     */
    public boolean isFloatWindowNotifyPause() {
        return this.isFloatWindowNotifyPause;
    }

    public boolean isFloatWindowPause() {
        return this.isFloatWindowPause;
    }

    /**
     * 设置悬浮窗通知暂停状态
     * 用于控制悬浮窗通知是否处于暂停状态
     *
     * @param notifyPause 暂停状态
     */
    public void setFloatWindowNotifyPause(boolean notifyPause) {
        this.isFloatWindowNotifyPause = notifyPause;
        LogUtil.logDebugWithTag(TAG, "Float window notify pause status changed to: " + notifyPause);
    }

    /**
     * 设置悬浮窗暂停状态
     * 用于控制悬浮窗是否处于暂停状态
     *
     * @param pause 暂停状态
     */
    public void setFloatWindowPause(boolean pause) {
        this.isFloatWindowPause = pause;
        LogUtil.logDebugWithTag(TAG, "Float window pause status changed to: " + pause);
    }

    public boolean isFloatWindowShowing() {
        return this.isFloatWindowShowing;
    }

    /**
     * 设置悬浮窗显示状态
     * 用于控制悬浮窗是否显示
     *
     * @param showing 显示状态
     */
    public void setFloatWindowShowing(boolean showing) {
        this.isFloatWindowShowing = showing;
        LogUtil.logDebugWithTag(TAG, "Float window showing status changed to: " + showing);
    }

    /**
     * 终止指定类型的Activity
     *
     * @param cls 要终止的Activity类型
     */
    public void killActivity(Class<?> cls) {
        // activityStack is created at construction and never reassigned in this class, so this
        // guard and the null class guard only log and return.
        if (activityStack == null) {
            LogUtil.logInfo(TAG, "Activity list is null, cannot kill activity");
            return;
        }

        if (cls == null) {
            LogUtil.logInfo(TAG, "Cannot kill activity: class is null");
            return;
        }

        try {
            int count = 0;
            String className = cls.getSimpleName();

            // Uses the iterator's own remove, so entries can be dropped mid-loop without a
            // ConcurrentModificationException.
            for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
                Activity activity = iterator.next();

                // Matches the exact class only, so subclasses of cls are left alone; null entries
                // are skipped and stay in the list.
                if (activity != null && activity.getClass().equals(cls)) {
                    iterator.remove();
                    // ArrayDeque.remove(Object) drops the first, and so most recently added,
                    // occurrence of that simple name, which may belong to another instance of the
                    // same class.
                    activityNameStack.remove(activity.getClass().getSimpleName());

                    // Activities that are already finishing are still removed and counted, but
                    // finish is not called on them again.
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                    count++;
                }
            }

            LogUtil.logDebugWithTag(TAG, "Killed " + count + " activities of type: " + className);
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to kill activity of type: " + cls.getSimpleName(), e);
        }
    }

    /**
     * 终止除指定类型外的所有Activity
     *
     * @param cls 要保留的Activity类型
     */
    public void killActivitiesExcept(Class<?> cls) {
        if (activityStack == null) {
            LogUtil.logInfo(TAG, "Activity list is null, cannot kill activities");
            return;
        }

        if (cls == null) {
            LogUtil.logInfo(TAG, "Cannot kill activities: exception class is null");
            return;
        }

        try {
            int count = 0;
            String className = cls.getSimpleName();

            for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
                Activity activity = iterator.next();

                // The inverse of killActivity: every non-null activity whose exact class differs
                // from cls is removed and finished, so subclasses of cls are closed too.
                if (activity != null && !activity.getClass().equals(cls)) {
                    iterator.remove();
                    activityNameStack.remove(activity.getClass().getSimpleName());

                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                    count++;
                }
            }

            LogUtil.logDebugWithTag(TAG, "Killed " + count + " activities except: " + className);
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to kill activities except: " + cls.getSimpleName(), e);
        }
    }

    /**
     * 创建HTTP代理缓存服务器
     *
     * @return HttpProxyCacheServer实例，失败时返回null
     */
    public final HttpProxyCacheServer createProxyCacheServer() {
        try {
            // Limits the cache to PROXY_CACHE_FILE_COUNT files in the directory from
            // FileUtils.getVideoCacheDir, with FileNameParser naming each cached file. Any
            // exception becomes a null result.
            return new HttpProxyCacheServer.Builder(AppContext.appContext)
                    .maxCacheFilesCount(PROXY_CACHE_FILE_COUNT)
                    .cacheDirectory(FileUtils.getVideoCacheDir())
                    .fileNameGenerator(new FileNameParser())
                    .build();
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to create HTTP proxy cache server", e);
            return null;
        }
    }
    
    /**
     * 注册应用状态监听器
     * 监听应用前后台切换事件
     */
    public final void registerAppStatusListener() {
        // If lifecycleCallbacks is null, no listener is set and appInForeground keeps whatever
        // value it already has.
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.setOnAppStatusListener(new NSActivityLifecycleCallbacks.AppStatusListener() {
                @Override
                public void onForeground() {
                    NineShowApplication.appInForeground = true;
                }
                
                @Override
                public void onBackground() {
                    NineShowApplication.appInForeground = false;
                }
            });
        }
    }
    
    /**
     * 注册系统广播接收器
     * 监听 action_notify_living_pause 广播
     */
    public void registerSystemReceivers() {
        // Needs initAppContext to have set appContext; init calls this method only after that
        // step.
        if (AppContext.appContext == null) {
            LogUtil.logInfo(TAG, "Cannot register system receivers: application context is null");
            return;
        }

        try {
            // Each call registers a new receiver instance for the single action added below.
            SystemInfoReceivers systemInfoReceiver = new SystemInfoReceivers();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_notify_living_pause");

            // The three-argument registerReceiver with a flags parameter exists from API 26 on;
            // RECEIVER_EXPORTED lets broadcasts sent from other apps reach the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0及以上版本，使用导出标志注册广播接收器
                AppContext.appContext.registerReceiver(systemInfoReceiver, filter, Context.RECEIVER_EXPORTED);
                LogUtil.logDebugWithTag(TAG, "System receivers registered with RECEIVER_EXPORTED flag");
            } else {
                // 低版本Android系统，使用传统方式注册广播接收器
                AppContext.appContext.registerReceiver(systemInfoReceiver, filter);
                LogUtil.logDebugWithTag(TAG, "System receivers registered for legacy Android version");
            }
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to register system receivers", e);
        }
    }
    
    /**
     * 从Activity栈中移除指定Activity
     *
     * @param activity 要移除的Activity
     */
    public void removeActivity(Activity activity) {
        if (activityStack == null) {
            LogUtil.logInfo(TAG, "Activity list is null, cannot remove activity");
            return;
        }

        if (activity == null) {
            LogUtil.logInfo(TAG, "Cannot remove null activity");
            return;
        }

        try {
            String activityName = activity.getClass().getSimpleName();
            boolean removed = activityStack.remove(activity);
            // The name is removed even when the activity was not in the list, taking out the
            // newest entry with that simple name.
            activityNameStack.remove(activityName);
            
            if (removed) {
                LogUtil.logDebugWithTag(TAG, "Removed activity: " + activityName + 
                                           ", remaining count: " + activityStack.size());
            } else {
                LogUtil.logDebugWithTag(TAG, "Activity not found in list: " + activityName);
            }
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to remove activity", e);
        }
    }

    /**
     * 初始化应用管理器
     * 包括账户管理和用户管理
     */
    public final void initAccountManagement() {
        try {
            // Runs before initNetworkConfig and super.init, so the account and login managers
            // exist by the time the parent's init runs.
            accountManager = AccountManager.getInstance();
            userManager = new LoginStateManager();
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to initialize account and user management", e);
        }
    }

    @Override
    public void init(Application application) {
        // Steps run in this order because later ones read what earlier ones set. initAppContext
        // fills appContext and svgaCacheDir, which registerSystemReceivers and initCacheAndParsers
        // use. initLifecycleCallbacks creates the callbacks before it attaches the status
        // listener. Most steps catch their own exceptions, so a failure is logged and the next
        // step still runs. initAppContext has no handler, so a failure there skips every later
        // step.
        try {
            // 初始化应用上下文
            initAppContext(application);
            
            // 初始化核心服务
            initCoreServices(application);
            
            // 初始化应用管理器
            initAccountManagement();
            
            // 初始化网络配置
            initNetworkConfig();
            
            // 调用父类初始化
            super.init(application);
            
            // 初始化系统服务
            initSystemServices();
            
            // 初始化生命周期管理
            initLifecycleCallbacks(application);
            
            // 初始化缓存和解析器
            initCacheAndParsers();
            
            // 初始化云配置
            initCloudConfig();
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Application initialization failed", e);
        }
    }
    
    /**
     * 处理退出消息
     * 关闭所有Activity但保留主标签页
     */
    public void performMessageExit() {
        // Unlike killActivitiesExcept, this keeps MainTabActivity and its subclasses, since it
        // tests with instanceof. It only calls finish and leaves activityStack and
        // activityNameStack unchanged.
        if (activityStack == null) {
            LogUtil.logInfo(TAG, "Activity list is null, cannot perform message exit");
            return;
        }
        
        try {
            int count = 0;
            // 关闭所有Activity，除了 MainTabActivity
            for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
                Activity activity = iterator.next();
                // Activities that are already finishing are neither finished again nor counted.
                if (activity != null && !activity.isFinishing() && !(activity instanceof MainTabActivity)) {
                    activity.finish();
                    count++;
                }
            }
            LogUtil.logDebugWithTag(TAG, "Message exit completed, closed " + count + " activities");
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Error during message exit", e);
        }
    }
    
    /**
     * 添加Activity到栈中
     *
     * @param activity 要添加的Activity
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            LogUtil.logInfo(TAG, "Activity list is not initialized");
            return;
        }

        if (activity == null) {
            LogUtil.logInfo(TAG, "Cannot add null activity");
            return;
        }

        try {
            String activityName = activity.getClass().getSimpleName();
            
            // 跳过透明推送路由Activity
            if (TextUtils.equals(activityName, TRANSPARENT_PUSH_ROUTING_ACTIVITY_NAME)) {
                LogUtil.logDebugWithTag(TAG, "Skipping transparent push routing activity");
                return;
            }
            
            // 添加到名称栈使用addFirst保持栈结构
            activityNameStack.addFirst(activityName);
            
            // contains uses Activity.equals, which is identity. The list is ordered oldest first,
            // the reverse of activityNameStack.
            if (!activityStack.contains(activity)) {
                activityStack.add(activity);
                LogUtil.logDebugWithTag(TAG, "Added activity: " + activityName + 
                                           ", total count: " + activityStack.size());
            } else {
                LogUtil.logDebugWithTag(TAG, "Activity already exists: " + activityName);
            }
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to add activity", e);
        }
    }

    /**
     * 退出应用程序
     * 关闭所有Activity并清理应用状态
     */
    public void exitApplication() {
        if (activityStack == null) {
            LogUtil.logInfo(TAG, "Activity list is null, cannot exit properly");
            return;
        }
        
        try {
            LogUtil.logDebugWithTag(TAG, "Exiting application, finishing " + activityStack.size() + " activities");
            
            // 关闭所有Activity
            for (Activity activity : activityStack) {
                // Activities that are already finishing are skipped.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
            // Both records are emptied before System.exit(0) ends the process. The catch below
            // also calls System.exit(0), so the process ends even if finishing an activity throws.
            activityStack.clear();
            activityNameStack.clear();
            
            // 终止应用进程
            System.exit(0);
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Error during application exit", e);
            // 强制退出
            System.exit(0);
        }
    }

    public String getAppId() {
        // 如果deviceId为空，重新加载
        if (TextUtils.isEmpty(deviceId)) {
            // deviceId is inherited from AppContext. After loadChannel the method returns whatever
            // deviceId then holds, which can still be empty.
            AppStartup.loadChannel();
        }
        return deviceId;
    }
    
    /**
     * 初始化应用上下文
     * 设置应用的核心上下文信息
     *
     * @param application 应用Application实例
     */
    public final void initAppContext(Application application) {
        // Sets the static context fields on AppContext that the preference helpers and
        // registerSystemReceivers read, so this must run before any of them.
        appContext = application.getApplicationContext();
        AppContext.application = application;

        // 获取文件路径管理器实例
        NineShowFilePathManager filePathManager = NineShowFilePathManager.Companion.getInstanceLazy();

        // 获取SVGA缓存目录路径
        svgaCacheDir = filePathManager.resolvePath(".svga/");
    }
    
    /**
     * 初始化缓存和解析器
     */
    public final void initCacheAndParsers() {
        // HttpResponseCache.install makes this the process-wide default cache for
        // HttpURLConnection, stored under svgaCacheDir/http and capped at HTTP_CACHE_SIZE_BYTES.
        // Only IOException is caught here; any other exception propagates to init's handler and
        // skips initCloudConfig.
        try {
            // 安装HTTP响应缓存
            HttpResponseCache.install(new File(svgaCacheDir, HTTP_CACHE_DIR_NAME), HTTP_CACHE_SIZE_BYTES);
            // 初始化SVGA解析器
            SVGAParser.Companion.shareParser().init(appContext);
            // 关闭SVGA日志
            SVGALogger.INSTANCE.setLogEnabled(false);
        } catch (IOException e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to initialize cache and parsers", e);
        }
    }
    
    /**
     * 初始化云配置
     */
    public final void initCloudConfig() {
        try {
            // The 7.x upload SDK has no global switch for its DNS prefetch, so there is nothing to
            // turn off here.
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to initialize cloud configuration", e);
        }
    }
}
