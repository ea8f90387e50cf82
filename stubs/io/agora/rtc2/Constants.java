package io.agora.rtc2;

/** Stand-in for the Agora RTC SDK 4.x (io.agora.rtc:full-sdk), whose native engine can't load under Robolectric: see RtcEngine. The values are the SDK's. */
public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int AUDIO_PROFILE_DEFAULT = 0;
    public static final int AUDIO_SCENARIO_GAME_STREAMING = 3;
    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int QUALITY_VBAD = 5;
    public static final int QUALITY_DOWN = 6;

    public static final int AUDIO_MIXING_STATE_PLAYING = 710;
    public static final int AUDIO_MIXING_STATE_PAUSED = 711;
    public static final int AUDIO_MIXING_STATE_STOPPED = 713;
    public static final int AUDIO_MIXING_STATE_FAILED = 714;
    public static final int AUDIO_MIXING_REASON_OK = 0;
    public static final int AUDIO_MIXING_REASON_CAN_NOT_OPEN = 701;
    public static final int AUDIO_MIXING_REASON_STOPPED_BY_USER = 724;

    public enum ExternalVideoSourceType {
        VIDEO_FRAME
    }

    /**
     * This lists only the primary camera; the SDK's enum also lists other sources, such as screen
     * capture.
     */
    public enum VideoSourceType {
        VIDEO_SOURCE_CAMERA_PRIMARY
    }
}
