/*
 * Formats and parses dates with SimpleDateFormat in the device's default locale. Every helper goes
 * through format or parse, which build a new formatter on each call, and a null Date yields null
 * instead of a string.
 */
package com.mh.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与时间的格式化
 */
public class DateUtils {

    public static final String DATE = "yyyy-MM-dd";
    public static final String TIME = "HH:mm:ss";

    /** 今天，yyyy-MM-dd */
    public static String getCurrentDate() {
        return format(new Date(), DATE);
    }

    /** 现在，HH:mm:ss */
    public static String getCurrentTime() {
        return format(new Date(), TIME);
    }

    /** 距现在 days 天的时刻（负数为之前） */
    public static Date addDays(int days) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over into the next or previous month and year as needed.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static Date addHours(Date date, int hours) {
        if (date == null) {
            return null;
        }
        // The long literal makes the multiplication 64-bit, so large hour counts do not overflow
        // int; for example, 2 hours adds 7,200,000 ms.
        return new Date(date.getTime() + hours * 3600000L);
    }

    public static String toDateString(Date date) {
        return format(date, DATE);
    }

    public static String toTimeString(Date date) {
        return format(date, TIME);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String toDateTimeString(long millis) {
        return format(new Date(millis), DATE + " " + TIME);
    }

    public static String format(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** 按格式解析，格式不符时返回 null */
    public static Date parse(String text, String pattern) {
        try {
            // Parsing starts at the beginning and may stop before the end, so extra trailing text
            // is ignored; text that fails from the start gives null.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
