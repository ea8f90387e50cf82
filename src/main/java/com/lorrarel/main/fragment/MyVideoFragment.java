/*
 * Shows the user's own short videos in a two-column grid with pull-to-refresh, load-more paging
 * and a state view for empty or error results. initView looks up the views, initData creates the
 * adapter and loads page 0, and initEvents wires the listeners. Every reload path funnels into
 * getDatas: refresh, the state view's retry, and the delayed reload after a "vd_up_ok" or
 * "vd_delete_ok" broadcast. Tapping an item opens either the short-video player or an anchor video
 * detail page, depending on the item's type.
 */
package com.lorrarel.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.FullScreenSubPageActivity;
import com.lorrarel.main.activity.ShortVideoActivity;
import com.lorrarel.main.adapter.BaseRecyclerAdapter;
import com.lorrarel.main.adapter.DiscoveryShortVideoAdapter;
import com.lorrarel.main.bean.MicroVideoAttentionBean;
import com.lorrarel.main.bean.VideoRoomBean;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.StateViewUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.lib.view.widget.RippleImageButton;
import com.lorrarel.main.view.StateThreadView;

import java.util.ArrayList;

import events.EventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;



/**
 * 我的小视频列表
 */
public class MyVideoFragment extends BaseManagerFragment implements BaseRecyclerAdapter.OnItemClickListener, View.OnClickListener, OnRefreshLoadMoreListener, StateThreadView.StateRefreshListener {
    private RippleImageButton mLeftBtn;//返回一跳
    private RecyclerView mRecyclerView;//recycview
    private DiscoveryShortVideoAdapter mAdapter;
    private TextView mTitle;
    private Handler mHandler = new Handler();
    /**
     * Next page to request on load-more. A refresh fetches page 0 and sets this to 1, and each
     * non-empty load-more page adds one, so the sequence runs 0 → 1 → 2.
     */
    private int mPage;
    private View mLineShadow;
    private StateThreadView mSvStateView;
    private String mUid;


    /**
     * onActivityResult reads the share type only when both this request code and RESULT_CODE_DEMO1
     * match.
     */
    private static final int REQUEST_CODE_DEMO1 = 17;
    private static final int RESULT_CODE_DEMO1 = 18;
    private SmartRefreshLayout mRefreshLayout;

    @Override
    public void configureBroadcastFilter(IntentFilter intentFilter) {
        super.configureBroadcastFilter(intentFilter);

        // These two actions are the ones onReceive turns into a delayed reload of page 0.
        intentFilter.addAction("vd_up_ok");
        intentFilter.addAction("vd_delete_ok");

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mTitle.setText("我的小视频");
        mLineShadow.setVisibility(View.VISIBLE);

        // The adapter is created here, and initEvents attaches the item listener to it, so
        // initEvents only works if initData has run first.
        mAdapter = new DiscoveryShortVideoAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.setAdapter(mAdapter);

        getDatas(0, true);

    }


