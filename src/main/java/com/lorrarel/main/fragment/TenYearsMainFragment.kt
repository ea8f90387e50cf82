/*
 * Fragment that reads a BaseRoomInfo argument, fetches a TenYearsMainBean for the room's rid, and
 * shows its tabs as ViewPager2 pages linked to a TabLayout. After the fetch, initData styles the
 * title area, binds the adapter, attaches the mediator and picks the starting tab. recoverItem and
 * chooseTab swap tab icons between pic_n and pic_s. A later action_web_select_tab broadcast
 * switches pages by tab_id.
 */
package com.lorrarel.main.fragment

import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lorrarel.main.R
import com.lorrarel.main.adapter.TenYearsPagerAdapter
import com.lorrarel.main.bean.BaseRoomInfo
import com.lorrarel.main.bean.TenYearsMainBean
import com.lorrarel.main.bean.TenYearsMainTabBean
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.shape.RoundTextView

class TenYearsMainFragment : BaseFragment() {
    var roomInfo: BaseRoomInfo? = null
    var pagerAdapter: TenYearsPagerAdapter? = null

    var tabLayoutMediator: TabLayoutMediator? = null

    var nineYearsTab: TabLayout? = null
    var nineYearsViewPager: ViewPager2? = null
    var items = arrayListOf<TenYearsMainTabBean>()
    var tenYearsMainBean: TenYearsMainBean? = null

    companion object{
        fun create(): TenYearsMainFragment {
            return TenYearsMainFragment()
        }
    }

    override fun createFragmentView(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.fragment_main_curtain_year_ten, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a roomInfo argument, nothing is set up or fetched.
        roomInfo = arguments?.get("roomInfo") as? BaseRoomInfo
        if (roomInfo == null) {
            return
        }
        initView()
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending requests tagged with this class, the same tag that getData passes.
        KlevelHttpHelper.instance.cancelCalls(TenYearsMainFragment::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching first disconnects the mediator from the tab layout and pager that are going
        // away.
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        pagerAdapter = null
    }

    fun initView() {
        nineYearsTab = view?.findViewById(R.id.nineYearsTab)
        nineYearsViewPager = view?.findViewById(R.id.nineYearsViewPager)
        pagerAdapter = roomInfo?.let { TenYearsPagerAdapter(this, it) }
        view?.findViewById<View>(R.id.iv_back)?.setOnClickListener(EmptyClickListener)
    }

    fun getData() {
        // The callback replaces items with the response tabs before initData reads them.
        KlevelHttpHelper.instance.getTenYearsMainData(TenYearsMainFragment::class.java, roomInfo?.rid.toString()) {
            tenYearsMainBean = it
            items.clear()
            items.addAll(it.tabs)
            initData()
        }
    }

    fun initData() {
        // The response can arrive after the view is destroyed, and this check keeps requireView
        // from throwing.
        if (view == null) return
        ImageLoader.loadImageCacheData(context, tenYearsMainBean?.tab_mask_url, requireView().findViewById(R.id.titleEndImage))
        // With no background URL, the image is hidden and the rounded text view is tinted with
        // tabBgColor instead.
        if (TextUtils.isEmpty(tenYearsMainBean?.tabBgUrl)) {
            requireView().findViewById<ImageView>(R.id.titleBgViewIv).visibility = View.INVISIBLE
            requireView().findViewById<RoundTextView>(R.id.titleBgViewTv).visibility = View.VISIBLE
            requireView().findViewById<RoundTextView>(R.id.titleBgViewTv).delegate.setBackgroundColor(Color.parseColor(tenYearsMainBean?.tabBgColor))
        } else {
            ImageLoader.loadImageCacheData(context, tenYearsMainBean?.tabBgUrl, requireView().findViewById(R.id.titleBgViewIv))
            requireView().findViewById<ImageView>(R.id.titleBgViewIv).visibility = View.VISIBLE
            requireView().findViewById<RoundTextView>(R.id.titleBgViewTv).visibility = View.INVISIBLE
        }
        pagerAdapter?.add(items)
        // Swiping is disabled, so pages change only through tab clicks or setCurrentItem.
        nineYearsViewPager?.isUserInputEnabled = false
        nineYearsViewPager?.adapter = pagerAdapter
        val tabLayout = nineYearsTab
        val viewPager = nineYearsViewPager
        if (tabLayout != null && viewPager != null) {
            // autoRefresh true reruns TabConfigurator whenever the adapter changes, and
            // smoothScroll false makes tab clicks jump without animation.
            tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager,
                true, false, TabConfigurator(tabLayout, this))
            recoverItem()
            tabLayoutMediator?.attach()
            // The listener is registered after attach, so the first tab setup skips it and relies
            // on TabConfigurator's position-0 rule.
            tabLayout.addOnTabSelectedListener(TabSelectedListener(tabLayout, this))
        }
        val tabId =
            arguments?.takeIf { it.containsKey("tab_id") }?.getInt("tab_id") ?: (tenYearsMainBean?.defaultIndex ?: 0)
        jumpToWebForTabId(tabId)
    }

    fun recoverItem() {
        // Matches tabs to items by list position and reloads each tab's unselected pic_n icon.
        items.forEachIndexed { index, nineYearsPatriarchTabBean ->
            val viewTab = nineYearsTab?.getTabAt(index)
            val view = viewTab?.view?.findViewById<ImageView>(R.id.tabIv)
            ImageLoader.loadImageCacheData(context, nineYearsPatriarchTabBean.pic_n, view)
        }
    }

    fun chooseTab(tab: TabLayout.Tab?) {
        val view = tab?.view?.findViewById<ImageView>(R.id.tabIv)
        // A null tab falls back to position 0.
        ImageLoader.loadImageCacheData(context, items[tab?.position ?: 0].pic_s, view)
    }

    fun jumpToWebForTabId(tabId: Int) {
        // Compares each item's own index field, not its list position, and does nothing if no item
        // matches.
        items.forEachIndexed { index, item ->
            if (item.index == tabId) {
                if (!TextUtils.isEmpty(arguments?.getString("url"))) {
                    // A non-empty url argument overwrites the matched item's url.
                    item.url = arguments?.getString("url").toString()
                }
                // Posting runs the page switch after the current binding finishes, and false skips
                // the scroll animation.
                nineYearsViewPager?.post { nineYearsViewPager?.setCurrentItem(index, false) }
                return
            }
        }
    }

    override fun configureBroadcastFilter(intentFilter: IntentFilter?) {
        super.configureBroadcastFilter(intentFilter)
        intentFilter?.addAction("action_web_select_tab")
    }

    override fun shouldRegisterBroadcastReceiver(): Boolean {
        return true
    }

    override fun onReceive(action: String?, resultCode: Int, extraData: Bundle?) {
        super.onReceive(action, resultCode, extraData)
        if (TextUtils.equals(action, "action_web_select_tab")) {
            // A missing tab_id, or null extras, yields 0.
            val tabId = extraData?.getInt("tab_id") ?: 0
            jumpToWebForTabId(tabId)
        }
    }
}
