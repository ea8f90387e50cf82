package com.lorrarel.main.fragment.base;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrarel.main.adapter.MBChatRecyclerAdapter;
import com.lorrarel.main.bean.ActivityInformation;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.MessageLevelBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.WebPageTaskList;
import com.lorrarel.main.common.RoomBannerController;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.LiveRoomHeadController;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.common.util.RoomActionUtil;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.VoiceConnectManager;
import com.lorrarel.main.common.util.ChatSendController;
import com.lorrarel.main.common.util.ThreadUtil;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.fragment.MBLiveFragment;
import com.lorrarel.main.game.LittleGameManager;
import com.lorrarel.main.view.MBLiveRoomFooterOperationView;
import com.lorrarel.main.view.NewRoutingUserInteractionChatView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import java.lang.ref.SoftReference;

import kotlin.Unit;

import session.AppContext;

import voice.MoreVoiceManager;

/**
 * Shared base for live room screens: holds room id and info, the message handler and request
 * callbacks, while subclasses supply the chat list, voice managers and chat scrolling.
 */
public abstract class BaseLiveCommonFragment extends BaseLiveFragment implements View.OnClickListener, LiveRoomCallback, RoomBannerController.BannerEventListener {
    private boolean isShowSendGiftGuide = false;
    protected TextView newUserInteractionGiftInBag;
    protected NewRoutingUserInteractionChatView newUserInteractionView;
    protected String roomId;
    public RoomInfo roomInfo;
    public MBLiveFragment mMBLiveFragment;
    /**
     * Stays 0 until updateNavigationHeight has run.
     */
    protected int heightNavigation = 0;

    private boolean isShowingTreasureChestDialog = false;
    public boolean isKeyBoardShowing;
    private String dailyTaskUrl;

    public abstract void addMsgChat(ChatMessage obj);

    public abstract void getLiveRoomChatListHeight(boolean showNewMessageBtn);

    /**
     * Built with the fragment at field set-up, so it exists for the fragment's whole lifetime.
     */
    public final FragmentHandler handler = new FragmentHandler(this);

    public abstract void smoothToBottom();

    public abstract void handleMessage(Message msg, ChatMessage chatMessageOld);

    public abstract void scrollBefore();

    public abstract void isShowChatAndFooterView(boolean isShowChat);

    public abstract void setChildEnterRoom(RoomInfo roomInfo, int action);

    public abstract VoiceConnectManager getMbLiveVoiceManager();

    public abstract void switchScreenCheck();

    public abstract MBChatRecyclerAdapter getListChatAdapter();

    public abstract RecyclerView getChatListLv();

    public abstract void sendAttentionAfterTrueGuide();

    public abstract void showAlphaVideoPlayer(boolean show);

    public abstract void showAttentionGuide();

    public LiveRoomHeadController headManager;
    public MessageLevelBean messageLevelBean;

    public abstract MoreVoiceManager getMoreVoiceManager();

    public void moreMicUiShow() {

    }

    public void moreMicUiDismiss() {

    }

    // Gift ids of the blind box gifts.
    public boolean isBlindBoxGift(int id) {
        return id == 2000838 || id == 2000839;
    }

