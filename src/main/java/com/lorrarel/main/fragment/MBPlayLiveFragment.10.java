package com.lorrarel.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import com.lorrarel.base.utils.NineShowFilePathManager;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.HotWord;
import com.lorrarel.main.bean.MessageLevelBean;
import com.lorrarel.main.bean.PKData;
import com.lorrarel.main.bean.PKResponse;
import com.lorrarel.main.bean.PKStatusInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppConfig;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NsOkHttpClient;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ImageUtils;
import com.lorrarel.main.fragment.LiveRoomListener;
import com.lorrarel.main.common.util.ToastUtils2;
import com.lorrarel.main.common.util.NineLogger;
import com.lorrarel.main.common.util.ChatSendController;
import com.lorrarel.main.common.util.TaskExecutor;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.LiveRoomHeadController;
import com.lorrarel.main.common.util.DoMainConfigManager;
import com.lorrarel.main.common.util.QrCodeUtil;
import com.lorrarel.main.common.util.ShareUtil;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment;
import com.lorrarel.main.tools.JsonTools;
import com.lorrarel.main.view.ShareAlerDialog;
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import plugin.LivePkController;
import session.GlobalState;

/**
 * Fragment for the mobile live room. It asks the base class to register a broadcast receiver, and
 * it reports room, anchor and chat state to the live-room callbacks. Many callback methods are
 * left empty on purpose, so those events do nothing here.
 */
public class MBPlayLiveFragment extends BaseFragment implements View.OnClickListener, LiveRoomCallback, LiveRoomListener {
    public Handler mHandler;
    private static final String TAG;
    private int tagId;
    public LiveRoomHeadController headManager;
    private ChatSendController talkUtil = null;
    private String roomId = "";
    private RoomInfo roomInfo;
    private AnchorInfo anchorInfo;
    private LivePkController aliLivePuspManager;
    public MessageLevelBean messageLevelBean;
    private NineShowLableVideoView mPKVideoView;
    private SVGAImageView mPkIv;
    private Dialog DissPlaydialog;
    private String banUID;
    private Bitmap shareBitmap;
    private Bitmap qrcodeBgBitmap;
    private Bitmap qrcodeBitmap; // 二维码
    private Bitmap qrcodeBgIconBitmap;//二维码周围气泡框
    private String slogan;
    private String location;
    private String province;
    private double latitude;
    private double longitude;
    private int playType;

