/*
 * Rebuilds the in-memory H2 test database in MySQL mode: drops every object, recreates the tables
 * and loads seed rows from a classpath script.
 */
package com.engine.attendance;

import com.engine.common.util.DbTools;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;

import org.h2.tools.RunScript;

import weaver.conn.RecordSet;
import weaver.server.EcologyServer;

/**
 * 测试库: 内存 H2, 每次清空后建表并装入 attendance-data.sql
 */
public class TestDatabase {

    public static void reset() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so drop,
        // create and load all hit the same database.
        System.setProperty("ecology.db.url", "jdbc:h2:mem:ecology;MODE=MySQL;DB_CLOSE_DELAY=-1");
        DbTools.update("drop all objects");
        EcologyServer.createTables();
        try (Connection conn = RecordSet.getConnection()) {
            RunScript.execute(conn, new InputStreamReader(TestDatabase.class.getResourceAsStream("/attendance-data.sql"), StandardCharsets.UTF_8));
        }
    }
}
