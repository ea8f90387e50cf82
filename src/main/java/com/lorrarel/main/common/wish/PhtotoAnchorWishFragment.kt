/*
 * Shows an anchor's wish list as a vertical banner inside a fragment, built from the
 * AnchorWishInfoBean passed under "data" or handed later to setWishBannerData. The first call, or
 * any call where no wish has progress yet, builds a fresh AnchorWishAdapter; later calls refresh
 * the existing adapter's holders in place. Tapping a banner item opens the anchor's or the
 * viewer's web page depending on the current user.
 */
package com.lorrarel.main.common.wish

import android.view.View
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorWishInfoBean
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.LiveRoomRouter
import com.lorrarel.main.fragment.base.BaseLiveFragment
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.verticalbanner.VerticalBannerStreamView
import analytics.EventTracker
import session.GlobalState

/**
 * 描述：心愿气泡
 *
 */
class PhtotoAnchorWishFragment: BaseLiveFragment() {

    /**
     * Kept across setWishBannerData calls so later updates can reuse it instead of rebuilding the
     * banner.
     */
    private var anchorWishBarAdapter: AnchorWishAdapter? = null

    override fun initData() {
        arguments?.let {
            it.getParcelable<AnchorWishInfoBean>("data")?.let { displayData ->
                setWishBannerData(displayData)
            }
        };
    }

    fun setWishBannerData(bean: AnchorWishInfoBean?) {
        bean ?: return
        // runCatching swallows any exception, including requireView failing before the view
        // exists; a null context returns from the whole method.
        runCatching {
            val context = this.context ?: return
            bean.also {
                // Stays true when the list is null, empty or every wish has a minProgress of 0 or
                // less; one wish above 0 makes it false.
                var notSet = true
                it.wishList?.also { wishes ->
                    val iterator = wishes.iterator()
                    while (iterator.hasNext()) {
                        val wish = iterator.next()
                        if (wish.minProgress > 0) {
                            notSet = false
                        }
                    }
                }

                if (anchorWishBarAdapter == null || notSet) {
                    anchorWishBarAdapter = bean.wishList?.let {
                        AnchorWishAdapter(context, it, bean.isComplete)
                    }
                    anchorWishBarAdapter?.headImg = bean.topOneHeadImage
                    requireView().findViewById<VerticalBannerStreamView>(R.id.verticalBannerView)?.let { view ->
                        setVisibleOrGoneNullable(view, true)
                    }
                    requireView().findViewById<VerticalBannerStreamView>(R.id.verticalBannerView)?.adapter = anchorWishBarAdapter
                } else {
                    val wishList = bean.wishList
                    anchorWishBarAdapter?.refreshHolders(wishList, bean.topOneHeadImage, bean.isComplete,
                            requireView().findViewById(R.id.verticalBannerView))
                }

            }

            requireView().findViewById<VerticalBannerStreamView>(R.id.verticalBannerView)?.setOnBulletinItemClickListener(object : VerticalBannerStreamView.BulletinItemClickListener {
                override fun onItemClick(position: Int) {
                    // Rapid repeated taps are ignored; with no current user nothing opens,
                    // otherwise is_anchor 1 picks anchorH5Url and any other value picks userH5Url.
                    if (CommonUtils2.isRapidClick()) {
                        return;
                    }
                    EventTracker.onEvent("999311")
                    val currentUser = GlobalState.currentUser
                    currentUser?.apply {
                        if (is_anchor == 1) {
                            LiveRoomRouter.openUrl(bean.anchorH5Url);
                        } else {
                            LiveRoomRouter.openUrl(bean.userH5Url);
                        }
                    }

                }
            });
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_red_anchor_wish
    }

    override fun initView(view: View?) {
        super.initView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
