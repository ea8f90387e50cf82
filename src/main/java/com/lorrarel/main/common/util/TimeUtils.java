package com.lorrarel.main.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formats for the screens. Every argument is in milliseconds unless its name says seconds.
 */
public class TimeUtils {

    public static final long MINUTE_SECONDS = 60L;
    public static final long HOUR_SECONDS = 60L * MINUTE_SECONDS;
    public static final long DAY_SECONDS = 24L * HOUR_SECONDS;

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * "yyyy-MM-dd", the form the day-keyed preferences store.
     */
    public static String formatDate(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    /**
     * "yyyy-MM-dd", the same form as CommonUtil.getCurrentDate2, so the two compare as text.
     */
    public static String formatDateOnly(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    /**
     * For example "2024年03月05日14时07分".
     */
    public static String formatChineseDateTime(long millis) {
        return format(millis, "yyyy年MM月dd日HH时mm分");
    }

    /**
     * A countdown as "mm:ss", for example 75 gives "01:15"; minutes go past 59 when needed.
     */
    public static String formatMinuteSecondClock(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / MINUTE_SECONDS, seconds % MINUTE_SECONDS);
    }

    public static String formatMinuteSecondClock(int seconds) {
        return formatMinuteSecondClock((long) seconds);
    }

    /**
     * A duration in seconds as whole hours from one hour up, else whole minutes: "2小时", "35分钟".
     */
    public static String formatHoursOrMinutes(long seconds) {
        if (seconds >= HOUR_SECONDS) {
            return seconds / HOUR_SECONDS + "小时";
        }
        return Math.max(1, seconds / MINUTE_SECONDS) + "分钟";
    }

    /**
     * How long ago a server time was, in seconds since 1970 (a value in milliseconds is also
     * read): "刚刚", "5分钟前", "3小时前", "2天前", and the date from a week back.
     */
    public static String formatTimeAgo(long time) {
        long millis = time < 100000000000L ? time * 1000L : time;
        long diff = (System.currentTimeMillis() - millis) / 1000L;
        if (diff < MINUTE_SECONDS) {
            return "刚刚";
        }
        if (diff < HOUR_SECONDS) {
            return diff / MINUTE_SECONDS + "分钟前";
        }
        if (diff < DAY_SECONDS) {
            return diff / HOUR_SECONDS + "小时前";
        }
        if (diff < 7 * DAY_SECONDS) {
            return diff / DAY_SECONDS + "天前";
        }
        return formatDateOnly(millis);
    }

    public static String formatTimeAgo(String time) {
        try {
            return formatTimeAgo(Long.parseLong(time.trim()));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True when the clock now is inside [start, end); a range whose end is before its start runs
     * past midnight, as 22:00 to 06:00 does.
     */
    public static boolean isInTimeRange(int startHour, int startMinute, int endHour, int endMinute) {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = startHour * 60 + startMinute;
        int end = endHour * 60 + endMinute;
        if (start <= end) {
            return minutes >= start && minutes < end;
        }
        return minutes >= start || minutes < end;
    }

    /**
     * The next night window as {start, end} in milliseconds: the coming 22:00 (today's while it is
     * still ahead) and the 06:00 after it.
     */
    public static long[] getNightWindow() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 22);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (start.getTimeInMillis() <= System.currentTimeMillis()) {
            start.add(Calendar.DAY_OF_MONTH, 1);
        }
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.set(Calendar.HOUR_OF_DAY, 6);
        return new long[]{start.getTimeInMillis(), end.getTimeInMillis()};
    }

    public static String getDateOfToday() {
        return formatDate(System.currentTimeMillis());
    }

    public static String getTodayString() {
        return getDateOfToday();
    }

    public static String getDateOfTomorrow() {
        return formatDate(System.currentTimeMillis() + DAY_SECONDS * 1000L);
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTimeDateYMDHMS() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }
}
