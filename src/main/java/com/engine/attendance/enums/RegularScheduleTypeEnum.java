/*
 * Holds the key "0" for calendar scheduling, with its label.
 */
package com.engine.attendance.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 排班途径
 */
@Getter
@AllArgsConstructor
public enum RegularScheduleTypeEnum {
    CALENDAR("0", "日历排班");

    private final String key;

    private final String value;
}
