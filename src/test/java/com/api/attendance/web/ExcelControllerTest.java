/*
 * Integration tests that start an HTTP server on a free port, export the schedule workbook for
 * 2025-03, edit it and store it under a file id, then post that id to the import and preview
 * endpoints. The database is reset before the server starts and again before each test, so every
 * test begins from the same seeded rows. The import tests edit the exported workbook in place.
 * They rely on its layout: month in row 0, headers in row 1, one employee per row from row 2, and
 * day columns from index 4.
 */
package com.api.attendance.web;

import com.engine.attendance.TestDatabase;
import com.engine.common.util.DbTools;
import com.google.common.collect.Lists;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import weaver.server.EcologyServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 通过宿主替身的 HTTP 服务调用 Excel 导出、导入、预览
 */
class ExcelControllerTest {

    /**
     * Given to the server as ecology.file.dir before it starts; save() writes workbooks here under
     * the id later posted as imageId.
     */
    @TempDir
    static Path fileDir;

    private static Server server;

    private static String baseUrl;

    private final HttpClient client = HttpClient.newHttpClient();

    @BeforeAll
    static void startServer() throws Exception {
        TestDatabase.reset();
        System.setProperty("ecology.file.dir", fileDir.toString());
        // Port 0 picks a free port; the real port is read back from the first connector to build
        // baseUrl.
        server = EcologyServer.start(0);
        baseUrl = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/api/attendance/excel/schedule/";
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.stop();
    }

    @BeforeEach
    void setUp() throws Exception {
        // Imports write into uf_pbjg, so each test starts again from the seed data.
        TestDatabase.reset();
    }

    private Sheet export() throws Exception {
        // Every request sends userid 1; the response body is read as an .xlsx workbook and only
        // its first sheet is used.
        HttpRequest request = HttpRequest.newBuilder(URI.create(baseUrl + "export?dateTime=2025-03&tableName=uf_pbjg")).header("userid", "1").build();
        HttpResponse<byte[]> response = client.send(request, HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, response.statusCode());
        return new XSSFWorkbook(new ByteArrayInputStream(response.body())).getSheetAt(0);
    }

    private static List<String> texts(Row row) {
        List<String> texts = Lists.newArrayList();
        // Row.forEach visits only cells that exist, and getStringCellValue throws for numeric
        // cells, so this assumes exported cells are text.
        row.forEach(cell -> texts.add(cell.getStringCellValue()));
        return texts;
    }

