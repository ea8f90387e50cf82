// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which the registry doesn't serve:
// the view the danmakus cross. Each added danmaku enters at its time on the right and crosses to the left on
// the first free line, drawn by the context's cache stuffer; the callback hears prepared, each frame's timer,
// each danmaku shown, and drawing finished when the last one has left.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.DanmakusAccess;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DanmakuView extends View {

    /** Time a danmaku takes to cross the view at scroll speed factor 1. */
    private static final long CROSS_DURATION = 3800;

    /**
     * Frames and timer updates run on the main looper here, while the library runs its timer and
     * draw scheduling on its own handler thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private final IDanmakus danmakus = new Danmakus();
    private final Set<BaseDanmaku> shown = new HashSet<>();
    private final List<BaseDanmaku> onScreen = new ArrayList<>();

    private DrawHandler.Callback callback;
    private DanmakuContext config = DanmakuContext.create();
    private boolean drawingCacheEnabled;
    private boolean prepared;
    private boolean started;
    private long startUptime;
    private boolean finishReported = true;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            timer.update(SystemClock.uptimeMillis() - startUptime);
            if (callback != null) {
                callback.updateTimer(timer);
            }
            invalidate();
            handler.postDelayed(this, DanmakusAccess.frameUpdateRate(config));
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        this.drawingCacheEnabled = enable;
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Takes the parser's danmakus and the settings, then tells the callback prepared. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        if (config != null) {
            this.config = config;
        }
        if (parser != null) {
            IDanmakus parsed = parser.getDanmakus();
            if (parsed != null) {
                for (BaseDanmaku danmaku : parsed.items()) {
                    danmakus.addItem(danmaku);
                }
            }
        }
        prepared = true;
        handler.post(() -> {
            if (prepared && callback != null) {
                callback.prepared();
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        if (!prepared || started) {
            return;
        }
        started = true;
        startUptime = SystemClock.uptimeMillis() - timer.currMillisecond;
        handler.post(frame);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(frame);
        invalidate();
    }

    public void release() {
        stop();
        prepared = false;
        danmakus.clear();
        shown.clear();
        onScreen.clear();
        timer.currMillisecond = 0;
    }

    public void addDanmaku(BaseDanmaku item) {
        if (item == null) {
            return;
        }
        danmakus.addItem(item);
        finishReported = false;
    }

    /** The view's clock, in ms. */
    public long getCurrentTime() {
        return timer.currMillisecond;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared) {
            return;
        }
        long now = timer.currMillisecond;
        long duration = (long) (CROSS_DURATION / Math.max(config.scrollSpeedFactor, 0.1f));
        int width = getWidth();
        int maxVisible = DanmakusAccess.maximumVisibleSizeInScreen(config);
        int margin = DanmakusAccess.danmakuMargin(config);
        int lines = DanmakusAccess.maximumLines(config, BaseDanmaku.TYPE_SCROLL_RL);
        float[] lineFreeAt = null;
        onScreen.clear();
        int drawn = 0;
        boolean pending = false;
        // Every danmaku is drawn crossing right to left whatever its type, unlike the library,
        // which also places top, bottom and left-to-right danmakus.
        for (BaseDanmaku danmaku : danmakus.items()) {
            if (danmaku.getTime() > now) {
                pending = true;
                continue;
            }
            if (now - danmaku.getTime() > duration) {
                danmakus.removeItem(danmaku);
                shown.remove(danmaku);
                continue;
            }
            if (maxVisible > 0 && drawn >= maxVisible) {
                pending = true;
                continue;
            }
            paint.setTextSize((danmaku.textSize > 0 ? danmaku.textSize : 25f) * config.scaleTextSize);
            paint.setColor(danmaku.textColor == 0 ? Color.WHITE : danmaku.textColor);
            // With the drawing cache enabled, this stub only skips measuring a danmaku again; the
            // library then draws danmakus from cached bitmaps.
            if (danmaku.paintWidth < 0 || !drawingCacheEnabled) {
                DanmakusAccess.cacheStuffer(config).measure(danmaku, paint, false);
            }
            float progress = (now - danmaku.getTime()) / (float) duration;
            float left = width - progress * (width + danmaku.paintWidth);
            float lineHeight = danmaku.paintHeight + margin;
            int lineCount = lines > 0 ? lines : Math.max(1, (int) (getHeight() / Math.max(lineHeight, 1f)));
            if (lineFreeAt == null || lineFreeAt.length != lineCount) {
                lineFreeAt = new float[lineCount];
                java.util.Arrays.fill(lineFreeAt, Float.NEGATIVE_INFINITY);
            }
            int line = 0;
            for (int i = 0; i < lineCount; i++) {
                if (lineFreeAt[i] <= left) {
                    line = i;
                    break;
                }
                if (lineFreeAt[i] < lineFreeAt[line]) {
                    line = i;
                }
            }
            lineFreeAt[line] = left + danmaku.paintWidth + margin;
            DanmakusAccess.cacheStuffer(config).drawDanmaku(danmaku, canvas, left, line * lineHeight, paint);
            onScreen.add(danmaku);
            drawn++;
            if (shown.add(danmaku) && callback != null) {
                callback.danmakuShown(danmaku);
            }
        }
        if (!pending && onScreen.isEmpty() && !finishReported && started) {
            finishReported = true;
            if (callback != null) {
                callback.drawingFinished();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
