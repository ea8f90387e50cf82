/*
 * Runs the anchor's side of a mobile live broadcast. A start screen collects the launch options;
 * after launch the fragment schedules stream publishing, tells the server the anchor is on mic,
 * opens the chat socket and builds the chat, gift, PK, rank and activity helpers that share the
 * room state held in fields such as roomInfo, roomId and playType. Socket traffic and timers all
 * reach FragmentHandler on the main looper. There, message 80000 is parsed into a ChatMessage,
 * filtered by audience level, added to the chat list and then dispatched by msgId to those
 * helpers. Order matters: getBundleData must run before initView and the push controller, initData
 * runs only from the launch callback, and the 30 s heartbeat loop starts only after the mic-up
 * request (type 0) succeeds. Ending a show goes through userMicUpOrDown with another type, which
 * leads to one of two summary screens.
 */
package com.lorrarel.main.fragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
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
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.IPlayer;
import com.lorrarel.main.R;
import com.lorrarel.main.adapter.LiveEndDataAdapter;
import com.lorrarel.main.adapter.MBChatRecyclerAdapter;
import com.lorrarel.main.bean.ActivityInformation;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.EndLiveData;
import com.lorrarel.main.bean.HotWordListBean;
import com.lorrarel.main.bean.MessageLevelBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.PlayLiveCountdownView;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.MBLivePKCompetitionMathManager;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.activities.TimerSpringFestivalManager;
import com.lorrarel.main.common.util.WealthGradeAnimator;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.DynamicNavigator;
import com.lorrarel.main.common.util.gift.LiveRoomGiftVideoManager;
import com.lorrarel.main.common.util.gift_distrbuition.BounceDistributionDispatcherManager;
import com.lorrarel.main.common.util.gift_distrbuition.BounceParserBombView;
import com.lorrarel.main.common.util.gift_distrbuition.GiftDistributionParentAuthView;
import com.lorrarel.main.common.util.gift_distrbuition.MBLiveGiftMedalDistributionManager;
import com.lorrarel.main.common.util.ChatSendController;
import com.lorrarel.main.common.util.DanmakuRichManager;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.GiftAnimationQueue;
import com.lorrarel.main.common.util.rank.S3RankLittleManager;
import com.lorrarel.main.common.util.LiveRoomStateHolder;
import com.lorrarel.main.common.util.LivePkManager;
import com.lorrarel.main.common.util.DrawerClientManager;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.ShareUtil;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.fragment.LiveRoomListener;
import com.lorrarel.main.common.util.LiveStartPlayController;
import com.lorrarel.main.common.wish.LiveDrawRoomAnchorWishManager;
import com.lorrarel.main.service.DownLoadSpecialService;
import com.lorrarel.main.db.NotitySettingManager;
import com.lorrarel.main.db.PermissionChecker2;
import com.lorrarel.main.view.PictureSelectorDialog;
import com.lorrarel.main.view.RotateMRecyclerView;
import com.lorrarel.main.view.SocketNobilityAnimView;
import com.lorrarel.main.view.XHomeCDanmuView;
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView;
import com.lorrarel.main.view.banner.live.RecentIBanner;
import com.lorrarel.main.view.banner.pager2banner.MVPager2;
import com.lorrarel.main.view.banner.pager2banner.imageLoader.PresenterDefaultLoader;
import com.lorrarel.main.view.dialog.BlackHouseSurePunishmentDialog;
import com.lorrarel.main.view.dialog.HtmlBannedListDialog;
import com.lorrarel.main.view.dialog.LuckyBagPrizeRoundedDialog;
import com.lorrarel.main.view.dialog.LuckyEmptyBagPrizeListDialog;
import com.lorrarel.main.view.dialog.MBLiveMoreOrderCommenDialog;
import com.lorrarel.main.view.dialog.MLandlordBInputDialogHelper;
import com.lorrarel.main.view.dialog.MRoomBLiveRankSettingDialog;
import com.lorrarel.main.view.dialog.PlayPicLiveOptHourDialog;
import com.lorrarel.main.view.dialog.PlayerSpecialEffectsDialog;
import com.lorrarel.main.view.liveroom.DownLiveActivityManager;
import com.lorrarel.main.view.liveroom.SessionAnchorFlowCardView;
import com.lorrarel.main.view.liveroom.ViedoBannerWebView;
import com.lorrarel.main.view.shape.RoundTextView;
import com.opensource.svgaplayer.SVGAImageView;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import plugin.LivePkController;
import analytics.EventTracker;
import session.GlobalState;

import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import android.media.AudioManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.util.LiveRoomHeadController;
import com.lorrarel.main.common.util.activities.LivePkBarController;
import com.lorrarel.main.common.util.PkView;
import com.lorrarel.main.common.util.ThreadUtil;
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment;
import com.lorrarel.main.view.ViewFitterUtilKt;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Message;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.activity.MBPlayLiveRoomActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.DynamicAnchorInfo;
import com.lorrarel.main.bean.PKBlackHouseBean;
import com.lorrarel.main.common.httphelp.MBRecordPlayLiveHelper;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.GiftOverlayManager;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.DensityUtil;
import constants.EnterFromConstants;
import kotlin.Unit;
import statusbar.StatusBarUtil;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.AdapterView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.Glide;
import com.lorrarel.main.bean.AnchorPKlevel;
import com.lorrarel.main.bean.BlackInfo;
import com.lorrarel.main.bean.EndLiveResult;
import com.lorrarel.main.bean.LuckyBagInfo;
import com.lorrarel.main.bean.PKData;
import com.lorrarel.main.bean.RankListIfShow;
import com.lorrarel.main.common.pk.newpk.dialog.NewPkCustomerDialogManager;
import com.lorrarel.main.common.util.manager.PermissionRequester;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.view.ShareAlerDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import session.AppContext;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.EditText;
import androidx.recyclerview.widget.GridLayoutManager;
import com.blankj.utilcode.util.SizeUtils;
import com.lorrarel.main.bean.BeanUtils;
import com.lorrarel.main.bean.LuckyBagLotteryInfo;
import com.lorrarel.main.bean.LuckyBagPrizeInfo;
import com.lorrarel.main.bean.PKAnchorInfo;
import com.lorrarel.main.bean.PkAnchorModel;
import com.lorrarel.main.game.GameCenterHelper;
import com.lorrarel.main.view.dialog.BaenWebActivityDialog;
import com.lorrarel.main.view.dialog.MoreDataBean;
import com.lorrarel.main.view.popwindow.HotWordPopWindow;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import androidx.fragment.app.FragmentManager;
import com.selector.picture.EasyPhotos;
import com.lorrarel.main.adapter.ShareStyleAdapter;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.tencentim.UnreadMsgCountManager;
import com.tencent.qcloud.tim.uikit.utils.GlideEngine;
import com.umeng.socialize.UMShareListener;
import com.lorrarel.main.activity.RoomChatMessageActivity;
import com.lorrarel.main.bean.DanmuItem;
import com.lorrarel.main.bean.EnterRoomResultInfo;
import com.lorrarel.main.bean.UserBean;
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager;
import com.lorrarel.main.common.httphelp.RankHttpRequesHelper;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.NobleBadgeHelper;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageUploader;
import com.lorrarel.main.common.util.LiveChatFragment;
import com.lorrarel.main.common.util.PkHostFragment;
import com.lorrarel.main.common.util.ScreenCapture;
import com.lorrarel.main.view.photowings.HolderPhtotoWingsActivity;
import com.selector.picture.entity.Photo;
import com.therouter.TheRouter;
import keyboard.KeyboardUtil;
import android.content.res.Configuration;
import android.view.KeyEvent;
import com.lorrarel.main.common.LiveRoomQueue;
import com.lorrarel.main.common.httphelp.JumpActivityHelper;
import com.lorrarel.main.common.util.LiveEnterHelper;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.qcloud.tim.uikit.ContentTUIKit;
import java.io.File;
import download.DownloadPaths;
import android.media.projection.MediaProjectionManager;
import com.lorrarel.main.bean.ChatMessageConstants;
import com.lorrarel.main.bean.PersonalInfoBean;
import com.lorrarel.main.bean.RobotManegerInfo;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.SvgaLoader2;
import android.content.BroadcastReceiver;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import com.lorrarel.base.utils.NineShowFilePathManager;
import com.lorrarel.main.bean.HotWord;
import com.lorrarel.main.bean.PKResponse;
import com.lorrarel.main.bean.PKStatusInfo;
import com.lorrarel.main.common.AppConfig;
import com.lorrarel.main.common.util.ImageUtils;
import com.lorrarel.main.common.util.ConnectionScheduler;
import com.lorrarel.main.common.util.QrCodeUtil;
import com.lorrarel.main.tools.JsonUtilsKt;
import java.lang.ref.SoftReference;
import android.text.Html;
import com.lorrarel.main.bean.ActivitiesData;
import com.lorrarel.main.bean.AllRoomUpgradeBean;
import com.lorrarel.main.bean.AnchorWishInfoBean;
import com.lorrarel.main.bean.ChatPkSocketMsgData;
import com.lorrarel.main.bean.PKBlackHouse;
import com.lorrarel.main.bean.PopTask;
import com.lorrarel.main.common.util.DanmakuType;
import com.lorrarel.main.common.util.MBlivePDomainKCompeDialog;
import events.EventBus;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Anchor-side live fragment. It first shows the start-play screen; on launch it reads the start
 * options, starts publishing and builds chat, gift, PK and activity managers.
 *
 * Fragment for a live room that handles clicks, room callbacks and PK view updates. Methods
 * declared to return Unit always return null, so nothing may rely on their result.
 *
 * Play-live room fragment. View-bound helpers are released in onDestroyView, fragment-wide state
 * in onDestroy, and most room events arrive as action strings through onReceive.
 *
 * Fragment for the mobile live room. It asks the base class to register a broadcast receiver, and
 * it reports room, anchor and chat state to the live-room callbacks. Many callback methods are
 * left empty on purpose, so those events do nothing here.
 */
public class MBPlayLiveFragment extends BaseFragment implements View.OnClickListener, LiveRoomCallback, LiveRoomListener, LiveChatFragment, PkView, PkHostFragment {
    private static final String TAG = "MBPlayLiveFragment";
    /**
     * Head-area controller. initHeadManager creates it on demand, and several socket handlers call
     * that again because onDestroyView sets it back to null; any new caller should check it for
     * null.
     */
    public LiveRoomHeadController headManager;
    /**
     * Game name from the last type "2" activity message (msgId 415); a second message for the same
     * game is skipped. Being static, it survives the fragment, so onDestroyView resets it to
     * empty, otherwise the next room would refuse to open a game with the same name.
     */
    public static String giftGameName = "";

    /**
     * Chat socket client from DrawerClientManager.getInstance(). initData gives it mHandler and
     * roomInfo and connects it; onDestroy detaches the handler before shutting it down and nulls
     * the field, so no message reaches a dead fragment.
     */
    private DrawerClientManager mClientManager;
    /**
     * Start-screen controller. While its layout mb_phone_live_activity is visible, onKeyDown hands
     * every key event to it, and onActivityResult forwards every result to it before handling
     * codes 14 and 1013.
     */
    private LiveStartPlayController mbLiveStartPlayManeger;//开播控制器
    /**
     * PK view controller created in initData. Socket messages 83, 94, 95, 96, 230/235, 280 and 281
     * feed it PK data, scores and results.
     */
    private LivePkManager mbLivePkManage;//PK控制器
    public SVGAImageView svg_hot_word;
    /**
     * Chat list. getBannerData widens its end margin when the room sends a banner size, so chat
     * text does not run under the banner.
     */
    private RotateMRecyclerView mChatListLv;
    private BounceDistributionDispatcherManager mBounceDistributionManager;//弹球

    /**
     * Floating panel host, created lazily by createContentFloatManager. Panel ids in use here: 2
     * guard list, 3 audience list, 4 fans, 5 true-love fans.
     */
    public FloatFragmentController mbContentFloatManager;


    /**
     * The signed-in user captured in initData. Messages 16 and 17 compare its uid with the message
     * target to mute or unmute, and message 1001 copies the user's own wealth level, manager
     * level, dan, grade and identity into it.
     */
    private UserBase mUser;

    /**
     * Shared DynamicNavigator from onCreate, used to open personal dialogs. onDestroy disables the
     * shared instance rather than dropping the reference.
     */
    private DynamicNavigator mbOperationManager;
    /**
     * Chat input dialog helper, built in initData with callbacks for dialog visibility, keyboard
     * state and height change; the height callback drives MSG_SET_CHAT_LIST_HEIGHT.
     */
    private MLandlordBInputDialogHelper mMBInputHelper;
    private View ll_mblive_head;
    private SessionAnchorFlowCardView mAnchorFlowCardView;//主播心流名片
    /**
     * Screenshot poster used by the five share buttons. qrCordBitmap writes it on a
     * ConnectionScheduler thread while clicks read it on the main thread, which is why it is
     * volatile; a null value makes isShareBitmapReady refuse to share.
     */
    private volatile Bitmap shareBitmap;
    private ImageView liveroom_contenttalent;
    private ImageView mPrivateChatIv;//私聊
    /**
     * Lucky bag prize list dialog. showLuckyBagPrizeDialog and showLuckyBagPrizeList dismiss both
     * lucky bag dialogs before showing one, so at most one of them is on screen at a time.
     */
    private LuckyEmptyBagPrizeListDialog luckyBagPrizeListDialog;

    private LuckyBagPrizeRoundedDialog luckyBagResultDialog;
    private S3RankLittleManager sRankManager;
    /**
     * Entrance fly-in player. A new one is taken from GiftAnimationQueue.with for each qualifying
     * 1001 message, and onDestroyView releases the last one.
     */
    private GiftAnimationQueue svgaEnterRoomFlyingUtil;//进场动画
    private WealthGradeAnimator wealthGradeFlyingUtil;
    private MbLiveGiftClickManager mbLiveGiftManager;// 赠送礼物时候的控制器
    private TimerSpringFestivalManager springFestivalManager;//春节活动相关管理器
    /**
     * Countdown overlay built in initData from mCountDownStub; showPrepareTips uses it one second
     * after launch.
     */
    private PlayLiveCountdownView mCountDownHelper;
    private View mb_phone_live_activity;
    private RoundTextView endDataCenter;
    private TextView anchorCenter;
    private RecyclerView endDataRecy;
    /**
     * Adapter for the new summary grid; it wraps endLiveDataList, which requstQuit refills before
     * notifyDataSetChanged.
     */
    private LiveEndDataAdapter liveEndDataAdapter;//直播结算适配器
    private LiveRoomGiftVideoManager liveGiftVideoManager;
    private TextView tv_system_messages;
    private ImageView mb_pk_flag;
    private View cd_system_messages;
	private TextView mChatIv;// 输入框
    /**
     * 房间信息
     */
    private RoomInfo roomInfo;

    /**
     * String form of roomInfo.getRid(). The ids "666" and "999" are excluded from the banner,
     * rank, anchor wish, spring festival and qualifier features.
     */
    private String roomId = "";//房间ID

    private ImageView iv_pkvoice_close;
    private ImageView iv_pkvideo_close;
    private RelativeLayout rank_layout;

    /***
     * 游戏信息
     */
    private String gameId = "";

    private String videoFllow = "";

    /**
     * 推流地址
     */
    private String mPushStremUrl = "rtmp://push.stream.example/live/";
    private SVGAImageView mPkIv;

    /***
     * 直播类型
     */
    private int playType;
	/**
	 * Stream push and PK layout controller, looked up through TheRouter in onActivityCreated. It
	 * may be null when no implementation is registered, so most calls are guarded.
	 */
	private LivePkController aliLivePuspManager; // 麦宝直播
	private FrameLayout fl_pk_videoview;// pk的view


    private ViewStub mBeautyLayout;

    private TextView mb_msg_count;

    private FrameLayout flChat;

    private View mb_play_close_layout_old;

    private View mb_play_close_layout;

    private ImageView close_iv_title;

    private TextView close_tv_look_number;

    private TextView close_tv_fans_number;

    private FrameLayout ns_groupgiftview;

    private View mPlayMoreIv;
    private View rl_footer;
    private View iv_anchor_avatar;//主播头像
    private XHomeCDanmuView mDanmuView;

    private ImageView lowLevelIv;
    /**
     * Wall-clock time of the last keepHeartBeating call. The 5002 handler compares it with the
     * current time to decide whether the stream is still alive.
     */
    private long mCurrentDuration = 0L;
    /***
     * 心跳有效时间
     */
    private final int mValidHeartDuration = 170 * 1000;




    private View vs_pk_rank;

    /***
     * 主播信息
     */
    private AnchorInfo anchorInfo;

    /**
     * Bundle handed over by the start screen in onLiveLaunch, not the fragment's own arguments;
     * slogan, location, coordinates, tag and signing state come from it.
     */
    private Bundle arguments;

    private TextView close_tv_timer;

    /**
     * Cleared in onPause.
     */
    protected boolean mIsReady;
    /**
     * Room share callback from onShareItemClick. A finished share sends the mic request again with
     * type 0, which on success schedules another heartbeat start.
     */
    private ShareUtil.ShareCallback shareCallBack = new ShareUtil.ShareCallback() {
        @Override
        public void onShareFailed() {

        }

        @Override
        public void onShareDone() {
            userMicUpOrDown(0);
        }
    };
    /**
     * Wi-Fi state receiver registered on the activity in onActivityCreated and unregistered in
     * onDestroy.
     */
    private WifiStateReceiver receiver;

    private RelativeLayout pkChatModeRootView;
    /***
     * 聊天控制器
     */
    private ChatSendController talkUtil = null;


    private View statusBarView;
	private FrameLayout pushContainerLayout; // push容器

    /**
     * Channel tag from the launch bundle, sent as "tag" in every mic request; it stays -1 if the
     * anchor never launched.
     */
    private int tagId = -1;

    private RelativeLayout mTopLayerRl;

    private AlertDialog tipsDialog;

    /**
     * Main-looper handler for socket messages and timers. downMicAndExit and onDestroy set it to
     * null, so code that runs late checks it first.
     */
    public Handler mHandler = new FragmentHandler(this);
    public static final int SHOW_CHANNEL_REMIND = 5005;
    private static final int MSG_BLINK = 993;
    /**
     * 993 + 1406 = 2399, the message id the launch timer and the handler use for the four-minute
     * room-info refresh.
     */
    private static final int MSG_UPDATE_URL = MSG_BLINK + 1406;
    /***
     * 离开房间请求
     */
    private static final int MSG_EXIT_ROOM = 5001;
    /***
     * 保持心跳
     */
    private static final int MSG_KEEP_HEART = 5002;
    /**
     * Wi-Fi recheck message (5004), sent by WifiStateReceiver every 5 s while no access point is
     * found.
     */
    private static final int MSG_WIFI_UPDATE = 5004;
    private int pushType;
    /**
     * Request code 14 for the screen-capture permission; onActivityResult and requestScreenShot
     * use the literal 14.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 14;//录屏返回码
    /**
     * Request code 1013 for the photo album; startPhotoAlbum and onActivityResult use the literal
     * 1013.
     */
    private static final int REQUEST_CODE_PHOTO = 1013; //图片返回码
    public static final int MSG_SET_CHAT_LIST_HEIGHT = 111002;
    /**
     * 111002 + 1 = 111003, posted when the input dialog closes so the chat list reappears.
     */
    private static final int MSG_INPUT_DIALOG_STATE = MSG_SET_CHAT_LIST_HEIGHT + 1;

    /**
     * Set by doScreenShort. When true, a screenshot share that reports a result or a cancel also
     * notifies the activity share endpoint.
     */
    private boolean qulifyTaskNotify = false;
    /**
     * True while picture live is on. It blocks camera switching and beauty, keeps onStart from
     * resuming the camera, and makes onSaveInstanceState pause the push.
     */
    private boolean picLiveState;
    /**
     * True once a live picture has been uploaded or loaded; onPicLiveSwitch refuses to turn
     * picture live on without it.
     */
    private boolean haveSetPic;
    /**
     * When true, the back key calls startTitleTabAnim and stops there.
     */
    private boolean isShowSeatView; // 當前是否是麥上視圖顯示狀態

    private ImageView livingEndcloseBack;
    private TextView beyondTv2;

    /**
     * Coordinates from the launch bundle, sent with every mic request.
     */
    private double latitude;
    private double longitude;

    /**
     * Message-level config fetched in initData. Its forbid list hides the listed msgIds from
     * "forbid"-level messages in the 80000 handler.
     */
    public MessageLevelBean messageLevelBean;

    /**
     * Push host chosen by getVideoUpHost from roomInfo's video_line and liveup_domain.
     */
    private String mVideoUpHost = "push-ws.stream.example";//视频推流地址

    private String zegoRoomId;

    /**
     * Per-user effect gate created in initData; it decides whether gift, prize and entrance
     * effects are shown for a given uid.
     */
    private PermissionChecker2 effectSettingManager;
    private GiftDistributionParentAuthView giftDistriParent;
    private ViewStub mContentFloatStub;//漂浮view
    private ViewStub mCountDownStub;
    /**
     * Layout params last read from pushContainerLayout by changePushLayoutParams;
     * resetPushLayoutParams reuses them.
     */
    private ConstraintLayout.LayoutParams pushContainerLayoutParams;
    /**
     * PK stream player. createPkVideoView builds it on demand, and it moves between
     * fl_pk_videoview and the push container's first child.
     */
    private NineShowLableVideoView mPKVideoView;// pk播放view

    /**
     * Activity widget manager, created in initData only when webview_show is 1 and the
     * update-version flag is 1. Message 415 type "3" moves its views.
     */
    private DownLiveActivityManager liveActivityManager;

    private NotitySettingManager notitySettingManager;
    /**
     * Gift overlay manager for SVGA gifts and group gift views, created in initView.
     */
    private com.lorrarel.main.common.util.GiftOverlayManager liveUtil;

    /**
     * Picture-live image URL from the launch bundle; when set and no picture is held yet,
     * onPicLiveSwitch loads it before switching.
     */
    private String picLiveUrl;
    private SVGAImageView svgEnterLocalTycoonFlying;

    /**
     * Exit and ban confirmation dialog. showTipsDialog builds a new one only when none is showing,
     * so repeated heartbeat failures do not stack dialogs.
     */
    private AlertDialog dismissDialog;

    Dialog loadProgressDialog;

    /**
     * Hot word list, loaded on first use by showHotWordSvg and then kept.
     */
    private HotWordListBean hotWordListBean = null;

    /**
     * "Going off air" progress dialog from the exit dialog's cancel button; both userMicUpOrDown
     * responses close it.
     */
    private Dialog DissPlaydialog;
    private View anchorGuideView;
    /**
     * Uid sent by the server in a 5201 or 5202 heartbeat reply; a type 3 mic request signs with it
     * instead of the current user's uid.
     */
    private String banUID;
    private BlackHouseSurePunishmentDialog blackHousePunishmentDialog;
    private BounceParserBombView bounce_bombView;

    public DanmakuRichManager danmakuManager;

    private View effectBoardLayout;
    private LivePkBarController eventActivitiesManager;
    private View fl_pk_bt;
	private View listClick; //监听键盘
    public LiveDrawRoomAnchorWishManager liveRoomAnchorWishManager;
    private String location;
    private ActivityInformation mActivityInformation;
    private MVPager2 mBvBanner;
    /**
     * Index of the banner page on screen, kept by onBannerPageSelected so onBannerClick knows
     * which item was tapped.
     */
    private int bannerIndex;
	private MBChatRecyclerAdapter mChatAdapter;// 房间消息适配器
    private View mFooterView;
    private SocketNobilityAnimView mNobilityAnim;
    private MBLiveGiftMedalDistributionManager mbLiveGiftDistributionManager;
	/**
	 * Listener installed on every showGift call; it restores the footer and clears the gift target
	 * tag when the gift panel closes.
	 */
	private PopupWindow.OnDismissListener mbLiveGiftPopOnDismissListener;// 打赏窗口关闭监听事件

    private RelativeLayout ns_live_video;
    /**
     * Picture-live options dialog, created once and reused; showPicLiveOptDialog sets its
     * listeners again each time it is shown.
     */
    PlayPicLiveOptHourDialog picLiveOptDialog;
    private PictureSelectorDialog pictureSelectorDialog;
    /**
     * pk弹窗
     */
    private MBLivePKCompetitionMathManager pkCompetitionManager;


    private ViewStub pkCompetitionStub;
    private View pk_start_layout;
    private Group playView;
    /**
     * Poster parts cached by qrCordBitmap after the first screenshot. The background is scaled to
     * that first screenshot's width and reused for later ones.
     */
    private Bitmap qrcodeBgBitmap;
    private Bitmap qrcodeBgIconBitmap;//二维码周围气泡框
    private Bitmap qrcodeBitmap; // 二维码
    /**
     * Source of the 0 to 1999 ms random delay used by message 406 before refreshing the viewer
     * count.
     */
    private Random random;
    private RelativeLayout rankBottomLayout;
    private RelativeLayout rl_activity_container;


    private View rootview;
    /**
     * 生成截图文件名称
     */
    private String screenShotFileName;
    /**
     * PK-mode height of the push area, computed once as three quarters of the screen width; for
     * example 1080 px gives 810 px.
     */
    private int pushContainerLayoutPkHeight = 0;


    /**
     * Keyboard state from the input helper; the transparent click layer uses it to choose between
     * hiding the keyboard and closing the input dialog.
     */
    private boolean isKeyBoardShowing = false;
    /**
     * Banner items from roomInfo's activity list. removeBanner and message 79 change it and then
     * push it back into mBvBanner.
     */
    private LinkedList<RecentIBanner> mBannerData = new LinkedList<>();
    /**
     * Web views made by the banner loader; onDestroyView destroys each one and then sets the list
     * to null.
     */
    private LinkedList<ViedoBannerWebView> bannerWebViewList = new LinkedList<>();
    /**
     * More-options dialog, built on the first showMoreDailog call and reused afterwards.
     */
    private MBLiveMoreOrderCommenDialog commenDialog = null;
    /**
     * Set when the album opens, so the onResume that follows the pick skips the PK refresh;
     * onResume then clears it.
     */
    boolean isSelectPhoto = false;
    private List<EndLiveData> endLiveDataList = new ArrayList<>();
    /**
     * Step of the guide overlay, reset to 0 in setGuidePicture and advanced by each tap.
     */
    int currentGuide = 0;
    /**
     * When true, startPKPlay plays the PK stream at volume 1.0; when false it plays at volume 0.
     * changePKvoice(true) mutes and stores false, and showRankPkVideoView also stores false before
     * playing.
     */
    private boolean pkvoiceIsClosed = true;


