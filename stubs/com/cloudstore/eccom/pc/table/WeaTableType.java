package com.cloudstore.eccom.pc.table;

/**
 * e-cology 宿主替身: 表格选择类型
 */
public enum WeaTableType {
    RADIO
}
