/*
 * Wraps a list of PopTask items in a result type that extends BaseResultInfo.
 */
package com.lorrarel.main.bean

data class LivePopRuleConfig(
    val data: List<PopTask>
):BaseResultInfo()
