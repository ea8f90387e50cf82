/*
 * Hosts a MineFragment profile page for a user id and lazily owns a video cover player that the
 * page can fetch. The static start overloads fill in defaults and funnel into guarded launchers
 * that open the login page when no user is set, then start the activity only for a positive uid
 * that passes the permission check while the level-one limit status is not 1. initializeData reads
 * the uid and isShowHi extras to build the fragment into fl_container. getVideoCoverView creates
 * the player on first use with listeners that reach back through soft references, and onDestroy
 * releases it. finish cancels calls keyed by the fragment's class, and onActivityResult forwards
 * results to the fragment and the share API.
 */
package com.lorrarel.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.aliyun.player.IPlayer;
import com.lorrarel.main.R;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.AppSingleton;
import com.lorrarel.main.fragment.MineFragment;
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.SoftReference;

import session.AppContext;
import statusbar.StatusBarUtil;

public class PersonalInforActivity extends BaseActivity {

    private static final String DEFAULT_INDEX = "default_index";
    private MineFragment mPersonalInforFragment;
    private View rl_rootView;
    private NineShowLableVideoView videoView;
    private VideoCoverPrepareListener videoCoverPrepareListener; //视频缓冲监听
    private VideoCoverOnRenderingStartListener onRenderingStartListener;//视频渲染监听

    /**
     * 视频缓冲监听
     */
    public static class VideoCoverPrepareListener implements IPlayer.OnPreparedListener {
        /**
         * A SoftReference lets the activity be collected while the player still holds this
         * listener; each callback checks the activity and its videoView and does nothing once
         * either is gone.
         */
        private SoftReference<PersonalInforActivity> mWeakReference;
        public VideoCoverPrepareListener(PersonalInforActivity playerActivityWeakReference) {
            this.mWeakReference = new SoftReference<>(playerActivityWeakReference);
        }

        @Override
        public void onPrepared() {
            if (mWeakReference != null && mWeakReference.get() != null && mWeakReference.get().videoView != null) {
                // Playback starts only after the player reports that it is prepared.
                mWeakReference.get().videoView.startPlay();
            }
        }

    }

    /**
     * 视频渲染监听
     */
    public static class VideoCoverOnRenderingStartListener implements IPlayer.OnRenderingStartListener {
        private SoftReference<PersonalInforActivity> mWeakReference;
        public VideoCoverOnRenderingStartListener(PersonalInforActivity playerActivityWeakReference) {
            this.mWeakReference = new SoftReference<>(playerActivityWeakReference);
        }

        @Override
        public void onRenderingStart() {
            if (mWeakReference != null && mWeakReference.get() != null && mWeakReference.get().videoView != null) {
                // Makes the cover view fully opaque once the first frame renders.
                mWeakReference.get().videoView.setAlpha(1);
            }
        }
    }

    /**
     * Expands through the chain to the full overload with isFinish false, isAnchor false, index 0,
     * isShowHi true and isOptimizeIndex false.
     */
    public static void start(Context context, long uid) {
        start(context, false, false, uid);
    }

    public static void start(Context context, boolean isAnchor, long uid) {
        start(context, false, isAnchor, uid);
    }

    /**
     * Skips the uid > 0 and permission checks and checks only the login state and the level-one
     * limit; isShowHi is not put, so initializeData reads false.
     */
    public static void startWithoutIntercept(Context context, boolean isAnchor, long uid) {
        if (AppContext.currentUser == null && context != null) {
            // The cast requires an Activity context; any other context throws ClassCastException
            // here.
            CommonUtils.openLoginPageWithTag((Activity) context, context.getResources().getString(R.string.live_login_audience));
            return;
        }
        if (AppPrefs.getInstance().getLimit2021LevelOneStatus() == 1) {
            return;
        }
        Intent intent = new Intent(context, PersonalInforActivity.class);
        intent.putExtra("isAnchor", isAnchor);
        intent.putExtra("uid", uid);
        intent.putExtra(DEFAULT_INDEX, 0);
        context.startActivity(intent);
    }

    /**
     * If the parsed id is not positive, the full overload starts nothing.
     */
    public static void start(Context context, boolean isAnchor, String uid) {
        long userId = CommonUtil.parseLongSafe(uid);
        start(context, false, isAnchor, userId);
    }

    public static void start(Context context, boolean isFinish, boolean isAnchor, long uid) {
        start(context, isFinish, isAnchor, uid, 0);
    }

    /**
     * Passes isShowHi through, whereas the overloads without it use true.
     */
    public static void start(Context context, boolean isAnchor, String uid, boolean isShowHi) {
        long userId = CommonUtil.parseLongSafe(uid);
        start(context, false, isAnchor, userId, 0, isShowHi, false);
    }

    public static void start(Context context, boolean isFinish, boolean isAnchor, long uid, int defaultIndex) {
        start(context, isFinish, isAnchor, uid, defaultIndex, true, false);
    }

