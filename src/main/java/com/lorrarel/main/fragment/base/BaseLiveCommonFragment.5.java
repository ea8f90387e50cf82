package com.lorrarel.main.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.application.MainApplication;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.DanmuItem;
import com.lorrarel.main.bean.LuckyBagLotteryInfo;
import com.lorrarel.main.bean.LuckyBagPrizeInfo;
import com.lorrarel.main.bean.PopTask;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.RoomShortInfo;
import com.lorrarel.main.bean.TenYearDanmuContent;
import com.lorrarel.main.bean.TenYearDanmuListBean;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.WeekAndMonthCardBean;
import com.lorrarel.main.common.TouristsSnapManager;
import com.lorrarel.main.common.httphelp.JumpActivityHelper;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.RoomBannerController;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.NobleBadgeUtil;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ContributionRoomHolder;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.ChatSendController;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.LiveRoomHeadController;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.LiveRoomStateHolder;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.common.wish.OldUserManager;
import com.lorrarel.main.db.PermissionChecker2;
import com.lorrarel.main.manager.RetentionPopupManager;
import com.lorrarel.main.tencentim.UnreadMsgCountManager;
import com.lorrarel.main.view.MBLiveRoomFooterOperationView;
import com.lorrarel.main.view.OperationFooterItemView;
import com.lorrarel.main.view.XHomeCDanmuView;
import com.lorrarel.main.view.dialog.ExhibitionWebTaskDialog;
import com.lorrarel.main.view.dialog.LuckyBagPrizeRoundedDialog;
import com.lorrarel.main.view.dialog.LuckyEmptyBagPrizeListDialog;
import com.lorrarel.main.view.popwindow.HotWordPopWindow;
import com.tencent.qcloud.tim.uikit.utils.BroadcastParseUtils;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import session.AppContext;

import analytics.EventTracker;

import events.AppEventDispatcher;

/**
 * description：所有 LIVE 直播间
 */
