/*
 * Uploads images and shows a shared loading dialog. uploadImage compresses files of 2,000,000
 * bytes or more, picks the given URL or builds a default one, and hands the result to uploadFile,
 * which posts the file and reports through UploadCallback. parseResponse checks a JSON code for
 * ResponseCallback users and closes the loading dialog on success. The dialog lives in one static
 * field, so only the most recently shown dialog can be dismissed.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.ImageSuccessfullyUploadBean;
import com.lorrarel.main.common.net.OkHttpManager;
import com.lorrarel.main.tools.JsonUtilsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import session.AppContext;

public class UploadHelper {

    /**
     * Each showLoading call replaces this reference, so an earlier dialog that is still showing
     * can no longer be dismissed here.
     */
    public static Dialog mLoadingDailog;
 
    public static void showLoading(Context context,String msg, boolean cancelable) {
        mLoadingDailog = new Dialog(context, R.style.loading_dialog);
        mLoadingDailog.setCanceledOnTouchOutside(cancelable);
        mLoadingDailog.setCancelable(cancelable);
        View loadingView = LayoutInflater.from(context).inflate(R.layout.ns_level_loading, null);
        mLoadingDailog.setContentView(loadingView);
        TextView tipTextView = loadingView.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);
        mLoadingDailog.show();
    }

    /**
     * Does nothing if no dialog was created or it is already hidden; cancel also runs any cancel
     * listener.
     */
    public static void dismissLoading() {
        if(mLoadingDailog != null){
            if(mLoadingDailog.isShowing())
            {
                mLoadingDailog.cancel();
            }
        }
    }


    /**
     * Posts the callback to the activity's UI thread, for use from upload callbacks that arrive
     * off it.
     */
    public static void runOnMainThread(Activity  mActivity,UiCallback uiCallback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uiCallback.run2();
            }
        });
    }

    /**
     * A missing "code" reads as 0 and goes to onError(0, ""). Invalid JSON is only printed, and
     * neither callback runs. The dialog is dismissed only on success, after onSuccess returns.
     */
    public static<T> void parseResponse(T obj, String json,final ResponseCallback call) {
        int code=0;
        String message="";
        try {
            JSONObject json_object = new JSONObject(json);

            code = json_object.optInt("code");
            message = json_object.optString("message");
            if (code==200) {
                call.onSuccess(obj,json);
                dismissLoading();
            }
            else {
                call.onError(code, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * A null path does nothing and calls no callback. A failed compression returns "", and a File
     * for "" does not exist, so that case reports onFailure2. Example: a 5,000,000-byte file is
     * compressed; a 1,500,000-byte one is uploaded as is.
     */
    public static void uploadImage(String filePath,UploadCallback callback,String url) {
        if(filePath!=null)
        {
            String compressPath=filePath;
            File originalFile = new File(filePath);
            if (originalFile.length() >= (2 * 1000 * 1000)) {
                compressPath = compressImage(filePath, (int)originalFile.length());
            }
            LogUtil.logWarnSafe("打印上传图片大小"+new File(filePath).length()+"---"+new File(compressPath).length());

            if(!new File(compressPath).exists())
            {
                callback.onFailure2("压缩失败", "图片操作失败，请重试！");
                return;
            }

            if(!TextUtils.isEmpty(url))
            {
                uploadFile(url,compressPath,callback);
            }
            else
            {
                uploadFile(buildUploadUrl(),compressPath,callback);
            }

        }

    }

    /**
     * The sample size is the length divided by 1,200,000. For example, 5,000,000 bytes gives 4,
     * and 2,000,000 gives 1. Both bitmaps are recycled after the file is written. Returns "" on
     * IOException or when the image cannot be decoded.
     */
    public static String compressImage(String imagePath,int originalLength) {
        if (TextUtils.isEmpty(imagePath))
            return "";
        try {
            FileInputStream is = new FileInputStream(imagePath);
            // The output goes to the report directory, named by the current date-time.
            File imgFile = new File(CommonUtil.getReportDir(), "report_" + CommonUtils2.getCurrentDateTime() + ".jpg");
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inSampleSize =  originalLength / (4000 * 300);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, newOpts);
            is.close();
            if (bitmap == null)
                return "";
            // The sampled bitmap is then scaled to 500 pixels wide, keeping its aspect ratio.
            Bitmap scaledBitmap = ImageUtils.scaleToWidth(bitmap, 500);
            FileOutputStream fos = new FileOutputStream(imgFile);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
            if (!scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
                System.gc();
            }
            return imgFile.getPath();
        } catch (IOException e) {
            e.toString();
        }
        return "";
    }


    /**
     * The callbacks run on the HTTP client's callback thread, not the main thread. A network
     * failure reports code "400". Code 200 with a non-empty imgurl calls onSuccess, but code 200
     * without one calls neither callback. Another code passes the server message, and a parse
     * error passes the exception text.
     */
    public static void uploadFile(String url, String path, UploadCallback callback){
     OkHttpManager.Companion.getInstance().uploadFile(url, path, "upload_file", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logVerboseWithTag("UploadImage", "上传文件失败");
                callback.onFailure2("400","上传失败，网络错误！");

            }

            @Override
            public void onResponse(Call call,Response response) throws IOException {
                String strResult = response.body().string();
                LogUtil.logVerboseWithTag("UploadImage", "strResult =   " + strResult);

                    try {
                        JSONObject json_obj = new JSONObject(strResult);
                        int code = json_obj.optInt("code");
                        String message = json_obj.optString("message");
                        if (code==200) {

                          ImageSuccessfullyUploadBean parsedBean = JsonUtilsKt.parseJsonBean(strResult , ImageSuccessfullyUploadBean.class );
                          if(parsedBean != null && !TextUtils.isEmpty(parsedBean.getImgurl()))
                          {
                              callback.onSuccess(parsedBean.getImgurl());
                          }

                        }
                        else {
                            callback.onFailure2(""+message, "服务器返回图片上传出错");
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        callback.onFailure2(""+e1, "返回内容解析出错");

                    }
            }
        });
    }


    /**
     * Result of uploadImage or uploadFile: the uploaded image URL, or an error code with a
     * user-facing tip.
     */
    public interface UploadCallback {

        void onSuccess(String imgUrl);
        void onFailure2(String errorCode, String errorTip);
    }

    /**
     * Used by parseResponse, which calls onSuccess for code 200 and onError otherwise.
     */
    public interface ResponseCallback {

        <T> void onSuccess(T obj, String json);
        void onComplete();
        void onError(int errorCode, String errorTip);
    }

    /**
     * Work that runOnMainThread runs on the UI thread.
     */
    public interface UiCallback {
        void run2();
    }

    /**
     * Builds the default upload URL on a domain that ConfigManager may replace. The query carries
     * os=1, the device value in AppContext.extra and a random reqtime. ncode encodes token + extra
     * + "1" + reqtime when a user token exists, and extra + "1" + reqtime otherwise. The "1" and
     * reqtime must match the os and reqtime parameters in the same URL.
     */
    public static String buildUploadUrl() {
        String reqtime = CommonUtil.generateRandomId();
        StringBuffer url = new StringBuffer();
        url.append(ConfigManager.Companion.getInstance().replaceUploadDomain("https://upload.example/uploadImage.php"));
        url.append("?os=");
        url.append("1");
        url.append("&imei=" + AppContext.extra);
        url.append("&reqtime=" + reqtime);
        if (AppContext.currentUser != null && !TextUtils.isEmpty(AppContext.currentUser.getToken())) {
            String encryptCode = AppContext.currentUser.getToken() + AppContext.extra + "1" + reqtime;
            url.append("&token=" + AppContext.currentUser.getToken() + "&ncode=" + CommonUtil.encodeIfNotEmpty(encryptCode));
        } else {
            String encryptCode = AppContext.extra + "1" + reqtime;
            url.append("&ncode=" + CommonUtil.encodeIfNotEmpty(encryptCode));
        }
        url.append("&img_path=" + "videobgimg");
        url.append("&way=" + "1");

        return url.toString();
    }



}
