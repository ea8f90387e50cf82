package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.audio.TXAudioEffectManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Tencent TRTC's TRTCCloud (com.tencent.liteav:LiteAVSDK_TRTC 13.2.0.20058 is served,
 * but its native engine can't load under Robolectric: sharedInstance throws UnsatisfiedLinkError).
 * There is no media and no other user: the room, role and audio state are kept, and the listeners
 * hear what follows from the calls (room entered or left, role switched) on the main thread, as
 * with the SDK.
 */
public class TRTCCloud {
    private static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;
    private static TRTCCloud instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TRTCCloudListener> listeners = new CopyOnWriteArrayList<>();
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();

    private String roomId;
    private int role = TRTCCloudDef.TRTCRoleAudience;
    private boolean localAudio;
    private boolean localAudioMuted;
    private int captureVolume = 100;
    private int playoutVolume = 100;

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.audioEffectManager.stopAll();
            instance = null;
        }
    }

    /** Replaces every listener with this one; null removes them all. */
    public void setListener(TRTCCloudListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void addListener(TRTCCloudListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private interface Event {
        void deliver(TRTCCloudListener listener);
    }

    private void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TRTCCloudListener listener : listeners) {
                    event.deliver(listener);
                }
            }
        });
    }

    /**
     * The SDK also needs a valid userSig, which its server verifies; here userSig is never read,
     * so entry succeeds whenever the fields checked below are set.
     */
    public synchronized void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        if (params == null || params.sdkAppId == 0 || params.userId == null || params.userId.isEmpty()
                || params.strRoomId == null || params.strRoomId.isEmpty()) {
            post(new Event() {
                @Override
                public void deliver(TRTCCloudListener listener) {
                    listener.onEnterRoom(ERR_ENTER_ROOM_PARAM_NULL);
                }
            });
            return;
        }
        roomId = params.strRoomId;
        final long start = SystemClock.elapsedRealtime();
        post(new Event() {
            @Override
            public void deliver(TRTCCloudListener listener) {
                // As with the SDK, a positive result means success and gives the time taken in
                // milliseconds. Here it is the delay from the call to delivery, raised to at least
                // 1 so that it stays positive even when both clock readings match.
                listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            }
        });
    }

    public synchronized void exitRoom() {
        if (roomId == null) {
            return;
        }
        roomId = null;
        localAudio = false;
        post(new Event() {
            @Override
            public void deliver(TRTCCloudListener listener) {
                listener.onExitRoom(0);
            }
        });
    }

    public synchronized void switchRole(int newRole) {
        role = newRole;
        post(new Event() {
            @Override
            public void deliver(TRTCCloudListener listener) {
                listener.onSwitchRole(0, "");
            }
        });
    }

    /**
     * Does nothing, so onUserVoiceVolume, which the SDK calls at intervals while evaluation is on,
     * is never called by this stub.
     */
    public void enableAudioVolumeEvaluation(boolean enable, TRTCCloudDef.TRTCAudioVolumeEvaluateParams params) {
    }

    /**
     * Only recorded: unlike the SDK, no microphone is opened and nothing is published to the room.
     */
    public synchronized void startLocalAudio(int quality) {
        localAudio = true;
    }

    public synchronized void stopLocalAudio() {
        localAudio = false;
    }

    public synchronized void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    /**
     * Does nothing, since this stub has no remote users whose audio could be muted.
     */
    public void muteRemoteAudio(String userId, boolean mute) {
    }

    public synchronized void setAudioCaptureVolume(int volume) {
        captureVolume = volume;
    }

    public synchronized void setAudioPlayoutVolume(int volume) {
        playoutVolume = volume;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }
}
