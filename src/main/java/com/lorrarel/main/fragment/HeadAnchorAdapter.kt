/*
 * Binds each anchor into a HomeVerticalHotAnchorItemView and handles its click. The click sets
 * entry-source labels on the item, then places this adapter's listData ahead of the hot adapter's
 * formatted anchors. That combined list and the item's position in it are stored in PkConfig
 * before the anchor room opens.
 */
package com.lorrarel.main.fragment

import analytics.EventTracker
import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.PkConfig
import com.lorrarel.main.view.HomeVerticalHotAnchorItemView

class HeadAnchorAdapter(
    private val fragment: HomeHotFragment,
    private val listData: List<AnchorInfo>,
    layoutResId: Int, data: List<AnchorInfo>?
) : BaseQuickAdapter<AnchorInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: AnchorInfo?) {
        // When a skin is loaded, the row background is made transparent.
        if (NineShowApplication.isSkinLoaded) {
            helper?.itemView?.setBackgroundColor(Color.TRANSPARENT)
        }
        helper?.getView<HomeVerticalHotAnchorItemView>(R.id.itemLeft)?.bind(
            item,
            helper.layoutPosition,
            CommonUtil.getItemWidth(mContext)
        ){
            // Repeated fast clicks and a detached fragment both end the click with no effect.
            if(!CommonUtils2.isFastDoubleClick() && fragment.context != null){
                // The room opens only when exitPkRoom returns true.
                if (PkConfig.exitPkRoom(fragment.context as? Activity)) {
                    // For example, the tab "首页" gives "首页推荐", and a tab "X" gives "首页X".
                    if (TextUtils.equals(fragment.tabName, "首页")) {
                        item?.enterFrom = fragment.tabName + "推荐"
                    } else {
                        item?.enterFrom = "首页" + fragment.tabName
                    }
                    item?.fromSoucre = "首页-${fragment.tabName}"
                    val formatData: ArrayList<AnchorInfo> = fragment.homeHotAdapter?.formatAnchorData() ?: ArrayList()
                    // listData goes first, so its anchors take the lowest indices in the shared
                    // list.
                    formatData.addAll(0, listData)
                    PkConfig.setAnchorList(formatData)
                    val anchorList = PkConfig.anchorList
                    if (anchorList != null) {
                        // indexOf returns the first equal entry, so an item found in listData gets
                        // its index there. It returns -1 when the item is not in the list.
                        PkConfig.currentIndex = anchorList.indexOf(item)
                    }
                    CommonUtil.openAnchorRoom(fragment.context, item)
                    EventTracker.onEvent("91135")
                }
            }
        }
    }

}
