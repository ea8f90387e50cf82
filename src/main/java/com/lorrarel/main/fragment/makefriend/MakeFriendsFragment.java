/*
 * Shows a two-column pull-to-refresh grid of anchors and records which of them stay on screen long
 * enough to be reported. Each load first requests the ad list and then always requests the friend
 * list. The list callback rebuilds the shared mList (an optional ad placeholder, a combined row
 * built by assembleData, then single anchors) and posts RESULT_OK or RESULT_FAIL to
 * FragmentHandler, which switches the state view and feeds the adapter. Visibility is tracked
 * separately: when scrolling settles or the page becomes visible, findCurrentVisibleItem filters
 * the on-screen rows through removeOverHeight and files their anchors in visibilityMap under the
 * settle time. doStatistics reports entries held for at least two seconds when a drag starts or
 * the page is hidden, then clears the map.
 */
package com.lorrarel.main.fragment.makefriend;

import android.app.Activity;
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
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.MakeFriendsAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AdvertiseInfo;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.MakeFriendParentBean;
import com.lorrarel.main.bean.TodayHost;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.JsonParser2;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.VisibilityStatisticsUtils;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.AnchorListUtils;
import com.lorrarel.main.fragment.BaseFragment;
import com.lorrarel.main.fragment.StatisticsReporter;
import com.lorrarel.main.lib.smartrefresh.SmartRefreshLayout;
import com.lorrarel.main.manager.HomeJumpRoomManager;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.selector.picture.ui.StatusBarUtils;
import session.GlobalState;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Implements the pull-to-refresh listener, the state view's retry callback and StatisticsReporter,
 * so one fragment drives loading, retry and visibility reporting.
 */
public class MakeFriendsFragment extends BaseFragment implements  OnRefreshListener, View.OnClickListener, StateThreadView.StateRefreshListener, StatisticsReporter {

    /**
     * Argument key for the tab index kept in pagePostion; a double-click broadcast refreshes only
     * the fragment whose index matches.
     */
    public static final String KEY_TAB_PAGE_POSITION = "page_position";

    /**
     * States accepted by showView; each one toggles ll_data and switches StateThreadView to the
     * matching mode.
     */
    private static final int PAGE_STATE_LOADING = 0;
    private static final int PAGE_STATE_DATA = 1;
    private static final int PAGE_STATE_NO_DATA = 2;
    private static final int PAGE_STATE_ERROR = 3;
    /**
     * Message.what codes for FragmentHandler: a load produced rows, a load failed, and a delayed
     * rescan of visible items.
     */
    private static final int RESULT_OK = 200;
    private static final int RESULT_FAIL = 201;
    private static final int MSG_FIND_VISIBLE_ITEM = 1003;


    /**
     * Rows handed to the adapter through setData. The list callback rebuilds it, FragmentHandler
     * clears or trims it, and a type 3 entry at index 0 stands for the ad row.
     */
    private ArrayList<AnchorInfo> mList = new ArrayList<>();
    /**
     * Ads from the last successful ad response; FragmentHandler either passes them to the adapter
     * or, when there are none, removes the ad row.
     */
    private List<AdvertiseInfo> adList = new ArrayList<>();
    /**
     * isRefresh marks a pull-to-refresh in progress and isClickScreen a retry from the state view.
     * Both are cleared once a list response or failure arrives, and together they decide whether
     * requestListData shows the loading state.
     */
    private boolean isRefresh = false,isClickScreen = false;
    private int pagePostion = 0;
    /**
     * -1 means no hall tag; statistics then send an empty string in place of the number.
     */
    private int hallTagID = -1;
    /**
     * Only the value 2 changes behaviour: onViewCreated then leaves the status bar height out of
     * the top padding.
     */
    private int tabLevel = 1;
    private String tabName;
    /**
     * Time the grid last settled or was rescanned. It is the key under which visibilityMap files
     * anchors and the start of the two-second reporting window.
     */
    private long lastVisibleTime = System.currentTimeMillis();
    /**
     * Mirrors setUserVisibleHint; findCurrentVisibleItem records nothing while it is false.
     */
    private boolean isUserVisible = false;
    /**
     * Adapter positions read from the GridLayoutManager at the last settle or rescan; both can be
     * -1 when nothing is laid out.
     */
    private int mFirstVisiblePosition = 0;
    private int mLastVisiblePosition = 0;
    /**
     * Anchors seen on screen, grouped by the lastVisibleTime at which they were seen. onDestroy
     * sets it to null, which is why doStatistics checks it.
     */
    private Map<Long, List<AnchorInfo>> visibilityMap = new HashMap<>();
    /**
     * Appends to the bucket for the current lastVisibleTime and creates the bucket on first use.
     * The same anchor lands in a new bucket on every settle, and twice in one bucket if it is
     * scanned twice before the time changes.
     */
    private void addVisibilityAnchorInfo(AnchorInfo anchorInfo) {
        List<AnchorInfo> list = null;
        if(visibilityMap.containsKey(lastVisibleTime)){
            list = visibilityMap.get(lastVisibleTime);
        }
        if(list == null){
            list = new ArrayList<>();
        }
        list.add(anchorInfo);
        visibilityMap.put(lastVisibleTime, list);
    }


