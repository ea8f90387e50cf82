package com.tencent.imsdk.message;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.common.IMCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Tencent IM SDK's message center (com.tencent.imsdk:imsdk-plus): downloads a
 * message element's file from its URL to the save path on a worker thread, reporting progress to
 * the first callback and the result to the second, on the main thread.
 */
public class MessageCenter {
    private static final MessageCenter instance = new MessageCenter();
    private static final int ERR_DOWNLOAD = 6004;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MessageCenter getInstance() {
        return instance;
    }

    public void downloadMessageElement(final DownloadParam param, final IMCallback<DownloadProgressInfo> progressCallback,
                                       final IMCallback finishCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(param, progressCallback);
                } catch (final IOException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressCallback != null) {
                                progressCallback.fail(ERR_DOWNLOAD, String.valueOf(e.getMessage()));
                            }
                            if (finishCallback != null) {
                                finishCallback.fail(ERR_DOWNLOAD, String.valueOf(e.getMessage()));
                            }
                        }
                    });
                    return;
                }
                post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (finishCallback != null) {
                            finishCallback.success(null);
                        }
                    }
                });
            }
        }, "MessageCenter-download").start();
    }

    private void download(DownloadParam param, final IMCallback<DownloadProgressInfo> progressCallback) throws IOException {
        if (param == null || param.downloadUrl == null || param.downloadUrl.isEmpty() || param.fileSavePath == null) {
            throw new IOException("invalid download parameters");
        }
        // The SDK hands this request to its native IM layer; this stub instead does a plain HTTP
        // GET of downloadUrl, never reads uuid or uuidType, and reports any failure with the fixed
        // code 6004.
        HttpURLConnection connection = (HttpURLConnection) new URL(param.downloadUrl).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            final long total = connection.getContentLengthLong();
            File target = new File(param.fileSavePath);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    final long current = done;
                    if (progressCallback != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                progressCallback.success(new DownloadProgressInfo(current, total));
                            }
                        });
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
