package com.senseme.effects.download;

import java.io.File;

/** Stand-in for the SenseMe effects sample's download callback (SenseTime sample code, not served): see DownloadFacade. */
public interface DownloadCallback {
    void onSuccess(File file);

    void onProgress(long progress, long fileSize);

    void onFailure(Exception ex);

    void onPause(long completedSize, long totalSize);
}
