/*
 * Copy constructor that builds a city from another city, reusing its area id, name and county
 * list.
 */
package com.lorrarel.main.bean

class AuctionCityBean(cityBean: AuctionCityBean) :
    AuctionCountyBean(cityBean.areaId, cityBean.areaName) {
    var counties: List<AuctionCountyBean>? = null

    init {
        // Shares the source's list reference instead of copying its elements.
        this.counties = cityBean.counties
    }
}
