/*
 * A fragment that hosts a live-room web page in a WebView, passes room and user context to the
 * page's JavaScript, and reacts to calls back from it. onViewCreated reads the url, room id,
 * anchor uid and room type from the arguments that newInstance builds. It then adds an
 * isInitSuccess query flag that reflects the ad manager's state, builds the user info and calls
 * init. init configures and loads the WebView and registers a JavaScript bridge named "myFun"
 * whose callbacks resize the view, open other screens, post EventBus actions, or read and write
 * AppPrefs values. Broadcast actions that reach onReceive call JavaScript functions on the loaded
 * page, and the lifecycle methods forward pause and resume to the WebView and tear it down on
 * destroy.
 */
package com.lorrarel.main.fragment

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebSettings
import android.webkit.WebView
import analytics.EventTracker
import com.google.gson.Gson
import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.activity.LiveRoomWebCenterDialogActivity
import com.lorrarel.main.bean.HtmlUserInfo
import com.lorrarel.main.bean.SweetHandGuideBean
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.PlayCustomWebClient
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.WebJsInterface
import com.lorrarel.main.common.util.BaseWebBridge
import com.lorrarel.main.common.util.manager.SdkRouter
import com.lorrarel.main.common.wish.LiveDrawRoomAnchorWishManager
import com.lorrarel.main.extension.isEmptyText
import com.lorrarel.main.pay.ZhiFuFastCDialog
import com.lorrarel.main.view.dpToPx
import events.EventBus
import org.json.JSONException
import org.json.JSONObject
import plugin.WebViewManager
import session.AppContext

class ActivityWebFragment : BaseManagerFragment() {
    /**
     * User info handed to the JavaScript bridge; set in initHtmlInfo and stays null if the builder
     * returns null.
     */
    private var info: HtmlUserInfo? = null
    /**
     * After onViewCreated this carries the appended isInitSuccess parameter; the page can later
     * overwrite it through the getUrl bridge callback, and onReceive checks it.
     */
    private var url = ""
    private var roomId: Int = 0
    private var anchorUid: Int = 0
    private var roomType: Int = 0//直播间类型
    private var webView: WebView? = null
    /**
     * Null when SdkRouter provides no ad manager; otherwise bound to the activity on creation, to
     * the WebView on getAdVideo, and released in onDestroy.
     */
    private var mTTAdProvider: WebViewManager? = null

    override fun setLayoutId(): Int {
        return R.layout.fragment_activity_web_phiz
    }

