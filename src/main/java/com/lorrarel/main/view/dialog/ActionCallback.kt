/*
 * Single-method callback with no arguments or result, for callers to implement.
 */
package com.lorrarel.main.view.dialog

interface ActionCallback {
    fun callback()
}
