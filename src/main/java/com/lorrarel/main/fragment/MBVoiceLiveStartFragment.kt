/*
 * A fragment that fetches a list of hosts' rooms from one endpoint and shows it in a two-column
 * grid, with a full-width first cell that holds the current user's avatar. onViewCreated calls
 * initData, which binds the views, builds the adapter over highQualityData, sets column spans by
 * item type and asks for page 0. The response handler rebuilds or appends highQualityData and then
 * notifies the adapter. It also stops the pull-to-refresh and load-more indicators and switches
 * the loading and empty views. The load-more and refresh listeners do nothing, so requests start
 * only from initData and from a tap on the empty view.
 */
package com.lorrarel.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrarel.main.R
import com.lorrarel.main.adapter.VoiceLiveStartAdapter
import com.lorrarel.main.bean.AdvertiseInfo
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.BaseSingleTypeResultInfo
import com.lorrarel.main.bean.SingleTypeResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.PkConfig
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.lib.commonpulltorefresh.PtrClassicFrameLayout
import com.lorrarel.main.lib.commonpulltorefresh.PtrFrameLayout
import com.lorrarel.main.lib.commonpulltorefresh.loadmore.OnLoadMoreListener
import com.lorrarel.main.lib.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF
import com.lorrarel.main.view.ScrollPromptGridLayoutManager


import io.reactivex.disposables.Disposable

import refresh.RefreshHandler


import session.AppContext

import statusbar.StatusBarUtil

