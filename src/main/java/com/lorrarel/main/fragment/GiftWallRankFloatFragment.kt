/*
 * Shows a paged ranking list for one anchor inside a GiftWallRootActivity host, one page per
 * request. onViewCreated reads the anchor id and wires the adapter to the RecyclerView.
 * onFirstVisible and the adapter's load-more callback both call getRankInfo, which requests the
 * current page. Each non-empty successful response advances page, and the refresh button sets page
 * back to 1 so the next response replaces the list. The back button and the top view both ask the
 * host to switch fragments.
 */
package com.lorrarel.main.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.activity.GiftWallRootActivity
import com.lorrarel.main.adapter.GiftWallRankAdapter
import com.lorrarel.main.bean.GiftWallRankBaseBean
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtils3

/**
 * 排行榜操作板
 */
class GiftWallRankFloatFragment : BaseGiftWallFragment(), View.OnClickListener {

    /**
     * Number of the next page to request. It only advances after a successful non-empty response,
     * so a failed page is requested again on the next load-more.
     */
    var page = 1
    var anchorId = 0
    var giftWallRankAdapter: GiftWallRankAdapter? = null

    companion object {
        /**
         * Stores the id under "anchor_id", the same key onViewCreated reads back.
         */
        fun newInstance(anchorId: Long): GiftWallRankFloatFragment {
            val args = Bundle()
            args.putLong("anchor_id", anchorId)
            val fragment = GiftWallRankFloatFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_wall_float_apply_gift_rank
    }

    override fun initEvents() {
        super.initEvents()
        val imgRefresh = requireView().findViewById<AppCompatImageView>(R.id.gift_wall_rank_float_refresh_iv)
        imgRefresh.setOnClickListener(this)
        val imgBack = requireView().findViewById<AppCompatImageView>(R.id.gift_wall_rank_float_back_ib)
        imgBack.setOnClickListener(this)
        requireView().findViewById<View>(R.id.gift_wall_rank_view_top).setOnClickListener(this)
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        getRankInfo()
    }

    /**
     * Returns false when there is no live activity, so the caller can handle back itself.
     * Otherwise it asks the host to switch to fragment 1 and reports that back was consumed.
     */
    override fun onGiftWallOnBackPress(): Boolean {
        val activity = activity ?: return false
        if (activity.isFinishing) {
            return false
        }
        (activity as GiftWallRootActivity).changeFragment(1)
        return true
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.gift_wall_rank_float_refresh_iv -> {
                // With page reset to 1, a successful response goes through setNewData and replaces
                // the list instead of adding to it.
                page = 1
                getRankInfo()
            }
            R.id.gift_wall_rank_float_back_ib, R.id.gift_wall_rank_view_top -> onGiftWallOnBackPress()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity ?: return
        // Without arguments the id falls back to -1. The stored Long is narrowed to Int.
        anchorId = (arguments?.getLong("anchor_id") ?: -1L).toInt()
        giftWallRankAdapter = GiftWallRankAdapter(activity, 1, true, null)
        val giftWallRankRv = requireView().findViewById<RecyclerView>(R.id.gift_wall_rank_float_rv)
        giftWallRankRv?.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.gift_wall_rank_float_rv)?.adapter = giftWallRankAdapter
        giftWallRankAdapter?.setEnableLoadMore(true)
        // The load-more callback requests whatever page currently holds.
        giftWallRankAdapter?.setOnLoadMoreListener({ getRankInfo() }, requireView().findViewById(R.id.gift_wall_rank_float_rv))
    }

    fun getRankInfo() {
        val httpParams = NSRequestParams()
        httpParams.put("anchor_id", anchorId)
        httpParams.put("page", page)
        HttpClient.getInstance().getPlain("https://api.example/giftWall/giftWall/getAnchorRankIndex", httpParams, object : JsonHttpResponseHandler<GiftWallRankBaseBean>() {
            override fun onFailure(statusCode: Int, result: String?) {
                // Skips adapter updates when the fragment has no activity or the activity is
                // finishing.
                if (activity != null && !activity!!.isFinishing) {
                    giftWallRankAdapter?.loadMoreEnd(true)
                }
            }

            override fun onSuccess(responseCode: Int, msg: String?, result: String?, t: GiftWallRankBaseBean?) {
                try {
                    if (activity != null && !activity!!.isFinishing) {
                        val code = t?.code ?: -1
                        val data = t?.data
                        // A null body, a non-200 code or an empty list all stop load-more, and the
                        // raw response text is shown as a toast.
                        if (t == null || code != 200 || data == null || data.isEmpty()) {
                            giftWallRankAdapter?.loadMoreEnd(true)
                            ToastUtils3.showShort(result)
                        } else {
                            val size = data.size
                            if (page == 1) {
                                // A page of 20 or more keeps load-more open, and fewer ends it.
                                // For example, a first page of 15 rows is shown and no further
                                // page is requested.
                                if (size >= 20) {
                                    giftWallRankAdapter?.loadMoreComplete()
                                } else {
                                    giftWallRankAdapter?.loadMoreEnd(true)
                                }
                                giftWallRankAdapter?.setNewData(data)
                            } else {
                                if (size >= 20) {
                                    giftWallRankAdapter?.loadMoreComplete()
                                } else {
                                    giftWallRankAdapter?.loadMoreEnd(true)
                                }
                                // The third page adds only its first 10 rows and always ends
                                // load-more. With full pages, the list stops at 20 + 20 + 10 = 50
                                // rows.
                                if (page == 3) {
                                    giftWallRankAdapter?.addData(data.take(10))
                                    giftWallRankAdapter?.loadMoreEnd(true)
                                } else {
                                    giftWallRankAdapter?.addData(data)
                                }
                            }
                            // After page 3 this sets page to 4, but load-more is already ended, so
                            // only a refresh requests data again.
                            page++
                        }
                    }
                } catch (e: Exception) {
                    // Any exception while applying the response ends load-more so the loading
                    // footer does not stay open.
                    giftWallRankAdapter?.loadMoreEnd(true)
                    LogUtil.logDebug("GiftWallRankFloatFragment    getRankInfo    " + e.message)
                }
            }

        })
    }

}