public abstract class BaseLiveCommonFragment extends BaseLiveFragment
        implements LiveRoomCallback, View.OnClickListener, RoomBannerController.BannerEventListener {
    private FrameLayout ns_groupgiftview;

    private LuckyEmptyBagPrizeListDialog luckyBagPrizeListDialog;
    private LuckyBagPrizeRoundedDialog luckyBagResultDialog;

    protected boolean isGettShare = true;
    protected PermissionChecker2 effectSettingManager;
    public final FragmentHandler handler = new FragmentHandler(this);

    /**
     * 气场
     */
    public XHomeCDanmuView mDanmuView;
    public XHomeCDanmuView mDanmuView2;

    public XHomeCDanmuView tenYearDanmu;

    /**底部送礼view*/
    public MBLiveRoomFooterOperationView footer_view;

    public LiveRoomHeadController headManager;

    public FloatFragmentController mContentFltManager;
    protected ViewStub mContentFloatStub;

    protected int videoHeight;

    HotWordPopWindow mbLiveHotPopWindow = null;
    public RoomInfo roomInfo;
    protected RoomShortInfo roomShortInfo;
    protected int roomType;
    protected String roomId;
    protected MbLiveGiftClickManager mbLiveGiftManager;
    public ChatSendController talkUtil;

    public OperationFooterItemView footerItemView;

    @Override
    public void initArguments() {

        Bundle b2 = getArguments();

        // Missing arguments leave the room id null and the type and video height at 0.
        if (b2 != null) {
            this.roomId = b2.getString("roomId");
            this.roomType = b2.getInt("roomType");
            this.videoHeight = b2.getInt("video_height");

        }

    }

    public void beStopDialogReStart() {
        // While that manager is busy, its event is finished instead of restarting the dialog
        // chain.
        if (OldUserManager.INSTANCE.isBusy()) {
            OldUserManager.INSTANCE.finishEvent();
            return;
        }
        // The recharge flag is cleared before the 1-second restart, so the retention check it
        // makes no longer skips.
        ValentineMBLiveDialogHelper.Companion.setRechargeReady(false);
        handler.postDelayed(this::restartDialogDelayed, 1000);

    }

    private void setTrueLoveCountAndLevel(int trueLoveCount, int loveLevel) {
        if (roomInfo != null) {
            roomInfo.setTrueLoveCount(trueLoveCount);
            // A level of 0 keeps the stored level, but 0 is still passed to the head view below.
            if (loveLevel != 0) {
                roomInfo.setLoveLevel(loveLevel);
            }
        }

        if (headManager != null && headManager.getFirstHeadView() != null) {
            headManager.getFirstHeadView().updateRoomInfo(roomInfo);
            headManager.getFirstHeadView().updateLoveLevel(loveLevel);
        }
    }

    /**
     * 以下为事件监听
     *
     * @param intent 意图
     */
    @Override
    public void configureBroadcastFilter(IntentFilter intent) {

        super.configureBroadcastFilter(intent);

        intent.addAction("action_mblive_back");
        intent.addAction("show_true_love");
        intent.addAction("action_buy_vip");
        intent.addAction("action_hide_background_view");
        intent.addAction("action_show_background_view");
        intent.addAction("action_show_chat_and_footer_view");
        intent.addAction("action_hide_chat_and_footer_view");
        intent.addAction("action_attention_success");
        intent.addAction("action_attention_failed");
        intent.addAction("action_attention_cancel");
        intent.addAction("action_refersh");
        intent.addAction("navice_layout_dismiss");
        intent.addAction("act_guard_pay_dialog");
        intent.addAction("act_guard_pay_success");
        intent.addAction("act_guard_list_dialog");
        intent.addAction("action_show_gift2");
        intent.addAction("action_chat_emojy_animation");
        intent.addAction("action_red_package_hint");
        intent.addAction("action_paygame_off");
        intent.addAction("ACTION_REFRESH_NEW_GIFT_COUNT");
        intent.addAction("action_systemmessage_refresh");
        intent.addAction("action_dynamic_message_unread");
        intent.addAction("action_chat_message_unread");
        intent.addAction("action_chat_greet_message_unread");
        intent.addAction("navice_pay_succeed");
        intent.addAction("action_im_gift_tab_update");
        intent.addAction("action_im_gift_tab_bag_update");
        intent.addAction("action_live_show_gift_pop");
        intent.addAction("action_show_gift_and_selected_tab");
        intent.addAction("ACTION_LIVE_ROOM_SEND_CHAT");
        intent.addAction("action_unlock_gift_notify_money");
        intent.addAction("show_guard");
        intent.addAction("action_show_share");
        intent.addAction("action_show_privatechat");
        intent.addAction("action_new_user_pay_success_event");
        intent.addAction("action_ad_dialog");
        intent.addAction("action_say_hello_to_settings");
        intent.addAction("action_remove_dialog_msg");
        intent.addAction("action_restart_dialog_msg");
        intent.addAction("action_year_game_task_unread");
        intent.addAction("action_gift_wall_send_box");
        intent.addAction("act_mb_video_default");
        intent.addAction("action_chat_guide_attention");
        intent.addAction("action_web_pay_success");
        intent.addAction("com.nineshow.login");
        intent.addAction("action_live_room_send_chat_msg");
        intent.addAction("action_live_room_send_chat_hot_word_msg");
        intent.addAction("action_live_room_send_chat_msg_open_input");
        intent.addAction("action_live_room_send_gift");
        intent.addAction("action_open_live_room_than_more");
        intent.addAction("action_open_live_room_game");
        intent.addAction("action_open_live_room_web");
        intent.addAction("action_open_orientation_portrait_login_dialog");
        intent.addAction("action_open_live_dialog");
        intent.addAction("action_recogniszer_action_up");
        intent.addAction("action_recogniszer_long_press");
        intent.addAction("action_recogniszer_action_move");
        intent.addAction("action_bestop_dialog_restart");
        intent.addAction("action_show_next_url");
        intent.addAction("action_chat_hint");
        intent.addAction("action_new_user_interaction_call_gone");
        intent.addAction("action_live_folat_fragment");
        intent.addAction("action_open_chat_guide"); //打开对话引导
        intent.addAction("ACTION_OPEN_THE_SURPRISE_GIFT_BAG");
        intent.addAction("action_user_refresh_view");
        intent.addAction("action_web_open_tab_page");
        intent.addAction("action_anchor_exit_live_room");
        intent.addAction("action_re_initialize_view");
        intent.addAction("action_down_mic");
        intent.addAction("action_open_live_room_activity_dialog");
        intent.addAction("action_open_activity_center_and_select_tab");
        intent.addAction("act_guard_success");
        intent.addAction("action_update_vip_id");
        intent.addAction("action_web_dismiss_gift_popup");
        intent.addAction("action_web_show_little_game_dialog");
        intent.addAction("action_refresh_true_love_level");
        intent.addAction("action_set_live_bottom_shadow_visible");
        intent.addAction("action_refresh_year_bag");
        intent.addAction("action_lucky_bag_hint2");
        intent.addAction("action_system_click_game");
        intent.addAction("action_refresh_fans_club_level");
        intent.addAction("action_refresh_user_info");

    }

    private void showShare() {

        // Sharing needs a share URL; without one nothing happens.
        if (roomInfo == null || roomInfo.getShare() == null || TextUtils.isEmpty(roomInfo.getShare().getUrl())) {
            return;
        }
        if (getActivity() == null) return;
        // Guests are sent to the login page instead of the share pop.
        if (AppContext.currentUser == null) {
            refreshVideoDefault();
            CommonUtils.openLoginPage(getActivity(), 12);
            return;
        }
        showSharePop(getActivity());

        if (isGettShare) {
            getShareRoomUrl();
        }

        // Room types 18 and 19 report a different event id; the last event is tracked for every
        // share.
        if (roomType == 18 || roomType == 19) {
            EventTracker.track("51002");
        } else {
            EventTracker.track("90018");
        }
        EventTracker.track("999338");
    }

    @Override
    public void finish() {
        // The activity is finished first; the cleanup below still runs if it is already gone.
        if(getActivity()!=null){
            getActivity().finish();
        }
        PkConfig.pkEnabled = false;

        goneLatelyChatUserView();
        gonePrivateChatView();
        // Pending calls started under this class's tag are cancelled so their replies do not reach
        // a closed room.
        KlevelHttpHelper.Companion.getINSTANCE().cancelCalls(BaseLiveCommonFragment.class);
        JumpActivityHelper.Companion.getINSTANCE().cancelCalls(BaseLiveCommonFragment.class);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if(getActivity()!=null){
            LiveRoomStateHolder.INSTANCE.getRankLiveData().removeObservers(getActivity());
        }
        /**销毁气场*/
        if (mDanmuView != null) {
            mDanmuView.release();
        }
        if (mDanmuView2 != null) {
            mDanmuView2.release();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        AppEventDispatcher.getInstance().sendEvent("action_closeing_liveroom", 1048581, null);
        // Clears the current contribution room after the closing event has been sent.
        ContributionRoomHolder.INSTANCE.setCurrentRoom(null);
    }

    public void forcedOutOfTheStudio(String content) {
        // The main tab is started before the exit broadcast and finish, so the user lands there
        // after leaving the room.
        Intent intentt = new Intent(getContext(), MainTabActivity.class);
        startActivity(intentt);
        BroadcastParseUtils.sendBroadcast(getContext(), "receiver_get_exit_live_room", content);
        finish();
    }

    @Override
    public void addToSendGiftData(UserBase userBase) {
        // The recent-user list is updated only when the chat controller exists; the gift target is
        // set in every case.
        if(talkUtil!=null){
            talkUtil.updateRecentUsers(userBase);
        }
        setSendGiftObject(userBase);
    }

    @Override
    public ArrayList<UserBase> getmToData() {
        // Returns null rather than an empty list when there is no chat controller.
        if(talkUtil == null){
            return null;
        } else {
            return talkUtil.getRecentUsers();
        }
    }


    public UserBase getPrivateChatObject() {
        // Null when there is no chat controller or no private chat target.
        if(talkUtil == null){
            return null;
        }
        return talkUtil.getPrivateTarget();
    }

    public void getUserInfo() {

        switchMoreIv();
        // The more button is refreshed first; the user refresh is skipped for these two room ids
        // or once the envelope has been shown.
        if (TextUtils.equals(roomId, "66771") || TextUtils.equals(roomId, "80523559") || TouristsSnapManager.INSTANCE.getEnvelopeShown()) {
            return;
        }
        ApiRequestManager.getInstance().refreshUserInfo();
    }

    public void clientExit() {

        // Notifications are cleared only once the app config has been loaded.
        if (MainApplication.getInstance().appConfig != null) {
            MainApplication.getInstance().appConfig.clearNotifications();
        }

    }

    private void showView(View view) {
        // Only INVISIBLE views are made visible; GONE views stay hidden.
        if (view != null && view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }


    private void showBackGroundView() {
        showView(mDanmuView);
        showView(mDanmuView2);
        showView(ns_groupgiftview);

    }


    public void comboIvClick() {
        if (mbLiveGiftManager == null || footer_view == null || footer_view.getRoomBottomGiftInfoBean() == null) {
            return;
        }
        // The combo count is capped at 999; clicks at or above it send nothing and do not vibrate.
        if (footer_view.getNum() >= 999) {//最大999;
            return;
        }
        try {
            if (effectSettingManager == null) {
                effectSettingManager = new PermissionChecker2();
            }
            // Vibration is best-effort; any failure in it is swallowed so the gift request below
            // still goes out.
            if (effectSettingManager != null && effectSettingManager.isVibrateEnabled()) {
                Vibrator vibrator = (Vibrator) getActivity().getSystemService("vibrator");
                vibrator.vibrate(50L);
            }
        } catch (Exception e) {
        }

        mbLiveGiftManager.requestGiftUse(footer_view.getRoomBottomGiftInfoBean().getGiftInfo());
    }

    public void firstCharge() {
        if (ValentineMBLiveDialogHelper.Companion.getLiveRoomPopShown()) {
            return;
        }
        // The tracking event fires even when the activity checks below stop the pop.
        EventTracker.track("95111");

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (getRoomId() == null) return;
        // The flag is set before the task is enqueued, so later calls return early and enqueue it
        // only once.
        ValentineMBLiveDialogHelper.Companion.setLiveRoomPopShown(true);

        PopTask task = new PopTask("", "firstCharge", -1, null);
        ValentineMBLiveDialogHelper.Companion.getInstance().enqueuePopTask(task);

    }



    private void showRetentionPopup() {
        if (getContext() == null || roomInfo == null ) {
            return;
        }
        // A pending recharge suppresses the retention popup; when nothing is shown, the callback
        // advances the dialog queue.
        if (ValentineMBLiveDialogHelper.Companion.getRechargeReady()) {
            return;
        }
        RetentionPopupManager.instance.fetchShowStatus(getContext(), (ViewGroup) rootView,
                wordsDesc -> onRetentionWordsLoaded(wordsDesc), () -> {
            showNextDialog();
            return null;
        });

    }



    private Unit showNextDialog() {
        if (handler != null) {
            // The pop delay is in seconds and message 109 fires after it in milliseconds, so a
            // delay of 3 gives 3000 ms.
            handler.sendEmptyMessageDelayed(109, ValentineMBLiveDialogHelper.Companion.getInstance().getPopDelayShort() * 1000);
        }
        return null;
    }

    /**
     * 添加热词弹窗
     */

    private void showPopWindow(View v) {
        try {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) return;
            // The popup is built once per fragment and reused; the select listener is set again on
            // each show.
            if (mbLiveHotPopWindow == null) {
                mbLiveHotPopWindow = new HotWordPopWindow();
                mbLiveHotPopWindow.initPopup(activity);
            }

            if (!activity.isFinishing()) {
                mbLiveHotPopWindow.showAtView(v);
            }

            mbLiveHotPopWindow.setOnHotWordSelectListener(text -> onHotWordSelected(text));
        } catch (Exception e) {
        }
    }

    private void showLuckyBagPrizeList(List<LuckyBagLotteryInfo> infoList, boolean isInRoom) {
        if (getContext() == null || getContext().isDestroyed() || getContext().isFinishing()) {
            return;
        }
        // Both lucky-bag dialogs are dismissed first, so at most one of them is on screen.
        if (luckyBagPrizeListDialog != null && luckyBagPrizeListDialog.isShowing()) {
            luckyBagPrizeListDialog.dismiss();
        }
        if (luckyBagResultDialog != null && luckyBagResultDialog.isShowing()) {
            luckyBagResultDialog.dismiss();
        }
        luckyBagPrizeListDialog = new LuckyEmptyBagPrizeListDialog(getContext(), isInRoom, infoList, this::onPrizeListClosed);
        luckyBagPrizeListDialog.show();
    }

    private void showLuckyBagPrizeDialog(String identify, LuckyBagPrizeInfo prizeInfo) {
        if (prizeInfo == null) {
            return;
        }
        if (getContext() == null || getContext().isFinishing() || getContext().isDestroyed()) {
            return;
        }
        // Same rule as the prize list: any open lucky-bag dialog is closed before the result
        // dialog opens.
        if (luckyBagPrizeListDialog != null && luckyBagPrizeListDialog.isShowing()) {
            luckyBagPrizeListDialog.dismiss();
        }
        if (luckyBagResultDialog != null && luckyBagResultDialog.isShowing()) {
            luckyBagResultDialog.dismiss();
        }

        luckyBagResultDialog = new LuckyBagPrizeRoundedDialog(getContext(), this, identify, prizeInfo);
        luckyBagResultDialog.show();

    }


    private void showWebTaskDialog() {
        if (getActivity() == null) return;
        if (AppContext.currentUser == null) {
            refreshVideoDefault();
            CommonUtils.openLoginPage(getActivity(), 12);
            return;
        }
        CommonUtils2.hideKeyboard(getActivity());
        // Guests are sent to login above; the keyboard is hidden before the task dialog is
        // created.
        ExhibitionWebTaskDialog dialog = ExhibitionWebTaskDialog.create(getActivity(), roomInfo, roomId);
        dialog.setOnClickCallback(index -> onWebTaskItemClick(index));
    }

    private void showWeekCardDialog() {
        if (roomInfo == null || getActivity() == null || roomShortInfo == null || roomShortInfo.getWeekAndMonthCardShow() == null) {
            // Without the room, activity or card data the week card is skipped, and the next
            // queued dialog is scheduled after the long delay in seconds times 1000.
            handler.sendEmptyMessageDelayed(109, ValentineMBLiveDialogHelper.Companion.getInstance().getPopDelayLong() * 1000L);
            return;
        }
        WeekAndMonthCardBean weekAndMonthCardBean = roomShortInfo.getWeekAndMonthCardShow();
        // Shown only when the flag equals 1, the live room is the top activity and no recharge is
        // pending; otherwise the queue moves on after the long delay.
        if (weekAndMonthCardBean.isShow() == 1 && ViewVisibilityUtil.isTopActivity(getActivity(), MBLiveRoomActivity.class.getName()) && !ValentineMBLiveDialogHelper.Companion.getRechargeReady()) {
            CommonUtils.enterRoomSimple(getActivity(), roomInfo, weekAndMonthCardBean.getTipShowUrl(), "周卡月卡", 2);
        } else {
            handler.sendEmptyMessageDelayed(109, ValentineMBLiveDialogHelper.Companion.getInstance().getPopDelayLong() * 1000L);
        }


    }

    /**
     * 刷新私聊数字
     */

    private void switchPrivateChatIv() {
        UnreadMsgCountManager instance = UnreadMsgCountManager.Companion.getInstanceLazy();
        int count = instance.getMessageLiveroomUnReadCount();

        if (footer_view != null && footerItemView != null) {
            // A positive count switches the item to type 0 and shows the number; a count of 0 only
            // updates an item already of type 0, so other types keep their content.
            if (count > 0) {
                footerItemView.applyType(0);
                footerItemView.setUnReadNum(count);
                footerItemView.startCountdown(0L);
            } else if (footerItemView.getType() == 0) {
                footerItemView.setUnReadNum(count);
            }
        }
    }

    private void showSayHelloSetting() {
        // Creates the float controller on first use; if the fragment is not added, nothing is
        // shown.
        createContentFloatManager();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putBoolean("isContentFloat", true);
        if (mContentFltManager != null) {
            mContentFltManager.setContentFloat(true);
            mContentFltManager.showContent(12, bundle);
        }
    }

    public void createContentFloatManager() {
        // The controller is built lazily and only while the fragment is added, so callers must
        // check it for null.
        if (mContentFltManager == null && isAdded()) {
            mContentFltManager = new FloatFragmentController(getActivity(), mContentFloatStub, this, getChildFragmentManager());
        }
    }

    public void doUnAttTask(RoomInfo info, String uid) {
        doUnAttTask(info, uid, false, null);
    }

    @Override
    public void gonePrivateChatView() {
        // Keyboard hiding may fail when the activity is gone; that is ignored so the chat and
        // footer views are still restored.
        try {
            ((InputMethodManager) getActivity().getSystemService("input_method"))
                    .hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        } catch (Exception e) {
        }
        isShowChatAndFooterView(true);
    }

    public void handlerFlyWord(ChatMessage message) {
        if (mDanmuView == null) {
            return;
        }
        DanmuItem item = new DanmuItem();
        // The key is the current time in milliseconds, so two items added in the same millisecond
        // share a key.
        item.key = "" + System.currentTimeMillis();
        item.postContent = message.getContent();
        item.posterName = message.getNickname();
        item.posterAvatarUrl = message.getAvatarUrl120();
        item.wealthlevel = message.getSrclevel();
        // 带贵族徽章且不是神秘人时走贵族样式
        if (NobleBadgeUtil.INSTANCE.hasBadge(message.getNoble_badge())
                && !TextUtils.equals("神秘人", item.posterName)) {
            item.noble_badge = message.getNoble_badge();
            mDanmuView.addNobleDanmu(item);
        } else {
            mDanmuView.addDanmu(item);
        }
    }

    public void handlerGeneralFlyWord(DanmuItem item) {
        // Only the key is reset; the rest of the item is passed through as given.
        if (mDanmuView == null) {
            return;
        }
        item.key = "" + System.currentTimeMillis();
        mDanmuView.addGeneralDanmu(item);
    }

    public void handlerGeneralFlyWord2(DanmuItem item) {
        if (mDanmuView2 == null) {
            return;
        }
        item.key = "" + System.currentTimeMillis();
        mDanmuView2.addGeneralDanmu(item);
    }

    public void handlerTenYearFlyWord(TenYearDanmuListBean bean) {
        for (int i = 0; i < bean.getList().size(); i++) {
            TenYearDanmuContent content = (TenYearDanmuContent) bean.getList().get(i);
            content.setBgcenter(bean.getBgcenter());
            content.setBghead(bean.getBghead());
            content.setBgend(bean.getBgend());
            if (tenYearDanmu == null) {
                return;
            }
            // The key is the current time with the item index appended, so entries from one batch
            // stay distinct; a time of 5000 with index 3 gives "50003". The backgrounds are copied
            // onto an entry before the view check, and a null view ends the whole loop. The bean
            // and its list must be non-null, and an empty list adds nothing.
            content.setKey("" + System.currentTimeMillis() + i);
            tenYearDanmu.addTenYearDanmu(content);
        }
    }

    public void hideAudienceView() {
        if (mContentFltManager != null) {
            mContentFltManager.hideAudience();
        }
    }


}
