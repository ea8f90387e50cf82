/*
 * Turns second counts and dates into short Chinese display strings. formatMin and formatSeconds
 * spell a duration in day, hour and minute units, and formatSeconds also keeps seconds.
 * formatSecondsTo00 gives a zero-padded clock-style duration, getTimeFormatText labels a message
 * time relative to the current date, and isToday tests an epoch-seconds value against the local
 * date.
 */
package com.tencent.qcloud.tim.uikit.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateNoticeTimeUtil {

    private static final long minute = 60 * 1000;// 1分钟
    private static final long hour = 60 * minute;// 1小时
    private static final long day = 24 * hour;// 1天
    /**
     * A month is fixed at 31 days and a year at 12 such months, so 372 days.
     */
    private static final long month = 31 * day;// 月
    private static final long year = 12 * month;// 年

    /**
     * Rounds down to whole minutes and drops the seconds, so 150 gives "2分". Any input of 60 or
     * less, including zero and negatives, gives "1分". Hours appear only above 60 minutes, so 3600
     * gives "60分" while 3720 gives "1小时2分".
     */
    public static String formatMin(long seconds){
        String time="";
        if (seconds > 60) { // 如果大于60秒则需要换算
            long second = seconds % 60; // 秒
            long minute = seconds / 60; // 分钟
            time = minute + "分";
            if(minute > 60 ){ // 如果大于60分钟则换算
                // second is reused here to hold the minutes left after whole hours, not seconds.
                second = minute % 60; // 分
                long hours = minute / 60; // 小时
                time = hours + "小时" + second + "分";
                // remainHours is the hours left over after whole days. When the hours
                // divide evenly by 24, only the day count is kept, so 86460 seconds (24 h 1 min)
                // gives "1天".
                long remainHours = hours % 24;
                if(remainHours == 0){
                    long day = hours / 24;
                    time = day + "天";
                }else if(hours > 24){
                    long day = hours / 24;
                    time = day + "天"+remainHours + "小时" + second + "分";
                }
            }
        }else{
            time = "1分";
        }
        return time;
    }

    /**
     * 时间转换：s-时间
     */
    public static String formatSeconds(long seconds) {
        // Values of 60 or less stay in seconds, so 60 gives "60秒" and 61 gives "1分1秒". 3660 gives
        // minute 61 and so "1小时1分0秒": zero units are kept unless the day rule below applies.
        String time = seconds + "秒";
        if (seconds > 60) { // 如果大于60秒则需要换算
            long second = seconds % 60; // 秒
            long minute = seconds / 60; // 分钟
            time = minute + "分" + second + "秒";
            if(minute > 60 ){ // 如果大于60分钟则换算
                long remainMinute = minute % 60; // 分
                long hours = minute / 60; // 小时
                time = hours + "小时" + remainMinute + "分" + second + "秒";
                // Same day rule as formatMin. 90000 seconds gives hours 25 and remainHours 1, so
                // "1天1小时0分0秒". A whole multiple of 24 hours drops every smaller unit.
                long remainHours = hours % 24;
                if(remainHours == 0){
                    long day = hours / 24;
                    time = day + "天";
                }else if(hours > 24){
                    long day = hours / 24;
                    time = day + "天"+remainHours + "小时" + remainMinute + "分" + second + "秒";
                }
            }
        }
        return time;
    }

    /**
     * 时间转换：s-时间
     */
    public static String formatSecondsTo00(int second){
        // Below one hour the output is mm:ss, and from one hour up it is hh:mm:ss, each field
        // padded to two digits. 59 gives "00:59" and 3725 gives "01:02:05". The hour field has no
        // cap, so 100 hours prints three digits.
        int minute = second/60;
        second = second % 60;
        if(minute>0){
            int hour = minute/60;
            minute = minute%60;
            if(hour>0){
                return ((hour>=10)?(hour+""):("0"+hour))+":"+((minute>=10)?(minute+""):("0"+minute))+":"+((second>=10)?(second+""):("0"+second));
            }else{
                return ((minute>=10)?(minute+""):("0"+minute))+":"+((second>=10)?(second+""):("0"+second));
            }
        }else{
            return "00:"+((second>=10)?(second+""):("0"+second));
        }
    }

    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return null;
        }
        String timeStr = null;
        //获取今天是多少天
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int curr_year = Calendar.getInstance().get(Calendar.YEAR); //获取今年数值
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        int messYear = instance.get(Calendar.YEAR);// 年
        int messDayOfYear = instance.get(Calendar.DAY_OF_YEAR);  //一年中的第多少天
        int minute = instance.get(Calendar.MINUTE);//分钟
        int hour = instance.get(Calendar.HOUR_OF_DAY);//小时
        //拼接消息时间
        String minuteStr = "";
        if (minute < 10) {
            minuteStr = 0 + "" + minute;
        } else {
            minuteStr = minute + "";
        }
        String clock = "";
        // Only the minutes are padded, so 9:05 prints as "9:05", not "09:05".
        clock = hour + ":" + (minuteStr);

        //消息时间是星期几：1= 星期日
        int DAY_OF_WEEK = instance.get(Calendar.DAY_OF_WEEK);

        // The branches compare day-of-year only within the current year. Two cases fall to the
        // last branch and get the year prefix: a date from an earlier year, including yesterday
        // across New Year, and a date later than today in this year. Both date branches end with a
        // trailing space.
        if (dayOfYear == messDayOfYear && messYear == curr_year) {//时间为当天时间显示   如: 12:15
            timeStr = clock;
        } else if (dayOfYear - messDayOfYear == 1 && messYear == curr_year) { //昨天 如：昨天 12:15
            timeStr = "昨天 " + clock;
        } else if (dayOfYear - messDayOfYear > 1 && messYear == curr_year) { //大于昨天 如：12月31日 12:15
            int month = instance.get(Calendar.MONTH) + 1;
            int day = instance.get(Calendar.DAY_OF_MONTH);
            timeStr = month + "月" + day + "日 " + clock + " ";
        } else { //不是今年的时间前面加年份,如:2010年12月31日12:15
            int month = instance.get(Calendar.MONTH) + 1;
            int day = instance.get(Calendar.DAY_OF_MONTH);
            timeStr = messYear + "年" + month + "月" + day + "日" + clock + " ";
        }
        return timeStr;
    }

    public static boolean isToday(long second){
        boolean isToday = false;
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {

            // Formatting to yyyy-MM-dd and parsing back cuts both times to local midnight, so
            // their difference is in whole days. The input is in seconds, hence the multiply by
            // 1000.
            Date date = formatter.parse(formatter.format(new Date(second * 1000)));
            Date today = formatter.parse(formatter.format(new Date()));

            long oneDay = 24*3600*1000;//一天的毫秒数
            long maxDate = today.getTime(); // 最新毫秒
            long minData= date.getTime(); //最小的毫秒
            // Integer division truncates toward zero, so a date tomorrow gives -1 and false.
            long nDays = (maxDate-minData)/oneDay;//获取两个时间的间隔天数

            if(nDays==0){
                isToday = true;
            }else{
                isToday = false;
            }
        } catch (ParseException e) {
            // On a failure the stack trace is printed and false is returned.
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return isToday;
    }

}
