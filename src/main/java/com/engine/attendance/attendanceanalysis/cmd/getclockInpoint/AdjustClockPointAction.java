/*
 * Contract for a step that takes the clock data in a ClockPointInfo and returns an adjusted list
 * of clock points.
 */
package com.engine.attendance.attendanceanalysis.cmd.getclockInpoint;

import com.engine.attendance.attendanceanalysis.dto.clockpoint.ClockPointDTO;
import com.engine.attendance.attendanceanalysis.dto.clockpoint.ClockPointInfo;

import java.util.List;

public interface AdjustClockPointAction {

    public List<ClockPointDTO> execute(ClockPointInfo clockPointInfo);

}
