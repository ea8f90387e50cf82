/*
 * Fans out RTC engine callbacks to registered listeners. The engine is given eventHandler, and
 * each callback it receives is ignored, passed only to the base handler, or forwarded to every
 * listener in the map, sometimes under a different listener method name. Listeners are added and
 * removed through addListener and removeListener, which may run on other threads while callbacks
 * iterate the concurrent key set.
 */
package app.rtc;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;

import java.util.concurrent.ConcurrentHashMap;

public class RtcEventDispatcher {
    /**
     * Used as a concurrent set: keys are the listeners and the stored value 0 is never read.
     * Iterating keySet is weakly consistent, so a listener added or removed during a callback loop
     * causes no exception, though it may or may not receive that event.
     */
    public final ConcurrentHashMap<RtcEventListener, Integer> listeners = new ConcurrentHashMap<>();
    /**
     * Callbacks run on whatever thread the engine calls them from and loop over the listener set
     * directly.
     */
    public final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        public static final String TAG = "IRtcEngineEventHandler";

        @Override
        public void onAudioMixingFinished() {
            super.onAudioMixingFinished();
            for (RtcEventListener rtcEventListener : listeners.keySet()) {
                rtcEventListener.onAudioMixingFinished();
            }
        }

        @Override
        public void onAudioMixingStateChanged(int state, int reason) {
            super.onAudioMixingStateChanged(state, reason);
            for (RtcEventListener rtcEventListener : listeners.keySet()) {
                rtcEventListener.onAudioMixingStateChanged(state, reason);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            // A null or empty speaker array sends nothing to listeners.
            if (speakers != null && speakers.length > 0) {
                for (AudioVolumeInfo speaker : speakers) {
                    int finalVolume = 0;
                    // Volume is collapsed to two levels: above 30 reports 120, and 30 or less
                    // reports 6. Example: volume 45 gives 120, and volume 30 gives 6.
                    if (speaker.volume > 30) {
                        finalVolume = 20 * 6;
                    } else {
                        finalVolume = 6;
                    }

                    // Each speaker triggers one call per listener, so 3 speakers and 2 listeners
                    // give 6 calls.
                    for (RtcEventListener rtcEventListener : listeners.keySet()) {
                        rtcEventListener.onRemoteAudioStats(speaker.uid, finalVolume);
                    }
                }
            }

        }

        @Override
        public void onChannelMediaRelayEvent(int code) {
            super.onChannelMediaRelayEvent(code);
        }

        @Override
        public void onChannelMediaRelayStateChanged(int state, int code) {
            super.onChannelMediaRelayStateChanged(state, code);
            for (RtcEventListener rtcEventListener : listeners.keySet()) {
                rtcEventListener.onChannelMediaRelayStateChanged(state, code);
            }
        }

        // Errors, first-frame events, relay events, remote audio state, RTMP events and token
        // expiry reach only the base handler, and no listener sees them.
        @Override
        public void onError(int err) {
            super.onError(err);
        }

        @Override
        public void onFirstLocalVideoFrame(Constants.VideoSourceType source, int width, int height, int elapsed) {
            super.onFirstLocalVideoFrame(source, width, height, elapsed);
        }

        @Override
        public void onFirstLocalVideoFramePublished(Constants.VideoSourceType source, int elapsed) {
            super.onFirstLocalVideoFramePublished(source, elapsed);
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            // The remote uid, frame size and elapsed time go to the listener's onLocalStats
            // method.
            for (RtcEventListener rtcEventListener : listeners.keySet()) {
                rtcEventListener.onLocalStats(uid, width, height, elapsed);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // Join success is delivered through the listener's onTokenPrivilegeWillExpire with the
            // channel, uid and elapsed values.
            for (RtcEventListener rtcEventListener : listeners.keySet()) {
                rtcEventListener.onTokenPrivilegeWillExpire(channel, uid, elapsed);
            }
        }

        // Lastmile quality, rejoin, video mute, RTC stats and warnings are received but not
        // forwarded.
        @Override
        public void onLastmileQuality(int quality) {
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            for (RtcEventListener rtcEventListener : listeners.keySet()) {
                rtcEventListener.onLeaveChannel(stats);
            }
        }

        @Override
        public void onPermissionError(int permission) {
            super.onPermissionError(permission);
            for (RtcEventListener rtcEventListener : listeners.keySet()) {
                rtcEventListener.onPermissionError(permission);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
        }

        @Override
        public void onRtmpStreamingEvent(String url, int event) {
            super.onRtmpStreamingEvent(url, event);
        }

        @Override
        public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
            super.onRtmpStreamingStateChanged(url, state, errCode);
            for (RtcEventListener rtcEventListener : listeners.keySet()) {
                rtcEventListener.onRtmpStreamingStateChanged(url, state, errCode);
            }
        }

        @Override
        public void onRtcStats(RtcStats stats) {

        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            super.onTokenPrivilegeWillExpire(token);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (RtcEventListener rtcEventListener : listeners.keySet()) {
                // A joined user's uid and elapsed time go to onRemoteStats.
                rtcEventListener.onRemoteStats(uid, elapsed);
            }
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (RtcEventListener rtcEventListener : listeners.keySet()) {
                // The offline reason is passed as the second argument of onNetworkQuality.
                rtcEventListener.onNetworkQuality(uid, reason);
            }
        }

        @Override
        public void onWarning(int warn) {
        }


    };


    public void addListener(RtcEventListener rtcEventListener) {
        // ConcurrentHashMap rejects a null key with NullPointerException, and adding the same
        // listener twice keeps one entry.
        listeners.put(rtcEventListener, 0);
    }

    public void removeListener(RtcEventListener rtcEventListener) {
        // Removing a listener that was never added has no effect.
        listeners.remove(rtcEventListener);
    }
}
