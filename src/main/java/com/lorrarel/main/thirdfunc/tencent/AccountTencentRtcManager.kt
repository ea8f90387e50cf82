/*
 * Wraps the shared TRTC cloud instance for voice chat rooms. It joins rooms with credentials taken
 * from the room info and an app id read from the encrypted third-party config, switches between
 * anchor and audience roles, and controls microphone and playout volume. As a TRTCCloudListener it
 * logs SDK callbacks, shows toasts for device and network problems, and forwards errors,
 * role-switch results, heartbeat start and per-user volume to the RtcEventListener in listener.
 * Callers go through instanceLazy. enterRoom recreates the cloud if release has destroyed it, and
 * release clears the listener so later reports reach no one.
 */
package com.lorrarel.main.thirdfunc.tencent

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.bean.ThirdAppConfig
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.extension.saveCrashLog
import com.lorrarel.main.tools.parseJsonBean
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import crypto.ConfigDecoder
import events.EventBus
import rtc.RtcEventListener
import session.AppContext

/**
 * <pre>
 *  腾讯RTC语音管理类
 * </pre>
 */
class AccountTencentRtcManager : TRTCCloudListener() {
    /**
     * Null after release until initCloud runs again; every SDK call goes through ?. so calls made
     * in between do nothing.
     */
    var trtcCloud: TRTCCloud? = null
    private var context: Context? = AppContext.appContext

    /**
     * 当前角色
     */
    var currentRole = -1

    /**
     * 目标角色
     */
    var targetRole = 1
    /**
     * Time in milliseconds of the last poor-network toast, so onNetworkQuality shows it at most
     * once every 30 seconds.
     */
    private var lastQualityWarnTime: Long = 0

    /**
     * 是否自动切换角色
     */
    var autoRoleSwitch = false
    /**
     * Start of the interval used by automatic role switching in onUserVoiceVolume; set on the
     * first local volume report, on a successful anchor switch and after each automatic switch,
     * and reset to 0 by release.
     */
    private var roleSwitchTime: Long = 0
    var listener: RtcEventListener? = null

    init {
        //获取实时音视频单例对象
        initCloud()
    }

    /**
     * Stops capture, leaves the room and detaches the listener before destroying the shared SDK
     * instance, so no callback reaches this object afterwards; the next initCloud or enterRoom
     * gets a fresh instance.
     */
    fun release() {
        currentRole = -1
        roleSwitchTime = 0
        listener = null
        context = null
        if (trtcCloud != null) {
            trtcCloud?.stopLocalAudio()
            trtcCloud?.exitRoom()
            trtcCloud?.setListener(null)
        }
        trtcCloud = null

        TRTCCloud.destroySharedInstance()
    }

    /**
     * init cloud SDK
     */
    fun initCloud() {
        // release clears context, so it is refilled from the application context before the shared
        // instance is requested.
        if (context == null) {
            context = AppContext.appContext
        }
        trtcCloud = TRTCCloud.sharedInstance(context)
        // Registers this object for SDK callbacks; release detaches it with setListener(null).
        trtcCloud?.addListener(this)
    }

