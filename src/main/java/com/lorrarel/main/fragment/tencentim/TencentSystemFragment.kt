/*
 * Shows system push messages as a paged list in a reversed RecyclerView inside a pull-to-refresh
 * layout. On view creation, initData wires the views, then page 1 is fetched with clearing. Each
 * pull-to-refresh increments page and appends the next page until the loaded count reaches the
 * server total. Each successful response resets the adapter to the accumulated list, marks the
 * first item's tm_id read and toggles the empty view. PushLifecycleContants.ISOPEANSYSTEM is set
 * true after the first request starts and reset in onDestroy.
 */
package com.lorrarel.main.fragment.tencentim

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorrarel.main.R
import com.lorrarel.main.activity.FloatWindowActivity
import com.lorrarel.main.adapter.tencentIm.NewSystemMessageAdapter
import com.lorrarel.main.bean.IMSystemMessage
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.fragment.BaseFragment
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.tencentim.UnreadMsgCountManager
import com.lorrarel.main.view.shape.RoundFrameLayout
import com.tencent.qcloud.tim.uikit.PushLifecycleContants
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener



class TencentSystemFragment : BaseFragment(), OnRefreshLoadMoreListener {

    private var systemAdapter: NewSystemMessageAdapter? = null
    private var systemDatas: ArrayList<IMSystemMessage.DataBean.ListBean>? = null
    private var rootView: View? = null
    /**
     * Item count reported by the server; onRefresh compares it with the list size to decide
     * whether another page exists.
     */
    private var total = 0
    /**
     * Page number sent with each request; onRefresh raises it before a non-clearing request and
     * onFailure lowers it again.
     */
    private var page = 1
    /**
     * Defaults to true and is replaced only when arguments exist and carry is_show_all_height.
     */
    private var layoutHeightIsAll = true
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.title).setText(activity?.getString(R.string.app_name))
        requireView().findViewById<TextView>(R.id.live_title_top).setText("系统消息")
        // initData must run first, because the response callback reads systemDatas with !! and
        // pushes data into systemAdapter, both created there.
        initData()
        getLastSystemPushMessage(true)
        PushLifecycleContants.ISOPEANSYSTEM = true
    }


    override fun createFragmentView(inflater: LayoutInflater): View? {
        rootView =
            inflater.inflate(R.layout.system_msg_fragment_bangding, null)
        return rootView
    }


    private fun initData() {
        // Load-more is disabled, so further pages come only through the pull-to-refresh gesture.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshLoadMoreListener(this)
        val mlayoutManager1 = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView?>(R.id.sys_recycle)?.setLayoutManager(mlayoutManager1)
        // With reverse layout, item 0 sits at the bottom, so appended pages extend the list
        // upward, toward where the pull happens.
        mlayoutManager1.setReverseLayout(true)
        systemDatas = ArrayList<IMSystemMessage.DataBean.ListBean>()
        systemAdapter = NewSystemMessageAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.sys_recycle).setAdapter(systemAdapter)

        val bundle = arguments
        if (bundle != null) {
            layoutHeightIsAll = bundle.getBoolean("is_show_all_height", true)
        }
        // type is null without arguments and 0 when the key is absent; only 2 shows the top view
        // and rounded header and hides the title bar.
        val type = bundle?.getInt("type")
        if (type == 2){
            requireView().findViewById<View?>(R.id.view_top)?.setVisibility(View.VISIBLE)
            requireView().findViewById<View?>(R.id.view_title)?.setVisibility(View.GONE)
            requireView().findViewById<RoundFrameLayout?>(R.id.live_viewtop)?.setVisibility(View.VISIBLE)
        }else{
            requireView().findViewById<View?>(R.id.view_top)?.setVisibility(View.GONE)
            requireView().findViewById<View?>(R.id.view_title)?.setVisibility(View.VISIBLE)
            requireView().findViewById<RoundFrameLayout?>(R.id.live_viewtop)?.setVisibility(View.GONE)
        }
        requireView().findViewById<RippleImageButton?>(R.id.iv_left)?.setOnClickListener {
            // runCatching swallows any exception thrown by back handling; FloatWindowActivity gets
            // onBackPressed, while any other activity is finished.
            activity?.runCatching {
                if (this is FloatWindowActivity) {
                    this.onBackPressed()
                } else {
                    finish()
                }
            }
        }

        requireView().findViewById<View?>(R.id.view_top)?.setOnClickListener {
            activity?.runCatching {
                if (this is FloatWindowActivity) {
                    this.onBackPressed()
                } else {
                    finish()
                }
            }
        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        val tota = total
        // Example: with total 45 and 40 items loaded, page goes from 2 to 3 and a request is sent;
        // with 45 loaded, only the refresh animation ends. A null list also takes the request
        // branch.
        if (systemDatas != null && tota == systemDatas!!.size) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        } else {
            page++
            getLastSystemPushMessage(false)
        }
    }

    /**
     * Intentionally empty because load-more is disabled in initData.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }


    override fun onDestroy() {
        super.onDestroy()
        PushLifecycleContants.ISOPEANSYSTEM = false
    }


    /**
     * 系统通知
     */
    private fun getLastSystemPushMessage(isClear: Boolean) {

        HttpClient.getInstance()
            .getPlain(
                "https://api.app.example/tcmsg/tim/getPushMessageList",
                NSRequestParams().apply {
                    put("msgtype", "1")
                    put("limit", "20")
                    put("page", page)
                }, object :
                    JsonHttpResponseHandler<IMSystemMessage>() {
                override fun onSuccess(
                    statusCode: Int,
                    headers: String?,
                    responseString: String?,
                    response: IMSystemMessage?
                ) {
                    // A null response or a code other than 200 leaves the list untouched, but the
                    // refresh still finishes and the empty view is still updated below.
                    if (response != null && response.code == 200) {
                        total = response.data!!.total
                        if (isClear) {
                            // Only the initial load passes isClear, so it replaces the list, while
                            // refreshes append older pages after existing items.
                            systemDatas?.clear()
                        }
                        systemDatas?.addAll(response.data!!.list)
                        systemAdapter?.setNewData(systemDatas)

                        if (systemDatas != null && systemDatas!!.size > 0) {
                            // Element 0 is the first item of page 1, since later pages are
                            // appended, so its tm_id is what gets marked read.
                            UnreadMsgCountManager.getInstanceLazy().markPushMessageRead(systemDatas?.get(0)?.tm_id!!.toString())
                        }
                    }
                    // The refresh animation ends whether the load was initial or paged.
                    if (isClear) {
                        view?.findViewById<SmartRefreshLayout?>(R.id.refresh_layout)
                            ?.finishRefresh()
                    } else {
                        view?.findViewById<SmartRefreshLayout?>(R.id.refresh_layout)
                            ?.finishRefresh()
                    }

                    if (systemDatas!!.size > 0) {
                        view?.findViewById<LinearLayout?>(R.id.no_data)
                            ?.setVisibility(View.GONE)
                    } else {
                        view?.findViewById<LinearLayout?>(R.id.no_data)
                            ?.setVisibility(View.VISIBLE)
                    }

                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                    // Undoes the increment from onRefresh, so the same page is requested next
                    // time; the initial load never incremented it.
                    if (!isClear) {
                        page--
                    }
                    view?.findViewById<SmartRefreshLayout?>(R.id.refresh_layout)
                        ?.finishRefresh()
                    // On failure, already loaded items stay visible; the empty view appears only
                    // when nothing is loaded.
                    if (systemDatas.isNullOrEmpty()) {
                        view?.findViewById<LinearLayout?>(R.id.no_data)
                            ?.setVisibility(View.VISIBLE)
                    }
                }
            })
    }
}
