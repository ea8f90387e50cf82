/*
 * Non-cancelable dialog that shows an updated privacy agreement in a WebView built at runtime.
 * initView wires the buttons: agree stores NineShowApplication.PRIVACY_POLICY_TIME in AppPrefs and
 * closes, while disagree closes and exits when hosted by MainTabActivity. initializeData adds the
 * WebView into mContentLayout, which initView assigns; if the container is still null then, the
 * WebView is never attached. It then configures and loads the agreement page, or closes after
 * three seconds if the resolved address is empty. The progress bar is hidden when a page finishes,
 * and dismiss tears the WebView down.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.activity.MainTabActivity
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.CustomDialogWebClient
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.extension.StringUtils2
import com.lorrarel.main.view.setVisibleOrGone

class PrivacyWrapperUpdateDialog(val mContext: Context) : BaseDialog(mContext) {
    /*协议容器*/
    var mContentLayout: FrameLayout? = null
    var progressBar: ProgressBar? = null
    var mWebView: WebView? = null
    override fun initView() {
        super.initView()
        // The back key cannot close the dialog, so the user must choose through one of the two
        // buttons.
        setCancelable(false)
        val privacy_update_agree = findViewById<TextView>(R.id.update_privacy_agree_tv)
        val privacy_update_disagree = findViewById<TextView>(R.id.update_privacy_disagree_tv)
        mContentLayout = findViewById(R.id.privacy_update_content_layout)
        progressBar = findViewById(R.id.privacy_update_progress_bar)
        privacy_update_agree.setOnClickListener {
            var appPrefs = AppPrefs.getInstance()
            // Records the application's current policy time as the accepted value before closing.
            appPrefs.privacyPolicyTime = NineShowApplication.PRIVACY_POLICY_TIME
            dismiss()
        }
        privacy_update_disagree.setOnClickListener {
            dismiss()
            // Any exception from exit() is swallowed; the dialog has already been dismissed by
            // then.
            runCatching {
                if (mContext is MainTabActivity) {
                    (mContext as MainTabActivity).exit()
                }
            }
        }
    }

    override fun initializeData() {
        super.initializeData()
        // Built in code with the dialog's context so that dismiss can later detach and destroy it.
        mWebView = WebView(mContext)
        mWebView!!.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        mContentLayout?.addView(mWebView)
        mWebView?.overScrollMode = View.OVER_SCROLL_NEVER
        mWebView?.clearHistory()
        val webSettings = mWebView!!.settings
        // 是否支持JavaScript 是
        webSettings.javaScriptEnabled = true
        // HTML默认编码utf-8
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true

        // 开启本地DOM存储
        webSettings.domStorageEnabled = true
        // Compatibility mode lets some insecure subresources load inside a secure page.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // 硬件加速
        mWebView!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // A nearly transparent background (alpha 1 of 255) stays until a page finishes, when
        // disMissProgressBar switches it to fully transparent.
        mWebView!!.setBackgroundColor(Color.argb(1, 0, 0, 0))

        //地址为空时定时关闭。
        if (StringUtils2.isEmpty(
                ConfigManager.getInstance().replaceWebDomain("https://www.privacy-host.example/activity/activity_agreement/agreement_33?app_name=ExampleApp&company_name=ExampleCorp")
            )
        ) {
            // After 3000 ms the dialog closes only if it is still showing, so an earlier button
            // press does not lead to a second dismiss.
            mWebView!!.postDelayed({
                if (isShowing) {
                    dismiss()
                }
            }, 3000)
        } else {
            //默认加载的页面
            mWebView!!.loadUrl(ConfigManager.getInstance().replaceWebDomain("https://www.privacy-host.example/activity/activity_agreement/agreement_33?app_name=ExampleApp&company_name=ExampleCorp"))
        }

        mWebView!!.webViewClient = object : CustomDialogWebClient(this, false) {


            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // dismiss sets mWebView to null, so a late callback after teardown skips the
                // progress bar update.
                if (mWebView == null) {
                    return
                }
                disMissProgressBar()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Each navigation resets the near-transparent background before deferring to
                // CustomDialogWebClient.
                mWebView?.setBackgroundColor(Color.argb(1, 0, 0, 0))
                return super.shouldOverrideUrlLoading(view, request)
            }

            // The String-based overload gets the same background reset, so both callback paths
            // behave alike.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                mWebView?.setBackgroundColor(Color.argb(1, 0, 0, 0))
                return super.shouldOverrideUrlLoading(view, url)
            }

        }
    }

    fun disMissProgressBar() {
        progressBar.setVisibleOrGone(false)
        mWebView?.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_update_1v4_privacy
    }

    override fun isCenter(): Boolean {
        return true
    }

    override fun getDialogWidthRatio(): Float {
        return 0.75f
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return false
    }

    override fun dismiss() {
        super.dismiss()
        // Teardown runs in order: blank the page, clear history, detach from the parent, then
        // destroy. runCatching hides failures such as a null parent, which would make the
        // ViewGroup cast throw. Nulling the field makes repeat calls and late page callbacks skip
        // the work.
        runCatching {
            if (mWebView != null) {
                mWebView!!.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
                mWebView!!.clearHistory()
                val parent = mWebView!!.parent as ViewGroup
                parent.removeView(mWebView)
                mWebView!!.destroy()
                mWebView = null
            }
        }
    }

}
