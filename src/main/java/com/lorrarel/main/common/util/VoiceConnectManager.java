/*
 * Drives the seat UI of a multi-user voice room. It inflates one of two layouts into the supplied
 * container, loads the seat data and the VIP guest seat over HTTP, and maps them into the seat
 * grid, compere seat and guest grid. Room messages arrive through handleLinkMicMessage and
 * onVoiceGameMessage, which update static state in ConnectVoiceInfo and RoomInfo, toasts and
 * popups, and often reload the seats. Two games (gameType 1 and 2) are fed to
 * HeartbeatVoiceManager and GameController2, while this class plays their countdown and banner
 * animations and shifts the seat grid down for them. The static userList, gameType and animation
 * flags are shared by every instance, and showLayout creates the views and adapters that later
 * calls read.
 */
package com.lorrarel.main.common.util;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.MoreVioiceRecycleAdapter;
import com.lorrarel.main.adapter.VoiceGuestAdapter;
import com.lorrarel.main.adapter.VoiceUserPagerAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.ConnectVoiceInfo;
import com.lorrarel.main.bean.MicBean;
import com.lorrarel.main.bean.MoreVoiceUserInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.VoiceData;
import com.lorrarel.main.bean.VoiceMicListBean;
import com.lorrarel.main.bean.VoiceTokenResult;
import com.lorrarel.main.common.MoreVoiceCompereManager;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.fragment.MBLiveChatFragment;
import com.lorrarel.main.thirdfunc.config.VoiceAppQuickConfigManager;
import com.lorrarel.main.view.FloatingVoiceGameSvgManagerView;
import com.lorrarel.main.view.RecyclerView.EditTouchableRecyclerView;
import com.lorrarel.main.view.RecyclerView.TouchableGridAudienceView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.VoiceGameSpanAnimationView;
import com.lorrarel.main.view.dialog.AnnouncementGrabEditDialog;
import com.lorrarel.main.view.dialog.AnnouncementPopWindow;
import com.lorrarel.main.view.dialog.LiveMoreHolecardVoiceGuestDialog;
import com.lorrarel.main.view.popuwindo.AudienceMicPopup;
import com.lorrarel.main.view.popuwindo.IndexCallback;
import com.lorrarel.main.view.popuwindo.MoreVoiceListPopup;

import chat.ChatHelper;
import events.EventBus;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import session.AppContext;

import java.util.ArrayList;
import java.util.List;

public class VoiceConnectManager {
    /**
     * Plays the team-PK countdown in startTeamPk and is reset by stopTeamPk and resetGameSvgs. It
     * is assigned from the constructor's teamPkSvg argument.
     */
    public FloatingVoiceGameSvgManagerView teamPkCutDownView;
    /**
     * Plays the team-PK banner after the countdown (showTeamPkSvg) and its disappear animation in
     * stopTeamPk. It is assigned from the constructor's gameSvg argument.
     */
    public FloatingVoiceGameSvgManagerView teamPkSvgView;
    /**
     * Cast to Activity for runOnUiThread, login pages, popups and the sound helpers, so it must be
     * an Activity. showLayout and several other methods return early while it is null.
     */
    public Context context;
    /**
     * Game entry view whose click goes through onClickGameEntry; it may be null, in which case no
     * listener is attached.
     */
    public View clickView;
    /**
     * The chosen layout is inflated into this view after all its children are removed.
     * loadWingsBackground needs its parent to be a RelativeLayout.
     */
    public FrameLayout container;
    public RoomInfo roomInfo;
    /**
     * Set by the constructor and forced to true by fillMicList when the seat data has isManageHost
     * 1; nothing in this class sets it back to false.
     */
    public boolean isRoomAnchor;
    public Fragment chatFragment;
    /**
     * Static, so every manager shares one list. fillMicList clears it and refills it with each
     * non-null seat, grid seats first and the compere last, and isUserInList searches it.
     */
    public static final ArrayList<MoreVoiceUserInfo> userList = new ArrayList<>();

