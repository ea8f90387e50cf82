/*
 * Search screen for beauty numbers in the store. Each text change records the query and, if it is
 * not empty, asks ShopHttpHelper for matching accounts. Results from the response map are
 * flattened into numberList, which backs the three-column grid, and the adapter is then notified.
 * A tapped number opens a StoreBuyDialog, which is kept in a field so a configuration change can
 * dismiss it and detach its listeners.
 */
package com.lorrarel.main.activity.store

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorrarel.main.R
import com.lorrarel.main.activity.BaseActivity
import com.lorrarel.main.adapter.store.StoreBeautyNumberAdapter
import com.lorrarel.main.bean.Account
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.fragment.store.StoreBuyDialog
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.view.StateThreadView

public class StoreBeautyNumberSearchActivity : BaseActivity() {
    private lateinit var beautyNumberAdapter: StoreBeautyNumberAdapter
    private var numberList: ArrayList<Account> = arrayListOf()
    private var storeBuyDialog: StoreBuyDialog? = null
    /**
     * Holds the text most recently typed, and responses for any other query are dropped. For
     * example, typing "8" and then "88" means a late reply for "8" is ignored.
     */
    private var latestQuery: String = ""
    companion object {
        public fun start(context: Activity, transView: View) {
            context.startActivity(Intent(context, StoreBeautyNumberSearchActivity::class.java))
        }
    }

    /**
     * 请求搜索靓号接口
     */
    private fun searchBeautyNumber(enterString: String) {
        // The list is cleared first, then every key's account list is appended in the map's
        // iteration order, so one response replaces the previous results. The error callback shows
        // its message no matter which query it belongs to.
        ShopHttpHelper.searchAccount(enterString, { data: HashMap<String, ArrayList<Account>> ->
                if (enterString != latestQuery) {
                    // A response for a query that is no longer current is ignored.
                } else if(data.isEmpty()){
                    findViewById<StateThreadView?>(R.id.sv_state_view)?.showEmptyMessage("喔哦，很遗憾!\n暂时没有相关靓号出售，建议您\n选购其他靓号")
                }else{
                    findViewById<StateThreadView?>(R.id.sv_state_view)?.showContent()
                    numberList.clear()
                    for (mutableEntry in data){
                        var key = mutableEntry.key
                        var accounts = mutableEntry.value
                        numberList.addAll(accounts)
                    }
                    beautyNumberAdapter.notifyDataSetChanged()
                }
        }, { status: Int, errorMsg: String? ->
                ToastUtil.showLongToast(errorMsg)
        })
    }

    override fun initEvents() {
        super.initEvents()
        // Both the back button and the cancel button close the screen through
        // finishAfterTransition, which runs any return transition before finishing.
        findViewById<RippleImageButton>(R.id.left_btn).setOnClickListener { finishAfterTransition() }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finishAfterTransition() }
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
               if (s != null){
                   // latestQuery is set before the request so the response check compares against
                   // the current text. Clearing the field sets it to an empty string, so any reply
                   // still in flight is ignored and the list is emptied locally without a request.
                   latestQuery = s.toString()
                   if (s.isNotEmpty()){
                       searchBeautyNumber(s.toString())
                   }else{
                       if (numberList.isNotEmpty()){
                           numberList.clear()
                           beautyNumberAdapter.notifyDataSetChanged()
                       }
                   }
               }
            }
        })
    }
    override fun initViews() {
        findViewById<TextView>(com.therouter.R.id.title).text  = "商城"
        findViewById<RecyclerView>(R.id.rv_search_result).let { recycleView ->
            recycleView.layoutManager = GridLayoutManager(this@StoreBeautyNumberSearchActivity,3,GridLayoutManager.VERTICAL,false)
            // Search results are written into this same numberList instance before
            // notifyDataSetChanged is called, so the field must not be reassigned to a different
            // list.
            beautyNumberAdapter = StoreBeautyNumberAdapter(this@StoreBeautyNumberSearchActivity,true,numberList)
            recycleView.adapter = beautyNumberAdapter
            beautyNumberAdapter.onNumberClick = { number, position ->
                storeBuyDialog = StoreBuyDialog.newBeautyNumberDialog(this@StoreBeautyNumberSearchActivity,number)
                storeBuyDialog?.show()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        beautyNumberAdapter.onConfigurationChanged()
        // Only a dialog that is showing is dismissed, cleared of its three callbacks and dropped.
        // A hidden dialog keeps its reference.
        storeBuyDialog?.run {
            if (isShowing) {
                dismiss()
                setButtonClickListener(null)
                setItemClickListenerWithData(null)
                setOnContentTypeClickCallback(null)
                storeBuyDialog = null
            }
        }
    }

    override fun bindLayout() {
        setContentView(R.layout.activity_number_search_real_store_beauty)
    }

}
