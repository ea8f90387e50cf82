/*
 * Lists the guard subscriptions of the current user, fetched from the server, and opens an
 * anchor's room when a row is tapped. getGuard sends the user's token and replaces the shared
 * guards list with the response. It then either notifies the adapter or shows the empty layout.
 * Loading starts from initView, from onResume when the fragment is visible and from two broadcast
 * actions, while paging and pull-to-refresh are switched off. A FloatFragmentController passed to
 * the adapter is closed after a guard payment succeeds.
 */
package com.lorrarel.main.fragment;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import giftconfig.GameGiftConfig;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.GuardListAdapter;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.GuardItem;
import com.lorrarel.main.bean.GuardItemInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.UrlConstants;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.lorrarel.main.lib.commonpulltorefresh.PtrFrameLayout;
import com.lorrarel.main.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import constants.EnterFromConstants;

import java.util.ArrayList;
import java.util.List;

import refresh.RefreshHandler;

import remind.NewsRemindManager;

import session.AppContext;

public class MyGuardFragment extends BaseFragment {
    private ListView guardView;
    private GuardListAdapter adapter;
    private LinearLayout noDataLayout;
    private TextView no_data_text;
    private ImageView iv_empty_icon;

    /**
     * Shared with GuardListAdapter, so getGuard changes the rows by editing this list in place.
     */
    private List<GuardItem> guards = new ArrayList<>();
    private PtrClassicFrameLayout ptrpFrameLayout;  //加载刷新的一个封装类
    private Dialog mDialog;
    /**
     * Only ever 1 in this class, so every reload asks for the first page.
     */
    private int pageNum = 1;
    private ViewStub vs_content_float;
    FloatFragmentController mContentFltManager;

    /**
     * Finds the views, sets up the refresh frame and the floating controller, starts the first
     * fetch and binds the adapter.
     */
    private void initView(View view) {
        guardView = view.findViewById(R.id.guard_me_list);
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_date);
        no_data_text = view.findViewById(R.id.no_data_text_noble);
        iv_empty_icon = view.findViewById(R.id.iv_empty_icon);
        iv_empty_icon.setImageResource(R.drawable.icon_empty_praise_box);
        vs_content_float = view.findViewById(R.id.vs_content_float);
        no_data_text.setText("给喜欢的主播开通守护吧~");
        ptrpFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
        // Load-more and pull-to-refresh are disabled, so the listeners below only run if another
        // caller enables them.
        ptrpFrameLayout.setLoadMoreEnable(false);
        ptrpFrameLayout.setPullToRefresh(false);
        ptrpFrameLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.my_guard_backgroud));
        ptrpFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getGuard(false, pageNum);
            }
        });
        ptrpFrameLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getGuard(true, 1);
            }
        });
        // The first fetch starts before the adapter is created on the next lines, and the success
        // path calls adapter.notifyDataSetChanged.
        getGuard(true, 1);
        // The controller inflates its floating content into vs_content_float and uses the child
        // fragment manager; the same instance goes to the adapter and is closed in onReceive.
        mContentFltManager = new FloatFragmentController(getContext(), vs_content_float, new GameGiftConfig(), getChildFragmentManager());
        adapter = new GuardListAdapter(guards, getActivity(), null, mContentFltManager);
        guardView.setAdapter(adapter);
    }


    /**
     * Registers the two actions that onReceive handles.
     */
    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        filter.addAction("action_refersh");
        filter.addAction("act_guard_pay_success");

    }

    /**
     * Builds the request with the token when a user is logged in, then replaces the whole guard
     * list with the result.
     */
    public void getGuard(final boolean isShowLoading, final int pages) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        UserBase currentUser = AppContext.currentUser;
        if (currentUser != null) {
            params.put("token", currentUser.getToken());
        }
        client.getPlain(UrlConstants.MyGuardV2Url, params, new JsonHttpResponseHandler<GuardItemInfo>() {
                    @Override
                    public void onSuccess(int statusCode, String message, String responseStr, GuardItemInfo responseBean) {
                        // Success and failure both stop the refresh indicator and dismiss a
                        // showing dialog first.
                        if (ptrpFrameLayout != null) {
                            ptrpFrameLayout.refreshComplete();
                        }
                        if (mDialog != null) {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                        if (responseBean != null && responseBean.getData() != null) {
                            // The result replaces the list rather than appending to it. An empty
                            // result hides the list and shows the "no guards" layout.
                            guards.clear();
                            guards.addAll(responseBean.getData());
                            if (guards.size() == 0) {
                                guardView.setVisibility(View.GONE);// 没数据
                                showNodata();
                            } else if (null != getActivity()) {
                                guardView.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A missing body or data shows a toast and the empty layout, but
                            // leaves the list's visibility unchanged.
                            ToastUtil.showToastMessage(AppContext.appContext, "获取失败请重试!");
                            showNodata();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        if (ptrpFrameLayout != null) {
                            ptrpFrameLayout.refreshComplete();
                        }
                        if (mDialog != null) {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                        // A failure shows the empty layout over whatever rows were already loaded.
                        showNodata();
                    }
                }

        );
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();

        // Clears the "mine_guard_overdue" reminder whenever this screen is created.
        NewsRemindManager.getInstance().clearRemind("mine_guard_overdue");
        initView(view);
        setOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }


    @Override
    public void onReceive(String action, int notifyType, Bundle intent) {
        // Both actions reload the first page; a payment success also closes any open floating
        // content.
        if (action.equals("action_refersh")) {
            getGuard(false, pageNum);
        } else if (action.equals("act_guard_pay_success")) {
            getGuard(false, pageNum);
            if (mContentFltManager != null) {
                mContentFltManager.close();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while the fragment is marked visible to the user.
        if (getUserVisibleHint()) {
            getGuard(false, pageNum);
        }
    }

    private void setOnClick(View view) {
        guardView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Ignores a tap that follows the previous one too quickly.
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                if (guards != null && guards.size() > 0) {
                    GuardItem guardItem = guards.get(position);
                    AnchorInfo anchorInfo = new AnchorInfo();
                    anchorInfo.setRid(guardItem.getRid());
                    // room_type and anchor_isplay must be numeric strings, since Integer.parseInt
                    // throws NumberFormatException on anything else.
                    anchorInfo.setRoomType(Integer.parseInt(guardItem.getRoom_type()));
                    anchorInfo.setStatus(Integer.parseInt(guardItem.getAnchor_isplay()));
                    anchorInfo.setNickname(guardItem.getAnchor_nickname());
                    // Tags the room entry as coming from the guard list.
                    anchorInfo.setEnterFrom(EnterFromConstants.MY_GUARD);
                    CommonUtil.openAnchorRoom(view.getContext(), anchorInfo);
                }
            }
        });
    }

    private void showNodata() {
        noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public View createFragmentView(LayoutInflater inflater) {
        // Inflated without a parent, so layout params from the XML root are not applied.
        return inflater.inflate(R.layout.fragment_me_guest_layout_guard, null);
    }

    @Override
    public String getFragmentTag() {
        return "我的守护";
    }

    @Override
    public boolean shouldRegisterBroadcastReceiver() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Both this and onStop only delegate to the base class.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
