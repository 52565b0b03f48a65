package com.engine.attendance.enums;

/**
 * 打卡点枚举
 * 打卡点类型: START 签到, END 签退
 * 打卡时间类型: EMPTY 无打卡记录, BEFORE 早于班次时间打卡, AFTER 晚于班次时间打卡
 */
public enum ClockPointEnum {
    START, END, EMPTY, BEFORE, AFTER
}
