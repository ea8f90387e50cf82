package com.lorrarel.main.fragment.base;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.application.MainApplication;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.RecognizerNewHeadLineView;
import com.lorrarel.main.common.party.CelebrationPartyBadgeSvg;
import com.lorrarel.main.common.RoomBannerController;
import com.lorrarel.main.common.KeyboardVisibilityListener;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.EnterRoomEffectManager;
import com.lorrarel.main.common.util.WealthGradeAnimator;
import com.lorrarel.main.common.util.GiftAnimController;
import com.lorrarel.main.common.util.GiftOverlayManager;
import com.lorrarel.main.common.util.gift.LiveRoomGiftVideoManager;
import com.lorrarel.main.common.util.gift_distrbuition.BounceDistributionDispatcherManager;
import com.lorrarel.main.common.util.gift_distrbuition.BounceParserBombView;
import com.lorrarel.main.common.util.gift_distrbuition.GiftDistributionParentAuthView;
import com.lorrarel.main.common.util.gift_distrbuition.MBLiveGiftMedalDistributionManager;
import com.lorrarel.main.common.util.gift_distrbuition.WordDistributionThirdView;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.DanmakuRichManager;
import com.lorrarel.main.common.util.manager.LeaveRoomDialogManager;
import com.lorrarel.main.common.util.GiftDanmakuManager;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.BroadcastRunwayHelper;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.common.wish.LiveDrawRoomAnchorWishManager;
import com.lorrarel.main.db.PermissionChecker2;
import com.lorrarel.main.game.GameCenterHelper;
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
import com.lorrarel.main.view.dialog.MBLiveMoreTypeDialog;
import com.lorrarel.main.view.dialog.MLandlordBInputDialogHelper;
import com.lorrarel.main.view.ChatListManager;
import com.opensource.svgaplayer.SVGAImageView;

import session.AppContext;

public abstract class BaseLiveCommonFragment extends BaseLiveFragment implements LiveRoomCallback, View.OnClickListener, RoomBannerController.BannerEventListener {
    protected String roomId;
    protected int roomType;
    public SVGAImageView enterRoomSvg;
    protected LiveRoomGiftVideoManager liveGiftVideoManager;
    protected AstrologyRecentView astrology;
    protected WealthGradeAnimator wealthGradeFlyingUtil;
    protected RecognizerNewHeadLineView headlineContentLayout;
    protected LiveRoomPairChatGuideView liveRoomChatGuideView;
    protected LiveRoomAffectionHolderView liveRoomAffectionView;
    protected View userUpgradeLayout;
    protected ImageView userHeadIv;
    protected TextView userBrokenTips;
    protected ImageView mScreenModIv;

    public RoomInfo roomInfo;
    protected MbLiveGiftClickManager mbLiveGiftManager;// 礼物管理

    private KeyboardVisibilityListener mKeyBoardListener;

    protected MLandlordBInputDialogHelper mMBInputHelper;

    protected MVPager2 mBvBanner;//banner

    protected RelativeLayout ns_live_video;
    protected View rl_voice_root;

    public RoomBannerController mBannerViewManager;

    protected GiftOverlayManager liveUtil;

    private View ll_broadcast_container;//横幅layout
    public BroadcastRunwayHelper mBroadcastAnimManager;//横幅manager
    public OperationFooterItemView footerItemView;
    public MBLiveRoomFooterOperationView footer_view;//底部操作栏
    protected FrameLayout footer_layout_temp;
    protected ViewStub mContentFloatStub;
    public XHomeCDanmuView mDanmuView;//弹幕
    public XHomeCDanmuView mDanmuView2;//弹幕
    public XHomeCDanmuView tenYearDanmu;
    protected HotWordWokesRoomView hotwordView;//热词
    private FrameLayout ns_groupgiftview;

    protected boolean mIsClick;//引导
    protected RecognizerNewHeadLineView gameHeadLineView;

    private BounceParserBombView bounce_bombView;//弹跳炸弹

    protected WordDistributionThirdView mWordDistributionView;

    private BounceDistributionDispatcherManager mBounceDistributionManager;//弹跳炸弹

    protected SocketNobilityAnimView mNobilityAnim;

    protected TextView newUserInteractionGiftInBag;
    public SVGAImageView svgEnterLocalTycoonFlying;
    protected SVGAImageView svgGiftFlyScreen;
    protected PermissionChecker2 effectSettingManager;// 全部特效开启管理
    protected NewRoutingUserInteractionChatView newUserInteractionView;
    protected MBLiveGiftMedalDistributionManager mbLiveGiftDistributionManager;//送礼获得勋章--分发管理者
    protected GiftAnimController mbLiveOpenBoxManager;//开宝箱--分发管理者
    protected MBLiveMoreTypeDialog mMbLiveMoreDialog;//更多功能
    protected BeautyTaskCenterLivingView taskCenterLivingView;//新手任务入口
    protected NewTaskCenterLivingBeatView newTaskCenterLivingView;//新手入口
    public GiftDanmakuManager giftDanmakuManager;
    public DanmakuRichManager danmakuManager;
    public LiveDrawRoomAnchorWishManager liveRoomAnchorWishManager;
    protected int heightNavigation = 0;

