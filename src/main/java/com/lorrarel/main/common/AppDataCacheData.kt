/*
 * A process-wide singleton holding mutable total and count values, built once on first access
 * under a lock.
 */
package com.lorrarel.main.common

import kotlin.LazyThreadSafetyMode

class AppDataCacheData private constructor() {

    var total = 0

    var count = 0

    // 这里很简单，就是分配一个新的对象
    companion object { val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppDataCacheData() }
        fun getInstanceLazy(): AppDataCacheData = instance }
}
