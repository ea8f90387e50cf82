package com.lorrarel.main.fragment.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import analytics.EventTracker;
import com.lorrarel.main.adapter.HotWordAdapter;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.DynamicAnchorInfo;
import com.lorrarel.main.bean.GiftInfo;
import com.lorrarel.main.bean.HotWord;
import com.lorrarel.main.bean.LuckyBagInfo;
import com.lorrarel.main.bean.RankListIfShow;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.RoomLastInfo;
import com.lorrarel.main.bean.RoomShortInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.RecognizerNewHeadLineView;
import com.lorrarel.main.common.RoomBannerController;
import com.lorrarel.main.common.util.AppUtil;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.GiftOverlayManager;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.common.util.LiveRoomHeadController;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.manager.PermissionRequester;
import com.lorrarel.main.common.wish.LiveDrawRoomAnchorWishManager;
import com.lorrarel.main.common.wish.OldUserManager;
import com.lorrarel.main.fragment.MBLiveFragment;
import com.lorrarel.main.view.HotWordWokesRoomView;
import com.lorrarel.main.view.MBLiveRoomFooterOperationView;
import com.lorrarel.main.view.banner.pager2banner.MVPager2;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.lorrarel.main.view.dialog.LuckyBagPrizeRoundedDialog;
import com.lorrarel.main.view.dialog.MLandlordBInputDialogHelper;
import com.lorrarel.main.view.dialog.MRelativeBLiveBackgroundSettingDialog;
import com.tencent.qgame.animplayer.AnimView;

import constants.EnterFromConstants;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;

import session.AppContext;

/**
 * Abstract base for the live room fragments. It holds room, anchor and view state, and routes
 * timed work through one handler, keyed by message number.
 */
public abstract class BaseLiveCommonFragment extends BaseLiveFragment implements LiveRoomCallback, View.OnClickListener, RoomBannerController.BannerEventListener {
    protected RoomShortInfo roomShortInfo;
    public RoomInfo roomInfo;
    public AnchorInfo anchorInfo;
    protected UserBase anchor;
    protected ImageView mScreenModIv;
    protected MLandlordBInputDialogHelper mMBInputHelper;
    protected MbLiveGiftClickManager mbLiveGiftManager;
    public MBLiveFragment mMBLiveFragment;
    public LiveRoomHeadController headManager;
    protected String roomId;
    protected int roomType;
    protected GiftOverlayManager liveUtil;
    public FloatFragmentController mContentFltManager;
    protected boolean isDestroy = false;
    public final FragmentHandler handler = new FragmentHandler(this);
    protected boolean haveNobleNotic = false;
    private boolean isShowingTreasureChestDialog = false;

    public MBLiveRoomFooterOperationView footer_view;
    protected HotWordWokesRoomView hotwordView;
    protected RecognizerNewHeadLineView headlineContentLayout;
    protected RecognizerNewHeadLineView gameHeadLineView;
    public TextView returnLastRoomTv;
    ArrayList<RoomLastInfo> lastRoomInfos;
    RoomLastInfo lastRoomInfo;
    protected boolean needShowPriveateChat = false;
    private Serializable externalData;
    /**
     * -1 means no click is pending. applyPendingClick resets it to -1 after delivering it.
     */
    private int performClick = -1;
    protected boolean mIsLandScape = false;
    private AnimView mAnimView;
    protected MVPager2 mBvBanner;
    public RoomBannerController mBannerViewManager;
    private LuckyBagPrizeRoundedDialog luckyBagResultDialog;

    /**
     * -1 means no half-mode height has been recorded yet.
     */
    protected int halfModeChatLvHeight = -1;

    /**
     * Re-applies the orientation-based chat height only while no half-mode height is recorded.
     */
    private void restoreChatListHeight() {
        if (halfModeChatLvHeight < 0) {
            switchChatListHeight(mIsLandScape);
        }
    }

