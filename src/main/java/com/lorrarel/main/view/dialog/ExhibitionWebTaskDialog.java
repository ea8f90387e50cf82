/*
 * Shows the live-room task web page in a bottom sheet, built and shown at once by the static
 * create factory. The constructor registers this dialog with the EventBus broadcast manager.
 * initDatas builds and configures a WebView inside the views bound by initView, loads a URL made
 * from the current user's token and app info, and exposes a bridge under the name "myFun" whose
 * callbacks dismiss the sheet, share, open follow-up dialogs or switch main tabs. onReceive passes
 * pay-success and room-socket broadcasts into the page as JavaScript calls. Dismissal runs
 * onDestroy, which destroys the WebView and sets mWebView to null, so later callbacks check it
 * first.
 */
package com.lorrarel.main.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.bean.HtmlUserInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CustomDialogWebClient;
import com.lorrarel.main.common.util.AppVersionHelper;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ShareUtil;
import com.lorrarel.main.common.util.WebJsInterface;
import com.lorrarel.main.common.util.BaseWebBridge;
import com.lorrarel.main.common.util.manager.SdkRouter;
import com.lorrarel.main.extension.StringUtils2;
import com.lorrarel.main.game.GameCenterHelper;
import com.lorrarel.main.game.UpdateService;

import org.json.JSONObject;

import session.AppContext;
import events.BroadcastManager;
import events.EventBus;
import plugin.WebViewManager;

/**
 * 直播任务网页底部弹窗
 */
public class ExhibitionWebTaskDialog extends NullBaseBottomSheetDialog implements BroadcastManager.BroadcastListener {
    private RelativeLayout mRlRootView;
    private RelativeLayout mRlWeb;
    private WebView mWebView;
    private ProgressBar mPbLoading;
    /**
     * Obtained from SdkRouter in initDatas and stays null when mContext is null; finish releases
     * it.
     */
    private WebViewManager ttadProvider;

    /**
     * True only when ttadProvider exists, mContext is an Activity and the provider reports itself
     * enabled; sent to the page as the isInitSuccess query parameter.
     */
    boolean isInitSuccess=false;
    private Context mContext;
    private String mRoomId;

    /**
     * Created and registered in the constructor; unregisterReceiver removes it from the same
     * broadcast manager.
     */
    public BroadcastReceiver receiver;
    private RoomInfo mRoomInfo;

    /**
     * Registration happens before the fields are assigned; because registerReceiver() returns
     * true, every instance registers, with the actions added by setBroadcastFilter.
     */
    private ExhibitionWebTaskDialog(@NonNull Context context, RoomInfo mRoomInfo, String mRoomId) {
        super(context);
        EventBus.init();
        if (registerReceiver()) {
            receiver = getDataBroadcase().createReceiver(this);
            IntentFilter filter = new IntentFilter();
            setBroadcastFilter(filter);
            getDataBroadcase().registerReceiver(receiver, filter);
        }
        mContext = context;
        this.mRoomInfo = mRoomInfo;
        this.mRoomId = mRoomId;
    }

    /**
     * Callers get a dialog that is already showing.
     */
    public static ExhibitionWebTaskDialog create(Context context, RoomInfo roomInfo, String mRoomId) {
        ExhibitionWebTaskDialog dialog = new ExhibitionWebTaskDialog(context, roomInfo, mRoomId);
        dialog.show();
        return dialog;
    }

    /**
     * 关闭弹窗并结束所在Activity
     */
    private void finish() {
        // The dismiss comes first, so the dismiss listener still runs onDestroy; the host is then
        // closed through a cast, which requires mContext to be an Activity.
        this.dismiss();
        if (mContext == null) {
            return;
        }
        ((Activity) mContext).finish();
        if (ttadProvider!=null){
            ttadProvider.onRelease();
        }
    }