    /**
     * Builds the row list with recommended anchors present. First comes one type 0 row whose
     * TodayHost holds the reversed today list plus the first one or two recommended anchors. Any
     * remaining recommended anchors follow, then the hot anchors, all at type 2.
     */
    @NonNull
    private ArrayList<AnchorInfo> assembleData(ArrayList<AnchorInfo> listData,ArrayList<AnchorInfo> excelRecommend,ArrayList<AnchorInfo> data) {
        // 把今日主播的数据插入到推荐的数据中

        TodayHost todayHost = new TodayHost();
        // Reverses the caller's today list in place before TodayHost receives it.
        if(!AnchorListUtils.isNullOrEmpty(listData)){
            Collections.reverse(listData);
        }
        todayHost.setTodayHostList(listData);

        ArrayList<AnchorInfo> mDataList = new ArrayList<>();
        AnchorInfo anchorInfoLeft,anchorInfolRight;
        // Requires at least one recommended anchor; both callers check for that before calling.
        anchorInfoLeft = excelRecommend.get(0);
        todayHost.setAnchorInfoLeft(anchorInfoLeft);
        // With one recommendation only the left slot is filled; with two, both slots are filled;
        // with three or more, the rest also follow as separate rows.
        if (excelRecommend.size() == 1){
            AnchorInfo todayInfo = new AnchorInfo();
            todayInfo.setTodayHost(todayHost);
            todayInfo.setType(0);
            mDataList.add(todayInfo);
        }else if (excelRecommend.size() == 2){
            anchorInfolRight = excelRecommend.get(1);
            todayHost.setAnchorInfoRight(anchorInfolRight);
            AnchorInfo todayInfo = new AnchorInfo();
            todayInfo.setTodayHost(todayHost);
            todayInfo.setType(0);
            mDataList.add(todayInfo);
        }else {
            anchorInfolRight = excelRecommend.get(1);
            todayHost.setAnchorInfoRight(anchorInfolRight);

            AnchorInfo todayInfo = new AnchorInfo();
            todayInfo.setTodayHost(todayHost);
            todayInfo.setType(0);
            mDataList.add(todayInfo);

            // Example: recommend [A,B,C,D] and hot [H1,H2] give the combined row with A on the
            // left and B on the right. After it come what setTypeExcluding returns for the
            // recommend list with A and B passed as exclusions, then H1 and H2.
            List<AnchorInfo> list = AnchorListUtils.setTypeExcluding(excelRecommend, 2, anchorInfoLeft,anchorInfolRight);
            mDataList.addAll(list);
        }


        // Hot anchors always end the list at type 2, which takes one grid column.
        mDataList.addAll(AnchorListUtils.setAllType(data,2));

        return mDataList;
    }



