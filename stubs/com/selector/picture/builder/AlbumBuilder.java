// Stand-in for the EasyPhotos photo picker fork (com.selector.picture), which the registry doesn't serve: the
// options of a picking, then start(requestCode) opens the picker for a result.
package com.selector.picture.builder;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selector.picture.engine.ImageEngine;
import com.selector.picture.setting.Setting;
import com.selector.picture.ui.EasyPhotosActivity;

import java.lang.ref.WeakReference;

public final class AlbumBuilder {

    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;

    private AlbumBuilder(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static AlbumBuilder album(Activity activity, Fragment fragment, boolean isShowCamera, ImageEngine imageEngine) {
        Setting.clear();
        Setting.showCamera = isShowCamera;
        Setting.imageEngine = imageEngine;
        return new AlbumBuilder(activity, fragment);
    }

    public static AlbumBuilder camera(Activity activity, Fragment fragment) {
        Setting.clear();
        Setting.cameraOnly = true;
        return new AlbumBuilder(activity, fragment);
    }

    /** The FileProvider authority the camera's picture file is shared under. */
    public AlbumBuilder setFileProviderAuthority(String authority) {
        Setting.fileProviderAuthority = authority;
        return this;
    }

    /** At most this many. */
    public AlbumBuilder setCount(int selectorMaxCount) {
        Setting.count = Math.max(selectorMaxCount, 1);
        return this;
    }

    /** At least this many before the picking can be done. */
    public AlbumBuilder setMinCount(int selectorMinCount) {
        Setting.minCount = Math.max(selectorMinCount, 0);
        return this;
    }

    /** Lists videos only. */
    public AlbumBuilder onlyVideo() {
        Setting.onlyVideo = true;
        return this;
    }

    public AlbumBuilder setColumns(int columns) {
        Setting.columns = Math.max(columns, 1);
        return this;
    }

    /** Leaves out videos shorter than this. */
    public AlbumBuilder setVideoMinSecond(int videoMinSecond) {
        Setting.videoMinSecond = videoMinSecond;
        return this;
    }

    /** Also lists GIFs. */
    public AlbumBuilder setGif(boolean shouldShow) {
        Setting.showGif = shouldShow;
        return this;
    }

    /** With a count of 1, a tap returns the photo at once. */
    public AlbumBuilder setSingleCheckedBack(boolean singleCheckedBack) {
        Setting.singleCheckedBack = singleCheckedBack;
        return this;
    }

    /** Leaves out files smaller than this, in bytes. */
    public AlbumBuilder setMinFileSize(long minFileSize) {
        Setting.minFileSize = minFileSize;
        return this;
    }

    /** Crops each picked picture to a centred square; its path is the Photo's crop path. */
    public AlbumBuilder setCrop(boolean crop) {
        Setting.crop = crop;
        return this;
    }

    public AlbumBuilder setPreviewEnabled(boolean previewEnabled) {
        Setting.previewEnabled = previewEnabled;
        return this;
    }

    public AlbumBuilder setCompressEnabled(boolean compressEnabled) {
        Setting.compressEnabled = compressEnabled;
        return this;
    }

    /** Everything not set keeps the album's defaults. */
    public AlbumBuilder setDefaultOptions() {
        return this;
    }

    /** The size each picked picture is cropped to (centred, to this aspect, scaled down to fit). */
    public AlbumBuilder setImageSize(int width, int height) {
        Setting.crop = true;
        Setting.cropWidth = width;
        Setting.cropHeight = height;
        return this;
    }

    /** 0: one photo, returned on tap; otherwise several, returned with Done. */
    public AlbumBuilder setSelectMode(int mode) {
        Setting.singleCheckedBack = mode == 0;
        if (mode == 0) {
            Setting.count = 1;
        }
        return this;
    }

    /** Lists only files of this MIME type's kind ("image/…": pictures, "video/…": videos). */
    public AlbumBuilder setMimeType(String mimeType) {
        Setting.onlyVideo = mimeType != null && mimeType.startsWith("video/");
        Setting.onlyImage = mimeType != null && mimeType.startsWith("image/");
        return this;
    }

    /** Opens the picker; the result comes to onActivityResult with this request code. */
    public void start(int requestCode) {
        Fragment hostFragment = fragment.get();
        Activity hostActivity = activity.get();
        if (hostFragment != null) {
            if (hostFragment.getActivity() == null) {
                return;
            }
            hostFragment.startActivityForResult(new Intent(hostFragment.getActivity(), EasyPhotosActivity.class), requestCode);
        } else if (hostActivity != null) {
            hostActivity.startActivityForResult(new Intent(hostActivity, EasyPhotosActivity.class), requestCode);
        }
    }
}
