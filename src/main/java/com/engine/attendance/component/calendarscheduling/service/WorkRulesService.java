package com.engine.attendance.component.calendarscheduling.service;

import java.util.Map;

/**
 * 日历排班服务
 */
public interface WorkRulesService {

    /**
     * 适用于这些员工的班次列表
     *
     * @param resourceIds 员工 id, 逗号分隔
     */
    Map<String, Object> getWorkRulesList(String resourceIds);

    /**
     * 部门日历排班: 行是员工, 列是当月每一天
     */
    Map<String, Object> getDepartSchedule(Map<String, Object> params);

    /**
     * 为员工在日期上保存班次
     */
    Map<String, Object> saveCalendarWork(Map<String, Object> params);
}
