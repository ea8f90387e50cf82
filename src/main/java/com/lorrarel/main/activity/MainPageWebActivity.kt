/*
 * Hosts a web page in a full-height WebView and bridges the page's JavaScript to native actions. A
 * companion starter puts the url, type, index and banUniversalData extras on the Intent; initViews
 * reads them, builds the user info and then calls init. init sizes the WebView, loads the page and
 * attaches the JavaScript interface "myFun", which is backed by the nested
 * CustomWebViewJsCallback. Pay-success and schedule broadcasts are forwarded to page functions
 * through javascript: URLs. finish reports a result code derived from index, and onDestroy
 * releases the bridge's weak reference before destroying the WebView.
 */
package com.lorrarel.main.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.google.gson.Gson
import com.lorrarel.main.R
import com.lorrarel.main.bean.HtmlUserInfo
import com.lorrarel.main.bean.ScheduleData
import com.lorrarel.main.bean.SweetHandGuideBean
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.party.ContainerSvgUtil
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.GsonIteratorUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.PlayCustomWebClient
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.WebJsInterface
import com.lorrarel.main.common.util.BaseWebBridge
import com.lorrarel.main.extension.StringUtils2
import com.lorrarel.main.game.GameCenterHelper
import com.lorrarel.main.game.UpdateService
import com.lorrarel.main.pay.ZhiFuFastCDialog
import com.lorrarel.main.view.SvgaAnimationCallback
import com.lorrarel.main.view.runOnBackground
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity

import java.lang.ref.WeakReference

import org.json.JSONObject

import session.AppContext

import statusbar.StatusBarUtil

/**
 * Fields here are shared by init, the broadcast handler and the nested bridge, which reads and
 * writes some of them through its weak reference.
 */
class MainPageWebActivity : BaseActivity() {
    /**
     * Filled by initHtmlInfo, which initViews calls before init; init then hands it to
     * WebJsInterface, so swapping that order would pass null.
     */
    private var info: HtmlUserInfo? = null
    /**
     * When this is null or empty the close icon is shown at start. The bridge returns it to the
     * page as "" when null.
     */
    private var mBanUniversalData: String? = null
    private val TAG = MainPageWebActivity::class.java.simpleName
    /**
     * The bridge's getUrl can overwrite this after loading, but only the value present when init
     * runs is ever loaded.
     */
    private var url: String? = ""
    private var type: String? = ""
    /**
     * Stays -1 unless the caller put an "index" extra; finish turns it into the result code.
     */
    private var index = -1;
    override fun bindLayout() {
        setContentView(R.layout.activity_new_page_main_web)
        overridePendingTransition(R.anim.act_web_open_enter, R.anim.act_web_open_exit);
    }

    /**
     * Adds the two actions that onReceive dispatches on, on top of whatever the base class
     * registers.
     */
    override fun configureBroadcastFilter(filter: IntentFilter) {
        super.configureBroadcastFilter(filter)
        filter.addAction("action_web_pay_success")
        filter.addAction("action_insert_schedule")

    }

    /**
     * With no index the result is 1 and carries no data. Otherwise the result is 2 with index+1,
     * so index 0 returns "index"=1. The close transition is applied after super.finish.
     */
    override fun finish() {
        if(index==-1){
            setResult(1)
        }else{
            val intent= Intent()
            intent.putExtra("index",index+1);
            setResult(2,intent)
        }
        super.finish()
        overridePendingTransition(R.anim.act_web_close_enter,R.anim.act_web_close_exit)
    }
    /**
     * Expects initViews to have already read the extras into url, type and mBanUniversalData.
     */
    fun init() {


        CommonUtils2.hideKeyboard(baseContext)
        val mainDialogCloseIv = findViewById<ImageView>(R.id.main_dialog_close_iv)
        // The page can later flip this visibility through setDialogShowClose.
        mainDialogCloseIv?.setVisibleOrGoneNullable(TextUtils.isEmpty(mBanUniversalData))
        val mRlBg = findViewById<ConstraintLayout>(R.id.content_container)
        mRlBg.setBackgroundColor(Color.parseColor("#70000000"))
        // This is a process-wide WebView switch, turned on only when the app's debuggable flag is
        // set.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        mainDialogCloseIv?.setOnClickListener {
            finish()
        }


