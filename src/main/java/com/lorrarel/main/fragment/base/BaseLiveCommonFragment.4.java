package com.lorrarel.main.fragment.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import analytics.EventTracker;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.audio.DynamicTracker;
import com.lorrarel.main.bean.FirstRechargeV1;
import com.lorrarel.main.bean.NewHeadLineBean;
import com.lorrarel.main.bean.NewWatchTask;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.RoomShortInfo;
import com.lorrarel.main.bean.StreamRes;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.MbLiveSmallWindowProblemControl;
import com.lorrarel.main.common.RecognizerNewHeadLineView;
import com.lorrarel.main.common.RoomBannerController;
import com.lorrarel.main.common.TouristsSnapManager;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.party.CelebrationPartyBadgeSvg;
import com.lorrarel.main.common.util.ChatPathCache;
import com.lorrarel.main.common.util.ChatSendController;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.DateUtil;
import com.lorrarel.main.common.util.DrawerClientManager;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.GameStatusHolder;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.RoomCache;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.wish.OldUserManager;
import com.lorrarel.main.fragment.MBLiveFragment;
import com.lorrarel.main.manager.DelayDeluxeTaskManager;
import com.lorrarel.main.manager.RechargeLandlordActivityManager;
import com.lorrarel.main.tencentim.UnreadMsgCountManager;
import com.lorrarel.main.view.AnchorPopupWindow;
import com.lorrarel.main.view.BeautyTaskCenterLivingView;
import com.lorrarel.main.view.MBLiveRoomFooterOperationView;
import com.lorrarel.main.view.NewRoutingUserInteractionChatView;
import com.lorrarel.main.view.NewTaskCenterLivingBeatView;
import com.lorrarel.main.view.OperationFooterItemView;
import com.lorrarel.main.view.XHomeCDanmuView;
import com.lorrarel.main.view.dialog.FlyingNewUserEggDialog;
import com.lorrarel.main.view.dialog.NewNiuEggKillDialog;
import com.lorrarel.main.view.dialog.NewSurfaceUserTotalRechargeDialog;
import com.tencent.qcloud.tim.uikit.PushLifecycleContants;
import com.tencent.qcloud.tim.uikit.bean.SysAndAnchorBean;
import java.lang.ref.SoftReference;
import java.util.List;

import session.AppContext;

/**
 * 直播间公用的fragment
 */
public abstract class BaseLiveCommonFragment extends BaseLiveFragment implements LiveRoomCallback, View.OnClickListener, RoomBannerController.BannerEventListener {
    public MBLiveFragment mMBLiveFragment;
    public FloatFragmentController mContentFltManager;
    private MbLiveSmallWindowProblemControl mbLiveSmallWindowControl;
    public GameStatusHolder headManager;

    public ChatSendController talkUtil;
    public RoomInfo roomInfo;
    protected UserBase anchor;
    protected MbLiveGiftClickManager mbLiveGiftManager;

    protected FrameLayout footer_layout_temp;
    protected RecognizerNewHeadLineView headlineContentLayout;
    protected RecognizerNewHeadLineView gameHeadLineView;//游戏
    public MBLiveRoomFooterOperationView footer_view;
    public OperationFooterItemView footerItemView;
    protected int roomType;
    protected String roomId;
    protected BeautyTaskCenterLivingView taskCenterLivingView;
    protected NewTaskCenterLivingBeatView newTaskCenterLivingView;
    protected NewRoutingUserInteractionChatView newUserInteractionView;

    public PopupWindow.OnDismissListener mbLiveGiftPopOnDismissListener;
    protected boolean needShowLoginDialog = false;

    public AnchorPopupWindow commonPopupWindow;
    public XHomeCDanmuView mDanmuView;
    public XHomeCDanmuView mDanmuView2;
    public XHomeCDanmuView tenYearDanmu;

    /**
     * -1 means no pending footer click.
     */
    private int performClick = -1;

    /**
     * 是否自动打开扭蛋弹窗
     */
    private boolean isAutoOpenEgg;

    /**
     * Final and assigned here, so the handler null checks below always pass.
     */
    public final FragmentHandler handler = new FragmentHandler(this);
    protected RoomShortInfo roomShortInfo;

