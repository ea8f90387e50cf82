package com.lorrarel.main.bean

import b2.CallTracker

data class KickingDataBean(
    val timeDesc: String,
    val timeType: Int
) : CallTracker {
    /**
     * Returns timeDesc only; timeType plays no part in the text.
     */
    override fun getPickerViewText(): String {
        return timeDesc
    }
}
