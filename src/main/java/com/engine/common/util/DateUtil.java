package com.engine.common.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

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
        if (time.length() == 10) {
            return LocalDate.parse(time, DATE).atStartOfDay();
        }
        return LocalDateTime.parse(time, time.length() == 16 ? MINUTE : SECOND);
    }
}