    private String post(String action, String imageId) throws Exception {
        // The JSON body is built by concatenation, so imageId must not contain quotes; the raw
        // response text is returned for substring checks.
        HttpRequest request = HttpRequest.newBuilder(URI.create(baseUrl + action)).header("userid", "1").header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"imageId\": \"" + imageId + "\"}")).build();
        return client.send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    private static void save(Sheet sheet, String imageId) throws Exception {
        try (OutputStream out = Files.newOutputStream(fileDir.resolve(imageId))) {
            // Writes the whole workbook the sheet belongs to, so edits made through the sheet are
            // saved.
            sheet.getWorkbook().write(out);
        }
    }

    @Test
    void exportGivesTheMonthTheHeaderAndTheShifts() throws Exception {
        Sheet sheet = export();
        assertEquals("2025-03", sheet.getRow(0).getCell(0).getStringCellValue());
        // March has 31 days, so 4 fixed columns plus 31 day columns give 35; the month cell is
        // merged across all of them.
        assertEquals(35, sheet.getMergedRegion(0).getLastColumn() + 1);
        List<String> header = texts(sheet.getRow(1));
        assertEquals(Lists.newArrayList("编号", "姓名", "分部", "部门", "1"), header.subList(0, 5));
        assertEquals("31", header.get(34));
        List<String> zhangsan = texts(sheet.getRow(2));
        // Columns 4-7 (days 1-4) are blank; days 5, 6 and 7 hold 早班, 研发班 and 分组班.
        assertEquals(Lists.newArrayList("E002", "张三", "总部", "研发部", "", "", "", "", "早班", "研发班", "分组班"), zhangsan.subList(0, 11));
        // getLastRowNum is zero-based, so 5 means six rows: month, header and four employees.
        assertEquals(5, sheet.getLastRowNum());
    }

    @Test
    void importReplacesThePersonalScheduleAndReturnsTheBadRows() throws Exception {
        Sheet sheet = export();
        // Row 4, column 4 is day 1 of a sheet row that users count as row 5, and 夜班 there is
        // reported as an unknown shift.
        sheet.getRow(3).getCell(6).setCellValue("早班");
        sheet.getRow(4).getCell(4).setCellValue("夜班");
        // Appended at indexes 6 and 7, reported as rows 7 and 8: an unknown employee, then a
        // second row for E002.
        for (String[] values : new String[][]{{"E099", "无名", "总部", "研发部"}, {"E002", "张三", "总部", "研发部"}}) {
            Row row = sheet.createRow(sheet.getLastRowNum() + 1);
            for (int i = 0; i < values.length; i++) {
                row.createCell(i).setCellValue(values[i]);
            }
        }
        save(sheet, "7");

        String result = post("import", "7");
        // Three of the four original employee rows succeed; the 夜班 row and the two appended rows
        // make the three errors.
        assertTrue(result.contains("\"successCount\":3"), result);
        assertTrue(result.contains("\"errorCount\":3"), result);
        assertTrue(result.contains("第5行班次名称-夜班"), result);
        assertTrue(result.contains("第7行员工信息不存在"), result);
        assertTrue(result.contains("第8行表格中同一员工不可存在多组排班数据"), result);

        // Employee 3 has bcxx 1 on day 3, and a row with empty bcxx on day 8, so blank days are
        // stored too.
        List<String> lisi = DbTools.getSqlToList("select bcrq, bcxx, sfxx, rqlx, pbtj from uf_pbjg where dxlx='0' and pbdxry=3 and bcrq in ('2025-03-03', '2025-03-08') order by bcrq")
                .stream().map(e -> String.join(" ", e.get("bcrq").toString(), e.get("bcxx").toString(), e.get("sfxx").toString(),
                        e.get("rqlx").toString(), e.get("pbtj").toString())).collect(Collectors.toList());
        assertEquals(Lists.newArrayList("2025-03-03 1 0 0 1", "2025-03-08  1 1 1"), lisi);
        // Exactly one row per March day for employee 2, so the repeated E002 row added nothing.
        assertEquals("31", DbTools.getSqlToList("select count(*) c from uf_pbjg where dxlx='0' and pbdxry=2").get(0).get("c"));
        // Employee 4 has no uf_pbjg row at all after this import.
        assertEquals("0", DbTools.getSqlToList("select count(*) c from uf_pbjg where pbdxry=4").get(0).get("c"));
    }

    @Test
    void importTakesAYearMonthWrittenWithSlashes() throws Exception {
        Sheet sheet = export();
        // A slash-separated month is still accepted, and all four employee rows are saved.
        sheet.getRow(0).getCell(0).setCellValue("2025/03");
        save(sheet, "9");

        assertTrue(post("import", "9").contains("\"successCount\":4"));
        // Day 8 is stored with rqlx 1, as in the previous test.
        assertEquals("2025-03-08 1", DbTools.getSqlToList("select bcrq, rqlx from uf_pbjg where dxlx='0' and pbdxry=3 and bcrq like '%08'")
                .stream().map(e -> e.get("bcrq") + " " + e.get("rqlx")).collect(Collectors.joining(",")));
    }

    @Test
    void previewReturnsTheHeadersAndRows() throws Exception {
        // Preview needs only a stored workbook, so the untouched export is saved under id 8.
        save(export(), "8");
        String result = post("preview", "8");
        // Headers come from sheet row 1, and each employee row follows as an array of cell text,
        // with blank days as empty strings.
        assertTrue(result.startsWith("{\"data\":{\"headers\":[\"编号\",\"姓名\",\"分部\",\"部门\",\"1\""), result);
        assertTrue(result.contains("[\"E003\",\"李四\",\"总部\",\"销售部\",\"\""), result);
    }

    @Test
    void blankImageIdAnswersStatusFalse() throws Exception {
        // The whole body is compared, so the key order errormsg then status is part of the check.
        assertEquals("{\"errormsg\":\"导入文件id为空！\",\"status\":false}", post("import", " "));
    }
}
