/*
 * Plays one-shot SVGA-style animations for voice-room games (team PK intro, PK countdown, PK
 * fade-out, love countdown, love background show and hide) inside one shared child view,
 * voiceGameSvg. Each show method follows the same path. It reads a preloaded entity from
 * VoiceWaitGameSvgHelper, and if that entity is missing it asks the helper to load it and reports
 * false. Otherwise it sizes the child from the screen width, sets this view's top margin, installs
 * a fresh callback, makes both views visible and starts playback. reset() hides the view and
 * restores the default size and margin; the play methods never reset any of these themselves.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.VoiceWaitGameSvgHelper
import kotlinx.android.synthetic.main.view_game_voice_svg_routing.view.*

/**
 * 语音房游戏动效
 * */
class FloatingVoiceGameSvgManagerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object{
        /**
         * Prefix put before debug log messages from this view.
         */
        const val Tag = "FloatingVoiceGameSvgManagerView : "
    }

    // Computed on first use, then reused by every sizing step below.
    private val screenW : Int by lazy { getScreenWidth(context) }
    init {
        // Inflates into this layout, which supplies the voiceGameSvg child used by every method.
        LayoutInflater.from(context).inflate(R.layout.view_game_voice_svg_routing,this)
    }

    // Stops and clears the animation when the view leaves the window. Any exception from that is
    // swallowed so that detaching still finishes.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try{
            if(voiceGameSvg != null){
                voiceGameSvg.stopAnimation()
                voiceGameSvg.clear()
            }
        }catch(e: Exception){
        }
    }

    // 是否执行回调
    private var shouldDoSetAnimation = true
    // This flag and the one above it are one-shot guards for showTeamPkSvg's step callback. They
    // are set true at the start of each call and again when a run reaches 100%.
    private var showldShowPkView = true

    // ======================= 其他特效功能
    // 展示PK与开始PK回调
    fun showTeamPkSvg(context: Context,onPkView: ((Boolean) -> Unit)? = null,onStart: (() -> Unit)? = null){
        // Missing entity: nothing is shown, the helper's team PK init is called, and onPkView gets
        // false. onStart is never called on this path.
        val entity = VoiceWaitGameSvgHelper.teamPkBgStart
        if(entity == null){
            VoiceWaitGameSvgHelper.initTeamPkSvg()
            onPkView?.invoke(false)
            return
        }

        // Height is about 4:3 of the width, e.g. width 1080 gives 1080 * 1.333 = 1439.64, which
        // truncates to 1439.
        voiceGameSvg.layoutParams = voiceGameSvg.layoutParams.apply {
            width = screenW
            height = (width * 1.333).toInt()
        }
        var realTop = context.dpIntToPx(176)
        // Scales a 328 offset from a 750-wide design to the screen, e.g. 1080 * 328 / 750 =
        // 472.32, which becomes 472. The top margin is then realTop minus this, e.g. 528 - 472 =
        // 56.
        var nowTop = (screenW * 328 * 1.0f / 750).toInt()
        LogUtil.logDebugWithTag(FloatingVoiceGameSvgManagerView.Tag,"real : $realTop , now : $nowTop")

        this.layoutParams = (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = realTop - nowTop
        }
        shouldDoSetAnimation = true
        showldShowPkView = true
        voiceGameSvg.let { self ->
            self.setCallback(object : SvgaAnimationCallback(){
                override fun onStep(frame: Int, percentage: Double) {
                    super.onStep(frame, percentage)
                    // 开始PK回调
                    if(percentage > 0.02 && shouldDoSetAnimation){
                        shouldDoSetAnimation = false
                        onStart?.invoke()
                    }
                    // 展示PK视图
                    if(percentage > 0.4 && showldShowPkView){
                        showldShowPkView = false
                        onPkView?.invoke(true)
                    }
                    // 复位
                    if(percentage >= 1){
                        shouldDoSetAnimation = true
                        showldShowPkView = true
                    }
                }

                // Empty, and super is not called, so completion has no effect here; the flags are
                // re-armed only by the 100% step or by the next call.
                override fun onFinished() {
                }
            })
            this.setVisibleOrGone(true)
            voiceGameSvg.setVisibleOrGone(true)
            self.setVideoItem(entity)
            self.startAnimation()
        }
    }

    // PK倒计时动效
    fun showTeamPkCutDown(context: Context,callback: ((Boolean) -> Unit)? = null){
        // Same missing-entity handling as the other methods, but this one reports false through
        // callback.
        val entity = VoiceWaitGameSvgHelper.teamPkBeginCut
        if(entity == null){
            VoiceWaitGameSvgHelper.initTeamPkSvg()
            callback?.invoke(false)
            return
        }

        // 添加执行动画
        voiceGameSvg.let { self ->
            self.layoutParams = self.layoutParams.apply {
                width = screenW
                // A shorter frame, e.g. 1080 * 0.827 = 893.16, which becomes 893. The design
                // offset is 245, so nowTop is 1080 * 245 / 750 = 352.8, which becomes 352.
                height = (width * 0.827).toInt()
            }
            var realTop = context.dpIntToPx(284)
            var nowTop = (screenW * 245 * 1.0f / 750).toInt()
            LogUtil.logDebugWithTag(FloatingVoiceGameSvgManagerView.Tag,"real : $realTop , now : $nowTop")

            this.layoutParams = (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = realTop - nowTop
            }

            self.setCallback(object : SvgaAnimationCallback(){
                override fun onFinished() {
                    super.onFinished()
                    // Reports true only when playback finishes.
                    callback?.invoke(true)
                }
            })
            this.setVisibleOrGone(true)
            voiceGameSvg.setVisibleOrGone(true)
            self.setVideoItem(entity)
            self.startAnimation()
        }
    }

    // PK背景消失
    fun disappearTeamPkSvg(context: Context,callback: ((Boolean) -> Unit)? = null){
        // Fade-out of the PK background. It uses the PK intro's 1.333 ratio with slightly
        // different offsets: 174 dp, and 332 / 750 of the width, e.g. 478 at a width of 1080.
        val entity = VoiceWaitGameSvgHelper.teamPkFadeOut
        if(entity == null){
            VoiceWaitGameSvgHelper.initTeamPkSvg()
            callback?.invoke(false)
            return
        }

        voiceGameSvg.layoutParams = voiceGameSvg.layoutParams.apply {
            width = screenW
            height = (width * 1.333).toInt()
        }
        var realTop = context.dpIntToPx(174)
        var nowTop = (screenW * 332 * 1.0f / 750).toInt()
        LogUtil.logDebugWithTag(FloatingVoiceGameSvgManagerView.Tag,"real : $realTop , now : $nowTop")

        this.layoutParams = (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = realTop - nowTop
        }
        voiceGameSvg.setCallback(object : SvgaAnimationCallback(){
            override fun onFinished() {
                // 监听动画执行逻辑
                callback?.invoke(true)
            }
        })
        this.setVisibleOrGone(true)
        voiceGameSvg.setVisibleOrGone(true)
        voiceGameSvg.setVideoItem(entity)
        voiceGameSvg.startAnimation()
    }

    // ======================= 其他特效功能
    // 爱心倒计时动效
    fun showLoveCutDown(context: Context,callback: ((Boolean) -> Unit)? = null){
        // Love-related methods fall back to the helper's love init instead of the team PK one.
        val entity = VoiceWaitGameSvgHelper.loveCountdown
        if(entity == null){
            VoiceWaitGameSvgHelper.initLoveSvg()
            callback?.invoke(false)
            return
        }
        voiceGameSvg.layoutParams = voiceGameSvg.layoutParams.apply {
            // A square one third of the screen wide, e.g. 1080 / 3 = 360 by 360, with a fixed top
            // margin and no design-offset correction.
            width = screenW / 3
            height = width
        }
        this.layoutParams = (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = context.dpIntToPx(144)
        }
        voiceGameSvg.setCallback(object : SvgaAnimationCallback(){
            override fun onFinished() {
                // 监听动画执行逻辑
                callback?.invoke(true)
            }
        })
        this.setVisibleOrGone(true)
        voiceGameSvg.setVisibleOrGone(true)
        voiceGameSvg.setVideoItem(entity)
        voiceGameSvg.startAnimation()
    }

    // ======================= 爱心背景
    // 展示
    fun showLoveBg(context: Context, callback: ((Boolean) -> Unit)? = null){
        val entity = VoiceWaitGameSvgHelper.loveBackground
        if(entity == null){
            VoiceWaitGameSvgHelper.initLoveSvg()
            callback?.invoke(false)
            return
        }
        // 添加执行动画
        voiceGameSvg.layoutParams = voiceGameSvg.layoutParams.apply {
            width = screenW
            // A wide strip, e.g. 1080 * 0.52 = 561.6, which becomes 561. disappearLoveBg uses the
            // same size and margin so the hide animation lines up with this one.
            height = (width * 0.52).toInt()
        }
        this.layoutParams = (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = context.dpIntToPx(130)
        }
        voiceGameSvg.setCallback(object : SvgaAnimationCallback(){
            override fun onFinished() {
                // 监听动画执行逻辑
                callback?.invoke(true)
            }
        })
        this.setVisibleOrGone(true)
        voiceGameSvg.setVisibleOrGone(true)
        voiceGameSvg.setVideoItem(entity)
        voiceGameSvg.startAnimation()
    }

    // 消失
    fun disappearLoveBg(context: Context,callback: ((Boolean) -> Unit)? = null){
        // Plays the love-end entity in the same frame as showLoveBg. Hiding this view is left to
        // reset().
        val entity = VoiceWaitGameSvgHelper.loveEnd
        if(entity == null){
            VoiceWaitGameSvgHelper.initLoveSvg()
            callback?.invoke(false)
            return
        }

        // 添加执行动画
        voiceGameSvg.layoutParams = voiceGameSvg.layoutParams.apply {
            width = screenW
            height = (width * 0.52).toInt()
        }
        this.layoutParams = (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = context.dpIntToPx(130)
        }
        voiceGameSvg.setCallback(object : SvgaAnimationCallback(){
            override fun onFinished() {
                // 监听动画执行逻辑
                callback?.invoke(true)
            }
        })
        this.setVisibleOrGone(true)
        voiceGameSvg.setVisibleOrGone(true)
        voiceGameSvg.setVideoItem(entity)
        voiceGameSvg.startAnimation()
    }


    // ======================= 添加重置功能
    fun reset(){
        // No play method sets the scale type, so the value set here stays in effect for later
        // animations.
        voiceGameSvg.scaleType = ImageView.ScaleType.FIT_XY
        this.setVisibleOrGone(false)
        voiceGameSvg.layoutParams = voiceGameSvg.layoutParams.apply {
            width = screenW
            // Height goes back to WRAP_CONTENT until the next play method sets an explicit size.
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        this.layoutParams = (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Clears the top margin set by the last play method.
            topMargin = 0
        }
    }

}
