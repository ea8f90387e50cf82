/*
 * Uploads one local image in two stages and reports the outcome through a Handler. uploadImage
 * raises UploadState.uploading and fetches an upload token; with the first token, doUpload puts
 * the file to the storage service. That upload's completion posts 1000 or 1001, which the handler
 * relays as MSG_SUBMIT_PHOTO or MSG_UPLOAD_FAILED. submitPhoto then sends the stored photoUrl to
 * the server, and a 200 reply schedules MSG_REFRESH_INFO, which posts a personal-info refresh
 * event. Each outcome handled here ends by clearing UploadState.uploading.
 */
package com.lorrarel.main.common.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.UploadToken;
import com.lorrarel.main.bean.UploadTokenResult;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;

import events.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUploader {

    public static PhotoUploader instance;
    public final String tag = PhotoUploader.class.getSimpleName();
    /**
     * Set from the upload response in doUpload and read later by submitPhoto, so the URL submitted
     * is whichever upload finished last.
     */
    public String photoUrl;


    /**
     * Internal steps of the state machine; 1000 and 1001 are raw codes from the upload callback
     * that the handler translates into MSG_SUBMIT_PHOTO and MSG_UPLOAD_FAILED.
     */
    public static final int MSG_SUBMIT_PHOTO = 1;
    public static final int MSG_UPLOAD_FAILED = 2;
    public static final int MSG_REFRESH_INFO = 3;
    public static final int MSG_SUBMIT_FAILED = 4;

    public static final int MSG_COMPRESS_FAILED = 5;

    /**
     * The no-argument Handler binds to the Looper of the thread that first creates the instance,
     * so these steps, their toasts and submitPhoto run on that thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String defaultError = "图片上传失败";
            switch (msg.what) {
                case 1000://上传图片成功
                    Message message = new Message();
                    message.what = MSG_SUBMIT_PHOTO;
                    handler.sendMessage(message);
                    break;
                case 1001:
                    Message msgF = new Message();
                    msgF.what = MSG_UPLOAD_FAILED;
                    msgF.obj = msg.obj;
                    handler.sendMessage(msgF);
                    break;
                case MSG_SUBMIT_PHOTO:
                    submitPhoto();
                    break;
                case MSG_UPLOAD_FAILED://上传图片失败
                    // A message without a String payload, such as the null-response case, falls
                    // back to the default text.
                    String error = msg.obj instanceof String ? (String) msg.obj : null;
                    if (!TextUtils.isEmpty(error)) {
                        defaultError = error;
                    }
                    ToastUtil.showLongToast(defaultError);
                    UploadState.uploading = false;
                    break;
                // Reached 500 ms after a successful submit; msg.obj carries the server message,
                // but only the refresh event is posted.
                case MSG_REFRESH_INFO://上传图片成功，刷新个人信息
                    EventBus.getInstance().post("personal_info_refresh");
                    String msgString = (String) msg.obj;

                    UploadState.uploading = false;
                    break;
                case MSG_SUBMIT_FAILED://提交图片到服务器失败
                    UploadState.uploading = false;
                    break;
                case MSG_COMPRESS_FAILED://图片数据异常
                    ToastUtil.showLongToast("图片上传失败");
                    UploadState.uploading = false;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Creates the instance under a class lock on first use; later calls reuse it.
     */
    public static PhotoUploader getInstance() {
        if (instance == null) {
            synchronized (PhotoUploader.class) {
                if (instance == null) {
                    instance = new PhotoUploader();
                }
            }
        }
        return instance;
    }

    public void uploadImage(String path) {
        UploadState.uploading = true;
        // Passes 1 to the token request; a null result or an empty token list ends the attempt by
        // clearing the flag, with no toast.
        ApiRequestManager.getInstance().getPersonUploadToken(1, new ManagerCallbacks.UploadTokenCallback() {
            @Override
            public void onUploadToken(UploadTokenResult uploadTokenResult) {
                if (uploadTokenResult == null || uploadTokenResult.getData() == null || uploadTokenResult.getData().size() == 0) {
                    UploadState.uploading = false;
                } else {
                    doUpload(uploadTokenResult.getData().get(0), path);
                }
            }
        });
    }

    /**
     * A null path and a missing file take different failure routes: a null path is reported as an
     * upload failure with a message, and a missing file as MSG_COMPRESS_FAILED.
     */
    public final void doUpload(UploadToken uploadToken, String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                Map<String, String> params = new HashMap<>();
                params.put("x:cat", "0");
                // Sends the custom parameter x:cat=0 with the upload; the other options are left
                // null or false.
                UploadOptions options = new UploadOptions(params, null, false, null, null);
                NineShowApplication.getUploadManager().put(file, uploadToken.getKey(), uploadToken.getToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (response != null) {
                            try {
                                // Success is judged from the JSON body's success flag, not from
                                // ResponseInfo, and photourl is kept for the submit step.
                                if (response.optBoolean("success")) {
                                    //上传成功
                                    photoUrl = response.optString("photourl");
                                    //更新到服务器处理
                                    Message message = new Message();
                                    message.what = 1000;
                                    handler.sendMessage(message);


                                } else {
                                    Message msgFailed = new Message();
                                    // getString throws when the body has no error field, which
                                    // lands in the catch below and sends a fixed message instead.
                                    msgFailed.obj = response.getString("error");
                                    msgFailed.what = 1001;
                                    handler.sendMessage(msgFailed);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Message msgFailed = new Message();
                                msgFailed.obj = "数据异常上传文件失败";
                                msgFailed.what = 1001;
                                handler.sendMessage(msgFailed);
                            }
                        } else {
                            // A missing body is reported with no payload, so the handler shows its
                            // default text.
                            Message msgFailed = new Message();
                            msgFailed.what = 1001;
                            handler.sendMessage(msgFailed);
                        }
                    }
                }, options);
            } else {
                // The user sees two toasts on this path: this one right away, and the generic one
                // when MSG_COMPRESS_FAILED is handled.
                Message message = new Message();
                message.what = MSG_COMPRESS_FAILED;
                handler.sendMessage(message);
                ToastUtil.showLongToast("压缩图片出错，请重新选择上传图片");
            }

        } else {
            Message msgFailed = new Message();
            msgFailed.obj = "图片上传失败";
            msgFailed.what = 1001;
            handler.sendMessage(msgFailed);

        }
    }

    public final void submitPhoto() {
        ApiRequestManager.getInstance().uploadImage(photoUrl, new ManagerCallbacks.IntStringCallback() {
            @Override
            public void getData(int result, String message) {
                // The flag clears as soon as the server answers, before the delayed refresh
                // message fires.
                UploadState.uploading = false;
                if (result == 200) {
                    Message msg = new Message();
                    msg.what = MSG_REFRESH_INFO;
                    msg.obj = message;
                    handler.sendMessageDelayed(msg, 500);
                } else {
                    Message msg = new Message();
                    msg.what = MSG_SUBMIT_FAILED;
                    handler.sendMessage(msg);

                }
            }
        });
    }

}