    protected boolean mIsLandScape = false;

    private void onSevenDayDialogDismiss(boolean noAuto, DialogInterface dialog) {
        if (!noAuto) {
            ValentineMBLiveDialogHelper.Companion companion = ValentineMBLiveDialogHelper.COMPANION;
            // Unless noAuto is set, 109 is re-queued after getPopDelayLong() seconds and the
            // send-gift pop is marked unshown. With noAuto set, nothing is rescheduled.
            handler.sendEmptyMessageDelayed(109, companion.getInstance().getPopDelayLong() * 1000);
            companion.setSendGiftPopShown(false);
        }
    }

    private void performPublicChatClick() {
        // No-op until the footer and its chat view exist.
        if (footer_view != null && footer_view.getPublicChatIv() != null) {
            footer_view.getPublicChatIv().performClick();
        }
    }

    private void performGiftViewClick() {
        if (footer_view != null && footer_view.getGiftViewLayout() != null) {
            footer_view.getGiftViewLayout().performClick();
        }
    }

    // 1: 分享, 3: 打开公聊, 4: 打开礼物
    private void onWebTaskAction(int action) {
        if (action == 1) {
            showSharePop(getActivity());
        } else if (action == 3) {
            if (handler != null) {
                handler.postDelayed(() -> performPublicChatClick(), 500L);
            }
        } else if (action == 4) {
            if (handler != null) {
                handler.postDelayed(() -> performGiftViewClick(), 500L);
            }
        }
    }

    private void onlyOneInit() {
        ValentineMBLiveDialogHelper.Companion companion = ValentineMBLiveDialogHelper.COMPANION;
        companion.getInstance().initPopState(getContext());
        if (handler != null) {
            // getPopDelayShort() is in seconds. For example, a delay of 3 queues 109 after 3000
            // ms.
            handler.sendEmptyMessageDelayed(109, companion.getInstance().getPopDelayShort() * 1000L);
        }
        if (AppContext.currentUser != null) {
            DelayDeluxeTaskManager.Companion.getInstanceLazy().scheduleTask("TenYearStatus", 30L, () -> onTenYearStatusTask());
            // New-user nudges apply only outside room types 19, 18, 8 and 5 and outside room ids
            // "999" and "666". Queuing 111 or 112 also cancels the 109 queued just above, so only
            // one pop fires. That removal must come after the send at 149, or it would cancel
            // nothing.
            if (roomType != 19 && roomType != 18 && roomType != 8 && roomType != 5
                    && !TextUtils.equals(roomId, "999") && !TextUtils.equals(roomId, "666")
                    && AppContext.currentUser.getRegNewUserInfo() != null
                    && AppContext.currentUser.getRegNewUserInfo().getNew_user_flag()) {
                // An unfinished chat task queues 111. A finished chat task queues 112 only when a
                // gift pop is still pending. Otherwise nothing is queued and the earlier 109
                // stays.
                if (!AppContext.currentUser.getRegNewUserInfo().getFinishChatTask()) {
                    //未聊天发消息
                    handler.sendEmptyMessageDelayed(111, 5000L);
                    handler.removeMessages(109);
                } else if (AppContext.currentUser.getRegNewUserInfo().getHasSendGiftPop()) {
                    //未送礼发消息
                    handler.sendEmptyMessageDelayed(112, 5000L);
                    handler.removeMessages(109);
                }
            }
        }
        if (handler != null) {
            TouristsSnapManager.INSTANCE.dismissPopup(commonPopupWindow);
            handler.sendEmptyMessageDelayed(116, 1000L);
        }

        // Only users whose userOld5 is 1 get the upgrade chat callback and the old-user task tip.
        if (AppContext.currentUser != null && AppContext.currentUser.getUserOld5() == 1) {
            //老用户5升级提示的消息
            OldUserManager.INSTANCE.setChatCallback(message -> onOldUserChatMessage(message));
            //注册老用户任务
            DelayDeluxeTaskManager.Companion.getInstanceLazy().scheduleTask("getOldUserTaskTip", 60L, () -> onOldUserTaskTip());
        }
    }

    private FlyingNewUserEggDialog eggDialog;
    private NewNiuEggKillDialog newNiuEggDialog;

