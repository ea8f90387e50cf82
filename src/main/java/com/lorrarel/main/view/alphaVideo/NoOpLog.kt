/*
 * Implements IALog with empty methods, so any message the animation library logs through it is
 * discarded.
 */
package com.lorrarel.main.view.alphaVideo

import com.tencent.qgame.animplayer.util.IALog

class NoOpLog : IALog {
    override fun d(tag: String, msg: String) {
    }

    override fun e(tag: String, msg: String) {
    }

    override fun e(tag: String, msg: String, e: Throwable) {
    }

    override fun i(tag: String, msg: String) {
    }
}
