/*
 * Exposes native Android actions to JavaScript in a WebView: each @JavascriptInterface method is
 * one call a web page can make. Most calls are forwarded to the WebJsBridge in `bridge`. Others
 * post named string events, sometimes with a Bundle payload, on the shared EventBus, or use
 * `context` to start activities and show dialogs directly. WebView runs these methods on a
 * background thread, so UI work is posted to the main thread through runOnUiThread, ThreadUtil or
 * ViewFitterUtilKt.runOnMainThread. State shared beyond this object includes the static
 * BaseLiveCommonFragment.openWebUrl, the game-guide values kept in AppPrefs, AppPreferences and
 * AppGlobals.extraParams, and the logged-in user in AppContext.currentUser.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AccountBindPhoneActivity;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.activity.FullScreenSubPageActivity;
import com.lorrarel.main.activity.ConversationActivity;
import com.lorrarel.main.activity.DressUpActivity;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.activity.TranslucentSubPageActivity;
import com.lorrarel.main.bean.AnchorVideo;
import com.lorrarel.main.bean.BuyTimeList;
import com.lorrarel.main.bean.HtmlUserInfo;
import com.lorrarel.main.bean.PassCheckBuyBean;
import com.lorrarel.main.bean.StoreProps;
import com.lorrarel.main.bean.Topic;
import com.lorrarel.main.bean.WebPaySelecetBean;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.httphelp.ShopHttpHelper;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.AppGlobals;
import com.lorrarel.main.extension.StringUtils2;
import com.lorrarel.main.fragment.AnchorVideoInfoFragment;
import com.lorrarel.main.fragment.DynamicPublicFragment;
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment;
import com.lorrarel.main.fragment.store.StoreBuyDialog;
import com.lorrarel.main.fragment.store.StoreParentFragment;
import com.lorrarel.main.fragment.topic.DynamicTopicDetailsFragment;
import com.lorrarel.main.game.LiveRoomGamesActivity;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.ConversationPassCheckOpenDialog;
import com.lorrarel.main.view.dialog.PaySelectRightsDialog;
import com.lorrarel.main.view.dialog.ServiceRemaindDialog;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import events.EventBus;

import constants.EnterFromConstants;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import session.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

import chat.ChatIntentKeys;

/**
 * Holds the page's context, user data and bridge for the WebView it is registered on. Methods that
 * reach `bridge` or cast `context` without a check depend on those values being set and of the
 * right type.
 */
public class WebJsInterface {

    /**
     * Used for system services, starting activities and showing dialogs. Several methods cast it
     * to Activity or FragmentActivity without checking, so it should be an Activity for those
     * calls to work.
     */
    public Context context;


    /**
     * Serialized whole by getUserData. pushHalfScreenWebview also reads its room fields when it is
     * non-null.
     */
    public HtmlUserInfo userInfo;
    /**
     * Target of most forwarded calls. Methods with a null check skip silently when it is absent.
     * Methods without one, such as webApp, closePage and the jump2* family, need it to be set.
     */
    public WebJsBridge bridge;
    // 用于app 操作界面

    public WebJsInterface(Context context, HtmlUserInfo userInfo, WebJsBridge bridge) {
        // The three values are stored as given. setBridge and setUserInfo can replace the last two
        // later.
        this.context = context;
        this.bridge = bridge;
        this.userInfo = userInfo;
    }

    /**
     * Acts only when nobody is logged in. It needs an Activity because the login page is opened
     * from the UI thread, which it hops to from the JavaScript thread.
     */
    @JavascriptInterface
    public void toLogin() {
        if (AppContext.currentUser == null && context instanceof Activity)
            ((Activity)context).runOnUiThread(this::showLoginDialog);
    }

    @JavascriptInterface
    public void webApp(String str) {
        // The string goes to the bridge unchanged. No null check is made here, unlike most
        // forwarding methods below.
        bridge.webApp(str);
    }

    @JavascriptInterface
    public void playVideo(String url) {
        if (bridge != null) {
            bridge.playVideo(url);
        }
    }

    /**
     * The pay type is passed through as the page gave it. This class gives it no meaning.
     */
    @JavascriptInterface
    public void goPay(int type) {
        if (bridge != null) {
            bridge.goPay(type);
        }
    }

    @JavascriptInterface
    public void goQuicklyPay() {
        if (bridge != null) {
            bridge.goQuicklyPay();
        }
    }

    @JavascriptInterface
    public void goNotNeedRefreshQuicklyPay() {
        if (bridge != null) {
            bridge.goNotNeedRefreshQuicklyPay();
        }
    }

    @JavascriptInterface
    public void copyDataToClipboard(String data) {
        // Puts the page's text on the system clipboard as a plain-text clip. The success toast is
        // shown right after setPrimaryClip, with no check of the result.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", data);
        clipboard.setPrimaryClip(clip);
        ToastUtils3.showLongToast("复制成功");
    }

    @JavascriptInterface
    public void refreshAttentionStatus() {
        if (bridge != null) {
            bridge.refreshAttentionStatus();
        }
    }

    @JavascriptInterface
    public void openLiveGift() {

        // Posts a payload-less event key. Whatever subscribes to "show_gift_dialog" reacts.
        // passCheckOpenLiveGift posts the same key.
        EventBus.getInstance().post("show_gift_dialog");
    }

