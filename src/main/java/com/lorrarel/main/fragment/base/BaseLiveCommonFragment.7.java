package com.lorrarel.main.fragment.base;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.RecognizerNewHeadLineView;
import com.lorrarel.main.common.RoomBannerController;
import com.lorrarel.main.common.util.AppUtil;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.GameStatusHolder;
import com.lorrarel.main.common.util.ViewToggler;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.db.PermissionChecker2;
import com.lorrarel.main.fragment.MBLiveFragment;
import com.lorrarel.main.manager.DelayDeluxeTaskManager;
import com.lorrarel.main.view.MBLiveRoomFooterOperationView;
import com.lorrarel.main.view.OperationFooterItemView;
import com.lorrarel.main.view.banner.pager2banner.MVPager2;
import com.lorrarel.main.view.dialog.MBLiveMoreTypeDialog;
import com.lorrarel.main.view.dialog.MLandlordBInputDialogHelper;
import com.lorrarel.main.view.dialog.NewNiuEggKillDialog;
import com.lorrarel.main.view.liveroom.DownLiveActivityManager;
import com.lorrarel.main.audio.DynamicTracker;
import com.lorrarel.main.common.util.gift.LiveRoomGiftVideoManager;
import analytics.EventTracker;
import session.AppContext;

/**
 * Shared click, rotation and teardown handling for live-room fragments. In landscape, many actions
 * are not run directly. They set a need* flag and trigger the screen-mode button instead.
 */
public abstract class BaseLiveCommonFragment extends BaseLiveFragment implements LiveRoomCallback, View.OnClickListener, RoomBannerController.BannerEventListener {

    public FloatFragmentController mContentFltManager;
    protected ImageView mScreenModIv;
    public RoomInfo roomInfo;
    protected int roomType;
    protected boolean mIsLandScape = false;
    protected boolean needOpenInputView = false;
    protected boolean needShowPriveateChat = false;
    protected boolean needShowMore = false;
    protected boolean needShowLoginDialog = false;
    protected String roomId;
    protected boolean isDestroy = false;
    protected int halfModeChatLvHeight;
    protected MBLiveMoreTypeDialog mMbLiveMoreDialog;
    protected MVPager2 mBvBanner;
    protected PermissionChecker2 effectSettingManager;
    public MBLiveFragment mMBLiveFragment;
    protected LiveRoomGiftVideoManager liveGiftVideoManager;
    protected RecognizerNewHeadLineView gameHeadLineView;
    protected RecognizerNewHeadLineView headlineContentLayout;
    protected MLandlordBInputDialogHelper mMBInputHelper;
    private DownLiveActivityManager liveActivityManager;
    public GameStatusHolder headManager;
    public MBLiveRoomFooterOperationView footer_view;
    private NewNiuEggKillDialog newNiuEggDialog;
    private int performClick = -1;
    public OperationFooterItemView footerItemView;
    public boolean isKeyBoardShowing;

