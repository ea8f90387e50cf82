/*
 * Drives a numeric-code screen for the teen mode password, whose behaviour is picked by the
 * show_type extra read in initializeData: 0 sets a new password, 1 changes it, 2 replaces a
 * forgotten one, 3 turns teen mode off, and 4 to 7 check the stored password before a logout or
 * login goes on. Each completed entry from GradleVerificationCodeView arrives in onCompleteInput,
 * which routes it to a per-mode handler. The multi-step modes keep their progress in mReturnType,
 * and a matching label method redraws the title and prompt for that step. The back key and the
 * title bar's left button both go through setFinish, which steps one stage back or closes the
 * screen. A delayed runnable raises the keyboard on start and on restart, and onDestroy drops that
 * runnable and any pending HTTP calls.
 */
package com.lorrarel.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.VideoRecommendHelper;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.util.TeensAlarmHelper;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.login.MsLoginBookActivity;
import com.lorrarel.main.view.GradleVerificationCodeView;
import com.therouter.R;

import events.EventBus;
import floatwindow.FloatManager;

public class TeenagersVerActivity extends BaseActivity implements GradleVerificationCodeView.OnCompleteListener, View.OnClickListener {
    /**
     * Intent extra keys written by the start overloads and read in initializeData; a missing extra
     * reads as 0, so the show type defaults to setting a password.
     */
    private static final String SHOW_TYPE = "show_type";
    private static final String LOGIN_TYPE = "login_type";
    private static final String FROM_TYPE = "from_type";

    private TextView mTvSetPassword;
    private TextView mTvContentPrompt;
    private GradleVerificationCodeView mVerCodeView;
    private View mLineShadow;
    /**
     * Flow selector read once from the intent and tested by both onCompleteInput and setFinish.
     */
    private int mShowType;
    private int mLoginType;
    private int mFromType;// 用来判断是从那个界面传递过来的
    /**
     * Step within the multi-step flows, starting at 0: modes 0 and 2 go 0 (first entry) to 1
     * (confirm), and mode 1 goes 0 (current password) to 1 (new) to 2 (confirm); back navigation
     * lowers it again.
     */
    private int mReturnType;
    private ImageView mLeftBtn;
    private TextView mTitle;
    private TextView mTvForgetPassword;
    /**
     * In modes 0 and 2 this holds the first entry, which the confirmation is compared with; in
     * mode 1 it holds the entered current password.
     */
    private String mFirstPass;
    /**
     * New password typed at step 1 of mode 1, compared against the step-2 confirmation.
     */
    private String mSecendPass;

