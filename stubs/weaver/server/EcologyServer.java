package weaver.server;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;

import org.h2.tools.RunScript;

import weaver.conn.RecordSet;

/**
 * e-cology 宿主替身: 宿主程序, 在数据库中建好缺少的表
 */
public class EcologyServer {

    /**
     * 建表: 宿主的表 (host.sql) 与考勤模块自己的表 (jcl_attendance.sql), 已有的不动
     */
    public static void createTables() throws Exception {
        try (Connection conn = RecordSet.getConnection()) {
            for (String script : new String[]{"/host.sql", "/jcl_attendance.sql"}) {
                RunScript.execute(conn, new InputStreamReader(EcologyServer.class.getResourceAsStream(script), StandardCharsets.UTF_8));
            }
        }
    }
}
