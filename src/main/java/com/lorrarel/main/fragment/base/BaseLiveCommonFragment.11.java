package com.lorrarel.main.fragment.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.activity.RoomChatMessageActivity;
import com.lorrarel.main.bean.ActivityInformation;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.RoomShortInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.UserBean;
import com.lorrarel.main.common.UserConfigManager;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.RoomBannerController;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.PersonalInfoManager;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.ToastUtils2;
import com.lorrarel.main.common.util.NineLogger;
import com.lorrarel.main.common.util.ThreadUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.fragment.MBLiveFragment;
import com.lorrarel.main.game.GameCenterHelper;
import com.lorrarel.main.view.HotWordWokesRoomView;
import com.lorrarel.main.view.MBLiveRoomFooterOperationView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.BaenWebActivityDialog;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.lorrarel.main.view.dialog.MBLiveMoreTypeDialog;
import com.lorrarel.main.view.dialog.MLandlordBInputDialogHelper;
import com.lorrarel.main.view.dialog.SevenValueDayDialog;
import com.lorrarel.main.view.dialog.ShareRecommedDialog;
import com.tencent.qcloud.tim.uikit.ProxyTUIKitImpl;

import analytics.EventTracker;
import events.EventBus;
import functions.Function1;
import java.util.ArrayList;

import kotlin.Unit;

import session.AppContext;

public abstract class BaseLiveCommonFragment extends BaseLiveFragment implements LiveRoomCallback, View.OnClickListener, RoomBannerController.BannerEventListener {
    public AnchorInfo anchorInfo;

    private CurrencyDialog drainageDialog;

    public final FragmentHandler handler = new FragmentHandler(this);
    protected HotWordWokesRoomView hotwordView;
    public MBLiveFragment mMBLiveFragment;
    protected TextView newUserInteractionGiftInBag;

    /**
     * 数据
     */
    public RoomInfo roomInfo;
    protected RoomShortInfo roomShortInfo;
    protected int roomType;
    protected String roomId;
    protected boolean mIsLandScape = false;
    protected boolean mIsClick;
    protected boolean taskState = false;
    protected boolean havePassProveNotice = false;
    protected boolean haveNobleNotic = false;

    protected boolean needShowGuardBuy = false;
    protected boolean needShowGuardList = false;
    protected boolean needShowTrueLove = false;
    protected boolean needShowLoginDialog = false;
    private View mFloatClickBg;
    public FloatFragmentController mContentFltManager;
    public MBLiveRoomFooterOperationView footer_view;

    /**
     * 公聊
     */
    protected MLandlordBInputDialogHelper mMBInputHelper;

    protected MbLiveGiftClickManager mbLiveGiftManager;
    public PopupWindow.OnDismissListener mbLiveGiftPopOnDismissListener;

    protected MBLiveMoreTypeDialog mMbLiveMoreDialog;
    protected ImageView mScreenModIv;
    protected FrameLayout footer_layout_temp;
    /**
     * -1 means the half-screen chat height has not been computed yet.
     */
    protected int halfModeChatLvHeight = -1;
    private BaenWebActivityDialog mWebActivityDialog;

    public void showAnchorInfo() {
        // Without room info or a logged-in user, the login page opens instead of the profile.
        if (roomInfo == null || AppContext.currentUser == null) {
            refreshVideoDefault();
            CommonUtils.openLoginPage(getActivity(), 12);
        } else {
            // Room id "666" and room types 8 and 10 pass 6 instead of 4. Manager level above 0
            // passes 2, otherwise 3.
            if (roomId.equals("666") || roomType == 8 || roomType == 10) {
                PersonalInfoManager.getInstance().showPersonalDialogDefault(getActivity(), this, new UserBean(anchorInfo, null, roomInfo, 1, 6, AppContext.currentUser.getManagerLevel() > 0 ? 2 : 3));
            } else {
                PersonalInfoManager.getInstance().showPersonalDialogDefault(getActivity(), this, new UserBean(anchorInfo, null, roomInfo, 1, 4, AppContext.currentUser.getManagerLevel() > 0 ? 2 : 3));
            }
        }
    }


