/*
 * Watches a WebView's navigation and dismisses the given dialog three seconds after it meets a URL
 * that StringUtils2.isOtherDomain flags. Other URLs load in the same view when isProcess is true,
 * or otherwise get the default handling. Subclasses hook same-domain page starts through
 * onPageStartIntercept. Every dismissal first checks isShowing, so several pending delays do not
 * dismiss twice.
 */
package com.lorrarel.main.common.util

import android.app.Dialog
import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.extension.StringUtils2

@Suppress("DEPRECATION")
open class CustomDialogWebClient(
    var dialog: Dialog?,
    var isProcess: Boolean? = false
) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // This runs only when the dumpOtherDomain preference is 1, and only for an http or https
        // URL that differs from a flagged originalUrl.
        if (AppPrefs.getInstance().dumpOtherDomain == 1) {
            if (url?.startsWith("http") == true && view?.originalUrl != null && StringUtils2.isOtherDomain(
                    view.originalUrl
                ) && url != view.originalUrl
            ) {
                view.postDelayed({
                    if (dialog?.isShowing == true) {
                        dialog?.dismiss()
                    }
                }, 3000)
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (StringUtils2.isOtherDomain(url)) {
            view?.postDelayed({
                if (dialog?.isShowing == true) {
                    dialog?.dismiss()
                }
            }, 3000)
        } else {
            // Called only for URLs that are not flagged as another domain.
            onPageStartIntercept()
        }
    }

    open fun onPageStartIntercept() = Unit

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Any SSL error cancels the load instead of proceeding.
        handler?.cancel()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Returning true stops the WebView from loading the flagged URL itself.
        return if (StringUtils2.isOtherDomain(request?.url.toString())) {
            view?.postDelayed({
                if (dialog?.isShowing == true) {
                    dialog?.dismiss()
                }
            }, 3000)
            true
        } else {
            if (isProcess == true) {
                // When isProcess is true, the URL is loaded explicitly and true is returned, so
                // navigation stays inside this view.
                view?.loadUrl(request?.url.toString())
                true
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    /**
     * Same logic for the deprecated String overload. A null url is not loaded but is still
     * consumed.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return if (StringUtils2.isOtherDomain(url)) {
            view?.postDelayed({
                if (dialog?.isShowing == true) {
                    dialog?.dismiss()
                }
            }, 3000)
            true
        } else {
            if (isProcess == true) {
                if (url != null) {
                    view?.loadUrl(url)
                }
                true
            } else {
                super.shouldOverrideUrlLoading(view, url)
            }
        }
    }
}
