/*
 * Thin wrappers over RecordSet: getSqlToList copies a query's rows into maps, and update runs a
 * write and returns its flag.
 */
package com.engine.common.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import weaver.conn.RecordSet;
import weaver.general.Util;

/**
 * 数据库工具
 */
public class DbTools {

    /**
     * 查询为 map 列表, 列名小写, 值为字符串, NULL 为空串
     */
    public static List<Map<String, Object>> getSqlToList(String sql, Object... params) {
        RecordSet rs = new RecordSet();
        rs.executeQuery(sql, params);
        String[] columnNames = rs.getColumnName();
        List<Map<String, Object>> result = Lists.newArrayList();
        while (rs.next()) {
            Map<String, Object> row = Maps.newHashMap();
            for (int i = 0; i < columnNames.length; i++) {
                // Keys are lowercased so callers can read "id" or "dxlx" in any database case.
                // Columns are 1-based, hence i + 1. NULL becomes "", which lets callers call
                // toString without null checks.
                row.put(columnNames[i].toLowerCase(), Util.null2String(rs.getString(i + 1)));
            }
            result.add(row);
        }
        return result;
    }

    /**
     * 执行增删改
     */
    public static boolean update(String sql, Object... params) {
        return new RecordSet().executeUpdate(sql, params);
    }
}
