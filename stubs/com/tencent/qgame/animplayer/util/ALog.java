// Stand-in for VAP (com.tencent.qgame.animplayer), which the registry doesn't serve: the player's log, sent to
// the sink the app sets (debug lines only while debug is on).
package com.tencent.qgame.animplayer.util;

public final class ALog {

    private static boolean debug;
    private static IALog log;

    private ALog() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setLog(IALog sink) {
        log = sink;
    }

    public static void d(String tag, String msg) {
        if (debug && log != null) {
            log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (log != null) {
            log.e(tag, msg, tr);
        }
    }
}