    /**
     * 进入房间
     */
    fun enterRoom(roomInfo: RoomInfo?, isLiveRole: Boolean) {
        // A null roomInfo yields the string "null" here, because toString is called on a nullable
        // value.
        val roomId = roomInfo?.rid.toString()
        val user = AppContext.currentUser
        // The logged-in user's uid wins; the room's uid is used only when no user is logged in.
        val userId = if (user != null) {
            user.uid
        } else {
            roomInfo?.uid
        }
        // Null and empty signatures both become an empty string.
        val userSign = if (roomInfo?.t_user_sign != null) {
            if (!TextUtils.isEmpty(roomInfo.t_user_sign)) {
                roomInfo.t_user_sign
            } else {
                ""
            }
        } else {
            ""
        }

        // 用户签名属于凭证，日志中只记录是否存在
        LogUtil.logWarnWithTag(tag, "userSign-->${if (TextUtils.isEmpty(userSign)) "" else "******"}")
        if (trtcCloud == null) {
            initCloud()
        }
        // -1 means "no app id from config". For example, a tencent_voice_appid of "123" gives 123,
        // while a missing config, missing live_info or empty field leaves -1, and the fixed
        // fallback below is used.
        var appId = -1
        val encryptedConfig = AppPrefs.getInstance().thirdAppConfig
        if (!TextUtils.isEmpty(encryptedConfig)) {
            val decryptedConfig = ConfigDecoder.decode(encryptedConfig)
            LogUtil.logWarnWithTag(tag, "decryptAppConfig-->$decryptedConfig")
            val config = if (!TextUtils.isEmpty(decryptedConfig)) {
                parseJsonBean(
                    decryptedConfig,
                    ThirdAppConfig::class.java
                )
            } else {
                null
            }
            val tencentAppId = config?.live_info?.tencent_voice_appid
            // toInt throws NumberFormatException for a non-numeric value, and the exception leaves
            // enterRoom before the room is joined.
            appId = if (!TextUtils.isEmpty(tencentAppId) && tencentAppId != null) {
                tencentAppId.toInt()
            } else {
                -1
            }
        }

        LogUtil.logWarnWithTag(tag, "appid:$appId")
        if (appId == -1) {
            appId = 1600098204
        }

        val trtcParams = TRTCCloudDef.TRTCParams()
        trtcParams.sdkAppId = appId
        trtcParams.userId = userId.toString()
        trtcParams.strRoomId = roomId
        trtcParams.userSig = userSign
        // Entry is only requested here; the outcome arrives later in onEnterRoom.
        trtcCloud?.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VOICE_CHATROOM)

        //try evaluation the voice volume
        val params = TRTCCloudDef.TRTCAudioVolumeEvaluateParams()
        // 是否开启本地音量反馈
        params.enableVadDetection = true

        // Volume evaluation drives onUserVoiceVolume, which feeds onVolumeChanged and automatic
        // role switching.
        trtcCloud?.enableAudioVolumeEvaluation(
            true,
            params
        )

