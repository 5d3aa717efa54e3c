package com.obsalio.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts. Server times (update time, message send time) are epoch seconds; the last login
 * time kept in T_USER is epoch milliseconds.
 */
public class DateUtil {

    /** Update time of an UpdateBean, epoch seconds, as "yyyy-MM-dd". */
    public static String format(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /** Last login time, epoch milliseconds, as "yyyy-MM-dd HH:mm". */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** Message send time, epoch seconds, as "yyyy.MM.dd HH:mm:ss" (date, a space, time). */
    public static String formatTime(long seconds) {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /** Number of days in the month; month is 1-based. */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
