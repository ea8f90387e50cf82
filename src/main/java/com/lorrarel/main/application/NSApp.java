/*
 * Sets up process-wide state when the application starts, in two stages. attachBaseContext
 * installs MultiDex, calls CrashReporter.init and registers a crash handler that logs each caught
 * failure and posts it to CrashReport with a fixed prefix. onCreate then initializes MMKV, fills
 * the static AppContext fields, registers a router interceptor, prepares file paths and
 * per-process WebView data directories, updates new-user flags, and runs further setup only when
 * privacy consent is stored. onConfigurationChanged keeps AppContext.configuration current, pins
 * the font scale to 1.0, and notifies a floating window and EventBus listeners. Most steps catch
 * and log their own exceptions, so one failing step does not stop the next.
 */
package com.lorrarel.main.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.lorrarel.base.utils.NineShowFilePathManager;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.AppStartup;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ForegroundActivityManager;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.SPUtil;
import com.lorrarel.main.common.util.manager.SdkRouter;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.tencent.shadow.sample.introduce_shadow_lib.InitApplication;
import com.therouter.TheRouter;

import agora.push.AgoraPushServiceProvider;

import java.io.File;
import java.io.IOException;

import events.EventBus;

import floatwindow.BaseFloatWindow;
import floatwindow.FloatManager;

import oaid.CrashReporter;


import plugin.CrashHook;
import plugin.ExceptionHandler;

import session.AppContext;
import org.jetbrains.annotations.Nullable;

/**
 * 应用程序类
 *
 * 作为应用程序的入口点，负责初始化全局配置、第三方SDK以及应用级资源
 */
public class NSApp extends Application {

    // 配置相关常量
    private static final String TAG = "NSApp";
    /**
     * Name of the preferences file that configureVivoPushRegister writes to through SPUtil.
     */
    private static final String APP_CONFIG_SP = "app_config";
    private static final String IS_NEW_USER_KEY = "is_new_user";
    /**
     * Key stored as false in APP_CONFIG_SP each time initSdk runs.
     */
    private static final String VIVO_PUSH_REGISTER_KEY = "vivo_push_register";

    // 字体缩放相关常量
    private static final float FONT_SCALE_NORMAL = 1.0f;

    // 异常处理相关常量
    private static final String EXCEPTION_HANDLER_TAG = "Exceptionhandler";
    /**
     * Prepended to the text of each exception that handleCrashException reposts, so reports from
     * the crash handler stand apart from other caught exceptions in CrashReport.
     */
    private static final String DEFENSE_CRASH_PREFIX = "DefenseCrash-Exception:";

    // 日志文件相关常量
    private static final String LOG_FILE_NAME = "client.log";
    private static final String LOG_DIR_NAME = "log";
    /**
     * These are standard logcat options: -f writes to the path appended after the trailing space,
     * -r rotates once the file reaches 5120 KB, and -n keeps up to 5 rotated files. Output is
     * therefore capped at about 30 MB across the current and rotated files.
     */
    private static final String LOGCAT_PARAMS = "logcat -n 5 -r 5120 -f ";

    /**
     * 初始化应用上下文
     */
    private void initApplicationContext() {
        try {
            // Both the Application object and its application context go into static AppContext
            // fields. configureVivoPushRegister reads AppContext.appContext later in onCreate, so
            // this must run before initSdkIfPrivacyAgreed.
            AppContext.application = this;
            AppContext.appContext = getApplicationContext();
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to initialize application context: " + e.getMessage(), e);
        }
    }

    /**
     * 初始化文件路径管理器
     */
    private void initFilePathManager() {
        try {
            // Gives the lazily created singleton this Application so it can resolve its base paths
            // from it.
            NineShowFilePathManager.Companion.getInstanceLazy().initBasePath(this);
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to initialize file path manager: " + e.getMessage(), e);
        }
    }

