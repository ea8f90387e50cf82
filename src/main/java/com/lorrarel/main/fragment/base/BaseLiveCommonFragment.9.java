package com.lorrarel.main.fragment.base;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.HotWord;
import com.lorrarel.main.bean.NewUserPaySuccessBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.RoomShortInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.RoomBannerController;
import com.lorrarel.main.common.TouristsSnapManager;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.ChatSendController;
import com.lorrarel.main.common.util.LiveChatFragment;
import com.lorrarel.main.common.util.LiveRoomHeadController;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.NineLogger;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.VoiceConnectApi;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.game.LittleGameManager;
import com.lorrarel.main.view.MBLiveRoomFooterOperationView;
import com.lorrarel.main.view.NewRoutingUserInteractionChatView;
import com.lorrarel.main.view.NewUserHistoryHelper;
import com.lorrarel.main.view.dialog.EnterNewUserPayResultDialog;
import com.lorrarel.main.view.dialog.MLandlordBInputDialogHelper;
import java.io.Serializable;

import analytics.EventTracker;
import session.AppContext;

/**
 * Base for live-room fragments. It turns broadcast actions into room, header, gift-panel and
 * dialog updates through onReceive, and it listens for clicks and banner events.
 */
public abstract class  BaseLiveCommonFragment extends BaseLiveFragment implements LiveChatFragment,
    View.OnClickListener,RoomBannerController.BannerEventListener {

  public RoomInfo roomInfo;
  protected String roomId;
  protected RoomShortInfo roomShortInfo;
  public MBLiveRoomFooterOperationView footer_view;
  private boolean isShowSendGiftGuide = false;
  public boolean isTop = false;
  protected ImageView mScreenModIv;
  protected RelativeLayout ns_live_video;
  protected boolean mIsLandScape = false;
  public LiveRoomHeadController headManager;
  public ChatSendController talkUtil;
  public AnchorInfo anchorInfo;
  public RoomBannerController mBannerViewManager;
  protected MLandlordBInputDialogHelper mMBInputHelper;
  protected MbLiveGiftClickManager mbLiveGiftManager;
  protected TextView newUserInteractionGiftInBag;
  protected NewRoutingUserInteractionChatView newUserInteractionView;
  protected int roomType;
  protected boolean needOpenGame = false;
  protected String needOpenGameId = "";
  protected boolean needOpenWeb = false;
  protected String needOpenWebUrl = "";
  protected String needOpenWebTitle = "";
  protected String needOpenWebJsonStr = "";
  protected int needOpenWebShowType = 0;
  protected boolean needShowPriveateChat = false;
  protected boolean needShowLoginDialog = false;
  private int performClick = -1;
  private Serializable externalData;

  //浮层
  public FloatFragmentController mContentFltManager;


  /**
   * This is final and set at construction, so in this class it is never null. Messages 108, 109
   * and 112 and the delayed runnables are all posted on it.
   */
  public final FragmentHandler handler = new FragmentHandler(this);

  @Override
  public void onReceive(String action, int flag, Bundle intent) {
    // The superclass sees every action first. Each case below handles one action string. An early
    // return acts like break, because nothing follows the switch.
    super.onReceive(action, flag, intent);
    switch (action) {
      case "action_attention_success":
        if (roomInfo != null && intent != null) {
          // A follow is applied only if it targets this room's anchor. A missing followuid or
          // roomId is treated as a match.
          if (intent.getString("followuid") != null && !TextUtils.equals(intent.getString("followuid"),
              String.valueOf(roomInfo.getArtistuid()))) {
            return;
          }
          // Follows flagged as coming from the live room are ignored here.
          if (intent.getBoolean("is_from_live_room")) {
            return;
          }
          if (intent.getString("roomId") != null && !TextUtils.equals(intent.getString("roomId"),
              roomId)) {
            return;
          }
          if (anchorInfo != null) {
            anchorInfo.setIsfollow(1);
          }
          roomInfo.setIsfollow(true);
          if (headManager != null) {
            headManager.updateRoomInfo(roomInfo);
          }
          // After a true-love payment the room is marked true-love and the gift panel is
          // refreshed. Only plain follows go on to the post-follow guide.
          boolean isTrueLovePaySuccess = intent.getBoolean("isTrueLovePaySuccess",false);
          if (isTrueLovePaySuccess){
            if (roomInfo != null){
              roomInfo.setTrueLove(true);
              roomInfo.setTrueLoveRelationship(true);
              mbLiveGiftManager.updateRoomInfo(roomInfo);
            }
          }else {
            sendAttentionAfterTrueGuide();
          }
        }
        break;
      case "action_refersh":
        // roomId must be non-null here, since equals is called on it directly. The mic follow flag
        // is updated only for room id "666" or room types 8 and 10.
        if (roomId.equals("666") || (roomInfo != null
            && (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10))) {
          roomInfo.getVoiceMicInfo().setIsFollow(1);
          headManager.bindRoomInfo(roomInfo, roomShortInfo);
        }
        break;
      case "action_show_gift2":
        NineLogger.logDebugWithTag("ghghhgghg", "action = 111111111");
        showGift();
        break;
      case "action_restart_dialog_msg":{
          // Message 109 is scheduled only when the helper has no pending task and none is already
          // queued, so repeated broadcasts do not stack. The delay is in seconds, so it is
          // multiplied by 1000 to get milliseconds.
          if (handler != null && !ValentineMBLiveDialogHelper.COMPANION.getTaskPending() && !handler
                  .hasMessages(109)){
            handler.sendEmptyMessageDelayed(109,
                    ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayLong() * 1000);
          }
      }
        break;
      case "action_open_chat_guide":{
        TouristsSnapManager.INSTANCE.reportVisitor(7);
        if (handler != null){
          if (!ValentineMBLiveDialogHelper.COMPANION.getTaskPending() && !handler
          .hasMessages(109)){
            handler.sendEmptyMessageDelayed(109,
            ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayLong() * 1000);
          }
        }

      }
        break;
      case "action_show_privatechat":
        // In landscape the request is recorded in a flag, and the screen-mode icon's click handler
        // is triggered instead of opening the dialog directly.
        if (mIsLandScape) {
          needShowPriveateChat = true;
          mScreenModIv.performClick();
        } else {
          showPrivateChatDialog();
        }
        break;
      case "action_say_hello_to_settings":
        if (intent != null && intent.getBoolean("isInLiveRoom", false)) {
          showSayHelloSetting();
        }
        break;
      case "action_show_share":
        showShare();
        break;
      case "action_open_live_room_than_more":
        showMoreDialog();
        break;
      case "action_open_live_dialog":
        if (null != intent){
          int goDialogType = intent.getInt("goDialogType");
          switch (goDialogType){
            case 2:
              EventTracker.track("999164");
              firstCharge();
              break;
            case 3:
              showAlphaVideoPlayer(true);
              break;
            case 4:
              if (getActivity() != null){
                showNiuEggDialog(true);
              }
              break;
          }
        }
        break;
      case "action_attention_cancel":
        if (roomInfo != null && intent != null) {
          if (intent.getString("followuid") != null && !TextUtils.equals(intent.getString("followuid"),
              String.valueOf(roomInfo.getArtistuid()))) {
            return;
          }
          if (intent.getString("roomId") != null && !TextUtils.equals(intent.getString("roomId"),
              roomId)) {
            return;
          }
          roomInfo.setIsfollow(false);
          if (anchorInfo != null) {
            anchorInfo.setIsfollow(0);
          }
          if (headManager != null) {
            headManager.updateRoomInfo(roomInfo);
          }
        }
        break;
      case "action_attention_failed":
        if (headManager != null) {
          headManager.resetFirstHead();
        }
        break;
      case "action_lucky_bag_hint":
        if (null != headManager && null != headManager.getThirdProcessHeadView()) {
          headManager.getThirdProcessHeadView().showLuckyBagHint();
        }
        break;
      case "action_lucky_bag_hint2":
        if (null != headManager && null != headManager.getThirdProcessHeadView()) {
          headManager.getThirdProcessHeadView().showLuckyBagHint2();
        }
        break;
      case "action_red_package_hint":
        if (headManager != null && headManager.getThirdProcessHeadView() != null) {
          headManager.getThirdProcessHeadView().showRedPackageHint();
        }
        break;
      case "action_unlock_gift_notify_money":
        if (mbLiveGiftManager != null) {
          mbLiveGiftManager.refreshMoneyView();
        }
        break;
      case "action_live_room_send_gift"://送礼物成功
        sendGiftSuccess();
        break;
      case "com.nineshow.login":
        if (handler != null) {
          // 1000 * 120 = 120000 ms, so message 108 fires two minutes after login.
          handler.sendEmptyMessageDelayed(108,1000* 120);
          sendAttentionChat();
        }
        break;
      case "action_hide_background_view": {
        isShowChatAndFooterView(false);
        hideBackGroundView();
        break;
      }
      case "action_show_background_view": {
        if (mContentFltManager != null){
          mContentFltManager.setPanelShown(false);
        }
        isShowChatAndFooterView(true);
        showBackGroundView();
        break;
      }
      case "action_hide_chat_and_footer_view":
        isShowChatAndFooterView(false);
        break;
      case "action_show_chat_and_footer_view":
        isShowChatAndFooterView(true);
        break;
      case "action_chat_guide_attention":
        attentionGuideClick();
        break;
      case "action_re_initialize_view":
        if (isTop){
          AnchorInfo anchorInfo = new AnchorInfo();
          anchorInfo.setRid(roomId);
          anchorInfo.setRoomType(roomType);
          CommonUtils.openAnchorRoom(getContext(),anchorInfo);
        }
        break;
      case "action_systemmessage_refresh":
      case "action_dynamic_message_unread":
      case "action_chat_message_unread":
      case "action_chat_greet_message_unread":
        switchPrivateChatIv();
        break;
      case "action_live_show_gift_pop":
        if (mContentFltManager != null){
          mContentFltManager.close();
        }
        prepareLiveRoomGift();
        ViewVisibilityUtil.hideView(newUserInteractionGiftInBag);
        break;
      case "action_new_user_pay_success_event":{
        // The charge flag is set on the current user before the pending-count check, so it is set
        // even when no dialog is shown.
        if (AppContext.currentUser != null){
          AppContext.currentUser.setIsCharge(1);
        }
        // The result dialog is shown only when the pending count is exactly 1. Any other count
        // ends the case here.
        if (NewUserHistoryHelper.INSTANCE.getPendingCount() != 1){
          break;
        }
        if (getContext() != null && intent != null) {
          NewUserPaySuccessBean bean = (NewUserPaySuccessBean)intent.getSerializable("new_user_pay_result_data");
          String rid = roomInfo != null ? String.valueOf(roomInfo.getRid()) : null;
          if (bean != null){
            refreshFollowStatusAndBanner(bean);
            EnterNewUserPayResultDialog enterNewUserPayResultDialog = new EnterNewUserPayResultDialog(getActivity(),bean, rid);
            // The dialog's send-gift callback is routed to sendGift with a fixed tag string.
            enterNewUserPayResultDialog.setSendGiftToUser((user, count) -> {
              sendGift(user, count, "请求接口3");
            });
            enterNewUserPayResultDialog.show();
          }
        }
      }
      break;
      case "action_new_user_interaction_call_gone":
        if (intent != null){
          boolean isContinue = intent.getBoolean("isContinue");
          // Message 112 is queued for 10 s only when no gift guide is showing, the user's new-user
          // info says a gift pop was sent, and the sender asked to continue. In every other case
          // 112 and 109 are cancelled and 109 is rescheduled with the short delay.
          if (!isShowSendGiftGuide && AppContext.currentUser != null && AppContext.currentUser.getRegNewUserInfo() != null && AppContext.currentUser.getRegNewUserInfo().getHasSendGiftPop() && isContinue){
            handler.sendEmptyMessageDelayed(112, 10000);
          }else {
            handler.removeMessages(112);
            handler.removeMessages(109);
            handler.sendEmptyMessageDelayed(109,
                    ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayShort() * 1000L);
          }
          if (newUserInteractionView != null) {
            // Only a type-0 view is hidden. Its pending runnable is removed before it is set to
            // GONE.
            if (newUserInteractionView.getCurrentType() == 0) {
              newUserInteractionView.removeCallbacks(newUserInteractionView.getMRunnable());
              newUserInteractionView.setVisibility(View.GONE);
            }
          }
        }
        break;
      case "action_live_room_send_chat_hot_word_msg":
        // Any failure while parsing or sending the hot word is swallowed. A missing helper or
        // bundle ends handling early.
        try {
          if (mMBInputHelper == null || intent == null) {
            return;
          }
          mMBInputHelper.setChatListener(this);
          mMBInputHelper.sendHotWord(null,
                  new Gson().fromJson(intent.getString("hotwordJson"), HotWord.class));
        } catch (Exception e) {
        }
        break;
      case "act_guard_list_dialog":
        showGuardList();
        break;
      case "act_guard_pay_success":
        if (roomInfo != null){
          roomInfo.setPayGuard(true);
          if (mbLiveGiftManager != null){
            mbLiveGiftManager.updateRoomInfo(roomInfo);
          }
        }
        fetchAnchorInfo(roomId,true);
        break;
      case "act_guard_pay_dialog":
        showGuardBuy();
        break;
      case "action_chat_emojy_animation":
        // This case reads the bundle without a null check, so the sender must supply one.
        ChatMessage chatMessage = (ChatMessage) intent.getSerializable("chatMessage");
        if (null != chatMessage)
          addMsgChat(chatMessage);
        break;
      case "action_chat_hint":
        if (mMBInputHelper != null && intent != null) {
          String hitStr = intent.getString("live_room_chat_hint");
          // TextUtils.isEmpty already returns true for null.
          if (!TextUtils.isEmpty(hitStr) && null != hitStr) {
            openPublicChat(hitStr, true, true);
          }
        }
        break;
      case "action_open_activity_center_and_select_tab":
        if (null != intent) {
          openActivityCenterPage(intent.getString("activityId"));
        }
        break;
      case "action_open_live_room_activity_dialog":
        if (null != intent) {
          String dialogType = intent.getString("openDialogType");
          if (!TextUtils.isEmpty(dialogType)){
            openActivityDialog(dialogType);
          }
        }
        break;
      case "action_open_live_room_game"://通过直播间内操作打开游戏
        {
          // The bundle is read without a null check here. In landscape the game id is stored and
          // the screen mode is toggled instead of opening the game.
          String gameId = intent.getString("gameId");
          if(!TextUtils.isEmpty(gameId)){
            if (!mIsLandScape) {
              openGame(gameId);
            } else {
              needOpenGame = true;
              needOpenGameId = gameId;
              mScreenModIv.performClick();
            }
          }
        }
        break;
      case "action_open_live_room_web":
        if (null != intent) {
          String url = intent.getString("url");
          String title = intent.getString("title","");
          String extraData = intent.getString("extraData","");
          int showType = intent.getInt("show_type",0);
          // An empty url does nothing. In landscape all web parameters are stored in fields before
          // the screen-mode toggle.
          if(!TextUtils.isEmpty(url)){
            if (!mIsLandScape) {
                NineLogger.logWarnWithTag("REPORT", "url"+url);
              CommonUtils.enterRoomWithTag(getActivity(),roomInfo,url,title,showType,extraData);
            } else {
              needOpenWeb = true;
              needOpenWebUrl = url;
              needOpenWebShowType = showType;
              needOpenWebTitle = title;
              needOpenWebJsonStr = extraData;
              mScreenModIv.performClick();
            }
          }
        }
        break;
      case "action_open_orientation_portrait_login_dialog"://是否打开注册登录dialog
        // This only acts in landscape. performClick defaults to -1 when absent. The login dialog
        // is requested only when nobody is logged in.
        if (mIsLandScape) {
          if (null != intent) {
            performClick = intent.getInt("performClick",-1);
            externalData = intent.getSerializable("externalData");
          }
          needShowLoginDialog = AppContext.currentUser == null;
          mScreenModIv.performClick();
        }
        break;
      case "action_set_live_bottom_shadow_visible":
        if (footer_view != null && intent != null) {
          boolean isVisible = intent.getBoolean("isVisible",false);
          footer_view.setBottomShadowVisible(isVisible);
        }
        break;
      case "ACTION_LIVE_ROOM_SEND_CHAT":
      {
        if (handler != null) {
          // sendMsg runs 500 ms after the broadcast, on the handler's thread.
          handler.postDelayed(()->{
            sendMsg();
          },500);
        }
        break;
      }
      case "action_live_room_send_chat_msg_open_input"://发送消息打开输入框
      {
        // The bundle is read without a null check. A failed cast of dstUserBase leaves baseUser
        // null, and the chat still opens.
        String chatMsgContent = intent.getString("chatMsgContent");
        boolean isShowGuide = intent.getBoolean("isShowGuide");
        boolean isNewUserInteraction = intent.getBoolean("isNewUserInteraction");
        UserBase baseUser = null;
        try {
          baseUser = (UserBase) intent.getSerializable("dstUserBase");
        } catch (Exception e) {
        }
        if (null != chatMsgContent) {
          openPublicChat(chatMsgContent,isShowGuide,isNewUserInteraction,baseUser);
        }
        break;
      }
      case "action_live_room_send_chat_msg"://发送消息调接口
      {
        if (null != talkUtil && null != intent) {
          talkUtil.sendPrivateMessage(intent.getString("chatMsgContent"),AppContext.currentUser);
        }
        break;
      }
      case "action_show_next_url":
        if (ValentineMBLiveDialogHelper.COMPANION.getPartyPendingCallback() != null) {
          // The callback is cleared after it is invoked, so each stored callback runs once per
          // broadcast.
          ValentineMBLiveDialogHelper.COMPANION.getPartyPendingCallback().invoke();
          ValentineMBLiveDialogHelper.COMPANION.setPartyPendingCallback(null);
        }
        break;
      case "ACTION_OPEN_THE_SURPRISE_GIFT_BAG": { //打开惊喜礼包dialog
        // The surprise-bag room opens only when isShowWatch is 1 and the snap manager has a
        // non-empty cache key.
        if (roomInfo != null  && roomShortInfo !=null && roomShortInfo.isShowWatch() == 1){
          TouristsSnapManager snapManager = TouristsSnapManager.INSTANCE;
          if (!TextUtils.isEmpty(snapManager.getCacheKey())) {
              String roomTag = snapManager.getCacheKey();
              CommonUtils.enterRoomSimple(getContext(),roomInfo,roomTag,"任务",1);
          }
        }
      }break;
      case "action_mblive_back":
        if (mContentFltManager != null && mContentFltManager.isPanelShown()) {
          mContentFltManager.close();
        }
        break;
      case "action_live_folat_fragment"://内容浮层入口
        // The float manager is created first and the gift popup is dismissed. A floatType of 0,
        // which is also what a missing key returns, shows nothing.
        createContentFloatManager();
        if (mbLiveGiftManager != null) {
          mbLiveGiftManager.dismissGiftPopup();
        }
        if (mContentFltManager != null){
          if (intent != null && intent.getInt("floatType") != 0){
            mContentFltManager.showAnimated(intent.getInt("floatType"),intent);
          }
        }
        break;
      case "first_pay_succeed":
        if (headManager != null) {
          headManager.setThirdProcessValue(2);
        }
        break;
      case "navice_pay_succeed": {
        // The bundle is read without a null check. Recharge type 10002 sets header stage 4 and
        // 10005 sets 11. Any other type leaves the header unchanged.
        int rechargeType = intent.getInt("rechargeType");
        if (rechargeType == 10002) {
          if (headManager != null) {
            headManager.setThirdProcessValue(4);
          }
        } else if (rechargeType == 10005){
          if (null != headManager) {
            headManager.setThirdProcessValue(11);
          }
        }
        break;
      }
      case "action_im_gift_tab_update":
        if (mbLiveGiftManager != null) {
          mbLiveGiftManager.selectTabByName(intent.getString("giftUpdateTabIndex"),"im : 更新礼物面板其他 tab");
        }
        break;
      case "action_im_gift_tab_bag_update":
        if (mbLiveGiftManager != null) {
          mbLiveGiftManager.refreshCurrentTab("im : 更新包裹数据 pushType = 9",true);
        }
        break;
      case "action_web_pay_success": {// web 支付成功
        if (mBannerViewManager != null){
          mBannerViewManager.removeBannersBySubType(AppPrefs.getInstance().getActivity2022SinglePack());
        }
        break;
      }
      case "action_web_dismiss_gift_popup"://web关闭礼物面板
        // The click is posted to the UI thread only while the activity is neither destroyed nor
        // finishing.
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()){
          getActivity().runOnUiThread(()->{
            if (newUserInteractionGiftInBag != null){
              newUserInteractionGiftInBag.performClick();
            }
          });
        }
        break;
      case "action_web_show_little_game_dialog":
        LittleGameManager.Companion.getINSTANCE().showGameListDialog(getActivity(),roomId);
        break;
      case "action_web_open_tab_page": {// web 打开tab 页
        // If a panel is open it is closed first, and float 16 opens 500 ms later. Otherwise
        // roomInfo is put into the bundle and the float opens immediately.
        if (mContentFltManager != null && mContentFltManager.isPanelShown()){
          mContentFltManager.close();
          handler.postDelayed(() -> {
              onShowFloat(16, intent);
          }, 500L);
        }else {
          if (intent != null && roomInfo != null){
            intent.putSerializable("roomInfo",roomInfo);
            onShowFloat(16, intent);
          }

        }
        break;
      }
      case "action_bestop_dialog_restart":
        beStopDialogReStart();
        break;
      case "action_remove_dialog_msg": {
        if (handler != null){
          // Cancels any queued message 109 without scheduling a new one.
          handler.removeMessages(109);
        }
        break;
      }
      case "action_down_mic": //观众下麦
        // Exit is reported only when there is a room id.
        if (!TextUtils.isEmpty(roomId)){
          VoiceConnectApi.reportExitConnect(roomId);
        }

        break;
      case "action_show_gift_and_selected_tab": {
       if (intent != null){
         if (mbLiveGiftManager != null){
           openAutoSelectGift(intent.getString("gift_tab_selected"));
         }
       }

      }
      break;
      case "show_true_love":
       showTrueLoveFans();
        break;
      case "show_guard":
        // A logged-in user gets the anchor info fetched and an event tracked. Otherwise login is
        // started and handling stops.
        if (AppContext.currentUser != null) {
          fetchAnchorInfo(roomId, true);
          EventTracker.track("90034");
          break;
        }
        CommonUtils.startLogin(getActivity(), 12);
        return;
      case "action_anchor_exit_live_room": {
        UserBase curUser = AppContext.currentUser;
        // Closes the room when the logged-in user's uid differs from the room's uid.
        if (roomInfo != null && curUser != null && curUser.getUid() != roomInfo.getUid()) {
          ToastUtils3.showShort("仅用户可进入该房间");
          finish();
        }
      }
        break;
      case "action_refresh_user_info":
        if(headManager != null) headManager.clearThirdProcess();
        break;
      case "action_paygame_off":
        // The screen-mode click comes before the gift panel is dismissed and shown again.
        mScreenModIv.performClick();
        if (mbLiveGiftManager != null){
          mbLiveGiftManager.dismissGiftPopup();
        }
        showGift();
        break;
      case "ACTION_REFRESH_NEW_GIFT_COUNT":
        if (mbLiveGiftManager != null){
          mbLiveGiftManager.refreshCurrentTab("pushType == 1",false);
        }
        break;
      case "action_refresh_true_love_level":
        if (roomInfo != null && intent != null){
          // A missing loveLevel reads as 0. The room is marked as having true love opened before
          // the count and level are set.
          int loveLevelZ = intent.getInt("loveLevel");
          roomInfo.setOpenTrueLoves(1);
          setTrueLoveCountAndLevel(roomInfo.getTrueLoveCount(),loveLevelZ);
        }
        break;
      case "action_refresh_fans_club_level"://刷新粉丝团等级
        // headManager is dereferenced directly here, so it must already exist when this action
        // arrives.
        if (headManager.getFirstHeadView() != null) {
          if (AppContext.currentUser != null)
            headManager.getFirstHeadView().setFansClubLevel(AppContext.currentUser.getSrcLoveLevel());
        }
        break;
      case "act_mb_video_default":
        ViewVisibilityUtil.showDefaultView(ns_live_video);
        break;
      case "act_guard_success":
        if (intent != null && roomInfo != null){
          int guardId = intent.getInt("guardId");
          int guardLevel = intent.getInt("guardLevel");
          roomInfo.setGuardLevel(guardLevel);
          roomInfo.setGuardId(guardId);
          if (headManager != null && headManager.getFirstHeadView() != null){
            headManager.getFirstHeadView().updateGuardInfo(roomInfo);
          }
        }
        break;
      case "action_system_click_game":
        {
          // The bundle is read without a null check. The room opens only for a non-empty openUrl
          // and a known roomInfo.
          String openUrl = intent.getString("openUrl");
          if (!TextUtils.isEmpty(openUrl)) {
            if (roomInfo != null)
              CommonUtils.enterRoomSimple(getContext(),roomInfo,openUrl,"自动跳转",1);
          }}
          break;
      default:
        break;
    }
  }
}
