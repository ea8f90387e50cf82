/*
 * Routes a tapped push notification to the matching screen. onReceive reads the message type, room
 * id, user id, titles and URL from the intent extras and takes one of two paths. With
 * pushAppstatus set, it opens a chat or a type-specific page directly. Otherwise it first starts
 * MainTabActivity carrying the details as JSON, then launches the target after it. Both paths
 * report a click statistic taken from the PushNotificationManager singleton's state, not from the
 * intent. enterRoom and openChat hold the login checks for rooms and chats, and fetchRoomAndEnter
 * looks up a room's type over HTTP before entering it.
 */
package com.lorrarel.main.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.activity.ConversationActivity;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.EnterRoomResultInfo;
import com.lorrarel.main.bean.NotificeDetailsEntiry;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.GsonIteratorUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.fragment.friend.NewFriendListFragment;
import com.lorrarel.main.fragment.tencentim.DynamicNoticeFragment;
import com.lorrarel.main.fragment.tencentim.TencentSystemFragment;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.PushLifecycleContants;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import chat.ChatIntentKeys;

import constants.EnterFromConstants;

import events.EventBus;

import app.push.PushNotificationManager;

import session.AppContext;

/**
 * 点击通知栏进入到某一界面
 */
public class NotificationClickReceiver extends BroadcastReceiver {


    public final void enterRoom(Context context, String rid, int roomType) {
        // A second call inside the double-click window returns without doing anything.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        //没有登录跳转到首页
        if (AppContext.currentUser == null) {
            // With no logged-in user, the room is not opened. The package manager's launch intent
            // for this app is started instead, which opens the app's launcher entry rather than a
            // specific screen.
            Intent mainIntent;
            PackageManager packageManager = AppContext.appContext.getPackageManager();
            mainIntent = packageManager.getLaunchIntentForPackage(AppContext.appContext.getPackageName());
            AppContext.appContext.startActivity(mainIntent);
            return;
        }

        // roomType is passed through unchanged. Callers hand over either the intent's value or the
        // server's value from fetchRoomAndEnter.
        AnchorInfo anchorInfo = new AnchorInfo();
        anchorInfo.setRid(rid);
        anchorInfo.setRoomType(roomType);
        anchorInfo.setEnterFrom(EnterFromConstants.FROM_PUSH);
        CommonUtils.openAnchorRoom(context, anchorInfo);
    }

    // 聊天
    public final void openChat(Context context, String uid, String title, boolean isFriend) {
        // The conversation needs a logged-in IM session. Without one, it posts an event asking the
        // main screen to switch to tab position 2 instead.
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
            ChatInfo info = new ChatInfo();
            info.setType(V2TIMConversation.V2TIM_C2C);
            info.setId(uid);
            info.setChatName(title);
            Intent localIntent = new Intent(context, ConversationActivity.class);
            localIntent.putExtra(ChatIntentKeys.chatInfoKey, info);
            localIntent.putExtra(ChatIntentKeys.typeKey, 0);
            localIntent.putExtra(ChatIntentKeys.isFriendKey, isFriend);
            // NEW_TASK is needed because this runs from a receiver's context, not an activity's.
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("position",2);
            EventBus.getInstance().post("act_set_main_tab_position", bundle);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Absent extras default to false, 0 or -1, and strings to null. A msgType of 0 matches no
        // case in either switch below.
        boolean isPushAppstatus = intent.getBooleanExtra("pushAppstatus", false);
        int msgType = intent.getIntExtra("msgtype", 0);
        String rid = intent.getStringExtra("rid");
        String title = intent.getStringExtra("title");
        String uid = intent.getStringExtra("uid");
        String msgTitle = intent.getStringExtra("msgtitle");
        String url = intent.getStringExtra("url");
        int roomType = intent.getIntExtra("roomType", 0);
        String content = intent.getStringExtra("content");
        boolean isFriend = intent.getBooleanExtra("isFriend", false);
        boolean isIntentToChatDetail = intent.getBooleanExtra("isIntentToChatDetail", false);
        // The type extra is read as landingPage and is only consulted in the advertisement branch,
        // where both of its outcomes enter the room.
        int landingPage = intent.getIntExtra("type", -1);

        // pushAppstatus selects direct navigation. Without it, the main activity is started first
        // and the target is started after it.
        if (isPushAppstatus) {
            // A user id together with a message title means a chat message. The one-to-one
            // conversation opens immediately and the method returns, skipping the stat report and
            // the type switch. The chat name comes from title, not msgTitle.
            if (uid != null && msgTitle != null) {
                ChatInfo info = new ChatInfo();
                info.setType(V2TIMConversation.V2TIM_C2C);
                info.setId(uid);
                info.setChatName(title);

                Intent localIntent = new Intent(context, ConversationActivity.class);
                localIntent.putExtra(ChatIntentKeys.chatInfoKey, info);
                localIntent.putExtra(ChatIntentKeys.typeKey, 0);
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(localIntent);
                return;
            }

            // A click is reported only when the singleton's stat is push_message_stat and its
            // statId is positive. The report uses the singleton's msgType, not the intent's.
            if (TextUtils.equals(PushNotificationManager.getInstance().stat, "push_message_stat")) {
                if (PushNotificationManager.getInstance().statId > 0) {
                    ApiRequestManager.getInstance().pushStatClick(PushNotificationManager.getInstance().msgType,PushNotificationManager.getInstance().statId);
                }
            }

            // Each case either starts a page in SubPageActivity by passing a fragment class,
            // enters a room, or posts an event. Unlisted types do nothing.
            switch (msgType) {
                case 100000:  //系统通知
                    Intent sysNoticeIntent = new Intent(context, SubPageActivity.class);
                    sysNoticeIntent.putExtra("CLASSFRAMENT",TencentSystemFragment.class);
                    sysNoticeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sysNoticeIntent);
                    break;

                case 400000:        //房间
                    enterRoom(context, rid, roomType);
                    break;

                case 500000:  //动态通知
                    Intent dynamicIntent = new Intent(context, SubPageActivity.class);
                    dynamicIntent.putExtra("CLASSFRAMENT",DynamicNoticeFragment.class);
                    dynamicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dynamicIntent);
                    break;

                case 200000:  //打招呼
                    Intent sayHi = new Intent(context, SubPageActivity.class);
                    sayHi.putExtra("CLASSFRAMENT",NewFriendListFragment.class);
                    sayHi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sayHi);
                    break;

