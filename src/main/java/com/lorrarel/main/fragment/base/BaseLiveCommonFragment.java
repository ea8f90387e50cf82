package com.lorrarel.main.fragment.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseRoomInfo;
import com.lorrarel.main.bean.DownloadSource;
import com.lorrarel.main.bean.MessageLevelBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.RoomLastInfo;
import com.lorrarel.main.bean.RoomShortInfo;
import com.lorrarel.main.bean.SvgUpdateModel;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.WebPageTaskList;
import com.lorrarel.main.common.MbLiveSmallWindowProblemControl;
import com.lorrarel.main.common.RecognizerNewHeadLineView;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.party.ContainerSvgUtil;
import com.lorrarel.main.common.RoomBannerController;
import com.lorrarel.main.common.KeyboardVisibilityListener;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.SystemBigResourcesDownManage;
import com.lorrarel.main.common.util.EnterRoomEffectManager;
import com.lorrarel.main.common.util.FileUtils;
import com.lorrarel.main.common.util.WealthGradeAnimator;
import com.lorrarel.main.common.util.GiftAnimController;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.SvgaAnimQueue;
import com.lorrarel.main.common.util.GiftOverlayManager;
import com.lorrarel.main.common.util.gift_distrbuition.BounceDistributionDispatcherManager;
import com.lorrarel.main.common.util.gift_distrbuition.BounceParserBombView;
import com.lorrarel.main.common.util.gift_distrbuition.MBLiveGiftMedalDistributionManager;
import com.lorrarel.main.common.util.gift_distrbuition.WordDistributionThirdView;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ChatSendController;
import com.lorrarel.main.common.util.ThreadUtil;
import com.lorrarel.main.common.util.DanmakuRichManager;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.GlideImageLoader;
import com.lorrarel.main.common.util.GiftDanmakuManager;
import com.lorrarel.main.common.util.GameStatusHolder;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.GiftAnimationQueue;
import com.lorrarel.main.common.util.NobleEntranceAnimator;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.BroadcastRunwayHelper;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.common.util.gift.LiveRoomGiftVideoManager;
import com.lorrarel.main.common.wish.LiveDrawRoomAnchorWishManager;
import com.lorrarel.main.db.PermissionChecker2;
import com.lorrarel.main.fragment.MBLiveFragment;
import com.lorrarel.main.manager.ActResPreDownloadSolidManager;
import com.lorrarel.main.view.AstrologyRecentView;
import com.lorrarel.main.view.BeautyTaskCenterLivingView;
import com.lorrarel.main.view.HotWordWokesRoomView;
import com.lorrarel.main.view.LiveRoomAffectionHolderView;
import com.lorrarel.main.view.LiveRoomPairChatGuideView;
import com.lorrarel.main.view.MBLiveRoomFooterOperationView;
import com.lorrarel.main.view.NewRoutingUserInteractionChatView;
import com.lorrarel.main.view.NewTaskCenterLivingBeatView;
import com.lorrarel.main.view.OperationFooterItemView;
import com.lorrarel.main.view.SocketNobilityAnimView;
import com.lorrarel.main.view.UpgradeDrawerManager;
import com.lorrarel.main.view.XHomeCDanmuView;
import com.lorrarel.main.view.banner.pager2banner.MVPager2;
import com.lorrarel.main.view.AnchorPopupWindow;
import com.lorrarel.main.view.dialog.BaenWebActivityDialog;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.lorrarel.main.view.dialog.FlyingNewUserEggDialog;
import com.lorrarel.main.view.dialog.LuckyBagPrizeRoundedDialog;
import com.lorrarel.main.view.dialog.LuckyEmptyBagPrizeListDialog;
import com.lorrarel.main.view.dialog.MBLiveMoreTypeDialog;
import com.lorrarel.main.view.dialog.MLandlordBInputDialogHelper;
import com.lorrarel.main.view.dialog.NewNiuEggKillDialog;
import com.lorrarel.main.view.dialog.SpendingLimitFloatLiveRemindDialog;
import com.lorrarel.main.view.dialog.TeensMediaModelDialog;
import com.lorrarel.main.view.liveroom.DownLiveActivityManager;
import com.lorrarel.main.view.PopupHelper;
import com.lorrarel.main.view.popwindow.HotWordPopWindow;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.tencent.qgame.animplayer.util.ScaleType;

