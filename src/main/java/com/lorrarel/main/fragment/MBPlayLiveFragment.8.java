package com.lorrarel.main.fragment;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import com.lorrarel.main.R;
import com.lorrarel.main.adapter.MBChatRecyclerAdapter;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.LiveRoomQueue;
import com.lorrarel.main.common.httphelp.JumpActivityHelper;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager;
import com.lorrarel.main.common.httphelp.RankHttpRequesHelper;
import com.lorrarel.main.common.pk.newpk.dialog.NewPkCustomerDialogManager;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.DanmakuManager;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.GameStatusHolder;
import com.lorrarel.main.common.util.GiftAnimationQueue;
import com.lorrarel.main.common.util.LiveEnterHelper;
import com.lorrarel.main.common.util.LivePkManager;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.fragment.LiveRoomListener;
import com.lorrarel.main.common.util.LiveRoomStateHolder;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ChatSendController;
import com.lorrarel.main.common.util.DrawerClientManager;
import com.lorrarel.main.common.util.LiveStartPlayController;
import com.lorrarel.main.common.util.MBLivePKCompetitionMathManager;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.PersonalInfoManager;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.WealthGradeAnimator;
import com.lorrarel.main.common.util.activities.LivePkBarController;
import com.lorrarel.main.common.util.activities.TimerSpringFestivalManager;
import com.lorrarel.main.common.util.gift.LiveRoomGiftVideoManager;
import com.lorrarel.main.common.util.rank.S3RankLittleManager;
import com.lorrarel.main.db.NotitySettingManager;
import com.lorrarel.main.view.PictureSelectorDialog;
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView;
import com.lorrarel.main.view.banner.pager2banner.MVPager2;
import com.lorrarel.main.view.dialog.LuckyBagPrizeRoundedDialog;
import com.lorrarel.main.view.dialog.LuckyEmptyBagPrizeListDialog;
import com.lorrarel.main.view.dialog.MLandlordBInputDialogHelper;
import com.lorrarel.main.view.liveroom.DownLiveActivityManager;
import com.lorrarel.main.view.liveroom.SessionAnchorFlowCardView;
import com.lorrarel.main.view.liveroom.ViedoBannerWebView;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.qcloud.tim.uikit.ContentTUIKit;

import java.io.File;
import java.util.LinkedList;

import plugin.LivePkController;
import session.GlobalState;
import storage.StoragePaths;

/**
 * Play-live room fragment. View-bound helpers are released in onDestroyView, fragment-wide state
 * in onDestroy, and most room events arrive as action strings through onReceive.
 */
public class MBPlayLiveFragment extends BaseFragment implements View.OnClickListener, LiveRoomCallback, LiveRoomListener {

    private static final String TAG;
    private NineShowLableVideoView mPKVideoView;
    public FloatFragmentController mbContentFloatManager;
    /**
     * Static, so it outlives this fragment and is shared by every instance; onDestroyView resets
     * it to empty so the next room does not inherit the previous game name.
     */
    public static String giftGameName; //当前礼物礼物属于的游戏名称
    private ImageView mPrivateChatIv;
    private View mb_phone_live_activity;
    private LiveStartPlayController mbLiveStartPlayManeger;
    private S3RankLittleManager sRankManager;
    private TimerSpringFestivalManager springFestivalManager;
    private WealthGradeAnimator wealthGradeFlyingUtil;
    private GiftAnimationQueue svgaEnterRoomFlyingUtil;
    private ChatSendController talkUtil = null;
    private String roomId = "";
    public DanmakuManager danmakuManager;
    private PictureSelectorDialog pictureSelectorDialog;
    private DownLiveActivityManager liveActivityManager;
    private LivePkController aliLivePuspManager;
    private boolean picLiveState;
    private MLandlordBInputDialogHelper mMBInputHelper;
    private NotitySettingManager notitySettingManager;
    private LivePkBarController eventActivitiesManager;
    private View mFooterView;
    private View iv_anchor_avatar;
    private MBChatRecyclerAdapter mChatAdapter;
    private LuckyBagPrizeRoundedDialog luckyBagResultDialog;
    private LuckyEmptyBagPrizeListDialog luckyBagPrizeListDialog;
    private MVPager2 mBvBanner;
    protected boolean mIsReady;
    private LinkedList<ViedoBannerWebView> bannerWebViewList;
    boolean isSelectPhoto;
    private PersonalInfoManager mbOperationManager;
    private FrameLayout pushContainerLayout;
    private RoomInfo roomInfo;
    private SVGAImageView mPkIv;
    private MbLiveGiftClickManager mbLiveGiftManager;
    private LiveRoomGiftVideoManager liveGiftVideoManager;
    private LivePkManager mbLivePkManage;

