package com.tencent.cloud.qcloudasrsdk.onesentence;

/** Stand-in for Tencent Cloud's one-sentence speech recognition SDK (vendor AAR, not served here): its listener. */
public interface QCloudOneSentenceRecognizerListener {
    /** result is the service's JSON answer, or null with the exception that stopped recognition. */
    void recognizeResult(QCloudOneSentenceRecognizer recognizer, String result, Exception exception);

    void didStartRecord();

    void didStopRecord();

    default void didUpdateVolume(int volume) {
    }
}
