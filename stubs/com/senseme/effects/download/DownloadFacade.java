package com.senseme.effects.download;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the SenseMe effects sample's download facade (SenseTime sample code, not served):
 * downloads a file into a folder in the background over OkHttpManager's client, reporting progress
 * and the result on OkHttp's callback thread.
 */
public class DownloadFacade {
    private static final DownloadFacade facade = new DownloadFacade();

    public static DownloadFacade getFacade() {
        return facade;
    }

    public void startDownload(String url, String fileName, String filePath, final DownloadCallback callback) {
        final File target = new File(filePath, fileName);
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onFailure(e);
            }
            return;
        }
        OkHttpManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    OkHttpManager.save(response, target, callback);
                } catch (IOException e) {
                    target.delete();
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(target);
                }
            }
        });
    }
}
