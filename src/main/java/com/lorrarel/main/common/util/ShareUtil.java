/*
 * Sends live rooms, short videos, ads, text and images to social platforms through the Umeng share
 * SDK, and reports finished shares back to the server. Each entry point builds a UMWeb, UMMin or
 * UMImage payload, attaches a ShareListener or a caller's UMShareListener, and fires a
 * ShareAction; the dialog helpers first let the user pick a channel and then call those entry
 * points. Share methods record shareSource, currentRoomId and currentVideoId in static fields, and
 * ShareListener reads them when the SDK calls back to decide which report request to send. Because
 * this state is global, a share started before an earlier callback arrives changes what that
 * callback reports. Many entry points stop with a toast when NineShowApplication.shareMaintenance
 * is 1.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.ShareStyleAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.NativeVideo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.ShareAdvertise;
import com.lorrarel.main.bean.SharePhoneLive;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.view.ShareAlerDialog;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import session.AppContext;

public class ShareUtil {
    /**
     * Integer platform codes taken by shareVideo, shareVideoWithListener and shareRoom; any code
     * not matched by their switch, such as -1, falls through to that method's default platform.
     */
    public static final int SHARE_MEDIA_NONE = -1;

    public static final int SHARE_MEDIA_SINA = 5;

    public static final int SHARE_MEDIA_QZONE = 4;

    public static final int SHARE_MEDIA_WEIXIN_CIRCLE = 3;

    public static final int SHARE_MEDIA_WEIXIN = 2;

    public static final int SHARE_MEDIA_QQ = 1;

    /**
     * Also assigned to shareSource as a neutral value: 0 matches neither SOURCE_ROOM nor
     * SOURCE_VIDEO, so ShareListener sends no follow or video report.
     */
    public static final int SHARE_MEDIA_DEFAULT = 0;

    /**
     * Channel keys held in the dialog channel lists and matched in their click handlers; the
     * shareType strings in the report requests use the same spellings.
     */
    public static final String WX_FRIEND_TYPE = "wx_frend";

    public static final String WX_CIRCLE_TYPE = "wx_circle";

    public static final String QQ_FRIEND_TYPE = "qq_frend";

    public static final String QQ_ZONE_TYPE = "qq_zone";

    public static final String WB_TYPE = "wb";

    /**
     * The dialog click handlers match none of these last two keys, so tapping such an entry only
     * dismisses the dialog.
     */
    public static final String NS_FRIEND_TYPE = "ns_friend";

    public static final String DOWN_PHOTO_TYPE = "down_photo";

    /**
     * Values for shareSource that pick the report ShareListener sends: 1 sends the room follow
     * report, 2 sends the video statistics report.
     */
    public static final int SOURCE_ROOM = 1;

    public static final int SOURCE_VIDEO = 2;

    /**
     * Set by the room share methods and read by reportFollowShare, which skips its request while
     * this is empty, and by reportRoomShareAfter; a successful follow report empties it again.
     */
    public static String currentRoomId = "";

    /**
     * Set by the video share methods and emptied by reportVideoShare once its request finishes,
     * whether it succeeded or failed.
     */
    public static String currentVideoId = "";

    /**
     * Read when the SDK calls back, not when the share starts, so it holds whatever the most
     * recent share method assigned; methods that never assign it leave the earlier value in place.
     */
    public static int shareSource = 0;

    /**
     * Platforms, in order, offered on the SDK share board that shareAdvertiseWithCallback opens.
     */
    public static final SHARE_MEDIA[] DISPLAY_MEDIA_LIST = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

    /**
     * Notified by ShareListener; onShareDone fires after both a successful and a cancelled share,
     * onShareFailed only after an SDK error.
     */
    public interface ShareCallback {
        void onShareDone();
        void onShareFailed();
    }

    /**
     * Default SDK listener: shows a toast, sends the server reports selected by shareSource,
     * reportType and shareUrl, and forwards the outcome to an optional ShareCallback. Its fields
     * are public so callers such as shareAdvertise can set them after construction.
     */
    public static class ShareListener implements UMShareListener {
        /**
         * Only the value 1 makes a success send reportRoomShareCallback with shareTag; the
         * no-argument constructor leaves it 0.
         */
        public int reportType;
        /**
         * A SoftReference does not keep the callback alive by itself; if the collector clears it,
         * the share still reports but no callback runs.
         */
        public SoftReference<ShareCallback> callbackRef;
        /**
         * Sent as the params value of the room-share-after report; shareAdvertiseWithCallback
         * stores the ad JSON here.
         */
        public String shareTag;
        /**
         * Only shareAdvertise sets this; it stays null elsewhere, so the honour report check fails
         * for every other share.
         */
        public String shareUrl;

        public ShareListener() {
            // 空构造函数
        }

        /**
         * A null callback yields a SoftReference whose get() returns null, so the callback checks
         * in the handlers simply skip it.
         */
        public ShareListener(ShareCallback callback, String shareData, int reportType) {
            callbackRef = new SoftReference<>(callback);
            this.shareTag = shareData;
            this.reportType = reportType;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        /**
         * Runs the steps in a fixed order: toast, honour report, the report chosen by shareSource,
         * the caller's callback, and last the room-share-after report when reportType is 1.
         */
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils3.showShort("分享成功啦");
            // The honour report needs both a shareUrl containing the ceremony honour path and a
            // logged-in user; without a user nothing is sent.
            if (!TextUtils.isEmpty(shareUrl) && shareUrl.contains("/mActive/index.html#/ceremony/honour")) {
                if (AppContext.currentUser != null) {
                    KlevelHttpHelper.getInstance().reportHonourShare();
                }
            }
            // A shareSource of 0, as left by the live and ad shares, matches neither branch, so no
            // follow or video report goes out.
            if (shareSource == ShareUtil.SOURCE_ROOM) {
                ShareUtil.reportFollowShareByMedia(share_media);
            } else if (shareSource == ShareUtil.SOURCE_VIDEO) {
                ShareUtil.reportVideoShareCallback();
            }
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onShareDone();
            }
            if (reportType == 1) {
                ShareUtil.reportRoomShareCallback(share_media, shareTag);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Errors send no server report; only the toast and the failure callback run.
            ToastUtils3.showShort("分享失败啦，请重试");
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onShareFailed();
            }
        }

        // A cancelled share is handled the same way as a successful one.
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            // Runs exactly the reports of onResult, so server share counts also include shares the
            // user backed out of.
            ToastUtils3.showShort("分享成功啦");
            if (!TextUtils.isEmpty(shareUrl) && shareUrl.contains("/mActive/index.html#/ceremony/honour")) {
                if (AppContext.currentUser != null) {
                    KlevelHttpHelper.getInstance().reportHonourShare();
                }
            }
            if (shareSource == ShareUtil.SOURCE_ROOM) {
                ShareUtil.reportFollowShareByMedia(share_media);
            } else if (shareSource == ShareUtil.SOURCE_VIDEO) {
                ShareUtil.reportVideoShareCallback();
            }
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onShareDone();
            }
            if (reportType == 1) {
                ShareUtil.reportRoomShareCallback(share_media, shareTag);
            }
        }
    }

    /**
     * Maps the SDK platform to a shareType string and sends it with currentRoomId; for example
     * WEIXIN_CIRCLE gives "wx_circle", and any platform outside the five checked here, or null,
     * keeps the starting "wx_frend". Nothing is sent while currentRoomId is empty.
     */
    public static void reportFollowShare(SHARE_MEDIA platform) {
        if (!TextUtils.isEmpty(currentRoomId)) {
            HttpClient client = HttpClient.getInstance();
            NSRequestParams params = new NSRequestParams();
            params.put("rid", currentRoomId);
            String shareType = "wx_frend";
            if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
                shareType = "wx_circle";
            } else if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                shareType = "wx_frend";
            } else if (SHARE_MEDIA.SINA.equals(platform)) {
                shareType = "wb";
            } else if (SHARE_MEDIA.QQ.equals(platform)) {
                shareType = "qq_frend";
            } else if (SHARE_MEDIA.QZONE.equals(platform)) {
                shareType = "qq_zone";
            }
            params.put("shareType", shareType);
            client.getPlain("https://api.liveapp.example/channel/follow/shareSock", params, new JsonHttpResponseHandler<BaseResultInfo>() {
                @Override
                public void onSuccess(int statusCode, String errorMessage, String response, BaseResultInfo data) {
                    LogUtil.logWarnSafe("FOLLOW_SHARESOCK req onSuccess");
                    // Emptying the room id on success makes later callbacks skip this report until
                    // another room share sets it; after a failure the id stays, so the next
                    // callback tries again.
                    currentRoomId = "";
                }

                @Override
                public void onFailure(int statusCode, String content) {

                }
            });
        }
    }

    /**
     * Uses the same platform-to-shareType mapping as reportFollowShare, but sends even when
     * currentRoomId is empty, and adds the caller's params string when it is not empty.
     */
    public static void reportRoomShareAfter(SHARE_MEDIA platform, String params) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams nsRequestParams = new NSRequestParams();
        // Takes currentRoomId as it stands; ad shares, which reach this method through reportType,
        // never assign it.
        nsRequestParams.put("rid", currentRoomId);
        String shareType = "wx_frend";
        if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
            shareType = "wx_circle";
        } else if (SHARE_MEDIA.WEIXIN.equals(platform)) {
            shareType = "wx_frend";
        } else if (SHARE_MEDIA.SINA.equals(platform)) {
            shareType = "wb";
        } else if (SHARE_MEDIA.QQ.equals(platform)) {
            shareType = "qq_frend";
        } else if (SHARE_MEDIA.QZONE.equals(platform)) {
            shareType = "qq_zone";
        }
        nsRequestParams.put("shareType", shareType);
        if (!TextUtils.isEmpty(params)) {
            // URL-encodes the string before it goes into the request; for example {"a":1} becomes
            // %7B%22a%22%3A1%7D.
            nsRequestParams.put("params", URLEncoder.encode(params));
        }
        client.postParams("https://www.liveapp.example/user/userShareRoomAfter", nsRequestParams, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String errorMessage, String response, BaseResultInfo data) {

            }

            @Override
            public void onFailure(int statusCode, String content) {

            }
        });
    }

    /**
     * Sends currentVideoId together with the device id as the channel value.
     */
    public static void reportVideoShare() {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("videoid", currentVideoId);
        params.put("channel", AppContext.deviceId);
        client.getPlain("https://api.liveapp.example/dynamic/videoshort/statisticShare", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String errorMessage, String response, BaseResultInfo data) {
                LogUtil.logWarnSafe("FOLLOW_SHARESOCK req onSuccess");
                // The video id is emptied in both outcomes, so a later callback sends an empty
                // videoid unless a new video share set it again.
                currentVideoId = "";
            }

            @Override
            public void onFailure(int statusCode, String content) {
                LogUtil.logWarnSafe("FOLLOW_SHARESOCK req onFailure");
                currentVideoId = "";
            }
        });
    }

    /**
     * ShareListener reaches the report requests through this and the next two pass-through
     * methods.
     */
    public static void reportFollowShareByMedia(SHARE_MEDIA shareMedia) {
        reportFollowShare(shareMedia);
    }

    public static void reportVideoShareCallback() {
        reportVideoShare();
    }

    public static void reportRoomShareCallback(SHARE_MEDIA shareMedia, String shareParams) {
        reportRoomShareAfter(shareMedia, shareParams);
    }

    /**
     * Records SOURCE_VIDEO and the video id before starting the share, so the ShareListener made
     * here sends the video statistics report on success or cancel. Title and description come from
     * string resources, not from the video.
     */
    public static void shareVideo(final Activity activity, int shareCode, NativeVideo video) {
        if (NineShowApplication.shareMaintenance == 1) {
            ToastUtils3.showShort("分享功能维护中");
            return;
        }
        ShareUtil.shareSource = SOURCE_VIDEO;
        // Appending "" turns the id into its text form, for example 123 becomes "123".
        String videoId = video.getVideoid() + "";
        currentVideoId = videoId;

        // QQ is the fallback: SHARE_MEDIA_DEFAULT (0), -1 or any other unlisted code shares to QQ.
        SHARE_MEDIA platform = SHARE_MEDIA.QQ;
        switch (shareCode) {
            case SHARE_MEDIA_QQ:
                platform = SHARE_MEDIA.QQ;
                break;
            case SHARE_MEDIA_WEIXIN:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case SHARE_MEDIA_WEIXIN_CIRCLE:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case SHARE_MEDIA_QZONE:
                platform = SHARE_MEDIA.QZONE;
                break;
            case SHARE_MEDIA_SINA:
                platform = SHARE_MEDIA.SINA;
                break;
            default:
                break;
        }
        UMImage image;
        // An empty image path replaces a missing one, so UMImage is always given a non-null
        // string.
        String imageStr = "";
        if (!TextUtils.isEmpty(video.getImage())) {
            imageStr = video.getImage();
        }
        image = new UMImage(activity, imageStr);
        UMShareListener listener = new ShareListener();
        new ShareAction(activity).setPlatform(platform).withMedia(buildWebMedia(video.getUrl(), activity.getString(R.string.app_release_short_video), activity.getString(R.string.app_release_short_video3), image)).setCallback(listener).share();
    }

    /**
     * Sets the same shared video state as shareVideo, but the caller's listener decides what
     * happens on completion; the video report is sent only if that listener triggers it. Title and
     * description come from the video itself.
     */
    public static void shareVideoWithListener(final Activity activity, int shareCode, NativeVideo video, UMShareListener listener) {
        if (NineShowApplication.shareMaintenance == 1) {
            ToastUtils3.showShort("分享功能维护中");
            return;
        }
        ShareUtil.shareSource = SOURCE_VIDEO;
        String videoId = video.getVideoid() + "";
        currentVideoId = videoId;
        SHARE_MEDIA platform = SHARE_MEDIA.QQ;
        switch (shareCode) {
            case SHARE_MEDIA_QQ:
                platform = SHARE_MEDIA.QQ;
                break;
            case SHARE_MEDIA_WEIXIN:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case SHARE_MEDIA_WEIXIN_CIRCLE:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case SHARE_MEDIA_QZONE:
                platform = SHARE_MEDIA.QZONE;
                break;
            case SHARE_MEDIA_SINA:
                platform = SHARE_MEDIA.SINA;
                break;
            default:
                break;
        }
        UMImage image = new UMImage(activity, video.getImage());
        new ShareAction(activity).setPlatform(platform).withMedia(buildWebMedia(video.getUrl(), video.getTitle(), video.getContent(), image)).setCallback(listener).share();
    }

    /**
     * Resets shareSource to 0 so that a ShareListener firing later sends no follow or video
     * report; the payload comes entirely from the SharePhoneLive fields.
     */
    public static void shareLive(final Activity activity, SHARE_MEDIA media, SharePhoneLive info, UMShareListener listener) {
        if (NineShowApplication.shareMaintenance == 1) {
            ToastUtils3.showShort("分享功能维护中");
            return;
        }
        ShareUtil.shareSource = SHARE_MEDIA_DEFAULT;
        new ShareAction(activity).setPlatform(media).withMedia(buildWebMedia(info.getShareUrl(), info.getShareTitle(), info.getShareContent(), new UMImage(activity, info.getThumbUrl()))).setCallback(listener).share();
    }

    /**
     * Shares a room with a ShareCallback attached. The ShareListener here has a null tag and
     * reportType 0, so on success it sends only the follow report selected through SOURCE_ROOM.
     */
    public static void shareRoomWithCallback(final Activity activity, SHARE_MEDIA share_media, RoomInfo roomInfo, ShareCallback shareCallback) {
        if (NineShowApplication.shareMaintenance == 1) {
            ToastUtils3.showShort("分享功能维护中");
            return;
        }
        ShareUtil.shareSource = SOURCE_ROOM;
        UMImage image;
        String defaultUid = "";
        int roomId = 0;
        if (roomInfo != null) {
            roomId = roomInfo.getRid();
            currentRoomId = roomId + "";
        }
        // The title falls back to the app name and is replaced by the share title when one is set;
        // the description likewise falls back to the nickname followed by fixed text.
        String title = "";
        if (activity != null) {
            title = activity.getString(R.string.app_name);
        }
        if (roomInfo.getShare() != null && !TextUtils.isEmpty(roomInfo.getShare().getTitle())) {
            title = roomInfo.getShare().getTitle();
        }
        String nick = roomInfo.getNickname() + "正在直播，快来看看我吧！";
        if (roomInfo.getShare() != null && !TextUtils.isEmpty(roomInfo.getShare().getContent())) {
            nick = roomInfo.getShare().getContent();
        }
        UMShareListener listener = new ShareListener(shareCallback, null, 0);
        // Without a share block nothing is shared, so neither the SDK nor the ShareCallback is
        // ever called.
        if (roomInfo.getShare() != null) {
            // Thumbnail priority: hall poster first, then the share image, then the anchor head
            // image.
            if (!TextUtils.isEmpty(roomInfo.getPhonehallposter())) {
                image = new UMImage(activity, roomInfo.getPhonehallposter());
            } else if (roomInfo.getShare() != null && !TextUtils.isEmpty(roomInfo.getShare().getImage())) {
                image = new UMImage(activity, roomInfo.getShare().getImage());
            } else {
                image = new UMImage(activity, roomInfo.getHeadimage());
            }
            image.setTitle(title);
            // When this toggle is 1 and the target is WEIXIN, a mini-program card replaces the web
            // link; every other case sends a web page.
            int wxSharefoce = AppPrefs.getInstance().getGlobalToggleShareWxMiniProgram();
            if (share_media == SHARE_MEDIA.WEIXIN && wxSharefoce == 1) {
                // A user who is not logged in gets an empty shareuid.
                String uid = AppContext.currentUser != null ? (AppContext.currentUser.getUid() + "") : defaultUid;
                UMMin umMin = new UMMin(roomInfo.getShare().getUrl());
                umMin.setThumb(image);
                umMin.setTitle(title);
                umMin.setDescription(nick);
                // For example room 1001 shared by uid 42 gives
                // "pages/live/live?share=1&rid=1001&shareuid=42"; with no logged-in user it ends
                // in "shareuid=".
                umMin.setPath("pages/live/live?share=1" + "&" + "rid=" + currentRoomId + "&" + "shareuid=" + uid);
                umMin.setUserName("YOUR_WX_MINI_PROGRAM_ID");
                new ShareAction(activity).setPlatform(share_media).withMedia(umMin).setCallback(listener).share();
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                new ShareAction(activity).setPlatform(share_media).withMedia(buildWebMedia(roomInfo.getShare().getUrl(), nick, nick, image)).setCallback(listener).share();
            } else {
                new ShareAction(activity).setPlatform(share_media).withMedia(buildWebMedia(roomInfo.getShare().getUrl(), title, nick, image)).setCallback(listener).share();
            }
        }
    }

    /**
     * Builds the same three room payloads as shareRoomWithCallback, but uses a ShareListener with
     * no callback and reads roomInfo without a null check.
     */
    public static void shareRoomWithPermission(final Activity activity, SHARE_MEDIA share_media, RoomInfo roomInfo) {
        if (NineShowApplication.shareMaintenance == 1) {
            ToastUtils3.showShort("分享功能维护中");
            return;
        }
        // The QQ SDK is told that permission is granted just before a QQ or QZONE share; other
        // platforms leave that flag as it was.
        boolean isQQShare = share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE;
        if (isQQShare) {
            Tencent.setIsPermissionGranted(true);
        }
        ShareUtil.shareSource = SOURCE_ROOM;
        UMImage image;
        String defaultUid = "";
        int roomId = roomInfo.getRid();
        currentRoomId = roomId + "";
        String title = "";
        if (activity != null) {
            title = activity.getString(R.string.app_name);
        }
        if (roomInfo.getShare() != null && !TextUtils.isEmpty(roomInfo.getShare().getTitle())) {
            title = roomInfo.getShare().getTitle();
        }
        String nick = roomInfo.getNickname() + "正在直播，快来看看我吧！";
        if (roomInfo.getShare() != null && !TextUtils.isEmpty(roomInfo.getShare().getContent())) {
            nick = roomInfo.getShare().getContent();
        }
        UMShareListener listener = new ShareListener();
        if (roomInfo.getShare() != null) {
            if (!TextUtils.isEmpty(roomInfo.getPhonehallposter())) {
                image = new UMImage(activity, roomInfo.getPhonehallposter());
            } else if (roomInfo.getShare() != null && !TextUtils.isEmpty(roomInfo.getShare().getImage())) {
                image = new UMImage(activity, roomInfo.getShare().getImage());
            } else {
                image = new UMImage(activity, roomInfo.getHeadimage());
            }
            image.setTitle(title);
            int wxSharefoce = AppPrefs.getInstance().getGlobalToggleShareWxMiniProgram();
            if (share_media == SHARE_MEDIA.WEIXIN && wxSharefoce == 1) {
                String uid = AppContext.currentUser != null ? (AppContext.currentUser.getUid() + "") : defaultUid;
                UMMin umMin = new UMMin(roomInfo.getShare().getUrl());
                umMin.setThumb(image);
                umMin.setTitle(title);
                umMin.setDescription(nick);
                umMin.setPath("pages/live/live?share=1" + "&" + "rid=" + currentRoomId + "&" + "shareuid=" + uid);
                umMin.setUserName("YOUR_WX_MINI_PROGRAM_ID");
                new ShareAction(activity).setPlatform(share_media).withMedia(umMin).setCallback(listener).share();
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                new ShareAction(activity).setPlatform(share_media).withMedia(buildWebMedia(roomInfo.getShare().getUrl(), nick, nick, image)).setCallback(listener).share();
            } else {
                new ShareAction(activity).setPlatform(share_media).withMedia(buildWebMedia(roomInfo.getShare().getUrl(), title, nick, image)).setCallback(listener).share();
            }
        }
    }

    /**
     * Maps an integer code to a platform and delegates; unlike the video methods, an unknown code
     * falls back to WEIXIN_CIRCLE.
     */
    public static void shareRoom(final Activity activity, int shareCode, RoomInfo roomInfo) {
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        switch (shareCode) {
            case SHARE_MEDIA_QQ:
                platform = SHARE_MEDIA.QQ;
                break;
            case SHARE_MEDIA_WEIXIN:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case SHARE_MEDIA_WEIXIN_CIRCLE:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case SHARE_MEDIA_QZONE:
                platform = SHARE_MEDIA.QZONE;
                break;
            case SHARE_MEDIA_SINA:
                platform = SHARE_MEDIA.SINA;
                break;
            default:
                break;
        }
        shareRoomByMedia(activity, platform, roomInfo);
    }

    /**
     * Differs from the other room shares in two ways: the web link gets "_" plus the lowercased
     * platform toString() appended (for example a url ending "/room" shared to a platform printing
     * QQ ends "/room_qq"), and platforms other than the mini-program path use the description text
     * as the title.
     */
    public static void shareRoomByMedia(final Activity activity, SHARE_MEDIA platform, RoomInfo roomInfo) {
        ShareUtil.shareSource = SOURCE_ROOM;
        UMImage image;
        String defaultUid = "";
        int roomId = roomInfo.getRid();
        currentRoomId = roomId + "";
        String title = "";
        if (activity != null) {
            title = activity.getString(R.string.app_name);
        }
        if (roomInfo.getShare() != null && !TextUtils.isEmpty(roomInfo.getShare().getTitle())) {
            title = roomInfo.getShare().getTitle();
        }
        String nick = roomInfo.getNickname() + "正在直播，快来看看我吧！";
        if (roomInfo.getShare() != null && !TextUtils.isEmpty(roomInfo.getShare().getContent())) {
            nick = roomInfo.getShare().getContent();
        }
        // The no-argument listener carries no callback and reportType 0, so only the follow
        // report, selected through SOURCE_ROOM, is sent.
        UMShareListener listener = new ShareListener();
        if (roomInfo.getShare() != null) {
            if (!TextUtils.isEmpty(roomInfo.getPhonehallposter())) {
                image = new UMImage(activity, roomInfo.getPhonehallposter());
            } else if (roomInfo.getShare() != null && !TextUtils.isEmpty(roomInfo.getShare().getImage())) {
                image = new UMImage(activity, roomInfo.getShare().getImage());
            } else {
                image = new UMImage(activity, roomInfo.getHeadimage());
            }
            image.setTitle(title);
            int wxSharefoce = AppPrefs.getInstance().getGlobalToggleShareWxMiniProgram();
            if (platform == SHARE_MEDIA.WEIXIN && wxSharefoce == 1) {
                String uid = AppContext.currentUser != null ? (AppContext.currentUser.getUid() + "") : defaultUid;
                UMMin umMin = new UMMin(roomInfo.getShare().getUrl());
                umMin.setThumb(image);
                umMin.setTitle(title);
                umMin.setDescription(nick);
                umMin.setPath("pages/live/live?share=1" + "&" + "rid=" + currentRoomId + "&" + "shareuid=" + uid);
                umMin.setUserName("YOUR_WX_MINI_PROGRAM_ID");
                new ShareAction(activity).setPlatform(platform).withMedia(umMin).setCallback(listener).share();
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                new ShareAction(activity).setPlatform(platform).withMedia(buildWebMedia(roomInfo.getShare().getUrl() + "_" + platform.toString().toLowerCase(), nick, nick, image)).setCallback(listener).share();
            } else {
                new ShareAction(activity).setPlatform(platform).setCallback(listener).withMedia(buildWebMedia((roomInfo.getShare().getUrl() + "_" + platform.toString().toLowerCase()), nick, nick, image)).share();
            }
        }
    }

    /**
     * A null text shows a failure toast and shares nothing; an empty string is still passed to the
     * SDK.
     */
    public static void shareText(final Activity activity, SHARE_MEDIA shareMedia, String text, UMShareListener listener) {
        if (NineShowApplication.shareMaintenance == 1) {
            ToastUtils3.showShort("分享功能维护中");
            return;
        }
        if (text == null) {
            ToastUtil.showMessage(AppContext.appContext, "分享失败");
            return;
        }
        new ShareAction(activity).setPlatform(shareMedia).withText(text).setCallback(listener).share();
    }

    public static void shareImageUrl(final Activity activity, SHARE_MEDIA shareMedia, String image, UMShareListener listener) {
        if (NineShowApplication.shareMaintenance == 1) {
            ToastUtils3.showShort("分享功能维护中");
            return;
        }
        if (image == null) {
            ToastUtil.showMessage(AppContext.appContext, "分享失败");
            return;
        }
        // The second compressStyle assignment replaces the first, so the SDK sees QUALITY
        // compression with PNG format.
        UMImage umImage = new UMImage(activity, image);
        umImage.compressStyle = UMImage.CompressStyle.SCALE;
        umImage.compressStyle = UMImage.CompressStyle.QUALITY;
        umImage.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(activity).setPlatform(shareMedia).withMedia(umImage).setCallback(listener).share();
    }

    /**
     * Does not assign shareSource, so the ShareListener's report branch follows whatever the most
     * recent room, video or ad share set.
     */
    public static void shareBitmap(final Activity activity, SHARE_MEDIA shareMedia, final Bitmap bitmap) {
        if (NineShowApplication.shareMaintenance == 1) {
            ToastUtils3.showShort("分享功能维护中");
            return;
        }
        if (bitmap == null) {
            ToastUtil.showMessage(AppContext.appContext, "分享失败");
            return;
        }
        UMImage image = new UMImage(activity, bitmap);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        UMShareListener listener = new ShareListener();
        new ShareAction(activity).setPlatform(shareMedia).withMedia(image).setCallback(listener).share();
    }

    /**
     * Same image setup as shareBitmap, but the caller's listener handles completion instead of a
     * ShareListener.
     */
    public static void shareBitmapWithListener(final Activity activity, SHARE_MEDIA shareMedia, final Bitmap bitmap, UMShareListener listener) {
        if (NineShowApplication.shareMaintenance == 1) {
            ToastUtils3.showShort("分享功能维护中");
            return;
        }
        if (bitmap == null) {
            ToastUtil.showMessage(AppContext.appContext, "分享失败");
            return;
        }
        UMImage image = new UMImage(activity, bitmap);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(activity).setPlatform(shareMedia).withMedia(image).setCallback(listener).share();
    }

    /**
     * Unlike the other bitmap methods, compressStyle stays SCALE here because nothing overrides
     * it.
     */
    public static void shareCompressedBitmap(final Activity activity, SHARE_MEDIA shareMedia, final Bitmap bitmap, UMShareListener listener) {
        if (NineShowApplication.shareMaintenance == 1) {
            ToastUtils3.showShort("分享功能维护中");
            return;
        }
        if (bitmap == null) {
            ToastUtil.showMessage(AppContext.appContext, "分享失败");
            return;
        }
        UMImage image = new UMImage(activity, bitmap);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(activity).setPlatform(shareMedia).withMedia(image).setCallback(listener).share();
    }

    /**
     * Wraps a link, title, description and thumbnail into the web-page payload that most share
     * methods send.
     */
    public static UMWeb buildWebMedia(String url, String title, String content, UMImage umImage) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        web.setThumb(umImage);
        return web;
    }

    /**
     * Shares an ad to one chosen platform with the bundled share logo as the thumbnail. Setting
     * shareUrl on the listener lets a success send the honour report when the link points at the
     * ceremony honour page.
     */
    public static void shareAdvertise(Activity activity, SHARE_MEDIA share_media, ShareAdvertise shareAdvertise) {
        UMImage image;
        ShareUtil.shareSource = SHARE_MEDIA_DEFAULT;
        String title = activity.getString(R.string.app_name);
        if (shareAdvertise != null && !TextUtils.isEmpty(shareAdvertise.getShareTitle())) {
            title = shareAdvertise.getShareTitle();
        }
        // The description prefers the content, then the ad title, then the app name; for example
        // an empty content with title "X" gives "X".
        String nick = title;
        if (!TextUtils.isEmpty(shareAdvertise.getShareContent())) {
            nick = shareAdvertise.getShareContent();
        } else if (!TextUtils.isEmpty(shareAdvertise.getShareTitle())) {
            nick = shareAdvertise.getShareTitle();
        }

        UMShareListener listener = new ShareListener();
        ((ShareListener) listener).shareUrl = shareAdvertise.getShareUrl();
        image = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_logo));

        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            new ShareAction(activity).setPlatform(share_media).setCallback(listener).withMedia(buildWebMedia(shareAdvertise.getShareUrl(), title, nick, image)).share();
        } else {
            // Platforms other than WEIXIN_CIRCLE also receive the description as plain text along
            // with the web payload.
            new ShareAction(activity).setPlatform(share_media).setCallback(listener).withText(nick).withMedia(buildWebMedia(shareAdvertise.getShareUrl(), title, nick, image)).share();
        }
    }

    /**
     * Serializes the ad before defaults are filled in, so the JSON tag later sent with the
     * room-share-after report keeps any empty fields it had.
     */
    public static void shareAdvertiseObject(final Activity activity, ShareAdvertise shareAdvertise) {
        if (NineShowApplication.shareMaintenance == 1) {
            ToastUtils3.showShort("分享功能维护中");
            return;
        }
        String json = GsonIteratorUtil.toJson(shareAdvertise);
        shareAdvertiseWithCallback(activity, json, shareAdvertise, null);
    }

    /**
     * Passes the caller's raw JSON on unchanged as the report tag, not a re-serialized copy of the
     * parsed object.
     */
    public static void shareAdvertiseJson(final Activity activity, String json) {
        if (NineShowApplication.shareMaintenance == 1) {
            ToastUtils3.showShort("分享功能维护中");
            return;
        }
        ShareAdvertise shareAdvertise = GsonIteratorUtil.fromJson(json, ShareAdvertise.class);
        shareAdvertiseWithCallback(activity, json, shareAdvertise, null);
    }

    /**
     * Fills missing title, content and link into the given ShareAdvertise object itself, then
     * opens the SDK share board so the user picks a platform. The listener gets the callback, the
     * JSON tag and the ad's isReport value, so a value of 1 sends the room-share-after report with
     * that JSON.
     */
    public static void shareAdvertiseWithCallback(final Activity activity, final String json, final ShareAdvertise shareAdvertise, ShareCallback callback) {
        ShareUtil.shareSource = SHARE_MEDIA_DEFAULT;
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_logo);
        Bitmap thumb = icon;

        if (!TextUtils.isEmpty(shareAdvertise.getThumbUrl())) {
            // Falls back to the bundled logo when loadThumbOrDefault gets no bitmap for the
            // thumbnail URL.
            thumb = loadThumbOrDefault(activity, shareAdvertise.getThumbUrl(), icon);
        }
        UMImage umImage = new UMImage(activity, thumb);
        if (TextUtils.isEmpty(shareAdvertise.getShareTitle())) {
            shareAdvertise.setShareTitle(activity.getString(R.string.app_name));
        }
        if (TextUtils.isEmpty(shareAdvertise.getShareContent())) {
            shareAdvertise.setShareContent("一大波美女想要跟你视频，速来直播间相见。");
        }
        if (TextUtils.isEmpty(shareAdvertise.getShareUrl())) {
            // A missing link defaults to the web URL from the main config.
            shareAdvertise.setShareUrl(ConfigManager.Companion.getInstance().getMainConfig().getWebUrl());
        }
        ShareListener listener = new ShareListener(callback, json, shareAdvertise.isReport());
        new ShareAction(activity).setDisplayList(DISPLAY_MEDIA_LIST).withMedia(buildWebMedia(shareAdvertise.getShareUrl(), shareAdvertise.getShareTitle(), shareAdvertise.getShareContent(), umImage)).setCallback(listener).open();
    }

    /**
     * Shows a bottom dialog whose grid lists the given channels and routes a tap to
     * shareAdvertise. The dialog is shown before the list is checked, so a null or empty list
     * leaves it open without adapter or cancel handler; touching outside still closes it.
     */
    public static void showAdvertiseChannelDialog(final Activity activity, final ShareAdvertise shareAdvertise, final List<String> shareTypes) {
        final Dialog shareDialog = new ShareAlerDialog(activity, R.style.share_dialog);
        shareDialog.show();
        // Width is the screen's short side and height is 190.5dp converted to pixels.
        shareDialog.getWindow().setLayout(AppContext.getShortSide(activity), CommonUtils2.dpToPx(activity, 190.5F));
        shareDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = shareDialog.getWindow();
        View mainView = LayoutInflater.from(activity).inflate(R.layout.ns_share_dialog_greet, null);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setContentView(mainView);
        dialogWindow.setWindowAnimations(R.style.bottomAnimation);
        // channel
        GridView gv_share = mainView.findViewById(R.id.gv_share);
        if (shareTypes == null || shareTypes.size() <= 0) {
            return;
        }
        // Fewer than five channels get one column each, for example four channels give four
        // columns; five or more keep the layout's own column count.
        if (shareTypes.size() < 5) {
            gv_share.setNumColumns(shareTypes.size());
        }
        TextView tv_cancel = mainView.findViewById(R.id.tv_share_cache);

        ShareStyleAdapter shareStyleAdapter = new ShareStyleAdapter(activity, shareTypes);
        gv_share.setAdapter(shareStyleAdapter);
        gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The dialog is dismissed before the share starts, whichever channel was tapped.
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                // The tapped position is looked up in the same list handed to the adapter; keys
                // with no branch below do nothing.
                String type = shareTypes.get(position);
                if (WX_FRIEND_TYPE.equals(type)) {
                    shareAdvertise(activity, SHARE_MEDIA.WEIXIN, shareAdvertise);
                } else if (WX_CIRCLE_TYPE.equals(type)) {
                    shareAdvertise(activity, SHARE_MEDIA.WEIXIN_CIRCLE, shareAdvertise);
                } else if (QQ_FRIEND_TYPE.equals(type)) {
                    shareAdvertise(activity, SHARE_MEDIA.QQ, shareAdvertise);
                } else if (QQ_ZONE_TYPE.equals(type)) {
                    shareAdvertise(activity, SHARE_MEDIA.QZONE, shareAdvertise);
                } else if (WB_TYPE.equals(type)) {
                    shareAdvertise(activity, SHARE_MEDIA.SINA, shareAdvertise);
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            }
        });
    }

    /**
     * Offers four channels and leaves out WB_TYPE.
     */
    public static void showAdvertiseShareDialog(Activity activity, ShareAdvertise shareAdvertise) {
        if (NineShowApplication.shareMaintenance == 1) {
            ToastUtils3.showShort("分享功能维护中");
            return;
        }
        List<String> shareTypes = new ArrayList<String>();
        shareTypes.add(WX_FRIEND_TYPE);
        shareTypes.add(WX_CIRCLE_TYPE);
        shareTypes.add(QQ_FRIEND_TYPE);
        shareTypes.add(QQ_ZONE_TYPE);
        showAdvertiseChannelDialog(activity, shareAdvertise, shareTypes);
    }

    /**
     * Same bottom dialog as showAdvertiseChannelDialog, but without the empty-list check or column
     * adjustment, and taps go to shareRoomByMedia with its suffixed links.
     */
    public static void showRoomShareDialog(final Activity activity, final RoomInfo roomInfo, final List<String> channels) {
        final Dialog shareDialog = new ShareAlerDialog(activity, R.style.share_dialog);
        shareDialog.show();
        shareDialog.getWindow().setLayout(AppContext.getShortSide(activity), CommonUtils2.dpToPx(activity, 190.5F));
        shareDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = shareDialog.getWindow();
        View mainView = LayoutInflater.from(activity).inflate(R.layout.ns_share_dialog_greet, null);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setContentView(mainView);
        dialogWindow.setWindowAnimations(R.style.bottomAnimation);
        // channel
        GridView gv_share = mainView.findViewById(R.id.gv_share);
        TextView tv_cancel = mainView.findViewById(R.id.tv_share_cache);

        ShareStyleAdapter shareStyleAdapter = new ShareStyleAdapter(activity, channels);
        gv_share.setAdapter(shareStyleAdapter);
        gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                String type = channels.get(position);
                if (WX_FRIEND_TYPE.equals(type)) {
                    shareRoomByMedia(activity, SHARE_MEDIA.WEIXIN, roomInfo);
                } else if (WX_CIRCLE_TYPE.equals(type)) {
                    shareRoomByMedia(activity, SHARE_MEDIA.WEIXIN_CIRCLE, roomInfo);
                } else if (QQ_FRIEND_TYPE.equals(type)) {
                    shareRoomByMedia(activity, SHARE_MEDIA.QQ, roomInfo);
                } else if (QQ_ZONE_TYPE.equals(type)) {
                    shareRoomByMedia(activity, SHARE_MEDIA.QZONE, roomInfo);
                } else if (WB_TYPE.equals(type)) {
                    shareRoomByMedia(activity, SHARE_MEDIA.SINA, roomInfo);
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            }
        });
    }

    /**
     * Offers five channels including WB_TYPE; with five entries the grid keeps its layout column
     * count.
     */
    public static void showRoomShareChannels(RoomInfo roomInfo, Activity activity) {
        if (NineShowApplication.shareMaintenance == 1) {
            ToastUtils3.showShort("分享功能维护中");
            return;
        }
        List<String> shareTypes = new ArrayList<String>();
        shareTypes.add(WX_FRIEND_TYPE);
        shareTypes.add(WX_CIRCLE_TYPE);
        shareTypes.add(WB_TYPE);
        shareTypes.add(QQ_FRIEND_TYPE);
        shareTypes.add(QQ_ZONE_TYPE);
        showRoomShareDialog(activity, roomInfo, shareTypes);
    }

    /**
     * Returns the bitmap fetched for thumbUrl, or defaultBitmap when the fetch gives null.
     */
    public static Bitmap loadThumbOrDefault(Context context, String thumbUrl, Bitmap defaultBitmap) {
        Bitmap thumb = ImageLoader.fetchBitmap(context, thumbUrl);
        return (thumb != null) ? thumb : defaultBitmap;
    }
}