    /**
     * Handles an item id from the more-options dialog; the ids are the ones given to MoreDataBean
     * in showMoreDailog, and ids with no case do nothing.
     */
    private void choseMoreType(int pos) {
        LogUtil.logDebugWithTag("MBLiveMoreOrderCommenDialog >> ", "" + pos);
        switch (pos) {
            case 1://分享房间
                if (roomInfo != null) {
                    // Sharing needs a share object with a URL; without one the item does nothing.
                    if (roomInfo.getShare() == null || TextUtils.isEmpty(roomInfo.getShare().getUrl())) {
                        return;
                    }
                    if (getActivity() != null) {
                        showSharePop(getActivity());
                    }
                }
                break;
            case 3://切换摄像头
                // Camera switching and beauty are refused while picture live is on, because the
                // camera image is replaced by the picture.
                if (picLiveState) {
                    ToastUtils3.showShort("图片直播不可切换摄像头！");
                    return;
                }
                switchCamera();
                ToastUtil.showMessage(getActivity(), "切换成功!");
                break;
            case 4://美颜
                if (picLiveState) {
                    ToastUtils3.showShort("图片直播不可开启美颜！");
                    return;
                }
                // Binds the beauty effect fragment into effectBoardLayout.
                aliLivePuspManager.bindFragment(this, effectBoardLayout, R.id.fl_effect_board, "EffectFragment");
                break;
            case 5:
                if (aliLivePuspManager != null) {
                    aliLivePuspManager.attachActivity(getActivity());
                }
                break;
            case 6:
                if (aliLivePuspManager != null) {
                    aliLivePuspManager.attachActivity(getActivity());
                    aliLivePuspManager.hidePanel();
                    EventTracker.onEvent("500032");
                }
                break;
            case 7://开启图片直播
                if (aliLivePuspManager != null) {
                    showPicLiveOptDialog();
                }
                break;
            case 8://取消特效
                // Turns effects off by creating the effects dialog and hiding its gift vibration
                // layout.
                PlayerSpecialEffectsDialog.create(getActivity()).findViewById(R.id.giftVibratorEffectLayout).setVisibility(View.GONE);
                break;
            case 9://禁言列表
                // Opens the banned-user list for this room id.
                HtmlBannedListDialog dialog = new HtmlBannedListDialog(getContext(), "" + roomInfo.getRid());
                dialog.show();
                break;
            case 10:
                if (roomInfo != null && getActivity() != null) {
                    // The rank settings dialog gets the room id and a flag that is true for room
                    // type 19.
                    MRoomBLiveRankSettingDialog mbLiveHoursRankSettingDilog = new MRoomBLiveRankSettingDialog(getActivity(), String.valueOf(roomInfo.getRid()), roomInfo.getRoomType() == 19);
                    mbLiveHoursRankSettingDilog.show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Count of times the prepare tips were shown, read from preferences in initData;
     * showPrepareTips raises it to 1 at most.
     */
    private int showTipsCount = 0;//显示tips条数
    /**
     * When true, a failed heartbeat check does not show the stream-break dialog.
     */
    boolean isShowTips;


    private Dialog screenShotDialog;

    private String slogan;
    private String province;
    private String tagname;
    /***
     * 直播结束显示的信息
     */
    private String outPlayphonehallposter;
    /**
     * Summary values for the old end-of-live screen, filled by requstQuitOld.
     */
    private String outPlayUserNum;
    private String outPlayFansNum;
    private String outPlayTime;
	/**
	 * Signing state from the launch bundle. A value of 0 enables the channel reminder at launch
	 * and the robot topic list in robotSystem.
	 */
	private int signed;// 签约
    private void downMicAndExit() {
        // Leaves the room: stops the push via startPlayback, closes the activity, drops every
        // queued handler message and nulls the handler so no timer, heartbeat or socket message
        // runs after exit, stops the danmaku view and posts the close event.
        LogUtil.logWarnWithTag(TAG, "downMicAndExit");
        if (aliLivePuspManager != null) {
            aliLivePuspManager.startPlayback();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mDanmuView.stop();

        // 1024 * 1024 + 5 = 1048581 is the event type posted with action_closeing_liveroom.
        EventBus.getInstance().post("action_closeing_liveroom", 1024 * 1024 + 5, null);
    }

    private void createPkVideoView() {
        // Creates the PK player on the application context, with aspect-fill scaling and autoplay.
        mPKVideoView = new NineShowLableVideoView(GlobalState.appContext);
        mPKVideoView.configure(0, false);
        mPKVideoView.setScaleModel(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        mPKVideoView.setAutoPlay(true);
    }

    private void getBannerData() {
        // Rebuilds the banner list from roomInfo's activity entries, skipped for play types 18 and
        // 19. Entries with a banner URL get type 10. The first "pks8" entry with dan data copies
        // that data into mActivityInformation, and the break ends the loop there, so later entries
        // keep their type.
        mBannerData.clear();
        if (roomInfo.getActivity() != null) {
            if (playType != 18 && playType != 19) {
                mActivityInformation = new ActivityInformation();
                for (int i = 0; i < roomInfo.getActivity().size(); i++) {
                    if (!TextUtils.isEmpty(roomInfo.getActivity().get(i).getBannerUrl())) {
                        roomInfo.getActivity().get(i).setType(10);
                    }
                    if (TextUtils.equals(roomInfo.getActivity().get(i).getActivity_name(), "pks8") && roomInfo.getActivity().get(i).getDan() != null) {
                        mActivityInformation.setDan(roomInfo.getActivity().get(i).getDan());
                        break;
                    }
                }
                mBannerData.addAll(roomInfo.getActivity());
            }
        }
        // The room may send a banner size in dp; the banner takes that size, and the chat list and
        // nobility animation move their end margin to width + 16 dp, for example 80 dp wide gives
        // a 96 dp margin.
        if (roomInfo != null && roomInfo.getActivityMaxWidth() != 0 && roomInfo.getActivityMaxHeight() != 0) {
            ViewGroup.LayoutParams lp = mBvBanner.getLayoutParams();
            if (lp != null) {
                lp.width = CommonUtils2.dpToPx(getActivity(), roomInfo.getActivityMaxWidth());
                lp.height = CommonUtils2.dpToPx(getActivity(), roomInfo.getActivityMaxHeight());
                mBvBanner.setLayoutParams(lp);
            }
            if (mChatListLv != null) {
                ((FrameLayout.LayoutParams) mChatListLv.getLayoutParams()).setMarginEnd(CommonUtils2.dpToPx(getActivity(), roomInfo.getActivityMaxWidth() + 16));
            }
            if (mNobilityAnim != null) {
                ((ConstraintLayout.LayoutParams) mNobilityAnim.getLayoutParams()).setMarginEnd(CommonUtils2.dpToPx(getActivity(), roomInfo.getActivityMaxWidth() + 16));
            }

        }

        // The indicator image is used only with three or more items; otherwise a transparent color
        // is set. Pages loop and change every 5000 ms, taps go to onBannerClick, page changes to
        // onBannerPageSelected, and the loader calls removeBanner to drop an item.
        mBvBanner.setData(mBannerData, 3).setLoop(true)
                .setIndicatorDrawable(mBannerData.size() >= 3 ? R.drawable.shape_ad_banner_indicator_bg : R.color.transparent)
                .setIndicatorMode(1)
                .setImageLoader(new PresenterDefaultLoader(roomInfo, bannerWebViewList, (ActivityInformation info) -> {
                  return  MBPlayLiveFragment.this.removeBanner(info);}))
                .setIndicatorPosition(0).setAutoPlayEnabled(true)
                .setScrollable(true)
                .setInterval(5000L)
                .setOnItemClickListener((View v) -> {onBannerClick(v);})
                .setOnPageChangeListener((index) -> onBannerPageSelected(index))
                .start();
    }


    private void getBlackHouseInfo() {
        // Needs a room id. On success the punishment dialog is shown; on failure the server
        // message is shown as a toast.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        KlevelHttpHelper.getInstance().requestBlackHouseInfo(MBPlayLiveFragment.class, roomId, pkBlackHouseBean -> {
            return this.showBlackHouseInfo(pkBlackHouseBean);}, (String error) -> MBPlayLiveFragment.toastBlackHouseInfo(error));
    }

    private void getBundleData() {
        // Requires the "roominfo" argument with a non-null share object, since the play type comes
        // from it. The shared LiveRoomStateHolder gets the room id and the artist uid as stream
        // id.
        roomInfo = (RoomInfo) getArguments().getSerializable("roominfo");
        roomId = "" + roomInfo.getRid();
        LiveRoomStateHolder liveRoomStateHolder = LiveRoomStateHolder.INSTANCE;
        liveRoomStateHolder.setLiveRoomId(roomId);
        liveRoomStateHolder.setStreamId("" + roomInfo.getArtistuid());
        playType = roomInfo.getShare().getPlayType();
        videoFllow = roomId;
    }


    private void getCardTime(String rid) {
        // Reads the anchor's active card. Only code 200 with a positive time starts the flow card
        // countdown, with the card text as title.
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        HttpClient.getInstance().getPlain("https://api.stream.example/api/useCard/getCardHaveTime", params, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int statusCode, String rawJsonData, String rawJsonArrayData, BaseResultInfo response) {
                try {
                    JSONObject json = new JSONObject(rawJsonData);
                    if (json.optInt("code") == 200) {
                        JSONObject jsonObject = json.optJSONObject("data");
                        Long time = jsonObject.optLong("time");
                        if (time > 0) {
                            jsonObject.optInt("card_type");
                            String title = jsonObject.optString("card_text");
                            setAnchorFlowCard(title, time);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {

            }

        });

    }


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
        // Creates the qualifier bar only when preliminary PK status is 1, for regular rooms: not
        // "666" or "999" and room types other than 2, 18 and 19.
        if (roomInfo == null) return;
        if (roomInfo.getPreliminaryPkStatus() != 1) return;

        if (roomInfo != null)   //判断房间是否结束赛事
            if (!TextUtils.isEmpty(roomId) && !roomId.equals("666") && !roomId.equals("999") && roomInfo.getRoomType() != 2 && roomInfo.getRoomType() != 19 && roomInfo.getRoomType() != 18) {
                eventActivitiesManager = new LivePkBarController(getActivity(), rootview, roomId, roomInfo.getRoomType());
            }
    }



    private void initData() {
        // Runs once from onLiveLaunch. PK data is requested first, then the input helper, the chat
        // adapter (created before robotSystem so its callback can fill it), the socket client
        // (connected before ChatSendController takes it), the gift and PK controllers, the sticker
        // download service and the activity widgets.
        if (roomInfo != null) {
            getPkData();

            mDanmuView.show();
            mUser = GlobalState.currentUser;
            if (getActivity() != null) {
                mMBInputHelper = new MLandlordBInputDialogHelper(getActivity(), this, true,
                        showing -> onInputDialogShowingChanged(showing),
                        enabled -> updateKeyboardShowing(enabled),
                        (enabled, size) -> notifyHeightChanged(enabled, size));
                // When the cake feature is on, the input helper gets the room's accept-cake time
                // offset.
                if(AppPrefs.getInstance().isAcceptCakeEnabled()){
                    if(roomInfo!=null&&mMBInputHelper!=null&&mMBInputHelper!=null){
                        mMBInputHelper.setWordTimeOffset(roomInfo.getAccept_cake_time());
                    }
                }
            }


            // The chat list is a vertical LinearLayoutManager; robot texts and room settings go
            // into the adapter before it is attached.
            mChatListLv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            initChatAdapter();
            robotSystem();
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
            talkUtil = new ChatSendController(getActivity(), mClientManager, this, true);
            //判断主播是否被禁言
            talkUtil.muted = roomInfo.getIsbanspeek();
            // The anchor is the first recent user and the default gift target, so the gift panel
            // opens aimed at the room owner.
            UserBase user = new UserBase(roomInfo.getArtistuid(), roomInfo.getNickname());
            talkUtil.addRecentUser(user);
            mbLiveGiftManager = new MbLiveGiftClickManager(getActivity(), view, roomInfo, this);
            mbLiveGiftManager.setCurrentTarget(user);
            mbLiveGiftPopOnDismissListener = () -> resetGiftAndChatState();
            mbLivePkManage = new LivePkManager(getActivity(), vs_pk_rank, pkChatModeRootView, this, roomInfo, rootview);
            // The PK punish effects the PK messages name are fetched into the sticker folder.
            getActivity().startService(new Intent(getActivity(), DownLoadSpecialService.class));
            LogUtil.logWarnSafe("进入语音直播页面");

            random = new Random();

            effectSettingManager = new PermissionChecker2();


            // The stored tip count decides in showPrepareTips whether the counter still needs to
            // be raised.
            showTipsCount = AppPreferences.getInstance().getShowMagicNew();
            if (roomInfo.getWebview_show() == 1) {
                if (AppPrefs.getInstance().getIsUpdateVersion() == 1) {
                    if (liveActivityManager == null) {
                        liveActivityManager = new DownLiveActivityManager(getActivity(), rl_activity_container, ns_live_video, ns_live_video, (roomInfo.getRoomType() == 19 || roomInfo.getRoomType() == 18) ? true : false, roomInfo);
                        liveActivityManager.loadActivityViewLocations();
                    }
                }
            }

            if (pkCompetitionManager != null) {
                pkCompetitionManager.setInviteEnabled(roomInfo != null ? roomInfo.getRank_pk_status() == 1 : false);
            }

        }
        // The card time, rank data, qualifier bar, message-level config and online-count observer
        // are set up even when roomInfo is null; each of those methods checks for null itself.
        getCardTime(roomId);
        initRankData();

        initAnnualQualifiers();  //初始化大赛
        if (roomInfo != null){
            KlevelHttpHelper.getInstance().fetchMessageLevel(MBPlayLiveFragment.class,String.valueOf(roomInfo.getRid()),bean -> updateMessageLevel(bean));
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            // The online-count live data is observed with the activity as owner; each value
            // simulates a tap on the PK button. onDestroyView removes these observers.
            LiveRoomStateHolder.INSTANCE.getOnlineCountLiveData().observe(getActivity(), integer -> performPkClick(integer));
        }
    }

    private void initChatAdapter() {
        // Makes a fresh adapter; callers must set room info and attach it to mChatListLv
        // themselves.
        LogUtil.logVerboseWithTag("MBLiveChatFragment", "publicChatAdapter 被销毁");
        mChatAdapter = new MBChatRecyclerAdapter(getActivity(), this);
    }

    private void initHeadManager(){
        // Created once; the fourth argument is true unless the room type is 19.
        if(headManager == null){
            headManager = new LiveRoomHeadController(this,getActivity(),view,roomInfo != null && roomInfo.getRoomType() != 19,false);
        }
    }

    private void initPKVideoView() {
        // Moves the PK player into fl_pk_videoview at index 0, under the close buttons. It is
        // removed from any earlier parent first, because Android throws IllegalStateException when
        // a view that already has a parent is added again.
        if (mPKVideoView == null) {
            createPkVideoView();
        }
        fl_pk_videoview = view.findViewById(R.id.fl_pk_videoview);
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
        // Creates the PK competition manager once and sets whether invites are enabled from
        // rank_pk_status 1; later calls do nothing.
        if (pkCompetitionManager == null) {
            pkCompetitionManager = new MBLivePKCompetitionMathManager(getContext(), pkCompetitionStub, pk_start_layout);
            if (roomInfo != null) {
                pkCompetitionManager.setInviteEnabled(roomInfo.getRank_pk_status() == 1);
            }
        }
    }

    private void initSpringFestival() {
        // Runs 1.5 s after the push controller is set up. The festival manager is made only when
        // spring PK status is 1, for room ids other than "666" and "999" and room types other than
        // 2, 18 and 19.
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
        // The push host and push URL are worked out before the start controller exists, so a
        // launch that comes later already has the URL.
        getVideoUpHost();
        getPushStreamUrl();
        mbLiveStartPlayManeger = new LiveStartPlayController(mb_phone_live_activity, getActivity(), new LiveStartPlayController.LiveActionListener() {
            @Override
            public void onLiveLaunch(Bundle bundle) {
                // Launch callback from the start screen. It copies the chosen options into fields
                // that later go into every mic request.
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
                    LogUtil.logWarnWithTag("RRRRRR", "playExtra  zegoRoomId =" + zegoRoomId);
                    // The room shows the signed-in user's avatar and nickname. An unsigned anchor
                    // with the hint enabled gets the channel reminder (5005) after 5 s.
                    if (GlobalState.currentUser != null) {
                        roomInfo.setHeadimage(GlobalState.currentUser.getAvatarUrl120());
                        roomInfo.setNickname(GlobalState.currentUser.getNickname());
                        if (mHandler != null && getActivity() != null && !getActivity().isFinishing()) {
                            if (signed == 0 && notitySettingManager.isHintAnchorEnabled()) {
                                mHandler.sendEmptyMessageDelayed(5005, 5000);
                            }
                        }
                    }
                    if (aliLivePuspManager != null) {
                        // Publishing starts 3 s after launch on ThreadUtil, not mHandler, so
                        // downMicAndExit cannot cancel it. roomId must be numeric because it goes
                        // through Integer.parseInt.
                        ThreadUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                aliLivePuspManager.startPublish(mPushStremUrl, getActivity(), false, Integer.parseInt(roomId));
                            }
                        },3000);
                    }
                    if(mbOperationManager != null){
                        mbOperationManager.setPhonePlaying(aliLivePuspManager.isAttached());
                    }
                    // The mic-up request (type 0) is sent now; its success is what starts the
                    // heartbeat.
                    userMicUpOrDown(0);
                }
                // The live controls appear and the start screen hides. initData, initAnchorInfo,
                // the prepare animation, the headphone reminder for play types 18 and 19, the
                // 240000 ms (2399) room-info timer and the guide overlay follow in that order.
                ViewFitterUtilKt.showAll(playView, rl_footer);
                ViewFitterUtilKt.hideAll(mb_phone_live_activity);
                initData();
                initAnchorInfo();
                startPreparAnimation();

                AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                if ((playType == 18 || playType == 19) && !audioManager.isWiredHeadsetOn()){
                    ToastUtil.showShortToast(GlobalState.appContext,"主播需佩戴耳机，避免音效出现问题");
                }
                //四分钟后发送定时消息
                mHandler.sendEmptyMessageDelayed(2399, 4 * 60 * 1000);

                setGuidePicture();
            }

            @Override
            public void onStartRequested() {
                // The start screen's own request to leave closes the activity without a mic
                // request.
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
                // Beauty is bound on the UI thread, with the beauty stub brought to the front
                // first so the effect board draws above the preview.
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
        // A type picked on the start screen replaces playType before launch; the prepare listener
        // does nothing.
        mbLiveStartPlayManeger.setOnTypeSelectedListener(type -> updatePlayType(type));
        mbLiveStartPlayManeger.setOnPrepareListener(() -> placeholderStartPlay());
        // Anchor info is fetched at once for users who own a room, without opening the guard list.
        if (GlobalState.currentUser != null && GlobalState.currentUser.getRid() != null && !GlobalState.currentUser.getRid().equals("0")) {
            //拉取主播信息
            fetchAnchorInfo(roomId, false);
        }
    }

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
	    ll_mblive_head = view.findViewById(R.id.ll_mblive_head);
		ll_mblive_head.findViewById(R.id.bannerLayout).setVisibility(View.GONE);
		iv_anchor_avatar = ll_mblive_head.findViewById(R.id.iv_anchor_avatar_v2);
		iv_anchor_avatar.setOnClickListener(this);

		rl_activity_container = view.findViewById(R.id.rl_activity_container);

		ns_live_video = view.findViewById(R.id.ns_live_video);

		StatusBarUtil.fitStatusBar(getActivity(), ll_mblive_head);

		StatusBarUtil.setTransparent(getActivity());

		pushContainerLayout = view.findViewById(R.id.push_container_layout);
		effectBoardLayout = view.findViewById(R.id.effectBoardLayout);
		flChat = view.findViewById(R.id.fl_chat);
		mChatListLv = view.findViewById(R.id.lv_chat_list);
		pkChatModeRootView = view.findViewById(R.id.pkChatModeRootView);
		mb_play_close_layout = view.findViewById(R.id.mb_play_pk_close);
		mb_play_close_layout_old = view.findViewById(R.id.mb_play_pk_close_old);
		vs_pk_rank = view.findViewById(R.id.vs_pk_rank);
		rank_layout = view.findViewById(R.id.rank_layout);
		rankBottomLayout = view.findViewById(R.id.rank_bottom_layout);
		mPkIv = view.findViewById(R.id.iv_mb_liveroom_pk);

		mPrivateChatIv = view.findViewById(R.id.iv_mb_liveroom_privatechat);
		mb_msg_count = view.findViewById(R.id.mb_msg_count);
		mb_pk_flag = view.findViewById(R.id.mb_pk_flag);
		mb_pk_flag.setVisibility(View.GONE);
		mPlayMoreIv = view.findViewById(R.id.iv_mb_playroom_more);
		bounce_bombView = view.findViewById(R.id.bounce_bombView);
		mChatIv = view.findViewById(R.id.iv_mb_liveroom_chat);
		// A configured public chat hint replaces the default text.
		if (!TextUtils.isEmpty(NineShowApplication.publicChatHint)) {
			mChatIv.setText(NineShowApplication.publicChatHint);
		}
		mChatIv.setOnClickListener(this);
		mPrivateChatIv.setOnClickListener(this);
		mPkIv.setOnClickListener(this);
		mPlayMoreIv.setOnClickListener(this);
		view.findViewById(R.id.rl_mblive_close).setOnClickListener(this);
		listClick = view.findViewById(R.id.click);
		listClick.setOnClickListener(this);
		listClick.setVisibility(View.GONE);
		mContentFloatStub = view.findViewById(R.id.vs_content_float);
		pkCompetitionStub = view.findViewById(R.id.live_pk_competition_stub);
		pk_start_layout = view.findViewById(R.id.pk_start_layout);
		mCountDownStub = view.findViewById(R.id.vs_play_live_countdown);

		ns_groupgiftview = view.findViewById(R.id.ns_groupgiftview);
		// The gift overlay gets the top layer and the group gift container, then its SVGA stub.
		liveUtil = new GiftOverlayManager(mTopLayerRl, ns_groupgiftview);
		giftDistriParent = view.findViewById(R.id.giftDistriParent);
		mbLiveGiftDistributionManager = new MBLiveGiftMedalDistributionManager(giftDistriParent);
		mBounceDistributionManager = new BounceDistributionDispatcherManager(bounce_bombView);
		ViewStub ns_root = view.findViewById(R.id.ns_root);
		liveUtil.initSvgManager(ns_root);


		ViewStub liveRoomUserEntranceStub = (ViewStub) view.findViewById(R.id.mblive_video_gift_enter_room_anim);

		// Shared singleton; it receives the entrance-animation stub here and is released in
		// onDestroyView.
		liveGiftVideoManager = LiveRoomGiftVideoManager.Companion.getInstance();
		liveGiftVideoManager.init(liveRoomUserEntranceStub);

		mFooterView = view.findViewById(R.id.ll_mb_liveroom_footer);

		rl_footer = view.findViewById(R.id.rl_footer);

		mDanmuView = view.findViewById(R.id.rl_liveroom_danmu);
		mDanmuView.setCurrentRid(roomId);

		initPKVideoView();

		mb_phone_live_activity = view.findViewById(R.id.mb_phone_live_activity);
		mBeautyLayout = view.findViewById(R.id.beauty_layout);
		mBeautyLayout.bringToFront();
		tv_system_messages = view.findViewById(R.id.tv_system_messages);
		cd_system_messages = view.findViewById(R.id.cd_system_messages);

		View picLiveIcon = view.findViewById(R.id.iv_play_pictore_ico);
		picLiveIcon.setOnClickListener(this);
		fl_pk_bt = view.findViewById(R.id.fl_pk_bt);


		playView = view.findViewById(R.id.playView);
		rootview = view.findViewById(R.id.rszl_root);
		liveroom_contenttalent = view.findViewById(R.id.iv_mb_liveroom_contenttalent);
		mNobilityAnim = view.findViewById(R.id.nobility_anim);
		liveroom_contenttalent.setOnClickListener(this);
		mBvBanner = view.findViewById(R.id.bv_banner);
		svgEnterLocalTycoonFlying = view.findViewById(R.id.svg_enterlocaltycoon_flying);
		if (wealthGradeFlyingUtil == null) {
			wealthGradeFlyingUtil = WealthGradeAnimator.getInstance(getActivity());
		}
		// Room ids "666" and "999" have no banner.
		if (mBvBanner != null && (TextUtils.equals(roomId, "666") || TextUtils.equals(roomId, "999"))) {
			mBvBanner.setVisibility(View.GONE);
		}
		switchPrivateChatIv();
		mChatIv.setOnLongClickListener(v -> onChatLongClick(v));
		mAnchorFlowCardView = (SessionAnchorFlowCardView) view.findViewById(R.id.view_anchor_flow_card);
		svg_hot_word = view.findViewById(R.id.svg_hot_word);
	}


	private Unit resetPushLayoutParams() {
		// Restores the non-PK layout: hides both rank bars, lets the push area fill the parent
		// with no margins, and puts a 240 dp chat area directly above the footer.
		if (rankBottomLayout != null) {
			rankBottomLayout.setVisibility(View.GONE);
		}
		if (rank_layout != null) {
			rank_layout.setVisibility(View.GONE);
		}
		if (pushContainerLayoutParams != null && pushContainerLayout != null) {
			pushContainerLayoutParams.setMargins(0, 0, 0, 0);
			pushContainerLayoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
			pushContainerLayout.setLayoutParams(pushContainerLayoutParams);
		}
		if (flChat != null) {
			ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 240.0F));
			layoutParams.bottomToTop = R.id.rl_footer;
			flChat.setLayoutParams(layoutParams);
		}
		return null;
	}


	/**
	 * anchorInfo is replaced only on code 200 with non-null data. Otherwise the previous value
	 * stays. The guard list is shown only when refresh is true.
	 */
	private Unit handleAnchorInfo(boolean refresh, DynamicAnchorInfo dynamicAnchorInfo) {
		// The guard list reopens only on a refresh request, which is how showGuardList continues
		// after it had to fetch anchor info first.
		if (dynamicAnchorInfo != null && dynamicAnchorInfo.getCode() == 200 && dynamicAnchorInfo.getData() != null) {
			anchorInfo = dynamicAnchorInfo.getData();
			if (refresh) {
				if (anchorInfo != null) {
					showGuardList();
				}
			}
		}
		return null;
	}

	private Unit removeBanner(ActivityInformation activityInformation) {
		// Removes the item by equals and hands the shorter list to the banner; an empty list is
		// left alone.
		if (mBannerData != null && mBannerData.size() > 0) {
			if (mBvBanner != null) {
				mBannerData.remove(activityInformation);
				mBvBanner.updateData(mBannerData);
			}
		}
		return null;
	}

