// Stand-in for the EasyPhotos photo picker fork (com.selector.picture), which the registry doesn't serve: crops
// a picked picture to a centred rectangle of the asked aspect (a square by default), scaled down to the asked
// size, into a JPEG in the cache.
package com.selector.picture.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selector.picture.entity.Photo;
import com.selector.picture.setting.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class CropUtils {

    private CropUtils() {
    }

    /** Sets the photo's crop path; leaves it null when the picture can't be read. */
    public static void crop(Context context, Photo photo) {
        Bitmap source = null;
        try {
            if (photo.path != null && new File(photo.path).canRead()) {
                source = BitmapFactory.decodeFile(photo.path);
            } else if (photo.uri != null) {
                try (InputStream in = context.getContentResolver().openInputStream(photo.uri)) {
                    source = BitmapFactory.decodeStream(in);
                }
            }
            if (source == null) {
                return;
            }
            float aspect = Setting.cropWidth > 0 && Setting.cropHeight > 0
                    ? Setting.cropWidth / (float) Setting.cropHeight : 1f;
            int width = source.getWidth();
            int height = source.getHeight();
            int cropWidth = width;
            int cropHeight = Math.round(width / aspect);
            if (cropHeight > height) {
                cropHeight = height;
                cropWidth = Math.round(height * aspect);
            }
            Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                    Math.max(cropWidth, 1), Math.max(cropHeight, 1));
            if (Setting.cropWidth > 0 && Setting.cropHeight > 0 && cropWidth > Setting.cropWidth) {
                cropped = Bitmap.createScaledBitmap(cropped, Setting.cropWidth, Setting.cropHeight, true);
            }
            File dir = new File(context.getCacheDir(), "easy_photos_crop");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            photo.cropPath = out.getAbsolutePath();
        } catch (Exception | OutOfMemoryError e) {
            photo.cropPath = null;
        }
    }
}
