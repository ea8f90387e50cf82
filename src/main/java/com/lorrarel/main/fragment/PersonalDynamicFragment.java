/*
 * Shows one user's posts in a pull-to-refresh list, loads them from the server, and auto-plays
 * short videos as they scroll into view. getDatas fetches a page through ApiRequestManager. On a
 * refresh it rebuilds the adapter over mDynamic and hands it the new data, while the state view
 * shows empty or error placeholders. Broadcast actions reaching onReceive adjust counts, drop
 * items or trigger reloads. Playback runs through mHandler: findNextCanPlayVideo posts
 * MSG_PLAY_VIDEO for a visible video frame, mPlayCallback moves one video view borrowed from
 * PersonalInforActivity into that frame, and releaseVideoView stops it and clears the shared
 * playback fields.
 */
package com.lorrarel.main.fragment;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.IPlayer;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.adapter.DynamicDataAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.audio.AudioRecordLastManager;
import com.lorrarel.main.audio.DynamicBitmapHelper;
import com.lorrarel.main.bean.BaseBean;
import com.lorrarel.main.bean.Dynamic;
import com.lorrarel.main.bean.DynamicResultInfo;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.StateViewUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView;
import com.lorrarel.main.view.dialog.CommentListActiveFragmentDialog;


import constants.EnterFromConstants;

import events.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;



import session.AppContext;
import org.jetbrains.annotations.NotNull;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * description : 用户作品
 */
public class PersonalDynamicFragment extends BaseManagerFragment implements OnRefreshLoadMoreListener, StateThreadView.StateRefreshListener {

    /**
     * Bundle keys written by newInstance and read back in initData.
     */
    private static final String TYPE = "type";
    private static final String UID = "uid";

    private DynamicDataAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private StateThreadView mSvStateView;

    private SmartRefreshLayout mRefreshLayout;

    /**
     * Page sent by load-more; a successful refresh resets it to 1 and each non-empty loaded page
     * adds one.
     */
    private int mPage;

    /**
     * True when the signed-in user's uid equals mUid; set in initData.
     */
    private boolean mIsSelf;

    /**
     * User whose posts are listed; 0 when the fragment has no arguments.
     */
    private long mUid;

    /**
     * Passed to the adapter at construction; the playback code looks up an item's short video here
     * by data index.
     */
    private ArrayList<Dynamic> mDynamic;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Item frame that currently holds the shared video view; null when nothing plays.
     */
    private FrameLayout videoFrameLayout;

    /**
     * Taken from PersonalInforActivity on the first play, then reused and reparented into each
     * item frame that plays.
     */
    private NineShowLableVideoView currentPlayVideoView;

    /**
     * Data index of the playing item in mDynamic; releaseVideoView sets it to -1.
     */
    private int currentPlayVideoPos;

    /**
     * Set from the action_intercept_press_back broadcast; while false, onBackPressed consumes back
     * presses.
     */
    private boolean mCanBackPress = true;

    /**
     * 延时播放视频的消息
     */
    static final int MSG_PLAY_VIDEO = 0;

    // 视频默认高度
    private int videoHeight = 0;