    /**
     * 显示引流倒计时弹窗
     *
     * @param dialogTitle  显示的文案
     * @param dialogType   为 1 时倒计时结束后自动跳转
     * @param toRoomNumber 跳转的房间
     * @param subSeconds   倒计时秒数
     */
    public void showDrainageDialog(final String dialogTitle, int dialogType, final String toRoomNumber, int subSeconds) {
        // A dialog cannot be attached to a finishing or destroyed activity, so nothing is built
        // then.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        try {
            drainageDialog = CurrencyDialog.create(getActivity());
            // Only type 1 counts down and jumps by itself. Other types show the title as it is and
            // keep the cancel button.
            if (dialogType == 1) {
                drainageDialog.setContentText(dialogTitle + "，" + subSeconds + "秒后自动前往").singleLineView();
                drainageDialog.goneCancelBt();
                drainageDialog.setCurrencyText("立即前往");
                // The countdown runs subSeconds * 1000 ms and ticks each second, for example 5 s
                // gives 5000 ms and about five ticks.
                CountDownTimer timer = new CountDownTimer(subSeconds * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (null != drainageDialog) {
                            // Integer division rounds down, so 4999 ms left shows as 4 seconds.
                            drainageDialog.setContentText(dialogTitle + "，" + millisUntilFinished / 1000 + "秒后自动前往").singleLineView();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The jump happens only if the dialog is still showing. Dismissing it
                        // earlier stops the jump, but the timer keeps ticking.
                        if (null != drainageDialog && drainageDialog.isShowing()) {
                            jumpNewLiveRoom(toRoomNumber);
                            // Dismissing on a finishing activity is skipped, since its window may
                            // already be gone.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                drainageDialog.dismiss();
                            }
                        }
                    }
                };
                timer.start();
            } else {
                drainageDialog.setContentText(dialogTitle).singleLineView();
            }
            drainageDialog.setOnDismiss();
            drainageDialog.setButtonClickListener(index -> onDrainageDialogButtonClick(toRoomNumber, index));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showGift() {
        if (mbLiveGiftManager != null) {
            ViewVisibilityUtil.hide(newUserInteractionGiftInBag);
            if (roomInfo != null) {
                mbLiveGiftManager.updateRoomInfo(roomInfo);
            }
            mbLiveGiftManager.showGiftPanel();
            mbLiveGiftManager.setDismissCallback(mbLiveGiftPopOnDismissListener);
        }
        // Opening this panel marks the deferred pop as shown. The more dialog, private chat and
        // web dialog do the same.
        ValentineMBLiveDialogHelper.Companion.setDeferredPopShown(true);
        isShowChatAndFooterView(false);
    }

    public void showGuardBuy() {
        if (getActivity() == null) {
            return;
        }
        if (AppContext.currentUser == null) {
            refreshVideoDefault();
            CommonUtils.openLoginPage(getActivity(), 12);
            return;
        }
        // Without anchor info this call only starts a fetch and opens nothing. The panel must be
        // requested again.
        if (anchorInfo == null) {
            fetchAnchorInfo(roomId, true);
            return;
        }
        // In landscape the panel is not opened here. The request is stored in needShowGuardBuy and
        // the screen-mode button is clicked.
        if (mIsLandScape) {
            needShowGuardBuy = true;
            mScreenModIv.performClick();
        } else {
            createContentFloatManager();
            Bundle args = new Bundle();
            args.putString("anchorHeadUrl", anchorInfo.getHeadimage());
            args.putString("anchorUid", anchorInfo.getUid());
            args.putInt("fromPage", 0);
            args.putString("rid", roomId);
            if (mContentFltManager != null) {
                mContentFltManager.setPanelShown(true);
                mContentFltManager.showInternal(10, args, false);
            }
        }
    }

