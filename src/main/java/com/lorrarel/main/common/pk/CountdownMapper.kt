/*
 * Maps an elapsed tick count to the seconds remaining: with 10 total seconds, tick 3 yields 7.
 */
package com.lorrarel.main.common.pk

import io.reactivex.functions.Function

internal open class CountdownMapper(private val totalSeconds: Int) : Function<Long, Long> {
    override fun apply(t: Long): Long {
        // 使用总秒数减去已过时间，计算剩余秒数
        return totalSeconds - t
    }
}
