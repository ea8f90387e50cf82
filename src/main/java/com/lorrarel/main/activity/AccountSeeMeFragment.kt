/*
 * Lists the users who looked at the current user's profile. When the view is created, it records
 * an event, binds the RecyclerView to an adapter backed by the data list, clears the
 * "interaction_access_message" reminder, and loads the list. refreshData repeats the same request.
 * Each response either refills the list, showing it along with the info text, or hides both and
 * shows the empty layout.
 */
package com.lorrarel.main.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.EventTracker
import com.lorrarel.main.R
import com.lorrarel.main.adapter.AccountSeeMeAdapter
import com.lorrarel.main.bean.AccountSeeMeResponse
import com.lorrarel.main.bean.SeeMeData
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.fragment.BaseManagerFragment
import com.lorrarel.main.view.setVisibleOrGoneNullable
import remind.NewsRemindManager

class AccountSeeMeFragment : BaseManagerFragment() {
    /**
     * The adapter holds this same list instance. Updates must clear and refill it and then notify
     * the adapter; assigning a new list would leave the adapter showing stale data.
     */
    private val data: MutableList<SeeMeData> = mutableListOf()
    private val adapter = AccountSeeMeAdapter(data)
    companion object {
        // Arguments are set only when non-null; the manager activity calls this without any.
        fun getInstance(args: Bundle? = null) : AccountSeeMeFragment {
            return AccountSeeMeFragment().apply {
                if (args != null) {
                    this.arguments = args
                }
            }

        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_see_me_discount_account
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventTracker.onEvent("999100")
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // requireView does not throw here because onViewCreated runs after the view exists.
        requireView().findViewById<RecyclerView>(R.id.recySee).apply {
            this.layoutManager = layoutManager
            this.adapter = this@AccountSeeMeFragment.adapter
        }
        NewsRemindManager.getInstance().clearRemind("interaction_access_message")


        // The callback receives the tapped user's uid. Taps that isFastDoubleClick flags are
        // dropped, and nothing opens if the fragment has no context.
        adapter.itemClick = { uid ->
            if (!CommonUtils2.isFastDoubleClick()) {
                EventTracker.onEvent("999101")
                context?.let {
                    PersonalInforActivity.start(it,true,uid)
                }
            }
        }

        initData()
    }

    private fun getData() {
        HttpClient.getInstance().getPlain(
            "https://api.service.example/userPerson/getLookedMeList",
            null,
            object : JsonHttpResponseHandler<AccountSeeMeResponse?>() {
                override fun onSuccess(statusCode: Int, response: String?, msg: String?, data: AccountSeeMeResponse?) {
                    LogUtil.e("AccountSeeMe ","msg : ${msg ?: "null"}")
                    // view is null if the view was destroyed before the response arrived. The ?.
                    // calls then skip the visibility changes, but the data list is still refilled.
                    val rootView = this@AccountSeeMeFragment.view
                    // A null or empty list is handled like an error. For example, a 200 status
                    // with [] shows a toast and the empty layout.
                    if (statusCode == 200 && data?.data?.isNotEmpty() == true) {
                        this@AccountSeeMeFragment.data.clear()
                        // The !! cannot fail because the check above confirmed the list is
                        // non-null and non-empty.
                        this@AccountSeeMeFragment.data.addAll(data.data!!)
                        adapter.notifyDataSetChanged()
                        rootView?.findViewById<RecyclerView>(R.id.recySee)?.setVisibleOrGoneNullable(true)
                        rootView?.findViewById<TextView>(R.id.tvInfo)?.setVisibleOrGoneNullable(true)
                        rootView?.findViewById<ConstraintLayout>(R.id.constraintEmpty)?.setVisibleOrGoneNullable(false)
                    } else {
                        // The toast text is empty when msg is null.
                        ToastUtil.showLongToast(msg ?: "")
                        rootView?.findViewById<RecyclerView>(R.id.recySee)?.setVisibleOrGoneNullable(false)
                        rootView?.findViewById<TextView>(R.id.tvInfo)?.setVisibleOrGoneNullable(false)
                        rootView?.findViewById<ConstraintLayout>(R.id.constraintEmpty)?.setVisibleOrGoneNullable(true)
                    }
                }

                // On failure the previous list and visibility stay unchanged.
                override fun onFailure(
                    statusCode: Int,
                    msg: String?
                ) { }
            })
    }

     private fun initData() {
         getData()
    }

     /**
      * Called by the manager activity after a refresh broadcast; it sends the same request as the
      * first load.
      */
     fun refreshData() {
        getData()
    }
}
