/*
 * Shows a paged feed of dynamic posts in a RecyclerView with pull-to-refresh and load-more, and
 * auto-plays one short video in a visible row that passes a visibility test. getDynamicListData
 * fetches pages from the follow-list endpoint and switches to the hall-list endpoint when the
 * first follow page comes back empty; its callback updates the adapter, the page counter and the
 * state view. After scrolling stops, setRecyScrollVideoPlay keeps or restarts the current video,
 * or asks findNextCanPlayVideo to queue a delayed play message, and it also queues a delayed
 * message that records the visible posts' ids. A single player view taken from the hosting
 * MainTabActivity is moved into the chosen row's frame, and releaseVideoView stops it when the
 * fragment pauses, hides or refreshes, or when the row scrolls out. Broadcasts update counts,
 * insert published posts, refresh on login or logout and re-apply the mute setting.
 */
package com.lorrarel.main.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.EventTracker;

import com.aliyun.player.IPlayer;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.adapter.DynamicDataAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.audio.AudioRecordLastManager;
import com.lorrarel.main.audio.DynamicBitmapHelper;
import com.lorrarel.main.bean.Dynamic;
import com.lorrarel.main.bean.DynamicTopBean;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.StateViewUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView;
import com.lorrarel.main.view.dialog.CommentListActiveFragmentDialog;
import com.lorrarel.main.view.dialog.ReminderCurrencyBottomDialog;

import constants.EnterFromConstants;

import java.util.ArrayList;
import java.util.HashMap;


import session.GlobalState;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;


public class DiscoveryDynamicFragment extends BaseManagerFragment implements OnRefreshLoadMoreListener, StateThreadView.StateRefreshListener {

    /**
     * Argument key under which newInstance stores the show type and initData reads it back.
     */
    private static final String SHOW_TYPE = "show_type";
    /**
     * What value for messages on the inner handler: play the video of the data index in arg1
     * inside the FrameLayout in obj.
     */
    static final int MSG_PLAY_VIDEO = 0;
    /**
     * What value for messages that record the ids of data indexes arg1 through arg2, both ends
     * included.
     */
    static final int MSG_DYNAMIC_RECORD = 1;
    /**
     * Request and result codes that must both match in onActivityResult before returned like and
     * comment counts are applied.
     */
    public static final int REQUEST_CODE_SHORT_LIKE = 19;
    public static final int RESULT_CODE_SHORT_LIKE = 20;

    private StateThreadView mSvStateView;
    private RecyclerView mRecyclerView;
    private DynamicDataAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Runs the delayed reloads posted by refreshDatas; onDestroy clears and nulls it, and
     * refreshDatas recreates it if it is null.
     */
    private Handler mHandler = new Handler();
    /**
     * False while a list request is in flight and set true in its callback; onVisible passes it to
     * StateViewUtil.shouldReload.
     */
    private boolean mIsLoadFinish;
    private Group gpRecommendDynamic;
    private TextView dynamicNoticeTv;

    /**
     * Next page to request on load-more; a refresh resets it to 1 and each non-empty appended page
     * adds one.
     */
    private int mPage;
    private DynamicTopBean dynamicTopBean = new DynamicTopBean();
    private ArrayList<Dynamic> mDynamic;

