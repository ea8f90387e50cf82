/*
 * A draggable floating badge that plays an SVGA trailer animation in a loop and reports taps
 * through a callback. After construction, initAnim loads the animation off the main thread, from a
 * cached file when one exists and from the network otherwise, and wires up the replay and click
 * handlers. Touch handling is split three ways: dispatchTouchEvent asks the parent not to
 * intercept, onInterceptTouchEvent takes over the gesture once the finger moves past the touch
 * slop, and onTouchEvent then moves the view, clamped inside the parent's measured size. Detaching
 * from the window stops and clears the animation.
 */
package com.lorrarel.main.common.party

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.SystemBigResourcesDownManage
import com.lorrarel.main.view.clickWithTrigger
import com.lorrarel.main.view.runOnBackground
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.FileInputStream
import java.net.URL
import kotlin.math.abs

class PartyLabelTrailerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    var anim : Animation? =null

    /**
     * Called when either the animation view or the static image is tapped; if it is null, taps do
     * nothing.
     */
    var click: (() -> Unit)? = null

    /**
     * System touch slop in pixels, used as the threshold that separates a drag from a tap.
     */
    private var minTouchSlop = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_party_trailer_prepare, this)
        minTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * Runs for every event of the gesture, so parent scroll containers cannot take the drag away
     * from this view.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // 让父容器不拦截触摸事件
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    fun initAnim() {
        val fileName = "party_trailer.svga"
        val svgaCallback = object : ContainerSvgUtil.ParseCallbackAdapter() {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                super.onComplete(videoItem)
                // Sets the decoded video on the animation view and starts playing it.
                findViewById<SVGAImageView>(R.id.svg_party_trailer).setVideoItem(videoItem)
                findViewById<SVGAImageView>(R.id.svg_party_trailer).startAnimation()
            }

            override fun onError() {
                super.onError()
            }
        }
        runOnBackground {
            val mainHorsePath = "https://cdn.example/resource/mobile/activeSvga/"
            // The base directory URL is passed through the resource-domain replacement before use.
            val discoverPath=ConfigManager.getInstance().replaceResourceDomain(mainHorsePath)
            var svgaUrl = discoverPath
            var settingSvgId = fileName
            // 若名称为完整地址，则拆分为目录和文件名
            if(settingSvgId.isNotBlank() && settingSvgId.startsWith("http")){
                val begin = settingSvgId.lastIndexOf("/")
                settingSvgId.substring(0, begin + 1).run {
                    if (isNotBlank()){
                        svgaUrl=this
                    }
                }
                settingSvgId.substring(begin + 1, settingSvgId.length).run {
                    if (isNotBlank()){
                        settingSvgId=this
                    }
                }
            }
            // Any exception, such as a malformed URL or an unreadable cache file, is swallowed,
            // and the animation simply does not appear.
            try {
                //有已下载的缓存文件则使用该文件，否则从网络加载
                val cacheFile = SystemBigResourcesDownManage.getInstance().getSvgaFile(svgaUrl,settingSvgId)
                // With no cached file, the URL is the directory and the file name joined.
                if (cacheFile == null) {
                    mSVGAParser.decodeFromURL(
                        URL(svgaUrl + settingSvgId),
                        svgaCallback
                    )
                } else {
                    mSVGAParser.decodeFromInputStream(FileInputStream(cacheFile), settingSvgId, svgaCallback, true)
                }

            } catch (e: Exception) {
            }
        }
        // Each time a play finishes, the static image is shown for 5000 ms, then hidden as the
        // animation restarts, giving a loop with a five-second pause.
        findViewById<SVGAImageView>(R.id.svg_party_trailer).setCallback(object : SVGACallback{
            override fun onFinished() {
                findViewById<ImageView>(R.id.iv_party_trailer).setVisibleOrGoneNullable(true)
                postDelayed({
                    findViewById<SVGAImageView>(R.id.svg_party_trailer).startAnimation()
                    findViewById<ImageView>(R.id.iv_party_trailer).setVisibleOrGoneNullable(false)
                },5000L)
            }

            override fun onPause() {
            }

            override fun onRepeat() {
            }

            override fun onStep(frame: Int, percentage: Double) {
            }

        })
        findViewById<SVGAImageView>(R.id.svg_party_trailer).clickWithTrigger {
            click?.invoke()
        }
        findViewById<ImageView>(R.id.iv_party_trailer).clickWithTrigger {
            click?.invoke()
        }
    }

    /**svga**/
    val mSVGAParser by lazy { SVGAParser.shareParser() }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onRelease()
    }

    /**
     * Down point in this view's local coordinates, used as the drag anchor.
     */
    private var mDownX = 0f
    private var mDownY = 0f

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = event.x
                mDownY = event.y
                // The parent's size is captured only on the first down, so later resizes of the
                // parent are not reflected in the drag bounds.
                if (!mHasMeasuredParent) {
                    (parent as ViewGroup).apply {
                        mRootMeasuredHeight = measuredHeight
                        mRootMeasuredWidth = measuredWidth
                        mRootTopY = this.top
                        mHasMeasuredParent = true
                    }
                }
                return false
            }
            // Returning true once movement passes the slop takes the gesture from the child views,
            // so small movements stay taps. For example, with a slop of 8, dx 5 and dy 10 is
            // intercepted.
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - mDownX
                val dy = event.y - mDownY
                // 判断move距离是否超过了最小距离
                return (abs(dx) > minTouchSlop || abs(dy) > minTouchSlop)

            }
            MotionEvent.ACTION_UP -> return false
            else -> return false
        }
    }

    /**
     * Parent's measured width and height, which bound where the view can be dragged.
     */
    private var mRootMeasuredWidth = 0
    private var mRootMeasuredHeight = 0
    private var mRootTopY = 0
    private var mHasMeasuredParent = false

    /**
     * Stops and clears the animation and drops its callback; it is also called on detach.
     */
    fun onRelease() {
        if (findViewById<SVGAImageView>(R.id.svg_party_trailer) != null) {
            findViewById<SVGAImageView>(R.id.svg_party_trailer)?.let {
                it.stopAnimation()
                it.clear()
                it.setCallback(null)
            }
        }
    }
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                if (mDownX >= 0 && mDownY >= 0 && mDownX <= mRootMeasuredWidth.toFloat() && mDownY <= mRootMeasuredHeight.toFloat()) {
                    var distanceX = event.x - mDownX
                    var distanceY = event.y - mDownY
                    // Because the view moves with the finger, the finger stays near the same local
                    // point, so the offset from the stored down point is only the new movement.
                    var newX: Float = getX() + distanceX
                    var newY: Float = getY() + distanceY
                    val upperBoundX = (mRootMeasuredWidth - width).toFloat()
                    val upperBoundY = (mRootMeasuredHeight - height).toFloat()
                    val lowerBoundX = 0f
                    val lowerBoundY = 0f
                    // Clamps into the parent. With a parent width of 1080 and a view width of 200,
                    // newX 900 becomes 880 and -10 becomes 0.
                    newX = if (newX < lowerBoundX) lowerBoundX else if (newX > upperBoundX) upperBoundX else newX
                    newY = if (newY < lowerBoundY) lowerBoundY else if (newY > upperBoundY) upperBoundY else newY
                    x = newX
                    y = newY
                }
            }
            else -> {}
        }
        super.onTouchEvent(event)
        // Returning true keeps this view receiving the rest of the gesture.
        return true
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }

}
