package com.lorrarel.main.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lorrarel.base.utils.NineShowFilePathManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import session.AppContext;

/**
 * Files of the app: the update apk being downloaded, the cache and log folders, and plain create,
 * delete and unzip helpers.
 *
 * The update apk is named after the app and version, as "<name>.apk" in the download folder.
 * Preparing a name (setSaveName, prepareDownloadFile, resetDownloadFile, initUpdateFile) points
 * apkFile, updateFile and downloadDir at that file, and the download writes into it.
 */
public class FileUtils {
    public static File apkFile;
    public static File updateFile;
    public static File downloadDir;
    /**
     * Set while an update download writes the apk; the two flags belong to the two download
     * paths that read them.
     */
    public static boolean isDownloading = false;
    public static boolean downloading = false;

    /**
     * A folder under the app's own file root, made if missing.
     */
    public static File getAppDir(String folder) {
        File dir;
        try {
            dir = new File(NineShowFilePathManager.Companion.getInstance().resolvePath(folder));
        } catch (Exception e) {
            // The root is set when the application starts; before that the files dir stands in.
            dir = new File(new File(AppContext.appContext.getFilesDir(), "nineShow"), folder);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getDownloadDir() {
        return getAppDir(NineShowFilePathManager.downloadFolder);
    }

    public static String getDownloadPath(String name) {
        return new File(getDownloadDir(), name + ".apk").getAbsolutePath();
    }

    public static String getFilePath(String name) {
        return getDownloadPath(name);
    }

    public static String getUpdateFilePath(String name) {
        return getDownloadPath(name);
    }

    /**
     * Points the download at "<name>.apk" and removes a partial file left from before.
     */
    public static File prepareDownloadFile(String name) {
        File file = new File(getDownloadPath(name));
        if (file.exists()) {
            file.delete();
        }
        apkFile = file;
        updateFile = file;
        downloadDir = file;
        return file;
    }

    public static void setSaveName(String name) {
        prepareDownloadFile(name);
    }

    public static void resetDownloadFile(String name) {
        prepareDownloadFile(name);
    }

    public static void initUpdateFile(String name) {
        prepareDownloadFile(name);
    }

    public static File getVideoCacheDir() {
        return getAppDir(NineShowFilePathManager.videoFolder);
    }

    /**
     * Empties the video cache folder; true when everything in it was removed.
     */
    public static boolean deleteVideoCache() {
        File dir = getVideoCacheDir();
        boolean result = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                result &= delete(child);
            }
        }
        return result;
    }

    /**
     * The live room logs are written to the app's files folder.
     */
    public static File getLiveLogDir() {
        return AppContext.appContext.getFilesDir();
    }

    public static File getVoiceLogDir() {
        File dir = new File(AppContext.appContext.getFilesDir(), "voice_log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    /**
     * The file at path, with its folder made.
     */
    public static File getFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    public static File getOrCreateFile(String path) throws IOException {
        File file = getFile(path);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    public static File createFile(String path) throws IOException {
        return getOrCreateFile(path);
    }

    /**
     * Deletes a file or a folder with everything in it; true when nothing is left.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    public static boolean deleteIfExists(File file) {
        return delete(file);
    }

    /**
     * The recognizer's recording is only needed until it has been recognised; it is removed.
     */
    public static void handleFile(String path) {
        deleteFile(path);
    }

    /**
     * A file path for a picked content uri: the file itself for a file uri, else the media
     * store's data column.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    /**
     * Unpacks folder/zipName into folder; an entry that would land outside it fails the unzip.
     */
    public static boolean unzip(String folder, String zipName) {
        File target = new File(folder);
        File zip = new File(folder, zipName);
        if (!zip.exists()) {
            return false;
        }
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new java.io.FileInputStream(zip)))) {
            String root = target.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean unzipFile(String folder, String zipName) {
        return unzip(folder, zipName);
    }
}
