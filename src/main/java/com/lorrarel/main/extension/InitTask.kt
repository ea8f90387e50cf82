/*
 * Defines the contract for startup work run by InitTaskManager: the key groups async tasks, a
 * lower level runs first, and init does the work.
 */
package com.lorrarel.main.extension

import android.app.Application

/**
 * 任务接口
 */
interface InitTask {

    fun getKey(): String

    fun level(): Int

    /**
     * 是否只在主进程初始化
     */
    fun isMainProcessOnly(): Boolean

    /**
     * 是否需要同步或者异步执行
     */
    fun sync(): Boolean

    fun init(application: Application)
}
