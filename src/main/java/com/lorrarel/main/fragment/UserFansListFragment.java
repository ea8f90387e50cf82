/*
 * Shows a paged list of the users returned by the getFansList endpoint for a given uid, with
 * pull-to-refresh and load-more on a SmartRefreshLayout. onCreateView builds the view once. It
 * reads uid and sex from the host activity's intent, wires the adapter and issues the first
 * request. getData replaces or extends anchorData, which the adapter shares, and advances pageNum.
 * The adapter calls back into onAttenUser, which calls doAttention to change the follow state and
 * redraw that row.
 */
package com.lorrarel.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.AttUserAdapter;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.AttentionAnchorBean;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.lib.view.widget.RippleImageButton;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.dialog.ReminderCurrencyBottomDialog;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;


import events.EventBus;


import remind.NewsRemindManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * 粉丝列表
 */
public class UserFansListFragment extends BasePagerFragment implements AttUserAdapter.OnAttentionUserListener {


    private SmartRefreshLayout ptrpFrameLayout;
    private RecyclerView attention_list;
    private AttUserAdapter attentionAnchorAdapter;
    /**
     * Raw list shared with the adapter; onAttenUser casts its items to AnchorInfo.
     */
    private List anchorData = new ArrayList<>();
    private String uid;
    private View rootView;
    private StateThreadView mSvStateView;
    private RippleImageButton left_btn;
    private TextView title;

    /**
     * With resetOrNot true, callers pass page 0 and the result replaces the list; with false, they
     * pass pageNum and the result is appended. Both response paths first stop the refresh and
     * load-more indicators so the layout does not stay busy.
     */
    private void getData(boolean resetOrNot, int curPage) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page", curPage);
        params.put("type", 1);
        params.put("uid", uid);
        client.getPlain("https://api.example/dynamic/videoshort/getFansList",
                params,
                new JsonHttpResponseHandler<AttentionAnchorBean>() {
                    @Override
                    public void onSuccess(int rs, String m, String data, AttentionAnchorBean bean) {
                        if (ptrpFrameLayout != null) {
                            ptrpFrameLayout.finishRefresh();
                            ptrpFrameLayout.finishLoadMore(true);
                        }

                        if (mSvStateView != null) {
                            mSvStateView.showContent();
                        }
                        if (bean != null && 200 == bean.getCode()) {
                            // An empty page shows the empty state only on refresh; on load-more
                            // the list stays and pageNum is not advanced, so the next load-more
                            // asks for the same page again.
                            if (bean.getData() != null && bean.getData().size() == 0) {
                                if (resetOrNot) {
                                    showNodata();
                                } else {
                                    mSvStateView.showContent();
                                }
                                return;
                            }
                            if (resetOrNot) {
                                // Trace: the refresh asks for page 0 and sets pageNum to 1; a
                                // load-more then asks for page 1 and, on success, moves pageNum to
                                // 2.
                                pageNum = 1;//刷新成功后，下一页为1
                                anchorData.clear();
                                anchorData.addAll(bean.getData());
                                attentionAnchorAdapter.setData(anchorData);
                            } else {
                                // The appended page is dropped when no adapter exists yet.
                                if (attentionAnchorAdapter == null) {
                                    return;
                                }
                                pageNum++;//每请求一页成功后，pageNum+1
                                anchorData.addAll(bean.getData());
                                attentionAnchorAdapter.setData(anchorData);

                            }
                        } else {
                            // A null bean or any code other than 200 shows the empty message,
                            // whether this was a refresh or a load-more.
                            showNodata();
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        if (ptrpFrameLayout != null) {
                            ptrpFrameLayout.finishRefresh();
                            ptrpFrameLayout.finishLoadMore(true);
                        }
                        if (mSvStateView != null) {
                            mSvStateView.showContent();
                        }
                        // A failed request shows the empty message, after switching the state view
                        // back from loading.
                        showNodata();
                    }
                });
    }
    /**
     * Starts at 0; a successful refresh resets it to 1.
     */
    private int pageNum = 0;

    /**
     * The "Ta" text is used only when someone is logged in and uid differs from their uid;
     * otherwise, including when no user is set, the first-person text is shown.
     */
    private void showNodata() {
        UserBase user = AppContext.currentUser;
        if (user != null && !TextUtils.equals(uid, String.valueOf(user.getUid()))) {
            mSvStateView.showEmpty("Ta暂时没有粉丝");
        } else {
            mSvStateView.showEmpty("暂时没有粉丝");
        }
    }

