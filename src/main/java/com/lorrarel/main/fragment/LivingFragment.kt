/*
 * Shows a muted live-stream preview inside a card and reports whether it is playing through
 * onLivingPreparedCallBack. initData reads the stream address, room id, room type and source from
 * the arguments, and initVideoView then builds a NineShowLableVideoView, attaches the player
 * listeners and calls startPlayUrl. The callback receives true once rendering starts, and false on
 * a player error, an empty address or a tap on the close icon. Playback pauses on stop and on an
 * incoming-call broadcast, and resumes on start or after the call ends. After the view is
 * destroyed, the player is released on a posted task.
 */
package com.lorrarel.main.fragment

import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import analytics.EventTracker
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ThreadUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundConstraintLayout

class LivingFragment : BaseManagerFragment() {
    var mVideoView: NineShowLableVideoView? = null
    var rtmpUrl: String = ""
    /**
     * Holds the address most recently passed to the player, so startPlayUrl can tell whether a
     * playing stream already uses rtmpUrl.
     */
    private var currentRtmpUrl: String = ""
    var rid: Int = 0
    /**
     * Null when the fragment has no arguments, and 0 when the key is absent; only the value 19
     * changes the address, through filterUrl.
     */
    var roomType: Int? = 0
    override fun setLayoutId(): Int = R.layout.fragment_living_quickindex
    var comeFrom: String? = null
    var onLivingPreparedCallBack: ((isPrepared: Boolean) -> Unit)? = null//视频播放 回调
    private var isPause = false
    private val onRenderingStartListener = object : IPlayer.OnRenderingStartListener {
        // Sets the alpha back to 1, reversing the error and empty-address paths that hide the
        // preview by setting it to 0.
        override fun onRenderingStart() {
            //直播流渲染开始
            getView()?.findViewById<ConstraintLayout>(R.id.living_parent_layout)?.alpha = 1f
            mVideoView?.alpha = 1f
            onLivingPreparedCallBack?.invoke(true)
        }
    }
    private val onErrorListener = object : IPlayer.OnErrorListener {
        override fun onError(errorInfo: ErrorInfo) {
            //直播播放出错
            val errorMsg = "play error " + errorInfo.code
            LogUtil.logWarnSafe(errorMsg,)
            getView()?.findViewById<ConstraintLayout>(R.id.living_parent_layout)?.alpha = 0f
            onLivingPreparedCallBack?.invoke(false)
            showLogTips("unknown error !")
        }
    }
    private val onCompletionListener = object : IPlayer.OnCompletionListener {
        override fun onCompletion() {
            showLogTips("Play Completed !")
        }
    }
    /**
     * Playback starts only here, after the player finishes the preparation that startPlayUrl
     * requests with preparePlay.
     */
    private val onPreparedListener = object : IPlayer.OnPreparedListener {
        override fun onPrepared() {
            mVideoView?.startPlay()

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initVideoView, because initVideoView ends in startPlayUrl, which reads
        // rtmpUrl and roomType.
        initData()
        initVideoView()
    }

    private fun showLogTips(s: String) {
        LogUtil.logDebugWithTag("LivingFragment", s)
    }

    fun initData() {
        roomType = arguments?.getInt("roomType")
        // A missing address leaves the previous rtmpUrl in place instead of clearing it.
        arguments?.getString("rtmpUrl")?.let {
            rtmpUrl = it
        }
        arguments?.let {
            rid = it.getInt("rid")
        }
        comeFrom = arguments?.getString("comeFrom")
    }

    fun initVideoView() {
        // The view is built only once, and only while an activity is attached; listeners, volume
        // and playback are set up again on every call.
        if (null == mVideoView) {
            getView()?.findViewById<CardView>(R.id.living_layout)?.removeAllViews()
            mVideoView = activity?.let {
                NineShowLableVideoView(it).apply {
                    scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FILL
                }
            }
            mVideoView?.setupPlayer(0, true)
            val layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            mVideoView?.layoutParams = layoutParams
            getView()?.findViewById<CardView>(R.id.living_layout)?.addView(mVideoView)
        }
        mVideoView?.setOnRenderingStartListener(onRenderingStartListener)
        mVideoView?.setOnErrorListener(onErrorListener)
        mVideoView?.setOnCompletionListener(onCompletionListener)
        mVideoView?.setOnPreparedListener(onPreparedListener)
        // Volume 0 keeps the preview silent.
        mVideoView?.setVolume(0f)
        startPlayUrl()
        getView()?.findViewById<ImageView>(R.id.home_video_prompt_close_iv)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                onLivingPreparedCallBack?.invoke(false)
            }
        })
        // For the party source, the rounded container shrinks to 100 by 75 dp without padding, and
        // the menu and close icons are hidden.
        if (TextUtils.equals(comeFrom, "party")) {
            getView()?.findViewById<AppCompatImageView>(R.id.iv_live_menu).setVisibleOrGoneNullable(
                false
            )
            getView()?.findViewById<ImageView>(R.id.home_video_prompt_close_iv).setVisibleOrGoneNullable(
                false
            )
            val mLayoutParams =
                getView()?.findViewById<RoundConstraintLayout>(R.id.rc_live_layout)?.layoutParams
            mLayoutParams?.height = dpIntToPx(context, 75)
            mLayoutParams?.width = dpIntToPx(context, 100)
            getView()?.findViewById<RoundConstraintLayout>(R.id.rc_live_layout)?.layoutParams =
                mLayoutParams
            getView()?.findViewById<RoundConstraintLayout>(R.id.rc_live_layout)
                ?.setPadding(0, 0, 0, 0)
            // Renaming the source changes the labels used when the room is opened, and it keeps a
            // later call from matching "party" again.
            comeFrom = "直播小窗口"
        }
        getView()?.findViewById<CardView>(R.id.living_layout)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores a tap that follows the previous one too quickly, so the room is not
                // opened twice.
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                val anchorInfo = AnchorInfo()
                anchorInfo.rid = rid.toString() + ""
                anchorInfo.enterFrom = comeFrom
                anchorInfo.fromSoucre = comeFrom
                CommonUtils.openAnchorRoom(context, anchorInfo)
                // The event id depends on comeFrom, so a "主播消息页" source is counted separately from
                // every other source, the small-window label included.
                if (TextUtils.equals(comeFrom, "主播消息页")) {
                    EventTracker.onEvent("999268")
                } else {
                    EventTracker.onEvent("999221")
                }
            }
        })
    }

    fun startPlayUrl() {
        LogUtil.logWarnWithTag("nsplay", "startPlayUrl mRtmpUrl = $rtmpUrl")
        //<editor-fold desc="判断空串">
        if (TextUtils.isEmpty(rtmpUrl)) {
            ToastUtil.showMessage(activity, "播放地址数据异常!")
            getView()?.findViewById<ConstraintLayout>(R.id.living_parent_layout)?.alpha = 0f
            onLivingPreparedCallBack?.invoke(false)
            return
        }
        //</editor-fold>

        if (mVideoView == null) {
            initVideoView()
        }
        if (mVideoView != null) {
            // If the view is already playing the same address, the call returns early; a new
            // address is recorded and playback paused before the path is replaced.
            if (mVideoView?.isPlaying() == true) {
                if (TextUtils.equals(currentRtmpUrl, rtmpUrl)) {
                    return
                } else {
                    currentRtmpUrl = rtmpUrl
                    mVideoView?.pausePlayback()
                }
            } else {
                if (!TextUtils.equals(currentRtmpUrl, rtmpUrl)) {
                    currentRtmpUrl = rtmpUrl
                }
            }
        }

        if (TextUtils.isEmpty(rtmpUrl)) {
            val hint = "--mRtmpUrl---" + rtmpUrl
            LogUtil.logWarnSafe(hint, )
            mVideoView?.setVideoPath(filterUrl(rtmpUrl))
        } else {
            mVideoView?.setVideoPath(filterUrl(rtmpUrl))
        }
        // Preparation completes asynchronously, and onPreparedListener then starts playback.
        mVideoView?.preparePlay()
    }

    /**
     * Strips the query part of the url for room type 19.
     * @param url
     * @return
     */
    private fun filterUrl(url: String): String {
        var tempUrl = url
        if (roomType == 19 && !TextUtils.isEmpty(tempUrl)
            && tempUrl.contains("?")
        ) {
            tempUrl = tempUrl.substring(0, tempUrl.indexOf("?"))

        }
        return tempUrl
    }

    override fun configureBroadcastFilter(filter: IntentFilter) {
        super.configureBroadcastFilter(filter)
        // These two actions are the only ones onReceive handles itself.
        filter.addAction("action_phone_comein")
        filter.addAction("action_phone_cacel")
    }

    fun pausePlay() {
        if (mVideoView != null && mVideoView!!.isPlaying()) {
            LogUtil.logDebugWithTag("PhoneStatReceiver", "播放过程来电话，暂停播放")
            mVideoView?.pausePlayback()
        }
    }


    fun stopPlay() {
        if (mVideoView != null && mVideoView!!.isPlaying()) {
            LogUtil.logDebugWithTag("PhoneStatReceiver", "播放过程来电话，暂停播放")
            mVideoView?.stopPlayback()
        }
    }

    /**
     * Set only by the incoming-call action, so a cancel broadcast restarts playback only if a call
     * paused it first.
     */
    private var isPhoneComeIn = false

    override fun onReceive(intent: String?, code: Int, bundle: Bundle?) {
        super.onReceive(intent, code, bundle)
        if ("action_phone_comein" == intent) {
            isPhoneComeIn = true
            pausePlay()
        } else if ("action_phone_cacel" == intent) {
            if (isPhoneComeIn) {
                LogUtil.logVerboseWithTag("onReceive", "挂断电话后，重新播放")
                isPhoneComeIn = false
                // Restarts through startPlayUrl, which returns early if the stream is somehow
                // already playing the same address.
                startPlayUrl()
            }
        }
    }

    override fun onStart() {
        // Resumes a view that onStop paused; before the view exists, nothing happens here.
        if (mVideoView != null) {
            if (!mVideoView!!.isPlaying()) {
                mVideoView?.startPlay()
            }
        }
        super.onStart()
    }

    override fun onStop() {
        if (mVideoView != null) {
            // Pauses rather than stops, so onStart can resume the same player.
            if (mVideoView!!.isPlaying()) {
                mVideoView?.pausePlayback()
            }
        }
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases on a posted task after the view is gone and clears the field, so the next
        // initVideoView builds a new player.
        ThreadUtil.post(Runnable {
            mVideoView?.release()
            mVideoView= null
        })
    }

    fun releaseWhithoutStopPlay() {
        // Only pauses; the player stays allocated until onDestroyView releases it.
        mVideoView?.pausePlayback()
    }

    override fun registerReceiver(): Boolean {
        return true
    }
}
