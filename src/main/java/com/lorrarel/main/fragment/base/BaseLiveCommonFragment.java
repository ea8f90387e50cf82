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
import androidx.lifecycle.Observer;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseRoomInfo;
import com.lorrarel.main.bean.DownloadSource;
import com.lorrarel.main.bean.MessageLevelBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.RoomLastInfo;
import com.lorrarel.main.bean.RoomShortInfo;
import com.lorrarel.main.bean.SvgUpdateModel;
import com.lorrarel.main.bean.SvgUpdateTextModel;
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
import com.lorrarel.main.common.util.EnterRoomBanner;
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
import com.lorrarel.main.common.util.GiftDanmakuManager;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.GiftAnimationQueue;
import com.lorrarel.main.common.util.NobleEntranceAnimator;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.BroadcastRunwayHelper;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.common.util.UrlConstants;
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

import kotlin.jvm.functions.Function1;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;

import session.AppContext;

import share.ShareHelper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.ConversationActivity;
import com.lorrarel.main.activity.FloatWindowActivity;
import com.lorrarel.main.activity.RoomChatMessageActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.ChatGuideBean;
import com.lorrarel.main.bean.CustomDialogBean;
import com.lorrarel.main.bean.DynamicAnchorInfo;
import com.lorrarel.main.bean.EnterRoomIcon;
import com.lorrarel.main.bean.EnterRoomShort;
import com.lorrarel.main.bean.GameGuideBean;
import com.lorrarel.main.bean.GameGuideListResultBean;
import com.lorrarel.main.bean.NewWatchTask;
import com.lorrarel.main.bean.PKAttentionResult;
import com.lorrarel.main.bean.RoomIconInfo;
import com.lorrarel.main.bean.ShareInfo;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.LiveRoomHeadController;
import com.lorrarel.main.common.util.DynamicNavigator;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.VoiceConnectApi;
import com.lorrarel.main.game.LittleGameManager;
import com.lorrarel.main.game.LiveRoomGamesActivity;
import com.lorrarel.main.manager.DelayDeluxeTaskManager;
import com.lorrarel.main.manager.RechargeLandlordActivityManager;
import com.lorrarel.main.pay.ZhiFuFastCDialog;
import com.lorrarel.main.view.SvgaAnimationCallback;
import com.lorrarel.main.view.dialog.GameCongratulationsGuideDialog;
import com.lorrarel.main.view.dialog.NiuEggLiveBraetheRemindDialog;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAVideoEntity;
import constants.EnterFromConstants;
import android.widget.EditText;
import analytics.EventTracker;
import com.lorrarel.main.adapter.HotWordAdapter;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.GiftInfo;
import com.lorrarel.main.bean.HotWord;
import com.lorrarel.main.bean.LuckyBagInfo;
import com.lorrarel.main.bean.RankListIfShow;
import com.lorrarel.main.common.util.manager.PermissionRequester;
import com.lorrarel.main.common.wish.OldUserManager;
import com.lorrarel.main.view.dialog.MRelativeBLiveBackgroundSettingDialog;
import java.util.Iterator;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.audio.DynamicTracker;
import com.lorrarel.main.bean.FirstRechargeV1;
import com.lorrarel.main.bean.NewHeadLineBean;
import com.lorrarel.main.bean.StreamRes;
import com.lorrarel.main.common.TouristsSnapManager;
import com.lorrarel.main.common.party.CelebrationPartyBadgeSvg;
import com.lorrarel.main.common.util.ChatPathCache;
import com.lorrarel.main.common.util.TimeUtils;
import com.lorrarel.main.common.util.DrawerClientManager;
import com.lorrarel.main.common.util.RoomCache;
import com.lorrarel.main.tencentim.UnreadMsgCountManager;
import com.lorrarel.main.view.dialog.NewSurfaceUserTotalRechargeDialog;
import com.tencent.qcloud.tim.uikit.PushLifecycleContants;
import com.tencent.qcloud.tim.uikit.bean.SysAndAnchorBean;
import java.lang.ref.SoftReference;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Vibrator;
import android.view.inputmethod.InputMethodManager;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.bean.DanmuItem;
import com.lorrarel.main.bean.LuckyBagLotteryInfo;
import com.lorrarel.main.bean.LuckyBagPrizeInfo;
import com.lorrarel.main.bean.PopTask;
import com.lorrarel.main.bean.TenYearDanmuContent;
import com.lorrarel.main.bean.TenYearDanmuListBean;
import com.lorrarel.main.bean.WeekAndMonthCardBean;
import com.lorrarel.main.common.httphelp.JumpActivityHelper;
import com.lorrarel.main.common.util.NobleBadgeHelper;
import com.lorrarel.main.common.util.ContributionRoomHolder;
import com.lorrarel.main.common.util.LiveRoomStateHolder;
import com.lorrarel.main.manager.RetentionPopupManager;
import com.lorrarel.main.view.dialog.ExhibitionWebTaskDialog;
import com.tencent.qcloud.tim.uikit.utils.BroadcastParseUtils;
import com.lorrarel.main.common.util.gift_distrbuition.GiftDistributionParentAuthView;
import com.lorrarel.main.common.util.manager.LeaveRoomDialogManager;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.game.GameCenterHelper;
import com.lorrarel.main.view.ChatListManager;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.KeyEvent;
import com.lorrarel.main.common.LiveRoomQueue;
import com.lorrarel.main.common.util.gift.GiftBitmapCache;
import com.lorrarel.main.common.util.gift.SvgaMemoryCache;
import com.google.gson.Gson;
import com.lorrarel.main.bean.NewUserPaySuccessBean;
import com.lorrarel.main.common.util.LiveChatFragment;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.view.NewUserHistoryHelper;
import com.lorrarel.main.view.dialog.EnterNewUserPayResultDialog;
import android.text.SpannableStringBuilder;
import com.lorrarel.main.activity.ActivityCenterActivity;
import com.lorrarel.main.bean.MoreVoiceUserInfo;
import com.lorrarel.main.bean.OpenWebInfo;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.SwitchDoubleAccountsManager;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.RunwayManager;
import com.lorrarel.main.common.util.WealthAccountsLevelManager;
import com.lorrarel.main.game.Version;
import events.EventBus;
import android.app.Dialog;
import android.os.CountDownTimer;
import com.lorrarel.main.bean.ActivityInformation;
import com.lorrarel.main.bean.UserBean;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.SevenValueDayDialog;
import com.lorrarel.main.view.dialog.ShareRecommedDialog;
import com.tencent.qcloud.tim.uikit.ProxyTUIKitImpl;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrarel.main.adapter.MBChatRecyclerAdapter;
import com.lorrarel.main.common.util.RoomActionUtil;
import com.lorrarel.main.common.util.VoiceConnectManager;
import android.text.Html;
import com.google.gson.JsonObject;
import com.lorrarel.main.bean.AllRoomUpgradeBean;
import com.lorrarel.main.bean.AnchorWishInfoBean;
import com.lorrarel.main.bean.BeanUtils;
import com.lorrarel.main.bean.FirstRechargeNewGiftBean;
import com.lorrarel.main.bean.FirstRechargeRewardsInfo;
import com.lorrarel.main.bean.RedBagBean;
import com.lorrarel.main.bean.RedPacket;
import com.lorrarel.main.bean.SvgData;
import com.lorrarel.main.bean.UserAffectionBean;
import com.lorrarel.main.common.util.AppInitDownloadResFeedbackHelper;
import com.lorrarel.main.common.util.DanmakuType;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.LiveChatFragmentCallback;
import com.lorrarel.main.common.util.TeensAlarmHelper;
import com.lorrarel.main.common.util.gift.GiftImageDownloader;
import com.lorrarel.main.view.dialog.EmptyDialogHolder;
import com.lorrarel.main.view.dialog.NewUserTreasureSuccessChestDialog;
import com.lorrarel.main.view.dialog.PacketPokeDialog;
import com.lorrarel.main.view.liveroom.LiveRoomHeadThirdProcessView;
import com.tencent.bugly.crashreport.CrashReport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

/**
 * Shared base for live room fragments: holds room state and overlay views and plays activity, gift
 * and entry animations.
 *
 * 普通房间，直播间公共部分逻辑
 *
 * Abstract base for the live room fragments. It holds room, anchor and view state, and routes
 * timed work through one handler, keyed by message number.
 *
 * 直播间公用的fragment
 *
 * description：所有 LIVE 直播间
 *
 * Shared click, rotation and teardown handling for live-room fragments. In landscape, many actions
 * are not run directly. They set a need* flag and trigger the screen-mode button instead.
 *
 * Shared base for live-room fragments. It holds the room's view helpers and dialogs, tears them
 * all down when the view is destroyed, and routes dialog requests and the back key.
 *
 * Base for live-room fragments. It turns broadcast actions into room, header, gift-panel and
 * dialog updates through onReceive, and it listens for clicks and banner events.
 *
 * Shared base for live room screens: holds room id and info, the message handler and request
 * callbacks, while subclasses supply the chat list, voice managers and chat scrolling.
 */
public abstract class BaseLiveCommonFragment extends BaseLiveFragment implements LiveRoomCallback, View.OnClickListener, RoomBannerController.BannerEventListener, LiveChatFragmentCallback, LiveChatFragment {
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
    protected UserBase anchor; //主播对象

    public AnchorInfo anchorInfo;
    protected AstrologyRecentView astrology;

    private BounceParserBombView bounce_bombView;//弹跳炸弹

    public AnchorPopupWindow commonPopupWindow;
    protected String contributionTopUid; //本场最高贡献者

    private String dailyTaskUrl;//每日任务消息
    public DanmakuRichManager danmakuManager;

    private CurrencyDialog drainageDialog;//导流框
    protected PermissionChecker2 effectSettingManager;// 全部特效开启管理

    private FlyingNewUserEggDialog eggDialog;

    private View enterRoomAnimLayout;// 进房动画容器
    public SVGAImageView enterRoomSvg;
    private Serializable externalData;

    public OperationFooterItemView footerItemView;

    protected FrameLayout footer_layout_temp;

    /**底部送礼view*/
    public MBLiveRoomFooterOperationView footer_view;
    protected RecognizerNewHeadLineView gameHeadLineView;//游戏

    public GiftDanmakuManager giftDanmakuManager;
    public LiveRoomHeadController headManager;
    protected RecognizerNewHeadLineView headlineContentLayout;
    protected HotWordWokesRoomView hotwordView;//热词

    /**
     * 是否自动打开扭蛋弹窗
     */
    private boolean isAutoOpenEgg;
    public boolean isKeyBoardShowing;
    RoomLastInfo lastRoomInfo;
    List<RoomLastInfo> lastRoomInfos;


    //直播间下线的运营活动
    private DownLiveActivityManager liveActivityManager;
    public SVGAImageView liveActivitySvg;
    protected LiveRoomGiftVideoManager liveGiftVideoManager;
    protected LiveRoomAffectionHolderView liveRoomAffectionView;

    public LiveDrawRoomAnchorWishManager liveRoomAnchorWishManager;

    protected LiveRoomPairChatGuideView liveRoomChatGuideView;

    private ConstraintLayout liveRoomGamesLayout;

    private SVGAImageView liveStreamingAreaSvg;

    protected GiftOverlayManager liveUtil;

    private View ll_broadcast_container;//横幅layout

    private LuckyEmptyBagPrizeListDialog luckyBagPrizeListDialog;//开红包中奖结果展示
    private LuckyBagPrizeRoundedDialog luckyBagResultDialog;//开红包中奖结果展示

    // 活动动画
    private AnimView mAnimView;
    public RoomBannerController mBannerViewManager; //房间的banner图

    private BounceDistributionDispatcherManager mBounceDistributionManager;//弹跳炸弹
    public BroadcastRunwayHelper mBroadcastAnimManager;//横幅manager

    protected MVPager2 mBvBanner;//banner
    protected ViewStub mContentFloatStub;

  //浮层
  public FloatFragmentController mContentFltManager;

    /**
     * 气场
     */
    public XHomeCDanmuView mDanmuView;
    public XHomeCDanmuView mDanmuView2;//弹幕
    protected EnterRoomBanner mEnterRoomEffectManager;//进房动画管理
    private View mFloatClickBg;

    protected boolean mIsClick;//引导

    private KeyboardVisibilityListener mKeyBoardListener;

    /**
     * 公聊
     */
    protected MLandlordBInputDialogHelper mMBInputHelper;

    public MBLiveFragment mMBLiveFragment;

    // MB more dialog
    protected MBLiveMoreTypeDialog mMbLiveMoreDialog;


    protected SocketNobilityAnimView mNobilityAnim;
    protected ImageView mScreenModIv;

    private UpgradeDrawerManager mUpgradeManager;//档位 --分发管理
    private BaenWebActivityDialog mWebActivityDialog;

    protected WordDistributionThirdView mWordDistributionView;
    protected MBLiveGiftMedalDistributionManager mbLiveGiftDistributionManager;//送礼获得勋章--分发管理者
    protected MbLiveGiftClickManager mbLiveGiftManager; //礼物面板逻辑
    public PopupWindow.OnDismissListener mbLiveGiftPopOnDismissListener;//底部礼物面板关闭的回调监听
    protected GiftAnimController mbLiveOpenBoxManager;//开宝箱--分发管理者

    private MbLiveSmallWindowProblemControl mbLiveSmallWindowControl;

    public MessageLevelBean messageLevelBean;

    private NewNiuEggKillDialog newNiuEggDialog;//新牛蛋弹窗
    protected NewTaskCenterLivingBeatView newTaskCenterLivingView;//新手入口
    protected TextView newUserInteractionGiftInBag; // 礼物面版背包数字提示
    protected NewRoutingUserInteractionChatView newUserInteractionView;


    /**
     * The last popup type chosen by message 109.
     */
    private int nextDialogType;
    public SVGAImageView nobleUpGradesSvga;
    public ImageView nobleUpgradeClose;
    protected NobleEntranceAnimator nobleUpgradeSvgaUtil;

    private FrameLayout ns_groupgiftview;

    protected RelativeLayout ns_live_video;

    public PopupHelper realloveGuideHelper;
    public View returnLastRoomLayout; //返回上一个房间的布局
    public TextView returnLastRoomTv;
    private RelativeLayout rl_activity_container;//直播活动背景
    protected View rl_voice_root; //派对布局
    protected String roomId; //房间ID

    /**
     * 数据
     */
    public RoomInfo roomInfo;

    protected RoomShortInfo roomShortInfo;
    // 当前房间类型
    protected int roomType;
    /**
     * Set when a surprise gift bag cannot be opened from the queue.
     */
    private boolean showSurpriseGiftBag;
    private SpendingLimitFloatLiveRemindDialog spendingLimitLiveRemindDialog;

    public SVGAImageView svgEnterLocalTycoonFlying;
    protected SVGAImageView svgGiftFlyScreen;
    public SVGAImageView svg_hot_word;


    //进场特效
    protected GiftAnimationQueue svgaEnterRoomFlyingUtil;

    private SVGAImageView svgaImageView;


    protected SvgaAnimQueue svgaSuitGiftFlyingUtil;
    public ChatSendController talkUtil; //发送消息
    protected BeautyTaskCenterLivingView taskCenterLivingView;//新手任务入口

    private TeensMediaModelDialog teensModelDialog;

    public XHomeCDanmuView tenYearDanmu;

    protected TextView userBrokenTips;
    protected ImageView userHeadIv;
    protected View userUpgradeLayout;

    protected int videoHeight;

    protected WealthGradeAnimator wealthGradeFlyingUtil;
    /**
     * Created on first use, and holds web tasks that arrive while isPlaying is true.
     */
    private LinkedList<WebPageTaskList> webLinkList;

    private boolean isShowSendGiftGuide = false;
    public boolean isFullScreenMode = false;// 是否是全屏模式
    public boolean isgetViewerListFinished = false;
    public boolean isAddRobot = false;
    public boolean isTop = false; //该页面是否处于最前面
    // 横竖屏状态
    protected boolean mIsLandScape = false;
    protected int landVideoDefaultVisi = 0;
    /**
     * Stays 0 until updateNavigationHeight has run.
     */
    protected int heightNavigation = 0;

    protected boolean taskState = false;
    protected boolean havePassProveNotice = false;
    protected boolean haveNobleNotic = false;
    // 是否获取分享内容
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
    //切横竖屏时候传递的信息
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

    /**
     * Latches after the first 109 pass so the popup counter grows by at most one per room
     * instance.
     */
    private boolean isAddDialogEnterRoomNum = false;
    private boolean isShowAttentionChatGuide = false;
    protected boolean isShowTrueLoveChatGuide = false;
    protected int halfModeChatLvHeight = -1;
    /**
     * -1 means no click is pending. applyPendingClick resets it to -1 after delivering it.
     */
    private int performClick = -1;

    /**
     * Time of the last accepted 556 chat entry, in milliseconds. At 0 the first message always
     * passes the 5-minute gap.
     */
    private long sevenDayIntervalTime = 0L;


  /**
   * This is final and set at construction, so in this class it is never null. Messages 108, 109
   * and 112 and the delayed runnables are all posted on it.
   */
  public final FragmentHandler handler = new FragmentHandler(this);
    private boolean isShowChatGuide = false; // 本次直播间只显示一次
    HotWordPopWindow mbLiveHotPopWindow = null;   //热词
    /**
     * True while an activity animation from the web task queue is running; finishActivityAnimation
     * sets it back to false when nothing is left to play.
     */
    private boolean isPlaying = false;

    // Single rank observer of this fragment, so repeated binds do not stack observers.
    private Observer<Integer> rankObserver;

