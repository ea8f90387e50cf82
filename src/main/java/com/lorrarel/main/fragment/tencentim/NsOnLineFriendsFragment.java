/*
 * Shows the user's online friends as one list with sticky group headers: the user's streamers
 * first, then each letter group, with the "#" group moved to the end. The list loads from
 * ApiRequestManager on first visibility, on pull-to-refresh and when the
 * "action_friend_list_refersh" broadcast arrives. Each response rebuilds mDatas in place and
 * clears the header cache. The decoration's group provider and the adapter both read that list by
 * position. Tapping a row opens a one-to-one chat with that user in ConversationActivity.
 */
package com.lorrarel.main.fragment.tencentim;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.ConversationActivity;
import com.lorrarel.main.adapter.BaseRecyclerAdapter;
import com.lorrarel.main.adapter.FriendsListAdapter;
import com.lorrarel.main.bean.FriendListDataBean;
import com.lorrarel.main.bean.UserListBean;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.StateViewUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.fragment.BaseManagerFragment;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.decoration.ChaosDecorationRecyclerView;
import com.lorrarel.main.view.decoration.LogoutBaseDecoration;
import com.lorrarel.main.view.decoration.PowerfulDanmakuStickyDecoration;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;


import chat.ChatIntentKeys;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;


public class NsOnLineFriendsFragment extends BaseManagerFragment
        implements OnRefreshListener, View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    private LinearLayout mLlEmpty;
    private SmartRefreshLayout mRefreshLayout;
    private ChaosDecorationRecyclerView mRecyclerView;
    private PowerfulDanmakuStickyDecoration mDecoration;
    /**
     * Flattened rows for the list. Each entry carries the group name its header shows, and
     * getDatas sets that name before the entry is added. Rows with the same group name form one
     * group under one header.
     */
    private List<UserListBean> mDatas;
    private FriendsListAdapter mAdapter;
    private StateThreadView mSvStateView;

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter intentFilter) {
        super.configureBroadcastFilter(intentFilter);
        // This literal must match the one compared in onReceive exactly, or the broadcast is
        // delivered but ignored.
        intentFilter.addAction("action_friend_list_refersh");
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        mRecyclerView = (ChaosDecorationRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mLlEmpty = (LinearLayout) mRootView.findViewById(R.id.ll_empty);
        mSvStateView = (StateThreadView) mRootView.findViewById(R.id.sv_state_view);
        mRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.smartRefreshLayout);
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_background_friends_online;
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // Passes false so the first load shows the state view; later loads rely on the refresh
        // header instead.
        getFriendList(false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mDatas = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The provider returns null for any position past the end of mDatas, so a redraw that runs
        // during a rebuild gets no header instead of an exception. setCacheEnable(true) keeps the
        // inflated header views, which is why getDatas calls clearCache when the groups change.
        // The 30dp header height is converted to pixels for the current screen density.
        mDecoration = PowerfulDanmakuStickyDecoration.Builder
                .init(new LogoutBaseDecoration.GroupDataProvider() {
                    @Override
                    public String getGroupName(int position) {
                        if (mDatas.size() > position) {
                            return mDatas.get(position).getGroupName();
                        }
                        return null;
                    }

                    @Override
                    public View getGroupView(int position) {
                        if (mDatas.size() > position) {
                            View view = getLayoutInflater().inflate(R.layout.layout_for_list_group_base, null, false);
                            TextView tvTitle = view.findViewById(R.id.tv_title);
                            tvTitle.setText(mDatas.get(position).getGroupName());
                            return view;
                        }
                        return null;
                    }
                }).setCacheEnable(true)
                .setGroupHeight(DensityUtil.dip2px(getActivity(), 30.0F))
                .build();
        mRecyclerView.addItemDecoration(mDecoration);
        mAdapter = new FriendsListAdapter(mDatas);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initEvents() {
        super.initEvents();
        mAdapter.setOnItemClickListner(this);
        // Load-more is off because a single response carries the whole friend list, so only
        // pull-to-refresh applies.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getFriendList(true);
    }

    @Override
    public void onItemClickListner(View view, int position) {
        // A second tap that arrives too soon after the first is dropped, so one conversation
        // screen opens instead of two.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        startFriendDetails(position);
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {

        }
    }

    @Override
    public void onReceive(String action, int mAppInFrontDeskStatus, Bundle intent) {
        super.onReceive(action, mAppInFrontDeskStatus, intent);
        if ("action_friend_list_refersh".equals(action)) {
            getFriendList(true);
        }
    }

    /**
     * Returns at once if initData has not yet built the adapter. When isNeedRefresh is false this
     * is the first load, and the state view is shown for the still-empty mDatas until the response
     * arrives and getDatas calls showContent.
     */
    private void getFriendList(boolean isNeedRefresh) {
        if (mAdapter == null) {
            return;
        }
        if (!isNeedRefresh) {
            StateViewUtil.showEmptyStateListAlt(mSvStateView, mDatas);
        }
        ApiRequestManager.getInstance().getOnlineFriendList(new ManagerCallbacks.FriendListCallback() {
            @Override
            public void onFriendList(FriendListDataBean friendListDataBean) {
                getDatas(friendListDataBean);
            }
        });

    }

    private void getDatas(FriendListDataBean beanList) {
        // The state view and the refresh header are finished before any checks, so both stop even
        // when the response is null or empty.
        mSvStateView.showContent();
        mRefreshLayout.finishRefresh();
        if (beanList == null || beanList.getData() == null) {
            mLlEmpty.setVisibility(View.VISIBLE);
            return;
        }
        List<UserListBean> anthorList = beanList.getData().getAnthorList();
        List<FriendListDataBean.DataBean.ListBean> userList = beanList.getData().getUserList();
        mDatas.clear();
        // Cached headers show member counts that can change between loads, so they must be dropped
        // along with the old rows.
        mDecoration.clearCache();
        // When both lists are empty the adapter is still notified, so rows from an earlier load
        // disappear and only the empty layout remains.
        if ((anthorList == null || anthorList.size() == 0) && (userList == null || userList.size() == 0)) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            return;
        }
        mLlEmpty.setVisibility(View.GONE);
        // All streamers form the first group, and every one of them is labelled with the total
        // count.
        if (anthorList != null && anthorList.size() > 0) {
            mDatas.addAll(getAnthorList(anthorList));
        }

        // "#" 分组放到最后
        FriendListDataBean.DataBean.ListBean temp = null;
        // A group is skipped when it is null or has no users. Example: groups A(2), #(1), B(3)
        // give the rows A, A, B, B, B, #. If more than one "#" group arrives, only the last one is
        // kept in temp.
        if (userList != null && userList.size() > 0) {
            for (int i = 0; i < userList.size(); i++) {
                FriendListDataBean.DataBean.ListBean user = userList.get(i);
                if (user == null||user.getUseres()==null || user.getUseres().size()<=0) {
                    continue;
                }
                if (TextUtils.equals(user.getFirst_case(), "#")) {
                    temp = userList.get(i);
                } else {
                    mDatas.addAll(getUserList(user.getUseres(), user.getFirst_case()));
                }
            }
        }
        if (temp != null) {
            mDatas.addAll(getUserList(temp.getUseres(), temp.getFirst_case()));
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Labels every streamer with one shared group name that includes the list size, such as
     * "我的主播（3人）" for three streamers. It changes the given beans in place and returns the same
     * list.
     */
    private List<UserListBean> getAnthorList(List<UserListBean> anthorList) {
        for (int i = 0; i < anthorList.size(); i++) {
            anthorList.get(i).setGroupName(String.format("我的主播（%s人）", anthorList.size()));
        }
        return anthorList;
    }

    /**
     * Labels every user in one letter group with the letter and the group's size, so group "A"
     * with 2 users gives "A（2人）" on both rows. The beans are changed in place and the same list is
     * returned.
     */
    private List<UserListBean> getUserList(List<UserListBean> userList, String group) {
        for (int i = 0; i < userList.size(); i++) {
            userList.get(i).setGroupName(String.format("%s（%s人）", group, userList.size()));
        }
        return userList;
    }

    /**
     * 打开与好友的会话
     */
    private void startFriendDetails(int position) {
        Activity mActivity = getActivity();
        // The position comes straight from the adapter and indexes mDatas without a bounds check,
        // so it relies on the adapter showing exactly these rows.
        if (mActivity == null||mDatas==null) {
            return;
        }
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(mDatas.get(position).getUid());
        // The remark name is used whenever it is not null, even if it is empty; otherwise the
        // nickname is used.
        chatInfo.setChatName(mDatas.get(position).getRemark_name() == null ? mDatas.get(position).getNickname() : mDatas.get(position).getRemark_name());
        Intent intent = new Intent(mActivity, ConversationActivity.class);
        intent.putExtra(ChatIntentKeys.chatInfoKey, chatInfo);
        intent.putExtra(ChatIntentKeys.typeKey, 0);
        mActivity.startActivity(intent);
    }
}
