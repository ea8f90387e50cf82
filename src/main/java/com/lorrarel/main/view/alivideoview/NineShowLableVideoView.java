/*
 * Runs a playback clock on a main-looper handler. setVideoPath resets the position and moves to
 * INITIALIZED. prepare posts a task that reads the length and reports onPrepared, and begin stamps
 * startedAt and schedules completionRunnable for the time left. While STARTED the position is
 * positionMs plus the time since startedAt; pause, seekTo and completion fold that back into
 * positionMs. State callbacks fire inside the call that changes the state, and the rest come from
 * handler posts that setVideoPath, stop and fail cancel together. Many public methods only forward
 * to initPlayer, setVideoPath, prepare, start, pause, stop or release.
 */
package com.lorrarel.main.view.alivideoview;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

import java.io.File;

/**
 * Video view over the Aliyun player. The player SDK is not in this build, so nothing is decoded:
 * the view keeps the player's state (idle, prepared, started, paused, stopped, completion, error),
 * fires the player callbacks in the player's order and shows the name of what it plays on a dark
 * frame. A local file's length is read from its metadata; a stream or an unknown length plays on
 * until it is paused or stopped.
 */
public class NineShowLableVideoView extends FrameLayout {

    /** The player's state values, as IPlayer.OnStateChangedListener reports them. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_COMPLETION = 6;
    public static final int STATE_ERROR = 7;

    /**
     * The only failure raised here is an empty path, and its ErrorInfo carries this code.
     */
    private static final int ERROR_NO_SOURCE = 0x20010001;

    /**
     * Posts from here run on the UI thread whatever thread calls in, and
     * removeCallbacksAndMessages(null) cancels the prepare, render, seek and completion posts at
     * once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView labelView;

    private IPlayer.OnPreparedListener onPreparedListener;
    private IPlayer.OnRenderingStartListener onRenderingStartListener;
    private IPlayer.OnCompletionListener onCompletionListener;
    private IPlayer.OnErrorListener onErrorListener;
    private IPlayer.OnInfoListener onInfoListener;
    private IPlayer.OnLoadingStatusListener onLoadingStatusListener;
    private IPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private IPlayer.OnStateChangedListener onStateChangedListener;
    private IPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private IPlayer.OnVideoRenderedListener onVideoRenderedListener;

    private String videoPath;
    private int state = STATE_IDLE;
    /**
     * True between prepare posting its task and that task running; the task exits without
     * callbacks once stop or a new path has cleared it.
     */
    private boolean preparing;
    /**
     * Set when start arrives before the source is prepared, so the prepare task starts playback
     * when it finishes; pause and stop clear it.
     */
    private boolean startWhenPrepared;
    /**
     * Limits the size, rendering-start and rendered callbacks to the first start of each source;
     * stop and setVideoPath reset it.
     */
    private boolean renderedOnce;
    private boolean loop;
    private boolean mute;
    private boolean autoPlay;
    private boolean preload;
    private boolean audioMode;
    private boolean inUse;
    private float volume = 1f;
    private int playerType;
    private int preloadCount;
    private IPlayer.ScaleMode scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
    /**
     * Length in ms from the file's metadata; 0 means unknown, and then no completion is scheduled
     * and positions are not capped.
     */
    private long duration;
    /**
     * Position in ms at the moment startedAt was taken.
     */
    private long positionMs;
    private long startedAt;

