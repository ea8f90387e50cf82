// Stand-in for the EasyPhotos photo picker fork (com.selector.picture), which the registry doesn't serve: where
// a picking starts. The picked photos come back in the result intent's "keyOfEasyPhotosResult" extra.
package com.selector.picture;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.selector.picture.builder.AlbumBuilder;
import com.selector.picture.engine.ImageEngine;

public final class EasyPhotos {

    private EasyPhotos() {
    }

    /** The album of the device's pictures (and a camera entry when isShowCamera). */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return AlbumBuilder.album(activity, null, isShowCamera, imageEngine);
    }

    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, ImageEngine imageEngine) {
        return AlbumBuilder.album(null, fragment, isShowCamera, imageEngine);
    }

    /** The camera straight away; the picture taken is returned. */
    public static AlbumBuilder createCamera(Activity activity) {
        return AlbumBuilder.camera(activity, null);
    }

    public static AlbumBuilder createCamera(Fragment fragment) {
        return AlbumBuilder.camera(null, fragment);
    }
}
