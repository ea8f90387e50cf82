/*
 * Extends BaseResultInfo with a nullable string array; the generated equals compares that array by
 * reference.
 */
package com.lorrarel.main.bean

data class StealthCardInfoBean(val data: Array<String>?) : BaseResultInfo()
