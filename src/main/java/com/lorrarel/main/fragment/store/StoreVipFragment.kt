/*
 * Shows a swipeable banner of VIP plans above a grid of the selected plan's privilege icons, and a
 * buy button that opens a purchase dialog for that plan. On view creation it builds the adapters,
 * fills the privilege grid from a cached JSON copy of the VIP list, and then replaces that with
 * the result of ShopHttpHelper.getVipList. currentPosition is the shared state: setData resets it,
 * the page callback updates it, and the buy button and privilege header read it. A one-time guide
 * animation nudges the banner to the next page and back when data first arrives.
 */
package com.lorrarel.main.fragment.store

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2

import com.lorrarel.main.R
import com.lorrarel.main.adapter.store.StoreVipAdapter
import com.lorrarel.main.adapter.store.VipPrivilegeAdapter
import com.lorrarel.main.bean.VipPrivilege
import com.lorrarel.main.bean.VipPrivilegeDataBean
import com.lorrarel.main.bean.VipPrivilegeIcon
import com.lorrarel.main.common.ScaleInTransformer
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.HomeTabPrefs
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.fragment.BaseFragment
import com.lorrarel.main.view.dpIntToPx
import com.tencent.qcloud.tim.uikit.utils.Utils
import kotlinx.android.synthetic.main.fragment_store_search_vip.*

class StoreVipFragment : BaseFragment() {

    companion object {
        fun newInstance(): StoreVipFragment {
            val bundle = Bundle()
            val fragment = StoreVipFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var vipAdapter: StoreVipAdapter? = null
    private var buyDialog: StoreBuyDialog? = null
    // Plans shown in the banner. It is cleared and refilled rather than reassigned, so the object
    // handed to StoreVipAdapter in initView stays the one that is updated.
    private var vipInfoList: MutableList<VipPrivilege> = mutableListOf()
    // Icons of the currently selected plan only; they are swapped out whenever the selected plan
    // changes.
    private val privileges: MutableList<VipPrivilegeIcon> = mutableListOf()
    private var privilegeAdapter: VipPrivilegeAdapter? = null
    var gridLayoutManager: GridLayoutManager? = null
    // Index into vipInfoList of the selected banner page; it is kept in step with the pager by
    // setData and onPageSelected.
    private var currentPosition = 0

    override fun createFragmentView(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.fragment_store_search_vip, null)
    }

    // Reapplies the grid span count and top margin for the new screen shape. Only a dialog that is
    // currently showing is dismissed, has its three listeners cleared and is dropped; a hidden
    // dialog stays referenced.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setLayoutType()

        buyDialog?.apply {
            if (isShowing) {
                dismiss()
                setButtonClickListener(null)
                setItemClickListenerWithData(null)
                setOnContentTypeClickCallback(null)
                buyDialog = null
            }
        }
    }

