/*
 * Tests WorkRulesServiceImpl against the seeded database, creating it through ServiceUtil with a
 * User of a given id. The tests treat user 1 as an administrator who sees every employee, and user
 * 5 as a group manager limited to his group members. They check the shifts offered for given
 * employees, the 2025-03 department calendar and its filters, and that saving shifts writes rows
 * to uf_pbjg and replaces earlier ones.
 */
package com.engine.attendance.component.calendarscheduling.service.impl;

import com.engine.attendance.TestDatabase;
import com.engine.attendance.component.calendarscheduling.service.WorkRulesService;
import com.engine.common.util.DbTools;
import com.engine.common.util.ServiceUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import weaver.hrm.User;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

@SuppressWarnings("unchecked")
class WorkRulesServiceImplTest {

    @BeforeEach
    void setUp() throws Exception {
        TestDatabase.reset();
    }

    private static WorkRulesService service(int uid) {
        // A new service for each call, so each call acts only as the given user.
        return ServiceUtil.getService(WorkRulesServiceImpl.class, new User(uid));
    }

    private static List<Map<String, Object>> departSchedule(int uid, String... filters) {
        // First page of 10 rows for 2025-03; filters come as key-value pairs, so ("deparment",
        // "12") sets params.deparment to "12".
        Map<String, Object> params = Maps.newHashMap();
        params.put("dateTime", "2025-03");
        params.put("pageSize", "10");
        params.put("pageindex", "1");
        params.put("tableName", "uf_pbjg");
        for (int i = 0; i < filters.length; i += 2) {
            params.put(filters[i], filters[i + 1]);
        }
        Map<String, Object> result = service(uid).getDepartSchedule(params);
        // Column checks run only for the unfiltered call: 4 fixed columns plus 31 days make 35,
        // and day columns have an Integer title and the full date as dataIndex.
        if (filters.length == 0) {
            List<Map<String, Object>> columns = (List<Map<String, Object>>) result.get("columns");
            assertEquals(35, columns.size());
            assertEquals(Lists.newArrayList("编号", "姓名", "分部", "部门", 1),
                    columns.subList(0, 5).stream().map(e -> e.get("title")).collect(Collectors.toList()));
            assertEquals("2025-03-31", columns.get(34).get("dataIndex"));
        }
        return (List<Map<String, Object>>) result.get("datas");
    }

    private static List<Object> resourceIds(List<Map<String, Object>> datas) {
        // Sorted so assertions do not depend on row order.
        return datas.stream().map(e -> e.get("resourceId")).sorted().collect(Collectors.toList());
    }

    private static Map<String, Object> day(List<Map<String, Object>> datas, String resourceId, String date) {
        // Each row maps date keys to that day's shift, and null means no shift; get() throws
        // NoSuchElementException if the employee is absent.
        return (Map<String, Object>) datas.stream().filter(e -> resourceId.equals(e.get("resourceId"))).findFirst().get().get(date);
    }

    private static List<Object> workRuleNames(String resourceIds) {
        Map<String, Object> result = service(1).getWorkRulesList(resourceIds);
        // status must be true before datas is read; names are sorted for an order-free comparison.
        assertEquals(true, result.get("status"));
        return ((List<Map<String, Object>>) result.get("datas")).stream().map(e -> e.get("mc")).sorted().collect(Collectors.toList());
    }

    @Test
    void workRulesListHoldsTheShiftsThatApplyToTheEmployees() {
        // Employees 2 and 4 together are offered five shifts.
        assertEquals(Lists.newArrayList("休息", "分组班", "分部班", "早班", "研发班").stream().sorted().collect(Collectors.toList()), workRuleNames("2,4"));
        // 赵六没有适用的班次, 只有不限组织的班次
        assertEquals(Lists.newArrayList("休息", "早班").stream().sorted().collect(Collectors.toList()), workRuleNames("5"));
    }

