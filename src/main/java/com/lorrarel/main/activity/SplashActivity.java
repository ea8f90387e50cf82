/*
 * Runs the launch splash screen: it picks one source of splash advertising, shows it, and then
 * sends the user on to the main screen, a login screen or the ad's target. bindLayout sets up
 * views and posts initData. initData calls initAdInfo, which prefers beiziProvider, then
 * gdtProvider, and otherwise the ad from AdManager, shown through handleAd. Timed navigation goes
 * through uiHandler: handlerGo queues MSG_LOGIN_SUCCESS or MSG_LOGIN_FILED, and handleMessage
 * routes away unless an ad click is being handled. The flags isClicked, isJump and
 * canJumpImmediately, together with broadcasts handled in onReceive, decide whether a queued jump
 * still fires. Setting uiHandler to null, as the video path and onDestroy do, switches off every
 * later handler-based jump.
 */
package com.lorrarel.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import analytics.EventTracker;

import callback.LoadCallback;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AdvertiseMent;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.AdManager;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.TriangleAppInitHelper;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.WealthAccountsLevelManager;
import com.lorrarel.main.common.util.manager.FeatureSwitch;
import com.lorrarel.main.common.util.manager.SdkRouter;
import com.lorrarel.main.extension.AppLauncher;
import com.lorrarel.main.extension.StringUtils2;
import com.lorrarel.main.login.MsOneContractKeyLoginActivity;
import com.lorrarel.main.view.IntroduceCustomVideoView;
import com.lorrarel.main.view.RatioCountDownTextView;
import com.lorrarel.main.view.RecyclerViewUtils;

import java.io.File;
import java.lang.reflect.Field;

import kotlin.Unit;

import plugin.BannerPlugin;
import plugin.ViewPlugin;

import session.AppContext;

import statusbar.StatusBarUtil;
import kotlin.jvm.functions.Function0;

/**
 * app开机广告页.
 */
