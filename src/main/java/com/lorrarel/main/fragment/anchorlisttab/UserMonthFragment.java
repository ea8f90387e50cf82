/*
 * Shows a ranking fetched from the server with request type 4. The first three entries fill a
 * fixed header of three slots and the rest fill a RecyclerView through AnchorListAdapter. The
 * first load starts when the view is created. Later loads go through onRefresh: pull-to-refresh,
 * the state view's retry button, a matching local broadcast, becoming visible, and a successful
 * follow change. Each response posts RESULT_OK or RESULT_FAIL to mHandler, which picks the page
 * state and, on success, moves the top entries of mList into the header slots before handing mList
 * to the adapter.
 */
package com.lorrarel.main.fragment.anchorlisttab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.AnchorListAdapter;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.RankInfo;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.JsonParser2;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.FollowAction;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.ListUtils;
import com.lorrarel.main.common.AnchorListUtils;
import com.lorrarel.main.fragment.BaseFragment;
import com.lorrarel.main.view.StateThreadView;

import java.util.ArrayList;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;



public class UserMonthFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener, AnchorListAdapter.OnFollowListener, StateThreadView.StateRefreshListener {

    /**
     * Page states passed to showView. Only the data state shows ll_data; the other three hide it
     * and switch mStateView instead.
     */
    private static final int PAGE_STATE_LOADING = 0;//加载中
    private static final int PAGE_STATE_DATA = 1;//显示数据
    private static final int PAGE_STATE_NO_DATA = 2;//暂无数据
    private static final int PAGE_STATE_ERROR = 3;//错误

    /**
     * Message ids posted to mHandler by the request callbacks, not HTTP statuses; success is
     * decided earlier from obj.getCode() and the parsed list.
     */
    private static final int RESULT_OK = 200;//请求成功
    private static final int RESULT_FAIL = 201;//请求失败

    /**
     * Container for the list and header, made visible only in the data state.
     */
    private LinearLayout ll_data;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StateThreadView mStateView;

    private LinearLayout ll_num2;
    private ImageView iv_head_num2;
    private TextView tv_name_num2;
    private TextView tv_charm_num2;
    private LinearLayout ll_follow_num2;
    private TextView tv_follow_num2;
    private LinearLayout ll_playing_num2;
    private ImageView iv_playing_num2;
    private LinearLayout ll_num1;
    private ImageView iv_head_num1;
    private TextView tv_name_num1;
    private TextView tv_charm_num1;
    private LinearLayout ll_follow_num1;
    private TextView tv_follow_num1;
    private LinearLayout ll_playing_num1;
    private ImageView iv_playing_num1;
    private LinearLayout ll_num3;
    private ImageView iv_head_num3;
    private TextView tv_name_num3;
    private TextView tv_charm_num3;
    private LinearLayout ll_follow_num3;
    private TextView tv_follow_num3;
    private LinearLayout ll_playing_num3;
    private ImageView iv_playing_num3;

    /**
     * Entries behind the three header slots, assigned in setHeaderData. Slots 2 and 3 are set to
     * null when the ranking has fewer entries, and onClick checks for null before using them.
     */
    private RankInfo mRankInfo1;
    private RankInfo mRankInfo2;
    private RankInfo mRankInfo3;

    /**
     * Filled from each parsed response, then reassigned in setHeaderData after the header entries
     * are taken out; the adapter and onFollow both work on this reassigned list.
     */
    private ArrayList<RankInfo> mList = new ArrayList<>();
    private AnchorListAdapter mAdapter;

    /**
     * True while a request started by onRefresh is in flight. It suppresses the loading layout and
     * tells the callbacks to finish the refresh animation.
     */
    private boolean isRefresh = false;
    /**
     * Sent as the type parameter and given to the adapter and openRankTarget; initData overwrites
     * this start value with 4 before any of those uses.
     */
    private int mType = 1;

    //点击刷新按钮时是否展示加载布局，
    private boolean isClickScreen = false;

    public static UserMonthFragment newInstance() {
        UserMonthFragment fragment = new UserMonthFragment();
        return fragment;
    }