    /**
     * Raises the code view's keyboard; it is posted with a 400 ms delay from initializeData and
     * onRestart and removed in onDestroy.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            mVerCodeView.showKeyboard();
        }
    };

    @Override
    public boolean setOnKeyDown() {
        return false;
    }

    @Override
    public void bindLayout() {
        setContentView(com.lorrarel.main.R.layout.activity_copy_teenagers_ver);
    }

    @Override
    public void initViews() throws IllegalAccessException, InstantiationException {
        super.initViews();
        mTitle = findViewById(R.id.title);
        mLeftBtn = findViewById(R.id.left_btn);
        mLineShadow = findViewById(com.lorrarel.main.R.id.line_shadow);
        mTvSetPassword = findViewById(com.lorrarel.main.R.id.tv_set_password);
        mTvContentPrompt = findViewById(com.lorrarel.main.R.id.tv_content_prompt);
        mVerCodeView = findViewById(com.lorrarel.main.R.id.ver_code_view);
        mTvForgetPassword = findViewById(com.lorrarel.main.R.id.tv_forget_password);
    }

    @Override
    public void initEvents() {
        super.initEvents();
        mLeftBtn.setOnClickListener(this);
        mVerCodeView.setOnCompleteListener(this);
    }

    @Override
    public void initializeData() {
        super.initializeData();
        mShowType = getIntent().getIntExtra(SHOW_TYPE, 0);
        mLoginType = getIntent().getIntExtra(LOGIN_TYPE, 0);
        mFromType = getIntent().getIntExtra(FROM_TYPE, 0);
        mLineShadow.setVisibility(View.VISIBLE);
        mTitle.setText("青少年模式");
        // 视频推荐id
        if (AppPrefs.getInstance().getVideoList().isEmpty()) {
            // The recommendation list is requested only when the stored one is empty.
            VideoRecommendHelper.INSTANCE.requestRecommendList(null);
        }
        // Initial labels per mode; 0 to 2 match the first step of their flows, and any value above
        // 4 falls into the last branch along with the login checks.
        if (mShowType == 0) {
            mTvSetPassword.setText("设置密码");
            mTvContentPrompt.setText("启动青少年模式需要先设置密码");
            mTvForgetPassword.setVisibility(View.GONE);
        } else if (mShowType == 1) {
            mTvSetPassword.setText("修改密码");
            mTvContentPrompt.setText("请输入当前密码");
            mTvForgetPassword.setVisibility(View.VISIBLE);
        } else if (mShowType == 2) {
            mTvSetPassword.setText("请输入新密码");
            mTvContentPrompt.setText("输入4位数密码");
            mTvForgetPassword.setVisibility(View.GONE);
        } else if (mShowType == 3) {
            mTvSetPassword.setText("输入密码");
            mTvContentPrompt.setText("请输入密码关闭青少年模式");
            mTvForgetPassword.setVisibility(View.VISIBLE);
        } else if (mShowType == 4) {
            mTvSetPassword.setText("验证密码");
            mTvContentPrompt.setText("当前账号处于青少年模式下退出登录需要验证青少年模式独立密码");
            mTvForgetPassword.setVisibility(View.VISIBLE);
        } else {
            mTvSetPassword.setText("验证密码");
            mTvContentPrompt.setText("当前账号处于青少年模式下，登录账号需要验证青少年模式独立密码");
            mTvForgetPassword.setVisibility(View.VISIBLE);
        }
        mVerCodeView.postDelayed(mRunnable, 400);
    }

    @Override
    public void onCompleteInput(String content) {
        // Modes 0 to 2 run their multi-step handlers; every other mode is a single check against
        // the stored password in setPasswordVer.
        if (mShowType == 0) { // 设置密码
            setPasswordComplete(content);
        } else if (mShowType == 1) { // 修改密码
            revisePasswordComplete(content);
        } else if (mShowType == 2) { //忘记密码
            forgetPasswordComplete(content);
        } else {
            setPasswordVer(content);
        }
    }

    /**
     * Two-pass set: step 0 stores the entry and moves to confirm, and step 1 enables teen mode
     * only on a match. Example: entering 1234 and then 1243 shows the mismatch toast, clears the
     * code and stays on step 1, so only the confirmation is retried.
     */
    private void setPasswordComplete(String content) {
        if (mReturnType == 0) {
            mFirstPass = content;
            mReturnType = 1;
            mVerCodeView.clearInput();
            setPassword();
        } else if (mReturnType == 1) {
            if (TextUtils.equals(mFirstPass, content)) {
                // Resets the app start time before the teen timer starts, but only when the
                // lifecycle callbacks object exists.
                if (NineShowApplication.getInstance().lifecycleCallbacks != null) {
                    NineShowApplication.getInstance().lifecycleCallbacks.setAppStartTime(System.currentTimeMillis());
                }
                TeensAlarmHelper constant = TeensAlarmHelper.INSTANCE;
                // 进入开启时间统计
                constant.startTeensTimer(this);
                mVerCodeView.setKeyboardDownActivity(this);
                constant.setTeensPassword(content);
                constant.saveTeensModeFlag(true);
                // Posted after the password and flag are saved, so listeners that read the teen
                // state see the new values.
                EventBus.getInstance().post("action_teenagers_state");
                ToastUtil.showMessage(this, "密码正确，已开启青少年模式");
                FloatManager.INSTANCE.setShown("live_room_flat_tag", true);
                KlevelHttpHelper.getInstance().reportTeenagersAction(TeenagersVerActivity.class, 1, "youngster_module", content);
                TeenagersListActivity.Companion.start(this, true);
            } else {
                ToastUtil.showMessage(this, "两次输入的密码不一致");
                mVerCodeView.clearInput();
            }
        }
    }

    /**
     * Three steps: step 0 checks the current password, step 1 takes the new one, and step 2
     * confirms it. The field is cleared before the step-0 check, so a wrong guess leaves an empty
     * field with mReturnType still 0. Example: with 1111 stored, entering 1111, 2222, 2222 saves
     * 2222 and closes the screen, while a confirmation of 2223 stays on step 2 for another try.
     */
    private void revisePasswordComplete(String content) {
        if (mReturnType == 0) {

            mFirstPass = content;
            mVerCodeView.clearInput();
            if (!TextUtils.equals(mFirstPass, TeensAlarmHelper.INSTANCE.getTeensPassword())) {
                ToastUtil.showMessage(this, "密码错误，请重新输入！");
                return;
            }
            mReturnType = 1;
            revisePassword();
        } else if (mReturnType == 1) {
            mSecendPass = content;
            mReturnType = 2;
            mVerCodeView.clearInput();
            revisePassword();
        } else if (mReturnType == 2) {
            if (TextUtils.equals(mSecendPass, content)) {
                mVerCodeView.setKeyboardDownActivity(this);
                ToastUtil.showMessage(this, "密码修改成功");
                TeensAlarmHelper.INSTANCE.setTeensPassword(content);
                finish();
            } else {
                ToastUtil.showMessage(this, "两次输入的密码不一致");
                mVerCodeView.clearInput();
            }
        }
    }