    private DrawerClientManager mClientManager;
    private boolean isShowSeatView; // 當前是否是麥上視圖顯示狀態
    private SessionAnchorFlowCardView mAnchorFlowCardView;

    public GameStatusHolder headManager;

    private MBLivePKCompetitionMathManager pkCompetitionManager;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mbLivePkManage != null) {
            mbLivePkManage.refreshPk();
        }
    }

    private LiveRoomBroadcastReceiver receiver;
    public Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notitySettingManager = new NotitySettingManager(getActivity());
        LiveRoomStateHolder.INSTANCE.setFlag(true);
        // Audio routing is switched to normal mode with the speaker on only when the TUIKit app
        // context exists; without it the audio manager is left as is.
        if (ContentTUIKit.getAppContext() != null) {
            AudioManager audioManager = ContentTUIKit.getAudioManager();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
        AppPrefs.getInstance().resetVipScrollGuide(true);
        mbOperationManager = PersonalInfoManager.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logWarnWithTag(TAG, "playLive--onDestroy");
        AppPrefs.getInstance().resetVipScrollGuide(false);
        if (getActivity() != null && receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        if (mHandler != null) {
            // A null token matches every pending callback and message on this handler.
            mHandler.removeCallbacksAndMessages(null);

        }
        LiveRoomStateHolder.INSTANCE.setFlag(false);
        if (mClientManager != null) {
            // The handler is detached before shutdown so nothing produced during shutdown is
            // posted back here.
            mClientManager.setHandler(null);
            mClientManager.shutdown();
            mClientManager = null;
        }
        mHandler = null;
        if (talkUtil != null) {
            talkUtil.onRelease();
        }
        super.onDestroy();
        if (pkCompetitionManager != null) {
            pkCompetitionManager.release();
        }
        if (PersonalInfoManager.getInstance() != null) {
            PersonalInfoManager.getInstance().setEnabled(false);
        }
        if (mbContentFloatManager != null) {
            // The panel is marked hidden before release so its shown state is not left true.
            mbContentFloatManager.setPanelShown(false);
            mbContentFloatManager.release();
            mbContentFloatManager = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.logWarnWithTag(TAG, "playLive--onDestroyView");
        if (getActivity() != null) {
            // These observers are bound to the activity, not the view, so they would outlive the
            // view. removeObservers drops every observer registered with this activity as owner.
            LiveRoomStateHolder.INSTANCE.getOnlineCountLiveData().removeObservers(getActivity());
        }
        ValentineMBLiveDialogHelper.Companion.getInstance().dismissPopDialog();
        if (pictureSelectorDialog != null) {
            if (pictureSelectorDialog.isShowing()) {
                pictureSelectorDialog.dismiss();
            }
            pictureSelectorDialog = null;
        }
        if (springFestivalManager != null) {
            springFestivalManager.reset();
            springFestivalManager = null;
        }
        if (eventActivitiesManager != null) {
            eventActivitiesManager.release();
            eventActivitiesManager = null;
        }
        if (luckyBagResultDialog != null) {
            if (luckyBagResultDialog.isShowing()) {
                luckyBagResultDialog.dismiss();
            }
            luckyBagResultDialog = null;
        }
        if (luckyBagPrizeListDialog != null) {
            if (luckyBagPrizeListDialog.isShowing()) {
                luckyBagPrizeListDialog.dismiss();
            }
            luckyBagPrizeListDialog = null;
        }
        // Each banner web view is destroyed before the list is cleared and nulled; an empty list
        // is left untouched.
        if (bannerWebViewList != null && bannerWebViewList.size() > 0) {
            for (ViedoBannerWebView bannerWebView : bannerWebViewList) {
                if (bannerWebView != null) {
                    bannerWebView.destroyWebView();
                }
            }
            bannerWebViewList.clear();
            bannerWebViewList = null;
        }
        if (mChatAdapter != null) {
            mChatAdapter = null;
        }
        giftGameName = "";
        if (pushContainerLayout != null) {
            pushContainerLayout.removeAllViews();
        }
        if (aliLivePuspManager != null) {
            aliLivePuspManager.onDestroy();
        }
        if (liveActivityManager != null) {
            liveActivityManager.releaseActivityViews();
            liveActivityManager = null;
        }
        if (mPKVideoView != null){
            mPKVideoView.releasePlayer();
        }
        mBvBanner.release();
        if (svgaEnterRoomFlyingUtil != null) {
            svgaEnterRoomFlyingUtil.release();
        }
        if (wealthGradeFlyingUtil != null) {
            wealthGradeFlyingUtil.release();
        }
        if (mbLiveGiftManager != null) {
            mbLiveGiftManager.releaseResources();
            mbLiveGiftManager = null;
        }
        if (liveGiftVideoManager != null) {
            liveGiftVideoManager.release();
        }
        // Requests tagged with this class are cancelled so their callbacks cannot reach a
        // destroyed view.
        KlevelHttpHelper.Companion.getInstance().cancelCalls(MBPlayLiveFragment.class);
        JumpActivityHelper.Companion.getInstance().cancelCalls(MBPlayLiveFragment.class);
        RankHttpRequesHelper.Companion.getInstance().cancelCalls(MBPlayLiveFragment.class);
        if (mAnchorFlowCardView != null) {
            mAnchorFlowCardView.releaseCountDown();
        }
        if (headManager != null) {
            headManager.release();
            headManager = null;
        }
        if (sRankManager != null) {
            sRankManager.destroy();
            sRankManager = null;
        }
        if (danmakuManager != null) {
            danmakuManager.release();
        }
        // Both holders are process-wide singletons; clearing them stops the next room from seeing
        // this room's data or queued items.
        LiveRoomStateHolder.INSTANCE.clearLiveData();
        LiveRoomQueue.INSTANCE.clearAll();

        NewPkCustomerDialogManager.Companion.getInstance().reset();
        PhizNewPkHttpManager.Companion.getInstance().cancelCalls(MBPlayLiveFragment.class);
    }

    /**
     * Checks run in priority order. When the start-play layer is visible it takes every key, not
     * only back. For back, each layer closes in turn: input dialog, seat view, recent-chat view,
     * then float panel. Only when none is open is the exit prompt shown. Returns true only when a
     * layer consumed the key; after the exit prompt it returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.logWarnWithTag(TAG, "playLive--onKeyDown");
        // mb_phone_live_activity is read only when the start-play manager exists.
        if (mbLiveStartPlayManeger != null && mb_phone_live_activity.getVisibility() == View.VISIBLE) {
            mbLiveStartPlayManeger.onKeyDown(keyCode, event);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMBInputHelper != null && mMBInputHelper.isShowing()) {
                mMBInputHelper.handleBack();
                // Closing the input restores the footer and the multi-mic UI that the input had
                // covered.
                mFooterView.setVisibility(View.VISIBLE);
                moreMicUiShow();
                return true;
            }
            if (isShowSeatView) {
                startTitleTabAnim();
                return true;
            }
            boolean isGoneLatelyView = goneLatelyChatUserView();
            if (isGoneLatelyView) {
                return isGoneLatelyView;
            }
            if (mbContentFloatManager != null && mbContentFloatManager.isPanelShown()) {
                mbContentFloatManager.close();
                return true;
            }

            showTipsDialog(getString(R.string.mb_exit_play_live), false);
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (aliLivePuspManager != null) {
            aliLivePuspManager.onPause();
        }
        // mIsReady stays false until the fragment becomes ready again. The shared entering counter
        // is reset to 0 whenever this fragment pauses.
        mIsReady = false;
        LiveEnterHelper.entering = 0;
    }

    @Override
    public void onReceive(String action, int type, Bundle data) {
        super.onReceive(action, type, data);
        switch (action) {
            case "end_the_pk":
                if (pkCompetitionManager != null) {
                    pkCompetitionManager.setPkState(102);
                }
                stopChannelMediaRelay();
                break;
            case "mbplay_open_pk_pannel":
                if (pkCompetitionManager != null) {
                    pkCompetitionManager.showPkPanel();
                }
                break;
            case "action_systemmessage_refresh":
            case "action_dynamic_message_unread":
                switchPrivateChatIv();
                break;
            case "action_show_chat_and_footer_view":
            case "action_show_background_view":
                if (mbContentFloatManager != null) {
                    mbContentFloatManager.setPanelShown(false);
                }
                isShowChatAndFooterView(true);
                break;
            case "action_hide_chat_and_footer_view":
            case "action_hide_background_view":
                isShowChatAndFooterView(false);
                break;
            case "action_gotoclose_liveroom":
                userMicUpOrDown(1);
                break;
            case "action_push_open_message":
                if (mPrivateChatIv != null && mPrivateChatIv.getVisibility() == View.VISIBLE) {
                    mPrivateChatIv.performClick();
                }
                break;
            case "action_close_page_and_restart_dialog":
                if (iv_anchor_avatar != null) {
                    iv_anchor_avatar.performClick();
                }
                break;
            case "action_teens_contenttalent_usecardinformation":
                getCardTime(roomId);
                break;
            case "ar_special_effects":
                String status = data.getString("status");
                String endtime = data.getString("endtime");
                String stickerId = data.getString("stickerid");
                // Path is the sticker directory plus the id and ".zip"; for stickerid "12" this
                // gives stickerDir + "/12.zip". The case only logs the status and whether that
                // file exists.
                final String zipAr = StoragePaths.stickerDir + "/" + stickerId + ".zip";
                File file = new File(zipAr);
                boolean exists = file.exists();
                LogUtil.logWarnWithTag("pk", "pkInitBroadcast  recv " + status + "exit = " + exists);
                break;
            case "action_notify_invite_friend":
            case "action_notify_random_match":
                if(mPkIv != null) {
                    // Any running animation is stopped before the image is swapped, so the
                    // matching state starts from a static frame.
                    mPkIv.clearAnimation();
                    mPkIv.F();
                    mPkIv.m();
                    //准备匹配中
                    mPkIv.setImageResource(R.drawable.ic_runway_new_pk_matching);
                    NewPkCustomerDialogManager.Companion.getInstance().startMatchCountdown();

                    // The animation is decoded from assets asynchronously. On success it replaces
                    // the static matching image; on error the static image stays.
                    SVGAParser.Companion.shareParser().decodeFromAssets("ic_pk_matching_animation.svga", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                            mPkIv.setVideoItem(svgaVideoEntity);
                            mPkIv.z();
                        }

                        @Override
                        public void onError() {
                        }
                    }, null);
                }
                break;
            case "action_notify_cancel_random_match":
                if(mPkIv != null) {
                    mPkIv.clearAnimation();
                    mPkIv.F();
                    mPkIv.m();
                    mPkIv.setImageResource(R.drawable.grey_mbplay_pk);
                }
                // Cancels the match countdown that the invite and random-match cases start.
                if (NewPkCustomerDialogManager.Companion.getInstance().getSimpleTimer() != null) {
                    NewPkCustomerDialogManager.Companion.getInstance().getSimpleTimer().cancel();
                }
                break;
            case "action_live_room_send_chat_msg_open_input":
                String chatMsgContent = data.getString("chatMsgContent");
                // An empty or null message does not open the input.
                if (!TextUtils.isEmpty(chatMsgContent)) {
                    openPublicChat(chatMsgContent);
                }
                break;
            case "action_chat_message_unread":
                switchPrivateChatIv();
                break;
            case "action_open_live_room_web": {
                if (getActivity() != null) {
                    // Returns from onReceive entirely, skipping the break, when the activity is
                    // finishing or no data was sent.
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    if (data == null) {
                        return;
                    }
                    String url = data.getString("url");
                    // Missing extras default to an empty title, empty extraData and show_type 0.
                    String title = data.getString("title", "");
                    String extraData = data.getString("extraData", "");
                    int show_type = data.getInt("show_type", 0);
                    CommonUtils.enterRoomWithTag(getActivity(), roomInfo, url, title, show_type, extraData);
                }
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (aliLivePuspManager != null) {
            aliLivePuspManager.onResume();
        }
        // PK data is fetched only for a signed-in user whose rid is non-empty and not "0", and not
        // on the resume that follows photo selection.
        if (GlobalState.currentUser != null && !isSelectPhoto && !TextUtils.isEmpty(GlobalState.currentUser.getRid()) && !TextUtils.equals(GlobalState.currentUser.getRid(), "0")) {
            getPkData();
        }
        // Cleared on every resume, so photo selection suppresses the PK fetch for one resume only.
        isSelectPhoto = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // picLiveState decides the push path on both sides: push is paused here when it is set,
        // and onStart resumes it only when it is clear.
        if (aliLivePuspManager != null && picLiveState) {
            aliLivePuspManager.pausePush();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (aliLivePuspManager != null && !picLiveState) {
            aliLivePuspManager.onStart();
        }
    }
}