    /**
     * Asks isPermissionAllowed with false rather than an anchor flag, and the NEW_TASK flag lets
     * it start from a non-activity context, although the login branch still casts the context to
     * Activity.
     */
    public static void start(Context context, long uid, int defaultIndex) {
        if (AppContext.currentUser == null && context != null) {
            CommonUtils.openLoginPageWithTag((Activity) context, context.getResources().getString(R.string.live_login_audience));
            return;
        }
        if (uid > 0 && !CommonUtils.isPermissionAllowed(false) && AppPrefs.getInstance().getLimit2021LevelOneStatus() != 1) {
            Intent intent = new Intent(context, PersonalInforActivity.class);
            intent.putExtra("uid", uid);
            intent.putExtra(DEFAULT_INDEX, defaultIndex);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void start(Context context, boolean isFinish, boolean isAnchor, long uid, boolean isShowHi, boolean isOptimizeIndex) {
        start(context, isFinish, isAnchor, uid, 0, isShowHi, isOptimizeIndex);
    }

    /**
     * Every guarded overload ends here; for example uid = 0, or a limit status of 1, returns
     * without starting anything.
     */
    public static void start(Context context, boolean isFinish, boolean isAnchor, long uid, int defaultIndex, boolean isShowHi, boolean isOptimizeIndex) {
        if (AppContext.currentUser == null && context != null) {
            CommonUtils.openLoginPageWithTag((Activity) context, context.getResources().getString(R.string.live_login_audience));
            return;
        }
        if (uid > 0 && !CommonUtils.isPermissionAllowed(isAnchor) && AppPrefs.getInstance().getLimit2021LevelOneStatus() != 1) {
            Intent intent = new Intent(context, PersonalInforActivity.class);
            intent.putExtra("isAnchor", isAnchor);
            intent.putExtra("uid", uid);
            intent.putExtra(DEFAULT_INDEX, defaultIndex);
            intent.putExtra("isShowHi", isShowHi);
            intent.putExtra("isOptimizeIndex", isOptimizeIndex);
            context.startActivity(intent);
            // Closing the caller requires the context to be an Activity.
            if (isFinish) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Listeners are detached before release, and all three fields are nulled so a later build
     * attaches fresh listeners; any exception during cleanup is swallowed.
     */
    private void videoCoverDestroy() {
        try {
            if (videoView != null) {
                videoView.setOnPreparedListener(null);
                videoView.setOnRenderingStartListener(null);
                videoView.release();
                videoView = null;
            }
            if (videoCoverPrepareListener != null) {
                videoCoverPrepareListener = null;
            }
            if (onRenderingStartListener != null) {
                onRenderingStartListener = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        // Pending calls registered under the fragment's class are cancelled as soon as the page
        // finishes, not at destruction.
        super.finish();
        if (mPersonalInforFragment != null) {
            AppSingleton.Companion.getInstance().cancelCalls(mPersonalInforFragment.getClass());
        }
    }

    public NineShowLableVideoView getVideoCoverView() {
        // Returns null once the activity is finishing, so callers must handle a missing view.
        if (isFinishing()) return null;
        if (videoView == null) {
            videoView = new NineShowLableVideoView(this);
            videoView.initPlayer(1, false);
            // Listeners are attached only when their field is null, which videoCoverDestroy
            // guarantees before any rebuild.
            if (videoCoverPrepareListener == null) {
                videoCoverPrepareListener = new VideoCoverPrepareListener(this);
                videoView.setOnPreparedListener(videoCoverPrepareListener);
            }

            if (onRenderingStartListener == null) {
                onRenderingStartListener = new VideoCoverOnRenderingStartListener(this);
                videoView.setOnRenderingStartListener(onRenderingStartListener);
            }
        }
        return videoView;
    }

    @Override
    public void initViews() throws IllegalAccessException, InstantiationException {
        super.initViews();
        rl_rootView = findViewById(R.id.rl_rootView);
    }

    @Override
    public void initializeData() {
        super.initializeData();
        StatusBarUtil.setTransparentForView(this, null);
        StatusBarUtil.setLightMode(this);
        // Missing extras fall back to isShowHi false and uid 0; the isAnchor, default_index and
        // isOptimizeIndex extras are not read here.
        boolean isShowHi = getIntent().getBooleanExtra("isShowHi", false);
        long uid = getIntent().getLongExtra("uid", 0);
        mPersonalInforFragment = MineFragment.Companion.create(uid, isShowHi);
        getSupportFragmentManager().beginTransaction().add(R.id
                .fl_container, mPersonalInforFragment).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoCoverDestroy();
    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_infor_personal_announcement);
    }

    public View getRootView() {
        return rl_rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the hosted fragment explicitly, and the share SDK receives them
        // only when data is non-null.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        if (data != null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }
}
