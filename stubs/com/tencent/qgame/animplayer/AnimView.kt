// Stand-in for VAP (com.tencent.qgame.animplayer), which the registry doesn't serve: the view that plays a VAP
// (alpha MP4) animation. Decoding and drawing video is the library's renderer and isn't rebuilt: this one reads
// the file's configuration and sources (VapFileReader), has the app fill the sources, shows the first image
// source while it plays, and calls its listener in order: config ready, start, one render per frame at the
// file's frame rate for each loop, complete (or failed; destroy when stopped before the end).
package com.tencent.qgame.animplayer

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.mix.Resource
import com.tencent.qgame.animplayer.util.ALog
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

open class AnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var animListener: IAnimListener? = null
    private var fetchResource: IFetchResource? = null
    private var playLoop = 1
    private var isMute = false
    private var supportMask = false
    private var maskEdgeBlur = false
    private var autoTxtColorFill = false
    private var videoMode = 0
    private var version1Enabled = false

    private val frameView = ImageView(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var session: Session? = null

    init {
        frameView.scaleType = ImageView.ScaleType.FIT_XY
        addView(frameView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setScaleType(type: ScaleType) {
        frameView.scaleType = when (type) {
            ScaleType.FIT_XY -> ImageView.ScaleType.FIT_XY
            ScaleType.FIT_CENTER -> ImageView.ScaleType.FIT_CENTER
            ScaleType.CENTER_CROP -> ImageView.ScaleType.CENTER_CROP
        }
    }

    fun supportMask(isSupport: Boolean, isEdgeBlur: Boolean) {
        supportMask = isSupport
        maskEdgeBlur = isEdgeBlur
    }

    fun enableAutoTxtColorFill(enable: Boolean) {
        autoTxtColorFill = enable
    }

    fun setVideoMode(mode: Int) {
        videoMode = mode
    }

    /** Also plays files without a "vapc" configuration box. */
    fun enableVersion1(enable: Boolean) {
        version1Enabled = enable
    }

    /** How many times the animation plays. */
    fun setLoop(playLoop: Int) {
        this.playLoop = playLoop
    }

    fun setMute(isMute: Boolean) {
        this.isMute = isMute
    }

    fun setAnimListener(animListener: IAnimListener?) {
        this.animListener = animListener
    }

    fun setFetchResource(fetchResource: IFetchResource?) {
        this.fetchResource = fetchResource
    }

    fun isRunning(): Boolean = session != null

    fun startPlay(file: File) {
        session?.let { stop(it) }
        val current = Session(animListener, fetchResource, version1Enabled, maxOf(playLoop, 1))
        session = current
        worker.execute { read(current, file) }
    }

    /** Stops the animation; the listener is told onVideoDestroy. */
    fun stopPlay() {
        val current = session ?: return
        stop(current)
        current.listener?.onVideoDestroy()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopPlay()
    }

    private fun stop(current: Session) {
        current.cancelled = true
        mainHandler.removeCallbacksAndMessages(current)
        if (session === current) {
            session = null
        }
        frameView.setImageDrawable(null)
        release(current)
    }

    private fun release(current: Session) {
        if (current.resources.isNotEmpty()) {
            current.fetch?.releaseResource(current.resources)
        }
    }

    /** Worker thread: reads the file, then asks the listener about the configuration on the main thread. */
    private fun read(current: Session, file: File) {
        val content = try {
            VapFileReader.read(file, current.version1Enabled)
        } catch (e: VapFileReader.VapException) {
            ALog.e(TAG, "read $file: ${e.message}", e)
            onMain(current) { fail(current, e.errorType, e.message) }
            return
        }
        onMain(current) {
            if (current.listener?.onVideoConfigReady(content.config) == false) {
                stop(current)
                return@onMain
            }
            worker.execute { fetch(current, content) }
        }
    }

    /** Worker thread: has the app fill each source, then starts the frames on the main thread. */
    private fun fetch(current: Session, content: VapFileReader.Content) {
        val fetch = current.fetch
        for (resource in content.resources) {
            if (current.cancelled) return
            if (fetch == null) break
            val done = CountDownLatch(1)
            if (resource.type == VapFileReader.SRC_TEXT) {
                fetch.fetchText(resource) { text -> resource.text = text; done.countDown() }
            } else {
                fetch.fetchImage(resource) { bitmap -> resource.bitmap = bitmap; done.countDown() }
            }
            done.await(FETCH_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            current.resources.add(resource)
        }
        onMain(current) { start(current, content.config) }
    }

    private fun start(current: Session, config: AnimConfig) {
        val image: Bitmap? = current.resources.firstOrNull { it.bitmap != null }?.bitmap
        frameView.setImageBitmap(image)
        current.listener?.onVideoStart()
        renderFrame(current, config, 0, 1)
    }

    private fun renderFrame(current: Session, config: AnimConfig, frame: Int, loop: Int) {
        if (current.cancelled) return
        if (frame >= config.totalFrames) {
            if (loop < current.loops) {
                renderFrame(current, config, 0, loop + 1)
            } else {
                complete(current)
            }
            return
        }
        current.listener?.onVideoRender(frame, config)
        val interval = 1000L / maxOf(config.fps, 1)
        mainHandler.postAtTime({ renderFrame(current, config, frame + 1, loop) }, current,
            android.os.SystemClock.uptimeMillis() + interval)
    }

    private fun complete(current: Session) {
        if (session === current) {
            session = null
        }
        frameView.setImageDrawable(null)
        release(current)
        current.listener?.onVideoComplete()
    }

    private fun fail(current: Session, errorType: Int, message: String?) {
        if (session === current) {
            session = null
        }
        current.listener?.onFailed(errorType, message)
    }

    private fun onMain(current: Session, block: () -> Unit) {
        mainHandler.postAtTime({ if (!current.cancelled) block() }, current, android.os.SystemClock.uptimeMillis())
    }

    private class Session(
        val listener: IAnimListener?,
        val fetch: IFetchResource?,
        val version1Enabled: Boolean,
        val loops: Int
    ) {
        @Volatile
        var cancelled = false
        val resources = ArrayList<Resource>()
    }

    private companion object {
        const val TAG = "AnimView"
        const val FETCH_TIMEOUT_SECONDS = 10L
        val worker by lazy { Executors.newCachedThreadPool() }
    }
}
