package com.senseme.effects.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the SenseMe effects sample's OkHttp holder (SenseTime sample code, not served):
 * one shared OkHttpClient, and a file download over it.
 */
public class OkHttpManager {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    private static final OkHttpManager instance = new OkHttpManager();

    /** Outcome of downLoadVideoFile, reported on OkHttp's callback thread. */
    public interface DownloadListener {
        void onSuccess();

        void onFailure(String msg);
    }

    public static OkHttpManager getInstance() {
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Downloads url into dir/fileName in the background. */
    public void downLoadVideoFile(String url, final String dir, final String fileName, final DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onFailure(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(response, new File(dir, fileName), null);
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onFailure(e.getMessage());
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    /** Writes a successful response's body to target, reporting progress when a callback is given. */
    static void save(Response response, File target, DownloadCallback progress) throws IOException {
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long total = body.contentLength();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (progress != null) {
                        progress.onProgress(done, total);
                    }
                }
            }
        }
    }
}
