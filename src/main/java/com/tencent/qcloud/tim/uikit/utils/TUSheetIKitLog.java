/*
 * Forwards each level to IMLog, putting the fixed prefix in front of every tag, so all entries
 * here share one tag namespace.
 */
package com.tencent.qcloud.tim.uikit.utils;

import com.tencent.imsdk.common.IMLog;

/**
 * 日志类库
 */
public class TUSheetIKitLog extends IMLog {
    private static final String PRE = "ContentTUIKit-";

    public static void d(String tag, String msg) {
        IMLog.d(mixTag(tag), msg);
    }

    public static void e(String tag, String msg) {
        IMLog.e(mixTag(tag), msg);
    }

    public static void i(String tag, String msg) {
        IMLog.i(mixTag(tag), msg);
    }

    public static void v(String tag, String msg) {
        IMLog.v(mixTag(tag), msg);
    }

    public static void w(String tag, String msg) {
        IMLog.w(mixTag(tag), msg);
    }

    public static void w(String tag, String msg, Throwable e) {
        // The message is joined to e.getMessage() with no separator and the stack trace is not
        // logged; e must not be null.
        IMLog.w(mixTag(tag), msg + e.getMessage());
    }

    private static String mixTag(String tag) {
        return PRE + tag;
    }
}
