/*
 * Mutable public state of one RTC channel session.
 */
package app.rtc;

public class RtcSession {
    public String channelName;
    public int mode;
    public int role;
    public int state;
    public int uid;

    /**
     * Only the channel name is reset, and the other fields keep their values.
     */
    public void clearChannelName() {
        this.channelName = null;
    }
}
