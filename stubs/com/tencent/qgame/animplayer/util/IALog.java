// Stand-in for VAP (com.tencent.qgame.animplayer), which the registry doesn't serve: the log sink ALog writes to.
package com.tencent.qgame.animplayer.util;

public interface IALog {
    default void i(String tag, String msg) {
    }

    default void d(String tag, String msg) {
    }

    default void e(String tag, String msg) {
    }

    default void e(String tag, String msg, Throwable tr) {
    }
}