import functions.Function1;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;

import session.AppContext;

import share.ShareHelper;

/**
 * Shared base for live room fragments: holds room state and overlay views and plays activity, gift
 * and entry animations.
 */
public abstract class BaseLiveCommonFragment extends BaseLiveFragment implements LiveRoomCallback, View.OnClickListener, RoomBannerController.BannerEventListener {
    /**
     * What codes for handler and related messages; codes sent through the same handler must stay
     * distinct.
     */
    private final static int CANCLE_LOCK = 6;
    public final static int FAST_RE_SEND = 2001;
    public final static int GIFT_ANIMATOR = 12;
    public final static int LODING_ROOM = 5;
    public final static int LOVEFANS = 3;
    public final static int LOVEFANS_GUIDE = 11;
    public final static int MSG_ATTENTION_GUIDE_ENENT = 110;
    public final static int MSG_CHAT_GUIDE = 115;
    public final static int MSG_DIALOG_EVENT = 109;
    public final static int MSG_DIALOG_RESTART_ENENT = 113;
    public final static int MSG_FAST_SEND_GIFT = 2002;
    // 输入框显隐状态
    public final static int MSG_INPUT_DIALOG_STATE = 111003;
    public final static int MSG_NEW_USER_INTERACTION_CALL = 111;
    public final static int MSG_NEW_USER_INTERACTION_SEND = 112;
    public final static int MSG_PASSCHECK_RECEIVE = 108;
    public final static int MSG_PUBLIC_CHAT_SCROLL = 111001;
    public final static int MSG_RETURN_LAST_ROOM = 114;
    // 设置公屏高度
    public final static int MSG_SET_CHAT_LIST_HEIGHT = 111002;
    public final static int MSG_SET_ROOM_ICON_INFO = 111004;
    // 设置房间简短信息
    public final static int MSG_SET_ROOM_SHORT_INFO = 111005;
    public final static int MSG_TEENS_MODEL_DIALOG = 2000;
    public final static int REQUEST_UPLOAD_NEWUSER_TOTALWATCHHEART = 17;
    public final static int REQUEST_UPLOAD_USERHEART = 16;
    public final static int SHARE_ROOM = 2;
    private static final String TAG = BaseLiveCommonFragment.class.getSimpleName();
    public final static int UN_LOGIN_MSG_CHAT_GUIDE = 116;
    public static final String SP_KEY;
    /**
     * Static and mutable, so the value is shared by every instance and outlives a single room.
     */
    public static String giftGameName = "";
    public static String openWebUrl = "";

    static {
        UserBase user = AppContext.currentUser;
        // Evaluated once when the class loads. If no user is signed in at that moment the uid part
        // stays empty for the life of the process; the key has the form "<uid>-<device key>".
        SP_KEY = (user == null ? "" : String.valueOf(user.getUid())) + "-" + CommonUtils2.getDeviceKey();
    }

