package com.lorrarel.main.common.download;

import java.io.File;

/**
 * A download that reports under an id (a gift id) as it starts, progresses, and ends.
 */
public class ResourceDownloader {
    public static volatile ResourceDownloader instance;

    public interface DownloadCallback {
        void onStart(String id);

        void onProgress(long downloadedSize, long totalSize, String id);

        void onSuccess(File file, String id);

        void onFailure(Exception error, String id);
    }

    public static ResourceDownloader getInstance() {
        if (instance == null) {
            synchronized (ResourceDownloader.class) {
                if (instance == null) {
                    instance = new ResourceDownloader();
                }
            }
        }
        return instance;
    }

    public void download(String url, String dir, String fileName, final String id, final DownloadCallback callback) {
        if (callback != null) {
            callback.onStart(id);
        }
        DownloadManager.getInstance().download(url, dir, fileName, new DownloadManager.DownloadListener2() {
            @Override
            public void onDownloadSuccess(File file) {
                if (callback != null) {
                    callback.onSuccess(file, id);
                }
            }

            @Override
            public void onDownloading(long progress, long total) {
                if (callback != null) {
                    callback.onProgress(progress, total, id);
                }
            }

            @Override
            public void onDownloadFailed(Exception e) {
                if (callback != null) {
                    callback.onFailure(e, id);
                }
            }
        });
    }
}
