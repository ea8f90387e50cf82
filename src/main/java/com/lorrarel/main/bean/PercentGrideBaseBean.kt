/*
 * Wraps a message and code around a list of PercentGrideBean items that is never null.
 */
package com.lorrarel.main.bean

data class PercentGrideBaseBean (val message: String, val code: Int, val data: List<PercentGrideBean>)
