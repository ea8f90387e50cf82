/*
 * Coordinates a user's voice-connect (mic seat) session in a live room by pairing backend HTTP
 * reports with whichever RTC engine wrapper is active: tencentManager when the config selects
 * "tencent", otherwise agoraManager, and every dispatch method checks tencentManager first. roomId
 * and micNum (0 is the host seat, -1 means no seat) are shared by the requests and the engine
 * calls, so they must be set before reporting. Failed connect and exit reports are re-sent through
 * the handler after 3 seconds, limited by per-kind retry counters, and only the host seat runs the
 * 30-second heartbeat timer. Engine callbacks come in through rtcEventListener and feed back into
 * the report, heartbeat and token methods, and release tears all of it down and drops the
 * singleton.
 */
package voice;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.ConnectVoiceInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.UserStateUtils;
import com.lorrarel.main.thirdfunc.config.VoiceAppQuickConfigManager;
import com.lorrarel.main.thirdfunc.tencent.AccountTencentRtcManager;

import app.agora.AgoraVoiceManager;
import app.agora.RoleChangeListener;

import rtc.RtcEventListener;

import session.AppContext;

import java.lang.ref.SoftReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音连麦管理类
 */
public class VoiceConnectManager {

    public static final String TAG = "a";
    /**
     * The handler's message code for delayed connect-report retries; the handler reads the micNum,
     * actRes and remark keys from the message bundle.
     */
    public static final int MSG_CONNECT_REPORT = 5003;
    /**
     * The handler's message code for delayed exit-report retries; the handler reads the micNum,
     * actRes and actType keys from the message bundle.
     */
    public static final int MSG_EXIT_REPORT = 5004;
    /**
     * Caps retries per report kind. One initial send plus two handler retries means at most three
     * attempts, and the counter is then reset to 0.
     */
    public static final int MAX_RETRY_COUNT = 2;
    /**
     * Cleared by release, so the next getInstance call builds a new manager with a new handler.
     */
    public static VoiceConnectManager instance;

    /**
     * Starts true and is set false after the first heartbeat that gets HTTP 200.
     */
    public boolean firstHeartbeat = true;
    /**
     * 0 means the host seat, -1 means not on a mic, and any other value is an audience seat index;
     * startHeartbeat and release branch on the value 0.
     */
    public int micNum = -1;
    /**
     * Sent as the "rid" parameter of every backend request. It is set by startHostLive, by
     * joinRoom, or by a type-19 message that carries a nonzero rid.
     */
    public String roomId = "";
    /**
     * Reset to 0 after a successful heartbeat.
     */
    public int heartbeatFailCount = 0;
    /**
     * 上报重试计数
     */
    public int reportRetryCount = 0;
    /**
     * Counts exit-report retries the same way reportRetryCount counts connect-report retries.
     */
    public int exitRetryCount = 0;
    /**
     * Held softly, so the listener can be cleared under memory pressure; every use checks get()
     * for null first.
     */
    public SoftReference<ConnectListener> listenerRef;
    /**
     * When this field is non-null it takes precedence over agoraManager in every method that picks
     * an engine.
     */
    public AccountTencentRtcManager tencentManager;
    public AgoraVoiceManager agoraManager;

