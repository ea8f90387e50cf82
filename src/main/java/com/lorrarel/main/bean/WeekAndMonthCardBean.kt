/*
 * Serializable holder of a required isShow integer with two optional URLs that default to null.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class WeekAndMonthCardBean(
    var tipShowUrl: String? = null,
    var isShow: Int,
    var jumpUrl: String? = null
) : Serializable
