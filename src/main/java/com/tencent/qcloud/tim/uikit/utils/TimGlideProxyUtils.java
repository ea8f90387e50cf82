/*
 * Wraps Glide image loading into ImageViews. Every loader first returns silently when the context
 * is null, is an Activity that is finishing or destroyed, or the ImageView is null. Then it builds
 * one request. The methods differ in source (drawable resource id or path string), in request
 * options, and in what happens when the path is empty: most set the placeholder resource directly,
 * loadNormalImg hides the view, and loadImageView passes the path to Glide unchanged.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class TimGlideProxyUtils {
    public static void loadPriorityDrawable(Context context, int drawableId, ImageView imageView) {
        if (isDestroy(context) || null == imageView) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.NORMAL);
        Glide.with(context).load(drawableId).apply(requestOptions).into(imageView);
    }

    public static void loadImageView(Context context, String path, ImageView imageView) {
        if (isDestroy(context) || null == imageView) {
            return;
        }
        Glide.with(context).load(path).into(imageView);
    }

    public static void loadFileGifImage(Context context, int drawableId, ImageView imageView) {
        if (isDestroy(context) || null == imageView) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).asGif().load(drawableId).apply(requestOptions).into(imageView);
    }

    public static void loadNormalImg(Context context, String path, ImageView imageView) {
        if (isDestroy(context) || null == imageView) {
            return;
        }
        // The view is made visible first and hidden again only when the path is empty, so a reused
        // view from an earlier empty path becomes visible when a real path arrives.
        imageView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(path)) {
            RequestOptions requestOptions = new RequestOptions();
            Glide.with(context).load(path).apply(requestOptions).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public static void loadDrawableImg(Context context, int drawableId, ImageView imageView) {
        if (isDestroy(context) || null == imageView) {
            return;
        }
        Glide.with(context).load(drawableId).into(imageView);
    }

    public static void loadCircleNomalPic(Context context, String path, ImageView imageView, int placeholder) {
        if (isDestroy(context) || null == imageView) {
            return;
        }
        if (!TextUtils.isEmpty(path)) {
            // The placeholder serves both while loading and on failure; dontAnimate skips the
            // transition when the image replaces it.
            RequestOptions requestOptions = RequestOptions.centerCropTransform()
                    .placeholder(placeholder)
                    .error(placeholder)
                    .dontAnimate();
            Glide.with(context).load(path).apply(requestOptions).into(imageView);
        } else {
            // An empty path never starts a request; the placeholder resource is set synchronously
            // on the view.
            imageView.setImageResource(placeholder);
        }
    }

    public static void loadNormalPic(Context context, String path, ImageView imageView, int placeholder, RequestListener listener) {
        if (isDestroy(context) || null == imageView) {
            return;
        }
        if (!TextUtils.isEmpty(path)) {
            // The caller's RequestListener sees load success or failure, but no placeholder or
            // error image is applied to the request itself.
            Glide.with(context).load(path).listener(listener).into(imageView);
        } else {
            imageView.setImageResource(placeholder);
        }
    }

    public static void loadNormalPic(Context context, String path, ImageView imageView, int placeholder) {
        if (isDestroy(context) || null == imageView) {
            return;
        }
        if (!TextUtils.isEmpty(path)) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(placeholder)
                    .error(placeholder);
            Glide.with(context).load(path).apply(requestOptions).into(imageView);
        } else {
            imageView.setImageResource(placeholder);
        }
    }

    public static void loadCenterPic(Context context, String path, ImageView imageView, int placeholder) {
        if (isDestroy(context) || null == imageView) {
            return;
        }
        if (!TextUtils.isEmpty(path)) {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .error(placeholder);
            Glide.with(context).load(path).apply(requestOptions).into(imageView);
        } else {
            imageView.setImageResource(placeholder);
        }
    }

    public static void loadCenterCropPriority(Context context, int drawableId, ImageView imageView) {
        if (isDestroy(context) || null == imageView) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions()
        .priority(Priority.NORMAL)
                .centerCrop();
        Glide.with(context).load(drawableId).apply(requestOptions).into(imageView);
    }
    /**
     * 判断Activity是否Destroy
     *
     * @return context为空或Activity正在结束/已销毁时返回true
     */
    private static boolean isDestroy(Context context) {
        // Contexts that are not an Activity, such as the application context, always pass this
        // check.
        if (null == context) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
            if (activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }
}