    protected UserBase anchor;
    public AnchorInfo anchorInfo;
    protected AstrologyRecentView astrology;
    private BounceParserBombView bounce_bombView;
    public AnchorPopupWindow commonPopupWindow;
    protected String contributionTopUid;
    private String dailyTaskUrl;
    public DanmakuRichManager danmakuManager;
    private CurrencyDialog drainageDialog;
    protected PermissionChecker2 effectSettingManager;
    private FlyingNewUserEggDialog eggDialog;
    private View enterRoomAnimLayout;
    public SVGAImageView enterRoomSvg;
    private Serializable externalData;
    public OperationFooterItemView footerItemView;
    protected FrameLayout footer_layout_temp;
    public MBLiveRoomFooterOperationView footer_view;
    protected RecognizerNewHeadLineView gameHeadLineView;
    public GiftDanmakuManager giftDanmakuManager;
    public GameStatusHolder headManager;
    protected RecognizerNewHeadLineView headlineContentLayout;
    protected HotWordWokesRoomView hotwordView;
    private boolean isAutoOpenEgg;
    public boolean isKeyBoardShowing;
    RoomLastInfo lastRoomInfo;
    ArrayList<RoomLastInfo> lastRoomInfos;
    private DownLiveActivityManager liveActivityManager;
    public SVGAImageView liveActivitySvg;
    protected LiveRoomGiftVideoManager liveGiftVideoManager;
    protected LiveRoomAffectionHolderView liveRoomAffectionView;
    public LiveDrawRoomAnchorWishManager liveRoomAnchorWishManager;
    protected LiveRoomPairChatGuideView liveRoomChatGuideView;
    private ConstraintLayout liveRoomGamesLayout;
    private SVGAImageView liveStreamingAreaSvg;
    protected GiftOverlayManager liveUtil;
    private View ll_broadcast_container;
    private LuckyEmptyBagPrizeListDialog luckyBagPrizeListDialog;
    private LuckyBagPrizeRoundedDialog luckyBagResultDialog;
    private AnimView mAnimView;
    public RoomBannerController mBannerViewManager;
    private BounceDistributionDispatcherManager mBounceDistributionManager;
    public BroadcastRunwayHelper mBroadcastAnimManager;
    protected MVPager2 mBvBanner;
    protected ViewStub mContentFloatStub;
    public FloatFragmentController mContentFltManager;
    public XHomeCDanmuView mDanmuView;
    public XHomeCDanmuView mDanmuView2;
    protected EnterRoomEffectManager mEnterRoomEffectManager;
    private View mFloatClickBg;
    protected boolean mIsClick;
    private KeyboardVisibilityListener mKeyBoardListener;
    protected MLandlordBInputDialogHelper mMBInputHelper;
    public MBLiveFragment mMBLiveFragment;
    protected MBLiveMoreTypeDialog mMbLiveMoreDialog;
    protected SocketNobilityAnimView mNobilityAnim;
    protected ImageView mScreenModIv;
    private UpgradeDrawerManager mUpgradeManager;
    private BaenWebActivityDialog mWebActivityDialog;
    protected WordDistributionThirdView mWordDistributionView;
    protected MBLiveGiftMedalDistributionManager mbLiveGiftDistributionManager;
    protected MbLiveGiftClickManager mbLiveGiftManager;
    public PopupWindow.OnDismissListener mbLiveGiftPopOnDismissListener;
    protected GiftAnimController mbLiveOpenBoxManager;
    private MbLiveSmallWindowProblemControl mbLiveSmallWindowControl;
    public MessageLevelBean messageLevelBean;
    private NewNiuEggKillDialog newNiuEggDialog;
    protected NewTaskCenterLivingBeatView newTaskCenterLivingView;
    protected TextView newUserInteractionGiftInBag;
    protected NewRoutingUserInteractionChatView newUserInteractionView;
    private int nextDialogType;
    public SVGAImageView nobleUpGradesSvga;
    public ImageView nobleUpgradeClose;
    protected NobleEntranceAnimator nobleUpgradeSvgaUtil;
    private FrameLayout ns_groupgiftview;
    protected RelativeLayout ns_live_video;
    public PopupHelper realloveGuideHelper;
    public View returnLastRoomLayout;
    public TextView returnLastRoomTv;
    private RelativeLayout rl_activity_container;
    protected View rl_voice_root;
    protected String roomId;
    public RoomInfo roomInfo;
    protected RoomShortInfo roomShortInfo;
    protected int roomType;
    private boolean showSurpriseGiftBag;
    private SpendingLimitFloatLiveRemindDialog spendingLimitLiveRemindDialog;
    public SVGAImageView svgEnterLocalTycoonFlying;
    protected SVGAImageView svgGiftFlyScreen;
    public SVGAImageView svg_hot_word;
    protected GiftAnimationQueue svgaEnterRoomFlyingUtil;
    private SVGAImageView svgaImageView;
    protected SvgaAnimQueue svgaSuitGiftFlyingUtil;
    public ChatSendController talkUtil;
    protected BeautyTaskCenterLivingView taskCenterLivingView;
    private TeensMediaModelDialog teensModelDialog;
    public XHomeCDanmuView tenYearDanmu;
    protected TextView userBrokenTips;
    protected ImageView userHeadIv;
    protected View userUpgradeLayout;
    protected int videoHeight;
    protected WealthGradeAnimator wealthGradeFlyingUtil;
    private LinkedList<WebPageTaskList> webLinkList;
    private boolean isShowSendGiftGuide = false;
    public boolean isFullScreenMode = false;// 是否是全屏模式
    public boolean isgetViewerListFinished = false;
    public boolean isAddRobot = false;
    public boolean isTop = false;
    protected boolean mIsLandScape = false;
    protected int landVideoDefaultVisi = 0;
    protected int heightNavigation = 0;
    protected boolean taskState = false;
    protected boolean havePassProveNotice = false;
    protected boolean haveNobleNotic = false;
    protected boolean isGettShare = true;
    protected boolean needShowGuardBuy = false;
    protected boolean needShowGuardList = false;
    protected boolean needOpenGame = false;
    protected boolean needOpenInputView = false;
    protected String needOpenGameId = "";
    protected boolean needOpenWeb = false;
    protected String needOpenWebUrl = "";
    protected String needOpenWebTitle = "";
    protected String needOpenWebJsonStr = "";
    protected int needOpenWebShowType = 0;
    protected boolean needShowPersonInfoDialog = false;
    protected boolean needShowPriveateChat = false;
    protected boolean needShowMore = false;
    protected boolean needShowTrueLove = false;
    protected boolean needShowGame = false;
    protected boolean needShowFirstRecharge = false;
    protected boolean needShowGiftPanel = false;
    protected boolean needShowLoginDialog = false;
    protected boolean isDestroy = false;
    private boolean isShowingTreasureChestDialog = false;
    private boolean isAddDialogEnterRoomNum = false;
    private boolean isShowAttentionChatGuide = false;
    protected boolean isShowTrueLoveChatGuide = false;
    protected int halfModeChatLvHeight = -1;
    private int performClick = -1;
    private long sevenDayIntervalTime = 0L;
    /**
     * Created with the fragment and bound to it; delayed messages still pending keep running after
     * the view goes away unless removed.
     */
    public final FragmentHandler handler = new FragmentHandler(this);
    private boolean isShowChatGuide = false; // 本次直播间只显示一次
    HotWordPopWindow mbLiveHotPopWindow = null;
    private boolean isPlaying = false;

