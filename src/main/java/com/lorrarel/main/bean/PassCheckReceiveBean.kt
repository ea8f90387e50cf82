/*
 * Extends BaseResultInfo with a non-null PassCheckReceive in data; generated equals compares only
 * data.
 */
package com.lorrarel.main.bean

data class PassCheckReceiveBean(val data: PassCheckReceive) : BaseResultInfo()
