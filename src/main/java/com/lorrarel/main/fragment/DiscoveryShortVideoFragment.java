/*
 * Shows recommended micro videos in a two-column grid with pull-to-refresh and load-more, fetching
 * pages through ApiRequestManager. First visibility, pull-to-refresh, the state view's retry, and
 * onVisible when the list is judged empty all call getDatas(0, true), while load-more calls
 * getDatas(mPage, false). Each response updates the adapter, stops the refresh layout and sets the
 * state view. mPage and mIsLoadFinish are shared between these calls and the callback. Tapping a
 * video opens ShortVideoActivity with the whole loaded list.
 */
package com.lorrarel.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.ShortVideoActivity;
import com.lorrarel.main.adapter.BaseRecyclerAdapter;
import com.lorrarel.main.adapter.DiscoveryShortVideoAdapter;
import com.lorrarel.main.bean.MicroVideoRecommendBean;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.StateViewUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.view.StateThreadView;

import java.util.ArrayList;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;



public class DiscoveryShortVideoFragment extends BaseManagerFragment implements BaseRecyclerAdapter.OnItemClickListener, OnRefreshLoadMoreListener, StateThreadView.StateRefreshListener {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private StateThreadView mSvStateView;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Next page to request on load-more: a refresh sets it to 1 and each non-empty load-more adds
     * 1.
     */
    private int mPage;
    private DiscoveryShortVideoAdapter mAdapter;
    /**
     * False while a request is pending, true once its callback arrives; onVisible passes it to
     * StateViewUtil when deciding on a reload.
     */
    private boolean mIsLoadFinish;


    public DiscoveryShortVideoFragment() {
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_short_aduit_discovery_video;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
        mSvStateView = (StateThreadView) mRootView.findViewById(R.id.sv_discovery_video_state);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mAdapter = new DiscoveryShortVideoAdapter();
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initEvents() {
        super.initEvents();
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        mAdapter.setOnItemClickListner(this);
        mSvStateView.setOnRefreshListener(this);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        getDatas(0, true);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (mAdapter != null) {
            // Reloads from page 0 when StateViewUtil.isEmptyWithFlagList reports true for the
            // state view, the loaded list and the finish flag.
            if (StateViewUtil.isEmptyWithFlagList(mSvStateView, mAdapter.getDatas(), mIsLoadFinish)) {
                getDatas(0, true);
            }
        }
    }

    /**
     * With isLoad true the result replaces the list; with false it is appended. Example: a refresh
     * leaves mPage at 1, the next load-more requests page 1 and, if it returns items, mPage
     * becomes 2; an empty result leaves mPage unchanged and finishes loading with true.
     */
    private void getDatas(int page, boolean isLoad) {
        if (mAdapter == null) {
            return;
        }
        mIsLoadFinish = false;
        // Sets the state view from the current list before the request goes out.
        StateViewUtil.showEmptyStateListAlt(mSvStateView, mAdapter.getDatas());
        ApiRequestManager.getInstance().getRecommendMicroVideos(page,
                new ManagerCallbacks.MicroVideoRecommendCallback() {
                    @Override
                    public void getData(MicroVideoRecommendBean bean, int type) {
                        mIsLoadFinish = true;
                        // Types 2 and 3 stop the refresh or load and leave the list as it was,
                        // differing only in how the state view is set.
                        if (type == 2) {
                            StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);
                            StateViewUtil.showEmptyStateList(mSvStateView, mAdapter.getDatas());
                        } else if (type == 3) {
                            StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);
                            StateViewUtil.applyStateList(mSvStateView, mAdapter.getDatas(), false);
                        } else if (type == 1) {
                            if (isLoad) {
                                mPage = 1;
                                mAdapter.setData(bean.getData());
                                StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);
                            } else {
                                if (bean.getData().size() > 0) {
                                    mPage++;
                                    mAdapter.addData(bean.getData());
                                    StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);
                                } else {
                                    StateViewUtil.finishRefreshOrLoad(mRefreshLayout, true);
                                }
                            }
                            // The last argument tells StateViewUtil whether this response brought
                            // any items.
                            StateViewUtil.applyStateList(mSvStateView, mAdapter.getDatas(), bean.getData().size() > 0);
                        }
                    }
                });
    }

    @Override
    public void onItemClickListner(View view, int position) {
        // Drops a second tap that comes too soon, so one tap opens one player screen.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }

        // The player gets the tapped position and the adapter's full list.
        ShortVideoActivity.Companion.start(
                getActivity(),
                4,
                position,
                0L,
                1,
                false,
                (ArrayList) mAdapter.getDatas(),
                false
        );
    }

    @Override
    public void onRefreshView() {
        getDatas(0, true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        getDatas(mPage, false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getDatas(0, true);
    }

    public static DiscoveryShortVideoFragment newInstance() {
        DiscoveryShortVideoFragment discoveryShortVideoFragment = new DiscoveryShortVideoFragment();
        return discoveryShortVideoFragment;
    }

    /**
     * Scrolls to the top and starts the layout's refresh, which reaches onRefresh and so reloads
     * page 0.
     */
    public void refreshData() {
        if (mRefreshLayout != null) {
            if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
                mRecyclerView.scrollToPosition(0);
                mRefreshLayout.autoRefresh();
            }
        }
    }
}
