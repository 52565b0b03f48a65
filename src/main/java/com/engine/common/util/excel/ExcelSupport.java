/*
 * Opens a workbook and reads cell text. parseFile uses the xls reader only when type is "xls" in
 * any case, and the xlsx reader otherwise. It turns read errors and POI runtime errors into
 * AttendanceRunTimeException with a fixed message. getCellText returns the trimmed display text,
 * which ExcelParseHelper also uses.
 */
package com.engine.common.util.excel;

import com.engine.common.exception.AttendanceRunTimeException;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel 读取
 */
public class ExcelSupport {

    /**
     * DataFormatter renders a cell as Excel displays it, applying number and date formats.
     */
    private static final DataFormatter FORMATTER = new DataFormatter();

    /**
     * 读取文件的第 sheetIndex 个工作表, type 为 xlsx 或 xls
     */
    public static Sheet parseFile(InputStream in, int sheetIndex, String type) {
        try {
            Workbook workbook = "xls".equalsIgnoreCase(type) ? new HSSFWorkbook(in) : new XSSFWorkbook(in);
            return workbook.getSheetAt(sheetIndex);
        } catch (IOException | RuntimeException e) {
            throw new AttendanceRunTimeException("excel文件解析失败！");
        }
    }

    /**
     * 第 rowIndex 行各单元格显示的文本
     */
    public static List<String> getSheetHeader(Sheet sheet, int rowIndex) {
        List<String> header = Lists.newArrayList();
        Row row = sheet.getRow(rowIndex);
        if (row != null) {
            // getLastCellNum is one past the last cell index and -1 for a row with no cells, so
            // such a row yields an empty header; blank cells inside the row still count.
            for (int i = 0; i < row.getLastCellNum(); i++) {
                header.add(getCellText(row.getCell(i)));
            }
        }
        return header;
    }

    static String getCellText(Cell cell) {
        return cell == null ? "" : FORMATTER.formatCellValue(cell).trim();
    }
}