    /**
     * 处理活动flag
     *
     * @param openDialogType
     */
    private void openActivityDialog(String openDialogType) {
        // openDialogType must not be null, since a switch on a null String throws
        // NullPointerException. Unknown values do nothing.
        switch (openDialogType) {
            case "toShare":
                shareRoom();
                break;
            case "toSend":
                showGift();
                break;
            case "openTrueLove":
                showTrueLoveFans();
                break;
            case "toChat":
                openPublicChat("", false, false);
                break;
            case "one_ar":
                showAlphaVideoPlayer(true);
                break;
            case "buy_guard":
                showGuardBuy();
                break;
            case "new_user_recharge":
                // Skipped in landscape, or when the activity is finishing or roomInfo is null.
                if (!mIsLandScape) {
                    Activity mActivity = getActivity();
                    if (mActivity != null && !mActivity.isFinishing() && roomInfo != null) {
                        NewSurfaceUserTotalRechargeDialog newSurfaceUserTotalRechargeDialog =
                                new NewSurfaceUserTotalRechargeDialog(mActivity, roomInfo);
                        newSurfaceUserTotalRechargeDialog.show();
                        // 设置 Dismiss 监听器
                        newSurfaceUserTotalRechargeDialog.setOnDismissListener(dialog -> onNewUserRechargeDialogDismiss(dialog));
                    }
                }
                break;
            case "first_recharge": {
                EventTracker.onEvent("999163");
                firstCharge();
            }
            break;
            case "welfare_pack":
                if (getActivity() != null && !getActivity().isFinishing() && getRoomId() != null &&
                        AppContext.currentUser != null) {
                    // The activity is passed as a SoftReference, so the manager does not hold it
                    // strongly.
                    RechargeLandlordActivityManager.Companion.getInstance().playRecharge(new SoftReference<>(getActivity()), getRoomId(), 2,
                            AppContext.currentUser.getFpackBagType(), dialog -> onWelfarePackDialogDismiss(dialog));
                }
                break;
            case "seven_day_welfare":
                showSevenDayActivity(false);
                break;
            default:
                break;
        }
    }

    private void openNewNiuEgg(boolean auto) {
        if (newNiuEggDialog == null && roomInfo != null && getActivity() != null) {
            newNiuEggDialog = new NewNiuEggKillDialog(getActivity(), false, roomInfo);
        }
        // The dialog is built once and reused. If roomInfo or the activity is missing it is never
        // built, and neither a show nor a 109 follows.
        if (newNiuEggDialog != null && !newNiuEggDialog.isShowing()) {
            newNiuEggDialog.setOnMyDismiss(dialog -> onNewNiuEggDismiss(dialog));
            UserBase currentUser = AppContext.currentUser;
            if (currentUser == null) {
                // 游客每天只自动弹一次
                if (!AppPrefs.getInstance().getBoolean("live-" + DateUtil.getTodayString())) {
                    AppPrefs.getInstance().putBoolean("live-" + DateUtil.getTodayString(), true);
                    if (getActivity() != null) {
                        newNiuEggDialog.show();
                        ValentineMBLiveDialogHelper.COMPANION.setNiuEggPopShown(true);
                    }
                } else {
                    handler.sendEmptyMessage(109);
                }
            } else if (currentUser.getIsShowGashapon() == 1) {
                AppPrefs.getInstance().putBoolean(AppContext.currentUser.getUid() + "-live-" + DateUtil.getTodayString(), true);
                if (getActivity() != null) {
                    newNiuEggDialog.show();
                    ValentineMBLiveDialogHelper.COMPANION.setNiuEggPopShown(true);
                }
            } else {
                handler.sendEmptyMessage(109);
            }
        }
    }

    private void reinitializeView(boolean isSmall) {
        // Both are cleared before initView so the previous instances are not carried over. The
        // room is then re-entered with autoOpenPage 0 and no loading.
        mContentFltManager = null;
        headManager = null;
        initView(rootView);
        initData();
        setEnterRoomAndConnectChatServer(roomInfo, 0, false);
        switchChatListHeight(isSmall);
    }

    private void sendGiftSuccess() {
        showAttentionGuide();
        newUserInteractionChange();
    }

