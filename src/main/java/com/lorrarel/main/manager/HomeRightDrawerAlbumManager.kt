package com.lorrarel.main.manager

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.bean.FunctionsBeanItem
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.view.MineTabsView
import events.EventBus

class HomeRightDrawerAlbumManager(
    var mContext: FragmentActivity?,
    val rootView: View?
) {

    private val mRcRightItems by lazy { rootView?.findViewById<RecyclerView>(R.id.rc_right_items) }
    /**
     * Refreshing from any list item reloads the whole drawer, including the red dot and the bottom
     * bar.
     */
    private val mAdapter by lazy { MineItemsAdapter(mContext) { loadData() } }
    private val mBottomItems by lazy { rootView?.findViewById<MineTabsView>(R.id.mt_bottom) }
    private val mPersonCheckList by lazy { rootView?.findViewById<TextView>(R.id.tv_Personal_checklist) }
    private val mThirdChecklist by lazy { rootView?.findViewById<TextView>(R.id.tv_third_checklist) }

    open class MineItemsAdapter(val activity: Activity?, val refreshClick: () -> Unit) : BaseQuickAdapter<MutableList<FunctionsBeanItem>, BaseViewHolder>(R.layout.item_hint_mine_items) {
        override fun convert(holder: BaseViewHolder?, list: MutableList<FunctionsBeanItem>?) {
            if (holder == null || list == null) {
                return
            }
            holder.getView<MineTabsView>(R.id.mine_tab_view).setData(list, activity, refreshClick)
        }
    }

    init {
        // The adapter is attached before the first load, so the first response has somewhere to
        // go.
        mRcRightItems?.adapter = mAdapter
        loadData()
        mPersonCheckList?.setOnClickListener {
            AdvertiseActivity.start(
                mContext,
                false,
                true,
                "https://www.host.example/mActive/index.html#/protocol/infoFrom"
            )
        }

        mThirdChecklist?.setOnClickListener {
            AdvertiseActivity.start(
                mContext,
                false,
                true,
                "https://www.host.example/mActive/index.html#/protocol/threeSDKFrom"
            )
        }
    }

    private fun refreshReadPoint(list: MutableList<MutableList<FunctionsBeanItem>>) {
        var is_dot: Boolean = false
        list.forEach {
            it.forEach {
                val dot = it.is_dot
                val id = it.id
                // One item with is_dot == 1 is enough to set the dot. Items with id 11 never
                // count.
                if (dot != null && dot == 1 && id != 11) { // id 为 11 的项不显示小红点
                    is_dot = true
                }
            }
        }
        val hashMap = Bundle()
        hashMap.putBoolean("is_dot", is_dot)
        // This is always posted, even when is_dot is false, so the home red dot is cleared as well
        // as set.
        EventBus.getInstance().post("action_refresh_home_read_point", hashMap)
    }

    fun loadData() {
        KlevelHttpHelper
            .getInstance()
            .getMainIconList("https://api.host.example/ucenter/my/getRightIconList") { list: MutableList<MutableList<FunctionsBeanItem>> ->
                if (list.isNotEmpty()) {
                    // Every group except the last goes to the list. With 4 groups, the list shows
                    // groups 0 to 2. The sublist is a view backed by the response list.
                    val subList = list.subList(0, list.size - 1)
                    mAdapter.setNewData(subList)
                    refreshReadPoint(subList)

                    val bottomData = arrayListOf<MutableList<FunctionsBeanItem>>()
                    // The bottom bar is chosen separately from the list, by the position of each
                    // group's first item.
                    list.forEach { itList ->
                        itList?.let { itemList ->
                            if (TextUtils.equals("bottom", itemList[0].position)) {
                                bottomData.add(itemList)
                            }
                        }
                    }
                    // Only the first group marked "bottom" is used. If none is found, the bottom
                    // bar keeps its current data.
                    if (bottomData.isNotEmpty()) {
                        mBottomItems?.setData(bottomData[0], mContext) {
                            loadData()
                        }
                    }
                }
            }
    }
}
