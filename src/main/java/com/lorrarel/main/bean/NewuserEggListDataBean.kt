/*
 * Holds one new-user egg list entry: nullable day and url, plus integer isGet.
 */
package com.lorrarel.main.bean

data class NewuserEggListDataBean(
        val day: String? = null,
        var isGet: Int,
        var url: String? = null
)
