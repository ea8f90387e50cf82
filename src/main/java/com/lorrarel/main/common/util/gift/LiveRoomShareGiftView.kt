/*
 * Hosts one AnimView inside the inflated video_view container and turns its lifecycle callbacks
 * into GiftPlayListener calls. attach stores the listener, builds the AnimView and silences the
 * animation library's logging. playWithResources optionally sets up key-based image and text
 * substitution from SvgResBean entries, then starts the file, rebuilding the view first if release
 * cleared it. Start, destroy and completion events are posted through ThreadUtil. Completion also
 * schedules onActionFinished on the container 100 ms later, and release cancels that if it is
 * still pending.
 */
package com.lorrarel.main.common.util.gift

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.SvgResBean
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.ThreadUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.mix.Resource
import com.tencent.qgame.animplayer.util.ALog
import com.tencent.qgame.animplayer.util.IALog
import com.tencent.qgame.animplayer.util.ScaleType
import session.GlobalState
import java.io.File

/**
 * Plays one gift animation in the video_view container and passes AnimView events on to
 * GiftPlayListener and onCompleted.
 */
class LiveRoomShareGiftView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout
    (context, attrs, defStyleAttr),IAnimListener {
    val tag = "LiveRoomShareGiftView"
    private val videoContainer:RelativeLayout
    private var animView: AnimView? = null
    var currentPath :String? = null
    var currentPathsvgRes : List<SvgResBean>? = null
    var onCompleted :(() ->Unit)? = null
    init {
        LayoutInflater.from(context).inflate(resourceLayout, this)
        videoContainer = findViewById<RelativeLayout>(R.id.video_view)
    }
    private var callback: GiftPlayListener? = null
    fun createAnimView() {
        try {
            // Replaces any earlier AnimView: the container is emptied before the new view is
            // added, so it holds only this one.
            animView = AnimView(context)
            videoContainer.removeAllViews()
            // Width fills the container. With a 1080 px short side, the height below is 1080 /
            // 0.5625 = 1920 px, anchored to the parent's bottom.
            val params =RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // 16:9 height based on the screen's short side
            params.height = (GlobalState.getShortSide(getContext()) / 0.5625).toInt()
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            animView?.setLayoutParams(params)
            animView?.setScaleType(ScaleType.FIT_XY)
            animView?.supportMask(true,true)
            animView?.enableAutoTxtColorFill(true)
            animView?.setVideoMode(1)
            animView?.enableVersion1(true)
            animView?.let { videoContainer.addView(it) }
        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }
    }

    // An IALog whose methods do nothing, so ALog output from the animation library is dropped once
    // initLog installs it.
    class LogAdapter : IALog {
        override fun d(tag: String, msg: String) {}
        override fun i(tag: String, msg: String) {}
        override fun e(tag: String, msg: String) {}
        override fun e(tag: String, msg: String, tr: Throwable) {}
    }

    fun initLog() {
        ALog.setDebug(false)
        val adapter = LogAdapter()
        ALog.setLog(adapter)
    }

    // Binds the listener before playback. playWithResources also rebuilds a null view, but that
    // path does not call initLog.
    fun attach(callback: GiftPlayListener? = null) {
        this.callback = callback
        createAnimView()
        initLog()
        animView?.setAnimListener(this)
    }

    // Removing finishAction stops a released view from reporting onActionFinished after
    // completion. A later play creates a new AnimView.
    fun release() {
        videoContainer.removeCallbacks(finishAction)
        videoContainer.removeAllViews()
        animView?.stopPlay()
        animView = null
    }

    fun play(path: String) {
        playWithResources(path,null)
    }
    var currentIsOnFailed = false
    fun playWithResources(path: String,svgRes: List<SvgResBean>?){
        // Empty paths, and paths containing that digit sequence, are not played; the listener is
        // told at once that the action finished.
        if (TextUtils.isEmpty(path) || path.indexOf("2000724") != -1){
            callback?.onActionFinished()
            return
        }
        try {
            currentPath = path
            currentPathsvgRes = svgRes
            // Reset so that onFailed may delete this new path once.
            currentIsOnFailed = false
            if (animView == null && getContext() != null) {
                createAnimView()
                animView?.setAnimListener(this)
            }
            if (!svgRes.isNullOrEmpty()){
                // The library asks for slots by Resource.tag. Every SvgResBean whose key equals
                // that tag answers with a bitmap loaded from its resUrl, and with no match the
                // result is null.
                animView?.setFetchResource(object : IFetchResource {
                    override fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit) {
                        var isExist = false
                        currentPathsvgRes?.takeIf { it.isNotEmpty() }?.let {svgRes->
                            svgRes.forEach { bean ->
                                if (TextUtils.equals(bean?.key,resource.tag)){
                                    result.invoke(ImageLoader.fetchBitmap(getContext(),bean?.resUrl))
                                    isExist = true
                                }
                            }
                        }
                        if (!isExist){
                            result.invoke(null)
                        }
                    }

                    // Text slots receive the resUrl string itself as their text.
                    override fun fetchText(resource: Resource, result: (String?) -> Unit) {
                        var isExist = false
                        currentPathsvgRes?.takeIf { it.isNotEmpty() }?.let {svgRes->
                            svgRes.forEach { bean ->
                                if (TextUtils.equals(bean?.key,resource.tag)){
                                    result.invoke(bean?.resUrl)
                                    isExist = true
                                }
                            }
                        }
                        if (!isExist){
                            result.invoke(null)
                        }
                    }

                    override fun releaseResource(resources: List<Resource>) {
                    }
                })
            }else{
                // Clears any fetcher left from an earlier play so its substitutions do not carry
                // over.
                animView?.setFetchResource(null)
            }
            LogUtil.logDebugWithTag(tag, "path  = $path")
            val file = File(path)
            val prefs = AppPrefs.getInstance()

            // Mutes when sound is off and unmutes when it is on.
            animView?.setMute(!prefs.isSoundEnabled)
            animView?.startPlay(file)
        }catch (e:java.lang.Exception){
            callback?.onActionFinished()
        }
    }


    // Deletes the file at currentPath so a later play cannot reuse it. currentIsOnFailed limits
    // this to once per play call, and the listener is not notified here.
    override fun onFailed(errorType:Int, errorMsg: String?) {
        LogUtil.logDebugWithTag(tag, "errorType  = $errorType     errorMsg = $errorMsg")
        try {
            currentPath?.let {
                if (!currentIsOnFailed){
                    currentIsOnFailed = true
                    val file = File(it)
                    if (file.exists())
                        file.delete()
                }
            }
        }catch (e:Exception){}
    }

    // onActionFinished runs 100 ms after completion on the container. onCompleted goes through
    // ThreadUtil.
    private val finishAction = Runnable {
        callback?.onActionFinished()
    }
    override fun onVideoComplete() {
        videoContainer.postDelayed(finishAction,100)
        ThreadUtil.post(Runnable {
            onCompleted?.invoke()
        })
        LogUtil.logDebugWithTag(tag, "onVideoComplete")
    }

    // Destroy is reported to the listener as onError on the ThreadUtil thread.
    override fun onVideoDestroy() {
        ThreadUtil.post(Runnable {
            callback?.onError()
        })
        LogUtil.logDebugWithTag(tag, "onVideoDestroy")
    }

    override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
        LogUtil.logDebugWithTag(tag, "frameIndex  = $frameIndex     config = $config")
    }

    override fun onVideoStart() {
        ThreadUtil.post(Runnable {
            callback?.onActionStart()
        })
        LogUtil.logDebugWithTag(tag, "onVideoStart")
    }

    private val resourceLayout: Int
        get() = R.layout.ns_room_gift_request_live_video
    // Example: 10 dp at density 3 gives 30.5, so a caller truncating to Int gets 30 after
    // rounding.
    fun dp2px(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density + 0.5f
    }
    // Notifies onPrepared and returns true so the animation library continues playback with this
    // config.
    override fun onVideoConfigReady(config: AnimConfig): Boolean {
        callback?.onPrepared()
        return true
    }
    // Has no effect before attach or after release, because the AnimView is null then.
    fun setLoopCount(count:Int): Unit{
        animView?.setLoop(count)
    }
}
