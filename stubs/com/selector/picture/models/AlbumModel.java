// Stand-in for the EasyPhotos photo picker fork (com.selector.picture), which the registry doesn't serve: reads
// the device's pictures or videos from the media store, newest first, as the settings allow.
package com.selector.picture.models;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.selector.picture.entity.Photo;
import com.selector.picture.setting.Setting;

import java.util.ArrayList;

public final class AlbumModel {

    private AlbumModel() {
    }

    public static ArrayList<Photo> query(Context context) {
        ArrayList<Photo> photos = new ArrayList<>();
        if (!Setting.onlyVideo) {
            query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, photos);
        }
        if (Setting.onlyVideo) {
            query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, photos);
        }
        photos.sort((a, b) -> Long.compare(b.time, a.time));
        return photos;
    }

    private static void query(Context context, Uri contentUri, boolean video, ArrayList<Photo> out) {
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE};
        try (Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null)) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                String path = cursor.getString(2);
                long time = cursor.getLong(3) * 1000L;
                int width = cursor.getInt(4);
                int height = cursor.getInt(5);
                long size = cursor.getLong(6);
                String type = cursor.getString(7);
                long duration = video ? cursor.getLong(8) : 0L;
                if (size < Setting.minFileSize) {
                    continue;
                }
                if (!video && type != null && type.endsWith("gif") && !Setting.showGif) {
                    continue;
                }
                if (video && duration < Setting.videoMinSecond * 1000L) {
                    continue;
                }
                Uri uri = ContentUris.withAppendedId(contentUri, id);
                out.add(new Photo(name, uri, path, time, width, height, size, duration, type));
            }
        } catch (RuntimeException e) {
            // no permission or no media store: an empty album
        }
    }
}