    /**
     * Arguments are kept by the framework, so type and uid survive fragment recreation.
     */
    public static PersonalDynamicFragment newInstance(int type, long uid) {
        PersonalDynamicFragment fragment = new PersonalDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putLong(UID, uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        // Each action added here has a matching branch in onReceive.
        filter.addAction("android.dynamic.square.refersh");//动态删除
        filter.addAction("com.nineshow.dynamic.comment");//评论
        filter.addAction("com.nineshow.dynamic.praise");//点赞
        filter.addAction("com.nineshow.logout");
        filter.addAction("com.nineshow.login");
        filter.addAction("photo_share_activity");
        filter.addAction("action_intercept_press_back");
        filter.addAction("action_hide_photo_view");
        filter.addAction("action_video_volume_update");
        filter.addAction("vd_delete_ok");
        filter.addAction("dynamic_publish");
        filter.addAction("vd_publish_ok");
        filter.addAction("vd_up_ok");
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_personal_dynamic_play;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Missing arguments fall back to uid 0 and type 0; the type is stored as the root view's
        // tag.
        mUid = getArguments() != null ? getArguments().getLong(UID) : 0;
        int type = getArguments() != null ? getArguments().getInt(TYPE) : 0;
        mRootView.findViewById(R.id.rl_root).setTag(type);

        mDynamic = new ArrayList<>();
        // creatAdapter returns without building anything if mRecyclerView has not been looked up
        // yet; it runs again on every successful refresh.
        creatAdapter();

        if (AppContext.currentUser != null && AppContext.currentUser.getUid() == mUid) {
            mIsSelf = true;
        } else {
            mIsSelf = false;
        }
    }

    @Override
    public void initEvents() {
        super.initEvents();
        if (mRefreshLayout != null) {
            // Loading more is switched off, so the list changes only through refreshes unless
            // something re-enables it.
            mRefreshLayout.setEnableLoadMore(false);
            mRefreshLayout.setOnRefreshLoadMoreListener(this);
        }
        if (mSvStateView != null) {
            mSvStateView.setOnRefreshListener(this);
        }
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mRefreshLayout = mRootView.findViewById(R.id.refresh_layout);
        mSvStateView = mRootView.findViewById(R.id.svStateView);

        // Reads getContext() and mRecyclerView, so it must run after the view lookups above.
        initRecyScrollVideoPlay();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // onDestroyView drops the handler, and a recreated view reuses the kept root without
        // running initView again, so the handler is made anew here.
        if (mHandler == null) {
            mHandler = new Handler(mPlayCallback);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void creatAdapter() {
        // Each call builds a new adapter and a new layout manager, which replaces
        // mLinearLayoutManager for the playback code and starts the list at the top again. isMine
        // also requires a positive uid, unlike mIsSelf.
        if (mRecyclerView == null) return;
        boolean isMine =
            AppContext.currentUser != null && AppContext.currentUser.getUid() > 0 && AppContext.currentUser.getUid() == mUid;
        mAdapter =
            new DynamicDataAdapter(getContext(), EnterFromConstants.PERSONAL_PAGE, null, mDynamic, 3,
                isMine);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter's click callback toggles pinning, its like callback sends a delete, and its
        // comment callback opens the comment list.
        mAdapter.setOnClickDynamicCallBack(new DynamicDataAdapter.OnDynamicClickListener() {
            @Override
            public void onItemClick(int position, @Nullable Dynamic dynamic) {
                userTopDynamic(position, dynamic);
            }

            @Override
            public void onItemLike(int position, Dynamic dynamic) {
                showDeleteDialog(position, dynamic);
            }

            @Override
            public void onItemComment(int positon, Dynamic dynamic) {
                // A detached fragment has no activity fragment manager to show the dialog with.
                if (getActivity() == null) {
                    return;
                }

                CommentListActiveFragmentDialog.create(dynamic).show(getActivity().getSupportFragmentManager(),
                    "CommentListActiveFragmentDialog");
            }

        });

    }

    private void getDatas(final int page, final boolean isRefresh) {
        if (mAdapter == null) return;
        // Before the request is sent, the state view reflects whatever the adapter already holds.
        StateViewUtil.showEmptyStateArrayListAlt(mSvStateView, mAdapter.getDynamicList());
        StateViewUtil.applyStateArrayList(mSvStateView, mAdapter.getDynamicList(), false);

        // Result codes as handled here: 2 shows the empty state, 3 shows the no-posts placeholder
        // with its icon, and 1 applies the data. Any other value leaves the list and the refresh
        // indicator untouched.
        ApiRequestManager.getInstance().getArtistDynamicList(true, mUid, page, new ManagerCallbacks.DynamicResultPageCallback() {
            @Override
            public void onDynamicResultPage(DynamicResultInfo info, int error) {
                if (error == 2) {
                    StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);
                    StateViewUtil.showEmptyStateArrayList(mSvStateView, mAdapter.getDynamicList());
                    StateViewUtil.applyStateArrayList(mSvStateView, mAdapter.getDynamicList(), false);
                } else if (error == 3) {
                    StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);
                    StateViewUtil.applyStateArrayListError(mSvStateView, mAdapter.getDynamicList(), false,
                        R.drawable.icon_personal_watch_dynamic, "还没有发布过作品");
                    StateViewUtil.applyStateArrayList(mSvStateView, mAdapter.getDynamicList(), false);
                } else if (error == 1) {
                    // A refresh rebuilds the adapter before setDatas, so the new page replaces the
                    // whole list; if the fragment has detached by then, the data is not applied.
                    if (isRefresh) {
                        mPage = 1;
                        if (getActivity() != null && getContext() != null) {
                            creatAdapter();
                            mAdapter.setDatas(info.getData());
                            StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);
                        }
                    } else if (!info.getData().isEmpty()) {
                        // Load-more appends and advances the page only for a non-empty page. For
                        // example, with mPage 1 a page of 10 items sets mPage to 2, so the next
                        // load-more asks for page 2.
                        mPage = mPage + 1;
                        mAdapter.addDatas(info.getData());
                        StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);
                    }

                    // The third argument tells the state view whether this response carried any
                    // items.
                    StateViewUtil.applyStateArrayListError(mSvStateView, mAdapter.getDynamicList(), !info.getData().isEmpty(),
                        R.drawable.today_ic_load_error, "还没有发布过作品");
                }
            }
        });
    }

    @Override
    public void onRefreshView() {
        // A retry from the state view reloads from page 0, the same as pull-down.
        getDatas(0, true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        getDatas(mPage, false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Playback stops first because the refresh replaces the adapter, and the frame holding the
        // video view belongs to an old item.
        releaseVideoView();
        getDatas(0, true);

    }

    /**
     * 处理动态、登录状态和视频相关的广播
     */
    @Override
    public void onReceive(String action, int resultCode, Bundle bundle) {
        // The first block touches only the adapter's current item (getData()), and only when the
        // broadcast's uid string matches that item's author uid.
        if (bundle != null && mAdapter != null) {
            String uid = bundle.getString("uid");
            if (uid != null && mAdapter.getData() != null && uid.equals(mAdapter.getData().getInfo().getUid())) {
                if (action.equals("com.nineshow.dynamic.comment")) {
                    boolean isComment = bundle.getBoolean("isComment");
                    // isComment true adds one reply; false removes one.
                    mAdapter.getData().setReplynum(
                            isComment ? mAdapter.getData().getReplynum() + 1 : mAdapter.getData().getReplynum() - 1);
                    mAdapter.notifyDataSetChanged();
                } else if (action.equals("com.nineshow.dynamic.praise")) {
                    LogUtil.logWarn("onReceive", "点赞刷新数据");
                    mAdapter.getData().setUpnum(mAdapter.getData().getUpnum() + 1);
                    mAdapter.getData().setIspraise(1);
                    mAdapter.notifyDataSetChanged();
                } else if (action.equals("android.dynamic.square.refersh")) {
                    if (mAdapter != null) {
                        // Removes the current item object from the list, then updates the
                        // placeholder state.
                        mAdapter.getDynamicList().remove(mAdapter.getData());
                        mAdapter.notifyDataSetChanged();
                        StateViewUtil.applyStateArrayListError(mSvStateView, mAdapter.getDynamicList(), false,
                            R.drawable.icon_personal_watch_dynamic, "还没有发布过作品");
                    }
                } else if (action.equals("vd_up_ok")) {
                    onRefreshView();
                }
            }
        }
        // The second block runs for every broadcast, whether or not the uid check above matched.
        if (action.equals("com.nineshow.login")) {
            // Login and logout reload only when the sender set isFresh and the session state
            // already agrees with the action.
            if (bundle != null && bundle.getBoolean("isFresh") && AppContext.currentUser != null) {
                refreshDatas();
            }
        } else if (action.equals("com.nineshow.logout")) {
            if (bundle != null && bundle.getBoolean("isFresh") && AppContext.currentUser == null) {
                refreshDatas();
            }
        } else if (TextUtils.equals(action, "photo_share_activity")) {
            // 刷新数据
            refreshDatas();
        } else if ("action_intercept_press_back".equals(action)) {
            // 是否可以响应返回
            if (bundle != null) {
                // A missing canBack key counts as true, so back works again.
                mCanBackPress = bundle.getBoolean("canBack", true);
            }
        } else if ("action_hide_photo_view".equals(action)) {
            // 隐藏放大的大图
            cancleSelect();
        } else if ("action_video_volume_update".equals(action)) {
            // 音量开关发送广播更新，需要刷新全部
            if (currentPlayVideoView != null) {
                currentPlayVideoView.setMute(!NineShowApplication.videoVolumeOn);
            }
            if (mAdapter != null && mDynamic != null) {
                // Notifies every item, with mDynamic as the payload, so the adapter can redraw
                // them after the global volume flag changed.
                mAdapter.notifyItemRangeChanged(0, mDynamic.size(), mDynamic);
            }
        } else if ("vd_delete_ok".equals(action) || "dynamic_publish".equals(action)
            || "vd_publish_ok".equals(action)) {
            getDatas(0, true);
            // Exceptions from the parent's title-count refresh are swallowed; the reload above has
            // already started.
            try {
                if (getParentFragment() instanceof PersonalInforFragment) {
                    ((PersonalInforFragment) getParentFragment()).refreshTitleNum();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reloads page 0 after 800 ms; does nothing once onDestroyView has cleared the handler.
     */
    private void refreshDatas() {
        if (mHandler == null) return;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDatas(0, true);
            }
        }, 800);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // The first load waits until the fragment first becomes visible.
        getDatas(0, true);
    }

    public void cancleSelect() {
        if (mAdapter != null) {
            mAdapter.cancleSelect();
        }
    }

    /**
     * Handles MSG_PLAY_VIDEO: arg1 is the data index in mDynamic and obj is the item's video
     * FrameLayout, as posted by findNextCanPlayVideo.
     */
    private final Handler.Callback mPlayCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_PLAY_VIDEO && mDynamic != null) {
                int currPos = msg.arg1;
                // The index is checked again here because the list may have changed during the
                // one-second delay.
                if (currPos < mDynamic.size() && mDynamic.get(currPos) != null && mDynamic.get(currPos).getShortvideo() != null) {
                    AudioRecordLastManager.INSTANCE.release();
                    videoFrameLayout = (FrameLayout) msg.obj;
                    currentPlayVideoPos = currPos;
                    // The view is borrowed once, and only when the host is PersonalInforActivity;
                    // under any other activity currentPlayVideoView stays null and nothing plays.
                    if (currentPlayVideoView == null && getActivity() != null && !getActivity().isFinishing()) {
                        if (getActivity() instanceof PersonalInforActivity) {
                            currentPlayVideoView = ((PersonalInforActivity) getActivity()).getVideoCoverView();
                        }
                    }
                    if (currentPlayVideoView != null) {
                        currentPlayVideoView.setLoop(true);
                        currentPlayVideoView.setMute(!NineShowApplication.videoVolumeOn);
                        currentPlayVideoView.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
                        currentPlayVideoView.setVideoPath(mDynamic.get(currPos)
                            .getShortvideo()
                            .getVideoUrl());
                        // Starts with alpha 0; setRecyScrollVideoPlay treats a playing view with
                        // alpha 1 as already showing.
                        currentPlayVideoView.setAlpha(0);
                        currentPlayVideoView.startPlay();
                        if (videoFrameLayout != null) {
                            videoFrameLayout.setVisibility(View.VISIBLE);
                            // A view can have only one parent, so it is detached from the previous
                            // item's frame before being added to the new one.
                            ViewGroup vp = (ViewGroup) currentPlayVideoView.getParent();
                            if (vp != null) {
                                vp.removeView(currentPlayVideoView);
                            }
                            videoFrameLayout.removeAllViews();
                            videoFrameLayout.addView(currentPlayVideoView);
                        }
                    }
                }
            }
            // Returning true marks every message as handled, including ones that fail the checks
            // above.
            return true;
        }
    };

    /**
     * Must stay declared after mPlayCallback, because instance field initializers run in textual
     * order.
     */
    private Handler mHandler = new Handler(mPlayCallback);

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always stops playback.
        releaseVideoView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHandler != null) {
            // Playback is re-evaluated 500 ms after resuming; skipped if the view has been
            // destroyed.
            mHandler.postDelayed(() -> setRecyScrollVideoPlay(), 500);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull @NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != mAdapter) {
            mAdapter.onConfigurationChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            // Drops pending plays and delayed reloads so none run against a destroyed view; while
            // the handler is null, refreshDatas and the delayed playback checks do nothing.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mRecyclerView != null) {
            // Removes the listener added in initRecyScrollVideoPlay.
            mRecyclerView.clearOnScrollListeners();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.logDebugWithTag("Discover : ", "" + isVisibleToUser);
        // Becoming visible schedules a playback check; becoming hidden stops playback at once.
        if (isVisibleToUser) {
            if (mHandler != null) {
                mHandler.postDelayed(() -> setRecyScrollVideoPlay(), 500);
            }
        } else {
            releaseVideoView();
        }
    }

    // 滑动停止后自动播放可见的视频，滑出可见区域时释放
    public void initRecyScrollVideoPlay() {
        DisplayMetrics dm = getContext().getResources()
            .getDisplayMetrics();
        // The 245 dp reference height in pixels, the value fitterVideoVisible compares against;
        // for example, density 3.0 gives 735 px.
        videoHeight = (int) (dm.density * 245);
        if (videoHeight <= 0) return;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // During a scroll, the playing video is released as soon as its frame drops below
                // the visibility threshold; errors are ignored.
                if (videoFrameLayout != null) {
                    try {
                        if (!fitterVideoVisible(videoFrameLayout)) {
                            releaseVideoView();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 移除handler的消息
                if (mHandler != null) {
                    // Every state change cancels a pending play, so a video starts only after the
                    // list has stayed idle through the one-second delay.
                    mHandler.removeMessages(MSG_PLAY_VIDEO);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setRecyScrollVideoPlay();
                }
            }
        });
    }

    /**
     * Runs when the list settles. It keeps or restarts the current video if its frame is still
     * visible enough, and otherwise searches the visible range. The number passed to the search
     * tags the path for logs: 1 when the remembered index is outside the data, 2 when the current
     * frame is too hidden, 3 when no frame is held or the position is off screen.
     */
    private void setRecyScrollVideoPlay() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_PLAY_VIDEO);
        }
        if (mLinearLayoutManager == null || mAdapter == null || mDynamic == null || mDynamic.isEmpty()) return;
        // Both bounds may be only partly visible; each candidate frame gets the two-thirds check
        // later.
        int firstFullPos = mLinearLayoutManager.findFirstVisibleItemPosition();// 第一个不一定完全展示

        int lastFullPos = mLinearLayoutManager.findLastVisibleItemPosition();
        if (videoFrameLayout != null && (currentPlayVideoPos >= firstFullPos && currentPlayVideoPos <= lastFullPos)) {// 当前播放位置在用户可见重视频区域
            if (fitterVideoVisible(videoFrameLayout)) {//videoFrameLayout可见的面积必须大于2/3，则视频保持播放
                // If the video is already playing and shown, it keeps playing and only the other
                // audio manager is released.
                if (currentPlayVideoView != null && currentPlayVideoView.isPlaying() && currentPlayVideoView.getAlpha() == 1) {
                    AudioRecordLastManager.INSTANCE.release();
                    LogUtil.logDebugWithTag("theStateChanged : result : ", "原来的视频还可以正常播放");
                    return;
                }

                // Otherwise the remembered video is restarted from its URL in the same frame.
                if (currentPlayVideoPos >= 0 && currentPlayVideoPos < mDynamic.size()) {
                    // 原来的视频还可以正常播放
                    LogUtil.logDebugWithTag("theStateChanged : result : ", "原来的视频还可以正常播放 , stop");
                    AudioRecordLastManager.INSTANCE.release();
                    videoFrameLayout.setVisibility(View.VISIBLE);
                    if (currentPlayVideoView != null) {
                        currentPlayVideoView.setMute(!NineShowApplication.videoVolumeOn);
                        if (mDynamic.get(currentPlayVideoPos) != null && mDynamic.get(currentPlayVideoPos)
                            .getShortvideo() != null) {
                            currentPlayVideoView.setVideoPath(mDynamic.get(currentPlayVideoPos)
                                .getShortvideo()
                                .getVideoUrl());
                        }
                        currentPlayVideoView.setAlpha(0);
                        currentPlayVideoView.startPlay();
                    }
                    return;
                } else {
                    // 无效播放
                    releaseVideoView();
                    // With an invalid index, playback is cleared and the visible range is searched
                    // instead.
                    findNextCanPlayVideo(firstFullPos, lastFullPos, 1);
                    return;
                }
            }
            // The current frame is too hidden, so another video in the visible range is searched
            // for.
            findNextCanPlayVideo(firstFullPos, lastFullPos, 2);
            return;
        }
        findNextCanPlayVideo(firstFullPos, lastFullPos, 3);
    }

    /**
     * 遍历 找到第一个可以展示全的视频
     */
    private void findNextCanPlayVideo(int firstItem, int lastItem, int number) {
        // number appears only in this log line.
        LogUtil.logDebugWithTag("theStateChanged : result : ", "寻找可以播放的视频 , number -> " + number);
        // Both positions must lie inside the adapter and be in order; an empty list yields
        // RecyclerView.NO_POSITION (-1), which this check rejects.
        if (firstItem < 0 || firstItem >= mAdapter.getItemCount() || lastItem < 0 || lastItem >= mAdapter.getItemCount()
            || firstItem > lastItem) {
            return;
        }
        for (int i = firstItem; i <= lastItem; i++) {
            int currPos = i;
            // 列表带头部时数据下标要减一
            if (i > 0 && mAdapter.getItemViewType(0) == 11) {
                currPos = currPos - 1;
            }
            // Only items whose getType() is 10 are considered for playback.
            if (mDynamic.get(currPos)
                .getType() == 10) {
                View thisV = mLinearLayoutManager.findViewByPosition(i);
                // A position without a laid-out view ends the whole search, not just this item.
                if (thisV == null) return;
                FrameLayout currentVideoLayer = thisV.findViewById(R.id.rlVideo);
                if (currentVideoLayer != null && fitterVideoVisible(currentVideoLayer)) {
                    // The first qualifying frame wins; the play is posted with a one-second delay,
                    // so a new scroll can still cancel it.
                    Message msg = Message.obtain();
                    msg.what = MSG_PLAY_VIDEO;
                    msg.obj = currentVideoLayer;
                    msg.arg1 = currPos;
                    if (mHandler != null) mHandler.sendMessageDelayed(msg, 1000);
                    LogUtil.logDebugWithTag("theStateChanged : result : ",
                        "找到可以播放的 video ... pos -> " + currPos + " ... number -> " + number);
                    return;
                }
            }
        }
    }

    private void releaseVideoView() {
        try {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_PLAY_VIDEO);
            }
            // Marks that nothing is playing.
            currentPlayVideoPos = -1;
            if (currentPlayVideoView != null) {
                currentPlayVideoView.stopPlay();
                // Muted and hidden, so the shared view stays silent and invisible until
                // mPlayCallback sets it up again.
                currentPlayVideoView.setMute(true);
                currentPlayVideoView.setAlpha(0);
            }

            if (videoFrameLayout != null) {
                // Emptying the frame detaches the shared video view from the item.
                videoFrameLayout.removeAllViews();
                videoFrameLayout = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns whether the frame's visible height is more than two thirds of videoHeight, using
     * getLocalVisibleRect, which gives the visible part in the frame's own coordinates. A bottom
     * below 0 or beyond videoHeight counts as not visible. With videoHeight 735, a visible top of
     * 200 and bottom of 735 gives 535/735 ≈ 0.73, so true; a top of 300 gives 435/735 ≈ 0.59, so
     * false.
     */
    private boolean fitterVideoVisible(FrameLayout rlView) {
        Rect rectView = new Rect();
        rlView.getLocalVisibleRect(rectView);
        float percent = (rectView.bottom - rectView.top) * 1.0f;
        LogUtil.logDebugWithTag("theStateChanged : rectView : ",
            "height : " + videoHeight + " , bot : " + rectView.bottom + " , top : " + rectView.top);
        if (rectView.bottom < 0 || rectView.bottom > videoHeight) {
            return false;
        } else {
            if (percent / videoHeight > 2f / 3) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * For each listed item that has a timestamp in the adapter's getIds map, records its id if
     * that timestamp is at least 2000 ms old. For example, a stored 10000 at now 12500 gives 2500,
     * so the id is recorded. Items without an entry are skipped, and uploadPendingIds runs even
     * when nothing was recorded.
     */
    public void addIds() {
        if (mAdapter != null) {
            HashMap<Long, Long> currentIds = mAdapter.getIds();
            List<Dynamic> list = mAdapter.getDynamicList();
            for (Dynamic item : list) {
                long id = item.getDynamicid();
                Long now = System.currentTimeMillis();
                Long l = currentIds.get(id);
                if (l != null) {
                    if (now - l >= 2000) {
                        DynamicBitmapHelper.INSTANCE.recordId(id);
                    }
                }
            }
            DynamicBitmapHelper.INSTANCE.uploadPendingIds();
        }
    }

    /**
     * 置顶和取消置顶
     */
    private void userTopDynamic(int postion, Dynamic dynamic) {
        // Toggles pinning: user_top 1 sends istop 0, and any other value sends istop 1.
        NSRequestParams params = new NSRequestParams();
        params.put("id", dynamic.getDynamicid());
        if (dynamic.getUser_top() == 1) {
            params.put("istop", 0);
        } else {
            params.put("istop", 1);
        }

        HttpClient.getInstance()
            .getPlain("https://api.videoapp.example/dynamic/dynamic/editTop", params,
                new JsonHttpResponseHandler<BaseBean>() {

                    @Override
                    public void onSuccess(int statusCode, String content, String message, BaseBean response) {
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        // Only status 200 stops playback and reloads page 0 to show the new order;
                        // the server message is toasted for any status, and failures are silent.
                        if (statusCode == 200) {
                            releaseVideoView();
                            getDatas(0, true);
                        }
                        ToastUtils3.showShort(message);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {

                    }
                });
    }

    /**
     * 删除动态
     */
    private void showDeleteDialog(int postion, Dynamic dynamic) {

        // Sends the delete directly, with no confirmation shown here. In the callback, the row is
        // removed only if the position is still in range, and vd_delete_ok is posted, one of the
        // actions this fragment's filter lists.
        ApiRequestManager.getInstance()
            .deleteDynamic(dynamic.getDynamicid(), result -> {
                if (mAdapter.getDynamicList()
                    .size() > postion && postion >= 0) {
                    mAdapter.getDynamicList()
                        .remove(postion);
                    mAdapter.notifyItemRemoved(postion);
                    ToastUtils3.showShort("删除成功");
                    EventBus.getInstance()
                        .post("vd_delete_ok", null);
                }
            });

    }

    /**
     * Returning true means the back press was consumed: while mCanBackPress is false, back asks to
     * hide the enlarged photo instead of leaving.
     */
    public boolean onBackPressed() {
        if (!mCanBackPress) {
            EventBus.getInstance()
                .post("action_hide_photo_view");
            return true;
        }
        return false;
    }
}
