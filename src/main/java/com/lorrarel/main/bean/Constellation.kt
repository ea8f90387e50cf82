/*
 * Picker entry pairing a name with an id; the picker shows only the name.
 */
package com.lorrarel.main.bean

import com.contrarywind.interfaces.IPickerViewData

data class Constellation(var name:String, var id:Int) : IPickerViewData {

    override fun getPickerViewText(): String {
        return this.name
    }

}
