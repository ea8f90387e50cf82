/*
 * Manages a pull-down second floor: it installs a SecondFloorChestBehavior on secondFloorLayout
 * while the live hall shows HomeHotFragment, and removes it on other pages. Entering the floor
 * creates a WebView inside secondFloorLayout and loads the configured URL with a JavaScript
 * bridge. Exiting or detaching tears that WebView down again. The behavior's state changes show
 * the loading image and are passed on to HomeHotFragment. The shared state is webView and
 * behavior, each created at most once until it is released, and the constructor needs
 * mContentViewPager and secondFloorToMainTv to be non-null.
 */
package com.lorrarel.main.view

import android.app.Activity
import android.graphics.Bitmap
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import secondfloor.EnterGuard
import secondfloor.OnEnterSecondFloorListener
import secondfloor.OnExitSecondFloorListener
import secondfloor.OnStateChangeListener
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.HtmlUserInfo
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.WebJsInterface
import com.lorrarel.main.common.util.BaseWebBridge
import com.lorrarel.main.extension.isEmptyOrBlank
import com.lorrarel.main.fragment.HomeHotFragment
import com.lorrarel.main.view.bottomtablayout.BottomTabChaosLayout
import com.lorrarel.main.view.photoview.HackyViewPager
import com.lorrarel.main.view.secondfloor.SecondFloorChestBehavior
import session.AppContext

/**
 * 二层的管理类，剥离View
 */
