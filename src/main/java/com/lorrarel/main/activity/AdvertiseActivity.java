/*
 * Hosts a web page in a WebView under a native title bar and lets the page and the screen drive
 * each other. bindLayout reads the launch extras, either from a nested "bundle" extra or from
 * top-level extras. It may send room-style URLs straight to a live room, adds query parameters to
 * the URL and then calls initWebView, which installs the page clients, the "myFun" JavaScript
 * bridge and the scroll listeners before loading. Page requests for uploads, sharing, navigation
 * and ads arrive through the bridge and are mostly re-posted to the main thread. Picker, camera
 * and crop results return through onActivityResult, and upload outcomes return through mHandler as
 * JavaScript calls into the page. Broadcast actions and an EventBus subscription let other screens
 * reload, notify or close it, and onDestroy tears down the WebView and pending requests.
 */
package com.lorrarel.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import analytics.EventTracker;

import com.selector.picture.EasyPhotos;

import com.bumptech.glide.Glide;
import com.lorrarel.main.bean.ActivityNotification;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.HtmlUserInfo;
import com.lorrarel.main.bean.ImageLoadBase;
import com.lorrarel.main.bean.PersonalInfoResult;
import com.lorrarel.main.bean.ScheduleData;
import com.lorrarel.main.bean.ShareAdvertise;
import com.lorrarel.main.bean.UploadVideo;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.AppStartup;
import com.lorrarel.main.common.util.GsonIteratorUtil;
import com.lorrarel.main.common.util.PlayCustomWebClient;
import com.lorrarel.main.common.util.SystemBigResourcesDownManage;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ImageUtils;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.KeyboardLayoutAdjuster;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.WebJsBridge;
import com.lorrarel.main.common.util.ThreadUtil;
import com.lorrarel.main.common.util.manager.PermissionRequester;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.AppVersionHelper;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.ImagePicker;
import com.lorrarel.main.common.util.ShareUtil;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.util.WebJsInterface;
import com.lorrarel.main.common.util.manager.SdkRouter;
import com.lorrarel.main.db.NotificationDbHelper;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.extension.StringUtils2;
import com.lorrarel.main.fragment.EditUserInfoFragment;
import com.lorrarel.main.game.GameCenterHelper;
import com.lorrarel.main.game.UpdateService;
import com.lorrarel.main.login.MsLoginBookActivity;
import com.lorrarel.main.manager.ApplicationUpLoadVideoManager;
import com.lorrarel.main.pay.ZhiFuActivity;
import com.lorrarel.main.view.PictureSelectorDialog;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.ZhifuWebViewHeaderAlphaBehavior;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.FirstExcitationVideoDialog;
import com.selector.picture.entity.Photo;
import com.tencent.qcloud.tim.uikit.utils.GlideEngine;
import com.therouter.R;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;



import session.AppContext;

import plugin.WebViewManager;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import statusbar.StatusBarUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 广告页面
 */
@SuppressLint("NewApi")
public class AdvertiseActivity extends BaseActivity {
    private static final String TAG = "AdvertiseActivity";
    private WebView webView;
    /**
     * Ad provider obtained from SdkRouter in bindLayout; it may be null, so every use is
     * null-checked. Its isEnabled result is sent to the page as isInitSuccess, and it is bound to
     * the WebView when the page asks for an ad video.
     */
    private WebViewManager ttadProvider;
    /**
     * Image URLs the page supplies through setReturnKeyImage. The scroll listener in initWebView
     * shows backNormalUrl while the page is scrolled 50 px or less and backSelectUrl beyond that,
     * falling back to built-in drawables when they are empty.
     */
    private String backNormalUrl;
    private String backSelectUrl;
    /**
     * User info handed to the JavaScript bridge; rebuilt by initHtmlInfo at start and again after
     * a web login broadcast.
     */
    private HtmlUserInfo info = null;
    private String desc;
    /**
     * Current page URL. bindLayout appends query parameters before loading it, and the bridge's
     * getUrl and shareMessage overwrite it, so the default share built by the share button uses
     * whatever the page last reported.
     */
    private String url;
    private String title;
    /**
     * When true, the back button and back press call the page's honorMedalMethos function instead
     * of walking the history, leaving the page to decide what back means.
     */
    private boolean isBackToWeb;
    /**
     * First digit of the room-style URL suffix parsed in bindLayout, used as the anchor status; it
     * stays "0" when the URL does not match.
     */
    private String isPlay = "0";
    /**
     * Set to false when sharing or opening the file chooser, and back to true whenever an activity
     * result arrives.
     */
    private boolean webViewPause = true;
    /**
     * 不显示右上角分享按钮
     */
    private boolean isNoShowRight = false;
    /**
     * Colour resource id for the title bar and status bar. The default -1, and any value not above
     * zero, selects a transparent status bar and the default title bar look.
     */
    private int titleBgColor;
    private RelativeLayout rl_titlebar;
    /**
     * 适配滚动背景色变换
     */
    private boolean scrollShowNav = false;

    /**
     * 用于拦截scheme
     */
    private boolean isThirdBlue = false;
    /**
     * Alternate title from the launch extras. It is preferred over title for the download name and
     * the special-case titles in bindLayout, but is used after title for the title bar text.
     */
    public String advertiseMentTitle;

    /**
     * Bridge object registered with the WebView as "myFun". It is kept so the login broadcast can
     * update its user info and register it again.
     */
    private WebJsInterface webViewInterface;

    /**
     * Request code tying the chooser started in onShowFileChooser to handlerChoseMedia.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 98;
    /**
     * 分享 json
     */
    private String shareJson = "";
    private static final int PLAYADVIDEO = 5;
    /**
     * Request code for the single-video album opened by startPhotoAlbum; its result becomes an
     * upLoadVideo call to the page.
     */
    private static final int REQUEST_CODE_VIDEO = 1013;
    /**
     * 加载动画
     */
    private Dialog loadingDialog;
    private ImageView leftBtn;
    /**
     * 返回键是否可点击
     */
    private boolean isCanBack = true;
    private ProgressBar mProgressBar;
    /**
     * 上传组件工具
     */
    private ImagePicker upLoadInstance;
    /**
     * 上传图片需要的对象
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * Pending callback from the page's file input. It is answered, possibly with null, and cleared
     * in handlerChoseMedia; a stale one is answered with null before a new chooser opens.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * file: URI of the temporary camera photo; it becomes the chooser result when the camera
     * returns no data intent.
     */
    private String cameraPhotoPath;
    /**
     * Created lazily on first use; dismissed and dropped in onDestroy.
     */
    private PictureSelectorDialog pictureSelectorDialog;

    /**
     * Read only from the nested bundle. When true, leaving after the web history is exhausted
     * opens login or the main tab, depending on whether a user is signed in.
     */
    private boolean isloginIn;

    //找到title的组件
    TextView titleTextView;

    /**
     * A value of 1 turns the share button into a rules button: it gets a tinted help icon, and a
     * tap calls the page's honorMedalRule. Any other value keeps sharing.
     */
    private int rightType;

    private ImageView iv_share_button;

    private TextView tvRightTopButton;
    private ImageView ivRightTopButton;


