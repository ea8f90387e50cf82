/*
 * Runs the app's main screen: a view pager of tab fragments driven by a bottom tab bar, two side
 * drawers, an optional second-floor overlay, and the login button and bubble shown to signed-out
 * or incomplete accounts. Start-up runs a chain of dialogs where one step's dismissal or network
 * answer calls the next: privacy update, app update, teens mode, top activity, insert advert,
 * activity web pages, sign-in and finally the push-permission prompt. A step that finds the
 * activity not on top sets a flag, and onResume replays it. Actions from configureBroadcastFilter
 * reach onReceive(String, int, Bundle), while local broadcasts from chat screens reach
 * mBroadcastReceiver, which runs the emoji image upload, delete and chat requests and answers with
 * result broadcasts. The main-thread mHandler carries upload results, skin retries and the start
 * of the dialog chain, and a pool of video views is lent to cover players and released on destroy.
 */
package com.lorrarel.main.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.EventTracker;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorrarel.main.R;
import com.lorrarel.main.adapter.MainTabPagerAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AdvertByPositiondata;
import com.lorrarel.main.bean.AdvertiseMent;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.AnchorNotification;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.CalendarShowBeanData;
import com.lorrarel.main.bean.HomeHighLightsBean;
import com.lorrarel.main.bean.MainDialogActivity;
import com.lorrarel.main.bean.MainDialogActivityBean;
import com.lorrarel.main.bean.MainDialogTopActivityBean;
import com.lorrarel.main.bean.NewUserGetGiftBagBean;
import com.lorrarel.main.bean.NewUserPaySuccessBean;
import com.lorrarel.main.bean.NineShowCustomContentBean;
import com.lorrarel.main.bean.NoticeInfo;
import com.lorrarel.main.bean.SelfExt;
import com.lorrarel.main.bean.UploadToken;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.UserInfoResult;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.HiAnalyticsManager;
import com.lorrarel.main.common.JsonParser2;
import com.lorrarel.main.common.SwitchDoubleAccountsManager;
import com.lorrarel.main.common.TouristsSnapManager;
import com.lorrarel.main.common.httphelp.DownloadDividerZipHelper;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.AppLog;
import com.lorrarel.main.common.util.AppResNetworkManager;
import com.lorrarel.main.common.util.BindPhoneDialog;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.DeepLinkUtils;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.GsonIteratorUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.MicHeartBeatManager;
import com.lorrarel.main.common.util.AppSingleton;
import com.lorrarel.main.common.util.SignMultiplyNewManager;
import com.lorrarel.main.common.util.TeensAlarmHelper;
import com.lorrarel.main.common.util.ThreadUtil;
import com.lorrarel.main.common.util.TimeUtils;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.VideoShareHelper;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.VipUtils;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.FriendsPermissionHelper;
import com.lorrarel.main.common.util.manager.MainTabProvider;
import com.lorrarel.main.common.util.manager.NotificationSwitchManager;
import com.lorrarel.main.common.util.manager.SdkRouter;
import com.lorrarel.main.extension.XCrashUtilsKt;
import com.lorrarel.main.fragment.AttentionCardFragment;
import com.lorrarel.main.fragment.DiscoveryParentFragment;
import com.lorrarel.main.fragment.LiveHallFragment;
import com.lorrarel.main.fragment.store.StoreParentFragment;
import com.lorrarel.main.login.AuthTokenManager;
import com.lorrarel.main.login.BaiduLoginHelper;
import com.lorrarel.main.login.LoginErrorCodes;
import com.lorrarel.main.login.LoginRepository;
import com.lorrarel.main.login.MsFriendsForgetPswActivity;
import com.lorrarel.main.login.MsLoginBookActivity;
import com.lorrarel.main.login.MsOneContractKeyLoginActivity;
import com.lorrarel.main.login.ThirdPartyLoginHelper;
import com.lorrarel.main.login.WorshipLoginManager;
import com.lorrarel.main.manager.ActResPreDownloadSolidManager;
import com.lorrarel.main.manager.ExitLiveRoomLittleRecManager;
import com.lorrarel.main.manager.HomeJumpRoomManager;
import com.lorrarel.main.manager.HomeLeftNetworkDrawerManager;
import com.lorrarel.main.manager.HomeRightDrawerAlbumManager;
import com.lorrarel.main.manager.HostPrivateChatManager;
import com.lorrarel.main.manager.InterpolatorQiNiuUploadManager;
import com.lorrarel.main.manager.RandomRoomJumper;
import com.lorrarel.main.pay.ZhiFuActivity;
import com.lorrarel.main.push.tpns.TPNSManager;
import com.lorrarel.main.tencentim.UnreadMsgCountManager;
import com.lorrarel.main.view.ActivityFloatHelper;
import com.lorrarel.main.view.CommonSimplePrivateChatPop;
import com.lorrarel.main.view.HomeHighlightsEmotionView;
import com.lorrarel.main.view.NewUserHistoryHelper;
import com.lorrarel.main.view.NewUserMedalPopup;
import com.lorrarel.main.view.SecondServiceqqFloorManager;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView;
import com.lorrarel.main.view.bottomtablayout.BottomTabChaosLayout;
import com.lorrarel.main.view.dialog.BaenWebActivityDialog;
import com.lorrarel.main.view.dialog.BombSevenDaySignDialog;
import com.lorrarel.main.view.dialog.ChildrenBeSayHiDialog;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.lorrarel.main.view.dialog.NewNiuEggKillDialog;
import com.lorrarel.main.view.dialog.NewUserGiftHighlightsBagDialog;
import com.lorrarel.main.view.dialog.NotContantsLoginDialog;
import com.lorrarel.main.view.dialog.PrivacyWrapperUpdateDialog;
import com.lorrarel.main.view.dialog.ServiceqqPushNotifyDialog;
import com.lorrarel.main.view.dialog.TeensMediaModelDialog;
import com.lorrarel.main.view.photoview.HackyViewPager;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.ContentTUIKit;
import com.tencent.qcloud.tim.uikit.bean.TalkBean;
import com.tencent.qcloud.tim.uikit.component.face.OfflineCustomFaceManager;
import com.tencent.qcloud.tim.uikit.modules.chat.C2FlingCChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoVideoUtil;
import com.tencent.qcloud.tim.uikit.utils.BroadcastParseUtils;
import com.tencent.qcloud.tim.uikit.utils.ToastGeneralUtil;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import constants.EnterFromConstants;
import events.EventBus;
import floatwindow.FloatManager;
import plugin.ReportSink;
import remind.NewsRemindManager;
import session.AppContext;
import statusbar.StatusBarUtil;
import app.remind.OnTabSelectListener;
import app.remind.TabInfo;
import app.update.UpdateManager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The QQ, WeChat and Baidu login callbacks all end in thirdLogin, and the bottom bar reports tab
 * changes through onTabSelect and onTabReselect. Most view fields are filled in bindLayout and
 * initView, so a method reached before those runs must check its views for null.
 */
