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
import com.lorrarel.main.common.net.NsOkHttpClient;
import com.lorrarel.main.common.util.MBLivePKCompetitionMathManager;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.activities.LiveActivitiesManager;
import com.lorrarel.main.common.util.activities.TimerSpringFestivalManager;
import com.lorrarel.main.common.util.WealthGradeAnimator;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.PersonalInfoManager;
import com.lorrarel.main.common.util.gift.LiveRoomGiftVideoManager;
import com.lorrarel.main.common.util.gift_distrbuition.BounceDistributionDispatcherManager;
import com.lorrarel.main.common.util.gift_distrbuition.BounceParserBombView;
import com.lorrarel.main.common.util.gift_distrbuition.GiftDistributionParentAuthView;
import com.lorrarel.main.common.util.gift_distrbuition.MBLiveGiftMedalDistributionManager;
import com.lorrarel.main.common.util.ToastUtils2;
import com.lorrarel.main.common.util.NineLogger;
import com.lorrarel.main.common.util.ChatSendController;
import com.lorrarel.main.common.util.DanmakuManager;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.GameStatusHolder;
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
import events.RoomEventDispatcher;
import session.GlobalState;

import org.json.JSONException;
import org.json.JSONObject;

public class MBPlayLiveFragment extends BaseFragment implements View.OnClickListener, LiveRoomCallback, LiveRoomListener {
    private static final String TAG = "MBPlayLiveFragment";
    public GameStatusHolder headManager;
    /**
     * This field is static, so all instances of this fragment share the value.
     */
    public static String giftGameName = "";
    private DrawerClientManager mClientManager;
    private LiveStartPlayController mbLiveStartPlayManeger;//开播控制器
    private LivePkManager mbLivePkManage;//PK控制器
    public SVGAImageView svg_hot_word;
    private RotateMRecyclerView mChatListLv;
    private BounceDistributionDispatcherManager mBounceDistributionManager;//弹球

    public FloatFragmentController mbContentFloatManager;

    private UserBase mUser;

    private PersonalInfoManager mbOperationManager;
    private MLandlordBInputDialogHelper mMBInputHelper;
    private View ll_mblive_head;
    private SessionAnchorFlowCardView mAnchorFlowCardView;//主播心流名片
    private Bitmap shareBitmap;
    private ImageView liveroom_contenttalent;
    private ImageView mPrivateChatIv;//私聊
    private LuckyEmptyBagPrizeListDialog luckyBagPrizeListDialog;
    private LuckyBagPrizeRoundedDialog luckyBagResultDialog;
    private S3RankLittleManager sRankManager;
    private GiftAnimationQueue svgaEnterRoomFlyingUtil;//进场动画
    private WealthGradeAnimator wealthGradeFlyingUtil;
    private MbLiveGiftClickManager mbLiveGiftManager;// 赠送礼物时候的控制器
    private TimerSpringFestivalManager springFestivalManager;//春节活动相关管理器
    private PlayLiveCountdownView mCountDownHelper;
    private View mb_phone_live_activity;
    private RoundTextView endDataCenter;
    private TextView anchorCenter;
    private RecyclerView endDataRecy;
    private LiveEndDataAdapter liveEndDataAdapter;//直播结算适配器
    private LiveRoomGiftVideoManager liveGiftVideoManager;
    private TextView tv_system_messages;
    private ImageView mb_pk_flag;
    private View cd_system_messages;
    private TextView mChatIv;

    private RoomInfo roomInfo;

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

    private LivePkController aliLivePuspManager;

    private FrameLayout fl_pk_videoview;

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

    /***
     * 上次心跳时间
     */
    private long mCurrentDuration = 0;
    /***
     * 心跳有效时间
     */
    private final int mValidHeartDuration = 170 * 1000;

    private View vs_pk_rank;

    /***
     * 主播信息
     */
    private AnchorInfo anchorInfo;

    private Bundle arguments;

    private TextView close_tv_timer;

    protected boolean mIsReady;
    /**
     * Only a completed share calls userMicUpOrDown(0). A failed share leaves the mic state
     * unchanged.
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
    private WifiStateReceiver receiver;

    private RelativeLayout pkChatModeRootView;
    /***
     * 聊天控制器
     */
    private ChatSendController talkUtil = null;


    private View statusBarView;
    private FrameLayout pushContainerLayout;

    private int tagId = -1;

    private RelativeLayout mTopLayerRl;

    private AlertDialog tipsDialog;

