/*
 * Carries a banner type and image address; getType returns the stored type.
 */
package com.lorrarel.main.view.banner.live

/**
 * 直播间本地拼出来的轮播项（首充、背包礼物、累充等），只有类型和图片地址。
 */
class BannerAffectionBean(private val bannerType: Int, val bannerUrl: String?) : RecentIBanner {

    override fun getType(): Int = bannerType
}
