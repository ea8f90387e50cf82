/*
 * Shows the "more" list for one anchor tag, chosen by the channelType argument, in a
 * pull-to-refresh ListView. Tags 0 and 2 page through the channelTag request with tag codes 21 and
 * 17. Tag 4 starts from the hot list passed in the arguments and pages through the hot room
 * request on load-more. Other tags show their own list, padded up to eight rows with random hot
 * anchors. Every path writes into tableData, which the AnchorPairAdapter displays, and pageNum
 * advances only after a response that contains rows.
 */
package com.lorrarel.main.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrarel.main.adapter.AnchorPairAdapter;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.MoreTypeResultInfo;
import com.lorrarel.main.bean.SingleTypeResultInfo;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.lorrarel.main.lib.commonpulltorefresh.PtrFrameLayout;
import com.lorrarel.main.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.therouter.R;

import java.util.ArrayList;
import java.util.Random;

import refresh.RefreshHandler;

/**
 * 主播标签的更多页面（推荐主播、交友、优质新人、热门主播）
 */
public class HotNewTableMoreFragment extends Fragment implements View.OnClickListener{

    private View rootView;
    private TextView title;
    private PtrClassicFrameLayout ptrpFrameLayout;
    private ListView mAnchorLv;

    private int table; // 当前页面的标签类型
    private View left_btn;
    /**
     * One list object backs every adapter built here; it is cleared and refilled, never replaced.
     */
    private ArrayList<AnchorInfo> tableData = new ArrayList<>();
    private AnchorPairAdapter typePageAdapter;

    /**
     * This is the next page to request. onCreateView sets it to 0 and a refresh sets it to 1. It
     * is raised only when a response has rows and the adapter exists.
     */
    private int pageNum;

    /**
     * Both lists come from the fragment arguments, under "table" and "table01" respectively.
     */
    private ArrayList<AnchorInfo> hotAnchorData; //热门主播列表
    private ArrayList<AnchorInfo> tableSrcData; // 当前标签的主播列表

    /**
     * Holds the hot-list indices already drawn in this fill, so that no hot anchor is padded in
     * twice.
     */
    private ArrayList<Integer> tableCacheRandomIndex = new ArrayList<>();// 标签部分缓存的随机数
    /**
     * what 1 finishes a refresh and rebuilds the list locally; what 2 reports that there is no
     * more data. Both are sent 500 ms after the gesture.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //下拉刷新结束，重新填充数据
                    ptrpFrameLayout.refreshComplete();
                    initData();
                    break;
                case 2:
                    //没有更多数据
                    ToastUtil.showMessage(getActivity(), "没有更多的数据");
                    // Passes false, the same value a response without rows passes.
                    ptrpFrameLayout.loadMoreComplete(false);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 初始化第一页数据
     */
    private void initData() {
        // Clearing both lists first makes every call a fresh fill, not an append.
        tableCacheRandomIndex.clear();// 清空上次缓存随机数
        tableData.clear();// 清空上次数据源
        final Random random = new Random();
        // Tag 4 copies the whole hot list with no cap at eight.
        if (table == 4) {
            tableData.addAll(hotAnchorData);
        } else {
            // A null list or one with fewer than eight rows is padded; a list with eight or more
            // rows is shown as it is.
            if (tableSrcData == null || tableSrcData.size() < 8){// 每种标签第一页不足 8 个数据

                // Only tag 1 peels its top card. The card is removed from hotAnchorData before any
                // draw, so it cannot come back as a pad.
                if(table == 1 && tableSrcData != null){
                    // 移除热门数据源中的置顶项
                    peelTopcardData();
                }

                if (tableSrcData != null) {

                    tableData.addAll(tableSrcData);// [先填充原来标签数据，不够的从热门数据源中随机]

                    int duplicate_num = 0;// [重复的随机数数量]

                    // The bound grows by one for each repeated draw, so the loop runs until 8 -
                    // size distinct picks are added or every hot pool index has been drawn.
                    // Example: 5 source rows need 3 picks; if one draw repeats, the loop runs 4 times.
                    for (int i = 0; i < (8 + duplicate_num - tableSrcData.size()) && tableCacheRandomIndex.size() < hotAnchorData.size(); i ++) { // 推荐的还是 8 个

                        // nextInt returns 0 to size-1. The loop's second condition stops once
                        // every index has been drawn; for example, a hot list of 2 with 5 source
                        // rows yields at most 2 pads.
                        final int randomInt = random.nextInt(hotAnchorData.size());

                        if (!tableCacheRandomIndex.contains(randomInt)){ // [不包含]
                            LogUtil.logVerboseWithTag("HotNewFragment", "热门标签页  randomInt=" + randomInt);
                            tableCacheRandomIndex.add(randomInt);
                            tableData.add(hotAnchorData.get(randomInt));
                        }else {
                            duplicate_num ++; //记录重复的个数
                        }
                    }
                } else {// 每种标签第一页数据为空，随机一个
                    // A null source gets exactly one pad. The cache was just cleared, so this
                    // single draw is always added.
                    final int randomInt = random.nextInt(hotAnchorData.size());

                    if (!tableCacheRandomIndex.contains(randomInt)){// [不包含]
                        LogUtil.logVerboseWithTag("HotNewFragment", "热门标签页  randomInt=" + randomInt);
                        tableCacheRandomIndex.add(randomInt);
                        tableData.add(hotAnchorData.get(randomInt));
                    }
                }
            }else {
                tableData.addAll(tableSrcData);// [满 8 个，直接显示]
            }
        }
        // adapter
        typePageAdapter = new AnchorPairAdapter(getActivity(), tableData, "首页-热门");
        mAnchorLv.setAdapter(typePageAdapter);
    }


