/*
 * Shows a web game or page as a transparent overlay activity on top of a live room. onCreate
 * copies the intent extras into fields, builds HtmlUserInfo from them and then calls init, which
 * sizes the WebView by show_type, loads the url and wires the page client, the "myFun" JavaScript
 * bridge and an .apk download handler. A "loading" dialog is created in onStart when isLoading is
 * set, and it is cancelled when the page finishes loading or the activity pauses. onStart posts an
 * event that hides a close button and finish posts one that shows it again. The bridge can launch
 * new instances of this same activity for full-screen pages or after the quick-pay dialog closes.
 */
package com.lorrarel.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import analytics.EventTracker;
import events.EventBus;
import session.AppContext;
import statusbar.StatusBarUtil;

import com.google.gson.Gson;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.HtmlUserInfo;
import com.lorrarel.main.bean.SweetHandGuideBean;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.PlayCustomWebClient;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.WebJsBridge;
import com.lorrarel.main.common.util.WebJsInterface;
import com.lorrarel.main.extension.StringUtils2;
import com.lorrarel.main.game.GameCenterHelper;
import com.lorrarel.main.game.UpdateService;
import com.lorrarel.main.pay.ZhiFuFastCDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:直播间游戏Web中弹窗
 */
public class LiveRoomWebCenterDialogActivity extends BaseActivity {
    /**
     * These three values match the show_type extra. Any other value, including the default 0,
     * keeps the height set in the layout XML.
     */
    public static final int SHOW_TYPE_HALF_SCREEN = 4;
    public static final int SHOW_TYPE_MATCH = 2;
    public static final int SHOW_TYPE_WRAP = 1;
    private WebView webView;
    private View exitView;
    private String url = "";
    private String roomInfo = "";
    private HtmlUserInfo info = null;
    private Dialog dialog;
    private int anchorUid;
    private int roomId;
    private String gameName;
    private int gameType;
    /**
     * When false, the loading dialog is skipped and a room id of 0 is accepted.
     */
    private boolean isLoading = true;

    /**
     * 0 是默认值
     * show_type 显示样式
     * 1: wrap
     * 2：match 使用长边全屏显示。
     * 4：webview占据半个屏幕
     */
    private int mGameShowtype;

    /**
     * 奖票总数
     */
    private int prizeRewardCount = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The transition is set before super.onCreate, and finish sets the same pair of animations
        // when closing.
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
        super.onCreate(savedInstanceState);
        gameType = getIntent().getIntExtra("gameType", 0);
        roomId = getIntent().getIntExtra("roomId", 0);
        anchorUid = getIntent().getIntExtra("anchorUid", 0);
        url = getIntent().getStringExtra("url");
        roomInfo = getIntent().getStringExtra("roomInfo");
        mGameShowtype = getIntent().getIntExtra("show_type", 0);
        gameName = getIntent().getStringExtra("gameName");
        isLoading = getIntent().getBooleanExtra("isLoading", true);
        prizeRewardCount = getIntent().getIntExtra("prizeRewardCount", -1);
        LogUtil.logDebug("LiveRoomWeb" + prizeRewardCount);

