/*
 * Loads an image URL into an ImageView with Glide, either as it is or center-cropped with rounded
 * corners. Each request is tied to the view's context. A null view makes either method return
 * without loading anything.
 */
package com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.tencent.qcloud.tim.uikit.utils.ScreenUnregistrarUtil;

/**
 * Image loading for message bubbles, through Glide. The listener may be null.
 */
public class GlideEngine {

    private static final float CORNER_RADIUS_DP = 5f;

    /**
     * Center-cropped with rounded corners.
     */
    public static void loadCornerImage(ImageView imageView, String url, RequestListener listener) {
        if (imageView == null) {
            return;
        }
        // CenterCrop runs before RoundedCorners, so the corners are cut from the already-cropped
        // image. The 5dp radius is converted to pixels by getPxByDp.
        Glide.with(imageView.getContext())
                .load(url)
                .transform(new CenterCrop(), new RoundedCorners(ScreenUnregistrarUtil.getPxByDp(CORNER_RADIUS_DP)))
                .listener(listener)
                .into(imageView);
    }

    public static void loadImage(ImageView imageView, String url, RequestListener listener) {
        if (imageView == null) {
            return;
        }
        // No transformation is applied, so Glide's default fitting for the view is used.
        Glide.with(imageView.getContext())
                .load(url)
                .listener(listener)
                .into(imageView);
    }
}
