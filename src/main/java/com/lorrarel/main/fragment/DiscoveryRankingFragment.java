/*
 * Shows one leaderboard page in a pull-to-refresh list and picks its ranking endpoint from the
 * show type passed at creation. getDatas runs on first visibility, on a pull, on a retry from the
 * state view, and on becoming visible again when the state helper finds the list empty. It caches
 * the response's day, week, month and super lists in mRankingAnchorDatas. refreshData(int) then
 * chooses one of those lists by mPosition and splits it between the adapter's top block and its
 * rows. A follow-state broadcast patches the matching anchor in every cached list and in the
 * adapter, so switching periods keeps the follow flag without a refetch.
 */
package com.lorrarel.main.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.DiscoveryRankingAdapter;
import com.lorrarel.main.bean.AnchorBean;
import com.lorrarel.main.bean.RankingAnchorBean;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.StateViewUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.view.StateThreadView;

import java.util.ArrayList;
import java.util.List;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;



/**
 * Both refresh interfaces lead to getDatas, so a pull gesture and a state-view retry use the same
 * reload path.
 */
public class DiscoveryRankingFragment extends BaseManagerFragment implements OnRefreshListener,StateThreadView.StateRefreshListener {

    private DiscoveryRankingAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Set to false while a request is in flight and to true once the callback runs, whether or not
     * the request succeeded; onVisible passes it to the state helper to decide on a refetch.
     */
    private boolean mIsLoadFinish;
    /**
     * Chooses the endpoint in getDatas: 0, 1 and 2 each have their own path, and every other value
     * falls through to the last one.
     */
    private int mShowType;
    /**
     * Index of the period list on screen: 0 day, 1 week, 2 month, 3 super; it is kept so that a
     * fresh response redraws the same period.
     */
    private int mPosition;
    /**
     * Last successful response, null until one arrives; refreshData(int) and onReceive skip their
     * work while it is null.
     */
    private RankingAnchorBean.DataBean mRankingAnchorDatas;
    private StateThreadView mSvStateView;

    private static final String SHOW_TYPE = "show_type";


    private void getDatas() {
        if (mShowType == 0) {
            getTypePageData("https://api.liveshow.example/rank/getartistrank");
        } else if (mShowType == 1) {
            getTypePageData("https://api.liveshow.example/rank/getrichrank");
        } else if (mShowType == 2) {
            getTypePageData("https://api.liveshow.example/rank/getPkRank");
        } else {
            getTypePageData("https://api.liveshow.example/rank/getCharmRank");
        }

    }

    private void getTypePageData(String url) {
        // mAdapter is created in initData, so a call that comes before it returns without sending
        // a request.
        if (mAdapter == null) return;
        mIsLoadFinish = false;
        StateViewUtil.showEmptyStateListAlt(mSvStateView, mAdapter.getDatas());
        ApiRequestManager.getInstance().getRankingAnchor(url, new ManagerCallbacks.RankingAnchorCallback() {
            @Override
            public void onRankingAnchor(RankingAnchorBean bean, boolean flag) {
                // The flag is set and the spinner is stopped before branching, so both the failure
                // path and the success path end the refresh animation.
                mIsLoadFinish = true;
                mRefreshLayout.finishRefresh();
                // On failure the cached response and the adapter rows are kept, and only the state
                // view is updated.
                if(!flag){
                    StateViewUtil.showEmptyStateList(mSvStateView, mAdapter.getDatas());
                    return;
                }
                if (bean != null && bean.getData() != null) {
                    // Replaces the whole cache and redraws at the current mPosition, so a period
                    // picked earlier stays selected after a pull.
                    mRankingAnchorDatas = bean.getData();
                    refreshData(mPosition);
                } else {
                    StateViewUtil.applyStateList(mSvStateView, mAdapter.getDatas(), false);
                }
            }
        });
    }

