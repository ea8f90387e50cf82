/*
 * Hosts one Fragment, whose class arrives as a Serializable extra, in a window with a transparent
 * status bar. start builds the intent; onCreate creates the fragment by reflection, gives it the
 * nested Bundle as arguments and places it in R.id.main. finish cancels HTTP calls tagged with the
 * fragment class. Activity results go first to the hosted fragment and then to UMeng, and
 * lookHeadBox needs that fragment to implement IHeadBox.
 */
package com.lorrarel.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.ActivityBackUtils;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.AppSingleton;
import com.lorrarel.main.view.HeadBoxReadDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;

import statusbar.StatusBarUtil;

public class TranslucentSubPageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Key of the nested Bundle that becomes the fragment's arguments.
     */
    public static final String ARGMENT_KEY = "bundle";
    public static final String CLASSFRAMENT = "CLASSFRAMENT";
    private Fragment fragment;
    private boolean isLight = true;
    /**
     * Stays null when no class extra was given; finish uses it as the tag for cancelling HTTP
     * calls.
     */
    Class<? extends Fragment> classFrament;

    public static void start(Context ctx, Bundle args, Serializable classFram) {
        start(ctx, false, args, classFram);
    }

    public static void start(Context ctx, Serializable classFram) {
        start(ctx, false, null, classFram);
    }

    /**
     * args are stored twice: nested under ARGMENT_KEY for the fragment, and merged as top-level
     * extras so the activity's own getBooleanExtra calls (such as statusMode) can read them.
     */
    public static void start(Context ctx, boolean finishCaller, Bundle args, Serializable classFram) {
        Intent intent = new Intent(ctx, TranslucentSubPageActivity.class);
        intent.putExtra(CLASSFRAMENT, classFram);
        if (args != null) {
            intent.putExtra(ARGMENT_KEY, args);
            intent.putExtras(args);
        }
        ctx.startActivity(intent);
        // finishCaller true needs ctx to be an Activity, or the cast throws ClassCastException.
        if (finishCaller) {
            ((Activity) ctx).finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (classFrament != null) {
            AppSingleton.Companion.getHttpHelper().cancelCalls(classFrament);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Window features must be requested before setContentView; a failure here is ignored.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        setContentView(R.layout.ns_sub_main_transparent_topic);

        Intent intent = getIntent();
        isLight = intent.getBooleanExtra("statusMode", true);
        setStatusBar();
        // Without the class extra, no fragment is added and classFrament stays null.
        if (intent.getSerializableExtra(CLASSFRAMENT) != null) {
            classFrament = (Class) intent.getSerializableExtra(CLASSFRAMENT);
            TitileTextColor(classFrament.getName());
            changeFragment(classFrament);
        }
    }

    public void setStatusBar() {
        StatusBarUtil.setTransparentForView(this, null);
        StatusBarUtil.setTransparent(this);
    }

    //根据不同的Frament设置沉浸栏
    private void TitileTextColor(String titileText) {
        // Matches the fully qualified class name, so only that fragment switches the status bar to
        // light mode.
        if ("com.lorrarel.main.fragment.ShopFragment".equals(titileText)) {
            StatusBarUtil.setTransparentForView(this, null);
            StatusBarUtil.setLightMode(this);
        }
    }

    private void changeFragment(Class<? extends Fragment> className) {
        try {
            // newInstance needs an accessible no-argument constructor; if it fails, the trace is
            // printed and no fragment is added.
            fragment = className.newInstance();
            LogUtil.logWarn("Fragment name  = " + className.getSimpleName());
            // The arguments are null when start was called without args.
            fragment.setArguments(getIntent().getBundleExtra(ARGMENT_KEY));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main, fragment);
            // commitAllowingStateLoss lets the replace run even after state has been saved, at the
            // cost of losing it if the state is restored.
            transaction.commitAllowingStateLoss();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看头环
     *
     * @param view
     */
    public void lookHeadBox(View view) {
        // The hosted fragment must implement IHeadBox, or this cast throws.
        IHeadBox item = (IHeadBox) fragment;
        HeadBoxReadDialog dialog = new HeadBoxReadDialog(this,
                item.getHeadFrame(),
                item.getImageUrl(),
                item.getUid());
        dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main);
        // Results also go to the fragment in R.id.main, before UMeng. UMeng receives them only
        // when data is non-null.
        fragment.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onBackPressed() {
        // ActivityBackUtils gets the first chance; default back runs only when it returns false.
        if (!ActivityBackUtils.handleBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent session tracking needs onResume and onPause paired as they are here.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public View getRootView() {
        return findViewById(R.id.rl_rootView);
    }

    public interface IHeadBox {
        String getHeadFrame();

        String getImageUrl();

        String getUid();
    }
}
