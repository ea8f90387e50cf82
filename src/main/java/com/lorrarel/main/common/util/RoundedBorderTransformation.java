/*
 * Glide bitmap transformation that redraws the source image inside a rounded rectangle. When
 * borderWidth is positive it also strokes a border in borderColor along the same rounded outline.
 * The three constructor values fix the drawing and are all written into the disk cache key, so
 * images drawn with different settings are cached separately.
 */
package com.lorrarel.main.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;
import com.bumptech.glide.load.Key;


/**
 * 圆角和描边转换
 */
public class RoundedBorderTransformation extends BitmapTransformation {

    public final int borderWidth; // 描边宽度
    public final int borderColor; // 描边颜色
    public final int cornerRadius; // 圆角半径

    public RoundedBorderTransformation(int borderWidth, int borderColor, int cornerRadius) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the source's own size; outWidth and outHeight are not used.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        // The target comes from Glide's pool with the source's config instead of a fresh
        // allocation.
        Bitmap bitmap = pool.get(width, height, toTransform.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The CLAMP shader paints the source pixels at their own positions, so filling the rounded
        // path clips the image to it.
        BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);

        // 绘制圆角矩形
        Path path = new Path();
        RectF rect = new RectF(0, 0, width, height);
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.drawPath(path, paint);

        // 绘制描边
        if (borderWidth > 0) {
            paint.setShader(null); // 移除着色器
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);

            // A stroke is centred on its path, so the rectangle is inset by half the width to keep
            // the border inside the bitmap. Width 4 on a 100x100 image puts the path at 2..98, and
            // the stroke covers 0..100.
            RectF borderRect = new RectF(borderWidth / 2f, borderWidth / 2f, width - borderWidth / 2f, height - borderWidth / 2f);
            path.reset();
            path.addRoundRect(borderRect, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }

        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key joins the class name and all three fields with "|", so changing any one of them
        // changes the key.
        messageDigest.update((this.getClass().getName() + "|" + borderWidth + "|" + borderColor + "|" + cornerRadius).getBytes(Key.CHARSET));
    }
}
