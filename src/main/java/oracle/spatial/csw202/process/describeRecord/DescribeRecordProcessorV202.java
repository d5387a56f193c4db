/*
 * Handles a CSW DescribeRecord request. It reads the type name configured in the database and maps
 * it to a target namespace. Each requested type name is checked against that namespace and the
 * database, and its schema text is loaded through the metadata DAO. The outputFormat and
 * schemaLanguage parameters are then validated, and RecordTypeXSDWriter writes the response. The
 * class is a singleton, and process stores the database type name in a static field that
 * getXSDSchemas later reads, so that field must be set before any schema lookup.
 */
package oracle.spatial.csw202.process.describeRecord;

import java.util.logging.Logger;

import oracle.spatial.csw202.ExceptionHandler;
import oracle.spatial.csw202.beans.CSWRequest;
import oracle.spatial.csw202.beans.describeRecord.DescribeRecordRequestV202;
import oracle.spatial.csw202.dao.CSWMetadata;
import oracle.spatial.csw202.dao.MetadataFactory;
import oracle.spatial.csw202.process.Processor;
import oracle.spatial.csw202.servlet.CSWResponseInterface;
import oracle.spatial.csw202.util.Util;
import oracle.spatial.ows.exception.OWSException;

public class DescribeRecordProcessorV202 implements Processor {

    private static Logger logger = Logger.getLogger(DescribeRecordProcessorV202.class.getName());

    private static final String TYPENAME = "csw:TypeName";
    private static final String XML_CONTENT_TYPE = "application/xml";


    private static final String SCHEMA_LANGUAGE_VALUE = "XMLSCHEMA";
    private static final String SCHEMA_LANGUAGE_VALUE2 = "http://www.w3.org/XMLSchema";

    private static final String SCHEMA_LANGUAGE_VALUE3 = "http://www.w3.org/XML/Schema";

    private static final String INVALID_SCHEMA_LANGUAGE_VALUE = "The schemaLanguage value is invalid";


    private static final String TARGET_NAMESPACE_DCMI = "http://www.opengis.net/cat/csw/2.0.2";
    private static final String TARGET_NAMESPACE_ISO19139 = "http://www.isotc211.org/2005/gmd";
    private static final String TARGET_NAMESPACE_INSPIRE = "http://www.isotc211.org/2005/gmi";

    private static final String OUTPUT_FORMAT_VALUE = "application/xml";

    private static final String INVALID_OUTPUT_FORMAT_VALUE = "The outputFormat value is invalid";
    // The Qualified TypeNames for the target namespaces above
    public static final String QUALIFIED_TYPENAME_DCMI = "csw:Record";
    public static final String QUALIFIED_TYPENAME_ISO19139 = "gmd:MD_Metadata";
    public static final String QUALIFIED_TYPENAME_INSPIRE = "gmi:MI_Metadata";
    private static final String QUALIFIED_TYPENAME_DCMI_ALIAS = "csw";
    private static final String QUALIFIED_TYPENAME_ISO19139_ALIAS = "gmd";
    private static final String QUALIFIED_TYPENAME_INSPIRE_ALIAS = "gmi";

    /**
     * Shared by every call to the singleton; process overwrites it at the start of each request,
     * before getXSDSchemas uses it.
     */
    private static String typeNameDB = null;

    /**
     * Created eagerly when the class loads.
     */
    private static final DescribeRecordProcessorV202 instance = generateInstance();

    private static DescribeRecordProcessorV202 generateInstance() {
        return new DescribeRecordProcessorV202();
    }

    public static DescribeRecordProcessorV202 getInstance() {
        return instance;
    }

    private DescribeRecordProcessorV202() {
    }