        // A null or empty url shows a toast and finishes the activity.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToastMessage(getApplicationContext(), "游戏加载出错!");
            finish();
        }
        // A room id of 0 is rejected only while isLoading is true. Nested full-screen launches
        // pass roomId 0 together with isLoading false so that they get past this check.
        if ((roomId == 0) && isLoading) {
            ToastUtil.showToastMessage(getApplicationContext(), "获取房间信息失败!");
            finish();
        }
        // info must be built before init, because the bridge created there reads this.info.
        initHtmlInfo();
        init();
    }

    private void init() {
        exitView = findViewById(R.id.blank_exit);

        CommonUtils2.hideKeyboard(this);
        webView = findViewById(R.id.game_webview);
        findViewById(R.id.liveRoomGamesLayout).setBackgroundColor(Color.parseColor("#00000000"));
        // Remote WebView debugging is enabled only when the app is built as debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        ViewGroup.LayoutParams params = webView.getLayoutParams();
        if (mGameShowtype == SHOW_TYPE_HALF_SCREEN) {
            // Example: with a long side of 2400 px and a 100 px status bar, the height becomes
            // (2400 - 100) / 2 = 1150 px.
            params.height = (AppContext.getLongSide(this.getBaseContext()) - AppContext.getStatusBarHeight(this.getBaseContext())) / 2;
        } else if (mGameShowtype == SHOW_TYPE_WRAP) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (mGameShowtype == SHOW_TYPE_MATCH) {
            params.height = AppContext.getLongSide(this.getBaseContext());
        }
        // The width is always the screen's short side, whatever the show type.
        params.width = AppContext.getShortSide(this.getBaseContext());
        webView.setLayoutParams(params);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //webView支持JAVA脚本
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // An address that StringUtils2 rejects is never loaded; the activity closes itself 3 s
        // later unless it is already finishing or destroyed.
        if (!StringUtils2.isInvalidUrl(url)) {
            webView.loadUrl(url);
        } else {
            webView.postDelayed(() -> {
                if (!LiveRoomWebCenterDialogActivity.this.isFinishing() && !LiveRoomWebCenterDialogActivity.this.isDestroyed()) {
                    finish();
                }
            }, 3000);
        }
        webView.setWebViewClient(new PlayCustomWebClient(this, true) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Cancelling on the UI thread closes the loading dialog opened in onStart once the
                // page has loaded.
                runOnUiThread(() -> {
                    //在主线程
                    if (dialog != null) {
                        dialog.cancel();
                    }
                });
            }
        });

        // The bridge receives the room id as a string, together with the fixed value 3.
        WebJsInterface webViewInterface = new WebJsInterface(this, this.info, new WebJsBridge(this, String.valueOf(roomId), 3) {

            @Override
            public void getUrl(String urlContent) {
                // Overwrites the url field, which goQuicklyPay later uses when it reopens the
                // page.
                url = urlContent;
            }

            @Override
            public void showFullScreenDialog(final String htmlUrl) {
                super.showFullScreenDialog(htmlUrl);
                if (!LiveRoomWebCenterDialogActivity.this.isDestroyed()) {
                    // Opens a full-screen copy of this activity: roomId 0 with isLoading false
                    // passes the onCreate check and skips the loading dialog.
                    Intent dialog = new Intent(LiveRoomWebCenterDialogActivity.this, LiveRoomWebCenterDialogActivity.class);
                    dialog.putExtra("roomId", 0);
                    dialog.putExtra("isLoading", false);
                    dialog.putExtra("url", htmlUrl);
                    dialog.putExtra("show_type", SHOW_TYPE_MATCH);
                    dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LiveRoomWebCenterDialogActivity.this.startActivity(dialog);
                }
            }

            @Override
            public void goQuicklyPay() {
                // Once the payment dialog is dismissed, the current url, room id and game name are
                // reopened in a new instance. isLoading keeps its default of true there, so that
                // instance needs a nonzero room id or it finishes with a toast.
                ZhiFuFastCDialog.Companion.startWithListener(LiveRoomWebCenterDialogActivity.this, new ZhiFuFastCDialog.ZhiFuFastDialogDismissListener() {
                    @Override
                    public void ondismissCallback() {
                        if (url != null && LiveRoomWebCenterDialogActivity.this != null) {
                            Intent liveRoomIntent = new Intent(LiveRoomWebCenterDialogActivity.this, LiveRoomWebCenterDialogActivity.class);
                            liveRoomIntent.putExtra("roomId", roomId);
                            liveRoomIntent.putExtra("url", url);
                            liveRoomIntent.putExtra("gameName", gameName);
                            LiveRoomWebCenterDialogActivity.this.startActivity(liveRoomIntent);
                            // The reopened page slides in using the games bottom animations.
                            LiveRoomWebCenterDialogActivity.this.overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
                        }
                    }
                });
            }

            @Override
            public void closeWebViewPage() {
                LiveRoomWebCenterDialogActivity.this.finish();
            }

            @Override
            public void resetWebViewBackground() {
                super.resetWebViewBackground();
            }

            @Override
            public void dismissFullScreenDialog() {
                super.dismissFullScreenDialog();
                // The guard skips a second finish while one is already under way, so finish and
                // its close-button event do not run twice.
                if (!LiveRoomWebCenterDialogActivity.this.isFinishing()) {
                    LiveRoomWebCenterDialogActivity.this.finish();
                }
            }

            @Override
            public void pushWebview(String url) {
                // Both pushWebview and startAdvertise open the address in AdvertiseActivity
                // instead of this WebView.
                AdvertiseActivity.start(LiveRoomWebCenterDialogActivity.this, false, url);
            }

            @Override
            public void startAdvertise(String title, String url) {
                AdvertiseActivity.start(LiveRoomWebCenterDialogActivity.this, false, true, url, title);
            }

            @Override
            public void setSweetHandGuide(String data) {
                // Reads isNew, explainNum and todayNum, with -1 for any key that is missing, and
                // stores only the values present. For example, {"isNew":1} updates only the
                // first-sweet-hand preference. Malformed JSON is printed and nothing is stored.
                try {
                    JSONObject object = new JSONObject(data);
                    int first_sweat_hand = object.optInt("isNew", -1);
                    int first_sweat_hand_rank = object.optInt("explainNum", -1);
                    int first_sweat_hand_remind = object.optInt("todayNum", -1);
                    if (first_sweat_hand != -1)
                        AppPrefs.getInstance().setFirstSweetHand(first_sweat_hand);
                    if (first_sweat_hand_rank != -1)
                        AppPrefs.getInstance().setFirstSweetHandRank(first_sweat_hand_rank);
                    if (first_sweat_hand_remind != -1)
                        AppPrefs.getInstance().setSweetHandRemind(first_sweat_hand_remind);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getSweetHandShowGuide() {
                LogUtil.logWarnSafe("js获取信息");
                // Returns the three stored guide values to page script as a JSON string built by
                // Gson.
                SweetHandGuideBean sweetHandGuideBean = new SweetHandGuideBean(AppPrefs.getInstance().getFirstSweetHand(), AppPrefs.getInstance().getFirstSweetHandRank(), AppPrefs.getInstance().getSweetHandRemindState());
                return new Gson().toJson(sweetHandGuideBean);
            }
        });

        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // Only URLs ending in .apk are handed to UpdateService for download; for example a
            // .zip link is ignored. The "installpattern" and "KeyGameType" values are fixed at 0
            // and 4.
            if (!TextUtils.isEmpty(url) && url.endsWith(".apk")) {
                Intent in = new Intent(LiveRoomWebCenterDialogActivity.this, UpdateService.class);
                in.putExtra("KeyGameName", "安装包下载");
                in.putExtra("KeyDownUrl", url);
                in.putExtra("installpattern", 0);
                in.putExtra("KeyGameFrom", GameCenterHelper.GAME_TYPE_LIVE);
                in.putExtra("KeyGameType", 4);
                startService(in);
            }
        });

        // Page script reaches the bridge methods above under the name "myFun".
        webView.addJavascriptInterface(webViewInterface, "myFun");
        webView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_out));

        // Together with the transparent root background set in init, this lets the live room show
        // through around the page.
        webView.setBackgroundColor(Color.parseColor("#00000000"));
    }

    private void initHtmlInfo() {
        // The room id is passed as a string; the fields are applied only when the helper returns
        // non-null.
        info = CommonUtil.buildUserInfoWithRoom(roomId + "");
        if (info != null) {
            info.setAnchorUid(anchorUid);
            info.setRoomInfo(roomInfo);
            if (gameName != null)
                info.setGameName(gameName);
            if (prizeRewardCount != -1) {
                info.setPrizeRewardCount(prizeRewardCount);
            }
        }
    }

    @Override
    public void finish() {
        // Every finish, including the early ones in onCreate, plays the fade transition and posts
        // the event that shows the live room's close button again.
        super.finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
        //显示关闭按钮
        EventBus.getInstance().post("action_show_mblive_close_btn", 1048581, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            try {
                // Failures while destroying the WebView are caught and printed instead of crashing
                // onDestroy.
                webView.destroy();
            } catch (Exception e) {
                System.out.println("后台no kills");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null)
            webView.onPause();
        // Page analytics are keyed by getTag, which is the simple class name.
        EventTracker.onPageEnd(this.getTag());
        if (dialog != null && isLoading) {
            dialog.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
        EventTracker.onPageStart(this.getTag());
    }

    @Override
    public void onStart() {
        super.onStart();
        //隐藏关闭按钮
        EventBus.getInstance().post("action_hide_mblive_close_btn", 1048581, null);
        // The dialog is created at most once per instance: after it is cancelled the field stays
        // non-null, so a later onStart does not show it again.
        if (dialog == null && isLoading) {
            dialog = CommonUtils.createCommonDialog(this, "正在加载中", true);
            dialog.show();
        }
    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_liveroom_can_games);
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.applyStatusBar(this);
    }

    public String getTag() {
        return this.getClass().getSimpleName();
    }
}