    /**
     * A non-null file is shown on the UI thread. A null file means there is nothing to play, so
     * the view is finished as if playback had completed.
     */
    private Unit onAnimFileLoaded(Activity activity, ConstraintLayout viewGroup, File animFile) {
        if (animFile != null) {
            activity.runOnUiThread(() -> BaseLiveCommonFragment.this.showAnimFile(animFile));
        } else {
            if (mAnimView != null) {
                doCompletedAction(viewGroup, mAnimView);
            }
        }
        return null;
    }

    private Unit refreshHeadManager() {
        if (headManager != null) {
            headManager.refreshFirstHead();
        }
        return null;
    }

    private Unit onWishClick() {
        if (AppContext.currentUser == null) {
            CommonUtil.openLoginPage(getActivity(), 12);
        } else if (mBannerViewManager != null) {
            mBannerViewManager.startGame(roomInfo, LiveDrawRoomAnchorWishManager.Companion.getWishUrl(),
                    "主播心愿", 1, 0, "");
        }
        return null;
    }

    /**
     * liveUtil has no null check here, so it must be set before this runs.
     */
    private Unit addGiftTipMessage() {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setGid(-999999);
        chatMessage.setSource_type(1);
        liveUtil.showSvgGift(chatMessage);

        return null;
    }

    /**
     * Binding the chat fragment before forwarding the click makes the helper send into this room.
     */
    private Unit onHotWordSelected(HotWordAdapter adapter, HotWord hotWord) {
        if (AppContext.currentUser != null && AppContext.currentUser.getIs_newer() == 1) {
            EventTracker.trackEvent("999414");
        }
        if (mMBInputHelper != null) {
            mMBInputHelper.bindChatFragment(BaseLiveCommonFragment.this);
            mMBInputHelper.onHotWordClicked(adapter, hotWord);
        }
        return null;
    }

