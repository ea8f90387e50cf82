/*
 * Shows a ranking list fetched from a rank endpoint. The first three entries are drawn in a header
 * above a RecyclerView, and the rest go to AnchorListAdapter. Loading starts from onCreateView
 * through initView and initData, which wire the views, attach the header and send the first
 * request. Later reloads go through onRefresh, triggered by a pull gesture, the state view's
 * retry, the tab becoming visible, a local filter broadcast or a successful follow. The HTTP
 * callbacks hand display work to mHandler by posting RESULT_OK or RESULT_FAIL, and mHandler
 * switches the page state, fills the header and refreshes the adapter. The shared mList, the
 * isRefresh and isClickScreen flags and the three slot entries carry state between these steps.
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



/**
 * Acts as its own listener for the pull layout, header clicks, adapter follow taps and state view
 * retries. The refresh and retry callbacks end in onRefresh, and follow taps reach it after a
 * successful follow.
 */
public class UserDayFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener, AnchorListAdapter.OnFollowListener, StateThreadView.StateRefreshListener {
    /**
     * Header widgets for the three top slots, where the suffix number is the rank slot. ll_data
     * wraps the content that is visible only in the data state.
     */
    private LinearLayout ll_data, ll_num1, ll_num2, ll_num3, ll_follow_num1, ll_follow_num2, ll_follow_num3, ll_playing_num1, ll_playing_num2, ll_playing_num3;
    private TextView tv_name_num1, tv_name_num2, tv_name_num3, tv_charm_num1, tv_charm_num2, tv_charm_num3, tv_follow_num1, tv_follow_num2, tv_follow_num3;
    private ImageView iv_head_num1, iv_head_num2, iv_head_num3, iv_playing_num1, iv_playing_num2, iv_playing_num3;
    /**
     * Message codes used as mHandler's what values, not HTTP status codes; the response code is
     * checked against 200 separately in onSuccess.
     */
    private static final int RESULT_OK = 200;
    private static final int RESULT_FAIL = 201;
    /**
     * Page states accepted by showView; any other value leaves the views unchanged.
     */
    private static final int PAGE_STATE_LOADING = 0;
    private static final int PAGE_STATE_DATA = 1;
    private static final int PAGE_STATE_NO_DATA = 2;
    private static final int PAGE_STATE_ERROR = 3;
    /**
     * Rank entries for the current load. onRefresh empties it before each request, onSuccess fills
     * it, and setHeaderData replaces it with the entries below the top three before the adapter
     * receives it.
     */
    private ArrayList<RankInfo> mList = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StateThreadView mStateView;
    /**
     * True while a reload started by onRefresh is in flight. It suppresses the loading state in
     * requestListData and tells both callbacks to stop the pull animation and clear the flag.
     */
    private boolean isRefresh = false;
    private AnchorListAdapter mAdapter;
    /**
     * Sent as the request's type parameter and passed to the adapter and to openRankTarget;
     * initData sets it to 3 before any of those reads it.
     */
    private int mType = 1;
    /**
     * Set by the state view's retry so requestListData shows the loading state even though
     * onRefresh has also set isRefresh. Both callbacks clear it.
     */
    private boolean isClickScreen = false;
    /**
     * Entries shown in header slots 1 to 3, assigned by setHeaderData; slots beyond the list size
     * are set to null.
     */
    private RankInfo mRankInfo1, mRankInfo2, mRankInfo3;

    /**
     * Creates the fragment with no arguments; all setup happens once its view is created.
     */
    public static UserDayFragment newInstance() {
        UserDayFragment userDayFragment = new UserDayFragment();
        return userDayFragment;
    }

    /**
     * Returns no view; the content view is built by the onCreateView override below instead.
     */
    @Override
    public View createFragmentView(LayoutInflater inflater) {
        return null;
    }

    /**
     * Inflates the layout and runs initView, which wires everything and sends the first request
     * before the view is returned to the framework.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_list_common_seek_fragment_refresh, container, false);
        initView(contentView);
        return contentView;
    }

    /**
     * initData must run after these lookups because it uses refreshLayout, mStateView and
     * recyclerView straight away.
     */
    private void initView(View view) {
        ll_data = view.findViewById(R.id.ll_data);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        mStateView = view.findViewById(R.id.stateview);
        initData();
    }

