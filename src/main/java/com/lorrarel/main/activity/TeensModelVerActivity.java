/*
 * Shows a full-screen gate for teen mode that back cannot dismiss. Show type 0 is a notice with a
 * button to leave teen mode and no code field, while type 1 asks for the teen password. A correct
 * password in onCompleteInput restarts the teen time tracking and closes the gate without
 * animation, and the close-app button finishes the app's tasks and kills the process. startFlags
 * is the entry point and uses TeensAlarmHelper's teen-mode-enabled flag as a guard: it skips the
 * launch while the flag is set, sets the flag after a type-0 launch, and the flag is cleared when
 * a type-0 gate is unlocked or destroyed.
 */
package com.lorrarel.main.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.TeensAlarmHelper;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.view.GradleVerificationCodeView;
import com.tencent.bugly.crashreport.CrashReport;

import session.AppContext;

public class TeensModelVerActivity extends BaseActivity implements View.OnClickListener, GradleVerificationCodeView.OnCompleteListener {
    private static final String SHOW_TYPE = "show_type";
    private GradleVerificationCodeView mVerCodeView;
    private LinearLayout mRootLy;
    private TextView mTvForgetPassword;
    private TextView mTvContent;
    private TextView mTvCloseTeenagerMode;
    private TextView mTvCloseApp;
    private int mShowType;


    /**
     * Makes the window background transparent and sizes the window to the display's width and
     * height before the layout is set, so the gate covers the screen.
     */
    @Override
    public void bindLayout() {
        getWindow().getDecorView().setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(params);
        setContentView(R.layout.activity_ver_model_pact_teens);
    }

    @Override
    public void initViews() throws IllegalAccessException, InstantiationException {
        super.initViews();
        mRootLy = findViewById(R.id.ly_root);
        mVerCodeView = findViewById(R.id.ver_code_view);
        mTvForgetPassword = findViewById(R.id.tv_forget_password);
        mTvCloseTeenagerMode = findViewById(R.id.tv_close_teenager_mode);
        mTvCloseApp = findViewById(R.id.tv_close_app);
        mTvContent = findViewById(R.id.tv_content);
    }

    @Override
    public void initEvents() {
        super.initEvents();
        mTvCloseApp.setOnClickListener(this);
        mVerCodeView.setOnCompleteListener(this);
        mTvCloseTeenagerMode.setOnClickListener(this);
        mTvForgetPassword.setOnClickListener(this);
    }

