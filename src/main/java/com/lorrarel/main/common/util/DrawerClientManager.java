/*
 * Keeps one process-wide TCP chat connection for a room: the constructor builds a Netty client
 * whose pipeline frames, decodes and encodes commands and passes events to a ClientEventHandler
 * tied to the UI Handler. Callers set the user, UI Handler and room with init, then call
 * connectToServer, then sendLogin, which also starts a heartbeat that sends message 7 every
 * heartbeatMillis. Each outgoing message is a JSON object holding a msghead from buildHeadJson and
 * a msgbody, written as one CRLF-terminated line by sendToServer. When a write fails,
 * ManagerHandler fetches a fresh room token, copies the new address and token into the shared room
 * and reconnects.
 */
package com.lorrarel.main.common.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrarel.main.bean.BadgeNewBean;
import com.lorrarel.main.bean.ChatServerConfig;
import com.lorrarel.main.bean.EmotionBaen;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.SendInfoBean;
import com.lorrarel.main.bean.ServerConfig;
import com.lorrarel.main.bean.TaskBadge;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.TagStyleConfig;

import app.net2.ChannelClient;
import app.net2.ClientEventHandler;
import app.net2.CommandDecoder;
import app.net2.CommandEncoder;
import app.net2.ConnectTask;

import crypto.ConfigDecoder;
import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import session.GlobalState;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import org.jetbrains.annotations.NotNull;

public class DrawerClientManager {

    /**
     * Lazily created by getInstance; the field is public, so code that assigns it changes which
     * manager later getInstance calls return.
     */
    public static DrawerClientManager instance = null;

    /**
     * One event loop group and one bootstrap are built in the constructor and reused by every
     * ConnectTask, so reconnecting does not rebuild the pipeline setup.
     */
    public EventLoopGroup eventLoopGroup;
    public Bootstrap bootstrap;

    /**
     * Port used by connectToServer when neither the decoded server config nor the room's g_port
     * gives one.
     */
    public final int defaultPort;
    public final int connectTimeoutMillis;
    /**
     * Both the initial delay and the period of the heartbeat interval, so the first keep-alive
     * goes out 30 seconds after login, not at once.
     */
    public final int heartbeatMillis;

    /**
     * Current connection; sendToServer dereferences it, so it must be set by connectToServer
     * before any message is sent.
     */
    public ChannelClient session;

    /**
     * Replaced each time a channel is initialised, so it always refers to the handler of the most
     * recent connection.
     */
    public ClientEventHandler messageSender;
    /**
     * Receives what 80000 with a JSON string for messages shown in the UI, and what 80002 when a
     * connection starts with an explicitly configured port.
     */
    public Handler uiHandler;

    /**
     * Asked with what 1 by sendToServer when a write fails, to refresh the room token and
     * reconnect.
     */
    public ManagerHandler roomTokenHandler;
    /**
     * Only stored, returned and cleared in the code shown here; shutdown drops its pending
     * messages.
     */
    public Handler extraHandler;

    public UserBase user;
    /**
     * Required by buildHeadJson, which reads the room's rid and, when user is null, its uid; every
     * send path goes through it.
     */
    public RoomInfo room;
    /**
     * Starts true and is set true again by shutdown; other code flips it through setExited.
     */
    public boolean exited = true;
    /**
     * Held so startKeepAlive can dispose the previous timer before starting a new one.
     */
    public Disposable keepAliveSubscription;

