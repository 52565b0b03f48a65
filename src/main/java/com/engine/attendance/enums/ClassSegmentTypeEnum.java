/*
 * Maps each class-segment type to its bdlx key; Utils tests keys "2" and "3" for rest and
 * overtime.
 */
package com.engine.attendance.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 班段类型(bdlx)
 */
@Getter
@AllArgsConstructor
public enum ClassSegmentTypeEnum {
    WORK_TIME("1", "工作时段"),
    REST_AND_DINE("2", "休息就餐"),
    OVERTIME("3", "加班时段"),
    ASK_FOR_LEAVE("4", "请假"),
    EVECTION("5", "出差");

    private final String key;

    private final String value;
}