	private void openBannerDrawer(View view) {
		// Hands the banner list to the host activity's drawer, only when the host is
		// MBPlayLiveRoomActivity and is not finishing.
		if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof MBPlayLiveRoomActivity) {
			MBPlayLiveRoomActivity mbPlayLiveRoomActivity = (MBPlayLiveRoomActivity) getActivity();
			mbPlayLiveRoomActivity.openOrCloseDrawer(mBannerData);
		}
	}

	private void onBannerItemClick(int position) {

		// Opens a tapped banner. The item is read before the double-tap guard. newOpenType 0 opens
		// the web dialog, 1 opens AdvertiseActivity with the poster URL, 3 opens the room given by
		// rid; other values and items that are not ActivityInformation do nothing.
		RecentIBanner recentIBanner = mBannerData.get(position);
		if (CommonUtils2.isFastDoubleClick()) {
			return;
		}
		if (recentIBanner != null) {

			if (recentIBanner instanceof ActivityInformation) {
				LogUtil.i(TAG, "getBannerData: " + recentIBanner.getType());
				ActivityInformation activityInformation = (ActivityInformation) recentIBanner;
				int newOpenType = activityInformation.getNewOpenType();
				LogUtil.i(TAG, "newOpenType: " + newOpenType);
				switch (newOpenType) {
					case 0:
						showWebActivityDialog(activityInformation, false);
						break;
					case 1:
						Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
						intent.putExtra("url", activityInformation.getPosterurl());
						startActivity(intent);
						break;
					case 3:
						if (!TextUtils.isEmpty(activityInformation.getRid())) {
							AnchorInfo anchorInfo = new AnchorInfo();
							anchorInfo.setRid(activityInformation.getRid());
							anchorInfo.setStatus(0);
							anchorInfo.setRoomType(0);
							anchorInfo.setEnterFrom(EnterFromConstants.ENTER_FROM_BANNER);
							CommonUtils.openAnchorRoom(getActivity(), anchorInfo);
						}
						break;
				}
			}
		}

	}


	private Unit showBlackHouseInfo(PKBlackHouseBean sessionInviteStartPk) {
		// The punishment dialog is shown first and then its salvation view is hidden;
		// setSalvationView works on the dialog's views once it is shown.
		if (getActivity() != null && sessionInviteStartPk != null) {
			blackHousePunishmentDialog = new BlackHouseSurePunishmentDialog(getActivity(), sessionInviteStartPk.getData());
			blackHousePunishmentDialog.show();
			blackHousePunishmentDialog.setSalvationView(View.GONE);
		}
		return null;
	}


	private void refreshHeadManager() {
		// Runs 12 s after each initAnchorInfo call to refresh the first head view.
		if (headManager != null) {
			headManager.refreshFirstHead();
		}
	}


	private Unit checkLoginForAnchor() {
		// Opens the login page with request code 12 when nobody is signed in.
		if (GlobalState.currentUser == null) {
			CommonUtils.openLoginPage(getActivity(), 12);
		}
		return null;
	}

	private Unit sendAnchorTipMessage() {
		// Builds a local message with gid -999999 and source type 1 and plays it as an SVGA gift;
		// wish messages of type 3 build the same message.
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setGid(-999999);
		chatMessage.setSource_type(1);
		liveUtil.showSvgGift(chatMessage);
		return null;
	}

	private void resetGiftAndChatState() {
		// Called when the gift panel closes: the footer comes back and the gift target tag is
		// cleared.
		MBPlayLiveFragment.this.isShowChatAndFooterView(true);
		if (mbLiveGiftManager != null) {
			mbLiveGiftManager.clearGiftTag();
		}
	}

	/**
	 * Acts only when the input dialog is dismissed. A null value fails on unboxing.
	 */
	private Unit onInputDialogShowingChanged(Boolean isShowing) {
		if (!isShowing) {
			if (mHandler != null) {
				// Removing before sending leaves at most one MSG_INPUT_DIALOG_STATE waiting in the queue.
				mHandler.removeMessages(MSG_INPUT_DIALOG_STATE);
				mHandler.sendEmptyMessage(MSG_INPUT_DIALOG_STATE);
			}
		}
		return null;
	}


	/**
	 * When show is true, the head and banner become INVISIBLE rather than GONE, so they keep their
	 * layout space. Both views must already exist, so this needs initView to have run. A null show or
	 * height fails on unboxing.
	 */
	private Unit notifyHeightChanged(Boolean show, Integer height) {
		// INVISIBLE hides the head and banner without freeing their space.
		ll_mblive_head.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
		mBvBanner.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
		if (mHandler != null) {
			// Any queued MSG_SET_CHAT_LIST_HEIGHT is removed first, so only the latest show flag and height are
			// delivered.
			mHandler.removeMessages(MSG_SET_CHAT_LIST_HEIGHT);
			Message obtainMessage = mHandler.obtainMessage();
			obtainMessage.what = MSG_SET_CHAT_LIST_HEIGHT;
			Bundle bundle = new Bundle();
			bundle.putBoolean("show", show);
			bundle.putInt("height", height);
			obtainMessage.setData(bundle);
			mHandler.sendMessage(obtainMessage);
		}
		return null;
	}

	/**
	 * Only rank type 1 shows the rank match. initPkCompetitionManager runs first, so the manager
	 * exists before it is used. A null rankType fails on unboxing.
	 */
	private Unit onRankTypeChanged(Integer rankType) {
		// Rank type 1 shows the rank match; other values do nothing.
		if (rankType == 1) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				initPkCompetitionManager();
				pkCompetitionManager.showRankMatch();
			}
		}
		return null;
	}


	private boolean onChatLongClick(View v) {
		// Returning true consumes the long press, so the normal click that opens the chat box does
		// not also run.
		EventTracker.onEvent("921000");
		showPopWindow(v);
		return true;
	}


	private void stopLivePusher() {
		// Stops the live push through stopPlayback.
		if (aliLivePuspManager != null) {
			aliLivePuspManager.stopPlayback();
		}
	}


	private void handleScreenshotResult(Bitmap bitmap) {
		// A successful capture first clears shareBitmap so the share buttons say the poster is
		// still being made until qrCordBitmap has composed it for this shot.
		if (bitmap != null) {
			ToastUtil.showMessage(GlobalState.appContext, "截屏成功");
			shareBitmap = null;
			showScreenShotPop(bitmap);
			qrCordBitmap(bitmap);
		} else {
			ToastUtil.showMessage(GlobalState.appContext, "截屏失败");
		}
	}


	/**
	 * Records the picture-live URL for this room only when the result is 1000 and the URL is
	 * non-empty. The dialog is dismissed in every case, including when that check fails.
	 */
	private Unit handlePicLiveResult(String imagePath, Dialog dialog, Integer userPIPLiveResult,
									 String picUrl) {
		// 1000 is the upload success code here; the server URL is stored for this room and picture
		// live is marked on and ready.
		if (userPIPLiveResult == 1000 && !TextUtils.isEmpty(picUrl)) {
			try {
				MBRecordPlayLiveHelper.Companion.getInstance().setPicLiveUrl(MBPlayLiveFragment.class, roomId, picUrl, null);
				picLiveState = true;
				BitmapFactory.decodeFile(imagePath);
				haveSetPic = true;

				if (picLiveOptDialog != null) {
					// Mirrors showPicLiveOptDialog: when the launch gave no picture URL,
					// setSwitchStatus receives false after the upload, and the switch is checked.
					if (picLiveUrl == null || picLiveUrl.isEmpty()) {
						picLiveOptDialog.setSwitchStatus(false);
					}
					picLiveOptDialog.setSwitchCheck(true);
				}
			} catch (Exception e) {
			}
		}
		dialog.dismiss();
		return null;
	}
    private Unit handlePkClick(PKData pkData) {
        // Handles the PK button after the server returns the current PK state.
        if (pkData != null) {
            // For pk_type 2: a ban with remarks shows the ban dialog; a running or preparing PK
            // only shows a toast; an open match with data shows the launch hint for types 111,
            // 112, 121 and 122 or the invitation dialog when more than 2 time units remain;
            // otherwise the announce fragment opens.
            if (pkData.getPk_type() == 2) {
                int is_pk = pkData.is_pk();
                String is_prepare = pkData.is_prepare();
                String is_match = pkData.is_match();
                PKData match_data = pkData.getMatch_data();
                BlackInfo blackObject = pkData.getBlack_info();
                if (blackObject != null && !TextUtils.isEmpty(blackObject.getRemarks())) {
                    NewPkCustomerDialogManager.Companion.getInstanceLazy().showGridBanDialog(getContext(), blackObject);
                    return null;
                }
                if (is_pk != 0 || !TextUtils.equals(is_prepare, "0")) {
                    ToastUtils3.showShort("PK中，请稍后再试");
                    return null;
                } else if (!TextUtils.equals(is_match, "0") && match_data != null) {
                    int type = match_data.getType();
                    if (type == 112 || type == 111 || type == 121 || type == 122) {
                        NewPkCustomerDialogManager.Companion.getInstanceLazy().showHintLaunchDialog(getContext(), match_data);
                    } else {
                        // An invitation with 2 or less time left is not shown.
                        if (match_data.getTime() <= 2) {
                            return null;
                        }
                        NewPkCustomerDialogManager.Companion.getInstanceLazy().showSendLandlordInvitationDialog(getContext(), match_data);
                    }
                    return null;
                } else {
                    String rid = roomId;
                    NewPkCustomerDialogManager.Companion.getInstanceLazy().showAnnounceFragment(getActivity().getSupportFragmentManager(), rid);
                }
            } else {
                // Other PK types open the rules page once, the first time, clearing the guide
                // flag; after that the start-PK panel opens.
                if (AppPreferences.getInstance().isMbplayPkGuideShow()) {
                    AppPreferences.getInstance().setMbplayPkGuideShow(false);
                    CommonUtils.enterRoomSimple(getActivity(), roomInfo,
                            ConfigManager.Companion.getInstance().replaceDomain("https://www.showroom.example/mActive/index.html#/appmodule/pk?id=1"),
                            "pk规则", 2);
                } else {
                    pkCompetitionManager.showStartPkPanel();
                }
            }
        } else {
            // Without PK data the announce fragment opens for this room.
            String rid = roomId;
            NewPkCustomerDialogManager.Companion.getInstanceLazy().showAnnounceFragment(getActivity().getSupportFragmentManager(), rid);
        }
        return null;
    }


    private Unit showAudienceListResult(int from, int point, RankListIfShow rankListIfShow) {
        // Builds the audience panel. from 0 maps show=true to show_type 0 and anything else to 1.
        // from 1 returns when show is false, and otherwise uses hotrank 0 for show_type 3 and 2
        // for any other value.
        if (getActivity() != null && !getActivity().isFinishing() && roomInfo != null) {
            if (from == 1 && rankListIfShow.getShow() != null && !rankListIfShow.getShow()) {
                return null;
            }
            createContentFloatManager();
            Bundle bundle = new Bundle();
            bundle.putSerializable("room_info", roomInfo);
            bundle.putInt("point", point);
            if (from == 0) {
                bundle.putInt("show_type", rankListIfShow.getShow() != null && rankListIfShow.getShow() ? 0 : 1);
            } else {
                if (rankListIfShow.getHotrank() == 0) {
                    bundle.putInt("show_type", 3);
                } else {
                    bundle.putInt("show_type", 2);
                }
            }
            mbContentFloatManager.setPanelShown(true);
            mbContentFloatManager.showAnimated(3, bundle);
        }
        return null;
    }

    private Unit onLuckyBagInfo(LuckyBagInfo bagInfo) {
        // Shows the lucky bag in the head only when there is at least one bag and a positive
        // remaining time.
        if (bagInfo != null && bagInfo.getNum() > 0 && bagInfo.getLastTime() > 0) {
            initHeadManager();
            if (headManager != null) {
                if (headManager.getThirdProcessHeadView() != null) {
                    headManager.getThirdProcessHeadView().setLuckyBagInfo(bagInfo, 1);
                }
            }
        }
        return null;
    }

    private Unit showLuckyBagResultDialog() {
        // Callback from the prize list dialog: re-shows the existing result dialog if it is
        // hidden.
        if (luckyBagResultDialog != null && !luckyBagResultDialog.isShowing()) {
            luckyBagResultDialog.show();
        }
        return null;
    }

    private Unit openPictureSelector() {
        if (getContext() != null) {
            showPictureSelectorDialog();
        }
        return null;
    }

    private Unit onPicLiveSwitch(final Boolean enabled) {
        // Picture-live switch. When no picture is held but the launch gave a URL, the image is
        // loaded first and the state is set when it arrives, without touching the push. With a
        // picture, on pauses the push and off resumes it. Turning on without any picture is
        // refused and the switch is turned back off.
        if (getContext() != null) {
            if (!haveSetPic && picLiveUrl != null && !TextUtils.isEmpty(picLiveUrl)) {
                Dialog processingDialog = CommonUtils.createCommonDialog(getActivity(), "正在处理...", false);
                processingDialog.show();
                Glide.with(getContext()).asBitmap().load(picLiveUrl).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        picLiveState = enabled;
                        haveSetPic = true;
                        processingDialog.dismiss();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        processingDialog.dismiss();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
                return null;
            }
            if (haveSetPic) {
                picLiveState = enabled;
                if (enabled) {
                    aliLivePuspManager.pausePush();
                } else {
                    aliLivePuspManager.resumePush();
                }
            } else if (enabled) {
                picLiveState = false;
                ToastUtil.showToast("请先设置直播图片再开启！");
                picLiveOptDialog.setSwitchCheck(picLiveState);
            }
        }
        return null;
    }



    private Unit onPictureSourceSelected(final Integer integer) {
        // Source 1 needs camera and storage permission; any other value needs storage only. Both
        // end in startPhotoAlbum with the same value.
        if (integer == 1) {
            PermissionRequester.getInstance().requestCameraAndStorage(getActivity(), () -> onPhotoTypeSelected(integer));
        } else {
            PermissionRequester.getInstance().requestStoragePermission(getActivity(), () -> onPhotoTypeSelectedAlt(integer));
        }
        return null;
    }





    private void onQuitCancel(View view) {
        // The summary screen's close button ends the activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    private void onQuitConfirm(View view) {
        // Opens the anchor center. Center type 1 uses the configured URL. Otherwise uid and token
        // are appended: a URL that already contains "?" gets "uid=..." directly, giving
        // "...?uid=123&token=...". The anchor notice is then switched off.
        if (AppContext.currentUser != null) {
            Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
            String url = AppPrefs.getInstance().getLiveCenterType() == 1 ? NineShowApplication.anchorCenterUrl : "https://www.showroom.example/mobileapp/mobile_result/mylive?";
            if (AppPrefs.getInstance().getLiveCenterType() == 1) {
                intent.putExtra("advertiseMentTitle", "主播中心");
                intent.putExtra("url", url);
            } else {
                url += (url.contains("?") ? "uid=" : "?uid=") + AppContext.currentUser.getUid();
                url += "&token=" + AppContext.currentUser.getToken();
                intent.putExtra("url", url);
                intent.putExtra("advertiseMentTitle", "我的直播");
            }
            intent.putExtra("noShare", true);
            getActivity().startActivity(intent);
            notitySettingManager.disableLiveAnchor();
        }
    }

    private static void recycleScreenShot(Bitmap screenShot, DialogInterface dialog) {
        // Recycles the screenshot when its dialog closes; the isRecycled check keeps a second
        // dismiss from recycling again.
        if (screenShot != null && !screenShot.isRecycled()) {
            screenShot.recycle();
        }
    }

    private void dismissScreenShot(View view) {
        if (screenShotDialog != null) {
            screenShotDialog.dismiss();
        }
    }


    private void onShareItemClick(ShareAlerDialog mShareAlerDialog, List shareListData, Activity context, AdapterView<?> adapterView, View view, int position, long id) {
        // Maps a share key from showSharePop to a share target and shares the room with
        // shareCallBack; keys with no branch do nothing.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        if (mShareAlerDialog != null) mShareAlerDialog.dismiss();
        String shareType = (String) shareListData.get(position);
        if ("wx_frend".equals(shareType)) {
            ShareUtil.shareRoomWithCallback(context, SHARE_MEDIA.WEIXIN, roomInfo, shareCallBack);
        } else if ("wx_circle".equals(shareType)) {
            ShareUtil.shareRoomWithCallback(context, SHARE_MEDIA.WEIXIN_CIRCLE, roomInfo, shareCallBack);
        } else if ("qq_frend".equals(shareType)) {
            ShareUtil.shareRoomWithCallback(context, SHARE_MEDIA.QQ, roomInfo, shareCallBack);
        } else if ("qq_zone".equals(shareType)) {
            ShareUtil.shareRoomWithCallback(context, SHARE_MEDIA.QZONE, roomInfo, shareCallBack);
        } else if ("wb".equals(shareType)) {
            ShareUtil.shareRoomWithCallback(context, SHARE_MEDIA.SINA, roomInfo, shareCallBack);
        }
    }

    private void showPrepareTips() {
        // Shows countdown 2 and raises the stored counter from 0 to 1 the first time; later calls
        // leave it at 1.
        mCountDownHelper.showCountdown(2);
        if (showTipsCount < 1) {
            showTipsCount++;
            AppPreferences.getInstance().setShowMagicNew(showTipsCount);
        }
    }







    private void moreMicUiShow() {
        // Shows the chat list again.
        if (mChatListLv != null) {
            mChatListLv.setVisibility(View.VISIBLE);
        }
    }

    private void openPublicChat(String hint) {
        // Opens the chat box aimed at everyone (uid 0), with hint as the preset text.
        if (mMBInputHelper != null) {
            mMBInputHelper.bindChatFragment(this);
            mMBInputHelper.showPopupWithMessage(mChatIv, true, false, hint);
            setPublicChatObject(new UserBase(0L, "所有人"));
            mMBInputHelper.setHintByName("大家");
        }
    }


    private void requstQuit() {
        // Fetches the new summary after going off air. The list is filled only when both lists are
        // non-empty; show == 1 hides the low-level image, otherwise the image is shown and loaded
        // when a URL is present.
        NSRequestParams p = new NSRequestParams();
        p.put("rid", roomInfo.getRid());
        String url = "https://www.showroom.example/room/roomdatacentercon/getCurrentYield";
        HttpClient.getInstance().getPlain(url, p, new JsonHttpResponseHandler<EndLiveResult>() {
            @Override
            public void onSuccess(int statusCode, String result, String msg, final EndLiveResult endLiveResult) {
                // The response may arrive after the activity closed; nothing is touched then.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (loadProgressDialog != null) loadProgressDialog.dismiss();
                if (statusCode == 200 && endLiveResult.getData() != null) {
                    beyondTv2.setText(endLiveResult.getData().getPercent());
                    endDataCenter.setOnClickListener(view -> {
                        AdvertiseActivity.start(getActivity(), false, false,
                                endLiveResult.getData().getData_url(), "数据中心");
                    });

                    endLiveDataList.clear();
                    if (endLiveResult.getData().getList0() != null && endLiveResult.getData().getList0().size() > 0
                            && endLiveResult.getData().getList1() != null && endLiveResult.getData().getList1().size() > 0) {
                        endLiveDataList.addAll(endLiveResult.getData().getList0());
                        endLiveDataList.addAll(endLiveResult.getData().getList1());
                    }
                    if (liveEndDataAdapter != null) {
                        liveEndDataAdapter.setShow(endLiveResult.getData().getShow());
                        liveEndDataAdapter.notifyDataSetChanged();
                    }

                    if (endLiveResult.getData().getShow() != null && endLiveResult.getData().getShow() == 1) {
                        lowLevelIv.setVisibility(View.GONE);
                    } else {
                        lowLevelIv.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(endLiveResult.getData().getData_img())) {
                            ImageLoader.loadImageCacheData(getActivity(), endLiveResult.getData().getData_img(), lowLevelIv);
                        }
                    }
                } else {
                    ToastUtils3.showShort(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (loadProgressDialog != null) loadProgressDialog.dismiss();
            }
        });
    }

    private void requstQuitOld() {
        // Fetches the old summary from the raw JSON. Values are stored in the out fields even when
        // the summary views are missing, and the views are filled only when all of them exist and
        // the activity is alive.
        NSRequestParams p = new NSRequestParams();
        p.put("rid", roomInfo.getRid());
        String url = "https://api.showroom.example/v2/room_live/getEndLiveData";
        HttpClient.getInstance().getPlain(url, p, new JsonHttpResponseHandler<AnchorPKlevel>() {
            @Override
            public void onSuccess(int statusCode, String content, String msg, AnchorPKlevel anchorPKlevel) {
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject rootObj = new JSONObject(content);
                        int code = rootObj.optInt("code");
                        String infoMsg = rootObj.optString("message");
                        if (code == 200) {
                            String dataStr = rootObj.optString("data");
                            JSONObject dataObj = new JSONObject(dataStr);
                            String phonehallposter = dataObj.optString("mobileliveimg");
                            String look = dataObj.optString("view_count");
                            String fans = dataObj.optString("add_follow");

                            int timer = dataObj.optInt("live_mic");
                            outPlayTime = CommonUtil.formatDurationWithHours(timer);
                            outPlayUserNum = look;
                            outPlayFansNum = fans;
                            outPlayphonehallposter = phonehallposter;
                            if (close_tv_look_number == null || close_tv_fans_number == null || close_tv_timer == null
                                    || close_iv_title == null || getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            close_tv_timer.setText(outPlayTime);
                            close_tv_look_number.setText(outPlayUserNum);
                            close_tv_fans_number.setText(outPlayFansNum);

                            ImageLoader.loadImageWithTag(getActivity(), outPlayphonehallposter, close_iv_title, R.drawable.anthor_moren_item);
                        } else {
                            CommonUtils.logMessage(infoMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.logMessage("解析出错 ===" + content);
                    }
                } else {
                    CommonUtils.logMessage("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }





    private void resetPushUrl(RoomInfo roomInfo, boolean isMultiCall) {
        // Replaces the push URL with liveup_domain + m_s when both are present, and passes it to
        // the push controller. The second parameter is not read.
        if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getLiveup_domain()) && !TextUtils.isEmpty(roomInfo.getM_s())) {
            mPushStremUrl = roomInfo.getLiveup_domain() + roomInfo.getM_s();
            if (aliLivePuspManager != null) {
                aliLivePuspManager.setPushUrl(mPushStremUrl);
            }
        }
    }

    private void setAnchorFlowCard(String remainRate, Long remainCoin) {
        // Starts the anchor card countdown with the card text and the remaining time.
        if (mAnchorFlowCardView != null) {
            mAnchorFlowCardView.startCountDown(remainRate, remainCoin);
        }
    }

    private void setGuidePicture() {
        // Shows the guide overlay once; the preference flag is cleared before the overlay is
        // built.
        if (getActivity() != null && AppPreferences.getInstance().isMbplayGuideShow()) {
            AppPreferences.getInstance().setMbplayGuideShowEnabled(false);
            anchorGuideView = LayoutInflater.from(getActivity()).inflate(R.layout.option_mbplay_pic_room_guide, null);
            View pkButtonView = anchorGuideView.findViewById(R.id.iv_mb_liveroom_pk);
            View pkGuideView = anchorGuideView.findViewById(R.id.iv_guide_1);
            View moreButtonView = anchorGuideView.findViewById(R.id.iv_mb_playroom_more);
            View moreGuideView = anchorGuideView.findViewById(R.id.iv_guide_2);
            // The guide's PK and more buttons are lined up with the real buttons' left edges, 12
            // dp from the bottom.
            ViewGroup.MarginLayoutParams pkLayoutParams = (ViewGroup.MarginLayoutParams) pkButtonView.getLayoutParams();
            pkLayoutParams.setMargins(fl_pk_bt.getLeft(), 0, 0, SizeUtils.dp2px(12.0F));
            ViewGroup.MarginLayoutParams moreLayoutParams = (ViewGroup.MarginLayoutParams) moreButtonView.getLayoutParams();
            moreLayoutParams.setMargins(mPlayMoreIv.getLeft(), 0, 0, SizeUtils.dp2px(12.0F));
            List<View> guideViews = new ArrayList<>();
            // Play types 18 and 19 guide only the more button; other types guide PK first and then
            // more.
            if (playType == 18 || playType == 19) {
                guideViews.add(moreButtonView);
                moreButtonView.setVisibility(View.VISIBLE);
                moreGuideView.setVisibility(View.VISIBLE);
            } else {
                guideViews.add(pkButtonView);
                pkButtonView.setVisibility(View.VISIBLE);
                pkGuideView.setVisibility(View.VISIBLE);
                guideViews.add(moreButtonView);
            }
            currentGuide = 0;
            WindowManager windowManager = getActivity().getWindowManager();
            anchorGuideView.setLayoutParams(new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();

            windowLayoutParams.format = PixelFormat.RGBA_8888;
            windowLayoutParams.gravity = Gravity.CENTER;
            // The overlay is added straight to the window manager as fullscreen and not focusable;
            // onDestroyView removes it if it is still attached.
            windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowManager.addView(anchorGuideView, windowLayoutParams);
            anchorGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap moves on one step. With two steps the first tap swaps the PK hint
                    // for the more hint; a tap past the last step removes the overlay.
                    currentGuide++;
                    if (currentGuide < guideViews.size()) {
                        pkButtonView.setVisibility(View.GONE);
                        pkGuideView.setVisibility(View.GONE);
                        moreGuideView.setVisibility(View.VISIBLE);
                        moreButtonView.setVisibility(View.VISIBLE);
                    } else {
                        anchorGuideView.setVisibility(View.GONE);
                        windowManager.removeView(anchorGuideView);
                    }

                }
            });
        }
    }


    private void setPkData(PKData pkData, boolean isAli) {

        // The competition manager is created on first use.
        if (pkCompetitionManager == null) {
            // Applies fetched PK state. The competition manager is created first because every
            // later step uses it.
            initPkCompetitionManager();
        }
        // The push layout is updated only when the push is attached, the call came through
        // onPkTriggered, and there are more than two anchors. Types 111, 113, 10, 9, 91 and 92 use
        // layout 0; types 81, 82, 101, 102, 112, 121, 122, 123 and 124 use layout 1, with a center
        // flag set when a PK runs and a center uid other than "0" exists.
        if (aliLivePuspManager != null && aliLivePuspManager.isAttached() && isAli) {
            List<PKAnchorInfo> list = pkData.getUser();
            if (list != null && list.size() > 2) {
                List<PkAnchorModel> pkAnchorModelList = new ArrayList<>();
                for (PKAnchorInfo PKAnchorInfo : list) {
                    PkAnchorModel pkAnchorModel = new PkAnchorModel();
                    BeanUtils.beanCopy(PKAnchorInfo, pkAnchorModel);
                    pkAnchorModel.setRid((int) PKAnchorInfo.getRid());
                    pkAnchorModel.setUid((int) PKAnchorInfo.getUid());
                    pkAnchorModelList.add(pkAnchorModel);
                }
                if (pkData.getType() == 111
                        || pkData.getType() == 113
                        || pkData.getType() == 10
                        || pkData.getType() == 9
                        || pkData.getType() == 91
                        || pkData.getType() == 92
                ) {
                    aliLivePuspManager.updateMembers(0, pkAnchorModelList, false);
                } else if (pkData.getType() == 81
                        || pkData.getType() == 82
                        || pkData.getType() == 101
                        || pkData.getType() == 102
                        || pkData.getType() == 112
                        || pkData.getType() == 121
                        || pkData.getType() == 122
                        || pkData.getType() == 123
                        || pkData.getType() == 124) {
                    aliLivePuspManager.updateMembers(1, pkAnchorModelList, pkData.is_pk() != 0 && !TextUtils.isEmpty(pkData.getCenterUid()) && !TextUtils.equals(pkData.getCenterUid(), "0"));
                }
            }
        }

        // A running PK sets state 101 and the PK type.
        if (pkData.is_pk() == 1 && pkCompetitionManager != null) {
            pkCompetitionManager.setPkState(101);
            pkCompetitionManager.setPkType(pkData.getType());
            if (pkCompetitionManager != null)
                pkCompetitionManager.setPkData(pkData);
        } else if (pkCompetitionManager != null && pkData.getMatch_data() != null) {
            int match_type = pkData.getMatch_data().getType();
            int invite_type = pkData.getInvite_data().getType();
            String isMatch = pkData.is_match();
            String isInvite = pkData.is_invite();
            // An open match or invite shows the begin view, with true for types 10 or 32, and the
            // PK type is the match type unless that is 0, in which case the invite type is used.
            if (isMatch.equals("1") || isInvite.equals("1")) {
                if (match_type == 10
                        || match_type == 32
                        || invite_type == 10
                        || invite_type == 32) {

                    pkCompetitionManager.showPkBegin(true);
                } else {
                    pkCompetitionManager.showPkBegin(false);
                }

                if (match_type == 0)
                    pkCompetitionManager.setPkType(invite_type);
                else
                    pkCompetitionManager.setPkType(match_type);

            }
            if (pkCompetitionManager != null)
                pkCompetitionManager.setPkData(pkData);
        }
        // Sticker data is re-posted as ar_special_effects, which this fragment's onReceive
        // handles.
        if (pkData.getSticker_data() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("status", String.valueOf(pkData.is_sticker()));
            bundle.putString("endtime", pkData.getSticker_data().getEndTime());
            bundle.putString("stickerid", pkData.getSticker_data().getStickerId());
            EventBus.getInstance().post("ar_special_effects", bundle);

        }
        if (pkCompetitionManager == null) return;
        // The friend-invite wait time becomes the match duration.
        pkCompetitionManager.setMatchDuration(pkData.getFriend_invite_wait_time());
    }

    private void showAnchorFlowCardDialog() {
        // Opens the recommend web dialog.
        if (getActivity() != null && roomInfo != null) {
            BaenWebActivityDialog.create(getActivity(), ConfigManager.Companion.getInstance().replaceWebDomain("https://www.live-app.example/room_module/recommend"));
        }
    }

    private void showFans() {
        // Shows the fans panel (id 4) with room and anchor info.
        if (getActivity() != null && !getActivity().isFinishing()) {
            createContentFloatManager();
            Bundle bundle = new Bundle();
            bundle.putSerializable("roomInfo", roomInfo);
            bundle.putParcelable("anchorInfo", anchorInfo);
            mbContentFloatManager.setPanelShown(true);
            mbContentFloatManager.showAnimated(4, bundle);

        }
    }

    private void showFooterView() {
        // Brings the footer back and hides the transparent click layer.
        if (mFooterView != null) {
            mFooterView.setVisibility(View.VISIBLE);
        }
        if (listClick != null) {
            listClick.setVisibility(View.GONE);
        }
    }


    /**
     * 展示福袋的中奖信息
     */
    private void showLuckyBagPrizeDialog(String source, LuckyBagPrizeInfo result) {
        // getContext returns the activity here, which is why isFinishing and isDestroyed can be
        // asked.
        if (result == null || getContext() == null || getContext().isFinishing() || getContext().isDestroyed()) {
            return;
        }
        if (luckyBagPrizeListDialog != null && luckyBagPrizeListDialog.isShowing()) {
            luckyBagPrizeListDialog.dismiss();
        }
        if (luckyBagResultDialog != null && luckyBagResultDialog.isShowing()) {
            luckyBagResultDialog.dismiss();
        }
        luckyBagResultDialog = new LuckyBagPrizeRoundedDialog(getContext(), this, source, result);
        luckyBagResultDialog.show();
    }

    private void showLuckyBagPrizeList(List<LuckyBagLotteryInfo> luckyBagLotteryInfo, boolean isOneMinute) {
        // Shows the prize list. Both lucky bag dialogs are closed first; the list's callback
        // re-shows the result dialog.
        if (getContext() == null || getContext().isDestroyed() || getContext().isFinishing()) {
            return;
        }
        if (luckyBagPrizeListDialog != null && luckyBagPrizeListDialog.isShowing()) {
            luckyBagPrizeListDialog.dismiss();
        }
        if (luckyBagResultDialog != null && luckyBagResultDialog.isShowing()) {
            luckyBagResultDialog.dismiss();
        }
        luckyBagPrizeListDialog = new LuckyEmptyBagPrizeListDialog(getContext(), isOneMinute, luckyBagLotteryInfo, () -> showLuckyBagResultDialog());
        luckyBagPrizeListDialog.show();
    }

    private void showMoreDailog() {
        // Builds the more dialog once. Its ids (3, 4, 6, 8, 9, 10) go through onMoreTypeSelected
        // to choseMoreType; a signed-out user is sent to login.
        if (getContext() != null && getActivity() != null) {
            if (AppContext.currentUser == null) {
                CommonUtils.openLoginPage(getActivity(), 12);
                return;
            }
            if (commenDialog == null) {
                List<MoreDataBean> beanList = new ArrayList<>();
                beanList.add(new MoreDataBean("翻转", R.drawable.load_ic_more_camera_reverse, 3));
                beanList.add(new MoreDataBean("美颜", R.drawable.ic_more_meiyan_birthday, 4));
                beanList.add(new MoreDataBean("音乐", R.drawable.unselect_icon_opt_music, 6));

                beanList.add(new MoreDataBean("特效开关", R.drawable.los_icon_opt_special_effects, 8));
                beanList.add(new MoreDataBean("封禁列表", R.drawable.ic_level_banned_list, 9));

                beanList.add(new MoreDataBean("榜单设置", R.drawable.icon_god_opt_rank_setting, 10));

                commenDialog = new MBLiveMoreOrderCommenDialog(getContext(), beanList, GameCenterHelper.getRoomVersionListData(), roomInfo, integer -> onMoreTypeSelected(integer));
            }
            commenDialog.show();
        }
    }

    /**
     * 弹出图片直播设置对话框
     */
    private void showPicLiveOptDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The switch status is true when no launch picture URL exists, and the picture and
            // switch callbacks are set on every show.
            if (picLiveOptDialog == null) {
                picLiveOptDialog = PlayPicLiveOptHourDialog.Companion.create(getActivity(), picLiveState);
            }
            picLiveOptDialog.show();
            picLiveOptDialog.setSwitchStatus(picLiveUrl == null || picLiveUrl.isEmpty());
            picLiveOptDialog.setChangePicClick(() -> openPictureSelector());
            picLiveOptDialog.setPicLiveChange(b -> onPicLiveSwitch(b));
        }
    }

    private void showPictureSelectorDialog() {
        // The picture source dialog is created once and reused.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (pictureSelectorDialog == null) {
                pictureSelectorDialog = new PictureSelectorDialog(getActivity(), true, integer -> onPictureSourceSelected(integer));
            }
            pictureSelectorDialog.show();
        }
    }

    private void showPopWindow(View anchor) {
        // A hot word picked from the popup is sent at once through the input helper.
        HotWordPopWindow hotWordPopWindow = new HotWordPopWindow();
        hotWordPopWindow.initPopup(getActivity());
        hotWordPopWindow.showAtView(anchor);
        hotWordPopWindow.setOnHotWordSelectListener(new HotWordPopWindow.OnHotWordSelectListener() {
            @Override
            public void onWordSelected(EditText s) {
                if (mMBInputHelper != null) {
                    mMBInputHelper.sendTalkText(s, 0);
                }
            }
        });
    }

    private void showQuit() {
        // Shows the new summary screen. The grid has 5 columns over endLiveDataList, the button
        // text follows the anchor-center setting, and a loading dialog stays until requstQuit
        // answers.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mb_play_close_layout.setVisibility(View.VISIBLE);
            mb_play_close_layout.findViewById(R.id.play_close_ll_bg).setOnClickListener(this);
            //主播中心
            anchorCenter = mb_play_close_layout.findViewById(R.id.anchorCenter);
            beyondTv2 = mb_play_close_layout.findViewById(R.id.beyondTv2);

            endDataCenter = mb_play_close_layout.findViewById(R.id.dataCenter);
            lowLevelIv = mb_play_close_layout.findViewById(R.id.lowLevelIv);
            statusBarView = mb_play_close_layout.findViewById(R.id.statusBarView);

            //关闭
            livingEndcloseBack = mb_play_close_layout.findViewById(R.id.closeBack);
            livingEndcloseBack.setOnClickListener(v -> onQuitCancel(v));

            statusBarView.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getActivity());
            lowLevelIv.setVisibility(View.GONE);
            endDataRecy = mb_play_close_layout.findViewById(R.id.dataRecy);
            liveEndDataAdapter = new LiveEndDataAdapter(getActivity(), endLiveDataList);
            endDataRecy.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            endDataRecy.setAdapter(liveEndDataAdapter);
            if (AppPrefs.getInstance().getShowAnchorCenter() == 1) {
                anchorCenter.setText("主播中心");
            } else {
                anchorCenter.setText("我的直播");
            }
            anchorCenter.setOnClickListener(v -> onQuitConfirm(v));
            loadProgressDialog = CommonUtils.createCommonDialog(getActivity(), "正在加载", false);
            loadProgressDialog.show();
        }
    }

    private void showQuitOld() {
        // Shows the old summary screen; its close button calls finish.
        mb_play_close_layout_old.setVisibility(View.VISIBLE);
        mb_play_close_layout_old.findViewById(R.id.play_close_ll_bg).setOnClickListener(this);
        close_tv_timer = (TextView) mb_play_close_layout_old.findViewById(R.id.tv_timer);
        close_tv_look_number = (TextView) mb_play_close_layout_old.findViewById(R.id.tv_look_number);
        close_tv_fans_number = (TextView) mb_play_close_layout_old.findViewById(R.id.tv_fans_number);
        close_iv_title = (ImageView) mb_play_close_layout_old.findViewById(R.id.iv_title);
        View bt_close = mb_play_close_layout_old.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MBPlayLiveFragment.this.finish();
            }
        });
    }


    private void showScreenShotPop(Bitmap imgPath) {
        // Shows the screenshot share dialog. Closing it recycles the screenshot, and each share
        // button shares the composed poster in shareBitmap, not the raw capture.
        screenShotDialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
        if (!screenShotDialog.isShowing()) {
            screenShotDialog.show();
        }
        Window window = screenShotDialog.getWindow();
        screenShotDialog.setCancelable(false);
        screenShotDialog.setCanceledOnTouchOutside(false);
        screenShotDialog.setOnDismissListener(dialog -> {
            recycleScreenShot(imgPath, dialog);
        });
        window.setWindowAnimations(R.style.dialogWindowAnim);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_style_screenshot, null);
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ImageView delPop = view.findViewById(R.id.screenshot_pop_del);
        ImageView ivScreenShot = view.findViewById(R.id.iv_screenshot);
        LinearLayout wxShare = view.findViewById(R.id.share_wx);
        LinearLayout wxCircleShare = view.findViewById(R.id.share_wxc);
        LinearLayout qqShare = view.findViewById(R.id.share_qq);
        LinearLayout qZoneShare = view.findViewById(R.id.share_qqzone);
        LinearLayout sinaShare = view.findViewById(R.id.share_sina);

        ivScreenShot.setImageBitmap(imgPath);
        delPop.setOnClickListener(view1 -> {
            dismissScreenShot(view1);
        });

        // The progress dialog appears when a share starts and is closed by onResult, onError and
        // onCancel.
        UMShareListener umShareListener = new UMShareListener() {
            public ProgressDialog progressDialog;

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.getWindow().setGravity(Gravity.CENTER);
                progressDialog.setMessage("正在分享中...");
                progressDialog.show();
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (screenShotDialog != null) {
                    screenShotDialog.dismiss();
                }
                ToastUtil.showShort("分享成功啦");
                if (qulifyTaskNotify) {
                    qulifyTaskNotifToServer();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtil.showShort("分享失败啦");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (screenShotDialog != null) {
                    screenShotDialog.dismiss();
                }
                ToastUtil.showShort("分享成功啦");
                if (qulifyTaskNotify) {
                    qulifyTaskNotifToServer();
                }
            }
        };
        wxShare.setOnClickListener(view1 -> {
            shareToWeixin(umShareListener ,view1);
        });
        wxCircleShare.setOnClickListener(view1 -> {
            shareToWeixinCircle(umShareListener ,view1);
        });
        qqShare.setOnClickListener(view1 -> {
            shareToQq(umShareListener ,view1);
        });
        qZoneShare.setOnClickListener(view1 -> {
            shareToQzone(umShareListener ,view1);
        });
        sinaShare.setOnClickListener(view1 -> {
            shareToSina(umShareListener ,view1);
        });
    }

    private void showSharePop(Activity activity) {
        // Share keys in grid order; onShareItemClick maps them to targets.
        List<String> shareRes = new ArrayList<>();
        shareRes.add("wx_frend");
        shareRes.add("wx_circle");
        shareRes.add("wb");
        shareRes.add("qq_frend");
        shareRes.add("qq_zone");
        ShareAlerDialog shareDialog = new ShareAlerDialog(activity, R.style.share_dialog);
        shareDialog.show();
        // The dialog is as wide as the screen's short side and 190.5 dp high, at the bottom.
        shareDialog.getWindow().setLayout(AppContext.getShortSide(activity), CommonUtils2.dpToPx(activity, 190.5f));
        shareDialog.setCanceledOnTouchOutside(true);
        Window window = shareDialog.getWindow();
        View view = LayoutInflater.from(activity).inflate(R.layout.ns_share_dialog_greet, null);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        window.setWindowAnimations(R.style.bottomAnimation);
        GridView gv_share = view.findViewById(R.id.gv_share);
        TextView tv_share_cache = view.findViewById(R.id.tv_share_cache);

        ShareStyleAdapter adapter = new ShareStyleAdapter(activity, shareRes);
        gv_share.setAdapter(adapter);
        gv_share.setOnItemClickListener((adapterView, view2, i, l) -> {
            onShareItemClick(shareDialog, shareRes, activity, adapterView, view2, i, l);
        });

        tv_share_cache.setOnClickListener(v -> dismissShareDialog(shareDialog, v));
    }

    private void showTrueLoveFans() {
        // Shows the true-love fans panel (id 5) with no bundle.
        createContentFloatManager();
        mbContentFloatManager.setPanelShown(true);
        mbContentFloatManager.showAnimated(5, null);
    }

    /**
     * 开始PK直播
     */
    private void startPKPlay(String pkLiveUrl) {
        // An empty URL is refused with a toast; without a player nothing happens.
        if (TextUtils.isEmpty(pkLiveUrl)) {
            ToastUtil.showMessage(getActivity(), "播放地址数据异常!");
            return;
        }

        if (mPKVideoView == null) {
            return;
        }

        //暂停主播
        if (mPKVideoView.isPlaying()) {
            mPKVideoView.stop();
        }

        //播放PK视频
        mPKVideoView.setVideoPath(pkLiveUrl);
        // The volume follows pkvoiceIsClosed; the player becomes visible in onPkVideoPrepared.
        if (pkvoiceIsClosed) {
            mPKVideoView.setVolume(1.0f);
        } else {
            mPKVideoView.setVolume(0);
        }
        mPKVideoView.setAutoPlay(true);
        mPKVideoView.setOnPreparedListener(() -> onPkVideoPrepared());
        mPKVideoView.prepareAndPlay();
    }


    private void startPhotoAlbum(int position) {
        // Position 1 opens a video-only album; other positions open the photo album with
        // setCount(0). Both use request code 1013, and isSelectPhoto is set so the next onResume
        // skips the PK refresh.
        if (position == 1) {
            EasyPhotos.createAlbum(getActivity(), false, GlideEngine.getInstance()).onlyVideo()
                    .setFileProviderAuthority("com.lorrarel.main.provider")
                    .start(1013);
        } else {
            EasyPhotos.createAlbum(getActivity(), false, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.lorrarel.main.provider")
                    .setCount(0)
                    .start(1013);
        }
        isSelectPhoto = true;
    }


    /**
     * Switches the camera: the push controller's stopPublish flips it and keeps the stream going.
     * Does nothing when the controller is null.
     */
    private void switchCamera() {
        if (null != aliLivePuspManager) {
            aliLivePuspManager.stopPublish();
        }
    }

    private void switchPrivateChatIv() {
        // Unread private messages: 1 to 99 are shown as the number, above 99 as "99+", and 0 or
        // less hides the badge; for example 150 shows "99+".
        if (mb_msg_count != null) {
            int unread = UnreadMsgCountManager.Companion.getInstanceLazy().getMessageLiveroomUnReadCount();
            if (unread > 0 && unread <= 99) {
                mb_msg_count.setText(String.valueOf(unread));
                mb_msg_count.setVisibility(View.VISIBLE);
            } else if (unread > 99) {
                mb_msg_count.setText("99+");
                mb_msg_count.setVisibility(View.VISIBLE);
            } else {
                mb_msg_count.setVisibility(View.GONE);
            }
        }
    }

    public synchronized void changeChatAdapter(ChatMessage chatMessage) {
        // Decides whether a socket message goes into the chat list. It is synchronized, and hot
        // word animations run first for every message.
        showHotWordSvg(chatMessage);
        switch (chatMessage.getMsgId()) {
            case 3:
            case 8:
            case 1021:
                // Messages 3, 8 and 1021 are dropped for the two blind-box gifts or when the small
                // animation is hidden, then fall through to the stealth check.
                if (isBlindBoxGift(chatMessage.getGid()) || chatMessage.getHideSmallAnimation() == 1) {
                    return;
                }
                // fall through
            case 1001:
                // A stealth card hides every message that reaches this check except msgId 3.
                if (chatMessage.getStealthCard() == 1 && chatMessage.getMsgId() != 3) {
                    return;
                }
                // fall through
            case -7:
            case -5:
            case -4:
            case -1:
            case 9:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 23:
            case 26:
            case 34:
            case 74:
            case 78:
            case 90:
            case 134:
            case 212:
            case 335:
            case 1008:
            case 1010:
            case 1013:
            case 1014:
            case 1016:
            case 1017:
            case 1100:
                // For message 212, a missing voice info or voice types 2, 3, 6, 7 and 9 are not
                // listed.
                if (chatMessage.getMsgId() == 212 && (chatMessage.getVoiceLianMaiInfo() == null || chatMessage.getVoiceLianMaiInfo().type == 2 || chatMessage.getVoiceLianMaiInfo().type == 3 || chatMessage.getVoiceLianMaiInfo().type == 6 || chatMessage.getVoiceLianMaiInfo().type == 7 || chatMessage.getVoiceLianMaiInfo().type == 9)) {
                    return;
                }
                // These four gift ids are not listed for message 8.
                if (chatMessage.getMsgId() == 8 && (chatMessage.getGid() == 2000084 || chatMessage.getGid() == 2000085 || chatMessage.getGid() == 2000086 || chatMessage.getGid() == 2000240)) {
                    return;
                }
                // A non-empty type must be 1 to 6; other numbers are dropped. Integer.valueOf
                // throws NumberFormatException for a non-numeric type.
                if (!TextUtils.isEmpty(chatMessage.getType())) {
                    switch (Integer.valueOf(chatMessage.getType())) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            break;
                        default:
                            return;
                    }
                }

                // If the adapter was released it is recreated, but the current message is not
                // added to it.
                if (mChatAdapter == null) {
                    LogUtil.logVerboseWithTag("ChatFragment", "publicChatAdapter 被销毁");
                    initChatAdapter();
                    if (mChatAdapter != null) {
                        mChatAdapter.setRoomInfo(roomInfo);
                    }
                } else {
                    mChatAdapter.addChatMsg(chatMessage);
                    // The list scrolls to the new last item.
                    mChatListLv.scrollToPosition(mChatAdapter.getItemCount() - 1);
                }
                break;
            case 27:
                // Message 27 is listed only for wealth upgrades whose upgrade value is not 2; a
                // stealth user's upgrade shows only on that user's own screen.
                if (chatMessage.getIsUpWealthLevel() == 1 && chatMessage.getUpgrade() != 2) {
                    // 隐身用户的升级消息只对本人显示
                    if (chatMessage.getStealthState() == 1 && AppContext.currentUser != null
                            && !TextUtils.equals("" + AppContext.currentUser.getUid(), "" + chatMessage.getUid())) {
                        return;
                    }
                    if (mChatAdapter == null) {
                        LogUtil.logVerboseWithTag("ChatFragment", "publicChatAdapter 被销毁");
                        initChatAdapter();
                        if (mChatAdapter != null) {
                            mChatAdapter.setRoomInfo(roomInfo);
                        }
                    } else {
                        mChatAdapter.addChatMsg(chatMessage);
                        mChatListLv.scrollToPosition(mChatAdapter.getItemCount() - 1);
                    }
                }
                break;
            case 415:
                TextUtils.equals(chatMessage.getType(), "3008");
                break;
            default:
                break;
        }

    }


    public void changePKvoice(boolean openobs) {
        // true mutes the PK stream and stores pkvoiceIsClosed = false; false restores volume 1.0
        // and stores true.
        if (mPKVideoView != null) {
            if (openobs) {//关闭音频将PKVideo声音设置为0，打开则反之
                mPKVideoView.setVolume(0);
                pkvoiceIsClosed = false;
                iv_pkvoice_close.setImageResource(R.drawable.gray_pkvideo_close);
            } else {
                mPKVideoView.setVolume(1.0f);
                pkvoiceIsClosed = true;
                iv_pkvoice_close.setImageResource(R.drawable.pkvideo_youke_open);
            }
        }
    }


    /**
     * 调整窗口大小
     */
    public void changePushLayoutParams(int type) {
        // Lays out the push area for PK (type 1) or normal mode (any other value) and stores the
        // type for the chat height handler.
        LogUtil.logWarnWithTag(TAG, "changePushLayoutParams-->" + type);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pushType = type;
        try {
            if (ll_mblive_head != null && pushContainerLayout != null) {

                pushContainerLayoutParams = (ConstraintLayout.LayoutParams) pushContainerLayout.getLayoutParams();

                if (type == 1) {
                    // PK mode places the push area below the head at the top margin plus the
                    // status bar height, 3/4 of the screen width high, and stretches the chat
                    // between the rank bar and the footer.
                    if (pushContainerLayoutPkHeight == 0) {
                        pushContainerLayoutPkHeight = (int) (AppContext.screenWidth * 3.0f / 4.0f);
                    }
                    int margin = (int) getResources().getDimension(R.dimen.mb_live_video_margin_top) + AppContext.getStatusBarHeight(getActivity());

                    if (pushContainerLayoutParams != null && pushContainerLayout != null) {
                        pushContainerLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                        pushContainerLayoutParams.setMargins(0, margin, 0, 0);
                        pushContainerLayoutParams.height = pushContainerLayoutPkHeight;
                        pushContainerLayout.setLayoutParams(pushContainerLayoutParams);
                    }


                    if (flChat != null) {
                        ConstraintLayout.LayoutParams flChatParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                        if (rankBottomLayout != null && rankBottomLayout.getVisibility() != View.VISIBLE) {
                            rankBottomLayout.setVisibility(View.VISIBLE);
                        }
                        if (rank_layout != null && rank_layout.getVisibility() != View.VISIBLE) {
                            rank_layout.setVisibility(View.VISIBLE);
                        }

                        flChatParams.topToBottom = R.id.rank_bottom_layout;
                        flChatParams.bottomToTop = R.id.rl_footer;
                        flChat.setLayoutParams(flChatParams);
                    }
                } else {
                    // Normal mode goes through runOnMainThread because callers may be on other
                    // threads.
                    ViewFitterUtilKt.runOnMainThread(this::resetPushLayoutParams);

                }
            }
        } catch (Exception e) {
            // Layout errors are only logged.
            LogUtil.logWarnWithTag(TAG, "changePushLayoutParams e-->" + e.getMessage());
        }
    }


    @Override
    public void configureBroadcastFilter(IntentFilter paramIntentFilter) {
        super.configureBroadcastFilter(paramIntentFilter);
        paramIntentFilter.addAction("action_gotoclose_liveroom");
        paramIntentFilter.addAction("action_show_chat_and_footer_view");
        paramIntentFilter.addAction("action_hide_background_view");
        paramIntentFilter.addAction("action_show_background_view");
        paramIntentFilter.addAction("action_hide_mblive_close_btn");
        paramIntentFilter.addAction("pk_video_screen_control");
        paramIntentFilter.addAction("ar_special_effects");
        paramIntentFilter.addAction("select_image_return");
        paramIntentFilter.addAction("live_open_camera");
        paramIntentFilter.addAction("mbplay_open_pk_pannel");
        paramIntentFilter.addAction("action_teens_contenttalent_usecardinformation");
        paramIntentFilter.addAction("end_the_pk");
        paramIntentFilter.addAction("action_systemmessage_refresh");
        paramIntentFilter.addAction("action_dynamic_message_unread");
        paramIntentFilter.addAction("action_chat_message_unread");
        paramIntentFilter.addAction("action_push_open_message");
        paramIntentFilter.addAction("action_open_live_room_web");
        paramIntentFilter.addAction("action_live_room_send_chat_msg_open_input");
        paramIntentFilter.addAction("action_close_page_and_restart_dialog");
        paramIntentFilter.addAction("action_notify_invite_friend");
        paramIntentFilter.addAction("action_notify_random_match");
        paramIntentFilter.addAction("action_notify_cancel_random_match");
        paramIntentFilter.addAction("action_mblive_back");
    }


    public void createContentFloatManager() {
        // Creates the panel host once, only while the fragment is added and the activity is alive,
        // using the child fragment manager.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (mbContentFloatManager == null) {
            mbContentFloatManager = new FloatFragmentController(getActivity(), mContentFloatStub, this, getChildFragmentManager());
        }
    }

    /**
     * @param qulifyTaskNotify 分享后是否向服务器上报任务
     */
    public void doScreenShort(boolean qulifyTaskNotify) {
        // Stores the notify flag and a capture file name with the current milliseconds, then asks
        // for the capture permission.
        this.qulifyTaskNotify = qulifyTaskNotify;
        this.screenShotFileName = "screenshot_" + System.currentTimeMillis() + ".png";
        requestScreenShot();

    }

    @Override
    public void finish() {
        LogUtil.logWarnWithTag(TAG, "playLive--finish");
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            userMicUpOrDown(1);
            downMicAndExit();
        }
    }

    @Override
    public void getPkData() {
        getPkData(false);
    }

    public void getPushStreamUrl() {
        // Sets the push URL from liveup_domain + m_s; when either is missing, a user who owns a
        // room gets a toast.
        if (roomInfo != null
                && !TextUtils.isEmpty(roomInfo.getLiveup_domain())
                && !TextUtils.isEmpty(roomInfo.getM_s())) {
            mPushStremUrl = roomInfo.getLiveup_domain() + roomInfo.getM_s();
        } else {
            if (AppContext.currentUser.getRid() != null
                    && !AppContext.currentUser.getRid().equals("0")) {
                ToastUtil.showShort("服务器流地址返回错误！");
            }
        }
    }


    public void getRoomLiveInfo(final boolean isStartNewLive) {
        // Four-minute refresh (2399). The fetched RoomInfo is a local variable: the roomInfo field
        // is not replaced, only its push URL and the invite flag are applied, and the open time is
        // stamped on the local copy.
        if (AppContext.currentUser == null) {
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("rid", AppContext.currentUser.getRid());
        params.put("roomType", playType);
        HttpClient.getInstance().getPlain("https://api.livestream.example/live/roomlive/getRoomLiveInfo", params,
                new JsonHttpResponseHandler<EnterRoomResultInfo>() {
                    @Override
                    public void onSuccess(int statusCode, String responseString,
                            String errorMsg, EnterRoomResultInfo resultInfo) {
                        LogUtil.logVerboseWithTag(TAG, "getRoomLiveInfo onSuccess-->"
                                + responseString);
                        if (resultInfo != null && resultInfo.getCode() == 200) { // 成功
                            RoomInfo roomInfo = resultInfo.getData();
                            if (roomInfo == null) {
                                return;
                            }
                            roomInfo.setOpentime(CommonUtil.getCurrentHourMinute());
                            resetPushUrl(roomInfo, isStartNewLive);

                            if (pkCompetitionManager != null) {
                                boolean isOpenSingleDuel = roomInfo.getRank_pk_status() == 1;
                                pkCompetitionManager.setInviteEnabled(isOpenSingleDuel);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        LogUtil.logWarnWithTag(TAG, "getRoomLiveInfo onFailure-->" + responseString);
                    }
                });
    }

    public void handlerFlyWord(ChatMessage chatMessage) {

        DanmuItem danmuItem = new DanmuItem();
        danmuItem.key = System.currentTimeMillis() + "";
        danmuItem.postContent = chatMessage.getContent();
        danmuItem.posterName = chatMessage.getNickname();
        danmuItem.posterAvatarUrl = chatMessage.getAvatarUrl120();
        // 勋章弹幕
        boolean isHighNoble = NobleBadgeHelper.instance.isHighNoble(chatMessage.getNoble_badge());
        if (isHighNoble && !TextUtils.equals("神秘人", danmuItem.posterName)) {
            danmuItem.noble_badge = chatMessage.getNoble_badge();
            mDanmuView.showNobleDanmu(danmuItem);
        } else {
            mDanmuView.showEditDanmu(danmuItem);
        }
    }

    public void hideAudienceView() {
        // Closes the floating panel if one is showing.
        if (mbContentFloatManager != null && mbContentFloatManager.isPanelShown()) {
            mbContentFloatManager.close();
        }
    }

    public void hidePKVideoView() {
        // Detaches the PK player from the push container's first LinearLayout child, resets the
        // competition state, cancels a random match, hides the PK frame and releases the player if
        // it is playing.
        ViewGroup aliPushContainerLayout = pushContainerLayout;
        if (aliPushContainerLayout != null) {
            View rootView = aliPushContainerLayout.getChildAt(0);
            if (rootView instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) rootView;
                if (mPKVideoView.getParent() != null) {
                    ((ViewGroup) mPKVideoView.getParent()).removeView(mPKVideoView);
                }
                linearLayout.removeView(mPKVideoView);
            }
        }

        if (pkCompetitionManager != null) {
            pkCompetitionManager.resetPkState();
            pkCompetitionManager.cancelRandomMatchIfNeeded();
        }
        fl_pk_videoview.setVisibility(View.GONE);
        if (mPKVideoView != null && mPKVideoView.isPlaying()) {
            mPKVideoView.release();
        }
    }

    public void initAnchorInfo() {
        // Called again after PK results and black-house changes, so each step must tolerate
        // repeats. Each call schedules another 12 s head refresh and replaces danmakuManager.
        if (roomInfo == null) {
            return;
        }
        initHeadManager();
        headManager.bindRoomInfo(roomInfo, null);
        if (mHandler != null) {
            mHandler.postDelayed(this::refreshHeadManager, 12000L);
        }
        // The wish manager is created once, not for room type 5 or rooms "666" and "999".
        if (getContext() != null && liveRoomAnchorWishManager == null
                && roomInfo.getRoomType() != 5
                && !TextUtils.equals(roomId, "999")
                && !TextUtils.equals(roomId, "666")) {
            liveRoomAnchorWishManager = new LiveDrawRoomAnchorWishManager(getContext(),
                    null, this::checkLoginForAnchor,
                    this::sendAnchorTipMessage);
        }

        if (rootview != null && getContext() != null) {
            danmakuManager = new DanmakuRichManager(getContext(), rootview);
        }
        // The head's third process index is 1, or 2 when the gift exhibition is on.
        if (headManager != null && headManager.getThirdProcessHeadView() != null) {
            headManager.getThirdProcessHeadView().setProcessIndex(1);
            if (AppPrefs.getInstance().getGiftExhibitionStatus() == 1) {
                headManager.getThirdProcessHeadView().setProcessIndex(2);
            }
        }

        // 房间是否是被封房间 0-未被封房；1-被封房
        int isAlreadySeal = roomInfo.getBlackHouse();
        // The black-house flag is copied as "0" or "1" into the competition manager's PK data, if
        // it has any.
        if (isAlreadySeal == 0) {
            if (pkCompetitionManager != null && pkCompetitionManager.getPkData() != null) {
                pkCompetitionManager.getPkData().set_bhouse("0");
            }
        } else {
            if (pkCompetitionManager != null && pkCompetitionManager.getPkData() != null) {
                pkCompetitionManager.getPkData().set_bhouse("1");
            }
        }
        // A positive hot price is shown as live time in the head.
        if (roomInfo.getHotprice() > 0) {
            initHeadManager();
            headManager.updateLiveTime(roomInfo.getHotprice());
        }
        showLuckyBag();
    }

    public void initRankData() {

        if (roomInfo == null || roomInfo.getRank_pk_status() == 0) {
            return;
        }

        // The team info answer goes to onRankTypeChanged, which opens the rank match for type 1.
        RankHttpRequesHelper.Companion.getInstance()
                .fetchTeamInitInfo(this::onRankTypeChanged);

        if (roomInfo != null
                && !TextUtils.isEmpty(roomId)
                && !roomId.equals("666")
                && !roomId.equals("999")
                && roomInfo.getRoomType() != 2
                && roomInfo.getRoomType() != 19
                && roomInfo.getRoomType() != 18) {
            String token = null;
            if (AppContext.currentUser != null) {
                token = AppContext.currentUser.getToken();
            }

            // The small rank manager is created once, for regular rooms, with the user's token
            // when signed in.
            if (sRankManager == null && rank_layout != null && rankBottomLayout != null) {
                sRankManager = new S3RankLittleManager(getActivity(),
                        this,
                        rootview,
                        rank_layout,
                        rankBottomLayout,
                        roomId,
                        roomInfo.getRoomType(),
                        token);
            }
        }

    }

    public void isShowChatAndFooterView(boolean isShow) {
        // INVISIBLE keeps the footer's space so the chat list does not move.
        if (mFooterView != null) {
            if (isShow) {
                mFooterView.setVisibility(View.VISIBLE);
            } else {
                mFooterView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void keepHeartBeating() {
        // The time is recorded before the request, so the 170 s window counts from the last send,
        // not the last success. A signed-out user sends nothing but the time is still updated.
        mCurrentDuration = System.currentTimeMillis();
        LogUtil.logWarnWithTag("RRRRRR", "keepHeartBeating mCurrentDuration =" + mCurrentDuration);
        if (AppContext.currentUser == null) {
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        // The signature is an MD5 of the MD5 of uid + roomId joined with a fixed suffix.
        params.put("str", CommonUtils2.md5Hex(
                CommonUtils2.md5Hex(AppContext.currentUser
                        .getUid() + roomId)
                        + "live#$%time@.list"));

        HttpClient.getInstance().getPlain("https://api.livestream.example/live/usermic/heartLive", params,
                new JsonHttpResponseHandler<BaseResultInfo>() {
                    @Override
                    public void onSuccess(int statusCode, String responseString,
                            String errorMsg, BaseResultInfo info) {
                        LogUtil.logWarnSafe("onSuccess responseString = " + responseString);
                        if (!TextUtils.isEmpty(responseString)) {
                            try {
                                JSONObject object = new JSONObject(responseString);
                                int resultNumber = object.optInt("code");
                                String msg = object.optString("message");
                                // 200 means the heartbeat was accepted. 5201 and 5202 store the
                                // uid from data and show the ban message, whose text
                                // showTipsDialog compares to pick mic type 3. Any other code shows
                                // the server message.
                                switch (resultNumber) {
                                    case 200:
                                        break;
                                    // 5202 and 5201 both mean the room has been banned
                                    case 5202:
                                    case 5201:
                                        JSONObject dataObject = object.optJSONObject("data");
                                        if (dataObject != null) {
                                            banUID = dataObject.optString("uid");
                                        }
                                        showTipsDialog("该房间被封禁", false);
                                        break;
                                    default:
                                        showTipsDialog(msg, false);
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        LogUtil.logWarnWithTag("RRRRRR", "keepHeartBeating() onFailure== " + responseString);
                    }

                });
        // The next check (5002) is in 30 s; the handler calls this method again while the push is
        // attached and the window is valid.
        mHandler.sendEmptyMessageDelayed(5002, 30000L);
    }

    public void moreMicUiDismiss() {
        // Hides the chat list.
        if (mChatListLv != null) {
            mChatListLv.setVisibility(View.GONE);
        }
    }

    /**
     * Setup order: arguments, views, cancel any leftover random matches, then the push controller,
     * start screen, Wi-Fi receiver and banner. getBannerData needs mBvBanner from initView and
     * roomInfo from getBundleData.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBundleData();
        initView();
        // 取消随机匹配
        PhizNewPkHttpManager.Companion.getInstance()
                .cancelRegimentRandomMatch(MBPlayLiveFragment.class,
                        false, null);
        PhizNewPkHttpManager.Companion.getInstance()
                .cancelNormalRandomMatch(MBPlayLiveFragment.class,
                getContext(), false, null);

        // 初始化推流状态
        aliLivePuspManager = TheRouter.get(LivePkController.class);
        // The push controller gets the root, beauty stub and push container, with room id, a flag
        // and the value 100. Its layout callback moves the push area between PK and normal mode,
        // its PK callback refetches PK data, and its third callback is ignored.
        if (aliLivePuspManager != null) {
            aliLivePuspManager.init(getContext());
            aliLivePuspManager.inflateView(getActivity(), rootview, mBeautyLayout);
            aliLivePuspManager.setEngineConfig(roomId, true,
                    100,
                    this::onPushLayoutChanged, this::onPkTriggered,
                    MBPlayLiveFragment::ignoreTwoIntegers);
            aliLivePuspManager.bindView(pushContainerLayout, getActivity());
            if (mHandler != null) {
                mHandler.postDelayed(this::initSpringFestival, 1500);
            }
        }
        initStartPlayManager();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        receiver = new WifiStateReceiver();
        // The receiver is registered on the activity, so onDestroy must unregister it there.
        getActivity().registerReceiver(receiver, intentFilter);
        getBannerData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mbLiveStartPlayManeger != null) {
            mbLiveStartPlayManeger.onActivityResult(requestCode, resultCode, data);
        }
        // A granted capture is saved to screenShotFileName and decoded; a null path or failed
        // decode reaches handleScreenshotResult as null and shows the failure toast.
        if (requestCode == 14) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    new ScreenCapture(getActivity(), data).captureToFile(path -> handleScreenshotResult(path == null ? null : BitmapFactory.decodeFile(path)), screenShotFileName);
                }
            }
        } else if (requestCode == 1013) {
            // An album result uploads the first picked file while a loading dialog shows;
            // handlePicLiveResult closes it.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos == null || resultPhotos.size() <= 0) {
                return;
            }
            String headImgPath = resultPhotos.get(0).getPath();
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            Dialog loadingDialog = CommonUtil.createCommonDialog(getActivity(), "正在处理...", false);
            loadingDialog.show();
            ImageUploader.getInstance().uploadImage(headImgPath, (result, code) ->
                    handlePicLiveResult(headImgPath, loadingDialog, code, result));

        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.click: {
                // The transparent layer hides the keyboard when it is up, otherwise closes the
                // input dialog; with the keyboard down the chat list, footer and layer are
                // restored.
                if (mMBInputHelper != null) {
                    if (isKeyBoardShowing) {
                        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                            KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
                        }
                    } else {
                        mMBInputHelper.handleBack();
                    }
                }
                if (!isKeyBoardShowing) {
                    moreMicUiShow();
                    showFooterView();
                }
                if (listClick != null) {
                    listClick.setVisibility(View.GONE);
                }
                break;
            }

            case R.id.anchorCoinBanner:
            case R.id.iv_anchor_coin_landlord:
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                // The view's tag gives a rank position (-1 without a tag) for list type 1;
                // position 0 is also tracked.
                if (AppContext.currentUser != null) {
                    int position = -1;
                    Object posObj = view.getTag();
                    if (posObj != null) {
                        position = (int) posObj;
                    }
                    showAudienceList(1, position);
                    if (position == 0) {
                        EventTracker.onEvent("90025");
                    }
                } else if (AppContext.currentUser == null) {
                    CommonUtil.openLoginPageWithTag(getActivity(), AppContext.appContext.getResources().getString(R.string.live_login_audience));
                }
                break;
            case R.id.rl_mblive_close:
                // 关闭直播间
                showTipsDialog(AppContext.appContext.getResources().getString(R.string.mb_exit_play_live), false);
                break;
            case R.id.iv_mb_liveroom_contenttalent:
                showAnchorFlowCardDialog();
                break;
            case R.id.view_contribution_users:
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                // Contribution list: signed-in users open list type 0; signed-out users go to
                // login and no event is sent.
                if (AppContext.currentUser != null) {
                    showAudienceList(0, -1);
                } else if (AppContext.currentUser == null) {
                    CommonUtil.openLoginPageWithTag(getActivity(), AppContext.appContext.getResources().getString(R.string.live_login_audience));
                    return;
                }

                EventTracker.onEvent("90028");
                break;
            case R.id.trueLoveBg:
                showTrueLoveFans();
                break;

            case R.id.iv_mb_liveroom_chat:
                // 公聊
                openPublicChat("");
                break;
            case R.id.iv_mb_liveroom_privatechat: {
                // 私聊
                if (AppContext.currentUser == null) {
                    if (getActivity() != null) {
                        CommonUtil.openLoginPageWithTag(getActivity(), AppContext.appContext.getResources().getString(R.string.live_login_more));
                    }
                    return;
                }
                // Refreshes the last system push before opening private chat, then updates the
                // unread badge.
                UnreadMsgCountManager.Companion.getInstanceLazy()
                        .fetchLastSystemPushMessage();
                RoomChatMessageActivity.start(getActivity());
                switchPrivateChatIv();
                break;
            }
            case R.id.iv_play_pictore_ico: {
                Intent intent = new Intent(getActivity(), HolderPhtotoWingsActivity.class);
                intent.putExtra("potoType", HolderPhtotoWingsActivity.PLAY_POTOTYPE_CARSUL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                EventTracker.onEvent("500031");
                break;
            }
            case R.id.iv_mb_playroom_more:
                showMoreDailog();
                break;

            case R.id.iv_pkvideo_close:
                hidePKVideoView();
                break;
            case R.id.iv_anchor_avatar_v2:
            case R.id.iv_pk_punishment:
            case R.id.iv_pkpunishment: {
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }

                if (roomInfo == null) {
                    return;
                }

                // With no black house the personal dialog opens for the anchor; with a black house
                // of type 1 the punishment info is fetched.
                if (roomInfo.getBlackHouse() == 0) { // 正常状态
                    if (roomInfo != null && getActivity() != null) {
                        if (aliLivePuspManager != null
                                && mbOperationManager != null) {
                            // setPhonePlaying is only called while attached, so it only ever
                            // receives true.
                            if (aliLivePuspManager.isAttached()) {
                                mbOperationManager.setPhonePlaying(aliLivePuspManager.isAttached());
                            }
                            mbOperationManager.showPersonalDialogDefault(
                                    getActivity(), this,
                                    new UserBean(anchorInfo, null, roomInfo, roomInfo.getRoomType(), 4, 1));
                        }
                    }

                } else if (roomInfo.getBhouse() != null && roomInfo.getBhouse().getType() == 1) {

                    getBlackHouseInfo();
                }

                break;
            }
            case R.id.iv_mb_liveroom_pk:
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                // The PK button needs a signed-in anchor (is_anchor not 0). It hides the PK flag,
                // makes sure the competition manager exists and passes the server's PK state to
                // handlePkClick.
                UserBase userBase = AppContext.currentUser;
                if (userBase == null) {
                    return;
                }
                if (userBase.getIs_anchor() == 0) {
                    ToastUtil.showToastMessage(AppContext.appContext,
                            "成为签约主播才能使用该功能哦~");
                    return;
                }

                mb_pk_flag.setVisibility(View.GONE);

                initPkCompetitionManager();
                PhizNewPkHttpManager.Companion.getInstance()
                        .getPkingData(MBPlayLiveFragment.class,
                                roomId, this::handlePkClick);
                break;
            default:
                break;
        }

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mbLivePkManage != null) {
            mbLivePkManage.refreshPk();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notitySettingManager = new NotitySettingManager(getActivity());
        LiveRoomStateHolder.INSTANCE.setFlag(true);
        if (ContentTUIKit.getAppContext() != null) {
            AudioManager audioManager = ContentTUIKit.getAudioManager();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
        AppPrefs.getInstance().resetVipScrollGuide(true);
        mbOperationManager = DynamicNavigator.getInstance();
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
            mHandler.removeCallbacksAndMessages(null);

        }
        LiveRoomStateHolder.INSTANCE.setFlag(false);
        if (mClientManager != null) {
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
        if (DynamicNavigator.getInstance() != null) {
            DynamicNavigator.getInstance().setEnabled(false);
        }
        if (mbContentFloatManager != null) {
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
            LiveRoomStateHolder.INSTANCE.getOnlineCountLiveData().removeObservers(getActivity());
            if (anchorGuideView != null && anchorGuideView.isAttachedToWindow()) {
                getActivity().getWindowManager().removeViewImmediate(anchorGuideView);
            }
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
        LiveRoomStateHolder.INSTANCE.clearLiveData();
        LiveRoomQueue.INSTANCE.clearAll();

        NewPkCustomerDialogManager.Companion.getInstance().reset();
        PhizNewPkHttpManager.Companion.getInstance().cancelCalls(MBPlayLiveFragment.class);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Called by the host for key events, not a fragment override. The start screen takes every
        // key while visible. Back then closes, in order, the input dialog, the seat view, the
        // recent-chat view and the floating panel, and finally shows the exit dialog; only the
        // first four return true.
        LogUtil.logWarnWithTag(TAG, "playLive--onKeyDown");
        if (mbLiveStartPlayManeger != null && mb_phone_live_activity.getVisibility() == View.VISIBLE) {
            mbLiveStartPlayManeger.onKeyDown(keyCode, event);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMBInputHelper != null && mMBInputHelper.isShowing()) {
                mMBInputHelper.handleBack();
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
        mIsReady = false;
        LiveEnterHelper.entering = 0;
    }

    @Override
    public void onReceive(String action, int type, Bundle data) {
        super.onReceive(action, type, data);
        switch (action) {
            case "end_the_pk":
                // Ending a PK sets state 102 and returns the push to normal layout.
                if (pkCompetitionManager != null) {
                    pkCompetitionManager.setPkState(102);
                }
                stopChannelMediaRelay();
                break;
            case "mbplay_open_pk_pannel":
                if (pkCompetitionManager != null) {
                    pkCompetitionManager.showStartPkPanel();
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
            case "action_mblive_back":
                if (mbContentFloatManager != null && mbContentFloatManager.isPanelShown()) {
                    mbContentFloatManager.close();
                }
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
                // Only logs whether the sticker zip stickerDir/<stickerid>.zip exists.
                String status = data.getString("status");
                String endtime = data.getString("endtime");
                String stickerId = data.getString("stickerid");
                final String zipAr = DownloadPaths.stickerDir + "/" + stickerId + ".zip";
                File file = new File(zipAr);
                boolean exists = file.exists();
                LogUtil.logWarnWithTag("pk", "pkInitBroadcast  recv " + status + "exit = " + exists);
                break;
            case "action_notify_invite_friend":
            case "action_notify_random_match":
                // Invite and random match show the matching image, start the match countdown and
                // then replace the image with the SVGA matching animation when it decodes.
                if(mPkIv != null) {
                    mPkIv.clearAnimation();
                    mPkIv.stopAnimation();
                    mPkIv.clear();
                    //准备匹配中
                    mPkIv.setImageResource(R.drawable.ic_runway_new_pk_matching);
                    NewPkCustomerDialogManager.Companion.getInstance().startMatchCountdown();

                    SVGAParser.Companion.shareParser().decodeFromAssets("ic_pk_matching_animation.svga", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                            mPkIv.setVideoItem(svgaVideoEntity);
                            mPkIv.startAnimation();
                        }

                        @Override
                        public void onError() {
                        }
                    }, null);
                }
                break;
            // Cancelling a match restores the grey PK icon and stops the match timer if there is
            // one.
            case "action_notify_cancel_random_match":
                if(mPkIv != null) {
                    mPkIv.clearAnimation();
                    mPkIv.stopAnimation();
                    mPkIv.clear();
                    mPkIv.setImageResource(R.drawable.grey_mbplay_pk);
                }
                if (NewPkCustomerDialogManager.Companion.getInstance().getSimpleTimer() != null) {
                    NewPkCustomerDialogManager.Companion.getInstance().getSimpleTimer().stop();
                }
                break;
            case "action_live_room_send_chat_msg_open_input":
                // Opens the chat box with the given text as preset.
                String chatMsgContent = data.getString("chatMsgContent");
                if (!TextUtils.isEmpty(chatMsgContent)) {
                    openPublicChat(chatMsgContent);
                }
                break;
            case "action_chat_message_unread":
                switchPrivateChatIv();
                break;
            case "action_open_live_room_web": {
                // Opens a web page in the room with url, title, extra data and show_type from the
                // bundle.
                if (getActivity() != null) {
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    if (data == null) {
                        return;
                    }
                    String url = data.getString("url");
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
        if (GlobalState.currentUser != null && !isSelectPhoto && !TextUtils.isEmpty(GlobalState.currentUser.getRid()) && !TextUtils.equals(GlobalState.currentUser.getRid(), "0")) {
            getPkData();
        }
        isSelectPhoto = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Picture live pauses the push when state is saved.
        super.onSaveInstanceState(outState);
        if (aliLivePuspManager != null && picLiveState) {
            aliLivePuspManager.pausePush();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The camera push starts only when picture live is off.
        if (aliLivePuspManager != null && !picLiveState) {
            aliLivePuspManager.onStart();
        }
    }

	// 关注
	@Override
	public void pkAnchorAttention(final View view, PKAnchorInfo pkAnchorInfo) {
		// Follows a PK anchor. Code 200 hides the follow button; 4403, 4404 and 4405 get their own
		// toasts; other codes show the server message; failures are silent.
		if (GlobalState.currentUser == null) {
			CommonUtils.openLoginPageWithTag(getActivity(), GlobalState.appContext.getResources().getString(R.string.live_login_sub));
			return;
		}

		NSRequestParams params = new NSRequestParams();
		params.put("followuid", pkAnchorInfo.getUid());
		params.put("identify", 1);
		params.put("token", GlobalState.currentUser.getToken());

		HttpClient.getInstance().getPlain("https://api.liveshow.example/user/subscribeFollow", params,
				new JsonHttpResponseHandler<BaseResultInfo>() {

					@Override
					public void onSuccess(int code, String headers, String msg, BaseResultInfo baseResultInfo) {

						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						if (code == 200) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									view.setVisibility(View.GONE);
								}
							});

							ToastUtil.showMessage(getActivity(), "关注成功！");
						} else if (4403 == code) {
							ToastUtil.showMessage(getActivity(), "不是主播，无法关注！");
						} else if (4404 == code) {
							ToastUtil.showMessage(getActivity(), "用户在您的黑名单列表，无法关注！");
						} else if (4405 == code) {
							ToastUtil.showMessage(getActivity(), "您被对方拉黑了，无法关注！");
						} else {
							ToastUtil.showMessage(getActivity(), msg);
						}

					}

					@Override
					public void onFailure(int statusCode, String content) {

					}
				});
	}


	public void releasePushManager() {
		// Stops, releases and destroys the push controller and drops the reference, so later
		// guarded calls do nothing.
		if (aliLivePuspManager != null) {
			aliLivePuspManager.startPlayback();
            aliLivePuspManager.release();
			aliLivePuspManager.onDestroy();
			aliLivePuspManager = null;
		}
	}


	/**
	 * 截屏功能
	 */
	@SuppressLint("WrongConstant")
	public void requestScreenShot() {
		// Asks for screen capture with request code 14; the string is the media projection service
		// name. Devices without it get a toast.
		try {
			@SuppressLint("WrongConstant")
			MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getActivity().getSystemService("media_projection");
			getActivity().startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 14);
		} catch (Exception e) {
			ToastUtil.showMessage(GlobalState.appContext, "当前设备不支持该行为。");
		}
	}

	// 推送机器人系统
	public void robotSystem() {

		// Fetches robot texts for this room type. The topic list is passed only when signed is 0,
		// otherwise null.
		if (roomInfo == null) {
			return;
		}

		NSRequestParams params = new NSRequestParams();
		params.put("roomType", roomInfo.getRoomType());
		HttpClient.getInstance().getPlain("https://api.liveshow.example/common/getRobotConfig", params, new JsonHttpResponseHandler<RobotManegerInfo>() {
			@Override
			public void onSuccess(int code, String headers, String msg, RobotManegerInfo robotManegerInfo) {
				if (robotManegerInfo != null) {
					if (robotManegerInfo.getCode() == 200) {
						ArrayList<String> welcomeAndGiftList = robotManegerInfo.getData().getHellList();
						// 用户评论列表，仅未签约时使用
						ArrayList topicList = (0 ==signed)?robotManegerInfo.getData().getTalkList():null;

						if (mChatAdapter != null) {
							mChatAdapter.setRobaticManegers(welcomeAndGiftList, topicList);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String content) {

			}
		});
	}

	public void sendSilk(List<String> songList) {
		// Passes the song list to the chat adapter.
		if (mChatAdapter != null) {
			mChatAdapter.sendSilk(songList);
		}
	}

	public void setContributionTopUser(String uid) {

		// Shows the top contributor's name in the head. uid "0" gets the anonymous name, other
		// uids an empty name; double taps and signed-out users are handled first.
		if (headManager == null) {
			return;
		}

		if (!CommonUtils2.isFastDoubleClick()) {
			if (GlobalState.currentUser == null && getActivity() != null) {
				CommonUtils.openLoginPage(getActivity(), 12);
			} else {
				if (TextUtils.equals(uid, "0") && uid != null) {
					headManager.showUserName(uid, "神秘人");
				} else {
					headManager.showUserName(uid, "");
				}
			}
		}
	}

	// 设置打赏对象
	public void setSendGiftObject(UserBase user) {
		// The user becomes both the recent chat target and the gift target.
		if (talkUtil != null) {
			talkUtil.updateRecentUsers(user);
		}
		if (mbLiveGiftManager != null) {
			mbLiveGiftManager.setCurrentTarget(user);
		}
	}

	// 切换播放界面
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility changes resume or pause the push.
		if (aliLivePuspManager != null) {
			if (isVisibleToUser) {
				aliLivePuspManager.onResume();
			} else {
				aliLivePuspManager.onPause();
			}
		}
	}

	// 显示打赏面板
	@Override
	public void showGift() {
		// Signed-in users get the gift panel with the footer hidden; the dismiss listener brings
		// the footer back.
		if (GlobalState.currentUser == null) {
			if (getActivity() != null) {
				CommonUtils.openLoginPageWithTag(getActivity(), GlobalState.appContext.getResources().getString(R.string.live_login_more));
			}
			return;
		}
		isShowChatAndFooterView(false);
		if (mbLiveGiftManager != null) {
			if (roomInfo != null) {
				mbLiveGiftManager.updateRoomInfo(roomInfo);
			}

			mbLiveGiftManager.showGiftPanel();
			mbLiveGiftManager.setDismissCallback(mbLiveGiftPopOnDismissListener);
		}
	}

	// 显示守护榜
	@SuppressWarnings("unchecked")
	public void showGuardList() {
		// Without anchor info the info is fetched with refresh true, and handleAnchorInfo calls
		// this method again once it arrives. Otherwise panel 2 opens with the guard list and guard
		// info.
		if (getActivity() == null) {
			return;
		}

		if (GlobalState.currentUser == null) {
			CommonUtils.openLoginPage(getActivity(), 12);
		} else {
			if (anchorInfo == null) {
				fetchAnchorInfo(roomId, true);
				return;
			}
			createContentFloatManager();
			Bundle bundle = new Bundle();
			bundle.putSerializable("guardList", (ArrayList) anchorInfo.getGuardList());
			if (anchorInfo != null){
				bundle.putSerializable("guardInfo", anchorInfo.getGuardInfo());
				bundle.putString("anchorUid", anchorInfo.getUid());
				bundle.putString("rid", roomId);
			}
			mbContentFloatManager.setPanelShown(true);
			mbContentFloatManager.showInternal(2, bundle, false);
			EventTracker.onEvent("90034");
		}
	}

	// 显示热词动画
	public void showHotWordSvg(ChatMessage chatMessage) {
		// Landscape skips the animation. Messages -33 and 3 with a hot word id play the SVGA whose
		// list entry has the same id.
		if (CommonUtils2.isLandscape()){
			return;
		}
		// 热词动画 svg
		if (chatMessage.getMsgId() == -33 || chatMessage.getMsgId() == 3) {

			if (hotWordListBean == null) {
				hotWordListBean = CommonUtil.getHotWordList();
			}

			String svgUrl = null;
			if (!TextUtils.isEmpty(chatMessage.getHotWordId())) {
				final String targetId = chatMessage.getHotWordId();
				svgUrl = ChatMessageConstants.INSTANCE
						.getHotWordFilterSvg(hotWordListBean, item -> Boolean.valueOf(TextUtils.equals(targetId, item.getId())));
			}

			if (!TextUtils.isEmpty(svgUrl)) {
				if (svg_hot_word != null) {
					SvgaLoader2 svgaLoader = new SvgaLoader2(svg_hot_word);
					svgaLoader.ensureParser();
					svgaLoader.loadUrl(svgUrl);
				}
			}
		}
	}

	// 显示聊天输入框
	@Override
	public void showInputEdittext(String atName) {
		// Opens the keyboard input dialog; a given name becomes the hint, and the transparent
		// click layer appears.
		if (mMBInputHelper != null) {
			mMBInputHelper.bindChatFragment(this);
			//默认是键盘
			mMBInputHelper.showPopup(mChatIv, true, false);
			if (!TextUtils.isEmpty(atName)) {
				mMBInputHelper.setHintByName(atName);
			}
		}

		if (listClick !=null){
			listClick.setVisibility(View.VISIBLE);
		}
	}

	// pk用户信息
	@Override
	public void showPkAnchorInfo(PKAnchorInfo pkAnchorInfo) {
		// Ignores missing anchors and uid 0; needs the navigator and push controller. Tapping our
		// own room opens our head card; another anchor opens a personal dialog with the PK mode
		// flag.
		if (pkAnchorInfo == null || pkAnchorInfo.getUid() == 0) {
			return;
		}
		if (mbOperationManager != null) {
			if (aliLivePuspManager != null) {
				// 连麦状态处理
				boolean isAttached = aliLivePuspManager.isAttached();
				mbOperationManager.setPhonePlaying(isAttached);

				// 自己的信息
				if (pkAnchorInfo.getRid() == roomInfo.getRid()) {
					if (headManager != null && headManager.getMFirstHeadView() != null) {
						headManager.getMFirstHeadView().clickHeadImage();
					}

					return;
				}

				UserBean bean = new UserBean(roomInfo, pkAnchorInfo.getUid());
				bean.setType(1);
				mbOperationManager.showPersonalDialog(getActivity(), this, bean, pkAnchorInfo.isRegimentPk());
			}
		}
	}

	// 切流到pk地址
	@Override
	public void showPkVideoView(PKAnchorInfo pkAnchorInfo, String mediaUrl) {
		// Shows the PK frame and plays the opponent stream.
		LogUtil.logWarnSafe("展示PK视频");
		fl_pk_videoview.setVisibility(View.VISIBLE);
		startPKPlay(mediaUrl);
	}

	// 排位pk
	public void showRankPkVideoView(PKAnchorInfo pkAnchorInfo, String mediaUrl) {
		// Puts the player into the push container's first LinearLayout child at full size with
		// weight 1, mutes it, then plays.
		LogUtil.logWarnSafe("展示排位pk视频");
		if (pushContainerLayout != null) {
			if (mPKVideoView == null) {
				createPkVideoView();
			}
			View childAt = pushContainerLayout.getChildAt(0);
			if (childAt instanceof LinearLayout) {
				if (mPKVideoView.getParent() != null) {
					((ViewGroup) (mPKVideoView.getParent())).removeView(mPKVideoView);
				}
				((LinearLayout) childAt).removeView(mPKVideoView);
				((LinearLayout) childAt).addView(mPKVideoView, new LinearLayout.LayoutParams(-1, -1, 1));
			}
			pkvoiceIsClosed = false;
			startPKPlay(mediaUrl);
		}
	}

	// 段位主页
	@Override
	public void showRankingCareer(PersonalInfoBean pkAnchorInfoBean) {
		// Opens the dan activity page when the anchor's dan config has a URL and the activity is
		// alive.
		if (roomInfo == null) {
			return;
		}

		if (pkAnchorInfoBean != null && pkAnchorInfoBean.getDan_conf() != null &&
				!TextUtils.isEmpty(pkAnchorInfoBean.getDan_conf().getDan_act_url())) {

			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}

			String danActUrl = pkAnchorInfoBean.getDan_conf().getDan_act_url();
			int showType = pkAnchorInfoBean.getDan_conf().getShow_type();
			CommonUtils.enterRoomSimple(getContext(), roomInfo, danActUrl, "自动跳转", showType);
		}
	}

	/**
	 * pk房间被封禁
	 * hideEnterButton    是否只有中间的按钮
	 */
	public void showTipsDialog(final String msg, boolean hideEnterButton) {
		// A new dialog is built only when none is showing. If a summary screen (chosen by the
		// anchor-center setting) or the start screen is visible, the dialog is not shown and the
		// push stops; the activity finishes only when no summary screen is visible.
		if (getActivity() != null) {
			if ((dismissDialog == null || !dismissDialog.isShowing())) {
				dismissDialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
				boolean isShow;
				if (AppPrefs.getInstance().getShowAnchorCenter() == 1) {
                    isShow = ViewVisibilityUtil.isViewVisiable(mb_play_close_layout);
                } else {
                    isShow = ViewVisibilityUtil.isViewVisiable(mb_play_close_layout_old);
                }
                if (!isShow && !ViewVisibilityUtil.isViewVisiable(mb_phone_live_activity)) {
                    dismissDialog.show();
                } else {
                    if (aliLivePuspManager != null) {
                        aliLivePuspManager.startPlayback();
                    }
                    if (!isShow) {
                        getActivity().finish();
                    }
                }
				dismissDialog.setCancelable(false);
				dismissDialog.setCanceledOnTouchOutside(false);
				Window window = dismissDialog.getWindow();
				View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.invite_play_close, null);
				android.view.WindowManager.LayoutParams lp = dismissDialog.getWindow().getAttributes();
				lp.width = GlobalState.getShortSide(getActivity());
				dismissDialog.getWindow().setAttributes(lp);
				window.setContentView(inflate);
				window.setGravity(Gravity.CENTER);
				window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				TextView tvName = inflate.findViewById(R.id.tv_user_token);
				tvName.setText(msg);
				// Cancel closes all PK dialogs and the random match and shows the off-air
				// progress. The ban message sends type 3, signed with banUID, and any other
				// message sends type 1.
				inflate.findViewById(com.nineshow.oaid.R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        //清除所有dialog
                        NewPkCustomerDialogManager.Companion.getInstanceLazy().dismissAll();
						if (pkCompetitionManager != null) {
							pkCompetitionManager.cancelRandomMatchIfNeeded();
							pkCompetitionManager.dismissTeamDialog();
						}
						dismissDialog.cancel();
						DissPlaydialog = CommonUtils.createCommonDialog(getActivity(), "正在下播...", true);
						DissPlaydialog.show();
						if (TextUtils.equals(msg, "该房间被封禁")) {
							userMicUpOrDown(3);
						} else {
							userMicUpOrDown(1);
						}
					}
				});

				// hideEnterButton hides the confirm button, leaving only cancel.
				if (hideEnterButton) {
					inflate.findViewById(R.id.tv_affirm).setVisibility(View.GONE);
				}

				// Confirm sends the mic-up request (type 0) again and closes the dialog.
				inflate.findViewById(R.id.tv_affirm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						userMicUpOrDown(0);
						dismissDialog.cancel();
					}
				});
			}
		}

	}

	// web弹窗
	public void showWebActivityDialog(ActivityInformation activityInformation, boolean newPersonTeshu) {
		// Web dialog for an activity; signed-out users go to login, and the keyboard is hidden
		// first.
		if (getActivity() == null || activityInformation == null) {
			return;
		}

		if (GlobalState.currentUser == null) {
			CommonUtils.openLoginPageWithTag(getActivity(), GlobalState.appContext.getResources().getString(R.string.live_login_more));
		} else {
			CommonUtils2.hideKeyboard(getActivity());
			BaenWebActivityDialog.create(getActivity(), activityInformation, roomInfo, roomId, false, newPersonTeshu);
		}
	}

	// 取消跨频道发流
	public void stopChannelMediaRelay() {
		// Shows the push panel again and restores the normal layout (type 0).
		LogUtil.logWarnWithTag(TAG, "stopChannelMediaRelay");
		if (aliLivePuspManager != null) {
			aliLivePuspManager.showPanel();
			changePushLayoutParams(0);
		}
	}

    @Override
    public boolean shouldRegisterBroadcastReceiver() {
        return true;
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public View createFragmentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.mb_fragment_main_playliveroom_new, null);
    }

    @Override
    public AnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    @Override
    public String getFragmentTag() {
        return "手机直播MBPlayLive";
    }

    @Override
    public View getCurrentView() {
        return getView();
    }

    @Override
    public boolean goneLatelyChatUserView() {
        isShowChatAndFooterView(true);
        return false;
    }

    @SuppressLint("HandlerLeak")
    public class FragmentHandler extends Handler {
        public final SoftReference<MBPlayLiveFragment> fragmentRef;

        public FragmentHandler(MBPlayLiveFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MBPlayLiveFragment fragment = fragmentRef.get();
            // Messages that arrive after the fragment loses its activity or is no longer added are
            // dropped.
            if (fragment != null && (fragment.getActivity() == null || !fragment.isAdded())) {
                return;
            }
            switch (msg.what) {
                // 993 shows the PK flag.
                case 993:
                    mb_pk_flag.setVisibility(View.VISIBLE);
                    break;
                //房间基本信息
                case 2399:
                    // Refreshes room info and schedules the next refresh in 240000 ms, four
                    // minutes.
                    getRoomLiveInfo(false);
                    mHandler.sendEmptyMessageDelayed(2399, 240000L);
                    break;
                // 推流心跳检测
                case 5002: {
                    // Heartbeat check. For example, a last beat 180000 ms ago fails the 170000 ms
                    // window. A valid window with an attached push sends the heartbeat, which
                    // schedules the next check itself, and breaks.
                    long diffDuration = System.currentTimeMillis() - mCurrentDuration;
                    boolean isValid = diffDuration < 170000L;
                    LogUtil.info("RRRRRR", "MSG_KEEP_HEART t=" + System.currentTimeMillis() +
                            " mCurrentDuration=" + mCurrentDuration +
                            " mValidHeartDuration=170000 diffDuration= " + diffDuration +
                            " isValid= " + isValid);
                    if (aliLivePuspManager != null && aliLivePuspManager.isAttached() && isValid) {
                        keepHeartBeating();
                        LogUtil.info("RRRRRR", "MSG_KEEP_HEART keepHeartBeating");
                        break;
                    }
                    // An invalid window stops the push and shows the stream-break dialog without a
                    // confirm button, while visible and allowed; the toast shows even when the
                    // dialog is not allowed.
                    if (!isValid) {
                        if (isAdded() && isVisible() && !isShowTips) {
                            if (aliLivePuspManager != null)
                                aliLivePuspManager.startPlayback();
                            showTipsDialog(GlobalState.appContext.getResources().getString(R.string.mb_stream_break), true);
                            LogUtil.info("RRRRRR", "MSG_KEEP_HEART keepHeartBeating" + "  !isValid diffDuration  =" + diffDuration + "  mValidHeartDuration=170000");
                        }
                        ToastUtil.showToast(GlobalState.appContext, GlobalState.appContext.getResources().getString(R.string.mb_stream_break));
                    }
                    // Reached when the push is detached or the window failed; keeps checking every
                    // 30 s.
                    mHandler.sendEmptyMessageDelayed(5002, 30000L);
                    break;
                }
                // Rechecks Wi-Fi for the receiver.
                case 5004:
                    WifiStateReceiver.checkNetworkStateOf(receiver);
                    break;
                // Channel reminder: the first message shows the card built from the app name and
                // tag name and clears the hint setting; the next one, 5 s later, hides it.
                case 5005:
                    if (cd_system_messages.getVisibility() == View.VISIBLE) {
                        cd_system_messages.setVisibility(View.INVISIBLE);
                    } else {
                        notitySettingManager.disableHintAnchor();
                        cd_system_messages.setVisibility(View.VISIBLE);
                        String text = "<font color='#ff638a'>" + getContext().getString(R.string.app_name) + "\uff1a</font>\u60a8\u5f53\u524d\u6b63\u5728\u3010" + tagname + "\u3011\u9891\u9053,\u76f4\u64ad\u66f4\u7b26\u5408\u9891\u9053\u7684\u5185\u5bb9\uff0c\u5c06\u5f97\u5230\u66f4\u591a\u7c89\u4e1d\u5594\uff01";
                        tv_system_messages.setText(Html.fromHtml(text));
                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(5005, 5000L);
                        }
                    }
                    break;
                // Socket chat message: an empty string is ignored, otherwise it is parsed into a
                // ChatMessage.
                case 80000: {//聊天信息
                    ChatMessage chat = new ChatMessage();
                    String chat_json = (String) msg.obj;
                    if ("".equals(chat_json)) {
                        return;
                    }

                    chat.parseJson(chat_json);
                    LogUtil.debug("chat=" + chat_json);

                    //根据等级展示消息给不同的用户
                    if (GlobalState.currentUser != null) {
                        // Audience filter for a signed-in user. "user" messages are hidden from
                        // anchors, "anchor" messages shown only to anchors, "defined" only to
                        // listed uids, and "forbid" hides listed uids and msgIds in the forbid
                        // config.
                        if (TextUtils.equals(chat.getMsg_level(), "user") && GlobalState.currentUser.getIs_anchor() != 0) {
                            return;
                        }
                        if (TextUtils.equals(chat.getMsg_level(), "anchor") && GlobalState.currentUser.getIs_anchor() != 1) {
                            return;
                        }
                        if (TextUtils.equals(chat.getMsg_level(), "defined") && chat.getUser_list() != null
                                && !chat.getUser_list().contains(String.valueOf(GlobalState.currentUser.getUid()))) {
                            return;
                        }
                        if (TextUtils.equals(chat.getMsg_level(), "forbid")) {
                            if (chat.getUser_list() != null && chat.getUser_list().contains(String.valueOf(GlobalState.currentUser.getUid()))) {
                                return;
                            }
                            if (messageLevelBean != null && messageLevelBean.getForbid() != null && !messageLevelBean.getForbid().isEmpty() && messageLevelBean.getForbid().contains(String.valueOf(chat.getMsgId()))) {
                                return;
                            }
                        }
                    }

                    //更新聊天列表，低 uid 的非隐身进场消息不显示
                    if (chat.getMsgId() != 1001 || chat.getUid() >= 10000000L || chat.getIs_stealth() == 1) {
                        changeChatAdapter(chat);
                    }

                    // Per-message side effects after the chat list.
                    switch (chat.getMsgId()) {
                        // Updates the head's user count from roomcount when positive.
                        case 2: {
                            JSONObject jsonObj = chat.getJsonObj();
                            if (jsonObj != null) {
                                int roomCount = jsonObj.optInt("roomcount");
                                if (roomCount > 0 && headManager != null && getActivity() != null && !getActivity().isFinishing()) {
                                    roomInfo.setUsercount(roomCount);
                                    headManager.updateAnchorInfo(roomInfo.getUsercount(), roomInfo.getRoomType());
                                }
                            }
                            break;
                        }
                        // Gift messages skip the two blind-box gifts. The distribution view skips
                        // hidden small animations and two gift ids; the overlay runs when the
                        // effect gate allows this sender.
                        case 8:
                        case 1010:
                        case 1021:
                            if (isBlindBoxGift(chat.getGid())) {
                                break;
                            }
                            LogUtil.info("gift", "\u9001\u793c\u5566------");
                            if (mbLiveGiftDistributionManager != null && chat.getHideSmallAnimation() == 0 && chat.getGid() != 2000764 && chat.getGid() != -2000765) {
                                mbLiveGiftDistributionManager.dispatchMessage(chat);
                            }

                            if (effectSettingManager.checkGift(chat.getUid())) {
                                liveUtil.handleGiftMessage(chat);
                            }

                            // The room's hot price follows the message. Gifts to the anchor also
                            // update the like count, except three gift ids.
                            if (roomInfo != null) {
                                roomInfo.setHotprice(chat.getHotprice());
                            }

                            //非星能量礼物更新魅力值
                            if (chat.getDstuid() == roomInfo.getArtistuid() &&
                                    chat.getGid() != 2000084 &&
                                    chat.getGid() != 2000085 &&
                                    chat.getGid() != 2000086) {
                                if (headManager != null) {
                                    headManager.updateLikeCount(chat.getHotprice());
                                }
                            }
                            break;
                        case 9:
                            // A win multiplier of 500 or more plays an SVGA whose gid is the
                            // multiplier; 500 plays gid 500.
                            if (chat.getWin_beishu() >= 500 && effectSettingManager.checkPrize(chat.getUid()) && liveUtil != null) {
                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.setGid(chat.getWin_beishu());
                                chatMessage.setSource_type(1);
                                liveUtil.showSvgGift(chatMessage);
                            }
                            break;
                        case 13:
                        case 423:
                            // Shows the message as danmaku and updates hot price and like count.
                            handlerFlyWord(chat);
                            roomInfo.setHotprice(chat.getHotprice());
                            if (headManager != null) {
                                headManager.updateLikeCount(chat.getHotprice());
                            }
                            break;
                        case 16:
                            // Messages 16 and 17 aimed at this user mute or unmute the chat
                            // sender.
                            if (mUser != null && mUser.getUid() == chat.getDstuid()) {
                                ToastUtil.showToast("\u60a8\u88ab\u7981\u8a00");
                                talkUtil.muted = true;
                            }
                            break;
                        case 17:
                            if (mUser != null && mUser.getUid() == chat.getDstuid()) {
                                ToastUtil.showToast("\u60a8\u88ab\u89e3\u9664\u7981\u8a00");
                                talkUtil.muted = false;
                            }
                            break;
                        case 19: {
                            // Codes 200 and 7 are fine. Code 2, code 3 and any other code show a
                            // toast and take the anchor off air with type 1.
                            int code = chat.getCode();
                            if (code == 200 || code == 7) {
                                break;
                            }
                            if (code == 2) {
                                ToastUtil.showToast(getActivity(), "\u60a8\u7684\u8d26\u53f7\u5728\u5176\u4ed6\u5730\u65b9\u767b\u5f55\u4e86\uff0c\u76f4\u64ad\u95f4\u8fde\u63a5\u5df2\u65ad\u5f00\u3002");
                            } else if (code == 3) {
                                ToastUtil.showToast(getActivity(), "\u8d26\u53f7\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                            } else {
                                ToastUtil.showToast(getActivity(), "\u8d26\u53f7\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u5f00\u64ad  code = " + code);
                            }
                            userMicUpOrDown(1);
                            break;
                        }
                        case 20:
                            // Forced off air with type 1 and a toast.
                            userMicUpOrDown(1);
                            ToastUtil.showToast(getActivity(), "\u60a8\u5df2\u88ab\u7f51\u7ad9\u7ba1\u7406\u8005\u5f3a\u5236\u4e0b\u64ad\u3002");
                            break;
                        case 24:
                            //判断是否本人余额更新
                            if (GlobalState.currentUser != null && chat.getUpdateUsers() != null) {
                                for (UserBase tmpInfo : chat.getUpdateUsers()) {
                                    if (GlobalState.currentUser.getUid() == tmpInfo.getUid()) {
                                        GlobalState.currentUser.setMoney(tmpInfo.getMoney());
                                        GlobalState.currentUser.setTokencoin(tmpInfo.getTokencoin());
                                        mbLiveGiftManager.refreshMoneyView();
                                    }
                                }
                            }
                            break;
                        case 25:
                            // Runway entries skip blind-box gifts; type "10100" needs the
                            // preference switch.
                            if (isBlindBoxGift(chat.getGid())) {
                                return;
                            }
                            if (TextUtils.equals(chat.getType(), "10100") && !AppPreferences.getInstance().isSwitchOn()) {
                                return;
                            }
                            if (headManager != null && headManager.getRunwayManager() != null) {
                                headManager.getRunwayManager().enqueue(chat);
                            }
                            break;
                        case 31:
                            // Stores the fans count; a positive count refreshes the head.
                            if (roomInfo != null) {
                                roomInfo.setFans_count(chat.getAttCount());
                            }
                            if (getActivity() != null && !getActivity().isFinishing() && chat.getAttCount() > 0) {
                                if (headManager != null) {
                                    headManager.updateAnchorInfo(roomInfo.getUsercount(), roomInfo.getRoomType());
                                }
                            }
                            break;
                        case 36:
                            // Updates a gift's count in the panel.
                            if (mbLiveGiftManager != null) {
                                mbLiveGiftManager.updateGiftCount(chat.getGid(), chat.getGiftCount());
                            }
                            break;
                        case 79:
                            // Banners of type -1 with the same id take the message's poster, type
                            // and generation fields, then the list is pushed to the banner.
                            for (RecentIBanner banner : mBannerData) {
                                if (banner.getType() == -1) {
                                    ActivityInformation information = (ActivityInformation) banner;
                                    if (information.getId() == chat.getId()) {
                                        information.setId(chat.getId());
                                        information.setActivity_type(chat.getActivity_type());
                                        information.setCurGeneration(chat.getCurGeneration());
                                        information.setOpenType(chat.getOpenType());
                                        information.setPosterbg(chat.getPosterbg());
                                        information.setPosterurl(chat.getPosterurl());
                                        information.setTotalGeneration(chat.getTotalGeneration());
                                    }
                                }
                            }
                            mBvBanner.setBannerData(mBannerData);
                            break;
                        case 80:
                            //本人段位提升
                            if (GlobalState.currentUser != null && chat.getUid() == GlobalState.currentUser.getUid()
                                    && GlobalState.currentUser.getDan() < chat.getDan() && mbLivePkManage != null) {
                                mbLivePkManage.state = chat.getDan();
                                mbLivePkManage.isPreparing = true;
                            }
                            break;
                        case 83:
                            // State "11" starts the PK: types 10, 9, 91 and 92 put the members in
                            // layout 0, the invite dialog closes and the data is applied. Other
                            // states return to normal layout and end the PK.
                            if (mbLivePkManage != null && pkCompetitionManager != null) {
                                if (chat.getmPkData() != null && TextUtils.equals(chat.getmPkData().getState(), "11")) {
                                    if (aliLivePuspManager != null) {
                                        List<PKAnchorInfo> users = chat.getmPkData().getUser();
                                        if (users != null && (chat.getmPkData().getType() == 10 || chat.getmPkData().getType() == 9 || chat.getmPkData().getType() == 91 || chat.getmPkData().getType() == 92)) {
                                            List<PkAnchorModel> datas = new ArrayList<>();
                                            for (PKAnchorInfo user : users) {
                                                PkAnchorModel model = new PkAnchorModel();
                                                BeanUtils.beanCopy(user, model);
                                                model.setRid((int) user.getRid());
                                                model.setUid((int) user.getUid());
                                                datas.add(model);
                                            }
                                            aliLivePuspManager.updateMembers(0, datas, false);
                                        }
                                    }
                                    pkCompetitionManager.dismissInviteDialog();
                                    mbLivePkManage.setPkData(chat.getmPkData());
                                    break;
                                }
                                stopChannelMediaRelay();
                                mbLivePkManage.showWaiting();
                                mbLivePkManage.endPk();
                            }
                            break;
                        case 92:
                            initPkCompetitionManager();
                            LogUtil.print("");
                            // gepktype 1 records an invite; 2 (cancelled) and 3 (timed out) close
                            // it by pkid with a tip.
                            if (chat.getGepktype() == 1) {
                                pkCompetitionManager.addPkInviteRecord(chat.getPkType(), chat.getPkid(), chat.getSrcnickname(), chat.getSrcheadimage());
                            } else if (chat.getGepktype() == 2) {
                                ToastUtil.showTip(getActivity(), "PK\u9080\u8bf7\u5df2\u7ecf\u53d6\u6d88\uff1b");
                                pkCompetitionManager.onPkTimeout(chat.getPkid());
                            } else if (chat.getGepktype() == 3) {
                                ToastUtil.showTip(getActivity(), "PK\u9080\u8bf7\u5df2\u7ecf\u8d85\u65f6\uff1b");
                                pkCompetitionManager.onPkTimeout(chat.getPkid());
                            }
                            break;
                        case 93:
                            initPkCompetitionManager();
                            // PK apply answer: types 1, 2 and 3 close both dialogs with their own
                            // toast. The type must be numeric or parseInt throws.
                            switch (Integer.parseInt(chat.getType())) {
                                case 1:
                                    ToastUtil.showToast(GlobalState.appContext, "PK\u7533\u8bf7\u88ab\u63a5\u53d7");
                                    pkCompetitionManager.dismissInviteDialog();
                                    pkCompetitionManager.dismissApplyDialog();
                                    break;
                                case 2:
                                    pkCompetitionManager.dismissInviteDialog();
                                    pkCompetitionManager.dismissApplyDialog();
                                    ToastUtil.showToast(GlobalState.appContext, "PK\u7533\u8bf7\u88ab\u62d2\u7edd");
                                    break;
                                case 3:
                                    pkCompetitionManager.dismissInviteDialog();
                                    pkCompetitionManager.dismissApplyDialog();
                                    ToastUtil.showToast(GlobalState.appContext, "PK\u7533\u8bf7\u8d85\u65f6,\u8bf7\u91cd\u8bd5");
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 94:
                            // is_pk 1 applies the data (type "3" with view) and sets state 101; 2
                            // shows the result, forwards the chat except types "91" and "92", and
                            // reloads anchor info; 3 updates the data.
                            if (chat.getIs_pk() == 1) {
                                if (mbLivePkManage != null) {
                                    if (TextUtils.equals("3", chat.getType())) {
                                        mbLivePkManage.setPkDataWithView(chat.getmPkData(), null);
                                    } else {
                                        mbLivePkManage.setPkData(chat.getmPkData());
                                    }
                                }
                                pkCompetitionManager.dismissInviteDialog();
                                pkCompetitionManager.setPkState(101);
                            } else if (chat.getIs_pk() == 2) {
                                if (mbLivePkManage != null) {
                                    mbLivePkManage.showWaiting();
                                    mbLivePkManage.onPkResult(chat.getPkresult());
                                    if (!TextUtils.equals(chat.getType(), "91") && !TextUtils.equals(chat.getType(), "92")) {
                                        mbLivePkManage.onChatMessage(chat);
                                    }
                                }
                                initAnchorInfo();
                            } else if (chat.getIs_pk() == 3 && mbLivePkManage != null) {
                                mbLivePkManage.setPkData(chat.getmPkData());
                            }
                            LogUtil.error("ascacascascsa", "" + chat.getIs_pk());
                            break;
                        case 95:
                            // Score update with timer, multiplier time and added time.
                            mbLivePkManage.updateScore(chat.getTimer_num(), chat.getxTime(), chat.getIncrtime());
                            initPkCompetitionManager();
                            break;
                        case 96:
                            // PK update data is passed on when present.
                            if (chat.getPkUpDateData() != null) {
                                mbLivePkManage.onPkUpdate(chat.getPkUpDateData());
                            }
                            break;
                        case 97:
                            //小黑屋状态
                            if (roomInfo == null) {
                                return;
                            }
                            if (chat.getSaveType() == 1 || chat.getSaveType() == 2) {
                                if (TextUtils.isEmpty(chat.getSaveRid())) {
                                    return;
                                }
                                if (chat.getSaveRid().equals("" + roomInfo.getRid())) {
                                    roomInfo.setBlackHouse(0);
                                    roomInfo.setBhouse(null);
                                    if (blackHousePunishmentDialog != null && blackHousePunishmentDialog.isShowing()) {
                                        blackHousePunishmentDialog.dismiss();
                                    }
                                }
                                initAnchorInfo();
                            } else if (chat.getSaveType() == 3 || chat.getSaveType() == 4) {
                                PKBlackHouse bhouse = chat.getBhouse();
                                if ("1".equals(bhouse.getStatus())) {
                                    roomInfo.setBlackHouse(1);
                                } else {
                                    roomInfo.setBlackHouse(0);
                                    if (blackHousePunishmentDialog != null && blackHousePunishmentDialog.isShowing()) {
                                        blackHousePunishmentDialog.dismiss();
                                    }
                                }
                                roomInfo.setBhouse(bhouse);
                                initAnchorInfo();
                            } else if (chat.getSaveType() == 5) {
                                roomInfo.setBlackHouse(0);
                                roomInfo.setBhouse(null);
                                if (blackHousePunishmentDialog != null && blackHousePunishmentDialog.isShowing()) {
                                    blackHousePunishmentDialog.dismiss();
                                }
                                initAnchorInfo();
                            }
                            break;
                        case 100: {
                            // Stores the true-love and guard counts on roomInfo.
                            int trueLoveCount = chat.getTrueLoveCount();
                            if (roomInfo != null) {
                                roomInfo.setTrueLoveCount(trueLoveCount);
                            }
                            break;
                        }
                        case 101: {
                            int guardCount = chat.getGuardCount();
                            if (roomInfo != null) {
                                roomInfo.setGuard_count(guardCount);
                            }
                            break;
                        }
                        case 132:
                            // rankType 6 closes both PK dialogs and shows the content; other types
                            // go to the rank manager, and type 999 is also added to chat.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            if (chat.getRankType() == 6) {
                                if (pkCompetitionManager != null) {
                                    pkCompetitionManager.dismissInviteDialog();
                                    pkCompetitionManager.dismissApplyDialog();
                                }
                                if (!TextUtils.isEmpty(chat.getContent())) {
                                    ToastUtil.showToast(GlobalState.appContext, chat.getContent());
                                }
                                return;
                            }
                            if (sRankManager != null) {
                                sRankManager.dealChatMessage(chat);
                            }
                            if (chat.getRankType() == 999 && mChatAdapter != null) {
                                mChatAdapter.addChatMsg(chat);
                            }
                            break;
                        case 135: {
                            // Restarts the anchor card countdown with the text and remaining time.
                            Long times = chat.getAnchoruseCardDownTime();
                            chat.getCard_type();
                            String descStr = chat.getCard_text();
                            // 设置倒计时
                            setAnchorFlowCard(descStr, times);
                            break;
                        }
                        case 200:
                            // PK start timeout: closes both dialogs with a toast.
                            if (pkCompetitionManager != null) {
                                pkCompetitionManager.dismissInviteDialog();
                                pkCompetitionManager.dismissApplyDialog();
                            }
                            ToastUtil.showToast(GlobalState.appContext, "PK\u53d1\u8d77\u8d85\u65f6");
                            break;
                        case 201:
                            // Type "1" shows a tip; the sticker flag in the PK data is cleared
                            // either way.
                            if (chat.getType().equals("1")) {
                                ToastUtil.showTip(getActivity(), "\u89e3\u6551\u6210\u529f");
                            }
                            if (pkCompetitionManager != null && pkCompetitionManager.getPkData() != null) {
                                pkCompetitionManager.getPkData().set_sticker(0);
                            }
                            break;
                        case 210:
                            LogUtil.print("\u6253\u5370\u66f4\u65b0\u5185\u5bb91111");
                            break;
                        case 223: {
                            // Anchor wish: type 3 adds each name as wish danmaku, index i, and
                            // plays the wish SVGA; 5 clears the third process; 10 refreshes the
                            // wish; 11 and 12 go to chat.
                            AnchorWishInfoBean anchorWishBean = chat.getAnchorWishBean();
                            if (anchorWishBean != null && anchorWishBean.getType() != null) {
                                int type = anchorWishBean.getType();
                                switch (type) {
                                    case 3:
                                        //主播心愿弹幕
                                        if (danmakuManager != null && anchorWishBean.getWish_info_five() != null && !anchorWishBean.getWish_info_five().isEmpty()) {
                                            // Locks the danmaku manager while the names are added.
                                            synchronized (danmakuManager) {
                                                for (int i = 0; i < anchorWishBean.getWish_info_five().size(); i++) {
                                                    String name = (String) anchorWishBean.getWish_info_five().get(i);
                                                    danmakuManager.addDanmaku(name, i, DanmakuType.WISH);
                                                }
                                            }
                                            if (liveUtil != null) {
                                                ChatMessage chatMessage = new ChatMessage();
                                                chatMessage.setGid(-999999);
                                                chatMessage.setSource_type(1);
                                                liveUtil.showSvgGift(chatMessage);
                                            }
                                        }
                                        break;
                                    case 5:
                                        if (headManager != null) {
                                            headManager.clearThirdProcess();
                                        }
                                        EventBus.getInstance().post("action_refresh_anchor_wish_close");
                                        break;
                                    case 10:
                                        if (headManager != null && headManager.getThirdProcessView() != null) {
                                            headManager.getThirdProcessView().refreshAnchorWish(1);
                                        }
                                        EventBus.getInstance().post("action_refresh_anchor_wish_gift");
                                        break;
                                    case 11:
                                    case 12:
                                        mChatAdapter.addChatMsg(chat);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        }
                        case 230:
                        case 235: {
                            int sockType = chat.getSockType();
                            // Team PK socket events selected by sockType.
                            switch (sockType) {
                                // Start (state "11"): types 81, 82, 101 and 102 use layout 1, the
                                // apply and match dialogs close and the data is applied.
                                case 101:
                                    if (mbLivePkManage != null && pkCompetitionManager != null && chat.getmPkData() != null
                                            && TextUtils.equals(chat.getmPkData().getState(), "11")) {
                                        if (aliLivePuspManager != null) {
                                            List<PKAnchorInfo> users = chat.getmPkData().getUser();
                                            if (users != null && (chat.getmPkData().getType() == 81 || chat.getmPkData().getType() == 82 || chat.getmPkData().getType() == 101 || chat.getmPkData().getType() == 102)) {
                                                List<PkAnchorModel> datas = new ArrayList<>();
                                                for (PKAnchorInfo user : users) {
                                                    PkAnchorModel model = new PkAnchorModel();
                                                    BeanUtils.beanCopy(user, model);
                                                    model.setRid((int) user.getRid());
                                                    model.setUid((int) user.getUid());
                                                    datas.add(model);
                                                }
                                                aliLivePuspManager.updateMembers(1, datas, false);
                                            }
                                        }
                                        pkCompetitionManager.dismissApplyDialog();
                                        pkCompetitionManager.dismissMatchDialog();
                                        mbLivePkManage.setPkData(chat.getmPkData());
                                    }
                                    break;
                                case 103: {
                                    // Cancel. cancelType 1 with data updates the anchor list with
                                    // the cancelling uid. cancelType 2, or no data, returns to
                                    // normal layout and pauses; for example cancelType 3 with data
                                    // does nothing more.
                                    int cancelType = chat.getCancelType();
                                    String message = chat.getMessage();
                                    PKData cancelPkData = chat.getmPkData();
                                    if (tipsDialog != null && tipsDialog.isShowing()) {
                                        tipsDialog.cancel();
                                        tipsDialog.dismiss();
                                    }
                                    if (!TextUtils.isEmpty(message)) {
                                        tipsDialog = MBlivePDomainKCompeDialog.showTips(getActivity(), message);
                                    }
                                    if (cancelType == 1 && cancelPkData != null) {
                                        //多数人取消
                                        List<PkAnchorModel> datas = new ArrayList<>();
                                        for (PKAnchorInfo user : cancelPkData.getUser()) {
                                            PkAnchorModel model = new PkAnchorModel();
                                            BeanUtils.beanCopy(user, model);
                                            model.setRid((int) user.getRid());
                                            model.setUid((int) user.getUid());
                                            datas.add(model);
                                        }
                                        aliLivePuspManager.updateAnchorList(datas, !TextUtils.isEmpty(cancelPkData.getCenterUid()) && !TextUtils.equals(cancelPkData.getCenterUid(), "0"), true, cancelPkData.getCancelUid());
                                        if (mbLivePkManage != null) {
                                            mbLivePkManage.setPkData(cancelPkData);
                                        }
                                        break;
                                    }
                                    if (cancelType != 2 && cancelPkData != null) {
                                        break;
                                    }
                                    //后台取消
                                    stopChannelMediaRelay();
                                    if (mbLivePkManage != null) {
                                        mbLivePkManage.showWaiting();
                                        mbLivePkManage.pauseManager();
                                    }
                                    break;
                                }
                                case 301: {
                                    if (tipsDialog != null && tipsDialog.isShowing()) {
                                        tipsDialog.cancel();
                                        tipsDialog.dismiss();
                                    }
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    // Shows the socket dialog with the competition manager.
                                    MBlivePDomainKCompeDialog.showSocketMessage(getActivity(), chatPkSocketMsgData, pkCompetitionManager);
                                    break;
                                }
                                case 302: {
                                    if (tipsDialog != null && tipsDialog.isShowing()) {
                                        tipsDialog.cancel();
                                        tipsDialog.dismiss();
                                    }
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        tipsDialog = MBlivePDomainKCompeDialog.showTips(getActivity(), chatPkSocketMsgData.getMessage());
                                    }
                                    // Shows the tip and reloads team info into the PK dialog.
                                    pkCompetitionManager.loadTeamInitInfo(getActivity(), pkCompetitionManager.pkDialog, false, false);
                                    break;
                                }
                                case 304:
                                case 312:
                                    pkCompetitionManager.loadTeamInitInfo(getActivity(), pkCompetitionManager.pkDialog, false, false);
                                    break;
                                case 305:
                                case 308: {
                                    // Shows the tip and closes the apply dialog.
                                    if (tipsDialog != null && tipsDialog.isShowing()) {
                                        tipsDialog.cancel();
                                        tipsDialog.dismiss();
                                    }
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        tipsDialog = MBlivePDomainKCompeDialog.showTips(getActivity(), chatPkSocketMsgData.getMessage());
                                    }
                                    if (pkCompetitionManager != null) {
                                        pkCompetitionManager.dismissApplyDialog();
                                    }
                                    break;
                                }
                                case 309:
                                case 310:
                                case 311: {
                                    // Closes the invitation, PK and tips dialogs, then shows the
                                    // new tip.
                                    if (pkCompetitionManager.invitationDialog != null && pkCompetitionManager.invitationDialog.isShowing()) {
                                        pkCompetitionManager.invitationDialog.cancel();
                                        pkCompetitionManager.invitationDialog.dismiss();
                                    }
                                    if (pkCompetitionManager.pkDialog != null && pkCompetitionManager.pkDialog.isShowing()) {
                                        pkCompetitionManager.pkDialog.cancel();
                                        pkCompetitionManager.pkDialog.dismiss();
                                    }
                                    if (tipsDialog != null && tipsDialog.isShowing()) {
                                        tipsDialog.cancel();
                                        tipsDialog.dismiss();
                                    }
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        tipsDialog = MBlivePDomainKCompeDialog.showTips(getActivity(), chatPkSocketMsgData.getMessage());
                                    }
                                    if (pkCompetitionManager != null) {
                                        pkCompetitionManager.dismissApplyDialog();
                                    }
                                    break;
                                }
                                case 401: {
                                    // Start: updates the anchor list with the center flag, applies
                                    // the data and sets state 101.
                                    PKData pkData = chat.getmPkData();
                                    if (aliLivePuspManager != null) {
                                        List<PkAnchorModel> datas = new ArrayList<>();
                                        for (PKAnchorInfo user : pkData.getUser()) {
                                            PkAnchorModel model = new PkAnchorModel();
                                            BeanUtils.beanCopy(user, model);
                                            model.setRid((int) user.getRid());
                                            model.setUid((int) user.getUid());
                                            datas.add(model);
                                        }
                                        aliLivePuspManager.updateAnchorList(datas, !TextUtils.isEmpty(pkData.getCenterUid()) && !TextUtils.equals(pkData.getCenterUid(), "0"), false, 0);
                                    }
                                    if (mbLivePkManage != null) {
                                        mbLivePkManage.setPkData(pkData);
                                    }
                                    pkCompetitionManager.dismissApplyDialog();
                                    pkCompetitionManager.dismissMatchDialog();
                                    pkCompetitionManager.setPkState(101);
                                    break;
                                }
                                case 402:
                                    // Shows the result and reloads anchor info.
                                    mbLivePkManage.showWaiting();
                                    mbLivePkManage.onPkResult(chat.getPkresult());
                                    initAnchorInfo();
                                    break;
                                case 501:
                                    mbLivePkManage.updateScore(chat.getTimer_num(), chat.getxTime(), chat.getIncrtime());
                                    break;
                                case 601: {
                                    PKData pkData = chat.getmPkData();
                                    if (pkData != null) {
                                        // Forwards PK data when present.
                                        mbLivePkManage.sendPkData(pkData);
                                    }
                                    break;
                                }
                                case 801: {
                                    // Updates the anchor list with the center flag set.
                                    PKData pkData = chat.getmPkData();
                                    if (pkData != null) {
                                        if (aliLivePuspManager != null) {
                                            List<PkAnchorModel> datas = new ArrayList<>();
                                            for (PKAnchorInfo user : pkData.getUser()) {
                                                PkAnchorModel model = new PkAnchorModel();
                                                BeanUtils.beanCopy(user, model);
                                                model.setRid((int) user.getRid());
                                                model.setUid((int) user.getUid());
                                                datas.add(model);
                                            }
                                            aliLivePuspManager.updateAnchorList(datas, true, false, 0);
                                        }
                                        mbLivePkManage.updatePkData(pkData);
                                    }
                                    break;
                                }
                                case 901: {
                                    // Mutes or unmutes the target uid's mic when it is set and not
                                    // "0", then updates the PK chat.
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        if (aliLivePuspManager != null && !TextUtils.isEmpty(chatPkSocketMsgData.getDstUid()) && !TextUtils.equals(chatPkSocketMsgData.getDstUid(), "0")) {
                                            aliLivePuspManager.setMicMuted(Integer.parseInt(chatPkSocketMsgData.getDstUid()), chatPkSocketMsgData.getQuietState() == 1);
                                        }
                                        mbLivePkManage.sendChatText(chatPkSocketMsgData.getDstUid(), chatPkSocketMsgData.getQuietState());
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case 231:
                            // The new hot price shows as live time.
                            roomInfo.setNewhotprice(chat.getNewhotprice());
                            if (headManager != null) {
                                headManager.updateLiveTime(chat.getNewhotprice());
                            }
                            break;
                        case 234:
                            // All-room upgrade with its jump disabled; a stealth upgrade shows
                            // only for its own user.
                            if (mChatAdapter != null && mChatListLv != null) {
                                AllRoomUpgradeBean upgradeBean = chat.getAllRoomUpgradeBean();
                                upgradeBean.set_jump(0);
                                chat.setAllRoomUpgradeBean(upgradeBean);
                                if (null != GlobalState.currentUser && upgradeBean.isStealth() == 1) {//判断是否是隐身状态
                                    if (TextUtils.equals(upgradeBean.getUid(), "" + GlobalState.currentUser.getUid())) {
                                        //只有自己能看见
                                        mChatAdapter.addChatMsg(chat);
                                        mChatListLv.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
                                    }
                                } else {
                                    mChatAdapter.addChatMsg(chat);
                                    mChatListLv.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
                                }
                            }
                            break;
                        case 280: {
                            // Normal PK socket events: like 230/235 but with the shared dialog
                            // manager and the PK icon reset.
                            int sockType = chat.getSockType();
                            switch (sockType) {
                                case 101: {
                                    // Start (state "11") puts all members in layout 0 for any
                                    // type.
                                    if (mbLivePkManage != null && chat.getmPkData() != null && TextUtils.equals(chat.getmPkData().getState(), "11")) {
                                        if (aliLivePuspManager != null) {
                                            List<PKAnchorInfo> users = chat.getmPkData().getUser();
                                            if (users != null) {
                                                List<PkAnchorModel> datas = new ArrayList<>();
                                                for (PKAnchorInfo user : users) {
                                                    PkAnchorModel model = new PkAnchorModel();
                                                    BeanUtils.beanCopy(user, model);
                                                    model.setRid((int) user.getRid());
                                                    model.setUid((int) user.getUid());
                                                    datas.add(model);
                                                }
                                                aliLivePuspManager.updateMembers(0, datas, false);
                                            }
                                        }
                                        mbLivePkManage.setPkData(chat.getmPkData());
                                        NewPkCustomerDialogManager.Companion.getInstance().dismissAll();
                                    }
                                    if (mPkIv != null) {
                                        mPkIv.clearAnimation();
                                        mPkIv.stopAnimation();
                                        mPkIv.clear();
                                        mPkIv.setImageResource(R.drawable.grey_mbplay_pk);
                                    }
                                    NewPkCustomerDialogManager.Companion companion = NewPkCustomerDialogManager.Companion;
                                    if (companion.getInstance().getMatchDialog() != null) {
                                        companion.getInstance().getMatchDialog().dismiss();
                                    }
                                    break;
                                }
                                // Cancel: the icon resets and the match dialog closes; the reason
                                // shows as dialog or toast. Our own cancel returns to normal
                                // layout and stops there.
                                case 103: {
                                    if (mPkIv != null) {
                                        mPkIv.clearAnimation();
                                        mPkIv.stopAnimation();
                                        mPkIv.clear();
                                        mPkIv.setImageResource(R.drawable.grey_mbplay_pk);
                                    }
                                    NewPkCustomerDialogManager.Companion companion = NewPkCustomerDialogManager.Companion;
                                    if (companion.getInstance().getMatchDialog() != null) {
                                        companion.getInstance().getMatchDialog().dismiss();
                                    }
                                    int cancelType = chat.getCancelType();
                                    String message = chat.getMessage();
                                    if (chat.getShowdialog() == 1) {
                                        companion.getInstance().showMessageDialog(getContext(), message, false);
                                    } else {
                                        ToastUtil.showMessage(message);
                                    }
                                    PKData cancelPkData = chat.getmPkData();
                                    if (cancelPkData != null && cancelPkData.getCancelUid() == GlobalState.currentUser.getUid()) {
                                        //自己取消了
                                        stopChannelMediaRelay();
                                        if (mbLivePkManage != null) {
                                            mbLivePkManage.showWaiting();
                                            mbLivePkManage.pauseManager();
                                        }
                                        return;
                                    }
                                    if (cancelType == 1 && cancelPkData != null) {
                                        //多数人取消
                                        List<PkAnchorModel> datas = new ArrayList<>();
                                        for (PKAnchorInfo user : cancelPkData.getUser()) {
                                            PkAnchorModel model = new PkAnchorModel();
                                            BeanUtils.beanCopy(user, model);
                                            model.setRid((int) user.getRid());
                                            model.setUid((int) user.getUid());
                                            datas.add(model);
                                        }
                                        aliLivePuspManager.updateAnchorList(datas, !TextUtils.isEmpty(cancelPkData.getCenterUid()) && !TextUtils.equals(cancelPkData.getCenterUid(), "0"), true, cancelPkData.getCancelUid());
                                        if (mbLivePkManage != null) {
                                            mbLivePkManage.setPkData(cancelPkData);
                                        }
                                        break;
                                    }
                                    if (cancelType != 2 && cancelPkData != null) {
                                        break;
                                    }
                                    //后台取消
                                    stopChannelMediaRelay();
                                    if (mbLivePkManage != null) {
                                        mbLivePkManage.showWaiting();
                                        mbLivePkManage.pauseManager();
                                    }
                                    break;
                                }
                                case 301: {
                                    ChatPkSocketMsgData socketMsgData = chat.getChatPkSocketMsgData();
                                    // Dialogs about our own actions are skipped.
                                    if (TextUtils.equals(socketMsgData.getSrcUid(), String.valueOf(GlobalState.currentUser.getUid()))) {
                                        //自己操作的不响应
                                        return;
                                    }
                                    NewPkCustomerDialogManager.Companion.getInstance().showSocketDialog(getActivity(), chat.getMsgId(), socketMsgData);
                                    break;
                                }
                                // Shows the message, resets the icon and closes the match.
                                case 305:
                                case 308: {
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        ToastUtil.showMessage(chatPkSocketMsgData.getMessage());
                                    }
                                    if (mPkIv != null) {
                                        mPkIv.clearAnimation();
                                        mPkIv.stopAnimation();
                                        mPkIv.clear();
                                        mPkIv.setImageResource(R.drawable.grey_mbplay_pk);
                                    }
                                    NewPkCustomerDialogManager.Companion companion = NewPkCustomerDialogManager.Companion;
                                    if (companion.getInstance().getMatchDialog() != null) {
                                        companion.getInstance().getMatchDialog().dismiss();
                                    }
                                    companion.getInstance().closeMatch();
                                    break;
                                }
                                case 309:
                                case 310:
                                case 311: {
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        ToastUtil.showMessage(chatPkSocketMsgData.getMessage());
                                    }
                                    // 309 marks a rejection; 310 and 311 close all dialogs.
                                    if (sockType == 309) {
                                        NewPkCustomerDialogManager.Companion.getInstance().onPkRejected();
                                    } else {
                                        NewPkCustomerDialogManager.Companion.getInstance().dismissAll();
                                    }
                                    if (mPkIv != null) {
                                        mPkIv.clearAnimation();
                                        mPkIv.stopAnimation();
                                        mPkIv.clear();
                                        mPkIv.setImageResource(R.drawable.grey_mbplay_pk);
                                    }
                                    NewPkCustomerDialogManager.Companion companion = NewPkCustomerDialogManager.Companion;
                                    if (companion.getInstance().getMatchDialog() != null) {
                                        companion.getInstance().getMatchDialog().dismiss();
                                    }
                                    break;
                                }
                                case 401: {
                                    // Start: updates the anchor list and tells the dialog manager
                                    // the PK began.
                                    PKData pkData = chat.getmPkData();
                                    if (aliLivePuspManager != null) {
                                        List<PkAnchorModel> datas = new ArrayList<>();
                                        for (PKAnchorInfo user : pkData.getUser()) {
                                            PkAnchorModel model = new PkAnchorModel();
                                            BeanUtils.beanCopy(user, model);
                                            model.setRid((int) user.getRid());
                                            model.setUid((int) user.getUid());
                                            datas.add(model);
                                        }
                                        aliLivePuspManager.updateAnchorList(datas, !TextUtils.isEmpty(pkData.getCenterUid()) && !TextUtils.equals(pkData.getCenterUid(), "0"), false, 0);
                                    }
                                    if (mbLivePkManage != null) {
                                        mbLivePkManage.setPkData(pkData);
                                    }
                                    NewPkCustomerDialogManager.Companion.getInstance().onPkStarted();
                                    break;
                                }
                                case 402:
                                    mbLivePkManage.showWaiting();
                                    mbLivePkManage.onPkResult(chat.getPkresult());
                                    initAnchorInfo();
                                    break;
                                case 501:
                                    mbLivePkManage.updateScore(chat.getTimer_num(), chat.getxTime(), chat.getIncrtime());
                                    break;
                                case 601: {
                                    PKData pkData = chat.getmPkData();
                                    if (pkData != null) {
                                        mbLivePkManage.sendPkData(pkData);
                                    }
                                    break;
                                }
                                case 801: {
                                    PKData pkData = chat.getmPkData();
                                    if (pkData != null) {
                                        if (aliLivePuspManager != null) {
                                            List<PkAnchorModel> datas = new ArrayList<>();
                                            for (PKAnchorInfo user : pkData.getUser()) {
                                                PkAnchorModel model = new PkAnchorModel();
                                                BeanUtils.beanCopy(user, model);
                                                model.setRid((int) user.getRid());
                                                model.setUid((int) user.getUid());
                                                datas.add(model);
                                            }
                                            aliLivePuspManager.updateAnchorList(datas, true, false, 0);
                                        }
                                        mbLivePkManage.updatePkData(pkData);
                                    }
                                    break;
                                }
                                case 901: {
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        if (aliLivePuspManager != null && !TextUtils.isEmpty(chatPkSocketMsgData.getDstUid()) && !TextUtils.equals(chatPkSocketMsgData.getDstUid(), "0")) {
                                            aliLivePuspManager.setMicMuted(Integer.parseInt(chatPkSocketMsgData.getDstUid()), chatPkSocketMsgData.getQuietState() == 1);
                                        }
                                        mbLivePkManage.sendChatText(chatPkSocketMsgData.getDstUid(), chatPkSocketMsgData.getQuietState());
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        // Second normal PK channel; the same as 280 except that start uses layout
                        // 1 and needs the competition manager, and 302, 304 and 312 mark the PK as
                        // blocked.
                        case 281: {
                            int sockType = chat.getSockType();
                            switch (sockType) {
                                case 101:
                                    if (mbLivePkManage != null && pkCompetitionManager != null && chat.getmPkData() != null
                                            && TextUtils.equals(chat.getmPkData().getState(), "11")) {
                                        if (aliLivePuspManager != null) {
                                            List<PKAnchorInfo> users = chat.getmPkData().getUser();
                                            if (users != null) {
                                                List<PkAnchorModel> datas = new ArrayList<>();
                                                for (PKAnchorInfo user : users) {
                                                    PkAnchorModel model = new PkAnchorModel();
                                                    BeanUtils.beanCopy(user, model);
                                                    model.setRid((int) user.getRid());
                                                    model.setUid((int) user.getUid());
                                                    datas.add(model);
                                                }
                                                aliLivePuspManager.updateMembers(1, datas, false);
                                            }
                                        }
                                        mbLivePkManage.setPkData(chat.getmPkData());
                                        NewPkCustomerDialogManager.Companion.getInstance().dismissAll();
                                    }
                                    break;
                                // Cancel handled as in 280: our own cancel returns to normal
                                // layout and stops there.
                                case 103: {
                                    if (mPkIv != null) {
                                        mPkIv.clearAnimation();
                                        mPkIv.stopAnimation();
                                        mPkIv.clear();
                                        mPkIv.setImageResource(R.drawable.grey_mbplay_pk);
                                    }
                                    NewPkCustomerDialogManager.Companion companion = NewPkCustomerDialogManager.Companion;
                                    if (companion.getInstance().getMatchDialog() != null) {
                                        companion.getInstance().getMatchDialog().dismiss();
                                    }
                                    int cancelType = chat.getCancelType();
                                    String message = chat.getMessage();
                                    if (chat.getShowdialog() == 1) {
                                        companion.getInstance().showMessageDialog(getContext(), message, false);
                                    } else {
                                        ToastUtil.showMessage(message);
                                    }
                                    PKData cancelPkData = chat.getmPkData();
                                    if (cancelPkData != null && cancelPkData.getCancelUid() == GlobalState.currentUser.getUid()) {
                                        //自己取消了
                                        stopChannelMediaRelay();
                                        if (mbLivePkManage != null) {
                                            mbLivePkManage.showWaiting();
                                            mbLivePkManage.pauseManager();
                                        }
                                        return;
                                    }
                                    if (cancelType == 1 && cancelPkData != null) {
                                        //多数人取消
                                        List<PkAnchorModel> datas = new ArrayList<>();
                                        for (PKAnchorInfo user : cancelPkData.getUser()) {
                                            PkAnchorModel model = new PkAnchorModel();
                                            BeanUtils.beanCopy(user, model);
                                            model.setRid((int) user.getRid());
                                            model.setUid((int) user.getUid());
                                            datas.add(model);
                                        }
                                        aliLivePuspManager.updateAnchorList(datas, !TextUtils.isEmpty(cancelPkData.getCenterUid()) && !TextUtils.equals(cancelPkData.getCenterUid(), "0"), true, cancelPkData.getCancelUid());
                                        if (mbLivePkManage != null) {
                                            mbLivePkManage.setPkData(cancelPkData);
                                        }
                                        break;
                                    }
                                    if (cancelType != 2 && cancelPkData != null) {
                                        break;
                                    }
                                    //后台取消
                                    stopChannelMediaRelay();
                                    if (mbLivePkManage != null) {
                                        mbLivePkManage.showWaiting();
                                        mbLivePkManage.pauseManager();
                                    }
                                    break;
                                }
                                case 301: {
                                    ChatPkSocketMsgData socketMsgData = chat.getChatPkSocketMsgData();
                                    if (TextUtils.equals(socketMsgData.getSrcUid(), String.valueOf(GlobalState.currentUser.getUid()))) {
                                        //自己操作的不响应
                                        return;
                                    }
                                    NewPkCustomerDialogManager.Companion.getInstance().showSocketDialog(getActivity(), chat.getMsgId(), socketMsgData);
                                    break;
                                }
                                case 302:
                                case 304:
                                case 312:
                                    NewPkCustomerDialogManager.Companion.getInstance().onPkBlocked();
                                    break;
                                // Shows the message and closes the match without resetting the
                                // icon.
                                case 305:
                                case 308: {
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        ToastUtil.showMessage(chatPkSocketMsgData.getMessage());
                                    }
                                    NewPkCustomerDialogManager.Companion.getInstance().closeMatch();
                                    break;
                                }
                                case 309:
                                case 310:
                                case 311: {
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        ToastUtil.showMessage(chatPkSocketMsgData.getMessage());
                                    }
                                    if (sockType == 309) {
                                        NewPkCustomerDialogManager.Companion.getInstance().onPkRejected();
                                    } else {
                                        NewPkCustomerDialogManager.Companion.getInstance().dismissAll();
                                    }
                                    if (mPkIv != null) {
                                        mPkIv.clearAnimation();
                                        mPkIv.stopAnimation();
                                        mPkIv.clear();
                                        mPkIv.setImageResource(R.drawable.grey_mbplay_pk);
                                    }
                                    NewPkCustomerDialogManager.Companion companion = NewPkCustomerDialogManager.Companion;
                                    if (companion.getInstance().getMatchDialog() != null) {
                                        companion.getInstance().getMatchDialog().dismiss();
                                    }
                                    break;
                                }
                                // Start: updates the anchor list and tells the dialog manager the
                                // PK began.
                                case 401: {
                                    PKData pkData = chat.getmPkData();
                                    if (aliLivePuspManager != null) {
                                        List<PkAnchorModel> datas = new ArrayList<>();
                                        for (PKAnchorInfo user : pkData.getUser()) {
                                            PkAnchorModel model = new PkAnchorModel();
                                            BeanUtils.beanCopy(user, model);
                                            model.setRid((int) user.getRid());
                                            model.setUid((int) user.getUid());
                                            datas.add(model);
                                        }
                                        aliLivePuspManager.updateAnchorList(datas, !TextUtils.isEmpty(pkData.getCenterUid()) && !TextUtils.equals(pkData.getCenterUid(), "0"), false, 0);
                                    }
                                    if (mbLivePkManage != null) {
                                        mbLivePkManage.setPkData(pkData);
                                    }
                                    NewPkCustomerDialogManager.Companion.getInstance().onPkStarted();
                                    break;
                                }
                                case 402:
                                    mbLivePkManage.showWaiting();
                                    mbLivePkManage.onPkResult(chat.getPkresult());
                                    initAnchorInfo();
                                    break;
                                case 501:
                                    mbLivePkManage.updateScore(chat.getTimer_num(), chat.getxTime(), chat.getIncrtime());
                                    break;
                                case 601: {
                                    PKData pkData = chat.getmPkData();
                                    if (pkData != null) {
                                        mbLivePkManage.sendPkData(pkData);
                                    }
                                    break;
                                }
                                case 801: {
                                    PKData pkData = chat.getmPkData();
                                    if (pkData != null) {
                                        if (aliLivePuspManager != null) {
                                            List<PkAnchorModel> datas = new ArrayList<>();
                                            for (PKAnchorInfo user : pkData.getUser()) {
                                                PkAnchorModel model = new PkAnchorModel();
                                                BeanUtils.beanCopy(user, model);
                                                model.setRid((int) user.getRid());
                                                model.setUid((int) user.getUid());
                                                datas.add(model);
                                            }
                                            aliLivePuspManager.updateAnchorList(datas, true, false, 0);
                                        }
                                        mbLivePkManage.updatePkData(pkData);
                                    }
                                    break;
                                }
                                case 901: {
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        if (aliLivePuspManager != null && !TextUtils.isEmpty(chatPkSocketMsgData.getDstUid()) && !TextUtils.equals(chatPkSocketMsgData.getDstUid(), "0")) {
                                            aliLivePuspManager.setMicMuted(Integer.parseInt(chatPkSocketMsgData.getDstUid()), chatPkSocketMsgData.getQuietState() == 1);
                                        }
                                        mbLivePkManage.sendChatText(chatPkSocketMsgData.getDstUid(), chatPkSocketMsgData.getQuietState());
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case 300:
                        // Added to chat with smooth scroll.
                        case 417:
                            if (mChatAdapter != null && mChatListLv != null) {
                                mChatAdapter.addChatMsg(chat);
                                mChatListLv.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
                            }
                            break;
                        case 406://用户排行榜的更新数据
                            // Type 1 with data replaces the top users; otherwise the viewer count
                            // is refreshed after a random 0 to 1999 ms delay.
                            if (chat.getContributionTopUserList() != null && headManager != null) {
                                if (chat.getContributionTopUserList().getType() == 1 && chat.getContributionTopUserList().getData() != null && !chat.getContributionTopUserList().getData().isEmpty()) {
                                    headManager.updateTopUsers(chat.getContributionTopUserList());
                                } else {
                                    if (mHandler != null) {
                                        mHandler.postDelayed(FragmentHandler.this::refreshHeadInfo, random.nextInt(2000));
                                    }
                                }
                            }
                            break;
                        // Activity messages are filtered first.
                        case 415: {
                            //按登录状态、开播状态和身份过滤活动消息
                            if (chat.getNeedLogin() == 1 && GlobalState.currentUser == null) {
                                return;
                            }
                            // needLogin 1 requires a user, 2 requires no user; a non-zero userType
                            // requires a user.
                            if (chat.getNeedLogin() == 2 && GlobalState.currentUser != null) {
                                return;
                            }
                            if (chat.getUserType() != 0 && GlobalState.currentUser == null) {
                                return;
                            }
                            // liveStatus 1 needs room status 1 and liveStatus 2 needs status 0.
                            if (chat.getLiveStatus() == 1 && roomInfo != null && roomInfo.getStatus() != 1) {
                                return;
                            }
                            if (chat.getLiveStatus() == 2 && roomInfo != null && roomInfo.getStatus() != 0) {
                                return;
                            }
                            // userType 1 is for non-anchors and userType 2 for anchors.
                            if (chat.getUserType() == 1) {
                                UserBase currentUser = GlobalState.currentUser;
                                if (currentUser != null && currentUser.getIs_anchor() != 0) {
                                    return;
                                }
                            }
                            if (chat.getUserType() == 2) {
                                UserBase currentUser = GlobalState.currentUser;
                                if (currentUser != null && currentUser.getIs_anchor() != 1) {
                                    return;
                                }
                            }
                            // Routed by activity type to the rank, spring festival or qualifier
                            // manager; the routing by message type below runs as well.
                            if (TextUtils.equals(chat.getActivityType(), "2023-s2pk")) {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                if (sRankManager != null) {
                                    sRankManager.onChatMessage(chat);
                                }
                            } else if (TextUtils.equals(chat.getActivityType(), TimerSpringFestivalManager.Companion.getActivityType())) {
                                ActivitiesData activitiesData = chat.getActivitiesData();
                                if (springFestivalManager != null && activitiesData != null) {
                                    springFestivalManager.handlePkData(activitiesData);
                                }
                            } else if (TextUtils.equals(chat.getActivityType(), "2024_preliminary_pk")) {
                                ActivitiesData activitiesData = chat.getActivitiesData();
                                if (eventActivitiesManager != null && activitiesData != null) {
                                    eventActivitiesManager.applyData(activitiesData);
                                }
                            }
                            // Type "2" opens a game page unless it is the same game as last time.
                            if (TextUtils.equals(chat.getType(), "2")) {
                                //同一个游戏不重复打开
                                if (!TextUtils.isEmpty(giftGameName) && TextUtils.equals(chat.getGameName(), giftGameName)) {
                                    break;
                                }
                                // The name is stored before the page opens, so the check works
                                // even when no URL was sent.
                                giftGameName = chat.getGameName();
                                String content = chat.getJsonStr();
                                if (roomInfo != null && !TextUtils.isEmpty(chat.getOpenurl())) {
                                    CommonUtils.enterRoomWithTag(getActivity(), roomInfo, chat.getOpenurl(), chat.getGameName(), chat.getSubType(), content);
                                }
                            } else if (TextUtils.equals(chat.getType(), "3")) {
                                //直播活动状态栏
                                if (liveActivityManager != null && chat.getLiveActivityLocationData() != null) {
                                    // Type "3" moves the activity widgets.
                                    liveActivityManager.setActivityViewLocation(chat.getLiveActivityLocationData());
                                }
                            } else if (TextUtils.equals(chat.getType(), "3000")) {
                                // "3000" refreshes the lucky bag list; "3003" shows a bag in the
                                // head.
                                Bundle bundle = new Bundle();
                                bundle.putString("msgType", chat.getType());
                                EventBus.getInstance().post("action_refresh_lucky_bag_command_list", bundle);
                            } else if (TextUtils.equals(chat.getType(), "3003")) {
                                LuckyBagInfo luckyBagInfo = chat.getLuckyBagInfo();
                                if (headManager == null) {
                                    initHeadManager();
                                }
                                if (headManager.getThirdProcessView() != null) {
                                    headManager.getThirdProcessView().showLuckyBag(luckyBagInfo, 2);
                                }
                            } else if (TextUtils.equals(chat.getType(), "3004") || TextUtils.equals(chat.getType(), "3005")) {
                                // "3004" and "3005" show the prize and refresh the list; "3007"
                                // shows the content; other types are posted as
                                // action_live_room_socket.
                                showLuckyBagPrizeDialog(chat.getType(), chat.getLuckyBagPrizeInfo());
                                Bundle bundle = new Bundle();
                                bundle.putString("msgType", chat.getType());
                                EventBus.getInstance().post("action_refresh_lucky_bag_command_list", bundle);
                            } else if (TextUtils.equals(chat.getType(), "3007")) {
                                String content = chat.getContent();
                                if (!TextUtils.isEmpty(content)) {
                                    ToastUtil.showMessage(content);
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("chatJson", chat.getJsonStr());
                                EventBus.getInstance().post("action_live_room_socket", bundle);
                            }
                            break;
                        }
                        case 421://财富等级升级
                            // Queues the wealth upgrade animation, attaching it to the root and
                            // room if needed.
                            if (chat.getWealthGradeResult() != null && getActivity() != null && !getActivity().isFinishing()) {
                                if (wealthGradeFlyingUtil == null) {
                                    wealthGradeFlyingUtil = WealthGradeAnimator.get(getActivity());
                                }
                                if (view != null && wealthGradeFlyingUtil.getRootView() == null) {
                                    wealthGradeFlyingUtil.attachView(view);
                                }

                                if (!TextUtils.isEmpty(roomId)) {
                                    wealthGradeFlyingUtil.setRid(roomId);
                                }
                                wealthGradeFlyingUtil.enqueueResult(chat.getWealthGradeResult());
                            }
                            break;
                        case 422://贵族进场动画
                            if (chat.getNobilityChatBean() != null && mNobilityAnim != null) {
                                // Nobility entrances go through queue 1 of LiveRoomQueue, one
                                // after another.
                                LiveRoomQueue.INSTANCE.enqueue(1, () -> enterNobilityAnim(chat));
                            }
                            break;
                        case 424:
                            try {
                                // Type "4" goes to the runway. Exhibition type 1 goes to chat,
                                // type 2 posts the data to the shared holder, type 3 queues a
                                // reward pop; errors are ignored.
                                if (TextUtils.equals(chat.getType(), "4")) {
                                    if (headManager != null && headManager.getRunwayManager() != null) {
                                        headManager.getRunwayManager().enqueue(chat);
                                    }
                                    break;
                                }
                                if (chat.getExhibitionBSocketBean() != null && chat.getExhibitionBSocketBean().getType() != null) {
                                    int type = chat.getExhibitionBSocketBean().getType();
                                    switch (type) {
                                        case 1:
                                            if (mChatAdapter != null && mChatListLv != null) {
                                                mChatAdapter.addChatMsg(chat);
                                                mChatListLv.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
                                            }
                                            break;
                                        case 2:
                                            if (chat.getExhibitionBSocketBean().getData() != null) {
                                                LiveRoomStateHolder.INSTANCE.getExhibitionData().postValue(chat.getExhibitionBSocketBean().getData());
                                            }
                                            break;
                                        case 3:
                                            PopTask task = new PopTask("", "exhibitionRewards", 0, chat.getExhibitionBSocketBean());
                                            ValentineMBLiveDialogHelper.Companion.getInstance().addPopTask(task);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                // 展览馆消息异常时忽略
                            }
                            break;
                        case 1001://进入房间
                            // For our own entry, the user's levels and identity are updated; the
                            // head gets the new room count.
                            if (mUser != null && mUser.getUid() == chat.getUid()) {
                                mUser.setWealthlevel(CommonUtil.getWealthLevel(chat.getWealth() + ""));
                                mUser.setManagerLevel(chat.getManagerLevel());
                                // 段位
                                mUser.setDan(chat.getDan());
                                // 等级
                                mUser.setGrade(chat.getGrade());
                                // 认证
                                mUser.setIdentity(chat.getSrcidentity());
                            }

                            if (chat.getRoomcount() > 0 && headManager != null && getActivity() != null && !getActivity().isFinishing()) {
                                roomInfo.setUsercount(chat.getRoomcount());
                                headManager.updateAnchorInfo(roomInfo.getUsercount(), roomInfo.getRoomType());
                            }

                            // Uids below 10000000 get no entrance effects.
                            if (chat.getUid() < 10000000L) {
                                return;
                            }

                            //进场飞屏特效
                            if (effectSettingManager != null && effectSettingManager.checkEnterRoomJinFang(chat.getUid())
                                    && !TextUtils.isEmpty(chat.getSpecialId()) && getActivity() != null && !getActivity().isFinishing()) {
                                // The fly-in plays when allowed and a special id is set.
                                svgaEnterRoomFlyingUtil = GiftAnimationQueue.with(svgEnterLocalTycoonFlying);
                                svgaEnterRoomFlyingUtil.play(chat);
                            }

                            // The entrance video plays when allowed, repeat is 1, there is no
                            // stealth card and a user is signed in.
                            if (effectSettingManager != null && effectSettingManager.checkEnterRoomJinChang(chat.getUid())
                                    && chat.getRepeat() == 1 && chat.getStealthCard() != 1
                                    && GlobalState.currentUser != null && liveGiftVideoManager != null) {
                                liveGiftVideoManager.enqueueMessage(chat);
                            }
                            break;
                        case 1011:
                            // Marks the true-love leader in chat.
                            mChatAdapter.setLoveLeaderUid(chat.getTruelove_numberone());
                            break;
                        case 1025:
                            // Stores the vote icon and URL when both are present.
                            if (!TextUtils.isEmpty(chat.getVote_icon()) && !TextUtils.isEmpty(chat.getVote_url()) && roomInfo != null) {
                                roomInfo.setVote_icon(chat.getVote_icon());
                                roomInfo.setVote_url(chat.getVote_url());
                            }
                            break;
                        case 1100:
                            LogUtil.info("robot", "--------------bobot-------------------");
                            // Robot updates also refresh the room count.
                            if (chat.getRoomcount() > 0 && headManager != null && getActivity() != null && !getActivity().isFinishing()) {
                                roomInfo.setUsercount(chat.getRoomcount());
                                headManager.updateAnchorInfo(roomInfo.getUsercount(), roomInfo.getRoomType());
                            }
                            break;
                        case 1101: {
                            // Room count from the JSON object; a missing object ends handling.
                            JSONObject jsonObj = chat.getJsonObj();
                            if (jsonObj == null) {
                                return;
                            }
                            int roomCount = jsonObj.optInt("roomcount");
                            if (roomCount > 0 && headManager != null && getActivity() != null && !getActivity().isFinishing()) {
                                roomInfo.setUsercount(roomCount);
                                headManager.updateAnchorInfo(roomInfo.getUsercount(), roomInfo.getRoomType());
                            }
                            break;
                        }
                        case 3001:
                            // Code 9 means the text broke a rule. When the input helper knows the
                            // text's type, the violation tip has its two placeholders replaced
                            // with the text and type and is added to chat as local message -8.
                            if (chat.getCode() == 9) {
                                //发言内容违规
                                try {
                                    String type = (String) mMBInputHelper.getTextTypeMap().get(chat.getMessage());
                                    if (!TextUtils.isEmpty(type)) {
                                        ChatMessage chatMessage = new ChatMessage();
                                        chatMessage.setMsgId(-8);
                                        String word = AppPrefs.getInstance().getViolationTip()
                                                .replace("[\u5185\u5bb9]", chat.getMessage())
                                                .replace("[\u7c7b\u578b]", type);
                                        // Links become plain text, and the first href becomes the
                                        // activity URL; 'see <a href="U">rules</a>' gives 'see
                                        // rules' and URL U.
                                        chatMessage.setContent(word.replaceAll("<a href=\"(.*?)\">(.*?)</a>", "$2"));
                                        chatMessage.setRid("0");
                                        chatMessage.setType("");
                                        Matcher matcher = Pattern.compile("href=\"(.*?)\"").matcher(word);
                                        if (matcher.find()) {
                                            chatMessage.setActivityUrl(matcher.group(1));
                                        }
                                        mChatAdapter.addChatMsg(chatMessage);
                                        mChatListLv.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
                                        ToastUtil.showMessage("\u5185\u5bb9\u8fdd\u89c4\uff0c\u53d1\u9001\u5931\u8d25");
                                    }
                                } catch (Exception e) {
                                    // 违规提示构建失败时忽略
                                }
                                break;
                            }
                            // Other codes only show a toast.
                            ToastUtil.showToast(getActivity(), "\u60a8\u5df2\u7ecf\u89e6\u53d1\u4e86\u7f51\u7ad9\u7684\u5e95\u7ebf\uff0c\u804a\u5929\u5931\u8d25\u3002");
                            break;
                        case 5101:
                            // Bounce gifts go to their dispatcher.
                            if (mBounceDistributionManager != null) {
                                mBounceDistributionManager.dispatch(chat);
                            }
                            break;
                        case 5110:
                            // A non-empty word list replaces the input helper's hot words.
                            if (chat.getUpdateHorWord() != null && chat.getUpdateHorWord().getWords() != null && !chat.getUpdateHorWord().getWords().isEmpty() && mMBInputHelper != null) {
                                mMBInputHelper.setHotWords(chat.getUpdateHorWord().getWords());
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 80001:
                    // Asks the socket client to send its login.
                    fragment.mClientManager.sendLogin();
                    break;
                // 调整聊天区域布局
                case MSG_SET_CHAT_LIST_HEIGHT: {
                    // Chat height. With the keyboard shown the chat hangs from the head top, its
                    // bottom margin set to the keyboard height minus the footer height; 800 and
                    // 120 give 680.
                    Bundle bundle = msg.getData();
                    boolean show = bundle.getBoolean("show");
                    int height = bundle.getInt("height");
                    if (flChat != null) {
                        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) flChat.getLayoutParams();
                        if (show) {
                            lp.height = 0;
                            lp.topToTop = R.id.ll_mblive_head;
                            lp.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                            lp.bottomMargin = height - rl_footer.getHeight();
                        } else {
                            // When hidden, PK mode anchors the chat under the rank bar; other
                            // modes use 240 dp.
                            if (pushType == 1) {
                                lp.topToBottom = R.id.rank_bottom_layout;
                            } else {
                                lp.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                                lp.height = DensityUtil.dp2px(getActivity(), 240f);
                            }
                            lp.topToTop = ConstraintLayout.LayoutParams.UNSET;
                            lp.bottomMargin = 0;
                        }

                        flChat.setLayoutParams(lp);
                    }
                    break;
                }
                case MSG_INPUT_DIALOG_STATE:
                    // The input dialog closed, so the chat list comes back.
                    moreMicUiShow();
                    break;
                default:
                    break;
            }
        }

        private Unit enterNobilityAnim(ChatMessage chat) {
            // Runs in LiveRoomQueue: plays the nobility entrance.
            mNobilityAnim.enter(chat.getNobilityChatBean());
            return null;
        }

        private void refreshHeadInfo() {
            // Refreshes the viewer count for this room.
            if (headManager != null && roomInfo != null) {
                headManager.setViewerCount(roomInfo.getRid());
            }
        }
    }

    @Override
    public void setPublicChatObject(UserBase base) {
        talkUtil.setPublicTarget(base);
    }

    @Override
    public void refreshGiftNew(int tid) {
    }

    @Override
    public void showPrivateChatView(UserBase user) {

    }

    @Override
    public void gonePrivateChatView() {

    }

    @Override
    public void showLove() {
        showTrueLoveFans();
    }

    @Override
    public void showHeart(int tid) {

    }

    @Override
    public void showKeyborad() {

    }


    @Override
    public ArrayList<UserBase> getmToData() {
        return talkUtil.getRecentUsers();
    }

    @Override
    public void addToData(UserBase dataModel) {
        setSendGiftObject(dataModel);
    }

    @Override
    public void addToSendGiftData(UserBase dataModel) {
        setSendGiftObject(dataModel);
    }

    @Override
    public ChatSendController getTalkUtil() {
        return this.talkUtil;
    }

    @Override
    public void hidePKVideo(View v) {
        hidePKVideoView();
    }

    @Override
    public String getRoomId() {
        return this.roomId;
    }

    public class WifiStateReceiver extends BroadcastReceiver {
        /**
         * Tracks Wi-Fi. A null BSSID means no access point: the first miss shows a toast, and
         * checks repeat every 5 s through 5004 until one is found; the first success after misses
         * shows a toast and resets the count.
         */
        public int failCount = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetworkState();
        }

        public final void checkNetworkState() {
            WifiManager wifimanage = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifimanage.getConnectionInfo();
            String ss = wifiinfo.getBSSID();
            if (null == ss) {
                if (failCount == 0) {
                    ToastUtil.showToastMessage(getActivity(), "当前使用手机网络");
                }
                failCount++;
                mHandler.sendEmptyMessageDelayed(5004, 5000L);
            } else {
                if (failCount != 0) {
                    ToastUtil.showToastMessage(getActivity(), "当前使用WIFI网络");
                }
                failCount = 0;
            }
        }

        public static void checkNetworkStateOf(WifiStateReceiver receiver) {
            // Static entry for the handler's 5004 case.
            receiver.checkNetworkState();
        }
    }

    @Override
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void userMicUpOrDown(int type) {
        // Mic request. Type 0 starts the live, type 3 goes off air after a ban and is allowed
        // without a user, and other types go off air. The push controller is reset first for every
        // type.
        if (GlobalState.currentUser == null && type != 3) {
            return;
        }
        LivePkController pushManager = this.aliLivePuspManager;
        if (pushManager != null) {
            pushManager.reset();
        }
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("type", type);
        params.put("slogan", slogan);
        params.put("location", location);
        params.put("province", province);
        params.put("latitude", Double.valueOf(latitude));
        params.put("longitude", Double.valueOf(longitude));
        params.put("roomType", playType);
        params.put("tag", tagId);
        // Type 3 signs with banUID; others sign with the user's uid. The hash is applied twice,
        // with a suffix added before the second pass.
        if (type == 3) {
            params.put("str", CommonUtils2.hash(CommonUtils2.hash(banUID + roomId) + "SIGN_SALT_PLACEHOLDER"));
        } else {
            params.put("str", CommonUtils2.hash(CommonUtils2.hash(GlobalState.currentUser.getUid() + roomId) + "SIGN_SALT_PLACEHOLDER"));
        }
        HttpClient.getInstance().getPlain("https://api.liveapp.example/live/usermic/live", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, String toString) {
                if (DissPlaydialog != null && DissPlaydialog.isShowing()) {
                    DissPlaydialog.cancel();
                }
                // Quit mode 1 uses the new summary, fetched after 1.5 s; other modes use the old
                // one.
                if (AppConfig.getInstance().getQuitMode() == 1) {
                    showQuit();
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requstQuit();
                            }
                        }, 1500L);
                    }
                } else {
                    showQuitOld();
                    requstQuitOld();
                }
                showRemindStyleDialog("开播提醒", "上麦失败，服务器忙，请重试");
            }

            @Override
            public void onSuccess(int statusCode, String rawJson, String toString, BaseResultInfo resultInfo) {
                // Type 0 success starts the heartbeat after 10 s; other results show the reminder.
                if (type == 0) {
                    try {
                        LogUtil.logDebug("--responseString---" + rawJson);
                        BaseResultInfo result = JsonUtilsKt.parseJsonBean(rawJson, BaseResultInfo.class);
                        if (result != null) {
                            if (result.getCode() == 200) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        keepHeartBeating();
                                        LogUtil.logWarnWithTag("RRRRRR", "userMicUpOrDown keepHeartBeating ");
                                    }
                                }, 10000L);
                            } else {
                                showRemindStyleDialog("开播提醒", "上麦失败，" + result.getMessage());
                                LogUtil.logWarnWithTag("RRRRRR", "userMicUpOrDown keepHeartBeating failed ");
                            }
                        } else {
                            ToastUtil.showToast("上麦数据异常，请重新开播");
                            LogUtil.logWarnWithTag("RRRRRR", "userMicUpOrDown keepHeartBeating failed ");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showRemindStyleDialog("开播提醒", "上麦失败，服务器数据异常，请重试");
                        ToastUtil.showToast("服务器数据异常，请重试");
                        LogUtil.logWarnWithTag("RRRRRR", "userMicUpOrDown keepHeartBeating failed ");
                    }
                } else {
                    // Going off air: the progress dialog closes, the push stops and the summary
                    // shows.
                    if (DissPlaydialog != null && DissPlaydialog.isShowing()) {
                        DissPlaydialog.cancel();
                    }
                    if (aliLivePuspManager != null) {
                        aliLivePuspManager.startPlayback();
                    }
                    if (AppConfig.getInstance().getQuitMode() == 1) {
                        showQuit();
                        Handler handler = mHandler;
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requstQuit();
                                }
                            }, 1500L);
                        }
                    } else {
                        showQuitOld();
                        requstQuitOld();
                    }
                }
            }
        });
    }

    private void showRemindStyleDialog(String title, String message) {
        // Both buttons take the anchor off air with type 1; cancel does so only while the activity
        // is alive.
        CommonUtils.showConfirmDialog(getActivity(), title, message, new CommonUtils.ConfirmCallback() {
            @Override
            public void cancle() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    userMicUpOrDown(1);
                }
            }

            @Override
            public void confirm(String text) {
                userMicUpOrDown(1);
            }
        });
    }

    public void getPkData(final boolean isPkTag) {
        // PK tag 4 and 5 choose the normal or team endpoint; other tags fetch nothing.
        if (roomInfo == null) return;
        String url = "";
        switch (roomInfo.getPkTag()) {
            case 4:
                //普通PK
                url = "https://api.liveapp.example/live/normalPk/getPkingData";
                break;
            case 5:
                //战队PK
                url = "https://api.liveapp.example/live/regimentPk/getPkingData";
                break;
        }
        if (TextUtils.isEmpty(url)) return;
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomInfo.getRid());
        HttpClient.getInstance().getPlain(url, params, new JsonHttpResponseHandler<PKResponse>() {
            @Override
            public void onSuccess(int statusCode, String rawJson, String toString, PKResponse pkResponse) {
                if (pkResponse != null && pkResponse.getData() != null) {
                    PKData pkdata = pkResponse.getData();
                    if (pkdata == null) return;
                    // Data is applied only during a PK or in state "11".
                    if (pkdata.is_pk() != 0 || TextUtils.equals(pkdata.getState(), "11")) {
                        setPkData(pkdata, isPkTag);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String toString) {
                LogUtil.logWarnWithTag(TAG, toString);
            }
        });
    }

    public void getPKMatchStatus() {
        // A code 200 answer creates the competition manager.
        HttpClient.getInstance().getPlain("https://api.liveapp.example/live/roompk/getPkMatchStatus", null, new JsonHttpResponseHandler<PKStatusInfo>() {
            @Override
            public void onSuccess(int statusCode, String rawJson, String toString, PKStatusInfo statusInfo) {
                if (statusInfo != null && statusInfo.getCode() == 200) {
                    initPkCompetitionManager();
                }
            }

            @Override
            public void onFailure(int statusCode, String toString) {
                LogUtil.logWarnWithTag(TAG, toString);
            }
        });
    }



    private boolean isBlindBoxGift(int giftId) {
        // The two blind-box gift ids.
        return giftId == 2000731 || giftId == 2000732;
    }


    private void startPreparAnimation() {
        // Prepare tips one second after launch.
        getView().postDelayed(this::showPrepareTips, 1000L);
    }

    private void shareToWeixin(UMShareListener listener, View view) {
        // Shares the poster to the first target once it is ready.
        if (!isShareBitmapReady()) return;
        ShareUtil.shareBitmapWithListener(getActivity(), SHARE_MEDIA.WEIXIN, shareBitmap, listener);
    }

    private boolean isShareBitmapReady() {
        // Without a poster the user is told it is still being made.
        if (shareBitmap == null) {
            ToastUtil.showShort("分享图片生成中，请稍后再试");
            return false;
        }
        return true;
    }

    private void shareToWeixinCircle(UMShareListener listener, View view) {
        if (!isShareBitmapReady()) return;
        ShareUtil.shareBitmapWithListener(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, shareBitmap, listener);
    }

    private void shareToQq(UMShareListener listener, View view) {
        if (!isShareBitmapReady()) return;
        ShareUtil.shareBitmapWithListener(getActivity(), SHARE_MEDIA.QQ, shareBitmap, listener);
    }

    private void shareToQzone(UMShareListener listener, View view) {
        if (!isShareBitmapReady()) return;
        ShareUtil.shareBitmapWithListener(getActivity(), SHARE_MEDIA.QZONE, shareBitmap, listener);
    }

    private void shareToSina(UMShareListener listener, View view) {
        if (!isShareBitmapReady()) return;
        ShareUtil.shareBitmapWithListener(getActivity(), SHARE_MEDIA.SINA, shareBitmap, listener);
    }

    private static void dismissShareDialog(ShareAlerDialog dialog, View view) {
        if (dialog != null) dialog.dismiss();
    }

    private void qulifyTaskNotifToServer() {
        // Reports the share with no parameters and no handler.
        HttpClient.getInstance().getPlain("https://api.liveapp.example/activity/activity_pk_s4/share", null, null);
    }


    /**
     * 二维码生成
     */
    public void qrCordBitmap(final Bitmap bitmap) {
        // Runs on a ConnectionScheduler thread. The background is scaled to the screenshot width
        // (1080 over 540 gives 2.0) and the icon to 1.2, once each.
        ConnectionScheduler.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (qrcodeBgBitmap == null) {
                    qrcodeBgBitmap = BitmapFactory.decodeResource(GlobalState.appContext.getResources(), R.drawable.app_refresh_qrcode_bg);
                    float ss = (float) bitmap.getWidth() / qrcodeBgBitmap.getWidth();
                    qrcodeBgBitmap = ImageUtils.scaleBitmap(qrcodeBgBitmap, ss);
                }
                if (qrcodeBgIconBitmap == null) {
                    qrcodeBgIconBitmap = BitmapFactory.decodeResource(GlobalState.appContext.getResources(), R.drawable.app_jiangb_qrcode_bgicon);
                    qrcodeBgIconBitmap = ImageUtils.scaleBitmap(qrcodeBgIconBitmap, 1.2f);
                }
                if (qrcodeBitmap == null) {
                    // The QR code is a 60 dp image of the room link, saved as a timestamped file
                    // in the qrcord folder and reused afterwards.
                    String qrcordDirPath = NineShowFilePathManager.Companion.getInstance().resolvePath("qrcord/");
                    File dirFile = new File(qrcordDirPath);
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }

                    String qrcordFilePath = NineShowFilePathManager.Companion.getInstance().resolvePath("qrcord/") + "qrcord_" + System.currentTimeMillis() + ".png";
                    String srcRedDetailUrl = ConfigManager.Companion.getInstance().replaceH5Domain("https://h5.liveapp.example") + "/" + roomId;
                    qrcodeBitmap = QrCodeUtil.encodeQrCodeToFile(srcRedDetailUrl, CommonUtils2.dpToPx(GlobalState.appContext, 60.000004f), CommonUtils2.dpToPx(GlobalState.appContext, 60.000004f), null, qrcordFilePath);
                }
                // Composing the poster last, into the volatile field, makes the share buttons see
                // a finished poster.
                shareBitmap = ImageUtils.composeQrPoster(bitmap, qrcodeBgBitmap, qrcodeBgIconBitmap, qrcodeBitmap);
            }
        });
    }

    /**
     * 礼包列表
     */
    private void showLuckyBag() {
        MBPlayLiveFragment baseLiveCommonFragment = this;
        // Requests the lucky bag for this room.
        KlevelHttpHelper.Companion.getInstance().requestLuckyBag(MBPlayLiveFragment.class, roomInfo.getRid(),
                luckyBagInfo -> baseLiveCommonFragment.onLuckyBagInfo(luckyBagInfo));
    }

    public void getLuckyBagPrizeList(String luckyBagId, boolean isShow) {
        MBPlayLiveFragment fragment = this;
        // isShow is passed as isOneMinute.
        KlevelHttpHelper.Companion.getInstance().requestLuckyBagPrizeList(MBPlayLiveFragment.class, roomInfo.getRid(), luckyBagId,
                list -> fragment.onLuckyBagPrizeListLoaded(isShow, list));
    }

    private Unit onLuckyBagPrizeListLoaded(boolean isShow, List list) {
        // A null list is ignored.
        if (list != null) {
            showLuckyBagPrizeList(list, isShow);
        }
        return null;
    }

    public void fetchAnchorInfo(String anchorId, boolean refresh) {
        MBPlayLiveFragment fragment = this;
        // Requests anchor info; refresh true reopens the guard list.
        KlevelHttpHelper.Companion.getInstance().requestAnchorInfo(MBPlayLiveFragment.class, anchorId,
                info -> fragment.handleAnchorInfo(refresh, info));
    }

    public void showAudienceList(int listType, int index) {
        MBPlayLiveFragment fragment = this;
        // Failures do nothing.
        KlevelHttpHelper.Companion.getInstance().requestRankListIfShow(MBPlayLiveFragment.class,
                show -> fragment.showAudienceListResult(listType, index, show),
                () -> onAudienceListFailed());
    }

    private static Unit onAudienceListFailed() {
        return null;
    }

    /**
     * The argument is ignored. mPkIv must already be set. The only poster of the online-count live
     * data is SocketNobilityAnimView's jump code 13, a user's tap that opens the PK panel.
     */
    private void performPkClick(Integer integer) {
        mPkIv.performClick();
    }

    private static void placeholderStartPlay() {
    }

    /**
     * The banner's page now showing; a tap on the banner opens this page's target.
     */
    private void onBannerPageSelected(int index) {
        bannerIndex = index;
    }

    private void onBannerClick(View view) {
        // The stored index must be inside the list.
        if (mBannerData != null && bannerIndex >= 0 && bannerIndex < mBannerData.size()) {
            onBannerItemClick(bannerIndex);
        }
    }

    /**
     * The PK stream is ready: its view is shown.
     */
    private void onPkVideoPrepared() {
        if (mPKVideoView != null) {
            mPKVideoView.setVisibility(View.VISIBLE);
        }
    }

    private void updatePlayType(int type) {
        // Stores the type chosen on the start screen.
        playType = type;
    }

    private Unit updateKeyboardShowing(Boolean showing) {
        // Stores keyboard state from the input helper.
        isKeyBoardShowing = showing;
        return null;
    }

    private Unit onPushLayoutChanged(Boolean isLandscape) {
        // true gives the PK layout (1), false the normal one (0).
        changePushLayoutParams(isLandscape ? 1 : 0);
        return null;
    }

    private Unit onPkTriggered(Integer id) {
        // true makes setPkData update the push layout.
        getPkData(true);
        return null;
    }

    private static Unit ignoreTwoIntegers(Integer first, Integer second) {
        // The third engine callback ignores both values.
        return null;
    }

    private static Boolean matchHotWordId(String targetId, HotWord hotWord) {
        // Matches a hot word by id.
        return TextUtils.equals(hotWord.getId(), targetId);
    }

    @Override
    public void shareRoom() {

    }

    @Override
    public void startTitleTabAnim() {

    }

    private static Unit toastBlackHouseInfo(String message) {
        // Shows the black-house error.
        ToastUtils3.showShort(message);
        return null;
    }


    private Unit updateMessageLevel(MessageLevelBean bean) {
        // Stores the message-level config.
        messageLevelBean = bean;
        return null;
    }

    private void releasePkVideo() {
        // Releases the PK player.
        mPKVideoView.release();
    }

    private Unit onMoreTypeSelected(Integer id) {
        // Passes the more-dialog id on to choseMoreType.
        choseMoreType(id);
        return null;
    }

    private void onPhotoTypeSelected(Integer id) {
        // Opens the album after camera and storage permission.
        startPhotoAlbum(id);
    }

    private void onPhotoTypeSelectedAlt(Integer id) {
        // Opens the album after storage permission.
        startPhotoAlbum(id);
    }


}
