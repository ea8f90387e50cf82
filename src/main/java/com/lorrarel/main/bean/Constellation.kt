package com.lorrarel.main.bean

import picker.CallTracker

data class Constellation(var name:String, var id:Int) : CallTracker {

    /**
     * The picker shows only the name as row text; id is never displayed.
     */
    override fun getPickerViewText(): String {
        return this.name
    }

}