    public void showGuardList() {
        if (getActivity() == null) {
            return;
        }
        if (AppContext.currentUser == null) {
            refreshVideoDefault();
            CommonUtils.openLoginPage(getActivity(), 12);
            return;
        }
        if (anchorInfo == null) {
            fetchAnchorInfo(roomId, true);
            return;
        }
        // In landscape this follows the same pattern as the guard purchase panel, using
        // needShowGuardList.
        if (mIsLandScape) {
            needShowGuardList = true;
            mScreenModIv.performClick();
        } else {
            setDialogHeight();
            createContentFloatManager();
            Bundle args = new Bundle();
            args.putSerializable("guardList", (ArrayList) anchorInfo.getGuardList());
            if (anchorInfo != null) {
                args.putSerializable("guardInfo", anchorInfo.getGuardInfo());
                args.putString("anchorUid", anchorInfo.getUid());
            }
            if (mContentFltManager != null) {
                mContentFltManager.setPanelShown(true);
                mContentFltManager.showInternal(2, args, false);
            }
            EventTracker.onEvent("90034");
        }
    }

    /**
     * 调起键盘
     *
     * @param toUserName
     */
    @Override
    public void showInputEdittext(String toUserName) {
        if (AppContext.currentUser == null) {
            refreshVideoDefault();
            CommonUtils.openLoginPage(getActivity(), 12);
            return;
        }
        if (mMBInputHelper != null) {
            mMBInputHelper.bindChatFragment(this);
            mMBInputHelper.showPopup(footer_view, false, false);
            if (!TextUtils.isEmpty(toUserName)) {
                mMBInputHelper.setHintByName(toUserName);
            }
        }
    }

    @Override
    public void showKeyborad() {
        if (null == footer_view) {
            return;
        }
        footer_view.getPublicChatIv().performClick();
    }