    @Override
    public void process(CSWRequest request, CSWResponseInterface cswri)
            throws OWSException {

        DescribeRecordRequestV202 describeRequest = (DescribeRecordRequestV202) request;
        // Set before any validation, so error responses are also produced with this content type.
        cswri.setContentType(XML_CONTENT_TYPE);

        String xsdSchema = null;
        String typeName = null;
        String targetNamespace = null;
        typeNameDB = CSWMetadata.getTypeNameDB();

        // If the database type name is empty or matches none of the three, targetNamespace stays
        // null, and any explicit type name is then rejected in getXSDSchemas.
        if (!Util.isEmpty(typeNameDB)) {
            if (typeNameDB.equalsIgnoreCase(QUALIFIED_TYPENAME_DCMI)) {
                targetNamespace = TARGET_NAMESPACE_DCMI;
            } else if (typeNameDB.equalsIgnoreCase(QUALIFIED_TYPENAME_ISO19139)) {
                targetNamespace = TARGET_NAMESPACE_ISO19139;
            } else if (typeNameDB.equalsIgnoreCase(QUALIFIED_TYPENAME_INSPIRE)) {
                targetNamespace = TARGET_NAMESPACE_INSPIRE;
            }
        }
        String[] typeNameArray = describeRequest.getTypeNameArray();

        // With no TypeName parameter, the schema for the database's own type name is loaded.
        if (typeNameArray == null || typeNameArray.length == 0) {
            xsdSchema = getXSDSchemas(null, targetNamespace);
        } else {

            // Every type name is validated, and a bad one throws, but each pass overwrites
            // xsdSchema, so only the last name's schema is written.
            for (int i = 0; i < typeNameArray.length; i++) {
                typeName = typeNameArray[i];
                xsdSchema = getXSDSchemas(typeName, targetNamespace);

            }
        }
        String namespace = describeRequest.getNAMESPACE();
        String outputFormat = describeRequest.getOutputFormat();
        String schemaLanguage = describeRequest.getSchemaLanguage();

        // typeName here is the last array element, or null when none was given.
        logger.finest("Parameters in the CSW Describerecord Request are: \n" + "TypeName Parameter:" + typeName
                + " \nNAMESPACE Parameter:" + namespace + " \n" + "outputFormat Parameter:" + outputFormat
                + " \n" + "schemaLanguage Parameter:" + schemaLanguage + " \nTypeNameDB in the Database is:" + typeNameDB
                + " \nThe targetNamespace is:" + targetNamespace);

        //Check if outputFormat is null or application/xml
        if (outputFormat != null) {
            // Compared case-insensitively; an absent outputFormat is accepted.
            if (!OUTPUT_FORMAT_VALUE.equalsIgnoreCase(outputFormat)) {
                throw ExceptionHandler.getOWSException(
                        "If present this parameter shall contain a MIME type identifier of fixed value \"application/xml\"",
                        ExceptionHandler.Exception.InvalidParameterValue, INVALID_OUTPUT_FORMAT_VALUE);
            }
        }


        //Check if schemaLanguage is null or valid value
        if (schemaLanguage != null) {
            // Accepts any of the three schema-language spellings, ignoring case. These checks run
            // after schema loading, so a type-name error is reported first.
            if (!(SCHEMA_LANGUAGE_VALUE.equalsIgnoreCase(schemaLanguage) || SCHEMA_LANGUAGE_VALUE2.equalsIgnoreCase(schemaLanguage) || SCHEMA_LANGUAGE_VALUE3.equalsIgnoreCase(schemaLanguage))) {
                throw ExceptionHandler.getOWSException("If present this parameter shall be " + SCHEMA_LANGUAGE_VALUE,
                        ExceptionHandler.Exception.InvalidParameterValue, INVALID_SCHEMA_LANGUAGE_VALUE);
            }
        }


        // Any failure while writing is converted into an OWS exception by the exception handler.
        try {
            new RecordTypeXSDWriter().writeXSD(xsdSchema, targetNamespace, cswri);
        } catch (Exception e) {
            throw ExceptionHandler.generateException(e);
        }
    }

    /**
     * Resolves one type name to schema text. For example, with database type "gmd:MD_Metadata" the
     * namespace is the ISO 19139 one, and "gmd:MD_Metadata" has alias "gmd", so it is qualified.
     * If the database confirms the name, its schema is returned; otherwise null is returned and no
     * SchemaComponent is written. "csw:Record" or an unprefixed "MD_Metadata" is not qualified, so
     * it throws InvalidParameterValue.
     */
    private static String getXSDSchemas(String typeName, String targetNamespace) throws OWSException {
        String xsdSchema = null;
        String typeNameAlias = null;
        boolean qualifiedTypeName = false;
        boolean typeNameExist = false;

        if (typeName == null) {
            xsdSchema = loadXSDSchemas(typeNameDB);
        } else {
            // Only the part before the first colon is compared, and only when a target namespace
            // is known.
            if (typeName.indexOf(":") > -1 && !Util.isEmpty(targetNamespace)) {
                //Get the typeNameAlias from the TypeName Parameter.
                typeNameAlias = typeName.substring(0, typeName.indexOf(":"));
                logger.finest("TypeName NameSpace Alias is:" + typeNameAlias);
                if (typeNameAlias.equalsIgnoreCase(QUALIFIED_TYPENAME_DCMI_ALIAS) && targetNamespace.equalsIgnoreCase(TARGET_NAMESPACE_DCMI)) {
                    qualifiedTypeName = true;
                } else if (typeNameAlias.equalsIgnoreCase(QUALIFIED_TYPENAME_ISO19139_ALIAS) && targetNamespace.equalsIgnoreCase(TARGET_NAMESPACE_ISO19139)) {
                    qualifiedTypeName = true;
                } else if (typeNameAlias.equalsIgnoreCase(QUALIFIED_TYPENAME_INSPIRE_ALIAS) && targetNamespace.equalsIgnoreCase(TARGET_NAMESPACE_INSPIRE)) {
                    qualifiedTypeName = true;
                }
            }
            if (qualifiedTypeName) {
                logger.finest("TypeName has Qualified Name");
            } else {
                logger.finest("TypeName does not have Qualified Name");
            }

            // The database is queried even for unqualified names, before those names are rejected
            // below.
            typeNameExist = MetadataFactory.getMetadataAccessInstance().typeNameExists(typeNameDB, typeName);


            if (typeNameExist) {
                logger.finest("TypeName matches the one published in the database");
            } else {
                logger.finest("TypeName does not match the one published in the database");
            }

            if (qualifiedTypeName && typeNameExist) {
                xsdSchema = loadXSDSchemas(typeName);
            } else if (qualifiedTypeName && !typeNameExist) {
                xsdSchema = null;
            } else if (!qualifiedTypeName) {
                throw ExceptionHandler.getOWSException(ExceptionHandler.Exception.InvalidParameterValue, TYPENAME);
            }
        }
        return xsdSchema;
    }

    /**
     * Each call gets a fresh DAO instance from the factory.
     */
    private static String loadXSDSchemas(String typeName) throws OWSException {
        return MetadataFactory.getMetadataAccessInstance().describeRecordTypes(typeName);

    }
}
