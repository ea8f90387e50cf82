// Stand-in for VAP (com.tencent.qgame.animplayer), which the registry doesn't serve: the log sink ALog writes to.
package com.tencent.qgame.animplayer.util

interface IALog {
    fun i(tag: String, msg: String) {}
    fun d(tag: String, msg: String) {}
    fun e(tag: String, msg: String) {}
    fun e(tag: String, msg: String, tr: Throwable) {}
}