    private void executeWebTask(WebPageTaskList list) {
        // Does nothing for a null task or one with no download sources. The work is posted to the
        // UI thread because it builds views.
        if (list != null && list.getDownloadSource() != null && list.getDownloadSource().size() > 0) {
            ThreadUtil.runOnUiThread(() -> runWebTask(list));
        }
    }

    /**
     * 获取公屏引导
     */
    private void getChatGuide() {
        if (isShowChatGuide) { // 本次直播间不多次显示
            return;
        }
        // The flag is set before the request goes out, so repeated calls send nothing more, and a
        // failed request is not retried in this room.
        isShowChatGuide = true;
        boolean isPad = CommonUtil.isTablet(getActivity());
        // isPad is read before the request so the result handler does not query the activity after
        // it returns.
        KlevelHttpHelper.Companion.getInstance().getChatGuide(BaseLiveCommonFragment.class, this.roomId, bean -> onChatGuideResult(isPad, bean));
    }

    private void getPassCheckHaveReceive() {
        // 每10分钟重新查询一次
        handler.sendEmptyMessageDelayed(MSG_PASSCHECK_RECEIVE, 600000L);
        boolean isPad = CommonUtil.isTablet(getActivity());
        // isPad is captured now; the activity may be gone when the reply arrives.
        ApiRequestManager.getInstance().getPassCheckHaveReceive(roomId, (i1, i2) -> onPassCheckHaveReceive(isPad, i1, i2));
    }