    private void newUserInteractionChange() {
        // Only interaction type 1 is hidden after a gift. Message 109 is removed before
        // re-queueing so two are never pending.
        if (newUserInteractionView != null && newUserInteractionView.getCurrentType() == 1) {
            ViewVisibilityUtil.hide(newUserInteractionView);
            if (handler != null) {
                handler.removeMessages(109);
                handler.sendEmptyMessageDelayed(109,
                        ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayShort() * 1000);
            }
        }
        if (AppContext.currentUser != null && AppContext.currentUser.getRegNewUserInfo() != null) {
            // Clearing the flag stops onlyOneInit from queuing message 112 later.
            AppContext.currentUser.getRegNewUserInfo().setHasSendGiftPop(false);
        }

    }

    private String dailyTaskUrl;//每日任务消息

    private void setDailyData(NewWatchTask dailyData) {
        OperationFooterItemView footerItemView = this.footerItemView;
        if (dailyData != null && footerItemView != null) {
            // Task mode is used when there are unclaimed rewards or the countdown is in 1..120.
            // For example, a countdown of 300 with 0 unclaimed falls back to message mode. Anchors
            // and guests always get message mode.
            if (dailyData.getNotGainNum() > 0 ||
                    (dailyData.getCountdown() > 0 && dailyData.getCountdown() <= 120)) {
                if (AppContext.currentUser != null && AppContext.currentUser.getIs_anchor() != 1) {
                    footerItemView.applyType(1);
                    footerItemView.setUnReadNum(dailyData.getNotGainNum());
                    footerItemView.startCountdown(dailyData.getCountdown());
                    // dailyTaskUrl changes only in task mode and keeps its old value otherwise.
                    this.dailyTaskUrl = dailyData.getUrl();
                    return;
                }
            }
            int messageLiveroomUnReadCount = UnreadMsgCountManager.Companion.getInstanceLazy().getMessageLiveroomUnReadCount();
            footerItemView.applyType(0);
            footerItemView.setUnReadNum(messageLiveroomUnReadCount);
            footerItemView.startCountdown(0L);
        }
    }

    private void setEnterRoom(RoomInfo roomInfo, int autoOpenPage, boolean isShowLoading) {
        LogUtil.logWarn("---LiveChatFragment  void setEnterRoom--");
        // Both roomInfo and the parent fragment are required. Nothing is stored when either is
        // missing.
        if (roomInfo == null || mMBLiveFragment == null) {
            LogUtil.logWarn("---LiveChatFragment  void error--");
            return;
        }
        roomType = roomInfo.getRoomType();
        this.roomInfo = roomInfo;
        RoomCache.INSTANCE.setCurrentRoom(roomInfo);
        UserBase currentUser = AppContext.currentUser;
        if (currentUser != null) {
            FirstRechargeV1 firstRechargeV1 = currentUser.getFirstRechargeV1();
            if (firstRechargeV1 != null && firstRechargeV1.getStatus() == 2 && !TextUtils.isEmpty(firstRechargeV1.getClaim_tip())) {
                DelayDeluxeTaskManager.Companion.getInstanceLazy().scheduleTask("firstRechargeChatLog", 5L, () -> onFirstRechargeChatLog());
            }
        }

        // roomId is derived only when empty, so a roomId already set survives a later roomInfo. A
        // rid of 0 still yields "0" here, but it is not passed to DynamicTracker.
        if (TextUtils.isEmpty(roomId)) {
            roomId = this.roomInfo.getRid() + "";
        }
        if (this.roomInfo != null && this.roomInfo.getRid() != 0) {
            DynamicTracker.INSTANCE.setRid(String.valueOf(this.roomInfo.getRid()));
        }
        if (getListChatAdapter() != null) {
            getListChatAdapter().setRoomInfo(this.roomInfo);
        }
        if (mDanmuView != null) {
            mDanmuView.show();
        }
        if (mDanmuView2 != null) {
            mDanmuView2.show();
        }
        if (tenYearDanmu != null) {
            tenYearDanmu.show();
        }

        isAutoOpenEgg = getArguments() != null && getArguments().getBoolean("isOpenEgg", false);
        LogUtil.logWarnWithTag("TouristsAndTeenagers", "isAutoOpenEgg" + isAutoOpenEgg + " autoOpenPage:" + autoOpenPage);
        // The egg dialog opens for autoOpenPage 1 or the "isOpenEgg" argument. It is created only
        // once per fragment, so later entries never reopen it.
        if (autoOpenPage == 1 || isAutoOpenEgg) {
            if (eggDialog == null) {
                eggDialog = new FlyingNewUserEggDialog(getActivity());
                if (!eggDialog.isShowing()) {
                    eggDialog.show();
                }
            }
        }
        initManager();

        if (talkUtil == null) {
            talkUtil = new ChatSendController(getActivity(), DrawerClientManager.getInstance(), this, true);
        }
        anchor = new UserBase(this.roomInfo.getArtistuid(), this.roomInfo.getNickname());
        if (talkUtil != null) {
            talkUtil.addRecentUser(anchor);
        }

        // Without a root view, message 5 is retried after 1 second. Removing it first leaves at
        // most one pending.
        if (rootView == null) {
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, 1000L);
        }
        // The gift manager is built only on the first entry, so the target set here is the anchor
        // from that entry. Later entries keep the existing manager.
        if (mbLiveGiftManager == null) {
            initGiftManager();
            mbLiveGiftManager.setCurrentTarget(anchor);
            mbLiveGiftManager.createGiftPopup();

            if (mMBLiveFragment != null) {
                String giftExtras = mMBLiveFragment.getGiftExtras();
                mbLiveGiftManager.setGiftTag(giftExtras);
                mMBLiveFragment.setGiftExtras();
            }

            mbLiveGiftManager.loadGiftsIfEmpty();
        }
        if (mbLiveGiftPopOnDismissListener == null) {
            mbLiveGiftPopOnDismissListener = () -> onGiftPopDismiss();
        }
        setDialogHeight();

