/*
 * Loads the schedule rows of the named table whose bcrq falls in one page of the requested date
 * range. It keeps the rows whose dxlx and object id equal pblx and pbdx. When recurrence is the
 * string "1" and pblx is the personnel key, it first reads the employee's id, department and
 * subcompany, then also keeps rows aimed at a person group, department or subcompany that contains
 * that employee. Group members are cached in groupUserIds for the whole run. The kept rows are
 * returned under dataTableList.
 */
package com.engine.attendance.component.persongroup.cmd;

import com.engine.attendance.component.persongroup.commonutil.PersongroupCommonUtil;
import com.engine.attendance.enums.ApplicableOrganizationEnum;
import com.engine.common.biz.AbstractCommonCommand;
import com.engine.common.entity.BizLogContext;
import com.engine.common.util.CommonUtil;
import com.engine.common.util.DateUtil;
import com.engine.common.util.DbTools;
import com.engine.core.interceptor.CommandContext;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import weaver.general.Util;

/**
 * 查询排班对象在日期范围内的排班数据, recurrence 为 1 时人员还带上其所在人员分组、部门、分部的排班;
 * current 与 pageSize 按日期分页
 */
public class GetDatatableRecurrenceCmd extends AbstractCommonCommand<Map<String, Object>> {

    public GetDatatableRecurrenceCmd(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        String tableName = Util.null2String(params.get("tableName"));
        String pbdx = Util.null2String(params.get("pbdx"));
        String pblx = Util.null2String(params.get("pblx"));
        int current = Util.getIntValue(Util.null2String(params.get("current")));
        int pageSize = Util.getIntValue(Util.null2String(params.get("pageSize")));
        // 按日期分页
        String startDate = DateUtil.AfterDay(Util.null2String(params.get("startDate")), (current - 1) * pageSize);
        String endDate = DateUtil.AfterDay(startDate, pageSize - 1);
        // The string comparison orders dates correctly only when both sides use the same
        // zero-padded format.
        if (endDate.compareTo(Util.null2String(params.get("endDate"))) > 0) {
            endDate = Util.null2String(params.get("endDate"));
        }
        // Expansion applies only to personnel objects, key "0"; other types match directly.
        boolean recurrence = "1".equals(params.get("recurrence")) && ApplicableOrganizationEnum.PERSONNEL.getKey().equals(pblx);
        Map<String, Object> emp = Maps.newHashMap();
        if (recurrence) {
            // If no employee row is found, emp stays empty, so the expansion below matches
            // nothing.
            DbTools.getSqlToList("select id, departmentid, subcompanyid1 from hrmresource where id=?", pbdx).forEach(emp::putAll);
        }
        // 人员分组 id -> 成员, 同一分组只查一次
        Map<String, Set<String>> groupUserIds = Maps.newHashMap();
        // Rows come back ordered by date, then by id.
        String sql = "select * from " + tableName + " where bcrq>=? and bcrq<=? order by bcrq, id";
        List<Map<String, Object>> dataTableList = DbTools.getSqlToList(sql, startDate, endDate).stream().filter(e -> {
            String dxlx = Util.null2String(e.get("dxlx"));
            String dx = Util.null2String(e.get(PersongroupCommonUtil.SCHEDULE_OBJECT_COLUMNS.get(dxlx)));
            // && binds tighter than ||, so a row passes on an exact object match, or on
            // containment when recurrence is on.
            return dxlx.equals(pblx) && dx.equals(pbdx) || recurrence && CommonUtil.ifOrganizationContainsEmp(dxlx, dx, emp, groupUserIds);
        }).collect(Collectors.toList());
        Map<String, Object> resultMap = Maps.newHashMap();
        resultMap.put("dataTableList", dataTableList);
        return resultMap;
    }
}