    private void executeWebTask(WebPageTaskList list) {
        // Does nothing for a null task or one with no download sources. The work is posted to the
        // UI thread because it builds views.
        if (list != null && list.getDownloadSource() != null && list.getDownloadSource().size() > 0) {
            ThreadUtil.runOnUiThread(() -> onWebTaskLoaded(list));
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
        KlevelHttpHelper.Companion.getInstance().getChatGuide(BaseLiveCommonFragment.class, this.roomId, bean -> onChatGuideLoaded(isPad, bean));
    }

    private void getPassCheckHaveReceive() {
        // 每10分钟重新查询一次
        handler.sendEmptyMessageDelayed(MSG_PASSCHECK_RECEIVE, 600000L);
        boolean isPad = CommonUtil.isTablet(getActivity());
        // isPad is captured now; the activity may be gone when the reply arrives.
        ApiRequestManager.getInstance().getPassCheckHaveReceive(roomId, (state, viewType) -> onPassCheckReceiveState(isPad, state, viewType));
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
            ShareHelper.Companion.getShareRoomUrl(activity, roomInfo.getRid(), info -> onShareInfoLoaded(info));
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
                            (entity, dynamicEntity) -> onActivitySvgaParsed(toClick, container, source, activity, entity, dynamicEntity),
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
                    String filePath = downloadManager.getGiftDir() + source.getName();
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
                                            callback.invoke(ImageLoader.loadBitmap(activity, model.getValue()));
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
                                // Text replacements come from the source's text_placeholder list.
                                List<SvgUpdateTextModel> text_placeholder = source.getText_placeholder();
                                int size = text_placeholder == null ? 0 : text_placeholder.size();
                                boolean found = false;
                                if (size > 0) {
                                    for (SvgUpdateTextModel model : text_placeholder) {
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
                                .download(resourceUrl + source.getName(), downloadManager.getGiftDir(), source.getName(),
                                        file -> onAnimFileLoaded(activity, container, file));
                    }
                    // Added at once, even while the file is still downloading; playback starts
                    // from onActivityVideoDownloaded.
                    container.addView(mAnimView, params);
                }
            }
        }
        if (container.getChildCount() == 0) {
            finishActivityAnimation(null, container);
            return;
        }
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        // Only one activity container is shown at a time; earlier ones are dropped here.
        // liveRoomGamesLayout must already be bound, or this throws.
        liveRoomGamesLayout.removeAllViews();
        liveRoomGamesLayout.addView(container);
    }

    /**
     * Created only once. roomType and mIsLandScape are read at that first call, and the fourth
     * argument is false only for room type 19.
     */
    private void initHeadManager() {
        if (headManager == null) {
            headManager = new LiveRoomHeadController(this, getActivity(), rootView,
                    roomType != 19, mIsLandScape);
        }
    }

    /**
     * roomInfo must be non-null here because getRedbag() is called on it. The process step starts
     * at 1 and becomes 2 when the gift exhibition status is 1.
     */
    private void initHeadViewData() {
        initHeadManager();
        headManager.bindRoomInfo(roomInfo, roomShortInfo);
        if (headManager.getThirdProcessHeadView() != null) {
            headManager.getThirdProcessHeadView().setProcessStep(1);
            if (AppPrefs.getInstance().getGiftExhibitionStatus() == 1) {
                headManager.getThirdProcessHeadView().setProcessStep(2);
            }
        }
        if (roomInfo.getRedbag() != null && headManager.getThirdProcessHeadView() != null) {
            headManager.getThirdProcessHeadView().setRoomInfo(roomInfo);
        }
        // The delayed task is identified by this name string; the 12L delay is interpreted by
        // DelayDeluxeTaskManager.
        DelayDeluxeTaskManager.Companion.getInstanceLazy()
                .scheduleTask("updateAnchorCoinBannerFlipInterval", 12L,
                        () -> refreshHeadlines());
        showLuckyBag();
    }
    /**
     * Returns early without rootView. Any exception inside is caught and ignored, so a failure
     * leaves the layout as it was and does not reach the caller.
     */
    private void initlastRoomView() {
        try {
            if(rootView == null) {
                return;
            }
            ImageView lastRoomIcon = rootView.findViewById(R.id.lastRoomIcon);
            ImageView packUpView = rootView.findViewById(R.id.packUp);
            if (mMBLiveFragment != null) {
                AnchorInfo mAnchorInfo = mMBLiveFragment.mMBAnchor;
                if (mAnchorInfo != null && mAnchorInfo.getLastRoomInfos() != null
                    && !mAnchorInfo.getLastRoomInfos().isEmpty() && roomInfo != null) {
                    lastRoomInfos = mAnchorInfo.getLastRoomInfos();
                    roomInfo.setLastRoomInfos(lastRoomInfos);
                    // The last entry of the list is the one shown. The list is non-empty here
                    // because of the check above.
                    lastRoomInfo = lastRoomInfos.get(lastRoomInfos.size() - 1);
                    if (lastRoomInfo != null) {
                        ImageLoader.loadImageSizedNoTransition(
                                getContext(),
                                lastRoomInfo.getHeadimage(),
                                lastRoomIcon,
                                R.drawable.icon_head_default);
                        returnLastRoomLayout.setVisibility(mMBLiveFragment.showReturnLastRoom ? View.VISIBLE : View.GONE);
                        returnLastRoomLayout.setOnClickListener(v -> onLastRoomClick(v));
                        packUpView.setOnClickListener(v -> hideLastRoomView(v));
                        // 3秒后发送 arg1 = 0 的 114 消息
                        Message messagegone = new Message();
                        messagegone.what = MSG_RETURN_LAST_ROOM;
                        messagegone.arg1 = 0;
                        handler.sendMessageDelayed(messagegone, 3000);
                        // 5*60*1000 = 300000 ms. Both messages use what = 114 and differ only in
                        // arg1.
                        Message message = new Message();
                        message.what = MSG_RETURN_LAST_ROOM;
                        message.arg1 = 1;
                        // 5分钟后发送 arg1 = 1 的 114 消息
                        handler.sendMessageDelayed(message,5*60*1000);
                    }
                }
            }
        }catch (Exception e) {

        }
    }
    /**
     * 祈福宾果显示
     */
    private void isShowEgg(boolean isMian) {
        // Shown at most once per day per key. Guests share the key "live-<dateKey>" and logged-in
        // users use "<uid>-live-<dateKey>". The flag is written before show(), so the dialog is
        // not retried that day.
        if (AppPrefs.getInstance().getShowGashaponState() != 1) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (AppContext.currentUser == null) {
            if (!AppPrefs.getInstance()
                    .isBooleanFlag("live-" + CommonUtils2.getDateKey())) {
                AppPrefs.getInstance().putBoolean("live-" + CommonUtils2.getDateKey(),
                        true);
                if (getActivity() != null) {
                    NiuEggLiveBraetheRemindDialog.Companion.create(getActivity(), isMian).show();
                    ValentineMBLiveDialogHelper.Companion.setDailyPopShown(true);
                }
            }
        } else {
            // Logged-in users also need getIsShowGashapon() == 1; the global gashapon state
            // checked above must be 1 as well.
            if (AppContext.currentUser != null
                    && AppContext.currentUser.getIsShowGashapon() == 1) {
                if (!AppPrefs.getInstance()
                        .isBooleanFlag(AppContext.currentUser.getUid() + "-live-"
                                + CommonUtils2.getDateKey())) {
                    AppPrefs.getInstance().putBoolean(
                            AppContext.currentUser.getUid() + "-live-" + CommonUtils2
                                    .getDateKey(), true);
                    if (getActivity() != null) {
                        NiuEggLiveBraetheRemindDialog.Companion.create(getActivity(), isMian).show();
                        ValentineMBLiveDialogHelper.Companion.setDailyPopShown(true);
                    }
                }
            }
        }
    }
    private void jumpNewLiveRoom(String rid) {
        if (PkConfig.isType19(roomType) && getMoreVoiceManager() != null
                && getMoreVoiceManager().getMicNum() != -1) {
            VoiceConnectApi.reportExitConnect(roomId);  //如果是连麦状态，需要停止上麦
        }
        // Only the rid identifies the target room; roomType and status are set to 0, and the entry
        // source is LAST_ROOM.
        AnchorInfo targetRoom = new AnchorInfo();
        targetRoom.setRid(rid);
        targetRoom.setRoomType(0);
        targetRoom.setStatus(0);
        targetRoom.setEnterFrom(EnterFromConstants.LAST_ROOM);
        CommonUtils.openAnchorRoom(getActivity(), targetRoom);
    }

    /**
     * Every dialog and manager here is null-checked, so this can run when some were never created.
     * The more dialog is released before it is dismissed.
     */
    private void killAllPopupWindow() {
        //关闭直播间相关页面
        NineShowApplication.getInstance().killActivity(LiveRoomGamesActivity.class);
        NineShowApplication.getInstance().killActivity(ZhiFuFastCDialog.class);
        NineShowApplication.getInstance().killActivity(FloatWindowActivity.class);
        NineShowApplication.getInstance().killActivity(ConversationActivity.class);
        NineShowApplication.getInstance().killActivity(RoomChatMessageActivity.class);
        DynamicNavigator.getInstance().dismissPersonalDialog();
        if (mContentFltManager != null) {
            mContentFltManager.removeFragment();
        }
        if(mWebActivityDialog != null){
            mWebActivityDialog.dismiss();
        }

        if(mMbLiveMoreDialog != null){
            mMbLiveMoreDialog.release();
            mMbLiveMoreDialog.dismiss();
        }

        if(newNiuEggDialog != null && newNiuEggDialog.isShowing()){
            newNiuEggDialog.dismiss();
        }

        //游戏榜单弹窗
        LittleGameManager.Companion.getINSTANCE().dismissGameListDialog();

        RechargeLandlordActivityManager.Companion.getInstance().release();

        if(mbLiveGiftManager != null) {
            mbLiveGiftManager.dismissGiftPopup();
        }
    }

    // 关注引导点击后根据关注状态处理
    private Unit onAttentionGuideFollowState(PKAttentionResult result, String msg) {
        // A follow state of 1 opens the anchor info; otherwise the unfollow task runs, but only
        // for a user with a non-empty token.
        if (result != null) {
            if (result.getData().getIsFollow() == 1) {
                setDialogHeight();
                showAnchorInfo();
            } else if (roomInfo != null) {
                UserBase user = AppContext.currentUser;
                if (user != null && !TextUtils.isEmpty(user.getToken())) {
                    doUnAttTask(roomInfo, AppContext.currentUser.getToken());
                }
            }
        }
        return null;
    }

    /**
     * Only acts while no Valentine dialog is showing. A non-zero stopped type is replayed as
     * message 113 with arg1 set to that type, then reset to 0 so it is not sent twice.
     */
    private void restartStoppedDialog() {
        ValentineMBLiveDialogHelper.Companion helper = ValentineMBLiveDialogHelper.Companion;
        if (!helper.getInstance().hasAnyPopPending()) {
            if (helper.getStoppedDialogType() != 0) {
                Message message = new Message();
                message.what = MSG_DIALOG_RESTART_ENENT;
                message.arg1 = helper.getStoppedDialogType();
                handler.sendMessage(message);
                helper.setStoppedDialogType(0);
            }
            if (helper.getDialogScheduler().isStopped()) {
                helper.getDialogScheduler().restart();
            }
        }
    }

    // 停止动画并执行下一个网页任务
    private void finishActivityAnimation(View view, ViewGroup group) {
        if (view instanceof SVGAImageView) {
            SVGAImageView svgaView = (SVGAImageView) view;
            svgaView.stopAnimation(true);
            svgaView.clear();
        } else if (view instanceof AnimView) {
            ((AnimView) view).stopPlay();
        }
        group.removeAllViews();
        WebPageTaskList next = null;
        while (next == null && webLinkList != null && !webLinkList.isEmpty()) {
            WebPageTaskList task = webLinkList.pollFirst();
            if (task != null && task.getDownloadSource() != null && task.getDownloadSource().size() > 0) {
                next = task;
            }
        }
        if (next != null) {
            executeWebTask(next);
        } else {
            isPlaying = false;
        }
    }

    /**
     * Does nothing once the activity is gone or finishing. Codes 4403, 4404 and 4405 get fixed
     * toasts. Any other failure shows the server message, or a fallback that includes the code
     * when msg is empty.
     */
    private void onAttentionResult(RoomInfo info, View view, int code, String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (code == 200) {
                if (info != null) {
                    // Room types 8 and 10 keep the follow state in voiceMicInfo as an int; all
                    // other rooms use the boolean flag on RoomInfo.
                    if (roomType != 8 && roomType != 10) {
                        info.setIsfollow(true);
                    } else {
                        info.getVoiceMicInfo().setIsFollow(1);
                    }
                }
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                showAttentionGuide();
                EventBus.getInstance().post("action_attention_success", 1048581, null);
                ToastUtil.showToast(getActivity(), "\u5173\u6ce8\u6210\u529f");
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_from_live_room", true);
                if (info != null) {
                    bundle.putString("roomId", String.valueOf(info.getRid()));
                }
                EventBus.getInstance().post("action_attention_success", 1048581, bundle);
                showRealLoveGuide();
            } else if (4403 == code) {
                ToastUtil.showToast(getActivity(), "\u4e0d\u662f\u4e3b\u64ad\uff0c\u65e0\u6cd5\u5173\u6ce8\uff01");
            } else if (4404 == code) {
                ToastUtil.showToast(getActivity(),
                        "\u7528\u6237\u5728\u60a8\u7684\u9ed1\u540d\u5355\u5217\u8868\uff0c\u65e0\u6cd5\u5173\u6ce8\uff01");
            } else if (4405 == code) {
                ToastUtil.showToast(getActivity(), "\u60a8\u88ab\u5bf9\u65b9\u62c9\u9ed1\u4e86\uff0c\u65e0\u6cd5\u5173\u6ce8\uff01");
            } else {
                String toast = TextUtils.isEmpty(msg) ? "\u5173\u6ce8\u5931\u8d25\uff01 \u9519\u8bef\u7801 = " + code : msg;
                ToastUtil.showToast(getActivity(), toast);
            }
            // Every non-200 code, including 4403 to 4405, also posts the failure event.
            if (code != 200) {
                EventBus.getInstance().post("action_attention_failed", 1048581, null);
            }
        }
    }

    /**
     * anchorInfo is replaced only on code 200 with data. When showGuard is set, an anchor without
     * guard info leads to the purchase view; otherwise the guard list opens.
     */
    private Unit onAnchorInfoFetched(boolean showGuard, DynamicAnchorInfo info) {
        if (info != null && info.getCode() == 200 && info.getData() != null) {
            AnchorInfo data = info.getData();
            anchorInfo = data;
            if (showGuard && data != null) {
                if (data.getGuardInfo() == null) {
                    showGuardBuy();
                } else {
                    showGuardList();
                }
            }
        }
        return null;
    }

    /**
     * chatShow == 1 shows the guide; any other value hides it. Nothing happens without the view or
     * roomInfo.
     */
    private Unit onChatGuideLoaded(boolean isShow, ChatGuideBean bean) {
        if (liveRoomChatGuideView != null && roomInfo != null) {
            if (bean.getChatShow() == 1) {
                liveRoomChatGuideView.show(bean, isShow);
            } else {
                liveRoomChatGuideView.setVisibility(View.GONE);
            }
        }
        return null;
    }

    /**
     * The custom gift dialog is shown only in portrait, while the activity is alive and roomInfo
     * is set.
     */
    private Unit onCustomDialogLoaded(CustomDialogBean bean) {
        if (getActivity() != null && !getActivity().isFinishing() && roomInfo != null && !mIsLandScape) {
            CommonUtils.enterRoomSimple(getActivity(), roomInfo, bean.getUrl(), "\u81ea\u5b9a\u4e49\u793c\u5305\u5f39\u7a97",
                    bean.getShow_type());
        }
        return null;
    }

    /**
     * If the custom dialog fails to load, message 109 is sent at once so the dialog sequence
     * continues without waiting.
     */
    private Unit onCustomDialogFailed() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_DIALOG_EVENT);
        }
        return null;
    }

    /**
     * After the game guide closes, the next scheduler step (message 109) waits one interval,
     * converted from seconds to milliseconds.
     */
    private Unit onGameGuideDialogDismiss(DialogInterface dialogInterface) {
        ValentineMBLiveDialogHelper.Companion helper = ValentineMBLiveDialogHelper.Companion;
        helper.setGameGuideShowing(false);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT, helper.getDialogScheduler().getIntervalSeconds() * 1000);
        }
        return null;
    }

    /**
     * Only the first item of the list is shown. If the dialog cannot be shown or the data is
     * empty, the guide is marked checked and message 109 is queued after the scheduler interval.
     * For example, an interval of 30 s gives 30000 ms.
     */
    private Unit onGameGuideLoaded(GameGuideListResultBean bean) {
        if (bean != null && bean.getCode() == 200 && bean.getData() != null && bean.getData().size() > 0) {
            if (getActivity() != null && !getActivity().isFinishing() && roomInfo != null) {
                GameCongratulationsGuideDialog dialog = new GameCongratulationsGuideDialog(getActivity(), roomInfo,
                        (GameGuideBean) bean.getData().get(0));
                dialog.setOnMyDismiss(dialogInterface -> onGameGuideDialogDismiss(dialogInterface));
                dialog.show();
                ValentineMBLiveDialogHelper.Companion.setGameGuideShowing(true);
            } else {
                ValentineMBLiveDialogHelper.Companion helper = ValentineMBLiveDialogHelper.Companion;
                helper.setGameGuideChecked(true);
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT, helper.getDialogScheduler().getIntervalSeconds() * 1000);
                }
            }
        } else {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT,
                        ValentineMBLiveDialogHelper.Companion.getDialogScheduler().getIntervalSeconds() * 1000);
            }
            ValentineMBLiveDialogHelper.Companion.setGameGuideChecked(true);
        }
        return null;
    }

    /**
     * The task center appears only for state 1 and for a logged-in user whose getUserOld5() is not
     * 1. viewType 1 selects the new view; any other value selects the older one.
     */
    private void onPassCheckReceiveState(boolean isShow, int state, int viewType) {
        if (state == 1) {
            UserBase user = AppContext.currentUser;
            if (user != null && user.getUserOld5() != 1) {
                if (viewType == 1) {
                    if (newTaskCenterLivingView != null) {
                        newTaskCenterLivingView.show(isShow);
                    }
                } else {
                    if (taskCenterLivingView != null) {
                        taskCenterLivingView.show(isShow);
                    }
                }
            }
        }
    }

    /**
     * Pending 111004 messages are removed first, so only the newest icon info is handled.
     */
    private Unit onRoomIconInfoLoaded(EnterRoomIcon icon) {
        if (icon != null && icon.getData() != null) {
            RoomIconInfo data = icon.getData();
            Message message = handler.obtainMessage();
            message.obj = data;
            message.what = MSG_SET_ROOM_ICON_INFO;
            handler.removeMessages(MSG_SET_ROOM_ICON_INFO);
            handler.sendMessage(message);
        }
        return null;
    }

    /**
     * roomShortInfo is stored before the message is sent; earlier pending 111005 messages are
     * dropped so only the latest one is bound.
     */
    private Unit onRoomShortInfoLoaded(EnterRoomShort enterRoomShort) {
        if (enterRoomShort != null && enterRoomShort.getData() != null) {
            roomShortInfo = enterRoomShort.getData();
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.obj = roomShortInfo;
                message.what = MSG_SET_ROOM_SHORT_INFO;
                handler.removeMessages(MSG_SET_ROOM_SHORT_INFO);
                handler.sendMessage(message);
            }
        }
        return null;
    }

    private void onRoomTaskState(boolean taskState) {
        this.taskState = taskState;
        switchMoreIv();
    }

    /**
     * isGettShare is reset to true even when info is null. A non-null info requires roomInfo, and
     * it is passed on as message 2 under the bundle key "shareinfo".
     */
    private Unit onShareInfoLoaded(ShareInfo info) {
        isGettShare = true;
        if (info != null) {
            roomInfo.setShare(info);
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putSerializable("shareinfo", info);
            message.setData(bundle);
            message.what = SHARE_ROOM;
            handler.sendMessage(message);
        }
        return null;
    }

    private Unit onWatchTaskLoaded(NewWatchTask task) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            setDailyData(task);
        }
        return null;
    }

    /**
     * Completes the current animation first, then opens the click URL in a web dialog.
     */
    private void onActivityAnimKeyClick(ConstraintLayout layout, DownloadSource source, String clickKey) {
        doCompletedAction(layout, svgaImageView);
        CommonUtils.enterRoomSimple(getActivity(), roomInfo, source.getClickUrl(), "", 1);
    }

    private void playActivitySvga(SVGAVideoEntity entity, SVGADynamicEntity dynamicEntity,
            DownloadSource source) {
        if (svgaImageView != null) {
            svgaImageView.setVideoItem(entity, dynamicEntity);
            svgaImageView.startAnimation();
            // A mask value of 1 adds a black overlay at alpha 0x66, which is 102/255, about 40%.
            if (source.getMask() == 1) {
                svgaImageView.setBackgroundColor(Color.parseColor("#66000000"));
            }
        }
    }

    // SVGA 解析完成后设置点击区域和结束回调，并在主线程播放
    private Unit onActivitySvgaParsed(String clickKey, ConstraintLayout layout, DownloadSource source, Activity activity,
            SVGAVideoEntity entity, SVGADynamicEntity dynamicEntity) {
        LogUtil.d(TAG, "svgaVideoEntity=" + entity);
        if (entity != null && svgaImageView != null) {
            if (!TextUtils.isEmpty(clickKey)) {
                dynamicEntity.setClickArea(clickKey);
                svgaImageView.setOnAnimKeyClickListener(key -> onActivityAnimKeyClick(layout, source, key));
            }
            svgaImageView.setCallback(new SvgaAnimationCallback() {
                @Override
                public void onFinished() {
                    if (BaseLiveCommonFragment.this.svgaImageView != null && TextUtils.isEmpty(clickKey)) {
                        doCompletedAction(layout, BaseLiveCommonFragment.this.svgaImageView);
                    }
                }
            });
            activity.runOnUiThread(() -> playActivitySvga(entity, dynamicEntity, source));
        } else {
            if (svgaImageView != null) {
                doCompletedAction(layout, svgaImageView);
            }
        }
        return null;
    }

    private Unit onActivitySvgaFailed(ConstraintLayout layout) {
        if (svgaImageView != null) {
            doCompletedAction(layout, svgaImageView);
        }
        return null;
    }

    private void playActivityVap(File file) {
        if (mAnimView != null) {
            mAnimView.startPlay(file);
        }
    }

    /**
     * Re-applies the orientation-based chat height only while no half-mode height is recorded.
     */
    private void restoreChatListHeight() {
        if (halfModeChatLvHeight < 0) {
            switchChatListHeight(mIsLandScape);
        }
    }

    /**
     * A non-null file is shown on the UI thread. A null file means there is nothing to play, so
     * the view is finished as if playback had completed.
     */
    private Unit onAnimFileLoaded(Activity activity, ConstraintLayout viewGroup, File animFile) {
        if (animFile != null) {
            activity.runOnUiThread(() -> BaseLiveCommonFragment.this.playActivityVap(animFile));
        } else {
            if (mAnimView != null) {
                doCompletedAction(viewGroup, mAnimView);
            }
        }
        return null;
    }

    private Unit refreshHeadManager() {
        if (headManager != null) {
            headManager.refreshFirstHead();
        }
        return null;
    }

    private Unit onWishClick() {
        if (AppContext.currentUser == null) {
            CommonUtil.openLoginPage(getActivity(), 12);
        } else if (mBannerViewManager != null) {
            mBannerViewManager.startGame(roomInfo, LiveDrawRoomAnchorWishManager.Companion.getWishUrl(),
                    "主播心愿", 1, 0, "");
        }
        return null;
    }

    /**
     * liveUtil has no null check here, so it must be set before this runs.
     */
    private Unit addGiftTipMessage() {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setGid(-999999);
        chatMessage.setSource_type(1);
        liveUtil.showSvgGift(chatMessage);

        return null;
    }

    /**
     * Binding the chat fragment before forwarding the click makes the helper send into this room.
     */
    private Unit onHotWordSelected(HotWordAdapter adapter, HotWord hotWord) {
        if (AppContext.currentUser != null && AppContext.currentUser.getIs_newer() == 1) {
            EventTracker.onEvent("999414");
        }
        if (mMBInputHelper != null) {
            mMBInputHelper.bindChatFragment(BaseLiveCommonFragment.this);
            mMBInputHelper.onHotWordClicked(adapter, hotWord);
        }
        return null;
    }

    /**
     * Removes every entry whose chat word matches, not only the first. Removal goes through the
     * iterator, so changing the list mid-loop does not throw ConcurrentModificationException.
     * TextUtils.equals treats two null words as equal.
     */
    private Unit removeHotWord(HotWord hotWord) {
        try {
            if (hotwordView != null) {
                HotWordAdapter mAdapter = hotwordView.hotWordAdapter;
                if (mAdapter != null) {
                    // A null or empty list returns early, so the adapter is not refreshed.
                    if (mAdapter.getHotwordList() == null || mAdapter.getHotwordList().isEmpty()) {
                        return null;
                    }
                    Iterator<HotWord> iterator = mAdapter.getHotwordList().iterator();
                    while (iterator.hasNext()) {
                        HotWord item = iterator.next();
                        if (TextUtils.equals(hotWord.getChatWord(), item.getChatWord())) {
                            iterator.remove();
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returning true consumes the long press, so a normal click does not also fire.
     */
    private boolean onHeadLongClick(View view) {
        EventTracker.onEvent("921000");
        showPopWindow(view);
        return true;
    }

    private Unit onChatStateChanged(Boolean isShowing) {
        if (isShowing) {
            ValentineMBLiveDialogHelper.COMPANION.setRechargeReady(true);
        } else {
            // Hot words come back only when the preference is 1.
            if (AppPrefs.getInstance().getHideHotWords() == 1) {
                if (hotwordView != null) {
                    hotwordView.setStop(false);
                }
                ViewVisibilityUtil.showView(hotwordView);
            }
            if (handler != null) {
                // Clearing first leaves at most one pending MSG_INPUT_DIALOG_STATE.
                handler.removeMessages(MSG_INPUT_DIALOG_STATE);
                handler.sendEmptyMessage(MSG_INPUT_DIALOG_STATE);
            }
            showOrDismissFloatClickBg(false);
            beStopDialogReStart();
        }
        return null;
    }

    private Unit updateChatHeight(View chatPane, Boolean isHalf, Integer newHeight) {
        // INVISIBLE rather than GONE keeps the layout space of the chat pane and banner. mBvBanner
        // must not be null.
        chatPane.setVisibility(isHalf ? View.INVISIBLE : View.VISIBLE);
        mBvBanner.setVisibility(isHalf ? View.INVISIBLE : View.VISIBLE);
        if (handler != null) {
            // Only the latest height update stays queued. The handler reads the "show" and
            // "height" keys.
            handler.removeMessages(MSG_SET_CHAT_LIST_HEIGHT);
            Message message = handler.obtainMessage();
            message.what = MSG_SET_CHAT_LIST_HEIGHT;
            Bundle bundle = new Bundle();
            bundle.putBoolean("show", isHalf);
            bundle.putInt("height", newHeight);
            message.setData(bundle);
            handler.sendMessage(message);
        }
        return null;
    }

    /**
     * Runs only for users flagged as new. Type 0 picks between message 112 after 10 s and message
     * 109. Any other type reschedules 109 unless the treasure chest dialog is showing.
     */
    private Unit handleNewUserGiftPop(Integer whatType, Boolean showVipGift) {
        try {
            if (AppContext.currentUser != null && AppContext.currentUser.getRegNewUserInfo() != null && AppContext.currentUser.getRegNewUserInfo().getNew_user_flag()) {
                if (handler == null) {
                    return null;
                }
                if (whatType == 0) {
                    if (AppContext.currentUser.getRegNewUserInfo().getHasSendGiftPop()) {
                        handler.sendEmptyMessageDelayed(MSG_NEW_USER_INTERACTION_SEND, 10000L);
                    } else {
                        handler.removeMessages(MSG_DIALOG_EVENT);
                        // The delay is given in seconds and converted to ms, so 3 becomes 3000 ms.
                        // Removing 109 first keeps a single pending copy.
                        handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT, ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayShort() * 1000);
                    }
                } else {
                    if (!isShowingTreasureChestDialog) {
                        handler.removeMessages(MSG_DIALOG_EVENT);
                        handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT, ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayShort() * 1000);
                    }
                }

                if (showVipGift) {
                    // For type 1, the chat item is held back until the gift pop has been sent.
                    if (whatType == 1 && !AppContext.currentUser.getRegNewUserInfo().getHasSendGiftPop()) {
                        return null;
                    }
                    ChatMessage vipMsg = new ChatMessage();
                    vipMsg.setMsgId(-36);
                    vipMsg.setInteractionType(whatType);
                    addMsgChat(vipMsg);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private Unit refreshHeadlines() {
        if (!isDestroy && headlineContentLayout != null) {
            headlineContentLayout.setNextData();
        }

        if (!isDestroy && gameHeadLineView != null) {
            gameHeadLineView.setNextData();
        }
        return null;
    }

    /**
     * The double-click guard stops the stack from being popped twice. The top entry is dropped
     * before the rest are handed to the reopened room. lastRoomInfo must be set whenever the list
     * is not empty.
     */
    private void onLastRoomClick(View v) {
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        if (lastRoomInfos != null && !lastRoomInfos.isEmpty()) {
            lastRoomInfos.remove(lastRoomInfos.size() - 1);
            String rId = lastRoomInfo.getRoomId();
            AnchorInfo anchorInfo = new AnchorInfo();
            anchorInfo.setRid(rId);
            anchorInfo.setLastRoomInfos(lastRoomInfos);
            anchorInfo.setEnterFrom(EnterFromConstants.LAST_ROOM);
            CommonUtil.openAnchorRoomWithFlag(getActivity(), anchorInfo, true);
        }
    }

    private void hideLastRoomView(View v) {
        if (returnLastRoomTv != null) {
            returnLastRoomTv.setVisibility(View.GONE);
        }
    }

    private Unit onGiftConfirm(GiftInfo giftInfo) {
        if (mbLiveGiftManager != null) {
            mbLiveGiftManager.requestGiftUse(giftInfo);
        }
        return null;
    }

    private void clickPublicChatIv() {
        if (footer_view != null && footer_view.getPublicChatIv() != null) {
            footer_view.getPublicChatIv().performClick();
        }
    }

    /**
     * Both ids must be non-empty. A non-numeric giftId throws in parseInt and is only logged.
     */
    private Unit sendFirstRechargeGift(String giftUid, String giftId) {
        try {
            if (mbLiveGiftManager != null && !TextUtils.isEmpty(giftUid) &&
                    !TextUtils.isEmpty(giftId)) {
                GiftInfo giftInfo = new GiftInfo();
                giftInfo.setGid(Integer.parseInt(giftId));
                mbLiveGiftManager.sendBagGift(giftInfo, "1", giftUid, false);
            }
        } catch (Exception e) {
            LogUtil.logDebugWithTag("首充赠送失败 : ", e.getMessage());
        }
        return null;
    }

    /**
     * Adds roomInfo into the caller's bundle. Does nothing if either the bundle or roomInfo is
     * null.
     */
    private void showFloatWithRoom(Bundle bundle) {
        if (bundle != null && roomInfo != null) {
            bundle.putSerializable("roomInfo", roomInfo);
            onShowFloat(16, bundle);
        }
    }

    private void dismissGiftPopup() {
        if (mbLiveGiftManager != null) {
            mbLiveGiftManager.dismissGiftPopup();
        }
    }

    private Unit checkTenYearStatus() {
        if (roomShortInfo != null && roomShortInfo.getTenYearStatus() == 1) {
            // Adds message -34 when the status is 1, unless the user's old5 value is 1. Otherwise
            // it checks again after 90000 ms, which is 90 s.
            if (getListChatAdapter() != null && handler != null) {
                if (AppContext.currentUser == null || AppContext.currentUser.getUserOld5() != 1) {
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setMsgId(-34);
                    addMsgChat(chatMessage);
                }
            }
        } else {
            handler.postDelayed(() -> checkTenYearStatus(), 90000L);
        }
        return null;
    }

    private Unit handleWishChat(ChatMessage chatMessage) {
        // The flag is set before the message is added, so only the first call posts it.
        if (!OldUserManager.INSTANCE.isChatEnabled()) {
            OldUserManager.INSTANCE.setChatEnabled(true);
            addMsgChat(chatMessage);
        }
        return null;
    }

    private static Unit sendWishUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            OldUserManager.INSTANCE.sendUrlMessage(url);
        }
        return null;
    }

    /**
     * There is no removeMessages here, so repeated dismissals can queue several 109 messages.
     */
    private void scheduleActivityPop(DialogInterface dialog) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT, ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayLong() * 1000);
        }
    }

    /**
     * The new-user task entry hid itself; the room's pop queue goes on (message 109).
     */
    private Unit onTaskCenterGone() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT, ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayLong() * 1000);
        }
        return null;
    }

    private Unit onNewTaskCenterGone() {
        return onTaskCenterGone();
    }

    /**
     * The room's rank changed: the activity column, which holds the game icons, is bound again.
     */
    private void onGameIconChanged(Integer code) {
        if (astrology != null && roomInfo != null && roomInfo.getActivity() != null && getActivity() != null) {
            astrology.getActivityData(getActivity(), roomInfo.getActivity());
        }
    }

    private void scheduleActivityPopAgain(DialogInterface dialog) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT, ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayLong() * 1000);
        }
    }

    private Unit handleNiuEggDismiss(DialogInterface dialog) {
        // While OldUserManager is busy, its event is finished and no pop is scheduled.
        if (OldUserManager.INSTANCE.isBusy()) {
            OldUserManager.INSTANCE.finishEvent();
        } else {
            handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT, ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayLong() * 1000);
        }
        return null;
    }

    /**
     * Runs on the UI thread. roomInfo with its voice mic info, headManager and anchor must all be
     * non-null. A non-numeric uid or micRid throws NumberFormatException.
     */
    private void applyAnchorInfo(DynamicAnchorInfo dynAnchor, String micRid) {
        anchorInfo = dynAnchor.getData();
        roomInfo.getVoiceMicInfo().setMicNickname(dynAnchor.getData().getNickname());
        roomInfo.getVoiceMicInfo().setIsFollow(dynAnchor.getData().getIsfollow());
        roomInfo.getVoiceMicInfo().setMicUid(Integer.parseInt(dynAnchor.getData().getUid()));
        roomInfo.getVoiceMicInfo().setMicRid(Integer.parseInt(micRid));
        // Mic fields are set before binding, so the head shows the new mic owner. The gift target
        // and anchor uid are updated after that.
        headManager.bindRoomInfo(roomInfo, roomShortInfo);
        if (mbLiveGiftManager != null) {
            mbLiveGiftManager.updateSendTarget();
        }
        anchor.setUid(Integer.parseInt(dynAnchor.getData().getUid()));
        addToSendGiftData(anchor);
    }

    private Unit fetchAnchorInfo(String micRid, DynamicAnchorInfo dynAnchor) {
        // Acts only on code 200 with data. Nothing is applied once the fragment has no activity.
        if (dynAnchor != null && dynAnchor.getCode() == 200 && dynAnchor.getData() != null) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> applyAnchorInfo(dynAnchor, micRid));
            }
        }
        return null;
    }

    private Unit addEnterRoomMessage() {
        ChatMessage enterMsg = new ChatMessage();
        enterMsg.setMsgId(-564);
        addMsgChat(enterMsg);
        return null;
    }

    private void finishEnterRoom() {
        ValentineMBLiveDialogHelper.COMPANION.setPartyDialogBlocked(false);
        isShowChatAndFooterView(true);
        if (mbLiveGiftManager != null) {
            // Room type 19 clears the gift manager's current user.
            if (roomType == 19) {
                mbLiveGiftManager.clearCurrentUser();
            }
        }
        beStopDialogReStart();
        ValentineMBLiveDialogHelper.COMPANION.getInstance().runNextWebDialog();
    }

    private Unit addEnterRoomTipOld() {
        // Same -34 welcome as addEnterRoomTipNew, but with type "0". This variant also requires
        // the handler.
        if (getListChatAdapter() != null && handler != null) {
            if (AppContext.currentUser == null || AppContext.currentUser.getUserOld5() != 1) {
                ChatMessage ignored = new ChatMessage();
                ignored.setMsgId(-34);
                ignored.setType("0");
                addMsgChat(ignored);
            }
        }
        return null;
    }

    private Unit addEnterRoomTipNew() {
        if (getListChatAdapter() != null) {
            if (AppContext.currentUser == null || AppContext.currentUser.getUserOld5() != 1) {
                ChatMessage welcomeMsg = new ChatMessage();
                welcomeMsg.setMsgId(-34);
                welcomeMsg.setType("1");
                addMsgChat(welcomeMsg);
            }
        }
        return null;
    }

    private void applyPendingClick() {
        // With no head view, the pending click and data are kept for a later call.
        if (headManager == null || headManager.getThirdProcessHeadView() == null) {
            return;
        }
        headManager.getThirdProcessHeadView().performPendingClick(performClick, externalData);
        performClick = -1;
    }

    private void dismissPopup(Integer viewId) {
        if (mMBInputHelper != null) {
            mMBInputHelper.dismiss();
        }
    }

    private Unit showAudienceRank(int type, int point, RankListIfShow rankInfo) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        if (roomInfo == null) {
            return null;
        }
        if (type == 1) {
            // Type 1 aborts only when show is explicitly false. A null show proceeds. rankInfo
            // must be non-null for any type other than 0.
            if (rankInfo.getShow() != null && !rankInfo.getShow()) {
                return null;
            }
        }

        setDialogHeight();
        createContentFloatManager();
        Bundle data = new Bundle();
        data.putSerializable("room_info", roomInfo);
        data.putInt("point", point);
        // Type 0 maps to show_type 1. Otherwise hotrank 0 maps to 3, and anything else maps to 2.
        if (type == 0) {
            data.putInt("show_type", 1);
        } else if (rankInfo.getHotrank() == 0) {
            data.putInt("show_type", 3);
        } else {
            data.putInt("show_type", 2);
        }
        if (mContentFltManager != null) {
            mContentFltManager.setPanelShown(true);
            mContentFltManager.showAnimated(3, data);
        }
        return null;
    }

    private Unit showLuckyBagInfo(LuckyBagInfo luckyBagInfo) {
        // A bag needs num > 0 to be considered, and lastTime > 0 to be shown.
        if (luckyBagInfo == null || luckyBagInfo.getNum() <= 0) {
            return null;
        }
        if (luckyBagInfo.getLastTime() > 0) {
            // Initialised first so headManager exists before it is read.
            initHeadManager();
            if (headManager.getThirdProcessHeadView() != null) {
                headManager.getThirdProcessHeadView().showLuckyBag(luckyBagInfo, 1);
            }
        }
        return null;
    }

    private Unit showLuckyBagResult() {
        if (luckyBagResultDialog != null) {
            if (!luckyBagResultDialog.isShowing()) {
                luckyBagResultDialog.show();
            }
        }
        return null;
    }

    private void onMicPermissionGranted() {
        if (getMbLiveVoiceManager() != null) {
            getMbLiveVoiceManager().refreshVoiceHelper();
        }
    }

    /**
     * The answer of the "clear all heart values" dialog: confirm (2) resets the mic scores of the
     * room; cancel does nothing.
     */
    private void clearHeatValue(int type) {
        if (type == 2 && !TextUtils.isEmpty(roomId)) {
            VoiceConnectApi.cleanUserMicScore(roomId);
        }
    }

    /**
     * Action ids not listed here are ignored.
     */
    private void handleMoreAction(int actionId) {
        if (actionId == 35) {
            // 横屏时先切回竖屏，再显示私聊对话框
            if (mIsLandScape) {
                // The flag is set before the rotate click, so the dialog can follow once the
                // screen is in portrait.
                needShowPriveateChat = true;
                mScreenModIv.performClick();
            } else {
                showPrivateChatDialog();
            }
        } else if (actionId == 16) {
            // 分享
            showShare();
        } else if (actionId == 4) {
            // The music player opens only in the grant callback.
            PermissionRequester.getInstance().requestStoragePermissionForFragment(this, () -> onMicPermissionGranted());
        } else if (actionId == 1001) {
            if (getMbLiveVoiceManager() != null)
                getMbLiveVoiceManager().showAnnouncementDialog();
        } else if (actionId == 5) {
            if (getMbLiveVoiceManager() != null)
                getMbLiveVoiceManager().showLoveGame();
        } else if (actionId == 6) {
            if (getMbLiveVoiceManager() != null)
                getMbLiveVoiceManager().showTeamPkGame();
        } else if (actionId == 7) {
            // 清空心动值
            CurrencyDialog.create(getActivity())
                    .setContentText("将清空全场心动值，是否清空？")
                    .singleLineView()
                    .setButtonClickListener(this::clearHeatValue);
        } else if (actionId == 8) {
            switchMoreIv();
        } else if (actionId == 18) {
            MRelativeBLiveBackgroundSettingDialog.create(getContext(), roomInfo);
        } else if (actionId == 19) {
            showWebTaskDialog();
        } else if (actionId == 22) {
            if (mMBLiveFragment != null) {
                mMBLiveFragment.isStartWindow(true);
            }

        } else if (actionId == 23) {
            // Clears the noble notice flag together with its red point.
            haveNobleNotic = false;
            notifyGameRedPoint("30030", false);
        } else if (actionId == 6240) {
            EventTracker.onEvent("999359");
            openActivityCenterPage("");
        } else if (actionId == 263) {
            openGameListDialog();
        }

    }

    private void sendPopWindowText(EditText editText) {
        if (mMBInputHelper != null) {
            mMBInputHelper.sendTalkText(editText, 0);
        }
    }

    private Unit showRetentionPack(String url) {
        // An empty url moves on to the next dialog, so the queue keeps going.
        if (!TextUtils.isEmpty(url)) {
            CommonUtil.enterRoomSimple(getContext(), roomInfo, url, "用户留存礼包", 2);
        } else {
            showNextDialog();
        }
        return null;
    }

    private Unit showSevenDayActivity() {
        // Marked as shown before the page opens.
        ValentineMBLiveDialogHelper.COMPANION.setSendGiftPopShown(true);
        CommonUtil.enterRoomSimple(getActivity(), roomInfo,
                AppPrefs.getInstance().getSevenDayUrl(), "7天观看活动", 1);
        return null;
    }

    private void onSevenDayDialogDismiss(boolean noAuto, DialogInterface dialog) {
        if (!noAuto) {
            ValentineMBLiveDialogHelper.Companion companion = ValentineMBLiveDialogHelper.COMPANION;
            // Unless noAuto is set, 109 is re-queued after getPopDelayLong() seconds and the
            // send-gift pop is marked unshown. With noAuto set, nothing is rescheduled.
            handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT, companion.getInstance().getPopDelayLong() * 1000);
            companion.setSendGiftPopShown(false);
        }
    }

    private void performPublicChatClick() {
        // No-op until the footer and its chat view exist.
        if (footer_view != null && footer_view.getPublicChatIv() != null) {
            footer_view.getPublicChatIv().performClick();
        }
    }

    private void performGiftViewClick() {
        if (footer_view != null && footer_view.getGiftViewLayout() != null) {
            footer_view.getGiftViewLayout().performClick();
        }
    }

    // 1: 分享, 3: 打开公聊, 4: 打开礼物
    private void onWebTaskAction(int action) {
        if (action == 1) {
            showSharePop(getActivity());
        } else if (action == 3) {
            if (handler != null) {
                handler.postDelayed(() -> performPublicChatClick(), 500L);
            }
        } else if (action == 4) {
            if (handler != null) {
                handler.postDelayed(() -> performGiftViewClick(), 500L);
            }
        }
    }

    private void onlyOneInit() {
        ValentineMBLiveDialogHelper.Companion companion = ValentineMBLiveDialogHelper.COMPANION;
        companion.getInstance().initPopState(getContext());
        if (handler != null) {
            // getPopDelayShort() is in seconds. For example, a delay of 3 queues 109 after 3000
            // ms.
            handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT, companion.getInstance().getPopDelayShort() * 1000L);
        }
        if (AppContext.currentUser != null) {
            DelayDeluxeTaskManager.Companion.getInstanceLazy().scheduleTask("TenYearStatus", 30L, () -> checkTenYearStatus());
            // New-user nudges apply only outside room types 19, 18, 8 and 5 and outside room ids
            // "999" and "666". Queuing 111 or 112 also cancels the 109 queued just above, so only
            // one pop fires. That removal must come after the send at 149, or it would cancel
            // nothing.
            if (roomType != 19 && roomType != 18 && roomType != 8 && roomType != 5
                    && !TextUtils.equals(roomId, "999") && !TextUtils.equals(roomId, "666")
                    && AppContext.currentUser.getRegNewUserInfo() != null
                    && AppContext.currentUser.getRegNewUserInfo().getNew_user_flag()) {
                // An unfinished chat task queues 111. A finished chat task queues 112 only when a
                // gift pop is still pending. Otherwise nothing is queued and the earlier 109
                // stays.
                if (!AppContext.currentUser.getRegNewUserInfo().getFinishChatTask()) {
                    //未聊天发消息
                    handler.sendEmptyMessageDelayed(MSG_NEW_USER_INTERACTION_CALL, 5000L);
                    handler.removeMessages(MSG_DIALOG_EVENT);
                } else if (AppContext.currentUser.getRegNewUserInfo().getHasSendGiftPop()) {
                    //未送礼发消息
                    handler.sendEmptyMessageDelayed(MSG_NEW_USER_INTERACTION_SEND, 5000L);
                    handler.removeMessages(MSG_DIALOG_EVENT);
                }
            }
        }
        if (handler != null) {
            TouristsSnapManager.INSTANCE.dismissPopup(commonPopupWindow);
            handler.sendEmptyMessageDelayed(UN_LOGIN_MSG_CHAT_GUIDE, 1000L);
        }

        // Only users whose userOld5 is 1 get the upgrade chat callback and the old-user task tip.
        if (AppContext.currentUser != null && AppContext.currentUser.getUserOld5() == 1) {
            //老用户5升级提示的消息
            OldUserManager.INSTANCE.setChatCallback(message -> handleWishChat(message));
            //注册老用户任务
            DelayDeluxeTaskManager.Companion.getInstanceLazy().scheduleTask("getOldUserTaskTip", 60L, () -> sendWishUrl(UrlConstants.OldUserLiveActivityUrl));
        }
    }

    /**
     * 处理活动flag
     *
     * @param openDialogType
     */
    private void openActivityDialog(String openDialogType) {
        // openDialogType must not be null, since a switch on a null String throws
        // NullPointerException. Unknown values do nothing.
        switch (openDialogType) {
            case "toShare":
                shareRoom();
                break;
            case "toSend":
                showGift();
                break;
            case "openTrueLove":
                showTrueLoveFans();
                break;
            case "toChat":
                openPublicChat("", false, false);
                break;
            case "one_ar":
                showAlphaVideoPlayer(true);
                break;
            case "buy_guard":
                showGuardBuy();
                break;
            case "new_user_recharge":
                // Skipped in landscape, or when the activity is finishing or roomInfo is null.
                if (!mIsLandScape) {
                    Activity mActivity = getActivity();
                    if (mActivity != null && !mActivity.isFinishing() && roomInfo != null) {
                        NewSurfaceUserTotalRechargeDialog newSurfaceUserTotalRechargeDialog =
                                new NewSurfaceUserTotalRechargeDialog(mActivity, roomInfo);
                        newSurfaceUserTotalRechargeDialog.show();
                        // 设置 Dismiss 监听器
                        newSurfaceUserTotalRechargeDialog.setOnDismissListener(dialog -> onDialogShown(dialog));
                    }
                }
                break;
            case "first_recharge": {
                EventTracker.onEvent("999163");
                firstCharge();
            }
            break;
            case "welfare_pack":
                if (getActivity() != null && !getActivity().isFinishing() && getRoomId() != null &&
                        AppContext.currentUser != null) {
                    // The activity is passed as a SoftReference, so the manager does not hold it
                    // strongly.
                    RechargeLandlordActivityManager.Companion.getInstance().playRecharge(new SoftReference<>(getActivity()), getRoomId(), 2,
                            AppContext.currentUser.getFpackBagType(), dialog -> scheduleActivityPopAgain(dialog));
                }
                break;
            case "seven_day_welfare":
                showSevenDayActivity(false);
                break;
            default:
                break;
        }
    }

    private void openNewNiuEgg(boolean auto) {
        if (newNiuEggDialog == null && roomInfo != null && getActivity() != null) {
            newNiuEggDialog = new NewNiuEggKillDialog(getActivity(), false, roomInfo);
        }
        // The dialog is built once and reused. If roomInfo or the activity is missing it is never
        // built, and neither a show nor a 109 follows.
        if (newNiuEggDialog != null && !newNiuEggDialog.isShowing()) {
            newNiuEggDialog.setOnMyDismiss(dialog -> handleNiuEggDismiss(dialog));
            UserBase currentUser = AppContext.currentUser;
            if (currentUser == null) {
                // 游客每天只自动弹一次
                if (!AppPrefs.getInstance().getBoolean("live-" + TimeUtils.getTodayString())) {
                    AppPrefs.getInstance().putBoolean("live-" + TimeUtils.getTodayString(), true);
                    if (getActivity() != null) {
                        newNiuEggDialog.show();
                        ValentineMBLiveDialogHelper.COMPANION.setNiuEggPopShown(true);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_DIALOG_EVENT);
                }
            } else if (currentUser.getIsShowGashapon() == 1) {
                AppPrefs.getInstance().putBoolean(AppContext.currentUser.getUid() + "-live-" + TimeUtils.getTodayString(), true);
                if (getActivity() != null) {
                    newNiuEggDialog.show();
                    ValentineMBLiveDialogHelper.COMPANION.setNiuEggPopShown(true);
                }
            } else {
                handler.sendEmptyMessage(MSG_DIALOG_EVENT);
            }
        }
    }

    private void reinitializeView(boolean isSmall) {
        // Both are released and cleared before initView so the previous instances are not carried
        // over. The room is then re-entered with autoOpenPage 0 and no loading.
        if (mKeyBoardListener != null) {
            mKeyBoardListener.detach();
        }
        if (mContentFltManager != null) {
            mContentFltManager.release();
        }
        if (headManager != null) {
            headManager.release();
        }
        mContentFltManager = null;
        headManager = null;
        initView(rootView);
        initData();
        setEnterRoomAndConnectChatServer(roomInfo, 0, false);
        switchChatListHeight(isSmall);
    }

    private void sendGiftSuccess() {
        showAttentionGuide();
        newUserInteractionChange();
    }

    private void newUserInteractionChange() {
        // Only interaction type 1 is hidden after a gift. Message 109 is removed before
        // re-queueing so two are never pending.
        if (newUserInteractionView != null && newUserInteractionView.getCurrentType() == 1) {
            ViewVisibilityUtil.hide(newUserInteractionView);
            if (handler != null) {
                handler.removeMessages(MSG_DIALOG_EVENT);
                handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT,
                        ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayShort() * 1000);
            }
        }
        if (AppContext.currentUser != null && AppContext.currentUser.getRegNewUserInfo() != null) {
            // Clearing the flag stops onlyOneInit from queuing message 112 later.
            AppContext.currentUser.getRegNewUserInfo().setHasSendGiftPop(false);
        }

    }

    private void setDailyData(NewWatchTask dailyData) {
        OperationFooterItemView footerItemView = this.footerItemView;
        if (dailyData != null && footerItemView != null) {
            // Task mode is used when there are unclaimed rewards or the countdown is in 1..120.
            // For example, a countdown of 300 with 0 unclaimed falls back to message mode. Anchors
            // and guests always get message mode.
            if (dailyData.getNotGainNum() > 0 ||
                    (dailyData.getCountdown() > 0 && dailyData.getCountdown() <= 120)) {
                if (AppContext.currentUser != null && AppContext.currentUser.getIs_anchor() != 1) {
                    footerItemView.applyType(1);
                    footerItemView.setUnReadNum(dailyData.getNotGainNum());
                    footerItemView.startCountdown(dailyData.getCountdown());
                    // dailyTaskUrl changes only in task mode and keeps its old value otherwise.
                    this.dailyTaskUrl = dailyData.getUrl();
                    return;
                }
            }
            int messageLiveroomUnReadCount = UnreadMsgCountManager.Companion.getInstanceLazy().getMessageLiveroomUnReadCount();
            footerItemView.applyType(0);
            footerItemView.setUnReadNum(messageLiveroomUnReadCount);
            footerItemView.startCountdown(0L);
        }
    }

    private void setEnterRoom(RoomInfo roomInfo, int autoOpenPage, boolean isShowLoading) {
        LogUtil.logWarn("---LiveChatFragment  void setEnterRoom--");
        // Both roomInfo and the parent fragment are required. Nothing is stored when either is
        // missing.
        if (roomInfo == null || mMBLiveFragment == null) {
            LogUtil.logWarn("---LiveChatFragment  void error--");
            return;
        }
        roomType = roomInfo.getRoomType();
        this.roomInfo = roomInfo;
        RoomCache.INSTANCE.setCurrentRoom(roomInfo);
        UserBase currentUser = AppContext.currentUser;
        if (currentUser != null) {
            FirstRechargeV1 firstRechargeV1 = currentUser.getFirstRechargeV1();
            if (firstRechargeV1 != null && firstRechargeV1.getStatus() == 2 && !TextUtils.isEmpty(firstRechargeV1.getClaim_tip())) {
                DelayDeluxeTaskManager.Companion.getInstanceLazy().scheduleTask("firstRechargeChatLog", 5L, () -> addEnterRoomMessage());
            }
        }

        // roomId is derived only when empty, so a roomId already set survives a later roomInfo. A
        // rid of 0 still yields "0" here, but it is not passed to DynamicTracker.
        if (TextUtils.isEmpty(roomId)) {
            roomId = this.roomInfo.getRid() + "";
        }
        if (this.roomInfo != null && this.roomInfo.getRid() != 0) {
            DynamicTracker.INSTANCE.updateRid(String.valueOf(this.roomInfo.getRid()));
        }
        if (getListChatAdapter() != null) {
            getListChatAdapter().setRoomInfo(this.roomInfo);
        }
        // The room's recent public chat goes in ahead of the live lines.
        ApiRequestManager.getInstance().getChatLog(String.valueOf(this.roomInfo.getRid()), array -> {
            if (getListChatAdapter() != null) {
                getListChatAdapter().addChatMsgs(array, 0);
            }
        });
        if (mDanmuView != null) {
            mDanmuView.show();
        }
        if (mDanmuView2 != null) {
            mDanmuView2.show();
        }
        if (tenYearDanmu != null) {
            tenYearDanmu.show();
        }

        isAutoOpenEgg = getArguments() != null && getArguments().getBoolean("isOpenEgg", false);
        LogUtil.logWarnWithTag("TouristsAndTeenagers", "isAutoOpenEgg" + isAutoOpenEgg + " autoOpenPage:" + autoOpenPage);
        // The egg dialog opens for autoOpenPage 1 or the "isOpenEgg" argument. It is created only
        // once per fragment, so later entries never reopen it.
        if (autoOpenPage == 1 || isAutoOpenEgg) {
            if (eggDialog == null) {
                eggDialog = new FlyingNewUserEggDialog(getActivity());
                if (!eggDialog.isShowing()) {
                    eggDialog.show();
                }
            }
        }
        initManager();

        if (talkUtil == null) {
            talkUtil = new ChatSendController(getActivity(), DrawerClientManager.getInstance(), this, true);
        }
        anchor = new UserBase(this.roomInfo.getArtistuid(), this.roomInfo.getNickname());
        if (talkUtil != null) {
            talkUtil.addRecentUser(anchor);
        }

        // Without a root view, message 5 is retried after 1 second. Removing it first leaves at
        // most one pending.
        if (rootView == null) {
            handler.removeMessages(LODING_ROOM);
            handler.sendEmptyMessageDelayed(LODING_ROOM, 1000L);
        }
        // The gift manager is built only on the first entry, so the target set here is the anchor
        // from that entry. Later entries keep the existing manager.
        if (mbLiveGiftManager == null) {
            initGiftManager();
            mbLiveGiftManager.setCurrentTarget(anchor);
            mbLiveGiftManager.initGiftPanelOnce();

            if (mMBLiveFragment != null) {
                String giftExtras = mMBLiveFragment.getGiftExtras();
                mbLiveGiftManager.setGiftTag(giftExtras);
                mMBLiveFragment.setGiftExtras();
            }

            mbLiveGiftManager.loadGiftsIfEmpty();
        }
        if (mbLiveGiftPopOnDismissListener == null) {
            mbLiveGiftPopOnDismissListener = () -> finishEnterRoom();
        }
        setDialogHeight();

        // 记录 chatpath
        ChatPathCache.INSTANCE.setChatPath(roomInfo.getChat_path());

        if (PkConfig.isPkTypeGroup(roomType) && AppContext.currentUser != null && AppContext.currentUser.getIs_anchor() != 1) {
            SysAndAnchorBean sysnAnchor = new SysAndAnchorBean();
            sysnAnchor.setContent("喜欢主播，就去打声招呼吧~");
            sysnAnchor.setTitle(this.roomInfo.getNickname());
            sysnAnchor.setMessagType(2);
            sysnAnchor.setUnReadCount(0);
            sysnAnchor.setLastMessageTime(0L);
            sysnAnchor.setConversationId("" + this.roomInfo.getArtistuid());
            sysnAnchor.setMessageIcon(this.roomInfo.getHeadimage());
            PushLifecycleContants.anchorBean = sysnAnchor;
        } else {
            PushLifecycleContants.anchorBean = null;
        }
        sendAttentionChat();

        setChildEnterRoom(roomInfo, 0);

        if (needShowLoginDialog) {
            // One-shot flag: it is cleared before the login check, so it is consumed even when a
            // user is already logged in.
            needShowLoginDialog = false;
            if (AppContext.currentUser == null && getActivity() != null) {
                refreshVideoDefault();
                CommonUtils.openLoginPage(getActivity(), 12);
            }
        }

        // Registration is skipped for guests, for room ids "999" and "666", and for users whose
        // userOld5 is 1.
        if (AppContext.currentUser != null && !TextUtils.isEmpty(roomId) && !TextUtils.equals(roomId, "999")
                && !TextUtils.equals(roomId, "666") && AppContext.currentUser.getUserOld5() != 1) {
            KlevelHttpHelper.Companion.getInstance().registerTag(BaseLiveCommonFragment.class, roomId);
        }
        if (taskCenterLivingView != null && this.roomInfo != null) {
            taskCenterLivingView.setRoomInfo(this.roomInfo);
            taskCenterLivingView.setGoneListener(() -> onTaskCenterGone());
        }
        if (newTaskCenterLivingView != null && this.roomInfo != null) {
            newTaskCenterLivingView.setRoomInfo(this.roomInfo);
            newTaskCenterLivingView.setGoneListener(() -> onNewTaskCenterGone());
        }
        initlastRoomView();

        if (this.roomInfo != null) {
            // Opens the room's task centre on the server; the page text it answers with is not used here.
            KlevelHttpHelper.Companion.getInstance().fetchWithCallback(BaseLiveCommonFragment.class,
                    String.valueOf(this.roomInfo.getRid()), data -> null);
        }

        if (this.roomInfo != null && !TextUtils.isEmpty(this.roomInfo.getOpenDialogType())) {
            openActivityDialog(this.roomInfo.getOpenDialogType());
        }
        if (handler != null) {
            if (AppContext.currentUser != null) {
                // A wealth level of 10 or less waits 10 seconds for message 115; higher levels
                // wait 15 seconds.
                int delayed = AppContext.currentUser.getWealthlevel() <= 10 ? 10000 : 15000;
                handler.sendEmptyMessageDelayed(MSG_CHAT_GUIDE, delayed);
            }
            if (!needShowLoginDialog && performClick != -1) {
                // The pending click runs 1.5 seconds later, after the entry setup above has run.
                handler.postDelayed(() -> applyPendingClick(), 1500L);
            }
        }

        // With loading shown, icon and short info are fetched again. Otherwise the cached values
        // are reapplied, and roomShortInfo may still be null.
        if (isShowLoading) {
            getRoomIconInfo();
            getRoomShortInfo();
        } else {
            setRoomIconInfo();
            setRoomShortInfo(roomShortInfo);
        }
    }

    private void setFooterHeightDynamic(boolean isSmall, int chatHeight) {
        if (footer_view == null || footer_layout_temp == null) {
            return;
        }
        // The cast requires the footer's parent to supply MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) footer_layout_temp.getLayoutParams();
        getLiveRoomChatListHeight(isSmall);
        if (isSmall) {
            // The bottom margin in the small window is chatHeight minus the footer height. For
            // example, 600 - 120 = 480. Before layout getHeight() is 0, so the margin equals
            // chatHeight.
            layoutParams.bottomMargin = chatHeight - footer_layout_temp.getHeight();
        } else {
            layoutParams.bottomMargin = 0;
        }
        footer_layout_temp.setLayoutParams(layoutParams);
    }

    private void setGiftParentViewSize(RelativeLayout parentView) {
        if (parentView == null) {
            return;
        }
        // Posted so the resize runs after parentView has been laid out.
        parentView.post(() -> updateNavigationHeight(parentView));

        try {
            parentView.addOnAttachStateChangeListener(new NavigationHeightAttachListener(this, parentView));
        } catch (Exception e) {
        }
    }

    private void setHeadLineData(NewHeadLineBean bean, int bannerId, RecognizerNewHeadLineView view) {
        Activity activity = getActivity();
        // The bean is dropped silently unless both headline views, roomId, roomInfo and a live
        // MBLiveRoomActivity are present.
        if (gameHeadLineView != null && headlineContentLayout != null && bean != null && activity != null
                && roomId != null && !activity.isFinishing() && activity instanceof MBLiveRoomActivity
                && roomInfo != null) {
            // 1: 房间类型19不显示, 2: 仅房间类型19显示
            if (bean.getShowRoomType() == 1 && roomInfo.getRoomType() == 19) {
                return;
            }
            if (bean.getShowRoomType() == 2 && roomInfo.getRoomType() != 19) {
                return;
            }
            bean.setMyBannerId(bannerId);
            CelebrationPartyBadgeSvg celeSvg = ((MBLiveRoomActivity) activity).getCeleSvg();
            // While the celebration SVG is playing or preparing, the headline is queued instead of
            // shown at once.
            if (celeSvg != null && (celeSvg.isSvgDisplaying() || celeSvg.isSvgPrepare())) {
                view.addQueue(bean, roomId, activity, this);
            } else {
                view.setData(bean, roomId, activity, this);
            }
        }
    }

    private void setSmallVideoData(List<StreamRes> list) {
        // The control is created on the first call even for an empty list. A null or empty list
        // leaves the current streams as they are.
        if (mbLiveSmallWindowControl == null) {
            mbLiveSmallWindowControl = new MbLiveSmallWindowProblemControl(getActivity(), rootView);
        }
        if (list != null && !list.isEmpty()) {
            mbLiveSmallWindowControl.enqueueStreams(list);
        }
    }

    @Override
    public void initArguments() {

        Bundle arguments = getArguments();

        // Missing arguments leave the room id null and the type and video height at 0.
        if (arguments != null) {
            this.roomId = arguments.getString("roomId");
            this.roomType = arguments.getInt("roomType");
            this.videoHeight = arguments.getInt("video_height");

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
        handler.postDelayed(this::restartStoppedDialog, 1000);

    }

    private void setTrueLoveCountAndLevel(int trueLoveCount, int loveLevel) {
        if (roomInfo != null) {
            roomInfo.setTrueLoveCount(trueLoveCount);
            // A level of 0 keeps the stored level, but 0 is still passed to the head view below.
            if (loveLevel != 0) {
                roomInfo.setLoveLevel(loveLevel);
            }
        }

        if (headManager != null && headManager.getMFirstHeadView() != null) {
            headManager.getMFirstHeadView().setRoomInfoAndRefresh(roomInfo);
            headManager.getMFirstHeadView().setLoveLevel(loveLevel);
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
            EventTracker.onEvent("51002");
        } else {
            EventTracker.onEvent("90018");
        }
        EventTracker.onEvent("999338");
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
        KlevelHttpHelper.Companion.getInstance().cancelCalls(BaseLiveCommonFragment.class);
        JumpActivityHelper.Companion.getInstance().cancelCalls(BaseLiveCommonFragment.class);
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

        EventBus.getInstance().post("action_closeing_liveroom", 1048581, null);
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

        // The chat client is shut down only once it has been made.
        if (NineShowApplication.getInstance().appConfig != null) {
            NineShowApplication.getInstance().appConfig.shutdown();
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
            if (effectSettingManager != null && effectSettingManager.isGiftVibratorEffect()) {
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
        EventTracker.onEvent("95111");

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
        RetentionPopupManager.INSTANCE.fetchShowStatus(getContext(), (ViewGroup) rootView,
                wordsDesc -> showRetentionPack(wordsDesc), () -> {
            showNextDialog();
            return null;
        });

    }



    private Unit showNextDialog() {
        if (handler != null) {
            // The pop delay is in seconds and message 109 fires after it in milliseconds, so a
            // delay of 3 gives 3000 ms.
            handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT, ValentineMBLiveDialogHelper.Companion.getInstance().getPopDelayShort() * 1000);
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

            mbLiveHotPopWindow.setOnHotWordSelectListener(text -> sendPopWindowText(text));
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
        luckyBagPrizeListDialog = new LuckyEmptyBagPrizeListDialog(getContext(), isInRoom, infoList, this::showLuckyBagResult);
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
        dialog.setOnClickCallback(index -> onWebTaskAction(index));
    }

    private void showWeekCardDialog() {
        if (roomInfo == null || getActivity() == null || roomShortInfo == null || roomShortInfo.getWeekAndMonthCardShow() == null) {
            // Without the room, activity or card data the week card is skipped, and the next
            // queued dialog is scheduled after the long delay in seconds times 1000.
            handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT, ValentineMBLiveDialogHelper.Companion.getInstance().getPopDelayLong() * 1000L);
            return;
        }
        WeekAndMonthCardBean weekAndMonthCardBean = roomShortInfo.getWeekAndMonthCardShow();
        // Shown only when the flag equals 1, the live room is the top activity and no recharge is
        // pending; otherwise the queue moves on after the long delay.
        if (weekAndMonthCardBean.isShow() == 1 && ViewVisibilityUtil.isTopActivity(getActivity(), MBLiveRoomActivity.class.getName()) && !ValentineMBLiveDialogHelper.Companion.getRechargeReady()) {
            CommonUtils.enterRoomSimple(getActivity(), roomInfo, weekAndMonthCardBean.getTipShowUrl(), "周卡月卡", 2);
        } else {
            handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT, ValentineMBLiveDialogHelper.Companion.getInstance().getPopDelayLong() * 1000L);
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
            mContentFltManager.setPanelShown(true);
            mContentFltManager.showAnimated(12, bundle);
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
        if (NobleBadgeHelper.INSTANCE.hasBadge(message.getNoble_badge())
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
            mContentFltManager.close();
        }
    }

    @Override
    public void initData() {
        super.initData();
        effectSettingManager = new PermissionChecker2();
        // These managers take views that are only assigned in initView, so initView must run
        // before initData. Otherwise they receive null containers.
        mEnterRoomEffectManager = new EnterRoomBanner(getActivity().getApplicationContext(), enterRoomAnimLayout, enterRoomSvg);
        mBroadcastAnimManager = new BroadcastRunwayHelper(getActivity(), ll_broadcast_container, this, roomType);
        getRoomTask();

        handler.sendEmptyMessageDelayed(MSG_TEENS_MODEL_DIALOG, 3000L);

        // Only a logged-in user who is not an anchor (is_anchor != 1) sends the heartbeat. A null
        // current user sends nothing.
        if (AppContext.currentUser != null && AppContext.currentUser.getIs_anchor() != 1) {
            uploadUserHeart();
        }
        ChatListManager.getInstance().setChatListView(getChatListLv());

        if (handler != null) {
            // onInitDataDelayed runs 150 ms later on the handler, after initData has returned.
            handler.postDelayed(this::restoreChatListHeight, 150L);
        }
    }

    public void initGiftManager() {
        // rootView and roomInfo are read at construction, so they must be set before this call.
        mbLiveGiftManager = new MbLiveGiftClickManager(getActivity(), rootView, roomInfo, this);
    }

    public void initManager() {
        // The danmaku managers are built only when both a context and the root view exist.
        // Otherwise the previous instances stay.
        if (getContext() != null && rootView != null) {
            danmakuManager = new DanmakuRichManager(getContext(), rootView);
            giftDanmakuManager = new GiftDanmakuManager(getContext(), rootView);
        }
        // The wish manager is created at most once, and never for room type 5 or rooms "999" and
        // "666". It takes danmakuManager, so the danmaku managers are built first. It gets null
        // when there was no context or root view.
        if (getContext() != null && liveRoomAnchorWishManager == null && roomType != 5 && !TextUtils.equals(roomId, "999") && !TextUtils.equals(roomId, "666")) {
            liveRoomAnchorWishManager = new LiveDrawRoomAnchorWishManager(getContext(), danmakuManager, this::onWishClick, this::addGiftTipMessage);
        }
        // hotwordView is assigned in initView, so initManager must follow it. An empty roomId
        // skips the hot word setup.
        if (hotwordView != null && !TextUtils.isEmpty(roomId)) {
            hotwordView.initOnce(1, roomId);
            hotwordView.setOnClickSenHotWord(this::onHotWordSelected);
        }
        if (mMBInputHelper != null) {
            mMBInputHelper.setHotWordCallback(this::removeHotWord);
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // The flag is cleared so a view rebuilt on the same fragment is not treated as destroyed.
        isDestroy = false;

        RelativeLayout rszl_root = (RelativeLayout) view.findViewById(R.id.rszl_root);
        setGiftParentViewSize(rszl_root);

        LogUtil.logWarnSafe("heightNavigation-->" + heightNavigation);
        // 0 means not yet set, so the screen's long side is used. A value set earlier is kept.
        if (heightNavigation == 0) {
            heightNavigation = AppContext.getLongSide(getActivity());
        }
        LogUtil.logWarnSafe("heightNavigation--->" + heightNavigation);

        hotwordView = (HotWordWokesRoomView) view.findViewById(R.id.hotword_view);
        if (wealthGradeFlyingUtil == null) {
            wealthGradeFlyingUtil = WealthGradeAnimator.getInstance(getActivity());
        }
        View ll_mblive_head = view.findViewById(R.id.ll_mblive_head);

        svgGiftFlyScreen = (SVGAImageView) view.findViewById(R.id.svg_gift_fly_screen);
        newUserInteractionView = (NewRoutingUserInteractionChatView) view.findViewById(R.id.newUserInteractionView);
        //新手任务入口
        taskCenterLivingView = (BeautyTaskCenterLivingView) view.findViewById(R.id.taskCenterLivingView);
        newTaskCenterLivingView = (NewTaskCenterLivingBeatView) view.findViewById(R.id.newTaskCenterLivingView);

        newUserInteractionGiftInBag = (TextView) view.findViewById(R.id.new_user_interaction_gift_in_bag);

        mNobilityAnim = (SocketNobilityAnimView) view.findViewById(R.id.nobility_anim);

        liveStreamingAreaSvg = (SVGAImageView) view.findViewById(R.id.liveStreamingAreaSvg);

        //软键盘监听
        mKeyBoardListener = KeyboardVisibilityListener.create(getActivity());
        // The guide picture is placed only when the keyboard opens after mIsClick was set. Hiding
        // the keyboard clears the flag, so each click places it at most once.
        mKeyBoardListener.setListener(new KeyboardVisibilityListener.KeyboardListener() {

            @Override
            public void onKeyboardShown(int height) {
                BaseLiveCommonFragment fragment = BaseLiveCommonFragment.this;
                if (fragment.mIsClick) {
                    fragment.setChatGuidePicture(height);
                }
            }

            @Override
            public void onKeyboardHidden(int height) {
                BaseLiveCommonFragment.this.mIsClick = false;
            }
        });
        rl_voice_root = view.findViewById(R.id.rl_voice_root);
        ns_live_video = (RelativeLayout) view.findViewById(R.id.ns_live_video);
        astrology = (AstrologyRecentView) view.findViewById(R.id.view_astrology);

        initHeadManager();
        mUpgradeManager = new UpgradeDrawerManager(view);
        headlineContentLayout = (RecognizerNewHeadLineView) view.findViewById(R.id.layout_headline);
        gameHeadLineView = (RecognizerNewHeadLineView) view.findViewById(R.id.game_layout_headline);
        liveRoomChatGuideView = (LiveRoomPairChatGuideView) view.findViewById(R.id.liveRoomChatGuideView);
        liveRoomAffectionView = (LiveRoomAffectionHolderView) view.findViewById(R.id.liveRoomAffectionView);
        userUpgradeLayout = view.findViewById(R.id.userUpgradeLayout);
        userHeadIv = (ImageView) view.findViewById(R.id.userHeadIv);
        userBrokenTips = (TextView) view.findViewById(R.id.userBrokenTips);
        mContentFloatStub = (ViewStub) view.findViewById(R.id.vs_content_float);
        mScreenModIv = (ImageView) view.findViewById(R.id.iv_mb_liveroom_screenmod);
        mScreenModIv.setOnClickListener(this);

        mBvBanner = (MVPager2) view.findViewById(R.id.bv_banner);
        // The banner controller is built only once and kept across repeated initView calls.
        if (null == mBannerViewManager) {
            mBannerViewManager = new RoomBannerController(getActivity());
            mBannerViewManager.setListener(this);
        }


        mDanmuView = (XHomeCDanmuView) view.findViewById(R.id.rl_liveroom_danmu);
        mDanmuView2 = (XHomeCDanmuView) view.findViewById(R.id.rl_liveroom_danmu2);
        // These danmaku views are used without null checks, so the layout must contain them.
        mDanmuView.setCurrentRid(roomId);
        mDanmuView2.setCurrentRid(roomId);
        //十年之约弹幕
        tenYearDanmu = (XHomeCDanmuView) view.findViewById(R.id.rl_ten_year_danmu);
        tenYearDanmu.setCurrentRid(roomId);
        ViewGroup.LayoutParams layoutParams1 = tenYearDanmu.getLayoutParams();
        int shortSide = AppContext.getShortSide(getContext());

        // Integer division happens before the multiply, so the result is three quarters of the
        // short side rounded down per quarter. A short side of 1081 gives 270 * 3 = 810.
        int height = shortSide / 4;

        layoutParams1.height = height * 3;

        svgEnterLocalTycoonFlying = view.findViewById(R.id.svg_enterlocaltycoon_flying);
        View localTycoonView = view.findViewById(R.id.mblive_enterroom_localtycoon);

        // A ClassCastException is thrown if the animation view's params are not RelativeLayout
        // params. That, or any other failure here, is only logged, and the view keeps its layout
        // size and offset.
        try {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) svgEnterLocalTycoonFlying.getLayoutParams();
            int kScreenWidth = DensityUtil.getScreenWidth(getContext());
            // Multiplying before dividing keeps the 750:1334 aspect exact in integer math. For
            // example, a 1080 px width gives 1080 * 1334 / 750 = 1920 px height. Dividing first
            // would truncate 1334 / 750 to 1.
            layoutParams.height = kScreenWidth * 1334 / 750;
            layoutParams.width = kScreenWidth;
            svgEnterLocalTycoonFlying.setLayoutParams(layoutParams);
            // Lifts the local-tycoon entry block 80 dp, converted to pixels for the current
            // density.
            localTycoonView.setTranslationY(-DensityUtil.dip2px(getContext(), 80.0F));
        } catch (Exception e) {
            e.printStackTrace();
        }

        svg_hot_word = (SVGAImageView) view.findViewById(R.id.svg_hot_word);
        nobleUpGradesSvga= (SVGAImageView) view.findViewById(R.id.noble_upgrade_svga);
        nobleUpgradeClose= (ImageView) view.findViewById(R.id.noble_upgrade_close);
        liveActivitySvg = (SVGAImageView) view.findViewById(R.id.live_activity_svga);

        ns_groupgiftview = (FrameLayout) view.findViewById(R.id.ns_groupgiftview);
        // The group gift overlay needs both the root and the group gift container. Its SVGA
        // helpers are set up from stubs that are inflated later.
        liveUtil = new GiftOverlayManager(rszl_root, ns_groupgiftview);
        ViewStub ns_root = (ViewStub) view.findViewById(R.id.ns_root);
        liveRoomGamesLayout = view.findViewById(R.id.liveRoomGamesLayout);
        liveUtil.initSvgManager(ns_root);
        ViewStub ns_associated_root = (ViewStub) view.findViewById(R.id.ns_associated_root);
        liveUtil.initAssociatedSvg(ns_associated_root);

        //底部操作栏
        footer_view = (MBLiveRoomFooterOperationView) view.findViewById(R.id.footer_view);
        // footer_view is used without a null check. The layout must contain it before the footer
        // item, click and long-click handlers are wired.
        footerItemView = footer_view.getFooterItemView();
        footer_layout_temp = (FrameLayout) view.findViewById(R.id.footer_layout_temp);
        footer_view.setOnFooterClick(this::onViewClicked);
        footer_view.getPublicChatIv().setOnLongClickListener(this::onHeadLongClick);
        initChatList(view);

        returnLastRoomLayout = view.findViewById(R.id.returnLastRoomLayout);
        returnLastRoomTv = view.findViewById(R.id.returnLastRoomTv);

        enterRoomSvg = (SVGAImageView) view.findViewById(R.id.enter_room_svg);
        // This must follow the footer lookups above, since they supply the private chat icon.
        switchPrivateChatIv();


        //微视频礼物
        ViewStub view_stub_video_gift = (ViewStub) view.findViewById(R.id.mblive_video_gift_enter_room_anim);
        // This is one shared instance that every room fragment initializes with its own stub.
        liveGiftVideoManager = LiveRoomGiftVideoManager.Companion.getInstance();
        // 微视频礼物初始化
        liveGiftVideoManager.init(view_stub_video_gift);
        //开宝箱动画
        ViewStub view_gift_returnlogy = (ViewStub) view.findViewById(R.id.giftOpenBoxVs);
        mbLiveOpenBoxManager = new GiftAnimController();
        mbLiveOpenBoxManager.setViewStubNonNull(view_gift_returnlogy);

        //礼物获得勋章
        GiftDistributionParentAuthView view_gift_distribution = (GiftDistributionParentAuthView) view.findViewById(R.id.giftDistriParent);
        mWordDistributionView = (WordDistributionThirdView) view.findViewById(R.id.wordDistributionView);
        bounce_bombView = (BounceParserBombView) view.findViewById(R.id.bounce_bombView);
        mbLiveGiftDistributionManager = new MBLiveGiftMedalDistributionManager(view_gift_distribution);

        mBounceDistributionManager = new BounceDistributionDispatcherManager(bounce_bombView);

        mFloatClickBg = view.findViewById(R.id.vv_float_click);
        mFloatClickBg.setOnClickListener(this);

        ll_broadcast_container = view.findViewById(R.id.ll_broadcast_container);
        enterRoomAnimLayout = view.findViewById(R.id.ll_enter_anim_layout);

        //初始化输入框
        mMBInputHelper = new MLandlordBInputDialogHelper(getActivity(), this, false, this::onChatStateChanged, this::onKeyBoardStateChanged,
                (b1, integer) -> updateChatHeight(ll_mblive_head, b1, integer));
        // The word distribution view is looked up above, so the helper can be handed to it right
        // after creation.
        if (mWordDistributionView != null) {
            mWordDistributionView.setInputHelper(mMBInputHelper);
        }
        // roomInfo may still be null at this point. In that case the start time is not set.
        if (AppPrefs.getInstance().isShowFool() && roomInfo != null) {
            mMBInputHelper.setWordTimeOffset(roomInfo.getAccept_cake_time());
        }

        // The gone listener is not set for room types 19, 18, 8 and 5, or for rooms "999" and
        // "666".
        if (roomType != 19 && roomType != 18 && roomType != 8 && roomType != 5 && !TextUtils.equals(roomId, "999") && !TextUtils.equals(roomId, "666")) {
            newUserInteractionView.setViewGoneListener(this::handleNewUserGiftPop);
        }

        // The last-dialog time restarts at the moment this room view is built.
        LeaveRoomDialogManager.INSTANCE.setLastDialogTime(System.currentTimeMillis());
        // Pending message 12 is cleared first, so a repeated initView leaves only one pending
        // message 12, which fires 5 s after the latest call.
        handler.removeMessages(GIFT_ANIMATOR);
        handler.sendEmptyMessageDelayed(GIFT_ANIMATOR, 5000L);

        rl_activity_container = (RelativeLayout) view.findViewById(R.id.rl_activity_container);

        // The celebration SVGA hook is attached only when the host is a live room activity that is
        // not finishing.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof MBLiveRoomActivity) {
            CelebrationPartyBadgeSvg celeSvg = ((MBLiveRoomActivity) getActivity()).getCeleSvg();
            if (celeSvg != null) {
                celeSvg.setAllSvgPlayFinished(this::refreshHeadManager);
            }
        }
    }

    /**
     * True when either headline animation is playing. A missing headline view counts as not
     * playing.
     */
    public boolean isHeadLineAnimShowing() {
        return (gameHeadLineView != null && gameHeadLineView.isAnimPlaying()) || (headlineContentLayout != null && headlineContentLayout.isAnimPlaying());
    }

    public void joinRoom() {
        // Joining is skipped when no app config is loaded.
        if (NineShowApplication.getInstance().appConfig != null) {
            NineShowApplication.getInstance().appConfig.sendLogin();
        }
    }

    public void notifyGameRedPoint(String uuid, boolean status) {
        // With the more dialog open, the dialog updates both its stored date and its view.
        // Otherwise only the stored date changes. The more icon is refreshed in both cases.
        if (mMbLiveMoreDialog != null) {
            mMbLiveMoreDialog.updateGameRedPointDateAndView(uuid, status);
        } else {
            GameCenterHelper.updateGameRedPointDate(uuid, status);
        }
        switchMoreIv();
    }

    {
        // -1 marks the half-mode chat list height as not yet known. onDestroy puts it back to -1.
        halfModeChatLvHeight = -1;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.anchorCoinBanner:
            case 2131301094: {
                if (CommonUtils2.isFastDoubleClick()) {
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
                        EventTracker.onEvent("51008");
                    } else {
                        EventTracker.onEvent("90025");
                    }
                }
                break;
            }
            case R.id.comboIv:
                if (footer_view != null) {
                    // When the footer count is 998, the combo click is not run. Message 2002 is
                    // posted after 200 ms instead. onDestroy clears it if the fragment goes away
                    // first.
                    if (footer_view.getNum() == 998) {
                        handler.sendEmptyMessageDelayed(MSG_FAST_SEND_GIFT, 200L);
                        return;
                    }
                    comboIvClick();
                }
                break;
            case R.id.fiv_chat:
                if (CommonUtils2.isFastDoubleClick()) {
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
                    EventTracker.onEvent("51004");
                } else {
                    EventTracker.onEvent("90021");
                }
                break;
            case R.id.iv_header_image:
            case R.id.iv_pk_punishment:
                if (CommonUtils2.isFastDoubleClick()) {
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
                    EventTracker.onEvent("51000");
                } else {
                    EventTracker.onEvent("90015");
                }
                break;
            case R.id.iv_liveroom_gift:
                if (mIsLandScape && AppContext.currentUser == null) {
                    needShowLoginDialog = true;
                    mScreenModIv.performClick();
                    return;
                }
                prepareLiveRoomGift();
                break;
            case R.id.iv_liveroom_more:
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                if (mIsLandScape) {
                    needShowMore = true;
                    mScreenModIv.performClick();
                    return;
                }
                showMoreDialog();
                break;
            case R.id.iv_send_gift_layout:
                if (footer_view != null) {
                    try {
                        // The vibration settings object is created lazily on the first gift-button
                        // click.
                        if (effectSettingManager == null) {
                            effectSettingManager = new PermissionChecker2();
                        }
                        // The 50 ms vibration is optional. Any failure is swallowed so the gift
                        // click still goes through.
                        if (effectSettingManager != null && effectSettingManager.isGiftVibratorEffect()) {
                            ((Vibrator) getActivity().getSystemService("vibrator")).vibrate(50L);
                        }
                    } catch (Exception e) {
                        // vibration is optional
                    }
                    footer_view.sendGift(roomId, info -> onGiftConfirm(info));
                    EventTracker.onEvent("999312");
                }
                break;
            case R.id.iv_voiceroom_public_chat:
            case R.id.tv_liveroom_public_chat:
                if (mIsLandScape) {
                    needOpenInputView = true;
                    mScreenModIv.performClick();
                    return;
                }
                UserBase currentUser = AppContext.currentUser;
                if (currentUser != null && currentUser.getIs_newer() == 1) {
                    EventTracker.onEvent("999414");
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
                if (CommonUtils2.isFastDoubleClick()) {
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
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                if (mMBInputHelper != null)
                    mMBInputHelper.dismiss();
                if (AppContext.currentUser != null) {
                    showAudienceList(0, -1);
                }

                if (roomType == 18 || roomType == 19) {
                    EventTracker.onEvent("51009");
                } else {
                    EventTracker.onEvent("90028");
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
            getMbLiveVoiceManager().dismissPopup();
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
        if (headManager != null && headManager.getRunwayManager() != null) {
            headManager.getRunwayManager().updateWidthLater();
        }
        if (getListChatAdapter() != null) {
            getListChatAdapter().notifyDataSetChanged();
        }
        // Only room type 5 swaps layouts on rotation. Every other room schedules the
        // "RequestedOrientation" task with a delay of 3 and returns.
        if (roomType != 5) {
            DelayDeluxeTaskManager.Companion.getInstanceLazy().scheduleTask("RequestedOrientation", 3L, this::resetPortraitOrientation);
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
            if (liveActivityManager != null) {
                liveActivityManager.releaseActivityViews();
                liveActivityManager = null;
            }
            reinitializeView(mIsLandScape);
            switchScreenCheck();
            ViewVisibilityUtil.applyPortrait(mBvBanner);
            smoothToBottom();
        } else {
            // The video is reset before mIsLandScape turns true and the land layout is inflated.
            refreshVideoDefault();
            mIsLandScape = true;
            rootView = li.inflate(R.layout.mb_liveroom_chat_layout_land, null);
            reinitializeView(mIsLandScape);
            switchScreenCheck();
            ViewVisibilityUtil.applyLandscape(mBvBanner);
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

    /**
     * Every helper tied to the view is released here. Most fields are also nulled, so a late
     * callback finds null instead of a released object.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // These managers are app-wide singletons, so clearing them drops their state for every
        // caller, not only this fragment.
        DelayDeluxeTaskManager.Companion.getInstanceLazy().clearAllTasks();

        RechargeLandlordActivityManager.Companion.getInstance().release();
        ValentineMBLiveDialogHelper.Companion.getInstance().dismissPopDialog();
        if (drainageDialog!=null){
            if (drainageDialog.isShowing()){
                drainageDialog.dismiss();
            }
            drainageDialog=null;
        }

        // The hot-word callback is detached before the references are cleared, so the helper keeps
        // no path back into this fragment.
        if (mMBInputHelper != null) {
            mMBInputHelper.setHotWordCallback(null);
            mMBInputHelper.clearReferences();
            mMBInputHelper=null;
        }
        if(mbLiveHotPopWindow!=null){
            mbLiveHotPopWindow.dismissPopup();
            mbLiveHotPopWindow=null;
        }

        // The roomInfo field is not nulled and outlives the view, so its token delay is reset to 0
        // here.
        if (roomInfo!=null){
            roomInfo.setRoomTokenDelayTime(0);
        }
        if (mMbLiveMoreDialog != null) {
            if (mMbLiveMoreDialog.isShowing()){
                mMbLiveMoreDialog.dismiss();
            }
            mMbLiveMoreDialog.setButtonClickListener(null);
            mMbLiveMoreDialog=null;
        }

        if (luckyBagResultDialog!=null){
            if (luckyBagResultDialog.isShowing()){
                luckyBagResultDialog.dismiss();
            }
            luckyBagResultDialog=null;
        }
        if (luckyBagPrizeListDialog!=null){
            if (luckyBagPrizeListDialog.isShowing()){
                luckyBagPrizeListDialog.dismiss();
            }
            luckyBagPrizeListDialog=null;
        }
        if (mbLiveOpenBoxManager!=null){
            mbLiveOpenBoxManager.stopGift();
            mbLiveOpenBoxManager=null;
        }

        if (mUpgradeManager!=null){
            mUpgradeManager.resetViews();
        }
        if (liveActivityManager != null) {
            liveActivityManager.releaseActivityViews();
            liveActivityManager = null;
        }
        // The chat list is unbound from the shared manager so that the singleton does not keep
        // this fragment's list view.
        ChatListManager.getInstance().unbindChatList(getChatListLv());
        DynamicNavigator.getInstance().release();
        if (danmakuManager != null) {
            danmakuManager.release();
        }
        if (giftDanmakuManager != null) {
            giftDanmakuManager.release();
            giftDanmakuManager=null;
        }

        if (liveRoomAnchorWishManager != null) {
            liveRoomAnchorWishManager.release();
        }
        if (realloveGuideHelper != null && realloveGuideHelper.isShowing()) {
            realloveGuideHelper.dismiss();
        }
        if (wealthGradeFlyingUtil != null) {
            wealthGradeFlyingUtil.release();
            wealthGradeFlyingUtil=null;
        }
        if (svgaEnterRoomFlyingUtil != null) {
            svgaEnterRoomFlyingUtil.release();
            svgaEnterRoomFlyingUtil=null;
        }
        if(nobleUpgradeSvgaUtil!=null){
            nobleUpgradeSvgaUtil.release();
            nobleUpgradeSvgaUtil=null;
        }
        if(svgaSuitGiftFlyingUtil!=null){
            svgaSuitGiftFlyingUtil.release();
        }

        if(mKeyBoardListener!=null){
            mKeyBoardListener.detach();
        }

        if (headManager != null) {
            headManager.release();
            headManager=null;
        }
        if (liveUtil != null) {
            liveUtil.release();
            liveUtil=null;
        }
        if (headlineContentLayout != null) {
            headlineContentLayout.onRelease();
        }
        if (gameHeadLineView != null) {
            gameHeadLineView.onRelease();
        }
        if (liveGiftVideoManager != null) {
            liveGiftVideoManager.release();
            liveGiftVideoManager =null;
        }
        if (mBroadcastAnimManager != null) {
            mBroadcastAnimManager.release();
            mBroadcastAnimManager = null;
        }
        if (mbLiveGiftManager != null) {
            mbLiveGiftManager.releaseResources();
            mbLiveGiftManager = null;
        }
        if (mBannerViewManager != null) {
            mBannerViewManager.release();
            mBannerViewManager = null;
        }
        // These are process-wide queues and caches. They are cleared only after every animator
        // above has been released, so nothing that is still playing refills them.
        LiveRoomQueue.INSTANCE.clearAll();
        GiftBitmapCache.Companion.getInstance().clearCache();
        SvgaMemoryCache.Companion.getInstance().clear();
        if (talkUtil != null) {
            talkUtil =null;
        }
        if (mbLiveSmallWindowControl != null) {
            mbLiveSmallWindowControl.release();
            mbLiveSmallWindowControl=null;
        }
        if(newNiuEggDialog!=null){
            newNiuEggDialog.setOnMyDismiss(null);
            newNiuEggDialog=null;
        }

        // The callback is removed before playback is stopped, so stop events do not reach the
        // destroyed fragment.
        if(svgaImageView!=null){
            svgaImageView.setCallback(null);
            svgaImageView.stopAnimation(true);
            svgaImageView.clear();
            svgaImageView=null;
        }

        // The listener and resource fetcher are detached before stopPlay for the same reason.
        if (mAnimView != null) {
            mAnimView.setAnimListener(null);
            mAnimView.setFetchResource(null);
            mAnimView.stopPlay();
            mAnimView = null;
        }
    }

    /**
     * Only types 2 and 9 are handled; any other type is ignored.
     */
    @Override
    public void onDialogShow(int type) {
        switch (type){
            case 2:
                firstCharge();
                break;
            case 9:
                // This runs only while the activity is alive and both the room id and the current
                // user are set. Otherwise the recharge flow is skipped.
                if(getActivity()!=null&&!getActivity().isFinishing()&&getRoomId()!=null&&AppContext.currentUser!=null){
                    // The activity is passed as a SoftReference, so the manager does not keep it
                    // from being collected.
                    RechargeLandlordActivityManager.Companion.getInstance().playRecharge(
                            new SoftReference<>(getActivity()),
                            getRoomId(),
                            2,
                            AppContext.currentUser.getFpackBagType(),this::scheduleActivityPop);
                }

                break;
        }
    }

    /**
     * isTop is cleared here and is never set in this class. Any code that reads it depends on
     * another place setting it back.
     */
    @Override
    public void onPause() {
        super.onPause();
        refreshVideoDefault();
        isTop = false;
        OldUserManager.INSTANCE.setActive(false);
    }

    /**
     * This is not an override. It takes effect only when a caller passes key events in. It returns
     * true when the back key was consumed and false to let the caller handle the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes one layer per press, in fixed order: input panel, then recent-chat view,
        // then float panel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMBInputHelper != null && mMBInputHelper.isShowing()) {
                mMBInputHelper.dismissSafely();
                // After the input panel hides, the mic UI is shown again in the same step.
                moreMicUiShow();
                return true;
            }
            if (goneLatelyChatUserView()) {
                return true;
            }
            if (mContentFltManager != null && mContentFltManager.isPanelShown()) {
                mContentFltManager.close();
                return true;
            }
        }
        return false;
    }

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
            showAttentionGuide();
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
        LogUtil.logDebugWithTag("ghghhgghg", "action = 111111111");
        showGift();
        break;
      case "action_restart_dialog_msg":{
          // Message 109 is scheduled only when the helper has no pending task and none is already
          // queued, so repeated broadcasts do not stack. The delay is in seconds, so it is
          // multiplied by 1000 to get milliseconds.
          if (handler != null && !ValentineMBLiveDialogHelper.COMPANION.getTaskPending() && !handler
                  .hasMessages(MSG_DIALOG_EVENT)){
            handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT,
                    ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayLong() * 1000);
          }
      }
        break;
      case "action_open_chat_guide":{
        TouristsSnapManager.INSTANCE.reportVisitor(7);
        if (handler != null){
          if (!ValentineMBLiveDialogHelper.COMPANION.getTaskPending() && !handler
          .hasMessages(MSG_DIALOG_EVENT)){
            handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT,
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
              EventTracker.onEvent("999164");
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
          handler.sendEmptyMessageDelayed(MSG_PASSCHECK_RECEIVE,1000* 120);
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
            enterNewUserPayResultDialog.setSendGiftToUser((user, count) -> sendFirstRechargeGift(user, count));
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
            handler.sendEmptyMessageDelayed(MSG_NEW_USER_INTERACTION_SEND, 10000);
          }else {
            handler.removeMessages(MSG_NEW_USER_INTERACTION_SEND);
            handler.removeMessages(MSG_DIALOG_EVENT);
            handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT,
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
          mMBInputHelper.setChatFragment(this);
          mMBInputHelper.onHotWordClicked(null,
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
                LogUtil.logWarnWithTag("REPORT", "url"+url);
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
            clickPublicChatIv();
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
          handler.removeMessages(MSG_DIALOG_EVENT);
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
          EventTracker.onEvent("90034");
          break;
        }
        CommonUtils.openLoginPage(getActivity(), 12);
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
        if (headManager.getMFirstHeadView() != null) {
          if (AppContext.currentUser != null)
            headManager.getMFirstHeadView().setLoveLevel(AppContext.currentUser.getSrcLoveLevel());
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
          if (headManager != null && headManager.getMFirstHeadView() != null){
            headManager.getMFirstHeadView().updateFollowStatus(roomInfo);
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

    @Override
    public void onResume() {
        super.onResume();
        isTop = true;

        if (ValentineMBLiveDialogHelper.COMPANION.getPartyPendingCallback() != null && !ValentineMBLiveDialogHelper.COMPANION.getPartyBlocked() && !ValentineMBLiveDialogHelper.COMPANION.getWebDialogPending()) {
            EventBus.getInstance().post("action_show_next_url");
        }
        if (!TouristsSnapManager.INSTANCE.getEnvelopeShown() && showSurpriseGiftBag && AppContext.currentUser == null) {
            if (handler != null) {
                // Message 109 fires after popDelayShort seconds. It is queued only for logged-out
                // users while the envelope has not been shown and the surprise bag flag is set.
                handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT, ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayShort() * 1000);
            }
        }
        NewUserHistoryHelper.INSTANCE.setPendingCount(1);
        DelayDeluxeTaskManager.Companion.getInstanceLazy().scheduleTask("getUserInfo", 3L, () -> refreshUserInfo());
        if (AccountManager.sessionActive) {
            com.lorrarel.main.common.EmptyHelper.INSTANCE.noOp();
        }
        LogUtil.logWarnWithTag("TouristsAndTeenagers", "MBliveDialogHelper onResume");
        if (roomInfo != null && roomInfo.getRid() != 0) {
            DynamicTracker.INSTANCE.updateRid(String.valueOf(roomInfo.getRid()));
        }
        SwitchDoubleAccountsManager.INSTANCE.setLoginBookOpened(false);
        // Only a charged user whose recharge_day is 0 triggers refreshState(2) on the head view.
        if (AppContext.currentUser != null && AppContext.currentUser.getIsCharge() == 1 && AppContext.currentUser.getNewRecharge() != null && AppContext.currentUser.getNewRecharge().getRecharge_day() == 0 && headManager != null) {
            headManager.refreshState(2);
        }
        OldUserManager.INSTANCE.setActive(true);
        // The old-user event is finished only when no pop-up is waiting to be shown.
        if (OldUserManager.INSTANCE.isBusy() && !ValentineMBLiveDialogHelper.COMPANION.getInstance().hasAnyPopPending()) {
            OldUserManager.INSTANCE.finishEvent();
        }
    }

    @Override
    public void onSendDialogEvent() {
        if (handler != null) {
            handler.removeMessages(MSG_DIALOG_EVENT);
            // Any pending message 109 is removed first, so only one is queued. It is pushed back
            // by popDelayShort + 15 seconds; for example, popDelayShort 5 gives 20000 ms.
            handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT, (ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayShort() + 15) * 1000L);
        }
    }

    @Override
    public void onShowFloat(int range, Bundle extras) {
        createContentFloatManager();
        if (mContentFltManager != null) {
            mContentFltManager.setPanelShown(true);
            mContentFltManager.showAnimated(range, extras);
        }
    }

    @Override
    public void onStartLogin() {
        refreshVideoDefault();
        CommonUtil.openLoginPage(getActivity(), 12);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the shared popup when the fragment stops, so it does not outlive the visible
        // screen.
        TouristsSnapManager.INSTANCE.dismissPopup(commonPopupWindow);
    }

    public void openActivityCenterPage(String value) {
        Intent intent = new Intent(getContext(), ActivityCenterActivity.class);
        intent.putExtra("isFromLiveRoom", true);
        intent.putExtra("roomInfo", roomInfo);
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra("activityId", value);
        }
        startActivity(intent);
        // getContext() yields an Activity here, so the slide-in transition applies to the host
        // activity.
        getContext().overridePendingTransition(com.lorrarel.main.R.anim.activity_games_bottom_in, com.lorrarel.main.R.anim.activity_games_bottom_out);
    }

    public void setContributionTopUser(String uid) {
        if (headManager == null) return;
        if (CommonUtils2.isFastDoubleClick()) return;
        if (mIsLandScape && AppContext.currentUser == null) {
            needShowLoginDialog = true;
            // In landscape the request is parked in a flag and the screen-mode button is clicked
            // to rotate. The flag carries the request across the orientation switch.
            mScreenModIv.performClick();
            return;
        }
        if (AppContext.currentUser == null && getActivity() != null) {
            CommonUtil.openLoginPage(getActivity(), 12);
            return;
        }
        if (mIsLandScape) {
            needShowPersonInfoDialog = true;
            mScreenModIv.performClick();
            contributionTopUid = uid;
            return;
        }
        //传入uid=0为神秘人
        if (TextUtils.equals(uid, "0") && uid != null) {
            headManager.showUserName(uid, "神秘人");
        } else {
            headManager.showUserName(uid, "");
        }
    }

    public void setDialogHeight() {
        if (ns_live_video == null) return;
        if (mIsLandScape) {
            return;
        }
        // getHeight() is 0 before layout, in which case the result is just heightNavigation minus
        // the top margin.
        int height = ns_live_video.getHeight();
        // Room type 19 (voice) uses half the screen height instead of subtracting the video area.
        if (roomType == 19) {
            ChatPathCache.INSTANCE.setCachedNavHeight(DensityUtil.getScreenHeight(getContext()) / 2);
        } else {
            // For example, heightNavigation 2000, video height 600 and a 60 px top margin give
            // 1340.
            int height_ = heightNavigation - height - (int) getContext().getResources().getDimension(com.lorrarel.main.R.dimen.mb_live_video_margin_top);
            ChatPathCache.INSTANCE.setCachedNavHeight(height_);
        }
    }

    //进房
    public void setEnterRoomAndConnectChatServer(RoomInfo info, int type, boolean isCreate) {
        // Only a freshly created room touches the chat connection. setEnterRoom below runs in
        // every case.
        if (isCreate) {
            // Defaults to true, so a null activity or a host that is not MBLiveRoomActivity always
            // connects.
            boolean isNeedEnterRoom = true;
            try {
                if (getActivity() != null) {
                    isNeedEnterRoom = ((MBLiveRoomActivity) getActivity()).isNeedEnterRoom();
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            // The global appConfig is replaced with the DrawerClientManager instance before init,
            // so later calls go through the same object.
            NineShowApplication.getInstance().appConfig = DrawerClientManager.getInstance();
            NineShowApplication.getInstance().appConfig.init(AppContext.currentUser, handler, info);
            // Connect only when the host asks for a new entry or the client has already exited.
            // Otherwise the existing connection is kept and just rebound to this fragment's
            // handler.
            if (isNeedEnterRoom || NineShowApplication.getInstance().appConfig.isExited()) {
                NineShowApplication.getInstance().appConfig.connectToServer();
            } else {
                NineShowApplication.getInstance().appConfig.setHandler(handler);
            }
        }
        setEnterRoom(info, type, isCreate);
    }

    public void resetChatHandler() {
        NineShowApplication.getInstance().appConfig = DrawerClientManager.getInstance();
        NineShowApplication.getInstance().appConfig.setHandler(handler);
    }

    public void refreshVideoDefault() {
        if (ns_live_video != null) {
            landVideoDefaultVisi = ns_live_video.getVisibility();
        }
    }

    public void openPublicChat(String uid, boolean isGuard, boolean isFansGroup) {
        openPublicChat(uid, isGuard, isFansGroup, null);
    }

    @Override
    public void shareRoom() {
        if (getActivity() != null) {
            showSharePop(getActivity());
        }
    }

    public void setRoomIconInfo() {
        initHeadViewData();
        if (footer_view != null) {
            footer_view.bindRoomInfo(roomInfo, mIsLandScape);
        }
        if (talkUtil == null) {
            talkUtil = new ChatSendController(getActivity(), DrawerClientManager.getInstance(), this, true);
        }
        // Mute is only ever switched on here; a room that is not banned leaves the current value
        // untouched.
        if (roomInfo.getIsbanspeek()) {
            talkUtil.muted = true;
        }
        if (mBannerViewManager != null && mBvBanner != null) {
            mBannerViewManager.bindActivities(roomInfo, mBvBanner);
        }
        if (getChatListLv() != null && roomInfo.getActivityMaxWidth() != 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getChatListLv().getLayoutParams();
            // End margin is the activity column width plus 20 dp, converted to px; for example, 80
            // gives 100 dp.
            params.setMarginEnd(CommonUtils2.dpToPx(getActivity(), roomInfo.getActivityMaxWidth() + 20));
        }
        FragmentActivity activity = getActivity();
        if (activity != null && roomInfo.getActivity() != null) {
            if (astrology != null) {
                astrology.getActivityData(activity, roomInfo.getActivity());
            }
            // The observer is bound to the activity's lifecycle, so callbacks stop when the
            // activity is destroyed.
            if (rankObserver == null) {
                rankObserver = (Integer code) -> {
                    onGameIconChanged(code);
                };
            } else {
                LiveRoomStateHolder.INSTANCE.getRankLiveData().removeObserver(rankObserver);
            }
            LiveRoomStateHolder.INSTANCE.getRankLiveData().observe(activity, rankObserver);
        }
    }

    public void setSendGiftObject(UserBase toUser) {
        if (mbLiveGiftManager != null) {
            mbLiveGiftManager.setCurrentTarget(toUser);
        }
    }

    public void setRoomShortInfo(RoomShortInfo data) {
        if (data == null) {
            return;
        }
        if (mbLiveGiftManager != null && data != null) {
            mbLiveGiftManager.setGiftLoadMode(data.getHalloween_2024_status());
        }
        if (headManager != null) {
            RunwayManager mRunwayHolder = headManager.getRunwayManager();
            if (mRunwayHolder != null) {
                SpannableStringBuilder runwayBuilder = new SpannableStringBuilder();
                runwayBuilder.append(data.getRunWayDes());
                mRunwayHolder.setPendingText(runwayBuilder);
                mRunwayHolder.setRoomInfo(data);
                mRunwayHolder.showText(runwayBuilder);
            }
        }

        if (data.getS3_pk_status() != 0) {
            initRankData();
        }
        // A positive count only turns this red point on; it is never cleared here.
        if (data.getGashapon_notice() > 0) notifyGameRedPoint("10001", true);
        // The assignment stores the notice flag in the field and passes the same value on, so the
        // red point is set or cleared to match.
        notifyGameRedPoint("3", havePassProveNotice = data.getDiamond_shop_notice() == 1);
        notifyGameRedPoint("30030", haveNobleNotic = data.getNoble_notice() == 1);
        // 1 sets the red point, 2 clears it, and any other value leaves it as it is.
        if (data.getTwelve_star_notice() == 1) {
            notifyGameRedPoint("30023", true);
        } else if (data.getTwelve_star_notice() == 2) {
            notifyGameRedPoint("30023", false);
        }
        if (getListChatAdapter() != null) {
            getListChatAdapter().setAnchorLevelShow(data.getAnchor_level_show());
            getListChatAdapter().setTenYearStatus(data.getTenYearStatus());
        }
        if (AppContext.currentUser != null && data.getSeven_look() == 1) {
            //公屏上添加一个七日打卡模块
            ChatMessage message = new ChatMessage();
            message.setJump_url(AppPrefs.getInstance().getSevenDayUrl());
            message.setSevenPic("https://img0.img.cdn.example/public/activity/2023/limitWatch/public-chat.png");
            message.setMsgId(556);
            // Records when the seven-day card was added to the public chat.
            sevenDayIntervalTime = System.currentTimeMillis();
            addMsgChat(message);
        }
        if (data.getWeekAndMonthCardShow() != null && data.getWeekAndMonthCardShow().isShow() == 1) {
            ValentineMBLiveDialogHelper.COMPANION.setInitialPopPending(false);
        }

        if (AppContext.currentUser != null) {
            if (data.isShowWatch() == 1) {
                // The watch task is deferred by one second. The other branch calls initHeadManager
                // first because headManager is dereferenced right after.
                handler.postDelayed(this::getWatchTask, 1000L);
            } else {
                initHeadManager();
                if (headManager.getGameView() != null) {
                    headManager.getGameView().refreshView();
                }
            }
        }

        // The null check makes sure the activity view manager is built only once per fragment.
        if (data.getWebview_show() == 1 && AppPrefs.getInstance().getIsUpdateVersion() == 1 && liveActivityManager == null) {
            liveActivityManager = new DownLiveActivityManager(getActivity(), rl_activity_container, ns_live_video, rl_voice_root, roomType == 19 || roomType == 18, roomInfo);
            liveActivityManager.loadActivityViewLocations();
        }

        if (getContext() != null && data.getUser_recharge_2023_act_status() == 1) {
            ValentineMBLiveDialogHelper.COMPANION.setPendingFinalPop(true);
        }
        OpenWebInfo openWebInfo = data.getOpen_web_info();
        if (openWebInfo != null && openWebInfo.is_open() == 1) {
            String webUrl = openWebInfo.getUrl();
            int orientation = openWebInfo.getShow_type();
            if (!TextUtils.isEmpty(webUrl)) {//可能为空
                CommonUtil.enterRoomSimple(getActivity(), roomInfo, webUrl, "", orientation);
            }
        }
        //获取我的财富值详情信息--初始化信息
        WealthAccountsLevelManager.INSTANCE.loadInitInfo();
    }

    public void sendAttentionChat() { //进入房间首次引导关注
        if (isShowAttentionChatGuide || isShowTrueLoveChatGuide)
            return;
        if (AppContext.currentUser == null || handler == null || AppContext.currentUser.getIs_anchor() != 0)
            return;
        // No guide when the anchor is already followed or in rooms "666" and "999".
        if (roomInfo == null || roomInfo.getIsfollow() || roomId.equals("666") || roomId.equals("999"))
            return;
        // Wealth level above 3 waits 5 minutes (300000 ms) before message 110; otherwise it waits
        // 2 minutes (120000 ms).
        long period = AppContext.currentUser.getWealthlevel() > 3 ? 300000L : 120000L;
        handler.sendEmptyMessageDelayed(MSG_ATTENTION_GUIDE_ENENT, period);
        // Set right after queuing, so the follow guide is scheduled at most once per fragment
        // instance.
        isShowAttentionChatGuide = true;
        EventTracker.onEvent("999228");
    }

    public void refreshFollowStatusAndBanner(NewUserPaySuccessBean successBean) {
        // The owner id is compared as text against the anchor uid, and both must be positive.
        if (roomInfo != null && successBean.getOwner() != null && successBean.getOwner() > 0
                && roomInfo.getArtistuid() > 0
                && TextUtils.equals(successBean.getOwner().toString(), String.valueOf(roomInfo.getArtistuid()))
                && successBean.isFollow() == 1) {
            if(roomInfo !=null){
                roomInfo.setIsfollow(true);
            }
            if(headManager !=null){
                headManager.setFollowState(true);
            }
        }
        // Runs whether or not the paid owner matched the current anchor.
        if (headManager != null) {
            headManager.refreshState(2);
        }
    }

    @Override
    public void setPublicChatObject(UserBase toUser) {
        if (talkUtil != null) {
            talkUtil.setPublicTarget(toUser);
        }
    }

    public void prepareLiveRoomGift() {
        if (mbLiveGiftManager == null) return;
        if (AppContext.currentUser == null) {
            refreshVideoDefault();
            CommonUtil.openLoginPage(getActivity(), 12);
            return;
        }
        if (CommonUtils2.isFastDoubleClick()) return;
        // While pkRound is 1 the gift panel is refused with a toast.
        if (PkConfig.pkRound == 1) {
            ToastUtil.showLongToast(AppContext.appContext.getString(com.lorrarel.main.R.string.system_update_not_use));
            return;
        }
        if (mIsLandScape) {
            needShowGiftPanel = true;
            mScreenModIv.performClick();
        } else if (!mIsLandScape) {
            // The first-show flag is cleared before the refresh, so refreshGiftNew(0) runs only
            // once.
            if (AppPreferences.getInstance().isGitHotFirstShow()) {
                AppPreferences.getInstance().setGitHotFirstShow(false);
                refreshGiftNew(0);
            }
            if (roomInfo != null && mbLiveGiftManager != null) {
                // Types 18 and 19 log event 51001. All other rooms clear the voice user, target
                // the anchor and log 90019.
                if (roomType == 18) {
                    mbLiveGiftManager.setCurrentTarget(anchor);
                    EventTracker.onEvent("51001");
                } else if (roomType == 19) {//语音
                    if (getMbLiveVoiceManager() != null) {
                        List<MoreVoiceUserInfo> moreVoiceUserInfos = getMbLiveVoiceManager().getUserList();
                        mbLiveGiftManager.setVoiceUsers(moreVoiceUserInfos);
                    }
                    EventTracker.onEvent("51001");
                } else {
                    mbLiveGiftManager.setCurrentVoiceUser(null);
                    mbLiveGiftManager.setCurrentTarget(anchor);
                    EventTracker.onEvent("90019");
                }
                showGift();
            }
        }
    }

    public void openAutoSelectGift(String roomUid) {
        if (roomType == 19) {
            if (getMbLiveVoiceManager() != null) {
                List<MoreVoiceUserInfo> moreVoiceUserInfos = getMbLiveVoiceManager().getUserList();
                mbLiveGiftManager.setVoiceUsers(moreVoiceUserInfos);
            }
        }
        if (roomInfo != null) {
            mbLiveGiftManager.updateRoomInfo(roomInfo);
        }
        mbLiveGiftManager.showGiftInfoFromJson(roomUid);
        ViewVisibilityUtil.toggle(newUserInteractionGiftInBag);
        if (null != mbLiveGiftManager) {
            mbLiveGiftManager.setDismissCallback(mbLiveGiftPopOnDismissListener);
        }
    }

    // 跳到游戏
    public void openGame(String gameIdStr) {
        Activity activity = getContext();
        if (mBannerViewManager == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (AppContext.currentUser == null) {
            CommonUtil.openLoginPageWithTag(activity, activity.getResources().getString(com.lorrarel.main.R.string.live_login_game));
            return;
        }
        List<Version> listData = GameCenterHelper.getRoomVersionListData();
        Version gameEntity = null;
        // Takes the first game whose id matches. With no match nothing is opened.
        for (int i = 0; i < listData.size(); i++) {
            if (TextUtils.equals(listData.get(i).getGameId(), gameIdStr)) {
                gameEntity = listData.get(i);
                break;
            }
        }
        if (gameEntity != null) {
            GameCenterHelper.onClick(activity, gameEntity, roomInfo, GameCenterHelper.GAME_TYPE_LIVE, true);
        }
    }

    public void saveChatMsgError(String msg, Exception e, int what, String object) {
        // Every failure while writing the log is swallowed, so logging a chat error can never
        // crash the room.
        try {
            String fileName = "LiveRoomMsgErrorLog-" + CommonUtils2.getCurrentDate();
            if (AppContext.currentUser != null) {
                fileName += ("-" + AppContext.currentUser.getUid());
            }
            // Bail out before touching getFilesDir() once the activity is finishing or destroyed.
            // The error log is then silently dropped.
            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
            String cacheRoot = getActivity().getFilesDir().getAbsolutePath();
            if (null == cacheRoot || TextUtils.isEmpty(cacheRoot)) {
                return;
            }
            File file = new File(cacheRoot + File.separator + fileName + ".log");
            // When today's log passes 512 KiB (524288 bytes), it is renamed with a numeric suffix
            // so the write below starts a fresh file under the base name. The suffix is the count
            // of every LiveRoomMsgErrorLog*.log in the directory, including this file and other
            // days' or users' files. For example, with three such files,
            // "LiveRoomMsgErrorLog-<date>-<uid>.log" becomes "...-3.log".
            if (file.exists() && file.length() > 512 * 1024) {
                File filesDir = new File(cacheRoot);
                File[] files = filesDir.listFiles();
                List<File> list = new ArrayList<>();
                if (files != null && files.length > 0) {
                    for (File value : files) {
                        String name = value.getName();
                        if (name.startsWith("LiveRoomMsgErrorLog") && name.endsWith(".log")) {
                            list.add(value);
                        }
                    }
                }
                file.renameTo(new File(cacheRoot + File.separator + fileName + "-" + list.size() + ".log"));
            }
            CommonUtil.saveTextToFile(getActivity(), "Log generated time-->" + CommonUtils2.getCurrentDateTime() + "\n"
                    + msg + "\nException-->" + e + "\nmessageWhat-->" + what + "\nchatMsg-->" + object + "\n\n", fileName, ".log");
        } catch (Exception ignored) {
        }

    }

    public void showAnchorInfo() {
        // Without room info or a logged-in user, the login page opens instead of the profile.
        if (roomInfo == null || AppContext.currentUser == null) {
            refreshVideoDefault();
            CommonUtils.openLoginPage(getActivity(), 12);
        } else {
            // Room id "666" and room types 8 and 10 pass 6 instead of 4. Manager level above 0
            // passes 2, otherwise 3.
            if (roomId.equals("666") || roomType == 8 || roomType == 10) {
                DynamicNavigator.getInstance().showPersonalDialogDefault(getActivity(), this, new UserBean(anchorInfo, null, roomInfo, 1, 6, AppContext.currentUser.getManagerLevel() > 0 ? 2 : 3));
            } else {
                DynamicNavigator.getInstance().showPersonalDialogDefault(getActivity(), this, new UserBean(anchorInfo, null, roomInfo, 1, 4, AppContext.currentUser.getManagerLevel() > 0 ? 2 : 3));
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
            drainageDialog.setButtonClickListener(index -> onDrainageDialogClick(toRoomNumber, index));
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
            mMbLiveMoreDialog.setButtonClickListener(index -> handleMoreAction(index));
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
        } else if (AppContext.currentUser == null) {
            refreshVideoDefault();
            CommonUtils.openLoginPage(getActivity(), 12);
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
        Dialog dialog = new SevenValueDayDialog(getActivity(), () -> showSevenDayActivity());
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
                                LogUtil.logWarnWithTag("RRRRRR", "switchChatListHeight halfModeChatLvHeight" + halfModeChatLvHeight);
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
                        LogUtil.logDebugWithTag("Otheeeee", "111111111");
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
                        handler.removeMessages(REQUEST_UPLOAD_NEWUSER_TOTALWATCHHEART);
                    }
                    return null;
                }
            });
            // Message 17 fires after 5 s unless the upload answers code 0 first, which removes it.
            handler.sendEmptyMessageDelayed(REQUEST_UPLOAD_NEWUSER_TOTALWATCHHEART, 5000L);
        }
    }

    public void uploadUserHeart() {
        if (AppContext.currentUser != null && AppPrefs.getInstance().getUserHeartSwitch() != 1) {
            KlevelHttpHelper.Companion.getInstance().uploadUserHeart(BaseLiveCommonFragment.class, AppContext.currentUser.getUid(), roomId);
            // This call schedules message 16 in 30 s. Nothing is uploaded or scheduled when the
            // switch is 1 or no user is logged in.
            handler.sendEmptyMessageDelayed(REQUEST_UPLOAD_USERHEART, 30000L);
        }
    }

    private void attentionGuideClick() {
        KlevelHttpHelper.Companion.getInstance()
                .fetchAttentionGuide(BaseLiveCommonFragment.class, roomId, (result, selfIs) -> onAttentionGuideFollowState(result, selfIs));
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
        ThreadUtil.runOnUiThread(() -> finishActivityAnimation(view, viewGroup));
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
                ToastUtil.showLongToast(AppContext.appContext.getString(R.string.system_update_not_use));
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
                (code, message) -> onAttentionResult(roomInfo, popUpdate, code, message));
    }

    /**
     * This returns the host activity, which is null once the fragment is detached.
     */
    @Override
    public Activity getContext() {
        return getActivity();
    }

    /*
     * The public chat list of the watched room (R.id.lv_chat_list), shared by the video and voice
     * room fragments. Its adapter is the subclass's getChatAdapter(), made once and kept when the
     * view is rebuilt for a new orientation.
     */
    protected RecyclerView mChatListLv;
    protected MBChatRecyclerAdapter mChatAdapter;
    /** False while the user has scrolled up to read older messages; new ones then don't move the list. */
    private boolean chatListAtBottom = true;

    private void initChatList(View view) {
        mChatListLv = view.findViewById(R.id.lv_chat_list);
        if (mChatListLv == null) {
            return;
        }
        if (mChatAdapter == null) {
            mChatAdapter = getChatAdapter();
        }
        if (mChatAdapter != null && roomInfo != null) {
            mChatAdapter.setRoomInfo(roomInfo);
        }
        mChatListLv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mChatListLv.setAdapter(mChatAdapter);
        chatListAtBottom = true;
        mChatListLv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    chatListAtBottom = !recyclerView.canScrollVertically(1);
                }
            }
        });
    }

    /**
     * Adds one message to the public chat. The list follows it only while the user is at the
     * bottom.
     */
    public void addMsgChat(ChatMessage obj) {
        if (obj == null || mChatAdapter == null) {
            return;
        }
        mChatAdapter.addChatMsg(obj);
        if (chatListAtBottom) {
            scrollBefore();
        }
    }

    /**
     * The video area or the footer moved: the half-screen chat height is measured again once the
     * list is laid out. With showNewMessageBtn the list then jumps to the newest message.
     */
    public void getLiveRoomChatListHeight(boolean showNewMessageBtn) {
        if (mChatListLv == null) {
            return;
        }
        halfModeChatLvHeight = -1;
        mChatListLv.post(() -> {
            if (getActivity() == null || isDestroy) {
                return;
            }
            switchChatListHeight(mIsLandScape);
            if (showNewMessageBtn) {
                smoothToBottom();
            }
        });
    }

    /** Scrolls the chat list to its newest message with an animation. */
    public void smoothToBottom() {
        if (mChatListLv != null && mChatAdapter != null && mChatAdapter.getItemCount() > 0) {
            mChatListLv.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
            chatListAtBottom = true;
        }
    }

    /**
     * Every room message that reaches the fragment (see the handler) comes here; a parsed chat
     * message goes on to the subclass's handleChatMessage.
     */
    public void handleMessage(Message msg, ChatMessage chatMessageOld) {
        if (chatMessageOld != null) {
            handleChatMessage(chatMessageOld);
        }
    }

    /** Puts the newest chat message in view at once, without an animation. */
    public void scrollBefore() {
        if (mChatListLv != null && mChatAdapter != null && mChatAdapter.getItemCount() > 0) {
            mChatListLv.scrollToPosition(mChatAdapter.getItemCount() - 1);
            chatListAtBottom = true;
        }
    }

    /**
     * Shows or hides the chat list and the footer together; hidden ones keep their space
     * (INVISIBLE).
     */
    public void isShowChatAndFooterView(boolean isShowChat) {
        int visibility = isShowChat ? View.VISIBLE : View.INVISIBLE;
        if (mChatListLv != null) {
            mChatListLv.setVisibility(visibility);
        }
        if (footer_view != null) {
            footer_view.setVisibility(visibility);
        }
    }

    public abstract void setChildEnterRoom(RoomInfo roomInfo, int action);

    public abstract VoiceConnectManager getMbLiveVoiceManager();

    public abstract void switchScreenCheck();

    public abstract void handleChatMessage(ChatMessage message);

    public abstract MBChatRecyclerAdapter getChatAdapter();

    public abstract boolean isPkIng();

    /** The adapter bound to the chat list; null before initView. */
    public MBChatRecyclerAdapter getListChatAdapter() {
        return mChatAdapter;
    }

    public RecyclerView getChatListLv() {
        return mChatListLv;
    }

    public abstract void showAttentionGuide();

    public abstract void showAlphaVideoPlayer(boolean show);

    public abstract voice.VoiceConnectManager getMoreVoiceManager();

    public void moreMicUiShow() {

    }

    public void moreMicUiDismiss() {

    }

    // Gift ids of the blind box gifts.
    public boolean isBlindBoxGift(int id) {
        return id == 2000838 || id == 2000839;
    }

    public void setMBLiveFragment(MBLiveFragment mMBLiveFragment) {
        this.mMBLiveFragment = mMBLiveFragment;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public boolean shouldRegisterBroadcastReceiver() {
        return true;
    }

    @Override
    public ChatSendController getTalkUtil() {
        return talkUtil;
    }

    @Override
    public View getCurrentView() {
        return getView();
    }

    public void showAudienceList(int currentPage, int totalPage) {
        KlevelHttpHelper.Companion.getInstance().requestRankListIfShow(BaseLiveCommonFragment.class,
                (show) -> showAudienceRank(currentPage, totalPage, show),
                () -> null);
    }

    public void openGameListDialog(){
        LittleGameManager.Companion.getINSTANCE().showGameListDialog(getActivity(),roomId);
    }

    public void getGameGuideDialog() {
        KlevelHttpHelper.Companion.getInstance().requestGameGuide(BaseLiveCommonFragment.class,
                (bean) -> onGameGuideLoaded(bean));
    }

    @Override
    public void showLove() {
    }

    @Override
    public void showHeart(int count) {
    }

    public void showRealLoveGuide() {
    }

    @Override
    public void startTitleTabAnim() {
    }

    @Override
    public void refreshGiftNew(int count) {
        // The unread dot shows only for a positive count; zero or less hides it.
        ViewFitterUtilKt.setVisible(footer_view.getGiftUnread(), count > 0);
    }

    private void loadRoomIconInfo() {
        KlevelHttpHelper.Companion.getInstance().requestRoomIconInfo(BaseLiveCommonFragment.class, roomId,
                (icon) -> onRoomIconInfoLoaded(icon));
    }

    private void loadRoomShortInfo() {
        KlevelHttpHelper.Companion.getInstance().requestRoomShortInfo(BaseLiveCommonFragment.class, roomId,
                (ers) -> onRoomShortInfoLoaded(ers));
    }

    public void fetchAnchorInfo(String uid, boolean showOtherInfo) {
        KlevelHttpHelper.Companion.getInstance().requestAnchorInfo(BaseLiveCommonFragment.class, uid,
                (info) -> onAnchorInfoFetched(showOtherInfo, info));
    }

    public void resetAnchorInfo(String uid) {
        KlevelHttpHelper.Companion.getInstance().requestAnchorInfo(BaseLiveCommonFragment.class, uid,
                (info) -> onAnchorInfoFetched(false, info));
    }

    private void showNiuEggDialog(boolean firstNewUserEgg) {
        openNewNiuEgg(firstNewUserEgg);
    }

    private void showLuckyBag() {
        // Uses the rid from roomInfo rather than roomId, so roomInfo must be set before this is
        // called.
        KlevelHttpHelper.Companion.getInstance().requestLuckyBag(BaseLiveCommonFragment.class, roomInfo.getRid(),
                luckyBagInfo -> showLuckyBagInfo(luckyBagInfo));
    }

    public void getLuckyBagPrizeList(String pacID, boolean isOpen) {
        // Needs roomInfo set as well; a null page from the request is ignored and nothing is
        // shown.
        KlevelHttpHelper.Companion.getInstance().requestLuckyBagPrizeList(BaseLiveCommonFragment.class, roomInfo.getRid(), pacID, (luckBagPage) -> {
            if (luckBagPage != null) {
                showLuckyBagPrizeList(luckBagPage, isOpen);
            }
            // The callback is Kotlin-typed to return Unit; null stands in for it from Java.
            return null;
        });
    }

    public void getBlackHouseInfo() {
    }

    private void getWatchTask() {
        KlevelHttpHelper.Companion.getInstance().requestWatchTask(BaseLiveCommonFragment.class,
                (task) -> onWatchTaskLoaded(task));
    }

    public void initRankData() {

    }

    @Override
    public void onShowWebActivityDialog(ActivityInformation activityInformation) {
        showWebActivityDialog(activityInformation, false);
    }

    private void setChatGuidePicture(int type) {
    }

    private void onWebTaskLoaded(WebPageTaskList taskList) {
        // taskList must not be null; its download source feeds the activity view.
        initActivityView(taskList.getDownloadSource());
    }

    /**
     * Returns null in place of Unit so it fits a Kotlin callback; the same holds for the other
     * Unit methods here.
     */
    private Unit onKeyBoardStateChanged(Boolean showing) {
        isKeyBoardShowing = showing;
        return null;
    }

    private Unit onViewClicked(View view) {
        onClick(view);
        return null;
    }

    private Unit resetPortraitOrientation() {
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
        getActivity().setRequestedOrientation(1);
        return null;
    }

    private void onDialogShown(DialogInterface dialog) {
        // Unlike the guide check, this does not remove an already queued 109 first, so two
        // refreshes can be pending.
        handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT, ValentineMBLiveDialogHelper.Companion.getInstance().getDialogRefreshDelaySeconds() * 1000);
    }

    private Unit refreshUserInfo() {
        getUserInfo();
        return null;
    }


    private Unit onMessageLevelLoaded(MessageLevelBean messageLevelBean) {
        this.messageLevelBean = messageLevelBean;
        return null;
    }

    private void updateNavigationHeight(RelativeLayout layout) {
        // getHeight() returns 0 until the layout has been measured, so call this after layout.
        heightNavigation = layout.getHeight();
    }

    private void onDrainageDialogClick(String roomId, int which) {
        // Only choice 2 opens the other room; every other value is ignored.
        if (which == 2) {
            jumpNewLiveRoom(roomId);
        }
    }

    private void onMoreDialogClick(int which) {
        // Only choice 2 runs the room action; every other value is ignored.
        if (which == 2) {
            RoomActionUtil.performRoomAction(roomId);
        }
    }

    private void startDailyTask() {
        CommonUtils.enterRoomSimple(getContext(), roomInfo, dailyTaskUrl,"", 1);
    }

    @Override
    public boolean goneLatelyChatUserView() {
        isShowChatAndFooterView(true);
        // Always shows the chat and footer, then reports false to the caller.
        return false;
    }

    /**
     * Each live room fragment has one of these handlers. It holds the fragment only through a
     * SoftReference, so delayed messages do not keep a dropped fragment alive, and once the
     * fragment is collected every message is silently ignored.
     */
    public static class FragmentHandler extends Handler {

        public final SoftReference<BaseLiveCommonFragment> fragmentRef;

        @Override
        public void handleMessage(Message message) {

            // The whole dispatch sits inside one try block; errors are reported rather than passed
            // back to the Looper.
            try {
                if (fragmentRef == null || message == null) return;
                final BaseLiveCommonFragment fragment = fragmentRef.get();
                if (fragment == null) return;

                switch (message.what) {

                    // These ids are consumed here on purpose. Without this case they would reach
                    // the default branch and be forwarded to the fragment's handleMessage.
                    case 0:
                    case 3:
                    case 6:
                    case 80002:
                        return;

                    // The teens-mode dialog is created once, when the activity is alive, and then
                    // reused. It is shown again only if it is not already showing.
                    case MSG_TEENS_MODEL_DIALOG: {
                        if (TeensAlarmHelper.INSTANCE.isTeensModeActive()) {
                            if (fragment.teensModelDialog == null && fragment.getActivity() != null
                                    && !fragment.getActivity().isFinishing()) {
                                fragment.teensModelDialog = new TeensMediaModelDialog(fragment.getActivity());
                            }
                            if (fragment.teensModelDialog != null && !fragment.teensModelDialog.isShowing()) {
                                fragment.teensModelDialog.show();
                            }
                        }
                        return;
                    }
                    case MSG_FAST_SEND_GIFT: {
                        fragment.comboIvClick();
                        return;
                    }
                    case SHARE_ROOM: {
                        // Expects a Bundle holding a serialized ShareInfo under "shareinfo". A
                        // null roomInfo here ends up in the outer catch.
                        ShareInfo shareInfo = (ShareInfo) message.getData()
                                .getSerializable("shareinfo");
                        fragment.roomInfo.setShare(shareInfo);
                        return;
                    }

                    case LODING_ROOM: {
                        if (null != fragment.headManager)
                            fragment.headManager.bindRoomInfo(fragment.roomInfo, fragment.roomShortInfo);
                        return;
                    }

                    case LOVEFANS_GUIDE:
                        if (fragment.realloveGuideHelper != null) {
                            fragment.realloveGuideHelper.dismiss();
                        }
                        return;

                    case GIFT_ANIMATOR: {
                        if (fragment.footer_view != null) {
                            fragment.footer_view.playGiftShake();
                        }
                        // The gift shake repeats itself every 65000 ms and keeps going until
                        // message 12 is removed or the fragment is collected.
                        fragment.handler.sendEmptyMessageDelayed(GIFT_ANIMATOR, 65000L);
                        return;
                    }

                    case REQUEST_UPLOAD_USERHEART: {
                        // Duplicates are removed first so that a burst of 16s uploads a single
                        // heartbeat. Room type 19 uploads only once VoiceConnectManager's
                        // firstHeartbeat is set.
                        fragment.handler.removeMessages(REQUEST_UPLOAD_USERHEART);

                        if (!PkConfig.isType19(fragment.roomType)) {
                            fragment.uploadUserHeart();
                        } else {
                            if (voice.VoiceConnectManager.getInstance().firstHeartbeat) {
                                fragment.uploadUserHeart();
                            }
                        }
                        return;
                    }
                    case REQUEST_UPLOAD_NEWUSER_TOTALWATCHHEART: {
                        // Same duplicate removal as 16, for the new-user watch heartbeat.
                        fragment.handler.removeMessages(REQUEST_UPLOAD_NEWUSER_TOTALWATCHHEART);
                        fragment.upLoadNewUserTotalWatchHeart();
                        return;
                    }

                    case MSG_PASSCHECK_RECEIVE:
                        fragment.getPassCheckHaveReceive();
                        return;

                    // Picks the next queued room popup and shows it. The guards run in a fixed
                    // order, and each one stops the chain without posting 109 again. Excluded room
                    // ids come first, then landscape, then a pending guide (111 or 112), then a
                    // visible interaction view, then an open envelope. Whatever blocks the chain
                    // here, or a later event such as a dialog being dismissed, has to post 109
                    // again to restart it.
                    case MSG_DIALOG_EVENT: {
                        // pick the next queued dialog of the room and show it
                        if (TextUtils.equals(fragment.roomId, "999") || TextUtils.equals(fragment.roomId, "666"))
                            return;
                        if (fragment.mIsLandScape) return;
                        // Guides waiting in 111 or 112 take precedence over queued popups. Each
                        // guide handler either shows its guide or re-posts 109 itself.
                        if (hasMessages(MSG_NEW_USER_INTERACTION_CALL) || hasMessages(MSG_NEW_USER_INTERACTION_SEND)) {
                            return;
                        }
                        if (null != fragment.newUserInteractionView && fragment.newUserInteractionView.getVisibility() == View.VISIBLE)
                            return;
                        TouristsSnapManager tourists = TouristsSnapManager.INSTANCE;
                        if (tourists.getEnvelopeShown()) return;
                        ValentineMBLiveDialogHelper.Companion helper = ValentineMBLiveDialogHelper.COMPANION;
                        // The popup counter goes up at most once per fragment instance.
                        // isAddDialogEnterRoomNum latches after the first pass, so re-posting 109
                        // many times in one room does not inflate the counter.
                        if (!fragment.isAddDialogEnterRoomNum && !helper.getInitialPopPending()) {
                            helper.setPopCounter(helper.getPopLevel() + 1);
                            fragment.isAddDialogEnterRoomNum = true;
                        }

                        // This check comes after the counter step on purpose: a busy popup queue
                        // still counts the room entry, but nothing new is chosen.
                        if (helper.getInstance().hasAnyPopPending()) return;

                        int nextType = helper.getInstance().getNextPopCode();
                        fragment.nextDialogType = nextType;
                        LogUtil.logWarnWithTag("CelebrationParty", "showNextDialog:" + nextType);
                        // While recharge is ready, the old-user count is reset to 0 on every pass.
                        // Most of the branches below then only record the chosen type with
                        // setStoppedDialogType and return without showing anything.
                        if (helper.getRechargeReady()) {
                            OldUserManager.INSTANCE.setCount(0);
                        }
                        switch (nextType) {
                            case 0: {
                                UserBase user = AppContext.currentUser;
                                if (user != null) {
                                    // The chat-guide delay depends on wealth level. Level 10 or
                                    // below waits 5000 ms; above 10 waits 15000 ms. Guests (null
                                    // currentUser) get neither the guide nor the web dialog.
                                    int delay = user.getWealthlevel() <= 10 ? 5000 : 15000;
                                    LogUtil.logWarnWithTag("CelebrationParty", "DIALOG_NOTHING");
                                    sendEmptyMessageDelayed(MSG_CHAT_GUIDE, delay);
                                    helper.getInstance().setPopBusy(true);
                                    helper.getInstance().runNextWebDialog();
                                }
                                return;
                            }
                            case 2:
                                if (helper.getRechargeReady()) {
                                    helper.setStoppedDialogType(2);
                                    return;
                                }
                                if (!fragment.mIsLandScape && !helper.getLiveRoomPopShown()) {
                                    EventTracker.onEvent("999163");
                                    fragment.firstCharge();
                                }
                                return;
                            case 3:
                                if (helper.getRechargeReady()) {
                                    helper.setStoppedDialogType(3);
                                    return;
                                }
                                if (fragment.roomInfo != null && !fragment.mIsLandScape) {
                                    if (fragment.roomType != 19 && fragment.roomType != 18) {
                                        // When the flag under SP_KEY is set, or the room type is
                                        // 18 or 19, type 3 is skipped by posting 109 at once. This
                                        // relies on getNextPopCode returning a different type next
                                        // time; if it returned 3 again, it would keep re-posting
                                        // itself with no delay.
                                        if (AppPrefs.getInstance().isFlagSet(SP_KEY)) {
                                            sendEmptyMessage(MSG_DIALOG_EVENT);
                                            return;
                                        }
                                        // Type 3 stops the chain when roomInfo is null or the
                                        // screen is landscape, because no branch re-posts 109 in
                                        // that case.
                                        fragment.showAlphaVideoPlayer(false);
                                        return;
                                    }
                                    sendEmptyMessage(MSG_DIALOG_EVENT);
                                }
                                return;
                            case 4:
                                if (helper.getRechargeReady()) {
                                    helper.setStoppedDialogType(4);
                                    return;
                                }
                                if (fragment.roomInfo != null && !fragment.mIsLandScape) {
                                    fragment.showNiuEggDialog(false);
                                }
                                return;
                            case 5:
                                if (helper.getRechargeReady()) {
                                    helper.setStoppedDialogType(5);
                                    return;
                                }
                                if (!fragment.mIsLandScape && fragment.getActivity() != null
                                        && !fragment.getActivity().isFinishing() && fragment.roomInfo != null) {
                                    NewSurfaceUserTotalRechargeDialog dialog = new NewSurfaceUserTotalRechargeDialog(fragment.getActivity(), fragment.roomInfo);
                                    dialog.show();
                                    // The listener is set after show(). The next popup is chained
                                    // from dismissal with a delay of getPopDelayLong() seconds, so
                                    // a value of 3 gives 3000 ms. Without this listener the queue
                                    // would stall after this dialog.
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            FragmentHandler.this.sendEmptyMessageDelayed(MSG_DIALOG_EVENT,
                                                    ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayLong() * 1000);
                                        }
                                    });
                                }
                                return;
                            case 6:
                                if (helper.getRechargeReady()) {
                                    helper.setStoppedDialogType(6);
                                    return;
                                }
                                fragment.getGameGuideDialog();
                                return;
                            case 7:
                                if (helper.getRechargeReady()) {
                                    helper.setStoppedDialogType(7);
                                    return;
                                }
                                fragment.showSevenDayActivity(false);
                                return;
                            case 8:
                                if (helper.getRechargeReady()) {
                                    helper.setStoppedDialogType(8);
                                    return;
                                }
                                if (!fragment.mIsLandScape) {
                                    fragment.getCustomDialog();
                                }
                                return;
                            // Type 9 is the only numbered type that is not deferred while recharge
                            // is ready. It always goes straight to playRecharge. The activity is
                            // wrapped in a SoftReference, and the chain continues when the dialog
                            // is dismissed.
                            case 9:
                                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()
                                        && fragment.getRoomId() != null && AppContext.currentUser != null) {
                                    RechargeLandlordActivityManager.Companion.getInstance().playRecharge(
                                            new SoftReference<>(fragment.getActivity()), fragment.getRoomId(),
                                            2, AppContext.currentUser.getFpackBagType(),
                                            new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialogInterface) {
                                                    FragmentHandler.this.sendEmptyMessageDelayed(MSG_DIALOG_EVENT,
                                                            ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayLong() * 1000);
                                                }
                                            });
                                }
                                return;
                            case 10: {
                                if (helper.getRechargeReady()) {
                                    helper.setStoppedDialogType(10);
                                    return;
                                }
                                // The surprise gift bag opens here only when the fragment is on
                                // top and the feature check is off. With a URL it opens the game
                                // page and ends the chain. Without a URL it schedules the next
                                // popup after getPopDelayShort() seconds.
                                if (fragment.isTop && !CommonUtil.isFeatureEnabled()) {
                                    Activity activity = fragment.getActivity();
                                    if (activity != null && !activity.isFinishing() && null != fragment.roomInfo) {
                                        LogUtil.logWarnWithTag("TouristsAndTeenagers", "\"惊喜礼包\"");
                                        if (!TextUtils.isEmpty(tourists.getSurpriseGiftBagUrl())) {
                                            tourists.reportVisitor(3);
                                            CommonUtil.openLiveRoomGames(activity, fragment.roomInfo, tourists.getSurpriseGiftBagUrl(), "惊喜礼包", 2);
                                            return;
                                        }
                                        Handler handler = fragment.handler;
                                        if (handler != null) {
                                            handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT,
                                                    helper.getInstance().getPopDelayShort() * 1000);
                                        }
                                    }
                                    return;
                                }
                                // When this fragment is not on top, or the feature check is on,
                                // the bag is only marked for later through showSurpriseGiftBag,
                                // and the anonymous-popup flag is cleared. No 109 is posted.
                                fragment.showSurpriseGiftBag = true;
                                helper.setAnonymousPopShown(false);
                                return;
                            }
                            case 11:
                                if (helper.getRechargeReady()) {
                                    helper.setStoppedDialogType(11);
                                    return;
                                }
                                fragment.showWeekCardDialog();
                                return;
                            case 12:
                                if (helper.getRechargeReady()) {
                                    helper.setStoppedDialogType(12);
                                    return;
                                }
                                fragment.showRetentionPopup();
                                return;
                            default:
                                return;
                        }
                    }

                    // The follow guide is added only when the room is not followed yet. It uses
                    // msgId -35, with guide type 1 for room types 18 and 19 and 0 for all others.
                    case MSG_ATTENTION_GUIDE_ENENT: {
                        if (fragment.roomInfo != null && !fragment.roomInfo.getIsfollow()) {
                            ChatMessage followGuide = new ChatMessage();
                            followGuide.setMsgId(-35);
                            if (fragment.roomType != 19 && fragment.roomType != 18) {
                                followGuide.setGuideType(0);
                            } else {
                                followGuide.setGuideType(1);
                            }
                            fragment.addMsgChat(followGuide);
                        }
                        return;
                    }

                    // The new-user chat guide appears only for a flagged new user who has not
                    // finished the chat task, outside room types 5, 8, 18 and 19 and the excluded
                    // room ids, and only while the pair chat guide is GONE.
                    case MSG_NEW_USER_INTERACTION_CALL: {
                        if (fragment.newUserInteractionView != null) {
                            int roomType = fragment.roomType;
                            if (roomType != 19 && roomType != 18 && roomType != 8 && roomType != 5
                                    && !TextUtils.equals(fragment.roomId, "999")
                                    && !TextUtils.equals(fragment.roomId, "666")) {
                                UserBase user = AppContext.currentUser;
                                if (user != null && user.getRegNewUserInfo() != null
                                        && AppContext.currentUser.getRegNewUserInfo().getNew_user_flag()
                                        && !AppContext.currentUser.getRegNewUserInfo().getFinishChatTask()) {
                                    if (fragment.liveRoomChatGuideView != null
                                            && fragment.liveRoomChatGuideView.getVisibility() == View.GONE) {
                                        fragment.newUserInteractionView.initView(fragment.roomInfo, false, 0);
                                        fragment.newUserInteractionView.show(fragment.mIsLandScape);
                                    }
                                }
                            }
                        }
                        // Any duplicate 111 that was queued meanwhile is cleared so the guide is
                        // not shown twice.
                        removeMessages(MSG_NEW_USER_INTERACTION_CALL);
                        return;
                    }

                    case MSG_NEW_USER_INTERACTION_SEND: {
                        if (fragment.newUserInteractionView != null) {
                            int roomType = fragment.roomType;
                            if (roomType != 19 && roomType != 18 && roomType != 8 && roomType != 5
                                    && !TextUtils.equals(fragment.roomId, "999")
                                    && !TextUtils.equals(fragment.roomId, "666")) {
                                UserBase user = AppContext.currentUser;
                                if (user != null && user.getRegNewUserInfo() != null
                                        && AppContext.currentUser.getRegNewUserInfo().getNew_user_flag()
                                        && AppContext.currentUser.getRegNewUserInfo().getHasSendGiftPop()
                                        && fragment.liveRoomChatGuideView != null
                                        && fragment.liveRoomChatGuideView.getVisibility() == View.GONE) {
                                    // Mode 1 of the interaction view is the send-gift guide.
                                    // isShowSendGiftGuide records that it was shown.
                                    fragment.newUserInteractionView.initView(fragment.roomInfo, false, 1);
                                    fragment.newUserInteractionView.show(fragment.mIsLandScape);
                                    fragment.isShowSendGiftGuide = true;
                                } else if (!hasMessages(MSG_DIALOG_EVENT)) {
                                    sendEmptyMessageDelayed(MSG_DIALOG_EVENT,
                                            ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayShort() * 1000L);
                                }
                            }
                        }
                        removeMessages(MSG_NEW_USER_INTERACTION_SEND);
                        return;
                    }

                    // Shows the popup type given in arg1 directly. Unlike 109, it skips the
                    // landscape, guide, envelope and recharge-ready checks at entry and never
                    // defers a type. Only the excluded room ids and a pending popup stop it.
                    case MSG_DIALOG_RESTART_ENENT: {
                        // show the dialog chosen by arg1
                        if (TextUtils.equals(fragment.roomId, "999") || TextUtils.equals(fragment.roomId, "666"))
                            return;
                        ValentineMBLiveDialogHelper.Companion helper = ValentineMBLiveDialogHelper.COMPANION;
                        if (helper.getInstance().hasAnyPopPending()) return;
                        // In this path only type 10 (when it has no URL) posts 109 again. Type 5
                        // here has no dismiss listener, and type 9 is not handled; it falls to the
                        // default branch.
                        switch (message.arg1) {
                            case 0:
                                if (AppContext.currentUser != null) {
                                    helper.getInstance().setPopBusy(true);
                                    helper.getInstance().runNextWebDialog();
                                }
                                return;
                            case 2:
                                if (!fragment.mIsLandScape && !helper.getLiveRoomPopShown()) {
                                    EventTracker.onEvent("999163");
                                    fragment.firstCharge();
                                }
                                return;
                            case 3:
                                if (fragment.roomInfo != null && !fragment.mIsLandScape
                                        && fragment.roomType != 19 && fragment.roomType != 18
                                        && !AppPrefs.getInstance().isFlagSet(SP_KEY)) {
                                    fragment.showAlphaVideoPlayer(false);
                                }
                                return;
                            case 4:
                                if (fragment.roomInfo != null && !fragment.mIsLandScape) {
                                    fragment.showNiuEggDialog(false);
                                }
                                return;
                            case 5:
                                if (!fragment.mIsLandScape && fragment.getActivity() != null
                                        && !fragment.getActivity().isFinishing() && fragment.roomInfo != null) {
                                    new NewSurfaceUserTotalRechargeDialog(fragment.getActivity(), fragment.roomInfo).show();
                                }
                                return;
                            case 6:
                                fragment.getGameGuideDialog();
                                return;
                            case 7:
                                fragment.showSevenDayActivity(false);
                                return;
                            case 8:
                                if (!fragment.mIsLandScape) {
                                    fragment.getCustomDialog();
                                }
                                return;
                            case 10: {
                                Activity activity = fragment.getActivity();
                                if (activity != null && !activity.isFinishing()
                                        && null != fragment.roomInfo && !fragment.mIsLandScape) {
                                    LogUtil.logWarnWithTag("TouristsAndTeenagers", "\"惊喜礼包\"");
                                    TouristsSnapManager tourists = TouristsSnapManager.INSTANCE;
                                    if (!TextUtils.isEmpty(tourists.getSurpriseGiftBagUrl())) {
                                        tourists.reportVisitor(3);
                                        CommonUtil.openLiveRoomGames(activity, fragment.roomInfo, tourists.getSurpriseGiftBagUrl(), "惊喜礼包", 2);
                                        return;
                                    }
                                    Handler handler = fragment.handler;
                                    if (handler != null) {
                                        handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT,
                                                helper.getInstance().getPopDelayShort() * 1000);
                                    }
                                }
                                return;
                            }
                            case 11:
                                fragment.showWeekCardDialog();
                                return;
                            case 12:
                                fragment.showRetentionPopup();
                                return;
                            default:
                                return;
                        }
                    }

                    case MSG_RETURN_LAST_ROOM: {
                        // An arg1 of 0 hides only the text. Any other value hides the whole
                        // return-to-last-room layout.
                        if (message.arg1 == 0) {
                            if (null != fragment.returnLastRoomTv) {
                                fragment.returnLastRoomTv.setVisibility(View.GONE);
                            }
                            return;
                        }
                        if (null != fragment.returnLastRoomLayout) {
                            fragment.returnLastRoomLayout.setVisibility(View.GONE);
                        }
                        return;
                    }

                    case MSG_CHAT_GUIDE: {
                        // The chat guide is skipped when any popup is pending, and it is not
                        // rescheduled.
                        if (!ValentineMBLiveDialogHelper.COMPANION.getInstance().hasAnyPopPending()) {
                            fragment.getChatGuide();
                        }
                        return;
                    }

                    case UN_LOGIN_MSG_CHAT_GUIDE:
                        if (fragment.getActivity() != null && !TeensAlarmHelper.INSTANCE.isGuideDisabled()) {
                            // The check runs again inside the runnable because the activity can
                            // finish before it runs. The chat-mic popup is shown only to guests
                            // (null currentUser), with a 15000 ms value passed to
                            // showPopupDelayed.
                            fragment.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (fragment.isAdded() && fragment.getActivity() != null
                                            && !fragment.getActivity().isFinishing()
                                            && !fragment.getActivity().isDestroyed() && AppContext.currentUser == null) {
                                        fragment.commonPopupWindow = TouristsSnapManager.INSTANCE.showPopupDelayed(
                                                fragment.getActivity(), fragment.footer_view,
                                                com.lorrarel.main.R.layout.popup_guide_chat_mic, 15000L, 0);
                                    }
                                }
                            });
                        }
                        return;

                    // A chat message arrives from the room socket as a JSON string in obj. An
                    // empty string is dropped before parsing. The gift danmu handler receives the
                    // raw Message before the audience filters below run, so it also sees messages
                    // this user will not be shown.
                    case 80000: {
                        // chat message from the room socket
                        final ChatMessage chatMessage = new ChatMessage();
                        String json = (String) message.obj;
                        if ("".equals(json))
                            return;
                        chatMessage.parseJson(json);
                        LogUtil.logWarn("chat=" + json);
                        if (NineShowApplication.getInstance().appConfig != null
                                && NineShowApplication.getInstance().appConfig.getExtraHandler() != null) {
                            NineShowApplication.getInstance().appConfig.getExtraHandler().handleMessage(message);
                        }

                        // Audience filters apply only when someone is logged in; guests receive
                        // every level. With level "user", only non-anchors (is_anchor 0) see the
                        // message. With "anchor", only is_anchor 1 sees it. With "defined", only
                        // the uids in user_list see it. With "forbid", the uids in user_list are
                        // excluded, along with any msgId in messageLevelBean's forbid list.
                        if (AppContext.currentUser != null) {
                            if (TextUtils.equals(chatMessage.getMsg_level(), "user") && AppContext.currentUser.getIs_anchor() != 0)
                                return;
                            if (TextUtils.equals(chatMessage.getMsg_level(), "anchor") && AppContext.currentUser.getIs_anchor() != 1)
                                return;
                            if (TextUtils.equals(chatMessage.getMsg_level(), "defined") && chatMessage.getUser_list() != null
                                    && !chatMessage.getUser_list().contains(String.valueOf(AppContext.currentUser.getUid())))
                                return;
                            if (TextUtils.equals(chatMessage.getMsg_level(), "forbid")) {
                                if (chatMessage.getUser_list() != null && chatMessage.getUser_list().contains(String.valueOf(AppContext.currentUser.getUid())))
                                    return;

                                if (fragment.messageLevelBean != null
                                        && !fragment.messageLevelBean.getForbid().isEmpty()
                                        && fragment.messageLevelBean.getForbid().contains(String.valueOf(chatMessage.getMsgId()))) {
                                    return;
                                }
                            }
                        }
                        // The fragment's own handleMessage sees every message that passes the
                        // filters, and it runs before the type switch below. Subclass handling
                        // therefore always comes first, including for the ids handled here.
                        fragment.handleMessage(message, chatMessage);
                        switch (chatMessage.getMsgId()) {

                            // A public chat line goes into the chat list.
                            case 3:
                                fragment.addMsgChat(chatMessage);
                                return;

                            // A gift message. Blind-box gifts return before distribution,
                            // animation, hot-price update and resource download, so none of those
                            // run for them. Small-animation distribution is skipped when
                            // hideSmallAnimation is set and for the two excluded gift ids.
                            case 8:
                            case 1010:
                            case 1021: {
                                LogUtil.logWarnWithTag("gift", "送礼消息---------------");
                                if (fragment.isBlindBoxGift(chatMessage.getGid())) {
                                    return;
                                }
                                if (fragment.mbLiveGiftDistributionManager != null
                                        && chatMessage.getHideSmallAnimation() == 0
                                        && chatMessage.getGid() != 2000764
                                        && chatMessage.getGid() != -2000765) {
                                    fragment.mbLiveGiftDistributionManager.dispatchMessage(chatMessage);
                                }
                                PermissionChecker2 effectSettingManager = fragment.effectSettingManager;
                                if (effectSettingManager != null
                                        && effectSettingManager.checkGift(chatMessage.getUid())
                                        && fragment.roomInfo != null && fragment.liveUtil != null) {
                                    int roomType = fragment.roomType;
                                    // Full-screen gift animations never play for room types 8 and
                                    // 10, in landscape, or while the activity is finishing.
                                    // isSuperposeGift decides between the plain and the stacked
                                    // animation.
                                    if (roomType != 8 && roomType != 10 && !fragment.mIsLandScape
                                            && fragment.getActivity() != null
                                            && !fragment.getActivity().isFinishing()) {
                                        if (chatMessage.getIsSuperposeGift() == 0) {
                                            fragment.liveUtil.handleGiftMessage(chatMessage);
                                        } else {
                                            fragment.liveUtil.handleSourceMessage(chatMessage);
                                        }
                                    }
                                }
                                if (fragment.roomInfo != null) {
                                    fragment.roomInfo.setHotprice(chatMessage.getHotprice());
                                }
                                // The header hot price can be refreshed twice for one message. It
                                // is refreshed once for room types 8, 10 and 19, and again when
                                // the gift goes to the anchor and is not one of the three excluded
                                // ids.
                                if (fragment.roomInfo != null) {
                                    int roomType = fragment.roomType;
                                    if ((roomType == 8 || roomType == 10 || roomType == 19) && fragment.headManager != null) {
                                        fragment.headManager.updateLikeCount(fragment.roomInfo.getHotprice());
                                    }
                                }
                                if (chatMessage.getDstuid() == fragment.roomInfo.getArtistuid()
                                        && chatMessage.getGid() != 2000084
                                        && chatMessage.getGid() != 2000085
                                        && chatMessage.getGid() != 2000086) {
                                    if (fragment.headManager != null) {
                                        fragment.headManager.updateLikeCount(fragment.roomInfo.getHotprice());
                                    }
                                }
                                // The gift resource file name is built from the gift id and its
                                // MD5. For gid 123 with md5 "ab", the file is "/mgift123_ab"
                                // inside the gift dir. A gid of 0 downloads nothing.
                                if (chatMessage.getGid() != 0) {
                                    String md5 = AppInitDownloadResFeedbackHelper.Companion.getGiftMd5("" + chatMessage.getGid());
                                    File giftDir = CommonUtils.getZipCacheDir();
                                    File giftFile = new File(giftDir, "/mgift" + chatMessage.getGid() + "_" + md5);
                                    GiftImageDownloader.Companion.getInstance().download(giftFile, "" + chatMessage.getGid(), md5);
                                }
                                return;
                            }

                            // The win effect appears only at a multiple of 500 or more. The
                            // multiple itself is passed as the effect's gid, so a 500x win plays
                            // the effect stored under gid 500.
                            case 9: {
                                if (chatMessage.getWin_beishu() >= 500) {
                                    PermissionChecker2 effectSettingManager = fragment.effectSettingManager;
                                    if (effectSettingManager != null
                                            && effectSettingManager.checkPrize(chatMessage.getUid())
                                            && fragment.liveUtil != null) {
                                        ChatMessage effect = new ChatMessage();
                                        effect.setGid(chatMessage.getWin_beishu());
                                        effect.setSource_type(1);
                                        fragment.liveUtil.showSvgGift(effect);
                                    }
                                }
                                return;
                            }

                            case 24: {
                                if (AppContext.currentUser != null
                                        && chatMessage.getUpdateUsers() != null
                                        && fragment.mbLiveGiftManager != null) {
                                    // Only the entry whose uid matches the current user changes
                                    // the local money and token balance. Other users in the list
                                    // are ignored.
                                    for (UserBase base : chatMessage.getUpdateUsers()) {
                                        if (AppContext.currentUser.getUid() == base.getUid()
                                                && fragment.mbLiveGiftManager != null) {
                                            AppContext.currentUser.setMoney(base.getMoney());
                                            AppContext.currentUser.setTokencoin(base.getTokencoin());
                                            fragment.mbLiveGiftManager.refreshMoneyView();
                                        }
                                    }
                                }
                                return;
                            }

                            // The runway text is filled in before any filtering. The room's own
                            // description is used when present, otherwise the default text. A type
                            // "10100" message is dropped while the runway-gift switch is off.
                            case 25: {
                                RoomShortInfo roomShortInfo = fragment.roomShortInfo;
                                if (roomShortInfo != null && !TextUtils.isEmpty(roomShortInfo.getRunWayDes())) {
                                    chatMessage.setRunWayDes(fragment.roomShortInfo.getRunWayDes());
                                } else {
                                    chatMessage.setRunWayDes("赠送礼物上跑道，全站焦点瞩目，助你C位出道");
                                }
                                if (fragment.isBlindBoxGift(chatMessage.getGid())) {
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "10100")
                                        && !AppPrefs.getInstance().isRunwayGiftEnabled()) {
                                    return;
                                }
                                // A roomheader of 1 shows nothing. A roomheader of 518 plays the
                                // suit fly-screen SVGA, replacing svgaSuitGiftFlyingUtil with a
                                // new queue on each message. Every other value goes to the runway.
                                if (chatMessage.getRoomheader() != 1) {
                                    if (chatMessage.getRoomheader() == 518) {
                                        if (!TextUtils.isEmpty(chatMessage.getSpecialId())
                                                && !fragment.mIsLandScape
                                                && fragment.getActivity() != null
                                                && fragment.svgGiftFlyScreen != null
                                                && !fragment.getActivity().isFinishing()
                                                && fragment.roomInfo != null) {
                                            (fragment.svgaSuitGiftFlyingUtil = SvgaAnimQueue.create(fragment.getActivity(),
                                                    fragment.svgGiftFlyScreen, fragment.roomInfo)).play(chatMessage);
                                        }
                                        return;
                                    }
                                    if (fragment.headManager != null && fragment.headManager.getRunwayManager() != null) {
                                        fragment.headManager.getRunwayManager().enqueue(chatMessage);
                                    }
                                }
                                return;
                            }

                            case 100:
                                fragment.setTrueLoveCountAndLevel(chatMessage.getTrueLoveCount(), chatMessage.getLoveLevel());
                                return;

                            case 101: {
                                int guardCount = chatMessage.getGuardCount();
                                int guardId = chatMessage.getGuardId();
                                int guardLevel = chatMessage.getGuardLevel();
                                if (fragment.roomInfo != null) {
                                    fragment.roomInfo.setGuard_count(guardCount);
                                    fragment.roomInfo.setGuardId(guardId);
                                    fragment.roomInfo.setGuardLevel(guardLevel);
                                }
                                if (fragment.headManager != null && fragment.headManager.getMFirstHeadView() != null) {
                                    fragment.headManager.getMFirstHeadView().updateFollowStatus(fragment.roomInfo);
                                }
                                return;
                            }

                            // A type 1 list with data is applied at once. Any other type, or an
                            // empty list, triggers a reload 2000 ms later.
                            case 406: {
                                if (fragment.headManager != null && chatMessage.getContributionTopUserList() != null) {
                                    if (chatMessage.getContributionTopUserList().getType() == 1
                                            && chatMessage.getContributionTopUserList().getData() != null
                                            && !chatMessage.getContributionTopUserList().getData().isEmpty()) {
                                        fragment.headManager.updateTopUsers(chatMessage.getContributionTopUserList());
                                        return;
                                    }
                                    ThreadUtil.postDelayed(() -> refreshHeadRoom(fragment), 2000L);
                                }
                                return;
                            }

                            case 407: {
                                if (TextUtils.equals(chatMessage.getType(), "3") && fragment.footerItemView != null) {
                                    fragment.setDailyData(chatMessage.getNewWatchTask());
                                    return;
                                }
                                // havePassProveNotice is set as a side effect here. It is true
                                // exactly when the type is "1", and the same value drives the red
                                // point for "3".
                                fragment.notifyGameRedPoint("3",
                                        fragment.havePassProveNotice = TextUtils.equals(chatMessage.getType(), "1"));
                                return;
                            }

                            case 432:
                                fragment.setHeadLineData(chatMessage.getNewHeadLineBean(), chatMessage.getMsgId(), fragment.headlineContentLayout);
                                return;

                            case 433:
                                fragment.setHeadLineData(chatMessage.getGameHeadLineBean(), chatMessage.getMsgId(), fragment.gameHeadLineView);
                                return;

                            case 568:
                                if (chatMessage.getActivityInformation() != null && fragment.headManager.getThirdProcessView() != null) {
                                    fragment.headManager.getThirdProcessView().setActivityInformation(chatMessage.getActivityInformation());
                                }
                                return;

                            case 569:
                                if (chatMessage.getFans_group_status() != -1) {
                                    EventBus.getInstance().post("action_fans_club_update_qin_mi_value");
                                    return;
                                }
                                AppContext.currentUser.setSrcLoveLevel(0);
                                return;

                            case 1100:
                                if (chatMessage.getRoomcount() > 0 && fragment.headManager != null
                                        && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                    fragment.roomInfo.setUsercount(chatMessage.getRoomcount());
                                    fragment.headManager.updateAnchorInfo(fragment.roomInfo.getUsercount(), fragment.roomType);
                                }
                                return;

                            // The room count is read from the raw JSON. A value of 0 or below, or
                            // a missing count (optInt gives 0), leaves the displayed count
                            // unchanged.
                            case 2:
                            case 1101: {
                                JSONObject jsonObj = chatMessage.getJsonObj();
                                if (jsonObj != null) {
                                    int roomCount = jsonObj.optInt("roomcount");
                                    if (roomCount > 0 && fragment.headManager != null
                                            && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                        fragment.roomInfo.setUsercount(roomCount);
                                        fragment.headManager.updateAnchorInfo(fragment.roomInfo.getUsercount(), fragment.roomType);
                                    }
                                }
                                return;
                            }

                            case 31: {
                                if (fragment.roomInfo != null) {
                                    fragment.roomInfo.setFans_count(chatMessage.getAttCount());
                                }
                                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()
                                        && chatMessage.getAttCount() > 0 && fragment.headManager != null) {
                                    fragment.headManager.updateAnchorInfo(fragment.roomInfo.getUsercount(), fragment.roomType);
                                }
                                return;
                            }

                            case 36:
                                if (fragment.mbLiveGiftManager != null) {
                                    fragment.mbLiveGiftManager.updateGiftCount(chatMessage.getGid(), chatMessage.getGiftCount());
                                }
                                return;

                            // An on_off value of 0 closes the room; any other value is ignored.
                            case 49:
                                if (chatMessage.getOn_off() == 0) {
                                    ToastUtil.showMessage(fragment.getActivity(), "房间已关闭");
                                    fragment.finish();
                                }
                                return;

                            case 51:
                                if (TextUtils.isEmpty(fragment.roomId)) {
                                    return;
                                }
                                try {
                                    if (chatMessage.getJsonArray() != null && chatMessage.getJsonArray().length() >= 1) {
                                        JsonObject object = (JsonObject) chatMessage.getJsonArray().get(0);
                                        object.get("uid").getAsInt();
                                        object.get("nickname").getAsString();
                                    }
                                } catch (Exception ignored) {
                                }
                                return;

                            case 57:
                                if (fragment.getParentFragment() != null) {
                                    ((MBLiveFragment) fragment.getParentFragment()).switchVideoLine(chatMessage);
                                }
                                return;

                            case 59:
                                if (fragment.roomInfo != null) {
                                    fragment.roomInfo.setSendType(chatMessage.getSendType());
                                }
                                return;

                            case 71:
                                if (!fragment.mIsLandScape) {
                                    RedPacket packet = new RedPacket();
                                    packet.setRedbag_downtime(chatMessage.getRedbag_downtime());
                                    packet.setRedbag_key(chatMessage.getRedbag_key());
                                    packet.setRedbag_count(chatMessage.getRedbag_count());
                                    packet.setRedbag_status(chatMessage.getRedbag_status());
                                    fragment.roomInfo.setRedbag(packet);
                                    // The head manager is created on demand when it is missing,
                                    // but never after the fragment is destroyed. A freshly created
                                    // view gets initRoomInfo, while an existing one gets
                                    // refreshRoomInfo.
                                    if (fragment.headManager == null) {
                                        if (!fragment.isDestroy) {
                                            fragment.initHeadManager();
                                            if (fragment.headManager.getThirdProcessView() != null) {
                                                fragment.headManager.getThirdProcessView().initRoomInfo(fragment.roomInfo);
                                            }
                                        }
                                        return;
                                    }
                                    if (fragment.headManager.getThirdProcessView() != null) {
                                        fragment.headManager.getThirdProcessView().refreshRoomInfo(fragment.roomInfo);
                                    }
                                }
                                return;

                            case 79:
                                if (fragment.roomType != 8 && fragment.roomType != 10 && fragment.mBannerViewManager != null) {
                                    fragment.mBannerViewManager.updateBanner(chatMessage);
                                }
                                return;

                            case 98:
                                // The same 500x threshold as msgId 9 gates the win effect here. A
                                // hot price of 0 or below does not overwrite the header.
                                if (chatMessage.getWin_beishu() >= 500) {
                                    PermissionChecker2 effectSettingManager = fragment.effectSettingManager;
                                    if (effectSettingManager != null && effectSettingManager.checkPrize(chatMessage.getUid())) {
                                        fragment.liveUtil.showActivityPage(chatMessage);
                                    }
                                }
                                if (chatMessage.getHotprice() > 0L && fragment.headManager != null) {
                                    fragment.headManager.updateLikeCount(chatMessage.getHotprice());
                                }
                                return;

                            case 223: {
                                AnchorWishInfoBean anchorWishBean = chatMessage.getAnchorWishBean();
                                if (anchorWishBean != null && anchorWishBean.getType() != null) {
                                    int wishType = anchorWishBean.getType();
                                    if (wishType == 3) {
                                        if (fragment.danmakuManager != null
                                                && anchorWishBean.getWish_info_five() != null
                                                && !anchorWishBean.getWish_info_five().isEmpty()) {
                                            // Wish danmaku are added while holding the manager's
                                            // monitor, so the five items go in as one block
                                            // relative to any other code that locks the same
                                            // manager. The loop index is passed as each item's
                                            // position.
                                            synchronized (fragment.danmakuManager) {
                                                for (int i = 0; i < anchorWishBean.getWish_info_five().size(); i++) {
                                                    String wish = (String) anchorWishBean.getWish_info_five().get(i);
                                                    fragment.danmakuManager.addDanmaku(wish, i, DanmakuType.WISH);
                                                }
                                            }
                                            if (fragment.liveUtil != null) {
                                                ChatMessage effect = new ChatMessage();
                                                effect.setGid(-999999);
                                                effect.setSource_type(1);
                                                fragment.liveUtil.showSvgGift(effect);
                                            }
                                        }
                                    } else if (wishType == 5) {
                                        if (fragment.headManager != null) {
                                            fragment.headManager.clearThirdProcess();
                                        }
                                        EventBus.getInstance().post("action_refresh_anchor_wish_close");
                                    } else if (wishType == 10) {
                                        if (fragment.headManager != null && fragment.headManager.getThirdProcessView() != null) {
                                            fragment.headManager.getThirdProcessView().refreshAnchorWish(1);
                                        }
                                        EventBus.getInstance().post("action_refresh_anchor_wish_gift");
                                    } else if (wishType == 11 || wishType == 12) {
                                        fragment.addMsgChat(chatMessage);
                                    }
                                }
                                return;
                            }

                            case 231:
                                fragment.roomInfo.setNewhotprice(chatMessage.getNewhotprice());
                                if (fragment.headManager != null) {
                                    fragment.headManager.updateLiveTime(chatMessage.getNewhotprice());
                                }
                                return;

                            case 234: {
                                AllRoomUpgradeBean allRoomUpgradeBean = chatMessage.getAllRoomUpgradeBean();
                                // A stealth upgrade is shown only to the user it belongs to. A
                                // null bean or a guest user falls through to the unconditional add
                                // below.
                                if (allRoomUpgradeBean != null && AppContext.currentUser != null
                                        && allRoomUpgradeBean.isStealth() == 1) {
                                    if (TextUtils.equals(allRoomUpgradeBean.getUid(), "" + AppContext.currentUser.getUid())) {
                                        fragment.addMsgChat(chatMessage);
                                    }
                                    return;
                                }
                                fragment.addMsgChat(chatMessage);
                                return;
                            }

                            case 240:
                                if (chatMessage.getLiveTaskBean() != null
                                        && chatMessage.getLiveTaskBean().getCode() == 200
                                        && chatMessage.getLiveTaskBean().getData() != null) {
                                    // taskState is true only for status 2, and only when the bean
                                    // has code 200 and data. The more-dialog is refreshed with the
                                    // bean whatever its contents.
                                    fragment.taskState = chatMessage.getLiveTaskBean().getData().getStatus() == 2;
                                    fragment.switchMoreIv();
                                }
                                if (fragment.mMbLiveMoreDialog != null) {
                                    fragment.mMbLiveMoreDialog.refreshTaskState(chatMessage.getLiveTaskBean());
                                }
                                return;

                            case 300:
                            case 417:
                            case 418:
                            case 419:
                                fragment.addMsgChat(chatMessage);
                                return;

                            case 336:
                                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                    try {
                                        ((MBLiveRoomActivity) fragment.getActivity()).setLiveRoomBg(-1, chatMessage.getUrl());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                return;

                            case 410:
                                fragment.notifyGameRedPoint("10001", true);
                                return;

                            case 413:
                                fragment.notifyGameRedPoint("30023", TextUtils.equals(chatMessage.getType(), "1"));
                                return;

                            case 414:
                                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                    if (chatMessage.getNobleType() == 1) {
                                        if (chatMessage.getStealthState() == 1 && (AppContext.currentUser == null
                                                || chatMessage.getUid() != AppContext.currentUser.getUid())) {
                                            return;
                                        }
                                        (fragment.nobleUpgradeSvgaUtil = NobleEntranceAnimator.create(fragment.nobleUpGradesSvga,
                                                fragment.nobleUpgradeClose)).play(chatMessage);
                                        return;
                                    }
                                    if (chatMessage.getNobleType() == 2) {
                                        fragment.addMsgChat(chatMessage);
                                    }
                                }
                                return;

                            // These filters run in order, and any failing one drops the message.
                            // needLogin 1 means logged-in users only; needLogin 2 means guests
                            // only. A userType other than 0 needs a login; userType 1 then means
                            // non-anchors only and userType 2 anchors only. liveStatus 1 needs
                            // room status 1, and liveStatus 2 needs room status 0.
                            case 415: {
                                if (chatMessage.getNeedLogin() == 1 && AppContext.currentUser == null) return;
                                if (chatMessage.getNeedLogin() == 2 && AppContext.currentUser != null) return;
                                if (chatMessage.getUserType() != 0 && AppContext.currentUser == null) return;
                                if (chatMessage.getLiveStatus() == 1 && fragment.roomInfo.getStatus() != 1) return;
                                if (chatMessage.getLiveStatus() == 2 && fragment.roomInfo.getStatus() != 0) return;
                                if (chatMessage.getUserType() == 1) {
                                    UserBase user = AppContext.currentUser;
                                    if (user != null && user.getIs_anchor() != 0) return;
                                }
                                if (chatMessage.getUserType() == 2) {
                                    UserBase user = AppContext.currentUser;
                                    if (user != null && user.getIs_anchor() != 1) return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "2")) {
                                    // The "doublegift" activity is shown only while the room's
                                    // doublepackbag is non-zero. A null roomInfo lets it through.
                                    if (TextUtils.equals(chatMessage.getActivityType(), "doublegift")) {
                                        RoomInfo roomInfo = fragment.roomInfo;
                                        if (roomInfo != null && roomInfo.getDoublepackbag() == 0) return;
                                    }
                                    // Games marked for gift-panel priority are not opened
                                    // directly. They are handed to the popup helper as its
                                    // gift-panel task, and the helper is asked to run its next web
                                    // dialog.
                                    if (chatMessage.getIs_gift_panel_priority() == 1 && fragment.roomInfo != null) {
                                        ValentineMBLiveDialogHelper.Companion helper = ValentineMBLiveDialogHelper.COMPANION;
                                        helper.getInstance().addPartyClickCallback(() -> openGameForPanel(fragment, chatMessage));
                                        helper.getInstance().runNextWebDialog();
                                        return;
                                    }
                                    final String jsonStr = chatMessage.getJsonStr();
                                    ValentineMBLiveDialogHelper.Companion helper = ValentineMBLiveDialogHelper.COMPANION;
                                    // By Java operator precedence, this reads as (no web dialog,
                                    // no game dialog, no little game, fragment on top) OR needTop
                                    // != 0. Any non-zero needTop therefore opens the game even
                                    // while other dialogs are showing.
                                    if (!helper.getWebDialogShowing() && !helper.getPartyBlocked()
                                            && !LittleGameManager.Companion.getINSTANCE().getGameIsShowing() && fragment.isTop
                                            || chatMessage.getNeedTop() != 0) {
                                        // When the named game is the same as the last opened one
                                        // (giftGameName), the payload is forwarded on the event
                                        // bus instead of opening the game again. An empty
                                        // giftGameName never matches.
                                        if (!TextUtils.isEmpty(giftGameName)
                                                && TextUtils.equals(chatMessage.getGameName(), giftGameName)) {
                                            if (TextUtils.equals(chatMessage.getGameName(), giftGameName)) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("chatJson", chatMessage.getJsonStr());
                                                EventBus.getInstance().post("action_live_room_socket", bundle);
                                            }
                                            return;
                                        }
                                        if (chatMessage.getNeedTop() == 1) {
                                            fragment.killAllPopupWindow();
                                        }
                                        // giftGameName is static, so it is shared by every
                                        // fragment instance. It is set before the URL check, which
                                        // means a message without an open URL still becomes the
                                        // "current" game.
                                        giftGameName = chatMessage.getGameName();
                                        if (fragment.roomInfo != null && !TextUtils.isEmpty(chatMessage.getOpenurl())) {
                                            DownloadSource bgInfo = chatMessage.getBgInfo();
                                            CommonUtils.enterRoomWithSource(fragment.getActivity(), fragment.roomInfo,
                                                    chatMessage.getOpenurl(), chatMessage.getGameName(),
                                                    chatMessage.getSubType(), jsonStr, bgInfo);
                                        }
                                        return;
                                    }
                                    // When the game cannot open now, it is parked as the helper's
                                    // pending game task with the JSON captured at this moment.
                                    helper.setPartyPendingCallback(() -> openGameForJson(fragment, chatMessage, jsonStr));
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "3")) {
                                    if (TextUtils.equals(chatMessage.getActivityType(), "magicgj")) {
                                        RoomInfo roomInfo = fragment.roomInfo;
                                        if (roomInfo != null && roomInfo.getDoublepackbag() == 0) return;
                                    }
                                    if (fragment.liveActivityManager != null && chatMessage.getLiveActivityLocationData() != null) {
                                        fragment.liveActivityManager.setActivityViewLocation(chatMessage.getLiveActivityLocationData());
                                    }
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "3000")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msgType", chatMessage.getType());
                                    EventBus.getInstance().post("action_refresh_lucky_bag_command_list", bundle);
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "3003")) {
                                    LuckyBagInfo luckyBagInfo = chatMessage.getLuckyBagInfo();
                                    if (!fragment.mIsLandScape && !fragment.isDestroy) {
                                        if (fragment.headManager == null) {
                                            fragment.initHeadManager();
                                        }
                                        if (fragment.headManager.getThirdProcessView() != null) {
                                            fragment.headManager.getThirdProcessView().showLuckyBag(luckyBagInfo, 2);
                                        }
                                    }
                                    if (luckyBagInfo != null && AppContext.currentUser != null
                                            && TextUtils.equals(luckyBagInfo.getUid(), String.valueOf(AppContext.currentUser.getUid()))) {
                                        if (fragment.mbLiveGiftManager != null) {
                                            fragment.mbLiveGiftManager.refreshCurrentTab("刷新包裹", true);
                                        }
                                    }
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "3004")
                                        || TextUtils.equals(chatMessage.getType(), "3005")) {
                                    fragment.showLuckyBagPrizeDialog(chatMessage.getType(), chatMessage.getLuckyBagPrizeInfo());
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msgType", chatMessage.getType());
                                    EventBus.getInstance().post("action_refresh_lucky_bag_command_list", bundle);
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "3007")) {
                                    String content = chatMessage.getContent();
                                    if (!TextUtils.isEmpty(content)) {
                                        ToastUtil.showToast(content);
                                    }
                                    return;
                                }
                                // Web tasks of type "101" and "102" are queued in order while
                                // isPlaying is true; otherwise they run immediately. The list is
                                // created the first time it is needed.
                                if (TextUtils.equals(chatMessage.getType(), "101")
                                        || TextUtils.equals(chatMessage.getType(), "102")) {
                                    WebPageTaskList webPageTaskList = chatMessage.getWebPageTaskList();
                                    if (fragment.webLinkList == null) {
                                        fragment.webLinkList = new LinkedList<>();
                                    }
                                    if (fragment.isPlaying) {
                                        fragment.webLinkList.add(webPageTaskList);
                                        return;
                                    }
                                    fragment.executeWebTask(webPageTaskList);
                                    return;
                                }
                                // Any type not handled above reaches the generic socket event. For
                                // "5" with "closepackbag", the room's doublepackbag is updated
                                // first so that later doublegift and magicgj checks see the new
                                // value.
                                if (TextUtils.equals(chatMessage.getType(), "5")
                                        && TextUtils.equals(chatMessage.getActivityType(), "closepackbag")) {
                                    if (fragment.roomInfo != null) {
                                        fragment.roomInfo.setDoublepackbag(chatMessage.getDoublepackbag());
                                    }
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("chatJson", chatMessage.getJsonStr());
                                EventBus.getInstance().post("action_live_room_socket", bundle);
                                return;
                            }

                            case 416:
                                try {
                                    if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()
                                            && fragment.getActivity() instanceof MBLiveRoomActivity) {
                                        // While the headline animation is playing, super
                                        // fly-screen data is appended to the badge's update queue
                                        // rather than started, so it does not interrupt the
                                        // running animation.
                                        if (fragment.isHeadLineAnimShowing()) {
                                            CelebrationPartyBadgeSvg celeSvg = ((MBLiveRoomActivity) fragment.getActivity()).getCeleSvg();
                                            if (celeSvg != null && celeSvg.getUpdateModelQueue() != null) {
                                                celeSvg.getUpdateModelQueue().addLast(chatMessage.getSuperFlyScreen());
                                            }
                                            return;
                                        }
                                        ((MBLiveRoomActivity) fragment.getActivity()).startTopSvg(chatMessage.getSuperFlyScreen());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;

                            case 420: {
                                UserAffectionBean userAffectionBean = chatMessage.getUserAffectionBean();
                                if (userAffectionBean != null) {
                                    String type = userAffectionBean.getType();
                                    if (TextUtils.equals(type, "1")) {
                                        if (fragment.liveRoomAffectionView != null) {
                                            // The affection message is added to the chat only
                                            // after the affection view hides, not when it appears.
                                            fragment.liveRoomAffectionView.setGoneBack(() -> onAffectionViewGone(fragment, chatMessage));
                                            fragment.liveRoomAffectionView.show(userAffectionBean);
                                        }
                                        return;
                                    }
                                    if (TextUtils.equals(type, "2") && fragment.userUpgradeLayout != null) {
                                        ImageLoader.loadImage(fragment.getContext(), userAffectionBean.getHeadImg(), fragment.userHeadIv);
                                        fragment.userBrokenTips.setText(Html.fromHtml(userAffectionBean.getDesc(), null, null));
                                        fragment.userUpgradeLayout.setVisibility(View.VISIBLE);
                                        // The upgrade layout hides after delayTime seconds, so a
                                        // delayTime of 3 gives 3000 ms. userBrokenTips and
                                        // userHeadIv must be set whenever userUpgradeLayout is
                                        // non-null.
                                        postDelayed(() -> hideUserUpgradeLayout(fragment), userAffectionBean.getDelayTime() * 1000L);
                                    }
                                }
                                return;
                            }

                            case 421:
                                if (chatMessage.getWealthGradeResult() != null && fragment.getActivity() != null
                                        && !fragment.getActivity().isFinishing() && fragment.mUpgradeManager != null) {
                                    fragment.mUpgradeManager.bindData(chatMessage.getWealthGradeResult());
                                }
                                return;

                            case 422:
                                if (chatMessage.getNobilityChatBean() != null && fragment.mNobilityAnim != null) {
                                    // Nobility entrances go through LiveRoomQueue instead of
                                    // playing immediately, so overlapping entrances wait their
                                    // turn.
                                    LiveRoomQueue.INSTANCE.enqueue(1, () -> playNobilityEnter(fragment, chatMessage));
                                }
                                return;

                            case 13:
                            case 423: {
                                // A 423 message picks the bottom or regular general fly word from
                                // danmuIsVideoBottom. A 13 message uses the general fly word for
                                // danmuType 1, 2 or 3 and the plain fly word for any other type.
                                if (chatMessage.getMsgId() == 423) {
                                    if (chatMessage.getDanmuIsVideoBottom() == 1) {
                                        fragment.handlerGeneralFlyWord2(chatMessage.getDanmuItem());
                                    } else {
                                        fragment.handlerGeneralFlyWord(chatMessage.getDanmuItem());
                                    }
                                } else if (chatMessage.getDanmuType() != 1 && chatMessage.getDanmuType() != 2
                                        && chatMessage.getDanmuType() != 3) {
                                    fragment.handlerFlyWord(chatMessage);
                                } else {
                                    fragment.handlerGeneralFlyWord(chatMessage.getDanmuItem());
                                }
                                if (fragment.headManager != null) {
                                    fragment.headManager.updateLikeCount(fragment.roomInfo.getHotprice());
                                }
                                return;
                            }

                            case 424: {
                                if (TextUtils.equals(chatMessage.getType(), "4")) {
                                    if (fragment.headManager != null && fragment.headManager.getRunwayManager() != null) {
                                        fragment.headManager.getRunwayManager().enqueue(chatMessage);
                                    }
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "5")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("namingData", chatMessage.getNamingData());
                                    EventBus.getInstance().post("action_refresh_naming_data", bundle);
                                    return;
                                }
                                if (chatMessage.getExhibitionBSocketBean() != null
                                        && chatMessage.getExhibitionBSocketBean().getType() != null) {
                                    int exhibitionType = chatMessage.getExhibitionBSocketBean().getType();
                                    if (exhibitionType == 1) {
                                        fragment.addMsgChat(chatMessage);
                                    } else if (exhibitionType == 2) {
                                        if (chatMessage.getExhibitionBSocketBean().getData() != null) {
                                            LiveRoomStateHolder.INSTANCE.getExhibitionData()
                                                    .postValue(chatMessage.getExhibitionBSocketBean().getData());
                                        }
                                    } else if (exhibitionType == 3) {
                                        PopTask task = new PopTask("", "exhibitionRewards", 0, chatMessage.getExhibitionBSocketBean());
                                        ValentineMBLiveDialogHelper.COMPANION.getInstance().addPopTask(task);
                                    }
                                }
                                return;
                            }

                            case 451:
                                if (!fragment.mIsLandScape && !TextUtils.equals(chatMessage.getRid(), fragment.roomId)) {
                                    fragment.showDrainageDialog(chatMessage.getMessage(), chatMessage.getIs_force(), chatMessage.getRid(), chatMessage.getTimer_num());
                                }
                                return;

                            case 518:
                                if (fragment.roomType != 5 && !TextUtils.equals(fragment.roomId, "999")) {
                                    TextUtils.equals(fragment.roomId, "666");
                                }
                                return;

                            case 531: {
                                int roomType = fragment.roomType;
                                if (roomType == 19 || roomType == 18 || roomType == 8 || roomType == 5
                                        || TextUtils.equals(fragment.roomId, "999")
                                        || TextUtils.equals(fragment.roomId, "666")) {
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "1")) {
                                    if (null != fragment.getActivity() && !fragment.getActivity().isFinishing()) {
                                        Handler handler = fragment.handler;
                                        if (null != handler) {
                                            // Pending 112 and 109 messages are cleared before the
                                            // treasure chest appears, so no guide or queued popup
                                            // opens over it.
                                            handler.removeMessages(MSG_NEW_USER_INTERACTION_SEND);
                                            fragment.handler.removeMessages(MSG_DIALOG_EVENT);
                                        }
                                        NewUserTreasureSuccessChestDialog newUserTreasureSuccessChestDialog = new NewUserTreasureSuccessChestDialog(fragment.getActivity(), fragment.roomInfo);
                                        newUserTreasureSuccessChestDialog.setOnDismisscallback(result -> onNewUserGuideCheck(fragment, result));
                                        fragment.isShowingTreasureChestDialog = true;
                                        newUserTreasureSuccessChestDialog.show();
                                    }
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "3")
                                        && fragment.getActivity() != null
                                        && !fragment.getActivity().isFinishing()) {
                                    PacketPokeDialog packetPokeDialog = new PacketPokeDialog(fragment.getActivity(), fragment.roomInfo, chatMessage.getHeadimage(), chatMessage.getNickname());
                                    packetPokeDialog.show();
                                    EventTracker.onEvent("999257");
                                    // The vibration uses the system "vibrator" service for 3000
                                    // ms. A missing service or permission is swallowed so the poke
                                    // dialog still shows.
                                    try {
                                        ((Vibrator) fragment.getActivity().getSystemService("vibrator")).vibrate(3000L);
                                    } catch (Exception ignored) {
                                    }
                                }
                                return;
                            }

                            case 538:
                                if (fragment.mbLiveGiftManager != null) {
                                    fragment.mbLiveGiftManager.setPendingRefresh(true);
                                }
                                return;

                            case 545: {
                                if (chatMessage.getChildType() == 2 || chatMessage.getChildType() == 3) {
                                    fragment.addMsgChat(chatMessage);
                                    return;
                                }
                                if (chatMessage.getChildType() == 4) {
                                    if (fragment.roomShortInfo != null) {
                                        fragment.roomShortInfo.setRunWayRid(chatMessage.getRid());
                                        fragment.roomShortInfo.setRunWayDes(chatMessage.getRunWayDes());
                                    }
                                    if (fragment.headManager != null) {
                                        RunwayManager runwayManager = fragment.headManager.getRunwayManager();
                                        if (runwayManager != null) {
                                            SpannableStringBuilder builder = new SpannableStringBuilder();
                                            builder.append(chatMessage.getRunWayDes());
                                            runwayManager.setPendingText(builder);
                                            runwayManager.setRoomInfo(fragment.roomShortInfo);
                                            runwayManager.showText(builder);
                                        }
                                    }
                                }
                                return;
                            }

                            case 556:
                                if (TextUtils.equals(chatMessage.getType(), "2")
                                        && System.currentTimeMillis() - fragment.sevenDayIntervalTime > 300000L) {
                                    fragment.sevenDayIntervalTime = System.currentTimeMillis();
                                    fragment.addMsgChat(chatMessage);
                                }
                                return;

                            case 558:
                                if (fragment.getParentFragment() != null && !TextUtils.isEmpty(chatMessage.getType())) {
                                    ((MBLiveFragment) fragment.getParentFragment()).roomLiveStatus(chatMessage.getType());
                                }
                                return;

                            case 610:
                                if (fragment.getParentFragment() != null) {
                                    ((MBLiveFragment) fragment.getParentFragment()).resetRadio(chatMessage.getRoomType());
                                }
                                return;

                            case 621:
                                if (chatMessage.getSvgData() != null && fragment.liveStreamingAreaSvg != null) {
                                    SvgData svgData = chatMessage.getSvgData();
                                    ContainerSvgUtil.INSTANCE.play(fragment.liveStreamingAreaSvg, svgData.getCartoon_url(),
                                            svgData.getImg_placeholder(), svgData.getText_placeholder(), null);
                                }
                                return;

                            case 624: {
                                LiveRoomHeadThirdProcessView view = fragment.headManager.getThirdProcessView();
                                RedBagBean redBagBean = chatMessage.getRedBagBean();
                                if (view != null) {
                                    if (redBagBean != null) {
                                        view.showRedBag(redBagBean, 1);
                                        return;
                                    }
                                    view.hideRedBag();
                                }
                                return;
                            }

                            case 706:
                                if (TextUtils.equals(chatMessage.getRid(), fragment.roomId)) {
                                    fragment.addMsgChat(chatMessage);
                                }
                                return;

                            case 1001: {
                                if (fragment.roomInfo == null) {
                                    return;
                                }
                                // The local user's levels, identity and love data are overwritten
                                // only when the entering user is the current user. The effects and
                                // the user count below apply to everyone.
                                UserBase user = AppContext.currentUser;
                                if (user != null && user.getUid() == chatMessage.getUid()) {
                                    AppContext.currentUser.setWealthlevel(chatMessage.getWealthlevel());
                                    AppContext.currentUser.setWealth(chatMessage.getWealth());
                                    AppContext.currentUser.setManagerLevel(chatMessage.getManagerLevel());
                                    AppContext.currentUser.setDan(chatMessage.getDan());
                                    AppContext.currentUser.setGrade(chatMessage.getGrade());
                                    AppContext.currentUser.setStar(chatMessage.getStar());
                                    AppContext.currentUser.setIdentity(chatMessage.getSrcidentity());
                                    fragment.roomInfo.setLoveLevel(chatMessage.getLoveLevel());
                                    fragment.roomInfo.setScore(chatMessage.getScore());
                                    fragment.roomInfo.setGuardId(chatMessage.getGuardId());
                                    fragment.roomInfo.setGuardLevel(chatMessage.getGuardLevel());
                                    if (fragment.headManager != null && fragment.headManager.getMFirstHeadView() != null) {
                                        fragment.headManager.getMFirstHeadView().setLoveLevel(chatMessage.getLoveLevel());
                                    }
                                }
                                PermissionChecker2 effectSettingManager = fragment.effectSettingManager;
                                if (effectSettingManager != null
                                        && effectSettingManager.checkEnterRoomJinFang(chatMessage.getUid())
                                        && !TextUtils.isEmpty(chatMessage.getSpecialId())
                                        && !fragment.mIsLandScape
                                        && fragment.getActivity() != null
                                        && !fragment.getActivity().isFinishing()) {
                                    (fragment.svgaEnterRoomFlyingUtil = GiftAnimationQueue.create(fragment.svgEnterLocalTycoonFlying))
                                            .play(chatMessage);
                                }
                                if (fragment.effectSettingManager != null) {
                                    if (fragment.mEnterRoomEffectManager != null && !fragment.mIsLandScape
                                            && fragment.effectSettingManager.checkEnterRoom(chatMessage.getUid())) {
                                        fragment.mEnterRoomEffectManager.showEnterEffect(chatMessage);
                                    }
                                    if (fragment.effectSettingManager.checkEnterRoomJinChang(chatMessage.getUid())) {
                                        String carPath = AppInitDownloadResFeedbackHelper.Companion.getResourcePath("" + chatMessage.getCarId(), 3);
                                        // A car entrance plays only when the car resource path is
                                        // known locally, the user has no stealth card, the screen
                                        // is not landscape, and someone is logged in.
                                        if (!fragment.mIsLandScape && chatMessage.getStealthCard() != 1
                                                && !TextUtils.isEmpty(carPath) && AppContext.currentUser != null) {
                                            if (fragment.liveGiftVideoManager != null) {
                                                fragment.liveGiftVideoManager.enqueueMessage(chatMessage);
                                            }
                                        }
                                    }
                                }
                                if (chatMessage.getRoomcount() > 0 && fragment.headManager != null
                                        && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                    fragment.roomInfo.setUsercount(chatMessage.getRoomcount());
                                    fragment.headManager.updateAnchorInfo(fragment.roomInfo.getUsercount(), fragment.roomType);
                                }
                                return;
                            }

                            case 1006:
                                if (fragment.roomInfo != null) {
                                    LogUtil.logInfo("MESSAGE_ACHIEVE_EFFECT----- show");
                                    fragment.liveUtil.showGiftOverlay(chatMessage);
                                }
                                return;

                            // This follows the 8/1010/1021 gift path, but without the blind-box
                            // check, the hide-small-animation check and the stacked-animation
                            // choice.
                            case 1008: {
                                if (fragment.mbLiveGiftDistributionManager != null) {
                                    fragment.mbLiveGiftDistributionManager.dispatchMessage(chatMessage);
                                }
                                PermissionChecker2 effectSettingManager = fragment.effectSettingManager;
                                if (effectSettingManager != null
                                        && effectSettingManager.checkGift(chatMessage.getUid())
                                        && fragment.roomInfo != null && fragment.liveUtil != null) {
                                    int roomType = fragment.roomType;
                                    if (roomType != 8 && roomType != 10 && !fragment.mIsLandScape
                                            && fragment.getActivity() != null
                                            && !fragment.getActivity().isFinishing()) {
                                        fragment.liveUtil.handleGiftMessage(chatMessage);
                                    }
                                }
                                if (fragment.roomInfo != null) {
                                    fragment.roomInfo.setHotprice(chatMessage.getHotprice());
                                }
                                if (fragment.roomInfo != null) {
                                    int roomType = fragment.roomType;
                                    if ((roomType == 8 || roomType == 10 || roomType == 19) && fragment.headManager != null) {
                                        fragment.headManager.updateLikeCount(fragment.roomInfo.getHotprice());
                                    }
                                }
                                if (chatMessage.getDstuid() == fragment.roomInfo.getArtistuid()
                                        && chatMessage.getGid() != 2000084
                                        && chatMessage.getGid() != 2000085
                                        && chatMessage.getGid() != 2000086) {
                                    if (fragment.headManager != null) {
                                        fragment.headManager.updateLikeCount(fragment.roomInfo.getHotprice());
                                    }
                                }
                                if (chatMessage.getGid() != 0) {
                                    String md5 = AppInitDownloadResFeedbackHelper.Companion.getGiftMd5("" + chatMessage.getGid());
                                    File giftDir = CommonUtils.getZipCacheDir();
                                    File giftFile = new File(giftDir, "/mgift" + chatMessage.getGid() + "_" + md5);
                                    GiftImageDownloader.Companion.getInstance().download(giftFile, "" + chatMessage.getGid(), md5);
                                }
                                return;
                            }

                            case 1018:
                                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()
                                        && TextUtils.equals(chatMessage.getType(), "1")
                                        && AppPrefs.getInstance().getSpendingLimitRemindSwitch() == 1
                                        && (fragment.spendingLimitLiveRemindDialog == null
                                        || !fragment.spendingLimitLiveRemindDialog.isShowing())) {
                                    fragment.spendingLimitLiveRemindDialog = new SpendingLimitFloatLiveRemindDialog(fragment.getActivity(), chatMessage.getContent());
                                    fragment.spendingLimitLiveRemindDialog.show();
                                }
                                return;

                            case 1023:
                                if (fragment.mbLiveOpenBoxManager != null) {
                                    fragment.mbLiveOpenBoxManager.showGift(chatMessage);
                                }
                                return;

                            case 1025:
                                if (chatMessage.getWordCombo() != null && fragment.mWordDistributionView != null) {
                                    LogUtil.log("getWordCombo != nul");
                                    fragment.mWordDistributionView.setDataAndPlayAnim(chatMessage.getWordCombo());
                                }
                                return;

                            case 3001:
                                if (chatMessage.getCode() == 8 || chatMessage.getCode() == 1) {
                                    ToastUtil.showMessage(fragment.getActivity(), "您已经被禁言，请稍后再试");
                                    return;
                                }
                                // Code 9 means the text was rejected as a violation. A notice is
                                // added to the chat only when the violation map has a type for
                                // that exact text. Any failure in building it is swallowed
                                // silently.
                                if (chatMessage.getCode() == 9) {
                                    // the message was rejected as a violation: show the notice in the chat
                                    try {
                                        String violationType = (String) fragmentRef.get().mMBInputHelper.getTextTypeMap().get(chatMessage.getMessage());
                                        if (!TextUtils.isEmpty(violationType)) {
                                            ChatMessage notice = new ChatMessage();
                                            notice.setMsgId(-8);
                                            // Both placeholders in the template are filled in
                                            // first. Anchor tags are then reduced to their link
                                            // text for display, and the first href becomes the
                                            // activity URL. For example, 'see <a
                                            // href="u">rules</a>' displays as "see rules" and
                                            // links to "u".
                                            String content = AppPrefs.getInstance().getViolationNoticeTemplate()
                                                    .replace("[内容]", chatMessage.getMessage())
                                                    .replace("[类型]", violationType);
                                            notice.setContent(content.replaceAll("<a href=\"(.*?)\">(.*?)</a>", "$2"));
                                            notice.setRid("0");
                                            notice.setType("");
                                            Matcher matcher = Pattern.compile("href=\"(.*?)\"").matcher(content);
                                            if (matcher.find()) {
                                                notice.setActivityUrl(matcher.group(1));
                                            }
                                            fragmentRef.get().addMsgChat(notice);
                                            ToastUtil.showToast("内容违规，发送失败");
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                                return;

                            case 4001:
                                switch (chatMessage.getCode()) {
                                    case 1:
                                        ToastUtil.showMessage(fragment.getActivity(), "您已被禁言!");
                                        break;
                                    case 2:
                                        ToastUtil.showMessage(fragment.getActivity(), "发送失败，发送内容疑似广告!");
                                        break;
                                    case 3:
                                        // Code 3 asks for confirmation, and confirming removes the
                                        // private-chat peer from the blacklist (flag 0).
                                        // Cancelling does nothing.
                                        CommonUtil.showConfirmDialog(fragment.getActivity(), "确定", "取消",
                                                "对方已被您拉黑，是否将其从黑名单内移出？", 1, new CommonUtils.ConfirmCallback() {
                                                    @Override
                                                    public void cancle() {
                                                    }

                                                    @Override
                                                    public void confirm(String msg) {
                                                        GiftOverlayManager.setUserBlack(0, Long.valueOf(fragment.getPrivateChatObject().getUid()));
                                                    }
                                                });
                                        break;
                                    case 4:
                                        ToastUtil.showMessage(fragment.getActivity(), "你已被对方拉黑！");
                                        break;
                                    case 8:
                                        ToastUtil.showMessage(fragment.getActivity(), "发送失败，发送内容包含敏感词！");
                                        break;
                                    default:
                                        ToastUtil.showMessage(fragment.getActivity(), "聊天信息异常！code = " + chatMessage.getCode());
                                        break;
                                }
                                return;

                            case 5101:
                                if (fragment.mBounceDistributionManager != null) {
                                    fragment.mBounceDistributionManager.dispatch(chatMessage);
                                }
                                return;

                            case 11:
                                if (!fragment.mIsLandScape) {
                                    fragment.showHeart(chatMessage.getGiftCount());
                                }
                                return;

                            case 12:
                                if (fragment.mBroadcastAnimManager != null) {
                                    fragment.mBroadcastAnimManager.showBroadcast(chatMessage);
                                }
                                return;

                            // Messages 14 and 15 set the manager level to 1 and 0. Messages 16 and
                            // 17 set and clear the chat ban. Each applies only when the target uid
                            // is the current user.
                            case 14: {
                                UserBase user = AppContext.currentUser;
                                if (user != null && user.getUid() == chatMessage.getDstuid()) {
                                    AppContext.currentUser.setManagerLevel(1);
                                }
                                return;
                            }

                            case 15: {
                                UserBase user = AppContext.currentUser;
                                if (user != null && user.getUid() == chatMessage.getDstuid()) {
                                    AppContext.currentUser.setManagerLevel(0);
                                }
                                return;
                            }

                            case 16: {
                                UserBase user = AppContext.currentUser;
                                if (user != null && user.getUid() == chatMessage.getDstuid() && fragment.talkUtil != null) {
                                    ToastUtil.showToast("您被禁言");
                                    fragment.talkUtil.muted = true;
                                }
                                return;
                            }

                            case 17: {
                                UserBase user = AppContext.currentUser;
                                if (user != null && user.getUid() == chatMessage.getDstuid() && fragment.talkUtil != null) {
                                    ToastUtil.showToast("您被解除禁言");
                                    fragment.talkUtil.muted = false;
                                }
                                return;
                            }

                            case 561:
                                if (TextUtils.equals(chatMessage.getType(), "4")) {
                                    if (fragment.headManager != null && fragment.headManager.getThirdProcessView() != null) {
                                        fragment.headManager.getThirdProcessView().updateGiftProgress(chatMessage.getGiftNum(), chatMessage.getGiftUrl());
                                    }
                                    return;
                                }
                                if (TextUtils.equals(chatMessage.getType(), "5")) {
                                    fragment.addMsgChat(chatMessage);
                                }
                                return;

                            case 562:
                                fragment.addMsgChat(chatMessage);
                                return;

                            case 563:
                                if (fragment.roomInfo != null && chatMessage.getNewWatchTask() != null) {
                                    fragment.setDailyData(chatMessage.getNewWatchTask());
                                }
                                return;

                            // This case falls through to 536 when roomInfo or the bean is missing,
                            // the user is a guest, or userOld5 is 1. The message is then added to
                            // the chat only if its type is "1".
                            case 564:
                                if (fragment.roomInfo != null && chatMessage.firstRechargeNewGetBean != null) {
                                    UserBase user = AppContext.currentUser;
                                    if (user != null && user.getUserOld5() != 1) {
                                        org.greenrobot.eventbus.EventBus.getDefault().post(new EmptyDialogHolder());
                                        if (AppContext.currentUser != null
                                                && chatMessage.firstRechargeNewGetBean.getFirstrechargev1() != null) {
                                            AppContext.currentUser.setFirstRechargeV1(chatMessage.firstRechargeNewGetBean.getFirstrechargev1());
                                        }
                                        if (fragment.headManager != null) {
                                            fragment.headManager.refreshFirstRecharge();
                                        }
                                        int status;
                                        if (chatMessage.firstRechargeNewGetBean.getFirstrechargev1() != null) {
                                            status = chatMessage.firstRechargeNewGetBean.getFirstrechargev1().getStatus();
                                        } else {
                                            status = 0;
                                        }
                                        int day = chatMessage.firstRechargeNewGetBean.getDay();
                                        List<FirstRechargeNewGiftBean> gifts = chatMessage.firstRechargeNewGetBean.getGifts();
                                        String taskUrl = chatMessage.firstRechargeNewGetBean.getTaskUrl();
                                        // The first-recharge rewards popup is queued only on day
                                        // 1, with a status other than 0 and 4, at least one gift,
                                        // and a task URL. It is queued, not shown, so it waits its
                                        // turn in the popup helper.
                                        if (status != 0 && status != 4 && day == 1
                                                && gifts != null && gifts.size() > 0
                                                && !TextUtils.isEmpty(taskUrl)) {
                                            FirstRechargeRewardsInfo info = new FirstRechargeRewardsInfo(gifts, taskUrl);
                                            PopTask task = new PopTask("", "firstRechargeRewards", 0, info);
                                            ValentineMBLiveDialogHelper.COMPANION.getInstance().addPopTask(task);
                                        }
                                        return;
                                    }
                                }
                                // fall through
                            case 536:
                                if (TextUtils.equals(chatMessage.getType(), "1")) {
                                    fragment.addMsgChat(chatMessage);
                                }
                                return;

                            default:
                                return;
                        }
                    }

                    // The room is joined before the fragment's own handler sees this message.
                    case 80001:
                        fragment.joinRoom();
                        fragment.handleMessage(message, null);
                        return;

                    case MSG_SET_CHAT_LIST_HEIGHT: {
                        Bundle data = message.getData();
                        // The Bundle must carry "show" (boolean) and "height" (int). Missing keys
                        // read as false and 0.
                        fragment.setFooterHeightDynamic(data.getBoolean("show"), data.getInt("height"));
                        return;
                    }

                    case MSG_INPUT_DIALOG_STATE:
                        fragment.moreMicUiShow();
                        try {
                            // Scrolling waits 100 ms, giving the more-mic UI time to appear first.
                            postDelayed(() -> fragment.scrollBefore(), 100L);
                        } catch (Exception ignored) {
                        }
                        return;

                    case MSG_SET_ROOM_ICON_INFO:
                        try {
                            RoomIconInfo roomIconInfo = (RoomIconInfo) message.obj;
                            if (roomIconInfo != null) {
                                // Matching fields from the icon info are copied into the current
                                // roomInfo. A non-RoomIconInfo obj throws a ClassCastException,
                                // which is swallowed.
                                BeanUtils.beanCopy(roomIconInfo, fragment.roomInfo);
                                fragment.setRoomIconInfo();
                            }
                        } catch (Exception ignored) {
                        }
                        return;

                    case MSG_SET_ROOM_SHORT_INFO:
                        try {
                            RoomShortInfo roomShortInfo = (RoomShortInfo) message.obj;
                            if (roomShortInfo != null) {
                                // The static PkConfig gift and chat send statuses are updated
                                // before the fragment receives the new short info, so code reading
                                // the cache during setRoomShortInfo already sees the new values.
                                PkConfig.sendGiftStatus = roomShortInfo.getSend_gift_status();
                                PkConfig.sendChatStatus = roomShortInfo.getSend_chat_status();
                                fragment.setRoomShortInfo(roomShortInfo);
                            }
                        } catch (Exception ignored) {
                        }
                        return;

                    default:
                        // Every id not handled above goes to the fragment's own handleMessage with
                        // no parsed chat message.
                        fragment.handleMessage(message, null);
                        return;
                }

            } catch (Exception e) {
                // Any exception in handling is logged and reported to Bugly together with what,
                // obj, the thread name and the full stack. It is not rethrown, so the handler
                // stays usable for later messages.
                LogUtil.logWarnWithTag(TAG, "Exception  e = " + e.toString());

                if (null != fragmentRef && fragmentRef.get() != null) {
                    fragmentRef.get().saveChatMsgError("直播间handleMessage异常捕获（BaseLiveCommonFragment）", e, message.what, (String) message.obj);
                }

                // Reading the thread name is guarded separately so that a failure there does not
                // block the crash report.
                String threadName = "";
                try {
                    threadName = Thread.currentThread().getName();
                } catch (Exception ex) {

                }
                StringBuilder sb = new StringBuilder();
                sb.append("  errorMsg = ");
                sb.append(e.toString());
                for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                    sb.append("\n").append(stackTraceElement.toString());

                }
                CrashReport.postCatchedException(new Exception("直播间handleMessage异常捕获__e= " + e + " what = " + message.what + " message = " + message.obj + " threadName  = " + threadName + "content = " + sb.toString()));
            }
        }

        /**
         * Runs when the affection view finishes hiding. Returns null as its Unit result.
         */
        public static Unit onAffectionViewGone(BaseLiveCommonFragment fragment, ChatMessage message) {
            fragment.addMsgChat(message);
            return null;
        }

        /**
         * Posted with the server-given delay. It expects userUpgradeLayout to still be non-null
         * when it runs.
         */
        public static void hideUserUpgradeLayout(BaseLiveCommonFragment fragment) {
            fragment.userUpgradeLayout.setVisibility(View.GONE);
        }

        public static Unit playNobilityEnter(BaseLiveCommonFragment fragment, ChatMessage message) {
            fragment.mNobilityAnim.enter(message.getNobilityChatBean());
            return null;
        }

        /**
         * The game is opened with the message's own JSON; this is used as the gift-panel task.
         */
        public static Unit openGameForPanel(BaseLiveCommonFragment fragment, ChatMessage message) {
            CommonUtils.enterRoomWithTag(fragment.getActivity(), fragment.roomInfo, message.getOpenurl(), message.getGameName(),
                    message.getSubType(), message.getJsonStr());
            return null;
        }

        /**
         * Opens the game with the JSON captured when the task was parked, not the value read at
         * run time.
         */
        public static Unit openGameForJson(BaseLiveCommonFragment fragment, ChatMessage message, String json) {
            CommonUtils.enterRoomWithTag(fragment.getActivity(), fragment.roomInfo, message.getOpenurl(), message.getGameName(),
                    message.getSubType(), json);
            return null;
        }

        public FragmentHandler(BaseLiveCommonFragment fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }

        public static void refreshHeadRoom(BaseLiveCommonFragment fragment) {
            // Does nothing when the fragment, its head controller or room info is missing.
            if (fragment != null && fragment.headManager != null && fragment.roomInfo!=null) {
                fragment.headManager.setViewerCount(fragment.roomInfo.getRid());
            }
        }

        public static void hideGiftBagTipDefault(BaseLiveCommonFragment fragment) {
            if (fragment != null && fragment.newUserInteractionGiftInBag != null) {
                ViewVisibilityUtil.gone(fragment.newUserInteractionGiftInBag);
            }
        }

        public static void hideGiftBagTipForPop(BaseLiveCommonFragment fragment) {
            if (fragment != null && fragment.newUserInteractionGiftInBag != null) {
                ViewVisibilityUtil.gone(fragment.newUserInteractionGiftInBag);
            }
        }

        public static void hideGiftBagTipOnTimer(BaseLiveCommonFragment fragment) {
            if (fragment != null && fragment.newUserInteractionGiftInBag != null) {
                ViewVisibilityUtil.gone(fragment.newUserInteractionGiftInBag);
            }
        }

        // Shows the gift bag tip to new users for five seconds and schedules the next head refresh.
        public static Unit onNewUserGuideCheck(BaseLiveCommonFragment fragment, Boolean isDialogShowing) {
            // The flag is cleared on every call, before any of the early returns below.
            fragment.isShowingTreasureChestDialog = false;
            if (fragment.newUserInteractionView != null && fragment.newUserInteractionGiftInBag != null) {
                if (fragment.handler == null) {
                    return null;
                }
                UserBase currentUser = AppContext.currentUser;
                if (currentUser != null && currentUser.getRegNewUserInfo() != null) {
                    // && binds tighter than ||, so this branch runs when the view is visible (0 is
                    // View.VISIBLE) with type 1, or whenever isShowSendGiftGuide is set, whatever
                    // the view state.
                    if (fragment.newUserInteractionView.getVisibility() == 0
                            && fragment.newUserInteractionView.getCurrentType() == 1 || fragment.isShowSendGiftGuide) {
                        // The tip is skipped while a dialog is up, but the refresh below is still
                        // rescheduled.
                        if (!isDialogShowing) {
                            TextView giftInBag = fragment.newUserInteractionGiftInBag;
                            if (giftInBag != null) {
                                ViewVisibilityUtil.visible(giftInBag);
                                // Each visible tip is hidden again 5000 ms later by a separate
                                // delayed task.
                                ThreadUtil.postDelayed(() -> hideGiftBagTipDefault(fragment), 5000L);
                            }
                        }
                        // Clearing pending 109 before queuing it again keeps at most one refresh
                        // queued from here; repeated checks restart the delay instead of stacking
                        // refreshes.
                        fragment.handler.removeMessages(MSG_DIALOG_EVENT);
                        // The helper's delay is in seconds; multiplying by 1000 gives
                        // milliseconds, so 3 becomes 3000.
                        fragment.handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT, ValentineMBLiveDialogHelper.Companion.getInstance().getRefreshDelaySeconds() * 1000);
                        return null;
                    }
                    // Reached only when the branch above did not return. New users who already had
                    // the gift pop get message 112 after 10 s, and 109 is not rescheduled on this
                    // path.
                    if (AppContext.currentUser.getRegNewUserInfo().getNew_user_flag() && AppContext.currentUser.getRegNewUserInfo().getHasSendGiftPop()
                            && !fragment.isShowSendGiftGuide) {
                        fragment.handler.sendEmptyMessageDelayed(MSG_NEW_USER_INTERACTION_SEND, 10000L);
                        if (!isDialogShowing) {
                            TextView giftInBag = fragment.newUserInteractionGiftInBag;
                            if (giftInBag != null) {
                                ViewVisibilityUtil.visible(giftInBag);
                                ThreadUtil.postDelayed(() -> hideGiftBagTipForPop(fragment), 5000L);
                            }
                        }
                    } else {
                        if (!isDialogShowing) {
                            TextView giftInBag = fragment.newUserInteractionGiftInBag;
                            if (giftInBag != null) {
                                ViewVisibilityUtil.visible(giftInBag);
                                ThreadUtil.postDelayed(() -> hideGiftBagTipOnTimer(fragment), 5000L);
                            }
                        }
                        fragment.handler.removeMessages(MSG_DIALOG_EVENT);
                        // 1000L makes this product a long, matching the delay type
                        // sendEmptyMessageDelayed takes.
                        fragment.handler.sendEmptyMessageDelayed(MSG_DIALOG_EVENT, ValentineMBLiveDialogHelper.Companion.getInstance().getRefreshDelaySeconds() * 1000L);
                    }
                }
            }
            return null;
        }
    }

    @Override
    public void addToData(UserBase userBase) {
        setSendGiftObject(userBase);
    }
}
