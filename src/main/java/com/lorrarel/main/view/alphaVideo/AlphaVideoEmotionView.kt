/*
 * Plays a looping video file in this layout through an AnimView that is created on first use.
 * startVideoGift builds the path, creates and sets up the player if needed, stops the old playback
 * when the path changes, then starts playback and registers this view as listener.
 * stopVideoAndRelease hides and drops the player, so the next start builds a new one.
 */
package com.lorrarel.main.view.alphaVideo

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ALog
import java.io.File

class AlphaVideoEmotionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), IAnimListener {

    /**
     * Null until the first start and again after stopVideoAndRelease; every later use goes through
     * ?. so a null player turns calls into no-ops.
     */
    var mAnimView: AnimView? = null
    /**
     * Empty until the first start, so the first call never stops a previous playback.
     */
    var lastPath: String = ""

    //创建播放器
    private fun createAnimView() {
        // Any exception while creating or setting up the player is swallowed here.
        runCatching {
            AnimView(context).also {
                mAnimView = it
                it.layoutParams = LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
                //播放次数
                it.setLoop(Integer.MAX_VALUE)
                it.supportMask(true, true)
                it.enableAutoTxtColorFill(true)
                it.setVideoMode(1)
                it.enableVersion1(true)
                // The player fills this layout because of the MATCH_PARENT params above.
                addView(mAnimView)
            }
            Unit
        }
    }

    //设置log
    private fun initLog() {
        //取消log打印
        ALog.setDebug(false)
        // Replaces the library's logger with NoOpLog so its messages are dropped.
        ALog.setLog(NoOpLog())
    }

    /**
     * Every listener callback below only logs and does not change state.
     */
    override fun onVideoComplete() {
        LogUtil.logDebugWithTag("AlphaVideoEmotionView", "onVideoComplete")

    }

    override fun onVideoDestroy() {
        LogUtil.logDebugWithTag("AlphaVideoEmotionView", "onVideoDestroy")
    }

    override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {

        LogUtil.logDebugWithTag("AlphaVideoEmotionView", "onVideoRender")

    }

    override fun onVideoStart() {
        LogUtil.logDebugWithTag("AlphaVideoEmotionView", "onVideoStart")
    }

    override fun onFailed(code: Int, message: String?) {
        LogUtil.logDebugWithTag("AlphaVideoEmotionView", "onFailed:" + message)
    }

    /**
     * 开启视频礼物
     *
     * @param filePath gift文件目录
     * @param fileName gift文件名称
     */
    fun startVideoGift(filePath: String, fileName: String) {
        // For example "gifts" and "a.mp4" give "gifts/a.mp4".
        var path = filePath + "/" + fileName
        if (TextUtils.isEmpty(path)) return
        LogUtil.logDebugWithTag("AlphaVideoEmotionView", "startVideoGift")
        //第一步，播放器初始化
        if (mAnimView == null && context != null) {
            createAnimView()
            initLog()
        }

        //当前礼物和上一个不是同一个时，切换礼物
        if (!TextUtils.isEmpty(lastPath) && !TextUtils.equals(lastPath, path)) {
            mAnimView?.stopPlay()
            mAnimView?.clearAnimation()
            mAnimView?.removeAllViews()
        }
        // Saved only after the comparison above, so the next call compares against this path.
        lastPath = path
        //第二步，播放视频
        mAnimView?.setVisibleOrGoneNullable(true)
        this.setVisibleOrGoneNullable(true)
        val file = File(path)

        //播放file
        mAnimView?.startPlay(file)

        //第三步，设置Listener
        mAnimView?.setAnimListener(this)
    }

    /**
     * 释放礼物播放
     */
    fun stopVideoAndRelease() {
        mAnimView?.stopPlay()
        mAnimView?.setVisibleOrGoneNullable(false)
        this.setVisibleOrGoneNullable(false)
        // Also removes the AnimView from this layout, so the next start adds a fresh one.
        this.removeAllViews()
        mAnimView = null
    }

}
