package com.lorrarel.main.view

// Maps the elapsed tick count to the seconds still remaining
internal class CountdownMapper<T, R>(private val remainSeconds: Int) :
    fa.o_2<Long, Int> {
    /**
     * For example, remainSeconds 5 and tick 2 give 3.
     */
    private fun mapToRemaining(aLong: Long): Int {
        return remainSeconds - aLong.toInt()
    }

    override fun apply(o: Long) = mapToRemaining(o)
}
