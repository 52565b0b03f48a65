/*
 * Exposes three JAX-RS endpoints for schedule spreadsheets. A GET streams an exported workbook
 * back as an .xlsx attachment, and two POSTs pass an ImportParam body to the service's import and
 * preview methods and return JSON. Each handler first resolves the current User from the request
 * and builds a service bound to that user through getExcelService, so nothing is kept between
 * requests.
 */
package com.engine.attendance.component.ImportAndExport.web;

import com.engine.attendance.component.ImportAndExport.service.ExcelExportImportService;
import com.engine.attendance.component.ImportAndExport.service.impl.ExcelExportImportServiceImpl;
import com.engine.attendance.component.ImportAndExport.service.param.ImportParam;
import com.engine.common.util.ParamUtil;
import com.engine.common.util.ResponseResult;
import com.engine.common.util.ServiceUtil;

import io.swagger.v3.oas.annotations.parameters.RequestBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import weaver.hrm.HrmUserVarify;
import weaver.hrm.User;

public class ExcelController {

    /**
     * A new service instance is obtained through ServiceUtil on every call, bound to the user
     * resolved for the current request.
     */
    public ExcelExportImportService getExcelService(User user) {
        return ServiceUtil.getService(ExcelExportImportServiceImpl.class, user);
    }

    @GET
    @Path("/schedule/export")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response scheduleExport(@Context HttpServletRequest request, @Context HttpServletResponse response) {
        User user = HrmUserVarify.getUser(request, response);
        Map<String, Object> paramMap = ParamUtil.request2Map(request);
        // The whole workbook is built before the response is assembled, so a failure in the export
        // propagates from here rather than during streaming.
        XSSFWorkbook workbook = getExcelService(user).exportSchedule(paramMap);
        String time = LocalDate.now().toString();
        // The name is the fixed prefix followed by LocalDate.now() in ISO form, yyyy-MM-dd.
        String fileName = "日历排班列表" + time;
        try {
            // URL-encoding lets the non-ASCII prefix travel in the Content-disposition header; if
            // encoding throws, fileName keeps the raw prefix and date without the .xlsx extension.
            fileName = URLEncoder.encode(fileName + ".xlsx", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The workbook is written only when the JAX-RS runtime drains this StreamingOutput, after
        // the method has returned.
        StreamingOutput output = outputStream -> {
            workbook.write(outputStream);
            outputStream.flush();
        };
        response.setContentType("application/octet-stream");
        return Response.ok(output).header("Content-disposition", "attachment;filename=" + fileName)
                .header("Cache-Control", "no-cache").build();
    }


    @POST
    @Path("/schedule/import")
    @Produces(MediaType.APPLICATION_JSON)
    public String importSchedule(@Context HttpServletRequest request, @Context HttpServletResponse response, @RequestBody ImportParam param){
        User user = HrmUserVarify.getUser(request, response);
        // ResponseResult.run calls importSchedule with param and yields the JSON string sent back.
        return new ResponseResult<ImportParam, Map<String, Object>>(user).run(getExcelService(user)::importSchedule, param);
    }


    @POST
    @Path("/schedule/preview")
    @Produces(MediaType.APPLICATION_JSON)
    public String previewImportSchedule(@Context HttpServletRequest request, @Context HttpServletResponse response, @RequestBody ImportParam param){
        User user = HrmUserVarify.getUser(request, response);
        // Same flow as the import endpoint, but it delegates to previewImportSchedule.
        return new ResponseResult<ImportParam, Map<String, Object>>(user).run(getExcelService(user)::previewImportSchedule, param);
    }



}
