/*
 * Formats a timestamp as a chat-style label plus the time from getPmTime.
 */
package com.tencent.qcloud.tim.uikit.utils;

/**
 * 公用
 */
public class StringUtils {
    public static String getFormatTime(long timestamp) {
        String text = "";

        // Today gives no prefix, yesterday gives "昨天 ", another day of the current week gives the
        // weekday, another week this year gives month and day, and other years give the full date.
        if (TimeCompatUtils.isCurrentYear(timestamp)) {
            // 判断是否是同一周
            if (TimeCompatUtils.isSameWeekWithToday(timestamp)) {
                if (TimeCompatUtils.isToday(timestamp)) {
                    text = "";
                } else if (TimeCompatUtils.isYesterday(timestamp)) {
                    text = "昨天 ";
                } else {
                    // 显示星期几
                    text = TimeCompatUtils.getWeekDay(timestamp) + " ";
                }
            } else {
                text = TimeCompatUtils.longToString(timestamp, "MM月dd日") + " ";
            }
        } else {
            text = TimeCompatUtils.longToString(timestamp, "yyyy年MM月dd日") + " ";
        }
        return text + TimeCompatUtils.getPmTime(timestamp);
    }
}