    /**
     * Builds a layout once per type. Type 18 inflates the single-voice pager layout and type 19
     * the multi-seat layout, each only while its root view is still null, so repeat calls just
     * replace resetListener and layoutType. Other types build nothing. For type 19 it then fills
     * every seat and the VIP seat with empty placeholder data so the views render before the first
     * network reply.
     */
    public void showLayout(int type) {
        if (context == null) {
            return;
        }

        //背景发生变化时执行的动作
        resetListener = new ResetListener() {
            @Override
            public void onReset() {
                bgImgUrl = "";
                uploadBgSetting(null, false, false);
            }
        };

        layoutType = type;

        if (ViewUtils.isNotNull(voiceLiveView) == false && type == 18) {
            voiceLiveView = View.inflate(context, R.layout.mb_conversation_voice_live_layout_aloe, null);
            titleView = voiceLiveView.findViewById(R.id.cv_title);
            offlineView = voiceLiveView.findViewById(R.id.tv_offline);
            initVoiceLiveView();
            // An offline room (status 0) shows the offline label to audience members; the anchor
            // always gets the title instead.
            if (roomInfo.getStatus() == 0 && !isRoomAnchor) {
                showOfflineState();
            } else {
                setViewsVisibility(titleView, View.VISIBLE, offlineView, View.GONE);
            }
        } else if (ViewUtils.isNotNull(failedMoreView) == false && type == 19) {
            LogUtil.logVerboseWithTag("LiveChatFragment", " isRoomAnchor  = " + isRoomAnchor);
            failedMoreView = View.inflate(context, R.layout.mb_voice_failed_more_layout_live, null);
            specialEffectView = failedMoreView.findViewById(R.id.specialEffectIv);
            compereNameView = failedMoreView.findViewById(R.id.tv_compere_name);
            gameAnimationView = failedMoreView.findViewById(R.id.voiceGameAnimationView);
            loveCutDownView = failedMoreView.findViewById(R.id.voiceGameSvgTopView);
            loveBgView = failedMoreView.findViewById(R.id.voiceGameSvgBottomView);
            // countdownView comes from the constructor, so its click listener, which opens the
            // running game's details, is attached only when the type 19 layout is built.
            if (countdownView != null) countdownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGameDetails();
                }
            });
            directLayout = failedMoreView.findViewById(R.id.ll_direct);
            initFailedMoreView();
            titleView = failedMoreView.findViewById(R.id.cv_title);
            offlineView = failedMoreView.findViewById(R.id.tv_offline);
            // Skipped when the layout yields no title view, because setViewsVisibility
            // dereferences both views without checks.
            if(titleView != null) {
                if (roomInfo.getStatus() == 0 && !isRoomAnchor) {
                    showOfflineState();
                } else {
                    setViewsVisibility(titleView, View.VISIBLE, offlineView, View.GONE);
                }
            }
            // Placeholder with all nine seats null. fillMicList skips null seats, so no seat item
            // is set, the listener receives nine nulls and hostOnMic becomes false.
            VoiceMicListBean response = new VoiceMicListBean();
            VoiceMicListBean.DataBean dataBean = new VoiceMicListBean.DataBean();
            dataBean.setMic0(null);
            dataBean.setMic1(null);
            dataBean.setMic2(null);
            dataBean.setMic3(null);
            dataBean.setMic4(null);
            dataBean.setMic5(null);
            dataBean.setMic6(null);
            dataBean.setMic7(null);
            dataBean.setMic8(null);
            response.setData(dataBean);
            fillMicList(response,false);
            // Placeholder VIP reply with code 200 and vipUid 0, which puts an empty guest into
            // slot 0. For a logged-in user in a type 19 room, myMoney 0 is below vipMoney 20000,
            // so canGrab becomes 0. Type 0 leaves the guest dialog alone.
            VoiceTokenResult result = new VoiceTokenResult();
            result.setCode(200);
            VoiceTokenResult.DataBean data = new VoiceTokenResult.DataBean();
            data.setMyMoney(0);
            data.setVipMoney(20000);
            data.setVipUid(0);
            data.setNickname("");
            data.setHeadimage("");
            data.setEndTime(0);
            result.setData(data);
            applyVipSeatResult(result,0);
        }
    }

    /**
     * Game countdown label from the constructor; shown while a game runs, hidden when it ends.
     */
    public TextView countdownView;
    /**
     * Wings picture that loadWingsBackground adds behind the container and removeSpecialEffect
     * removes again.
     */
    public ImageView bgImageView;
    /**
     * Last background URL known here. onVoiceDataUpdate compares against it to tell a new picture
     * from the current one, and uploadBgSetting sends it when no new URL is given.
     */
    public String bgImgUrl = null;
    /**
     * Receives occupied seats that are tapped on the grid, the compere seat or the guest-seat
     * handling paths; every call site checks it for null.
     */
    public UserClickListener userClickListener;
    public MicListListener micListListener;
    public final String tag = VoiceConnectManager.class.getSimpleName();
    public View voiceLiveView, offlineView;
    public VoiceGameSpanAnimationView gameAnimationView;
    /**
     * Controller for game 1, created lazily by refreshGameHeartbeat or updateGameController once
     * the seat layout and seat data exist.
     */
    public HeartbeatVoiceManager gameController;
    /**
     * Controller for game 2, created lazily the same way; it is given this manager in its
     * constructor.
     */
    public GameController2 gameController2;
    public View failedMoreView;
    public View titleView;
    public FrameLayout compereContainer;
    public RelativeLayout rootLayout;
    public LinearLayout directLayout;
    public EditTouchableRecyclerView micRecyclerView;
    public MoreVioiceRecycleAdapter micAdapter;
    public VoiceGuestAdapter guestAdapter;
    public VoiceUserPagerAdapter pagerAdapter;
    public TouchableGridAudienceView guestGridView;
    /**
     * Latest seat data stored by requestMicList; the game methods return early while it is null.
     */
    public VoiceMicListBean.DataBean micListData;
    public ViewPager viewPager;
    public LiveMoreHolecardVoiceGuestDialog guestDialog;
    public MoreVoiceListPopup linkMicPopup;
    /**
     * Whether the current user holds the compere seat, as set by fillMicList and
     * onMainMicConnected.
     */
    public boolean hostOnMic = false;
    public AudienceMicPopup audiencePopup;
    public FloatingVoiceGameSvgManagerView loveBgView;
    public ImageView specialEffectView;
    public TextView compereNameView;
    /**
     * The type last passed to showLayout; showOfflineState swaps the title for the offline label
     * only when it is 18.
     */
    public int layoutType;
    /**
     * initVoiceHelper creates the helper that matches the configured voice SDK; code that stops
     * playback tries tencentVoiceHelper first and uses this one only when that is null.
     */
    public VoiceEngineHelper agoraVoiceHelper;
    public MusicPlayerController tencentVoiceHelper;
    public FloatingVoiceGameSvgManagerView loveCutDownView;
    public AnnouncementGrabEditDialog announcementDialog;
    /**
     * Room topic, taken from onVoiceDataUpdate or the announcement dialog, and always included in
     * uploadBgSetting.
     */
    public String topicContent = null;
    /**
     * Owns the compere seat view inside compereContainer; the compere's info sits at index 0 of
     * its compere list.
     */
    public MoreVoiceCompereManager audienceListManager;
    public ResetListener resetListener;
    /**
     * Game running according to the latest data or message: 0 none, 1 handled by gameController, 2
     * by gameController2. Static, so it outlives any one manager.
     */
    public static int gameType = 0;
    /**
     * True from startTeamPk until the countdown or the following banner finishes;
     * refreshGameHeartbeat leaves the game animation and grid margin alone while it is set.
     */
    public static boolean teamPkActive = false;
    /**
     * Same for the game-1 countdown and background animation; release also clears it.
     */
    public static boolean loveCutDownActive = false;
    /**
     * Its runway manager is released each time a game starts or ends.
     */
    public LiveRoomHeadController gameStatusHolder;
    public static final String logTag = "theTestTag";

    /**
     * Stores the views and room passed in; nothing is inflated until showLayout. isRoom is
     * unboxed, so it must not be null.
     */
    public VoiceConnectManager(Context activity, View viewContainer,
                               FloatingVoiceGameSvgManagerView gameSvg,
                               FloatingVoiceGameSvgManagerView teamPkSvg,
                               View clickView, RoomInfo roomInfo, Boolean isRoom,
                               TextView counttimeView, LiveRoomHeadController statusHolder) {
        container = (FrameLayout) viewContainer;
        this.clickView = clickView;
        context = activity;
        this.roomInfo = roomInfo;
        this.isRoomAnchor = isRoom;
        this.teamPkSvgView = gameSvg;
        this.teamPkCutDownView = teamPkSvg;
        this.countdownView = counttimeView;
        this.gameStatusHolder = statusHolder;
        VoiceWaitGameSvgHelper.Companion.initSvg();
        if (clickView != null) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickGameEntry(v);
                }
            });
        }
    }

    /**
     * Ignores fast repeat taps, then opens the state dialog of the active game, checking game 2
     * before game 1; with neither active the tap does nothing.
     */
    private void onClickGameEntry(View v) {
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        if (gameController2 != null && GameController2.currentPkMode != 0) {
            gameController2.showSpringStateDialog();
        } else if (gameController != null && HeartbeatVoiceManager.currentStep != 0){
            gameController.showTimeStateDialog();
        }
    }

    /**
     * Applies a VIP guest-seat reply. On code 200 it puts the seat holder, or an empty guest when
     * vipUid is 0, into guest slot 0, and in type 19 rooms with a logged-in user updates the
     * user's VIP flag and grab permission. A non-zero type also passes the reply to the guest
     * dialog.
     */
    public void applyVipSeatResult(VoiceTokenResult response, int type) {
        if (response != null && response.getCode() == 200) {
            MoreVoiceUserInfo info = new MoreVoiceUserInfo();
            // vipUid 0 marks an empty seat, so userId stays null while the nickname and head image
            // are still copied.
            if (response.getData().getVipUid() == 0) {
                info.userId = null;
                info.userName = response.getData().getNickname();
                info.headImage = response.getData().getHeadimage();
            } else {
                info.userId = "" + response.getData().getVipUid();
                info.userName = response.getData().getNickname();
                info.headImage = response.getData().getHeadimage();
                info.setIsStealth(response.getData().getIsStealth());
            }
            LogUtil.logDebugWithTag(tag, "userId = " + info.userId + " name = " + info.userName +
                    "    headImage =" + info.headImage);

            if (guestAdapter != null) {
                guestAdapter.setGuestAt(info, 0);
            }

            // Only type 19 rooms with a logged-in user track the VIP flag and grab permission.
            if (roomInfo.getRoomType() == 19 && AppContext.currentUser != null) {
                if (UserStateUtils.isSelfUid(response.getData().getVipUid())) {
                    AppContext.currentUser.setIsVipSeat(1);
                } else {
                    AppContext.currentUser.setIsVipSeat(0);
                }
                // Grabbing is allowed when the user's money reaches the seat price and they are
                // not already the holder, e.g. myMoney 25000 against vipMoney 20000 gives canGrab
                // 1. When they already hold it, canGrab keeps its previous value.
                if (response.getData() != null && response.getData().getMyMoney() >= response.getData().getVipMoney()) {
                    if (response.getData().getVipUid() != AppContext.currentUser.getUid()) {
                        guestAdapter.setCanGrab(1);
                    }
                } else {
                    guestAdapter.setCanGrab(0);
                }
            }
            // Type 0 callers such as onRoomRefresh leave the dialog untouched; type 1 callers
            // refresh it.
            if (type != 0 && guestDialog != null) {
                guestDialog.setInfo(roomInfo, response);
            }
        }
        // Runs for null and failed replies too, so the guest grid is always redrawn.
        if (guestAdapter != null) {
            guestAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the reference only when the dialog was showing, so a hidden dialog stays cached and
     * onGuestItemClick reuses it.
     */
    public void dismissGuestDialog() {
        if (guestDialog != null && guestDialog.isShowing()) {
            guestDialog.dismiss();
            guestDialog = null;
        }
    }

    /**
     * Releases and nulls both sound helpers, so the next initVoiceHelper builds new ones.
     */
    public void releaseVoiceHelpers() {
        if (agoraVoiceHelper != null) {
            agoraVoiceHelper.releasePlayer();
            agoraVoiceHelper = null;
        }
        if (tencentVoiceHelper != null) {
            tencentVoiceHelper.release();
            tencentVoiceHelper = null;
        }
    }

    /**
     * Routes a seat tap for a non-compere user. isSelfMic tells whether the user already sits on
     * any seat: then their own seat opens the audience mic popup, another occupied seat goes to
     * userClickListener, and an empty seat is ignored. Without a seat, an empty seat opens the
     * popup unless RoomInfo.isCompere is set, and an occupied one goes to userClickListener.
     */
    public final void handleMicRequest(int position, MoreVoiceUserInfo info, boolean isSelfMic) {
        if (isSelfMic) {
            if (info.userId != null) {
                if (UserStateUtils.isSelfUidString(info.userId)) {
                    showAudienceDialog(position);
                } else {
                    if (userClickListener != null) {
                        userClickListener.onUserClick(info);
                    }
                    EventTracker.onEvent("67773");
                }
            }
        } else if (info.userId == null) {
            if (!RoomInfo.isCompere) {
                showAudienceDialog(position);
            }
        } else {
            if (userClickListener != null) {
                userClickListener.onUserClick(info);
            }
            EventTracker.onEvent("67773");
        }
    }

    /**
     * When the seat belongs to the current user and the chat fragment is an MBLiveChatFragment,
     * its footer switches to the view returned by getPhizView; any other fragment is ignored.
     */
    public final void updateChatFooter(MicBean voiceMicInfo) {
        if (AppContext.currentUser != null &&
                TextUtils.equals(voiceMicInfo.getUid(), "" + AppContext.currentUser.getUid())) {
            if (chatFragment != null && chatFragment instanceof MBLiveChatFragment) {
                ((MBLiveChatFragment) chatFragment).footer_view.showView(((MBLiveChatFragment) chatFragment).footer_view.getPhizView());
                voiceMicInfo.getMicNum();
            }
        }
    }

    /**
     * Sets the compere label, using a fallback text when the nickname is empty. The effect picture
     * shows only while someone sits on the compere seat and an effect URL is set. It ends by
     * showing the title and hiding the offline label, so compereNameView, titleView and
     * offlineView must all exist.
     */
    public final void updateHostName(String nickname) {
        LogUtil.logDebugWithTag(tag, "------ myRequsetStatus = " + ConnectVoiceInfo.myRequsetStatus + "  response  = " + nickname);
        String hostName = "主持：" + (TextUtils.isEmpty(nickname) ? "主持已下麦" : nickname);
        SpannableStringBuilder style = new SpannableStringBuilder(hostName);
        if (context != null) {
            // The span covers characters 0 to 2 of the prefix; it is skipped without a context.
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c_fff112)), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        compereNameView.setText(style);
        if (specialEffectView != null) {
            if (ConnectVoiceInfo.isHostMicUser && !TextUtils.isEmpty(specialEffectUrl)) {
                specialEffectView.setVisibility(View.VISIBLE);
                String url = specialEffectUrl;
                ImageLoader.loadImageCacheData(context, url, specialEffectView);
            } else {
                specialEffectView.setVisibility(View.GONE);
            }
        }
        setViewsVisibility(titleView, View.VISIBLE, offlineView, View.GONE);
    }

    /**
     * Syncs the game views with micListData after each seat load. For gameId 1 or 2 a running game
     * (status above 0) shows the countdown label and the game animation and pushes the grid down,
     * unless that game's countdown animation is still playing, while an ended game hides them and
     * slides the grid back. The data is then fed to the matching controller, created if needed;
     * any other gameId clears gameType and hides both games.
     */
    public final void refreshGameHeartbeat() {
        if (context == null || rootLayout == null) {
            return;
        }
        if (micListData == null || micAdapter == null) {
            return;
        }

        if (micListData.getGameInfo() != null && micListData.getGameId() == 1) {

            if (micListData.getGameInfo().getGameStatus() > 0) {
                LogUtil.logDebugWithTag(logTag, "refershHeartbeat : 开始心动 : " + micListData.getGameInfo().getGameStatus());
                gameType = 1;
                ViewFitterUtilKt.setVisibleOrGoneNullable(countdownView, true);
                if (gameStatusHolder != null && gameStatusHolder.getRunwayManager() != null) {
                    gameStatusHolder.getRunwayManager().release();
                }
                if (loveCutDownActive == false) {
                    if (gameAnimationView != null) {
                        // setWheatHeight gets the grid's measured height, which is 0 until the
                        // grid has been measured.
                        gameAnimationView.setWheatHeight(micRecyclerView.getMeasuredHeight());
                        gameAnimationView.showVoiceGame(0);
                        if (gameController == null) {
                            gameController = new HeartbeatVoiceManager(context, micAdapter, container,
                                    rootLayout, clickView, roomInfo);
                        }
                        gameController.setProcessVisible(true);
                    }
                }
                // setTopMargin(1) sets a 30 dp top margin on the grid at once, without the 300 ms
                // animation.
                if (loveCutDownActive == false) {
                    setTopMargin(1);
                }
            } else {
                LogUtil.logDebugWithTag(logTag, "refershHeartbeat : 心动结束");
                gameType = 0;
                ViewFitterUtilKt.setVisibleOrGoneNullable(countdownView, false);
                if (gameStatusHolder != null && gameStatusHolder.getRunwayManager() != null) {
                    gameStatusHolder.getRunwayManager().release();
                }
                stopLove(false);
                // Slides the grid margin from 30 dp back to 0.
                animateTopMargin(1, true);
            }
        }
        if (micListData.getGameInfo() != null && micListData.getGameId() == 2) {

            if (micListData.getGameInfo().getGameStatus() > 0) {
                LogUtil.logDebugWithTag(logTag, "refershHeartbeat : 开始团战 : " + micListData.getGameInfo().getGameStatus());
                gameType = 2;
                ViewFitterUtilKt.setVisibleOrGoneNullable(countdownView, true);
                if (gameStatusHolder != null && gameStatusHolder.getRunwayManager() != null) {
                    gameStatusHolder.getRunwayManager().release();
                }
                if (teamPkActive == false) {
                    if (gameAnimationView != null) {
                        gameAnimationView.setWheatHeight(micRecyclerView.getMeasuredHeight());
                        gameAnimationView.showVoiceGame(1);
                    }
                }
                if (teamPkActive == false) {
                    // Game 2 uses a 67 dp offset instead of 30 dp.
                    setTopMargin(2);
                }
            } else {
                LogUtil.logDebugWithTag(logTag, "refershHeartbeat : 团战结束");
                gameType = 0;
                ViewFitterUtilKt.setVisibleOrGoneNullable(countdownView, false);
                if (gameStatusHolder != null && gameStatusHolder.getRunwayManager() != null) {
                    gameStatusHolder.getRunwayManager().release();
                }
                stopTeamPk(false);
                // Slides the grid margin from 67 dp back to 0.
                animateTopMargin(2, true);
            }
        }

        if (micListData.getGameId() == 1) {
            if (micListData.getGameInfo() == null) {
                return;
            }
            if (gameController == null) {
                gameController = new HeartbeatVoiceManager(context, micAdapter, container,
                        rootLayout, clickView, roomInfo);
            }
            // The game-1 controller is linked to gameController2, which may still be null here,
            // before it receives the seat data and game state.
            gameController.setGameCallback(gameController2);
            gameController.setMicDataBean(micListData);
            gameController.setHatInfo(micListData.getGameInfo(), false);
            gameController.setGameStatus(micListData.getGameInfo().getGameStatus());
            gameController.handleHeartResult(micListData.getGameInfo().getHeartResult(), micListData.getGameInfo().getUpdateTime(), false);

        } else if (micListData.getGameId() == 2) {

            if (micListData.getGameInfo() == null) {
                return;
            }
            // Game 2 reuses the game-1 controller through setGameManager, which may be null if
            // game 1 never ran.
            if (gameController2 == null) {
                gameController2 = new GameController2(context, this, micAdapter, container,
                        rootLayout, clickView, roomInfo);
            }
            gameController2.setGameManager(gameController);
            gameController2.setMicData(micListData);
            gameController2.setPkData(micListData.getGameInfo(), false);
            gameController2.applyPkStatus(micListData.getGameInfo().getGameStatus());

        } else {
            // Covers gameId 0 and any unknown id; the views are hidden without animation.
            LogUtil.logDebugWithTag(logTag, "refershHeartbeat : gameid为0 ");
            gameType = 0;
            stopTeamPk(false);
            stopLove(false);
        }
    }

    /**
     * Fetches the room's seat data. On code 200 it stores the data, copies the user's request
     * status, mute status, request count and repeat flag into static ConnectVoiceInfo fields,
     * rebuilds the seats when the grid exists, and refreshes the games. Other codes show the
     * server's message, and network failures are ignored. refresh only reaches the
     * MicListListener.
     */
    public void requestMicList(String roomId, boolean refresh) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        HttpClient.getInstance().getPlain("https://api.voiceroom.example/live/audoconnectV2/getConnectData", params,
                new JsonHttpResponseHandler<VoiceMicListBean>() {

                    @Override
                    public void onSuccess(int statusCode, String rawJsonResponse, String errorMsg, VoiceMicListBean response) {
                        LogUtil.logVerboseWithTag(tag, "chat=    rawJsonResponse----" + rawJsonResponse);
                        // refreshGameHeartbeat still runs when the reply has no data, and then
                        // returns early on the null micListData.
                        if (response != null && response.getCode() == 200) {
                            micListData = response.getData();
                            if (micListData != null) {
                                ConnectVoiceInfo.myRequsetStatus = micListData.getMyRequsetStatus();
                                ConnectVoiceInfo.myMicVoiceStutus = micListData.getMyQuietStatus();
                                ConnectVoiceInfo.myRequsetLianMaiNumber = micListData.getRequestNum();
                                ConnectVoiceInfo.isRepeatConnect = micListData.getIsRepeatConnect();
                            }
                            if (micAdapter != null) {
                                fillMicList(response,refresh);
                            }
                            refreshGameHeartbeat();
                        } else {
                            ToastUtil.showLongToast(errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                    }
                });
    }

    /**
     * Only acts while the compere's request list popup is showing.
     */
    public final void onUserRemoved(long uid) {
        if (UserStateUtils.isPopupShowing(linkMicPopup)) {
            linkMicPopup.removeUser(uid);
        }
    }

    public void dismissPopup() {
        if (audiencePopup != null && audiencePopup.isShowing()) {
            audiencePopup.dismiss();
        }
    }

    /**
     * Closes the guest dialog, frees the game controllers and the compere SVGA, and clears the
     * static loveCutDownActive flag; the controller fields keep their references.
     */
    public void release() {
        if (guestDialog != null) {
            if (guestDialog.isShowing()) {
                guestDialog.dismiss();
            }
            guestDialog = null;
        }
        if (gameController != null) {
            gameController.destroy();
        }
        if (gameController2 != null) {
            gameController2.release();
        }
        if (audienceListManager != null) {
            audienceListManager.releaseSvga();
        }
        loveCutDownActive = false;
    }

    /**
     * Turns one seat into a MoreVoiceUserInfo, or null for a null seat. updateChatFooter runs
     * first as a side effect for the current user's seat. A missing nickname is replaced with a
     * resource name: the host name when micNo is 8, which is the compere's place in fillMicList's
     * order, otherwise the audience name.
     */
    public final MoreVoiceUserInfo buildMicUserInfo(MicBean voiceMicInfo, int micNo) {
        if (voiceMicInfo == null) {
            return null;
        }
        updateChatFooter(voiceMicInfo);
        MoreVoiceUserInfo info = new MoreVoiceUserInfo(0);
        info.userId = voiceMicInfo.getUid();
        info.headImage = voiceMicInfo.getHeadimage();
        // An empty isQuiet is read as 0; any text that is not a number makes Integer.parseInt
        // throw NumberFormatException.
        info.isVoice = Integer.parseInt(!TextUtils.isEmpty(voiceMicInfo.getIsQuiet()) ?
                voiceMicInfo.getIsQuiet() : "0");
        info.setHeadimage(voiceMicInfo.getHeadimage());
        info.setMicNum(String.valueOf(voiceMicInfo.getMicNum()));
        info.setConnectStatus(voiceMicInfo.getConnectStatus());
        info.setIsQuiet(Integer.parseInt(!TextUtils.isEmpty(voiceMicInfo.getIsQuiet()) ?
                voiceMicInfo.getIsQuiet() : "0"));
        info.setUid(voiceMicInfo.getUid());
        info.setWealth(voiceMicInfo.getWealth());
        if (!TextUtils.isEmpty(voiceMicInfo.getNickname())) {
            info.userName = voiceMicInfo.getNickname();
            info.setNikename(voiceMicInfo.getNickname());
        } else {
            if (micNo == 8) {
                info.userName = context.getResources().getString(R.string.mb_voice_host_name);
                info.setNikename(context.getResources().getString(R.string.mb_voice_host_name));
            } else {
                info.userName = context.getResources().getString(R.string.mb_voice_audience_user_name);
                info.setNikename(context.getResources().getString(R.string.mb_voice_audience_user_name));
            }
        }
        info.setNikename(info.userName);
        info.setCity(voiceMicInfo.getCity());
        info.setSetQuietUid(voiceMicInfo.getSetQuietUid());
        info.setIsStealth(voiceMicInfo.getIsStealth());
        info.setSex(voiceMicInfo.getSex());

        info.setHeadframe(voiceMicInfo.getHeadframe());
        info.myMoney = voiceMicInfo.getGetMoney();
        info.isIdentity = 0;
        info.setVoice_circle_url(voiceMicInfo.getVoice_circle_url());
        return info;
    }

    /**
     * Returns early when ClickFilter.isFastDoubleClick(100) reports a repeat; otherwise the
     * request goes out over chat and its reply reaches onApplyResult.
     */
    public void requestLinkMic(String roomId, int micNum) {
        if (ClickFilter.isFastDoubleClick(100)) return;
        ChatHelper.INSTANCE.sendMicRequest(roomId, micNum, (result) -> onApplyResult(result));
    }

    /**
     * End callback of the team-PK banner: if game 2 stopped meanwhile it only clears teamPkActive,
     * otherwise it slides the grid from 0 to 67 dp. Returns null as the Kotlin Unit.
     */
    private Unit onTeamPkAnimationEnd() {
        if (gameType != 2) {
            teamPkActive = false;
            return null;
        }
        animateTopMargin(2, false);
        return null;
    }

    /**
     * Result of the game-1 background animation: loveCutDownActive is cleared either way, and
     * while game 1 still runs the result goes to resumeVoiceGame, which restores the game views
     * only for false.
     */
    private Unit onLoveBgResult(Boolean v) {
        if (gameType != 1) {
            loveCutDownActive = false;
            return null;
        }
        loveCutDownActive = false;
        resumeVoiceGame(v);
        return null;
    }

    /**
     * Result of the game-1 countdown. If game 1 stopped meanwhile it just clears the flag. true
     * plays the background animation, slides the grid from 0 to 30 dp and starts the controller's
     * progress, leaving loveCutDownActive set until onLoveBgResult. false clears the flag, sets
     * the 30 dp margin at once and shows the game views again.
     */
    private Unit onLoveCutDownFinished(Boolean v) {
        if (gameType != 1) {
            loveCutDownActive = false;
            return null;
        }
        if (v) {
            showLoveBg();
            animateTopMargin(1, false);
            if (gameController != null) {
                gameController.playProcess(true);
            }
        } else {
            loveCutDownActive = false;
            setTopMargin(1);
            resumeVoiceGame(v);
        }
        return null;
    }

    /**
     * Result of the team-PK banner: clears teamPkActive and, while game 2 still runs, hands the
     * result to onTeamPkCutDown.
     */
    private Unit onTeamPkSvgFinished(Boolean v) {
        if (gameType != 2) {
            teamPkActive = false;
            return null;
        }
        teamPkActive = false;
        onTeamPkCutDown(v);
        return null;
    }

    /**
     * Reply to requestLinkMic: on code 200 it shows a toast and, when the audience popup exists,
     * sets its request status to 1. In every case a showing audience popup is closed.
     */
    private Unit onApplyResult(BaseResultInfo result) {
        if (result != null && result.getCode() == 200) {
            ToastUtil.showLongToast("已申请，请耐心等待接通");
            if (audiencePopup != null) {
                audiencePopup.updateRequestStatus(1, true);
                EventTracker.onEvent("67772");
            }
        }
        if (audiencePopup != null) {
            if (audiencePopup != null && audiencePopup.isShowing()) {
                audiencePopup.dismiss();
            }
        }
        return null;
    }

    /**
     * Result of the team-PK countdown: true plays the banner and leaves teamPkActive set until it
     * ends, false clears the flag and goes straight to onTeamPkCutDown(false).
     */
    private Unit onTeamPkCutDownFinished(Boolean v) {
        if (gameType != 2) {
            teamPkActive = false;

            return null;
        }
        if (v) {
            showTeamPkSvg();
        } else {
            teamPkActive = false;
            onTeamPkCutDown(v);
        }
        return null;
    }

    /**
     * Called when the game-1 background has faded out; resets both game-1 SVG views whatever the
     * result.
     */
    private Unit resetSvgViews(Boolean x) {
        if (loveCutDownView != null) {
            loveCutDownView.reset();
        }
        if (loveBgView != null) {
            loveBgView.reset();
        }
        return null;
    }

    /**
     * Save or send callback of the announcement dialog. It stores the topic and posts it with the
     * current background; action 1 sends isSend 1. allowCancel true means the empty URL leaves the
     * pager background as it is when the reply succeeds.
     */
    private Unit onSaveTopic(Integer action, String content) {
        EventTracker.onEvent("500030");
        topicContent = content;
        uploadBgSetting(null, true, action == 1);
        return null;
    }

    /**
     * Shows or hides the game-2 controller's views. For false it also sets the 67 dp grid margin
     * and shows the team game animation, but only when gameAnimationView exists.
     */
    public final void onTeamPkCutDown(boolean v) {
        if (gameController2 != null) {
            gameController2.showPkViews(v);
        }

        if (v == false) {
            if (gameAnimationView != null) {
                setTopMargin(2);
                gameAnimationView.showVoiceGame(1);
            }
        }
    }

    /**
     * Linear search of the shared static userList by userId. TextUtils.equals treats two nulls as
     * equal, so a null uid matches a seat whose userId is null.
     */
    public static boolean isUserInList(String uid) {
        if (userList.size() > 0) {
            for (MoreVoiceUserInfo info : userList) {
                if (TextUtils.equals(info.userId, uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Grid seat tap. For a non-compere it scans every seat for the current user's uid to learn
     * whether they already sit somewhere, then lets handleMicRequest decide. The compere only has
     * taps on occupied seats passed to userClickListener.
     */
    private void onMicItemClick(int position) {
        if (micAdapter == null) {
            return;
        }
        MoreVoiceUserInfo info = micAdapter.getDatas().get(position);
        LogUtil.logWarnWithTag(tag, "position" + position + info.toString() + " isCompere = " + RoomInfo.isCompere);
        if (!RoomInfo.isCompere) {
            boolean haveMic = false;
            for (int i = 0; i < micAdapter.getItemCount(); i++) {
                if (UserStateUtils.isSelfUidString(micAdapter.getDatas().get(i).userId)) {
                    haveMic = true;
                    LogUtil.logWarnWithTag(tag, "itemPosition" + i);
                    break;
                }
            }
            handleMicRequest(position, info, haveMic);
            return;
        }
        if (info.userId == null) {
            return;
        }
        if (userClickListener != null) {
            userClickListener.onUserClick(info);
        }
    }

    /**
     * Posts to the activity's UI thread, so it can be called from network or message threads. The
     * offline label replaces the title only in the type 18 layout; the pager background is
     * cancelled and page 0 selected whenever the pager exists.
     */
    public void showOfflineState() {
        if (context == null) return;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (offlineView != null && titleView != null && layoutType == 18) {
                    setViewsVisibility(offlineView, View.VISIBLE, titleView, View.GONE);
                }
                if (pagerAdapter != null) {
                    pagerAdapter.cancelBackground();
                }
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
    }

    /**
     * Loads the VIP guest-seat state and applies it through applyVipSeatResult with the given
     * type; a non-zero type also updates the guest dialog. An empty roomId sends nothing.
     */
    public void requestVipSeat(String roomId, String response, int type) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        HttpClient.getInstance().getPlain("https://api.voiceroom.example/live/audoconnectV2/getVipSeat", params,
                new JsonHttpResponseHandler<VoiceTokenResult>() {

                    @Override
                    public void onSuccess(int statusCode, String responseString, String errorMsg, VoiceTokenResult response) {
                        LogUtil.logVerbose(tag + "responseString----" + responseString + "response----" + response + " type = " + type);
                        applyVipSeatResult(response,type);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        // On network failure an existing guest dialog gets a default reply with
                        // vipMoney 20000 and no code.
                        if (guestDialog != null) {
                            VoiceTokenResult result = new VoiceTokenResult();
                            VoiceTokenResult.DataBean dataBean = new VoiceTokenResult.DataBean();
                            dataBean.setVipMoney(20000);
                            result.setData(dataBean);
                            guestDialog.setInfo(roomInfo, result);
                        }
                        LogUtil.logVerboseWithTag(tag, "statusCode----" + statusCode + "----errorMsg----" + errorMsg);
                    }
                });
    }

    /**
     * Reverse of the label switch in showOfflineState; does nothing unless both views exist.
     */
    public void hideOffline() {
        if (offlineView != null && titleView != null) {
            setViewsVisibility(offlineView, View.GONE, titleView, View.VISIBLE);
        }
    }

    // 自定义方法设置两个View的可见性
    public final void setViewsVisibility(View view1, int visibility1, View view2, int visibility2) {
        // Neither view is null-checked, so callers must pass views that exist.
        view1.setVisibility(visibility1);
        view2.setVisibility(visibility2);
    }

    /**
     * Detaches the wings picture from the container's parent and drops it, so the next
     * loadWingsBackground creates a new view.
     */
    public void removeSpecialEffect() {
        if (bgImageView != null && container != null && container.getParent() != null &&
                container.getParent() instanceof ViewGroup) {
            bgImageView.setVisibility(View.GONE);
            ((ViewGroup) container.getParent()).removeView(bgImageView);
            bgImageView = null;
        }
    }

    /**
     * Resets both team-PK SVG views and shows the team game animation again.
     */
    public void resetGameSvgs() {
        if (teamPkSvgView != null) {
            teamPkSvgView.reset();
        }
        if (teamPkCutDownView != null) {
            teamPkCutDownView.reset();
        }
        if (gameAnimationView != null) {
            gameAnimationView.showVoiceGame(1);
        }
    }

    /**
     * Applies room voice data. The topic is always taken. A non-empty picture different from
     * bgImgUrl shows a toast (always for the anchor, for the audience only when it differs from
     * NineShowApplication.currentBgImg), becomes the background and selects page 1. The same
     * picture only selects page 0. An empty picture, or no viewPager, falls to the last branch.
     */
    public void onVoiceDataUpdate(VoiceData response) {
        if (response != null) {
            topicContent = response.getTopicContent();
            LogUtil.logDebugWithTag("VoiceManagerContent : ", topicContent);
            if (!TextUtils.isEmpty(response.getBgImg()) && viewPager != null) {
                // This branch uses pagerAdapter without a null check, so initPagerAdapter must
                // have run.
                if (!TextUtils.equals(bgImgUrl, response.getBgImg())) {
                    if (isRoomAnchor) {
                        ToastUtil.showLongToast("操作成功");
                    } else if (!isRoomAnchor) {
                        // NineShowApplication.currentBgImg outlives this manager, so audience members
                        // are told about a picture only once per image.
                        if (!TextUtils.equals(response.getBgImg(), NineShowApplication.currentBgImg)) {
                            ToastUtil.showLongToast("主播添加了照片");
                        }
                    }
                    NineShowApplication.currentBgImg = response.getBgImg();
                    pagerAdapter.setBackground(response.getBgImg());
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(0);
                }

            } else {
                // Does nothing unless both pager views exist.
                if (pagerAdapter != null && viewPager != null) {
                    viewPager.setCurrentItem(0);
                    pagerAdapter.cancelBackground();
                }
            }
            // Updated last, so the comparison above sees the previous value.
            bgImgUrl = response.getBgImg();
        }
    }

    /**
     * Makes sure the game-2 controller exists and has the seat data, then opens its details
     * dialog; nothing opens if updateGameController2 returned early without a controller.
     */
    public void refreshGame() {
        updateGameController2();
        if (gameController2 != null) {
            gameController2.showPkDetailsDialog();
        }
    }

    /**
     * Replaces whatever the container held with the type 18 layout and wires its pager;
     * resetListener and titleView must already be set because initPagerAdapter passes them on.
     */
    public final void initVoiceLiveView() {
        container.removeAllViews();
        container.addView(voiceLiveView);
        viewPager = voiceLiveView.findViewById(R.id.vp_alone_voice_root);
        initPagerAdapter();
    }

    /**
     * Replaces the container content with the type 19 layout, finds the grid, compere seat and
     * guest grid, builds their adapters, and adds the room's wings picture when the room has one.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initFailedMoreView() {
        container.removeAllViews();
        container.addView(failedMoreView);
        rootLayout = failedMoreView.findViewById(R.id.rl_root);
        micRecyclerView = failedMoreView.findViewById(R.id.live_voice_gridview);
        compereContainer = failedMoreView.findViewById(R.id.gv_voice_compere);
        guestGridView = failedMoreView.findViewById(R.id.gv_voice_guest);
        initRecyclerViews();
        if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getVoiceWingsBgUrl())) {
            loadWingsBackground(roomInfo.getVoiceWingsBgUrl());
        }
    }

    /**
     * Builds the grid adapter (4 columns), the compere seat manager and the guest adapter, sizes
     * the compere seat, and hooks up the three click handlers.
     */
    public final void initRecyclerViews() {
        micAdapter = new MoreVioiceRecycleAdapter(context);
        micRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        micRecyclerView.setAdapter(micAdapter);
        ((DefaultItemAnimator) micRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        audienceListManager = new MoreVoiceCompereManager(context);
        audienceListManager.attach(compereContainer);
        guestAdapter = new VoiceGuestAdapter(context);
        guestGridView.setAdapter(guestAdapter);
        ConstraintLayout.LayoutParams compereParams = (ConstraintLayout.LayoutParams) compereContainer.getLayoutParams();
        // Compere width is a quarter of the screen's short side, and the guest grid is indented by
        // half the gap to a 72 dp item. E.g. a 1080 px short side at 3x density gives 270 px,
        // items of 216 px, and a (270 − 216) / 2 = 27 px margin.
        int compereWide = AppContext.getShortSide(context) / 4;
        compereParams.matchConstraintMinWidth = compereWide;
        compereContainer.setLayoutParams(compereParams);
        int itemWide = ViewFitterUtilKt.dpIntToPx(context, 72);
        int mleft = (compereWide - itemWide) / 2;
        ConstraintLayout.LayoutParams guestParams = (ConstraintLayout.LayoutParams) guestGridView.getLayoutParams();
        guestParams.setMarginStart(mleft);
        guestGridView.setLayoutParams(guestParams);
        micAdapter.setOnItemClickListener(position -> {
            onMicItemClick(position);
        });
        compereContainer.setOnClickListener(view -> {
            onCompereViewClick(view);
        });
        guestGridView.setOnItemClickListener((parent, view, position, id) -> {
            onGuestItemClick(parent, view, position, id);
        });
    }

    /**
     * Compere seat tap, ignored without the grid adapter or on a fast repeat. An empty seat lets
     * the anchor post a mic operation event with isHost 1 and micNum 0, while others get a toast;
     * an occupied seat goes to userClickListener.
     */
    private void onCompereViewClick(View view) {
        if (micAdapter == null) {
            return;
        }
        if (ClickFilter.isFastDoubleClick(R.id.gv_voice_compere)) {
            return;
        }
        // Assumes the compere list always has an entry at index 0.
        MoreVoiceUserInfo info = audienceListManager.getCompereList().get(0);
        LogUtil.logDebugWithTag(tag, "-----gvVoiceCompere" + info);
        if (TextUtils.isEmpty(info.userId)) {
            if (isRoomAnchor) {
                Bundle bundle = new Bundle();
                bundle.putInt("isHost", 1);
                bundle.putInt("micNum", 0);
                EventBus.getInstance().post("action_more_voice_mic_operation_per", 1048581, bundle);
            } else {
                ToastUtil.showLongMessage("只有房主或者主持人才能上主持位");
            }
        } else {
            if (userClickListener != null) {
                userClickListener.onUserClick(info);
            }
        }
    }

    /**
     * Guest seat tap. Logged-out users are sent to the login page. Otherwise the dialog is shown
     * and refreshed with real data.
     */
    private void onGuestItemClick(AdapterView<?> parent, View view, int position, long id) {
        MoreVoiceUserInfo info = (MoreVoiceUserInfo) parent.getItemAtPosition(position);
        LogUtil.logDebugWithTag(tag, "-----info = " + info);
        if (AppContext.currentUser == null) {
            CommonUtils.openLoginPageWithTag((Activity)context, AppContext.appContext.getResources()
                    .getString(R.string.live_login_more));
            return;
        }
        // Created once with a default vipMoney of 20000 so it has something to show before the
        // reply.
        if (guestDialog == null) {
            guestDialog = new LiveMoreHolecardVoiceGuestDialog(context, roomInfo);
            VoiceTokenResult result = new VoiceTokenResult();
            VoiceTokenResult.DataBean dataBean = new VoiceTokenResult.DataBean();
            dataBean.setVipMoney(20000);
            result.setData(dataBean);
            guestDialog.setInfo(roomInfo, result);
        }
        // Any exception from showing the dialog is printed and ignored, and the request below
        // still runs.
        try {
            if (guestDialog != null && !guestDialog.isShowing()) {
                guestDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 1 makes the reply update the dialog that was just shown.
        requestVipSeat("" + roomInfo.getRid(), "", 1);
    }

    /**
     * Creates the game-1 controller on first use and gives it the latest seat data; does nothing
     * until context, the seat layout, seat data and grid adapter all exist.
     */
    public void updateGameController() {
        if (context == null) return;
        if (rootLayout == null) return;
        if (micListData == null) return;
        if (micAdapter == null) return;
        if (gameController == null) {
            gameController = new HeartbeatVoiceManager(context, micAdapter, container, rootLayout, clickView, roomInfo);
        }
        gameController.setMicDataBean(micListData);
    }

    /**
     * Same as updateGameController for the game-2 controller, which also receives this manager.
     */
    public void updateGameController2() {
        if (context == null) return;
        if (rootLayout == null) return;
        if (micListData == null) return;
        if (micAdapter == null) return;
        if (gameController2 == null) {
            gameController2 = new GameController2(context, this, micAdapter, container, rootLayout, clickView, roomInfo);
        }
        gameController2.setMicData(micListData);
    }

    public void dismissAudienceDialog() {
        if (audiencePopup != null) {
            audiencePopup.dismissIfShowing();
        }
    }

    /**
     * Reloads the compere's request list, only while that popup is showing; nothing is hidden.
     */
    public void hideLinkPopup() {
        if (UserStateUtils.isPopupShowing(linkMicPopup)) {
            linkMicPopup.requestLoadList();
        }
    }

    /**
     * Opens the compere's mic request list. An existing popup reloads its list first; a new one is
     * created after closing the audience popup and uses popupCallback for selections. animateIn
     * runs each time.
     */
    public void showLinkPopup() {
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        if (context == null || roomInfo == null) {
            return;
        }
        // A new popup is not reloaded here, so it starts with whatever it loads itself.
        if (linkMicPopup != null) {
            linkMicPopup.requestLoadList();
        }
        if (linkMicPopup == null) {
            dismissAudienceDialog();
            linkMicPopup = new MoreVoiceListPopup(context, "" + roomInfo.getRid(), popupCallback);
        }
        CommonUtils.setLayoutInScreen(true, linkMicPopup);
        linkMicPopup.animateIn();
        // Not shown when the activity is finishing or the popup is already visible.
        if (!((Activity) context).isFinishing() && !linkMicPopup.isShowing()) {
            linkMicPopup.showAtLocation(container, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Title and current topic for the announcement dialog; the title is the room nickname plus a
     * fixed suffix, or a fixed prompt when there is no nickname.
     */
    public final Pair<String, String> getTopicTitleContent() {
        String title = roomInfo != null && !TextUtils.isEmpty(roomInfo.getNickname())
                ? roomInfo.getNickname() + "欢迎您" : "输入话题";
        return new Pair<>(title, topicContent);
    }

    /**
     * Anchor only. The dialog is built once with the current title and topic and wired to
     * onSaveTopic; later calls refresh its text before showing it. Without a context no dialog is
     * built or shown.
     */
    public void showAnnouncementDialog() {
        if (!isRoomAnchor) {
            return;
        }
        if (announcementDialog == null) {
            Pair<String, String> pair = getTopicTitleContent();
            if (context != null) {
                announcementDialog = new AnnouncementGrabEditDialog(context, pair.first, pair.second);
                announcementDialog.setSaveOrSendClick((action, content) -> onSaveTopic(action, content));
            }
        } else {
            announcementDialog.updateTitleContent(getTopicTitleContent());
        }
        if (announcementDialog != null) {
            announcementDialog.show();
            EventTracker.onEvent("500034");
        }
    }

    /**
     * Passes every room message to both game controllers, creating them when the seat state
     * allows, then handles game start and stop messages: type 31 drives game 1 and type 41 game 2.
     */
    public void onVoiceGameMessage(ChatMessage message) {
        updateGameController();
        updateGameController2();
        if (gameController != null) {
            gameController.handleChatMessage(message);
        }
        if (gameController2 != null) {
            gameController2.handleChatMessage(message);
        }
        ConnectVoiceInfo info = message.getVoiceLianMaiInfo();
        // Game 1 message. Status above 0 shows the countdown label and starts the countdown
        // animation. Status 0 or below stops the game with its fade-out, slides the grid from 30
        // dp to 0 and stops the controller's progress.
        if (info != null && info.type == 31) {
            SystemBigResourcesDownManage.Companion.getInstance().checkDownload();
            if (info.gameStatus > 0) {
                LogUtil.logDebugWithTag(logTag, "getMicChatMsg : 开始心动 : " + info.gameStatus);
                ViewFitterUtilKt.setVisibleOrGoneNullable(countdownView, true);
                if (gameStatusHolder != null && gameStatusHolder.getRunwayManager() != null) {
                    gameStatusHolder.getRunwayManager().release();
                }
                // Checked before gameType becomes 1, so only the first status-1 message replays
                // the countdown and repeated ones do not.
                if (gameType != 1 && info.gameStatus == 1) {
                    startLoveCutDown();
                }
                gameType = 1;
            } else {
                LogUtil.logDebugWithTag(logTag, "getMicChatMsg : 心动结束");
                gameType = 0;
                ViewFitterUtilKt.setVisibleOrGoneNullable(countdownView, false);
                if (gameStatusHolder != null && gameStatusHolder.getRunwayManager() != null) {
                    gameStatusHolder.getRunwayManager().release();
                }
                stopLove(true);
                animateTopMargin(1, true);
                if (gameController != null) {
                    gameController.playProcess(false);
                }
            }
        }
        // Game 2 message. Status 0 or below lets the banner play its disappear animation, then
        // resets both team-PK views, and slides the grid from 67 dp to 0.
        if (info != null && info.type == 41) {
            if (info.gameStatus > 0) {
                LogUtil.logDebugWithTag(logTag, "getMicChatMsg : 开始团战 : gameId : " + gameType + " , status : "
                        + info.gameStatus);
                ViewFitterUtilKt.setVisibleOrGoneNullable(countdownView, true);
                if (gameStatusHolder != null && gameStatusHolder.getRunwayManager() != null) {
                    gameStatusHolder.getRunwayManager().release();
                }
                // Same ordering as game 1: checked before gameType becomes 2.
                if (gameType != 2 && info.gameStatus == 1) {
                    startTeamPk();
                }
                gameType = 2;
            } else {
                LogUtil.logDebugWithTag(logTag, "getMicChatMsg : 团战结束");
                gameType = 0;
                ViewFitterUtilKt.setVisibleOrGoneNullable(countdownView, false);
                if (gameStatusHolder != null && gameStatusHolder.getRunwayManager() != null) {
                    gameStatusHolder.getRunwayManager().release();
                }
                stopTeamPk(true);
                animateTopMargin(2, true);
            }
        }
    }

    /**
     * Opens the mic popup for a tapped seat; logged-out users get the login page instead.
     */
    public void showAudienceDialog(int position) {
        if (context == null) return;
        if (AppContext.currentUser == null) {
            CommonUtils.openLoginPage((Activity) context, 12);
            return;
        }
        // The grid position is turned into a mic number by
        // AnnouncementPopWindow.cycleValue(position + 1).
        int micNum = AnnouncementPopWindow.Companion.cycleValue(position + 1);
        LogUtil.logDebugWithTag("AudienceDialogs 0 : ", position + " , " + micNum);
        if (audiencePopup != null) {
            audiencePopup.setMicNum(micNum);
        }
        if (audiencePopup == null) {
            audiencePopup = new AudienceMicPopup(context, micNum, roomInfo, popupCallback);
        }
        audiencePopup.showPopup(container);
        // Reloads the seats while the popup shows, so its request state is current.
        if (roomInfo != null && audiencePopup.isShowing()) {
            requestMicList("" + roomInfo.getRid(), false);
        }
    }

    /**
     * Reloads the seats with refresh true for the listener, and the VIP seat with type 0, which
     * leaves the guest dialog alone.
     */
    public void onRoomRefresh(String roomId) {
        requestMicList(roomId, true);
        requestVipSeat(roomId, "", 0);
    }

    /**
     * Opens the details dialog of the running game; any gameType other than 0 or 1 is treated as
     * game 2.
     */
    public final void showGameDetails() {
        if (gameType == 0) {
            return;
        }
        if (gameType == 1) {
            if (gameController != null) {
                gameController.showYearDetailsDialog();
            }
        } else {
            if (gameController2 != null) {
                gameController2.showPkDetailsDialog();
            }
        }
    }

    /**
     * Makes sure the game-1 controller exists and has the seat data, then opens its details
     * dialog.
     */
    public void refreshLoveGame() {
        updateGameController();
        if (gameController != null) {
            gameController.showYearDetailsDialog();
        }
    }

    /**
     * Frame listener of animateTopMargin: converts the animated dp value to pixels and sets it as
     * the grid's top margin. Frames after the context or grid are gone are skipped.
     */
    private void updateTopMargin(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        if (context == null) {
            return;
        }
        if (micRecyclerView == null) {
            return;
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) micRecyclerView.getLayoutParams();
        params.topMargin = ViewFitterUtilKt.dpIntToPx(context, value);
        micRecyclerView.setLayoutParams(params);
    }

    /**
     * Closes the audience popup and passes the chosen index to muteMic on the singleton of
     * voice.VoiceConnectManager, a different class from this one.
     */
    private void onSelectedIndex(int index) {
            dismissPopup();
            voice.VoiceConnectManager.getInstance().muteMic(index);
        }

    /**
     * Shared by the audience popup and the request list popup.
     */
    public final IndexCallback popupCallback = (index)-> {
        onSelectedIndex(index);
    };

    /**
     * Uploads a picked image. On success the new URL is posted as the room background from the UI
     * thread, and MicBackgroundCallback later hides the loading indicator. On failure the
     * indicator is hidden and a toast shows the message.
     */
    public void uploadImage(String imagePath) {
        UploadHelper.uploadImage(imagePath, new UploadHelper.UploadCallback() {
           @Override
           public void onSuccess(String url) {
               UploadHelper.runOnMainThread((Activity)context,()->{
                   uploadBgSetting(url, false, false);
               });
           }

           @Override
            public void onFailure2(String data, String message) {
               UploadHelper.runOnMainThread((Activity)context,()->{
                   UploadHelper.dismissLoading();
                   ToastUtil.showLongToast("上传失败" + message);
               });
            }
        }, null);
        // The loading indicator is shown after the upload has been started.
        UploadHelper.showLoading(context,"图片上传中",true);
    }

    /**
     * Posts the room background and topic. isSend goes as 1 or 0, rid only in type 19 rooms, and
     * topicContent always. The reply goes to MicBackgroundCallback with url and Saveurl, which
     * decide what the pager shows.
     */
    public void uploadBgSetting(String url, boolean Saveurl, boolean isSend) {
        NSRequestParams params = new NSRequestParams();
        if (TextUtils.isEmpty(url)) {
            // An empty url sends the current bgImgUrl; string concatenation turns a null bgImgUrl
            // into the text null.
            params.put("bgImg", "" + bgImgUrl);
        } else {
            params.put("bgImg", url);
        }
        params.put("isSend", isSend ? "1" : "0");
        if (roomInfo.getRoomType() == 19) {
            params.put("rid", "" + roomInfo.getRid());
        }
        params.put("topicContent", topicContent);

        HttpClient.getInstance().postParams("https://api.voiceroom.example/live/roomlive/setRoomAudoData", params,
                new MicBackgroundCallback(VoiceConnectManager.this, url, Saveurl));
    }

    /**
     * Updates the money shown for uid on the compere seat and on the grid.
     */
    public void updateMicMoney(int uid, long money) {
        if (audienceListManager != null) {
            audienceListManager.updateMyMoney(uid, money);
        }
        if (micAdapter != null) {
            micAdapter.updateMicMoney(uid, money);
        }
    }

    /**
     * Stores the status in the static ConnectVoiceInfo field and mirrors it into the audience
     * popup when one exists.
     */
    public void setRequestStatus(int status) {
        ConnectVoiceInfo.myRequsetStatus = status;
        if (UserStateUtils.isNull(audiencePopup) == false) {
            audiencePopup.updateRequestStatus(status, true);
        }
    }

    /**
     * Updates the voice state of userId on the compere seat and the grid; 1 is sent for type 6
     * messages and 0 for type 7.
     */
    public void updateMicSound(long userId, int voice) {
        if (audienceListManager != null) {
            audienceListManager.updateVoiceState(userId, voice);
        }
        if (micAdapter != null) {
            micAdapter.updateMicSound(userId, voice);
        }
    }

    /**
     * Handles mic link messages by info.type, updating toasts, popups, static request counters and
     * the user's request status. Types 1, 5, 15 and 21 keep needReload true, so the seat list is
     * reloaded after the switch; every other type clears it.
     */
    public void handleLinkMicMessage(ChatMessage message) {
        ConnectVoiceInfo info = message.getVoiceLianMaiInfo();
        if (info == null) {
            return;
        }
        boolean needReload = true;
        switch (info.type) {
            // Increments the static request count and, for the compere, reloads the open request
            // list.
            case 0:
                ConnectVoiceInfo.myRequsetLianMaiNumber++;
                if (RoomInfo.isCompere) {
                    hideLinkPopup();
                }
                needReload = false;
                break;
            case 1: {
                int actRes = info.actRes;
                // actRes 6 for the current user: in a type 19 room without a wired headset a short
                // toast appears, and the request status becomes 2. The compere's open list marks
                // that user with status 1 and their seat number.
                if (actRes == 6) {
                    if (UserStateUtils.isSelfUid(info.srcuid)) {
                        if (context != null && roomInfo != null) {
                            AudioManager manager = (AudioManager) ((Activity) context).getSystemService(Context.AUDIO_SERVICE);
                            if (roomInfo.getRoomType() == 19 && !manager.isWiredHeadsetOn()) {
                                ToastUtil.showShortToast(AppContext.appContext, "连麦成功，请佩戴耳机");
                            }
                        }
                        setRequestStatus(2);
                    }
                    if (RoomInfo.isCompere && UserStateUtils.isPopupShowing(linkMicPopup)) {
                        linkMicPopup.updateUserStatus(info.srcuid, 1, "" + info.srcMicNum);
                    }
                } else if (RoomInfo.isCompere) {
                    if (actRes == 2 || actRes == 7) {
                        onUserRemoved(info.srcuid);
                    }
                    if (info.actRes == 7) {
                        ToastUtil.showLongMessage(info.srcMicNum + "号麦，上麦失败了");
                    }
                } else if (UserStateUtils.isSelfUid(info.srcuid)) {
                    ConnectVoiceInfo.myRequsetStatus = 0;
                    setRequestStatus(0);
                }
                break;
            }
            // The source user's status goes back to 0 with a toast, and the compere's list drops
            // them.
            case 2:
                if (UserStateUtils.isSelfUid(info.srcuid)) {
                    setRequestStatus(0);
                    ToastUtil.showLongMessage("申请上麦超时");
                }
                if (RoomInfo.isCompere) {
                    onUserRemoved(info.srcuid);
                }
                needReload = false;
                break;
            // The compere drops the user and lowers the request count only when it is not 0; the
            // source user's status goes back to 0.
            case 3:
                if (RoomInfo.isCompere) {
                    onUserRemoved(info.srcuid);
                    if (ConnectVoiceInfo.myRequsetLianMaiNumber != 0) {
                        ConnectVoiceInfo.myRequsetLianMaiNumber = ConnectVoiceInfo.myRequsetLianMaiNumber - 1;
                    }
                }
                if (UserStateUtils.isSelfUid(info.srcuid)) {
                    setRequestStatus(0);
                }
                needReload = false;
                break;
            // Resets the room: offline state, an empty VIP seat, a cleared request list, request
            // status 0, and music stopped on whichever helper exists, tencent first.
            case 5: {
                showOfflineState();
                // An existing guest dialog, shown or not, selects type 1 so the placeholder also
                // reaches the dialog.
                int dialogType = getGuestDialogInstance() != null ? 1 : 0;
                VoiceTokenResult result = new VoiceTokenResult();
                VoiceTokenResult.DataBean dataBean = new VoiceTokenResult.DataBean();
                dataBean.setVipUid(0);
                dataBean.setHeadimage("");
                dataBean.setNickname("");
                dataBean.setVipMoney(20000);
                result.setData(dataBean);
                result.setCode(200);
                applyVipSeatResult(result, dataBean == null ? 0 : dialogType);
                if (linkMicPopup != null) {
                    linkMicPopup.clearList();
                }
                setRequestStatus(0);
                if (tencentVoiceHelper != null) {
                    tencentVoiceHelper.stopPlayback();
                } else if (agoraVoiceHelper != null) {
                    agoraVoiceHelper.stopMusic();
                }
                break;
            }
            // Type 6 for the current user: actRes 2 shows a failure toast with the seat number;
            // otherwise a toast chosen by actType and a popup icon update. With actRes 1 the
            // user's seat and list entry get voice state 1.
            case 6:
                if (UserStateUtils.isSelfUid(info.srcuid)) {
                    if (info.actRes == 2) {
                        ToastUtil.showLongMessage(info.srcMicNum + "号麦位麦克风关闭失败，请重试!");
                    } else {
                        if (info.actType == 1) {
                            ToastUtil.showResToast(R.string.mb_voice_tips_close_voice);
                        } else {
                            ToastUtil.showLongMessage("您已被主播禁止发言");
                        }
                        if (audiencePopup != null) {
                            audiencePopup.updateVoiceIcon(info.type);
                        }
                    }
                }
                if (info.actRes == 1) {
                    updateMicSound(info.srcuid, 1);
                    if (linkMicPopup != null) {
                        linkMicPopup.updateVoiceStatus(info.srcuid, 1);
                    }
                }
                needReload = false;
                break;
            // Type 7 mirrors type 6: the same toast choice and icon update for the current user,
            // and voice state 0 on actRes 1.
            case 7:
                if (UserStateUtils.isSelfUid(info.srcuid)) {
                    if (info.actRes == 2) {
                        ToastUtil.showLongMessage(info.srcMicNum + "号麦位麦克风打开失败，请重试!");
                    } else {
                        if (info.actType == 1) {
                            ToastUtil.showLongMessage("麦克风打开");
                        } else {
                            ToastUtil.showLongMessage("您已被主播恢复发言");
                        }
                        if (audiencePopup != null) {
                            audiencePopup.updateVoiceIcon(info.type);
                        }
                    }
                }
                if (info.actRes == 1) {
                    updateMicSound(info.srcuid, 0);
                    if (linkMicPopup != null) {
                        linkMicPopup.updateVoiceStatus(info.srcuid, 0);
                    }
                }
                needReload = false;
                break;
            // Notice for the current user: the text is always toasted, and when it contains one
            // particular phrase the compere reloads the request list while others go back to
            // request status 0.
            case 15:
                if (UserStateUtils.isSelfUid(info.srcuid) && !UserStateUtils.isEmptyText(info.content)) {
                    if (info.content.contains("可重新申请上麦语音流异常")) {
                        if (RoomInfo.isCompere) {
                            if (linkMicPopup != null) {
                                linkMicPopup.requestLoadList();
                            }
                        } else {
                            setRequestStatus(0);
                        }
                    }
                    ToastUtil.showLongToast(info.content);
                }
                break;
            // Drops the user from the compere's list. For the current user as source the request
            // count becomes 0; as compere, dstuid equal to srcuid closes the list and a different
            // non-zero dstuid gives a toast, while others get one of two toasts depending on
            // whether dstuid differs from srcuid. Music stops and the request status returns to 0.
            case 21:
                onUserRemoved(info.srcuid);
                if (UserStateUtils.isSelfUid(info.srcuid)) {
                    ConnectVoiceInfo.myRequsetLianMaiNumber = 0;
                    if (RoomInfo.isCompere) {
                        if (info.dstuid == info.srcuid) {
                            if (linkMicPopup != null && linkMicPopup.isShowing()) {
                                linkMicPopup.dismiss();
                            }
                        }
                        if (info.dstuid != 0 && info.dstuid != info.srcuid) {
                            ToastUtil.showLongMessage("成功把用户抱下麦");
                        }
                    } else if (info.dstuid != info.srcuid) {
                        ToastUtil.showLongMessage("主持人把你抱下麦啦，先收听吧");
                    } else {
                        ToastUtil.showLongMessage("已下麦");
                    }

                    if (tencentVoiceHelper != null) {
                        tencentVoiceHelper.stopPlayback();
                    } else if (agoraVoiceHelper != null) {
                        agoraVoiceHelper.stopMusic();
                    }
                    setRequestStatus(0);
                }
                break;
            // Updates the user's seat number in the open request list.
            case 9:
                if (UserStateUtils.isPopupShowing(linkMicPopup)) {
                    linkMicPopup.updateMicNum(info.srcuid, info.srcMicNum);
                }
                needReload = false;
                break;
            // Money update for dstuid on both seat views; no reload needed.
            case 10:
                updateMicMoney(info.dstuid, info.dstMoney);
                needReload = false;
                break;
            // The source user gets canGrab 1 and every other receiver 0.
            case 11:
                if (getGuestAdapter() != null) {
                    if (UserStateUtils.isSelfUid(info.srcuid)) {
                        getGuestAdapter().setCanGrab(1);
                    } else {
                        getGuestAdapter().setCanGrab(0);
                    }
                }
                needReload = false;
                break;
            // Reloads the VIP seat, with type 1 only while the guest dialog shows, so a hidden
            // dialog is not updated.
            case 12:
            case 13: {
                if (roomInfo != null) {
                    int isShowing = UserStateUtils.isDialogShowing(getGuestDialogInstance()) ? 1 : 0;
                    requestVipSeat("" + roomInfo.getRid(), "", isShowing);
                }
                needReload = false;
                break;
            }
            default:
                needReload = false;
                break;
        }

        // One reload after the switch for the types that keep needReload, using the room id as
        // text.
        if (needReload && roomInfo != null && !TextUtils.isEmpty("" + roomInfo.getRid())) {
            requestMicList("" + roomInfo.getRid(), false);
        }
    }

    /**
     * Plays a message's emotion SVGA on the compere seat when the sender sits there, and on the
     * first grid seat whose userId matches the sender. Assumes the compere list has an entry at
     * index 0.
     */
    public void updateUserMicSvg(ChatMessage message) {
        if (audienceListManager != null && TextUtils.equals(audienceListManager.getCompereList().get(0).userId,
                "" + message.getUid())) {
            audienceListManager.playEmotionSvga(0, message);
            LogUtil.logWarnWithTag(tag, "updateUserMicSvg  itemPosition = " + 0);
        }

        if (micAdapter == null) {
            return;
        }

        // Stops at the first match, so one sender animates at most one grid seat.
        for (int itemPosition = 0; itemPosition < micAdapter.getItemCount(); itemPosition++) {
            if (TextUtils.equals(micAdapter.getDatas().get(itemPosition).userId,
                    "" + message.getUid())) {
                micAdapter.setUserSVGAMic(itemPosition, message);
                LogUtil.logWarnWithTag(tag, "updateUserMicSvg itemPosition = " + itemPosition);
                break;
            }
        }
    }

    /**
     * Rebuilds the shared userList and the seat views from server data, sets the static compere
     * flags from mic0 and updates the host name.
     */
    public final void fillMicList(VoiceMicListBean response, boolean refresh) {
        LogUtil.logDebugWithTag("VoiceManager : ", "fillVoiceList >>> ");
        // Cleared before the null check, so a reply without data leaves the list empty.
        userList.clear();
        ArrayList<MicBean> micList = new ArrayList<>();
        VoiceMicListBean.DataBean data = response.getData();
        if (data == null) {
            return;
        }
        ArrayList<MicBean> allMicList = new ArrayList<>();
        allMicList.add(data.getMic0());
        // seat order shown in the grid; the host seat (mic0) goes last
        micList.add(data.getMic1());
        micList.add(data.getMic2());
        micList.add(data.getMic5());
        micList.add(data.getMic6());
        micList.add(data.getMic3());
        micList.add(data.getMic4());
        micList.add(data.getMic7());
        micList.add(data.getMic8());
        // Grid order is mic1, mic2, mic5, mic6, mic3, mic4, mic7, mic8, so e.g. mic5 fills grid
        // position 2. allMicList is filled before mic0 is appended, so it holds mic0 once, at the
        // front, followed by the grid order.
        allMicList.addAll(micList);
        micList.add(data.getMic0());
        for (int i = 0; i < micList.size(); i++) {
            MoreVoiceUserInfo info = buildMicUserInfo(micList.get(i), i);
            if (info != null) {
                info.setSpecialEffectPicUrl(specialEffectUrl);
                // Indexes 0 to 7 are grid seats with identity 0; index 8 is the compere with
                // identity 2 and replaces entry 0 of the compere seat. A null seat leaves that
                // adapter slot as it was.
                if (i < 8) {
                    info.isIdentity = 0;
                    if (micAdapter != null) {
                        micAdapter.setUserListInfo(info, i);
                    }
                } else {
                    info.isIdentity = 2;
                    if (audienceListManager != null) {
                        audienceListManager.replaceCompere(info, 0);
                    }
                }
                userList.add(info);
            }
        }
        if (micListListener != null) {
            micListListener.onMicListLoaded(allMicList, data.getMyRequsetStatus(), refresh);
        }
        // Only promotes to anchor; a later value of 0 does not demote.
        if (data.getIsManageHost() == 1) {
            isRoomAnchor = true;
        }
        LogUtil.logDebugWithTag(tag, " isCompere = " + RoomInfo.isCompere);
        if (micAdapter != null) {
            micAdapter.notifyDataSetChanged();
        }
        guestAdapter.notifyDataSetChanged();
        // isHostMicUser follows whether mic0 has a uid, and isCompere and hostOnMic whether that
        // uid is the current user's. With mic0 null the static flags keep their old values and
        // only hostOnMic is cleared.
        if (data.getMic0() != null) {
            if (!TextUtils.isEmpty(data.getMic0().getUid())) {
                ConnectVoiceInfo.isHostMicUser = true;
            } else {
                ConnectVoiceInfo.isHostMicUser = false;
            }
            if (UserStateUtils.isSelfUidString(data.getMic0().getUid())) {
                RoomInfo.isCompere = true;
                setHostOnMic(true);
            } else {
                RoomInfo.isCompere = false;
                setHostOnMic(false);
            }
            updateHostName(data.getMic0().getNickname());
        } else {
            setHostOnMic(false);
        }
    }

    /**
     * Opens game 1: if game 2 is active, its toggle dialog is shown after linking the game-1
     * controller; otherwise game 1's details open directly.
     */
    public void showLoveGame() {
        if (gameController2 != null && GameController2.currentPkMode != 0) {
            updateGameController();
            gameController2.setGameManager(gameController);
            gameController2.showGameToggleDialog(0, 1);
        } else {
            refreshLoveGame();
        }
    }

    /**
     * Mirror of showLoveGame: with game 1 active its controller asks to toggle to game 2,
     * otherwise game 2's details open.
     */
    public void showTeamPkGame() {
        if (gameController != null && HeartbeatVoiceManager.currentStep != 0) {
            updateGameController2();
            gameController.setGameCallback(gameController2);
            gameController.showToggleConfirm(1);
        } else {
            refreshGame();
        }
    }

    /**
     * False while the compere seat manager or the logged-in user is missing.
     */
    public boolean isSelfOnCompereMic() {
        if (audienceListManager != null && AppContext.currentUser != null) {
            return audienceListManager.isCurrentUserCompere();
        }
        return false;
    }

    /**
     * Shows the running game's animation again with the grid's current measured height; gameType 0
     * changes nothing.
     */
    public void refreshGameAnimation() {
        int type = gameType;
        if (type == 1) {
            if (gameAnimationView != null) {
                if (micRecyclerView != null) {
                    gameAnimationView.setWheatHeight(micRecyclerView.getMeasuredHeight());
                }
                gameAnimationView.showVoiceGame(0);
            }
        } else if (type == 2) {
            if (gameAnimationView != null) {
                if (micRecyclerView != null) {
                    gameAnimationView.setWheatHeight(micRecyclerView.getMeasuredHeight());
                }
                gameAnimationView.showVoiceGame(1);
            }
        }
    }

    public void setChatFragment(Fragment fragment) {
        this.chatFragment = fragment;
    }

    // ---- The names the voice room fragment calls this manager by ----

    /** Set once the first {@link #hasAnnouncementShown} call has answered. */
    public boolean announcementShown;

    /** Same as {@link #setChatFragment}. */
    public void setLiveFragment(Fragment fragment) {
        setChatFragment(fragment);
    }

    /** Builds the layout of room type {@code type} (18 or 19); see {@link #showLayout}. */
    public void setRoomType(int type) {
        showLayout(type);
    }

    /** Asks to go on mic {@code micNum}; see {@link #requestLinkMic}. */
    public void requestMic(String roomId, int micNum) {
        requestLinkMic(roomId, micNum);
    }

    /** The current user's report on the main (compere) mic succeeded. */
    public void onMainMicConnected() {
        setHostOnMic(true);
    }

    /** The seats grid, which shows who speaks. */
    public MoreVioiceRecycleAdapter getMicLayout() {
        return micAdapter;
    }

    /** The compere seat, which shows whether the compere speaks. */
    public MoreVoiceCompereManager getGameMicLayout() {
        return audienceListManager;
    }

    /** Same as {@link #getUserList}. */
    public List<MoreVoiceUserInfo> getMicUserList() {
        return getUserList();
    }

    /** Same as {@link #setSpecialEffectPic}. */
    public void setSpecialEffectPicUrl(String url) {
        setSpecialEffectPic(url);
    }

    /** Loads the seats of room {@code roomId}; see {@link #requestMicList}. */
    public void loadMicList(String roomId) {
        requestMicList(roomId, false);
    }

    /** Same as {@link #onVoiceDataUpdate}. */
    public void setVoiceData(VoiceData data) {
        onVoiceDataUpdate(data);
    }

    /** Same as {@link #showOfflineState}. */
    public void showOfflineView() {
        showOfflineState();
    }

    /** The room's topic text; see {@link #getTopicContent}. */
    public String getAnnouncementText() {
        return getTopicContent();
    }

    /**
     * Whether the room announcement was already shown automatically: the first call answers false
     * and marks it shown, later calls answer true.
     */
    public boolean hasAnnouncementShown() {
        boolean shown = announcementShown;
        announcementShown = true;
        return shown;
    }

    /** Loads the seats again after the room's voice data changed. */
    public void refreshVoiceView() {
        if (roomInfo != null) {
            requestMicList("" + roomInfo.getRid(), true);
        }
    }

    /** Hands a room message to the voice games; see {@link #onVoiceGameMessage}. */
    public void onChatMessage(ChatMessage message) {
        onVoiceGameMessage(message);
    }

    /** Whether the current user's mic is muted (their quiet status is 1). */
    public boolean isChatMuted() {
        return ConnectVoiceInfo.myMicVoiceStutus == 1;
    }

    /** Lays the game animation out again, e.g. after a rotation; see {@link #refreshGameAnimation}. */
    public void restoreGameView() {
        refreshGameAnimation();
    }

    /** Opens the compere's mic management list; see {@link #showLinkPopup}. */
    public void showMicManageDialog() {
        showLinkPopup();
    }

    public void setUserClickListener(UserClickListener listener) {
        userClickListener = listener;
    }

    public void setMicListListener(MicListListener listener) {
        micListListener = listener;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public boolean isRoomAnchor() {
        return isRoomAnchor;
    }

    public final void setHostOnMic(boolean isOnMic) {
        hostOnMic = isOnMic;
    }

    public boolean isHostOnMic() {
        return hostOnMic;
    }

    /**
     * Returns the shared static list itself, which the next fillMicList clears and refills.
     */
    public List<MoreVoiceUserInfo> getUserList() {
        return userList;
    }

    public MoreVioiceRecycleAdapter getMicAdapter() {
        return micAdapter;
    }

    public MoreVoiceCompereManager getAudienceListManager() {
        return audienceListManager;
    }

    public VoiceGuestAdapter getGuestAdapter() {
        return guestAdapter;
    }

    public LiveMoreHolecardVoiceGuestDialog getGuestDialogInstance() {
        return guestDialog;
    }

    /**
     * Needs viewPager, titleView and resetListener to be set, since all are handed to the adapter;
     * the type 18 path of showLayout sets them in that order.
     */
    public final void initPagerAdapter() {
        pagerAdapter = new VoiceUserPagerAdapter(context, resetListener, isRoomAnchor, roomInfo,
                viewPager, titleView);

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Plays the team-PK banner; its result goes to onTeamPkSvgFinished and its end callback to
     * onTeamPkAnimationEnd.
     */
    public final void showTeamPkSvg() {
        if (teamPkSvgView != null) {
            teamPkSvgView.showTeamPkSvg(context, (v) -> {
                onTeamPkSvgFinished(v);
                return null;
            }, () -> {
                onTeamPkAnimationEnd();
                return null;
            });
        }
    }

    /**
     * Hides the game-2 controller's views and the game animation, then plays the countdown.
     * teamPkActive keeps refreshGameHeartbeat from showing the game view under it until
     * onTeamPkCutDownFinished continues. Without the countdown view the flag is not set.
     */
    public final void startTeamPk() {
        if (gameController2 != null) {
            gameController2.setPkViewsVisible(false);
        }
        ViewFitterUtilKt.setVisibleOrGoneNullable(gameAnimationView, false);
        if (teamPkCutDownView != null) {
            teamPkActive = true;
            teamPkCutDownView.showTeamPkCutDown(context, (v) -> {
                onTeamPkCutDownFinished(v);
                return null;
            });
        }
    }

    /**
     * Game-1 counterpart of startTeamPk: hides the progress and animation, sets loveCutDownActive
     * and plays the countdown, continuing in onLoveCutDownFinished.
     */
    public final void startLoveCutDown() {
        if (gameController != null) {
            gameController.setProcessVisible(false);
        }
        ViewFitterUtilKt.setVisibleOrGoneNullable(gameAnimationView, false);
        if (loveCutDownView != null) {
            loveCutDownActive = true;
            loveCutDownView.showLoveCutDown(context, (v) -> {
                onLoveCutDownFinished(v);
                return null;
            });
        }
    }

    /**
     * Plays the game-1 background animation; its result goes to onLoveBgResult.
     */
    public final void showLoveBg() {
        if (loveBgView != null) {
            loveBgView.showLoveBg(context, (v) -> {
                onLoveBgResult(v);
                return null;
            });
        }
    }

    /**
     * Only false restores the game-1 progress and animation; true leaves them as they are.
     */
    public final void resumeVoiceGame(boolean isTeamPK) {
        if (isTeamPK == false) {
            if (gameController != null) {
                gameController.setProcessVisible(true);
            }
            if (gameAnimationView != null) {
                gameAnimationView.showVoiceGame(0);
            }
        }
    }

    /**
     * Hides the game animation at once. With anim the banner plays its disappear animation and
     * both team-PK views are reset when it ends; without anim the SVG views are not reset.
     */
    public final void stopTeamPk(boolean anim) {
        ViewFitterUtilKt.setVisibleOrGoneNullable(gameAnimationView, false);
        if (anim && teamPkSvgView != null) {
            teamPkSvgView.disappearTeamPkSvg(context, new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean aBoolean) {
                    if (teamPkSvgView != null) {
                        teamPkSvgView.reset();
                    }
                    if (teamPkCutDownView != null) {
                        teamPkCutDownView.reset();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Game-1 counterpart of stopTeamPk; the reset after the fade-out goes through resetSvgViews.
     */
    public final void stopLove(boolean anim) {
        ViewFitterUtilKt.setVisibleOrGoneNullable(gameAnimationView, false);
        if (anim && loveBgView != null) {
            loveBgView.disappearLoveBg(context, (v) -> {
                resetSvgViews(v);
                return null;
            });
        }
    }

    /**
     * Makes sure a sound helper exists, then opens its player dialog, preferring the tencent
     * helper when both exist.
     */
    public void refreshVoiceHelper() {
        if (context == null) {
            return;
        }
        initVoiceHelper();
        if (tencentVoiceHelper != null) {
            tencentVoiceHelper.showPlayerDialog();
        } else if (agoraVoiceHelper != null) {
            agoraVoiceHelper.showPlayerDialog();
        }
    }

    /**
     * Chooses by the configured voice SDK name: tencent builds MusicPlayerController once and sets
     * up audio effects, any other name builds VoiceEngineHelper once and its RTC engine. The init
     * call itself repeats on every invocation.
     */
    public void initVoiceHelper() {
        if (context == null) {
            return;
        }
        if (TextUtils.equals(VoiceAppQuickConfigManager.Companion.getInstanceLazy().getVoiceSdk(), "tencent")) {
            if (tencentVoiceHelper == null) {
                tencentVoiceHelper = new MusicPlayerController((Activity) context);
            }
            tencentVoiceHelper.initAudioEffectManager();
        } else {
            if (agoraVoiceHelper == null) {
                agoraVoiceHelper = new VoiceEngineHelper((Activity) context);
            }
            agoraVoiceHelper.initRtcEngine();
        }
    }

    /**
     * Effect picture for the compere seat and every grid item; stored even before the views exist
     * and read by fillMicList and updateHostName.
     */
    public String specialEffectUrl;

    /**
     * Stores the URL first so a later fillMicList applies it, then, once the layout exists, shows
     * it on the compere while someone sits there and copies it into every grid item. Any exception
     * is swallowed.
     */
    public void setSpecialEffectPic(String url) {
        try {
            specialEffectUrl = url;
            if (context == null || container == null || compereContainer == null || micAdapter == null) {
                return;
            }
            if (specialEffectView != null) {
                if (ConnectVoiceInfo.isHostMicUser && !TextUtils.isEmpty(url)) {
                    specialEffectView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImageCacheData(context, url, specialEffectView);
                } else {
                    specialEffectView.setVisibility(View.GONE);
                }
            }
            List<MoreVoiceUserInfo> data = micAdapter.getDatas();
            if (data != null) {
                for (MoreVoiceUserInfo info : data) {
                    info.setSpecialEffectPicUrl(url);
                }
                micAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds the wings picture at index 0 of the container's parent, so it is drawn before the
     * seats, as a square 80% of the screen's short side centred horizontally, e.g. 864 px for a
     * 1080 px short side. The parent must be a RelativeLayout; any exception is swallowed.
     */
    public void loadWingsBackground(String url) {
        try {
            if (TextUtils.isEmpty(url) || context == null) {
                return;
            }
            if (container == null || compereContainer == null) {
                return;
            }
            View parentView = (View) container.getParent();
            if (parentView == null) return;
            if (!(parentView instanceof RelativeLayout)) return;

            if (bgImageView == null) {
                bgImageView = new ImageView(context);
            }

            ImageLoader.loadImageCacheData(context, url, bgImageView);
            RelativeLayout.LayoutParams params = null;
            float compereSize = AppContext.getShortSide(context) * 0.8f;
            int imageSize = (int) compereSize;
            params = new RelativeLayout.LayoutParams(imageSize, imageSize);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ((RelativeLayout) parentView).addView(bgImageView, 0, params);
            // Posted so the compere seat has been laid out and has a position before the picture
            // is moved.
            compereContainer.post(() -> {
                updateBgImagePosition(compereSize);
            });
        } catch (Exception e) {

        }
    }

    /**
     * Centres the wings picture vertically on the compere seat: translationY = seat top + half its
     * height − status bar height − half the picture. E.g. top 600, height 300, status bar 80,
     * picture 864 gives 600 + 150 − 80 − 432 = 238.
     */
    private void updateBgImagePosition(float tagSize) {
        if (compereContainer == null) {
            return;
        }
        int[] location = ViewVisibilityUtil.getViewLocation(compereContainer);
        if (location != null) {
            int stateheight = ScreenUtils2.getStatusBarHeight(context);
            int transY = (int) (location[1] + compereContainer.getHeight() / 2 - stateheight - tagSize / 2);
            bgImageView.setTranslationY(transY);
        }
    }

    /**
     * Animates the grid's top margin over 300 ms between 0 and the game offset, 30 dp for type 1
     * and 67 dp otherwise: isBottom slides it back to 0, otherwise out to the offset. Each frame
     * goes through updateTopMargin.
     */
    public final void animateTopMargin(int type, boolean isBottom) {
        int size = type == 1 ? 30 : 67;
        ValueAnimator animator;
        if (isBottom) {
            animator = ValueAnimator.ofInt(size, 0);
        } else {
            animator = ValueAnimator.ofInt(0, size);
        }
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            updateTopMargin(animation);
        });
        animator.start();
    }

    /**
     * Same offsets without animation; any type other than 1 gets 67 dp.
     */
    public final void setTopMargin(int type) {
        if (micRecyclerView == null) return;

        int size = type == 1 ? 30 : 67;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) micRecyclerView.getLayoutParams();
        params.topMargin = ViewFitterUtilKt.dpIntToPx(context, size);
        micRecyclerView.setLayoutParams(params);
    }

    /**
     * Receives the nine seats from fillMicList with mic0 first, the user's request status and the
     * refresh flag.
     */
    public interface MicListListener {
        <T> void onMicListLoaded(ArrayList<MicBean> microList, int myRequestStatus, boolean refresh);
    }

    /**
     * Receives the info of a tapped, occupied seat.
     */
    public interface UserClickListener {
        <T> void onUserClick(MoreVoiceUserInfo info);

        <T> void onEvent(T event);
    }

    /**
     * Handed to the pager adapter; showLayout's implementation clears the background on the
     * server.
     */
    public interface ResetListener {
        void onReset();
    }
}
