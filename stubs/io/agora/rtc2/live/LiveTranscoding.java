package io.agora.rtc2.live;

/** Stand-in for the Agora RTC SDK 4.x (io.agora.rtc:full-sdk), whose native engine can't load under Robolectric: see RtcEngine. Layout of a transcoded live stream. */
public class LiveTranscoding {
    public int width;
    public int height;
    public int videoBitrate;
    public int videoFramerate;
    public int audioBitrate;
    public int audioChannels;

    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public float alpha;
        public int audioChannel;
    }
}
