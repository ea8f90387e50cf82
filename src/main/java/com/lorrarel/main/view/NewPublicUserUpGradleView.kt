/*
 * Plays full-screen upgrade animations one at a time from a FIFO queue. setData enqueues an
 * upgrade and, if nothing is playing, polls the head into playUpgrade. playUpgrade loads the
 * animation with nickname and grade text, and a successful load shows and starts it. When another
 * user's upgrade finishes, the next queued item plays. The current user's own upgrade stays on
 * screen until the close button advances the queue. A failed load also advances the queue.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorrarel.main.R
import com.lorrarel.main.bean.SvgUpdateTextModel
import com.lorrarel.main.bean.WealthGradeResult
import com.lorrarel.main.common.party.ContainerSvgUtil
import com.opensource.svgaplayer.SVGAImageView
import java.util.ArrayDeque
import session.AppContext

/**
 * 新版：全公屏用户升级
 */
class NewPublicUserUpGradleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val arrayQueue: ArrayDeque<WealthGradeResult?> by lazy {
        ArrayDeque<WealthGradeResult?>()
    }
    /**
     * True when the shown upgrade belongs to the logged-in user; it picks the fill mode, shows the
     * close button and stops auto-advance on finish.
     */
    private var selfUpgrade: Boolean = false
    /**
     * True from when an upgrade starts loading until playNextInQueue; setData only starts playback
     * while false.
     */
    private var playing: Boolean = false
    /** The upgrade whose animation is loading or playing; a load that fails frees the queue only for it. */
    private var current: WealthGradeResult? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_upgrade_liao_user_new,this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            //关闭升级页面
            selfUpgrade = false
            findViewById<SVGAImageView>(R.id.svgaImage).stopAnimation()
            playNextInQueue()
        }
        findViewById<SVGAImageView>(R.id.svgaImage).setCallback(object :ContainerSvgUtil.PlayCallbackAdapter(){
            override fun onFinished() {
                super.onFinished()
                //外部用户升级才自动播放下一次
                if (!selfUpgrade) playNextInQueue()
            }
        })
    }

    private fun setIsPlayStatus(isPlay: Boolean) {
        // The close button appears only for the user's own upgrade while playing, the one case
        // that waits for a manual close.
        findViewById<ImageView>(R.id.ivClose).setVisibleOrGone(selfUpgrade && isPlay)
        playing = isPlay
        findViewById<SVGAImageView>(R.id.svgaImage).setVisibleOrGone(isPlay)
    }

    fun setData(data: WealthGradeResult?) {
        // ArrayDeque 不允许存放 null
        if (data != null) arrayQueue.add(data)
        if (!playing) {
            // With an empty queue pollFirst returns null and playUpgrade does nothing, so playing
            // stays false.
            val data = arrayQueue.pollFirst()
            playUpgrade(data)
        }
    }

    private fun playNextInQueue() {
        // Clearing playing before the next playUpgrade lets a later setData restart playback if
        // the queue is empty.
        setIsPlayStatus(false)
        if (arrayQueue.size > 0) {
            playUpgrade(arrayQueue.pollFirst())
        }
    }

    private fun buildTextModels(gradle:WealthGradeResult?): List<SvgUpdateTextModel>? {
        return gradle?.run {
            // Grade 100 gets no text models. Otherwise grade 60 shows in #FFDF86 and grade 30 in
            // #FFFFFF, since only grades above 50 use the gold color.
            if (grade == 100) null
            else {
                val levelColor = if (grade > 50) "#FFDF86" else "#FFFFFF"
                val nicknameModel = SvgUpdateTextModel("A", nickname, 30, "#FFDF86", 0, "", "")
                val k2 = SvgUpdateTextModel("B", "升级至", 22, "#FFFFFF", 0, "", "")
                val level = SvgUpdateTextModel("C", grade.toString(), 72, levelColor, 0, "", "")
                listOf(nicknameModel, k2, level)
            }
        }
    }

    private fun playUpgrade(data: WealthGradeResult?) {
        data?.let {
            playing = true
            current = it
            val userId = AppContext.currentUser?.uid ?: 0L
            selfUpgrade = userId == it.uid.toLong()
            // Forward leaves the last frame on screen for the user's own upgrade until close;
            // Clear blanks the view when others' animations end.
            findViewById<SVGAImageView>(R.id.svgaImage).setFillMode(if (selfUpgrade) SVGAImageView.FillMode.Forward else SVGAImageView.FillMode.Clear)
            ContainerSvgUtil.startLevelSvg(it.svga_url, null, buildTextModels(it), { svgaVideoEntity, svgaDynamicEntity ->
                if (current !== it) return@startLevelSvg
                setIsPlayStatus(true)
                findViewById<SVGAImageView>(R.id.svgaImage).setVideoAndStartAnimDynamic(svgaVideoEntity, svgaDynamicEntity)
            }, {
                // onError fires once per failed try, sometimes off the main thread; only the first
                // moves on, so a failed load does not keep the queue waiting.
                post { if (current === it) { current = null; playNextInQueue() } }
            })
        }
    }

    fun stopSvga() {
        // Dropping the callback first means no finish callback can advance the queue after this
        // stop.
        findViewById<SVGAImageView>(R.id.svgaImage).setCallback(null)
        findViewById<SVGAImageView>(R.id.svgaImage).stopAnimation()
    }
}
