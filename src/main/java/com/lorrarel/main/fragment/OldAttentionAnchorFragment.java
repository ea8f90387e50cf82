/*
 * Shows a paged list of the anchors followed by the user whose uid comes in the host activity's
 * intent extras, and lets each row drop a follow or flip a live-start reminder. onCreateView
 * inflates the view once, reads the extras, wires pull-to-refresh and load-more to getData, and
 * requests page 0. getData replaces or extends anchorData, the list the adapter is built on, and
 * advances pageNum only when a page comes back non-empty. The adapter reports row taps by position
 * to onAttenUser and onOpenLive, and the server replies then patch that same position.
 */
package com.lorrarel.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.AttUserAdapter2;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.AttentionAnchorNewBean;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.lib.view.widget.RippleImageButton;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.lorrarel.main.view.dialog.ReminderCurrencyBottomDialog;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;


import events.EventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;


/**
 * Implements both listener interfaces of AttUserAdapter2, so row taps in the adapter call straight
 * back into this fragment.
 */
public class OldAttentionAnchorFragment extends BasePagerFragment implements AttUserAdapter2.AttentionUserListener, AttUserAdapter2.OpenLiveListener {

    private View rootView;
    private RecyclerView attention_list;
    private StateThreadView mSvStateView;
    private SmartRefreshLayout ptrpFrameLayout;
    /**
     * True only when the intent's uid equals the signed-in user's uid as a string; handed to the
     * adapter once, in onCreateView.
     */
    private boolean isSelf = false;
    private AttUserAdapter2 attentionAnchorAdapter;
    /**
     * Row list shared with the adapter; it is cleared and refilled in place, so positions reported
     * by the adapter index into it.
     */
    private List<AnchorInfo> anchorData = new ArrayList<>();
    /**
     * Next page to ask for on load-more: 0 after a refresh starts, then one more per non-empty
     * page, e.g. a refresh that returns rows leaves it at 1, so the next load-more requests page
     * 1.
     */
    private int pageNum = 0;
    /**
     * Starts true and turns false only when opened with type "MessageList"; passed to the adapter
     * through setHint.
     */
    private boolean isFromMessageList = true;
    private String uid;