    /**
     * Returns null because this fragment builds its view by overriding onCreateView.
     */
    @Override
    public View createFragmentView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView runs before the view is returned, so every view field is set before any later
        // callback reads it.
        View view = inflater.inflate(R.layout.layout_list_common_seek_fragment_refresh, container, false);
        initView(view);
        return view;
    }

    /**
     * The four container views must be found before initData, which configures refreshLayout,
     * mStateView and recyclerView.
     */
    private void initView(View view) {
        ll_data = view.findViewById(R.id.ll_data);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        mStateView = view.findViewById(R.id.mStateView);
        initData();
    }

    private void initData() {
        // Type 4 must be set before the adapter and the request read mType; the broadcast receiver
        // likewise accepts only which_tab 4.
        mType = 4;
        refreshLayout.setOnRefreshListener(this);
        mStateView.setOnRefreshListener(this);//绑定刷新按钮
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new AnchorListAdapter(getActivity());
        // The adapter starts with the same mList reference; rows change when mHandler calls
        // setData again after a response.
        mAdapter.setData(mList);
        mAdapter.setmType(mType);
        mAdapter.setmOnFollowListener(this);
        recyclerView.setAdapter(mAdapter);
        // The header is built after mAdapter exists, since setHeader attaches it only when
        // mAdapter is non-null.
        setHeader(recyclerView);
        // The first request runs with isRefresh false, so the loading layout shows; the receiver
        // is registered only after this request is sent.
        requestListData();
        initReceiver();
    }

    /**
     * 注册广播
     */
    private void initReceiver() {
        // Only receiver_anchor_filter is added, so intents with other actions are not delivered to
        // mBroadcastReceiver.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("receiver_anchor_filter");
        // Registered on the activity's LocalBroadcastManager and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, mFilter);
    }

    /**
     * 接受广播刷新界面
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh runs only for intents whose extras carry which_tab 4. Bundle.getInt
            // returns 0 for a missing key, so intents without that key are ignored. The refresh
            // goes through onRefresh, so it empties mList and skips the loading layout like a
            // pull.
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int nTabFlag = extras.getInt("which_tab");
                if (nTabFlag == 4) {
                    if (TextUtils.equals("receiver_anchor_filter", action) || TextUtils.equals("receiver_user_filter", action)) {
                        if (refreshLayout != null) {
                            onRefresh(refreshLayout);
                        }
                    }
                }
            }
        }
    };

    private void requestListData() {
        // With no network only a toast appears, and the request below is still sent. The isAdded
        // check guards getResources, which needs an attached fragment.
        if (!CommonUtil.isNetworkAvailable(getActivity()) && isAdded()) {
            ToastUtil.showToast(getResources().getString(R.string.net_fail));
        }
        // A retry tap sets both isClickScreen and isRefresh, so the first branch still shows the
        // loading layout. A plain pull-to-refresh skips it and leaves the refresh header as the
        // only indicator. The first load, with both flags false, shows it.
        if (isClickScreen) {
            if (isAdded()) {
                showView(PAGE_STATE_LOADING);//加载数据时，展示加载布局
            }
        } else {
            if (isAdded() && !isRefresh) {
                showView(PAGE_STATE_LOADING);//加载数据时，展示加载布局
            }
        }
        // mType is the only parameter sent with the request.
        NSRequestParams params = new NSRequestParams();
        params.put("type", mType);
        HttpClient.getInstance().getPlain("https://api.app.example/v2/friend/getRankInfo", params, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                // Both callbacks clear the two flags so the next request decides the loading
                // layout afresh; finishRefresh stops the pull animation only when the request came
                // from onRefresh.
                if (isRefresh) {
                    isRefresh = false;
                    refreshLayout.finishRefresh();
                }
                if (isClickScreen) {
                    isClickScreen = false;
                }
                mHandler.sendEmptyMessage(RESULT_FAIL);//请求失败
            }

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse,
                                  String errorMessage, BaseResultInfo obj) {
                LogUtil.logWarn("AnchorListFragment", "rawJsonResponse = " + rawJsonResponse);
                // A null obj posts no message, so the page keeps its current state; only the flags
                // are reset below.
                if (obj != null) {
                    if (obj.getCode() == 200) {
                        if (!TextUtils.isEmpty(rawJsonResponse)) {
                            // The entries are parsed from the raw JSON text, not read from obj.
                            ArrayList<RankInfo> datas = (ArrayList<RankInfo>) JsonParser2.parseRankList(rawJsonResponse);
                            // mList is cleared only when the parse gave entries, so new rows never
                            // mix with old ones. An empty result adds nothing, and the check below
                            // posts RESULT_FAIL if mList is then empty.
                            if (!AnchorListUtils.isNullOrEmpty(datas)) {
                                mList.clear();
                            }
                            mList.addAll(datas);
                            LogUtil.logWarn("AnchorListFragment", "mList = " + mList.size());
                            if (!AnchorListUtils.isNullOrEmpty(mList)) {
                                // View changes are left to handleMessage; mList is already filled
                                // when the message is posted and is read there.
                                mHandler.sendEmptyMessage(RESULT_OK);//请求成功
                            } else {
                                mHandler.sendEmptyMessage(RESULT_FAIL);//请求失败
                            }
                        } else {
                            mHandler.sendEmptyMessage(RESULT_FAIL);//请求失败
                        }
                    } else {
                        mHandler.sendEmptyMessage(RESULT_FAIL);//请求失败
                    }
                    // A non-empty server message is toasted. It ends in the error state only
                    // when the code is not 200, so a loaded list stays.
                    if (!TextUtils.isEmpty(obj.getMessage())) {
                        ToastUtil.showLongToast(obj.getMessage());
                        if (obj.getCode() != 200) {
                            mHandler.sendEmptyMessage(RESULT_FAIL);//请求失败
                        }
                    }
                }
                if (isRefresh) {
                    isRefresh = false;
                    refreshLayout.finishRefresh();
                }
                if (isClickScreen) {
                    isClickScreen = false;
                }
            }
        });
    }

    /**
     * Built with the no-argument Handler constructor as a field initializer, so it runs on the
     * looper of the thread that constructs the fragment. The request callbacks only post here and
     * leave all view changes to handleMessage.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RESULT_FAIL:
                // A failure always ends with an empty adapter and the error layout, even when rows
                // from an earlier load were showing.
                mList.clear();//清空整理后的数据
                if (mAdapter != null) {
                    mAdapter.setData(mList);//刷新数据
                }
                showView(PAGE_STATE_ERROR);//展示错误布局
                break;
            case RESULT_OK:
                // RESULT_OK is posted only with a non-empty mList, so the no-data branch runs only
                // if mList was emptied between posting and handling, for example by onRefresh.
                if (!AnchorListUtils.isNullOrEmpty(mList)) {
                    showView(PAGE_STATE_DATA);//有数据，展示数据部局
                    // setHeaderData must run before setData. It fills the slots from the front of
                    // mList and reassigns mList from ListUtils.removeItem, and the adapter then
                    // receives that reassigned list. With five entries A to E, the slots get A, B
                    // and C.
                    setHeaderData();
                    if (mAdapter != null) {
                        mAdapter.setData(mList);//刷新数据
                    }
                    LogUtil.logWarn("AnchorListFragment", "handlemList = " + mList.size());
                } else {
                    //暂无数据
                    showView(PAGE_STATE_NO_DATA);
                }
                break;
            }
        }
    };

    /**
     * 关注更新列表
     */
    private void setFollowStatus(RankInfo model) {
        // A model with no follow value is ignored. isAgree is true only when follow is "0", which
        // the row comments define as not followed; any other non-empty value gives false.
        if (TextUtils.isEmpty(model.getFollow())) {
            return;
        }
        boolean isAgree = TextUtils.equals("0", model.getFollow());//是否未关注
        // The FollowAction instance is not stored; only its onFollowResult callback matters. On a
        // true result the whole ranking is reloaded through onRefresh rather than patched in
        // place, so the slots and rows show the server's follow state.
        new FollowAction(getActivity(), false, isAgree, model.getUid()) {
            @Override
            public void onFollowResult(Boolean result) {
                if (result) {//关注成功，刷新数据
                    if (refreshLayout != null) {
                        onRefresh(refreshLayout);
                    }
                }
            }
        };
    }

    /**
     * 设置头部部局
     * @param view
     */
    private void setHeader(RecyclerView view) {
        //获取头部部局
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_quick_header_anchor, view, false);
        // These lookups fill the view fields that setHeaderData writes into, so setHeader must run
        // before any RESULT_OK is handled; initData calls it before the first request.
        ll_num2 = header.findViewById(R.id.ll_num2);
        iv_head_num2 = header.findViewById(R.id.iv_head_num2);
        tv_name_num2 = header.findViewById(R.id.tv_name_num2);
        tv_charm_num2 = header.findViewById(R.id.tv_charm_num2);
        ll_follow_num2 = header.findViewById(R.id.ll_follow_num2);
        tv_follow_num2 = header.findViewById(R.id.tv_follow_num2);
        ll_playing_num2 = header.findViewById(R.id.ll_playing_num2);
        iv_playing_num2 = header.findViewById(R.id.iv_playing_num2);
        ll_num1 = header.findViewById(R.id.ll_num1);
        iv_head_num1 = header.findViewById(R.id.iv_head_num1);
        tv_name_num1 = header.findViewById(R.id.tv_name_num1);
        tv_charm_num1 = header.findViewById(R.id.tv_charm_num1);
        ll_follow_num1 = header.findViewById(R.id.ll_follow_num1);
        tv_follow_num1 = header.findViewById(R.id.tv_follow_num1);
        ll_playing_num1 = header.findViewById(R.id.ll_playing_num1);
        iv_playing_num1 = header.findViewById(R.id.iv_playing_num1);
        ll_num3 = header.findViewById(R.id.ll_num3);
        iv_head_num3 = header.findViewById(R.id.iv_head_num3);
        tv_name_num3 = header.findViewById(R.id.tv_name_num3);
        tv_charm_num3 = header.findViewById(R.id.tv_charm_num3);
        ll_follow_num3 = header.findViewById(R.id.ll_follow_num3);
        tv_follow_num3 = header.findViewById(R.id.tv_follow_num3);
        ll_playing_num3 = header.findViewById(R.id.ll_playing_num3);
        iv_playing_num3 = header.findViewById(R.id.iv_playing_num3);
        //添加监听
        ll_num1.setOnClickListener(this);
        // Slot containers open the entry and follow labels change following. All six go to
        // onClick, which tells them apart by view id.
        ll_num2.setOnClickListener(this);
        ll_num3.setOnClickListener(this);
        tv_follow_num1.setOnClickListener(this);
        tv_follow_num2.setOnClickListener(this);
        tv_follow_num3.setOnClickListener(this);
        //给列表添加头部
        if (mAdapter != null) {
            // Without an adapter the header is inflated but never shown; initData creates mAdapter
            // before calling setHeader.
            mAdapter.setHeaderView(header);
        }
    }

    //设置头部数据
    private void setHeaderData() {
        // An empty list changes nothing. A list of one fills slot 1 and puts the placeholder text
        // and a null entry in slots 2 and 3. A list of two fills slots 1 and 2. Any larger list
        // fills all three. Each branch then calls removeItem once per filled slot, each time with
        // the element then at index 0.
        if (mList.size() > 0) {
            if (mList.size() == 1) {
                mRankInfo1 = mList.get(0);
                // An empty nickname shows as an empty string, not a placeholder.
                tv_name_num1.setText(!TextUtils.isEmpty(mRankInfo1.getNickname()) ? mRankInfo1.getNickname() : "");
                // A missing score hides the label with INVISIBLE, so it keeps its space. A score
                // of 120 shows as 贡献值：120.
                if (TextUtils.isEmpty(mRankInfo1.getScore())) {
                    tv_charm_num1.setVisibility(View.INVISIBLE);
                } else {
                    String str = "贡献值：" + mRankInfo1.getScore();
                    tv_charm_num1.setText(str);
                    tv_charm_num1.setVisibility(View.VISIBLE);
                }
                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo1.getHeadimage120(), iv_head_num1);
                }
                // Status "1" swaps the follow button for the playing indicator, so a slot never
                // shows both. Any other status shows the follow button, labelled and selected by
                // whether follow is "1".
                if (TextUtils.equals("1", mRankInfo1.getStatus())) {
                    ll_follow_num1.setVisibility(View.GONE);
                    ll_playing_num1.setVisibility(View.VISIBLE);
                    if (getActivity() != null) {
                        ImageLoader.loadResourceImage(getActivity(), R.drawable.blind_attentandrecomment_item_being, iv_playing_num1);
                    }
                } else {
                    ll_follow_num1.setVisibility(View.VISIBLE);
                    ll_playing_num1.setVisibility(View.GONE);
                    if (TextUtils.equals("1", mRankInfo1.getFollow())) {//是否关注，如果0：否；1：是
                        tv_follow_num1.setText(R.string.mbop_has_attention);
                        tv_follow_num1.setSelected(true);
                    } else {
                        tv_follow_num1.setText(R.string.mbop_attention);
                        tv_follow_num1.setSelected(false);
                    }
                }
                // These null entries are what onClick tests before acting on slots 2 and 3. Both
                // the follow and playing views of those slots are hidden, leaving only the
                // placeholder name.
                mRankInfo2 = null;
                mRankInfo3 = null;
                tv_name_num2.setText("虚位以待");
                tv_charm_num2.setVisibility(View.INVISIBLE);
                ll_follow_num2.setVisibility(View.GONE);
                ll_playing_num2.setVisibility(View.GONE);
                tv_name_num3.setText("虚位以待");
                tv_charm_num3.setVisibility(View.INVISIBLE);
                ll_follow_num3.setVisibility(View.GONE);
                ll_playing_num3.setVisibility(View.GONE);

                // mList is reassigned to the result, so later code must read the field again
                // rather than keep an older reference.
                mList=ListUtils.removeItem(mList,mList.get(0));
            } else if (mList.size() == 2) {
                // Slots 1 and 2 are filled the same way as slot 1 in the single-entry case; only
                // slot 3 gets the placeholder.
                mRankInfo1 = mList.get(0);
                mRankInfo2 = mList.get(1);
                tv_name_num1.setText(!TextUtils.isEmpty(mRankInfo1.getNickname()) ? mRankInfo1.getNickname() : "");
                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo1.getHeadimage120(), iv_head_num1);
                }
                if (TextUtils.isEmpty(mRankInfo1.getScore())) {
                    tv_charm_num1.setVisibility(View.INVISIBLE);
                } else {
                    String str = "贡献值：" + mRankInfo1.getScore();
                    tv_charm_num1.setText(str);
                    tv_charm_num1.setVisibility(View.VISIBLE);
                }
                tv_name_num2.setText(!TextUtils.isEmpty(mRankInfo2.getNickname()) ? mRankInfo2.getNickname() : "");
                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo2.getHeadimage120(), iv_head_num2);
                }
                if (TextUtils.isEmpty(mRankInfo2.getScore())) {
                    tv_charm_num2.setVisibility(View.INVISIBLE);
                } else {
                    String str = "贡献值：" + mRankInfo2.getScore();
                    tv_charm_num2.setText(str);
                    tv_charm_num2.setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals("1", mRankInfo1.getStatus())) {
                    ll_follow_num1.setVisibility(View.GONE);
                    ll_playing_num1.setVisibility(View.VISIBLE);
                    if (getActivity() != null) {
                        ImageLoader.loadResourceImage(getActivity(), R.drawable.blind_attentandrecomment_item_being, iv_playing_num1);
                    }
                } else {
                    ll_follow_num1.setVisibility(View.VISIBLE);
                    ll_playing_num1.setVisibility(View.GONE);
                    if (TextUtils.equals("1", mRankInfo1.getFollow())) {//是否关注，如果0：否；1：是
                        tv_follow_num1.setText(R.string.mbop_has_attention);
                        tv_follow_num1.setSelected(true);
                    } else {
                        tv_follow_num1.setText(R.string.mbop_attention);
                        tv_follow_num1.setSelected(false);
                    }
                }
                if (TextUtils.equals("1", mRankInfo2.getStatus())) {
                    ll_follow_num2.setVisibility(View.GONE);
                    ll_playing_num2.setVisibility(View.VISIBLE);
                    if (getActivity() != null) {
                        ImageLoader.loadResourceImage(getActivity(), R.drawable.blind_attentandrecomment_item_being, iv_playing_num2);
                    }
                } else {
                    ll_follow_num2.setVisibility(View.VISIBLE);
                    ll_playing_num2.setVisibility(View.GONE);
                    if (TextUtils.equals("1", mRankInfo2.getFollow())) {//是否关注，如果0：否；1：是
                        tv_follow_num2.setText(R.string.mbop_has_attention);
                        tv_follow_num2.setSelected(true);
                    } else {
                        tv_follow_num2.setText(R.string.mbop_attention);
                        tv_follow_num2.setSelected(false);
                    }
                }
                // Slot 3 gets a null entry, a hidden score label and hidden action views, matching
                // the empty slots of the single-entry case.
                mRankInfo3 = null;
                tv_name_num3.setText("虚位以待");
                ll_follow_num3.setVisibility(View.GONE);
                tv_charm_num3.setVisibility(View.INVISIBLE);
                ll_playing_num3.setVisibility(View.GONE);

                // Two calls, each given the element then at index 0, match the two filled slots.
                mList=ListUtils.removeItem(mList,mList.get(0));
                mList=ListUtils.removeItem(mList,mList.get(0));
            } else {
                // Three or more entries fill all slots from indices 0 to 2. Entries past index 2
                // never reach the header.
                mRankInfo1 = mList.get(0);
                mRankInfo2 = mList.get(1);
                mRankInfo3 = mList.get(2);
                tv_name_num1.setText(!TextUtils.isEmpty(mRankInfo1.getNickname()) ? mRankInfo1.getNickname() : "");
                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo1.getHeadimage120(), iv_head_num1);
                }
                if (TextUtils.isEmpty(mRankInfo1.getScore())) {
                    tv_charm_num1.setVisibility(View.INVISIBLE);
                } else {
                    String str = "贡献值：" + mRankInfo1.getScore();
                    tv_charm_num1.setText(str);
                    tv_charm_num1.setVisibility(View.VISIBLE);
                }
                tv_name_num2.setText(!TextUtils.isEmpty(mRankInfo2.getNickname()) ? mRankInfo2.getNickname() : "");
                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo2.getHeadimage120(), iv_head_num2);
                }
                if (TextUtils.isEmpty(mRankInfo2.getScore())) {
                    tv_charm_num2.setVisibility(View.INVISIBLE);
                } else {
                    String str = "贡献值：" + mRankInfo2.getScore();
                    tv_charm_num2.setText(str);
                    tv_charm_num2.setVisibility(View.VISIBLE);
                }
                tv_name_num3.setText(!TextUtils.isEmpty(mRankInfo3.getNickname()) ? mRankInfo3.getNickname() : "");
                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo3.getHeadimage120(), iv_head_num3);
                }
                if (TextUtils.isEmpty(mRankInfo3.getScore())) {
                    tv_charm_num3.setVisibility(View.INVISIBLE);
                } else {
                    String str = "贡献值：" + mRankInfo3.getScore();
                    tv_charm_num3.setText(str);
                    tv_charm_num3.setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals("1", mRankInfo1.getStatus())) {
                    ll_follow_num1.setVisibility(View.GONE);
                    ll_playing_num1.setVisibility(View.VISIBLE);
                    if (getActivity() != null) {
                        ImageLoader.loadResourceImage(getActivity(), R.drawable.blind_attentandrecomment_item_being, iv_playing_num1);
                    }
                } else {
                    ll_follow_num1.setVisibility(View.VISIBLE);
                    ll_playing_num1.setVisibility(View.GONE);
                    if (TextUtils.equals("1", mRankInfo1.getFollow())) {//是否关注，如果0：否；1：是
                        tv_follow_num1.setText(R.string.mbop_has_attention);
                        tv_follow_num1.setSelected(true);
                    } else {
                        tv_follow_num1.setText(R.string.mbop_attention);
                        tv_follow_num1.setSelected(false);
                    }
                }
                if (TextUtils.equals("1", mRankInfo2.getStatus())) {
                    ll_follow_num2.setVisibility(View.GONE);
                    ll_playing_num2.setVisibility(View.VISIBLE);
                    if (getActivity() != null) {
                        ImageLoader.loadResourceImage(getActivity(), R.drawable.blind_attentandrecomment_item_being, iv_playing_num2);
                    }
                } else {
                    ll_follow_num2.setVisibility(View.VISIBLE);
                    ll_playing_num2.setVisibility(View.GONE);
                    if (TextUtils.equals("1", mRankInfo2.getFollow())) {//是否关注，如果0：否；1：是
                        tv_follow_num2.setText(R.string.mbop_has_attention);
                        tv_follow_num2.setSelected(true);
                    } else {
                        tv_follow_num2.setText(R.string.mbop_attention);
                        tv_follow_num2.setSelected(false);
                    }
                }
                if (TextUtils.equals("1", mRankInfo3.getStatus())) {
                    ll_follow_num3.setVisibility(View.GONE);
                    ll_playing_num3.setVisibility(View.VISIBLE);
                    if (getActivity() != null) {
                        ImageLoader.loadResourceImage(getActivity(), R.drawable.blind_attentandrecomment_item_being, iv_playing_num3);
                    }
                } else {
                    ll_follow_num3.setVisibility(View.VISIBLE);
                    ll_playing_num3.setVisibility(View.GONE);
                    if (TextUtils.equals("1", mRankInfo3.getFollow())) {//是否关注，如果0：否；1：是
                        tv_follow_num3.setText(R.string.mbop_has_attention);
                        tv_follow_num3.setSelected(true);
                    } else {
                        tv_follow_num3.setText(R.string.mbop_attention);
                        tv_follow_num3.setSelected(false);
                    }
                }

                // Three calls, each given the element then at index 0, match the three filled
                // slots.
                mList=ListUtils.removeItem(mList,mList.get(0));
                mList=ListUtils.removeItem(mList,mList.get(0));
                mList=ListUtils.removeItem(mList,mList.get(0));
            }
        }

    }

    /**
     * Maps a page state to visibility; a value that matches no case changes nothing.
     */
    private void showView(int flag) {
        switch (flag) {
        case PAGE_STATE_LOADING:
            //隐藏数据部局和提示部局，显示加载部局
            ViewVisibilityUtil.hideView(ll_data);
            mStateView.showLoading();
            break;
        case PAGE_STATE_DATA:
            //显示数据部局，隐藏提示部局和加载部局
            ViewVisibilityUtil.showView(ll_data);
            mStateView.showContent();
            break;
        case PAGE_STATE_NO_DATA:
            //隐藏数据部局，显示提示部局和隐藏加载部局
            ViewVisibilityUtil.hideView(ll_data);
            // The empty message is a fixed literal here, not a string resource.
            mStateView.showEmpty("暂无数据");//自定义
            break;
        case PAGE_STATE_ERROR:
            //隐藏数据部局，显示错误提示部局和隐藏加载部局
            ViewVisibilityUtil.hideView(ll_data);
            mStateView.showError();
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // All six ids handled here are registered as click targets in setHeader.
        switch (v.getId()) {
        // Slot clicks pass the stored entry as it is. Slots 2 and 3 are null while they show the
        // placeholder, and a tap there does nothing.
        case R.id.ll_num1:
            CommonUtils.openRankTarget(getActivity(), mRankInfo1, mType);
            break;
        case R.id.ll_num2:
            if (mRankInfo2 != null) {
                CommonUtils.openRankTarget(getActivity(), mRankInfo2, mType);
            }
            break;
        case R.id.ll_num3:
            if (mRankInfo3 != null) {
                CommonUtils.openRankTarget(getActivity(), mRankInfo3, mType);
            }
            break;
        case R.id.tv_follow_num1:
            // Follow taps go through setFollowStatus, which reloads the whole ranking when
            // FollowAction reports success.
            if (mRankInfo1 != null) {
                setFollowStatus(mRankInfo1);
            }
            break;
        case R.id.tv_follow_num2:
            if (mRankInfo2 != null) {
                setFollowStatus(mRankInfo2);
            }
            break;
        case R.id.tv_follow_num3:
            if (mRankInfo3 != null) {
                setFollowStatus(mRankInfo3);
            }
            break;
        }
    }

    @Override
    public void onFollow(int position) {
        // position indexes mList, the list last handed to the adapter after setHeaderData
        // reassigned it, not the full ranking.
        if (mList.size() > 0) {
            setFollowStatus(mList.get(position));
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Every load after the first goes through here: pull, retry, broadcast, visibility and
        // follow. isRefresh skips the loading layout unless isClickScreen is also set, and
        // clearing mList makes the next response start from an empty list.
        isRefresh = true;
        mList.clear();//清空整理后的数据
        requestListData();
    }
    /**
     * 提示部局界面刷新按钮被点击
     */

    @Override
    public void onRefreshView() {
        // Set before onRefresh so requestListData shows the loading layout; the request callbacks
        // clear it again.
        isClickScreen = true;//在网络错误时，点击刷新按钮，需要带上加载部局
        if (refreshLayout != null) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads each time the fragment becomes visible, but only once the view exists. Before
        // onCreateView refreshLayout is null, and the first load comes from initData.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//当Fragment可见时候
            LogUtil.logWarn("AnchorListFragment", "Fragment4");
            if (refreshLayout != null) {
                onRefresh(refreshLayout);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity's LocalBroadcastManager that initReceiver registered
        // with.
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        }
    }

}
