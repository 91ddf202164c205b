/*
 * Formats millisecond timestamps for display in the default time zone, either with fixed patterns
 * or relative to today. formatRelativeDay and formatRelativeDayShort both ask dayDiff how many
 * calendar days the time lies before now, and pick a pattern from that count.
 */
package com.dralatro.Q.babyplan.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeFormatter {
    /**
     * 格式化时间
     */
    public static String formatDateTimeMinutes(long milliseconds){
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(milliseconds));
    }

    /**
     * 格式化时间
     */
    public static String formatMonthDay(long milliseconds){
        return new SimpleDateFormat("MM-dd").format(new Date(milliseconds));
    }
    /**
     * 格式化时间
     */
    public static String formatDate(long milliseconds){
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(milliseconds));
    }

    /**
     * 格式化时间
     */
    public static String formatTime(long milliseconds){
        return new SimpleDateFormat("HH:mm").format(new Date(milliseconds));
    }

    /**
     * 获取相对时间
     */
    public static String formatRelativeDay(long time){
        // Times 0, 1 or 2 days before today show the time, with a relative prefix for 1 and 2.
        // Times three or more days back, and any future day (a negative count), show the full date
        // and time.
        Date now = new Date(System.currentTimeMillis());
        Date date = new Date(time);
        String format;
        int result = dayDiff(now, date);

        switch (result){
            case 0:
                format= formatTime(time);
                break;
            case 1:
                format="昨天 "+formatTime(time);
                break;
            case 2:
                format= "前天 "+formatTime(time);
                break;
            default:
                format = formatDateTimeMinutes(time);
        }
        return format;
    }

    /**
     * 获取相对时间，短时间内格式返回时间
     */
    public static String formatRelativeDayShort(long time){
        Date now = new Date(System.currentTimeMillis());
        Date date = new Date(time);
        String format;
        int result = dayDiff(now, date);

        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");//年份
        // Used only in the default branch: older times in the current year show MM-dd, and times
        // from another year show yyyy-MM-dd.
        int yearResult = Integer.parseInt(yearFormat.format(now)) - Integer.parseInt(yearFormat.format(date));
        switch (result){
            case 0:
                format= formatTime(time);
                break;
            case 1:
                format="昨天";
                break;
            case 2:
                format= "前天";
                break;
            default:
                if(yearResult==0){
                    format = formatMonthDay(time);
                }else{
                    format = formatDate(time);
                }
        }
        return format;
    }

    /**
     * Counts calendar days from date to now by zeroing both to local midnight; a positive result
     * means date is earlier. Rounding absorbs 23- or 25-hour days around daylight-saving changes,
     * where the raw difference is not a whole number of days.
     */
    private static int dayDiff(Date now, Date date) {
        Calendar a = Calendar.getInstance();
        a.setTime(now);
        Calendar b = Calendar.getInstance();
        b.setTime(date);
        for (Calendar c : new Calendar[]{a, b}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((a.getTimeInMillis() - b.getTimeInMillis()) / 86400000d);
    }
}
