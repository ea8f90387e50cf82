// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which the registry doesn't serve:
// lets the stand-in DanmakuView read the DanmakuContext settings it draws with.
package master.flame.danmaku.danmaku.model.android;

public final class DanmakusAccess {

    private DanmakusAccess() {
    }

    public static BaseCacheStuffer cacheStuffer(DanmakuContext context) {
        return context.cacheStuffer;
    }

    public static int frameUpdateRate(DanmakuContext context) {
        return context.frameUpdateRate;
    }

    public static int maximumVisibleSizeInScreen(DanmakuContext context) {
        return context.maximumVisibleSizeInScreen;
    }

    public static int danmakuMargin(DanmakuContext context) {
        return context.danmakuMargin;
    }

    /** Lines for danmakus of this type, 0 when not set. */
    public static int maximumLines(DanmakuContext context, int type) {
        Integer lines = context.maximumLines.get(type);
        return lines == null ? 0 : lines;
    }
}
