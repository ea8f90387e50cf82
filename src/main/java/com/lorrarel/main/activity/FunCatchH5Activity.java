/*
 * Shows a single web page in a WebView, taking its address from the "url" intent extra, and lets
 * the page talk back through a JavaScript bridge. onCreate reads the extra, finds the views,
 * builds the user info, wires the title bar and then configures and loads the WebView, in that
 * order. The bridge shares two pieces of state with the activity: it sets the title text and
 * overwrites the url field. Both the back icon and the hardware back key step back through the
 * page's history before the activity itself is left.
 */
package com.lorrarel.main.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.HtmlUserInfo;
import com.lorrarel.main.common.util.PlayCustomWebClient;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.WebJsBridge;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.WebJsInterface;
import com.lorrarel.main.extension.StringUtils2;

public class FunCatchH5Activity extends FragmentActivity {

    private WebView webView;
    private WebJsInterface webViewInterface;
    private ProgressBar mProgressBar;
    private String url;
    /**
     * Built with an empty room id in initHtmlInfo; it must exist before initWebView runs, because
     * the bridge setup dereferences it through info.getRid().
     */
    private HtmlUserInfo info = null;
    TextView tilteView;

    private void initHtmlInfo() {
        info = CommonUtil.buildUserInfoWithRoom("");
    }

    private void initTitleBar() {
        // The title view comes from the router library's resource ids; setNavTitle from page
        // script later replaces the initial text.
        tilteView = (TextView) this.findViewById(com.therouter.R.id.title);
        tilteView.setText("我的");
        TextView popup_text = this.findViewById(R.id.right_btn);
        ImageView vClose = (ImageView) this.findViewById(R.id.back_icon);
        // Routed through iswebviw, so a tap first steps back in web history and only leaves the
        // activity when there is no history left.
        vClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iswebviw();
            }
        });

        // Opens the help page in AdvertiseActivity, with the domain rewritten by ConfigManager and
        // sharing turned off.
        popup_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FunCatchH5Activity.this, AdvertiseActivity.class);
                String url = ConfigManager.Companion.getInstance().replaceDomain("https://www.liveapp.example/notice/810");
                intent.putExtra("url", url);
                intent.putExtra("title", "抓娃娃帮助中心");
                intent.putExtra("noShare", true);
                FunCatchH5Activity.this.startActivity(intent);
            }
        });

    }

    public void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setJavaScriptEnabled(true); //webView支持JAVA脚本
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Compatibility mode lets a page served over https still load some insecure subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebViewClient(new PlayCustomWebClient(this, true) {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Web schemes go to the parent client. Any other scheme is handed to the system as
                // a view intent, so a link such as tel:123 opens whichever app handles it.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldInterceptRequest(view, url);
                } else {
                    try {
                        // blob: and data URLs are left for the WebView to handle itself and are
                        // never launched as intents.
                        if (url.startsWith("blob:") || url.startsWith("data")) {
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                        CommonUtils.logMessage("暂未安装相关应用");
                    }
                    // Returning null tells the WebView to carry on with its own loading for this
                    // request.
                    return null;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Every load error shows the same short toast; the error code and the failing URL
                // are ignored.
                ToastUtils3.showShortIn("Failed loading app!", FunCatchH5Activity.this.getApplicationContext());
            }
        });

        // Downloads are not saved by the WebView. The URL is passed to an external app, and if no
        // app can handle it the exception is only logged.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CommonUtils.logMessage("暂未安装相关应用");
                }
            }
        });

        // The bridge receives the room id as a string taken from info, together with the fixed
        // value 4.
        webViewInterface = new WebJsInterface(this, info, new WebJsBridge(this, String.valueOf(info.getRid()), 4) {
            @Override
            public void setNavTitle(final String title) {
                // Calls from page script arrive on a WebView background thread, so the title
                // change has to be posted to the UI thread.
                FunCatchH5Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tilteView.setText(title);
                    }
                });
            }

            @Override
            public void getUrl(String urlContent) {
                // Only stores the address in the field; nothing is reloaded.
                url = urlContent;
            }
        });
        webView.addJavascriptInterface(webViewInterface, "myFun");
        // An empty or missing url leaves a blank WebView. An address that StringUtils2 rejects
        // closes the activity after 3 s, unless it is already finishing or destroyed.
        if (!TextUtils.isEmpty(url)) {
            if (!StringUtils2.isInvalidUrl(url)) {
                webView.loadUrl(url);
            } else {
                webView.postDelayed(() -> {
                    if (!FunCatchH5Activity.this.isFinishing() && !FunCatchH5Activity.this.isDestroyed()) {
                        finish();
                    }
                }, 3000);
            }
        }
    }

    public void iswebviw() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            this.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, otherwise requesting the window feature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ns_detail_funcatch_mblive);
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            url = extras.getString("url");
        }
        webView = (WebView) findViewById(R.id.detailContent_web);
        mProgressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        // initHtmlInfo has to come before initWebView, which reads info. initTitleBar also has to
        // come first, because setNavTitle writes to tilteView.
        initHtmlInfo();
        initTitleBar();
        initWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through iswebviw. The method returns false for every key and never
        // calls super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            iswebviw();
        }
        return false;
    }
}