    /**
     * Same two-pass pattern as setting, but a match only replaces the stored password and closes;
     * the teen mode flag and timer are left alone.
     */
    private void forgetPasswordComplete(String content) {
        if (mReturnType == 0) {
            mFirstPass = content;
            mReturnType = 1;
            mVerCodeView.clearInput();
            forgetPassword();
        } else if (mReturnType == 1) {
            if (TextUtils.equals(mFirstPass, content)) {
                mVerCodeView.setKeyboardDownActivity(this);
                ToastUtil.showMessage(this, "密码修改成功");
                TeensAlarmHelper.INSTANCE.setTeensPassword(content);
                finish();
            } else {
                ToastUtil.showMessage(this, "两次输入的密码不一致");
                mVerCodeView.clearInput();
            }
        }
    }


    /**
     * Back handling for mode 0: from the first entry the screen closes, and from the confirm step
     * it goes back to step 0, clears the code and restores the set-password labels.
     */
    private void setReturnType() {
        if (mReturnType == 0) {
            mVerCodeView.setKeyboardDownActivity(this);
            finish();
        } else {
            mReturnType = 0;
            mVerCodeView.clearInput();
            setPassword();
        }
    }

    /**
     * Labels for mode 0 by step; the else branch also pins mReturnType to 1, so any non-zero step
     * shows the confirm labels.
     */
    private void setPassword() {
        if (mReturnType == 0) {
            mTvSetPassword.setText("设置密码");
            mTvContentPrompt.setText("启动青少年模式需要先设置密码");
        } else {
            mReturnType = 1;
            mTvSetPassword.setText("确认密码");
            mTvContentPrompt.setText("请再次输入密码");
        }
    }


    /**
     * Back for mode 1 walks from 2 to 1 to 0 and finishes only from step 0; the forget-password
     * link shows again only on the return to the current-password step.
     */
    private void reviseReturnType() {
        if (mReturnType == 0) {
            finish();
            mVerCodeView.setKeyboardDownActivity(this);
        } else if (mReturnType == 1) {
            mReturnType = 0;
            mVerCodeView.clearInput();
            revisePassword();
            mTvForgetPassword.setVisibility(View.VISIBLE);
        } else {
            mReturnType = 1;
            mVerCodeView.clearInput();
            revisePassword();
            mTvForgetPassword.setVisibility(View.GONE);
        }
    }

    /**
     * Labels for mode 1; any step above 1 is pinned to 2 and gets the confirm prompt, and the
     * forget link is visible only on step 0.
     */
    private void revisePassword() {
        if (mReturnType == 0) {
            mTvSetPassword.setText("修改密码");
            mTvContentPrompt.setText("请输入当前密码");
            mTvForgetPassword.setVisibility(View.VISIBLE);
        } else if (mReturnType == 1) {
            mTvSetPassword.setText("请输入新密码");
            mTvContentPrompt.setText("输入4位数密码");
            mTvForgetPassword.setVisibility(View.GONE);
        } else {
            mReturnType = 2;
            mTvSetPassword.setText("确认密码");
            mTvContentPrompt.setText("请再次输入密码");
            mTvForgetPassword.setVisibility(View.GONE);
        }
    }

    /**
     * Back for mode 2: from the confirm step it returns to the first entry, otherwise it closes
     * the screen.
     */
    private void forgetReturnType() {
        if (mReturnType == 0) {
            mVerCodeView.setKeyboardDownActivity(this);
            finish();
        } else {
            mReturnType = 0;
            mVerCodeView.clearInput();
            forgetPassword();
        }
    }

    /**
     * Labels for mode 2; any non-zero step is pinned to 1 and shows the confirm prompt.
     */
    private void forgetPassword() {
        if (mReturnType == 0) {
            mTvSetPassword.setText("请输入新密码");
            mTvContentPrompt.setText("输入4位数密码");
        } else {
            mReturnType = 1;
            mTvSetPassword.setText("确认密码");
            mTvContentPrompt.setText("请再次输入密码");
        }
    }

    /**
     * Modes 3 and up have a single entry, so back always hides the keyboard and closes.
     */
    private void closeReturnType() {
        mVerCodeView.setKeyboardDownActivity(this);
        finish();
    }

