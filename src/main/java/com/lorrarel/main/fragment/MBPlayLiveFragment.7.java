package com.lorrarel.main.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.RoomChatMessageActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.DanmuItem;
import com.lorrarel.main.bean.EnterRoomResultInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.UserBean;
import com.lorrarel.main.common.AppConfigManager;
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager;
import com.lorrarel.main.common.httphelp.RankHttpRequesHelper;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.AppUtil;
import com.lorrarel.main.common.util.BadgeColors;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.DanmakuManager;
import com.lorrarel.main.common.util.DynamicNavigator;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.ImageUploader;
import com.lorrarel.main.common.util.LiveChatFragment;
import com.lorrarel.main.common.util.LiveRoomHeadController;
import com.lorrarel.main.common.util.LiveStartPlayManager;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.MBLivePKCompetitionMathManager;
import com.lorrarel.main.common.util.PkHostFragment;
import com.lorrarel.main.common.util.ScreenCapture;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.rank.S3RankLittleManager;
import com.lorrarel.main.common.wish.LiveDrawRoomAnchorWishManager;
import com.lorrarel.main.tencentim.UnreadMsgCountManager;
import com.lorrarel.main.view.RotateMRecyclerView;
import com.lorrarel.main.view.XHomeCDanmuView;
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView;
import com.lorrarel.main.view.dialog.MLandlordBInputDialogHelper;
import com.lorrarel.main.view.photowings.HolderPhtotoWingsActivity;
import com.selector.picture.entity.Photo;
import com.therouter.TheRouter;

import java.util.ArrayList;

