package cache;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.lorrarel.main.common.util.FileUtils;

import java.io.File;
import java.util.Locale;

import session.GlobalState;

/**
 * The app's cache as the settings page shows and clears it: the internal and external cache
 * folders (Glide's disk cache lies in the internal one) and the video cache.
 */
public class CacheManager {

    /** The cache's size for display, e.g. "0.0KB", "3.5MB". */
    public static String getCacheSize() {
        Context context = GlobalState.appContext;
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir())
                + sizeOf(FileUtils.getVideoCacheDir());
        return formatSize(size);
    }

    /** Empties the internal and external cache folders. Runs off the main thread. */
    public static void clearCache() {
        Context context = GlobalState.appContext;
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    /** Clears Glide's disk cache. Must run off the main thread. */
    public static void clearImageCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }

    private static String formatSize(long bytes) {
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", mb / 1024.0);
    }
}
