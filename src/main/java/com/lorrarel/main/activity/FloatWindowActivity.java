/*
 * Hosts a single fragment, whose class arrives as a Serializable intent extra, inside a
 * full-screen activity with a transparent status bar. The static start overloads pack the fragment
 * class, an optional argument bundle and a transition flag into the intent; initViews reads them
 * back and installs the fragment through changeFragment. The activity closes itself when it
 * receives the action_system_click_game broadcast, and finish cancels network calls registered
 * under the fragment's class.
 */
package com.lorrarel.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorrarel.main.R;
import com.lorrarel.main.common.net.EmojiManager;
import com.lorrarel.main.common.util.ActivityBackUtils;
import com.lorrarel.main.common.util.AppSingleton;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.fragment.BaseFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;

import statusbar.StatusBarUtil;

public class FloatWindowActivity extends BaseActivity implements View.OnClickListener {
    public static final String CLASSFRAMENT = "CLASSFRAMENT";
    public static final String ARGMENT_KEY = "bundle";
    public static final String NEED_TRANSITION = "needTransition";
    private boolean isLight = true;
    /**
     * Fragment class taken from the intent; finish also uses it as the key for cancelling
     * registered calls.
     */
    private Class<? extends Fragment> classFrament;
    private boolean needTransition = false;
    private Fragment fragment;

    /**
     * Opens the fragment with no arguments and no transition, leaving the caller open.
     */
    public static void start(Context context, Serializable clz) {
        start(context, false, null, clz, false);

    }

    @Override
    public void bindLayout() {
        try {
            // Window features must be requested before setContentView; any failure in these steps
            // is ignored so the layout is still set.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setStatusBar();
        } catch (Exception e) {
            ;
        }
        setContentView(R.layout.ns_sub_main_transparent_topic);
    }

    /**
     * Creates the fragment by reflection, so clz needs an accessible no-argument constructor;
     * instantiation errors are only printed and the container is left as it was.
     */
    public void changeFragment(Class<? extends Fragment> clz, Bundle Bundle, boolean addToBack) {
        try {
            fragment = clz.newInstance();
            LogUtil.logWarn("Fragment name " + " = " + clz.getSimpleName());
            fragment.setArguments(Bundle);
            // Fragments that extend BaseFragment get this activity as their finish listener.
            if (fragment instanceof BaseFragment)
                setActivityFinishListener((BaseFragment) fragment);
            // FragmentTransaction对象只能使用一次，每次重新获取
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.act_open_enter,
                    R.anim.act_open_exit, R.anim.act_close_enter,
                    R.anim.act_close_exit);
            fragmentTransaction.replace(R.id.main, fragment);
            if (addToBack) {
                fragmentTransaction.addToBackStack(clz.getSimpleName());
            }
            // commitAllowingStateLoss lets the swap go through even after the activity state has
            // been saved.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void configureBroadcastFilter(IntentFilter intentFilter) {
        super.configureBroadcastFilter(intentFilter);
        intentFilter.addAction("action_system_click_game");
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels calls registered under the fragment class, so its requests end with the
        // activity.
        if (classFrament != null)
            AppSingleton.Companion.getInstance().cancelCalls(classFrament);
        if (needTransition)
            overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
        EmojiManager.INSTANCE.setSelectedTab(8);
    }

    @Override
    public void initViews() throws IllegalAccessException, InstantiationException {
        super.initViews();
        Intent intent = getIntent();
        isLight = intent.getBooleanExtra("statusMode", true);

        if (getIntent().getSerializableExtra(CLASSFRAMENT) != null) {
            classFrament = (Class<? extends Fragment>) getIntent().getSerializableExtra(CLASSFRAMENT);
            needTransition = getIntent().getBooleanExtra(NEED_TRANSITION, false);
            // Installed without a back stack entry, so Back leaves the activity instead of
            // emptying the container.
            changeFragment(classFrament, getIntent().getBundleExtra(ARGMENT_KEY), false);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the fragment in the main container so requests it started get
        // their answers.
        getSupportFragmentManager().findFragmentById(R.id.main).onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The share library only gets results that carry data.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        // ActivityBackUtils gets the first chance to consume Back; the default handling runs only
        // when it does not.
        if (ActivityBackUtils.interceptBack(this))
            return;
        else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onReceive(String action, int flag, Bundle extras) {
        super.onReceive(action, flag, extras);
        // Closes the screen when the broadcast added in configureBroadcastFilter arrives; errors
        // while finishing are ignored.
        if (TextUtils.equals(action, "action_system_click_game")) {
            try {
                finish();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setTransparentForView(this, null);
        StatusBarUtil.fitStatusBar(this, findViewById(android.R.id.content));
    }

    /**
     * 启动含有fragment的页面
     */

    public static void start(Context context, Bundle Bundle, Serializable clz) {
        start(context, false, Bundle, clz, true);
    }

    /**
     * The bundle is attached twice: whole under ARGMENT_KEY for the fragment arguments, and
     * flattened into the extras so its keys can also be read straight from the intent. With
     * clearTop the caller is finished after launching, so context must then be an Activity.
     */
    public static void start(Context context, boolean clearTop, Bundle Bundle, Serializable cls, boolean needTransition) {
        Intent starter = new Intent(context, FloatWindowActivity.class);
        starter.putExtra(CLASSFRAMENT, cls);
        starter.putExtra(NEED_TRANSITION, needTransition);
        if (Bundle != null) {
            starter.putExtra(ARGMENT_KEY, Bundle);
            starter.putExtras(Bundle);
        }

        context.startActivity(starter);
        // The slide-in animation is applied only when the caller is an Activity and the transition
        // is requested.
        if (context instanceof Activity && needTransition)
            ((Activity) context).overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
        if (clearTop)
            ((Activity) context).finish();

    }
}
