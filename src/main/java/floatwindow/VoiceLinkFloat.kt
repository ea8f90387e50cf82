/*
 * Runs a floating window for a voice-link room by joining the shared VoiceConnectManager instance
 * with a VoiceMicManager for the seat list. onVideoRoomShown sets both up and places a background
 * image under the content; link messages go to both managers, while chat messages set micOnline.
 * The seat-list callback reports the current user's seat and, once micOnline is set, closes the
 * window when no seat holds a user. onFloatVisibility and release undo the setup, and the
 * callbacks fetch voiceManager again if it was cleared.
 */
package floatwindow

import android.content.Context
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorrarel.main.R
import com.lorrarel.main.bean.ChatMessage
import com.lorrarel.main.bean.ConnectVoiceInfo
import com.lorrarel.main.bean.FloatConfig
import com.lorrarel.main.bean.MicBean
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.UserStateUtils
import com.lorrarel.main.view.dialog.AnnouncementPopWindow
import com.lorrarel.main.view.dpIntToPx
import voice.VoiceConnectManager

class VoiceLinkFloat(context: Context, floatConfig: FloatConfig)
    : BaseFloatWindow(context, floatConfig) {

    private var voiceManager: VoiceConnectManager? = null

    private var micView: VoiceMicManager? = null

    /**
     * 用于标记主播是否上线过
     */
    private var micOnline = false

    /**
     * Messages without link info are ignored; others update the seat view before the connect
     * manager.
     */
    override fun onMessage(chatMsg: ChatMessage?) {
        if (chatMsg?.voiceLianMaiInfo == null) {
            return
        }
        micView?.onLianMaiMessage(chatMsg)
        voiceManager?.handleConnectMessage(chatMsg)
    }

    private val micCallback = object : VoiceMicManager.VoiceListListener {
        // Runs on each seat-list fill; init marks the first fill, which mutes audio and reports
        // the user's seat. If the user's uid sits at index 0 of datas, seat 0 is set, a join is
        // reported and the heartbeat starts; at index 2 only the seat number and report happen.
        // Any exception is caught and printed.
        override fun <T : Any?> onVoiceListFilled(datas: ArrayList<MicBean>, arrayList: ArrayList<MicBean>?,
                                                  size: Int, init: Boolean) {
            try {
                if (voiceManager == null) {
                    voiceManager = VoiceConnectManager.getInstance()
                }
                if (init) {
                    voiceManager?.setMuted(true)
                }
                for (i in 0 until datas.size) {
                    val micBean = datas[i] as MicBean?
                    if (micBean != null && UserStateUtils.isSelfUidString(micBean.uid)) {
                        ConnectVoiceInfo.currentOptMicNum = AnnouncementPopWindow.cycleValue(i)
                        if (init) {
                            voiceManager?.let {
                                it.setMicNumber(i)
                                it.sendConnectReport(i, 1, "ResultCode{mCode=0, mMsg='直接上报上麦成功'}")
                                // 0 号麦位需要启动心跳上报。
                                if (i == 0) {
                                    it.startHeartbeat()
                                }
                            }

                        }
                    }
                }
                // 主播下麦了 但是用户还在房间，就提示去别的房间。
                if (micOnline && !containsMicUser(arrayList)) {
                    CommonUtils.logMessage("主播下播了，去别的房间看看吧。")
                    release(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * The connect manager is released only when isHid is true; listeners are always detached, both
     * managers dropped and micOnline reset, so the next onVideoRoomShown rebuilds them.
     */
    override fun onFloatVisibility(isHid: Boolean) {
        if (isHid) {
            voiceManager?.release()
        }
        voiceManager?.setListener(null)
        voiceManager = null
        micView?.let { micView ->
            micView.setListener(null)
            micView.release()

            this.micView = null
        }
        micOnline = false
    }

    private val voiceCallback = object : VoiceConnectManager.ConnectListener {
        override fun onReportSuccess(code: Int) {}

        override fun onVolumeChanged(uid: String, vol: Float, volume: Int) {
            if (voiceManager == null) {
                voiceManager = VoiceConnectManager.getInstance()
            }
            applyUserVoice(uid, vol)
        }
    }

    /**
     * Passes the volume to both the seat adapter and the guest manager; nothing happens before
     * micView exists.
     */
    private fun applyUserVoice(uid: String, vol: Float) {
        micView?.let { micView ->
            micView.micAdapter?.setUserVoiceMic(uid, vol)
            micView.guestManager?.onVoiceVolumeChanged(uid, vol)
        }
    }

    override fun onVideoRoomShown() {
        super.onVideoRoomShown()
        // Nothing is set up without roomInfo. The seat manager is created once until torn down,
        // and seat data is refreshed by room id only for room type 19.
        floatConfig.roomInfo?.let {roomInfo ->
            // 设置监听
            voiceManager = VoiceConnectManager.getInstance()
            voiceManager?.let {
                it.setListener(voiceCallback)
            }
            // 初始化用户的麦克风信息
            if (micView == null) {
                micView = VoiceMicManager(context, cardView, roomInfo)
                micView?.let {
                    it.setListener(micCallback)

                    if (roomInfo.roomType == 19) {
                        it.showVoiceLayout(19)
                        micView?.refreshConnectData(roomInfo.rid.toString())
                    }

                }

            }
            // 显示房间背景图
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            if (TextUtils.isEmpty(roomInfo.backGround)) {
                ImageLoader.loadResourceWithFadeIn(context, R.drawable.confirm_mb_live_voice_screen_bg, imageView)
            } else {
                ImageLoader.loadLiveBackground(context, roomInfo.backGround,
                        imageView, R.drawable.confirm_mb_live_voice_screen_bg)
            }
            // Index 0 puts the image beneath existing children at 200 by 180 dp; when other
            // children exist, its height is matched to the card after layout.
            cardView?.addView(imageView, 0, FrameLayout.LayoutParams(dpIntToPx(context,
                    200), dpIntToPx(context, 180)))
            if ((cardView?.childCount ?: 0) > 1) {
                cardView?.post(HeightSyncTask(imageView, this))
            }
        }
    }

    override fun onChatMessage(chatMsg: ChatMessage?) {
        super.onChatMessage(chatMsg)
        // Any chat message sets micOnline, which arms the empty-seat check in micCallback.
        micOnline = true
    }

    /**
     * 判断当前的聊天室是否有主播
     */
    private fun containsMicUser(arrayList: List<MicBean?>?): Boolean {
        // True as soon as one non-null entry has a non-empty uid.
        arrayList?.let {
            if (!it.isEmpty()) {
                for (micBean in it) {
                    if (micBean != null && !TextUtils.isEmpty(micBean.uid)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun updateVolumeIcon(isOpen: Boolean) {
        super.updateVolumeIcon(isOpen)
        // Switches playback volume between 100 and 0 to match the icon state.
        if (isOpen) {
            voiceManager?.setAudioVolume(100)
        } else {
            voiceManager?.setAudioVolume(0)
        }
    }

    /**
     * Same teardown as onFloatVisibility, then the base removeView; isCheckClose decides whether
     * the connect manager is released and is passed on.
     */
    fun release(isCheckClose: Boolean) {
        if (isCheckClose) {
            voiceManager?.release()
        }
        voiceManager?.setListener(null)
        voiceManager = null
        micView?.let { micView ->
            micView.setListener(null)
            micView.release()
            this.micView = null
        }
        micOnline = false
        super.removeView(isCheckClose, false)
    }


    /**
     * 让背景图高度与悬浮窗内容区一致
     */
    class HeightSyncTask(private val imageView: ImageView, private val owner: VoiceLinkFloat) : Runnable {

        override fun run() {
            val lp = imageView.layoutParams
            // Runs after layout via post, so cardView has its measured height; a null cardView
            // gives height 0.
            lp.height = owner.cardView?.height ?: 0
            imageView.layoutParams = lp
        }
    }
}
