/*
 * Backs a calendar shift-scheduling screen. getWorkRulesList returns a paged, single-select table
 * of shift rows from uf_jcl_kq_bcxx. getDepartSchedule builds a month grid of employees with one
 * cell per scheduled day plus column definitions from getCloumns. saveCalendarWork writes one
 * schedule row per date and one organization row per permitted employee and date. Callers whose
 * UID is not 1 are limited to employees reachable through the personnel groups they manage
 * (uf_ryqz joined to uf_ryqz_dt1 with userfor=5 and fzgly equal to the caller), filtered by each
 * entry's bdate/edate validity. The department, subcompany and shift display lookups are loaded
 * once when an instance is created, and the inherited user and commandExecutor are used
 * throughout.
 */
package com.engine.attendance.component.calendarscheduling.service.impl;

import com.cloudstore.eccom.constant.WeaBoolAttr;
import com.cloudstore.eccom.pc.table.WeaTable;
import com.cloudstore.eccom.pc.table.WeaTableColumn;
import com.cloudstore.eccom.pc.table.WeaTableType;
import com.cloudstore.eccom.result.WeaResultMsg;
import com.engine.attendance.component.calendarscheduling.service.WorkRulesService;
import com.engine.attendance.component.persongroup.cmd.GetDatatableRecurrenceCmd;
import com.engine.attendance.component.persongroup.commonutil.PersongroupCommonUtil;
import com.engine.attendance.enums.ApplicableOrganizationEnum;
import com.engine.attendance.enums.CheckBoxEnum;
import com.engine.attendance.enums.PersonGroupListTypeEnum;
import com.engine.attendance.enums.RegularScheduleTypeEnum;
import com.engine.common.util.CommonUtil;
import com.engine.common.util.DateUtil;
import com.engine.common.util.DbTools;
import com.engine.common.util.Utils;
import com.engine.core.impl.Service;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import weaver.general.BaseBean;
import weaver.general.PageIdConst;
import weaver.general.Util;

public class WorkRulesServiceImpl extends Service implements WorkRulesService {
    private static final Logger log = LoggerFactory.getLogger(WorkRulesServiceImpl.class);
    /**
     * Filled when the service is created; getDepartSchedule looks up each employee's departmentid
     * here for the department display value, as subCompanyMap does for subcompanyid1.
     */
    private Map<String, Object> departMentMap = PersongroupCommonUtil.getDepartMent();
    private Map<String, Object> subCompanyMap = PersongroupCommonUtil.getSubCompany();
    /**
     * Keyed by shift id; each value is split on '&' into title, content and color in that order,
     * and every bcxx id returned for the month must have an entry, since its value is split
     * directly.
     */
    private Map<String, String> classesInformationMap = PersongroupCommonUtil.getClassesAndSimpleNameInformation();


    //获取班次列表
    @Override
    public Map<String,Object> getWorkRulesList(String resourceIds){
        Map<String,Object> resultMap = new HashMap<>(4);
        log.info("getWorkRulesList : [{}]",resourceIds);
        // modeId identifies the shift form for CommonUtil.getAllDataIds, which is asked only for
        // ids valid on the current date, passed as both start and end.
        String modeId = Utils.getFormmodeIdMap().get("uf_jcl_kq_bcxx");
        Set<String> bcids = Sets.newHashSet();
        // resourceIds is comma-separated; the ids found for each resource are unioned into one
        // set, so a shift reachable from several resources appears once.
        String[] ids = resourceIds.split(",");
        for (String resourceId : ids) {
            bcids.addAll( CommonUtil.getAllDataIds(resourceId, modeId, DateUtil.getCurrentDate(), DateUtil.getCurrentDate()));
        }
        //构建table
        WeaTable table = new WeaTable();
        String pageId = "936b04850b7b478cafd59d1cf4cb9fc1";
        //设置页面唯一ID
        table.setPageID(pageId);
        // The page UID combines the page id with the caller's UID, and the page size is looked up
        // for that page and user.
        table.setPageUID(String.format("%s_%s", pageId, user.getUID()));
        String pageSize = PageIdConst.getPageSize(pageId, user.getUID());
        table.setPagesize(pageSize);
        //设置后台查询字段
        String fields = "t.id, t.mc,t.jc,t.ys,t.bcsdxx";
        table.setBackfields(fields);
        //后台SQLFROM
        String fromSql = " from uf_jcl_kq_bcxx t ";
        table.setSqlform(fromSql);
        // An empty id set becomes "in (-1)" so the SQL stays valid; with AND binding tighter than
        // OR, a row matches when its id is in the set or its attendance_organization is '[]' or
        // null.
        String sqlWhere = " where 1=1 and t.id in ("+ (bcids.isEmpty() ? "-1" : String.join(",", bcids))+") or (attendance_organization = '[]' or attendance_organization is null)";
        table.setSqlwhere(sqlWhere);
        //主键字段
        table.setSqlprimarykey("id");

        // The hidden id column carries the primary key for the selected row without displaying it.
        table.getColumns().add(new WeaTableColumn("id").setDisplay(WeaBoolAttr.FALSE));
        table.getColumns().add(new WeaTableColumn("20%", "班次名称", "mc"));
        table.getColumns().add(new WeaTableColumn("20%", "简称", "jc"));
        table.getColumns().add(new WeaTableColumn("20%", "颜色", "ys"));
        table.getColumns().add(new WeaTableColumn("40%", "班次时间", "bcsdxx"));

        // RADIO lets the user select a single shift row.
        table.setTableType(WeaTableType.RADIO);
        WeaResultMsg result = new WeaResultMsg(false);
        // The table's data result is copied into a WeaResultMsg, marked successful, and then
        // flattened into the returned map.
        result.putAll(table.makeDataResult());
        result.success();
        resultMap.putAll(result.getResultMap());
        return resultMap;
    }

