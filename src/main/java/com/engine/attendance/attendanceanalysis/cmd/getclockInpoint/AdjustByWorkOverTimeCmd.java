/*
 * Re-attributes clock points of overtime segments to a neighbouring schedule segment when the
 * punch falls past the edge of its own segment. execute drops leave and business-trip segments
 * from the schedule, finds each overtime point's segment by time with getScheduleIndex, then walks
 * backward for end points or forward for start points through two recursive helpers. When the walk
 * moves, the original point is marked as not recorded and a replacement point is added with the
 * reached segment's boundary time and type. The returned list holds the replacements first, then
 * every original point.
 */
package com.engine.attendance.attendanceanalysis.cmd.getclockInpoint;

import com.engine.attendance.attendanceanalysis.dto.clockpoint.ClockPointDTO;
import com.engine.attendance.enums.ClassSegmentTypeEnum;
import com.engine.attendance.enums.ClockPointEnum;
import com.engine.common.biz.AbstractCommonCommand;
import com.engine.common.entity.BizLogContext;
import com.engine.common.util.DateUtil;
import com.engine.common.util.Utils;
import com.engine.core.interceptor.CommandContext;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads clcokInPointList, scheduleResult and analysisDate from params and returns a fresh map
 * whose clcokInPointList entry holds the adjusted points.
 */
public class AdjustByWorkOverTimeCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static final Logger log = LoggerFactory.getLogger(AdjustByWorkOverTimeCmd.class);

    @Override
    public BizLogContext getLogContext() {
        // No business log context is built for this command.
        return null;
    }

    /**
     * params goes into the inherited field and is read only when execute runs, so it must already
     * hold the keys that execute casts.
     */
    public AdjustByWorkOverTimeCmd(Map<String, Object> params) {
        this.params = params;
    }


    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> resultMap = Maps.newHashMap();
        // 所有的打卡点
        List<ClockPointDTO> clcokInPointList = (List<ClockPointDTO>) params.get("clcokInPointList");
        // 日程
        List<Map<String, Object>> scheduleResult = (List<Map<String, Object>>) params.get("scheduleResult");
        // 剔除请假和出差的班次
        scheduleResult = scheduleResult.stream().filter(e ->
                !ClassSegmentTypeEnum.ASK_FOR_LEAVE.getKey().equals(e.get("bdlx")) && !ClassSegmentTypeEnum.EVECTION.getKey().equals(e.get("bdlx")))
                .collect(Collectors.toList());
        // 当天日期
        String analysisDate = params.get("analysisDate").toString();
        // 找到调休和外出的日程
        List<Map<String, Object>> askForLeaveAndEvctionScheduleList = (List<Map<String, Object>>) params.get("askForLeaveAndEvctionScheduleList");
        // Replacements are collected here rather than added to clcokInPointList, because that list
        // is being iterated by index in the loop below.
        List<ClockPointDTO> adjustClcokInPointList = Lists.newArrayList();

        // 遍历打卡点 调整加班班次的打卡点
        for (int i = 0; i < clcokInPointList.size(); i++) {
            ClockPointDTO clockPointDTO = clcokInPointList.get(i);
            String classTime = clockPointDTO.getClassTime();
            String classSegmentType = clockPointDTO.getClassSegmentType();
            // 加班班次
            if (Utils.ifOverTimeClassSegment(classSegmentType)) {
                // Start points are matched on a segment's start time and end points on its end
                // time, using the filtered schedule, so indexes refer to the list without leave or
                // business-trip rows.
                int scheduleIndex = getScheduleIndex(classTime, clockPointDTO.getPointType(), scheduleResult, analysisDate);
                // 下班打卡时 向前找
                if (clockPointDTO.getPointType() == ClockPointEnum.END) {
                    // The point's actual clock time drives the walk; a result equal to
                    // scheduleIndex means the punch stays with its own segment.
                    int beforeAccordWithScheduleIndex = getBeforeAccordWithScheduleIndex(clcokInPointList, scheduleIndex, scheduleResult, clockPointDTO.getClockTime(), analysisDate);
                    if (beforeAccordWithScheduleIndex < scheduleIndex) {
                        Map<String, Object> adjustScheduleMap = scheduleResult.get(beforeAccordWithScheduleIndex);
                        // The replacement's class time is the end time of the earlier segment the
                        // walk reached, formatted for analysisDate.
                        String jssj = Utils.getjssjTime(adjustScheduleMap, analysisDate);
                        // 原来的打卡点不计入 新增一个调整后班次的下班打卡点
                        clockPointDTO.setRecord(false);
                        // timeType and clockTime are copied unchanged, so only the segment the
                        // punch is attributed to changes, not the punch itself.
                        ClockPointDTO classPointDTO = ClockPointDTO.builder()
                                .classTime(jssj)
                                .pointType(ClockPointEnum.END)
                                .timeType(clockPointDTO.getTimeType())
                                .classSegmentType(adjustScheduleMap.get("bdlx").toString())
                                .clockTime(clockPointDTO.getClockTime()).record(true).build();
                        adjustClcokInPointList.add(classPointDTO);
                    }
                    // 上班打卡 向后找
                } else if (clockPointDTO.getPointType() == ClockPointEnum.START) {
                    // Mirror of the end-point case: the walk moves to later segments and a larger
                    // index means a move happened.
                    int afterAccordWithScheduleIndex = getAfterAccordWithScheduleIndex(clcokInPointList, scheduleIndex, scheduleResult, clockPointDTO.getClockTime(), analysisDate);
                    if (afterAccordWithScheduleIndex > scheduleIndex) {
                        Map<String, Object> adjustScheduleMap = scheduleResult.get(afterAccordWithScheduleIndex);
                        // The replacement's class time becomes the start time of the later segment
                        // reached.
                        String kssj = Utils.getkssjTime(adjustScheduleMap, analysisDate);
                        // 原来的打卡点不计入 新增一个调整后班次的上班打卡点
                        clockPointDTO.setRecord(false);
                        ClockPointDTO classPointDTO = ClockPointDTO.builder()
                                .classTime(kssj)
                                .pointType(ClockPointEnum.START)
                                .timeType(clockPointDTO.getTimeType())
                                .classSegmentType(adjustScheduleMap.get("bdlx").toString())
                                .clockTime(clockPointDTO.getClockTime()).record(true).build();
                        adjustClcokInPointList.add(classPointDTO);
                    }
                }
            }
        }
        // 合并下顺序
        adjustClcokInPointList.addAll(clcokInPointList);
        // Replacements precede the originals, and the originals flagged with record false are
        // still in the list.
        log.info("AdjustByWorkOverTimeCmd : [{}]", adjustClcokInPointList);
        // The result is a new list; the input list object is not returned, though its points may
        // have had record set to false.
        resultMap.put("clcokInPointList", adjustClcokInPointList);
        return resultMap;
    }


    /**
     * 实际打卡要向前找
     *
     * @param clcokInPointList (当前的打卡记录)
     * @param scheduleIndex    (日程的index)
     * @param scheduleResult   (日程)
     * @param clockTimeMap     (打卡时间)
     * @param analysisDate     (当前考勤计算的日期)
     * @return 调整后的日程index
     */
    public int getBeforeAccordWithScheduleIndex(List<ClockPointDTO> clcokInPointList, int scheduleIndex, List<Map<String, Object>> scheduleResult, Map<String, Object> clockTimeMap, String analysisDate) {
        // 第一个班次 无法回退
        if (scheduleIndex == 0) {
            // Index 0 has no earlier segment, so the recursion always ends here at the latest.
            return scheduleIndex;
        }
        Map<String, Object> scheduleMap = scheduleResult.get(scheduleIndex);
        Map<String, Object> beforeScheduleMap = scheduleResult.get(scheduleIndex - 1);
        // 当前班次的上班时间
        String dtkssj = Utils.getkssjTime(scheduleMap, analysisDate);
        // 前方回退班次的下班时间
        String beforeDtjssj = Utils.getjssjTime(beforeScheduleMap, analysisDate);
        // The scan has no break, so when several points share this class time the last one in list
        // order is the one checked.
        ClockPointDTO nowclockPointDTO = null;
        for (ClockPointDTO clockPointDTO : clcokInPointList) {
            if (clockPointDTO.getClassTime().equals(dtkssj)) {
                nowclockPointDTO = clockPointDTO;
            }
        }
        // Segment type of the earlier row, used to stop the walk at rest segments.
        String beforeClassSegment = beforeScheduleMap.get("bdlx").toString();
        // 实际打卡的时间
        String clockTime = clockTimeMap == null ? "" : (clockTimeMap.get("signdate") + " " + clockTimeMap.get("signtime"));
        // 前面的班次休息 || 前后班次时间不相连 || 当前班次是工作的 || 当前班次有考勤记录 则不再回退
        if (!Utils.ifRestClassSegment(beforeClassSegment) && DateUtil.getTime(beforeDtjssj).compareTo(DateUtil.getTime(dtkssj)) == 0
                && !scheduleMap.get("bdlx").equals(ClassSegmentTypeEnum.WORK_TIME.getKey()) &&
                (nowclockPointDTO == null || nowclockPointDTO.getTimeType() == ClockPointEnum.EMPTY)
        ) {
            // Example: segments 0 is 18:00-19:00 and 1 is 19:00-20:00, neither work time; an end
            // point at 20:00 punched at 18:30 with no filled point at 19:00 gives 18:30 < 19:00,
            // so the index becomes 0 and recursion stops there. With clockTimeMap null the time
            // test is skipped and the walk goes back as far as the segment rules allow.
            if (clockTimeMap == null || DateUtil.getTime(clockTime).compareTo(DateUtil.getTime(dtkssj)) < 0) {
                scheduleIndex = scheduleIndex - 1;
                return getBeforeAccordWithScheduleIndex(clcokInPointList, scheduleIndex, scheduleResult, clockTimeMap, analysisDate);
            }
        }

        // Reached when any rule fails, so the result is the nearest segment the walk could not
        // pass.
        return scheduleIndex;
    }

    /**
     * 实际上班打卡要向后找
     *
     * @param clcokInPointList (当前的打卡记录)
     * @param scheduleIndex    (日程的index)
     * @param scheduleResult   (日程)
     * @param clockTimeMap     (打卡时间)
     * @param analysisDate     (当前考勤计算的日期)
     * @return 调整后的日程index
     */
    public int getAfterAccordWithScheduleIndex(List<ClockPointDTO> clcokInPointList, int scheduleIndex, List<Map<String, Object>> scheduleResult, Map<String, Object> clockTimeMap, String analysisDate) {
        // 最后一个班次 不能向后游走
        if (scheduleIndex == scheduleResult.size() - 1) {
            // The last index has no later segment, which bounds the forward recursion.
            return scheduleIndex;
        }
        Map<String, Object> scheduleMap = scheduleResult.get(scheduleIndex);
        Map<String, Object> afterScheduleMap = scheduleResult.get(scheduleIndex + 1);
        // 当前班次的下班时间
        String dtjssj = Utils.getjssjTime(scheduleMap, analysisDate);
        // 后一个班次的上班时间
        String afterDtkssj = Utils.getkssjTime(afterScheduleMap, analysisDate);
        // 后一个班次的类型
        String afterClassSegment = afterScheduleMap.get("bdlx").toString();
        // 实际打卡的时间
        String clockTime = clockTimeMap == null ? "" : (clockTimeMap.get("signdate") + " " + clockTimeMap.get("signtime"));
        // 当前班次下班时间对应的打卡点
        ClockPointDTO nowclockPointDTO = null;
        // As in the backward walk, the last point whose class time equals this segment's end wins.
        for (ClockPointDTO clockPointDTO : clcokInPointList) {
            if (clockPointDTO.getClassTime().equals(dtjssj)) {
                nowclockPointDTO = clockPointDTO;
            }
        }
        // 后面的班次休息 || 前后班次时间不相连 || 当前班次是工作的 || 当前班次有考勤记录 则不再向后
        if (!Utils.ifRestClassSegment(afterClassSegment) &&
                DateUtil.getTime(afterDtkssj).compareTo(DateUtil.getTime(dtjssj)) == 0 && !scheduleMap.get("bdlx").equals(ClassSegmentTypeEnum.WORK_TIME.getKey()) &&
                (nowclockPointDTO == null || nowclockPointDTO.getTimeType() == ClockPointEnum.EMPTY)) {
            // Example: segment 0 is 18:00-19:00 and 1 is 19:00-20:00; a start point at 18:00
            // punched at 19:30 gives 19:30 > 19:00, so the index becomes 1, which is last, and 1
            // is returned; execute then adds a start point at 19:00 for segment 1.
            if (clockTimeMap == null || DateUtil.getTime(clockTime).compareTo(DateUtil.getTime(dtjssj)) > 0) {
                scheduleIndex = scheduleIndex + 1;
                return getAfterAccordWithScheduleIndex(clcokInPointList, scheduleIndex, scheduleResult, clockTimeMap, analysisDate);
            }
        }

        // Returned as soon as the next segment is rest, not contiguous, the current one is work
        // time, it already has a clock record, or the punch is not past its end.
        return scheduleIndex;
    }


    /**
     * 获取匹配的index 根据时间
     *
     * @return 上班打卡点比上班时间、下班打卡点比下班时间, 与给定时间相同的日程index 没有则返回-1
     */
    public int getScheduleIndex(String time, ClockPointEnum pointType, List<Map<String, Object>> scheduleResult, String analysisDate) {
        // Linear scan in schedule order, so the first segment with a matching boundary time wins
        // when several share it.
        for (int i = 0; i < scheduleResult.size(); i++) {
            Map<String, Object> objectMap = scheduleResult.get(i);
            String dtkssj = Utils.getkssjTime(objectMap, analysisDate);
            String dtjssj = Utils.getjssjTime(objectMap, analysisDate);
            // Matching is exact string equality against the time text built by Utils, so time must
            // use the same format.
            if ((pointType == ClockPointEnum.START ? dtkssj : dtjssj).equals(time)) {
                return i;
            }
        }
        // -1 signals that no segment boundary equals the given time.
        return -1;
    }

}
