/*
 * Extends BaseResultInfo with a non-null list of LuckyBagLotteryInfo entries in data, and is
 * Serializable.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class LuckyBagLotteryBean(var data: List<LuckyBagLotteryInfo>) : BaseResultInfo(), Serializable
