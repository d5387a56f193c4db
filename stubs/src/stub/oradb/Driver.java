// Stands in for the Oracle database of the CSW service: a JDBC driver answering the service's three statements.
package stub.oradb;

import java.lang.reflect.Proxy;
import java.nio.file.*;
import java.sql.*;
import java.util.*;
import java.util.logging.Logger;
import java.util.regex.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import org.basex.core.*;
import org.basex.core.cmd.Add;
import org.basex.core.cmd.CreateDB;
import org.basex.query.QueryProcessor;
import org.basex.query.value.item.Item;
import org.xml.sax.InputSource;

/**
 * JDBC driver for {@code jdbc:oracle:thin:} URLs on localhost. Serves the catalogue folder
 * {@code <csw.stub.db>/<csw.stub.catalogue>} (defaults {@code stubs/db}, {@code dcmi}): {@code service.properties}
 * (the service info row), {@code schema.xsd} (the XSD row) and {@code records/} (the records, queried by BaseX).
 * Connections, statements, result sets and SQLXML values are proxies; what they do not hold fails.
 */
public class Driver implements java.sql.Driver {
    static final String INFO = "SELECT CSW_XSD_ID, CSW_TABLE_NAME FROM USER_SDO_CSW_SERVICE_INFO WHERE CSW_VERSION = ?",
            XSD = "SELECT XSD_DOC FROM MDSYS.SDO_XSD_TABLE WHERE XSD_ID = ?";
    static final String NS0 = "(?:declare namespace [\\w.-]+=\"[^\"]*\"; ?)*", NS = "(" + NS0 + ")";
    /** The records query: 1 select list, 2 prolog, 3 table, 4 type name, 5 order by, 6 where condition. */
    static final Pattern RECORDS = Pattern.compile("SELECT (.+?) FROM XMLTABLE\\('" + NS
            + "for \\$i in fn:collection\\(\"oradb:/PUBLIC/(\\w+)/ROW/RECORD_INSTANCE_XML\"\\)/([\\w.:-]+)([^']*?) return \\$i'\\) t(?: WHERE (.+))?");
    static final Pattern PROJECTION = Pattern.compile("XMLQuery\\('" + NS + "(<[^']+>)' PASSING t\\.COLUMN_VALUE AS \"i\" RETURNING CONTENT\\)");
    /** One token of a where condition: 1 "(", 2 ")", 3 "Not (", 4 AND/OR, 5-6 XMLEXISTS predicate and passing, 7-8 SDO_ operator. */
    static final Pattern TOKEN = Pattern.compile(" *(?:(\\()|(\\))|(Not \\()|(AND|OR)|XMLEXISTS\\('" + NS0 + "([^']+)' PASSING t\\.COLUMN_VALUE AS \"i\"((?:, \\? AS \"v\\d+\")*)\\)"
            + "|(SDO_\\w+)\\(t\\.COLUMN_VALUE, SDO_UTIL\\.FROM_GML311GEOMETRY\\(\\?\\)(, \\?)?\\) = 'TRUE') *");
    static final Map<Path, Context> DBS = new HashMap<>();
    static final Logger LOG = Logger.getLogger(Driver.class.getName());

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    interface Handler { Object call(String method, Object[] args) throws Exception; }

