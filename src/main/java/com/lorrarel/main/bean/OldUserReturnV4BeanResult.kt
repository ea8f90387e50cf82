/*
 * Equality compares only data and ignores any state inherited from BaseResultInfo.
 */
package com.lorrarel.main.bean

data class OldUserReturnV4BeanResult(val data: OldUserReturnV4Bean) : BaseResultInfo()
