/*
 * Asks for the teenager-mode password and checks it through ApiRequestManager. start stores the
 * launching context in a static field and passes a show type and an optional finish flag, which
 * initializeData reads back before it opens the soft keyboard after a delay. The finish button
 * sends the trimmed input; on success with show type 0 it may finish the launcher, then opens
 * TeenagersVerActivity with type 2 and closes itself. onDestroy removes the pending keyboard task
 * and clears the static context.
 */
package com.lorrarel.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.view.ClearableEditScheduleText;
import com.therouter.R;

import java.util.Objects;

import statusbar.StatusBarUtil;

public class TeenagersPassActivity extends BaseActivity implements View.OnClickListener {

    private static final String SHOW_TYPE = "show_type";
    private static final String IS_FINISH = "is_finish";
    private TextView mTitle;
    private View mLineShadow;
    private FrameLayout mLlLoading;
    private ClearableEditScheduleText mEtPassword;
    private TextView mTvFinish;
    private int mShowType;

    @Override
    public void bindLayout() {
        setContentView(com.lorrarel.main.R.layout.activity_pass_teenagers_egg);
    }

    @Override
    public void initViews() throws IllegalAccessException, InstantiationException {
        super.initViews();
        mTitle = findViewById(R.id.title);
        mLineShadow = findViewById(com.lorrarel.main.R.id.line_shadow);
        mLlLoading = findViewById(com.lorrarel.main.R.id.fl_loading);
        mEtPassword = findViewById(com.lorrarel.main.R.id.et_password);
        mTvFinish = findViewById(com.lorrarel.main.R.id.tv_finish);
    }

    @Override
    public void initEvents() {
        super.initEvents();
        mTvFinish.setOnClickListener(this);
    }

    @Override
    public void initializeData() {
        super.initializeData();
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this,
                getResources().getColor(com.lorrarel.main.R.color.pk_qualifying_title_tips_text_color));
        mShowType = getIntent().getIntExtra(SHOW_TYPE, 0);
        // The three-argument start does not set IS_FINISH, so the value reads as 0 and the
        // launching activity stays open.
        mIsFinish = getIntent().getIntExtra(IS_FINISH, 0);
        mTitle.setText("安全验证");
        mLineShadow.setVisibility(View.VISIBLE);
        // The keyboard opens 400 ms later through mRunnable, which onDestroy removes so it cannot
        // run after the screen is destroyed.
        mEtPassword.postDelayed(mRunnable, 400);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            CommonUtils2.showSoftKeyboard(mEtPassword);
        }
    };

    /**
     * Shared by all instances: each start call overwrites it with the latest caller, and onDestroy
     * sets it back to null.
     */
    private static Context mContext;
    private int mIsFinish;

    public static void start(Context context, boolean isClean, int type) {
        mContext = context;
        Intent intent = new Intent(context, TeenagersPassActivity.class);
        intent.putExtra(SHOW_TYPE, type);
        context.startActivity(intent);
        if (isClean) ((Activity) context).finish();
    }

    public static void start(Context context, boolean isClean, int type, int isFinish) {
        mContext = context;
        Intent intent = new Intent(context, TeenagersPassActivity.class);
        intent.putExtra(SHOW_TYPE, type);
        intent.putExtra(IS_FINISH, isFinish);
        context.startActivity(intent);
        if (isClean) ((Activity) context).finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.lorrarel.main.R.id.tv_finish:
                getPassVer();
                break;
        }
    }

    private String getContent() {
        Editable text = mEtPassword.getText();
        // requireNonNull throws if the field has no text object; trim makes input of only spaces
        // count as empty, for example "  " becomes "" and shows the prompt toast.
        return Objects.requireNonNull(text).toString().trim();
    }

    /**
     * 校验密码
     */
    private void getPassVer() {
        if (TextUtils.isEmpty(getContent())) {
            ToastUtil.showMessage(this, "请输入密码");
            return;
        }
        mLlLoading.setVisibility(View.VISIBLE);
        ApiRequestManager.getInstance().checkPassword(getContent(), new ManagerCallbacks.StringResultCallback() {
            @Override
            public void getData(String reason) {
                mLlLoading.setVisibility(View.GONE);
                // An empty reason is treated as a failed check: the field is cleared and the user
                // stays on this screen.
                if (TextUtils.isEmpty(reason)) {
                    mEtPassword.setText("");
                    return;
                }
                CommonUtils2.hideSoftKeyboard(TeenagersPassActivity.this);
                // For any other show type, a successful check only hides the loader and the
                // keyboard.
                if (mShowType == 0) {
                    // The launcher is finished first, then the next screen starts with isClean
                    // true, which finishes this activity too.
                    finishActivity();
                    TeenagersVerActivity.start(TeenagersPassActivity.this, true, 2);
                }
            }
        });

    }

    private void finishActivity() {
        // Only a flag of 1 finishes the launcher; mContext must then be an Activity, and a null
        // value after onDestroy skips the step.
        if (mIsFinish == 1) {
            if (mContext == null) return;
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEtPassword.removeCallbacks(mRunnable);
        mContext = null;
    }
}
