// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which the registry doesn't serve:
// measures and draws one danmaku; the app subclasses it to draw backgrounds.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

    /** Told when a danmaku's drawing cache is made or dropped; the stand-in keeps no cache. */
    public abstract static class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    /** Sets paintWidth and paintHeight, padding included. */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    public abstract void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint);

    public abstract void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top,
            TextPaint paint, boolean fromWorkerThread);

    public abstract void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top);

    /** Background, then stroke (when it has a shadow colour), then text, with its top left corner at left, top. */
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        canvas.save();
        canvas.translate(left, top);
        drawBackground(danmaku, canvas, 0, 0);
        String lineText = danmaku.text == null ? "" : danmaku.text.toString();
        if (danmaku.textShadowColor != 0) {
            Paint stroke = new Paint(paint);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setColor(danmaku.textShadowColor);
            drawStroke(danmaku, lineText, canvas, danmaku.padding, danmaku.padding - paint.ascent(), stroke);
        }
        drawText(danmaku, lineText, canvas, danmaku.padding, danmaku.padding - paint.ascent(), paint, false);
        canvas.restore();
    }
}