@SuppressLint("NewApi")
public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Splash image view; handleAd loads the downloaded ad file into it, and it is the click target
     * when the feature switch is off.
     */
    private ImageView img;

    /**
     * Log tag used by the lifecycle and broadcast logs below.
     */
    private static String TAG = SplashActivity.class.getSimpleName();
    // 界面显示时间
    private final long DEFUALT_SPLASH_DISPLAY_TIME = 100;
    // 其它个性化配置界面显示时间
    private long countdown = DEFUALT_SPLASH_DISPLAY_TIME;

    // 广告
    private AdManager mAdvertiseMentManager;
    /**
     * Ad chosen by AdManager.getNextAd in initAdInfo; while it is null, onClick ignores taps on
     * the ad views, and handleMessage re-sends a login message instead of dropping it.
     */
    private AdvertiseMent advertiseMent;
    /**
     * Filled asynchronously by fetchRoomInfo in handleAd; a click that lands before the fetch
     * returns sees null and takes the web or goMain branch in onClick.
     */
    private RoomInfo roomInfo; // 房间

    /**
     * True while an ad click or the skip button is driving navigation; handlerGo and handleMessage
     * then hold back their own timed jump. onClick resets it for ad types it does not act on.
     */
    private boolean isClicked = false;

    /**
     * Container that the SDK providers render their banner or view into.
     */
    private RelativeLayout layout_container;

    // 百子的广告
    private BannerPlugin beiziProvider;
    // 优量汇广告
    private ViewPlugin gdtProvider;

    /**
     * Set false in onPause and true at the end of onResume, so a dismiss broadcast that arrives
     * while paused only arms the flag, and the next onResume performs the jump.
     */
    private boolean canJumpImmediately = false;
    /**
     * Skip button; it also shows the countdown for image ads.
     */
    private RatioCountDownTextView tv_adver_into;

    // 点击广告
    private final int MESSAGE_CLICK = 401;

    /**
     * Lets the first no-ad broadcast retry the providers once; later no-ad broadcasts fall through
     * to the statistics path.
     */
    private Boolean isTautology = true;// 重复

    /**
     * Queued by handlerGo when NineShowApplication.accountManager is null.
     */
    private final int MSG_LOGIN_FILED = 301;
    /**
     * Queued by handlerGo when an account manager exists; it does not check whether the user is
     * logged in.
     */
    private final int MSG_LOGIN_SUCCESS = 201;
    /**
     * Video ad view, shown only for ads with resource type "2".
     */
    private IntroduceCustomVideoView video_ad;
    /**
     * Checked means muted: the listener in initView maps checked to volume 0 and unchecked to 1.
     */
    private CheckBox cb_video_sound;

    /**
     * Set once handleMessage has routed away, so any later message is ignored.
     */
    private boolean isJump = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * messages run on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A jump has already happened, so this message must not start a second navigation.
            if (isJump) {
                return;
            }
            switch (msg.what) {
                case MSG_LOGIN_FILED: // 登录失败
                    // While a click is being handled, the message is consumed. Only when there is
                    // no ad is isClicked cleared and the same message re-sent, so the next
                    // delivery routes normally.
                    if (isClicked) { // 广告点击事件被响应
                        if (advertiseMent == null) { // 当没有广告的时候
                            isClicked = false;
                            uiHandler.sendEmptyMessage(MSG_LOGIN_FILED);
                        }
                    } else { // 直接登录
                        // isJump is set before routing, and the queue is then cleared of all
                        // callbacks and messages, including the delayed device-id task from
                        // onStart if it has not run yet.
                        isJump = true;
                        goMainWithoutLogin();
                        uiHandler.removeCallbacksAndMessages(null);
                    }
                    break;
                case MSG_LOGIN_SUCCESS: // 登录成功
                    if (isClicked) { // 广告点击事件被响应
                        if (advertiseMent == null) { // 当没有广告的时候
                            isClicked = false;
                            uiHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                        }
                        LogUtil.log("MSG_LOGIN_SUCCESS TRUE");
                    } else { // 直接登录
                        // Same pattern as the failure case, but it goes through goMain instead of
                        // the login screens.
                        isJump = true;
                        LogUtil.log("MSG_LOGIN_SUCCESS FALSE");
                        goMain();
                        uiHandler.removeCallbacksAndMessages(null);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private long firstLoadTime;

    private View lookMoreLayout;

    /**
     * Opens the one-key login screen with argument 0, cross-fades, and finishes the splash so Back
     * cannot return to it.
     */
    private void goMainUsedLogin() {
        MsOneContractKeyLoginActivity.Companion.start(this, 0);
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
        finish();
    }

    /**
     * A cached user whose third value is "nineshow" goes to one-key login. Any other cached user
     * is cleared from AppContext before the general login opens, and no user goes straight to
     * login.
     */
    private void goMainWithoutLogin() {
        if (AppContext.currentUser != null) {
            if (TextUtils.equals("nineshow", AppContext.currentUser.getThird())) {
                goMainUsedLogin();
            } else {
                AppContext.currentUser = null;
                AppLauncher.goToLogin(this);
            }
        } else {
            AppLauncher.goToLogin(this);
        }
    }

    /**
     * Shows the ad only inside its window, where stime and etime are epoch seconds and the end is
     * exclusive. For example, stime 100 and etime 200 give a show at now 150 but not at now 200.
     * If either value fails to parse, nEtime stays -1 and the ad is skipped.
     */
    private void handleAd(AdvertiseMent advertiseMent) {
        if (advertiseMent == null || isFinishing()) {
            return;
        }
        long nStime = -1L;
        long nEtime = -1L;
        try {
            nStime = Long.parseLong(advertiseMent.getStime());
            nEtime = Long.parseLong(advertiseMent.getEtime());
        } catch (Exception e) {
            LogUtil.log("ns exc");
        }
        long nNowTime = System.currentTimeMillis() / 1000;
        if (nStime <= nNowTime && nNowTime < nEtime) {
            if (!TextUtils.isEmpty(advertiseMent.getDown_time())) {
                // down_time is in seconds and countdown in milliseconds; "5" becomes 5000. This
                // runs synchronously, so the handlerGo(countdown) call that follows in initAdInfo
                // already uses the ad's duration.
                countdown = Long.parseLong(advertiseMent.getDown_time()) * 1000;
            }
            // 如果有房间--获取房间信息
            if (!TextUtils.isEmpty(advertiseMent.getRid())
                    && !"0".equals(advertiseMent.getRid())) {
                TriangleAppInitHelper.Companion.getInstanceLazy().fetchRoomInfo(advertiseMent.getRid(), result -> {
                    roomInfo = result;
                    return null;
                });
            }

            // On failure, quickGo jumps after 300 ms. On success the UI work goes through
            // runOnUiThread, so it runs on the main thread whatever thread delivers the callback.
            mAdvertiseMentManager.downloadAd(advertiseMent, new LoadCallback<File>() {
                @Override
                public void onSuccess(File object) {
                    // The download may finish after the activity has started finishing, or after
                    // the ad field was cleared, so nothing is shown then.
                    if (isFinishing() || SplashActivity.this.advertiseMent == null) {
                        return;
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LogUtil.logWithTag("StickerAdvertiseMentManager", "show-----");
                            if (!TextUtils.isEmpty(SplashActivity.this.advertiseMent.getId())) {
                                // Reports an ad display. onClick reports a click with the same
                                // first two arguments and 1 as the third.
                                EventTracker.reportEvent(1, SplashActivity.this.advertiseMent.getId(), 0);
                            }
                            if (TextUtils.equals("2", SplashActivity.this.advertiseMent.getResource_type())) {   // 视频
                                if (uiHandler != null) {
                                    // For video, the handler is cleared and nulled, so the
                                    // countdown jump queued by initAdInfo never fires. From then
                                    // on, the video's completion listener or a click decides where
                                    // to go.
                                    uiHandler.removeCallbacksAndMessages(null);
                                    uiHandler = null;
                                }
                                ViewVisibilityUtil.show(video_ad);
                                ViewVisibilityUtil.show(cb_video_sound);
                                video_ad.setVideoURI(Uri.fromFile(object));
                                video_ad.start();
                                video_ad.setOnCompletionListener(mp -> {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    // After the video ends, a user with a logged-in account goes
                                    // to main (marked as handled), and anyone else goes through
                                    // the login routing.
                                    if (NineShowApplication.accountManager != null && NineShowApplication.accountManager.isLoggedIn()) {
                                        isClicked = true;
                                        goMain();
                                    } else {
                                        goMainWithoutLogin();
                                    }
                                });
                            } else {
                                ImageLoader.loadImage(SplashActivity.this, object.getAbsolutePath(), img);
                                // Image ads run the skip countdown in whole seconds, so 5000 ms
                                // shows from 5. A countdown of 0 skips the timer, and when the
                                // timer ends the skip view is hidden.
                                if (countdown != 0) {
                                    tv_adver_into.startCutDown("跳过 ", countdown / 1000L);
                                    tv_adver_into.setTimeOver(new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            RecyclerViewUtils.hideView(tv_adver_into);
                                            return null;
                                        }
                                    });
                                }
                            }
                            tv_adver_into.setVisibility(View.VISIBLE);
                            // The "look more" entry is shown only when the feature switch is on or
                            // AppContext.deviceId equals the given value. The same test chooses
                            // the click target in initView and the provider handlers.
                            if (FeatureSwitch.INSTANCE.isEnabled() || TextUtils.equals(AppContext.deviceId, "lorrarel_android")) {
                                lookMoreLayout.setVisibility(View.VISIBLE);
                            } else {
                                lookMoreLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void onFail() {
                    quickGo();
                }
            });
        }
    }

    /**
     * Sets the click target, records firstLoadTime (used by the no-ad broadcast to count slow
     * loads) and asks the provider for a full-screen banner. Without a provider, it schedules a
     * jump after 1000 ms.
     */
    private void handleBeiziAd() {
        if (beiziProvider != null) {
            // 跳过，跳过+图片点击进入登录
            if (FeatureSwitch.INSTANCE.isEnabled() || TextUtils.equals(AppContext.deviceId, "lorrarel_android")) {
                lookMoreLayout.setOnClickListener(SplashActivity.this);
            } else {
                img.setOnClickListener(SplashActivity.this);
            }

            firstLoadTime = System.currentTimeMillis();
            beiziProvider.showBanner(SplashActivity.this, layout_container, "BEIZI_AD_SLOT_ID", com.lorrarel.main.common.util.DensityUtil.getScreenWidth(this), com.lorrarel.main.common.util.DensityUtil.getScreenHeight(this));
        } else {
            if (uiHandler != null) {
                handlerGo(1000);
            }
        }
    }

    /**
     * Same flow as handleBeiziAd, but for gdtProvider, which renders a view with its splash
     * position id.
     */
    private void handleGDTAd() {
        if (gdtProvider != null) {
            // 跳过，跳过+图片点击进入登录
            if (FeatureSwitch.INSTANCE.isEnabled() || TextUtils.equals(AppContext.deviceId, "lorrarel_android")) {
                lookMoreLayout.setOnClickListener(SplashActivity.this);
            } else {
                img.setOnClickListener(SplashActivity.this);
            }

            firstLoadTime = System.currentTimeMillis();
            gdtProvider.showView(SplashActivity.this, layout_container, "GDT_SPLASH_POS_ID");
        } else {
            if (uiHandler != null) {
                handlerGo(1000);
            }
        }
    }

    /**
     * In app mode 1, main opens directly, without regard to isClicked or the delay. Otherwise,
     * delays above 3000 ms are cut by 500 (5000 becomes 4500, while 3000 stays 3000), and the
     * pending message of the same kind is removed first, so repeated calls replace the queued jump
     * rather than stacking it. With no account manager, the failure message is sent at once and
     * the delay is ignored.
     */
    private void handlerGo(long delayTime) {
        if (uiHandler == null) {
            return;
        }
        if (AppPrefs.getInstance().getAppMode() == 1) {
            Intent intent = new Intent(this, MainTabActivity.class);
            startActivity(intent);
            CommonUtils.finishWithOpenAnim(this, true);
        } else {
            if (isClicked) {
                return;
            }
            if (isFinishing()) { // 判断是否已销毁
                return;
            }
            if (NineShowApplication.accountManager != null) {
                uiHandler.removeMessages(MSG_LOGIN_SUCCESS);
                uiHandler.sendEmptyMessageDelayed(MSG_LOGIN_SUCCESS,
                        (delayTime > 3000 ? delayTime - 500 : delayTime));
            } else {
                uiHandler.removeMessages(MSG_LOGIN_FILED);
                uiHandler.sendEmptyMessage(MSG_LOGIN_FILED);
            }
        }
    }

    private void initAdInfo() {
        // Created before the teens check so the config callback in initData can reach it. In teens
        // mode, the teenager list opens and no splash jump is scheduled.
        mAdvertiseMentManager = new AdManager();
        if (com.lorrarel.main.common.util.TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
            TeenagersListActivity.Companion.start(this, true);
            return;
        }
        beiziProvider = SdkRouter.INSTANCE.getBeiziAdManager(this);
        gdtProvider = SdkRouter.INSTANCE.getGdtManager(this);
        advertiseMent = mAdvertiseMentManager.getNextAd();
        // Only one source is used: beiziProvider wins over gdtProvider, and both win over the ad
        // from AdManager. Without a provider, a jump is always scheduled, after the ad's countdown
        // or the default 100 ms.
        if (beiziProvider != null) {
            handleBeiziAd();
        } else if (gdtProvider != null) {
            handleGDTAd();
        } else {
            if (advertiseMent != null) {
                handleAd(advertiseMent);
                handlerGo(countdown);
            } else {
                handlerGo(countdown);
            }
        }
    }

    /**
     * Must run before initData, because initAdInfo and handleAd use these views. The video view
     * gets a click listener only when the feature switch is off.
     */
    private void initView() {
        tv_adver_into = (RatioCountDownTextView) findViewById(R.id.tv_adver_into);
        img = (ImageView) findViewById(R.id.iv_splash);
        lookMoreLayout = findViewById(R.id.lookMoreLayout);

        video_ad = (IntroduceCustomVideoView) findViewById(R.id.video_ad);
        cb_video_sound = (CheckBox) findViewById(R.id.cb_video_ad_sound);
        layout_container = (RelativeLayout) findViewById(R.id.layout_container);

        tv_adver_into.setOnClickListener(this);
        if (FeatureSwitch.INSTANCE.isEnabled() || TextUtils.equals(AppContext.deviceId, "lorrarel_android")) {
            lookMoreLayout.setOnClickListener(SplashActivity.this);
        } else {
            img.setOnClickListener(SplashActivity.this);
            video_ad.setOnClickListener(SplashActivity.this);
        }
        cb_video_sound.setOnCheckedChangeListener((cb, isChecked) -> {
            if (video_ad != null) {
                float volume = isChecked ? 0 : 1;
                setVolume(volume, video_ad);
            }
        });
        if (video_ad != null) {
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            video_ad.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    video_ad.stopPlayback();
                    return true;
                }
            });
        }
    }

    /**
     * 控制视频音量 0~1
     */
    private void setVolume(float volume, VideoView vv) {
        // VideoView offers no volume setter, so its private mMediaPlayer field is read by
        // reflection. A missing field, or a player not yet created, raises an exception that is
        // caught and printed, and the volume stays unchanged.
        MediaPlayer mMediaPlayer = null;
        Field field = null;
        try {
            field = Class.forName("android.widget.VideoView").getDeclaredField("mMediaPlayer");
            field.setAccessible(true);
            try {
                mMediaPlayer = (MediaPlayer) field.get(vv);
                //第一个参数表示左耳机音量；第二个参数表示的是右耳机的音量，音量范围是Float 0-1
                mMediaPlayer.setVolume(volume, volume);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback after a failed download: the 300 ms delay is below the 3000 ms threshold, so
     * handlerGo uses it unchanged.
     */
    private void quickGo() {
        countdown = 300;
        handlerGo(countdown);
    }

    /**
     * 主界面跳转
     */
    private void goMain() {
        // Leaves the splash through AppLauncher's post-splash routing.
        AppLauncher.routeAfterSplash(this);
    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.ns_splash_pager);
        initView();
        toDoAccessibility();
        CommonUtil.isNewDay(AppContext.appContext);
    }

    @Override
    public void configureBroadcastFilter(IntentFilter intentFilter) {
        // Adds the ad broadcast actions to the filter the base class uses, so onReceive receives
        // them.
        super.configureBroadcastFilter(intentFilter);
        intentFilter.addAction("action_ad_gdt_on_dismiss");
        intentFilter.addAction("action_ad_gdt_on_click");
        intentFilter.addAction("action_ad_gdt_on_present");
        intentFilter.addAction("action_ad_gdt_on_no_ad");
    }

    /**
     * 隐藏底部虚拟按键
     */
    public void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        View decorView = getWindow().getDecorView();
        // Hides the navigation bar and status bar. The sticky immersive flag lets a swipe reveal
        // them briefly without clearing the flags.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void initData() {
        // 控制广告时间
        TriangleAppInitHelper.Companion.getInstanceLazy().fetchAppConfig(result -> {
            if (mAdvertiseMentManager != null) {
                mAdvertiseMentManager.setDisplaySeconds(result.getGdt_ad_ratio());
            }
            return null;
        });

        // 等级信息
        WealthAccountsLevelManager.INSTANCE.loadInitInfo();
        // 加载广告
        initAdInfo();
        EventTracker.onEvent("90902");
        EventTracker.onEvent("601");
        // 登录聊天服务
        if (AppContext.currentUser != null) {
            // Logs the cached user into the chat service, using the uid as a string.
            AccountManager.loginIm(this, String.valueOf(AppContext.currentUser.getUid()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_splash:
            case R.id.lookMoreLayout:
            case R.id.video_ad:
                // Taps are ignored if they come too fast in succession or if there is no ad. A tap
                // with no cached user goes to login without marking the click as handled.
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                if (advertiseMent == null) {
                    return;
                }
                if (AppContext.currentUser == null) {
                    AppLauncher.goToLogin(this);
                    return;
                }
                // Marks the click as handled before routing, so a handler message that arrives
                // meanwhile does not also navigate.
                isClicked = true;

                // 统计 广告点击量
                EventTracker.reportEvent(1, this.advertiseMent.getId(), 1);
                // Type "1": a cached user without a phone goes through the login routing.
                // Otherwise, room extras are sent when roomInfo has arrived, and web page extras
                // when it has not.
                if (TextUtils.equals(advertiseMent.getAd_type(), "1")) { // 跳转到房间
                    if (AppContext.currentUser != null
                            && TextUtils.isEmpty(AppContext.currentUser.getPhone())) {
                        goMainWithoutLogin();
                    } else {
                        Intent intent = new Intent(this, MainTabActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("className", this.advertiseMent.getAction_class_and());
                        if (roomInfo != null) {
                            bundle.putString("roomId", roomInfo.getRid() + "");
                            bundle.putInt("roomType", roomInfo.getRoomType());
                            bundle.putInt("isPlay", roomInfo.getStatus());
                            bundle.putString("anchorId", roomInfo.getUid() + "");
                        } else { // 进入webView
                            bundle.putString("url", this.advertiseMent.getLink_url());
                            bundle.putString("title", this.advertiseMent.getTitle());
                            // 跳转标志
                            bundle.putBoolean("pushOutActivity", true); // 跳出其他Activity
                            // WebView跳转标志
                            bundle.putString("advertiseMentTitle", this.advertiseMent.getTitle());
                            AccountManager accountManager = NineShowApplication.accountManager;
                            bundle.putInt("notificationtype", 99);
                            bundle.putBoolean("isLoginIn", true);
                        }
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        finish();
                    }
                } else if (TextUtils.equals(advertiseMent.getAd_type(), "2")) { // 跳转到一个房间
                    if (AppContext.currentUser != null
                            && TextUtils.isEmpty(AppContext.currentUser.getPhone())) {
                        goMainWithoutLogin();
                    } else {
                        if (roomInfo != null) {
                            Intent intent = new Intent(this, MainTabActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("roomId", this.advertiseMent.getRid());
                            bundle.putInt("roomType", roomInfo.getRoomType());
                            bundle.putInt("isPlay", roomInfo.getStatus());
                            bundle.putString("anchorId", roomInfo.getUid() + "");
                            bundle.putString("className", this.advertiseMent.getAction_class_and());
                            intent.putExtra("bundle", bundle);
                            startActivity(intent);
                            finish();
                        } else {
                            goMain();
                        }
                    }
                } else if (TextUtils.equals(advertiseMent.getAd_type(), "3")) {
                    // Type "3" does no navigation, so the flag is cleared and the queued timed
                    // jump can still fire.
                    isClicked = false;
                } else if (TextUtils.equals(advertiseMent.getAd_type(), "4")
                        || TextUtils.equals(advertiseMent.getAd_type(), "5")) {
                    // Types "4" and "5" hand the whole ad object to MainTabActivity as a
                    // serializable extra.
                    Intent intent = new Intent(this, MainTabActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("adObj", advertiseMent);
                    intent.putExtra("bundle", bundle);

                    startActivity(intent);
                    finish();
                } else {
                    isClicked = false;
                }
                break;
            case R.id.tv_adver_into: // 跳过
                // Skip marks the click as handled and leaves at once through goMain.
                isClicked = true;
                goMain();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner provider, drops the handler so no queued jump runs after
        // destruction, and stops any video playback.
        super.onDestroy();
        LogUtil.log("DESTROY");
        if (beiziProvider != null) {
            beiziProvider.onRelease();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (video_ad != null) {
            video_ad.stopPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logWithTag(TAG, "onPause canJumpImmediately " + canJumpImmediately);
        // Pausing disarms the immediate jump, so a later dismiss broadcast waits for onResume.
        canJumpImmediately = false;
    }

    @Override
    public void onReceive(String action, int tag, Bundle extras) {
        super.onReceive(action, tag, extras);
        // Broadcasts that arrive while the activity is finishing are ignored.
        if (isFinishing()) {
            return;
        }
        switch (action) {
            case "action_ad_gdt_on_present":
                LogUtil.logWithTag(TAG, "isShowAD-show --");
                if (uiHandler == null) return;
                if (isFinishing()) {
                    return;
                }
                // The ad is showing, so the pending timed jump of the kind handlerGo would have
                // queued is cancelled, and the ad's own dismiss callback takes over.
                if (NineShowApplication.accountManager != null) {
                    uiHandler.removeMessages(MSG_LOGIN_SUCCESS);
                } else {
                    uiHandler.removeMessages(MSG_LOGIN_FILED);
                }
                break;
            case "action_ad_gdt_on_no_ad":
                // The immediate jump is queued first. On the first no-ad event, the providers are
                // then asked to show again (the gdt one with its fallback position id) and the
                // method returns.
                handlerGo(0);
                if (isTautology) {
                    LogUtil.logWithTag(TAG, "onNoAD--------");
                    isTautology = false;
                    if (beiziProvider != null) {
                        beiziProvider.showBanner(SplashActivity.this, layout_container, "BEIZI_AD_SLOT_ID", com.lorrarel.main.common.util.DensityUtil.getScreenWidth(this), com.lorrarel.main.common.util.DensityUtil.getScreenHeight(this));
                    }
                    if (gdtProvider != null) {
                        gdtProvider.showView(SplashActivity.this, layout_container, "GDT_FALLBACK_POS_ID");
                        return;
                    }
                    return;
                }
                EventTracker.onEvent("9017");
                // 统计广告加载耗时超过2s的数量
                if ((System.currentTimeMillis() - firstLoadTime) >= 2000) {
                    EventTracker.onEvent("9018");
                }
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(MESSAGE_CLICK);
                }
                break;
            case "action_ad_gdt_on_dismiss":
                // If the activity is resumed, it jumps now. If not, it arms the flag so the next
                // onResume jumps.
                if (canJumpImmediately) {
                    handlerGo(0);
                } else {
                    canJumpImmediately = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logWithTag(TAG, "onResume canJumpImmediately " + canJumpImmediately);
        // handlerGo removes a pending message of the same kind before queueing, so both checks
        // passing still leaves one queued jump. On the first resume the flag is still false, so no
        // jump happens.
        if (beiziProvider != null && canJumpImmediately) {
            handlerGo(0);
        }
        if (gdtProvider != null && canJumpImmediately) {
            handlerGo(0);
        }
        canJumpImmediately = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (uiHandler != null) {
            // The device id is stored 200 ms later on the handler; failures are ignored, and
            // nothing is scheduled once the handler is null.
            uiHandler.postDelayed(() -> {
                try {
                    String devId = StringUtils2.getDeviceId(SplashActivity.this);
                    AppPrefs.getInstance().setDeviceId(devId);
                } catch (Exception e) {
                    /* ignore . */
                }
            }, 200);
        }
    }


    /**
     * Runs from bindLayout, while uiHandler is still set. Posting initData makes it run after the
     * current main-thread message, once the app init call has returned.
     */
    public void toDoAccessibility() {
        // 初始化后延后加载数据
        AppLauncher.initApp();
        uiHandler.post(this::initData);
    }

    @Override
    public String getActStatisticsTag() {
        // Tag "splash" reported to the base class for statistics.
        return "splash";
    }

    @Override
    public boolean isStatActivity() {
        // Opts this screen out of the base class's activity statistics.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed here, so these keys cannot close the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean registerReceiver() {
        // Returning true turns on broadcast delivery, which the ad actions in onReceive depend on.
        return true;
    }

    @Override
    public void setStatusBar() {
        // Makes the status bar translucent so the full-screen splash draws under it.
        StatusBarUtil.setTranslucentForView(this, 0, null);
    }
}
