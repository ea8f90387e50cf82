/*
 * Shows the beauty-number store as a tab strip over a pager with five pages, one per key "3" to
 * "7". onViewCreated first fills the pages from a cached JSON string, then asks the network, and
 * both results go through setData. The first setData call builds the pages, and each later call,
 * including those a page triggers through onBeautyNumberChange, pushes fresh lists into the
 * existing pages.
 */
package com.lorrarel.main.fragment.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.lorrarel.main.R
import com.lorrarel.main.activity.store.StoreBeautyNumberSearchActivity
import com.lorrarel.main.adapter.CommonPagerAdapter
import com.lorrarel.main.bean.Account
import com.lorrarel.main.bean.BeautyNumberList
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.util.HomeTabPrefs
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.fragment.BaseFragment
import com.lorrarel.main.view.DiscoveryPagerTipsTabCommentSrip
import com.tencent.qcloud.tim.uikit.utils.Utils

/**
 * 靓号心动 商城
 */
class StoreBeautyNumberFragment: BaseFragment(){

	/**
	 * Holds the pages across setData calls, and its emptiness decides whether setData builds pages
	 * or refreshes them.
	 */
	val fragments = ArrayList<Fragment>()//靓号

	override fun createFragmentView(inflater: LayoutInflater?): View? {
		return inflater?.inflate(R.layout.fragment_number_heartbeat_beauty_store,null)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		if (context != null){
			// The tab strip is styled only while a context is attached, and all three calls reuse
			// the same strip.
			requireView().findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.tab_beauty_number).setTextColorResources(R.color.white,R.color.livehall_tab_text_unselected)
			requireView().findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.tab_beauty_number).setTextSelectSize(resources.getDimensionPixelSize(R.dimen.main_level_tv_size))
			requireView().findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.tab_beauty_number).setTextSize(resources.getDimensionPixelSize(R.dimen.update_dialog_btn_textsize))
		}
		// The cache key is the request URL string, so the cached copy matches what getAccountList
		// fetches.
		val beautyNHJson = HomeTabPrefs.getInstance().getString("https://api.showroom.example/shop/accountList")
		val beautyNumberList=Utils.jsonStrChangeToBean(beautyNHJson,BeautyNumberList::class.java)
		beautyNumberList?.data?.let {
			setData(it)
		}
		// Runs after the cached data is applied, so cached pages show at once and the network
		// result later refreshes them through the same setData path.
		getBeautyNumber()
		requireView().findViewById<ImageView>(R.id.tv_search).setOnClickListener {
			activity?.let {
				// The tapped search view is passed to the search activity along with the host
				// activity.
				StoreBeautyNumberSearchActivity.start(it, requireView().findViewById(R.id.tv_search))
			}
		}
	}

	/**
	 * 获取靓号
	 */
	private fun getBeautyNumber() {
		// On success the returned map goes straight to setData, and on failure only the message is
		// shown as a long toast.
		ShopHttpHelper.getAccountList({
            setData(it)
        }, { _, msg ->
			ToastUtil.showLongToast(msg)
		})
	}

	/**
	 * 数据
	 */
	private fun setData(vipDetails: HashMap<String, ArrayList<Account>>) {
		// Drops results that arrive after the host activity is gone or finishing, before any view
		// lookup can fail.
		if (activity == null || activity!!.isFinishing){
			return
		}
		// Pages are built only on the first call. Later calls, from the network or from the
		// cache-then-network sequence, refresh the existing pages by tag; the pager is bound
		// whenever the current view's pager has no adapter yet.
		if (fragments.isEmpty()){
			//首次绘制界面
			// Each i is both the map key and the page tag, in the same order as titles ("3" goes
			// with 限定3位). A missing key hands the page null.
			for (i in 3..7){
				//3 - 7
				val beautyNumberFragment = BeautyNumberFragment.newInstance(vipDetails.get("$i"),"$i")
				// When a page reports a change, the whole map is fetched again and every page is
				// refreshed.
				beautyNumberFragment.onBeautyNumberChange = {
					getBeautyNumber()
				}
				fragments.add(beautyNumberFragment)
			}
		}else{
			for (view in fragments){
				val beautyNumberFragment = view as BeautyNumberFragment
				// Each page looks up its own list by the tag it was created with, so a key missing
				// from the new map gives that page null.
				beautyNumberFragment.refreshData(vipDetails.get(beautyNumberFragment.getFragmentTag()))
			}
		}
		if (requireView().findViewById<ViewPager>(R.id.vp_beauty_number)?.adapter == null){
			val titles = arrayOf("限定3位", "典藏4位", "史诗5位", "稀缺6位", "珍贵7位")
			// A limit of 5 keeps all five pages alive, so refreshData reaches pages that are not
			// on screen.
			requireView().findViewById<ViewPager>(R.id.vp_beauty_number)?.offscreenPageLimit = 5
			requireView().findViewById<ViewPager>(R.id.vp_beauty_number)?.adapter = CommonPagerAdapter(childFragmentManager, titles, fragments)
			requireView().findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.tab_beauty_number)?.setViewPager(requireView().findViewById(R.id.vp_beauty_number))
		}
	}

	companion object {
		/**
		 * The arguments bundle is empty, and nothing in this class reads it.
		 */
		fun create(): StoreBeautyNumberFragment {
			val args = Bundle()
			val fragment = StoreBeautyNumberFragment()
			fragment.arguments = args
			return fragment
		}
	}
}
