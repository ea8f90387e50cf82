/*
 * Pairs a nullable list of LoveRevelationFlowersCar entries with a nullable list of uid strings.
 */
package com.lorrarel.main.bean

data class LoveRevelationFlowersCarBean(
    val trainList: List<LoveRevelationFlowersCar>?,
    val uids: List<String>?
)
