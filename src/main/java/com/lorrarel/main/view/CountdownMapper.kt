package com.lorrarel.main.view

import io.reactivex.functions.Function

// Maps the elapsed tick count to the seconds still remaining
internal class CountdownMapper<T, R>(private val remainSeconds: Int) :
    Function<Long, Int> {
    /**
     * For example, remainSeconds 5 and tick 2 give 3.
     */
    private fun mapToRemaining(tick: Long): Int {
        return remainSeconds - tick.toInt()
    }

    override fun apply(tick: Long) = mapToRemaining(tick)
}
