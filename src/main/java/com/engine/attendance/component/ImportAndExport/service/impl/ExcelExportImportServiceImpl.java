/*
 * Exports a department's calendar schedule to an xlsx workbook, and imports a filled-in workbook
 * back into the schedule table uf_pbjg, with a read-only preview of the upload. Export asks the
 * work-rules service for every row in a single page, reduces each employee's day cells to shift
 * titles, and writes a title row followed by one row per employee. Import reads the uploaded file
 * by id, takes the year-month from the first sheet row, the column keys from the second row and
 * the data from the third row on. Each row is matched to exactly one employee, and its day cells
 * are resolved to shifts by name. Rows that pass add records to a shared list and their employee
 * id to empIds, while rows that fail add messages and do not stop the others. One delete followed
 * by one batch insert then writes every accepted row.
 */
package com.engine.attendance.component.ImportAndExport.service.impl;

import cn.hutool.core.util.StrUtil;

import com.cloudstore.eccom.pc.table.WeaTableColumn;
import com.engine.attendance.component.ImportAndExport.service.ExcelExportImportService;
import com.engine.attendance.component.ImportAndExport.service.param.ImportParam;
import com.engine.attendance.component.calendarscheduling.service.WorkRulesService;
import com.engine.attendance.component.calendarscheduling.service.impl.WorkRulesServiceImpl;
import com.engine.attendance.enums.ApplicableOrganizationEnum;
import com.engine.attendance.enums.CheckBoxEnum;
import com.engine.attendance.enums.SchedulingApproachEnum;
import com.engine.common.exception.AttendanceRunTimeException;
import com.engine.common.util.CommonUtil;
import com.engine.common.util.DateUtil;
import com.engine.common.util.DbTools;
import com.engine.common.util.ServiceUtil;
import com.engine.common.util.Utils;
import com.engine.common.util.excel.ExcelParseHelper;
import com.engine.common.util.excel.ExcelSupport;
import com.engine.common.util.excel.ExcelUtil;
import com.engine.core.impl.Service;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import weaver.file.ImageFileManager;
import weaver.general.Util;
import weaver.hrm.User;

public class ExcelExportImportServiceImpl extends Service implements ExcelExportImportService {

    private final static Logger log = LoggerFactory.getLogger(ExcelExportImportServiceImpl.class);

    /**
     * Looks up the work-rules service through ServiceUtil for the given user; export passes the
     * user field inherited from Service.
     */
    private WorkRulesService getWorkRulesService(User user) {
        return ServiceUtil.getService(WorkRulesServiceImpl.class, user);
    }

    @Override
    public XSSFWorkbook exportSchedule(Map<String, Object> paramMap) {
        // total is the record count sent by the caller; blank or "0" falls back to a page size of
        // 9999, and any other value becomes the page size, so total "250" gives pageSize "250".
        String total = Util.null2String(paramMap.get("total"));
        if ("".equals(total) || "0".equals(total)) {
            paramMap.put("pageSize", "9999");
        } else {
            paramMap.put("pageSize", total);
        }
        // Page index is forced to 1, so together with the page size the whole schedule arrives in
        // one page.
        paramMap.put("pageindex", "1");
        log.info("查询条件:{}",paramMap);
        // The result must carry "columns" as a list of title/dataIndex maps and "datas" as a list
        // of row maps, because both casts below assume those shapes.
        Map<String, Object> scheduleResult = this.getWorkRulesService(user).getDepartSchedule(paramMap);
        List<WeaTableColumn> columns = this.buildScheduleColumns((List<Map<String, Object>>) scheduleResult.get("columns"));
        List<Map<String, Object>> records = this.buildScheduleRecords((List<Map<String, Object>>) scheduleResult.get("datas"));
        List<List<Object>> excelSheetData = new ArrayList<>();
        String sheetName = "日历排班";
        // The first sheet row is the column titles in the same order as columns, so each data row
        // built below lines up with its header by position.
        excelSheetData.add(Arrays.asList(columns.stream().map(WeaTableColumn::getText).toArray()));
        List<List<Object>> rows = new LinkedList<>();
        for (Map<String, Object> recordData : records) {
            List<Object> row = new LinkedList<>();
            for (WeaTableColumn column : columns) {
                // Cells are looked up by the column's dataIndex; a column with no matching record
                // key leaves a null cell.
                row.add(recordData.get(column.getColumn()));
            }
            rows.add(row);
        }
        excelSheetData.addAll(rows);
        String dateTime = Util.null2String(paramMap.get("dateTime"));
        return ExcelUtil.genWorkbookV2(excelSheetData, sheetName, dateTime, columns.size());
    }


