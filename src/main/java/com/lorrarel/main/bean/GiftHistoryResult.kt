/*
 * Wraps a nullable list of UserBase entries in a BaseResultInfo subclass.
 */
package com.lorrarel.main.bean

data class GiftHistoryResult(val data: List<UserBase>?) : BaseResultInfo()
