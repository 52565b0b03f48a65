package com.engine.attendance.component.ImportAndExport.service.param;

import lombok.Data;

/**
 * 导入参数
 */
@Data
public class ImportParam {

    /**
     * 导入文件的 id
     */
    private String imageId;
}
