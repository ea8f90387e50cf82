// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android), which the registry doesn't serve:
// the drawable that shows a movie. The library's sprite renderer isn't rebuilt: this one shows the first
// replacement image (or else the movie's first own image) fitted to its bounds, and the replacement texts,
// while it isn't cleared.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.ImageView;

import java.util.Map;

public class SVGADrawable extends Drawable {

    private final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean cleared = true;
    private int currentFrame = 0;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.MATRIX;

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
        dynamicItem.onChanged = this::invalidateSelf;
    }

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    SVGADynamicEntity getDynamicItem() {
        return dynamicItem;
    }

    boolean isCleared() {
        return cleared;
    }

    void setCleared(boolean cleared) {
        if (this.cleared != cleared) {
            this.cleared = cleared;
            invalidateSelf();
        }
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    void setCurrentFrame(int currentFrame) {
        if (this.currentFrame != currentFrame) {
            this.currentFrame = currentFrame;
            invalidateSelf();
        }
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect area = getBounds();
        if (cleared || area.isEmpty()) {
            return;
        }
        Bitmap bitmap = first(dynamicItem.dynamicImage);
        if (bitmap == null) {
            bitmap = first(videoItem.imageMap);
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, fit(bitmap, area), paint);
        }
        float y = area.top;
        for (Map.Entry<String, String> text : dynamicItem.dynamicText.entrySet()) {
            TextPaint textPaint = dynamicItem.dynamicTextPaint.get(text.getKey());
            if (textPaint == null) {
                continue;
            }
            y += textPaint.getTextSize();
            canvas.drawText(text.getValue(), area.exactCenterX() - textPaint.measureText(text.getValue()) / 2f, y, textPaint);
        }
        for (StaticLayout layout : dynamicItem.dynamicStaticLayoutText.values()) {
            canvas.save();
            canvas.translate(area.exactCenterX() - layout.getWidth() / 2f, y);
            layout.draw(canvas);
            canvas.restore();
            y += layout.getHeight();
        }
    }

    private static Bitmap first(Map<String, Bitmap> images) {
        for (Bitmap bitmap : images.values()) {
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    private RectF fit(Bitmap bitmap, Rect area) {
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            return new RectF(area);
        }
        float scale = Math.min(area.width() / (float) bitmap.getWidth(), area.height() / (float) bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left;
        float top;
        if (scaleType == ImageView.ScaleType.FIT_START) {
            left = area.left;
            top = area.top;
        } else if (scaleType == ImageView.ScaleType.FIT_END) {
            left = area.right - width;
            top = area.bottom - height;
        } else {
            left = area.exactCenterX() - width / 2f;
            top = area.exactCenterY() - height / 2f;
        }
        return new RectF(left, top, left + width, top + height);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
