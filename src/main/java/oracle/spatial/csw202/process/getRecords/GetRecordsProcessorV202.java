package oracle.spatial.csw202.process.getRecords;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.xml.stream.XMLStreamException;

import oracle.spatial.csw202.ExceptionHandler;
import oracle.spatial.csw202.beans.CSWRequest;
import oracle.spatial.csw202.beans.CSWResponse;
import oracle.spatial.csw202.beans.getRecords.GetRecordsRequestV202;
import oracle.spatial.csw202.beans.getRecords.GetRecordsResponseAck;
import oracle.spatial.csw202.dao.CSWMetadata;
import oracle.spatial.csw202.process.Processor;
import oracle.spatial.csw202.servlet.CSWResponseInterface;
import oracle.spatial.csw202.util.Util;
import oracle.spatial.ows.exception.OWSException;

import org.w3c.dom.Document;

/**
 * Singleton processor for CSW 2.0.2 GetRecords. It keeps no per-request fields, so the one shared
 * instance can serve every request.
 */
public class GetRecordsProcessorV202 implements Processor{
    private static final Logger logger = Logger.getLogger(GetRecordsProcessorV202.class.getName());

    private static final String XML_CONTENT_TYPE                = "application/xml";
    private static final String OUTPUT_FORMAT_VALUE             = "application/xml";
    private static final String INVALID_OUTPUT_FORMAT_VALUE     = "The outputFormat value is invalid";
    private static final String QUALIFIED_TYPENAME_DCMI         = "csw:Record";
    private static final String QUALIFIED_TYPENAME_ISO19139     = "gmd:MD_Metadata";
    private static final String QUALIFIED_TYPENAME_INSPIRE      = "gmi:MI_Metadata";
    
    private static final String ELEMENTSETNAME_ERROR      = "ElementSetName Parameter Error";
    private static final String RESULTTYPE_ERROR          = "ResultType Parameter Error";
    private static final String CONSTRAINTLANGUAGE_UNSUPPORTED_ERROR = "Unsupported ConstraintLanguage Parameter";
    private static final String CONSTRAINTLANGUAGE_INVALID_ERROR = "Invalid ConstraintLanguage Parameter";
    private static final String OUTPUTSCHEMA_ERROR        = "OutputSchema Parameter Error";
    private static final String NO_RESPONSE_ERROR         = "No GetRecords response is written for the published record type";
    private static final String INVALID_STARTPOSITION_VALUE    = "startPosition Parameter should be positive integer";

    /**
     * Built once when the class loads; getInstance always returns this same object.
     */
    private static final GetRecordsProcessorV202 instance = generateInstance();

    private static GetRecordsProcessorV202 generateInstance() {
        return new GetRecordsProcessorV202();
    }

    public static GetRecordsProcessorV202 getInstance() {
        return instance;
    }

