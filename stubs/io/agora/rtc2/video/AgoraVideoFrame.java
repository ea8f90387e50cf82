package io.agora.rtc2.video;

/** Stand-in for the Agora RTC SDK 4.x (io.agora.rtc:full-sdk), whose native engine can't load under Robolectric: see RtcEngine. A raw frame pushed as external video. */
public class AgoraVideoFrame {
    public static final int FORMAT_I420 = 1;

    public int format;
    public long timeStamp;
    public int stride;
    public int height;
    public byte[] buf;
}
