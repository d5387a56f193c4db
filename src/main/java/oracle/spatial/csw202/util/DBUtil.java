package oracle.spatial.csw202.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.spatial.csw202.Config;

/**
 * Connections to the catalogue database named in the settings file, and the binding and closing
 * of statements.
 */
public class DBUtil {
    private static final Logger logger = Logger.getLogger(DBUtil.class.getName());

    private DBUtil() {
    }

    public static Connection getConnection() throws SQLException {
        return DriverManager.getConnection(Config.getJdbcUrl(), Config.getUser(), Config.getPassword());
    }

    /**
     * Binds the values to the placeholders of the statement in list order.
     */
    public static void bindInputParameters(Connection conn, PreparedStatement statement, List<Object> bindValues)
            throws SQLException {
        if (bindValues == null) {
            return;
        }
        int index = 1;
        for (Object value : bindValues) {
            statement.setObject(index++, value);
        }
    }

    /**
     * Closes a result set, statement or connection; null is skipped and a failure is logged.
     */
    public static void close(AutoCloseable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (Exception e) {
                logger.log(Level.WARNING, "Can not close " + resource, e);
            }
        }
    }
}
