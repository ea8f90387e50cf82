/*
 * Shows a two-column grid of Account items taken from the fragment arguments, or an empty state
 * when there are none. newInstance packs the list and a tag into a Bundle, and onViewCreated reads
 * the list back and calls setData. setData builds the adapter on the first non-empty list and
 * afterwards only redraws it. refreshData refills that same list object in place instead of
 * replacing it. Tapping an item opens a StoreBuyDialog whose success and failure callbacks both
 * fire onBeautyNumberChange, and a configuration change closes an open dialog and clears its
 * listeners.
 */
package com.lorrarel.main.fragment.store

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.store.StoreBeautyNumberAdapter
import com.lorrarel.main.bean.Account
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.fragment.BaseFragment
import com.lorrarel.main.view.StateThreadView

class BeautyNumberFragment : BaseFragment() {


    private var beautyNumberList: ArrayList<Account>? = null
    var buyDialog: StoreBuyDialog? = null
    private lateinit var beautyNumberAdapter: StoreBeautyNumberAdapter
    var onBeautyNumberChange: (()->Unit)? = null

    override fun getFragmentTag(): String {
        // Falls back to an empty string when there are no arguments or no stored tag.
        return arguments?.getString(KEY_TAG, "") ?: ""
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The adapter is only created once there is data to show
        if (::beautyNumberAdapter.isInitialized) {
            beautyNumberAdapter.notifyDataSetChanged()
        }
        buyDialog?.run {
            // Only an open dialog is torn down; a dialog that was already closed keeps its
            // reference and listeners.
            if (isShowing) {
                dismiss()
                setButtonClickListener(null)
                setItemClickListenerWithData(null)
                setOnContentTypeClickCallback(null)
                buyDialog = null
            }
        }
    }

    override fun createFragmentView(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.fragment_beauty_number_stock, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is null when newInstance was given a null list, because the key is then never
        // written.
        beautyNumberList = arguments?.getParcelableArrayList(KEY_BEAUTY_NUMBER_LIST)
        setData()
    }

    fun refreshData(beautyNumberList: ArrayList<Account>?){
        // If the list from the arguments was null, clear and addAll do nothing, so the list stays
        // null and setData shows the empty state.
        this.beautyNumberList?.clear()
        beautyNumberList?.let { this.beautyNumberList?.addAll(it) }
        setData()
    }
    fun setData(){
        // Null and empty lists both lead to the empty state.
        if (beautyNumberList.isNullOrEmpty()) {
            requireView().findViewById<StateThreadView>(R.id.sv_state_view)?.showEmpty("暂无相关靓号")
        } else {
            // The grid is built once; later calls show it again and redraw it.
            if (::beautyNumberAdapter.isInitialized) {
                requireView().findViewById<StateThreadView>(R.id.sv_state_view)?.showContent()
                beautyNumberAdapter.notifyDataSetChanged()
            }else {
                // Inside run, this is the Context. With no context nothing is built and the
                // adapter stays uninitialized, so a later setData call tries again.
                context?.run {
                    requireView().findViewById<StateThreadView>(R.id.sv_state_view)?.showContent()
                    val beautyNumberRecyclerView = requireView().findViewById<RecyclerView>(R.id.rv_beauty_number)
                    beautyNumberRecyclerView?.layoutManager = GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false)
                    // The else branch is only reached with a non-empty list, so the !! cannot meet
                    // null here.
                    beautyNumberAdapter = StoreBeautyNumberAdapter(this,false,beautyNumberList!!)
                    requireView().findViewById<RecyclerView>(R.id.rv_beauty_number)?.adapter = beautyNumberAdapter
                    beautyNumberAdapter.onNumberClick = setOnNumberClick@{
                            t: Account, position: Int ->
                        if(CommonUtils2.isFastDoubleClick()){
                            return@setOnNumberClick
                        }
                        // Each accepted tap creates a new dialog and overwrites the previous
                        // buyDialog reference.
                        buyDialog = StoreBuyDialog.newBeautyNumberDialog(this,t)
                        buyDialog?.show()
                        // Success and failure both notify the owner, so it can reload the numbers
                        // either way.
                        buyDialog?.buySucceed = {
                            onBeautyNumberChange?.invoke()
                        }
                        buyDialog?.buyFailed = {
                            onBeautyNumberChange?.invoke()
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val KEY_TAG = "tag"
        private const val KEY_BEAUTY_NUMBER_LIST = "beauty_number_list"
        fun newInstance(beautyNumberList: ArrayList<Account>?, tag: String): BeautyNumberFragment {
            val bundle = Bundle()
            if (beautyNumberList != null) {
                bundle.putParcelableArrayList(KEY_BEAUTY_NUMBER_LIST, beautyNumberList)
            }
            bundle.putString(KEY_TAG, tag)
            val fragment = BeautyNumberFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
