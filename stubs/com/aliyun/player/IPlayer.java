package com.aliyun.player;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;

/**
 * Stand-in for the Aliyun player's IPlayer (com.aliyun.sdk.android:AliyunPlayer, not served here):
 * the listener interfaces and modes the app's video views use. The player itself sits behind the
 * app's own views.
 */
public interface IPlayer {

    enum ScaleMode {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL
    }

    enum SeekMode {
        Accurate
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnRenderingStartListener {
        void onRenderingStart();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    interface OnLoadingStatusListener {
        void onLoadingBegin();

        void onLoadingProgress(int percent, float netSpeed);

        void onLoadingEnd();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    interface OnVideoRenderedListener {
        void onVideoRendered(long timeMs, long pts);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }
}
