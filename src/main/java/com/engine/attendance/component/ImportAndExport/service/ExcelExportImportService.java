package com.engine.attendance.component.ImportAndExport.service;

import com.engine.attendance.component.ImportAndExport.service.param.ImportParam;

import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel 导出 导入对接接口列表
 */
public interface ExcelExportImportService {
    /**
     * 排班结果表导出
     *
     * @param params
     * @return
     */
    XSSFWorkbook exportSchedule(Map<String, Object> params);

    /**
     * 排班结果表导入
     *
     * @param importParam
     * @return
     */
    Map<String, Object> importSchedule(ImportParam importParam);

    /**
     * 排班结果表导入预览
     *
     * @param importParam
     * @return
     */
    Map<String, Object> previewImportSchedule(ImportParam importParam);
}
