/*
 * Shows a WebView dialog for the given url, 60% of the screen high, with an accept button whose
 * clicks go to onClickCallback. When isTimer is set, a finished page load or the first load error
 * starts a countdown. updateTimer keeps the button disabled and shows the remaining seconds, then
 * posts a delayed message that TimerHandler turns back into another updateTimer call, until
 * remainTime reaches 0 and the button is enabled. Dismissing the dialog destroys the WebView
 * through the dismiss listener.
 */
package com.lorrarel.main.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.lorrarel.main.R
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CustomDialogWebClient
import com.lorrarel.main.extension.StringUtils2
import com.lorrarel.main.view.shape.RoundTextView
import java.lang.ref.SoftReference

class ConnectedNeedConnectDescDialog(context: Context, private var url: String?, private var isTimer: Boolean) : BaseDialog(context) {
    /**
     * Returned to BaseDialog through getDialogWidthRatio.
     */
    private val mDialogWith: Float = 0.75F//对话框宽度百分比
    /**
     * Applied in initView against the display height.
     */
    private val mDialogHeight: Float = 0.6F//对话框高度百分比
    var mWebView: WebView? = null
    var pb_loading: ProgressBar? = null
    var btn_accept: RoundTextView? = null
    private val handler = TimerHandler(this)
    var mContext: Context? = context
    /**
     * Seconds left on the countdown; each updateTimer call consumes one.
     */
    private var remainTime = 5
    /**
     * Lets only the first load error start the timer and retry.
     */
    private var firstLoad = true

    override fun setOnBackgroundDismiss() = false

    override fun getLayoutResourceId() = R.layout.dialog_connected_need_desc_hang

    override fun setOnKeyDown() = false

    override fun setBackgroundDimAlpha() = 0F

    override fun getDialogWidthRatio() = mDialogWith

    @SuppressLint("SetJavaScriptEnabled")
    override fun initializeData() {
        super.initializeData()
    }

    override fun initView() {
        super.initView()
        val window: Window? = window
        if (window != null) {
            val displayMetrics = DisplayMetrics()
            val windowManager: WindowManager = window.windowManager
            val display = windowManager.defaultDisplay
            display.getMetrics(displayMetrics)
            val layoutParams: WindowManager.LayoutParams = window.attributes
            // For example, a 2000 px tall display gives a 1200 px dialog.
            layoutParams.height = (displayMetrics.heightPixels * mDialogHeight).toInt()
            window.attributes = layoutParams
        }
        mWebView = findViewById(com.nineshow.oaid.R.id.webView)
        pb_loading = findViewById(R.id.pb_loading)
        btn_accept = findViewById(R.id.btn_accept)
        btn_accept?.setOnClickListener {
            // Repeated taps inside CommonUtils2's fast-double-click window are dropped.
            if (CommonUtils2.isFastDoubleClick())
                return@setOnClickListener
            onClickCallback?.onClickType(it.id)
        }

        val settings: WebSettings? = mWebView?.settings
        settings?.javaScriptEnabled = true // 支持 js
        settings?.defaultTextEncodingName = "UTF-8"
        settings?.useWideViewPort = true

        settings?.loadWithOverviewMode = true
        settings?.domStorageEnabled = true
        settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        mWebView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // Alpha 1 of 255 leaves the WebView background almost fully transparent.
        mWebView?.setBackgroundColor(Color.argb(1, 0, 0, 0))

        url?.let {
            // When StringUtils2.parseCount accepts the url, nothing is loaded, and the dialog
            // closes itself after 3000 ms.
            if (StringUtils2.parseCount(it)) {
                val webTouch: View? = mWebView
                webTouch?.postDelayed({
                    // The dialog may already be closed by the time the delay runs out.
                    if (isShowing) {
                        dismiss()
                    }
                }, 3000)
            } else {
                mWebView?.loadUrl(it) //加载链接
            }
        }
        mWebView?.webViewClient = object : CustomDialogWebClient(this@ConnectedNeedConnectDescDialog, false) {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Later errors neither restart the countdown nor reload, so the retry cannot loop.
                if (isTimer && firstLoad) {
                    updateTimer()
                    firstLoad = false
                    url?.let {
                        if (StringUtils2.parseCount(it)) {
                            view?.postDelayed({
                                if (isShowing) {
                                    dismiss()
                                }
                            }, 3000)
                        } else {
                            // The first error reloads the same url once.
                            view?.loadUrl(it) //加载链接
                        }
                    }
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                pb_loading?.visibility = View.GONE
                // Every finished page calls updateTimer, so redirects or extra loads each use up
                // one second of remainTime.
                if (isTimer) {
                    updateTimer()
                }
            }

            override fun onPageStartIntercept() {
                super.onPageStartIntercept()
                pb_loading?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Runs from the dismiss listener; once mWebView is null, later mWebView?. calls do nothing.
     */
    private fun onDestroy() {
        mWebView?.destroy()
        mWebView = null
    }

    override fun setupListeners() {
        super.setupListeners()
        setOnDismissListener {
            onDestroy()
        }
    }

    private fun updateTimer() {
        if (mContext == null) return
        // Starting at 5, the button shows 5s, 4s, 3s, 2s and 1s a second apart, then is enabled on
        // the sixth call, about five seconds after the first.
        if (remainTime > 0) {
            btn_accept?.isEnabled = false
            btn_accept?.text = "接受（${remainTime}s）"
            btn_accept?.delegate?.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.color_f2f2f2))
            btn_accept?.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_666666))
            remainTime--
            handler.removeMessages(TimerHandler.getMsgTimer())
            handler.sendEmptyMessageDelayed(TimerHandler.getMsgTimer(), 1000)
        } else {
            btn_accept?.isEnabled = true
            btn_accept?.text = "接受"
            btn_accept?.delegate?.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.color_ff567b))
            btn_accept?.setTextColor(ContextCompat.getColor(mContext!!, R.color.white))
        }
    }

    /**
     * Handler() binds to the Looper of the thread that builds the dialog, so ticks run on that
     * thread.
     */
    class TimerHandler(dialog: ConnectedNeedConnectDescDialog) : Handler() {
        companion object {
            const val MSG_TIMER = 1
            fun getMsgTimer(): Int = MSG_TIMER
        }

        /**
         * A soft reference lets the dialog be reclaimed; if get() returns null, the tick is
         * dropped.
         */
        var msg: SoftReference<ConnectedNeedConnectDescDialog>? = SoftReference(dialog)
        override fun handleMessage(message: Message) {
            if (message.what == MSG_TIMER) {
                msg?.get()?.updateTimer()
            }
        }
    }
}
