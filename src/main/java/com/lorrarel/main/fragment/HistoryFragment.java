/*
 * Shows the user's watch history in a two-column list that pages locally. getRead fetches the
 * whole history into pageDates and copies the first 15 entries into itemdates, which the adapter
 * displays. Load-more then copies later 15-item slices of pageDates into itemdates.
 * Pull-to-refresh, the state view's retry and the attention broadcasts all run getRead again, and
 * deleteHistory removes one entry or the whole history on the server before updating the adapter.
 * When scrolling stops, the items left on screen are recorded in visibilityMap under the stop
 * time, and doStatistics walks and clears that map on resume, on becoming visible and when a new
 * drag begins.
 */
package com.lorrarel.main.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.HistoryListAdapter;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.ReadAnchorInfo;
import com.lorrarel.main.bean.ReadResultInfo;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.VisibilityStatisticsUtils;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.NetworkUtils;
import com.lorrarel.main.common.util.StateViewUtil;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.view.PluginWrapContentGridLayoutManager;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.shape.RoundTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import session.AppContext;

import okhttp3.Call;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;



public class HistoryFragment
        extends BasePagerFragment
        implements StateThreadView.StateRefreshListener, StatisticsReporter
{
    public static final String HISTORY_STATISTICS_ID = "152";
    private View rootView;
    private View no_data;
    private TextView no_data_text;
    /**
     * Rebuilt each time setData gets an empty list while no user is logged in, so the colored span
     * always matches the current prompt text.
     */
    private SpannableStringBuilder loginBuilder;
    private StateThreadView mSvStateView;
    private RecyclerView listView;
    private HistoryListAdapter readAdapter;
    private HistoryListAdapter.OnSubscribeChangeListener subscribeChangeListener;
    private boolean isShowLoading = true;
    /**
     * One-based count of 15-item slices copied from pageDates into itemdates; reset to 1 by
     * refresh, by the state view's retry and by each successful fetch.
     */
    private int page = 1;
    /**
     * Full history from the last successful fetch; itemdates is the prefix shown so far, so with
     * 40 entries the list grows 15, then 30, then 40.
     */
    private List<ReadAnchorInfo> pageDates = new ArrayList<>();
    private List<ReadAnchorInfo> itemdates = new ArrayList<>();

    private SmartRefreshLayout smartRefreshLayout;
    private RoundTextView right_tv;
    /**
     * Key for visibilityMap. It is stamped each time scrolling goes idle, so every item recorded
     * after one stop shares a single key.
     */
    private long lastVisibleTime = System.currentTimeMillis();

    /**
     * A value of 0 in both positions means the range is not yet known; findCurrentVisibleItem then
     * reads it from the layout manager.
     */
    private int mFirstVisiblePosition = 0;

    private int mLastVisiblePosition = 0;

    /**
     * Groups visible items by the time scrolling stopped; doStatistics empties the map after each
     * pass.
     */
    private Map<Long, List<ReadAnchorInfo>> visibilityMap = new HashMap<>();

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        filter.addAction("act_set_main_tab_position");
        filter.addAction("action_attention_success");
        filter.addAction("action_attention_cancel");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle results) {
        // A tab-position broadcast closes the host activity only when it carries a position other
        // than the -1 default; both attention broadcasts reload the full history instead.
        if ("act_set_main_tab_position".equals(action)) {
            int position = results.getInt("position", -1);
            if (position != -1 && getActivity() != null) {
                getActivity().finish();
            }
        }
        else if ("action_attention_success".equals(action)) {
            getRead();
        } else if ("action_attention_cancel".equals(action)) {
            getRead();
        }
    }

    @Override
    public String getFragmentTag() {
        return "个人中心历史";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so views are wired only once, but
        // initData and its network fetch run on every onCreateView.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.ns_scroll_layout_subscribe, null);
            initViews(this.rootView);
        }
        initData();
        return this.rootView;
    }

    private void initViews(final View rootView) {
        this.no_data = this.rootView.findViewById(R.id.no_data);
        this.no_data_text = (TextView)this.no_data.findViewById(R.id.no_data_text);

        this.mSvStateView = (StateThreadView)rootView.findViewById(R.id.sv_state_view);
        View title_bar = rootView.findViewById(R.id.title_bar);
        TextView title = rootView.findViewById(com.therouter.R.id.title);
        title_bar.setVisibility(View.VISIBLE);
        title.setText("最近观看");
        this.right_tv = rootView.findViewById(R.id.right_tv);
        this.right_tv.setText("清空");
        rootView.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);

        this.smartRefreshLayout = (SmartRefreshLayout)rootView.findViewById(R.id.smartRefreshLayout);
        this.listView = (RecyclerView)rootView.findViewById(R.id.subscribe_list);
        this.listView.setLayoutManager(new PluginWrapContentGridLayoutManager(getContext(), 2));
        this.mSvStateView.setOnRefreshListener(this);
        this.smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener()
            {
                // Moves the next page of 15 already loaded items into the list
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout)
                {
                    // The counter is raised before slicing. At page 2 with 40 entries, 40 > 30, so
                    // indices 15..29 are added. At page 3, 40 > 45 fails, so indices 30..39 are
                    // added and load-more ends. With exactly 30 entries at page 2, the else branch
                    // adds 15..29 and ends load-more, so no empty page is ever offered.
                    HistoryFragment.this.page++;
                    if (HistoryFragment.this.itemdates != null) {
                        if (HistoryFragment.this.pageDates.size() > HistoryFragment.this.page * 15) {
                            for (int i = (HistoryFragment.this.page - 1) * 15; i < HistoryFragment.this.page * 15; i++) {
                                HistoryFragment.this.itemdates.add(HistoryFragment.this.pageDates.get(i));
                            }
                        } else {
                            for (int i = (HistoryFragment.this.page - 1) * 15; i < HistoryFragment.this.pageDates.size(); i++) {
                                HistoryFragment.this.itemdates.add(HistoryFragment.this.pageDates.get(i));
                            }
                            HistoryFragment.this.smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        HistoryFragment.this.setData(HistoryFragment.this.itemdates);
                    }
                }

                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    // Paging restarts at the first slice; getRead also resets page when data
                    // arrives.
                    HistoryFragment.this.page = 1;
                    HistoryFragment.this.getRead();
                }
            });

        rootView.findViewById(R.id.iv_history_back).setOnClickListener(v ->
            {
                // Ignores taps that follow another too closely, so a double tap cannot finish the
                // activity twice.
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                if (HistoryFragment.this.getActivity() != null) {
                    HistoryFragment.this.getActivity().finish();
                }
            });
        this.right_tv.setOnClickListener(v ->
            {
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }

                // An adapter that exists but is empty blocks the dialog; when no adapter was ever
                // created, the dialog still opens.
                if (this.readAdapter != null && this.readAdapter.getData().isEmpty()) {
                    return;
                }
                CommonUtil.showSingleLineCurrencyDialog(getActivity(), "您确认要清空历史观看吗", "确认", "取消", i -> {
                    // Only callback value 2 starts the clear; any other value leaves the history
                    // untouched. Passing null sends no rid, and the success handler treats null as
                    // a full clear.
                    if (2 == i) {
                        deleteHistory(null);
                    }
                });
            });

        this.listView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // State 0 is RecyclerView's idle state and state 1 is dragging. On idle, the
                    // stop time is stamped and both positions are zeroed so findCurrentVisibleItem
                    // reads fresh ones. A new drag hands the previous stop's records to
                    // doStatistics.
                    if (newState == 0) {
                        HistoryFragment.this.lastVisibleTime = System.currentTimeMillis();
                        HistoryFragment.this.mFirstVisiblePosition = 0;
                        HistoryFragment.this.mLastVisiblePosition = 0;

                        HistoryFragment.this.findCurrentVisibleItem();
                    } else if (newState == 1) {
                        HistoryFragment.this.doStatistics();
                    }
                }
            });
    }

    private void initData() {
        getRead();
    }

    private void setData(List<ReadAnchorInfo> dates) {
        // Skipped once the fragment is detached, because the login prompt needs the activity's
        // resources.
        if (getActivity() == null) {
            return;
        }
        // An empty or null list changes the view only for a logged-out user, who gets the login
        // prompt. For a logged-in user the adapter keeps its current rows and the state view set
        // by getRead shows the empty message.
        if (dates == null || dates.size() == 0) {
            if (AppContext.currentUser == null) {
                this.no_data.setVisibility(View.VISIBLE);
                this.loginBuilder = new SpannableStringBuilder("暂无浏览信息，请登录");
                // The 10-character prompt is colored from index 7 up to 10 exclusive, which covers
                // its last three characters.
                this.loginBuilder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.public_selece_textcolor)), 7, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                this.no_data_text.setText(this.loginBuilder);
                this.no_data.setOnClickListener(v ->
                    {
                        if (CommonUtils2.isFastDoubleClick()) {
                            return;
                        }
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // Rechecks the activity at tap time, because the listener can outlive the
                        // activity that was present when the prompt was built.
                        CommonUtil.openLoginPage(getActivity(), 0);
                    });
            }
            return;
        }
        this.no_data.setVisibility(View.GONE);
        // The first non-empty list creates and attaches the adapter; later calls only swap its
        // data.
        if (this.readAdapter == null) {
            this.readAdapter = new HistoryListAdapter(dates);
            this.listView.setAdapter(this.readAdapter);
            this.readAdapter.setSubscribeChangeListener(this.subscribeChangeListener);
        } else {
            LogUtil.logWarnWithTag("RRRRRR", " setData list = " + dates.size() + "   page" + this.page);
            this.readAdapter.setNewData(dates);
        }
    }

    @Override
    public void onRefreshView() {
        this.page = 1;
        getRead();
    }

    private void getRead() {
        // The state view is updated from whatever pageDates holds before the request is sent.
        StateViewUtil.showEmptyStateListAlt(this.mSvStateView, this.pageDates);

        NSRequestParams params = new NSRequestParams();

        // Each call fetches the full history and replaces both backing lists; the page number
        // starts over at 1 when data arrives.
        Call readCall = HttpClient.getInstance().getPlain("https://api.app-service.example/channel/mobileuser/getHistoryList", params, new JsonHttpResponseHandler<ReadResultInfo>()
            {
                @Override
                public void onSuccess(int statusCode, String responseString, String infoMsg, ReadResultInfo data)
                {
                    // Both refresh and load-more spinners are stopped, because either gesture can
                    // lead here.
                    if (HistoryFragment.this.smartRefreshLayout != null) {
                        HistoryFragment.this.smartRefreshLayout.finishRefresh();
                        HistoryFragment.this.smartRefreshLayout.finishLoadMore(true);
                        // Each fetch starts the list over, so load-more opens again.
                        HistoryFragment.this.smartRefreshLayout.setNoMoreData(false);
                    }
                    if (HistoryFragment.this.isShowLoading) {
                        HistoryFragment.this.isShowLoading = false;
                    }

                    // A non-empty response replaces both lists. With 20 entries, the first 15 are
                    // shown and load-more can add the remaining 5.
                    if (data != null && data.getData() != null && data.getData().size() > 0)
                    {
                        StateViewUtil.applyStateListMessage(HistoryFragment.this.mSvStateView, HistoryFragment.this.pageDates, true, "没有记录，先去主播房间转转吧！");

                        HistoryFragment.this.pageDates.clear();
                        HistoryFragment.this.itemdates.clear();
                        HistoryFragment.this.page = 1;
                        HistoryFragment.this.pageDates.addAll(data.getData());
                        // With 15 or fewer entries, the adapter is given pageDates itself and
                        // itemdates stays empty. A later load-more then copies nothing, and
                        // setData's empty-list path leaves the adapter showing pageDates.
                        if (HistoryFragment.this.pageDates.size() > 15) {
                            for (int i = 0; i < 15; i++) {
                                HistoryFragment.this.itemdates.add(HistoryFragment.this.pageDates.get(i));
                            }
                            HistoryFragment.this.setData(HistoryFragment.this.itemdates);
                        } else {
                            StateViewUtil.applyStateListMessage(HistoryFragment.this.mSvStateView, HistoryFragment.this.pageDates, false, "没有记录，先去主播房间转转吧！");
                            HistoryFragment.this.setData(HistoryFragment.this.pageDates);
                            if (HistoryFragment.this.smartRefreshLayout != null) {
                                HistoryFragment.this.smartRefreshLayout.finishLoadMore(false);
                            }
                        }
                    } else {
                        HistoryFragment.this.pageDates.clear();
                        HistoryFragment.this.itemdates.clear();
                        StateViewUtil.applyStateListMessage(HistoryFragment.this.mSvStateView, HistoryFragment.this.pageDates, false, "没有记录，先去主播房间转转吧！");
                        if (HistoryFragment.this.smartRefreshLayout != null) {
                            HistoryFragment.this.smartRefreshLayout.finishLoadMore(false);
                        }
                        // No data: both backing lists are emptied and the adapter shows the empty
                        // list.
                        if (HistoryFragment.this.readAdapter != null) {
                            HistoryFragment.this.readAdapter.setNewData(HistoryFragment.this.itemdates);
                        }
                        // For a logged-in user this empty call changes nothing further; for a
                        // logged-out user it shows the login prompt.
                        HistoryFragment.this.setData(HistoryFragment.this.itemdates);
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    // The spinners stop on failure as well, so a failed request never leaves the
                    // layout stuck refreshing.
                    if (HistoryFragment.this.smartRefreshLayout != null) {
                        HistoryFragment.this.smartRefreshLayout.finishRefresh();
                        HistoryFragment.this.smartRefreshLayout.finishLoadMore(true);
                    }
                    // With a network, the failure shows the empty-state message; without one, a
                    // toast appears and the empty state is shown. Either way pageDates keeps the
                    // previous data.
                    if (NetworkUtils.isNetworkAvailable()) {
                        StateViewUtil.applyStateListMessage(HistoryFragment.this.mSvStateView, HistoryFragment.this.pageDates, false, "没有记录，先去主播房间转转吧！");
                    } else {
                        ToastUtil.showLongToast(AppContext.appContext.getResources().getString(R.string.request_no_network));
                        StateViewUtil.showEmptyStateList(HistoryFragment.this.mSvStateView, HistoryFragment.this.pageDates);
                    }
                    if (HistoryFragment.this.isShowLoading) {
                        HistoryFragment.this.isShowLoading = false;
                    }
                    // A null list only reaches the login-prompt path, so a logged-in user keeps
                    // any rows already on screen.
                    HistoryFragment.this.setData(null);
                }
            });
        // The call is registered under this class with the shared helper, alongside the delete
        // call.
        KlevelHttpHelper.getInstance().addCall(HistoryFragment.class, readCall);
    }

    /**
     * A null anchorInfo sends no rid and deletes the whole history; otherwise only that entry's
     * rid is sent. The local list changes only after the server reports success, and a failure
     * leaves the screen as it was.
     */
    public void deleteHistory(ReadAnchorInfo anchorInfo) {
        NSRequestParams params = new NSRequestParams();
        if (anchorInfo != null) {
            params.put("rid", anchorInfo.getRid());
        }
        Call readCall = HttpClient.getInstance().getPlain("https://api.app-service.example/channel/mobileuser/deleteHistoryList", params, new JsonHttpResponseHandler<BaseResultInfo>()
            {
                @Override
                public void onSuccess(int statusCode, String responseString, String infoMsg, BaseResultInfo data)
                {
                    // Nothing changes locally when the adapter is missing or already empty. A
                    // single entry is removed through List.remove(Object), which matches by
                    // equals.
                    if (HistoryFragment.this.readAdapter != null && HistoryFragment.this.readAdapter.getData() != null && HistoryFragment.this.readAdapter.getData().size() > 0) {
                        if (anchorInfo != null) {
                            HistoryFragment.this.readAdapter.getData().remove(anchorInfo);
                        } else {
                            HistoryFragment.this.readAdapter.getData().clear();
                        }
                        HistoryFragment.this.readAdapter.notifyDataSetChanged();
                        // Once the last row is gone, both backing lists are cleared so load-more
                        // cannot restore deleted entries, and the empty message is shown.
                        if (HistoryFragment.this.readAdapter.getData().size() == 0) {
                            HistoryFragment.this.pageDates.clear();
                            HistoryFragment.this.itemdates.clear();
                            StateViewUtil.applyStateListMessage(HistoryFragment.this.mSvStateView, HistoryFragment.this.pageDates, false, "没有记录，先去主播房间转转吧！");
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString) {}
            });

        KlevelHttpHelper.getInstance().addCall(HistoryFragment.class, readCall);
    }

    private void findCurrentVisibleItem() {
        try {
            LogUtil.logWarnSafe("HistoryFragment-->findCurrentVisibleItem");
            // Runs only while the list is idle and holds more than one item, so a one-item list is
            // never recorded.
            if (this.listView != null && this.readAdapter != null && this.readAdapter.getItemCount() > 1)
            { if (this.listView.getScrollState() != 0) {
                    return;
                }
                // With a known range, every position inside it is a candidate except 0, which this
                // path skips. For first 0 and last 3 in a 10-item list, the candidates are [1, 2,
                // 3], then filtered by removeOverHeight.
                if (this.mFirstVisiblePosition != this.mLastVisiblePosition) {
                    List<Integer> visibilityItems = new ArrayList<>();
                    for (int i = this.mFirstVisiblePosition; i <= this.mLastVisiblePosition; i++) {
                        if (i > 0 && i < this.readAdapter.getItemCount()) {
                            visibilityItems.add(Integer.valueOf(i));
                        }
                    }
                    if (!visibilityItems.isEmpty()) {
                        List<Integer> finalList = removeOverHeight(visibilityItems, R.id.imageLayout);
                        LogUtil.logWarnSafe("HistoryFragment-->findCurrentVisibleItem-->visibilityItems" + visibilityItems + "  finalList-->" + finalList);
                        if (!finalList.isEmpty()) {
                            for (int j = 0; j < finalList.size(); j++) {
                                Integer position = finalList.get(j);
                                ReadAnchorInfo info = this.readAdapter.getItem(position.intValue());
                                addVisibilityAnchorInfo(info);
                            }
                        }
                    }
                } else if (this.mFirstVisiblePosition == 0 && this.mLastVisiblePosition == 0) {
                    // Positions not known yet: read them from the layout manager and try again
                    RecyclerView.LayoutManager layoutManager = this.listView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        this.mFirstVisiblePosition = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
                        this.mLastVisiblePosition = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
                        // If the layout manager also reports 0 for both, only item 0 is recorded.
                        // Otherwise the new positions are used in one recursive call. That call
                        // either takes the range branch or, when both positions are equal and
                        // nonzero, records nothing, so the recursion never goes deeper than one
                        // level.
                        if (this.mFirstVisiblePosition == 0 && this.mLastVisiblePosition == 0 && this.mFirstVisiblePosition < this.readAdapter.getItemCount()) {
                            ReadAnchorInfo info = this.readAdapter.getItem(this.mFirstVisiblePosition);
                            addVisibilityAnchorInfo(info);
                        } else {
                            findCurrentVisibleItem();
                        }
                        return;
                    }
                }  }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Keeps only positions whose view holder is currently bound and whose given child view passes
     * CommonUtil.isViewMostlyVisible. Unbound positions, or rows without that child, are dropped.
     * An exception returns whatever was kept up to that point.
     */
    private List<Integer> removeOverHeight(List<Integer> visibilityItemList, int imageLayoutId) {
        List<Integer> finalList = new ArrayList<>();
        try {
            if (this.listView != null) {
                for (Integer position : visibilityItemList) {
                    RecyclerView.ViewHolder holder = this.listView.findViewHolderForAdapterPosition(position.intValue());
                    if (holder != null) {
                        ViewGroup view = holder.itemView.findViewById(imageLayoutId);
                        if (view != null && getContext() != null && CommonUtil.isViewMostlyVisible(getContext(), view)) {
                            finalList.add(position);
                        }
                    }
                }
            }
        } catch (Exception e) {}

        return finalList;
    }

    /**
     * Appends to the list for the current stop time and creates the list if none exists yet. The
     * same item recorded twice after one stop appears twice.
     */
    private void addVisibilityAnchorInfo(ReadAnchorInfo info) {
        List<ReadAnchorInfo> anchorInfoList = null;
        if (this.visibilityMap.containsKey(Long.valueOf(this.lastVisibleTime))) {
            anchorInfoList = this.visibilityMap.get(Long.valueOf(this.lastVisibleTime));
        }
        if (anchorInfoList == null) {
            anchorInfoList = new ArrayList<>();
        }
        anchorInfoList.add(info);
        this.visibilityMap.put(Long.valueOf(this.lastVisibleTime), anchorInfoList);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to the screen processes any visibility records left from before.
        doStatistics();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible processes local records; becoming hidden asks the shared
        // VisibilityStatisticsUtils instance to upload its data, as onPause also does.
        if (isVisibleToUser) {
            doStatistics();
        } else {
            VisibilityStatisticsUtils.Companion.getInstance().uploadVisibilityData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VisibilityStatisticsUtils.Companion.getInstance().uploadVisibilityData();
    }

    @Override
    public void doStatistics() {
        if (this.visibilityMap != null) {
            LogUtil.logWarnSafe("HistoryFragment-->doStatistics-->visibilityMap.size" + this.visibilityMap.size());
            for (Long timestamp : this.visibilityMap.keySet()) {
                // Only entries at least 2000 ms old qualify. For example, a stop at t=10000
                // followed by a drag at t=11500 gives 1500 ms, so that entry is skipped.
                if (System.currentTimeMillis() - timestamp.longValue() >= 2000L) {
                    List<ReadAnchorInfo> list = this.visibilityMap.get(timestamp);
                    if (list != null) {
                        LogUtil.logWarnSafe("HistoryFragment-->doStatistics-->大于两秒-->" + list.size());
                        for (ReadAnchorInfo info : list);
                    }
                }
            }

            // The map is cleared whether or not entries qualified, so records that were too recent
            // are dropped rather than kept for a later pass.
            this.visibilityMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root from its old parent so that the next onCreateView can return
        // the same view without it already having a parent.
        ViewGroup parent = (ViewGroup)this.rootView.getParent();
        if (parent != null)
            parent.removeView(this.rootView);
    }
}
