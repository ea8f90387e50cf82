/*
 * Keeps one shared copy of a profile edit session and uploads the user's new photos to Qiniu one
 * at a time before saving the profile. init binds the activity, adapter and original profile and
 * resets the lists, and setProfileData stores the edited text fields; both must run before
 * checkNicknameAndSubmit or submit. submit sorts the adapter images into kept URLs and new local
 * files, requests upload tokens, and then uploads photo by photo. Each upload result comes back as
 * a handler message that starts the next upload or, after the last one, saveProfile. The static
 * uploading flag stays true from submit until a failure or the server's reply to the save.
 */
package com.lorrarel.main.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorrarel.main.adapter.EditUploadImageAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.LabelBean;
import com.lorrarel.main.bean.PersonalInfoBean;
import com.lorrarel.main.bean.PhotoBean;
import com.lorrarel.main.bean.UploadToken;
import com.lorrarel.main.bean.UploadTokenResult;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;

import events.EventBus;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存资料编辑和图片上传状态的单例
 */
public class UploadState {

    /**
     * Message codes handled by handler; 1000 and 1001 are raw upload results that the handler
     * turns into MSG_NEXT_IMAGE and MSG_UPLOAD_FAILED.
     */
    public static final int MSG_NEXT_IMAGE = 1;
    public static final int MSG_UPLOAD_FAILED = 2;
    public static final int MSG_REFRESH_INFO = 3;
    public static final int MSG_SAVE_DONE = 4;
    public static final int MSG_COMPRESS_FAILED = 5;

    public static UploadState instance;
    /**
     * Set in submit and cleared on every failure, empty token reply and save reply, so other code
     * can tell that a submission is still running.
     */
    public static boolean uploading;
    public final String TAG = UploadState.class.getSimpleName();
    public SoftReference<Activity> activityRef;
    public EditUploadImageAdapter imageAdapter;
    public PersonalInfoBean personalInfo;//原始的
    public List<PhotoBean> photos;
    public boolean dirty;
    /**
     * Index into photos of the upload in progress; MSG_NEXT_IMAGE advances it.
     */
    public int uploadIndex;
    /**
     * Tokens matched to photos by index, so token i is used for photos.get(i).
     */
    public List<UploadToken> uploadTokens;
    public List<String> imagePaths;//包括网络地址和本地地址
    /**
     * True when the first image in the list is a new local file; its token then comes from a
     * separate request and its upload carries different parameters.
     */
    public boolean firstImageChanged;
    public boolean photosChanged;
    public List<String> uploadedUrls;//七牛上传完毕之后，返回的地址也在按位置存储着
    public String nickname;//修改编辑资料使用
    public String birthday;
    public String province;
    public String city;
    public int gender;
    public String signature;
    public List<LabelBean> labels;
    public List<LabelBean> tags;
    public String introduction;
    public int height;
    public int weight;
    public boolean editMode;

