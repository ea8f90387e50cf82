/*
 * Shows a user's profile page: a photo banner with a thumbnail strip, name, age and sex badge,
 * wealth level, live-room badge, voice signature, and a three-page ViewPager of child fragments
 * (about, posts, works). initView looks up the views, initEvents wires the listeners, and initData
 * reads the arguments, decides whether the viewer owns the profile, builds the pages and requests
 * the profile. initData relies on the views from initView, so it must run after it. The response
 * reaches setDatas, which stores mPersonalInfo and fills the header, tab titles and photo list;
 * most click handlers do nothing until that field is set. Broadcasts and onActivityResult either
 * fetch the profile again or forward results to the child pages, and the AppBar offset fades the
 * toolbar in and out.
 */
package com.lorrarel.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import session.AppContext;

import analytics.EventTracker;

import events.EventBus;

import chat.ChatIntentKeys;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AccountIdentityDialog;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.activity.AudioSignActivity;
import com.lorrarel.main.activity.ConversationActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.adapter.BaseRecyclerAdapter;
import com.lorrarel.main.adapter.FragmentAdapter;
import com.lorrarel.main.adapter.PersonalPhotoAdapter;
import com.lorrarel.main.audio.AudioPlayer;
import com.lorrarel.main.audio.AudioRecordLastManager;
import com.lorrarel.main.audio.PlayerCallback;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.PersonalInfoBean;
import com.lorrarel.main.bean.PersonalInfoResult;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.pickerutil.FeedPickerUntil;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.DynamicNavigator;
import com.lorrarel.main.common.util.DeviceUtils;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.listener.HandlerViewPagerListener;
import com.lorrarel.main.common.util.manager.PermissionRequester;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.PhotoUploader;
import com.lorrarel.main.common.util.UploadState;
import com.lorrarel.main.common.util.AppSingleton;
import com.lorrarel.main.lib.view.widget.RippleImageButton;
import com.lorrarel.main.view.PictureSelectorDialog;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.banner.BGABanner;
import com.lorrarel.main.view.dialog.LandlordGreetDialog;
import com.lorrarel.main.view.dialog.SayHelloPerpareSettingDialog;
import com.lorrarel.main.view.RecyclerViewUtils;
import com.lorrarel.main.view.tablayout.SlidingScaleGamesTabLayout;
import com.selector.picture.entity.Photo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.GlideEngine;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import constants.EnterFromConstants;

import okhttp3.Call;

import com.selector.picture.EasyPhotos;

import statusbar.StatusBarUtil;

/**
 * 主播个人资料主页
 */