@SuppressLint("NewApi")
public class MainTabActivity extends BaseActivity implements BaiduLoginHelper.BaiduLoginCallback,
        ThirdPartyLoginHelper.ThirdPartyLoginCallback, OnTabSelectListener {
    /**
     * Created the first time onResume finds a one-key-registered, charged user who has not changed
     * the password, and reused on every later resume.
     */
    private BindPhoneDialog boundDialogUtils;
    public static final String ACTIVITY_TAG = "MainTabActivity";
    private static final String TAG = "MainTabActivity";
    /**
     * Request code for the MainPageWebActivity pages opened from the home activity list. In
     * onActivityResult, resultCode 1 moves on to the highlights step, and 2 opens the list entry
     * at the returned index.
     */
    private static final int ACTIVITY_BACK_RESULT = 202;
    /**
     * Request code for MainInsertDialogActivity. Only a resultCode of 1 moves the chain on to
     * showActivityDialog; any other result ends the chain at the insert page.
     */
    private static final int ACTIVITY_BACK_INSERT_RESULT = 204;
    /**
     * "what" codes shared by mHandler. MSG_UPDATE_LINE_IP is the self-repeating timer started by
     * checkSpeedIpNodeTask, and MSG_SHOW_SIGN starts the start-up dialog chain through
     * checkPrivacyUpdateTime.
     */
    public static final int MSG_UPDATE_LINE_IP = 0x1;
    public static final int MSG_SHOW_SIGN = 0x2;
    public static final int MSG_SHOW_TOAST = 0x3;
    public static final int MSG_TEENS_MODEL = 0x4;

    public static int systemMessageUnReadCount;
    /**
     * Request code whose result, whatever its resultCode, makes onActivityResult call
     * showPushDialog and return before the share and login handling.
     */
    public static final int SIGN_START_RESULT = 201;
    //更换背景
    public static final int MSG_BOTTOM_SKIN_CHANGE = 0x200;
    public static boolean isFirstIN = true;
    /**
     * Cleared by the action_intercept_press_back broadcast through its canBack extra. While it is
     * false, back only posts action_hide_photo_view and never reaches the drawers or the exit
     * dialog.
     */
    private boolean canBackPress = true;
    /**
     * These three flags park start-up steps while another screen is on top. onResume replays
     * showActivityDialog, showMainInsertDialog or showInsertEnd for each flag that is set, and
     * then clears that flag.
     */
    private boolean isNeedShowDialog = false;
    private boolean isNeedShowInsertDialog = false;
    private boolean isNeedShowInsertDialogEnd = false;
    /**
     * Set from the is_open_egg extra of action_tabactivity_login. When a later login succeeds, the
     * value is posted with action_random_openliveroom and the flag is reset to false, so one
     * request opens at most one room.
     */
    private boolean isOpenEgg = false;
    private boolean isCloseShortVideo = false;
    /**
     * Set to true by invoke when the seven-day sign dialog is shown; no other code in this class
     * reads it.
     */
    private boolean isShowSevenDayDialog = false;
    private ImageView mainBgIv;
    private LinearLayout loginLayout;
    private View iv_login_button;
    private RelativeLayout rl_rootView;
    //右侧气泡
    private ConstraintLayout cons_bubble;
    private ImageView iv_login_bubble;
    private TextView bubbleTv;
    private ImageView ic_bubble_close;
    /**
     * One popup object is reused for every action_show_private_chat_pop broadcast and gets fresh
     * data each time; onDestroy dismisses it and drops it.
     */
    private CommonSimplePrivateChatPop privateChatPop;
    /**
     * Index of the last tab reported by onTabSelect, starting at 0. initView uses it for gray
     * mode, onResume for the home jump and mine refresh, and onRestart for the user refresh on tab
     * 3.
     */
    private int position;
    /**
     * Entries from the last isOpenActionView answer. The first entry is opened by
     * showActivityDialog or showInsertEnd, and onActivityResult reads the other entries by the
     * index a page returns.
     */
    List<MainDialogActivity> mainDialogActivities;
    private HomeHighlightsEmotionView homeHighlightsView;
    private NewUserGiftHighlightsBagDialog newUserGiftBagDialog;
    HomeRightDrawerAlbumManager rightDrawerManager;
    private BottomTabChaosLayout mBottomTabLayout;
    private HackyViewPager mContentViewPager;
    private NotificationManagerCompat notification;

    /**
     * Built with the no-argument Handler constructor while the activity is being constructed on
     * the main thread, so every message and post runs there. exit() sets the field to null, which
     * is why most callers test it first.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The delayed repost keeps the cycle going until the queue is emptied by
                // removeCallbacksAndMessages in onDestroy or exit.
                case MSG_UPDATE_LINE_IP:
                    // 每 5 分钟重复一次
                    if (mHandler != null)
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LINE_IP, 300000);
                    break;
                // Sent once from bindLayout. The step runs on a later pass of the message loop,
                // and onPause drops the message if it is still queued.
                case MSG_SHOW_SIGN:
                    LogUtil.logDebugWithTag("NewUserWriterCutDownView : ", "msg_show_sign");
                    checkPrivacyUpdateTime();
                    break;
                case MSG_SHOW_TOAST:
                    LogUtil.log("MSG_SHOW_TOAST3");
                    break;
                // Sent by startUploadPhoto when the picked file no longer exists; chat screens
                // receive it as receiver_upload_image_fail.
                case COMMPRESS_PIC_FAILURE:
                    LogUtil.log("压缩图片失败3");
                    BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_upload_image_fail", "压缩图片失败");
                    break;
                // Sent by setBottomSkin to itself every 100 ms until the bottom bar reports that
                // its setup is finished.
                case MSG_BOTTOM_SKIN_CHANGE:
                    setBottomSkin();
                    break;
                // The storage upload succeeded: msg.obj holds the photourl from its reply, and
                // uploadImg registers that url with the server. An empty url becomes a failure
                // broadcast instead.
                case 1000:
                    LogUtil.log("图片上传成功");
                    String imgUrl = (String) msg.obj;
                    if (!TextUtils.isEmpty(imgUrl)) {
                        uploadImg(imgUrl);
                    } else {
                        BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_upload_image_fail", "图片上传失败");
                    }
                    break;
                // The storage upload failed: msg.obj holds the reply's error text, or null when
                // there was no reply, in which case a default network-error message is broadcast.
                case 1001:
                    Message message = new Message();
                    message.what = UPLOAD_PHOTO_FAILURE;
                    mHandler.sendMessage(message);

                    String errorInfo = (String) msg.obj;
                    if (TextUtils.isEmpty(errorInfo)) {
                        errorInfo = "网络异常，请重试";
                    }
                    BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_upload_image_fail", errorInfo);

                    break;
            }
        }
    };

    /**
     * Runs once per instance: it starts a fresh task when the system recreated this screen, closes
     * splash and login activities left on the stack, and registers the local receiver. It also
     * starts background work: the line-check timer, the mic heartbeat, expired-resource cleanup,
     * log uploads and resource pre-download.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null saved state means this instance was recreated. A new instance is started with
        // NEW_TASK and CLEAR_TASK so the restored task is replaced, and the rest of this method
        // still runs for the current instance.
        if (savedInstanceState != null) {
            Intent intent = new Intent(this, MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        NineShowApplication.getInstance().killActivity(SplashActivity.class);
        NineShowApplication.getInstance().killActivity(MsLoginBookActivity.class);
        NineShowApplication.getInstance().killActivity(MsOneContractKeyLoginActivity.class);
        NineShowApplication.getInstance().killActivity(DifferentValidationActivity.class);

        // threeLogin and onActivityResult both use umShareAPI, so it is set before either can run.
        umShareAPI = UMShareAPI.get(this);

        checkSpeedIpNodeTask();
        LogUtil.logWarnSafe("初始化个推 CID=" + NineShowApplication.pushClientId);
        //注册广播
        initReceiver();
        // Tourist mode is written back to 0 each time the main screen is created.
        AppPrefs.getInstance().setTouristModeStatus(0);
        MicHeartBeatManager.Companion.getOrCreateInstance().startMicHeartBeat();
        AppResNetworkManager.Companion.getLazyInstance().deleteExpiredResources();
        XCrashUtilsKt.uploadXCrashLog(MainTabActivity.class);
        // The four log uploads run off the main thread. Each one gives the upload manager a remote
        // folder, a local file-name prefix and the .log suffix to match.
        ThreadUtil.execute(() -> {
            InterpolatorQiNiuUploadManager.Companion.getInstance().checkAndUpload(
                    MainTabActivity.class, MainTabActivity.this, "android/ChatMsgLog/2.0.0/", null,
                    "LiveRoomMsgErrorLog", ".log");
            InterpolatorQiNiuUploadManager.Companion.getInstance().checkAndUpload(
                    MainTabActivity.class, MainTabActivity.this, "android/AnchorListLog/2.0.0/", null,
                    "HomeAnchorList", ".log");
            InterpolatorQiNiuUploadManager.Companion.getInstance().checkAndUpload(
                    MainTabActivity.class, MainTabActivity.this, "android/BasePageLog/2.0.0/", null,
                    "BasePageOnCreateLog", ".log");
            InterpolatorQiNiuUploadManager.Companion.getInstance().checkAndUpload(
                    MainTabActivity.class, MainTabActivity.this, "android/TencentRtc/2.0.0/", null,
                    "TencentRtcVoiceLog", ".log");
        });
        ActResPreDownloadSolidManager.Companion.getInstanceLazy().startPreDownload();
        // Android 13 (TIRAMISU) and later need a runtime request before notifications can be
        // posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            FriendsPermissionHelper.Companion.requestNotificationPermission(this);

    }

    /**
     * 检测隐私政策是否更新
     */
    private void checkPrivacyUpdateTime() {
        // A stored value of -1 means no time was ever saved. The bundled time is stored first, so
        // a fresh install does not count as an update: stored -1 becomes T, and T > T is false, so
        // the check goes straight to checkAppUpdate.
        if (AppPrefs.getInstance().getPrivacyPolicyTime() == -1L) {
            AppPrefs.getInstance().setPrivacyPolicyTime(NineShowApplication.PRIVACY_POLICY_TIME);
        }

        // A bundled policy time later than the stored one shows the update dialog. The app update
        // check runs only after that dialog is dismissed; otherwise it runs at once.
        if (NineShowApplication.PRIVACY_POLICY_TIME > AppPrefs.getInstance().getPrivacyPolicyTime()) {
            Dialog upPrivacyDialog = new PrivacyWrapperUpdateDialog(this);
            upPrivacyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    checkAppUpdate();
                }
            });
            upPrivacyDialog.show();
        } else {
            checkAppUpdate();
        }
    }

    /**
     * Views and the manager of the second-floor overlay. They are set only by initSecondFloor,
     * which bindLayout calls only when the user has stored credentials, so they stay null
     * otherwise.
     */
    private ImageView loadingView;
    private ImageView headerView;
    private RelativeLayout secondFloorLayout;
    private ImageView secondFloorToMainTv;
    private SecondServiceqqFloorManager secondFloorManager;
    /**
     * The egg dialog from showNiuEggRemind. The login broadcast asks a showing one to jump to a
     * random room.
     */
    NewNiuEggKillDialog newNiuEggDialog;
    private HomeLeftNetworkDrawerManager leftDrawerManager;

    /**
     * 二楼浮层初始化
     */
    private void initSecondFloor() {
        secondFloorLayout = findViewById(R.id.secondFloorLayout);
        secondFloorToMainTv = findViewById(R.id.secondFloorToMainTv);
        loadingView = findViewById(R.id.pb_loading);
        headerView = findViewById(R.id.headerView);
        // The manager takes mContentViewPager and mBottomTabLayout, so this method must run after
        // setBottomTabData has set them.
        secondFloorManager = new SecondServiceqqFloorManager(this, secondFloorLayout
                , loadingView
                , headerView
                , secondFloorToMainTv
                , mContentViewPager
                , mBottomTabLayout);
        setAppTheme(secondFloorLayout);
    }


    /**
     * Found in initView just before initDrawerLayout puts the inflated pages into them.
     */
    private FrameLayout fl_menu_left, fl_menu_right;
    private DrawerLayout mDrawerLayout;
    /**
     * Created in bindLayout. getUserInfo gives it the raw response text when the body could not be
     * parsed into a result.
     */
    private AuthTokenManager mTokenHelper;

    /**
     * Inflates the left and right drawer pages, binds a manager to each, and loads the right page
     * once at setup. Each open reloads the matching page, and each close posts a mine refresh and
     * cancels the requests the singleton tracks under HomeLeftNetworkDrawerManager.
     */
    private void initDrawerLayout() {
        View leftView = LayoutInflater.from(this).inflate(R.layout.left_attenttion_home_drawer_layout_include, null);
        View rightView = LayoutInflater.from(this).inflate(R.layout.gride_include_right_home_layout_drawer, null);
        leftDrawerManager = new HomeLeftNetworkDrawerManager(this, leftView);
        leftDrawerManager.initOptMenu();
        rightDrawerManager = new HomeRightDrawerAlbumManager(this, rightView);
        rightDrawerManager.loadData();
        mDrawerLayout = findViewById(R.id.drawerLayoutScrollImpl);
        // While locked closed, the user cannot swipe a drawer open, but openDrawer calls still
        // work. openOrCloseDrawer opens them, for example on the open_right_drawer_layout
        // broadcast.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//禁止滑动
        // Integer.MIN_VALUE is the colour 0x80000000: black at alpha 0x80, a half-transparent
        // scrim.
        mDrawerLayout.setScrimColor(Integer.MIN_VALUE);
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                super.onDrawerClosed(drawerView);
                EventBus.getInstance().post("action_refresh_mine_items");
                AppSingleton.Companion.getInstance().cancel(HomeLeftNetworkDrawerManager.class);
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                super.onDrawerOpened(drawerView);
                // The id of the drawer view picks the manager to refresh, so each opening shows
                // fresh data instead of what was loaded at setup.
                switch (drawerView.getId()) {
                    case R.id.fl_menu_left:
                        if (leftDrawerManager != null) {
                            leftDrawerManager.refresh();
                        }
                        break;
                    case R.id.fl_menu_right:
                        if (rightDrawerManager != null) {
                            rightDrawerManager.loadData();
                        }
                        break;
                }
            }
        });
        // Clearing the containers first means a second call does not add a second copy of each
        // page.
        if (fl_menu_left != null) {
            fl_menu_left.removeAllViews();
        }

        if (fl_menu_right != null) {
            fl_menu_right.removeAllViews();
        }

        fl_menu_left.addView(leftView);
        fl_menu_right.addView(rightView);
        // 消费点击事件，避免穿透到下层
        leftView.setOnClickListener(v -> {
        });
        rightView.setOnClickListener(v -> {
        });
    }


    /**
     * Finds the remaining views, applies the gray theme, wires the login button and bubble, and
     * then handles the launch intent: a deep link, a push payload or the especially-task request.
     * For tourists with a pending flag it also schedules the delayed login prompt.
     */
    private void initView() {
        fl_menu_left = findViewById(R.id.fl_menu_left);
        fl_menu_right = findViewById(R.id.fl_menu_right);
        initDrawerLayout();
        loginLayout = findViewById(R.id.login_layout);
        iv_login_button = findViewById(R.id.iv_login_button);
        rl_rootView = findViewById(R.id.rl_rootView);
        cons_bubble = findViewById(R.id.cons_bubble);
        iv_login_bubble = findViewById(R.id.iv_login_bubble);
        bubbleTv = findViewById(R.id.bubbleTv);
        ic_bubble_close = findViewById(R.id.ic_bubble_close);
        // In gray mode 1 on tabs 0 and 3, the button, bubble and bubble text get the setAppTheme
        // layer. In every other case only the button gets the setCancleGray paint.
        if (AppPrefs.getInstance().getGrayAppModel() == 1) {
            if (position == 0 || position == 3) {
                setAppTheme(iv_login_button);
                setAppTheme(iv_login_bubble);
                setAppTheme(bubbleTv);
            } else {
                setCancleGray(iv_login_button);
            }
        } else {
            setCancleGray(iv_login_button);
        }
        iv_login_button.setOnClickListener(view -> showLoginLayout());
        // getUserInfo already ran in bindLayout while loginLayout was still null, so the login
        // views are hidden here for a signed-in user.
        if (NineShowApplication.accountManager.isLogin()) {
            loginLayout.setVisibility(View.GONE);
            iv_login_button.setVisibility(View.GONE);
        }
        // Bubble type 1 opens phone binding and any other type opens the password page. The type
        // is then reset to 0 and the bubble hidden, so the same bubble does not show again on the
        // next resume.
        iv_login_bubble.setOnClickListener(view -> {
            WorshipLoginManager loginManager = WorshipLoginManager.INSTANCE;
            if (loginManager.getBubbleType() == 1) {
                EventTracker.onEvent("999401");
                AccountBindPhoneActivity.Companion.startActivity(this, 0);
            } else {
                EventTracker.onEvent("999400");
                MsFriendsForgetPswActivity.Companion.start(this, 1);
            }
            loginManager.setBubbleType(0);
            ViewVisibilityUtil.gone(cons_bubble);
        });
        ic_bubble_close.setOnClickListener(view -> {
            WorshipLoginManager.INSTANCE.setBubbleType(0);
            ViewVisibilityUtil.gone(cons_bubble);
        });
        // Deep links are handled first. The push-payload step below runs whatever this call
        // returns.
        onBrowsableIntent(getIntent());

        if (NineShowApplication.getInstance().lifecycleCallbacks != null) {
            NineShowApplication.getInstance().lifecycleCallbacks.saveTodayPlayTime(this);
        }
        TeensAlarmHelper.INSTANCE.rescheduleNightAlarm(this);
        UnreadMsgCountManager.Companion.getInstance().clearPartyDynamicMessages();
        // The customContent extra is the push payload as JSON. A payload that parses goes to the
        // push manager; a missing, empty or unparsable one falls to doEspeciallyTask instead, so
        // only one of the two runs.
        String customContent = getIntent().getStringExtra("customContent");
        if (customContent != null && !customContent.isEmpty()) {
            try {
                NineShowCustomContentBean nineShowCustomContentBean = GsonIteratorUtil.fromJson(customContent, NineShowCustomContentBean.class);
                LogUtil.logWarnWithTag("Tpush", "MainTabActivity nineShowCustomContentBean  customContent = " + customContent);
                TPNSManager.INSTANCE.handleCustomContent(this, nineShowCustomContentBean);
            } catch (Exception e) {
                doEspeciallyTask();
            }
        } else {
            doEspeciallyTask();
        }
        // For a tourist with the pending flag set, LoginRunnable runs after 1000 * 10 = 10000 ms.
        // Only one LoginRunnable object is created and kept in the field.
        if (AppContext.currentUser == null) {
            if (mHandler != null && TouristsSnapManager.INSTANCE.getPendingFlag()) {
                if (loginRunnable == null)
                    loginRunnable = new LoginRunnable();
                mHandler.postDelayed(loginRunnable, 1000 * 10L);
            }
        }
    }

    /**
     * Asks the server for a task room. On response code 200 it enters that room through
     * RandomRoomJumper, tagged ESPECIALLY_TASK; a null or other answer does nothing.
     */
    private void doEspeciallyTask() {
        KlevelHttpHelper.Companion.getInstance().requestEspeciallyTask(cusBaseResponse -> {
            if (cusBaseResponse != null && cusBaseResponse.getCode() == 200) {
                RandomRoomJumper.jumpToRandomRoom(
                        this, cusBaseResponse.getData().getRid(), EnterFromConstants.ESPECIALLY_TASK);
            }
            return null;
        });
    }

    /**
     * Shows the seven-day sign dialog for vo. Its dismiss and cancel listeners both go on to the
     * new-user gift bag with subNext true. It returns null as the Unit result.
     */
    private Unit invoke(CalendarShowBeanData vo) {
        Dialog bombSevenDaySignDialog = new BombSevenDaySignDialog(this, vo);
        bombSevenDaySignDialog.setOnDismissListener(dialog -> {
            showNewUserGiftBag(true);
        });
        bombSevenDaySignDialog.setOnCancelListener(dialog -> {
            showNewUserGiftBag(true);
        });
        bombSevenDaySignDialog.show();
        isShowSevenDayDialog = true;
        return null;
    }


    private void isShowSign() {
        // A signed-in user gets the daily sign-in page first; the sign manager goes on to the
        // push dialog when there is nothing to sign or the page closes (SIGN_START_RESULT).
        if (AppContext.currentUser == null) {
            showPushDialog();
            return;
        }
        SignMultiplyNewManager.Companion.getInstance().checkAndFetchSignInfo(this, MainTabActivity.class.getName());
    }

    /**
     * Opens the login page with flag 0, passing whether gray mode 1 is on.
     */
    public void showLoginLayout() {
        CommonUtils.openLoginPageWithFlag(this, 0, AppPrefs.getInstance().getGrayAppModel() == 1);
    }


    /**
     * Gate before the insert-advert step. When the envelope is showing or teens mode is set, the
     * start-up chain ends here.
     */
    private void showCalendarDialog() {
        if (!TouristsSnapManager.INSTANCE.getEnvelopeShown() && !TeensAlarmHelper.INSTANCE.isTeensModeSet())
            showMainInsertDialog();
    }


    /**
     * 首页插屏弹框
     */
    private void showMainInsertDialog() {
        // When not on top, the step is parked in isNeedShowInsertDialog, and onResume calls this
        // method again.
        if (!ViewVisibilityUtil.isActivityOnTop(AppContext.appContext, "com.lorrarel.main.activity.MainTabActivity")) {
            isNeedShowInsertDialog = true;
            return;
        }
        // The envelope and teens checks are repeated inside the callback because either state can
        // change while the request is out.
        if (TouristsSnapManager.INSTANCE.getEnvelopeShown() || TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
            return;
        }

        // Requests advert position 103. The first entry of the answer decides the branch, and an
        // empty answer or a failed request goes on to showActivityDialog.
        KlevelHttpHelper.Companion.getInstance()
                .requestAdvertByPosition(
                        LiveHallFragment.class,
                        103,
                        originList -> {
                            if (TouristsSnapManager.INSTANCE.getEnvelopeShown() || TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
                                return null;
                            }
                            ArrayList<AdvertByPositiondata> advertByPositiondataList = new ArrayList<>(originList);
                            if (advertByPositiondataList.size() > 0 && advertByPositiondataList.get(0) != null) {
                                AdvertByPositiondata vo = advertByPositiondataList.get(0);
                                // The insert page opens when show mode is "2", or when prefs say
                                // this ad id is still due. Otherwise the chain skips to
                                // showActivityDialog; for example, mode "1" for an ad already
                                // marked done goes straight to the activity list.
                                if (TextUtils.equals(vo.getAd_show_mode(), "2")
                                        || AppPrefs.getInstance().isInsertDialogNeedShow(vo.getId())) {
                                    MainInsertDialogActivity.Companion.startActivityForResult(MainTabActivity.this, advertByPositiondataList, ACTIVITY_BACK_INSERT_RESULT);
                                } else {
                                    showActivityDialog();
                                }
                            } else {
                                showActivityDialog();
                            }
                            return null;
                        },
                        () -> {
                            // A failed advert request goes on to the activity list.
                            showActivityDialog();
                            return null;
                        }
                );
    }

    /**
     * Decides whether the new-user gift bag shows. The skip checks run in order: envelope showing,
     * teens mode, a tourist who has not passed the new-user check, and then the helper's canShow;
     * after those comes the server answer. Except for the envelope check, a path that shows
     * nothing goes on to showNiuEggRemind only when subNext is true, so subNext false ends the
     * chain.
     */
    private void showNewUserGiftBag(boolean subNext) {
        // With the envelope showing, the method returns without going on, even when subNext is
        // true.
        if (TouristsSnapManager.INSTANCE.getEnvelopeShown()) {
            return;
        }

        //是否是青少年
        if (TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
            if (subNext) {
                showNiuEggRemind();
            }
            return;
        }

        if (AppContext.currentUser == null && !AppPrefs.getInstance().isNewUserCheck()) {
            if (subNext) {
                showNiuEggRemind();
            }
            return;
        }
        if (!NewUserHistoryHelper.INSTANCE.getCanShow()) {
            if (subNext) {
                showNiuEggRemind();
            }
            return;
        }
        // The server answer decides. A type equal to NEW_OLD_SIGN is only treated as expired when
        // its status is not 1. Any other type shows the bag when is_device is above 0; otherwise
        // it marks the bag expired and stops further tries.
        HttpClient.getInstance().getPlain("https://www.liveapp.example/user/isNewUserGiftPack", null, new JsonHttpResponseHandler<NewUserGetGiftBagBean>() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                showNiuEggRemind();
                NewUserHistoryHelper.INSTANCE.setCanShow(false);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, String originResponse, NewUserGetGiftBagBean data) {
                if (statusCode == 200 && data != null && data.getData() != null) {
                    String NEW_OLD_SIGN = "tenbillact";
                    if (TextUtils.equals(data.getData().getType(), NEW_OLD_SIGN)) {
                        if (data.getData().getStatus() == 1) {
                            if (TeensAlarmHelper.INSTANCE.isTeensModeSet() && subNext) {
                                showNiuEggRemind();
                            }
                        } else {
                            // The expired toast shows only when showNewUserGiftBagWhenLogin had to
                            // close an open gift dialog, which sets DialogShowing. The flag is
                            // cleared so the toast appears once.
                            if (NewUserHistoryHelper.INSTANCE.getDialogShowing()) {
                                NewUserHistoryHelper.INSTANCE.setDialogShowing(false);
                                ToastUtils3.showShort("很遗憾，此活动已过期，看看其他福利吧");
                                if (subNext) {
                                    showNiuEggRemind();
                                }
                            }
                        }
                    } else {
                        if (data.getData().is_device() > 0) {

                            // The gift data is stored and the hot icon hidden only for a signed-in
                            // user. A tourist with is_device above 0 still gets the dialog.
                            if (AppContext.currentUser != null) {
                                NewUserHistoryHelper.INSTANCE.applyGiftBagData(data);
                                EventBus.getInstance().post("action_new_user_dismiss_hot_icon_event");
                            }
                            LogUtil.logDebugWithTag("NewUserHistoryHelper : ", "领取新用户礼包 : " + data.getData().is_device());
                            showNewUserGiftBagNext(subNext, data.getData().getContent());
                        } else {
                            if (NewUserHistoryHelper.INSTANCE.getDialogShowing()) {
                                NewUserHistoryHelper.INSTANCE.setDialogShowing(false);
                                ToastUtils3.showShort("很遗憾，此活动已过期，看看其他福利吧");
                            }
                            // With canShow false, later calls take the early return before the
                            // request.
                            NewUserHistoryHelper.INSTANCE.setCanShow(false);

                            EventBus.getInstance().post("action_new_user_dismiss_hot_icon_event");
                            if (subNext) {
                                showNiuEggRemind();
                            }
                        }

                    }

                } else {
                    if (subNext) {
                        showNiuEggRemind();
                    }
                }
            }
        });
    }

    /**
     * Runs after a login. It closes an open gift dialog and sets DialogShowing, so a later expired
     * answer tells the user. Unless teens mode is active, it then restarts the chain from
     * showCalendarDialog.
     */
    private void showNewUserGiftBagWhenLogin() {
        if (newUserGiftBagDialog != null && newUserGiftBagDialog.isShowing()) {
            NewUserHistoryHelper.INSTANCE.setDialogShowing(true);
            newUserGiftBagDialog.dismiss();
        }
        if (!TeensAlarmHelper.INSTANCE.isTeensModeActive()) {
            LogUtil.logDebugWithTag("NewUserHistoryHelper : ", "登录以后青少年已经弹出，判断新人礼包弹出");
            showCalendarDialog();
        }
    }


    /**
     * Sets the update flag and runs a non-forced update check. The listener set afterwards goes on
     * to showTeensModelDialog when UpdateManager calls it.
     */
    private void checkAppUpdate() {
        AppPrefs.getInstance().setUpdataFlag(true);
        UpdateManager manager = UpdateManager.getInstance();
        manager.checkUpdate(this, false, null);
        manager.setListener(() -> {
            showTeensModelDialog();
        });
    }

    /**
     * Shows the gift dialog when the activity is not finishing and teens mode is off. The dialog
     * is built once and reused, so its rule text and the subNext captured by its dismiss callback
     * come from the first call.
     */
    private void showNewUserGiftBagNext(boolean subNext, String ruleContent) {
        if (isFinishing()) {
            return;
        }
        if (TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
            if (subNext) {
                showNiuEggRemind();
            }
            return;
        }
        if (newUserGiftBagDialog == null) {
            newUserGiftBagDialog = new NewUserGiftHighlightsBagDialog(this, this);
            if (!TextUtils.isEmpty(ruleContent)) {
                newUserGiftBagDialog.setRuleContent(ruleContent);
            }

            newUserGiftBagDialog.setUserGIftBagDialogDismiss(() -> {
                if (AppContext.currentUser != null)
                    EventBus.getInstance().post("action_new_user_show_hot_icon_event");

                if (subNext) {
                    showNiuEggRemind();
                }
                return null;
            });

        }
        // The dialog needs a width-to-height ratio below 0.8. For example, 1080 by 2400 gives 0.45
        // and shows, while 1800 by 2000 gives 0.9 and is skipped; the show time below is saved
        // either way.
        float scale = (float) (DensityUtil.getScreenWidth(this) * 1.0) / (float) (DensityUtil.getScreenHeight(this) * 1.0);
        if (scale < 0.8) {
            newUserGiftBagDialog.show();
        }
        String currentTime = TimeUtils.formatDate(System.currentTimeMillis());
        AppPrefs.getInstance().setNewUserDialogShowTime(currentTime);
    }

    /**
     * Keeps the egg dialog to one showing. Only the logout broadcast sets it back to false.
     */
    public boolean isNiuEggDialogShow = false;

    /**
     * Shows the egg dialog at most once. Its dismissal, or any reason to skip it (finishing,
     * already shown, not eligible), goes on to showPushOrSign.
     */
    private void showNiuEggRemind() {
        if (isFinishing() || isDestroyed()) {
            showPushOrSign();
            return;
        }
        if (isNiuEggDialogShow) {
            showPushOrSign();
            return;
        }
        if (AppContext.currentUser != null) {
            // A signed-in user needs getIsShowGashapon() == 1 and getUserOld5() != 1. A tourist
            // gets the dialog on the first call with no check.
            if (AppContext.currentUser.getIsShowGashapon() == 1 && AppContext.currentUser.getUserOld5() != 1) {
                newNiuEggDialog = new NewNiuEggKillDialog(this, true, null);
                newNiuEggDialog.show();
                isNiuEggDialogShow = true;
                newNiuEggDialog.setOnDismissListener(dialog -> {
                    showPushOrSign();
                });
            } else {
                showPushOrSign();
            }
        } else {
            newNiuEggDialog = new NewNiuEggKillDialog(this, true, null);
            newNiuEggDialog.show();
            isNiuEggDialogShow = true;
            newNiuEggDialog.setOnDismissListener(dialog -> {
                showPushOrSign();
            });
        }
    }

    /**
     * Tourists go on to the push prompt. Signed-in users go back to the insert step, which then
     * leads to the activity list and sign-in.
     */
    private void showPushOrSign() {
        if (AppContext.currentUser == null) {
            showPushDialog();
        } else {
            showMainInsertDialog();
        }
    }

    /**
     * Uses a downloaded bottom background when the file exists, then asks the bar to load its own
     * skin. While the bar's setup is not finished, it polls itself every 100 ms through
     * MSG_BOTTOM_SKIN_CHANGE.
     */
    private void setBottomSkin() {
        if (isFinishing()) {
            return;
        }
        if (mBottomTabLayout != null && mBottomTabLayout.getInitSate()) {
            File file = new File(DownloadDividerZipHelper.Companion.getInstance().getSkinDir() + "/bg_activity_main_bottom.webp");
            if (file.exists()) {
                try {
                    mainBgIv.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The image is loaded at screen width by 49 pixels and stretched with FIT_XY.
                    // The bar is made transparent so the image shows through.
                    RequestOptions options = new RequestOptions().override(AppContext.screenWidth, 49)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).priority(Priority.HIGH);
                    Glide.with(this).asBitmap().load(Uri.fromFile(file)).apply(options).into(mainBgIv);
                    mBottomTabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                } catch (Exception e) {
                }
            }
            // Runs whether or not the background file exists.
            mBottomTabLayout.loadSkinAsync();
        } else {
            // 底部栏未初始化完成，稍后重试
            mHandler.sendEmptyMessageDelayed(MSG_BOTTOM_SKIN_CHANGE, 100);
        }
    }

    /**
     * Builds the tab pages and the bar from MainTabProvider and links them to the pager. It must
     * run before initView and initSecondFloor, which use the pager and bar, and it also starts the
     * unread-count listeners.
     */
    private void setBottomTabData() {
        mainBgIv = findViewById(R.id.mainBgIv);
        mBottomTabLayout = findViewById(R.id.main_tab_bottom_layout);
        setAppTheme(mainBgIv);
        setAppTheme(mBottomTabLayout);
        mContentViewPager = findViewById(R.id.main_tab_viewpager);
        mContentViewPager.setLocked(true);
        MainTabProvider tabProvider = MainTabProvider.INSTANCE;
        List<TabInfo> tabInfoList = tabProvider.createTabItems();
        List<Fragment> fragmentList = tabProvider.createTabFragments();
        MainTabPagerAdapter adapter = new MainTabPagerAdapter(getSupportFragmentManager(), fragmentList);
        if (mContentViewPager != null) {
            // A limit of size minus one keeps every page in memory; with four fragments the limit
            // is 3.
            mContentViewPager.setOffscreenPageLimit(fragmentList.size() - 1);
            mContentViewPager.setAdapter(adapter);
        }
        if (mBottomTabLayout != null) {
            mBottomTabLayout.setHandler(mHandler);
            mBottomTabLayout.initTabs(fragmentList, tabInfoList);
            mBottomTabLayout.setContentPageAndTab(mContentViewPager);
            mBottomTabLayout.setOnTabSelectListener(this);
        }
        UnreadMsgCountManager.Companion.getInstance().initUnreadListeners();
    }

    /**
     * In gray mode 1, draws the view through a hardware layer with the gray paint. Otherwise, or
     * for a null view, it changes nothing.
     */
    private void setAppTheme(View view) {
        if (view != null && AppPrefs.getInstance().getGrayAppModel() == 1) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, CommonUtil.createGrayPaint());
        }
    }


    /**
     * True until the first full user-info answer is copied. While true, getUserInfo re-runs the
     * bind-phone remind, sets the crash-report user id and hides the login views.
     */
    private boolean isfirstFlag = true;

    /**
     * Fetches the signed-in user from the server and copies the fields onto
     * AppContext.currentUser, then saves the user and runs the follow-ups: teens mode, login
     * bubble, analytics and IM login. A tourist returns right after the first-call bind-phone
     * check, and no request is sent.
     */
    public void getUserInfo() {
        if (isfirstFlag)
            refershBindPhoneRemind();
        if (AppContext.currentUser == null)
            return;
        lastRefreshTime = System.currentTimeMillis();
        if (isfirstFlag) {
            try {
                CrashReport.setUserId("" + AppContext.currentUser.getUid());
            } catch (Exception e) {
            }
            if (loginLayout != null) {
                loginLayout.setVisibility(View.GONE);
                iv_login_button.setVisibility(View.GONE);
            }
        }
        NSRequestParams params = new NSRequestParams();
        HttpClient.getInstance().getPlain("https://api.liveapp.example/user/getuserinfo", params, new JsonHttpResponseHandler<UserInfoResult>() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                LogUtil.logWarnSafe("responseString = statusCode" + statusCode + "----" + responseString);
                // A 400 logs the user out and opens the login page. Other failures are only
                // logged.
                if (statusCode == 400) {
                    CommonUtil.logout();
                    startActivity(new Intent(MainTabActivity.this, MsLoginBookActivity.class));
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseString, String originResponse, UserInfoResult data) {
                if (data != null) {
                    // Code 4101 carries a new token in data, and nothing else is updated. An empty
                    // token shows a toast instead.
                    if (data.getCode() == 4101) {
                        if (!TextUtils.isEmpty(data.getData().getToken())) {
                            NineShowApplication.accountManager.updateToken(data.getData().getToken());
                        } else {
                            ToastUtil.showMessage(AppContext.appContext, "token服务器异常");
                        }
                    } else {
                        UserBase userInfo = data.getData();
                        //绑定TP
                        TPNSManager.INSTANCE.bindAccount(userInfo, MainTabActivity.this);
                        if (userInfo != null) {
                            // The user may have logged out while the request was out; in that case
                            // nothing is copied or saved.
                            if (AppContext.currentUser == null) {
                                return;
                            }
                            AppContext.currentUser.setIsShowGashapon(userInfo.getIsShowGashapon());
                            AppContext.currentUser.setMoney(userInfo.getMoney());
                            AppContext.currentUser.setPhone(userInfo.getPhone());
                            AppContext.currentUser.setBindPhone(userInfo.getBindPhone());
                            AppContext.currentUser.setNickname(userInfo.getNickname());
                            if (!TextUtils.isEmpty(userInfo.getHeadimage120())) {
                                AppContext.currentUser.setAvatarUrl120(userInfo.getHeadimage120());
                            }
                            AppContext.currentUser.setUid(userInfo.getUid());
                            AppContext.currentUser.setWealth(userInfo.getWealth());
                            AppContext.currentUser.setWealthlevel(userInfo.getWealthlevel());
                            AppContext.currentUser.setTokencoin(userInfo.getTokencoin());
                            AppContext.currentUser.setNextlevelvalues(userInfo.getNextlevelvalues());
                            AppContext.currentUser.setWealthlevel(userInfo.getWealthlevel());
                            AppContext.currentUser.setSex(userInfo.getSex());
                            AppContext.currentUser.setSend_im_img_grade(userInfo.getSend_im_img_grade());//发图等级
                            AppContext.currentUser.setStealthState(userInfo.getStealthState());
                            AppContext.currentUser.setStealthDueTime(userInfo.getStealthDueTime());
                            AppContext.currentUser.setRid(userInfo.getRid());
                            AppContext.currentUser.setIs_anchor(userInfo.getIs_anchor());
                            AppContext.currentUser.setCreditlevel(userInfo.getCreditlevel());
                            AppContext.currentUser.setAnchor_level_show(userInfo.getAnchor_level_show());
                            AppContext.currentUser.setVipId(userInfo.getVipId());
                            AppContext.currentUser.setHeadimage(userInfo.getHeadimage());
                            AppContext.currentUser.setHeadimage120(userInfo.getHeadimage120());
                            AppContext.currentUser.setIsCharge(userInfo.getIsCharge());
                            AppContext.currentUser.setCredit(userInfo.getCredit());
                            AppContext.currentUser.setIsCert(userInfo.getIsCert());
                            AppContext.currentUser.setPictureState(userInfo.getPictureState());
                            AppContext.currentUser.setPictureDueTime(userInfo.getPictureDueTime());
                            AppContext.currentUser.setDt_ticket(userInfo.getDt_ticket());
                            AppContext.currentUser.setFansNum(userInfo.getFansNum());
                            AppContext.currentUser.setFollowNum(userInfo.getFollowNum());
                            AppContext.currentUser.setUnread_looked(userInfo.getUnread_looked());
                            AppContext.currentUser.setTaskStatus(userInfo.getTaskStatus());
                            AppContext.currentUser.setIsOneBag(userInfo.getIsOneBag());
                            AppContext.currentUser.setHasBuyOneAr(userInfo.getHasBuyOneAr());
                            AppContext.currentUser.setManageHost(userInfo.isManageHost());
                            AppContext.currentUser.setRequest_bind(userInfo.getRequest_bind());
                            AppContext.currentUser.setAccountid(userInfo.getAccountid());
                            AppContext.currentUser.setIsPerfectLooked(userInfo.getIsPerfectLooked());
                            AppContext.currentUser.setFriend_count(userInfo.getFriend_count());
                            AppContext.currentUser.setAge(userInfo.getAge());
                            AppContext.currentUser.setRoomType(userInfo.getRoomType());
                            AppContext.currentUser.setHeadframe(userInfo.getHeadframe());
                            AppContext.currentUser.setDatacard_switch(userInfo.getDatacard_switch());
                            AppContext.currentUser.setUser_quiet_mode(userInfo.getUser_quiet_mode());
                            AppContext.currentUser.setBind(userInfo.isBind());
                            AppContext.currentUser.setRegNewUserInfo(userInfo.getRegNewUserInfo());
                            //首次充值信息
                            AppContext.currentUser.setFirstRechargeV1(userInfo.getFirstRechargeV1());

                            AppContext.currentUser.setAcceptPackageFlag(userInfo.isAcceptPackageFlag());
                            AppPrefs.getInstance().setPersonalRecommend(userInfo.getUid(), userInfo.getPersonality_module() == 1);
                            AppPrefs.getInstance().setFollowModule(userInfo.getUid(), userInfo.getFollow_module() == 1);
                            AppContext.currentUser.setNeedBind(userInfo.getNeedBind());
                            AppContext.currentUser.setPrivateChatBind(userInfo.getPrivateChatBind());
                            AppContext.currentUser.setPublieChatBind(userInfo.getPublieChatBind());
                            AppContext.currentUser.setEditUserBind(userInfo.getEditUserBind());
                            AppContext.currentUser.setYoungster_module(userInfo.getYoungster_module());
                            AppContext.currentUser.setYoungster_password(userInfo.getYoungster_password());
                            AppContext.currentUser.setIsPackBag(userInfo.getIsPackBag());
                            AppContext.currentUser.setPackBagBanner(userInfo.getPackBagBanner());
                            AppContext.currentUser.setIsfpackBag(userInfo.getIsfpackBag());
                            AppContext.currentUser.setFpackBagbanner(userInfo.getFpackBagbanner());
                            AppContext.currentUser.setFpackBagType(userInfo.getFpackBagType());
                            AppContext.currentUser.setShowfpacksvg(userInfo.getShowfpacksvg());
                            AppContext.currentUser.setShowchargesvg(userInfo.getShowchargesvg());
                            AppContext.currentUser.setPackBagType(userInfo.getPackBagType());
                            AppContext.currentUser.setNoble_badge(userInfo.getNoble_badge());
                            AppContext.currentUser.setNoble_badge_url(userInfo.getNoble_badge_url());
                            EventBus.getInstance().post("refresh_login_view");
                            EventBus.getInstance().post("action_updataed_userbase_for_livedialog");
                            AppContext.currentUser.setPerson_task_url(userInfo.getPerson_task_url());
                            AppContext.currentUser.setIsShowRecharge(userInfo.getIsShowRecharge());
                            AppContext.currentUser.setSeven_look(userInfo.getSeven_look());
                            AppContext.currentUser.setVisitor_total_num(userInfo.getVisitor_total_num());
                            AppContext.currentUser.setIs_first_gift_popup(userInfo.getIs_first_gift_popup());
                            AppContext.currentUser.setAvoid_user(userInfo.getAvoid_user());
                            AppContext.currentUser.setUserOld5(userInfo.getUserOld5());
                            AppContext.currentUser.setIs_newer(userInfo.getIs_newer());
                            AppContext.currentUser.setEditedPwd(userInfo.isEditedPwd());
                            // The user is saved only after all fields are copied, so the stored
                            // copy matches the answer.
                            NineShowApplication.accountManager.saveUser(AppContext.currentUser);
                            EventBus.getInstance().post("action_refresh_old_user_icon");
                            ContentTUIKit.avoid_user = AppPrefs.getInstance().getAvoidUser();

                            WorshipLoginManager loginManager = WorshipLoginManager.INSTANCE;
                            loginManager.syncUserInfo();

                            ReportSink reportSink = SdkRouter.INSTANCE.getLiteOaidHelper();
                            if (reportSink != null)
                                reportSink.report("" + userInfo.getUid());
                            // Cleared only on this full-answer path, so a failure or a token-only
                            // answer lets the first-call steps run again next time.
                            if (isfirstFlag)
                                isfirstFlag = false;
                            // A youngster_module of 1 enters teens mode, which finishes this
                            // activity. Any other value clears the saved teens flag.
                            if (AppContext.currentUser.getYoungster_module() == 1) {
                                enterTeenager(AppContext.currentUser.getYoungster_password());
                            } else {
                                TeensAlarmHelper.INSTANCE.saveTeensModeFlag(false);
                            }

                            long uid = userInfo.getUid();
                            // The bubble is offered once per uid. An empty phone picks type 1, and
                            // a phone with an unedited password picks type 2; either case clears
                            // the per-uid flag. A user with a phone and an edited password keeps
                            // the flag, and the bubble type is not changed.
                            if (AppPrefs.getInstance().isShowLoginBubble(uid)) {
                                String phone = userInfo.getPhone();
                                if (TextUtils.isEmpty(phone)) {
                                    AppPrefs.getInstance().setShowLoginBubble(uid, false);
                                    loginManager.setBubbleType(1);
                                } else if (!userInfo.isEditedPwd()) {
                                    AppPrefs.getInstance().setShowLoginBubble(uid, false);
                                    loginManager.setBubbleType(2);
                                }
                                showLoginBubble();
                            }

                            HiAnalyticsManager.Companion.getInstance().updateUserInfo();
                            // Logs in to IM only when the IM SDK reports no logged-in user, which
                            // avoids a second login.
                            if (TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser())) {
                                AccountManager.loginIm(MainTabActivity.this, String.valueOf(AppContext.currentUser.getUid()));
                            }
                        }
                    }
                } else {

                    // A body that could not be parsed is passed to mTokenHelper, if it is not
                    // empty.
                    if (!TextUtils.isEmpty(responseString)) {
                        LogUtil.logWarnSafe("responseString getUserInfo responseString = " + responseString);
                        if (mTokenHelper != null)
                            mTokenHelper.handleErrorResponse(MainTabActivity.this, responseString);
                    }
                }
            }
        });
    }

    /**
     * Turns the bind-phone remind on when accountManager exists and reports no bound phone. It
     * never turns the remind off.
     */
    private void refershBindPhoneRemind() {
        if (NineShowApplication.accountManager != null && !NineShowApplication.accountManager.isBindPhone()) {
            NewsRemindManager.getInstance().setShowBindPhoneRemind(true);
        }
    }

    /**
     * Shows the bubble with the phone text for type 1 or the password text for type 2. Type 0 or
     * any other value leaves the bubble as it is.
     */
    private void showLoginBubble() {
        if (bubbleTv == null)
            return;
        int bubbleMode = WorshipLoginManager.INSTANCE.getBubbleType();
        switch (bubbleMode) {
            case 1:
                ViewVisibilityUtil.visible(cons_bubble);
                bubbleTv.setText("点我，绑定手机\n号更安全哦~");
                break;
            case 2:
                ViewVisibilityUtil.visible(cons_bubble);
                bubbleTv.setText("点我，设置密码\n登录更便捷哦~");
                break;
        }
    }


    /**
     * Logs in with the identity from a third-party authorisation. It dismisses the progress dialog
     * first in every outcome, then updates the login views, sends the login-type event and binds
     * the push account to the returned user.
     */
    private void thirdLogin(final String openId, final String nickName, final String headImgUrl, final String openType, final String extra) {
        LoginRepository.loginByThirdParty(this, openId, nickName, headImgUrl, openType, extra,
                new LoginRepository.LoginCallback() {
                    @Override
                    public void error(int errorCode) {
                        dismissProgressDialog();
                        // Error 5201 is passed over without a toast.
                        if (errorCode != 5201) {
                            LoginErrorCodes.showErrorToast(MainTabActivity.this, errorCode);
                        }
                    }

                    @Override
                    public void neterror(int errorCode, String errorMsg) {
                        dismissProgressDialog();
                        LoginErrorCodes.showErrorToastWithMessage(MainTabActivity.this, errorCode, errorMsg);
                    }

                    @Override
                    public void success(Object data) {
                        dismissProgressDialog();
                        if (NineShowApplication.accountManager.isLogin()) {
                            if (loginLayout != null) {
                                loginLayout.setVisibility(View.GONE);
                                iv_login_button.setVisibility(View.GONE);
                                // An egg request saved from action_tabactivity_login now opens a
                                // random room, because the user is signed in.
                                if (isOpenEgg) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("is_open_egg", isOpenEgg);
                                    EventBus.getInstance().post("action_random_openliveroom", 1048581, bundle);
                                    isOpenEgg = false;
                                }
                            }
                        } else {
                            if (loginLayout != null) {
                                loginLayout.setVisibility(View.VISIBLE);
                                iv_login_button.setVisibility(View.VISIBLE);
                            }
                        }
                        // qq, weixin and baidu each send their own event id. Any other openType
                        // sends nothing, and nothing is sent at all while stats are disabled.
                        if (!CommonUtils.isStatDisabled()) {
                            if (!TextUtils.isEmpty(openType)) {
                                if (openType.equals("qq")) {
                                    EventTracker.onEvent(getApplicationContext(), "94010");
                                } else if (openType.equals("weixin")) {
                                    EventTracker.onEvent(getApplicationContext(), "94011");
                                } else if (openType.equals("baidu")) {
                                    EventTracker.onEvent(getApplicationContext(), "94012");
                                }
                            }
                        }
                        // A current tab of -1 skips the refresh broadcast.
                        if (mBottomTabLayout.getCurrentTab() != -1) {
                            EventBus.getInstance().post("action_user_refresh_view");
                        }

                        UserBase userInfo = (UserBase) data;
                        //绑定TP
                        TPNSManager.INSTANCE.bindAccount(userInfo, MainTabActivity.this);
                    }
                });
    }

    /**
     * The same third-party login, used by the Baidu path of threeLogin. On success, a non-null
     * context binds the push account and a null one shows NotContantsLoginDialog with the user's
     * applytime. Error toasts go through context cast to Activity, and the only caller in this
     * class passes this activity.
     */
    private void register(Context context, String openId, String nickName, final String openType, String extra) {
        LoginRepository.loginByThirdParty(this, openId, nickName, "", openType, extra,
                new LoginRepository.LoginCallback() {
                    @Override
                    public void success(Object data) {
                        if (NineShowApplication.accountManager.isLogin() && loginLayout != null) {
                            if (isOpenEgg) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("is_open_egg", isOpenEgg);
                                EventBus.getInstance().post("action_random_openliveroom", 1048581, bundle);
                                isOpenEgg = false;
                            }
                            loginLayout.setVisibility(View.GONE);
                            iv_login_button.setVisibility(View.GONE);
                        } else if (loginLayout != null) {
                            loginLayout.setVisibility(View.VISIBLE);
                            iv_login_button.setVisibility(View.VISIBLE);
                        }
                        if (!CommonUtils.isStatDisabled() && !TextUtils.isEmpty(openType)) {
                            if (openType.equals("qq")) {
                                EventTracker.onEvent(getApplicationContext(), "94010");
                            } else if (openType.equals("weixin")) {
                                EventTracker.onEvent(getApplicationContext(), "94011");
                            } else if (openType.equals("baidu")) {
                                EventTracker.onEvent(getApplicationContext(), "94012");
                            }
                        }
                        // Here the progress dialog is closed after the views are updated, and only
                        // on success.
                        dismissProgressDialog();
                        UserBase userInfo = (UserBase) data;
                        String applyTime = userInfo.getApplytime();
                        if (context != null) {
                            TPNSManager.INSTANCE.bindAccount(userInfo, MainTabActivity.this);
                        } else {
                            new NotContantsLoginDialog(MainTabActivity.this, applyTime).show();
                        }
                    }

                    @Override
                    public void error(int errorCode) {
                        if (errorCode != 5201) {
                            LoginErrorCodes.showErrorToast((Activity) context, errorCode);
                        }
                    }

                    @Override
                    public void neterror(int errorCode, String errorMsg) {
                        LoginErrorCodes.showErrorToastWithMessage((Activity) context, errorCode, errorMsg);
                    }
                });
    }


    /**
     * Set by the action_enter_read broadcast. onResume calls onBackFromReadBook, which runs the
     * return step once and clears the flag.
     */
    boolean isEnterReadBook = false;

    private void onBackFromReadBook() {
        if (isEnterReadBook) {
            CommonUtils.onReadBookReturn(this);
            isEnterReadBook = false;
        }
    }

    /**
     * Only ACTION_VIEW intents count as deep links. It returns true when it handled one, and
     * onNewIntent then stops.
     */
    private boolean onBrowsableIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            DeepLinkUtils.handleIntent(this, intent);
            return true;
        }
        return false;
    }

    /**
     * Routes the results of the start-up pages, then passes every result on to the share SDK,
     * refreshes the login views and forwards the result to the discovery fragment on tab 1. The
     * sign page's result alone returns early.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The sign page ends the sign step whatever its resultCode, and returns before the share
        // and login handling below.
        if (requestCode == SIGN_START_RESULT) {
            showPushDialog();
            return;
        }

        if (requestCode == ACTIVITY_BACK_INSERT_RESULT) {
            if (resultCode == 1) {
                showActivityDialog();
            }
        }
        if (requestCode == ACTIVITY_BACK_RESULT) {

            if (resultCode == 1) {
                showHomeHighlightsDialog();
            } else if (resultCode == 2) {
                // resultCode 2 names the next entry. With three entries, the first opens with
                // index 0, and a return of index 1 opens entry 1, passing 1 again. An index of -1,
                // or one past the end, goes on to highlights.
                int index = data.getIntExtra("index", -1);
                if (mainDialogActivities != null && index != -1 && mainDialogActivities.size() > index) {
                    MainDialogActivity mainDialogActivity = mainDialogActivities.get(index);
                    if (mainDialogActivity != null) {
                        MainPageWebActivity.Companion.startActivityForResult(this, mainDialogActivity.getUrl(), index, mainDialogActivity.getType(), ACTIVITY_BACK_RESULT);
                    }

                } else {
                    showHomeHighlightsDialog();
                }
            }

        }

        // Every result is passed to the share SDK, so a third-party authorisation started by
        // threeLogin can complete.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
        if (NineShowApplication.accountManager.isLogin()) {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.GONE);
                iv_login_button.setVisibility(View.GONE);
                if (isOpenEgg) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_open_egg", isOpenEgg);
                    EventBus.getInstance().post("action_random_openliveroom", 1048581, bundle);
                    isOpenEgg = false;
                }
            }
        } else {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.VISIBLE);
                iv_login_button.setVisibility(View.VISIBLE);
            }
        }
        LogUtil.log("  ---- " + requestCode + " ---- " + requestCode);

        // The result is forwarded only when tab 1 holds a DiscoveryParentFragment.
        if (mBottomTabLayout.getFragment(1) instanceof DiscoveryParentFragment) {
            DiscoveryParentFragment discoveryParentFragment = (DiscoveryParentFragment) mBottomTabLayout.getFragment(1);
            if (discoveryParentFragment != null) {
                discoveryParentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Makes the status bar transparent, then after 200 ms applies the mode stored in prefs, where
     * 0 means dark.
     */
    @Override
    public void setStatusBar() {
        StatusBarUtil.setTransparentForView(this, null);
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    switchStatusBarMode(AppPrefs.getInstance().getStatusBarMode() == 0);
                }
            }, 200);
        }

    }

    /**
     * Sets the layout and runs setup in an order the code depends on. setBottomTabData comes
     * first; then the dialog-chain message, the user refresh and intent handling; then initView
     * and, for stored credentials, initSecondFloor, both of which need the tab views.
     */
    @Override
    public void bindLayout() {
        setContentView(R.layout.ns_svg_activity_maintab);
        // getUserInfo and initView call accountManager, so a missing one is created here.
        if (NineShowApplication.accountManager == null) {
            NineShowApplication.accountManager = AccountManager.getInstance();
        }
        if (AppContext.currentUser != null) {
            if (TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser())) {
                AccountManager.loginIm(this, String.valueOf(AppContext.currentUser.getUid()));
            }
            KlevelHttpHelper.Companion.getInstance().loadUserInfo();
        }
        mTokenHelper = new AuthTokenManager();
        setBottomTabData();
        if (AppContext.currentUser == null)
            mHandler.sendEmptyMessageDelayed(MSG_TEENS_MODEL, 1500);
        // Queued rather than called, so the dialog chain starts only after this method and the
        // rest of the current main-thread work have finished.
        mHandler.sendEmptyMessage(MSG_SHOW_SIGN);
        // Read by onTabSelect: once this is true, selecting tab 0 cancels the home jump delay
        // instead of starting it.
        NineShowApplication.mainTabCreated = true;
        // Runs before initView, while loginLayout is still null.
        getUserInfo();
        //处理跳转
        handlerIntent(getIntent());
        if (AppContext.currentUser != null) {
            ApiRequestManager.getInstance().setClientId();
        }
        initView();
        if (CommonUtils.hasUserCredentials()) {
            initSecondFloor();
        }
        EventTracker.onEvent("94205");
        Tencent.setIsPermissionGranted(true);
        DownloadDividerZipHelper.Companion.getInstance().requestSkinConfig(MainTabActivity.class);
    }

    /**
     * Lists the broadcast actions this screen subscribes to; they are handled in onReceive(String,
     * int, Bundle).
     */
    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        filter.addAction("com.nineshow.logining");
        filter.addAction("com.nineshow.login");
        filter.addAction("com.nineshow.maintabactivity");
        filter.addAction("vd_up_ok");
        filter.addAction("mv_tab_change");
        filter.addAction("pk_go_pk");
        filter.addAction("act_set_main_tab_position");
        filter.addAction("act_task_click");
        filter.addAction("action_tabactivity_login");
        filter.addAction("action_down_apk_fail");
        filter.addAction("action_show_pay");
        filter.addAction("action_enter_read");
        filter.addAction("refresh_user_info");
        filter.addAction("tips_start_download_apk");
        filter.addAction("start_nj_game_in_maintab");
        filter.addAction("action_open_live_option");
        filter.addAction("action_home_page_user_game");
        filter.addAction("action_intercept_press_back");
        filter.addAction("action_teenagers_is_login");
        filter.addAction("com.nineshow.logout");
        filter.addAction("action_login_success");
        filter.addAction("action_unread_systemmsg");
        filter.addAction("action_read_systemmsg");
        filter.addAction("action_mine_message_num");
        filter.addAction("action_mine_refersh_remind");
        filter.addAction("ACTION_USER_RETURN_PUSH_DIALOG");
        filter.addAction("action_systemmessage_refresh");
        //im
        filter.addAction("action_chat_message_unread");
        filter.addAction("action_chat_greet_message_unread");
        filter.addAction("action_dynamic_message_unread");

        filter.addAction("action_new_user_show_dialog_event");
        filter.addAction("action_new_user_dismiss_dialog_event");
        //say hi 弹框
        filter.addAction("action_be_say_hi");
        filter.addAction("action_setting_personal_recommend_refresh");
        filter.addAction("action_open_maintab_select_attention");

        filter.addAction("action_user_medal_upgrade");
        filter.addAction("action_skin_update");

        filter.addAction("action_bottom_skin_ok");

        filter.addAction("action_im_open_web_page");

        filter.addAction("action_exit_live_room");

        filter.addAction("action_notify_open_exit_rec_room_page");
        filter.addAction("action_show_private_chat_pop");
        filter.addAction("action_show_im_dialog");

        filter.addAction("action_buy_vip");
        filter.addAction("action_user_refresh_view");
        filter.addAction("action_check_recommend_page");
        filter.addAction("open_right_drawer_layout");
        filter.addAction("action_refresh_task_center");
    }

    /**
     * Handles a push or advert bundle nested under "bundle" in the launch extras. An adObj opens
     * its link with sharing off and stops. pushOutActivity hands the whole bundle to
     * AdvertiseActivity. Otherwise pushAppstatus and isPlay choose between a room and an anchor
     * page.
     */
    private void handlerIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle baseBundle = getIntent().getExtras();
        if (baseBundle != null) {
            Bundle bundle = baseBundle.getBundle("bundle");
            if (bundle != null) {
                AdvertiseMent obj = (AdvertiseMent) bundle.getSerializable("adObj");
                if (obj != null) {
                    Intent intent2 = new Intent(this, AdvertiseActivity.class);
                    intent2.putExtra("url", obj.getLink_url());
                    intent2.putExtra("noShare", true);
                    startActivity(intent2);
                    return;
                }
                boolean isOutActivity = bundle.getBoolean("pushOutActivity");
                if (isOutActivity) {
                    Intent intent2 = new Intent(this, AdvertiseActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putBundle("bundle", bundle);
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                } else {
                    String pushSatus = bundle.getString("pushAppstatus");
                    // An offline status opens the room tagged PUSH_NOTIFICATION. Otherwise isPlay
                    // 0 opens the anchor's personal page, and any other value opens the room
                    // tagged PUSH_LIVE_PLAYING.
                    if ("offline".equals(pushSatus)) {
                        AnchorInfo anchorInfo = new AnchorInfo();
                        anchorInfo.setRid(bundle.getString("roomId"));
                        anchorInfo.setRoomType(bundle.getInt("roomType"));
                        anchorInfo.setStatus(bundle.getInt("isPlay"));
                        anchorInfo.setEnterFrom(EnterFromConstants.PUSH_NOTIFICATION);
                        CommonUtils.openAnchorRoom(this, anchorInfo);
                    } else {
                        if (bundle.getInt("isPlay") == 0) {
                            PersonalInforActivity.start(this, true, bundle.getString("anchorId"));
                        } else {
                            AnchorInfo anchorInfo = new AnchorInfo();
                            anchorInfo.setRid(bundle.getString("roomId"));
                            anchorInfo.setRoomType(bundle.getInt("roomType"));
                            anchorInfo.setStatus(bundle.getInt("isPlay"));
                            anchorInfo.setEnterFrom(EnterFromConstants.PUSH_LIVE_PLAYING);
                            CommonUtils.openAnchorRoom(this, anchorInfo);
                        }
                    }
                }
            }
        }

    }


    /**
     * Tries three sources in order: push custom content, then a deep link, then the nested
     * "bundle" extra. The first one that applies returns, so a push payload hides any deep link in
     * the same intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // Reading or parsing errors are swallowed, so the deep link and bundle checks still
            // run.
            try {
                String customContent = XGPushManager.getCustomContentFromIntent(this, intent);
                LogUtil.logDebugWithTag("Tpush", "MainTabActivity onNewIntent  customContent = " + customContent);
                if (customContent != null && !customContent.isEmpty()) {
                    NineShowCustomContentBean nineShowCustomContentBean = GsonIteratorUtil.fromJson(customContent, NineShowCustomContentBean.class);
                    TPNSManager.INSTANCE.handleCustomContent(this, nineShowCustomContentBean);
                    return;
                }
            } catch (Exception e) {
            }

            boolean result = this.onBrowsableIntent(intent);
            if (result) {
                return;
            }

            Bundle baseBundle = intent.getExtras();
            if (baseBundle != null) {
                Bundle bundle = baseBundle.getBundle("bundle");
                if (bundle == null) {
                    return;
                }
                boolean isOutActivity = bundle.getBoolean("pushOutActivity");
                if (isOutActivity) {
                    Intent intent2 = new Intent(this, AdvertiseActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putBundle("bundle", bundle);
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                } else {
                    AnchorNotification anchorNotification = (AnchorNotification) bundle
                            .getSerializable("notification");
                    if (anchorNotification != null) {
                        // Only room types 6 and 0 open a room. The host image serves as both
                        // poster and head image, and the status is set only when the notification
                        // carries one.
                        if (anchorNotification.getRoom_type() == 6
                                || anchorNotification.getRoom_type() == 0) {
                            AnchorInfo anchor = new AnchorInfo();
                            anchor.setRid(anchorNotification.getRoomid());
                            if (!TextUtils.isEmpty(anchorNotification.getStatus())) {
                                anchor.setStatus(Integer.parseInt(anchorNotification
                                        .getStatus()));
                            }

                            anchor.setPhonehallposter(anchorNotification.getHostimage());
                            anchor.setHeadimage120(anchorNotification.getHostimage());

                            anchor.setEnterFrom(EnterFromConstants.PUSH_NOTIFICATION);
                            CommonUtils.openAnchorRoom(this, anchor);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    /**
     * When prefs mark this as the first service entry, it refreshes the bar's info remind; it does
     * nothing else.
     */
    public void enterRandomAnchorRoom() {
        if (AppPrefs.getInstance().isFirstEnterService()) {
            if (mBottomTabLayout != null) {
                mBottomTabLayout.refreshInfoRemind();
            }
        }

    }


    /**
     * A single instance, so onPause can remove exactly the runnable that onResume posted.
     */
    private final Runnable homeJumpRunnable = () -> HomeJumpRoomManager.Companion.getInstanceLazy().startDelayTask(this);

    /**
     * Replays start-up steps parked while another screen was on top, updates the login views, the
     * bind-phone prompt and the bubble, and schedules the delayed home jump and remind refresh.
     */
    @Override
    public void onResume() {
        super.onResume();

        // On tab 0 the home jump task starts 3000 ms after resume; onPause removes it if the user
        // leaves first.
        if (position == 0) {
            if (mHandler != null) {
                mHandler.postDelayed(homeJumpRunnable, 3000);
            }
        }
        if (position == 3) {
            EventBus.getInstance().post("action_refresh_mine_items");
        }
        NineShowApplication.isAppInForeground = true;
        NotificationSwitchManager.Companion.getInstance().syncNoticeSwitch();
        // Each parked step is replayed once and its flag cleared. A replayed step can park itself
        // again if this screen is still not on top.
        if (isNeedShowDialog) {
            showActivityDialog();
            isNeedShowDialog = false;
        }

        if (isNeedShowInsertDialog) {
            showMainInsertDialog();
            isNeedShowInsertDialog = false;
        }
        if (isNeedShowInsertDialogEnd) {
            showInsertEnd();
            isNeedShowInsertDialogEnd = false;
        }
        NewUserHistoryHelper.INSTANCE.setPendingCount(0);

        onBackFromReadBook();
        SwitchDoubleAccountsManager.INSTANCE.setLoginBookOpened(false);
        if (NineShowApplication.accountManager != null && NineShowApplication.accountManager.isLogin()) {
            // The bind-phone prompt is for users who registered with one key, have charged, and
            // have not changed the password.
            if (NineShowApplication.isUseOnkeyRegist() &&
                    !NineShowApplication.isOnkeyRegistChangePwd() &&
                    NineShowApplication.isCharged()) {
                if (boundDialogUtils == null) {
                    boundDialogUtils = new BindPhoneDialog();
                }
                boundDialogUtils.showBindDialog(this);
            }
        }
        if (NineShowApplication.accountManager != null && NineShowApplication.accountManager.isLogin()) {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.GONE);
                iv_login_button.setVisibility(View.GONE);
            }
        } else {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.VISIBLE);
                iv_login_button.setVisibility(View.VISIBLE);
            }
        }
        if (NineShowApplication.accountManager != null && NineShowApplication.accountManager.isLogin()) {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.GONE);
                iv_login_button.setVisibility(View.GONE);
            }
        } else {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.VISIBLE);
                iv_login_button.setVisibility(View.VISIBLE);
            }
        }
        dismissProgressDialog();

        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterRandomAnchorRoom();
                }
            }, 1500);
        }
        if (WorshipLoginManager.INSTANCE.getBubbleType() != 0) {
            showLoginBubble();
        }

        // Refreshes tab state 4 at once and posts action_upload_allread 800 ms later.
        if (mBottomTabLayout != null) {
            mBottomTabLayout.refreshTabState(4);
            mBottomTabLayout.postDelayed(() -> {
                EventBus.getInstance().post("action_upload_allread");
            }, 800);
        }
    }

    /**
     * Coming back to the mine tab (3) refreshes the user info.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (position == 3) {
            getUserInfo();
        }
    }

    /**
     * Attaches the floating helper each time the activity becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        ActivityFloatHelper.INSTANCE.attach(this);
    }

    /**
     * Wide screens crop the bottom background, and other screens stretch it as setBottomSkin does.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mainBgIv != null) {
            if (CommonUtils.isWideScreen(this)) {
                mainBgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                mainBgIv.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    }

    private long lastRefreshTime;

    /**
     * Handler code for a missing upload file. It shares mHandler with the literal codes 1000 and
     * 1001 used by startUploadPhoto.
     */
    private static final int COMMPRESS_PIC_FAILURE = 5;

    /**
     * Registers an uploaded image url as a custom emoji, with type 1. Success broadcasts
     * receiver_upload_image_success with the local path under broadcast_string_key and the
     * server's data url. Any other outcome broadcasts a failure, with the server message when the
     * body has one.
     */
    private void uploadImg(final String filePath) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("url", filePath);
        params.put("type", 1);
        client.postParams("https://api.liveapp.example/tcmsg/imFace/uploadImImageFace", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                LogUtil.log("上传失败");
                BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_upload_image_fail", responseString);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, String originResponse, BaseResultInfo data) {
                try {
                    if (statusCode == 200 && data != null && !TextUtils.isEmpty(responseString)) {
                        LogUtil.log("上传成功");
                        JSONObject object = new JSONObject(responseString);
                        String url = object.optString("data");
                        Intent intent = new Intent("receiver_upload_image_success");
                        Bundle bundle = new Bundle();
                        bundle.putString("broadcast_string_key", filePath);
                        bundle.putString("data", url);
                        intent.putExtras(bundle);
                        LocalBroadcastManager.getInstance(MainTabActivity.this).sendBroadcast(intent);
                    } else {
                        String message = "图片上传失败";
                        if (!TextUtils.isEmpty(responseString)) {
                            JSONObject object = new JSONObject(responseString);
                            message = object.optString("message");
                        }
                        ToastUtil.showLongMessage(originResponse);
                        BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_upload_image_fail", message);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_upload_image_fail", "图片上传失败");
                }

            }
        });
    }

    //添加自定义表情
    private void addCustomFaceImg(final String url) {
        // Uses the same endpoint and parameters as uploadImg, for a url that is already uploaded.
        // On success it caches the url-to-faceUrl pair in OfflineCustomFaceManager and notifies
        // chat screens; failures broadcast receiver_add_face_fail and show the server message.
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("url", url);
        params.put("type", 1);
        client.postParams("https://api.liveapp.example/tcmsg/imFace/uploadImImageFace", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, String message) {
                LogUtil.log("添加失败");
                BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_upload_image_fail", message);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, String msg, BaseResultInfo baseResultInfo) {
                try {
                    if (statusCode == 200 && baseResultInfo != null && !TextUtils.isEmpty(responseString)) {
                        LogUtil.log("添加成功");
                        JSONObject object = new JSONObject(responseString);
                        String faceUrl = object.optString("data");
                        //缓存自定义表情
                        OfflineCustomFaceManager.addImageCacheData(url, faceUrl);
                        BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_add_face_success_notify");
                        ToastUtil.showLongMessage("添加表情成功");
                    } else {
                        String message = "添加失败";
                        if (!TextUtils.isEmpty(responseString)) {
                            JSONObject object = new JSONObject(responseString);
                            message = object.optString("message");
                        }
                        BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_add_face_fail", message);
                        ToastGeneralUtil.showShort(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_add_face_fail", "添加失败");
                }
            }
        });
    }

    private void deleteImage(final String url) {
        // A 200 status with a parsed result counts as success, whatever the body says. Failures
        // broadcast receiver_delete_image_fail with the server message or a default.
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // The one-argument URLEncoder.encode uses the platform's default charset.
        params.put("url", URLEncoder.encode(url));
        client.postParams("https://api.liveapp.example/tcmsg/imFace/delImImageFace", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, String message) {
                LogUtil.log("删除失败");
                BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_delete_image_fail", message);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, String msg, BaseResultInfo baseResultInfo) {
                try {
                    if (statusCode == 200 && baseResultInfo != null) {
                        LogUtil.log("删除成功");
                        BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_delete_image_success");
                    } else {
                        String message = "删除失败";
                        if (!TextUtils.isEmpty(responseString)) {
                            JSONObject object = new JSONObject(responseString);
                            message = object.optString("message");
                        }
                        BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_delete_image_fail", message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_delete_image_fail", "删除失败");
                }
            }
        });
    }

    /**
     * Second step of the emoji upload: sends the local file with the key and token from
     * getUploadBgToken. The completion is turned into mHandler messages 1000 (carrying photourl)
     * or 1001 (carrying an error), so the follow-up runs on the main thread. An empty path does
     * nothing.
     */
    private void startUploadPhoto(final UploadToken manager, final String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            final File file = new File(filePath);
            if (file.exists()) {
                Map<String, String> params = new HashMap<>();
                params.put("x:cat", "0");
                // Adds the custom upload parameter x:cat set to "0"; the other options are left
                // null or false.
                UploadOptions put = new UploadOptions(params, null, false, null, null);
                NineShowApplication.getUploadManager().put(file, manager.getKey(), manager.getToken(),
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                if (res != null) {
                                    try {
                                        if (res.optBoolean("success")) {
                                            LogUtil.log("上传文件结束");
                                            Message message = new Message();
                                            message.what = 1000;
                                            message.obj = res.optString("photourl");
                                            mHandler.sendMessage(message);
                                        } else {
                                            LogUtil.log("上传文件失败");
                                            Message message = new Message();
                                            message.obj = res.getString("error");
                                            message.what = 1001;
                                            mHandler.sendMessage(message);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        LogUtil.log("数据异常上传文件失败");
                                        Message message = new Message();
                                        message.obj = "数据异常上传文件失败";
                                        message.what = 1001;
                                        mHandler.sendMessage(message);
                                    }
                                } else {
                                    // A null reply counts as a failure with no message, and case
                                    // 1001 substitutes its default text.
                                    Message message = new Message();
                                    message.what = 1001;
                                    mHandler.sendMessage(message);
                                }
                            }
                        }, put);
            } else {
                Message message = new Message();
                LogUtil.logWarnWithTag("kkssccff", "2324353454");
                message.what = COMMPRESS_PIC_FAILURE;
                mHandler.sendMessage(message);
                ToastUtil.showLongToast("压缩图片出错，请重新选择上传图片");
            }
        }
    }

    private static final int UPLOAD_PHOTO_FAILURE = 6;

    /**
     * First step of the emoji upload. The suffix comes from the path: ".png" gives png, ".gif"
     * gives gif, and anything else jpg, so "photo.jpeg" gives jpg. A token answer goes, with the
     * same path, to startUploadPhoto.
     */
    private void getUploadBgToken(final String picUrl) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        String suffix;
        if (picUrl.endsWith(".png")) {
            suffix = "png";
        } else if (picUrl.endsWith(".gif")) {
            suffix = "gif";
        } else {
            suffix = "jpg";
        }
        params.put("suffix", suffix);
        params.put("type", 1);
        client.getPlain("https://api.liveapp.example/tcmsg/imFace/getImFaceToken", params, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onFailure(int statusCode, String message) {
                LogUtil.log("上传失败");
                BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_upload_image_fail", message);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, String msg, BaseResultInfo baseResultInfo) {
                try {
                    if (statusCode == 200 && baseResultInfo != null && !TextUtils.isEmpty(responseString)) {
                        LogUtil.log("上传成功");
                        UploadToken token = JsonParser2.parseUploadToken(responseString);
                        startUploadPhoto(token, picUrl);
                    } else {
                        LogUtil.log("不符合上传条件");
                        if (!TextUtils.isEmpty(responseString)) {
                            JSONObject object = new JSONObject(responseString);
                            String message = object.optString("message");
                            BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_upload_image_fail", message);
                        } else {
                            BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_upload_image_fail", "图片上传失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_upload_image_fail", "图片上传失败");
                }
            }
        });
    }

    /**
     * Requests talk data for uid. On success the parsed TalkBean is broadcast locally as a
     * Serializable under "data"; otherwise receiver_talk_message_fail carries the server message
     * or a default.
     */
    private void getTalkRequest(final String uid) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("uid", uid);
        client.postParams("https://api.liveapp.example/tcmsg/imFace/imUsertalk", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, String message) {
                LogUtil.log("请求失败");
                BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_talk_message_fail", message);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, String msg, BaseResultInfo baseResultInfo) {
                try {
                    if (statusCode == 200 && baseResultInfo != null && !TextUtils.isEmpty(responseString)) {
                        LogUtil.log("请求成功");
                        TalkBean talkBean = JsonParser2.parseTalk(responseString);
                        Intent intent = new Intent("receiver_talk_message_success");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", talkBean);
                        intent.putExtras(bundle);
                        LocalBroadcastManager.getInstance(MainTabActivity.this).sendBroadcast(intent);
                    } else {
                        String message = "请求失败";
                        if (!TextUtils.isEmpty(responseString)) {
                            JSONObject object = new JSONObject(responseString);
                            message = object.optString("message");
                        }
                        BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_talk_message_fail", message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    BroadcastParseUtils.sendBroadcast(MainTabActivity.this, "receiver_talk_message_fail", "请求失败");
                }
            }
        });
    }


    /**
     * Receives local broadcasts from chat screens: image upload, delete and add; talk requests;
     * sharing a video or room into a chat; kick messages; say-hi forwarding; and withdrawal of
     * privacy consent, which exits. Paths that take an argument read it from broadcast_string_key
     * and ignore an empty one.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle data = intent.getExtras();
            if (TextUtils.equals("receiver_get_upload_token", action)) {
                if (data != null) {
                    String imageLocalUrl = data.getString("broadcast_string_key", "");
                    if (!TextUtils.isEmpty(imageLocalUrl))
                        getUploadBgToken(imageLocalUrl);
                }
            } else if (TextUtils.equals("receiver_delete_image", action)) {
                if (data != null) {
                    String url = data.getString("broadcast_string_key", "");
                    if (!TextUtils.isEmpty(url))
                        deleteImage(url);
                }
            } else if (TextUtils.equals("receiver_add_face", action)) {
                if (data != null) {
                    String url = data.getString("broadcast_string_key", "");
                    if (!TextUtils.isEmpty(url))
                        addCustomFaceImg(url);
                }
            } else if (TextUtils.equals("receiver_talk_message", action)) {
                EventTracker.onEvent("999049");
                if (data != null) {
                    String uid = data.getString("broadcast_string_key", "");
                    if (!TextUtils.isEmpty(uid))
                        getTalkRequest(uid);
                }
            } else if (TextUtils.equals("receiver_custom_video_live_info", action)) {
                // Sends a custom share message into a one-to-one chat (type 1) with userId.
                // Nothing is sent when the SelfExt extra is missing. itemId is JSON text: if it
                // contains shortVideoShare the bundle is reposted, and if it contains roomId that
                // room is reported as shared.
                if (data != null) {
                    try {
                        UserBase baseUser = AppContext.currentUser;
                        String nickName = "";
                        if (baseUser != null) {
                            nickName = baseUser.getNickname();
                        }
                        String itemId = data.getString("data_video_live", "");
                        SelfExt selfExt = (SelfExt) data.getSerializable("data");
                        String userId = data.getString("user_id", "");
                        ChatMessageInfo info = MessageInfoVideoUtil.buildCustomVideoLiveMessage(itemId, nickName);
                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setType(1);
                        chatInfo.setId(userId);
                        if (selfExt != null) {
                            chatInfo.setChatName(!TextUtils.isEmpty(selfExt.getNickName()) ? selfExt.getNickName() : "");
                            C2FlingCChatManagerKit manager = C2FlingCChatManagerKit.getInstance();
                            manager.setCurrentChatInfo(chatInfo);
                            manager.setIs_anchor(selfExt.getIsAnchor());
                            manager.setIsFriend(selfExt.getIsFriend());
                            manager.setNickName(selfExt.getNickName());
                            manager.setSelfNickName(selfExt.getSelfNickName());
                            manager.setIsSelfAnchor(selfExt.getIsSelfAnchor());
                            manager.sendMessage(info, false, null);
                            ToastUtil.showLongToast("分享成功!");
                            if (!TextUtils.isEmpty(itemId) && itemId.contains("shortVideoShare")) {
                                EventBus.getInstance().post("ACTION_SHORT_VIDEO_SHARE", data);
                            }
                            if (!TextUtils.isEmpty(itemId) && itemId.contains("roomId")) {
                                // JSON that cannot be parsed throws JSONException, which is caught
                                // below after the message has already been sent.
                                JSONObject obj = new JSONObject(itemId);
                                String roomId = obj.optString("roomId");
                                if (!TextUtils.isEmpty(roomId)) {
                                    KlevelHttpHelper.Companion.getInstance().reportShareRoom(roomId);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals("receiver_talk_sendbtn_event", action)) {
                EventTracker.onEvent("999083");
                EventTracker.onEvent("999417");
            } else if (TextUtils.equals("receiver_get_exit_live_room", action)) {
                if (data != null) {
                    String url = data.getString("broadcast_string_key", "");
                    if (!TextUtils.isEmpty(url))
                        showKickRoomDialog(url);
                }
            } else if (TextUtils.equals("receiver_action_say_hi", action)) {
                EventBus.getInstance().post("action_say_hi", data);
            } else if (TextUtils.equals("action_setting_withdraw_privacy_agreement", action)) {
                exit();
            }
        }
    };

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy, so only
     * broadcasts sent inside this process arrive.
     */
    public void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_get_upload_token");
        filter.addAction("receiver_delete_image");
        filter.addAction("receiver_add_face");
        filter.addAction("receiver_talk_message");
        filter.addAction("receiver_custom_video_live_info");
        filter.addAction("receiver_talk_sendbtn_event");
        filter.addAction("receiver_get_exit_live_room");
        filter.addAction("receiver_action_say_hi");
        filter.addAction("action_setting_withdraw_privacy_agreement");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Switches the app to teens mode: resets the app start time, starts the teens timer, stores
     * the password and flag, and announces the new state. It then opens the teens list, closes
     * every other activity and finishes this one, so nothing after the call should touch this
     * screen.
     */
    private void enterTeenager(final String password) {
        TeensAlarmHelper helper = TeensAlarmHelper.INSTANCE;
        if (NineShowApplication.getInstance().lifecycleCallbacks != null) {
            NineShowApplication.getInstance().lifecycleCallbacks.setAppStartTime(System.currentTimeMillis());
        }
        helper.startTeensTimer(this);

        helper.setTeensPassword(password);
        helper.saveTeensModeFlag(true);
        EventBus.getInstance().post("action_teenagers_state");
        ToastUtil.showMessage(this, "已开启青少年模式");
        FloatManager.INSTANCE.setShown("live_room_flat_tag", true);
        TeenagersListActivity.Companion.start(this, false);
        NineShowApplication.getInstance().killActivitiesExcept(TeenagersListActivity.class);
        finish();
    }


    /**
     * The highlights step currently goes straight on to the sign-in step.
     */
    private void showHomeHighlightsDialog() {
        isShowSign();
    }

    /**
     * Builds the highlights view once. Later calls dismiss a showing one, load vo and show it
     * again; its dismissal goes on to the sign step.
     */
    private void showHomeLightDialog(HomeHighLightsBean vo) {
        if (homeHighlightsView == null) {
            homeHighlightsView = new HomeHighlightsEmotionView(this, vo);
            homeHighlightsView.setOnDismissListener(dialog -> {
                isShowSign();
            });
        }
        if (homeHighlightsView.isShowing()) {
            homeHighlightsView.dismiss();
        }
        homeHighlightsView.enter(vo);
        homeHighlightsView.show();
    }

    /**
     * Drops a queued MSG_SHOW_SIGN and the pending home jump, so neither fires while another
     * screen is in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SHOW_SIGN);
            mHandler.removeCallbacks(homeJumpRunnable);
        }
        NineShowApplication.isAppInForeground = false;
        HomeJumpRoomManager.Companion.getInstanceLazy().cancelDelayTask();

        LogUtil.logWarnWithTag("TouristsAndTeenagers", "MainTabActivity onPause");
    }

    /**
     * Cancels this screen's requests and timers, clears every queued handler message and post
     * (including LoginRunnable and the delayed posts), dismisses the popups, unregisters the local
     * receiver and releases the video pool.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (leftDrawerManager != null) {
            leftDrawerManager.unregister();
        }
        ExitLiveRoomLittleRecManager.Companion.getInstanceLazy().cancelRequests();
        ActResPreDownloadSolidManager.Companion.getInstanceLazy().cancelPreDownload();
        AppResNetworkManager.Companion.getLazyInstance().closeDatabase();
        InterpolatorQiNiuUploadManager.Companion.getInstance().clearTokens();
        HostPrivateChatManager.Companion.getInstance().disposeTimer();
        DownloadDividerZipHelper.Companion.getInstance().cancelCalls(MainTabActivity.class);
        KlevelHttpHelper.Companion.getInstance().cancelCalls(MainTabActivity.class);
        AppSingleton.Companion.getInstance().cancel(MainTabActivity.class);
        SignMultiplyNewManager.Companion.getInstance().cancelSignRequests();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (privateChatPop != null) {
            if (privateChatPop.isShowing()) {
                privateChatPop.dismiss();
            }
            privateChatPop = null;
        }
        if (homeHighlightsView != null) {
            if (homeHighlightsView.isShowing()) {
                homeHighlightsView.dismiss();
            }
            homeHighlightsView = null;
        }
        dismissProgressDialog();
        // Marks the main tab as gone in the account manager.
        NineShowApplication.accountManager.setMainTabAlive(false);
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        }
        videoCoverDestroy();
    }

    /**
     * Handles the actions of configureBroadcastFilter, one branch per action, reading the extras
     * from bundle.
     */
    @Override
    public void onReceive(String action, int resultCode, Bundle bundle) {
        if (action.equals("com.nineshow.logining")) {
            // The login page opens only once the bar has its first child view.
            if ((mBottomTabLayout != null) && (mBottomTabLayout.getChildAt(0) != null)) {
                CommonUtils.openLoginPageWithTag(this, getString(R.string.live_login_more));
            }
        } else if (action.equals("com.nineshow.maintabactivity")) {
            if (mBottomTabLayout != null) {
                // A true value shows the bar after 500 ms; a false value hides it at once.
                boolean hiddenOrShow = bundle.getBoolean("hiddenOrShow");
                if (hiddenOrShow) {
                    mBottomTabLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBottomTabLayout.setVisibility(View.VISIBLE);
                        }
                    }, 500);

                } else {
                    mBottomTabLayout.setVisibility(View.GONE);
                }
            }
        } else if ("com.nineshow.login".equals(action) || "refresh_user_info".equals(action)) {
            UnreadMsgCountManager.Companion.getInstance().initUnreadListeners();
            getUserInfo();
            if (mBottomTabLayout != null) {
                mBottomTabLayout.refreshInfoRemind();
            }
            LogUtil.logDebugWithTag("NewUserHistoryHelper : ", "用户登录");

            if (newNiuEggDialog != null && newNiuEggDialog.isShowing()) {
                newNiuEggDialog.jumpRandomRoom();
            }
            showNewUserGiftBagWhenLogin();
            if (rightDrawerManager != null) {
                rightDrawerManager.loadData();
            }
        } else if ("action_buy_vip".equals(action)) {
            VipUtils.onBuyVip(this);
            Intent intent1 = new Intent(this, SubPageActivity.class);
            intent1.putExtra("CLASSFRAMENT", StoreParentFragment.class);
            startActivity(intent1);
        } else if ("vd_up_ok".equals(action)) {
            if (mHandler != null) {
                // After 200 ms the video is shared, but only if this screen is still on top.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ViewVisibilityUtil.isActivityOnTop(MainTabActivity.this, MainTabActivity.class.getName())) {
                            int share_type = bundle.getInt("share_type");
                            VideoShareHelper videoShareHelper = new VideoShareHelper();
                            videoShareHelper.requestShareVideo(share_type, MainTabActivity.this);
                        }
                    }
                }, 200);
            }
        } else if ("mv_tab_change".equals(action)) {
            final boolean sl_recommed = bundle.getBoolean("sl_recommend");
            if (mBottomTabLayout != null) {
                if (sl_recommed) {
                    mBottomTabLayout.animateBackground(true);
                } else {
                    mBottomTabLayout.animateBackground(false);
                }
            }
        } else if ("pk_go_pk".equals(action)) {
            if (mBottomTabLayout != null) {
                mBottomTabLayout.setCurrentTab(0);
            }
        } else if ("act_set_main_tab_position".equals(action)) {
            // A position of -1 means no tab was given. The discovery sub-item is still set 300 ms
            // later from index and item, both -1 by default.
            int position = bundle.getInt("position", -1);
            if (position != -1) {
                if (mBottomTabLayout != null) {
                    mBottomTabLayout.setCurrentTab(position);
                }
            }

            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mBottomTabLayout != null) {

                            Fragment fragment = mBottomTabLayout.getFragment(1);
                            if (fragment instanceof DiscoveryParentFragment) {
                                DiscoveryParentFragment discoveryParentFragment = (DiscoveryParentFragment) fragment;
                                discoveryParentFragment.setcurrentItem(bundle.getInt("index", -1),
                                        bundle.getInt("item", -1));
                            }
                        }
                    }
                }, 300);
            }
        } else if ("act_task_click".equals(action)) {
            if (mBottomTabLayout != null) {
                mBottomTabLayout.hideMineTag();
            }
        } else if ("action_tabactivity_login".equals(action)) {
            // Only acts when this screen is on top. The egg flag is saved first so the login
            // callbacks can open a room afterwards.
            if (ViewVisibilityUtil.isActivityOnTop(this, "com.lorrarel.main.activity.MainTabActivity")) {
                if (bundle != null) {
                    isOpenEgg = bundle.getBoolean("is_open_egg");
                }
                iv_login_button.performClick();
            }
        } else if ("action_down_apk_fail".equals(action)) {
            ToastUtil.showMessage(this, "下载失败，请重新下载。");
        } else if ("action_show_pay".equals(action)) {
            ToastUtil.showMessage(this, "喵金豆不足，请先充值！");
            ZhiFuActivity.Companion.start(this);
        } else if ("action_enter_read".equals(action)) {
            isEnterReadBook = true;
        } else if ("tips_start_download_apk".equals(action)) {
            String appName = bundle.getString("appName", "");
            Context mContext = AppContext.appContext;
            ToastUtil.showToastWithDuration(mContext, mContext.getResources().getString(R.string.tips_download, appName), Toast.LENGTH_LONG);
        } else if ("start_nj_game_in_maintab".equals(action)) {
            String url = bundle.getString("gameUrl", "");
            if (!TextUtils.isEmpty(url)) {
                Intent njIntent = new Intent(this, AdvertiseActivity.class);
                njIntent.putExtra("url", url);
                njIntent.putExtra("noShare", true);

                startActivity(njIntent);
            }
        } else if ("action_intercept_press_back".equals(action)) {
            if (bundle != null) canBackPress = bundle.getBoolean("canBack", true);
        } else if (TextUtils.equals(action, "action_teenagers_is_login")) {
            int showType = bundle.getInt("showType");
            int loginType = bundle.getInt("loginType");
            int fromType = bundle.getInt("fromType");
            // Only fromType 2 together with showType 6 goes on to threeLogin with the given
            // loginType.
            if (fromType != 2 || showType != 6) {
                return;
            }
            threeLogin(loginType);
        } else if (TextUtils.equals(action, "com.nineshow.logout")) {
            // On logout it unbinds the push accounts, shows the login views, resets the message
            // tab, lets the egg dialog show again and clears the bubble.
            TPNSManager.INSTANCE.deleteAccounts("");
            loginLayout.setVisibility(View.VISIBLE);
            iv_login_button.setVisibility(View.VISIBLE);
            if (mBottomTabLayout != null) {
                mBottomTabLayout.refreshTab(2, 0);
            }
            isNiuEggDialogShow = false;
            WorshipLoginManager loginManager = WorshipLoginManager.INSTANCE;
            loginManager.setBubbleType(0);
            ViewVisibilityUtil.gone(cons_bubble);
        } else if (TextUtils.equals(action, "action_login_success")) {
            // Returns after hiding the views, so the branch below runs only when no user is signed
            // in or the login views do not exist.
            if (NineShowApplication.accountManager.isLogin()) {
                if (loginLayout != null) {
                    loginLayout.setVisibility(View.GONE);
                    iv_login_button.setVisibility(View.GONE);
                    if (isOpenEgg) {
                        Bundle b = new Bundle();
                        b.putBoolean("is_open_egg", isOpenEgg);
                        EventBus.getInstance().post("action_random_openliveroom", 1048581, b);
                        isOpenEgg = false;
                    }
                    return;
                }
            }
            if (loginLayout != null) {
                loginLayout.setVisibility(View.VISIBLE);
                iv_login_button.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(action, "action_unread_systemmsg")) {
            if (mBottomTabLayout != null) {
                mBottomTabLayout.refreshTab(2, 0);
                mBottomTabLayout.refreshMessageUnread(false);
            }

        } else if (TextUtils.equals(action, "action_read_systemmsg")) {
            if (mBottomTabLayout != null) {
                mBottomTabLayout.hideSysMsgCount(2);
            }

        } else if (TextUtils.equals(action, "action_mine_message_num")) {
            if (mBottomTabLayout != null) {
                mBottomTabLayout.refreshInfoRemind();
            }
        } else if (TextUtils.equals(action, "action_mine_refersh_remind")) {
            if (mBottomTabLayout != null) {
                mBottomTabLayout.refreshInfoRemind();
                mBottomTabLayout.refreshMessageUnread(false);
            }
        } else if (TextUtils.equals(action, "ACTION_USER_RETURN_PUSH_DIALOG")) {
            showTeensModelDialog();
        } else if (TextUtils.equals(action, "action_systemmessage_refresh")) {
            if (mBottomTabLayout != null) {
                mBottomTabLayout.refreshMessageUnread(false);
            }
        } else if (TextUtils.equals(action, "action_chat_message_unread")
                || TextUtils.equals(action, "action_chat_greet_message_unread")) {
            if (mBottomTabLayout != null) {
                mBottomTabLayout.refreshMessageUnread(true);
            }
        } else if (TextUtils.equals(action, "action_dynamic_message_unread")) {
            if (mBottomTabLayout != null) {
                mBottomTabLayout.refreshMessageUnread(false);

            }
        } else if (TextUtils.equals(action, "action_change_main_bottom")) {
            // When true, a tourist's login views are hidden; the bar theme follows the value, and
            // the status bar switches to light mode.
            boolean changeMainBottom = bundle.getBoolean("changeMainBottom", false);
            if (!NineShowApplication.accountManager.isLogin()) {
                if (changeMainBottom) {
                    loginLayout.setVisibility(View.GONE);
                    iv_login_button.setVisibility(View.GONE);
                } else {
                    loginLayout.setVisibility(View.VISIBLE);
                    iv_login_button.setVisibility(View.VISIBLE);
                }
            }

            if (mBottomTabLayout != null) {
                mBottomTabLayout.applyTheme(changeMainBottom);
                switchStatusBarMode(!changeMainBottom);
            }
        } else if (TextUtils.equals(action, "action_new_user_show_dialog_event")) {
            // Shows the gift dialog alone, without going on to the egg step.
            showNewUserGiftBagNext(false, "");
        } else if (TextUtils.equals(action, "action_new_user_dismiss_dialog_event")) {
            if (newUserGiftBagDialog != null)
                newUserGiftBagDialog.dismiss();
        } else if (TextUtils.equals(action, "action_setting_personal_recommend_refresh")) {
            if (mBottomTabLayout != null) {
                if (!bundle.getBoolean("withoutShowToast")) {
                    mBottomTabLayout.setCurrentTab(0);
                    if (bundle.getBoolean("isChecked")) {
                        ToastUtils3.showShort("已为您开启个性化推荐");
                    } else {
                        ToastUtils3.showShort("已为您关闭个性化推荐");
                    }
                }
            }
        } else if (TextUtils.equals(action, "action_be_say_hi")) {
            // The say-hi dialog needs non-empty JSON and no say-hi dialog already on the stack.
            // This screen must also be on top, or one of the start-up pages (web, insert, sign)
            // must be on the stack.
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("sayHiJson"))
                    && !NineShowApplication.getInstance().activityNameStack.contains("ChildrenBeSayHiDialog")
                    && (ViewVisibilityUtil.isActivityOnTop(AppContext.appContext, "com.lorrarel.main.activity.MainTabActivity")
                    || NineShowApplication.getInstance().activityNameStack.contains("MainPageWebActivity")
                    || NineShowApplication.getInstance().activityNameStack.contains("MainInsertDialogActivity")
                    || NineShowApplication.getInstance().activityNameStack.contains("SignNewActivity"))) {
                EventTracker.onEvent("999265");
                ChildrenBeSayHiDialog.Companion.launch(this, bundle.getString("sayHiJson"));
            }
        } else if (TextUtils.equals(action, "action_open_maintab_select_attention")) {
            try {
                if (mBottomTabLayout != null) {
                    // Picks the index of the last AttentionCardFragment in a new provider list, or
                    // 0 when there is none. For example, hall, discovery, attention, mine gives 2.
                    List<Fragment> fragmentList = MainTabProvider.INSTANCE.createTabFragments();
                    int position = 0;
                    for (int i = 0; i < fragmentList.size(); i++) {
                        Fragment fragment = fragmentList.get(i);
                        if (fragment != null) {
                            if (fragment instanceof AttentionCardFragment) {
                                position = i;
                            }
                        }
                    }
                    mBottomTabLayout.setCurrentTab(position);
                }
            } catch (Exception e) {

            }
        } else if ("action_user_medal_upgrade".equals(action)) {
            if (!ViewVisibilityUtil.isActivityOnTop(AppContext.appContext, "com.lorrarel.main.activity.MainTabActivity")) {
                return;
            }
            if (AppContext.currentUser == null) {
                return;
            }
            // Pending medals are kept per uid. pollFirst removes the head, so each broadcast shows
            // at most one popup and a later broadcast shows the next.
            LinkedList<NewUserPaySuccessBean> list = (LinkedList<NewUserPaySuccessBean>) NineShowApplication.getUserMedalList()
                    .get(String.valueOf(AppContext.currentUser.getUid()));
            if (list != null) {
                NewUserPaySuccessBean vo = list.pollFirst();
                if (vo != null) {
                    NewUserMedalPopup popup = new NewUserMedalPopup(this);
                    popup.setData(vo);
                    popup.toggleShow();
                }
            }
        } else if (TextUtils.equals(action, "action_skin_update")) {
            setBottomSkin();

        } else if (TextUtils.equals(action, "action_bottom_skin_ok")) {
            if (isFinishing()) {
                return;
            }
        } else if (TextUtils.equals(action, "action_im_open_web_page")) {
            if (bundle != null && !isFinishing() && !TextUtils.isEmpty(bundle.getString("openUrl"))) {
                MainPageWebActivity.Companion.startActivity(this, bundle.getString("openUrl"), "", false);
            }
        } else if (TextUtils.equals(action, "action_exit_live_room")) {

            // Leaving a live room restarts the private-chat countdown, unless the main tab has
            // already shown that chat.
            HostPrivateChatManager.Companion.getInstance().disposeTimer();
            if (!HostPrivateChatManager.Companion.getInstance().getMainTabChatShown()) {
                HostPrivateChatManager.Companion.getInstance().startCountdown(this);
            }
        } else if (TextUtils.equals(action, "action_notify_open_exit_rec_room_page")) {
            ExitLiveRoomLittleRecManager.Companion.getInstanceLazy().getCloseRecRoom(this);
        } else if (TextUtils.equals(action, "action_show_private_chat_pop")) {
            // The popup shows only when tab 1 is not selected, this screen is on top and the
            // manager allows it. The manager's own popup is closed first, so only one is visible.
            if (bundle != null && getCurrentTabIndex() != 1 && ViewVisibilityUtil.isActivityOnTop(AppContext.appContext, "com.lorrarel.main.activity.MainTabActivity")) {
                if (!HostPrivateChatManager.Companion.getInstance().canShowPopup(this))
                    return;

                NoticeInfo chatPopInfo = (NoticeInfo) bundle.getSerializable("CHAT_POP_INFO");
                if (chatPopInfo == null) return;
                CommonSimplePrivateChatPop curPop = HostPrivateChatManager.Companion.getInstance().getPopup();
                if (curPop != null && curPop.isShowing()) {
                    curPop.dismiss();
                }
                if (privateChatPop == null) {
                    privateChatPop = new CommonSimplePrivateChatPop(this, chatPopInfo);
                }
                if (privateChatPop.isShowing()) {
                    privateChatPop.dismiss();
                }
                privateChatPop.setPrivateChatData(chatPopInfo);
                privateChatPop.show();
            }
        } else if (TextUtils.equals(action, "action_user_refresh_view")) {
            if (leftDrawerManager != null) {
                leftDrawerManager.refresh();
            }
            getUserInfo();
        } else if (TextUtils.equals(action, "action_check_recommend_page")) {
            // Returns to tab 0 and closes any open drawer.
            if (mBottomTabLayout != null) {
                mBottomTabLayout.setCurrentTab(0);
                closeDrawer();
            }
        } else if (TextUtils.equals(action, "open_right_drawer_layout")) {
            openOrCloseDrawer(Gravity.END);
        } else if (TextUtils.equals(action, "action_refresh_task_center")) {
            if (leftDrawerManager != null) {
                leftDrawerManager.refresh();
            }
            if (rightDrawerManager != null) {
                rightDrawerManager.loadData();
            }
        }
    }


    /**
     * 关闭抽屉
     */
    public void closeDrawer() {
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                //关闭右侧
                mDrawerLayout.closeDrawer(Gravity.END);
            }
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                //关闭左侧
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        }
    }

    /**
     * 打开抽屉
     */
    public void openOrCloseDrawer(int gravity) {
        // Only ever opens the drawer; the locked-closed mode does not block this call.
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(gravity);
        }

    }

    /**
     * Shows msg in a dialog with a single confirm button and no cancel button. It is skipped once
     * the activity is finishing or destroyed.
     */
    private void showKickRoomDialog(String msg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        try {
            CurrencyDialog.create(this).setContentText(msg).singleLineView().setCurrencyText("确认").goneCancelBt().setOnDismiss().setButtonClickListener(type -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the home activity list and opens the first entry as a MainPageWebActivity for
     * result. A tourist, a failed request or an empty list goes on to highlights and then sign-in.
     */
    private void showActivityDialog() {

        if (!ViewVisibilityUtil.isActivityOnTop(AppContext.appContext, "com.lorrarel.main.activity.MainTabActivity")) {
            isNeedShowDialog = true;
            return;
        }
        if (TouristsSnapManager.INSTANCE.getEnvelopeShown() || TeensAlarmHelper.INSTANCE.isTeensModeSet())
            return;
        if (AppContext.currentUser == null) {
            showHomeHighlightsDialog();
            return;
        }

        ApiRequestManager.getInstance().isOpenActionView(new JsonHttpResponseHandler<MainDialogActivityBean>() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                showHomeHighlightsDialog();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, String originResponse, MainDialogActivityBean data) {
                if (isFinishing()) {
                    return;
                }
                if (data != null) {
                    mainDialogActivities = data.getData();
                    if (statusCode == 200 && mainDialogActivities != null && mainDialogActivities.size() != 0) {
                        // The answer may arrive after another screen has opened. The entry is then
                        // parked for showInsertEnd, and isNeedShowDialog is cleared so onResume
                        // does not fetch the list again.
                        if (!ViewVisibilityUtil.isActivityOnTop(AppContext.appContext, "com.lorrarel.main.activity.MainTabActivity")) {
                            isNeedShowInsertDialogEnd = true;
                            isNeedShowDialog = false;
                            return;
                        }
                        isNeedShowInsertDialogEnd = false;
                        MainDialogActivity vo = mainDialogActivities.get(0);
                        if (vo != null) {
                            if (TextUtils.equals("2022year_spring_festival", vo.getType())) {
                                // For this type the device vibrates for 200 ms and no page is
                                // opened.
                                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(200);
                            } else if (TextUtils.equals("oldSign", vo.getType())) {
                                // An oldSign entry opens after 5000 ms, and
                                // startMainDialogActivity then also requires userOld5 equal to 1.
                                mainBgIv.postDelayed(() -> {
                                    startMainDialogActivity(vo.getUrl(), vo.getType());
                                }, 5000);
                            } else {
                                startMainDialogActivity(vo.getUrl(), vo.getType());
                            }
                        }
                    } else {
                        showHomeHighlightsDialog();
                    }
                }
            }
        });

    }

    /**
     * Replays the first entry from onResume after it was parked. The index passed is -1 for a
     * single entry and 0 when there are more; this type also vibrates here before the page opens.
     */
    private void showInsertEnd() {
        if (TouristsSnapManager.INSTANCE.getEnvelopeShown() || TeensAlarmHelper.INSTANCE.isTeensModeSet())
            return;
        if (mainDialogActivities != null && mainDialogActivities.size() != 0) {
            MainDialogActivity vo = mainDialogActivities.get(0);
            if (vo != null) {
                if (TextUtils.equals("2022year_spring_festival", vo.getType())) {
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
                }
                MainPageWebActivity.Companion.startActivityForResult(this, vo.getUrl(),
                        mainDialogActivities.size() <= 1 ? -1 : 0, vo.getType(), ACTIVITY_BACK_RESULT);
            }
        }
    }

    /**
     * 进入首页活动
     */
    private void startMainDialogActivity(String url, String type) {
        // An oldSign page opens only for a signed-in user whose userOld5 is 1. The index is 0 when
        // more entries follow and -1 otherwise; for example, two entries give 0.
        if (TextUtils.equals(type, "oldSign")) {
            UserBase currentUser = AppContext.currentUser;
            if (currentUser == null || currentUser.getUserOld5() != 1) {
                return;
            }
        }
        MainPageWebActivity.Companion.startActivityForResult(this, url, mainDialogActivities.size() > 1 ? 0 : -1, type, ACTIVITY_BACK_RESULT);
    }

    /**
     * Always applies a hardware layer with the grayscale paint, whatever the gray mode setting.
     */
    private void setCancleGray(View view) {
        if (view != null)
            view.setLayerType(View.LAYER_TYPE_HARDWARE, CommonUtil.createGrayscalePaint());
    }

    /**
     * Set in onCreate and shared by threeLogin and onActivityResult.
     */
    private UMShareAPI umShareAPI;

    /**
     * QQ and WeChat results reach thirdLogin with an empty extra, and WeChat also with an empty
     * head image.
     */
    @Override
    public void qqCallBack(String openId, String nickname, String headImgUrl, String openType) {
        thirdLogin(openId, nickname, headImgUrl, openType, "");
    }

    @Override
    public void wxLoginCallBack(String openId, String nickname, String openType) {
        thirdLogin(openId, nickname, "", openType, "");
    }

    /**
     * Authorisation was cancelled: closes the progress dialog and shows msg when it is not empty.
     */
    @Override
    public void onCancel(String msg) {
        dismissProgressDialog();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showShortMessage(this, msg);
        }
    }


    /**
     * Creates a new progress dialog on each call and replaces mDialog, so dismissProgressDialog
     * reaches only the latest one.
     */
    public void showProgressDialog() {
        mDialog = CommonUtil.createProgressDialog(MainTabActivity.this, getResources().getString(R.string.login_logining), true);
        mDialog.show();
    }

    /**
     * Dismisses mDialog only while it is showing and the activity is not finishing.
     */
    @Override
    public void dismissProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            if (!isFinishing()) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    public void baiduLoginCallBack(String openId, String nickname, String openType, String extra) {
        thirdLogin(openId, nickname, "", openType, extra);
    }

    private Dialog mDialog;

    /**
     * 1 and 2 authorise with QQ and WeChat, with this activity as the callback, and end in
     * thirdLogin. 3 authorises with Baidu and ends in register. 4 opens the login-book page. Any
     * other value does nothing. A progress dialog covers cases 1 to 3.
     */
    public void threeLogin(int from) {
        if (from == 1) {
            showProgressDialog();
            ThirdPartyLoginHelper.getInstance().authorize(umShareAPI, this,
                    SHARE_MEDIA.QQ, MainTabActivity.this);
        } else if (from == 2) {
            showProgressDialog();
            ThirdPartyLoginHelper.getInstance().authorize(umShareAPI, this,
                    SHARE_MEDIA.WEIXIN,
                    MainTabActivity.this);
        } else if (from == 3) {
            showProgressDialog();
            BaiduLoginHelper instance = BaiduLoginHelper.createInstance(this);
            instance.authorize(new BaiduLoginHelper.BaiduLoginCallback() {
                @Override
                public void baiduLoginCallBack(String openId, String nickname, String openType, String extra) {
                    register(MainTabActivity.this, openId, nickname, openType, extra);
                }

                @Override
                public void dialogDismiss() {
                    dismissProgressDialog();
                }
            });
        } else if (from == 4) {
            EventTracker.onEvent("94213");
            Intent intent = new Intent(this, MsLoginBookActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void dialogDismiss() {
        dismissProgressDialog();
    }

    /**
     * Starts the five-minute MSG_UPDATE_LINE_IP cycle.
     */
    public void checkSpeedIpNodeTask() {
        mHandler.sendEmptyMessage(MSG_UPDATE_LINE_IP);
    }

    public Boolean getIsCloseShortVideo() {
        return isCloseShortVideo;
    }

    public void setIsCloseShortVideo(boolean isCloseShortVideo) {
        this.isCloseShortVideo = isCloseShortVideo;
    }

    public void showPushDialog() {
        // While system notifications are off, the dialog leads to the notification settings.
        if (notification == null) {
            // The notification manager is created on the first call and then reused.
            notification = NotificationManagerCompat.from(this);
        }
        if (!notification.areNotificationsEnabled()) {
            new ServiceqqPushNotifyDialog(this).show();
        }
    }


    public View getRootView() {
        return rl_rootView;
    }

    /**
     * The second floor is attached only when canShow is true and the bar has a second-floor tab;
     * every other case detaches it. Nothing happens for users without stored credentials, since no
     * manager exists for them.
     */
    public void isCanShowSecondFloor(boolean canShow) {
        if (secondFloorManager != null) {
            if (canShow) {
                if (mBottomTabLayout != null && mBottomTabLayout.getSecondFloorTab() != null) {
                    secondFloorManager.attachBehavior();
                } else {
                    secondFloorManager.detachBehavior();
                }
            } else {
                secondFloorManager.detachBehavior();
            }
        }
    }

    /**
     * Video cover views lent out by getVideoCoverView. Created on the first request and emptied in
     * onDestroy.
     */
    private List<NineShowLableVideoView> videoViewPool;

    /**
     * Removes each view's listeners, releases its player, then empties and drops the pool. Errors
     * are swallowed so the rest of onDestroy still runs.
     */
    private void videoCoverDestroy() {
        try {
            if (videoViewPool != null) {
                for (NineShowLableVideoView videoView : videoViewPool) {
                    if (videoView != null) {
                        videoView.setOnPreparedListener(null);
                        videoView.setOnRenderingStartListener(null);
                        videoView.setOnErrorListener(null);
                        videoView.releasePlayer();
                    }
                }
                videoViewPool.clear();
                videoViewPool = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns a pooled view that is not in use, or else creates a new one with player setup (1,
     * false), the three cover listeners, and marks it in use. Returns null once the activity is
     * finishing. A view goes back to the pool when its error listener sets inUse false.
     */
    public NineShowLableVideoView getVideoCoverView() {
        if (isFinishing()) {
            return null;
        }
        if (videoViewPool == null) {
            videoViewPool = new ArrayList<NineShowLableVideoView>();
        }
        NineShowLableVideoView usableView = null;
        // 复用池中空闲的视图
        if (videoViewPool.size() > 0) {
            for (NineShowLableVideoView videoView : videoViewPool) {
                if (!videoView.isInUse()) {
                    usableView = videoView;
                    usableView.setInUse(true);
                    break;
                }
            }
        }
        if (usableView == null) {
            usableView = new NineShowLableVideoView(this);
            usableView.setupPlayer(1, false);
            usableView.setInUse(true);
            usableView.setOnPreparedListener(new VideoCoverPrepareListener(usableView));
            usableView.setOnRenderingStartListener(new VideoCoverOnRenderingStartListener(usableView));
            usableView.setOnErrorListener(new VideoCoverOnPlayErrorListener(usableView));

            videoViewPool.add(usableView);
        }
        return usableView;


    }

    /**
     * Created on demand in initView and removed from the queue by onDestroy's
     * removeCallbacksAndMessages.
     */
    private LoginRunnable loginRunnable;

    /**
     * Opens the login page once for a tourist whose pending flag is still set when it runs, and
     * clears the flag so later runs do nothing.
     */
    public class LoginRunnable implements Runnable {
        @Override
        public void run() {
            if (AppContext.currentUser == null) {
                if (TouristsSnapManager.INSTANCE.getPendingFlag()) {
                    TouristsSnapManager.INSTANCE.setPendingFlag(false);
                    LogUtil.logWarnWithTag("TouristsAndTeenagers", "LoginRunnable");
                    showLoginLayout();
                }
            }
        }
    }

    /**
     * Keeps only a soft reference to its view, so the listener does not keep the view alive. On a
     * play error it frees the view for reuse, hides it, stops play, and takes it out of its
     * parent, marking that parent's cover as not shown.
     */
    public static class VideoCoverOnPlayErrorListener implements IPlayer.OnErrorListener {
        private SoftReference<NineShowLableVideoView> mSoftReference;

        public VideoCoverOnPlayErrorListener(NineShowLableVideoView view) {
            mSoftReference = new SoftReference<>(view);
        }

        @Override
        public void onError(ErrorInfo info) {
            try {
                LogUtil.logWarnWithTag(TAG, "VideoCoverOnPlayErrorListener errorInfo-->" + info.getMsg());
                if (mSoftReference != null && mSoftReference.get() != null) {
                    NineShowLableVideoView videoView = mSoftReference.get();
                    videoView.setInUse(false);
                    videoView.setAlpha(0.0F);
                    videoView.stopPlay();
                    if (videoView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) videoView.getParent();
                        parent.removeView(videoView);
                        ViewFitterUtilKt.setVideoCoverShown(parent, false);
                    }
                }
            } catch (Exception e) {
                LogUtil.logWarnWithTag(TAG, "VideoCoverOnPlayErrorListener e-->" + e);
            }
        }
    }

    /**
     * When the first frame renders, makes the view opaque and marks its parent's cover as shown;
     * this is the counterpart of the error listener's hide.
     */
    public static class VideoCoverOnRenderingStartListener implements IPlayer.OnRenderingStartListener {
        private SoftReference<NineShowLableVideoView> mSoftReference;

        public VideoCoverOnRenderingStartListener(NineShowLableVideoView view) {
            mSoftReference = new SoftReference<>(view);
        }

        @Override
        public void onRenderingStart() {
            if (mSoftReference != null && mSoftReference.get() != null) {
                View videoView = mSoftReference.get();
                videoView.setAlpha(1.0F);
                if (videoView.getParent() != null) {
                    ViewFitterUtilKt.setVideoCoverShown((ViewGroup) videoView.getParent(), true);
                }
            }
        }
    }

    /**
     * Starts play as soon as the player is prepared, if the view has not been collected.
     */
    public static class VideoCoverPrepareListener implements IPlayer.OnPreparedListener {
        private SoftReference<NineShowLableVideoView> mSoftReference;

        public VideoCoverPrepareListener(NineShowLableVideoView view) {
            mSoftReference = new SoftReference<>(view);
        }

        @Override
        public void onPrepared() {
            if (mSoftReference != null && mSoftReference.get() != null) {
                mSoftReference.get().startPlay();
            }
        }
    }

    /**
     * Returns 0 when the bar has not been created yet.
     */
    public int getCurrentTabIndex() {
        if (mBottomTabLayout != null) {
            return mBottomTabLayout.getCurrentTab();
        }
        return 0;
    }

    /**
     * Back is handled in this order: a blocked back only hides the photo view, then the second
     * floor gets a chance to close, then an open drawer is closed. Only after that does the exit
     * dialog appear, where button type 2 exits.
     */
    @Override
    public void onBackPressed() {
        if (!canBackPress) {
            EventBus.getInstance().post("action_hide_photo_view");
            return;
        }
        if (secondFloorManager != null && secondFloorManager.tryLeaveSecondFloor()) {
            return;
        }
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.END) || mDrawerLayout.isDrawerOpen(Gravity.START)) {
                closeDrawer();
                return;
            }
        }
        CommonUtils.showSingleLineCurrencyDialog(this, getString(R.string.Exit),
                getString(R.string.ensure),
                getString(R.string.hall_cacle), type -> {
                    if (2 == type) {
                        exit();
                    }
                });

    }

    /**
     * Clears notifications, posts the message-centre refresh, refreshes the user, empties and
     * drops mHandler, and resets the float-window state before finishing all tasks. Any exception
     * goes to the crash reporter instead of crashing.
     */
    public void exit() {
        try {
            NineShowApplication.clearNotifications();

            EventBus.getInstance().post("action_refersh_message_center", 1048581, null);
            NineShowApplication.accountManager.refreshUser();
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            FloatManager.INSTANCE.setShown("live_room_flat_tag", true);
            NineShowApplication.getInstance().setFloatWindowShowing(false);
            exitAPP();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * getAppTasks needs API 21 (LOLLIPOP). Finishing every task of the app closes all of its
     * activities.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void exitAPP() {
        // 结束应用的所有任务栈
        try {
            ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.AppTask task : manager.getAppTasks()) {
                task.finishAndRemoveTask();
            }
        } catch (Exception e) {
        }
    }


    /**
     * darkMode true uses setDarkMode; false uses setLightMode.
     */
    private void switchStatusBarMode(boolean darkMode) {
        if (darkMode) {
            StatusBarUtil.setDarkMode(this);
        } else {
            StatusBarUtil.setLightMode(this);
        }
    }


    /**
     * Tapping the selected tab again: tab 0 posts the double-click event with the live hall's
     * current item (skipped when it is -1), tab 1 posts the discovery double-click, and tab 3 the
     * attention double-click.
     */
    @Override
    public void onTabReselect(int position) {
        if (position == 0) {
            if (mBottomTabLayout != null) {
                Fragment fragment = mBottomTabLayout.getFragment(0);
                if (fragment instanceof LiveHallFragment) {
                    LiveHallFragment liveHallFragment = (LiveHallFragment) fragment;
                    int index = liveHallFragment.getCurrentItem();
                    if (index != -1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("current_index", index);
                        EventBus.getInstance().post("action_main_page_double_click", bundle);
                        EventTracker.onEvent("910011");
                    }
                }
            }

        } else if (position == 1) {
            EventBus.getInstance().post("action_main_discovery_double_click");
            EventTracker.onEvent("910012");

        } else if (position == 3) {
            EventBus.getInstance().post("action_main_addiention_double_click");
        }
    }

    /**
     * Records the position, then updates the home jump task, the login button paint, the status
     * bar and the analytics event for the tab. Tabs 1 and 2 in teens mode show a toast and return
     * early, after position has already been updated.
     */
    @Override
    public void onTabSelect(int position, int tabPosition, String name) {
        // The delay task starts only for tab 0 before bindLayout sets mainTabCreated; every later
        // selection cancels it.
        if (!NineShowApplication.mainTabCreated && position == 0) {
            HomeJumpRoomManager.Companion.getInstanceLazy().startDelayTask(this);

        } else {
            HomeJumpRoomManager.Companion.getInstanceLazy().cancelDelayTask();
        }

        this.position = position;

        if (position == 1 || position == 2) {
            if (TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
                ToastUtil.showLongToast("青少年模式暂不支持此功能哦~");
                return;
            }
        } else if (position == 3) {
            getUserInfo();
        }

        if (AppPrefs.getInstance().getGrayAppModel() == 1) {
            setAppTheme(iv_login_button);
        } else {
            setCancleGray(iv_login_button);
        }
        // Tabs 0 and 3 follow the saved status-bar mode (0 means dark); every other tab forces
        // dark mode.
        if (position == 0 || position == 3) {
            boolean darkMode = AppPrefs.getInstance().getStatusBarMode() == 0;
            switchStatusBarMode(darkMode);
        } else {
            switchStatusBarMode(true);
        }
        if (position == 1) {
            EventBus.getInstance().post("action_upload_allread");
        }

        if (mBottomTabLayout != null) {
            mBottomTabLayout.animateBackground(false);
        }

        if (TextUtils.equals(getString(R.string.mine), name)) {
            AccountManager.getInstance().setReady(true);
        }
        Bundle b = new Bundle();
        b.putBoolean("isHiddenRecomend", true);
        EventBus.getInstance().post("recommend_hide", b);
        switch (position) {
            case 0:
                EventTracker.onEvent("91001");
                leftDrawerManager.initOptMenu();
                break;
            case 1:
                UnreadMsgCountManager manager = UnreadMsgCountManager.Companion.getInstance();
                manager.fetchLastSystemPushMessage();
                manager.clearPartyDynamicMessages();
                EventTracker.onEvent("92008");
                break;
            case 2:
                if (AppPrefs.getInstance().getShowGameCenter() == 0) {
                    EventTracker.onEvent("91005");
                } else {
                    EventTracker.onEvent("92008");
                    EventTracker.onEvent("91123");
                }

                break;
            case 3:
                EventTracker.onEvent("92008");
                EventTracker.onEvent("91005");
                break;
        }
    }

    /**
     * Shows the teens dialog when teens mode is active and the activity is alive; its listener, or
     * the else path, goes on to the top-priority activity step.
     */
    private void showTeensModelDialog() {
        if (TeensAlarmHelper.INSTANCE.isTeensModeActive() && !isFinishing()) {
            TeensMediaModelDialog modelDialog = new TeensMediaModelDialog(this);
            modelDialog.setOnTeensModelListenter(() -> showTopPriorityActivityDialog());
            modelDialog.show();
        } else {
            showTopPriorityActivityDialog();
        }
    }

    /**
     * 显示顶级活动首页信息
     */
    private void showTopPriorityActivityDialog() {

        // When not on top, the step is parked in isNeedShowInsertDialog, so onResume resumes at
        // showMainInsertDialog rather than repeating this request.
        if (!ViewVisibilityUtil.isActivityOnTop(AppContext.appContext, "com.lorrarel.main.activity.MainTabActivity")) {
            isNeedShowInsertDialog = true;
            return;
        }

        if (TouristsSnapManager.INSTANCE.getEnvelopeShown() || TeensAlarmHelper.INSTANCE.isTeensModeSet())
            return;

        //如果没有登录则直接跳过
        if (AppContext.currentUser != null) {
            // A signed-in user gets the top-priority activity page when the answer has a url, and
            // its dismissal goes on to the calendar step. A missing url, a failed request or a
            // tourist goes there directly.
            ApiRequestManager.getInstance().getTopPriorityActivity(new JsonHttpResponseHandler<MainDialogTopActivityBean>() {
                @Override
                public void onSuccess(int statusCode, String responseString, String originResponse, MainDialogTopActivityBean data) {
                    if (isFinishing()) {
                        return;
                    }
                    if (data != null && statusCode == 200 && data.getData() != null && !TextUtils.isEmpty(data.getData().getUrl())) {
                        LogUtil.logWarnWithTag("TopPriority", "url:" + data.getData().getUrl());
                        BaenWebActivityDialog.create(MainTabActivity.this, data.getData().getUrl())
                                .setOnDismissListener(dialog -> showCalendarDialog());
                    } else {
                        showCalendarDialog();
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    showCalendarDialog();
                }
            });
        } else {
            showCalendarDialog();
        }

    }
}
