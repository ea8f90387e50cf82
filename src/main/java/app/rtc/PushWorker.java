package app.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.lorrarel.main.bean.ThirdAppConfig;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.UrlConstants;
import com.lorrarel.main.tools.JsonUtilsKt;

import java.io.IOException;
import java.util.Map;

import crypto.ConfigDecoder;
import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The anchor's push engine (AgoraLivePushManager): it owns the Agora engine, the session of the
 * channel being pushed and the dispatcher that hands engine events to listeners. Joining and
 * leaving run on the worker's own thread, so the main thread never waits for the engine.
 */
public class PushWorker extends HandlerThread {

    private static final String TAG = "PushWorker";

    private final Context context;
    public final RtcSession session = new RtcSession();
    public final RtcEventDispatcher eventDispatcher = new RtcEventDispatcher();
    public RtcEngine rtcEngine;
    private Handler handler;
    private boolean joined;

    public PushWorker(Context context) {
        super(TAG);
        this.context = context;
    }

    @Override
    protected void onLooperPrepared() {
        handler = new Handler(getLooper());
    }

    /** Creates the engine with the video app id of the app's config. */
    public void initEngine() {
        if (rtcEngine != null) {
            return;
        }
        String appId = "";
        String config = AppPrefs.getInstance().getThirdAppConfig();
        if (config != null && !config.isEmpty()) {
            String decoded = ConfigDecoder.decode(config);
            ThirdAppConfig thirdAppConfig = decoded == null || decoded.isEmpty() ? null
                    : JsonUtilsKt.parseJsonBean(decoded, ThirdAppConfig.class);
            if (thirdAppConfig != null && thirdAppConfig.getLive_info() != null
                    && thirdAppConfig.getLive_info().getAgora_video_appid() != null) {
                appId = thirdAppConfig.getLive_info().getAgora_video_appid();
            }
        }
        if (appId.isEmpty()) {
            appId = "YOUR_AGORA_APP_ID";
        }
        try {
            rtcEngine = RtcEngine.create(context, appId, eventDispatcher.eventHandler);
        } catch (Exception e) {
            LogUtil.logWarnWithTag(TAG, "initEngine fail " + e.getMessage());
        }
        if (rtcEngine != null) {
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.enableVideo();
        }
    }

    /** Sets the role, the encoder and the local preview before the channel is joined. */
    public void configureEncoder(int role, VideoEncoderConfiguration configuration, boolean showLocalPreview, int uid) {
        session.role = role;
        session.uid = uid;
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.setClientRole(role);
        rtcEngine.setVideoEncoderConfiguration(configuration);
        if (showLocalPreview) {
            rtcEngine.startPreview();
        } else {
            rtcEngine.stopPreview();
        }
    }

    public void setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        if (rtcEngine != null) {
            rtcEngine.setVideoEncoderConfiguration(configuration);
        }
    }

    /** Joins channel as uid; the dispatcher's listeners hear when it has. */
    public void joinChannel(final String channel, final int uid) {
        session.channelName = channel;
        session.uid = uid;
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                if (rtcEngine != null) {
                    rtcEngine.joinChannel(null, channel, "", uid);
                }
            }
        });
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    /** Shows the local camera in view, under the channel's id. */
    public void bindLocalView(View view, int uid) {
        if (rtcEngine != null) {
            rtcEngine.setupLocalVideo(new VideoCanvas(view, Constants.RENDER_MODE_HIDDEN, uid));
        }
    }

    /** Shows remote user uid in view; a null view stops showing it. */
    public void bindRemoteView(View view, int uid) {
        if (rtcEngine != null) {
            rtcEngine.setupRemoteVideo(new VideoCanvas(view, Constants.RENDER_MODE_HIDDEN, uid));
        }
    }

    public void setRemoteMuted(int uid, boolean muted) {
        if (rtcEngine != null) {
            rtcEngine.muteRemoteAudioStream(uid, muted);
        }
    }

    public void setPreviewVisible(boolean visible) {
        if (rtcEngine == null) {
            return;
        }
        if (visible) {
            rtcEngine.startPreview();
        } else {
            rtcEngine.stopPreview();
        }
    }

    /** Leaves the channel and ends the worker's thread; the engine itself is destroyed by the caller. */
    public void release() {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                if (rtcEngine != null) {
                    rtcEngine.stopPreview();
                    rtcEngine.leaveChannel();
                }
                joined = false;
                session.clearChannelName();
                quitSafely();
            }
        });
    }

    private void runOnWorker(Runnable task) {
        Handler workerHandler = handler;
        if (workerHandler != null) {
            workerHandler.post(task);
        } else {
            task.run();
        }
    }

    /** Sends an engine event (its fields as name and value) to the statistics log. */
    public static void reportEvent(Map<String, String> event) {
        if (event == null) {
            return;
        }
        LogHttpClientManager.Companion.getInstance().postForm(UrlConstants.AppLogUrl, event, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logWarnWithTag(TAG, "reportEvent fail " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