    //获取部门排班
    @Override
    public Map<String, Object> getDepartSchedule(Map<String,Object> params) {
        Map<String, Object> resultMap = new HashMap<>();
        // dateTime is expected as year and month, because "-01" and "-" plus the day count are
        // appended to it to form the month's first and last dates.
        String dateTime = Util.null2String(params.get("dateTime"));
        // A missing or non-numeric pageSize or pageindex makes Integer.valueOf throw
        // NumberFormatException.
        int pageSize = Integer.valueOf(Util.null2String(params.get("pageSize")));
        int pageindex = Integer.valueOf(Util.null2String(params.get("pageindex")));
        String deparmentId = Util.null2String(params.get("deparment"));
        String subcompanyId = Util.null2String(params.get("subcompany"));
        String employeeIds = Util.null2String(params.get("employeeIds"));
        String username = Util.null2String(params.get("username"));
        String psersongroup = Util.null2String(params.get("psersongroup"));
        String userId = Util.null2String(user.getUID());
        String type = Util.null2String(params.get("type"));
        // conditions starts as " 1=1" so each filter can be appended with " and"; subcompany and
        // department ids go through Util.getIntValue, and username has single quotes doubled
        // before entering the LIKE.
        String conditions = " 1=1";
        if (!"".equals(subcompanyId)) {
            conditions += " and subcompanyid1=" + Util.getIntValue(subcompanyId);
        }
        if (!"".equals(deparmentId)) {
            conditions += " and departmentid=" + Util.getIntValue(deparmentId);
        }
        if (!"".equals(username)) {
            conditions += " and lastname like '%" + username.replace("'", "''") + "%'";
        }
        Set<String> psersongroupUserIds = null;
        // With a personnel group, its members become the candidates and employeeIds only narrows
        // them by intersection: group {3,5,7} with employeeIds "5,9" leaves {5}. Without a group,
        // employeeIds is stripped of everything but digits and commas and becomes an id filter in
        // conditions.
        if (!"".equals(psersongroup)) {
            psersongroupUserIds = CommonUtil.getEmpGroupUserIds(psersongroup);
            if (!"".equals(employeeIds)) {
                Set<String> ids = Sets.newHashSet();
                String[] empIds = employeeIds.split(",");
                for (String employeeId : empIds) {
                    if (psersongroupUserIds.contains(employeeId)) {
                        ids.add(employeeId);
                    }
                }
                psersongroupUserIds = ids;
            }
        } else if (!"".equals(employeeIds)) {
            conditions += " and id in (" + employeeIds.replaceAll("[^0-9,]", "") + ")";
        }
        List<Map<String, Object>> dataTable = Lists.newArrayList();
        // Group members are queried in chunks of 200 ids per IN list, each also limited by
        // conditions; for example, 450 members give three queries of 200, 200 and 50 ids.
        if (psersongroupUserIds != null && psersongroupUserIds.size() > 0) {
            String querySql = "select id,subcompanyid1,departmentid,workcode,lastname from hrmresource where " + conditions + " and id in (";
            List<List<String>> userIdPartitions = Lists.partition(Lists.newArrayList(psersongroupUserIds),200);
            for (List<String> userIdPartition : userIdPartitions) {
                String sql = querySql + String.join(",", userIdPartition) + ")";
                dataTable.addAll(DbTools.getSqlToList(sql));
            };
        }
        // Page bounds are zero-based and end-exclusive: pageindex 2 with pageSize 20 selects rows
        // 20 up to 40.
        int startindex = (pageindex - 1) * pageSize;
        int endindex = pageindex * pageSize;
        // monthDays is used both for the last date of the month and for the number of day columns.
        int monthDays =  DateUtil.getDays(dateTime, Calendar.DATE);
        String startTime = dateTime + "-01";
        String endTime = dateTime + "-" + monthDays;
        // UID 1 gets every hrmresource row matching conditions when no group is chosen; with a
        // group, the chunked result above is kept and no effectTime is attached.
        if ("1".equals(userId)) {
            if ("".equals(psersongroup)) {
                String querySql = "select id,subcompanyid1,departmentid,workcode,lastname from hrmresource ";
                if (!conditions.equals("")) {
                    querySql += " where " + conditions;
                }
                dataTable = DbTools.getSqlToList(querySql);
            }
        } else {
                // Other callers start from the same list, or the group result, and then keep only
                // employees reachable through groups they manage, each with an effective date
                // range.
                if ("".equals(psersongroup)) {
                    String querySql = "select id,subcompanyid1,departmentid,workcode,lastname from hrmresource ";
                    if (!conditions.equals("")) {
                        querySql += " where " + conditions;
                    }
                    dataTable = DbTools.getSqlToList(querySql);
                }
                String sql = "select a.list_type,b.mainid,b.empid,b.filters,b.bdate,b.edate from uf_ryqz a join uf_ryqz_dt1 b on a.id=b.mainid  where a.userfor=5 and a.fzgly=?";
                // These are the entries of groups the caller manages; the stream keeps those whose
                // validity overlaps the month, meaning bdate on or before endTime and edate empty
                // or on or after startTime.
                List<Map<String, Object>> personnelGrouping = DbTools.getSqlToList(sql, userId);
                //过滤有效时间
                personnelGrouping = personnelGrouping.stream()
                        .filter(e -> DateUtil.getTime(endTime).compareTo(DateUtil.getTime(e.get("bdate").toString())) >= 0 &&
                                (Util.null2String(e.get("edate")).equals("") ||
                                        DateUtil.getTime(startTime).compareTo(DateUtil.getTime(e.get("edate").toString())) <= 0))
                        .collect(Collectors.toList());
                Map<String, String> userIdMap = Maps.newHashMap();
                // The caller is entered first with the whole month as the effective range; a later
                // group entry for the same id overwrites it.
                userIdMap.put(userId, startTime + "," + endTime);
                //筛选
                for (Map<String, Object> data : personnelGrouping) {
                    String empid = Util.null2String(data.get("empid"));
                    String filters = Util.null2String(data.get("filters"));
                    String list_type = Util.null2String(data.get("list_type"));
                    String bdate = Util.null2String(data.get("bdate"));
                    String edate = Util.null2String(data.get("edate"));
                    String date = "";
                    // date becomes "start,end", the overlap of the entry's validity with the
                    // month. Start is the later of startTime and bdate, and end is edate when it
                    // falls before endTime, otherwise endTime. In a 31-day month, bdate on day 10
                    // and edate on day 20 give day 10 to day 20.
                    if (DateUtil.getTime(startTime).compareTo(DateUtil.getTime(bdate)) >= 0) {
                        date = startTime;
                    } else {
                        date = bdate;
                    }
                    if ((!edate.equals("") && DateUtil.getTime(endTime).compareTo(DateUtil.getTime(edate)) > 0)) {
                        if ((DateUtil.getTime(endTime).compareTo(DateUtil.getTime(edate)) > 0)) {
                            date += ("," + edate);
                        }
                    } else {
                        date += ("," + endTime);
                    }
                    // PERSON entries add their single empid. CONDITION entries run their stored
                    // filters fragment against hrmresource together with conditions and add every
                    // matching id. For an id covered by several entries, the last one processed
                    // sets the range.
                    if (PersonGroupListTypeEnum.PERSON.getKey().equals(list_type) && !"".equals(empid)) {
                        userIdMap.put(empid, date);
                    } else if (PersonGroupListTypeEnum.CONDITION.getKey().equals(list_type) && !"".equals(filters)) {
                        // Full-width "and"/"or" in stored filters are turned into ASCII keywords
                        // so they work as SQL operators.
                        filters = filters.replace("ａｎｄ", "and");
                        filters = filters.replace("ｏｒ", "or");
                        sql = "select id,seclevel from hrmresource where " + conditions;
                        // Filters mentioning "field" refer to custom fields, so hrmresource is
                        // joined to cus_fielddata on the same id under the
                        // HrmCustomFieldByInfoType scope.
                        if (filters.contains("field")) {
                            //自定义分类视图
                            sql = "select a.id from hrmresource a left join cus_fielddata b on a.id=b.id where scope='HrmCustomFieldByInfoType' and " + filters + " and " + conditions;
                        } else {
                            sql += " and " + filters;
                        }
                        log.info("getPersonnelGroupingByPerson filter sql : {}", sql);
                        List<Map<String, Object>> dataList = DbTools.getSqlToList(sql);
                        for (Map<String, Object> dataMap : dataList) {
                            String hrmId = Util.null2String(dataMap.get("id"));
                            userIdMap.put(hrmId, date);
                        }
                    }
                }
                // Rows whose id has no effective range are removed, and the rest get effectTime. i
                // steps back after each remove so the row that shifts into that slot is still
                // checked.
                for (int i = 0; i < dataTable.size(); i++) {
                    Map<String, Object> map = dataTable.get(i);
                    String id = Util.null2String(map.get("id"));
                    if (userIdMap.get(id) == null) {
                        dataTable.remove(i);
                        i--;
                    } else {
                        map.put("effectTime", userIdMap.get(id));
                    }
                }
        }
        // count is the total before paging, so the client can compute the number of pages.
        int total = dataTable.size();
        resultMap.put("count", total);
        // endindex is clamped to the total so the last page can be partial: total 45 with pageSize
        // 20 on page 3 gives rows 40 up to 45.
        if (endindex > total) {
            endindex = total;
        }
        if (startindex < 0) {
            startindex = 0;
        }
        dataTable = dataTable.subList(startindex, endindex);
        //获取用户班次信息
        Map<String, Object> param = Maps.newHashMap();
        // One param map serves every employee, and only pbdx changes per iteration;
        // GetDatatableRecurrenceCmd is asked for the month's range with pblx "0", recurrence "1",
        // current "1" and page size 31.
        param.put("tableName", params.get("tableName"));
        param.put("startDate", startTime);
        param.put("endDate", endTime);
        param.put("pblx", "0");
        param.put("current", "1");
        param.put("pageSize", "31");
        param.put("recurrence", "1");
        List<Map<String, Object>> datas = Lists.newArrayList();
        for (Map<String, Object> map : dataTable) {
            String id = map.get("id").toString();
            String effectTime = Util.null2String(map.get("effectTime"));
            String startEffectTime = "";
            String endEffectTime = "";
            // effectTime is empty only for rows of UID 1, since every row kept for other callers
            // received a "start,end" value.
            if (!"".equals(effectTime)) {
                startEffectTime = effectTime.split(",")[0];
                endEffectTime = effectTime.split(",")[1];
            }
            Map<String, Object> data = Maps.newHashMap();
            data.put("workcode", map.get("workcode"));
            data.put("resourceId", id);
            data.put("lastname", map.get("lastname"));
            data.put("subcompanyId", map.get("subcompanyid1"));
            data.put("subcompany", subCompanyMap.get(map.get("subcompanyid1")));
            data.put("departmentId", map.get("departmentid"));
            data.put("department", departMentMap.get(map.get("departmentid")));
            param.put("pbdx", id);
            Map<String, Object> result = commandExecutor.execute(new GetDatatableRecurrenceCmd(param));
            List<Map<String, Object>> dataTableList = (List<Map<String, Object>>) result.get("dataTableList");
            // Utils.getSchedulingList post-processes the command's rows; each remaining row
            // becomes a day cell keyed by its bcrq value.
            dataTableList = Utils.getSchedulingList(dataTableList);
            log.info("dataTableList : [{}]", dataTableList);
            for (Map<String, Object> scheduleMap : dataTableList) {
                String bcrq = Util.null2String(scheduleMap.get("bcrq"));
                String bcxx = Util.null2String(scheduleMap.get("bcxx"));
                // Days without a bcxx get no cell. Each cell carries title, content and color from
                // classesInformationMap plus the shift id. edit is true when there is no
                // effectTime or when bcrq lies within it inclusively, and false otherwise.
                if (!"".equals(bcxx)) {
                    String[] strArr = classesInformationMap.get(bcxx).split("&");
                    String content = strArr.length > 1 ? strArr[1] : "";
                    String title = strArr.length > 0 ? strArr[0] : "";
                    String color = strArr.length > 2 ? strArr[2] : "";
                    if (!"".equals(effectTime)) {
                        if (DateUtil.getTime(bcrq).compareTo(DateUtil.getTime(startEffectTime)) >= 0 && DateUtil.getTime(bcrq).compareTo(DateUtil.getTime(endEffectTime)) <= 0) {
                            data.put(bcrq, new HashMap() {{
                                put("content", content);
                                put("title", title);
                                put("id", bcxx);
                                put("edit", true);
                                put("color", color);
                            }});
                        } else {
                            data.put(bcrq, new HashMap() {{
                                put("content", content);
                                put("title", title);
                                put("id", bcxx);
                                put("edit", false);
                                put("color", color);
                            }});
                        }
                    } else {
                        data.put(bcrq, new HashMap() {{
                            put("content", content);
                            put("title", title);
                            put("id", bcxx);
                            put("edit", true);
                            put("color", color);
                        }});
                    }
                }
            }
            datas.add(data);
        }
        resultMap.put("datas", datas);
        // The day columns' dataIndex values are dates derived from startTime, the same kind of key
        // the cells in datas use.
        resultMap.put("columns", getCloumns(monthDays, startTime));
        resultMap.put("pagesize", pageSize);
        resultMap.put("pageindex", pageindex);
        return resultMap;
    }

