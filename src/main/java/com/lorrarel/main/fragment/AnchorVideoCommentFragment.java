/*
 * Shows a video's comments in a ListView with pull-to-refresh and load-more, fetching them page by
 * page from the anchor videoList endpoint. The shared pageNum decides what a response does: at 0 a
 * non-empty page replaces the list and builds a new adapter, and above 0 it is appended and the
 * adapter notified. setVideoInfo must run before the view is created, because every fetch returns
 * early without it. setFragment supplies the fragment handed to each new adapter.
 */
package com.lorrarel.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.AnchorCommentAdapter;
import com.lorrarel.main.bean.AnchorViedoComment;
import com.lorrarel.main.bean.AnchorViedoCommentDatas;
import com.lorrarel.main.bean.VideoRoomBean;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.lorrarel.main.lib.commonpulltorefresh.PtrFrameLayout;
import com.lorrarel.main.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import refresh.RefreshHandler;

public class AnchorVideoCommentFragment extends BaseFragment {

    private PtrClassicFrameLayout ptrClassicFrameLayout;//PTR布局
    private ListView listView;
    private View loadingView;
    /**
     * Page to request next; 0 means the next response replaces the list, and each non-empty
     * response moves it on by one.
     */
    private int pageNum;
    private VideoRoomBean.VideoInfo videoInfo;
    /**
     * Backing list handed to the adapter, so appending here and calling notifyDataSetChanged
     * updates the rows in place.
     */
    private List<AnchorViedoComment> videoCommentList = new ArrayList<>();
    protected AnchorCommentAdapter videoCommentAdapter;
    private AnchorVideoInfoFragment fragment;

    /***
     * 获取视频评论数据
     */
    private void getVideoComment(boolean isrefersh) {
        // No video info means no request is sent, so nothing is loaded.
        if (videoInfo==null){
            return;
        }
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // Only an explicit refresh resets paging; load-more keeps the current pageNum.
        if (isrefersh){
            pageNum = 0;
        }
        // type is fixed at 3, subid carries the video id, and page is the current pageNum.
        params.put("type", 3);
        params.put("subid", videoInfo.getVideoid());
        params.put("page", pageNum);
        client.getPlain("https://api.app.example/anchor/videoList", params, new JsonHttpResponseHandler<AnchorViedoCommentDatas>() {
            @Override
            public void onSuccess(int statusCode, String desc, String info, AnchorViedoCommentDatas bean) {
                // Both indicators are stopped on every success, whichever gesture started the
                // request.
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
                // pageNum 0 marks a first-page load such as a refresh; an empty first page leaves
                // the current list and adapter untouched.
                if (pageNum == 0) {
                    if (bean != null && bean.getData() != null && bean.getData().getCommentList() != null && bean.getData().getCommentList().size() > 0) {
                        pageNum = 1;
                        videoCommentList.clear();
                        videoCommentList.addAll(bean.getData().getCommentList());
                        // A fresh adapter is built for each first page so it picks up this
                        // response's isowner flag along with the parent fragment.
                        videoCommentAdapter = new AnchorCommentAdapter(fragment,getContext(), videoCommentList, bean.getData().getIsowner());
                        listView.setAdapter(videoCommentAdapter);
                    }
                } else {
                    // Example: after page 0, pageNum is 1; a non-empty page 1 appends and sets it
                    // to 2, while an empty one keeps it at 1 and shows the no-more toast.
                    if (bean!=null&&bean.getData()!=null&&bean.getData().getCommentList()!=null&&bean.getData().getCommentList().size()>0) {
                        pageNum = pageNum + 1;
                        videoCommentList.addAll(bean.getData().getCommentList());
                        if (videoCommentAdapter != null) {
                            videoCommentAdapter.notifyDataSetChanged();
                        }
                    }else
                    {
                        ToastUtil.showMessage(getContext(), "没有更多的评论数据");
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMsg) {
                // Failure also stops both indicators and toasts the server message; pageNum is
                // unchanged, so the same page is asked for again next time.
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
                ToastUtil.showMessage(getContext(), errorMsg);
            }
        });
    }

    private void initView(View view) {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
        listView = (ListView) view.findViewById(R.id.listview);
        loadingView = view.findViewById(R.id.loading_layout);

        ptrClassicFrameLayout.setLoadMoreEnable(true);//开启底部刷新
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getVideoComment(false);
            }
        });
        // Resetting pageNum here makes the call with false act as a refresh, since the success
        // handler treats page 0 as a replace.
        ptrClassicFrameLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNum = 0;
                getVideoComment(false);
            }
        });
        // First load once the views are found; it needs videoInfo already set.
        getVideoComment(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView searches the view returned by BaseFragment for the refresh layout and list,
        // then starts loading.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    @Override
    public View createFragmentView(LayoutInflater inflater) {
        View rootView;
        // Inflated without a parent; the hot-users fragment uses the same layout.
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
     * Public reload from the first page, the same path as pull-to-refresh.
     */
    public void refershData() {
        pageNum = 0;
        getVideoComment(false);
    }

    /**
     * Handed to the adapter on the next first-page load, so set it before data arrives.
     */
    public void setFragment(AnchorVideoInfoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Must be set before the view is created for the initial load to happen.
     */
    public void setVideoInfo(VideoRoomBean.VideoInfo videoInfo) {
        this.videoInfo=videoInfo;
    }
}
