/*
 * Carries sign-in state as a mutable, serializable data class, grouping dates, status codes, gift
 * lists and cumulative totals.
 */
package com.lorrarel.main.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * All properties default to null or zero, so Kotlin also generates a no-argument constructor.
 */
data class SignInfoData(
    var list: Map<String, Int>? = null,
    var startDate: String? = null,
    var endDate: String? = null,
    var signStatus: Int = 0,
    var get: SignGiftData? = null,
    var repSignMoney: Int = 0,//补签价格
    var signGiftInfo: ArrayList<SignGiftData>? = null,
    var totalGiftInfo: ArrayList<ArrayList<SignGiftData>>? = null,
    var signNotice: Int = 0,
    var text: String? = null,
    var totalSignDays: Int = 0,
    var totalSignInfo: ArrayList<SignTotalData>? = null,
    var randRid: String? = null,
    var detailText: String? = null,
) : Serializable