    /** A proxy of a JDBC interface; the handler gives {@code type} for a method it does not hold. */
    static <T> T proxy(Class<T> type, Handler h) {
        return type.cast(Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            String n = m.getName();
            if (m.getDeclaringClass() == Object.class)
                return n.equals("equals") ? p == a[0] : n.equals("hashCode") ? System.identityHashCode(p) : "stand-in " + type.getSimpleName();
            Object r;
            try {
                r = h.call(n, a);
            } catch (SQLException e) {
                throw e;
            } catch (Exception e) {
                throw new SQLException("stand-in database: " + e, e);
            }
            if (r == type)
                throw new SQLFeatureNotSupportedException("stand-in database does not support " + type.getSimpleName() + "." + n);
            return r;
        }));
    }

    @Override
    public boolean acceptsURL(String url) {
        // Only localhost URLs are accepted, unlike Oracle's thin driver, which connects to any
        // host.
        return url != null && url.matches("jdbc:oracle:thin:[^@]*@(//)?localhost([:/].*)?");
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        Path dir = Paths.get(System.getProperty("csw.stub.db", "stubs/db"), System.getProperty("csw.stub.catalogue", "dcmi")).toAbsolutePath();
        Properties props = new Properties();
        try (var in = Files.newBufferedReader(dir.resolve("service.properties"))) {
            props.load(in);
        } catch (Exception e) {
            throw new SQLException("stand-in database holds no catalogue at " + dir + ": " + e, e);
        }
        // A connection here supports only close and prepareStatement with the SQL alone. Every
        // other method, such as createStatement or commit, throws SQLFeatureNotSupportedException,
        // unlike a real Oracle connection.
        return proxy(Connection.class, (n, a) -> switch (n) {
            case "close" -> null;
            case "prepareStatement" -> a.length > 1 ? Connection.class : statement(dir, props, (String) a[0]);
            default -> Connection.class;
        });
    }

    static PreparedStatement statement(Path dir, Properties props, String sql) {
        Map<Integer, Object> binds = new HashMap<>();
        return proxy(PreparedStatement.class, (n, a) -> switch (n) {
            case "setString", "setInt", "setObject" -> {
                if (a.length > 2)
                    yield PreparedStatement.class;
                binds.put((Integer) a[0], a[1]);
                yield null;
            }
            // Only the no-argument executeQuery works; executeUpdate, execute and batch calls fail
            // here.
            case "executeQuery" -> a == null ? rows(execute(dir, props, sql, binds)) : PreparedStatement.class;
            case "close" -> null;
            default -> PreparedStatement.class;
        });
    }

    static ResultSet rows(List<Object[]> rows) {
        int[] at = {-1};
        return proxy(ResultSet.class, (n, a) -> {
            // Columns can only be read by their 1-based index. Reading by column label, or any
            // getter besides getInt, getString and getSQLXML, throws here, unlike Oracle's result
            // sets.
            Object v = a != null && a.length == 1 && a[0] instanceof Integer i && at[0] >= 0 && at[0] < rows.size()
                    && i > 0 && i <= rows.get(at[0]).length ? rows.get(at[0])[i - 1] : ResultSet.class;
            return switch (n) {
                case "next" -> ++at[0] < rows.size();
                case "close" -> null;
                case "getInt" -> v == ResultSet.class ? v : Integer.valueOf(v.toString());
                case "getString" -> v == ResultSet.class ? v : v.toString();
                case "getSQLXML" -> v == ResultSet.class ? v : xml(v.toString());
                default -> ResultSet.class;
            };
        });
    }

    static SQLXML xml(String text) {
        return proxy(SQLXML.class, (n, a) -> switch (n) {
            case "getString" -> text;
            case "getSource" -> a[0] != DOMSource.class ? SQLXML.class : new DOMSource(parse(text));
            default -> SQLXML.class;
        });
    }

    static org.w3c.dom.Document parse(String text) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new InputSource(new java.io.StringReader(text)));
    }

    static List<Object[]> execute(Path dir, Properties props, String statement, Map<Integer, Object> binds) throws Exception {
        String sql = statement.trim().replaceAll("\\s+", " ");
        List<Object[]> rows = new ArrayList<>();
        if (sql.equals(INFO)) {
            if (props.getProperty("CSW_VERSION").equals(bind(binds, 1)))
                rows.add(new Object[] {props.getProperty("CSW_XSD_ID"), props.getProperty("CSW_TABLE_NAME")});
            return rows;
        }
        if (sql.equals(XSD)) {
            if (props.getProperty("CSW_XSD_ID").equals(bind(binds, 1).toString()))
                rows.add(new Object[] {Files.readString(dir.resolve("schema.xsd")).trim()});
            return rows;
        }
        // Only the info, XSD and records statements are answered, and any other SQL throws.
        // Records come from XML files queried with BaseX, not from database tables.
        Matcher m = RECORDS.matcher(sql), p = PROJECTION.matcher(m.matches() ? m.group(1) : "");
        String table = m.matches() ? m.group(3) : null;
        if (table == null || !m.group(1).equals("t.COLUMN_VALUE") && !p.matches())
            throw new SQLException("stand-in database holds no such statement: " + statement);
        if (!table.equals(props.getProperty("CSW_TABLE_NAME")))
            throw new SQLException("stand-in database holds no table " + table + " (it holds " + props.getProperty("CSW_TABLE_NAME") + ")");
        StringBuilder q = new StringBuilder(m.group(2));
        int[] k = {0};
        String cond = m.group(6) == null ? "" : " where " + condition(m.group(6), k, statement);
        for (int i = 1; i <= k[0]; i++)
            q.append("declare variable $v").append(i).append(" external; ");
        q.append("for $i in db:get(\"").append(table).append("\")/").append(m.group(4)).append(cond)
                .append(m.group(5)).append(" return ").append(p.matches() ? p.group(2) : "$i");
        LOG.fine(q::toString);
        Context ctx = context(dir, table);
        synchronized (ctx) {
            try (QueryProcessor qp = new QueryProcessor(q.toString(), ctx)) {
                for (int i = 1; i <= k[0]; i++) {
                    Object v = bind(binds, i);
                    qp.variable("v" + i, v instanceof Number x ? (Object) x.doubleValue() : v.toString());
                }
                for (Item item : qp.value())
                    rows.add(new Object[] {item.serialize().toString()});
            }
        }
        return rows;
    }

    static Object bind(Map<Integer, Object> binds, int i) throws SQLException {
        Object v = binds.get(i);
        if (v == null)
            throw new SQLException("stand-in database: no value bound for parameter " + i);
        return v;
    }

    /** Turns the SQL where condition into an XQuery condition; k counts the placeholders. */
    static String condition(String where, int[] k, String statement) throws SQLException {
        StringBuilder x = new StringBuilder();
        Matcher t = TOKEN.matcher(where);
        for (int at = 0; at < where.length(); at = t.end()) {
            if (!t.region(at, where.length()).lookingAt())
                throw new SQLException("stand-in database holds no such condition: " + where.substring(at) + " in " + statement);
            if (t.group(1) != null || t.group(2) != null)
                x.append(t.group(1) != null ? "(" : ")");
            else if (t.group(3) != null)
                x.append("not(");
            else if (t.group(4) != null)
                x.append(' ').append(t.group(4).toLowerCase()).append(' ');
            else if (t.group(5) != null) {
                // the names of PASSING are local to the predicate: bind each to its placeholder
                StringBuilder let = new StringBuilder();
                Matcher v = Pattern.compile("\"(v\\d+)\"").matcher(t.group(6));
                while (v.find())
                    if (!v.group(1).equals("v" + ++k[0]))
                        let.append(let.length() == 0 ? "let $" : ", $").append(v.group(1)).append(" := $v").append(k[0]);
                x.append("exists(").append(let.length() == 0 ? "" : let + " return ").append(t.group(5)).append(')');
            } else
                x.append("Q{java:stub.oradb.Spatial}relate($i, \"").append(t.group(7)).append("\", $v").append(++k[0])
                        .append(t.group(8) == null ? ", \"\")" : ", $v" + ++k[0] + ")");
        }
        return x.toString();
    }

    /** The in-memory BaseX database of a catalogue, built on first use from records/*.xml in file name order. */
    static synchronized Context context(Path dir, String table) throws Exception {
        Context ctx = DBS.get(dir);
        if (ctx == null) {
            if (System.getProperty("org.basex.path") == null)
                System.setProperty("org.basex.path", Paths.get("target", "basex").toAbsolutePath() + "/");
            ctx = new Context();
            ctx.options.set(MainOptions.MAINMEM, true);
            ctx.options.set(MainOptions.STRIPWS, true);
            new CreateDB(table).execute(ctx);
            try (var files = Files.list(dir.resolve("records"))) {
                for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".xml")).sorted()::iterator)
                    new Add(f.getFileName().toString(), f.toString()).execute(ctx);
            }
            DBS.put(dir, ctx);
        }
        return ctx;
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // No connection properties are described, and jdbcCompliant reports false.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() {
        return LOG;
    }
}
