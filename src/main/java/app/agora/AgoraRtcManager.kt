/*
 * Wraps one Agora RtcEngine for a live-broadcast voice channel that also sends a still image as an
 * external video stream. initEngine gets the App ID from stored config and creates the engine with
 * eventHandler. eventHandler passes errors, audio state and mixing state to the registered
 * listeners, binds remote views and shows network warnings. Becoming broadcaster loads a drawable,
 * converts it ARGB → NV12 → I420 into pushBuffer, and a Timer pushes that buffer as frames;
 * becoming audience or calling destroy stops the timer. The engine, listeners, buffers and timer
 * are shared mutable state reached through the synchronized getInstance singleton, and this class
 * reports its own failures to voiceListener.onError as codes 1 (init), 2 (join), 3 (role) and 4
 * (mute).
 */
package app.agora

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.opengl.GLSurfaceView
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue

import com.lorrarel.main.R
import com.lorrarel.main.bean.ThirdAppConfig
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.tools.parseJsonBean

import crypto.ConfigDecoder
import voice.AgoraStatusCallback
import session.AppContext

import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.live.LiveTranscoding
import io.agora.rtc2.video.AgoraVideoFrame
import io.agora.rtc2.video.VideoCanvas
import io.agora.rtc2.video.VideoEncoderConfiguration

import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.util.Timer
import java.util.TimerTask

/**
 * Agora RTC通话服务管理器
 *
 * 集成声网(Agora) SDK，提供实时语音通话（RTC）功能封装。
 * 以单例形式管理 RtcEngine 实例的创建、销毁，以及频道的加入、离开和断开操作。
 *
 * 主要功能包括：
 *  - 初始化 Agora RtcEngine 并配置音视频参数
 *  - 加入/离开语音频道，支持角色切换（主播/观众）
 *  - 麦克风静音控制
 *  - 外部视频帧推送与 LiveTranscoding 转码配置
 *  - YUV 图片格式转换（ARGB → I420）
 *  - 音频混音事件回调
 */
class AgoraRtcManager {

    val tag = "AgoraPhotosMicManager"

    /**
     * initEngine fills this from AppContext.appContext when it is null, and destroy sets it back
     * to null; onUserJoined and pushThanksImage's resource loading both read it.
     */
    var appContext: Context? = null

    var glSurfaceView: GLSurfaceView? = null

    var frameBuffer: ByteArray? = null

    /**
     * Holds one I420 frame of yuvWidth*yuvHeight*3/2 bytes built by pushThanksImage; every timer
     * tick hands this same array to the engine.
     */
    var pushBuffer: ByteArray? = null

    /**
     * Set by convertImageToYuvFile to the decoded, down-sampled size; inside argbToI420,
     * parameters with the same names shadow these fields.
     */
    var imageWidth: Int = 0

    var imageHeight: Int = 0

    // 主线程 Handler，用于绑定远端视图
    var mainHandler: Handler = Handler()

    // 推送视频帧的定时器
    var pushTimer: Timer = Timer()

    /**
     * The currently scheduled push task, or null after stopPushing.
     */
    var pushTask: TimerTask? = null

    // YUV 图像宽度
    private var yuvWidth = 0

    // YUV 图像高度
    private var yuvHeight = 0

    //是否调用过 leaveChannel 方法
    var channelLeft: Boolean = false
        private set

    //上次网络不佳提示的时间，30 秒内最多提示一次
    private var lastNetworkWarnTime: Long = 0

    // 事件回调
    private var voiceListener: AgoraStatusCallback? = null

    // 音频混音事件回调
    private var audioMixingListener: AgoraEventListener? = null

    /**
     * Null until initEngine succeeds and null again right after destroy; most methods skip their
     * engine calls or return early while it is null.
     */
    private var engine: RtcEngine? = null

    /**
     * Created lazily by transcoding() and then reused.
     */
    private var transcoding: LiveTranscoding? = null

    /**
     * Counts the frames pushed in the current round; the timer thread reads and writes it, and
     * stopPushing resets it to 0.
     */
    var pushCount = 0