    // initView must run before initData so that privilegeAdapter exists when the cached data calls
    // notifyDataSetChanged.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initEvent()
    }

    private fun initEvent() {
        vip_buy_tv.setOnClickListener {
            val context = context ?: return@setOnClickListener
            // Bounds check: with an empty list and position 0, the size 0 is less than 1, so
            // nothing opens. The cached data in initData does not fill vipInfoList, so the button
            // stays inert until the network list arrives.
            if (vipInfoList.size < currentPosition + 1) return@setOnClickListener
            buyDialog = StoreBuyDialog.newVipDialog(context, vipInfoList[currentPosition])
            buyDialog?.show()
        }
    }

    private fun initData() {
        // Cached response stored under the endpoint URL, used to show privileges at once while the
        // network request runs.
        val result = Utils.jsonStrChangeToBean(HomeTabPrefs.getInstance().getString("https://api.showroom.example/shop/getVipListV2"), VipPrivilegeDataBean::class.java)
        if (result != null){
            result.data?.takeIf { it.isNotEmpty() }?.let { list ->
                have_privilege?.apply {
                    // Header reads show_num over total icons inside full-width parentheses, for
                    // example show_num 4 and 10 icons gives （4/10）; a null icon_list prints null
                    // as the total.
                    text = "\uff08" + list[currentPosition].show_num + "/" + (list[currentPosition].icon_list?.size) + "\uff09"
                }
                list[currentPosition].icon_list?.let {
                    privileges.clear()
                    privileges.addAll(it)
                    privilegeAdapter?.showNum = list[currentPosition].show_num ?: 0
                    privilegeAdapter?.notifyDataSetChanged()
                }
            }
        }

        ShopHttpHelper.getVipList({
            setData(it)
        }, { _, msg ->
            ToastUtil.showLongToast(msg)
        })
    }

    // Network success path. The pager is reset to page 0 without animation so it agrees with
    // currentPosition = 0.
    private fun setData(list: List<VipPrivilege>){
        currentPosition = 0
        vipInfoList.clear()
        vipInfoList.addAll(list)
        vipAdapter?.notifyDataSetChanged()
        banner_store_vip?.setCurrentItem(0, false)

        // Runs before the empty check, so the guide flag is also consumed when the list is empty.
        doGuideAnim()
        if (list.isEmpty()) return
        
        have_privilege?.apply {
            text = "\uff08" + list[currentPosition].show_num + "/" + (list[currentPosition].icon_list?.size) + "\uff09"
        }
        list[currentPosition].icon_list?.let {
            privileges.clear()
            privileges.addAll(it)
            privilegeAdapter?.showNum = list[currentPosition].show_num ?:0 
            privilegeAdapter?.notifyDataSetChanged()
        }
    }

    // The flag is set even when the context or view is missing, so the guide is attempted at most
    // once while the preference holds true. The timing is next page at 200 ms, then back to page 0
    // at 1500 ms.
    private fun doGuideAnim() {
        val appPrefs = AppPrefs.getInstance()
        if (!appPrefs.isVipScrollGuide) {
            context?.let { context ->
                view?.apply {
                    findViewById<ViewPager2>(R.id.banner_store_vip)?.apply {
                        postDelayed(GuidePeekNextTask(this, context), 200)
                        postDelayed(GuidePeekBackTask(this, context), 1500)
                    }
                }
            }
            AppPrefs.getInstance().isVipScrollGuide = true
        }
    }

    private fun initView() {
        context?.apply {
            vipAdapter = StoreVipAdapter(this, vipInfoList)
            setRecyclerviewPadding()
            val compositePageTransFormer = CompositePageTransformer()
            //页面切换美化动画
            compositePageTransFormer.addTransformer(ScaleInTransformer(0.743f))
            banner_store_vip?.apply {
                setPageTransformer(compositePageTransFormer)
                adapter = vipAdapter
                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        //视图已销毁时不处理
                        if (have_privilege == null) return
                        privileges.clear()
                        currentPosition = position
                        have_privilege.apply {
                            text = "\uff08" + vipInfoList[currentPosition].show_num + "/" + (vipInfoList[currentPosition].icon_list?.size) + "\uff09"
                        }
                        vipInfoList[currentPosition].icon_list?.let {
                            privileges.addAll(it)
                        }
                        privilegeAdapter?.showNum = vipInfoList[currentPosition].show_num ?:0 
                        privilegeAdapter?.notifyDataSetChanged()
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                })
            }

            // Created before setLayoutType so that the span count chosen there applies to it.
            gridLayoutManager = GridLayoutManager(this, 3)
            setLayoutType()
            vip_privilege_rv.layoutManager = gridLayoutManager
            privilegeAdapter = VipPrivilegeAdapter(this, privileges)
            vip_privilege_rv.adapter = privilegeAdapter
        }
    }

    // Tablets get 5 columns and a top margin proportional to screen width, for example 1600 px ×
    // 0.42424244 gives 678 px; other devices get 3 columns and 128 dp. Skipped while the activity
    // is finishing.
    private fun setLayoutType() {
        activity?.apply {
            if (this.isFinishing == false) {
                val layoutParams = store_vip_content_layout?.layoutParams
                if (CommonUtils2.isTablet(this)){
                    gridLayoutManager?.spanCount = 5
                    if (layoutParams is ConstraintLayout.LayoutParams) {
                        layoutParams.topMargin = (CommonUtils2.getScreenWidth(this) * 0.42424244f).toInt()
                    }
                } else {
                    gridLayoutManager?.spanCount = 3
                    if (layoutParams is ConstraintLayout.LayoutParams) {
                        layoutParams.topMargin = dpIntToPx(this, 128)
                    }
                }
            }
        }
    }

    private fun setRecyclerviewPadding () {
        // The first child of a ViewPager2 is its internal RecyclerView. The 25 dp side padding
        // with clipToPadding off lets neighbouring pages show at the edges.
        val childAt = banner_store_vip?.getChildAt(0)
        val recyclerView = if (childAt is RecyclerView) childAt else null
        recyclerView?.apply {
            // context is non-null here because the only caller runs inside context?.apply in
            // initView.
            val padding = dpIntToPx(this@StoreVipFragment.context!!, 25)
            val padding2 = dpIntToPx(this@StoreVipFragment.context!!, 25)
            setPadding(padding, 0, padding2, 0)
            clipToPadding = false
        }
    }
}
