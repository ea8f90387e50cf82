/*
 * Adds an optional EndLive payload to the fields inherited from BaseResultInfo.
 */
package com.lorrarel.main.bean

data class EndLiveResult(val data: EndLive?) : BaseResultInfo()
