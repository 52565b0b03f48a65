package com.cloudstore.eccom.pc.table;

import com.engine.common.util.DbTools;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * e-cology 宿主替身: 列表表格, makeDataResult 执行 select backfields sqlform sqlwhere
 */
@Getter
@Setter
public class WeaTable {

    private String pageID;

    private String pageUID;

    private String pagesize;

    private String backfields;

    private String sqlform;

    private String sqlwhere;

    private String sqlprimarykey;

    private WeaTableType tableType;

    private List<WeaTableColumn> columns = Lists.newArrayList();

    public Map<String, Object> makeDataResult() {
        Map<String, Object> result = Maps.newHashMap();
        result.put("datas", DbTools.getSqlToList("select " + backfields + " " + sqlform + " " + sqlwhere));
        result.put("columns", columns);
        return result;
    }
}
