/*
 * Runs the live-room screen for voice rooms, driving two voice managers from room entry, chat
 * messages and local broadcasts. On room entry, setChildEnterRoom joins the shared voice
 * connection for type 19 and builds the per-room mic manager (mbLiveVoiceManeger) for types 18 and
 * 19. Chat messages and broadcasts then update both managers, the footer views and the
 * announcement popup. The managers are linked in both directions: zegoViewCallBack carries volume
 * and report events from the shared manager into the mic layouts, and the MicListListener pushes
 * the current user's seat back into the shared manager. A mic request broadcast stores
 * isHostStatus and userMicNumReq before asking for audio permission, and teardown releases the mic
 * manager in two stages, in onDestroyView and then onDestroy.
 */
package com.lorrarel.main.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.EventTracker;

import app.agora.AgoraVoiceManager;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.ConnectDataBean;
import com.lorrarel.main.bean.ConnectVoiceInfo;
import com.lorrarel.main.bean.MicBean;
import com.lorrarel.main.bean.MoreVoiceUserInfo;
import com.lorrarel.main.bean.PersonalInfoBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.UserBean;
import com.lorrarel.main.bean.VoiceData;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.VoiceWaitGameSvgHelper;
import com.lorrarel.main.common.util.UserStateUtils;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.VoiceConnectManager;
import com.lorrarel.main.common.util.DynamicNavigator;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.HeartbeatVoiceManager;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.VoiceConnectApi;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.ViewUtils;
import com.lorrarel.main.common.util.GameController2;
import com.lorrarel.main.common.util.manager.PermissionRequester;
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment;
import com.lorrarel.main.view.FloatingVoiceGameSvgManagerView;
import com.lorrarel.main.view.MoreVoiceAlphaRoomCloseDialog;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.AnnouncementPopWindow;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.EmptyDialogHolder;
import com.lorrarel.main.view.popuwindo.LiveAnsyMoreVoicePhizPopup;
import com.tencent.bugly.crashreport.CrashReport;

import session.AppContext;


import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.greenrobot.eventbus.EventBus;

/**
 * Live-room fragment for voice rooms. It holds two voice managers: mbLiveVoiceManeger, created
 * lazily only for room types 18 and 19, and moreVoiceManager, the shared instance from
 * voice.VoiceConnectManager.getInstance().
 */
public class VoiceFragment extends BaseLiveCommonFragment {
    /**
     * Set from the "isHost" extra of the mic-operation broadcast; startMicFun treats 0 as a seat
     * request through the mic manager and 1 as starting a hosted stream, and does nothing for any
     * other value.
     */
    private int isHostStatus;
    /**
     * Seat number taken from the same broadcast; -1 means no seat has been asked for, and
     * startMicFun skips the seat request while it still holds -1.
     */
    private int userMicNumReq = -1;
    /**
     * Stays null until a type 18 or 19 room is entered or a 210 message arrives, and is nulled
     * again in onDestroy, so every use is guarded by a null check.
     */
    protected VoiceConnectManager mbLiveVoiceManeger;
    /**
     * Shared singleton; several callbacks fetch it again through getInstance when this field is
     * null instead of failing.
     */
    public voice.VoiceConnectManager moreVoiceManager;
    private LiveAnsyMoreVoicePhizPopup mPhizPopup;

    private AnnouncementPopWindow announcementPopWindow;
    private FloatingVoiceGameSvgManagerView voiceGameSvgManagerTopView;
    private FloatingVoiceGameSvgManagerView voiceGameSvgManagerView;
    /**
     * Filled by message 415 and handed to the mic manager both when it is created and whenever it
     * changes; the cancel and game-end events set it to an empty string.
     */
    private String specialEffectPicUrl;
    /**
     * Created in initData and used only to pick the random delay for the viewer-count refresh in
     * message 406.
     */
    private Random random;

    /**
     * The envelope flag is stored under the key "isOpenEgg", so any code reading the arguments
     * must use that key rather than the parameter name.
     */
    public static VoiceFragment newInstance(String roomId, int roomType, boolean isOpenEnvelope) {
        VoiceFragment liveTestFragment = new VoiceFragment();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putInt("roomType", roomType);
        args.putBoolean("isOpenEgg", isOpenEnvelope);
        liveTestFragment.setArguments(args);
        return liveTestFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mb_hobbies_liveroom_layout_voice;
    }

    /**
     * Prefix for the lifecycle log lines written by the overrides below.
     */
    private static final String TAG = "VoiceFragment";

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        LogUtil.logDebug(TAG + "-->onAttach");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.logDebug(TAG + "-->onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.logDebug(TAG + "-->onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebug(TAG + "-->onResume");
    }


    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logDebug(TAG + "-->onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logDebug(TAG + "-->onStop");
    }