    public void showMoreDialog() {
        if (getActivity() == null || getContext() == null) {
            return;
        }
        try {
            // A second tap while the dialog is open does nothing, so no duplicate dialogs or
            // events.
            if (mMbLiveMoreDialog != null && mMbLiveMoreDialog.isShowing()) {
                return;
            }

            if (roomType == 18 || roomType == 19) {
                EventTracker.onEvent("51003");
            } else {
                EventTracker.onEvent("90020");
            }
            EventTracker.onEvent("999337");
            GameCenterHelper.updateGameRedPointDate("3", havePassProveNotice);
            GameCenterHelper.updateGameRedPointDate("30030", haveNobleNotic);
            int showAmountListStatus = 0;
            int isRoomShowShare = 0;
            // Without short room info, both values default to 0.
            if (roomShortInfo != null) {
                showAmountListStatus = roomShortInfo.getShow_amount_list_status();
                isRoomShowShare = roomShortInfo.is_show_room_share();
            }
            mMbLiveMoreDialog = MBLiveMoreTypeDialog.create(getActivity(), roomInfo, mMBLiveFragment, showAmountListStatus, havePassProveNotice,isRoomShowShare);
            mMbLiveMoreDialog.setButtonClickListener(index -> onMoreDialogButtonClick(index));
            ValentineMBLiveDialogHelper.Companion.setDeferredPopShown(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showOrDismissFloatClickBg(boolean show) {
        if (mFloatClickBg == null) {
            return;
        }
        if (show) {
            mFloatClickBg.setVisibility(View.VISIBLE);
        } else {
            // Hiding the background also dismisses the input helper, so the two close together.
            if (mMBInputHelper != null) {
                mMBInputHelper.dismiss();
            }
            mFloatClickBg.setVisibility(View.GONE);
        }
    }

    public void showPrivateChatDialog() {
        setDialogHeight();
        EventTracker.onEvent("999043");
        if (ProxyTUIKitImpl.isInitTimSDK) {
            RoomChatMessageActivity.start(getActivity());
        } else {
            AccountManager.loginIm(getActivity(), String.valueOf(AppContext.currentUser.getUid()));
        }
        ValentineMBLiveDialogHelper.Companion.setDeferredPopShown(true);
    }

    @Override
    public void showPrivateChatView(UserBase user) {
        isShowChatAndFooterView(false);
        // The unread count is reset before the close button is hidden through the event bus.
        user.setUnRead(0);
        EventBus.getInstance().post("action_hide_mblive_close_btn", 1048581, null);
    }

    public void showSevenDayActivity(boolean last7dayClick) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Dialog dialog = new SevenValueDayDialog(getActivity(), () -> onSevenDayDialogAction());
        dialog.show();
        dialog.setOnDismissListener(dialog1 -> onSevenDayDialogDismiss(last7dayClick, dialog1));
    }

    public void showSharePop(Activity act) {
        // Rapid repeat clicks are dropped before anything else is checked.
        if (CommonUtils2.isRapidClick()) {
            return;
        }
        if (act == null || act.isFinishing() || act.isDestroyed()) {
            return;
        }
        ShareRecommedDialog.create(act, roomInfo,roomId);
    }

    public void switchChatListHeight(boolean isFullScreen) {
        if (getActivity() == null || roomType == 5 || footer_layout_temp == null) {
            return;
        }
        // The cast needs the host activity to be an MBLiveRoomActivity, or it throws
        // ClassCastException.
        MBLiveRoomActivity liveRoomActivity = (MBLiveRoomActivity) getActivity();
        // The multiplication comes before the integer division so precision is kept: a 1080 short
        // side gives 810.
        int navbarHeight = AppContext.getShortSide(getActivity()) * 3 / 4;
        if (roomType == 5) {
            navbarHeight = AppContext.getShortSide(getActivity()) * 9 / 16;
        }
        AppContext.appContext.getResources().getDimension(R.dimen.mb_live_chat_height);
        int screenHeight = AppContext.getLongSide(getActivity());
        if (getChatListLv() != null) {
            // The chat list must sit in a RelativeLayout, because its params are cast and BELOW
            // rules are edited.
            RelativeLayout.LayoutParams chatListLayoutParams = (RelativeLayout.LayoutParams) getChatListLv().getLayoutParams();
            if (isFullScreen) {
                // Full screen gives the chat list a third of the long side, for example 2340 / 3 =
                // 780.
                int fullScreenHeight = screenHeight / 3;
                chatListLayoutParams.height = fullScreenHeight;
            } else {
                if (liveRoomActivity != null) {
                    int videoViewYPos = liveRoomActivity.getVideoViewYPos();
                    // halfModeChatLvHeight starts at -1, so the half-screen height is measured
                    // once and then reused. Only a result below 1 makes a later call measure
                    // again, so the footer's screen position is read just the first time.
                    if (halfModeChatLvHeight < 1) {
                        float chatMarginTop = AppContext.appContext.getResources().getDimension(R.dimen.mb_live_chat_margin_top);
                        if (videoViewYPos > 1) {
                            int[] location = new int[2];
                            footer_layout_temp.getLocationOnScreen(location);
                            if (roomType == 18 || roomType == 19) {
                                // This half-screen height is footer top minus nav area minus video
                                // top, plus 120, minus 5dp. For example, footer at 1900, nav 810
                                // and video at 200 give 890. Adding 120 gives 1010, and at density
                                // 3 the 5dp (15 px) leaves 995.
                                halfModeChatLvHeight = location[1] - navbarHeight - videoViewYPos + 120 - CommonUtils2.dpToPx(getActivity(), 5.0F);

                            } else {
                                halfModeChatLvHeight = location[1] - navbarHeight - videoViewYPos;
                                NineLogger.logWarnWithTag("RRRRRR", "switchChatListHeight halfModeChatLvHeight" + halfModeChatLvHeight);
                            }
                        } else {
                            // When the video position is not known (1 or less), the list height is
                            // built from dimensions. The rest of the screen becomes the cached
                            // half-mode height. Types 6, 18 and 19 overwrite this list height
                            // below.
                            chatListLayoutParams.height = (int) (AppContext.appContext.getResources().getDimension(R.dimen.mb_live_video_margin_top) + navbarHeight + chatMarginTop + footer_layout_temp.getHeight());
                            halfModeChatLvHeight = ViewVisibilityUtil.getScreenHeight(getActivity()) - chatListLayoutParams.height + 0;
                        }
                    }
                    if (roomType == 6) {
                        chatListLayoutParams.height = ViewFitterUtilKt.dpIntToPx(getActivity(), 220);
                    } else if (roomType == 18 || roomType == 19) {
                        NineLogger.logDebugWithTag("Otheeeee", "111111111");
                        if (CommonUtils.isTablet(getActivity())) {
                            chatListLayoutParams.height = ViewFitterUtilKt.dpIntToPx(getActivity(), 140);
                            // On tablets the list gets a fixed 140dp and is freed from
                            // rl_voice_root. On phones it fills the space below rl_voice_root.
                            chatListLayoutParams.removeRule(RelativeLayout.BELOW);
                        } else {
                            chatListLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                            chatListLayoutParams.addRule(RelativeLayout.BELOW, R.id.rl_voice_root);
                        }
                    } else {
                        chatListLayoutParams.height = halfModeChatLvHeight;
                    }
                }
            }
            if (getChatListLv() != null) {
                getChatListLv().setLayoutParams(chatListLayoutParams);
            }
        }
    }

    /**
     * @param showFooter 为 true 时打开公聊输入框，否则关闭
     * @param toUserName 输入框的目标用户
     */
    public void switchFooter(boolean showFooter, boolean showBrdTab, boolean hideAtUser, boolean checkFace, String toUserName) {
        switchFooter(showFooter, showBrdTab, hideAtUser, checkFace, toUserName, null);
    }

    public void switchFooter(boolean showFooter, boolean showBrdTab, boolean hideAtUser, boolean checkFace, String toUserName, UserBase userAllMic) {
        if (showFooter) {
            // The click-catching background is shown before the input popup.
            showOrDismissFloatClickBg(true);
            if (mMBInputHelper != null) {
                mMBInputHelper.bindChatFragment(this);
                mMBInputHelper.showPopupInternal(footer_view, false, showBrdTab, hideAtUser, checkFace, toUserName);
                // With no target given, chat is addressed to a UserBase with id 0 named "所有人".
                if (userAllMic == null) {
                    UserBase all = new UserBase(0L, "所有人");
                    setPublicChatObject(all);
                } else {
                    setPublicChatObject(userAllMic);
                }
                // The hint is set after the popup is shown, so it replaces any hint the popup set.
                mMBInputHelper.setHintByName("主播");
            }
        } else {
            if (mMBInputHelper != null) {
                mMBInputHelper.handleBack();
            }
        }
    }

    public void switchMoreIv() {
        if (footer_view == null) {
            return;
        }
        if (taskState || GameCenterHelper.haveNewGame() || havePassProveNotice || haveNobleNotic) {
            ViewVisibilityUtil.show(footer_view.getMoreRedPoint());
        } else {
            ViewVisibilityUtil.hide(footer_view.getMoreRedPoint());
        }
    }

    public void upLoadNewUserTotalWatchHeart() {
        if (AppContext.currentUser != null) {
            KlevelHttpHelper.Companion.getInstance().uploadNewUserWatchHeart(BaseLiveCommonFragment.class, AppContext.currentUser.getUid(), roomId, new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer code) {
                    if (code.intValue() == 0) {
                        handler.removeMessages(17);
                    }
                    return null;
                }
            });
            // Message 17 fires after 5 s unless the upload answers code 0 first, which removes it.
            handler.sendEmptyMessageDelayed(17, 5000L);
        }
    }

