/*
 * Shows the incoming friend requests, fetched over HTTP in one request and grouped under two
 * header rows: "within three days" and "older". Pull-to-refresh is on and load-more is off.
 * initData loads the list when the view is created. It runs again on pull-to-refresh, on a tap on
 * the state view, and on an "action_friend_search_add_wait" broadcast whose is_add is 0. Accepting
 * a request asks for confirmation, calls the accept API and, on code 200, posts that action with
 * is_add 1 and closes the activity. mList is the backing list handed to the adapter after each
 * successful load.
 */
package com.lorrarel.main.fragment.friend;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.adapter.BaseRecyclerAdapter;
import com.lorrarel.main.adapter.friends.NewFriendRequesAdapter;
import com.lorrarel.main.bean.FriendRequestItem;
import com.lorrarel.main.bean.FriendRequestListBean;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.fragment.BaseFragment;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.UnreadNoticeEvent;
import com.therouter.R;

import java.util.ArrayList;
import java.util.List;

import remind.NewsRemindManager;

import events.EventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;



//新的好友页面
public class NewFriendListFragment extends BaseFragment implements OnRefreshLoadMoreListener, BaseRecyclerAdapter.OnItemClickListener {

    private SmartRefreshLayout mRefreshLayout;

    private StateThreadView mStateView;

    private RecyclerView rvFriendList;


    private NewFriendRequesAdapter adapter;
    /**
     * Rebuilt from scratch on each successful load. Header rows (only a label set) sit between
     * request rows, so adapter positions index straight into it.
     */
    private List<FriendRequestItem> mList = new ArrayList<>();

