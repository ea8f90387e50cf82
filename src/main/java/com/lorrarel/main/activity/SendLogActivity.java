/*
 * Collects the zegoavlog*.txt log files from either the live or the voice log directory, asks the
 * server for one upload token per file, then uploads the files one at a time through the
 * application's upload manager. The keys sent for tokens are built from the user id, a timestamp
 * and each file name, and the returned tokens are paired with pathList by index. Each upload
 * completion posts a message to MyHandler, which either starts the next upload or ends the
 * activity, so uploads run strictly in sequence with successNum as the shared cursor. Upload
 * failures, an empty log directory and an empty token list end the activity with a toast.
 */
package com.lorrarel.main.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.UploadToken;
import com.lorrarel.main.bean.UploadTokenResult;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.FileUtils;
import com.lorrarel.main.common.util.ToastUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import session.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class SendLogActivity extends BaseActivity {
    /**
     * Created in init and used both by the upload callbacks and by MyHandler itself to drive the
     * upload chain.
     */
    private MyHandler handler;
    /**
     * Codes 1000 and 1001 come from the upload callback; MyHandler turns them into codes 1 and 2,
     * and only those two change successNum or end the activity.
     */
    private static final int UPLOAD_PHOTO_SUCCESS = 1;
    private static final int UPLOAD_PHOTO_SUCCESS2 = 1000;
    private static final int UPLOAD_PHOTO_FAILURE = 2;
    private static final int UPLOAD_PHOTO_FAILURE2 = 1001;
    private View loading_layout;
    /**
     * Absolute paths of the log files to send, in directory-listing order; index i here matches
     * index i in uploadTokenList.
     */
    private  List<String> pathList = new ArrayList<>();
    /**
     * Tokens from the server, consumed by index alongside pathList.
     */
    private List<UploadToken> uploadTokenList = new ArrayList<>();
    /**
     * Request ids of uploads that succeeded; emptied when any upload fails.
     */
    private List<String> uploadIdsList = new ArrayList<>();
    /**
     * Count of finished uploads and also the index of the next file to send; with three files it
     * reads 0, 1 and 2 before each upload, and reaching 3 ends the activity.
     */
    int successNum = 0;
    /**
     * 0 selects the live log directory and the "live/" key prefix; any other value selects the
     * voice ones.
     */
    private int logType = 0;

    //创建Handler
    @SuppressLint("HandlerLeak")
    Handler handler2=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_PHOTO_SUCCESS:
                    successNum++;
                    if(successNum < pathList.size()) {
                        startUpload(successNum);
                    }else{
                        if(successNum == pathList.size()){
                            ToastUtil.showToastMessage(AppContext.appContext, "日志上传成功");
                            finish();
                        }
                    }
                    break;
                case UPLOAD_PHOTO_FAILURE:
                    uploadIdsList.clear();
                    ToastUtil.showToastMessage(AppContext.appContext,"日志上传失败,请重试!");
                    finish();
                    break;
                case UPLOAD_PHOTO_SUCCESS2:
                    Message msg2 = new Message();
                    msg2.what = UPLOAD_PHOTO_SUCCESS;
                    handler.sendMessage(msg2);
                    break;
                case UPLOAD_PHOTO_FAILURE2:
                    Message msg3 = new Message();
                    msg3.what = UPLOAD_PHOTO_FAILURE;
                    handler.sendMessage(msg3);
                    ToastUtil.showToastMessage(AppContext.appContext,"上传失败 " + (String) msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Created in init, called from onCreate, so its messages are handled on the main thread and
     * the upload chain advances only from here.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_PHOTO_SUCCESS:
                    // Advance the cursor; while files remain, upload the next one, and once the
                    // count equals the number of files, report success and close. With two files,
                    // the second success makes successNum 2, equal to the size, so the activity
                    // finishes.
                    successNum++;
                    if(successNum < pathList.size()) {
                        startUpload(successNum);
                    }else{
                        if(successNum == pathList.size()){
                            ToastUtil.showToastMessage(AppContext.appContext, "日志上传成功");
                            finish();
                        }
                    }
                    break;
                // One failure stops the chain: no further uploads start.
                case UPLOAD_PHOTO_FAILURE:
                    uploadIdsList.clear();
                    ToastUtil.showToastMessage(AppContext.appContext,"日志上传失败,请重试!");
                    finish();
                    break;
                // Re-posting as UPLOAD_PHOTO_SUCCESS leaves the counting to a later pass of the
                // message loop instead of doing it inside this message.
                case UPLOAD_PHOTO_SUCCESS2:
                    Message msg2 = new Message();
                    msg2.what = UPLOAD_PHOTO_SUCCESS;
                    handler.sendMessage(msg2);
                    break;
                // The failure is re-posted for the finishing step, while the toast here shows the
                // server's error text, or a generic network message when the callback supplied
                // none, as it does for a null response.
                case UPLOAD_PHOTO_FAILURE2:
                    Message msg3 = new Message();
                    msg3.what = UPLOAD_PHOTO_FAILURE;
                    handler.sendMessage(msg3);
                    String error = (String) msg.obj;
                    if(TextUtils.isEmpty(error)) {
                        error = "网络异常，请重试";
                    }
                    ToastUtil.showToastMessage(AppContext.appContext, error);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Builds the storage key for one log file from a prefix chosen by logType, the user id, a
     * literal 1, the current time in milliseconds and the file's base name. For logType 0, uid 42
     * and path /x/zegoavlog_a.txt this gives live/42/1/<millis>/zegoavlog_a.txt; each call reads
     * the clock again, so repeated calls for one path give different keys.
     */
    private String generateKey(String path){
        StringBuffer sb = new StringBuffer();
        String fileType = logType == 0 ? "live/":"voice/";
        // The base name is everything after the last slash; a path with no slash gives lastIndexOf
        // -1 and so the whole path.
        String baseName = path.substring(path.lastIndexOf("/")+1, path.length());
        sb.append(fileType + (AppContext.currentUser.getUid() + "/1/" + System.currentTimeMillis() + "/"));
        sb.append(baseName);
        return sb.toString();
    }

    /**
     * Joins one key per file with commas and no trailing comma, so two files give "k1,k2", and
     * requests tokens for those keys.
     */
    private void getToken() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pathList.size();i++) {
            if(i == (pathList.size()-1)) {
                sb.append(generateKey(pathList.get(i)));
            }else{
                sb.append(generateKey(pathList.get(i)) + ",");
            }
        }
        NSRequestParams params = new NSRequestParams();
        params.put("keys", sb.toString());
        HttpClient.getInstance().getPlain("https://api.liveshow.example/homepage/getLogFileUploadToken", params, new JsonHttpResponseHandler<UploadTokenResult>() {
            @Override
            public void onSuccess(int statusCode, String json, String msg, UploadTokenResult result) {
                // Only a non-empty token list starts uploading at index 0; the previous token list
                // is replaced, not added to.
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                     uploadTokenList.clear();
                     uploadTokenList.addAll(result.getData());
                    int i = 0;
                    startUpload(i);
                } else {
                    ToastUtil.showToastMessage(AppContext.appContext,  "获取上传token出错,请重试!");
                    finish();
                }
            }

            // A failed token request closes the activity without a message.
            @Override
            public void onFailure(int statusCode,String result) {
                finish();
            }
        });

    }

    /**
     * Shows the loading view, creates MyHandler, gathers matching log files and requests tokens,
     * returning early with a "not found" toast when nothing usable is found.
     */
    private void init(){
        loading_layout = findViewById(R.id.loading_layout);
        loading_layout.setVisibility(View.VISIBLE);
        handler = new MyHandler();
        String dirUrl = "";
        if(logType == 0) {
            dirUrl = FileUtils.getLiveLogDir().getAbsolutePath() + "/";
        }else{
            dirUrl = FileUtils.getVoiceLogDir().getAbsolutePath();
        }
        File dir = new File(dirUrl);
        // listFiles returns null when the path is not a readable directory, which is handled like
        // an empty directory.
        File[] files = dir.listFiles();
        if(files == null || files.length  == 0){
            ToastUtil.showToastMessage(AppContext.appContext,"未找到日志文件");
            finish();
            return;
        }

        for (File file : files) {
            // Only names that start with zegoavlog and end with .txt are sent; other files in the
            // directory are ignored.
            if (file.getName().startsWith("zegoavlog") && file.getName().endsWith(".txt")) {
                pathList.add(file.getAbsolutePath());
            }
        }
        if (pathList.size() <= 0) {
            ToastUtil.showToastMessage(AppContext.appContext,"未找到日志文件");
            finish();
            return;
        }
        getToken();
    }


    /**
     * Uploads the file at index i with the token at the same index; the completion handler reports
     * through handler, and MyHandler starts the next index.
     */
    private void startUpload(int i) {
       // An index past either list posts no message, so the chain stops there.
       if (i >= pathList.size() || i >= uploadTokenList.size()){
           return;
       }
        String uploadPath = pathList.get(i);
        UploadToken token = uploadTokenList.get(i);
        if (uploadPath != null) {
            // The file goes up under the key returned with the token, not a key regenerated here.
            NineShowApplication.getUploadManager().put(uploadPath, token.getKey(),
                    token.getToken(), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (response != null){
                                try {
                                    // Success is read from the "success" flag in the response
                                    // body, and the request id of a successful upload is kept.
                                    if (response.optBoolean("success")) {
                                        uploadIdsList.add(info.reqId);
                                        Message message = handler.obtainMessage();
                                        message.what = UPLOAD_PHOTO_SUCCESS2;
                                        handler.sendMessage(message);
                                    } else {
                                        Message message = handler.obtainMessage();
                                        // getString throws when "error" is absent, which lands in
                                        // the catch below with a fixed message instead.
                                        message.obj = response.getString("error");
                                        message.what = UPLOAD_PHOTO_FAILURE2;
                                        handler.sendMessage(message);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Message message = handler.obtainMessage();
                                    message.obj = "数据异常上传文件失败";
                                    message.what = UPLOAD_PHOTO_FAILURE2;
                                    handler.sendMessage(message);
                                }
                            } else {
                                // A null response carries no message object, so MyHandler falls
                                // back to its generic network error.
                                Message message = handler.obtainMessage();
                                message.what = UPLOAD_PHOTO_FAILURE2;
                                handler.sendMessage(message);
                            }
                        }
                    }, null);
        }else{
            ToastUtil.showToastMessage(AppContext.appContext,  "获取token出错,请重试!");
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // logType must be read before init, because init and generateKey both branch on it.
        logType = getIntent().getIntExtra("logType",0);
        // init looks up loading_layout, so the layout has to be in place by this point.
        init();
    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_sendlog_layout_message);
    }
}
