/*
 * Extends BaseResultInfo with a non-null PassCheckBuy in data; generated equals compares only
 * data, not inherited members.
 */
package com.lorrarel.main.bean

data class PassCheckBuyBean(val data: PassCheckBuy) : BaseResultInfo()
