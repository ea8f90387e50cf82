/*
 * Gives H5 pages a set of callable actions on behalf of the Activity passed to the constructor:
 * opening live rooms, payment, login and ad pages, firing analytics events, showing toasts and
 * editing calendar events. The main path is openPage, which switches on a page-type string. For
 * "room" it parses the JSON info, then getRoomInfo fetches the room over HTTP, and its success
 * callback hands the data to dealWithRoomInfo, which opens the room and, depending on tag,
 * finishes the host. Many methods have empty bodies and act as hooks for subclasses of this
 * abstract class. Several methods post their UI work with runOnUiThread or ThreadUtil.post.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.AccountIdentityDialog;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.EnterRoomResultInfo;
import com.lorrarel.main.bean.RainGoMainBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.RoomLastInfo;
import com.lorrarel.main.common.CalendarEventHelper;
import com.lorrarel.main.common.CollerWeekCardManager;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.game.LiveRoomGamesActivity;
import com.lorrarel.main.login.MsLoginBookActivity;
import com.lorrarel.main.pay.ZhiFuActivity;
import com.lorrarel.main.pay.ZhiFuFastCDialog;
import com.lorrarel.main.view.input.CommonJsWaitInputDialog;

import java.util.ArrayList;

import constants.EnterFromConstants;
import session.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与 js 交互的方法，用于h5页面。
 */
public abstract class WebJsBridge {
    /**
     * Page-type strings compared against the page argument of openPage; each one selects one
     * branch there.
     */
    public final static String ROOM = "room";
    public final static String LOGIN = "login";
    public final static String PAY = "pay";
    public final static String PAGE = "page";
    public final static String GRAIN_RAIN = "guyu";//谷雨跳转

    /**
     * 打开网页的页面类型，决定进入直播间后是否关闭当前页面
     */
    private int tag;

    /**
     * tag is later compared with the *_PAGE constants in dealWithRoomInfo to decide whether the
     * host Activity is finished after a room opens.
     */
    public WebJsBridge(Activity context, String id, int tag) {
        this.mContext = context;
        this.roomId = id;
        this.tag = tag;
    }

    public static final int AD_PAGE = 1;
    public static final int LR_PAGE = 2;
    public static final int GM_PAGE = 3;
    /**
     * ACTIVITY_PAGE below has the same value 4, so a bridge built with either constant behaves
     * identically in the finish check of dealWithRoomInfo.
     */
    public static final int ZWW_PAGE = 4;
    public static final int ACTIVITY_PAGE = 4;

    public static final int REQUEST_CODE = 30;

    private String roomId;
    /**
     * Host used for every launch, toast and finish; most methods that use it check it for null or
     * its type first.
     */
    private Activity mContext;

    /**
     * Request code given to startActivityForResult when openPage("pay") starts
     * MsLoginBookActivity, so the host can match that result.
     */
    public static final int ZHIFU_REQUEST_CODE = 31;

    /**
     * 发送礼物的方法
     *
     * @param rid       房间id
     * @param gid       礼物id
     * @param num       礼物数量
     * @param anchorId  房间主播id
     * @param token     用户token
     * @param backPort  回调地址
     */
    public void sendGift(final String rid, final String gid, final String num, final String anchorId, final String token, final String backPort) {
        // All work, including use of backPort, happens in the manager singleton; the last argument
        // is passed as null.
        CollerWeekCardManager.INSTANCE.sendGiftRequest(rid, gid, num, anchorId, token, backPort, null);
    }

    /**
     * 页面埋点
     *
     * @param key 埋点标示符
     */
    public void buriedPointEvent(final String key) {
        // Concatenating with "" turns a null key into the string "null" instead of handing null to
        // the tracker.
        EventTracker.onEvent("" + key);
    }