    /**
     * 构建需要导出的行数据
     *
     * @param dataInfo
     * @return
     */
    private List<Map<String, Object>> buildScheduleRecords(List<Map<String, Object>> dataInfo) {
        List<Map<String, Object>> result = new ArrayList<>();
        // Null or empty input returns an empty list, so the sheet then holds only the title row.
        if (dataInfo != null && dataInfo.size() > 0) {
            for (Map<String, Object> dataItem : dataInfo) {
                Map<String, Object> record = new HashMap<>();
                record.put("workcode", Util.null2String(dataItem.get("workcode")));
                record.put("lastname", Util.null2String(dataItem.get("lastname")));
                // Subcompany and department pass through formatMultiLang with the user's language,
                // which is the same form that import later compares against.
                record.put("subcompany", Util.formatMultiLang(Util.null2String(dataItem.get("subcompany")), user.getLanguage() + ""));
                record.put("department", Util.formatMultiLang(Util.null2String(dataItem.get("department")), user.getLanguage() + ""));
                for (Map.Entry<String, Object> entry : dataItem.entrySet()) {
                    // Any other key that parses as a valid date is a day cell whose value is a
                    // map, and only its title is kept; keys that are neither fixed fields nor
                    // dates are dropped.
                    if (DateUtil.dateIsValid(entry.getKey())) {
                        Map<String, Object> dayItem = (Map<String, Object>) entry.getValue();
                        record.put(entry.getKey(), Util.null2String(dayItem.get("title")));
                    }
                }
                result.add(record);
            }
        }
        return result;
    }

    /**
     * 构建列数据
     *
     * @param columnInfo
     * @return
     */
    private List<WeaTableColumn> buildScheduleColumns(List<Map<String, Object>> columnInfo) {
        List<WeaTableColumn> list = new ArrayList<>();
        if (columnInfo != null && columnInfo.size() > 0) {
            for (Map<String, Object> columnItem : columnInfo) {
                // Each column gets a fixed width of 150px, with its text taken from title and its
                // key from dataIndex; null or empty input yields no columns and an empty header
                // row.
                list.add(new WeaTableColumn("150px",
                        Util.null2String(columnItem.get("title")), Util.null2String(columnItem.get("dataIndex"))));
            }
        }
        return list;
    }