    /**
     * Creates the instance on the first call; every later call returns the same object and its
     * leftover state.
     */
    public static UploadState getInstance() {
        if (instance == null) {
            synchronized (UploadState.class) {
                if (instance == null) {
                    instance = new UploadState();
                }
            }
        }
        return instance;
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // A successful upload is passed on as MSG_NEXT_IMAGE so that the move to the
                    // next photo always goes through one path.
                    Message message = new Message();
                    message.what = MSG_NEXT_IMAGE;
                    handler.sendMessage(message);
                    break;
                case 1001:
                    Message msg1 = new Message();
                    msg1.what = MSG_UPLOAD_FAILED;
                    // arg1 = 1 stops the MSG_UPLOAD_FAILED case from showing a second toast,
                    // because the error text is shown just below.
                    msg1.arg1 = 1;
                    handler.sendMessage(msg1);
                    String error = (String) msg.obj;
                    // A null or empty obj, as sent when Qiniu returns no response body, falls back
                    // to the default failure text.
                    ToastUtil.showLongToast(TextUtils.isEmpty(error) ? "图片上传失败" : error);
                    uploading = false;
                    break;
                case MSG_NEXT_IMAGE:
                    // Example with 3 photos: after photo 2 finishes, uploadIndex becomes 3, which
                    // equals the size, so saveProfile runs exactly once.
                    uploadIndex++;
                    if (uploadIndex < photos.size()) {
                        uploadImage(uploadIndex);
                    } else if (uploadIndex == photos.size()) {//全部上传完毕了，上传摘要信息
                        saveProfile();
                    }
                    break;
                case MSG_UPLOAD_FAILED:
                    if (msg.arg1 != 1) {
                        ToastUtil.showLongToast("图片上传失败");
                    }
                    uploading = false;
                    break;
                case MSG_REFRESH_INFO:
                    // Tells other listeners to reload the profile now that the save has succeeded.
                    EventBus.getInstance().post("personal_info_refresh");
                    String result = (String) msg.obj;
                    uploading = false;
                    break;
                case MSG_SAVE_DONE:
                    uploading = false;
                    break;
                case MSG_COMPRESS_FAILED:
                    ToastUtil.showLongToast("图片上传失败");
                    uploading = false;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //对当前的图片列表进行分析，区分出哪些是一直不动的、哪些又是有修改的
    public final void collectPhotos() {
        // Every list must exist, which init ensures; otherwise nothing is recomputed and the
        // previous results remain.
        if (imageAdapter != null && imageAdapter.getDatas() != null && imagePaths != null && photos != null) {
            imagePaths.clear();
            for (int i = 0; i < imageAdapter.getDatas().size(); i++) {
                if (!TextUtils.isEmpty(imageAdapter.getDatas().get(i))) {
                    imagePaths.add(imageAdapter.getDatas().get(i));
                }
            }
            photos.clear();
            firstImageChanged = false;
            photosChanged = false;
            for (int i = 0; i < imagePaths.size(); i++) {
                if (!imagePaths.get(i).contains("https://") && !imagePaths.get(i).contains("http://")) {
                    if (i == 0) {
                        firstImageChanged = true;
                    }
                    photosChanged = true;
                    // The position is the index in the filtered imagePaths list, which is where
                    // uploadedUrls later receives this photo's new URL.
                    photos.add(new PhotoBean(imagePaths.get(i), i));
                }
            }
        }
    }

    //判断资料信息是否有变化
    public final boolean hasProfileChanges() {
        if (personalInfo == null) {
            return false;
        }
        if (photosChanged) {
            return true;
        }
        if (!TextUtils.equals(personalInfo.getNickname(), nickname)) {
            return true;
        }
        if (!TextUtils.equals(personalInfo.getSignature(), signature)) {
            return true;
        }
        return false;
    }

    //判断编辑时昵称是否有变化，修改昵称时要先检查昵称
    public final boolean isNicknameChanged() {
        if (personalInfo == null) {
            return false;
        }
        // An empty nickname is treated as unchanged, so no server check is made for it.
        if (TextUtils.isEmpty(nickname)) {
            return false;
        }
        if (!TextUtils.equals(personalInfo.getNickname(), nickname)) {
            return true;
        }
        return false;
    }

    public final void submit() {
        // Must run first, because the change check, the URL seeding and the choice of token
        // request all depend on the lists it fills.
        collectPhotos();
        uploadTokens.clear();
        uploadedUrls.clear();
        // Seeding with every path keeps the existing server URLs in place; the uploads then
        // overwrite only the slots of the new local files.
        uploadedUrls.addAll(imagePaths);
        uploadIndex = 0;
        uploading = true;
        if (hasProfileChanges()) {
            ToastUtil.showLongToast("资料上传中，审核后给予展示~");
        }
        // In edit mode the screen closes at once and the save continues in the background through
        // this singleton.
        if (activityRef != null && activityRef.get() != null && editMode) {
            activityRef.get().finish();
        }
        // Edit mode saves only the text fields and never uploads photos, even when new local
        // images are present.
        if (photos.isEmpty() || editMode) {
            saveProfile();
        } else {
            if (firstImageChanged) {//第一张图片使用单独的接口申请token
                requestSingleToken();
            } else {
                requestTokens(photos.size());
            }
        }
    }

    public void init(Activity activity, PersonalInfoBean personalInfo, EditUploadImageAdapter imageAdapter) {
        activityRef = new SoftReference<>(activity);
        this.imageAdapter = imageAdapter;
        this.personalInfo = personalInfo;
        if (photos == null) {
            photos = new ArrayList<>();
        }
        photos.clear();
        if (uploadTokens == null) {
            uploadTokens = new ArrayList<>();
        }
        uploadTokens.clear();
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        imagePaths.clear();
        if (uploadedUrls == null) {
            uploadedUrls = new ArrayList<>();
        }
        uploadedUrls.clear();
        uploadIndex = 0;
        dirty = false;
    }

    public void setProfileData(String nickname, String birthday,
                               String province, String city, int gender,
                               String signature, List<LabelBean> labels, List<LabelBean> tags,
                               String introduction, int height, int weight, boolean editMode) {
        this.nickname = nickname;
        this.birthday = birthday;
        this.province = province;
        this.city = city;
        this.gender = gender;
        this.signature = signature;
        this.labels = labels;
        this.tags = tags;
        this.introduction = introduction;
        this.editMode = editMode;
        this.height = height;
        this.weight = weight;
    }

    /**
     * A changed nickname must pass the server check (status 200) before anything is submitted; any
     * other status shows the server's message and submits nothing.
     */
    public void checkNicknameAndSubmit() {
        if (isNicknameChanged()) {
            ApiRequestManager.getInstance().checkNickname(nickname, new ManagerCallbacks.IntStringCallback() {
                @Override
                public void getData(int status, String message) {
                    if (status == 200) {
                        submit();
                    } else {
                        ToastUtil.showLongToast(message);
                    }
                }
            });
        } else {
            submit();
        }
    }

    public final void requestTokens(int num) {
        ApiRequestManager.getInstance().getPersonUploadToken(num, new ManagerCallbacks.UploadTokenCallback() {
            @Override
            public void onUploadToken(UploadTokenResult uploadTokenResult) {
                // An empty or missing token reply ends the submission quietly by clearing
                // uploading, with no message to the user.
                if (uploadTokenResult == null || uploadTokenResult.getData() == null || uploadTokenResult.getData().size() == 0) {
                    uploading = false;
                    return;
                }
                // Appended rather than replaced, so a token already added by requestSingleToken
                // stays at index 0 for the first photo.
                uploadTokens.addAll(uploadTokenResult.getData());
                uploadImage(0);
            }
        });
    }


    //第一张图片单独申请七牛token
    public final void requestSingleToken() {
        ApiRequestManager.getInstance().getMyUploadToken(new ManagerCallbacks.UploadTokenCallback() {
            @Override
            public void onUploadToken(UploadTokenResult uploadTokenResult) {
                if (uploadTokenResult == null || uploadTokenResult.getData() == null || uploadTokenResult.getData().size() == 0) {
                    uploading = false;
                    return;
                }
                // Example with 3 photos and a changed first image: this adds token 0, then
                // requestTokens(2) adds tokens 1 and 2.
                uploadTokens.add(uploadTokenResult.getData().get(0));
                if (photos.size() > 1) {
                    requestTokens(photos.size() - 1);
                } else {//只有一张图片时
                    uploadImage(0);
                }
            }
        });
    }

    public final void uploadImage(final int index) {
        // A photo without a matching token is reported as an upload failure.
        if (index >= photos.size() || index >= uploadTokens.size()) {
            Message message2 = new Message();
            message2.obj = "图片上传失败";
            message2.what = 1001;
            handler.sendMessage(message2);
            return;
        }
        final String path = photos.get(index).getPath();
        UploadToken uploadToken = uploadTokens.get(index);
        if (path == null) {
            Message message2 = new Message();
            message2.obj = "图片上传失败";
            message2.what = 1001;
            handler.sendMessage(message2);
            return;
        }
        final File file = new File(path);
        // A missing file shows its own toast here, and the MSG_COMPRESS_FAILED handler shows the
        // generic failure toast as well.
        if (!file.exists()) {
            Message message2 = new Message();
            message2.what = MSG_COMPRESS_FAILED;
            handler.sendMessage(message2);
            ToastUtil.showLongToast("压缩图片出错，请重新选择上传图片");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Parameters with the x: prefix are Qiniu custom variables sent with the upload; the first
        // changed image is tagged type 1 and all others cat 0.
        if (firstImageChanged && index == 0) {
            params.put("x:type", "1");
        } else {
            params.put("x:cat", "0");
        }
        UploadOptions uploadOptions = new UploadOptions(
                params, null, false, null, null);
        NineShowApplication.getUploadManager().put(file, uploadToken.getKey(), uploadToken.getToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (response != null) {
                    try {
                        if (response.optBoolean("success")) {
                            if (firstImageChanged && index == 0) {//第一张图片使用返回的imgUrl
                                // The first image's upload reply puts its URL under imgUrl, while
                                // other photos use photourl and are written back at their recorded
                                // positions.
                                uploadedUrls.set(0, response.optString("imgUrl"));
                            } else {
                                uploadedUrls.set(photos.get(index).getPosition(), response.optString("photourl"));
                            }

                            Message message = new Message();
                            message.what = 1000;
                            handler.sendMessage(message);
                        } else {
                            Message message2 = new Message();
                            // getString throws when the reply has no error field; the catch below
                            // then sends a generic data-error message.
                            message2.obj = response.getString("error");
                            message2.what = 1001;
                            handler.sendMessage(message2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message message2 = new Message();
                        message2.obj = "数据异常上传文件失败";
                        message2.what = 1001;
                        handler.sendMessage(message2);
                    }
                } else {
                    Message message2 = new Message();
                    message2.what = 1001;
                    handler.sendMessage(message2);
                }
            }
        }, uploadOptions);
    }

    /**
     * Edit mode sends only the text fields; otherwise the full ordered URL list is sent, with
     * uploaded and kept images together.
     */
    public final void saveProfile() {
        if (editMode) {
            ApiRequestManager.getInstance().editUserInfo(nickname, birthday,
                    province, city, gender, signature, labels, tags,
                    introduction, height, weight, requestCallback);
        } else {
            ApiRequestManager.getInstance().editUserImage(uploadedUrls, requestCallback);
        }
    }

    //网络回调
    public ManagerCallbacks.IntStringCallback requestCallback = new ManagerCallbacks.IntStringCallback() {
        @Override
        public void getData(int status, String result) {
            // Cleared on any status; only status 200 triggers the refresh event, and any other
            // status goes to MSG_SAVE_DONE without a toast.
            uploading = false;
            if (status == 200) {
                Message message2 = new Message();
                message2.what = MSG_REFRESH_INFO;
                message2.obj = result;
                handler.sendMessage(message2);
            } else {
                Message message2 = new Message();
                message2.what = MSG_SAVE_DONE;
                handler.sendMessage(message2);
            }
        }
    };
}
