/*
 * Picker entry that shows timeDesc as its text and carries the integer timeType alongside it.
 */
package com.lorrarel.main.bean

import com.contrarywind.interfaces.IPickerViewData

data class KickingDataBean(
    val timeDesc: String,
    val timeType: Int
) : IPickerViewData {
    override fun getPickerViewText(): String {
        return timeDesc
    }
}
