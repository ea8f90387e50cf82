// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which the registry doesn't serve:
// the cache stuffer that lays out Spanned texts (with their image spans) as well as plain ones.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import java.util.WeakHashMap;

public class SpannedCacheStuffer extends BaseCacheStuffer {

    private final WeakHashMap<BaseDanmaku, StaticLayout> layouts = new WeakHashMap<>();

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        float width;
        float height;
        if (text instanceof Spanned) {
            int textWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint));
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(textWidth, 1))
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setIncludePad(true)
                    .build();
            layouts.put(danmaku, layout);
            width = layout.getWidth();
            height = layout.getHeight();
        } else {
            layouts.remove(danmaku);
            width = paint.measureText(text.toString());
            height = paint.descent() - paint.ascent();
        }
        danmaku.paintWidth = width + 2 * danmaku.padding;
        danmaku.paintHeight = height + 2 * danmaku.padding;
    }

    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        if (!layouts.containsKey(danmaku)) {
            canvas.drawText(lineText, left, top, paint);
        }
    }

    @Override
    public void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top,
            TextPaint paint, boolean fromWorkerThread) {
        StaticLayout layout = layouts.get(danmaku);
        if (layout == null) {
            canvas.drawText(lineText, left, top, paint);
            return;
        }
        canvas.save();
        canvas.translate(left, danmaku.padding);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }
}
