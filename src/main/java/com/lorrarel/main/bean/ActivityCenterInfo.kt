/*
 * Adds a nullable ActCenterData list to the fields inherited from BaseResultInfo.
 */
package com.lorrarel.main.bean

class ActivityCenterInfo(
    val data:List<ActCenterData>?
):BaseResultInfo()
