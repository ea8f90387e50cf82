package com.tencent.cloud.qcloudasrsdk.onesentence;

/** Stand-in for Tencent Cloud's one-sentence speech recognition SDK (vendor AAR, not served here): recorded file listener. */
public interface QCloudOneSentenceRecognizerAudioPathListener {
    void callBackAudioPath(String audioPath);
}
