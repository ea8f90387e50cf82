/*
 * Hosts an alpha-video gift animation: the view inflates its layout, puts an AnimView inside the
 * video_view container, and forwards player events and button taps to a VideoGiftListener. Callers
 * attach a listener first. That builds the player and registers this view as its animation
 * listener. Then they call playFile, which sizes the children for the screen and starts the file.
 * Sizing maps a 750×1334 design, and a framed area inside it, onto the chosen screen width. When
 * the view is hidden, refreshState drops the listener and stops the player.
 */
package com.lorrarel.main.view.alphaVideo

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.getScreenWidth
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ALog
import com.tencent.qgame.animplayer.util.IALog
import java.io.File

class VideoGiftQikuView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IAnimListener {

    val density: Float by lazy {
        context.resources.displayMetrics.density
    }
    val screenHeight: Int by lazy {
        context.resources.displayMetrics.heightPixels
    }

    /**
     * Design canvas as width then height; every design coordinate is scaled by designedWidth /
     * allFrame[0].
     */
    val allFrame = intArrayOf(750, 1334)
    /**
     * The framed area inside the design canvas, in the same design pixels.
     */
    val arrFrame = intArrayOf(112, 223, 642, 1025) // left, top, right, bottom

    companion object {
        private const val TAG = "VideoGiftQikuView >> "

        // Selects which margins applyMargin writes: only the top, or left and right together.
        const val ORIENTATION_TOP = 0
        const val ORIENTATION_SIDES = 1

        // Share of the frame width used for the hug and no-notification buttons
        const val WIDTH_RATIO = 0.42f
        // Button height relative to its width
        const val HEIGHT_RATIO = 0.314f
    }

    /**
     * Null until attachListener and cleared by refreshState when hidden; every forward uses a safe
     * call, so events and taps then go nowhere.
     */
    private var listener: VideoGiftListener? = null
    /**
     * Replaced on each createAnimView call; release stops the player but keeps this reference.
     */
    private var animView: AnimView? = null
    private val videoView: RelativeLayout
    private fun getResourceLayout() = R.layout.view_video_gift_job

