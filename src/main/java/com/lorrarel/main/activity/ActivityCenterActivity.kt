/*
 * Shows activity-center web pages in a WebView, chosen from a server-provided list of activities
 * and their sub-activities. bindLayout reads the intent extras and then runs, in order, the ad
 * provider setup, the user-info build, WebView setup and the config request. The ad provider setup
 * comes first because its isInitSuccess flag is appended to every URL, and the user info must
 * exist before the JavaScript bridge is created. The config response builds a row of parent tabs
 * and, for the chosen entry, a row of child tabs; tapping a tab loads its URL through the private
 * loadWebUrl. The page drives navigation, sharing, the share icon and the title through the bridge
 * registered as "myFun". lastSelectIndex and lastChildSelectIndex remember the tapped tabs across
 * rebuilds of the rows.
 */
package com.lorrarel.main.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrarel.main.R
import com.lorrarel.main.bean.ActCenterData
import com.lorrarel.main.bean.ActivityCenterInfo
import com.lorrarel.main.bean.HtmlUserInfo
import com.lorrarel.main.bean.PersonalInfoResult
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.bean.ShareAdvertise
import com.lorrarel.main.bean.SubActivityInfo
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.initServices
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.AppSingleton
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.KeyboardLayoutAdjuster
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.PlayCustomWebClient
import com.lorrarel.main.common.util.ShareUtil
import com.lorrarel.main.common.util.ThreadUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.ViewVisibilityUtil
import com.lorrarel.main.common.util.WebJsBridge
import com.lorrarel.main.common.util.WebJsInterface
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.common.util.manager.PermissionRequester
import com.lorrarel.main.common.util.manager.SdkRouter
import com.lorrarel.main.extension.StringUtils2
import com.lorrarel.main.fragment.EditUserInfoFragment
import com.lorrarel.main.game.GameCenterHelper
import com.lorrarel.main.game.UpdateService
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.login.MsLoginBookActivity
import com.lorrarel.main.pay.ZhiFuActivity
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.dpToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundLinearLayout
import com.lorrarel.main.view.shape.RoundTextView
import com.umeng.socialize.UMShareAPI

import analytics.EventTracker
import events.EventBus
import plugin.WebViewManager
import session.AppContext
import statusbar.StatusBarUtil

import java.lang.ref.SoftReference

/**
 * Subclass of BaseActivity that opts into its broadcast handling and its
 * bindLayout/initEvents/setStatusBar hooks.
 */
@SuppressLint("NewApi")
class ActivityCenterActivity : BaseActivity() {

    private val TAG = ActivityCenterActivity::class.java.simpleName
    /**
     * Last URL loaded through the private loadWebUrl, or a URL pushed by the page via getUrl or
     * shareMessage; it is used as the share URL and is reloaded after a login broadcast.
     */
    var url: String? = null
    /**
     * Bridge object exposed to the page as "myFun"; it is replaced each time initWebView runs.
     */
    private var webViewInterface: WebJsInterface? = null
    /**
     * Read from the "roomInfo" extra. When it is null, `mRoomInfo?.rid.toString()` yields the text
     * "null", which is then sent to the config request and the user-info builder.
     */
    private var mRoomInfo: RoomInfo? = null
    /**
     * Built by initHtmlInfo and handed to the bridge in initWebView, so it must be set before that
     * call.
     */
    private var info: HtmlUserInfo? = null

    /**
     * Cleared by shareAdvertise and set back to true in onActivityResult.
     */
    private var webViewPause = true

    private var isLoginIn = false

    /**
     * Taken from the intent. It selects request type 1 instead of 2, keeps the default theme,
     * makes the status bar transparent, lets the outside view close the screen, and colours every
     * parent tab as highlighted.
     */
    private var isFromLiveRoom = false
    /**
     * Fallback name for APK downloads and the third choice in setNavTitle.
     */
    var advertiseMentTitle: String? = null

    private var isThirdBlue = false
    /**
     * Share payload pushed by the page; the share button uses it unless it is empty or the literal
     * "undefined".
     */
    var shareJson: String = ""
    /**
     * Copied from the ad provider's isEnabled, and stays false when no provider is returned; it is
     * appended as a query parameter to every loaded URL.
     */
    private var isInitSuccess = false
    private var mTTAdProvider: WebViewManager? = null
    /**
     * Comes from the "activityId" extra, or "" when the extra is absent, and is sent with the
     * config request.
     */
    private var activityId = ""