    /**
     * 配置WebView多进程支持
     */
    private void configureWebViewMultiProcess() {
        try {
            // Since API 28, one WebView data directory cannot be shared by several processes of an
            // app, and the suffix must be set before the first WebView in the process is created.
            // Application.getProcessName() also only exists from API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = android.app.Application.getProcessName();
                // The main process is named after the package and keeps the default directory. A
                // secondary process such as "com.example:remote" gets its full process name as
                // suffix.
                if (processName != null && !getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to configure WebView multi-process: " + e.getMessage(), e);
        }
    }

    /**
     * 判断是否为新用户，并同步更新版本标识
     */
    private void judgeIsNewUser() {
        try {
            boolean isNewUserCheck = AppPrefs.getInstance().isNewUserCheck();
            String userVersion = AppPrefs.getInstance().getNewUserVersion();
            // Version marker compared against the stored one; changing this string makes the next
            // launch of users whose flag is still set count as returning.
            String currentVersion = "2.0.0";

            // First detection needs both the flag false and no stored version. Otherwise, with the
            // flag true and "1.9.0" stored, the flag is cleared; with "2.0.0" stored, or the flag
            // already false, nothing changes. The else branch also clears the device info cache,
            // so it is cleared on every launch where a flag or version is already stored.
            if (!isNewUserCheck && TextUtils.isEmpty(userVersion)) {
                handleFirstTimeUserDetection(currentVersion);
            } else {
                handleSubsequentUserDetection(isNewUserCheck, userVersion, currentVersion);
                // 重置设备信息缓存
                resetDeviceInfoCache();
            }
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Error in judgeIsNewUser: " + e.getMessage(), e);
        }
    }

    /**
     * 处理首次用户检测
     */
    private void handleFirstTimeUserDetection(String currentVersion) {
        try {
            // A user counts as new only if privacy consent is not yet stored at first detection;
            // one who already consented gets false.
            boolean shouldMarkAsNewUser = !AppPrefs.getInstance().isPrivacyAgreed();
            AppPrefs.getInstance().setNewUserCheck(shouldMarkAsNewUser);
            // Storing the version sends the next launch into the else branch of judgeIsNewUser,
            // even when the flag was stored as false.
            AppPrefs.getInstance().setNewUserVersion(currentVersion);

            LogUtil.logVerboseWithTag(TAG, "First time user detection completed. IsNewUser: " + shouldMarkAsNewUser + ", Version: " + currentVersion);
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Error in handleFirstTimeUserDetection: " + e.getMessage(), e);
        }
    }

    /**
     * 处理后续用户检测（版本更新等情况）
     */
    private void handleSubsequentUserDetection(boolean isNewUserCheck, String userVersion, String currentVersion) {
        try {
            // 新用户标记仍在且版本已变化时，改为非新用户
            if (isNewUserCheck && !TextUtils.isEmpty(userVersion) && !TextUtils.isEmpty(currentVersion) && !TextUtils.equals(userVersion, currentVersion)) {
                // Only the flag is cleared; the stored version stays the old one, so later
                // launches pass this test's version check but change nothing because the flag is
                // already false.
                AppPrefs.getInstance().setNewUserCheck(false);

                LogUtil.logVerboseWithTag(TAG, "User updated from version " + userVersion + " to " + currentVersion + ", marked as returning user");
            }
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Error in handleSubsequentUserDetection: " + e.getMessage(), e);
        }
    }

    /**
     * 重置设备信息缓存
     */
    private void resetDeviceInfoCache() {
        try {
            // Overwrites the cached Android ID, IMEI and IMEI sources with empty strings instead
            // of removing the keys.
            AppPreferences.getInstance().setDeviceAndroidId("");
            AppPreferences.getInstance().setDeviceImei("");
            AppPreferences.getInstance().setDeviceImeiSources("");

            LogUtil.logDebugWithTag(TAG, "Device info cache reset completed");
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Error resetting device info cache: " + e.getMessage(), e);
        }
    }

    /**
     * 配置推送服务
     */
    private void configurePushService() {
        try {
            // Auto-initialization of XGPushConfig follows the stored consent flag, so without
            // consent it is turned off.
            XGPushConfig.setAutoInit(AppPrefs.getInstance().isPrivacyAgreed());
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to configure push service: " + e.getMessage(), e);
        }
    }

    /**
     * 配置Vivo推送注册状态
     */
    private void configureVivoPushRegister() {
        try {
            Context appContext = AppContext.appContext;
            // AppContext.appContext is null if initApplicationContext failed, and then the flag is
            // not written.
            if (appContext != null) {
                SPUtil spUtil = new SPUtil(appContext, APP_CONFIG_SP);
                // Written as false on every call; nothing in this class sets it to true.
                spUtil.putBoolean(VIVO_PUSH_REGISTER_KEY, false);
            }
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to configure Vivo push register: " + e.getMessage(), e);
        }
    }

    /**
     * 预留的调试日志开关
     */
    private void enableDebugLogging() {
    }

    /**
     * 初始化Shadow框架
     */
    private void initShadowFramework() {
        try {
            // Hands the Application to the Shadow library's InitApplication hook; onCreate calls
            // it last, after the consent-dependent setup.
            InitApplication.onApplicationCreate(this);
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to initialize Shadow framework: " + e.getMessage(), e);
        }
    }

    /**
     * 初始化MMKV
     */
    private void initMMKV() {
        try {
            // Called first in onCreate, before AppPrefs or AppContext are touched.
            MMKV.initialize(this);
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to initialize MMKV: " + e.getMessage(), e);
        }
    }

    /**
     * 初始化OAID SDK
     */
    private void initOaidHelper() {
        try {
            // Called from attachBaseContext, so it runs before onCreate and before the crash
            // handler is registered.
            CrashReporter.init();
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to initialize MiitHelper: " + e.getMessage(), e);
        }
    }

    /**
     * 初始化防御崩溃处理器
     */
    private void initDefenseCrashHandler() {
        try {
            // SdkRouter may return null, and then neither init nor register runs and no handler is
            // installed.
            CrashHook crashManager = SdkRouter.INSTANCE.getDefenseCrashManager(this);
            if (crashManager != null) {
                crashManager.init(this);
                crashManager.register(createDefenseCrashHandler());
            }
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to initialize defense crash handler: " + e.getMessage(), e);
        }
    }

    /**
     * 创建防御崩溃处理器
     */
    private ExceptionHandler createDefenseCrashHandler() {
        // Adapter that forwards every call to handleCrashException, which declares no checked
        // exceptions.
        return new ExceptionHandler() {
            @Override
            public void handleUncaught(@Nullable Thread thread, @Nullable Throwable exception, boolean isSafeMode, boolean isCrashInChoreographer) throws Throwable {
                handleCrashException(thread, exception, isSafeMode, isCrashInChoreographer);
            }
        };
    }

    /**
     * 处理崩溃异常
     */
    private void handleCrashException(@Nullable Thread thread, @Nullable Throwable exception, boolean isSafeMode, boolean isCrashInChoreographer) {
        // Does nothing when either thread or exception is null. Otherwise it logs the thread name
        // and both flags, then reports a new Exception whose message is the prefix plus
        // exception.toString() and whose cause is the original, so the original stack trace stays
        // attached. The reported exception is not rethrown.
        if (thread != null && exception != null) {
            try {
                LogUtil.logWarnWithTag(EXCEPTION_HANDLER_TAG,
                    String.format("thread:%s exception:%s isCrashInChoreographer:%s isSafeMode:%s",
                        thread.getName(), exception.getMessage(), isCrashInChoreographer, isSafeMode));
                CrashReport.postCatchedException(new Exception(DEFENSE_CRASH_PREFIX + exception.toString(), exception), thread);
            } catch (Exception e) {
                LogUtil.logWarnWithThrowable(TAG, "Error handling crash exception: " + e.getMessage(), e);
            }
        }
    }

    /**
     * 初始化权限启动应用工具类
     */
    private void initPermissionLaunchApp() {
        try {
            // Reached only through initSdk, so it runs only after privacy consent is stored.
            AppStartup.initExtensions();
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to initialize permission launch app utils: " + e.getMessage(), e);
        }
    }

    /**
     * 初始化第三方SDK
     */
    private void initSdk() {
        try {
            // 基础配置
            configureVivoPushRegister();

            initPermissionLaunchApp();

            // Logged at warn level after both steps even if one failed, since each catches its own
            // exceptions.
            LogUtil.logWarnWithTag(TAG, "NSApp SDK initialization completed");
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Error during SDK initialization: " + e.getMessage(), e);
        }
    }

    /**
     * 如果用户已同意隐私政策则初始化SDK
     */
    private void initSdkIfPrivacyAgreed() {
        try {
            // Consent is read once during onCreate; if it is granted later in the same process,
            // initSdk is not called from here again.
            if (AppPrefs.getInstance().isPrivacyAgreed()) {
                initSdk();
            }
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Failed to initialize SDK: " + e.getMessage(), e);
        }
    }

    /**
     * 日志存入文件中
     */
    public void Log2File() {
        // Runs setupLogFileRecording on a daemon thread named LogFileThread, keeping directory
        // creation and exec off the caller's thread; as a daemon, the thread does not keep the
        // process alive.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                setupLogFileRecording();
            }
        }, "LogFileThread");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * 设置日志文件记录
     */
    private void setupLogFileRecording() {
        try {
            File logDir = createLogDirectory();
            if (logDir != null) {
                File logFile = new File(logDir, LOG_FILE_NAME);
                String command = LOGCAT_PARAMS + logFile.getAbsolutePath();
                // Starts a separate logcat process that keeps writing to the file after this
                // thread ends; the returned Process is not kept, so nothing here stops it.
                Runtime.getRuntime().exec(command);

                LogUtil.logDebugWithTag(TAG, "Log file recording started: " + logFile.getAbsolutePath());
            }
        } catch (IOException e) {
            LogUtil.logWarnWithThrowable(TAG, "IOException while setting up log file recording: " + e.getMessage(), e);
        } catch (SecurityException e) {
            LogUtil.logWarnWithThrowable(TAG, "SecurityException while setting up log file recording: " + e.getMessage(), e);
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Unexpected error while setting up log file recording: " + e.getMessage(), e);
        }
    }

    /**
     * 创建日志目录
     */
    private File createLogDirectory() {
        try {
            // getExternalFilesDir returns null when shared storage is unavailable; then null is
            // returned and no recording starts.
            File dir = getExternalFilesDir(LOG_DIR_NAME);
            // An existing directory is returned as is; only a failed mkdirs yields null.
            if (dir != null && !dir.exists()) {
                if (!dir.mkdirs()) {
                    LogUtil.logWarnWithTag(TAG, "Failed to create log directory: " + dir.getAbsolutePath());
                    return null;
                }
            }
            return dir;
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Error creating log directory: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 更新大屏幕状态
     */
    private void updateLargeScreenStatus() {
        try {
            ForegroundActivityManager activityManager = ForegroundActivityManager.obtainInstance();
            Activity currentActivity = activityManager.getCurrentActivity();
            // Stores the CommonUtil.getPermissionFlag result for whichever activity
            // ForegroundActivityManager currently reports as the large-screen preference.
            AppPrefs.getInstance().setLargeScreen(CommonUtil.getPermissionFlag(currentActivity));
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Error updating large screen status: " + e.getMessage(), e);
        }
    }

    /**
     * 发送配置变更广播
     */
    private void sendConfigurationChangedBroadcast() {
        try {
            // The action string itself is posted as the event, so subscribers have to match on
            // that string.
            if (EventBus.getInstance() != null) {
                EventBus.getInstance().post("action_configuration_changed");
            }
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Error sending configuration changed broadcast: " + e.getMessage(), e);
        }
    }

    /**
     * 处理浮窗配置变更
     */
    private void handleFloatingWindowConfigChange(Configuration newConfig) {
        try {
            // Only the floating window registered under "live_room_flat_tag" receives the change;
            // no other float is forwarded it.
            BaseFloatWindow floatByTag = FloatManager.INSTANCE.getFloatByTag("live_room_flat_tag");
            if (floatByTag != null) {
                floatByTag.onConfigurationChanged(newConfig);
            }
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Error handling floating window config change: " + e.getMessage(), e);
        }
    }

    /**
     * 强制将字体缩放重置为正常值
     */
    private void forceFontScaleToNormal() {
        try {
            Resources resources = getResources();
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                // Uses exact float comparison. A user scale of 1.15 is overwritten with 1.0 and
                // pushed back into the Resources, so this Application's resources ignore the
                // system font size setting.
                if (configuration != null && configuration.fontScale != FONT_SCALE_NORMAL) {
                    configuration.fontScale = FONT_SCALE_NORMAL;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());

                    LogUtil.logDebugWithTag(TAG, "Font scale forced to normal (1.0)");
                }
            }
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Error forcing font scale to normal: " + e.getMessage(), e);
        }
    }

    // 生命周期方法

    @Override
    public void attachBaseContext(Context base) {
        // super must run first so the base context exists before MultiDex or the SDK calls use it.
        super.attachBaseContext(base);

        // MultiDex.install comes first so classes in secondary dex files can load for the calls
        // after it; all three steps finish before onCreate.
        try {
            // 初始化MultiDex
            MultiDex.install(this);

            // 初始化OAID
            initOaidHelper();

            // 初始化防御崩溃处理
            initDefenseCrashHandler();
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Error in attachBaseContext: " + e.getMessage(), e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            // newConfig is stored in AppContext.configuration before the broadcast is posted. It
            // still holds the user's font scale after forceFontScaleToNormal, because that method
            // changes the Resources configuration and not this object, so the floating window
            // receives the unmodified values.
            LogUtil.logDebugWithTag(TAG, "Configuration changed: " + newConfig.toString());

            // 更新配置
            AppContext.configuration = newConfig;

            // 检测并重置异常的字体缩放
            if (newConfig.fontScale != FONT_SCALE_NORMAL) {
                LogUtil.logDebugWithTag(TAG, "Font scale changed to: " + newConfig.fontScale + ", forcing to normal scale");
                forceFontScaleToNormal();
            }

            // 处理浮窗配置变更
            handleFloatingWindowConfigChange(newConfig);

            // 发送配置变更广播
            sendConfigurationChangedBroadcast();

            // 更新大屏幕状态
            updateLargeScreenStatus();
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable(TAG, "Error handling configuration change: " + e.getMessage(), e);
        }
    }

    @Override
    public void onCreate() {
        // Order matters: AppContext is filled before initSdkIfPrivacyAgreed reads it, and the
        // WebView suffix is set early, before any WebView in this process can be created.
        super.onCreate();

        try {
            // 基础初始化
            initMMKV();
            // 初始化AppContext
            initApplicationContext();
            // 注册推流模块的服务
            TheRouter.getRouterInject().addInterceptor(new AgoraPushServiceProvider());
            // 初始化文件路径管理器
            initFilePathManager();
            // 配置WebView多进程
            configureWebViewMultiProcess();
            // 判断新用户
            judgeIsNewUser();
            // 配置推送服务
            configurePushService();
            // 已同意隐私政策时初始化SDK
            initSdkIfPrivacyAgreed();
            // 启用调试日志
            enableDebugLogging();
            // 初始化Shadow框架
            initShadowFramework();
        } catch (Exception e) {
            // Reached only by exceptions thrown outside the helpers, such as from registering the
            // TheRouter interceptor, since each helper catches its own.
            LogUtil.logWarnWithThrowable(TAG, "Error in onCreate: " + e.getMessage(), e);
        }
    }
}
