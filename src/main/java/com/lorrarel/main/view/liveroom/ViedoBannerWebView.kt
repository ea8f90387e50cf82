/*
 * Hosts a transparent live-room activity web page and links it both ways with the native side.
 * Construction registers the view for four broadcast actions, configures the settings and a
 * WebViewClient, and exposes a bridge named "myFun" that carries user and room data. Broadcasts
 * are passed into page JavaScript functions. The page calls back through the bridge to resize the
 * view, to hide it through goneViewListener, or to resize a LiveFoolActivityView parent.
 * destroyWebView unregisters the receiver, so it must run before the view is discarded.
 */
package com.lorrarel.main.view.liveroom

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import com.lorrarel.main.bean.BaseRoomInfo
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.WebJsBridge
import com.lorrarel.main.common.util.WebJsInterface
import com.lorrarel.main.extension.StringUtils2
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.runOnMainThread
import events.EventBus
import events.BroadcastManager
import session.AppContext

/**
 * 直播间特殊活动
 */
@SuppressLint("SetJavaScriptEnabled")
class ViedoBannerWebView @JvmOverloads constructor(
    context: Context,
    var roomInfo: BaseRoomInfo? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr), BroadcastManager.BroadcastListener {

    /**
     * Kept so that destroyWebView can unregister the same receiver instance that initView
     * registered.
     */
    private var receiver: BroadcastReceiver? = null

    /**
     * Constructor properties such as roomInfo are assigned before this block runs, so the bridge
     * set up here already sees the room passed in.
     */
    init {
        initView()
    }

    private fun initJavascriptInterface() {
        // When roomInfo is null, rid.toString() gives the text "null", and that text is used as
        // the room id.
        val info = CommonUtil.buildUserInfoWithRoom(roomInfo?.rid.toString())
        info.anchorUid = roomInfo?.artistuid ?: 0
        roomInfo?.let {
            // A serialization failure is swallowed, and info.roomInfo is left unset.
            kotlin.runCatching {
                info.roomInfo = Gson().toJson(it)
            }
        }

        // Throws ClassCastException if the view was built with a context that is not an Activity.
        val context = context as Activity
        val webViewInterface = object : WebJsBridge(context, roomInfo?.rid.toString(), WebJsBridge.LR_PAGE) {
            override fun adjustWebHeight(webHeight: String) {
                // The page's height string is parsed as whole dp and applied on the main thread,
                // because layout changes must happen there.
                runOnMainThread { setBannerHeight(webHeight.toInt()) }
            }

            // Left empty, so ratio requests from the page have no effect; the public
            // setHeightRatio is not reached from here.
            override fun setHeightRatio(ratio: String) {
            }

            override fun closeWebViewPage() {
                runOnMainThread { goneViewListener?.invoke() }
            }

            override fun setLiveAssemblyViewState(viewType: String?) {
                // Null or empty types are ignored before anything is posted.
                if (TextUtils.isEmpty(viewType)) return
                runOnMainThread { setParentLayout(viewType) }
            }
        }

        // Page scripts reach this object as window.myFun.
        addJavascriptInterface(WebJsInterface(context, info, webViewInterface), "myFun")
    }

    /**
     * Set by the owner to react when the page asks to close. It is invoked on the main thread, and
     * nothing happens if it is unset.
     */
    var goneViewListener: (() -> Unit)? = null

    /**
     * 初始化
     */
    private fun initView() {
        // The view listens from construction until destroyWebView, with actions limited by
        // setBroadcastFilter.
        receiver = getDataBroadcase()?.createReceiver(this@ViedoBannerWebView)
        val mFilter = IntentFilter()
        setBroadcastFilter(mFilter)
        getDataBroadcase()?.registerReceiver(receiver, mFilter)

        setBackgroundColor(0)
        // The background alpha and the zero colour keep the view transparent while the page loads.
        background?.alpha = 0//去除初始化过程中，黑色背景
        isLongClickable = false //屏蔽长按事件
        val webSettings: WebSettings = settings
        webSettings.allowFileAccess = true
        scrollBarStyle = SCROLLBARS_INSIDE_OVERLAY//WebView滚动条无白边
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.defaultTextEncodingName = "UTF-8"
        //调整到适合的WebView大小
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webSettings.textZoom = 100
        //硬件加速
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // After every finished load, the page's pageLoadingComplete runs, then
                // adjustWebHeight with the page's own height variable.
                loadUrl("javascript:pageLoadingComplete()")
                loadUrl("javascript:adjustWebHeight(height)")
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                StringUtils2.interceptUrl(url)
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // When interceptUrl returns true the navigation is consumed and the WebView does
                // not load that URL.
                return if (StringUtils2.interceptUrl(url)) true else super.shouldOverrideUrlLoading(
                    view,
                    url
                )
            }
        }
        webChromeClient = WebChromeClient()
        initJavascriptInterface()
    }

    private fun getDataBroadcase(): BroadcastManager? {
        return EventBus.getInstance().broadcastManager
    }

    private fun setBroadcastFilter(filter: IntentFilter) {
        filter.addAction("action_web_pay_success")
        filter.addAction("action_refresh_anchor_wish_gift")
        filter.addAction("action_refresh_anchor_wish_close")
        filter.addAction("action_live_room_socket")
    }

    override fun onReceive(action: String?, eventCode: Int, bundle: Bundle?) {
        // Actions other than these four do nothing, and "action_refresh_anchor_wish_close" is
        // matched but left empty.
        when (action) {
            "action_web_pay_success" -> {
                this.loadUrl("javascript:paySuccess()")
                ToastUtils3.showLong("\u652f\u4ed8\u6210\u529f")
            }
            "action_refresh_anchor_wish_gift" -> {
                this.loadUrl("javascript:loadPartpage()")
            }
            "action_refresh_anchor_wish_close" -> {
            }
            "action_live_room_socket" -> {
                // A missing bundle or an empty chatJson drops the message.
                if (bundle == null || TextUtils.isEmpty(bundle.getString("chatJson"))) return
                val chatArg = toJsStringLiteral(bundle.getString("chatJson"))
                // A switch value of 0 uses evaluateJavascript and logs the result. Any other value
                // runs the same call through loadUrl.
                if (AppPrefs.getInstance().webviewRefreshSwitch == 0) {
                    evaluateJavascript(
                        "javascript:roomSocket($chatArg)",
                        EvaluateResultCallback
                    )
                } else {
                    loadUrl("javascript:roomSocket($chatArg)")
                }
            }
        }
    }

    private fun toJsStringLiteral(value: String?): String {
        return Gson().toJson(value ?: "").replace("%", "\\u0025")
    }

    fun destroyWebView() {
        getDataBroadcase()?.unregisterReceiver(receiver)
        // A blank page is loaded before destroy so the old page's content stops first.
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        clearHistory()
        this.destroy()
    }

    /**
     * One shared instance serves every view. It only logs evaluation results.
     */
    object EvaluateResultCallback : ValueCallback<String> {
        fun logResult(s: String?) {
            LogUtil.logDebugWithTag("chromium", "result = $s")
        }

        override fun onReceiveValue(value: String?) {
            logResult(value)
        }
    }

    /**
     * 设置Banner高度
     */
    fun setBannerHeight(height: Int) {
        if (context == null) return
        val mLayoutParams = layoutParams
        if (mLayoutParams != null)
            // The height is converted from dp to px. If layoutParams is null, nothing changes.
            mLayoutParams.height = context.dpIntToPx(height)
        // Reassigning layoutParams requests a new layout, so the edited height takes effect.
        layoutParams = mLayoutParams
    }


    /**
     * @param url 加载WebView的Url
     */
    fun setBannerWebViewUrl(url: String) {
        if (!TextUtils.isEmpty(url)) {
            // The cache is cleared before every load, so each URL is fetched fresh.
            clearCache(true)
            loadUrl(url)
        }
    }

    /**
     * 设置高宽
     */
    fun setBannerWidthHeight(width: Int, height: Int) {
        if (context == null) return
        val mLayoutParams = layoutParams
        if (mLayoutParams != null) mLayoutParams.width = context.dpIntToPx(width)
        if (mLayoutParams != null) mLayoutParams.height = context.dpIntToPx(height)
        layoutParams = mLayoutParams
    }

    /**
     * 设置高占屏幕的比例
     */
    fun setHeightRatio(ratio: String) {
        if (context == null) return
        val mLayoutParams = layoutParams
        if (mLayoutParams != null) mLayoutParams.height =
            (ratio.toDouble() * AppContext.getLongSide(context)).toInt()
        layoutParams = mLayoutParams
    }

    fun setParentLayout(viewType: String?) {
        // Only a LiveFoolActivityView parent is resized; any other parent ignores the request.
        if (parent is LiveFoolActivityView) {
            val parentView = parent as LiveFoolActivityView
            parentView.setLayoutSize(viewType)
        }
    }
}
