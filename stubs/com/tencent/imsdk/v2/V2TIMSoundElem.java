package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/** Stand-in for the Tencent IM SDK V2 (com.tencent.imsdk:imsdk-plus), not served here: see V2TIMManager. */
public class V2TIMSoundElem extends V2TIMElem {
    private final String path;
    private final int duration;
    /**
     * A random id made per element, where the SDK's uuid identifies the sound file on its server.
     */
    private final String uuid = UUID.randomUUID().toString();

    V2TIMSoundElem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getUUID() {
        return uuid;
    }

    /** In seconds. */
    public int getDuration() {
        return duration;
    }

    /**
     * Copies the recorded file the message was made from to savePath on a worker thread; the
     * callback runs on the main thread.
     */
    public void downloadSound(final String savePath, final V2TIMDownloadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The SDK downloads the sound from its server; this stub only copies the local
                // file at path, so it fails with 6004 when that file is not on this device.
                File source = path == null ? null : new File(path);
                if (source == null || !source.isFile()) {
                    post(main, callback, 6004, "sound file does not exist");
                    return;
                }
                final long total = source.length();
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(savePath)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        final long current = done;
                        if (callback != null) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(new V2ProgressInfo(current, total));
                                }
                            });
                        }
                    }
                } catch (final IOException e) {
                    post(main, callback, 6004, String.valueOf(e.getMessage()));
                    return;
                }
                post(main, callback, 0, null);
            }
        }, "V2TIMSoundElem-download").start();
    }

    private static void post(Handler main, final V2TIMDownloadCallback callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(code, desc);
                }
            }
        });
    }
}
