/*
 * Shows a ranking of type 1 fetched from a rank-info endpoint. The first three entries fill a
 * fixed header, and the rest appear as rows in a RecyclerView. After the first load, which
 * initData starts, each reload goes through onRefresh, which empties mList and calls
 * requestListData. Five things start a reload: pull-to-refresh, the state view's retry, a local
 * broadcast for tab 1, the fragment becoming visible, and a successful follow toggle. The HTTP
 * callback fills mList and posts RESULT_OK or RESULT_FAIL to mHandler, which sets the page state,
 * moves the top three from mList into the header and gives the rest to the adapter. The flags
 * isRefresh and isClickScreen decide whether the full loading page appears and whether the
 * pull-to-refresh spinner must be finished.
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
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.AnchorListAdapter;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.RankInfo;
import com.lorrarel.main.common.AnchorListUtils;
import com.lorrarel.main.common.JsonParser2;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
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



public class AnchorDayFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener, AnchorListAdapter.OnFollowListener, StateThreadView.StateRefreshListener {

    /**
     * Tag used only for the log lines below.
     */
    private static final String TAG = "AnchorListFragment";
    private SmartRefreshLayout refreshLayout;
    private StateThreadView mStateView;
    private RecyclerView recyclerView;
    private AnchorListAdapter mAdapter;
    /**
     * Shared with the adapter through setData. During a load it holds the whole parsed ranking;
     * after setHeaderData it holds only the entries below the top three.
     */
    private ArrayList<RankInfo> mList = new ArrayList<>();
    /**
     * True while a reload started by onRefresh is in flight. It suppresses the loading page in
     * requestListData and tells both callbacks to call finishRefresh, after which it is reset.
     */
    private boolean isRefresh = false;

    /**
     * Rank type, always 1 in this fragment. It is sent as the type request parameter and passed to
     * the adapter and to openRankTarget.
     */
    private int mType = 1;
    /**
     * Visible only in the data state; showView hides it while loading, when empty and on error.
     */
    private LinearLayout ll_data;
    /**
     * Entries shown in header slots one to three. Slots two and three are set to null at the start
     * of each header fill and stay null when the list is too short to reach them.
     */
    private RankInfo mRankInfo1;
    private LinearLayout ll_num1;
    private ImageView iv_head_num1;
    private TextView tv_name_num1;
    private TextView tv_charm_num1;
    private LinearLayout ll_follow_num1;
    private TextView tv_follow_num1;
    private ImageView iv_playing_num1;
    private RankInfo mRankInfo2;
    private RankInfo mRankInfo3;
    private LinearLayout ll_num2;
    private ImageView iv_head_num2;
    private TextView tv_name_num2;
    private TextView tv_charm_num2;
    private LinearLayout ll_follow_num2;
    private TextView tv_follow_num2;
    private ImageView iv_playing_num2;
    private LinearLayout ll_num3;
    private ImageView iv_head_num3;
    private TextView tv_name_num3;
    private TextView tv_charm_num3;
    private LinearLayout ll_follow_num3;
    private TextView tv_follow_num3;
    private ImageView iv_playing_num3;
    private LinearLayout ll_playing_num1;
    private LinearLayout ll_playing_num2;
    private LinearLayout ll_playing_num3;
    /**
     * Set by a retry from the state view. It forces the loading page even though onRefresh also
     * sets isRefresh, and both callbacks clear it when the request ends.
     */
    private boolean isClickScreen = false;

    /**
     * Returns null; the fragment's view is inflated in onCreateView instead.
     */
    @Override
    public View createFragmentView(LayoutInflater inflater) {
        return null;
    }

    /**
     * Reloads only for the receiver_anchor_filter action when the extras carry which_tab equal to
     * 1. An intent without extras is ignored, and a missing which_tab reads as 0 from the Bundle,
     * so it is ignored too.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();

            if (null != bundle) {
                int tab = bundle.getInt("which_tab");
                if (TextUtils.equals("receiver_anchor_filter", action)) {
                    if (1 == tab) {
                        if (refreshLayout != null) {
                            onRefresh(refreshLayout);
                        }
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list_common_seek_fragment_refresh, container, false);
        initView(view);
        return view;
    }

    /**
     * Binds the four views used throughout, then runs setup. initData relies on refreshLayout,
     * recyclerView and mStateView having been found here.
     */
    private void initView(View view) {
        ll_data = (LinearLayout) view.findViewById(R.id.ll_data);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mStateView = (StateThreadView) view.findViewById(R.id.stateView);
        initData();
    }

    /**
     * Order matters here. The adapter must exist before setHeader, which attaches the header
     * through it, and both are in place before requestListData so the callback has views to fill.
     * The receiver is registered last, so a broadcast can trigger a reload only once the views are
     * bound.
     */
    private void initData() {
        mType = 1;
        refreshLayout.setOnRefreshListener(this);
        mStateView.setOnRefreshListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        mAdapter = new AnchorListAdapter(getActivity());
        // The adapter receives the same list instance that the callbacks fill and the handler
        // trims.
        mAdapter.setData(mList);
        mAdapter.setmType(mType);
        mAdapter.setmOnFollowListener(this);
        recyclerView.setAdapter(mAdapter);
        setHeader(recyclerView);

        requestListData();
        initReceiver();
    }

    /**
     * Local broadcasts reach only receivers in this process; onDestroy unregisters this one.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_anchor_filter");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Shows the loading page when needed, then requests the ranking for mType. With no network,
     * only a message is logged; the request is still sent, and its failure path then shows the
     * error page.
     */
    private void requestListData() {
        if (!CommonUtil.isNetworkAvailable(getActivity())) {
            if (isAdded()) {
                CommonUtil.logMessage(getResources().getString(R.string.net_fail));
            }
        }

        // A retry from the state view always shows the loading page. Otherwise it appears only
        // when this is not a refresh, which means the first load from initData. isAdded guards
        // showView and getResources against a detached fragment.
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
        HttpClient.getInstance().getPlain("https://api.service.example/v2/friend/getRankInfo", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String tag, BaseResultInfo response) {
                LogUtil.logWarnWithTag(TAG, "rawJsonResponse = " + rawJsonResponse);
                // A null response posts no message, so the page keeps its current state, but the
                // refresh flags below are still cleared.
                if (response != null) {
                    if (response.getCode() == 200) {
                        if (!TextUtils.isEmpty(rawJsonResponse)) {
                            ArrayList<RankInfo> mTempList = (ArrayList<RankInfo>) JsonParser2.parseRankList(rawJsonResponse);
                            // mList is cleared only when the new list has entries, so a non-empty
                            // result always replaces the old contents.
                            if (!AnchorListUtils.isNullOrEmpty(mTempList)) {
                                mList.clear();
                            }
                            mList.addAll(mTempList);
                            LogUtil.logWarnWithTag(TAG, "mList = " + mList.size());
                            // A 200 response that parses to no entries ends in RESULT_FAIL. That
                            // shows the error page rather than the empty page.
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
                    // The server message is toasted whenever it is non-empty, including on code
                    // 200.
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtil.showLongToast(response.getMessage());
                        if (response.getCode() != 200) {
                            mHandler.sendEmptyMessage(RESULT_FAIL);
                        }
                    }
                }
                // Finishes the pull-to-refresh spinner only for reloads marked by onRefresh; the
                // first load from initData never set isRefresh.
                if (isRefresh) {
                    isRefresh = false;
                    refreshLayout.finishRefresh();
                }

                if (isClickScreen) {
                    isClickScreen = false;
                }
            }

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
        });
    }

    /**
     * Message codes used only between the HTTP callbacks and mHandler.
     */
    private static final int RESULT_OK = 200;
    private static final int RESULT_FAIL = 201;
    /**
     * Created with no Looper argument, so it runs messages on the looper of the thread that
     * constructs the fragment. The HTTP callbacks make no view changes themselves; they post here,
     * and handleMessage updates the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESULT_OK:
                    // mList is checked again because it can change between posting and handling,
                    // for example when onRefresh empties it. That is the only way the no-data page
                    // can appear.
                    if (!AnchorListUtils.isNullOrEmpty(mList)) {
                        showView(PAGE_STATE_DATA);
                        // setHeaderData must run before setData because it takes the first three
                        // entries off mList, so the adapter receives only the rest. With five
                        // entries, slots one to three show entries 0 to 2 and the rows show
                        // entries 3 and 4; with exactly three, there are no rows.
                        setHeaderData();
                        if (mAdapter != null) {
                            mAdapter.setData(mList);
                        }
                        LogUtil.logWarnWithTag(TAG, "handlemList = " + mList.size());
                    } else {
                        showView(PAGE_STATE_NO_DATA);
                    }
                    break;
                case RESULT_FAIL:
                    // Failure empties the rows and hides ll_data. The header views are not reset
                    // here, so they keep what the last successful load put in them.
                    mList.clear();
                    if (mAdapter != null) {
                        mAdapter.setData(mList);
                    }
                    showView(PAGE_STATE_ERROR);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Inflates the top-three header using the RecyclerView for layout params without attaching it,
     * binds its slot views and hands it to the adapter. Must run after mAdapter exists, or the
     * header is never attached.
     */
    private void setHeader(RecyclerView view) {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_quick_header_anchor, view, false);
        ll_num2 = (LinearLayout) headView.findViewById(R.id.ll_num2);
        iv_head_num2 = (ImageView) headView.findViewById(R.id.iv_head_num2);
        tv_name_num2 = (TextView) headView.findViewById(R.id.tv_name_num2);
        tv_charm_num2 = (TextView) headView.findViewById(R.id.tv_charm_num2);
        ll_follow_num2 = (LinearLayout) headView.findViewById(R.id.ll_follow_num2);
        tv_follow_num2 = (TextView) headView.findViewById(R.id.tv_follow_num2);
        ll_playing_num2 = (LinearLayout) headView.findViewById(R.id.ll_playing_num2);
        iv_playing_num2 = (ImageView) headView.findViewById(R.id.iv_playing_num2);

        ll_num1 = (LinearLayout) headView.findViewById(R.id.ll_num1);
        iv_head_num1 = (ImageView) headView.findViewById(R.id.iv_head_num1);
        tv_name_num1 = (TextView) headView.findViewById(R.id.tv_name_num1);
        tv_charm_num1 = (TextView) headView.findViewById(R.id.tv_charm_num1);
        ll_follow_num1 = (LinearLayout) headView.findViewById(R.id.ll_follow_num1);
        tv_follow_num1 = (TextView) headView.findViewById(R.id.tv_follow_num1);
        ll_playing_num1 = (LinearLayout) headView.findViewById(R.id.ll_playing_num1);
        iv_playing_num1 = (ImageView) headView.findViewById(R.id.iv_playing_num1);

        ll_num3 = (LinearLayout) headView.findViewById(R.id.ll_num3);
        iv_head_num3 = (ImageView) headView.findViewById(R.id.iv_head_num3);
        tv_name_num3 = (TextView) headView.findViewById(R.id.tv_name_num3);
        tv_charm_num3 = (TextView) headView.findViewById(R.id.tv_charm_num3);
        ll_follow_num3 = (LinearLayout) headView.findViewById(R.id.ll_follow_num3);
        tv_follow_num3 = (TextView) headView.findViewById(R.id.tv_follow_num3);
        ll_playing_num3 = (LinearLayout) headView.findViewById(R.id.ll_playing_num3);
        iv_playing_num3 = (ImageView) headView.findViewById(R.id.iv_playing_num3);

        // Tapping a slot opens its entry; tapping a follow text toggles follow. The ll_follow
        // containers themselves get no listener.
        ll_num1.setOnClickListener(this);
        ll_num2.setOnClickListener(this);
        ll_num3.setOnClickListener(this);

        tv_follow_num1.setOnClickListener(this);
        tv_follow_num2.setOnClickListener(this);
        tv_follow_num3.setOnClickListener(this);

        if (mAdapter != null) {
            mAdapter.setHeaderView(headView);
        }
    }

    /**
     * Fills the top-three header from the front of mList, then drops those entries from mList so
     * that the rows below start at the fourth entry. With one or two entries, the empty slots get
     * placeholder text, no entry, and a hidden charm line, follow button and playing indicator.
     * With three or more, all three slots are filled and exactly three entries are removed.
     */
    private void setHeaderData() {
        // The header views persist across loads, so state left by a longer earlier list is reset
        // first. Charm lines are shown again, the follow buttons of slots two and three are
        // hidden, and their entries are cleared. Slot one needs no reset because every branch
        // fills it.
        if (mList.size() > 0) {
            tv_charm_num1.setVisibility(View.VISIBLE);
            tv_charm_num2.setVisibility(View.VISIBLE);
            tv_charm_num3.setVisibility(View.VISIBLE);
            ll_follow_num2.setVisibility(View.GONE);
            ll_follow_num3.setVisibility(View.GONE);
            mRankInfo2 = null;
            mRankInfo3 = null;
            if (mList.size() == 1) {
                mRankInfo1 = mList.get(0);
                if (!TextUtils.isEmpty(mRankInfo1.getNickname())) {
                    tv_name_num1.setText(mRankInfo1.getNickname());
                } else {
                    tv_name_num1.setText("");
                }
                if (!TextUtils.isEmpty(mRankInfo1.getScore())) {
                    tv_charm_num1.setText("魅力值：" + mRankInfo1.getScore());
                } else {
                    // INVISIBLE rather than GONE, so the line keeps its space in the slot layout.
                    tv_charm_num1.setVisibility(View.INVISIBLE);
                }
                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo1.getHeadimage120(), iv_head_num1);
                }
                // Status "1" shows the playing indicator in place of the follow button. Any other
                // status shows the follow button, selected and with the followed text only when
                // follow is "1".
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

                tv_name_num3.setText("虚位以待");
                tv_charm_num3.setVisibility(View.INVISIBLE);
                ll_playing_num3.setVisibility(View.GONE);

                // Removes the only entry, leaving mList empty, so the adapter gets no rows.
                mList = ListUtils.removeItem(mList, mList.get(0));
            } else if (mList.size() == 2) {
                mRankInfo1 = mList.get(0);
                mRankInfo2 = mList.get(1);

                if (!TextUtils.isEmpty(mRankInfo1.getNickname())) {
                    tv_name_num1.setText(mRankInfo1.getNickname());
                } else {
                    tv_name_num1.setText("");
                }
                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo1.getHeadimage120(), iv_head_num1);
                }
                if (!TextUtils.isEmpty(mRankInfo1.getScore())) {
                    tv_charm_num1.setText("魅力值：" + mRankInfo1.getScore());
                } else {
                    tv_charm_num1.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(mRankInfo2.getNickname())) {
                    tv_name_num2.setText(mRankInfo2.getNickname());
                } else {
                    tv_name_num2.setText("");
                }
                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo2.getHeadimage120(), iv_head_num2);
                }
                if (!TextUtils.isEmpty(mRankInfo2.getScore())) {
                    tv_charm_num2.setText("魅力值：" + mRankInfo2.getScore());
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

                // Each call is given the current first entry, so the two calls drop entries 0 and
                // 1 in turn.
                mList = ListUtils.removeItem(mList, mList.get(0));
                mList = ListUtils.removeItem(mList, mList.get(0));
            } else {
                // Three or more entries: all three slots are filled from the front of the list.
                mRankInfo1 = mList.get(0);
                mRankInfo2 = mList.get(1);
                mRankInfo3 = mList.get(2);

                if (!TextUtils.isEmpty(mRankInfo1.getNickname())) {
                    tv_name_num1.setText(mRankInfo1.getNickname());
                } else {
                    tv_name_num1.setText("");
                }
                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo1.getHeadimage120(), iv_head_num1);
                }
                if (!TextUtils.isEmpty(mRankInfo1.getScore())) {
                    tv_charm_num1.setText("魅力值：" + mRankInfo1.getScore());
                } else {
                    tv_charm_num1.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(mRankInfo2.getNickname())) {
                    tv_name_num2.setText(mRankInfo2.getNickname());
                } else {
                    tv_name_num2.setText("");
                }
                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo2.getHeadimage120(), iv_head_num2);
                }
                if (!TextUtils.isEmpty(mRankInfo2.getScore())) {
                    tv_charm_num2.setText("魅力值：" + mRankInfo2.getScore());
                } else {
                    tv_charm_num2.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(mRankInfo3.getNickname())) {
                    tv_name_num3.setText(mRankInfo3.getNickname());
                } else {
                    tv_name_num3.setText("");
                }
                if (getActivity() != null) {
                    ImageLoader.loadHeadImage(getActivity(), mRankInfo3.getHeadimage120(), iv_head_num3);
                }
                if (!TextUtils.isEmpty(mRankInfo3.getScore())) {
                    tv_charm_num3.setText("魅力值：" + mRankInfo3.getScore());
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
                // Three removals leave the entries from the fourth on; a list of ten leaves seven
                // rows.
                mList = ListUtils.removeItem(mList, mList.get(0));
                mList = ListUtils.removeItem(mList, mList.get(0));
                mList = ListUtils.removeItem(mList, mList.get(0));
            }
        }
    }

    /**
     * isClickFollow is true only when follow is "0"; it is passed to FollowAction with the entry's
     * uid. An empty follow value creates no FollowAction. The instance is not kept, and when it
     * reports true the list reloads through onRefresh, so header and rows show the new follow
     * state.
     */
    private void setFollowStatus(RankInfo rankInfo) {
        if (!TextUtils.isEmpty(rankInfo.getFollow())) {
            boolean isClickFollow = false;
            if (TextUtils.equals("0", rankInfo.getFollow())) {
                isClickFollow = true;
            }
            new FollowAction(getActivity(), false, isClickFollow, rankInfo.getUid()) {
                @Override
                public void onFollowResult(Boolean result) {
                    if (result) {
                        if (refreshLayout != null) {
                            onRefresh(refreshLayout);
                        }
                    }
                }
            };
        }
    }

    /**
     * 页面展示类型
     */
    private static final int PAGE_STATE_LOADING = 0;
    private static final int PAGE_STATE_DATA = 1;
    private static final int PAGE_STATE_NO_DATA = 2;
    private static final int PAGE_STATE_ERROR = 3;

    /**
     * ll_data is visible only in the data state, while the state view switches between loading,
     * content, an empty message and an error. An unknown value changes nothing.
     */
    private void showView(int pageState) {
        switch (pageState) {
            case PAGE_STATE_LOADING:
                ViewVisibilityUtil.hide(ll_data);
                mStateView.showLoading();
                break;

            case PAGE_STATE_DATA:
                ViewVisibilityUtil.show(ll_data);
                mStateView.showContent();
                break;
            case PAGE_STATE_NO_DATA:
                ViewVisibilityUtil.hide(ll_data);
                mStateView.showEmpty("暂无数据");
                break;
            case PAGE_STATE_ERROR:
                ViewVisibilityUtil.hide(ll_data);
                mStateView.showError();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefreshView() {
        isClickScreen = true;
        if (refreshLayout != null) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            LogUtil.logWarnWithTag(TAG, "Fragment1");
            if (refreshLayout != null) {
                onRefresh(refreshLayout);
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        isRefresh = true;
        mList.clear();
        requestListData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_num1:
                // mRankInfo1 to mRankInfo3 are null until a load fills their slot, and are passed
                // as they are.
                CommonUtil.openRankTarget(getActivity(), mRankInfo1, mType);
                break;
            case R.id.ll_num2:
                CommonUtil.openRankTarget(getActivity(), mRankInfo2, mType);
                break;
            case R.id.ll_num3:
                CommonUtil.openRankTarget(getActivity(), mRankInfo3, mType);
                break;
            // Follow taps are ignored for empty slots, whose entry setHeaderData set to null.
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

    @Override
    public void onFollow(int pos) {
        if (mList.size() > 0) {
            RankInfo rankInfo = mList.get(pos);
            setFollowStatus(rankInfo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Creates the fragment with no arguments; all setup happens when its view is created.
     */
    public static AnchorDayFragment newInstance() {
        AnchorDayFragment mAnchorListFragment = new AnchorDayFragment();
        return mAnchorListFragment;
    }

}
