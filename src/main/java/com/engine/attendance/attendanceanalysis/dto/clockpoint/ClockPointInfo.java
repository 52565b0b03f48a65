/*
 * Groups, for one analysis date, a list of ClockPointDTO entries with three lists of string-keyed
 * row maps; Lombok supplies accessors, builder and toString.
 */
package com.engine.attendance.attendanceanalysis.dto.clockpoint;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.List;
import java.util.Map;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class ClockPointInfo {

    private String analysisDate;

    private List<ClockPointDTO> clcokInPointList;

    private List<Map<String, Object>> scheduleResult;

    private List<Map<String, Object>> askForLeaveAndEvctionScheduleList;

    List<Map<String, Object>> clockInTimeList;

}