    /**
     * A mismatch clears the field and keeps the screen open. On a match, mode 3 turns teen mode
     * off and restarts MainTabActivity, modes 4, 5 and 7 post action_teenagers_is_login with the
     * show type, and mode 6 opens a third-party login directly when mFromType is 3 or else posts
     * the event with the login and source types too. Any other mode does nothing extra, and every
     * match ends by closing this screen.
     */
    private void setPasswordVer(String content) {
        TeensAlarmHelper constant = TeensAlarmHelper.INSTANCE;
        if (!TextUtils.equals(content, constant.getTeensPassword())) {
            ToastUtil.showMessage(this, "密码错误，请重新输入！");
            mVerCodeView.clearInput();
            return;
        }
        if (mShowType == 3) {
            KlevelHttpHelper.getInstance().reportTeenagersAction(TeenagersVerActivity.class, 2, "youngster_module", null);
            constant.cancelTeensTimer(this);
            constant.saveTeensModeFlag(false);
            EventBus.getInstance().post("action_teenagers_state");
            FloatManager.INSTANCE.setShown("live_room_flat_tag", true);
            Intent mainIntent = new Intent(this, MainTabActivity.class);
            // NEW_TASK with CLEAR_TASK drops the existing back stack, so the main screen starts in
            // a fresh task with teen mode off.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);
            finish();
            ToastUtil.showMessage(this, "密码正确，已关闭青少年模式");
        } else if (mShowType == 4) {
            Bundle logout = new Bundle();
            logout.putInt("showType", mShowType);
            EventBus.getInstance().post("action_teenagers_is_login", 1048581, logout);
        } else if (mShowType == 5) {
            Bundle logout = new Bundle();
            logout.putInt("showType", mShowType);
            EventBus.getInstance().post("action_teenagers_is_login", 1048581, logout);
        } else if (mShowType == 6) {
            if (mFromType == 3) {
                startThirdLogin(this, mLoginType);
            } else {
                Bundle logout = new Bundle();
                logout.putInt("showType", mShowType);
                logout.putInt("loginType", mLoginType);
                logout.putInt("fromType", mFromType);
                EventBus.getInstance().post("action_teenagers_is_login", 1048581, logout);
            }
        } else if (mShowType == 7) {
            Bundle logout = new Bundle();
            logout.putInt("showType", mShowType);
            EventBus.getInstance().post("action_teenagers_is_login", 1048581, logout);
        }
        mVerCodeView.setKeyboardDownActivity(this);
        finish();
    }

    /**
     * Login type 4 opens MsLoginBookActivity; any other value goes to ThirdLoginHandlerActivity as
     * third_type. Both intents set have_verify to true and from to 12.
     */
    private void startThirdLogin(Activity activity, int login_type) {
        if (login_type == 4) {
            Intent intent = new Intent(this, MsLoginBookActivity.class);
            intent.putExtra("from", 12);
            intent.putExtra("have_verify", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(activity, ThirdLoginHandlerActivity.class);
            intent.putExtra("third_type", login_type);
            intent.putExtra("have_verify", true);
            intent.putExtra("from", 12);
            activity.startActivity(intent);
        }
    }


    /**
     * Shared by the back key and the left button, so both step back the same way in every mode.
     */
    private void setFinish() {
        if (mShowType == 0) { // 设置密码
            setReturnType();
        } else if (mShowType == 1) { // 修改密码 判断当前输入了几次，做返回
            reviseReturnType();
        } else if (mShowType == 2) { //忘记密码
            forgetReturnType();
        } else {
            closeReturnType();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Raises the keyboard again when the user comes back from another screen.
        mVerCodeView.postDelayed(mRunnable, 400);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through the step-aware setFinish instead of the default
        // finish; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setFinish();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVerCodeView.removeCallbacks(mRunnable);
        // Cancels HTTP calls tagged with this class, such as the teen action reports sent on
        // enable and disable.
        KlevelHttpHelper.getInstance().cancelCalls(TeenagersVerActivity.class);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            setFinish();
        }
    }

    /**
     * Passes only the show type, so the login and source types read as 0 in initializeData. When
     * isFinish is true the context must be an Activity, or the cast throws ClassCastException.
     */
    public static void start(Context context, boolean isFinish, int showType) {
        Intent intent = new Intent(context, TeenagersVerActivity.class);
        intent.putExtra(SHOW_TYPE, showType);
        context.startActivity(intent);
        if (isFinish) {
            ((Activity) context).finish();
        }
    }

    /**
     * Overload for flows that also need the login type and source, which mode 6 reads to pick
     * between third-party login and the login event.
     */
    public static void start(Context context, boolean isFinish, int showType, int loginType, int fromType) {
        Intent intent = new Intent(context, TeenagersVerActivity.class);
        intent.putExtra(SHOW_TYPE, showType);
        intent.putExtra(LOGIN_TYPE, loginType);
        intent.putExtra(FROM_TYPE, fromType);
        context.startActivity(intent);
        if (isFinish) {
            ((Activity) context).finish();
        }
    }
}
