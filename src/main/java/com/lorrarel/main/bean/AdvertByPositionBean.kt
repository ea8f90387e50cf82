/*
 * Pairs an optional list of position adverts with BaseResultInfo's inherited fields.
 */
package com.lorrarel.main.bean

data class AdvertByPositionBean(
    val data: List<AdvertByPositiondata>?
) : BaseResultInfo()
