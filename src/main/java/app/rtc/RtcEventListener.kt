/*
 * Lists the RTC engine events the app reacts to. States, error codes and quality levels arrive as
 * plain ints, and only onLeaveChannel receives the engine's RtcStats object.
 */
package app.rtc

import io.agora.rtc2.IRtcEngineEventHandler

interface RtcEventListener {
    fun onAudioMixingFinished()
    fun onLocalStats(uid: Int, receivedBitrate: Int, receivedFrameRate: Int, txFrameRate: Int)
    fun onAudioMixingStateChanged(state: Int, errorCode: Int)
    fun onPermissionError(permission: Int)
    fun onChannelMediaRelayStateChanged(state: Int, code: Int)
    fun onRemoteStats(uid: Int, type: Int)
    fun onTokenPrivilegeWillExpire(token: String?, uid: Int,seconds: Int)
    fun onRemoteAudioStats(uid: Int, quality: Int)
    fun onNetworkQuality(uid: Int, quality: Int)
    fun onRtmpStreamingStateChanged(url: String?, state: Int, errCode: Int)
    fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats)
}
