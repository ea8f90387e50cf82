/*
 * Shows the current user's room managers as a paged list with pull-to-refresh and load-more, and
 * lets the user remove a manager. A pull-down, the first view creation and a successful removal
 * each request page 1 and replace the rows, while load-more requests pageNum and appends. A tap on
 * a row reaches onManagerClick through ManagerAdapter, which asks for confirmation and then posts
 * the removal. Every request is registered with KlevelHttpHelper under this class, and
 * onDestroyView hands that key to cancelCalls. Each load opens a loading dialog that is dismissed
 * when the response arrives or when the fragment is destroyed.
 */
package com.lorrarel.main.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.ManagerAdapter;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.MyManagerInfo;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.lorrarel.main.lib.commonpulltorefresh.PtrFrameLayout;
import com.lorrarel.main.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;

import constants.DialogConfig;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import refresh.RefreshHandler;

public class MyManagerFragment extends BasePagerFragment implements ManagerAdapter.ManagerClickListener {
    private View rootView;
    private ListView managerList;
    private ManagerAdapter managerAdapter;
    private LinearLayout noDataLayout;
    /**
     * A raw list shared with managerAdapter. A pull-down clears and refills it in place, and
     * load-more appends to it.
     */
    private List managerData = new ArrayList();
    private TextView no_data_text;
    private PtrClassicFrameLayout ptrpFrameLayout;
    private ImageView iv_empty_icon;
    /**
     * The next page for load-more. A pull-down sets it to 1 before sending, and each non-empty
     * page raises it by one. After the first load of page 1 it is therefore 2, and the next
     * load-more asks for page 2.
     */
    private int pageNum = 0;
    private Dialog mDialog;
    private View loading_layout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_me_guest_layout_guard, container, false);
            // The spinner stays visible until the first response, success or failure, hides it.
            loading_layout = rootView.findViewById(R.id.loading_layout);
            loading_layout.setVisibility(View.VISIBLE);

            managerList = rootView.findViewById(R.id.guard_me_list);
            managerList.setDivider(this.getResources().getDrawable(R.color.grey_3));
            managerList.setDividerHeight(2);

            // The fragment itself is the click listener, so row taps arrive in onManagerClick.
            managerAdapter = new ManagerAdapter(getContext(), managerData, this);
            managerList.setAdapter(managerAdapter);


            noDataLayout = (LinearLayout) rootView.findViewById(R.id.ly_guard_null);

            no_data_text = (TextView) rootView.findViewById(R.id.no_data_text_noble);
            iv_empty_icon = rootView.findViewById(R.id.iv_empty_icon);

            // The empty-state text depends on whether the current user is an anchor (value 1); the
            // list is requested in both cases.
            if (AppContext.currentUser.getIs_anchor() == 1) {
                no_data_text.setText("还没有管理员,快去设置管理,帮您管理直播间吧!");
            } else {
                no_data_text.setText("您还不是主播,主播才能设置管理员!");
            }


            ptrpFrameLayout = rootView.findViewById(R.id.ptrpFrameLayout);
            ptrpFrameLayout.setLoadMoreEnable(true);
            ptrpFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    getData(false, pageNum);
                }
            });
            ptrpFrameLayout.setPtrHandler(new RefreshHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A refresh always restarts from page 1 and drops any pages appended before
                    // it.
                    getData(true, 1);
                }

            });

            // The first load happens only when the view is first built.
            getData(true, 1);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog holds an activity window, so it is closed here if a request is still running
        // when the fragment is destroyed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests from both getData and doDelManager were added under this class key, so this
        // cancels both kinds.
        KlevelHttpHelper.getInstance().cancelCalls(MyManagerFragment.class);
    }

    @Override
    public void onManagerClick(final String dstuid, String username) {
        // The id is needed for the request and the name for the prompt, so a row that lacks either
        // does nothing.
        if (TextUtils.isEmpty(dstuid) || TextUtils.isEmpty(username)) {
            return;
        }

        // A dialog needs an activity, so a detached fragment skips the prompt.
        if (getActivity() != null) {
            CommonUtil.showDialogByType(getActivity(), "您确定取消 " + username + " 的管理吗?", DialogConfig.TYPE_CONFIRM, new CommonUtil.ConfirmCallback() {
                @Override
                public void confirm(String msg) {
                    // Only confirm sends the removal; cancel does nothing.
                    doDelManager(dstuid);
                }

                @Override
                public void cancle() {

                }
            });
        }
    }

    private void doDelManager(String dstuid) {
        HttpClient httpClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid", dstuid);
        // Posts dstuid. The reply is read from the raw content string, not from the parsed
        // BaseResultInfo.
        Call call = httpClient
                .postParams("https://api.host.example/ucenter/usermanager/delManager", params,
                        new JsonHttpResponseHandler<BaseResultInfo>() {
                            @Override
                            public void onFailure(int statusCode, String error_msg) {

                            }

                            @Override
                            public void onSuccess(final int statusCode, final String content, String message, BaseResultInfo baseResultInfo) {
                                try {
                                    JSONObject jsonContent = new JSONObject(content);
                                    // A body without a code key is ignored silently. The message
                                    // is read with getString before code is checked, so a missing
                                    // message throws into the catch below. In that case no toast
                                    // and no reload happen, even when code is 200.
                                    if (jsonContent.has("code")) {
                                        int code = jsonContent.optInt("code");
                                        String msg = jsonContent.getString("message");
                                        if (code == 200) {
                                            ToastUtil.showToastMessage(AppContext.appContext, "操作成功!");
                                            // Reloads from page 1 so the removed manager drops out
                                            // of the list.
                                            getData(true, 1);
                                        } else {
                                            if (TextUtils.isEmpty(msg)) {
                                                ToastUtil.showToastMessage(AppContext.appContext, "操作失败");
                                            } else {
                                                ToastUtil.showToastMessage(AppContext.appContext, "操作失败" + msg);
                                            }
                                        }
                                    }
                                    return;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
        KlevelHttpHelper.getInstance().addCall(MyManagerFragment.class, call);
    }


    private void getData(final boolean isPullDown, int pageNumber) {

        // A finishing activity gets no request. A null activity, as for a detached fragment, still
        // passes this check.
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        try {
            mDialog = CommonUtil.createCommonDialog(getActivity(), "加载中..", true);
        } catch (Exception e) {
            // the list still loads without the progress dialog
        }

        HttpClient httpClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page", pageNumber);
        // Only pageNumber goes into the request. pageNum is reset here so that, once page 1
        // succeeds and raises it, the next load-more continues from page 2.
        if (isPullDown) {
            pageNum = 1;
        }

        Call call = httpClient
                .getPlain("https://api.host.example/ucenter/usermanager/myManager", params, new JsonHttpResponseHandler<MyManagerInfo>() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        loading_layout.setVisibility(View.GONE);

                        // On failure, both the refresh and the load-more indicators are completed.
                        // The empty state is shown only when there are no rows to keep.
                        if (ptrpFrameLayout != null) {
                            ptrpFrameLayout.refreshComplete();
                            ptrpFrameLayout.loadMoreComplete(true);
                        }
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        if (managerData == null || managerData.size() == 0) {
                            showNodata();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content, String message, MyManagerInfo myManagerInfo) {
                        loading_layout.setVisibility(View.GONE);

                        if (ptrpFrameLayout != null) {
                            ptrpFrameLayout.refreshComplete();
                            ptrpFrameLayout.loadMoreComplete(true);
                        }
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }

                        // Here success means a parsed body with code 200; the HTTP status is not
                        // checked.
                        if (myManagerInfo != null && 200 == myManagerInfo.getCode()) {
                            // On an empty page, a pull-down clears the rows and shows the empty
                            // state, while load-more keeps the current rows and hides it. pageNum
                            // is not raised, so the next load-more asks for the same page again.
                            if (myManagerInfo.getData() == null || myManagerInfo.getData().getList().size() == 0) {
                                ToastUtil.showMessage(getActivity(), "暂没有更多数据");

                                if (isPullDown) {
                                    managerData.clear();
                                    managerAdapter.setItems(managerData);
                                    managerAdapter.notifyDataSetChanged();
                                    showNodata();
                                } else {
                                    noDataLayout.setVisibility(View.GONE);
                                }
                                return;
                            }

                            pageNum++;
                            if (managerData == null) {
                                managerData = new ArrayList();
                            }

                            // A pull-down replaces the rows, while load-more keeps them and adds
                            // the new page after them.
                            if (isPullDown) {
                                managerData.clear();

                            }
                            managerData.addAll(myManagerInfo.getData().getList());
                            managerAdapter.setItems(managerData);
                            managerAdapter.notifyDataSetChanged();

                            noDataLayout.setVisibility(View.GONE);
                        } else {

                            // For any other code, the empty layout is shown in both branches, on
                            // top of whatever rows remain. Only when rows exist does a toast also
                            // show the status code and the message.
                            if (managerData != null && managerData.size() > 0) {

                                ToastUtil.showMessage(getActivity(), "服务器异常" + "   code = " + statusCode + "  " + message);
                                showNodata();
                            } else {
                                showNodata();
                            }
                        }

                    }
                }

                );

        KlevelHttpHelper.getInstance().addCall(MyManagerFragment.class, call);
    }

    /**
     * Only shows the empty layout; the success paths hide it inline.
     */
    private void showNodata() {
        noDataLayout.setVisibility(View.VISIBLE);
    }


}
