package oracle.spatial.csw202.process.getRecords;

import java.util.List;

/**
 * Rewrites what the database can not run as built.
 */
public class QueryRewriteSpecialCases {

    private static final String NOT = "Not ( ";

    /**
     * Moves the first SQL Not around a full-text XMLEXISTS into its XQuery predicate:
     * {@code Not (  XMLEXISTS('... $i[p]' PASSING ...) )} becomes
     * {@code  XMLEXISTS('... $i[not(p)]' PASSING ...)}. The placeholders keep their places, so
     * bindValues stays as it is.
     */
    public static String rewrittenSQLQuery(String sql, List<Object> bindValues) {
        int not = sql.indexOf(NOT + " XMLEXISTS");
        if (not < 0) {
            return sql;
        }
        int predicate = sql.indexOf("$i[", sql.indexOf('\'', not)) + 3;
        int predicateEnd = sql.indexOf("]'", predicate);
        int existsEnd = sql.indexOf(')', predicateEnd) + 1;
        int notEnd = sql.indexOf(')', existsEnd) + 1;
        return sql.substring(0, not) + sql.substring(not + NOT.length(), predicate) + "not("
                + sql.substring(predicate, predicateEnd) + ")" + sql.substring(predicateEnd, existsEnd)
                + sql.substring(notEnd);
    }
}