    @Override
    public Map<String, Object> importSchedule(ImportParam param) {
        // A blank file id is rejected before any lookup; a non-numeric id fails later in
        // Integer.parseInt with NumberFormatException.
        if (StringUtils.isBlank(param.getImageId())) {
            throw new AttendanceRunTimeException("导入文件id为空！");
        }
        int successCount = 0, errorCount = 0;
        // The form-mode id for uf_pbjg, the employee list and the shifts keyed by name are loaded
        // once before parsing and shared by every row check.
        Map<String, String> formModeIdMap = Utils.getFormmodeIdMap();
        String formModeId = formModeIdMap.get("uf_pbjg");
        List<Map<String, Object>> employeeInfoList = getAllEmpInfo();
        Map<String, Object> shiftMapWithMc = getShiftInfoToMc();
        List<Map<String, Object>> toImportScheduleInfos = new ArrayList<>();
        InputStream fileInputStream = null;
        // Holds the ids of employees whose rows passed; it both rejects a second row for the same
        // employee and limits the delete that runs before the insert.
        List<String> empIds = new ArrayList<>();
        try {
            fileInputStream = ImageFileManager.getInputStreamById(Integer.parseInt(param.getImageId()));
            if (fileInputStream == null) {
                throw new AttendanceRunTimeException("excel文件解析失败！");
            }
            Sheet sheet = ExcelSupport.parseFile(fileInputStream, 0, "xlsx");
            // 获取日历年月
            List<String> titles = ExcelSupport.getSheetHeader(sheet, 0);
            // The first cell of the first row holds the year-month.
            String title = titles.get(0);
            log.info("处理前年月信息:{}",title);
            // Values longer than 7 characters keep only their first 7, so a full yyyy-mm-dd or
            // yyyy/mm/dd reduces to yyyy-mm or yyyy/mm.
            if (StrUtil.isNotBlank(title) && title.length() > 7) {
                title = title.substring(0, 7);
                log.info("处理后年月信息:{}",title);
            }
            // excel首行年月时间格式校验, yyyy/mm 统一为 yyyy-mm 后再拼日期
            title = StrUtil.replace(title, "/", "-");
            // A blank title skips this check; only non-blank values must pass checkYearMonth.
            if (StrUtil.isNotBlank(title) && !DateUtil.checkYearMonth(title)) {
                throw new AttendanceRunTimeException("excel首行'年月'时间格式错误,正确格式为yyyy-mm或者yyyy-mm-dd或者yyyy/mm或者yyyy/mm/dd");
            }
            // monthDays is the number of days in that month; it bounds both the day columns read
            // from each row and the dates that are deleted.
            int monthDays = DateUtil.getDays(title, Calendar.DATE);
            // 获取表头信息
            List<String> headers = ExcelSupport.getSheetHeader(sheet, 1);
            log.info("headers数据：{}", headers);
            // 校验结束获取excel 数据
            List<Map<String, Object>> errorData = new LinkedList<>();
            List<Map<String, String>> excelComments = new LinkedList<>();
            // Data starts at sheet row index 2, the third Excel row, which is why the reported row
            // number is i + 3: list index 0 is Excel row 3.
            List<Map<String, Object>> data = ExcelParseHelper.parse2Map(sheet, 2, 1);
            log.info("excel导入数据：[{}]", data);
            for (int i = 0; i < data.size(); i++) {
                Map<String, Object> map = data.get(i);
                // 校验结果
                boolean isError = false;
                Map<String, String> singleCheck = new HashMap<>();
                for (int j = 0; j < headers.size(); j++) {
                    String key = headers.get(j);
                    if (key != null) {
                        // Each header's cell is copied as a string, with null cells becoming
                        // empty; a null header is skipped.
                        singleCheck.put(key, Optional.ofNullable(map.get(key)).orElse("").toString());
                    }
                }
                log.info((i + 3) + "-singleCheck：{}", singleCheck);
                // 必填项校验
                isError = singleScheduleLineCheck(singleCheck, title, monthDays, toImportScheduleInfos, employeeInfoList, shiftMapWithMc, excelComments, i + 3, formModeId, empIds);
                if (isError) {
                    errorCount++;
                    errorData.add(map);
                } else {
                    successCount++;
                }
            }
            // 需要导入的数据批量导入，在导入之前要删除导入人员该时间段原有的数据
            handleScheduleImportData(toImportScheduleInfos, empIds, title, monthDays);
            Map<String, Object> apidatas = new HashMap<>();
            apidatas.put("successCount", successCount);
            apidatas.put("errorCount", errorCount);
            // The "errorData" entry carries the per-row message maps.
            apidatas.put("errorData", excelComments);
            return apidatas;
        } finally {
            // Closes the stream whether parsing finished or threw; closeQuietly accepts the null
            // left when the lookup itself fails.
            IOUtils.closeQuietly(fileInputStream);
        }
    }

    /**
     * 获取所有员工用户信息
     *
     * @return
     */
    private List<Map<String, Object>> getAllEmpInfo() {
        // Left joins keep employees who have no department or subcompany, leaving those names
        // null; every hrmresource row is loaded.
        String sql = "select a.id, a.lastname, a.workcode, d.departmentname, s.subcompanyname from hrmresource a " +
                "left join hrmdepartment d on d.id = a.departmentid " +
                "left join hrmsubcompany s on s.id =  a.subcompanyid1 ";
        return DbTools.getSqlToList(sql);
    }

    private Map<String, Object> getShiftInfoToMc() {
        String sql = "select id, mc, sfxx from uf_jcl_kq_bcxx ";
        List<Map<String, Object>> shiftInfo = DbTools.getSqlToList(sql);
        // Keyed by shift name mc so that Excel cells can be resolved by name; two shifts sharing a
        // name make toMap throw IllegalStateException.
        return shiftInfo.stream().collect(Collectors.toMap(e -> e.get("mc").toString(), e -> e));
    }