    @Override
    public void onAttenUser(int position, int type) {
        // A type of 0 is ignored; any other value starts the confirmation flow once the position
        // is inside anchorData.
        if (type != 0) {
            if (anchorData.size() <= position || position < 0) {
                return;
            }

            AnchorInfo anchorInfo = anchorData.get(position);

            // The first choice in the bottom sheet (which == 1) only goes on when the anchor's
            // follow state is 1 or 2; other states close without a request.
            ReminderCurrencyBottomDialog.create(getActivity()).setText("取消关注", "").setFirstTextColor(R.color.color_ff4883).setSecondIsShowView(false).setButtonClickListener(new BaseDialog.OnClickCallback() {
                public void onClickType(int which) {
                    if (which == 1) {
                        if (anchorInfo.getIsfollow() == 1 || anchorInfo.getIsfollow() == 2) {
                            String content;
                            if (!TextUtils.isEmpty(anchorInfo.getNickname())) {
                                content = "确定对" + anchorInfo.getNickname() + "进行取消关注吗?";
                            } else {
                                content = "确定取消关注吗";
                            }


                            // Only the second button (which == 2) sends the request, using the
                            // position captured when the row was tapped.
                            CurrencyDialog.create(getActivity()).setContentText(content).singleLineView().setText("再想想", "确定").setButtonClickListener(new BaseDialog.OnClickCallback() {
                                public void onClickType(int which) {
                                    if (which == 2) {
                                        doAttention(false, anchorInfo, position);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept after the first inflate, so a recreated view reuses it without a second
        // request or second listener wiring.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.handler_user_anchor2_attention, container, false);
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                // A missing uid becomes "0"; it is also sent as the uid parameter of every list
                // request.
                uid = bundle.getString("uid", "0");
                if (AppContext.currentUser != null && TextUtils.equals("" + AppContext.currentUser.getUid(), uid)) {
                    isSelf = true;
                } else {
                    isSelf = false;
                }
                // Only type "MessageList" shows the title bar, whose back button finishes the host
                // activity.
                if (!TextUtils.isEmpty(bundle.getString("type")) && TextUtils.equals(bundle.getString("type"), "MessageList")) {
                    RelativeLayout titleBar = rootView.findViewById(R.id.titleBar);
                    titleBar.setVisibility(View.VISIBLE);
                    TextView title = rootView.findViewById(com.therouter.R.id.title);
                    title.setText("开播提醒设置");
                    RippleImageButton backBtn = rootView.findViewById(R.id.backBtn);
                    backBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                    isFromMessageList = false;
                }
            }
            mSvStateView = (StateThreadView) rootView.findViewById(R.id.mSvStateView);
            attention_list = rootView.findViewById(R.id.attention_list);
            ptrpFrameLayout = rootView.findViewById(R.id.ptrpFrameLayout);
            ptrpFrameLayout.setEnableLoadMore(true);
            ptrpFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // Load-more asks for the current pageNum without resetting it, so the page
                    // number rises only through getData's success path.
                    getData(false, pageNum);
                }
            });

            ptrpFrameLayout.setOnRefreshListener(new OnRefreshListener() {
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    // Refresh restarts paging at 0; getData then moves pageNum to 1 if the first
                    // page has rows.
                    pageNum = 0;
                    getData(true, pageNum);
                }
            });
            attentionAnchorAdapter = new AttUserAdapter2(getActivity(), anchorData);
            attentionAnchorAdapter.setSelf(isSelf);
            attentionAnchorAdapter.setHint(isFromMessageList);
            attentionAnchorAdapter.setmOnAttentionUserListener(this);
            attentionAnchorAdapter.setmOnOpenLiveListener(this);
            attention_list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            attention_list.setAdapter(attentionAnchorAdapter);
            if (mSvStateView != null) {
                mSvStateView.showLoading();
            }
            // First load is treated as a refresh of page 0, with the loading state shown before
            // the request goes out.
            getData(true, 0);
        }
        return rootView;
    }

    @Override
    public void onOpenLive(boolean isOpenLive, int position) {
        // The reported position is checked against the current row count before the row is read.
        if (position < anchorData.size()) {
            doLiveRemind(isOpenLive, anchorData.get(position), position);
        }
    }

    // Toggles the live-start reminder for the anchor and updates the row on success.
    private void doLiveRemind(boolean isOpenLive, AnchorInfo anchorInfoBean, int position) {
        HttpClient httpClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("uid", anchorInfoBean.getUid());
        // The server gets the inverse of the current flag: a row with isOpenLive true sends 0,
        // false sends 1; the same inverse is stored in the row on success.
        params.put("is_open_live", !isOpenLive ? 1 : 0);

        httpClient.postParams("https://api.liveapp.example/api/hotRemindMessage/setLiveRemind", params, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override

            public void onSuccess(int statusCode, String message, String raw, BaseResultInfo baseResultInfo) {
                // Any other status shows the raw response text as a toast, while a transport
                // failure is ignored and the row stays as it was.
                if (statusCode == 200) {
                    if (anchorData.size() > position) {
                        if (attentionAnchorAdapter != null) {
                            anchorData.get(position).setIs_open_live(!isOpenLive ? 1 : 0);
                            attentionAnchorAdapter.notifyItemChanged(position);
                        }
                    }
                } else {
                    ToastUtil.showToastMessage(AppContext.appContext, raw);
                }
            }

            @Override

            public void onFailure(int statusCode, String errorMessage) {

            }
        });
    }

    /**
     * isRefresh decides whether the returned page replaces the rows or is appended to them.
     */
    private void getData(final boolean isRefresh, int page) {
        HttpClient httpClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        params.put("type", 1);
        params.put("uid", uid);
        httpClient.getPlain("https://api.liveapp.example/dynamic/videoshort/followList", params, new JsonHttpResponseHandler<AttentionAnchorNewBean>() {

            @Override

            public void onSuccess(int statusCode, String message, String raw, AttentionAnchorNewBean attentionAnchorNewBean) {
                // Both refresh and load-more indicators are stopped on every success, whichever
                // gesture started the request.
                if (ptrpFrameLayout != null) {
                    ptrpFrameLayout.finishRefresh();
                    ptrpFrameLayout.finishLoadMore(true);
                }
                if (attentionAnchorNewBean != null) {
                    if (attentionAnchorNewBean.getCode() == 200) {
                        // An empty or missing list on code 200 clears the rows and shows the empty
                        // state on a refresh, and leaves everything untouched on a load-more.
                        if (attentionAnchorNewBean.getData() != null && attentionAnchorNewBean.getData().getList() != null && attentionAnchorNewBean.getData().getList().size() > 0) {
                            if (isRefresh) {
                                // pageNum was reset to 0 by the refresh listener, so a non-empty
                                // first page leaves it at 1.
                                pageNum++;
                                anchorData.clear();
                                anchorData.addAll(attentionAnchorNewBean.getData().getList());
                                attentionAnchorAdapter.setData(anchorData);
                                if (anchorData != null && anchorData.size() > 0) {
                                    if (mSvStateView != null) {
                                        mSvStateView.showContent();
                                    }
                                } else {
                                    showNodata();
                                }
                            } else {
                                if (attentionAnchorAdapter == null) {
                                    return;
                                }
                                // Appending keeps earlier rows, so a row's position stays valid
                                // across load-more calls.
                                pageNum++;
                                anchorData.addAll(attentionAnchorNewBean.getData().getList());
                                attentionAnchorAdapter.setData(anchorData);
                            }
                        } else if (isRefresh) {
                            anchorData.clear();
                            attentionAnchorAdapter.setData(anchorData);
                            showNodata();
                        }
                    } else if (anchorData == null || anchorData.size() <= 0) {
                        showNodata();
                    }
                }
            }

            @Override

            public void onFailure(int statusCode, String errorMessage) {
                if (ptrpFrameLayout != null) {
                    ptrpFrameLayout.finishRefresh();
                    ptrpFrameLayout.finishLoadMore(true);
                }
                // A transport failure switches to the empty message on refresh and load-more
                // alike.
                showNodata();
            }
        });
    }

    /**
     * Does nothing until onCreateView has looked up the state view.
     */
    private void showNodata() {
        if (mSvStateView == null) {
            return;
        }
        mSvStateView.showEmpty("暂时没有关注的主播");
    }

    /**
     * Sends the follow request for the anchor's uid; on status 200 it removes the row at position
     * from the adapter's own list, shows the empty state when none are left, and posts an event,
     * and any non-empty message is shown as a long toast whatever the status.
     */
    private void doAttention(final boolean isCheckFollow, final AnchorInfo anchorInfoBean, final int position) {
        ApiRequestManager.getInstance().followUser(String.valueOf(anchorInfoBean.getUid()), 2, new ManagerCallbacks.IntStringCallback() {

            @Override
            public void getData(int i, String s) {
                if (i == 200) {
                    // The position comes from when the dialog opened; if the list has since shrunk
                    // below it, no row is removed.
                    if (position < attentionAnchorAdapter.getDatas().size()) {
                        attentionAnchorAdapter.getDatas().remove(position);
                        attentionAnchorAdapter.notifyItemRemoved(position);
                    }
                    if (attentionAnchorAdapter.getDatas() == null || attentionAnchorAdapter.getDatas().size() <= 0) {
                        showNodata();
                    }
                    // Broadcasts the "personal_info_refresh" key on the shared EventBus instance
                    // after a successful request.
                    EventBus.getInstance().post("personal_info_refresh");
                }
                if (!TextUtils.isEmpty(s)) {
                    ToastUtil.showLongToast(s);
                }
            }

        });
    }
}
