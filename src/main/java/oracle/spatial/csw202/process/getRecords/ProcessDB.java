package oracle.spatial.csw202.process.getRecords;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.dom.DOMSource;

import oracle.spatial.csw202.ExceptionHandler;
import oracle.spatial.csw202.util.DBUtil;
import oracle.spatial.ows.exception.OWSException;
import oracle.spatial.ws.cache.CacheConstants;

import org.w3c.dom.Document;

/**
 * Static database helpers. Each call gets its own connection from DBUtil and closes it before
 * returning.
 */
public class ProcessDB{
    private static final Logger logger = Logger.getLogger(ProcessDB.class.getName());
    

    /**
     * Maps filter spatial operator tags to Oracle Spatial operator names. Several tags share a
     * name (BBOX, Disjoint and Intersects give SDO_ANYINTERACT; Contains and Within give
     * SDO_RELATE; DWithin and Beyond give SDO_WITHIN_DISTANCE), so the name alone does not tell
     * them apart. Matching is exact, and a null tag throws NullPointerException.
     */
    public static String getSpatialDBOp(String spatialOp) throws OWSException {
        if (spatialOp.equals(CacheConstants.BBOX_TAG)) {
            return "SDO_ANYINTERACT";
        }
        if (spatialOp.equals(CacheConstants.EQUALS_TAG)) {
            return "SDO_EQUAL";
        }
        if (spatialOp.equals(CacheConstants.CONTAINS_TAG)) {
            return "SDO_RELATE";
        }
        if (spatialOp.equals(CacheConstants.CROSSES_TAG)) {
            return "SDO_OVERLAPBDYDISJOINT";
        }
        if (spatialOp.equals(CacheConstants.DISJOINT_TAG)) {
            return "SDO_ANYINTERACT";
        }
        if (spatialOp.equals(CacheConstants.INTERSECTS_TAG)) {
            return "SDO_ANYINTERACT";
        }
        if (spatialOp.equals(CacheConstants.OVERLAPS_TAG)) {
            return "SDO_OVERLAPS";
        }
        if (spatialOp.equals(CacheConstants.TOUCHES_TAG)) {
            return "SDO_TOUCH";
        }
        if (spatialOp.equals(CacheConstants.WITHIN_TAG)) {
            return "SDO_RELATE";
        }
        if (spatialOp.equals(CacheConstants.DWITHIN_TAG)) {
            return "SDO_WITHIN_DISTANCE";
        }
        if (spatialOp.equals(CacheConstants.BEYOND_TAG)) {
            return "SDO_WITHIN_DISTANCE";
        }
        // Any other tag ends in OperationNotSupported.
        throw ExceptionHandler.getOWSException("This spatial operation is not supported.",
                ExceptionHandler.Exception.OperationNotSupported, "");
    }

    
    /**
     * This method takes a query and set of bind parameters and execute them
     * against a database.
     * <p>
     * The client request is in the queryString, and the values (if any) are in
     * bindValues
     * <p>
     * The resulting XML documents are added to xmlResults
     * 
     * @param outputSchema
     * @param queryString
     * @param bindValues
     * @param xmlResults
     * @throws OWSException 
     */
    public static void runQuery(String outputSchema, String queryString, List<Object> bindValues, List<Document> xmlResults) throws OWSException {

        // The usual Database Objects
        Connection conn = null;
        PreparedStatement preparedStatement = null;
        ResultSet queryResultSet = null;

        try {
            conn = DBUtil.getConnection();
            // The query text is prepared as given, and bindValues are bound to its placeholders in
            // list order.
            preparedStatement = conn.prepareStatement(queryString);
            // Bind the values if they exist
            DBUtil.bindInputParameters(conn, preparedStatement, bindValues);
            // Run the query against the DB
            queryResultSet = preparedStatement.executeQuery();
            // Process the results
            while (queryResultSet.next()) {
              // Only the first column is read, and it must be an XML type. Rows holding SQL NULL
              // there are skipped, so xmlResults can hold fewer entries than the rows returned.
              SQLXML xmlType = queryResultSet.getSQLXML(1);
              if( xmlType == null )
                continue;
              DOMSource domSource = xmlType.getSource(DOMSource.class);
              // The cast assumes the driver returns a whole Document as the DOM node. Results are
              // appended to what the caller passed in.
              xmlResults.add( (Document) domSource.getNode());
            }

        } catch (SQLException e) {
            logger.log(Level.SEVERE, "SQLException Error during Query Element Processing", e);
            // Every SQLException becomes InvalidParameterValue with an empty locator; the cause is
            // only logged.
            throw ExceptionHandler.getOWSException("SQLException Error during Query Element Processing", ExceptionHandler.Exception.InvalidParameterValue, "");
        } finally {
            // make sure all the database objects are closed
            DBUtil.close(queryResultSet);
            // Objects are closed in reverse order of opening, in finally, whether or not the query
            // threw.
            DBUtil.close(preparedStatement);
            DBUtil.close(conn);
        }
    }
    
    /**
     * Parse search CQL String to where clause using Oracle SDO_CSW.PARSE_SEARCH.
     * 
     * @param searchString String
     * @return where clause
     * @throws OWSException
     */
    public static String parseSearch(String searchString) throws OWSException {

        String returnValue = null;
        Connection conn = null;
        CallableStatement cstmt = null;

        try {
            conn = DBUtil.getConnection();
            // Anonymous PL/SQL block: parameter 1 receives the function result, and parameter 2 is
            // the search string.
            cstmt = conn.prepareCall("begin ? := mdsys.SDO_CSW.PARSE_SEARCH(?); end;");
            cstmt.registerOutParameter(1, java.sql.Types.VARCHAR);
            cstmt.setString(2, searchString);
            cstmt.execute();
            returnValue = cstmt.getString(1);
        } catch (SQLException e) {
            logger.severe("Can not parse string with mdsys.SDO_CSW.PARSE_SEARCH due to SQLException");
            throw ExceptionHandler.getOWSException("Can not parse string with mdsys.SDO_CSW.PARSE_SEARCH due to SQLException", 
                    ExceptionHandler.Exception.InvalidParameterValue, e.getMessage());
        } finally {
            DBUtil.close(cstmt);
            DBUtil.close(conn);
        }

        // This is null when the function returns NULL.
        return returnValue;
    }
        
}
