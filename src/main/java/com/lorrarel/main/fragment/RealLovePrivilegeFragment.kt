/*
 * Shows a four-column grid of privilege entries for one rid, loaded once from the server, and
 * passes the user's level on to the adapter. newInstance stores the rid in the arguments.
 * onViewCreated then sets up the grid, the adapter over privilegeList and the cell spacing, and
 * starts the request. A successful response refills privilegeList in place and refreshes the
 * adapter. setUserLoveLevel can be called by the host at any time to push a new level into the
 * adapter.
 */
package com.lorrarel.main.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.RealLovePrivilegeAdapter
import com.lorrarel.main.bean.RealLovePrivilegeInfo
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.blankj.utilcode.util.SizeUtils

class RealLovePrivilegeFragment : BaseFragment() {

    /**
     * The adapter holds this same list instance, so new data is written into it with clear and
     * addAll rather than by assigning a new list.
     */
    private var privilegeList = ArrayList<RealLovePrivilegeInfo.DataBean.ListBean>()

    /**
     * Stays null if the fragment has no context when the view is created; every later use goes
     * through ?. so those calls do nothing.
     */
    private var privilegeAdapter: RealLovePrivilegeAdapter? = null

    companion object {

        /**
         * The rid is read back from the "rid" argument in onViewCreated.
         */
        fun newInstance(rid:String):RealLovePrivilegeFragment{
            val bundle = Bundle()
            bundle.putString("rid",rid)
            val fragment = RealLovePrivilegeFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun createFragmentView(inflater: LayoutInflater?): View? {
       return inflater?.inflate(R.layout.fragment_reallove_rela_privilege,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rv_reallove_privilege).layoutManager = GridLayoutManager(context,4)

        context?.let {
            // The adapter is built only while a context is attached; otherwise the grid is given a
            // null adapter below.
            privilegeAdapter = RealLovePrivilegeAdapter(it,privilegeList)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_reallove_privilege).adapter = privilegeAdapter

        // Each cell gets 15dp on both sides and 7.5dp above and below, so neighbouring cells end
        // up 30dp apart across and 15dp apart down.
        requireView().findViewById<RecyclerView>(R.id.rv_reallove_privilege).addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = SizeUtils.dp2px(15F)
                outRect.right = SizeUtils.dp2px(15F)
                outRect.bottom = SizeUtils.dp2px(7.5F)
                outRect.top = SizeUtils.dp2px(7.5F)
            }
        })

        arguments?.let {
            // A missing "rid" argument yields the default value and the request is still sent.
            val rid = it.getString("rid","")
            getPrivilegeList(rid)
        }

    }

    private fun getPrivilegeList(rId:String) {

        val params = NSRequestParams()
        params.put("rid",rId)
        HttpClient.getInstance()
            .getPlain("https://api.app.example/api/truelove/privileges", params, object :
                JsonHttpResponseHandler<RealLovePrivilegeInfo>() {
                override fun onSuccess(statusCode: Int, headers: String?, body: String?, info: RealLovePrivilegeInfo?) {
                    // Only code 200 with a non-null list replaces the content; any other response,
                    // and any failure, leaves the previous list on screen.
                    if (info != null && info.code == 200){
                        if (info.data != null && info.data.list != null){

                            privilegeList.clear()
                            privilegeList.addAll(info.data.list)
                            privilegeAdapter?.notifyDataSetChanged()

                        }
                    }
                }

                override fun onFailure(statusCode: Int, errorMsg: String?) {

                }
            })
    }

    /**
     * If called before onViewCreated has built the adapter, the level is dropped and is not stored
     * anywhere.
     */
    fun setUserLoveLevel(level:Int){
        privilegeAdapter?.userLoveLevel = level
        privilegeAdapter?.notifyDataSetChanged()
    }
}
