/*
 * Drives image picking for an upload page. start() keeps the activity and page URL, asks for
 * camera and storage permission, then opens an album limited to one image. The camera, gallery and
 * crop helpers launch system activities for result on that stored activity, so the activity field
 * must be set first; results come back to that activity under the three request codes. One shared
 * instance holds this state, and buildRequestUrl derives a signed URL from the stored base URL and
 * the session in AppContext.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.lorrarel.main.common.util.manager.PermissionRequester;
import com.tencent.qcloud.tim.uikit.utils.GlideEngine;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.selector.picture.EasyPhotos;
import session.AppContext;

public class ImagePicker {

    /**
     * Request codes passed to startActivityForResult so the host activity can tell album, camera
     * and crop results apart.
     */
    public static int pickRequestCode = 1010;
    public static int captureRequestCode = 1022;
    public static int cropRequestCode = 1033;
    public static ImagePicker instance = new ImagePicker();
    public Uri captureUri;
    public Uri cropOutputUri;
    public Activity activity;
    public String baseUrl;

    /**
     * Opens the album with a single-image limit and reports back under pickRequestCode.
     */
    public static void selectImages(FragmentActivity activity) {
        EasyPhotos.createAlbum(activity,true, GlideEngine.getInstance())
                .setFileProviderAuthority("com.lorrarel.main.provider")
                .setCount(1)
                .setImageSize(800, 1200)
                .setSelectMode(0)
                .start(pickRequestCode);
    }

    /**
     * If no app handles the crop intent, the exception is swallowed, so neither a result nor an
     * error reaches the caller.
     */
    public void startCrop(Uri data) {
        Intent cropIntent = buildCropIntent(data);
        try {
            activity.startActivityForResult(cropIntent, cropRequestCode);
        } catch (ActivityNotFoundException ignored) {
        }
    }


    public final Intent buildCropIntent(Uri data) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(data, "image/*");
        // With return-data false, the cropped image is not sent back in the result; it is written
        // to cropOutputUri, which must be set beforehand.
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("output", cropOutputUri);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true);
        return cropIntent;
    }

    public void openGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(pickIntent, pickRequestCode);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Position 0 takes a photo and position 1 picks from the gallery; any other position does
     * nothing. Both paths first need mounted external storage.
     */
    public final void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {// 拍照
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ToastUtils3.showShort("未检测到sd卡");
                return;
            }

            if (!PermissionRequester.getInstance().hasCameraPermission(activity)) {
                // Without camera permission, the request is posted to the UI thread and this call
                // returns; once permission is granted, requestCameraPermission calls this method
                // again with the same arguments, which rechecks storage and permission before
                // opening the camera.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestCameraPermission(parent, view, position, id);
                    }
                });
                return;
            }

            openCamera();
        } else if (position == 1) {// 本地图片
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                openGallery();
            else
                ToastUtils3.showShort("未检测到sd卡");
        }
    }

    /**
     * 调用摄像头拍照然后取出照片
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String dateString = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, dateString);
        // The timestamp only titles the new MediaStore row; that row's URI becomes the camera's
        // output target and is kept in captureUri.
        captureUri = activity.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        try {
            activity.startActivityForResult(intent, captureRequestCode);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public String buildRequestUrl() {
        String ramString = CommonUtil.generateRandomId();
        StringBuffer stringBuffer = new StringBuffer(baseUrl);
        // Chooses ? or & so the extra parameters join an existing query string correctly.
        if (baseUrl.indexOf("?") == -1) {
            stringBuffer.append("?os=1&imei=" + AppContext.extra);
        } else {
            stringBuffer.append("&os=1&imei=" +  AppContext.extra);
        }
        stringBuffer.append("&reqtime=" + ramString);
        if (AppContext.currentUser != null && ! TextUtils.isEmpty(AppContext.currentUser.getToken())) {
            stringBuffer.append("&token=" + AppContext.currentUser.getToken() + "&ncode=" + CommonUtil.encodeIfNotEmpty(AppContext.currentUser.getToken() + AppContext.extra + "1" + ramString));
        } else {
            stringBuffer.append("&ncode=" + CommonUtil.encodeIfNotEmpty(AppContext.extra + "1" + ramString));
        }
        return stringBuffer.toString();
    }

    /**
     * The activity and base URL are stored before the permission request because the launch
     * helpers and buildRequestUrl read them; the album opens only after both permissions are
     * granted.
     */
    public void start(String url, FragmentActivity context) {
        activity = context;
        baseUrl = url;
        PermissionRequester.getInstance().requestCameraAndStorage(context, () -> selectImages(context));
    }


    /**
     * Returns the eagerly created shared instance, so state set by start() is visible to every
     * caller.
     */
    public static ImagePicker getInstance() {
        return instance;
    }

    /**
     * Once camera permission is granted, re-enters handleItemClick with the original click
     * arguments; the cast requires the stored activity to be a FragmentActivity.
     */
    public final void requestCameraPermission(final AdapterView<?> parent, final View view, final int position, final long id) {
        PermissionRequester.getInstance().requestCamera((FragmentActivity) activity, new PermissionRequester.AllGrantedCallback() {
            @Override
            public void allGranted() {
                handleItemClick(parent, view, position, id);
            }
        });
    }

    /**
     * Uses the same replay pattern as requestCameraPermission, gated on storage permission
     * instead.
     */
    public final void requestStoragePermission(final AdapterView<?> parent, final View view, final int position, final long id) {
        PermissionRequester.getInstance().requestStoragePermission((FragmentActivity) activity, new PermissionRequester.AllGrantedCallback() {
            @Override
            public void allGranted() {
                handleItemClick(parent, view, position, id);
            }
        });
    }
}
