package com.lorrarel.main.fragment.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.application.LiveApplication;
import com.lorrarel.main.bean.AllRoomUpgradeBean;
import com.lorrarel.main.bean.AnchorWishInfoBean;
import com.lorrarel.main.bean.BeanUtils;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.DownloadSource;
import com.lorrarel.main.bean.FirstRechargeNewGiftBean;
import com.lorrarel.main.bean.FirstRechargeRewardsInfo;
import com.lorrarel.main.bean.LuckyBagInfo;
import com.lorrarel.main.bean.MessageLevelBean;
import com.lorrarel.main.bean.PopTask;
import com.lorrarel.main.bean.RedBagBean;
import com.lorrarel.main.bean.RedPacket;
import com.lorrarel.main.bean.RoomIconInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.RoomShortInfo;
import com.lorrarel.main.bean.ShareInfo;
import com.lorrarel.main.bean.SvgData;
import com.lorrarel.main.bean.UserAffectionBean;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.WebPageTaskList;
import com.lorrarel.main.common.AnimQueueDispatcher;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.RecognizerNewHeadLineView;
import com.lorrarel.main.common.RoomBannerController;
import com.lorrarel.main.common.SwitchConfig;
import com.lorrarel.main.common.TouristsSnapManager;
import com.lorrarel.main.common.party.CelebrationPartyBadgeSvg;
import com.lorrarel.main.common.party.ContainerSvgUtil;
import com.lorrarel.main.common.util.AppInitDownloadResFeedbackHelper;
import com.lorrarel.main.common.util.BroadcastRunwayHelper;
import com.lorrarel.main.common.util.ChatSendController;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.DanmakuManager;
import com.lorrarel.main.common.util.DanmakuType;
import com.lorrarel.main.common.util.DebugLog;
import com.lorrarel.main.common.util.DelayedRunner;
import com.lorrarel.main.common.util.EnterRoomEffectManager;
import com.lorrarel.main.common.util.ExhibitionDataBus;
import com.lorrarel.main.common.util.GiftAnimController;
import com.lorrarel.main.common.util.GiftAnimationQueue;
import com.lorrarel.main.common.util.GiftOverlayManager;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.LiveChatFragmentCallback;
import com.lorrarel.main.common.util.LiveRoomCache;
import com.lorrarel.main.common.util.LiveRoomHeadController;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.NobleEntranceAnimator;
import com.lorrarel.main.common.util.RunwayManager;
import com.lorrarel.main.common.util.SvgaAnimQueue;
import com.lorrarel.main.common.util.TeensAlarmHelper;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.gift.GiftImageDownloader;
import com.lorrarel.main.common.util.gift.LiveRoomGiftVideoManager;
import com.lorrarel.main.common.util.gift_distrbuition.BounceDistributionDispatcherManager;
import com.lorrarel.main.common.util.gift_distrbuition.MBLiveGiftMedalDistributionManager;
import com.lorrarel.main.common.util.gift_distrbuition.WordDistributionThirdView;
import com.lorrarel.main.common.wish.OldUserManager;
import com.lorrarel.main.db.PermissionChecker2;
import com.lorrarel.main.fragment.MBLiveFragment;
import com.lorrarel.main.game.LittleGameManager;
import com.lorrarel.main.manager.RechargeLandlordActivityManager;
import com.lorrarel.main.view.AnchorPopupWindow;
import com.lorrarel.main.view.LiveRoomAffectionHolderView;
import com.lorrarel.main.view.LiveRoomPairChatGuideView;
import com.lorrarel.main.view.MBLiveRoomFooterOperationView;
import com.lorrarel.main.view.NewRoutingUserInteractionChatView;
import com.lorrarel.main.view.OperationFooterItemView;
import com.lorrarel.main.view.PopupHelper;
import com.lorrarel.main.view.SocketNobilityAnimView;
import com.lorrarel.main.view.UpgradeDrawerManager;
import com.lorrarel.main.view.dialog.EmptyDialogHolder;
import com.lorrarel.main.view.dialog.MBLiveMoreTypeDialog;
import com.lorrarel.main.view.dialog.MLandlordBInputDialogHelper;
import com.lorrarel.main.view.dialog.NewSurfaceUserTotalRechargeDialog;
import com.lorrarel.main.view.dialog.NewUserTreasureSuccessChestDialog;
import com.lorrarel.main.view.dialog.PacketPokeDialog;
import com.lorrarel.main.view.dialog.SpendingLimitFloatLiveRemindDialog;
import com.lorrarel.main.view.dialog.TeensMediaModelDialog;
import com.lorrarel.main.view.liveroom.DownLiveActivityManager;
import com.lorrarel.main.view.liveroom.LiveRoomHeadThirdProcessView;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.bugly.crashreport.CrashReport;

import analytics.EventTracker;

import bus.MessageBus;

import events.EventBus;

import session.AppContext;

import voice.VoiceConnectManager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.json.JSONObject;

public abstract class BaseLiveCommonFragment extends BaseLiveFragment implements LiveChatFragmentCallback, View.OnClickListener, RoomBannerController.BannerEventListener {
    protected TextView userBrokenTips;
    protected ImageView userHeadIv;
    protected View userUpgradeLayout;
    public LiveRoomHeadController headManager;
    public OperationFooterItemView footerItemView;
    /**
     * Created on first use, and holds web tasks that arrive while isPlaying is true.
     */
    private LinkedList<WebPageTaskList> webLinkList;
    private boolean isShowSendGiftGuide = false;
    public TextView returnLastRoomTv;
    public View returnLastRoomLayout;

    public boolean isTop = false;
    public MBLiveRoomFooterOperationView footer_view;

    protected MLandlordBInputDialogHelper mMBInputHelper;
    protected boolean mIsLandScape = false;
    protected NewRoutingUserInteractionChatView newUserInteractionView;
    protected LiveRoomPairChatGuideView liveRoomChatGuideView;
    protected RecognizerNewHeadLineView headlineContentLayout;
    protected EnterRoomEffectManager mEnterRoomEffectManager;
    protected LiveRoomAffectionHolderView liveRoomAffectionView;
    private static final String TAG;
    protected NobleEntranceAnimator nobleUpgradeSvgaUtil;
    public ImageView nobleUpgradeClose;
    public SVGAImageView nobleUpGradesSvga;
    protected SVGAImageView svgGiftFlyScreen;
    protected WordDistributionThirdView mWordDistributionView;
    private UpgradeDrawerManager mUpgradeManager;

    private SVGAImageView liveStreamingAreaSvg;

    protected PermissionChecker2 effectSettingManager;

    public SVGAImageView svgEnterLocalTycoonFlying;


    protected SocketNobilityAnimView mNobilityAnim;

    protected MbLiveGiftClickManager mbLiveGiftManager;

    protected GiftAnimController mbLiveOpenBoxManager;

    public AnchorPopupWindow commonPopupWindow;
    public PopupHelper realloveGuideHelper;
    public static final String SP_KEY;

    protected boolean taskState = false;
    protected boolean havePassProveNotice = false;

    protected MBLiveGiftMedalDistributionManager mbLiveGiftDistributionManager;
    protected boolean isDestroy = false;

    protected GiftAnimationQueue svgaEnterRoomFlyingUtil;

    public MessageLevelBean messageLevelBean;
    private DownLiveActivityManager liveActivityManager;

    private BounceDistributionDispatcherManager mBounceDistributionManager;


    protected SvgaAnimQueue svgaSuitGiftFlyingUtil;
    private boolean isShowingTreasureChestDialog = false;


    /**
     * The last popup type chosen by message 109.
     */
    private int nextDialogType;

    public ChatSendController talkUtil;
    private SpendingLimitFloatLiveRemindDialog spendingLimitLiveRemindDialog;

    public RoomBannerController mBannerViewManager;

    protected MBLiveMoreTypeDialog mMbLiveMoreDialog;

    /**
     * Latches after the first 109 pass so the popup counter grows by at most one per room
     * instance.
     */
    private boolean isAddDialogEnterRoomNum = false;

    public BroadcastRunwayHelper mBroadcastAnimManager;

    /**
     * Static, so it is shared by all fragments. It holds the name of the last game opened from
     * msgId 415 and is compared against later game messages.
     */
    public static String giftGameName;

    /**
     * Each live room fragment has one of these handlers. It holds the fragment only through a
     * SoftReference, so delayed messages do not keep a dropped fragment alive, and once the
     * fragment is collected every message is silently ignored.
     */
    public static class FragmentHandler extends Handler {

        public final SoftReference<BaseLiveCommonFragment> fragmentRef;

