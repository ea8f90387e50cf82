/*
 * Pairs a nullable SkinBean payload with the fields inherited from BaseResultInfo.
 */
package com.lorrarel.main.bean

data class SkinBaseBean(
    val data: SkinBean?
) : BaseResultInfo()