import session.AppContext;
import keyboard.KeyboardUtil;
import plugin.LivePkController;
import tracker.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class MBPlayLiveFragment extends BaseFragment implements View.OnClickListener, LiveChatFragment, PkHostFragment {

    private RoomInfo roomInfo;
    private String roomId = "";
    /**
     * 直播操作栏管理器
     */
    private DynamicNavigator mbOperationManager;
    /**
     * 主播信息
     */
    private AnchorInfo anchorInfo;
    public FloatFragmentController mbContentFloatManager;
    private MLandlordBInputDialogHelper mMBInputHelper;
    private View listClick;
    private ImageView mb_pk_flag;
    private boolean isKeyBoardShowing;
    /**
     * pk弹窗
     */
    private MBLivePKCompetitionMathManager pkCompetitionManager;
    private XHomeCDanmuView mDanmuView;
    private ImageView iv_pkvideo_close;
    private FrameLayout fl_pk_videoview;
    /**
     * 生成截图文件名称
     */
    private String screenShotFileName;
    private String banUID;
    private LivePkController aliLivePuspManager;
    public LiveRoomHeadController headManager;
    public LiveDrawRoomAnchorWishManager liveRoomAnchorWishManager;
    private NineShowLableVideoView mPKVideoView;
    private LiveStartPlayManager mbLiveStartPlayManeger;
    private int playType;
    private FrameLayout pushContainerLayout;
    private RelativeLayout rank_layout;
    private WifiStateReceiver receiver;
    private View rootview;
    private S3RankLittleManager sRankManager;
    public Handler mHandler;


    /**
     * Requests the current user's own room (rid from the user, not roomId) and only acts on a 200
     * result with non-null data; every other outcome is only logged.
     */
    public void getRoomLiveInfo(final boolean isStartNewLive) {
        if (AppContext.currentUser == null) {
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("rid", AppContext.currentUser.getRid());
        params.put("roomType", playType);
        HttpClient.getInstance().getPlain("https://api.livestream.example/live/roomlive/getRoomLiveInfo", params,
                new JsonHttpResponseHandler<EnterRoomResultInfo>() {
                    @Override
                    public void onSuccess(int statusCode, String responseString,
                            String errorMsg, EnterRoomResultInfo resultInfo) {
                        LogUtil.logVerboseWithTag(TAG, "getRoomLiveInfo onSuccess-->"
                                + responseString);
                        if (resultInfo != null && resultInfo.getCode() == 200) { // 成功
                            RoomInfo roomInfo = resultInfo.getData();
                            if (roomInfo == null) {
                                return;
                            }
                            // Open time is stamped from the device clock when the response
                            // arrives, not taken from the server.
                            roomInfo.setOpentime(CommonUtil.getCurrentHourMinute());
                            resetPushUrl(roomInfo, isStartNewLive);

                            if (pkCompetitionManager != null) {
                                // Only rank_pk_status 1 enables single-duel invites; any other
                                // value disables them.
                                boolean isOpenSingleDuel = roomInfo.getRank_pk_status() == 1;
                                pkCompetitionManager.setInviteEnabled(isOpenSingleDuel);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        LogUtil.logWarnWithTag(TAG, "getRoomLiveInfo onFailure-->" + responseString);
                    }
                });
    }

    public void handlerFlyWord(ChatMessage chatMessage) {

        // The key is the current time in milliseconds, so two messages handled within the same
        // millisecond get the same key.
        DanmuItem danmuItem = new DanmuItem();
        danmuItem.key = System.currentTimeMillis() + "";
        danmuItem.postContent = chatMessage.getContent();
        danmuItem.posterName = chatMessage.getNickname();
        danmuItem.posterAvatarUrl = chatMessage.getAvatarUrl120();
        // 勋章弹幕
        boolean isHighNoble = BadgeColors.instance.isHighNoble(chatMessage.getNoble_badge());
        // The noble style needs a high noble badge, and senders shown as "神秘人" always get the
        // plain style, whatever their badge.
        if (isHighNoble && !TextUtils.equals("神秘人", danmuItem.posterName)) {
            danmuItem.noble_badge = chatMessage.getNoble_badge();
            mDanmuView.showNobleDanmu(danmuItem);
        } else {
            mDanmuView.showEditDanmu(danmuItem);
        }
    }

    public void hideAudienceView() {
        if (mbContentFloatManager != null && mbContentFloatManager.isPanelShown()) {
            mbContentFloatManager.close();
        }
    }

    /**
     * Resets PK state and closes the match dialog even when there is no push container or the
     * video view is not in it.
     */
    public void hidePKVideoView() {
        ViewGroup aliPushContainerLayout = pushContainerLayout;
        if (aliPushContainerLayout != null) {
            View rootView = aliPushContainerLayout.getChildAt(0);
            if (rootView instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) rootView;
                // Detaches the view from whatever parent holds it; the removeView below then has
                // nothing left to remove.
                if (mPKVideoView.getParent() != null) {
                    ((ViewGroup) mPKVideoView.getParent()).removeView(mPKVideoView);
                }
                linearLayout.removeView(mPKVideoView);
            }
        }

        if (pkCompetitionManager != null) {
            pkCompetitionManager.resetPkState();
            pkCompetitionManager.cancelMatchDialog();
        }
        fl_pk_videoview.setVisibility(View.GONE);
        // The player is released only while it is playing; a stopped player is just hidden.
        if (mPKVideoView != null && mPKVideoView.isPlaying()) {
            mPKVideoView.release();
        }
    }

    /**
     * Does nothing until roomInfo is set.
     */
    public void initAnchorInfo() {
        if (roomInfo == null) {
            return;
        }
        initHeadManager();
        headManager.bindRoomInfo(roomInfo, null);
        if (mHandler != null) {
            // Hides the head area 12 s after binding; each call queues another hide.
            mHandler.postDelayed(this::hideHeadCallback, 12000L);
        }
        // Created at most once, and never for room type 5 or rooms "999" and "666".
        if (getContext() != null && liveRoomAnchorWishManager == null
                && roomInfo.getRoomType() != 5
                && !TextUtils.equals(roomId, "999")
                && !TextUtils.equals(roomId, "666")) {
            liveRoomAnchorWishManager = new LiveDrawRoomAnchorWishManager(getContext(),
                    null, this::wishAchieveCallback,
                    this::wishBannerClickCallback);
        }

        if (rootview != null && getContext() != null) {
            // Unlike the wish manager, this is rebuilt on every call.
            danmakuManager = new DanmakuManager(getContext(), rootview);
        }
        if (headManager != null && headManager.getThirdProcessHeadView() != null) {
            // Index 1 by default, 2 when gift exhibition status is 1.
            headManager.getThirdProcessHeadView().setProcessIndex(1);
            if (AppConfigManager.getInstance().getGiftExhibitionStatus() == 1) {
                headManager.getThirdProcessHeadView().setProcessIndex(2);
            }
        }

        // 房间是否是被封房间 0-未被封房；1-被封房
        int isAlreadySeal = roomInfo.getBlackHouse();
        // 0 is written as "0"; any other blackHouse value is written as "1".
        if (isAlreadySeal == 0) {
            if (pkCompetitionManager != null && pkCompetitionManager.getPkData() != null) {
                pkCompetitionManager.getPkData().set_bhouse("0");
            }
        } else {
            if (pkCompetitionManager != null && pkCompetitionManager.getPkData() != null) {
                pkCompetitionManager.getPkData().set_bhouse("1");
            }
        }
        // Only a positive hotprice updates the live time; initHeadManager runs again here before
        // headManager is used.
        if (roomInfo.getHotprice() > 0) {
            initHeadManager();
            headManager.updateLiveTime(roomInfo.getHotprice());
        }
        showLuckyBag();
    }

    public void initRankData() {

        // Rank PK off (0) skips both the team info request and the small rank panel.
        if (roomInfo == null || roomInfo.getRank_pk_status() == 0) {
            return;
        }

        RankHttpRequesHelper.Companion.getInstance()
                .fetchTeamInitInfo(this::onRankDataResult);

        // The small rank panel is kept out of rooms "666" and "999" and room types 2, 18 and 19.
        if (roomInfo != null
                && !TextUtils.isEmpty(roomId)
                && !roomId.equals("666")
                && !roomId.equals("999")
                && roomInfo.getRoomType() != 2
                && roomInfo.getRoomType() != 19
                && roomInfo.getRoomType() != 18) {
            // Stays null when nobody is logged in; the manager is built anyway.
            String token = null;
            if (AppContext.currentUser != null) {
                token = AppContext.currentUser.getToken();
            }

            // Built once; later calls keep the first instance even if roomId changes.
            if (sRankManager == null && rank_layout != null && rankBottomLayout != null) {
                sRankManager = new S3RankLittleManager(getActivity(),
                        this,
                        rootview,
                        rank_layout,
                        rankBottomLayout,
                        roomId,
                        roomInfo.getRoomType(),
                        token);
            }
        }

    }

    public void isShowChatAndFooterView(boolean isShow) {
        if (mFooterView != null) {
            if (isShow) {
                mFooterView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the footer keeps its space in the layout.
                mFooterView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void keepHeartBeating() {
        // Stamped before the login check, so it updates even when no request is sent.
        mCurrentDuration = System.currentTimeMillis();
        LogUtil.logWarnWithTag("RRRRRR", "keepHeartBeating mCurrentDuration =" + mCurrentDuration);
        if (AppContext.currentUser == null) {
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        // str = md5(md5(uid + roomId) + the fixed suffix); uid and roomId are joined as plain
        // strings.
        params.put("str", AppUtil.md5Hex(
                AppUtil.md5Hex(AppContext.currentUser
                        .getUid() + roomId)
                        + "live#$%time@.list"));

        HttpClient.getInstance().getPlain("https://api.livestream.example/live/usermic/heartLive", params,
                new JsonHttpResponseHandler<BaseResultInfo>() {
                    @Override
                    public void onSuccess(int statusCode, String responseString,
                            String errorMsg, BaseResultInfo info) {
                        LogUtil.logWarnSafe("onSuccess responseString = " + responseString);
                        // The raw response is parsed again here instead of using the typed info;
                        // an empty body is ignored.
                        if (!TextUtils.isEmpty(responseString)) {
                            try {
                                JSONObject object = new JSONObject(responseString);
                                int resultNumber = object.optInt("code");
                                String msg = object.optString("message");
                                // A body without "code" reads as 0 and falls to the default
                                // branch, which shows the server message.
                                switch (resultNumber) {
                                    case 200:
                                        break;
                                    // 5202 and 5201 both mean the room has been banned
                                    case 5202:
                                    case 5201:
                                        JSONObject dataObject = object.optJSONObject("data");
                                        if (dataObject != null) {
                                            // optString gives "" when "uid" is absent, so banUID
                                            // is overwritten with an empty value rather than left
                                            // as it was.
                                            banUID = dataObject.optString("uid");
                                        }
                                        showTipsDialog("该房间被封禁", false);
                                        break;
                                    default:
                                        showTipsDialog(msg, false);
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        LogUtil.logWarnWithTag("RRRRRR", "keepHeartBeating() onFailure== " + responseString);
                    }

                });
        // Queued after the request is sent, whatever its result; the early return above for a
        // logged-out user is the only path that queues nothing.
        mHandler.sendEmptyMessageDelayed(5002, 30000L);
    }

    public void moreMicUiDismiss() {
        if (mChatListLv != null) {
            mChatListLv.setVisibility(View.GONE);
        }
    }


    private ViewStub mBeautyLayout;
    private RotateMRecyclerView mChatListLv;
    private View mFooterView;
    private RelativeLayout rankBottomLayout;
    //用于采集日志的计时
    private long mCurrentDuration = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bundle data must be read first: initView and the push setup below use roomId and the
        // views it sets up.
        getBundleData();
        initView();
        // 取消随机匹配
        PhizNewPkHttpManager.Companion.getInstance()
                .cancelRegimentRandomMatch(MBPlayLiveFragment.class,
                        false, null);
        PhizNewPkHttpManager.Companion.getInstance()
                .cancelNormalRandomMatch(MBPlayLiveFragment.class,
                getContext(), false, null);

        // 初始化推流状态
        aliLivePuspManager = TheRouter.get(LivePkController.class);
        if (aliLivePuspManager != null) {
            aliLivePuspManager.init(getContext());
            aliLivePuspManager.inflateView(getActivity(), rootview, mBeautyLayout);
            // The push engine is configured and bound to the container before anything starts; the
            // actual start waits 1.5 s.
            aliLivePuspManager.setEngineConfig(roomId, true,
                    100,
                    this::onPushStateChanged, this::onPushCountChanged,
                    MBPlayLiveFragment::onPushPairChanged);
            aliLivePuspManager.bindView(pushContainerLayout, getActivity());
            if (mHandler != null) {
                mHandler.postDelayed(this::startPushDelayed, 1500);
            }
        }
        initStartPlayManager();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        receiver = new WifiStateReceiver();
        // The receiver is registered on every onActivityCreated call.
        getActivity().registerReceiver(receiver, intentFilter);
        getBannerData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The start-play manager sees every result first, whatever the request code.
        if (mbLiveStartPlayManeger != null) {
            mbLiveStartPlayManeger.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 14) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    // The capture is written to screenShotFileName, which must be set before the
                    // capture request was launched.
                    new ScreenCapture(getActivity(), data).captureToFile(this::onScreenShotResult, screenShotFileName);
                }
            }
        } else if (requestCode == 1013) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // Only the first picked photo is used; an empty or missing list is ignored.
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos == null || resultPhotos.size() <= 0) {
                return;
            }
            String headImgPath = resultPhotos.get(0).getPath();
            // Checked before creating the dialog, which needs a live activity window.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            Dialog loadingDialog = CommonUtil.createCommonDialog(getActivity(), "正在处理...", false);
            loadingDialog.show();
            // The loading dialog is handed to the callback, which is responsible for closing it.
            ImageUploader.getInstance().uploadImage(headImgPath, (result, code) ->
                    onPhotoUploadResult(headImgPath, loadingDialog, result, code));

        }
    }

    public DanmakuManager danmakuManager;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.click: {
                if (mMBInputHelper != null) {
                    // With the keyboard up, a tap only hides the keyboard; otherwise the input
                    // helper handles it as a back press.
                    if (isKeyBoardShowing) {
                        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                            KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                        }
                    } else {
                        mMBInputHelper.handleBack();
                    }
                }
                // Chat and footer come back only when the keyboard was not showing at the time of
                // the tap.
                if (!isKeyBoardShowing) {
                    moreMicUiShow();
                    showFooterView();
                }
                if (listClick != null) {
                    listClick.setVisibility(View.GONE);
                }
                break;
            }

            case R.id.anchorCoinBanner:
            case R.id.iv_anchor_coin_landlord:
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                if (AppContext.currentUser != null) {
                    // The view tag holds the item position; with no tag the position stays -1.
                    int position = -1;
                    Object posObj = view.getTag();
                    if (posObj != null) {
                        position = (int) posObj;
                    }
                    showAudienceList(1, position);
                    // Only position 0 is tracked.
                    if (position == 0) {
                        EventTracker.track("90025");
                    }
                } else if (AppContext.currentUser == null) {
                    CommonUtil.openLoginPageWithTag(getActivity(), AppContext.appContext.getResources().getString(R.string.live_login_audience));
                }
                break;
            case R.id.rl_mblive_close:
                // 关闭直播间
                showTipsDialog(AppContext.appContext.getResources().getString(R.string.mb_exit_play_live), false);
                break;
            case R.id.iv_mb_liveroom_contenttalent:
                showAnchorFlowCardDialog();
                break;
            // List type 0 here, type 1 for the coin banner.
            case R.id.view_contribution_users:
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                if (AppContext.currentUser != null) {
                    showAudienceList(0, -1);
                } else if (AppContext.currentUser == null) {
                    CommonUtil.openLoginPageWithTag(getActivity(), AppContext.appContext.getResources().getString(R.string.live_login_audience));
                    return;
                }

                // Tracked only for logged-in users; the login branch returns first.
                EventTracker.track("90028");
                break;
            case R.id.trueLoveBg:
                showTrueLoveFans();
                break;

            case R.id.iv_mb_liveroom_chat:
                // 公聊
                openPublicChat("");
                break;
            case R.id.iv_mb_liveroom_privatechat: {
                // 私聊
                if (AppContext.currentUser == null) {
                    if (getActivity() != null) {
                        CommonUtil.openLoginPageWithTag(getActivity(), AppContext.appContext.getResources().getString(R.string.live_login_more));
                    }
                    return;
                }
                UnreadMsgCountManager.Companion.getInstanceLazy()
                        .fetchLastSystemPushMessage();
                RoomChatMessageActivity.start(getActivity());
                switchPrivateChatIv();
                break;
            }
            case R.id.iv_play_pictore_ico: {
                Intent intent = new Intent(getActivity(), HolderPhtotoWingsActivity.class);
                intent.putExtra("potoType", HolderPhtotoWingsActivity.PLAY_POTOTYPE_CARSUL);
                // NEW_TASK is set even though it is started from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                EventTracker.track("500031");
                break;
            }
            case R.id.iv_mb_playroom_more:
                showMoreDailog();
                break;

            case R.id.iv_pkvideo_close:
                hidePKVideoView();
                break;
            case R.id.iv_pk_punishment:
            case R.id.iv_pkpunishment: {
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }

                if (roomInfo == null) {
                    return;
                }

                // blackHouse 0 opens the anchor's personal card; in other states, only a bhouse of
                // type 1 fetches the black-house info, and anything else does nothing.
                if (roomInfo.getBlackHouse() == 0) { // 正常状态
                    if (roomInfo != null && getActivity() != null) {
                        if (aliLivePuspManager != null
                                && mbOperationManager != null) {
                            // setPlaybackState is only called while attached, so it only ever
                            // receives true.
                            if (aliLivePuspManager.isAttached()) {
                                mbOperationManager.setPlaybackState(aliLivePuspManager.isAttached());
                            }
                            mbOperationManager.showPersonalDialogDefault(
                                    getActivity(), this,
                                    new UserBean(anchorInfo, null, roomInfo, roomInfo.getRoomType(), 4, 1));
                        }
                    }

                } else if (roomInfo.getBhouse() != null && roomInfo.getBhouse().getType() == 1) {

                    getBlackHouseInfo();
                }

                break;
            }
            case R.id.iv_mb_liveroom_pk:
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                UserBase userBase = AppContext.currentUser;
                if (userBase == null) {
                    return;
                }
                // Only signed anchors may start PK; is_anchor 0 gets a toast and nothing else.
                if (userBase.getIs_anchor() == 0) {
                    ToastUtil.showToastMessage(AppContext.appContext,
                            "成为签约主播才能使用该功能哦~");
                    return;
                }

                // The red-dot flag is hidden before the request, so it stays hidden even if the
                // request fails.
                mb_pk_flag.setVisibility(View.GONE);

                // The manager must exist before onPkDataResult runs.
                initPkCompetitionManager();
                PhizNewPkHttpManager.Companion.getInstance()
                        .getPkingData(MBPlayLiveFragment.class,
                                roomId, this::onPkDataResult);
                break;
            default:
                break;
        }

    }

    private static final String TAG = MBPlayLiveFragment.class.getSimpleName();

}
