/*
 * Holds three integer earnings figures, carried as EarningsResult's nullable data.
 */
package com.lorrarel.main.bean

data class EarningsBean(val count_earnings: Int, val send_gift_earnings: Int, val other_earnings: Int)
