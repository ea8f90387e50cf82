/*
 * Receives trace-route progress updates, then either a result or a failure code.
 */
package com.alnonex.lib

interface TraceRouteCallback {
    fun onSuccess(result: TraceRouteResult)
    fun onFailed(code: Int, msg: String)
    fun onUpdate(msg: String)
}
