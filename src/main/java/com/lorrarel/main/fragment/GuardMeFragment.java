/*
 * Lists the users who guard the current user, loaded from a remote endpoint into a ListView with
 * pull-to-refresh and an empty-state panel. The first load runs when the view is first built, and
 * a pull-down reloads through the same getData. A successful non-empty response replaces the list
 * and builds a new adapter. Every other outcome shows the empty panel.
 */
package com.lorrarel.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.MyGuardAdapter;
import com.lorrarel.main.bean.MyGuardInfo;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.lorrarel.main.lib.commonpulltorefresh.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;

import refresh.RefreshHandler;

public class GuardMeFragment extends BasePagerFragment {
    private View rootView;
    private ListView guardList;
    private MyGuardAdapter guardMeAdapter;
    /**
     * Replaced by the server's list on each non-empty success, so this field and the adapter share
     * that list.
     */
    private List guardData = new ArrayList();
    private LinearLayout noDataLayout;
    private TextView no_data_text;
    private ImageView iv_empty_icon;
    private PtrClassicFrameLayout ptrpFrameLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_me_guest_layout_guard, container, false);
            guardList = (ListView) rootView.findViewById(R.id.guard_me_list);
            guardList.setDivider(null);
            noDataLayout = (LinearLayout) rootView.findViewById(R.id.view_wallet_no_data_layout);
            no_data_text = (TextView) rootView.findViewById(R.id.no_data_text_noble);
            iv_empty_icon=(ImageView)rootView.findViewById(R.id.iv_empty_icon);
            iv_empty_icon.setImageResource(R.drawable.icon_empty_praise_box);
            // The empty-state text depends on anchor status. A null currentUser gets the
            // non-anchor message.
            if (AppContext.currentUser != null && AppContext.currentUser.getIs_anchor() == 1) {
                no_data_text.setText("努力直播，收获属于你的守护！");
            }else{
                no_data_text.setText("您还不是主播,做主播才有机会被守护哦~");
            }
            ptrpFrameLayout=(PtrClassicFrameLayout)rootView.findViewById(R.id.ptrpFrameLayout);
            // A pull-down calls getData(true), which clears the old rows before requesting again.
            ptrpFrameLayout.setPtrHandler(new RefreshHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    getData(true);
                }
            });
            // Runs only while rootView is first being built, because the cached view skips this
            // block on later calls.
            getData(false);
        }
        return rootView;

    }

    private void getData(boolean isRefresh) {
        // Refresh empties the list and notifies the adapter, so old rows disappear while the
        // request is pending. Before the first successful load there is no adapter, so only the
        // list is cleared.
        if (isRefresh) {
            if (guardData != null) {
                guardData.clear();
                if (guardMeAdapter != null) {
                    guardMeAdapter.notifyDataSetChanged();
                }
            }
        }

        HttpClient.getInstance().getPlain("https://api.host.example/ucenter/my/myGuardUser", null, new JsonHttpResponseHandler<MyGuardInfo>() {
            @Override
            public void onSuccess(int statusCode, String responseString, String baseBusinessMsg, MyGuardInfo data) {
                // Both callbacks end the refresh indicator, so it stops whether the request
                // succeeds or fails.
                if(ptrpFrameLayout!=null){
                    ptrpFrameLayout.refreshComplete();
                }
                // With status 200, a non-empty list gets a new adapter and the empty panel is
                // hidden. A null wrapper, null list or zero items shows the panel. Any other
                // status toasts baseBusinessMsg and then shows the panel.
                if (200 == statusCode) {
                    if (data != null) {
                        if (data.getData() != null) {
                            if (data.getData().size() > 0) {
                                guardData = data.getData();
                                guardMeAdapter = new MyGuardAdapter(getActivity(), guardData);
                                guardList.setAdapter(guardMeAdapter);
                                noDataLayout.setVisibility(View.GONE);
                            } else {
                                showNodata();
                            }
                        } else {
                            showNodata();
                        }
                    } else {
                        showNodata();
                    }
                }else {
                    ToastUtil.showMessage(getActivity(), baseBusinessMsg);
                    showNodata();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure the panel is shown with no message, and the list keeps whatever it
                // held.
                if(ptrpFrameLayout!=null){
                    ptrpFrameLayout.refreshComplete();
                }
                showNodata();
            }
        });

    }

    /**
     * Only ever makes the panel visible; it is hidden again only by a successful non-empty load.
     */
    private void showNodata(){
        noDataLayout.setVisibility(View.VISIBLE);
    }
}