        @Override
        public void handleMessage(Message message) {

            // The whole dispatch sits inside one try block; errors are reported rather than passed
            // back to the Looper.
            try {
                if (fragmentRef == null || message == null) return;
                final BaseLiveCommonFragment fragment = fragmentRef.get();
                if (fragment == null) return;

                switch (message.what) {

                    // These ids are consumed here on purpose. Without this case they would reach
                    // the default branch and be forwarded to the fragment's handleMessage.
                    case 0:
                    case 3:
                    case 6:
                    case 80002:
                        return;

                    // The teens-mode dialog is created once, when the activity is alive, and then
                    // reused. It is shown again only if it is not already showing.
                    case 2000: {
                        if (TeensAlarmHelper.INSTANCE.isTeensModeActive()) {
                            if (fragment.teensModelDialog == null && fragment.getActivity() != null
                                    && !fragment.getActivity().isFinishing()) {
                                fragment.teensModelDialog = new TeensMediaModelDialog(fragment.getActivity());
                            }
                            if (fragment.teensModelDialog != null && !fragment.teensModelDialog.isShowing()) {
                                fragment.teensModelDialog.show();
                            }
                        }
                        return;
                    }
                    case 2002: {
                        fragment.comboIvClick();
                        return;
                    }
                    case 2: {
                        // Expects a Bundle holding a serialized ShareInfo under "shareinfo". A
                        // null roomInfo here ends up in the outer catch.
                        ShareInfo shareInfo = (ShareInfo) message.getData()
                                .getSerializable("shareinfo");
                        fragment.roomInfo.setShare(shareInfo);
                        return;
                    }

                    case 5: {
                        if (null != fragment.headManager)
                            fragment.headManager.bindRoomInfo(fragment.roomInfo, fragment.roomShortInfo);
                        return;
                    }

                    case 11:
                        if (fragment.realloveGuideHelper != null) {
                            fragment.realloveGuideHelper.dismiss();
                        }
                        return;

                    case 12: {
                        if (fragment.footer_view != null) {
                            fragment.footer_view.playGiftShake();
                        }
                        // The gift shake repeats itself every 65000 ms and keeps going until
                        // message 12 is removed or the fragment is collected.
                        fragment.handler.sendEmptyMessageDelayed(12, 65000L);
                        return;
                    }

                    case 16: {
                        // Duplicates are removed first so that a burst of 16s uploads a single
                        // heartbeat. Room type 19 uploads only once VoiceConnectManager's
                        // firstHeartbeat is set.
                        fragment.handler.removeMessages(16);

                        if (!LiveRoomCache.isType19(fragment.roomType)) {
                            fragment.uploadUserHeart();
                        } else {
                            if (VoiceConnectManager.getInstance().firstHeartbeat) {
                                fragment.uploadUserHeart();
                            }
                        }
                        return;
                    }
                    case 17: {
                        // Same duplicate removal as 16, for the new-user watch heartbeat.
                        fragment.handler.removeMessages(17);
                        fragment.upLoadNewUserTotalWatchHeart();
                        return;
                    }

                    case 108:
                        fragment.getPassCheckHaveReceive();
                        return;

                    // Picks the next queued room popup and shows it. The guards run in a fixed
                    // order, and each one stops the chain without posting 109 again. Excluded room
                    // ids come first, then landscape, then a pending guide (111 or 112), then a
                    // visible interaction view, then an open envelope. Whatever blocks the chain
                    // here, or a later event such as a dialog being dismissed, has to post 109
                    // again to restart it.
                    case 109: {
                        // pick the next queued dialog of the room and show it
                        if (TextUtils.equals(fragment.roomId, "999") || TextUtils.equals(fragment.roomId, "666"))
                            return;
                        if (fragment.mIsLandScape) return;
                        // Guides waiting in 111 or 112 take precedence over queued popups. Each
                        // guide handler either shows its guide or re-posts 109 itself.
                        if (hasMessages(111) || hasMessages(112)) {
                            return;
                        }
                        if (null != fragment.newUserInteractionView && fragment.newUserInteractionView.getVisibility() == View.VISIBLE)
                            return;
                        TouristsSnapManager tourists = TouristsSnapManager.INSTANCE;
                        if (tourists.getEnvelopeShown()) return;
                        ValentineMBLiveDialogHelper.Companion helper = ValentineMBLiveDialogHelper.COMPANION;
                        // The popup counter goes up at most once per fragment instance.
                        // isAddDialogEnterRoomNum latches after the first pass, so re-posting 109
                        // many times in one room does not inflate the counter.
                        if (!fragment.isAddDialogEnterRoomNum && !helper.getInitialPopPending()) {
                            helper.setPopCounter(helper.getPopLevel() + 1);
                            fragment.isAddDialogEnterRoomNum = true;
                        }

                        // This check comes after the counter step on purpose: a busy popup queue
                        // still counts the room entry, but nothing new is chosen.
                        if (helper.getInstance().hasAnyPopPending()) return;

                        int nextType = helper.getInstance().getNextPopCode();
                        fragment.nextDialogType = nextType;
                        LogUtil.logWarnWithTag("CelebrationParty", "showNextDialog:" + nextType);
                        // While recharge is ready, the old-user count is reset to 0 on every pass.
                        // Most of the branches below then only record the chosen type with
                        // setPendingDialogType and return without showing anything.
                        if (helper.getRechargeReady()) {
                            OldUserManager.INSTANCE.setCount(0);
                        }
                        switch (nextType) {
                            case 0: {
                                UserBase user = AppContext.currentUser;
                                if (user != null) {
                                    // The chat-guide delay depends on wealth level. Level 10 or
                                    // below waits 5000 ms; above 10 waits 15000 ms. Guests (null
                                    // currentUser) get neither the guide nor the web dialog.
                                    int delay = user.getWealthlevel() <= 10 ? 5000 : 15000;
                                    LogUtil.logWarnWithTag("CelebrationParty", "DIALOG_NOTHING");
                                    sendEmptyMessageDelayed(115, delay);
                                    helper.getInstance().setPopBusy(true);
                                    helper.getInstance().runNextWebDialog();
                                }
                                return;
                            }
                            case 2:
                                if (helper.getRechargeReady()) {
                                    helper.setPendingDialogType(2);
                                    return;
                                }
                                if (!fragment.mIsLandScape && !helper.getLiveRoomPopShown()) {
                                    EventTracker.trackEvent("999163");
                                    fragment.firstCharge();
                                }
                                return;
                            case 3:
                                if (helper.getRechargeReady()) {
                                    helper.setPendingDialogType(3);
                                    return;
                                }
                                if (fragment.roomInfo != null && !fragment.mIsLandScape) {
                                    if (fragment.roomType != 19 && fragment.roomType != 18) {
                                        // When the flag under SP_KEY is set, or the room type is
                                        // 18 or 19, type 3 is skipped by posting 109 at once. This
                                        // relies on getNextPopCode returning a different type next
                                        // time; if it returned 3 again, it would keep re-posting
                                        // itself with no delay.
                                        if (AppPrefs.getInstance().isFlagSet(SP_KEY)) {
                                            sendEmptyMessage(109);
                                            return;
                                        }
                                        // Type 3 stops the chain when roomInfo is null or the
                                        // screen is landscape, because no branch re-posts 109 in
                                        // that case.
                                        fragment.showAlphaVideoPlayer(false);
                                        return;
                                    }
                                    sendEmptyMessage(109);
                                }
                                return;
                            case 4:
                                if (helper.getRechargeReady()) {
                                    helper.setPendingDialogType(4);
                                    return;
                                }
                                if (fragment.roomInfo != null && !fragment.mIsLandScape) {
                                    fragment.showNiuEggDialog(false);
                                }
                                return;
                            case 5:
                                if (helper.getRechargeReady()) {
                                    helper.setPendingDialogType(5);
                                    return;
                                }
                                if (!fragment.mIsLandScape && fragment.getActivity() != null
                                        && !fragment.getActivity().isFinishing() && fragment.roomInfo != null) {
                                    NewSurfaceUserTotalRechargeDialog dialog = new NewSurfaceUserTotalRechargeDialog(fragment.getActivity(), fragment.roomInfo);
                                    dialog.show();
                                    // The listener is set after show(). The next popup is chained
                                    // from dismissal with a delay of getPopDelayLong() seconds, so
                                    // a value of 3 gives 3000 ms. Without this listener the queue
                                    // would stall after this dialog.
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            FragmentHandler.this.sendEmptyMessageDelayed(109,
                                                    ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayLong() * 1000);
                                        }
                                    });
                                }
                                return;
                            case 6:
                                if (helper.getRechargeReady()) {
                                    helper.setPendingDialogType(6);
                                    return;
                                }
                                fragment.getGameGuideDialog();
                                return;
                            case 7:
                                if (helper.getRechargeReady()) {
                                    helper.setPendingDialogType(7);
                                    return;
                                }
                                fragment.showSevenDayActivity(false);
                                return;
                            case 8:
                                if (helper.getRechargeReady()) {
                                    helper.setPendingDialogType(8);
                                    return;
                                }
                                if (!fragment.mIsLandScape) {
                                    fragment.getCustomDialog();
                                }
                                return;
                            // Type 9 is the only numbered type that is not deferred while recharge
                            // is ready. It always goes straight to playRecharge. The activity is
                            // wrapped in a SoftReference, and the chain continues when the dialog
                            // is dismissed.
                            case 9:
                                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()
                                        && fragment.getRoomId() != null && AppContext.currentUser != null) {
                                    RechargeLandlordActivityManager.Companion.getInstance().playRecharge(
                                            new SoftReference<>(fragment.getActivity()), fragment.getRoomId(),
                                            2, AppContext.currentUser.getFpackBagType(),
                                            new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialogInterface) {
                                                    FragmentHandler.this.sendEmptyMessageDelayed(109,
                                                            ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayLong() * 1000);
                                                }
                                            });
                                }
                                return;
                            case 10: {
                                if (helper.getRechargeReady()) {
                                    helper.setPendingDialogType(10);
                                    return;
                                }
                                // The surprise gift bag opens here only when the fragment is on
                                // top and the feature check is off. With a URL it opens the game
                                // page and ends the chain. Without a URL it schedules the next
                                // popup after getPopDelayShort() seconds.
                                if (fragment.isTop && !CommonUtil.isFeatureEnabled()) {
                                    Activity activity = fragment.getActivity();
                                    if (activity != null && !activity.isFinishing() && null != fragment.roomInfo) {
                                        LogUtil.logWarnWithTag("TouristsAndTeenagers", "\"惊喜礼包\"");
                                        if (!TextUtils.isEmpty(tourists.getSurpriseGiftBagUrl())) {
                                            tourists.reportVisitor(3);
                                            CommonUtil.openLiveRoomGames(activity, fragment.roomInfo, tourists.getSurpriseGiftBagUrl(), "惊喜礼包", 2);
                                            return;
                                        }
                                        Handler handler = fragment.handler;
                                        if (handler != null) {
                                            handler.sendEmptyMessageDelayed(109,
                                                    helper.getInstance().getPopDelayShort() * 1000);
                                        }
                                    }
                                    return;
                                }
                                // When this fragment is not on top, or the feature check is on,
                                // the bag is only marked for later through showSurpriseGiftBag,
                                // and the anonymous-popup flag is cleared. No 109 is posted.
                                fragment.showSurpriseGiftBag = true;
                                helper.setAnonymousPopShown(false);
                                return;
                            }
                            case 11:
                                if (helper.getRechargeReady()) {
                                    helper.setPendingDialogType(11);
                                    return;
                                }
                                fragment.showWeekCardDialog();
                                return;
                            case 12:
                                if (helper.getRechargeReady()) {
                                    helper.setPendingDialogType(12);
                                    return;
                                }
                                fragment.showRetentionPopup();
                                return;
                            default:
                                return;
                        }
                    }

                    // The follow guide is added only when the room is not followed yet. It uses
                    // msgId -35, with guide type 1 for room types 18 and 19 and 0 for all others.
                    case 110: {
                        if (fragment.roomInfo != null && !fragment.roomInfo.getIsfollow()) {
                            ChatMessage followGuide = new ChatMessage();
                            followGuide.setMsgId(-35);
                            if (fragment.roomType != 19 && fragment.roomType != 18) {
                                followGuide.setGuideType(0);
                            } else {
                                followGuide.setGuideType(1);
                            }
                            fragment.addMsgChat(followGuide);
                        }
                        return;
                    }

                    // The new-user chat guide appears only for a flagged new user who has not
                    // finished the chat task, outside room types 5, 8, 18 and 19 and the excluded
                    // room ids, and only while the pair chat guide is GONE.
                    case 111: {
                        if (fragment.newUserInteractionView != null) {
                            int roomType = fragment.roomType;
                            if (roomType != 19 && roomType != 18 && roomType != 8 && roomType != 5
                                    && !TextUtils.equals(fragment.roomId, "999")
                                    && !TextUtils.equals(fragment.roomId, "666")) {
                                UserBase user = AppContext.currentUser;
                                if (user != null && user.getRegNewUserInfo() != null
                                        && AppContext.currentUser.getRegNewUserInfo().getNew_user_flag()
                                        && !AppContext.currentUser.getRegNewUserInfo().getFinishChatTask()) {
                                    if (fragment.liveRoomChatGuideView != null
                                            && fragment.liveRoomChatGuideView.getVisibility() == View.GONE) {
                                        fragment.newUserInteractionView.initView(fragment.roomInfo, false, 0);
                                        fragment.newUserInteractionView.show(CommonUtil.getScreenHeight(fragment.getActivity()));
                                    }
                                }
                            }
                        }
                        // Any duplicate 111 that was queued meanwhile is cleared so the guide is
                        // not shown twice.
                        removeMessages(111);
                        return;
                    }

                    case 112: {
                        if (fragment.newUserInteractionView != null) {
                            int roomType = fragment.roomType;
                            if (roomType != 19 && roomType != 18 && roomType != 8 && roomType != 5
                                    && !TextUtils.equals(fragment.roomId, "999")
                                    && !TextUtils.equals(fragment.roomId, "666")) {
                                UserBase user = AppContext.currentUser;
                                if (user != null && user.getRegNewUserInfo() != null
                                        && AppContext.currentUser.getRegNewUserInfo().getNew_user_flag()
                                        && AppContext.currentUser.getRegNewUserInfo().getHasSendGiftPop()
                                        && fragment.liveRoomChatGuideView != null
                                        && fragment.liveRoomChatGuideView.getVisibility() == View.GONE) {
                                    // Mode 1 of the interaction view is the send-gift guide.
                                    // isShowSendGiftGuide records that it was shown.
                                    fragment.newUserInteractionView.initView(fragment.roomInfo, false, 1);
                                    fragment.newUserInteractionView.show(CommonUtil.getScreenHeight(fragment.getActivity()));
                                    fragment.isShowSendGiftGuide = true;
                                } else if (!hasMessages(109)) {
                                    sendEmptyMessageDelayed(109,
                                            ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayShort() * 1000L);
                                }
                            }
                        }
                        removeMessages(112);
                        return;
                    }

                    // Shows the popup type given in arg1 directly. Unlike 109, it skips the
                    // landscape, guide, envelope and recharge-ready checks at entry and never
                    // defers a type. Only the excluded room ids and a pending popup stop it.
                    case 113: {
                        // show the dialog chosen by arg1
                        if (TextUtils.equals(fragment.roomId, "999") || TextUtils.equals(fragment.roomId, "666"))
                            return;
                        ValentineMBLiveDialogHelper.Companion helper = ValentineMBLiveDialogHelper.COMPANION;
                        if (helper.getInstance().hasAnyPopPending()) return;
                        // In this path only type 10 (when it has no URL) posts 109 again. Type 5
                        // here has no dismiss listener, and type 9 is not handled; it falls to the
                        // default branch.
                        switch (message.arg1) {
                            case 0:
                                if (AppContext.currentUser != null) {
                                    helper.getInstance().setPopBusy(true);
                                    helper.getInstance().runNextWebDialog();
                                }
                                return;
                            case 2:
                                if (!fragment.mIsLandScape && !helper.getLiveRoomPopShown()) {
                                    EventTracker.trackEvent("999163");
                                    fragment.firstCharge();
                                }
                                return;
                            case 3:
                                if (fragment.roomInfo != null && !fragment.mIsLandScape
                                        && fragment.roomType != 19 && fragment.roomType != 18
                                        && !AppPrefs.getInstance().isFlagSet(SP_KEY)) {
                                    fragment.showAlphaVideoPlayer(false);
                                }
                                return;
                            case 4:
                                if (fragment.roomInfo != null && !fragment.mIsLandScape) {
                                    fragment.showNiuEggDialog(false);
                                }
                                return;
                            case 5:
                                if (!fragment.mIsLandScape && fragment.getActivity() != null
                                        && !fragment.getActivity().isFinishing() && fragment.roomInfo != null) {
                                    new NewSurfaceUserTotalRechargeDialog(fragment.getActivity(), fragment.roomInfo).show();
                                }
                                return;
                            case 6:
                                fragment.getGameGuideDialog();
                                return;
                            case 7:
                                fragment.showSevenDayActivity(false);
                                return;
                            case 8:
                                if (!fragment.mIsLandScape) {
                                    fragment.getCustomDialog();
                                }
                                return;
                            case 10: {
                                Activity activity = fragment.getActivity();
                                if (activity != null && !activity.isFinishing()
                                        && null != fragment.roomInfo && !fragment.mIsLandScape) {
                                    LogUtil.logWarnWithTag("TouristsAndTeenagers", "\"惊喜礼包\"");
                                    TouristsSnapManager tourists = TouristsSnapManager.INSTANCE;
                                    if (!TextUtils.isEmpty(tourists.getSurpriseGiftBagUrl())) {
                                        tourists.reportVisitor(3);
                                        CommonUtil.openLiveRoomGames(activity, fragment.roomInfo, tourists.getSurpriseGiftBagUrl(), "惊喜礼包", 2);
                                        return;
                                    }
                                    Handler handler = fragment.handler;
                                    if (handler != null) {
                                        handler.sendEmptyMessageDelayed(109,
                                                helper.getInstance().getPopDelayShort() * 1000);
                                    }
                                }
                                return;
                            }
                            case 11:
                                fragment.showWeekCardDialog();
                                return;
                            case 12:
                                fragment.showRetentionPopup();
                                return;
                            default:
                                return;
                        }
                    }

                    case 114: {
                        // An arg1 of 0 hides only the text. Any other value hides the whole
                        // return-to-last-room layout.
                        if (message.arg1 == 0) {
                            if (null != fragment.returnLastRoomTv) {
                                fragment.returnLastRoomTv.setVisibility(View.GONE);
                            }
                            return;
                        }
                        if (null != fragment.returnLastRoomLayout) {
                            fragment.returnLastRoomLayout.setVisibility(View.GONE);
                        }
                        return;
                    }

                    case 115: {
                        // The chat guide is skipped when any popup is pending, and it is not
                        // rescheduled.
                        if (!ValentineMBLiveDialogHelper.COMPANION.getInstance().hasAnyPopPending()) {
                            fragment.getChatGuide();
                        }
                        return;
                    }

                    case 116:
                        if (fragment.getActivity() != null && !TeensAlarmHelper.INSTANCE.isGuideDisabled()) {
                            // The check runs again inside the runnable because the activity can
                            // finish before it runs. The chat-mic popup is shown only to guests
                            // (null currentUser), with a 15000 ms value passed to
                            // showPopupDelayed.
                            fragment.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (fragment.isAdded() && fragment.getActivity() != null
                                            && !fragment.getActivity().isFinishing()
                                            && !fragment.getActivity().isDestroyed() && AppContext.currentUser == null) {
                                        fragment.commonPopupWindow = TouristsSnapManager.INSTANCE.showPopupDelayed(
                                                fragment.getActivity(), fragment.footer_view,
                                                com.lorrarel.main.R.layout.popup_guide_chat_mic, 15000L, 0);
                                    }
                                }
                            });
                        }
                        return;

                    // A chat message arrives from the room socket as a JSON string in obj. An
                    // empty string is dropped before parsing. The gift danmu handler receives the
                    // raw Message before the audience filters below run, so it also sees messages
                    // this user will not be shown.
                    case 80000: {
                        // chat message from the room socket
                        final ChatMessage chatMessage = new ChatMessage();
                        String json = (String) message.obj;
                        if ("".equals(json))
                            return;
                        chatMessage.parseJson(json);
                        LogUtil.logWarn("chat=" + json);
                        if (LiveApplication.getInstance().appConfig != null
                                && LiveApplication.getInstance().appConfig.getGiftDanmuIds() != null) {
                            LiveApplication.getInstance().appConfig.getGiftDanmuIds().handleMessage(message);
                        }

                        // Audience filters apply only when someone is logged in; guests receive
                        // every level. With level "user", only non-anchors (is_anchor 0) see the
                        // message. With "anchor", only is_anchor 1 sees it. With "defined", only
                        // the uids in user_list see it. With "forbid", the uids in user_list are
                        // excluded, along with any msgId in messageLevelBean's forbid list.
                        if (AppContext.currentUser != null) {
                            if (TextUtils.equals(chatMessage.getMsg_level(), "user") && AppContext.currentUser.getIs_anchor() != 0)
                                return;
                            if (TextUtils.equals(chatMessage.getMsg_level(), "anchor") && AppContext.currentUser.getIs_anchor() != 1)
                                return;
                            if (TextUtils.equals(chatMessage.getMsg_level(), "defined") && chatMessage.getUser_list() != null
                                    && !chatMessage.getUser_list().contains(String.valueOf(AppContext.currentUser.getUid())))
                                return;
                            if (TextUtils.equals(chatMessage.getMsg_level(), "forbid")) {
                                if (chatMessage.getUser_list() != null && chatMessage.getUser_list().contains(String.valueOf(AppContext.currentUser.getUid())))
                                    return;

                                if (fragment.messageLevelBean != null
                                        && !fragment.messageLevelBean.getForbid().isEmpty()
                                        && fragment.messageLevelBean.getForbid().contains(String.valueOf(chatMessage.getMsgId()))) {
                                    return;
                                }
                            }
                        }
                        // The fragment's own handleMessage sees every message that passes the
                        // filters, and it runs before the type switch below. Subclass handling
                        // therefore always comes first, including for the ids handled here.
                        fragment.handleMessage(message, chatMessage);
                        switch (chatMessage.getMsgId()) {

                            // A gift message. Blind-box gifts return before distribution,
                            // animation, hot-price update and resource download, so none of those
                            // run for them. Small-animation distribution is skipped when
                            // hideSmallAnimation is set and for the two excluded gift ids.
                            case 8:
                            case 1010:
                            case 1021: {
                                LogUtil.logWarnWithTag("gift", "送礼消息---------------");
                                if (fragment.isBlindBoxGift(chatMessage.getGid())) {
                                    return;
                                }
                                if (fragment.mbLiveGiftDistributionManager != null
                                        && chatMessage.getHideSmallAnimation() == 0
                                        && chatMessage.getGid() != 2000764
                                        && chatMessage.getGid() != -2000765) {
                                    fragment.mbLiveGiftDistributionManager.dispatch(chatMessage);
                                }
                                PermissionChecker2 effectSettingManager = fragment.effectSettingManager;
                                if (effectSettingManager != null
                                        && effectSettingManager.isGiftEffectOn(chatMessage.getUid())
                                        && fragment.roomInfo != null && fragment.liveUtil != null) {
                                    int roomType = fragment.roomType;
                                    // Full-screen gift animations never play for room types 8 and
                                    // 10, in landscape, or while the activity is finishing.
                                    // isSuperposeGift decides between the plain and the stacked
                                    // animation.
                                    if (roomType != 8 && roomType != 10 && !fragment.mIsLandScape
                                            && fragment.getActivity() != null
                                            && !fragment.getActivity().isFinishing()) {
                                        if (chatMessage.getIsSuperposeGift() == 0) {
                                            fragment.liveUtil.showGiftAnim(chatMessage);
                                        } else {
                                            fragment.liveUtil.showSuperposeGiftAnim(chatMessage);
                                        }
                                    }
                                }
                                if (fragment.roomInfo != null) {
                                    fragment.roomInfo.setHotprice(chatMessage.getHotprice());
                                }
                                // The header hot price can be refreshed twice for one message. It
                                // is refreshed once for room types 8, 10 and 19, and again when
                                // the gift goes to the anchor and is not one of the three excluded
                                // ids.
                                if (fragment.roomInfo != null) {
                                    int roomType = fragment.roomType;
                                    if ((roomType == 8 || roomType == 10 || roomType == 19) && fragment.headManager != null) {
                                        fragment.headManager.updateHotPrice(fragment.roomInfo.getHotprice());
                                    }
                                }
                                if (chatMessage.getDstuid() == fragment.roomInfo.getArtistuid()
                                        && chatMessage.getGid() != 2000084
                                        && chatMessage.getGid() != 2000085
                                        && chatMessage.getGid() != 2000086) {
                                    if (fragment.headManager != null) {
                                        fragment.headManager.updateHotPrice(fragment.roomInfo.getHotprice());
                                    }
                                }
                                // The gift resource file name is built from the gift id and its
                                // MD5. For gid 123 with md5 "ab", the file is "/mgift123_ab"
                                // inside the gift dir. A gid of 0 downloads nothing.
                                if (chatMessage.getGid() != 0) {
                                    String md5 = AppInitDownloadResFeedbackHelper.Companion.getGiftMd5("" + chatMessage.getGid());
                                    File giftDir = CommonUtil.getGiftDir();
                                    File giftFile = new File(giftDir, "/mgift" + chatMessage.getGid() + "_" + md5);
                                    GiftImageDownloader.Companion.getInstance().download(giftFile, "" + chatMessage.getGid(), md5);
                                }
                                return;
                            }

                            // The win effect appears only at a multiple of 500 or more. The
                            // multiple itself is passed as the effect's gid, so a 500x win plays
                            // the effect stored under gid 500.
                            case 9: {
                                if (chatMessage.getWin_beishu() >= 500) {
                                    PermissionChecker2 effectSettingManager = fragment.effectSettingManager;
                                    if (effectSettingManager != null
                                            && effectSettingManager.isWinEffectOn(chatMessage.getUid())
                                            && fragment.liveUtil != null) {
                                        ChatMessage effect = new ChatMessage();
                                        effect.setGid(chatMessage.getWin_beishu());
                                        effect.setSource_type(1);
                                        fragment.liveUtil.playGiftEffect(effect);
                                    }
                                }
                                return;
                            }

                            case 24: {
                                if (AppContext.currentUser != null
                                        && chatMessage.getUpdateUsers() != null
                                        && fragment.mbLiveGiftManager != null) {
                                    // Only the entry whose uid matches the current user changes
                                    // the local money and token balance. Other users in the list
                                    // are ignored.
                                    for (UserBase base : chatMessage.getUpdateUsers()) {
                                        if (AppContext.currentUser.getUid() == base.getUid()
                                                && fragment.mbLiveGiftManager != null) {
                                            AppContext.currentUser.setMoney(base.getMoney());
                                            AppContext.currentUser.setTokencoin(base.getTokencoin());
                                            fragment.mbLiveGiftManager.refreshBalance();
                                        }
                                    }
                                }
                                return;
                            }

                            // The runway text is filled in before any filtering. The room's own
                            // description is used when present, otherwise the default text. A type
                            // "10100" message is dropped while the runway-gift switch is off.
                            case 25: {
                                RoomShortInfo roomShortInfo = fragment.roomShortInfo;
                                if (roomShortInfo != null && !TextUtils.isEmpty(roomShortInfo.getRunWayDes())) {
                                    chatMessage.setRunWayDes(fragment.roomShortInfo.getRunWayDes());
                                } else {
                                    chatMessage.setRunWayDes("赠送礼物上跑道，全站焦点瞩目，助你C位出道");
                                }
                                if (fragment.isBlindBoxGift(chatMessage.getGid())) {
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "10100")
                                        && !SwitchConfig.getInstance().isRunwayGiftEnabled()) {
                                    return;
                                }
                                // A roomheader of 1 shows nothing. A roomheader of 518 plays the
                                // suit fly-screen SVGA, replacing svgaSuitGiftFlyingUtil with a
                                // new queue on each message. Every other value goes to the runway.
                                if (chatMessage.getRoomheader() != 1) {
                                    if (chatMessage.getRoomheader() == 518) {
                                        if (!TextUtils.isEmpty(chatMessage.getSpecialId())
                                                && !fragment.mIsLandScape
                                                && fragment.getActivity() != null
                                                && fragment.svgGiftFlyScreen != null
                                                && !fragment.getActivity().isFinishing()
                                                && fragment.roomInfo != null) {
                                            (fragment.svgaSuitGiftFlyingUtil = SvgaAnimQueue.create(fragment.getActivity(),
                                                    fragment.svgGiftFlyScreen, fragment.roomInfo)).play(chatMessage);
                                        }
                                        return;
                                    }
                                    if (fragment.headManager != null && fragment.headManager.getRunwayManager() != null) {
                                        fragment.headManager.getRunwayManager().showRunwayMessage(chatMessage);
                                    }
                                }
                                return;
                            }

                            case 100:
                                fragment.setTrueLoveCountAndLevel(chatMessage.getTrueLoveCount(), chatMessage.getLoveLevel());
                                return;

                            case 101: {
                                int guardCount = chatMessage.getGuardCount();
                                int guardId = chatMessage.getGuardId();
                                int guardLevel = chatMessage.getGuardLevel();
                                if (fragment.roomInfo != null) {
                                    fragment.roomInfo.setGuard_count(guardCount);
                                    fragment.roomInfo.setGuardId(guardId);
                                    fragment.roomInfo.setGuardLevel(guardLevel);
                                }
                                if (fragment.headManager != null && fragment.headManager.getAnchorInfoView() != null) {
                                    fragment.headManager.getAnchorInfoView().refreshGuardInfo(fragment.roomInfo);
                                }
                                return;
                            }

                            // A type 1 list with data is applied at once. Any other type, or an
                            // empty list, triggers a reload 2000 ms later.
                            case 406: {
                                if (fragment.headManager != null && chatMessage.getContributionTopUserList() != null) {
                                    if (chatMessage.getContributionTopUserList().getType() == 1
                                            && chatMessage.getContributionTopUserList().getData() != null
                                            && !chatMessage.getContributionTopUserList().getData().isEmpty()) {
                                        fragment.headManager.setContributionTopUsers(chatMessage.getContributionTopUserList());
                                        return;
                                    }
                                    DelayedRunner.postDelayed(() -> refreshContributionList(fragment), 2000L);
                                }
                                return;
                            }

                            case 407: {
                                if (TextUtils.equals(chatMessage.getType(), "3") && fragment.footerItemView != null) {
                                    fragment.setDailyData(chatMessage.getNewWatchTask());
                                    return;
                                }
                                // havePassProveNotice is set as a side effect here. It is true
                                // exactly when the type is "1", and the same value drives the red
                                // point for "3".
                                fragment.notifyGameRedPoint("3",
                                        fragment.havePassProveNotice = TextUtils.equals(chatMessage.getType(), "1"));
                                return;
                            }

                            case 432:
                                fragment.setHeadLineData(chatMessage.getNewHeadLineBean(), chatMessage.getMsgId(), fragment.headlineContentLayout);
                                return;

                            case 433:
                                fragment.setHeadLineData(chatMessage.getGameHeadLineBean(), chatMessage.getMsgId(), fragment.gameHeadLineView);
                                return;

                            case 568:
                                if (chatMessage.getActivityInformation() != null && fragment.headManager.getThirdProcessView() != null) {
                                    fragment.headManager.getThirdProcessView().setActivityInformation(chatMessage.getActivityInformation());
                                }
                                return;

                            case 569:
                                if (chatMessage.getFans_group_status() != -1) {
                                    EventBus.getInstance().post("action_fans_club_update_qin_mi_value");
                                    return;
                                }
                                AppContext.currentUser.setSrcLoveLevel(0);
                                return;

                            case 1100:
                                if (chatMessage.getRoomcount() > 0 && fragment.headManager != null
                                        && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                    fragment.roomInfo.setUsercount(chatMessage.getRoomcount());
                                    fragment.headManager.updateUserCount(fragment.roomInfo.getUsercount(), fragment.roomType);
                                }
                                return;

                            // The room count is read from the raw JSON. A value of 0 or below, or
                            // a missing count (optInt gives 0), leaves the displayed count
                            // unchanged.
                            case 2:
                            case 1101: {
                                JSONObject jsonObj = chatMessage.getJsonObj();
                                if (jsonObj != null) {
                                    int roomCount = jsonObj.optInt("roomcount");
                                    if (roomCount > 0 && fragment.headManager != null
                                            && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                        fragment.roomInfo.setUsercount(roomCount);
                                        fragment.headManager.updateUserCount(fragment.roomInfo.getUsercount(), fragment.roomType);
                                    }
                                }
                                return;
                            }

                            case 31: {
                                if (fragment.roomInfo != null) {
                                    fragment.roomInfo.setFans_count(chatMessage.getAttCount());
                                }
                                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()
                                        && chatMessage.getAttCount() > 0 && fragment.headManager != null) {
                                    fragment.headManager.updateUserCount(fragment.roomInfo.getUsercount(), fragment.roomType);
                                }
                                return;
                            }

                            case 36:
                                if (fragment.mbLiveGiftManager != null) {
                                    fragment.mbLiveGiftManager.updateGiftCount(chatMessage.getGid(), chatMessage.getGiftCount());
                                }
                                return;

                            // An on_off value of 0 closes the room; any other value is ignored.
                            case 49:
                                if (chatMessage.getOn_off() == 0) {
                                    ToastUtil.showMessage(fragment.getActivity(), "房间已关闭");
                                    fragment.finish();
                                }
                                return;

                            case 51:
                                if (TextUtils.isEmpty(fragment.roomId)) {
                                    return;
                                }
                                try {
                                    if (chatMessage.getJsonArray() != null && chatMessage.getJsonArray().length() >= 1) {
                                        JsonObject object = (JsonObject) chatMessage.getJsonArray().get(0);
                                        object.get("uid").getAsInt();
                                        object.get("nickname").getAsString();
                                    }
                                } catch (Exception ignored) {
                                }
                                return;

                            case 57:
                                if (fragment.getParentFragment() != null) {
                                    ((MBLiveFragment) fragment.getParentFragment()).switchVideoLine(chatMessage);
                                }
                                return;

                            case 59:
                                if (fragment.roomInfo != null) {
                                    fragment.roomInfo.setSendType(chatMessage.getSendType());
                                }
                                return;

                            case 71:
                                if (!fragment.mIsLandScape) {
                                    RedPacket packet = new RedPacket();
                                    packet.setRedbag_downtime(chatMessage.getRedbag_downtime());
                                    packet.setRedbag_key(chatMessage.getRedbag_key());
                                    packet.setRedbag_count(chatMessage.getRedbag_count());
                                    packet.setRedbag_status(chatMessage.getRedbag_status());
                                    fragment.roomInfo.setRedbag(packet);
                                    // The head manager is created on demand when it is missing,
                                    // but never after the fragment is destroyed. A freshly created
                                    // view gets initRoomInfo, while an existing one gets
                                    // refreshRoomInfo.
                                    if (fragment.headManager == null) {
                                        if (!fragment.isDestroy) {
                                            fragment.initHeadManager();
                                            if (fragment.headManager.getThirdProcessView() != null) {
                                                fragment.headManager.getThirdProcessView().initRoomInfo(fragment.roomInfo);
                                            }
                                        }
                                        return;
                                    }
                                    if (fragment.headManager.getThirdProcessView() != null) {
                                        fragment.headManager.getThirdProcessView().refreshRoomInfo(fragment.roomInfo);
                                    }
                                }
                                return;

                            case 79:
                                if (fragment.roomType != 8 && fragment.roomType != 10 && fragment.mBannerViewManager != null) {
                                    fragment.mBannerViewManager.showBanner(chatMessage);
                                }
                                return;

                            case 98:
                                // The same 500x threshold as msgId 9 gates the win effect here. A
                                // hot price of 0 or below does not overwrite the header.
                                if (chatMessage.getWin_beishu() >= 500) {
                                    PermissionChecker2 effectSettingManager = fragment.effectSettingManager;
                                    if (effectSettingManager != null && effectSettingManager.isWinEffectOn(chatMessage.getUid())) {
                                        fragment.liveUtil.showWinEffect(chatMessage);
                                    }
                                }
                                if (chatMessage.getHotprice() > 0L && fragment.headManager != null) {
                                    fragment.headManager.updateHotPrice(chatMessage.getHotprice());
                                }
                                return;

                            case 223: {
                                AnchorWishInfoBean anchorWishBean = chatMessage.getAnchorWishBean();
                                if (anchorWishBean != null && anchorWishBean.getType() != null) {
                                    int wishType = anchorWishBean.getType();
                                    if (wishType == 3) {
                                        if (fragment.danmakuManager != null
                                                && anchorWishBean.getWish_info_five() != null
                                                && !anchorWishBean.getWish_info_five().isEmpty()) {
                                            // Wish danmaku are added while holding the manager's
                                            // monitor, so the five items go in as one block
                                            // relative to any other code that locks the same
                                            // manager. The loop index is passed as each item's
                                            // position.
                                            synchronized (fragment.danmakuManager) {
                                                for (int i = 0; i < anchorWishBean.getWish_info_five().size(); i++) {
                                                    String wish = (String) anchorWishBean.getWish_info_five().get(i);
                                                    fragment.danmakuManager.addDanmaku(wish, i, DanmakuType.WISH);
                                                }
                                            }
                                            if (fragment.liveUtil != null) {
                                                ChatMessage effect = new ChatMessage();
                                                effect.setGid(-999999);
                                                effect.setSource_type(1);
                                                fragment.liveUtil.playGiftEffect(effect);
                                            }
                                        }
                                    } else if (wishType == 5) {
                                        if (fragment.headManager != null) {
                                            fragment.headManager.closeAnchorWish(1);
                                        }
                                        EventBus.getInstance().post("action_refresh_anchor_wish_close");
                                    } else if (wishType == 10) {
                                        if (fragment.headManager != null && fragment.headManager.getThirdProcessView() != null) {
                                            fragment.headManager.getThirdProcessView().refreshAnchorWish(1);
                                        }
                                        EventBus.getInstance().post("action_refresh_anchor_wish_gift");
                                    } else if (wishType == 11 || wishType == 12) {
                                        fragment.addMsgChat(chatMessage);
                                    }
                                }
                                return;
                            }

                            case 231:
                                fragment.roomInfo.setNewhotprice(chatMessage.getNewhotprice());
                                if (fragment.headManager != null) {
                                    fragment.headManager.updateNewHotPrice(chatMessage.getNewhotprice());
                                }
                                return;

                            case 234: {
                                AllRoomUpgradeBean allRoomUpgradeBean = chatMessage.getAllRoomUpgradeBean();
                                // A stealth upgrade is shown only to the user it belongs to. A
                                // null bean or a guest user falls through to the unconditional add
                                // below.
                                if (allRoomUpgradeBean != null && AppContext.currentUser != null
                                        && allRoomUpgradeBean.isStealth() == 1) {
                                    if (TextUtils.equals(allRoomUpgradeBean.getUid(), "" + AppContext.currentUser.getUid())) {
                                        fragment.addMsgChat(chatMessage);
                                    }
                                    return;
                                }
                                fragment.addMsgChat(chatMessage);
                                return;
                            }

                            case 240:
                                if (chatMessage.getLiveTaskBean() != null
                                        && chatMessage.getLiveTaskBean().getCode() == 200
                                        && chatMessage.getLiveTaskBean().getData() != null) {
                                    // taskState is true only for status 2, and only when the bean
                                    // has code 200 and data. The more-dialog is refreshed with the
                                    // bean whatever its contents.
                                    fragment.taskState = chatMessage.getLiveTaskBean().getData().getStatus() == 2;
                                    fragment.switchMoreIv();
                                }
                                if (fragment.mMbLiveMoreDialog != null) {
                                    fragment.mMbLiveMoreDialog.refreshTaskState(chatMessage.getLiveTaskBean());
                                }
                                return;

                            case 300:
                            case 417:
                            case 418:
                            case 419:
                                fragment.addMsgChat(chatMessage);
                                return;

                            case 336:
                                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                    try {
                                        ((MBLiveRoomActivity) fragment.getActivity()).setLiveRoomBg(-1, chatMessage.getUrl());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                return;

                            case 410:
                                fragment.notifyGameRedPoint("10001", true);
                                return;

                            case 413:
                                fragment.notifyGameRedPoint("30023", TextUtils.equals(chatMessage.getType(), "1"));
                                return;

                            case 414:
                                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                    if (chatMessage.getNobleType() == 1) {
                                        if (chatMessage.getStealthState() == 1 && (AppContext.currentUser == null
                                                || chatMessage.getUid() != AppContext.currentUser.getUid())) {
                                            return;
                                        }
                                        (fragment.nobleUpgradeSvgaUtil = NobleEntranceAnimator.create(fragment.nobleUpGradesSvga,
                                                fragment.nobleUpgradeClose)).play(chatMessage);
                                        return;
                                    }
                                    if (chatMessage.getNobleType() == 2) {
                                        fragment.addMsgChat(chatMessage);
                                    }
                                }
                                return;

                            // These filters run in order, and any failing one drops the message.
                            // needLogin 1 means logged-in users only; needLogin 2 means guests
                            // only. A userType other than 0 needs a login; userType 1 then means
                            // non-anchors only and userType 2 anchors only. liveStatus 1 needs
                            // room status 1, and liveStatus 2 needs room status 0.
                            case 415: {
                                if (chatMessage.getNeedLogin() == 1 && AppContext.currentUser == null) return;
                                if (chatMessage.getNeedLogin() == 2 && AppContext.currentUser != null) return;
                                if (chatMessage.getUserType() != 0 && AppContext.currentUser == null) return;
                                if (chatMessage.getLiveStatus() == 1 && fragment.roomInfo.getStatus() != 1) return;
                                if (chatMessage.getLiveStatus() == 2 && fragment.roomInfo.getStatus() != 0) return;
                                if (chatMessage.getUserType() == 1) {
                                    UserBase user = AppContext.currentUser;
                                    if (user != null && user.getIs_anchor() != 0) return;
                                }
                                if (chatMessage.getUserType() == 2) {
                                    UserBase user = AppContext.currentUser;
                                    if (user != null && user.getIs_anchor() != 1) return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "2")) {
                                    // The "doublegift" activity is shown only while the room's
                                    // doublepackbag is non-zero. A null roomInfo lets it through.
                                    if (TextUtils.equals(chatMessage.getActivityType(), "doublegift")) {
                                        RoomInfo roomInfo = fragment.roomInfo;
                                        if (roomInfo != null && roomInfo.getDoublepackbag() == 0) return;
                                    }
                                    // Games marked for gift-panel priority are not opened
                                    // directly. They are handed to the popup helper as its
                                    // gift-panel task, and the helper is asked to run its next web
                                    // dialog.
                                    if (chatMessage.getIs_gift_panel_priority() == 1 && fragment.roomInfo != null) {
                                        ValentineMBLiveDialogHelper.Companion helper = ValentineMBLiveDialogHelper.COMPANION;
                                        helper.getInstance().setGiftPanelTask(() -> openGameForPanel(fragment, chatMessage));
                                        helper.getInstance().runNextWebDialog();
                                        return;
                                    }
                                    final String jsonStr = chatMessage.getJsonStr();
                                    ValentineMBLiveDialogHelper.Companion helper = ValentineMBLiveDialogHelper.COMPANION;
                                    // By Java operator precedence, this reads as (no web dialog,
                                    // no game dialog, no little game, fragment on top) OR needTop
                                    // != 0. Any non-zero needTop therefore opens the game even
                                    // while other dialogs are showing.
                                    if (!helper.isWebDialogShowing() && !helper.isGameDialogShowing()
                                            && !LittleGameManager.Companion.getINSTANCE().getGameIsShowing() && fragment.isTop
                                            || chatMessage.getNeedTop() != 0) {
                                        // When the named game is the same as the last opened one
                                        // (giftGameName), the payload is forwarded on the event
                                        // bus instead of opening the game again. An empty
                                        // giftGameName never matches.
                                        if (!TextUtils.isEmpty(giftGameName)
                                                && TextUtils.equals(chatMessage.getGameName(), giftGameName)) {
                                            if (TextUtils.equals(chatMessage.getGameName(), giftGameName)) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("chatJson", chatMessage.getJsonStr());
                                                EventBus.getInstance().postWithBundle("action_live_room_socket", bundle);
                                            }
                                            return;
                                        }
                                        if (chatMessage.getNeedTop() == 1) {
                                            fragment.killAllPopupWindow();
                                        }
                                        // giftGameName is static, so it is shared by every
                                        // fragment instance. It is set before the URL check, which
                                        // means a message without an open URL still becomes the
                                        // "current" game.
                                        giftGameName = chatMessage.getGameName();
                                        if (fragment.roomInfo != null && !TextUtils.isEmpty(chatMessage.getOpenurl())) {
                                            DownloadSource bgInfo = chatMessage.getBgInfo();
                                            CommonUtil.openGameWithBackground(fragment.getActivity(), fragment.roomInfo,
                                                    chatMessage.getOpenurl(), chatMessage.getGameName(),
                                                    chatMessage.getSubType(), jsonStr, bgInfo);
                                        }
                                        return;
                                    }
                                    // When the game cannot open now, it is parked as the helper's
                                    // pending game task with the JSON captured at this moment.
                                    helper.setPendingGameTask(() -> openGameForJson(fragment, chatMessage, jsonStr));
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "3")) {
                                    if (TextUtils.equals(chatMessage.getActivityType(), "magicgj")) {
                                        RoomInfo roomInfo = fragment.roomInfo;
                                        if (roomInfo != null && roomInfo.getDoublepackbag() == 0) return;
                                    }
                                    if (fragment.liveActivityManager != null && chatMessage.getLiveActivityLocationData() != null) {
                                        fragment.liveActivityManager.updateActivityLocation(chatMessage.getLiveActivityLocationData());
                                    }
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "3000")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msgType", chatMessage.getType());
                                    EventBus.getInstance().postWithBundle("action_refresh_lucky_bag_command_list", bundle);
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "3003")) {
                                    LuckyBagInfo luckyBagInfo = chatMessage.getLuckyBagInfo();
                                    if (!fragment.mIsLandScape && !fragment.isDestroy) {
                                        if (fragment.headManager == null) {
                                            fragment.initHeadManager();
                                        }
                                        if (fragment.headManager.getThirdProcessView() != null) {
                                            fragment.headManager.getThirdProcessView().showLuckyBag(luckyBagInfo, 2);
                                        }
                                    }
                                    if (luckyBagInfo != null && AppContext.currentUser != null
                                            && TextUtils.equals(luckyBagInfo.getUid(), String.valueOf(AppContext.currentUser.getUid()))) {
                                        if (fragment.mbLiveGiftManager != null) {
                                            fragment.mbLiveGiftManager.refreshBackpack();
                                        }
                                    }
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "3004")
                                        || TextUtils.equals(chatMessage.getType(), "3005")) {
                                    fragment.showLuckyBagPrizeDialog(chatMessage.getType(), chatMessage.getLuckyBagPrizeInfo());
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msgType", chatMessage.getType());
                                    EventBus.getInstance().postWithBundle("action_refresh_lucky_bag_command_list", bundle);
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "3007")) {
                                    String content = chatMessage.getContent();
                                    if (!TextUtils.isEmpty(content)) {
                                        ToastUtil.showToast(content);
                                    }
                                    return;
                                }
                                // Web tasks of type "101" and "102" are queued in order while
                                // isPlaying is true; otherwise they run immediately. The list is
                                // created the first time it is needed.
                                if (TextUtils.equals(chatMessage.getType(), "101")
                                        || TextUtils.equals(chatMessage.getType(), "102")) {
                                    WebPageTaskList webPageTaskList = chatMessage.getWebPageTaskList();
                                    if (fragment.webLinkList == null) {
                                        fragment.webLinkList = new LinkedList<>();
                                    }
                                    if (fragment.isPlaying) {
                                        fragment.webLinkList.add(webPageTaskList);
                                        return;
                                    }
                                    fragment.executeWebTask(webPageTaskList);
                                    return;
                                }
                                // Any type not handled above reaches the generic socket event. For
                                // "5" with "closepackbag", the room's doublepackbag is updated
                                // first so that later doublegift and magicgj checks see the new
                                // value.
                                if (TextUtils.equals(chatMessage.getType(), "5")
                                        && TextUtils.equals(chatMessage.getActivityType(), "closepackbag")) {
                                    if (fragment.roomInfo != null) {
                                        fragment.roomInfo.setDoublepackbag(chatMessage.getDoublepackbag());
                                    }
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("chatJson", chatMessage.getJsonStr());
                                EventBus.getInstance().postWithBundle("action_live_room_socket", bundle);
                                return;
                            }

                            case 416:
                                try {
                                    if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()
                                            && fragment.getActivity() instanceof MBLiveRoomActivity) {
                                        // While the headline animation is playing, super
                                        // fly-screen data is appended to the badge's update queue
                                        // rather than started, so it does not interrupt the
                                        // running animation.
                                        if (fragment.isHeadLineAnimShowing()) {
                                            CelebrationPartyBadgeSvg celeSvg = ((MBLiveRoomActivity) fragment.getActivity()).getCeleSvg();
                                            if (celeSvg != null && celeSvg.getUpdateModelQueue() != null) {
                                                celeSvg.getUpdateModelQueue().addLast(chatMessage.getSuperFlyScreen());
                                            }
                                            return;
                                        }
                                        ((MBLiveRoomActivity) fragment.getActivity()).startTopSvg(chatMessage.getSuperFlyScreen());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;

                            case 420: {
                                UserAffectionBean userAffectionBean = chatMessage.getUserAffectionBean();
                                if (userAffectionBean != null) {
                                    String type = userAffectionBean.getType();
                                    if (TextUtils.equals(type, "1")) {
                                        if (fragment.liveRoomAffectionView != null) {
                                            // The affection message is added to the chat only
                                            // after the affection view hides, not when it appears.
                                            fragment.liveRoomAffectionView.setGoneBack(() -> onAffectionViewGone(fragment, chatMessage));
                                            fragment.liveRoomAffectionView.show(userAffectionBean);
                                        }
                                        return;
                                    }
                                    if (TextUtils.equals(type, "2") && fragment.userUpgradeLayout != null) {
                                        ImageLoader.loadImage(fragment.getContext(), userAffectionBean.getHeadImg(), fragment.userHeadIv);
                                        fragment.userBrokenTips.setText(Html.fromHtml(userAffectionBean.getDesc(), null, null));
                                        fragment.userUpgradeLayout.setVisibility(View.VISIBLE);
                                        // The upgrade layout hides after delayTime seconds, so a
                                        // delayTime of 3 gives 3000 ms. userBrokenTips and
                                        // userHeadIv must be set whenever userUpgradeLayout is
                                        // non-null.
                                        postDelayed(() -> hideUserUpgradeLayout(fragment), userAffectionBean.getDelayTime() * 1000L);
                                    }
                                }
                                return;
                            }

                            case 421:
                                if (chatMessage.getWealthGradeResult() != null && fragment.getActivity() != null
                                        && !fragment.getActivity().isFinishing() && fragment.mUpgradeManager != null) {
                                    fragment.mUpgradeManager.showWealthUpgrade(chatMessage.getWealthGradeResult());
                                }
                                return;

                            case 422:
                                if (chatMessage.getNobilityChatBean() != null && fragment.mNobilityAnim != null) {
                                    // Nobility entrances go through AnimQueueDispatcher instead of
                                    // playing immediately, so overlapping entrances wait their
                                    // turn.
                                    AnimQueueDispatcher.INSTANCE.enqueue(1, () -> playNobilityEnter(fragment, chatMessage));
                                }
                                return;

                            case 13:
                            case 423: {
                                // A 423 message picks the bottom or regular general fly word from
                                // danmuIsVideoBottom. A 13 message uses the general fly word for
                                // danmuType 1, 2 or 3 and the plain fly word for any other type.
                                if (chatMessage.getMsgId() == 423) {
                                    if (chatMessage.getDanmuIsVideoBottom() == 1) {
                                        fragment.handlerGeneralFlyWord2(chatMessage.getDanmuItem());
                                    } else {
                                        fragment.handlerGeneralFlyWord(chatMessage.getDanmuItem());
                                    }
                                } else if (chatMessage.getDanmuType() != 1 && chatMessage.getDanmuType() != 2
                                        && chatMessage.getDanmuType() != 3) {
                                    fragment.handlerFlyWord(chatMessage);
                                } else {
                                    fragment.handlerGeneralFlyWord(chatMessage.getDanmuItem());
                                }
                                if (fragment.headManager != null) {
                                    fragment.headManager.updateHotPrice(fragment.roomInfo.getHotprice());
                                }
                                return;
                            }

                            case 424: {
                                if (TextUtils.equals(chatMessage.getType(), "4")) {
                                    if (fragment.headManager != null && fragment.headManager.getRunwayManager() != null) {
                                        fragment.headManager.getRunwayManager().showRunwayMessage(chatMessage);
                                    }
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "5")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("namingData", chatMessage.getNamingData());
                                    EventBus.getInstance().postWithBundle("action_refresh_naming_data", bundle);
                                    return;
                                }
                                if (chatMessage.getExhibitionBSocketBean() != null
                                        && chatMessage.getExhibitionBSocketBean().getType() != null) {
                                    int exhibitionType = chatMessage.getExhibitionBSocketBean().getType();
                                    if (exhibitionType == 1) {
                                        fragment.addMsgChat(chatMessage);
                                    } else if (exhibitionType == 2) {
                                        if (chatMessage.getExhibitionBSocketBean().getData() != null) {
                                            ExhibitionDataBus.INSTANCE.getExhibitionData()
                                                    .postValue(chatMessage.getExhibitionBSocketBean().getData());
                                        }
                                    } else if (exhibitionType == 3) {
                                        PopTask task = new PopTask("", "exhibitionRewards", 0, chatMessage.getExhibitionBSocketBean());
                                        ValentineMBLiveDialogHelper.COMPANION.getInstance().addPopTask(task);
                                    }
                                }
                                return;
                            }

                            case 451:
                                if (!fragment.mIsLandScape && !TextUtils.equals(chatMessage.getRid(), fragment.roomId)) {
                                    fragment.showDrainageDialog(chatMessage.getMessage(), chatMessage.getIs_force(), chatMessage.getRid(), chatMessage.getTimer_num());
                                }
                                return;

                            case 518:
                                if (fragment.roomType != 5 && !TextUtils.equals(fragment.roomId, "999")) {
                                    TextUtils.equals(fragment.roomId, "666");
                                }
                                return;

                            case 531: {
                                int roomType = fragment.roomType;
                                if (roomType == 19 || roomType == 18 || roomType == 8 || roomType == 5
                                        || TextUtils.equals(fragment.roomId, "999")
                                        || TextUtils.equals(fragment.roomId, "666")) {
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "1")) {
                                    if (null != fragment.getActivity() && !fragment.getActivity().isFinishing()) {
                                        Handler handler = fragment.handler;
                                        if (null != handler) {
                                            // Pending 112 and 109 messages are cleared before the
                                            // treasure chest appears, so no guide or queued popup
                                            // opens over it.
                                            handler.removeMessages(112);
                                            fragment.handler.removeMessages(109);
                                        }
                                        NewUserTreasureSuccessChestDialog newUserTreasureSuccessChestDialog = new NewUserTreasureSuccessChestDialog(fragment.getActivity(), fragment.roomInfo);
                                        newUserTreasureSuccessChestDialog.setOnDismisscallback(result -> onTreasureChestDialogDismissed(fragment, result));
                                        fragment.isShowingTreasureChestDialog = true;
                                        newUserTreasureSuccessChestDialog.show();
                                    }
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "3")
                                        && fragment.getActivity() != null
                                        && !fragment.getActivity().isFinishing()) {
                                    PacketPokeDialog packetPokeDialog = new PacketPokeDialog(fragment.getActivity(), fragment.roomInfo, chatMessage.getHeadimage(), chatMessage.getNickname());
                                    packetPokeDialog.show();
                                    EventTracker.trackEvent("999257");
                                    // The vibration uses the system "vibrator" service for 3000
                                    // ms. A missing service or permission is swallowed so the poke
                                    // dialog still shows.
                                    try {
                                        ((Vibrator) fragment.getActivity().getSystemService("vibrator")).vibrate(3000L);
                                    } catch (Exception ignored) {
                                    }
                                }
                                return;
                            }

                            case 538:
                                if (fragment.mbLiveGiftManager != null) {
                                    fragment.mbLiveGiftManager.setNeedRefreshGift(true);
                                }
                                return;

                            case 545: {
                                if (chatMessage.getChildType() == 2 || chatMessage.getChildType() == 3) {
                                    fragment.addMsgChat(chatMessage);
                                    return;
                                }
                                if (chatMessage.getChildType() == 4) {
                                    if (fragment.roomShortInfo != null) {
                                        fragment.roomShortInfo.setRunWayRid(chatMessage.getRid());
                                        fragment.roomShortInfo.setRunWayDes(chatMessage.getRunWayDes());
                                    }
                                    if (fragment.headManager != null) {
                                        RunwayManager runwayManager = fragment.headManager.getRunwayManager();
                                        if (runwayManager != null) {
                                            SpannableStringBuilder builder = new SpannableStringBuilder();
                                            builder.append(chatMessage.getRunWayDes());
                                            runwayManager.setRunwayText(builder);
                                            runwayManager.setRoomShortInfo(fragment.roomShortInfo);
                                            runwayManager.setRunwayHint(builder);
                                        }
                                    }
                                }
                                return;
                            }

                            case 556:
                                if (TextUtils.equals(chatMessage.getType(), "2")
                                        && System.currentTimeMillis() - fragment.sevenDayIntervalTime > 300000L) {
                                    fragment.sevenDayIntervalTime = System.currentTimeMillis();
                                    fragment.addMsgChat(chatMessage);
                                }
                                return;

                            case 558:
                                if (fragment.getParentFragment() != null && !TextUtils.isEmpty(chatMessage.getType())) {
                                    ((MBLiveFragment) fragment.getParentFragment()).roomLiveStatus(chatMessage.getType());
                                }
                                return;

                            case 610:
                                if (fragment.getParentFragment() != null) {
                                    ((MBLiveFragment) fragment.getParentFragment()).resetRadio(chatMessage.getRoomType());
                                }
                                return;

                            case 621:
                                if (chatMessage.getSvgData() != null && fragment.liveStreamingAreaSvg != null) {
                                    SvgData svgData = chatMessage.getSvgData();
                                    ContainerSvgUtil.INSTANCE.play(fragment.liveStreamingAreaSvg, svgData.getCartoon_url(),
                                            svgData.getImg_placeholder(), svgData.getText_placeholder(), null);
                                }
                                return;

                            case 624: {
                                LiveRoomHeadThirdProcessView view = fragment.headManager.getThirdProcessView();
                                RedBagBean redBagBean = chatMessage.getRedBagBean();
                                if (view != null) {
                                    if (redBagBean != null) {
                                        view.showRedBag(redBagBean, 1);
                                        return;
                                    }
                                    view.hideRedBag();
                                }
                                return;
                            }

                            case 706:
                                if (TextUtils.equals(chatMessage.getRid(), fragment.roomId)) {
                                    fragment.addMsgChat(chatMessage);
                                }
                                return;

                            case 1001: {
                                if (fragment.roomInfo == null) {
                                    return;
                                }
                                // The local user's levels, identity and love data are overwritten
                                // only when the entering user is the current user. The effects and
                                // the user count below apply to everyone.
                                UserBase user = AppContext.currentUser;
                                if (user != null && user.getUid() == chatMessage.getUid()) {
                                    AppContext.currentUser.setWealthlevel(chatMessage.getWealthlevel());
                                    AppContext.currentUser.setWealth(chatMessage.getWealth());
                                    AppContext.currentUser.setManagerLevel(chatMessage.getManagerLevel());
                                    AppContext.currentUser.setDan(chatMessage.getDan());
                                    AppContext.currentUser.setGrade(chatMessage.getGrade());
                                    AppContext.currentUser.setStar(chatMessage.getStar());
                                    AppContext.currentUser.setIdentity(chatMessage.getSrcidentity());
                                    fragment.roomInfo.setLoveLevel(chatMessage.getLoveLevel());
                                    fragment.roomInfo.setScore(chatMessage.getScore());
                                    fragment.roomInfo.setGuardId(chatMessage.getGuardId());
                                    fragment.roomInfo.setGuardLevel(chatMessage.getGuardLevel());
                                    if (fragment.headManager != null && fragment.headManager.getAnchorInfoView() != null) {
                                        fragment.headManager.getAnchorInfoView().setLoveLevel(chatMessage.getLoveLevel());
                                    }
                                }
                                PermissionChecker2 effectSettingManager = fragment.effectSettingManager;
                                if (effectSettingManager != null
                                        && effectSettingManager.isEnterFlyOn(chatMessage.getUid())
                                        && !TextUtils.isEmpty(chatMessage.getSpecialId())
                                        && !fragment.mIsLandScape
                                        && fragment.getActivity() != null
                                        && !fragment.getActivity().isFinishing()) {
                                    (fragment.svgaEnterRoomFlyingUtil = GiftAnimationQueue.create(fragment.svgEnterLocalTycoonFlying))
                                            .play(chatMessage);
                                }
                                if (fragment.effectSettingManager != null) {
                                    if (fragment.mEnterRoomEffectManager != null && !fragment.mIsLandScape
                                            && fragment.effectSettingManager.isEnterEffectOn(chatMessage.getUid())) {
                                        fragment.mEnterRoomEffectManager.showEnterEffect(chatMessage);
                                    }
                                    if (fragment.effectSettingManager.isCarEffectOn(chatMessage.getUid())) {
                                        String carPath = AppInitDownloadResFeedbackHelper.Companion.getResourcePath("" + chatMessage.getCarId(), 3);
                                        // A car entrance plays only when the car resource path is
                                        // known locally, the user has no stealth card, the screen
                                        // is not landscape, and someone is logged in.
                                        if (!fragment.mIsLandScape && chatMessage.getStealthCard() != 1
                                                && !TextUtils.isEmpty(carPath) && AppContext.currentUser != null) {
                                            if (fragment.liveGiftVideoManager != null) {
                                                fragment.liveGiftVideoManager.playCarEnter(chatMessage);
                                            }
                                        }
                                    }
                                }
                                if (chatMessage.getRoomcount() > 0 && fragment.headManager != null
                                        && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                    fragment.roomInfo.setUsercount(chatMessage.getRoomcount());
                                    fragment.headManager.updateUserCount(fragment.roomInfo.getUsercount(), fragment.roomType);
                                }
                                return;
                            }

                            case 1006:
                                if (fragment.roomInfo != null) {
                                    LogUtil.logInfo("MESSAGE_ACHIEVE_EFFECT----- show");
                                    fragment.liveUtil.showAchieveEffect(chatMessage);
                                }
                                return;

                            // This follows the 8/1010/1021 gift path, but without the blind-box
                            // check, the hide-small-animation check and the stacked-animation
                            // choice.
                            case 1008: {
                                if (fragment.mbLiveGiftDistributionManager != null) {
                                    fragment.mbLiveGiftDistributionManager.dispatch(chatMessage);
                                }
                                PermissionChecker2 effectSettingManager = fragment.effectSettingManager;
                                if (effectSettingManager != null
                                        && effectSettingManager.isGiftEffectOn(chatMessage.getUid())
                                        && fragment.roomInfo != null && fragment.liveUtil != null) {
                                    int roomType = fragment.roomType;
                                    if (roomType != 8 && roomType != 10 && !fragment.mIsLandScape
                                            && fragment.getActivity() != null
                                            && !fragment.getActivity().isFinishing()) {
                                        fragment.liveUtil.showGiftAnim(chatMessage);
                                    }
                                }
                                if (fragment.roomInfo != null) {
                                    fragment.roomInfo.setHotprice(chatMessage.getHotprice());
                                }
                                if (fragment.roomInfo != null) {
                                    int roomType = fragment.roomType;
                                    if ((roomType == 8 || roomType == 10 || roomType == 19) && fragment.headManager != null) {
                                        fragment.headManager.updateHotPrice(fragment.roomInfo.getHotprice());
                                    }
                                }
                                if (chatMessage.getDstuid() == fragment.roomInfo.getArtistuid()
                                        && chatMessage.getGid() != 2000084
                                        && chatMessage.getGid() != 2000085
                                        && chatMessage.getGid() != 2000086) {
                                    if (fragment.headManager != null) {
                                        fragment.headManager.updateHotPrice(fragment.roomInfo.getHotprice());
                                    }
                                }
                                if (chatMessage.getGid() != 0) {
                                    String md5 = AppInitDownloadResFeedbackHelper.Companion.getGiftMd5("" + chatMessage.getGid());
                                    File giftDir = CommonUtil.getGiftDir();
                                    File giftFile = new File(giftDir, "/mgift" + chatMessage.getGid() + "_" + md5);
                                    GiftImageDownloader.Companion.getInstance().download(giftFile, "" + chatMessage.getGid(), md5);
                                }
                                return;
                            }

                            case 1018:
                                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()
                                        && TextUtils.equals(chatMessage.getType(), "1")
                                        && SwitchConfig.getInstance().getSpendingLimitRemindSwitch() == 1
                                        && (fragment.spendingLimitLiveRemindDialog == null
                                        || !fragment.spendingLimitLiveRemindDialog.isShowing())) {
                                    fragment.spendingLimitLiveRemindDialog = new SpendingLimitFloatLiveRemindDialog(fragment.getActivity(), chatMessage.getContent());
                                    fragment.spendingLimitLiveRemindDialog.show();
                                }
                                return;

                            case 1023:
                                if (fragment.mbLiveOpenBoxManager != null) {
                                    fragment.mbLiveOpenBoxManager.showOpenBox(chatMessage);
                                }
                                return;

                            case 1025:
                                if (chatMessage.getWordCombo() != null && fragment.mWordDistributionView != null) {
                                    DebugLog.log("getWordCombo != nul");
                                    fragment.mWordDistributionView.setDataAndPlayAnim(chatMessage.getWordCombo());
                                }
                                return;

                            case 3001:
                                if (chatMessage.getCode() == 8 || chatMessage.getCode() == 1) {
                                    ToastUtil.showMessage(fragment.getActivity(), "您已经被禁言，请稍后再试");
                                    return;
                                }
                                // Code 9 means the text was rejected as a violation. A notice is
                                // added to the chat only when the violation map has a type for
                                // that exact text. Any failure in building it is swallowed
                                // silently.
                                if (chatMessage.getCode() == 9) {
                                    // the message was rejected as a violation: show the notice in the chat
                                    try {
                                        String violationType = (String) fragmentRef.get().mMBInputHelper.getViolationTypeMap().get(chatMessage.getMessage());
                                        if (!TextUtils.isEmpty(violationType)) {
                                            ChatMessage notice = new ChatMessage();
                                            notice.setMsgId(-8);
                                            // Both placeholders in the template are filled in
                                            // first. Anchor tags are then reduced to their link
                                            // text for display, and the first href becomes the
                                            // activity URL. For example, 'see <a
                                            // href="u">rules</a>' displays as "see rules" and
                                            // links to "u".
                                            String content = AppPrefs.getInstance().getViolationNoticeTemplate()
                                                    .replace("[内容]", chatMessage.getMessage())
                                                    .replace("[类型]", violationType);
                                            notice.setContent(content.replaceAll("<a href=\"(.*?)\">(.*?)</a>", "$2"));
                                            notice.setRid("0");
                                            notice.setType("");
                                            Matcher matcher = Pattern.compile("href=\"(.*?)\"").matcher(content);
                                            if (matcher.find()) {
                                                notice.setActivityUrl(matcher.group(1));
                                            }
                                            fragmentRef.get().addMsgChat(notice);
                                            ToastUtil.showToast("内容违规，发送失败");
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                                return;

                            case 4001:
                                switch (chatMessage.getCode()) {
                                    case 1:
                                        ToastUtil.showMessage(fragment.getActivity(), "您已被禁言!");
                                        break;
                                    case 2:
                                        ToastUtil.showMessage(fragment.getActivity(), "发送失败，发送内容疑似广告!");
                                        break;
                                    case 3:
                                        // Code 3 asks for confirmation, and confirming removes the
                                        // private-chat peer from the blacklist (flag 0).
                                        // Cancelling does nothing.
                                        CommonUtil.showConfirmDialog(fragment.getActivity(), "确定", "取消",
                                                "对方已被您拉黑，是否将其从黑名单内移出？", 1, new CommonUtil.DialogCallback() {
                                                    @Override
                                                    public void cancle() {
                                                    }

                                                    @Override
                                                    public void confirm(String msg) {
                                                        GiftOverlayManager.setUserBlack(0, Long.valueOf(fragment.getPrivateChatObject().getUid()));
                                                    }
                                                });
                                        break;
                                    case 4:
                                        ToastUtil.showMessage(fragment.getActivity(), "你已被对方拉黑！");
                                        break;
                                    case 8:
                                        ToastUtil.showMessage(fragment.getActivity(), "发送失败，发送内容包含敏感词！");
                                        break;
                                    default:
                                        ToastUtil.showMessage(fragment.getActivity(), "聊天信息异常！code = " + chatMessage.getCode());
                                        break;
                                }
                                return;

                            case 5101:
                                if (fragment.mBounceDistributionManager != null) {
                                    fragment.mBounceDistributionManager.dispatch(chatMessage);
                                }
                                return;

                            case 11:
                                if (!fragment.mIsLandScape) {
                                    fragment.showHeart(chatMessage.getGiftCount());
                                }
                                return;

                            case 12:
                                if (fragment.mBroadcastAnimManager != null) {
                                    fragment.mBroadcastAnimManager.showBroadcast(chatMessage);
                                }
                                return;

                            // Messages 14 and 15 set the manager level to 1 and 0. Messages 16 and
                            // 17 set and clear the chat ban. Each applies only when the target uid
                            // is the current user.
                            case 14: {
                                UserBase user = AppContext.currentUser;
                                if (user != null && user.getUid() == chatMessage.getDstuid()) {
                                    AppContext.currentUser.setManagerLevel(1);
                                }
                                return;
                            }

                            case 15: {
                                UserBase user = AppContext.currentUser;
                                if (user != null && user.getUid() == chatMessage.getDstuid()) {
                                    AppContext.currentUser.setManagerLevel(0);
                                }
                                return;
                            }

                            case 16: {
                                UserBase user = AppContext.currentUser;
                                if (user != null && user.getUid() == chatMessage.getDstuid() && fragment.talkUtil != null) {
                                    CommonUtil.showToast("您被禁言");
                                    fragment.talkUtil.isForbidden = true;
                                }
                                return;
                            }

                            case 17: {
                                UserBase user = AppContext.currentUser;
                                if (user != null && user.getUid() == chatMessage.getDstuid() && fragment.talkUtil != null) {
                                    CommonUtil.showToast("您被解除禁言");
                                    fragment.talkUtil.isForbidden = false;
                                }
                                return;
                            }

                            case 561:
                                if (TextUtils.equals(chatMessage.getType(), "4")) {
                                    if (fragment.headManager != null && fragment.headManager.getThirdProcessView() != null) {
                                        fragment.headManager.getThirdProcessView().updateGiftProgress(chatMessage.getGiftNum(), chatMessage.getGiftUrl());
                                    }
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "5")) {
                                    fragment.addMsgChat(chatMessage);
                                }
                                return;

                            case 562:
                                fragment.addMsgChat(chatMessage);
                                return;

                            case 563:
                                if (fragment.roomInfo != null && chatMessage.getNewWatchTask() != null) {
                                    fragment.setDailyData(chatMessage.getNewWatchTask());
                                }
                                return;

                            // This case falls through to 536 when roomInfo or the bean is missing,
                            // the user is a guest, or userOld5 is 1. The message is then added to
                            // the chat only if its type is "1".
                            case 564:
                                if (fragment.roomInfo != null && chatMessage.firstRechargeNewGetBean != null) {
                                    UserBase user = AppContext.currentUser;
                                    if (user != null && user.getUserOld5() != 1) {
                                        MessageBus.getDefault().post(new EmptyDialogHolder());
                                        if (AppContext.currentUser != null
                                                && chatMessage.firstRechargeNewGetBean.getFirstrechargev1() != null) {
                                            AppContext.currentUser.setFirstRechargeV1(chatMessage.firstRechargeNewGetBean.getFirstrechargev1());
                                        }
                                        if (fragment.headManager != null) {
                                            fragment.headManager.refreshFirstRecharge();
                                        }
                                        int status;
                                        if (chatMessage.firstRechargeNewGetBean.getFirstrechargev1() != null) {
                                            status = chatMessage.firstRechargeNewGetBean.getFirstrechargev1().getStatus();
                                        } else {
                                            status = 0;
                                        }
                                        int day = chatMessage.firstRechargeNewGetBean.getDay();
                                        List<FirstRechargeNewGiftBean> gifts = chatMessage.firstRechargeNewGetBean.getGifts();
                                        String taskUrl = chatMessage.firstRechargeNewGetBean.getTaskUrl();
                                        // The first-recharge rewards popup is queued only on day
                                        // 1, with a status other than 0 and 4, at least one gift,
                                        // and a task URL. It is queued, not shown, so it waits its
                                        // turn in the popup helper.
                                        if (status != 0 && status != 4 && day == 1
                                                && gifts != null && gifts.size() > 0
                                                && !TextUtils.isEmpty(taskUrl)) {
                                            FirstRechargeRewardsInfo info = new FirstRechargeRewardsInfo(gifts, taskUrl);
                                            PopTask task = new PopTask("", "firstRechargeRewards", 0, info);
                                            ValentineMBLiveDialogHelper.COMPANION.getInstance().addPopTask(task);
                                        }
                                        return;
                                    }
                                }
                                // fall through
                            case 536:
                                if (TextUtils.equals(chatMessage.getType(), "1")) {
                                    fragment.addMsgChat(chatMessage);
                                }
                                return;

                            default:
                                return;
                        }
                    }

                    // The room is joined before the fragment's own handler sees this message.
                    case 80001:
                        fragment.joinRoom();
                        fragment.handleMessage(message, null);
                        return;

                    case 111002: {
                        Bundle data = message.getData();
                        // The Bundle must carry "show" (boolean) and "height" (int). Missing keys
                        // read as false and 0.
                        fragment.setFooterHeightDynamic(data.getBoolean("show"), data.getInt("height"));
                        return;
                    }

                    case 111003:
                        fragment.moreMicUiShow();
                        try {
                            // Scrolling waits 100 ms, giving the more-mic UI time to appear first.
                            postDelayed(() -> fragment.scrollBefore(), 100L);
                        } catch (Exception ignored) {
                        }
                        return;

                    case 111004:
                        try {
                            RoomIconInfo roomIconInfo = (RoomIconInfo) message.obj;
                            if (roomIconInfo != null) {
                                // Matching fields from the icon info are copied into the current
                                // roomInfo. A non-RoomIconInfo obj throws a ClassCastException,
                                // which is swallowed.
                                BeanUtils.beanCopy(roomIconInfo, fragment.roomInfo);
                                fragment.setRoomIconInfo();
                            }
                        } catch (Exception ignored) {
                        }
                        return;

                    case 111005:
                        try {
                            RoomShortInfo roomShortInfo = (RoomShortInfo) message.obj;
                            if (roomShortInfo != null) {
                                // The static LiveRoomCache gift and chat send statuses are updated
                                // before the fragment receives the new short info, so code reading
                                // the cache during setRoomShortInfo already sees the new values.
                                LiveRoomCache.sendGiftStatus = roomShortInfo.getSend_gift_status();
                                LiveRoomCache.sendChatStatus = roomShortInfo.getSend_chat_status();
                                fragment.setRoomShortInfo(roomShortInfo);
                            }
                        } catch (Exception ignored) {
                        }
                        return;

                    default:
                        // Every id not handled above goes to the fragment's own handleMessage with
                        // no parsed chat message.
                        fragment.handleMessage(message, null);
                        return;
                }

            } catch (Exception e) {
                // Any exception in handling is logged and reported to Bugly together with what,
                // obj, the thread name and the full stack. It is not rethrown, so the handler
                // stays usable for later messages.
                LogUtil.logWarnWithTag(TAG, "Exception  e = " + e.toString());

                if (null != fragmentRef && fragmentRef.get() != null) {
                    fragmentRef.get().saveChatMsgError("直播间handleMessage异常捕获（BaseLiveCommonFragment）", e, message.what, (String) message.obj);
                }

                // Reading the thread name is guarded separately so that a failure there does not
                // block the crash report.
                String threadName = "";
                try {
                    threadName = Thread.currentThread().getName();
                } catch (Exception ex) {

                }
                StringBuilder sb = new StringBuilder();
                sb.append("  errorMsg = ");
                sb.append(e.toString());
                for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                    sb.append("\n").append(stackTraceElement.toString());

                }
                CrashReport.postCatchedException(new Exception("直播间handleMessage异常捕获__e= " + e + " what = " + message.what + " message = " + message.obj + " threadName  = " + threadName + "content = " + sb.toString()));
            }
        }

        /**
         * Runs when the affection view finishes hiding. Returns null as its Unit result.
         */
        public static Unit onAffectionViewGone(BaseLiveCommonFragment fragment, ChatMessage message) {
            fragment.addMsgChat(message);
            return null;
        }

        /**
         * Posted with the server-given delay. It expects userUpgradeLayout to still be non-null
         * when it runs.
         */
        public static void hideUserUpgradeLayout(BaseLiveCommonFragment fragment) {
            fragment.userUpgradeLayout.setVisibility(View.GONE);
        }

        public static Unit playNobilityEnter(BaseLiveCommonFragment fragment, ChatMessage message) {
            fragment.mNobilityAnim.enter(message.getNobilityChatBean());
            return null;
        }

        /**
         * The game is opened with the message's own JSON; this is used as the gift-panel task.
         */
        public static Unit openGameForPanel(BaseLiveCommonFragment fragment, ChatMessage message) {
            CommonUtil.openGameDialog(fragment.getActivity(), fragment.roomInfo, message.getOpenurl(), message.getGameName(),
                    message.getSubType(), message.getJsonStr());
            return null;
        }

        /**
         * Opens the game with the JSON captured when the task was parked, not the value read at
         * run time.
         */
        public static Unit openGameForJson(BaseLiveCommonFragment fragment, ChatMessage message, String json) {
            CommonUtil.openGameDialog(fragment.getActivity(), fragment.roomInfo, message.getOpenurl(), message.getGameName(),
                    message.getSubType(), json);
            return null;
        }

        public FragmentHandler(BaseLiveCommonFragment fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }
    }

    /**
     * Created along with the fragment. Delayed posts such as 12, 109 and 115 all go through this
     * one instance.
     */
    public final FragmentHandler handler = new FragmentHandler(this);


    protected String roomId;
    protected LiveRoomGiftVideoManager liveGiftVideoManager;
    public RoomInfo roomInfo;

    protected RecognizerNewHeadLineView gameHeadLineView;

    protected GiftOverlayManager liveUtil;
    protected RoomShortInfo roomShortInfo;

    public DanmakuManager danmakuManager;

    protected int roomType;

    /**
     * While true, incoming "101" and "102" web tasks are queued in webLinkList instead of being
     * executed.
     */
    private boolean isPlaying = false;

    /**
     * Time of the last accepted 556 chat entry, in milliseconds. At 0 the first message always
     * passes the 5-minute gap.
     */
    private long sevenDayIntervalTime = 0L;

    private TeensMediaModelDialog teensModelDialog;
    /**
     * Set when a surprise gift bag cannot be opened from the queue.
     */
    private boolean showSurpriseGiftBag;

}
