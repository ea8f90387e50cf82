package io.agora.rtc2;

import android.content.Context;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.File;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import io.agora.rtc2.video.AgoraVideoFrame;
import io.agora.rtc2.video.BeautyOptions;
import io.agora.rtc2.video.ChannelMediaRelayConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

/**
 * Stand-in for the Agora RTC SDK 4.x engine (io.agora.rtc:full-sdk 4.2.6 is served, but its native
 * engine can't load under Robolectric, where RtcEngine.create returns null). There is no media and
 * no other user: calls return 0 and keep the engine's state (channel, role, audio mixing), and the
 * handler hears what follows from them (joined, left, role changed, audio mixing playing, paused,
 * stopped or failed, relay started or stopped) on an engine thread, as with the SDK.
 */
public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int RELAY_STATE_IDLE = 0;
    private static final int RELAY_STATE_CONNECTING = 1;
    private static final int RELAY_STATE_RUNNING = 2;

    private static RtcEngine instance;

    private volatile IRtcEngineEventHandler handler;
    private final ExecutorService events = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "RtcEngine-events");
            thread.setDaemon(true);
            return thread;
        }
    });

    private String channel;
    private int localUid;
    private long joinedAt;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean externalVideoSource;
    private boolean relaying;

    private String mixingPath;
    private boolean mixingPlaying;
    private long mixingPositionMs;
    private long mixingResumedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** One engine per process, which a later create hands to the new handler; null without a context. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            instance = new RtcEngine(handler);
        } else {
            instance.handler = handler;
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.events.shutdown();
            instance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /**
     * This gives only the word error and the code, where the SDK returns a readable description of
     * that code.
     */
    public static String getErrorDescription(int error) {
        return "error " + error;
    }

    private void post(final Event event) {
        final IRtcEngineEventHandler target = handler;
        if (target == null || events.isShutdown()) {
            return;
        }
        events.execute(new Runnable() {
            @Override
            public void run() {
                event.deliver(target);
            }
        });
    }

    private interface Event {
        void deliver(IRtcEngineEventHandler handler);
    }

    // Channel

    public synchronized int joinChannel(String token, final String channelId, String optionalInfo, int optionalUid) {
        // The token and optionalInfo are ignored, so any token joins. With the SDK, its servers
        // check the token and may refuse it.
        if (channelId == null || channelId.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelId;
        localUid = optionalUid != 0 ? optionalUid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        joinedAt = SystemClock.elapsedRealtime();
        final int uid = localUid;
        post(new Event() {
            @Override
            public void deliver(IRtcEngineEventHandler handler) {
                // Here elapsed is always 0, where the SDK reports the milliseconds between
                // joinChannel and this callback.
                handler.onJoinChannelSuccess(channelId, uid, 0);
            }
        });
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        channel = null;
        stopChannelMediaRelay();
        post(new Event() {
            @Override
            public void deliver(IRtcEngineEventHandler handler) {
                handler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    /** Takes the new token of the channel; an empty one is refused as with the SDK. */
    public int renewToken(String token) {
        return token == null || token.isEmpty() ? ERR_INVALID_ARGUMENT : 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public synchronized int setClientRole(final int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        final int oldRole = clientRole;
        clientRole = role;
        if (channel != null && oldRole != role) {
            post(new Event() {
                @Override
                public void deliver(IRtcEngineEventHandler handler) {
                    handler.onClientRoleChanged(oldRole, role);
                }
            });
        }
        return 0;
    }

    // Audio

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return volume < 0 || volume > 400 ? ERR_INVALID_ARGUMENT : 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return volume < 0 || volume > 400 ? ERR_INVALID_ARGUMENT : 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    // Audio mixing: the file is checked, its playing time is counted, nothing is heard

    public int startAudioMixing(String filePath, boolean loopback, int cycle) {
        // loopback and cycle are ignored here and in the overload below, and the file's length is
        // never read. So mixing never stops by itself and the position keeps growing, where the
        // SDK stops after the given cycles and reports it.
        return startAudioMixing(filePath, loopback, cycle, 0);
    }

    public synchronized int startAudioMixing(String filePath, boolean loopback, int cycle, int startPos) {
        if (filePath == null || filePath.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        // A URL is accepted without being fetched, so an unreachable one still reports playing;
        // the SDK reports that it can't open it.
        boolean remote = filePath.startsWith("http://") || filePath.startsWith("https://");
        if (!remote && !new File(filePath).isFile()) {
            mixingPath = null;
            mixingPlaying = false;
            mixingState(Constants.AUDIO_MIXING_STATE_FAILED, Constants.AUDIO_MIXING_REASON_CAN_NOT_OPEN);
            return 0;
        }
        mixingPath = filePath;
        mixingPositionMs = Math.max(startPos, 0);
        mixingResumedAt = SystemClock.elapsedRealtime();
        mixingPlaying = true;
        mixingState(Constants.AUDIO_MIXING_STATE_PLAYING, Constants.AUDIO_MIXING_REASON_OK);
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        if (mixingPath != null && mixingPlaying) {
            mixingPositionMs += SystemClock.elapsedRealtime() - mixingResumedAt;
            mixingPlaying = false;
            mixingState(Constants.AUDIO_MIXING_STATE_PAUSED, Constants.AUDIO_MIXING_REASON_OK);
        }
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        if (mixingPath != null && !mixingPlaying) {
            mixingResumedAt = SystemClock.elapsedRealtime();
            mixingPlaying = true;
            mixingState(Constants.AUDIO_MIXING_STATE_PLAYING, Constants.AUDIO_MIXING_REASON_OK);
        }
        return 0;
    }

    public synchronized int stopAudioMixing() {
        if (mixingPath != null) {
            mixingPath = null;
            mixingPlaying = false;
            mixingPositionMs = 0;
            mixingState(Constants.AUDIO_MIXING_STATE_STOPPED, Constants.AUDIO_MIXING_REASON_STOPPED_BY_USER);
        }
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return volume < 0 || volume > 100 ? ERR_INVALID_ARGUMENT : 0;
    }

    /** Milliseconds played, or 0 with nothing mixing. */
    public synchronized int getAudioMixingCurrentPosition() {
        if (mixingPath == null) {
            return 0;
        }
        long position = mixingPositionMs + (mixingPlaying ? SystemClock.elapsedRealtime() - mixingResumedAt : 0);
        return (int) position;
    }

    private void mixingState(final int state, final int reason) {
        post(new Event() {
            @Override
            public void deliver(IRtcEngineEventHandler handler) {
                handler.onAudioMixingStateChanged(state, reason);
            }
        });
    }

    // Video

    public int enableVideo() {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return config == null ? ERR_INVALID_ARGUMENT : 0;
    }

    public synchronized int setExternalVideoSource(boolean enable, boolean useTexture, Constants.ExternalVideoSourceType sourceType) {
        // useTexture and sourceType are ignored; only the on/off flag is kept, for
        // pushExternalVideoFrame to check.
        externalVideoSource = enable;
        return 0;
    }

    /** Accepted while an external video source is set and the frame has data. */
    public synchronized boolean pushExternalVideoFrame(AgoraVideoFrame frame) {
        return externalVideoSource && frame != null && frame.buf != null;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    /** Shows the local camera in the canvas's view; there is no camera, so the view stays empty. */
    public int setupLocalVideo(VideoCanvas canvas) {
        return canvas == null ? ERR_INVALID_ARGUMENT : 0;
    }

    /** Stops (or resumes) playing one remote user's audio; there is none to play. */
    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return canvas == null ? ERR_INVALID_ARGUMENT : 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    // Media relay between channels

    public synchronized int startChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        // The channels in config are never read, so the relay always reports connecting then
        // running, where the SDK connects to each destination and can report a failure.
        if (config == null) {
            return ERR_INVALID_ARGUMENT;
        }
        relaying = true;
        post(new Event() {
            @Override
            public void deliver(IRtcEngineEventHandler handler) {
                handler.onChannelMediaRelayStateChanged(RELAY_STATE_CONNECTING, 0);
                handler.onChannelMediaRelayStateChanged(RELAY_STATE_RUNNING, 0);
            }
        });
        return 0;
    }

    public int updateChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        return config == null ? ERR_INVALID_ARGUMENT : 0;
    }

    public synchronized int stopChannelMediaRelay() {
        if (relaying) {
            relaying = false;
            post(new Event() {
                @Override
                public void deliver(IRtcEngineEventHandler handler) {
                    handler.onChannelMediaRelayStateChanged(RELAY_STATE_IDLE, 0);
                }
            });
        }
        return 0;
    }
}
