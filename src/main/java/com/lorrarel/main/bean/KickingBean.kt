/*
 * Holds a code, a nullable message and a nullable list of KickingDataBean options.
 */
package com.lorrarel.main.bean

data class KickingBean(
    val code: Int,
    val data: List<KickingDataBean>?,
    val message: String?
)
