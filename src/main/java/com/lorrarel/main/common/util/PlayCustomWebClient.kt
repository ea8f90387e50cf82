/*
 * WebView client that closes the hosting activity when a URL matches StringUtils2.isCloseUrl. It
 * waits 3000 ms and finishes the activity only if it is neither finishing nor destroyed. The check
 * runs when a page starts, on each navigation in both shouldOverrideUrlLoading overloads, and
 * after a load when the original URL was a close URL that was redirected elsewhere. With isProcess
 * true, other links load in the same WebView; subclasses may hook onPageStartIntercept.
 */
package com.lorrarel.main.common.util

import android.app.Activity
import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.extension.StringUtils2

open class PlayCustomWebClient(var activity: Activity?, var isProcess: Boolean? = false): WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if(StringUtils2.isCloseUrl(url)){
            view?.postDelayed({
                if (activity != null && activity?.isFinishing == false && activity?.isDestroyed == false) {activity?.finish()}
            }, 3000)
            // Returning here means onPageStartIntercept never runs for close URLs.
            return
        }
        onPageStartIntercept()
    }

    /**
     * Empty hook for subclasses, called from onPageStarted for every URL that is not a close URL.
     */
    open fun onPageStartIntercept(){}

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return if(StringUtils2.isCloseUrl(request?.url.toString())) {
            view?.postDelayed({
                if (activity != null && activity?.isFinishing == false && activity?.isDestroyed == false) {activity?.finish()}
            }, 3000)
            true
        }else{
            // When isProcess is true, the link loads in this WebView and is consumed; null or
            // false falls back to the default handling.
            if(isProcess == true){
                view?.loadUrl((request?.url?:null).toString())
                true
            } else super.shouldOverrideUrlLoading(view, request)
        }
    }

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return if(StringUtils2.isCloseUrl(url)) {
            view?.postDelayed({
                if (activity != null && activity?.isFinishing == false && activity?.isDestroyed == false) {activity?.finish()}
            }, 3000)
            true
        }else{
            if(isProcess == true){
                if(url != null && view != null) view.loadUrl(url)
                true
            } else super.shouldOverrideUrlLoading(view, url)
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError) {
        // Pages with certificate errors are not loaded
        handler?.cancel()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The redirect check runs only when AppPrefs.dumpOtherDomain is 1 and the finished URL
        // starts with "http".
        if(AppPrefs.getInstance().dumpOtherDomain != 1)return
        if(url.isNullOrEmpty())return
        if(!url.startsWith("http"))return
        if(view == null || view.originalUrl == null)return
        //关闭页面
        if(StringUtils2.isCloseUrl(view.originalUrl)&&url != view.originalUrl){
            view.postDelayed({
                if (activity != null && activity?.isFinishing == false && activity?.isDestroyed == false) {activity?.finish()}
            }, 3000)
            return
        }
    }
}
