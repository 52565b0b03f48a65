/*
 * Holds one clock point of a class schedule: its time text, two ClockPointEnum kinds, a minute
 * tolerance kept as a string, a segment name, a clock-time map and a record flag, with Lombok
 * generating accessors and constructors.
 */
package com.engine.attendance.attendanceanalysis.dto.clockpoint;

import com.engine.attendance.enums.ClockPointEnum;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Map;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ClockPointDTO {

    /**
     * 8:30
     * 12:30
     * 18:00
     */
    private String classTime;

    /**
     * 签到
     * 签退
     * 课间
     */
    private ClockPointEnum pointType;

    /**
     * 上班
     * 下班
     * 休息
     * 下课
     */
    private ClockPointEnum timeType;

    /**
     *  左右弹性时间 (分钟)
     */
    private String elasticTime;

    /**
     * 上午 中午 下午 晚上
     */
    private String classSegmentType;

    /**
     * 8:00 9:00
     */
    private Map<String, Object> clockTime;

    /**
     * 是否有记录
     */
    private boolean record;
}
