/*
 * Hands out one lazily created `BaseHttpHelper` subclass under several accessor names, and
 * `cancel` passes a class to the inherited `cancelCalls`. Creation happens inside a synchronized
 * `getInstance`, and every accessor goes through that method.
 */
package com.lorrarel.main.common.util

import com.lorrarel.main.common.httphelp.BaseHttpHelper

class AppSingleton: BaseHttpHelper() {

    fun cancel(className: Class<*>) = cancelCalls(className)

    companion object {
        /**
         * Created on first use; every name below hands out this one instance.
         */
        private var instance: AppSingleton? = null

        // Locks the companion, so two threads calling at once cannot both see null and build two
        // instances.
        @Synchronized
        fun getInstance(): AppSingleton {
            if (instance == null) {
                instance = AppSingleton()
            }
            return instance!!
        }

        // This and each accessor below only call `getInstance`, so they share its lock and its
        // instance.
        fun get(): AppSingleton {
            return getInstance()
        }

        fun getHelper(): AppSingleton = getInstance()

        fun getHttpHelper(): AppSingleton = getInstance()

        fun getCallHelper(): AppSingleton = getInstance()

        fun getCallManager(): AppSingleton = getInstance()

        fun callHelper(): AppSingleton = getInstance()
    }
}
