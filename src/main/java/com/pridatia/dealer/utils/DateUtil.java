/*
 * Formats values for display: weekday codes to Chinese day names, Unix seconds to date strings,
 * and Date objects to patterns, and turns a Date back into seconds.
 */
package com.pridatia.dealer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String getWeek(String days) {
        // An empty string is returned unchanged.
        if (days.length() != 0) {
            String[] day = days.split(",");
            // The single-day branch is chosen by the whole string's length, so only one-character
            // input such as "3" skips the loop. Input such as "3,5" goes through the loop and
            // gives the Wednesday and Friday names, each followed by two spaces, including a
            // trailing pair.
            if (days.length() == 1) {
                days = trans2Week(days);
            } else {
                StringBuffer stringBuffer = new StringBuffer();
                for (String item :
                        day) {
                    stringBuffer.append(trans2Week(item)).append("  ");
                }
                days = stringBuffer.toString();
            }
        }
        return days;
    }

    private static String trans2Week(String day) {
        String weekDay = "";
        // Codes 0 (Sunday) to 6 (Saturday) map to names; any other text gives an empty string.
        switch (day) {
            case "0":
                weekDay = "周日";
                break;
            case "1":
                weekDay = "周一";
                break;
            case "2":
                weekDay = "周二";
                break;
            case "3":
                weekDay = "周三";
                break;
            case "4":
                weekDay = "周四";
                break;
            case "5":
                weekDay = "周五";
                break;
            case "6":
                weekDay = "周六";
                break;
        }
        return weekDay;
    }

    public static String sec2DateTime(long sec) {
        // Seconds are multiplied by 1000 to get milliseconds, and the result is formatted in the
        // default time zone, as in the other seconds methods.
        Date date = new Date(sec * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    public static String sec2Date(long sec) {
        Date date = new Date(sec * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static String sec2Date1(long sec) {
        Date date = new Date(sec * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(date);
    }

    /**
     * 按照日历格式化日期
     */
    public static String date2MonthDayHourMin(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        return dateFormat.format(date);
    }

    /**
     * 按照日历格式化日期
     */
    public static String date2YearMonthDay(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }


    /***
     * 日期转秒数
     *
     */
    public static long date2Sec(Date date) {
        // The date's own seconds, milliseconds dropped.
        return date.getTime() / 1000;
    }
}
