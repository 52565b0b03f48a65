/*
 * Maps each schedule-object type to its dxlx key; Utils.getSchedulingList ranks rows by these
 * keys, lowest first.
 */
package com.engine.attendance.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 适用组织对象类型(dxlx)
 */
@Getter
@AllArgsConstructor
public enum ApplicableOrganizationEnum {
    PERSONNEL("0", "人员"),
    PERSONNEL_GROUP("1", "人员分组"),
    DEPARTMENT("2", "部门"),
    SUBCOMPANY("3", "分部");

    private final String key;

    private final String value;
}
