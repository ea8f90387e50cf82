/*
 * Gives InitTask defaults: the key comes from toString(), the level is 0, and tasks are
 * main-process only and asynchronous, so a subclass only has to implement init.
 */
package com.lorrarel.main.extension

/**
 * 只允许在主进程初始化
 */
abstract class AbstractInitTask : InitTask {
    override fun getKey(): String {
        return toString()
    }

    override fun level(): Int {
        return 0
    }

    override fun isMainProcessOnly(): Boolean {
        return true
    }

    override fun sync(): Boolean {
        return false
    }
}
