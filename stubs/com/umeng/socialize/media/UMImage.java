package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** Stand-in for Umeng U-Share's image media (com.umeng.umsdk:share-core, not served here): an image by URL or bitmap. */
public class UMImage {
    public enum CompressStyle {
        SCALE,
        QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private final String imageUrl;
    private final Bitmap bitmap;
    private String title;

    /**
     * The context is ignored and the URL is only stored: nothing is downloaded or compressed, so
     * compressStyle and compressFormat have no effect here, unlike in the SDK, which applies them
     * when it shares the image.
     */
    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.imageUrl = null;
        this.bitmap = bitmap;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "UMImage{" + (imageUrl != null ? imageUrl : bitmap) + ", title=" + title + "}";
    }
}
