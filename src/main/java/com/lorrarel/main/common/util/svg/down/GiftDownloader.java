/*
 * Downloads a gift resource into the .gift/ directory through DownloadManager and keeps
 * DownloadRecords in step with the outcome. A failure records the resource id and category, and a
 * later success removes that record. Results reach the optional DownloadCallback2 through a
 * Handler on the main looper. The callback therefore runs on the main thread, whatever thread the
 * download listener uses.
 */
package com.lorrarel.main.common.util.svg.down;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorrarel.base.utils.NineShowFilePathManager;
import com.lorrarel.main.common.download.DownloadManager;
import com.lorrarel.main.common.util.LogUtil;

import java.io.File;

public class GiftDownloader {
    public File cacheDir;
    public Context appContext;
    /**
     * Field initializers run before the constructor body, so this path is already set when the
     * constructor calls getGiftDirectory.
     */
    public String giftDirPath = NineShowFilePathManager.Companion.getInstanceLazy().resolvePath(".gift/");

    public GiftDownloader(Context context) {
        // Only the application context is kept, so the downloader holds no reference to an
        // Activity passed in.
        this.appContext = context.getApplicationContext();
        this.cacheDir = getGiftDirectory();
    }

    public final File getGiftDirectory() {
        return new File(giftDirPath);
    }


    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public void download(final String resourceId, final String category, final DownloadCallback2 callback) {
        LogUtil.logWarnSafe("礼物下载了么=="+resourceId);
        DownloadManager.getInstance().download(resourceId, giftDirPath, category
                , new DownloadManager.DownloadListener2() {
                    @Override
                    public void onDownloadSuccess(final File file) {
                        // The record is cleared before the callback is posted, so code reacting to
                        // onSuccess already finds the resource gone from DownloadRecords.
                        DownloadRecords.removeRecord(appContext, resourceId, category);
                        if(callback!=null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess();
                                }
                            });
                        }

                    }

                    @Override
                    public void onDownloading(long progress, long total) {

                    }

                    @Override
                    public void onDownloadFailed(final Exception e) {
                        // Runs on the listener's thread before posting; repeated failures add no
                        // duplicate, because addRecord checks for an existing entry.
                        DownloadRecords.addRecord(appContext, resourceId, category);
                        if(callback!=null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Falls back to an empty message when the exception or its
                                    // message is null, so onFailure always gets a non-null string.
                                    if(e!=null&&e.getMessage()!=null)
                                        callback.onFailure(e.getMessage());
                                    else
                                        callback.onFailure("");
                                }
                            });

                        }

                    }
                });


    }

}
