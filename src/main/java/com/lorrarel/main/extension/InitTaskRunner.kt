/*
 * Runs one key group of InitTasks on an AsyncTask background thread. It sorts the shared list in
 * place by ascending level and catches every Throwable, so one failed task does not stop the rest.
 */
package com.lorrarel.main.extension

import android.app.Application
import android.os.AsyncTask

class InitTaskRunner(private val application: Application, private val tasks: ArrayList<InitTask>) : AsyncTask<Unit, Void, Unit>() {

    override fun doInBackground(vararg params: Unit) {
        runTasks(*params)
    }

    fun runTasks(vararg params: Unit) {
        if (tasks.size > 1) {
            tasks.sortBy {
                it.level()
            }
        }
        for (task in tasks) {
            try {
                task?.init(application)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
    }
}
