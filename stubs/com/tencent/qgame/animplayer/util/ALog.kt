// Stand-in for VAP (com.tencent.qgame.animplayer), which the registry doesn't serve: the player's log, sent to
// the sink the app sets (debug lines only while debug is on).
package com.tencent.qgame.animplayer.util

object ALog {
    private var debug = false
    private var log: IALog? = null

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun setLog(log: IALog?) {
        this.log = log
    }

    fun i(tag: String, msg: String) {
        log?.i(tag, msg)
    }

    fun d(tag: String, msg: String) {
        if (debug) log?.d(tag, msg)
    }

    fun e(tag: String, msg: String, tr: Throwable? = null) {
        if (tr == null) log?.e(tag, msg) else log?.e(tag, msg, tr)
    }
}