public class PersonalInforFragment
        extends BaseManagerFragment
        implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Bundle keys written by newInstance and read back by initData; if only one side is renamed,
     * initData silently falls back to 0 or false for that value.
     */
    private static final String UID = "uid";
    private static final String DEFAULT_INDEX = "default_index";
    private static final String IS_ANCHOR = "isAnchor";
    private static final String IS_SHOWHI = "isShowHi";
    private static final String IS_OPTIMIZEINDEX = "isOptimizeIndex";

    /**
     * tablayout
     */
    private SlidingScaleGamesTabLayout mTabLayout;
    /**
     * 个人资料内容，包括动态、视频集
     */
    private ViewPager mViewPager;
    /**
     * 主播的数据
     */
    private PersonalInfoBean mPersonalInfo;
    /**
     * Id of the profile's owner, taken from the arguments. A value of 0 means it is missing, and
     * getDatas then shows a toast and finishes the activity instead of fetching.
     */
    private long mUid;
    /**
     * Starts from the argument, but setDatas overwrites it from the identity field ("2" gives
     * true) on every successful fetch. addFragment and setLiveState read it before that happens,
     * so they see the argument value or the previous response.
     */
    private boolean mIsAnchor;
    /**
     * tablayout标题中的动态数、作品数
     */
    private int dynamicNum, videoNum;
    /**
     * 子Fragment
     */
    private List<Fragment> mFragments;
    /**
     * References kept so that setDatas can push the profile to the about page and onBackPressed
     * can hand the back press to the posts page.
     */
    private PersonalDynamicFragment mPersonalDynamicFragment;
    private PersonalVideoListFragment mPersonalVideoListFragment;
    private PersonalDataFragment mPersonalDataFragment;
    /**
     * Stays false until the first successful setDatas. Only while it is false may showTag or the
     * optimize rules pick the starting tab, so a later refresh leaves the user's current tab in
     * place.
     */
    private boolean mIsFirst;
    /**
     * Gates the banner page listener. setBannerDatas clears it while it rebinds the banner and
     * sets it again at the end, so page events caused by the rebind do not overwrite mPosition or
     * the thumbnail selection.
     */
    private boolean mIsOnPageChange;
    /**
     * 缩放布局
     */
    private AppBarLayout mAppCover;
    private CollapsingToolbarLayout mCtLayout;
    /**
     * True when the logged-in user's uid equals mUid; set in setInitDatas. It chooses edit versus
     * report, whether the publish button and the photo upload slot appear, and the pronoun used in
     * the tab titles.
     */
    private boolean mIsSelf;
    private TextView mTvBar;
    private LinearLayout mLlToolbar;
    /**
     * 底部布局
     */
    private LinearLayout mLlBottom;
    /**
     * 轮播图
     */
    private BGABanner mBgBanner;
    private RecyclerView mRvPhoto;
    /**
     * 关注
     */
    private FrameLayout mFlAttention;
    /**
     * 打招呼
     */
    private FrameLayout mFlGreet;
    private TextView mTvTitle;
    private TextView mTvName;
    /**
     * 年龄布局
     */
    private LinearLayout mLlAge;
    /**
     * 性别
     */
    private ImageView mIvAge;
    private ImageView mIvV;
    private TextView mTvAge;
    /**
     * 左边布局
     */
    private RippleImageButton mIvLeft;
    /**
     * 右边按钮
     */
    private RippleImageButton mIvRight;
    /**
     * 发布按钮
     */
    private FrameLayout mFlPublic;
    private TextView mTvPublic;
    /**
     * 直播中
     */
    private RelativeLayout rlOnlineStatus;
    private ImageView ivLiving;
    private TextView tvLiving;
    /**
     * 位置，编号布局
     */
    private LinearLayout mLlPositionNum;
    /**
     * 粉丝
     */
    private TextView mTvFans;
    /**
     * 关注
     */
    private TextView mTvFollow;
    private TextView mTvLivePoint;
    /**
     * 位置
     */
    private TextView mTvPosition;
    /**
     * 编号
     */
    private TextView mTvPoint;
    private TextView mTvLiveState;
    private ImageView mIvLiveIn;
    private ImageView mTvLiveArrow;
    /**
     * 财富等级数据
     */
    private ImageView mIvWealthGrade;
    /**
     * 财富等级称号
     */
    private TextView mTvWealthName;

    /**
     * Request code for camera and album picks. onActivityResult uploads the cropped image only for
     * this code.
     */
    private static final int REQUEST_CODE_PHOTO = 1013;

    private PersonalPhotoAdapter mPersonalPhotoAdapter;
    private List<String> mPhotoDatas;
    /**
     * Index of the photo shown in both the banner and the thumbnail strip. Each reuse checks it
     * against the current size of mPhotoDatas and falls back to 0 when it is out of range.
     */
    private int mPosition;
    /**
     * Request code handed to openPublish from the works page, and the result code that
     * onActivityResult treats as a finished upload carrying share_type.
     */
    private static final int REQUEST_CODE_DEMO1 = 17;
    private static final int RESULT_CODE_DEMO1 = 18;
    private int defaultIndex = 0;
    /**
     * Set just before the chat-permission request and cleared inside its callback, so further
     * greet taps are ignored while a request is pending.
     */
    private boolean mIsLoadOut;

    /**
     * 是否要显示hi
     */
    private boolean mIsShowHi;
    private PictureSelectorDialog pictureSelectorDialog;
    private SayHelloPerpareSettingDialog sayHelloSettingDialog;
    /**
     * 房间ID
     */
    private long mRid;
    /**
     * 房间ID(字符串)
     */
    private String mToRid;
    /**
     * 房间属性
     */
    private int mRoomType;
    private ImageView setAudioIv;
    private ConstraintLayout audioPlayLayout;
    private ImageView audioPlayIv;
    private TextView audioTimeTv;
    private AudioPlayer audioPlay;
    /**
     * Written only by the player callbacks: 1 when prepared, 2 while progress ticks, 0 on
     * completion.
     */
    private int playState = 0;
    /**
     * When true and showTag picks no tab, setDatas chooses the starting tab from the works and
     * post counts on the first response.
     */
    private boolean mIsOptimizeIndex;
    private ImageView nobleImg;
    /**
     * Strong holder for the callback that getPersonalInfoData wraps in a SoftReference; it is
     * replaced on every fetch.
     */
    private ManagerCallbacks.PersonalInfoCallback mPersonalInfoCallback;

    /**
     * 分配好fragment
     */
    private List<Fragment> addFragment() {
        // Builds the three pages in tab order (about, posts, works), passing each its own index.
        // This order must match the title arrays in setTabLayout, setDatas and setTabTitleNum, and
        // the checks for pages 1 and 2 elsewhere. Each call replaces mFragments with a new list.
        mFragments = new ArrayList<>();
        //个人资料
        mPersonalDataFragment = PersonalDataFragment.newInstance(0,
                mIsAnchor,
                mUid,
                mIsSelf);
        mFragments.add(mPersonalDataFragment);
        //个人动态
        mPersonalDynamicFragment = PersonalDynamicFragment.newInstance(1
                , mUid);
        mFragments.add(mPersonalDynamicFragment);
        //作品集
        mPersonalVideoListFragment = PersonalVideoListFragment.Companion.newInstance(2,
                mUid);
        mFragments.add(mPersonalVideoListFragment);


        return mFragments;
    }

    /**
     * @param isAnchor 是否是主播
     */
    public static PersonalInforFragment newInstance(boolean isAnchor,
                                                    boolean isShowHi,
                                                    long uid,
                                                    int defaultIndex,
                                                    boolean isOptimizeIndex) {
        // Packs all five arguments into the bundle that initData reads. uid must be non-zero, or
        // the page closes itself as soon as data is requested.
        PersonalInforFragment fragment;
        fragment = new PersonalInforFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_ANCHOR, isAnchor);
        bundle.putInt(DEFAULT_INDEX, defaultIndex);
        bundle.putLong(UID, uid);
        bundle.putBoolean(IS_SHOWHI, isShowHi);
        bundle.putBoolean(IS_OPTIMIZEINDEX, isOptimizeIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // super runs first; after it, each argument is read with a fallback of 0 or false when no
        // bundle was supplied.
        super.initData(savedInstanceState);
        mUid = getArguments() != null ? getArguments().getLong(UID) : 0;
        defaultIndex = getArguments() != null ? getArguments().getInt(DEFAULT_INDEX) : 0;
        mIsAnchor = getArguments() != null && getArguments().getBoolean(IS_ANCHOR);
        mIsShowHi = getArguments() != null && getArguments().getBoolean(IS_SHOWHI);
        mIsOptimizeIndex = getArguments() != null && getArguments().getBoolean(IS_OPTIMIZEINDEX);
        // Starts with the same status bar mode that onOffsetChanged applies while the header is
        // scrolled less than its threshold.
        StatusBarUtil.setDarkMode(getActivity());
        setStatusBarHeight();
        setCollapsingToolbarHeight();
        //刷新
        setInitDatas();
        setTabLayout();
        //获取数据
        getDatas();
    }


    private void setTabLayout() {
        // Placeholder titles; setDatas replaces them with titles that carry the pronoun and the
        // counts once data arrives.
        String[] mTitles = {"关于", "动态", "作品集"};
        //设置适配器
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), addFragment());
        mViewPager.setAdapter(fragmentAdapter);
        //设置默认指示
        mViewPager.setCurrentItem(defaultIndex, false);
        mTabLayout.setViewPager(mViewPager, mTitles);
        // A limit of 3 covers all three pages, so none of them is destroyed when the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(3);

        // Same rule as the page listener in initEvents, applied here for the starting page: the
        // owner sees "发布动态" on page 1 and "发布视频" on page 2, and no button anywhere else. Keep the
        // two blocks in step.
        if (mViewPager.getCurrentItem() == 1 && mIsSelf) {
            mFlPublic.setVisibility(View.VISIBLE);
            mTvPublic.setText("发布动态");
        } else if (mViewPager.getCurrentItem() == 2 && mIsSelf) {
            ViewFitterUtilKt.setVisibleOrGone(mFlPublic, true);
            mTvPublic.setText("发布视频");
        } else {
            mFlPublic.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化组件
     */
    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        // Only looks up views from mRootView; no listeners or data are set here.
        mTabLayout = mRootView.findViewById(R.id.tab_layout);
        mAppCover = mRootView.findViewById(R.id.app_aliist1);
        mLlToolbar = mRootView.findViewById(R.id.ll_toolbar);
        mViewPager = mRootView.findViewById(R.id.view_pager);
        mCtLayout = mRootView.findViewById(R.id.ct_layout);
        mBgBanner = mRootView.findViewById(R.id.bg_banner);
        mTvBar = mRootView.findViewById(R.id.tv_bar);
        mIvLeft = mRootView.findViewById(R.id.iv_left);
        mTvTitle = mRootView.findViewById(R.id.tv_title);
        mIvRight = mRootView.findViewById(R.id.iv_right);
        mLlBottom = mRootView.findViewById(R.id.ll_bottom);
        mRvPhoto = mRootView.findViewById(R.id.rv_photo);
        mFlAttention = mRootView.findViewById(R.id.fl_attention);
        mFlGreet = mRootView.findViewById(R.id.fl_greet);
        mTvName = mRootView.findViewById(R.id.tv_name);
        mLlAge = mRootView.findViewById(R.id.ll_age);
        mIvAge = mRootView.findViewById(R.id.iv_age);
        mIvV = mRootView.findViewById(R.id.iv_v);
        mTvAge = mRootView.findViewById(R.id.tv_age);
        mFlPublic = mRootView.findViewById(R.id.fl_public);
        mTvPublic = mRootView.findViewById(R.id.tv_public);

        rlOnlineStatus = mRootView.findViewById(R.id.rlOnlineStatus);
        // This id comes from the chat UI kit's R class rather than this module's.
        tvLiving = mRootView.findViewById(com.tencent.qcloud.tim.uikit.R.id.tvLiving);
        ivLiving = mRootView.findViewById(R.id.ivLiving);

        mLlPositionNum = mRootView.findViewById(R.id.ll_position_num);
        mTvFans = mRootView.findViewById(R.id.tv_fans);
        mTvFollow = mRootView.findViewById(R.id.tv_follow);
        mTvPosition = mRootView.findViewById(R.id.tv_position);
        mTvPoint = mRootView.findViewById(R.id.tv_point);
        mIvLiveIn = mRootView.findViewById(R.id.iv_live_in);
        mTvLivePoint = mRootView.findViewById(R.id.tv_live_point);
        mTvLiveState = mRootView.findViewById(R.id.tv_live_state);
        mTvLiveArrow = mRootView.findViewById(R.id.tv_live_arrow);
        mIvWealthGrade = mRootView.findViewById(R.id.iv_wealth_grade);
        mTvWealthName = mRootView.findViewById(R.id.tv_wealth_name);
        setAudioIv = mRootView.findViewById(R.id.person_top_set_audio_iv);
        audioPlayLayout = mRootView.findViewById(R.id.person_top_audio_play_layout);
        audioPlayIv = mRootView.findViewById(R.id.person_top_audio_play_iv);
        audioTimeTv = mRootView.findViewById(R.id.person_top_audio_time_tv);
        nobleImg = mRootView.findViewById(R.id.nobleImg);
    }

    @Override
    public void initEvents() {
        super.initEvents();
        //toolbar 渐变
        mAppCover.addOnOffsetChangedListener(this);

        // Every view registered here shares onClick, which dispatches on the view id.
        mIvWealthGrade.setOnClickListener(this);
        mTvFans.setOnClickListener(this);
        mTvFollow.setOnClickListener(this);
        rlOnlineStatus.setOnClickListener(this);
        mFlPublic.setOnClickListener(this);
        mIvLeft.setOnClickListener(this);
        mFlAttention.setOnClickListener(this);
        mFlGreet.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mIvV.setOnClickListener(this);
        audioPlayLayout.setOnClickListener(this);
        setAudioIv.setOnClickListener(this);
        /**
         * viewpager监听
         */
        mViewPager.addOnPageChangeListener(new HandlerViewPagerListener() {
            @Override
            public void onPageSelected(int position) {
                // Visitors are tracked only on pages 0 and 1. The visibility block below must
                // agree with setTabLayout.
                if (position == 0) {
                    //关于
                    if (!mIsSelf) {
                        EventTracker.onEvent("999060");
                    }
                } else if (position == 1) {
                    //动态
                    if (!mIsSelf) {
                        EventTracker.onEvent("999061");
                    }
                }
                if (position == 1 && mIsSelf) {
                    mFlPublic.setVisibility(View.VISIBLE);
                    mTvPublic.setText("发布动态");
                } else if (position == 2 && mIsSelf) {
                    ViewFitterUtilKt.setVisibleOrGone(mFlPublic, true);
                    mTvPublic.setText("发布视频");
                } else {
                    mFlPublic.setVisibility(View.GONE);

                }
            }
        });

    }

    @Override
    public boolean registerReceiver() {
        // Returning true enables the receiver whose actions configureBroadcastFilter adds and
        // whose events arrive in onReceive.
        return true;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter intentFilter) {
        super.configureBroadcastFilter(intentFilter);
        // Every action added here needs a branch in onReceive; an action added only here is
        // received and then ignored.
        intentFilter.addAction("personal_info_refresh");
        intentFilter.addAction("photo_share_activity");
        intentFilter.addAction("act_set_main_tab_position");
        intentFilter.addAction("action_audio_play_start");
    }

    @Override
    public void onReceive(String intentAction, int resultCode, Bundle state) {
        super.onReceive(intentAction, resultCode, state);
        /**
         * 个人资料刷新
         */
        if (TextUtils.equals(intentAction, "personal_info_refresh")) {
            // A profile edit and a photo change both fetch the whole profile again, rather than
            // patching individual views.
            getDatas();
        } else if (TextUtils.equals(intentAction, "photo_share_activity")) {
            //照片改变刷新数据
            getDatas();
        } else if (TextUtils.equals(intentAction, "act_set_main_tab_position")) {
            // This action closes the hosting activity.
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (TextUtils.equals(intentAction, "action_audio_play_start")) {
            // Another voice clip has started, so this page's clip is paused and its icon reset to
            // play.
            if (getActivity() != null) {
                if (audioPlay != null && audioPlay.isPlaying()) {
                    audioPlayIv.setImageResource(R.drawable.icon_person_info_play_album);
                    audioPlay.pause();
                }
            }
        }
    }


    /**
     * 加载布局
     */
    @Override
    public int setLayoutId() {
        return R.layout.fragment_infor_comments_personal;
    }

    @Override
    public void onClick(View v) {
        // One debounce guards every click handled here; the live badge is debounced in openLiveRoom.
        if (v.getId() != R.id.rlOnlineStatus && CommonUtils2.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            //左边按钮
            case R.id.iv_left:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            //右边按钮
            case R.id.iv_right:
                // A guest is sent to login. The owner opens the profile editor unless the limit
                // flag is 1 or an upload is still running. Anyone else gets the report dialog with
                // the room id, the uid and the type "3".
                if (getActivity() == null) {
                    return;
                }
                UserBase userBase = AppContext.currentUser;
                if (userBase == null) {
                    if (getActivity() != null) {
                        CommonUtils.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_audience));
                    }
                    return;
                }
                //判断数据
                if (mPersonalInfo == null) {
                    return;
                }
                if (mIsSelf) {
                    // With the flag at 1, setInitDatas also hides this button; this check stops
                    // the click if it happens anyway.
                    if (AppPrefs.getInstance().getLimit2021LevelOneStatus() == 1) {
                        return;
                    }
                    // UploadState.uploading is a shared static flag; while it is true the editor
                    // is not opened and a toast explains why.
                    if (!UploadState.uploading) {
                        //编辑资料
                        EventTracker.onEvent("999067");
                        EditUserInfoFragment.start(getActivity(), mPersonalInfo);
                    } else {
                        ToastUtil.showLongToast("资料上传中，上传完毕可再次修改~");
                    }
                } else {
                    DynamicNavigator.getInstance().showReportDialog(getActivity(), mIsAnchor, String.valueOf(mRid),
                            String.valueOf(mUid), "3");
                }

                break;
            //关注
            case R.id.fl_attention:
                sendAttentionUser();
                break;
            case R.id.fl_greet:
                //打招呼
                sendGreetChat();
                break;
            case R.id.fl_public:
                //发布动态
                if (mViewPager == null) {
                    return;
                }
                //显示发布框
                if (mViewPager.getCurrentItem() == 2) {
                    DynamicNavigator.getInstance().openPublish(getActivity(), null, REQUEST_CODE_DEMO1);
                } else {
                    DynamicNavigator.getInstance().showDefaultNamingDialog(getActivity());
                }
                break;
            case R.id.tv_follow:
                if (mPersonalInfo == null) {
                    return;
                }
                //关注
                if (!mIsSelf) {
                    EventTracker.onEvent("999062");
                }
                // The follow list and the fans list both receive the uid and sex from the loaded
                // profile, not from mUid.
                Bundle bundle = new Bundle();
                bundle.putString("uid", mPersonalInfo.getUid());
                bundle.putString("sex", mPersonalInfo.getSex());
                SubPageActivity.start(getActivity(), bundle, AttentionManagementFragment.class);
                break;
            //直播中
            case R.id.rlOnlineStatus:
                openLiveRoom();
                break;
            //粉丝
            case R.id.tv_fans:
                if (mPersonalInfo == null) {
                    return;
                }
                if (!mIsSelf) {
                    EventTracker.onEvent("999063");
                }
                Bundle bundle2 = new Bundle();
                bundle2.putString("uid", mPersonalInfo.getUid());
                bundle2.putString("sex", mPersonalInfo.getSex());
                SubPageActivity.start(getActivity(), bundle2, UserFansListFragment.class);
                break;
            case R.id.iv_v:
                if (mPersonalInfo == null) return;
                // Opens the verification dialog built from the loaded profile; nothing happens
                // before data arrives.
                LandlordGreetDialog.create(getActivity(), mPersonalInfo).show();
                break;
            case R.id.iv_wealth_grade:
                if (mPersonalInfo == null) {
                    return;
                }
                if (!mIsSelf) {
                    //财富点击
                    EventTracker.onEvent("999064");
                }
                // Opens a fixed web page full screen with the profile uid appended as a query
                // value, and passes both string flags as "true".
                AdvertiseActivity.startFullScreenActivity(getActivity(),
                        "https://web.app.example/mActive/index.html#/wealthLevel/illustrate?uid" +
                        "=" + mPersonalInfo.getUid(), String.valueOf(true), String.valueOf(true));
                break;
            // 设置语音签名
            case R.id.person_top_set_audio_iv:
                // Opens the voice-signature recorder for mUid.
                AudioSignActivity.Companion.startActivity(getActivity(), mUid);
                break;
            // 播放语音签名
            case R.id.person_top_audio_play_layout:
                // The first tap creates the player and starts playback. Later taps on the same
                // player resume a paused clip, pause a playing one through togglePlay, or start a
                // finished one again through togglePlay. The icon is set here for immediate
                // feedback and set again by the callbacks.
                if (audioPlay == null) {
                    audioPlay = new AudioPlayer();
                    EventTracker.onEvent("999193");
                    // The duration string is parsed to an int and passed with the url. setDatas
                    // shows this layout only when a non-owner views an anchor whose url is
                    // non-empty.
                    audioPlay.play(getActivity(), mPersonalInfo.getVoice_signature_url(),
                            Integer.parseInt(mPersonalInfo.getVoice_duration()), new PlayerCallback() {
                                @Override
                                public void onPrepared(@NonNull String id) {
                                    audioPlayIv.setImageResource(R.drawable.icon_person_info_pause_real);
                                    playState = 1;
                                }

                                @Override
                                public void onCompleted(@NonNull String id, boolean failed) {
                                    // Completion resets the icon to play whether or not playback
                                    // failed; only a failure shows a toast.
                                    playState = 0;
                                    audioPlayIv.setImageResource(R.drawable.icon_person_info_play_album);
                                    if (failed) {
                                        ToastUtils3.showShort("语音签名播放失败");
                                    }
                                }

                                @Override
                                public void onProgress(@NonNull String id, int pro) {
                                    playState = 2;
                                    // The value is shown followed by a double quote, so 7 becomes
                                    // 7".
                                    audioTimeTv.setText(pro + "\"");
                                }

                                @Override
                                public void onStopped(@NonNull String id, int pro) {
                                    audioTimeTv.setText(pro + "\"");
                                }
                            });
                } else {
                    if (audioPlay.isPaused()) {
                        EventTracker.onEvent("999193");
                        audioPlayIv.setImageResource(R.drawable.icon_person_info_pause_real);
                        audioPlay.resume();
                    } else if (audioPlay.isPlaying()) {
                        audioPlayIv.setImageResource(R.drawable.icon_person_info_play_album);
                        audioPlay.togglePlay();
                    } else {
                        EventTracker.onEvent("999193");
                        audioPlayIv.setImageResource(R.drawable.icon_person_info_pause_real);
                        audioPlay.togglePlay();
                    }
                }
                break;
        }
    }

    /**
     * 打开直播间
     */
    private void openLiveRoom() {
        // Opens the room only when at_room is a positive room id. Status 1 marks the anchor as
        // present, and the entry source is recorded as the profile page.
        if (getActivity() == null) {
            return;
        }
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        //判断数据
        if (mPersonalInfo == null) {
            return;
        }
        // at_room is a boxed value, so it is checked for null before the comparison would unbox
        // it.
        if (mPersonalInfo.at_room != null && mPersonalInfo.at_room > 0) {
            int roomType = mPersonalInfo.getRoom_type();
            AnchorInfo anchorInfo = new AnchorInfo();
            anchorInfo.setRid(String.valueOf(mPersonalInfo.at_room));
            anchorInfo.setRoomType(roomType);
            //主播是否在房间
            anchorInfo.setStatus(1);
            anchorInfo.setEnterFrom(EnterFromConstants.PERSONAL_INFO);
            CommonUtils.openAnchorRoom(getActivity(), anchorInfo);
        }
    }

    /**
     * Lets the posts page consume the back press first. It returns false when that page was never
     * created, so the host handles the press.
     */
    public boolean onBackPressed() {
        if (mPersonalDynamicFragment != null) {
            return mPersonalDynamicFragment.onBackPressed();
        }
        return false;
    }

    /**
     * 关注
     */
    private void sendAttentionUser() {
        // Sends a follow request of type 1 for mUid. On code 200 it hides the follow button and
        // posts action_attention_success with the followed uid. Any non-empty server message is
        // toasted, whatever the code.
        ApiRequestManager.getInstance().followUser(String.valueOf(mUid), 1,
                new ManagerCallbacks.IntStringCallback() {
                    @Override
                    public void getData(int code, String message) {
                        if (code == 200) {
                            mFlAttention.setVisibility(View.GONE);
                            Bundle bundle = new Bundle();
                            bundle.putString("followuid", String.valueOf(mUid));
                            EventBus.getInstance().post("action_attention_success", 1048581,
                                    bundle);
                        }
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.showLongToast(message);
                        }
                    }
                });
    }


    /**
     * 发送打招呼
     */
    private void sendGreetChat() {
        //防止mPersonalInfo==null
        if (mPersonalInfo == null || getActivity() == null) {
            // Nothing happens before the profile has loaded or after the fragment has detached.
            return;
        }
        //防止重复点击发起私信
        if (mIsLoadOut) {
            return;
        }
        //判断本人
        UserBase userBase = AppContext.currentUser;
        // privateChatBind gates chat: 1 asks the user to bind a phone, 2 asks for face
        // verification, and 9004 shows the real-name dialog. Any other value goes on to the server
        // check. With no logged-in user the server check still runs.
        if (userBase != null) {//未绑定进入
            if (userBase.getPrivateChatBind() == 1) {
                AccountIdentityDialog.Companion.showDialog(getActivity(), "9002",
                        getActivity().getString(R.string.dialog_binding_phone_tips));
                return;
            } else if (AppContext.currentUser.getPrivateChatBind() == 2) {//无真人认证进入
                AccountIdentityDialog.Companion.showDialog(getActivity(), "9003",
                        getActivity().getString(R.string.dialog_binding_face_tips));
                return;
            } else if (AppContext.currentUser.getPrivateChatBind() == 9004) {
                CommonUtils.showRealNameDialogDefault(getActivity());
                return;
            }
        }
        //防止多次点击
        mIsLoadOut = true;
        ApiRequestManager.getInstance().getAcceptSendMsgState(String.valueOf(mUid),
                new ManagerCallbacks.IntStringCallback() {
                    @Override
                    public void getData(int code, String message) {
                        //检测当前信息是否存在
                        if (mPersonalInfo == null || getActivity() == null || getActivity().isFinishing()) {
                            // When the activity is gone, this returns before mIsLoadOut is
                            // cleared, so the flag stays set for this instance.
                            return;
                        }
                        mIsLoadOut = false;
                        //私聊入口
                        //状态码200可以私信 600/601可以私信,只是私信回复倍率不一样,按正常私信处理
                        if (code == 200 || code == 600 || code == 601) {
                            // The chat title prefers the remark name and falls back to the
                            // nickname. Type 1 is set both on ChatInfo and as the intent extra.
                            ChatInfo chatInfo = new ChatInfo();
                            chatInfo.setType(1);
                            chatInfo.setId(mPersonalInfo.getUid());
                            String remarkName = mPersonalInfo.getRemark_name();
                            chatInfo.setChatName(TextUtils.isEmpty(remarkName) ? mPersonalInfo.getNickname() :
                                    remarkName);
                            //添加To标志位
                            Intent intent = new Intent(getActivity(), ConversationActivity.class);
                            intent.putExtra(ChatIntentKeys.chatInfoKey, chatInfo);
                            intent.putExtra(ChatIntentKeys.typeKey,
                                    1);
                            getActivity().startActivity(intent);
                        } else if (code == 401) {//有聊天权限,并且设置了打招呼金币的
                            //弹窗提示是否修改金币
                            if (sayHelloSettingDialog == null) {
                                sayHelloSettingDialog = new SayHelloPerpareSettingDialog(getActivity(), null);
                            }
                            if (!sayHelloSettingDialog.isShowing()) {
                                sayHelloSettingDialog.show(code, message);
                            }
                        } else if (code == 402) {//有聊天权限,并且未设置打招呼金币的
                            //弹窗提示是否修改金币
                            if (sayHelloSettingDialog == null) {
                                sayHelloSettingDialog = new SayHelloPerpareSettingDialog(getActivity(), null);
                            }
                            if (!sayHelloSettingDialog.isShowing()) {
                                sayHelloSettingDialog.show(code, message);
                            }
                        } else {
                            // Any other code only toasts the server message, and only when it is
                            // non-empty.
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils3.showShort(message);
                            }
                        }
                    }
                });
    }

    /**
     * 获取数据
     */
    public void getDatas() {
        // A mUid of 0 means the arguments were missing: toast, close the activity and skip the
        // request. Otherwise the profile request starts and the feed publisher is initialized with
        // empty job data.
        if (mUid == 0) {
            ToastUtil.showLongToast("参数错误!");
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        //获取主播详细信息
        getPersonalInfoData();
        //初始化发布器
        FeedPickerUntil.create().initJobData(false, null, null);
    }

    /**
     * 沉浸处理
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (getActivity() == null) {
            return;
        }
        // Threshold is the banner height minus the status bar height minus 40dp. verticalOffset is
        // 0 when expanded and negative while scrolling, so distance grows with the scroll.
        // Example: a 900px banner, a 60px status bar and 40dp at 120px give 720; a distance of 360
        // gives (360/720)*255 = 127. The middle branch needs 0 < distance < Threshold, so it never
        // divides by a zero Threshold.
        int Threshold = mBgBanner.getHeight() - DeviceUtils.getStatusBarHeight(getActivity())
                - DensityUtil.dp2px(getActivity(), 40.0F);
        int distance = -verticalOffset;
        if (distance <= 0) {
            //全透明
            isShowEdit(0);
        } else if (distance < Threshold) {
            //最多255
            isShowEdit((int) ((distance / (float) (Threshold)) * 255));
        } else {
            //全显示
            isShowEdit(255);
        }
        //大于阀值,显示黑色
        if (distance >= Threshold) {
            // The status bar mode flips at the same distance where the toolbar becomes fully
            // opaque.
            StatusBarUtil.setLightMode(getActivity());
        } else {
            StatusBarUtil.setDarkMode(getActivity());
        }
    }

    /**
     * 折叠布局的最小高度
     */
    private void setCollapsingToolbarHeight() {
        if (getActivity() == null || mCtLayout == null) {
            return;
        }
        // The collapsed header keeps at least 90dp plus the status bar height. Example: at density
        // 3 that is 270px, plus a 60px status bar, giving 330px.
        int height = DensityUtil.dp2px(getActivity(), 90.0F) + DeviceUtils.getStatusBarHeight(getActivity());
        mCtLayout.setMinimumHeight(height);
    }


    /**
     * 设置statusbar高度
     */
    private void setStatusBarHeight() {
        if (getActivity() == null) {
            return;
        }
        if (mTvBar != null) {
            // The spacer view is sized to the status bar, so the toolbar content starts below it.
            mTvBar.setHeight(DeviceUtils.getStatusBarHeight(getActivity()));
            mTvBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 对toolbar进行沉浸处理
     *
     * @param alpha 透明度
     */
    private void isShowEdit(int alpha) {
        if (getActivity() == null) {
            return;
        }
        // The toolbar background is white with the given alpha, from 0 (clear) to 255 (opaque).
        mLlToolbar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        if (alpha < 16) {
            mIvLeft.setColorFilter(Color.WHITE);
            mIvRight.setColorFilter(Color.WHITE);
            mTvTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        } else {
            // toHexString gives one digit below 16, and parseColor accepts only 6 or 8 hex digits
            // and throws otherwise; the branch above keeps those values away from it. Example:
            // alpha 127 becomes "7f", giving #7f000000 for the icons and #7f333333 for the title.
            String hexString = Integer.toHexString(alpha);
            mIvLeft.setColorFilter(Color.parseColor(String.format("#%s000000", hexString)));
            mIvRight.setColorFilter(Color.parseColor(String.format("#%s000000", hexString)));
            mTvTitle.setTextColor(Color.parseColor(String.format("#%s333333", hexString)));
        }
    }

    /**
     * 获取主播详细信息
     */
    private void getPersonalInfoData() {
        // Only a soft reference to the callback is handed over; the field below keeps it strongly
        // reachable. The call is registered with AppSingleton under this class.
        mPersonalInfoCallback = new ManagerCallbacks.PersonalInfoCallback() {
            @Override
            public void getData(PersonalInfoResult result, String message) {
                // The message is ignored. setDatas drops a null result or one with no data.
                setDatas(result);
            }
        };
        Call call = ApiRequestManager.getInstance().getPersonalInfo(0, mUid,
                new SoftReference<>(mPersonalInfoCallback));
        // The pending call is registered under this class as its key.
        AppSingleton.Companion.getInstance().addCall(PersonalInforFragment.class, call);
    }

    /**
     * 初始化数据
     */
    private void setInitDatas() {
        //是否是本人
        UserBase userBase = AppContext.currentUser;
        // The owner is detected by matching the logged-in user's uid with mUid; with no logged-in
        // user the viewer is a visitor.
        if (userBase != null && userBase.getUid() == mUid) {
            mIsSelf = true;
            EventTracker.onEvent("999066");
        } else {
            mIsSelf = false;
            EventTracker.onEvent("999059");
        }
        //是否显示打招呼
        if (mIsShowHi) {
            // The greet button depends only on the isShowHi argument, not on the profile data.
            ViewVisibilityUtil.show(mFlGreet);
        } else {
            ViewVisibilityUtil.hide(mFlGreet);
        }
        //底部和右边按钮
        if (mIsSelf) {
            // The owner gets the edit icon and no bottom bar; a visitor gets the bottom bar and
            // the "more" icon. A limit flag of 1 hides the owner's edit button.
            ViewVisibilityUtil.hide(mLlBottom);
            mIvRight.setImageResource(R.drawable.icon_qrcode_personal_edit_white);
            if (AppPrefs.getInstance().getLimit2021LevelOneStatus() == 1) {
                ViewVisibilityUtil.hide(mIvRight);
            } else {
                ViewVisibilityUtil.show(mIvRight);
            }
        } else {
            ViewVisibilityUtil.show(mLlBottom);
            mIvRight.setImageResource(R.drawable.mall_icon_personal_more_white);
        }
    }

    /**
     * 数据设置
     */
    private void setDatas(PersonalInfoResult result) {
        // The result is ignored unless the fragment is attached and the result has data. Any code
        // other than 200 leaves the previous state untouched.
        if (getActivity() == null || result == null || result.getData() == null) {
            return;
        }
        if (result.getCode() == 200) {
            mPersonalInfo = result.getData();
            // The room id string is converted with parseLongSafe. mRid is the value the report
            // dialog receives.
            mRid = CommonUtil.parseLongSafe(mPersonalInfo.getRid());
            mToRid = mPersonalInfo.getToRid();
            mRoomType = mPersonalInfo.getRoom_type();
            //默认tab:2定位动态,3定位作品集
            int showTag = mPersonalInfo.getShowTag();
            // setLiveState runs before mIsAnchor is updated below, so its anchor branch sees the
            // value from the arguments or the previous response.
            setLiveState();
            if (TextUtils.equals(mPersonalInfo.getIdentity(), "2")) {
                mIsAnchor = true;
            } else {
                mIsAnchor = false;
            }
            // 语音签名
            if (mIsAnchor) {
                // Only anchors get the voice-signature views. The owner sees the record button,
                // whose icon depends on whether voice_status is 0. A visitor sees the player only
                // when a url exists. For non-anchors these views stay as they were.
                if (mIsSelf) {
                    if (mPersonalInfo.getVoice_status() == 0) {
                        setAudioIv.setImageResource(R.drawable.icon_person_bar_audio_record);
                    } else {
                        setAudioIv.setImageResource(R.drawable.icon_person_pending_audio_recorded);
                    }
                    RecyclerViewUtils.showView(setAudioIv);
                    RecyclerViewUtils.hideView(audioPlayLayout);
                } else {
                    RecyclerViewUtils.hideView(setAudioIv);
                    if (!TextUtils.isEmpty(mPersonalInfo.getVoice_signature_url())) {
                        RecyclerViewUtils.showView(audioPlayLayout);
                        audioPlayIv.setImageResource(R.drawable.icon_person_info_play_album);
                        audioTimeTv.setText(mPersonalInfo.getVoice_duration() + "\"");
                    } else {
                        RecyclerViewUtils.hideView(audioPlayLayout);
                    }
                }
            }

            //当前关注用户
            if (!mPersonalInfo.isIsfollow()) {
                // The follow button is shown only while the viewer does not yet follow this user.
                mFlAttention.setVisibility(View.VISIBLE);
            } else {
                mFlAttention.setVisibility(View.GONE);
            }
            //等级替换,则使用后台改变
            if (TextUtils.isEmpty(mPersonalInfo.getWealth().getWealthLevelPic())) {
                // 默认写入
                //等级
                CommonUtils.showLevelBadge(getActivity(), mPersonalInfo.getUid(), mPersonalInfo.getUserlevel(), mIvWealthGrade);
                //图标
                CommonUtils.setWealthIcon(getActivity(), mPersonalInfo.getUid(), mPersonalInfo.getUserlevel(), mIvWealthGrade);
                //描述
                CommonUtils.setWealthTitle(mPersonalInfo.getUid(), mPersonalInfo.getUserlevel(), mTvWealthName);
                if (mPersonalInfo.getUserlevel() > 31) {
                    if (mTvWealthName != null) {
                        mTvWealthName.setVisibility(View.GONE);
                    }
                }
            } else {
                ImageLoader.loadImageCacheData(getActivity(), mPersonalInfo.getWealth().getWealthLevelPic(), mIvWealthGrade);
            }

            //年龄
            int age = mPersonalInfo.getAge();
            String sex = mPersonalInfo.getSex();
            if (age > 0) {
                mTvAge.setVisibility(View.VISIBLE);
                mTvAge.setText(String.valueOf(age));
            } else {
                mTvAge.setVisibility(View.GONE);
            }
            if (age <= 0 && (!TextUtils.equals(sex, "1")) && (!TextUtils.equals(sex, "2"))) {
                mLlAge.setVisibility(View.GONE);
            } else {
                mLlAge.setVisibility(View.VISIBLE);
            }

            //性别
            if (TextUtils.equals(sex, "1")) {
                // Sex "1" and "2" each set their own icon and background with white age text; any
                // other value hides the icon and uses the neutral background.
                mIvAge.setVisibility(View.VISIBLE);
                mIvAge.setImageResource(R.drawable.icon_personal_farmer_man);
                mLlAge.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_gradient_man_new));
                mTvAge.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else if (TextUtils.equals(sex, "2")) {
                mIvAge.setVisibility(View.VISIBLE);
                mIvAge.setImageResource(R.drawable.icon_personal_seven_woman);
                mLlAge.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_gradient_woman_new));
                mTvAge.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else {
                mIvAge.setVisibility(View.GONE);
                mLlAge.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_gradient_no));
            }
            String pronoun;
            // The pronoun is "我" for the owner, otherwise "他" for sex "1", "她" for "2" and "Ta"
            // for anything else. setTabTitleNum repeats this rule.
            if (mIsSelf) {
                pronoun = "我";
            } else {
                if (TextUtils.equals(sex, "1")) {
                    pronoun = "他";
                } else if (TextUtils.equals(sex, "2")) {
                    pronoun = "她";
                } else {
                    pronoun = "Ta";
                }
            }
            dynamicNum = mPersonalInfo.getDynamicNum();
            videoNum = mPersonalInfo.getVideoNum();

            // Example: a visitor viewing sex "2" with 5 posts and 0 works gets "关于她", "她的动态5" and
            // "作品集0".
            String[] mTitles = new String[3];
            mTitles[0] = String.format("关于%s", pronoun);
            if (dynamicNum > 0) {
                mTitles[1] = String.format("%s的动态%s",
                        pronoun,
                        dynamicNum);
            } else {
                mTitles[1] = String.format("%s的动态", pronoun);
            }
            if (videoNum >= 0) {
                mTitles[2] = String.format("作品集%s",
                        videoNum);
            } else {
                mTitles[2] = "作品集";
            }
            // Rebinding the tab layout to the ViewPager applies the new titles.
            mTabLayout.setViewPager(mViewPager, mTitles);
            //默认指示
            if (defaultIndex > 0) {
                // An explicit defaultIndex wins on every refresh. Otherwise only the first
                // response chooses: showTag 2 gives page 1, showTag 3 gives page 2, and otherwise
                // page 0 unless optimize is on. With optimize on, for an anchor viewed by a guest
                // or a non-anchor, works of 4 or more give page 2, else posts of 4 or more give
                // page 1, else page 0; other viewers keep the current page.
                mViewPager.setCurrentItem(defaultIndex);
            } else if (!mIsFirst) {
                /*
                 * 第一次调用且参数未指定tab定位
                 */
                //定位动态
                if (showTag == 2) {
                    mViewPager.setCurrentItem(1);
                    //定位作品集
                } else if (showTag == 3) {
                    mViewPager.setCurrentItem(2);
                    /*
                     * 优化落地页tab选择
                     * 1.定位关于
                     * 2.作品集数目大于等于4:定位作品集
                     * 3.动态数目大于等于4,定位动态
                     */
                } else if (!mIsOptimizeIndex) {//不是优化的明星页面
                    mViewPager.setCurrentItem(0);
                } else {
                    //优化主播
                    if (mIsAnchor) {
                        UserBase currentUser = AppContext.currentUser;
                        if (currentUser == null || currentUser.getIs_anchor() == 0) {
                            //作品数目大于等于4
                            if (videoNum >= 4) {
                                mViewPager.setCurrentItem(2);
                            } else if (dynamicNum >= 4) {
                                //动态数目大于等于4
                                mViewPager.setCurrentItem(1);
                            } else {
                                //其它
                                mViewPager.setCurrentItem(0);
                            }
                        }
                    }
                }
            }
            //位置
            mTvPosition.setVisibility(View.VISIBLE);
            // The location line always shows, prefixed with its label and the IP province from the
            // profile.
            mTvPosition.setText("IP地址：" + mPersonalInfo.getIp_province());
            //编号
            mTvPoint.setVisibility(View.VISIBLE);
            if (mPersonalInfo.online_status >= 1) {
                // The position and number row shows only when online_status is 1 or more.
                mLlPositionNum.setVisibility(View.VISIBLE);
            } else {
                mLlPositionNum.setVisibility(View.GONE);
            }
            //V
            mIvV.setVisibility(mPersonalInfo.getHeadimgAuth() == 1 ? View.VISIBLE : View.GONE);
            //名字
            mTvName.setText(TextUtils.isEmpty(mPersonalInfo.getNickname()) ? "" : mPersonalInfo.getNickname());
            //贵族皇冠
            if (nobleImg != null) CommonUtils.loadImageOrHide(getActivity(), mPersonalInfo.getNoble_badge_url(), nobleImg);

            //标题
            mTvTitle.setText(TextUtils.isEmpty(mPersonalInfo.getNickname()) ? "" : mPersonalInfo.getNickname());
            //粉丝
            mTvFans.setVisibility(mPersonalInfo.getFansNum() > 0 ? View.VISIBLE : View.GONE);
            mTvFans.setText(String.format("%s粉丝", mPersonalInfo.getFansNum()));
            //关注
            mTvFollow.setVisibility(mPersonalInfo.getFollowNum() > 0 ? View.VISIBLE : View.GONE);
            mTvFollow.setText(String.format("%s关注", mPersonalInfo.getFollowNum()));
            // The photo list is rebuilt on each response: first the avatar (the 200 size, else the
            // 120 size, else an empty string), then the back images. An empty avatar string makes
            // the first thumbnail act as an upload slot, because the click handler treats empty
            // entries that way.
            if (mPhotoDatas == null) {
                mPhotoDatas = new ArrayList<>();
            }
            mPhotoDatas.clear();
            mPhotoDatas.add(TextUtils.isEmpty(mPersonalInfo.getHeadimage200()) ? TextUtils.isEmpty(mPersonalInfo.getHeadimage120()) ? "" : mPersonalInfo.getHeadimage120() : mPersonalInfo.getHeadimage200());
            if (mPersonalInfo.getBackimg() != null) {
                mPhotoDatas.addAll(mPersonalInfo.getBackimg());
            }
            //banner
            setBannerDatas();
            //照片数据
            setPhotoDatas();
            if (mPersonalDataFragment != null) {
                // The about page receives the same profile object.
                mPersonalDataFragment.setDatas(mPersonalInfo);
            }
            mIsFirst = true;
        }
    }

    private void setLiveState() {
        // The badge shows only when at_room is positive, and Glide loads the animated drawable
        // into it. The label reads "直播中" only for an anchor in room type 18 or 19 whose isMic is
        // 1; every other case reads "房间中".
        if (mPersonalInfo != null && mPersonalInfo.at_room != null && mPersonalInfo.at_room > 0) {
            rlOnlineStatus.setVisibility(View.VISIBLE);
            //显示动态图
            RequestOptions options = new RequestOptions().priority(Priority.NORMAL).centerCrop();
            Glide.with(getActivity())
                    .load(R.drawable.gif_mini_dynamic_liveing)
                    .apply(options)
                    .into(ivLiving);
            if (mIsAnchor) {
                if (mPersonalInfo.getRoom_type() == 18 || mPersonalInfo.getRoom_type() == 19) {
                    if (mPersonalInfo.getIsMic() == 1) {
                        tvLiving.setText("直播中");
                    } else {
                        tvLiving.setText("房间中");
                    }
                } else {
                    tvLiving.setText("房间中");
                }
            } else {
                tvLiving.setText("房间中");
            }
        } else {
            rlOnlineStatus.setVisibility(View.GONE);
        }
    }

    /**
     * 照片数据
     */
    private void setPhotoDatas() {
        // The adapter, the horizontal layout manager and the view pool are created once; later
        // calls only rebind the data and the click listener. Up to 6 views of view type 0 are
        // pooled.
        if (mPersonalPhotoAdapter == null) {
            mPersonalPhotoAdapter = new PersonalPhotoAdapter();
            mRvPhoto.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            mRvPhoto.setAdapter(mPersonalPhotoAdapter);
            RecyclerView.RecycledViewPool recycledViewPool = mRvPhoto.getRecycledViewPool();
            recycledViewPool.setMaxRecycledViews(0, 6);
            mRvPhoto.setRecycledViewPool(recycledViewPool);
        }
        //默认指针
        mPersonalPhotoAdapter.setSelectorPosition(mPhotoDatas.size() <= mPosition ? 0 : mPosition);
        //本人且照片不足6张时添加空位用于上传
        if (mIsSelf) {
            // The owner gets one empty entry as an upload slot while there are fewer than 6 photos
            // and the limit flag is 0. The list is cleared on each setDatas first, so only one
            // slot is ever appended.
            if ((mPhotoDatas.size() < 6) && AppPrefs.getInstance().getLimit2021LevelOneStatus() == 0) {
                mPhotoDatas.add("");
            }
        }
        mPersonalPhotoAdapter.setData(mPhotoDatas);
        // adapter的点击监听
        mPersonalPhotoAdapter.setOnItemClickListner(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListner(View view, int position) {
                // An empty entry opens the picture-source dialog. Any other entry selects that
                // index and scrolls the banner, updating mPosition only when the banner exists.
                if (TextUtils.isEmpty(mPersonalPhotoAdapter.getDatas().get(position))) {
                    showPictureSelectorDialog();
                } else {
                    mPersonalPhotoAdapter.setSelectorPosition(position);
                    if (mBgBanner != null) {
                        mPosition = position;
                        mBgBanner.setCurrentItem(position, true);
                    }
                }
            }
        });
    }

    /**
     * 轮播图
     */
    private void setBannerDatas() {
        mIsOnPageChange = false;
        BGABanner.BannerAdapter<View, String> bannerAdapter = new BGABanner.BannerAdapter<View, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, String model, int position) {
                // Each banner page loads its url at 1050x750 with a placeholder; null models are
                // skipped.
                if (model != null) {
                    ImageView imageView = itemView.findViewById(R.id.iv_show);
                    ImageLoader.loadImageSizedWithPlaceholder(
                            getActivity(),
                            model,
                            imageView,
                            1050,
                            750,
                            R.drawable.icon_personal_default_pic_bg);
                }
            }
        };
        // 多于一张时自动轮播
        mBgBanner.setAutoPlayAble(mPhotoDatas.size() > 1);
        mBgBanner.setAdapter(bannerAdapter);
        mBgBanner.setData(R.layout.layout_personal_input_banner_for, mPhotoDatas, null);
        // The same bound check as the thumbnail strip keeps the banner and the strip on the same
        // index.
        mBgBanner.setCurrentItem(mPhotoDatas.size() <= mPosition ? 0 : mPosition, false);
        //banner 点击
        mBgBanner.setDelegate(new BGABanner.BannerDelegate<View, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, String model, int position) {
                // Only the owner, with the limit flag at 0, opens the editor from the banner;
                // other taps do nothing.
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                if (mIsSelf && mPersonalInfo != null && AppPrefs.getInstance().getLimit2021LevelOneStatus() == 0) {
                    EditUserInfoFragment.start(getActivity(), mPersonalInfo);
                }
            }
        });
        //选择监听,同时更新照片列表选择下标
        mBgBanner.setOnPageChangeListener(new HandlerViewPagerListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps mPosition and the thumbnail selection in step with user swipes, but only
                // once setBannerDatas has finished rebinding.
                if (mIsOnPageChange) {
                    mPosition = position;
                    if (mPersonalPhotoAdapter != null) {
                        mPersonalPhotoAdapter.setSelectorPosition(position);
                    }
                }
            }
        });
        mIsOnPageChange = true;
    }

    /**
     * Fetches the personal info again, so the tab titles show the counts after a publish or delete.
     */
    public void refreshTitleNum() {
        // This only re-requests the profile; the titles change when setDatas handles the response.
        getPersonalInfoData();
    }

    /**
     * 数目更新
     */
    public void notifyTitleNum(int type, int index) {
        // Type 1 adjusts the post count and type 2 the works count; index 1 decrements and any
        // other value increments. When that count is below 1 the method returns before adjusting
        // it or redrawing the titles. Example: type 1, index 1 and dynamicNum 3 give 2, and an
        // owner sees "我的动态2".
        if (type == 1) {
            if (dynamicNum < 1) {
                return;
            }
            if (index == 1) {
                dynamicNum = dynamicNum - 1;
            } else {
                dynamicNum = dynamicNum + 1;
            }
        }
        if (type == 2) {
            if (videoNum < 1) {
                return;
            }
            if (index == 1) {
                videoNum = videoNum - 1;
            } else {
                videoNum = videoNum + 1;
            }
        }
        setTabTitleNum();
    }

    /**
     * 动态与作品更改数据
     */
    private void setTabTitleNum() {
        String pronoun;
        // For a visitor this reads sex from mPersonalInfo, so a loaded profile is required. Unlike
        // setDatas, it updates the titles in place with setTitles and notifyDataSetChanged instead
        // of rebinding the ViewPager.
        if (mIsSelf) {
            pronoun = "我";
        } else {
            String sex = mPersonalInfo.getSex();
            if (TextUtils.equals(sex, "1")) {
                pronoun = "他";
            } else if (TextUtils.equals(sex, "2")) {
                pronoun = "她";
            } else {
                pronoun = "Ta";
            }
        }
        ArrayList<String> mTitles = new ArrayList<>();
        mTitles.add(String.format("关于%s", pronoun));
        if (dynamicNum > 0) {
            mTitles.add(String.format("%s的动态%s", pronoun, dynamicNum));
        } else {
            mTitles.add(String.format("%s的动态", pronoun));
        }
        // Here a zero works count shows the bare "作品集".
        if (videoNum > 0) {
            mTitles.add(String.format("作品集%s", videoNum));
        } else {
            mTitles.add("作品集");
        }
        mTabLayout.setTitles(mTitles.toArray(new String[0]));
        mTabLayout.notifyDataSetChanged();
    }


    /**
     * 配置相册
     */
    private void showPictureSelectorDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The dialog is built once and reused. Type 1 requests camera permission and then opens
        // the camera; any other type requests storage and then opens the album.
        if (pictureSelectorDialog == null) {
            pictureSelectorDialog = new PictureSelectorDialog(getActivity(), true, new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer type) {
                    //照相
                    if (type == 1) {
                        PermissionRequester.getInstance().requestCamera(getActivity(), () -> {
                            startPhotoAlbum(type);
                        });
                    } else {
                        PermissionRequester.getInstance().requestStorage(getActivity(), () -> {
                            startPhotoAlbum(type);
                        });
                    }
                    return null;
                }
            });
        }
        pictureSelectorDialog.show();
    }

    private void startPhotoAlbum(int type) {
        // Both paths pick a single image with cropping and report back to REQUEST_CODE_PHOTO,
        // where onActivityResult reads the crop path.
        if (type == 1) {
            //拍照
            EasyPhotos
                    .createCamera(getActivity())
                    .setFileProviderAuthority("com.lorrarel.main.provider")
                    .setCount(1)
                    .setCrop(true)
                    .start(REQUEST_CODE_PHOTO);
        } else {
            //相册
            EasyPhotos.createAlbum(getActivity(), false, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.lorrarel.main.provider")
                    .setCount(1)
                    .setCrop(true)
                    .setSelectMode(0)
                    .start(REQUEST_CODE_PHOTO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logDebug("requestCode   =========  " + requestCode
                + "resultCode===== " + resultCode);
        // Runs for every result code, before any request code is checked.
        AppPrefs.getInstance().resetVipScrollGuide(false);
        /*
         * 传递onActivityResult给子Fragment
         */
        List<Fragment> fragments = mFragments;
        // Every result is forwarded to each child page before this fragment handles the publish
        // and photo codes.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment == null) {
                    continue;
                }
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        //发布视频返回
        if (requestCode == REQUEST_CODE_DEMO1 && resultCode == RESULT_CODE_DEMO1) {
            // A share_type of -1 means the extra was absent, and no event is posted. A resultCode
            // of 0 is Activity.RESULT_CANCELED, which posts vd_publish_ok instead.
            int share_type = data.getIntExtra("share_type", -1);
            if (share_type != -1) {
                Bundle bundle = new Bundle();
                bundle.putInt("share_type", share_type);
                EventBus.getInstance().post("vd_up_ok", bundle);
                LogUtil.logDebug("requestCode  REQUEST_CODE_DEMO1  aaaaaaaaaaaaaaaaaaa");
            }
        } else if (requestCode == REQUEST_CODE_DEMO1 && resultCode == 0) {
            //返回退出
            EventBus.getInstance().post("vd_publish_ok", null);
        }
        // Only RESULT_OK is handled, and only the first picked photo's crop path is uploaded; an
        // empty list is ignored. The early return skips nothing, because this block is the last
        // one.
        if (requestCode == REQUEST_CODE_PHOTO) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos != null && resultPhotos.size() > 0) {
                Photo localMedia = resultPhotos.get(0);
                // 裁剪图片
                String imagePath = localMedia.getCropPath();
                PhotoUploader.getInstance().uploadImage(imagePath);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any dialog open through DynamicNavigator is dismissed on a configuration change.
        if (DynamicNavigator.getInstance() != null) {
            // Any dialog opened through DynamicNavigator is closed when the configuration changes.
            DynamicNavigator.getInstance().dismissCurrentDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the play icon consistent, so the next tap resumes the clip; the
        // last-record manager is released whether or not a clip was playing.
        if (getActivity() != null) {
            // 暂停语音播放
            if (audioPlay != null && audioPlay.isPlaying()) {
                audioPlayIv.setImageResource(R.drawable.icon_person_info_play_album);
                audioPlay.pause();
            }
        }
        AudioRecordLastManager.INSTANCE.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both dialogs are dismissed if showing and set to null, so the lazy checks build new ones
        // on the next use; the player is released.
        if (pictureSelectorDialog != null) {
            if (pictureSelectorDialog.isShowing()) {
                pictureSelectorDialog.dismiss();
            }
            pictureSelectorDialog = null;
        }
        if (sayHelloSettingDialog != null) {
            if (sayHelloSettingDialog.isShowing()) {
                sayHelloSettingDialog.dismiss();
            }
            sayHelloSettingDialog = null;
        }
        if (audioPlay != null) audioPlay.release();
    }
}
