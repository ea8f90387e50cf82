/*
 * Connects Glide to the picture selector's ImageEngine interface through one shared instance. Each
 * load method builds its RequestOptions, starts a request tied to the given context and puts the
 * Uri's image into the target view. getCacheBitmap instead waits for a decoded bitmap and returns
 * it to the caller.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.selector.picture.engine.ImageEngine;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;


public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    /**
     * Creates the instance lazily with double-checked locking. The private constructor keeps other
     * code from making more instances.
     */
    public static GlideEngine getInstance(){
        if(instance == null){
            synchronized (GlideEngine.class){
                if(instance == null){
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    private GlideEngine() {

    }

    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri url, @NonNull ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // Plays the Uri as an animated GIF with a cross-fade and high request priority.
        Glide.with(context)
                .asGif()
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .priority(Priority.HIGH)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadGifAsBitmap(@NonNull Context context, @NonNull Uri url, @NonNull ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop();
        // asBitmap decodes a GIF as a still image, its first frame, cropped to fill the view.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadPhoto(@NonNull Context context, @NonNull Uri url, @NonNull ImageView imageView, boolean longImage) {
        // Long images are center-cropped to fill the view. Other images get no transformation
        // here, so Glide scales them by the ImageView's scale type.
        RequestOptions options = longImage
                ? new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop()
                : new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri url, int width , int height) throws Exception {
        // get() blocks until the bitmap is decoded at width by height, so this must run off the
        // main thread, where Glide rejects a blocking get. Load failures reach the caller as the
        // declared Exception.
        return Glide.with(context)
                .asBitmap()
                .load(url)
                .submit(width,height)
                .get();
    }

}
