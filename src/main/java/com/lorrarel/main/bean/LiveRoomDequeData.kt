/*
 * Pairs a mutable isPlay flag with a deque of no-argument callbacks that callers add to and take
 * from.
 */
package com.lorrarel.main.bean

import java.util.ArrayDeque

/**
 * The generated equals compares arrayDeque by identity, because java.util.ArrayDeque does not
 * override equals.
 */
data class LiveRoomDequeData(
    var isPlay: Boolean,
    val arrayDeque: ArrayDeque<() -> Unit>
)
