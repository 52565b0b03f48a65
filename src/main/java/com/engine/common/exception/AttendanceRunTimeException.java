/*
 * Unchecked exception carrying a message; ExcelSupport throws it when a workbook cannot be read.
 */
package com.engine.common.exception;

/**
 * 考勤业务异常, 消息返回给前端
 */
public class AttendanceRunTimeException extends RuntimeException {

    public AttendanceRunTimeException(String message) {
        super(message);
    }
}