    /**
     * This is set to null in downMicAndExit, so any code that posts to it afterwards must check
     * for null first.
     */
    public Handler mHandler = new FragmentHandler(this);
    public static final int SHOW_CHANNEL_REMIND = 5005;
    private static final int MSG_BLINK = 993;
    /**
     * 993 + 1406 = 2399. All the MSG_ codes go through the same handler, so each value must stay
     * different from 993, 5001, 5002, 5004, 5005, 111002 and 111003.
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
    private static final int MSG_WIFI_UPDATE = 5004;
    private int pushType = 0;
    /**
     * These request codes identify the screen-capture and photo results when they return to this
     * fragment.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 14;//录屏返回码
    private static final int REQUEST_CODE_PHOTO = 1013; //图片返回码
    public static final int MSG_SET_CHAT_LIST_HEIGHT = 111002;
    /**
     * 111002 + 1 = 111003. It directly follows MSG_SET_CHAT_LIST_HEIGHT, so neither value can be
     * reused for another message.
     */
    private static final int MSG_INPUT_DIALOG_STATE = MSG_SET_CHAT_LIST_HEIGHT + 1;

    private boolean qulifyTaskNotify = false;
    /***
     * 图片直播状态
     */
    private boolean picLiveState = false;

    /***
     * 是否设置过图片
     */
    private boolean haveSetPic = false;

    private boolean isShowSeatView = false;

    private ImageView livingEndcloseBack;
    private TextView beyondTv2;

    private double latitude;
    private double longitude;

    public MessageLevelBean messageLevelBean;

    private String mVideoUpHost = "push-ws.stream.example";//视频推流地址

    private String zegoRoomId;

    private PermissionChecker2 effectSettingManager;
    private GiftDistributionParentAuthView giftDistriParent;

    private ViewStub mContentFloatStub;
    private ViewStub mCountDownStub;
    private ConstraintLayout.LayoutParams pushContainerLayoutParams;

    private NineShowLableVideoView mPKVideoView;

    private DownLiveActivityManager liveActivityManager;
    private NotitySettingManager notitySettingManager;
    private com.lorrarel.main.common.util.GiftOverlayManager liveUtil;

    private String picLiveUrl;
    private SVGAImageView svgEnterLocalTycoonFlying;

    private AlertDialog dismissDialog;

    Dialog loadProgressDialog;

    private HotWordListBean hotWordListBean = null;

    private Dialog DissPlaydialog;
    private View anchorGuideView;
    private String banUID;
    private BlackHouseSurePunishmentDialog blackHousePunishmentDialog;
    private BounceParserBombView bounce_bombView;
    public DanmakuManager danmakuManager;
    private View effectBoardLayout;
    private LiveActivitiesManager eventActivitiesManager;
    private View fl_pk_bt;
    private View listClick;
    public LiveDrawRoomAnchorWishManager liveRoomAnchorWishManager;
    private String location;
    private ActivityInformation mActivityInformation;
    private MVPager2 mBvBanner;
    private MBChatRecyclerAdapter mChatAdapter;
    private View mFooterView;
    private SocketNobilityAnimView mNobilityAnim;
    private MBLiveGiftMedalDistributionManager mbLiveGiftDistributionManager;
    private PopupWindow.OnDismissListener mbLiveGiftPopOnDismissListener;
    private RelativeLayout ns_live_video;
    PlayPicLiveOptHourDialog picLiveOptDialog;
    private PictureSelectorDialog pictureSelectorDialog;
    private MBLivePKCompetitionMathManager pkCompetitionManager;
    private ViewStub pkCompetitionStub;
    private View pk_start_layout;
    private Group playView;
    private Bitmap qrcodeBgBitmap;
    private Bitmap qrcodeBgIconBitmap;
    private Bitmap qrcodeBitmap;
    private Random random;
    private RelativeLayout rankBottomLayout;
    private RelativeLayout rl_activity_container;
    private View rootview;
    private String screenShotFileName;
    private int pushContainerLayoutPkHeight = 0;
    private boolean isKeyBoardShowing = false;
    private LinkedList<RecentIBanner> mBannerData = new LinkedList<>();
    private LinkedList<ViedoBannerWebView> bannerWebViewList = new LinkedList<>();
    private MBLiveMoreOrderCommenDialog commenDialog = null;
    boolean isSelectPhoto = false;
    private List<EndLiveData> endLiveDataList = new ArrayList<>();
    int currentGuide = 0;
    /**
     * The field starts as true, meaning PK voice counts as closed until it is changed.
     */
    private boolean pkvoiceIsClosed = true;


