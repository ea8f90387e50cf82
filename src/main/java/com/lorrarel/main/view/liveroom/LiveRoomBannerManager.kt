/*
 * Builds the live room's promotional banner carousel from flags on `GlobalState.currentUser` and
 * the room's `bannerIcon` list, and shows it in a `BGABanner`. `buildBanners` refills the shared
 * `banners` list, and `setupBanner` hands it to the carousel through an adapter that is created
 * once and reused. The adapter draws each item by its `type`: 2 shows an image plus a countdown,
 * 10 embeds a `ViedoBannerWebView`, and any other type loads an image. The web views are cached by
 * URL. `bind` must run first, because `buildBanners` does nothing until `context` and `bgaBanner`
 * are set. `release` stops the countdown and destroys the cached web views.
 */
package com.lorrarel.main.view.liveroom

import analytics.EventTracker
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.lorrarel.main.R
import com.lorrarel.main.R.id as ViewIds
import com.lorrarel.main.bean.ActivityInformation
import com.lorrarel.main.bean.FirstRechargeV1
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.UrlConstants
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.view.banner.BGABanner
import com.lorrarel.main.view.banner.live.BannerAffectionBean
import com.lorrarel.main.view.banner.live.RecentIBanner
import com.lorrarel.main.view.shape.RoundTextView
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.tencent.qcloud.tim.uikit.utils.TimeCompatUtils
import io.reactivex.disposables.Disposable
import session.GlobalState
import io.reactivex.Observer

class LiveRoomBannerManager {
    var context: Context? = null
    var roomInfo: RoomInfo? = null
    var bgaBanner: BGABanner? = null
    var adapter: BGABanner.BannerAdapter<*, *>? = null
    var onBannerClick: ((RecentIBanner) -> Unit)? = null
    /**
     * Remaining seconds of the first-recharge countdown. `buildBanners` sets it, each countdown
     * tick overwrites it, and `release` resets it to 0.
     */
    private var expireSeconds: Long = 0L
    /**
     * Subscription of the running countdown. Only one is kept, and it is disposed before a new
     * countdown starts.
     */
    private var timerDisposable: Disposable? = null
    /**
     * Display order in the carousel is the order in which `buildBanners` adds items.
     */
    var banners: MutableList<RecentIBanner> = mutableListOf()
    /**
     * Web banners cached by their `bannerUrl`, so rebinding an item reuses the same view instead
     * of creating a new one.
     */
    var webViews: MutableMap<String, ViedoBannerWebView?> = mutableMapOf()