    @Override
    public View createFragmentView(LayoutInflater inflater) {
        // initView runs before initData because initData returns early while the refresh layout,
        // state view or adapter is still null.
        View view = inflater.inflate(com.lorrarel.main.R.layout.fragment_list_small_friend_new, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        TextView textView = view.findViewById(R.id.title);
        textView.setText("新的好友");
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().finish();
            }
        });
        mRefreshLayout = view.findViewById(R.id.sr_refresh_layout);
        rvFriendList = view.findViewById(com.lorrarel.main.R.id.rv_new_friend_list);
        mStateView = view.findViewById(R.id.sv_state_view);
        rvFriendList.setHasFixedSize(true);
        adapter = new NewFriendRequesAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        rvFriendList.setLayoutManager(linearLayoutManager);
        rvFriendList.setAdapter(adapter);
        if (mRefreshLayout != null) {
            // Only refresh is active; onLoadMore is left empty, and every refresh reloads the full
            // list through initData.
            mRefreshLayout.setEnableLoadMore(false);
            mRefreshLayout.setOnRefreshLoadMoreListener(this);
        }
        // Tapping the state view, for example over the empty message, retries the load.
        mStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        if (adapter != null) {
            adapter.setOnItemClickListner(this);
            adapter.setOnClickAccept(new NewFriendRequesAdapter.OnAcceptClickListener() {
                @Override
                public void onAccept(FriendRequestItem friendRequestItem) {
                    if (null == friendRequestItem) {
                        return;
                    }
                    // The confirmation text embeds the requester's nickname; the dialog is only
                    // used to choose whether to send the acceptance.
                    CurrencyDialog.create(getActivity())
                            .setContentText(String.format("确定添加%s为您的好友吗", friendRequestItem.getNickname()))
                            .singleLineView()
                            .setCancelText("不添加")
                            .setCurrencyText("确认添加").setButtonClickListener(new BaseDialog.OnClickCallback() {
                        @Override
                        public void onClickType(int type) {
                            // Only callback type 2 sends the acceptance, with the request's sender
                            // uid; any other type does nothing here.
                            if (type == 2) {
                                sendFriendAssentReq(friendRequestItem.getSrcuid());
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean shouldRegisterBroadcastReceiver() {
        return true;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        super.configureBroadcastFilter(filter);
        // This is the same action name that sendFriendAssentReq posts after a successful accept.
        filter.addAction("action_friend_search_add_wait");
    }

    @Override
    public void onReceive(String action, int id, Bundle data) {
        super.onReceive(action, id, data);
        if ("action_friend_search_add_wait".equals(action)) {
            // is_add 0 reloads the list in place; any other value, such as the 1 posted after an
            // accept, closes the hosting activity.
            int is_add = data.getInt("is_add");
            if (is_add == 0) {
                initData();
            } else {
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().finish();
            }
        }


    }

    public void initData() {
        // The new-friend remind is cleared on every call, even when the views are not ready and no
        // request is sent.
        NewsRemindManager.getInstance().clearRemind("new_friend_message");
        if (mRefreshLayout == null || mStateView == null || adapter == null)
            return;
        NSRequestParams requestParams = new NSRequestParams();
        // The request carries no parameters. Both callbacks end the refresh animation, so the pull
        // indicator stops whether the call succeeds or fails.
        HttpClient.getInstance().getPlain("https://api.appserver.example/tcmsg/tim/getFriendRequestList", requestParams, new JsonHttpResponseHandler<FriendRequestListBean>() {
            @Override
            public void onSuccess(int statusCode, String statusMessage, String server, FriendRequestListBean response) {
                mRefreshLayout.finishRefresh();
                // Only code 200 with non-null data replaces the list; any other response leaves
                // the previous rows on screen.
                if (response != null && response.getCode() == 200 && response.getData() != null) {

                    mList.clear();
                    // Example: 2 recent and 1 older request give five rows: a "近期三天" header, 2
                    // items, a "三天前" header, 1 item. A section with no requests gets no header.
                    if (response.getData().getWithin3days().size() > 0) {
                        FriendRequestItem listBean = new FriendRequestItem();
                        listBean.setLabel("近期三天");
                        mList.add(listBean);
                        mList.addAll(response.getData().getWithin3days());
                    }
                    if (response.getData().getAgo3days().size() > 0) {
                        FriendRequestItem listBean = new FriendRequestItem();
                        listBean.setLabel("三天前");
                        mList.add(listBean);
                        mList.addAll(response.getData().getAgo3days());
                    }
                    // The empty message appears only when both sections are empty; the adapter
                    // still receives the empty list.
                    if (mList.size() <= 0) {
                        mStateView.showEmptyMessage("暂时没有好友申请");
                    }
                    adapter.setData(mList);

                    //清除新的好友会话(200000)的未读数
                    V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount("c2c_200000", 0, 0, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            AppPreferences.getInstance().setTencentFriendApply(new Gson().toJson(new UnreadNoticeEvent(2, "", ",", "", Long.valueOf(0), true)));
                            EventBus.getInstance().post("action_upload_friendread", 1048581, null);
                        }

                        @Override
                        public void onError(int i, String s) {
                        }
                    });


                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {

                // A failure only stops the refresh; the list and state view keep whatever they
                // showed before.
                mRefreshLayout.finishRefresh();
            }
        });

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        initData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onItemClickListner(View view, int position) {
        // Header rows have a non-empty label and do nothing when tapped; only request rows
        // navigate.
        if (mList != null && mList.size() > 0) {
            FriendRequestItem requestItem = mList.get(position);
            if (requestItem != null && TextUtils.isEmpty(requestItem.getLabel())) {
                // Status 1 opens the friend details page for the sender. Any other status opens
                // the add-wait page through startFriend. Both are hosted by SubPageActivity with
                // the sender uid as "targetUid".
                if (requestItem.getStatus() != 1) {
                    startFriend(requestItem.getSrcuid());
                } else {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", FriendDetailsFragment.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("targetUid", requestItem.getSrcuid());
                    intent.putExtra("bundle", bundle);
                    getActivity().startActivity(intent);
                }

            }

        }
    }

    private void startFriend(String uid) {
        // SubPageActivity gets the fragment class under "CLASSFRAMENT" and its arguments under
        // "bundle", the same keys the details branch uses.
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", FriendAddWaitByFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("targetUid", uid);
        intent.putExtra("bundle", bundle);

        startActivity(intent);
    }

    /*
    *  同意好友请求
    * */
    private void sendFriendAssentReq(String friendId) {


        // On code 200 the accept is posted with is_add 1 and the activity is finished if it is
        // still running. Any non-empty server message is toasted whatever the code, so failures
        // surface only through that message.
        ApiRequestManager.getInstance().acceptFriendRequest(friendId, new ManagerCallbacks.IntStringCallback() {
            @Override
            public void getData(int code, String msg) {
                if (code == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("is_add", 1);
                    EventBus.getInstance().post("action_friend_search_add_wait", 1048581, bundle);
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().finish();
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showLongToast(msg);
                }
            }
        });
    }
}