    /**
     * pos picks an entry from the more-options menu. Values not handled here, such as 2, fall to
     * default and do nothing.
     */
    private void choseMoreType(int pos) {
        NineLogger.logDebugWithTag("MBLiveMoreOrderCommenDialog >> ", "" + pos);
        switch (pos) {
            case 1://分享房间
                if (roomInfo != null) {
                    // A room with no share info or no share URL returns silently without opening
                    // the share popup.
                    if (roomInfo.getShare() == null || TextUtils.isEmpty(roomInfo.getShare().getUrl())) {
                        return;
                    }
                    if (getActivity() != null) {
                        showSharePop(getActivity());
                    }
                }
                break;
            case 3://切换摄像头
                // Camera switching and beauty (case 4) are refused while picture live is on,
                // because no camera stream is being pushed.
                if (picLiveState) {
                    ToastUtils3.showShort("图片直播不可切换摄像头！");
                    return;
                }
                switchCamera();
                ToastUtils2.showMessage(getActivity(), "切换成功!");
                break;
            case 4://美颜
                if (picLiveState) {
                    ToastUtils3.showShort("图片直播不可开启美颜！");
                    return;
                }
                aliLivePuspManager.bindFragment(this, effectBoardLayout, R.id.fl_effect_board, "EffectFragment");
                break;
            case 5:
                // Cases 5 and 6 both attach the current activity. Case 6 also hides the panel and
                // records event 500032.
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
                PlayerSpecialEffectsDialog.create(getActivity()).findViewById(R.id.giftVibratorEffectLayout).setVisibility(View.GONE);
                break;
            case 9://禁言列表
                HtmlBannedListDialog dialog = new HtmlBannedListDialog(getContext(), "" + roomInfo.getRid());
                dialog.show();
                break;
            case 10:
                if (roomInfo != null && getActivity() != null) {
                    // The last argument is true only when the room type is 19.
                    MRoomBLiveRankSettingDialog mbLiveHoursRankSettingDilog = new MRoomBLiveRankSettingDialog(getActivity(), String.valueOf(roomInfo.getRid()), roomInfo.getRoomType() == 19);
                    mbLiveHoursRankSettingDilog.show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * This counts how many tips have been shown and starts at zero for each fragment instance.
     */
    private int showTipsCount = 0;//显示tips条数

    boolean isShowTips = false;

    private Dialog screenShotDialog;

    private String slogan;
    private String province;
    private String tagname;
    /***
     * 直播结束显示的信息
     */
    private String outPlayphonehallposter;
    private String outPlayUserNum;
    private String outPlayFansNum;
    private String outPlayTime;
    private int signed;
    /**
     * Order matters here. Playback is started first, then the activity finishes. After that, every
     * pending handler message is dropped and the handler is set to null, so queued heartbeat or
     * exit messages never run after finish. mDanmuView must already exist at this point because it
     * is stopped without a null check.
     */
    private void downMicAndExit() {
        NineLogger.logWarnWithTag(TAG, "downMicAndExit");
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

        // The code is 1024 * 1024 + 5 = 1048581.
        RoomEventDispatcher.getInstance().post("action_closeing_liveroom", 1024 * 1024 + 5, null);
    }

    /**
     * The view is built on the application context, not the hosting activity. It crops to fill its
     * frame with aspect fill and starts playing as soon as a source is ready.
     */
    private void createPkVideoView() {
        mPKVideoView = new NineShowLableVideoView(GlobalState.appContext);
        mPKVideoView.configure(0, false);
        mPKVideoView.setScaleModel(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        mPKVideoView.setAutoPlay(true);
    }

    /**
     * The list is cleared first, so repeated calls replace the banners instead of adding to them.
     * roomInfo must be non-null when this runs, because it is read before the null check further
     * down.
     */
    private void getBannerData() {
        mBannerData.clear();
        if (roomInfo.getActivity() != null) {
            // Play types 18 and 19 show no activity banners. The size and margin step below still
            // runs for them.
            if (playType != 18 && playType != 19) {
                mActivityInformation = new ActivityInformation();
                for (int i = 0; i < roomInfo.getActivity().size(); i++) {
                    // Entries that have a banner URL are marked as type 10.
                    if (!TextUtils.isEmpty(roomInfo.getActivity().get(i).getBannerUrl())) {
                        roomInfo.getActivity().get(i).setType(10);
                    }
                    // The loop stops at the first "pks8" entry that has a dan, and copies that
                    // dan. Entries after it are not marked, but all entries are still added to the
                    // banner list.
                    if (TextUtils.equals(roomInfo.getActivity().get(i).getActivity_name(), "pks8") && roomInfo.getActivity().get(i).getDan() != null) {
                        mActivityInformation.setDan(roomInfo.getActivity().get(i).getDan());
                        break;
                    }
                }
                mBannerData.addAll(roomInfo.getActivity());
            }
        }
        // The banner is resized only when both maximum dimensions are non-zero. They are given in
        // dp and converted to pixels.
        if (roomInfo != null && roomInfo.getActivityMaxWidth() != 0 && roomInfo.getActivityMaxHeight() != 0) {
            ViewGroup.LayoutParams lp = mBvBanner.getLayoutParams();
            if (lp != null) {
                lp.width = CommonUtils2.dpToPx(getActivity(), roomInfo.getActivityMaxWidth());
                lp.height = CommonUtils2.dpToPx(getActivity(), roomInfo.getActivityMaxHeight());
                mBvBanner.setLayoutParams(lp);
            }
            // The chat list and the nobility animation are pushed in by the banner width plus 16
            // dp, so they do not slide under it. For example, a width of 80 dp gives a 96 dp end
            // margin. The casts require the chat list to sit in a FrameLayout and the animation
            // view in a ConstraintLayout.
            if (mChatListLv != null) {
                ((FrameLayout.LayoutParams) mChatListLv.getLayoutParams()).setMarginEnd(CommonUtils2.dpToPx(getActivity(), roomInfo.getActivityMaxWidth() + 16));
            }
            if (mNobilityAnim != null) {
                ((ConstraintLayout.LayoutParams) mNobilityAnim.getLayoutParams()).setMarginEnd(CommonUtils2.dpToPx(getActivity(), roomInfo.getActivityMaxWidth() + 16));
            }

        }

        // The indicator is drawn only when there are at least 3 banners; otherwise it is
        // transparent. Pages loop and auto-advance every 5000 ms, which is 5 seconds.
        mBvBanner.setData(mBannerData, 3).setLoop(true)
                .setIndicatorDrawable(mBannerData.size() >= 3 ? R.drawable.shape_ad_banner_indicator_bg : R.color.transparent)
                .setIndicatorMode(1)
                .setImageLoader(new PresenterDefaultLoader(roomInfo, bannerWebViewList, (ActivityInformation info) -> {
                  return  MBPlayLiveFragment.this.onBannerItemBind(info);}))
                .setIndicatorPosition(0).setAutoPlayEnabled(true)
                .setScrollable(true)
                .setInterval(5000L)
                .setOnItemClickListener((View v) -> {onBannerClick(v);})
                .setOnPageChangeListener((index) -> onBannerPageSelected(index))
                .start();
    }


    /**
     * roomId stays "" until getBundleData runs, and no request is sent for an empty id.
     */
    private void getBlackHouseInfo() {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        KlevelHttpHelper.ActionOrToastCallback.getInstance().requestByRoomId(MBPlayLiveFragment.class, roomId, pkBlackHouseBean -> {
            return this.onBlackHouseInfoSuccess(pkBlackHouseBean);}, (String error) -> MBPlayLiveFragment.onBlackHouseInfoFailure(error));
    }

    /**
     * The arguments must hold a RoomInfo under "roominfo" with non-null share info, because both
     * are read without checks.
     */
    private void getBundleData() {
        roomInfo = (RoomInfo) getArguments().getSerializable("roominfo");
        roomId = "" + roomInfo.getRid();
        LiveRoomStateHolder liveRoomStateHolder = LiveRoomStateHolder.INSTANCE;
        // The id is stored in the shared singleton so other components read the same room and
        // anchor. videoFllow is set to the same string as roomId.
        liveRoomStateHolder.setRoomId(roomId);
        liveRoomStateHolder.setAnchorUid("" + roomInfo.getArtistuid());
        playType = roomInfo.getShare().getPlayType();
        videoFllow = roomId;
    }


    /**
     * A flow card is shown only when the reply has code 200 and a positive time. If "time" is
     * missing, optLong returns 0, so no card is shown. Request failures are ignored.
     */
    private void getCardTime(String rid) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        NsOkHttpClient.getInstance().getPlain("https://api.stream.example/api/useCard/getCardHaveTime", params, new JsonHttpResponseHandler<BaseResultInfo>() {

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


}
