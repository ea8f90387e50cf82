/*
 * Hosts the customer-service help pages in a WebView and adds native controls around them: a back
 * button, a feedback button, a "helpful" bar, and entries for phone and online chat.
 * createFragmentView registers on EventBus, inflates the layout, binds the views in initView and
 * then runs initData. initData configures and loads the WebView, installs the "myFun" JavaScript
 * bridge and starts the server requests. The WebViewClient sorts each finished URL into index,
 * detail or list pages and updates the shared fields isDetails, advanceCount and currentUrl, which
 * the back handlers and the reporting calls later read. Image uploads requested by the page go
 * through ImagePicker and onActivityResult, and mHandler receives the upload result.
 */
package com.lorrarel.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import analytics.EventTracker;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AccountFaceVerifySuccessEvent;
import com.lorrarel.main.activity.AccountIdentityActivity;
import com.lorrarel.main.activity.ServiceCenterActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.ImageLoadBase;
import com.lorrarel.main.bean.ServiceAgentInfo;
import com.lorrarel.main.bean.ServiceHelpBean;
import com.lorrarel.main.bean.ServiceqqResult;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.util.GsonIteratorUtil;
import com.lorrarel.main.common.util.PlayCustomWebClient;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.ImageUtils;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.PhoneUtils;
import com.lorrarel.main.common.util.DeepLinkUtils;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.AppVersionHelper;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.ImagePicker;
import com.lorrarel.main.common.util.BaseWebBridge;
import com.lorrarel.main.common.util.DelegateWebJsInterface;
import com.lorrarel.main.extension.StringUtils2;
import com.lorrarel.main.view.dialog.ReminderCurrencyBottomDialog;
import com.lorrarel.main.view.dialog.SpacingAppUpdateTipsDialog;
import com.selector.picture.entity.Photo;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import session.AppContext;