    private void getShareRoomUrl() {
        FragmentActivity activity = getActivity();
        // Local copy so the null check and the rid read see the same object even if the field
        // changes.
        BaseRoomInfo roomInfo = this.roomInfo;
        if (roomInfo != null && activity != null) {
            // Cleared only when a request actually starts; with no activity or room the flag is
            // left as it was.
            isGettShare = false;
            ShareHelper.Companion.getShareRoomUrl(activity, roomInfo.getRid(), info -> onShareRoomUrl(info));
        }
    }

    private void hideBackGroundView() {
        hideView(mDanmuView);
        hideView(mDanmuView2);
        hideView(ns_groupgiftview);
    }

    private void hideView(View view) {
        if (ViewVisibilityUtil.isVisible(view)) {
            // INVISIBLE keeps the layout space, so the chat and gift areas do not shift; views
            // that are already hidden are left unchanged.
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 活动动效：type 1 播放 SVGA，type 2 播放视频动画
     */
    private void initActivityView(List<DownloadSource> list) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Set before any source loads, even when the list is empty or holds only unknown types.
        isPlaying = true;
        ConstraintLayout container = new ConstraintLayout(activity);
        for (DownloadSource source : list) {
            if (source != null) {
                String toClick = source.getTo_click();
                // Every child fills the whole screen, so sources in one list are stacked over each
                // other.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(AppContext.getScreenWidth(activity),
                        AppContext.getScreenHeight(activity));
                // Only types 1 and 2 create a view; any other type is skipped without effect.
                if (source.getType() == 1) {
                    svgaImageView = new SVGAImageView(activity);
                    // Plays once, not in a loop.
                    svgaImageView.setLoops(1);
                    svgaImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // The base URL and name are joined with no separator, so getUrl must end where
                    // the name begins.
                    String svgPath = source.getUrl() + source.getName();
                    LogUtil.logWarnWithTag(TAG, "svgPath=" + svgPath);
                    ContainerSvgUtil.Companion.loadSvga(svgPath, source.getImg_placeholder(), source.getText_placeholder(),
                            (entity, dynamicEntity) -> onActivitySvgaLoaded(toClick, container, source, activity, entity, dynamicEntity),
                            () -> onActivitySvgaFailed(container));
                    // Added before loading finishes; the load callbacks get the container so they
                    // can remove it when done or failed.
                    container.addView(svgaImageView, params);
                    continue;
                }
                if (source.getType() == 2) {
                    ActResPreDownloadSolidManager.Companion downloadManager = ActResPreDownloadSolidManager.Companion;
                    // The download below writes to the same directory and name, so the next play
                    // of this source finds the file and skips the download.
                    String filePath = downloadManager.getDownloadDir() + source.getName();
                    String tag = TAG;
                    LogUtil.logWarnWithTag(tag, "filePath=" + filePath);
                    boolean fileExists = FileUtils.isFileExists(filePath);
                    // The field is reassigned for every type 2 source. The listener below reads
                    // the field, so it acts on whichever view the field holds when the callback
                    // fires.
                    mAnimView = new AnimView(activity);
                    mAnimView.setScaleType(ScaleType.FIT_XY);
                    mAnimView.supportMask(true, true);
                    mAnimView.enableAutoTxtColorFill(true);
                    mAnimView.setVideoMode(1);
                    mAnimView.enableVersion1(true);
                    mAnimView.setAnimListener(new IAnimListener() {
                        @Override
                        public void onVideoStart() {
                            LogUtil.logWarnWithTag(TAG, "onVideoStart");
                            if (source.getMask() == 1) {
                                // 0x66 alpha is 102/255, about 40% black, drawn behind a masked
                                // video.
                                mAnimView.setBackgroundColor(Color.parseColor("#66000000"));
                            }
                        }

                        @Override
                        public void onFailed(int errorType, @Nullable String errorMsg) {
                            LogUtil.logWarnWithTag(TAG, "onFailed i=" + errorType + "  s=" + errorMsg);
                            // The field can be cleared elsewhere before playback ends, so
                            // completion is skipped once it is null.
                            if (mAnimView == null) {
                                return;
                            }
                            doCompletedAction(container, mAnimView);
                        }

                        @Override
                        public void onVideoComplete() {
                            LogUtil.logWarnWithTag(TAG, "onVideoComplete");
                            if (mAnimView == null) {
                                return;
                            }
                            doCompletedAction(container, mAnimView);
                        }

                        @Override
                        public boolean onVideoConfigReady(@NonNull AnimConfig config) {
                            LogUtil.logWarnWithTag(TAG, "onVideoConfigReady animConfig=" + config);
                            // Returning true accepts the parsed config and lets playback go on.
                            return true;
                        }

                        @Override
                        public void onVideoDestroy() {
                            LogUtil.logWarnWithTag(TAG, "onVideoDestroy");
                        }

                        @Override
                        public void onVideoRender(int frameIndex, @Nullable AnimConfig config) {
                            LogUtil.logWarnWithTag(TAG, "onVideoRender i=" + frameIndex + "  animConfig=" + config);
                        }
                    });
                    List img_placeholder = source.getImg_placeholder();
                    if (img_placeholder != null && mAnimView != null && img_placeholder.size() > 0) {
                        // 按 tag 替换动画中的图片和文字
                        mAnimView.setFetchResource(new IFetchResource() {
                            @Override
                            public void fetchImage(@NonNull Resource resource, @NonNull Function1<? super Bitmap, Unit> callback) {
                                // Every entry whose key equals the resource tag invokes the
                                // callback, so duplicate keys call it more than once. With no
                                // match it is invoked with null, so the player always gets an
                                // answer.
                                int size = img_placeholder.size();
                                boolean found = false;
                                if (size > 0) {
                                    // The list is declared raw, so every element must be an
                                    // SvgUpdateModel or this cast throws ClassCastException while
                                    // the frame is fetched.
                                    for (SvgUpdateModel model : (List<SvgUpdateModel>) img_placeholder) {
                                        String resourceTag = resource.getTag();
                                        if (TextUtils.equals(model.getKey(), resourceTag)) {
                                            callback.invoke(GlideImageLoader.loadBitmap(activity, model.getValue()));
                                            found = true;
                                        }
                                    }
                                }
                                if (!found) {
                                    callback.invoke(null);
                                }
                            }

                            @Override
                            public void fetchText(@NonNull Resource resource, @NonNull Function1<? super String, Unit> callback) {
                                // Text replacements come from the same img_placeholder list as
                                // images; getText_placeholder is only passed to the SVGA path.
                                int size = img_placeholder.size();
                                boolean found = false;
                                if (size > 0) {
                                    for (SvgUpdateModel model : (List<SvgUpdateModel>) img_placeholder) {
                                        String resourceTag = resource.getTag();
                                        if (TextUtils.equals(model.getKey(), resourceTag)) {
                                            callback.invoke(model.getValue());
                                            found = true;
                                        }
                                    }
                                }
                                if (!found) {
                                    callback.invoke(null);
                                }
                            }

                            @Override
                            public void releaseResource(@NonNull List<Resource> list) {
                            }
                        });
                    } else {
                        // Without placeholders no replacement is attempted, and any fetcher set on
                        // an earlier run is removed.
                        mAnimView.setFetchResource(null);
                    }
                    LogUtil.logWarnWithTag(tag, "fileExists=" + fileExists);
                    if (fileExists) {
                        mAnimView.startPlay(new File(filePath));
                    } else {
                        // 本地没有则先下载再播放
                        String resourceUrl = ConfigManager.Companion.getInstance().getResourceUrl(source.getUrl());
                        LogUtil.logWarnWithTag(tag, "resourceUrl=" + resourceUrl);
                        SystemBigResourcesDownManage.Companion.getInstance()
                                .download(resourceUrl + source.getName(), downloadManager.getDownloadDir(), source.getName(),
                                        file -> onActivityVideoDownloaded(activity, container, file));
                    }
                    // Added at once, even while the file is still downloading; playback starts
                    // from onActivityVideoDownloaded.
                    container.addView(mAnimView, params);
                }
            }
        }
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        // Only one activity container is shown at a time; earlier ones are dropped here.
        // liveRoomGamesLayout must already be bound, or this throws.
        liveRoomGamesLayout.removeAllViews();
        liveRoomGamesLayout.addView(container);
    }
}