    {
        // -1 marks the half-mode chat list height as not yet known. onDestroy puts it back to -1.
        halfModeChatLvHeight = -1;
    }
    public final FragmentHandler handler = new FragmentHandler(this);

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.anchorCoinBanner:
            case 2131301094: {
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                // A guest in landscape gets no login page here. The request is kept in
                // needShowLoginDialog and the screen-mode button is clicked instead.
                if (mIsLandScape && AppContext.currentUser == null) {
                    needShowLoginDialog = true;
                    mScreenModIv.performClick();
                    return;
                }
                if (AppContext.currentUser == null) {
                    refreshVideoDefault();
                    CommonUtil.openLoginPage(getActivity(), 12);
                    return;
                }
                int index = 0;
                Object tag = v.getTag();
                if (tag != null) {
                    // The view tag must be an Integer when present. Any other type throws
                    // ClassCastException. With no tag, index 0 is used.
                    index = (Integer) tag;
                }
                showAudienceList(1, index);
                // Only index 0 is tracked. Room types 18 and 19 log under a different event id
                // than all other rooms.
                if (index == 0) {
                    if (roomType == 18 || roomType == 19) {
                        EventTracker.trackEvent("51008");
                    } else {
                        EventTracker.trackEvent("90025");
                    }
                }
                break;
            }
            case 2131296897:
                if (footer_view != null) {
                    // When the footer count is 998, the combo click is not run. Message 2002 is
                    // posted after 200 ms instead. onDestroy clears it if the fragment goes away
                    // first.
                    if (footer_view.getNum() == 998) {
                        handler.sendEmptyMessageDelayed(2002, 200L);
                        return;
                    }
                    comboIvClick();
                }
                break;
            case 2131297376:
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                // Type 1 starts the daily task before the landscape check, so it runs even in
                // landscape.
                if (footerItemView.getType() == 1) {
                    startDailyTask();
                    return;
                }
                if (mIsLandScape) {
                    needShowPriveateChat = true;
                    mScreenModIv.performClick();
                    return;
                }
                showPrivateChatDialog();
                break;
            case R.id.followLayout:
                if (mIsLandScape && AppContext.currentUser == null) {
                    needShowLoginDialog = true;
                    mScreenModIv.performClick();
                    return;
                }
                if (AppContext.currentUser == null) {
                    refreshVideoDefault();
                    CommonUtil.openLoginPage(getActivity(), 12);
                    return;
                }
                // A value of 1 from isBlack() shows a tip and stops, so no follow task is sent and
                // no event is tracked.
                if (roomInfo.isBlack() == 1) {
                    CommonUtil.logMessage(AppContext.appContext.getResources().getString(R.string.blacktips_success));
                    return;
                }
                doUnAttTask(roomInfo, AppContext.currentUser.getToken());
                if (roomType == 18 || roomType == 19) {
                    EventTracker.trackEvent("51004");
                } else {
                    EventTracker.trackEvent("90021");
                }
                break;
            case 2131298306:
            case R.id.iv_pk_punishment:
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                if (roomInfo == null) {
                    return;
                }
                if (mIsLandScape && AppContext.currentUser == null) {
                    needShowLoginDialog = true;
                    mScreenModIv.performClick();
                    return;
                }
                // A blackhouse value of 0 opens the anchor info. Otherwise only bhouse type 1 does
                // anything. The event below is tracked in every case, even when neither branch
                // ran.
                if (roomInfo.getBlackHouse() == 0) {//非小黑屋下执行
                    setDialogHeight();
                    showAnchorInfo();
                } else if (roomInfo.getBhouse() != null && roomInfo.getBhouse().getType() == 1) {
                    if (AppContext.currentUser == null) {
                        refreshVideoDefault();
                        CommonUtil.openLoginPage(getActivity(), 12);
                    } else {
                        getBlackHouseInfo();
                    }
                }
                if (roomType == 18 || roomType == 19) {
                    EventTracker.trackEvent("51000");
                } else {
                    EventTracker.trackEvent("90015");
                }
                break;
            case 2131298565:
                if (mIsLandScape && AppContext.currentUser == null) {
                    needShowLoginDialog = true;
                    mScreenModIv.performClick();
                    return;
                }
                prepareLiveRoomGift();
                break;
            case 2131298566:
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                if (mIsLandScape) {
                    needShowMore = true;
                    mScreenModIv.performClick();
                    return;
                }
                showMoreDialog();
                break;
            case 2131298722:
                if (footer_view != null) {
                    try {
                        // The vibration settings object is created lazily on the first gift-button
                        // click.
                        if (effectSettingManager == null) {
                            effectSettingManager = new PermissionChecker2();
                        }
                        // The 50 ms vibration is optional. Any failure is swallowed so the gift
                        // click still goes through.
                        if (effectSettingManager != null && effectSettingManager.isVibrationEnabled()) {
                            ((Vibrator) getActivity().getSystemService("vibrator")).vibrate(50L);
                        }
                    } catch (Exception e) {
                        // vibration is optional
                    }
                    footer_view.onGiftButtonClick(roomId, info -> onFooterGiftSelected(info));
                    EventTracker.trackEvent("999312");
                }
                break;
            case 2131298796:
            case 2131301464:
                if (mIsLandScape) {
                    needOpenInputView = true;
                    mScreenModIv.performClick();
                    return;
                }
                UserBase currentUser = AppContext.currentUser;
                if (currentUser != null && currentUser.getIs_newer() == 1) {
                    EventTracker.trackEvent("999414");
                }
                openPublicChat("", false, false);
                break;
            case R.id.livingRoomMore:
                try {
                    if (mMBLiveFragment != null) {
                        mMBLiveFragment.openOrCloseDrawer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.trueLoveBg:
            case R.id.tv_love_fans_hint:
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                if (mIsLandScape && AppContext.currentUser == null) {
                    needShowLoginDialog = true;
                    mScreenModIv.performClick();
                    return;
                }
                if (AppContext.currentUser == null) {
                    refreshVideoDefault();
                    CommonUtil.openLoginPage(getActivity(), 12);
                    return;
                }
                showTrueLoveFans();
                break;
            case R.id.view_contribution_users:
                if (mIsLandScape && AppContext.currentUser == null) {
                    needShowLoginDialog = true;
                    mScreenModIv.performClick();
                    return;
                }
                if (AppContext.currentUser == null) {
                    refreshVideoDefault();
                    CommonUtil.openLoginPage(getActivity(), 12);
                    return;
                }
                // Unlike the other cases, the double-click guard here runs after the login checks.
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                if (mMBInputHelper != null)
                    mMBInputHelper.dismiss();
                if (AppContext.currentUser != null) {
                    showAudienceList(0, -1);
                }

                if (roomType == 18 || roomType == 19) {
                    EventTracker.trackEvent("51009");
                } else {
                    EventTracker.trackEvent("90028");
                }
                break;
            case R.id.vv_float_click:
                if (mMBInputHelper != null)
                    mMBInputHelper.dismiss();
                // While the keyboard is showing, a float click only dismisses the input helper.
                if (!isKeyBoardShowing) {
                    moreMicUiShow();
                    showOrDismissFloatClickBg(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open dialog is dismissed, its listener is dropped and the reference is cleared. It is
        // then opened again so it is rebuilt for the new orientation.
        if (newNiuEggDialog != null && newNiuEggDialog.isShowing()) {
            newNiuEggDialog.dismiss();
            newNiuEggDialog.setOnMyDismiss(null);
            newNiuEggDialog = null;
            showNiuEggDialog(true);
        }
        if (mMbLiveMoreDialog != null && mMbLiveMoreDialog.isShowing()) {
            mMbLiveMoreDialog.dismiss();
            mMbLiveMoreDialog.onConfigurationChanged();
            mMbLiveMoreDialog.setButtonClickListener(null);
            mMbLiveMoreDialog = null;
            showMoreDialog();
        }
        if (getMbLiveVoiceManager() != null) {
            getMbLiveVoiceManager().closePanel();
        }
        if (gameHeadLineView != null) {
            gameHeadLineView.onConfigurationChanged();
        }
        if (headlineContentLayout != null) {
            headlineContentLayout.onConfigurationChanged();
        }
        if (liveGiftVideoManager != null) {
            liveGiftVideoManager.fitLayout();
        }
        if (headManager != null && headManager.getFlipSecondHeadView() != null) {
            headManager.getFlipSecondHeadView().updateWidth(CommonUtil.getScreenWidth(getActivity()));
        }
        if (getListChatAdapter() != null) {
            getListChatAdapter().notifyDataSetChanged();
        }
        // Only room type 5 swaps layouts on rotation. Every other room schedules the
        // "RequestedOrientation" task with a delay of 3 and returns.
        if (roomType != 5) {
            DelayDeluxeTaskManager.Companion.getInstanceLazy().scheduleTask("RequestedOrientation", 3L, this::onOrientationDelayed);
            return;
        }

        // Rotating to portrait while already in portrait needs no layout swap.
        if (!mIsLandScape && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }

        LayoutInflater li = LayoutInflater.from(getActivity());
        // The container is taken before rootView is replaced, so the old content can be swapped
        // out below.
        ViewGroup frameLayout = (ViewGroup) getView();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The portrait layout is inflated and the live activity manager is released.
            // reinitializeView then binds the new views with mIsLandScape already false.
            rootView = li.inflate(getLayoutId(), null);
            mIsLandScape = false;
            liveActivityManager.release();
            liveActivityManager = null;
            reinitializeView(mIsLandScape);
            switchScreenCheck();
            ViewToggler.applyPortrait(mBvBanner);
            smoothToBottom();
        } else {
            // The video is reset before mIsLandScape turns true and the land layout is inflated.
            refreshVideoDefault();
            mIsLandScape = true;
            rootView = li.inflate(R.layout.mb_liveroom_chat_layout_land, null);
            reinitializeView(mIsLandScape);
            switchScreenCheck();
            ViewToggler.applyLandscape(mBvBanner);
        }
        // Without a container view, the newly inflated rootView is never attached.
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            frameLayout.addView(rootView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onlyOneInit runs once per fragment instance. It does not run on each view re-creation or
        // rotation.
        onlyOneInit();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        mMBLiveFragment = null;
        // Fields are reset so a later read sees the unset state.
        halfModeChatLvHeight = -1;
        DynamicTracker.INSTANCE.reset();
        isDestroy = true;
        if (handler != null) {
            // Drops pending messages such as the delayed 2002 so none arrive after isDestroy is
            // true.
            handler.removeCallbacksAndMessages(null);
        }
        if (mContentFltManager != null) {
            // The panel is hidden before release, and the controller is then cleared so nothing
            // uses it after destroy.
            mContentFltManager.setPanelShown(false);
            mContentFltManager.release();
            mContentFltManager = null;
        }


    }
}
