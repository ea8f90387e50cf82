/*
 * One row of a multi-type home list. currentType, returned by getItemType, picks which of the
 * nullable payload fields the row carries, using the TYPE_ constants below.
 */
package com.lorrarel.main.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class HomeInfo : MultiItemEntity {
    var titleInfo: HomeTitleInfo? = null
    var currentType: Int = 0
    var labelInfo: List<HomeTagInfo.DataBean>? = null
    var bannerInfo: List<AdvertiseInfo>? = null
    var anchorExcelRecommend: List<AnchorInfo>? = null
    var anchorInfo: AnchorInfo? = null
    var index: Int = 0  //    推荐主播动态添加 指定index
    var anchorBannerInfo: List<AnchorInfo> = mutableListOf() //    推荐主播动态添加
    /**
     * Starts at -1, outside the 0 to 10 range of the TYPE_ constants.
     */
    var dealWithType: Int = -1
    /**
     * Sets the banner list and index together, replacing the list rather than appending to it.
     */
    fun addAnchorBannerInfoByIndex(anchorBannerInfo: List<AnchorInfo>, index: Int) {
        this.anchorBannerInfo = anchorBannerInfo
        this.index = index
    }

    fun addAnchorInfoByIndex(anchorInfo: AnchorInfo?, index: Int) {
        this.anchorInfo = anchorInfo
        this.index = index
    }


    /**
     * Returns 0, which equals TYPE_TITLE, until currentType is assigned.
     */
    override fun getItemType(): Int = currentType

    companion object {
        const val TYPE_EXCEL_RECOMMEND = 1 //   精彩秀场
        const val TYPE_ANCHOR = 2 //    主播信息
        const val TYPE_LABEL = 3  //   首页标签列表
        const val TYPE_BANNER = 4 //   首页tag对应的 banner
        const val TYPE_RECOMMEND = 5
        const val TYPE_NEW = 6
        const val TYPE_HOT = 7 //   人气最高
        const val TYPE_TEAMPK = 8 //   PK直播间
        const val TYPE_ANCHOR_BANNER = 9
        const val TYPE_SPECIAL_CHANNEL = 10
        const val TYPE_TITLE = 0 //   标题

    }

}
