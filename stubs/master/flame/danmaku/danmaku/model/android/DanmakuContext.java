// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which the registry doesn't serve:
// the settings of a DanmakuView and the factory of its danmakus.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {

    public static final int DANMAKU_STYLE_NONE = 0;
    public static final int DANMAKU_STYLE_SHADOW = 1;
    public static final int DANMAKU_STYLE_STROKEN = 2;

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    /** How much faster than the default a danmaku crosses the view. */
    public float scrollSpeedFactor = 1.0f;
    /** Scales every danmaku's text size. */
    public float scaleTextSize = 1.0f;

    int danmakuStyle = DANMAKU_STYLE_NONE;
    float[] danmakuStyleValues = new float[0];
    boolean duplicateMergingEnabled = false;
    BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    BaseCacheStuffer.Proxy cacheStufferProxy;
    int frameUpdateRate = 16;
    int maximumVisibleSizeInScreen = -1;
    int danmakuMargin = 4;
    final Map<Integer, Boolean> overlappingEnabled = new HashMap<>();
    final Map<Integer, Integer> maximumLines = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        this.danmakuStyle = style;
        this.danmakuStyleValues = values;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
        this.duplicateMergingEnabled = enable;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy cacheStufferProxy) {
        this.cacheStuffer = cacheStuffer == null ? new SpannedCacheStuffer() : cacheStuffer;
        this.cacheStufferProxy = cacheStufferProxy;
        return this;
    }

    /** Milliseconds between two frames of the view. */
    public DanmakuContext setFrameUpdateRate(int frameUpdateRate) {
        this.frameUpdateRate = Math.max(frameUpdateRate, 1);
        return this;
    }

    /** At most this many danmakus on screen at once (-1: no limit). */
    public DanmakuContext setMaximumVisibleSizeInScreen(int maxSize) {
        this.maximumVisibleSizeInScreen = maxSize;
        return this;
    }

    /** Per danmaku type, whether danmakus of that type may overlap. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> enabledTypes) {
        overlappingEnabled.clear();
        if (enabledTypes != null) {
            overlappingEnabled.putAll(enabledTypes);
        }
        return this;
    }

    /** Per danmaku type, the number of lines they use. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        maximumLines.clear();
        if (pairs != null) {
            maximumLines.putAll(pairs);
        }
        return this;
    }

    /** Space between two lines, in px. */
    public DanmakuContext setDanmakuMargin(int margin) {
        this.danmakuMargin = margin;
        return this;
    }
}
