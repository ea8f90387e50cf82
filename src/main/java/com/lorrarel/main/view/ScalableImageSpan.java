/*
 * An image span that can resize its drawable to the text size, keeping its aspect ratio, and
 * centers it on the middle of the text. Layout calls getSize to measure the span, and both getSize
 * and draw recompute the bounds and use the same centering. As a result, the reserved line space
 * and the drawn position agree. Any exception in either method is swallowed: draw then paints
 * nothing, and getSize reports a width of 0.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class ScalableImageSpan extends ImageSpan {

    public String tag;
    /**
     * Cached once per constructor, so bounds set in getSize are still on the same instance in
     * draw.
     */
    public Drawable drawable;
    /**
     * When false, the drawable keeps whatever bounds it already has. Only three constructors can
     * set it to true.
     */
    public boolean autoScale = false;

    public ScalableImageSpan(Drawable d) {
        super(d);
        drawable = getDrawable();
    }

    public ScalableImageSpan(Drawable d, String source) {
        super(d, source);
        drawable = getDrawable();
    }

    public ScalableImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
        drawable = getDrawable();
    }

    public ScalableImageSpan(Drawable d, String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
        drawable = getDrawable();
    }

    public ScalableImageSpan(Context context, Uri uri) {
        super(context, uri);
        drawable = getDrawable();
    }

    public ScalableImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
        drawable = getDrawable();
    }

    public ScalableImageSpan(Context context, int resourceId) {
        super(context, resourceId);
        drawable = getDrawable();
    }

    public ScalableImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
        drawable = getDrawable();
    }

    public ScalableImageSpan(Context context, Bitmap bitmap, boolean autoScale) {
        super(context, bitmap);
        drawable = getDrawable();
        this.autoScale = autoScale;
    }

    public ScalableImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
        drawable = getDrawable();
    }

    public ScalableImageSpan(Context context, int resourceId, String tag, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
        drawable = getDrawable();
        this.tag = tag;
    }

    public ScalableImageSpan(Context context, int resourceId, int verticalAlignment, boolean autoScale) {
        super(context, resourceId, verticalAlignment);
        drawable = getDrawable();
        this.autoScale = autoScale;
    }

    public ScalableImageSpan(Context context, Bitmap bitmap, int verticalAlignment) {
        super(context, bitmap, verticalAlignment);
        drawable = getDrawable();
    }

    public ScalableImageSpan(Context context, Bitmap bitmap, int verticalAlignment, boolean autoScale) {
        super(context, bitmap, verticalAlignment);
        drawable = getDrawable();
        this.autoScale = autoScale;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        try {
            if (drawable != null) {
                //按文字大小缩放图标，保持宽高比
                if (autoScale && paint != null) {
                    // The product is computed in float, so text size 42 and a 60 by 30 drawable
                    // give bounds of 84 by 42.
                    int width = (int) (paint.getTextSize() * drawable.getMinimumWidth() / drawable.getMinimumHeight());
                    int height = (int) paint.getTextSize();
                    drawable.setBounds(0, 0, width, height);
                }
                canvas.save();
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                // Centers the image on the middle of the text. With baseline y 100, ascent -40 and
                // descent 10, the text middle is 85, and a 42-high image is moved to 64.
                int transY = (y + y + fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;//计算y方向的位移
                canvas.translate(x, transY);//绘制图片位置
                drawable.draw(canvas);
                canvas.restore();
            }
        } catch (Exception e) {}
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        try {
            if (drawable != null) {
                //按文字大小缩放图标，保持宽高比
                if (autoScale && paint != null) {
                    int width = (int) (paint.getTextSize() * drawable.getMinimumWidth() / drawable.getMinimumHeight());
                    int height = (int) paint.getTextSize();
                    drawable.setBounds(0, 0, width, height);
                }
                Rect rect = drawable.getBounds();
                if (fm != null) {
                    int fontHeight = rect.height();
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    // Places the image box around the middle of the text, relative to the
                    // baseline. Ascent -40 and descent 10 give a middle of -15, so a 42-high image
                    // gets top and ascent of -36 and bottom and descent of 6. This lets the line
                    // grow to fit an image taller than the text.
                    int topPos = (int) ((fontMetrics.descent + fontMetrics.ascent) / 2.0F - fontHeight / 2.0F);
                    fm.top = topPos;
                    fm.ascent = topPos;
                    fm.bottom = topPos + fontHeight;
                    fm.descent = topPos + fontHeight;
                }
                // The width is the right edge of the bounds, which equals the width when the
                // bounds start at 0, as the autoScale branch sets them.
                return rect.right;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public Drawable getDrawable() {
        return super.getDrawable();
    }
}
