package com.lorrarel.main.game;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.lorrarel.main.activity.VideoDialogDownloadActivity;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.download.DownloadManager;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;

import java.io.File;

import events.EventBus;

/**
 * 游戏、插件下载服务. Started with "KeyDownUrl" (and "KeyGameName", "installpattern", "fromType") by the web
 * pages, the game room and the plugin download screen. The file goes where GameFileUtil looks for it, and
 * its progress is posted as "download_short_video_progress" ("progress" 0-100). Then "installpattern" 1
 * keeps a plugin zip where PluginLauncher reads it ("fromType" 12 the face plugin, else the short video
 * plugin), and 0 asks the system to install the APK.
 */
public class UpdateService extends Service {
    private static final String TAG = "GameUpdateService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String downUrl = intent == null ? null : intent.getStringExtra("KeyDownUrl");
        if (TextUtils.isEmpty(downUrl) || !downUrl.contains("/")) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String name = intent.getStringExtra("KeyGameName");
        final int installPattern = intent.getIntExtra("installpattern", 0);
        final int fromType = intent.getIntExtra("fromType", 0);
        // a plugin url carries "?version=..." to get past caches; the file and the stored url go without it
        final String plainUrl = downUrl.split("\\?")[0];
        File target = new File(GameFileUtil.getApkLocalPath(plainUrl));
        DownloadManager.getInstance().download(downUrl, target.getParent(), target.getName(), new DownloadManager.DownloadListener2() {
            private int lastProgress = -1;

            @Override
            public void onDownloading(long progress, long total) {
                int percent = total > 0 ? (int) (progress * 100 / total) : 0;
                if (percent != lastProgress && percent < 100) {
                    lastProgress = percent;
                    postProgress(percent);
                }
            }

            @Override
            public void onDownloadSuccess(File file) {
                if (installPattern == 1) {
                    if (fromType == VideoDialogDownloadActivity.LOADTYPE_FACEDETECTION) {
                        AppPrefs.getInstance().setFaceDetectionPluginPath(file.getPath());
                        AppPrefs.getInstance().setFaceDetectionPluginUrl(plainUrl);
                    } else {
                        AppPrefs.getInstance().setShortVideoPluginPath(file.getPath());
                        AppPrefs.getInstance().setShortVideoUrl(plainUrl);
                    }
                } else {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    install.setDataAndType(CommonUtil.getFileUri(getApplicationContext(), file), "application/vnd.android.package-archive");
                    startActivity(install);
                }
                postProgress(100);
                stopSelf(startId);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                LogUtil.logWarnWithTag(TAG, "下载失败 " + e);
                ToastUtil.showLongToast((name == null ? "" : name) + "下载失败");
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private static void postProgress(int progress) {
        Bundle bundle = new Bundle();
        bundle.putInt("progress", progress);
        EventBus.getInstance().post("download_short_video_progress", bundle);
    }
}
