/*
 * Tracks in-flight OkHttp calls per owning class, so a component can cancel all the requests it
 * started in one step. Request helpers register each call with addCall. hasPendingCalls reports
 * whether any registered call has not yet run. cancelCalls cancels the whole group and forgets it.
 */
package com.lorrarel.main.common.httphelp

import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Call

open class BaseHttpHelper {
    val callsByClass: ConcurrentHashMap<Class<*>, LinkedList<Call>> = ConcurrentHashMap()

    fun cancelCalls(className: Class<*>) {
        try {
            val calls = callsByClass[className]
            if (calls != null && !calls.isEmpty()) {
                for (call in calls) {
                    if (!call.isCanceled) {
                        call.cancel()
                    }
                }
            }
            // The entry is removed even when every call had already finished, so the next addCall
            // for this class starts a fresh list.
            callsByClass.remove(className)
        } catch (e: Exception) {
        }
    }

    fun hasPendingCalls(className: Class<*>): Boolean {
        val calls = callsByClass[className]
        if (calls == null || calls.isEmpty()) return false
        for (call in calls) {
            if (!call.isExecuted) {
                return true;
            }
        }
        return false;
    }

    fun addCall(className: Class<*>, call: Call) {
        val calls = callsByClass[className]
        // A missing or empty list is replaced by a new list that holds only this call.
        if (calls == null || calls.isEmpty()) {
            val callList = LinkedList<Call>()
            callList.add(call)
            callsByClass[className] = callList
        } else {
            calls.add(call)
        }
    }
}
