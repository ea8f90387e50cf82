// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which the registry doesn't serve:
// one danmaku (a text that crosses the view), with the fields the app sets and the view reads.
package master.flame.danmaku.danmaku.model;

public abstract class BaseDanmaku {

    public static final int TYPE_SCROLL_RL = 1;

    /** What is shown; a Spanned text may carry images. */
    public CharSequence text;
    /** Anything the app attaches, read back by its cache stuffer. */
    public Object tag;
    public int textColor;
    /** 0: no stroke around the text. */
    public int textShadowColor;
    public float textSize = -1;
    public int padding = 0;
    public byte priority = 0;
    /** Measured by the cache stuffer, padding included. */
    public float paintWidth = -1;
    public float paintHeight = -1;

    private long time;

    /** When it enters, in the view's time (ms). */
    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public abstract int getType();
}
