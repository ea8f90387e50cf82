/*
 * Pairs a required, non-null SocketValentinesDay payload with the result fields inherited from
 * BaseResultInfo.
 */
package com.lorrarel.main.bean

data class ValentinesDayBaseBean(
        val data:SocketValentinesDay
) : BaseResultInfo()