    /**
     * Start of the current visible stretch in milliseconds, or -1 before the first onResume;
     * onPause reports the elapsed seconds from it.
     */
    private long showStartTime = -1;
    /**
     * Zero unless the arguments say otherwise; it selects the fragment tag and whether published
     * posts are inserted.
     */
    private int mShowType;
    private FrameLayout videoFrameLayout;
    /**
     * Player view shared with MainTabActivity; it is fetched once and reparented into each row
     * frame that gets playback.
     */
    private NineShowLableVideoView currentPlayVideoView;
    /**
     * Data index (header offset already removed) of the row whose video was last started, or -1
     * after releaseVideoView.
     */
    private int currentPlayVideoPos;
    /**
     * Pixel height of a video row, 245dp times screen density; it is the divisor in
     * fitterVideoVisible, so it must be positive.
     */
    private int videoHeight = 0;
    /**
     * Handles the two delayed messages queued after scrolling stops; any scroll state change
     * removes both, so they run only if the list stays still for the whole delay.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {

            int what = message.what;
            if (what == MSG_PLAY_VIDEO) {
                // The index can be stale by the time the message runs, so it is checked against
                // the current list and for a short video before use.
                if (mDynamic != null && message.arg1 < mDynamic.size() && mDynamic.get(message.arg1) != null && mDynamic.get(message.arg1).getShortvideo() != null) {
                    // Stops any audio that is playing so it does not overlap the video.
                    AudioRecordLastManager.INSTANCE.release();
                    videoFrameLayout = (FrameLayout) message.obj;
                    currentPlayVideoPos = message.arg1;
                    // The player is taken from the activity only while it is still running;
                    // outside MainTabActivity it stays null and nothing plays.
                    if (currentPlayVideoView == null && getActivity() != null && !getActivity().isFinishing()) {
                        if (getActivity() instanceof MainTabActivity) {
                            currentPlayVideoView = ((MainTabActivity) getActivity()).getVideoCoverView();
                        }
                    }
                    if (currentPlayVideoView != null) {
                        // Mute follows the application-wide volume flag; alpha starts at 0, and
                        // setRecyScrollVideoPlay treats alpha 1 as video already showing.
                        currentPlayVideoView.setMute(!NineShowApplication.videoVolumeOn);
                        currentPlayVideoView.setLoop(true);
                        currentPlayVideoView.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
                        currentPlayVideoView.setVideoPath(mDynamic.get(message.arg1).getShortvideo().getVideoUrl());
                        currentPlayVideoView.setAlpha(0.0f);
                        currentPlayVideoView.startPlayback();

                        if (videoFrameLayout != null) {
                            videoFrameLayout.setVisibility(View.VISIBLE);
                            // A view can have only one parent, so the player is detached from its
                            // previous row before being added here; addView would throw otherwise.
                            ViewParent parent = currentPlayVideoView.getParent();
                            if (parent != null) {
                                ((ViewGroup) parent).removeView(currentPlayVideoView);
                            }
                            videoFrameLayout.removeAllViews();
                            videoFrameLayout.addView(currentPlayVideoView);
                        }
                    }
                }
            }

            if (what == MSG_DYNAMIC_RECORD) {
                if (mDynamic != null) {
                    int startPos = message.arg1;
                    int endPos = message.arg2;

                    // Both ends must be valid indexes; since both are derived from the same
                    // visible range, end is normally not below start, and if it is the loop
                    // records nothing.
                    if (startPos >=0 && startPos < mDynamic.size() &&
                            endPos >= 0 && endPos < mDynamic.size()
                    ) {
                        int start = startPos;
                        int end = endPos;
                        for (int i = start; i <= end; i++) {
                            // Ids are recorded here and uploaded later by uploadPendingIds when
                            // the fragment becomes hidden.
                            DynamicBitmapHelper.INSTANCE.recordId(mDynamic.get(i).getDynamicid());
                        }
                    }
                }
            }

            return true;
        }
    });

    /**
     * When true, requests go to the hall-list URL and the recommend group is shown; it is set when
     * the first follow page is empty and reset on pull-to-refresh.
     */
    private boolean flowIsEmpty = false;

