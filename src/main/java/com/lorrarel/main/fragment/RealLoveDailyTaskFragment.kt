/*
 * Shows the daily task list of one room, loaded once from the network when the view is created.
 * The room id and the anchor flag come from the arguments set by newInstance. A successful reply
 * refills dailyTaslList, the same list object handed to the adapter, in place and then notifies
 * the adapter. The task click listener is passed to the adapter only in onViewCreated, so
 * setTaskOnClickListener has to be called before the view is created. The visibility listener is
 * read on every scroll-state change, so it can be set at any time.
 */
package com.lorrarel.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.RealLoveDailyTaskAdapter
import com.lorrarel.main.bean.RealLoveDailyTaskInfo
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.FloatFragmentController
import com.lorrarel.main.common.util.LiveRoomCallback
import listener.ItemClickListener
import listener.OnVisibilityChangeListener

class RealLoveDailyTaskFragment : BaseFragment() {

    /**
     * Backing list given to the adapter; only ever cleared and refilled, never replaced.
     */
    private var dailyTaslList = ArrayList<RealLoveDailyTaskInfo.DataBean.ListBean>()
    private var mLiveBaseInterface : LiveRoomCallback?=null
    private var manager :FloatFragmentController? = null
    private var onTaskOnclickListener : ItemClickListener<RealLoveDailyTaskInfo.DataBean.ListBean>?= null
    /**
     * Assigned in onViewCreated, after the request is started but before any callback can use it.
     */
    private lateinit var dailyTaskAdapter : RealLoveDailyTaskAdapter
    private var visibilityListener : OnVisibilityChangeListener? = null
    companion object {
        fun newInstance(rid: String, isAnchor: Boolean): RealLoveDailyTaskFragment {
            val args = Bundle().apply {
                putString("rid", rid)
                putBoolean("isAnchor", isAnchor)
            }
            return RealLoveDailyTaskFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Sends the room id with version 2 and replaces the list on a good reply.
     */
    private fun getDailyTaskList(rid: String) {
        val params = NSRequestParams()
        params.put("rid", rid)
        params.put("version", 2)
        HttpClient.getInstance().getPlain("https://api.app.example/api/truelove/taskList", params, object : JsonHttpResponseHandler<RealLoveDailyTaskInfo>() {
            override fun onSuccess(i: Int, s: String?, s1: String?, bean: RealLoveDailyTaskInfo?) {
                bean?.let {
                    // The list is replaced only when the code is 200 and both data and its list
                    // are present. In every other case, and on failure, the current rows stay.
                    if (it.code == 200 && it.data != null) {
                        if (it.data.list != null) {
                            dailyTaslList.clear()
                            dailyTaslList.addAll(it.data.list)
                            dailyTaskAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }

            override fun onFailure(i: Int, s: String?) {

            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rid = arguments?.getString("rid")
        val isAnchor = arguments?.getBoolean("isAnchor", false)
        // The rid and isAnchor arguments are expected to be set, as newInstance does.
        getDailyTaskList(rid!!)
        requireView().findViewById<RecyclerView>(R.id.rv_reallove_daily_task).layoutManager=LinearLayoutManager(context)
        dailyTaskAdapter = RealLoveDailyTaskAdapter(context!!, isAnchor!!, dailyTaslList)
        requireView().findViewById<RecyclerView>(R.id.rv_reallove_daily_task).adapter = dailyTaskAdapter
        // Hands over whatever listener is set at this moment; setting one later does not reach the
        // adapter.
        dailyTaskAdapter.setOnItemClickListener(onTaskOnclickListener)
        requireView().findViewById<RecyclerView>(R.id.rv_reallove_daily_task).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (visibilityListener != null) {
                    // A newState of 0 is RecyclerView's idle state, so the listener gets true when
                    // scrolling stops and false while dragging or settling.
                    visibilityListener!!.onVisibilityChanged(newState == 0)
                }
            }
        })
    }

    /**
     * Only stores the callback and controller on this fragment.
     */
    fun setLiveBaseInterface(mLiveBaseInterface: LiveRoomCallback,manager : FloatFragmentController){
        this.mLiveBaseInterface = mLiveBaseInterface
        this.manager = manager
    }

    fun setTaskOnClickListener(onTaskOnclickListener : ItemClickListener<RealLoveDailyTaskInfo.DataBean.ListBean>){
        this.onTaskOnclickListener = onTaskOnclickListener
    }

    override fun createFragmentView(inflater: LayoutInflater?): View? {
        // Inflates with no parent, so the layout is not attached to any container here.
        return inflater?.inflate(R.layout.fragment_reallove_daily_task_invitable, null)
    }

    fun setUserLoveVisibilityChangeListener(visibilityListener: OnVisibilityChangeListener?) {
        this.visibilityListener = visibilityListener
    }
}