    private final Runnable completionRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing once playback has left STARTED.
            if (state != STATE_STARTED) {
                return;
            }
            // Looping rewinds and schedules the next pass without leaving STARTED, so only a
            // LoopingStart info is reported, with no state change.
            if (loop) {
                positionMs = 0;
                startedAt = SystemClock.elapsedRealtime();
                scheduleCompletion();
                info(InfoCode.LoopingStart);
                return;
            }
            // Pins the position to the end, so getCurrentPosition returns the length while in
            // COMPLETION.
            positionMs = duration;
            setState(STATE_COMPLETION);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        }
    };

    public NineShowLableVideoView(Context context) {
        this(context, null);
    }

    public NineShowLableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineShowLableVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setGravity(Gravity.CENTER);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Sets up the player: type 0 plays a live stream, 1 a video file; the flag asks for the
     * surface to be kept on top.
     */
    public void initPlayer(int type, boolean onTop) {
        playerType = type;
        setSurfaceZOrder(onTop);
    }

    public void setupPlayer(int type, boolean onTop) {
        initPlayer(type, onTop);
    }

    public void configure(int type, boolean onTop) {
        initPlayer(type, onTop);
    }

    public void init(int type, boolean onTop) {
        initPlayer(type, onTop);
    }

    public void setDisplayMode(int type, boolean onTop) {
        initPlayer(type, onTop);
    }

    public void setSurfaceZOrder(boolean onTop) {
        // Sets the view's z to 1 to draw it above siblings with lower z; false puts it back to 0.
        setZ(onTop ? 1f : 0f);
    }

    // ---- source ----

    public void setVideoPath(String path) {
        // Cancels every pending post from the previous source before the fields are reset.
        handler.removeCallbacksAndMessages(null);
        videoPath = path;
        positionMs = 0;
        duration = 0;
        preparing = false;
        renderedOnce = false;
        // The label shows only the last path segment without the query.
        labelView.setText(TextUtils.isEmpty(path) ? "" : lastSegment(path));
        if (TextUtils.isEmpty(path)) {
            // A null or empty path goes straight to ERROR and is reported through onError.
            fail("empty video path");
            return;
        }
        setState(STATE_INITIALIZED);
        // With auto play or preload the source is prepared at once; otherwise it waits in
        // INITIALIZED for prepare or start.
        if (autoPlay || preload) {
            prepare();
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoUrl(String url) {
        setVideoPath(url);
    }

    public void setVideoSourcePath(String path) {
        setVideoPath(path);
    }

    public void setDataSource(UrlSource source) {
        // A null source is treated like an empty path and ends in ERROR.
        setVideoPath(source == null ? null : source.getUri());
    }

    private static String lastSegment(String path) {
        // end is the first '?' or the length, and the '/' search starts before it, so slashes in
        // the query are ignored. For "/a/b.mp4?x=1", end is 8 and slash is 2, giving "b.mp4"; a
        // path with no slash returns everything before end.
        int end = path.indexOf('?') >= 0 ? path.indexOf('?') : path.length();
        int slash = path.lastIndexOf('/', end - 1);
        return path.substring(slash + 1, end);
    }

    public void preloadUrl(String url) {
    }

    public void cancelPreloadUrl(String url) {
    }

    public void setPreloadCount(int count) {
        preloadCount = count;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    // ---- playback ----

    /**
     * Prepares the source set last; onPrepared follows on the main thread, then playback starts if
     * auto play is on or a start was asked for meanwhile.
     */
    public void prepare() {
        // Allowed only from INITIALIZED, STOPPED or ERROR, one at a time, and with a path set;
        // otherwise it returns silently.
        if (TextUtils.isEmpty(videoPath) || preparing
                || (state != STATE_INITIALIZED && state != STATE_STOPPED && state != STATE_ERROR)) {
            return;
        }
        preparing = true;
        if (onLoadingStatusListener != null) {
            onLoadingStatusListener.onLoadingBegin();
        }
        // The path is captured so the posted task can tell whether setVideoPath changed the source
        // meanwhile.
        final String path = videoPath;
        handler.post(() -> {
            if (!preparing || !TextUtils.equals(path, videoPath)) {
                return;
            }
            preparing = false;
            // The metadata read runs on the main thread inside this post.
            duration = readDuration(path);
            // A seek made before preparing is kept but capped at a known length: 9000 ms on a 5000
            // ms file becomes 5000.
            positionMs = duration > 0 ? Math.min(positionMs, duration) : positionMs;
            setState(STATE_PREPARED);
            if (onLoadingStatusListener != null) {
                onLoadingStatusListener.onLoadingEnd();
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
            // Re-checks the state because onPrepared may already have started, stopped or released
            // the view; begin is then not run a second time.
            if ((autoPlay || startWhenPrepared) && state == STATE_PREPARED) {
                begin();
            }
        });
    }

    public void prepareAsync() {
        prepare();
    }

    public void prepareVideo() {
        prepare();
    }

    private long readDuration(String path) {
        String file = path.startsWith("file://") ? path.substring("file://".length()) : path;
        if (!new File(file).isFile()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // An unparsable value throws NumberFormatException, which is a RuntimeException, so it
            // also gives 0.
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // release can throw too; catching it keeps the length already returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void start() {
        // PREPARED and PAUSED resume from positionMs, and COMPLETION rewinds to 0 first. States
        // before preparation queue the start and prepare. STARTED and IDLE are ignored.
        switch (state) {
            case STATE_PREPARED:
            case STATE_PAUSED:
                begin();
                break;
            case STATE_COMPLETION:
                positionMs = 0;
                begin();
                break;
            case STATE_INITIALIZED:
            case STATE_STOPPED:
            case STATE_ERROR:
                startWhenPrepared = true;
                prepare();
                break;
            default:
                break;
        }
    }

    public void startPlay() {
        start();
    }

    public void startPlayback() {
        start();
    }

    public void play() {
        start();
    }

    public void resume() {
        start();
    }

    public void prepareAndPlay() {
        start();
    }

    public void preparePlay() {
        start();
    }

    private void begin() {
        // AutoPlayStart is reported only when auto play is on, no start was queued before
        // preparation, and the view is still PREPARED.
        if (autoPlay && !startWhenPrepared && state == STATE_PREPARED) {
            info(InfoCode.AutoPlayStart);
        }
        startWhenPrepared = false;
        startedAt = SystemClock.elapsedRealtime();
        setState(STATE_STARTED);
        // The first start of a source posts the size, rendering-start and rendered callbacks one
        // loop later, dropped if playback has left STARTED by then. The size reported is this
        // view's own width and height.
        if (!renderedOnce) {
            renderedOnce = true;
            handler.post(() -> {
                if (state != STATE_STARTED) {
                    return;
                }
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(getWidth(), getHeight());
                }
                if (onRenderingStartListener != null) {
                    onRenderingStartListener.onRenderingStart();
                }
                if (onVideoRenderedListener != null) {
                    onVideoRenderedListener.onVideoRendered(System.currentTimeMillis(), 0);
                }
            });
        }
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        // Replaces any pending completion. For example, duration 10000 and positionMs 4000 fire
        // completion 6000 ms later, and a position at or past the end fires on the next loop.
        handler.removeCallbacks(completionRunnable);
        if (duration > 0) {
            handler.postDelayed(completionRunnable, Math.max(0, duration - positionMs));
        }
    }

    public void pause() {
        // Outside STARTED this only cancels a start queued for after preparation.
        if (state != STATE_STARTED) {
            startWhenPrepared = false;
            return;
        }
        // Folds the elapsed time into positionMs before the clock stops, so a later start resumes
        // from here.
        positionMs = getCurrentPosition();
        handler.removeCallbacks(completionRunnable);
        setState(STATE_PAUSED);
    }

    public void pausePlayback() {
        pause();
    }

    public void stop() {
        // Cancels every pending post and resets the position. IDLE stays IDLE, so a stop before
        // any source reports no state change.
        handler.removeCallbacksAndMessages(null);
        preparing = false;
        startWhenPrepared = false;
        renderedOnce = false;
        positionMs = 0;
        if (state != STATE_IDLE) {
            setState(STATE_STOPPED);
        }
    }

    public void stopPlay() {
        stop();
    }

    public void stopPlayback() {
        stop();
    }

    public void release() {
        stop();
        // Set directly rather than through setState, so after the STOPPED report no callback
        // announces IDLE.
        state = STATE_IDLE;
    }

    public void releasePlayer() {
        release();
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    public boolean isPlayingVideo() {
        return isPlaying();
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (state == STATE_STARTED) {
            // For example, positionMs 2000 and 1500 ms since startedAt give 3500, capped at a
            // known length.
            long position = positionMs + SystemClock.elapsedRealtime() - startedAt;
            return duration > 0 ? Math.min(position, duration) : position;
        }
        return positionMs;
    }

    public void seekTo(long positionMs) {
        // Clamped to 0..duration, or only to 0 when the length is unknown; resetting startedAt
        // makes the live position count from the new point.
        this.positionMs = duration > 0 ? Math.max(0, Math.min(positionMs, duration)) : Math.max(0, positionMs);
        startedAt = SystemClock.elapsedRealtime();
        // Only a running clock needs its completion rescheduled; in other states begin schedules
        // from the new position.
        if (state == STATE_STARTED) {
            scheduleCompletion();
        }
        // onSeekComplete is posted, so it arrives after seekTo returns, even when no source is
        // set.
        handler.post(() -> {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete();
            }
        });
    }

    /** Seeks; every mode is accurate here. */
    public void seekTo(long positionMs, IPlayer.SeekMode mode) {
        seekTo(positionMs);
    }

    private void info(InfoCode code) {
        if (onInfoListener != null) {
            InfoBean bean = new InfoBean();
            bean.setCode(code);
            onInfoListener.onInfo(bean);
        }
    }

    private void fail(String message) {
        // Drops every pending post before entering ERROR, so no late prepare, render or completion
        // callback follows the error.
        handler.removeCallbacksAndMessages(null);
        setState(STATE_ERROR);
        if (onErrorListener != null) {
            ErrorInfo info = new ErrorInfo();
            info.setCode(ERROR_NO_SOURCE);
            info.setMsg(message);
            onErrorListener.onError(info);
        }
    }

    private void setState(int newState) {
        // Repeated states are not reported; stop while already STOPPED reports nothing.
        if (state == newState) {
            return;
        }
        state = newState;
        if (onStateChangedListener != null) {
            onStateChangedListener.onStateChanged(newState);
        }
    }

    // ---- settings ----

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setAudioMode(boolean audioMode) {
        this.audioMode = audioMode;
        // Hides the name label but keeps its space, since INVISIBLE is used rather than GONE.
        labelView.setVisibility(audioMode ? INVISIBLE : VISIBLE);
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    /**
     * Index form used by some callers: 0 fits the whole video, any other value fills the view.
     * The flag (mirroring in the original player) has no effect here.
     */
    public void setScaleMode(int mode, boolean mirror) {
        setScaleMode(mode == 0 ? IPlayer.ScaleMode.SCALE_ASPECT_FIT : IPlayer.ScaleMode.SCALE_ASPECT_FILL);
    }

    public void setScaleModel(IPlayer.ScaleMode scaleMode) {
        setScaleMode(scaleMode);
    }

    public IPlayer.ScaleMode getScaleMode() {
        return scaleMode;
    }

    public IPlayer.ScaleMode getScaleModel() {
        return scaleMode;
    }

    /**
     * Marks the view as taken, for the pool of cover players that reuses free ones.
     */
    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public boolean isInUse() {
        return inUse;
    }

    // ---- listeners ----

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnRenderingStartListener(IPlayer.OnRenderingStartListener listener) {
        onRenderingStartListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnLoadingStatusListener(IPlayer.OnLoadingStatusListener listener) {
        onLoadingStatusListener = listener;
    }

    public void setOnSeekCompleteListener(IPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnStateChangedListener(IPlayer.OnStateChangedListener listener) {
        onStateChangedListener = listener;
    }

    public void setOnVideoSizeChangedListener(IPlayer.OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnVideoRenderedListener(IPlayer.OnVideoRenderedListener listener) {
        onVideoRenderedListener = listener;
    }
}
