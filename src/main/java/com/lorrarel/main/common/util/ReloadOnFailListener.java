/*
 * Glide listener attached by ImageLoader.loadGifOrImageRetry that keeps the url, manager, options
 * and target view of the request. On failure it wraps itself in a ReloadAction and passes it with
 * the url to AppInitEmojiListHelper.retryLoad; because the options object is shared, a reload
 * repeats the crop, placeholder, error drawable and DATA caching of the first attempt.
 */
package com.lorrarel.main.common.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lorrarel.main.tools.AppInitEmojiListHelper;

public class ReloadOnFailListener implements RequestListener<Drawable> {
    public final ImageView imageView;
    public final RequestManager requestManager;
    public final RequestOptions options;
    public final String url;

    public ReloadOnFailListener(String url2, RequestManager requestManager2, RequestOptions options2, ImageView imageView2) {
        this.url = url2;
        this.requestManager = requestManager2;
        this.options = options2;
        this.imageView = imageView2;
    }

    // Hands the failed url to the helper, which may run the reload action
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
        AppInitEmojiListHelper.Companion.getInstance().retryLoad(this.url, new ReloadAction(this));
        // Returning false lets Glide still show the error drawable from the options while a retry
        // may be pending.
        return false;
    }

    @Override
    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
        // Success needs no handling; false lets Glide set the image on the view.
        return false;
    }
}
