package com.api.attendance.web;

import javax.ws.rs.Path;

/**
 * 考勤 Excel 导入导出接口的注册类, e-cology 只发布 com.api 下的 @Path 类
 */
@Path("/attendance/excel")
public class ExcelController extends com.engine.attendance.component.ImportAndExport.web.ExcelController {
}
