/*
 * Wraps the Logger library in static helpers. initLogger registers one Android adapter with a
 * pretty-print format, and every other method forwards its arguments to a Logger call. Logger
 * prints only through registered adapters, so initLogger must run before any output can appear.
 */
package com.lorrarel.main.common.util;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.orhanobut.logger.Printer;

public class AppLog {
    public static final String APP_NAME = "LiveApp";
    public static final String HTTP_TAG = "HTTP";

    public static String tagPrefix = "";

    /**
     * Each entry shows the thread name and two stack frames. methodOffset 7 skips that many frames
     * at the top of the trace, so the listed frames begin further from the logging calls
     * themselves.
     */
    public static void initLogger() {
        // 初始化日志配置
        final PrettyFormatStrategy config = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .methodCount(2)
                .methodOffset(7)
                .logStrategy(null)
                .tag(APP_NAME)
                .build();

        // 初始化logger
        Logger.addLogAdapter(new AndroidLogAdapter(config) {
            // isLoggable returns false for every level and tag, so this adapter drops every entry
            // the helpers below send to it.
            @Override
            public boolean isLoggable(int level, String tag) {
                return false;
            }
        });
    }

    public static void logVerbose(Object... args) {
        Logger.d(args);
    }

    public static void logDebug(String fmt, Object... args) {
        Logger.e(null, fmt, args);
    }

    public static void logError(Throwable t, String fmt, Object... args) {
        Logger.e(t, fmt, args);
    }

    public static void logWarn(String fmt, Object... args) {
        Logger.d(fmt, args);
    }

    public static void logInfo(String fmt, Object... args) {
        Logger.i(fmt, args);
    }

    public static void logSilent(String fmt, Object... args) {
    }

    public static void logJson(String json) {
        Logger.json(json);
    }

    /**
     * Logger.t attaches the tag to the next log call made through the returned printer.
     */
    public static Printer getLogger(String tag) {
        return Logger.t(tag);
    }

    public static void logTrace(String message, Object... args) {
        Logger.v(message, args);
    }

    public static void logNotice(String message, Object... args) {
        Logger.w(message, args);
    }

    public static void logCheckpoint(String message, Object... args) {
        Logger.wtf(message, args);
    }

    public static void logFlush(String tag) {
        Logger.xml(tag);
    }
}
