/*
 * Builds an xlsx workbook with one sheet: a title in row 0, merged across columnCount columns when
 * there is more than one, then each entry of rows written as text from row 1 on.
 */
package com.engine.common.util.excel;

import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import weaver.general.Util;

/**
 * Excel 生成
 */
public class ExcelUtil {

    /**
     * 生成工作簿: 第 0 行是合并到所有列的标题, 之后依次是 rows (第一行为表头)
     */
    public static XSSFWorkbook genWorkbookV2(List<List<Object>> rows, String sheetName, String title, int columnCount) {
        XSSFWorkbook workbook = new XSSFWorkbook();
        XSSFSheet sheet = workbook.createSheet(sheetName);
        sheet.createRow(0).createCell(0).setCellValue(title);
        // A title for a single column needs no merged region.
        if (columnCount > 1) {
            sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, columnCount - 1));
        }
        for (int i = 0; i < rows.size(); i++) {
            Row row = sheet.createRow(i + 1);
            List<Object> values = rows.get(i);
            for (int j = 0; j < values.size(); j++) {
                // Every value is written as a string cell, so numbers end up as text.
                row.createCell(j).setCellValue(Util.null2String(values.get(j)));
            }
        }
        return workbook;
    }
}
