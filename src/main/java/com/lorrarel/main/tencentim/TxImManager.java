/*
 * Wraps the Tencent IM SDK and its UI kit: it initializes the kit, logs the user in with at most
 * one automatic retry, registers one global event listener, and routes incoming messages to app
 * features. A successful login starts the follow-up work: loading the friend list, push tokens,
 * the face list cache, profile sync and listener registration. Incoming messages are dispatched by
 * sender ID. The system account sends JSON commands such as reminders, forced logout, page jumps,
 * animations and pushes, another account sends interaction notices, one account is ignored, and
 * all other senders are ordinary chats that may raise an in-app chat popup. State lives in a
 * lazily created singleton plus static flags and counters that nothing in this class resets.
 */
package com.lorrarel.main.tencentim;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorrarel.main.activity.MainPageWebActivity;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.activity.PlaySvgActivity;
import com.lorrarel.main.activity.TeenagersListActivity;
import com.lorrarel.main.bean.AppLoginData;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.NewUserPaySuccessBean;
import com.lorrarel.main.bean.NoticeInfo;
import com.lorrarel.main.bean.PlayAnimBean;
import com.lorrarel.main.bean.SuperFlyScreen;
import com.lorrarel.main.bean.TouristsData;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.BroadcastReminderHelper;
import com.lorrarel.main.common.PlaySvgCardHelper;
import com.lorrarel.main.common.TouristsSnapManager;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.GsonIteratorUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.TeensAlarmHelper;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.WealthAccountsLevelManager;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.manager.PlayStrokeSuperFlyScreenManager;
import com.lorrarel.main.push.tpns.TPNSManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.ContentTUIKit;
import com.tencent.qcloud.tim.uikit.PushLifecycleContants;
import com.tencent.qcloud.tim.uikit.UnreadNoticeEvent;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.AudioGeneralConfig;
import com.tencent.qcloud.tim.uikit.config.InfoCustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.TUIListenerKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.conversation.ListConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoVideoUtil;
import com.tencent.qcloud.tim.uikit.utils.DateNoticeTimeUtil;
import com.tencent.qcloud.tim.uikit.utils.FriendListCustomHelper;
import com.tencent.qcloud.tim.uikit.utils.SharedPreferenceConstantsUtils;
import com.tencent.qcloud.tim.uikit.utils.ToastGeneralUtil;

import app.push.PushNotificationManager;
import app.push.ThirdPushTokenManager;


import event.EventMessage;

import floatwindow.FloatManager;


import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import kotlin.Unit;

import remind.NewsRemindManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import session.AppContext;
import org.greenrobot.eventbus.EventBus;

/**
 * IM 管理类：初始化、登录/退出、消息监听与系统消息分发。
 */
public class TxImManager {

    public static final int BACKUP_APP_ID = 0;
    public static final int LEGACY_APP_ID = 0;
    public static String TAG = "c";
    public static final int IM_APP_ID = 0;

    /**
     * Created by getInstance on first use; the one shared object keeps userId, userSig, retryTime
     * and lastBroadcast across calls.
     */
    public static TxImManager instance;
    /**
     * Message code that handler treats as "retry the login"; handleMessage ignores every other
     * code.
     */
    public static final int MSG_LOGIN_RETRY = 0x06;
    /**
     * Text handed out by takePendingTip, which clears it afterwards; this class only reads and
     * empties it.
     */
    public static String pendingTip = "";
    /**
     * Credentials recorded by login and reused by the retry handler, so a retry replays the last
     * attempted account.
     */
    public String userId;
    public String userSig;
    /**
     * Static guard for addImListener so the kit listener is registered once per process even when
     * login succeeds several times; nothing in this class clears it.
     */
    public static boolean listenerAdded;

