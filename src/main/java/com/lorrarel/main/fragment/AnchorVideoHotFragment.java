/*
 * Shows a video's hot-rank users in a ListView with pull-to-refresh, loading the whole list in one
 * request to the getHotRank endpoint. There is no paging: each successful non-empty response
 * replaces the list and installs a new adapter. The initial load, pull-to-refresh and refershData
 * all go through getHotData, which does nothing until setVideoInfo has supplied the video.
 */
package com.lorrarel.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.AnchorHotAdapter;
import com.lorrarel.main.bean.AnchorVideoHot;
import com.lorrarel.main.bean.AnchorVideoHotDatas;
import com.lorrarel.main.bean.VideoRoomBean;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.lorrarel.main.lib.commonpulltorefresh.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import refresh.RefreshHandler;

/**
 * 主播详情-视频详情-热门用户Fragment
 */
public class AnchorVideoHotFragment extends BaseFragment {
    private PtrClassicFrameLayout ptrClassicFrameLayout;//PTR布局
    private ListView listView;
    private View loadingView;
    private VideoRoomBean.VideoInfo videoInfo;
    /**
     * Filled only from a non-empty response and shared with the adapter built for it.
     */
    private List<AnchorVideoHot> videoHotList = new ArrayList<>();
    protected AnchorHotAdapter videoHotAdapter;

    /***
     * 获取热门用户数据
     */
    private void getHotData() {
        // Without a video no request is made.
        if (videoInfo==null){
            return;
        }
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // Only the video id is sent; the rank list is not paged.
        params.put("videoid", videoInfo.getVideoid());
        client.getPlain("https://api.app.example/dynamic/video/getHotRank", params, new JsonHttpResponseHandler<AnchorVideoHotDatas>() {
            @Override
            public void onSuccess(int statusCode, String desc, String info, AnchorVideoHotDatas bean) {
                // The pull indicator is stopped before the data check, so an empty result still
                // ends the refresh.
                ptrClassicFrameLayout.refreshComplete();
                // An empty or missing rank list keeps whatever was shown before.
                if (bean != null && bean.getData()!=null&&bean.getData().getRanklist()!=null && bean.getData().getRanklist().size() > 0) {
                    videoHotList.clear();
                    videoHotList.addAll(bean.getData().getRanklist());
                    // A new adapter is set each time instead of notifying the old one.
                    videoHotAdapter = new AnchorHotAdapter(getContext(), videoHotList);
                    listView.setAdapter(videoHotAdapter);
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMsg) {
                // Failure only stops the refresh indicator; the current list stays and nothing is
                // shown to the user.
                ptrClassicFrameLayout.refreshComplete();

            }
        });
    }

    private void initView(View view) {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
        listView = (ListView) view.findViewById(R.id.listview);
        loadingView = view.findViewById(R.id.loading_layout);

        ptrClassicFrameLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getHotData();
            }
        });
        // Initial load once the views are found.
        getHotData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    @Override
    public View createFragmentView(LayoutInflater inflater) {
        View rootView;
        rootView = inflater.inflate(R.layout.ns_year_anchorvideo_fragment_layout_commentorhot, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Public reload; the same request as pull-to-refresh.
     */
    public void refershData() {
        getHotData();
    }

    /**
     * Set this before the view is created, or the initial load is skipped.
     */
    public void setVideoInfo(VideoRoomBean.VideoInfo videoInfo) {
        this.videoInfo=videoInfo;
    }
}
