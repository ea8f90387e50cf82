/*
 * Adapts a Kotlin lambda to Runnable so one object can be posted and removed.
 */
package com.lorrarel.main.view

internal class TaskRunnable(private val task: () -> Unit) : Runnable {
    override fun run() {
        task()
    }
}
