/*
 * Fetches a person upload token through ApiRequestManager, hands the file with that token's key
 * and token to the application's shared upload manager, and funnels every outcome through report.
 * uploadImage checks the file and asks for a token of type 1, put sends the file, and its
 * completion reads the response's "success", "photourl" and "error" fields. The one instance is
 * made lazily and shares a single main-looper handler.
 */
package com.lorrarel.main.common.util;

import android.os.Handler;
import android.os.Looper;

import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.UploadToken;
import com.lorrarel.main.bean.UploadTokenResult;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one picture the way PhotoUploader does (an upload token, then the storage service) and
 * tells the caller, on the main thread, the picture's url with code 200, or an error text with
 * another code.
 */
public class ImageUploader {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_FAILED = 500;

    public static volatile ImageUploader instance;
    /**
     * Bound to the main looper, so callbacks land there whatever thread the token or upload
     * completion runs on.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface UploadCallback {
        void onResult(String result, int code);
    }

    public static ImageUploader getInstance() {
        // Double-checked locking; the volatile field lets other threads see only a fully built
        // instance.
        if (instance == null) {
            synchronized (ImageUploader.class) {
                if (instance == null) {
                    instance = new ImageUploader();
                }
            }
        }
        return instance;
    }

    public void uploadImage(final String path, final UploadCallback callback) {
        // A null path or a missing file fails at once, before any token is requested.
        if (path == null || !new File(path).exists()) {
            report(callback, "图片上传失败", CODE_FAILED);
            return;
        }
        ApiRequestManager.getInstance().getPersonUploadToken(1, new ManagerCallbacks.UploadTokenCallback() {
            @Override
            public void onUploadToken(UploadTokenResult uploadTokenResult) {
                // A null result, null data or an empty token list fail; otherwise only the first
                // token is used.
                if (uploadTokenResult == null || uploadTokenResult.getData() == null || uploadTokenResult.getData().size() == 0) {
                    report(callback, "图片上传失败", CODE_FAILED);
                } else {
                    put(uploadTokenResult.getData().get(0), path, callback);
                }
            }
        });
    }

    public void put(UploadToken uploadToken, String path, final UploadCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("x:cat", "0");
        UploadOptions options = new UploadOptions(params, null, false, null, null);
        NineShowApplication.getUploadManager().put(new File(path), uploadToken.getKey(), uploadToken.getToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Success is judged only by the body's "success" flag, not by info; a null
                // response counts as failure.
                if (response != null && response.optBoolean("success")) {
                    report(callback, response.optString("photourl"), CODE_SUCCESS);
                } else {
                    // An absent or empty "error" gives "" from optString, which falls back to the
                    // generic failure text.
                    String error = response == null ? "" : response.optString("error");
                    report(callback, error.isEmpty() ? "图片上传失败" : error, CODE_FAILED);
                }
            }
        }, options);
    }

    public void report(final UploadCallback callback, final String result, final int code) {
        // Without a callback the result is dropped and nothing is posted.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, code);
            }
        });
    }
}
