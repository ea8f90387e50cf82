package com.lorrarel.main.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrarel.main.R;
import com.lorrarel.main.adapter.MBChatRecyclerAdapter;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.PlayLiveCountdownView;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.util.LiveRoomHeadController;
import com.lorrarel.main.common.util.LiveRoomStateHolder;
import com.lorrarel.main.common.util.LivePkManager;
import com.lorrarel.main.common.util.DrawerClientManager;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.common.util.MBLivePKCompetitionMathManager;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.activities.TimerSpringFestivalManager;
import com.lorrarel.main.common.util.activities.LivePkBarController;
import com.lorrarel.main.common.util.PersonalInfoManager;
import com.lorrarel.main.common.util.PkView;
import com.lorrarel.main.common.util.ToastUtils2;
import com.lorrarel.main.common.util.NineLogger;
import com.lorrarel.main.common.util.ChatSendController;
import com.lorrarel.main.common.util.ThreadUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.LiveStartPlayController;
import com.lorrarel.main.db.NotitySettingManager;
import com.lorrarel.main.db.PermissionChecker2;
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment;
import com.lorrarel.main.view.RotateMRecyclerView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.XHomeCDanmuView;
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView;
import com.lorrarel.main.view.dialog.MLandlordBInputDialogHelper;
import com.lorrarel.main.view.liveroom.DownLiveActivityManager;
import java.util.Random;
import plugin.LivePkController;
import session.GlobalState;

/**
 * Anchor-side live fragment. It first shows the start-play screen; on launch it reads the start
 * options, starts publishing and builds chat, gift, PK and activity managers.
 */
public class MBPlayLiveFragment extends BaseFragment implements View.OnClickListener, LiveRoomCallback, PkView {

    private View rootview;
    private Bundle arguments;
    private String zegoRoomId;
    private LivePkBarController eventActivitiesManager;
    private TimerSpringFestivalManager springFestivalManager; // 春联赛的
    private int signed;
    private String picLiveUrl;
    private MbLiveGiftClickManager mbLiveGiftManager;
    public LiveRoomHeadController headManager;
    private LivePkController aliLivePuspManager;
    private ChatSendController talkUtil = null;
    private MLandlordBInputDialogHelper mMBInputHelper;
    private DrawerClientManager mClientManager;
    private LiveStartPlayController mbLiveStartPlayManeger;
    private View mb_phone_live_activity;
    private PersonalInfoManager mbOperationManager;
    private Random random;

    private PermissionChecker2 effectSettingManager;

    private int showTipsCount;


