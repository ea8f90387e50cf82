/*
 * Shows one user's short videos in a two-column grid, with pull-to-refresh and paged load-more.
 * Refresh, first visibility, a retry from the state view and the publish and delete broadcasts all
 * reset mPage to 0 before calling initVideoList, while load-more keeps the current page. mPage is
 * the shared cursor: a successful reply at page 0 replaces the adapter data, and any later page is
 * appended and then advances the cursor. The adapter is built in onViewCreated, so initVideoList
 * does nothing until that has run.
 */
package com.lorrarel.main.fragment

import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.activity.ShortVideoActivity
import com.lorrarel.main.adapter.VideoListAdapter
import com.lorrarel.main.bean.MicroVideoRecommendBean
import com.lorrarel.main.bean.VideoRoomBean
import com.lorrarel.main.common.util.StateViewUtil
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.view.StateThreadView
import com.lorrarel.main.view.setVisibleOrGone
import session.AppContext
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class PersonalVideoListFragment : BaseManagerFragment(), OnRefreshLoadMoreListener,
    StateThreadView.StateRefreshListener {
    private var videoListAdapter: VideoListAdapter? = null
    /**
     * Next page to request; 0 means the next successful reply replaces the list instead of
     * appending.
     */
    private var mPage = 0
    /**
     * Owner of the listed videos, read from arguments; stays -1 when no arguments were given.
     */
    private var mUid = -1L
    private var mIsSelf = false
    private var layoutManager: GridLayoutManager? = null


    override fun setLayoutId(): Int {
        return R.layout.fragment_video_list_commentorhot_personal
    }

    /**
     * Only these three actions reach onReceive, which checks the same three names again before
     * reloading.
     */
    override fun configureBroadcastFilter(filter: IntentFilter) {
        filter.addAction("vd_publish_ok")
        filter.addAction("dynamic_publish")
        filter.addAction("vd_delete_ok")
    }

    override fun registerReceiver(): Boolean {
        return true
    }

    override fun initEvents() {
        super.initEvents()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            ?.setOnRefreshLoadMoreListener(this)
        //这个是错误占位视图的，当没有数据时显示。
        requireView().findViewById<StateThreadView>(R.id.sv_state_view)
            ?.setOnRefreshListener(this)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments the type falls back to 2, but a bundle without the key yields Bundle's
        // own default of 0.
        val type = arguments?.getInt(TYPE) ?: 2
        mUid = arguments?.getLong(UID) ?: -1
        mRootView.setTag(type)
        // With no signed-in user mIsSelf keeps its false default.
        AppContext.currentUser?.let {
            mIsSelf = (it.uid == mUid)
        }
        this@PersonalVideoListFragment.activity?.let { context ->
            requireView().findViewById<RelativeLayout>(R.id.person_video_layout)?.setBackgroundColor(
                ContextCompat.getColor(context, R.color.white)
            )
            layoutManager = GridLayoutManager(context, 2)
            context.let {
                setVisibleOrGone(
                    requireView().findViewById<ImageView>(R.id.video_list_record_iv),
                    false
                )
            }
            requireView().findViewById<RecyclerView>(R.id.personal_video_rv)?.layoutManager =
                layoutManager
            videoListAdapter = VideoListAdapter(context, null)
            requireView().findViewById<RecyclerView>(R.id.personal_video_rv)?.adapter =
                videoListAdapter
            // The clicked position, mUid, the current mPage and the adapter's whole list are
            // passed on, so the opened screen starts from the item tapped.
            videoListAdapter?.setOnItemClickListener { _, _, position ->
                videoListAdapter?.let {
                    ShortVideoActivity.start(
                        activity,
                        3,
                        position,
                        mUid, mPage, false, it.data as ArrayList<VideoRoomBean.VideoInfo>, true
                    )
                }
            }
        }
    }


    override fun onFirstVisible() {
        super.onFirstVisible()
        mPage = 0
        initVideoList()
    }

    private fun initVideoList() {
        if (videoListAdapter == null) return
        // Updates the state and scroll views from the data already shown before the request goes
        // out.
        StateViewUtil.showEmptyStateListAlt(requireView().findViewById(R.id.sv_state_view), videoListAdapter?.data)
        StateViewUtil.updateScrollViewVisibility(requireView().findViewById(R.id.scroll_view), videoListAdapter?.data, false)
        // Remembers which page this request was for, so a reply that arrives after mPage has moved
        // on can be recognized.
        val requestPage = mPage
        ApiRequestManager.getInstance().getUserMicroVideoList(mUid, mPage, object : ManagerCallbacks.MicroVideoRecommendCallback{
            /**
             * 视频列表获取回调
             *
             * @param microVideoRecommendBean 用户视频列表
             */
            override fun getData(microVideoRecommendBean: MicroVideoRecommendBean?, type: Int) {
                // Drops the reply if the view is gone or another load changed mPage. For example,
                // a page-2 load-more is pending, then a refresh sets mPage to 0, and the page-2
                // reply (2 != 0) is ignored.
                if (view == null || requestPage != mPage) return
                when (type) {
                    // Ends the refresh or load spinner and shows the error placeholder with its
                    // icon and text, judged against whatever data is already listed.
                    3 -> {
                        StateViewUtil.finishRefreshOrLoad(requireView().findViewById(R.id.refresh_layout), false)
                        StateViewUtil.applyStateListError(requireView().findViewById(R.id.sv_state_view), videoListAdapter?.data, false, R.drawable.icon_personal_watch_dynamic, "还没有发布过作品")
                        StateViewUtil.updateScrollViewVisibility(requireView().findViewById(R.id.scroll_view), videoListAdapter?.data, false)
                    }
                    2 -> {
                        StateViewUtil.finishRefreshOrLoad(requireView().findViewById(R.id.refresh_layout), false)
                        StateViewUtil.showEmptyStateList(requireView().findViewById(R.id.sv_state_view), videoListAdapter?.data)
                        StateViewUtil.updateScrollViewVisibility(requireView().findViewById(R.id.scroll_view), videoListAdapter?.data, false)
                    }
                    1 -> {
                        // First page: replace the data and move to page 1. For example, mPage 0 →
                        // setNewData → mPage 1, and the next load-more then asks for page 1.
                        if (mPage == 0) {
                            mPage = 1
                            if (activity != null && context != null) {
                                videoListAdapter?.setNewData(microVideoRecommendBean?.data)
                                StateViewUtil.finishRefreshOrLoad(requireView().findViewById(R.id.refresh_layout), false)
                            }
                        } else {
                            // A later page with items is appended. An empty or null reply still
                            // ends the load, but with the flag set to true instead of false.
                            if (microVideoRecommendBean != null && microVideoRecommendBean.data.size > 0) {
                                videoListAdapter?.addData(microVideoRecommendBean.data)
                                StateViewUtil.finishRefreshOrLoad(requireView().findViewById(R.id.refresh_layout), false)
                            } else {
                                StateViewUtil.finishRefreshOrLoad(requireView().findViewById(R.id.refresh_layout), true)
                            }
                            // Advances the page even when the reply had no items.
                            mPage += 1
                        }
                        // Shows the placeholder or the list, and the scroll view, depending on
                        // whether the adapter now holds at least one item.
                        StateViewUtil.applyStateListError(requireView().findViewById(R.id.sv_state_view), videoListAdapter?.data, (videoListAdapter?.data?.size ?: 0) > 0, R.drawable.icon_personal_watch_dynamic, "还没有发布过作品")
                        StateViewUtil.updateScrollViewVisibility(requireView().findViewById(R.id.scroll_view), videoListAdapter?.data, (videoListAdapter?.data?.size ?: 0) > 0)
                    }
                }
            }

        })
    }

    /**
     * Load-more keeps mPage, so it requests the page after the last one received.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        initVideoList()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPage = 0
        initVideoList()
    }

    override fun onReceive(action: String, from: Int, extras: Bundle?) {
        // 如果Activity还在运行则接受处理广播
        activity?.let {
            if (!it.isFinishing && (action == "dynamic_publish" || action == "vd_delete_ok" || action == "vd_publish_ok")) {
                mPage = 0
                initVideoList()
                try {
                    // Also asks the parent to update its title count when the parent is
                    // PersonalInforFragment; any exception from this is ignored.
                    val fragment = parentFragment
                    if (fragment is PersonalInforFragment) {
                        fragment.refreshTitleNum()
                    }
                } catch (e : java.lang.Exception){}
            }
        }
    }

    override fun onRefreshView() {
        mPage = 0
        initVideoList()
    }

    companion object {
        const val TYPE = "type"
        const val UID = "uid"
        /**
         * Packs type and uid into the arguments that onViewCreated reads back.
         */
        fun newInstance(type: Int, uid : Long): PersonalVideoListFragment {
            val bundle = Bundle().apply {
                putInt(TYPE, type)
                putLong(UID, uid)
            }
            return PersonalVideoListFragment().apply {
                arguments = bundle
            }
        }
    }
}
