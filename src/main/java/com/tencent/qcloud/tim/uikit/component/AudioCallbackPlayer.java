package com.tencent.qcloud.tim.uikit.component;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tim.uikit.ProxyTUIKitImpl;
import com.tencent.qcloud.tim.uikit.utils.TUSheetIKitLog;

import java.io.File;

/**
 * Records voice messages to files and plays them back, one of each at a time. A recording stops
 * by itself after 60 seconds. Callbacks run on the main thread.
 */
public class AudioCallbackPlayer {

    private static final String TAG = AudioCallbackPlayer.class.getSimpleName();
    private static final int MAX_RECORD_DURATION = 60 * 1000;

    private static final AudioCallbackPlayer sInstance = new AudioCallbackPlayer();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private MediaRecorder mRecorder;
    private Callback mPlayCallback;
    private Callback mRecordCallback;
    private String mAudioRecordPath;
    private long mRecordStartTime;
    private int mDuration;

    private AudioCallbackPlayer() {
    }

    public static AudioCallbackPlayer getInstance() {
        return sInstance;
    }

    /**
     * Starts recording to a new file, stopping any playback first. The callback hears true when
     * the recording is stopped (stopRecord or the time limit) and false when it could not start.
     */
    public void startRecord(Callback callback) {
        stopPlay();
        stopRecord();
        mRecordCallback = callback;
        mDuration = 0;
        File dir = new File(ProxyTUIKitImpl.getAppContext().getFilesDir(), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mAudioRecordPath = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mAudioRecordPath);
            mRecorder.setMaxDuration(MAX_RECORD_DURATION);
            mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecord();
                    }
                }
            });
            mRecorder.prepare();
            mRecorder.start();
            mRecordStartTime = System.currentTimeMillis();
        } catch (Exception e) {
            TUSheetIKitLog.w(TAG, "startRecord failed", e);
            releaseRecorder();
            onRecordCompleted(false);
        }
    }

    /**
     * Ends the recording; the duration is then known through getDuration.
     */
    public void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        boolean success = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // Stopping right after starting leaves no valid file.
            TUSheetIKitLog.w(TAG, "stopRecord failed", e);
            success = false;
        }
        mDuration = success ? (int) (System.currentTimeMillis() - mRecordStartTime) : 0;
        releaseRecorder();
        onRecordCompleted(success);
    }

    /**
     * Plays the file, stopping what played before. The callback hears true when it played to the
     * end and false when it could not play or was stopped.
     */
    public void startPlay(String filePath, Callback callback) {
        stopPlay();
        mPlayCallback = callback;
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(filePath);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releasePlayer();
                    onPlayCompleted(true);
                }
            });
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            TUSheetIKitLog.w(TAG, "startPlay failed", e);
            releasePlayer();
            onPlayCompleted(false);
        }
    }

    public void stopPlay() {
        if (mPlayer == null) {
            return;
        }
        try {
            mPlayer.stop();
        } catch (IllegalStateException e) {
            TUSheetIKitLog.w(TAG, "stopPlay failed", e);
        }
        releasePlayer();
        onPlayCompleted(false);
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * The file of the last recording.
     */
    public String getPath() {
        return mAudioRecordPath;
    }

    /**
     * Length of the last recording in milliseconds; 0 when it failed.
     */
    public int getDuration() {
        return mDuration;
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void onPlayCompleted(final boolean success) {
        final Callback callback = mPlayCallback;
        mPlayCallback = null;
        if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCompletion(success);
                }
            });
        }
    }

    private void onRecordCompleted(final boolean success) {
        final Callback callback = mRecordCallback;
        mRecordCallback = null;
        if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCompletion(success);
                }
            });
        }
    }

    public interface Callback {
        void onCompletion(Boolean success);
    }
}
