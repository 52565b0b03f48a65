package com.cloudstore.eccom.pc.table;

import com.cloudstore.eccom.constant.WeaBoolAttr;

import lombok.Getter;

/**
 * e-cology 宿主替身: 表格列
 */
@Getter
public class WeaTableColumn {

    private String width;

    private String text;

    private final String column;

    private WeaBoolAttr display;

    public WeaTableColumn(String column) {
        this.column = column;
    }

    public WeaTableColumn(String width, String text, String column) {
        this.width = width;
        this.text = text;
        this.column = column;
    }

    public WeaTableColumn setDisplay(WeaBoolAttr display) {
        this.display = display;
        return this;
    }
}