    /**
     * Fetches the activity list and builds the screen from it. For an anchor user, only the first
     * entry is loaded and no parent tab row is built. Otherwise there is one parent tab per entry.
     * Example: entries [A(is_selected 0), B(is_selected 1), C] give firstSelectIndex 1, three
     * tabs, and B's page loaded by addParentTitle.
     */
    private fun getActConfig() {
        // The second argument is 1 when the screen was opened from a live room and 2 otherwise;
        // the callback receives the parsed ActivityCenterInfo.
        KlevelHttpHelper.getInstance().requestActivityCenter(ActivityCenterActivity::class.java,
            if (isFromLiveRoom) 1 else 2, mRoomInfo?.rid.toString(), activityId) { result: ActivityCenterInfo? ->
            if (result != null && result.data != null) {
                val data = result.data
                val user = AppContext.currentUser
                // Anchor branch: only data[0] is used, and the callback returns before the parent
                // tab row is built.
                if (user != null && user.is_anchor == 1) {
                    if (data!!.isNotEmpty()) {
                        val actCenterData = data[0]
                        if (actCenterData.sub_act_list != null && actCenterData.sub_act_list.isNotEmpty()) {
                            // Takes the first sub-activity flagged is_selected, or the first one
                            // when none is flagged.
                            val subActivityInfo = obtainRealSubActivityInfo(actCenterData.sub_act_list)
                            // Prefers the sub-activity link and falls back to the entry's act_url.
                            // If both are empty, nothing loads, but the child tabs are still
                            // built.
                            if (!TextUtils.isEmpty(subActivityInfo.link)) {
                                loadWebUrl(subActivityInfo.link, subActivityInfo.act_name, subActivityInfo.is_share == 1)
                            } else if (!TextUtils.isEmpty(actCenterData.act_url)) {
                                loadWebUrl(actCenterData.act_url, actCenterData.act_type_name, actCenterData.is_share == 1)
                            }
                            addChildTitle(actCenterData, actCenterData.sub_act_list)
                        } else {
                            // No sub-activities, so act_url is loaded directly. An empty act_url
                            // only updates the share icon, because loadWebUrl returns early.
                            loadWebUrl(actCenterData.act_url, actCenterData.act_type_name, actCenterData.is_share == 1)
                        }
                    }
                    return@requestActivityCenter
                }
                // The row is cleared first so that a second response does not append duplicate
                // tabs.
                val actTitleLayout = findViewById<LinearLayout>(R.id.actTitleLayout)
                actTitleLayout?.removeAllViews()
                // Stays at 0 when no entry is flagged; the first flagged entry wins.
                var firstSelectIndex = 0
                for (i in 0 until data!!.size) {
                    val actCenterData = data[i]
                    if (actCenterData.is_selected == 1) {
                        firstSelectIndex = i
                        break
                    }
                }
                // Each call adds one tab, and the call whose index equals firstSelectIndex also
                // loads that entry's page.
                for (i in 0 until data.size) {
                    val actCenterData = data[i]
                    addParentTitle(i, actCenterData, firstSelectIndex)
                }
            }
        }
    }

    /**
     * Opens MainTabActivity and closes this screen; it is reached from onActivityResult once the
     * phone-state permission is granted.
     */
    private fun goMain() {
        val intent = Intent(this, MainTabActivity::class.java)
        startActivity(intent)
        CommonUtils.finishWithOpenAnim(this, true)
    }