    public static DiscoveryRankingFragment newInstance(int mShowType) {
        DiscoveryRankingFragment fragment = new DiscoveryRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SHOW_TYPE, mShowType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The top block receives the full list and the rows receive entries from index 3 on; for
     * example, 5 entries give rows at indices 3 and 4, while 3 or fewer entries give an empty row
     * list.
     */
    private void setDatas(List<AnchorBean> datas) {
        if (datas != null && datas.size() > 0) {
            StateViewUtil.applyStateList(mSvStateView, mAdapter.getDatas(), true);
            List<AnchorBean> mBean = new ArrayList<>();
            if(datas.size()>2){
                for(int i=0 ; i<datas.size();i++){
                    if(i>2){
                        mBean.add(datas.get(i));
                    }
                }
            }
            mAdapter.setTopData(datas, mShowType);
            mAdapter.setData(mBean);
        } else {
            // For a null or empty list the adapter keeps its previous data and only the state view
            // changes.
            StateViewUtil.applyStateList(mSvStateView, mAdapter.getDatas(), false);
        }
    }

    /**
     * 配置需要接收的广播过滤器
     *
     * @param filter 广播过滤器
     */
    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        super.configureBroadcastFilter(filter);
        // This string must match the action checked in onReceive; changing only one of them stops
        // the follow updates.
        filter.addAction("action_rank_follow_state_change");
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mAdapter = new DiscoveryRankingAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initEvents() {
        super.initEvents();
        // Only pull-to-refresh is enabled, because nothing here pages through results.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableOverScrollDrag(true);
        mRefreshLayout.setOnRefreshListener(this);
        mSvStateView.setOnRefreshListener(this);
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mRefreshLayout = mRootView.findViewById(R.id.refresh_layout);
        mSvStateView = mRootView.findViewById(R.id.sv_state_view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mShowType = bundle.getInt(SHOW_TYPE);
        }
        // Show type 3 starts on the month list (index 2) and every other type starts on the day
        // list, matching the default titles in the label fragment.
        mPosition = mShowType == 3 ? 2 : 0;
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();

        // Loading waits until the page is first shown instead of starting in onCreate.
        getDatas();
    }

    @Override
    public void onReceive(String action, int id, Bundle bundle) {
        super.onReceive(action, id, bundle);
        if (action.equals("action_rank_follow_state_change")) {
            LogUtil.logWarnSafe("关注状态变化了");
            try {
                // The try block covers the whole update, so a missing bundle, a wrong extra type
                // or a null list prints a stack trace instead of crashing.
                AnchorBean mAnchorBean = ((AnchorBean) bundle.getSerializable("follow_state_change"));
                if (mRankingAnchorDatas != null&&!mRankingAnchorDatas.getDayRank().isEmpty()) {
                    // indexOf matches through AnchorBean.equals; a result of -1 means this list
                    // does not hold the anchor, and that list is left unchanged.
                    int as = mRankingAnchorDatas.getDayRank().indexOf(mAnchorBean);
                    if (as >= 0) {
                        mRankingAnchorDatas.getDayRank().get(as).setFollowed(mAnchorBean.isFollowed());
                        // For show type 3 a second follow field is also updated through setfollow.
                        if(mShowType==3) {
                            mRankingAnchorDatas.getDayRank().get(as).setfollow(mAnchorBean.isFollowed());
                        }
                    }
                }
                if (mRankingAnchorDatas != null&&!mRankingAnchorDatas.getMonthRank().isEmpty()) {
                    int as = mRankingAnchorDatas.getMonthRank().indexOf(mAnchorBean);
                    if (as >= 0) {
                        mRankingAnchorDatas.getMonthRank().get(as).setFollowed(mAnchorBean.isFollowed());
                        if(mShowType==3) {
                            mRankingAnchorDatas.getMonthRank().get(as).setfollow(mAnchorBean.isFollowed());
                        }
                    }
                }
                if (mRankingAnchorDatas != null&& ! mRankingAnchorDatas.getWeekRank().isEmpty()) {
                    int as = mRankingAnchorDatas.getWeekRank().indexOf(mAnchorBean);
                    if (as >= 0) {
                        mRankingAnchorDatas.getWeekRank().get(as).setFollowed(mAnchorBean.isFollowed());
                        if(mShowType==3) {
                            mRankingAnchorDatas.getWeekRank().get(as).setfollow(mAnchorBean.isFollowed());
                        }
                    }
                }
                if (mRankingAnchorDatas != null&&! mRankingAnchorDatas.getSuperRank().isEmpty()) {
                    int as = mRankingAnchorDatas.getSuperRank().indexOf(mAnchorBean);
                    if (as >= 0) {
                        mRankingAnchorDatas.getSuperRank().get(as).setFollowed(mAnchorBean.isFollowed());
                        if(mShowType==3) {
                            mRankingAnchorDatas.getSuperRank().get(as).setfollow(mAnchorBean.isFollowed());
                        }
                    }
                }
                // The adapter's lists are patched only while isUserVisible is false, whereas the
                // cached lists above are patched either way.
                if (!isUserVisible&&mAdapter.getTopData() != null && !mAdapter.getTopData().isEmpty()) {
                    int mCount = mAdapter.getTopData().indexOf(mAnchorBean);
                    if (mCount >= 0) {
                        mAdapter.getTopData().get(mCount).setFollowed(mAnchorBean.isFollowed());
                        if(mShowType==3) {
                            mAdapter.getTopData().get(mCount).setfollow(mAnchorBean.isFollowed());
                        }
                        // The top block is drawn as adapter position 0, so that is the position
                        // redrawn.
                        mAdapter.notifyItemChanged(0);
                    }
                }
                if (!isUserVisible&&mAdapter.getDatas() != null && !mAdapter.getDatas().isEmpty()) {
                    int mCount = mAdapter.getDatas().indexOf(mAnchorBean);
                    if (mCount >= 0) {
                        mAdapter.getDatas().get(mCount).setFollowed(mAnchorBean.isFollowed());
                        if(mShowType==3) {
                            mAdapter.getDatas().get(mCount).setfollow(mAnchorBean.isFollowed());
                        }
                        // Rows are offset by one because position 0 holds the top block; for
                        // example, data index 0 redraws position 1.
                        mAdapter.notifyItemChanged(mCount + 1);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (mAdapter == null) {
            return;
        }
        if (StateViewUtil.isEmptyWithFlagList(mSvStateView, mAdapter.getDatas(), mIsLoadFinish)) {
            getDatas();
        }

    }


    /**
     * 根据所选榜单位置刷新列表数据
     */

    public void refreshData(int mPosition) {
        // The label fragment calls this with a period index; before the adapter or the first
        // response exists it returns before storing anything.
        if (mAdapter == null || mRankingAnchorDatas == null) return;
        this.mPosition = mPosition;
        // An index outside 0–3 still updates mPosition but leaves the displayed list as it was.
        switch (mPosition) {
            case 0:
                setDatas(mRankingAnchorDatas.getDayRank());
                break;
            case 1:
                setDatas(mRankingAnchorDatas.getWeekRank());
                break;
            case 2:
                setDatas(mRankingAnchorDatas.getMonthRank());
                break;
            case 3:
                setDatas(mRankingAnchorDatas.getSuperRank());
                break;
        }

    }

    /**
     * Scrolls to the top and plays the refresh animation, which reaches onRefresh and therefore
     * getDatas.
     */
    public void refreshData() {
        if (mRefreshLayout != null && mRecyclerView != null) {
            // Does nothing until initData has attached a layout manager.
            if (mRecyclerView.getLayoutManager() != null) {
                mRecyclerView.scrollToPosition(0);
                mRefreshLayout.autoRefresh();
            }
        }
    }

    public int getShowType() {
        return mShowType;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getDatas();
    }

    @Override
    public void onRefreshView() {
        getDatas();
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_ranking_discovery_object;
    }
}
