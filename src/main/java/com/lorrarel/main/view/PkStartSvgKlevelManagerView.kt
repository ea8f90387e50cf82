/*
 * Shows PK start animations in SVGA format as an overlay inside this ConstraintLayout. Each show
 * method builds a base address, passes it through ConfigManager.replaceResourceDomain, and hands
 * it to downloadOrUseNetSVGA along with a file name and a handler object. That handler carries
 * this view, the caller's finish callback and display flags such as isChange and showShadow. The
 * internal helpers updateText and setSvgBitmap fill named slots of an SVGADynamicEntity with text
 * or with a fetched image. A separate helper animates a snapshot of one view scaling toward
 * another on the window.
 */
package com.lorrarel.main.view

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.TeamListBean
import com.lorrarel.main.common.downloadOrUseNetSVGA
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import java.util.ArrayList

class PkStartSvgKlevelManagerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {



    companion object {
        const val Tag = "FloatingVoiceGameSvgManagerView : "
    }

    init {
        // The handlers look up voiceGameSvg and voiceGameLayout in this layout, so it has to be
        // inflated into this view before any show method runs.
        LayoutInflater.from(context).inflate(R.layout.layout_start_total_pk, this)
    }

    /**
     * Draws the text centred, in white, at size 20, into the slot named by key. Before that, the
     * text goes through truncateWithEllipsis with a limit of 4, so long strings are shortened
     * before the SVGA player sees them.
     */
    internal fun updateText(key: String, text: String, dynamicItem: SVGADynamicEntity) {
        val textPaint = TextPaint()
        textPaint.textSize = 20f
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = android.graphics.Color.WHITE
        val truncateWithEllipsis = truncateWithEllipsis(text,4)
        dynamicItem.setDynamicText(truncateWithEllipsis, textPaint, key)
    }

    /**
     * getScreenWidth runs once, on first access, and the value is cached for the life of this
     * view.
     */
    internal val screenW: Int by lazy { getScreenWidth(context) }

    /**
     * Finds the on-screen centre of toView and uses it as the target point for the private
     * overload. For example, location x=40 with a measured width of 100 gives x=90.
     */
    fun animToTagOnWindows(activity: Activity, tagView: View,toView:View,scale:Float) {
        val location = IntArray(2)
        toView.getLocationOnScreen(location)
        animToTagOnWindows(activity,tagView,((location[0] + toView.measuredWidth/2f).toInt()),(location[1]+ toView.measuredHeight/2f).toInt(),scale)
    }

    /**
     * Stops playback, clears the player and drops its callback, so no finish handler runs against
     * a view that has left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<SVGAImageView>(R.id.voiceGameSvg)?.stopAnimation()
        findViewById<SVGAImageView>(R.id.voiceGameSvg)?.clear()
        findViewById<SVGAImageView>(R.id.voiceGameSvg)?.callback = null
    }

    /**
     * @param isChange  true改变图片大小位置
     * */
    fun showHappyPkSvga(svgPath: String, isChange: Boolean, onPkSvgFinish: ((Boolean) -> Unit)? = null){
        // The happy and normal variants differ only in base address, and both always ask for the
        // shadow background.
        showPkSvga("https://img.cdn.example/resource/mobile/pkFile/happy/", svgPath, isChange, true, onPkSvgFinish)
    }
    fun showNormalPkSvga(svgPath: String, isChange: Boolean, onPkSvgFinish: ((Boolean) -> Unit)? = null){
        showPkSvga("https://img.cdn.example/resource/mobile/activity/pk/", svgPath, isChange, true, onPkSvgFinish)
    }
    fun showPkSvga(
        svgaUrl: String,
        svgPath: String,
        isChange: Boolean,
        showShadow: Boolean,
        onPkSvgFinish: ((Boolean) -> Unit)? = null
    ) {
        // The handler gets this view, so whatever it does after loading acts on this view's
        // children.
        downloadOrUseNetSVGA(
            ConfigManager.instance.replaceResourceDomain(
                svgaUrl
            ),
            svgPath, PkSvgaFinishHandler(this, onPkSvgFinish, isChange, showShadow)
        )
    }

    fun showS2RankPkSvga(
        mContext:Context,
        svgPath: String, isChange: Boolean,
        list: ArrayList<TeamListBean>?,
        showShadow: Boolean,
        onPkSvgFinish: ((Boolean) -> Unit)? = null
    ) {
        // The rank variants also pass the team list and the context to their own handler types,
        // and leave showShadow up to the caller.
        downloadOrUseNetSVGA(
            ConfigManager.instance.replaceResourceDomain(
                "https://img.cdn.example/public/activity/2023/s2/appSvga/"
            ),
            svgPath, S2RankSvgaHandler(this, onPkSvgFinish, isChange, list, showShadow, mContext)
        )
    }