    /**
     * Passed to RtcEngine.create in initEngine, so it receives that engine's events. It reads
     * voiceListener and audioMixingListener when each event arrives, so listeners registered after
     * the engine exists are still reached, and a null listener simply drops the event.
     */
    var eventHandler: IRtcEngineEventHandler = object : IRtcEngineEventHandler() {
        // 远端用户加入频道，建立渲染视图并绑定到对应的 uid
        override fun onUserJoined(uid: Int, elapsed: Int) {
            LogUtil.logWarnWithTag(tag, String.format("onUserJoined channel %s uid %d", uid, elapsed))
            // Handler() with no arguments is bound to the Looper of the thread that constructed
            // this manager, so view creation and binding run on that thread; whichever thread
            // first calls getInstance decides which thread that is.
            mainHandler.post {
                // A new view is made each time a uid joins; RENDER_MODE_HIDDEN fills the view and
                // crops whatever does not fit.
                val surfaceV = RtcEngine.CreateRendererView(appContext)
                surfaceV.setZOrderMediaOverlay(true)
                // engine is read again when the posted block runs, so an engine that destroy has
                // cleared in between is skipped.
                if (engine != null) {
                    engine!!.setupRemoteVideo(VideoCanvas(surfaceV, Constants.RENDER_MODE_HIDDEN, uid))
                }
            }
        }

        // SDK 错误回调，透传给外部监听器并记录日志
        override fun onError(err: Int) {
            // SDK error codes reach voiceListener unchanged, and this class's own codes 1–4 travel
            // through the same onError, so a listener receives both kinds.
            if(voiceListener!=null){
                voiceListener!!.onError(err)
            }
            LogUtil.logWarnWithTag(tag, String.format("onError code %d message %s", err, RtcEngine.getErrorDescription(err)))
        }

        // 加入频道成功回调
        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            LogUtil.logWarnWithTag(tag, String.format("onJoinChannelSuccess channel %s uid %d", channel, uid))
        }

        // 远端某个用户离开当前频道回调
        override fun onUserOffline(uid: Int, reason: Int) {
            LogUtil.logWarnWithTag(tag, String.format("onUserOffline channel %s uid %d", uid, reason))
            // 远端用户离开频道时，移除对应的渲染视图
            mainHandler.post {
                if (engine != null) {
                    // A VideoCanvas with a null view unbinds the view that onUserJoined set for
                    // this uid.
                    engine!!.setupRemoteVideo(VideoCanvas(null, Constants.RENDER_MODE_HIDDEN, uid))
                }
            }
        }

        // 本地用户离开当前频道回调，不做处理
        override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {}

        // 角色切换回调，不做处理
        override fun onClientRoleChanged(oldRole: Int, newRole: Int) {}

        // 警告回调，记录日志
        override fun onWarning(warn: Int) {
            LogUtil.logWarnWithTag(tag, String.format("onWarning code %d message %s", warn, RtcEngine.getErrorDescription(warn)))
        }

        // 音频混音状态变更回调，透传给外部监听器
        override fun onAudioMixingStateChanged(state: Int, errorCode: Int) {
            super.onAudioMixingStateChanged(state, errorCode)
            if (audioMixingListener != null) {
                audioMixingListener!!.onAudioMixingStateChanged(state, errorCode)
            }
        }

        // 本地音频状态改变回调（如开麦/静音变化），透传给外部监听器并打印日志
        override fun onLocalAudioStateChanged(state: Int, error: Int) {
            super.onLocalAudioStateChanged(state, error)
            LogUtil.logWarnWithTag(tag, "onLocalAudioStateChanged state=$state error=$error")
            voiceListener?.onLocalAudioState(state, error)
        }