    @Test
    void adminSeesEveryFilteredEmployeeWithTheirShifts() {
        List<Map<String, Object>> datas = departSchedule(1);
        assertEquals(Lists.newArrayList("2", "3", "4", "5"), resourceIds(datas));
        // Reads the first row as returned, unsorted, which must belong to 研发部.
        assertEquals("研发部", datas.get(0).get("department"));
        // 个人排班优先于部门排班
        assertEquals("早班", day(datas, "2", "2025-03-05").get("title"));
        Map<String, Object> departmentDay = day(datas, "2", "2025-03-06");
        // Title, content, color and edit of one day's entry are checked together.
        assertEquals(Lists.newArrayList("研发班", "YF", "#00ff00", true), Lists.newArrayList(departmentDay.get("title"),
                departmentDay.get("content"), departmentDay.get("color"), departmentDay.get("edit")));
        assertEquals("分组班", day(datas, "2", "2025-03-07").get("title"));
        // A day with no shift gives null in the row's date map.
        assertNull(day(datas, "2", "2025-03-08"));
        assertNull(day(datas, "3", "2025-03-07"));

        // Filter keys are passed exactly as spelled: deparment, subcompany and username.
        assertEquals(Lists.newArrayList("3", "5"), resourceIds(departSchedule(1, "deparment", "12")));
        assertEquals(Lists.newArrayList("4"), resourceIds(departSchedule(1, "subcompany", "2")));
        assertEquals(Lists.newArrayList("2"), resourceIds(departSchedule(1, "username", "张")));
    }

    @Test
    void groupManagerSeesOnlyTheMembersOfHisGroups() {
        List<Map<String, Object>> datas = departSchedule(5);
        // Employee 3 is absent from the group manager's view.
        assertEquals(Lists.newArrayList("2", "4", "5"), resourceIds(datas));
        // 张三 3月10日才进入分组, 6日的排班不可编辑
        assertEquals(false, day(datas, "2", "2025-03-06").get("edit"));
    }

    private static Map<String, Object> save(int uid, String shiftId, String resourceIds, String dates) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("bcxx", shiftId);
        params.put("resourceIds", resourceIds);
        params.put("date", dates);
        return service(uid).saveCalendarWork(params);
    }

    private static List<String> savedRows() {
        // Lists only rows with dxlx 0 and pbtj 0; pbtj is selected but left out of the joined
        // text.
        return DbTools.getSqlToList("select pbdxry, bcrq, bcxx, sfxx, rqlx, pbtj, formmodeid from uf_pbjg where dxlx='0' and pbtj='0' order by pbdxry, bcrq")
                .stream().map(e -> String.join(" ", e.get("pbdxry").toString(), e.get("bcrq").toString(), e.get("bcxx").toString(),
                        e.get("sfxx").toString(), e.get("rqlx").toString(), e.get("formmodeid").toString())).collect(Collectors.toList());
    }

    @Test
    void saveCalendarWorkWritesAndReplacesTheSchedule() {
        // 2 employees times 2 dates gives result 4; every row carries formmodeid 102, with rqlx 0
        // on day 3 and 1 on day 8.
        assertEquals(4, save(1, "1", "2,3", "2025-03-03,2025-03-08").get("result"));
        assertEquals(Lists.newArrayList("2 2025-03-03 1 0 0 102", "2 2025-03-08 1 0 1 102", "3 2025-03-03 1 0 0 102", "3 2025-03-08 1 0 1 102"),
                savedRows());

        // Saving shift 7 for the same employees and dates replaces the four rows instead of adding
        // more; sfxx becomes 1.
        save(1, "7", "2,3", "2025-03-03,2025-03-08");
        assertEquals(Lists.newArrayList("2 2025-03-03 7 1 0 102", "2 2025-03-08 7 1 1 102", "3 2025-03-03 7 1 0 102", "3 2025-03-08 7 1 1 102"),
                savedRows());
    }

    @Test
    void managerSavesOnlyForMembersOfHisGroups() {
        save(5, "1", "2,3", "2025-03-12");
        // Of employees 2 and 3, only employee 2 is saved, and rqlx is empty for this date.
        assertEquals(Lists.newArrayList("2 2025-03-12 1 0  102"), savedRows());
        // 3月9日张三还不在分组里
        assertEquals(0, save(5, "1", "2", "2025-03-09").get("result"));
    }
}