    // Constructor
    public DrawerClientManager() {
        LogUtil.logWarn("init DrawerClientManager ------- ");
        
        this.eventLoopGroup = new NioEventLoopGroup();
        this.bootstrap = new Bootstrap();
        this.bootstrap.channel(NioSocketChannel.class);
        // TCP_NODELAY sends small chat lines without Nagle delay, and SO_LINGER 0 makes close
        // reset the socket at once instead of waiting to flush; the connect timeout applied here
        // is the 15000 ms option.
        this.bootstrap
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.SO_BACKLOG, 10000)
                .option(ChannelOption.SO_REUSEADDR, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_LINGER, 0)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.SO_RCVBUF, 8192)
                .option(ChannelOption.SO_SNDBUF, 8192)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 15000)
                .option(ChannelOption.SO_TIMEOUT, 8000);
        this.bootstrap.group(this.eventLoopGroup);
        this.bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) throws Exception {
                ChannelPipeline pipeline = ch.pipeline();
                // Frames start with a 2-byte length that counts the header itself: adjustment -2
                // subtracts those bytes and strip 2 drops them, so a length value of 10 yields an
                // 8-byte frame for CommandDecoder.
                pipeline.addLast(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 2, -2, 2));
                pipeline.addLast(new CommandDecoder());
                pipeline.addLast(new CommandEncoder());
                // Created per channel with whatever uiHandler holds at connect time; setHandler
                // later updates this same instance.
                messageSender = new ClientEventHandler(uiHandler);
                pipeline.addLast(messageSender);
            }
        });
        defaultPort = 8081;
        connectTimeoutMillis = 30000;
        heartbeatMillis = 30000;
        // Built in the constructor, so it binds to the Looper of the thread that first creates the
        // manager.
        roomTokenHandler = new ManagerHandler(this);
    }

    // Static getter for singleton
    public static DrawerClientManager getInstance() {
        // The first call creates the manager; every later call returns that same object.
        if (instance == null) {
            instance = new DrawerClientManager();
        }
        return instance;
    }

    /**
     * One heartbeat tick: sends message 7 with an empty body.
     */
    private void onKeepAliveTick(Long aLong) throws Exception {
        LogUtil.logDebug("startKeepAlive timer");
        try {
            sendSimpleMessage(7);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no UI Handler is set; the JSON is passed as a string, not as the object.
     */
    public final void sendToUi(JSONObject msg) {
        if (uiHandler != null) {
            Message uiMsg = uiHandler.obtainMessage();
            uiMsg.what = 80000;
            uiMsg.obj = msg.toString();
            uiHandler.sendMessage(uiMsg);
        }
    }

    /**
     * Also forwards the handler to the live ClientEventHandler so incoming events reach the new
     * receiver without reconnecting.
     */
    public void setHandler(Handler handler) {
        this.uiHandler = handler;
        if (messageSender != null) {
            messageSender.setHandler(handler);
        }
    }

    /**
     * Stops any earlier timer first, so calling this again, for example after a second login,
     * never leaves two heartbeats running.
     */
    public void startKeepAlive() {
        stopKeepAlive();
        this.keepAliveSubscription = Observable.interval(
                heartbeatMillis,
                heartbeatMillis,
                TimeUnit.MILLISECONDS
        ).subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(
                 tick -> onKeepAliveTick(tick),
                 Throwable::printStackTrace
         );
    }

    public void stopKeepAlive() {
        if (this.keepAliveSubscription != null && !this.keepAliveSubscription.isDisposed()) {
            this.keepAliveSubscription.dispose();
        }
    }

    /**
     * Opens a new connection using an address chosen from the room, preferring the decoded server
     * config over the room's own g_ip and g_port.
     */
    public void connectToServer() {

        // Only a connected session is closed here; the field is then cleared so a failed lookup
        // below leaves no stale session.
        if (session != null && session.isConnected()) {
            session.close();
            session = null;
        }

        try {
            if (room != null) {
                String ip = room.getG_ip();
                int port = -1;

                // With a non-empty user_crypt and a decodable config, both ip and port come from
                // that config, and the config's ip replaces g_ip even when it is empty.
                if (!TextUtils.isEmpty(room.getUser_crypt())) {
                    ServerConfig serverConfig = getChatServerConfig();
                    if (serverConfig != null) {
                        ip = serverConfig.getIp();
                        port = serverConfig.getPort();
                    }
                }

                // A non-numeric g_port throws NumberFormatException, caught below, so no
                // connection is attempted.
                if (port == -1 && room.getG_port() != null && !TextUtils.isEmpty(room.getG_port())) {
                    port = Integer.parseInt(room.getG_port());
                }
                if (!TextUtils.isEmpty(ip)) {
                    session = new ChannelClient();
                    // Example: no crypt and g_port "9000" gives port 9000 and an 80002 to the UI;
                    // no crypt and empty g_port leaves -1, so 8081 is used and no 80002 is sent.
                    if (port != -1) {
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(80002);
                        }
                    }
                    else {
                        port = defaultPort;
                    }
                    // The connect runs through ConnectionScheduler with the shared bootstrap and
                    // the new session, which sendToServer later writes through.
                    ConnectTask connectTask = new ConnectTask(session, bootstrap, ip, port);
                    ConnectionScheduler.getInstance().execute(connectTask);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends message 1 announcing this user to the room, then starts the heartbeat; call it after
     * connectToServer.
     */
    public void sendLogin() {
        try {
            String username;
            long uid;

            // Without a logged-in user the uid comes from the room and the nickname is a fixed
            // prefix plus that uid; a user in stealth state 1 is sent under a fixed label instead
            // of their nickname.
            if (user == null) {
                uid = room.getUid();
                username = "游客" + uid;
            } else {
                uid = user.getUid();
                if (user.getStealthState() == 1) {
                    username = "神秘人";
                } else {
                    username = user.getNickname();
                }
            }

            JSONObject json = new JSONObject();
            JSONObject msghead = buildHeadJson(1);
            JSONObject msgbody = new JSONObject();

            ServerConfig configChatServer = getChatServerConfig();
            // A chat token from the decoded server config wins; otherwise the room token is used,
            // and with neither no token field is sent.
            if (configChatServer != null && !TextUtils.isEmpty(configChatServer.getChat_token())) {
                msgbody.put("token", configChatServer.getChat_token());
            }
            else if (room != null) {
                msgbody.put("token", room.getRoomtoken());
            }

            msgbody.put("uid", uid);
            msgbody.put("msgid", 1);
            msgbody.put("nickname", username);
            msgbody.put("os", 1);

            json.put("msghead", msghead);
            json.put("msgbody", msgbody);

            sendToServer(json);
            
            // 启动心跳
            startKeepAlive();
        }
        catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure aborts the login and the heartbeat is not started.
            LogUtil.logWarnSafe(e.toString());
        }
    }

    /**
     * Plain chat send: no emoji, no emotion data and isFly 0.
     */
    public void sendMessage(int msgid, UserBase srcUser, UserBase dstUser, int dst_os, String info) throws JSONException {
        sendMessageFull(msgid, srcUser, dstUser, dst_os, info, null, null, null, 0);
    }

    /**
     * Same as sendMessage but passes the caller's isFly flag through.
     */
    public void sendMessageFly(int msgid, UserBase srcUser, UserBase dstUser, int dst_os, String info, int isFly) throws JSONException {
        sendMessageFull(msgid, srcUser, dstUser, dst_os, info, null, null, null, isFly);
    }

    /**
     * Adds emoji id and size; emotion data is always null on this path.
     */
    public void sendMessageFull(int msgid, UserBase srcUser, UserBase dstUser, int dst_os, String info, String emojiId, String emojiH, String emojiW, int isFly) throws JSONException {
        sendChatMessage(msgid, srcUser, dstUser, dst_os, info, emojiId, emojiH, emojiW, null, isFly);
    }

    /**
     * Builds the chat body from srcUser, the global current user, the room and dstUser; dstUser
     * and room must be non-null because both are dereferenced without checks.
     */
    public void sendChatMessage(int msgid, UserBase srcUser, UserBase dstUser, int dst_os, String info,
                               String emojiId, String emojiH, String emojiW, EmotionBaen emotion, int isFly) throws JSONException {
        // Nothing is sent when either sender is missing; the user only sees a toast.
        if (srcUser == null || GlobalState.currentUser == null) {
            ToastUtil.showMessage(GlobalState.appContext, "聊天发送对象为空，请重新登录");
            return;
        }

        JSONObject json = new JSONObject();
        JSONObject head = buildHeadJson(msgid);
        JSONObject body = new JSONObject();

        body.put("srcuid", srcUser.getUid());

        // The cached chat path is sent only for a user not in stealth state 1; Gson output is
        // parsed back so it nests as a real JSON array.
        if (GlobalState.currentUser != null && GlobalState.currentUser.getStealthState() != 1) {
            ChatPathCache cache = ChatPathCache.INSTANCE;
            if (cache.getCachedNames() != null) {
                String namesJson = new Gson().toJson(cache.getCachedNames());
                body.put("chat_path", new JSONArray(namesJson));
            }
        }

        body.put("loveTagStyle", TagStyleConfig.INSTANCE.getTagStyle());

        if (GlobalState.currentUser != null) {
            body.put("noble_badge", GlobalState.currentUser.getNoble_badge());
        }

        String srcNickname = srcUser.getNickname();
        if (srcUser.getStealthState() == 1) {
            srcNickname = "神秘人";
        }

        // The src block always describes GlobalState.currentUser, whichever srcUser was passed.
        JSONObject srcObj = buildSelfInfoJson();
        if (srcObj != null) {
            body.put("src", srcObj);
        } else {
            body.put("src", 0);
        }

        body.put("srcnickname", srcNickname);
        body.put("srcVipId", srcUser.getVipId());
        // Guard fields come from the room; srcLoveLevel set here is replaced below by the current
        // user's value when one exists, because put overwrites an existing name.
        body.put("srcGuardId", room.getGuardId());
        body.put("srcGuardLevel", room.getGuardLevel());
        body.put("srcLoveLevel", room.getLoveLevel());
        body.put("srcDan", srcUser.getDan());
        body.put("srcGrade", srcUser.getGrade());
        body.put("srcGradeStar", srcUser.getSrcGradeStar());

        if (GlobalState.currentUser != null) {
            body.put("srcLoveTitle", GlobalState.currentUser.getSrcLoveTitle());
            body.put("srcLoveBadge", GlobalState.currentUser.getSrcLoveBadge());
            body.put("srcLoveLevel", GlobalState.currentUser.getSrcLoveLevel());

            String accountId = GlobalState.currentUser.getAccountid();
            // Only ids of 1 to 7 characters are sent: "1234567" is included, an 8-character id is
            // left out.
            if (!TextUtils.isEmpty(accountId) && !accountId.isEmpty() && accountId.length() <= 7) {
                body.put("accountid", accountId);
            }
        }

        body.put("isFly", isFly);
        body.put("srcos", 1);
        body.put("dstuid", dstUser.getUid());

        // A dstuid of 0 means no target user, so only dst 0 is sent and every dst detail is
        // skipped.
        if (dstUser.getUid() != 0) {
            String dstNickname = dstUser.getNickname();
            if (dstUser.getStealthState() == 1) {
                dstNickname = "神秘人";
            }

            JSONObject dstInfo = buildUserJson(dstUser);
            if (dstInfo != null) {
                body.put("dst", dstInfo);
            } else {
                body.put("dst", 0);
            }

            body.put("dstnickname", dstNickname);
            body.put("dstVipId", dstUser.getVipId());
            body.put("dstGuardId", dstUser.getGuardId());
            body.put("dstGuardLevel", dstUser.getGuardLevel());
            body.put("dstLoveLevel", dstUser.getLoveLevel());
            body.put("dstDan", dstUser.getDan());
            body.put("dstGrade", dstUser.getGrade());
            body.put("dstGradeStar", dstUser.getDstGradeStar());
        } else {
            body.put("dst", 0);
        }

        // Pass -1 as dst_os to leave dstos out.
        if (dst_os != -1) {
            body.put("dstos", dst_os);
        }

        body.put("content", info);

        if (!TextUtils.isEmpty(emojiId)) {
            body.put("emojiId", emojiId);
        }
        body.put("srcPictureCard", srcUser.getPictureState());

        // Emoji size is sent only when both height and width are present.
        if (!TextUtils.isEmpty(emojiH) && !TextUtils.isEmpty(emojiW)) {
            body.put("emojih", emojiH);
            body.put("emojiw", emojiW);
        }

        if (emotion != null) {
            body.put("emotionId", emotion.emotionId);
            body.put("emotionType", emotion.emotionType);
            body.put("emotionResult", emotion.emotionResult);
        }

        // Message 3 is also the only id buildHeadJson marks with transmode 1.
        if (msgid == 3) {
            body.put("isVipSeat", srcUser.getIsVipSeat());
        }

        json.put("msghead", head);
        json.put("msgbody", body);

        sendToServer(json);

        // Echo own public chat back to the UI with a local-only message id
        if (msgid == 3 && srcUser.getUid() == GlobalState.currentUser.getUid()) {
            head = buildHeadJson(-33);
            json.put("msghead", head);
            sendToUi(json);
        }

        LogUtil.logVerbose("sendMessage ----- " + json);
    }

    /**
     * Like sendChatMessage but adds dstlevel, sends no isFly or emoji fields, and merges caller
     * extras into the body.
     */
    public void sendMessageWithExtras(int msgid, UserBase srcUser, UserBase dstUser, int dst_os, String info, HashMap<String, Object> extras) throws JSONException {
        if (srcUser == null || GlobalState.currentUser == null) {
            ToastUtil.showMessage(GlobalState.appContext, "聊天发送对象为空，请重新登录");
            return;
        }

        JSONObject json = new JSONObject();
        JSONObject head = buildHeadJson(msgid);
        JSONObject body = new JSONObject();

        body.put("srcuid", srcUser.getUid());

        if (GlobalState.currentUser != null && GlobalState.currentUser.getStealthState() != 1) {
            ChatPathCache cache = ChatPathCache.INSTANCE;
            if (cache.getCachedNames() != null) {
                String namesJson = new Gson().toJson(cache.getCachedNames());
                body.put("chat_path", new JSONArray(namesJson));
            }
        }

        body.put("loveTagStyle", TagStyleConfig.INSTANCE.getTagStyle());

        if (GlobalState.currentUser != null) {
            body.put("noble_badge", GlobalState.currentUser.getNoble_badge());
        }

        String srcNickname = srcUser.getNickname();
        if (srcUser.getStealthState() == 1) {
            srcNickname = "神秘人";
        }

        JSONObject srcObj = buildSelfInfoJson();
        if (srcObj != null) {
            body.put("src", srcObj);
        } else {
            body.put("src", 0);
        }

        body.put("srcnickname", srcNickname);
        body.put("srcVipId", srcUser.getVipId());
        body.put("srcGuardId", room.getGuardId());
        body.put("srcGuardLevel", room.getGuardLevel());
        body.put("srcLoveLevel", room.getLoveLevel());
        body.put("srcDan", srcUser.getDan());
        body.put("srcGrade", srcUser.getGrade());
        body.put("srcGradeStar", srcUser.getSrcGradeStar());

        if (GlobalState.currentUser != null) {
            body.put("srcLoveTitle", GlobalState.currentUser.getSrcLoveTitle());
            body.put("srcLoveBadge", GlobalState.currentUser.getSrcLoveBadge());
            body.put("srcLoveLevel", GlobalState.currentUser.getSrcLoveLevel());

            String accountId = GlobalState.currentUser.getAccountid();
            // Same 1 to 7 character rule for the account id as in sendChatMessage.
            if (!TextUtils.isEmpty(accountId) && accountId.length() >= 1 && accountId.length() <= 7) {
                body.put("accountid", accountId);
            }
        }

        body.put("srcos", 1);
        body.put("dstuid", dstUser.getUid());

        if (dstUser.getUid() != 0) {
            String dstNickname = dstUser.getNickname();
            if (dstUser.getStealthState() == 1) {
                dstNickname = "神秘人";
            }

            JSONObject dstInfo = buildUserJson(dstUser);
            if (dstInfo != null) {
                body.put("dst", dstInfo);
            } else {
                body.put("dst", 0);
            }

            body.put("dstnickname", dstNickname);
            body.put("dstlevel", dstUser.getWealthlevel());
            body.put("dstVipId", dstUser.getVipId());
            body.put("dstGuardId", dstUser.getGuardId());
            body.put("dstGuardLevel", dstUser.getGuardLevel());
            body.put("dstLoveLevel", dstUser.getLoveLevel());
            body.put("dstDan", dstUser.getDan());
            body.put("dstGrade", dstUser.getGrade());
            body.put("dstGradeStar", dstUser.getDstGradeStar());
        } else {
            body.put("dst", 0);
        }

        if (dst_os != -1) {
            body.put("dstos", dst_os);
        }

        body.put("content", info);
        body.put("srcPictureCard", srcUser.getPictureState());

        if (msgid == 3) {
            body.put("isVipSeat", srcUser.getIsVipSeat());
        }

        // When msgid is 3 and extras holds Integer 1 under "extras", a nested extras object with
        // fixed keys is built; a missing key adds nothing, since put with a null value removes the
        // name.
        if (extras != null && extras.size() > 0) {
            Object facemine = extras.get("extras");
            if (msgid == 3 && facemine instanceof Integer && (int) facemine == 1) {
                JSONObject extrasObj = new JSONObject();
                extrasObj.put("thumb", extras.get("thumb"));
                extrasObj.put("src", extras.get("src"));
                extrasObj.put("h", extras.get("h"));
                extrasObj.put("w", extras.get("w"));
                extrasObj.put("gif", extras.get("gif"));
                extrasObj.put("identifier", extras.get("identifier"));
                extrasObj.put("id", extras.get("id"));
                extrasObj.put("collect", extras.get("collect"));
                body.put("extras", extrasObj);
            } else {
                // Otherwise every non-null entry is copied to the top level of the body and
                // replaces any field of the same name already set, such as content.
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        body.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        json.put("msghead", head);
        json.put("msgbody", body);

        sendToServer(json);

        // Echo own public chat back to the UI with a local-only message id
        if (msgid == 3 && srcUser.getUid() == GlobalState.currentUser.getUid()) {
            head = buildHeadJson(-33);
            json.put("msghead", head);
            sendToUi(json);
        }

        LogUtil.logVerbose("sendMessage ----- " + json);
    }

    /**
     * Sends a head with an empty body; the heartbeat uses it with id 7.
     */
    public void sendSimpleMessage(int msgid) throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject head = buildHeadJson(msgid);
        JSONObject body = new JSONObject();
        json.put("msghead", head);
        json.put("msgbody", body);
        sendToServer(json);
    }

    /**
     * Each message goes out as one line ending in CRLF.
     */
    public final void sendToServer(JSONObject msg) {
        try {
            String jsonStr = msg.toString() + "\r\n";
            // A false result from send triggers a token refresh and reconnect; a null session
            // instead throws, is caught below, and triggers nothing.
            if (!session.send(jsonStr)) {
                // Sending failed: refresh the room token and reconnect
                roomTokenHandler.sendEmptyMessage(1);
                LogUtil.logWarnSafe("sendMsgToServer()");
                analytics.EventTracker.onEvent("80001");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a fixed, canned gift message (msgid 8) straight to the UI as what 80000, as if it had
     * come from the server; nothing is sent to the server.
     */
    public void sendGiftDemo() {
        if (uiHandler != null) {
            Message uiMessage = uiHandler.obtainMessage();
            uiMessage.what = 80000;
            uiMessage.obj = "{\"msghead\":{\"msgid\":8,\"uid\":\"12007352\",\"rid\":70006479,\"transmode\":1},\"msgbody\":{\"srcnickname\":\"\\u795e\\u79d8\\u4eba\",\"srcheadimage\":\"https:\\/\\/img.example\\/public\\/img\\/avatar\\/user_pho1.jpg\",\"srcuid\":\"12007352\",\"srcidentity\":\"2\",\"dstuid\":12006153,\"dstnickname\":\"\\u54c8\\u54c8\\u54c8\",\"dstidentity\":\"2\",\"giftname\":\"\\u7206\\u706f\",\"giftcount\":1,\"giftprice\":\"10000\",\"issvg\":1,\"gid\":\"2000607\",\"restype\":\"2\",\"srcwealth\":\"13377500\",\"srccredit\":\"215882000\",\"dstcredit\":\"2289045687\",\"dstwealth\":\"8282154394\",\"group\":0,\"isGroup\":0,\"streamerId\":0,\"streamerNum\":1,\"hotprice\":\"10000\",\"isrunway\":true,\"userdrawid\":0,\"msg\":\"\",\"srcdan\":0,\"srcgrade\":0,\"srcGradeStar\":0,\"dstdan\":3,\"dstgrade\":2,\"dstGradeStar\":3,\"srcPictureCard\":0,\"dstPictureCard\":0,\"srcVipId\":0,\"srcGuardId\":0,\"srcGuardLevel\":0,\"srcLoveBadge\":0,\"srcLoveLevel\":0,\"srcLoveTitle\":\"\",\"dstVipId\":\"800003\",\"dstGuardId\":0,\"dstGuardLevel\":0,\"dstLoveLevel\":0,\"src\":{\"user\":{\"managerlevel\":0,\"star\":0,\"accountid\":\"40051215\",\"badge\":[],\"badgeNew\":[{\"id\":\"20200618002\"}],\"stealthCard\":1}},\"dst\":{\"user\":{\"managerlevel\":2,\"star\":0,\"accountid\":\"521\",\"badge\":[],\"badgeNew\":[],\"stealthCard\":0}}}}";
            uiHandler.sendMessage(uiMessage);
        }
    }

    /**
     * Stops the heartbeat, closes the session, drops both handlers with their queued messages and
     * marks the manager exited; the event loop group and bootstrap stay for reuse.
     */
    public void shutdown() {
        LogUtil.logWarn("exit----");
        stopKeepAlive();
        if (session != null) {
            // The session is closed but the field is kept.
            session.close();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (extraHandler != null) {
            extraHandler.removeCallbacksAndMessages(null);
            extraHandler = null;
        }
        exited = true;
    }

    /**
     * Serialises the global current user, which must be non-null, into {"user": {...}} with
     * badgeNew and badge arrays.
     */
    public final JSONObject buildSelfInfoJson() {
        JSONObject userObj = new JSONObject();
        Gson gson = new GsonBuilder().create();
        SendInfoBean sendInfo = new SendInfoBean();
        sendInfo.setWealth(GlobalState.currentUser.getWealth());
        sendInfo.setWealthlevel(GlobalState.currentUser.getWealthlevel());
        sendInfo.setIdentity(GlobalState.currentUser.getIdentity());
        sendInfo.setManagerLevel(GlobalState.currentUser.getManagerLevel());
        sendInfo.setAccountid(GlobalState.currentUser.getAccountid());
        sendInfo.setCredit(GlobalState.currentUser.getCredit());
        sendInfo.setLoveBadge(GlobalState.currentUser.getSrcLoveBadge());
        sendInfo.setLoveTitle(GlobalState.currentUser.getSrcLoveTitle());
        sendInfo.setStar(GlobalState.currentUser.getStar());
        sendInfo.setStealthCard(GlobalState.currentUser.getStealthState());
        sendInfo.setIdentity(GlobalState.currentUser.getIdentity());
        sendInfo.setCreditlevel(GlobalState.currentUser.getCreditlevel());

        sendInfo.setHeadimage(GlobalState.currentUser.getAvatarUrl120());

        Gson gson1 = new Gson();
        String badge = gson1.toJson(GlobalState.currentUser.getBadge());
        List<BadgeNewBean> show = new ArrayList<>();
        // Only new badges with status 2 are kept: statuses 1, 2, 2 yield two entries.
        if (GlobalState.currentUser.getBadgeNew() != null) {
            for (int index = 0; index < GlobalState.currentUser.getBadgeNew().size(); index++) {
                if (GlobalState.currentUser.getBadgeNew().get(index).getStatus() == 2) {
                    show.add(GlobalState.currentUser.getBadgeNew().get(index));
                }
            }
        }

        String badgeNew = new Gson().toJson(show);
        String infoStr = gson.toJson(sendInfo);

        try {
            JSONObject info = null;
            if (TextUtils.isEmpty(infoStr) || infoStr.equals("null")) {
                info = new JSONObject("[]");
            } else {
                info = new JSONObject(infoStr);
            }
            if (TextUtils.isEmpty(badgeNew) || badgeNew.equals("null")) {
                info.put("badgeNew", new JSONObject("[]"));
                // info is stored before badge is added, but it is the same object, so the badge
                // added below still appears in the result.
                userObj.put("user", info);
            } else {
                info.put("badgeNew", new JSONArray(badgeNew));
                userObj.put("user", info);
            }

            // Gson writes "null" for a null badge list, so a missing list leaves badge out instead
            // of failing to parse.
            if (!TextUtils.isEmpty(badge) && !badge.equals("null")) {
                info.put("badge", new JSONArray(badge));
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSON error the object returned may be empty or lack user; it is never null.
        return userObj;
    }

    /**
     * Same shape as buildSelfInfoJson for any user, but without headimage and with task badges of
     * status 2 as badgeNew; returns null for a null user, which callers send as 0.
     */
    public final JSONObject buildUserJson(UserBase src) {
        JSONObject userObj = new JSONObject();
        Gson gson = new GsonBuilder().create();
        if (src != null) {
            SendInfoBean sendInfo = new SendInfoBean();
            sendInfo.setWealth(src.getWealth());
            sendInfo.setWealthlevel(src.getWealthlevel());
            sendInfo.setManagerLevel(src.getManagerLevel());
            sendInfo.setAccountid(src.getAccountid());
            sendInfo.setCredit(src.getCredit());
            sendInfo.setCreditlevel(src.getCreditlevel());
            sendInfo.setLoveBadge(src.getSrcLoveBadge());
            sendInfo.setLoveTitle(src.getSrcLoveTitle());
            sendInfo.setStar(src.getStar());
            sendInfo.setStealthCard(src.getStealthState());
            sendInfo.setIdentity(src.getIdentity());

            List<TaskBadge> show = new ArrayList<>();
            if (src.getTaskBadge() != null) {
                for (int index = 0; index < src.getTaskBadge().size(); index++) {
                    if (src.getTaskBadge().get(index).getStatus() == 2) {
                        show.add(src.getTaskBadge().get(index));
                    }
                }
            }
            Gson gson1 = new Gson();
            String badge = gson1.toJson(src.getBadge());
            String badgeNew = new Gson().toJson(show);
            String infoStr = gson.toJson(sendInfo);

            try {
                JSONObject info = null;
                if (TextUtils.isEmpty(infoStr) || infoStr.equals("null")) {
                    info = new JSONObject("[]");
                } else {
                    info = new JSONObject(infoStr);
                }
                if (TextUtils.isEmpty(badgeNew) || badgeNew.equals("null")) {
                    info.put("badgeNew", new JSONObject("[]"));
                    userObj.put("user", info);
                } else {
                    info.put("badgeNew", new JSONArray(badgeNew));
                    userObj.put("user", info);
                }
                if (!TextUtils.isEmpty(badge) && !badge.equals("null")) {
                    info.put("badge", new JSONArray(badge));
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            return userObj;
        }
        return null;
    }

    /**
     * Builds the message head; room must be set, and the uid comes from user when present, else
     * from the room.
     */
    public final JSONObject buildHeadJson(int msgid) throws JSONException {
        long uid;
        if (user == null) {
            uid = room.getUid();
        } else {
            uid = user.getUid();
        }

        JSONObject head = new JSONObject();
        head.put("msgid", msgid);
        head.put("rid", room.getRid());
        head.put("uid", uid);

        // Only public chat, msgid 3, uses transmode 1; every other id, including the local echo
        // -33 and heartbeat 7, uses 0.
        if (msgid == 3) {
            head.put("transmode", 1);
        } else {
            head.put("transmode", 0);
        }
        return head;
    }

    /**
     * Decodes the room's user_crypt into the chat server address and token; returns null when
     * there is no room or crypt, the decode is empty or the JSON does not parse.
     */
    public final ServerConfig getChatServerConfig() {
        ServerConfig configChatServer = null;

        if (room != null && !TextUtils.isEmpty(room.getUser_crypt())) {
            String txt = ConfigDecoder.decode(room.getUser_crypt());
            // Logs only whether decoding produced text, not the text itself.
            LogUtil.logWarnSafe("decrypt-->" + !TextUtils.isEmpty(txt));

            if (!TextUtils.isEmpty(txt)) {
                ChatServerConfig config = GsonIteratorUtil.fromJson(txt, ChatServerConfig.class);
                if (config != null) {
                    // The nested chat_config can itself be null, which callers treat the same as
                    // no config.
                    configChatServer = config.getChat_config();
                    return configChatServer;
                }
            }
        }
        return configChatServer;
    }

    /**
     * Static accessors give outside code and ManagerHandler access to the manager's fields.
     */
    public static ClientEventHandler getMessageSender(DrawerClientManager drawerClientManager) {
        return drawerClientManager.messageSender;
    }

    public static ClientEventHandler setMessageSender(DrawerClientManager drawerClientManager, ClientEventHandler messageSender) {
        drawerClientManager.messageSender = messageSender;
        return messageSender;
    }

    public static Handler getHandler(DrawerClientManager drawerClientManager) {
        return drawerClientManager.uiHandler;
    }

    public static RoomInfo getRoom(DrawerClientManager drawerClientManager) {
        return drawerClientManager.room;
    }

    public void setExited(boolean exited) {
        this.exited = exited;
    }

    /**
     * Sets the user, UI Handler and room that every later connect and send reads; call it before
     * connectToServer.
     */
    public void init(UserBase user, Handler handler, RoomInfo room) {
        LogUtil.logWarn("init == " + toString());
        this.user = user;
        this.uiHandler = handler;
        this.room = room;
    }

    public void setExtraHandler(Handler extraHandler) {
        this.extraHandler = extraHandler;
    }

    public Handler getExtraHandler() {
        return extraHandler;
    }

    public boolean isExited() {
        return exited;
    }

    /**
     * Refreshes the room token and reconnects after a failed write; a SoftReference keeps the
     * handler from holding the manager strongly.
     */
    public static class ManagerHandler extends Handler {
        public final SoftReference<DrawerClientManager> managerRef;

        public ManagerHandler(DrawerClientManager drawerClientManager) {
            managerRef = new SoftReference<>(drawerClientManager);
        }

        @Override
        public void handleMessage(@NonNull @NotNull Message msg) {
            super.handleMessage(msg);

            // The referent may have been cleared, in which case queued requests are dropped.
            if (managerRef == null) {
                return;
            }
            DrawerClientManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // On success the new address, port, token and crypt are copied into the
                    // existing room object, so every holder of that room sees them, and then a new
                    // connection is opened.
                    GiftOverlayManager.requestRoomToken(getRoom(manager), new GiftOverlayManager.RoomTokenCallback() {
                        @Override
                        public void onRoomLoaded(RoomInfo room) {
                            if (room != null) {
                                getRoom(manager).setG_ip(room.getG_ip());
                                getRoom(manager).setG_port(room.getG_port());
                                getRoom(manager).setRoomtoken(room.getRoomtoken());
                                getRoom(manager).setUser_crypt(room.getUser_crypt());

                                manager.connectToServer();
                                LogUtil.logWarnSafe("getRoomToken 成功");
                            }
                        }

                        @Override
                        public void onRoomUnavailable() {

                        }
                    });

                default:
                    break;
            }
        }
    }
}