    /**
     * Records the anchors of the rows now on screen into visibilityMap. It returns early while the
     * list has at most one item, the grid is still moving or the page is hidden. Any exception is
     * swallowed, so a failed scan never interrupts scrolling.
     */
    private void findCurrentVisibleItem() {
        try{
            LogUtil.logWarnSafe("MakeFriendsFragment findCurrentVisibleItem");
            if(recyclerView == null || mAdapter == null || mAdapter.getItemCount() <= 1){
                return;
            }
            if(recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE){
                return;
            }
            if(!isUserVisible){
                return;
            }
            // Several rows are visible: collect candidate positions first, then keep only those
            // whose icon frame is mostly visible.
            if(mFirstVisiblePosition != mLastVisiblePosition){
                List<Integer> visibilityItems = new ArrayList<>();
                for (int i = mFirstVisiblePosition; i <= mLastVisiblePosition; i++){
                    // 3: 广告位
                    if(mAdapter.getItemViewType(i) == 3){
                        continue;
                    }
                    if (i < 0) {
                        continue;
                    } else {
                        if (mAdapter.getItemCount() <= i) {
                            continue;
                        }
                    }


                    int itemViewType = mAdapter.getItemViewType(i);
                    AnchorInfo entity = mAdapter.getItem(i);
                    // A type 0 row counts only if it holds a TodayHost; its left and right anchors
                    // are recorded below.
                    if (0 == itemViewType) {
                        //今日主播
                        if (entity.getTodayHost() != null) {
                            visibilityItems.add(i);
                        }
                    } else {
                        visibilityItems.add(i);
                    }
                }
                if(!visibilityItems.isEmpty()){
                    List<Integer> finalList = removeOverHeight(visibilityItems); // 过滤算在可见重叠区域的item
                    LogUtil.logWarnSafe("MakeFriendsFragment findCurrentVisibleItem visibilityItems-->" + visibilityItems + "  finalList-->" + finalList);
                    if(!finalList.isEmpty()){
                        for (int i = 0; i < finalList.size(); i++){
                            Integer p = finalList.get(i);
                            int itemViewType = mAdapter.getItemViewType(p);
                            AnchorInfo entity = mAdapter.getItem(p);
                            if (0 == itemViewType) {
                                //今日主播
                                if (entity.getTodayHost() != null) {
                                    TodayHost todayHost = entity.getTodayHost();
                                    if(todayHost != null){
                                        AnchorInfo anchorInfoLeft = todayHost.getAnchorInfoLeft();
                                        if(anchorInfoLeft != null){
                                            addVisibilityAnchorInfo(anchorInfoLeft);
                                        }
                                        AnchorInfo anchorInfoRight = todayHost.getAnchorInfoRight();
                                        if(anchorInfoRight != null){
                                            addVisibilityAnchorInfo(anchorInfoRight);
                                        }
                                    }
                                }
                            } else {
                                if(entity != null){
                                    addVisibilityAnchorInfo(entity);
                                }
                            }
                        }
                    }
                }
            }else if(mFirstVisiblePosition == 0 && mLastVisiblePosition == 0){  // RecycleView盛装的item都超出屏幕的情况
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager listLayoutManager = (GridLayoutManager) layoutManager;
                    mFirstVisiblePosition = listLayoutManager.findFirstVisibleItemPosition();
                    mLastVisiblePosition = listLayoutManager.findLastVisibleItemPosition();
                    // Still 0 and 0 means one row, position 0, fills the visible area. Its anchors
                    // are recorded directly, without the icon visibility check.
                    if(mFirstVisiblePosition == 0 && mLastVisiblePosition == 0){
                        if(mAdapter.getItemCount() > mFirstVisiblePosition){
                            AnchorInfo entity = mAdapter.getItem(mFirstVisiblePosition);
                            if (0 == mAdapter.getItemViewType(mFirstVisiblePosition)) {
                                //今日主播
                                if (entity.getTodayHost() != null) {
                                    TodayHost todayHost = entity.getTodayHost();
                                    if(todayHost != null){
                                        AnchorInfo anchorInfoLeft = todayHost.getAnchorInfoLeft();
                                        if(anchorInfoLeft != null){
                                            addVisibilityAnchorInfo(anchorInfoLeft);
                                        }
                                        AnchorInfo anchorInfoRight = todayHost.getAnchorInfoRight();
                                        if(anchorInfoRight != null){
                                            addVisibilityAnchorInfo(anchorInfoRight);
                                        }
                                    }
                                }
                            } else {
                                if(entity != null){
                                    addVisibilityAnchorInfo(entity);
                                }
                            }
                            return;
                        }
                    }
                    // The positions changed, so scan again with them. The new pair is not 0 and 0,
                    // so the second call cannot reach this branch again and the recursion stops
                    // after one level.
                    findCurrentVisibleItem();
                }
            }
        }catch (Exception e){
        }
    }

    // 从json中解析今日、推荐和热门主播并拼装成列表
    private ArrayList<AnchorInfo> getJsonDataToList(String json) {
        // A section is parsed only when its key holds a non-empty value; sections that are absent
        // stay as empty lists.
        ArrayList<AnchorInfo> mDataList = new ArrayList<>();
        ArrayList<AnchorInfo> todayList = new ArrayList<>();
        ArrayList<AnchorInfo> excelRecommendList = new ArrayList<>();
        ArrayList<AnchorInfo> hotList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (!TextUtils.isEmpty(dataObject.optString("today"))) {
                        JSONArray array = dataObject.optJSONArray("today");
                        if (array != null) {
                            todayList = JsonParser2.parseAnchorList(array);
                        }
                    }
                    if (!TextUtils.isEmpty(dataObject.optString("excelRecommend"))) {
                        JSONArray array = dataObject.optJSONArray("excelRecommend");
                        if (array != null) {
                            excelRecommendList = JsonParser2.parseAnchorList(array);
                        }
                    }
                    if (!TextUtils.isEmpty(dataObject.optString("hot"))) {
                        JSONArray array = dataObject.optJSONArray("hot");
                        if (array != null) {
                            hotList = JsonParser2.parseAnchorList(array);
                        }
                    }
                    // With neither recommended nor hot anchors, the result is empty even if today
                    // anchors exist.
                    if (excelRecommendList.size() == 0 && hotList.size() == 0) {
                        return mDataList;
                    }
                    // Fewer than six recommended plus hot anchors skip the combined row and list
                    // them flat, recommended first. Example: 2 recommended and 3 hot give 5 type 2
                    // rows, while 3 recommended and 10 hot go to assembleData.
                    if (excelRecommendList.size() + hotList.size() < 6) {
                        ArrayList<AnchorInfo> allList = new ArrayList<>();
                        if (excelRecommendList.size() == 0 && hotList.size() > 0) {
                            allList.addAll(hotList);
                        } else if (excelRecommendList.size() > 0 && hotList.size() == 0) {
                            allList.addAll(excelRecommendList);
                        } else {
                            allList.addAll(excelRecommendList);
                            allList.addAll(hotList);
                        }
                        mDataList.addAll(AnchorListUtils.setAllType(allList, 2));
                    } else if (excelRecommendList.size() <= 0) {
                        mDataList.addAll(AnchorListUtils.setAllType(hotList, 2));
                    } else {
                        mDataList = assembleData(todayList, excelRecommendList, hotList);
                    }
                }
            }
        } catch (JSONException e) {
            // mDataList is filled only after all parsing, so a parse error leaves it empty.
            e.printStackTrace();
        }
        return mDataList;
    }



    /**
     * Created in initData; the callbacks and the handler check it for null before use.
     */
    private MakeFriendsAdapter mAdapter;

    /**
     * Created in initData on the thread that builds the view, so results and rescans are handled
     * on that thread's looper.
     */
    private FragmentHandler mHandler;

    /**
     * Wires the refresh views, grid, adapter and scroll tracking, then starts the first load. It
     * runs from initView once the views are found, and the adapter it builds depends on hallTagID
     * and tabName, which onCreateView reads before it.
     */
    private void initData() {
        mHandler = new FragmentHandler(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        mStateView.setOnRefreshListener(this);
        if (NineShowApplication.isSkinLoaded) {
            refreshLayout.setHeadTitleTextColor(Color.WHITE);
        }

        // Two columns: types 0, 1 and 3 span both and every other type takes one, so two type 2
        // anchors share a row.
        GridLayoutManager layout = new GridLayoutManager(getActivity(), 2);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int anInt = mAdapter.getItemViewType(position);
                // 0: 今日主播, 1 和 3: 广告位等整行的item
                if (anInt == 0 || anInt == 1 || anInt == 3){
                    return 2;
                }else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layout);
        mAdapter = new MakeFriendsAdapter(getActivity(), hallTagID, tabName);
        // A click soon after the grid settles is reported at once, because doStatistics clears
        // anchors seen less than two seconds before it runs without reporting them.
        mAdapter.setOnAnchorItemClick(anchorInfo -> {
            if(System.currentTimeMillis() - lastVisibleTime < 2000){
                VisibilityStatisticsUtils.Companion.getInstance().recordVisibility(String.valueOf(anchorInfo.getFlowcardId()), hallTagID != -1 ? String.valueOf(hallTagID) : "", anchorInfo.getUid(), anchorInfo.getRid(), anchorInfo.isShowPosterVideo() ? 1 : 0);
            }
        });

        mAdapter.setData(mList);
        recyclerView.setAdapter(mAdapter);


        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Keeps up to 200 off-screen rows bound instead of sending them to the shared pool.
        recyclerView.setItemViewCacheSize(200);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On settle: restart the delayed room-jump task unless it is disabled, stamp a new
                // visibility time, read the visible range and record it.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!NineShowApplication.isJumpRoomDisabled) {
                        HomeJumpRoomManager.Companion.getInstanceLazy().startDelayTask(getActivity());
                    }
                    lastVisibleTime = System.currentTimeMillis();
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager listLayoutManager = (GridLayoutManager) layoutManager;
                        mFirstVisiblePosition = listLayoutManager.findFirstVisibleItemPosition();
                        mLastVisiblePosition = listLayoutManager.findLastVisibleItemPosition();
                    }
                    findCurrentVisibleItem();
                } else{
                    // A new drag first flushes the statistics of the previous settle. Every state
                    // other than idle cancels the delayed room-jump task.
                    if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        doStatistics();
                    }
                    HomeJumpRoomManager.Companion.getInstanceLazy().cancelDelayTask();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Every load starts with the ad request, which then calls requestListData.
        requestBannerListData();
    }

    /**
     * Loads ads and then always calls requestListData, whether the call fails, succeeds or returns
     * a code other than 200. The list load therefore waits for the ad answer.
     */
    private void requestBannerListData() {
        NSRequestParams params = new NSRequestParams();
        params.put("position",27);
        params.put("os",1);
        params.put("reqtime", CommonUtil.generateRandomId());
        HttpClient.getInstance().getPlain("https://api.service.example/channel/main/ad", params, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogUtil.logWarnWithTag("MakeFriendsFragment", "statusCode = "+statusCode+";errorMsg = "+errorMsg);

                requestListData();
            }

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String url, BaseResultInfo ret) {
                LogUtil.logWarnWithTag("MakeFriendsFragment", "rawJsonResponse = "+rawJsonResponse);

                if(ret != null && ret.getCode() == 200) {
                    if (!TextUtils.isEmpty(rawJsonResponse)) {
                        adList  = JsonParser2.parseAdvertises(rawJsonResponse);
                        // With ads, a type 3 placeholder goes to index 0 unless mList already
                        // contains an equal entry, and the adapter receives the ads.
                        if (!AnchorListUtils.isNullOrEmpty(adList)){

                            LogUtil.logWarnWithTag("MakeFriendsFragment", "adList1 = "+adList.size());

                            if(mAdapter != null){
                                if (adList != null && adList.size() > 0) {
                                    if(mList != null){
                                        AnchorInfo anchorInfo = new AnchorInfo();
                                        anchorInfo.setType(3);
                                        if(!mList.contains(anchorInfo)){
                                            mList.add(0, anchorInfo);
                                        }
                                    }
                                }

                                mAdapter.setAdsLists(adList);
                            }
                        }else {
                            // No ads were parsed: posting RESULT_OK lets the handler clear the
                            // adapter's ads and remove any ad placeholder from mList.
                            mHandler.sendEmptyMessage(RESULT_OK);
                        }
                    }
                }
                requestListData();
            }
        });
    }

    private void requestListData() {
        Activity context = getActivity();
        // The ad callback can arrive after the activity is gone or finishing; nothing is loaded
        // then.
        if (context == null || context.isFinishing()) {
            return;
        }
        // No network only logs a message; the request is still sent.
        if (!CommonUtil.isNetworkAvailable(getActivity())) {
            CommonUtil.logMessage(getResources().getString(R.string.net_fail));
        }
        // The loading state is shown for first loads and state-view retries. A plain
        // pull-to-refresh keeps the current list under the refresh header.
        if(isClickScreen){
            showView(PAGE_STATE_LOADING);
        }else {
            if(!isRefresh){
                showView(PAGE_STATE_LOADING);
            }
        }

        HttpClient.getInstance().getPlain("https://api.service.example/v2/friend", null, new JsonHttpResponseHandler<MakeFriendParentBean>() {
            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String url, MakeFriendParentBean ret) {
                LogUtil.logWarnWithTag("MakeFriendsFragment", "rawJsonResponse = "+rawJsonResponse);

                if(ret != null) {
                    if(ret.getCode() == 200){
                        if (!TextUtils.isEmpty(rawJsonResponse)) {
                            //解析新的json文件
                            // 热门
                            ArrayList<AnchorInfo> dataListHot = ret.getData().getHot();
                            //推荐
                            ArrayList<AnchorInfo> excelRecommendList = ret.getData().getExcelRecommend();
                            // 今日主播
                            ArrayList<AnchorInfo> dataList = ret.getData().getToday();

                            //新拼装数据
                            ArrayList<AnchorInfo> mDataList = new ArrayList<>();
                            // With recommended anchors, build the combined row layout; otherwise
                            // hot anchors alone become type 2 rows. With neither, the list stays
                            // empty and RESULT_FAIL follows.
                            if (!AnchorListUtils.isNullOrEmpty(excelRecommendList)) {
                                mDataList = assembleData(dataList, excelRecommendList, dataListHot);
                            } else if (!AnchorListUtils.isNullOrEmpty(dataListHot)) {
                                mDataList.addAll(AnchorListUtils.setAllType(dataListHot, 2));
                            }

                            // mList is cleared and refilled rather than reassigned, so the object
                            // initData passed to setData and FragmentHandler reads stays the same.
                            mList.clear();
                            mList.addAll(mDataList);
                            // 加入广告位
                            if (!mDataList.isEmpty() && mAdapter.getAdsLists() != null && !mAdapter.getAdsLists().isEmpty()) {
                                AnchorInfo anchorInfo = new AnchorInfo();
                                anchorInfo.setType(3);
                                if(!mList.contains(anchorInfo)){
                                    mList.add(0, anchorInfo);
                                }
                            }
                            LogUtil.logWarnWithTag("MakeFriendsFragment", "mList = "+mList.size());
                            if (mList != null && !mList.isEmpty()) {
                                mHandler.sendEmptyMessage(RESULT_OK);
                            } else {
                                mHandler.sendEmptyMessage(RESULT_FAIL);
                            }

                        } else {
                            mHandler.sendEmptyMessage(RESULT_FAIL);
                        }
                    }else {
                        mHandler.sendEmptyMessage(RESULT_FAIL);
                    }
                    // A non-empty server message is shown as a long toast and also posts
                    // RESULT_FAIL, queued after any result posted above.
                    if(!TextUtils.isEmpty(ret.getMessage())){
                        ToastUtil.showLongToast(ret.getMessage());
                        mHandler.sendEmptyMessage(RESULT_FAIL);
                    }
                }
                // Any response ends the pull-to-refresh animation and clears the retry flag. This
                // runs before the posted messages are handled.
                if (isRefresh) {
                    isRefresh = false;
                    refreshLayout.finishRefresh();
                }
                if(isClickScreen){
                    isClickScreen = false;
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // A failure resets both refresh flags and posts RESULT_FAIL, which clears both
                // lists and shows the error view.
                if (isRefresh) {
                    isRefresh = false;
                    refreshLayout.finishRefresh();
                }

                if(isClickScreen){
                    isClickScreen = false;
                }
                mHandler.sendEmptyMessage(RESULT_FAIL);
            }
        });
    }

    /**
     * Subscribes to the home double-click action and the time-on-page action; onReceive here acts
     * only on the double-click.
     */
    @Override
    public void configureBroadcastFilter(IntentFilter intentFilter) {
        super.configureBroadcastFilter(intentFilter);
        intentFilter.addAction("action_main_page_double_click");
        intentFilter.addAction("action_tdup_makefriendduation"); //交友主页时长广播
    }

    @Override
    public boolean shouldRegisterBroadcastReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int dataId, Bundle bundle) {
        super.onReceive(action, dataId, bundle);
        try {
            // Refreshes only when the double-clicked tab index equals this page's index; a missing
            // bundle throws and the catch ignores it.
            if ("action_main_page_double_click".equals(action)) {
                int tabPosition = bundle.getInt("current_index");
                if (tabPosition == pagePostion) {
                    this.refreshListView();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending visibility records; from then on doStatistics sees null and does nothing.
        super.onDestroy();
        if(visibilityMap != null){
            visibilityMap.clear();
            visibilityMap = null;
        }
    }

    /**
     * Applies load results and visibility rescans on its looper thread. It holds the fragment
     * through a SoftReference, so a queued message does not keep the fragment alive by itself, and
     * a cleared reference drops the message.
     */
    public static class FragmentHandler extends Handler {
        public SoftReference<MakeFriendsFragment> fragmentRef;

        public FragmentHandler(MakeFriendsFragment fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (fragmentRef == null) {
                return;
            }
            MakeFriendsFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // With rows: show the grid, then either hand over the ads or, with none, clear them
            // and remove the type 3 placeholder so no empty ad row remains. Finally mList is
            // pushed to the adapter.
            if (msg.what == RESULT_OK) {
                if (!AnchorListUtils.isNullOrEmpty(fragment.mList)) {
                    fragment.showView(PAGE_STATE_DATA);
                    if(!AnchorListUtils.isNullOrEmpty(fragment.adList)){
                        if(fragment.mAdapter != null){
                            fragment.mAdapter.setAdsLists(fragment.adList);
                        }
                        LogUtil.logWarnWithTag("MakeFriendsFragment", "adList2 = "+fragment.adList.size());
                    }else {
                        if(fragment.mAdapter != null){
                            fragment.mAdapter.setAdsLists(null);
                        }
                        // 没有广告时移除广告位
                        AnchorListUtils.removeByType(fragment.mList, 3);
                    }
                    if(fragment.mAdapter != null){
                        fragment.mAdapter.setData(fragment.mList);
                    }
                } else {
                    // Assembly produced no rows: the empty state is shown, not the error state.
                    fragment.showView(PAGE_STATE_NO_DATA);
                }
                LogUtil.logWarnWithTag("MakeFriendsFragment", "requestHandlemList = "+fragment.mList.size());

            } else if (msg.what == RESULT_FAIL) {
                // Failure empties both lists, hands the emptied lists to the adapter, shows the
                // error view with its retry action and resets the refresh flags.
                fragment.mList.clear();
                fragment.adList.clear();

                if(fragment.mAdapter != null){
                    fragment.mAdapter.setAdsLists(fragment.adList);
                    fragment.mAdapter.setData(fragment.mList);
                }

                LogUtil.logWarnWithTag("MakeFriendsFragment", "adList3 = "+fragment.adList.size());

                fragment.showView(PAGE_STATE_ERROR);
                if (fragment.isRefresh) {
                    fragment.isRefresh = false;
                    fragment.refreshLayout.finishRefresh();
                }
                if(fragment.isClickScreen){
                    fragment.isClickScreen = false;
                }
            } else if(msg.what == MSG_FIND_VISIBLE_ITEM) {
                // Delayed rescan from onResume or setUserVisibleHint: re-read the range once
                // layout has had 300 ms, stamp a new time and record.
                if(fragment.recyclerView != null){
                    RecyclerView.LayoutManager layoutManager = fragment.recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager listLayoutManager = (GridLayoutManager) layoutManager;
                        fragment.mFirstVisiblePosition = listLayoutManager.findFirstVisibleItemPosition();
                        fragment.mLastVisiblePosition = listLayoutManager.findLastVisibleItemPosition();
                        fragment.lastVisibleTime = System.currentTimeMillis();
                        fragment.findCurrentVisibleItem();
                    }
                }
            }
        }

    }

    @Override
    public View createFragmentView(LayoutInflater inflater) {
        // The view is built in onCreateView, which this class overrides.
        return null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }


    /**
     * Found in initView; they are null until onCreateView has run.
     */
    private StateThreadView mStateView;
    private LinearLayout ll_data;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh and retry both restart the whole chain from the ad request. isRefresh
        // suppresses the loading state unless isClickScreen is also set.
        isRefresh = true;

        // 加载广告
        requestBannerListData();
    }

    @Override
    public void onRefreshView() {

        // Retry from the state view: isClickScreen makes requestListData show the loading state
        // even though onRefresh sets isRefresh.
        isClickScreen = true;

        if (null != refreshLayout) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list_common_seek_fragment_refresh, container, false);
        // Arguments are read before initView because initData builds the adapter from hallTagID
        // and tabName.
        if (getArguments() != null) {
            pagePostion = getArguments().getInt(KEY_TAB_PAGE_POSITION, 0);
            hallTagID = getArguments().getInt("hallTagID", -1);
            tabLevel = getArguments().getInt("tabLevel", 1);
            tabName = getArguments().getString("page_name", "");
        }
        initView(view);

        return view;
    }

    private void initView(View view) {
        ll_data = view.findViewById(R.id.ll_data);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        mStateView = view.findViewById(R.id.state_view);

        refreshLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));
        recyclerView.setPadding(0, ViewFitterUtilKt.dpToPx(getContext(), 4f),0,0);

        initData();
    }

    /**
     * Only the data state shows ll_data; loading, empty and error hide it and let StateThreadView
     * fill the page.
     */
    private void showView(int state) {
        if (state == PAGE_STATE_LOADING) {
            ViewVisibilityUtil.hide(ll_data);
            mStateView.showLoading();
        } else if (state == PAGE_STATE_DATA) {
            ViewVisibilityUtil.show(ll_data);
            mStateView.showContent();
        } else if (state == PAGE_STATE_NO_DATA) {
            ViewVisibilityUtil.hide(ll_data);
            mStateView.showEmpty();
        } else if (state == PAGE_STATE_ERROR) {
            ViewVisibilityUtil.hide(ll_data);
            mStateView.showError(GlobalState.appContext.getResources().getString(R.string.empty_no_network));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The adapter updates its configuration-dependent state first, then every row is rebound.
        if (mAdapter != null) {
            mAdapter.onConfigurationChanged();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Schedules one visibility rescan 300 ms later and removes any pending one first, so
        // repeated resumes do not stack rescans.
        if(mHandler != null){
            mHandler.removeMessages(MSG_FIND_VISIBLE_ITEM);
            mHandler.sendEmptyMessageDelayed(MSG_FIND_VISIBLE_ITEM, 300);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a pending rescan so nothing is recorded while the fragment is stopped.
        if(mHandler != null){
            mHandler.removeMessages(MSG_FIND_VISIBLE_ITEM);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the refresh listener and drops every queued message, so no result or rescan
        // touches the destroyed views.
        if(null != refreshLayout){
            refreshLayout.setOnRefreshListener(null);
        }
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pushes content below the tab bar. Example: existing padding 0, a 72 px status bar and 39
        // dp converting to 117 px give a top padding of 189 for level 1 tabs and 117 for level 2
        // tabs.
        if (null != getActivity()) {
            int topMargin;
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
            int tabTop;
            if (tabLevel == 2) {
                tabTop = view.getPaddingTop() + CommonUtils2.dpToPx(getActivity(), 39f);
            } else {
                tabTop =  view.getPaddingTop() + statusBarHeight + CommonUtils2.dpToPx(getActivity(), 39f);
            }
            topMargin = tabTop;
            view.setPadding(view.getPaddingLeft(), topMargin, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public void refreshListView() {
        // Used by the double-click broadcast: scroll to the top, then trigger the refresh layout's
        // automatic refresh. Nothing happens until the views and the layout manager exist.
        if (null !=refreshLayout && null != recyclerView && null != recyclerView.getLayoutManager()) {
            this.recyclerView.scrollToPosition(0);
            this.refreshLayout.autoRefresh();
        }
    }

    @Override
    public void doStatistics() {
        // Reports every bucket at least 2000 ms old. Example: rows seen at a settle at time 10000
        // and a drag starting at 13000 give 3000, so they are reported; a drag at 11500 gives
        // 1500, so they are skipped.
        if(visibilityMap != null){
            LogUtil.logWarnSafe("MakeFriendsFragment-->doStatistics-->visibilityMap.size" + visibilityMap.size());
            for (long key: visibilityMap.keySet()) {
                if(System.currentTimeMillis() - key >= 2000){
                    List<AnchorInfo> list = visibilityMap.get(key);
                    if(list != null){
                        LogUtil.logWarnSafe("MakeFriendsFragment-->doStatistics-->大于两秒-->" + list.size());
                        for (AnchorInfo anchorInfo: list) {
                            if(anchorInfo != null){
                                VisibilityStatisticsUtils.Companion.getInstance().recordVisibility(String.valueOf(anchorInfo.getFlowcardId()), hallTagID != -1 ? String.valueOf(hallTagID) : "", anchorInfo.getUid(), anchorInfo.getRid(), anchorInfo.isShowPosterVideo() ? 1 : 0);
                            }
                        }
                    }
                }
            }
            // The whole map is cleared, including buckets younger than two seconds, so those rows
            // are never reported.
            visibilityMap.clear();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // Becoming visible schedules a rescan; becoming hidden flushes statistics for what was
            // shown.
            isUserVisible = isVisibleToUser;
            if (isVisibleToUser) {
                if(mHandler != null){
                    mHandler.removeMessages(MSG_FIND_VISIBLE_ITEM);
                    mHandler.sendEmptyMessageDelayed(MSG_FIND_VISIBLE_ITEM, 300);
                }
            } else {
               doStatistics();
            }
        } catch (Exception e) {
        }
    }

    // 过滤算在可见重叠区域的item
    private List<Integer> removeOverHeight(List<Integer> list) {
        // Positions without a bound ViewHolder are dropped. The test uses the icon frame rather
        // than the whole row (fl_icon_left for position 0, fl_icon otherwise) and keeps only
        // frames CommonUtil reports as mostly visible. An exception returns what was collected up
        // to that point.
        List<Integer> finalList = new ArrayList<>();
        try {
            if(recyclerView != null && mAdapter != null){
                for (Integer result: list) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(result);
                    if (viewHolder != null) {
                        FrameLayout targetView = null;
                        if(result == 0){
                            targetView = (FrameLayout) viewHolder.itemView.findViewById(R.id.fl_icon_left);
                        }else {
                            targetView = (FrameLayout) viewHolder.itemView.findViewById(R.id.fl_icon);
                        }
                        if(targetView != null && getContext() != null){
                            if(CommonUtil.isViewMostlyVisible(getContext(), targetView)){
                                finalList.add(result);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
        }
        return finalList;
    }

}
