package com.tencent.imsdk.message;

/** Stand-in for the Tencent IM SDK's download progress (com.tencent.imsdk:imsdk-plus); see MessageCenter. */
public class DownloadProgressInfo {
    private final long currentSize;
    private final long totalSize;

    DownloadProgressInfo(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
