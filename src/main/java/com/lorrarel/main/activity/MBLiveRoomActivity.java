/*
 * Runs the viewer side of a live room as a vertical ViewPager2 whose pages all borrow one shared
 * root view, which holds the video player, the room background and a room fragment. Rooms come
 * from the shared PkConfig.anchorList and PkConfig.currentIndex. onPageSelected moves that index,
 * and when a page settles the page transformer tears down the previous room, builds the new
 * fragment, preloads the neighbouring streams and moves the root view into the settled page.
 * Playback goes through the LiveVideoManager singleton, with a LiveVideoPlaceholder over the video
 * area, while roomType and radio choose the layout. Broadcast actions drive play control, volume,
 * swipe locking, pop-ups and screenshot reports, and finish and onDestroy undo the global flags
 * set in bindLayout and onResume.
 */
package com.lorrarel.main.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.lorrarel.main.R;
import com.lorrarel.main.adapter.LiveRoomPagerAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.EnterRoomResultInfo;
import com.lorrarel.main.bean.FloatConfig;
import com.lorrarel.main.bean.NewUserPaySuccessBean;
import com.lorrarel.main.bean.NoticeInfo;
import com.lorrarel.main.bean.RecommendRoomData;
import com.lorrarel.main.bean.SuperFlyScreen;
import com.lorrarel.main.common.PlayerEventListener;
import com.lorrarel.main.common.ScreenCaptureHelper;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.party.CelebrationPartyBadgeSvg;
import com.lorrarel.main.common.party.CelebrationPartyManegerManager;
import com.lorrarel.main.common.util.AppResNetworkManager;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.LiveNotificationHelper;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.LiveRoomStateHolder;
import com.lorrarel.main.common.util.LiveVideoManager;
import com.lorrarel.main.common.util.LiveVideoPlaceholder;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.MShotterBLiveBgVideoView;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.manager.PermissionRequester;
import com.lorrarel.main.fragment.MBLiveFragment;
import com.lorrarel.main.game.GameCenterHelper;
import com.lorrarel.main.game.LittleGameManager;
import com.lorrarel.main.game.LiveRoomGamesActivity;
import com.lorrarel.main.manager.HomeJumpRoomManager;
import com.lorrarel.main.manager.HostPrivateChatManager;
import com.lorrarel.main.manager.RechargeLandlordActivityManager;
import com.lorrarel.main.pay.PayApi;
import com.lorrarel.main.view.CommonSimplePrivateChatPop;
import com.lorrarel.main.view.FrameGiftImageView;
import com.lorrarel.main.view.NewUserMedalPopup;
import com.lorrarel.main.view.SwipeRoomScrollAnimView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qcloud.tim.uikit.ContentTUIKit;
import com.tencent.qcloud.tim.uikit.PushLifecycleContants;
import com.umeng.socialize.UMShareAPI;

import events.EventBus;

import floatwindow.BaseFloatWindow;
import floatwindow.FloatManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import session.AppContext;

import statusbar.StatusBarUtil;

import analytics.EventTracker;

import voice.VoiceConnectManager;

/**
 * The class handles clicks only for the close button; most of its behaviour hangs off lifecycle
 * callbacks, the pager callback and transformer, the main player listener and the broadcast
 * handler onReceive.
 */
