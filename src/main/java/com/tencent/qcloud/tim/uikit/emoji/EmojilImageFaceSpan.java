/*
 * Draws an image span inside text so that it sits centred on the text's vertical middle,
 * optionally scaled to the paint's text size. Each constructor passes its source on to ImageSpan
 * and then caches the resulting drawable once; getSize and draw both work from that cached
 * drawable. When limitImageSize is set, both methods reset the drawable's bounds to text-size
 * height with the width kept in proportion, so the width getSize reports matches what draw paints.
 * Any exception while measuring or drawing is swallowed, giving a width of zero or nothing drawn.
 */
package com.tencent.qcloud.tim.uikit.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * 对于{@code ImageSpan}的封装
 */

public class EmojilImageFaceSpan extends ImageSpan {
    private String           spanSource;
    private boolean          limitImageSize = false;
    /**
     * Read once from ImageSpan after construction; if it is null, getSize returns 0 and draw
     * paints nothing.
     */
    private final Drawable   drawable;

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            Paint paint) {
        try {
            Drawable b = this.drawable;
            if (b == null) {
                return;
            }
            // Scales the image to the text height while keeping its aspect ratio: a 64x32 image
            // with 20px text gets bounds 0,0,40,20.
            if (limitImageSize && paint != null) {
                b.setBounds(0, 0,
                        (int) (paint.getTextSize() * b.getMinimumWidth() / b.getMinimumHeight()),
                        (int) paint.getTextSize());
            }
            // save and restore keep the translate below from shifting anything drawn later on the
            // same canvas.
            canvas.save();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // (ascent + descent) / 2 taken from baseline y is the middle of the text; subtracting
            // half the image height centres the image on it. With y=100, ascent=-40, descent=10
            // the middle is 85, so a 30px-high image is drawn from 70.
            int                  transY =
                    (fm.descent + y + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        } catch (Exception e) {

        }
    }

    @Override
    public Drawable getDrawable() {
        return super.getDrawable();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        try {
            Drawable drawable = this.drawable;
            if (drawable == null) {
                return 0;
            }
            if (limitImageSize && paint != null) {
                drawable.setBounds(0, 0,
                        (int) (paint.getTextSize() * drawable.getMinimumWidth() / drawable.getMinimumHeight()),
                        (int) paint.getTextSize());
            }
            // The bounds are the scaled ones when limitImageSize is set, otherwise whatever the
            // drawable already carries.
            Rect rect = drawable.getBounds();
            if (fontMetricsInt != null) {
                float  fontHeight = rect.height();
                Paint.FontMetrics fm        = paint.getFontMetrics();
                // Line metrics are widened to the image centred on the text's middle so the line
                // is tall enough for it. With ascent -40, descent 10 and a 30px image, the middle
                // is -15, so top and ascent become -30 and descent and bottom become 0.
                int to = (int) ((fm.descent + fm.ascent) / 2 - fontHeight / 2);
                fontMetricsInt.top = to;
                fontMetricsInt.ascent = to;
                fontMetricsInt.descent = (int) (fontHeight + to);
                fontMetricsInt.bottom = (int) (fontHeight + to);
            }
            // The right edge is returned as the span's width; with bounds starting at 0 this is
            // the image width.
            return rect.right;
        } catch (Exception e) {

        }
        return 0;
    }

    public EmojilImageFaceSpan(Drawable b) {
        super(b);
        // Each constructor caches the drawable only after super has built it, so draw and getSize
        // share this single instance.
        drawable = getDrawable();
    }

    public EmojilImageFaceSpan(Drawable drawable, String source) {
        super(drawable, source);
        this.drawable = getDrawable();
    }

    public EmojilImageFaceSpan(Drawable drawable, String source, int verticalAlignment) {
        super(drawable, source, verticalAlignment);
        this.drawable = getDrawable();
    }

    public EmojilImageFaceSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
        this.drawable = getDrawable();
    }

    public EmojilImageFaceSpan(Context context, Uri uri) {
        super(context, uri);
        this.drawable = getDrawable();
    }

    public EmojilImageFaceSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
        this.drawable = getDrawable();
    }

    public EmojilImageFaceSpan(Context context, int resourceId) {
        super(context, resourceId);
        this.drawable = getDrawable();
    }

    public EmojilImageFaceSpan(Context context, int resourceId, int verticalAlignment, boolean limitImageSize) {
        super(context, resourceId, verticalAlignment);
        // Only this constructor, the Bitmap one below and the (Context, Bitmap, boolean) one turn
        // size limiting on; every other constructor leaves it false.
        this.limitImageSize = limitImageSize;
        this.drawable = getDrawable();
    }

    public EmojilImageFaceSpan(Context context, Bitmap bitmap, int verticalAlignment, boolean limitImageSize) {
        super(context, bitmap, verticalAlignment);
        this.limitImageSize = limitImageSize;
        this.drawable = getDrawable();
    }

    public EmojilImageFaceSpan(Context context, Bitmap b, boolean limitImageSize) {
        super(context, b);
        this.drawable = getDrawable();
        // Assigning after the drawable is cached is harmless, since bounds are only changed later
        // in getSize and draw.
        this.limitImageSize = limitImageSize;
    }

    public EmojilImageFaceSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
        this.drawable = getDrawable();
    }

    public EmojilImageFaceSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
        this.drawable = getDrawable();
    }

    public EmojilImageFaceSpan(Context context, Bitmap b) {
        super(context, b);
        this.drawable = getDrawable();
    }

    public EmojilImageFaceSpan(Context context, int resourceId, String spanSource, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
        // Only this constructor sets spanSource.
        this.spanSource = spanSource;
        this.drawable = getDrawable();
    }

    /**
     * Null for spans built by any constructor other than the one taking spanSource.
     */
    public String getSpanSource() {
        return spanSource;
    }
}
