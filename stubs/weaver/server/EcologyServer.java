package weaver.server;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.h2.tools.RunScript;

import weaver.conn.RecordSet;

/**
 * e-cology 宿主替身: 宿主程序。建好缺少的表, 用 Jetty + Jersey 在 /api 下发布 com.api 包中的所有 @Path 类。
 * 端口取系统属性 ecology.port (默认 8080), 数据库见 RecordSet, 文件目录见 ImageFileManager
 */
public class EcologyServer {

    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("ecology.port", 8080)).join();
    }

    public static Server start(int port) throws Exception {
        createTables();
        ResourceConfig config = new ResourceConfig().packages("com.api").register(JacksonFeature.class);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new ServletContainer(config)), "/api/*");
        Server server = new Server(port);
        server.setHandler(context);
        server.start();
        return server;
    }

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
