/*
 * Static, level-gated logging entry points. Each call asks isLoggable whether its level passes the
 * shared static logLevel. It then normalises the tag with resolveTag and the content with
 * nullToEmptyMessage, or with formatMessage for printf-style calls. When showThreadName is set it
 * also builds a "[thread]content" string, all inside a try block that swallows exceptions. Level
 * and flags are process-wide static state set through the setters. logLevel starts at LEVEL_NONE,
 * so every level this class passes to isLoggable is rejected until setLogLevel lowers it. The
 * short-name methods at the end only forward to the longer ones.
 */
package com.lorrarel.main.common.util;

import android.text.TextUtils;

/**
 * 设置统一Log.
 * 格式化后的日志内容不做输出。
 */
public class LogUtil {
    /**
     * Levels compare by number only. A call passes when logLevel is at or below its level, so
     * DEBUG=0 is the most permissive setting. For example, logLevel 1 lets VERBOSE, INFO and WARN
     * through but not DEBUG.
     */
    public static final int LEVEL_DEBUG = 0;
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_NONE = 8;

    /**
     * Used by resolveTag for a null or empty tag, and by logMethodEnter and logMethodExit.
     */
    public static final String DEFAULT_TAG = "NineShow";
    public static final String FALLBACK_TAG = "BF";
    public static final String EMPTY_MESSAGE = "输出内容为空";
    /**
     * The first %s is the thread name and the second is the content, so thread "main" and content
     * "hi" give "[main]hi".
     */
    public static final String MESSAGE_FORMAT = "[%s]%s";
    /**
     * Here the first %s is the simple class name of the object passed to logVerboseFromObject.
     */
    public static final String OBJECT_MESSAGE_FORMAT = "[%s]%s";
    public static int logLevel = LEVEL_NONE;
    public static boolean consoleEnabled = false;
    public static boolean fileEnabled = false;
    /**
     * Toggled by setThreadNameEnabled and read by every entry point except logVerboseFromObject.
     */
    public static boolean showThreadName = false;

