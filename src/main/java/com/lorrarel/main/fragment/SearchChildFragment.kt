/*
 * Shows one tab of search results for a fixed type and a changeable key, with pull-to-refresh and
 * load-more. loadData resets or advances mPage and calls searchContent. A non-null result goes to
 * getContentRecy, which uses getContentData to turn the response into typed adapter rows. On a
 * refresh it installs the adapter and a two-span grid; on a load-more it appends rows. mList is
 * the list the adapter shows, and lastKey holds the key of the last successful result, so onResume
 * reloads only when nothing is shown or updateArguments has changed the key.
 */
package com.lorrarel.main.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.EventTracker
import com.lorrarel.main.R
import com.lorrarel.main.bean.SearchContentAdapterBean
import com.lorrarel.main.bean.SearchContentBean
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.StateViewUtil
import com.lorrarel.main.view.SearchContentTransformerAdapter
import com.lorrarel.main.view.StateThreadView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class SearchChildFragment : BaseManagerFragment(), OnRefreshLoadMoreListener {

    /**
     * Set only after a non-null result, so after a failed search it still holds the older key, and
     * the next onResume tries again.
     */
    private var lastKey: String? = null
    /**
     * Handed to the adapter through setNewData, so changes here show after a notify or a new
     * setNewData call.
     */
    private val mList by lazy { ArrayList<SearchContentAdapterBean>() }
    /**
     * Read from the arguments on first use and then fixed for the fragment's life.
     */
    val type by lazy { arguments?.getString("type") }
    private val searchContentAdapter by lazy { SearchContentTransformerAdapter(mList) }
    var dataFlag = 0
    var key: String? = null
    /**
     * Zero-based page index: set to 0 by every refresh and raised by one for each load-more.
     */
    private var mPage = 0

    override fun setLayoutId(): Int {
        return R.layout.fragment_swich_search_child
    }

    override fun onResume() {
        super.onResume()
        // Example: results for key "a" are shown, then updateArguments("b") is called; on resume
        // lastKey "a" differs from "b", so a full refresh runs.
        if (mList.isEmpty() || !TextUtils.equals(lastKey, key)) {
            loadData(true)
        }
        LogUtil.logWarnWithTag(TAG, "onResume")
    }

    /**
     * The first argument of each SearchContentAdapterBean is its row type. Single-type tabs
     * produce one row per entry, and "all_live" produces a header row and then up to two entries
     * per section. A null or unknown type gives an empty list. Example for "all_live" with 3
     * video_live, no voice_live, 1 anchor and 2 activity: types 0,1,1,2,3,4,5, which is seven
     * rows.
     */
    private fun getContentData(result: SearchContentBean, mType: String?): List<SearchContentAdapterBean> {
        val list = mutableListOf<SearchContentAdapterBean>()
        when (mType) {
            "video_live" -> {
                if (result.video_live != null && !result.video_live.isEmpty()) {
                    // For "video_live", anchorInfoList is set only when the list is non-empty; the
                    // "voice_live" branch below sets it unconditionally, even to null.
                    searchContentAdapter.anchorInfoList = result.video_live
                    result.video_live?.forEach {
                        list.add(SearchContentAdapterBean(1, it, null, null))
                    }
                }
            }
            "voice_live" -> {
                searchContentAdapter.anchorInfoList = result.voice_live
                result.voice_live?.run {
                    if (isNotEmpty()) {
                        result.voice_live.forEach {
                            list.add(SearchContentAdapterBean(1, it, null, null))
                        }
                    }
                }
            }
            "anchor" -> {
                if (result.anchor != null && !result.anchor.isEmpty()) {
                    result.anchor.forEach {
                        list.add(SearchContentAdapterBean(3, it, null, null))
                    }
                }
            }
            "activity" -> {
                if (result.activity != null && !result.activity.isEmpty()) {
                    result.activity.forEach {
                        list.add(SearchContentAdapterBean(5, null, it, null))
                    }
                }
            }
            "all_live" -> {
                if (result.video_live != null && !result.video_live.isEmpty()) {
                    list.add(SearchContentAdapterBean(0, null, null, null))
                    // With two or more entries only the first two are shown; with exactly one,
                    // only that one.
                    if (result.video_live.size > 1) {
                        list.add(SearchContentAdapterBean(1, result.video_live[0], null, null))
                        list.add(SearchContentAdapterBean(1, result.video_live[1], null, null))
                    } else {
                        list.add(SearchContentAdapterBean(1, result.video_live[0], null, null))
                    }
                }
                if (result.voice_live != null && !result.voice_live.isEmpty()) {
                    list.add(SearchContentAdapterBean(8, null, null, null))
                    if (result.voice_live.size > 1) {
                        list.add(SearchContentAdapterBean(1, result.voice_live[0], null, null))
                        list.add(SearchContentAdapterBean(1, result.voice_live[1], null, null))
                    } else {
                        list.add(SearchContentAdapterBean(1, result.voice_live[0], null, null))
                    }
                }
                if (result.anchor != null &&
                    !result.anchor.isEmpty()) {
                    list.add(SearchContentAdapterBean(2, null, null, null))
                    if (result.anchor.size > 1) {
                        list.add(SearchContentAdapterBean(3, result.anchor[0], null, null))
                        list.add(SearchContentAdapterBean(3, result.anchor[1], null, null))
                    } else {
                        list.add(SearchContentAdapterBean(3, result.anchor[0], null, null))
                    }
                }
                if (result.activity != null &&
                    !result.activity.isEmpty()) {
                    list.add(SearchContentAdapterBean(4, null, null, null))
                    // The activity section always shows just the first activity, whatever the size
                    // of the list.
                    list.add(SearchContentAdapterBean(5, null, result.activity[0], null))
                }
            }

        }
        return list
    }

    private fun getContentRecy(
        result: SearchContentBean, mType: String?, isFresh:Boolean) {
        // Stops when the fragment has no context or is not attached, since everything below uses
        // requireView.
        context?:return
        if (!isAdded || isDetached)return
        val data = getContentData(result, mType)
        // A null or empty type never matches a branch in getContentData, so this event fires for
        // every result received while the type is empty.
        if(TextUtils.isEmpty(mType) && data.isEmpty()){
            EventTracker.onEvent("999323")
        }

        // An empty page shows the empty state only if nothing is on screen; otherwise the existing
        // rows stay. The flag passed to finishRefreshOrLoad is false in the first case and true in
        // the second.
        if (data.isEmpty()) {
            if (mList.isEmpty()) {
                requireView().findViewById<StateThreadView>(R.id.sv_state_view).showEmpty("暂无记录")
                StateViewUtil.finishRefreshOrLoad(requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh), false)
            }else{
                requireView().findViewById<StateThreadView>(R.id.sv_state_view).showContent()
                StateViewUtil.finishRefreshOrLoad(requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh), true)
            }
        } else {
            requireView().findViewById<StateThreadView>(R.id.sv_state_view).showContent()
            // Each refresh records the search_id and installs the adapter and a fresh two-span
            // GridLayoutManager.
            if (isFresh){
                searchContentAdapter.search_id = result.search_id
                requireView().findViewById<RecyclerView>(R.id.rv_search_child).adapter = searchContentAdapter
                val grideLayoutManager = GridLayoutManager(context, 2)
                grideLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val type = searchContentAdapter.getItemViewType(position)
                        // Item types 1, 5 and 7 take one column; every other type spans the whole row
                        return when (type) {
                            1,
                            5,
                            7 -> 1
                            else -> 2
                        }
                    }
                }
                requireView().findViewById<RecyclerView>(R.id.rv_search_child).layoutManager = grideLayoutManager
            }
            // Set on every non-empty result, so the adapter always knows whether the current tab
            // is "all_live".
            searchContentAdapter.isAll = mType.equals("all_live")
            if (isFresh) {
                // For "all_live", mList is cleared and refilled with this result. For other types,
                // loadData(true) has already cleared mList, so addAll fills an empty list. Either
                // way the adapter ends up showing exactly this page.
                if (type.equals("all_live")){
                    searchContentAdapter.setNewData(data)
                    mList.clear()
                }
                mList.addAll(data)
                searchContentAdapter.setNewData(mList)
                StateViewUtil.finishRefreshOrLoad(requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh), false)
            } else {
                // Load-more for "all_live" never adds rows, and the flag passed is true when the
                // page is empty or the tab is "all_live".
                if (data.isNotEmpty() && !type.equals("all_live")) {
                    mList.addAll(data)
                    searchContentAdapter.notifyDataSetChanged()
                }
                StateViewUtil.finishRefreshOrLoad(requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh), data.isEmpty() || type.equals("all_live"))
            }
        }
    }

    /**
     * 加载数据
     */
    private fun loadData(isRefresh: Boolean) {
        // A refresh empties the shown list before the request, so the old rows disappear while the
        // new ones load.
        if (isRefresh) {
            mPage = 0
            mList.clear()
            searchContentAdapter.setNewData(mList)
        } else {
            // The page is advanced before the request and is not lowered again if the request
            // fails.
            mPage++
        }
        KlevelHttpHelper.getInstance()
            .searchContent(SearchChildFragment::class.java,type, mPage, key,{ result ->
                if (result != null) {
                    getContentRecy(result, type,isRefresh)
                    lastKey = key
                }
            },{
                // The error callback does nothing once the view is gone, because the lines below
                // need requireView.
                view ?: return@searchContent
                if (isRefresh) {
                    // A failed refresh shows the empty state; a failed load-more only ends the
                    // loading with the true flag.
                    requireView().findViewById<StateThreadView>(R.id.sv_state_view)?.showEmpty("空空如也～")
                } else {
                    StateViewUtil.finishRefreshOrLoad(requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh), true)
                }
            })


    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadData(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key is read here, but the first load happens in onResume, which runs after this.
        key = arguments?.getString("key")
        requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh).setOnRefreshLoadMoreListener(this)
        LogUtil.logWarnWithTag(TAG, key)
    }

    /**
     * Does not reload by itself: because lastKey now differs from key, the next onResume
     * refreshes. Writing to the arguments also keeps the new key if onViewCreated runs again.
     */
    fun updateArguments(key: String?) {
        this.key = key
        arguments?.putString("key", key)
    }

    companion object {

        const val TAG = "SearchChild"
        fun newInstance(type: String?, key: String?): SearchChildFragment {
            val searchChildFragment = SearchChildFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("key", key)
            searchChildFragment.arguments = bundle
            return searchChildFragment
        }
    }
}
