package app.agora;

import android.os.Bundle;
import android.text.TextUtils;

import com.lorrarel.main.bean.ConnectVoiceInfo;
import com.lorrarel.main.bean.LiveInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.ThirdAppConfig;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.tools.JsonUtilsKt;

import crypto.ConfigDecoder;
import events.EventBus;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import rtc.RtcEventListener;
import session.AppContext;

/**
 * The voice room's Agora engine: joining the room's channel, going up to a seat and down again,
 * muting, volumes and the accompaniment. It reports to VoiceConnectManager through the same
 * RtcEventListener as the Tencent engine (AccountTencentRtcManager), which it mirrors.
 */
public class AgoraVoiceManager {

    private static final String TAG = "AgoraVoiceManager";

    private static AgoraVoiceManager instance;

    private RtcEngine engine;
    private RtcEventListener callback;
    private AgoraEventListener listener;

    /** The user's seat, -1 without one. */
    private int seatIndex = -1;
    /** The role the next move down to the audience is reported for. */
    private int mode = 1;
    /** When set, a user without a seat who keeps talking is moved to the audience after 5 minutes. */
    private boolean autoMuteEnabled;
    private long roleSwitchTime;
    private int soundQuality;
    private long lastQualityWarnTime;

    public static synchronized AgoraVoiceManager getInstance() {
        if (instance == null) {
            instance = new AgoraVoiceManager();
        }
        return instance;
    }

    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            LogUtil.logWarnWithTag(TAG, "onError " + err + " " + RtcEngine.getErrorDescription(err));
            if (callback != null) {
                callback.onError(err);
            }
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            if (callback != null) {
                callback.onTokenExpired();
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            if (speakers == null) {
                return;
            }
            for (AudioVolumeInfo info : speakers) {
                String uid = String.valueOf(info.uid);
                // Uid 0 is the local user: it drives the automatic move to the audience and is
                // reported under the current user's uid.
                if (info.uid == 0) {
                    if (roleSwitchTime == 0L) {
                        roleSwitchTime = System.currentTimeMillis();
                    }
                    if (autoMuteEnabled && seatIndex == -1
                            && System.currentTimeMillis() - roleSwitchTime > 5 * 60 * 1000 && info.volume > 0) {
                        roleSwitchTime = System.currentTimeMillis();
                        applyRole(false);
                    }
                    if (AppContext.currentUser != null) {
                        uid = String.valueOf(AppContext.currentUser.getUid());
                    }
                }
                float level = info.volume > 15 ? 120f : 6f;
                if (callback != null) {
                    callback.onVolumeChanged(uid, level, seatIndex);
                }
            }
        }

        @Override
        public void onAudioMixingStateChanged(int state, int reason) {
            if (listener != null) {
                listener.onAudioMixingStateChanged(state, reason);
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            if (uid == 0 && (rxQuality == Constants.QUALITY_VBAD || rxQuality == Constants.QUALITY_DOWN)
                    && System.currentTimeMillis() - lastQualityWarnTime > 30 * 1000) {
                ToastUtil.showLongMessage("用户同时检查网络和清后台应用");
                lastQualityWarnTime = System.currentTimeMillis();
            }
        }
    };

    /** Creates the engine once, with the voice app id of the app's config. */
    public void initEngine() {
        if (engine != null) {
            return;
        }
        String appId = "";
        String config = AppPrefs.getInstance().getThirdAppConfig();
        if (!TextUtils.isEmpty(config)) {
            String decoded = ConfigDecoder.decode(config);
            ThirdAppConfig thirdAppConfig = TextUtils.isEmpty(decoded) ? null
                    : JsonUtilsKt.parseJsonBean(decoded, ThirdAppConfig.class);
            LiveInfo liveInfo = thirdAppConfig == null ? null : thirdAppConfig.getLive_info();
            if (liveInfo != null && !TextUtils.isEmpty(liveInfo.getAgora_vioce_appid())) {
                appId = liveInfo.getAgora_vioce_appid();
            }
        }
        if (TextUtils.isEmpty(appId)) {
            appId = "YOUR_AGORA_APP_ID";
        }
        try {
            engine = RtcEngine.create(AppContext.appContext, appId, eventHandler);
        } catch (Exception e) {
            LogUtil.logWarnWithTag(TAG, "init fail " + e.getMessage());
        }
        if (engine == null && callback != null) {
            callback.onError(1);
        }
    }

