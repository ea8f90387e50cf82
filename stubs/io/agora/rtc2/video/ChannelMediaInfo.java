package io.agora.rtc2.video;

/** Stand-in for the Agora RTC SDK 4.x (io.agora.rtc:full-sdk), whose native engine can't load under Robolectric: see RtcEngine. One channel of a media relay. */
public class ChannelMediaInfo {
    public String channelName;
    public String token;
    public int uid;

    public ChannelMediaInfo(String channelName, String token, int uid) {
        this.channelName = channelName;
        this.token = token;
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "ChannelMediaInfo{channelName=" + channelName + ", uid=" + uid + "}";
    }
}