    /**
     * Appends one page of hot rooms to tableData. With rows, it notifies the adapter and advances
     * pageNum; otherwise it toasts the server message.
     */
    private void getHotPageData(final int page_num) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page_num);
        client.getPlain("https://api.liveshow.example/v2/main/getHotRoom", params, new JsonHttpResponseHandler<MoreTypeResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String rawJson, String responseMsg, MoreTypeResultInfo anchorListResultInfo) {
                boolean isSuccess = false;
                // Success needs code 200 and a non-empty hot list. An empty page counts as no
                // success, so loadMoreComplete gets false.
                if (anchorListResultInfo != null && anchorListResultInfo.getCode() == 200 && anchorListResultInfo.getData() != null && anchorListResultInfo.getData().getHot() != null && anchorListResultInfo.getData().getHot().size() > 0) {
                    isSuccess = true;
                    tableData.addAll(anchorListResultInfo.getData().getHot());// 追加数据
                    if (typePageAdapter != null) {
                        typePageAdapter.notifyDataSetChanged();
                        pageNum++;
                    }
                } else {
                    //提示错误信息
                    ToastUtil.showMessage(HotNewTableMoreFragment.this.getActivity(), responseMsg);
                }

                if (ptrpFrameLayout != null) {
                    ptrpFrameLayout.refreshComplete();
                    ptrpFrameLayout.loadMoreComplete(isSuccess);
                }
            }
            @Override
            public void onFailure(int statusCode, String responseMsg) {
                if (ptrpFrameLayout != null) {
                    ptrpFrameLayout.refreshComplete();
                    // A network failure passes true, unlike a response without rows, which passes
                    // false.
                    ptrpFrameLayout.loadMoreComplete(true);
                }
            }
        });
    }

    /**
     *  移除热门数据源中的置顶主播
     */
    private void peelTopcardData() {

        // 若第一项为置顶，则从总数据源删除此置顶数据
        if(tableSrcData.size() > 0 && tableSrcData.get(0).getIsTop() == 1){
            // remove(Object) drops the first equal entry. Only the first source row is checked,
            // and only when its isTop is 1.
            hotAnchorData.remove(tableSrcData.get(0));// 删除总数据源中置顶项
        }
    }

    /**
     * 初始化每种标签的子页面更多界面
     *
     * @param viewIt view
     */
    private void initView(View viewIt) {
        left_btn = viewIt.findViewById(R.id.left_btn);
        title = (TextView) viewIt.findViewById(R.id.title);

        ptrpFrameLayout = (PtrClassicFrameLayout) viewIt.findViewById(com.lorrarel.main.R.id.ptrpFrameLayout);
        mAnchorLv = (ListView) viewIt.findViewById(com.lorrarel.main.R.id.lv_hotTable);

        // Tags 0 and 3 share a title; tag 4 and any unlisted value get the hot title.
        if (table == 0) {

            title.setText("推荐主播");
        } else if (table == 3){
            title.setText("推荐主播");
        } else if ( table == 1) {
            title.setText("交友");
        } else if (table == 2){
            title.setText("优质新人");
        }else {
            title.setText("热门主播");
        }

        /**
         * 上拉加载更多
         */
        ptrpFrameLayout.setLoadMoreEnable(true);
        ptrpFrameLayout.setAutoLoadMoreEnable(true);
        ptrpFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // 查询更多页面
                if (table == 0) {
                    // Tags 0 and 2 fetch the next tag page and tag 4 fetches the next hot page.
                    // Other tags have no paging and get message 2 after 500 ms.
                    requestData(pageNum, 21);
                } else if (table == 4) {
                    getHotPageData(pageNum);
                } else if (table == 2){
                     requestData(pageNum, 17);
                } else {// 没有分页
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    handler.sendMessageDelayed(msg, 500);
                }
            }
        });

        /**
         * 下拉刷新
         */
        ptrpFrameLayout.setPtrHandler(new RefreshHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts at page 1, while first entry in onCreateView starts at page
                // 0.
                pageNum = 1;

                if (table == 0) {
                    // The list is emptied and the adapter notified before the request, so old rows
                    // vanish while loading. This path relies on onCreateView having built
                    // typePageAdapter for tags 0 and 2.
                    tableData.clear();// 刷新
                    typePageAdapter.notifyDataSetChanged();
                    requestData(pageNum, 21);
                } else if (table == 2){
                    tableData.clear();// 刷新
                    typePageAdapter.notifyDataSetChanged();
                    requestData(pageNum, 17);
                } else {// 没有分页
                    // Tags without paging make no request; message 1 rebuilds the list from the
                    // argument lists after 500 ms.
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessageDelayed(msg, 500);
                }

            }
        });
        left_btn.setOnClickListener(this);
    }
    /**
     * 按标签分页请求主播列表
     * @param pageNum page
     * @param tag     标签
     */
    private void requestData(int pageNum, final int tag) {
        // 发起请求
        final NSRequestParams params = new NSRequestParams();
        params.put("tag", tag);
        params.put("page", pageNum);

        HttpClient client = HttpClient.getInstance();
        // Success needs code 200 and at least one row. The new rows are appended to whatever
        // tableData already holds.
        client.getPlain("https://api.liveshow.example/channel/main/channelTag", params,
                new JsonHttpResponseHandler<SingleTypeResultInfo>() {

                    @Override
                    public void onSuccess(
                            int statusCode, String rawJson, String responseMsg,
                            SingleTypeResultInfo anchorListResultInfo) {
                        boolean isSuccess = false;
                        if (anchorListResultInfo != null && anchorListResultInfo.getCode() == 200 && anchorListResultInfo
                                .getData() != null &&  anchorListResultInfo.getData().size() > 0) {
                            isSuccess = true;
                            tableData.addAll(anchorListResultInfo.getData());// 追加数据
                            if (typePageAdapter != null) {
                                typePageAdapter.notifyDataSetChanged();
                                // The qualified name is needed because the pageNum parameter
                                // shadows the field.
                                HotNewTableMoreFragment.this.pageNum ++;
                            }
                        } else {
                            //提示错误信息
                            ToastUtil.showMessage(HotNewTableMoreFragment.this.getActivity(), responseMsg);
                        }

                        if (ptrpFrameLayout != null) {
                            ptrpFrameLayout.refreshComplete();
                            // Load-more is told whether rows arrived, and any running refresh is
                            // ended either way.
                            ptrpFrameLayout.loadMoreComplete(isSuccess);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String responseMsg) {
                        if (ptrpFrameLayout != null) {
                            ptrpFrameLayout.refreshComplete();
                            ptrpFrameLayout.loadMoreComplete(true);
                        }
                    }
                });
    }

    /**
     * 每种标签的子查看更多页面
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     * @return view
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getIntent();
        // 标签类型（推荐主播/交友/优质新人/...）
        table = getArguments().getInt("channelType");

        hotAnchorData = (ArrayList<AnchorInfo>)getArguments().getSerializable("table");

        tableSrcData = (ArrayList<AnchorInfo>)getArguments().getSerializable("table01");

        // The root view is inflated once and reused when the view is recreated. onDestroyView
        // detaches it from its parent so it can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(com.lorrarel.main.R.layout.ns_hotnew_percent_table, null);

        }

        // pageNum and tableData are reset on every view creation, so a returning user starts from
        // the first page.
        pageNum = 0;// 每次点击进来状态重置
        tableData.clear();
        initView(rootView);

        // Tags 0 and 2 attach an empty adapter and fill it from the request; every other tag fills
        // locally through initData.
        if (table == 0) {
            typePageAdapter = new AnchorPairAdapter(getActivity(), tableData, "首页-热门");
            mAnchorLv.setAdapter(typePageAdapter);
            requestData(pageNum, 21);
        } else if (table == 2) {
            typePageAdapter = new AnchorPairAdapter(getActivity(), tableData, "首页-热门");
            mAnchorLv.setAdapter(typePageAdapter);
            requestData(pageNum, 17);
        } else {
            initData();// 满足8个的直接显示，不够的随机
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing queued messages keeps a delayed refresh or no-more message from touching views
        // after they are gone.
        handler.removeCallbacksAndMessages(null);
        ViewGroup vp = (ViewGroup) rootView.getParent();
        if (vp != null) {
            vp.removeView(rootView);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the left button reacts; it finishes the host activity when one is attached.
        switch (v.getId()) {
            case R.id.left_btn:
                if(getActivity() != null){
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }
}
