package com.lorrarel.main.common.util;

public class AppLog {
    public static final String APP_NAME = "LiveApp";
    public static final String HTTP_TAG = "HTTP";

    public static String tagPrefix = "";

    public static void initLogger() {
        // 初始化日志配置
        final x7.l_2 config = x7.l_2.j()
                .e(true)
                .c(2)
                .d(7)
                .b(null)
                .f(APP_NAME)
                .a();

        // 初始化logger
        x7.j_2.a(new x7.a_2(config) {
            @Override
            public boolean a(int level, String tag) {
                return false;
            }
        });
    }

    public static void logVerbose(Object... args) {
        x7.j_2.c(args);
    }

    public static void logDebug(String fmt, Object... args) {
        x7.j_2.f(null, fmt, args);
    }

    public static void logError(Throwable t, String fmt, Object... args) {
        x7.j_2.f(t, fmt, args);
    }

    public static void logWarn(String fmt, Object... args) {
        x7.j_2.d(fmt, args);
    }

    public static void logInfo(String fmt, Object... args) {
        x7.j_2.g(fmt, args);
    }

    public static void logSilent(String fmt, Object... args) {
    }

    public static void logJson(String json) {
        x7.j_2.h(json);
    }

    public static x7.m_2 getLogger(String tag) {
        return x7.j_2.k(tag);
    }

    public static void logTrace(String message, Object... args) {
        x7.j_2.l(message, args);
    }

    public static void logNotice(String message, Object... args) {
        x7.j_2.m(message, args);
    }

    public static void logCheckpoint(String message, Object... args) {
        x7.j_2.n(message, args);
    }

    public static void logFlush(String tag) {
        x7.j_2.o(tag);
    }
}