    /**
     * 根据房间信息进入直播间。
     *
     * @param roomInfo 房间信息
     */
    public void dealWithRoomInfo(final RoomInfo roomInfo, final String url, String enterFrom, int show_type, final String openDialogType, final boolean finishPage) {
        // Without a host nothing can be launched, so the call is dropped silently.
        if (mContext == null) {
            return;
        }

        // roomInfo must not be null; getRoomInfo only calls this after checking
        // response.getData().
        int status = roomInfo.getStatus();
        // Builds the back-stack for the room being entered: the current room's own history is
        // copied first and the current room is appended last. Example: current room 7 with history
        // [3, 5] gives [3, 5, 7]. With no cached room the list stays empty.
        ArrayList<RoomLastInfo> anchorLastInfo = new ArrayList<>();
        RoomInfo lastRoomInfo = RoomCache.INSTANCE.getCurrentRoom();
        if (lastRoomInfo != null) {
            RoomLastInfo info = new RoomLastInfo();
            info.setRoomId(lastRoomInfo.getRid() + "");
            info.setHeadimage(lastRoomInfo.getHeadimage());
            if (lastRoomInfo.getLastRoomInfos() != null) {
                anchorLastInfo.addAll(lastRoomInfo.getLastRoomInfos());
            }
            anchorLastInfo.add(info);
        }
        AnchorInfo anchorInfo = new AnchorInfo();

        anchorInfo.setRid(roomInfo.getRid() + "");
        anchorInfo.setStatus(status);
        anchorInfo.setNickname(roomInfo.getNickname());
        anchorInfo.setLastRoomInfos(anchorLastInfo);
        anchorInfo.setEnterFrom(enterFrom);
        // show_type is applied only together with an auto-open url; with an empty url the
        // AnchorInfo keeps its default show type.
        if (!TextUtils.isEmpty(url)) {
            anchorInfo.setAutoOpenUrl(url);
            anchorInfo.setShowType(show_type);
        }
        // An empty openDialogType leaves the field unset rather than storing "".
        if (!TextUtils.isEmpty(openDialogType))
            anchorInfo.setOpenDialogType(openDialogType);
        CommonUtil.openAnchorRoomWithFlag(mContext, anchorInfo, true);
        // && binds tighter than ||, so AD_PAGE and GM_PAGE hosts always finish after opening the
        // room, ZWW_PAGE (and ACTIVITY_PAGE) finish only when finishPage is true, and LR_PAGE
        // never does. Example: tag 4 with finishPage false keeps the page open.
        if (tag == AD_PAGE || tag == GM_PAGE || tag == ZWW_PAGE && finishPage) {
            mContext.finish();
        }
    }

    /**
     * 获取直播间的信息。
     *
     * @param rid 房间号
     */
    public void getRoomInfo(String rid, String url, String enterFrom, int show_type, String openDialogType, boolean finishPage) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // mac comes from AppContext.extra, and token is added only for a signed-in user, so guests
        // request the room without one.
        params.put("rid", rid);
        params.put("mac", AppContext.extra);
        if (AppContext.currentUser != null) {
            params.put("token", AppContext.currentUser.getToken());
        }
        // The request is asynchronous; url, enterFrom, show_type, openDialogType and finishPage
        // are captured by the anonymous handler and forwarded when the response arrives.
        client.getPlain("https://api.example/v2/room_live/enterRoomV2", params, new JsonHttpResponseHandler<EnterRoomResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String headers, String rawJsonResponse, EnterRoomResultInfo response) {
                // A null response or null data ends the flow with no room opened and nothing
                // reported to the page.
                if (response != null) {
                    if (response.getData() != null) {
                        dealWithRoomInfo(response.getData(), url, enterFrom, show_type, openDialogType, finishPage);
                    }
                }
            }

