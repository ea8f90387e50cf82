/*
 * Picker entry that shows desc as its text and carries an integer imbiId alongside it.
 */
package com.lorrarel.main.bean

import com.contrarywind.interfaces.IPickerViewData

data class ImbiItem(
    var desc: String,
    var imbiId: Int
):IPickerViewData {
    override fun getPickerViewText(): String {
        return desc
    }
}
