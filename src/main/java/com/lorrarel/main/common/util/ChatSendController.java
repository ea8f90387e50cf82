/*
 * Gates and sends live-room chat messages. It handles public and private text typed into an input
 * box, text passed in directly, and emoji messages carrying extra fields, and hands each one to
 * messageSender with a message type. Most send paths run, in a fixed order, a room send-permission
 * check, an account-binding check, a minimum interval computed into sendIntervalMs from wealth
 * level and vip id, length caps and an emptiness check. They then record lastSendTime and
 * lastMessage. The instance also keeps the public and private targets, a recent-partner list of at
 * most six entries and one loading dialog. When built with autoLoadFreeCount it fetches a
 * free-flower count and reports it to the registered FreeCountListener; interaction-config
 * requests report back by posting EventBus events.
 */
package com.lorrarel.main.common.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.AccountIdentityDialog;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.Emojis;
import com.lorrarel.main.bean.FlowerBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment;
import com.lorrarel.main.pay.ZhiFuFastCDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import events.EventBus;
import kotlin.Unit;
import session.AppContext;

import org.json.JSONException;

public class ChatSendController {
    /**
     * Minimum gap between sends, in milliseconds. Each throttled path overwrites it with 1000,
     * 3000 or 5000 just before comparing, so a value left over from a previous call never matters.
     */
    public long sendIntervalMs;


    public DrawerClientManager messageSender;

    public LiveRoomCallback roomHolder;

    public boolean hasLoaded;

    /**
     * Non-null only between showLoadingDialog and dismissLoadingDialog; the null check in
     * showLoadingDialog is what stops a second dialog from stacking on the first.
     */
    public Dialog loadingDialog;
    public Context context;

    public String pendingId;

    /**
     * Both targets start as uid 0 with the nickname "所有人". The send paths compare publicTarget's
     * nickname with that same literal to decide whether to pass os -1 instead of the target's own
     * os.
     */
    public UserBase privateTarget = new UserBase(0, "所有人");
    public UserBase publicTarget = new UserBase(0, "所有人");
    /**
     * Kept in order by updateRecentUsers and capped at six entries there; addRecentUser appends
     * without that cap.
     */
    public ArrayList<UserBase> recentUsers = new ArrayList<>();

    /**
     * Epoch milliseconds of the last hand-off that did not throw. It starts at 0, so the first
     * send always passes the interval check. Public and private paths share it, so they share one
     * throttle.
     */
    public long lastSendTime;
    public String lastMessage;
    /**
     * When true, sendFromInput and sendChatMessage log and stop before any other check.
     */
    public boolean muted = false;
    public FreeCountListener callback = null;


    public interface FreeCountListener {
        void onFreeCountChanged(int count);
    }

    /**
     * Null-safe relay to the single registered listener; with no listener set, the count is
     * dropped.
     */
    public final void notifyCallback(int count) {
        if (callback != null) {
            callback.onFreeCountChanged(count);
        }
    }

    public void onRelease() {
    }

    /**
     * With autoLoadFreeCount set, roomHolder is dereferenced here, so it must be non-null.
     * onRoomEntered then skips the HTTP request if there is no current user or no room info.
     */
    public ChatSendController(Context applicationContext, DrawerClientManager messageSender, LiveRoomCallback roomHolder, boolean autoLoadFreeCount) {
        this.messageSender = messageSender;
        this.context = applicationContext;
        this.roomHolder = roomHolder;
        if (autoLoadFreeCount) 
            onRoomEntered(AppContext.currentUser, roomHolder.getRoomInfo());
    }
    /**
     * 获取计算后的显示等级
     * 
     * - 主播: 显示 Credit Level (没有 Credit 时为 -1)
     * - 其他: 显示 Wealth Level
     */
    public static int getDisplayLevel(UserBase user, com.lorrarel.main.bean.RoomInfo roomInfo) {
        // Returns 0 for missing input, which keeps it apart from -1, the value for an anchor with
        // no credit level.
        if (user == null || roomInfo == null) return 0;

        // 判断是否为房间主播
        boolean isAnchor = user.getUid() == roomInfo.getArtistuid();

        if (isAnchor) {
            // 主播: 优先显示 Credit Level
            if (!TextUtils.isEmpty(user.getCredit())) {
               try {
                   return user.getCreditlevel();
               } catch (Exception e) {}
            }
            // Reached when the anchor's credit string is empty or when getCreditlevel throws.
            return -1;
        } else {
            // 普通用户: 显示 Wealth Level
            return user.getWealthlevel();
        }
    }