    public RtcEngine getEngine() {
        return engine;
    }

    public void setCallback(RtcEventListener callback) {
        this.callback = callback;
    }

    public void setListener(AgoraEventListener listener) {
        this.listener = listener;
    }

    /** The audio profile the next join uses, as the room names it. */
    public void setSoundQuality(int soundQuality) {
        this.soundQuality = soundQuality;
    }

    /**
     * Joins the room's channel with the token the room gave (ConnectVoiceInfo.agoia_token), as a
     * speaker when isLiveRole is set and as a listener otherwise.
     */
    public void joinRoom(RoomInfo roomInfo, boolean isLiveRole) {
        if (engine == null) {
            initEngine();
        }
        if (engine == null) {
            return;
        }
        String channel = roomInfo == null ? "null" : String.valueOf(roomInfo.getRid());
        int uid = AppContext.currentUser != null ? (int) AppContext.currentUser.getUid() : 0;
        engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        engine.setAudioProfile(soundQuality, Constants.AUDIO_SCENARIO_GAME_STREAMING);
        engine.setDefaultAudioRoutetoSpeakerphone(true);
        engine.enableAudioVolumeIndication(300, 3, true);
        int result = engine.joinChannel(ConnectVoiceInfo.agoia_token, channel, "", uid);
        if (result < 0 && callback != null) {
            callback.onError(2);
        }
        applyRole(isLiveRole);
    }

    /**
     * Goes up to the seat (live) and speaks, or down to the audience. The result is reported for
     * a user with a seat: up as onConnectReport 6 or 7 (and onHeartbeatStart), down as onExitReport
     * 1 or 2.
     */
    public void applyRole(boolean live) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", live ? 1 : 0);
        bundle.putBoolean("checkRoomType", true);
        EventBus.getInstance().post("more_live_chat_disable_scroll", bundle);
        if (engine == null) {
            return;
        }
        int result;
        if (live) {
            engine.muteLocalAudioStream(false);
            result = engine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        } else {
            result = engine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        }
        if (callback != null && seatIndex != -1) {
            if (live) {
                if (result >= 0) {
                    roleSwitchTime = System.currentTimeMillis();
                    callback.onHeartbeatStart();
                }
                callback.onConnectReport(seatIndex, result >= 0 ? 6 : 7, result >= 0 ? "上麦成功了" : "上麦失败了");
            } else {
                callback.onExitReport(seatIndex, mode, result >= 0 ? 1 : 2);
            }
        }
        if (result < 0 && callback != null) {
            callback.onError(3);
        }
    }

    /** Moves to the audience without reporting it. */
    public void setAudienceRoleSimple(RoleChangeListener listener) {
        if (engine == null) {
            return;
        }
        int result = engine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        if (listener != null) {
            listener.onRoleResult(result);
        }
    }

    public void setMicMuted(boolean mute, RoleChangeListener listener) {
        if (engine == null) {
            return;
        }
        int result = engine.muteLocalAudioStream(mute);
        if (listener != null) {
            listener.onMuteResult(result);
        } else if (result < 0 && callback != null) {
            callback.onError(4);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSeatIndex(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    public void setAutoMuteEnabled(boolean autoMuteEnabled) {
        this.autoMuteEnabled = autoMuteEnabled;
    }

    public void setPlaybackVolume(int volume) {
        if (engine != null) {
            engine.adjustPlaybackSignalVolume(volume);
        }
    }

    public void setRecordingVolume(int volume) {
        if (engine != null) {
            engine.adjustRecordingSignalVolume(volume);
        }
    }

    public void renewToken(String token) {
        if (engine != null) {
            engine.renewToken(token);
        }
    }

    /** Goes down to the audience and leaves the room. */
    public void stopVoice() {
        applyRole(false);
        leaveRoom();
    }

    public void leaveRoom() {
        if (engine != null) {
            engine.leaveChannel();
        }
        if (callback != null) {
            callback.clearPendingMessages();
        }
    }

    /** Drops the engine; a later join creates it again. */
    public void release() {
        seatIndex = -1;
        roleSwitchTime = 0;
        callback = null;
        listener = null;
        engine = null;
        RtcEngine.destroy();
    }
}