        // 网络质量回调，网络很差或断开时 Toast 提示用户，两次提示间隔至少30秒
        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
            super.onNetworkQuality(uid, txQuality, rxQuality)
            // lastNetworkWarnTime starts at 0, so the first bad report always warns. The time
            // moves only when a toast is shown, so after a warning at t ms, every report is
            // ignored until more than 30000 ms have passed; good-quality reports never reset the
            // window.
            if (System.currentTimeMillis() - lastNetworkWarnTime > 30_000) {
                // In these reports uid 0 is the local user, so its download quality is checked;
                // for any other uid its upload quality is checked, and each case shows its own
                // message.
                if (uid == 0) {
                    if (rxQuality == Constants.QUALITY_VBAD || rxQuality == Constants.QUALITY_DOWN) {
                        ToastUtil.showLongMessage("用户同时检查网络和清后台应用")
                        lastNetworkWarnTime = System.currentTimeMillis()
                    }
                } else {
                    if (txQuality == Constants.QUALITY_VBAD || txQuality == Constants.QUALITY_DOWN) {
                        ToastUtil.showLongMessage("当前对方网络不佳")
                        lastNetworkWarnTime = System.currentTimeMillis()
                    }
                }
            }
        }
    }

    /**
     *  核心方法：joinChannel()（加入频道）
     *  引擎能力、功能使用：Agora进行频道加入接口调用。
     */
    fun joinChannel(rid: String, bo: Boolean) {
        LogUtil.logDebugWithTag(tag, "joinChannel   rid  = $rid    bo   = $bo")
        // If initEngine fails, engine stays null: every engine?. call below is skipped, and the
        // method returns at localEngine without joining, after voiceListener has already received
        // error 1.
        if (engine == null) {
            initEngine()
        }
        engine?.setDefaultAudioRoutetoSpeakerphone(true)
        engine?.setEnableSpeakerphone(true)
        // 设置频道模式为直播（CHANNEL_PROFILE_LIVE_BROADCASTING）
        engine?.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
        engine?.setAudioProfile(Constants.AUDIO_PROFILE_DEFAULT, Constants.AUDIO_SCENARIO_GAME_STREAMING)
        // 设置音视频角色（主播/观众）
        applyClientRole(bo)
        // applyClientRole has just run, so with bo true the broadcaster path has already called
        // pushThanksImage and started the timer before video is enabled and the external source is
        // set below.
        engine?.enableVideo()
        // 640x360 at 15 fps is the encoder target; the frames pushed later carry the drawable's
        // own size in yuvWidth and yuvHeight.
        engine?.setVideoEncoderConfiguration(
            VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
            )
        )
        // 使用外部视频源推送视频帧
        engine?.setExternalVideoSource(true, true, Constants.ExternalVideoSourceType.VIDEO_FRAME)

        engine?.startPreview()
        // 有登录用户时使用用户ID，否则使用系统时间戳
        val user = AppContext.currentUser
        // System.currentTimeMillis() is a Long and toInt keeps only its low 32 bits, so the
        // fallback uid can come out negative.
        val uid = if (user != null) user.uid else System.currentTimeMillis()
        val localEngine = engine ?: return
        // Asks for volume reports every 300 ms, with a smoothing factor of 3 and local voice
        // detection switched on.
        localEngine.enableAudioVolumeIndication(300, 3, true)
        // An empty token and a fixed info string are passed; a negative return means the SDK
        // rejected the call and is reported as error 2.
        val i = localEngine.joinChannel("", rid, "agron", uid.toInt())
        // This is cleared on every attempt that reaches the engine, even a rejected one, so the
        // next leaveChannel calls the engine again.
        channelLeft = false
        if (i < 0) {
            // 加入频道失败
            voiceListener?.onError(2)
        }
    }

    /**
     * 以主播身份加入固定频道，参数 rid 仅用于日志
     */
    fun joinRoom(rid: String) {
        // Unlike joinChannel, this never calls initEngine, so with no engine every step is skipped
        // and joinStatus logs null. The role is set directly, without adjustRecordingSignalVolume
        // or the image push.
        LogUtil.logWarnWithTag(tag, "joinRoom  rid =  $rid")
        engine?.setDefaultAudioRoutetoSpeakerphone(true)
        engine?.setEnableSpeakerphone(true)
        engine?.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
        engine?.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
        engine?.enableVideo()
        engine?.setVideoEncoderConfiguration(
            VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
            )
        )
        // 使用外部视频源推送视频帧
        engine?.setExternalVideoSource(true, true, Constants.ExternalVideoSourceType.VIDEO_FRAME)

        engine?.startPreview()
        val user = AppContext.currentUser
        val uid = user?.uid?.toLong()
        val options=ChannelMediaOptions()
        // 订阅该频道所有音视频流
        options.autoSubscribeVideo = true
        options.autoSubscribeAudio = true
        // Channel name and uid are literals that do not depend on rid or the current user, and
        // channelLeft is not reset here as it is in joinChannel.
        val joinStatus:Int? = engine?.joinChannel("","6900161","",12019862)
        LogUtil.logWarnWithTag(tag, "joinRoom  status =  $joinStatus")
    }

    /**
     * 退出频道，立即执行
     */
    fun leaveChannel() {
        LogUtil.logDebugWithTag(tag, "leaveChannel   ")
        // channelLeft makes the engine's leaveChannel run once per join, while
        // voiceListener.onLeaveChannel fires on every call, even when there is no engine.
        if (engine != null && !channelLeft) {
            engine!!.leaveChannel()
            channelLeft = true
        }
        if(voiceListener!=null){
            voiceListener!!.onLeaveChannel()
        }
    }

    // 麦位 强制下麦
    fun forceLeaveAsAudience(){
        // Switches to audience before leaving. channelLeft is left unchanged and voiceListener is
        // not told, so a later leaveChannel still calls the engine and sends the notification.
        val localEngine = engine ?: return
        LogUtil.logDebugWithTag(tag, "mandatoryDownMic   ")
        localEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
        localEngine.leaveChannel()
    }

    // 将图片转换为 I420 数据，并写入图片所在目录下的 .yuv 文件
    fun convertImageToYuvFile(path: String?): ByteArray? {
        var yuv: ByteArray? = null
        try {
            val options = BitmapFactory.Options()
            // inSampleSize 4 decodes at a quarter of each side: a 1280×720 file becomes 320×180,
            // which gives a 320*180*3/2 = 86400-byte I420 buffer.
            options.inSampleSize = 4
            // A path that cannot be decoded gives a null bitmap, so reading its width throws; the
            // catch then returns null and no file is written.
            val bitmap = BitmapFactory.decodeFile(path, options)
            imageWidth = bitmap.width
            imageHeight = bitmap.height
            LogUtil.logWarnWithTag(tag,"wid: " + bitmap.width + " height: " + bitmap.height)
            val argb = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(argb, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            yuv = ByteArray(bitmap.width * bitmap.height * 3 / 2)
            argbToI420(yuv, argb, bitmap.width, bitmap.height)
            // Each call writes a new file next to the source image, named by the current
            // millisecond.
            FileOutputStream(File(path).parent + "/" + System.currentTimeMillis() + ".yuv").use { fos ->
                fos.write(yuv)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            yuv = null
        }
        return yuv
    }

    /**
     * 推送一张占位图作为外部视频帧
     */
    fun pushThanksImage(){
        try {
            LogUtil.logWarnWithTag(tag,"pushVideo  ")
            // Kotlin evaluates arguments left to right, so bitmapToNv12 sets yuvWidth and
            // yuvHeight before they are read here; the result stays in pushBuffer for the timer.
            pushBuffer=nv12ToI420(bitmapToNv12(loadBitmapResource(appContext,R.drawable.iv_thanks_user_connect_mic_bg))!!,yuvWidth,yuvHeight)
            // A 200 ms period pushes ten frames over about two seconds, after which startPushing
            // drops to one frame every 10 s.
            startPushing(200)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With no listener, the role result goes to voiceListener, and a successful switch to
     * broadcaster starts the image push.
     */
    fun applyClientRole(bo:Boolean){
        setClientRole(bo,null)
    }

    /**
     * 切换角色：true 主播，false 观众
     */
    fun setClientRole(bo:Boolean,listener: RoleChangeListener?){
        LogUtil.logWarnWithTag("WheelAgoraManager","setClientRole: bo======$bo")
        if(bo){
            setBroadcasterRole(listener)
        }else {
            setAudienceRole(listener)
        }
    }

    // 观众
    fun setAudienceRole(listener: RoleChangeListener?){
        // voiceListener hears the result even when a listener is given, and the push timer stops
        // whatever the result; only the error report for a negative result depends on listener
        // being null.
        val localEngine =engine?:return
        val i=localEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
        voiceListener?.onClientRoleAudience(i)
        // 停止推流
        stopPushing()
        LogUtil.logDebugWithTag(tag,"setClientRoleAudience   i = $i")
        if(listener!=null){
            listener.onRoleResult(i)
        }else{
            if (i < 0) {
                voiceListener?.onError(3)
            }
        }
    }
    //切换到观众，不回调结果
    fun setAudienceRoleSimple(listener: RoleChangeListener?){
        // This only switches the role and logs: nothing is reported and the push timer keeps
        // running.
        val localEngine =engine?:return
        val i=localEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
        LogUtil.logDebugWithTag(tag,"setClientRoleAudienceNew   i = $i")
    }

    // 主播
    fun setBroadcasterRole(listener: RoleChangeListener?){
        val localEngine =engine?:return
        // 放大麦克风采集音量
        localEngine.adjustRecordingSignalVolume(300)
        val i=localEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
        LogUtil.logDebugWithTag(tag,"setClientRoleBroadcaster   i = $i")
        // setClientRole returns 0 on success and a negative code on failure. With a listener the
        // code goes only to that listener, so neither the image push nor error 3 happens.
        if(listener!=null){
            listener.onRoleResult(i)
        }else{
            voiceListener?.onClientRoleBroadcaster(i)
            if(i==0){
                // 切换成功后推送占位图
                pushThanksImage()
            }else if(i<0) {
                voiceListener?.onError(3)
            }
        }
    }

    /**
     * Each call first stops the running timer, then schedules a new task on a new Timer with no
     * initial delay and duration ms between runs; pushCount, reset to 0 by stopPushing, limits
     * each round to ten frames.
     */
    fun startPushing(duration: Long) {
        stopPushing()
        pushTask = object : TimerTask() {
            override fun run() {
                LogUtil.logWarnWithTag(tag,"TimerTask : count : $pushCount")
                // With duration 200, the ticks at 0, 200, … 1800 ms push frames 0–9. The tick at
                // 2000 ms sees pushCount 10 and restarts with a 10000 ms period, which pushes at
                // once and then every 10 s.
                if(pushCount<10) {
                    val frame = AgoraVideoFrame()
                    frame.format = AgoraVideoFrame.FORMAT_I420
                    // The stride equals the width because the I420 buffer has no row padding.
                    frame.stride = yuvWidth
                    frame.height = yuvHeight
                    frame.buf = pushBuffer
                    frame.timeStamp = System.currentTimeMillis()
                    // engine is read on the timer thread; once destroy has cleared it, the push is
                    // skipped and logged as false.
                    val rlt = engine != null && engine!!.pushExternalVideoFrame(frame)
                    LogUtil.logWarnWithTag(tag, "pushExternalVideoFrame:$rlt")
                    pushCount++
                }else if(pushCount==10){
                    // 推满 10 帧后以 10 秒间隔重新开始推送
                    startPushing(10000)
                }
            }
        }
        // stopPushing has just cancelled the old Timer, and a cancelled Timer cannot schedule
        // again, so each round gets a new Timer with its own thread.
        pushTimer = Timer()
        pushTimer.schedule(pushTask!!, 0, duration)
    }

    /**
     * Called from inside a timer task through startPushing(10000) as well as from outside;
     * resetting pushCount lets the next round push ten frames again.
     */
    fun stopPushing() {
        LogUtil.logWarnWithTag(tag, "-stopPush-------")
        pushCount = 0
        pushTimer.cancel()
        if (pushTask != null) {
            pushTask!!.cancel()
            pushTask = null
        }
    }


    /**
     * NV12 stores Y, then interleaved U,V pairs; I420 stores Y, then all U, then all V. For 4×4,
     * bytes 0–15 are copied unchanged, U comes from 16, 18, 20, 22 and V from 17, 19, 21, 23,
     * landing at 16–19 and 20–23. The output has data.size bytes, so data must hold at least
     * width*height*3/2.
     */
    fun nv12ToI420(data: ByteArray, width: Int, height: Int): ByteArray? {
        val ret = ByteArray(data.size)
        val total = width * height
        val bufferY = ByteBuffer.wrap(ret, 0, total)
        val bufferU = ByteBuffer.wrap(ret, total, total / 4)
        val bufferV = ByteBuffer.wrap(ret, total + total / 4, total / 4)
        bufferY.put(data, 0, total)
        var i = 0
        while (i < total / 4) {
            bufferU.put(data[total + 2 * i])
            bufferV.put(data[total + 2 * i + 1])
            i += 1
        }
        return ret
    }

    fun bitmapToNv12(bitmap: Bitmap): ByteArray? {
        // Sets yuvWidth and yuvHeight as a side effect; startPushing later reads them as the
        // frame's stride and height.
        yuvWidth = bitmap.width
        yuvHeight = bitmap.height
        val argb = IntArray(yuvWidth * yuvHeight)
        bitmap.getPixels(argb, 0, yuvWidth, 0, 0, yuvWidth, yuvHeight)
        LogUtil.logWarnWithTag("AgoraUserMicExpandManager"
            ,"bmp2Yuv  yuvWidth  = $yuvWidth yuvHeight = $yuvHeight")
        return argbToNv12(argb, yuvWidth, yuvHeight)
    }

    /**
     * Writes a Y byte for every pixel, and every pixel of a 2×2 block rewrites the block's shared
     * U,V pair, so the pair that remains comes from the block's bottom-right pixel.
     */
    fun argbToNv12(pixels: IntArray, width: Int, height: Int): ByteArray {
        val frameSize = width * height
        val nv12 = ByteArray(frameSize * 3 / 2)

        val rgba = pixels
        var i = 0

        for (h in 0 until height) {
            for (w in 0 until width) {
                try {
                    // 最低字节按 b、最高字节按 r 参与计算
                    val pixel = rgba[i] and 0xffffff
                    val r = (pixel shr 16) and 0xff
                    val g = (pixel shr 8) and 0xff
                    val b = pixel and 0xff

                    // well known RGB to YUV algorithm
                    var y = ((66 * r + 129 * g + 25 * b + 128) shr 8) + 16
                    var u = ((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128
                    var v = ((112 * r - 94 * g - 18 * b + 128) shr 8) + 128

                    // White (255,255,255) gives y = (56228 shr 8) + 16 = 235 and u = v = 128;
                    // black gives y = 16. Here Y is clamped from below at 16, while argbToI420
                    // clamps at 0.
                    y = if (y < 16) 16 else if (y > 255) 255 else y
                    u = if (u < 0) 0 else if (u > 255) 255 else u
                    v = if (v < 0) 0 else if (v > 255) 255 else v

                    nv12[i] = y.toByte()

                    // For width 4 and height 4, pixel h=3, w=3 gives index = 16 + 1*4 = 20 and a =
                    // 20 + (3 and -2) = 22, so U goes to byte 22 and V to byte 23.
                    val index = frameSize + (h shr 1) * width
                    val a = index + (w and 1.inv())
                    // UV plane, NV12 (UV...UV)
                    nv12[a + 0] = u.toByte()
                    nv12[a + 1] = v.toByte()
                } catch (e: Exception) {
                    // Any exception, such as an index past the end of the array, ends the
                    // conversion and returns the buffer as filled so far.
                    e.printStackTrace()
                    return nv12
                }

                i++
            }
        }
        return nv12
    }

    /**
     * Has the same yuvWidth and yuvHeight side effect as bitmapToNv12, but produces planar I420
     * directly, without going through NV12.
     */
    fun bitmapToI420(bitmap: Bitmap): ByteArray? {
        yuvWidth = bitmap.width
        yuvHeight = bitmap.height
        val argb = IntArray(yuvWidth * yuvHeight)
        bitmap.getPixels(argb, 0, yuvWidth, 0, 0, yuvWidth, yuvHeight)
        val yuvI420 = ByteArray(yuvWidth * yuvHeight * 3 / 2)
        argbToI420(yuvI420, argb, yuvWidth, yuvHeight)
        return yuvI420
    }

    /**
     * Planes: Y at 0..len-1, U from len and V from len*5/4. For 4×4 that puts Y at 0–15, U at
     * 16–19 and V at 20–23, inside the 24-byte buffer the callers allocate.
     */
    fun argbToI420(i420: ByteArray, argb: IntArray, imageWidth: Int, imageHeight: Int) {
        try {
            val len = imageWidth * imageHeight
            // Y, U, V
            var y: Int
            var u: Int
            var v: Int
            var yIndex = 0
            var uIndex = len
            var vIndex = len * 5 / 4
            var r: Int
            var g: Int
            var b: Int
            var index = 0
            for (j in 0 until imageHeight) {
                for (i in 0 until imageWidth) {
                    // Red is read from bits 16-23 and blue from the low byte, as in argbToNv12.
                    r = (argb[index] and 0xff0000) shr 16
                    g = (argb[index] and 0xff00) shr 8
                    b = (argb[index] and 0xff) shr 0
                    // well known RGB to YUV algorithm
                    y = (66 * r + 129 * g + 25 * b + 128 shr 8) + 16
                    // shr is an infix function with lower precedence than + and *, so the whole
                    // sum is shifted, the same as the bracketed form in argbToNv12.
                    u = (-38 * r - 74 * g + 112 * b + 128 shr 8) + 128
                    v = (112 * r - 94 * g - 18 * b + 128 shr 8) + 128
                    // I420(YUV420p) -> YYYYYYYY UU VV
                    i420[yIndex++] = (if (y < 0) 0 else if (y > 255) 255 else y).toByte()
                    // Only even rows and even columns write chroma, so each 2×2 block takes its U
                    // and V from its top-left pixel; a 4×4 image writes four of each.
                    if (j % 2 == 0 && i % 2 == 0) {
                        i420[uIndex++] = (if (u < 0) 0 else if (u > 255) 255 else u).toByte()
                        i420[vIndex++] = (if (v < 0) 0 else if (v > 255) 255 else v).toByte()
                    }
                    index++
                }
            }
        } catch (e: Exception) {
            // Errors are printed and swallowed; the caller still holds its i420 array, filled up
            // to the pixel that failed.
            e.printStackTrace()
        }
    }

    fun loadBitmapResource(context: Context?, id: Int): Bitmap {
        val options = BitmapFactory.Options()
        val value = TypedValue()
        // Opening the raw resource with a TypedValue fills in the resource's density, and the
        // stream is closed right away. The density is read through the appContext field, while
        // decoding uses the context parameter.
        appContext?.getResources()?.openRawResource(id, value)?.close()
        // 按资源自身密度解码，不做缩放
        options.inTargetDensity = value.density
        options.inScaled = false
        return BitmapFactory.decodeResource(context?.resources, id, options)
    }

    /**
     * 设置音频混音事件回调
     *
     * @param listener 音频混音事件监听器，用于接收混音状态变更通知
     */
    fun registerAudioMixingListener(listener: AgoraEventListener) {
        // Only one mixing listener is kept, and a new call replaces it; destroy does not clear it.
        audioMixingListener = listener
    }

    /**
     * Only one voice listener is kept, and a new call replaces the old one. destroy sets it to
     * null, so it has to be registered again after destroy.
     */
    fun registerVoiceListener(listener: AgoraStatusCallback) {
        voiceListener = listener
    }

    /**
     * 设置麦克风静音
     *
     * @param justStatusAudio 是否停止发送本地音频流
     * <br/>
     * true:  停止发送
     * <br/>
     * false: 恢复发送
     *
     * @param roleChangeListener 结果回调
     * <br/>
     * null: 失败时通过状态回调报错
     */
    fun muteLocalAudio(justStatusAudio : Boolean,roleChangeListener : RoleChangeListener?){
        // Returns with no callback when there is no engine. The SDK's code goes to
        // roleChangeListener.onMuteResult when one is given; otherwise only a negative code is
        // reported, as error 4.
        val localEngine =engine?:return
        val i = localEngine.muteLocalAudioStream(justStatusAudio)
        LogUtil.logDebugWithTag(tag, "destroy   setMuteLocalAudioStream = $i" )
        if(roleChangeListener!=null){
            roleChangeListener.onMuteResult(i)
        }else{
            if (i < 0) {
                voiceListener?.onError(4)
            }
        }
    }

    // 设置转码画布尺寸
    fun transcoding(): LiveTranscoding? {
        // Built once and cached, so every later call returns the same object, including any
        // changes callers make to it. videoFramerate is assigned 5 and then 15, so 15 is the value
        // that remains.
        if (transcoding == null) {
            transcoding = LiveTranscoding()
            transcoding!!.width = 16
            transcoding!!.height = 16
            transcoding!!.videoBitrate = 1
            transcoding!!.audioChannels = 1
            transcoding!!.videoFramerate = 5
            transcoding!!.audioBitrate = 48
            transcoding!!.videoFramerate = 15
        }
        return transcoding
    }

    /**
     * Returns a new user on each call, fully opaque, placed at (0,0) with the same 16×16 size as
     * the canvas from transcoding().
     */
    fun createTranscodingUser(uid: Int): LiveTranscoding.TranscodingUser? {
        val user = LiveTranscoding.TranscodingUser()
        user.uid = uid
        user.alpha = 1.0f
        user.zOrder = 0
        user.audioChannel = 0
        user.x = 0
        user.y = 0
        user.width = 16
        user.height = 16
        return user
    }

    /**
     *
     * @param volume 播放音量
     */
    fun setPlaybackVolume(volume:Int){
        // Does nothing without an engine; the volume is passed to the SDK unchanged.
        if(engine==null)
            return
        LogUtil.logDebugWithTag(tag,"setVolume   volume = $volume")
        engine!!.adjustPlaybackSignalVolume(volume)
    }

    /**
     * 初始化 Agora RtcEngine 引擎并注册事件回调
     * 实例化引擎时传入自定义的 IRtcEngineEventHandler 以接收 SDK 事件回调
     */
    fun initEngine() {
        // destroy clears appContext, so this restores it before a new engine is created.
        if (appContext == null)
            appContext = AppContext.appContext
        LogUtil.logWarnWithTag(tag, "init  ")
        try {
            // 优先从三方配置中获取 App ID，否则使用默认值
            var agoraVideoAppid=""
            var thirdAppConfig = AppPrefs.getInstance().getThirdAppConfig()
            // The App ID is taken from the stored string, run through ConfigDecoder.decode, parsed
            // as ThirdAppConfig JSON and read from live_info.agora_video_appid; an empty result at
            // any step, or a missing live_info, falls through to the fixed literal below.
            if(!TextUtils.isEmpty(thirdAppConfig)){
                thirdAppConfig = ConfigDecoder.decode(thirdAppConfig);
                if(!TextUtils.isEmpty(thirdAppConfig)){
                    var readConfig= parseJsonBean(thirdAppConfig, ThirdAppConfig::class.java)
                    if(readConfig!=null && readConfig!!.live_info!=null){
                        agoraVideoAppid = readConfig!!.live_info!!.agora_video_appid.orEmpty()
                    }
                }
            }
            if(TextUtils.isEmpty(agoraVideoAppid)){
                agoraVideoAppid = "YOUR_AGORA_APP_ID"
            }
            // An existing engine is kept, so calling initEngine a second time only re-reads the
            // config.
            if(engine==null){
                engine = RtcEngine.create(appContext?.getApplicationContext(), agoraVideoAppid, eventHandler)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.logWarnWithTag(tag, "Agora init fail " + e.message)
            // A decode, parse or create step that throws is reported as error 1, and engine is
            // left as it was.
            voiceListener?.onError(1)
        }
    }

    /**
     * 销毁 Agora RtcEngine 引擎，释放所有资源
     * 先将角色设为观众、停止预览并退出频道，再在子线程销毁底层引擎，同时清理监听器和上下文
     */
    fun destroy() {
        // The role is dropped to audience, preview is stopped and the channel is left while engine
        // is still set. leaveChannel is called on the engine directly, so channelLeft is not
        // updated and voiceListener.onLeaveChannel is not called.
        if(engine!=null){
            // 切换为观众
            engine!!.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
        }
        val stopPreStatus=engine?.stopPreview()
        // 离开频道
        val status=engine?.leaveChannel()
        LogUtil.logWarnWithTag(tag, "destroy  status = $status  " +
                "stop = $stopPreStatus")
        // 停止推流
        stopPushing()
        // 在单独的工作线程里销毁引擎
        val destroyThread = Thread(EngineDestroyer)
        // RtcEngine.destroy runs on a new thread, so this method returns without waiting. engine
        // is set to null at once, and a later joinChannel creates a new engine through initEngine.
        destroyThread.start()
        if(engine!=null) engine=null
        if(voiceListener!=null) voiceListener=null
        if(appContext!=null) appContext= null
    }

    /**
     * destroy releases the engine but not this instance, so getInstance keeps returning the same
     * manager, and its timer, buffers and audioMixingListener carry over.
     */
    companion object InstanceAccessor {

        private var instance: AgoraRtcManager? = null

        /**
         * 获取 AgoraRtcManager 单例实例（同步线程安全）
         */
        fun getInstance1(): AgoraRtcManager {
            // Delegates to getInstance, so both accessors return the same object.
            return getInstance()
        }

        /**
         * 获取 AgoraRtcManager 单例实例（同步线程安全），首次调用时创建实例
         */
        @Synchronized
        fun getInstance(): AgoraRtcManager {
            // @Synchronized locks on the companion object, so two threads calling at the same time
            // get the same instance.
            if (instance == null) {
                instance = AgoraRtcManager()
            }
            return instance!!
        }
    }

    /**
     * Runnable 实现类，放到工作子线程中运行 RtcEngine.destroy()
     */
    private object EngineDestroyer : Runnable {
        override fun run() {
            // RtcEngine.destroy is static and takes no reference, so it acts on the SDK's engine
            // even though destroy has already set the engine field to null.
            RtcEngine.destroy()
        }
    }
}
