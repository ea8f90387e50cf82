// Stand-in for the EasyPhotos photo picker fork (com.selector.picture), which the registry doesn't serve: takes
// a picture with the device's camera app into a file of the app, and makes a Photo of it.
package com.selector.picture.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.selector.picture.entity.Photo;
import com.selector.picture.setting.Setting;

import java.io.File;

public final class CameraUtils {

    private CameraUtils() {
    }

    public static File newPictureFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getCacheDir(), "easy_photos_camera");
        }
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** The camera app's intent, writing to file (shared through the FileProvider authority when one is set). */
    public static Intent captureIntent(Context context, File file) {
        Uri uri;
        try {
            uri = Setting.fileProviderAuthority != null
                    ? FileProvider.getUriForFile(context, Setting.fileProviderAuthority, file) : Uri.fromFile(file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** The picture taken, or null when the camera wrote nothing. */
    public static Photo photoOf(File file) {
        if (file == null || !file.isFile() || file.length() == 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        return new Photo(file.getName(), Uri.fromFile(file), file.getAbsolutePath(), file.lastModified(),
                bounds.outWidth, bounds.outHeight, file.length(), 0L, "image/jpeg");
    }
}
