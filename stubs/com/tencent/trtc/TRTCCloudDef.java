package com.tencent.trtc;

/** Stand-in for Tencent TRTC (com.tencent.liteav:LiteAVSDK_TRTC 13.2.0.20058 is served, but its native engine can't load under Robolectric): see TRTCCloud. The values are the SDK's. */
public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_VOICE_CHATROOM = 3;
    public static final int TRTCRoleAnchor = 20;
    public static final int TRTCRoleAudience = 21;
    public static final int TRTC_AUDIO_QUALITY_MUSIC = 3;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public String strRoomId;
    }

    public static class TRTCAudioVolumeEvaluateParams {
        public boolean enableVadDetection;
    }

    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
        public int vad;
    }
}