            // Failures are ignored, so the page gets no callback when the room cannot be entered.
            @Override
            public void onFailure(int statusCode, String message) {

            }
        });
    }

    /**
     * 跳转支付页
     */
    public void goPay(int num) {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(mContext, ZhiFuActivity.class);
        intent.putExtra("num", num);
        intent.putExtra("isFromWeb", 1);
        mContext.startActivity(intent);
    }

    /**
     * 接收h5页面传过来的json串，对h5传过来进行解析，然后根据相应的参数进行页面的跳转
     *
     * @param page 页面的跳转类型
     * @param info 页面跳转的参数
     */

    public void openPage(String page, String info) {
        if (mContext == null) {
            return;
        }
        // Each branch tests page against one constant; a null, empty or unknown page falls through
        // every branch and does nothing.
        if (!TextUtils.isEmpty(page) && page.equals(ROOM)) {
            LogUtil.logWarnSafe("open page info = " + info);
            JSONObject object;
            try {
                // info must be a JSON object string. Malformed input throws JSONException and the
                // request is abandoned after the stack trace. Missing keys become "" (false for
                // finishPage), and show_type falls back to 1 when absent or not numeric.
                object = new JSONObject(info);
                String id = object.optString("rid");
                String url = object.optString("url");
                String enterFrom = object.optString("enterFrom");
                int show_type = object.optInt("show_type", 1);
                String openDialogType = object.optString("openDialogType");
                boolean finishPage = object.optBoolean("finishPage");

                // Only starts the network request; the room opens later, in dealWithRoomInfo.
                getRoomInfo(id, url, enterFrom, show_type, openDialogType, finishPage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(page) && page.equals(LOGIN)) {
            // The info string goes to the getUrl hook before any login check, whatever the login
            // state.
            if (!TextUtils.isEmpty(info)) {
                getUrl(info);
            }
            //如果在登录状态下，调用登录的代码是不需要作任何的处理的，所以在没有登录的情况下才进行登录的跳转。
            if (AppContext.currentUser == null) {
                LogUtil.logWarnSafe("open page Thread = " + Thread.currentThread().getName());
                // Posted to the UI thread because this method may be called off it, as the
                // thread-name log above records.
                mContext.runOnUiThread(() -> {
                    CommonUtil.openLoginPage(mContext, 12);
                });
            }

        } else if (!TextUtils.isEmpty(page) && page.equals(PAY)) {
            if (AppContext.currentUser != null) {
                // For a signed-in user, a true CommonUtil.flag just finishes the host; otherwise a
                // balance toast is shown and goQuicklyPay opens the quick-pay dialog.
                if (CommonUtil.flag) {
                    mContext.finish();
                } else {
                    ToastUtil.showMessage(mContext, "余额不足，请充值");
                    goQuicklyPay();
                }
            } else if (mContext instanceof Activity) {
                // Guests are sent to the login page with the value 0, whereas the login branch
                // above passes 12.
                CommonUtil.openLoginPage(mContext, 0);
            } else {
                Intent intent = new Intent(mContext, MsLoginBookActivity.class);
                mContext.startActivityForResult(intent, ZHIFU_REQUEST_CODE);
            }
        } else if (!TextUtils.isEmpty(page) && page.equals(PAGE)) {
            // Navigation for this page type is left entirely to the getUrl hook, so nothing
            // happens unless a subclass overrides it.
            getUrl(info);
        } else if (!TextUtils.isEmpty(page) && page.equals(GRAIN_RAIN)) {
            try {
                // Any exception, including a parse failure or a null bean, is swallowed, so bad
                // guyu JSON opens nothing. A room opens only when the parsed url is non-null, and
                // that url is attached as the AnchorInfo's guyu url.
                RainGoMainBean bean = GsonIteratorUtil.fromJson(info, RainGoMainBean.class);
                if (bean.getUrl() != null) {
                    AnchorInfo anchorInfo = new AnchorInfo();
                    anchorInfo.setRid(bean.getRid());
                    anchorInfo.setGuyu_url(bean.getUrl());
                    CommonUtil.openAnchorRoom(mContext, anchorInfo);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Empty hook; openPage routes both the login info and the page info through it.
     */
    public void getUrl(String url) {
    }

    public void pushWebview(String url) {
        if (mContext != null) {
            AdvertiseActivity.start(mContext, false, url);
        }
    }

    public void getRefershHeight(String height) {
    }

    /**
     * 用于给h5页面显示toast的提示。
     */
    public void showToast(String info) {
        // A null context also fails instanceof, so a missing host returns here as well.
        if (!(mContext instanceof Activity)) {
            return;
        }
        mContext.runOnUiThread(() -> ToastUtil.showMessage(mContext, info));
    }

    public void shareMessage(String shareContent) {
    }

    /**
     * 去download这个页面下载相应的礼物。
     */
    public void isGiftDownloadSkip(String result) {

    }

    /**
     * 选中相应的礼物定制的礼物
     */
    public void getGiftNum(int goodids) {
    }

    public void getIsIntercept(int score) {
    }

    /**
     * 根据height调整web大小
     */
    public void adjustWebHeight(String height) {
    }

    /**
     * 处理H5的enterMyfu调用：已登录时提示，未登录时跳转登录
     */
    public void webApp(String action) {
        // Only "enterMyfu" is handled; TextUtils.equals accepts a null action, which simply
        // matches nothing.
        if (TextUtils.equals(action, "enterMyfu")) {
            if (mContext != null) {
                if (AppContext.currentUser != null) {
                    ToastUtil.showMessage(mContext, mContext.getString(R.string.tips_not_opt));
                } else if (mContext instanceof Activity) {
                    CommonUtil.openLoginPage(mContext, 0);
                } else {
                    Intent intent = new Intent(mContext, MsLoginBookActivity.class);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * 刷新关注状态
     */
    public void refreshAttentionStatus() {
    }

    public void addedTotheInputBox(String info) {
    }

    public void collTaskInfo() {
    }

    public void jump2Main() {
    }

    public void jump2Info() {
    }

    /**
     * 跳转到MV页面
     */
    public void jump2Mv() {
    }

    /**
     * 跳转到动态
     */
    public void jump2Square() {//全部动态

    }

    /**
     * 跳转到视频
     */
    public void jump2Video() {
    }

    /**
     * 跳转到实名认证页面
     */
    public void jumpRealNameAuthPage() {
    }

    public void setNavTitle(String title) {
    }

    public void setNavRightButtonItem(String bgImgUrl) {
    }

    public void backLoadUrl(String url) {
    }

    public void backToHome() {
    }

    public void getShareParams(String params) {
    }

    public void s13WebViewBackground(String bgImgUrl) {
    }

    public void resetWebViewBackground() {

    }

    public void setHeightRatio(String ratio) {
    }

    public void doShareavascript(String params) {
    }

    public void getShareBtnShowState(int state) {
    }

    public void setDialogShowClose(String value) {
    }

    public void setDialogCanClickBackClose(String value) {
    }

    //启动广告页
    public void startAdvertise(String title, String url) {
        // Unlike pushWebview, this passes an extra true flag and the title to AdvertiseActivity.
        if (mContext != null) {
            AdvertiseActivity.start(mContext, false, true, url, title);
        }
    }

    public void forceClosePage() {
    }

    public void end9Refresh() {
    }

    public void open9YearActivity(int tag) {
    }

    public void setSweetHandGuide(String json) {
    }

    /**
     * Default returns an empty string; subclasses may override.
     */
    public String getSweetHandShowGuide() {
        return "";
    }

    public void openMarket() {
        // Skips a host that is already finishing, so no Activity is started from a closing page.
        if (mContext != null && !mContext.isFinishing()) {
            Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                ToastUtil.showShort("Couldn't launch the market !");
            }
        }
    }

    public void closePageToBanner() {
    }

    public void setReturnKeyImage(String type, String actionUrl) {

    }

    public void setBackRootPage() {

    }

    public void showAnimationBg(String imagePath) {

    }

    public void closeAnimationBg() {

    }

    public void setLiveAssemblyViewState(String isOpen) {

    }

    public void realNameAuch(int code, String msg) {
        if (mContext == null) {
            return;
        }
        if (!(mContext instanceof Activity)) {
            return;
        }
        // The code is turned into a string and compared. 9002 and 9003 show AccountIdentityDialog
        // with the code and msg, 9004 shows the default real-name dialog, and any other code does
        // nothing.
        mContext.runOnUiThread(() -> {
            String formatCode = String.valueOf(code);
            if ("9002".equals(formatCode) || "9003".equals(formatCode)) {
                AccountIdentityDialog.Companion.showDialog(mContext, String.valueOf(code), msg);
            } else if ("9004".equals(formatCode)) {
                CommonUtil.showRealNameDialogDefault(mContext);
            }
        });
    }

    public void goQuicklyPay() {
        if (mContext == null) {
            return;
        }
        if (!(mContext instanceof Activity)) {
            return;
        }
        // Opens the quick-pay dialog on the UI thread, passing 1 as its web-launch argument.
        mContext.runOnUiThread(() -> ZhiFuFastCDialog.Companion.startFromWeb(mContext, 1));
    }

    public void goNotNeedRefreshQuicklyPay() {
        // Delegates straight to goQuicklyPay; a subclass can override either one independently.
        goQuicklyPay();
    }

    public void newTip() {
        if (AppContext.currentUser == null) {
            return;
        }
        // Signed-out users are skipped; for a signed-in user this only sets the accept-package
        // flag on the shared current-user object.
        AppContext.currentUser.setAcceptPackageFlag(true);
    }

    public void upLoadVideoForWeb() {
    }

    public void upLoadVideoForWebNext(String ulLoadstatus) {
    }

    public void openLiveAndGift(int showType, String roomid, String msg, String enterFrom) {
        // A null host or empty room id ignores the call.
        if (mContext != null && !TextUtils.isEmpty(roomid)) {
            // With no enterFrom, the room opens directly with status 1, enterFrom
            // OPEN_LIVE_AND_GIFT and fromType 0, and msg is unused. With enterFrom set,
            // openAnchorRoomWithTip receives msg and status stays unset.
            if (TextUtils.isEmpty(enterFrom)) {
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.setRoomType(showType);
                anchorInfo.setRid(roomid);
                anchorInfo.setStatus(1);
                anchorInfo.setEnterFrom(EnterFromConstants.OPEN_LIVE_AND_GIFT);
                anchorInfo.setFromType(0);
                CommonUtil.openAnchorRoom(mContext, anchorInfo);
            } else {
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.setRoomType(showType);
                anchorInfo.setRid(roomid);
                anchorInfo.setEnterFrom(enterFrom);
                CommonUtil.openAnchorRoomWithTip(mContext, anchorInfo, msg);
            }
        }
    }

    public void openTaskLive(int showType, String roomid, String enterFrom) {
        if (mContext != null && !TextUtils.isEmpty(roomid)) {
            // Same history building as in dealWithRoomInfo: the current room's history followed by
            // the current room itself.
            ArrayList<RoomLastInfo> anchorLastInfo = new ArrayList<>();
            RoomInfo lastRoomInfo = RoomCache.INSTANCE.getCurrentRoom();
            if (lastRoomInfo != null) {
                RoomLastInfo info = new RoomLastInfo();
                info.setRoomId(lastRoomInfo.getRid() + "");
                info.setHeadimage(lastRoomInfo.getHeadimage());
                if (lastRoomInfo.getLastRoomInfos() != null) {
                    anchorLastInfo.addAll(lastRoomInfo.getLastRoomInfos());
                }
                anchorLastInfo.add(info);
            }

            AnchorInfo anchorInfo = new AnchorInfo();
            anchorInfo.setRoomType(showType);
            anchorInfo.setRid(roomid);
            if (!TextUtils.isEmpty(enterFrom)) {
                anchorInfo.setEnterFrom(enterFrom);
            }
            anchorInfo.setLastRoomInfos(anchorLastInfo);
            // When the shared PK anchor list is non-empty and lacks this anchor, its first entry
            // is replaced and the index reset to 0, so the list keeps its size. contains depends
            // on AnchorInfo equality. A null or empty list is left alone.
            if (PkConfig.anchorList != null && !PkConfig.anchorList.isEmpty() && !PkConfig.anchorList.contains(anchorInfo)) {
                PkConfig.anchorList.remove(0);
                PkConfig.anchorList.add(0, anchorInfo);
                PkConfig.currentIndex = 0;
            }
            // The application's killActivity is called for LiveRoomGamesActivity before the room
            // is opened.
            NineShowApplication.getInstance().killActivity(LiveRoomGamesActivity.class);
            CommonUtil.openAnchorRoomWithFlag(mContext, anchorInfo, true);
        }
    }

    public void openLiveSpeak() { }

    public void getUploadImg(String result) { }

    public void playVideo(String response) {}

    public void openTheSurpriseGiftBag() {}

    public void showCommonInputDialog(String serializeStr) {
    }

    public void dismissCommonInputDialog() {
        // The dismissal is posted through ThreadUtil rather than run inline.
        ThreadUtil.post(() -> {
            CommonJsWaitInputDialog.Companion.getInstanceLazy().dismissDialog();
        });
    }

    public void uploadImageFromClient(String serializeStr) {}

    public void dismissFullScreenDialog() {}

    public void showFullScreenDialog(String url) {}

    public void deleteCalendarEvent() {
        // The calendar helpers need a FragmentActivity; any other host, or null, makes this a
        // no-op.
        if (mContext instanceof FragmentActivity) {
            CalendarEventHelper.deleteCalendarEvents((FragmentActivity) mContext);
        }
    }

    public void deleteCalendarEventById(long miscellaneousEventId) {
        if (mContext instanceof FragmentActivity) {
            CalendarEventHelper.deleteCalendarEventById(mContext, miscellaneousEventId);
        }
    }

    public Long addTheSchedule(String roomid, long eventContent, int eventTime) {
        // Returns -1 when the host is not a FragmentActivity; otherwise returns whatever
        // addCalendarEvent yields.
        if (mContext instanceof FragmentActivity) {
            return LiveRoomRouterKt.addCalendarEvent((FragmentActivity) mContext, roomid, eventContent, eventTime);
        }
        return -1L;
    }

    public void closeWebViewPage() { }

    // 返回 "签名:时间戳"，签名由token、mac、"1"和时间戳拼接后编码
    public String getNcodeAndTime() {
        // Signed-out users get an empty string instead of a signature.
        if (AppContext.currentUser == null) {
            return "";
        }
        // Millisecond timestamp used both inside the signed text and after the colon. Example:
        // token "abc", extra "m1" and time "123" sign "abcm11123" and return the encoded value
        // followed by ":123".
        String time = "" + System.currentTimeMillis();
        StringBuffer buffer = new StringBuffer();
        buffer.append(AppContext.currentUser.getToken() + AppContext.extra + "1" + time);
        String ncode = CommonUtil.encodeIfNotEmpty(buffer.toString());
        return ncode + ":" + time;
    }

    public void getAdVideo() { }

    /**
     * Default returns null, unlike getSweetHandShowGuide, which returns "".
     */
    public String getBanUniversalData() {
        return null;
    }
}
