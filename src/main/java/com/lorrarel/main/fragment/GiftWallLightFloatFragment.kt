/*
 * Shows one anchor's gifts in a four-column grid, either the lit ones or the unlit ones depending
 * on the is_light argument, and loads them from the server one page at a time. newInstance stores
 * the anchor id and the flag in the arguments, onViewCreated reads them, sets the texts, builds
 * the adapter and wires load-more, and onFirstVisible fetches the first page. Each successful
 * response replaces the list on page 1 or appends to it on later pages, then advances the page
 * counter. Tapping an item, the back icon or the top view asks the host GiftWallRootActivity to
 * switch fragments.
 */
package com.lorrarel.main.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrarel.main.R
import com.lorrarel.main.activity.GiftWallRootActivity
import com.lorrarel.main.adapter.GiftWallLightAdapter
import com.lorrarel.main.bean.GiftLightBaseBean
import com.lorrarel.main.bean.GiftLightBean
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.StateViewUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener



class GiftWallLightFloatFragment : BaseGiftWallFragment(), View.OnClickListener {

    companion object GiftWallLightFloatFragmentFactory {
        /**
         * The keys "anchor_id" and "is_light" must match the ones read in onViewCreated, where
         * missing values fall back to 0.
         */
        fun newInstance(anchorId: Long, isLight: Int) =
            GiftWallLightFloatFragment().apply {
                Bundle().apply {
                    putLong("anchor_id", anchorId)
                    putInt("is_light", isLight)
                }.also {
                    arguments = it
                }
            }
    }

    /**
     * Sent as "anchor_id" with every list request.
     */
    var anchorId: Long = 0
    /**
     * 1 selects the lit endpoint, texts and click mode, and any other value selects the unlit
     * ones.
     */
    var isLight = 0
    /**
     * The next page to request. It starts at 1 and only grows after a non-empty successful
     * response, so a failed or empty load asks for the same page again.
     */
    var page = 1
    /**
     * Stays null until onViewCreated has run.
     */
    private var giftWallLightAdapter: GiftWallLightAdapter? = null

    override fun setLayoutId(): Int {
        return R.layout.fragment_be_light_wall_gift_float
    }

