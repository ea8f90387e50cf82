package com.lorrarel.main.start;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * A WebView as the phone's loads a page: Robolectric's reports nothing after loadUrl and its progress stays 0.
 * Here, once the loading call has returned (the app sets its clients after it as often as before), the page
 * reports itself loaded: onPageStarted to the WebViewClient, onProgressChanged(100) to the WebChromeClient,
 * onPageFinished, and getProgress() answers 100 (a WebView destroyed before then reports nothing). A
 * "javascript:" URL runs in the page and loads none.
 */
@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView {

    @RealObject
    private WebView page;
    private int progress;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        if (url != null && url.startsWith("javascript:")) {
            evaluateJavascript(url.substring("javascript:".length()), null);
            return;
        }
        super.loadUrl(url, headers);
        progress = 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (wasDestroyCalled()) {
                return;
            }
            if (getWebViewClient() != null) {
                getWebViewClient().onPageStarted(page, url, null);
            }
            progress = 100;
            if (getWebChromeClient() != null) {
                getWebChromeClient().onProgressChanged(page, 100);
            }
            if (getWebViewClient() != null) {
                getWebViewClient().onPageFinished(page, url);
            }
        });
    }

    @Implementation
    protected int getProgress() {
        return progress;
    }
}