    /**
     * GetRecordsRequest receives the Query info and writes the GetRecordsResponse.
     * The request parameters are validated, the query info is parsed into an SQL
     * statement that is run against the DB, and the results are written out.
     * 
     *  The Query's ElementSetName, if present, shall contain one of the fixed values
     *   (full, summary, brief); if not present, the default value is summary.
     *   If ElementName values are given, the ElementSetName is not used.
     * 
     *  the hopCount parameter is not implemented
     *  
     *  The ResultType, if present, shall contain one of the fixed values (hits, results, validate);
     *   the default value is hits.
     *  
     *  The startPosition, if present, shall be a positive integer; it is counted from 1
     *   and converted to a 0 based position.
     *    
     *  The outputSchema, if present, shall be http://www.opengis.net/cat/csw/2.0.2
     *   or http://www.isotc211.org/2005/gmd.
     *   
     *  Since this application only supports XML, the outputFormat, if present, shall be application/xml.
     *   
     *  The Query may contain a sortBy tag.
     */
    @Override
    public void process(CSWRequest request, CSWResponseInterface responseWriter) throws OWSException { 
        
        // The cast assumes only GetRecordsRequestV202 reaches this processor. Any other CSWRequest
        // fails with ClassCastException before anything is written.
        GetRecordsRequestV202 csrequest = (GetRecordsRequestV202)request;
        
        // The content type is set before any validation, so it is already in place if a later step
        // throws.
        responseWriter.setContentType(XML_CONTENT_TYPE);
        
        // validate ElementSetName values
        String elementSetName = validateElementSetName(csrequest.getQuery().getElementSetName());
        // validate ResultType parameter
        String resultType = validateResultType(csrequest.getResultType());
        // validate StartPosition parameter
        int startPosition = validateStartPosition(csrequest.getStartPosition());
        // MaxRecords parameter
        int maxRecords = csrequest.getMaxRecords();
        // HopCount parameter (not used)
        csrequest.getHopCount();
        // validate ConstraintLanguage parameter (optional - but required FILTER)
        validateConstraintLanguage(csrequest.getConstraintLanguage());

        // validate OutputSchema parameter
        validateOutputSchema(csrequest.getOutputSchema());

        //validate OutputFormat parameter
        validateOutputFormat(csrequest.getOutputFormat());

        
        /*
         * Now that we know the Query attributes are correct, build the SQL to run against the DB  
         */
        GetRecordsRequestV202.Query query = csrequest.getQuery();

        // Get The Output Schema for the returning XML
        String outputSchema = null;
        // The output schema is chosen from the type name configured in the database, not from the
        // request's outputSchema, which is only validated above. If the type name matches none of
        // the three, outputSchema stays null.
        if(QUALIFIED_TYPENAME_DCMI.equalsIgnoreCase( CSWMetadata.getTypeNameDB() ))
          outputSchema = "http://www.opengis.net/cat/csw/2.0.2";
        else if(QUALIFIED_TYPENAME_ISO19139.equalsIgnoreCase( CSWMetadata.getTypeNameDB() ))
          outputSchema = "http://www.isotc211.org/2005/gmd";
        else if(QUALIFIED_TYPENAME_INSPIRE.equalsIgnoreCase( CSWMetadata.getTypeNameDB() ))
          outputSchema = "http://www.isotc211.org/2005/gmi";

        // The filter parser fills this list in the order its placeholders appear in the WHERE
        // text. The same list goes to the rewrite and to runQuery, so its order must stay aligned
        // with the SQL.
        List<Object> bindValues = new LinkedList<Object>();

        // Get Select Statement with Where statement from constraint //
        FilterParser filterParser = new FilterParser();
        // The filter still sees the validated elementSetName, before a non-empty ElementName list
        // clears it below.
        String whereClauseFromFilter = filterParser.getWhereClauseFromFilter(query, bindValues,elementSetName);
        logger.info("csw:Constraint: "+whereClauseFromFilter);
        
        // Get Order By clause from SortBy //
        SortByParser sortbyParser = new SortByParser();
        // Returns an empty string, never null, when the query has no SortBy.
        String orderBy = sortbyParser.getOrderByFromSortBy(query);
        
        // Find names of elements //
        String[] elementNames = query.getElementName();
        // A non-empty ElementName list overrides ElementSetName. Clearing it here also sends the
        // response down the XMLStreamWriter path, because the full-response path needs a non-empty
        // elementSetName.
        if (elementNames != null && elementNames.length > 0 && !Util.isEmptyArray(elementNames))
          elementSetName = null;
        

        // get select statement  
        String selectStatement = GetRecordsQueryParser.getSelectStatement(filterParser.getTypeNameQuery(), elementSetName, elementNames, orderBy, outputSchema) ;
        logger.info("selectStatement: "+selectStatement);

        // No separator is added between the select statement and the WHERE text.
        String fullQueryString = selectStatement+whereClauseFromFilter;

          logger.info("fullQuery: "+fullQueryString);

          // A negated PropertyIsLike full-text test (Not around an XMLEXISTS using contains text)
          // is rewritten. Such a query with more than one XMLEXISTS is rejected as
          // OperationNotSupported before the rewrite is tried.
          if (fullQueryString.contains("Not (  XMLEXISTS") && fullQueryString.contains("contains text") )
            {
              // indexOf differs from lastIndexOf only when XMLEXISTS occurs at least twice.
              if ( (fullQueryString.indexOf("XMLEXISTS") != fullQueryString.lastIndexOf("XMLEXISTS")) )
                throw ExceptionHandler.getOWSException("ogc:Not logic can only have csw:Constraint/ogc:Filter/ogc:Not/ogc:PropertyIsLike",
                           ExceptionHandler.Exception.OperationNotSupported, fullQueryString);
              // The rewrite receives the same bind list that runQuery uses below.
              fullQueryString = QueryRewriteSpecialCases.rewrittenSQLQuery(fullQueryString, bindValues);
              logger.info("Rewritten fullQuery: "+fullQueryString);
            }

          // Run the query against the DB
          List<Document> xmlResults = new ArrayList<Document>();
          
          // The query runs for every resultType, including hits and validate; matching documents
          // are appended to xmlResults.
          ProcessDB.runQuery(outputSchema, fullQueryString, bindValues, xmlResults);

        
        
        CSWResponse response = null;
        
        // Validate the request
        if("validate".equalsIgnoreCase(resultType))
        {
          /*
           *   if the resultType is set to validate 
           *      - no actual results are generated (used to simply send an XML instance doc to test if valid)
           *      - this is a special responseType that is just an "acknowledgement"
           *      - is still required to be compliant to CSW.
           */
          GetRecordsResponseAck responseAck = new GetRecordsResponseAck();
          responseAck.setRequest(csrequest);
          // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
          // this processor instance is shared.
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
          sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
          responseAck.setTimeStamp( sdf.format(new Date()) );
          response = responseAck;
        }

        else
          // Prepare GetRecordsResponse object
          if( "http://www.opengis.net/cat/csw/2.0.2".equalsIgnoreCase( outputSchema ) ) {
            // startPosition is already 0 based here; maxRecords is passed on as received.
            response = CreateResponse.createResponse(elementSetName, elementNames, resultType, xmlResults, maxRecords, startPosition );
          }else if( "http://www.isotc211.org/2005/gmd".equalsIgnoreCase( outputSchema ) ){
            response = CreateResponseISO.createResponse(elementSetName, elementNames, resultType, xmlResults, maxRecords, startPosition );
          }else
            throw ExceptionHandler.getOWSException(NO_RESPONSE_ERROR, ExceptionHandler.Exception.NoApplicableCode, outputSchema);

        // Only gmd output with elementSetName "full" is written through writeFullResponse and the
        // plain OutputStreamWriter. Every other case, including ElementName requests, uses the
        // XMLStreamWriter.
        if( "http://www.isotc211.org/2005/gmd".equalsIgnoreCase( outputSchema )
            && !Util.isEmpty( elementSetName ) 
            && "full".equalsIgnoreCase( elementSetName )
            ) {

          // The finally block closes the writer even if writing throws. A failure while closing is
          // only printed, so it does not replace an exception from the write.
          try {
            Util.writeFullResponse( response, responseWriter.getOutputStreamWriter() );
          } finally {
            try {
              responseWriter.closeOSW();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
          
        } else {
          try {
            Util.writeResponse(response, responseWriter.getXMLStreamWriter());
          } 
          finally {
            // An XMLStreamException from close is dropped so it cannot mask an exception from
            // writeResponse.
            try{responseWriter.closeWriter();}
            catch(XMLStreamException  e){}
          }
        }
        
    }


    
    /*
     * if the elementSetName is not present 
     *   or is present and is empty 
     *     use the default summary
     * if the elementSetName is present and not empty
     *   if it is one of the fixed values (full, summary, brief)
     *      use the value
     *   if it is not one of the fixed values
     *      return an ogc:error with ExceptionCode InvalidParameterValue
     *      
     *      the message of the exception shall be ElementSetName Parameter Error
     *      
     */
    public static String validateElementSetName(String elementSetName) throws OWSException {
        // Null or empty gives the default "summary".
        if (Util.isEmpty(elementSetName)) {
          return GetRecordsRequestV202.ElementSetName.summary.toString();
        }
        GetRecordsRequestV202.ElementSetName esn = null;
        try {
          // Enum.valueOf is case-sensitive, so a value that differs from the constant names only
          // in case (e.g. "Full") is rejected. An accepted value is returned exactly as given.
          esn = GetRecordsRequestV202.ElementSetName.valueOf(elementSetName);
        } catch (IllegalArgumentException e) {
          esn = null;
        }
        if( esn != null )
          return elementSetName;
        throw ExceptionHandler.getOWSException( ELEMENTSETNAME_ERROR, ExceptionHandler.Exception.InvalidParameterValue, elementSetName );
    }


    /*
     * If present, contains one of the following model-specific values: (FILTER or CQL_TEXT).  Default is FILTER
     *   if not present, the parameter defaults to FILTER
     *   if present:
     *      FILTER is accepted.
     *      CQL_TEXT is not supported and results in an OptionNotSupported exception.
     *      any other value results in an InvalidParameterValue exception.
     */
    public static String validateConstraintLanguage(String constraintLanguage) throws OWSException {
        if (Util.isEmpty(constraintLanguage))
          return ("FILTER");
        // CQL_TEXT is checked first so it gets OptionNotSupported rather than
        // InvalidParameterValue. Both comparisons ignore case.
        if (constraintLanguage.equalsIgnoreCase("CQL_TEXT"))
            throw ExceptionHandler.getOWSException(CONSTRAINTLANGUAGE_UNSUPPORTED_ERROR, ExceptionHandler.Exception.OptionNotSupported, constraintLanguage);
        if (constraintLanguage.equalsIgnoreCase("FILTER"))
            return ("FILTER");

        throw ExceptionHandler.getOWSException(CONSTRAINTLANGUAGE_INVALID_ERROR, ExceptionHandler.Exception.InvalidParameterValue, constraintLanguage);
    }


    /*
     * If present, contains a URI value (which should be one of the two supported OutputSchema namespaces).  If omitted, the default namespace is used.
     */
    public static String validateOutputSchema(String outputSchema) throws OWSException {
        if (Util.isEmpty(outputSchema)) 
          return "http://www.opengis.net/cat/csw/2.0.2";
        // These comparisons are case-sensitive, unlike the other validators here.
        if (outputSchema.equals("http://www.opengis.net/cat/csw/2.0.2"))
            return "http://www.opengis.net/cat/csw/2.0.2";
        if (outputSchema.equals("http://www.isotc211.org/2005/gmd"))
            return "http://www.isotc211.org/2005/gmd";
        
        throw ExceptionHandler.getOWSException(OUTPUTSCHEMA_ERROR, ExceptionHandler.Exception.InvalidParameterValue, outputSchema);
    }

    
    /*
     * If present, contains one of the fixed values (hits, results, validate) if not present, the default is "hits"
     *  hits - a response noting how many results were matched
     *  results - the data should be returned
     *  validate - only an acknowledgement is returned
     */
    public static String validateResultType(String resultType) throws OWSException {
        if (Util.isEmpty(resultType))
          return "hits";
        // The value is returned in the caller's case, not normalized.
        if (resultType.equalsIgnoreCase("hits") || resultType.equalsIgnoreCase("results")
                || resultType.equalsIgnoreCase("validate"))
          return resultType;
        throw ExceptionHandler.getOWSException(RESULTTYPE_ERROR, ExceptionHandler.Exception.InvalidParameterValue, resultType);
    }


    /*
     * If present, OutputFormat shall be "application/xml" 
     *   any other mime type shall result in an Exception
     *     Exception message shall be "If present this parameter shall contain a MIME type identifier of fixed value "application/xml""
     *       Exception code shall be "InvalidParameterValue"   
     */
    public static String validateOutputFormat(String outputFormat) throws OWSException {
        // Only null skips the check. An empty string is not null and is rejected. The match
        // ignores case, and the input is returned unchanged.
        if ((outputFormat != null) && (!OUTPUT_FORMAT_VALUE.equalsIgnoreCase(outputFormat)))
            throw ExceptionHandler.getOWSException("If present this parameter shall contain a MIME type identifier of fixed value \"application/xml\"", 
                         ExceptionHandler.Exception.InvalidParameterValue, INVALID_OUTPUT_FORMAT_VALUE);
        return outputFormat;
    }

    /*
     * If present, 
     *   if it is negative, an exception shall be thrown
     *     Exception message shall be "If present this parameter should be greater than 0"
     *       Exception code shall be "InvalidParameterValue"   
     * 
     * A value of 0 stays 0; a positive value is converted to a 0 based position (position - 1).
     */
    public static int validateStartPosition(int position) throws OWSException {
        // Examples: 0 -> 0, 1 -> 0, 5 -> 4, -1 throws. Both 0 and 1 start at the first record.
        if (position == 0) {
            return (0);
        } else if (position > 0) {
            return (position - 1);
        }

        throw ExceptionHandler.getOWSException("If present this parameter should be greater than 0", 
                     ExceptionHandler.Exception.InvalidParameterValue, INVALID_STARTPOSITION_VALUE);

    }

}