    @Override
    public void onAttenUser(int position, int type) {
        // position indexes anchorData. Type 0 follows at once. Any other type opens a bottom
        // dialog, and only button index 1 there goes on to unfollow.
        AnchorInfo info = (AnchorInfo) anchorData.get(position);
        //==1取消关注
        if (type == 0)
            doAttention(true, info, position);
        else {
           ReminderCurrencyBottomDialog.create(getActivity())
                    .setText("取消关注","")
                   .setFirstTextColor(R.color.color_ff4883)
                   .setSecondIsShowView(false)
                   .setButtonClickListener(which -> {
                       if (which == 1){
                           doAttention(false, info, position);
                       }
                   });

        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view reuses it without reading the intent or
        // fetching again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.list_options_user_layout_fans, container, false);
            title = (TextView) rootView.findViewById(com.therouter.R.id.title);
            title.setText("我的粉丝");
            // Without extras uid stays null; with extras but no "uid" key it becomes "0".
            Bundle bundle = getActivity().getIntent().getExtras();
            String sex = "0";
            if (bundle != null) {
                uid = bundle.getString("uid", "0");
                sex = bundle.getString("sex", "0");
                UserBase user = AppContext.currentUser;
                // The title changes only when viewing another user's list. It uses "1" and "2" for
                // the two gendered texts and the neutral text for any other sex value.
                if (user != null && !TextUtils.equals(uid, String.valueOf(user.getUid()))) {
                    if (TextUtils.equals(sex, "1")) {
                        title.setText("他的粉丝");
                    } else if (TextUtils.equals(sex, "2")) {
                        title.setText("她的粉丝");
                    } else {
                        title.setText("Ta的粉丝");
                    }
                }
            }
            mSvStateView = rootView.findViewById(R.id.sv_state_view);
            attention_list = rootView.findViewById(R.id.attention_list);
            ptrpFrameLayout = rootView.findViewById(R.id.ptrpFrameLayout);
            ptrpFrameLayout.setEnableLoadMore(true);
            ptrpFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // Load-more asks for the page number that the last successful response left in
                    // pageNum.
                    getData(false, pageNum);
                }
            });
            ptrpFrameLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    // Refresh always starts again from page 0.
                    getData(true, 0);
                }
            });
            left_btn =  rootView.findViewById(R.id.left_btn);
            left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });


            // isSelf holds only when a user is logged in and their uid, as a string, equals uid.
            // It drives both setSelf and setHint below.
            UserBase user = AppContext.currentUser;
            boolean isSelf = false;
            if (user != null && TextUtils.equals(uid, String.valueOf(user.getUid()))) {
                isSelf = true;
            }
            attentionAnchorAdapter = new AttUserAdapter(getActivity(), anchorData);
            attentionAnchorAdapter.setSelf(isSelf);


            attentionAnchorAdapter.setIsFans(true);
            attentionAnchorAdapter.setHint(isSelf);
            attentionAnchorAdapter.setmOnAttentionUserListener(this);
            attention_list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            attention_list.setAdapter(attentionAnchorAdapter);
            if (mSvStateView != null) {
                mSvStateView.showLoading();
            }
            // The first load runs as a refresh, after the loading state is shown. The "mine_fans"
            // reminder is then cleared.
            getData(true, 0);
            NewsRemindManager.getInstance().clearRemind("mine_fans");
        }


        return rootView;
    }

    /**
     * 关注 取消关注
     *
     * @param anchor
     * @param pos
     * @param isFollow //true是关注 false是取消关注
     */
    private void doAttention(boolean isFollow, AnchorInfo anchor, int pos) {
        // Sends 1 to follow and 2 to unfollow. On code 200 the item's isfollow becomes 2 after a
        // follow and 0 after an unfollow. Only that row is redrawn, and "personal_info_refresh" is
        // posted so other listeners can reload.
        ApiRequestManager.getInstance().followUser(String.valueOf(anchor.getUid()), isFollow ? 1 : 2, new ManagerCallbacks.IntStringCallback() {
            @Override
            public void getData(int code, String value) {
                if (code == 200) {
                    if (isFollow) {
                        anchor.setIsfollow(2);
                        attentionAnchorAdapter.notifyItemChanged(pos);
                    } else {
                        anchor.setIsfollow(0);
                        attentionAnchorAdapter.notifyItemChanged(pos);
                    }
                    EventBus.getInstance().post("personal_info_refresh");
                }
                //TODO 提示是关注成功还是取消成功
                if(!TextUtils.isEmpty(value))
                    ToastUtil.showLongToast(value);
            }
        });
    }


}
