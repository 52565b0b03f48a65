/*
 * Runs each statement over JDBC on a new connection per call and buffers all result rows as
 * strings. next and getString then walk that buffer, so the connection is already closed while
 * rows are read.
 */
package weaver.conn;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

/**
 * e-cology 宿主替身: 数据库访问, JDBC 实现。
 * 地址取系统属性 ecology.db.url, 默认是 ./data 下的 H2 (MySQL 模式) 文件库
 */
public class RecordSet {

    public static final String DEFAULT_URL = "jdbc:h2:./data/ecology;MODE=MySQL;AUTO_SERVER=TRUE";

    private String[] columnNames = new String[0];

    private List<String[]> rows = Lists.newArrayList();

    private int cursor = -1;

    public static Connection getConnection() throws SQLException {
        return DriverManager.getConnection(System.getProperty("ecology.db.url", DEFAULT_URL), "sa", "");
    }

    public boolean executeQuery(String sql, Object... params) {
        try (Connection conn = getConnection(); PreparedStatement ps = prepare(conn, sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            columnNames = new String[meta.getColumnCount()];
            for (int i = 0; i < columnNames.length; i++) {
                columnNames[i] = meta.getColumnLabel(i + 1);
            }
            rows = Lists.newArrayList();
            cursor = -1;
            while (rs.next()) {
                String[] row = new String[columnNames.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getString(i + 1);
                }
                rows.add(row);
            }
            return true;
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    public boolean executeUpdate(String sql, Object... params) {
        try (Connection conn = getConnection(); PreparedStatement ps = prepare(conn, sql, params)) {
            ps.executeUpdate();
            return true;
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    private PreparedStatement prepare(Connection conn, String sql, Object... params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    public boolean next() {
        return ++cursor < rows.size();
    }

    /**
     * 当前行第 index 列 (从 1 开始), NULL 为 null
     */
    public String getString(int index) {
        return rows.get(cursor)[index - 1];
    }

    public String[] getColumnName() {
        return columnNames;
    }
}