    private ConstraintLayout liveRoomGamesLayout;
    public SVGAImageView nobleUpGradesSvga;
    public ImageView nobleUpgradeClose;
    public SVGAImageView svg_hot_word;
    public SVGAImageView liveActivitySvg;
    private RelativeLayout rl_activity_container;
    private SVGAImageView liveStreamingAreaSvg;
    private View mFloatClickBg;
    public View returnLastRoomLayout;
    public TextView returnLastRoomTv;

    protected boolean isDestroy = false;
    public final FragmentHandler handler = new FragmentHandler(this);

    private View enterRoomAnimLayout;// 进房动画容器
    protected EnterRoomEffectManager mEnterRoomEffectManager;//进房动画管理

    private UpgradeDrawerManager mUpgradeManager;//档位 --分发管理

    @Override
    public void initData() {
        super.initData();
        effectSettingManager = new PermissionChecker2();
        // These managers take views that are only assigned in initView, so initView must run
        // before initData. Otherwise they receive null containers.
        mEnterRoomEffectManager = new EnterRoomEffectManager(getActivity().getApplicationContext(), enterRoomAnimLayout, enterRoomSvg);
        mBroadcastAnimManager = new BroadcastRunwayHelper(getActivity(), ll_broadcast_container, this, roomType);
        getRoomTask();

        handler.sendEmptyMessageDelayed(2000, 3000L);

        // Only a logged-in user who is not an anchor (is_anchor != 1) sends the heartbeat. A null
        // current user sends nothing.
        if (AppContext.currentUser != null && AppContext.currentUser.getIs_anchor() != 1) {
            uploadUserHeart();
        }
        ChatListManager.getInstance().setChatListView(getChatListLv());

        if (handler != null) {
            // onInitDataDelayed runs 150 ms later on the handler, after initData has returned.
            handler.postDelayed(this::onInitDataDelayed, 150L);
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
            liveRoomAnchorWishManager = new LiveDrawRoomAnchorWishManager(getContext(), danmakuManager, this::onAnchorWishPrimaryAction, this::onAnchorWishSecondaryAction);
        }
        // hotwordView is assigned in initView, so initManager must follow it. An empty roomId
        // skips the hot word setup.
        if (hotwordView != null && !TextUtils.isEmpty(roomId)) {
            hotwordView.initOnce(1, roomId);
            hotwordView.setOnClickSenHotWord(this::onHotWordClick);
        }
        if (mMBInputHelper != null) {
            mMBInputHelper.setHotWordCallback(this::onInputHotWord);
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
        View view1 = view.findViewById(R.id.mblive_enterroom_localtycoon);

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
            view1.setTranslationY(-DensityUtil.dip2px(getContext(), 80.0F));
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
        footer_view.setOnFooterClick(this::onFooterClick);
        footer_view.getPublicChatIv().setOnLongClickListener(this::onPublicChatLongClick);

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
        mbLiveOpenBoxManager.init(view_gift_returnlogy);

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
        mMBInputHelper = new MLandlordBInputDialogHelper(getActivity(), this, false, this::onInputFlagChanged, this::onInputStateChanged,
                (b1, integer) -> onInputLayoutChanged(ll_mblive_head, b1, integer));
        // The word distribution view is looked up above, so the helper can be handed to it right
        // after creation.
        if (mWordDistributionView != null) {
            mWordDistributionView.setInputHelper(mMBInputHelper);
        }
        // roomInfo may still be null at this point. In that case the start time is not set.
        if (AppPrefs.getInstance().isShowFool() && roomInfo != null) {
            mMBInputHelper.setEncodeStartTime(roomInfo.getAccept_cake_time());
        }

        // The gone listener is not set for room types 19, 18, 8 and 5, or for rooms "999" and
        // "666".
        if (roomType != 19 && roomType != 18 && roomType != 8 && roomType != 5 && !TextUtils.equals(roomId, "999") && !TextUtils.equals(roomId, "666")) {
            newUserInteractionView.setViewGoneListener(this::onInteractionViewGone);
        }

        // The last-dialog time restarts at the moment this room view is built.
        LeaveRoomDialogManager.instance.setLastDialogTime(System.currentTimeMillis());
        // Pending message 12 is cleared first, so a repeated initView leaves only one pending
        // message 12, which fires 5 s after the latest call.
        handler.removeMessages(12);
        handler.sendEmptyMessageDelayed(12, 5000L);

        rl_activity_container = (RelativeLayout) view.findViewById(R.id.rl_activity_container);

        // The celebration SVGA hook is attached only when the host is a live room activity that is
        // not finishing.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof MBLiveRoomActivity) {
            CelebrationPartyBadgeSvg celeSvg = ((MBLiveRoomActivity) getActivity()).getCeleSvg();
            if (celeSvg != null) {
                celeSvg.setAllSvgPlayFinished(this::onCelebrationSvgFinished);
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
        if (MainApplication.getInstance().appConfig != null) {
            MainApplication.getInstance().appConfig.join();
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
}
