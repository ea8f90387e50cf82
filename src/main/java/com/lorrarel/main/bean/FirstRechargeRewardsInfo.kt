/*
 * Award gift list plus task URL, marked Serializable for Java object serialization.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class FirstRechargeRewardsInfo(
    val awardGifts: List<FirstRechargeNewGiftBean>,
    val taskUrl: String
) : Serializable