                case 100001: //陪陪我
                    EventBus.getInstance().post("action_random_openliveroom", 1048581, null);
                    break;
            }

        } else {
            // Only the type, title, rid, uid and url go into the details JSON. roomType, content
            // and isFriend are not carried.
            NotificeDetailsEntiry notificeDetailsEntiry = new NotificeDetailsEntiry();
            notificeDetailsEntiry.setMsgtype(msgType);
            notificeDetailsEntiry.setTitle(title);
            notificeDetailsEntiry.setRid(rid);
            notificeDetailsEntiry.setUid(uid);
            notificeDetailsEntiry.setUrl(url);

            NineShowApplication.getInstance().performMessageExit();

            // Started before the chat or type-specific page below, which are launched after it.
            Intent appIntent = new Intent(context, MainTabActivity.class);
            appIntent.putExtra("notifyDetails", GsonIteratorUtil.toJson(notificeDetailsEntiry));
            appIntent.putExtra("offlineMessageType", PushLifecycleContants.IMBACKMessage);
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(appIntent);


            LogUtil.logDebugWithTag("NotificationClickReceiver", content + ";uid = " + uid + ";title = " + msgTitle + "; isFriend = " + isFriend);
            // When the IM session is not logged in, openChat falls back to the main-tab event
            // instead of a conversation.
            if (isIntentToChatDetail) {
                openChat(context, uid, msgTitle, isFriend);
            }

            if (TextUtils.equals(PushNotificationManager.getInstance().stat, "push_message_stat")) {
                if (PushNotificationManager.getInstance().statId > 0) {
                    ApiRequestManager.getInstance().pushStatClick(PushNotificationManager.getInstance().msgType,PushNotificationManager.getInstance().statId);
                }
            }

            // On this path 100000 is handled as an advertisement. On the direct path, the same
            // type opens the system notice page.
            switch (msgType) {
                case 400000:        //房间
                    enterRoom(context, rid, roomType);
                    break;

                case 500000:  //动态通知
                    Intent dynamicIntent = new Intent(context, SubPageActivity.class);
                    dynamicIntent.putExtra("CLASSFRAMENT",DynamicNoticeFragment.class);
                    dynamicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dynamicIntent);
                    break;

                case 200000:  //打招呼
                    Intent sayHi = new Intent(context, SubPageActivity.class);
                    sayHi.putExtra("CLASSFRAMENT",NewFriendListFragment.class);
                    sayHi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sayHi);
                    break;

                case 100001: //陪陪我
                    EventBus.getInstance().post("action_random_openliveroom", 1048581, null);
                    break;

                case 100000:    //广告
                    //没有登录则不处理
                    if (AppContext.currentUser == null) {
                        return;
                    }
                    if (url != null) {
                        if (url.contains("/")) {
                            String[] array = url.split("/");
                            Long roomId = 0L;
                            if (array.length > 4) {
                                try {
                                    roomId = Long.valueOf(array[4]);
                                    if (roomId > 1) {
                                        fetchRoomAndEnter(context, array[4]);
                                    } else {
                                        Intent intentAd = new Intent(context, AdvertiseActivity.class);
                                        intentAd.putExtra("title", title);
                                        intentAd.putExtra("advertiseMentTitle", title);
                                        intentAd.putExtra("url", url);
                                        intentAd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intentAd);
                                    }
                                } catch (Exception e) {
                                    Intent intentAd = new Intent(context, AdvertiseActivity.class);
                                    intentAd.putExtra("title", title);
                                    intentAd.putExtra("advertiseMentTitle", title);
                                    intentAd.putExtra("url", url);
                                    intentAd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intentAd);
                                }
                            } else {
                                Intent intentAd = new Intent(context, AdvertiseActivity.class);
                                intentAd.putExtra("title", title);
                                intentAd.putExtra("advertiseMentTitle", title);
                                intentAd.putExtra("url", url);
                                intentAd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intentAd);
                            }
                        } else {
                            // A url with no slash is never opened. The push's rid is entered
                            // instead when present, whatever landingPage holds.
                            if (!TextUtils.isEmpty(rid)) {
                                if (landingPage == 1) {
                                    enterRoom(context, rid, roomType);
                                } else {
                                    enterRoom(context, rid, roomType);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Requests the room info for rid and, on success, enters the room with the server's roomType.
     * A null response or a failure leaves the user on the current screen.
     */
    public final void fetchRoomAndEnter(final Context context, final String rid) {
        final NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);

        HttpClient.getInstance().getPlain("https://api.live-app.example/v2/room_live/getRoomInfo", params, new JsonHttpResponseHandler<EnterRoomResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String responseString, final EnterRoomResultInfo response) {
                if (response != null) {
                    int roomType = response.getData().getRoomType();
                    enterRoom(context, rid, roomType);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {

            }
        });
    }


}
