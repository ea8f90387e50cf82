/*
 * Answers the media store's queries and file opens for the walk from one folder's files, once
 * Robolectric's content resolver has it under the media authority. The files are listed and sorted
 * once, and a file's id is its index plus one, the same in query and openFile. query picks videos
 * (.mp4) or images by whether the URI's path holds "/video/" and fills only the asked columns.
 * openFile hands a file back read-only by that id. Nothing is written: insert gives null, delete
 * and update give 0.
 */
package com.lorrarel.main.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The phone's gallery: the media store (authority "media") holds the pictures and videos of the data folder's
 * media/ folder, as a phone's camera roll would, so a photo picker lists them and the app reads the one picked.
 */
final class Gallery extends ContentProvider {

    /**
     * Sorted by path, so the same folder always gives the same ids.
     */
    private final File[] files;

    private Gallery(File folder) {
        File[] found = folder.listFiles(File::isFile);
        // listFiles gives null for a missing or unreadable folder, which here makes an empty
        // gallery.
        files = found == null ? new File[0] : found;
        Arrays.sort(files);
    }

    /** Puts the folder's pictures and videos in the media store. */
    static void open(Context context, File folder) {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        info.exported = true;
        Gallery gallery = new Gallery(folder);
        // attachInfo gives the provider its context and authority and calls onCreate; it comes
        // before registering, so no query reaches a provider without them.
        gallery.attachInfo(context, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
    }

    private static boolean isVideo(File file) {
        return file.getName().endsWith(".mp4");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean videos = uri.getPath().contains("/video/");
        String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        // A last segment of digits names one item: ".../images/media/3" keeps only files[2]; any
        // other URI gives -1 and lists every file of its kind.
        long only = uri.getLastPathSegment().matches("\\d+") ? ContentUris.parseId(uri) : -1;
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (isVideo(file) != videos || (only >= 0 && only != i + 1)) {
                continue;
            }
            BitmapFactory.Options size = new BitmapFactory.Options();
            // Only the image's bounds are read, filling outWidth and outHeight without making a
            // bitmap; videos are not decoded and report 0 for both.
            size.inJustDecodeBounds = true;
            if (!videos) {
                byte[] bytes = read(file);
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, size);
            }
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                switch (columns[c]) {
                    case MediaStore.MediaColumns._ID: row[c] = i + 1; break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[c] = file.getName(); break;
                    case MediaStore.MediaColumns.DATA: row[c] = file.getAbsolutePath(); break;
                    case MediaStore.MediaColumns.DATE_MODIFIED: row[c] = file.lastModified() / 1000; break;
                    case MediaStore.MediaColumns.WIDTH: row[c] = videos ? 0 : size.outWidth; break;
                    case MediaStore.MediaColumns.HEIGHT: row[c] = videos ? 0 : size.outHeight; break;
                    case MediaStore.MediaColumns.SIZE: row[c] = file.length(); break;
                    // The type comes from the extension: "cat.jpg" gives "image/jpeg", "cat.png"
                    // gives "image/png".
                    case MediaStore.MediaColumns.MIME_TYPE: row[c] = videos ? "video/mp4" : "image/" + file.getName().replaceAll(".*\\.", "").replace("jpg", "jpeg"); break;
                    // Each video is said to last 10000 ms.
                    case MediaStore.Video.VideoColumns.DURATION: row[c] = videos ? 10000L : 0L; break;
                    default: row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // A file that can't be read gives no bytes, so nothing is decoded from it.
            return new byte[0];
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        // Ids run from 1 to the number of files, as query hands them out; openFile does not check
        // whether the URI asked for an image or a video.
        if (id < 1 || id > files.length) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(files[(int) id - 1], ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
