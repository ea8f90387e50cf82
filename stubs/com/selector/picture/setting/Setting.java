// Stand-in for the EasyPhotos photo picker fork (com.selector.picture), which the registry doesn't serve: the
// options of the next picking, set by AlbumBuilder and read by the picker's screens.
package com.selector.picture.setting;

import com.selector.picture.engine.ImageEngine;

public final class Setting {

    /** Extra of the result intent: the ArrayList<Photo> picked. */
    public static final String KEY_RESULT = "keyOfEasyPhotosResult";

    public static ImageEngine imageEngine;
    public static String fileProviderAuthority;
    public static boolean showCamera;
    public static boolean cameraOnly;
    public static int count = 1;
    public static int minCount = 0;
    public static boolean onlyVideo;
    public static boolean onlyImage;
    public static boolean showGif;
    public static int columns = 3;
    /** Videos shorter than this are left out. */
    public static int videoMinSecond;
    /** Files smaller than this (bytes) are left out. */
    public static long minFileSize;
    /** With a count of 1, a tap returns at once. */
    public static boolean singleCheckedBack = true;
    public static boolean crop;
    /** Size of a cropped picture; 0: the square's own size. */
    public static int cropWidth;
    public static int cropHeight;
    public static boolean previewEnabled;
    public static boolean compressEnabled;

    private Setting() {
    }

    /** Back to the defaults, before a new picking is set up. */
    public static void clear() {
        imageEngine = null;
        fileProviderAuthority = null;
        showCamera = false;
        cameraOnly = false;
        count = 1;
        minCount = 0;
        onlyVideo = false;
        onlyImage = false;
        showGif = false;
        columns = 3;
        videoMinSecond = 0;
        minFileSize = 0;
        singleCheckedBack = true;
        crop = false;
        cropWidth = 0;
        cropHeight = 0;
        previewEnabled = false;
        compressEnabled = false;
    }
}
