/*
 * Entry screen that decides whether the privacy agreement must be shown before the app moves on.
 * onCreate first drops a second launcher entry into an existing task, then initDatas picks a path.
 * If privacy was already agreed or IM is logged in, it waits 100 ms and goes either straight to
 * the main route (ad-free) or to the splash screen. Otherwise it shows the privacy dialog, whose
 * agree listener sets the channel id and device fingerprint before opening the splash screen;
 * refusing opens a second dialog whose agree runs that same listener. The handler and both dialogs
 * are fields so configuration changes can resize whichever dialog is showing and onDestroy can
 * cancel the pending post and dismiss them.
 */
package com.lorrarel.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.TriangleAppInitHelper;
import com.lorrarel.main.common.util.WealthAccountsLevelManager;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.ShuMeiManager;
import com.lorrarel.main.extension.AppLauncher;
import com.lorrarel.main.view.PureVideoModeConfirmDialog;
import com.lorrarel.main.view.dialog.PrivacyEntiryProtocolDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import session.AppContext;
import org.jetbrains.annotations.NotNull;


public class PermissionPromptActivity extends AppCompatActivity {

    /**
     * Posts the delayed routing step in initDatas; onDestroy clears its queue and sets it to null.
     */
    private Handler mHandler = new Handler();
    private PrivacyEntiryProtocolDialog privacyProtocolDialog;
    private PureVideoModeConfirmDialog personalRightsDialog;

    /**
     * Finishing here takes this screen off the back stack, and the zero transition ids suppress
     * the switch animation.
     */
    private void startSplashActivity() {
        startActivity(new Intent(PermissionPromptActivity.this, SplashActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Runs the app initialization, config fetch and level info load that the splash path would
     * otherwise precede, then routes past the splash screen.
     */
    private void startMainActivity() {
        AppLauncher.initApp();
        TriangleAppInitHelper.Companion.getInstanceLazy().fetchAppConfig(null);
        WealthAccountsLevelManager.INSTANCE.loadInitInfo();
        //直接拉起主activity
        AppLauncher.routeAfterSplash(this);
    }

    public void initDatas() {
        // The prompt is needed only when both are false; for example, not agreed but logged into
        // IM gives showPrivacy = false and skips the dialog.
        boolean showPrivacy = !AppPrefs.getInstance().isPrivacyAgreed() && !AccountManager.getInstance().isImLoggedIn();
        // 游客模式设置
        AppPrefs.getInstance().setTouristModeStatus(1);
        if (!showPrivacy) {
            // The 100 ms delay is cancelled by onDestroy if the activity is destroyed first, so no
            // activity is started from a dead screen.
            mHandler.postDelayed(() -> {
                if (AppLauncher.isAdFree(PermissionPromptActivity.this)) {
                    startMainActivity();
                } else {
                    startSplashActivity();
                }
                //加载欢迎页面再设置数美
                ShuMeiManager.getInstance().reset();
            }, 100);
            
        } else {
            // Config loading starts before the dialog is shown, so it runs while the user reads
            // the agreement.
            ConfigManager.Companion.getInstance().loadConfig();
            //进入隐私协议同意弹窗界面
            privacyProtocolDialog = new PrivacyEntiryProtocolDialog(this);
            privacyProtocolDialog.show();
            PrivacyEntiryProtocolDialog.OnAgreeListener agreeListener = new PrivacyEntiryProtocolDialog.OnAgreeListener() {
                @Override
                public void onAgree() {
                    try {
                        // The "UMENG_CHANNEL" meta-data value is copied into AppContext.deviceId
                        // only when that id is still empty and the manifest has meta-data; a
                        // lookup failure is printed and the agree flow continues.
                        ApplicationInfo appInfo = getPackageManager()
                                .getApplicationInfo(getPackageName(),
                                        PackageManager.GET_META_DATA);
                        // 安卓渠道号设置
                        if (TextUtils.isEmpty(AppContext.deviceId) && appInfo.metaData != null) {
                            AppContext.deviceId = appInfo.metaData.getString("UMENG_CHANNEL");
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    HttpClient.getInstance().getMainHandler();
                    // The callback only logs the device id it receives.
                    ShuMeiManager.getInstance().setCallback(new ShuMeiManager.ShuMeiCallBack() {
                        @Override
                        public void shuMeiCallBack(@NonNull String deviceId) {
                            LogUtil.logDebugWithTag("OfflineShuMeiManager", "数美SDK  setCallBack deviceId = " + deviceId);
                        }
                    });
                    // 数美设备指纹
                    ShuMeiManager.getInstance().reset();
                    // Also finishes this activity, so the agreement screen is not left on the back
                    // stack.
                    startSplashActivity();
                }
            };
            privacyProtocolDialog.setOnAgreeListenter(agreeListener);

            privacyProtocolDialog.setOnRefuseListenter(new PrivacyEntiryProtocolDialog.OnRefuseListener() {
                @Override
                public void onRefuse() {
                    // A new confirm dialog is built on every refusal, replacing the field that
                    // onConfigurationChanged and onDestroy use.
                    personalRightsDialog = new PureVideoModeConfirmDialog(PermissionPromptActivity.this);
                    personalRightsDialog.setOnAgreeListener(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            // Agreeing in the second dialog runs exactly the same steps as
                            // agreeing in the first, ending at the splash screen.
                            if (agreeListener != null) {
                                agreeListener.onAgree();
                            }
                            return null;
                        }
                    });
                    personalRightsDialog.show();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull @NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only one dialog is resized, and the privacy dialog is checked first.
        if (privacyProtocolDialog != null && privacyProtocolDialog.isShowing()) {
            privacyProtocolDialog.setWindowWidth();
        } else if (personalRightsDialog != null && personalRightsDialog.isShowing()) {
            personalRightsDialog.setWindowWidth();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // When the task already has a root and this launch came from the launcher (MAIN action
        // plus LAUNCHER category), the activity finishes without running initDatas, leaving the
        // existing task as it was.
        if (!isTaskRoot()) {
            final String intentAction = intent.getAction();
            final boolean isLauncherEntry = intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    intentAction != null &&
                    intentAction.equals(Intent.ACTION_MAIN);
            if (isLauncherEntry) {
                finish();
                return;
            }
        }
        initDatas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null removes every pending callback, including the delayed routing.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        // Dismissing showing dialogs before the activity goes away avoids Android's leaked-window
        // error.
        if (privacyProtocolDialog != null && privacyProtocolDialog.isShowing()) {
            privacyProtocolDialog.dismiss();
        }
        
        if (personalRightsDialog != null && personalRightsDialog.isShowing()) {
            personalRightsDialog.dismiss();
        }

        privacyProtocolDialog = null;
        personalRightsDialog = null;
    }
}
