/*
 * Builds a new province from another one, reusing its id, name and city list.
 */
package com.lorrarel.main.bean

class AuctionProvinceBean(provinceBean: AuctionProvinceBean) : AuctionCountyBean(provinceBean.areaId, provinceBean.areaName) {
    var cities: List<AuctionCityBean>? = provinceBean.cities
}
