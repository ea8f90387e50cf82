/*
 * Wraps an Int code and nullable message around a nullable LiaoLiaoLastPageBean data value.
 */
package com.lorrarel.main.bean

data class LiaoLiaoBaseBean(
    val code: Int,
    val message: String?,
    val data: LiaoLiaoLastPageBean?,
)