    /**
     * Only show types 0 and 1 adjust the views; any other value keeps the layout defaults.
     * onNewIntent runs this again.
     */
    @Override
    public void initializeData() {
        super.initializeData();
        mShowType = getIntent().getIntExtra(SHOW_TYPE, 0);
        if (mShowType == 0) {
            mTvContent.setText(getResources().getString(R.string.teenagers_content_one));
            mTvCloseTeenagerMode.setVisibility(View.VISIBLE);
            mVerCodeView.setVisibility(View.GONE);
            mTvForgetPassword.setVisibility(View.GONE);
            mTvCloseApp.setBackgroundColor(Color.WHITE);
            mTvCloseApp.setTextColor(ContextCompat.getColor(this, R.color.color_ff567b));
        } else if (mShowType == 1) {
            mTvContent.setText(getResources().getString(R.string.teenagers_content_two));
            mTvCloseTeenagerMode.setVisibility(View.GONE);
            mVerCodeView.setVisibility(View.VISIBLE);
            mTvForgetPassword.setVisibility(View.VISIBLE);
            mTvCloseApp.setBackground(ContextCompat.getDrawable(this, R.drawable.button_shape_grey_two));
            mTvCloseApp.setTextColor(Color.WHITE);
        }
        // Posted so it runs once the root has its layout params; the width becomes 75% of the
        // screen's short side, so 1080 px gives 810.
        mRootLy.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRootLy.getLayoutParams();
                params.width = (int) (AppContext.getShortSide(TeensModelVerActivity.this) * 0.75);
                mRootLy.setLayoutParams(params);
            }
        });
    }

    /**
     * Every back key event, down or up, is consumed before the base class sees it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Drops taps that CommonUtils2.isFastDoubleClick reports as rapid repeats.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_close_teenager_mode) {
            TeenagersAcitvity.start(this, false);
        } else if (id == R.id.tv_close_app) {
            try {
                // The app's tasks are finished first and then the process is killed; System.exit
                // runs only if killProcess returns, and any exception goes to the crash reporter.
                exitAPP();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        } else if (id == R.id.tv_forget_password) {
            // With no signed-in user only the reinstall hint is shown, and the password reset
            // screen is not opened.
            if (AppContext.currentUser == null) {
                ToastUtil.showMessage(this, "可通过卸载重装APP退出青少年模式");
                return;
            }
            mVerCodeView.setKeyboardDownActivity(this);
            TeenagersPassActivity.start(this, false, 0);
        }
    }

    /**
     * Finishes and removes each of the app's tasks through ActivityManager; getAppTasks needs API
     * 21, and any failure is ignored.
     */
    @TargetApi(21)
    private void exitAPP() {
        try {
            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                task.finishAndRemoveTask();
            }
        } catch (Exception e) {
        }
    }

    /**
     * A wrong code clears the field and keeps the gate up. A correct one resets the app start time
     * and the children statistics counter to 0, restarts the teen timer, and closes with no
     * transition animation; for type 0 it also clears the flag that startFlags set.
     */
    @Override
    public void onCompleteInput(String content) {
        TeensAlarmHelper constant = TeensAlarmHelper.INSTANCE;
        if (!TextUtils.equals(content, constant.getTeensPassword())) {
            ToastUtil.showMessage(this, "密码错误，请重新输入！");
            mVerCodeView.clearInput();
            return;
        }
        if (NineShowApplication.getInstance().lifecycleCallbacks != null) {
            NineShowApplication.getInstance().lifecycleCallbacks.setAppStartTime(System.currentTimeMillis());
        }
        AppPrefs.getInstance().setChildrenStatistics(0L);
        // 进入开启时间统计
        constant.startTeensTimer(this);
        mVerCodeView.setKeyboardDownActivity(this);
        if (mShowType == 0) {
            constant.setTeensModeEnabled(false);
        }
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Logs the night state and show type, then returns without launching when the type is 0 or 1
     * and the flag is already set. NEW_TASK lets a non-Activity context start the gate, but
     * isFinish needs an Activity context. After a type-0 launch the flag is set, so later type-0
     * or type-1 calls are skipped until the gate clears it.
     */
    public static void startFlags(Context context, boolean isFinish, int showType) {

        TeensAlarmHelper constant = TeensAlarmHelper.INSTANCE;
        LogUtil.logDebugWithTag("NSActivityLifecycleCallbacks", "isNightState = " + constant.isNightTeensTime() + "    show_type = " + showType);
        if (showType == 0 && constant.isTeensModeEnabled()) {
            return;
        }
        if (showType == 1 && constant.isTeensModeEnabled()) {
            return;
        }
        Intent intent = new Intent(context, TeensModelVerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SHOW_TYPE, showType);
        context.startActivity(intent);
        if (isFinish) {
            ((Activity) context).finish();
        }
        if (showType == 0) {
            constant.setTeensModeEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVerCodeView.removeCallbacks(mRunnable);
        // Type 0 has no code entry, so the flag startFlags set for it is cleared when it closes.
        if (mShowType == 0) {
            TeensAlarmHelper.INSTANCE.setTeensModeEnabled(false);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is replaced before initializeData runs again, so the new show type is
        // read instead of the old extra.
        setIntent(intent);
        initializeData();
    }

    private Runnable mRunnable = new Runnable() {
        public void run() {
            mVerCodeView.showKeyboard();
        }
    };
}