    private void shareAdvertise(String data) {
        if (mContext == null || mWebView == null){
            return;
        }
        try {
            // Posting to the WebView queues the share on the UI thread instead of running it
            // inside the bridge callback.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    ShareUtil.shareAdvertiseJson((Activity) mContext, data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A type greater than 1 (e.g. giftNum 2) builds the variant with isShow true; 0, 1 or negative
     * values build the variant that shows only the second close button.
     */
    private void showGiftDialog(int type){
        if (mContext == null || mWebView == null){
            return;
        }
        if (type>1){
            FirstExcitationVideoDialog invitableDialog=new FirstExcitationVideoDialog(mContext,true);
            invitableDialog.show();
            // The listener is attached after show() and its callback does nothing.
            invitableDialog.setButtonClickListener(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int clickType) {
                }
            });
        }else {
            FirstExcitationVideoDialog uninvitableDialog=new FirstExcitationVideoDialog(mContext,false);
            uninvitableDialog.show();
        }

    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initDatas() {
        super.initDatas();
        // The container width is fixed to AppContext.getShortSide(mContext) before the WebView is
        // added to it.
        ViewGroup.LayoutParams webLayoutParams=mRlWeb.getLayoutParams();
        webLayoutParams.width=AppContext.getShortSide(mContext);
        mRlWeb.setLayoutParams(webLayoutParams);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWebView = new WebView(this.mContext);
        mWebView.setClickable(true);
        mWebView.setLayoutParams(layoutParams);
        // The bottom rule goes into the same params object given to addView below, so the WebView
        // is still anchored to the bottom of mRlWeb.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mRlWeb.addView(mWebView, layoutParams);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // This object reaches the page through WebJsInterface; the anchor uid and the room info as
        // JSON are added only when mRoomInfo is present.
        HtmlUserInfo htmlUserInfo = CommonUtil.buildUserInfoWithRoom(this.mRoomId);

        if (this.mRoomInfo != null) {
            htmlUserInfo.setAnchorUid(mRoomInfo.getArtistuid());
            try {
                // A Gson failure is swallowed, and htmlUserInfo then simply has no room info.
                String roomInfoJson = new Gson().toJson(mRoomInfo);
                htmlUserInfo.setRoomInfo(roomInfoJson);
            } catch (Exception e) {
            }
        }
        if ( mContext != null) {
            ttadProvider = SdkRouter.INSTANCE.getTtAdManager(mContext);
        }
        // The instanceof test already rules out a null context, so the provider is bound only to
        // an Activity.
        if (ttadProvider != null&& mContext != null && mContext instanceof Activity) {
            ttadProvider.bindActivity((Activity) mContext);
            isInitSuccess = ttadProvider.isEnabled();
        } else {
            isInitSuccess = false;
        }
        WebSettings webSettings = this.mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置解码
        webSettings.setDefaultTextEncodingName("UTF-8");
        //缩放以填充屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Lets an HTTPS page load some plain-HTTP content instead of blocking all of it.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        this.mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        UserBase currentUser = AppContext.currentUser;
        // Stays the empty string when no user is logged in, so the page then receives an empty
        // token.
        String token = "";
        if (currentUser != null) {
            token = currentUser.getToken();
        }
        // Token, source, ad-init flag, room id, mac and version are joined into the query without
        // encoding.
        String url = "https://www.livehost.example/mobileapp/mobile_liveTask?openSource=2&token=" + token + "&from=" + AppVersionHelper.getInstance().info.getFrom()
                + "&isInitSuccess=" + isInitSuccess + "&rid=" + this.mRoomId + "&mac=" + AppVersionHelper.getInstance().info.getMac() + "&version="
                + AppVersionHelper.getInstance().info.getVersion() + "&os=1";

        // Alpha 1 of 255 keeps the view almost transparent while loading; onPageFinished then sets
        // it fully transparent.
        mWebView.setBackgroundColor(Color.argb(1,0,0,0));
        // When the URL is judged invalid nothing loads, and the sheet closes itself after 3000 ms
        // if it is still showing.
        if (!StringUtils2.isInvalidUrl(url)){
            mWebView.loadUrl(url);
        }else {
            mWebView.postDelayed(() -> {
                if (isShowing()){
                    dismiss();
                }
            },3000);
        }


        this.mWebView.setWebViewClient(new CustomDialogWebClient(this,true){

            @Override
            public void onPageFinished(@Nullable WebView view, @Nullable String url) {
                super.onPageFinished(view, url);
                if (mWebView == null){
                    return;
                }
                // The progress bar hides and both backgrounds clear once any page finishes; the
                // null check covers callbacks arriving after onDestroy.
                mPbLoading.setVisibility(View.GONE);
                mWebView.setBackgroundColor(0);
                mRlWeb.setBackgroundColor(0);
        }

            @Override
            public boolean shouldOverrideUrlLoading(@Nullable WebView view, @Nullable String url) {
                if (mWebView != null){
                    // Every navigation resets the near-transparent background until the next
                    // onPageFinished.
                    mWebView.setBackgroundColor(Color.argb(1,0,0,0));
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype, contentLength) -> {
            // Only URLs ending in ".apk" are handed to UpdateService; other downloads are ignored,
            // as are downloads while the host Activity is finishing.
            if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.endsWith(".apk")) {
                if (mContext == null || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
                    return;
                }
                Intent downIntent = new Intent(mContext, UpdateService.class);
                downIntent.putExtra("KeyGameName", "安装包下载");
                downIntent.putExtra("KeyDownUrl", downloadUrl);
                downIntent.putExtra("installpattern", 0);
                downIntent.putExtra("KeyGameFrom", GameCenterHelper.GAME_TYPE_LIVE);
                downIntent.putExtra("KeyGameType", 4);
                mContext.startService(downIntent);
            }
        });

        // Page-to-app callbacks; the constructor call casts mContext, so this also requires an
        // Activity context.
        BaseWebBridge webPageBridge=new BaseWebBridge((Activity) mContext, "", 2) {
            @Override
            public void backLoadUrl(String url) {
                if (mWebView == null) {
                    return;
                }
                // The load is posted to the WebView so it runs on the UI thread.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl(url);
                    }
                });
            }

            // Repeats the initial load rule: a valid URL loads, an invalid one closes the sheet
            // after 3000 ms.
            private void loadUrl(String url){
                mWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
                if (!StringUtils2.isInvalidUrl(url)) {
                    mWebView.loadUrl(url);
                } else {
                    mWebView.postDelayed(() -> {
                        if (ExhibitionWebTaskDialog.this.isShowing()) {
                            ExhibitionWebTaskDialog.this.dismiss();
                        }
                    },3000);
                }
            }

            @Override
            public void doShareavascript(String s) {
                ExhibitionWebTaskDialog.this.dismiss();
                shareAdvertise(s);
                // onClickCallback codes sent from this bridge are 1 for share, 2 for gift and 3
                // for live speak.
                if (onClickCallback != null) {
                    onClickCallback.onClickType(1);
                }
            }

            @Override
            public void closeWebViewPage() {
                ExhibitionWebTaskDialog.this.dismiss();
            }

            @Override
            public void getGiftNum(int giftNum) {
                if (onClickCallback != null) {
                    // Code 2 is reported before the gift dialog is shown.
                    onClickCallback.onClickType(2);
                }
                showGiftDialog(giftNum);

            }

            @Override
            public void getAdVideo() {
                // The WebView is bound only when a provider exists and a user is logged in;
                // otherwise the request is ignored.
                if (ttadProvider != null && AppContext.currentUser != null) {
                    ttadProvider.bindWebView(mWebView,AppContext.currentUser.getUid());
                }
            }

            @Override
            public void openLiveSpeak() {
                ExhibitionWebTaskDialog.this.dismiss();
                if (onClickCallback != null) {
                    onClickCallback.onClickType(3);
                }
            }

            @Override
            public void jump2Mv() {
                // Starts MainTabActivity, posts tab position 1 with index 1, then finish closes
                // both the sheet and its host Activity.
                if (ExhibitionWebTaskDialog.this.getContext() != null) {
                    Intent intent = new Intent(ExhibitionWebTaskDialog.this.getContext(), MainTabActivity.class);
                    ExhibitionWebTaskDialog.this.getContext().startActivity(intent);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("position", 1);
                bundle.putInt("index", 1);
                EventBus.getInstance().post("act_set_main_tab_position", bundle);
                ExhibitionWebTaskDialog.this.finish();
            }

            @Override
            public void jump2Video() {
                // Same event as jump2Mv but with index 2, and no activity is started first.
                Bundle bundle = new Bundle();
                bundle.putInt("position", 1);
                bundle.putInt("index", 2);
                EventBus.getInstance().post("act_set_main_tab_position", bundle);
                ExhibitionWebTaskDialog.this.finish();
            }

            @Override
            public void resetWebViewBackground() {
                if (mWebView == null) {
                    return;
                }
                mWebView.setBackgroundColor(0);
            }

            @Override
            public void collTaskInfo() {
                // Opens the explanation dialog over the same context while this sheet stays open.
                MBLiveExplainStackDialog.create(mContext).show();
            }


        };

        WebJsInterface webJsInterface = new WebJsInterface(mContext, htmlUserInfo,
                webPageBridge);
        // The page reaches the bridge and htmlUserInfo through the JavaScript name "myFun".
        this.mWebView.addJavascriptInterface(webJsInterface, "myFun");
    }

