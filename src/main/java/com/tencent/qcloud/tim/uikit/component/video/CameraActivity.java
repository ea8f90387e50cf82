/*
 * Launches the system camera app for a photo or a video and writes the result into a new file in
 * the app cache, shared with the camera app through a FileProvider. onCreate picks the capture
 * type and the output path, and onSaveInstanceState keeps that path across recreation.
 * onActivityResult checks the result, reports the file through the static mCallBack and finishes.
 * For a video, videoResult first reads the duration and a frame from the file.
 */
package com.tencent.qcloud.tim.uikit.component.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;

import java.io.File;

/**
 * Takes a photo ("camera_type" 257) or records a video (258) with the system camera and hands
 * the result to mCallBack: for a photo the file's path, for a video an Intent with the extras
 * camera_image_path (a frame of it), camera_video_path, image_width, image_height and video_time
 * (milliseconds). Set mCallBack before starting it; nothing is reported when the user cancels.
 */
public class CameraActivity extends Activity {

    public static final int BUTTON_STATE_ONLY_CAPTURE = 257;
    public static final int BUTTON_STATE_ONLY_RECORDER = 258;

    private static final int REQUEST_CODE_CAMERA = 1;
    private static final String KEY_OUTPUT_PATH = "output_path";

    /**
     * Static, so it outlives any one instance of the Activity; only the callback set most recently
     * is used.
     */
    public static IUIKitCallBack mCallBack;

    private int mCameraType;
    private String mOutputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing, the capture defaults to a photo.
        mCameraType = getIntent().getIntExtra("camera_type", BUTTON_STATE_ONLY_CAPTURE);
        // On recreation the camera was already launched, so only the path is restored and no
        // second capture intent is sent.
        if (savedInstanceState != null) {
            mOutputPath = savedInstanceState.getString(KEY_OUTPUT_PATH);
            return;
        }
        boolean video = mCameraType == BUTTON_STATE_ONLY_RECORDER;
        File dir = new File(getCacheDir(), "tuikit" + File.separator + "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file is named by the current time in milliseconds, which keeps captures apart unless
        // two start in the same millisecond.
        File output = new File(dir, System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        mOutputPath = output.getAbsolutePath();
        // The authority must match a provider declared as the package name plus
        // ".uikit.fileprovider" whose paths cover this cache folder; otherwise getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".uikit.fileprovider", output);
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to, and read, the content URI it was handed.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (RuntimeException e) {
            if (mCallBack != null) {
                mCallBack.onError("CameraActivity", -1, "no camera app");
            }
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_OUTPUT_PATH, mOutputPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A zero-length file means the camera app returned OK without writing anything; in that
        // case, and on cancel, nothing is reported.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK && mCallBack != null
                && mOutputPath != null && new File(mOutputPath).length() > 0) {
            if (mCameraType == BUTTON_STATE_ONLY_RECORDER) {
                mCallBack.onSuccess(videoResult(mOutputPath));
            } else {
                mCallBack.onSuccess(mOutputPath);
            }
        }
        // Finishes on every path, whether the capture succeeded, was cancelled or failed.
        finish();
    }

    private Intent videoResult(String videoPath) {
        Intent result = new Intent();
        result.putExtra("camera_video_path", videoPath);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a string of milliseconds; when it is absent, 0 is used.
            result.putExtra("video_time", duration == null ? 0L : Long.parseLong(duration));
            // With no time argument, getFrameAtTime returns a representative frame. It is saved as
            // a PNG, and the width and height extras are set only when a frame exists.
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                result.putExtra("camera_image_path", FileUtil.saveBitmap(System.currentTimeMillis() + ".png", frame));
                result.putExtra("image_width", frame.getWidth());
                result.putExtra("image_height", frame.getHeight());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