    /**
     * Removes every entry whose chat word matches, not only the first. Removal goes through the
     * iterator, so changing the list mid-loop does not throw ConcurrentModificationException.
     * TextUtils.equals treats two null words as equal.
     */
    private Unit removeHotWord(HotWord hotWord) {
        try {
            if (hotwordView != null) {
                HotWordAdapter mAdapter = hotwordView.hotWordAdapter;
                if (mAdapter != null) {
                    // A null or empty list returns early, so the adapter is not refreshed.
                    if (mAdapter.getHotwordList() == null || mAdapter.getHotwordList().isEmpty()) {
                        return null;
                    }
                    Iterator<HotWord> iterator = mAdapter.getHotwordList().iterator();
                    while (iterator.hasNext()) {
                        HotWord item = iterator.next();
                        if (TextUtils.equals(hotWord.getChatWord(), item.getChatWord())) {
                            iterator.remove();
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returning true consumes the long press, so a normal click does not also fire.
     */
    private boolean onHeadLongClick(View view) {
        EventTracker.trackEvent("921000");
        showPopWindow(view);
        return true;
    }

    private Unit onChatStateChanged(Boolean isOnline) {
        if (isOnline) {
            ValentineMBLiveDialogHelper.COMPANION.setRechargeReady(true);
        } else {
            // Hot words come back only when the preference is 1.
            if (AppPrefs.getInstance().getHideHotWords() == 1) {
                if (hotwordView != null) {
                    hotwordView.setStop(false);
                }
                ViewVisibilityUtil.showView(hotwordView);
            }
            if (handler != null) {
                // Clearing first leaves at most one pending 111003.
                handler.removeMessages(111003);
                handler.sendEmptyMessage(111003);
            }
            showOrDismissFloatClickBg(false);
            beStopDialogReStart();
        }
        return null;
    }

    private Unit updateChatHeight(View chatPane, Boolean isHalf, Integer newHeight) {
        // INVISIBLE rather than GONE keeps the layout space of the chat pane and banner. mBvBanner
        // must not be null.
        chatPane.setVisibility(isHalf ? View.INVISIBLE : View.VISIBLE);
        mBvBanner.setVisibility(isHalf ? View.INVISIBLE : View.VISIBLE);
        if (handler != null) {
            // Only the latest height update stays queued. The handler reads the "show" and
            // "height" keys.
            handler.removeMessages(111002);
            Message message = handler.obtainMessage();
            message.what = 111002;
            Bundle bundle = new Bundle();
            bundle.putBoolean("show", isHalf);
            bundle.putInt("height", newHeight);
            message.setData(bundle);
            handler.sendMessage(message);
        }
        return null;
    }

    /**
     * Runs only for users flagged as new. Type 0 picks between message 112 after 10 s and message
     * 109. Any other type reschedules 109 unless the treasure chest dialog is showing.
     */
    private Unit handleNewUserGiftPop(Integer whatType, Boolean showVipGift) {
        try {
            if (AppContext.currentUser != null && AppContext.currentUser.getRegNewUserInfo() != null && AppContext.currentUser.getRegNewUserInfo().getNew_user_flag()) {
                if (handler == null) {
                    return null;
                }
                if (whatType == 0) {
                    if (AppContext.currentUser.getRegNewUserInfo().getHasSendGiftPop()) {
                        handler.sendEmptyMessageDelayed(112, 10000L);
                    } else {
                        handler.removeMessages(109);
                        // The delay is given in seconds and converted to ms, so 3 becomes 3000 ms.
                        // Removing 109 first keeps a single pending copy.
                        handler.sendEmptyMessageDelayed(109, ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayShort() * 1000);
                    }
                } else {
                    if (!isShowingTreasureChestDialog) {
                        handler.removeMessages(109);
                        handler.sendEmptyMessageDelayed(109, ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayShort() * 1000);
                    }
                }

                if (showVipGift) {
                    // For type 1, the chat item is held back until the gift pop has been sent.
                    if (whatType == 1 && !AppContext.currentUser.getRegNewUserInfo().getHasSendGiftPop()) {
                        return null;
                    }
                    ChatMessage vipMsg = new ChatMessage();
                    vipMsg.setMsgId(-36);
                    vipMsg.setInteractionType(whatType);
                    addMsgChat(vipMsg);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private Unit refreshHeadlines() {
        if (!isDestroy && headlineContentLayout != null) {
            headlineContentLayout.setNextData();
        }

        if (!isDestroy && gameHeadLineView != null) {
            gameHeadLineView.setNextData();
        }
        return null;
    }

    /**
     * The double-click guard stops the stack from being popped twice. The top entry is dropped
     * before the rest are handed to the reopened room. lastRoomInfo must be set whenever the list
     * is not empty.
     */
    private void onLastRoomClick(View v) {
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        if (lastRoomInfos != null && !lastRoomInfos.isEmpty()) {
            lastRoomInfos.remove(lastRoomInfos.size() - 1);
            String rId = lastRoomInfo.getRoomId();
            AnchorInfo anchorInfo = new AnchorInfo();
            anchorInfo.setRid(rId);
            anchorInfo.setLastRoomInfos(lastRoomInfos);
            anchorInfo.setEnterFrom(EnterFromConstants.LAST_ROOM);
            CommonUtil.openAnchorRoomWithFlag(getActivity(), anchorInfo, true);
        }
    }

    private void hideLastRoomView(View v) {
        if (returnLastRoomTv != null) {
            returnLastRoomTv.setVisibility(View.GONE);
        }
    }

    private Unit onGiftConfirm(GiftInfo giftInfo) {
        if (mbLiveGiftManager != null) {
            mbLiveGiftManager.requestGiftUse(giftInfo);
        }
        return null;
    }

    private void clickPublicChatIv() {
        if (footer_view != null && footer_view.getPublicChatIv() != null) {
            footer_view.getPublicChatIv().performClick();
        }
    }

    /**
     * Both ids must be non-empty. A non-numeric giftId throws in parseInt and is only logged.
     */
    private Unit sendFirstRechargeGift(String giftUid, String giftId) {
        try {
            if (mbLiveGiftManager != null && !TextUtils.isEmpty(giftUid) &&
                    !TextUtils.isEmpty(giftId)) {
                GiftInfo giftInfo = new GiftInfo();
                giftInfo.setGid(Integer.parseInt(giftId));
                mbLiveGiftManager.sendBagGift(giftInfo, "1", giftUid, false);
            }
        } catch (Exception e) {
            LogUtil.logDebugWithTag("首充赠送失败 : ", e.getMessage());
        }
        return null;
    }

    /**
     * Adds roomInfo into the caller's bundle. Does nothing if either the bundle or roomInfo is
     * null.
     */
    private void showFloatWithRoom(Bundle bundle) {
        if (bundle != null && roomInfo != null) {
            bundle.putSerializable("roomInfo", roomInfo);
            onShowFloat(16, bundle);
        }
    }

    private void dismissGiftPopup() {
        if (mbLiveGiftManager != null) {
            mbLiveGiftManager.dismissGiftPopup();
        }
    }

    private Unit checkTenYearStatus() {
        if (roomShortInfo != null && roomShortInfo.getTenYearStatus() == 1) {
            // Adds message -34 when the status is 1, unless the user's old5 value is 1. Otherwise
            // it re-checks via 108 after 90000 ms, which is 90 s.
            if (getListChatAdapter() != null && handler != null) {
                if (AppContext.currentUser == null || AppContext.currentUser.getUserOld5() != 1) {
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setMsgId(-34);
                    addMsgChat(chatMessage);
                }
            }
        } else {
            handler.sendEmptyMessageDelayed(108, 90000L);
        }
        return null;
    }

    private Unit handleWishChat(ChatMessage chatMessage) {
        // The flag is set before the message is added, so only the first call posts it.
        if (!OldUserManager.INSTANCE.isChatEnabled()) {
            OldUserManager.INSTANCE.setChatEnabled(true);
            addMsgChat(chatMessage);
        }
        return null;
    }

    private static Unit sendWishUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            OldUserManager.INSTANCE.sendUrlMessage(url);
        }
        return null;
    }

    /**
     * There is no removeMessages here, so repeated dismissals can queue several 109 messages.
     */
    private void scheduleActivityPop(DialogInterface dialog) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(109, ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayLong() * 1000);
        }
    }

    private void scheduleActivityPopAgain(DialogInterface dialog) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(109, ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayLong() * 1000);
        }
    }

    private Unit handleNiuEggDismiss(DialogInterface dialog) {
        // While OldUserManager is busy, its event is finished and no pop is scheduled.
        if (OldUserManager.INSTANCE.isBusy()) {
            OldUserManager.INSTANCE.finishEvent();
        } else {
            handler.sendEmptyMessageDelayed(109, ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayLong() * 1000);
        }
        return null;
    }

    /**
     * Runs on the UI thread. roomInfo with its voice mic info, headManager and anchor must all be
     * non-null. A non-numeric uid or micRid throws NumberFormatException.
     */
    private void applyAnchorInfo(DynamicAnchorInfo dynAnchor, String micRid) {
        anchorInfo = dynAnchor.getData();
        roomInfo.getVoiceMicInfo().setMicNickname(dynAnchor.getData().getNickname());
        roomInfo.getVoiceMicInfo().setIsFollow(dynAnchor.getData().getIsfollow());
        roomInfo.getVoiceMicInfo().setMicUid(Integer.parseInt(dynAnchor.getData().getUid()));
        roomInfo.getVoiceMicInfo().setMicRid(Integer.parseInt(micRid));
        // Mic fields are set before binding, so the head shows the new mic owner. The gift target
        // and anchor uid are updated after that.
        headManager.bindRoomInfo(roomInfo, roomShortInfo);
        if (mbLiveGiftManager != null) {
            mbLiveGiftManager.updateSendTarget();
        }
        anchor.setUid(Integer.parseInt(dynAnchor.getData().getUid()));
        addToSendGiftData(anchor);
    }

    private Unit fetchAnchorInfo(String micRid, DynamicAnchorInfo dynAnchor) {
        // Acts only on code 200 with data. Nothing is applied once the fragment has no activity.
        if (dynAnchor != null && dynAnchor.getCode() == 200 && dynAnchor.getData() != null) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> applyAnchorInfo(dynAnchor, micRid));
            }
        }
        return null;
    }

    private Unit addEnterRoomMessage() {
        ChatMessage enterMsg = new ChatMessage();
        enterMsg.setMsgId(-564);
        addMsgChat(enterMsg);
        return null;
    }

    private void finishEnterRoom() {
        ValentineMBLiveDialogHelper.COMPANION.setPartyDialogBlocked(false);
        isShowChatAndFooterView(true);
        if (mbLiveGiftManager != null) {
            // Room type 19 clears the gift manager's current user.
            if (roomType == 19) {
                mbLiveGiftManager.clearCurrentUser();
            }
        }
        beStopDialogReStart();
        ValentineMBLiveDialogHelper.COMPANION.getInstance().runNextWebDialog();
    }

    private Unit addEnterRoomTipOld() {
        // Same -34 welcome as addEnterRoomTipNew, but with type "0". This variant also requires
        // the handler.
        if (getListChatAdapter() != null && handler != null) {
            if (AppContext.currentUser == null || AppContext.currentUser.getUserOld5() != 1) {
                ChatMessage ignored = new ChatMessage();
                ignored.setMsgId(-34);
                ignored.setType("0");
                addMsgChat(ignored);
            }
        }
        return null;
    }

    private Unit addEnterRoomTipNew() {
        if (getListChatAdapter() != null) {
            if (AppContext.currentUser == null || AppContext.currentUser.getUserOld5() != 1) {
                ChatMessage welcomeMsg = new ChatMessage();
                welcomeMsg.setMsgId(-34);
                welcomeMsg.setType("1");
                addMsgChat(welcomeMsg);
            }
        }
        return null;
    }

    private void applyPendingClick() {
        // With no head view, the pending click and data are kept for a later call.
        if (headManager == null || headManager.getThirdProcessHeadView() == null) {
            return;
        }
        headManager.getThirdProcessHeadView().performPendingClick(performClick, externalData);
        performClick = -1;
    }

    private void dismissPopup(Integer viewId) {
        if (mMBInputHelper != null) {
            mMBInputHelper.dismiss();
        }
    }

    private Unit showAudienceRank(int type, int point, RankListIfShow rankInfo) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        if (roomInfo == null) {
            return null;
        }
        if (type == 1) {
            // Type 1 aborts only when show is explicitly false. A null show proceeds. rankInfo
            // must be non-null for any type other than 0.
            if (rankInfo.getShow() != null && !rankInfo.getShow()) {
                return null;
            }
        }

        setDialogHeight();
        createContentFloatManager();
        Bundle data = new Bundle();
        data.putSerializable("room_info", roomInfo);
        data.putInt("point", point);
        // Type 0 maps to show_type 1. Otherwise hotrank 0 maps to 3, and anything else maps to 2.
        if (type == 0) {
            data.putInt("show_type", 1);
        } else if (rankInfo.getHotrank() == 0) {
            data.putInt("show_type", 3);
        } else {
            data.putInt("show_type", 2);
        }
        if (mContentFltManager != null) {
            mContentFltManager.setPanelShown(true);
            mContentFltManager.showAnimated(3, data);
        }
        return null;
    }