    override fun initEvents() {
        super.initEvents()
        val mBackImageView = requireView().findViewById<AppCompatImageView>(R.id.gift_wall_light_float_back_ib)
        mBackImageView?.setOnClickListener(this)
        val mTopView = requireView().findViewById<View>(R.id.gift_wall_rank_view_top)
        mTopView?.setOnClickListener(this)
        // The listener is attached through ?., so it is only registered if the adapter already
        // exists when initEvents runs. A tap reads is_light of the tapped GiftLightBean and passes
        // 1 or 0 as the second argument. For example, tapping a lit gift calls changeFragment(4,
        // 1, gid).
        giftWallLightAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (null != giftWallLightAdapter) {
                val label = (giftWallLightAdapter!!.data[position] as GiftLightBean).is_light
                if (label == 1) {
                    activity?.let {
                        // The fragment is not switched while the host activity is finishing.
                        if (it.isFinishing.not()) {
                            (it as GiftWallRootActivity).changeFragment(
                                4, 1,
                                (giftWallLightAdapter!!.data[position] as GiftLightBean).gid
                            )
                        }
                    }
                } else {
                    activity?.let {
                        if (it.isFinishing.not()) {
                            (it as GiftWallRootActivity).changeFragment(
                                4, 0,
                                (giftWallLightAdapter!!.data[position] as GiftLightBean).gid
                            )
                        }
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        // The top view and the back icon act the same way, and any other id is ignored.
        when (v?.id) {
            R.id.gift_wall_rank_view_top, R.id.gift_wall_light_float_back_ib -> {
                onGiftWallOnBackPress()
            }
            else -> {}
        }
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        // The first page is fetched on first visibility rather than at view creation, and isLight
        // is turned into a Boolean for the endpoint choice.
        getGiftWallList(isLight == 1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment has no activity, none of the setup below runs.
        activity?.let { fragmentActivity ->
            isLight = arguments?.getInt("is_light", 0) ?: 0
            // getLong on non-null arguments never yields null, so setup runs whenever arguments
            // exist. Without arguments, no adapter or listener is created.
            arguments?.getLong("anchor_id", 0L)?.let { id ->
                anchorId = id
                // The prompt and title texts are chosen here, and only the lit case gets the first
                // pair.
                if (isLight == 1) {
                    requireView().findViewById<TextView>(R.id.gift_wall_light_prompt_tv)?.also {
                        it.text = "礼物价值达100000喵金豆即展示点亮人头像"
                    }
                    requireView().findViewById<TextView>(R.id.gift_wall_light_float_title_tv)?.also {
                        it.text = "已点亮礼物"
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.gift_wall_light_prompt_tv)?.also {
                        it.text = "点击图标可查看礼物获得途径提示"
                    }
                    requireView().findViewById<TextView>(R.id.gift_wall_light_float_title_tv)?.also {
                        it.text = "未点亮礼物"
                    }
                }
                giftWallLightAdapter = GiftWallLightAdapter(fragmentActivity, isLight, true, null, true)
                requireView().findViewById<RecyclerView>(R.id.gift_wall_float_light_rv)?.also {
                    it.layoutManager = GridLayoutManager(fragmentActivity, 4)
                }
                requireView().findViewById<RecyclerView>(R.id.gift_wall_float_light_rv)?.also {
                    it.adapter = giftWallLightAdapter
                }

                // Pull-to-refresh is turned off, so new data only arrives through load-more, which
                // requests the current page.
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.also {
                    it.setEnableRefresh(false)
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.also {
                    it.setEnableHeaderTranslationContent(false)
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.also {
                    it.setOnLoadMoreListener(object : OnLoadMoreListener {
                        override fun onLoadMore(refreshLayout: RefreshLayout) {
                            getGiftWallList(isLight == 1)
                        }
                    })
                }
            }
        }
    }

    /**
     * Returns true once the switch to fragment 1 is requested, and false when the activity is gone
     * or finishing.
     */
    override fun onGiftWallOnBackPress(): Boolean {
        activity?.let {
            if (it.isFinishing.not()) {
                (it as GiftWallRootActivity).changeFragment(1)
                return true
            }
        }
        return false
    }

    /**
     * The endpoint is picked from the flag, and the request carries anchorId and the current page.
     */
    private fun getGiftWallList(isLight: Boolean) {
        val url = if (isLight) {
            "https://api.giftwall.example/giftWall/giftWall/giftLightIndex"
        } else {
            "https://api.giftwall.example/giftWall/giftWall/giftNotLightIndex"
        }
        val paramsEntity = NSRequestParams()
        paramsEntity.put("anchor_id", anchorId)
        paramsEntity.put("page", page)
        HttpClient.getInstance().getPlain(url, paramsEntity, object : JsonHttpResponseHandler<GiftLightBaseBean?>() {
            override fun onSuccess(statusCode: Int, headers: String?, responseString: String?, response: GiftLightBaseBean?) {
                activity?.let {
                    if (it.isFinishing.not()) {
                        try {
                            // The response is only used if it is non-null, has code 200 and
                            // contains a non-empty list. Anything else goes to the else branch.
                            if (null != response && response.code != null && response.code == 200 &&
                                response.data != null && response.data.list != null && !response.data.list.isEmpty()
                            ) {
                                // a full page of 100 means more may follow
                                if (response.data.list.size >= 100) {
                                    // Page 1 replaces any old items, and later pages are appended.
                                    if (page == 1) {
                                        giftWallLightAdapter?.setNewData(response.data.list)
                                    } else {
                                        giftWallLightAdapter?.addData(response.data.list)
                                    }
                                    // A full page ends the load through finishRefreshOrLoad with
                                    // false, while a shorter page ends it through
                                    // finishRefreshOrClose with true.
                                    StateViewUtil.finishRefreshOrLoad(requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout), false)
                                } else {
                                    if (page == 1) {
                                        giftWallLightAdapter?.setNewData(response.data.list)
                                    } else {
                                        giftWallLightAdapter?.addData(response.data.list)
                                    }
                                    StateViewUtil.finishRefreshOrClose(requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout), true)
                                }
                                // After two full pages of 100 items each, page is 3 and the
                                // adapter holds 200 items.
                                page++
                            } else {
                                // An empty or rejected response clears the list only on page 1, so
                                // items that are already shown stay on later pages.
                                if (page == 1) {
                                    giftWallLightAdapter?.setNewData(null)
                                }
                                // The raw response body is shown only when the code is not 200,
                                // and a null response counts as such. A 200 response with an empty
                                // list shows no message.
                                if (response?.code != 200) {
                                    ToastUtils3.showShort(responseString)
                                }
                                StateViewUtil.finishRefreshOrClose(requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout), true)
                            }
                        } catch (e: Exception) {
                            // Any exception thrown while handling the response clears the whole
                            // list whatever the page, and page stays unchanged.
                            giftWallLightAdapter?.setNewData(null)
                            StateViewUtil.finishRefreshOrClose(requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout), true)
                            LogUtil.logDebug("request error GiftWallLightFloatFragment   getGiftWallList  error  ${e.message}")
                        }
                    }
                }
            }

            override fun onFailure(statusCode: Int, message: String?) {
                activity?.let {
                    if (it.isFinishing.not()) {
                        // A failure clears the list only on page 1, and the page counter stays
                        // where it was.
                        StateViewUtil.finishRefreshOrLoad(requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout), true)
                        if (page == 1) {
                            giftWallLightAdapter?.setNewData(null)
                        }
                    }
                }
            }
        })
    }
}