    /**
     * Uses a simpler throttle than the other paths: 5000 ms below wealth level 3, otherwise 3000
     * ms. Example: wealth 2 with the last send 4000 ms ago gives 4000 < 5000, so it shows the
     * toast and returns. There are no binding, permission, length or emptiness checks. isPublic
     * picks type 3 with publicTarget, else type 4 with privateTarget.
     */
    public final void sendTextMessage(String content, boolean isPublic, UserBase myUserInfo) {
        long now = System.currentTimeMillis();
        if (myUserInfo.getWealthlevel() < 3) {
            sendIntervalMs = 5000L;
        } else {
            sendIntervalMs = 3000L;
        }
        if (now - lastSendTime < sendIntervalMs) {
            ToastUtil.show(context, "您说话太快了，坐下来喝杯茶吧");
            return;
        }
        try {
            if (isPublic) {
                // A public target still named "所有人" means the room as a whole, so os is sent as -1
                // rather than read from the placeholder user.
                if ("所有人".equals(publicTarget.getNickname())) {
                    messageSender.sendMessage(3, AppContext.currentUser, publicTarget, -1, content);
                } else {
                    messageSender.sendMessage(3, AppContext.currentUser, publicTarget, publicTarget.getOs(), content);
                }
            } else {
                messageSender.sendMessage(4, AppContext.currentUser, privateTarget, privateTarget.getOs(), content);
            }
            // Set only when sendMessage returned without a JSONException, so a failed hand-off
            // does not start the throttle.
            lastSendTime = System.currentTimeMillis();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binding state is checked first and only when context is non-null: values 1, 2 and 9004 each
     * open a dialog and abort. Next come the throttle and the tiered length cap, and then
     * sendMessageFly with i passed through unchanged.
     */
    public void sendChatText(EditText editText, UserBase myUserInfo, int i, boolean isContinueMessage) {
        if (context != null) {
            if (myUserInfo.getPublieChatBind() == 1) {//手机
                String tips = context.getString(R.string.dialog_binding_phone_tips);
                AccountIdentityDialog.Companion.showDialog(context,"9002",tips);
                return;
            } else if (myUserInfo.getPublieChatBind() == 2) {//人脸
                String tips = context.getString(R.string.dialog_binding_face_tips);
                AccountIdentityDialog.Companion.showDialog(context,"9003",tips);
                return;
            } else if (myUserInfo.getPublieChatBind() == 9004) {//实名认证
                CommonUtils.showRealNameDialogDefault(context);
                return;
            }
        }

        long now = System.currentTimeMillis();
        // Interval table: vip id at least 800002 or wealth at least 6 gives 1000 ms; otherwise
        // wealth up to 2 gives 5000 ms and wealth 3 to 5 gives 3000 ms. Example: vip 0 and wealth
        // 4 gives 3000.
        if (!(myUserInfo.getVipId() >= 800002 || myUserInfo.getWealthlevel() >= 6)) {
            if (myUserInfo.getWealthlevel() <= 2 || myUserInfo.getWealthlevel() >= 6) {
                sendIntervalMs = 5000L;
            } else {
                sendIntervalMs = 3000L;
            }
        } else {
            sendIntervalMs = 1000L;
        }
        // The toast wording depends only on whether wealth level is at least 4.
        if (now - lastSendTime < sendIntervalMs) {
            if (myUserInfo.getWealthlevel() >= 4) {
                ToastUtil.show(context, "您说话太快了，坐下来喝杯茶吧");
            } else {
                ToastUtil.show(context, "您说话太快了，升级后发言频率可提高哦。");
            }
            return;
        }

        // Length and emptiness are judged on the trimmed text, and the trimmed text is what gets
        // sent.
        String trim = editText.getText().toString().trim();
        
        // A continue message skips every length cap below.
        if (isContinueMessage) {
        } else {
            // Caps: vip id at least 800002 allows 80 characters, otherwise wealth above 2 allows
            // 50, otherwise 30. Example: wealth 1, vip 0 and 31 characters is rejected.
            if (myUserInfo.getVipId() >= 800002) {
                if (trim.length() > 80) {
                    ToastUtil.show(context, "聊天最多输入80个字");
                    return;
                }
            } else if (myUserInfo.getWealthlevel() > 2) {
                if (trim.length() > 50) {
                    ToastUtil.show(context, "聊天最多输入50个字");
                    return;
                }
            } else if (trim.length() > 30) {
                ToastUtil.show(context, "聊天最多输入30个字");
                return;
            }
        }
        if (!TextUtils.isEmpty(trim)) {
            try {
                if ("所有人".equals(publicTarget.getNickname())) {
                    messageSender.sendMessageFly(3, AppContext.currentUser, publicTarget, -1, trim, i);
                } else {
                    messageSender.sendMessageFly(3, AppContext.currentUser, publicTarget, publicTarget.getOs(), trim, i);
                }
                lastSendTime = System.currentTimeMillis();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // lastMessage is stored and the box is cleared even if sendMessageFly threw, because
            // both lines run after the catch.
            lastMessage = trim;
            editText.setText("");
        } else {
            ToastUtil.show(context, "请输入内容");
        }
    }

    /**
     * Checks run as room permission, binding, throttle, optional length cap, then emptiness.
     * Returns false with a toast or dialog at the first failure. Returns true once the send is
     * attempted, including when a JSONException was caught.
     */
    public boolean sendWithExtras(int type, UserBase myUserInfo, String content, HashMap<String, Object> extras, boolean checkLengthLimit) {
        if (!checkSendPermission(roomHolder.getRoomInfo().getSendType())) return false;
        if (context != null) {
            if (myUserInfo.getPublieChatBind() == 1) {//手机
                String tips = context.getString(R.string.dialog_binding_phone_tips);
                AccountIdentityDialog.Companion.showDialog(context,"9002",tips);
                return false;
            } else if (myUserInfo.getPublieChatBind() == 2) {//人脸
                String tips = context.getString(R.string.dialog_binding_face_tips);
                AccountIdentityDialog.Companion.showDialog(context,"9003",tips);
                return false;
            } else if (myUserInfo.getPublieChatBind() == 9004) {//实名认证
                CommonUtils.showRealNameDialogDefault(context);
                return false;
            }
        }
        long now = System.currentTimeMillis();
        if (!(myUserInfo.getVipId() >= 800002 || myUserInfo.getWealthlevel() >= 6)) {
            if (myUserInfo.getWealthlevel() <= 2 || myUserInfo.getWealthlevel() >= 6) {
                sendIntervalMs = 5000L;
            } else {
                sendIntervalMs = 3000L;
            }
        } else {
            sendIntervalMs = 1000L;
        }
        if (now - lastSendTime < sendIntervalMs) {
            if (myUserInfo.getWealthlevel() >= 4) {
                ToastUtil.show(context, "您说话太快了，坐下来喝杯茶吧");
            } else {
                ToastUtil.show(context, "您说话太快了，升级后发言频率可提高哦。");
            }
            return false;
        }

        // Vip ids 800002, 800003 and 800004 are capped at 80 characters. Any other user is capped
        // at 80 only from wealth level 11 upward. Example: wealth 10 with 200 characters passes,
        // and wealth 11 with 81 characters is rejected.
        if (checkLengthLimit) {
            if (myUserInfo.getVipId() != 800004 && myUserInfo.getVipId() != 800003 && myUserInfo.getVipId() != 800002) {
                if (!(myUserInfo.getWealthlevel() < 11 || content.length() <= 80)) {
                    ToastUtil.show(context, "聊天最多输入80个字");
                    return false;
                }
            } else if (content.length() > 80) {
                ToastUtil.show(context, "聊天最多输入80个字");
                return false;
            }
        }

        // Emptiness is tested after the length cap, so an over-long message gets the length toast
        // rather than this one.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(context, "请输入内容");
            return false;
        }

        try {
            if ("所有人".equals(publicTarget.getNickname())) {
                messageSender.sendMessageWithExtras(type, AppContext.currentUser, publicTarget, -1, content, extras);
            } else {
                messageSender.sendMessageWithExtras(type, AppContext.currentUser, publicTarget, publicTarget.getOs(), content, extras);
            }
            lastSendTime = System.currentTimeMillis();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Recorded whether or not the hand-off threw.
        lastMessage = content;
        return true;
    }

    /**
     * Copies the emoji's fields into an extras map, flags it with "extras" set to 1, and sends it
     * as type 3 with tag as the text. The length cap is off, but the permission, binding, throttle
     * and emptiness checks still apply, so an empty tag is rejected.
     */
    public boolean sendEmoji(String tag, Emojis emoji) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("gif", emoji.getGif());
        extras.put("src", emoji.getSrc());
        extras.put("w", emoji.getW());
        extras.put("h", emoji.getH());
        extras.put("thumb", emoji.getThumb());
        extras.put("id", emoji.getId());
        extras.put("collect", emoji.getCollect());
        extras.put("identifier", emoji.getIdentifier());
        extras.put("extras", 1);
        return sendWithExtras(3, AppContext.currentUser, tag, extras, false);
    }

    /**
     * Runs the same gates as sendWithExtras with the length cap always on, then hands content to
     * sendMessage as type 3 addressed to publicTarget. It returns true after the attempt.
     */
    public boolean sendPrivateMessage(String content, UserBase myUserInfo) {
        if (!checkSendPermission(roomHolder.getRoomInfo().getSendType())) return false;
        // The user null check runs only after the room permission check has already passed.
        if (myUserInfo == null) return false;
        if (context != null) {
            if (myUserInfo.getPublieChatBind() == 1) {//手机
                String tips = context.getString(R.string.dialog_binding_phone_tips);
                AccountIdentityDialog.Companion.showDialog(context,"9002",tips);
                return false;
            } else if (myUserInfo.getPublieChatBind() == 2) {//人脸
                String tips = context.getString(R.string.dialog_binding_face_tips);
                AccountIdentityDialog.Companion.showDialog(context,"9003",tips);
                return false;
            } else if (myUserInfo.getPublieChatBind() == 9004) {//实名认证
                CommonUtils.showRealNameDialogDefault(context);
                return false;
            }
        }
        long now = System.currentTimeMillis();
        if (!(myUserInfo.getVipId() >= 800002 || myUserInfo.getWealthlevel() >= 6)) {
            if (myUserInfo.getWealthlevel() <= 2 || myUserInfo.getWealthlevel() >= 6) {
                sendIntervalMs = 5000L;
            } else {
                sendIntervalMs = 3000L;
            }
        } else {
            sendIntervalMs = 1000L;
        }
        if (now - lastSendTime < sendIntervalMs) {
            if (myUserInfo.getWealthlevel() >= 4) {
                ToastUtil.show(context, "您说话太快了，坐下来喝杯茶吧");
            } else {
                ToastUtil.show(context, "您说话太快了，升级后发言频率可提高哦。");
            }
            return false;
        }


        if (myUserInfo.getVipId() != 800004 && myUserInfo.getVipId() != 800003 && myUserInfo.getVipId() != 800002) {
            if (!(myUserInfo.getWealthlevel() < 11 || content.length() <= 80)) {
                ToastUtil.show(context, "聊天最多输入80个字");
                return false;
            }
        } else if (content.length() > 80) {
            ToastUtil.show(context, "聊天最多输入80个字");
            return false;
        }

        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(context, "请输入内容");
            return false;
        }

        try {
            if ("所有人".equals(publicTarget.getNickname())) {
                messageSender.sendMessage(3, AppContext.currentUser, publicTarget, -1, content);
            } else {
                messageSender.sendMessage(3, AppContext.currentUser, publicTarget, publicTarget.getOs(), content);
            }
            lastSendTime = System.currentTimeMillis();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        lastMessage = content;
        return true;
    }

    /**
     * Has no binding or permission check of its own; sendFromInput runs canPrivateChat before
     * calling it. Uses the tiered interval, a single toast text and a flat 50-character cap for
     * every user tier, and sends as type 4 to privateTarget's os.
     */
    public void sendPrivateText(EditText editText, UserBase myUserInfo) {
        long now = System.currentTimeMillis();
        if (!(myUserInfo.getVipId() >= 800002 || myUserInfo.getWealthlevel() >= 6)) {
            if (myUserInfo.getWealthlevel() <= 2 || myUserInfo.getWealthlevel() >= 6) {
                sendIntervalMs = 5000L;
            } else {
                sendIntervalMs = 3000L;
            }
        } else {
            sendIntervalMs = 1000L;
        }
        if (now - lastSendTime < sendIntervalMs) {
            ToastUtil.show(context, "您说话太快了，坐下来喝杯茶吧");
            return;
        }
        String trim = editText.getText().toString().trim();
        if (trim.length() > 50) {
            ToastUtil.show(context, "聊天最多输入50个字");
            return;
        }
        if (!TextUtils.isEmpty(trim)) {
            try {
                messageSender.sendMessage(4, AppContext.currentUser, privateTarget, privateTarget.getOs(), trim);
                lastSendTime = System.currentTimeMillis();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            lastMessage = trim;
            editText.setText("");
        } else {
            ToastUtil.show(context, "请输入内容");
        }
    }

    /**
     * Has no throttle, length or binding check. Empty text is dropped silently, and the fly
     * argument is always 0. It updates lastSendTime, so it does throttle the next gated send, but
     * it leaves lastMessage alone.
     */
    public void sendPublicMessage(String content) {
        if (TextUtils.isEmpty(content)) return;
        try {
            if ("所有人".equals(publicTarget.getNickname())) {
                messageSender.sendMessageFly(3, AppContext.currentUser, publicTarget, -1, content, 0);
            } else {
                messageSender.sendMessageFly(3, AppContext.currentUser, publicTarget, publicTarget.getOs(), content, 0);
            }
            lastSendTime = System.currentTimeMillis();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a plain request with empty params. Only a response with code 200 and a non-empty data
     * list counts; the first element's getHave value goes to the listener. Failures are ignored,
     * and the listener is not called.
     */
    public final void loadFreeFlowers() {
        NSRequestParams params = new NSRequestParams();
        HttpClient.getInstance().getPlain("https://api.live.example/common/getFreeList", params, new JsonHttpResponseHandler<FlowerBean>() {
            @Override
            public void onSuccess(int requestCode, String rawJsonData, String message, FlowerBean flowerBean) {
                List<FlowerBean.DataBean> data;
                if (flowerBean != null && flowerBean.getCode() == 200 && (data = flowerBean.getData()) != null && data.size() > 0) {
                    FlowerBean.DataBean dataBean = data.get(0);
                    if (dataBean != null) {
                        forwardCallback(ChatSendController.this, dataBean.getHave());
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, String message) {
            }
        });
    }

    /**
     * The arguments are only null-checked; neither is sent with the request.
     */
    public void onRoomEntered(UserBase myUserInfo, RoomInfo roomInfo) {
        if (myUserInfo == null || roomInfo == null) return;
        loadFreeFlowers();
    }

    /**
     * Static bridge that lets the anonymous response handler reach the instance's notifyCallback.
     */
    public static void forwardCallback(ChatSendController controller, int count) {
        controller.notifyCallback(count);
    }

    /**
     * Returns false without a toast when nobody is logged in. Mapping: -1 needs manager level
     * above 2, 0 allows anyone, 1 needs wealth at least 1, and 2 needs manager level at least 2.
     * Any other value is read as a minimum wealth level: sendType 8 needs wealth 8.
     */
    public final boolean checkSendPermission(int sendType) {
        if (AppContext.currentUser == null) return false;
        switch (sendType) {
            case -1:
                if (AppContext.currentUser.getManagerLevel() > 2) return true;
                ToastUtil.show(context, "当前房间仅允许房间管理员发言");
                return false;
            case 0:
                return true;
            case 1:
                if (AppContext.currentUser.getWealthlevel() >= 1) return true;
                // The limit toast is formatted with the send type converted to a string.
                ToastUtil.show(context, context.getResources().getString(R.string.tips_chat_limit, sendType + ""));
                return false;
            case 2:
                if (AppContext.currentUser.getManagerLevel() >= 2) return true;
                ToastUtil.show(context, "当前房间仅允许房间管理员发言");
                return false;
            default:
                if (AppContext.currentUser.getWealthlevel() >= sendType) return true;
                ToastUtil.show(context, context.getResources().getString(R.string.tips_chat_limit, sendType + ""));
                return false;
        }
    }

    /**
     * Allowed when the room type is 19, wealth level is at least 5, or the user is an anchor;
     * otherwise it only logs and returns false.
     */
    public final boolean canPrivateChat(UserBase myUserInfo, Context context) {
        if (roomHolder.getRoomInfo().getRoomType() == 19 || myUserInfo.getWealthlevel() >= 5 || myUserInfo.getIs_anchor() == 1) {
            return true;
        }
        CommonUtils.logMessage("五富以下不能私聊");
        return false;
    }

    /**
     * Order: login check (opens the login page through showToast), muted, room info, optional
     * config refresh, then the public or private path. Public sends also need checkSendPermission,
     * and private sends need canPrivateChat. i reaches sendChatText as the fly argument.
     */
    public void sendFromInput(boolean isPrivate, EditText editText, int i, boolean isContinueMessage, boolean refresh) {
        if (AppContext.currentUser == null) {
            showToast(AppContext.appContext.getResources().getString(R.string.live_login_gift));
            return;
        }
        if (muted) {
            CommonUtils.logMessage("您已被禁言");
            return;
        }
        if (roomHolder == null || roomHolder.getRoomInfo() == null) {
            CommonUtils.logMessage("房间状态异常，请重新进房");
            return;
        }
        // The request is asynchronous; the send below goes ahead without waiting, and its
        // callbacks may arrive afterwards.
        if (refresh) fetchInteractionConfig();
        if (!isPrivate) {
            if (checkSendPermission(roomHolder.getRoomInfo().getSendType())) {
                sendChatText(editText, AppContext.currentUser, i, isContinueMessage);
            }
        } else {
            if (canPrivateChat(AppContext.currentUser, context)) {
                sendPrivateText(editText, AppContext.currentUser);
            }
        }
    }

    public final void fetchInteractionConfig() {
        // Falls back to room id 0 when the room holder or its info is missing.
        int rid = roomHolder == null || roomHolder.getRoomInfo() == null ? 0 : roomHolder.getRoomInfo().getRid();
        // The first lambda routes to onCallGoneInteraction and the second to onCallLimitReached.
        KlevelHttpHelper.Companion.getInstance().requestChatInteraction(BaseLiveCommonFragment.class, rid, (s) -> onCallGoneInteraction(s), (s) -> onCallLimitReached(s));
    }

    /**
     * Marks the new-user chat task finished when that info exists, then always posts the
     * interaction event with isContinue true. It returns null.
     */
    public static Unit onCallGoneInteraction(String from) {
        if (AppContext.currentUser == null || AppContext.currentUser.getRegNewUserInfo() == null) {

        } else {
            AppContext.currentUser.getRegNewUserInfo().setFinishChatTask(true);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isContinue", true);
        EventBus.getInstance().post("action_new_user_interaction_call_gone", bundle);

        return null;
    }

    /**
     * Users with isCharge 1 get ZhiFuFastCDialog; everyone else triggers an
     * action_open_live_dialog event with goDialogType 2. In both cases it then posts the
     * interaction event with isContinue false and shows the server message.
     */
    private Unit onCallLimitReached(String message) {
        if (AppContext.currentUser != null && AppContext.currentUser.getIsCharge() == 1) {
            ZhiFuFastCDialog.Companion.start(context);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("goDialogType", 2);
            EventBus.getInstance().post("action_open_live_dialog", bundle);
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("isContinue", false);
        EventBus.getInstance().post("action_new_user_interaction_call_gone", bundle);

        ToastUtils3.show(message);
        return null;
    }

    /**
     * Opens the login page with the message rather than showing a toast. context is cast to
     * Activity, so this needs an Activity context or the cast throws ClassCastException.
     */
    public final void showToast(String message) {
        CommonUtils.openLoginPageWithTag((android.app.Activity) context, message);
    }

    /**
     * After the login check, it calls checkSendPermission only for the toast it shows on denial;
     * the boolean result is dropped.
     */
    public void checkAudienceSend(int sendType, boolean isPrivateLimit) {
        if (!NineShowApplication.accountManager.isLoggedIn()) {
            showToast(AppContext.appContext.getResources().getString(R.string.live_login_audience));
            return;
        }
        checkSendPermission(roomHolder.getRoomInfo().getSendType());
    }

    /**
     * Public or private send with fly value 0, no continue flag and no config refresh.
     */
    public void sendInputDefault(boolean isPrivate, EditText editText) {
        sendInputWithType(isPrivate, editText, 0, false);
    }

    /**
     * sendType is forwarded as sendChatText's fly argument. refresh is fixed to false, so no
     * interaction-config request is made.
     */
    public void sendInputWithType(boolean isPrivate, EditText editText, int sendType, boolean isContinueMessage) {
        sendFromInput(isPrivate, editText, sendType, isContinueMessage, false);
    }

    /**
     * Runs login, muted, room-info and permission checks. It sends through sendPublicMessage, so
     * there is no throttle comparison, and over-long text is still sent in full after a notice
     * toast.
     */
    public void sendChatMessage(String content, boolean shouldSend) {
        if (AppContext.currentUser == null) {
            showToast(AppContext.appContext.getResources().getString(R.string.live_login_gift));
            return;
        }
        int sendType = 0;
        if (muted) {
            CommonUtils.logMessage("您已被禁言");
            return;
        }
        if (roomHolder == null || roomHolder.getRoomInfo() == null) {
            CommonUtils.logMessage("房间状态异常，请重新进房");
            return;
        }
        sendType = roomHolder.getRoomInfo().getSendType();
        if (!checkSendPermission(sendType)) return;

        if (AppContext.currentUser == null) {
            showToast(AppContext.appContext.getResources().getString(R.string.live_login_gift));
            return;
        }

        // With shouldSend false, the call only runs the checks above and their toasts.
        if (!shouldSend) return;


        // These vip ids always send; past 80 characters they also get a notice.
        if (AppContext.currentUser.getVipId() == 800004 || AppContext.currentUser.getVipId() == 800003 || AppContext.currentUser.getVipId() == 800002) {
            if (content.length() > 80) {
                sendPublicMessage(content);
                ToastUtil.show(context, "最多输入80个字，超过限制，已自动发送");
            } else {
                sendPublicMessage(content);
            }
        } else {
            if (!(AppContext.currentUser.getVipId() >= 800002 || AppContext.currentUser.getWealthlevel() >= 6)) {
                if (AppContext.currentUser.getWealthlevel() <= 2 || AppContext.currentUser.getWealthlevel() >= 6) {
                    sendIntervalMs = 5000L;
                } else {
                    sendIntervalMs = 3000L;
                }
            } else {
                sendIntervalMs = 1000L;
            }

            // Notices only: wealth up to 2 from 30 characters, wealth 3 to 5 from 50, and wealth 6
            // and up from 50. Example: wealth 2 with 30 characters shows the notice and still
            // sends all 30.
            if (AppContext.currentUser.getWealthlevel() <= 2 && content.length() >= 30) {
                ToastUtil.show(context, "新手最多输入30个字，超过限制，已自动发送");
            } else if (AppContext.currentUser.getWealthlevel() >= 3 && AppContext.currentUser.getWealthlevel() <= 5 && content.length() >= 50) {
                ToastUtil.show(context, "3-5富最多输入50个字，超过限制，已自动发送");
            } else if (AppContext.currentUser.getWealthlevel() >= 6 && content.length() >= 50) {
                ToastUtil.show(context, "最多输入50个字，超过限制，已自动发送");
            }
            sendPublicMessage(content);
        }
    }

    public UserBase getPrivateTarget() {
        return privateTarget;
    }

    public String getPendingId() {
        return pendingId;
    }

    public UserBase getPublicTarget() {
        return publicTarget;
    }

    /**
     * Returns the live list, so callers that modify it change the controller's state.
     */
    public ArrayList<UserBase> getRecentUsers() {
        return recentUsers;
    }

    /**
     * Returns 0 for a null user; unlike getDisplayLevel, it has no credit-string check.
     */
    public static int getCreditLevel(UserBase user) {
        if (user != null) {
            return user.getCreditlevel();
        }
        return 0;
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null turns notifications off.
     */
    public void setCallback(FreeCountListener callback) {
        this.callback = callback;
    }

    /** Makes {@code user} the private chat partner and puts them in the recent list. */
    public void openChat(UserBase user) {
        if (user == null) {
            return;
        }
        updateRecentUsers(user);
        setPrivateTarget(user);
    }

    /** Same as {@link #sendChatMessage}. */
    public void send(String content, boolean shouldSend) {
        sendChatMessage(content, shouldSend);
    }

    public void setPrivateTarget(UserBase userBase) {
        this.privateTarget = userBase;
    }

    public void setPublicTarget(UserBase userBase) {
        this.publicTarget = userBase;
    }

    /**
     * Appends without the duplicate or size checks of updateRecentUsers. The new private target is
     * built from uid and nickname only.
     */
    public void addRecentUser(UserBase user) {
        recentUsers.add(user);
        privateTarget = new UserBase(user.getUid(), user.getNickname());
    }

    /**
     * Users with uid 0, such as the "所有人" placeholders, are never added. Matching is by uid with a
     * linear scan.
     */
    public void updateRecentUsers(UserBase newUser) {
        if (newUser.getUid() == 0) return;
        
        int index = -1;
        for (int i = 0; i < recentUsers.size(); i++) {
            UserBase userBase = recentUsers.get(i);
            if (userBase.getUid() == newUser.getUid()) {
                index = i;
                break;
            }
        }
        
        // A user already at index 0 stays there and the list is left unchanged.
        if (index == 0) return;
        if (index != -1) recentUsers.remove(recentUsers.get(index));
        
        // A user found elsewhere was removed above and is appended at the end. When the list is
        // full, index 1 is evicted so index 0 is kept. Example: [A,B,C,D,E,F] plus G gives
        // [A,C,D,E,F,G].
        if (recentUsers.size() < 6) recentUsers.add(newUser);
        else {
            recentUsers.remove(1);
            recentUsers.add(newUser);
        }
    }

    public void setPendingId(String pendingId) {
        this.pendingId = pendingId;
    }

    /**
     * Does nothing when a dialog already exists or there is no context.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null && context != null) {
            loadingDialog = CommonUtils.createCommonDialog(context, "信息获取中...", false);
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showLoadingDialog builds a new
        // one.
        loadingDialog = null;
    }
}
