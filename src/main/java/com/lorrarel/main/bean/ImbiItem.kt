package com.lorrarel.main.bean

import b2.CallTracker

data class ImbiItem(
    var desc: String,
    var imbiId: Int
):CallTracker {
    /**
     * Returns desc only; imbiId plays no part in the text.
     */
    override fun getPickerViewText(): String {
        return desc
    }
}