    /**
     * Builds four fixed left columns (workcode, lastname, subcompany, department) whose width and
     * display are read from the jclAttendance properties, then one column per day. Day i has title
     * and key i+1 and dataIndex startTime advanced by i days, so monthDays 30 yields 34 columns.
     */
    public List<Map<String, Object>> getCloumns(int monthDays, String startTime) {
        BaseBean bb = new BaseBean();
        String numberWidth = bb.getPropValue("jclAttendance", "numberWidth");
        String numberDisplay = bb.getPropValue("jclAttendance", "numberDisplay");

        String nameWidth = bb.getPropValue("jclAttendance", "nameWidth");
        String nameDisplay = bb.getPropValue("jclAttendance", "nameDisplay");

        String subcompantWidth = bb.getPropValue("jclAttendance", "subcompanyWidth");
        String subcompanyDisplay = bb.getPropValue("jclAttendance", "subcompanyDisplay");

        String departmentWidth = bb.getPropValue("jclAttendance", "departmentWidth");
        String departmentDisplay = bb.getPropValue("jclAttendance", "departmentDisplay");

        String classWidth = bb.getPropValue("jclAttendance", "classWidth");

        List<Map<String, Object>> cloumns = Lists.newArrayList();
        cloumns.add(new HashMap() {{
            put("title", "编号");
            put("width", numberWidth);
            put("dataIndex", "workcode");
            put("key", "workcode");
            put("fixed", "left");
            put("align", "center");
            put("display", numberDisplay);
        }});
        cloumns.add(new HashMap() {{
            put("title", "姓名");
            put("width", nameWidth);
            put("dataIndex", "lastname");
            put("key", "lastname");
            put("fixed", "left");
            put("align", "center");
            put("display", nameDisplay);
        }});
        cloumns.add(new HashMap() {{
            put("title", "分部");
            put("width", subcompantWidth);
            put("dataIndex", "subcompany");
            put("key", "subcompany");
            put("fixed", "left");
            put("align", "center");
            put("display", subcompanyDisplay);
        }});
        cloumns.add(new HashMap() {{
            put("title", "部门");
            put("width", departmentWidth);
            put("dataIndex", "department");
            put("key", "department");
            put("fixed", "left");
            put("align", "center");
            put("display", departmentDisplay);
        }});

        // Day columns all share classWidth, are always displayed, and carry isCalendar 0.
        for (int i = 0; i < monthDays; i++) {
            Map<String, Object> map = Maps.newHashMap();
            map.put("title", i + 1);
            map.put("dataIndex", DateUtil.AfterDay(startTime, i));
            map.put("key", i + 1);
            map.put("width", classWidth);
            map.put("isCalendar", 0);
            map.put("display", "true");
            cloumns.add(map);
        }
        return cloumns;
    }

