/*
 * Adjusts a person's clock points for one analysis date. It sorts the points by class time, then
 * handles only a pair made of one START followed by one END. When either of the pair is EMPTY, it
 * adds EMPTY, unrecorded points of that type for every other schedule row, using that row's start
 * or end time on the date. It then re-sorts the whole list by class time and returns it.
 */
package com.engine.attendance.attendanceanalysis.cmd.getclockInpoint;

import com.engine.attendance.attendanceanalysis.dto.clockpoint.ClockPointDTO;
import com.engine.attendance.attendanceanalysis.dto.clockpoint.ClockPointInfo;
import com.engine.attendance.enums.ClockPointEnum;
import com.engine.common.util.DateUtil;
import com.engine.common.util.Utils;

import java.time.ZoneOffset;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AdjustWhenHaveTwoClockPoint implements AdjustClockPointAction {

    @Override
    public List<ClockPointDTO> execute(ClockPointInfo clockPointInfo) {
        List<ClockPointDTO> clcokInPointList = clockPointInfo.getClcokInPointList();
        // 当前人的当前日期排班
        List<Map<String, Object>> scheduleResult = clockPointInfo.getScheduleResult();
        // The analysis date is passed to Utils with each schedule row to resolve that row's start
        // and end times on this date.
        String analysisDate = clockPointInfo.getAnalysisDate();

        // Collecting gives a new list, so the caller's list keeps its order. Every point is
        // converted with the same +8 offset, so the order matches local class-time order.
        clcokInPointList = clcokInPointList.stream().sorted(
                Comparator.comparing(e -> DateUtil.getTime(e.getClassTime()).toInstant(ZoneOffset.of("+8")).toEpochMilli()))
                .collect(Collectors.toList());

        // 暂时处理只有两次打卡的
        if (clcokInPointList.size() == 2 && clcokInPointList.get(0).getPointType() == ClockPointEnum.START && clcokInPointList.get(1).getPointType() == ClockPointEnum.END) {
            // 第一条是无效打卡
            if (clcokInPointList.get(0).getTimeType() == ClockPointEnum.EMPTY) {
                // New points are appended after the pair, so get(0) and get(1) still refer to the
                // original two in the checks below. Example: with two schedule rows, one matching
                // the first point's class time, one START point is added.
                for (Map<String, Object> map : scheduleResult) {
                    // 为其他班次补充上班打卡点
                    if (!Utils.getkssjTime(map, analysisDate).equals(clcokInPointList.get(0).getClassTime())) {
                        clcokInPointList.add(ClockPointDTO.builder().classTime(Utils.getkssjTime(map, analysisDate)).pointType(ClockPointEnum.START).timeType(ClockPointEnum.EMPTY).classSegmentType(map.get("bdlx").toString()).record(false).build());
                    }
                }
            }
            // 第二条是无效打卡
            if (clcokInPointList.get(1).getTimeType() == ClockPointEnum.EMPTY) {
                // Each row whose end time differs from the second point's class time gets an EMPTY
                // END point with record false.
                for (Map<String, Object> map : scheduleResult) {
                    // 为其他班次补充下班打卡点
                    if (!Utils.getjssjTime(map, analysisDate).equals(clcokInPointList.get(1).getClassTime())) {
                        clcokInPointList.add(ClockPointDTO.builder().classTime(Utils.getjssjTime(map, analysisDate)).pointType(ClockPointEnum.END).timeType(ClockPointEnum.EMPTY).classSegmentType(map.get("bdlx").toString()).record(false).build());
                    }
                }
            }

            // 两条都是有效打卡
            if (clcokInPointList.get(1).getTimeType() != ClockPointEnum.EMPTY && clcokInPointList.get(0).getTimeType() != ClockPointEnum.EMPTY) {
                // Joins the signdate and signtime entries of the point's clockTime map with a
                // space into one date-time string.
                String toWorkTime = clcokInPointList.get(0).getClockTime().get("signdate") + " " + clcokInPointList.get(0).getClockTime().get("signtime");
                String afterWorkTime = clcokInPointList.get(1).getClockTime().get("signdate") + " " + clcokInPointList.get(1).getClockTime().get("signtime");
                // 上班迟到
                if (clcokInPointList.get(0).getTimeType() == ClockPointEnum.AFTER) {
                    for (Map<String, Object> map : scheduleResult) {
                        // This row's start and end times; the start is compared with the first
                        // point's class time to find the row it belongs to.
                        String kssj = Utils.getkssjTime(map, analysisDate);
                        String jssj = Utils.getjssjTime(map, analysisDate);
                        if (kssj.equals(clcokInPointList.get(0).getClassTime())) {
                        }
                    }
                }
                // 下班早退
                if (clcokInPointList.get(1).getTimeType() == ClockPointEnum.BEFORE) {
                }
            }


        }

        // 补充后按班次时间排序
        clcokInPointList.sort(Comparator.comparing(e -> DateUtil.getTime(e.getClassTime())));
        // When the list isn't exactly one START followed by one END, nothing is added and the list
        // is returned only sorted.
        return clcokInPointList;
    }
}
