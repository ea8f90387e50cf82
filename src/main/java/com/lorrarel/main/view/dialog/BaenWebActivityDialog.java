/*
 * Opens an activity web page in a dialog, at the bottom in portrait or on the right half of the
 * screen in landscape. The static create methods build the page address, construct the dialog and
 * show it at once; initView then sets up the WebView and loads the address, or closes the dialog
 * after three seconds if there is none. Dismissing the dialog destroys the WebView.
 */
package com.lorrarel.main.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.ActivityInformation;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.util.CustomDialogWebClient;

import session.AppContext;

/**
 * 活动网页弹窗：在底部（横屏时在右侧）打开活动页。从直播间打开时，页面地址带上房间号和登录
 * token；needEncode 时这两个值先做 URL 编码。
 */
public class BaenWebActivityDialog extends BaseDialog {

    private final Context mContext;
    private final String url;
    private final boolean landscape;
    private WebView webView;

    private BaenWebActivityDialog(Context context, String url, boolean landscape) {
        super(context);
        this.mContext = context;
        this.url = url;
        this.landscape = landscape;
    }

    /**
     * Plain address in portrait, with nothing appended.
     */
    public static BaenWebActivityDialog create(Context context, String url) {
        BaenWebActivityDialog dialog = new BaenWebActivityDialog(context, url, false);
        dialog.show();
        return dialog;
    }

    public static BaenWebActivityDialog create(Context context, ActivityInformation info, RoomInfo roomInfo,
                                               String roomId, boolean landscape) {
        return create(context, info, roomInfo, roomId, landscape, false);
    }

    public static BaenWebActivityDialog create(Context context, ActivityInformation info, RoomInfo roomInfo,
                                               String roomId, boolean landscape, boolean needEncode) {
        String url = info == null ? null : info.getPosterurl();
        // Room and token are added only when both the poster address and the room id are present;
        // otherwise the address is used unchanged, and a null info gives a null address.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(roomId)) {
            // With no signed-in user the token parameter is sent empty.
            String token = AppContext.currentUser == null ? "" : AppContext.currentUser.getToken();
            String rid = needEncode ? Uri.encode(roomId) : roomId;
            String tokenValue = needEncode ? Uri.encode(token) : token;
            // The separator depends on whether a query already exists: "page?a=1" becomes
            // "page?a=1&rid=88&token=…", and "page" becomes "page?rid=88&token=…".
            url = url + (url.contains("?") ? "&" : "?") + "rid=" + rid + "&token=" + tokenValue;
        }
        BaenWebActivityDialog dialog = new BaenWebActivityDialog(context, url, landscape);
        dialog.show();
        return dialog;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_baen_web_activity;
    }

    @Override
    public boolean isLocatedAtBottom() {
        return !landscape;
    }

    @Override
    public float setBackgroundDimAlpha() {
        return 0f;
    }

    @Override
    public void onConfigureWindow(Window window) {
        if (landscape) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.END;
            // Half the screen width and full height, pinned to the end side.
            lp.width = mContext.getResources().getDisplayMetrics().widthPixels / 2;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void show() {
        // Showing over a finishing activity is skipped, so create() can return a dialog that never
        // appears.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        super.show();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // An almost transparent background (alpha 1 of 255) stands behind the page in place of an
        // opaque one.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        webView.setWebViewClient(new CustomDialogWebClient(this, false));
        if (TextUtils.isEmpty(url)) {
            // Nothing to show: the dialog closes itself.
            webView.postDelayed(() -> {
                if (isShowing()) {
                    dismiss();
                }
            }, 3000);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (webView != null) {
            // Loading stops before destroy, and the field is cleared so a later dismiss skips this
            // block.
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
