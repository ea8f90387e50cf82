/*
 * Response wrapper whose data, unlike sibling wrappers, is non-null AdvanceShowData with no
 * default.
 */
package com.lorrarel.main.bean

data class AdvanceShowBaseData(
    val code:Int,
    val message:String?,
    val data:AdvanceShowData
)
