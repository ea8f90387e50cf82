/*
 * Shows a fixed web page in a dialog that is 0.72 of the screen width, and opens or closes only
 * while its context is an Activity that is not finishing. initView configures the WebView from
 * R.id.webView and loads the page after ConfigManager swaps the domain. It then attaches a
 * CustomDialogWebClient built from this dialog, and setupListeners wires the back image to
 * dismiss.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import com.lorrarel.main.R
import com.lorrarel.main.common.util.CustomDialogWebClient
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.extension.StringUtils2
import java.net.MalformedURLException

class SpendingLimitFunImplInfoDialog(
    val mContext: Context)
    : BaseDialog(mContext)
{
    override fun getLayoutResourceId(): Int = R.layout.dialog_info_fun_spending_limit_icon
    override fun getDialogWidthRatio(): Float = 0.72f

    /**
     * With a non-Activity context, or once the Activity is finishing, this does nothing, so in
     * those cases the dialog is never closed from here.
     */
    override fun dismiss() {
        if (mContext is Activity && !(mContext as Activity).isFinishing) {
            super.dismiss()
        }
    }

    override fun show() {
        if (mContext is Activity && !(mContext as Activity).isFinishing) {
            super.show()
        }
    }

    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        // Settings are applied through safe calls, so a layout without this view skips them;
        // textZoom 130 scales page text to 130 percent.
        findViewById<WebView>(R.id.webView)?.settings?.apply {
            javaScriptEnabled = true
            defaultTextEncodingName = "UTF-8"
            useWideViewPort = true
            loadWithOverviewMode = false
            domStorageEnabled = true
            textZoom = 130
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        findViewById<WebView>(R.id.webView)?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // An alpha of 1 out of 255 leaves the WebView background almost fully transparent, so the
        // page's own background shows through.
        findViewById<WebView>(R.id.webView)?.setBackgroundColor(Color.argb(1, 0, 0, 0))

        val url = ConfigManager.getInstance().replaceDomain("https://www.liveapp.example/mActive/index.html#/appmodule/consumption")
        if (!StringUtils2.isEmpty(url)) {
            findViewById<WebView>(R.id.webView).loadUrl(ConfigManager.getInstance().replaceDomain("https://www.liveapp.example/mActive/index.html#/appmodule/consumption"))
        }
        else {
            // No page to show: close the dialog after a short delay
            findViewById<WebView>(R.id.webView).postDelayed({
                if (isShowing) {
                    dismiss()
                }
            }, 3000)
        }
        findViewById<WebView>(R.id.webView).webViewClient = CustomDialogWebClient(this, false)
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<ImageView>(R.id.back).setOnClickListener {
            dismiss()
        }
    }
}
