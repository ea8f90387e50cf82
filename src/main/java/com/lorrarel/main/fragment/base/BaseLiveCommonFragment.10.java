package com.lorrarel.main.fragment.base;

import analytics.EventTracker;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.lorrarel.main.activity.ActivityCenterActivity;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.audio.DynamicTracker;
import com.lorrarel.main.application.LiveApplication;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.MoreVoiceUserInfo;
import com.lorrarel.main.bean.NewUserPaySuccessBean;
import com.lorrarel.main.bean.OpenWebInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.RoomShortInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.RoomBannerController;
import com.lorrarel.main.common.SwitchDoubleAccountsManager;
import com.lorrarel.main.common.TouristsSnapManager;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.ChatPathCache;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.AppUtil;
import com.lorrarel.main.common.util.LiveRoomCache;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ChatSendController;
import com.lorrarel.main.common.util.RunwayManager;
import com.lorrarel.main.common.util.GameStatusHolder;
import com.lorrarel.main.common.util.ViewToggler;
import com.lorrarel.main.common.util.LiveRoomStateHolder;
import com.lorrarel.main.common.util.DrawerClientManager;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.WealthAccountsLevelManager;
import com.lorrarel.main.common.wish.OldUserManager;
import com.lorrarel.main.game.GameCenterHelper;
import com.lorrarel.main.game.Version;
import com.lorrarel.main.manager.DelayDeluxeTaskManager;
import com.lorrarel.main.view.AnchorPopupWindow;
import com.lorrarel.main.view.AstrologyRecentView;
import com.lorrarel.main.view.MBLiveRoomFooterOperationView;
import com.lorrarel.main.view.NewUserHistoryHelper;
import com.lorrarel.main.view.banner.pager2banner.MVPager2;
import com.lorrarel.main.view.liveroom.DownLiveActivityManager;
import events.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import session.AppContext;

