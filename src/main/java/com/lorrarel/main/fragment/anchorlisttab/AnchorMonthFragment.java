/*
 * Shows a ranked list of users fetched from the server, with the first three entries drawn in a
 * separate header and the rest in a RecyclerView. A refresh, whether from pull-to-refresh, the
 * state view's retry, a local broadcast, becoming visible or a successful follow, always goes
 * through onRefresh, which clears mList and calls requestListData. The HTTP callbacks fill mList
 * and post RESULT_OK or RESULT_FAIL to mHandler. The handler then picks the page state, lets
 * setHeaderData take the top entries off mList, and hands what remains to the adapter. The flags
 * isRefresh and isClickScreen decide whether the full-page loading state is shown and are reset
 * when each response arrives.
 */
package com.lorrarel.main.fragment.anchorlisttab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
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
import com.lorrarel.main.common.AnchorListUtils;
import com.lorrarel.main.common.JsonParser2;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.FollowAction;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.ListUtils;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.fragment.BaseFragment;
import com.lorrarel.main.view.StateThreadView;

import java.util.ArrayList;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;



/**
 * Is the refresh listener for both the SmartRefreshLayout and the StateThreadView, the click
 * listener for the header views and the adapter's follow listener, so all user actions come back
 * to this class.
 */
public class AnchorMonthFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener,
        AnchorListAdapter.OnFollowListener, StateThreadView.StateRefreshListener {

    /**
     * Holds the latest parsed ranking. setHeaderData may replace it with the result of
     * ListUtils.removeItem, so code must read the field again rather than keep an old reference.
     */
    private ArrayList<RankInfo> mList = new ArrayList<>();

    private StateThreadView mStateView;

    private LinearLayout ll_data;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private AnchorListAdapter mAdapter;

    /**
     * Set by onRefresh and cleared in both HTTP callbacks. While true, requestListData skips the
     * loading page unless isClickScreen is set, and the callbacks call finishRefresh on the
     * layout.
     */
    private boolean isRefresh = false;

    /**
     * Message codes for mHandler, not HTTP statuses; the response code check in onSuccess is
     * separate.
     */
    private static final int RESULT_OK = 200;
    private static final int RESULT_FAIL = 201;

    /**
     * Page states accepted by showView; each one sets ll_data visibility and the matching
     * StateThreadView mode.
     */
    private static final int PAGE_STATE_LOADING = 0;
    private static final int PAGE_STATE_DATA = 1;
    private static final int PAGE_STATE_NO_DATA = 2;
    private static final int PAGE_STATE_ERROR = 3;

    /**
     * Sent as the "type" request parameter and passed to the adapter and to openRankTarget.
     * initData sets it to 2 before any of these run, so the initial 1 is never used.
     */
    private int mType = 1;

    private  LinearLayout ll_num1;
    private  LinearLayout ll_num2;
    private  LinearLayout ll_num3;

    /**
     * Entries currently shown in header slots 1 to 3. Slots 2 and 3 are set to null when the list
     * has fewer entries, and onClick checks for that.
     */
    private RankInfo mRankInfo1, mRankInfo2, mRankInfo3;

    private ImageView iv_head_num1, iv_head_num2, iv_head_num3;
    private TextView tv_name_num1, tv_name_num2, tv_name_num3;
    private TextView tv_charm_num1, tv_charm_num2, tv_charm_num3;

    private LinearLayout ll_follow_num1, ll_follow_num2, ll_follow_num3;
    private TextView tv_follow_num1, tv_follow_num2, tv_follow_num3;

    private LinearLayout ll_playing_num1, ll_playing_num2, ll_playing_num3;
    private ImageView iv_playing_num1, iv_playing_num2, iv_playing_num3;

    /**
     * Set only by onRefreshView, so a retry from the state view shows the loading page even though
     * onRefresh also sets isRefresh.
     */
    private boolean isClickScreen = false;

    /**
     * Registered in initReceiver for the "receiver_anchor_filter" action and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BaseBundle extras = intent.getExtras();

            if (extras != null) {
                // getInt returns 0 when "which_tab" is missing, so a broadcast without that key
                // never matches the check for 2 below.
                int whichTab = extras.getInt("which_tab");
                if (TextUtils.equals("receiver_anchor_filter", action)) {
                    if (2 == whichTab) {
                        if (null != refreshLayout) {
                            // Goes through onRefresh, so isRefresh is set and the list refreshes
                            // without the full-page loading state.
                            onRefresh(refreshLayout);
                        }
                    }
                }
            }

        }
    };


    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the fragment. The network callbacks post to it rather than touching views directly.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case RESULT_OK:
                    if (!AnchorListUtils.isNullOrEmpty(mList)) {
                        showView(PAGE_STATE_DATA);
                        // setHeaderData runs before mAdapter.setData because it removes the header
                        // entries from mList. For example, with 5 entries the header gets entries
                        // 0 to 2 and the adapter receives the remaining 2; with exactly 1 entry
                        // the adapter receives an empty list while the page still shows data.
                        setHeaderData();
                        if (mAdapter != null) {
                            mAdapter.setData(mList);
                        }
                        LogUtil.logWarnWithTag("AnchorListFragment", "handlemList = " + mList.size());
                    } else {
                        showView(PAGE_STATE_NO_DATA);
                    }
                    break;
                case RESULT_FAIL:
                    // Clears any rows the adapter held before the error page is shown.
                    mList.clear();
                    if (mAdapter != null) {
                        mAdapter.setData(mList);
                    }
                    showView(PAGE_STATE_ERROR);
                    break;
            }
        }
    };

    public static AnchorMonthFragment newInstance() {
        AnchorMonthFragment fragment = new AnchorMonthFragment();
        return fragment;
    }

    public AnchorMonthFragment() {

    }

    /**
     * Returns null because the layout is inflated in onCreateView, which this class overrides
     * directly.
     */
    @Override
    public View createFragmentView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list_common_seek_fragment_refresh, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != mBroadcastReceiver) {
            // Pairs with initReceiver, which runs once from the onCreateView chain.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Must run after inflation; initData uses every view found here.
     */
    private void initView(View view) {
        ll_data = (LinearLayout) view.findViewById(R.id.ll_data);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mStateView = (StateThreadView) view.findViewById(R.id.stateView);
        initData();
    }

    private void initData() {
        // Set here, before the adapter and the request read it, so both see 2.
        this.mType = 2;
        refreshLayout.setOnRefreshListener(this);
        mStateView.setOnRefreshListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // The adapter must exist before setHeader runs, or the null check there skips attaching
        // the header.
        mAdapter = new AnchorListAdapter(getActivity());
        mAdapter.setData(mList);
        mAdapter.setmType(mType);
        mAdapter.setmOnFollowListener(this);
        recyclerView.setAdapter(mAdapter);

        setHeader(recyclerView);

        // The first load has isRefresh false, so it shows the loading page; later loads come
        // through onRefresh.
        requestListData();
        initReceiver();
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_anchor_filter");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Chooses the page state from the refresh flags, then sends the request; all results arrive in
     * the callbacks below.
     */
    private void requestListData() {

        // Only logs a message when offline; the request below is still sent and its failure
        // reaches onFailure.
        if (!CommonUtil.isNetworkAvailable(getActivity())) {
            if (isAdded()) {
                CommonUtil.logMessage(getResources().getString(R.string.net_fail));
            }
        }

        // A retry from the state view shows the loading page. Otherwise the page shows only when
        // this is not a pull or programmatic refresh, whose indicator is the refresh layout
        // itself. isAdded guards getResources and views before the fragment is attached.
        if (isClickScreen) {
            if (isAdded()) {
                showView(PAGE_STATE_LOADING);
            }
        } else {
            if (isAdded() && !isRefresh) {
                showView(PAGE_STATE_LOADING);
            }
        }

        NSRequestParams params = new NSRequestParams();
        params.put("type", mType);

        HttpClient.getInstance().getPlain("https://api.rankapp.example/v2/friend/getRankInfo", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                // Stops the refresh indicator and resets the flags before posting the failure, so
                // the next request starts from a clean state.
                if (isRefresh) {
                    isRefresh = false;
                    refreshLayout.finishRefresh();
                }

                if (isClickScreen) {
                    isClickScreen = false;
                }
                mHandler.sendEmptyMessage(RESULT_FAIL);

            }

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String rawJsonData, BaseResultInfo response) {
                LogUtil.logWarnWithTag("AnchorListFragment", "rawJsonResponse = " + rawJsonResponse);
                if (response != null) {
                    // A response becomes RESULT_OK only when the code is 200, the raw body is not
                    // empty and parsing yields at least one entry; every other path posts
                    // RESULT_FAIL.
                    if (response.getCode() == 200) {
                        if (!TextUtils.isEmpty(rawJsonResponse)) {
                            ArrayList<RankInfo> rList = (ArrayList<RankInfo>) JsonParser2.parseRankList(rawJsonResponse);
                            // mList is already emptied by onRefresh on refresh paths; clearing
                            // again only when new entries exist keeps the first load from doubling
                            // entries.
                            if (!AnchorListUtils.isNullOrEmpty(rList)) {
                                mList.clear();
                            }
                            mList.addAll(rList);
                            LogUtil.logWarnWithTag("AnchorListFragment", "mList = " + mList.size());
                            if (!AnchorListUtils.isNullOrEmpty(mList)) {
                                mHandler.sendEmptyMessage(RESULT_OK);
                            } else {
                                mHandler.sendEmptyMessage(RESULT_FAIL);
                            }
                        } else {
                            mHandler.sendEmptyMessage(RESULT_FAIL);
                        }
                    } else {
                        mHandler.sendEmptyMessage(RESULT_FAIL);
                    }

                    // Any server message is shown as a toast, whether the code is 200 or not.
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtil.showLongToast(response.getMessage());
                        if (response.getCode() != 200) {
                            mHandler.sendEmptyMessage(RESULT_FAIL);
                        }
                    }
                }

                // Reset after the messages are posted; mHandler reads only mList, not these flags,
                // so the order does not change what it shows.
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
     * Does nothing when the entry's follow field is empty. The cancel flag passed to FollowAction
     * is true only when the field is exactly "0".
     */
    private void setFollowStatus(RankInfo info) {
        if (!TextUtils.isEmpty(info.getFollow())) {
            boolean isCancel = TextUtils.equals("0", info.getFollow());
            new FollowAction(getActivity(), false, isCancel, info.getUid()) {
                @Override
                public void onFollowResult(Boolean success) {
                    if (success) {
                        if (null != refreshLayout) {
                            // After a successful follow change the whole ranking is requested
                            // again, so header and list show the new follow state from the server.
                            AnchorMonthFragment.this.onRefresh(refreshLayout);
                        }
                    }
                }
            };
        }
    }


    /**
     * Inflates the header with the RecyclerView as parent but does not attach it (false), then
     * passes it to the adapter to attach.
     */
    private void setHeader(RecyclerView recyclerView) {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_quick_header_anchor, recyclerView, false);

        ll_num2 = (LinearLayout) header.findViewById(R.id.ll_num2);
        iv_head_num2 = (ImageView) header.findViewById(R.id.iv_head_num2);
        tv_name_num2 = (TextView) header.findViewById(R.id.tv_name_num2);
        tv_charm_num2 = (TextView) header.findViewById(R.id.tv_charm_num2);
        ll_follow_num2 = (LinearLayout) header.findViewById(R.id.ll_follow_num2);
        tv_follow_num2 = (TextView) header.findViewById(R.id.tv_follow_num2);
        ll_playing_num2 = (LinearLayout) header.findViewById(R.id.ll_playing_num2);
        iv_playing_num2 = (ImageView) header.findViewById(R.id.iv_playing_num2);

        ll_num1 = (LinearLayout) header.findViewById(R.id.ll_num1);
        iv_head_num1 = (ImageView) header.findViewById(R.id.iv_head_num1);
        tv_name_num1 = (TextView) header.findViewById(R.id.tv_name_num1);
        tv_charm_num1 = (TextView) header.findViewById(R.id.tv_charm_num1);
        ll_follow_num1 = (LinearLayout) header.findViewById(R.id.ll_follow_num1);
        tv_follow_num1 = (TextView) header.findViewById(R.id.tv_follow_num1);
        ll_playing_num1 = (LinearLayout) header.findViewById(R.id.ll_playing_num1);
        iv_playing_num1 = (ImageView) header.findViewById(R.id.iv_playing_num1);

        ll_num3 = (LinearLayout) header.findViewById(R.id.ll_num3);
        iv_head_num3 = (ImageView) header.findViewById(R.id.iv_head_num3);
        tv_name_num3 = (TextView) header.findViewById(R.id.tv_name_num3);
        tv_charm_num3 = (TextView) header.findViewById(R.id.tv_charm_num3);
        ll_follow_num3 = (LinearLayout) header.findViewById(R.id.ll_follow_num3);
        tv_follow_num3 = (TextView) header.findViewById(R.id.tv_follow_num3);
        ll_playing_num3 = (LinearLayout) header.findViewById(R.id.ll_playing_num3);
        iv_playing_num3 = (ImageView) header.findViewById(R.id.iv_playing_num3);

        // The slot containers open the entry and the follow texts toggle following; both use the
        // mRankInfo fields that setHeaderData sets later.
        ll_num1.setOnClickListener(this);
        ll_num2.setOnClickListener(this);
        ll_num3.setOnClickListener(this);
        tv_follow_num1.setOnClickListener(this);
        tv_follow_num2.setOnClickListener(this);
        tv_follow_num3.setOnClickListener(this);

        if (null != mAdapter) {
            mAdapter.setHeaderView(header);
        }
    }

    // Fills the header with the top three entries and drops them from the list.
    private void setHeaderData() {
        // Picks a branch by size: 1 fills slot 1, 2 fills slots 1 and 2, and 3 or more fills all
        // three. Unused slots get placeholder text, hidden score and buttons, and a null
        // mRankInfo. An empty list leaves the header as it was.
        if (mList.size() > 0) {
            if (mList.size() == 1) {
                mRankInfo1 = mList.get(0);
                tv_name_num1.setText(!TextUtils.isEmpty(mRankInfo1.getNickname()) ?
                        mRankInfo1.getNickname() : "");
                // An empty score makes the label INVISIBLE rather than GONE, so the slot keeps its
                // layout space.
                if (!TextUtils.isEmpty(mRankInfo1.getScore())) {
                    tv_charm_num1.setText("魅力值：" + mRankInfo1.getScore());
                    tv_charm_num1.setVisibility(View.VISIBLE);
                } else {
                    tv_charm_num1.setVisibility(View.INVISIBLE);
                }

                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo1.getHeadimage120(), iv_head_num1);
                }

                // Status "1" shows the playing indicator in place of the follow button; otherwise
                // the button text and selected state follow whether follow equals "1".
                if (TextUtils.equals("1", mRankInfo1.getStatus())) {
                    ll_follow_num1.setVisibility(View.GONE);
                    ll_playing_num1.setVisibility(View.VISIBLE);
                    if (getActivity() != null) {
                        ImageLoader.loadResourceImage(getActivity(), R.drawable.blind_attentandrecomment_item_being, iv_playing_num1);
                    }
                } else {
                    ll_follow_num1.setVisibility(View.VISIBLE);
                    ll_playing_num1.setVisibility(View.GONE);
                    if (TextUtils.equals("1", mRankInfo1.getFollow())) {
                        tv_follow_num1.setText(R.string.mbop_has_attention);
                        tv_follow_num1.setSelected(true);
                    } else {
                        tv_follow_num1.setText(R.string.mbop_attention);
                        tv_follow_num1.setSelected(false);
                    }
                }
                // Placeholder state for slots with no entry; hiding both button areas keeps a
                // stale follow button off an empty slot.
                tv_name_num2.setText("虚位以待");
                tv_charm_num2.setVisibility(View.INVISIBLE);
                ll_playing_num2.setVisibility(View.GONE);
                ll_follow_num2.setVisibility(View.GONE);
                mRankInfo2 = null;
                tv_name_num3.setText("虚位以待");
                tv_charm_num3.setVisibility(View.INVISIBLE);
                ll_playing_num3.setVisibility(View.GONE);
                ll_follow_num3.setVisibility(View.GONE);
                mRankInfo3 = null;
                // Removes the entry now shown in the header so the adapter does not show it twice.
                mList = ListUtils.removeItem(mList, mList.get(0));
            } else if (mList.size() == 2) {
                mRankInfo1 = mList.get(0);
                mRankInfo2 = mList.get(1);

                tv_name_num1.setText(!TextUtils.isEmpty(mRankInfo1.getNickname()) ?
                        mRankInfo1.getNickname() : "");

                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo1.getHeadimage120(), iv_head_num1);
                }

                if (!TextUtils.isEmpty(mRankInfo1.getScore())) {
                    tv_charm_num1.setText("魅力值：" + mRankInfo1.getScore());
                    tv_charm_num1.setVisibility(View.VISIBLE);
                } else {
                    tv_charm_num1.setVisibility(View.INVISIBLE);
                }
                tv_name_num2.setText(!TextUtils.isEmpty(mRankInfo2.getNickname()) ?
                        mRankInfo2.getNickname() : "");

                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo2.getHeadimage120(), iv_head_num2);
                }

                if (!TextUtils.isEmpty(mRankInfo2.getScore())) {
                    tv_charm_num2.setText("魅力值：" + mRankInfo2.getScore());
                    tv_charm_num2.setVisibility(View.VISIBLE);
                } else {
                    tv_charm_num2.setVisibility(View.INVISIBLE);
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
                    if (TextUtils.equals("1", mRankInfo1.getFollow())) {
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
                    if (TextUtils.equals("1", mRankInfo2.getFollow())) {
                        tv_follow_num2.setText(R.string.mbop_has_attention);
                        tv_follow_num2.setSelected(true);
                    } else {
                        tv_follow_num2.setText(R.string.mbop_attention);
                        tv_follow_num2.setSelected(false);
                    }
                }
                tv_name_num3.setText("虚位以待");
                tv_charm_num3.setVisibility(View.INVISIBLE);
                ll_playing_num3.setVisibility(View.GONE);
                ll_follow_num3.setVisibility(View.GONE);
                mRankInfo3 = null;
                // Each call removes what is at index 0 after the last removal, so two calls take
                // off the original first and second entries.
                mList = ListUtils.removeItem(mList, mList.get(0));
                mList = ListUtils.removeItem(mList, mList.get(0));
            } else {
                mRankInfo1 = mList.get(0);
                mRankInfo2 = mList.get(1);
                mRankInfo3 = mList.get(2);

                tv_name_num1.setText(!TextUtils.isEmpty(mRankInfo1.getNickname()) ?
                        mRankInfo1.getNickname() : "");

                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo1.getHeadimage120(), iv_head_num1);
                }

                if (!TextUtils.isEmpty(mRankInfo1.getScore())) {
                    tv_charm_num1.setText("魅力值：" + mRankInfo1.getScore());
                    tv_charm_num1.setVisibility(View.VISIBLE);
                } else {
                    tv_charm_num1.setVisibility(View.INVISIBLE);
                }
                tv_name_num2.setText(!TextUtils.isEmpty(mRankInfo2.getNickname()) ?
                        mRankInfo2.getNickname() : "");

                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo2.getHeadimage120(), iv_head_num2);
                }

                if (!TextUtils.isEmpty(mRankInfo2.getScore())) {
                    tv_charm_num2.setText("魅力值：" + mRankInfo2.getScore());
                    tv_charm_num2.setVisibility(View.VISIBLE);
                } else {
                    tv_charm_num2.setVisibility(View.INVISIBLE);
                }

                tv_name_num3.setText(!TextUtils.isEmpty(mRankInfo3.getNickname()) ?
                        mRankInfo3.getNickname() : "");

                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo3.getHeadimage120(), iv_head_num3);
                }

                if (!TextUtils.isEmpty(mRankInfo3.getScore())) {
                    tv_charm_num3.setText("魅力值：" + mRankInfo3.getScore());
                    tv_charm_num3.setVisibility(View.VISIBLE);
                } else {
                    tv_charm_num3.setVisibility(View.INVISIBLE);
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
                    if (TextUtils.equals("1", mRankInfo1.getFollow())) {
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
                    if (TextUtils.equals("1", mRankInfo2.getFollow())) {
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
                    if (TextUtils.equals("1", mRankInfo3.getFollow())) {
                        tv_follow_num3.setText(R.string.mbop_has_attention);
                        tv_follow_num3.setSelected(true);
                    } else {
                        tv_follow_num3.setText(R.string.mbop_attention);
                        tv_follow_num3.setSelected(false);
                    }
                }
                // Three calls take off the original entries 0, 1 and 2; with 5 entries, 2 are left
                // for the adapter.
                mList = ListUtils.removeItem(mList, mList.get(0));
                mList = ListUtils.removeItem(mList, mList.get(0));
                mList = ListUtils.removeItem(mList, mList.get(0));
            }
        }
    }

    /**
     * ll_data is visible only in the data state; loading, empty and error all hide it and let
     * StateThreadView show the matching screen.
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
            mStateView.showEmpty("暂无数据");
        } else if (state == PAGE_STATE_ERROR) {
            ViewVisibilityUtil.hide(ll_data);
            mStateView.showError();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_num1:
                CommonUtil.openRankTarget(getActivity(), mRankInfo1, mType);
                break;
            case R.id.ll_num2:
                // Slots 2 and 3 can be empty when fewer than three entries came back, so a null
                // entry makes the click do nothing.
                if (null != mRankInfo2) {
                    CommonUtil.openRankTarget(getActivity(), mRankInfo2, mType);
                }
                break;
            case R.id.ll_num3:
                if (null != mRankInfo3) {
                    CommonUtil.openRankTarget(getActivity(), mRankInfo3, mType);
                }
                break;
            case R.id.tv_follow_num1:
                if (null != mRankInfo1) {
                    setFollowStatus(mRankInfo1);
                }
                break;
            case R.id.tv_follow_num2:
                if (null != mRankInfo2) {
                    setFollowStatus(mRankInfo2);
                }
                break;
            case R.id.tv_follow_num3:
                if (null != mRankInfo3) {
                    setFollowStatus(mRankInfo3);
                }
                break;
        }
    }

    /**
     * May be called before onCreateView, when refreshLayout is still null; the check skips the
     * refresh then and initData does the first load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            LogUtil.logWarnWithTag("AnchorListFragment", "Fragment2");
            if (refreshLayout != null) {
                onRefresh(refreshLayout);
            }
        }
    }

    /**
     * Every refresh path ends here, so isRefresh is always true for requests after the first.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        isRefresh = true;
        // The adapter keeps its own copy, so its rows stay while the request runs.
        mList.clear();
        requestListData();
    }

    /**
     * position is used directly as an index into mList, which after setHeaderData no longer holds
     * the header entries.
     */
    @Override
    public void onFollow(int position) {
        if (mList.size() > 0) {
            setFollowStatus(mList.get(position));
        }
    }

    /**
     * Called by the state view's retry; setting isClickScreen first makes requestListData show the
     * loading page for this refresh.
     */
    @Override
    public void onRefreshView() {
        isClickScreen = true;
        if (null != refreshLayout) {
            onRefresh(refreshLayout);
        }
    }

}
