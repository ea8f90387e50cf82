/*
 * Mutable serializable reward offer with a nullable RewardData list and non-null price, oldprice
 * and content strings.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class RechargeActivityReward(var list: List<RewardData>?, var price: String, var oldprice: String, var content: String):Serializable
