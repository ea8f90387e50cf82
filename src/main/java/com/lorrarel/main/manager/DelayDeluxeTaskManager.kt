/*
 * Runs one-shot delayed callbacks keyed by a task type string, with at most one pending task per
 * key. scheduleTask cancels any task with the same key, then starts an RxJava timer on the io
 * scheduler that delivers on the Android main thread. It records the Disposable both in taskMap
 * and in the CompositeDisposable. When the timer fires, the entry is removed from both before the
 * callback runs, so isTaskPending reports false during and after the callback.
 */
package com.lorrarel.main.manager

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/**
 * 延迟任务管理类
 * 负责管理各种延迟执行任务
 */
class DelayDeluxeTaskManager private constructor() {

    companion object {
        val instance: DelayDeluxeTaskManager by lazy { DelayDeluxeTaskManager() }

        fun getInstanceLazy(): DelayDeluxeTaskManager = instance
    }

    // 管理所有的订阅，用于统一取消
    private val disposables = CompositeDisposable()

    // 存储不同类型的任务，方便单独管理
    private val taskMap = mutableMapOf<String, Disposable>()

    /**
     * 启动延迟任务
     * @param taskType 任务类型（用于标识和管理不同的任务）
     * @param delaySeconds 延迟秒数
     * @param onTimeUpCallback 时间到后的回调函数
     */
    fun scheduleTask(
        taskType: String,
        delaySeconds: Long,
        onTimeUpCallback: (() -> Unit)? = null
    ) {
        // 如果该类型任务已存在，先取消
        cancelTask(taskType)

        // 创建新的任务
        val disposable = Observable.timer(
            delaySeconds, TimeUnit.SECONDS
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<Long> {
                    // 任务完成，从管理中移除
                    taskMap.remove(taskType)?.let { disposables.delete(it) }
                    // 执行回调
                    onTimeUpCallback?.invoke()
                },
                ErrorLoggingConsumer
            )

        // 保存任务引用
        taskMap[taskType] = disposable
        // Keeping the task in the composite as well lets clearAllTasks dispose every pending timer
        // with one call.
        disposables.add(disposable)
    }

    /**
     * 取消指定类型的任务
     * @param taskType 任务类型
     */
    fun cancelTask(taskType: String) {
        // An unknown key is a no-op.
        taskMap[taskType]?.let { disposable ->
            if (!disposable.isDisposed()) {
                disposable.dispose()
            }
            taskMap.remove(taskType)
            // delete only detaches the disposable without disposing it again; the disposal
            // happened just above.
            disposables.delete(disposable)
        }
    }

    /**
     * 检查指定类型的任务是否正在等待执行
     * @param taskType 任务类型
     * @return 如果任务正在等待执行返回true，否则返回false
     */
    fun isTaskPending(taskType: String): Boolean {
        // A key with no entry, including one that has already fired, yields false.
        return taskMap[taskType]?.let {
            !it.isDisposed()
        } ?: false
    }

    /**
     * 清除所有任务
     */
    fun clearAllTasks() {
        // clear disposes all members but leaves the composite usable, so scheduleTask still works
        // afterwards.
        disposables.clear()
        taskMap.clear()
    }

    /**
     * 错误日志消费者
     */
    private val ErrorLoggingConsumer = Consumer<Throwable> {
        // Timer errors are only printed, and the task entry is not removed here.
        it.printStackTrace()
    }
}
