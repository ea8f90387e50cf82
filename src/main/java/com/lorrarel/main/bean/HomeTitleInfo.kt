/*
 * Title display options; imgRes defaults to -1 and both visibility flags default to true.
 */
package com.lorrarel.main.bean

data class HomeTitleInfo(
    var show: Boolean = true,
    var name: String? = null,
    var imgRes: Int = -1,
    var arrowShow: Boolean = true,
    var isExcelRecommend: Boolean = false
)
