/*
 * Shows a paged, pull-to-refresh list of users followed by the uid from the host activity's
 * intent, and lets the viewer unfollow entries. getData fetches one page and either replaces the
 * list on refresh or appends to it on load-more. Along the way it moves the state view between
 * loading, content and empty. After each successful fetch and each successful unfollow, the total
 * is pushed to the parent AttentionManagementFragment so its tab label and title stay current. The
 * rows live in anchorData, which the adapter receives when it is created and again after each
 * fetch.
 */
package com.lorrarel.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.AttUserAdapter;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.AttentionAnchorNewBean;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.view.StateThreadView;

import events.EventBus;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class AttentionUserFragment extends BasePagerFragment implements AttUserAdapter.OnAttentionUserListener {
    private SmartRefreshLayout ptrpFrameLayout;
    private RecyclerView attention_list;
    private AttUserAdapter mAdapter;
    /**
     * Rows currently shown: cleared on refresh and extended on load-more. The empty-state checks
     * after a failed or rejected request look at this list.
     */
    private List anchorData = new ArrayList<AnchorInfo>();
    private StateThreadView mSvStateView;
    /**
     * Next page to request on load-more; a refresh resets it to 0 and each non-empty reply adds
     * one. Example: a refresh asks for page 0 and leaves 1, then the first load-more asks for page
     * 1 and leaves 2.
     */
    private int pageNum = 0;
    private View rootView;
    private String uid;
    /**
     * True when the viewed uid is the signed-in user's; it is passed to the adapter once, when the
     * view is built.
     */
    private boolean isSelf;
    /**
     * Server total of followed users, lowered by one on each successful unfollow.
     */
    private int followCount = 0;
    /**
     * isRefresh decides whether the reply replaces or extends anchorData. The page is sent as
     * given, with type fixed at 2 and the viewed uid.
     */
    private void getData(final boolean isRefresh, final int page) {
        HttpClient httpClient = HttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("page", page);
        requestParams.put("type", 2);
        requestParams.put("uid", uid);
        httpClient.getPlain("https://api.live-app.example/dynamic/videoshort/followList", requestParams, new JsonHttpResponseHandler<AttentionAnchorNewBean>() {

            @Override
            public void onSuccess(int code, String msg, String serverTime, AttentionAnchorNewBean t) {
                // Both spinners are stopped first so neither keeps running, whatever the outcome
                // below.
                if (ptrpFrameLayout != null) {
                    ptrpFrameLayout.finishRefresh();
                    ptrpFrameLayout.finishLoadMore(true);
                }
                // Success needs both a successful reply and a body code of 200. Anything else
                // falls to the branch that shows the empty view only when no rows are on screen.
                if (t != null && 200 == t.getCode()) {
                    if (t.getData() == null
                            || t.getData().getList() == null
                            || t.getData().getList().size() <= 0) {

                        // An empty first page means nothing is followed. An empty later page means
                        // the end has been reached, so load-more is marked as having no more data
                        // instead.
                        if (isRefresh) {
                            showNodata();
                        } else {
                            if (ptrpFrameLayout != null) {
                                ptrpFrameLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                        return;
                    }
                    followCount = t.getData().getTotal();
                    if (getParentFragment() instanceof AttentionManagementFragment) {
                        ((AttentionManagementFragment) getParentFragment()).setUserFollowCount(followCount);
                    }
                    // 防止上下拉过快下拉返回时已经销毁了
                    if (mAdapter == null) {
                        return;
                    }

                    if (isRefresh) {
                        // Counted before the rows are added, so the next load-more asks for the
                        // page after the one just shown.
                        pageNum++;
                        anchorData.clear();
                        if (t.getData() != null) {
                            anchorData.addAll(t.getData().getList());
                            mAdapter.setData(anchorData);
                        }
                        if (anchorData != null && anchorData.size() > 0) {
                            if (mSvStateView != null) {
                                mSvStateView.showContent();
                            }
                        } else {
                            showNodata();
                        }
                    } else {
                        pageNum++;
                        if (t.getData() != null) {
                            anchorData.addAll(t.getData().getList());
                            mAdapter.setData(anchorData);
                        }
                    }
                } else {
                    // Rows already on screen stay visible after a rejected reply; the empty view
                    // appears only when there is nothing to keep.
                    if (anchorData == null || anchorData.size() <= 0) {
                        showNodata();
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                if (ptrpFrameLayout != null) {
                    ptrpFrameLayout.finishRefresh();
                    ptrpFrameLayout.finishLoadMore(true);
                }
                // Same rule as for a rejected reply: a network failure keeps any rows already
                // shown.
                if (anchorData == null || anchorData.size() <= 0) {
                    showNodata();
                }
            }
        });
    }

    private void showNodata() {
        if (mSvStateView == null) {
            return;
        }
        mSvStateView.showEmpty("暂时没有关注的用户");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once and reused, so loaded rows, paging state and listeners carry over when the
        // view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.anchor_user_attention_rela, container, false);
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                uid = bundle.getString("uid", "0");
                // The comparison is done on strings, so a null uid (no extras) means the list is
                // not treated as the viewer's own.
                if (AppContext.currentUser != null && TextUtils.equals("" + AppContext.currentUser.getUid(), uid)) {
                    isSelf = true;
                } else {
                    isSelf = false;
                }
            }

            mSvStateView = rootView.findViewById(R.id.sv_state_view);

            attention_list = rootView.findViewById(R.id.attention_list);
            ptrpFrameLayout = rootView.findViewById(R.id.ptrpFrameLayout);
            ptrpFrameLayout.setEnableLoadMore(true);
            // Load-more asks for pageNum as it stands; refresh resets it first so the new first
            // page starts from 0.
            ptrpFrameLayout.setOnLoadMoreListener(refreshLayout -> getData(false, pageNum));
            ptrpFrameLayout.setOnRefreshListener(refreshLayout -> {
                pageNum = 0;
                getData(true, 0);
            });

            mAdapter = new AttUserAdapter(getActivity(), anchorData);
            mAdapter.setSelf(isSelf);
            mAdapter.setmOnAttentionUserListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false);
            attention_list.setLayoutManager(layoutManager);
            attention_list.setAdapter(mAdapter);
            // The loading state stays up until the first getData reply moves it to content or
            // empty.
            if (mSvStateView != null) {
                mSvStateView.showLoading();
            }
            getData(true, 0);
        }
        return rootView;
    }

    @Override
    public void onAttenUser(int position, int followStatus) {
        if (followStatus != 0) {
            //如果已经关注
            if (anchorData.size() > 0) {
                if (position >= 0 && position < anchorData.size()) {
                    AnchorInfo anchorInfo = (AnchorInfo) anchorData.get(position);
                    doAttention(false, anchorInfo, position);
                }
            }
        }
    }

    /**
     * Sends 1 when isAttention is true and 2 otherwise; onAttenUser always passes false. On a 200
     * reply the row is removed from the adapter's list, the total drops by one and is pushed to
     * the parent, and "personal_info_refresh" is posted on EventBus. The server message is shown
     * as a toast whenever it is non-empty, whatever the result code.
     */
    private void doAttention(boolean isAttention, final AnchorInfo anchorInfo, final int position) {
        ApiRequestManager.getInstance().followUser(String.valueOf(anchorInfo.getUid()),
                isAttention ? 1 : 2,
                (resultCode, msg) -> {
                    if (resultCode == 200) {
                        if (mAdapter != null) {
                            // Looked up again because the list may have shifted between the tap
                            // and the reply.
                            int index = mAdapter.getDatas().indexOf(anchorInfo);
                            if (index >= 0) {
                                mAdapter.getDatas().remove(index);
                                mAdapter.notifyItemRemoved(index);
                            }
                            if (mAdapter.getDatas() == null
                                    || mAdapter.getDatas().size() <= 0) {
                                showNodata();
                            }
                        }
                        followCount--;
                        if (getParentFragment() instanceof AttentionManagementFragment) {
                            ((AttentionManagementFragment) getParentFragment()).setUserFollowCount(followCount);
                        }
                        EventBus.getInstance().post("personal_info_refresh");
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showLongToast(msg);
                    }
                });
    }
}