    fun showS3RankPkSvga(
        mContext:Context,
        svgPath: String, isChange: Boolean,
        list: ArrayList<TeamListBean>?,
        showShadow: Boolean,
        onPkSvgFinish: ((Boolean) -> Unit)? = null
    ) {
        downloadOrUseNetSVGA(
            ConfigManager.instance.replaceResourceDomain(
                "https://img.cdn.example/public/activity/2024/paragraph/liveRoom/appSvga/"
            ),
            svgPath, S3RankPkSvgaLoaded(this, onPkSvgFinish, isChange, list, showShadow, mContext)
        )
    }

    /**
     * The pivot is the target point taken as a fraction of tagView's size. For example, tagView at
     * x=100 with width 200 and a target of x=300 gives pivotX 1.0, so the scale grows from
     * tagView's right edge.
     */
    private fun animToTagOnWindows(activity: Activity, tagView: View, x:Int, y:Int,scale:Float  ) {
        val location = IntArray(2)
        tagView.getLocationOnScreen(location)

        val endX = scale * 1f    // 动画结束时的X缩放
        val endY = scale * 1f

        val pivotXValue = 1f * (x - location[0]) / tagView.measuredWidth
        val pivotYValue = 1f * (y - location[1]) / tagView.measuredHeight
        val scaleAnim: Animation = ScaleAnimation(
            1f,
            endX,
            1f,
            endY,
            ScaleAnimation.RELATIVE_TO_SELF, pivotXValue,
            ScaleAnimation.RELATIVE_TO_SELF, pivotYValue
        )// 大小
        val view = ImageView(activity)
        view.scaleType = ImageView.ScaleType.FIT_XY

        // A bitmap snapshot of tagView is what animates, so tagView itself is never moved or
        // scaled.
        val viewBitmap = CommonUtil.viewToBitmap(tagView)
        view.setImageBitmap(viewBitmap)
        val params =
            FrameLayout.LayoutParams(tagView.measuredWidth, tagView.measuredHeight)
        params.setMargins(location[0], location[1], location[0]+ tagView.measuredWidth, location[1]+tagView.measuredHeight)
        view.layoutParams = params// 定义视图的大小和位置
        // The copy goes on the window's decor root, on top of all content, with its margins set to
        // tagView's screen position.
        val layout: FrameLayout = activity.window.decorView.rootView as FrameLayout
        layout.addView(view)
        scaleAnim.duration = 1000
        // fillAfter holds the final scale until onAnimationEnd removes the copy after 1000 ms.
        scaleAnim.fillAfter = true
        scaleAnim.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                layout.removeView(view)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        view.startAnimation(scaleAnim)
    }

    fun showVideo3v3PkStartSvga(context: Context, headUrl: List<String>, isChange: Boolean, onPkSvgFinish: ((Boolean) -> Unit)? = null) {
        downloadOrUseNetSVGA(
            ConfigManager.instance.replaceResourceDomain(
                "https://img.cdn.example/resource/mobile/activity/pk/"
            ),
            "3v3_to_start.svga", Video3v3PkStartSvgaLoaded(this,onPkSvgFinish, isChange,headUrl)
        )
    }

    /**
     * The URLs reach the handler in the order third, fourth, second, first, which is not the order
     * of the parameters.
     */
    fun showVideoPkStartSvga(context: Context, firstUrl: String, secondUrl: String, thirdUrl: String?, fourthUrl: String?, isChange: Boolean, onPkSvgFinish: ((Boolean) -> Unit)? = null) {
        downloadOrUseNetSVGA(
            ConfigManager.instance.replaceResourceDomain(
                "https://img.cdn.example/resource/mobile/activity/pk/"
            ),
            "1v1_to_start.svga", ShowVideoPkStartSvga(this, onPkSvgFinish, isChange, thirdUrl, fourthUrl, secondUrl, firstUrl)
        )
    }

    fun showVideoPkStartSvgaNew(isChange: Boolean, onPkSvgFinish: ((Boolean) -> Unit)? = null) {
        downloadOrUseNetSVGA(
            ConfigManager.instance.replaceResourceDomain(
                "https://img.cdn.example/resource/mobile/activity/pk/"
            ),
            "game_pk_start.svga", ShowVideoPkStartSvgaNew(this,onPkSvgFinish, isChange)
        )
    }

    /**
     * The image is set on the entity only once fetchBitmapWithFallback returns inside
     * runOnBackground. The color and the default head drawable are the fallbacks.
     */
    internal fun setSvgBitmap(dynamicItem: SVGADynamicEntity, imgUrl: String, key: String) {
        runOnBackground {
            val bitmap = ImageLoader.fetchBitmapWithFallback(
                context,
                imgUrl,
                0,
                R.color.color_d21d8e,
                R.drawable.icon_head_default
            )
            dynamicItem.setDynamicImage(bitmap, key)
        }
    }

}
