/*
 * Converts day, hour and minute counts to millisecond offsets, splits an offset back into padded
 * fields, and describes how long until the next of several weekly run times. The unit constants
 * are longs, so all the arithmetic is done in 64 bits.
 */
package com.mh.library.util;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 定时启动的时间：以当天零点起的毫秒数表示
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static long toMilliSecond(int day, int hour, int minute) {
        // Example: (1, 2, 3) gives 86,400,000 + 7,200,000 + 180,000 = 93,780,000.
        return day * DAY + hour * HOUR + minute * MINUTE;
    }

    /**
     * 拆分为 {天, 时, 分, 秒}，时分秒为两位数字
     */
    public static String[] splitMilliSecond(long milliSecond) {
        // Example: 93,780,000 gives day 1 and a remainder of 7,380,000, so the result is {"1",
        // "02", "03", "00"}; Locale.ROOT keeps the digits ASCII.
        long rest = milliSecond % DAY;
        return new String[]{String.valueOf(milliSecond / DAY),
                String.format(Locale.ROOT, "%02d", rest / HOUR),
                String.format(Locale.ROOT, "%02d", rest % HOUR / MINUTE),
                String.format(Locale.ROOT, "%02d", rest % MINUTE / 1000)};
    }

    /**
     * 距下一次启动的时间，如 "1天2小时3分钟后启动"
     *
     * @param weeks  星期几，1 为周一，7（或 0）为周日
     */
    public static String formatWeekTime(List<Integer> weeks, int hour, int minute) {
        Calendar now = Calendar.getInstance();
        // Long.MAX_VALUE marks that no candidate has been found yet, so an empty list leaves it
        // unchanged and the method returns "".
        long next = Long.MAX_VALUE;
        for (Integer week : weeks) {
            // Each weekday starts from a clone of now set to the target hour and minute with
            // seconds zeroed, so all candidates are measured from the same instant.
            Calendar run = (Calendar) now.clone();
            run.set(Calendar.HOUR_OF_DAY, hour);
            run.set(Calendar.MINUTE, minute);
            run.set(Calendar.SECOND, 0);
            run.set(Calendar.MILLISECOND, 0);
            // week % 7 + 1 maps 1 to 6 onto Calendar.MONDAY to SATURDAY, and 7 or 0 onto SUNDAY.
            // Days are added until the weekday matches and the time is strictly after now, so a
            // time already passed today moves to the same weekday next week.
            while (run.get(Calendar.DAY_OF_WEEK) != week % 7 + 1 || !run.after(now)) {
                run.add(Calendar.DAY_OF_MONTH, 1);
            }
            next = Math.min(next, run.getTimeInMillis() - now.getTimeInMillis());
        }
        if (next == Long.MAX_VALUE) {
            return "";
        }
        // Rounds up to whole minutes, so any leftover seconds count as a full minute.
        long minutes = (next + MINUTE - 1) / MINUTE;
        StringBuilder text = new StringBuilder();
        // Example: 90,061,000 ms rounds up to 1502 minutes, which gives 1天 (1502 / 1440), 1小时 (62
        // / 60) and 2分钟 (1502 % 60). Hours are left out when fewer than 60 minutes remain, but
        // minutes are always written, even when 0.
        if (minutes >= 24 * 60) {
            text.append(minutes / (24 * 60)).append("天");
        }
        if (minutes % (24 * 60) >= 60) {
            text.append(minutes % (24 * 60) / 60).append("小时");
        }
        return text.append(minutes % 60).append("分钟后启动").toString();
    }
}