    /**
     * Double-checked creation: the unsynchronized read skips the lock once an instance exists, and
     * the locked re-check stops two threads from each building a manager.
     */
    public static VoiceConnectManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (VoiceConnectManager.class) {
            if (instance == null) {
                instance = new VoiceConnectManager();
            }
        }
        return instance;
    }

    public VoiceConnectManager() {
    }

    /**
     * Created lazily by startHeartbeat and nulled by stopHeartbeat, because a cancelled
     * java.util.Timer cannot schedule again.
     */
    public Timer heartbeatTimer;

    public TimerTask heartbeatTask;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LogUtil.logDebugWithTag(TAG, "what  =  " + msg.what);
            switch (msg.what) {
                case MSG_CONNECT_REPORT /*5003*/:
                    // Once two retries have run, the counter resets and any queued retry of this
                    // kind is dropped. Worked trace: first failure queues a retry, count goes 0 to
                    // 1 and resends; second failure, count goes 1 to 2 and resends; third failure,
                    // count is 2, so it stops.
                    if (reportRetryCount >= MAX_RETRY_COUNT) {
                        reportRetryCount = 0;
                        if (handler != null) {
                            handler.removeMessages(MSG_CONNECT_REPORT);
                            return;
                        }
                        return;
                    } else if (data != null) {
                        reportRetryCount++;
                        // The retry passes the stored actRes as the actionType argument, which
                        // brings it back into the HTTP branch of sendConnectReport.
                        sendConnectReport(data.getInt("micNum"), data.getInt("actRes"), data.getString("remark"));
                        return;
                    } else {
                        return;
                    }
                case MSG_EXIT_REPORT /*5004*/:
                    // Same bound as the connect retries: at most two re-sends of the exit report,
                    // then the counter resets.
                    if (exitRetryCount >= MAX_RETRY_COUNT) {
                        exitRetryCount = 0;
                        if (handler != null) {
                            handler.removeMessages(MSG_EXIT_REPORT);
                            return;
                        }
                        return;
                    } else if (data != null) {
                        exitRetryCount++;
                        sendExitReport(data.getInt("micNum"), data.getInt("actRes"), data.getInt("actType"));
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    };

    /**
     * Runs on the heartbeat Timer thread rather than the handler thread. Non-200 responses and
     * request failures change no state.
     */
    public void sendHeartbeat() {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        client.getPlain("https://api.liveapp.example/live/audoconnectV2/setHeartLive", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String errorMsg, BaseResultInfo baseResultInfo) {
                LogUtil.logVerboseWithTag(VoiceConnectManager.TAG, "setHeartLive----chat=rawJsonResponse----" + rawJsonResponse);
                if (statusCode == 200) {
                    if (VoiceConnectManager.this.heartbeatFailCount != 0) {
                        VoiceConnectManager.this.heartbeatFailCount = 0;
                    }
                    VoiceConnectManager.this.firstHeartbeat = false;
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
            }
        });
    }

    /**
     * Puts this user on host seat 0 before the backend call, so the engine already has the seat
     * index when the report switches roles.
     */
    public void startHostLive(String roomId) {
        this.roomId = roomId;
        setMicNumber(0);
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", this.roomId);
        params.put("slogan", "");
        // lastEventData is sent as both location and province.
        params.put("location", NineShowApplication.lastEventData);
        params.put("province", NineShowApplication.lastEventData);
        client.getPlain("https://api.liveapp.example/live/audoconnectV2/setHostLiveAction", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String errMsg, BaseResultInfo baseResultInfo) {
                LogUtil.logVerboseWithTag(VoiceConnectManager.TAG, "response----" + rawJsonResponse);
                if (statusCode == 200) {
                    // actionType 1 takes the local branch of sendConnectReport: it sets seat 0 on
                    // the engine and switches to the live role without another HTTP call.
                    VoiceConnectManager.this.sendConnectReport(0, 1, "ResultCode{mCode=0, mMsg='直接上报上麦成功'}");
                } else {
                    ToastUtil.showLongToast(errMsg);
                }
            }

            @Override
            public void onFailure(int statusCode, String errMsg) {
                LogUtil.logVerboseWithTag(VoiceConnectManager.TAG, "statusCode----" + statusCode + "----errorMsg----" + errMsg);
            }
        });
    }

    /**
     * Public entry point; always lets one opposite-state re-report happen if an engine-side mute
     * fails.
     */
    public void reportQuiet(int micNum, boolean isClose, int action) {
        reportQuiet(micNum, isClose, action, true);
    }

    /**
     * isClose true reports the quiet (muted) state and false reports it cleared. The engine mute
     * is applied only after the backend answers 200, so the server and the engine change in that
     * order.
     */
    private void reportQuiet(int micNum, boolean isClose, int action, boolean revertOnFail) {
        String url;
        HttpClient client = HttpClient.getInstance();
        if (isClose) {
            url = "https://api.liveapp.example/live/audoconnectV2/openQuietReport";
        } else {
            url = "https://api.liveapp.example/live/audoconnectV2/closeQuietReport";
        }
        NSRequestParams params = new NSRequestParams();
        params.put("rid", this.roomId);
        params.put("micNum", micNum);
        params.put("actRes", 1);
        params.put("actType", action);
        // Posted with actRes fixed at 1. Request failures do nothing, and codes other than 200,
        // 400 and 402 are ignored silently.
        client.postParams(url, params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int code, String rawJsonResponse, String errorMsg, BaseResultInfo baseResultInfo) {
                LogUtil.logVerboseWithTag(VoiceConnectManager.TAG, isClose + "" + "  rawJsonResponse = " + rawJsonResponse);
                if (code == 200) {
                    if (VoiceConnectManager.this.tencentManager != null) {
                        // The Tencent mute is applied with no result callback, so only the
                        // agoraManager path can trigger the revert below.
                        VoiceConnectManager.this.tencentManager.setMicMuted(isClose);
                    } else if (VoiceConnectManager.this.agoraManager != null) {
                        VoiceConnectManager.this.agoraManager.setMicMuted(isClose, new RoleChangeListener() {
                            @Override
                            public void onRoleResult(int code) {

                            }

                            @Override
                            public void onMuteResult(int code) {
                                // 静音切换失败时，按相反状态重新上报
                                if (code < 0 && revertOnFail) {
                                    // revertOnFail is false here, so a second failed mute cannot
                                    // start another round of reports.
                                    VoiceConnectManager.this.reportQuiet(micNum, !isClose, action, false);
                                }
                            }
                        });
                    }
                } else if (code == 400 || code == 402) {
                    ToastUtil.showLongMessage(errorMsg);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }
        });
    }

    /**
     * With a null roomInfo the previous roomId is kept, but null is still handed to the engine.
     */
    public void joinRoom(RoomInfo roomInfo) {
        if (roomInfo != null) {
            this.roomId = String.valueOf(roomInfo.getRid());
        }
        // Must run before the engine calls below, because the engine fields may be null until
        // initRtcEngine sets them.
        initRtcEngine();
        if (this.tencentManager != null) {
            this.tencentManager.enterRoom(roomInfo, false);
        } else if (this.agoraManager != null) {
            this.agoraManager.joinRoom(roomInfo, false);
        }
    }

    /**
     * Changes remote playback volume on whichever engine is active, and does nothing when neither
     * is set.
     */
    public void setAudioVolume(int volumeP) {
        if (this.tencentManager != null) {
            this.tencentManager.setPlayoutVolume(volumeP);
        } else if (this.agoraManager != null) {
            this.agoraManager.setPlaybackVolume(volumeP);
        }
    }


    /**
     * Only the host seat (micNum 0) gets a heartbeat; for any other seat this is a no-op.
     */
    public void startHeartbeat() {
        if (micNum == 0) {
            // Stops any earlier timer first, so repeated calls never leave two heartbeats running.
            stopHeartbeat();
            this.heartbeatTask = new TimerTask() {
                @Override
                public void run() {
                    sendHeartbeat();
                }
            };
            if (this.heartbeatTimer == null) {
                this.heartbeatTimer = new Timer();
            }
            // First heartbeat after 10 seconds, then every 30 seconds at a fixed delay on the
            // Timer's own thread.
            this.heartbeatTimer.schedule(this.heartbeatTask, 10000, 30000);
        }
    }

    /**
     * Safe to call when no heartbeat is running, because both fields are null-checked.
     */
    public void stopHeartbeat() {
        LogUtil.logWarnWithTag("startMicHeartBeat", "-stopMicHeart-------");
        if (this.heartbeatTimer != null) {
            this.heartbeatTimer.cancel();
        }
        if (this.heartbeatTask != null) {
            this.heartbeatTask.cancel();
        }
        this.heartbeatTimer = null;
        this.heartbeatTask = null;
    }

    /**
     * Changes local capture (recording) volume on whichever engine is active.
     */
    public void setMicVolume(int volumeR) {
        if (this.tencentManager != null) {
            this.tencentManager.setCaptureVolume(volumeR);
        } else if (this.agoraManager != null) {
            this.agoraManager.setRecordingVolume(volumeR);
        }
    }

    /**
     * Gives the engine the target mode, then switches it off the live role (false).
     * handleConnectMessage uses mode 2 for a type-18 message.
     */
    public void muteMic(int mode) {
        if (this.tencentManager != null) {
            this.tencentManager.setTargetRole(mode);
            this.tencentManager.switchLiveRole(false);
        } else if (this.agoraManager != null) {
            this.agoraManager.setMode(mode);
            this.agoraManager.applyRole(false);
        }
    }

    /**
     * With no current user nothing is sent and no retry is queued. Request failures and most error
     * responses queue a delayed retry through the handler.
     */
    public final void sendExitReport(int micNum, int actRes, int actType) {
        if (AppContext.currentUser == null) {
            return;
        }
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", this.roomId);
        params.put("micNum", micNum);
        params.put("actRes", actRes);
        params.put("actType", actType);
        client.postParams("https://api.liveapp.example/live/audoconnectV2/exitConnectReport", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int code, String rawJsonResponse) {
                // The retry bundle keeps micNum, actRes and actType so the handler can repeat this
                // same call.
                VoiceConnectManager.this.sendReportMessage(MSG_EXIT_REPORT, micNum, actRes, actType);
            }

            @Override
            public void onSuccess(int code, String rawJsonResponse, String errMsg, BaseResultInfo baseResultInfo) {
                LogUtil.logVerboseWithTag(VoiceConnectManager.TAG, "https://api.liveapp.example/live/audoconnectV2/exitConnectReportrawJsonResponse = " + rawJsonResponse);
                // 200 or 401 ends the exit: the seat is cleared to -1 and any pending exit retries
                // are cancelled.
                if (code == 200 || code == 401) {
                    VoiceConnectManager.this.micNum = -1;
                    VoiceConnectManager.this.exitRetryCount = 0;
                    if (VoiceConnectManager.this.handler != null) {
                        VoiceConnectManager.this.handler.removeMessages(MSG_EXIT_REPORT);
                        return;
                    }
                    return;
                }
                if (code == 402) {
                    ToastUtil.showLongMessage(errMsg);
                }
                // When the server says the user's connect data does not exist, there is nothing
                // left to exit, so no retry is queued; any other error retries.
                if (TextUtils.equals("用户连麦数据不存在", errMsg)) {
                    return;
                } else {
                    VoiceConnectManager.this.sendReportMessage(MSG_EXIT_REPORT, micNum, actRes, actType);
                }
            }
        });
    }


    /**
     * Asks the backend for a renewed token (renew=1) and passes it only to agoraManager; the
     * Tencent path is not involved.
     */
    public final void refreshAgoraToken() {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", this.roomId);
        params.put("renew", 1);
        client.getPlain("https://api.liveapp.example/live/audoconnectV2/getAgoraToken", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int code, String rawJsonResponse, String errorMsg, BaseResultInfo baseResultInfo) {
                LogUtil.logVerboseWithTag(VoiceConnectManager.TAG, "getAgoraToken  statusCode----" + code);
                if (code == 200) {
                    try {
                        // When the response has no "data" object, optJSONObject returns null and
                        // the NullPointerException is caught by the generic catch below, so the
                        // token is silently not renewed.
                        String token = new JSONObject(rawJsonResponse).optJSONObject("data").optString("token");
                        if (!TextUtils.isEmpty(token) && VoiceConnectManager.this.agoraManager != null) {
                            VoiceConnectManager.this.agoraManager.renewToken(token);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }
        });
    }

    /**
     * 处理连麦相关 IM 消息（静音、上麦确认、麦位变更等）。
     *
     * @param msgInfo IM 消息对象，内部包含连麦业务信息及目标 uid
     */
    public void handleConnectMessage(ChatMessage msgInfo) {
        // Messages with no voice-connect payload are ignored.
        ConnectVoiceInfo c = msgInfo.getVoiceLianMaiInfo();
        if (UserStateUtils.isNull(c)) {
            return;
        }

        int type = c.type;

        // Type 14 is skipped by the debug log; every other type logs its payload.
        if (type != 14) {
            LogUtil.logDebugWithTag(TAG, "mConnectVoiceInfo = " + c.toString());
        }

        // 判断当前用户是否为命令目标用户，不是则直接返回
        if (!UserStateUtils.isSelfUid(c.srcuid)) {
            return;
        }

        // Types 16 and 17 mute and unmute through reportQuiet with action 2, 19 confirms taking a
        // seat, 18 calls muteMic(2) and 9 moves to a new seat. Any other type is ignored.
        switch (type) {
            case 16:
                reportQuiet(micNum, true, 2);
                break;
            case 17:
                reportQuiet(micNum, false, 2);
                break;
            case 19:
                // Only a positive audience seat replaces micNum; -1 and host seat 0 keep the
                // current value.
                if (c.srcMicNum != -1 && c.srcMicNum != 0) {
                    this.micNum = c.srcMicNum;
                    setMicNumber(c.srcMicNum);
                }
                if (c.rid != 0) {
                    this.roomId = "" + c.rid;
                }
                // actionType 1 goes to the local role switch in sendConnectReport, not to a
                // backend report.
                sendConnectReport(micNum, 1, "ResultCode{mCode=0, mMsg='直接上报上麦成功'}");
                break;
            case 18:
                muteMic(2);
                break;
            case 9:
                // Moves to srcNewMicNum whenever the source seat is not -1.
                if (c.srcMicNum != -1) {
                    this.micNum = c.srcNewMicNum;
                    setMicNumber(c.srcNewMicNum);
                    break;
                }
                break;
        }

    }

    /**
     * 初始化RTC引擎
     */
    public final void initRtcEngine() {
        // The SDK choice is read from config on every call. tencentManager is fetched again each
        // time, but agoraManager is created and initialized only once, and the listener is
        // attached on both paths.
        if (TextUtils.equals(VoiceAppQuickConfigManager.Companion.getInstanceLazy().getVoiceSdk(), "tencent")) {
            tencentManager = AccountTencentRtcManager.Companion.getInstanceLazy();
            tencentManager.setListener(rtcEventListener);
        } else {
            if (agoraManager == null) {
                agoraManager = AgoraVoiceManager.getInstance();
                agoraManager.initEngine();
            }
            agoraManager.setCallback(rtcEventListener);
        }

    }


    /**
     * actionType 1 or 2 only switches the local engine to the live role. Any other value posts a
     * report to the backend, and only actionType 6 gets listener callbacks, role rollback and
     * retries.
     */
    public void sendConnectReport(int micNum, int actionType, String remark) {
        // Reports need a seat, so a micNum of -1 sends nothing.
        if (actionType != 1 && actionType != 2) {
            if (micNum == -1) {
                return;
            }
            String url;
            // Seat 0 reports to the host-live endpoint; every other seat reports to the
            // accept-request endpoint.
            if (micNum == 0) {
                url = "https://api.liveapp.example/live/audoconnectV2/setHostLiveReport";
            } else {
                url = "https://api.liveapp.example/live/audoconnectV2/acceptRequestReport";
            }
            HttpClient client = HttpClient.getInstance();
            NSRequestParams params = new NSRequestParams();
            params.put("rid", this.roomId);
            params.put("actRes", actionType);
            params.put("remark", remark);
            String finalUrl = url;
            client.postParams(url, params, new JsonHttpResponseHandler<BaseResultInfo>() {
                @Override
                public void onFailure(int code, String errorMsg) {
                    // A request-level failure is retried only for actionType 6.
                    if (actionType == 6) {
                        VoiceConnectManager.this.sendRemarkMessage(MSG_CONNECT_REPORT, VoiceConnectManager.this.roomId, micNum, actionType, remark);
                    }
                }

                @Override
                public void onSuccess(int code, String rawJsonResponse, String errMsg, BaseResultInfo baseResultInfo) {
                    LogUtil.logVerboseWithTag(VoiceConnectManager.TAG, finalUrl + "  rawJsonResponse = " + rawJsonResponse);
                    if (code != 200 && code != 401) {
                        // On the first failed attempt (retry count still 0), a type-6 report drops
                        // the engine back to audience, so the user is not left live while the
                        // backend disagrees.
                        if (VoiceConnectManager.this.reportRetryCount == 0 && actionType == 6) {
                            if (VoiceConnectManager.this.tencentManager != null) {
                                VoiceConnectManager.this.tencentManager.switchLiveRole(false);
                            } else if (VoiceConnectManager.this.agoraManager != null) {
                                VoiceConnectManager.this.agoraManager.setAudienceRoleSimple(null);
                            }
                        }
                        if (code == 402) {
                            // These three server messages describe a state that retrying cannot
                            // change, so no toast is shown and no retry is queued.
                            if (TextUtils.equals("连麦数据非待上麦状态", errMsg) || TextUtils.equals("连麦申请非通过状态", errMsg) || TextUtils.equals("请求正在处理中，请稍等", errMsg)) {
                                return;
                            }
                            // The error toast appears only once the retries are used up, so
                            // transient failures stay silent.
                            if (VoiceConnectManager.this.reportRetryCount >= MAX_RETRY_COUNT || actionType == 1) {
                                ToastUtil.showLongToast(errMsg);
                            }
                            if (actionType == 6) {
                                VoiceConnectManager.this.sendRemarkMessage(MSG_CONNECT_REPORT, VoiceConnectManager.this.roomId, micNum, actionType, remark);
                            }
                        }
                    } else if (actionType == 6) {
                        // 200 or 401 on a type-6 report counts as success: the listener gets the
                        // seat, the counter resets and queued retries are cancelled.
                        if (VoiceConnectManager.this.listenerRef != null && VoiceConnectManager.this.listenerRef.get() != null) {
                            VoiceConnectManager.this.listenerRef.get().onReportSuccess(micNum);
                        }
                        VoiceConnectManager.this.reportRetryCount = 0;
                        if (VoiceConnectManager.this.handler != null) {
                            VoiceConnectManager.this.handler.removeMessages(MSG_CONNECT_REPORT);
                        }
                    }
                }
            });
            return;
        }
        // Applies the seat index, when there is one, before switching to the live role, so the
        // engine goes live on the right seat.
        if (this.tencentManager != null) {
            if (micNum != -1) {
                this.tencentManager.setCurrentRole(micNum);
            }
            this.tencentManager.switchLiveRole(true);
        } else if (this.agoraManager != null) {
            if (micNum != -1) {
                this.agoraManager.setSeatIndex(micNum);
            }
            this.agoraManager.applyRole(true);
        }
    }

    /**
     * Stops voice on whichever engine is active without touching micNum or the heartbeat.
     */
    public void stopConnect() {
        if (this.tencentManager != null) {
            this.tencentManager.leave();
        } else if (this.agoraManager != null) {
            this.agoraManager.stopVoice();
        }
    }

    /**
     * Passes the flag to tencentManager's auto role switch or to agoraManager's auto mute setting.
     */
    public void setMuted(boolean flag) {
        if (this.tencentManager != null) {
            this.tencentManager.setAutoRoleSwitch(flag);
        } else if (this.agoraManager != null) {
            this.agoraManager.setAutoMuteEnabled(flag);
        }
    }

    /**
     * Callbacks for the UI: onReportSuccess after a type-6 report succeeds, and onVolumeChanged
     * relayed onto the handler thread.
     */
    public interface ConnectListener {
        void onReportSuccess(int micNum);

        void onVolumeChanged(String uid, float level, int volume);
    }

    /**
     * Queues a retry 3 seconds later. actType is stored only for the exit code, because the
     * connect-report retry does not read it.
     */
    public final void sendReportMessage(int what, int id, int state1, int state2) {
        Message msg = Message.obtain();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putInt("actRes", state1);
        bundle.putInt("micNum", id);
        if (what != MSG_CONNECT_REPORT) {
            bundle.putInt("actType", state2);
        }
        msg.setData(bundle);
        // After release has nulled the handler, the retry is silently dropped.
        if (this.handler != null) {
            this.handler.sendMessageDelayed(msg, 3000);
        }
    }

    /**
     * Queues a connect-report retry 3 seconds later with the remark. The handler reads back
     * micNum, actRes and remark from this bundle.
     */
    public final void sendRemarkMessage(int what, String rid, int micNum, int actionType, String remark) {
        Message msg = Message.obtain();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putString("rid", rid);
        bundle.putInt("micNum", micNum);
        bundle.putInt("actRes", actionType);
        bundle.putString("remark", remark);
        msg.setData(bundle);
        if (this.handler != null) {
            this.handler.sendMessageDelayed(msg, 3000);
        }
    }

    /**
     * Keeps micNum and the active engine's seat index in step; passing -1 marks that no seat is
     * held.
     */
    public void setMicNumber(int micNum) {
        LogUtil.logDebugWithTag("AudienceDialogs 3 : ", micNum + "");
        this.micNum = micNum;
        if (this.tencentManager != null) {
            this.tencentManager.setCurrentRole(micNum);
        } else if (this.agoraManager != null) {
            this.agoraManager.setSeatIndex(micNum);
        }
    }

    /**
     * Each call replaces the previous listener; only one is held at a time.
     */
    public void setListener(ConnectListener listener) {
        this.listenerRef = new SoftReference<>(listener);
    }

    public int getMicNum() {
        return this.micNum;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public void onDestroy() {
    }

    /**
     * Tears the session down: request status reset, heartbeat stopped, seat cleared, engines left
     * and released, pending retries discarded and the singleton dropped. Later calls must go
     * through getInstance again.
     */
    public void release() {
        LogUtil.logDebugWithTag(TAG, "releaseData");
        ConnectVoiceInfo.myRequsetStatus = -1;
        // Only the host seat runs a heartbeat, so only then is one stopped.
        if (this.micNum == 0) {
            stopHeartbeat();
        }
        // Runs before the engines are released, so -1 still reaches whichever engine is set.
        setMicNumber(-1);
        if (this.agoraManager != null) {
            this.agoraManager.leaveRoom();
            this.agoraManager.release();
        }
        if (this.tencentManager != null) {
            this.tencentManager.exitRoom();
            this.tencentManager.release();
        }

        // Removes every queued retry and posted volume callback before dropping the handler, so
        // none of them runs after release.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Engine-side events are routed back into this manager's report, heartbeat and token methods.
     */
    public RtcEventListener rtcEventListener = new RtcEventListener() {
        private void notifyVolumeChanged(String uid, float level, int volume) {
            if (VoiceConnectManager.this.listenerRef != null && VoiceConnectManager.this.listenerRef.get() != null) {
                VoiceConnectManager.this.listenerRef.get().onVolumeChanged(uid, level, volume);
            }
        }

        @Override
        public void onVolumeChanged(String uid, float level, int volume) {
            // Volume events are posted to the handler, so the listener runs on the handler's
            // thread rather than the engine's callback thread.
            VoiceConnectManager.this.handler.post(
                    () -> notifyVolumeChanged(uid, level, volume)
            );
        }

        @Override
        public void onConnectReport(int micNum, int actionType, String remark) {
            sendConnectReport(micNum, actionType, remark);
        }

        @Override
        public void onError(int errorCode) {
            LogUtil.logWarnWithTag(TAG, "错误码=" + errorCode + "==== 查看声网onError文档");
            // Code 1 shows a room error and 2 an enter-room failure, 110 refreshes the token, and
            // any other code is only logged.
            if (errorCode != 1) {
                if (errorCode == 2) {
                    ToastUtil.showLongMessage("进入房间失败，请重试");
                } else if (errorCode == 110) {
                    onTokenExpired();
                }
            } else {
                ToastUtil.showLongMessage("房间错误");
            }
        }

        @Override
        public void clearPendingMessages() {
            // Drops every pending connect and exit retry, and any posted volume callbacks too.
            VoiceConnectManager.this.handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onTokenExpired() {
            VoiceConnectManager.this.refreshAgoraToken();
        }

        @Override
        public void onHeartbeatStart() {
            VoiceConnectManager.this.startHeartbeat();
        }

        @Override
        public void onExitReport(int micNum, int actType, int actRes) {
            // The callback's actType and actRes come in reversed relative to sendExitReport's
            // parameters, so they are swapped here.
            VoiceConnectManager.this.sendExitReport(micNum, actRes, actType);
        }
    };

}
