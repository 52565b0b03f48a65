/*
 * Static helpers that decide which organisation-bound records apply to an employee, plus calendar,
 * shift and insert lookups over DbTools. ifOrganizationContainsEmp is the shared test: it matches
 * a dxlx/dx pair against the employee's id, department and subcompany from hrmresource. For person
 * groups it loads members once per group into a map the caller supplies. getAllDataIds runs that
 * test over uf_jcl_syzz rows whose date window overlaps the requested range. getRqlx narrows
 * getYearCalendarList to one day.
 */
package com.engine.common.util;

import com.engine.attendance.component.persongroup.commonutil.PersongroupCommonUtil;
import com.engine.attendance.enums.ApplicableOrganizationEnum;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import weaver.general.Util;

/**
 * 考勤公共方法
 */
public class CommonUtil {

    /**
     * 批量插入, 每行按自己的键插入表
     */
    public static void insertBatch(List<Map<String, Object>> rows, String tableName) {
        // Each row builds its own statement, so rows may carry different key sets; there is one
        // update call per row.
        for (Map<String, Object> row : rows) {
            List<String> columns = Lists.newArrayList(row.keySet());
            // Columns and values both come from the same columns list, so every placeholder lines
            // up with its value.
            String sql = "insert into " + tableName + " (" + String.join(",", columns) + ") values ("
                    + String.join(",", Collections.nCopies(columns.size(), "?")) + ")";
            DbTools.update(sql, columns.stream().map(row::get).toArray());
        }
    }

    /**
     * 表单建模 modeId 中, 适用组织(uf_jcl_syzz)在 fromDate 到 toDate 期间包含该员工(人员、人员分组、部门、分部)的数据 id
     */
    public static List<String> getAllDataIds(String resourceId, String modeId, String fromDate, String toDate) {
        List<Map<String, Object>> empList = DbTools.getSqlToList("select id, departmentid, subcompanyid1 from hrmresource where id=?", resourceId);
        // An unknown employee gives an empty list without querying uf_jcl_syzz.
        if (empList.isEmpty()) {
            return Lists.newArrayList();
        }
        Map<String, Set<String>> groupUserIds = Maps.newHashMap();
        // Overlap test: a record applies if it starts no later than toDate and ends no earlier
        // than fromDate, and a null or empty bound counts as open; hence toDate is bound before
        // fromDate.
        String sql = "select dataid, dxlx, dx from uf_jcl_syzz where modeid=? and (ksrq is null or ksrq='' or ksrq<=?)"
                + " and (jsrq is null or jsrq='' or jsrq>=?)";
        // DbTools returns NULL as "", so toString is safe here; distinct removes dataids matched
        // by several rows.
        return DbTools.getSqlToList(sql, modeId, toDate, fromDate).stream()
                .filter(e -> ifOrganizationContainsEmp(e.get("dxlx").toString(), e.get("dx").toString(), empList.get(0), groupUserIds))
                .map(e -> e.get("dataid").toString()).distinct().collect(Collectors.toList());
    }

    /**
     * 组织对象(dxlx 类型: 人员、人员分组、部门、分部; dx 对象 id)是否包含该员工
     *
     * @param emp          员工的 id、departmentid、subcompanyid1
     * @param groupUserIds 人员分组 id -> 成员, 同一分组只查一次
     */
    public static boolean ifOrganizationContainsEmp(String dxlx, String dx, Map<String, Object> emp, Map<String, Set<String>> groupUserIds) {
        // An empty object id matches nothing, whatever its type.
        if ("".equals(dx)) {
            return false;
        } else if (ApplicableOrganizationEnum.PERSONNEL.getKey().equals(dxlx)) {
            // Ids are strings from DbTools, so equals compares text; a missing emp key gives null
            // and false.
            return dx.equals(emp.get("id"));
        } else if (ApplicableOrganizationEnum.PERSONNEL_GROUP.getKey().equals(dxlx)) {
            // computeIfAbsent queries each distinct group once for as long as the caller reuses
            // the map.
            return groupUserIds.computeIfAbsent(dx, CommonUtil::getEmpGroupUserIds).contains(emp.get("id"));
        } else if (ApplicableOrganizationEnum.DEPARTMENT.getKey().equals(dxlx)) {
            return dx.equals(emp.get("departmentid"));
        }
        // A dxlx outside the four keys gives false.
        return ApplicableOrganizationEnum.SUBCOMPANY.getKey().equals(dxlx) && dx.equals(emp.get("subcompanyid1"));
    }

    /**
     * 人员分组的成员 id
     */
    public static Set<String> getEmpGroupUserIds(String groupId) {
        // Each joined row pairs the group's list_type with one detail line (empid, filters).
        String sql = "select a.list_type, b.empid, b.filters from uf_ryqz a join uf_ryqz_dt1 b on a.id=b.mainid where a.id=?";
        return PersongroupCommonUtil.getUserIdsByPersonnelGrouping(DbTools.getSqlToList(sql, groupId));
    }

    /**
     * 员工所在分部某年的日历: rq 日期, rqlx 日期类型
     */
    public static List<Map<String, Object>> getYearCalendarList(String employeeId, String year) {
        // The subquery picks the employee's subcompany, so the calendar is per subcompany and
        // year.
        String sql = "select rq, rqlx from uf_jcl_kq_rlxx where nd=? and fb=(select subcompanyid1 from hrmresource where id=?) order by rq";
        return DbTools.getSqlToList(sql, year, employeeId);
    }

    /**
     * 员工某天的日期类型, 日历中没有则为空
     */
    public static String getRqlx(String employeeId, String date) {
        // The first four characters are taken as the year, so date must start with yyyy; the whole
        // year is loaded, then filtered, and "" is returned when no row matches.
        return getYearCalendarList(employeeId, date.substring(0, 4)).stream().filter(e -> date.equals(e.get("rq")))
                .map(e -> e.get("rqlx").toString()).findFirst().orElse("");
    }

    /**
     * 班次是否休息(sfxx), 没有班次为休息 "1"
     */
    public static String ifrestByClass(String shiftId) {
        List<Map<String, Object>> shiftList = DbTools.getSqlToList("select sfxx from uf_jcl_kq_bcxx where id=?", Util.getIntValue(shiftId));
        // A missing shift counts as rest, "1".
        return shiftList.isEmpty() ? "1" : shiftList.get(0).get("sfxx").toString();
    }
}
