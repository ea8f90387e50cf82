/*
 * Collects InitTasks and runs them. dispatchTasks drops main-process-only tasks outside the main
 * process and runs sync tasks in level order on the calling thread. It then groups async tasks by
 * key and hands each group to its own InitTaskRunner.
 */
package com.lorrarel.main.extension

import android.app.Application
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

class InitTaskManager constructor(private val application: Application) {
    private val tasks: ArrayList<InitTask> = arrayListOf()

    fun addTask(task: InitTask): InitTaskManager {
        tasks.add(task)
        return this
    }

    fun getProcessName(): String? {
        var processName: String? = null
        try {
            // cmdline holds the process name, and trimming chars <= ' ' strips its trailing NUL
            // bytes. Any failure, including a null line, yields null, which makes isMainProcess
            // false.
            val file = File("/proc/" + android.os.Process.myPid() + "/" + "cmdline")
            val bufferedReader = BufferedReader(FileReader(file))
            processName = bufferedReader.readLine().trim { it <= ' ' }
            bufferedReader.close()
        } catch (e: Exception) {
            e.printStackTrace()
            processName = null
        }

        return processName
    }

    fun dispatchTasks() {
        val mainProcess = isMainProcess()
        val syncTask = arrayListOf<InitTask>()
        val aSyncTask = arrayListOf<InitTask>()

        for (task in tasks) {
            if (!mainProcess && task.isMainProcessOnly()) continue
            if (task.sync()) {
                syncTask.add(task)
            } else {
                aSyncTask.add(task)
            }
        }

        runSyncTasks(syncTask)
        runAsyncTasks(aSyncTask)
    }

    fun runAsyncTasks(tasks: ArrayList<InitTask>) {
        val map = hashMapOf<String, ArrayList<InitTask>>()

        for (task in tasks) {
            val key = task.getKey()
            var asyncTasks = map[key]
            if (asyncTasks == null) {
                asyncTasks = arrayListOf()
                map[key] = asyncTasks
            }
            asyncTasks.add(task)
        }

        for ((key, value) in map) {
            // Groups start in HashMap order. execute() uses AsyncTask's default serial executor,
            // so the groups run one after another.
            InitTaskRunner(application, value).execute()
        }
    }

    fun runSyncTasks(tasks: ArrayList<InitTask>) {
        if (tasks.size > 1) {
            // sortBy is stable and ascending, so level 0 runs before level 5 and equal levels keep
            // insertion order. Each failure is caught, so later tasks still run.
            tasks.sortBy { it.level() }
        }
        for (task in tasks) {
            try {
                task?.init(application)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
    }

    fun isMainProcess(): Boolean {
        // The main process's name equals the package name; a process named package plus ":push"
        // does not match.
        return application.packageName == getProcessName()
    }
}