import analytics.EventTracker
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class MBVoiceLiveStartFragment : BaseFragment() {
    private val TAG = MBVoiceLiveStartFragment::class.java.simpleName

    companion object {
        /**
         * Each call of this lambda builds a new fragment; being a var, the factory can be
         * replaced.
         */
        var instants = { MBVoiceLiveStartFragment() }
    }

    lateinit var mRecyclerView: RecyclerView

    lateinit var mLoadingLayout: View     //加载页

    lateinit var mEmptyView: View //空页面

    /**
     * Passed to the adapter in initData; every change here is followed by a notify call on
     * adapterChild.
     */
    private val highQualityData = ArrayList<AnchorInfo>()

    private var isResume = true

    /**
     * Set true after each success or failure response, and false only when a response comes back
     * with no items.
     */
    private var isfresh: Boolean = true

    /**
     * Page 0 rebuilds the list as header then results; any other page appends. For example, page 0
     * with 10 hosts leaves 11 entries, the header first, and sets pageNum to 1.
     */
    private fun initTypePageData(type: String, page: Int) {
        val nsRequestParams = NSRequestParams()
        HttpClient.getInstance().getPlain("https://api.streaming.example/live/audoconnectV2/getHostRoomList", nsRequestParams, object : JsonHttpResponseHandler<SingleTypeResultInfo>() {
            override fun onSuccess(code: Int, message: String?, extra: String?, info: SingleTypeResultInfo?) {
                LogUtil.logDebug("------$TAG $code   $message     ${info?.data}")
                // Both indicators stop on every success callback, before the result is checked, so
                // an empty or null result also ends the spinners.
                ptrClassicFrameLayout.refreshComplete()
                ptrClassicFrameLayout.loadMoreComplete(true)
                isfresh = true
                LogUtil.logDebug(TAG, "${info?.data}")
                // A null body or a detached fragment goes to the else branch and counts as a
                // failed load.
                if (info != null && activity != null) {
                    if (info.data != null && info.data.size > 0) {
                        val size = info.data.size

                        // Type 1 makes the span lookup give each host one of the two columns.
                        for (i in 0 until size) {
                            info.data[i].itemType = 1
                        }
                        LogUtil.logDebug("------$TAG ${info.data}")
                        if (page == 0) {
                            pageNum = 1
                            highQualityData.clear()

                            // The header is added right after the clear and before the results, so
                            // it sits at index 0.
                            ITEM_ATTENTION()
                            highQualityData.addAll(info.data as ArrayList<AnchorInfo>)
                            mLoadingLayout.visibility = View.INVISIBLE
                            mEmptyView.visibility = View.INVISIBLE
                            adapterChild.notifyDataSetChanged()
                        } else {
                            activity?.runOnUiThread {
                                highQualityData.addAll(info.data as ArrayList<AnchorInfo>)
                            }
                            pageNum++
                            adapterChild.notifyDataSetChanged()
                        }
                        adapterChild.loadMoreComplete()
                    } else { //没有更多数据
                        if (page == 0) {
                            // ITEM_ATTENTION appends the same sing instance, so removing it first
                            // keeps a single header entry in the list.
                            highQualityData.remove(sing)

                            ITEM_ATTENTION()
                        }
                        // An empty result switches this flag off and ends load-more.
                        isfresh = false
                        // Passes false for the gone flag, ending load-more for this list.
                        adapterChild.loadMoreEnd(false)
                    }
                } else {
                    if (page == 0) {
                        highQualityData.remove(sing)

                        ITEM_ATTENTION()
                    }
                    adapterChild.loadMoreFail()

                    refreshComplete.invoke()
                    isfresh = true
                }
            }

            // Shows the empty view, which retries page 0 when tapped, resets the header as on a
            // null result and stops both indicators.
            override fun onFailure(code: Int, msg: String?) {
                mEmptyView.visibility = View.VISIBLE
                if (page == 0) {
                    highQualityData.remove(sing)

                    ITEM_ATTENTION()
                }
                adapterChild.loadMoreFail()

                refreshComplete.invoke()
                isfresh = true
            }
        })
    }

    /**
     * zip pairs the nth emission of each source and stops with the shorter one.
     */
    private fun prepareObservable(qualityDataObservable: Observable<ArrayList<AdvertiseInfo>>, highQualityDataObservable: Observable<ArrayList<AnchorInfo>>): Observable<BaseSingleTypeResultInfo> {
        return Observable.zip(qualityDataObservable, highQualityDataObservable, ResultCombiner)
    }

    /**
     * The adverts come in first, but the result is built with the hosts first and the adverts
     * second.
     */
    private object ResultCombiner : BiFunction<ArrayList<AdvertiseInfo>, ArrayList<AnchorInfo>, BaseSingleTypeResultInfo> {
        override fun apply(result1: ArrayList<AdvertiseInfo>, result2: ArrayList<AnchorInfo>): BaseSingleTypeResultInfo {
            return BaseSingleTypeResultInfo(result2, result1)
        }
    }

    /**列表第一项，显示当前用户头像*/
    val sing = AnchorInfo()

    /**
     * Sets type 0 so the span lookup gives sing a full row, and sets the avatar of the current
     * user, which is null when there is no user. It appends without checking, so callers clear the
     * list or remove sing before calling it.
     */
    fun ITEM_ATTENTION() {
        LogUtil.logDebug("------${TAG} ITEM_ATTENTION")
        sing.itemType = 0
        val currentUser = AppContext.currentUser
        sing.setHeadimage(currentUser?.avatarUrl120)
        highQualityData.add(sing)
    }

    private lateinit var adapterChild: VoiceLiveStartAdapter

    private var pageNum: Int = 0

    lateinit var ptrClassicFrameLayout: PtrClassicFrameLayout

    private var zip: Disposable? = null

    /**
     * findViewById results use !!, so a null view or a missing id throws here; it runs from
     * onViewCreated, so requireView has a view.
     */
    fun initData(view: View?) {

        val tv_bar = requireView().findViewById<View>(R.id.tv_bar)
        if (tv_bar != null && tv_bar.layoutParams != null) {
            // The top bar gets the status bar's height so the content starts below it.
            tv_bar.layoutParams.height = StatusBarUtil.getStatusBarHeight(context)
        }

        mLoadingLayout = view?.findViewById<View>(R.id.loading_layout)!!
        mEmptyView = view?.findViewById<View>(R.id.ns_emptyview)!!
        mRecyclerView = view?.findViewById<RecyclerView>(R.id.rl_child)!!
        ptrClassicFrameLayout = view?.findViewById<PtrClassicFrameLayout>(R.id.ptrpFrameLayout)!!

        LogUtil.logWarnWithTag(TAG, "----init----")

        mRecyclerView.setBackgroundColor(resources.getColor(R.color.transparent))
        adapterChild = VoiceLiveStartAdapter(highQualityData)

        adapterChild.openLoadAnimation( )
        // With 0, load-more starts only when the last item is reached; pulling to fetch at the top
        // is turned off.
        adapterChild.setPreLoadNumber(0)
        adapterChild.setUpFetchEnable(false)
        adapterChild.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val bean = adapterChild.getItem(position) as AnchorInfo?
            if (view.id == R.id.parent) {
                // Repeated fast taps are ignored, and a false result from PkConfig.exitPkRoom
                // cancels the room change.
                if (CommonUtils2.isFastDoubleClick()) {
                    return@OnItemChildClickListener
                }
                //点击本地功能，则退出pk
                if (!PkConfig.exitPkRoom(activity)) {
                    return@OnItemChildClickListener
                }
                // 其他
                bean?.fromSoucre = "其他";
                CommonUtil.openAnchorRoom(context, bean);
                EventTracker.onEvent("91136")
            }
        }

        mRecyclerView.adapter = adapterChild
        // The wrapper takes the adapter just set, so it wraps adapterChild.
        mRecyclerView.adapter = RecyclerAdapterWithHF(mRecyclerView.adapter)
        mRecyclerView.layoutManager = ScrollPromptGridLayoutManager(activity ?: AppContext.appContext, 2).apply {
            this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Type 0, the header, fills both columns and type 1 takes one; any other type,
                    // such as a load-more row, is full width. For example, [header, a, b, c] lays
                    // out as header, then a|b, then c.
                    return when (adapterChild.getItemViewType(position)) {
                        0 -> {
                            2
                        }
                        1 -> {
                            1
                        }
                        else -> {
                            2
                        }
                    }
                }
            }
        }


        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }

            // Only logs the item count and the last visible position; it changes nothing.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val itemCount = adapterChild.itemCount
                val findLastVisibleItemPosition = (recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                LogUtil.logWarnWithTag(TAG, "itemCount======" + itemCount + "========findLastVisibleItemPosition==========" + findLastVisibleItemPosition)
            }
        })

        // Shows the loading view and requests page 0 again, which replaces the list when it
        // succeeds.
        mEmptyView.setOnClickListener {
            mLoadingLayout.visibility = View.VISIBLE
            mEmptyView.visibility = View.INVISIBLE
            initTypePageData("17", 0)
        }

        // Auto load-more is on, but the listener set below does nothing, so reaching the end makes
        // no request.
        ptrClassicFrameLayout.loadMoreEnable = true
        ptrClassicFrameLayout.setAutoLoadMoreEnable(true)
        ptrClassicFrameLayout.setOnLoadMoreListener(EmptyLoadMoreListener)
        ptrClassicFrameLayout.setPtrHandler(EmptyPtrHandler())

        initTypePageData("17", 0)
    }

    private object EmptyLoadMoreListener : OnLoadMoreListener {
        override fun loadMore() {

        }
    }

    private class EmptyPtrHandler : RefreshHandler() {
        override fun onRefreshBegin(frame: PtrFrameLayout) {
        }
    }

    /**
     * The failure paths call this to stop both indicators at once.
     */
    val refreshComplete = {
        if (ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.refreshComplete()
            ptrClassicFrameLayout.loadMoreComplete(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back icon finishes the host activity, not only this fragment.
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener { activity?.finish() }
        initData(view)
    }

    override fun createFragmentView(inflater: LayoutInflater?): View? {
        // Inflated with a null parent, so the root layout params from the XML are not applied.
        return inflater?.inflate(R.layout.fragment_start_sounds_layout_live, null)
    }

}