    public static void logInfo(String tag, String content) {
        if (isLoggable(LEVEL_INFO)) {
            try {
                tag = resolveTag(tag);
                content = nullToEmptyMessage(content);
                // The thread-prefixed text is built only while showThreadName is on.
                if (showThreadName) {
                    String.format(MESSAGE_FORMAT, getThreadName(), content);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Handled exactly like logInfo. Only logWarnWithException adds a throwable's details to the
     * text.
     */
    public static void logInfoWithThrowable(String tag, String content, Throwable throwable) {
        if (isLoggable(LEVEL_INFO)) {
            try {
                tag = resolveTag(tag);
                content = nullToEmptyMessage(content);
                if (showThreadName) {
                    String.format(MESSAGE_FORMAT, getThreadName(), content);
                }
            } catch (Exception e) {

            }
        }
    }

    public static void logInfoFormatted(String tag, String format, Object... args) {
        if (isLoggable(LEVEL_INFO)) {
            try {
                tag = resolveTag(tag);
                // formatMessage catches its own errors, so a bad format becomes fallback text
                // instead of reaching the catch below.
                String formattedContent = formatMessage(format, args);
                if (showThreadName) {
                    String.format(MESSAGE_FORMAT, getThreadName(), formattedContent);
                }
            } catch (Exception e) {

            }
        }
    }

    public static void logWarn(String content) {
        if (isLoggable(LEVEL_WARN)) {
            try {
                content = nullToEmptyMessage(content);
                if (showThreadName) {
                    String.format(MESSAGE_FORMAT, getThreadName(), content);
                }
            } catch (Exception e) {

            }
        }
    }

    public static void logDebug(String content) {
        if (isLoggable(LEVEL_DEBUG)) {
            try {
                content = nullToEmptyMessage(content);
                if (showThreadName) {
                    String.format(MESSAGE_FORMAT, getThreadName(), content);
                }
            } catch (Exception e) {

            }
        }
    }

    public static void logDebugWithTag(String tag, String content) {
        if (isLoggable(LEVEL_DEBUG)) {
            try {
                tag = resolveTag(tag);
                content = nullToEmptyMessage(content);
                if (showThreadName) {
                    String.format(MESSAGE_FORMAT, getThreadName(), content);
                }
            } catch (Exception e) {

            }
        }
    }

    public static void logDebugFormatted(String tag, String format, Object... args) {
        if (isLoggable(LEVEL_DEBUG)) {
            try {
                tag = resolveTag(tag);
                String formattedContent = formatMessage(format, args);
                if (showThreadName) {
                    String.format(MESSAGE_FORMAT, getThreadName(), formattedContent);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Failures are turned into an "Error in error logging: <message>" text instead of being
     * rethrown, so the caller never sees the exception.
     */
    public static void logWarnSafe(String content) {
        if (isLoggable(LEVEL_WARN)) {
            try {
                content = nullToEmptyMessage(content);
                if (showThreadName) {
                    String.format(MESSAGE_FORMAT, getThreadName(), content);
                }
            } catch (Exception e) {
                new StringBuilder().append("Error in error logging: ").append(e.getMessage());
            }
        }
    }

    public static void logWarnWithTag(String tag, String content) {
        if (isLoggable(LEVEL_WARN)) {
            try {
                tag = resolveTag(tag);
                content = nullToEmptyMessage(content);
                if (showThreadName) {
                    String.format(MESSAGE_FORMAT, getThreadName(), content);
                }
            } catch (Exception e) {
                new StringBuilder().append("Error in error logging with tag: ").append(e.getMessage());
            }
        }
    }

    public static void logWarnWithThrowable(String tag, String content, Throwable throwable) {
        if (isLoggable(LEVEL_WARN)) {
            try {
                tag = resolveTag(tag);
                content = nullToEmptyMessage(content);
                if (showThreadName) {
                    String.format(MESSAGE_FORMAT, getThreadName(), content);
                }
            } catch (Exception e) {
                new StringBuilder().append("Error in error logging with throwable: ").append(e.getMessage());
            }
        }
    }

    public static void logWarnFormatted(String tag, String format, Object... args) {
        if (isLoggable(LEVEL_WARN)) {
            try {
                tag = resolveTag(tag);
                String formattedContent = formatMessage(format, args);
                if (showThreadName) {
                    String.format(MESSAGE_FORMAT, getThreadName(), formattedContent);
                }
            } catch (Exception e) {
                new StringBuilder().append("Error in formatted error logging: ").append(e.getMessage());
            }
        }
    }

    /**
     * The only entry point that puts a throwable into the text.
     */
    public static void logWarnWithException(String tag, String content, Throwable throwable) {
        if (isLoggable(LEVEL_WARN)) {
            try {
                tag = resolveTag(tag);
                content = nullToEmptyMessage(content);
                // 添加异常信息
                StringBuilder enhancedContent = new StringBuilder(content);
                // A null throwable leaves the content unchanged. An IOException("disk full") after
                // "save failed" gives "save failed - Exception: IOException, Message: disk full",
                // and a null message appears as "null".
                if (throwable != null) {
                    enhancedContent.append(" - Exception: ")
                            .append(throwable.getClass().getSimpleName())
                            .append(", Message: ")
                            .append(throwable.getMessage());
                }

                if (showThreadName) {
                    String.format(MESSAGE_FORMAT, getThreadName(), enhancedContent.toString());
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Null or empty content first becomes EMPTY_MESSAGE.
     */
    public static String formatMessage(String content, Object... args) {
        try {
            content = nullToEmptyMessage(content);

            // Without args the content is returned unformatted, so a literal "%" in it survives.
            if (args == null || args.length == 0) {
                return content;
            }

            // ("%d items", 3) gives "3 items".
            return String.format(content, args);
        } catch (Exception e) {

            // A mismatch such as ("%d", "x") throws inside String.format and returns "Format
            // error: %d with args: x", with several args joined by ", ".
            StringBuilder fallback = new StringBuilder();
            fallback.append("Format error: ")
                    .append(content);
            if (args != null && args.length > 0) {
                fallback.append(" with args: ");
                for (int i = 0; i < args.length; i++) {
                    if (i > 0) fallback.append(", ");

                    fallback.append(args[i]);
                }
            }
            return fallback.toString();
        }
    }

    /**
     * Returns "Unknown" on any failure, so callers always get a non-null name.
     */
    public static String getThreadName() {
        try {
            Thread currentThread = Thread.currentThread();
            return currentThread != null ? currentThread.getName() : "Unknown";
        } catch (Exception e) {

            return "Unknown";
        }
    }

    public static void logVerboseFromObject(Object object, String tag, String content) {
        if (isLoggable(LEVEL_VERBOSE)) {
            try {
                tag = resolveTag(tag);
                content = nullToEmptyMessage(content);
                // Builds the class-prefixed text whatever showThreadName says. A null object gives
                // "[Unknown]content".
                String.format(OBJECT_MESSAGE_FORMAT, object != null ? object.getClass().getSimpleName() : "Unknown", content);
            } catch (Exception e) {

            }
        }
    }

    public static void logVerbose(String content) {
        if (isLoggable(LEVEL_VERBOSE)) {
            try {
                content = nullToEmptyMessage(content);
                if (showThreadName) {
                    String.format(MESSAGE_FORMAT, getThreadName(), content);
                }
            } catch (Exception e) {

            }
        }
    }

    public static void logVerboseWithTag(String tag, String content) {
        if (isLoggable(LEVEL_VERBOSE)) {
            try {
                tag = resolveTag(tag);
                content = nullToEmptyMessage(content);
                if (showThreadName) {
                    String.format(MESSAGE_FORMAT, getThreadName(), content);
                }
            } catch (Exception e) {

            }
        }
    }

    public static void logVerboseFormatted(String tag, String format, Object... args) {
        if (isLoggable(LEVEL_VERBOSE)) {
            try {
                tag = resolveTag(tag);
                String formattedContent = formatMessage(format, args);
                if (showThreadName) {
                    String.format(MESSAGE_FORMAT, getThreadName(), formattedContent);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * True when level is at or above logLevel. With the default logLevel 8, levels 0 to 3 all
     * return false.
     */
    public static boolean isLoggable(int level) {
        return logLevel <= level;
    }

    /**
     * Both helpers check DEBUG here and again inside logDebugFormatted. ("Foo", "bar") gives ">>>
     * Foo.bar() ENTER" under DEFAULT_TAG.
     */
    public static void logMethodEnter(String className, String methodName) {
        if (isLoggable(LEVEL_DEBUG)) {
            logDebugFormatted(DEFAULT_TAG, ">>> %s.%s() ENTER", className, methodName);
        }
    }

    public static void logMethodExit(String className, String methodName) {
        if (isLoggable(LEVEL_DEBUG)) {
            logDebugFormatted(DEFAULT_TAG, "<<< %s.%s() EXIT", className, methodName);
        }
    }

    /**
     * The duration goes through %d, so ("load", 120) gives "Performance: load took 120 ms" at
     * VERBOSE.
     */
    public static void logPerformance(String tag, String operation, long duration) {
        if (isLoggable(LEVEL_VERBOSE)) {
            logVerboseFormatted(tag, "Performance: %s took %d ms", operation, duration);
        }
    }

    /**
     * Accepts 0 to 8 inclusive and throws for anything else. Values 4 to 7 have no constant and,
     * like NONE, reject all four levels this class uses.
     */
    public static void setLogLevel(int level) {
        if (level < LEVEL_DEBUG || level > LEVEL_NONE) {
            throw new IllegalArgumentException("Invalid log level: " + level + ". Valid range is " + LEVEL_DEBUG + " to " + LEVEL_NONE);
        }
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setThreadNameEnabled(boolean enabled) {
        showThreadName = enabled;
    }

    /**
     * Only stores the two flags.
     */
    public static void setOutputEnabled(boolean consoleEnabled, boolean fileEnabled) {
        LogUtil.consoleEnabled = consoleEnabled;
        LogUtil.fileEnabled = fileEnabled;
    }

    /**
     * INFO without a tag, used by the one-argument i, info and logInfo.
     */
    public static void logInfoMessage(String content) {
        if (isLoggable(LEVEL_INFO)) {
            try {
                content = nullToEmptyMessage(content);
                if (showThreadName) {
                    String.format(MESSAGE_FORMAT, getThreadName(), content);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Null and "" are both replaced, so callers never see an empty message.
     */
    public static String nullToEmptyMessage(String content) {
        return content == null || TextUtils.isEmpty(content) ? EMPTY_MESSAGE : content;
    }

    /**
     * A null or empty tag becomes DEFAULT_TAG, so a tag is always non-empty after this.
     */
    public static String resolveTag(String tag) {
        return tag == null || TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
    }

    /*
     * Short names the callers use for the levels above: d/debug/log/print are DEBUG, i/info are
     * INFO, w/warn/e/error/logError are WARN, the highest level this logger has.
     */
    public static void d(String content) {
        // No tag is given, so this goes to logDebug, not logDebugWithTag.
        logDebug(content);
    }

    public static void d(String tag, String content) {
        logDebugWithTag(tag, content);
    }

    public static void debug(String content) {
        logDebug(content);
    }

    public static void log(String content) {
        logDebug(content);
    }

    public static void log(String tag, String content) {
        logDebugWithTag(tag, content);
    }

    public static void logWithTag(String tag, String content) {
        logDebugWithTag(tag, content);
    }

    public static void logDebug(String tag, String content) {
        logDebugWithTag(tag, content);
    }

    public static void print(String content) {
        logDebug(content);
    }

    public static void i(String content) {
        // The one-argument forms map to logInfoMessage, and the two-argument forms map to logInfo.
        logInfoMessage(content);
    }

    public static void i(String tag, String content) {
        logInfo(tag, content);
    }

    public static void info(String content) {
        logInfoMessage(content);
    }

    public static void info(String tag, String content) {
        logInfo(tag, content);
    }

    public static void logInfo(String content) {
        logInfoMessage(content);
    }

    public static void logInfoWithTag(String tag, String content) {
        logInfo(tag, content);
    }

    public static void w(String tag, String content) {
        // All two-argument warn and error names go through logWarnWithTag, so the tag is resolved
        // first.
        logWarnWithTag(tag, content);
    }

    public static void warn(String tag, String content) {
        logWarnWithTag(tag, content);
    }

    public static void logWarn(String tag, String content) {
        logWarnWithTag(tag, content);
    }

    public static void e(String content) {
        // The one-argument e uses logWarnSafe, which takes no tag. The two-argument e below uses
        // logWarnWithTag.
        logWarnSafe(content);
    }

    public static void e(String tag, String content) {
        logWarnWithTag(tag, content);
    }

    public static void error(String tag, String content) {
        logWarnWithTag(tag, content);
    }

    public static void logError(String tag, String content) {
        // Error-named calls log at WARN, because there is no higher level.
        logWarnWithTag(tag, content);
    }

    public static void logErrorWithTag(String tag, String content) {
        logWarnWithTag(tag, content);
    }

}
