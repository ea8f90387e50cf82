/*
 * Shows a two-column staggered grid of short videos loaded page by page from the recommend
 * endpoint, with pull-to-refresh, load-more and a record button. The first visit, a refresh, a
 * load-more and the state view's retry all call initVideoList. It requests the current mPage and
 * handles the callback by error code: on code 1, page 0 replaces the adapter data and later pages
 * append to it; codes 2 and 3 end the refresh and show the empty or error state. The item click
 * listener is attached only if onViewCreated has already built the adapter when initEvents runs.
 */
package com.lorrarel.main.fragment

import analytics.EventTracker
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorrarel.main.R
import com.lorrarel.main.activity.MainTabActivity
import com.lorrarel.main.activity.ShortVideoActivity
import com.lorrarel.main.adapter.AttentionVideoListAdapter
import com.lorrarel.main.bean.MicroVideoRecommendBean
import com.lorrarel.main.bean.VideoRoomBean
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.PluginLauncher
import com.lorrarel.main.common.util.StateViewUtil
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.view.StateThreadView
import com.lorrarel.main.view.setVisibleOrGone
import session.GlobalState
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 关注视频列表
 */
class AttentionVideoListFragment : BaseManagerFragment(),
        OnRefreshLoadMoreListener,
    StateThreadView.StateRefreshListener {
    /**
     * Built in onViewCreated only when an activity is attached; until then every
     * videoListAdapter?. call does nothing.
     */
    private var videoListAdapter: AttentionVideoListAdapter? = null
    /**
     * Kept in a field so the scroll listener can reach the same layout manager that the
     * RecyclerView uses.
     */
    private var layoutManager: StaggeredGridLayoutManager? = null
    /**
     * Passed to PluginLauncher.startRecord. onActivityResult logs the upload event only when this
     * code and RESULT_CODE_DEMO1 both match.
     */
    private val REQUEST_CODE_DEMO1 = 0x11
    private val RESULT_CODE_DEMO1 = 0x12

    /*
    列表滑动事件
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Clears the cached span assignments whenever the scroll state changes, so the grid
            // assigns item spans again on the next layout pass.
            layoutManager?.invalidateSpanAssignments()
        }
    }


    override fun setLayoutId(): Int {
        return R.layout.fragment_video_list_commentorhot_personal
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mActivity: FragmentActivity? = activity
        if (mActivity != null) {
            // Two vertical columns. GAP_HANDLING_NONE keeps the layout manager from moving items
            // between spans by itself, so the span invalidation in scrollListener matters.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            }
            requireView().findViewById<ImageView>(R.id.video_list_record_iv).setVisibleOrGone(true)
            requireView().findViewById<RecyclerView>(R.id.personal_video_rv)?.layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.personal_video_rv)?.addOnScrollListener(scrollListener)

            // The adapter starts with null data; rows appear only after initVideoList calls
            // setNewData.
            videoListAdapter = AttentionVideoListAdapter(mActivity, null, true)
            requireView().findViewById<RecyclerView>(R.id.personal_video_rv)?.adapter = videoListAdapter
        }
    }

    override fun initEvents() {
        super.initEvents()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(this)
        requireView().findViewById<StateThreadView>(R.id.sv_state_view)?.setOnRefreshListener(this)
        // A tap sends the adapter's whole current list and the tapped index to ShortVideoActivity.
        videoListAdapter?.setOnItemClickListener { _, _, position ->
            if (activity != null) {
                videoListAdapter?.apply {
                    EventTracker.onEvent("999239")
                    val dataList = data as ArrayList<VideoRoomBean.VideoInfo>
                    ShortVideoActivity.start(activity, 1, position, 0, 1, false, dataList, true)
                }
            }
        }
        //发布动态
        requireView().findViewById<ImageView>(R.id.video_list_record_iv).setOnClickListener {
            // A logged-out user inside MainTabActivity gets the login layout and the click stops.
            // In any other host the record flow starts even without a user.
            if (GlobalState.currentUser == null && activity != null) {
                if (activity is MainTabActivity) {
                    (activity as MainTabActivity).showLoginLayout()
                    return@setOnClickListener
                }
            }
            ////发布录制视频
            EventTracker.onEvent("999220")
            PluginLauncher.startRecord(activity, REQUEST_CODE_DEMO1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        // Runs for every activity result, before the request and result codes are checked.
        AppPrefs.getInstance().resetVipScrollGuide(false)
        if (requestCode == REQUEST_CODE_DEMO1 && resultCode == RESULT_CODE_DEMO1) {
            // A null intent or a missing "share_type" both yield -1, which skips the event.
            val type= resultData?.getIntExtra("share_type",-1) ?: -1
            if (type!=-1){
                val bundle = Bundle()
                bundle.putInt("share_type",type)
                EventTracker.onEvent("vd_up_ok",bundle)
            }
        }
    }

    fun refreshData() {
        // After the scroll to the top, autoRefresh fires onRefresh, which resets mPage to 0, so
        // the list is replaced rather than extended.
        requireView().findViewById<RecyclerView>(R.id.personal_video_rv)?.scrollToPosition(0)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinds every item so that cells are laid out again for the new configuration.
        videoListAdapter?.notifyDataSetChanged()
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        // Data loads lazily on the first visibility rather than when the view is created.
        initVideoList()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // mPage is not reset, so this requests the page that follows the last successful load.
        initVideoList()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Page 0 makes the callback take the replace branch and then set mPage to 1.
        mPage = 0
        initVideoList()
    }

    override fun onRefreshView() {
        mPage = 0
        initVideoList()
    }

    /**
     * The next page to request, where 0 means a full refresh. Example: a refresh succeeds and
     * mPage becomes 1; two non-empty load-mores then raise it to 3.
     */
    private var mPage: Int = 0


    //获取视频列表

    private fun initVideoList() {
        // Before the request is sent, the state view is updated from the current adapter data and
        // the scroll view is given the flag false.
        StateViewUtil.showEmptyStateListAlt(requireView().findViewById<StateThreadView>(R.id.sv_state_view), videoListAdapter?.data)
        StateViewUtil.updateScrollViewVisibility(requireView().findViewById<NestedScrollView>(R.id.scroll_view),
                videoListAdapter?.data, false)
        //拉去服务
        ApiRequestManager.getInstance().getRecommendMicroVideos(mPage) { value: MicroVideoRecommendBean?, errorCode: Int ->
            if (view == null) {
                // The view is gone; a successful page-0 response still advances the page.
                if (errorCode == 1 && mPage == 0) mPage = 1
                return@getRecommendMicroVideos
            }
            // Code 1 means success; code 2 is empty data and code 3 is failure.
            if (errorCode == 1) {
                if (mPage == 0) { // 刷新
                    mPage = 1

                    if (activity != null && context != null) {
                        // Only the refresh path needs a live activity and context. A null value
                        // passes null data to the adapter.
                        videoListAdapter?.setNewData(value?.data)
                        StateViewUtil.finishRefreshOrLoad(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout), false)
                    }
                } else {
                    // A load-more that returns no items passes true to finishRefreshOrLoad, unlike
                    // every other path, and leaves mPage unchanged, so the next load-more asks for
                    // the same page again.
                    if (value != null && value.data.size > 0) {
                        // 加载更多
                        mPage++
                        videoListAdapter?.addData(value.data)
                        StateViewUtil.finishRefreshOrLoad(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout), false)
                    } else {
                        StateViewUtil.finishRefreshOrLoad(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout), true)
                    }
                }
                // After either success branch, the state view and the scroll view both get a flag
                // that is true only when the adapter holds at least one item.
                StateViewUtil.applyStateListError(requireView().findViewById<StateThreadView>(R.id.sv_state_view),
                        videoListAdapter?.data,
                        ((videoListAdapter?.data?.size ?: 0) > 0),
                        R.drawable.icon_personal_watch_dynamic,
                        "还没有发布过作品")

                StateViewUtil.updateScrollViewVisibility(requireView().findViewById<NestedScrollView>(R.id.scroll_view),
                        videoListAdapter?.data,
                        ((videoListAdapter?.data?.size ?: 0) > 0))


            } else if (errorCode == 2) { //空数据
                StateViewUtil.finishRefreshOrLoad(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout), false)
                StateViewUtil.showEmptyStateList(requireView().findViewById<StateThreadView>(R.id.sv_state_view), videoListAdapter?.data)

                StateViewUtil.updateScrollViewVisibility(requireView().findViewById<NestedScrollView>(R.id.scroll_view),
                        videoListAdapter?.data, false)
            } else if (errorCode == 3) { //失败
                StateViewUtil.finishRefreshOrLoad(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout), false)
                StateViewUtil.applyStateListError(requireView().findViewById<StateThreadView>(R.id.sv_state_view),
                        videoListAdapter?.data, false, R.drawable.icon_personal_watch_dynamic,
                        "还没有发布过作品")

                StateViewUtil.updateScrollViewVisibility(requireView().findViewById<NestedScrollView>(R.id.scroll_view),
                        videoListAdapter?.data, false)
            }

        }


    }

    companion object {

        /**
         * Creates the fragment with an empty argument bundle; the class reads no arguments.
         */
        fun newInstance(): AttentionVideoListFragment {
            val args = Bundle()
            val fragment = AttentionVideoListFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