    private Unit showLuckyBagInfo(LuckyBagInfo luckyBagInfo) {
        // A bag needs num > 0 to be considered, and lastTime > 0 to be shown.
        if (luckyBagInfo == null || luckyBagInfo.getNum() <= 0) {
            return null;
        }
        if (luckyBagInfo.getLastTime() > 0) {
            // Initialised first so headManager exists before it is read.
            initHeadManager();
            if (headManager.getThirdProcessHeadView() != null) {
                headManager.getThirdProcessHeadView().showLuckyBag(luckyBagInfo, 1);
            }
        }
        return null;
    }

    private Unit showLuckyBagResult() {
        if (luckyBagResultDialog != null) {
            if (!luckyBagResultDialog.isShowing()) {
                luckyBagResultDialog.show();
            }
        }
        return null;
    }

    private void onMicPermissionGranted() {
        if (getMbLiveVoiceManager() != null) {
            getMbLiveVoiceManager().applyForMic();
        }
    }

    /**
     * Action ids not listed here are ignored.
     */
    private void handleMoreAction(int actionId) {
        if (actionId == 35) {
            // 横屏时先切回竖屏，再显示私聊对话框
            if (mIsLandScape) {
                // The flag is set before the rotate click, so the dialog can follow once the
                // screen is in portrait.
                needShowPriveateChat = true;
                mScreenModIv.performClick();
            } else {
                showPrivateChatDialog();
            }
        } else if (actionId == 16) {
            // 分享
            showShare();
        } else if (actionId == 4) {
            // The mic is applied for only in the grant callback.
            PermissionRequester.getInstance().requestStoragePermissionForFragment(this, () -> onMicPermissionGranted());
        } else if (actionId == 1001) {
            if (getMbLiveVoiceManager() != null)
                getMbLiveVoiceManager().showSoundEffectDialog();
        } else if (actionId == 5) {
            if (getMbLiveVoiceManager() != null)
                getMbLiveVoiceManager().toggleMic();
        } else if (actionId == 6) {
            if (getMbLiveVoiceManager() != null)
                getMbLiveVoiceManager().switchCamera();
        } else if (actionId == 7) {
            // 清空心动值
            CurrencyDialog.create(getActivity())
                    .setContentText("将清空全场心动值，是否清空？")
                    .singleLineView()
                    .setButtonClickListener(this::clearHeatValue);
        } else if (actionId == 8) {
            switchMoreIv();
        } else if (actionId == 18) {
            MRelativeBLiveBackgroundSettingDialog.create(getContext(), roomInfo);
        } else if (actionId == 19) {
            showWebTaskDialog();
        } else if (actionId == 22) {
            if (mMBLiveFragment != null) {
                mMBLiveFragment.isStartWindow(true);
            }

        } else if (actionId == 23) {
            // Clears the noble notice flag together with its red point.
            haveNobleNotic = false;
            notifyGameRedPoint("30030", false);
        } else if (actionId == 6240) {
            EventTracker.trackEvent("999359");
            openActivityCenterPage("");
        } else if (actionId == 263) {
            openGameListDialog();
        }

    }

    private void sendPopWindowText(EditText editText) {
        if (mMBInputHelper != null) {
            mMBInputHelper.sendTalkText(editText, 0);
        }
    }

    private Unit showRetentionPack(String url) {
        // An empty url moves on to the next dialog, so the queue keeps going.
        if (!TextUtils.isEmpty(url)) {
            CommonUtil.enterRoomSimple(getContext(), roomInfo, url, "用户留存礼包", 2);
        } else {
            showNextDialog();
        }
        return null;
    }

    private Unit showSevenDayActivity() {
        // Marked as shown before the page opens.
        ValentineMBLiveDialogHelper.COMPANION.setSendGiftPopShown(true);
        CommonUtil.enterRoomSimple(getActivity(), roomInfo,
                AppPrefs.getInstance().getSevenDayUrl(), "7天观看活动", 1);
        return null;
    }

}
