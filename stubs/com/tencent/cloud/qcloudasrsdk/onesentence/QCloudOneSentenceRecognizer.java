package com.tencent.cloud.qcloudasrsdk.onesentence;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Tencent Cloud's one-sentence speech recognition SDK (vendor AAR, not served here).
 * There is no recognition service: a recording starts and stops as asked (didStartRecord,
 * didStopRecord), and the result that follows a stop is a failure. No audio is captured.
 * Callbacks run on the main thread.
 */
public class QCloudOneSentenceRecognizer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Params defaultParams = new Params();
    private QCloudOneSentenceRecognizerListener callback;
    private QCloudOneSentenceRecognizerAudioPathListener audioPathListener;
    private boolean recording;

    public static class Params {
        private int reinforceHotword;

        public void setReinforceHotword(int reinforceHotword) {
            this.reinforceHotword = reinforceHotword;
        }
    }

    /**
     * The app id and keys are dropped here. The Tencent Cloud SDK signs its recognition requests
     * with them.
     */
    public QCloudOneSentenceRecognizer(Context context, String appId, String secretId, String secretKey) {
    }

    public void setCallback(QCloudOneSentenceRecognizerListener callback) {
        this.callback = callback;
    }

    /**
     * Every argument is ignored here. The Tencent Cloud SDK applies these filter, number and
     * hotword settings to its recognition requests.
     */
    public void setDefaultParams(int filterDirty, int filterModal, int filterPunc, int convertNumMode,
                                 String hotwordId, String customizationId) {
    }

    public Params getDefaultParams() {
        return defaultParams;
    }

    public void setQCloudOneSentenceRecognizerAudioPathListener(QCloudOneSentenceRecognizerAudioPathListener listener) {
        this.audioPathListener = listener;
    }

    public synchronized void recognizeWithRecorder() {
        if (recording) {
            return;
        }
        recording = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.didStartRecord();
                }
            }
        });
    }

    public synchronized void stopRecognizeWithRecorder() {
        if (!recording) {
            return;
        }
        recording = false;
        final QCloudOneSentenceRecognizer recognizer = this;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.didStopRecord();
                    callback.recognizeResult(recognizer, null, new IllegalStateException("speech recognition service not available"));
                }
            }
        });
    }

    public synchronized void unBindAudioAudioService() {
        recording = false;
    }
}