    public void uploadUserHeart() {
        if (AppContext.currentUser != null && UserConfigManager.getInstance().getUserHeartSwitch() != 1) {
            KlevelHttpHelper.Companion.getInstance().uploadUserHeart(BaseLiveCommonFragment.class, AppContext.currentUser.getUid(), roomId);
            // This call schedules message 16 in 30 s. Nothing is uploaded or scheduled when the
            // switch is 1 or no user is logged in.
            handler.sendEmptyMessageDelayed(16, 30000L);
        }
    }

    private void attentionGuideClick() {
        KlevelHttpHelper.Companion.getInstance()
                .fetchAttentionGuide(BaseLiveCommonFragment.class, roomId, (result, selfIs) -> onAttentionGuideResult(result, selfIs));
    }

    public void showWebActivityDialog(ActivityInformation webActivityInfo, boolean needEncode) {
        if (getActivity() == null) {
            return;
        }
        if (webActivityInfo != null) {
            // The keyboard is hidden before the web dialog opens over it.
            CommonUtils2.hideKeyboard(getActivity());
            setDialogHeight();
            ValentineMBLiveDialogHelper.Companion.setDeferredPopShown(true);
            // The previous web dialog is dismissed before the reference is replaced, so at most
            // one is kept.
            if (null != mWebActivityDialog) {
                mWebActivityDialog.dismiss();
            }
            mWebActivityDialog = BaenWebActivityDialog.create(getActivity(), webActivityInfo, roomInfo, roomId, mIsLandScape, needEncode);
        }
    }