    private void initData() {
        // Overrides the field's initial type before the adapter and the first request read mType.
        mType = 3;
        refreshLayout.setOnRefreshListener(this);
        mStateView.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter must exist before setHeader runs, because setHeader attaches the header only
        // when mAdapter is not null.
        mAdapter = new AnchorListAdapter(getActivity());
        mAdapter.setData(mList);
        mAdapter.setmType(mType);
        mAdapter.setmOnFollowListener(this);
        recyclerView.setAdapter(mAdapter);
        // The header views must be found before any RESULT_OK reaches mHandler, since
        // setHeaderData writes to them without null checks.
        setHeader(recyclerView);
        requestListData();
        // The receiver is registered after the first request is sent, so broadcasts trigger
        // reloads only from then on. onDestroy unregisters it.
        initReceiver();
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_anchor_filter");
        filter.addAction("receiver_user_filter");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);
    }

    private void requestListData() {
        // Without a network the message is only logged, and the request below is still sent.
        // isAdded guards getResources, which needs an attached fragment.
        if (!CommonUtil.isNetworkAvailable(getActivity())) {
            if (isAdded()) {
                CommonUtil.logMessage(getResources().getString(R.string.net_fail));
            }
        }
        // The loading state appears for a retry from the state view, or for a load not started by
        // onRefresh, such as the first one from initData. A pull refresh sets isRefresh without
        // isClickScreen, so the list stays on screen while the pull header shows progress.
        if (isClickScreen) {
            if (isAdded()) {
                showView(PAGE_STATE_LOADING);
            }
        } else {
            if (isAdded()) {
                if (!isRefresh) {
                    showView(PAGE_STATE_LOADING);
                }
            }
        }
        final NSRequestParams params = new NSRequestParams();
        params.put("type", mType);
        HttpClient.getInstance().getPlain("https://api.example/v2/friend/getRankInfo", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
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
                // When response is null nothing is posted, so the page keeps whatever state it
                // showed before, and only the flags below are reset.
                if (response != null) {
                    if (response.getCode() == 200) {
                        if (!TextUtils.isEmpty(rawJsonResponse)) {
                            // Entries come from parsing rawJsonResponse with JsonParser2, not from
                            // the typed response object.
                            ArrayList<RankInfo> rankInfoList = (ArrayList) JsonParser2.parseRankList(rawJsonResponse);
                            // mList is cleared only when the parse produced entries, so an empty
                            // parse keeps whatever mList already holds.
                            if (!AnchorListUtils.isNullOrEmpty(rankInfoList)) {
                                mList.clear();
                            }
                            mList.addAll(rankInfoList);
                            LogUtil.logWarnWithTag("AnchorListFragment", "mList = " + mList.size());
                            // RESULT_OK is posted only with a non-empty list. A code-200 reply
                            // with no entries or an empty body posts RESULT_FAIL and shows the
                            // error state, not the empty state.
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
                    // A non-empty server message is shown as a long toast whatever the code. For a
                    // code other than 200 this posts a second RESULT_FAIL after the one above, and
                    // handling it again leaves the same empty list and error state.
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtil.showLongToast(response.getMessage());
                        if (response.getCode() != 200) {
                            mHandler.sendEmptyMessage(RESULT_FAIL);
                        }
                    }
                }
                // The flags are reset right after posting, while mHandler handles the message
                // later on its own looper.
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
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. The list display for a finished request is updated from here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESULT_OK:
                    // RESULT_OK is posted only with a non-empty list, so the empty state appears
                    // only when mList was emptied again before the message was handled, for
                    // example by an onRefresh in between.
                    if (!AnchorListUtils.isNullOrEmpty(mList)) {
                        showView(PAGE_STATE_DATA);
                        // setHeaderData must run before setData because it takes the top three
                        // entries and replaces mList with the rest. For five entries A to E, the
                        // header shows A, B and C, and the adapter receives D and E.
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
                    // On failure the list is emptied and the empty list is pushed to the adapter
                    // before the error state is shown.
                    mList.clear();
                    if (mAdapter != null) {
                        mAdapter.setData(mList);
                    }
                    showView(PAGE_STATE_ERROR);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initReceiver, so filter broadcasts stop triggering
        // reloads once the fragment is destroyed.
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible, the list reloads through onRefresh. Before
        // onCreateView has run, refreshLayout is still null and the call is skipped; the first
        // load then comes from initData.
        if (isVisibleToUser) {
            LogUtil.logWarnWithTag("AnchorListFragment", "Fragment3");
            if (refreshLayout != null) {
                onRefresh(refreshLayout);
            }
        }
    }

    // Reloads the list when a filter broadcast targets this tab (index 3)
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getInt returns 0 when the key is missing, so a broadcast without which_tab is
                // ignored, like one aimed at another tab.
                int which = bundle.getInt("which_tab");
                if (which == 3) {
                    if (TextUtils.equals(action, "receiver_anchor_filter") || TextUtils.equals(action, "receiver_user_filter")) {
                        if (refreshLayout != null) {
                            onRefresh(refreshLayout);
                        }
                    }
                }
            }
        }

    };

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // All reloads after the first come through here. The flag keeps requestListData from
        // showing the loading state and tells the callbacks to stop the pull animation. mList is
        // emptied before the request is sent.
        isRefresh = true;
        mList.clear();
        requestListData();
    }

    @Override
    public void onRefreshView() {
        // Retry from the state view: isClickScreen makes requestListData show the loading state,
        // which the isRefresh set by onRefresh would otherwise suppress.
        isClickScreen = true;
        if (refreshLayout != null) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void onFollow(int position) {
        // position is used directly as an index into mList, which after setHeaderData holds only
        // the entries below the top three. The check only skips an empty list.
        if(mList.size() > 0){
            setFollowStatus(mList.get(position));
        }
    }

    private void setFollowStatus(RankInfo rankInfo) {
        // An empty or missing follow value does nothing. A value of "0" passes true as the follow
        // flag, and any other value passes false. The header treats "1" as already followed.
        if (!TextUtils.isEmpty(rankInfo.getFollow())) {
            String follow = rankInfo.getFollow();
            boolean isFollow = false;
            if (TextUtils.equals("0", follow)) {
                isFollow = true;
            }
            // The action object is not stored, and its only reaction here is onFollowResult. A
            // true result reloads the whole list, so the follow labels are fetched from the server
            // again.
            new FollowAction(getActivity(), false, isFollow, rankInfo.getUid()) {
                @Override
                public void onFollowResult(Boolean bool) {
                    if (bool) {
                        if (refreshLayout != null) {
                            onRefresh(refreshLayout);
                        }
                    }
                }
            };
        }
    }

    private void setHeader(RecyclerView view) {
        // Inflated against the RecyclerView for its layout parameters but not attached to it; the
        // adapter adds it through setHeaderView.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_quick_header_anchor, view, false);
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

        // Each slot has two click targets, both handled by onClick: the whole slot opens the entry
        // through openRankTarget, and the follow text runs setFollowStatus.
        ll_num1.setOnClickListener(this);
        ll_num2.setOnClickListener(this);
        ll_num3.setOnClickListener(this);

        tv_follow_num1.setOnClickListener(this);
        tv_follow_num2.setOnClickListener(this);
        tv_follow_num3.setOnClickListener(this);

        // initData creates mAdapter before calling setHeader, so on that path the header is
        // attached.
        if (mAdapter != null) {
            mAdapter.setHeaderView(header);
        }
    }

    // Fills the header with the top three entries and removes them from the list
    private void setHeaderData() {
        // An empty list changes nothing, so the header keeps the previous entries and mRankInfo
        // values.
        if (mList.size() > 0) {
            // One entry goes to slot 1. Slots 2 and 3 show the placeholder text with the score
            // hidden and neither follow nor playing indicator.
            if (mList.size() == 1) {
                mRankInfo1 = mList.get(0);
                mRankInfo2 = null;
                mRankInfo3 = null;
                tv_name_num1.setText(!TextUtils.isEmpty(mRankInfo1.getNickname()) ? mRankInfo1.getNickname() : "");
                // The score line is a fixed label prefix plus the score. INVISIBLE rather than
                // GONE keeps the line's space in the layout when there is no score.
                if (!TextUtils.isEmpty(mRankInfo1.getScore())) {
                    tv_charm_num1.setText("贡献值：" + mRankInfo1.getScore());
                    tv_charm_num1.setVisibility(View.VISIBLE);
                } else {
                    tv_charm_num1.setVisibility(View.INVISIBLE);
                }
                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo1.getHeadimage120(), iv_head_num1);
                }
                // A status of "1" swaps the follow button for the playing indicator. Otherwise, a
                // follow value of "1" shows the followed text with the selected state, and any
                // other value shows the follow text.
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
                tv_name_num2.setText("虚位以待");
                tv_charm_num2.setVisibility(View.INVISIBLE);
                ll_playing_num2.setVisibility(View.GONE);
                ll_follow_num2.setVisibility(View.GONE);
                tv_name_num3.setText("虚位以待");
                tv_charm_num3.setVisibility(View.INVISIBLE);
                ll_playing_num3.setVisibility(View.GONE);
                ll_follow_num3.setVisibility(View.GONE);
                // removeItem is called with the current first entry, and its result replaces
                // mList. The handler then hands this shorter list to the adapter.
                mList = ListUtils.removeItem(mList, mList.get(0));
            } else if (mList.size() == 2) {
                mRankInfo1 = mList.get(0);
                mRankInfo2 = mList.get(1);
                mRankInfo3 = null;

                tv_name_num1.setText(!TextUtils.isEmpty(mRankInfo1.getNickname()) ? mRankInfo1.getNickname() : "");
                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo1.getHeadimage120(), iv_head_num1);
                }
                if (!TextUtils.isEmpty(mRankInfo1.getScore())) {
                    tv_charm_num1.setText("贡献值：" + mRankInfo1.getScore());
                    tv_charm_num1.setVisibility(View.VISIBLE);
                } else {
                    tv_charm_num1.setVisibility(View.INVISIBLE);
                }

                tv_name_num2.setText(!TextUtils.isEmpty(mRankInfo2.getNickname()) ? mRankInfo2.getNickname() : "");
                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo2.getHeadimage120(), iv_head_num2);
                }
                if (!TextUtils.isEmpty(mRankInfo2.getScore())) {
                    tv_charm_num2.setText("贡献值：" + mRankInfo2.getScore());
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
                // Each call targets whatever is first in the list it just got back, so two calls
                // take off the entries shown in slots 1 and 2.
                mList = ListUtils.removeItem(mList, mList.get(0));
                mList = ListUtils.removeItem(mList, mList.get(0));
            } else {
                mRankInfo1 = mList.get(0);
                mRankInfo2 = mList.get(1);
                mRankInfo3 = mList.get(2);

                tv_name_num1.setText(!TextUtils.isEmpty(mRankInfo1.getNickname()) ? mRankInfo1.getNickname() : "");
                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo1.getHeadimage120(), iv_head_num1);
                }
                if (!TextUtils.isEmpty(mRankInfo1.getScore())) {
                    tv_charm_num1.setText("贡献值：" + mRankInfo1.getScore());
                    tv_charm_num1.setVisibility(View.VISIBLE);
                } else {
                    tv_charm_num1.setVisibility(View.INVISIBLE);
                }

                tv_name_num2.setText(!TextUtils.isEmpty(mRankInfo2.getNickname()) ? mRankInfo2.getNickname() : "");
                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo2.getHeadimage120(), iv_head_num2);
                }
                if (!TextUtils.isEmpty(mRankInfo2.getScore())) {
                    tv_charm_num2.setText("贡献值：" + mRankInfo2.getScore());
                    tv_charm_num2.setVisibility(View.VISIBLE);
                } else {
                    tv_charm_num2.setVisibility(View.INVISIBLE);
                }

                tv_name_num3.setText(!TextUtils.isEmpty(mRankInfo3.getNickname()) ? mRankInfo3.getNickname() : "");
                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo3.getHeadimage120(), iv_head_num3);
                }
                if (!TextUtils.isEmpty(mRankInfo3.getScore())) {
                    tv_charm_num3.setText("贡献值：" + mRankInfo3.getScore());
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

                // Three calls take off the three slot entries; with four entries, mList ends
                // holding only the fourth.
                mList = ListUtils.removeItem(mList, mList.get(0));
                mList = ListUtils.removeItem(mList, mList.get(0));
                mList = ListUtils.removeItem(mList, mList.get(0));
            }
        }
    }

    /**
     * Slot 1 clicks pass the stored entry as it is, which may be null when that slot was never
     * filled. Clicks on slots 2 and 3 and follow clicks skip a null entry.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_num1:
                CommonUtil.openRankTarget(getActivity(), mRankInfo1, mType);
                break;
            case R.id.ll_num2:
                if (mRankInfo2 != null) {
                    CommonUtil.openRankTarget(getActivity(), mRankInfo2, mType);
                }
                break;
            case R.id.ll_num3:
                if (mRankInfo3 != null) {
                    CommonUtil.openRankTarget(getActivity(), mRankInfo3, mType);
                }
                break;
            // Follow clicks in the header go through setFollowStatus, which reloads the whole list
            // when the follow succeeds.
            case R.id.tv_follow_num1:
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

    /**
     * ll_data is visible only in the data state. The other three states hide it and let mStateView
     * show loading, empty or error.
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
            // The empty state gets a fixed message text.
            mStateView.showEmpty("暂无数据");
        } else if (state == PAGE_STATE_ERROR) {
            ViewVisibilityUtil.hide(ll_data);
            mStateView.showError();
        }
    }

}
