/*
 * Builds the "live now" tab of followed anchors as a two-column grid. The rows come from two
 * chained network requests. For a signed-in user the follow list is fetched and split into a live
 * section and a not-yet-live section, each under its own title row; a recommendation request then
 * adds a recommended section. Without a user, only the recommendation request runs. Both response
 * handlers write into the shared displayList and call mergeData, which pushes the list to the
 * adapter and switches the state view; initData resets the finish flags before each load.
 */
package com.lorrarel.main.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.AttentionLiveAdapter
import com.lorrarel.main.bean.AttentionAnchorNewBean
import com.lorrarel.main.bean.AttentionListData
import com.lorrarel.main.bean.AttentionRecommendedResultInfo
import com.lorrarel.main.bean.HomeTitleInfo
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.view.PluginWrapContentGridLayoutManager
import com.lorrarel.main.view.StateThreadView
import session.AppContext
import com.scwang.smart.refresh.layout.SmartRefreshLayout

// 关注 - 正在直播
class AttentionLivingFragment : BaseFragment(), StateThreadView.StateRefreshListener {
    private lateinit var rootView: View
    /**
     * Shared by both request callbacks. The follow response rebuilds it, and the recommend
     * response either appends to it or clears it first.
     */
    private val displayList = mutableListOf<AttentionListData>()
    private lateinit var listAdapter: AttentionLiveAdapter
    /**
     * Set only through mergeData and reset to false by initData at the start of every load.
     */
    private var loadAnchorFinish = false
    private var loadRecommendFinish = false

