/*
 * Groups a non-null list of recharge options with one content string.
 */
package com.lorrarel.main.bean

data class FirstRechargeNewDataBean(
    val list: List<FirstRechargeNewBean>,
    val content: String
)
