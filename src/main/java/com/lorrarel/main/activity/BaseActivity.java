/*
 * Supplies the shared lifecycle for the app's screens. onCreate prepares the window, registers the
 * activity with the application and can hook a broadcast receiver. It then calls the subclass
 * hooks bindLayout, initViews, initializeData and initEvents in that order, and afterwards wires
 * the back button and status bar. onResume and onPause report statistics only when
 * isStatActivity() holds and privacy consent is stored, and a flag separates the first onResume
 * from later ones. One loading dialog is reused while its message stays the same and is released
 * in onDestroy.
 */
package com.lorrarel.main.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.HiAnalyticsManager;
import com.lorrarel.main.common.TouristsSnapManager;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.WindowManagerConfig;
import com.lorrarel.main.extension.XCrashUtilsKt;

import statusbar.StatusBarUtil;

import events.BroadcastManager;
import events.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity implements BroadcastManager.BroadcastListener {

    /**
     * Created only when registerReceiver() returns true. onDestroy unregisters it only if it is
     * non-null and registerReceiver() still returns true.
     */
    private BroadcastReceiver receiver;
    /**
     * Message the current loadingDialog was built with. A different message forces a new dialog.
     */
    private String lastMsg;
    private ActivityFinishListener activityFinishListener;
    /**
     * False until the first onResume, so onFirstTimeVisible runs once and every later resume calls
     * onBecameVisibleAgain.
     */
    private boolean initFlag;
    /**
     * Shared by both show methods, so a dialog keeps the cancel setting of whichever method built
     * it.
     */
    private Dialog loadingDialog;

    // Resets the requested orientation through reflection so a translucent activity does not crash on Android 8.0
    private boolean fixOrientation() {
        try {
            // Setting screenOrientation to -1 (unspecified) on the framework's private activity
            // info clears the orientation the manifest requested. Any reflection failure is logged
            // and reported as false.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo)field.get(this);
            o.screenOrientation = - 1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            LogUtil.logWarnWithTag("BaseActivity", "fixOrientation reflect error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Asks the framework, through its internal Window styleable array and the hidden
     * ActivityInfo.isTranslucentOrFloating, whether this activity's theme is translucent or
     * floating. Any reflection failure is logged and yields false.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[])Class.forName("com.android.internal.R$styleable").getField("Window").get((Object)null);
            final TypedArray ta = this.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke((Object)null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            LogUtil.logWarnWithTag("BaseActivity", "isTranslucentOrFloating reflect error: " + e.getMessage());
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All setup steps share one try, so an exception in an early step skips the later ones,
        // including the subclass hooks, and is written to a crash log instead. The window feature
        // is requested before bindLayout because Android requires window features before
        // setContentView.
        super.onCreate(savedInstanceState);
        try {
            setupWindowAndOrientation();
            NineShowApplication.getInstance().addActivity(this);
            setupBroadcastReceiver();
            initializeContentViews();
            setupCommonUI();
            WindowManagerConfig.Companion.getInstance().register(this);
        } catch (Exception e) {
            XCrashUtilsKt.saveCrashLog(this, "BasePageOnCreateLog-", getClass().getSimpleName() + "执行OnCreate时出错", e);
        }

    }

    private void setupWindowAndOrientation() {
        // The check applies only on API 26 exactly, and only for a translucent or floating theme.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            boolean result = fixOrientation();
            LogUtil.logWarnSafe("onCreate fixOrientation when Oreo, result = " + result);
        }
        try {
            // A failure to request the no-title feature is ignored, and setup carries on.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
    }

    /**
     * The order is fixed: bindLayout must set the content view before initViews looks up views,
     * then data is loaded, then events are wired.
     */
    private void initializeContentViews() throws IllegalAccessException, InstantiationException {
        bindLayout();
        initViews();
        initializeData();
        initEvents();
    }

    private void setupCommonUI() {
        // setOnKeyDown() defaults to true, so the back button listener is installed unless a
        // subclass returns false.
        if (setOnKeyDown()) {
            setBackListener();
        }
        setStatusBar();
    }

    private void setupBroadcastReceiver() {
        // EventBus.init() runs before getDataBroadcast() reads the bus instance. The filter starts
        // empty, and subclasses add actions in configureBroadcastFilter. Because the receiver is
        // created with this activity as listener, matching broadcasts reach onReceive.
        EventBus.init();
        if (registerReceiver()) {
            receiver = getDataBroadcast().createReceiver(this);
            IntentFilter intentListener = new IntentFilter();
            configureBroadcastFilter(intentListener);
            getDataBroadcast().registerReceiver(receiver, intentListener);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // This is the same condition as in onCreate. On API 26 with a translucent or floating
        // theme, the request is logged and dropped instead of reaching the framework.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            LogUtil.logWarnWithTag("BaseActivity", "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * This is the only required hook. It must call setContentView, because the later hooks and
     * setBackListener look up views.
     */
    public abstract void bindLayout();

    public void initViews() throws IllegalAccessException, InstantiationException {
    }

    public void initEvents() {
    }

    public void initializeData() {
    }

    public void setBackListener() {
        // Layouts without left_back_btn simply get no back listener.
        View btnBack = findViewById(R.id.left_back_btn);
        if (btnBack != null) {

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.finishWithAnimation(BaseActivity.this);
                }
            });
        }
    }

    public void configureBroadcastFilter(IntentFilter intentFilter) {
    }

    /**
     * The default of false means no receiver is created, registered or unregistered.
     */
    public boolean registerReceiver() {
        return false;
    }

    public boolean setOnKeyDown() {
        return true;
    }

    /**
     * With the default empty tag, onResume and onPause skip page start and end events but still
     * send the resume and pause events.
     */
    public String getActStatisticsTag() {
        return "";
    }

    public boolean isStatActivity() {
        return true;
    }

    public void setStatusBar() {
        StatusBarUtil.applyStatusBar(this);
    }

    private BroadcastManager getDataBroadcast() {
        return EventBus.getInstance().getBroadcastManager();
    }

    @Override
    public void onReceive(String action, int cmid, Bundle data) {

    }

    /**
     * Does nothing once the activity is finishing or destroyed. Calling it twice with "A" shows
     * the same dialog again, while "A" then "B" dismisses the first dialog and builds a new one. A
     * matching dialog built by showProgressDialog is reused as is.
     */
    public void showNotCancelProgressDialog(String msg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null || !TextUtils.equals(msg, lastMsg)) {
            dismissProgressDialog();
            loadingDialog = CommonUtil.createMoreSelectLoadingDialog(this, msg, false);
            lastMsg = msg;
        }
        loadingDialog.show();
    }

    /**
     * Show the "loading" prompt box
     */
    public void showProgressDialog(String msg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null || !TextUtils.equals(msg, lastMsg)) {
            dismissProgressDialog();
            // Differs from showNotCancelProgressDialog only in passing true instead of false when
            // the dialog is built.
            loadingDialog = CommonUtil.createMoreSelectLoadingDialog(this, msg, true);
            lastMsg = msg;
        }
        loadingDialog.show();
    }

    /**
     * Close the "loading" prompt box
     */
    public void dismissProgressDialog() {
        // Only a showing dialog is dismissed, and exceptions from dismiss are swallowed. The
        // dialog object is kept for reuse.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any exception in this block, including one from the preferences lookup, is
            // swallowed, so tracking cannot stop the resume.
            Boolean agreed = AppPrefs.getInstance().isPrivacyAgreed();
            if (isStatActivity() && agreed) {
                if (!TextUtils.isEmpty(getActStatisticsTag())) {
                    EventTracker.onPageStart(this);
                }
                EventTracker.onResume(this);
            }
        } catch (Exception e) {

        }
        // The visibility callbacks run after the tracking block, whatever its outcome.
        if (!initFlag) {
            this.onFirstTimeVisible();
            initFlag = true;
        } else {
            this.onBecameVisibleAgain();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Boolean agreed = AppPrefs.getInstance().isPrivacyAgreed();
            // The teenagers dialog is dismissed before the consent check, so it closes even when
            // tracking is off.
            TouristsSnapManager.INSTANCE.dismissTeenagersDialog();
            if (isStatActivity() && agreed) {
                if (!TextUtils.isEmpty(getActStatisticsTag())) {
                    EventTracker.onPageEnd(this);
                }
                EventTracker.onPause(this);
            }
        } catch (Exception e) {

        }
    }

    public void onFirstTimeVisible() {

    }

    public void onBecameVisibleAgain() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the activity from the application's list and unregisters the receiver if one was
        // set up. Then it dismisses and drops the loading dialog, so a later show call builds a
        // fresh one.
        NineShowApplication.getInstance().removeActivity(this);
        if (receiver != null && registerReceiver()) {
            getDataBroadcast().unregisterReceiver(receiver);
        }
        dismissProgressDialog();
        loadingDialog = null;
    }


    // Keeps the font scale at 1 so system font size settings do not change the layout
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        // Example: with a system font scale of 1.3, the configuration is set to 1 and resources
        // are rebuilt from a configuration context. At a scale of 1 the original resources are
        // returned.
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            res = createConfigurationContext(configuration).getResources();
        }
        return res;
    }

    public void setActivityFinishListener(ActivityFinishListener listener) {
        activityFinishListener = listener;
    }

    @Override
    public void finish() {
        // The listener is told after super.finish(), once per finish call. Only the last listener
        // set is kept.
        super.finish();
        if (activityFinishListener != null) {
            activityFinishListener.onActivityFinished();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each intent delivered to an existing instance is passed on to the analytics manager.
        HiAnalyticsManager.Companion.getInstance().handleNewIntent(intent);
    }

}