    override fun createFragmentView(inflater: LayoutInflater): View {
        rootView = inflater.inflate(R.layout.fragment_prompt_living_attention, null, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData(true)
    }

    private fun initView() {
        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setEnableRefresh(true)
        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setEnableLoadMore(false)
        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setOnRefreshListener { initData(false) }
        view?.findViewById<StateThreadView>(R.id.sv_state_view)?.setOnRefreshListener(this)
        view?.findViewById<RecyclerView>(R.id.recy)?.setLayoutManager(PluginWrapContentGridLayoutManager(context,2))
        listAdapter = AttentionLiveAdapter()
        listAdapter.bindToRecyclerView(view?.findViewById<RecyclerView>(R.id.recy))
    }

    //显示数据
    private fun mergeData(loadAnchorFinish: Boolean? = null, loadRecommendFinish: Boolean? = null) {
        // A null argument leaves that flag unchanged. Because the check uses OR, the first
        // finished response already renders. For a signed-in user the follow rows appear first,
        // then the list is rendered again once recommendations are appended. An empty list shows
        // the empty view instead, and the refresh spinner is stopped either way.
        if (loadAnchorFinish != null)
            this.loadAnchorFinish = loadAnchorFinish
        if (loadRecommendFinish != null)
            this.loadRecommendFinish = loadRecommendFinish
        if (this.loadAnchorFinish || this.loadRecommendFinish) {
            if (displayList.isNotEmpty()) {
                listAdapter.setNewData(displayList)
                view?.findViewById<StateThreadView>(R.id.sv_state_view)?.showContent()
            } else {
                view?.findViewById<StateThreadView>(R.id.sv_state_view)?.showEmpty()
            }
            endRefreshOrLoadMore()
        }
    }

    private fun endRefreshOrLoadMore() {
        // Both are finished, although initView disables load-more, so only the refresh finish
        // matters in practice.
        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore()
        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
    }

    //请求关注数据
    private fun getAttentionAnchorData() {
        val params = NSRequestParams()
        params.put("type", 1)
        // initData calls this only when currentUser is non-null, but uid may still be null, in
        // which case the request goes without it.
        AppContext.currentUser?.uid?.let {
            params.put("uid", it.toLong())
        }
        HttpClient.getInstance().getPlain("https://api.app.example/dynamic/videoshort/followList", params, object : JsonHttpResponseHandler<AttentionAnchorNewBean>() {
            override fun onSuccess(statusCode: Int, requestURI: String?, resultDetail: String?, curObj: AttentionAnchorNewBean?) {
                // The list is cleared only on a valid response, so an invalid one leaves the rows
                // from the previous load in place.
                if (statusCode == 200 && curObj != null && curObj.data != null) {
                    displayList.clear()
                    val attentionList = curObj.data?.list
                    if (attentionList != null && attentionList.isNotEmpty()) {

                        // Only status 1 counts as live and status 0 as not live; any other status
                        // is dropped. For statuses [1, 0, 1, 2] this gives a title row, two live
                        // rows with index 0 and 1, a title row, and one not-live row.
                        val liveList = attentionList.filter { it.status == 1 }
                        if (liveList.isNotEmpty()) {
                            //有正在直播的头布局
                            var tempData = AttentionListData()
                            var tempTitleInfo = HomeTitleInfo()
                            tempTitleInfo.name = "正在直播"
                            tempTitleInfo.imgRes = R.drawable.ic_attention_active_list_living
                            // Type 0 marks title rows in this list, type 1 marks live and
                            // recommended cards, which carry an index, and type 2 marks not-live
                            // cards, which carry none.
                            tempData.currentType = 0
                            tempData.titleInfo = tempTitleInfo
                            displayList.add(tempData)
                            // 正在直播的数据
                            liveList.forEachIndexed { index, anchorInfo ->
                                tempData = AttentionListData()
                                tempData.currentType = 1
                                tempData.index = index
                                tempData.anchorInfo = anchorInfo
                                displayList.add(tempData)
                            }
                        }

                        val notLiveList = attentionList.filter { it.status == 0 }
                        if (notLiveList.isNotEmpty()) {
                            //有未直播的头布局
                            var tempData = AttentionListData()
                            var tempTitleInfo = HomeTitleInfo()
                            tempTitleInfo.name = "暂未开播"
                            tempTitleInfo.imgRes = R.drawable.ic_attention_list_not_dian_living
                            tempData.currentType = 0
                            tempData.titleInfo = tempTitleInfo
                            displayList.add(tempData)
                            notLiveList.forEachIndexed { index, anchorInfo ->
                                tempData = AttentionListData()
                                tempData.currentType = 2
                                tempData.anchorInfo = anchorInfo
                                displayList.add(tempData)
                            }
                        }
                    }
                }
                // Marks the follow side as done, so the follow rows can render before the
                // recommendation response arrives.
                mergeData(loadAnchorFinish = true)
                // The recommend request always runs after the follow response, so its entries come
                // after the follow entries. It clears the list first when the follow response left
                // it empty, or, as on a failure, was not valid and left the previous load's rows.
                getRecommendAnchorData(if (statusCode == 200 && curObj?.data != null && displayList.size > 0) false else true)
            }

            // A failure still counts as finished, so the state view leaves its loading state.
            override fun onFailure(code: Int, msg: String?) {
                mergeData(loadAnchorFinish = true)
                getRecommendAnchorData(true)
            }
        })
    }

    //请求推荐数据
    private fun getRecommendAnchorData(clearFirst: Boolean) {
        val params = NSRequestParams()
        val token = AppContext.currentUser?.token
        // When the current token is null or empty, the token of a freshly built UserBase is sent
        // instead.
        params.put("token", if (TextUtils.isEmpty(token)) UserBase().token else token)
        HttpClient.getInstance().getPlain("https://api.app.example/channel/main/openFollow", params, object : JsonHttpResponseHandler<AttentionRecommendedResultInfo?>() {
            override fun onSuccess(statusCode: Int, requestURI: String?, resultDetail: String?, curObj: AttentionRecommendedResultInfo?) {
                // If recommend is null, nothing is cleared or added, and whatever the follow
                // response built stays on screen.
                if (statusCode == 200 && curObj != null && curObj.data != null && curObj.data!!.recommend != null) {
                    if (clearFirst)
                        displayList.clear()

                    val liveList = curObj.data!!.recommend

                    // An empty recommend list adds no section. If clearFirst already emptied the
                    // list, mergeData then shows the empty view.
                    if (liveList!!.size > 0) {
                        //推荐主播的头布局
                        var tempData = AttentionListData()
                        var tempTitleInfo = HomeTitleInfo()
                        tempTitleInfo.name = "推荐主播"
                        tempTitleInfo.imgRes = R.drawable.ic_naming_attention_list_recommend
                        tempData.currentType = 0
                        tempData.titleInfo = tempTitleInfo
                        displayList.add(tempData)
                        // 推荐主播的数据
                        liveList.forEachIndexed { index, anchorInfo ->
                            tempData = AttentionListData()
                            tempData.currentType = 1
                            // The index restarts at 0 here, independent of the live rows' indexes.
                            tempData.index = index
                            tempData.anchorInfo = anchorInfo
                            displayList.add(tempData)
                        }
                    }
                }
                // By now both flags may be true; this call re-renders with the appended
                // recommended rows.
                mergeData(loadRecommendFinish = true)
            }

            override fun onFailure(code: Int, msg: String?) {
                mergeData(loadRecommendFinish = true)
            }
        })
    }

    /**
     * Both flags are reset so that a stale true from the last load cannot let a partial state show
     * early. isRefresh true shows the full loading view; pull-to-refresh passes false and keeps
     * the current content under the spinner.
     */
    private fun initData(isRefresh: Boolean) {
        loadAnchorFinish = false
        loadRecommendFinish = false
        if (isRefresh) {
            view?.findViewById<StateThreadView>(R.id.sv_state_view)?.showLoading()
        }
        if (AppContext.currentUser != null) {
            getAttentionAnchorData()
        } else {
            getRecommendAnchorData(true)
        }
    }

    /**
     * A retry from the state view reloads from scratch with the loading view.
     */
    override fun onRefreshView() {
        initData(true)
    }

    /**
     * autoRefresh fires the listener set in initView, which runs initData(false) after the grid
     * has been scrolled to the top.
     */
    fun refreshData() {
        view?.findViewById<RecyclerView>(R.id.recy)?.scrollToPosition(0)
        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
    }
}
