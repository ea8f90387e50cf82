/*
 * Holds noOp, a function that does nothing when called.
 */
package com.lorrarel.main.common

object EmptyHelper {
    fun noOp() {}
}
