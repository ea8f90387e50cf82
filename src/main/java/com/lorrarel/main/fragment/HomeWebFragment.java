/*
 * Hosts a web page inside a pull-to-refresh layout, and lets that page drive native actions
 * through a JavaScript bridge registered as "myFun". initView reads the page URL and colours from
 * the fragment arguments and appends a navHeight query parameter; initData then builds the
 * WebView, loads the URL and wires up touch, navigation, download and bridge callbacks. Pulling to
 * refresh, or receiving the "action_main_page_double_click" broadcast, calls the page's
 * start9Refresh() function, and the spinner stops when the page calls end9Refresh or a page
 * finishes loading. For video uploads, the page opens a picker, onActivityResult passes the chosen
 * file to the page as JSON, and mHandler reports the upload result back to the page. Nulling
 * mWebView in destroyWebView turns later callbacks into no-ops.
 */
package com.lorrarel.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selector.picture.EasyPhotos;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.activity.LiveRoomWebCenterDialogActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.HtmlUserInfo;
import com.lorrarel.main.bean.UploadVideo;
import com.lorrarel.main.common.SwitchDoubleAccountsManager;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.PlayCustomWebClient;
import com.lorrarel.main.common.util.ShareUtil;
import com.lorrarel.main.common.util.ThreadUtil;
import com.lorrarel.main.common.util.WebJsInterface;
import com.lorrarel.main.common.util.BaseWebBridge;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.manager.PermissionRequester;
import com.lorrarel.main.extension.StringUtils2;
import com.lorrarel.main.game.GameCenterHelper;
import com.lorrarel.main.game.UpdateService;
import com.lorrarel.main.manager.ApplicationUpLoadVideoManager;
import com.lorrarel.main.manager.HomeJumpRoomManager;
import com.lorrarel.main.pay.ZhiFuFastCDialog;
import com.lorrarel.main.view.PictureSelectorDialog;
import com.lorrarel.main.view.TouchValueWebView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.selector.picture.entity.Photo;
import com.tencent.qcloud.tim.uikit.utils.GlideEngine;

import java.util.ArrayList;

import statusbar.StatusBarUtil;

import com.lorrarel.main.common.util.GsonIteratorUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;



public class HomeWebFragment extends BaseManagerFragment {
    public static final String KEY_TAB_PAGE_POSITION = "page_position";
    /**
     * Request code for the single-video album picker started in startPhotoAlbum and matched in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_VIDEO = 1013;
    private String onRefersh = "s11排位福利";
    private RelativeLayout mRlRootView;
    private SmartRefreshLayout refreshLayout;
    private TouchValueWebView mWebView;
    private RelativeLayout mRlWeb;
    private String url = "";
    private ProgressBar mPbLoading;
    /*  是否显示为透明的webview*/
    private int isTransparent = 0; // 1 透明 ，0 不透明
    private PictureSelectorDialog pictureSelectorDialog;
    private Context mContext;

    /**
     * Optional background colour string from the "activityTopicColor" argument, applied in
     * initView.
     */
    private String activityTopicColor;