        // 记录 chatpath
        ChatPathCache.INSTANCE.setChatPath(roomInfo.getChat_path());

        if (PkConfig.isPkTypeGroup(roomType) && AppContext.currentUser != null && AppContext.currentUser.getIs_anchor() != 1) {
            SysAndAnchorBean sysnAnchor = new SysAndAnchorBean();
            sysnAnchor.setContent("喜欢主播，就去打声招呼吧~");
            sysnAnchor.setTitle(this.roomInfo.getNickname());
            sysnAnchor.setMessagType(2);
            sysnAnchor.setUnReadCount(0);
            sysnAnchor.setLastMessageTime(0L);
            sysnAnchor.setConversationId("" + this.roomInfo.getArtistuid());
            sysnAnchor.setMessageIcon(this.roomInfo.getHeadimage());
            PushLifecycleContants.anchorBean = sysnAnchor;
        } else {
            PushLifecycleContants.anchorBean = null;
        }
        sendAttentionChat();

        setChildEnterRoom(roomInfo, 0);

        if (needShowLoginDialog) {
            // One-shot flag: it is cleared before the login check, so it is consumed even when a
            // user is already logged in.
            needShowLoginDialog = false;
            if (AppContext.currentUser == null && getActivity() != null) {
                refreshVideoDefault();
                CommonUtils.openLoginPage(getActivity(), 12);
            }
        }

        // Registration is skipped for guests, for room ids "999" and "666", and for users whose
        // userOld5 is 1.
        if (AppContext.currentUser != null && !TextUtils.isEmpty(roomId) && !TextUtils.equals(roomId, "999")
                && !TextUtils.equals(roomId, "666") && AppContext.currentUser.getUserOld5() != 1) {
            KlevelHttpHelper.Companion.getInstance().registerTag(BaseLiveCommonFragment.class, roomId);
        }
        if (taskCenterLivingView != null && this.roomInfo != null) {
            taskCenterLivingView.setRoomInfo(this.roomInfo);
            taskCenterLivingView.setGoneListener(() -> onTaskCenterGone());
        }
        if (newTaskCenterLivingView != null && this.roomInfo != null) {
            newTaskCenterLivingView.setRoomInfo(this.roomInfo);
            newTaskCenterLivingView.setGoneListener(() -> onNewTaskCenterGone());
        }
        initlastRoomView();