    /**
     * Builds the adapter and layout manager; it runs from initData and returns early if the view
     * has not been bound yet, leaving mAdapter null.
     */
    private void creatAdapter() {

        if (mRecyclerView == null) {
            return;
        }
        mAdapter = new DynamicDataAdapter(getActivity(), EnterFromConstants.FROM_DISCOVERY, dynamicTopBean, mDynamic, 1, false);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnClickDynamicCallBack(new DynamicDataAdapter.OnDynamicClickListener() {
            @Override
            public void onItemClick(int position, @Nullable Dynamic dynamic) {
            }

            @Override
            public void onItemComment(int position, Dynamic dynamic) {
                if (getActivity() == null) {
                    return;
                }
                CommentListActiveFragmentDialog.create(dynamic).show(getActivity().getSupportFragmentManager(), "CommentListActiveFragmentDialog");
            }

            @Override
            public void onItemLike(int position, Dynamic dynamic) {
                showDeleteDialog(position, dynamic);
            }
        });
        // When the adapter starts audio, the video is released so only one media source plays at a
        // time.
        mAdapter.setAudioCurrentPlaying(() -> {
            releaseVideoView();
            return null;
        });
    }

    /**
     * Page 0 with isRefresh true replaces the list; a later page with isRefresh false appends and
     * sends the last loaded post's id and report_time as a cursor.
     */
    private void getDynamicListData(final int page, final boolean isRefresh) {
        if (mAdapter == null) {
            return;
        }
        mIsLoadFinish = false;
        StateViewUtil.showEmptyStateArrayListAlt(mSvStateView, mAdapter.getDynamicList());
        NSRequestParams params = new NSRequestParams();
        params.put("page", String.valueOf(page));

        if (GlobalState.currentUser != null) {
            params.put("token", GlobalState.currentUser.getToken());
        }
        // The dynamic field is used only as a temporary here and cleared right after its values
        // are copied into the params.
        if (!isRefresh && page > 0) {
            if (mAdapter != null) {
                dynamic = mAdapter.getLastData();
                if (dynamic != null) {
                    //需要获取上一页最后一个动态id
                    params.put("dynamicId", dynamic.getDynamicid());
                    params.put("report_time", dynamic.getReportTime());//需要获取上一页最后一个动态的report_time 标识顶置动态位置
                    dynamic = null;
                }
            }
        }

        String url = "https://api.app.example/dynamic/dynamic/getFollowDynamicList";
        if (flowIsEmpty) {
            url = "https://api.app.example/dynamic/dynamic/getHallList";
        }

        // errorType selects the branch: 2 and 3 stop the refresh animation and update the empty
        // state, and only 1 reads info.
        ApiRequestManager.getInstance().getDynamicList(params,
                url,
                (info, errorType, errorMessage) -> {
                    mIsLoadFinish = true;
                    if (errorType == 2) {
                        StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);
                        StateViewUtil.showEmptyStateArrayList(mSvStateView, mAdapter.getDynamicList());
                    } else if (errorType == 3) {
                        StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);
                        StateViewUtil.applyStateArrayListError(mSvStateView, mAdapter.getDynamicList(), false, R.drawable.icon_empty_praise_box, GlobalState.appContext.getResources().getString(R.string.sv_empty));
                    } else if (errorType == 1) {

                        // A non-empty message is shown in the notice bar that slides down and back
                        // up.
                        if (!TextUtils.isEmpty(errorMessage)) {
                            dynamicNoticeTv.setText(errorMessage);
                            showNoticeAnim();
                        }

                        ViewFitterUtilKt.setVisibleOrGoneNullable(gpRecommendDynamic, flowIsEmpty);

                        // When the first follow page is empty or has a non-200 code, the flag
                        // switches to the hall list and the same page is requested again; the
                        // check on flowIsEmpty keeps this to a single retry.
                        if ((info == null || info.getCode() != 200 || info.getData().isEmpty()) &&
                                page == 0 && !flowIsEmpty) {
                            flowIsEmpty = true;
                            getDynamicListData(page, isRefresh);
                        }

                        // Example: after a refresh mPage is 1; load-more requests page 1, and if
                        // it returns items mPage becomes 2, while an empty page leaves mPage
                        // unchanged and passes true to finishRefreshOrLoad.
                        if (isRefresh) {
                            mPage = 1;
                            mAdapter.setDatas(info.getData());
                            StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);

                        } else if (info.getData().size() > 0) {
                            mPage = mPage + 1;
                            mAdapter.addDatas(info.getData());
                            StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);

                        } else {
                            StateViewUtil.finishRefreshOrLoad(mRefreshLayout, true);
                        }
                        StateViewUtil.applyStateArrayListError(mSvStateView, mAdapter.getDynamicList(), info.getData().size() > 0, R.drawable.icon_empty_praise_box, GlobalState.appContext.getResources()
                                .getString(R.string.sv_empty));
                        StateViewUtil.applyStateArrayList(mSvStateView, mAdapter.getDynamicList(), info.getData().size() > 0);
                    }
                }
        );

    }

    /**
     * Creates the fragment with its show type stored in the arguments so it survives recreation.
     */
    public static DiscoveryDynamicFragment newInstance(int showType) {
        DiscoveryDynamicFragment fragment = new DiscoveryDynamicFragment();
        Bundle args = new Bundle();
        args.putInt(SHOW_TYPE, showType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        filter.addAction("android.dynamic.square.refersh");
        filter.addAction("com.nineshow.dynamic.comment");
        filter.addAction("com.nineshow.dynamic.praise");
        filter.addAction("com.nineshow.logout");
        filter.addAction("com.nineshow.login");
        filter.addAction("action_hide_photo_view");
        filter.addAction("dynamic_publish");
        filter.addAction("action_video_volume_update");
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        getDynamicListData(0, true);
        getTopicTopList();
        getBannerList();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Reloads page 0 when the state view and current list call for it; mAdapter must already
        // exist, because initData creates it.
        if (StateViewUtil.shouldReload(mSvStateView, mAdapter.getDynamicList(), mIsLoadFinish)) {
            getDynamicListData(0, true);
            getTopicTopList();
            getBannerList();
        }
    }

    private void getBannerList() {

    }

    private void getTopicTopList() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SHORT_LIKE && resultCode == RESULT_CODE_SHORT_LIKE && data != null) {
            int position = data.getIntExtra("position", -1);
            int likeNum = data.getIntExtra("like_num", 0);
            int isPraise = data.getIntExtra("is_praise", 0);
            int commentCount = data.getIntExtra("comment_count", 0);

            // A position of -1 means the extra was missing, so nothing is updated.
            if (position >= 0) {
                if (mAdapter != null && mAdapter.getDynamicList() != null && mAdapter.getDynamicList().size() > position) {
                    LogUtil.logDebug("onActivityResult test ======================= position" + position);
                    Dynamic dynamic = mAdapter.getDynamicList().get(position);
                    dynamic.setReplynum(commentCount);
                    dynamic.setUpnum(likeNum);
                    dynamic.setIspraise(isPraise);
                    mAdapter.getDynamicList().set(position, dynamic);
                    // A non-empty topic list adds one row before the posts, so the adapter row is
                    // position plus one; with position 3 and topics present, row 4 is redrawn.
                    if (mAdapter.getTopicList() != null && mAdapter.getTopicList().size() > 0) {
                        mAdapter.notifyItemChanged(position + 1);
                    } else {
                        mAdapter.notifyItemChanged(position);
                    }
                }
            }
        }
    }

    @Override
    public String getFragmentTag() {
        return mShowType == 0 ? "发现-推荐" : "关注主播动态";
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        mShowType = bundle != null ? bundle.getInt(SHOW_TYPE) : 0;
        mDynamic = new ArrayList<>();
        creatAdapter();
    }

    @Override
    public void initEvents() {
        super.initEvents();
        mSvStateView.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * 初始化recycler Scroll video play
     */
    public void initRecyScrollVideoPlay() {
        Resources resources = getContext().getResources();

        videoHeight = (int) (245 * resources.getDisplayMetrics().density);

        if (videoHeight <= 0) {
            return;
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any state change cancels pending play and record messages, so they only run
                // after the list settles; settling at idle queues them again.
                super.onScrollStateChanged(recyclerView, newState);
                handler.removeMessages(MSG_PLAY_VIDEO);
                handler.removeMessages(MSG_DYNAMIC_RECORD);
                LogUtil.logDebugWithTag("theStateChanged : state : ", newState + "");
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setRecyScrollVideoPlay();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While a frame is playing, each scroll step checks it and releases playback as
                // soon as it drops below the visibility threshold.
                if (videoFrameLayout != null) {
                    try {
                        if (!fitterVideoVisible(videoFrameLayout)) {
                            releaseVideoView();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Cancels a pending play, marks no row as current, stops and hides the shared player and
     * forgets its frame, so onScrolled stops checking it.
     */
    private void releaseVideoView() {
        try {
            handler.removeMessages(MSG_PLAY_VIDEO);
            currentPlayVideoPos = -1;
            if (currentPlayVideoView != null) {
                currentPlayVideoView.stopPlayback();
                currentPlayVideoView.setMute(true);
                currentPlayVideoView.setAlpha(0.0f);
            }
            if (videoFrameLayout != null) {
                videoFrameLayout.removeAllViews();
                videoFrameLayout = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 设置Recy滑动过程中视频的播放
     */
    private void setRecyScrollVideoPlay() {
        // Pending messages are cleared first so that only one play and one record message are ever
        // queued at a time.
        handler.removeMessages(MSG_PLAY_VIDEO);
        handler.removeMessages(MSG_DYNAMIC_RECORD);
        if (mLinearLayoutManager == null ||
                mAdapter == null || mDynamic == null || mDynamic.isEmpty()) {
            return;
        }
        int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();

        // Visible adapter positions are turned into data indexes for the record message; with a
        // header, positions 3 to 5 become data indexes 2 to 4, and position 0 stays 0.
        Message message = Message.obtain();
        message.what = MSG_DYNAMIC_RECORD;
        // a header item at adapter position 0 shifts the data index by one
        boolean hasHeader = mAdapter.getItemViewType(0) == 11;
        message.arg1 = hasHeader && firstVisibleItemPosition > 0 ? firstVisibleItemPosition - 1 : firstVisibleItemPosition;
        message.arg2 = hasHeader && lastVisibleItemPosition > 0 ? lastVisibleItemPosition - 1 : lastVisibleItemPosition;
        // The record message waits 2000 ms, so only rows that stay on screen that long are
        // recorded.
        handler.sendMessageDelayed(message, 2000);

        // Playback is kept or restarted only when the last played frame is still known, within the
        // visible range and above the visibility threshold; every other case searches for a new
        // row.
        if (videoFrameLayout != null && currentPlayVideoPos >= firstVisibleItemPosition && currentPlayVideoPos <= lastVisibleItemPosition) {
            if (fitterVideoVisible(videoFrameLayout)) {
                // A player that is running and fully opaque is left alone, and only audio is
                // stopped.
                if (currentPlayVideoView != null &&
                        currentPlayVideoView.isPlaying() &&
                        currentPlayVideoView.getAlpha() == 1.0f) {
                    AudioRecordLastManager.INSTANCE.release();
                    LogUtil.logDebugWithTag("theStateChanged : result : ", "原来的视频还可以正常播放");
                    return;
                }

                // A current frame whose player is stopped or hidden restarts the same video from
                // its URL with the current mute setting.
                if (currentPlayVideoPos >= 0 && currentPlayVideoPos < mDynamic.size()) {
                    //原来的视频还可以重播...
                    LogUtil.logDebugWithTag("theStateChanged : result : ", "原来的视频还可以正常播放 , stop");
                    AudioRecordLastManager.INSTANCE.release();

                    videoFrameLayout.setVisibility(View.VISIBLE);
                    if (currentPlayVideoView != null) {
                        currentPlayVideoView.setMute(!NineShowApplication.videoVolumeOn);
                        if (mDynamic.get(currentPlayVideoPos) != null && mDynamic.get(currentPlayVideoPos).getShortvideo() != null) {
                            currentPlayVideoView.setVideoPath(mDynamic.get(currentPlayVideoPos).getShortvideo().getVideoUrl());
                        }
                        currentPlayVideoView.setAlpha(0.0f);
                        currentPlayVideoView.startPlayback();
                    }

                } else {
                    // The code argument only tells the three search cases apart in the log.
                    findNextCanPlayVideo(firstVisibleItemPosition, lastVisibleItemPosition, 1);
                }
            } else {
                //寻找可以播放的视频
                findNextCanPlayVideo(firstVisibleItemPosition, lastVisibleItemPosition, 2);
            }
        } else {
            //寻找可以播放的视频
            findNextCanPlayVideo(firstVisibleItemPosition, lastVisibleItemPosition, 3);
        }
    }

    /**
     * 寻找可以拨放的视频
     *
     * @param firstVisibleItemPosition
     * @param lastVisibleItemPosition
     */
    private void findNextCanPlayVideo(int firstVisibleItemPosition, int lastVisibleItemPosition, int code) {
        LogUtil.logDebugWithTag("theStateChanged : result : ", "寻找可以播放的视频 , number -> " + code);
        // Both ends must be valid adapter positions and first must be below last, so a single
        // visible row is never scanned.
        if (firstVisibleItemPosition >= 0 && firstVisibleItemPosition < mAdapter.getItemCount() && lastVisibleItemPosition >= 0 && lastVisibleItemPosition < mAdapter.getItemCount()
                && firstVisibleItemPosition < lastVisibleItemPosition) {
            int startPos = firstVisibleItemPosition;
            while (startPos <= lastVisibleItemPosition) {
                final int newStartPos = startPos;
                int updateStartPos = newStartPos;
                // a header item at adapter position 0 shifts the data index by one
                if (startPos > 0 && mAdapter.getItemViewType(0) == 11) {
                    updateStartPos = newStartPos - 1;
                }

                if (mDynamic.get(updateStartPos).getType() == 10) {
                    View view = mLinearLayoutManager.findViewByPosition(startPos);
                    // A row that is not laid out ends the scan instead of skipping to the next
                    // row.
                    if (view == null) {
                        break;
                    }
                    FrameLayout videoFrameLayout = view.findViewById(R.id.rlVideo);
                    if (videoFrameLayout != null) {
                        if (fitterVideoVisible(videoFrameLayout)) {
                            Message msg = Message.obtain();
                            msg.what = MSG_PLAY_VIDEO;
                            msg.obj = videoFrameLayout;
                            msg.arg1 = updateStartPos;
                            handler.sendMessageDelayed(msg, 1000);
                            LogUtil.logDebugWithTag("theStateChanged : result : ", "找到可以播放的 video ... pos -> " + updateStartPos + " ... number -> " + code);
                            break;
                        }
                    }

                }
                startPos++;
            }
        }
    }

    /**
     * Returns true when the frame's visible rectangle is more than two thirds of videoHeight and
     * its bottom lies within 0 to videoHeight.
     */
    private boolean fitterVideoVisible(FrameLayout videoLayout) {
        Rect rectView = new Rect();
        videoLayout.getLocalVisibleRect(rectView);
        int top = rectView.top;
        int bottom = rectView.bottom;
        // Example with videoHeight 735: a visible rectangle from top 100 to bottom 735 gives 635 /
        // 735 ≈ 0.86, which passes; from 400 to 735 it gives 0.46, which fails.
        float percentage = ((bottom - top) * 1.0f) / videoHeight;

        LogUtil.logDebugWithTag("theStateChanged : rectView : ", "height : " + videoHeight + " , bot : " + bottom + " , top : " + top);

        if (bottom >= 0 && bottom <= videoHeight && (percentage / 1.0f) > (2.0f / 3.0f)) {
            return true;
        }

        return false;
    }

    @Override
    public void onReceive(String action, int viewid, Bundle bundle) {
        if (null == bundle) {
            return;
        }
        if (mAdapter != null) {
            String uid = bundle.getString("uid");

            if (mAdapter.getData() != null && mAdapter.getData().getInfo() != null && TextUtils.equals(uid, mAdapter.getData().getInfo().getUid())) {
                if (action == "com.nineshow.dynamic.comment") {
                    boolean isComment = bundle.getBoolean("isComment");
                    // isComment true adds one reply and false removes one, then all rows are
                    // redrawn.
                    mAdapter.getData().setReplynum(isComment ? mAdapter.getData().getReplynum() + 1 : mAdapter.getData().getReplynum() - 1);
                    mAdapter.notifyDataSetChanged();
                } else if (action == "com.nineshow.dynamic.praise") {
                    LogUtil.logWarnWithTag("onReceive", "点赞刷新数据");
                    mAdapter.getData().setUpnum(mAdapter.getData().getUpnum() + 1);
                    mAdapter.getData().setIspraise(1);
                    mAdapter.notifyDataSetChanged();

                } else if (action == "android.dynamic.square.refersh") {
                    /**
                     * 删除后刷新数据
                     */
                    if (mAdapter != null) {
                        // The adapter's current item is removed from the list by object match.
                        mAdapter.getDynamicList().remove(mAdapter.getData());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        // Login and logout refresh only when the bundle asks for it and the login state agrees
        // with the action.
        if (action == "com.nineshow.login") {
            boolean isFresh = bundle.getBoolean("isFresh");
            if (isFresh && GlobalState.currentUser != null) {
                refreshDatas();
            }
        } else if (action == "com.nineshow.logout") {
            boolean isFresh = bundle.getBoolean("isFresh");
            if (isFresh && GlobalState.currentUser == null) {
                refreshDatas();
            }
        } else if ("action_hide_photo_view".equals(action)) {
            cancleSelect();
        } else if (action.equals("dynamic_publish")) {
            // A published post is inserted at the top only when mShowType is 0, and the list then
            // scrolls to it.
            if (mShowType == 0 &&
                    mAdapter != null &&
                    mAdapter.getDynamicList() != null &&
                    mRecyclerView != null) {
                Dynamic dynamic = (Dynamic) bundle.getSerializable("dynamic");
                mAdapter.getDynamicList().add(0, dynamic);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.smoothScrollToPosition(0);
            }
        } else if (action.equals("action_video_volume_update")) {
            // Mute follows the new global flag at once, and all topic and post rows are redrawn
            // with mDynamic as the payload.
            if (currentPlayVideoView != null) {
                currentPlayVideoView.setMute(!NineShowApplication.videoVolumeOn);
            }
            if (mDynamic != null && mAdapter != null) {
                int topicCount = 0;
                if (dynamicTopBean.getTopics() != null) {
                    topicCount = dynamicTopBean.getTopics().size();
                }
                mAdapter.notifyItemRangeChanged(0, topicCount + mDynamic.size(), mDynamic);
            }
        }
    }

    /**
     * Reloads page 0 after 800 ms on mHandler.
     */
    private void refreshDatas() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(() -> {
            getDynamicListData(0, true);
            getTopicTopList();
            getBannerList();
        }, 800);
    }

    /**
     * Scrolls to the top and starts the refresh layout's own refresh, which ends up in onRefresh.
     */
    public void refreshData() {
        if (mRefreshLayout == null) {
            return;
        }
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            mRecyclerView.scrollToPosition(0);
            mRefreshLayout.autoRefresh();

        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_dynamic_conversation_discovery;
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRefreshLayout = mRootView.findViewById(R.id.layout_refresh);
        mSvStateView = mRootView.findViewById(R.id.sv_state_view);
        dynamicNoticeTv = mRootView.findViewById(R.id.dynamicNoticeTv);
        gpRecommendDynamic = mRootView.findViewById(R.id.group_recommend_dynamic);

        initRecyScrollVideoPlay();
    }

    @Override
    public void onRefreshView() {
        getDynamicListData(0, true);
        getTopicTopList();
        getBannerList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        releaseVideoView();
        AudioRecordLastManager.INSTANCE.release();
        flowIsEmpty = false;
        getDynamicListData(0, true);
        getTopicTopList();
        getBannerList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        getDynamicListData(mPage, false);

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mRecyclerView != null) {
            mRecyclerView.clearOnScrollListeners();
        }
        if (amSet != null) {
            amSet.cancel();
            amSet.removeAllListeners();
            amSet = null;
        }
    }

    @Override
    public void onDestroyView() {
        KlevelHttpHelper.Companion.getInstance().cancelCalls(DiscoveryDynamicFragment.class);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebugWithTag("Discover : ", "onResume");
        handler.postDelayed(() -> {
            setRecyScrollVideoPlay();
        }, 500);
        EventTracker.onEvent("999104");
        showStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logDebugWithTag("Discover : ", "onPause");
        releaseVideoView();
        AudioRecordLastManager.INSTANCE.release();


        if (showStartTime > 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("发现-推荐停留时长", (System.currentTimeMillis()) / (1000) - showStartTime / 1000);
            EventTracker.onEvent("999138", map);
        }
        showStartTime = System.currentTimeMillis();
    }

    /**
     * Notice animation, built once by showNoticeAnim and reused on each later call.
     */
    private AnimatorSet amSet;

    private Dynamic dynamic;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        LogUtil.logDebugWithTag("Discover : ", "" + isVisibleToUser);
        if (isVisibleToUser) {
            EventTracker.onEvent("999104");
            handler.postDelayed(() -> {
                setRecyScrollVideoPlay();
            }, 500);
        } else {
            releaseVideoView();
            DynamicBitmapHelper.INSTANCE.uploadPendingIds();
            AudioRecordLastManager.INSTANCE.release();
        }
    }

    /**
     * Shows a one-button sheet; pressing the first button (id 1) deletes the post on the server
     * and removes it locally when the callback returns.
     */
    private void showDeleteDialog(final int position, final Dynamic dynamic) {

        ReminderCurrencyBottomDialog.create(getContext())
                .setFirstText("删除")
                .setFirstTextColor("#E82929")
                .setSecondHideView()
                .setButtonClickListener(viewId -> {
                    if (viewId == 1) {
                        ApiRequestManager.getInstance().deleteDynamic(dynamic.getDynamicid(), new ManagerCallbacks.IntCountCallback() {
                            @Override
                            public void getData(int data) {
                                // The position is the one captured when the dialog opened, so the
                                // list must not have been reordered in the meantime.
                                mAdapter.getDynamicList().remove(position);
                                mAdapter.notifyItemRemoved(position);
                                ToastUtils3.showShort("删除成功");
                            }
                        });
                    }
                });
    }

    public void cancleSelect() {
        if (mAdapter != null) {
            mAdapter.cancleSelect();
        }
    }

    /**
     * Built once: the bar slides from 30dp above into place over 500 ms, waits 2000 ms, then
     * slides back over 500 ms, about 3 seconds in all.
     */
    private void showNoticeAnim() {
        if (amSet == null) {
            amSet = new AnimatorSet();
            ObjectAnimator showAnim = ObjectAnimator.ofFloat(dynamicNoticeTv, "translationY", -DensityUtil.dip2px(getContext(), 30), 0);
            showAnim.setDuration(500);

            ObjectAnimator hideAnim = ObjectAnimator.ofFloat(dynamicNoticeTv, "translationY", 0, -DensityUtil.dip2px(getContext(), 30));
            hideAnim.setDuration(500);
            hideAnim.setStartDelay(2000);

            amSet.playSequentially(showAnim, hideAnim);
            amSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                    // The bar is shown when the sequence starts and hidden when it ends, so it is
                    // gone between notices.
                    ViewFitterUtilKt.setVisibleOrGoneNullable(dynamicNoticeTv, true);
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    ViewFitterUtilKt.setVisibleOrGoneNullable(dynamicNoticeTv, false);
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {

                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {

                }
            });
        }
        // Restarting an AnimatorSet replays the whole sequence from the beginning.
        amSet.start();
    }
}