class SecondServiceqqFloorManager(val activity: Activity?, val secondFloorLayout: RelativeLayout? = null,
                                  val loadingView: ImageView? = null, val headerView: ImageView? = null, val secondFloorToMainTv: ImageView? = null,
                                  var mContentViewPager: HackyViewPager? = null,var mBottomTabLayout: BottomTabChaosLayout? = null) {

    /**
     * Set only between entering the floor and exiting or detaching. loadWebView treats non-null as
     * a page already being open.
     */
    private var webView: WebView? = null
    /**
     * Non-null only while attached. attachBehavior checks it so that a second call does not
     * install another behavior.
     */
    private var behavior: SecondFloorChestBehavior? = null

    init {
        // Fills the header, back button and loading image from URLs held by NineShowApplication.
        ImageLoader.loadImageCacheData(activity, NineShowApplication.getSecondFloorBackgroundUrl(),headerView)
        ImageLoader.loadImageCacheData(activity, NineShowApplication.getSecondFloorBackUrl(),secondFloorToMainTv)
        ImageLoader.loadImageCacheData(activity, NineShowApplication.getSecondFloorLoadingUrl(),loadingView)
        // Every page selection decides again whether the behavior stays attached, so the pull-down
        // exists only when the live hall's current fragment is HomeHotFragment.
        mContentViewPager!!.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
                //当前页是否为首页热门
                if(mBottomTabLayout!=null){
                    // When mBottomTabLayout is null, a page change leaves the attachment as it is.
                    if(mBottomTabLayout!!.getLiveHallFragment()!=null&&mBottomTabLayout!!.getLiveHallFragment()!!.currentFragment is HomeHotFragment){
                        attachBehavior()
                    }else{
                        detachBehavior()
                    }
                }
            }
        })
        // The back button leaves the floor only when the behavior's state is above 2. While
        // detached, or in lower states, a tap does nothing.
        secondFloorToMainTv!!.setOnClickListener {
            behavior?.apply {
                if (this.state > 2) {
                    behavior?.leaveSecondFloor()
                }
            }
        }
        // Attaches once at construction whatever the current page is. The page listener corrects
        // this on the next selection.
        attachBehavior()
    }

    /**
     * 是否处于二楼
     */
    fun tryLeaveSecondFloor(): Boolean {
        // Returns true only when it started leaving the floor. It returns false when detached or
        // when the state is 2 or less.
        if(behavior!=null&&behavior!!.state>2){
            behavior!!.leaveSecondFloor()
            return true
        }
        return false
    }

    fun attachBehavior() {
        // Views are shown even when a behavior already exists, so repeated calls only show them
        // again.
        showAll(secondFloorLayout, headerView, loadingView)
        if (null == behavior && null != secondFloorLayout) {
            // The cast needs secondFloorLayout to be a direct child of a CoordinatorLayout;
            // otherwise it throws ClassCastException.
            val params = secondFloorLayout.layoutParams as CoordinatorLayout.LayoutParams
            params.behavior = SecondFloorChestBehavior(activity)
            // Reading the behavior back from params keeps the field and the layout on the same
            // instance.
            behavior = params.behavior as SecondFloorChestBehavior
            behavior?.apply {
                // AlwaysEnterGuard lets every pull into the floor go ahead.
                setOnBeforeEnterSecondFloorListener(AlwaysEnterGuard)
                setOnEnterSecondFloorListener(object: OnEnterSecondFloorListener{
                    override fun onEnter() {
                        loadWebView()
                    }
                })
                setOnExitSecondFloorListener(object : OnExitSecondFloorListener{
                    override fun onExit() {
                        destroyWebView()
                    }
                })
                setOnStateChangeListener(object : OnStateChangeListener{
                    override fun onStateChanged(state: Int) {
                        // Only states 1 and 2 are handled, and both show the loading image.
                        if (state == 1 || state == 2){
                            setVisibleOrGone(loadingView,true)
                            // State 1 reaches the fragment only when the previous state was 2.
                            // Otherwise it just shows the loading image.
                            if (state == 1 && behavior!!.lastState != 2) {
                                return
                            }
                            if (mBottomTabLayout!=null&&mBottomTabLayout!!.getLiveHallFragment()!=null){
                                val currentFragment = mBottomTabLayout!!.getLiveHallFragment()!!.currentFragment
                                if(currentFragment is HomeHotFragment) {
                                    currentFragment.setRecycleState(state)
                                }
                            }
                        }

                    }
                })
            }
        }
    }

    fun detachBehavior() {
        // Listeners are cleared before the reference is dropped, so the old behavior no longer
        // calls back into this manager.
        behavior?.apply {
            setOnStateChangeListener(null)
            setOnExitSecondFloorListener(null)
            setOnEnterSecondFloorListener(null)
            setOnBeforeEnterSecondFloorListener(null)
            behavior = null
        }
        if (secondFloorLayout != null) {
            val params = secondFloorLayout.layoutParams as CoordinatorLayout.LayoutParams
            // Removing the behavior from the params too means a later attachBehavior builds a
            // fresh one.
            params.behavior = null
        }
        // Closes any open page here, because with the exit listener removed no exit event would do
        // it.
        destroyWebView()
        hideAll(secondFloorLayout, headerView)
    }

    /**
     * Posted to the WebView so it runs on the WebView's message queue. webHeight is a dp value
     * given as text, and toFloat throws NumberFormatException if the text is not numeric.
     */
    class AdjustHeightTask(private val view: WebView, private val webHeight:String) : Runnable {
        override fun run() {
            if (null != view.context) {
                val layoutParams = view.layoutParams
                layoutParams.height = dpToPx(view.context, webHeight.toFloat())
                view.layoutParams = layoutParams
            }
        }
    }

    /**
     * Sets the height to ratio times AppContext.getLongSide. For ratio "0.5" and a long side of
     * 1920, the height becomes 960. The class is inner because it reads activity.
     */
    inner class RatioHeightTask(private val view: WebView, private val webViewBridge: BaseWebBridge, private val ratio: String) : Runnable {
        override fun run() {
            if (null != view.context) {
                val layoutParams = view.layoutParams
                layoutParams.height = (ratio.toDouble() * AppContext.getLongSide(activity)).toInt()
                view.layoutParams = layoutParams
            }
        }
    }

    /**
     * Receives callbacks from page script. Size changes are posted to the WebView instead of being
     * applied at once.
     */
    private inner class WebViewBridge(private val info: HtmlUserInfo, activity: Activity?, userId: String, type: Int) : BaseWebBridge(activity, userId, type) {

        override fun adjustWebHeight(webHeight: String) {
            if (webView != null) {
                webView!!.post(AdjustHeightTask(webView!!,webHeight))
            }
        }

        override fun dismissFullScreenDialog() {
            // Detaches only while the activity is not finishing.
            if (this@SecondServiceqqFloorManager.activity != null && !this@SecondServiceqqFloorManager.activity!!.isFinishing) {
                detachBehavior()
            }
        }

        override fun getUploadImg(imgpath: String) {
            super.getUploadImg(imgpath)
        }

        override fun resetWebViewBackground() {
            // Clears the colour and the background alpha so whatever lies behind the WebView shows
            // through.
            webView?.setBackgroundColor(0)
            if (webView?.background != null) {
                webView?.background?.alpha = 0
            }
        }

        override fun setHeightRatio(ratio: String) {
            if (webView != null) {
                webView!!.post(RatioHeightTask(webView!!, this, ratio))
            }
        }

        /**
         * Detaches entirely, so the pull-down is gone until a later page selection attaches it
         * again.
         */
        override fun closeWebViewPage() {
            detachBehavior()
        }
    }

    fun loadWebView() {
        // Returns early when a page already exists, so repeated enter events do not stack
        // WebViews.
        if (null != webView || secondFloorLayout == null) return
        webView = if (activity != null) WebView(activity) else null
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // Fills the layout above the back button. It is inserted at index 0 so the other children
        // draw on top of it.
        params.addRule(RelativeLayout.ABOVE, R.id.secondFloorToMainTv)
        webView?.layoutParams = params
        secondFloorLayout?.addView(webView, 0)
        val webJsInterface: WebJsInterface
        // The user info built with an empty room is shared by the JS interface and the bridge, and
        // its rid becomes the bridge's userId.
        val userInfo = CommonUtil.buildUserInfoWithRoom("")

        webJsInterface = WebJsInterface(activity, userInfo, WebViewBridge(userInfo, activity, userInfo.rid.toString(), 1))
        webView?.settings?.apply {
            val settings = webView!!.settings
            settings.allowFileAccess = true
            webView!!.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            webView!!.settings.javaScriptEnabled = true
            webView!!.settings.javaScriptCanOpenWindowsAutomatically = true
            webView!!.settings.defaultTextEncodingName = "UTF-8"
            webView!!.settings.useWideViewPort = true
            webView!!.settings.loadWithOverviewMode = true
            webView!!.settings.domStorageEnabled = true
            //混合模式
            webView!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            //开启硬件加速
            webView!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)

            webView!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        }
        // The loading image is shown when a page starts loading and hidden when it finishes.
        webView?.webViewClient=object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (null != loadingView) {
                    setVisibleOrGone(loadingView,false)
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                if (null != loadingView) {
                    setVisibleOrGone(loadingView,true)
                }
                isEmptyOrBlank(url)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Any SSL error cancels that load.
                handler?.cancel()
            }
        }
        webView?.webChromeClient= MyWebChromeClient()
        // Page script reaches webJsInterface under the name myFun.
        webView?.addJavascriptInterface(webJsInterface, "myFun")

        // When the configured URL is empty or blank, nothing is loaded and the WebView stays
        // empty.
        if (!isEmptyOrBlank(NineShowApplication.getSecondFloorUrl())){
            webView?.loadUrl(NineShowApplication.getSecondFloorUrl())
        }
    }

    class MyWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

    }

    /**
     * Removes the WebView from the layout, then blanks, stops and destroys it. Setting webView to
     * null lets the next enter create a new one.
     */
    fun destroyWebView() {
        if (null != webView) {
            secondFloorLayout?.removeView(webView)
            webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView?.stopLoading()
            webView?.settings?.javaScriptEnabled = false
            webView?.clearHistory()
            webView?.removeAllViews()
            webView?.destroy()
            webView = null
        }
    }


    /**
     * Every entry check passes, so entering the floor is never refused.
     */
    private object AlwaysEnterGuard: EnterGuard {
        override fun canEnter() = true
    }
}