    private fun init() {
        // Remote WebView debugging is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        val webSettings = webView?.settings
        webSettings?.javaScriptEnabled = true
        webSettings?.defaultTextEncodingName = "utf-8"// 设置文本编码
        webSettings?.useWideViewPort = true
        webSettings?.loadWithOverviewMode = true
        webSettings?.domStorageEnabled = true
        webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        // With no url there is nothing to show, so the host activity is finished after 3000 ms,
        // provided it is still alive at that time.
        if (!url.isEmptyText()) {
            webView?.loadUrl(url)
        } else {
            webView?.postDelayed({
                if (activity != null && !activity!!.isFinishing && !activity!!.isDestroyed) {
                    activity?.finish()
                }
            }, 3000)
        }
        webView?.webViewClient = PlayCustomWebClient(activity, true)
        // JavaScript calls on the "myFun" object land in these overrides; Android runs them off
        // the main thread, which is why the view changes below are posted to the WebView.
        val yd = WebJsInterface(context, info, object : BaseWebBridge(context as Activity?, roomId.toString(), 3) {

            override fun pushWebview(jumpUrl: String) {
                AdvertiseActivity.start(context, false, jumpUrl)
            }

            override fun startAdvertise(title: String, url: String) {
                AdvertiseActivity.start(context, false, true, url, title)
            }

            override fun refreshAttentionStatus() {
                super.refreshAttentionStatus()
                EventBus.getInstance().post("action_attention_success", 1048581, null)
            }

            // webHeight is a dp value sent as a string, so "200" becomes 200 dp converted to
            // pixels; a non-numeric string makes toFloat throw inside the posted runnable.
            override fun adjustWebHeight(webHeight: String) {
                LogUtil.logWarnSafe("adjustWebHeight  webHeight=$webHeight")
                webView?.post(object : Runnable {
                    override fun run() {
                        val webView = this@ActivityWebFragment.webView
                        // The fragment may have been torn down before the posted runnable runs, so
                        // a missing view or context skips the resize.
                        if (webView == null || webView.context == null) {
                            return
                        }
                        val layoutParams = webView.layoutParams
                        layoutParams.height = dpToPx(webView.context, webHeight.toFloat())
                        webView.layoutParams = layoutParams
                    }
                })
            }

            // The page selects a tab by posting its id to EventBus listeners rather than acting on
            // it here.
            override fun open9YearActivity(tab_id: Int) {
                val params = Bundle()
                params.putInt("tab_id", tab_id)
                EventBus.getInstance().post("action_web_select_tab", params)
            }

            override fun dismissFullScreenDialog() {
                super.dismissFullScreenDialog()
            }

            // Opens the dialog page in a separate activity, passing the room id and link with
            // show_type 2.
            override fun showFullScreenDialog(dialogLink: String) {
                super.showFullScreenDialog(dialogLink)
                val intent = Intent(context, LiveRoomWebCenterDialogActivity::class.java)
                intent.putExtra("roomId", roomId)
                intent.putExtra("url", dialogLink)
                intent.putExtra("show_type", 2)
                startActivity(intent)
            }

            // Stores the url the page reports, which the wish-close branch in onReceive compares
            // against.
            override fun getUrl(url: String) {
                this@ActivityWebFragment.url = url
            }

            // ratio is a fraction of the screen's long side: "0.5" with a long side of 1920 gives
            // a height of 960 px, with the fraction truncated by toInt.
            override fun setHeightRatio(ratio: String) {
                webView?.post(object : Runnable {
                    override fun run() {
                        val webView = this@ActivityWebFragment.webView
                        if (webView == null) {
                            return
                        }
                        val layoutParams = webView.layoutParams
                        layoutParams.height = (ratio.toDouble() * AppContext.getLongSide(context)).toInt()
                        webView.layoutParams = layoutParams
                    }
                })
            }

            // Makes both the WebView color and any background drawable fully transparent so that
            // the content behind it shows through.
            override fun resetWebViewBackground() {
                super.resetWebViewBackground()
                webView?.setBackgroundColor(Color.TRANSPARENT)
                webView?.background?.alpha = 0
            }

            // Closing is requested through an EventBus action with chat_type 1 instead of
            // finishing anything here.
            override fun closeWebViewPage() {
                val params = Bundle()
                params.putInt("chat_type", 1)
                EventBus.getInstance().post("action_mblive_back", params)
            }

            // The ad is bound to this WebView only when an ad manager exists and a user is logged
            // in.
            override fun getAdVideo() {
                //绑定webView
                if (mTTAdProvider != null && AppContext.currentUser != null) {
                    mTTAdProvider?.bindWebView(webView, AppContext.currentUser!!.uid)
                }
            }

            override fun goQuicklyPay() {
                if (context != null) {
                    ZhiFuFastCDialog.start(context!!)
                }
            }

            override fun openLiveSpeak() {
                EventBus.getInstance().post("ACTION_LIVE_ROOM_SEND_CHAT")
            }

            // Keys that are absent default to -1 and leave the stored preference unchanged.
            // Malformed JSON fails while parsing, before any write, so nothing is stored.
            override fun setSweetHandGuide(jsonStr: String) {
                //传入的是一个json string
                try {
                    val jsonObject = JSONObject(jsonStr)
                    val isNew: Int = jsonObject.optInt("isNew", -1)
                    val explainNum: Int = jsonObject.optInt("explainNum", -1)
                    val todayNum: Int = jsonObject.optInt("todayNum", -1)
                    if (isNew != -1) {
                        AppPrefs.getInstance().firstSweetHand = isNew
                    }

                    if (explainNum != -1) {
                        AppPrefs.getInstance().firstSweetHandRank = explainNum
                    }

                    if (todayNum != -1) {
                        AppPrefs.getInstance().setSweetHandRemind(todayNum)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // Returns the three stored sweet-hand values serialized by Gson as a
            // SweetHandGuideBean for the page to read.
            override fun getSweetHandShowGuide(): String {
                //传出一个json string
                LogUtil.logWarnSafe("js获取信息")
                val mHandRank: Int = AppPrefs.getInstance().firstSweetHand
                val mGuideRank: Int = AppPrefs.getInstance().firstSweetHandRank
                val mTodayRank: Int = AppPrefs.getInstance().sweetHandRemindState
                val bean = SweetHandGuideBean(mHandRank, mGuideRank, mTodayRank)
                val gson = Gson()
                return gson.toJson(bean)
            }

            // Both callbacks are accepted from the page but have no effect in this fragment.
            override fun forceClosePage() {
            }

            override fun getGiftNum(giftType: Int) {
            }
        })

        webView?.addJavascriptInterface(yd, "myFun")
        webView?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_games_bottom_in))
    }

    /**
     * Adds the three actions handled in onReceive to the base fragment's filter.
     */
    override fun configureBroadcastFilter(filter: IntentFilter) {
        super.configureBroadcastFilter(filter)
        filter.addAction("action_web_pay_success")
        filter.addAction("action_refresh_anchor_wish_gift")
        filter.addAction("action_refresh_anchor_wish_close")
    }


    override fun onReceive(action: String?, eventType: Int, params: Bundle?) {
        super.onReceive(action, eventType, params)
        // Broadcasts that arrive before the WebView exists or after it is cleared are ignored.
        if (webView == null) return
        if (TextUtils.equals("action_web_pay_success", action)) {
            // Tells the page that payment succeeded by calling its paySuccess function, then shows
            // a toast.
            webView?.loadUrl("javascript:paySuccess()")
            ToastUtils3.showLong("支付成功")
        } else if (TextUtils.equals("action_refresh_anchor_wish_gift", action)) {
            webView?.loadUrl("javascript:loadPartpage()")
        } else if (TextUtils.equals("action_refresh_anchor_wish_close", action)) {
            if (url.contains(LiveDrawRoomAnchorWishManager.getWishMemberUrlSeed())) {
            }
        }
    }

    override fun registerReceiver(): Boolean {
        return true
    }

    private fun initHtmlInfo() {
        // If the builder returns null, anchorUid and roomType are never attached, and the bridge
        // receives a null info.
        info = CommonUtil.buildUserInfoWithRoom(roomId.toString() + "")
        if (info != null) {
            info!!.anchorUid = this.anchorUid
            info!!.roomType = this.roomType
        }
    }

    override fun onStart() {
        super.onStart()
        // Hides the live-room close button each time the fragment starts, because the page
        // supplies its own closing through closeWebViewPage.
        EventBus.getInstance().post("action_hide_mblive_close_btn", 1048581, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The game name preference is reset to 0 both here and in onDestroy.
        AppPrefs.getInstance().setUrlGameName(0)
        mTTAdProvider = SdkRouter.getTtAdManager(AppContext.appContext)
        // Missing arguments fall back to 0 for the ids and to an empty url.
        roomId = arguments?.getInt("roomId", 0) ?: 0
        anchorUid = arguments?.getInt("anchorUid", 0) ?: 0
        roomType = arguments?.getInt("roomType", 0) ?: 0
        url = arguments?.getString("url") ?: ""
        //判断广告是否在web中绑定
        if (mTTAdProvider != null) {
            mTTAdProvider?.bindActivity(activity)
            val isEnabled = mTTAdProvider?.isEnabled
            // The flag is appended with the separator that fits the url: "x" becomes
            // "x?isInitSuccess=true", and "x?a=1" becomes "x?a=1&isInitSuccess=true".
            url = if (url.contains("?")) {
                "$url&isInitSuccess=$isEnabled"
            } else {
                "$url?isInitSuccess=$isEnabled"
            }
        } else {
            url = if (url.contains("?")) {
                "$url&isInitSuccess=false"
            } else {
                "$url?isInitSuccess=false"
            }
        }
        // The WebView and info must be set before init runs, because init configures the view and
        // hands info to the bridge.
        webView = view.findViewById<WebView>(R.id.webView)
        initHtmlInfo()//设置h5回调的信息
        init()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        EventTracker.onPageStart(tag)
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
        EventTracker.onPageEnd(tag)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (webView != null) {
            try {
                // The page's closePageOfClient is called before destroy so that it can react; any
                // exception from either call is caught and only printed.
                webView?.loadUrl("javascript:closePageOfClient()")
                webView?.destroy()
            } catch (e: Exception) {
                println("后台no kills")
            }
        }
        // The ad manager is released even when no WebView was created.
        mTTAdProvider?.onRelease()
        AppPrefs.getInstance().setUrlGameName(0)
    }

    companion object {

        /**
         * The argument keys here must match the ones read in onViewCreated.
         */
        fun newInstance(url: String, roomId: Int, anchorUid: Int, roomType: Int): ActivityWebFragment {
            val args = Bundle()
            args.putString("url", url)
            args.putInt("roomId", roomId)
            args.putInt("anchorUid", anchorUid)
            args.putInt("roomType", roomType)
            val fragment = ActivityWebFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