    /**
     * Created on the main thread during construction, so handleMessage runs there. Messages: 5
     * plays the ad video, 1000 carries an upload response string, 1001 and 1002 are network
     * failures, and -1000 and -1001 report video upload completion to the page as '1' or '0'. The
     * image uploads in onActivityResult are given this handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 5: {
                    if (ttadProvider != null) {
                        ttadProvider.playAdVideo();
                    }
                    break;
                }

                // Only a response whose code is 200 counts as success. Its imgurl is wrapped in
                // ImageLoadBase, serialized and passed to the page's upLoadImgResult. For example,
                // {"code":200,"imgurl":"a.jpg"} yields upLoadImgResult with the JSON of
                // ImageLoadBase(200, "a.jpg"). Any other code, a missing message field or
                // unparsable text ends in a failure toast or uploadExseption.
                case 1000: {//上传成功
                    String result = (String) msg.obj;
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optInt("code") == 200) {
                                String avatar = jsonObject.optString("imgurl");

                                ImageLoadBase imageLoadBase = new ImageLoadBase(200, avatar);
                                String result1 = GsonIteratorUtil.toJson(imageLoadBase);
                                ToastUtil.showToast(AppContext.appContext, "照片上传成功!");
                                if (webView != null) {
                                    // The JSON is placed between single quotes, so the page
                                    // receives it as one string argument.
                                    webView.loadUrl("javascript:upLoadImgResult('" + result1.toString() + "')");
                                }

                            } else {
                                ToastUtil.showToast(AppContext.appContext, "头像上传失败    code = " + jsonObject.optInt("code") + " message = " + jsonObject.getString("message"));
                                uploadExseption();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            uploadExseption();
                        }
                    }
                    // Runs whether or not parsing succeeded, including when the result is null, so
                    // the upload spinner always closes.
                    dismissProgressDialog();
                    break;
                }
                case 1001: //网络异常
                case 1002:
                    ToastUtil.showToast(AppContext.appContext, "网络异常，请重试");
                    dismissProgressDialog();
                    uploadExseption();
                    break;
                case -1000:
                    if (webView != null) {
                        webView.loadUrl("javascript:upLoadVideoCompleted('1')");
                    }
                    break;
                case -1001:
                    if (webView != null) {
                        webView.loadUrl("javascript:upLoadVideoCompleted('0')");
                    }
                    break;
            }
        }
    };
    /**
     * Called after each failed upload; it has no body, so failures are reported only through the
     * toasts.
     */
    private void uploadExseption() {
    }