    @JavascriptInterface
    public void openGiftAndSelectedTab(String giftWord) {
        // The selected tab name travels in the Bundle under "gift_tab_selected". The event is
        // posted before the web page is closed, so subscribers receive it even as this page goes
        // away.
        Bundle bundle = new Bundle();
        bundle.putString("gift_tab_selected", giftWord);
        EventBus.getInstance().post("action_show_gift_and_selected_tab", bundle);
        bridge.closeWebViewPage();
    }

    @JavascriptInterface
    public void openLiveGuard() {
        EventBus.getInstance().post("show_guard");
    }


    @JavascriptInterface
    public void getUploadImg(String str) {
        bridge.getUploadImg(str);
    }


    /**
     * Replaces the bridge after construction. JavaScript calls that arrive later use the new
     * instance.
     */
    public void setBridge(WebJsBridge bridge) {
        this.bridge = bridge;
    }

    public void setUserInfo(HtmlUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @JavascriptInterface
    public int isInLiveRoom() {
        // Answers from the PkConfig.pkEnabled flag alone: 1 when it is set, 0 otherwise. Nothing
        // else about the current screen is checked.
        if (PkConfig.pkEnabled)
            return 1;
        else
            return 0;
    }

    @JavascriptInterface
    public String getUserData() {
        // A new Gson serializes the current userInfo on each call. If userInfo is null, Gson
        // produces the text "null".
        return new Gson().toJson(userInfo);
    }

    @JavascriptInterface
    public void forceClosePage() {
        bridge.forceClosePage();
    }

    @JavascriptInterface
    public void uploadImageFromClient(String str) {
        bridge.uploadImageFromClient(str);
    }

    @JavascriptInterface
    public void doShareavascript(String str) {
        bridge.doShareavascript(str);
    }

    @JavascriptInterface
    public void shareMessage(String str) {
        bridge.shareMessage(str);
    }

    @JavascriptInterface
    public void closePage() {
        // closePage is also reached from jumpFindPage and jumpIMHomePage, so those paths log the
        // same line.
        LogUtil.logWarnWithTag("schtest", "closepage");

        bridge.closeWebViewPage();

    }

    @JavascriptInterface
    public void closePageToBanner() {
        bridge.closePageToBanner();
    }

    @JavascriptInterface
    public void backToHome() {
        if (bridge != null) {
            bridge.backToHome();
        }
    }

    @JavascriptInterface
    public void perfectUserInfo(int isApp) {

        // isApp 0 only shows a main-thread toast that sends the user elsewhere. Any other value
        // opens the profile page, passing whether the user is an anchor (is_anchor == 1) and their
        // uid. The profile opens only when someone is logged in.
        if (isApp == 0) {
            ViewFitterUtilKt.runOnMainThread(WebJsInterface::showMineTaskTip);

        } else {
            if (context != null && AppContext.currentUser != null) {
                PersonalInforActivity.start(context, AppContext.currentUser.getIs_anchor() == 1, AppContext.currentUser.getUid());
            }

        }
    }

    @JavascriptInterface
    public void openPage(String url, String js) {
        bridge.openPage(url, js);
    }

    @JavascriptInterface
    public void setReturnKeyImageNew(String normalImg, String pressImg) {
        bridge.setReturnKeyImage(normalImg, pressImg);
    }

    @JavascriptInterface
    public void setDialogCanClickBackClose(String val) {
        if (bridge != null) {
            bridge.setDialogCanClickBackClose(val);
        }
    }

    @JavascriptInterface
    public void setDialogShowClose(String val) {
        if (bridge != null) {
            bridge.setDialogShowClose(val);
        }
    }

    @JavascriptInterface
    public void setNavRightButtonItem(String val) {
        if (bridge != null) {
            bridge.setNavRightButtonItem(val);
        }
    }

    @JavascriptInterface
    public void setLiveAssemblyViewState(String val) {
        if (bridge != null) {
            bridge.setLiveAssemblyViewState(val);
        }
    }

    @JavascriptInterface
    public void s13WebViewBackground(String val) {
        if (bridge != null) {
            bridge.s13WebViewBackground(val);
        }
    }

    @JavascriptInterface
    public void setNavTitle(String title) {
        bridge.setNavTitle(title);
    }

    @JavascriptInterface
    public void setHeightRatio(String ratio) {
        bridge.setHeightRatio(ratio);
    }

    @JavascriptInterface
    public void showFullScreenDialog(String imgUrl) {
        bridge.showFullScreenDialog(imgUrl);
    }

    @JavascriptInterface
    public void dismissFullScreenDialog() {
        bridge.dismissFullScreenDialog();
    }

    @JavascriptInterface
    public void resetBackground() {
        bridge.resetWebViewBackground();
    }

    @JavascriptInterface
    public void commonToast(String msg) {
        // The toast must be shown from the main thread, while this method runs on the JavaScript
        // thread.
        ViewFitterUtilKt.runOnMainThread(() -> showCommonToast(msg));

    }

    @JavascriptInterface
    public void dismissGiftPopup(){
        EventBus.getInstance().post("action_web_dismiss_gift_popup");
    }

    @JavascriptInterface
    public void getShareParams(String str) {
        bridge.getShareParams(str);
    }

    @JavascriptInterface
    public void getRefershHeight(String androidHeight) {
        bridge.getRefershHeight(androidHeight);
    }

    @JavascriptInterface
    public void adjustWebHeight(String androidHeight) {
        bridge.adjustWebHeight(androidHeight);
    }

    @JavascriptInterface
    public void pushHalfScreenWebview(String res) {

        // Every failure in here is swallowed by the outer catch, including bad JSON and a
        // non-numeric room id. The page gets no feedback and nothing opens.
        try {

            // Repeated calls that CommonUtils2 treats as a double click are dropped before any
            // parsing.
            if (CommonUtils2.isFastDoubleClick()) {
                return;
            }
            if (context == null) {
                return;
            }

            JSONObject json = new JSONObject(res);
            // optInt yields 0 for a missing tab_id, so only a non-zero tab_id takes this branch.
            // It posts a tab-page event carrying tab_id and url, then stops without opening the
            // games activity.
            if (json.optInt("tab_id") != 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("tab_id", json.optInt("tab_id"));
                bundle.putString("url", json.optString("url"));
                EventBus.getInstance().post("action_web_open_tab_page", bundle);
                return;
            }
            // The second early exit: a non-empty activityId is handed on through an event, and no
            // activity is started.
            if (!TextUtils.isEmpty(json.optString("activityId"))) {
                Bundle bundle = new Bundle();
                bundle.putString("activityId", json.optString("activityId"));
                EventBus.getInstance().post("action_open_activity_center_and_select_tab", bundle);
                return;
            }

            // Reached only when there is no tab_id and no activityId. The page then opens as
            // LiveRoomGamesActivity.
            Intent intent = new Intent(context, LiveRoomGamesActivity.class);
            if (userInfo != null) {
                // A non-empty roomID in userInfo wins over the page's value. For example, roomID
                // "1024" gives 1024 whatever the JSON holds. An empty roomID falls back to the
                // JSON "roomId", default 0. A non-numeric roomID throws here and the outer catch
                // abandons the call.
                intent.putExtra("roomId", TextUtils.isEmpty(userInfo.getRoomID()) ? json.optInt("roomId", 0) : Integer.parseInt(userInfo.getRoomID()));
                intent.putExtra("anchorUid", userInfo.getAnchorUid());
                intent.putExtra("roomType", userInfo.getRoomType());
                try {
                    if (!TextUtils.isEmpty(userInfo.getRoomInfo())) {
                        intent.putExtra("roomInfo", userInfo.getRoomInfo());
                    }
                } catch (Exception ignored) {
                }
            }
            // Missing JSON fields arrive as defaults: optString gives "" and optInt gives 0.
            intent.putExtra("url", json.optString("url"));
            intent.putExtra("isFrom", json.optInt("isFrom"));
            intent.putExtra("show_type", json.optInt("show_type"));
            intent.putExtra("gameName", json.optString("gameName"));
            intent.putExtra("isIntercept", json.optInt("isIntercept"));
            intent.putExtra("isCloseLoading", json.optInt("isCloseLoading"));
            // the same page is not opened twice in a row
            if (TextUtils.equals(json.optString("url"), BaseLiveCommonFragment.openWebUrl)) {
                return;
            } else {
                BaseLiveCommonFragment.openWebUrl = json.optString("url");
            }
            // Starting the activity and setting the bottom slide animation both need an Activity.
            // With any other context the url is still recorded above but nothing opens.
            if (context != null && context instanceof Activity) {
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
            }
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void pushWebview(String pageUrl) {
        if (bridge != null) {
            bridge.pushWebview(pageUrl);
        }
    }

    @JavascriptInterface
    public void sendMessageOpenChat(String msg) {
        // The message goes under "chatMsgContent". sendPublicMessage uses the same key but a
        // different event, so subscribers can tell opening the input apart from sending.
        Bundle bundle = new Bundle();
        bundle.putString("chatMsgContent", msg);
        EventBus.getInstance().post("action_live_room_send_chat_msg_open_input", bundle);
    }

    @JavascriptInterface
    public void sendPublicMessage(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("chatMsgContent", msg);
        EventBus.getInstance().post("action_live_room_send_chat_msg", bundle);
    }

    @JavascriptInterface
    public void sendPublicHotWordMessage(String msg) {
        Bundle bundle = new Bundle();
        // Here the raw JSON from the page is carried under "hotwordJson" rather than being parsed.
        bundle.putString("hotwordJson", msg);
        EventBus.getInstance().post("action_live_room_send_chat_hot_word_msg", bundle);
    }

    @JavascriptInterface
    public void openLiveRoomChatWindow(String msg) {
        // The message and context are passed on with an empty third argument.
        LiveRoomRouter.openChatWindow(msg, context, "");
    }

    @JavascriptInterface
    public void openChatWindow(String id) {
        // Builds a chat target of type 1 with the given id. ConversationActivity receives it under
        // ChatIntentKeys.chatInfoKey, with 0 under typeKey. The intent is started from `context`
        // as it stands.
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(1);
        chatInfo.setId(id);
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra(ChatIntentKeys.chatInfoKey, chatInfo);
        intent.putExtra(ChatIntentKeys.typeKey, 0);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void openHotGmListPage() {
        EventBus.getInstance().post("action_web_show_little_game_dialog");
    }

    @JavascriptInterface
    public void subsidyRedBagRain() {

    }

    @JavascriptInterface
    public void subsidyRefershBanner() {

    }

    @JavascriptInterface
    public void buriedPointEvent(String buriedPointMsgJson) {
        if (bridge != null) {
            bridge.buriedPointEvent(buriedPointMsgJson);
        }
    }

    @JavascriptInterface
    public void openLiveSpeak() {
        if (bridge != null) {
            bridge.openLiveSpeak();
        }
    }

    @JavascriptInterface
    public String getBanUniversalData() {
        // Returns null to the page when there is no bridge.
        return bridge != null ? bridge.getBanUniversalData() : null;
    }

    @JavascriptInterface
    public void openLiveAndGift(int type, String liveRoomId, String giftType, String giftId) {
        if (bridge != null) {
            bridge.openLiveAndGift(type, liveRoomId, giftType, giftId);
        }
    }

    @JavascriptInterface
    public void everyDaySignUpdate() {
        EventBus.getInstance().post("action_refresh_daily_signature_status");
    }

    @JavascriptInterface
    public void collTaskInfo() {
        if (bridge != null) {
            bridge.collTaskInfo();
        }
    }

    @JavascriptInterface
    public void newTip() {
        if (bridge != null) {
            bridge.newTip();
        }
    }

    @JavascriptInterface
    public void open9YearActivity(int type) {
        if (bridge != null) {
            bridge.open9YearActivity(type);
        }
    }

    @JavascriptInterface
    public void openTheSurpriseGiftBag() {
        if (bridge != null) {
            bridge.openTheSurpriseGiftBag();
        }
    }

    @JavascriptInterface
    public void openLiveRoomActivityDialog(String dialogType) {
        Bundle bundle = new Bundle();
        bundle.putString("openDialogType", dialogType);
        EventBus.getInstance().post("action_open_live_room_activity_dialog", bundle);
    }

    @JavascriptInterface
    public void sendSpecialGiftStr(String val) {
        Bundle bundle = new Bundle();
        bundle.putString("giftWord", val);
        EventBus.getInstance().post("action_set_gift_word", bundle);
    }

    @JavascriptInterface
    public void expandNativeWidget() {
        Bundle bundle = new Bundle();
        // The Bundle carries a null "chatMsgContent". This is the same key sendMessageOpenChat
        // fills, so a subscriber reading it sees null for this event.
        bundle.putString("chatMsgContent", null);
        EventBus.getInstance().post("action_expand_native_widget", bundle);
    }

    /**
     * Despite its name, this method starts nothing itself. It forwards the url and title to the
     * bridge's startAdvertise.
     */
    @JavascriptInterface
    public void startActivity(String url, String title) {
        if (bridge != null) {
            bridge.startAdvertise(url, title);
        }
    }

    @JavascriptInterface
    public void getShareBtnShowState(int show) {
        if (bridge != null) {
            bridge.getShareBtnShowState(show);
        }
    }

    @JavascriptInterface
    public void addedTotheInputBox(String data) {
        if (bridge != null) {
            bridge.addedTotheInputBox(data);
        }
    }

    @JavascriptInterface
    public void end9Refresh() {
        if (bridge != null) {
            bridge.end9Refresh();
        }
    }

    @JavascriptInterface
    public void openLiveTrueLove(int isApp) {
        // The isApp meaning is the reverse of perfectUserInfo and jumpFindPage: here 0 acts in
        // place and non-zero shows the "go to the live room" tip. Acting in place first sends a
        // logged-out user to login with request code 12.
        if (isApp == 0) {
            if (context != null && context instanceof Activity) {
                if (AppContext.currentUser == null) {
                    CommonUtils.openLoginPage((Activity) context, 12);
                } else {
                    EventBus.getInstance().post("show_true_love");
                }
            }
        } else {
            ViewFitterUtilKt.runOnMainThread(WebJsInterface::showLiveRoomTrueLoveTaskTip);
        }
    }

    @JavascriptInterface
    public void deleteCalendarEvent() {
        if (bridge != null) {
            bridge.deleteCalendarEvent();
        }
    }

    @JavascriptInterface
    public long addTheSchedule(String content, long timeMillis, int remindMode) {

        if (bridge != null) {
            // Gives the page the bridge's result, or -1 when there is no bridge.
            return bridge.addTheSchedule(content, timeMillis, remindMode);
        } else {
            return -1;
        }
    }

    @JavascriptInterface
    public void deleteCalendarEventById(long eventId) {
        if (bridge != null) {
            bridge.deleteCalendarEventById(eventId);
        }
    }


    @JavascriptInterface
    public void openServiceHelper() {
        // Does nothing unless `context` is an Activity. The dialog is built on the UI thread,
        // because that is where runOnUiThread runs it.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(this::showServiceRemindDialog);
        }
    }


    @JavascriptInterface
    public void savePic(String picString) {
        // Decoding and saving are moved to the UI thread through ThreadUtil.
        ThreadUtil.runOnUiThread(() -> savePicture(picString));
    }

    /**
     * Needs a FragmentActivity; with any other context it only shows a failure toast.
     * Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory returns
     * null when the bytes are not an image. The file name is the current millisecond count plus
     * ".png".
     */
    private void savePicture(String picString) {

        if (context != null && context instanceof FragmentActivity) {
            LogUtil.logWarnSafe("savePic picData--" + picString);
            byte[] decode = Base64.decode(picString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            String fileName = System.currentTimeMillis() + ".png";
            StringUtils2.saveBitmap((FragmentActivity) context, bitmap, fileName);
        } else {
            ToastUtils3.showLongToast("保存失败");
        }
    }

    @JavascriptInterface
    public void bindMobile() {
        LogUtil.logWarnWithTag("RRRRRR", "bindMobile");
        // Starts the bind-phone screen with argument 0. It runs directly on the JavaScript thread,
        // with no hop to the main thread.
        AccountBindPhoneActivity.Companion.startActivity(context, 0);


    }

    @JavascriptInterface
    public void playAnchorVideo(String videoId) {
        // The page's id string is logged before it is parsed.
        LogUtil.logWarnWithTag("schtest", "videoId=" + videoId);
        AnchorVideo anchorVideo = new AnchorVideo();
        // Integer.valueOf throws NumberFormatException for a non-numeric id, and nothing here
        // catches it.
        anchorVideo.setId(Integer.valueOf(videoId));
        Intent intent = new Intent(context, FullScreenSubPageActivity.class);
        // The fragment class goes under "CLASSFRAMENT" and its arguments under "bundle".
        // playAnchorVideo and jumpTopicDetail both use this key pair with their sub-page
        // activities.
        intent.putExtra("CLASSFRAMENT", AnchorVideoInfoFragment.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoInfo", anchorVideo);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void playAdVideo() {
        if (bridge != null) {
            bridge.getAdVideo();
        }
    }


    @JavascriptInterface
    public void openFullScreenActivityPage(String reqestBody) {
        // A null context or an empty body ends the call before any parsing.
        if (context == null || TextUtils.isEmpty(reqestBody)) {
            return;
        }
        try {
            // The three fields are read as strings. optString turns a missing field into "". A
            // parse failure only prints a stack trace.
            JSONObject jsonObject = new JSONObject(reqestBody);
            String url = jsonObject.optString("url");
            String isScreen = jsonObject.optString("isScreen");
            String scrollShowNav = jsonObject.optString("scrollShowNav");
            AdvertiseActivity.startFullScreenActivity(context, url, isScreen, scrollShowNav);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The two openMarket overloads differ only in argument count. The no-argument one defers to
     * the bridge.
     */
    @JavascriptInterface
    public void openMarket() {
        if (bridge != null) {
            bridge.openMarket();
        }
    }

    @JavascriptInterface
    public void openMarket(String mobileMarket) {
        // The one-argument form works without the bridge. It opens the named market's detail page
        // through CommonUtil, and ignores an empty name.
        if (context == null || TextUtils.isEmpty(mobileMarket)) {
            return;
        }
        CommonUtil.openMarketDetail(context, mobileMarket);
    }

    @JavascriptInterface
    public void passCheckOpenLiveGift(int isApp) {
        // Same shape as openLiveTrueLove. isApp 0 opens the gift panel through "show_gift_dialog",
        // or login with request code 12 when logged out. Non-zero shows a tip toast instead.
        if (isApp == 0) {
            if (context != null && context instanceof Activity) {
                if (AppContext.currentUser == null) {
                    CommonUtils.openLoginPage((Activity) context, 12);
                } else {
                    EventBus.getInstance().post("show_gift_dialog");
                }
            }
        } else {
            ViewFitterUtilKt.runOnMainThread(WebJsInterface::showLiveRoomGiftTaskTip);
        }
    }

    @JavascriptInterface
    public void jsAlertShow(String error) {
        // Checks for a fixed phrase. When the error text contains it, the page goes straight to
        // quick pay (per the note below) and the text is toasted unchanged. Other errors are
        // toasted with a prefix, so a null error shows the prefix followed by "null".
        if (error != null && error.contains("余额不足")
        ) {
            // 直接跳转充值界面
            if (bridge != null) {
                bridge.goQuicklyPay();
                bridge.showToast(error);
            }
        } else {
            if (bridge != null) {
                bridge.showToast("提示：" + error);
            }

        }
    }

    @JavascriptInterface
    public void jsAlertShowDialog(String error) {
        // Same phrase check as jsAlertShow. Other errors get a one-button typed dialog (type 1)
        // from CommonUtil, whose confirm and cancel callbacks do nothing. That dialog needs only a
        // non-null context, not the bridge.
        if (error != null && error.contains("余额不足")
        ) {
            if (bridge != null) {
                bridge.goQuicklyPay();
                bridge.showToast(error);
            }
        } else {
            if (context != null) {
                CommonUtil.showTypedDialog(context, "确定", error, 1, new CommonUtils.ConfirmCallback() {
                    @Override
                    public void confirm(String inputContent) {

                    }

                    @Override
                    public void cancle() {

                    }
                });
            }

        }
    }


    @JavascriptInterface
    public void jump2Info() {
        // Each jump2* method logs its own name under one tag, then calls the bridge without a null
        // check.
        LogUtil.logWarnWithTag("RRRRRR", "jump2Info");
        bridge.jump2Info();
    }

    @JavascriptInterface
    public void jump2Main() {
        LogUtil.logWarnWithTag("RRRRRR", "jump2Main");
        bridge.jump2Main();
    }

    @JavascriptInterface
    public void jump2Mv() {
        LogUtil.logWarnWithTag("RRRRRR", "jump2Mv");
        bridge.jump2Mv();
    }

    @JavascriptInterface
    public void jump2Square() {
        LogUtil.logWarnWithTag("RRRRRR", "jump2Square");
        bridge.jump2Square();
    }

    @JavascriptInterface
    public void jump2Video() {
        LogUtil.logWarnWithTag("RRRRRR", "jump2Video");
        bridge.jump2Video();


    }

    @JavascriptInterface
    public void openTaskLive(int isApp, String RoomId) {
        if (bridge != null) {
            // The two-argument overload fills in EnterFromConstants.DEFAULT_TASK_LIVE_TYPE as the
            // type. The three-argument form passes the page's type through.
            bridge.openTaskLive(isApp, RoomId, EnterFromConstants.DEFAULT_TASK_LIVE_TYPE);
        }
    }

    @JavascriptInterface
    public void openTaskLive(int isApp, String RoomId, String type) {
        if (bridge != null) {
            bridge.openTaskLive(isApp, RoomId, type);
        }
    }

    @JavascriptInterface
    public void openLiveShare(int isApp) {
        // isApp 0 posts the share event. Any other value shows the "go to the live room" tip on
        // the main thread.
        if (isApp == 0) {
            EventBus.getInstance().post("action_show_share");
        } else {
            ViewFitterUtilKt.runOnMainThread(WebJsInterface::showLiveRoomTaskTip);
        }
    }

    @JavascriptInterface
    public void jumpFindPage(int isApp) {
        if (isApp == 0) {
            // isApp 0 only shows a tip. Otherwise it switches the main tab to position 2, posts
            // the attention-tab event, and closes this page. The events are posted before
            // closePage, which needs the bridge.
            ViewFitterUtilKt.runOnMainThread(WebJsInterface::showDynamicSquareTaskTip);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("position", 2);
            EventBus.getInstance().post("act_set_main_tab_position", bundle);
            EventBus.getInstance().post("act_set_attention_tab_position");
            closePage();

        }
    }

    @JavascriptInterface
    public void jumpIMHomePage(int isApp) {
        // isApp 0 posts the private-chat event. Otherwise it sets the main tab to position 1 and
        // closes this page.
        if (isApp == 0) {
            EventBus.getInstance().post("action_show_privatechat");
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("position", 1);
            EventBus.getInstance().post("act_set_main_tab_position", bundle);
            closePage();
        }
    }

    private void showServiceRemindDialog() {
        // Called only through openServiceHelper, which has already checked that `context` is an
        // Activity.
        ServiceRemaindDialog dialog = new ServiceRemaindDialog((Activity) context);
        dialog.show();
    }

    /**
     * These static helpers return the Kotlin Unit type so they fit Kotlin function parameters as
     * method references. The value they return is null. Two other helpers show the same live-room
     * text as this one.
     */
    public static Unit showLiveRoomTaskTip() {
        ToastUtils3.showShort("请前往直播间完成任务");
        return null;
    }

    public static Unit showMineTaskTip() {
        ToastUtils3.showShort("请前往我的里面完成任务");
        return null;
    }

    public static Unit showLiveRoomTrueLoveTaskTip() {
        ToastUtils3.showShort("请前往直播间完成任务");
        return null;
    }

    public static Unit showLiveRoomGiftTaskTip() {
        ToastUtils3.showShort("请前往直播间完成任务");
        return null;
    }

    public static Unit showDynamicSquareTaskTip() {
        ToastUtils3.showShort("请前往动态广场完成任务");
        return null;
    }

    @JavascriptInterface
    public void openBindPhoneDialog(String message) {
        // The bind-phone tip dialog is built on the UI thread through ThreadUtil.
        ThreadUtil.runOnUiThread(() -> showBindingTips(message));
    }

    @JavascriptInterface
    public void setGmNewGuide(String str) {
        // Each pair of the JSON object is saved to AppPrefs as "game" + key. For example,
        // {"7":"1"} stores "1" under "game7". The first empty key or value ends the whole call,
        // but pairs already saved stay. Bad JSON is ignored.
        try {
            JSONObject json = new JSONObject(str);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String gt = json.optString(key);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(gt)) {
                    return;
                }
                AppPrefs.getInstance().saveString("game" + key, gt);

            }
        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public String getGmNewGuide(String id) {

        // Reads back the "game" + id key written by setGmNewGuide.
        return AppPrefs.getInstance().getString("game" + id);
    }

    @JavascriptInterface
    public void setGmNewGuideCurrentStart(String str) {
        // Same parsing and early stop as setGmNewGuide. The pairs go into AppGlobals.extraParams
        // instead of preferences, and getGmNewGuideCurrentStart reads them with the same "game"
        // prefix.
        try {
            String gt;
            JSONObject json = new JSONObject(str);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                gt = json.optString(key);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(gt)) {
                    return;
                }
                AppGlobals.extraParams.put("game" + key, gt);
            }
        } catch (Exception e) {

        }


    }

    @JavascriptInterface
    public String getGmNewGuideCurrentStart(String id) {
        return AppGlobals.extraParams.get("game" + id);
    }

    @JavascriptInterface
    public void setTodayGmNewGuide(String str) {
        // Same loop again, this time saving into AppPreferences (not AppPrefs) under the prefix
        // "today_game_". For example, key "7" is stored as "today_game_7".
        try {
            String gt;
            JSONObject json = new JSONObject(str);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                gt = json.optString(key);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(gt)) {
                    return;
                }
                AppPreferences.getInstance().saveString("today_game_" + key, gt);
            }
        } catch (Exception e) {

        }
    }


    @JavascriptInterface
    public String getTodayGmNewGuide(String id) {


        // Reads with getStringOrZero, so the fallback comes from AppPreferences rather than from
        // this class.
        return AppPreferences.getInstance().getStringOrZero("today_game_" + id);
    }

    @JavascriptInterface
    public void jumpRealNameAuthPage() {
        if (bridge != null) {
            bridge.jumpRealNameAuthPage();
        }
    }

    @JavascriptInterface
    public void backLoadUrl(String url) {
        if (bridge != null) {
            bridge.backLoadUrl(url);
        }
    }

    @JavascriptInterface
    public void realNameAuch(int isApp, String url) {
        if (bridge != null) {
            bridge.realNameAuch(isApp, url);
        }
    }


    @JavascriptInterface
    public void openInvisibilityCardPop() {
        // Gives up when there is no live Activity. Otherwise it asks ShopHttpHelper for the
        // stealth-card list; success opens the buy dialog, and failure goes to onBuyFailed, which
        // does nothing.
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        ShopHttpHelper.INSTANCE.getStealthCardList(this::showStoreBuyDialog, WebJsInterface::onBuyFailed);
    }

    @JavascriptInterface
    public void sendGift(String propId, String propMultiNum, String roomId, String comboId, String token, String toUid) {
        if (bridge != null) {
            bridge.sendGift(propId, propMultiNum, roomId, comboId, token, toUid);
        }
    }

    @JavascriptInterface
    public void buyBlindBox() {
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // Calls less than 1000 ms apart count as a fast click and are dropped before the request
        // is sent.
        if (ViewFitterUtilKt.isFastClick(1000L)) {
            return;
        }
        // The purchase result comes back in a callback. showPassCheckDialogAsync moves the dialog
        // onto the UI thread.
        ApiRequestManager.getInstance().buyBlindBox(bean -> showPassCheckDialogAsync(bean));
    }

    private Unit showStoreBuyDialog(List<StoreProps> res) {
        // Builds the dialog from the first returned item only, so the list must hold at least one
        // entry.
        StoreBuyDialog dialog = StoreBuyDialog.Companion.newPropsDialog(context, res.get(0),true);
        dialog.show();
        // The success callback is attached after show(). It refreshes the user info through
        // onBuySucceed.
        dialog.setBuySucceed(buyTimeList -> onBuySucceed(buyTimeList));
        return null;
    }

    public static Unit onBuySucceed(BuyTimeList res) {
        // The purchase result itself is not read. Only the user info is reloaded.
        ApiRequestManager.getInstance().refreshUserInfo();
        return null;
    }

    public static Unit onBuyFailed(Integer code, String msg) {
        return null;
    }

    private void showPassCheckDialog(PassCheckBuyBean bean) {
        ConversationPassCheckOpenDialog dialog = new ConversationPassCheckOpenDialog(context, bean);
        dialog.show();
    }

    private void showPassCheckDialogAsync(PassCheckBuyBean bean) {
        // The cast needs an Activity. If `context` is not one, the exception is swallowed and no
        // dialog appears.
        try {
            ((Activity)context).runOnUiThread(() -> showPassCheckDialog(bean));
        } catch (Exception e) {
        }

    }

    public static Unit showCommonToast(String msg) {
        ToastUtils3.showShort(msg);
        return null;
    }

    private void showLoginDialog() {
        // Uses request code 12, the same one openLiveTrueLove and passCheckOpenLiveGift pass.
        CommonUtils.openLoginPage((Activity) context, 12);

    }

    @JavascriptInterface
    public void openPersonalCenter(String uid) {
        // An empty uid is ignored. A non-numeric uid fails in Long.parseLong and is swallowed, so
        // no profile opens.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        try {
            PersonalInforActivity.start(context, Long.parseLong(uid));
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void sendThinkingEvent(String data) {
        // The data is parsed, the result is discarded, and parse errors are swallowed.
        try {
            new JSONObject(data);
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void upLoadVideoForWeb() {
        if (bridge != null) {
            bridge.upLoadVideoForWeb();
        }
    }

    @JavascriptInterface
    public void upLoadVideoForWebNext(String type) {
        if (bridge != null) {
            bridge.upLoadVideoForWebNext(type);
        }
    }

    private void showBindingTips(String msg) {
        if (context != null) {
            String content = com.blankj.utilcode.util.StringUtils.getString(R.string.sign_binding_tips);
            CommonUtils.showBindPhoneDialog((Activity) context, content, msg);
        }
    }

    @JavascriptInterface
    public void goPaySelect(String reqestBody) {
        // Requires a context. The bean is parsed with Gson on the JavaScript thread, and the
        // rights dialog is shown on the UI thread. Parse exceptions are swallowed.
        if (context == null) {
            return;
        }

        try {
            WebPaySelecetBean webPaySelecetBean = new Gson().fromJson(reqestBody, WebPaySelecetBean.class);
            ThreadUtil.runOnUiThread(() -> new PaySelectRightsDialog(context, webPaySelecetBean).show());
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void getIsIntercept(int isIntercept){
        if(bridge != null){
            bridge.getIsIntercept(isIntercept);
        }
    }

    @JavascriptInterface
    public void closeBgAnimation() {
        if(bridge != null){
            bridge.closeAnimationBg();
        }
    }

    @JavascriptInterface
    public void showBgAnimation(String str) {
        if(bridge != null){
            bridge.showAnimationBg(str);
        }
    }

    @JavascriptInterface
    public void jumpTopicDetail(String jsonStr) {
        // Logged-out users get the login page, tagged with the audience login string. The context
        // is cast to Activity for this.
        if (AppContext.currentUser == null) {//未登录跳转登录页
            CommonUtils.openLoginPageWithTag((Activity) context, com.blankj.utilcode.util.StringUtils.getString(R.string.live_login_audience));
        } else {
            try {
                Gson gson = new Gson();
                // The topic JSON becomes a Topic and is handed to DynamicTopicDetailsFragment
                // under "key_topic" inside TranslucentSubPageActivity. This runs on the JavaScript
                // thread, and any failure is swallowed.
                Topic topic = gson.fromJson(jsonStr, Topic.class);
                Intent intent = new Intent(context, TranslucentSubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", DynamicTopicDetailsFragment.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_topic", topic);
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    @JavascriptInterface
    public void getGiftNum(int id){
        if(bridge != null){
            bridge.getGiftNum(id);
        }
    }

    @JavascriptInterface
    public String getNcodeAndTime(){
        if(bridge != null){
            return bridge.getNcodeAndTime();
        }
        // An empty string, not null, is what the page gets when there is no bridge.
        return "";
    }

    @JavascriptInterface
    public void setBackRootPage(){
        if(bridge != null){
            bridge.setBackRootPage();
        }
    }

    @JavascriptInterface
    public void showPublishDynamicAlert(String topicInfos) {
        // Needs a non-null context that is an Activity. The topic work moves to the UI thread.
        if (context != null) {
            ((Activity) context).runOnUiThread(() -> openTopicJson(topicInfos));
        }

    }

    private void openTopicJson(String topicInfos) {
        // Same login gate as jumpTopicDetail. Only a logged-in user's JSON is parsed and routed by
        // openTopic. Errors are swallowed.
        if (AppContext.currentUser == null) {//未登录跳转登录页
            CommonUtils.openLoginPageWithTag((Activity) context, com.blankj.utilcode.util.StringUtils.getString(R.string.live_login_audience));
        } else {
            try {
                Gson gson = new Gson();
                Topic topic = gson.fromJson(topicInfos, Topic.class);
                openTopic(topic);
            } catch (Exception e) {

            }
        }
    }

    public final void openTopic(Topic topic) {
        // Routes by topic type. 0 and 1 open DynamicPublicFragment with the type under
        // "type_public". 2 opens the publish flow with request code 17. Any other value, such as
        // 3, shows the naming dialog, which needs a FragmentActivity context.
        if (topic.getType() == 1 || topic.getType() == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("type_public", topic.getType());
            bundle.putParcelable("topic", topic);
            SubPageActivity.start(context, bundle, DynamicPublicFragment.class);
        } else if (topic.getType() == 2) {
            DynamicNavigator.getInstance().openPublish((Activity) context, topic, 17);
        } else {
            DynamicNavigator.getInstance().showNamingDialog((FragmentActivity) context, topic);
        }
    }

    @JavascriptInterface
    public void dismissCommonInputDialog() {
        if(bridge != null){
            bridge.dismissCommonInputDialog();
        }
    }

    @JavascriptInterface
    public void showCommonInputDialog(String str) {
        if(bridge != null){
            bridge.showCommonInputDialog(str);
        }
    }

    @JavascriptInterface
    public void jumpToDressUpPage() {
        // Opens the dress-up screen when a context is present. The bridge is not involved.
        if (context != null) {
            DressUpActivity.Companion.startActivity(context);
        }
    }

    @JavascriptInterface
    public void jumpToShopMallPage(int type) {
        if(context != null) {
            // The page's type is passed unchanged under "type" to StoreParentFragment, shown in a
            // TranslucentSubPageActivity.
            Bundle bundle = new Bundle();
            bundle.putInt("type",type);
            TranslucentSubPageActivity.start(context,bundle,StoreParentFragment.class);
        }
    }

    @JavascriptInterface
    public void isGiftDownloadSkip(String isSuccess){
        if(bridge != null){
            bridge.isGiftDownloadSkip(isSuccess);
        }
    }

    @JavascriptInterface
    public String getSweetHandShowGuide(){
        if(bridge != null){
            return bridge.getSweetHandShowGuide();
        }
        // Returns "" when there is no bridge, like getNcodeAndTime.
        return "";
    }

    @JavascriptInterface
    public void setSweetHandGuide(String isGuide){
        if(bridge != null){
            bridge.setSweetHandGuide(isGuide);
        }
    }
}
