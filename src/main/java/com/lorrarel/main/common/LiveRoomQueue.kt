/*
 * Runs queued tasks one at a time per priority, and each priority has its own FIFO deque and
 * isPlay flag.
 */
package com.lorrarel.main.common

import com.lorrarel.main.bean.LiveRoomDequeData
import java.util.ArrayDeque

object LiveRoomQueue {
    private val liveRoomQueues = HashMap<Int, LiveRoomDequeData>()
    const val DEFAULT_PRIORITY = 1

    fun clearAll() {
        liveRoomQueues.clear()
    }

    fun setPlaying(priority: Int, playing: Boolean) {
        val d = liveRoomQueues[priority]
        d?.isPlay = playing
    }

    fun enqueue(priority: Int, task: () -> Unit) {
        val deque =
            liveRoomQueues.getOrPut(priority) { LiveRoomDequeData(false, ArrayDeque()) }
        deque.arrayDeque.add(task)
        // Start right away when nothing is playing for this priority
        if (deque.isPlay != true) {
            playNext(priority)
        }
    }

    /**
     * isPlay is cleared before polling, so a task must call setPlaying(priority, true) while it
     * runs, or the next enqueue starts another task at once. An empty or unknown priority does
     * nothing.
     */
    fun playNext(priority: Int) {
        liveRoomQueues[priority]?.isPlay = false
        val task = liveRoomQueues[priority]?.arrayDeque?.poll()
        task?.invoke()
    }
}
