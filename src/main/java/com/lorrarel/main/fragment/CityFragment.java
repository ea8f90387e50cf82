/*
 * Shows a two-column grid of live anchors for one province, loading pages of city anchors and,
 * after the first page, appending a tip item and a hot-anchor section. A city picker overlay
 * changes the province, from a fetched list or from the user's own city, and each change resets
 * paging and refetches. After each load, on resume and when scrolling stops, a Handler posts
 * delayed messages. These messages find fully shown cover containers, play a muted looping video
 * in one or more of them, and record which anchors were on screen. Records are grouped by the time
 * scrolling stopped and reported when dragging starts or the page pauses. Lifecycle and
 * visibility-hint callbacks release videos, empty the containers and cancel pending messages.
 */
package com.lorrarel.main.fragment;

import android.animation.ObjectAnimator;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.EventTracker;

import com.aliyun.player.IPlayer;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.adapter.CitySelectAdapter;
import com.lorrarel.main.adapter.TypePageRecyAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.AnchorPositionInfo;
import com.lorrarel.main.bean.CitySelect;
import com.lorrarel.main.bean.SingleTypeResultInfo;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.VisibilityStatisticsUtils;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.lib.smartrefresh.SmartRefreshLayout;
import com.lorrarel.main.manager.HomeJumpRoomManager;
import com.lorrarel.main.view.ScrollPromptGridLayoutManager;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView;
import com.lorrarel.main.view.shape.RoundTextView;

import events.EventBus;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.random.Random;

import statusbar.StatusBarUtil;

/**
 * 同城
 */
public class CityFragment extends BaseFragment implements StateThreadView.StateRefreshListener, DataRefreshable, StatisticsReporter {

    /**
     * Argument key read into pagePostion in onViewCreated; a double-click broadcast refreshes this
     * page only when its "current_index" equals that value.
     */
    public static final String KEY_TAB_PAGE_POSITION = "page_position";

    /**
     * Handled by CityHandler, which reads the first fully visible position again, sets the video
     * range to it and the next position, then picks covers to play; posted 1000 ms after a load or
     * on resume.
     */
    private static final int MSG_RESET_VISIBLE_POSITION = 1001; // 重置可见child位置
    /**
     * Re-runs the video scan with the range already stored; posted 800 ms after scrolling stops
     * and removed as soon as dragging or settling begins.
     */
    private static final int MSG_FIND_VISIBLE_AREA_ITEM = 1002; // 查找当前可见范围内child
    /**
     * Refreshes the statistics range and lastVisibleTime, then records the visible anchors; posted
     * 300 ms after a load or on resume.
     */
    private static final int MSG_FIND_VISIBLE_ITEM = 1003; // 统计查找当前可见范围内child

    /**
     * Created with this fragment at construction and set to null in onDestroy, which is why every
     * use checks for null.
     */
    private CityHandler mHandler = new CityHandler(this);


    /**
     * Tab index from the arguments, default 0, compared in onReceive against the double-clicked
     * tab.
     */
    private int pagePostion;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recy;
    private StateThreadView mSvStateView;
    /**
     * selectCityCl is the panel that slides in; selectCityView is the overlay that holds it and is
     * shown or hidden by visibility.
     */
    private ConstraintLayout selectCityCl, selectCityView;

    private TextView selectCityTv;
    private RoundTextView myCitySelected;
    private RecyclerView allCityRcy;

    private TypePageRecyAdapter typePageRecyAdapter;
    private CitySelectAdapter citySelectAdapter;
    private ScrollPromptGridLayoutManager gridLayoutManager;
    /**
     * Zero-based page sent with each request: reset to 0 on refresh and city change, raised by one
     * on load-more, lowered again if a later page fails.
     */
    private int pageNum = 0;
    /**
     * Province id sent as "id" for city anchors and "city_id" for hot anchors; set to -1 when the
     * very first response comes back empty.
     */
    private int province = 0;
    /**
     * A page with fewer items than this turns load-more off, e.g. 13 items against 20.
     */
    private int numPerPage = 20;
    /**
     * From the arguments; the first page is shuffled only when this is true and the refresh was
     * manual.
     */
    private boolean needRandom = true;
    /**
     * True until the first successful response; only that response can fall back to province -1
     * when it is empty.
     */
    private boolean isFirstGetData = true;