    @Override
    public void initEvents() {
        super.initEvents();
        this.mRlRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Every dismissal path, from root taps, bridge callbacks, the invalid-URL timer or finish,
        // ends in onDestroy.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDestroy();
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        mRlRootView = findViewById(R.id.rl_rootView);
        mRlWeb = findViewById(R.id.rl_web);
        mPbLoading = findViewById(R.id.pb_loading);
    }


    /**
     * The empty page replaces current content, history is cleared, then the view is detached and
     * destroyed; setting the field to null is what the later null checks rely on.
     */
    private void onDestroy() {
        if (this.mWebView != null) {
            this.mWebView.loadDataWithBaseURL((String)null, "", "text/html", "utf-8", (String)null);
            this.mWebView.clearHistory();
            ((ViewGroup)this.mWebView.getParent()).removeView(this.mWebView);
            this.mWebView.destroy();
            this.mWebView = null;
        }
    }


    @Override
    public void onReceive(String action, int type, Bundle extras) {
        if (TextUtils.equals("action_web_pay_success", action)) {
            if (mWebView == null) {
                return;
            }
            // Calls the page's paySuccess() after a payment-success broadcast.
            mWebView.loadUrl("javascript:paySuccess()");

        } else if (TextUtils.equals(action, "action_live_room_socket")) {
            if (mWebView != null && extras != null && !TextUtils.isEmpty(extras.getString("chatJson"))) {
                // 作为JS字符串字面量传入，避免消息内容被当作脚本执行
                String chatJsLiteral = JSONObject.quote(extras.getString("chatJson"));
                // A switch value of 0 uses evaluateJavascript and logs the result; any other value
                // goes through loadUrl instead.
                if (AppPrefs.getInstance().getWebviewRefreshSwitch() == 0){
                    this.mWebView.evaluateJavascript("javascript:roomSocket(" + chatJsLiteral + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogUtil.logDebugWithTag("chromium", "result = " + value);
                        }
                    });
                }else {
                    // loadUrl treats the text as a URL and percent-decodes it, so "%" becomes
                    // "%25" first; e.g. "50%" is sent as "50%25" and reaches the page as "50%".
                    this.mWebView.loadUrl("javascript:roomSocket(" + chatJsLiteral.replace("%", "%25") + ")");
                }
            }
        }
    }


    /**
     * Exactly the two actions onReceive handles; a new action needs an entry here and a branch
     * there.
     */
    public void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("action_web_pay_success");
        intentFilter.addAction("action_live_room_socket");
    }

    /**
     * Removal depends on the same registerReceiver() check the constructor used, so it mirrors
     * registration.
     */
    public void unregisterReceiver() {
        if (registerReceiver()) {
            EventBus.getInstance().getBroadcastManager().unregisterReceiver(receiver);
        }
    }

    private BroadcastManager getDataBroadcase() {
        return EventBus.getInstance().getBroadcastManager();
    }
    /**
     * Controls whether the constructor registers and unregisterReceiver unregisters; here it
     * always enables both.
     */
    public boolean registerReceiver() {
        return true;
    }


    /**
     * Dim alpha 0 leaves the screen behind the sheet undarkened.
     */
    @Override
    public float setBackgroundDimAlpha() {
        return 0f;
    }

    @Override
    public boolean setIsSlide() {
        return false;
    }

    @Override
    public float setDialogHeight() {
        // The base sheet receives 0.7 as its height value.
        return 0.7f;
    }

    @Override
    public int getContentView() {
        // The layout must provide rl_rootView, rl_web and pb_loading, which initView looks up.
        return R.layout.dialog_task_web_sub;
    }
}