    /**
     * Discards whatever videoView holds and builds a fresh, looping player that fills it; a thrown
     * exception is printed and not rethrown. It registers no animation listener; attachListener
     * does that afterwards.
     */
    fun createAnimView() {
        try {
            animView = AnimView(context)
            videoView.removeAllViews()
            val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            animView?.layoutParams = layoutParams
            animView?.setLoop(Integer.MAX_VALUE); // loop play
            animView?.supportMask(true, true);   // support mask info
            animView?.enableAutoTxtColorFill(true); // Automatic filling color
            animView?.setVideoMode(1);
            animView?.enableVersion1(true);
            videoView.addView(animView)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    init {
        // Inflating with this as root adds the layout's children directly to this FrameLayout, so
        // the findViewById lookups find them.
        LayoutInflater.from(context).inflate(getResourceLayout(), this)
        videoView = findViewById(R.id.video_view)

        // Taps before attachListener reach a null listener and do nothing.
        bindClickListeners()
    }

    /**
     * Other margins are left untouched; for ORIENTATION_SIDES the lambda runs twice, once per
     * side, and any other orientation value sets no margin.
     */
    inline fun <T : View> T.applyMargin(orientation: Int, crossinline setmargin: T.() -> Int) {
        val newlayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
        when (orientation) {
            ORIENTATION_TOP -> {
                newlayoutParams?.topMargin = setmargin()
            }
            ORIENTATION_SIDES -> {
                newlayoutParams?.leftMargin = setmargin()
                newlayoutParams?.rightMargin = setmargin()
            }
        }
        layoutParams = newlayoutParams
    }

    /**
     * Width comes from fitterWidth; when fitterHeight is given it receives that fitted width,
     * otherwise the height is kept. Reassigning layoutParams makes the view request a new layout.
     */
    inline fun <T : View> T.applyFitSize(crossinline fitterWidth: () -> Int, noinline fitterHeight: ((Int) -> Int)? = null) {
        val newlayoutParams = layoutParams
        val fittedWidth = fitterWidth()
        newlayoutParams.width = fittedWidth
        fitterHeight?.invoke(fittedWidth)?.let { newlayoutParams.height = it }
        layoutParams = newlayoutParams
    }

    fun bindClickListeners() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { listener?.onClose() }
        findViewById<ImageView>(R.id.ivHug).setOnClickListener { listener?.onHugClick() }
        findViewById<ImageView>(R.id.ivNoNotification)
                .setOnClickListener { listener?.onNoNotificationClick() }
    }

    fun initLogger() {
        ALog.setDebug(false)
        // Player logs are discarded
        ALog.setLog(object : IALog {
            override fun d(tag: String, msg: String) {
            }

            override fun e(tag: String, msg: String) {
            }

            override fun e(tag: String, msg: String, tr: Throwable) {
            }

            override fun i(tag: String, msg: String) {
            }
        })
    }

    /**
     * createAnimView must run before setAnimListener, since that call acts on the new player;
     * calling this again replaces the current player.
     */
    fun attachListener(listener: VideoGiftListener? = null) {
        this.listener = listener
        createAnimView()
        initLogger()
        animView?.setAnimListener(this)
    }

    /**
     * With designedWidth 1080, video_view becomes 1080 by 1334*1080/750 = 1920 and ratio is 1.44.
     * The frame width 642-112 = 530 then becomes 763.2.
     */
    fun layoutChildren(designedWidth: Int) {
        // Video View

        val videoViewWidth = designedWidth

        findViewById<RelativeLayout>(R.id.video_view).applyFitSize({ videoViewWidth }, { ((allFrame[1].toFloat() * it) / allFrame[0]).toInt() })

        val width = arrFrame[2] - arrFrame[0]
        val ratio = designedWidth.toFloat() / allFrame[0].toFloat()
        val frameRealWidth = width * ratio
        LogUtil.logDebugWithTag(TAG, "ratio : $ratio , frameRealWidth : $frameRealWidth")

        // Button Widths
        findViewById<ImageView>(R.id.ivHug).apply {
            // With frameRealWidth 763.2: width 763.2*0.42 = 320, height 320*0.314 = 100 after
            // truncation.
            applyFitSize({ frameRealWidth.times(WIDTH_RATIO).toInt() }, { it.times(HEIGHT_RATIO).toInt() })
        }
        findViewById<ImageView>(R.id.ivNoNotification).apply {
            applyFitSize({ frameRealWidth.times(WIDTH_RATIO).toInt() }, { it.times(HEIGHT_RATIO).toInt() })
        }
        findViewById<LinearLayout>(R.id.llBt).apply {
            // Puts the button row 20dp below the frame's bottom edge: at ratio 1.44 and density 3,
            // 60 + 1025*1.44 = 1536.
            applyMargin(ORIENTATION_TOP) { (density * 20 + arrFrame[3] * ratio).toInt() }
        }

        // Close Button Margins

        val leftMargin = arrFrame[2].toFloat().times(ratio).minus((density * 24))
        val topMargin = arrFrame[1].toFloat().times(ratio)

        findViewById<ImageView>(R.id.ivClose).apply {
            val marginParams = layoutParams as? ViewGroup.MarginLayoutParams
            marginParams?.topMargin = topMargin.toInt()
            marginParams?.leftMargin = leftMargin.toInt()
            // The params are written back only when they are margin params.
            if (marginParams != null) {
                layoutParams = marginParams
            }
        }
    }

    fun layoutForScreen() {
        // On a tablet Activity the design spans half the screen width; non-Activity contexts get
        // the full width.
        val designedWidth = if (context is Activity) {
            if (CommonUtils.isTablet(context as Activity)) {
                context.getScreenWidth() / 2
            } else {
                context.getScreenWidth()
            }
        } else {
            context.getScreenWidth()
        }
        layoutChildren(designedWidth)
    }

    fun release() {
        videoView.removeCallbacks(null)
        // The player is taken out of the container before it is stopped; animView stays set, so a
        // later playFile does not rebuild it.
        videoView.removeAllViews()
        animView?.stopPlay()
    }

    /**
     * Called after the view is shown or hidden. Shown, it is laid out for the screen; hidden, the
     * looping player is released without a listener callback, and attachListener builds a new one.
     */
    fun refreshState() {
        if (visibility == View.VISIBLE) {
            layoutForScreen()
        } else {
            listener = null
            release()
        }
    }

    override fun onVideoComplete() {
        listener?.onComplete()
        LogUtil.logDebugWithTag(TAG, "onVideoComplete")
    }

    /**
     * Reports readiness to the listener at this point and accepts every config by returning true.
     */
    override fun onVideoConfigReady(config: AnimConfig): Boolean {
        listener?.onPrepared()
        return true
    }

    /**
     * Player teardown reaches the listener as onError.
     */
    override fun onVideoDestroy() {
        listener?.onError()
        LogUtil.logDebugWithTag(TAG, "onVideoDestroy")
    }

    override fun onVideoStart() {
        LogUtil.logDebugWithTag(TAG, "onVideoStart")
    }

    /**
     * Failures are only logged; the listener hears nothing here.
     */
    override fun onFailed(errorType: Int, errorMsg: String?) {
        LogUtil.logDebugWithTag(TAG, "errorType  = $errorType     errorMsg = $errorMsg")
    }

    /**
     * Runs for each rendered frame, so this logs once per frame.
     */
    override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
        LogUtil.logDebugWithTag(TAG, "frameIndex  = $frameIndex     config = $config")

    }

    fun playFile(filePath: String, fileName: String, flag: Boolean) {
        val newViewPath = "$filePath/$fileName"
        if (TextUtils.isEmpty(newViewPath)) return
        if (animView == null && context != null) {
            createAnimView()
        }
        // Children are sized before playback starts; a player is built only when none exists yet.
        layoutForScreen()
        val file = File(newViewPath)
        animView?.startPlay(file)

        // Starting playback hides the moreDialog image.
        val ivMoreDialog = findViewById<ImageView>(R.id.moreDialog)
        ivMoreDialog.visibility = View.GONE
    }
}
