/*
 * Holds the pbtj key "1" for schedules entered by import.
 */
package com.engine.attendance.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 排班途径(pbtj)
 */
@Getter
@AllArgsConstructor
public enum SchedulingApproachEnum {
    IMPORT("1", "导入");

    private final String key;

    private final String value;
}