@SuppressLint("NewApi")
public class MBLiveRoomActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MBLiveRoomActivity";
    /**
     * Built over PkConfig.anchorList itself, so appending to that list and then calling
     * notifyPageDataSetChanged is how newly fetched rooms become pages.
     */
    private LiveRoomPagerAdapter liveRoomPagerAdapter;
    private ViewPager2 pager_liveroom;
    /**
     * The anchor of the room on screen; onPageSelected and onNewIntent replace it, and setLiveData
     * reads roomId, the video flow and the room type from it.
     */
    private AnchorInfo mMBAnchor;
    /**
     * liveroomRoot is a single inflated view that moves from page to page; transformPage detaches
     * it from its old parent before adding it to the settled page.
     */
    private View liveroomRoot, topShadow;
    /**
     * Stored from the action_screen_shot broadcast so that onActivityResult can still build the
     * report page after the capture permission screen returns.
     */
    private String reportUid, reportTag;
    private ImageView mIvLiveBg;
    private MShotterBLiveBgVideoView mVideoLiveBg;
    private FrameGiftImageView mAlphaVideoView;
    /**
     * Intent extra key holding the Fragment class created for each room; without this extra
     * transformPage never builds a fragment or attaches the root view.
     */
    public static final String CLASSFRAMENT = "CLASSFRAMENT";
    private LiveNotificationHelper notification;
    /**
     * Taken from the floating room window during bindLayout; transformPage compares its room id
     * with roomId to decide isNeedEnterRoom.
     */
    private FloatConfig floatConfig;
    public boolean isStopPlay = true;
    /**
     * Cleared by MBLIVE_PLAYER_END and set by MBLIVE_PLAYER_RESET and by every room switch; while
     * false, switchAudioOrVideoMode returns at once and onRenderingStart leaves the placeholder
     * alone.
     */
    public boolean isOnPlaying = true;
    /**
     * Height-to-width ratio of the video area; resetRadio sets 0.5625, 1 or 0.75, and a 1080 px
     * wide screen at 0.75 gives an 810 px tall player.
     */
    private float radio = 0.75f;// 视频播放区域
    /**
     * When true, startPlayUrl asks for an audio-only stream and the placeholder shows its audio
     * mode instead of video.
     */
    public boolean isAudioMode = false;
    /**
     * lastRtmpUrl and nextRtmpUrl hold the preloaded streams of the neighbouring rooms; roomId is
     * the current anchor's rid as a string.
     */
    private String lastRtmpUrl, nextRtmpUrl, roomId, mVideoFllow;

    public int randCount = 0;
    /**
     * Next page number for getRecommendData; it moves forward only after a response that held at
     * least one room.
     */
    private int page = 0;
    /**
     * Changed only by onConfigurationChanged for roomType 5, and passed to the placeholder
     * whenever its height is set.
     */
    private boolean mIsLandScape = false;
    /**
     * Shown values: 19 builds no video view and never starts a stream, 6 is the full-height
     * portrait layout, 5 is a 0.5625 layout, and anything else falls back to the 0.75 layout.
     */
    public int roomType;
    /**
     * Read only for roomType 6: value 1 chooses aspect-fit scaling, any other value aspect-fill.
     */
    private int videoType;

    /**
     * Created lazily by initVideoView and set back to null by removeVideoView, so a non-null value
     * means the player container exists.
     */
    public LinearLayout videoLinear;//流容器
    public FrameLayout mVideoParentView;
    private TextView mTvBar;

    public String mRtmpUrl, currentRtmpUrl;
    public LiveVideoPlaceholder playManager;

    /**
     * Whether the PK stream is audible; passed to applyVolume with every main volume change, set
     * from setPkVideoVolume and cleared on room switch and when a PK stream starts.
     */
    private boolean isPkHasVolume = false;

    /**
     * Set when the first frame renders in video mode while playing, and reset to false each time
     * transformPage switches rooms.
     */
    private boolean isFirstVideoFrameRender = false;

    /**
     * Values carried in the "act" int of the act_mb_play_control broadcast and handled in
     * onReceive.
     */
    public static final int MBLIVE_PLAYER_END = 123323;
    public static final int MBLIVE_PLAYER_RESET = 123325;
    public static final int MBLIVE_PLAYER_SWITCH_URL = 123327;

    private CelebrationPartyBadgeSvg celeSvg;
    /**
     * False when the floating window was already showing the room now being entered; exposed
     * through isNeedEnterRoom().
     */
    private boolean isNeedEnterRoom = true;
    private CommonSimplePrivateChatPop privateChatPop;
    /**
     * Stays 0 until the first fragment is created and becomes 1 afterwards, so the first room's
     * anchor carries 0 and rooms entered later carry 1.
     */
    private int isSlideSwitch = 0;
    /**
     * Remembered from the first anchor that carries a source and copied onto later anchors that
     * have none.
     */
    private String fromSoucre = "";//直播间来源


    /**
     * 播放端
     */
    @Override
    public void bindLayout() {
        // Sets up the whole screen: closes the games activity, takes over the floating room
        // window, configures the window, seeds the shared anchor list, then wires the pager,
        // adapter and home-key receiver. Opening with the games activity closed and the float
        // hidden means only this screen plays the room.
        NineShowApplication.getInstance().killActivity(LiveRoomGamesActivity.class);
        // Incremented here and decremented in onDestroy, so the counter tracks how many of these
        // activities are alive.
        NineShowApplication.getInstance().counter++;
        FloatManager floatManager = FloatManager.INSTANCE;
        // The float's config is read before the float is hidden so transformPage can later tell
        // whether the room being entered is the one the float was playing.
        BaseFloatWindow floatWindow = floatManager.getFloatByTag("live_room_flat_tag");
        if (floatWindow != null) {
            floatConfig = floatWindow.getFloatConfig();
        }
        floatManager.setShown("live_room_flat_tag", false);
        NineShowApplication.getInstance().setFloatWindowShowing(false);
        LiveVideoManager.INSTANCE.setMainAlpha(0f);
        LittleGameManager.Companion.getINSTANCE().setGameIsShowing(false);
        LogUtil.logWarnWithTag(TAG, "room_scroll ----------------oncreate()");
        // ADJUST_PAN pans the window rather than resizing the layout when the keyboard opens, and
        // KEEP_SCREEN_ON stops the screen from sleeping while a stream plays.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtil.setTransparentForView(MBLiveRoomActivity.this, null);
        StatusBarUtil.setDarkMode(MBLiveRoomActivity.this);
        setContentView(R.layout.ns_liveroom_activefans);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            // Without a "bundle" extra this block is skipped, so mMBAnchor and roomId stay null
            // and PayApi.defaultRid below is set to null.
            mMBAnchor = bundle.getParcelable("mb_anchor");
            ArrayList<AnchorInfo> list = PkConfig.anchorList;
            // When no shared list exists yet, a one-item list holding this anchor is created with
            // index 0, so the adapter and pager have a page to show.
            if (list == null || list.isEmpty()) {
                list = new ArrayList<>();
                list.add(mMBAnchor);
                PkConfig.setAnchorList(list);
                PkConfig.currentIndex = 0;
            }
            setLiveData();
        }
        PayApi.defaultRid = roomId;
        pager_liveroom = (ViewPager2) findViewById(R.id.pager_liveroom);
        // Raises RecyclerView's private touch slop to 300 px by reflection, so a finger has to
        // move 300 px before the pager treats the gesture as a page drag. If either field is not
        // found, the exception is logged and the default slop stays.
        try { // get the mRecyclerView from its parent ViewPager2
            Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(pager_liveroom);
            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            touchSlopField.set(recyclerView, 300);        //修改掉滑动判定
        } catch (
                NoSuchFieldException
                        | IllegalAccessException e) {
            e.printStackTrace();

            LogUtil.logWarnWithTag(TAG, e.getMessage());

        }
        initLoading();
        setPagerListener();
        initLiveRoomRoot();
        GameCenterHelper.loadVersionListRoom(null);
        // The adapter receives the shared list and the shared root view; each page is built from
        // one list entry.
        liveRoomPagerAdapter = new LiveRoomPagerAdapter(MBLiveRoomActivity.this, PkConfig.anchorList, liveroomRoot);

        //直播间背景
        if (mMBAnchor != null && TextUtils.equals("直播间跑道", mMBAnchor.getFromSoucre())) {
            // For anchors whose source equals that particular label, the adapter is told not to
            // show the live background.
            liveRoomPagerAdapter.setShowLiveBg(false);
        }

        pager_liveroom.setAdapter(liveRoomPagerAdapter);
        // The detach callback only logs the current room type and returns null.
        liveRoomPagerAdapter.setOnVideoDetachedFromWindow(() -> {
            LogUtil.logDebugWithTag(TAG, "setOnVideoDetachedFromWindow  roomType-->" + roomType);
            return null;
        });
        if (PkConfig.anchorList != null) {
            // With more than one page the pager starts at currentIndex plus size × 2000, a
            // multiple of the list size, so onPageSelected's position % size still gives
            // currentIndex; with 3 rooms and index 1 the item is 6001, and 6001 % 3 = 1. Anchors
            // with fromType 1 or 3, or no anchor, start at the raw index instead.
            if (liveRoomPagerAdapter.getItemCount() > 1) {
                if (mMBAnchor == null || mMBAnchor.getFromType() == 1 || mMBAnchor.getFromType() == 3) {
                    pager_liveroom.setCurrentItem(PkConfig.currentIndex, false);
                } else {
                    pager_liveroom.setCurrentItem(PkConfig.currentIndex + PkConfig.anchorList.size() * 2000, false);
                }
            } else {
                pager_liveroom.setCurrentItem(PkConfig.currentIndex, false);
            }
        }
        // Registers the home-key receiver, which onDestroy unregisters.
        settings();

        // Puts the chat kit's audio manager back into normal mode with the speakerphone on, so
        // playback uses the loudspeaker; skipped when the kit has no context or no manager.
        if (ContentTUIKit.getAppContext() != null) {
            AudioManager audioManager = ContentTUIKit.getAudioManager();
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
            }
        }

        // Set true here and false in onDestroy.
        NineShowApplication.liveRoomVisible = true;

        RechargeLandlordActivityManager.Companion.getInstance().prefetchSvgs(roomId);

        // Swiping between rooms is allowed only when PkConfig.isPkAllowed(); broadcasts and
        // orientation changes later toggle it through setViewPagerUserInputEnabled.
        pager_liveroom.setUserInputEnabled(PkConfig.isPkAllowed());
        //取消定时任务
        HomeJumpRoomManager.Companion.getInstance().cancelDelayTask();
        // The uploaded flag is 1 only when the anchor has isExecStrategy 1 and no enterFrom; with
        // no anchor it is 0.
        int isExecStrategy = 0;
        if (mMBAnchor != null && mMBAnchor.isExecStrategy() == 1 && mMBAnchor.getEnterFrom() == null) {
            isExecStrategy = 1;
        }
        HomeJumpRoomManager.Companion.getInstance().uploadRequestView(isExecStrategy);

    }

    /**
     * Enables StrictMode: the thread policy flags network calls, custom slow calls and disk reads
     * and writes, and the VM policy flags leaked SQLite objects and closeables, leaked activities
     * and more than five live instances of this activity; every violation is only logged.
     */
    private void enabledStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().detectCustomSlowCalls()
                .detectDiskReads().detectDiskWrites().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects().setClassInstanceLimit(MBLiveRoomActivity.class, 5).detectActivityLeaks()
                .penaltyLog().build());
    }

    private void initLoading() {
        LogUtil.logWarnWithTag(TAG, "initLoading");
    }

    /**
     * Fetches the next page of recommended rooms and appends the unseen ones to
     * PkConfig.anchorList; retryType and the current page are passed to the request. Nothing is
     * requested while the list is null, and the failure callback ignores its arguments.
     */
    public void getRecommendData(int retryType) {
        if (PkConfig.anchorList != null) {
            KlevelHttpHelper.Companion.getInstance().requestRecommendRooms(RecommendRoomData.class, retryType, page, (data) -> {
                try {
                    List<AnchorInfo> list = data.getData();
                    if (list == null || list.isEmpty()) {
                        return null;
                    }
                    // 去掉已在列表中的房间
                    Iterator<AnchorInfo> iterator = list.iterator();
                    // Each returned room is compared by rid with every listed room; with listed
                    // rids 1, 2, 3 and a response of 2, 4, only room 4 is appended.
                    while (iterator.hasNext()) {
                        AnchorInfo anchor = iterator.next();
                        for (AnchorInfo anchor2 : PkConfig.anchorList) {
                            if (anchor.getRid().equals(anchor2.getRid())) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    if (list.size() > 0) {
                        // Only the first page marks its first new room to show the recommendation
                        // tip.
                        if (page == 0) {
                            list.get(0).setNeedShowRecommendTips(true);
                        }
                        PkConfig.anchorList.addAll(list);
                    }
                    notifyPageDataSetChanged();
                    // page advances after any non-empty response, even if every room was a
                    // duplicate; an empty response returns early, so the next call asks for the
                    // same page.
                    page++;
                } catch (Exception e) {
                }
                return null;
            }, (integer, s) -> null);
        }
    }

    /**
     * 下拉切换视频数据
     */
    private void setLiveData() {
        // Copies rid, video flow and room type from the current anchor; with a null anchor the
        // previous values stay.
        if (mMBAnchor != null) {
            roomId = mMBAnchor.getRid() + "";
            mVideoFllow = mMBAnchor.getVideo_flow();
            setRoomType(mMBAnchor.getRoomType());
        }
    }

    /**
     * Cached screen Y of the main video, -1 until measured; getVideoViewYPos passes it back into
     * the manager.
     */
    private int firstVideoYpos = -1;

    /**
     * Room handling is split between the two hooks: the page callback keeps PkConfig.currentIndex
     * and mMBAnchor up to date, and the transformer performs the room switch once a page sits at
     * position 0.
     */
    private void setPagerListener() {
        pager_liveroom.registerOnPageChangeCallback(onPageChangeCallback);
        pager_liveroom.setPageTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View view, float position) {
                // Position 0 means the page has settled in the center. The switch runs only for
                // the page whose view id equals PkConfig.currentIndex and whose item
                // container is still empty. Once liveroomRoot has been added below, later
                // transform calls for that page do nothing.
                if (position == 0.0f) {
                    LogUtil.logWarnWithTag(TAG, "setPageTransformer  position-->" + position + "   id =  " + view.getId() + "   currentIndex = " + PkConfig.currentIndex);
                    FrameLayout child = view.findViewById(R.id.vp_item_view);
                    if (view.getId() == PkConfig.currentIndex && child != null && child.getChildCount() == 0) {
                        // Clearing the recorded video size lets needResetRadio treat the next
                        // stream's first size as a change, even when it matches the previous
                        // room's.
                        isFirstVideoFrameRender = false;
                        videoWidth = 0;
                        videoHeight = 0;
                        LogUtil.logWarnWithTag(TAG, "setPageTransformer  roomType-->" + roomType);
                        // Before loading the next room the voice connection is released, the main
                        // player is hidden and muted, and the PK view is discarded.
                        VoiceConnectManager.getInstance().release();
                        LiveVideoManager.INSTANCE.setPageAlpha(0f);
                        LiveVideoManager.INSTANCE.setMainVolume(0f);
                        LiveVideoManager.INSTANCE.discardPkVideoView();//PK停掉
                        isPkHasVolume = false;
                        // Reloads roomId, video flow and roomType from mMBAnchor, which
                        // onPageSelected has already pointed at the new anchor.
                        setLiveData();
                        LogUtil.logWarnWithTag(TAG, "setPageTransformer setLiveData roomType-->" + roomType);
                        // Clears the previous room's background image and hides its video
                        // background so neither shows behind the new room.
                        if (mIvLiveBg != null) {
                            mIvLiveBg.setImageDrawable(null);
                        }
                        if (mVideoLiveBg != null) {
                            ViewVisibilityUtil.gone(mVideoLiveBg);
                        }
                        // Hides the swipe hint labels on the settled page and stops both hint dot
                        // animations.
                        ViewVisibilityUtil.gone(view.findViewById(R.id.tv_scroll_up));
                        ViewVisibilityUtil.gone(view.findViewById(R.id.tv_rec_user_nick));
                        ViewVisibilityUtil.gone(view.findViewById(R.id.tv_scroll_down));
                        ViewVisibilityUtil.gone(view.findViewById(R.id.tv_rec_live_title));
                        SwipeRoomScrollAnimView upView = view.findViewById(R.id.swipeScrollUpView);
                        upView.stopDotAnimation();
                        SwipeRoomScrollAnimView downView = view.findViewById(R.id.swipeRoomScrollDownAnim);
                        downView.stopDotAnimation();
                        // Without the fragment class extra no fragment is created and the root
                        // view is never moved into the page.
                        if (getIntent().getSerializableExtra(CLASSFRAMENT) != null) {
                            if (child.getChildCount() == 0) {
                                // The room-entry step is skipped only when the float window's room
                                // id, turned into a string, equals roomId; a float rid of 123 with
                                // roomId "123" sets isNeedEnterRoom to false.
                                if (floatConfig != null && floatConfig.getRoomInfo() != null && TextUtils.equals(String.valueOf(floatConfig.getRoomInfo().getRid()), roomId)) {
                                    isNeedEnterRoom = false;
                                } else {
                                    isNeedEnterRoom = true;
                                }
                                PayApi.defaultRid = roomId;

                                // The serialized extra is cast unchecked to a Fragment class;
                                // changeFragment creates it through its no-argument constructor.
                                Class<? extends Fragment> classfragment = (Class) getIntent().getSerializableExtra(CLASSFRAMENT);
                                // Every new room starts in video mode with playback enabled,
                                // whatever the previous room used.
                                isAudioMode = false;
                                isOnPlaying = true;
                                if (playManager != null) {
                                    playManager.hideViews();
                                }
                                // Cancels pending requests for the enter-room result type, which
                                // the request helper groups by result class.
                                KlevelHttpHelper.Companion.getInstance().cancelCalls(EnterRoomResultInfo.class);


                                // The room container is emptied before the new fragment replaces
                                // the old one.
                                FrameLayout containerView = liveroomRoot.findViewById(R.id.fl_room_container);
                                containerView.removeAllViews();
                                changeFragment(classfragment);
                                // Neighbour preloading only runs when the main player view exists.
                                if (LiveVideoManager.INSTANCE.hasMainVideoView()) {
                                    // The preload URLs from the previous room are passed to
                                    // setMainVideoPath and cleared before the new neighbours are
                                    // worked out.
                                    if (!TextUtils.isEmpty(lastRtmpUrl)) {
                                        LogUtil.logWarnSafe("删除预加载 lastRtmpUrl-->" + lastRtmpUrl);
                                        LiveVideoManager.INSTANCE.setMainVideoPath(lastRtmpUrl);
                                        lastRtmpUrl = null;
                                    }
                                    if (!TextUtils.isEmpty(nextRtmpUrl)) {
                                        LogUtil.logWarnSafe("删除预加载 nextRtmpUrl-->" + nextRtmpUrl);
                                        LiveVideoManager.INSTANCE.setMainVideoPath(nextRtmpUrl);
                                        nextRtmpUrl = null;
                                    }

                                    if (PkConfig.anchorList != null) {
                                        AnchorInfo lastAnchor = null, nextAnchor = null;
                                        // Neighbours wrap around the list: with 4 rooms, index 0
                                        // gives last 3 and next 1, and index 3 gives last 2 and
                                        // next 0; with a single room both are that room.
                                        if (PkConfig.currentIndex == 0) {
                                            lastAnchor = PkConfig.anchorList.get(PkConfig.anchorList.size() - 1);
                                        } else if (PkConfig.currentIndex - 1 < PkConfig.anchorList.size()) {
                                            lastAnchor = PkConfig.anchorList.get(PkConfig.currentIndex - 1);
                                        }
                                        if (PkConfig.currentIndex == PkConfig.anchorList.size() - 1) {
                                            nextAnchor = PkConfig.anchorList.get(0);
                                        } else if (PkConfig.currentIndex + 1 < PkConfig.anchorList.size()) {
                                            nextAnchor = PkConfig.anchorList.get(PkConfig.currentIndex + 1);
                                        }
                                        if (lastAnchor != null) {
                                            // A stream URL is the anchor's video domain directly
                                            // followed by its video flow, with nothing inserted
                                            // between them.
                                            lastRtmpUrl = lastAnchor.getVideo_domain() + lastAnchor.getVideo_flow();
                                            LogUtil.logWarnSafe("预加载 lastRtmpUrl-->" + lastRtmpUrl);
                                        }
                                        if (nextAnchor != null) {
                                            nextRtmpUrl = nextAnchor.getVideo_domain() + nextAnchor.getVideo_flow();
                                            LogUtil.logWarnSafe("预加载 nextRtmpUrl-->" + nextRtmpUrl);
                                        }
                                        if (!TextUtils.isEmpty(lastRtmpUrl)) {
                                            LiveVideoManager.INSTANCE.setMainVideoUrl(lastRtmpUrl);
                                        }
                                        if (!TextUtils.isEmpty(nextRtmpUrl)) {
                                            LiveVideoManager.INSTANCE.setMainVideoUrl(nextRtmpUrl);
                                        }
                                    }
                                }
                                // Type 19 rooms get no video view; other types build the player if
                                // removeVideoView had dropped it.
                                if (roomType != 19) {
                                    initVideoView();
                                }
                                if (playManager != null) {
                                    playManager.setRoomType(roomType);
                                }

                                // A view can have only one parent, and adding a view that still
                                // has one throws IllegalStateException, so the root view leaves
                                // its previous page first.
                                if (liveroomRoot.getParent() != null) {
                                    ((ViewGroup) liveroomRoot.getParent()).removeView(liveroomRoot);
                                }
                                // After this add the container is no longer empty, so later
                                // transform calls for this page skip the whole switch.
                                child.addView(liveroomRoot);
                            }
                        }
                    }
                }

            }
        });
    }

    private ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // When pages loop, the adapter position is mapped back to a list index with modulo,
            // otherwise the raw position is used; only a changed index updates currentIndex and
            // mMBAnchor and marks the anchor fromType 4. With 5 rooms, position 10003 gives index
            // 3.
            super.onPageSelected(position);
            if (PkConfig.anchorList == null) {
                return;
            }
            try {
                if (liveRoomPagerAdapter.getItemCount() > 1) {
                    if (position % PkConfig.anchorList.size() != PkConfig.currentIndex) {
                        PkConfig.currentIndex = position % PkConfig.anchorList.size();
                        mMBAnchor = PkConfig.anchorList.get(position % PkConfig.anchorList.size());
                        if (mMBAnchor != null) {
                            mMBAnchor.setFromType(4);
                        }
                    }
                } else {
                    // With a single page the position is used directly as the list index.
                    if (position != PkConfig.currentIndex) {
                        PkConfig.currentIndex = position;
                        mMBAnchor = PkConfig.anchorList.get(position);
                        if (mMBAnchor != null) {
                            mMBAnchor.setFromType(4);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    /**
     * 初始化页面
     */
    private void initLiveRoomRoot() {
        // Inflated without a parent; transformPage later adds it to whichever page settles.
        liveroomRoot = LayoutInflater.from(MBLiveRoomActivity.this).inflate(R.layout.layout_liveroom_mainpage_root, null);
        setBar();
        mIvLiveBg = liveroomRoot.findViewById(R.id.mb_live_half_bg);
        topShadow = liveroomRoot.findViewById(R.id.topShadow);
        celeSvg = liveroomRoot.findViewById(R.id.celeSvg);
        try {
            // Height is the short screen side minus 24 dp, divided by 1.7857143; at 1080 px and
            // density 3 that is (1080 − 72) / 1.7857143 ≈ 564 px, placed just below the status bar
            // spacer.
            float svgHeight = (AppContext.shortSide - DensityUtil.dip2px(MBLiveRoomActivity.this, 24f)) / 1.7857143f;
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    (int) svgHeight);
            params.topToBottom = R.id.tv_bar;
            celeSvg.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mVideoLiveBg = liveroomRoot.findViewById(R.id.mb_live_video_bg);
        mAlphaVideoView = liveroomRoot.findViewById(R.id.alpha_video_view);
        // roomType here comes from the launching anchor through setLiveData, so a type 19 room
        // starts without a player.
        if (roomType != 19) {
            initVideoView();
        }
        // Runs once at creation so PkConfig.pkMode and the placeholder height match the screen
        // before any stream starts.
        refreshVideoHeight();
    }


    /**
     * Creates the fragment through its no-argument constructor, hands it the intent's bundle with
     * mb_anchor set to the current anchor, and swaps it into the room container.
     * commitAllowingStateLoss lets the swap run even after the activity state was saved. Any
     * exception is only printed.
     */
    private void changeFragment(Class<? extends Fragment> classframent) {
        Fragment fragment;
        try {
            fragment = classframent.newInstance();
            if (mMBAnchor != null) {
                mMBAnchor.setIsSlideSwitch(isSlideSwitch);
                // The first anchor with a source sets fromSoucre; a later anchor with none gets
                // that source, so a room reached by swiping keeps the entry source.
                if (!TextUtils.isEmpty(mMBAnchor.getFromSoucre())) {
                    fromSoucre = mMBAnchor.getFromSoucre();
                } else {
                    if (!TextUtils.isEmpty(fromSoucre)) {
                        mMBAnchor.setFromSoucre(fromSoucre);
                    }
                }
            }
            Bundle bundle = getIntent().getBundleExtra("bundle");
            bundle.putParcelable("mb_anchor", mMBAnchor);
            fragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fl_room_container, fragment);
            ft.commitAllowingStateLoss();
            // Set only after a successful replace, so every fragment after the first sees 1.
            isSlideSwitch = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setBar() {
        // The spacer view is as tall as the status bar; the video parent and the badge are
        // constrained below it.
        mTvBar = liveroomRoot.findViewById(R.id.tv_bar);
        mTvBar.setHeight(AppContext.getStatusBarHeight(MBLiveRoomActivity.this));
    }

    /**
     * 初始化播放器
     */
    public void initVideoView() {
        // The player is built once while videoLinear is null: the parent is cleared, a horizontal
        // container is created, and the manager creates the main view and inserts it at full width
        // and width × radio height, then the main callback is attached. A 1080 px screen at 0.75
        // gives 810 px. The parent is made visible on every call.
        if (videoLinear == null) {
            mVideoParentView = liveroomRoot.findViewById(R.id.ijk_videoview);
            mVideoParentView.removeAllViews();
            videoLinear = new LinearLayout(MBLiveRoomActivity.this);
            videoLinear.setOrientation(LinearLayout.HORIZONTAL);
            videoLinear.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoLinear.setGravity(Gravity.CENTER_HORIZONTAL);


            LiveVideoManager.INSTANCE.createMainVideoView();
            int width = DensityUtil.getScreenWidth(this);
            int height = (int) (width * radio);
            LiveVideoManager.INSTANCE.insertMainVideoView(videoLinear, ViewGroup.LayoutParams.MATCH_PARENT, height, 1.0f);
            mVideoParentView.addView(videoLinear);
            // The placeholder survives rebuilds and is only recreated after removeVideoView or
            // onDestroy released it.
            if (playManager == null) {
                playManager = new LiveVideoPlaceholder(this, mVideoParentView, roomType, radio);
                LogUtil.logWarnWithTag(TAG, "initPlayManager-->" + playManager.hashCode());
            }
            LiveVideoManager.INSTANCE.setMainCallback(liveRoomVideoListener);
        }
        ViewVisibilityUtil.visible(mVideoParentView);
    }

    /**
     * Receives events from the main player set in initVideoView and keeps the placeholder, layout
     * and fragment in step with the stream.
     */
    private PlayerEventListener liveRoomVideoListener = new PlayerEventListener() {

        @Override
        public void onRenderingStart() {
            // On the first rendered frame the placeholder is reset only in video mode while
            // playing; both default events are posted in every case.
            if (playManager != null && !isAudioMode && isOnPlaying) {
                isFirstVideoFrameRender = true;
                LogUtil.logDebugWithTag(TAG, "setVideoInfo================== onRenderingStart");
                playManager.reset();
            }
            EventBus.getInstance().post("act_mb_video_default", null);
            EventBus.getInstance().post("action_mb_video_default", null);
        }

        @Override
        public void onVideoSizeChanged(int vw, int vh) {
            LogUtil.logWarnWithTag(TAG, "onVideoSizeChanged  width:" + vw + "  height:" + vh);
            // A portrait stream (width below height) switches to room type 6 with the top shadow;
            // any other size switches to 0 without it. 720 × 1280 gives 6, 1280 × 720 gives 0.
            if (needResetRadio(vw, vh)) {
                Bundle bundle = new Bundle();
                if (vw < vh) {
                    setRoomType(6);
                    if (topShadow != null) {
                        topShadow.setVisibility(View.VISIBLE);
                    }
                    bundle.putBoolean("isVisible", true);
                } else {
                    setRoomType(0);
                    if (topShadow != null) {
                        topShadow.setVisibility(View.GONE);
                    }
                    bundle.putBoolean("isVisible", false);
                }
                // The shadow state travels in the bundle as isVisible for listeners of this
                // action.
                EventBus.getInstance().post("action_set_live_bottom_shadow_visible", bundle);
                resetRadio(roomType);
                // The PK flag passed to switchVideoMode is true exactly when the room type is now
                // 6.
                switchVideoMode(roomType == 6, false);
            }
        }

        @Override
        public void onInfo(@NonNull InfoBean infoBean) {
            // When auto play starts, the room fragment's retry counter is reset, and in audio mode
            // while playing the audio placeholder is shown.
            if (infoBean.getCode() == InfoCode.AutoPlayStart) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_room_container);
                if (fragment instanceof MBLiveFragment) {
                    MBLiveFragment mbLiveFragment = (MBLiveFragment) fragment;
                    mbLiveFragment.retryCount = 0;
                }
                if (playManager != null) {
                    if (isAudioMode) {
                        if (isOnPlaying) {
                            //仅音频模式显示贴图
                            playManager.showAudioMode();
                        }
                    }
                }
            }
        }

        @Override
        public void onError(@NonNull ErrorInfo errorInfo) {
            try {
                // A playback error only posts the play status event; any exception from posting is
                // ignored.
                EventBus.getInstance().post("act_mb_play_status", null);
            } catch (Exception e) {
            }
        }
    };

    /**
     * 本地声音控制
     *
     * @param open
     */
    public void setVolume(boolean open) {
        // Main volume is 1 when open and 0 otherwise; the PK audibility flag is passed along with
        // it.
        LiveVideoManager.INSTANCE.applyVolume(open ? 1f : 0f, isPkHasVolume);
    }

    /**
     * 根据参数刷新播放器比例
     *
     * @param roomType
     */
    public void resetRadio(int roomType) {
        // Maps a room type to a ratio and constraints for the video parent: 5 gives 0.5625 below
        // the bar, 6 gives 1 from the top of the parent with a full-size main view, and every
        // other type 0.75 below the bar. The bottom is pinned to the parent in all cases, and the
        // zero height lets the view stretch between its constraints. Only radio changes here; the
        // roomType field stays as it was.
        LogUtil.logDebugWithTag(TAG, "resetRadio roomType-->" + roomType);

        ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0);
        switch (roomType) {
            case 5:
                radio = 0.5625f;
                param.topToBottom = R.id.tv_bar;
                break;
            case 6:
                radio = 1f;
                // In full-height mode videoType 1 fits the whole frame, any other value fills and
                // crops.
                LiveVideoManager.INSTANCE.setMainScaleMode(videoType == 1 ? IPlayer.ScaleMode.SCALE_ASPECT_FIT : IPlayer.ScaleMode.SCALE_ASPECT_FILL);
                LiveVideoManager.INSTANCE.setMainLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                param.topToTop = R.id.consParent;
                break;
            case 0:
            default:
                radio = 0.75f;
                param.topToBottom = R.id.tv_bar;
                break;
        }
        param.bottomToBottom = R.id.consParent;
        if (mVideoParentView != null) {
            mVideoParentView.setLayoutParams(param);
        }

        refreshVideoHeight();
    }

    private void refreshVideoHeight() {
        //刷新视频播放区域
        int sw = DensityUtil.getScreenWidth(MBLiveRoomActivity.this);
        int sh = DensityUtil.getScreenHeight(MBLiveRoomActivity.this);

        float rate = (float) sw / (float) sh;
        if (rate > 0.8 && !CommonUtils.isTablet(MBLiveRoomActivity.this)) {
            PkConfig.pkMode = 810;
        } else {
            PkConfig.pkMode = (int) (sw * 0.75f);
        }
        // With the full-height ratio the area is the screen width plus 20 dp, for example 1080 +
        // 60 = 1140 px at density 3.
        if (radio == 1) {
            PkConfig.pkMode = sw + ViewFitterUtilKt.dpToPx(MBLiveRoomActivity.this, 20f);
        }
        LogUtil.logWarnWithTag(TAG, "视频区域高度=" + PkConfig.pkMode);
        if (playManager != null) {
            playManager.setRealHeight(mIsLandScape, PkConfig.pkMode);
        }

        //通知游戏更改宽高比
        EventBus.getInstance().post("ACTION_REFERSH_GAME_LIVE_RATIO", null);
    }


    /**
     * 切换音频/视频模式
     */
    public void switchAudioOrVideoMode(boolean isAudio, boolean isPlaying) {
        // Does nothing while playback is stopped. Otherwise it stores the mode and updates the
        // placeholder: playing in audio mode shows the audio view, playing in video mode resets
        // it, and not playing only updates visibility. The mode is then copied into the room
        // fragment when it is an MBLiveFragment.
        LogUtil.logDebugWithTag(TAG, "switchAudioOrVideoMode  isOnPlaying = " + isOnPlaying);

        if (!isOnPlaying) {
            return;
        }
        this.isAudioMode = isAudio;
        if (playManager != null) {
            playManager.setRoomType(roomType);
            LogUtil.logDebugWithTag(TAG, "isAudioMode=" + isAudioMode + "  isOnPlay = " + isPlaying + "  isAudio =   " + isAudio + "   isFirstVideoFrameRender = " + isFirstVideoFrameRender);
            if (isPlaying) {
                if (isAudioMode) {
                    playManager.showAudioMode();
                } else {
                    LogUtil.logDebug("setVideoInfo================== switchAudioOrVideoMode");
                    playManager.reset();
                }
            } else {
                playManager.updateVisibility();
            }
        }

        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_room_container);
            if (fragment instanceof MBLiveFragment) {
                MBLiveFragment mbLiveFragment = (MBLiveFragment) fragment;
                mbLiveFragment.isAudioMode = isAudioMode;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 横竖屏切换,此方法必须在播放设置surface后调用
     *
     * @param hasAnim 是否有动画
     */
    public void switchVideoMode(boolean isPk, boolean hasAnim) {
        // Returns at once when no main view exists.
        if (!LiveVideoManager.INSTANCE.hasMainVideoView()) return;
        int sw = DensityUtil.getScreenWidth(MBLiveRoomActivity.this);
        int sh = DensityUtil.getScreenHeight(MBLiveRoomActivity.this);

        float rate = (float) sw / (float) sh;
        // On wide screens (width / height above 0.8) the height is derived from the width; a 1600
        // × 1200 screen (ratio 1.33) at radio 0.75 gives 1200.
        if (rate > 0.8) {
            sh = (int) (sw * radio);
        }
        final int finalSh = sh;
        LogUtil.logWarnWithTag(TAG, "radio ==" + radio + "   hasAnima  =  " + hasAnim);
        // Tablets use the larger top margin unless the room is type 5.
        float mbTopMar = this.getResources().getDimension(R.dimen.mb_live_video_margin_top);
        if (CommonUtils.isTablet(MBLiveRoomActivity.this) && roomType != 5) {
            mbTopMar = this.getResources().getDimension(R.dimen.mb_live_video_large_screen_margin_top);
        }

        final float finalMarginTop = mbTopMar;

        //            设置主视频独占的宽和高
        if (hasAnim) {
            // Animates a percentage from 1 to 100 over 240 ms with deceleration and resizes the
            // main view at each step; the steps do nothing while the room is type 6.
            ValueAnimator mVideoRationAnimation = ValueAnimator.ofInt(1, 100);
            mVideoRationAnimation.setInterpolator(new DecelerateInterpolator());
            mVideoRationAnimation.setDuration(240);
            mVideoRationAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (roomType == 6) return;
                    int fraction = (int) animation.getAnimatedValue();
                    LiveVideoManager.INSTANCE.updateMainHeightByPercent(isPk, finalSh, sw, radio,
                            fraction, finalMarginTop);
                }
            });
            mVideoRationAnimation.start();
        } else {
            // Without animation the main layout is set in one call from the same sizes and margin.
            LiveVideoManager.INSTANCE.updateMainLayout(isPk, radio, sw, sh, finalSh, finalMarginTop, rate);
        }

        //设置PK 竖屏区域宽和高
        LiveVideoManager.INSTANCE.updatePkLayoutHeight(isPk, finalSh, sw, finalMarginTop, radio);
    }

    /**
     * 判断是否需要重置比例
     *
     * @param vw
     * @param vh
     * @return 视频尺寸变化且未在PK播放或小游戏展示时返回true
     */
    public boolean needResetRadio(int vw, int vh) {
        // Both width and height have to differ from the last recorded size; with 1280 × 720
        // recorded, 1280 × 960 returns false because the width matches. The size is recorded only
        // while no PK stream plays and no game shows, so a blocked size is checked again on the
        // next callback.
        if (videoWidth != vw && videoHeight != vh) {//防止多次重复刷新播放器模式
            boolean isPkPlaying = LiveVideoManager.INSTANCE.hasPkVideoView() && LiveVideoManager.INSTANCE.isPkPlaying();
            boolean isGameShowing = LittleGameManager.Companion.getINSTANCE().getGameIsShowing();
            if (!isPkPlaying && !isGameShowing) {
                videoWidth = vw;
                videoHeight = vh;
                return true;
            }
        }
        return false;
    }

    /**
     * Last accepted stream size; reset to 0 on room switch and in onDestroy.
     */
    private int videoWidth = 0, videoHeight = 0;

    /**
     * 移除视频布局
     */
    public void removeVideoView() {
        // Tears the player down completely; the next initVideoView or startPlayUrl rebuilds it
        // because videoLinear is null. When the parent was never looked up, it is found in the
        // root view first.
        LogUtil.logWarnWithTag(TAG, "removeVideoView");
        if (mVideoParentView == null) {
            FrameLayout closedView = liveroomRoot.findViewById(R.id.ijk_videoview);
            mVideoParentView = closedView;
        }
        mVideoParentView.removeAllViews();
        mVideoParentView.setVisibility(View.GONE);
        if (videoLinear != null) {
            videoLinear.removeAllViews();
            videoLinear = null;
        }

        LiveVideoManager.INSTANCE.releaseMainVideoView();
        LiveVideoManager.INSTANCE.releasePkVideoView();

        if (playManager != null) {
            playManager.release();
            playManager = null;
        }
    }

    /**
     * 设置房间类型并释放对应的播放
     */
    public void releaseRoomType(int type) {
        // Type 19 deactivates the main player; any other type releases the voice connection
        // instead.
        setRoomType(type);
        if (type == 19) {
            LiveVideoManager.INSTANCE.setMainActive(false);
        } else {
            VoiceConnectManager.getInstance().release();
        }
    }

    /**
     * 改变播放地址
     */
    public void startPlayUrl(String url) {
        // Runs under the activity's lock. The URL is stored even for type 19 rooms, which return
        // before tracking or playback. An empty URL shows a toast and closes the room.
        synchronized (this) {
            mRtmpUrl = url;
            if (roomType == 19) {
                return;
            }
            EventTracker.onEvent("8802");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.showMessage(MBLiveRoomActivity.this, "播放地址数据异常!");
                LogUtil.logWarnWithTag(TAG, "播放地址是空的-----------------------");
                finish();
                return;
            }
            // Rebuilds the player container when removeVideoView has dropped it.
            if (videoLinear == null) {
                initVideoView();
            }
            // After this check currentRtmpUrl always equals url.
            if (!TextUtils.equals(currentRtmpUrl, url)) {
                currentRtmpUrl = url;
            }
            LogUtil.logDebug("播放地址  =====================================     " + currentRtmpUrl);
            String key, tempUrl = "";
            if (isAudioMode) {
                tempUrl = url.replace("rtmp://videodowntx", "rtmp://videodownqn");
                StringBuffer buffer = new StringBuffer(tempUrl);
                if (!tempUrl.contains("only-audio=1")) {
                    if (tempUrl.contains("?")) {
                        buffer.append("&");
                    } else {
                        buffer.append("?");
                    }
                    buffer.append("only-audio=1");
                }
                tempUrl = buffer.toString();
                key = filterUrl(tempUrl);
                tempUrl = key;
            } else {
                key = filterUrl(url);
                tempUrl = key;
            }

            // Nothing is played when the main view does not exist.
            if (LiveVideoManager.INSTANCE.hasMainVideoView()) {
                LiveVideoManager.INSTANCE.setMainVolume(1f);
                UrlSource urlSource = new UrlSource();
                //儿童房的流
                if (mMBAnchor != null && !TextUtils.isEmpty(mMBAnchor.childVideoUrl)) {
                    // An anchor's child video URL replaces the live stream and is set to loop.
                    tempUrl = mMBAnchor.childVideoUrl;
                    LiveVideoManager.INSTANCE.setMainLoop(true);
                }
                urlSource.setUri(tempUrl);
                LiveVideoManager.INSTANCE.setMainDataSource(urlSource);
                // The audio mode flag is passed to the player before it resumes with the new
                // source.
                LiveVideoManager.INSTANCE.setMainAudioMode(isAudioMode);
                LiveVideoManager.INSTANCE.resumeMainPlayer();
            }
        }
    }

    /**
     * roomType 19 时去除地址中的get参数
     *
     * @param url
     * @return
     */
    private String filterUrl(String url) {
        String key = url;
        if (roomType == 19) {
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    key = url.substring(0, url.indexOf("?"));
                }
            }
        }
        return key;
    }


    /**
     * 优化横屏
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Every configuration change recomputes the PK area height and sets the main view to full
        // width and width × radio height.
        super.onConfigurationChanged(newConfig);
        refreshVideoHeight();
        int finalSh = (int) (DensityUtil.getScreenWidth(MBLiveRoomActivity.this) * radio);
        LiveVideoManager.INSTANCE.setMainLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, finalSh, 1.0f);
        // Orientation handling beyond that applies only to type 5 rooms.
        if (roomType != 5) {
            return;
        }
        // Skipped only when the room stays in portrait; a change to landscape, or a return from
        // it, goes through the switch.
        if (mIsLandScape || newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {

            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    mIsLandScape = false;
                    // Back in portrait the ratio layout is restored, the status bar and spacer
                    // reappear, and swiping is allowed again.
                    if (LiveVideoManager.INSTANCE.hasMainVideoView()) {
                        resetRadio(roomType);
                        switchVideoMode(roomType == 6, false);
                    }
                    // 显示状态栏
                    StatusBarUtil.setFullScreen(MBLiveRoomActivity.this, false);
                    ViewVisibilityUtil.visible(mTvBar);
                    setViewPagerUserInputEnabled(true);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    mIsLandScape = true;

                    int screenHeight = DensityUtil.getScreenHeight(MBLiveRoomActivity.this);
                    int screenWidth = DensityUtil.getScreenWidth(MBLiveRoomActivity.this);

                    // In landscape the main view takes the whole screen, and the status bar and
                    // spacer are hidden.
                    LiveVideoManager.INSTANCE.setMainSize(screenWidth, screenHeight);

                    // 隐藏状态栏
                    StatusBarUtil.setFullScreen(MBLiveRoomActivity.this, true);
                    ViewVisibilityUtil.gone(mTvBar);
                    //清屏模式下去掉滑动效果
                    setViewPagerUserInputEnabled(false);
                    break;
                default:
                    break;
            }

            // The placeholder is resized for the new orientation after the video layout.
            if (playManager != null) {
                playManager.updatePlaceHolderLayout(mIsLandScape);
            }
        }
    }

    /**
     * 设置视频窗口高度
     *
     * @param height
     */
    public void setVideoParams(int height) {
        // Only passes the height on; nothing changes while no placeholder exists.
        if (playManager != null) {
            playManager.setRealHeight(mIsLandScape, height);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Code 10001 is the screen capture permission result.
            if (requestCode == 10001) {
                ScreenCaptureHelper captureHelper = ScreenCaptureHelper.INSTANCE;
                if (captureHelper.getPermissionDialog() != null) {
                    captureHelper.getPermissionDialog().dismiss();
                }
                if (data != null) {
                    // With capture data, after storage permission the screen is grabbed through a
                    // media projection made with result code -1 (Activity.RESULT_OK); the report
                    // page opens, the image is saved and the capture service stops.
                    PermissionRequester.getInstance().requestStoragePermission(this, () -> {
                        MediaProjectionManager manager = captureHelper.getProjectionManager();
                        if (manager != null) {
                            Bitmap bitmap = captureHelper.captureScreen(manager.getMediaProjection(-1, data), this);
                            CommonUtil.openGameActivity(this, captureHelper.buildReportUrlWithRid(reportTag, reportUid, "1", null, null, roomId), "举报", 5);
                            CommonUtil.saveImageToGallery(this, bitmap, "直播间截图已保存至相册");
                            captureHelper.stopMediaService(this);
                            captureHelper.clearProjectionManager();
                        }
                    });
                } else {
                    // With no capture data the service is stopped and the report page opens
                    // without a screenshot.
                    captureHelper.stopMediaService(this);
                    captureHelper.clearProjectionManager();
                    CommonUtil.openGameActivity(this, captureHelper.buildReportUrlWithRid(reportTag, reportUid, "1", null, null, roomId), "举报", 5);
                }
            } else {
                // Other results go to the room fragment, and to the share library only when data
                // is not null; with no fragment neither is called.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_room_container);
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                    if (data != null) {
                        UMShareAPI.get(MBLiveRoomActivity.this).onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to the room fragment, treated as an MBLiveFragment; with no fragment or a
        // failed cast the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_room_container);
            try {
                if (fragment != null) {
                    return ((MBLiveFragment) fragment).onKeyDown(keyCode, event);
                }
                return super.onKeyDown(keyCode, event);
            } catch (Exception e) {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a new room intent by restarting: when the bundle is not marked home and the push
        // status is not "offline", the anchor may be loaded, the fragment and activity finish, and
        // the same intent is started again. Home and offline intents are ignored.
        if (intent == null) {
            return;
        }
        if (intent.getExtras() != null) {
            LogUtil.logWarnWithTag(TAG, "onNewIntent---------------------------");
            Bundle bundle = intent.getExtras().getBundle("bundle");
            if (bundle == null) {
                return;
            }
            boolean isHome = bundle.getBoolean("ishome");
            int newRoomType = bundle.getInt("roomType");
            String pushAppStatus = bundle.getString("pushAppstatus");
            if (!isHome && !TextUtils.equals(pushAppStatus, "offline")) {
                // The anchor is read only for types 1 to 4 or a type that is not special, and it
                // is assigned inside the condition.
                if ((newRoomType == 1 || newRoomType == 3 || newRoomType == 4 || newRoomType == 2 || !PkConfig.isSpecialRoomType(newRoomType))
                        && (mMBAnchor = (AnchorInfo) bundle.getSerializable("mb_anchor")) != null) {
                    roomId = "" + mMBAnchor.getRid();
                    mVideoFllow = mMBAnchor.getVideo_flow();
                    // The ratio is reset before the room type is stored, both using the anchor's
                    // type.
                    resetRadio(mMBAnchor.getRoomType());
                    setRoomType(mMBAnchor.getRoomType());
                }
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_room_container);
                if (fragment != null) {
                    ((MBLiveFragment) fragment).finish();
                }
                finish();
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        // Each action added here is handled in onReceive below.
        super.configureBroadcastFilter(filter);
        //播放控制
        filter.addAction("act_mb_play_control");
        //进入房间
        filter.addAction("enter_voice_room");
        // Carries is_play to turn main volume on or off.
        filter.addAction("act_mb_play_state");
        //更多聊天禁止滑动房间
        filter.addAction("more_live_chat_disable_scroll");
        // Finishes the room.
        filter.addAction("action_childrenmodle_night");
        // Shows the next pending medal pop-up.
        filter.addAction("action_user_medal_upgrade");
        // Starts a report for a user, with a screenshot flow.
        filter.addAction("action_screen_shot");
        //展示私聊弹窗
        filter.addAction("action_show_private_chat_pop");
        // Plays a party border animation.
        filter.addAction("action_show_border");
        // Restores main volume after a little game.
        filter.addAction("action_finish_play_little_game");
    }

    /**
     * 广播事件处理
     */
    @Override
    public void onReceive(String action, int what, Bundle data) {
        // Broadcasts that arrive while finishing only mute the PK stream and reset the play flags.
        super.onReceive(action, what, data);
        if (isFinishing()) {
            LogUtil.logWarnWithTag(TAG, "onReceive isFinishing-->" + isFinishing() + "  action =  " + action);
            LiveVideoManager.INSTANCE.mutePkVideo();
            isAudioMode = false;
            isOnPlaying = true;
            return;
        }
        // Closes the room at once.
        if (TextUtils.equals(action, "action_childrenmodle_night")) {
            finish();
            return;
        }
        // status 1 locks swiping and any other value unlocks it; with checkRoomType set, only type
        // 19 rooms react.
        if (TextUtils.equals(action, "more_live_chat_disable_scroll") && data != null) {
            int status = data.getInt("status");
            boolean checkRoomType = data.getBoolean("checkRoomType", false);
            if (checkRoomType) {
                if (roomType == 19) {
                    setViewPagerUserInputEnabled(status != 1);
                }
            } else {
                setViewPagerUserInputEnabled(status != 1);
            }
        }
        //控制播放事件
        if ("act_mb_play_control".equals(action)) {
            if (data != null) {
                int act = data.getInt("act");
                switch (act) {
                    // Marks playback stopped; a full-height type 6 room drops back to type 0 with
                    // its layout before the placeholder is updated.
                    case MBLIVE_PLAYER_END:
                        //onPause时是否销毁播放器
                        boolean isRemove = data.getBoolean("isRemove", false);
                        LogUtil.logWarnWithTag(TAG, "action == " + action + "   act == " + act + " 停止 remove = " + isRemove);
                        LiveVideoManager.INSTANCE.resumeAll();
                        isOnPlaying = false;
                        if (playManager != null) {
                            if (roomType == 6) {
                                setRoomType(0);
                                resetRadio(roomType);
                            }
                            playManager.setRoomType(roomType);
                            playManager.updateVisibility();
                        }
                        break;
                    // Re-enables the playing state without starting a stream.
                    case MBLIVE_PLAYER_RESET:
                        isOnPlaying = true;
                        break;
                    // Only stores the new URL; it is not played here.
                    case MBLIVE_PLAYER_SWITCH_URL:
                        String url = data.getString("url", "");
                        LogUtil.logWarnWithTag(TAG, this + "------" + isFinishing() + "action == " + action + "   act == " + act + " 重置url = " + url);
                        mRtmpUrl = url;
                        break;
                }
            }
            //播放的音量
        } else if ("act_mb_play_state".equals(action)) {
            // Main volume follows is_play, keeping the PK audibility flag.
            if (data != null) {
                boolean isPlay = data.getBoolean("is_play");
                LiveVideoManager.INSTANCE.applyVolume(isPlay ? 1f : 0f, isPkHasVolume);
            }
        } else if ("action_user_medal_upgrade".equals(action)) {
            // Takes the oldest pending medal from the current user's queue, so each broadcast
            // shows at most one pop-up.
            if (AppContext.currentUser != null) {
                LinkedList<NewUserPaySuccessBean> userPaySuccessBeans = NineShowApplication.getUserMedalList().get(String.valueOf(AppContext.currentUser.getUid()));
                if (userPaySuccessBeans != null) {
                    NewUserPaySuccessBean paySuccessBean = userPaySuccessBeans.pollFirst();
                    if (paySuccessBean != null) {
                        NewUserMedalPopup newUserMedalPopup = new NewUserMedalPopup(this);
                        newUserMedalPopup.setData(paySuccessBean);
                        newUserMedalPopup.toggleShow();
                    }
                }
            }
        } else if ("action_screen_shot".equals(action)) {
            // uid and tag are stored for onActivityResult before the report flow starts.
            if (data != null) {
                reportUid = data.getString("uid");
                reportTag = data.getString("tag");

                ScreenCaptureHelper.INSTANCE.report(this, reportTag, reportUid, roomId);
            }
        } else if ("action_show_border".equals(action)) {
            // The party type picks the animation played on the alpha video view.
            if (data != null) {
                int partyType = data.getInt("party_type");
                CelebrationPartyManegerManager.Companion.getInstance().playBorderAnimation(partyType, mAlphaVideoView);
            }
        } else if (TextUtils.equals(action, "action_show_private_chat_pop")) {
            // Shown only while this activity is on top and the manager allows it; the manager's
            // own pop-up is dismissed, and one private pop-up is reused and refilled with the new
            // data.
            if (data != null && ViewVisibilityUtil.isTopActivity(AppContext.appContext, "com.lorrarel.main.activity.MBLiveRoomActivity")) {
                if (HostPrivateChatManager.Companion.getInstance().canShowPopup(this)) {
                    NoticeInfo data1 = (NoticeInfo) data.getSerializable("CHAT_POP_INFO");
                    if (data1 != null) {
                        try {
                            CommonSimplePrivateChatPop popup = HostPrivateChatManager.Companion.getInstance().getPopup();
                            if (popup != null && popup.isShowing()) {
                                popup.dismiss();
                            }
                            if (privateChatPop == null) {
                                privateChatPop = new CommonSimplePrivateChatPop(this, data1);
                            }
                            if (privateChatPop.isShowing()) {
                                privateChatPop.dismiss();
                            }
                            privateChatPop.setPrivateChatData(data1);
                            privateChatPop.show();

                        } catch (Exception e) {
                        }
                    }
                }
            }
        } else if (TextUtils.equals(action, "action_finish_play_little_game")) {
            // Brings main volume back to full.
            LiveVideoManager.INSTANCE.setMainVolume(1f);
        }
    }

    @Override
    public void finish() {
        // Clears the global room flags once finishing starts, before onDestroy.
        super.finish();
        LogUtil.logDebugWithTag(TAG, "finish");
        LiveRoomStateHolder.INSTANCE.setFlag(false);
        PushLifecycleContants.ISINLIVEROOM = false;
        PushLifecycleContants.anchorBean = null;
        PayApi.defaultRid = "";
        PkConfig.pkEnabled = false;
        try {
            // This VoiceConnectManager is the util class named in full, a different class from the
            // imported voice.VoiceConnectManager.
            if (com.lorrarel.main.common.util.VoiceConnectManager.gameType != 0) {
                com.lorrarel.main.common.util.VoiceConnectManager.gameType = 0;
            }
            if (PkConfig.anchorList != null) {
                List<AnchorInfo> list = PkConfig.anchorList;
                for (AnchorInfo m : list) {
                    if (m != null) {
                        // fromType 4 is set in onPageSelected for rooms reached by swiping; it
                        // goes back to 0 when the room closes.
                        if (m.getFromType() == 4) {
                            m.setFromType(0);
                        }
                    }
                }
            }
            LiveVideoManager.INSTANCE.setMainActive(false);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.logDebugWithTag(TAG, TAG + "--lifecycle-->onStart");
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebugWithTag(TAG, TAG + "--lifecycle-->onResume");

        // Both in-room flags are set here and cleared in finish.
        LiveRoomStateHolder.INSTANCE.setFlag(true);
        PushLifecycleContants.ISINLIVEROOM = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logDebugWithTag(TAG, TAG + "--lifecycle-->onPause");


    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logDebugWithTag(TAG, TAG + "--lifecycle-->onStop");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtil.logDebugWithTag(TAG, TAG + "--lifecycle-->onRestart");
    }


    @Override
    public void onDestroy() {
        // All teardown runs inside one try; an exception stops the remaining steps and is sent to
        // crash reporting with a type and message.
        try {
            super.onDestroy();
            randCount = 0;
            if (notification != null) {
                notification = null;
            }
            if (videoLinear != null) {
                videoLinear.removeAllViews();
            }
            if (pager_liveroom != null) {
                // The page callback is unregistered and dropped.
                pager_liveroom.unregisterOnPageChangeCallback(onPageChangeCallback);
            }
            if (onPageChangeCallback != null) {
                onPageChangeCallback = null;
            }
            if (privateChatPop != null) {
                if (privateChatPop.isShowing()) {
                    privateChatPop.dismiss();
                }
                privateChatPop = null;
            }
            // Unregisters the receiver added in settings.
            if (mLiveRoomReceiver != null) {
                unregisterReceiver(mLiveRoomReceiver);
                mLiveRoomReceiver = null;
            }
            LogUtil.logWarnSafe("视频房间    onDestroy");

            if (playManager != null) {
                LogUtil.logWarnWithTag(TAG, "playManager  hashCode-->" + playManager.hashCode());
                playManager.release();
                playManager = null;
            }
            videoWidth = 0;
            videoHeight = 0;
            isAudioMode = false;
            isOnPlaying = true;
            lastRtmpUrl = null;
            nextRtmpUrl = null;
            // Matches the increment in bindLayout.
            NineShowApplication.getInstance().counter--;
            // Cancels pending recommendation requests so no response reaches the destroyed screen.
            KlevelHttpHelper.Companion.getInstance().cancelCalls(RecommendRoomData.class);

            NineShowApplication.liveRoomVisible = false;

            HostPrivateChatManager.Companion.getInstance().disposeTimer();
            AppResNetworkManager.Companion.getLazyInstance().closeDatabase();

            // Posts the exit event with its action code.
            EventBus.getInstance().post("action_exit_live_room", 1048581, null);
        } catch (Exception e) {
            LogUtil.logWarnWithTag(TAG, "e-->" + e.getMessage());
            HashMap<String, String> map = new HashMap<>();
            map.put("errorType", "MBLiveRoomActivity onDestroy Error");
            map.put("errorMsg", e.getMessage());
            Throwable throwable = new Throwable(map.toString());
            CrashReport.postCatchedException(throwable);
        }
    }

    @Override
    public void setStatusBar() {
    }


    /**
     * 隐藏PK视图并恢复主播放器布局
     */
    public void setHidePkVideoView() {
        // Goes back to the 0.75 ratio; resetRadio(0) changes radio but not the roomType field.
        LogUtil.logDebugWithTag(TAG, "setHidePkVideoView");
        resetRadio(0);
        LiveVideoManager.INSTANCE.pausePkVideoView();
        //更新视频占位位置
        LiveVideoManager.INSTANCE.changeMainLayout(radio, DensityUtil.getScreenWidth(MBLiveRoomActivity.this));
    }


    /**
     * 重置pk视图
     */
    public void initPkView() {
        // Height is width × radio; an existing PK view is put back into the video container,
        // otherwise a new one is created there.
        final int finalSh = (int) (DensityUtil.getScreenWidth(MBLiveRoomActivity.this) * radio);
        if (LiveVideoManager.INSTANCE.hasPkVideoView()) {
            LiveVideoManager.INSTANCE.addPkVideoToLayout(videoLinear,
                    ViewGroup.LayoutParams.MATCH_PARENT, finalSh, 1.0f);
        } else {
            LiveVideoManager.INSTANCE.createPkVideoView(videoLinear,
                    ViewGroup.LayoutParams.MATCH_PARENT, finalSh, 1.0f);
        }
    }


    /**
     * pk专用本地音量调节
     *
     * @param volumeZero
     */
    public void setPkVideoVolume(boolean volumeZero) {
        LogUtil.logDebugWithTag(TAG, "setPkVideoVolume isClosed=" + volumeZero);
        // A negative result leaves the flag alone; 1 marks the PK stream audible, any other
        // non-negative value silent.
        int i = LiveVideoManager.INSTANCE.muteOrRestoreVolume(volumeZero);
        if (i > -1) {
            isPkHasVolume = i == 1;
        }
    }

    /**
     * 开始播放PK视频
     *
     * @param pkUrl
     */
    public void initPKVideoView(String pkUrl, int voiceLevel) {
        LogUtil.logDebugWithTag(TAG, "initPKVideoView");
        // The PK view is laid out first, then played with the filtered URL and the top margin; the
        // PK stream then starts muted.
        initPkView();
        LogUtil.logDebugWithTag(TAG, "pk start play url=" + pkUrl);
        final float mbTopMar = this.getResources().getDimension(R.dimen.mb_live_video_margin_top);
        float videoTopMarginTest = mbTopMar;
        // Tablets use the larger margin unless the room is type 5.
        if (CommonUtils.isTablet(MBLiveRoomActivity.this) && roomType != 5) {
            videoTopMarginTest = this.getResources().getDimension(R.dimen.mb_live_video_large_screen_margin_top);
        }

        final float finalVideoTopMargin = videoTopMarginTest;
        LiveVideoManager.INSTANCE.showPkVideoPlayback(finalVideoTopMargin, filterUrl(pkUrl), voiceLevel);
        if (LiveVideoManager.INSTANCE.hasPkVideoView()) {
            isPkHasVolume = false;
        }
    }

    /**
     * 设置视频容器,上下边距
     *
     * @param margin
     */
    public void setVideoParentViewTopMargin(float margin) {
        if (mVideoParentView != null) {
            // Moves the container by translation, so its layout position and constraints stay
            // unchanged.
            mVideoParentView.setTranslationY(margin);
        }
    }

    public void setVideoType(int xType) {
        this.videoType = xType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setViewPagerUserInputEnabled(boolean inputEnable) {
        if (pager_liveroom != null) {
            pager_liveroom.setUserInputEnabled(inputEnable);
        }
    }

    public void setLiveRoomBg(int roomType, String imageUrl) {
        // roomType -1 keeps the current type.
        if (roomType != -1) {
            setRoomType(roomType);
        }
        if (mIvLiveBg == null) {
            mIvLiveBg = liveroomRoot.findViewById(R.id.mb_live_half_bg);
        }
        if (mVideoLiveBg == null) {
            mVideoLiveBg = liveroomRoot.findViewById(R.id.mb_live_video_bg);
        }
        ViewVisibilityUtil.gone(mVideoLiveBg);
        // An empty URL shows the default background; an ".mp4" URL also plays as a video
        // background, and the image loader still gets the URL. A drawable already shown is used as
        // the placeholder so the old image stays until the new one loads.
        if (TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadResourceWithFadeIn(MBLiveRoomActivity.this, R.drawable.confirm_mb_live_voice_screen_bg, mIvLiveBg);
        } else {
            if (imageUrl.contains(".mp4")) {
                ViewVisibilityUtil.visible(mVideoLiveBg);
                mVideoLiveBg.setVideoView(imageUrl);
            }
            if (mIvLiveBg.getDrawable() == null) {
                ImageLoader.loadLiveBackground(MBLiveRoomActivity.this, imageUrl, mIvLiveBg, R.drawable.confirm_mb_live_voice_screen_bg);
            } else {
                ImageLoader.loadWithDrawablePlaceholder(MBLiveRoomActivity.this, imageUrl, mIvLiveBg, mIvLiveBg.getDrawable());
            }
        }
    }


    public void pauseOrStopVideo(boolean autoPlay) {
        LogUtil.logWarnWithTag(TAG, "action == 暂停");
        // autoPlay false pauses every player; true pauses only the main video.
        if (!autoPlay) {
            LiveVideoManager.INSTANCE.pauseAll();
            return;
        }
        LiveVideoManager.INSTANCE.pauseMainVideoView();
    }

    private void settings() {
        // This system broadcast is sent when system dialogs close, including on home and recents
        // presses.
        registerReceiver(mLiveRoomReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    private BroadcastReceiver mLiveRoomReceiver = new BroadcastReceiver() {
        // Intent extra key for the close reason.
        String SYSTEM_REASON = "reason"; //监听的系统消息的关键字
        String SYSTEM_HOME_KEY = "homekey"; //home按键点击消息
        String SYSTEM_HOME_KEY_LONG = "recentapps"; //home长按按键点击消息

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // Only the home-key reason acts: with a known anchor it shows a room notification,
                // sends the task to the background and hides the keyboard.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                    if (mMBAnchor != null) {
                        if (notification == null) {
                            notification = new LiveNotificationHelper(MBLiveRoomActivity.this);
                        }
                        notification.showNotification(mMBAnchor);

                        try {
                            // moveTaskToBack(true) moves the whole task behind other apps; any
                            // exception is ignored.
                            moveTaskToBack(true);
                        } catch (Exception e){}
                        CommonUtils2.hideKeyboard(context);
                    }
                }
            }

        }
    };

    public int getVideoViewYPos() {
        // The last cached value is passed in and the returned value cached.
        firstVideoYpos = LiveVideoManager.INSTANCE.getMainVideoScreenY(firstVideoYpos);
        return firstVideoYpos;
    }

    public void notifyPageDataSetChanged() {
        // The adapter has to be told after the shared list changes.
        if (liveRoomPagerAdapter != null) {
            liveRoomPagerAdapter.notifyDataSetChanged();
        }
    }

    public CelebrationPartyBadgeSvg getCeleSvg() {
        return celeSvg;
    }

    public void svgRelease() {
        if (celeSvg != null) {
            celeSvg.release();
        }
    }

    public void startTopSvg(SuperFlyScreen superFlyScreen) {
        // Starts the top badge animation for the current room.
        if (celeSvg != null) {
            celeSvg.start(roomId, superFlyScreen);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean gameShowing = LittleGameManager.Companion.getINSTANCE().getGameIsShowing();
        boolean viewClick = LittleGameManager.Companion.getINSTANCE().shouldPassEventToUnderlyingLayout(ev);
        LogUtil.logDebugWithTag(TAG, "isGameShow = " + gameShowing + "           isViewClick = " + viewClick);
        // While a game shows and the manager says the touch belongs to the layer below, a copy of
        // the event shifted up 80 px goes to the video parent instead of the normal chain.
        if (gameShowing && viewClick && mVideoParentView != null) {
            MotionEvent event = MotionEvent.obtain(ev);
            event.setLocation(ev.getX(), ev.getY() - 80);
            return mVideoParentView.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isNeedEnterRoom() {
        return isNeedEnterRoom;
    }

    @Override
    public void onClick(View v) {
        // The close button finishes the room.
        if (v.getId() == R.id.btnClose) {
            finish();
        }
    }
}
