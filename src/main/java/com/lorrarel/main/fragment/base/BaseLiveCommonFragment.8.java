package com.lorrarel.main.fragment.base;

import android.view.KeyEvent;
import android.view.View;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.KeyboardVisibilityListener;
import com.lorrarel.main.common.LiveRoomQueue;
import com.lorrarel.main.common.MbLiveSmallWindowProblemControl;
import com.lorrarel.main.common.RecognizerNewHeadLineView;
import com.lorrarel.main.common.RoomBannerController;
import com.lorrarel.main.common.util.ChatSendController;
import com.lorrarel.main.common.util.DanmakuManager;
import com.lorrarel.main.common.util.GiftAnimController;
import com.lorrarel.main.common.util.GiftAnimationQueue;
import com.lorrarel.main.common.util.GiftDanmakuManager;
import com.lorrarel.main.common.util.GiftOverlayManager;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.common.util.LiveRoomHeadController;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.NobleEntranceAnimator;
import com.lorrarel.main.common.util.PersonalInfoManager;
import com.lorrarel.main.common.util.SvgaAnimQueue;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.BroadcastRunwayHelper;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.WealthGradeAnimator;
import com.lorrarel.main.common.util.gift.GiftBitmapCache;
import com.lorrarel.main.common.util.gift.LiveRoomGiftVideoManager;
import com.lorrarel.main.common.util.gift.SvgaMemoryCache;
import com.lorrarel.main.common.wish.LiveDrawRoomAnchorWishManager;
import com.lorrarel.main.common.wish.OldUserManager;
import com.lorrarel.main.manager.DelayDeluxeTaskManager;
import com.lorrarel.main.manager.RechargeLandlordActivityManager;
import com.lorrarel.main.view.ChatListManager;
import com.lorrarel.main.view.PopupHelper;
import com.lorrarel.main.view.UpgradeDrawerManager;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.lorrarel.main.view.dialog.LuckyBagPrizeRoundedDialog;
import com.lorrarel.main.view.dialog.LuckyEmptyBagPrizeListDialog;
import com.lorrarel.main.view.dialog.MBLiveMoreTypeDialog;
import com.lorrarel.main.view.dialog.MLandlordBInputDialogHelper;
import com.lorrarel.main.view.dialog.NewNiuEggKillDialog;
import com.lorrarel.main.view.liveroom.DownLiveActivityManager;
import com.lorrarel.main.view.popwindow.HotWordPopWindow;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.qgame.animplayer.AnimView;
import java.lang.ref.SoftReference;
import session.AppContext;

/**
 * Shared base for live-room fragments. It holds the room's view helpers and dialogs, tears them
 * all down when the view is destroyed, and routes dialog requests and the back key.
 */