    public void showTrueLoveFans() {
        // In landscape the request is stored in needShowTrueLove and the screen mode is toggled
        // instead.
        if (mIsLandScape) {
            needShowTrueLove = true;
            mScreenModIv.performClick();
        } else {
            createContentFloatManager();
            if (mContentFltManager != null) {
                mContentFltManager.showAnimated(5, null);
            }
        }
    }

    private void doCompletedAction(ViewGroup viewGroup, View view) {
        // The completed action touches views, so it is posted to the UI thread.
        ThreadUtil.runOnUiThread(() -> runCompletedAction(view, viewGroup));
    }

    private void getCustomDialog() {
        KlevelHttpHelper.Companion.getInstance().fetchCustomDialog(BaseLiveCommonFragment.class, roomId,
                dialogBean -> onCustomDialogLoaded(dialogBean), () -> onCustomDialogFailed());
    }

    private void getRoomIconInfo() {
        // The room icon load runs on a background thread, off the UI thread.
        ThreadUtil.runOnBackground(() -> loadRoomIconInfo());
    }

    private void getRoomShortInfo() {
        // The short room info load runs off the UI thread as well.
        ThreadUtil.runOnBackground(() -> loadRoomShortInfo());
    }

    private void getRoomTask() {
        ApiRequestManager.getInstance().isLiveTaskDone(roomId, state -> onRoomTaskState(state));
    }

    private void openPublicChat(String toUserName, boolean hideAtUser, boolean checkFace, UserBase userAllMic) {
        // In landscape a logged-out user gets a screen-mode toggle with needShowLoginDialog set,
        // not the login page directly.
        if (mIsLandScape && AppContext.currentUser == null) {
            needShowLoginDialog = true;
            mScreenModIv.performClick();
        } else {
            if (AppContext.currentUser == null) {
                refreshVideoDefault();
                CommonUtils.openLoginPage(getActivity(), 12);
                return;
            }
            // While pkScore is 1, public chat is blocked with a toast and no input is opened.
            if (PkConfig.pkScore == 1) {
                ToastUtils2.showLongToast(AppContext.appContext.getString(R.string.system_update_not_use));
                return;
            }
            if (hotwordView != null) {
                hotwordView.setViewShowState(false);
                hotwordView.setStop(true);
            }
            mIsClick = true;
            if (!mIsLandScape && getChatListLv() != null && roomType != 19) {
                RelativeLayout.LayoutParams chatListLayoutParams = (RelativeLayout.LayoutParams) getChatListLv()
                        .getLayoutParams();
                // While the input is open, the list is freed from its BELOW anchor in portrait.
                // Room type 19 keeps its anchor.
                chatListLayoutParams.removeRule(RelativeLayout.BELOW);
                getChatListLv().setLayoutParams(chatListLayoutParams);
            }
            ViewVisibilityUtil.hide(hotwordView);
            moreMicUiDismiss();

            switchFooter(true, false, hideAtUser, checkFace, toUserName, userAllMic);
            if (roomType == 18 || roomType == 19) {
                EventTracker.onEvent("51005");
            } else {
                EventTracker.onEvent("90022");
            }
        }
    }

    public void doUnAttTask(RoomInfo roomInfo, final String messageContent, boolean isUnAttention, final View popUpdate) {
        ApiRequestManager.getInstance().followRoomAnchor(roomInfo, messageContent, isUnAttention,
                (code, message) -> onAttentionTaskResult(roomInfo, popUpdate, code, message));
    }

    /**
     * This returns the host activity, which is null once the fragment is detached.
     */
    @Override
    public Activity getContext() {
        return getActivity();
    }
}