        // The role is set right after entry is requested, without waiting for onEnterRoom.
        switchLiveRole(isLiveRole)
    }

    fun exitRoom() {
        trtcCloud?.exitRoom()
        // Messages still pending in the listener are dropped whenever the room is left.
        listener?.clearPendingMessages()
    }

    /**
     * 离房
     */
    fun leave() {
        // Switching to audience first stops local audio capture before the room is exited.
        switchLiveRole(false)
        exitRoom()
    }

    fun setMicMuted(mute: Boolean) {
        // With currentRole 0, muting sets capture volume to 0 and unmuting sets it to 100 instead
        // of calling muteLocalAudio, so unmuting overrides any value set earlier through
        // setCaptureVolume.
        if (currentRole == 0) {
            if (mute) {
                trtcCloud?.setAudioCaptureVolume(0)
            } else {
                trtcCloud?.setAudioCaptureVolume(100)
            }
        } else {
            trtcCloud?.muteLocalAudio(mute)
        }
    }

    /**
     * 静音其他人
     */
    fun muteRemoteAudio(uid: String, mute: Boolean) {
        trtcCloud?.muteRemoteAudio(uid, mute)
    }

    override fun onAudioRouteChanged(newRoute: Int, oldRoute: Int) {
        super.onAudioRouteChanged(newRoute, oldRoute)
        LogUtil.logWarnWithTag(tag, "onAudioRouteChanged newRoute-->$newRoute  oldRoute-->$oldRoute")
        // 当前的音频路由发生变化
        // newRoute: 新的音频路由，参考 TXAudioRoute
        // oldRoute：旧的音频路由，参考 TXAudioRoute
    }

    override fun onConnectionLost() {
        super.onConnectionLost()
        // 与服务器的连接已断开
        LogUtil.logWarnWithTag(tag, "onConnectionLost")
        ToastUtil.showLongMessage("当前网络不佳")
    }

    override fun onEnterRoom(result: Long) {
        if (result > 0) {
            // result大于0，代表进房成功
            LogUtil.logWarnWithTag(tag,"onEnterRoom Enter room succeed")
        } else {
            // result小于0，代表进房失败，去腾讯云查下错误码吧
            LogUtil.logWarnWithTag(tag,"onEnterRoom Enter room failed")
        }
    }

    override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
        super.onError(errCode, errMsg, extraInfo)
        LogUtil.logWarnWithTag(tag, "onError errCode-->$errCode  errMsg-->$errMsg  extraInfo-->$extraInfo")
        // Every SDK error is also written to the crash log with its code, message and extra info.
        saveCrashLog(context, "TencentRtcVoiceLog-", "", java.lang.Exception("errCode->$errCode \n errMsg->$errMsg \n extraInfo-->$extraInfo"))
        // 1302 and 1317 only show microphone toasts and are not passed to the listener; 3301 is
        // reported as code 2; any other code is forwarded unchanged.
        when (errCode) {
            1302 -> ToastUtil.showLongMessage("打开麦克风失败")
            1317 -> ToastUtil.showLongMessage("麦克风设备未授权")
            3301 -> listener?.onError(2)
            else -> {
                listener?.onError(errCode)
            }
        }
    }

    override fun onExitRoom(reason: Int) {
        // Reasons 0, 1 and 2 are only logged; any other reason is ignored.
        when (reason) {
            0 -> {
                //exitRoom 退出的，如果要做相关处理，可以直接在调用exitRoom时处理，就不需要在这里处理了
                LogUtil.logWarnWithTag(tag, "onExitRoom Exit current room by calling the 'exitRoom' api of sdk ...")
            }
            1 -> {
                // 被踢出房间
                LogUtil.logWarnWithTag(tag, "onExitRoom Kicked out of the current room by server through the restful api...")
            }
            2 -> {
                // 被解散
                LogUtil.logWarnWithTag(tag, "onExitRoom Current room is dissolved by server through the restful api...")
            }
        }
    }

    override fun onNetworkQuality(
        localQuality: TRTCCloudDef.TRTCQuality?,
        remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>?
    ) {
        super.onNetworkQuality(localQuality, remoteQuality)
        val loginId = localQuality?.userId
        LogUtil.logWarnWithTag(tag, "onNetworkQuality localQuality-->$loginId  remoteQuality-->${remoteQuality.toString()}")
        // The toast needs a local quality of 5 or 6 and more than 30,000 ms since the last one;
        // for example, a second bad report 10 seconds later shows nothing.
        if (System.currentTimeMillis() - lastQualityWarnTime > 30 * 1000 && (localQuality!=null && localQuality.quality == 5 || localQuality!=null && localQuality.quality == 6)) {
            ToastUtil.showLongMessage("用户同时检查网络和清后台应用")
            lastQualityWarnTime = System.currentTimeMillis()
        }
    }

    override fun onRemoteAudioStatusUpdated(
        userId: String?,
        status: Int,
        reason: Int,
        extraInfo: Bundle?
    ) {
        super.onRemoteAudioStatusUpdated(userId, status, reason, extraInfo)
        LogUtil.logWarnWithTag(tag, "onRemoteAudioStatusUpdated userId-->$userId  status-->$status  reason-->$reason  extraInfo-->$extraInfo")
    }

    override fun onRemoteUserEnterRoom(userId: String?) {
        super.onRemoteUserEnterRoom(userId)
        LogUtil.logWarnWithTag(tag, "onRemoteUserEnterRoom userId-->$userId")
    }

    override fun onRemoteUserLeaveRoom(userId: String?, reason: Int) {
        super.onRemoteUserLeaveRoom(userId, reason)
        LogUtil.logWarnWithTag(tag, "onRemoteUserLeaveRoom userId-->$userId  reason-->$reason")
    }

    override fun onSwitchRole(errCode: Int, errMsg: String?) {
        super.onSwitchRole(errCode, errMsg)
        LogUtil.logWarnWithTag(tag, "onSwitchRole errCode-->$errCode  errMsg-->$errMsg")
        // Reports go out only while a listener is set and currentRole is not -1; the error
        // callback below runs in any case.
        if (listener != null && currentRole != -1) {
            //切换角色 当前角色-观众
            if (errMsg?.contains("Current Role:Audience") == true) {
                listener?.onExitReport(
                    currentRole,
                    targetRole, if (errCode == 0) 1 else 2
                )
            } else {
                //切换角色 当前角色-主播
                if (errCode == 0) {
                    roleSwitchTime = System.currentTimeMillis()
                    listener?.onHeartbeatStart() //上麦成功了
                }
                listener?.onConnectReport(
                    currentRole,
                    if (errCode == 0) 6 else 7,
                    if (errCode == 0) "上麦成功了" else "上麦失败了"
                )
            }
        }

        // Any failed switch is also reported as error 3, whichever branch ran above.
        if (errCode != 0) {
            listener?.onError(3)
        }
    }

    override fun onUserAudioAvailable(userId: String?, available: Boolean) {
        super.onUserAudioAvailable(userId, available)
        LogUtil.logWarnWithTag(tag, "onUserAudioAvailable userId-->$userId  available-->$available")
    }

    override fun onUserVoiceVolume(
        userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>?,
        totalVolume: Int
    ) {
        super.onUserVoiceVolume(userVolumes, totalVolume)
        if (userVolumes != null) {
            for (info in userVolumes) {
                LogUtil.logWarnWithTag(tag, "onUserVoiceVolume info-->${info.userId}  vulume-->${info.volume}")
                var uId = info.userId
                // User id "0" is treated as the local user: its first report starts the
                // auto-switch timer, and its id is replaced by the logged-in uid before being
                // forwarded.
                if (TextUtils.equals(uId, "0")) {
                    if (roleSwitchTime == 0L) {
                        roleSwitchTime = System.currentTimeMillis()
                    }
                    // Switches to audience only when autoRoleSwitch is on, currentRole is -1, more
                    // than 300,000 ms (5 minutes) have passed since roleSwitchTime and this report
                    // has vad 1; the timer then restarts.
                    if (autoRoleSwitch && currentRole == -1) {
                        if (System.currentTimeMillis() - roleSwitchTime > 5 * 60 * 1000) {
                            if (info.vad == 1) {
                                roleSwitchTime = System.currentTimeMillis()
                                switchLiveRole(false)
                            }
                        }
                    }
                    if (AppContext.currentUser != null && TextUtils.equals(
                            uId,
                            "0"
                        )
                    ) {
                        val user = AppContext.currentUser
                        uId = user?.uid.toString()
                    }
                }

                // Volume collapses to two levels: above 15 maps to 120f, anything else to 6f, so
                // 16 gives 120f and 15 gives 6f.
                val voiceValue = if (info.volume > 15) 120f else 6f
                listener?.onVolumeChanged(
                    uId,
                    voiceValue,
                    currentRole
                )
            }
        }
    }

    override fun onWarning(warningCode: Int, warningMsg: String?, extraInfo: Bundle?) {
        super.onWarning(warningCode, warningMsg, extraInfo)
        LogUtil.logWarnWithTag(tag, "onWarning warningCode-->$warningCode  warningMsg-->$warningMsg  extraInfo-->$extraInfo")
        // Only warning 1205 shows a toast; every other warning is only logged.
        if (warningCode == 1205) {
            ToastUtil.showLongMessage("检查设备是否授权，音频设备是否松动")
        }
    }

    /**
     * 用户切换角色
     * 20-主播 21-观众
     *
     * @param live 是否上麦
     */
    fun switchLiveRole(live: Boolean) {
        // Posts the new on-mic status, 1 or 0, on the event bus before the role changes, so
        // subscribers learn it even if trtcCloud is null.
        val bundle = Bundle()
        bundle.putInt("status", if (live) 1 else 0)
        bundle.putBoolean("checkRoomType", true)
        EventBus.getInstance().post("more_live_chat_disable_scroll", bundle)
        // Going on mic unmutes first, so an earlier muteLocalAudio(true) does not silence the new
        // anchor.
        if (live) {
            trtcCloud?.muteLocalAudio(false)
            trtcCloud?.switchRole(TRTCCloudDef.TRTCRoleAnchor)
            trtcCloud?.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC)
        } else {
            trtcCloud?.switchRole(TRTCCloudDef.TRTCRoleAudience)
            trtcCloud?.stopLocalAudio()
        }
    }

    fun setPlayoutVolume(volume: Int) {
        trtcCloud?.setAudioPlayoutVolume(volume)
    }

    fun setCaptureVolume(volume: Int) {
        trtcCloud?.setAudioCaptureVolume(volume)
    }

    companion object {
        val tag = AccountTencentRtcManager::class.java.simpleName
        /**
         * Process-wide instance created on first access; its constructor already calls initCloud.
         */
        val instanceLazy: AccountTencentRtcManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AccountTencentRtcManager() }
    }
}
