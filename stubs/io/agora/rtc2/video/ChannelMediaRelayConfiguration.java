package io.agora.rtc2.video;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Agora RTC SDK 4.x (io.agora.rtc:full-sdk), whose native engine can't load under Robolectric: see RtcEngine. The source channel and the destinations, by channel name. */
public class ChannelMediaRelayConfiguration {
    private ChannelMediaInfo srcInfo;
    private final Map<String, ChannelMediaInfo> destInfos = new HashMap<>();

    public void setSrcChannelInfo(ChannelMediaInfo srcInfo) {
        this.srcInfo = srcInfo;
    }

    public void setDestChannelInfo(String channelName, ChannelMediaInfo destInfo) {
        destInfos.put(channelName, destInfo);
    }

    public void removeDestChannelInfo(String channelName) {
        destInfos.remove(channelName);
    }

    public Map<String, ChannelMediaInfo> getDestChannelMediaInfos() {
        return destInfos;
    }
}
