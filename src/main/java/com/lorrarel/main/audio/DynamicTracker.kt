/*
 * Holds the current view source, either a dynamic id or an rid tagged with its type constant, and
 * limits view reports to one per target id per minute.
 */
package com.lorrarel.main.audio

object DynamicTracker {
    const val TYPE_RID = 1
    const val TYPE_2 = 2
    const val TYPE_DYNAMIC = 3 // 动态
    const val TYPE_4 = 4

    var rid: String? = null
        private set

    var dynamicId: String? = null
        private set

    var sourceType: Int = 0
        private set

    val lastReportTimes = mutableMapOf<Long, Long>() // 每个目标 id 的上次上报时间

    fun updateDynamicId(dynamicId: String) {
        this.dynamicId = dynamicId
        sourceType = TYPE_DYNAMIC
    }

    fun updateRid(rid: String) {
        this.rid = rid
        sourceType = TYPE_RID
    }

    /**
     * 判断是否需要上报（id 维度限流）
     * @param targetId 要判断的目标 id
     */
    fun shouldReportView(targetId: Long?): Boolean {
        if (targetId == null) return false
        val currentTime = System.currentTimeMillis()
        val lastTime = lastReportTimes[targetId]
        // Example: an id reported at t returns false at t + 30 s and true once more than 60 s have
        // passed; the stored time changes only when true is returned.
        return if (lastTime == null || currentTime - lastTime > 60 * 1000) {
            lastReportTimes[targetId] = currentTime
            true
        } else {
            false
        }
    }

    /**
     * 重置当前身份数据
     */
    fun reset() {
        // Only the source type is cleared; rid and dynamicId keep their last values.
        sourceType = 0
    }
}