    /**
     * Handler created with the no-argument constructor, so it posts to the looper of the thread
     * that built the activity (the main thread). Bridge callbacks use it for toasts and view
     * changes.
     */
    val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
    }

    /**
     * Must run before any page load, because loadWebUrl bakes isInitSuccess into the URL at load
     * time.
     */
    private fun initTTadProvider() {
        mTTAdProvider = SdkRouter.getTtAdManager(this)
        if (mTTAdProvider != null) {
            mTTAdProvider!!.bindActivity(this)
            isInitSuccess = mTTAdProvider?.isEnabled!!
        }
    }

    /**
     * Configures the WebView settings, page client, download handling and JavaScript bridge. It is
     * called from bindLayout and again after a login broadcast; each run replaces the client and
     * the bridge object.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webView = findViewById<WebView>(R.id.webContainer)
        val ws = webView?.settings
        ws?.allowFileAccess = true
        webView?.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        ws?.javaScriptEnabled = true
        ws?.javaScriptCanOpenWindowsAutomatically = true
        ws?.defaultTextEncodingName = "UTF-8"
        ws?.useWideViewPort = true //调整到适合webview大小的宽度
        ws?.loadWithOverviewMode = true // 缩放至屏幕大小
        ws?.domStorageEnabled = true
        ws?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webView?.webViewClient = object : PlayCustomWebClient(this, false) {
            // When loading ends, the progress bar is hidden and the container is made transparent
            // so the page shows through.
            override fun onPageFinished(view: WebView?, s: String?) {
                super.onPageFinished(view, s)
                val progressBar = findViewById<ProgressBar>(R.id.webProgressbar)
                if (progressBar != null) {
                    setVisibleOrGoneNullable(progressBar, false)
                }
                val mainContent = findViewById<FrameLayout>(R.id.mainContent)
                mainContent?.setBackgroundColor(Color.parseColor("#00000000"))
            }

            // When a load starts, the progress bar is shown on a white container.
            override fun onPageStartIntercept() {
                super.onPageStartIntercept()
                val progressBar = findViewById<ProgressBar>(R.id.webProgressbar)
                if (progressBar != null) {
                    setVisibleOrGoneNullable(progressBar, true)
                }
                val mainContent = findViewById<FrameLayout>(R.id.mainContent)
                mainContent?.setBackgroundColor(Color.parseColor("#FFFFFF"))
            }

            // Every load error, including those for sub-resources, shows the same toast.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                ToastUtils3.showShort("Failed loading app!")
            }

            override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
                var result: WebResourceResponse? = null
                if (url.startsWith("http") || url.startsWith("https")) {
                    result = super.shouldInterceptRequest(view, url)
                } else try {
                    if (url.startsWith("blob:") || url.startsWith("data") || url.startsWith("about:")) {
                        return null
                    }
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    startActivity(intent)
                } catch (e: Exception) {
                    mHandler.post { CommonUtils.logMessage("暂未安装相关应用") }
                }
                return result
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return if (isThirdBlue && url != null && (url.startsWith("weixin://")
                            || url.startsWith("mailto://")
                            || url.startsWith("tel://")
                            || url.startsWith("dianping://")
                            || url.startsWith("openapp.jdmobile://")
                            || url.startsWith("alipays://"))) {
                    openBrowser(url)
                    true
                } else if (url != null && url.startsWith("alipays://")) {
                    if (!checkAliPayInstalled()) {
                        ToastUtil.showMessage(AppContext.application, "支付失败!" + "支付宝未安装!")
                    } else {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        startActivity(intent)
                    }
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }
        }
        // Only URLs ending in ".apk" are passed to UpdateService, named by advertiseMentTitle or
        // else title; other downloads are ignored. onReceive swaps this listener after login.
        webView?.setDownloadListener { downloadUrl, _, _, _, _ ->
            if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.endsWith(".apk")) {
                val it = Intent(this, UpdateService::class.java)
                it.putExtra("KeyGameName", advertiseMentTitle ?: title)
                it.putExtra("KeyDownUrl", downloadUrl)
                it.putExtra("installpattern", 0)
                it.putExtra("KeyGameFrom", GameCenterHelper.GAME_TYPE_LIVE)
                it.putExtra("KeyGameType", 4)
                startService(it)
            }
        }
        val userInfo: HtmlUserInfo? = info
        // Becomes the text "null" when info or its rid is null.
        val rid = userInfo?.rid.toString()
        webViewInterface = WebJsInterface(this, userInfo, object :
            WebJsBridge(this, rid, 4) {
            // The page can close the screen through this callback.
            override fun closeWebViewPage() {
                super.closeWebViewPage()
                finish()
            }

            // Both this callback and shareMessage overwrite url, which changes what the share
            // button sends and what reloads after login.
            override fun getUrl(info: String) {
                url = info
            }

            override fun shareMessage(shareurl: String) {
                url = shareurl
            }

            // Share requests from the page are moved onto the UI thread before ShareUtil runs.
            override fun doShareavascript(json: String) {
                runOnUiThread { shareAdvertise(json) }
            }

            // The check avoids calling finish on a screen that is already closing.
            override fun dismissFullScreenDialog() {
                super.dismissFullScreenDialog()
                if (!isFinishing) {
                    finish()
                }
            }

            // The jump callbacks post "act_set_main_tab_position" with a Bundle and then close
            // this screen. Main sends position 0; Mv and Square send position 1 with index 1, and
            // Square adds item 0; Video sends position 1 with index 2.
            override fun jump2Main() {
                val data = Bundle()
                data.putInt("position", 0)
                EventBus.getInstance().post("act_set_main_tab_position", data)
                finish()
            }

            override fun jump2Mv() {
                LogUtil.d("AdvertiseActivity:jump2Mv")
                val data = Bundle()
                data.putInt("position", 1)
                data.putInt("index", 1)
                EventBus.getInstance().post("act_set_main_tab_position", data)
                finish()
            }

            override fun jump2Video() {
                LogUtil.d("AdvertiseActivity:jump2Video")
                val data = Bundle()
                data.putInt("position", 1)
                data.putInt("index", 2)
                EventBus.getInstance().post("act_set_main_tab_position", data)
                finish()
            }

            override fun jump2Square() {
                LogUtil.d("AdvertiseActivity:jump2Square")
                val data = Bundle()
                data.putInt("position", 1)
                data.putInt("index", 1)
                data.putInt("item", 0)
                EventBus.getInstance().post("act_set_main_tab_position", data)
                finish()
            }

            // Returns silently when no user is signed in and shows a toast for uid 0. Otherwise it
            // shows a progress dialog and requests the personal info, opening EditUserInfoFragment
            // only when data comes back. The call is registered under this class so that onDestroy
            // can cancel it.
            override fun jump2Info() {
                val user = AppContext.currentUser ?: return
                LogUtil.d("AdvertiseActivity:jump2Info")
                if (user.uid == 0L) {
                    mHandler.post { ToastUtil.showLongToast("参数错误!") }
                    return
                }
                showProgressDialog("加载中...")
                val call = ApiRequestManager.getInstance().getPersonalInfo(0, AppContext.currentUser!!.uid, SoftReference<ManagerCallbacks.PersonalInfoCallback>(object : ManagerCallbacks.PersonalInfoCallback {
                    override fun getData(result: PersonalInfoResult?, errorMessage: String?) {
                        dismissProgressDialog()
                        if (result == null || null == result.data) {
                            return
                        }
                        EditUserInfoFragment.start(this@ActivityCenterActivity, result.data)
                    }
                }))
                AppSingleton.getCallHelper().addCall(ActivityCenterActivity::class.java, call)
            }

            // Opens AdvertiseActivity with the title and URL given by the page; any launch
            // exception is printed and ignored.
            override fun startAdvertise(title1: String, url1: String) {
                try {
                    AdvertiseActivity.start(this@ActivityCenterActivity, false, true, url1, title1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Opens LiveRoomWebCenterDialogActivity on the given link with an empty roomId, unless
            // the activity is already destroyed.
            override fun showFullScreenDialog(dialogLink: String) {
                super.showFullScreenDialog(dialogLink)
                if (!isDestroyed) {
                    val intent = Intent(this@ActivityCenterActivity, LiveRoomWebCenterDialogActivity::class.java)
                    intent.putExtra("roomId", "")
                    intent.putExtra("url", dialogLink)
                    intent.putExtra("show_type", 2)
                    intent.putExtra("isLoading", false)
                    startActivity(intent)
                }
            }

            // Makes the WebView background fully transparent so the layout behind it shows.
            override fun resetWebViewBackground() {
                super.resetWebViewBackground()
                findViewById<WebView>(R.id.webContainer)?.setBackgroundColor(Color.TRANSPARENT)
                findViewById<WebView>(R.id.webContainer)?.background?.alpha = 0
            }

            // A value of 0 hides the share icon, and any other value shows it. The change is
            // posted through mHandler so that it runs on the main thread.
            override fun getShareBtnShowState(shareBtnShow: Int) {
                super.getShareBtnShowState(shareBtnShow)
                mHandler.post {
                    val shareIv = findViewById<ImageView>(R.id.shareIv)
                    if (shareBtnShow == 0) {
                        ViewVisibilityUtil.hide(shareIv)
                    } else {
                        ViewVisibilityUtil.show(shareIv)
                    }
                }
            }

            // Stored for the share button, which prefers it over building a ShareAdvertise.
            override fun getShareParams(json: String) {
                shareJson = json
            }

            // Posted onto the WebView so the load runs on its thread. It uses the public
            // loadWebUrl, which leaves url, the title and the share icon untouched.
            override fun backLoadUrl(url1: String) {
                val findViewById = findViewById<WebView>(R.id.webContainer)
                findViewById?.post { loadWebUrl(url1) }
            }

            // Title priority: the page's navTitle, then title, then advertiseMentTitle, then a
            // string resource.
            override fun setNavTitle(navTitle: String) {
                ThreadUtil.runOnMainThread(Runnable {
                    val tvTitle = findViewById<TextView>(R.id.titleTv)
                    if (!TextUtils.isEmpty(navTitle)) {
                        tvTitle?.text = navTitle
                    } else if (!TextUtils.isEmpty(title)) {
                        tvTitle?.text = title
                    } else if (!TextUtils.isEmpty(advertiseMentTitle)) {
                        tvTitle?.text = advertiseMentTitle
                    } else {
                        tvTitle?.setText(R.string.title_activity_detail)
                    }
                })
            }
        })
        // The page reaches the bridge as window.myFun; the `!!` holds because the field was
        // assigned just above.
        findViewById<WebView>(R.id.webContainer)?.addJavascriptInterface(webViewInterface!!, "myFun")
    }

    fun loadWebUrl(urlStr: String?) {
        if (urlStr != null) {
            val url0 = ConfigManager.getInstance().replaceDomain(urlStr)
            val url: String = if (url0.contains("?")) {
                "$url0&isInitSuccess=$isInitSuccess"
            } else {
                "$url0?isInitSuccess=$isInitSuccess"
            }
            if (!StringUtils2.isBlockedUrl(url)) {
                val webView = findViewById<WebView>(R.id.webContainer)
                webView?.loadUrl(url)
            } else {
                val webView = findViewById<WebView>(R.id.webContainer)
                webView?.postDelayed({
                    if (!isFinishing && !isDestroyed) {
                        finish()
                    }
                }, 3000)
            }
        }
    }

    /**
     * Returns the first sub-activity with is_selected == 1, or else the first element. The list
     * must be non-empty, or the fallback throws IndexOutOfBoundsException; every caller checks
     * that first.
     */
    private fun obtainRealSubActivityInfo(subActList: List<SubActivityInfo>): SubActivityInfo {
        val infoList = ArrayList<SubActivityInfo>()
        for (info in subActList) {
            if (info.is_selected == 1) {
                infoList.add(info)
            }
        }
        return if (infoList.isNotEmpty()) {
            infoList[0]
        } else {
            subActList[0]
        }
    }

    /**
     * Opens the URL externally only when some activity resolves it, and closes this screen in that
     * case; otherwise nothing happens.
     */
    private fun openBrowser(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Marks webViewPause false and shows the share UI for the given JSON on the UI thread;
     * exceptions while posting are printed.
     */
    fun shareAdvertise(json: String) {
        webViewPause = false
        try {
            runOnUiThread { ShareUtil.shareAdvertiseJson(this, json) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Index of the last tapped parent tab. It starts at -1, so the first tap always loads, even on
     * the tab that is already highlighted.
     */
    private var lastSelectIndex = -1
    /**
     * Index of the last tapped child tab. It is kept across parent switches and reused when the
     * next child row is built and when a parent tap picks its sub-activity.
     */
    private var lastChildSelectIndex = -1

    /**
     * Scrolls the row so the tab at selectIndex sits near the left edge. The target is the child's
     * left edge, minus 13 dp in the parent row, minus a further 250 px for any index above 0.
     * Example: left 600 px in the parent row at density 3 gives 600 - 39 - 250 = 311. A negative
     * index or a missing child does nothing, and no scroll starts when already at the target.
     */
    private fun startScroll(scrollView: HorizontalScrollView, table: LinearLayout, selectIndex: Int) {
        if (selectIndex < 0) {
            return
        }
        val childAt = table.getChildAt(selectIndex)
        if (childAt != null) {
            var scrollX = childAt.left
            if (scrollView == findViewById<HorizontalScrollView>(R.id.actTitleScrollView)) {
                scrollX -= this@ActivityCenterActivity.dpIntToPx(13)
            }
            if (selectIndex > 0) {
                scrollX -= 250
            }
            if (scrollX != scrollView.scrollX) {
                lastScrollX = scrollX
                scrollView.smoothScrollTo(scrollX, 0)
            }
        }
    }

    /**
     * Rebuilds the child tab row. The flagged sub-activity is the default, but a remembered
     * lastChildSelectIndex overrides it. If that index lies beyond this list, no tab is
     * highlighted and startScroll finds no child.
     */
    private fun addChildTitle(actCenterData: ActCenterData, subActList: List<SubActivityInfo>) {
        val table = findViewById<LinearLayout>(R.id.subActTitleLayout)
        table?.removeAllViews()
        var firstSelectIndex = 0
        for (i in 0 until subActList.size) {
            val actCenterData = subActList[i]
            if (actCenterData.is_selected == 1) {
                firstSelectIndex = i
                break
            }
        }
        val tempSelectIndex = lastChildSelectIndex
        if (tempSelectIndex != -1) {
            firstSelectIndex = tempSelectIndex
        }
        for (i in 0 until subActList.size) {
            val subActivityInfo = subActList[i]
            addChildTitle(i, subActivityInfo, actCenterData, firstSelectIndex)
        }
        findViewById<RoundLinearLayout>(R.id.subActTitleRl)?.visibility = View.VISIBLE
        // The scroll is delayed by 300 ms so the new tabs have been laid out; before layout their
        // left edges are still 0.
        findViewById<RoundLinearLayout>(R.id.subActTitleRl).postDelayed({
            val scrollView = findViewById<HorizontalScrollView>(R.id.subTitleScrollView)
            val table = findViewById<LinearLayout>(R.id.subActTitleLayout)
            startScroll(scrollView, table, firstSelectIndex)
        }, 300)
    }

    private var lastScrollX = 0

    /**
     * Builds one child tab: a RelativeLayout with centred text and an 18x3 dp white bar near the
     * bottom. The selected tab shows the bar and its tab_font_color, and unselected tabs get white
     * text. The SubActivityInfo is kept in the tag for the click handler.
     */
    private fun addChildTitle(index: Int, subActInfo: SubActivityInfo, actCenterData: ActCenterData, selectIdx: Int) {
        try {
            val titleTv = TextView(this)
            titleTv.textSize = 14f
            if (index == selectIdx) {
                try {
                    // Color.parseColor throws on malformed strings; such colours are skipped,
                    // leaving the default text colour.
                    if (!TextUtils.isEmpty(subActInfo.tab_font_color)) {
                        titleTv.setTextColor(Color.parseColor(subActInfo.tab_font_color))
                    }
                } catch (e: Exception) {
                }
            } else {
                titleTv.setTextColor(Color.WHITE)
            }
            titleTv.text = subActInfo.act_name
            val selectIv = RoundTextView(this)
            selectIv.delegate.setSolidColor(Color.WHITE)
            selectIv.delegate.setRadius(dpToPx(this, 2f))
            selectIv.visibility = if (index == selectIdx) View.VISIBLE else View.INVISIBLE
            val itemLayout = RelativeLayout(this)
            itemLayout.tag = subActInfo
            var params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            itemLayout.addView(titleTv, params)
            params = RelativeLayout.LayoutParams(dpToPx(this, 18f), dpToPx(this, 3f))
            params!!.addRule(RelativeLayout.CENTER_HORIZONTAL)
            params!!.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params!!.bottomMargin = dpToPx(this, 6f)
            itemLayout.addView(selectIv, params)
            itemLayout.setPadding(dpToPx(this, 26f), 0, dpToPx(this, 26f), 0)
            val linearParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A tap restyles every child tab, sets the row background from the tapped tab's
            // tab_bg_color, and then loads the tapped page unless the tab is already current.
            itemLayout.setOnClickListener { v: View ->
                val table = findViewById<LinearLayout>(R.id.subActTitleLayout)
                var realSelectIndex = -1
                for (i in 0 until table.childCount) {
                    // Children that are not RelativeLayout are skipped. Child 0 is the text and
                    // child 1 is the underline bar, following the insertion order below.
                    val ll = findViewById<LinearLayout>(R.id.subActTitleLayout).getChildAt(i) as? RelativeLayout ?: continue
                    val grandChild = ll.getChildAt(0)
                    val grandChild2 = ll.getChildAt(1)
                    val selectVisibility: Int
                    if (ll == v) {
                        selectVisibility = View.VISIBLE
                        val info = v.tag as SubActivityInfo
                        // runCatching absorbs parse errors from bad colour strings, so the rest of
                        // the restyling still runs.
                        runCatching {
                            if (grandChild is TextView && !TextUtils.isEmpty(info.tab_font_color)) {
                                grandChild.setTextColor(Color.parseColor(info.tab_font_color))
                            }
                            if (!TextUtils.isEmpty(info.tab_bg_color)) {
                                findViewById<RoundLinearLayout>(R.id.subActTitleRl)?.delegate?.setSolidColor(Color.parseColor(info.tab_bg_color))
                            }
                        }
                        realSelectIndex = i
                    } else {
                        selectVisibility = View.INVISIBLE
                        if (grandChild is TextView) {
                            grandChild.setTextColor(Color.WHITE)
                        }
                    }
                    grandChild2.visibility = selectVisibility
                }
                // A repeat tap on the current tab restyles the row but does not reload or scroll.
                if (lastChildSelectIndex == realSelectIndex) {
                    return@setOnClickListener
                } else {
                    lastChildSelectIndex = realSelectIndex
                }
                val scrollView = findViewById<HorizontalScrollView>(R.id.subTitleScrollView)
                val subTitleLayout = findViewById<LinearLayout>(R.id.subActTitleLayout)
                startScroll(scrollView, subTitleLayout, lastChildSelectIndex)
                // The sub-activity link wins; the parent's act_url is used only when the link is
                // empty.
                if (!TextUtils.isEmpty(subActInfo.link)) {
                    loadWebUrl(subActInfo.link, subActInfo.act_name, subActInfo.is_share == 1)
                } else if (!TextUtils.isEmpty(actCenterData.act_url)) {
                    loadWebUrl(actCenterData.act_url, actCenterData.act_type_name, actCenterData.is_share == 1)
                }
            }
            findViewById<LinearLayout>(R.id.subActTitleLayout)?.addView(itemLayout, linearParams)
            // Only the selected tab sets the row background, and only when it has a tab_bg_color;
            // a bad colour is ignored.
            if (index != selectIdx) return
            if (TextUtils.isEmpty(subActInfo.tab_bg_color)) {
                return
            }
            try {
                val subActTitleRl = findViewById<RoundLinearLayout>(R.id.subActTitleRl)
                subActTitleRl?.delegate?.setSolidColor(Color.parseColor(subActInfo.tab_bg_color))
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
            LogUtil.w(TAG, "addChildTitle e--$e")
        }
    }

    /**
     * Order matters here. The theme is set before setContentView so it applies, the ad provider
     * comes before any URL is built, and the user info comes before the bridge. getActConfig runs
     * last, once the WebView is ready to load.
     */
    @SuppressLint("SetJavaScriptEnabled", "WrongViewCast")
    override fun bindLayout() {
        isFromLiveRoom = intent.getBooleanExtra("isFromLiveRoom", false)
        mRoomInfo = intent.getSerializableExtra("roomInfo") as RoomInfo?
        activityId = intent.getStringExtra("activityId") ?: ""
        if (!isFromLiveRoom) {
            setTheme(R.style.AppTheme)
        }
        setContentView(R.layout.activity_activity_center_layout_hint)
        val tvTitle = findViewById<TextView>(R.id.titleTv)
        // Initial title, later replaced by the tab name in the private loadWebUrl or by
        // setNavTitle.
        tvTitle?.text = "活动中心"
        initTTadProvider()
        initHtmlInfo()
        initWebView()
        getActConfig()

        KeyboardLayoutAdjuster.install(this)
    }

    /**
     * 检查支付宝是否安装
     */
    fun checkAliPayInstalled(): Boolean {
        val uri = Uri.parse("alipays://platformapi/startApp")
        val it = Intent(Intent.ACTION_VIEW, uri)
        val componentName = it.resolveActivity(AppContext.application.packageManager)
        return componentName != null
    }

    /**
     * Returning true opts into BaseActivity's receiver, whose filter gains the three actions
     * below.
     */
    override fun registerReceiver(): Boolean {
        return true
    }

    override fun configureBroadcastFilter(filter: IntentFilter) {
        super.configureBroadcastFilter(filter)
        filter.addAction("action_web_login_success")
        filter.addAction("action_web_pay_success")
        filter.addAction("action_ad_dialog")
    }

    /**
     * The outside view closes the screen only in live-room mode, and the back icon always
     * finishes. The share icon prefers the page's shareJson. Otherwise it tracks an event and
     * builds a ShareAdvertise from title, url and desc, first filling an empty title from a string
     * resource, which also changes setNavTitle's fallback.
     */
    override fun initEvents() {
        super.initEvents()
        if (isFromLiveRoom) {
            findViewById<View>(R.id.outSideView)?.setOnClickListener {
                finish()
            }
        }

        findViewById<RippleImageButton>(R.id.backIv)?.setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.shareIv)?.setOnClickListener(View.OnClickListener {
            if (!TextUtils.isEmpty(shareJson) && !TextUtils.equals(shareJson, "undefined")) {
                shareAdvertise(shareJson)
                return@OnClickListener
            }
            EventTracker.onEvent("95000")
            val shareAdvertise = ShareAdvertise()
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.app_activity)
            }
            shareAdvertise.shareTitle = title
            shareAdvertise.shareUrl = url
            shareAdvertise.shareContent = desc
            ShareUtil.showAdvertiseShareDialog(this, shareAdvertise)
        })
    }

    /**
     * Always resets webViewPause and forwards the result to UMShareAPI. The pair (20, 30) does
     * nothing extra, and (20, 31) opens ZhiFuActivity. A result for the permission request code,
     * with phone-state access granted, records the grant, starts the services and goes to the main
     * screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webViewPause = true
        if (resultCode != 20 || requestCode != 30) {
            if (resultCode == 20 && requestCode == 31) {
                ZhiFuActivity.start(this)
            } else if (requestCode == PermissionRequester.requestCode && PermissionRequester.getInstance().hasReadPhoneStatePermission(this)) {
                AppPrefs.getInstance().isPermissionGranted = true
                initServices()
                goMain()
            }
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Used as the share title and as a fallback for the nav title and APK name; in this class it
     * is only assigned by the share button.
     */
    @JvmField
    var title: String? = null
    /**
     * Name of the currently loaded tab, set by the private loadWebUrl and sent as the share
     * content.
     */
    private var desc: String? = null

    /**
     * Back never walks WebView history; it finishes whenever the WebView exists, after optionally
     * opening login or the main screen. If the WebView is not found, back does nothing, because
     * super is not called.
     */
    override fun onBackPressed() {
        val wv = findViewById<WebView>(R.id.webContainer)
        if (wv != null) {
            if (isLoginIn) {
                if (AppContext.currentUser == null) {
                    val intent = Intent()
                    intent.setClass(this, MsLoginBookActivity::class.java)
                    startActivity(intent)
                } else {
                    val intent = Intent(this, MainTabActivity::class.java)
                    startActivity(intent)
                }
            }
            finish()
        }
    }

    /**
     * Releases the ad provider and the progress dialog, destroys the WebView, and cancels calls
     * registered under this class, such as the personal-info request; any exception here is
     * swallowed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTTAdProvider?.onRelease()
        dismissProgressDialog()
        try {
            findViewById<WebView>(R.id.webContainer)?.destroy()
            findViewById<WebView>(R.id.webContainer)?.loadUrl("javascript:endAudio()")
            AppSingleton.getCallHelper().cancelCalls(ActivityCenterActivity::class.java)
        } catch (e: Exception) {

        }
    }

    /**
     * Ends the analytics page and session started in onResume.
     */
    override fun onPause() {
        super.onPause()
        EventTracker.onPause(this)
        EventTracker.onPageEnd(this)
    }

    /**
     * On login, the user info, client and bridge are rebuilt so the page sees the new user. The
     * stored url is then reloaded through the public loadWebUrl, and the download listener is
     * swapped to open any download in an external app, ignoring launch failures. On payment
     * success, the page's paySuccess() function is called.
     */
    override fun onReceive(action: String, code: Int, data: Bundle) {
        super.onReceive(action, code, data)
        if (TextUtils.equals("action_web_login_success", action)) {
            val wv = findViewById<WebView>(R.id.webContainer)
            if (wv == null) {
                return
            }
            initHtmlInfo()
            initWebView()
            url?.let { loadWebUrl(it) }
            wv.setDownloadListener { downloadUrl, _, _, _, _ ->
                val uri = Uri.parse(downloadUrl)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                runCatching { startActivity(intent) }
            }
        } else if (TextUtils.equals("action_web_pay_success", action)) {
            val wv = findViewById<WebView>(R.id.webContainer)
            if (wv != null) {
                wv.loadUrl("javascript:paySuccess()")
            }
        }
    }

    /**
     * Starts the analytics session and page that onPause ends.
     */
    override fun onResume() {
        super.onResume()
        EventTracker.onResume(this)
        EventTracker.onPageStart(this)
    }

    /**
     * Asks the page to stop audio whenever the screen is no longer visible; errors are ignored.
     */
    override fun onStop() {
        super.onStop()
        try {
            findViewById<WebView>(R.id.webContainer)?.loadUrl("javascript:endAudio()")
        } catch (e: Exception) {
        }
    }

    /**
     * In live-room mode the status bar becomes transparent, the title bar is hidden, and bgView
     * becomes transparent and takes 70% of its constraint height. Otherwise the title bar is laid
     * out under a white, light-mode status bar.
     */
    override fun setStatusBar() {
        super.setStatusBar()
        if (isFromLiveRoom) {
            StatusBarUtil.setTransparent(this)
            val titleBarLayout = findViewById<RelativeLayout>(R.id.titleBarLayout)
            if (titleBarLayout != null) {
                setVisibleOrGoneNullable(titleBarLayout, false)
            }
            findViewById<View>(R.id.bgView)?.setBackgroundColor(Color.parseColor("#00000000"))
            val layoutParams = findViewById<View>(R.id.bgView)?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.matchConstraintPercentHeight = 0.7f
        } else {
            val titleBarLayout = findViewById<RelativeLayout>(R.id.titleBarLayout)
            StatusBarUtil.setTranslucentForView(this, 0, titleBarLayout)
            StatusBarUtil.setColor(this, Color.WHITE)
            StatusBarUtil.setLightMode(this)
        }
    }

    /**
     * Shows or hides the share icon first, even when the URL is empty and nothing loads. It then
     * stores the rewritten URL in url and the tab name in desc, which also becomes the title.
     * Blocked URLs close the screen after 3000 ms, just as in the public overload.
     */
    private fun loadWebUrl(urlStr: String?, decName: String?, isShare: Boolean) {
        val shareIv = findViewById<ImageView>(R.id.shareIv)
        if (shareIv != null) {
            setVisibleOrGoneNullable(shareIv, isShare)
        }
        if (urlStr == null || TextUtils.isEmpty(urlStr)) {
            return
        }
        val urlTemp = ConfigManager.getInstance().replaceDomain(urlStr)
        this.url = if (urlTemp.contains("?")) {
            "$urlTemp&isInitSuccess=$isInitSuccess"
        } else {
            "$urlTemp?isInitSuccess=$isInitSuccess"
        }
        desc = decName
        val tvTitle = findViewById<TextView>(R.id.titleTv)
        tvTitle?.text = desc
        if (!StringUtils2.isBlockedUrl(url)) {
            val webView = findViewById<WebView>(R.id.webContainer)
            webView?.loadUrl(url!!)
        } else {
            val webView = findViewById<WebView>(R.id.webContainer)
            webView?.postDelayed({
                if (!isFinishing && !isDestroyed) {
                    finish()
                }
            }, 3000)
        }
    }

    /**
     * Adds one rounded parent tab. The selected tab gets a stroked, tinted fill. In live-room mode
     * every tab's text uses the highlight colour and unselected fills are translucent. When index
     * equals selectIdx, the tab's page is loaded and its child row is built without setting
     * lastSelectIndex.
     */
    private fun addParentTitle(index: Int, activityInfo: ActCenterData, selectIdx: Int) {
        LogUtil.w(TAG, "addParentTitle index--$index")
        try {
            val titleTv = TextView(this)
            titleTv.textSize = 14f
            if (index == selectIdx || isFromLiveRoom) {
                titleTv.setTextColor(Color.parseColor("#00BB88"))
            } else {
                titleTv.setTextColor(Color.parseColor("#999999"))
            }
            titleTv.text = activityInfo.act_type_name
            val itemLayout = RoundLinearLayout(this)
            if (index == selectIdx || isFromLiveRoom) {
                itemLayout.performClick()
            }
            itemLayout.tag = activityInfo
            itemLayout.orientation = LinearLayout.HORIZONTAL
            itemLayout.gravity = Gravity.CENTER
            itemLayout.delegate.isClipBackground = false
            itemLayout.delegate.setSolidColor(if (index == selectIdx) Color.parseColor("#CCF1E7") else if (isFromLiveRoom) Color.parseColor("#66000000") else Color.parseColor("#FFFFFF"))
            itemLayout.delegate.setStrokeWidth(if (index == selectIdx) 1 else 0)
            itemLayout.delegate.setRadius(dpToPx(this, 15f))
            itemLayout.delegate.setStrokeColor(Color.parseColor("#00BB88"))
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            itemLayout.addView(titleTv, params)
            itemLayout.setPadding(dpToPx(this, 26f), dpToPx(this, 5f), dpToPx(this, 26f), dpToPx(this, 5f))
            val linearParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The first tab gets a 13 dp start margin, and every tab gets a 13 dp end margin, so
            // there are 13 dp gaps between tabs and at both ends.
            if (index == 0) {
                linearParams!!.marginStart = dpToPx(this, 13f)
            }
            linearParams!!.marginEnd = dpToPx(this, 13f)
            // A tap restyles all parent tabs and returns if the tab is already current. Otherwise
            // it scrolls to the tab and loads either a sub-activity or the tab's own act_url,
            // hiding the child row when there are no sub-activities.
            itemLayout.setOnClickListener { v: View ->
                val table = findViewById<LinearLayout>(R.id.actTitleLayout)
                var realSelectIndex = -1
                for (i in 0 until table.childCount) {
                    val ll = findViewById<LinearLayout>(R.id.actTitleLayout).getChildAt(i) as? RoundLinearLayout ?: continue
                    val textView = ll.getChildAt(0)
                    if (textView is TextView) {
                        if (ll == v || isFromLiveRoom) {
                            textView.setTextColor(Color.parseColor("#00BB88"))
                        } else {
                            textView.setTextColor(Color.parseColor("#999999"))
                        }
                    }
                    if (ll == v) {
                        realSelectIndex = i
                    }
                    ll.delegate.setSolidColor(if (ll == v) Color.parseColor("#CCF1E7") else if (isFromLiveRoom) Color.parseColor("#66000000") else Color.parseColor("#FFFFFF"))
                    ll.delegate.setStrokeWidth(if (ll == v) 1 else 0)
                    ll.delegate.setStrokeColor(Color.parseColor("#00BB88"))
                }
                if (lastSelectIndex == realSelectIndex) {
                    return@setOnClickListener
                } else {
                    lastSelectIndex = realSelectIndex
                }
                val scrollView = findViewById<HorizontalScrollView>(R.id.actTitleScrollView)
                val titleLayout = findViewById<LinearLayout>(R.id.actTitleLayout)
                startScroll(scrollView, titleLayout, lastSelectIndex)

                if (activityInfo.sub_act_list != null && activityInfo.sub_act_list.isNotEmpty()) {
                    // A remembered child index is reused if this list is long enough, else the
                    // flagged or first sub-activity is used. Unlike the child-tab tap, the act_url
                    // fallback is not applied, so an empty link loads nothing.
                    val subActivityInfo = activityInfo.sub_act_list.getOrNull(lastChildSelectIndex) ?: obtainRealSubActivityInfo(activityInfo.sub_act_list)
                    loadWebUrl(subActivityInfo.link, subActivityInfo.act_name, subActivityInfo.is_share == 1)
                    addChildTitle(activityInfo, activityInfo.sub_act_list)
                } else {
                    val subActTitleRl = findViewById<RoundLinearLayout>(R.id.subActTitleRl)
                    subActTitleRl?.visibility = View.GONE
                    loadWebUrl(activityInfo.act_url, activityInfo.act_type_name, activityInfo.is_share == 1)
                }
            }
            val table = findViewById<LinearLayout>(R.id.actTitleLayout)
            table?.addView(itemLayout, linearParams)
            val scrollView = findViewById<HorizontalScrollView>(R.id.actTitleScrollView)
            // The parent row starts out hidden and is shown once any tab is added.
            scrollView?.visibility = View.VISIBLE
            if (index == selectIdx) {
                // The selected tab without sub-activities loads act_url and returns before any
                // child row is built, leaving the previous child row as it was.
                if (activityInfo.sub_act_list == null || activityInfo.sub_act_list.isEmpty()) {
                    loadWebUrl(activityInfo.act_url, activityInfo.act_type_name, activityInfo.is_share == 1)
                    return
                }
                val subActivityInfo = obtainRealSubActivityInfo(activityInfo.sub_act_list)
                if (!TextUtils.isEmpty(subActivityInfo.link)) {
                    loadWebUrl(subActivityInfo.link, subActivityInfo.act_name, subActivityInfo.is_share == 1)
                } else if (!TextUtils.isEmpty(activityInfo.act_url)) {
                    loadWebUrl(activityInfo.act_url, activityInfo.act_type_name, activityInfo.is_share == 1)
                }

                addChildTitle(activityInfo, activityInfo.sub_act_list)
            }
        } catch (e: Exception) {
            LogUtil.w(TAG, "addParentTitle e--$e")
        }
    }

    /**
     * Must run before initWebView, which hands this user info to the bridge; it runs again after
     * login.
     */
    private fun initHtmlInfo() {
        info = CommonUtil.buildUserInfoWithRoom(mRoomInfo?.rid.toString())
    }
}
