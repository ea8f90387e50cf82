/*
 * Callback that reports a newly selected index as an integer.
 */
package com.lorrarel.main.view.popuwindo

interface IndexCallback {
    fun onIndexChanged(index : Int)
}