    //保存日历排班
    @Override
    public Map<String, Object> saveCalendarWork(Map<String, Object> params) {
        // bcxx is one shift id applied to every listed resource and date; resourceIds and date are
        // both comma-separated lists.
        String bcxxId = Util.null2String(params.get("bcxx"));
        String resourceIds = Util.null2String(params.get("resourceIds"));
        String dateArrs = Util.null2String(params.get("date"));
        Map<String, Object> resultMap = Maps.newHashMap();
        List<String> resourceList = Arrays.asList(resourceIds.split(","));
        List<String> dateList = Arrays.asList(dateArrs.split(","));
        //插入主表
        List<Map<String, Object>> insertDataList = Lists.newArrayList();
        String formmodeid = Utils.getFormmodeIdMap().get("uf_pbjg");
        List<Map<String,Object>> organizationList = Lists.newArrayList();
        for(String date:dateList){
            List<String> beContainIds = null;
            // Permission is checked per date because group validity is date-bound: UID 1 may
            // schedule every listed resource, while others get only those getHaveResourceIds
            // allows on that date.
            if(user.getUID() == 1){
                beContainIds = resourceList;
            }else{
                //校验权限
                beContainIds = getHaveResourceIds(String.valueOf(user.getUID()),resourceList,date);
            }
            //添加组织范围权限数据
            for (String str : beContainIds) {
                // Each permitted resource on each date gets one organization row, with its rqlx
                // taken from CommonUtil.getRqlx for that person and date.
                Map<String, Object> map = Maps.newHashMap();
                map.put("dx", str);
                map.put("dxlx", ApplicableOrganizationEnum.PERSONNEL.getKey());
                map.put("bcrq", date);
                map.put("rqlx", CommonUtil.getRqlx(str, date));
                organizationList.add(map);
            }
            // One schedule row is added per date even when no resource is permitted; for example,
            // 3 dates and 2 resources give 3 schedule rows and up to 6 organization rows.
            Map<String,Object> insertDataMap = Maps.newHashMap();
            insertDataList.add(insertDataMap);
            insertDataMap.put("pbtj",RegularScheduleTypeEnum.CALENDAR.getKey());
            insertDataMap.put("bcrq",date);
            // sfxx is derived from the shift by CommonUtil.ifrestByClass, and sfdkpp is always set
            // to the unchecked key.
            insertDataMap.put("sfxx",CommonUtil.ifrestByClass(bcxxId));
            insertDataMap.put("sfdkpp", CheckBoxEnum.UNCHECKED.getKey());
            insertDataMap.put("bcxx",bcxxId);
            insertDataMap.put("pbrq",DateUtil.getCurrentDate());
            // pbsj keeps only the HH:mm part of the current timestamp, while pbrq holds the
            // current date.
            insertDataMap.put("pbsj",DateUtil.getCurrentTime("yyyy-MM-dd HH:mm").split(" ")[1]);
        }
        // Both lists go to insertShiftSchedulingResults in a single call, and its return value is
        // put under "result".
        resultMap.put("result",PersongroupCommonUtil.insertShiftSchedulingResults(organizationList,insertDataList,formmodeid));
        return resultMap;
    }

