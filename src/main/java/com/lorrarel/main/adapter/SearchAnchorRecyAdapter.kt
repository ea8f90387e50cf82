/*
 * Binds search results of two item types: type 4 uses a HomeVerticalHotAnchorItemView card and
 * type 5 a plain nickname row. Both open a live room through openAnchorLiveRoom, which ignores
 * fast repeat taps and continues only when PkConfig.exitPkRoom returns true, tagging the anchor as
 * coming from search. Type 4 taps also log an event chosen by isHot and hand the whole result list
 * to PkConfig. itemHeight is computed at construction and recomputed by onConfigurationChanged.
 */
package com.lorrarel.main.adapter

import android.app.Activity
import android.content.Context
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.PkConfig
import com.lorrarel.main.view.HomeVerticalHotAnchorItemView
import analytics.EventTracker
import constants.EnterFromConstants
import session.AppContext

class SearchAnchorRecyAdapter(var context: Context?,list: List<AnchorInfo>,val isHot:Boolean) : BaseMultiItemQuickAdapter<AnchorInfo, BaseViewHolder>(list) {

    /**
     * Buffer refilled from list1 on each type-4 click, so PkConfig holds its own ArrayList rather
     * than the adapter's source list.
     */
    val anchorList = ArrayList<AnchorInfo>()
    /**
     * Constructor list kept for the click handler; reassigning it changes what later clicks pass
     * to PkConfig.
     */
    var list1 = list
    var itemHeight = 100

    init {
        addItemType(4, R.layout.adapter_anchor_home_item_pay)
        addItemType(5, R.layout.adapter_anchor_ver_item_search)
        // A null context falls back to the application context so the width calculation below has
        // one.
        if (this.context == null){
            this.context = AppContext.appContext
        }
        itemHeight = CommonUtil.getItemWidth(this.context)
    }
    override fun convert(helper: BaseViewHolder?, item: AnchorInfo?) {
        helper ?: return
        var item = item?:return
        when (item.itemType) {
            4 -> {
                val left = helper.getView<HomeVerticalHotAnchorItemView>(R.id.itemLeft)
                // itemHeight is read at bind time, so a new value from onConfigurationChanged
                // applies only after the rebind it triggers.
                left.bind(item, helper.adapterPosition, itemHeight) {
                    if(isHot){
                        EventTracker.onEvent("999321")
                    }else{
                        EventTracker.onEvent("999322")
                    }
                    // PkConfig receives the whole list, and currentIndex is the first index
                    // of the clicked item in it.
                    anchorList.clear()
                    anchorList.addAll(list1)
                    PkConfig.setAnchorList(anchorList)
                    PkConfig.currentIndex = anchorList.indexOf(item)
                    openAnchorLiveRoom(helper.itemView.context, it)
                }
            }

            // Type 5 clicks open the room directly, with no event and no PkConfig update.
            5 -> {
                helper.setText(R.id.hotSearchTv,item.nickname)
                helper.itemView.setOnClickListener {
                    openAnchorLiveRoom(helper.itemView.context, item)
                }

            }

        }
    }

    private fun openAnchorLiveRoom(context: Context?, info: AnchorInfo){
        if(CommonUtils2.isFastDoubleClick())return
        // as? gives null when the view's context is not an Activity, and that null is what
        // exitPkRoom receives; the entry fields are set only after a true result.
        if(context != null && PkConfig.exitPkRoom(context as? Activity)){
            info.enterFrom = EnterFromConstants.SEARCH
            info.fromSoucre = "搜索-推荐"
            info.subEnterSource = "150"
            CommonUtil.openAnchorRoom(context,info)
        }
    }

    /**
     * Recomputes itemHeight and rebinds all items; skipped when context has been set to null after
     * init.
     */
    fun onConfigurationChanged() {
        if (this.context != null) {
            this.itemHeight = CommonUtil.getHalfItemWidth(this.context)
            notifyDataSetChanged()
        }
    }
}
