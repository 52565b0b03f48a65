package com.engine.common.util;

import com.engine.attendance.enums.ClassSegmentTypeEnum;

import java.util.Map;

import weaver.general.Util;

/**
 * 考勤通用工具
 */
public class Utils {

    /**
     * 班段的开始时间 yyyy-MM-dd HH:mm
     *
     * @param segment 班段(bdlx 班段类型, gsrq 归属日期 0前一天 1当天 2后一天, kssj 开始时间, jssj 结束时间)
     * @param date    当天日期
     */
    public static String getkssjTime(Map<String, Object> segment, String date) {
        return getSegmentDate(segment, date) + " " + segment.get("kssj");
    }

    /**
     * 班段的结束时间 yyyy-MM-dd HH:mm, 结束时间不晚于开始时间的算第二天
     */
    public static String getjssjTime(Map<String, Object> segment, String date) {
        String kssj = Util.null2String(segment.get("kssj"));
        String jssj = Util.null2String(segment.get("jssj"));
        String segmentDate = getSegmentDate(segment, date);
        if (jssj.compareTo(kssj) <= 0) {
            segmentDate = DateUtil.getTime(segmentDate).plusDays(1).format(DateUtil.DATE);
        }
        return segmentDate + " " + jssj;
    }

    private static String getSegmentDate(Map<String, Object> segment, String date) {
        String gsrq = Util.null2String(segment.get("gsrq"));
        int offset = "0".equals(gsrq) ? -1 : "2".equals(gsrq) ? 1 : 0;
        return DateUtil.getTime(date).plusDays(offset).format(DateUtil.DATE);
    }

    /**
     * 是否加班班段
     */
    public static boolean ifOverTimeClassSegment(String bdlx) {
        return ClassSegmentTypeEnum.OVERTIME.getKey().equals(bdlx);
    }

    /**
     * 是否休息班段
     */
    public static boolean ifRestClassSegment(String bdlx) {
        return ClassSegmentTypeEnum.REST_AND_DINE.getKey().equals(bdlx);
    }
}