import statusbar.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceHelperFragment extends BaseFragment {

    private WebView helperservice_web;
    private LinearLayout detailsservice_ll;
    private ConstraintLayout helperservice_ll;
    private RelativeLayout ll_bottom;
    private TextView tv_luck;
    /**
     * True while a detail, search or problem-list page is shown, as set in onPageFinished. The
     * back handlers use it to decide whether the helpful bar and its thank-you label must be
     * reset.
     */
    private boolean isDetails = false;
    private ImageView onserviceqq, onservciecall;
    private ConstraintLayout cl_out;
    private TextView tv_onlineservice, tv_onlinetime;
    private TextView tvServiceTime;
    private View tv_use;
    /**
     * Holds the most recent title from onReceivedTitle. The delayed runnable reads this field
     * rather than its captured argument, so the last title received within the 500 ms window is
     * the one displayed.
     */
    private String callBackTitle;
    /**
     * Filled by getRecruitQQ. When both this and underAgeNumber are empty, showCallPhoneDialog
     * returns without showing anything.
     */
    private String callNumber;
    private String underAgeNumber;
    /**
     * The first entry of the fetched agent list. It stays null until getRecruitQQ succeeds, and
     * jumpQQ does nothing while it is null.
     */
    private ServiceAgentInfo qqNumber;
    /**
     * The online service hours, parsed as "start-end" by isCurrentTimeInRange. It stays null until
     * an entry titled with the plain service label and a non-empty comment arrives.
     */
    private String comment;
    /**
     * Shown as a long toast outside the service hours. It is only assigned together with a
     * non-empty comment.
     */
    private String tips;
    /**
     * Cleared and refilled on each successful getRecruitQQ response. Because it is only ever the
     * ArrayList created here, the Serializable cast in onClose holds.
     */
    private List<ServiceAgentInfo> serviceQQArray = new ArrayList<>();

    /**
     * Set to 1 when the feedback-status request reports status 1. The back handlers re-show
     * right_tv only when this is 1 and advanceCount has returned to 0.
     */
    private int isShowFeedBack = 0;
    /**
     * Counts detail, search and list page loads minus back steps, so 0 means the user is back on
     * the start page. Example: index, then problemList (1), then problemText (2); two back presses
     * bring it to 0.
     */
    private int advanceCount = 0;

    /**
     * Starts as the app-wide service URL and is replaced by the converted URL in initData and by
     * each detail or list URL in onPageFinished. Its "id" query parameter is what setValid
     * reports.
     */
    private String currentUrl = NineShowApplication.customerServiceUrl;

    /**
     * Assigned only when the page asks for an upload. onActivityResult dereferences it, so those
     * results assume an upload was started from this fragment.
     */
    private ImagePicker upLoadInstance;

    private String getUrlConver(String url) {
        AppVersionHelper.DeviceInfo deviceInfo = AppVersionHelper.getInstance().deviceInfo;
        String connect;
        if (AppContext.currentUser != null) {
            connect = generateWebUrlSuffix(url);
            url += connect + "token=" + AppContext.currentUser.getToken();
        }
        if (deviceInfo != null) {
            connect = generateWebUrlSuffix(url);
            url += connect + "version=" + deviceInfo.getSdkVersion();
        }
        connect = generateWebUrlSuffix(url);
        url += connect + "bundleId=com.lorrarel.main&os=1";
        // Parameters were just appended, so the string is non-empty here and replaceDomain always
        // runs.
        if (!TextUtils.isEmpty(url)) {
            url = ConfigManager.Companion.getInstance().replaceDomain(url);
        }

        return url;
    }

    /**
     * Requires initView to have run first, since every view field used below is bound there. The
     * arguments "url" and "title" are optional; without a url, the default service URL is used.
     */
    private void initData() {
        topTitle.setText("客服中心");
        String url = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            String title = bundle.getString("title");
            if (!TextUtils.isEmpty(title)) {
                topTitle.setText(title);
            }
        }

        // The feedback button only shows a loading toast when clicked. It stays hidden until the
        // feedback-status response enables it.
        right_tv.setText("在线反馈");
        right_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.my_text_color));
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showMessage(AppContext.appContext, "加载中...");
            }
        });
        right_tv.setVisibility(View.GONE);
        // When the page has signalled onReady, back closes the activity. Otherwise it steps back
        // in the WebView history and undoes the detail-page bar state, and with no history left it
        // finishes the activity.
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canReturnPersonCenter) {
                    Activity activity = ServiceHelperFragment.this.getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                } else {
                    if (helperservice_web.canGoBack()) {
                        helperservice_web.goBack();
                        // Returns the thank-you label to bottom gravity with zero margins, undoing
                        // the CENTER gravity that onPageFinished sets for recently marked
                        // questions. It also shows the helpful bar again for the previous page.
                        if (isDetails) {
                            detailsservice_ll.setVisibility(View.GONE);
                            tv_luck.setVisibility(View.GONE);
                            tv_luck.clearAnimation();
                            ll_bottom.setVisibility(View.VISIBLE);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv_luck.getLayoutParams();
                            params.gravity = Gravity.BOTTOM;
                            params.setMargins(0, 0, 0, 0);
                            tv_luck.setLayoutParams(params);
                        }

                        // Pairs with the increments in onPageFinished. The feedback button returns
                        // only once the count is back to exactly 0.
                        advanceCount -= 1;
                        if (advanceCount == 0 && isShowFeedBack == 1) {
                            right_tv.setVisibility(View.VISIBLE);
                        }
                        if (!isDetails) {
                            detailsservice_ll.setVisibility(View.GONE);
                        }
                    } else {
                        if (ServiceHelperFragment.this.getActivity() != null) {
                            ServiceHelperFragment.this.getActivity().finish();
                        }
                    }
                }
            }
        });
        onservciecall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallPhoneDialog();
            }
        });
        // The chat icon and the cl_out area both go through the service-hours check before opening
        // a chat.
        onserviceqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCurrentTimeInRange();

            }
        });
        cl_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCurrentTimeInRange();
            }
        });
        WebSettings webSettings = helperservice_web.getSettings();
        // JavaScript is needed because the page calls into the "myFun" bridge and native code
        // calls page functions through javascript: URLs.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);


        webSettings.setLoadsImagesAutomatically(true);
        webSettings.supportMultipleWindows();
        webSettings.setAllowContentAccess(true);




        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);


        webSettings.setSaveFormData(true);
        webSettings.setBlockNetworkImage(false);
        // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
        // instead of blocking all of them.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Without a url argument, the default service URL gets the token and device parameters. A
        // URL rejected by StringUtils2.isBlockedUrl is never loaded; instead the host activity
        // finishes after 3000 ms if it is still alive.
        if (TextUtils.isEmpty(url)) {
            currentUrl = getUrlConver(currentUrl);
            if (!StringUtils2.isBlockedUrl(currentUrl)) {
                helperservice_web.loadUrl(currentUrl);
            } else {
                helperservice_web.postDelayed(() -> {
                    Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        activity.finish();
                    }
                }, 3000);
            }
        } else {
            // A passed-in URL is only extended with token and device parameters when it is the
            // protocol page. Any other URL is loaded exactly as given.
            if (url.contains("appmodule/apply/protocol")) {
                url = getUrlConver(url);
            }
            if (!StringUtils2.isBlockedUrl(url)) {
                helperservice_web.loadUrl(url);
            } else {
                helperservice_web.postDelayed(() -> {
                    Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        activity.finish();
                    }
                }, 3000);
            }
        }
        // Exposes the bridge to the page as "myFun". Every callback that touches views hops to the
        // UI thread through runOnUiThread, a view post or mHandler before doing so.
        helperservice_web.addJavascriptInterface(new DelegateWebJsInterface(getActivity(), CommonUtil.buildUserInfoWithRoom(""), new BaseWebBridge(getActivity(), "", 0) {

            @Override
            public void getUploadImg(String imgpath) {
                LogUtil.logDebugWithTag("dsdsdsdsdsds", "getUploadImg imgpath = " + imgpath);
                FragmentActivity activity = ServiceHelperFragment.this.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        startImageUpload(imgpath);
                    });
                }
            }

            @Override
            public void uploadImageFromClient(String jsonStr) {
                try {
                    LogUtil.logDebugWithTag("dsdsdsdsdsds", "uploadImageFromClient imgpath = " + jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String imgUrl = jsonObject.optString("url");
                    FragmentActivity activity = ServiceHelperFragment.this.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            uploadImageFromClientUrl(imgUrl);
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void pushWebview(String jsonStr) {
                LogUtil.logDebugWithTag("dsdsdsdsdsds", "pushWebview jumpUrl = " + jsonStr);
                FragmentActivity activity = ServiceHelperFragment.this.getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    loadOrPushUrl(jsonStr);
                });
            }

            @Override
            public void jumpRealNameAuthPage() {
                FragmentActivity activity = ServiceHelperFragment.this.getActivity();
                if (null != activity) {
                    activity.runOnUiThread(() -> {
                        startRealNameAuth(activity);
                    });
                }
            }

            @Override
            public void onReady() {
                canReturnPersonCenter = true;
            }

            @Override
            public void backToHome() {
                LogUtil.logDebugWithTag("ServiceHelp", "backToHome");
                helperservice_web.post(new Runnable() {
                    @Override
                    public void run() {
                        helperservice_web.goBack();
                    }
                });

            }

            @Override
            public void onClose() {
                if (ServiceHelperFragment.this.getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(ServiceHelperFragment.this.getActivity(), ServiceCenterActivity.class);
                intent.putExtra("ServiceAgentInfo", (Serializable) ServiceHelperFragment.this.serviceQQArray);
                ServiceHelperFragment.this.getActivity().startActivity(intent);
            }

            @Override
            public void closeWebViewPage() {
                if (ServiceHelperFragment.this.getActivity() != null) {
                    ServiceHelperFragment.this.getActivity().finish();
                }
            }

            @Override
            public void onError(String desc) {
                ToastUtil.showMessage(AppContext.appContext, desc);
            }

            @Override
            public void setReturnKeyImage(String imageUrl, String position) {
                FragmentActivity activity = ServiceHelperFragment.this.getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (TextUtils.isEmpty(imageUrl)) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    applyReturnKeyImage(activity, imageUrl);
                });
            }

            @Override
            public void setNavRightButtonItem(String parms) {
                mHandler.post(() -> {
                    applyNavRightButton(parms);
                });
            }

            @Override
            public void onEvent(String eventId, String parms) {
                super.onEvent(eventId, parms);
                if (ServiceHelperFragment.this.getActivity() == null || ServiceHelperFragment.this.getActivity().isFinishing()) {
                    return;
                }
                ServiceHelperFragment.this.getActivity().runOnUiThread(() -> {
                    showUpdateTips(eventId, parms);
                });
            }

            @Override
            public void onRefresh() {
            }

            // Both upload entry points store the ImagePicker singleton in upLoadInstance, so
            // onActivityResult can later read its capture and crop URIs.
            private void startImageUpload(String imgpath) {
                upLoadInstance = ImagePicker.getInstance();
                upLoadInstance.start(imgpath, ServiceHelperFragment.this.getActivity());
            }

            private void uploadImageFromClientUrl(String imgUrl) {
                upLoadInstance = ImagePicker.getInstance();
                upLoadInstance.start(imgUrl, ServiceHelperFragment.this.getActivity());
            }

            // A blocked URL is never loaded. The host activity is finished after 3000 ms instead,
            // if it is still alive then.
            private void loadOrPushUrl(String jumpUrl) {
                if (!StringUtils2.isBlockedUrl(jumpUrl)) {
                    helperservice_web.loadUrl(jumpUrl);
                } else {
                    helperservice_web.postDelayed(() -> {
                        finishHostActivity();
                    }, 3000);
                }
            }

            private void finishHostActivity() {
                Activity activity = ServiceHelperFragment.this.getActivity();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
            }

            // Shows the page-supplied image on the back button and hides the top bar.
            // goneTopMargin is the ConstraintLayout margin used when the constraint target is
            // gone; here it is the status bar height plus 3 dp, so the button stays below the
            // status bar.
            private void applyReturnKeyImage(FragmentActivity activity, String imageUrl) {
                Glide.with(activity).load(imageUrl).into(left_btn);
                ViewVisibilityUtil.hide(relative_top_bar);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) left_btn.getLayoutParams();
                params.goneTopMargin = StatusBarUtil.getStatusBarHeight(activity) + DensityUtil.dip2px(activity, 3);
                left_btn.setLayoutParams(params);
            }

            public void startRealNameAuth(Activity activity) {
                AccountIdentityActivity.Companion.startActivity(activity);
            }

            // A non-empty "image" takes precedence over "title". When "js_name" is present, both
            // the title and the right button call that page function with no arguments. Any
            // parsing failure is swallowed, leaving the bar as it was.
            private void applyNavRightButton(String parms) {
                try {
                    JSONObject obj = new JSONObject(parms);
                    if (!TextUtils.isEmpty(obj.optString("image"))) {
                        ivRightTopButton.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(ServiceHelperFragment.this.getContext(), obj.optString("image"), ivRightTopButton);
                    } else if (!TextUtils.isEmpty(obj.optString("title"))) {
                        ivRightTopButton.setVisibility(View.GONE);
                        topTitle.setVisibility(View.VISIBLE);
                        topTitle.setText(obj.optString("title"));
                    }
                    if (!TextUtils.isEmpty(obj.optString("js_name"))) {
                        if (helperservice_web != null) {
                            View.OnClickListener listener = view -> {
                                invokeJsFunction(obj, view);
                            };
                            topTitle.setOnClickListener(listener);
                            ivRightTopButton.setOnClickListener(listener);
                        }
                    }
                } catch (Exception e) {
                }
            }

            private void invokeJsFunction(JSONObject obj, View view) {
                helperservice_web.loadUrl("javascript:" + obj.optString("js_name") + "()");
            }

            private void showUpdateTips(String eventId, String parms) {
                showUpdateTipsDialog(eventId, parms);
            }

        }), "myFun");

        // Handles the back key on ACTION_DOWN the same way as the back button. When there is no
        // history and onReady has not fired, it returns false so the key falls through to the
        // default back handling.
        helperservice_web.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        LogUtil.logDebugWithTag("ServiceHelper : ", "back");
                        if (canReturnPersonCenter) {
                            Activity activity = getActivity();
                            if (null != activity && !activity.isFinishing()) {
                                activity.finish();
                            }
                            return true;
                        } else {
                            if (helperservice_web.canGoBack()) {
                                helperservice_web.goBack();
                                if (isDetails) {
                                    detailsservice_ll.setVisibility(View.GONE);
                                    tv_luck.setVisibility(View.GONE);
                                    tv_luck.clearAnimation();
                                    ll_bottom.setVisibility(View.VISIBLE);
                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv_luck.getLayoutParams();
                                    params.gravity = Gravity.BOTTOM;
                                    params.setMargins(0, 0, 0, 0);
                                    tv_luck.setLayoutParams(params);
                                }

                                advanceCount -= 1;
                                if (advanceCount == 0 && isShowFeedBack == 1) {
                                    right_tv.setVisibility(View.VISIBLE);
                                }
                                if (!isDetails) {
                                    detailsservice_ll.setVisibility(View.GONE);
                                }
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });

        // Sorts each finished page by substrings of its URL. The order of the checks matters: a
        // URL containing "problemText" takes the detail branch even if it also contains "search".
        helperservice_web.setWebViewClient(new PlayCustomWebClient(getActivity(), true) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the index page shows the contact bar. Reaching it also clears isDetails,
                // whatever the later branches decide.
                if (url.contains("mobile_customer/index")) {
                    ViewVisibilityUtil.show(helperservice_ll);
                    isDetails = false;
                } else {
                    ViewVisibilityUtil.hide(helperservice_ll);
                }
                if (url.contains("problemText")) {
                    detailsservice_ll.setVisibility(View.VISIBLE);
                    boolean isHaveId = false;
                    if (url.contains("id")) {
                        // The problem id sits between "id" and the last 7 characters of the url
                        String[] split1 = url.split("id");
                        String uulid = split1[1];
                        uulid = uulid.substring(1, uulid.length() - 7);
                        long saveTime = 0L;
                        if (saveHelpData != null) {
                            for (int i = 0; i < saveHelpData.size(); i++) {
                                ServiceHelpBean serviceHelpBean = saveHelpData.get(i);
                                if (TextUtils.equals(uulid, serviceHelpBean.getId())) {
                                    isHaveId = true;
                                    saveTime = serviceHelpBean.getTime();
                                }
                            }
                        }
                        // Already marked as helpful within the last 24 hours
                        if (isHaveId) {
                            long time = System.currentTimeMillis() - saveTime;
                            // 24*60*60*1000 is 86,400,000 ms. Inside that window the thank-you
                            // label is centred and the helpful bar hidden, so the same question
                            // cannot be marked again at once.
                            if (time < 24 * 60 * 60 * 1000) {
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv_luck.getLayoutParams();
                                params.gravity = Gravity.CENTER;
                                tv_luck.setLayoutParams(params);
                                tv_luck.setVisibility(View.VISIBLE);
                                ll_bottom.setVisibility(View.GONE);
                            }
                        }
                    }
                    isDetails = true;

                    // Looks for "=0" anywhere after the first "type". "type=0" hides both the chat
                    // entry and the details bar, while "type=1" shows the chat entry.
                    if (url.contains("type")) {
                        String[] split = url.split("type");
                        String s = split[1];
                        if ((s != null && s.contains("=0"))) {
                            cl_out.setVisibility(View.GONE);
                            detailsservice_ll.setVisibility(View.GONE);
                        } else {
                            cl_out.setVisibility(View.VISIBLE);
                        }
                    }
                    // Remembers the detail URL so the helpful, chat and phone actions can report
                    // its id, counts one step forward and hides the feedback button.
                    currentUrl = url;
                    advanceCount += 1;
                    right_tv.setVisibility(View.GONE);
                } else if (url.contains("search") || url.contains("problemList")) {
                    boolean isSearch = url.contains("search");
                    if (isSearch) {
                        EventTracker.onEvent("999080");
                    }
                    detailsservice_ll.setVisibility(View.GONE);
                    isDetails = true;
                    right_tv.setVisibility(View.GONE);
                    advanceCount += 1;
                    currentUrl = url;
                } else {
                    // Any other page leaves advanceCount and currentUrl untouched.
                    isDetails = false;
                    detailsservice_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webview, String url) {
                return super.shouldInterceptRequest(webview, url);
            }
        });
        helperservice_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, final String title) {
                callBackTitle = title;

                // titleFlag throttles title updates. The first title schedules one update after
                // 500 ms and clears the flag; titles arriving in that window only overwrite
                // callBackTitle, and the runnable re-arms the flag. The null check tests the first
                // title, not the one displayed.
                if (titleFlag) {
                    topTitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            titleFlag = true;
                            if (title != null) {
                                topTitle.setText(callBackTitle);
                            }
                        }

                    }, 500);
                    titleFlag = false;
                }
            }
        });


        // The feedback status and the agent list are fetched for every page except the protocol
        // page.
        if (TextUtils.isEmpty(url) || !url.contains("appmodule/apply/protocol")) {
            isShowFeedBack();
            getRecruitQQ();
        }
        // tv_use and ll_bottom are bound to the same view, so the whole helpful bar is the click
        // target. A click reports type "1" for the current id, stores a timestamp, persists the
        // list and plays the hide and thank-you animations.
        tv_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id comes from the "id" query parameter. If that parameter is absent, an
                // empty id is still reported and stored.
                if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("id")) {

                    Uri uri = Uri.parse(currentUrl);
                    Map<String, String> paramsMap = DeepLinkUtils.parseQueryParams(uri);
                    Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator();
                    String id = "";
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (TextUtils.equals(key, "id")) {
                            id = value;
                        }
                    }
                    setValid("1", id);

                    boolean isSave = false;
                    // Works as an upsert: an existing id has its timestamp refreshed, a new id is
                    // appended, and a null or empty list is replaced by a fresh one.
                    if (saveHelpData != null && saveHelpData.size() > 0) {
                        for (int i = 0; i < saveHelpData.size(); i++) {
                            ServiceHelpBean serviceBeanData = saveHelpData.get(i);
                            String systemId = serviceBeanData.getId();
                            if (TextUtils.equals(id, systemId)) {
                                isSave = true;
                                serviceBeanData.setTime(System.currentTimeMillis());
                                break;
                            }
                        }
                        if (!isSave) {
                            ServiceHelpBean serviceBeanData = new ServiceHelpBean();
                            serviceBeanData.setId(id);
                            serviceBeanData.setTime(System.currentTimeMillis());
                            saveHelpData.add(serviceBeanData);
                        }
                    } else {
                        saveHelpData = new ArrayList<>();
                        ServiceHelpBean serviceBeanData = new ServiceHelpBean();
                        serviceBeanData.setId(id);
                        serviceBeanData.setTime(System.currentTimeMillis());
                        saveHelpData.add(serviceBeanData);
                    }
                }
                // Saved as JSON in AppPreferences and read back at the end of initData, so helpful
                // marks survive restarts and drive the 24-hour check in onPageFinished.
                String s = GsonIteratorUtil.toJson(saveHelpData);
                AppPreferences.getInstance().setSaveServiceHelp(s);

                // Over 400 ms the bar slides up 44 dp while fading out. When it ends, the bar is
                // set GONE and stratBottomAnimation fades in the thank-you label.
                AnimationSet animationSet = new AnimationSet(true);
                TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -DensityUtil.dip2px(getActivity(), 44f));
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                animationSet.addAnimation(translate);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setDuration(400);
                ll_bottom.startAnimation(animationSet);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        ll_bottom.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ll_bottom.setVisibility(View.GONE);
                        stratBottomAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        // Restores the saved marks. initData runs synchronously on the main thread, so this
        // finishes before the first onPageFinished callback can be delivered.
        String saveJson = AppPreferences.getInstance().getSaveServiceHelp();
        if (!TextUtils.isEmpty(saveJson)) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ServiceHelpBean>>() {
            }.getType();
            saveHelpData = gson.fromJson(saveJson, type);
        }

    }

    /**
     * Sends the question id and an action type, then ignores the response. Type "1" comes from the
     * helpful bar, and "2" from opening a chat or using a phone-dialog button.
     */
    private void setValid(String type, String id) {
        HttpClient asyncHttpClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("id", id);
        params.put("type", type);
        asyncHttpClient.postParams("https://api.service.example" + "/api/help/setValid", params, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int code, String response, String request, BaseResultInfo resultInfo) {
            }

            @Override
            public void onFailure(int code, String response) {
            }
        });
    }

    /**
     * Returns only the separator to append: "&" when the URL already has a "?", otherwise "?". An
     * empty or null input is returned as is. Example: "a?x=1" gives "&" and "a" gives "?".
     */
    private String generateWebUrlSuffix(String connect) {
        if (TextUtils.isEmpty(connect)) {
            return connect;
        } else if (connect.contains("?")) {
            connect = "&";
        } else {
            connect = "?";
        }
        return connect;
    }

    /**
     * Armed while no delayed title update is pending. See onReceivedTitle.
     */
    private boolean titleFlag = true;

    /**
     * Binds all views from rootView. It must run before initData, which configures and uses these
     * fields. Both ll_bottom and tv_use point at helperservice_ll_turn.
     */
    private void initView() {
        this.topTitle = (TextView) this.rootView.findViewById(com.therouter.R.id.title);
        this.right_tv = (TextView) this.rootView.findViewById(R.id.right_tv);
        this.left_btn = (ImageView) this.rootView.findViewById(R.id.service_left_btn);
        this.relative_top_bar = (RelativeLayout) this.rootView.findViewById(R.id.relative_top_bar);
        this.ivRightTopButton = rootView.findViewById(R.id.ivRightTopButton);
        this.helperservice_web = (WebView) this.rootView.findViewById(R.id.helperservice_web);
        this.detailsservice_ll = (LinearLayout) this.rootView.findViewById(R.id.detailsservice_ll_bottom);
        this.helperservice_ll = (ConstraintLayout) this.rootView.findViewById(R.id.helperservice_ll_bottom);
        this.ll_bottom = (RelativeLayout) this.rootView.findViewById(R.id.helperservice_ll_turn);
        this.tv_use = (View) this.rootView.findViewById(R.id.helperservice_ll_turn);
        this.tv_luck = (TextView) this.rootView.findViewById(R.id.helperservice_tv_luck);
        this.onserviceqq = (ImageView) this.rootView.findViewById(R.id.helperservice_onserviceqq);
        this.onservciecall = (ImageView) this.rootView.findViewById(R.id.helperservice_onservciecall);
        this.cl_out = (ConstraintLayout) this.rootView.findViewById(R.id.helperservice_cl_out);
        this.tv_onlineservice = (TextView) this.rootView.findViewById(R.id.helperservice_tv_onlineservice);
        this.tv_onlinetime = (TextView) this.rootView.findViewById(R.id.helperservice_tv_onlinetime);
        tvServiceTime = (TextView) rootView.findViewById(R.id.tv_service_time);
    }

    /**
     * Shows the feedback button and sets isShowFeedBack only when the body has code 200 and
     * data.status is 1. Failures leave the button hidden.
     */
    private void isShowFeedBack() {
        HttpClient.getInstance().getPlain("https://api.service.example" + "/api/help/getFeedbackStatus" , null, new JsonHttpResponseHandler<BaseResultInfo>() {

            public void onSuccess(int statusCode, String content, String request, BaseResultInfo resultInfo) {
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject object = new JSONObject(content);
                        if (object.optInt("code") == 200) {
                            JSONObject data = object.optJSONObject("data");
                            int status = data.optInt("status");
                            if (status == 1) {
                                right_tv.setVisibility(View.VISIBLE);
                                isShowFeedBack = 1;
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
            }
        });

        // Posts the refresh event only on the first entry, then clears the preference flag so
        // later entries skip it.
        if (AppPrefs.getInstance().isFirstEnterService()) {
            events.EventBus.getInstance().post("action_mine_refersh_remind", 1048581, null);
            AppPrefs.getInstance().setFirstEnterService(false);
        }
    }

    /**
     * Receives upload results from ImageUtils.uploadImageWithHandler, keyed by msg.what. Each
     * handled branch dismisses the progress dialog opened in onActivityResult.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PUSH_URL_SUCCESS: {
                    String content = (String) msg.obj;
                    if (content != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                String imageUrl = jsonObject.optString("imgurl");
                                Gson gson = new Gson();
                                // Wraps the uploaded image URL with code 200 in an ImageLoadBase,
                                // serialises it to JSON and passes it to the page's
                                // upLoadImgResult function inside single quotes.
                                String strJson = gson.toJson(new ImageLoadBase(200, imageUrl));
                                ToastUtil.showMessage(AppContext.appContext, "照片上传成功!");
                                helperservice_web.loadUrl("javascript:upLoadImgResult('" + strJson.toString() + "')");

                            } else {
                                ToastUtil.showMessage(AppContext.appContext, "头像上传失败    code = " + jsonObject.optInt("code") + " message = " + jsonObject.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    dismissProgressDialog();
                    break;
                }
                // Too-large and failed uploads share the same network-error toast.
                case PUSH_URL_TOOL_LARGE:
                case PUSH_URL_FAILURE:
                    ToastUtil.showMessage(AppContext.appContext, "网络异常，请重试");
                    dismissProgressDialog();
                    break;
                case PUSH_URL_BANNER_RATIO: {
                    ToastUtil.showMessage(AppContext.appContext, "首页海报需选1:1剪切比例~");
                    dismissProgressDialog();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Declared as final ints with constant initializers, these are compile-time constants, which
     * is why the switch in mHandler can use them as case labels even though they are declared
     * after it.
     */
    private final int PUSH_URL_SUCCESS = 1000;
    private final int PUSH_URL_FAILURE = 1001;
    private final int PUSH_URL_TOOL_LARGE = 1002;
    private final int PUSH_URL_BANNER_RATIO = 1003;

    private RelativeLayout relative_top_bar;
    private ImageView left_btn, ivRightTopButton;
    private TextView topTitle, right_tv;
    /**
     * Stays null until restored from preferences or created by the first helpful click. Each entry
     * pairs a question id with the time it was marked.
     */
    private ArrayList<ServiceHelpBean> saveHelpData;

    public void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each response replaces the agent list. A title match fills the hotline number, the
     * minors-line number, or the service hours and tips. adminNumber keeps the last non-empty
     * phone of any entry and becomes callNumber only when neither titled number was found.
     * qqNumber is always the first entry, whatever its title.
     */
    public void getRecruitQQ() {
        HttpClient.getInstance().postParams(ConfigManager.Companion.getInstance().replaceDomain("https://api.service.example/common/getRecruitQQ"), new NSRequestParams(), new JsonHttpResponseHandler<ServiceqqResult>() {

            @Override
            public void onFailure(int statusCode, String content) {

            }

            @Override
            public void onSuccess(int statusCode, String headers, String resp, ServiceqqResult callAgentResult) {
                if (callAgentResult != null && callAgentResult.getCode() == 200 && callAgentResult.getData() != null) {
                    serviceQQArray.clear();
                    serviceQQArray.addAll(callAgentResult.getData());
                    if (serviceQQArray.size() > 0) {
                        String adminNumber = "";
                        for (ServiceAgentInfo serviceAgentInfo : serviceQQArray) {
                            if ("客服热线".equals(serviceAgentInfo.getTitle())) {
                                callNumber = serviceAgentInfo.getPhone();
                            } else if ("未成年专线".equals(serviceAgentInfo.getTitle())) {
                                underAgeNumber = serviceAgentInfo.getPhone();
                            } else if ("客服".equals(serviceAgentInfo.getTitle())) {
                                comment = serviceAgentInfo.getComment();
                                if (!TextUtils.isEmpty(comment)) {
                                    tvServiceTime.setText("在线客服：" + comment);
                                    tv_onlinetime.setText(comment);
                                    tips = serviceAgentInfo.getTips();
                                }
                            }
                            if (!TextUtils.isEmpty(serviceAgentInfo.getPhone())) {
                                adminNumber = serviceAgentInfo.getPhone();
                            }
                        }
                        if (TextUtils.isEmpty(callNumber) && TextUtils.isEmpty(underAgeNumber)) {
                            callNumber = adminNumber;
                        }

                        qqNumber = serviceQQArray.get(0);
                    }

                }
            }

        });
    }

    /**
     * Example: "09:00-24:00" gives start 09:00 and end 23:59:59. Both bounds are exclusive, so
     * exactly 09:00 counts as outside. The start must be HH:mm, while the end uses LocalTime's
     * default format. With no comment, no "-", or an API level below 26, the chat opens without
     * any check.
     */
    public void isCurrentTimeInRange() {


        if (TextUtils.isEmpty(comment)) {
            jumpQQ();
            return;
        }
        // comment holds the online service hours as "start-end"
        String[] strs1 = comment.split("-");
        if (strs1.length < 2) {
            jumpQQ();
            return;
        }
        String startTime = strs1[0].trim();
        String endTime = strs1[1].trim();
        if (TextUtils.equals(endTime, "24:00")) {
            endTime = "23:59:59";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalTime startLocalTime = LocalTime.parse(startTime, DateTimeFormatter.ofPattern("HH:mm"));
            LocalTime endLocalTime = LocalTime.parse(endTime);
            LocalTime currentLocalTime = LocalTime.now();
            if (currentLocalTime.isAfter(startLocalTime) && currentLocalTime.isBefore(endLocalTime)) {
                jumpQQ();
            } else {
                ToastUtil.showLongMessage(tips);
            }
        } else {
            jumpQQ();
        }
    }

    /**
     * When limit_level is positive, only a logged-in user whose wealth level is at least that
     * value gets through; everyone else sees the notice. The Qidian flag picks the chat link or
     * the plain chat. The tracking event and the type "2" report are sent whether or not the chat
     * opened.
     */
    public void jumpQQ() {
        if (qqNumber != null && getActivity() != null && !getActivity().isFinishing()) {
            int limitLevel = qqNumber.getLimit_level();
            if (limitLevel > 0) {
                if (AppContext.currentUser != null && AppContext.currentUser.getWealthlevel() < limitLevel
                        || AppContext.currentUser == null) {
                    CommonUtils.logMessage(getString(R.string.service_qq_notice, "" + qqNumber.getLimit_level()));
                } else {
                    if (qqNumber.getIsUseQidian() == 1) {
                        CommonUtil.openUrl(getActivity(), qqNumber.getQidianUrl());
                    } else {
                        CommonUtil.openQqChat(getActivity(), qqNumber.getQq());
                    }
                }
            } else {
                if (qqNumber.getIsUseQidian() == 1) {
                    CommonUtil.openUrl(getActivity(), qqNumber.getQidianUrl());
                } else {
                    CommonUtil.openQqChat(getActivity(), qqNumber.getQq());
                }
            }
            EventTracker.onEvent("999081");

            if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("id")) {
                Uri uri = Uri.parse(currentUrl);
                Map<String, String> paramsMap = DeepLinkUtils.parseQueryParams(uri);
                Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator();
                String id = "";
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (TextUtils.equals(key, "id")) {
                        id = value;
                    }
                }
                setValid("2", id);
            }
        }
    }

    /**
     * Three request codes are handled. Capture goes to crop, using the returned data URI or else
     * the picker's captureUri. Pick uploads the first photo's crop path, with the flag set to
     * false. Crop uploads cropOutputUri, with the flag set to true, when that file exists and
     * baseUrl is set. Results arrive on mHandler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImagePicker.captureRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = null;
                if (data != null && data.getData() != null) {
                    uri = data.getData();
                }
                if (uri == null) {
                    if (upLoadInstance.captureUri != null) {
                        uri = upLoadInstance.captureUri;
                    }
                }
                upLoadInstance.startCrop(uri);
            }
        } else if (requestCode == ImagePicker.pickRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (null != resultPhotos && resultPhotos.size() > 0) {
                    Photo photo = (Photo) resultPhotos.get(0);
                    String resultPath = photo.getCropPath();
                    ImageUtils.uploadImageWithHandler(upLoadInstance.buildRequestUrl(), resultPath, false, mHandler);
                    showProgressDialog("正在上传中...请稍候");
                }
            }
        } else if (requestCode == ImagePicker.cropRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (upLoadInstance.cropOutputUri != null) {
                    File file = new File(upLoadInstance.cropOutputUri.getPath());
                    if (file.exists()) {
                        if (!TextUtils.isEmpty(upLoadInstance.baseUrl)) {
                            ImageUtils.uploadImageWithHandler(upLoadInstance.buildRequestUrl(), upLoadInstance.cropOutputUri.getPath(), true, mHandler);
                            showProgressDialog("正在上传中...请稍候");
                        } else {
                            CommonUtils.logMessage("图片存储异常");
                        }
                    } else {
                        CommonUtils.logMessage("图片存储异常");
                    }
                }
            }
        }
    }

    /**
     * Created on first use and reused for later events. onDestroy dismisses and clears it.
     */
    private SpacingAppUpdateTipsDialog updateTipsDialog;

    /**
     * Unregisters the EventBus subscription made in createFragmentView, so closeActivity is not
     * delivered after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateTipsDialog != null) {
            if (updateTipsDialog.isShowing()) {
                updateTipsDialog.dismiss();
            }
            updateTipsDialog = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private Dialog loadingDialog;

    /**
     * The dialog is built once with the first text passed in. Later calls reuse it, so that text
     * stays.
     */
    public void showProgressDialog(String loadCommentContent) {
        if (loadingDialog == null) {
            loadingDialog = CommonUtil.createMoreSelectLoadingDialog(getActivity(), loadCommentContent, true);
        }
        loadingDialog.show();
    }

    public void callPhone(String number) {
        PhoneUtils.dial(number);
    }

    /**
     * Set by the page's onReady. While true, back leaves the screen instead of stepping through
     * the WebView history.
     */
    private boolean canReturnPersonCenter = false;

    private void showCallPhoneDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // With both numbers present the dialog shows two lines; with one, the other line is
        // hidden. Button 1 dials callNumber and button 2 dials underAgeNumber. Any button click
        // also sends the tracking event and a type "2" report for the current question.
        if (TextUtils.isEmpty(callNumber) && TextUtils.isEmpty(underAgeNumber)) {
            return;
        }

        try {
            ReminderCurrencyBottomDialog dialog = ReminderCurrencyBottomDialog.create(getActivity());
            if (!TextUtils.isEmpty(callNumber) && !TextUtils.isEmpty(underAgeNumber)) {
                dialog.setText("客服电话：" + callNumber, "未成年人专线：" + underAgeNumber);
            } else {
                if (!TextUtils.isEmpty(underAgeNumber)) {
                    dialog.setSecondText("未成年人专线：" + underAgeNumber);
                    dialog.setFirstHideView();
                } else if (!TextUtils.isEmpty(callNumber)) {
                    dialog.setFirstText("客服电话：" + callNumber);
                    dialog.setSecondHideView();
                } else {
                    return;
                }
            }
            dialog.setButtonClickListener(index -> {
                if (index == 1) {
                    callPhone(callNumber);
                } else if (index == 2) {
                    callPhone(underAgeNumber);
                }
                EventTracker.onEvent("999082");

                if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("id")) {
                    Uri uri = Uri.parse(currentUrl);
                    Map<String, String> paramsMap = DeepLinkUtils.parseQueryParams(uri);
                    Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator();
                    String id = "";
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (TextUtils.equals(key, "id")) {
                            id = value;
                        }
                    }
                    setValid("2", id);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event id becomes the dialog title and the parameter string becomes its update URL.
     * Calling again only replaces both texts before showing it.
     */
    private void showUpdateTipsDialog(String title, String url) {
        if (updateTipsDialog == null) {
            updateTipsDialog = new SpacingAppUpdateTipsDialog(getContext());
        }
        updateTipsDialog.setTitleText(title);
        updateTipsDialog.setUpdateUrl(url);
        updateTipsDialog.show();
    }

    /**
     * The thank-you label slides up 12 dp and fades in over 400 ms. fillAfter keeps it at its end
     * position until the back handlers call clearAnimation.
     */
    private void stratBottomAnimation() {

        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -DensityUtil.dip2px(getActivity(), 12f));
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.f);
        animationSet.addAnimation(translate);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(400);
        tv_luck.startAnimation(animationSet);
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tv_luck.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    /**
     * Delivered after identity verification succeeds. It tells the page through its
     * faceRecognition() function.
     */
    @Subscribe
    public void closeActivity(AccountFaceVerifySuccessEvent event) {
        if (helperservice_web != null) {
            helperservice_web.loadUrl("javascript:faceRecognition()");
        }
    }

    /**
     * Registers for EventBus events before the views exist and inflates without a parent. initView
     * must precede initData because initData uses the bound views.
     */
    @Override
    public View createFragmentView(
            LayoutInflater inflater) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.rootView = inflater.inflate(R.layout.fragment_servicehelper_infor, null);
        initView();
        initData();
        return this.rootView;
    }

    private View rootView;

}
