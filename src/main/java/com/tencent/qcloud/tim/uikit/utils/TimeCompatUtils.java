package com.tencent.qcloud.tim.uikit.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and countdown text. Timestamps are in milliseconds and counts in seconds unless a method
 * says otherwise.
 */
public class TimeCompatUtils {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String longToString(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 0 for empty or unparsable text.
     */
    public static long stringToLong(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Countdown text for a number of seconds: "01:02:05" with hours, else minutes and seconds
     * ("62:05"). Negative counts show as 0.
     */
    public static String getHms(long seconds, boolean showHour) {
        long total = Math.max(seconds, 0);
        if (showHour) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", total / 3600, total % 3600 / 60, total % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", total / 60, total % 60);
    }

    /**
     * Like getHms but in words: "1时02分05秒" with hours, else "62分05秒".
     */
    public static String getHms2(long seconds, boolean showHour) {
        long total = Math.max(seconds, 0);
        if (showHour) {
            return String.format(Locale.CHINA, "%d时%02d分%02d秒", total / 3600, total % 3600 / 60, total % 60);
        }
        return String.format(Locale.CHINA, "%d分%02d秒", total / 60, total % 60);
    }

    /**
     * Time of a message in a list: "HH:mm" today, "昨天" yesterday, "MM-dd" this year and
     * "yyyy-MM-dd" before. With showTime the time of day follows the date too.
     */
    public static String getChatTime(boolean showTime, long time) {
        if (isToday(time)) {
            return longToString(time, "HH:mm");
        }
        String date;
        if (isYesterday(time)) {
            date = "昨天";
        } else if (isCurrentYear(time)) {
            date = longToString(time, "MM-dd");
        } else {
            date = longToString(time, "yyyy-MM-dd");
        }
        return showTime ? date + " " + longToString(time, "HH:mm") : date;
    }

    /**
     * Full date and time, "yyyy-MM-dd HH:mm".
     */
    public static String getTime(long time) {
        return longToString(time, "yyyy-MM-dd HH:mm");
    }

    public static boolean isToday(long time) {
        return daysBeforeToday(time) == 0;
    }

    public static boolean isYesterday(long time) {
        return daysBeforeToday(time) == 1;
    }

    public static boolean isCurrentYear(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Weeks start on Monday.
     */
    public static boolean isSameWeekWithToday(long time) {
        Calendar then = Calendar.getInstance();
        then.setFirstDayOfWeek(Calendar.MONDAY);
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        now.setFirstDayOfWeek(Calendar.MONDAY);
        then.add(Calendar.DAY_OF_MONTH, -((then.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        startOfDay(then);
        now.add(Calendar.DAY_OF_MONTH, -((now.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        startOfDay(now);
        return then.getTimeInMillis() == now.getTimeInMillis();
    }

    /**
     * "星期一" to "星期日".
     */
    public static String getWeekDay(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return WEEK_DAYS[then.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Time of day in twelve-hour form: "上午 9:05", "下午 3:20".
     */
    public static String getPmTime(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String half = then.get(Calendar.AM_PM) == Calendar.AM ? "上午" : "下午";
        int hour = then.get(Calendar.HOUR);
        return half + " " + (hour == 0 ? 12 : hour) + longToString(time, ":mm");
    }

    /**
     * Whole calendar days between the time and today: 0 today, 1 yesterday, negative in the
     * future.
     */
    private static long daysBeforeToday(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        startOfDay(then);
        Calendar today = Calendar.getInstance();
        startOfDay(today);
        return Math.round((today.getTimeInMillis() - then.getTimeInMillis()) / (24d * 60 * 60 * 1000));
    }

    private static void startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
