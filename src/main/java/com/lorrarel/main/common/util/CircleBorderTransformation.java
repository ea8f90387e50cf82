/*
 * A Glide bitmap transformation that crops the source to a centred square, paints it as a circle
 * and, if a border was configured, strokes a ring on top. The border settings also form the cache
 * identity used by equals, hashCode and the disk cache key. Two instances with the same width and
 * colour therefore share cached results.
 */
package com.lorrarel.main.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;
import com.bumptech.glide.load.Key;


public class CircleBorderTransformation extends BitmapTransformation {

    public Paint borderPaint;
    public float borderWidth;
    public final String className = this.getClass().getName();

    /**
     * borderColor is a colour resource id and is resolved once here. The stroke is centred on the
     * circle's path, which is why cropCircle pulls the ring's radius in by half the width.
     */
    public CircleBorderTransformation(Context context, float borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(ContextCompat.getColor(context, borderColor));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    /**
     * This constructor leaves borderPaint null and borderWidth 0, so cropCircle draws no ring and
     * the cache id is the class name alone.
     */
    public CircleBorderTransformation(Context context) {
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output size depends only on the source; outWidth and outHeight are not used.
        return cropCircle(pool, toTransform);
    }

    public final Bitmap cropCircle(BitmapPool pool, Bitmap source) {

        if (source == null) return null;

        // Example: a 200x300 source with borderWidth 4 gives size (int)(200 - 2) = 198, then x = 1
        // and y = 51, which centres the square crop.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - borderWidth / 2);

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        if (null != borderPaint) {
            // With size 198 and width 4, r is 99 and the ring radius is 97. The 4-pixel stroke
            // then spans 95 to 99 and stays inside the bitmap.
            canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
        }

        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleBorderTransformation
                && cacheId().equals(((CircleBorderTransformation) o).cacheId());
    }

    @Override
    public int hashCode() {
        return cacheId().hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(cacheId().getBytes(Key.CHARSET));
    }

    /**
     * The id includes the resolved colour int, not the resource id, so resources that resolve to
     * the same colour give equal keys.
     */
    private String cacheId() {
        return borderPaint == null ? className
                : className + "(" + borderWidth + "," + borderPaint.getColor() + ")";
    }
}