        val webView = findViewById<WebView>(R.id.webView)
        val layoutParams = webView.layoutParams
        // This is the same object as layoutParams, so assigning it back on the next lines is what
        // makes the view lay out again.
        val landLayoutParams = layoutParams
        landLayoutParams.height = AppContext.getLongSide(this.baseContext)
        // On a flat foldable the width is half the screen; for example, a width of 2000 gives
        // 1000. The height is always the long side.
        if (CommonUtils2.isFlatFold(this)) {
            landLayoutParams.width = CommonUtils2.getScreenWidth(this) / 2
        } else {
            landLayoutParams.width = CommonUtils2.getScreenWidth(this)

        }
        webView.layoutParams = landLayoutParams//纵屏
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.domStorageEnabled = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // A blank or null url loads nothing, and the activity closes itself after 3000 ms. The
        // finishing/destroyed check avoids finishing twice if the user already closed it.
        if(!StringUtils2.isEmptyText(url?:"")){
            webView.loadUrl(url ?: "")
        }else{
            // no page to show: close again after a short delay
            findViewById<WebView>(R.id.webView)?.postDelayed({
                if(!isFinishing&&!isDestroyed){
                    finish()
                }
            },3000)

        }
        // The loading group stays visible until a page reports finished. onPageFinished fires for
        // each finished load, so for type "oldMeetBag" the animation starts on every one.
        findViewById<Group>(R.id.loadView).visibility=View.VISIBLE
        webView.webViewClient = object : PlayCustomWebClient(this@MainPageWebActivity, true) {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                findViewById<Group>(R.id.loadView)?.visibility=View.GONE
                if(TextUtils.equals(type,"oldMeetBag")){
                    showMainPageSvga("1.svga")
                }

            }
        }


        // The bridge holds the activity only weakly, so page callbacks do not keep it alive. It is
        // kept in a field so onDestroy can release it.
        customWebViewJsCallback = CustomWebViewJsCallback(WeakReference<MainPageWebActivity>(this),"",3)
        val jsInterface = WebJsInterface(this,info, customWebViewJsCallback!!)
        // Only URLs ending in ".apk" are acted on; other downloads are ignored. The URL is handed
        // to UpdateService together with the game-center extras.
        webView.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            if (!TextUtils.isEmpty(url)) {
                if (url.endsWith(".apk")) {
                    val intent = Intent(this, UpdateService::class.java)
                    intent.putExtra("KeyGameName", "安装包下载")
                    intent.putExtra("KeyDownUrl", url)
                    intent.putExtra("installpattern", 0)
                    intent.putExtra("KeyGameFrom", GameCenterHelper.GAME_TYPE_LIVE)
                    intent.putExtra("KeyGameType", 4)
                    startService(intent)
                }
            }
        })
        // Page scripts reach WebJsInterface under the global name "myFun".
        webView.addJavascriptInterface(jsInterface, "myFun")
        webView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_out))
        webView.setBackgroundColor(Color.parseColor("#00000000"))
    }

    fun initHtmlInfo() {
        info = CommonUtil.buildUserInfoWithRoom("")
    }

    /**
     * Order matters here: the extras come first, then the user info, then the view setup that uses
     * both.
     */
    override fun initViews() {
        url = intent.getStringExtra("url")
        type = intent.getStringExtra("type")
        index = intent.getIntExtra("index",-1)
        mBanUniversalData = intent.getStringExtra("banUniversalData")
        LogUtil.logDebug("MainPageWebActivity${url}")
        initHtmlInfo()
        init()
    }
    /**
     * Set from the page through setDialogCanClickBackClose. While it is false, back presses are
     * swallowed.
     */
    private var isCanClose: Boolean = true

    override fun onBackPressed() {
        if(isCanClose){
            super.onBackPressed()
        }

    }

    /**
     * Repeats init's sizing so the WebView follows new screen dimensions or fold state without
     * being recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (findViewById<WebView?>(R.id.webView) != null) {
            val layoutParams = findViewById<WebView>(R.id.webView).layoutParams
            val landLayoutParams = layoutParams
            landLayoutParams.height = AppContext.getLongSide(this.baseContext)
            if (CommonUtils2.isFlatFold(this)) {
                landLayoutParams.width = CommonUtils2.getScreenWidth(this) / 2
            } else {
                landLayoutParams.width = CommonUtils2.getScreenWidth(this)
            }
            findViewById<WebView>(R.id.webView).layoutParams =
                landLayoutParams
        }
    }

    /**
     * The gray layer is applied before super.onCreate, which is before any layout is bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setAppTheme()
        super.onCreate(savedInstanceState)
    }

    /**
     * The bridge is released first, so late page callbacks find no activity. The page's
     * closePageOfClient is requested before the WebView is destroyed, and any exception during
     * teardown is swallowed.
     */
    override fun onDestroy() {
        StatusBarUtil.setTranslucent(this)
        customWebViewJsCallback?.release()
        customWebViewJsCallback = null
        if (findViewById<WebView?>(R.id.webView) != null) {
            try {
                findViewById<WebView>(R.id.webView).loadUrl("javascript:closePageOfClient()")
                findViewById<WebView>(R.id.webView).removeAllViews()
                findViewById<WebView>(R.id.webView).destroy()
            } catch (e: Exception) {
                System.out.println("后台no kills")
            }
        }
        super.onDestroy()
    }

    /**
     * Despite its name, the context parameter carries the broadcast action string that is compared
     * below.
     */
    override fun onReceive(context: String?, id: Int, data: Bundle?) {
        super.onReceive(context, id, data)
        if (TextUtils.equals("action_web_pay_success", context)) {
            if (findViewById<WebView?>(R.id.webView) != null) {

                findViewById<WebView>(R.id.webView).loadUrl("javascript:paySuccess()")
                ToastUtils3.showLong("支付成功")
                LogUtil.logWarnWithTag(TAG,"支付成功")
            }
        } else if (TextUtils.equals(context, "action_insert_schedule")) {
            // If data is null, both eventId and title are null; if the keys are missing, they
            // default to 0 and "".
            val eventId = data?.getLong("eventId", 0)
            val title = data?.getString("title", "")
            val scheduleData = ScheduleData(title, eventId)
            val json = GsonIteratorUtil.toJson(scheduleData)
            if (findViewById<WebView?>(R.id.webView) != null) {
                LogUtil.logWarnWithTag("addTheSchedule","json"+json)
                // JSONObject.quote wraps the JSON in a quoted, escaped string, so the page
                // receives one string argument rather than a raw object literal.
                findViewById<WebView>(R.id.webView).loadUrl("javascript:insertSchedule(${JSONObject.quote(json)})")
            }
        }
    }

    override fun registerReceiver(): Boolean {
        return true
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucent(this)
    }

    /**
     * Gray mode is applied only when the stored preference equals exactly 1.
     */
    fun setAppTheme() {
        val appPrefs: AppPrefs = AppPrefs.getInstance()
        if (appPrefs.getGrayAppModel() == 1) {
            setGrayTheme()
        }
    }

    /**
     * Renders the whole window through a hardware layer painted with the gray paint, and returns
     * early while no window or decor view exists.
     */
    fun setGrayTheme() {
        if (window == null) {
            return
        }
        if (window.decorView == null) {
            return
        }
        window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, CommonUtil.createGrayPaint())
    }

    /**
     * The animation file is fetched from the domain-replaced base path plus svgPath. When it
     * finishes, the image and commit view are hidden, the optional callback gets true, and the
     * page's openPrizeFn is called.
     */
    fun showMainPageSvga(svgPath: String, onPkSvgFinish: ((Boolean) -> Unit)? = null) {
        ContainerSvgUtil.loadSvga(
            ConfigManager.instance.replaceDomain("https://img.app.example/public/activity/2023/returnOldUsers/index/") + svgPath,
            { videoEntity: SVGAVideoEntity ->
                findViewById<SVGAImageView>(R.id.mainPageSvgImage).setCallback(object : SvgaAnimationCallback() {
                    override fun onFinished() {
                        super.onFinished()
                        onPkSvgFinish?.invoke(true)
                        findViewById<SVGAImageView>(R.id.mainPageSvgImage).setVisibleOrGone(false)
                        findViewById<View>(R.id.view_svg_commit).setVisibleOrGoneNullable(false)
                        findViewById<WebView>(R.id.webView).loadUrl("javascript:openPrizeFn()")
                    }
                })
                runOnBackground({
                    LogUtil.logDebug(" isPlay onMainThread")
                    findViewById<SVGAImageView>(R.id.mainPageSvgImage).setVisibleOrGoneNullable(true)
                    findViewById<SVGAImageView>(R.id.mainPageSvgImage).setVideoItem(videoEntity)
                    findViewById<SVGAImageView>(R.id.mainPageSvgImage).startAnimation()
                    // show the commit view a little after the animation starts
                    findViewById<SVGAImageView>(R.id.mainPageSvgImage).postDelayed({
                        findViewById<View>(R.id.view_svg_commit).setVisibleOrGoneNullable(true)
                        findViewById<View>(R.id.view_svg_commit).setOnClickListener {
                            findViewById<WebView>(R.id.webView).loadUrl("javascript:openPrizeFn()")
                            findViewById<SVGAImageView>(R.id.mainPageSvgImage).setVisibleOrGone(false)
                            findViewById<View>(R.id.view_svg_commit).setVisibleOrGoneNullable(false)
                        }
                    }, 2000)
                })
            })
    }

    /**
     * Set in init and cleared in onDestroy after release.
     */
    private var customWebViewJsCallback: CustomWebViewJsCallback? = null

    /**
     * Each override looks the activity up through the weak reference and does nothing for it once
     * the reference is cleared or collected.
     */
    class CustomWebViewJsCallback(activityReference: WeakReference<MainPageWebActivity>?, roomId: String, tag:Int) : BaseWebBridge(activityReference?.get(), roomId, tag) {
        /**
         * Activity的弱引用
         */
        var activityReference: WeakReference<MainPageWebActivity>? = activityReference

        override fun closeWebViewPage() {
            //关闭 H5 页面
            activityReference?.get()?.finish()
        }

        override fun dismissFullScreenDialog() {
            super.dismissFullScreenDialog()
            // Only closes the activity if it is still alive and not already finishing.
            if (activityReference?.get() != null && !activityReference?.get()!!.isFinishing()) {
                activityReference?.get()?.finish()
            }
        }

        override fun getBanUniversalData(): String {
            return activityReference?.get()?.mBanUniversalData ?: ""
        }

        /**
         * Reads the three stored guide values and returns them to the page as one Gson-serialized
         * SweetHandGuideBean.
         */
        override fun getSweetHandShowGuide(): String {
            LogUtil.logWarnSafe("js获取信息")
            val first = AppPrefs.getInstance().getFirstSweetHand()
            val rank = AppPrefs.getInstance().getFirstSweetHandRank()
            val remindState = AppPrefs.getInstance().getSweetHandRemindState()
            val hand = SweetHandGuideBean(first, rank, remindState)
            return Gson().toJson(hand)
        }

        /**
         * Only records the URL on the activity; nothing is reloaded.
         */
        override fun getUrl(url: String) {
            activityReference?.get()?.url = url
        }

        override fun goQuicklyPay() {
            if(activityReference?.get() !=null){
                ZhiFuFastCDialog.start(activityReference?.get()!!)
            }
        }

        /**
         * Called from onDestroy. After it runs, every override sees a null reference.
         */
        fun release() {
            activityReference?.clear()
            activityReference = null
        }

        override fun resetWebViewBackground() {
            super.resetWebViewBackground()
            activityReference?.get()?.findViewById<WebView>(R.id.webView)
                ?.setBackgroundColor(0x00000000)
            // The background alpha is also zeroed, in case a drawable remains after the color
            // change.
            activityReference?.get()?.findViewById<WebView>(R.id.webView)?.background?.setAlpha(0)
        }

        /**
         * A missing "isCanClose" key reads as false and disables back. Malformed JSON is ignored
         * and leaves the current value in place.
         */
        override fun setDialogCanClickBackClose(callback: String) {
            super.setDialogCanClickBackClose(callback)
            try {
                val jsonObject = JSONObject(callback)
                activityReference?.get()?.isCanClose = jsonObject.optBoolean("isCanClose")
            } catch (e: Exception) {

            }
        }

        override fun setDialogShowClose(callback: String) {
            super.setDialogShowClose(callback)
            try {
                val jsonObject = JSONObject(callback)
                // The visibility change is posted to the UI thread. A missing "isShowClose" key
                // reads as false and hides the icon.
                activityReference?.get()?.runOnUiThread {

                    if (jsonObject.optBoolean("isShowClose")) {
                        activityReference?.get()
                            ?.findViewById<ImageView>(R.id.main_dialog_close_iv)?.visibility = View.VISIBLE
                    } else {
                        activityReference?.get()
                            ?.findViewById<ImageView>(R.id.main_dialog_close_iv)?.visibility = View.GONE
                    }

                }

            }catch (e:Exception){

            }

        }

        /**
         * optInt gives 0 for missing keys, so only an explicit -1 skips a write. For example,
         * {"isNew":-1,"explainNum":2} keeps the first flag, sets rank to 2 and sets remind to 0.
         * Null or malformed input throws and is ignored.
         */
        override fun setSweetHandGuide(callback: String?) {
            try {
                val jsonObject = JSONObject(callback)
                val first = jsonObject.optInt("isNew")
                val rank = jsonObject.optInt("explainNum")
                val remind = jsonObject.optInt("todayNum")
                if(first!=-1){
                    AppPrefs.getInstance().setFirstSweetHand(first)
                }
                if(rank!=-1){
                    AppPrefs.getInstance().setFirstSweetHandRank(rank)
                }
                if(remind!=-1){
                    AppPrefs.getInstance().setSweetHandRemind(remind)
                }
            }catch (e:Exception){

            }
        }

        /**
         * Opens LiveRoomWebCenterDialogActivity on top with show_type 2 and roomId 0, in a new
         * task, but only while this activity is alive and not finishing.
         */
        override fun showFullScreenDialog(url: String?) {
            super.showFullScreenDialog(url)
            if (activityReference?.get() != null && !activityReference?.get()!!.isFinishing()) {
                if(activityReference?.get() !=null){
                    val intent = Intent(activityReference?.get(), LiveRoomWebCenterDialogActivity::class.java)
                    intent.putExtra("roomId", 0)
                    intent.putExtra("url", url)
                    intent.putExtra("show_type", 2)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activityReference?.get()!!.startActivity(intent)
                }

            }
        }

        /**
         * Opens the advertise page with the given title and url, skipped when the activity is
         * gone.
         */
        override fun startAdvertise(title: String?, url: String?) {
            if(activityReference?.get() != null){
                AdvertiseActivity.start(activityReference?.get(), false, true, url, title)
            }
        }

        /**
         * Uses the shorter AdvertiseActivity.start overload, without a title.
         */
        override fun pushWebview(url: String?) {
            AdvertiseActivity.start(activityReference?.get(), false, url)
        }



    }

    companion object {
        /**
         * The type argument is stored under the "banUniversalData" key, not "type", so pages
         * opened this way never play the "oldMeetBag" animation. The init flag adds NEW_TASK so a
         * non-Activity context can start it.
         */
        fun openWithBanUniversalData(context: Context, url: String?, type: String?, init: Boolean) {
            val intent = Intent(context, MainPageWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("banUniversalData", type)
            if (init) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
        /**
         * Passes url and type but no index, so finish reports result 1.
         */
        fun startActivity(context: Context, url: String?, type: String?,init: Boolean) {
            val intent = Intent(context, MainPageWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("type", type)
            if (init) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * The caller's requestCode receives result 2 with "index" set to index+1 if index was not
         * -1, and result 1 otherwise.
         */
        fun startActivityForResult(context: Activity, url: String?,index:Int, type: String?,requestCode:Int) {
            val intent = Intent(context, MainPageWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("index", index)
            intent.putExtra("type", type)
            context.startActivityForResult(intent,requestCode)

        }
    }
}