    /**
     * Counts forced-logout messages (UPS with extra "out"). Only the message that arrives while it
     * equals 1 opens the web page and logs out; each later one just increments it.
     */
    public static int outCount = 1;
    // 登录失败后的重试
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler binds to the Looper of the thread that created this object,
            // so the retry runs there, replaying the stored credentials with retry enabled.
            if (msg.what == MSG_LOGIN_RETRY) {
                loginWithRetry(userId, userSig);
            }
        }
    };
    /**
     * Description of the last broadcast reminder handled. An identical description arriving again
     * makes the chat callback return early, so the same reminder is not processed twice.
     */
    public String lastBroadcast = "";
    /**
     * Retry budget starting at 1. On the first failed retry-enabled login it reads 1, so a retry
     * is posted and it becomes 2. Later failures then post nothing. This class never resets it.
     */
    public int retryTime = 1;

    public static TxImManager getInstance() {
        // Creates the manager on the first call and returns that same object on every later call.
        if (instance == null) {
            instance = new TxImManager();
        }
        return instance;
    }

    /**
     * Read-and-clear: a second call returns an empty string until something sets the tip again.
     */
    public static String takePendingTip() {
        String tip = pendingTip;
        pendingTip = "";
        return tip;
    }

    /**
     * Returns Unit to match the callback the remote-login dialog receives, and the value returned
     * is null. Nothing happens unless app_button equals 1.
     */
    public static Unit handleAppLogin(AppLoginData appLoginData) {
        if (appLoginData.getApp_button() == 1) {
            // Starts the asynchronous server logout first. The teen-mode reset below then runs at
            // once, without waiting for that request to finish.
            logout();
            TeensAlarmHelper teensHelper = TeensAlarmHelper.INSTANCE;
            // When teen mode is on, this cancels its timer and clears the flag, broadcasts the
            // state change and marks the floating-window tag as shown. It then restarts the main
            // tab as a fresh task and closes the teen list screen.
            if (teensHelper.isTeensModeSet()) {
                teensHelper.cancelTeensTimer(AppContext.appContext);
                teensHelper.saveTeensModeFlag(false);
                events.EventBus.getInstance().post("action_teenagers_state");
                FloatManager.INSTANCE.setShown("live_room_flat_tag", true);
                Intent intent = new Intent(AppContext.appContext, MainTabActivity.class);
                // NEW_TASK is required to start an activity from the application context, and
                // CLEAR_TASK drops the existing back stack so the main tab opens on its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AppContext.appContext.startActivity(intent);
                NineShowApplication.getInstance().killActivity(TeenagersListActivity.class);
            }
        }
        return null;
    }

    public static void logout() {
        // With no logged-in user there is nothing to sign out, so no request is sent and no
        // screens are closed.
        if (AppContext.currentUser == null) {
            return;
        } else {
            // In teen mode the open screens are left alone. Otherwise killActivitiesExcept is
            // asked to keep only the main tab before the network call starts.
            if (!TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
                NineShowApplication.getInstance().killActivitiesExcept(MainTabActivity.class);
            }
            // Local logout through CommonUtil.logout happens only in the success callback, when
            // the server code is "200" or "5201". Any other code just logs the server message, and
            // onFailure is empty, so on a network failure CommonUtil.logout is not called here.
            HttpClient.getInstance().getPlain("https://api.service.example/auth/loginout", new NSRequestParams(), new JsonHttpResponseHandler<BaseResultInfo>() {
                @Override
                public void onSuccess(int i, String rawJsonResponse, String rawJsonData, BaseResultInfo info) {
                    // A null body is ignored, and a body that is not valid JSON logs a generic
                    // failure text instead of logging out.
                    if (rawJsonResponse != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(rawJsonResponse);
                            String code = jsonObject.optString("code");
                            if (code.equals("200")) {
                                CommonUtil.logout();
                            } else if (code.equals("5201")) {
                                CommonUtil.logout();
                            } else {
                                String msg = jsonObject.optString("message");
                                CommonUtils.logMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.logMessage("注销失败");
                        }
                    }
                }

                @Override
                public void onFailure(int i, String error) {
                }
            });
        }
    }

    /**
     * 同步自己的资料（昵称+头像）到 IM。
     */
    public static void syncSelfProfile() {
        // Skipped when no user is logged in. Otherwise it sends the user's avatar URL and nickname
        // through updateSelfInfo.
        if (AppContext.currentUser != null) {
            updateSelfInfo(AppContext.currentUser.getAvatarUrl120(), AppContext.currentUser.getNickname());
        }
    }

    /**
     * Builds a partial profile and sends it with setSelfInfo. Both outcomes are only logged, and a
     * failed sync is not retried here.
     */
    public static void updateSelfInfo(String faceUrl, String nickname) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        // 头像为空时不设置
        if (!TextUtils.isEmpty(faceUrl)) {
            info.setFaceUrl(faceUrl);
        }
        // 昵称始终设置
        info.setNickname(nickname);
        // 好友验证方式传 0
        info.setAllowType(0);
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtil.logWarnWithTag(TAG, "SDKLOGINFAILED   成功");
            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.logWarnWithTag(TAG, "SDKLOGINFAILED   Error code = " + code + ", desc = " + desc);
            }
        });
    }

    /**
     * 注册 IM 事件监听，只注册一次。
     */
    public final void addImListener() {
        LogUtil.logWarnWithTag(TAG, "TouristsSnapManager  isAddCallBack:" + listenerAdded);
        // The flag is set before the listener is added, so every call after the first returns
        // here, including those from repeated login successes.
        if (listenerAdded) {
            return;
        }
        listenerAdded = true;
        ContentTUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onForceOffline() {
                LogUtil.logWarnWithTag(TAG, "TouristsSnapManager onForceOffline");
                // Being forced offline shows a toast and then runs the full logout, which also
                // calls the server logout endpoint.
                ToastGeneralUtil.toastLongMessage("您的账号已在其它设备登录");
                logout();
            }

            @Override
            public void onNewMessage(V2TIMMessage msg) {
                super.onNewMessage(msg);
                // Each message the kit delivers goes through handleNewMessage after the default
                // handling.
                handleNewMessage(msg);
            }

            @Override
            public void onRefreshConversation(List<V2TIMConversation> conversations) {

            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                // userSig 过期时重新登录 IM
                if (AppContext.currentUser != null) {
                    // Re-login goes through AccountManager with the current uid instead of
                    // replaying the stored userSig.
                    AccountManager.loginIm(AppContext.appContext, String.valueOf(AppContext.currentUser.getUid()));
                }
            }

            @Override
            public void onDisconnected(int code, String desc) {
            }
        });
        LogUtil.logDebugWithTag(TAG, "  addMessageListener ");
    }

    /**
     * 拉取收藏表情列表并缓存
     */
    public final void fetchFaceList() {
        // Writes the user id to preferences before the request, so it is stored even if the fetch
        // later fails.
        if (AppContext.currentUser != null) {
            SharedPreferenceConstantsUtils.putStringData("sp_user_id",
                    "" + AppContext.currentUser.getUid());
        }
        HttpClient.getInstance().getPlain("https://api.service.example/tcmsg/imFace/getUserFaceInfo", null, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String rawJsonData, BaseResultInfo info) {
                LogUtil.logWarnWithTag(TAG, "getFaceListData   onSuccess");
                // Caches the raw response body only when the parsed result reports code 200 and
                // the body is non-empty. In every other case the previously cached list stays as
                // it was.
                if (info != null && info.getCode() == 200) {
                    if (!TextUtils.isEmpty(rawJsonResponse)) {
                        LogUtil.logWarnWithTag(TAG, "getFaceListData   rawJsonResponse = " + rawJsonResponse);
                        SharedPreferenceConstantsUtils.putStringData("sp_collection_face_list",
                                rawJsonResponse);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // Failures are only logged and the fetch is not retried.
                LogUtil.logWarnWithTag(TAG, "getFaceListData    onFailure");
            }
        });
    }

    public void init() {
        // The face and voice configs must be attached to this configs object before
        // ContentTUIKit.init receives it.
        TUIListenerKitConfigs configs = ContentTUIKit.getConfigs();
        configs.setCustomFaceConfig(new InfoCustomFaceConfig()); // 设置自定义表情配置
        configs.setGeneralConfig(new AudioGeneralConfig()); // 设置语音条配置
        // The remote app id from preferences is only logged; the kit is initialized with the
        // IM_APP_ID constant instead.
        int remote_appId = AppPrefs.getInstance().getImRemoteAppid();
        LogUtil.logWarnWithTag(TAG, "IM AppId" + remote_appId);
        LogUtil.logWarnWithTag(TAG, "IM AppId2" + IM_APP_ID);
        ContentTUIKit.init(AppContext.application, IM_APP_ID, configs);

    }

    /**
     * Returns true only if the last element is a custom element whose data contains "isAnchor",
     * parses as JSON, and has isFriend equal to "1" or "2". A missing message, a non-custom
     * element or unparseable JSON all give false. For example, {"isAnchor":1,"isFriend":"2"} gives
     * true, while isFriend "0" or a missing isFriend gives false.
     */
    public final boolean isAnchorFriendMessage(ConversationInfo conversationInfo) {
        boolean isAnchorFriend = false;
        if (conversationInfo.getLastMessage() == null) {
            return isAnchorFriend;
        }
        // The wrapped SDK message can be null even when a last message exists; that case also
        // returns false.
        V2TIMMessage tIMMessage = conversationInfo.getLastMessage().getTimMessage();
        if (tIMMessage == null) {
            return isAnchorFriend;
        }
        V2TIMElem elem = MessageInfoVideoUtil.getElemLastMessage(tIMMessage);
        if (elem != null && elem instanceof V2TIMCustomElem) {
            V2TIMCustomElem customElem = (V2TIMCustomElem) elem;
            String jsonString = new String(customElem.getData());
            // A cheap substring test that skips JSON parsing for custom payloads that lack the
            // anchor fields.
            if (!jsonString.contains("isAnchor")) {
                return false;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                isAnchorFriend = TextUtils.equals(jsonObject.optString("isFriend"), "2") ||
                        TextUtils.equals(jsonObject.optString("isFriend"), "1");
            } catch (JSONException e) {
            }
        }
        return isAnchorFriend;
    }

    public void login(String userId, String userSig, boolean retry) {
        // The stored userId prefers the logged-in user's uid when it differs from the argument, so
        // a later retry uses the current account.
        if (AppContext.currentUser != null && !TextUtils.equals(userId, "" + AppContext.currentUser.getUid())) {
            this.userId = "" + AppContext.currentUser.getUid();
        } else {
            this.userId = userId;
        }
        this.userSig = userSig;
        ContentTUIKit.login(userId, userSig, new IUIKitCallBack() {
            @Override
            public void onError(String module, final int errCode, String errInfo) {
                LogUtil.logDebugWithTag(TAG, "登录失败, errCode = " + errCode + ", errInfo = " + errInfo);
                // IM 返回的错误码
                if (errCode == 70014) {
                    ToastUtil.showLongToast("IM环境错误，当前为测试环境");
                } else if (errCode == 72000) {
                    ToastUtil.showLongToast("code = " + errCode + "      ，您当前应用为体验版，日活跃用户数（DAU）超过免费额度  ");
                } else if (errCode == 70398) {
                    ToastUtil.showLongToast("code = " + errCode + "      ，账户数量超过限制，创建超过100个账户,请升级您的应用程序 ");
                }
                // Sends the attempted uid, error code and description through reportError; the
                // result of that request is ignored.
                reportError("uid=" + userId + "    code=" + errCode + "    desc=" + errInfo);
                // A retry is scheduled only for retry-enabled calls with non-empty credentials,
                // and retryTime caps it at one. For example, a first failure with retryTime 1
                // posts a retry and sets it to 2, so the retry's own failure posts nothing more.
                if (retry
                        && !TextUtils.isEmpty(userId)
                        && !TextUtils.isEmpty(userSig)) {
                    if (retryTime <= 1) {
                        handler.sendEmptyMessage(MSG_LOGIN_RETRY);
                        retryTime++;
                    }
                }
                // A call made without retry asks the user to log in again instead.
                if (!retry) {
                    ToastUtils3.showShort("IM登录未成功，请重新登录！");
                }
            }

            @Override
            public void onSuccess(Object data) {
                LogUtil.logDebugWithTag(TAG, "成功");
                // After login, the friend list is loaded first. The push token, face list,
                // third-party token, list refresh events, profile sync and listener registration
                // follow in this order.
                FriendListCustomHelper.Companion.getINSTANCE().getAppInitFriendList();
                // Any exception from the TPNS token fetch is swallowed, so the steps after it
                // still run.
                try {
                    TPNSManager.INSTANCE.fetchToken(AppContext.appContext);
                } catch (Exception ec) {
                }
                fetchFaceList();
                ThirdPushTokenManager.getInstance().uploadPushToken();
                if (data != null) {
                    LogUtil.logWarnWithTag(TAG, "onSuccess = " + data.toString());
                }
                // Both app-bus posts carry the same numeric argument and no payload; their
                // subscribers refresh the game list and the conversation list.
                events.EventBus.getInstance().post("action_task_refresh_gamelist", 1048581, null);
                events.EventBus.getInstance().post("action_im_refersh_conversation", 1048581, null);
                syncSelfProfile();
                // Registering the listener here means incoming messages are handled only after the
                // first successful login; listenerAdded stops later successes from adding
                // duplicates.
                addImListener();

                if (data != null) {
                    LogUtil.logWarnWithTag(TAG, "onSuccess = " + data.toString());
                }
                // 同步置顶会话列表
                ListConversationManagerKit.getInstance().syncPinConversationList();
                // Posts an UnreadNoticeEvent with kind 100 and no title, text or time; its
                // subscribers decide what that kind triggers.
                EventBus.getDefault().post(new UnreadNoticeEvent(100, null, null, null, 0L, false));
            }
        });
    }

    /**
     * Dispatches by sender ID. "100000" sends system commands as JSON in the custom element
     * description and returns after handling. "500000" sends interaction notices, "300000" is
     * dropped, and any other sender is a chat whose conversation is fetched asynchronously. For
     * the 500000 and chat paths, the action_type update at the end runs as soon as the fetch is
     * started, without waiting for its callback.
     */
    public void handleNewMessage(V2TIMMessage msg) {
        if (msg == null) return;
        LogUtil.logDebugWithTag(TAG, "TxImUikitWrapper  onNewMessages:  userId = " + msg.getUserID());
        //系统消息处理
        if (TextUtils.equals(msg.getUserID(), "100000")) {
            // Only custom messages whose description mentions msgType are parsed. Any exception
            // below is caught and printed, which ends handling of that message.
            if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                String customData = msg.getCustomElem().getDescription();
                if (!TextUtils.isEmpty(customData) && customData.contains("msgType")) {
                    try {
                        JSONObject jsonObject = new JSONObject(customData);
                        // getString makes msgType mandatory: a payload without it throws into the
                        // catch and nothing else runs.
                        String msgType = jsonObject.getString("msgType");
                        String extra = jsonObject.optString("extraData");
                        LogUtil.logDebugWithTag(TAG, "TxImUikitWrapper  onNewMessages extraData  = " + extra
                                + "       msgType  = " + msgType);
                        if (TextUtils.equals(msgType, "HRM")) {//过期提醒
                            // getJSONObject throws when extra is missing, so an HRM message
                            // without an extra object ends in the catch. The expire value maps to
                            // a reminder key, e.g. "car" becomes "mine_prop_car". An unknown value
                            // leaves the key empty, and then no reminder or refresh event is
                            // posted.
                            JSONObject extra_jsonObject = jsonObject.getJSONObject("extra");
                            if (extra_jsonObject != null) {
                                String type = extra_jsonObject.optString("expire");
                                String remindType = "";
                                if (TextUtils.equals(type, "guard")) {
                                    remindType = "mine_guard_overdue";
                                } else if (TextUtils.equals(type, "car")) {
                                    remindType = "mine_prop_car";
                                } else if (TextUtils.equals(type, "giftstock")) {
                                    remindType = "gift_expired";
                                } else if (TextUtils.equals(type, "vip")) {
                                    remindType = "mine_prop_privilege";
                                } else if (TextUtils.equals(type, "love")) {
                                    remindType = "mine_anchor";
                                } else if (TextUtils.equals(type, "accountid")) {
                                    remindType = "accountid_expired";
                                } else if (TextUtils.equals(type, "stealthcard")) {
                                    remindType = "stealthcard_expired";
                                }else if (TextUtils.equals(type, "show_page")){
                                    remindType = "interaction_access_message";
                                }
                                if (!TextUtils.isEmpty(remindType)) {
                                    NewsRemindManager.getInstance().addRemind(remindType, 1, 0, 0);
                                    events.EventBus.getInstance().post("action_mine_refersh_remind", 1048581, null);
                                }
                            }
                        } else if (TextUtils.equals(msgType, "UPS")) {//下线通知：打开页面后退出登录，只处理第一次
                            // For UPS, extra is a plain string and only "out" is acted on. The
                            // data object is optional and supplies the web page URL.
                            String type = jsonObject.getString("extra");
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            if (TextUtils.equals(type, "out")) {
                                if (outCount == 1) {
                                    String url = "";
                                    if (dataObj != null) {
                                        url = dataObj.optString("url");
                                        // The type field is added to the data before it is
                                        // serialized and handed to the web page.
                                        dataObj.put("type", 1);
                                    }
                                    // With no application context, nothing is opened, cleared or
                                    // logged out, but outCount still advances below, so this out
                                    // message is used up anyway.
                                    if (AppContext.appContext != null) {
                                        if (dataObj != null && !TextUtils.isEmpty(url)) {
                                            MainPageWebActivity.Companion.openWithBanUniversalData(
                                                    AppContext.appContext, url, dataObj.toString(), true);
                                        }
                                        // Clears the unread count of the system conversation and
                                        // ignores the result, because logout follows immediately.
                                        V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount("c2c_100000", 0L, 0L, new V2TIMCallback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError(int errorCode, String errorDesc) {

                                            }
                                        });
                                        logout();
                                    }
                                }
                                // Incremented for every out message, handled or not. The first one
                                // moves it from 1 to 2, and each later one skips the block above.
                                outCount++;
                            }
                        } else if (TextUtils.equals(msgType, "JUMP")) {// 页面跳转（URL）
                            // JUMP carries the URL in data and needs extra equal to "web"; an
                            // empty URL or any other extra value does nothing.
                            String extraUrl = jsonObject.optString("data");
                            String type = jsonObject.getString("extra");
                            if (!TextUtils.isEmpty(extraUrl) && TextUtils.equals(type, "web")) {
                                int openType = jsonObject.optInt("openType", 0); // 1 直接打开页面，其他交由页面处理
                                // limitPages names pages where the jump must not happen. If
                                // ViewVisibilityUtil reports the current page as limited, the
                                // whole method returns at once.
                                JSONArray array = jsonObject.optJSONArray("limitPages");
                                List<String> limitPages = new ArrayList<>();
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        // Each entry is read with optString, so entries that are
                                        // not strings are added in their string form.
                                        limitPages.add(array.optString(i));
                                    }
                                }
                                if (ViewVisibilityUtil.isLimitedPage(AppContext.appContext, limitPages)) {
                                    return;
                                }
                                // A payload without openType reads as 0 and takes the event path,
                                // posting the URL under "openUrl".
                                if (openType == 1) {
                                    MainPageWebActivity.Companion.startActivity(AppContext.appContext, extraUrl, "", true);
                                } else {
                                    Bundle data = new Bundle();
                                    data.putString("openUrl", extraUrl);
                                    events.EventBus.getInstance().post("action_im_open_web_page", data);
                                }
                            }
                        } else if (TextUtils.equals(msgType, "ANIM_JUMP")) {// 动画页面跳转
                            // The whole description, not just its extra part, is parsed into
                            // PlayAnimBean. If the helper's pending flag is 0 the animation screen
                            // starts now; otherwise the bean is handed to the helper as pending.
                            PlayAnimBean bean = GsonIteratorUtil.fromJson(customData, PlayAnimBean.class);
                            if (bean != null) {
                                PlaySvgCardHelper helper = PlaySvgCardHelper.INSTANCE;
                                if (helper.getPendingFlag() == 0) {
                                    PlaySvgActivity.Companion.start(AppContext.appContext, bean);
                                } else {
                                    helper.setPendingAnimBean(bean);
                                }
                            }
                        } else if (TextUtils.equals(msgType, "GodAncestor")) {// 财富等级信息更新
                            // The payload is not read; the message only triggers a reload of the
                            // wealth level info.
                            WealthAccountsLevelManager.INSTANCE.loadInitInfo();
                        } else {
                            // The remaining types read extra as an object. optJSONObject returns
                            // null when extra is absent or not an object, which turns off the
                            // JUMPNEW and PushFile handling below.
                            JSONObject extraJsonObject = jsonObject.optJSONObject("extra");
                            if (extraJsonObject != null) {
                                LogUtil.logDebugWithTag(TAG, " onNewMessages:  extra = " + extraJsonObject.toString());
                            }
                            // JUMPNEW is handled only when TouristsSnapManager reports that its
                            // interval has elapsed. Afterwards the last show time is set to now
                            // whatever the extra_type was, so another JUMPNEW inside the interval
                            // is dropped.
                            if (TextUtils.equals(msgType, "JUMPNEW") && extraJsonObject != null
                                    && TouristsSnapManager.INSTANCE.isIntervalElapsed()) {
                                String extra_type = extraJsonObject.optString("extra_type");
                                LogUtil.logWarnWithTag(TAG, "TouristsSnapManager JUMPNEW:" + extra_type);
                                if (TextUtils.equals(extra_type, "RemoteLogin")) {
                                    String extra_data_jsonString = extraJsonObject.optString("extra_data");
                                    LogUtil.logWarnWithTag(TAG, "TouristsSnapManager RemoteLogin:" + extra_data_jsonString);
                                    // RemoteLogin parses extra_data into TouristsData. The dialog
                                    // appears only when a user is logged in and app_contents is
                                    // present. Its countdown flag is true for a positive
                                    // countdown, and its action runs handleAppLogin with the same
                                    // login data.
                                    TouristsData data = GsonIteratorUtil.fromJson(extra_data_jsonString, TouristsData.class);
                                    if (data != null) {
                                        AppLoginData appData = data.getApp_data();
                                        if (appData != null) {
                                            String msg2 = appData.getApp_contents();
                                            if (AppContext.currentUser != null && msg2 != null) {
                                                TouristsSnapManager.INSTANCE.showNotificationDialog(
                                                        appData.getApp_title(),
                                                        msg2,
                                                        appData.getCountdown() > 0,
                                                        () -> handleAppLogin(appData)
                                                );
                                            }
                                        }
                                    }
                                } else if (TextUtils.equals(extra_type, "userModelChange")) {
                                    JSONObject extraJSONObject = extraJsonObject.optJSONObject("extra_data");
                                    if (extraJSONObject != null) {
                                        LogUtil.logWarnWithTag(TAG, "TouristsSnapManager extra:" + extraJSONObject.toString());
                                        int status = extraJSONObject.optInt("status");
                                        String title = extraJSONObject.optString("title");
                                        String content = extraJSONObject.optString("content");
                                        String deviceId = extraJSONObject.optString("deviceId");
                                        String IMEICode = AppContext.extra;
                                        // A userModelChange that carries this device's id
                                        // (AppContext.extra) is skipped. Status 0 refreshes the
                                        // user info, turns teen mode off, restarts the main tab as
                                        // handleAppLogin does, and then toasts the content. Any
                                        // other status opens the envelope dialog.
                                        if (!TextUtils.equals(deviceId, IMEICode)) {
                                            if (status == 0) {
                                                ApiRequestManager.getInstance().refreshUserInfo();
                                                TeensAlarmHelper teensHelper = TeensAlarmHelper.INSTANCE;
                                                teensHelper.cancelTeensTimer(AppContext.appContext);
                                                teensHelper.saveTeensModeFlag(false);
                                                events.EventBus.getInstance().post("action_teenagers_state");
                                                FloatManager.INSTANCE.setShown("live_room_flat_tag", true);
                                                Intent intent = new Intent(AppContext.appContext, MainTabActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                AppContext.appContext.startActivity(intent);
                                                NineShowApplication.getInstance().killActivity(TeenagersListActivity.class);
                                                ToastUtil.showLongMessage(content);
                                            } else {
                                                TouristsSnapManager.INSTANCE.showEnvelopeDialog();
                                            }
                                        }
                                        LogUtil.logWarnWithTag(TAG,
                                                "TouristsSnapManager userModelChange  status = "
                                                        + status + "   IMEIcode = "
                                                        + IMEICode + "   deviceId = " + deviceId);
                                    }
                                }
                                // Runs even when extra_type matched neither subtype, which
                                // restarts the interval.
                                TouristsSnapManager.INSTANCE.setLastShowTime(System.currentTimeMillis());
                            } else if (TextUtils.equals(msgType, "PushFile")) {
                                if (extraJsonObject != null) {
                                    // pushType selects the action; values without a case fall to
                                    // default and do nothing.
                                    int pushType = extraJsonObject.optInt("pushType");
                                    LogUtil.logDebugWithTag(TAG, "IM_push_type pushType : " + pushType);
                                    switch (pushType) {
                                        case 1://礼物背包更新
                                            LogUtil.logWarnWithTag(TAG, "个数++++" +
                                                    extraJsonObject.optInt("pushCount") + "--------------" + msg.getMsgID());

                                            // Stores the new gift count and adds the gift
                                            // reminder. It then notifies both the greenrobot bus
                                            // and the app's own bus, so subscribers on either
                                            // refresh.
                                            AppPrefs.getInstance().setStockNewCount(extraJsonObject.optInt("pushCount"));
                                            NewsRemindManager.getInstance().addRemind("mine_prop_gift", 1, 0, 0);
                                            EventBus.getDefault().post(new EventMessage<>("event_get_new_item", ""));
                                            events.EventBus.getInstance().post("ACTION_REFRESH_NEW_GIFT_COUNT", 1048581, null);
                                            break;
                                        case 8://礼物面板分类更新
                                            // Here pushCount is a tab index string that is passed
                                            // on unchanged. An absent value gives null, and then
                                            // no update is posted.
                                            String tabIndex = extraJsonObject.optString("pushCount", null);
                                            if (!TextUtils.isEmpty(tabIndex)) {
                                                LogUtil.logDebugWithTag(TAG, "礼物面板更新 >> " + tabIndex);
                                                Bundle data = new Bundle();
                                                data.putString("giftUpdateTabIndex", tabIndex);
                                                events.EventBus.getInstance().post("action_im_gift_tab_update", 1048581, data);
                                            }
                                            break;
                                        case 10://聊天状态
                                            JSONObject jsonObject1 = extraJsonObject.optJSONObject("extraData");
                                            if (jsonObject1 != null) {
                                                // Stores the chat status in a static kit field, then
                                                // falls through into case 12. A type 10 push that
                                                // also carries a pushCount name therefore runs the
                                                // dress-up branch too.
                                                ContentTUIKit.common_chat_status = jsonObject1.optInt("common_chat_status");
                                            }
                                            // 继续按个性装扮上新处理
                                        case 12: {//个性装扮上新
                                            // pushCount is a category name. Known names map to a
                                            // specific reminder key, e.g. "座驾" becomes
                                            // "car_dress_up_new". The general dress-up reminder
                                            // and event are posted for any non-empty name, with an
                                            // empty specific key when the name is not in the list.
                                            String dressUpName = extraJsonObject.optString("pushCount", null);
                                            if (!TextUtils.isEmpty(dressUpName)) {
                                                LogUtil.logDebugWithTag(TAG, "个性装扮上新 >> " + dressUpName);
                                                String remindType = "";
                                                if (TextUtils.equals(dressUpName, "头像框")) {
                                                    remindType = "head_frame_dress_up_new";
                                                } else if (TextUtils.equals(dressUpName, "座驾")) {
                                                    remindType = "car_dress_up_new";
                                                } else if (TextUtils.equals(dressUpName, "徽章")) {
                                                    remindType = "badge_dress_up_new";
                                                } else if (TextUtils.equals(dressUpName, "发言气泡")) {
                                                    remindType = "speech_bubble_dress_up_new";
                                                } else if (TextUtils.equals(dressUpName, "资料卡")) {
                                                    remindType = "data_card_dress_up_new";
                                                } else if (TextUtils.equals(dressUpName, "进房特效")) {
                                                    remindType = "special_effects_dress_up_new";
                                                } else if (TextUtils.equals(dressUpName, "麦位光圈")) {
                                                    remindType = "aperture_dress_up_new";
                                                }
                                                NewsRemindManager.getInstance().addRemind("personality_dress_up_new", 1, 0, 0);
                                                NewsRemindManager.getInstance().addRemind(remindType, 1, 0, 0);
                                                EventBus.getDefault().post(new EventMessage<>("event_personality_dress_up_new", dressUpName));
                                            }
                                            break;
                                        }
                                        case 9:  //礼物 tab 背包数据更新
                                            events.EventBus.getInstance().post("action_im_gift_tab_bag_update");
                                            break;
                                        case 13:  //物品入库
                                            NewsRemindManager.getInstance().addRemind("mine_get_new_item", 1, 0, 0);
                                            EventBus.getDefault().post(new EventMessage<>("event_get_new_item", ""));
                                            break;
                                        case 14: {//个性装扮上新
                                            // type_id 1 to 8 selects the specific reminder key,
                                            // e.g. 3 becomes "mine_badge_dress_up_new". Other
                                            // values leave it empty, but the general mine_dressup
                                            // reminder and the event carrying typeId are still
                                            // posted.
                                            int pushCount = extraJsonObject.optInt("pushCount");
                                            JSONObject extraData = extraJsonObject.optJSONObject("extraData");
                                            int typeId = extraData.optInt("type_id");
                                            String remindType = "";
                                            if (typeId > 0) {
                                                if (typeId == 1) {
                                                    remindType = "mine_head_frame_dress_up_new";
                                                } else if (typeId == 2) {
                                                    remindType = "mine_car_dress_up_new";
                                                } else if (typeId == 3) {
                                                    remindType = "mine_badge_dress_up_new";
                                                } else if (typeId == 4) {
                                                    remindType = "mine_speech_bubble_dress_up_new";
                                                } else if (typeId == 5) {
                                                    remindType = "mine_nameplate_dress_up_new";
                                                } else if (typeId == 6) {
                                                    remindType = "mine_aperture_dress_up_new";
                                                } else if (typeId == 7) {
                                                    remindType = "mine_special_effects_dress_up_new";
                                                } else if (typeId == 8) {
                                                    remindType = "mine_enter_field_dress_up_new";
                                                }
                                            }
                                            NewsRemindManager.getInstance().addRemind("mine_dressup", 1, 0, 0);
                                            NewsRemindManager.getInstance().addRemind(remindType, 1, 0, 0);
                                            EventBus.getDefault().post(new EventMessage<>("event_mine_dress", typeId));
                                            break;
                                        }
                                        case 15://支付结果
                                            // The payment result JSON is parsed into
                                            // NewUserPaySuccessBean and sent as a serializable
                                            // bundle extra; empty or unparseable data posts
                                            // nothing.
                                            String extraData = extraJsonObject.optString("extraData");
                                            LogUtil.logDebugWithTag(TAG, "TxImMessage : extraData : " + extraData);
                                            if (!TextUtils.isEmpty(extraData)) {
                                                NewUserPaySuccessBean bean = GsonIteratorUtil.fromJson(extraData, NewUserPaySuccessBean.class);
                                                if (bean != null) {
                                                    LogUtil.logDebugWithTag(TAG, "TxImMessage : parseSuccess : success");
                                                    Bundle data = new Bundle();
                                                    data.putSerializable("new_user_pay_result_data", bean);
                                                    events.EventBus.getInstance().post("action_new_user_pay_success_event", 1048581, data);
                                                }
                                            }
                                            break;
                                        case 18: //打招呼
                                            // The greeting JSON is forwarded as a raw string for
                                            // subscribers to parse.
                                            Bundle bundleData = new Bundle();
                                            bundleData.putString("sayHiJson", extraJsonObject.optString("extraData"));
                                            events.EventBus.getInstance().post("action_be_say_hi", bundleData);
                                            break;
                                        case 19: { //勋章升级
                                            // Medal upgrades are queued per uid in the
                                            // application's medal map. Each bean is appended to
                                            // that uid's LinkedList, which is created on first
                                            // use, and the list is stored back. The upgrade event
                                            // is posted only while no medal popup is showing, so
                                            // medals that arrive during a popup stay in the list.
                                            final String userMedalJson = extraJsonObject.optString("extraData");
                                            if (!TextUtils.isEmpty(userMedalJson)) {
                                                NewUserPaySuccessBean newUserPaySuccessBean = GsonIteratorUtil.fromJson(userMedalJson, NewUserPaySuccessBean.class);
                                                if (newUserPaySuccessBean != null) {
                                                    LinkedList<NewUserPaySuccessBean> medalList = (LinkedList<NewUserPaySuccessBean>) NineShowApplication.getUserMedalList()
                                                            .get(String.valueOf(AppContext.currentUser.getUid()));
                                                    if (medalList == null) {
                                                        medalList = new LinkedList<>();
                                                    }
                                                    medalList.addLast(newUserPaySuccessBean);
                                                    NineShowApplication.getUserMedalList().put(String.valueOf(AppContext.currentUser.getUid()), medalList);
                                                    if (!NineShowApplication.medalPopupShowing) {
                                                        events.EventBus.getInstance().post("action_user_medal_upgrade", 1048581, null);
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                        case 20: //全服通知
                                            // A parsed SuperFlyScreen is shown on the current
                                            // activity; empty or unparseable data is ignored.
                                            String superFlyScreenJson = extraJsonObject.optString("extraData");
                                            if (!TextUtils.isEmpty(superFlyScreenJson)) {
                                                SuperFlyScreen superFlyScreen = GsonIteratorUtil.fromJson(superFlyScreenJson, SuperFlyScreen.class);
                                                if (superFlyScreen != null) {
                                                    PlayStrokeSuperFlyScreenManager.Companion.getInstance().showOnCurrentActivity(superFlyScreen);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            } else if (TextUtils.equals(msgType, "ASM")) {//提醒
                                // Picks a random notification id from 0 to 999, refreshes the last
                                // system push, clears party dynamic messages, and then shows a
                                // notification built from the raw description.
                                PushNotificationManager.NOTIFY_ID_RECHARGE = new Random().nextInt(1000);
                                UnreadMsgCountManager.Companion.getInstance().fetchLastSystemPushMessage();
                                UnreadMsgCountManager.Companion.getInstance().clearPartyDynamicMessages();
                                PushNotificationManager.getInstance().showNotification(
                                        AppContext.appContext, customData, null, null, 0, null, null, false, false, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // System messages stop here and so skip the action_type update at the end of the
            // method.
            return;
        } else if (TextUtils.equals(msg.getUserID(), "500000")) {

            LogUtil.logDebugWithTag(TAG, "收到的 500000 ========================================================== ");
            // The conversation is fetched asynchronously. The callback reads the message details
            // from the converted ConversationInfo and uses msg from the enclosing call.
            V2TIMManager.getConversationManager().getConversation("c2c_" + msg.getUserID(), new V2TIMValueCallback<V2TIMConversation>() {
                @Override
                public void onSuccess(V2TIMConversation v2TIMConversation) {
                    ConversationInfo conversationInfo = ListConversationManagerKit.getInstance().TIMConversation2ConversationInfo(v2TIMConversation);
                    if (conversationInfo != null) {
                        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                            String customData = msg.getCustomElem().getDescription();
                            if (!TextUtils.isEmpty(customData) && customData.contains("msgType")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(customData);
                                    String msgType = jsonObject.getString("msgType");
                                    if (TextUtils.equals(msgType, "IRM")) {
                                        JSONObject extraJsonObject = jsonObject.getJSONObject("extra");
                                        String remindType;
                                        //操作类型：1、4 评论，2 点赞，3 关注，6 进场
                                        int action = extraJsonObject.optInt("action_type");
                                        // action_type maps to an interaction reminder, e.g. 2
                                        // becomes like. Any value other than 1, 2, 3, 4 and 6
                                        // counts as a follow and also adds the fans reminder.
                                        if (action == 1 || action == 4) {
                                            remindType = "interaction_comment_message";
                                        } else if (action == 2) {
                                            remindType = "interaction_like_message";
                                        } else if (action == 3) {
                                            remindType = "interaction_attention_message";
                                        } else if(action == 6) {
                                            remindType = "interaction_access_message";
                                        }else {
                                            remindType = "interaction_attention_message";
                                            //接入红点
                                            NewsRemindManager.getInstance().addRemind("mine_fans", 1, 0, 0);
                                        }
                                        NewsRemindManager.getInstance().addRemind(remindType, 1, 0, 0);
                                        events.EventBus.getInstance().post("action_mine_refersh_remind", 1048581, null);
                                        // Only type 0, 1, 4, 5 or 10 raises a system notification.
                                        // An absent type reads as -1, so no notification is shown
                                        // for it.
                                        int type = extraJsonObject.optInt("type", -1);
                                        if (type == 4 || type == 10 || type == 5 || type == 1 || type == 0) {
                                            // The notification uses the last message's extra text
                                            // and image URL and passes the conversation id as the
                                            // user id. Its friend flag comes from
                                            // isAnchorFriendMessage on the same conversation.
                                            String extra = conversationInfo.getLastMessage().getExtra().toString();
                                            String userId = conversationInfo.getId();
                                            String title = extraJsonObject.optString("fromname");
                                            String HeadImageUrlList = conversationInfo.getLastMessage().getImageUrl();
                                            LogUtil.logDebugWithTag(TAG, "pushTest >>  发送 push ....");
                                            PushNotificationManager.getInstance().showNotification(
                                                    AppContext.appContext, null, userId, null, 0, title, extra, isAnchorFriendMessage(conversationInfo), false, HeadImageUrlList);
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // This runs apart from the IRM checks: any last message with extra text
                        // posts UnreadNoticeEvent kind 5. Date expects milliseconds, so the time
                        // is multiplied by 1000L; for example, 1000 becomes 1,000,000 ms.
                        if (conversationInfo != null && conversationInfo.getLastMessage() != null &&
                                conversationInfo.getLastMessage().getExtra() != null) {
                            EventBus.getDefault().post(new UnreadNoticeEvent(5, conversationInfo.getTitle(),
                                    conversationInfo.getLastMessage().getExtra().toString(), DateNoticeTimeUtil.getTimeFormatText(
                                    new Date(conversationInfo.getLastMessage().getMsgTime() * 1000L)),
                                    conversationInfo.getLastMessage().getMsgTime(), false));
                        }
                    }
                }

                @Override
                public void onError(int i, String s) {

                }
            });
            // Clears the conversation's unread count straight away, without waiting for the fetch
            // above and without a callback.
            V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount("c2c_" + "500000", 0, 0, null);
        } else if (TextUtils.equals(msg.getUserID(), "300000")) {
            // Messages from this sender are dropped entirely, including the action_type update at
            // the end.
            return;
        } else {
            V2TIMManager.getConversationManager().getConversation("c2c_" + msg.getUserID(), new V2TIMValueCallback<V2TIMConversation>() {
                @Override
                public void onSuccess(V2TIMConversation v2TIMConversation) {
                    ConversationInfo conversationInfo = ListConversationManagerKit.getInstance().TIMConversation2ConversationInfo(v2TIMConversation);
                    if (conversationInfo != null) {
                        LogUtil.logDebugWithTag(TAG, "onNewMessages: conversationInfo = " + conversationInfo);
                        String conversationId = conversationInfo.getId();
                        String conversationTitle = conversationInfo.getTitle();
                        List<Object> HeadImageUrlList = conversationInfo.getIconUrlList();
                        // Conversation 200000 adds the new-friend reminder; the popup check below
                        // excludes this conversation from the chat popup.
                        if (TextUtils.equals(conversationId, "200000")) {
                            NewsRemindManager.getInstance().addRemind("new_friend_message", 1, 0, 0);
                            events.EventBus.getInstance().post("action_mine_refersh_remind", 1048581, null);
                        }
                        if (v2TIMConversation != null && conversationInfo.getLastMessage() != null &&
                                conversationInfo.getLastMessage().getExtra() != null) {
                            // The popup's type, text and avatar come from the conversation's last
                            // message, not from msg itself.
                            int msgType = conversationInfo.getLastMessage().getMsgType();
                            String message = conversationInfo.getLastMessage().getExtra().toString();
                            String HeadImageUrl = conversationInfo.getLastMessage().getImageUrl();
                            LogUtil.logDebugWithTag(TAG, "onNewMessages: message = " + message);
                            ChatMessageInfo chatMessageInfo = conversationInfo.getLastMessage();
                            if (chatMessageInfo != null && chatMessageInfo.getTimMessage() != null) {
                                String fromUserId = chatMessageInfo.getFromUser();
                                V2TIMMessage timtMessage = chatMessageInfo.getTimMessage();
                                // If no element is found, all nickname, broadcast and popup
                                // handling below is skipped.
                                V2TIMElem elem = MessageInfoVideoUtil.getElemLastMessage(timtMessage);
                                if (elem != null) {
                                    String nickName;
                                    // For the user's own last message the nickname is read from
                                    // the nickName field, otherwise from selfNickName; either
                                    // lookup may return null.
                                    if (conversationInfo.getLastMessage().isSelf()) {
                                        nickName = getNickNameFromElem(elem, "isAnchor");
                                    } else {
                                        nickName = getNickNameFromElem(elem, "isSelfAnchor");
                                    }
                                    if ((TextUtils.isEmpty(nickName) || TextUtils.equals(conversationId, "200000"))
                                            && TextUtils.equals(conversationId, "400000")
                                            && conversationInfo.getLastMessage().getTimMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                                        V2TIMCustomElem elem1 = conversationInfo.getLastMessage().getTimMessage().getCustomElem();
                                        if (elem1 != null) {
                                            String customData = elem1.getDescription();
                                            LogUtil.logWarnWithTag(TAG, "收到开播提醒了111111");
                                            // An identical description to the last broadcast makes
                                            // the whole callback return, which also skips the
                                            // popup logic below.
                                            if (TextUtils.equals(lastBroadcast, customData)) {
                                                return;
                                            } else {
                                                lastBroadcast = customData;
                                            }
                                            try {
                                                JSONObject jsonObject = new JSONObject(customData);
                                                String title = jsonObject.optString("title");
                                                String content = jsonObject.optString("content");
                                                String msgtype = jsonObject.optString("msgType");
                                                JSONObject extraJsonObject = jsonObject.optJSONObject("extra");
                                                String rid = extraJsonObject.optString("rid");
                                                final String uid = extraJsonObject.optString("uid");
                                                String headimage = extraJsonObject.optString("headimage");
                                                long time = extraJsonObject.optLong("time");
                                                int roomType = extraJsonObject.optInt("room_type");
                                                // Sets read status 0 for the broadcaster's uid,
                                                // notifies listeners, and passes the stat fields to
                                                // PushNotificationManager.
                                                BroadcastReminderHelper.INSTANCE.setReadStatus(uid, 0);
                                                events.EventBus.getInstance().post("action_broadcast_reminder");
                                                String statInfo = extraJsonObject.optString("stat");
                                                int statId = extraJsonObject.optInt("stat_id");
                                                int pushType = extraJsonObject.optInt("msgtype");
                                                PushNotificationManager.getInstance().setStatInfo(statInfo, statId, pushType);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    if (msg != null && msg.getElemType() > 0) {
                                        V2TIMMessage tim = conversationInfo.getLastMessage().getTimMessage();
                                        if (tim.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                                        } else if (tim.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                                        } else if (tim.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                                            V2TIMCustomElem customElem = tim.getCustomElem();
                                            String customData = new String(customElem.getData());
                                            if (!TextUtils.isEmpty(customData) && customData.contains("msgType")) {
                                                if (customData.contains("jximCustomTopic")) {
                                                } else if (customData.contains("jximCustomFace")) {
                                                } else if (customData.contains("shortVideoShare")) {
                                                } else if (customData.contains("livingRoomShare")) {
                                                }
                                            }
                                        }
                                    }
                                    // The chat popup needs a logged-in user who is not an anchor
                                    // (is_anchor not 1), a message not sent by that user, a
                                    // conversation other than 200000 and a last-message type of 0.
                                    if (AppContext.currentUser != null && !TextUtils.equals(fromUserId, String.valueOf(AppContext.currentUser.getUid())) && AppContext.currentUser.getIs_anchor() != 1) {
                                        if (!TextUtils.equals(conversationId, "200000")) {
                                            // 仅普通消息弹出私聊提示
                                            if (msgType == 0) {
                                                // A missing avatar falls back to the first
                                                // conversation icon when it is a String, and a
                                                // missing nickname falls back to the conversation's
                                                // show name.
                                                if (TextUtils.isEmpty(HeadImageUrl)) {
                                                    if (HeadImageUrlList.size() > 0) {
                                                        if (HeadImageUrlList.get(0) instanceof String) {
                                                            HeadImageUrl = (String) HeadImageUrlList.get(0);
                                                        }
                                                    }
                                                }
                                                if (TextUtils.isEmpty(nickName)) {
                                                    nickName = v2TIMConversation.getShowName();
                                                }
                                                Bundle bundle = new Bundle();
                                                NoticeInfo tip;
                                                // The popup kind is "1" when the text equals the
                                                // "[语言]" placeholder and "2" for any other text.
                                                if (TextUtils.equals(message, "[语言]")) {
                                                    tip = new NoticeInfo(msg.getUserID(), HeadImageUrl, nickName, message, 0, "1", 0);
                                                } else {
                                                    tip = new NoticeInfo(msg.getUserID(), HeadImageUrl, nickName, message, 0, "2", 0);
                                                }
                                                // The notice goes out as a serializable bundle extra
                                                // under CHAT_POP_INFO on the app's own bus.
                                                bundle.putSerializable("CHAT_POP_INFO", tip);
                                                events.EventBus.getInstance().post("action_show_private_chat_pop", bundle);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
        // For custom messages from any sender except 100000 and 300000, extra.action_type from the
        // description is stored in PushLifecycleContants.INTERACTIVE_ACTION_TYPE. A missing or
        // unparseable extra throws and is silently ignored, which keeps the previous value.
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            try {
                String customData = msg.getCustomElem().getDescription();
                JSONObject jsonObject = new JSONObject(customData);
                JSONObject extraData = jsonObject.optJSONObject("extra");
                int action = extraData.optInt("action_type");
                PushLifecycleContants.INTERACTIVE_ACTION_TYPE = action;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Posts the error text as msgError. Both callbacks are empty, so the caller never learns
     * whether the report arrived.
     */
    public void reportError(String msgError) {
        HttpClient okHttpClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("msgError", msgError);
        okHttpClient.postParams("https://api.service.example/tcmsg/tim/takeMsgError", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int i, String rawJsonResponse, String rawJsonData, BaseResultInfo baseResultInfo) {

            }

            @Override
            public void onFailure(int i, String error) {

            }
        });
    }

    /**
     * Uses the same "isAnchor" substring guard as isAnchorFriendMessage. fieldName "isAnchor"
     * reads nickName and any other value reads selfNickName. Null comes back for non-custom
     * elements, payloads without "isAnchor", bad JSON or an empty field.
     */
    public final String getNickNameFromElem(V2TIMElem elem, String fieldName) {
        if (elem != null && elem instanceof V2TIMCustomElem) {
            V2TIMCustomElem customElem = (V2TIMCustomElem) elem;
            String jsonString = new String(customElem.getData());
            if (!jsonString.contains("isAnchor")) {
                return null;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (TextUtils.equals(fieldName, "isAnchor")) {
                    String nickName = jsonObject.optString("nickName");
                    if (!TextUtils.isEmpty(nickName)) {
                        return nickName;
                    }
                } else {
                    String nickName = jsonObject.optString("selfNickName");
                    if (!TextUtils.isEmpty(nickName)) {
                        return nickName;
                    }
                }
            } catch (JSONException e) {
            }
        }
        return null;
    }


    /**
     * Called by the retry handler; it is login with retry enabled, so one more failure can post a
     * retry only while retryTime is still 1.
     */
    public void loginWithRetry(String userId, String userSig) {
        login(userId, userSig, true);
    }
}
