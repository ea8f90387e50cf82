/*
 * Hosts one fragment chosen at launch: start packs a Fragment class and an optional argument
 * bundle into the intent, and onCreate reads them back, sets the status bar mode, creates the
 * fragment by reflection and puts it in the R.id.main container. While open, it forwards
 * permission and activity results to whatever fragment is in that container and hands the back key
 * to three fragment types. On finish it tells a BasePagerFragment to finish and cancels HTTP calls
 * registered under the fragment class.
 */
package com.lorrarel.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.ActivityBackUtils;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.fragment.BasePagerFragment;
import com.lorrarel.main.fragment.DynamicPublicFragment;
import com.lorrarel.main.fragment.EditUserInfoFragment;
import com.lorrarel.main.fragment.NotifyPermissionFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;

import statusbar.StatusBarUtil;

public class SubPageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Key under which the caller's whole bundle is stored; changeFragment reads it back as the
     * fragment's arguments.
     */
    public static final String ARGMENT_KEY = "bundle";
    public static final String CLASSFRAMENT = "CLASSFRAMENT";
    private Fragment fragment;
    private RelativeLayout rl_rootView;
    private boolean isLight = true;
    private Class<? extends Fragment> classFrament;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }

        setContentView(R.layout.ns_sub_main_select);
        rl_rootView = findViewById(R.id.rl_rootView);
        Intent intent = getIntent();
        // Callers choose the status bar mode with the boolean extra statusMode; light mode is used
        // when it is absent.
        isLight = intent.getBooleanExtra("statusMode", true);
        // setStatusBar always sets light mode, so the next call decides the mode, and
        // TitileTextColor can still force light mode afterwards for one fragment class.
        setStatusBar();
        setStatusBarMode(isLight);
        if (intent.getSerializableExtra(CLASSFRAMENT) != null) {
            // The extra must be a Class of a Fragment subclass; start accepts any Serializable and
            // this cast is unchecked.
            classFrament = (Class<? extends Fragment>) intent.getSerializableExtra(CLASSFRAMENT);
            TitileTextColor(classFrament.getName());
            changeFragment(classFrament);
        }
    }

    /**
     * 标题颜色
     */
    private void TitileTextColor(String name) {
        if ("com.lorrarel.main.fragment.ShopFragment".equals(name)) {
            StatusBarUtil.setTransparentForView(this, null);
            StatusBarUtil.setLightMode(this);
        }
    }

    public static void start(Context context, boolean isClean, Bundle bundle, Serializable serializable) {
        Intent intent = new Intent(context, SubPageActivity.class);
        intent.putExtra(CLASSFRAMENT, serializable);
        if (bundle != null) {
            intent.putExtra(ARGMENT_KEY, bundle);
            // The bundle's entries are also copied as top-level extras, so each key can be read
            // from the intent without unpacking the bundle.
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        // When isClean is true the context must be an Activity, because it is cast and finished
        // after the new page starts.
        if (isClean) {
            ((Activity) context).finish();
        }
    }

    public static void start(Context context, Bundle bundle, Serializable serializable) {
        start(context, false, bundle, serializable);
    }

    public static void start(Context context, Serializable serializable) {
        start(context, false, null, serializable);
    }

    @Override
    public void finish() {
        super.finish();
        if (fragment instanceof BasePagerFragment) {
            ((BasePagerFragment) fragment).finish();
        }
        // Cancelling uses the fragment class as the key, so only calls registered under that class
        // are affected.
        if (classFrament != null) {
            KlevelHttpHelper.getInstance().cancelCalls(classFrament);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_close:
                finish();
                break;
        }
    }

    /**
     * 切换状态栏模式
     */
    private void setStatusBarMode(boolean isLight) {
        if (isLight) {
            StatusBarUtil.setLightMode(this);
        } else {
            StatusBarUtil.setDarkMode(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The fragment is looked up in the container rather than taken from the field, so the
        // result goes to whatever fragment occupies R.id.main now.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 切换布局
     */
    private void changeFragment(Class<? extends Fragment> pClass) {
        try {
            LogUtil.logWarn("SubPageActivity Fragment  = " + pClass.getSimpleName());
            // newInstance needs a public no-argument constructor; if it fails the exception is
            // only printed, the container stays empty and the field stays null.
            fragment = pClass.newInstance();
            fragment.setArguments(getIntent().getBundleExtra(ARGMENT_KEY));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.main, fragment);
            // commitAllowingStateLoss does not throw when the activity state is already saved, but
            // the change can then be lost on restore.
            ft.commitAllowingStateLoss();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.main);
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
            if (data != null) {
                // The share SDK only receives results that carry data; an exception from either
                // forwarding step is swallowed.
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }
    }

    public void setStatusBar() {
        StatusBarUtil.setLightMode(this);
    }

    public View getRootView() {
        return rl_rootView;
    }

    @Override
    public void onBackPressed() {
        // ActivityBackUtils gets the first chance to handle back; the default handling runs only
        // when it returns false.
        if (!ActivityBackUtils.handleBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For these three fragment types the back press goes to the fragment and returning
            // true consumes it, so the default handling does not run; other fragments and keys
            // fall through to super.
            if (fragment instanceof EditUserInfoFragment) {
                ((EditUserInfoFragment) fragment).onKeyDown();
                return true;
            } else if (fragment instanceof DynamicPublicFragment) {
                ((DynamicPublicFragment) fragment).onKeyDown();
                return true;
            } else if (fragment instanceof NotifyPermissionFragment) {
                ((NotifyPermissionFragment) fragment).onKeyDown();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }
}
