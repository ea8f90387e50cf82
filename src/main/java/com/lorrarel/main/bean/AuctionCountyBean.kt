/*
 * Holds an area id and name, and sorts areas by the uppercase pinyin of that name.
 */
package com.lorrarel.main.bean

import android.text.TextUtils
import com.lorrarel.main.common.util.CommonUtil

open class AuctionCountyBean(var areaId: String, var areaName: String) : Comparable<AuctionCountyBean> {
    /**
     * Computed once from the constructor name, so later changes to areaName leave pinyin stale.
     */
    var pinyin: String = CommonUtil.toPinyinUpperCase(areaName)

    override fun compareTo(other: AuctionCountyBean): Int {
        // An empty pinyin always ranks after the other bean, even when both are empty.
        return if (!TextUtils.isEmpty(pinyin)) {
            pinyin.compareTo(other.pinyin)
        } else {
            1
        }
    }
}