    /**
     * Tears down the view-bound parts before calling super: the wait-game SVG helper, the mic
     * manager's views and a showing announcement popup. The manager object is kept here; onDestroy
     * finishes releasing it.
     */
    @Override
    public void onDestroyView() {
        LogUtil.logDebug(TAG + "-->onDestroyView");
        VoiceWaitGameSvgHelper.Companion.release();
        if (mbLiveVoiceManeger != null){
            mbLiveVoiceManeger.release();
        }
        // The VIP-seat flag lives on the shared current-user object, so it is cleared when the
        // room view goes away.
        if (AppContext.currentUser != null) {
            AppContext.currentUser.setIsVipSeat(0);
        }
        if (announcementPopWindow != null && announcementPopWindow.isShowing()) {
            announcementPopWindow.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logDebug(TAG + "-->onDestroy");
        // Second release stage: frees the manager's voice helpers and drops the reference, so a
        // later 210 message or room entry builds a fresh manager.
        if (mbLiveVoiceManeger != null) {
            mbLiveVoiceManeger.releaseVoiceHelpers();
            mbLiveVoiceManeger = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.logDebug(TAG + "-->onDetach");
    }

    @Override
    public void finish() {
        super.finish();
        LogUtil.logDebug(TAG + "-->onDetach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logDebug(TAG + "-->onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logDebug(TAG + "-->onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.logDebug(TAG + "-->onViewCreated");
    }

    /**
     * The three views registered here route their taps to onClick below.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        voiceGameSvgManagerView = view.findViewById(R.id.voiceGameSvgManagerView);

        voiceGameSvgManagerTopView = view.findViewById(R.id.voiceGameSvgManagerTopView);
        view.findViewById(R.id.tv_anchor_info_voice_room).setOnClickListener(this);
        view.findViewById(R.id.tv_menu_emotion_live_room).setOnClickListener(this);
        view.findViewById(R.id.layout_voice_chat_see_content).setOnClickListener(this);

        // These are static fields, so they are reset to 0 each time a room view is built;
        // otherwise step and PK mode values from an earlier room would carry over.
        HeartbeatVoiceManager.currentStep = 0;
        GameController2.currentPkMode = 0;

    }

    @Override
    public void initManager() {
        super.initManager();
    }

    /**
     * Binds the shared voice manager to zegoViewCallBack, so report and volume events reach this
     * fragment from then on.
     */
    @Override
    public void initData() {
        super.initData();
        moreVoiceManager = voice.VoiceConnectManager.getInstance();
        moreVoiceManager.setListener(zegoViewCallBack);
        random = new Random();
    }

    /**
     * Each action added here has a matching case in onReceive; a new action needs both the filter
     * entry and a case.
     */
    @Override
    public void configureBroadcastFilter(IntentFilter mIntentFilter) {
        super.configureBroadcastFilter(mIntentFilter);
        mIntentFilter.addAction("show_opt_dialog");
        mIntentFilter.addAction("show_gift_dialog");
        mIntentFilter.addAction("action_more_voice_mic_operation_per");
        mIntentFilter.addAction("live_more_voice_log_upload");
        mIntentFilter.addAction("action_voice_hostoffline");
        mIntentFilter.addAction("act_mb_play_state");
        mIntentFilter.addAction("action_updataed_userbase_for_livedialog");

    }

    @Override
    public void onReceive(String action, int fromId, Bundle data) {
        super.onReceive(action, fromId, data);
        switch (action) {
            case "action_updataed_userbase_for_livedialog":
                if (handler != null){
                    // Cancelling message 109 before posting it again restarts the timer, so
                    // repeated broadcasts leave only one pending message. The delay is the
                    // interval in seconds times 1000; for example, 30 seconds gives 30000 ms.
                    handler.removeMessages(109);
                    handler.sendEmptyMessageDelayed(109, ValentineMBLiveDialogHelper.Companion.getInstance().getDialogIntervalSeconds() * 1000);
                }
                if (AppContext.currentUser != null && AppContext.currentUser.getIsCharge() == 1){
                    EventBus.getDefault().post(new EmptyDialogHolder());
                }
                break;
            case "live_more_voice_log_upload":
                // The log-upload action calls onDestroy on the shared manager.
                if (moreVoiceManager != null) {
                    moreVoiceManager.onDestroy();
                }
                break;
            case "action_voice_hostoffline":
                uploadUserHeart();
                break;
            case "action_more_voice_mic_operation_per":
                // Bundle.getInt returns 0 for a missing key, so a missing "isHost" takes the
                // seat-request path, and a missing "micNum" asks for seat 0 rather than leaving
                // the -1 sentinel.
                isHostStatus = data.getInt("isHost");
                userMicNumReq = data.getInt("micNum");
                // The mic is never started directly: startMicFun runs only from the permission
                // callback, after record-audio access has been granted.
                toAccessMicPer();
                break;
            case "show_opt_dialog":
                showAnchorDialogs(((MoreVoiceUserInfo) data.getSerializable("user_info")));
                break;
            case "show_gift_dialog":
                prepareLiveRoomGift();
                break;
            case "act_mb_play_state":
                LogUtil.logDebugWithTag("ACTION_MB_PLAY_STATE","111");
                boolean isPlay = false;
                // Only type 19 rooms react. The shared manager's volume is set to 100 when is_play
                // is true and to 0 otherwise.
                if (data != null && roomType == 19){
                    isPlay = data.getBoolean("is_play");
                    LogUtil.logDebugWithTag("ACTION_MB_PLAY_STATE","is_play:"+(isPlay ? 100 : 0));
                    if (moreVoiceManager != null){
                        moreVoiceManager.setAudioVolume(isPlay ? 100 : 0);
                    }
                }
                break;
        }
    }

    private void toAccessMicPer() {
        PermissionRequester.getInstance().requestRecordAudio(getActivity(), () ->
                startMicFun());
    }

    /**
     * Uses the values stored by the last mic-operation broadcast. Host status 0 needs a room id, a
     * requested seat and an existing mic manager; host status 1 needs only the shared manager and
     * a room id.
     */
    private void startMicFun() {
        if (isHostStatus == 0) {
            if (!TextUtils.isEmpty(roomId) && userMicNumReq != -1 && mbLiveVoiceManeger != null) {
                mbLiveVoiceManeger.requestMic(roomId, userMicNumReq);
            }
        } else if (isHostStatus == 1) {
            if (moreVoiceManager != null) {
                if (!TextUtils.isEmpty(roomId)) {
                    moreVoiceManager.startHostLive(roomId);
                }
            }
        }
    }

    /**
     * For type 19 the mic container and banner are shown; moreMicUiDismiss below undoes this and
     * also always hides the hotword view.
     */
    @Override
    public void moreMicUiShow() {
        super.moreMicUiShow();
        if (PkConfig.isType19(roomType)){
            if (footer_view != null) footer_view.getMicContainer().setVisibility(View.VISIBLE);
            if (this.mBannerViewManager != null) this.mBannerViewManager.setVisible(true);
        }
    }

    @Override
    public void moreMicUiDismiss() {
        super.moreMicUiDismiss();
        ViewVisibilityUtil.setGone(hotwordView);
        if (PkConfig.isType19(roomType)) {
            if (footer_view != null) footer_view.getMicContainer().setVisibility(View.GONE);
            if (this.mBannerViewManager != null) this.mBannerViewManager.setVisible(false);
        }
    }

    /**
     * Listener bridging events from the shared voice manager into this fragment's footer and mic
     * layouts.
     */
    private voice.VoiceConnectManager.ConnectListener zegoViewCallBack = new voice.VoiceConnectManager.ConnectListener() {
        // A successful report shows the emoji (phiz) button. Mic 0 is the main seat, so the mic
        // manager is told that the main mic has connected.
        @Override
        public void onReportSuccess(int micNum) {
            if (footer_view != null) {
                ViewVisibilityUtil.setVisible(footer_view.getPhizView());
            }
            if (micNum == 0 && mbLiveVoiceManeger != null) {
                mbLiveVoiceManeger.onMainMicConnected();
            }
        }

        // Fetches the singleton again if the field was cleared, then forwards the uid and level to
        // the seat layouts.
        @Override
        public void onVolumeChanged(String uid, float vol, int micNumber) {
            if (moreVoiceManager == null)
                moreVoiceManager = voice.VoiceConnectManager.getInstance();
            refreshMicVoice(uid, vol);
        }
    };

    /**
     * Updates both the normal mic layout and the game mic layout, each only if present. Nothing
     * happens before the mic manager exists.
     */
    private void refreshMicVoice(String uid, float vol) {
        if (mbLiveVoiceManeger != null) {
            if (mbLiveVoiceManeger.getMicLayout() != null) {
                mbLiveVoiceManeger.getMicLayout().setUserVoiceMic(uid, vol);
            }
            if (mbLiveVoiceManeger.getGameMicLayout() != null) {
                mbLiveVoiceManeger.getGameMicLayout().updateMicVolume(uid, vol);
            }
        }
    }

    /**
     * Clears the static pending-request counter and hides the footer's request badge;
     * updateMoreMicView and onClick read this counter.
     */
    private void resetLianMaiNumber() {
        ConnectVoiceInfo.myRequsetLianMaiNumber = 0;
        if (footer_view != null) footer_view.getMicTag().setVisibility(View.GONE);
    }

    /**
     * Returns true as soon as any seat has a non-empty userId. It returns false when there is no
     * manager, the list is null or empty, or every seat is vacant.
     */
    public boolean getMicHasUser() {
        if (mbLiveVoiceManeger != null) {
            List<MoreVoiceUserInfo> micList = mbLiveVoiceManeger.getMicUserList();
            if (micList != null && micList.size() > 0) {
                for (MoreVoiceUserInfo micUserInfo : micList) {
                    if (micUserInfo != null && !TextUtils.isEmpty(micUserInfo.userId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public VoiceConnectManager getMbLiveVoiceManager() {
        return mbLiveVoiceManeger;
    }

    @Override
    public voice.VoiceConnectManager getMoreVoiceManager() {
        return moreVoiceManager;
    }

    /**
     * Returns null rather than an empty list when no mic manager exists yet.
     */
    public List<MoreVoiceUserInfo> getMicListData() {
        if (mbLiveVoiceManeger != null) {
            return mbLiveVoiceManeger.getMicUserList();
        }
        return null;
    }

    /**
     * In type 19 rooms, each seat whose userId string equals uid (for example, uid "1002" matches
     * userId "1002") becomes the current gift target and is added to the send list. showGift runs
     * in every case, even without a match.
     */
    public void sendToGift(String uid) {
        if (mbLiveGiftManager != null && roomType == 19) {
            if (mbLiveVoiceManeger != null) {
                List<MoreVoiceUserInfo> list = mbLiveVoiceManeger.getMicUserList();
                mbLiveGiftManager.setVoiceUsers(list);
                for (int i = 0; i < list.size(); i++) {
                    MoreVoiceUserInfo info = list.get(i);
                    if (info != null && TextUtils.equals(info.userId, "" + uid)) {
                        mbLiveGiftManager.setCurrentVoiceUser(info);
                        // A null userId becomes 0; a non-numeric id makes Long.valueOf throw
                        // NumberFormatException.
                        addToSendGiftData(new UserBase(info.userId == null ? 0 : Long.valueOf(info.userId), info.userName));
                    }
                }
            }
        }
        showGift();
    }

    /**
     * Runs on room entry. Any exception is posted to the crash reporter and swallowed, so a
     * failure partway through leaves the later steps undone without closing the room.
     */
    @Override
    public void setChildEnterRoom(RoomInfo info, int enterStatus) {
        try {
            ViewVisibilityUtil.setInvisible(ns_live_video);
            // This check reads the type from roomInfo, while prepareMBLiveVoiceManager reads the
            // roomType field.
            if (roomInfo.getRoomType() == 19) {
                ConnectDataBean connectData = roomInfo.getConnectData();
                if (connectData != null) {
                    // The Agora token goes into a static field before joinRoom, which comes later
                    // in this block.
                    ConnectVoiceInfo.agoia_token = connectData.getAgoraToken();
                }
                // A quality of 0 leaves the engine's current setting unchanged.
                if (roomInfo.getAgoraSoundQuality() != 0){
                    AgoraVoiceManager.getInstance().setSoundQuality(roomInfo.getAgoraSoundQuality());
                }
                voice.VoiceConnectManager.getInstance().joinRoom(roomInfo);
            }

            // footer_view is required because the manager constructor takes its voice heart icon.
            if (footer_view != null) {
                prepareMBLiveVoiceManager();
            }
            switchChatListHeight(mIsLandScape);
        } catch (Exception e) {
            CrashReport.postCatchedException(new Exception("直播间VoiceFragment-》setChildEnterRoom异常捕获_______e=" + e));
        }
    }

    /**
     * Builds the mic manager once and wires its listeners, then on every call applies the room
     * type, voice data and offline state. It returns early without room info or for types other
     * than 18 and 19.
     */
    private void prepareMBLiveVoiceManager() {
        if (roomInfo == null) {
            return;
        }
        int roomType = this.roomType;
        if (roomType != 19 && roomType != 18) {
            return;
        }
        if (mbLiveVoiceManeger == null) {
            mbLiveVoiceManeger = new VoiceConnectManager(getActivity(), rl_voice_root, voiceGameSvgManagerView, voiceGameSvgManagerTopView, footer_view.getVoiceHeartIcon(), roomInfo, false, rootView.findViewById(R.id.tv_pk_play_tip), headManager);
            mbLiveVoiceManeger.setLiveFragment(this);
            mbLiveVoiceManeger.setSpecialEffectPicUrl(specialEffectPicUrl);
            mbLiveVoiceManeger.setMicListListener(new VoiceConnectManager.MicListListener() {

                @Override
                public <T> void onMicListLoaded(ArrayList<MicBean> micList, int currentUserMicNum, boolean updateView) {
                    try {
                        if (moreVoiceManager == null)
                            moreVoiceManager = voice.VoiceConnectManager.getInstance();
                        if (updateView) {
                            // The shared manager is muted before the seat scan; it is muted even
                            // when the user holds no seat.
                            moreVoiceManager.setMuted(true);
                        }
                        for (int i = 0; i < micList.size(); i++) {
                            final MicBean micBean = micList.get(i);
                            if (micBean == null || !UserStateUtils.isCurrentUid(micBean.getUid())) {
                                continue;
                            }
                            // The list index i is converted through cycleValue and stored as the
                            // seat currently being operated.
                            ConnectVoiceInfo.currentOptMicNum = AnnouncementPopWindow.Companion.cycleValue(i);
                            if (updateView) {
                                if (micBean.getMicNum() == 0) {
                                    footer_view.showView(footer_view.getPhizView());
                                } else {
                                    footer_view.showView(footer_view.getPhizView());
                                    footer_view.showView(footer_view.getMoreView());
                                }

                                // The list index is used as the mic number and reported as a
                                // direct connect success (status 1). Only index 0, the main seat,
                                // starts the heartbeat.
                                moreVoiceManager.setMicNumber(i);
                                moreVoiceManager.sendConnectReport(i, 1, "ResultCode{mCode=0, mMsg='直接上报上麦成功'}");
                                if (i == 0) {
                                    moreVoiceManager.startHeartbeat();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception stops the scan at the failing seat; earlier seats have
                        // already been applied.
                        e.printStackTrace();
                    }
                }
            });

            // onEvent opens the user dialog for the tapped seat; onUserClick chooses the gift
            // target and opens the gift panel.
            mbLiveVoiceManeger.setUserClickListener(new VoiceConnectManager.UserClickListener() {
                @Override
                public <T> void onEvent(T data) {
                    showAnchorDialogs((MoreVoiceUserInfo) data);
                }

                @Override
                public <T> void onUserClick(MoreVoiceUserInfo info) {
                    // In type 19 rooms the tapped user becomes the target, with null userId mapped
                    // to 0. In other room types any earlier target is cleared first.
                    if (mbLiveGiftManager != null && VoiceFragment.this.roomType == 19) {
                        if (mbLiveVoiceManeger != null) {
                            List<MoreVoiceUserInfo> list = mbLiveVoiceManeger.getMicUserList();
                            mbLiveGiftManager.setVoiceUsers(list);
                        }
                        mbLiveGiftManager.setCurrentVoiceUser(info);
                        addToSendGiftData(new UserBase(info.userId == null ? 0 : Long.valueOf(info.userId), info.userName));
                    } else if (mbLiveGiftManager != null) {
                        mbLiveGiftManager.setCurrentVoiceUser(null);
                    }
                    prepareLiveRoomGift();
                }
            });
        }
        // This part runs even when the manager already existed, so calling it again reapplies the
        // type. Only type 19 loads the mic list from the server.
        if (this.roomType == 18) {
            ViewUtils.setViewVisibility(mScreenModIv, View.GONE);//屏蔽横屏按钮
            mbLiveVoiceManeger.setRoomType(18);
        } else if (this.roomType == 19) {
            mbLiveVoiceManeger.setRoomType(19);
            mbLiveVoiceManeger.loadMicList(roomId);
        }
        mbLiveVoiceManeger.setVoiceData(this.roomInfo.getAudoData());
        // Status 0 puts the seats into offline view.
        if (this.roomInfo.getStatus() == 0) {
            mbLiveVoiceManeger.showOfflineView();
        }
        // If the host activity is not an MBLiveRoomActivity, the cast fails and the video view is
        // left in place.
        try {
            if (getActivity() != null) {
                ((MBLiveRoomActivity) getActivity()).removeVideoView();
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty, so these base-class hooks do nothing on this screen.
     */
    @Override
    public void showAlphaVideoPlayer(boolean isFromLandscape) {
    }

    @Override
    public void switchScreenCheck() {
    }

    /**
     * 语音房公告弹框
     */
    /**
     * The room's topic goes into the chat as the room announcement (message -9).
     */
    private void addVoiceRoomAnnouncement(VoiceData voiceData) {
        // A missing voice data object or an empty topic adds nothing, so no blank -9 message
        // reaches the chat.
        if (voiceData == null || TextUtils.isEmpty(voiceData.getTopicContent())) {
            return;
        }
        ChatMessage announcement = new ChatMessage();
        announcement.setMsgId(-9);
        announcement.setContent(voiceData.getTopicContent());
        addMsgChat(announcement);
    }

    /**
     * With show true (a tap on the announcement) the popup always opens. With false (from
     * setRoomIconInfo) it opens only if today's warning has not been turned off and the manager
     * has not shown it yet. Both need a type 19 room, a nickname and a mic manager.
     */
    private void showAnnouncementPop(Boolean show) {
        TextView anchorTvView = rootView.findViewById(R.id.tv_voice_announcement);
        if (anchorTvView == null || roomInfo == null) {
            LogUtil.logDebugWithTag("AnnouncePop : ", "null");
            return;
        }

        // Created lazily and reused; without a context it stays null and the later null checks
        // skip showing.
        if (announcementPopWindow == null && getContext() != null) {
            announcementPopWindow = new AnnouncementPopWindow(getContext());
        }
        if (!TextUtils.isEmpty(roomInfo.getNickname()) && roomInfo.getRoomType() == 19 && mbLiveVoiceManeger != null) {
            String name = roomInfo.getNickname() + "欢迎您";
            String roomTitle = mbLiveVoiceManeger.getAnnouncementText();
            if (show) {
                if (announcementPopWindow != null){
                    announcementPopWindow.showAnnouncement(anchorTvView, name, roomTitle,false);
                }
            } else {
                // The warning flag is reset first when a new day has started, so the automatic
                // popup can appear again.
                AnnouncementPopWindow.Companion.resetWarnIfNewDay();
                boolean b = !AppPreferences.getInstance().isVoiceRoomAnnounceWarn();
                if (b && !mbLiveVoiceManeger.hasAnnouncementShown()) {
                    if (announcementPopWindow !=null){
                        // The last argument is true only on this automatic path and false when the
                        // user tapped.
                        announcementPopWindow.showAnnouncement(anchorTvView, name, roomTitle,true);
                    }
                }
            }
        }
    }

    @Override
    public void showAttentionGuide() {
    }

    @Nullable
    @Override
    public com.lorrarel.main.adapter.MBChatRecyclerAdapter getChatAdapter() {
        // Each call builds a new adapter; without an attached activity it returns null.
        if (getActivity() == null) {
            return null;
        }
        return new com.lorrarel.main.adapter.MBChatRecyclerAdapter(getActivity(), this);
    }


    @Override
    public void handleChatMessage(final ChatMessage message) {
        switch (message.getMsgId()) {
            case 18:
                // Only a kick aimed at the current user acts. A seated user in a type 19 room
                // reports leaving the seat first, then the room closes after 800 ms.
                if (UserStateUtils.isCurrentUser(message.getDstuid())) {
                    if (PkConfig.isType19(roomType)) {
                        if (moreVoiceManager != null && moreVoiceManager.getMicNum() != -1) {
                            VoiceConnectApi.reportExitConnect(roomId);
                        }
                    }
                    CommonUtils.logMessage("您被踢出房间");
                    handler.postDelayed(() -> finish(), 800);
                }
                break;
            case 210:
                // Creates the mic manager if it is missing and there is a footer; otherwise it
                // updates and redraws the existing one. A manager created here gets only the
                // fragment and room type, because the mic-list and click listeners and the effect
                // URL are attached in prepareMBLiveVoiceManager.
                VoiceData voiceData = message.getAudoData();
                if (roomInfo == null || voiceData == null) {
                    return;
                }
                if (!(roomType == 19 || roomType == 18)) {
                    return;
                }
                if (mbLiveVoiceManeger == null && footer_view != null) {
                    mbLiveVoiceManeger = new VoiceConnectManager(getActivity(), rl_voice_root, voiceGameSvgManagerView, voiceGameSvgManagerTopView, footer_view.getVoiceHeartIcon(), roomInfo, false, rootView.findViewById(R.id.tv_pk_play_tip), headManager);
                    mbLiveVoiceManeger.setLiveFragment(this);
                    if (roomType == 18) {
                        ViewUtils.setViewVisibility(mScreenModIv, View.GONE);//屏蔽横屏按钮
                        mbLiveVoiceManeger.setRoomType(18);
                    } else if (roomType == 19) {
                        ViewUtils.setViewVisibility(mScreenModIv, View.GONE);//隐藏横屏按钮
                        mbLiveVoiceManeger.setRoomType(19);
                    }
                    mbLiveVoiceManeger.setVoiceData(voiceData);
                } else if (mbLiveVoiceManeger != null) {
                    mbLiveVoiceManeger.setVoiceData(voiceData);
                    mbLiveVoiceManeger.refreshVoiceView();
                }
                // Only voice data with isSend 1 is added to the chat as the announcement.
                if (voiceData.getIsSend() == 1) {
                    addVoiceRoomAnnouncement(voiceData);
                }
                scrollBefore();
                break;
            case 212:
                // Footer badges are updated first, then the mic manager handles the link-mic
                // message, then the shared manager handles the connection change.
                if (message.getVoiceLianMaiInfo() == null) {
                    return;
                }
                updateMoreMicView(message);
                if (mbLiveVoiceManeger != null) {
                    mbLiveVoiceManeger.handleLinkMicMessage(message);
                    mbLiveVoiceManeger.onChatMessage(message);
                }

                if (moreVoiceManager != null) {
                    moreVoiceManager.handleConnectMessage(message);
                }
                break;
            case 336:
                if (mbLiveVoiceManeger != null) {
                    // A non-empty wings URL loads that background; an empty one removes the
                    // current effect.
                    if (!TextUtils.isEmpty(message.getVoiceWingsBgUrl())) {
                        mbLiveVoiceManeger.loadWingsBackground(message.getVoiceWingsBgUrl());

                    } else {
                        mbLiveVoiceManeger.removeSpecialEffect();
                    }
                }
                break;
            case 406:
                if (message.getContributionTopUserList() == null){
                    return;
                }
                if (headManager != null){
                    // A type 1 list with entries replaces the top users. Any other list refreshes
                    // the viewer count after a random delay of 0 to 1999 ms, since nextInt(2000)
                    // excludes 2000.
                    if (message.getContributionTopUserList().getType() == 1 &&
                      message.getContributionTopUserList().getData() != null && !message.getContributionTopUserList().getData().isEmpty()){
                        headManager.updateTopUsers(message.getContributionTopUserList());
                    }else {
                        handler.postDelayed(() -> {
                            if (headManager != null && roomInfo != null){
                                headManager.setViewerCount(roomInfo.getRid());
                            }
                        }, random.nextInt(2000));//0到2秒内随机
                    }
                }
                break;
            case 415://万圣节活动
                // Only type "3" messages act. Game start sets the effect URL and cancel or game
                // end clear it; other activity types keep the current URL but still send it to the
                // manager again.
                if (TextUtils.equals(message.getType(), "3")) {
                    if (TextUtils.equals(message.getActivityType(), "2023_halloween_game_start")) {//游戏开始
                        specialEffectPicUrl = message.getUrl();
                    } else if (TextUtils.equals(message.getActivityType(), "2023_halloween_cancel") || TextUtils.equals(message.getActivityType(), "2023_halloween_game_end")) {//取消、游戏结束
                        specialEffectPicUrl = "";
                    }
                    if (mbLiveVoiceManeger != null) {
                        mbLiveVoiceManeger.setSpecialEffectPicUrl(specialEffectPicUrl);
                    }
                }
                break;
            case 450:
                // Ignored in landscape. In portrait, a seated user in a type 19 room reports
                // leaving the seat before being forced out with the message text.
                if (!mIsLandScape) {
                    if (PkConfig.isType19(this.roomType) && moreVoiceManager != null) {
                        if (moreVoiceManager.getMicNum() != -1) {
                            VoiceConnectApi.reportExitConnect(roomId);
                        }
                    }
                    forcedOutOfTheStudio(message.getMessage());
                }
                break;
            case 551:
                int type = message.getChildType();
                // Child type 2 enters the chat only while the mic manager reports chat as muted.
                // Child type 7 passes the successful uids to the adapter.
                if (type == 2 && mbLiveVoiceManeger != null && mbLiveVoiceManeger.isChatMuted()) {
                    addMsgChat(message);
                } else if (type == 7) {
                    if (mChatAdapter != null) {
                        mChatAdapter.sendSilk(message.getSendSuccessUids());
                    }
                }
                break;
            case 46:
                LogUtil.logWarnSafe("up ---------");
                // The play URL is video_linedown plus video_flow, or video_linedown plus the
                // anchor rid when video_flow is empty; for example, "L" with an empty flow and rid
                // 55 gives "L55".
                String url = TextUtils.isEmpty(message.getVideo_flow()) ?
                        (message.getVideo_linedown() + message.getAnchorRid()) :
                        (message.getVideo_linedown() + message.getVideo_flow());
                mMBLiveFragment.restPlayUrl(""+ message.getAnchorRid(),message.getVideo_linedown(),url,message.getVideo_line());
                mMBLiveFragment.switchVideoMode(isFullScreenMode, mScreenModIv,true);
                if (mbLiveGiftManager != null) {
                    mbLiveGiftManager.updateTargetName(message.getUid(), message.getNickname());
                }
                resetAnchorInfo(""+ message.getAnchorRid());
                break;
            case 47:
                // Integer.parseInt throws for a non-numeric rid. Only a rid equal to the room's
                // mic rid resets the anchor info to the room's own rid and releases the player
                // while it keeps playing.
                if (roomInfo != null && roomInfo.getVoiceMicInfo() != null && !TextUtils.isEmpty(message.getRid()) &&
                        Integer.parseInt(message.getRid()) == roomInfo.getVoiceMicInfo().getMicRid()) {
                    resetAnchorInfo(""+ roomInfo.getRid());
                    mMBLiveFragment.releaseWithoutStopPlay(true);
                }
                break;
            case 1025:
                // The vote icon and URL are stored only when both are present, so roomInfo never
                // holds just one of them.
                if (roomInfo != null && !TextUtils.isEmpty(message.getVote_icon()) && !TextUtils.isEmpty(message.getVote_url())) {
                    roomInfo.setVote_icon(message.getVote_icon());
                    roomInfo.setVote_url(message.getVote_url());
                }
                break;
        }
    }

    /**
     * Gets the singleton if needed and attaches zegoViewCallBack to it again.
     */
    public void resetMoreVoiceManager() {
        if (moreVoiceManager == null) {
            moreVoiceManager = voice.VoiceConnectManager.getInstance();
        }
        moreVoiceManager.setListener(zegoViewCallBack);
    }

    public void showVoiceOffLine() {
        if (mbLiveVoiceManeger != null) {
            mbLiveVoiceManeger.showOfflineView();
        }
    }

    /**
     * Updates footer badges and buttons from the link-mic type. Types 0 to 3 affect only the
     * host's request badge; 21 handles a disconnect; 5 handles the room closing and ends the
     * connection.
     */
    private void updateMoreMicView(ChatMessage message) {
        ConnectVoiceInfo voiceLianMaiInfo = message.getVoiceLianMaiInfo();
        if (voiceLianMaiInfo == null) return;
        switch (voiceLianMaiInfo.type) {
            case 0:
                if (RoomInfo.isCompere) {
                    if (footer_view != null) {
                        footer_view.getMicTag().setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 1:
                if (voiceLianMaiInfo.actRes == 6 && RoomInfo.isCompere) {
                    resetLianMaiNumber();
                }
                break;
            case 3:
                if (RoomInfo.isCompere) {
                    // The badge is hidden only when no requests are pending (counter at or below
                    // 0).
                    if (ConnectVoiceInfo.myRequsetLianMaiNumber <= 0 && footer_view != null) {
                        footer_view.getMicTag().setVisibility(View.GONE);
                    }
                }
                break;
            case 21:
                // 断开的是自己的主麦
                if (voiceLianMaiInfo.srcMicNum == 0 && UserStateUtils.isCurrentUser(voiceLianMaiInfo.srcuid)) {
                    resetLianMaiNumber();
                    if (moreVoiceManager != null) {
                        moreVoiceManager.stopHeartbeat();
                    }
                }
                if (UserStateUtils.isCurrentUser(voiceLianMaiInfo.srcuid)) {
                    if (footer_view != null) {
                        ViewVisibilityUtil.setGone(footer_view.getPhizView());
                        ViewVisibilityUtil.setVisible(footer_view.getMoreView());
                    }
                }
                break;
            case 5:
                if (footer_view != null) {
                    ViewVisibilityUtil.setGone(footer_view.getPhizView());
                    ViewVisibilityUtil.setVisible(footer_view.getMoreView());
                }
                resetLianMaiNumber();
                if (moreVoiceManager != null) {
                    // -1 marks the user as seated nowhere, which is the value the kick and
                    // forced-out cases check before reporting an exit.
                    moreVoiceManager.setMicNumber(-1);
                }
                if (getActivity() != null) {
                    MoreVoiceAlphaRoomCloseDialog alphaRoomCloseDialog = new MoreVoiceAlphaRoomCloseDialog(getActivity());
                    alphaRoomCloseDialog.show();
                    // Any button on the close dialog ends the screen. stopConnect below runs right
                    // after the dialog is shown, without waiting for a tap.
                    alphaRoomCloseDialog.setButtonClickListener(new BaseDialog.OnClickCallback() {
                        @Override
                        public void onClickType(int i) {
                            finish();
                        }
                    });
                }
                if (moreVoiceManager != null) {
                    moreVoiceManager.stopConnect();
                }
                break;

        }
    }

    /**
     * Restores the game view, then lays out the chat list. On a flat foldable the list drops the
     * BELOW rule and takes half the screen width and 140 dp of height; for example, 2000 px gives
     * 1000 px. Otherwise it sits below the voice root and fills the parent.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (getMbLiveVoiceManager() != null) {
            getMbLiveVoiceManager().restoreGameView();
        }

        View mChatListLv = this.mChatListLv;
        if (mChatListLv != null) {
            RelativeLayout.LayoutParams params;
            // A cast failure on the layout params is ignored, which leaves the old layout in
            // place.
            try {
                params = (RelativeLayout.LayoutParams) mChatListLv.getLayoutParams();
                if (params != null) {
                    if (CommonUtils2.isFlatFold(getActivity())){
                        params.removeRule(RelativeLayout.BELOW);
                        params.width = DensityUtil.getScreenWidth(getActivity())/2;
                        params.height = ViewFitterUtilKt.dpToPx(getActivity(),140);
                    }else{
                        params.addRule(RelativeLayout.BELOW, R.id.rl_voice_root);
                        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    }
                    this.mChatListLv.setLayoutParams(params);

                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * After the room icons are set, the automatic announcement popup is tried.
     */
    @Override
    public void setRoomIconInfo() {
        super.setRoomIconInfo();
        this.showAnnouncementPop(false);
    }

    @Override
    public void showRankingCareer(PersonalInfoBean personalInfoBean) {//do nothing
    }

    @Override
    public boolean isPkIng() {
        // Always reports no PK in progress for this screen.
        return false;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_anchor_info_voice_room:
            case R.id.iv_pk_punishment:
                // Fast repeated taps are dropped.
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                if (roomInfo == null) {
                    return;
                }
                // In landscape without a logged-in user, the flag is set and the screen-mode
                // button is tapped in code instead of opening the anchor info.
                if (mIsLandScape && AppContext.currentUser == null) {
                    needShowLoginDialog = true;
                    mScreenModIv.performClick();
                    return;
                } else {
                    // Anchor info opens only when getBlackHouse returns 0. The analytics event is
                    // sent either way, with its id depending on whether this is a voice room type
                    // (18 or 19).
                    if (roomInfo.getBlackHouse() == 0) {
                        setDialogHeight();
                        showAnchorInfo();
                    }

                    if (roomType == 18 || roomType == 19) {
                        EventTracker.onEvent("51000");
                    } else {
                        EventTracker.onEvent("90015");
                    }
                }
                break;
            case R.id.layout_voice_chat_see_content:
            case R.id.iv_voiceroom_mic:
                // A host opens seat management and hides the request badge while the counter is 0
                // or more.
                if (RoomInfo.isCompere) {
                    if (mbLiveVoiceManeger != null) {
                        mbLiveVoiceManeger.showMicManageDialog();
                    }

                    if (ConnectVoiceInfo.myRequsetLianMaiNumber >= 0) {
                        if (footer_view != null) {
                            footer_view.getMicTag().setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (mbLiveVoiceManeger != null){
                        // A seated audience member opens the dialog at cycleValue of their mic
                        // number minus 1; anyone without a seat opens it at 0.
                        boolean isHasOpenMic = moreVoiceManager != null && moreVoiceManager.getMicNum() != -1;
                        if (isHasOpenMic) {
                            int micNumOffset = AnnouncementPopWindow.Companion.cycleValue(moreVoiceManager.getMicNum()) - 1;
                            LogUtil.logDebugWithTag("AudienceDialogs 1 : ", moreVoiceManager.getMicNum() + " , " + micNumOffset);
                            mbLiveVoiceManeger.showAudienceDialog(micNumOffset);
                        }else{
                            mbLiveVoiceManeger.showAudienceDialog(0);
                        }
                    }
                }
                break;
            case R.id.tv_voice_announcement:
                showAnnouncementPop(true);
                break;
            case R.id.tv_menu_emotion_live_room:
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                if (roomInfo == null || rootView == null) {
                    return;
                }
                // Built once and reused, so it keeps the roomInfo it was created with.
                if (mPhizPopup == null) {
                    mPhizPopup = new LiveAnsyMoreVoicePhizPopup(this, 1, roomInfo);
                }
                mPhizPopup.showPopup(rootView);
        }
    }

    //语音房用户点击打开用户弹窗
    private void showAnchorDialogs(MoreVoiceUserInfo userInfo) {
        // Opens the profile dialog for a seat user; a null userId becomes 0. Identity "3" uses
        // role 8. Otherwise the role is 2 for managers (level above 0) and 3 for everyone else,
        // and the room's artist gets 1 regardless; for example, a level-2 manager who is the
        // artist gets 1.
        if (userInfo == null || AppContext.currentUser == null) {
            return;
        }
        UserBase userBase = new UserBase(userInfo.userId == null ? 0 : Long.parseLong(userInfo.userId), userInfo.userName);
        if (TextUtils.equals(AppContext.currentUser.getIdentity(), "3")) {
            UserBean userBean = new UserBean(null, userBase, roomInfo, roomType, 5, 8);
            DynamicNavigator.getInstance().showPersonalDialogDefault(getActivity(), this, userBean);
        } else {
            UserBase userBases = AppContext.currentUser;
            int role = AppContext.currentUser.getManagerLevel() > 0 ? 2 : 3;
            if (userBases.getUid() == roomInfo.getArtistuid()) {
                role = 1;
            }
            UserBean userBean = new UserBean(null, userBase, roomInfo, roomType, 5, role);
            DynamicNavigator.getInstance().showPersonalDialogDefault(getActivity(), this, userBean);
        }
    }
}
