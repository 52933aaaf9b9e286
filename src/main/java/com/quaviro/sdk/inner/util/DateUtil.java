/*
 * Date and time helpers: strict yyyyMMdd checking, same-day, same-week and same-month tests, and
 * text for countdowns, durations and list date labels. formatDateLabel chains the week and month
 * tests and falls back to the static yyyy-MM formatter, which isSameMonth also uses. That
 * formatter is shared by every caller, while isValidDate and formatCurrentTime build a fresh
 * SimpleDateFormat on each call.
 */
package com.quaviro.sdk.inner.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class DateUtil {
    private static final SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH);
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.ENGLISH);
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);

    /**
     * Compares calendar year, month and day of month in the default time zone, so two instants a
     * minute apart across midnight count as different days.
     */
    public static boolean isSameDay(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);

        int y1 = c1.get(Calendar.YEAR);
        int m1 = c1.get(Calendar.MONTH);
        int day1 = c1.get(Calendar.DAY_OF_MONTH);

        int y2 = c2.get(Calendar.YEAR);
        int m2 = c2.get(Calendar.MONTH);
        int day2 = c2.get(Calendar.DAY_OF_MONTH);
        return y1 == y2 && m1 == m2 && day1 == day2;
    }

    /**
     * A new strict formatter is made on each call, and any ParseException turns into false.
     */
    public static boolean isValidDate(String date) {
        boolean convertSuccess = true;
        // 指定日期格式为四位年/两位月份/两位日期，注意yyyyMMdd区分大小写；
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            // 设置lenient为false.
            // 否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01
            format.setLenient(false);
            format.parse(date);
        } catch (ParseException e) {
            // 如果throw java.text.ParseException，就说明格式不对
            convertSuccess = false;
        }
        return convertSuccess;
    }

    /**
     * Formats the current time with the caller's pattern in the default locale; an invalid pattern
     * makes the SimpleDateFormat constructor throw.
     */
    public static String formatCurrentTime(String pattern) {
        final DateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
        return df.format(new Date(System.currentTimeMillis()));
    }

    /**
     * A target that has already passed returns the expired text. Otherwise the remainder is split
     * into days, hours, minutes, seconds and tenths: 90,061,500 ms gives "1天 01:01:01.5", and the
     * day part is left out when less than 24 hours remain.
     */
    public static String formatCountdown(long targetTime) {
        final long now = System.currentTimeMillis();
        if (now > targetTime) {
            return "已过期";
        }
        long milliseconds = targetTime - now;
        StringBuilder builder = new StringBuilder();
        long days = TimeUnit.MILLISECONDS.toDays(milliseconds);
        long hours = TimeUnit.MILLISECONDS.toHours(milliseconds) % 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60;
        long tenths = milliseconds % 1000 / 100;
        if (days > 0) {
            builder.append(days).append("天").append(" ");
        }
        // The remainder is non-negative here, so hours, minutes and seconds are always printed as
        // two digits.
        if (hours >= 0) {
            builder.append(String.format(Locale.getDefault(), "%02d", hours)).append(":");
        }
        if (minutes >= 0) {
            builder.append(String.format(Locale.getDefault(), "%02d", minutes)).append(":");
        }
        if (seconds >= 0) {
            builder.append(String.format(Locale.getDefault(), "%02d", seconds)).append(".");
        }
        builder.append(tenths);
        return builder.toString();
    }

    /**
     * Shows "00:01" for anything under one second.
     */
    public static String formatDuration(long millis) {
        return formatDuration(millis, true);
    }

    /**
     * Below one second with showInitVal set, the result is "00:01", negatives included. Otherwise
     * the sign becomes a prefix and the absolute value is split; hours appear only when nonzero
     * and are not capped at 24. For example, 3,725,000 ms gives "1:02:05", and -65,000 ms with
     * showInitVal false gives "-01:05".
     */
    public static String formatDuration(long millis, boolean showInitVal) {
        if (showInitVal && millis < 1000) {
            return String.format(Locale.getDefault(), "%s%02d:%02d", "", 0, 1);
        }
        String prefix = "";
        if (millis < 0) {
            prefix = "-";
        }
        millis = Math.abs(millis);
        final long seconds = millis / 1000 % 60;
        final long minutes = millis / 1000 / 60 % 60;
        final long hours = millis / 1000 / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%s%d:%02d:%02d", prefix, hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%s%02d:%02d", prefix, minutes, seconds);
    }

    public static String formatDateLabel(Context context, long timeMillis) {
        // A value of at most ten digits is taken as seconds and scaled to milliseconds, so 3,600
        // becomes 3,600,000.
        if (String.valueOf(timeMillis).length() <= 10) {
            timeMillis = timeMillis * 1000;
        }
        // Week is tested before month, so a time in the current week gets the week label even
        // though it may also fall in this month; anything else is shown as yyyy-MM.
        if (isSameWeek(timeMillis)) {
            return ResourceManager.getStringContent(context, "bingo_ps_current_week");
        }
        if (isSameMonth(timeMillis)) {
            return ResourceManager.getStringContent(context, "bingo_ps_current_month");
        }
        return monthFormat.format(timeMillis);
    }

    /**
     * WEEK_OF_YEAR is compared against the current date, using the default locale's first day of
     * the week; a time a week or more away is in another week even with the same number.
     */
    public static boolean isSameWeek(long timeMillis) {
        final Calendar calendar = Calendar.getInstance();
        final int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        // Read before setTime replaces the calendar's time with the target.
        final long now = calendar.getTimeInMillis();
        calendar.setTime(new Date(timeMillis));
        final int targetWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        return targetWeek == currentWeek && Math.abs(now - timeMillis) < DateUtils.WEEK_IN_MILLIS;
    }

    /**
     * Compares the yyyy-MM strings of now and the target in the default time zone.
     */
    public static boolean isSameMonth(long timeMillis) {
        String nowDate = monthFormat.format(new Date());
        String targetDate = monthFormat.format(new Date(timeMillis));
        return targetDate.equals(nowDate);
    }
}
