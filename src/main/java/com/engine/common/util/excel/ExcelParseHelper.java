/*
 * Turns a POI sheet into rows of cell text sized to a header row. parse2List reads each row from
 * firstDataRow to the last and takes as many cells as the header has. It drops missing or
 * all-blank rows. parse2Map pairs those values with the header texts in column order.
 */
package com.engine.common.util.excel;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Excel 数据行解析
 */
public class ExcelParseHelper {

    /**
     * 从 firstDataRow 行起每行一个 map, 键为 headerRow 行的表头
     */
    public static List<Map<String, Object>> parse2Map(Sheet sheet, int firstDataRow, int headerRow) {
        List<String> headers = ExcelSupport.getSheetHeader(sheet, headerRow);
        List<Map<String, Object>> result = Lists.newArrayList();
        for (List<Object> values : parse2List(sheet, firstDataRow, headerRow)) {
            Map<String, Object> map = Maps.newLinkedHashMap();
            for (int i = 0; i < headers.size(); i++) {
                // Duplicate header texts share one key, so the later column's value overwrites the
                // earlier one.
                map.put(headers.get(i), values.get(i));
            }
            result.add(map);
        }
        return result;
    }

    /**
     * 从 firstDataRow 行起每行一个列表, 列数与 headerRow 行的表头相同, 跳过空行
     */
    public static List<List<Object>> parse2List(Sheet sheet, int firstDataRow, int headerRow) {
        int columnCount = ExcelSupport.getSheetHeader(sheet, headerRow).size();
        List<List<Object>> result = Lists.newArrayList();
        // Row indexes are 0-based and getLastRowNum is inclusive.
        for (int i = firstDataRow; i <= sheet.getLastRowNum(); i++) {
            Row row = sheet.getRow(i);
            if (row == null) {
                continue;
            }
            List<Object> values = Lists.newArrayList();
            // Cells beyond the header width are ignored; missing cells become "".
            for (int j = 0; j < columnCount; j++) {
                values.add(ExcelSupport.getCellText(row.getCell(j)));
            }
            // A row whose cells are all "" is skipped.
            if (values.stream().anyMatch(e -> !"".equals(e))) {
                result.add(values);
            }
        }
        return result;
    }
}