    /**
     * Runs each time a type-2 item is bound, so it restarts from the current `expireSeconds`. Each
     * tick writes the remaining time back into the field and into the user's
     * `firstRechargeV1.expire`, so a later rebuild resumes where it stopped rather than from the
     * start. The image is shown whether or not a countdown runs.
     */
    private fun startCountdown(imgTime: ImageView?, tvFirstSecond: RoundTextView?, bean: BannerAffectionBean?) {
        timerDisposable?.let {
            if (!it.isDisposed) it.dispose()
        }
        timerDisposable = null

        if (expireSeconds > 0) {
            tvFirstSecond?.setVisibleOrGoneNullable(true)
            CommonUtil.startCountdown(expireSeconds, object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    timerDisposable = d
                }

                override fun onNext(t: Long) {
                    expireSeconds = t
                    GlobalState.currentUser?.firstRechargeV1?.expire = expireSeconds.toInt()
                    tvFirstSecond?.text = "${TimeCompatUtils.getHms(t, false)} 后领取"
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {
                    timerDisposable?.dispose()
                    timerDisposable = null
                    // When the countdown finishes, the user info is requested again.
                    ApiRequestManager.getInstance().refreshUserInfo()
                }
            })
        } else {
            tvFirstSecond?.setVisibleOrGoneNullable(false)
        }
        imgTime?.let { img ->
            img.setVisibleOrGoneNullable(true)
            ImageLoader.loadRoundedCornerWithPlaceholder(context, bean?.bannerUrl, context.dpIntToPx(5), img)
        }
    }

    /**
     * Rebuilds from scratch in a fixed order: first recharge (type 2), pack (4), fpack (11), total
     * recharge (9), then the room's operation banners.
     */
    fun buildBanners() {
        if (context == null || bgaBanner == null) return
        banners.clear()

        // 首充 status==3
        if (GlobalState.currentUser?.firstRechargeV1 != null) {
            val firstRecharge: FirstRechargeV1? = GlobalState.currentUser?.firstRechargeV1
            if (firstRecharge != null) {
                // Statuses 0 and 4 add no banner. Example: status 3 with expire 90 gives a banner
                // and `expireSeconds` 90. Status 2 gives a banner but 0 seconds, so no countdown
                // text appears. If `firstRechargeV1` is null, `expireSeconds` keeps its previous
                // value.
                if (firstRecharge.status != 0 && firstRecharge.status != 4 && !TextUtils.isEmpty(firstRecharge.banner_url)) {
                    banners.add(BannerAffectionBean(2, firstRecharge.banner_url))
                }
                expireSeconds = if (firstRecharge.status == 3 && firstRecharge.expire > 0) firstRecharge.expire.toLong() else 0
            }
        }
        // 礼包
        if (GlobalState.currentUser?.isPackBag == 1 && !TextUtils.isEmpty(GlobalState.currentUser?.packBagBanner)) {
            banners.add(BannerAffectionBean(4, GlobalState.currentUser?.packBagBanner))
        }
        if (GlobalState.currentUser?.isfpackBag == 1 && !TextUtils.isEmpty(GlobalState.currentUser?.fpackBagbanner)) {
            banners.add(BannerAffectionBean(11, GlobalState.currentUser?.fpackBagbanner))
        }

        // 累冲
        if (GlobalState.currentUser?.isShowRecharge == 1) {
            banners.add(BannerAffectionBean(9, UrlConstants.TotalRechargePng))
        }
        // 运营位
        roomInfo?.bannerIcon?.let {
            runCatching {
                if (it.isNotEmpty()) {
                    it.forEach { key ->
                        if (!TextUtils.isEmpty(key.bannerUrl)) {
                            key.type = 10
                        } else {
                            key.type = 0
                        }
                        banners.add(key)
                    }
                }
            }
        }

        // This only makes the carousel visible. Hiding it when it empties is done in
        // `removeBannersOfType`.
        if (banners.isNotEmpty() && bgaBanner?.visibility == View.GONE) {
            bgaBanner?.visibility = View.VISIBLE
        }
        setupBanner()
    }
    /**
     * Removes only the first item of the given type, hides the carousel when none remain, then
     * reconfigures it.
     */
    fun removeBannersOfType(type: Int) {
        if (banners.isNotEmpty()) {
            val iterator = banners.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.type == type) {
                    iterator.remove()
                    banners.remove(item)
                    if(banners.size == 0){
                        bgaBanner?.visibility = View.GONE
                    }
                    setupBanner()
                    break
                }
            }
        }
    }
    /**
     * Does nothing when no banners are shown.
     */
    fun reload() {
        if(banners.size > 0) {
            buildBanners()
            setupBanner()
        }
    }
    /**
     * Detaches each cached web view from its parent before destroying it, and clears the cache so
     * later binds create fresh views.
     */
    fun release() {
        expireSeconds = 0
        timerDisposable?.let {
            if (!it.isDisposed) it.dispose()
        }
        timerDisposable = null
        webViews.entries.forEach {
            val webview = it.value
            if(webview?.parent != null){
                (webview.parent as ViewGroup).removeView(webview)
            }
            webview?.destroyWebView()
        }
        webViews.clear()
    }

    /**
     * `bannerType` 1 removes the last icon with the same `bannerId`. `bannerType` 2 adds the bean
     * unless `contains` already finds an equal one. The carousel is rebuilt in both cases, and
     * also when `bean` or the icon list is null.
     */
    fun updateBannerIcon(bean: ActivityInformation?) {
        val icons = roomInfo?.bannerIcon
        if (icons != null && bean != null) {
            if (bean.bannerType == 1) {
                val exist = icons.lastOrNull { it.bannerId == bean.bannerId }
                icons.remove(exist)
            } else if (bean.bannerType == 2 && !icons.contains(bean)) {
                icons.add(bean)
            }
        }
        buildBanners()
        setupBanner()
    }

    /**
     * Entry point: stores the dependencies that every other method reads, then builds the first
     * set of banners.
     */
    fun bind(context: Context, roomInfo: RoomInfo, bgaBanner: BGABanner, onBannerClick: (RecentIBanner) -> Unit) {
        this.context = context
        this.roomInfo = roomInfo
        this.bgaBanner = bgaBanner
        this.onBannerClick = onBannerClick
        buildBanners()
    }
    /**
     * The click delegate is set again on every call. A click fires a tracking event before
     * invoking `onBannerClick`. Autoplay is on only with two or more banners.
     */
    fun setupBanner() {
        bgaBanner?.setDelegate(object : BGABanner.BannerDelegate<View, RecentIBanner> {
            override fun onBannerItemClick(banner: BGABanner?, itemView: View?, model: RecentIBanner?, position: Int) {
                if (model != null) {
                    EventTracker.onEvent("999310")
                    onBannerClick?.invoke(model)
                }
            }
        })

        bgaBanner?.setAutoPlayAble(banners.size > 1)
        bgaBanner?.setData(R.layout.item_red_banner_pay_live, banners, null)

        if (adapter == null) {
            adapter = object : BGABanner.BannerAdapter<View, RecentIBanner> {
                override fun fillBannerItem(
                    banner: BGABanner?,
                    itemView: View?,
                    model: RecentIBanner?,
                    position: Int
                ) {
                    // Every bound view first hides all three children, so a recycled item view
                    // does not keep content from a different type.
                    itemView?.let { v ->
                        model?.let { key ->
                            // 清空原来的内容
                            val img = v.findViewById<ImageView>(ViewIds.iv_img)
                            val tv = v.findViewById<RoundTextView>(ViewIds.bannerTv)
                            val cardView = v.findViewById<CardView>(ViewIds.cv_banner)
                            img?.setVisibleOrGoneNullable(false)
                            tv?.setVisibleOrGoneNullable(false)
                            cardView?.setVisibleOrGoneNullable(false)
                            when (key.type) {
                                2 -> { // 倒计时
                                    startCountdown(img, tv, (key as BannerAffectionBean))
                                }
                                10 -> {
                                    try {
                                        val ab = (key as? ActivityInformation)
                                        cardView?.setVisibleOrGoneNullable(true)
                                        if (ab != null) {
                                            val tag = ab.bannerUrl
                                            if(tag != null) {
                                                // Reuses the cached view for this URL, or creates
                                                // one and stores it under the URL.
                                                val webView: ViedoBannerWebView? = if(!TextUtils.isEmpty(tag)) webViews[tag] else null
                                                val currentWebView = webView ?: context?.let { ctx ->
                                                    ViedoBannerWebView(ctx,roomInfo)
                                                }.also {
                                                    webViews[tag] = it
                                                }

                                                // A view can have only one parent, so the web view
                                                // is detached from wherever it was before being
                                                // added to this card.
                                                currentWebView?.parent?.let { parent ->
                                                    (parent as ViewGroup).removeView(currentWebView)
                                                }
                                                cardView?.removeView(currentWebView)
                                                cardView?.addView(currentWebView)
                                                currentWebView?.setBannerWebViewUrl(tag)  // 设置新的URL
                                                currentWebView?.setBannerWidthHeight(84,32)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // If setting up the web banner throws, the card is hidden
                                        // and nothing else is shown for the item.
                                        LogUtil.logErrorWithTag("LiveRoomBannerManager", "web banner setup failed: $e")
                                        cardView.setVisibleOrGoneNullable(false)
                                    }
                                }
                                else -> {
                                    // Image URL source depends on the class: `ActivityInformation`
                                    // uses `posterbg`, `BannerAffectionBean` uses `bannerUrl`. An
                                    // empty URL leaves the item blank.
                                    val url = when (key) {
                                        is ActivityInformation -> key.posterbg
                                        is BannerAffectionBean -> key.bannerUrl
                                        else -> ""
                                    }
                                    if (!TextUtils.isEmpty(url)) {
                                        img?.setVisibleOrGoneNullable(true)
                                        img?.let { iv ->
                                            ImageLoader.loadRoundedCornerWithPlaceholder(context, url, context.dpIntToPx(5), iv)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        bgaBanner?.setAdapter(adapter)
    }
}