public abstract class BaseLiveCommonFragment extends BaseLiveFragment implements View.OnClickListener,
        RoomBannerController.BannerEventListener, LiveRoomCallback {
    public AnchorPopupWindow commonPopupWindow;
    private boolean isShowAttentionChatGuide = false;
    protected boolean isShowTrueLoveChatGuide = false;
    private long sevenDayIntervalTime = 0L;
    /**
     * Delivers delayed messages 109 and 110 and is handed to the chat client as its callback
     * handler.
     */
    public final FragmentHandler handler = new FragmentHandler(this);
    protected UserBase anchor; //主播对象
    public RoomInfo roomInfo; //房间对象
    public boolean isTop = false; //该页面是否处于最前面
    public MBLiveRoomFooterOperationView footer_view;
    public GameStatusHolder headManager;
    public ChatSendController talkUtil; //发送消息
    public RoomBannerController mBannerViewManager; //房间的banner图
    public FloatFragmentController mContentFltManager;//滑动面板
    public PopupWindow.OnDismissListener mbLiveGiftPopOnDismissListener;//底部礼物面板关闭的回调监听
    protected MVPager2 mBvBanner;
    protected MbLiveGiftClickManager mbLiveGiftManager; //礼物面板逻辑
    protected String roomId; //房间ID
    protected int roomType; //房间类型
    protected String contributionTopUid; //本场最高贡献者
    protected AstrologyRecentView astrology;
    protected ImageView mScreenModIv;
    protected RelativeLayout ns_live_video;
    protected View rl_voice_root; //派对布局
    protected TextView newUserInteractionGiftInBag; // 礼物面版背包数字提示
    protected boolean mIsLandScape = false;
    protected int landVideoDefaultVisi = View.VISIBLE;
    protected int heightNavigation = 0;
    protected boolean havePassProveNotice = false;
    protected boolean haveNobleNotic = false;
    //切横竖屏时候传递的信息
    protected boolean needShowPersonInfoDialog = false;
    protected boolean needShowGiftPanel = false;
    protected boolean needShowLoginDialog = false;
    private RelativeLayout rl_activity_container;//直播活动背景
    private DownLiveActivityManager liveActivityManager; //直播活动处理类
    private boolean showSurpriseGiftBag;//是否展示惊喜弹窗

    @Override
    public void onResume() {
        super.onResume();
        isTop = true;

        if (ValentineMBLiveDialogHelper.COMPANION.getPartyPendingCallback() != null && !ValentineMBLiveDialogHelper.COMPANION.getPartyBlocked() && !ValentineMBLiveDialogHelper.COMPANION.getWebDialogPending()) {
            EventBus.getInstance().post("action_show_next_url");
        }
        if (!TouristsSnapManager.INSTANCE.getEnvelopeShown() && showSurpriseGiftBag && AppContext.currentUser == null) {
            if (handler != null) {
                // Message 109 fires after popDelayShort seconds. It is queued only for logged-out
                // users while the envelope has not been shown and the surprise bag flag is set.
                handler.sendEmptyMessageDelayed(109, ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayShort() * 1000);
            }
        }
        NewUserHistoryHelper.INSTANCE.setPendingCount(1);
        DelayDeluxeTaskManager.Companion.getInstanceLazy().scheduleTask("getUserInfo", 3L, () -> runGetUserInfoTask());
        if (AccountManager.sessionActive) {
            CommonUtil.noOp();
        }
        LogUtil.logWarnWithTag("TouristsAndTeenagers", "MBliveDialogHelper onResume");
        if (roomInfo != null && roomInfo.getRid() != 0) {
            DynamicTracker.INSTANCE.setRid(String.valueOf(roomInfo.getRid()));
        }
        SwitchDoubleAccountsManager.INSTANCE.setLoginBookOpened(false);
        // Only a charged user whose recharge_day is 0 triggers refreshState(2) on the head view.
        if (AppContext.currentUser != null && AppContext.currentUser.getIsCharge() == 1 && AppContext.currentUser.getNewRecharge() != null && AppContext.currentUser.getNewRecharge().getRecharge_day() == 0 && headManager != null) {
            headManager.refreshState(2);
        }
        OldUserManager.INSTANCE.setActive(true);
        // The old-user event is finished only when no pop-up is waiting to be shown.
        if (OldUserManager.INSTANCE.isBusy() && !ValentineMBLiveDialogHelper.COMPANION.getInstance().hasAnyPopPending()) {
            OldUserManager.INSTANCE.finishEvent();
        }
    }

    @Override
    public void onSendDialogEvent() {
        if (handler != null) {
            handler.removeMessages(109);
            // Any pending message 109 is removed first, so only one is queued. It is pushed back
            // by popDelayShort + 15 seconds; for example, popDelayShort 5 gives 20000 ms.
            handler.sendEmptyMessageDelayed(109, (ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayShort() + 15) * 1000L);
        }
    }

    @Override
    public void onShowFloat(int range, Bundle extras) {
        createContentFloatManager();
        if (mContentFltManager != null) {
            mContentFltManager.setPanelShown(true);
            mContentFltManager.showAnimated(range, extras);
        }
    }

    @Override
    public void onStartLogin() {
        refreshVideoDefault();
        CommonUtil.openLoginPage(getActivity(), 12);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the shared popup when the fragment stops, so it does not outlive the visible
        // screen.
        TouristsSnapManager.INSTANCE.dismissPopup(commonPopupWindow);
    }

    public void openActivityCenterPage(String value) {
        Intent intent = new Intent(getContext(), ActivityCenterActivity.class);
        intent.putExtra("isFromLiveRoom", true);
        intent.putExtra("roomInfo", roomInfo);
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra("activityId", value);
        }
        startActivity(intent);
        // getContext() yields an Activity here, so the slide-in transition applies to the host
        // activity.
        getContext().overridePendingTransition(com.lorrarel.main.R.anim.activity_games_bottom_in, com.lorrarel.main.R.anim.activity_games_bottom_out);
    }

    public void setContributionTopUser(String uid) {
        if (headManager == null) return;
        if (AppUtil.isFastDoubleClick()) return;
        if (mIsLandScape && AppContext.currentUser == null) {
            needShowLoginDialog = true;
            // In landscape the request is parked in a flag and the screen-mode button is clicked
            // to rotate. The flag carries the request across the orientation switch.
            mScreenModIv.performClick();
            return;
        }
        if (AppContext.currentUser == null && getActivity() != null) {
            CommonUtil.openLoginPage(getActivity(), 12);
            return;
        }
        if (mIsLandScape) {
            needShowPersonInfoDialog = true;
            mScreenModIv.performClick();
            contributionTopUid = uid;
            return;
        }
        //传入uid=0为神秘人
        if (TextUtils.equals(uid, "0") && uid != null) {
            headManager.showUserInfo(uid, "神秘人");
        } else {
            headManager.showUserInfo(uid, "");
        }
    }

    public void setDialogHeight() {
        if (ns_live_video == null) return;
        if (mIsLandScape) {
            return;
        }
        // getHeight() is 0 before layout, in which case the result is just heightNavigation minus
        // the top margin.
        int height = ns_live_video.getHeight();
        // Room type 19 (voice) uses half the screen height instead of subtracting the video area.
        if (roomType == 19) {
            ChatPathCache.INSTANCE.setCachedNavHeight(DensityUtil.getScreenHeight(getContext()) / 2);
        } else {
            // For example, heightNavigation 2000, video height 600 and a 60 px top margin give
            // 1340.
            int height_ = heightNavigation - height - (int) getContext().getResources().getDimension(com.lorrarel.main.R.dimen.mb_live_video_margin_top);
            ChatPathCache.INSTANCE.setCachedNavHeight(height_);
        }
    }

    //进房
    public void setEnterRoomAndConnectChatServer(RoomInfo info, int type, boolean isCreate) {
        // Only a freshly created room touches the chat connection. setEnterRoom below runs in
        // every case.
        if (isCreate) {
            // Defaults to true, so a null activity or a host that is not MBLiveRoomActivity always
            // connects.
            boolean isNeedEnterRoom = true;
            try {
                if (getActivity() != null) {
                    isNeedEnterRoom = ((MBLiveRoomActivity) getActivity()).isNeedEnterRoom();
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            // The global appConfig is replaced with the DrawerClientManager instance before init,
            // so later calls go through the same object.
            LiveApplication.getInstance().appConfig = DrawerClientManager.getInstance();
            LiveApplication.getInstance().appConfig.init(AppContext.currentUser, handler, info);
            // Connect only when the host asks for a new entry or the client has already exited.
            // Otherwise the existing connection is kept and just rebound to this fragment's
            // handler.
            if (isNeedEnterRoom || LiveApplication.getInstance().appConfig.isExited()) {
                LiveApplication.getInstance().appConfig.connectToServer();
            } else {
                LiveApplication.getInstance().appConfig.setHandler(handler);
            }
        }
        setEnterRoom(info, type, isCreate);
    }

    public void resetChatHandler() {
        LiveApplication.getInstance().appConfig = DrawerClientManager.getInstance();
        LiveApplication.getInstance().appConfig.setHandler(handler);
    }

    public void refreshVideoDefault() {
        if (ns_live_video != null) {
            landVideoDefaultVisi = ns_live_video.getVisibility();
        }
    }

    public void openPublicChat(String uid, boolean isGuard, boolean isFansGroup) {
        openPublicChat(uid, isGuard, isFansGroup, null);
    }

    @Override
    public void shareRoom() {
        if (getActivity() != null) {
            showSharePop(getActivity());
        }
    }

    public void setRoomIconInfo() {
        initHeadViewData();
        if (footer_view != null) {
            footer_view.bindRoomInfo(roomInfo, mIsLandScape);
        }
        if (talkUtil == null) {
            talkUtil = new ChatSendController(getActivity(), DrawerClientManager.getInstance(), this, true);
        }
        // Mute is only ever switched on here; a room that is not banned leaves the current value
        // untouched.
        if (roomInfo.getIsbanspeek()) {
            talkUtil.muted = true;
        }
        if (mBannerViewManager != null && mBvBanner != null) {
            mBannerViewManager.bindActivities(roomInfo, mBvBanner);
        }
        if (getChatListLv() != null && roomInfo.getActivityMaxWidth() != 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getChatListLv().getLayoutParams();
            // End margin is the activity column width plus 20 dp, converted to px; for example, 80
            // gives 100 dp.
            params.setMarginEnd(AppUtil.dpToPx(getActivity(), roomInfo.getActivityMaxWidth() + 20));
        }
        FragmentActivity activity = getActivity();
        if (activity != null && roomInfo.getActivity() != null) {
            if (astrology != null) {
                astrology.getActivityData(activity, roomInfo.getActivity());
            }
            // The observer is bound to the activity's lifecycle, so callbacks stop when the
            // activity is destroyed.
            LiveRoomStateHolder.INSTANCE.getRankLiveData().observe(activity, (Integer code) -> {
                onGameIconChanged(code);
            });
        }
    }

    public void setSendGiftObject(UserBase toUser) {
        if (mbLiveGiftManager != null) {
            mbLiveGiftManager.setCurrentTarget(toUser);
        }
    }

    public void setRoomShortInfo(RoomShortInfo data) {
        if (data == null) {
            return;
        }
        if (mbLiveGiftManager != null && data != null) {
            mbLiveGiftManager.setGiftLoadMode(data.getHalloween_2024_status());
        }
        if (headManager != null) {
            RunwayManager mRunwayHolder = headManager.getRunwayManager();
            if (mRunwayHolder != null) {
                SpannableStringBuilder runwayBuilder = new SpannableStringBuilder();
                runwayBuilder.append(data.getRunWayDes());
                mRunwayHolder.setPendingText(runwayBuilder);
                mRunwayHolder.setRoomInfo(data);
                mRunwayHolder.showText(runwayBuilder);
            }
        }

        if (data.getS3_pk_status() != 0) {
            initRankData();
        }
        // A positive count only turns this red point on; it is never cleared here.
        if (data.getGashapon_notice() > 0) notifyGameRedPoint("10001", true);
        // The assignment stores the notice flag in the field and passes the same value on, so the
        // red point is set or cleared to match.
        notifyGameRedPoint("3", havePassProveNotice = data.getDiamond_shop_notice() == 1);
        notifyGameRedPoint("30030", haveNobleNotic = data.getNoble_notice() == 1);
        // 1 sets the red point, 2 clears it, and any other value leaves it as it is.
        if (data.getTwelve_star_notice() == 1) {
            notifyGameRedPoint("30023", true);
        } else if (data.getTwelve_star_notice() == 2) {
            notifyGameRedPoint("30023", false);
        }
        if (getListChatAdapter() != null) {
            getListChatAdapter().setAnchorLevelShow(data.getAnchor_level_show());
            getListChatAdapter().setTenYearStatus(data.getTenYearStatus());
        }
        if (AppContext.currentUser != null && data.getSeven_look() == 1) {
            //公屏上添加一个七日打卡模块
            ChatMessage message = new ChatMessage();
            message.setJump_url(AppPrefs.getInstance().getSevenDayUrl());
            message.setSevenPic("https://img0.img.cdn.example/public/activity/2023/limitWatch/public-chat.png");
            message.setMsgId(556);
            // Records when the seven-day card was added to the public chat.
            sevenDayIntervalTime = System.currentTimeMillis();
            addMsgChat(message);
        }
        if (data.getWeekAndMonthCardShow() != null && data.getWeekAndMonthCardShow().isShow() == 1) {
            ValentineMBLiveDialogHelper.COMPANION.setInitialPopPending(false);
        }

        if (AppContext.currentUser != null) {
            if (data.isShowWatch() == 1) {
                // The watch task is deferred by one second. The other branch calls initHeadManager
                // first because headManager is dereferenced right after.
                handler.postDelayed(this::getWatchTask, 1000L);
            } else {
                initHeadManager();
                if (headManager.getGameView() != null) {
                    headManager.getGameView().refreshView();
                }
            }
        }

        // The null check makes sure the activity view manager is built only once per fragment.
        if (data.getWebview_show() == 1 && AppPrefs.getInstance().getIsUpdateVersion() == 1 && liveActivityManager == null) {
            liveActivityManager = new DownLiveActivityManager(getActivity(), rl_activity_container, ns_live_video, rl_voice_root, roomType == 19 || roomType == 18, roomInfo);
            liveActivityManager.loadActivityViewLocations();
        }

        if (getContext() != null && data.getUser_recharge_2023_act_status() == 1) {
            ValentineMBLiveDialogHelper.COMPANION.setPendingFinalPop(true);
        }
        OpenWebInfo openWebInfo = data.getOpen_web_info();
        if (openWebInfo != null && openWebInfo.is_open() == 1) {
            String webUrl = openWebInfo.getUrl();
            int orientation = openWebInfo.getShow_type();
            if (!TextUtils.isEmpty(webUrl)) {//可能为空
                CommonUtil.enterRoomSimple(getActivity(), roomInfo, webUrl, "", orientation);
            }
        }
        //获取我的财富值详情信息--初始化信息
        WealthAccountsLevelManager.INSTANCE.loadInitInfo();
    }

    public void sendAttentionChat() { //进入房间首次引导关注
        if (isShowAttentionChatGuide || isShowTrueLoveChatGuide)
            return;
        if (AppContext.currentUser == null || handler == null || AppContext.currentUser.getIs_anchor() != 0)
            return;
        // No guide when the anchor is already followed or in rooms "666" and "999".
        if (roomInfo == null || roomInfo.getIsfollow() || roomId.equals("666") || roomId.equals("999"))
            return;
        // Wealth level above 3 waits 5 minutes (300000 ms) before message 110; otherwise it waits
        // 2 minutes (120000 ms).
        long period = AppContext.currentUser.getWealthlevel() > 3 ? 300000L : 120000L;
        handler.sendEmptyMessageDelayed(110, period);
        // Set right after queuing, so the follow guide is scheduled at most once per fragment
        // instance.
        isShowAttentionChatGuide = true;
        EventTracker.onEvent("999228");
    }

    public void refreshFollowStatusAndBanner(NewUserPaySuccessBean successBean) {
        // The owner id is compared as text against the anchor uid, and both must be positive.
        if (roomInfo != null && successBean.getOwner() != null && successBean.getOwner() > 0
                && roomInfo.getArtistuid() > 0
                && TextUtils.equals(successBean.getOwner().toString(), String.valueOf(roomInfo.getArtistuid()))
                && successBean.isFollow() == 1) {
            if(roomInfo !=null){
                roomInfo.setIsfollow(true);
            }
            if(headManager !=null){
                headManager.setFollowState(true);
            }
        }
        // Runs whether or not the paid owner matched the current anchor.
        if (headManager != null) {
            headManager.refreshState(2);
        }
    }

    @Override
    public void setPublicChatObject(UserBase toUser) {
        if (talkUtil != null) {
            talkUtil.setPublicTarget(toUser);
        }
    }

    public void prepareLiveRoomGift() {
        if (mbLiveGiftManager == null) return;
        if (AppContext.currentUser == null) {
            refreshVideoDefault();
            CommonUtil.openLoginPage(getActivity(), 12);
            return;
        }
        if (AppUtil.isFastDoubleClick()) return;
        // While pkRound is 1 the gift panel is refused with a toast.
        if (LiveRoomCache.pkRound == 1) {
            ToastUtil.showLongToast(AppContext.appContext.getString(com.lorrarel.main.R.string.system_update_not_use));
            return;
        }
        if (mIsLandScape) {
            needShowGiftPanel = true;
            mScreenModIv.performClick();
        } else if (!mIsLandScape) {
            // The first-show flag is cleared before the refresh, so refreshGiftNew(0) runs only
            // once.
            if (AppPreferences.getInstance().isGitHotFirstShow()) {
                AppPreferences.getInstance().setGitHotFirstShow(false);
                refreshGiftNew(0);
            }
            if (roomInfo != null && mbLiveGiftManager != null) {
                // Types 18 and 19 log event 51001. All other rooms clear the voice user, target
                // the anchor and log 90019.
                if (roomType == 18) {
                    mbLiveGiftManager.setCurrentTarget(anchor);
                    EventTracker.onEvent("51001");
                } else if (roomType == 19) {//语音
                    if (getMbLiveVoiceManager() != null) {
                        List<MoreVoiceUserInfo> moreVoiceUserInfos = getMbLiveVoiceManager().getVoiceUserList();
                        mbLiveGiftManager.setVoiceUsers(moreVoiceUserInfos);
                    }
                    EventTracker.onEvent("51001");
                } else {
                    mbLiveGiftManager.setCurrentVoiceUser(null);
                    mbLiveGiftManager.setCurrentTarget(anchor);
                    EventTracker.onEvent("90019");
                }
                showGift();
            }
        }
    }

    public void openAutoSelectGift(String roomUid) {
        if (roomType == 19) {
            if (getMbLiveVoiceManager() != null) {
                List<MoreVoiceUserInfo> moreVoiceUserInfos = getMbLiveVoiceManager().getVoiceUserList();
                mbLiveGiftManager.setVoiceUsers(moreVoiceUserInfos);
            }
        }
        if (roomInfo != null) {
            mbLiveGiftManager.updateRoomInfo(roomInfo);
        }
        mbLiveGiftManager.handleGiftTabJson(roomUid);
        ViewToggler.toggle(newUserInteractionGiftInBag);
        if (null != mbLiveGiftManager) {
            mbLiveGiftManager.setDismissCallback(mbLiveGiftPopOnDismissListener);
        }
    }

    // 跳到游戏
    public void openGame(String gameIdStr) {
        Activity activity = getContext();
        if (mBannerViewManager == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (AppContext.currentUser == null) {
            CommonUtil.openLoginPageWithTag(activity, activity.getResources().getString(com.lorrarel.main.R.string.live_login_game));
            return;
        }
        List<Version> listData = GameCenterHelper.getRoomVersionListData();
        Version gameEntity = null;
        // Takes the first game whose id matches. With no match nothing is opened.
        for (int i = 0; i < listData.size(); i++) {
            if (TextUtils.equals(listData.get(i).getGameId(), gameIdStr)) {
                gameEntity = listData.get(i);
                break;
            }
        }
        if (gameEntity != null) {
            GameCenterHelper.onClick(activity, gameEntity, roomInfo, GameCenterHelper.GAME_TYPE_LIVE, true);
        }
    }

    public void saveChatMsgError(String msg, Exception e, int what, String object) {
        // Every failure while writing the log is swallowed, so logging a chat error can never
        // crash the room.
        try {
            String fileName = "LiveRoomMsgErrorLog-" + AppUtil.getCurrentDate();
            if (AppContext.currentUser != null) {
                fileName += ("-" + AppContext.currentUser.getUid());
            }
            // Bail out before touching getFilesDir() once the activity is finishing or destroyed.
            // The error log is then silently dropped.
            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
            String cacheRoot = getActivity().getFilesDir().getAbsolutePath();
            if (null == cacheRoot || TextUtils.isEmpty(cacheRoot)) {
                return;
            }
            File file = new File(cacheRoot + File.separator + fileName + ".log");
            // When today's log passes 512 KiB (524288 bytes), it is renamed with a numeric suffix
            // so the write below starts a fresh file under the base name. The suffix is the count
            // of every LiveRoomMsgErrorLog*.log in the directory, including this file and other
            // days' or users' files. For example, with three such files,
            // "LiveRoomMsgErrorLog-<date>-<uid>.log" becomes "...-3.log".
            if (file.exists() && file.length() > 512 * 1024) {
                File filesDir = new File(cacheRoot);
                File[] files = filesDir.listFiles();
                List<File> list = new ArrayList<>();
                if (files != null && files.length > 0) {
                    for (File value : files) {
                        String name = value.getName();
                        if (name.startsWith("LiveRoomMsgErrorLog") && name.endsWith(".log")) {
                            list.add(value);
                        }
                    }
                }
                file.renameTo(new File(cacheRoot + File.separator + fileName + "-" + list.size() + ".log"));
            }
            CommonUtil.saveTextToFile(getActivity(), "Log generated time-->" + AppUtil.getCurrentDateTime() + "\n"
                    + msg + "\nException-->" + e + "\nmessageWhat-->" + what + "\nchatMsg-->" + object + "\n\n", fileName, ".log");
        } catch (Exception ignored) {
        }

    }
}
