/*
 * Gives every RtcEventListener callback an empty body, so a subclass overrides only the events it
 * needs. An instance used as is ignores all events.
 */
package app.rtc

import io.agora.rtc2.IRtcEngineEventHandler

open class EmptyRtcEventListener : RtcEventListener {
    override fun onAudioMixingFinished() {
    }

    override fun onLocalStats(uid: Int, receivedBitrate: Int, receivedFrameRate: Int, txFrameRate: Int) {
    }

    override fun onAudioMixingStateChanged(state: Int, errorCode: Int) {
    }

    override fun onPermissionError(permission: Int) {
    }

    override fun onChannelMediaRelayStateChanged(state: Int, code: Int) {
    }

    override fun onRemoteStats(uid: Int, type: Int) {
    }

    override fun onTokenPrivilegeWillExpire(token: String?, uid: Int,seconds: Int) {
    }

    override fun onRemoteAudioStats(uid: Int, quality: Int) {
    }

    override fun onNetworkQuality(uid: Int, quality: Int) {
    }

    override fun onRtmpStreamingStateChanged(
        url: String?,
        state: Int,
        errCode: Int
    ) {
    }

    /**
     * The RtcStats passed on leaving the channel is ignored as well; override this to read it.
     */
    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats) {
    }

}