    @Override
    public boolean shouldRegisterBroadcastReceiver() {
        return true;
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public View createFragmentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.mb_fragment_main_playliveroom_new, null);
    }

    @Override
    public AnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    @Override
    public String getFragmentTag() {
        return "手机直播MBPlayLive";
    }

    @Override
    public View getCurrentView() {
        return getView();
    }

    @Override
    public boolean goneLatelyChatUserView() {
        isShowChatAndFooterView(true);
        return false;
    }

    @SuppressLint("HandlerLeak")
    public class FragmentHandler extends Handler {
        public final SoftReference<MBPlayLiveFragment> fragmentRef;

        public FragmentHandler(MBPlayLiveFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new SoftReference<>(fragment);
        }

        /**
         * Does nothing until both the head controller and the room info have been set.
         */
        private void refreshHeadInfo() {
            if (headManager != null && roomInfo != null) {
                headManager.loadHeadInfo(roomInfo.getRid());
            }
        }

    }

    @Override
    public void setPublicChatObject(UserBase base) {
        talkUtil.setPublicTarget(base);
    }

    @Override
    public void refreshGiftNew(int tid) {
    }

    @Override
    public void showPrivateChatView(UserBase user) {

    }

    @Override
    public void gonePrivateChatView() {

    }

    @Override
    public void showLove() {
        showTrueLoveFans();
    }

    @Override
    public void showHeart(int tid) {

    }

    @Override
    public void showKeyborad() {

    }


    @Override
    public ArrayList<UserBase> getmToData() {
        return talkUtil.getRecentUsers();
    }

    @Override
    public void addToData(UserBase dataModel) {
        setSendGiftObject(dataModel);
    }

    @Override
    public void addToSendGiftData(UserBase dataModel) {
        setSendGiftObject(dataModel);
    }

    @Override
    public ChatSendController getTalkUtil() {
        return this.talkUtil;
    }

    @Override
    public void hidePKVideo(View v) {
        hidePKVideoView();
    }

    @Override
    public String getRoomId() {
        return this.roomId;
    }

    /**
     * Tells the user when the connection switches between Wi-Fi and mobile data. failCount counts
     * consecutive checks that found no Wi-Fi BSSID.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        public int failCount = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetworkState();
        }

        public final void checkNetworkState() {
            // getActivity() must not be null here, so this only works while the fragment is
            // attached.
            WifiManager wifimanage = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifimanage.getConnectionInfo();
            // A null BSSID is taken to mean there is no Wi-Fi connection, so mobile data is in
            // use.
            String ss = wifiinfo.getBSSID();
            if (null == ss) {
                // Shows the toast only on the first failed check of a run, so the 5 s rechecks do
                // not repeat it.
                if (failCount == 0) {
                    ToastUtils2.showToastMessage(getActivity(), "当前使用手机网络");
                }
                failCount++;
                // Keeps polling every 5 s while not on Wi-Fi. mHandler must be set before the
                // receiver fires.
                mHandler.sendEmptyMessageDelayed(5004, 5000L);
            } else {
                // Shows the Wi-Fi toast only when recovering from a failed run. A first check that
                // already finds Wi-Fi stays silent.
                if (failCount != 0) {
                    ToastUtils2.showToastMessage(getActivity(), "当前使用WIFI网络");
                }
                failCount = 0;
            }
        }

        public static void checkNetworkStateOf(WifiStateReceiver receiver) {
            receiver.checkNetworkState();
        }
    }

    @Override
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }


    private boolean isKeyBoardShowing = false;

    /**
     * Sends a mic state change for this room. Type 0 goes on mic: on success, a heartbeat starts
     * 10 s later. On success, any other type stops pushing and quits the room. A failed request of
     * any type starts the quit flow and then shows the reminder dialog.
     */
    public void userMicUpOrDown(int type) {
        // Type 3 is allowed without a logged-in user because it signs with banUID, not the current
        // user's uid.
        if (GlobalState.currentUser == null && type != 3) {
            return;
        }
        LivePkController pushManager = this.aliLivePuspManager;
        if (pushManager != null) {
            // Runs before the request, whatever the request's outcome.
            pushManager.prepareMicChange();
        }
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("type", type);
        params.put("slogan", slogan);
        params.put("location", location);
        params.put("province", province);
        params.put("latitude", Double.valueOf(latitude));
        params.put("longitude", Double.valueOf(longitude));
        params.put("roomType", playType);
        params.put("tag", tagId);
        // Signature is hash(hash(id + roomId) + salt). For example, with id "12" and roomId "34",
        // the inner hash is taken over "1234".
        if (type == 3) {
            params.put("str", CommonUtils2.hash(CommonUtils2.hash(banUID + roomId) + "SIGN_SALT_PLACEHOLDER"));
        } else {
            params.put("str", CommonUtils2.hash(CommonUtils2.hash(GlobalState.currentUser.getUid() + roomId) + "SIGN_SALT_PLACEHOLDER"));
        }
        NsOkHttpClient.getInstance().getPlain("https://api.liveapp.example/live/usermic/live", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, String toString) {
                if (DissPlaydialog != null && DissPlaydialog.isShowing()) {
                    DissPlaydialog.cancel();
                }
                // In quit mode 1, the quit UI is shown first and the quit request follows 1.5 s
                // later. Any other mode runs the old quit path at once.
                if (AppConfig.getInstance().getQuitMode() == 1) {
                    showQuit();
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requstQuit();
                            }
                        }, 1500L);
                    }
                } else {
                    showQuitOld();
                    requstQuitOld();
                }
                // Both buttons of this dialog send type 1, which on success runs the quit flow
                // again.
                showRemindStyleDialog("开播提醒", "上麦失败，服务器忙，请重试");
            }

            @Override
            public void onSuccess(int statusCode, String rawJson, String toString, BaseResultInfo resultInfo) {
                // Only the type 0 response is checked. rawJson is parsed again, and the resultInfo
                // argument is not used.
                if (type == 0) {
                    try {
                        NineLogger.logDebug("--responseString---" + rawJson);
                        BaseResultInfo result = JsonTools.fromJson(rawJson, BaseResultInfo.class);
                        if (result != null) {
                            if (result.getCode() == 200) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        keepHeartBeating();
                                        NineLogger.logWarnWithTag("RRRRRR", "userMicUpOrDown keepHeartBeating ");
                                    }
                                }, 10000L);
                            } else {
                                showRemindStyleDialog("开播提醒", "上麦失败，" + result.getMessage());
                                NineLogger.logWarnWithTag("RRRRRR", "userMicUpOrDown keepHeartBeating failed ");
                            }
                        } else {
                            CommonUtils.showToast("上麦数据异常，请重新开播");
                            NineLogger.logWarnWithTag("RRRRRR", "userMicUpOrDown keepHeartBeating failed ");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showRemindStyleDialog("开播提醒", "上麦失败，服务器数据异常，请重试");
                        CommonUtils.showToast("服务器数据异常，请重试");
                        NineLogger.logWarnWithTag("RRRRRR", "userMicUpOrDown keepHeartBeating failed ");
                    }
                } else {
                    // Every successful non-zero type ends the session: dialog, push, then room.
                    if (DissPlaydialog != null && DissPlaydialog.isShowing()) {
                        DissPlaydialog.cancel();
                    }
                    if (aliLivePuspManager != null) {
                        aliLivePuspManager.stopPush();
                    }
                    if (AppConfig.getInstance().getQuitMode() == 1) {
                        showQuit();
                        Handler handler = mHandler;
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requstQuit();
                                }
                            }, 1500L);
                        }
                    } else {
                        showQuitOld();
                        requstQuitOld();
                    }
                }
            }
        });
    }

    /**
     * Both buttons send type 1 (leave mic). Only cancel first checks that the activity still
     * exists and is not finishing.
     */
    private void showRemindStyleDialog(String title, String message) {
        CommonUtils.showRemindDialog(getActivity(), title, message, new CommonUtils.RemindDialogListener() {
            @Override
            public void cancle() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    userMicUpOrDown(1);
                }
            }

            @Override
            public void confirm(String text) {
                userMicUpOrDown(1);
            }
        });
    }

    /**
     * Only pkTag 4 (normal PK) and 5 (team PK) have an endpoint. Any other tag, or a null room,
     * returns without a request. Data is applied when is_pk is non-zero or state equals "11".
     */
    public void getPkData(final boolean isPkTag) {
        if (roomInfo == null) return;
        String url = "";
        switch (roomInfo.getPkTag()) {
            case 4:
                //普通PK
                url = "https://api.liveapp.example/live/normalPk/getPkingData";
                break;
            case 5:
                //战队PK
                url = "https://api.liveapp.example/live/regimentPk/getPkingData";
                break;
        }
        if (TextUtils.isEmpty(url)) return;
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomInfo.getRid());
        NsOkHttpClient.getInstance().getPlain(url, params, new JsonHttpResponseHandler<PKResponse>() {
            @Override
            public void onSuccess(int statusCode, String rawJson, String toString, PKResponse pkResponse) {
                if (pkResponse != null && pkResponse.getData() != null) {
                    PKData pkdata = pkResponse.getData();
                    if (pkdata == null) return;
                    if (pkdata.is_pk() != 0 || TextUtils.equals(pkdata.getState(), "11")) {
                        setPkData(pkdata, isPkTag);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String toString) {
                NineLogger.logWarnWithTag(TAG, toString);
            }
        });
    }

    public void getPKMatchStatus() {
        NsOkHttpClient.getInstance().getPlain("https://api.liveapp.example/live/roompk/getPkMatchStatus", null, new JsonHttpResponseHandler<PKStatusInfo>() {
            @Override
            public void onSuccess(int statusCode, String rawJson, String toString, PKStatusInfo statusInfo) {
                if (statusInfo != null && statusInfo.getCode() == 200) {
                    initPkCompetitionManager();
                }
            }

            @Override
            public void onFailure(int statusCode, String toString) {
                NineLogger.logWarnWithTag(TAG, toString);
            }
        });
    }



    private boolean isBlindBoxGift(int giftId) {
        return giftId == 2000731 || giftId == 2000732;
    }


    /**
     * getView() must be non-null when called. The animation starts 1 s later on the view's own
     * queue.
     */
    private void startPreparAnimation() {
        getView().postDelayed(this::onPrepareAnimationDelay, 1000L);
    }

    /**
     * Shares shareBitmap, which only the background task in qrCordBitmap assigns. It is null until
     * that task has finished.
     */
    private void shareToWeixin(UMShareListener listener, View view) {
        ShareUtil.shareBitmapWithListener(getActivity(), SHARE_MEDIA.WEIXIN, shareBitmap, listener);
    }

    private void shareToWeixinCircle(UMShareListener listener, View view) {
        ShareUtil.shareBitmapWithListener(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, shareBitmap, listener);
    }

    private void shareToQq(UMShareListener listener, View view) {
        ShareUtil.shareBitmapWithListener(getActivity(), SHARE_MEDIA.QQ, shareBitmap, listener);
    }

    private void shareToQzone(UMShareListener listener, View view) {
        ShareUtil.shareBitmapWithListener(getActivity(), SHARE_MEDIA.QZONE, shareBitmap, listener);
    }

    private void shareToSina(UMShareListener listener, View view) {
        ShareUtil.shareBitmapWithListener(getActivity(), SHARE_MEDIA.SINA, shareBitmap, listener);
    }

    private static void dismissShareDialog(ShareAlerDialog dialog, View view) {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Fire-and-forget request: no handler is passed, so the result is ignored.
     */
    private void qulifyTaskNotifToServer() {
        NsOkHttpClient.getInstance().getPlain("https://api.liveapp.example/activity/activity_pk_s4/share", null, null);
    }


    /**
     * 二维码生成
     */
    public void qrCordBitmap(final Bitmap bitmap) {
        // Runs on an executor thread, so the bitmap fields are written off the main thread. The
        // background, icon and QR bitmaps are built once and then reused; only shareBitmap is
        // composed again on each call.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (qrcodeBgBitmap == null) {
                    qrcodeBgBitmap = BitmapFactory.decodeResource(GlobalState.appContext.getResources(), R.drawable.app_refresh_qrcode_bg);
                    // Scales the background to the poster's width. For example, a 720 px poster
                    // over a 360 px background gives a factor of 2.0.
                    float ss = (float) bitmap.getWidth() / qrcodeBgBitmap.getWidth();
                    qrcodeBgBitmap = ImageUtils.scaleBitmap(qrcodeBgBitmap, ss);
                }
                if (qrcodeBgIconBitmap == null) {
                    qrcodeBgIconBitmap = BitmapFactory.decodeResource(GlobalState.appContext.getResources(), R.drawable.app_jiangb_qrcode_bgicon);
                    qrcodeBgBitmap = ImageUtils.scaleBitmap(qrcodeBgBitmap, 1.2f);
                }
                if (qrcodeBitmap == null) {
                    String qrcordDirPath = NineShowFilePathManager.Companion.getInstance().resolvePath("qrcord/");
                    File dirFile = new File(qrcordDirPath);
                    // mkdir creates only the last directory level, so the parent path must already
                    // exist.
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }

                    // The timestamp gives each generated QR file a new name.
                    String qrcordFilePath = NineShowFilePathManager.Companion.getInstance().resolvePath("qrcord/") + "qrcord_" + System.currentTimeMillis() + ".png";
                    // The QR encodes the H5 domain plus "/" plus roomId. Because the QR bitmap is
                    // cached, later calls keep the roomId from the first call.
                    String srcRedDetailUrl = DoMainConfigManager.Companion.getInstance().replaceH5Domain("https://h5.liveapp.example") + "/" + roomId;
                    // The QR image is 60 dp square, converted to pixels for the app context's
                    // density.
                    qrcodeBitmap = QrCodeUtil.encodeQrCodeToFile(srcRedDetailUrl, CommonUtils2.dpToPx(GlobalState.appContext, 60.000004f), CommonUtils2.dpToPx(GlobalState.appContext, 60.000004f), null, qrcordFilePath);
                }
                shareBitmap = ImageUtils.composeQrPoster(bitmap, qrcodeBgBitmap, qrcodeBgIconBitmap, qrcodeBitmap);
            }
        });
    }

    /**
     * 礼包列表
     */
    private void showLuckyBag() {
        MBPlayLiveFragment baseLiveCommonFragment = this;
        // roomInfo must be non-null; the same holds for getLuckyBagPrizeList.
        KlevelHttpHelper.Companion.getInstance().fetchLuckyBagInfo(BaseLiveCommonFragment.class, roomInfo.getRid(),
                luckyBagInfo -> baseLiveCommonFragment.onLuckyBagInfo(luckyBagInfo));
    }

    public void getLuckyBagPrizeList(String luckyBagId, boolean isShow) {
        MBPlayLiveFragment fragment = this;
        KlevelHttpHelper.Companion.getInstance().fetchLuckyBagPrizeList(BaseLiveCommonFragment.class, roomInfo.getRid(), luckyBagId,
                list -> fragment.onLuckyBagPrizeListLoaded(isShow, list));
    }

    /**
     * Returns Unit so it can be the body of a Kotlin function-type callback. A null list is
     * ignored.
     */
    private Unit onLuckyBagPrizeListLoaded(boolean isShow, List list) {
        if (list != null) {
            showLuckyBagPrizeList(list, isShow);
        }
        return null;
    }

    public void fetchAnchorInfo(String anchorId, boolean refresh) {
        MBPlayLiveFragment fragment = this;
        KlevelHttpHelper.Companion.getInstance().fetchAnchorInfo(BaseLiveCommonFragment.class, anchorId,
                info -> fragment.onAnchorInfoFetched(refresh, info));
    }

    public void showAudienceList(int listType, int index) {
        MBPlayLiveFragment fragment = this;
        // The failure callback does nothing, so a failed load leaves the screen unchanged.
        KlevelHttpHelper.Companion.getInstance().fetchAudienceList(MBPlayLiveFragment.class,
                show -> fragment.onAudienceListLoaded(listType, index, show),
                () -> onAudienceListFailed());
    }

    private static Unit onAudienceListFailed() {
        return null;
    }

    /**
     * The argument is ignored. mPkIv must already be set.
     */
    private void performPkClick(Integer integer) {
        mPkIv.performClick();
    }

    private static void placeholderStartPlay() {
    }

    private void updatePlayType(int type) {
        playType = type;
    }

    private Unit updateKeyboardShowing(Boolean showing) {
        isKeyBoardShowing = showing;
        return null;
    }

    /**
     * Maps landscape to 1 and portrait to 0 for the layout update.
     */
    private Unit onPushLayoutChanged(Boolean isLandscape) {
        changePushLayoutParams(isLandscape ? 1 : 0);
        return null;
    }

    private Unit onPkTriggered(Integer id) {
        getPkData(true);
        return null;
    }

    private static Unit ignoreTwoIntegers(Integer first, Integer second) {
        return null;
    }

    /**
     * Predicate for finding a hot word whose id equals targetId.
     */
    private static Boolean matchHotWordId(String targetId, HotWord hotWord) {
        return TextUtils.equals(hotWord.getId(), targetId);
    }

    @Override
    public void shareRoom() {

    }

    @Override
    public void startTitleTabAnim() {

    }

    private static Unit toastBlackHouseInfo(String message) {
        ToastUtils3.showShort(message);
        return null;
    }


    private Unit updateMessageLevel(MessageLevelBean bean) {
        messageLevelBean = bean;
        return null;
    }

    private void releasePkVideo() {
        mPKVideoView.release();
    }

    private Unit onMoreTypeSelected(Integer id) {
        choseMoreType(id);
        return null;
    }

    private void onPhotoTypeSelected(Integer id) {
        startPhotoAlbum(id);
    }

    private void onPhotoTypeSelectedAlt(Integer id) {
        startPhotoAlbum(id);
    }
}
