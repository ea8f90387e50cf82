/*
 * Loads the goods of one DressUpTab into a three-column grid, and only fetches them while the page
 * is visible. The flags haveViewInit, isVisibleUser and haveDataInit decide when to fetch.
 * onViewCreated fetches if the page is already visible, and setUserVisibleHint fetches once the
 * view exists. Both stop after the first successful response sets haveDataInit. Before the first
 * request, cached JSON from HomeTabPrefs for the tab id is shown. Pull-to-refresh and a finished
 * purchase dialog both request the list again, and onDestroyView cancels pending calls.
 */
package com.lorrarel.main.fragment.store

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.store.DressUpAdapter
import com.lorrarel.main.bean.DressUpGoods
import com.lorrarel.main.bean.DressUpGoodsListBean
import com.lorrarel.main.bean.DressUpTab
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.HomeTabPrefs
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.fragment.BaseFragment
import com.tencent.qcloud.tim.uikit.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class DressUpContentFragment : BaseFragment(),View.OnClickListener {

    private var dressUpTab: DressUpTab? = null
    private val KEY_TAB_TYPE = "key_tab_type"
    private var haveDataInit = false
    private var haveViewInit = false
    private var isVisibleUser = false
    private val dressUpGoodsList: MutableList<DressUpGoods> = ArrayList()
    private lateinit var dressUpAdapter: DressUpAdapter
    val TAG = "DressUpContentFragment"

    /**
     * On success the list is replaced through setData. On failure the refresh spinner stops and
     * the message is shown, while haveDataInit stays false, so the next time the page becomes
     * visible it retries.
     */
    fun getDressUpGoodsList(tabId: Int) {
        ShopHttpHelper.getGoodsResultList(tabId, {
            setData(it)
        }) { _, message ->
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_dressup)?.finishRefresh()
            ToastUtil.showLongToast(message)
        }
    }

    /**
     * Clears and refills the same list object given to the adapter, then redraws. This needs
     * dressUpAdapter to have been set in onViewCreated.
     */
    private fun setData(list: List<DressUpGoods>) {
        dressUpGoodsList.clear()
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_dressup)?.finishRefresh()
        dressUpGoodsList.addAll(list)
        dressUpAdapter.notifyDataSetChanged()
        // Marks the tab as loaded, so later visibility changes no longer trigger a fetch.
        haveDataInit = true
    }

    override fun createFragmentView(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.fragment_dressup_content_friend, null)
    }

    /**
     * This is a member rather than a companion function, so it needs an existing instance, and it
     * returns a separate new fragment.
     */
    fun newInstance(dressUpTab: DressUpTab): DressUpContentFragment {
        val bundle = Bundle()
        val fragment = DressUpContentFragment()
        bundle.putParcelable(KEY_TAB_TYPE, dressUpTab)
        fragment.arguments = bundle
        return fragment
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dressUpAdapter.onConfigurationChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so setUserVisibleHint does not start a fetch while there is no view to show the
        // result.
        haveViewInit = false
        KlevelHttpHelper.getInstance().cancelCalls(DressUpContentFragment::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        haveViewInit = true
        dressUpTab = arguments?.getParcelable(KEY_TAB_TYPE)
        // Without a tab in the arguments, no adapter, refresh listener or fetch is set up.
        dressUpTab?.let { curDressUpTab ->
            activity?.let { activity ->
                dressUpAdapter = DressUpAdapter(activity, curDressUpTab.id, dressUpGoodsList)
                requireView().findViewById<RecyclerView>(R.id.dressup_recycle).layoutManager = GridLayoutManager(context,3)
                requireView().findViewById<RecyclerView>(R.id.dressup_recycle).adapter = dressUpAdapter
                dressUpAdapter.onDressUpItemClick = setOnDressUpItemClick@{ t, position ->
                    if (CommonUtils2.isFastDoubleClick()) return@setOnDressUpItemClick
                    // Special badge: its state depends on a stored app setting
                    if (TextUtils.equals(t.badge_id, "2022043001")) {
                        // For example, an item with state 3 becomes state 1 when isPushNotify is
                        // 1. The item object itself is changed before the dialog opens.
                        if (t.state == 3) {
                            if (AppPrefs.getInstance().isPushNotify == 1) {
                                t.state = 1
                            }
                        }
                    }
                    // After a purchase result, the tab is reloaded from the network.
                    val buyDialog = DressUpBuyDialog.create(activity, curDressUpTab, t)
                    buyDialog.show()
                    buyDialog.buyResult = {
                        getDressUpGoodsList(curDressUpTab.id)
                    }
                }
            }
            // Covers the case where the page is already visible when its view is created.
            if (isVisibleUser && !haveDataInit) {
                val oldList = HomeTabPrefs.getInstance().getString("https://api.showroom.example/shop/getGoodsResultList" + curDressUpTab.id)
                // If the cache cannot be parsed or has no data, nothing is shown from it and only
                // the network request follows.
                Utils.jsonStrChangeToBean(oldList, DressUpGoodsListBean::class.java)?.data?.let {
                    dressUpGoodsList.clear()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_dressup)?.finishRefresh()
                    dressUpGoodsList.addAll(it)
                    dressUpAdapter.notifyDataSetChanged()
                }
                // A fresh request is always made after showing the cache, and its result replaces
                // the cached items.
                getDressUpGoodsList(curDressUpTab.id)
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_dressup).setOnRefreshListener {
                getDressUpGoodsList(curDressUpTab.id)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleUser: Boolean) {
        super.setUserVisibleHint(isVisibleUser)
        this.isVisibleUser = isVisibleUser
        // Covers the case where the page becomes visible after its view was created.
        if (haveViewInit && isVisibleUser && !haveDataInit) {
            dressUpTab?.let {
                getDressUpGoodsList(it.id)
            }
        }
    }

    override fun onClick(v: View?) {
        // No view ids are handled, so every click is ignored.
        when (v?.id) {
        }
    }
}