    /**
     * Binds the views and wires the city picker, pull-to-refresh, load-more, the grid and its span
     * lookup, and click statistics. It reads the inflated view and the hallTagID and tabName
     * arguments, so it must run after they are set and before initData, which uses
     * smartRefreshLayout.
     */
    public void initView() {
        selectCityView = view.findViewById(R.id.selectCityView);
        selectCityCl = view.findViewById(R.id.selectCityCl);
        selectCityTv = view.findViewById(R.id.selectCityTv);
        selectCityTv.setText(NineShowApplication.lastEventData);
        myCitySelected = view.findViewById(R.id.myCitySelected);

        // The own-city chip gets the first background only when lastEventData is non-empty and the
        // selected city name contains it, otherwise the second; the same test is repeated after
        // every city change.
        if (getContext() != null) {
            if (!TextUtils.isEmpty(NineShowApplication.lastEventData) && NineShowApplication.selectedCityName.contains(NineShowApplication.lastEventData)) {
                myCitySelected.getDelegate().setBackgroundColor(Color.parseColor("#E3F7F2"));
            } else {
                myCitySelected.getDelegate().setBackgroundColor(Color.parseColor("#FAFAFA"));
            }
        }

        myCitySelected.setText(NineShowApplication.lastEventData);
        // Makes lastEventData the selected city, closes the overlay and reloads from page 0; item
        // 0 and the picker list are then notified so their selection state matches the new city.
        myCitySelected.setOnClickListener(v -> {
            province = CommonUtil.getProvinceCode(NineShowApplication.lastEventData);
            selectCityView.setVisibility(View.GONE);
            NineShowApplication.selectedCityName = NineShowApplication.lastEventData;

            myCitySelected.getDelegate().setBackgroundColor(Color.parseColor("#E3F7F2"));
            pageNum = 0;
            getTypePageData(false);
            EventBus.getInstance().post("action_update_hall_title", new Bundle());

            if (typePageRecyAdapter != null) {
                typePageRecyAdapter.notifyItemChanged(0);
            }
            if (citySelectAdapter != null) {
                citySelectAdapter.notifyDataSetChanged();
            }
            selectCityTv.setText(NineShowApplication.lastEventData);

        });
        // Tapping the overlay background closes the picker and leaves the city unchanged.
        selectCityView.setOnClickListener(v -> {
            selectCityView.setVisibility(View.GONE);
        });
        allCityRcy = view.findViewById(R.id.allCityRcy);
        // Three-column picker grid; its adapter is set later in getCityList, once the list
        // arrives.
        allCityRcy.setLayoutManager(new GridLayoutManager(getContext(), 3));

        mSvStateView = (StateThreadView) view.findViewById(R.id.svStateView);
        recy = (RecyclerView) view.findViewById(R.id.refreshable_list);

        //下拉、上拉刷新样式
        smartRefreshLayout = view.findViewById(R.id.mSmartRefreshLayout);

        // A pull-down counts as a manual refresh, so the first page may be shuffled when
        // needRandom is set.
        smartRefreshLayout.setOnRefreshListener(refreshlayout -> doRefreshData(true));

        // pageNum is raised before the request; onFailure lowers it again, so the same page is
        // asked for on the next load-more.
        smartRefreshLayout.setOnLoadMoreListener(refreshlayout -> {
            pageNum = pageNum + 1;
            getTypePageData(false);
        });

        if (NineShowApplication.isSkinLoaded) {
            smartRefreshLayout.setHeadTitleTextColor(Color.WHITE);
        }

        gridLayoutManager = new ScrollPromptGridLayoutManager(getContext(), 2);

        // anchorList is filled in the response handlers, and each change there is followed by a
        // notify call on this adapter.
        typePageRecyAdapter = new TypePageRecyAdapter(getActivity(), anchorList, "首页-附近",
                hallTagID, tabName);
        recy.setLayoutManager(gridLayoutManager);
        recy.setAdapter(typePageRecyAdapter);
        // With no item animator, notifyItemChanged(0) redraws the first item without a change
        // animation.
        recy.setItemAnimator(null);
        recy.addOnScrollListener(onScrollListener);
        // Called by the adapter's city-select item; it opens the overlay only if it is not already
        // shown. The panel slides from 326 dp above its place down to 0 in 200 ms, empty labels
        // are filled from lastEventData, and the list jumps to the top.
        typePageRecyAdapter.setOnCitySelectItemClick(() -> {
            if (selectCityView.getVisibility() != View.VISIBLE) {
                selectCityView.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(selectCityCl, "translationY", -DensityUtil.dpToPx(getContext(), 326f), 0);
                animator.setDuration(200);
                animator.start();
                if (TextUtils.isEmpty(selectCityTv.getText())) {
                    selectCityTv.setText(NineShowApplication.lastEventData);
                }
                if (TextUtils.isEmpty(myCitySelected.getText())) {
                    myCitySelected.setText(NineShowApplication.lastEventData);
                }
                recy.scrollToPosition(0);
            }
        });
        gridLayoutManager.setAutoMeasureEnabled(true);
        // Header and hot-title rows take all columns (2); every other item takes one, giving two
        // anchors per row. The null test matters because onDestroy clears gridLayoutManager.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (typePageRecyAdapter.isHeader(position) || typePageRecyAdapter.isHotTitle(position)) && gridLayoutManager != null ?
                        gridLayoutManager.getSpanCount() : 1;
            }
        });

        // Clicks within 2000 ms of lastVisibleTime are reported at once, because doStatistics only
        // reports groups at least two seconds old. The last argument is 1 when the anchor shows a
        // poster video and its dynamic-video or stream path is in currentPlayVideoPath. A click
        // event id, chosen by show_poster_video 1 or 2, is sent only while a video plays and that
        // path is this anchor's.
        typePageRecyAdapter.setOnAnchorItemClick(anchorInfo -> {
            if (anchorInfo == null) return;
            boolean isVideoClick = false;
            long plusTime = System.currentTimeMillis() - lastVisibleTime;
            if (plusTime < 2000) {
                String categoryId = String.valueOf(anchorInfo.getFlowcardId());
                // hallTagID -2, the default when the argument is missing, is reported as an empty
                // string.
                String tagID = hallTagID != -2 ? String.valueOf(hallTagID) : "";
                VisibilityStatisticsUtils.Companion.getInstance().recordVisibility(categoryId, tagID, anchorInfo.getUid(), anchorInfo.getRid(), anchorInfo.isShowPosterVideo()
                        && (currentPlayVideoPath.contains(anchorInfo.getDynamicVideo()) || currentPlayVideoPath.contains(anchorInfo.getVideo_stream())) ? 1 : 0);
            }
            if (currentHasVideoPlay() && anchorInfo.isShowPosterVideo()) {
                if (currentPlayVideoPath.contains(anchorInfo.getDynamicVideo()) || currentPlayVideoPath.contains(anchorInfo.getVideo_stream())) {
                    isVideoClick = true;
                }
            }
            if (isVideoClick) {
                if (anchorInfo.getShow_poster_video() == 1) {
                    EventTracker.onEvent("999235");
                } else if (anchorInfo.getShow_poster_video() == 2) {
                    EventTracker.onEvent("999332");
                }
            }
        });
    }


    /**
     * Releases and forgets every video view and cancels the reset and statistics messages; cover
     * containers are emptied separately, in doPauseAction and onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logWarnSafe("CityFragment  onStop");
        // 离开该界面需要停止视频流播放
        if (currentVideoList != null) {
            for (NineShowLableVideoView videoView : currentVideoList) {
                if (videoView != null) {
                    videoView.setInUse(false);
                    videoView.setAlpha(0);
                    videoView.release();
                }
            }
            currentVideoList.clear();
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_RESET_VISIBLE_POSITION);
            mHandler.removeMessages(MSG_FIND_VISIBLE_ITEM);
        }
    }

    /**
     * A retry from the state view calls onRefreshView.
     */
    public void initEvents() {
        mSvStateView.setOnRefreshListener(this);
    }

    /**
     * Takes the province from the selected city name if one is set, otherwise from lastEventData,
     * then fetches the picker list. Anchors are not requested here; the first load comes from
     * doRefreshData once the page is visible.
     */
    public void initData() {
        smartRefreshLayout.setEnableLoadMore(true);
        if (TextUtils.isEmpty(NineShowApplication.selectedCityName)) {
            province = CommonUtil.getProvinceCode(NineShowApplication.lastEventData);
        } else {
            province = CommonUtil.getProvinceCode(NineShowApplication.selectedCityName);
        }
        getCityList();
    }


    /**
     * Both are finished because a response may answer either a pull-down or a load-more.
     */
    private void endRefreshOrLoadMore() {
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
    }

    /**
     * May run before the view exists, so the refresh waits for isViewInit; if the hint came first,
     * onViewCreated refreshes instead. Resume and pause actions run either way, and any exception
     * is swallowed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            LogUtil.logWarnSafe("CityFragment  isVisibleToUser-->$isVisibleToUser");
            this.isUserVisible = isVisibleToUser;
            if (isVisibleToUser && isViewInit) {
                doRefreshData(false);
            }
            if (isVisibleToUser) {
                doResumeAction();
            } else {
                doPauseAction();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Static, so the list is shared by every instance of this fragment and outlives it. It holds
     * the city anchors first, then a tip item and the hot anchors; anchorHotList keeps the hot
     * part so hotTitlePostion can be computed.
     */
    private static final ArrayList<AnchorInfo> anchorList = new ArrayList<>();
    // 附近优质小主播
    private static final ArrayList<AnchorInfo> anchorHotList = new ArrayList<>();

    /**
     * Taken from the last video-capable anchor met in the scan; 1 makes the video mode random.
     */
    private int isRandom;

    /**
     * 获取同城页面数据
     */
    private void getTypePageData(boolean shuffle) {
        NSRequestParams params = new NSRequestParams();
        params.put("id", province);
        params.put("page", pageNum);
        HttpClient.getInstance().getPlain("https://api.liveapp.example/channel/main/city", params,
                new JsonHttpResponseHandler<AnchorPositionInfo>() {

                    @Override
                    public void onSuccess(int statusCode, String headers, String responseBody, AnchorPositionInfo data) {
                        // Lists are cleared only when the reply arrives, so the old items stay on
                        // screen during the request.
                        if (pageNum == 0) {
                            anchorList.clear();
                            hotTitlePostion = 0;
                            anchorHotList.clear();
                        }
                        FragmentActivity activity = getActivity();
                        boolean isNextPage = true;
                        if (activity != null) {
                            if (data != null && data.getData() != null && data.getData().size() > 0) {
                                for (AnchorInfo item : data.getData()) {
                                    item.setType(TypePageRecyAdapter.TYPE_CITY_ANCHOR);
                                }
                                // A full page of 20 or more keeps load-more on; a shorter page
                                // ends paging.
                                isNextPage = data.getData().size() >= numPerPage;
                                // On page 0 hotTitlePostion was just reset to 0, so the anchors
                                // start the list; on later pages it points at the tip item.
                                anchorList.addAll(hotTitlePostion, data.getData());
                                // The whole list is shuffled, and on page 0 this happens before
                                // the hot section is appended.
                                if (shuffle) {
                                    Collections.shuffle(anchorList);
                                }
                                startDelayAutoRefresh();

                                // Page 0 leaves hotTitlePostion, the end of the gesture and
                                // showContent to the callbacks of getNearbyHot.
                                if (pageNum == 0) {
                                    getNearbyHot();
                                } else {
                                    if (!anchorHotList.isEmpty()) {
                                        // This is the same formula as in getNearbyHot. With 30
                                        // city anchors, the tip item and 5 hot anchors, the list
                                        // holds 36 items, giving 36 - 1 - 5 = 30.
                                        hotTitlePostion = anchorList.size() - 1 - anchorHotList.size();
                                    } else {
                                        // With no hot anchors the city anchors fill the list, so
                                        // later pages append at the end.
                                        hotTitlePostion = anchorList.size();
                                    }
                                    // The adapter keeps its own copy of this position and reads
                                    // that copy.
                                    typePageRecyAdapter.hotTitlePostion = hotTitlePostion;
                                    endRefreshOrLoadMore();
                                    mSvStateView.showContent();
                                }

                            } else {
                                // A null response changes nothing here and leaves load-more on.
                                if (data != null) {
                                    // selectedCityName becomes lastEventData or "全国", so the
                                    // title, the header item, the picker label and the chip agree
                                    // with the new province.
                                    if (isFirstGetData) {
                                        //默认全国
                                        province = -1;
                                        if (!TextUtils.isEmpty(NineShowApplication.lastEventData)) {
                                            NineShowApplication.selectedCityName = NineShowApplication.lastEventData;
                                        } else {
                                            NineShowApplication.selectedCityName = "全国";
                                        }
                                        pageNum = 0;
                                        getTypePageData(false);
                                        EventBus.getInstance().post("action_update_hall_title", new Bundle());
                                        if (typePageRecyAdapter != null) {
                                            typePageRecyAdapter.notifyItemChanged(0);
                                        }
                                        selectCityTv.setText(NineShowApplication.selectedCityName);
                                        if (getContext() != null) {
                                            if (!TextUtils.isEmpty(NineShowApplication.lastEventData) && NineShowApplication.selectedCityName.contains(NineShowApplication.lastEventData)) {
                                                myCitySelected.getDelegate().setBackgroundColor(Color.parseColor("#E3F7F2"));
                                            } else {
                                                myCitySelected.getDelegate().setBackgroundColor(Color.parseColor("#FAFAFA"));
                                            }

                                        }
                                        if (citySelectAdapter != null) {
                                            citySelectAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // Later empty results end the gesture, show the empty
                                        // state only on page 0 or with an empty list, and turn
                                        // load-more off.
                                        endRefreshOrLoadMore();
                                        if (pageNum == 0 || anchorList.size() == 0) {
                                            mSvStateView.showEmpty("当前没有开播的主播");
                                        }
                                        isNextPage = false;
                                    }

                                }
                            }
                        }
                        // Holders are rebound by the notify, so stored containers are dropped and
                        // both scans are scheduled again: video after 1000 ms, statistics after
                        // 300 ms. Removing first keeps only one pending message of each kind.
                        if (typePageRecyAdapter != null) {
                            typePageRecyAdapter.notifyDataSetChanged();
                            if (mHandler != null) {
                                if (coverContainerList != null) {
                                    coverContainerList.clear();
                                }
                                mHandler.removeMessages(MSG_RESET_VISIBLE_POSITION);
                                mHandler.sendEmptyMessageDelayed(MSG_RESET_VISIBLE_POSITION, 1000);
                                mHandler.removeMessages(MSG_FIND_VISIBLE_ITEM);
                                mHandler.sendEmptyMessageDelayed(MSG_FIND_VISIBLE_ITEM, 300);
                            }
                        }
                        // Runs even when the activity is gone, so the load-more state always
                        // follows this response.
                        smartRefreshLayout.setEnableLoadMore(isNextPage);
                        // Cleared after the first success, whether or not it held data.
                        isFirstGetData = false;

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Only a later page is stepped back; page 0 stays 0.
                        if (pageNum > 0) {
                            pageNum = pageNum - 1;
                        }
                        endRefreshOrLoadMore();
                    }
                });
    }

    /**
     * Set when the fragment is built and again each time auto-refresh is scheduled; returned by
     * lastRefreshTime().
     */
    private long lastRefreshTime = System.currentTimeMillis();

    /**
     * 开启自动刷新
     */
    private void startDelayAutoRefresh() {
        if (recy != null) {
            RecyclerView.LayoutManager layoutManager = recy.getLayoutManager();
            if (layoutManager instanceof ScrollPromptGridLayoutManager) {
                int firstVisibleItems = ((ScrollPromptGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                if (getParentFragment() != null) {
                    if (getParentFragment() instanceof LiveHallFragment) {
                        if (isUserVisible && firstVisibleItems == 0) {
                            lastRefreshTime = System.currentTimeMillis();
                            ((LiveHallFragment) getParentFragment()).startDelay(120000L);
                        } else {
                            ((LiveHallFragment) getParentFragment()).removeAutoRefreshRunnable();
                        }
                    }
                }
            }
        }
    }

    /**
     * Scrolling watches only the first cover container. Once CommonUtil.isViewVisibleOver returns
     * false for it at 0.999, every video is released, every container is hidden and emptied, and
     * the path list is cleared, so the next idle scan starts from nothing.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (coverContainerList != null && coverContainerList.size() > 0) {
                if (getContext() != null) {
                    FrameLayout videoView = coverContainerList.get(0);
                    boolean videoViewOffsetY = CommonUtil.isViewVisibleOver(getContext(), videoView, 0.999f);
                    LogUtil.logDebug("CityFragment videoViewOffsetY-->" + videoViewOffsetY);
                    if (!videoViewOffsetY) {
                        for (NineShowLableVideoView item : currentVideoList) {
                            if (item != null) {
                                item.setInUse(false);
                                item.setAlpha(0);
                                item.release();
                            }
                        }
                        for (FrameLayout frameLayout : coverContainerList) {
                            if (frameLayout != null) {
                                frameLayout.setVisibility(View.INVISIBLE);
                                frameLayout.removeAllViews();
                            }
                        }
                        currentVideoList.clear();
                        coverContainerList.clear();
                        currentPlayVideoPath.clear();
                    }
                }
            }
        }

        // On idle it schedules the jump task unless disabled, re-checks auto-refresh, stamps
        // lastVisibleTime, records the visible anchors and stores new ranges. A video scan is
        // posted after 800 ms only when no container is held or nothing is playing.
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (!NineShowApplication.isJumpRoomDisabled) {
                        HomeJumpRoomManager.Companion.getInstanceLazy().startDelayTask(getActivity());
                    }
                    startDelayAutoRefresh();
                    lastVisibleTime = System.currentTimeMillis();
                    findCurrentVisibleItem();

                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof ScrollPromptGridLayoutManager) {
                        firstVisiblePosForStat = ((ScrollPromptGridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                        lastVisiblePosForStat = ((ScrollPromptGridLayoutManager) layoutManager).findLastVisibleItemPosition();
                        mFirstVisiblePosition = ((ScrollPromptGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                        // The video range is the first fully visible item and the next one, e.g. 3
                        // gives 3..4, one grid row.
                        mLastVisiblePosition = mFirstVisiblePosition + 1;
                        if (coverContainerList.size() == 0 || !currentHasVideoPlay()) {
                            mHandler.removeMessages(MSG_FIND_VISIBLE_AREA_ITEM);
                            mHandler.sendEmptyMessageDelayed(MSG_FIND_VISIBLE_AREA_ITEM, 800);
                        }
                    }

                    break;
                // There is no break here: dragging reports statistics, then falls into the
                // settling case, so both states cancel the jump task and the pending video scan.
                case RecyclerView.SCROLL_STATE_DRAGGING:// 拖
                    doStatistics();
                case RecyclerView.SCROLL_STATE_SETTLING: //惯性滑动
                    HomeJumpRoomManager.Companion.getInstanceLazy().cancelDelayTask();
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_FIND_VISIBLE_AREA_ITEM);
                    }
                    break;
            }
        }
    };

    /**
     * Holds the fragment by SoftReference, so queued messages do not keep it strongly reachable; a
     * message arriving after it is gone is dropped.
     */
    public static class CityHandler extends Handler {
        // 持有Fragment的软引用
        public SoftReference<CityFragment> fragmentRef;

        public CityHandler(CityFragment fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (fragmentRef == null) return;

            CityFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            switch (msg.what) {
                // Same range rule as after scrolling stops: first fully visible position and the
                // next one.
                case MSG_RESET_VISIBLE_POSITION:
                    // 重置mFirstVisiblePosition和mLastVisiblePosition,再查找当前显示范围内的child
                    if (fragment.recy != null) {
                        RecyclerView.LayoutManager layoutManager = fragment.recy.getLayoutManager();
                        if (layoutManager instanceof ScrollPromptGridLayoutManager) {
                            fragment.mFirstVisiblePosition = ((ScrollPromptGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                            fragment.mLastVisiblePosition = fragment.mFirstVisiblePosition + 1;
                            fragment.findCurrentVisibleAreaItem();
                        }
                    }
                    break;
                case MSG_FIND_VISIBLE_AREA_ITEM:
                    // 查找当前显示范围内的child
                    fragment.findCurrentVisibleAreaItem();
                    break;
                case MSG_FIND_VISIBLE_ITEM:
                    // 统计查找当前显示范围内的child
                    if (fragment.recy != null) {
                        RecyclerView.LayoutManager layoutManager = fragment.recy.getLayoutManager();
                        if (layoutManager instanceof ScrollPromptGridLayoutManager) {
                            fragment.firstVisiblePosForStat = ((ScrollPromptGridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                            fragment.lastVisiblePosForStat = ((ScrollPromptGridLayoutManager) layoutManager).findLastVisibleItemPosition();
                            fragment.lastVisibleTime = System.currentTimeMillis();
                            fragment.findCurrentVisibleItem();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Range scanned for videos, written by the idle handler and the reset message.
     */
    private int mFirstVisiblePosition = 0;
    private int mLastVisiblePosition = -1;
    /**
     * Range scanned for statistics; findCurrentVisibleItem treats the starting pair 0/0 as not yet
     * measured and reads it from the layout manager.
     */
    private int firstVisiblePosForStat = 0;
    private int lastVisiblePosForStat = 0;

    /**
     * Runs only with more than one item and an idle list. Each non-header position in the range
     * whose data item shows a poster video is kept. removeOverHeight then filters the positions,
     * and getCurrentVideoData gets mode 1 or 2 if isRandom is 1, otherwise mode 1. Exceptions are
     * swallowed.
     */
    private void findCurrentVisibleAreaItem() {
        try {
            if (recy != null && typePageRecyAdapter != null) {
                int itemCount = typePageRecyAdapter.getItemCount();
                if (itemCount > 1) {
                    if (recy.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        return;
                    }
                    LogUtil.logDebug("CityFragment findCurrentVisibleAreaItem mFirstVisiblePosition-->" + mFirstVisiblePosition + " mLastVisiblePosition-->" + mLastVisiblePosition);
                    if (mFirstVisiblePosition != mLastVisiblePosition) {
                        List<Integer> visibleAreaList = new ArrayList<>();
                        for (int i = mFirstVisiblePosition; i <= mLastVisiblePosition; i++) {
                            if (typePageRecyAdapter.getItemCount() > i && typePageRecyAdapter.getItemViewType(i) != TypePageRecyAdapter.TYPE_HEADER) {
                                // Adapter positions are one ahead of data indexes, so position 5
                                // reads getItem(4).
                                int index = i - 1;
                                // Position 0 would give index -1 and is skipped.
                                if (index < 0 || typePageRecyAdapter.getItemCount() <= index) {
                                    continue;
                                }
                                AnchorInfo itemData = typePageRecyAdapter.getItem(index);
                                if (itemData != null && itemData.isShowPosterVideo()) {
                                    isRandom = itemData.getIsRandom();
                                    visibleAreaList.add(i);
                                }
                            }
                        }
                        if (!visibleAreaList.isEmpty()) {
                            List<Integer> finalList = removeOverHeight(visibleAreaList, R.id.fl_icon);
                            LogUtil.logDebug("CityFragment findCurrentVisibleAreaItem visibleAreaList-->" + visibleAreaList + " finalList-->" + finalList);
                            if (!finalList.isEmpty()) {
                                // nextInt(1, 3) returns 1 or 2: mode 1 plays one random position,
                                // while mode 2 goes through every position.
                                getCurrentVideoData(finalList, isRandom == 1 ? Random.Default.nextInt(1, 3) : 1);
                            }
                        }
                    } else {
                        if (mFirstVisiblePosition == 0 && mLastVisiblePosition == -1) {
                            // Reads the first fully visible position again, sets the range to it
                            // and the next, and calls itself to scan that range.
                            RecyclerView.LayoutManager layoutManager = recy.getLayoutManager();
                            if (layoutManager instanceof ScrollPromptGridLayoutManager) {
                                mFirstVisiblePosition = ((ScrollPromptGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                                mLastVisiblePosition = mFirstVisiblePosition + 1;
                                if (mFirstVisiblePosition == 0 && mLastVisiblePosition == -1) {
                                    if (typePageRecyAdapter.getItemCount() > mFirstVisiblePosition + 1) {
                                        AnchorInfo itemData = typePageRecyAdapter.getItem(mFirstVisiblePosition + 1);
                                        if (itemData != null && itemData.isShowPosterVideo()) {
                                            getCurrentVideoData(new ArrayList<Integer>() {
                                                {
                                                    add(0);
                                                }
                                            }, 1);
                                        }
                                        return;
                                    }
                                }
                                findCurrentVisibleAreaItem();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Video views currently placed in cover containers; released on pause, stop and loss of the
     * first container.
     */
    private List<NineShowLableVideoView> currentVideoList = new ArrayList<>();
    /**
     * Containers that received a video, or a path without a video view; the first one is the one
     * onScrolled watches.
     */
    private List<FrameLayout> coverContainerList = new ArrayList<>();
    /**
     * Paths started by getCurrentVideo; statistics and clicks use it to mark an anchor as seen
     * with its video playing.
     */
    private List<String> currentPlayVideoPath = new ArrayList<>();
    private int hallTagID;
    private int tabLevel; //二级tab
    private String tabName; //二级tab
    /**
     * Index in anchorList where the tip item starts, which equals the number of city anchors.
     */
    private int hotTitlePostion = 0;

    /**
     * Statistics counterpart of the video scan. It returns while the list moves or the page is
     * hidden, takes every non-header position in the partly visible range, and keeps those passing
     * removeOverHeight. Each kept anchor is recorded under lastVisibleTime, with no poster-video
     * test.
     */
    private void findCurrentVisibleItem() {
        try {
            LogUtil.logWarnSafe("CityFragment-->findCurrentVisibleItem-->isVisibleToUser" + isUserVisible);
            if (recy != null && typePageRecyAdapter != null) {
                int itemCount = typePageRecyAdapter.getItemCount();
                if (itemCount > 1) {
                    if (recy.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        return;
                    }
                    if (!isUserVisible) {
                        return;
                    }
                    if (firstVisiblePosForStat != lastVisiblePosForStat) {
                        List<Integer> visibilityItems = new ArrayList<>();
                        for (int i = firstVisiblePosForStat; i <= lastVisiblePosForStat; i++) {
                            if (typePageRecyAdapter.getItemViewType(i) != TypePageRecyAdapter.TYPE_HEADER) {
                                int index = i - 1;
                                if (index < 0 || typePageRecyAdapter.getItemCount() <= index) {
                                    continue;
                                }
                                visibilityItems.add(i);
                            }
                        }
                        if (!visibilityItems.isEmpty()) {
                            List<Integer> finalList = removeOverHeight(visibilityItems, R.id.fl_icon);
                            LogUtil.logWarnSafe("CityFragment-->findCurrentVisibleItem-->visibilityItems" + visibilityItems + "  finalList-->" + finalList);
                            if (!finalList.isEmpty()) {
                                for (int i = 0; i < finalList.size(); i++) {
                                    Integer index = finalList.get(i);
                                    // Data index is the adapter position minus one for the header.
                                    addVisibilityAnchorInfo(typePageRecyAdapter.getItem(index - 1));
                                }
                            }
                        }
                    } else {
                        // When the range is still 0/0 after reading the layout manager, the item
                        // at getItem index 1 is recorded and the scan stops; otherwise it calls
                        // itself with the fresh range.
                        if (firstVisiblePosForStat == 0 && lastVisiblePosForStat == 0) {
                            RecyclerView.LayoutManager layoutManager = recy.getLayoutManager();
                            if (layoutManager instanceof ScrollPromptGridLayoutManager) {
                                firstVisiblePosForStat = ((ScrollPromptGridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                                lastVisiblePosForStat = ((ScrollPromptGridLayoutManager) layoutManager).findLastVisibleItemPosition();
                                if (firstVisiblePosForStat == 0 && lastVisiblePosForStat == 0) {
                                    if (typePageRecyAdapter.getItemCount() > firstVisiblePosForStat + 1) {
                                        addVisibilityAnchorInfo(typePageRecyAdapter.getItem(firstVisiblePosForStat + 1));
                                        return;
                                    }
                                }
                                findCurrentVisibleItem();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 只保留封面容器完整显示在屏幕内的位置
     */
    private List<Integer> removeOverHeight(List<Integer> positions, int viewId) {
        List<Integer> result = new ArrayList<>();
        try {
            if (recy != null) {
                for (Integer position : positions) {
                    RecyclerView.ViewHolder holder = recy.findViewHolderForAdapterPosition(position);
                    if (holder != null) {
                        FrameLayout frameLayout = holder.itemView.findViewById(viewId);
                        if (frameLayout != null && getContext() != null && CommonUtil.isViewMostlyVisible(getContext(), frameLayout)) {
                            result.add(position);
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
        return result;
    }

    /**
     * Set in onViewCreated before initView; guards the refresh in setUserVisibleHint.
     */
    private boolean isViewInit = false;

    /**
     * Written only by setUserVisibleHint; gates statistics and auto-refresh.
     */
    private boolean isUserVisible = false;

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logWarnSafe("CityFragment  onResume");
        // setUserVisibleHint calls the same action, so both paths schedule the scans.
        doResumeAction();
    }


    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logWarnSafe("CityFragment  onPause");
        doPauseAction();

    }

    /**
     * Statistics go first, while currentPlayVideoPath still holds the paths that decide the video
     * flag; then videos are released, containers emptied and pending scans cancelled.
     */
    private void doPauseAction() {
        doStatistics();
        currentPlayVideoPath.clear();
        if (currentVideoList != null) {
            for (NineShowLableVideoView item : currentVideoList) {
                if (item != null) {
                    item.setInUse(false);
                    item.setAlpha(0);
                    item.release();
                }
            }
            currentVideoList.clear();
        }
        if (coverContainerList != null) {
            for (FrameLayout frameLayout : coverContainerList) {
                if (frameLayout != null) {
                    frameLayout.setVisibility(View.INVISIBLE);
                    frameLayout.removeAllViews();
                }
            }
            coverContainerList.clear();
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_RESET_VISIBLE_POSITION);
            mHandler.removeMessages(MSG_FIND_VISIBLE_ITEM);
        }
    }

    private void doResumeAction() {
        if (mHandler != null) {
            // The video reset is skipped while something plays, so a running video is not
            // replaced; the statistics scan is always scheduled.
            if (coverContainerList == null || coverContainerList.size() == 0 || !currentHasVideoPlay()) {
                mHandler.removeMessages(MSG_RESET_VISIBLE_POSITION);
                mHandler.sendEmptyMessageDelayed(MSG_RESET_VISIBLE_POSITION, 1000);
            }
            mHandler.removeMessages(MSG_FIND_VISIBLE_ITEM);
            mHandler.sendEmptyMessageDelayed(MSG_FIND_VISIBLE_ITEM, 300);
        }
    }

    /**
     * Time of the last idle or statistics scan; the key for visibilityMap and the start of the
     * two-second click window.
     */
    private long lastVisibleTime = System.currentTimeMillis();

    /**
     * Anchors seen, grouped by the lastVisibleTime of the scan; set to null in onDestroy, which is
     * why doStatistics checks it.
     */
    private Map<Long, List<AnchorInfo>> visibilityMap = new HashMap<>();

    /**
     * Appends to the list for the current lastVisibleTime: two scans before the time changes both
     * add to one key, and a new time starts a new list. The same anchor can therefore appear twice
     * in one group.
     */
    private void addVisibilityAnchorInfo(AnchorInfo anchorInfo) {
        List<AnchorInfo> anchorInfos = null;
        if (visibilityMap.containsKey(lastVisibleTime)) {
            anchorInfos = visibilityMap.get(lastVisibleTime);
        }
        if (anchorInfos == null) {
            anchorInfos = new ArrayList<>();
        }
        anchorInfos.add(anchorInfo);
        visibilityMap.put(lastVisibleTime, anchorInfos);
    }

    /**
     * True if any held video view reports playing; an empty list gives false.
     */
    private boolean currentHasVideoPlay() {
        for (NineShowLableVideoView videoView : currentVideoList) {
            if (videoView != null && videoView.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the old containers, then picks paths: show_poster_video 1 uses the dynamic video and 2
     * the stream, and empty paths are skipped. If any anchor in the positions has tag id 10 or 11,
     * every position plays. Otherwise mode 1 plays one random position and any other mode plays
     * all. Exceptions are swallowed.
     */
    private void getCurrentVideoData(List<Integer> positions, int randomMode) {
        try {
            LogUtil.logDebug("CityFragment getCurrentVideoData positions-->" + positions + " randomMode-->" + randomMode);
            for (FrameLayout frameLayout : coverContainerList) {
                if (frameLayout != null) {
                    frameLayout.setVisibility(View.INVISIBLE);
                    frameLayout.removeAllViews();
                }
            }
            coverContainerList.clear();
            boolean isSame = false;
            // A single position 1 becomes [1, 2], so the first two anchors are both candidates;
            // this adds to the caller's list.
            if (positions.size() == 1 && positions.get(0) == 1) {
                positions.add(2);
            }
            for (Integer position : positions) {
                AnchorInfo anchorInfo = typePageRecyAdapter.getItem(position - 1);
                if (anchorInfo != null) {
                    if (anchorInfo.getTagId() == 10 || anchorInfo.getTagId() == 11) {
                        isSame = true;
                        break;
                    }
                }
            }
            if (randomMode == 1 && !isSame) {
                // nextInt(size) returns 0..size-1, e.g. a size of 3 picks index 0, 1 or 2.
                int adapterPosition = Random.Default.nextInt(positions.size());
                int position = positions.get(adapterPosition);
                AnchorInfo anchorInfo = typePageRecyAdapter.getItem(position - 1);
                if (anchorInfo != null) {
                    if (anchorInfo.getShow_poster_video() == 1) {
                        if (!TextUtils.isEmpty(anchorInfo.getDynamicVideo())) {
                            getCurrentVideo(position, anchorInfo.getDynamicVideo());
                        }
                    } else if (anchorInfo.getShow_poster_video() == 2) {
                        if (!TextUtils.isEmpty(anchorInfo.getVideo_stream())) {
                            getCurrentVideo(position, anchorInfo.getVideo_stream());
                        }
                    }
                }
            } else {
                for (Integer position : positions) {
                    AnchorInfo anchorInfo = typePageRecyAdapter.getItem(position - 1);
                    if (anchorInfo != null) {
                        if (anchorInfo.getShow_poster_video() == 1) {
                            if (!TextUtils.isEmpty(anchorInfo.getDynamicVideo())) {
                                getCurrentVideo(position, anchorInfo.getDynamicVideo());
                            }
                        } else if (anchorInfo.getShow_poster_video() == 2) {
                            if (!TextUtils.isEmpty(anchorInfo.getVideo_stream())) {
                                getCurrentVideo(position, anchorInfo.getVideo_stream());
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Takes the shared video view from MainTabActivity, sets it muted, looping and aspect-fill at
     * alpha 0, plays it and moves it into the anchor's cover container. Any other activity yields
     * no view. The path and the container are still recorded.
     */
    private void getCurrentVideo(int position, String path) {
        try {
            LogUtil.logDebug("CityFragment getCurrentVideo position-->" + position + " videoPath-->" + path);
            if (recy != null) {
                RecyclerView.ViewHolder holder = recy.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    FrameLayout coverContainer = holder.itemView.findViewById(R.id.fl_icon);
                    if (coverContainer != null) {
                        if (!TextUtils.isEmpty(path)) {
                            // Added before a view is obtained, so statistics may mark a path as
                            // played even when no view was available.
                            currentPlayVideoPath.add(path);
                            NineShowLableVideoView videoView = null;
                            if (getActivity() != null) {
                                if (getActivity() instanceof MainTabActivity) {
                                    MainTabActivity mainTabActivity = (MainTabActivity) getActivity();
                                    videoView = mainTabActivity.getVideoCoverView();
                                }
                            }
                            if (videoView != null) {
                                videoView.setMute(true);
                                videoView.setLoop(true);
                                videoView.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
                                videoView.setVideoPath(path);
                                videoView.setAlpha(0);
                                videoView.play();
                                coverContainer.removeAllViews();
                                // ViewGroup.addView throws when the child already has a parent, so
                                // the view is detached from its last container first.
                                if (videoView.getParent() != null) {
                                    ((ViewGroup) videoView.getParent()).removeView(videoView);
                                }
                                coverContainer.addView(videoView);
                                currentVideoList.add(videoView);
                            }
                            coverContainerList.add(coverContainer);
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Smooth-scrolls to the top and starts the layout's automatic refresh; called when this tab is
     * double-clicked.
     */
    public void refreshListView() {
        if (smartRefreshLayout != null && recy != null) {
            recy.smoothScrollToPosition(0);
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public String getFragmentTag() {
        return "首页同城";
    }

    @Override
    public View createFragmentView(LayoutInflater inflater) {
        // Inflated with no parent; the base class attaches it.
        return inflater.inflate(R.layout.ns_list_livehall_pk_typepage, null);
    }

    @Override
    public boolean shouldRegisterBroadcastReceiver() {
        return true;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        super.configureBroadcastFilter(filter);
        // Only the double-click and region-change actions are acted on in onReceive.
        filter.addAction("action_main_page_double_click");
        filter.addAction("action_tdup_cityduation");
        filter.addAction("action_change_region");
    }

    /**
     * A double-click refreshes only when its tab index matches this page. A region change re-reads
     * province from selectedCityName when a bundle is present, reloads from page 0 and forwards
     * the bundle to the title update.
     */
    @Override
    public void onReceive(String action, int sessionId, Bundle data) {
        super.onReceive(action, sessionId, data);
        if ("action_main_page_double_click".equals(action)) {
            int tab = data.getInt("current_index");
            if (tab == pagePostion) {
                refreshListView();
            }
        } else if (TextUtils.equals(action, "action_change_region")) {
            if (typePageRecyAdapter != null) {
                typePageRecyAdapter.notifyItemChanged(0);
            }
            if (data != null) {
                province = CommonUtil.getProvinceCode(NineShowApplication.selectedCityName);
            }
            pageNum = 0;
            getTypePageData(false);
            EventBus.getInstance().post("action_update_hall_title", data);
        }
    }


    /**
     * Reads the arguments with defaults (hallTagID -2, tabLevel 1, page_name "", needRandom true)
     * before initView, which builds the adapter from them. initData then needs the views that
     * initView bound. If the page is already visible, the first load starts here.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            pagePostion = getArguments().getInt(KEY_TAB_PAGE_POSITION, 0);
            hallTagID = getArguments().getInt("hallTagID", -2);
            tabLevel = getArguments().getInt("tabLevel", 1);
            tabName = getArguments().getString("page_name", "");
            needRandom = getArguments().getBoolean("needRandom", true);
        }
        if (getActivity() != null) {
            // Top-level pages leave room for the status bar plus 39 dp, e.g. 0 + 72 px + 117 px =
            // 189 px at 3x density; second-level tabs (tabLevel 2) add only the 39 dp.
            int paddingTop = view.getPaddingTop() + StatusBarUtil.getStatusBarHeight(getActivity()) + CommonUtils2.dpToPx(getActivity(), 39f);
            if (tabLevel == 2) {
                paddingTop = view.getPaddingTop() + CommonUtils2.dpToPx(getActivity(), 39f);
            }
            view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
        }
        isViewInit = true;
        initView();
        initData();
        initEvents();
        if (isUserVisible) {
            doRefreshData(false);
        }
    }

    /**
     * Clears the visibility and path data, detaches the scroll listener, and removes every handler
     * message before nulling the handler so later callbacks skip it. Then it drops the span lookup
     * and empties the cover containers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logWarnSafe("CityFragment  onDestroy");
        if (currentPlayVideoPath != null) {
            currentPlayVideoPath.clear();
        }
        if (visibilityMap != null) {
            visibilityMap.clear();
            visibilityMap = null;
        }
        if (recy != null) {
            recy.removeOnScrollListener(onScrollListener);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanSizeLookup(null);
            gridLayoutManager = null;
        }
        if (coverContainerList != null) {
            for (FrameLayout frameLayout : coverContainerList) {
                if (frameLayout != null) {
                    frameLayout.setVisibility(View.INVISIBLE);
                    frameLayout.removeAllViews();
                }
            }
            coverContainerList.clear();
        }
    }

    @Override
    public long lastRefreshTime() {
        return lastRefreshTime;
    }

    @Override
    public void doRefreshData(boolean isManualRefresh) {
        pageNum = 0;
        smartRefreshLayout.setEnableLoadMore(true);
        getTypePageData(isManualRefresh && needRandom);
    }

    @Override
    public void onRefreshView() {
        getTypePageData(false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (typePageRecyAdapter != null) {
                // The adapter recomputes its layout values, then every item is rebound; errors are
                // swallowed.
                typePageRecyAdapter.onConfigurationChanged();
                typePageRecyAdapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void doStatistics() {
        if (visibilityMap != null) {
            LogUtil.logWarnSafe("CityFragment-->doStatistics-->visibilityMap.size" + visibilityMap.size());
            for (Long visibleTime : visibilityMap.keySet()) {
                long plusTime = System.currentTimeMillis() - visibleTime;
                if (plusTime >= 2000L) {
                    List<AnchorInfo> anchorInfoList = visibilityMap.get(visibleTime);
                    if (anchorInfoList != null) {
                        LogUtil.logWarnSafe("CityFragment-->doStatistics-->大于两秒-->" + anchorInfoList.size());
                        for (AnchorInfo anchorInfo : anchorInfoList) {
                            if (anchorInfo != null) {
                                String categoryId = String.valueOf(anchorInfo.getFlowcardId());
                                String tagID = hallTagID != -2 ? String.valueOf(hallTagID) : "";
                                VisibilityStatisticsUtils.Companion.getInstance().recordVisibility(categoryId, tagID, anchorInfo.getUid(), anchorInfo.getRid(), anchorInfo.isShowPosterVideo()
                                        && (currentPlayVideoPath.contains(anchorInfo.getDynamicVideo()) || currentPlayVideoPath.contains(anchorInfo.getVideo_stream())) ? 1 : 0);
                            }
                        }
                    }
                }
            }
            visibilityMap.clear();
        }
    }

    public void getCityList() {
        // The picker adapter is built only when the list arrives, so taps before then have no
        // adapter to notify.
        KlevelHttpHelper.getInstance().queryCityList(CityFragment.class, (list) -> {
            citySelectAdapter = new CitySelectAdapter(list);
            allCityRcy.setAdapter(citySelectAdapter);
            // A picked city sets province to its id and selectedCityName to its name, reloads from
            // page 0, updates the header item and the label, and recomputes the chip background.
            citySelectAdapter.setOnItemClickListener((adapter, view, position) -> {
                selectCityView.setVisibility(View.GONE);
                province = ((CitySelect) list.get(position)).getId();
                NineShowApplication.selectedCityName = ((CitySelect) list.get(position)).getName();
                pageNum = 0;
                getTypePageData(false);
                EventBus.getInstance().post("action_update_hall_title", new Bundle());

                if (typePageRecyAdapter != null) {
                    typePageRecyAdapter.notifyItemChanged(0);
                }
                selectCityTv.setText(((CitySelect) list.get(position)).getName());
                if (getContext() != null) {
                    if (!TextUtils.isEmpty(NineShowApplication.lastEventData) && NineShowApplication.selectedCityName.contains(NineShowApplication.lastEventData)) {
                        myCitySelected.getDelegate().setBackgroundColor(Color.parseColor("#E3F7F2"));
                    } else {
                        myCitySelected.getDelegate().setBackgroundColor(Color.parseColor("#FAFAFA"));
                    }
                }

                if (citySelectAdapter != null) {
                    citySelectAdapter.notifyDataSetChanged();
                }
            });
            return null;
        });
    }

    /**
     * Fetches the first page of hot anchors for province with tag 120. On success it appends a tip
     * item and the anchors only when city anchors exist. With an empty or failed result, later
     * pages go at the end. Either way it updates the adapter, ends the gesture and shows content.
     */
    private void getNearbyHot() {
        NSRequestParams params = new NSRequestParams();
        params.put("tag", 120);
        params.put("page", 0);
        params.put("city_id", province);
        HttpClient.getInstance().getPlain("https://api.liveapp.example/channel/main/channelTag", params, new JsonHttpResponseHandler<SingleTypeResultInfo>() {

            @Override
            public void onSuccess(int statusCode, String headers, String responseBody,
                                  SingleTypeResultInfo data) {
                // Needs status 200 and a non-empty list; otherwise the hot section is left out.
                if (statusCode == 200 && data != null && data.getData() != null && !data.getData().isEmpty()) {
                    // With no city anchors nothing is appended, and hotTitlePostion stays at the 0
                    // set when page 0 was cleared.
                    if (!anchorList.isEmpty()) {
                        for (AnchorInfo item : data.getData()) {
                            item.setType(TypePageRecyAdapter.TYPE_HOT_ANCHOR);
                        }
                        AnchorInfo hotTipsInfo = new AnchorInfo();
                        hotTipsInfo.setType(TypePageRecyAdapter.TYPE_HOT);
                        anchorList.add(hotTipsInfo);
                        anchorList.addAll(data.getData());

                        anchorHotList.addAll(data.getData());

                        // Example: 20 city anchors, the tip item and 5 hot anchors make 26 items,
                        // giving 26 - 1 - 5 = 20.
                        hotTitlePostion = anchorList.size() - 1 - anchorHotList.size();
                    }
                } else {
                    hotTitlePostion = anchorList.size();
                }
                // The adapter reads its own copy, so it must follow every change to the fragment
                // field.
                typePageRecyAdapter.hotTitlePostion = hotTitlePostion;
                if (typePageRecyAdapter != null) {
                    typePageRecyAdapter.notifyDataSetChanged();
                }
                endRefreshOrLoadMore();
                mSvStateView.showContent();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Without a hot section, later pages go at the end, as after an empty hot list.
                hotTitlePostion = anchorList.size();
                typePageRecyAdapter.hotTitlePostion = hotTitlePostion;
                endRefreshOrLoadMore();
                mSvStateView.showContent();
            }
        });
    }
}
