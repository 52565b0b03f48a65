/*
 * Static helpers for person-group scheduling that read lookup maps from the HR and shift tables,
 * turn person-group list rows into a set of employee ids, and write schedule rows into uf_pbjg.
 * Each lookup method runs one query and keys its map by the string form of the id column.
 * getUserIdsByPersonnelGrouping takes explicit empid rows as they are and runs an hrmresource
 * query for each condition row. insertShiftSchedulingResults pairs each organization row with the
 * schedule rows of the same bcrq. For each pair it deletes the old uf_pbjg rows for that object
 * and date at once, while the new rows are inserted together in one batch at the end.
 */
package com.engine.attendance.component.persongroup.commonutil;

import com.engine.attendance.enums.ApplicableOrganizationEnum;
import com.engine.attendance.enums.PersonGroupListTypeEnum;
import com.engine.common.util.CommonUtil;
import com.engine.common.util.DateUtil;
import com.engine.common.util.DbTools;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import weaver.general.Util;

/**
 * 人员分组与排班的公共方法
 */
public class PersongroupCommonUtil {

    /**
     * 排班对象类型(dxlx) -> 排班结果中排班对象的列
     */
    public static final Map<String, String> SCHEDULE_OBJECT_COLUMNS = ImmutableMap.of(
            ApplicableOrganizationEnum.PERSONNEL.getKey(), "pbdxry", ApplicableOrganizationEnum.PERSONNEL_GROUP.getKey(), "pbdxryfz",
            ApplicableOrganizationEnum.DEPARTMENT.getKey(), "pbdxbm", ApplicableOrganizationEnum.SUBCOMPANY.getKey(), "pbdxfb");

    /**
     * 部门 id -> 部门名称
     */
    public static Map<String, Object> getDepartMent() {
        // Keys are id.toString(), so callers must look up with string ids; Collectors.toMap throws
        // IllegalStateException if two rows share an id and NullPointerException if a name value
        // is null.
        return DbTools.getSqlToList("select id, departmentname from hrmdepartment").stream()
                .collect(Collectors.toMap(e -> e.get("id").toString(), e -> e.get("departmentname")));
    }

    /**
     * 分部 id -> 分部名称
     */
    public static Map<String, Object> getSubCompany() {
        // Same shape as getDepartMent: one entry per subcompany row, keyed by the string form of
        // id.
        return DbTools.getSqlToList("select id, subcompanyname from hrmsubcompany").stream()
                .collect(Collectors.toMap(e -> e.get("id").toString(), e -> e.get("subcompanyname")));
    }

    /**
     * 班次 id -> "名称&简称&颜色"
     */
    public static Map<String, String> getClassesAndSimpleNameInformation() {
        // Values are joined with '&'. A row with mc "A", jc "B" and ys "#fff" gives "A&B&#fff",
        // and a null column becomes the text "null" through string concatenation.
        return DbTools.getSqlToList("select id, mc, jc, ys from uf_jcl_kq_bcxx").stream()
                .collect(Collectors.toMap(e -> e.get("id").toString(), e -> e.get("mc") + "&" + e.get("jc") + "&" + e.get("ys")));
    }

    /**
     * 人员分组名单中的员工: 人员名单取 empid, 条件名单取条件筛出的员工
     */
    public static Set<String> getUserIdsByPersonnelGrouping(List<Map<String, Object>> personnelGrouping) {
        // A set, so an employee named in several rows or matched by several conditions appears
        // once.
        Set<String> userIds = Sets.newHashSet();
        for (Map<String, Object> data : personnelGrouping) {
            String listType = Util.null2String(data.get("list_type"));
            String empid = Util.null2String(data.get("empid"));
            String filters = Util.null2String(data.get("filters"));
            // A row counts only for PERSON with a non-empty empid or CONDITION with non-empty
            // filters; any other row is skipped.
            if (PersonGroupListTypeEnum.PERSON.getKey().equals(listType) && !"".equals(empid)) {
                userIds.add(empid);
            } else if (PersonGroupListTypeEnum.CONDITION.getKey().equals(listType) && !"".equals(filters)) {
                // Full-width "and"/"or" are turned into ASCII so the text works as SQL. For
                // example "departmentid=3 ａｎｄ status=1" becomes "departmentid=3 and status=1".
                filters = filters.replace("ａｎｄ", "and").replace("ｏｒ", "or");
                // The filter text is the whole where clause of the hrmresource query, and each
                // returned id is added as a string.
                DbTools.getSqlToList("select id from hrmresource where " + filters).forEach(e -> userIds.add(e.get("id").toString()));
            }
        }
        return userIds;
    }

    /**
     * 写入排班结果: 组织范围数据(dx 对象, dxlx 对象类型, rqlx 日期类型, bcrq 日期)与同一日期的排班数据合成一行,
     * 替换该对象该日期原有的排班结果
     *
     * @return 写入的条数
     */
    public static int insertShiftSchedulingResults(List<Map<String, Object>> organizationList, List<Map<String, Object>> scheduleList, String formmodeid) {
        // New rows are only collected inside the loops and written after both loops end.
        List<Map<String, Object>> insertList = Lists.newArrayList();
        for (Map<String, Object> organization : organizationList) {
            String dxlx = Util.null2String(organization.get("dxlx"));
            // Chosen once per organization row; the same column name is used in the delete and as
            // the key that stores dx in the new row.
            String column = SCHEDULE_OBJECT_COLUMNS.get(dxlx);
            for (Map<String, Object> schedule : scheduleList) {
                String bcrq = Util.null2String(schedule.get("bcrq"));
                // String.equals, so only schedule rows whose bcrq text is exactly the
                // organization's bcrq are combined; a missing organization bcrq matches nothing.
                if (!bcrq.equals(organization.get("bcrq"))) {
                    continue;
                }
                // Removes any earlier result for this dxlx, object and date, so running again
                // replaces rather than duplicates.
                DbTools.update("delete from uf_pbjg where dxlx=? and " + column + "=? and bcrq=?", dxlx, organization.get("dx"), bcrq);
                // A copy, so the keys added below stay out of the caller's schedule maps and each
                // organization gets its own row.
                Map<String, Object> row = Maps.newHashMap(schedule);
                row.put("formmodeid", formmodeid);
                row.put("modeuuid", UUID.randomUUID().toString());
                row.put("modedatacreater", "1");
                row.put("modedatacreatertype", "0");
                row.put("modedatacreatedate", DateUtil.getCurrentDate());
                // getCurrentTime gives "yyyy-MM-dd HH:mm:ss", so the part after the space is the
                // time alone. For example, a value ending in " 14:05:09" yields "14:05:09".
                row.put("modedatacreatetime", DateUtil.getCurrentTime().split(" ")[1]);
                // These keys are put after the copy, so dxlx, the object column and rqlx from the
                // organization row win over any same keys in the schedule row.
                row.put("dxlx", dxlx);
                row.put(column, organization.get("dx"));
                row.put("rqlx", organization.get("rqlx"));
                insertList.add(row);
            }
        }
        CommonUtil.insertBatch(insertList, "uf_pbjg");
        // The count is the number of organization and schedule pairs with equal bcrq. For example,
        // 2 organization rows and 3 schedule rows on that date give 6.
        return insertList.size();
    }
}
