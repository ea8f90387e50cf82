/*
 * Shows a bottom sheet with a title and a WebView that loads a medal rule page, or closes itself
 * after three seconds when the URL is empty. Its height depends on the current screen orientation.
 * Both show and dismiss are skipped unless the context is an Activity that is not finishing. The
 * left view in the title bar and the close icon both dismiss it.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.common.util.CustomDialogWebClient
import com.lorrarel.main.extension.StringUtils2

/**
 * 勋章web自定义规则弹窗
 */
class WebRuleMedalDialog(val mContext: Context, val url: String, val title: String) :
    NullBaseBottomSheetDialog(mContext) {

    override fun getContentView(): Int = R.layout.dialog_emoji_web_rule

    override fun setBackgroundDimAlpha(): Float {
        return 0f
    }

    /**
     * Reads the orientation at call time and returns 1 for landscape and 0.6 otherwise.
     */
    override fun setDialogHeight(): Float {
        val mConfiguration = mContext.resources.configuration //获取设置的配置信息
        val ori = mConfiguration.orientation //获取屏幕方向
        return if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            1f
        } else {
            0.6f
        }
    }

    override fun show() {
        // With a non-Activity context the dialog never shows.
        if (mContext is Activity && !(mContext as Activity).isFinishing) {
            super.show()
        }
    }

    override fun dismiss() {
        // The same guard applies to every close path, including the delayed auto-close below.
        if (mContext is Activity && !(mContext as Activity).isFinishing) {
            super.dismiss()
        }
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_rule_title)?.setText(title)
        findViewById<View>(com.lorrarel.main.R.id.leftView)?.setOnClickListener {
            dismiss()
        }
        // The settings are applied before any page is loaded, so the first load already uses them.
        findViewById<WebView>(com.lorrarel.main.R.id.webView)?.apply {
            val settings: WebSettings? = settings
            settings?.setJavaScriptEnabled(true)
            settings?.setDefaultTextEncodingName("UTF-8")
            //让内容自适应手机屏幕
            settings?.setUseWideViewPort(true)
            //让局部的看的部分更加明显
            settings?.setLoadWithOverviewMode(false)
            settings?.setDomStorageEnabled(true)
            settings?.setTextZoom(130)  //文字显示放大1.3倍
            settings?.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
            setLayerType(
                View.LAYER_TYPE_HARDWARE,
                null
            );//针对H5 Canvas加速
            // Alpha 1 out of 255 leaves the background almost fully transparent.
            setBackgroundColor(Color.argb(1, 0, 0, 0)); //web页面背景透明化
        }
        if(!StringUtils2.isEmpty(url)){
            findViewById<WebView>(com.lorrarel.main.R.id.webView)?.apply {
                loadUrl(url)//加载web视图
            }
        }else{
            findViewById<WebView>(com.lorrarel.main.R.id.webView)?.apply {
                // Posted on the WebView, so it runs three seconds later on the UI thread and
                // closes the dialog only if it is still showing.
                postDelayed({
                    if(isShowing){
                        dismiss()
                    }
                }, 3000)
            }
        }

        // The client is attached after loadUrl has been called; CustomDialogWebClient receives
        // this dialog and false.
        findViewById<WebView>(com.lorrarel.main.R.id.webView)?.setWebViewClient(CustomDialogWebClient(this,false))
    }

    override fun initEvents() {
        super.initEvents()
        findViewById<ImageView>(com.lorrarel.main.R.id.iv_rule_close)?.setOnClickListener {
            dismiss()
        }
    }
}
