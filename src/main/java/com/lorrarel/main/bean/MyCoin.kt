/*
 * Holds two integer balances, coin and nine, fixed at construction.
 */
package com.lorrarel.main.bean

data class MyCoin(
    val coin: Int,
    val nine: Int)