    public void setMBLiveFragment(MBLiveFragment mMBLiveFragment) {
        this.mMBLiveFragment = mMBLiveFragment;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public boolean shouldRegisterBroadcastReceiver() {
        return true;
    }

    public ChatSendController talkUtil;

    @Override
    public ChatSendController getTalkUtil() {
        return talkUtil;
    }

    @Override
    public View getCurrentView() {
        return getView();
    }

    public void showAudienceList(int currentPage, int totalPage) {
        KlevelHttpHelper.Companion.getInstance().requestRankListIfShow(BaseLiveCommonFragment.class,
                (show) -> onAudienceListLoaded(currentPage, totalPage, show),
                () -> null);
    }

    public void openGameListDialog(){
        LittleGameManager.Companion.getINSTANCE().showGameListDialog(getActivity(),roomId);
    }

    public void getGameGuideDialog() {
        KlevelHttpHelper.Companion.getInstance().requestGameGuide(BaseLiveCommonFragment.class,
                (bean) -> onGameGuideLoaded(bean));
    }

    @Override
    public void showLove() {
    }

    @Override
    public void showHeart(int count) {
    }

    public void showRealLoveGuide() {
    }

    @Override
    public void startTitleTabAnim() {
    }

    @Override
    public void refreshGiftNew(int count) {
        // The unread dot shows only for a positive count; zero or less hides it.
        ViewFitterUtilKt.setVisible(footer_view.getGiftUnread(), count > 0);
    }

    private void loadRoomIconInfo() {
        KlevelHttpHelper.Companion.getInstance().requestRoomIconInfo(BaseLiveCommonFragment.class, roomId,
                (icon) -> onRoomIconInfoLoaded(icon));
    }

    public MBLiveRoomFooterOperationView footer_view;

    private void loadRoomShortInfo() {
        KlevelHttpHelper.Companion.getInstance().requestRoomShortInfo(BaseLiveCommonFragment.class, roomId,
                (ers) -> onRoomShortInfoLoaded(ers));
    }

    public void fetchAnchorInfo(String uid, boolean showOtherInfo) {
        KlevelHttpHelper.Companion.getInstance().requestAnchorInfo(BaseLiveCommonFragment.class, uid,
                (info) -> onAnchorInfoFetched(showOtherInfo, info));
    }

    public void resetAnchorInfo(String uid) {
        KlevelHttpHelper.Companion.getInstance().requestAnchorInfo(BaseLiveCommonFragment.class, uid,
                (info) -> onResetAnchorInfoLoaded(uid, info));
    }

    private void showNiuEggDialog(boolean firstNewUserEgg) {
        openNewNiuEgg(firstNewUserEgg);
    }

    private void showLuckyBag() {
        // Uses the rid from roomInfo rather than roomId, so roomInfo must be set before this is
        // called.
        KlevelHttpHelper.Companion.getInstance().requestLuckyBag(BaseLiveCommonFragment.class, roomInfo.getRid(),
                luckyBagInfo -> onLuckyBagLoaded(luckyBagInfo));
    }

    public void getLuckyBagPrizeList(String pacID, boolean isOpen) {
        // Needs roomInfo set as well; a null page from the request is ignored and nothing is
        // shown.
        KlevelHttpHelper.Companion.getInstance().requestLuckyBagPrizeList(BaseLiveCommonFragment.class, roomInfo.getRid(), pacID, (luckBagPage) -> {
            if (luckBagPage != null) {
                showLuckyBagPrizeList(luckBagPage, isOpen);
            }
            // The callback is Kotlin-typed to return Unit; null stands in for it from Java.
            return null;
        });
    }

    public void getBlackHouseInfo() {
    }

    private void getWatchTask() {
        KlevelHttpHelper.Companion.getInstance().requestWatchTask(BaseLiveCommonFragment.class,
                (task) -> onWatchTaskLoaded(task));
    }

    public void initRankData() {

    }

    @Override
    public void onShowWebActivityDialog(ActivityInformation activityInformation) {
        showWebActivityDialog(activityInformation, false);
    }

    private void setChatGuidePicture(int type) {
    }

    private void onWebTaskLoaded(WebPageTaskList taskList) {
        // taskList must not be null; its download source feeds the activity view.
        initActivityView(taskList.getDownloadSource());
    }

    /**
     * Returns null in place of Unit so it fits a Kotlin callback; the same holds for the other
     * Unit methods here.
     */
    private Unit onKeyBoardStateChanged(Boolean showing) {
        isKeyBoardShowing = showing;
        return null;
    }

    private Unit onViewClicked(View view) {
        onClick(view);
        return null;
    }

    private Unit resetPortraitOrientation() {
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
        getActivity().setRequestedOrientation(1);
        return null;
    }

    private void onDialogShown(DialogInterface dialog) {
        // Unlike the guide check, this does not remove an already queued 109 first, so two
        // refreshes can be pending.
        handler.sendEmptyMessageDelayed(109, ValentineMBLiveDialogHelper.Companion.getInstance().getDialogRefreshDelaySeconds() * 1000);
    }

    private Unit refreshUserInfo() {
        getUserInfo();
        return null;
    }

    private static Unit loadOnlyOneInit() {
        // Static, so it touches no fragment state; the result goes to a static handler.
        KlevelHttpHelper.Companion.getInstance().requestOnlyOneInit(result -> onOnlyOneInitResult(result));
        return null;
    }

    private Unit onMessageLevelLoaded(MessageLevelBean messageLevelBean) {
        this.messageLevelBean = messageLevelBean;
        return null;
    }

    private void updateNavigationHeight(RelativeLayout layout) {
        // getHeight() returns 0 until the layout has been measured, so call this after layout.
        heightNavigation = layout.getHeight();
    }

    private void onDrainageDialogClick(String roomId, int which) {
        // Only choice 2 opens the other room; every other value is ignored.
        if (which == 2) {
            jumpNewLiveRoom(roomId);
        }
    }

    private void onMoreDialogClick(int which) {
        // Only choice 2 runs the room action; every other value is ignored.
        if (which == 2) {
            RoomActionUtil.performRoomAction(roomId);
        }
    }

    private void startDailyTask() {
        CommonUtils.enterRoomSimple(getContext(), roomInfo, dailyTaskUrl,"", 1);
    }

    @Override
    public boolean goneLatelyChatUserView() {
        isShowChatAndFooterView(true);
        // Always shows the chat and footer, then reports false to the caller.
        return false;
    }

    // Keeps the fragment only through a soft reference.
    public static class FragmentHandler extends Handler {

        public final SoftReference<BaseLiveCommonFragment> fragmentRef;

        public FragmentHandler(BaseLiveCommonFragment fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }

        public static void refreshHeadRoom(BaseLiveCommonFragment fragment) {
            // Does nothing when the fragment, its head controller or room info is missing.
            if (fragment != null && fragment.headManager != null && fragment.roomInfo!=null) {
                fragment.headManager.setViewerCount(fragment.roomInfo.getRid());
            }
        }

        public static void hideGiftBagTipDefault(BaseLiveCommonFragment fragment) {
            if (fragment != null && fragment.newUserInteractionGiftInBag != null) {
                ViewVisibilityUtil.gone(fragment.newUserInteractionGiftInBag);
            }
        }

        public static void hideGiftBagTipForPop(BaseLiveCommonFragment fragment) {
            if (fragment != null && fragment.newUserInteractionGiftInBag != null) {
                ViewVisibilityUtil.gone(fragment.newUserInteractionGiftInBag);
            }
        }

        public static void hideGiftBagTipOnTimer(BaseLiveCommonFragment fragment) {
            if (fragment != null && fragment.newUserInteractionGiftInBag != null) {
                ViewVisibilityUtil.gone(fragment.newUserInteractionGiftInBag);
            }
        }

        // Shows the gift bag tip to new users for five seconds and schedules the next head refresh.
        public static Unit onNewUserGuideCheck(BaseLiveCommonFragment fragment, Boolean isDialogShowing) {
            // The flag is cleared on every call, before any of the early returns below.
            fragment.isShowingTreasureChestDialog = false;
            if (fragment.newUserInteractionView != null && fragment.newUserInteractionGiftInBag != null) {
                if (fragment.handler == null) {
                    return null;
                }
                UserBase currentUser = AppContext.currentUser;
                if (currentUser != null && currentUser.getRegNewUserInfo() != null) {
                    // && binds tighter than ||, so this branch runs when the view is visible (0 is
                    // View.VISIBLE) with type 1, or whenever isShowSendGiftGuide is set, whatever
                    // the view state.
                    if (fragment.newUserInteractionView.getVisibility() == 0
                            && fragment.newUserInteractionView.getCurrentType() == 1 || fragment.isShowSendGiftGuide) {
                        // The tip is skipped while a dialog is up, but the refresh below is still
                        // rescheduled.
                        if (!isDialogShowing) {
                            TextView giftInBag = fragment.newUserInteractionGiftInBag;
                            if (giftInBag != null) {
                                ViewVisibilityUtil.visible(giftInBag);
                                // Each visible tip is hidden again 5000 ms later by a separate
                                // delayed task.
                                ThreadUtil.postDelayed(() -> hideGiftBagTipDefault(fragment), 5000L);
                            }
                        }
                        // Clearing pending 109 before queuing it again keeps at most one refresh
                        // queued from here; repeated checks restart the delay instead of stacking
                        // refreshes.
                        fragment.handler.removeMessages(109);
                        // The helper's delay is in seconds; multiplying by 1000 gives
                        // milliseconds, so 3 becomes 3000.
                        fragment.handler.sendEmptyMessageDelayed(109, ValentineMBLiveDialogHelper.Companion.getInstance().getRefreshDelaySeconds() * 1000);
                        return null;
                    }
                    // Reached only when the branch above did not return. New users who already had
                    // the gift pop get message 112 after 10 s, and 109 is not rescheduled on this
                    // path.
                    if (AppContext.currentUser.getRegNewUserInfo().getNew_user_flag() && AppContext.currentUser.getRegNewUserInfo().getHasSendGiftPop()
                            && !fragment.isShowSendGiftGuide) {
                        fragment.handler.sendEmptyMessageDelayed(112, 10000L);
                        if (!isDialogShowing) {
                            TextView giftInBag = fragment.newUserInteractionGiftInBag;
                            if (giftInBag != null) {
                                ViewVisibilityUtil.visible(giftInBag);
                                ThreadUtil.postDelayed(() -> hideGiftBagTipForPop(fragment), 5000L);
                            }
                        }
                    } else {
                        if (!isDialogShowing) {
                            TextView giftInBag = fragment.newUserInteractionGiftInBag;
                            if (giftInBag != null) {
                                ViewVisibilityUtil.visible(giftInBag);
                                ThreadUtil.postDelayed(() -> hideGiftBagTipOnTimer(fragment), 5000L);
                            }
                        }
                        fragment.handler.removeMessages(109);
                        // 1000L makes this product a long, matching the delay type
                        // sendEmptyMessageDelayed takes.
                        fragment.handler.sendEmptyMessageDelayed(109, ValentineMBLiveDialogHelper.Companion.getInstance().getRefreshDelaySeconds() * 1000L);
                    }
                }
            }
            return null;
        }
    }

    @Override
    public void addToData(UserBase userBase) {
        setSendGiftObject(userBase);
    }
}
