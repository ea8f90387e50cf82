/*
 * Lists the live rooms the current user manages as a paged list with pull-to-refresh and
 * load-more. A pull-down and the first view creation fetch page 1 and install a new adapter over
 * the returned list. Load-more fetches pageNum and appends to that list. Success is judged by the
 * HTTP status rather than by a code in the body. A reply without data or list leaves the screen as
 * it was. The first view creation also clears the reminder kept under mine_guard_room.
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
import com.lorrarel.main.adapter.RoomManagerAdapter;
import com.lorrarel.main.bean.MyManagerRoomInfo;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.lorrarel.main.lib.commonpulltorefresh.PtrFrameLayout;
import com.lorrarel.main.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import remind.NewsRemindManager;

import refresh.RefreshHandler;

public class MyManagerRoomFragment extends BasePagerFragment {
    private View rootView;
    private ListView managerList;
    private RoomManagerAdapter managerAdapter;
    private LinearLayout noDataLayout;
    /**
     * Starts empty. Each non-empty pull-down replaces it with the list object from the response,
     * and load-more appends to whichever list is current.
     */
    private List managerData = new ArrayList();
    private TextView no_data_text;
    private PtrClassicFrameLayout ptrpFrameLayout;
    private ImageView iv_empty_icon;
    /**
     * The next page for load-more. A pull-down sets it back to 1 and each non-empty page raises it
     * by one, so it is 2 once page 1 has loaded.
     */
    private int pageNum = 1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_me_guest_layout_guard, container, false);

            managerList = rootView.findViewById(R.id.guard_me_list);
            noDataLayout = rootView.findViewById(R.id.ly_guard_null);

            no_data_text = rootView.findViewById(R.id.no_data_text_noble);
            iv_empty_icon = rootView.findViewById(R.id.iv_empty_icon);
            iv_empty_icon.setImageResource(R.drawable.icon_empty_praise_box);

            // Stays hidden until a response shows that there is nothing to display.
            noDataLayout.setVisibility(View.GONE);

            no_data_text.setText("还没有可管理的直播间哦\n快去关注吧~");

            managerList.setDivider(null);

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
                    getData(true, 1);
                }

            });

            getData(true, 1);
            NewsRemindManager.getInstance().clearRemind("mine_guard_room");

        }
        return rootView;
    }

    private void getData(final boolean isPullDown, int i) {

        // A pull-down ignores the page argument and always asks for page 1.
        if (isPullDown) {
            pageNum = 1;
            i = 1;
        }

        HttpClient httpClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page", i);
        httpClient
                .getPlain("https://api.host.example/ucenter/usermanager/getManagerRoom", params, new JsonHttpResponseHandler<MyManagerRoomInfo>() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (ptrpFrameLayout != null) {
                            ptrpFrameLayout.refreshComplete();
                            ptrpFrameLayout.loadMoreComplete(true);
                        }
                        if (managerData == null || managerData.size() == 0) {
                            showNodata();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content, String message, MyManagerRoomInfo myManagerRoomInfo) {
                        if (ptrpFrameLayout != null) {
                            ptrpFrameLayout.refreshComplete();
                            ptrpFrameLayout.loadMoreComplete(true);
                        }

                        // statusCode is the HTTP status; the body's own code is not consulted.
                        if (200 == statusCode) {

                            // A reply with no data or no list is dropped without touching the
                            // rows, the empty layout or pageNum.
                            if (myManagerRoomInfo == null || myManagerRoomInfo.getData() == null || myManagerRoomInfo.getData().getList() == null) {
                                return;
                            }

                            if (myManagerRoomInfo.getData() != null && myManagerRoomInfo.getData().getList().size() == 0) {
                                ToastUtil.showMessage(getActivity(), "暂没有更多数据");

                                if (ptrpFrameLayout != null) {
                                    // Unlike the other paths, an empty page completes load-more
                                    // with false rather than true.
                                    ptrpFrameLayout.loadMoreComplete(false);
                                }

                                if (isPullDown) {
                                    managerData.clear();
                                    if (managerAdapter != null) {
                                        managerAdapter.notifyDataSetChanged();
                                    }
                                    showNodata();
                                } else {
                                    noDataLayout.setVisibility(View.GONE);
                                }

                                return;

                            }

                            // A pull-down first clears the old list, which the previous adapter
                            // still holds. It then adopts the response list and binds a fresh
                            // adapter to it.
                            if (isPullDown) {


                                pageNum++;
                                managerData.clear();
                                managerData = myManagerRoomInfo.getData().getList();
                                managerAdapter = new RoomManagerAdapter(getContext(), managerData);
                                managerList.setAdapter(managerAdapter);

                            } else {

                                // A load-more before any non-empty pull-down finds no adapter. In
                                // that case the page is discarded and pageNum stays unchanged.
                                if (managerAdapter == null) {
                                    return;
                                }

                                pageNum++;
                                managerData.addAll(myManagerRoomInfo.getData().getList());
                                managerAdapter.notifyDataSetChanged();
                            }

                            noDataLayout.setVisibility(View.GONE);
                        } else {

                            // For a non-200 status, existing rows stay visible and the message
                            // appears in a toast; with no rows, the empty layout is shown.
                            if (managerData != null && managerData.size() > 0) {

                                noDataLayout.setVisibility(View.GONE);
                                ToastUtil.showMessage(getActivity(), message);
                            } else {
                                showNodata();
                            }
                        }

                    }
                }

                );

    }

    private void showNodata() {
        noDataLayout.setVisibility(View.VISIBLE);
    }


}
