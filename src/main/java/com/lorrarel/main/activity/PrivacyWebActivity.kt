package com.lorrarel.main.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.PlayCustomWebClient
import com.lorrarel.main.extension.isInvalidUrl
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.view.setVisibleOrGoneNullable
import statusbar.StatusBarUtil

class PrivacyWebActivity : AppCompatActivity() {



    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView() {
        try {
            // Setup is skipped if the layout has no webView, and any exception during it is only
            // logged at the catch below.
            if (findViewById<View>(R.id.webView) != null) {
                val mWebView = findViewById<WebView>(R.id.webView)
                val mWebSettings = mWebView.getSettings()
                // Pages cannot read local files, neither directly nor through file URLs.
                mWebSettings.setAllowFileAccess(false)
                mWebSettings.setAllowFileAccessFromFileURLs(false)
                mWebSettings.setAllowUniversalAccessFromFileURLs(false)


                //去掉滚动条位置
                val mWebView1 = findViewById<WebView>(R.id.webView)
                mWebView1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
                mWebSettings.setJavaScriptEnabled(true)
                mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true)
                mWebSettings.setDefaultTextEncodingName("UTF-8")
                mWebSettings.setUseWideViewPort(true)
                mWebSettings.setLoadWithOverviewMode(true)


                mWebSettings.setDomStorageEnabled(true)
                // Plain http content is blocked inside https pages.
                mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
                findViewById<WebView>(R.id.webView).setLayerType(View.LAYER_TYPE_HARDWARE, null)
                val webSettings = findViewById<WebView>(R.id.webView).getSettings()
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)


                mWebView.setWebViewClient(object : PlayCustomWebClient(this@PrivacyWebActivity, false) {
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?):
                            Boolean {
                        LogUtil.logDebugWithTag("NsWebViewClient", url)
                        if (url?.startsWith("appportal://") == true) {
                            finish()
                            return true
                        }
                        if(url != null && !url.contains("portal.example")){
                            try {
                                val uri = Uri.parse(url)
                                val intent = Intent(Intent.ACTION_VIEW, uri) // 跳转第三方应用
                                startActivity(intent)
                                return true
                            } catch (e: Exception) {
                            }
                        }
                        return super.shouldOverrideUrlLoading(view, url)
                    }
                })


                val title = intent.getStringExtra("title")
                val mUrl = intent.getStringExtra("url")
                LogUtil.logDebugWithTag("PrivacyWebActivity","loadUrl-->$mUrl")
                // With an empty title, no title text is set and the title bar only gets
                // setVisibleOrGoneNullable(true).
                if (TextUtils.isEmpty(title)) {
                    findViewById<RelativeLayout>(R.id.rl_titlebar).setVisibleOrGoneNullable(true)
                } else {
                    val mTitle = findViewById<TextView>(R.id.url_title)
                    mTitle.text = title

                    if (mUrl != null) {
                        // An invalid url is never loaded; a finish is posted on the WebView for
                        // 3000 ms later.
                        if (!mUrl.isInvalidUrl()) {
                            findViewById<WebView>(R.id.webView).loadUrl(mUrl)
                        } else {
                            //3秒后finish
                            findViewById<WebView>(R.id.webView)?.postDelayed({
                                // The check skips finish when the screen is already closing or
                                // destroyed by then.
                                if (!isFinishing && !isDestroyed){
                                    finish()
                                }
                            },3000)

                        }
                    }

                }

                // This load runs whatever the title was.
                if (mUrl != null) {
                    if (!mUrl.isInvalidUrl()) {
                        findViewById<WebView>(R.id.webView).loadUrl(mUrl)
                    } else {
                        //3秒后finish
                        findViewById<WebView>(R.id.webView)?.postDelayed({
                            if (!isFinishing && !isDestroyed){
                                finish()
                            }
                        },3000)
                    }
                }


            }
        } catch (e: Exception) {
            LogUtil.logDebug("PrivacyWeb:$e")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rela_privacy_webview)
        StatusBarUtil.applyStatusBar(this)
        initWebView()
        // The left button behaves like the back key: history first, then finish.
        findViewById<RippleImageButton>(R.id.left_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<WebView>(R.id.webView) != null) {
                    if (findViewById<WebView>(R.id.webView).canGoBack()) {
                        findViewById<WebView>(R.id.webView).goBack()
                    } else {
                        finish()
                    }
                }
            }
        })




    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always consumed here: it goes back in history when possible, otherwise finishes,
        // and if there is no webView nothing happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<WebView>(R.id.webView) != null) {
                if (findViewById<WebView>(R.id.webView).canGoBack()) {
                    findViewById<WebView>(R.id.webView).goBack()
                } else {
                    finish()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object{
        /**
         * The extra names "title" and "url" must match the keys read in initWebView.
         */
        fun start(context: Context, title: String,url: String){
            val intent = Intent(context, PrivacyWebActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

    }
}