    /**
     * Lets only the first colour from s13WebViewBackground that parses be applied; it is cleared
     * once a parse succeeds.
     */
    private boolean needSetColor = true;

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_tab_web_sj_home;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter intentFilter) {
        super.configureBroadcastFilter(intentFilter);
        intentFilter.addAction("action_main_page_double_click");
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The lookups below need mRootView, which the base call must set up first.
        super.initView(inflater, container, savedInstanceState);
        mRlRootView = mRootView.findViewById(R.id.rl_rootView);
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mRlWeb = mRootView.findViewById(R.id.rl_web);
        mPbLoading = mRootView.findViewById(R.id.pb_loading);
        mContext = getActivity();
        refreshLayout.setEnableLoadMore(false);
        // Refreshing does not reload the WebView; it asks the page to run start9Refresh(), and the
        // page is expected to call end9Refresh back through the bridge.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (mWebView != null) {
                    try {

                        mWebView.loadUrl("javascript:start9Refresh()");
                    } catch (Exception e) {
                    }
                }
            }
        });
        Bundle args = getArguments();
        if (args != null) {
            // Each value falls back to a default when absent: an empty URL, 0 (opaque layout) and
            // a null colour, which skips the colouring below.
            url = args.getString("h5Url", "");
            isTransparent = args.getInt("isTransparent");
            activityTopicColor = args.getString("activityTopicColor");
        }
        if (!TextUtils.isEmpty(activityTopicColor)) {
            try {
                // Color.parseColor throws IllegalArgumentException on a malformed string, which is
                // caught so the layout keeps its default colours.
                mRlWeb.setBackgroundColor(Color.parseColor(activityTopicColor));
                refreshLayout.setBackgroundColor(Color.parseColor(activityTopicColor));
                refreshLayout.setPrimaryColors(Color.parseColor(activityTopicColor));
            } catch (Exception ignored) {
            }
        }

        // The page gets the height of the native header in dp: 38 plus the status bar height. For
        // example, a status bar that converts to 24dp gives "navHeight=62.0", because a float
        // concatenates with its decimal part.
        String navHeight = "navHeight=" + (38f + DensityUtil.pxToDp(mContext, StatusBarUtil.getStatusBarHeight(mContext)));
        // The separator depends on whether a query string already exists, so "page?a=1" becomes
        // "page?a=1&navHeight=62.0" and "page" becomes "page?navHeight=62.0".
        if (url.contains("?")) {
            url = url + "&" + navHeight;
        } else {
            url = url + "?" + navHeight;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The WebView is built in code instead of the layout so that destroyWebView can detach and
        // destroy it; it fills mRlWeb.
        RelativeLayout.LayoutParams packParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView = new TouchValueWebView(mContext);
        mWebView.setClickable(true);
        mWebView.setLayoutParams(packParam);
        mRlWeb.addView(mWebView, packParam);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
        // The user info handed to the bridge is built with an empty room id.
        HtmlUserInfo userInfo = CommonUtil.buildUserInfoWithRoom("");
        WebSettings myWebSettings = mWebView.getSettings();
        //设置支持Javascript
        myWebSettings.setJavaScriptEnabled(true);
        myWebSettings.setDefaultTextEncodingName("UTF-8");
        // 设置webView推荐使用的窗口
        myWebSettings.setUseWideViewPort(true);
        // 设置webview加载的页面的缩放是否自适应屏幕
        myWebSettings.setLoadWithOverviewMode(true);
        // 开启 DOM 存储功能
        myWebSettings.setDomStorageEnabled(true);
        // Pages may load http resources while the main page is on https.
        myWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Until a page finishes loading, the WebView gets an almost transparent black (alpha 1 of
        // 255); onPageFinished then sets it fully transparent.
        mWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));

        // With no URL there is nothing to show, so the hosting activity is closed after 3 seconds
        // unless it is already finishing or destroyed.
        if (!StringUtils2.isEmpty(url)) {
            mWebView.loadUrl(url);
        } else if (mHandler != null) {
            mHandler.postDelayed(() -> {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
            }, 3000);
        }

        // A finger down cancels the pending task of HomeJumpRoomManager, and a finger up restarts
        // it unless room jumping is disabled. Returning false leaves normal scrolling and clicking
        // to the WebView.
        mWebView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                HomeJumpRoomManager.Companion.getInstanceLazy().cancelDelayTask();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!NineShowApplication.isJumpRoomDisabled) {
                    HomeJumpRoomManager.Companion.getInstanceLazy().startDelayTask(getActivity());
                }
            }
            return false;
        });
        mWebView.setWebViewClient(new PlayCustomWebClient(getActivity(), false) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The fragment may already be destroyed when the load completes, so nothing is
                // touched then.
                if (mWebView == null) {
                    return;
                }
                if (refreshLayout != null) {
                    // This also ends a refresh the page never confirmed with end9Refresh.
                    refreshLayout.finishRefresh();
                }
                ViewFitterUtilKt.setVisible(mPbLoading, false);
                if (mWebView != null) {
                    mWebView.setBackgroundColor(Color.TRANSPARENT);
                }
                if (mRlWeb != null) {
                    // Any topic colour set on the container in initView is dropped once content is
                    // shown.
                    mRlWeb.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mWebView != null) {
                    // Each navigation restores the near-transparent background until the new page
                    // reports it has finished.
                    mWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Bridge callbacks that touch views first move to the main thread through ThreadUtil.post,
        // runOnUiThread or View.post.
        WebJsInterface webJsInterface = new WebJsInterface(mContext, userInfo, new BaseWebBridge((Activity) mContext, "", 2) {
            @Override
            public void startAdvertise(String url, String type) {
                ThreadUtil.post(() -> startAdvertiseActivity(type, url));
            }

            @Override
            public void doShareavascript(String jsonData) {
                shareAdvertise(jsonData);
            }

            @Override
            public void openPage(String type, String roomId) {
                // Returns at once while the common dialog of the double-account manager is
                // showing.
                if (SwitchDoubleAccountsManager.INSTANCE.getCommonDialogShowing()) {
                    return;
                }
            }

            @Override
            public void setHeightRatio(String ratio) {
                LogUtil.logWarnSafe("setHeightRatio  ratio=" + ratio);
            }

            @Override
            public void closeWebViewPage() {
                //去掉关闭页面
            }

            @Override
            public void resetWebViewBackground() {
                ThreadUtil.post(() -> clearWebViewBackground());
            }

            // Loads a URL requested by the page; an empty one closes the hosting activity after 3
            // seconds, as in initData.
            @Override
            public void backLoadUrl(String url) {
                new StringBuilder().append("backLoadUrl: ").append(url);
                if (mWebView == null) return;
                ThreadUtil.post(() -> {
                    if (mWebView != null) {
                        mWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
                        if (!StringUtils2.isEmpty(url)) {

                            mWebView.loadUrl(url);
                        } else if (mHandler != null) {
                            mHandler.postDelayed(() -> {
                                Activity activity = getActivity();
                                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                    activity.finish();
                                }
                            }, 3000);
                        }
                    }
                });

            }

            @Override
            public void end9Refresh() {
                ThreadUtil.post(() -> finishRefreshing());
            }

            @Override
            public void getRefershHeight(String height) {
                super.getRefershHeight(height);
                // Stores the height the page reports for its refresh header.
                onRefersh = height;
                LogUtil.logDebugWithTag("BaenWebActivityDialog : ", height);
            }

            @Override
            public void goQuicklyPay() {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).runOnUiThread(() -> ZhiFuFastCDialog.Companion.startWithListener(mContext, () -> {
                        reloadWebView();
                    }));
                }
            }

            @Override
            public void upLoadVideoForWeb() {
                showUpLoadDialog();
            }

            @Override
            public void upLoadVideoForWebNext(String url) {
                // Token fetching and upload happen in the upload manager, which gets mHandler so
                // the result codes handled there reach the page.
                ApplicationUpLoadVideoManager.INSTANCE.getVideoToken(url, mHandler);
            }

            @Override
            public void showFullScreenDialog(String url) {
                super.showFullScreenDialog(url);
                //将webview位于全屏窗口
                if (mContext != null) {
                    // Opens the given URL in a separate activity with an empty room id, show_type
                    // 2 and no loading indicator.
                    Intent intent = new Intent(mContext, LiveRoomWebCenterDialogActivity.class);
                    try {
                        intent.putExtra("roomId", "");
                    } catch (Exception e) {
                    }
                    intent.putExtra("url", url);
                    intent.putExtra("show_type", 2);
                    intent.putExtra("isLoading", false);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void s13WebViewBackground(String hexColor) {
                super.s13WebViewBackground(hexColor);
                // The colour is applied on the main thread, at most once per fragment while
                // needSetColor holds. A plain value such as "#1A1A1A" parses directly.
                if (needSetColor && refreshLayout != null && !TextUtils.isEmpty(hexColor)) {
                    ThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext != null) {
                                try {
                                    if (refreshLayout != null && !TextUtils.isEmpty(hexColor)) {
                                        refreshLayout.setBackgroundColor(Color.parseColor(hexColor));
                                        refreshLayout.setPrimaryColors(Color.parseColor(hexColor));
                                    }
                                    needSetColor = false;
                                } catch (Exception e) {
                                    try {
                                        if (refreshLayout != null && !TextUtils.isEmpty(hexColor)) {
                                            // Fallback for a colour wrapped in double quotes:
                                            // "\"#1A1A1A\"" splits into "" and "#1A1A1A", and
                                            // element 1 is used. A value without quotes gives a
                                            // one-element array, and that exception is swallowed
                                            // so needSetColor stays true.
                                            String[] arrays = hexColor.split("\"");
                                            refreshLayout.setBackgroundColor(Color.parseColor(arrays[1]));
                                            refreshLayout.setPrimaryColors(Color.parseColor(arrays[1]));
                                        }
                                        needSetColor = false;
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        // Only URLs ending in ".apk" are handled; they are handed to UpdateService with its
        // extras, and other downloads are ignored.
        mWebView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.endsWith(".apk")) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Intent it = new Intent(getActivity(), UpdateService.class);
                    it.putExtra("KeyGameName", "安装包下载");
                    it.putExtra("KeyDownUrl", downloadUrl);
                    it.putExtra("installpattern", 0);
                    it.putExtra("KeyGameFrom", GameCenterHelper.GAME_TYPE_LIVE);
                    it.putExtra("KeyGameType", 4);
                    getActivity().startService(it);
                }
            }
        });
        // The page reaches the bridge as window.myFun.
        mWebView.addJavascriptInterface(webJsInterface, "myFun");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An opaque page is pushed below the status bar and a 39dp header, for example 24dp plus
        // 39dp, converted to pixels. A transparent page (1) keeps its padding and draws under
        // both.
        if (isTransparent == 0 && getActivity() != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtil.getStatusBarHeight(getActivity()) + CommonUtils2.dpToPx(getActivity(), 39.0F), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * Loads an empty document before removing and destroying the view, and nulls the field so that
     * handler messages and page callbacks arriving later return early.
     */
    private void destroyWebView() {
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mRlWeb.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a picker dialog that is still showing before the reference is dropped.
        if (pictureSelectorDialog != null) {
            if (pictureSelectorDialog.isShowing()) {
                pictureSelectorDialog.dismiss();
            }
            pictureSelectorDialog = null;
        }
        destroyWebView();
    }

    @Override
    public void onReceive(String action, int type, Bundle extra) {
        super.onReceive(action, type, extra);
        // A double tap on the main page tab starts the same refresh as a pull, through onRefresh.
        if (TextUtils.equals("action_main_page_double_click", action)
        ) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }

    private void startAdvertiseActivity(String type, String url) {
        AdvertiseActivity.start(getContext(), false, type, url);
    }

    private void finishRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    private void reloadWebView() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    private void clearWebViewBackground() {
        if (mWebView != null) {
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    // Upload result codes: -1000 success, -1001 failure
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mWebView == null) {
                return;
            }
            switch (msg.what) {
                case -1000:
                    mWebView.loadUrl("javascript:upLoadVideoCompleted('1')");
                    break;
                case -1001:
                    mWebView.loadUrl("javascript:upLoadVideoCompleted('0')");
                    break;
            }
        }
    };

    private void showUpLoadDialog() {
        // The bridge may call this off the main thread, so the dialog is created and shown through
        // runOnUiThread. It is created once and reused until onDestroy.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (pictureSelectorDialog == null) {
                pictureSelectorDialog = new PictureSelectorDialog(getActivity(), false,
                        integer -> {
                            // Choosing an option in the dialog asks for storage permission, and
                            // the album opens only after it is granted.
                            PermissionRequester.getInstance().requestStoragePermission(getActivity(), () -> startPhotoAlbum());
                            return null;
                        });
            }
            pictureSelectorDialog.show();
        });
    }

    private void startPhotoAlbum() {
        // Picks exactly one video with no minimum length; the result comes back to
        // onActivityResult under REQUEST_CODE_VIDEO.
        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                .setFileProviderAuthority("com.lorrarel.main.provider")
                .setCount(1)
                .setVideoMinSecond(0)
                .onlyVideo()
                .start(REQUEST_CODE_VIDEO);
    }

    private void shareAdvertise(String jsonData) {
        if (mContext != null && mWebView != null) {
            try {
                // ShareUtil needs an Activity, so this assumes mContext, set from getActivity(),
                // is one.
                mWebView.post(() -> ShareUtil.shareAdvertiseJson((Activity) mContext, jsonData));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored; only the first selected item is
        // used.
        if (requestCode == REQUEST_CODE_VIDEO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (photos != null && !photos.isEmpty()) {
                    Photo photo = photos.get(0);
                    String path = photo.getPath();
                    // The photo's time is passed in the orientation slot of UploadVideo, and the
                    // modified date is the current date, not the file's own.
                    long orientation = photo.getTime();
                    String modifiedDate = CommonUtils2.getCurrentDate();
                    String displayName = photo.getName();
                    String mimeType = photo.getType();
                    long size = photo.getSize();
                    UploadVideo uploadVideo = new UploadVideo(modifiedDate, orientation, displayName, mimeType, size, path);
                    String json = GsonIteratorUtil.toJson(uploadVideo);
                    LogUtil.logWarnWithTag("photo_video", "json:" + json);
                    // Escape for use inside a single-quoted JavaScript string
                    String jsArgument = json == null ? null : json.replace("\\", "\\\\").replace("'", "\\'");
                    mWebView.loadUrl("javascript:upLoadVideo('" + jsArgument + "')");
                }
            }
        }
    }

}
