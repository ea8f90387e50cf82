/*
 * Shows a paged list of blocked users with pull-to-refresh and load-more. After the base setup,
 * onCreate binds the views and requests page 0. Each successful non-empty response appends to
 * blackItems, advances pageNum and rebinds or creates the adapter. A refresh restarts from page 0
 * and replaces the list once the response succeeds. Load-more stays enabled only while pages come
 * back full.
 */
package com.lorrarel.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrarel.main.adapter.BlacklistAdapter;
import com.lorrarel.main.bean.BlackItem;
import com.lorrarel.main.bean.BlackListResultInfo;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.lorrarel.main.lib.commonpulltorefresh.PtrFrameLayout;
import com.lorrarel.main.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.lorrarel.main.view.StateThreadView;
import com.therouter.R;

import java.util.ArrayList;

import refresh.RefreshHandler;

public class BlackListActivity extends BaseActivity {

    private ListView blacklist;
    private BlacklistAdapter adapter;
    private View loadingView;
    private StateThreadView stateView;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private TextView title;
    /**
     * Next page to request. It starts at 0, goes up after each non-empty successful page, and is
     * reset to 0 on refresh.
     */
    private int pageNum = 0;
    /**
     * Collects items across pages. The same list object is handed to the adapter.
     */
    private ArrayList<BlackItem> blackItems = new ArrayList<>();
    /**
     * A page with fewer items than this is treated as the last one and disables load-more.
     */
    private int pageSize = 20;
    /**
     * Handed to the adapter when it is created. Any message it receives, whatever its content,
     * only redraws the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Called from onCreate after super.onCreate has run bindLayout, so the layout's views already
     * exist here.
     */
    public void findViewById() {
        title = findViewById(R.id.title);
        title.setText("黑名单");
        blacklist = findViewById(com.lorrarel.main.R.id.blacklist_lv);
        loadingView = findViewById(com.lorrarel.main.R.id.loading_layout);
        stateView = findViewById(2131300655);

        ptrClassicFrameLayout = findViewById(com.lorrarel.main.R.id.ptrpFrameLayout);
        ptrClassicFrameLayout.setLoadMoreEnable(true);

        // Load-more asks for pageNum, which already points one past the last loaded page.
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getBlackList(false, pageNum);
            }
        });

        ptrClassicFrameLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {

                // pageNum is reset before the request so page 0 is fetched. The list is cleared
                // only when the response succeeds, so old items stay on screen if the refresh
                // fails.
                pageNum = 0;
                getBlackList(true, pageNum);
            }
        });
    }

    public void setListener() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById();
        getBlackList(false, pageNum);
    }


    /**
     * refersh true makes the results replace the list. The full loading view shows only when
     * pageNum is 0 and this is not a refresh, which is the first load. Pull-to-refresh and
     * load-more rely on the frame's own indicators.
     */
    private void getBlackList(final boolean refersh, final int page) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        if (pageNum == 0 && !refersh) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
        client.getPlain("https://api.app.example/user/getUserBlackList", params,
                new JsonHttpResponseHandler<BlackListResultInfo>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                        // On failure both indicators stop, and load-more stays enabled (true) so
                        // the user can try again.
                        if (ptrClassicFrameLayout != null) {
                            ptrClassicFrameLayout.refreshComplete();
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(int code, String msg, String jsonString, BlackListResultInfo resultInfo) {
                        loadingView.setVisibility(View.GONE);
                        if (ptrClassicFrameLayout != null) {
                            ptrClassicFrameLayout.refreshComplete();
                        }
                        // Only a result code of 200 counts as success. Anything else, including a
                        // null result, shows a toast with the HTTP code and the raw JSON.
                        if (resultInfo != null && resultInfo.getCode() == 200) {
                            try {
                                if (refersh) {
                                    blackItems.clear();
                                    pageNum = 0;
                                }
                                if (resultInfo.getData() != null
                                        && resultInfo.getData().size() > 0) {
                                    // Example: 20 items give loadMoreComplete(true), so more may
                                    // follow, while 7 items give false, the last page. Either way
                                    // the items are appended and pageNum moves up by one, for
                                    // instance from 0 to 1.
                                    if (resultInfo.getData().size() < pageSize) {
                                        ptrClassicFrameLayout.loadMoreComplete(false);
                                    } else {
                                        ptrClassicFrameLayout.loadMoreComplete(true);
                                    }
                                    blackItems.addAll(resultInfo.getData());
                                    pageNum++;
                                } else {
                                    ptrClassicFrameLayout.loadMoreComplete(false);

                                }
                                // With nothing loaded, the adapter is told of the emptied list
                                // and the empty state is shown only for page 0.
                                if (blackItems.size() == 0) {
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    if (page == 0) {
                                        stateView.showEmptyState("暂无黑名单");
                                    }
                                    return;
                                }

                                // The adapter is created on the first non-empty result with the
                                // shared list and handler. Later results hand it the list again
                                // and notify it.
                                if (adapter != null) {
                                    adapter.setBlackList(blackItems);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter = new BlacklistAdapter(BlackListActivity.this, blackItems, handler);
                                    blacklist.setAdapter(adapter);
                                }
                            } catch (Exception e) {
                                // Any exception while updating the list is logged and reported
                                // with a toast instead of crashing the callback.
                                e.printStackTrace();
                                ToastUtil.showMessage(BlackListActivity.this, "数据解析异常，请重试");
                            }
                        } else {
                            ToastUtil.showMessage(BlackListActivity.this, "服务器异常   code = " + code + "  " + jsonString);

                        }
                    }
                });
    }

    @Override
    public void bindLayout() {
        // BaseActivity.onCreate calls this before findViewById() runs here.
        setContentView(com.lorrarel.main.R.layout.popitem_layout_blacklist);
    }

    @Override
    public String getActStatisticsTag() {
        // A non-empty tag makes BaseActivity send page start and end events for this screen.
        return getClass().getSimpleName();
    }

}
