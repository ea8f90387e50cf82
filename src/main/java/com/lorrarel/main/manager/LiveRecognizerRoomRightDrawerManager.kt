/*
 * Runs a right-side drawer inside a live room that shows a paged, two-column grid of hot anchors.
 * Tapping an anchor opens that anchor's room and passes along the current room's history. The
 * constructor finds the views, attaches pull-to-refresh and load-more, and loads the first page at
 * once. pageNo is the shared paging state: a refresh resets it, and it advances only after a
 * non-empty page arrives.
 */
package com.lorrarel.main.manager

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.MoreTypeResultInfo
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.bean.RoomLastInfo
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.HomeHotApplyHelper
import com.lorrarel.main.common.util.RoomCache
import com.lorrarel.main.view.HomeVerticalHotAnchorItemView
import com.lorrarel.main.view.PluginWrapContentGridLayoutManager
import com.lorrarel.main.view.dpIntToPx
import constants.EnterFromConstants
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * If rightMenuRoot is null, the views stay null and every ?. call on them does nothing, but the
 * first request is still sent.
 */
class LiveRecognizerRoomRightDrawerManager(mContext: Activity?, rightMenuRoot: View?, roomType:Int,rid:String) {
    var activity: Activity? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView ? = null
    private var adapter: LivingRoomAdapter? = null
    /**
     * Next page to request, starting at 0.
     */
    private var pageNo: Int = 0
    /**
     * Converted with dpIntToPx and passed as the third argument of bind for every item.
     */
    private var typeId: Int = 141
    val roomType: Int
    val roomId: String

    init {
        activity = mContext
        this.roomType = roomType
        this.roomId = rid
        // The nullable cast gives null when the view is missing, but throws if the view exists and
        // is not a SmartRefreshLayout.
        refreshLayout = (rightMenuRoot?.findViewById<View>(R.id.drawerLayout)) as SmartRefreshLayout?
        recyclerView = rightMenuRoot?.findViewById(R.id.livingRecycler)
        recyclerView?.layoutManager = PluginWrapContentGridLayoutManager(activity, 2)
        adapter = LivingRoomAdapter()
        recyclerView?.adapter = adapter
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }
        })
        loadData(true)
    }

    fun loadData(isRefresh: Boolean) {
        // Load-more keeps the current page, so it continues where the last success left off.
        if (isRefresh) pageNo = 0
        HomeHotApplyHelper.requestHotRoom(
            pageNo, { hotMoreInfos: MoreTypeResultInfo ->
                refreshLayout?.finishLoadMore()
                refreshLayout?.finishRefresh()
                val infos = hotMoreInfos.data
                val hotAnchorInfos: ArrayList<AnchorInfo>? = infos?.hot
                // An empty page marks no more data and leaves the list and pageNo unchanged, even
                // on refresh.
                if (hotAnchorInfos == null || hotAnchorInfos.size <= 0) {
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                } else {
                    if (isRefresh) {
                        adapter?.setNewData(hotAnchorInfos)
                    } else {
                        adapter?.addData(hotAnchorInfos)
                    }
                    // For example, a refresh loads page 0 and sets pageNo to 1, so the next
                    // load-more asks for page 1.
                    pageNo++
                }
            }
        ) { i: Int, s: String? ->
            refreshLayout?.finishLoadMore(false)
            // On error pageNo is not advanced, so a retry requests the same page.
            refreshLayout?.finishRefresh(false)
        }
    }

    inner class LivingRoomAdapter() : BaseQuickAdapter<AnchorInfo, BaseViewHolder>(
        R.layout.adapter_anchor_home_item_pay, null){

        public override fun convert(helper: BaseViewHolder?, item: AnchorInfo?) {
            if (helper != null) {
                // Each item row is expected to contain an itemLeft view; rows without it are left
                // unbound.
                val itemLeft = helper.itemView?.findViewById<HomeVerticalHotAnchorItemView>(R.id.itemLeft)
                if (itemLeft != null) {
                    itemLeft.bind(
                        item,
                        helper.getLayoutPosition()
                            , mContext.dpIntToPx(typeId)
                    ) { anchorInfo: AnchorInfo ->
                        if (CommonUtils2.isFastDoubleClick()) {
                            return@bind
                        }
                        // History is the current room's earlier list with the current room
                        // appended last; with no current room it is empty.
                        val lastRoomInfos: ArrayList<RoomLastInfo> =
                            ArrayList<RoomLastInfo>()
                        val room: RoomInfo? = RoomCache.getCurrentRoom()
                        if (room != null) {
                            val info: RoomLastInfo = RoomLastInfo()
                            info.setRoomId(room.rid.toString())
                            info.setHeadimage(room.headimage)
                            if (room.getLastRoomInfos() != null) {
                                lastRoomInfos.addAll(room.getLastRoomInfos())
                            }
                            lastRoomInfos.add(info)
                        }
                        anchorInfo.setLastRoomInfos(lastRoomInfos)
                        anchorInfo.setFromSoucre(EnterFromConstants.FROM_LIVE_ROOM_DRAWER)
                        anchorInfo.setEnterFrom(EnterFromConstants.FROM_LIVE_ROOM_DRAWER)
                        // mContext here is the adapter's own, because the constructor's mContext
                        // parameter is not stored as a property.
                        CommonUtils.openAnchorRoomWithFlag(
                            mContext,
                            anchorInfo,
                            true
                        )
                    }
                }
            }
        }
    }
}