    /**
     * Fetches one page of this user's videos for mUid. With isRefresh true it replaces the list;
     * otherwise it appends. Results arrive through the callback, which also updates the refresh
     * layout and the state view. It does nothing until the adapter exists.
     */
    private void getDatas(int page, boolean isRefresh) {
        if (mAdapter == null) {
            return;
        }

        // Updates the state view from the current list before the request goes out.
        StateViewUtil.showEmptyStateListAlt(mSvStateView, mAdapter.getDatas());

        ApiRequestManager.getInstance().getMicroVideoAttention(mUid, page, new ManagerCallbacks.MicroVideoAttentionCallback() {
            @Override
            public void onMicroVideoAttention(final MicroVideoAttentionBean microVideoAttentionBean, int resultCode) {
                // Result code 2 shows the empty state and code 3 shows the "no works yet" error
                // state, both against the current list. Only code 1 changes the list, and any
                // other code leaves everything untouched.
                if (resultCode == 2) {
                    StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);
                    StateViewUtil.showEmptyStateList(mSvStateView, mAdapter.getDatas());
                } else if (resultCode == 3) {
                    StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);
                    StateViewUtil.applyStateListError(mSvStateView, mAdapter.getDatas(), false, R.drawable.no_online_mv,
                            "还没有发布过作品");
                } else if (resultCode == 1) {
                    if (isRefresh) {
                        // A refresh asks for page 0, so the next load-more must ask for page 1.
                        mPage = 1;
                        mAdapter.setData(microVideoAttentionBean.getData());
                        StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);
                    } else {
                        // A non-empty page is appended and advances mPage. An empty page finishes
                        // loading with true, unlike every other branch, and leaves mPage
                        // unchanged, so the next load-more requests the same page again.
                        if (microVideoAttentionBean.getData().size() > 0) {
                            mPage++;
                            mAdapter.addData(microVideoAttentionBean.getData());
                            StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false);
                        } else {
                            StateViewUtil.finishRefreshOrLoad(mRefreshLayout, true);
                        }

                    }

                    // The hasData flag comes from this response's size alone, not from the whole
                    // list, so an empty load-more page passes false even when earlier pages are
                    // shown.
                    StateViewUtil.applyStateListError(mSvStateView, mAdapter.getDatas(),
                            microVideoAttentionBean.getData().size() > 0, R.drawable.no_online_mv,
                            "还没有发布过作品");
                }
            }
        });
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mRefreshLayout = mRootView.findViewById(R.id.refresh_layout);
        mLeftBtn = mRootView.findViewById(R.id.left_btn);
        mTitle = mRootView.findViewById(com.therouter.R.id.title);
        mLineShadow = mRootView.findViewById(R.id.line_shadow);

        mSvStateView = mRootView.findViewById(R.id.sv_state);
    }

    @Override
    public void initEvents() {
        super.initEvents();
        mLeftBtn.setOnClickListener(this);
        mAdapter.setOnItemClickListner(this);
        mSvStateView.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for every returned result, before the request and result codes are checked.
        AppPrefs.getInstance().resetVipScrollGuide(false);
        if (requestCode == REQUEST_CODE_DEMO1 && resultCode == RESULT_CODE_DEMO1) {
            //获取回传的分享类型
            int shareType = data.getIntExtra("share_type", -1);
            // -1 is the default when the extra is absent; the share type is forwarded only when
            // one was actually sent. It is posted under "vd_up_ok", the same action this fragment
            // registers for.
            if (shareType != -1) {
                Bundle bundle = new Bundle();
                bundle.putInt("share_type", shareType);
                EventBus.getInstance().post("vd_up_ok", bundle);
            }


        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_my_video_gridfview;
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are dropped before any navigation.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }

        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.left_btn) {
            getActivity().finish();

        }

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull-to-refresh always restarts from page 0.
        getDatas(0, true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests the page that mPage points to; after one refresh plus one non-empty load-more,
        // that is page 2.
        getDatas(mPage, false);

    }

    @Override
    public void onItemClickListner(View view, int position) {
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        // Items of type "1" open the short-video player, and items of type "0" open the anchor
        // video detail page. Any other type does nothing.
        VideoRoomBean.VideoInfo info = (VideoRoomBean.VideoInfo) mAdapter.getDatas().get(position);

        if (TextUtils.equals(info.getType(), "1")) {
            mAdapter.getDatas().indexOf(info);

            // Passes the whole list and the tapped position, so the player can start at this item.
            // The cast requires the adapter's list to be an ArrayList.
            ShortVideoActivity.Companion.start(
                    getActivity(),
                    6,
                    position,
                    0,
                    1,
                    false,
                    (ArrayList<VideoRoomBean.VideoInfo>) mAdapter.getDatas(),
                    false
            );
        } else if (TextUtils.equals(info.getType(), "0")) {
            // FullScreenSubPageActivity hosts the fragment class named by "CLASSFRAMENT" and
            // receives the video through the "videoInfo" entry of the nested "bundle" extra.
            Intent intent_classification = new Intent(getActivity(), FullScreenSubPageActivity.class);
            intent_classification.putExtra("CLASSFRAMENT", AnchorVideoInfoFragment.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoInfo", info);
            intent_classification.putExtra("bundle", bundle);

            getActivity().startActivity(intent_classification);
        }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The uid comes from the host activity's intent. It defaults to "" when the key is missing
        // and stays null when the intent has no extras.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            mUid = extras.getString("uid", "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending delayed reloads. Nulling the handler also makes onReceive skip any
            // later broadcasts.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int state, Bundle extraData) {
        super.onReceive(action, state, extraData);
        if (TextUtils.equals(action, "vd_up_ok") ||
                TextUtils.equals(action, "vd_delete_ok")) {
            // The reload is delayed by 1000 ms and goes through mHandler, so it cannot run once
            // onDestroy has cleared the handler.
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        getDatas(0, true);
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onRefreshView() {
        getDatas(0, true);
    }
}
