/*
 * Unit tests for two clock-point adjustments on one fixed day: AdjustByWorkOverTimeCmd, fed
 * through a params map, and AdjustWhenHaveTwoClockPoint, fed a ClockPointInfo. A schedule is a
 * list of segments with bdlx, kssj and jssj. Each point carries a class time, a START or END type,
 * an EMPTY, BEFORE or AFTER time type, a segment bdlx and a sign time. The bdlx 3 tests check when
 * a point signed inside a neighbouring bdlx 1 segment is copied to that segment's edge while the
 * original gets record false. The two-point tests check which points are added and that the result
 * is in time order.
 */
package com.engine.attendance.attendanceanalysis.cmd.getclockInpoint;

import com.engine.attendance.attendanceanalysis.dto.clockpoint.ClockPointDTO;
import com.engine.attendance.attendanceanalysis.dto.clockpoint.ClockPointInfo;
import com.engine.attendance.enums.ClockPointEnum;
import com.engine.core.interceptor.CommandContext;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AdjustClockPointTest {

    private static final String DAY = "2025-03-03";

    private static Map<String, Object> segment(String bdlx, String kssj, String jssj) {
        // Copied into a HashMap so the segment map is mutable; the ImmutableMap alone would reject
        // any put.
        return Maps.newHashMap(ImmutableMap.of("bdlx", bdlx, "kssj", kssj, "jssj", jssj));
    }

    /**
     * Every point starts with record true and signdate set to DAY, so a test can see whether the
     * command switched it off.
     */
    private static ClockPointDTO point(String classTime, ClockPointEnum pointType, ClockPointEnum timeType, String bdlx, String signtime) {
        return ClockPointDTO.builder().classTime(DAY + " " + classTime).pointType(pointType).timeType(timeType)
                .classSegmentType(bdlx).clockTime(ImmutableMap.of("signdate", DAY, "signtime", signtime)).record(true).build();
    }

    @SuppressWarnings("unchecked")
    private static List<ClockPointDTO> adjust(List<Map<String, Object>> schedule, ClockPointDTO clockPoint) {
        Map<String, Object> params = Maps.newHashMap();
        // The key spelling clcokInPointList must be kept as is, and the same key is read back from
        // the result.
        params.put("clcokInPointList", Lists.newArrayList(clockPoint));
        params.put("scheduleResult", schedule);
        params.put("analysisDate", DAY);
        Map<String, Object> result = new AdjustByWorkOverTimeCmd(params).execute(new CommandContext());
        return (List<ClockPointDTO>) result.get("clcokInPointList");
    }

    private static List<Map<String, Object>> workDayWithOvertime() {
        // Segments: 08-12 bdlx 1, 12-13 bdlx 2, 13-17 bdlx 1, 17-19 bdlx 3.
        return Lists.newArrayList(segment("1", "08:00", "12:00"), segment("2", "12:00", "13:00"),
                segment("1", "13:00", "17:00"), segment("3", "17:00", "19:00"));
    }

    @Test
    void overtimeEndClockedInWorkTimeMovesToWorkSegmentEnd() {
        // The END of the 17:00-19:00 segment is signed at 16:50, which lies inside the 13:00-17:00
        // bdlx 1 segment.
        ClockPointDTO overtimeEnd = point("19:00", ClockPointEnum.END, ClockPointEnum.BEFORE, "3", "16:50");
        List<ClockPointDTO> points = adjust(workDayWithOvertime(), overtimeEnd);

        // A new END at 17:00 with bdlx 1 and the same sign time is placed first, and the original
        // stays in the list with record false.
        assertEquals(2, points.size());
        ClockPointDTO moved = points.get(0);
        assertEquals(DAY + " 17:00", moved.getClassTime());
        assertEquals(ClockPointEnum.END, moved.getPointType());
        assertEquals("1", moved.getClassSegmentType());
        assertEquals("16:50", moved.getClockTime().get("signtime"));
        assertTrue(moved.isRecord());
        assertFalse(overtimeEnd.isRecord());
    }

    @Test
    void overtimeEndClockedInsideOvertimeStays() {
        // 17:30 is inside 17:00-19:00, so nothing is added and the point keeps record true.
        ClockPointDTO overtimeEnd = point("19:00", ClockPointEnum.END, ClockPointEnum.BEFORE, "3", "17:30");
        List<ClockPointDTO> points = adjust(workDayWithOvertime(), overtimeEnd);

        assertEquals(1, points.size());
        assertTrue(overtimeEnd.isRecord());
    }

    @Test
    void overtimeStartClockedInWorkTimeMovesToWorkSegmentStart() {
        // 加班紧接在上一个班次之后, 上班打卡点按上班时间找到加班班次
        List<Map<String, Object>> schedule = Lists.newArrayList(segment("1", "08:00", "12:00"), segment("3", "12:00", "13:00"),
                segment("1", "13:00", "17:00"));
        // Class time 12:00 starts the bdlx 3 segment; signing at 13:10 falls in the next bdlx 1
        // segment, so a START at 13:00 is added.
        ClockPointDTO overtimeStart = point("12:00", ClockPointEnum.START, ClockPointEnum.AFTER, "3", "13:10");
        List<ClockPointDTO> points = adjust(schedule, overtimeStart);

        assertEquals(2, points.size());
        assertEquals(DAY + " 13:00", points.get(0).getClassTime());
        assertEquals(ClockPointEnum.START, points.get(0).getPointType());
        assertFalse(overtimeStart.isRecord());
    }

    @Test
    void restNeighbourStopsTheMove() {
        List<Map<String, Object>> schedule = Lists.newArrayList(segment("1", "08:00", "12:00"), segment("2", "12:00", "13:00"),
                segment("3", "13:00", "15:00"));
        // 11:50 lies in 08:00-12:00, but the 13:00-15:00 segment only borders the bdlx 2 segment,
        // so no point is added.
        ClockPointDTO overtimeEnd = point("15:00", ClockPointEnum.END, ClockPointEnum.BEFORE, "3", "11:50");
        assertEquals(1, adjust(schedule, overtimeEnd).size());
        assertTrue(overtimeEnd.isRecord());
    }

    private static List<ClockPointDTO> twoPoints(ClockPointEnum firstTimeType, ClockPointEnum secondTimeType) {
        // Two bdlx 1 segments with a gap; the points are passed END first, so the ordered result
        // shows they are re-sorted.
        List<Map<String, Object>> schedule = Lists.newArrayList(segment("1", "08:00", "12:00"), segment("1", "13:00", "17:00"));
        List<ClockPointDTO> points = Lists.newArrayList(point("17:00", ClockPointEnum.END, secondTimeType, "1", "17:05"),
                point("08:00", ClockPointEnum.START, firstTimeType, "1", "07:55"));
        ClockPointInfo info = ClockPointInfo.builder().analysisDate(DAY).clcokInPointList(points).scheduleResult(schedule).build();
        return new AdjustWhenHaveTwoClockPoint().execute(info);
    }

    private static List<String> describe(List<ClockPointDTO> points) {
        // Cutting at index 11 drops the "yyyy-MM-dd " prefix, so "2025-03-03 13:00" becomes
        // "13:00".
        return points.stream().map(e -> e.getClassTime().substring(11) + " " + e.getPointType() + " " + e.getTimeType())
                .collect(Collectors.toList());
    }

    @Test
    void emptyFirstPointAddsStartPointsSorted() {
        // An EMPTY first point adds an EMPTY START at 13:00, the start of the second segment,
        // giving three points in time order.
        assertEquals(Lists.newArrayList("08:00 START EMPTY", "13:00 START EMPTY", "17:00 END BEFORE"),
                describe(twoPoints(ClockPointEnum.EMPTY, ClockPointEnum.BEFORE)));
    }

    @Test
    void emptySecondPointAddsEndPointsSorted() {
        // An EMPTY second point adds an EMPTY END at 12:00, the end of the first segment.
        assertEquals(Lists.newArrayList("08:00 START BEFORE", "12:00 END EMPTY", "17:00 END EMPTY"),
                describe(twoPoints(ClockPointEnum.BEFORE, ClockPointEnum.EMPTY)));
    }
}