    /**
     * Picks the push host from video_line: "1" and "2" map to fixed hosts, and any other value is
     * derived from liveup_domain. Without a domain the default host stays, and the toast shows
     * only for a user whose rid is set and not "0".
     */
    private void getVideoUpHost(){
        if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getLiveup_domain())){
            if(TextUtils.equals(roomInfo.getVideo_line(),"1")){
                mVideoUpHost = "pushzego.qn.streamhost.example";
            }else if(TextUtils.equals(roomInfo.getVideo_line(),"2")){
                mVideoUpHost = "pushuptx.streamhost.example";
            }else{
                mVideoUpHost = roomInfo.getLiveup_domain().substring("rtmp://".length(), roomInfo.getLiveup_domain().indexOf(":1935"));
            }
        }else if(GlobalState.currentUser.getRid() != null &&!(GlobalState.currentUser.getRid().equals("0"))){
            ToastUtils3.showShort("开播失败，流地址异常");
        }
    }

    private void initAnnualQualifiers() {
        if (roomInfo == null) return;
        // Only rooms with preliminaryPkStatus 1 show the annual qualifier bar. Rooms "666" and
        // "999" and room types 2, 18 and 19 are excluded as well.
        if (roomInfo.getPreliminaryPkStatus() != 1) return;

        if (roomInfo != null)   //判断房间是否结束赛事
            if (!TextUtils.isEmpty(roomId) && !roomId.equals("666") && !roomId.equals("999") && roomInfo.getRoomType() != 2 && roomInfo.getRoomType() != 19 && roomInfo.getRoomType() != 18) {
                eventActivitiesManager = new LivePkBarController(getActivity(), rootview, roomId, roomInfo.getRoomType());
            }
    }


    private PopupWindow.OnDismissListener mbLiveGiftPopOnDismissListener;
    public Handler mHandler;
    private RotateMRecyclerView mChatListLv;
    private PlayLiveCountdownView mCountDownHelper;
    private ViewStub mCountDownStub;
    private ViewStub mBeautyLayout;
    private XHomeCDanmuView mDanmuView;
    private MBChatRecyclerAdapter mChatAdapter;

    private View effectBoardLayout;


    private UserBase mUser;
    private RoomInfo roomInfo;
    /**
     * Push host used when the room has no liveup_domain.
     */
    private String mVideoUpHost = "videoupws.streamhost.example";
    private String roomId = "";
    private int playType;
    private String location;
    private String tagname;
    private String slogan;
    private String province;
    private int tagId;//视频标签id
    private double latitude;
    private double longitude;
    private Group playView;
    private View rl_footer;
    private String mPushStremUrl = "rtmp://videouptx.streamhost.example/live/";
    private RelativeLayout pkChatModeRootView;
    private LivePkManager mbLivePkManage;
    private RelativeLayout rl_activity_container;
    private DownLiveActivityManager liveActivityManager;




    private View vs_pk_rank;

    private RelativeLayout ns_live_video;


    private ViewStub pkCompetitionStub;
    private View pk_start_layout;
    private MBLivePKCompetitionMathManager pkCompetitionManager;
    private NotitySettingManager notitySettingManager;



    private void initData() {
        if (roomInfo != null) {
            getPkData();

            mDanmuView.show();
            mUser = GlobalState.currentUser;
            if (getActivity() != null) {
                mMBInputHelper = new MLandlordBInputDialogHelper(getActivity(), this, true,
                        show -> onInputCreativeToggle(show),
                        enabled -> onInputEffectToggle(enabled),
                        (enabled, size) -> onInputTextStyleChanged(enabled, size));
                // The cake start time is forwarded only when accepting cakes is enabled in
                // preferences.
                if(AppPrefs.getInstance().isAcceptCakeEnabled()){
                    if(roomInfo!=null&&mMBInputHelper!=null&&mMBInputHelper!=null){
                        mMBInputHelper.setEncodeStartTime(roomInfo.getAccept_cake_time());
                    }
                }
            }


            mChatListLv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            initChatAdapter();
            robotSystem();
            // The adapter is created and filled with room data before it is attached to the list.
            if (roomInfo != null && mChatAdapter != null) {
                mChatAdapter.setRoomInfo(roomInfo);
                mChatAdapter.setAnchorLevelShow(roomInfo.getAnchor_level_show());
                mChatAdapter.setTenYearStatus(roomInfo.getTenYearStatus());//十周年用户身份
            }
            mChatListLv.setAdapter(mChatAdapter);

            mCountDownHelper = new PlayLiveCountdownView(getActivity(), mCountDownStub);

            if (roomInfo != null) {
                mClientManager = DrawerClientManager.getInstance();
                mClientManager.init(mUser, mHandler, roomInfo);
                mClientManager.connectToServer();
            }
            // The chat sender takes mClientManager, so the client must be initialised and
            // connected before this.
            talkUtil = new ChatSendController(getActivity(), mClientManager, this, true);
            //判断主播是否被禁言
            talkUtil.muted = roomInfo.getIsbanspeek();
            // The anchor becomes both the first recent chat user and the default gift target.
            UserBase user = new UserBase(roomInfo.getArtistuid(), roomInfo.getNickname());
            talkUtil.addRecentUser(user);
            mbLiveGiftManager = new MbLiveGiftClickManager(getActivity(), view, roomInfo, this);
            mbLiveGiftManager.setCurrentTarget(user);
            mbLiveGiftPopOnDismissListener = () -> onGiftPopDismiss();
            mbLivePkManage = new LivePkManager(getActivity(), vs_pk_rank, pkChatModeRootView, this, roomInfo, rootview);
            NineLogger.logWarnSafe("进入语音直播页面");

            random = new Random();

            effectSettingManager = new PermissionChecker2();


            showTipsCount = AppPreferences.getInstance().getShowMagicNew();
            if (roomInfo.getWebview_show() == 1) {
                if (AppPrefs.getInstance().getIsUpdateVersion() == 1) {
                    if (liveActivityManager == null) {
                        // Room types 18 and 19 pass true. The manager is built once, only when the
                        // webview is shown and the update flag is 1.
                        liveActivityManager = new DownLiveActivityManager(getActivity(), rl_activity_container, ns_live_video, ns_live_video, (roomInfo.getRoomType() == 19 || roomInfo.getRoomType() == 18) ? true : false, roomInfo);
                        liveActivityManager.loadActivityViewLocations();
                    }
                }
            }

            if (pkCompetitionManager != null) {
                // The manager may not exist yet. Whichever of this and initPkCompetitionManager
                // runs later applies the same rule: invites on only when rank_pk_status is 1.
                pkCompetitionManager.setInviteEnabled(roomInfo != null ? roomInfo.getRank_pk_status() == 1 : false);
            }

        }
        // These calls run even when roomInfo is null. Only the message-level fetch below is
        // guarded.
        getCardTime(roomId);
        initRankData();

        initAnnualQualifiers();  //初始化大赛
        if (roomInfo != null){
            KlevelHttpHelper.ActionOrToastCallback.getInstance().fetchMessageLevel(BaseLiveCommonFragment.class,String.valueOf(roomInfo.getRid()),bean -> onMessageLevelLoaded(bean));
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            // Observing with the activity as lifecycle owner stops updates when it is destroyed. A
            // finishing activity is skipped.
            LiveRoomStateHolder.INSTANCE.getOnlineCountLiveData().observe(getActivity(), integer -> onOnlineCountChanged(integer));
        }
    }

    private void initChatAdapter() {
        NineLogger.logVerboseWithTag("MBLiveChatFragment", "publicChatAdapter 被销毁");
        mChatAdapter = new MBChatRecyclerAdapter(getActivity(), this);
    }

    private void initHeadManager(){
        if(headManager == null){
            // Created once. The flag is false when roomInfo is null or the room type is 19.
            headManager = new LiveRoomHeadController(this,getActivity(),view,roomInfo != null && roomInfo.getRoomType() != 19,false);
        }
    }


    private FrameLayout fl_pk_videoview;
    private NineShowLableVideoView mPKVideoView;
    private ImageView iv_pkvoice_close;
    private ImageView iv_pkvideo_close;

    private void initPKVideoView() {
        if (mPKVideoView == null) {
            createPkVideoView();
        }
        fl_pk_videoview = view.findViewById(R.id.fl_pk_videoview);
        // A view can have only one parent, so the reused video view is detached from any earlier
        // container before addView. Index 0 places it beneath the close buttons and other children
        // of fl_pk_videoview.
        if (mPKVideoView.getParent() != null) {
            ((ViewGroup) mPKVideoView.getParent()).removeView(mPKVideoView);
        }
        fl_pk_videoview.removeView(mPKVideoView);
        fl_pk_videoview.addView(mPKVideoView, 0);

        iv_pkvoice_close = view.findViewById(R.id.iv_pk_close_voide);
        iv_pkvideo_close = view.findViewById(R.id.iv_pkvideo_close);
        iv_pkvoice_close.setOnClickListener(this);
        iv_pkvideo_close.setOnClickListener(this);

    }

    private void initPkCompetitionManager() {
        if (pkCompetitionManager == null) {
            // Created lazily, once per fragment. Invite state is applied only if room data already
            // exists.
            pkCompetitionManager = new MBLivePKCompetitionMathManager(getContext(), pkCompetitionStub, pk_start_layout);
            if (roomInfo != null) {
                pkCompetitionManager.setInviteEnabled(roomInfo.getRank_pk_status() == 1);
            }
        }
    }

    private void initSpringFestival() {
        // Same exclusions as the annual qualifiers, and only when spring_pk_status is 1.
        if (roomInfo!=null&&roomInfo.getSpring_pk_status() == 1) {
            if (roomInfo!=null) {
                //非直播间不显示预热动画
                if (!TextUtils.isEmpty(roomId) && !roomId.equals("666") && !roomId.equals("999")) {
                    //粉丝夜也排除
                    if (roomInfo.getRoomType() != 2 && roomInfo.getRoomType() != 19 && roomInfo.getRoomType() != 18)
                        springFestivalManager = new TimerSpringFestivalManager(getActivity(), rootview, roomId, roomInfo.getRoomType());
                }
            }
        }
    }

    private void initStartPlayManager() {
        getVideoUpHost();
        // The host is resolved first, so mVideoUpHost already holds the chosen value when
        // getPushStreamUrl is called.
        getPushStreamUrl();
        mbLiveStartPlayManeger = new LiveStartPlayController(mb_phone_live_activity, getActivity(), new LiveStartPlayController.LiveActionListener() {
            @Override
            public void onLiveLaunch(Bundle bundle) {
                // Keys absent from the bundle read as null, 0 or 0.0. A missing "signed" therefore
                // counts as unsigned and can schedule the 5005 hint.
                arguments = bundle;
                if (arguments != null) {
                    slogan = arguments.getString("slogan");
                    location = arguments.getString("location");
                    province = arguments.getString("province");
                    latitude = arguments.getDouble("latitude");
                    longitude = arguments.getDouble("longitude");
                    tagId = arguments.getInt("tagId");
                    tagname = arguments.getString("tagname");
                    signed = arguments.getInt("signed");
                    zegoRoomId = arguments.getString("zegoRoomID");
                    picLiveUrl = arguments.getString("pic_live_url");  //活动直播图片
                    NineLogger.logWarnWithTag("RRRRRR", "playExtra  zegoRoomId =" + zegoRoomId);
                    if (GlobalState.currentUser != null) {
                        roomInfo.setHeadimage(GlobalState.currentUser.getAvatarUrl120());
                        roomInfo.setNickname(GlobalState.currentUser.getNickname());
                        if (mHandler != null && getActivity() != null && !getActivity().isFinishing()) {
                            if (signed == 0 && notitySettingManager.isHintAnchorEnabled()) {
                                // Message 5005 fires after 5000 ms, only for an unsigned anchor
                                // with the anchor hint enabled and an activity that is not
                                // finishing.
                                mHandler.sendEmptyMessageDelayed(5005, 5000);
                            }
                        }
                    }
                    if (aliLivePuspManager != null) {
                        ThreadUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // roomId starts as "" and must hold a numeric id by the time this
                                // runs three seconds later, or Integer.parseInt throws
                                // NumberFormatException on the timer thread.
                                aliLivePuspManager.startPublish(mPushStremUrl, getActivity(), false, Integer.parseInt(roomId));
                            }
                        },3000);
                    }
                    if(mbOperationManager != null){
                        mbOperationManager.setPushState(aliLivePuspManager.isAttached());
                    }
                    userMicUpOrDown(0);
                }
                // The live controls are shown and the start screen hidden before initData builds
                // the room.
                ViewFitterUtilKt.showAll(playView, rl_footer);
                ViewFitterUtilKt.hideAll(mb_phone_live_activity);
                initData();
                initAnchorInfo();
                startPreparAnimation();

                AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                // Play types 18 and 19 need a wired headset. Without one the anchor only gets a
                // warning toast, and the launch continues.
                if ((playType == 18 || playType == 19) && !audioManager.isWiredHeadsetOn()){
                    ToastUtils2.showShortToast(GlobalState.appContext,"主播需佩戴耳机，避免音效出现问题");
                }
                //四分钟后发送定时消息
                mHandler.sendEmptyMessageDelayed(2399, 4 * 60 * 1000);

                setGuidePicture();
            }

            @Override
            public void onStartRequested() {
                getActivity().finish();
            }

            @Override
            public void onExit() {
                downMicAndExit();
            }

            @Override
            public void onCameraSwitch() {
                switchCamera();
            }

            @Override
            public void onBeautyClick() {
                // View changes must run on the UI thread. The beauty layout is raised before the
                // effect fragment is bound into it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBeautyLayout.bringToFront();
                        if (aliLivePuspManager != null) {
                            aliLivePuspManager.bindFragment(MBPlayLiveFragment.this, effectBoardLayout, R.id.fl_effect_board, "EffectFragment");
                        }
                    }
                });
            }
        },playType);
        mbLiveStartPlayManeger.setOnTypeSelectedListener(type -> onPlayTypeSelected(type));
        mbLiveStartPlayManeger.setOnPrepareListener(() -> onStartPlayPrepared());
        // Anchor info is fetched only for a user with a rid that is set and not "0".
        if (GlobalState.currentUser != null && GlobalState.currentUser.getRid() != null && !GlobalState.currentUser.getRid().equals("0")) {
            //拉取主播信息
            fetchAnchorInfo(roomId, false);
        }
    }
}
