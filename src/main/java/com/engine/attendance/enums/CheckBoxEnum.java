/*
 * Holds the stored key "0" for an unchecked checkbox, with its label.
 */
package com.engine.attendance.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 复选框
 */
@Getter
@AllArgsConstructor
public enum CheckBoxEnum {
    UNCHECKED("0", "未选中");

    private final String key;

    private final String value;
}