    /**
     * Returns, in their original order, the entries of resourceIds the caller may schedule on
     * date: members of groups the caller manages whose validity contains date inclusively (an
     * empty edate is open-ended), plus the caller. For example, caller 12 managing group {5,7}
     * with ids [5,9,12] gives [5,12].
     */
    public List<String> getHaveResourceIds(String userId,List<String> resourceIds,String date){
        String sql = "select a.list_type,b.mainid,b.empid,b.filters,b.bdate,b.edate from uf_ryqz a join uf_ryqz_dt1 b on a.id=b.mainid  where a.userfor=5 and a.fzgly=?";
        List<Map<String, Object>> personnelGrouping = DbTools.getSqlToList(sql, userId);
        personnelGrouping = personnelGrouping.stream()
                .filter(e -> DateUtil.getTime(date).compareTo(DateUtil.getTime(e.get("bdate").toString())) >= 0 &&
                        (Util.null2String(e.get("edate")).equals("") ||
                                DateUtil.getTime(date).compareTo(DateUtil.getTime(e.get("edate").toString())) <= 0))
                .collect(Collectors.toList());
        Set<String> userIds = PersongroupCommonUtil.getUserIdsByPersonnelGrouping(personnelGrouping);
        // The caller is always allowed to schedule themselves.
        userIds.add(userId);
        List<String> beContainIds = Lists.newArrayList();
        for (String resourceId : resourceIds) {
            if(userIds.contains(resourceId)){
                beContainIds.add(resourceId);
            }
        }
        log.info("be contain userIds : [{}]",beContainIds);
        return beContainIds;
    }

}