        if (this.roomInfo != null) {
            KlevelHttpHelper.Companion.getInstance().fetchWithCallback(BaseLiveCommonFragment.class,
                    String.valueOf(this.roomInfo.getRid()), bean -> onTaskCenterUrlLoaded(bean));
        }

        if (this.roomInfo != null && !TextUtils.isEmpty(this.roomInfo.getOpenDialogType())) {
            openActivityDialog(this.roomInfo.getOpenDialogType());
        }
        if (handler != null) {
            if (AppContext.currentUser != null) {
                // A wealth level of 10 or less waits 10 seconds for message 115; higher levels
                // wait 15 seconds.
                int delayed = AppContext.currentUser.getWealthlevel() <= 10 ? 10000 : 15000;
                handler.sendEmptyMessageDelayed(115, delayed);
            }
            if (!needShowLoginDialog && performClick != -1) {
                // The pending click runs 1.5 seconds later, after the entry setup above has run.
                handler.postDelayed(() -> performPendingClick(), 1500L);
            }
        }

        // With loading shown, icon and short info are fetched again. Otherwise the cached values
        // are reapplied, and roomShortInfo may still be null.
        if (isShowLoading) {
            getRoomIconInfo();
            getRoomShortInfo();
        } else {
            setRoomIconInfo();
            setRoomShortInfo(roomShortInfo);
        }
    }

    private void setFooterHeightDynamic(boolean isSmall, int chatHeight) {
        if (footer_view == null || footer_layout_temp == null) {
            return;
        }
        // The cast requires the footer's parent to supply MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) footer_layout_temp.getLayoutParams();
        getLiveRoomChatListHeight(isSmall);
        if (isSmall) {
            // The bottom margin in the small window is chatHeight minus the footer height. For
            // example, 600 - 120 = 480. Before layout getHeight() is 0, so the margin equals
            // chatHeight.
            layoutParams.bottomMargin = chatHeight - footer_layout_temp.getHeight();
        } else {
            layoutParams.bottomMargin = 0;
        }
        footer_layout_temp.setLayoutParams(layoutParams);
    }

    private void setGiftParentViewSize(RelativeLayout parentView) {
        if (parentView == null) {
            return;
        }
        // Posted so the resize runs after parentView has been laid out.
        parentView.post(() -> resizeGiftParentView(parentView));

        try {
            parentView.addOnAttachStateChangeListener(new NavigationHeightAttachListener(this, parentView));
        } catch (Exception e) {
        }
    }

    private void setHeadLineData(NewHeadLineBean bean, int bannerId, RecognizerNewHeadLineView view) {
        Activity activity = getActivity();
        // The bean is dropped silently unless both headline views, roomId, roomInfo and a live
        // MBLiveRoomActivity are present.
        if (gameHeadLineView != null && headlineContentLayout != null && bean != null && activity != null
                && roomId != null && !activity.isFinishing() && activity instanceof MBLiveRoomActivity
                && roomInfo != null) {
            // 1: 房间类型19不显示, 2: 仅房间类型19显示
            if (bean.getShowRoomType() == 1 && roomInfo.getRoomType() == 19) {
                return;
            }
            if (bean.getShowRoomType() == 2 && roomInfo.getRoomType() != 19) {
                return;
            }
            bean.setMyBannerId(bannerId);
            CelebrationPartyBadgeSvg celeSvg = ((MBLiveRoomActivity) activity).getCeleSvg();
            // While the celebration SVG is playing or preparing, the headline is queued instead of
            // shown at once.
            if (celeSvg != null && (celeSvg.isSvgDisplaying() || celeSvg.isSvgPrepare())) {
                view.addQueue(bean, roomId, activity, this);
            } else {
                view.setData(bean, roomId, activity, this);
            }
        }
    }

    private void setSmallVideoData(List<StreamRes> list) {
        // The control is created on the first call even for an empty list. A null or empty list
        // leaves the current streams as they are.
        if (mbLiveSmallWindowControl == null) {
            mbLiveSmallWindowControl = new MbLiveSmallWindowProblemControl(getActivity(), rootView);
        }
        if (list != null && !list.isEmpty()) {
            mbLiveSmallWindowControl.setStreamList(list);
        }
    }

}
