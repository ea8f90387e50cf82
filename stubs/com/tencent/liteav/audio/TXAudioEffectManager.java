package com.tencent.liteav.audio;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for TRTC's audio effect manager (com.tencent.liteav:LiteAVSDK_TRTC; see
 * com.tencent.trtc.TRTCCloud). A track starts when its file exists or is a URL, and plays until it
 * is stopped; nothing is heard, so no track completes by itself. Observers run on the main thread.
 */
public class TXAudioEffectManager {
    private static final int ERR_OPEN_FILE = -4001;

    public interface TXMusicPlayObserver {
        void onStart(int id, int errCode);

        void onPlayProgress(int id, long curPtsMs, long durationMs);

        void onComplete(int id, int errCode);
    }

    public static class AudioMusicParam {
        public int id;
        public String path;
        public int loopCount;
        public boolean publish;

        public AudioMusicParam(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, TXMusicPlayObserver> observers = new HashMap<>();
    private final Set<Integer> playing = new HashSet<>();
    private final Set<Integer> paused = new HashSet<>();
    private int allMusicVolume = 100;

    public synchronized void setMusicObserver(int id, TXMusicPlayObserver observer) {
        if (observer == null) {
            observers.remove(id);
        } else {
            observers.put(id, observer);
        }
    }

    public synchronized boolean startPlayMusic(AudioMusicParam param) {
        if (param == null) {
            return false;
        }
        final int id = param.id;
        String path = param.path;
        boolean remote = path != null && (path.startsWith("http://") || path.startsWith("https://"));
        final int errCode = remote || (path != null && new File(path).isFile()) ? 0 : ERR_OPEN_FILE;
        paused.remove(id);
        if (errCode == 0) {
            playing.add(id);
        } else {
            playing.remove(id);
        }
        final TXMusicPlayObserver observer = observers.get(id);
        if (observer != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    observer.onStart(id, errCode);
                }
            });
        }
        return true;
    }

    public synchronized void stopPlayMusic(int id) {
        playing.remove(id);
        paused.remove(id);
    }

    public synchronized void pausePlayMusic(int id) {
        if (playing.remove(id)) {
            paused.add(id);
        }
    }

    public synchronized void resumePlayMusic(int id) {
        if (paused.remove(id)) {
            playing.add(id);
        }
    }

    public synchronized void setAllMusicVolume(int volume) {
        allMusicVolume = volume;
    }

    /** Stops every track, when the engine is destroyed. */
    public synchronized void stopAll() {
        playing.clear();
        paused.clear();
    }
}
