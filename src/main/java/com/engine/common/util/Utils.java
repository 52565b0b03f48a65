/*
 * Helpers for schedule results and class segments. getSchedulingList collapses several schedule
 * rows per date into one by object priority. getkssjTime and getjssjTime build full date-times
 * from a segment's times, shifting the day by gsrq through getSegmentDate. An end at or before the
 * start rolls to the next day. getFormmodeIdMap maps each lowercased table name to its form-model
 * id.
 */
package com.engine.common.util;

import com.engine.attendance.enums.ClassSegmentTypeEnum;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BinaryOperator;
import java.util.stream.Collectors;

import weaver.general.Util;

/**
 * 考勤通用工具
 */
public class Utils {

    /**
     * 建模表名 -> 表单建模 id
     */
    public static Map<String, String> getFormmodeIdMap() {
        List<Map<String, Object>> rows = DbTools.getSqlToList("select a.id, b.tablename from modeinfo a join workflow_bill b on a.formid = b.id");
        // On duplicate table names, the first id read is kept.
        return rows.stream().collect(Collectors.toMap(e -> e.get("tablename").toString().toLowerCase(), e -> e.get("id").toString(), (a, b) -> a));
    }

    /**
     * 排班结果每个日期(bcrq)只留一条: 对象越具体越优先 (人员、分组、部门、分部), 同类取最新的一条
     */
    public static List<Map<String, Object>> getSchedulingList(List<Map<String, Object>> rows) {
        // A lower dxlx wins, then a higher id, since the id is negated. For one date, dxlx 2 id 10
        // loses to dxlx 0 id 5, and between dxlx 0 ids 5 and 9, id 9 is kept.
        Comparator<Map<String, Object>> priority = Comparator.<Map<String, Object>, Integer>comparing(e -> Util.getIntValue(Util.null2String(e.get("dxlx"))))
                .thenComparing(e -> -Util.getIntValue(Util.null2String(e.get("id"))));
        // A TreeMap returns the survivors sorted by the bcrq string.
        Map<String, Map<String, Object>> dateMap = Maps.newTreeMap();
        for (Map<String, Object> row : rows) {
            dateMap.merge(Util.null2String(row.get("bcrq")), row, BinaryOperator.minBy(priority));
        }
        return Lists.newArrayList(dateMap.values());
    }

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
        // For kssj 22:00 and jssj 06:00, the end falls on the next day. Equal times also roll
        // over, so 08:00 to 08:00 spans 24 hours. Both values need the same HH:mm format.
        if (jssj.compareTo(kssj) <= 0) {
            segmentDate = DateUtil.getTime(segmentDate).plusDays(1).format(DateUtil.DATE);
        }
        return segmentDate + " " + jssj;
    }

    private static String getSegmentDate(Map<String, Object> segment, String date) {
        String gsrq = Util.null2String(segment.get("gsrq"));
        // gsrq "0" gives -1 day and "2" gives +1; "1", empty or any other value gives 0.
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
