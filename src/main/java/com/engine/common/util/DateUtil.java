/*
 * Date helpers on java.time with day, minute and second formatters: parsing text into
 * LocalDateTime, day arithmetic and month length for "yyyy-MM" text, the current date and time as
 * text, and validity checks for dates and year-months.
 */
package com.engine.common.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Calendar;

/**
 * 日期工具类
 */
public class DateUtil {

    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    public static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * 字符串转时间 支持 yyyy-MM-dd、yyyy-MM-dd HH:mm、yyyy-MM-dd HH:mm:ss
     */
    public static LocalDateTime getTime(String time) {
        time = time.trim();
        // The format is chosen by length alone. 10 characters is a date at midnight, 16 characters
        // uses MINUTE and anything else uses SECOND, so an input of any other length throws
        // DateTimeParseException.
        if (time.length() == 10) {
            return LocalDate.parse(time, DATE).atStartOfDay();
        }
        return LocalDateTime.parse(time, time.length() == 16 ? MINUTE : SECOND);
    }

    /**
     * 年月 yyyy-MM 中日历字段的实际最大值, field 为 Calendar.DATE 即当月天数
     */
    public static int getDays(String yearMonth, int field) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, and the month is zero-based. Digits must sit at
        // positions 0-3 and 5-6, and for "2024-02" with Calendar.DATE the result is 29.
        calendar.clear();
        calendar.set(Integer.parseInt(yearMonth.substring(0, 4)), Integer.parseInt(yearMonth.substring(5, 7)) - 1, 1);
        return calendar.getActualMaximum(field);
    }

    /**
     * 日期 yyyy-MM-dd 加 n 天
     */
    public static String AfterDay(String date, int n) {
        return LocalDate.parse(date, DATE).plusDays(n).format(DATE);
    }

    public static String getCurrentDate() {
        return LocalDate.now().format(DATE);
    }

    public static String getCurrentTime() {
        return LocalDateTime.now().format(SECOND);
    }

    public static String getCurrentTime(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * 是否合法的 yyyy-MM-dd 日期
     */
    public static boolean dateIsValid(String date) {
        try {
            // uuuu with STRICT rejects impossible days such as "2025-02-30" instead of adjusting
            // them; with yyyy, strict mode would also demand an era.
            LocalDate.parse(date, DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT));
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /**
     * 是否合法的 yyyy-MM 年月
     */
    public static boolean checkYearMonth(String yearMonth) {
        try {
            // Any text not in yyyy-MM form, such as "2025/03", returns false.
            YearMonth.parse(yearMonth, DateTimeFormatter.ofPattern("yyyy-MM"));
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }
}
