/*
 * Crops a bitmap for Glide to its top-left region, no larger than the requested size, without
 * scaling. Every instance is equal and writes the same id bytes into the disk cache key.
 */
package com.lorrarel.main.common.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Fits bitmap to top rows and columns.
 */
public class FitTopTransformation extends BitmapTransformation {

    public static final String TRANSFORMATION_ID = "com.bumptech.glide.transformations.FitTopTransformation";

    public static final byte[] ID_BYTES = TRANSFORMATION_ID.getBytes(Charset.forName("UTF-8"));


    /**
     * Takes the region starting at (0,0), so a 500x800 source for a 400x300 target yields its
     * top-left 400x300, and a 300x200 source stays 300x200.
     */
    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return Bitmap.createBitmap(toTransform, 0, 0,
                Math.min(outWidth, toTransform.getWidth()), Math.min(outHeight, toTransform.getHeight()));
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof FitTopTransformation;
    }

    /**
     * Constant, matching equals where any two instances are equal.
     */
    @Override
    public int hashCode() {
        return -388074545;
    }
}