    /**
     * Creates an empty .jpg in the shared Pictures directory as the camera's output target. The
     * second-resolution timestamp in the prefix, plus the random part that createTempFile adds,
     * keeps two photos from sharing a name. An IOException propagates to onShowFileChooser, which
     * then drops the camera option.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());//不同的图片不会被覆盖，
        String imageFileName = "img_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return imageFile;
    }

    /**
     * 获取系统Android文件的绝对路径
     *
     * @param uri         Android文件的uri
     * @param cntResolver 内容解析器
     * @return Uri
     */
    public static Uri getFilePathFromContentUri(Uri uri, ContentResolver cntResolver) {
        // Reads the DATA column of the first row. If the query returns no rows, the path is the
        // empty string and the result is a file URI for an empty path. The cursor is closed before
        // the Uri is built.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = cntResolver.query(uri, filePathColumn, null, null, null);
        String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(filePathColumn[0])) : "";
        cursor.close();
        Uri nowuri = Uri.fromFile(new File(path));
        return nowuri;
    }


    /**
     * Sets up the whole screen in a fixed order. Views are looked up before settingTitileBar and
     * initTitleBar touch them, and all URL changes happen before the room check and initWebView.
     * Any early return leaves the WebView unloaded, and without extras or with an empty URL the
     * activity simply finishes.
     */
    @Override
    @SuppressLint({"SetJavaScriptEnabled", "WrongViewCast"})
    public void bindLayout() {
        // Any exception from the window feature request is ignored so that setup continues.
        try {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        setContentView(com.lorrarel.main.R.layout.ns_hint_advertise_detail);

        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }


        // Two launch shapes are read: a nested "bundle" extra, where push launches are also
        // tracked, or plain top-level extras as written by the start helpers. Only the top-level
        // path reads desc, thirdBlue, isScree, isFullScreen and scrollShowNav and adjusts the
        // title bar layout. noShare and rightType are always read from the top-level extras.
        Bundle bundle = getIntent().getExtras().getBundle("bundle");

        // On a fresh activity title has not been read yet, so this first call skips setGameName.
        initHtmlInfo();
        webView = findViewById(com.lorrarel.main.R.id.webv);
        mProgressBar = findViewById(com.lorrarel.main.R.id.web_progressbar);
        rl_titlebar = (RelativeLayout) findViewById(com.lorrarel.main.R.id.rl_titlebar);
        leftBtn = (ImageView) findViewById(com.lorrarel.main.R.id.ns_advertise_back_iv);
        int notificationType;
        if (bundle != null) {
            url = bundle.getString("url");
            title = bundle.getString("title");
            titleBgColor = bundle.getInt("titleBgColor", -1);
            isBackToWeb = bundle.getBoolean("isBackToWeb", false);
            //1=是通知消息推送的页面
            notificationType = bundle.getInt("notificationtype");
            advertiseMentTitle = bundle.getString("advertiseMentTitle");
            isNoShowRight = getIntent().getBooleanExtra("noShare", false);
            rightType = getIntent().getIntExtra("rightType", 0);
            isloginIn = bundle.getBoolean("isLoginIn");
            if (bundle.getBoolean("isPush")) {
                String sn = bundle.getString("sn");
                EventTracker.getInstance().setSource(1, sn);
                EventTracker.getInstance().trackPushJump(this, bundle, 90721);
            }

        } else {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            desc = getIntent().getStringExtra("desc");
            titleBgColor = getIntent().getIntExtra("titleBgColor", -1);
            isBackToWeb = getIntent().getBooleanExtra("isBackToWeb", false);
            isThirdBlue = getIntent().getBooleanExtra("thirdBlue", false);//用于拦截scheme
            advertiseMentTitle = getIntent().getStringExtra("advertiseMentTitle");
            isNoShowRight = getIntent().getBooleanExtra("noShare", false);
            rightType = getIntent().getIntExtra("rightType", 0);
            //1=是通知消息推送的页面
            notificationType = getIntent().getIntExtra("notificationtype", -1);
            String isScree = getIntent().getStringExtra("isScree");
            boolean isFullScreen = getIntent().getBooleanExtra("isFullScreen", false);
            // Boolean.parseBoolean accepts only "true", ignoring case, so a missing extra gives
            // false.
            scrollShowNav = Boolean.parseBoolean(getIntent().getStringExtra("scrollShowNav"));
            LogUtil.logDebugWithTag(TAG, "scrollShowNav = " + scrollShowNav + "    isFullScreen = " + isFullScreen);
            // Full screen is chosen if isScree parses as true or the isFullScreen flag is set. For
            // example, isScree "TRUE" with isFullScreen false still goes full screen.
            settingTitileBar(((!TextUtils.isEmpty(isScree) && Boolean.parseBoolean(isScree))) || isFullScreen);

            // CommonUtil.flag is shared static state, set on every launch through this path: true
            // only for the exact title "我的账单", false otherwise.
            if ("我的账单".equals(title)) {
                CommonUtil.flag = true;
            } else {
                CommonUtil.flag = false;
            }

            LogUtil.logWarnSafe("打印是否隐藏" + isScree);
        }

        // Checked after both launch paths, so a missing or empty url ends the activity before any
        // WebView work.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        url = ConfigManager.Companion.getInstance().appendUrlParams(url);
        // pageUrl keeps the URL from before isInitSuccess is appended, so the end-anchored room
        // pattern below is matched against the page path rather than the added query.
        String pageUrl = url;

        // This local title shadows the field and prefers advertiseMentTitle. It drives the
        // resource download here and the channel parameter below.
        String title = advertiseMentTitle != null ? advertiseMentTitle : this.title;
        if (title != null) {
            if (title.equals("每日任务")
                    || title.equals("任务中心")) {

                SystemBigResourcesDownManage.Companion.getInstance().downloadSvga("pass_check.svga");

            }
        }

        // The separator depends on whether the URL already has a query: "page" becomes
        // "page?isInitSuccess=true", while "page?a=1" becomes "page?a=1&isInitSuccess=true". With
        // no provider the value is false.
        ttadProvider = SdkRouter.INSTANCE.getTtAdManager(this);
        boolean initSuccess = false;
        if (ttadProvider != null) {
            ttadProvider.bindActivity(this);
            initSuccess = ttadProvider.isEnabled();
            if (url.contains("?")) {
                url += "&isInitSuccess=" + initSuccess;
            } else {
                url += "?isInitSuccess=" + initSuccess;
            }
        } else {
            if (url.contains("?")) {
                url += "&isInitSuccess=false";
            } else {
                url += "?isInitSuccess=false";
            }
        }
        // Called only after titleBgColor, title, advertiseMentTitle, isNoShowRight and rightType
        // are set, because it reads all of them to style the bar.
        initTitleBar();
        if (!TextUtils.isEmpty(url)) {
            // A URL ending in two digits, a slash and a number opens a live room instead of the
            // page. For a pageUrl ending "/11/2048", the match "11/2048" gives isPlay "1" as the
            // status, room type 1 and rid "2048". This activity then finishes with its exit
            // animation, and the WebView is never set up.
            Matcher matcher = Pattern.compile("[0-9]{2}/[0-9]+$").matcher(pageUrl);

            if (matcher.find()) {
                String pattern = matcher.group();
                if (pattern.length() > 2) {
                    //room type
                    String roomType = pattern.substring(1, 2);
                    isPlay = pattern.substring(0, 1);
                    String rid = pattern.substring(pattern.lastIndexOf("/") + 1);
                    AnchorInfo anchorInfo = new AnchorInfo();
                    anchorInfo.setRid(rid);
                    anchorInfo.setRoomType(Integer.parseInt(roomType));
                    anchorInfo.setStatus(Integer.parseInt(isPlay));
                    CommonUtils.openAnchorRoom(AdvertiseActivity.this, anchorInfo);
                    CommonUtil.finishWithAnimation(AdvertiseActivity.this);
                    return;
                }
            }
        }

        // For notification launches, an unclicked notification is marked clicked in the in-memory
        // list and system notification 1 is cancelled. For a signed-in user the stored record is
        // also updated and inserted, and a broadcast then asks the message center to refresh.
        if (1 == notificationType) {
            ActivityNotification notification;
            if (bundle != null) {
                notification = (ActivityNotification) bundle.getSerializable("notification");
            } else {
                notification = (ActivityNotification) getIntent().getSerializableExtra("notification");
            }
            if (notification.getClicked().equals("false")) {
                List<ActivityNotification> activityNotifications = NineShowApplication.activityNotifications;
                if (activityNotifications != null) {
                    for (ActivityNotification activityNotification : activityNotifications) {
                        if (activityNotification.equals(notification)) {
                            activityNotification.setClicked("true");
                        }
                    }
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
                }
                if (AppContext.currentUser != null) {
                    notification.setClicked("true");
                    NotificationDbHelper.getInstance(this).updateActivityClicked(notification);
                    NotificationDbHelper.getInstance(this).insertActivityNotification(notification);
                }
                //发送刷新消息中心的广播
                events.EventBus.getInstance().post("action_refersh_message_center", 1048581, null);
            }
        }

        // Uses "&" unconditionally because the isInitSuccess step above has already given url a
        // query.
        if (TextUtils.equals(title, "我的任务") ||
                TextUtils.equals(title, "每日任务") ||
                TextUtils.equals(title, "任务中心")) {
            url += "&from=" + AppVersionHelper.getInstance().deviceInfo.getChannel();
        }

        // Must follow every URL change, since initWebView loads url as it stands.
        initWebView();

        KeyboardLayoutAdjuster.install(this);
    }

    /**
     * Full screen removes the WebView's top margin so the page starts at the top edge. With
     * scrollShowNav the title bar stays visible and gets ZhifuWebViewHeaderAlphaBehavior, which
     * the scroll listener in initWebView notifies; without it the bar is hidden. Otherwise the
     * WebView is pushed below the bar by page_top_height plus the status bar height.
     */
    private void settingTitileBar(Boolean isFullScreen) {


        if (isFullScreen) {
            if (scrollShowNav) {
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) rl_titlebar.getLayoutParams();
                layoutParams.setBehavior(new ZhifuWebViewHeaderAlphaBehavior());
                rl_titlebar.setLayoutParams(layoutParams);
                rl_titlebar.setVisibility(View.VISIBLE);
            } else {
                rl_titlebar.setVisibility(View.GONE);
            }
            setTitleBarTop(0);
        } else {
            setTitleBarTop((int) this.getResources().getDimension(com.lorrarel.main.R.dimen.page_top_height) + AppContext.getStatusBarHeight(this));
            rl_titlebar.setVisibility(View.VISIBLE);
        }
    }

    private void setTitleBarTop(int topHeight) {
        // The cast requires the WebView to sit directly in a CoordinatorLayout; only the top
        // margin is changed.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) webView.getLayoutParams();
        params.topMargin = topHeight;
        webView.setLayoutParams(params);
    }

    private void initTitleBar() {
        // A positive titleBgColor is treated as a colour resource and applied to the status bar
        // after setDarkMode; otherwise the status bar is made transparent.
        if (titleBgColor > 0) {
            StatusBarUtil.setDarkMode(this);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, titleBgColor));
        } else {
            StatusBarUtil.setTransparent(this);
        }
        titleTextView = (TextView) findViewById(R.id.title);
        // The title text falls back from title to advertiseMentTitle to the app name.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        } else {
            if (!TextUtils.isEmpty(advertiseMentTitle)) {
                titleTextView.setText(advertiseMentTitle);
            } else {
                titleTextView.setText(com.lorrarel.main.R.string.app_name);
            }

        }

        iv_share_button = (ImageView) findViewById(com.lorrarel.main.R.id.iv_share_button);
        if (isNoShowRight) {
            iv_share_button.setVisibility(View.GONE);
        } else {
            iv_share_button.setVisibility(View.VISIBLE);

        }

        // Both right-top buttons start hidden; only the page's setNavRightButtonItem call reveals
        // one of them.
        ivRightTopButton = (ImageView) findViewById(com.lorrarel.main.R.id.ivRightTopButton);
        ivRightTopButton.setVisibility(View.GONE);

        tvRightTopButton = (TextView) findViewById(com.lorrarel.main.R.id.tvRightTopButton);
        tvRightTopButton.setVisibility(View.GONE);

        // The white back arrow, coloured bar and white title apply only to a coloured bar that
        // does not fade on scroll. The scroll listener restores the same white arrow when the page
        // scrolls back up.
        if (!scrollShowNav && titleBgColor > 0) {
            LogUtil.logDebugWithTag(TAG, "titleBgColor = " + titleBgColor);

            leftBtn.setImageResource(com.lorrarel.main.R.drawable.tab_yin_back_second_white);
            rl_titlebar.setBackgroundColor(ContextCompat.getColor(this, titleBgColor));
            titleTextView.setTextColor(ContextCompat.getColor(this, com.lorrarel.main.R.color.white));

        }

        // rightType 1 swaps the share icon for a tinted help icon; a null drawable leaves the
        // share icon unchanged.
        if (rightType == 1) {
            Drawable drawable = ContextCompat.getDrawable(this, com.lorrarel.main.R.drawable.icon_helper_xuexiao_gray);

            if (drawable != null) {
                drawable.setTint(ContextCompat.getColor(this, com.lorrarel.main.R.color.anchor_time));
                iv_share_button.setImageDrawable(drawable);
            }

        }

        ViewFitterUtilKt.setVisibleOrGone(leftBtn, true);
        // Back button rules. When the page has called setBackRootPage, which clears isCanBack, the
        // screen closes at once. When isBackToWeb is set, the page's honorMedalMethos handles back
        // and the share button is shown again after a rules view hid it. Otherwise web history is
        // walked back before the screen closes.
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCanBack) {
                    if (isBackToWeb) {
                        if (webView != null) {
                            try {
                                webView.loadUrl("javascript:honorMedalMethos()");
                                iv_share_button.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                finish();
                            }

                        } else {
                            finish();
                        }

                    } else {
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            finish();
                        }
                    }

                } else {
                    finish();
                }

            }
        });

        // With rightType 1 a tap opens the page's rules via honorMedalRule and hides the button
        // until the back button restores it. Otherwise the page's share JSON is used. When the
        // page sent none, or the string "undefined", a default share is built from title, url and
        // desc; an empty title is first replaced with the app_activity string, which also changes
        // title for later use.
        iv_share_button.setOnClickListener(v -> {

            if (rightType == 1) {

                if (webView != null) {
                    try {
                        webView.loadUrl("javascript:honorMedalRule()");
                        iv_share_button.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                    }
                }

            } else {

                if (TextUtils.isEmpty(shareJson) || TextUtils.equals(shareJson, "undefined")) {
                    EventTracker.onEvent("95000");
                    ShareAdvertise shareAdvertise = new ShareAdvertise();
                    if (TextUtils.isEmpty(title)) {
                        title = getString(com.lorrarel.main.R.string.app_activity);
                    }
                    shareAdvertise.setShareTitle(title);
                    shareAdvertise.setShareUrl(url);
                    shareAdvertise.setShareContent(desc);
                    ShareUtil.showAdvertiseShareDialog(this, shareAdvertise);
                } else {
                    shareAdvertise(shareJson);
                }

            }

        });
    }


    /**
     * Builds fresh user info for the bridge with an empty room argument and tags it with the title
     * when one is known.
     */
    private void initHtmlInfo() {
        info = CommonUtil.buildUserInfoWithRoom("");
        if (title != null) {
            info.setGameName(title);

        }
    }

    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        super.configureBroadcastFilter(filter);
        filter.addAction("action_web_login_success");
        filter.addAction("action_web_pay_success");
        filter.addAction("action_ad_dialog");
        filter.addAction("action_insert_schedule");
    }


    /**
     * Configures the WebView, then installs the page client, chrome client, key listener, download
     * listener and JavaScript bridge in that order before loading url. The bridge is added before
     * the load so the first page can reach it. The scroll listeners come last; they only restyle
     * the back button and notify the title bar behavior.
     */
    public void initWebView() {
        final WebSettings settings = webView.getSettings();
        // JavaScript, DOM storage and automatic window opening are enabled because the page drives
        // the screen through the bridge. Mixed-content compatibility mode lets https pages load
        // some http resources.
        settings.setAllowFileAccess(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);//开启硬件加速
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Extends PlayCustomWebClient constructed with Boolean.FALSE. A load error only shows a
        // toast; the page is not replaced.
        webView.setWebViewClient(new PlayCustomWebClient(this, Boolean.FALSE) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                ToastUtils3.show("Failed loading app!");
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.startsWith("http") || url.startsWith("https")) {// 处理http和https开头的url
                    return super.shouldInterceptRequest(view, url);
                } else {
                    try {
                        if (url.startsWith("blob:") || url.startsWith("data") || url.startsWith("about:")) {
                            return null;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {//防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                        mHandler.post(() -> CommonUtils.logMessage("暂未安装相关应用"));
                    }

                    return null;
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (isThirdBlue && (url.startsWith("weixin://")
                        || url.startsWith("mailto://")
                        || url.startsWith("tel://")
                        || url.startsWith("dianping://")
                        || url.startsWith("openapp.jdmobile://")
                        || url.startsWith("alipays://"))) {
                    openBrowser(url, true);
                    return true;
                }

                if (url.startsWith("alipays://")) {
                    // 跳转到了支付页面，此时 需要判断 是否安装支付宝，未安装 给用户 toast
                    if (!checkAliPayInstalled()) {
                        ToastUtil.showToast(AppContext.appContext, "支付失败!支付宝未安装!");
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    return true;
                }

                if (url.startsWith("market://")) {
                    openBrowser(url, false);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        webView.setWebChromeClient(new FileUpWebChromeClient());

        // Handles only ACTION_DOWN. While back is allowed, a back key with history goes back and
        // consumes the event, renaming the title "钻石商城" to "我的任务" on the way; without history it
        // returns false so onBackPressed runs. When back is blocked, a back key closes the screen.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isCanBack) { //做两件事1.返回上级页面，2.按返回键关闭Activity
                        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
                            webView.goBack();
                            if (TextUtils.equals("钻石商城", titleTextView.getText())) {
                                titleTextView.setText("我的任务");
                            }
                            return true;

                        }
                        return false;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                    }
                }
                return false;

            }
        });

        // Only .apk links are acted on, and others are ignored. Links from one fixed host first
        // ask for confirmation and download only when the dialog reports code 1. All other apk
        // links start UpdateService at once, named by advertiseMentTitle or else title. Both paths
        // use installpattern 0 and game type 4.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {//用于文件下载 有专门的APP来处理
            if (!TextUtils.isEmpty(url)) {

                if (url.endsWith(".apk")) {

                    if (url.startsWith("https://cdnrefresh.ctdidcii.cn")) {
                        // 国家网络的
                        CommonUtils.showSingleLineCurrencyDialog(AdvertiseActivity.this,
                                getString(com.lorrarel.main.R.string.auth_official_app_download_dialog_tips),
                                getString(com.lorrarel.main.R.string.Cancel),
                                getString(com.lorrarel.main.R.string.Ensure),
                                code -> {
                                    if (1 == code) {
                                        Intent intent = new Intent(AdvertiseActivity.this, UpdateService.class);
                                        intent.putExtra("KeyGameName", "国家网络身份认证");
                                        intent.putExtra("KeyDownUrl", url);
                                        intent.putExtra("installpattern", 0);
                                        intent.putExtra("KeyGameFrom", GameCenterHelper.GAME_TYPE_LIVE);
                                        intent.putExtra("KeyGameType", 4);
                                        startService(intent);
                                    }
                                }
                        );
                    } else {
                        Intent intent = new Intent(AdvertiseActivity.this, UpdateService.class);

                        intent.putExtra("KeyGameName", advertiseMentTitle == null ? title : advertiseMentTitle);
                        intent.putExtra("KeyDownUrl", url);
                        intent.putExtra("installpattern", 0);
                        intent.putExtra("KeyGameFrom", GameCenterHelper.GAME_TYPE_LIVE);
                        intent.putExtra("KeyGameType", 4);
                        startService(intent);
                    }

                }

            }

        });
        // Bridge callbacks from the page, built with info's rid and 1. JavascriptInterface methods
        // are called on a WebView background thread, which is why most overrides post to mHandler,
        // webView, ThreadUtil or runOnUiThread before touching views or starting screens.
        webViewInterface = new WebJsInterface(this, info, new WebJsBridge(this, String.valueOf(info.getRid()), 1) {
            @Override
            public void getShareParams(String params) {
                shareJson = params;
            }

            @Override
            public void upLoadVideoForWeb() {
                //调用系统库 传回url(图片 或者 视频)
                showUpLoadDialog();
            }

            // From now on every back action closes the screen instead of walking web history.
            @Override
            public void setBackRootPage() {
                isCanBack = false;
            }

            // Reads the upload base URL from the page's JSON "url" field and starts ImagePicker on
            // the UI thread. The camera, pick and crop results come back through onActivityResult.
            // Malformed JSON is rethrown as an unchecked exception.
            @Override
            public void uploadImageFromClient(String result) {
                super.uploadImageFromClient(result);
                //拍照上传
                LogUtil.logDebugWithTag(TAG, "uploadImageFromClient json = " + result);

                runOnUiThread(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String avatar = jsonObject.optString("url");
                        upLoadInstance = ImagePicker.getInstance();
                        upLoadInstance.start(avatar, AdvertiseActivity.this);

                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                });
            }

            @Override//由于该广告页有H5分享功能，因此进行转发
            public void doShareavascript(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        shareAdvertise(message);
                    }
                });
            }

            @Override
            public void getUrl(String text) {
                // Both getUrl and shareMessage replace url, which the default share uses; neither
                // reloads the page.
                AdvertiseActivity.this.url = text;
            }

            //js回调客户端改变抬头
            @Override
            public void setNavTitle(final String message) {
                // An empty message restores the fallback chain of title, then advertiseMentTitle,
                // then title_activity_detail. This differs from the app_name fallback used at
                // start.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(message)) {
                            titleTextView.setText(message);
                        } else {
                            if (!TextUtils.isEmpty(AdvertiseActivity.this.title)) {
                                titleTextView.setText(AdvertiseActivity.this.title);
                            } else {
                                if (!TextUtils.isEmpty(advertiseMentTitle)) {
                                    titleTextView.setText(advertiseMentTitle);
                                } else {
                                    titleTextView.setText(com.lorrarel.main.R.string.title_activity_detail);
                                }
                            }
                        }
                    }
                });
            }

            //js回调客户端改变左上角按键
            @Override
            public void setReturnKeyImage(String url, String currentUrl) {
                // Ignored once the activity is finishing. Stores both back images for the scroll
                // listener and shows the normal one now through Glide. goneTopMargin only takes
                // effect while the view the button is constrained to is GONE, and the cast needs
                // leftBtn inside a ConstraintLayout.
                if (!isDestroyed() && !isFinishing()) {

                    backNormalUrl = url;
                    backSelectUrl = currentUrl;
                    LogUtil.logDebugWithTag(TAG, "setReturnKeyImage url = " + url);
                    runOnUiThread(() -> {
                                ViewFitterUtilKt.setVisibleOrGone(leftBtn, true);
                                Glide.with(AdvertiseActivity.this).load(url).into(leftBtn);
                                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                                        leftBtn.getLayoutParams();
                                params.goneTopMargin = StatusBarUtil.getStatusBarHeight(AdvertiseActivity.this)
                                        + DensityUtil.dp2px(AdvertiseActivity.this, 3.0F);
                                leftBtn.setLayoutParams(params);
                            }
                    );
                }

            }

            @Override
            public void shareMessage(String message) {
                AdvertiseActivity.this.url = message;
            }

            @Override
            public void getGiftNum(final int message) {
                // Shows the gift dialog on the main thread; showGiftDialog decides its form from
                // the count.
                if (mHandler != null) {
                    mHandler.post(() -> {
                        LogUtil.logWarnWithTag(TAG, "getGiftNum : " + message);
                        showGiftDialog(message);
                    });
                }
            }

            @Override
            public void getAdVideo() {
                // Binds the WebView to the ad provider with the signed-in uid. It is skipped when
                // there is no provider or no user, or when the WebView is gone.
                if (mHandler != null) {
                    mHandler.post(() -> {
                        if (ttadProvider != null && AppContext.currentUser != null && webView != null) {
                            ttadProvider.bindWebView(webView, AppContext.currentUser.getUid());
                        }
                    });
                }
            }

            @Override
            public void backLoadUrl(final String url) {
                LogUtil.logWarnWithTag(TAG, "backLoadUrl: " + url);
                if (webView == null) return;
                webView.post(() -> {
                        if (!StringUtils2.isBlank(url)) {
                            if (webView != null) {
                                webView.loadUrl(url);
                            }
                        } else {
                            if (mHandler != null) {
                                mHandler.postDelayed(() -> {
                                    if (!isFinishing() && !isDestroyed()) {
                                        finish();
                                    }
                                }, 3000);
                            }
                        }
                    }
                );
            }

            // Posts act_mb_play_state with is_play false, then opens PlayActivity with the page's
            // video URL on the main thread.
            @Override
            public void playVideo(String url) {
                // 接受js 传回来的 播放视频的url, 在客户端页面中播放
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_play", false);
                        events.EventBus.getInstance().post("act_mb_play_state", bundle);
                        Intent intent = new Intent(AdvertiseActivity.this, PlayActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void startAdvertise(String desc, String url) {
                try {
                    AdvertiseActivity.start(AdvertiseActivity.this, false, AdvertiseActivity.this.isNoShowRight, url, desc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Both closeWebViewPage and dismissFullScreenDialog close this screen after the base
            // handling; dismissFullScreenDialog skips finish when the screen is already finishing.
            @Override
            public void closeWebViewPage() {
                super.closeWebViewPage();
                finish();
            }

            @Override
            public void dismissFullScreenDialog() {
                super.dismissFullScreenDialog();
                if (!AdvertiseActivity.this.isFinishing()) {
                    finish();
                }
            }

            // Unless destroyed, opens the URL in LiveRoomWebCenterDialogActivity with an empty
            // room id, show_type 2 and no loading indicator, leaving this page in place.
            @Override
            public void showFullScreenDialog(String url) {
                super.showFullScreenDialog(url);
                // 直接跳转到 以dialog方式展示的 activity
                if (!isDestroyed()) {
                    Intent intent = new Intent(AdvertiseActivity.this, LiveRoomWebCenterDialogActivity.class);
                    intent.putExtra("roomId", "");
                    intent.putExtra("url", url);
                    intent.putExtra("show_type", 2);
                    intent.putExtra("isLoading", false);
                    startActivity(intent);
                }
            }

            // Starts the real-name verification screen on the main thread. An
            // AccountFaceVerifySuccessEvent closes this activity through closeActivity.
            @Override
            public void jumpRealNameAuthPage() {
                super.jumpRealNameAuthPage();
                if (mHandler != null) {
                    mHandler.post(() -> {
                        //实名认证
                        AccountIdentityActivity.Companion.startActivity(AdvertiseActivity.this);
                    });
                }
            }

            // The jump2 methods ask the main screen to switch tabs through
            // act_set_main_tab_position and then close this one. jump2Main sends position 0;
            // jump2Mv sends position 1 index 1; jump2Video sends position 1 index 2; jump2Square
            // sends position 1 index 1 item 0.
            @Override
            public void jump2Main() {

                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                events.EventBus.getInstance().post("act_set_main_tab_position", bundle);
                finish();
            }

            @Override
            public void jump2Mv() {
                LogUtil.logWarnWithTag(TAG, "AdvertiseActivity:jump2Mv");
                Bundle bundle = new Bundle();
                bundle.putInt("position", 1);

                bundle.putInt("index", 1);
                events.EventBus.getInstance().post("act_set_main_tab_position", bundle);
                finish();
            }


            @Override
            public void jump2Video() {
                LogUtil.logWarnWithTag(TAG, "AdvertiseActivity:jump2Video");

                Bundle bundle = new Bundle();
                bundle.putInt("position", 1);

                bundle.putInt("index", 2);
                events.EventBus.getInstance().post("act_set_main_tab_position", bundle);
                finish();
            }

            @Override
            public void jump2Square() {
                LogUtil.logWarnWithTag(TAG, "AdvertiseActivity:jump2Square");

                Bundle bundle = new Bundle();
                bundle.putInt("position", 1);

                bundle.putInt("index", 1);
                bundle.putInt("item", 0);
                events.EventBus.getInstance().post("act_set_main_tab_position", bundle);
                finish();
            }

            // Does nothing without a signed-in user, and shows a toast for uid 0. Otherwise it
            // shows a spinner, requests the user's personal info and opens EditUserInfoFragment
            // when data comes back; the spinner closes even on error. The call is registered under
            // this class so onDestroy cancels it.
            @Override
            public void jump2Info() {
                if (AppContext.currentUser == null) {
                    return;
                }
                LogUtil.logWarnWithTag(TAG, "AdvertiseActivity:jump2Info");
                if (AppContext.currentUser.getUid() == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("参数错误!");
                        }
                    });
                    return;
                }
                showProgressDialog("加载中...");
                Call personalInfoCall = ApiRequestManager.getInstance().getPersonalInfo(0, AppContext.currentUser.getUid(), new SoftReference<>(new ManagerCallbacks.PersonalInfoCallback() {
                    @Override
                    public void getData(PersonalInfoResult personalInfoResult, String error) {
                        dismissProgressDialog();
                        if (personalInfoResult != null && personalInfoResult.getData() != null) {
                            EditUserInfoFragment.start(AdvertiseActivity.this, personalInfoResult.getData());
                        }
                    }
                }));
                KlevelHttpHelper.getInstance().addCall(AdvertiseActivity.class, personalInfoCall);

            }


            @Override
            public void getShareBtnShowState(final int message) {
                super.getShareBtnShowState(message);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == 0) {
                            ViewVisibilityUtil.hide(iv_share_button);
                        } else {
                            ViewVisibilityUtil.show(iv_share_button);

                        }
                    }
                });

            }

            // Like uploadImageFromClient, but the page passes the upload base URL directly instead
            // of inside JSON.
            @Override
            public void getUploadImg(String url) {
                //调用系统库 传回url(图片 或者 视频)
                LogUtil.logDebugWithTag(TAG, "getUploadImg imgpath = " + url);

                AdvertiseActivity.this.runOnUiThread(() -> {
                    upLoadInstance = ImagePicker.getInstance();
                    upLoadInstance.start(url, AdvertiseActivity.this);
                });
            }

            // Page JSON such as {"image":"i.png","js_name":"f"} shows the image button and makes a
            // tap call the page's f(). With no image, a "title" shows the text button instead, and
            // with neither, visibility is left unchanged. Both buttons get the same listener, and
            // any parse error is ignored.
            @Override
            public void setNavRightButtonItem(String url) {
                mHandler.post(() -> {
                            try {
                                JSONObject jsonObject = new JSONObject(url);
                                if (!TextUtils.isEmpty(jsonObject.optString("image"))) {
                                    ivRightTopButton.setVisibility(View.VISIBLE);
                                    tvRightTopButton.setVisibility(View.GONE);
                                    ImageLoader.loadImage(AdvertiseActivity.this, jsonObject.optString("image"), ivRightTopButton);

                                } else if (!TextUtils.isEmpty(jsonObject.optString("title"))) {
                                    ivRightTopButton.setVisibility(View.GONE);
                                    tvRightTopButton.setVisibility(View.VISIBLE);
                                    tvRightTopButton.setText(jsonObject.optString("title"));

                                }
                                if (!TextUtils.isEmpty(jsonObject.optString("js_name")) && webView != null) {
                                    View.OnClickListener listener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            webView.loadUrl("javascript:" + jsonObject.optString("js_name") + "()");
                                        }
                                    };

                                    tvRightTopButton.setOnClickListener(listener);
                                    ivRightTopButton.setOnClickListener(listener);
                                }
                            } catch (Exception e) {

                            }
                        }
                );
            }
        });
        // Registered as "myFun", the name the page calls, before the load so the first page sees
        // it.
        webView.addJavascriptInterface(webViewInterface, "myFun");
        // A blank url closes the screen after 3000 ms, the same way backLoadUrl handles a blank
        // URL.
        if (!StringUtils2.isBlank(url)) {
            webView.loadUrl(url);
        } else {
            if (mHandler != null) {
                mHandler.postDelayed(() -> {
                    if (!isFinishing() && !isDestroyed()) {
                        finish();
                    }
                }, 3000);
            }
        }
        // With scrollShowNav, each scroll tells the parent CoordinatorLayout that the WebView
        // changed, so the title bar behavior can update. The cast requires that parent.
        webView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (scrollShowNav && webView != null) {
                ((CoordinatorLayout) webView.getParent()).dispatchDependentViewsChanged(webView);
            }
        });


        // Past 50 px of vertical scroll, the button shows backSelectUrl or the built-in coin back
        // arrow. At 50 px or less it shows backNormalUrl, or else the white arrow, but only for a
        // fixed coloured bar; in other cases the current image is kept.
        webView.setOnScrollChangeListener((v, scrollX, scrollY, oldscrollX, oldscrollY) -> {

            if (scrollY > 50) {
                //滑动距离大于一个值时，切换返回键图片
                if (TextUtils.isEmpty(backSelectUrl)) {
                    leftBtn.setImageResource(com.lorrarel.main.R.drawable.ic_coin_default_back);
                } else {
                    Glide.with(this).load(backSelectUrl).into(leftBtn);
                }
            } else {
                if (TextUtils.isEmpty(backNormalUrl)) {
                    if (!scrollShowNav && titleBgColor > 0) {
                        leftBtn.setImageResource(com.lorrarel.main.R.drawable.tab_yin_back_second_white);

                    }
                } else {
                    Glide.with(this).load(backNormalUrl).into(leftBtn);
                }
            }

        });
        LogUtil.logDebugWithTag(TAG, "url = " + url);
    }

    /**
     * Opens url in whatever browsable activity resolves; if none does, nothing happens. With
     * finishSelf this screen closes after launching; otherwise the intent gets
     * FLAG_ACTIVITY_NEW_TASK and this screen stays.
     */
    private void openBrowser(String url, boolean finishSelf) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (!finishSelf) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            if (finishSelf) {
                finish();
            }
        }
    }

    /**
     * Skipped while finishing. The dialog is created once. Choosing an option requests storage
     * permission and then opens the video album; the option value the dialog passes is not used.
     */
    private void showUpLoadDialog() {
        if (isFinishing()) return;
        AdvertiseActivity.this.runOnUiThread(() -> {
                    if (pictureSelectorDialog == null) {
                        pictureSelectorDialog = new PictureSelectorDialog(this, false, integer -> {
                            PermissionRequester.getInstance().requestStoragePermission(AdvertiseActivity.this,
                                    () -> startPhotoAlbum());

                            return null;
                        });
                    }
                    pictureSelectorDialog.show();
                }
        );
    }

    /**
     * Hands the page's share JSON to ShareUtil on the UI thread, since this may be called from the
     * bridge thread.
     */
    private void shareAdvertise(String message) {
        //现在的逻辑是拿到json串之后直接跳转分享
        webViewPause = false;
        try {
            runOnUiThread(() -> ShareUtil.shareAdvertiseJson(this, message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A count above 1 shows the dialog constructed with true, with a button callback: type 2
     * closes the spinner, and any other type binds the WebView to the ad provider. A count of 1 or
     * less shows the dialog constructed with false, with no callback.
     */
    private void showGiftDialog(final int message) {
        if (message > 1) {
            FirstExcitationVideoDialog firstExcitationVideoDialog = new FirstExcitationVideoDialog(this, true);
            firstExcitationVideoDialog.show();
            firstExcitationVideoDialog.setButtonClickListener(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    if (type == 2) {
                        dismissProgressDialog();
                    } else {
                        if (ttadProvider != null && AppContext.currentUser != null && webView != null) {
                            ttadProvider.bindWebView(webView, AppContext.currentUser.getUid());
                        }
                    }
                }
            });
        } else {
            FirstExcitationVideoDialog firstExcitationVideoDialog = new FirstExcitationVideoDialog(this, false);
            firstExcitationVideoDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registers with greenrobot EventBus so closeActivity receives events; the isRegistered
        // check avoids a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page start and resume calls pair with the end and pause calls in onPause.
        EventTracker.onPageStart(this);
        EventTracker.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();

        EventTracker.onPageEnd(this);
        EventTracker.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tells the page to stop audio whenever the screen stops being visible; errors are
        // ignored.
        try {
            if (webView != null) {
                webView.loadUrl("javascript:endAudio()");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setStatusBar() {
    }


    @Override
    public void showProgressDialog(String message) {
        // The dialog is built once, with the first message; later calls reuse it without passing
        // their message.
        if (loadingDialog == null) {
            loadingDialog = CommonUtil.createMoreSelectLoadingDialog(this, message, true);
        }
        loadingDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        // Does nothing when no dialog was created or it is not showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 处理文件选择器的结果并释放回调
     */
    public void handlerChoseMedia(int requestCode, int resultCode, Intent data) {

        // Runs for every activity result that reaches the end of onActivityResult. Only an OK
        // result for FILE_CHOOSER_REQUEST_CODE yields a Uri: the data string for a picked file, or
        // cameraPhotoPath when the camera returned no intent. Any other result delivers null, and
        // the callback is always cleared.
        if (filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        // RESULT_OK = -1
        if (resultCode == RESULT_OK && requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (filePathCallback == null) {
                return;
            }
            if (data == null) {
                // If there is not data, then we may have taken a photo
                if (cameraPhotoPath != null) {
                    results = new Uri[]{Uri.parse(cameraPhotoPath)};
                }
            } else {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webViewPause = true;
        // Result 20 from request 30 needs no action; result 20 from request 31 opens
        // ZhiFuActivity.
        if (resultCode == 20 && requestCode == 30) {
            // 无需处理
        } else if (resultCode == 20 && requestCode == 31) {
            ZhiFuActivity.Companion.start(this);
        } else if (requestCode == PermissionRequester.requestCode) {
            if (PermissionRequester.getInstance().hasPermissions(this)) {
                AppPrefs.getInstance().setPermissionGranted(true);
                AppStartup.initServices();
                goMain();
            }
        } else if (requestCode == REQUEST_CODE_VIDEO
                && resultCode == RESULT_OK && data != null) {
            //选择视频
            ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (photos == null || photos.isEmpty()) {
                return;
            }
            if (webView == null) {
                return;
            }
            Photo photo = photos.get(0);
            long timestamp = photo.getTime();
            String timer = CommonUtils2.getCurrentDate();
            String path = photo.getPath();
            String fileName = photo.getName();
            String fileType = photo.getType();
            long fileSize = photo.getSize();
            UploadVideo video = new UploadVideo(timer, timestamp, fileName, fileType, fileSize, path);
            String json = GsonIteratorUtil.toJson(video);

            LogUtil.logWarnWithTag(TAG, "photo_video   json:" + json);
            //调用H5
            webView.loadUrl("javascript:upLoadVideo('" + json + "')");


        } else if (requestCode == ImagePicker.captureRequestCode) {//调用拍照 回调
            // Camera result: the data intent's Uri is preferred, then the Uri ImagePicker
            // prepared. The image then goes to cropping, whose result returns under
            // cropRequestCode.
            if (resultCode == RESULT_OK) {
                Uri uri = null;
                if (data != null && data.getData() != null) {
                    uri = data.getData();
                }

                if (uri == null) {
                    if (upLoadInstance.captureUri != null) {
                        uri = upLoadInstance.captureUri;
                    } //没有 就使用本地的
                }
                upLoadInstance.startCrop(uri);
            }
            return;
        } else if (requestCode == ImagePicker.pickRequestCode) {
            // Picked photo: the first photo's crop path is uploaded at once, and the spinner stays
            // until mHandler handles the outcome.
            if (resultCode == RESULT_OK) {
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (photos == null || photos.size() <= 0) {
                    return;
                }
                Photo photo = photos.get(0);
                //裁剪
                String path = photo.getCropPath();
                ImageUtils.uploadImageWithHandler(upLoadInstance.buildRequestUrl(), path, false, mHandler);
                showProgressDialog("正在上传中...请稍候");
            }
        } else if (requestCode == ImagePicker.cropRequestCode) {//调用裁剪 回调
            // Crop result: the cropped file is uploaded only when it exists and ImagePicker has a
            // base URL. Otherwise a storage error is logged and no spinner appears.
            if (resultCode == RESULT_OK) {
                if (upLoadInstance.cropOutputUri != null) {
                    //裁剪
                    File resultFile = new File(upLoadInstance.cropOutputUri.getPath());
                    if (resultFile.exists() && !TextUtils.isEmpty(upLoadInstance.baseUrl)) {
                        ImageUtils.uploadImageWithHandler(upLoadInstance.buildRequestUrl(), upLoadInstance.cropOutputUri.getPath(), true, mHandler);
                        showProgressDialog("正在上传中...请稍候");
                    } else {
                        CommonUtils.logMessage("图片存储异常");
                    }
                }
            }
        }
        handlerChoseMedia(requestCode, resultCode, data);

        // Every result that reaches this point is forwarded to the share SDK so that share
        // callbacks complete.
        UMShareAPI.get(AdvertiseActivity.this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        if (isCanBack) {
            if (isBackToWeb) {
                if (webView != null) {
                    try {
                        webView.loadUrl("javascript:honorMedalMethos()");
                    } catch (Exception e) {
                        finish();
                    }
                } else {
                    super.onBackPressed();
                }
            } else if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return;
                }
                if (isloginIn) {
                    if (AppContext.currentUser == null) {
                        Intent intent = new Intent();
                        intent.setClass(this, MsLoginBookActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(this, MainTabActivity.class));
                    }
                }
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Opens the main tab and closes this screen with the open animation; reached after permissions
     * are granted.
     */
    private void goMain() {
        startActivity(new Intent(this, MainTabActivity.class));
        CommonUtils.finishWithOpenAnim(this, true);
    }

    public boolean checkAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(AppContext.appContext.getPackageManager());
        return componentName != null;
    }

    @Override
    public void onReceive(String action, int flag, Bundle data) {
        super.onReceive(action, flag, data);
        // After a web login, info is rebuilt and pushed to the bridge and the page reloads.
        // Downloads switch to opening any link in an external viewer, not only apk files, and the
        // bridge is registered again.
        if (TextUtils.equals("action_web_login_success", action)) {
            if (webView == null) {
                return;
            }
            initHtmlInfo();
            if (webViewInterface != null) {
                webViewInterface.setUserInfo(info);
            }

            webView.reload();
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            webView.addJavascriptInterface(webViewInterface, "myFun");
        } else if (TextUtils.equals("action_web_pay_success", action)) {
            if (webView == null) {
                return;
            }
            // Lets the page react to a completed payment.
            webView.loadUrl("javascript:paySuccess()");
        } else if (TextUtils.equals("action_ad_dialog", action)) {//广告看完之后的广播
            if (ttadProvider != null) {
                ttadProvider.playAdVideo();
            }
        } else if (TextUtils.equals(action, "action_insert_schedule")) {
            // eventId defaults to 0 and title to "" when absent. JSONObject.quote turns the JSON
            // into a quoted, escaped JavaScript string literal, so quotes inside the title cannot
            // break the call.
            long eventId = data.getLong("eventId", 0);
            String title = data.getString("title", "");
            ScheduleData scheduleData = new ScheduleData(title, eventId);
            String json = GsonIteratorUtil.toJson(scheduleData);
            if(webView != null) {
                LogUtil.logWarnWithTag(TAG, "addTheSchedule   json = " + json);
                webView.loadUrl("javascript:insertSchedule(" + JSONObject.quote(json) + ")");
            }
        }
    }


    /**
     * Chrome client that drives the progress bar, the title for one page and the page's file
     * input.
     */
    public class FileUpWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress below 100 shows the bar; reaching 100 hides it.
            mProgressBar.setProgress(newProgress);
            if (newProgress != 100) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page's own title replaces the bar title only when the launch title is exactly
            // "关于本软件".
            if (!TextUtils.isEmpty(AdvertiseActivity.this.title)) {
                if (TextUtils.equals("关于本软件", AdvertiseActivity.this.title)) {
                    titleTextView.setText(title);
                }
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Double check that we don't have any existing callbacks
            webViewPause = false;
            // An older pending callback is answered with null before the new one is stored, so the
            // earlier request does not stay open.
            if (AdvertiseActivity.this.filePathCallback != null) {
                AdvertiseActivity.this.filePathCallback.onReceiveValue(null);
            }
            AdvertiseActivity.this.filePathCallback = filePathCallback;


            // The camera is offered only if a camera app resolves and the temp file was created;
            // otherwise the chooser offers file picking alone. cameraPhotoPath is then set to the
            // new file, and EXTRA_OUTPUT makes the camera write there.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(AdvertiseActivity.this.getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }

            // The chooser's main intent picks any openable image, and the camera intent is added
            // as an extra initial choice. Returning true tells the WebView that handlerChoseMedia
            // will answer the callback.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent intentArray[];
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
            return true;
        }
    }

    @Subscribe
    public void closeActivity(AccountFaceVerifySuccessEvent event) {
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        try {
            if (pictureSelectorDialog != null) {

                if (pictureSelectorDialog.isShowing()) {
                    pictureSelectorDialog.dismiss();
                }

                pictureSelectorDialog = null;

            }
            webView.loadUrl("javascript:endAudio()");
            webView.getViewTreeObserver().removeOnScrollChangedListener(null);
            webView.stopLoading();
            webView.getParent();
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.destroy();
            webView = null;
            KlevelHttpHelper.getInstance().cancelCalls(AdvertiseActivity.class);


            if (ttadProvider != null) {
                ttadProvider.onRelease();
            }
            if (TextUtils.equals(advertiseMentTitle, "任务中心")) {
                events.EventBus.getInstance().post("action_refresh_task_center");
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The start overloads fill in defaults and all end in the seven-argument version: share shown,
     * empty title, title colour Boolean.FALSE and isBackToWeb false.
     */
    public static void start(Context context, boolean isFinish, String advertisingUrl) {
        start(context, isFinish, false, advertisingUrl);
    }

    public static void start(Context context, boolean isFinish, String advertisingUrl, String title) {
        start(context, isFinish, false, advertisingUrl, title);
    }

    public static void start(Context context, boolean isFinish, boolean isNoShowRight, String advertisingUrl) {
        start(context, isFinish, isNoShowRight, advertisingUrl, "");
    }

    public static void start(Context context, boolean isFinish, boolean isNoShowRight, String advertisingUrl, String title) {
        start(context, isFinish, isNoShowRight, advertisingUrl, title, Boolean.FALSE, false);
    }

    // 增加是否屏蔽右上角的分享并不跳转
    public static void start(Context context, boolean isFinish, boolean isNoShowRight, String advertisingUrl, String title, Boolean titleColor, boolean isBackToWeb) {
        // Launches with top-level extras, which bindLayout reads through its non-bundle path.
        // isFinish closes the caller afterwards and requires context to be an Activity.
        Intent intent = new Intent(context, AdvertiseActivity.class);
        intent.putExtra("url", advertisingUrl);
        intent.putExtra("title", title);
        intent.putExtra("noShare", isNoShowRight);
        intent.putExtra("titleBgColor", titleColor);
        intent.putExtra("isBackToWeb", isBackToWeb);

        context.startActivity(intent);
        if (isFinish) {
            ((Activity) context).finish();
        }
    }

    /**
     * Full-screen launch. isScree and scrollShowNav are passed as strings and parsed with
     * Boolean.parseBoolean, so only "true", in any case, enables them.
     */
    public static void startFullScreenActivity(Context context, String url, String isScree, String scrollShowNav) {
        Intent intent = new Intent(context, AdvertiseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isScree", isScree);
        // 是否可以滑动展示
        intent.putExtra("scrollShowNav", scrollShowNav);

        context.startActivity(intent);
    }


    /**
     * Opens the album for a single video, with a camera option and the app's file provider
     * authority; the selection returns under REQUEST_CODE_VIDEO.
     */
    private void startPhotoAlbum() {
        boolean open_camera = true;
        EasyPhotos.createAlbum(this,
                open_camera,
                        GlideEngine.getInstance())
                .setFileProviderAuthority("com.lorrarel.main.provider")
                .setCount(1)
                .onlyVideo()
                .setDefaultOptions()
                .start(REQUEST_CODE_VIDEO);
    }

}
