/*
 * Lists store props in a vertical RecyclerView whose adapter reads the shared propsList directly.
 * The list is filled first from a cached JSON string and then replaced by the network result, and
 * each change is followed by notifyDataSetChanged. The buy button opens a purchase dialog for the
 * first prop. The dialog is dismissed and released when the configuration changes.
 */
package com.lorrarel.main.fragment.store

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.store.StorePropsAdapter
import com.lorrarel.main.bean.StoreProps
import com.lorrarel.main.bean.StorePropsBean
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.HomeTabPrefs
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.fragment.BaseFragment
import com.lorrarel.main.tools.parseJsonBean
import com.lorrarel.main.view.shape.RoundTextView

class StorePropFragment: BaseFragment(){

	/**
	 * Shared with the adapter, so it is changed in place and never reassigned.
	 */
	private val propsList = mutableListOf<StoreProps>()
	/**
	 * Assigned only when a context is attached in onViewCreated, and later uses assume that
	 * happened.
	 */
	private lateinit var propsAdapter: StorePropsAdapter//道具适配器
	private var storeBuyDialog: StoreBuyDialog?=null

	override fun createFragmentView(inflater: LayoutInflater?): View? {
		return inflater?.inflate(R.layout.fragment_prop_click_store,null)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		context?.let {
			// The adapter is built over propsList itself, so later clear and addAll calls show up
			// after a notify.
			requireView().findViewById<RecyclerView>(R.id.rv_store_props).layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
			propsAdapter = StorePropsAdapter(it, propsList)
			requireView().findViewById<RecyclerView>(R.id.rv_store_props).adapter = propsAdapter
		}

		requireView().findViewById<RoundTextView>(R.id.props_buy_tv).setOnClickListener {
			// The buy action needs a prop and ignores rapid repeat taps, and it always buys the
			// first item in the list.
			if (!CommonUtils2.isFastDoubleClick()&& propsList.size>0 && propsList[0]!=null){
				context?.let {
					storeBuyDialog = StoreBuyDialog.newPropsDialog(it,propsList[0],true)
					storeBuyDialog?.show()
				}
			}
		}

		// The cache key is the request URL string, and the cache fills the list before the network
		// call below replaces it.
		val storePropsJson = HomeTabPrefs.getInstance().getString("https://api.showroom.example/shop/getStealthCard")
		val storePropsBean= storePropsJson.parseJsonBean(StorePropsBean::class.java)
		storePropsBean?.let {
			val data = it.data
			if (data!=null){
				propsList.clear()
				propsList.addAll(data)
				propsAdapter.notifyDataSetChanged()
			}
		}
		getPropDetails()
	}

	/**
	 * 获取道具
	 */
	fun getPropDetails() {
		// Each success replaces the whole list, and an error only shows its message as a long
		// toast.
		ShopHttpHelper.getStealthCardList({
			propsList.clear()
			propsList.addAll(it)
			propsAdapter.notifyDataSetChanged()
		}, { _, msg ->
			ToastUtil.showLongToast(msg)
		})
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// Rebinds rows after a configuration change, since the adapter was built with the
		// fragment's context.
		propsAdapter.notifyDataSetChanged()
		// A dialog that is showing is dismissed, its three listeners are cleared, and the
		// reference is dropped so it cannot fire after the change.
		if (storeBuyDialog!= null && storeBuyDialog!!.isShowing){
			storeBuyDialog?.dismiss()
			storeBuyDialog?.setButtonClickListener(null)
			storeBuyDialog?.setItemClickListenerWithData(null)
			storeBuyDialog?.setOnContentTypeClickCallback(null)
			storeBuyDialog = null
		}
	}

	companion object {
		/**
		 * The arguments bundle is empty, and nothing in this class reads it.
		 */
		fun create(): StorePropFragment {
			val args = Bundle()
			val fragment = StorePropFragment()
			fragment.arguments = args
			return fragment
		}
	}

}