    /**
     * excel导入单条排班数据必填项验证
     *
     * @param singleCheck
     * @param yearMonth
     * @param monthDays
     * @param toImportScheduleInfos
     * @param employeeByIds
     * @param shiftMapWithMc
     * @param excelComments
     * @return boolean
     */
    public boolean singleScheduleLineCheck(Map<String, String> singleCheck, String yearMonth,
                                           int monthDays, List<Map<String, Object>> toImportScheduleInfos,
                                           List<Map<String, Object>> employeeByIds, Map<String, Object> shiftMapWithMc,
                                           List<Map<String, String>> excelComments, int index, String formModeId,
                                           List<String> empIds){
        boolean isError = false;
        String workCode = Util.null2String(singleCheck.get("编号"));
        String lastName = Util.null2String(singleCheck.get("姓名"));
        String subCompany = Util.null2String(singleCheck.get("分部"));
        String department = Util.null2String(singleCheck.get("部门"));
        // Messages are prefixed with the Excel row number, so index 5 gives "第5行".
        String rowIndex = "第" + index + "行";
        // 先通过姓名部门等信息匹配数据库中对应的员工信息，如果不存在，或者存在多个匹配的员工数据，则返回错误信息不执行导入
        List<Map<String, Object>> targetEmpInfo = matchImportEmp(employeeByIds, lastName, subCompany, department, workCode);
        if (CollectionUtils.isEmpty(targetEmpInfo)) {
            Map<String, String> errorMessageMap = new HashMap<>();
            errorMessageMap.put("message", rowIndex + "员工信息不存在！");
            excelComments.add(errorMessageMap);
            isError = true;
            // 当前行数据校验不通过的，不进行后续的数据校验和导入操作
            return isError;
        }
        if (targetEmpInfo.size() > 1) {
            Map<String, String> errorMessageMap = new HashMap<>();
            errorMessageMap.put("message", rowIndex + "员工信息存在多个匹配的员工！");
            excelComments.add(errorMessageMap);
            isError = true;
            // 当前行数据校验不通过的，不进行后续的数据校验和导入操作
            return isError;
        }
        String employeeId = Util.null2String(targetEmpInfo.get(0).get("id"));
        // Only rows that passed are in empIds, so an earlier failed row for the same employee does
        // not block this one.
        if (empIds.size() > 0 && empIds.contains(employeeId)) {
            Map<String, String> errorMessageMap = new HashMap<>();
            errorMessageMap.put("message", rowIndex + "表格中同一员工不可存在多组排班数据！");
            excelComments.add(errorMessageMap);
            isError = true;
            // 当前行数据校验不通过的，不进行后续的数据校验和导入操作
            return isError;
        }
        // 获取当前人对应的节假日类型信息
        List<Map<String, Object>> rqlxInfo = CommonUtil.getYearCalendarList(employeeId, yearMonth.substring(0, 4));
        Map<String, String> rqlxInfoWithRq = rqlxInfo.stream().filter(f -> f.get("rq").toString().contains(yearMonth)).collect(Collectors.toMap(e -> e.get("rq").toString(), e -> e.get("rqlx").toString()));
        // 单个表格行的数据
        List<Map<String, Object>> singleToImportScheduleInfos = new ArrayList<>();
        String scheduleDate = "", shiftName = "";
        // Day i reads the cell under header "i" and builds a zero-padded date, so i = 7 gives
        // yearMonth + "-07" and i = 12 gives yearMonth + "-12".
        for (int i = 1; i <= monthDays; i++) {
            shiftName = Util.null2String(singleCheck.get(String.valueOf(i)));
            scheduleDate = i < 10 ? yearMonth + "-0" + i : yearMonth + "-" + i;
            Map<String, Object> shiftInfo = (Map<String, Object>) shiftMapWithMc.get(shiftName);
            // An unknown shift name fails the row and records a message, but the loop goes on, so
            // every unknown name in the row gets its own message.
            if (!"".equals(shiftName) && shiftInfo == null) {
                Map<String, String> errorMessageMap = new HashMap<>();
                errorMessageMap.put("message", rowIndex + "班次名称-" + shiftName + ", 找不到对应的班次信息，检查是否编辑有误！");
                excelComments.add(errorMessageMap);
                isError = true;
            }
            // Once isError is set, later days build no records, and records built before the error
            // stay in the local list, which is then dropped.
            if (isError == false) {
                Map<String, Object> toImportItem = new HashMap<>();
                // An empty cell becomes a record with sfxx "1" and no shift id; a named shift
                // copies its own sfxx and id.
                if ("".equals(shiftName)) {
                    toImportItem.put("sfxx", "1");
                    toImportItem.put("bcxx", null);
                } else {
                    toImportItem.put("sfxx", shiftInfo.get("sfxx").toString());
                    toImportItem.put("bcxx", shiftInfo.get("id").toString());
                }
                toImportItem.put("formmodeid", formModeId);
                // Each record gets a new UUID; the creator is fixed to "1" with type "0", and the
                // creation date and time are split from getCurrentTime's "date time" string.
                toImportItem.put("modeuuid", UUID.randomUUID().toString());
                toImportItem.put("modedatacreater", "1");
                toImportItem.put("modedatacreatertype", "0");
                toImportItem.put("modedatacreatedate", DateUtil.getCurrentTime().split(" ")[0]);
                toImportItem.put("modedatacreatetime", DateUtil.getCurrentTime().split(" ")[1]);
                toImportItem.put("pbtj", SchedulingApproachEnum.IMPORT.getKey());
                toImportItem.put("dxlx", ApplicableOrganizationEnum.PERSONNEL.getKey());
                toImportItem.put("bcrq", scheduleDate);
                // rqlx stays null for dates with no calendar entry.
                toImportItem.put("rqlx", rqlxInfoWithRq.get(scheduleDate));
                toImportItem.put("sfdkpp", CheckBoxEnum.UNCHECKED.getKey());
                toImportItem.put("pbrq", DateUtil.getCurrentDate());
                toImportItem.put("pbsj", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm").split(" ")[1]);
                toImportItem.put("pbdxry", employeeId);
                singleToImportScheduleInfos.add(toImportItem);
            }
        }
        // Only a fully valid row commits its records and employee id to the shared lists, so a row
        // is imported for the whole month or not at all.
        if (isError == false) {
            empIds.add(employeeId);
            toImportScheduleInfos.addAll(singleToImportScheduleInfos);
        }
        return isError;
    }

    /**
     * 匹配导入员工信息
     *
     * @param employeeByIds
     * @param lastName
     * @param subCompany
     * @param department
     * @param workCode
     * @return
     */
    private List<Map<String, Object>> matchImportEmp(List<Map<String, Object>> employeeByIds, String lastName, String subCompany, String department, String workCode) {
        // Each non-blank Excel field narrows the match and blank fields are ignored; department
        // and subcompany names are compared after formatMultiLang in the user's language, so a row
        // with all four fields blank matches every employee.
        employeeByIds = employeeByIds.stream().filter(e -> {
            boolean flag = true;
            if (StrUtil.isNotBlank(workCode)) {
                flag = flag && Objects.equals(Util.null2String(e.get("workcode")), workCode);
            }
            if (StrUtil.isNotBlank(lastName)) {
                flag = flag && Objects.equals(e.get("lastname").toString(), lastName);
            }
            if (StringUtils.isNotBlank(department)) {
                flag = flag && Objects.equals(Util.formatMultiLang(Util.null2String(e.get("departmentname")), user.getLanguage() + ""), department);
            }
            if (StringUtils.isNotBlank(subCompany)) {
                flag = flag && Objects.equals(Util.formatMultiLang(Util.null2String(e.get("subcompanyname")), user.getLanguage() + ""), subCompany);
            }
            return flag;
        }).collect(Collectors.toList());
        return employeeByIds;
    }

    /**
     * 处理需要导入的排班结果信息
     *
     * @param toImportScheduleInfos
     * @param empIds
     * @param yearMonth
     * @param monthDays
     */
    public void handleScheduleImportData(List<Map<String, Object>> toImportScheduleInfos, List<String> empIds, String yearMonth, int monthDays) {
        // Does nothing unless there is at least one record and at least one employee id.
        if (toImportScheduleInfos.size() > 0 && empIds.size() > 0) {
            List<String> dateList = new ArrayList<>();
            for (int i = 1; i <= monthDays; i++) {
                // Builds the same zero-padded date strings as the records' bcrq, so the delete
                // covers every day of the month.
                dateList.add(i < 10 ? yearMonth + "-0" + i : yearMonth + "-" + i);
            }
            // 删除表格中导入的对应人员在选定的日历年月对应的数据
            String delSql = " delete from uf_pbjg where dxlx = " + ApplicableOrganizationEnum.PERSONNEL.getKey() +
                    " and bcrq in ('" + String.join("','", dateList) + "') and pbdxry in (" + String.join(",", empIds) + ")";
            DbTools.update(delSql);
            CommonUtil.insertBatch(toImportScheduleInfos, "uf_pbjg");
        }
    }

    @Override
    public Map<String, Object> previewImportSchedule(ImportParam param) {
        if (StringUtils.isBlank(param.getImageId())) {
            throw new AttendanceRunTimeException("导入文件id为空！");
        }
        Map<String, Object> map = new HashMap<>();
        InputStream fileInputStream = null;
        try {
            // Preview reads the same layout as import, with headers from the second row and rows
            // from the third, and writes nothing to the database.
            fileInputStream = ImageFileManager.getInputStreamById(Integer.parseInt(param.getImageId()));
            Sheet sheet = ExcelSupport.parseFile(fileInputStream, 0, "xlsx");
            map.put("headers", ExcelSupport.getSheetHeader(sheet, 1));
            map.put("list", ExcelParseHelper.parse2List(sheet, 2, 1));
            return map;
        } finally {
            // Closes the stream whether parsing succeeded or threw.
            IOUtils.closeQuietly(fileInputStream);
        }
    }
}
