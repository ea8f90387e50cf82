/*
 * Callbacks a gift animation view uses to report preparation, start, finish and errors.
 */
package com.lorrarel.main.common.util.gift

interface GiftPlayListener {
    fun onActionStart()
    fun onActionFinished()
    fun onError()
    fun onPrepared()
}
