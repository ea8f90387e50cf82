/*
 * Loads a room's anchor wish info and shows or hides a vertical banner for it, and offers shared
 * helpers for the wish page address and for loading images as ImageSpans. initData must run first
 * to store the banner and start the request; release later clears and hides that banner and drops
 * the references so the manager holds no views.
 */
package com.lorrarel.main.common.wish

import android.content.Context
import android.text.style.ImageSpan
import com.bumptech.glide.Glide
import com.lorrarel.main.bean.AnchorWishInfoBean
import com.lorrarel.main.bean.WishInfo
import com.lorrarel.main.common.util.DanmakuRichManager
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.verticalbanner.VerticalBannerStreamView

class LiveDrawRoomAnchorWishManager(val context: Context, private var danmakuManager: DanmakuRichManager?, private val bannerClick: () -> Unit, private val wishToAchieve: () -> Unit) {
    companion object {
        const val ANCHOR_WISH_TAG = "AnchorWish"
        const val INVALID_VALUE = -999999
        var baseUrl = ConfigManager.INSTANCE.replaceDomain("https://www.live-app.example/activity/ac2022/2022xinyuan/index.html?")

        /** The wish page address (same as [baseUrl]). */
        fun getWishUrl(): String = baseUrl

        /** A fragment of the wish page address that identifies it inside a longer URL. */
        fun getWishMemberUrlSeed(): String = "2022xinyuan/index.html"

        /**
         * Does nothing when context is null; otherwise Glide loads url and ImageSpanTarget passes
         * the sized span to imageSpan once the image is ready.
         */
        fun getImageSpan(context: Context?, url: String?, imageSpan: (ImageSpan) -> Unit) {
            context?.let {
                Glide.with(it).load(url).into(ImageSpanTarget(it, url, imageSpan));
            }
        }
    }

    var barAdapter: AnchorWishAdapter? = null
    var bannerView: VerticalBannerStreamView? = null

    fun initData(rid: String, uid: String, bannerView: VerticalBannerStreamView?) {
        this.bannerView = bannerView
        AnchorWishApi.loadWishInfo(rid, uid) {
            val data = it
            try {
                // Only an explicitly empty gift list hides the banner; a null result, wish info or
                // gift list compares unequal to 0, so the banner is shown and binding is
                // attempted.
                if (data?.wishInfo?.giftList?.size == 0) {
                    setVisibleOrGoneNullable(bannerView, false)
                } else {
                    setVisibleOrGoneNullable(bannerView, true)
                    bindWishInfo(data?.wishInfo, data?.helpInfo?.top1 ?: "")
                }
            } catch (e: Throwable) {

            }
        }
    }

    fun bindAnchorInfo(bean: AnchorWishInfoBean?) {
    }

    private fun bindWishInfo(wishInfo: WishInfo?, topOneHeadImage: String) {

    }

    //释放心愿横幅
    fun release() {
        bannerView?.removeAllViews()
        bannerView?.let { setVisibleOrGoneNullable(it, false) }
        bannerView = null
        barAdapter = null
    }

}
