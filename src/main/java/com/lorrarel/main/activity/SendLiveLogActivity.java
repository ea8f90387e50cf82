/*
 * Uploads on-device log files of one kind, picked by the type extra that startActivity sets. The
 * screen closes when the upload is done or when any step fails. initializeData gets the folder,
 * name prefix and suffix from getFilePath and collects the non-empty matching files. getToken then
 * asks the server for upload tokens covering those file keys. startUpload sends files one at a
 * time, and each success starts the next index until successNum equals the file count. getFilePath
 * sets startFileName, endFileName and serviceDir, which every later step reads, so it must run
 * first.
 */
package com.lorrarel.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorrarel.base.utils.ExternalStoragePaths;
import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.UploadToken;
import com.lorrarel.main.bean.UploadTokenResult;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.extension.LogPaths;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import session.AppContext;

import okhttp3.Call;

import org.json.JSONObject;

public class SendLiveLogActivity extends BaseActivity {

    /**
     * Absolute paths of the files to send. Entry i is uploaded with entry i of uploadTokenList.
     */
    private List<String> pathList = new ArrayList<>();

    private List<UploadToken> uploadTokenList = new ArrayList<>();

    /**
     * Pending token request, kept so that onDestroy can cancel it. Both callbacks clear it.
     */
    private Call tokenCall;

    private int type;
    private int logType = 0;  //0: 视频 1: 语音
    //agora： 声网 imsdk： 腾讯
    private String startFileName;
    private String serviceDir;
    private String endFileName;

    /**
     * Number of finished uploads, which is also the index of the next file to send.
     */
    private int successNum = 0;

    /**
     * Sets the prefix, suffix and server folder as side effects and returns the folder to scan. A
     * type other than 0, 1 or 2, including the -1 default, leaves path null.
     */
    private String getFilePath(int type) {
        String path = null;
        switch (type) {
            case 0://声网日志
                startFileName = "agora";
                endFileName = ".log";
                if (AppContext.currentUser == null) {
                    // Without a user the screen closes and an empty path is returned, which
                    // initializeData treats as not found.
                    finish();
                    return "";
                }
                boolean isAnchor = AppContext.currentUser.getIs_anchor() == 1;
                if (isAnchor) {//主播
                    int roomType = AppContext.currentUser.getRoomType();
                    // Anchors in room types 18 or 19 take the voice branch, like non-anchors.
                    // Other anchors read the log folder named after the package under external
                    // storage.
                    if (roomType == 18 || roomType == 19) {
                        logType = 1;
                    }
                    if (logType == 0) { //视频
                        path = ExternalStoragePaths.getExternalPath() + File.separator + getPackageName() + "/log";
                        serviceDir = "android/video/";
                    } else {
                        // getExternalFilesDir returns null when external storage is unavailable,
                        // which leaves path null.
                        File file = getExternalFilesDir(null);
                        if (file != null) {
                            path = file.getAbsolutePath();
                        }
                        serviceDir = "android/voice/";

                    }
                } else {
                    File file = getExternalFilesDir(null);
                    if (file != null) {
                        path = file.getAbsolutePath();
                    }
                    serviceDir = "android/voice/";
                }
                break;
            case 1://腾讯 IM 日志
                startFileName = "imsdk";
                endFileName = ".xlog";
                path = ExternalStoragePaths.getExternalPath() + "/Android/data/" + getPackageName() + "/files/log/tencent/imsdk";
                serviceDir = "android/im/";
                break;
            case 2://未读消息日志
                startFileName = "UnreadMsg";
                endFileName = ".log";
                path = getFilesDir().getAbsolutePath();
                serviceDir = "android/unreadMsg/";
                LogUtil.logWarnWithTag("unreadMsg", path);
                break;
        }
        return path;
    }

    @Override
    public void initializeData() {
        super.initializeData();
        type = getIntent().getIntExtra("type", -1);
        String filePath = getFilePath(type);
        if (null == filePath || TextUtils.isEmpty(filePath)) {
            ToastUtils3.showShort("未找到日志文件1");
            finish();
            return;
        }
        File file = new File(filePath);
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a readable directory.
        if (null == files || files.length == 0) {
            ToastUtils3.showShort("未找到日志文件2");
            finish();
            return;
        }
        for (File f : files) {
            // Matching is by name: for type 0, agora-1.log matches but agora.log.bak does not.
            // Zero-length matches are logged but not queued.
            if (f.getName().startsWith(startFileName) && f.getName().endsWith(endFileName)) {
                if (f.length() != 0) {
                    pathList.add(f.getAbsolutePath());
                }
                LogUtil.logWarnWithTag("getAbsolutePath", "path:" + f.getAbsolutePath());
            }
        }

        if (pathList == null || pathList.size() == 0) {
            ToastUtils3.showShort("未找到相关日志文件");
            finish();
            return;
        }
        getToken();
    }

    private void getToken() {
        // Joins the built keys with commas and no trailing comma, so three files give
        // key1,key2,key3.
        StringBuffer fileKeys = new StringBuffer();
        for (int i = 0; i < pathList.size(); i++) {
            if (i == pathList.size() - 1) {
                fileKeys.append(LogPaths.buildTypedPath(serviceDir, pathList.get(i), type));
            } else {
                fileKeys.append(LogPaths.buildTypedPath(serviceDir, pathList.get(i), type) + ",");
            }
        }
        NSRequestParams params = new NSRequestParams();
        params.put("keys", fileKeys.toString());

        tokenCall = HttpClient.getInstance().getPlain("https://api.livestream.example/homepage/getLogFileUploadToken", params, new JsonHttpResponseHandler<UploadTokenResult>() {

            @Override
            public void onSuccess(int statusCode, String content, String msg, UploadTokenResult bean) {
                tokenCall = null;
                // A missing or empty token list closes the screen. A usable list replaces any
                // earlier one instead of being appended to.
                if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                    uploadTokenList.clear();
                    uploadTokenList.addAll(bean.getData());
                    startUpload(0);
                } else {
                    ToastUtils3.showShort("获取上传token出错,请重试!");
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                tokenCall = null;
                finish();
            }
        });

    }


    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, SendLiveLogActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void startUpload(int number) {
        if (number < pathList.size() && number < uploadTokenList.size()) {
            // File and token are paired by the same index. The file is stored under the key the
            // server issued.
            UploadToken uploadToken = uploadTokenList.get(number);
            String path = pathList.get(number);
            if (path == null || TextUtils.isEmpty(path) || uploadToken == null) {
                ToastUtils3.showShort("获取token出错,请重试!");
                finish();
                return;
            }

            NineShowApplication.getUploadManager().put(path, uploadToken.getKey(), uploadToken.getToken(), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            try {
                                LogUtil.logWarnWithTag("uploadLog", "key = " + key + ", info = " + info.toString());
                                // Each success raises successNum and sends the file at that index.
                                // With three files, the third success makes it 3, shows the done
                                // toast and finishes.
                                if (info.isOK()) {
                                    successNum++;
                                    if (successNum < pathList.size()) {
                                        startUpload(successNum);
                                    } else if (successNum == pathList.size()) {
                                        ToastUtils3.showShort("日志上传成功");
                                        finish();
                                    }
                                } else {
                                    // One failed upload ends the chain and closes the screen.
                                    ToastUtils3.showShort("上传失败! ");
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils3.showShort("数据异常上传文件失败");
                                finish();
                            }

                        }
                    },
                    null);
        }
    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_send_log_online_live);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a token request that is still in flight. The handle is already null once either
        // callback has run.
        if (tokenCall != null) {
            tokenCall.cancel();
            tokenCall = null;
        }
    }
}
