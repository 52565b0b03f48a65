/*
 * Keys for how a person group lists members: "0" by named persons, "1" by conditions.
 */
package com.engine.attendance.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 人员分组名单类型
 */
@Getter
@AllArgsConstructor
public enum PersonGroupListTypeEnum {
    PERSON("0", "人员"),
    CONDITION("1", "条件");

    private final String key;

    private final String value;
}