public abstract class BaseLiveCommonFragment extends BaseLiveFragment
        implements LiveRoomCallback,  View.OnClickListener, RoomBannerController.BannerEventListener {

    public LiveRoomHeadController headManager;

    protected GiftOverlayManager liveUtil;

    public ChatSendController talkUtil;

    public DanmakuManager danmakuManager;

    public GiftDanmakuManager giftDanmakuManager;

    public PopupHelper realloveGuideHelper;

    protected WealthGradeAnimator wealthGradeFlyingUtil;

    public boolean isTop = false;

    protected RecognizerNewHeadLineView headlineContentLayout,gameHeadLineView;

    public LiveDrawRoomAnchorWishManager liveRoomAnchorWishManager;
    public RoomInfo roomInfo;

    protected MbLiveGiftClickManager mbLiveGiftManager;
    protected LiveRoomGiftVideoManager liveGiftVideoManager;

    public BroadcastRunwayHelper mBroadcastAnimManager;
    public FloatFragmentController mContentFltManager;

    public RoomBannerController mBannerViewManager;//房间横幅


    //进场特效
    protected GiftAnimationQueue svgaEnterRoomFlyingUtil;
    protected SvgaAnimQueue svgaSuitGiftFlyingUtil;
    protected NobleEntranceAnimator nobleUpgradeSvgaUtil;
    private KeyboardVisibilityListener mKeyBoardListener;

    protected GiftAnimController mbLiveOpenBoxManager;
    protected MBLiveMoreTypeDialog mMbLiveMoreDialog;//M币麦位更多菜单
    protected MLandlordBInputDialogHelper mMBInputHelper;//M币麦位文本聊天栏
    HotWordPopWindow mbLiveHotPopWindow = null;   //热词
    private UpgradeDrawerManager mUpgradeManager;//等级抽屉

    private MbLiveSmallWindowProblemControl mbLiveSmallWindowControl;

    private LuckyEmptyBagPrizeListDialog luckyBagPrizeListDialog;//开红包中奖结果展示
    private LuckyBagPrizeRoundedDialog luckyBagResultDialog;//开红包中奖结果展示

    private CurrencyDialog drainageDialog;//导流框

    private SVGAImageView svgaImageView;
    private AnimView mAnimView;


    //直播间下线的运营活动
    private DownLiveActivityManager liveActivityManager;

    private NewNiuEggKillDialog newNiuEggDialog;//新牛蛋弹窗

    /**
     * Every helper tied to the view is released here. Most fields are also nulled, so a late
     * callback finds null instead of a released object.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // These managers are app-wide singletons, so clearing them drops their state for every
        // caller, not only this fragment.
        DelayDeluxeTaskManager.Companion.getInstanceLazy().clearAllTasks();

        RechargeLandlordActivityManager.Companion.getInstance().release();
        ValentineMBLiveDialogHelper.Companion.getInstance().dismissPopDialog();
        if (drainageDialog!=null){
            if (drainageDialog.isShowing()){
                drainageDialog.dismiss();
            }
            drainageDialog=null;
        }

        // The hot-word callback is detached before the references are cleared, so the helper keeps
        // no path back into this fragment.
        if (mMBInputHelper != null) {
            mMBInputHelper.setHotWordCallback(null);
            mMBInputHelper.clearReferences();
            mMBInputHelper=null;
        }
        if(mbLiveHotPopWindow!=null){
            mbLiveHotPopWindow.dismissPopup();
            mbLiveHotPopWindow=null;
        }

        // The roomInfo field is not nulled and outlives the view, so its token delay is reset to 0
        // here.
        if (roomInfo!=null){
            roomInfo.setRoomTokenDelayTime(0);
        }
        if (mMbLiveMoreDialog != null) {
            if (mMbLiveMoreDialog.isShowing()){
                mMbLiveMoreDialog.dismiss();
            }
            mMbLiveMoreDialog.setButtonClickListener(null);
            mMbLiveMoreDialog=null;
        }

        if (luckyBagResultDialog!=null){
            if (luckyBagResultDialog.isShowing()){
                luckyBagResultDialog.dismiss();
            }
            luckyBagResultDialog=null;
        }
        if (luckyBagPrizeListDialog!=null){
            if (luckyBagPrizeListDialog.isShowing()){
                luckyBagPrizeListDialog.dismiss();
            }
            luckyBagPrizeListDialog=null;
        }
        if (mbLiveOpenBoxManager!=null){
            mbLiveOpenBoxManager.stopGift();
            mbLiveOpenBoxManager=null;
        }

        if (mUpgradeManager!=null){
            mUpgradeManager.resetViews();
        }
        if (liveActivityManager != null) {
            liveActivityManager.releaseActivityViews();
            liveActivityManager = null;
        }
        // The chat list is unbound from the shared manager so that the singleton does not keep
        // this fragment's list view.
        ChatListManager.getInstance().unbindChatList(getChatListLv());
        PersonalInfoManager.getInstance().release();
        if (danmakuManager != null) {
            danmakuManager.release();
        }
        if (giftDanmakuManager != null) {
            giftDanmakuManager.release();
            giftDanmakuManager=null;
        }

        if (liveRoomAnchorWishManager != null) {
            liveRoomAnchorWishManager.release();
        }
        if (realloveGuideHelper != null && realloveGuideHelper.isShowing()) {
            realloveGuideHelper.dismiss();
        }
        if (wealthGradeFlyingUtil != null) {
            wealthGradeFlyingUtil.release();
            wealthGradeFlyingUtil=null;
        }
        if (svgaEnterRoomFlyingUtil != null) {
            svgaEnterRoomFlyingUtil.release();
            svgaEnterRoomFlyingUtil=null;
        }
        if(nobleUpgradeSvgaUtil!=null){
            nobleUpgradeSvgaUtil.release();
            nobleUpgradeSvgaUtil=null;
        }
        if(svgaSuitGiftFlyingUtil!=null){
            svgaSuitGiftFlyingUtil.release();
        }

        if(mKeyBoardListener!=null){
            mKeyBoardListener.detach();
        }

        if (headManager != null) {
            headManager.release();
            headManager=null;
        }
        if (liveUtil != null) {
            liveUtil.release();
            liveUtil=null;
        }
        if (headlineContentLayout != null) {
            headlineContentLayout.onRelease();
        }
        if (gameHeadLineView != null) {
            gameHeadLineView.onRelease();
        }
        if (liveGiftVideoManager != null) {
            liveGiftVideoManager.release();
            liveGiftVideoManager =null;
        }
        if (mBroadcastAnimManager != null) {
            mBroadcastAnimManager.release();
            mBroadcastAnimManager = null;
        }
        if (mbLiveGiftManager != null) {
            mbLiveGiftManager.releaseResources();
            mbLiveGiftManager = null;
        }
        if (mBannerViewManager != null) {
            mBannerViewManager.release();
            mBannerViewManager = null;
        }
        // These are process-wide queues and caches. They are cleared only after every animator
        // above has been released, so nothing that is still playing refills them.
        LiveRoomQueue.INSTANCE.clearAll();
        GiftBitmapCache.Companion.getInstance().clearCache();
        SvgaMemoryCache.Companion.getInstance().clear();
        if (talkUtil != null) {
            talkUtil =null;
        }
        if (mbLiveSmallWindowControl != null) {
            mbLiveSmallWindowControl.release();
            mbLiveSmallWindowControl=null;
        }
        if(newNiuEggDialog!=null){
            newNiuEggDialog.setOnMyDismiss(null);
            newNiuEggDialog=null;
        }

        // The callback is removed before playback is stopped, so stop events do not reach the
        // destroyed fragment.
        if(svgaImageView!=null){
            svgaImageView.setCallback(null);
            svgaImageView.G(true);
            svgaImageView.m();
            svgaImageView=null;
        }

        // The listener and resource fetcher are detached before stopPlay for the same reason.
        if (mAnimView != null) {
            mAnimView.setAnimListener(null);
            mAnimView.setFetchResource(null);
            mAnimView.stopPlay();
            mAnimView = null;
        }
    }

    /**
     * Only types 2 and 9 are handled; any other type is ignored.
     */
    @Override
    public void onDialogShow(int type) {
        switch (type){
            case 2:
                firstCharge();
                break;
            case 9:
                // This runs only while the activity is alive and both the room id and the current
                // user are set. Otherwise the recharge flow is skipped.
                if(getActivity()!=null&&!getActivity().isFinishing()&&getRoomId()!=null&&AppContext.currentUser!=null){
                    // The activity is passed as a SoftReference, so the manager does not keep it
                    // from being collected.
                    RechargeLandlordActivityManager.Companion.getInstance().playRecharge(
                            new SoftReference<>(getActivity()),
                            getRoomId(),
                            2,
                            AppContext.currentUser.getFpackBagType(),this::handleRechargeDialog);
                }

                break;
        }
    }

    /**
     * isTop is cleared here and is never set in this class. Any code that reads it depends on
     * another place setting it back.
     */
    @Override
    public void onPause() {
        super.onPause();
        refreshVideoDefault();
        isTop = false;
        OldUserManager.INSTANCE.setActive(false);
    }

    /**
     * This is not an override. It takes effect only when a caller passes key events in. It returns
     * true when the back key was consumed and false to let the caller handle the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes one layer per press, in fixed order: input panel, then recent-chat view,
        // then float panel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMBInputHelper != null && mMBInputHelper.isShowing()) {
                mMBInputHelper.hideInputPanel();
                // After the input panel hides, the mic UI is shown again in the same step.
                moreMicUiShow();
                return true;
            }
            if (goneLatelyChatUserView()) {
                return true;
            }
            if (mContentFltManager != null && mContentFltManager.isPanelShown()) {
                mContentFltManager.close();
                return true;
            }
        }
        return false;
    }
}
