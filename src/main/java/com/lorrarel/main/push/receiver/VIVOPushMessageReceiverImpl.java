/*
 * Handles taps on vivo push notifications by turning the JSON in the ext parameter into an app
 * launch. An IM chat message opens MainTabActivity with a small click descriptor and stops there.
 * For any other message, pushMessage holds either the raw ext or a room-details JSON built from
 * extra.rid. A click statistic is reported when extra asks for one. pushMessage is then published
 * through PushLifecycleContants.VIVOMESSAGE and passed to SplashActivity. The registration-id
 * callback only logs.
 */
package com.lorrarel.main.push.receiver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.activity.SplashActivity;
import com.lorrarel.main.bean.NotificeDetailsEntiry;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.GsonIteratorUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.tencent.qcloud.tim.uikit.PushLifecycleContants;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import org.json.JSONObject;

public class VIVOPushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    public static final String TAG = "VIVOPushMessageReceiverImpl";
    public String rid = null;
    public String pushMessage = null;

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        //获取扩展参数
        String ext = (String) msg.getParams().get("ext");
        // With ext absent, all parsing is skipped and the splash screen receives whatever
        // pushMessage already holds.
        if (ext != null) {
            try {
                JSONObject json = new JSONObject(ext);
                // getString throws when msgType or userId is absent. The catch below swallows the
                // exception and the splash launch still runs.
                String msgType = json.getString("msgType");
                if (TextUtils.equals(msgType, "JXIMMessage")) {
                    String id = "";
                    Intent intent = null;
                    intent = new Intent(context, MainTabActivity.class);
                    id = json.getString("userId");
                    // For userId 42 this builds {"click_type":-1,"id":"42"}, which MainTabActivity
                    // receives as customContent.
                    String customContent = "{\"click_type\":" + -1 + ",\"id\":\"" + id + "\"}";
                    intent.putExtra("customContent", customContent);
                    // NEW_TASK is set for an Application context or on Android 9 and later;
                    // otherwise the intent keeps its default flags.
                    if (context instanceof Application) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    return;
                }

                // The raw ext is kept only for ASM messages, and it is replaced below when extra
                // carries a rid.
                if (TextUtils.equals(msgType, "ASM")) {
                    pushMessage = ext;
                }


                // If extra is absent, optJSONObject returns null and the next line throws. The
                // catch then leaves pushMessage as set so far, and the splash launch continues.
                JSONObject object = json.optJSONObject("extra");
                int landingPage = object.optInt("landingPage");
                int type = object.optInt("room_type");
                rid = object.optString("rid");
                // A non-empty rid becomes a room message of type 400000 with its room_type,
                // serialised as the payload that SplashActivity receives.
                if (!TextUtils.isEmpty(rid)) {
                    //如果直播房间返回了rid，则解析rid、其它则不解析
                    NotificeDetailsEntiry detailsEntiry = new NotificeDetailsEntiry();
                    detailsEntiry.setRid(rid);
                    detailsEntiry.setMsgtype(400000);
                    detailsEntiry.setRoomType(type);
                    pushMessage = GsonIteratorUtil.toJson(detailsEntiry);
                } else {
                    if (landingPage == 4) {
                        NotificeDetailsEntiry detailsEntiry = new NotificeDetailsEntiry();
                        detailsEntiry.setLandingPage(4);
                    }
                }

                // The stat report uses extra's own msgtype and stat_id, and it is sent only when
                // stat_id is positive.
                String stat = object.optString("stat");
                if (TextUtils.equals(stat, "push_message_stat")) {
                    int stat_id = object.optInt("stat_id");
                    if (stat_id > 0) {
                        int msgtype = object.optInt("msgtype");
                        ApiRequestManager.getInstance().pushStatClick(msgtype, stat_id);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The same payload goes into this static field and into the splash intent below.
        PushLifecycleContants.VIVOMESSAGE = pushMessage;

        //打开app的指定页面
        Intent intent = null;
        intent = new Intent(context, SplashActivity.class);
        intent.putExtra("umOfflineMessage", pushMessage);
        intent.putExtra("offlineMessageType", PushLifecycleContants.UmOffMessage);

        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        LogUtil.logVerboseWithTag(TAG,"onReceiveRegId = " + regId);
    }
}
