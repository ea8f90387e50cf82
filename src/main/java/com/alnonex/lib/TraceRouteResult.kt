/*
 * Holds a mutable code and message; instance() starts with code -1 and an empty message.
 */
package com.alnonex.lib

data class TraceRouteResult(
    var code: Int,
    var message: String
) {

    companion object {
        fun instance(): TraceRouteResult {
            return TraceRouteResult(-1, "")
        }
    }
}
