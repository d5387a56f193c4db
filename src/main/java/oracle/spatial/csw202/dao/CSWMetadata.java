package oracle.spatial.csw202.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.spatial.csw202.ExceptionHandler;
import oracle.spatial.csw202.util.DBUtil;
import oracle.spatial.ows.exception.OWSException;

/**
 * Reads what the catalogue database publishes: the record type of the service (by its XSD id),
 * the table of its records and the XML schema of the record type.
 */
public class CSWMetadata implements MetadataInterface {
    private static final Logger logger = Logger.getLogger(CSWMetadata.class.getName());

    private static final String SERVICE_INFO_QUERY =
        "SELECT CSW_XSD_ID, CSW_TABLE_NAME FROM USER_SDO_CSW_SERVICE_INFO WHERE CSW_VERSION = ?";
    private static final String XSD_QUERY = "SELECT XSD_DOC FROM MDSYS.SDO_XSD_TABLE WHERE XSD_ID = ?";
    private static final String CSW_VERSION = "2.0.2";
    /**
     * The record type of each XSD id: 1 is csw:Record, 2 is gmd:MD_Metadata.
     */
    private static final List<String> TYPE_NAMES = Arrays.asList(null, "csw:Record", "gmd:MD_Metadata");

    /**
     * The published record type, or null (logged) when the database can not tell it.
     */
    public static String getTypeNameDB() {
        String[] serviceInfo = readServiceInfo();
        return serviceInfo == null ? null : serviceInfo[0];
    }

    /**
     * The table that holds the records, or null (logged) when the database can not tell it.
     */
    public static String getTableNameDB() {
        String[] serviceInfo = readServiceInfo();
        return serviceInfo == null ? null : serviceInfo[1];
    }

    /**
     * Gives the record type name and the table name of the service, or null on any failure.
     */
    private static String[] readServiceInfo() {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            conn = DBUtil.getConnection();
            statement = conn.prepareStatement(SERVICE_INFO_QUERY);
            statement.setString(1, CSW_VERSION);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                int xsdId = resultSet.getInt(1);
                String typeName = xsdId > 0 && xsdId < TYPE_NAMES.size() ? TYPE_NAMES.get(xsdId) : null;
                return new String[] { typeName, resultSet.getString(2) };
            }
            logger.severe("No CSW " + CSW_VERSION + " service is published in the database");
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Can not read the CSW service info", e);
        } finally {
            DBUtil.close(resultSet);
            DBUtil.close(statement);
            DBUtil.close(conn);
        }
        return null;
    }

    /**
     * True when the requested type name is the published one.
     */
    @Override
    public boolean typeNameExists(String typeNameDB, String typeName) throws OWSException {
        return typeName != null && typeName.equals(typeNameDB);
    }

    /**
     * The schema text of the record type, or null when the database holds none for it.
     */
    @Override
    public String describeRecordTypes(String typeName) throws OWSException {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            conn = DBUtil.getConnection();
            statement = conn.prepareStatement(XSD_QUERY);
            statement.setInt(1, TYPE_NAMES.indexOf(typeName));
            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                return null;
            }
            SQLXML xsd = resultSet.getSQLXML(1);
            return xsd == null ? null : xsd.getString();
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Can not read the XML schema of " + typeName, e);
            throw ExceptionHandler.getOWSException("Can not read the XML schema of the record type",
                    ExceptionHandler.Exception.NoApplicableCode, typeName);
        } finally {
            DBUtil.close(resultSet);
            DBUtil.close(statement);
            DBUtil.close(conn);
        }
    }
}
