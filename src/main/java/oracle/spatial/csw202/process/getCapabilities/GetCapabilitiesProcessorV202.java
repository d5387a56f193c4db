/*
 * Answers a catalogue GetCapabilities request for protocol version 2.0.2 by building a response
 * bean from the requested sections and writing it out as XML. process is the single entry point
 * and is reached through the shared instance. It expands All, then fills service identification
 * and service provider from Config, falling back to static defaults that the static initializer
 * builds. Operations metadata is rebuilt on every call by getOperation, using the response's
 * service URL and the set*Parameters helpers. Filter capabilities are built on first demand and
 * cached in a static field, and the writer is closed after serialization even when writing fails.
 */
package oracle.spatial.csw202.process.getCapabilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.xml.stream.XMLStreamException;

import oracle.spatial.csw202.Config;
import oracle.spatial.csw202.beans.CSWRequest;
import oracle.spatial.csw202.beans.getCapabilities.FilterCapabilities;
import oracle.spatial.csw202.beans.getCapabilities.FilterCapabilities.ArithmeticOperatorsType;
import oracle.spatial.csw202.beans.getCapabilities.FilterCapabilities.ComparisonOperatorType;
import oracle.spatial.csw202.beans.getCapabilities.FilterCapabilities.ComparisonOperatorsType;
import oracle.spatial.csw202.beans.getCapabilities.FilterCapabilities.EID;
import oracle.spatial.csw202.beans.getCapabilities.FilterCapabilities.FID;
import oracle.spatial.csw202.beans.getCapabilities.FilterCapabilities.FunctionNameType;
import oracle.spatial.csw202.beans.getCapabilities.FilterCapabilities.FunctionNamesType;
import oracle.spatial.csw202.beans.getCapabilities.FilterCapabilities.FunctionsType;
import oracle.spatial.csw202.beans.getCapabilities.FilterCapabilities.GeometryOperandsType;
import oracle.spatial.csw202.beans.getCapabilities.FilterCapabilities.IdCapabilitiesType;
import oracle.spatial.csw202.beans.getCapabilities.FilterCapabilities.LogicalOperators;
import oracle.spatial.csw202.beans.getCapabilities.FilterCapabilities.ScalarCapabilitiesType;
import oracle.spatial.csw202.beans.getCapabilities.FilterCapabilities.SimpleArithmetic;
import oracle.spatial.csw202.beans.getCapabilities.FilterCapabilities.SpatialCapabilitiesType;
import oracle.spatial.csw202.beans.getCapabilities.FilterCapabilities.SpatialOperatorNameType;
import oracle.spatial.csw202.beans.getCapabilities.FilterCapabilities.SpatialOperatorType;
import oracle.spatial.csw202.beans.getCapabilities.FilterCapabilities.SpatialOperatorsType;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesRequestV202;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesRequestV202.SectionEnum;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.AdditionalParameter;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.CodeType;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.DomainType;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.KeywordsType;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.LanguageStringType;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.Operation;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.Operation.DCP;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.OperationsMetadata;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.RequestMethodType;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.ServiceIdentification;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.ServiceProvider;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.ServiceProvider.OnlineResourceType;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.ServiceProvider.ResponsiblePartySubsetType;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.ServiceProvider.ResponsiblePartySubsetType.ContactType;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.ServiceProvider.ResponsiblePartySubsetType.ContactType.AddressType;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.ServiceProvider.ResponsiblePartySubsetType.ContactType.TelephoneType;
import oracle.spatial.csw202.dao.CSWMetadata;
import oracle.spatial.csw202.process.Processor;
import oracle.spatial.csw202.servlet.CSWResponseInterface;
import oracle.spatial.csw202.util.Constants;
import oracle.spatial.csw202.util.Util;
import oracle.spatial.ows.exception.OWSException;

/**
 *  GET CAPABILITIES processor
 * takes the getcapabilities request and transform it into a getcapabilities response
 * 
 */ 

public class GetCapabilitiesProcessorV202 implements Processor {
    /**
     * Shared by every instance and used only by the static block below.
     */
    private static Logger logger = Logger.getLogger(GetCapabilitiesProcessorV202.class.getName());

    static {
        logger.info("Default ServiceIdentification gets created.");
    }

    /**
     * Fallback provider used when Config.getServiceProvider() returns null; one object is shared
     * by every response that uses it.
     */
    private static ServiceProvider defaultServiceProvider;
    /**
     * Fallback identification used when Config.getServiceIdentification() returns null; it is
     * shared across responses in the same way as the provider.
     */
    private static ServiceIdentification defaultServiceIdentification;
    /**
     * Null until the first request that asks for Filter_Capabilities builds it, then reused. Being
     * volatile, a value written by one request thread is seen by threads that read it later.
     */
    private static volatile FilterCapabilities filterCapabilities;

    static {
        // Builds the default provider bottom-up, from the telephone and address parts to the
        // contact to the responsible party, because each constructor needs its parts already made.
        defaultServiceProvider = new ServiceProvider();
        defaultServiceProvider.setProviderName("Oracle Spatial and Graph");
        defaultServiceProvider.setProviderSite(new ServiceProvider.OnlineResourceType("http://www.provider.example/"));
        List<String> voiceNumbers = new ArrayList<String>();
        List<String> facsimileNumbers = new ArrayList<String>();
        voiceNumbers.add("+5-555-555-5555");
        facsimileNumbers.add("+5-555-555-5555");
        // The voice and facsimile lists each hold one entry.
        TelephoneType phone = new TelephoneType(voiceNumbers, facsimileNumbers);
        List<String> deliveryPoints = new ArrayList<String>();
        deliveryPoints.add("1 Example Street");
        String city = "Example City";
        String administrativeArea = "EX";
        String postalCode = "00000";
        String country = "USA";
        List<String> electronicMailAddresses = new ArrayList<String>();
        electronicMailAddresses.add("John.Doe@contact.example");
        AddressType address =
            new AddressType(deliveryPoints, city, administrativeArea, postalCode, country, electronicMailAddresses);
        OnlineResourceType onlineResource = new OnlineResourceType("mailto:John.Doe@contact.example");
        ContactType contact = new ContactType(phone, address, onlineResource, "ALL", "NONE");
        CodeType role = new CodeType("Senior Director");
        // The contact built above is nested here, together with a role code, inside the
        // responsible party.
        defaultServiceProvider.setServiceContact(new ResponsiblePartySubsetType("John Doe", "Senior Director of Software Development", contact, role));
        // The version array holds only "2.0.2", which matches the version passed to the response
        // in process.
        defaultServiceIdentification = new ServiceIdentification(new CodeType("OGC CSW"), new String[] { "2.0.2" });
        // Must run after the identification object exists. Because it is a static method, it can
        // be called from this block before the singleton below is created.
        fillServiceIdentification(defaultServiceIdentification);
    }

    /**
     * Created once during class initialization, after the static defaults above because of textual
     * order. The constructor does no work, so the instance depends on no state.
     */
    private final static GetCapabilitiesProcessorV202 instance = generateInstance();

    private static GetCapabilitiesProcessorV202 generateInstance() {
        return new GetCapabilitiesProcessorV202();
    }

    /**
     * Callers reach the processor only through this method, since the constructor is private.
     */
    public static GetCapabilitiesProcessorV202 getInstance() {
        return instance;
    }

    private GetCapabilitiesProcessorV202() {
    }

    /**
     * Sets title, abstract, profile, four keyword groups with one keyword each, fees and access
     * constraints on the given object. It is called only on the default identification, so a
     * ServiceIdentification supplied by Config keeps its own values.
     */
    private static void fillServiceIdentification(ServiceIdentification serviceIdentification) {
        serviceIdentification.setTitle(new LanguageStringType("Oracle Catalog Service for the Web"));
        serviceIdentification.setAbstract(new LanguageStringType[] { new LanguageStringType("Catalag Service for the Web maintained by Oracle") });
        serviceIdentification.setProfile(new String[] { "http://www.opengis.net/spec/cat/csw/2.0.2/" });
        List<LanguageStringType> keyword_CSW202 = new ArrayList<LanguageStringType>();
        keyword_CSW202.add(new LanguageStringType("CSW202"));
        List<LanguageStringType> keyword_Oracle = new ArrayList<LanguageStringType>();
        keyword_Oracle.add(new LanguageStringType("Oracle"));
        List<LanguageStringType> keyword_geospatial = new ArrayList<LanguageStringType>();
        keyword_geospatial.add(new LanguageStringType("geospatial"));
        List<LanguageStringType> keyword_catalogue = new ArrayList<LanguageStringType>();
        keyword_catalogue.add(new LanguageStringType("catalogue"));
        // Each KeywordsType wraps its own single-entry list, which gives four separate keyword
        // groups rather than one group of four.
        serviceIdentification.setKeywords(new KeywordsType[] { new KeywordsType(keyword_CSW202), new KeywordsType(keyword_Oracle), new KeywordsType(keyword_geospatial), new KeywordsType(keyword_catalogue)  });
        serviceIdentification.setFees("NONE");
        serviceIdentification.setAccessConstraints("NONE");        
    }

    /**
     * The request is cast to GetCapabilitiesRequestV202, so this processor must only receive
     * requests of that type; any other type would throw ClassCastException. Sections are filled in
     * a fixed order, and a section left out of the set stays unset on the response.
     */
    @Override
    public void process(CSWRequest cswRequest, CSWResponseInterface cswResponse) throws OWSException {
        // The version string given here matches the only version listed in the default service
        // identification.
        GetCapabilitiesResponseV202 cswCapabilitiesV202Response = new GetCapabilitiesResponseV202("2.0.2");
        Set<SectionEnum> sectionSet = ((GetCapabilitiesRequestV202)cswRequest).getSectionSet();
        // All works as a wildcard. Every SectionEnum value, All included, is added to the set the
        // request returns, so each containment check below succeeds. For example, a set of {All}
        // ends with all four named sections present.
        if(sectionSet.contains(SectionEnum.All)) {
            sectionSet.addAll(Arrays.asList(SectionEnum.values()));
        }
        if(sectionSet.contains(SectionEnum.ServiceIdentification)) {
            // get ServiceIdentification from Config
            // or use defaults
            ServiceIdentification serviceIdentification = Config.getServiceIdentification();
            // Config has the first say. The static default is used only when no identification is
            // configured.
            if(serviceIdentification == null) {
                serviceIdentification = defaultServiceIdentification;
            }
            cswCapabilitiesV202Response.setServiceIdentification(serviceIdentification);
        }
        // Follows the same Config-then-default rule as the identification section.
        if(sectionSet.contains(SectionEnum.ServiceProvider)) {
            // get ServiceProvider from Config
            // or use defaults
            ServiceProvider serviceProvider =  Config.getServiceProvider();
            if(serviceProvider == null) {
                // use default
                serviceProvider = defaultServiceProvider;
            }
            cswCapabilitiesV202Response.setServiceProvider(serviceProvider);
        }
        if(sectionSet.contains(SectionEnum.OperationsMetadata)) {
            // The service URL comes from the response object, so every GET and POST endpoint
            // advertised in this reply uses that single URL.
            cswCapabilitiesV202Response.setOperationsMetadata(new OperationsMetadata(getOperation(cswResponse.getServiceURL())));
        }
        if(sectionSet.contains(SectionEnum.Filter_Capabilities)) {     
            if(filterCapabilities == null) {
                // Ten geometry operand names are advertised, all taken from Constants.
                List<String> geometryOperands = new ArrayList<String>();
                geometryOperands.add(Constants.Envelope);
                geometryOperands.add(Constants.Point);
                geometryOperands.add(Constants.LineString);
                geometryOperands.add(Constants.Polygon);
                geometryOperands.add(Constants.Solid);
                geometryOperands.add(Constants.MultiPoint);
                geometryOperands.add(Constants.MultiLineString);
                geometryOperands.add(Constants.MultiPolygon);
                geometryOperands.add(Constants.MultiSurface);
                geometryOperands.add(Constants.MultiSolid);
                
                GeometryOperandsType geometryOperandsType= new GeometryOperandsType(geometryOperands);
                List<SpatialOperatorType> spatialOperatorTypeList = new ArrayList<SpatialOperatorType>();
                // BBOX is the only spatial operator listed. The geometry operand list is attached
                // at the spatial-capabilities level rather than to this operator.
                spatialOperatorTypeList.add(new SpatialOperatorType(null, SpatialOperatorNameType.BBOX));
                SpatialOperatorsType spatialOperatorsType = new SpatialOperatorsType(spatialOperatorTypeList);
                SpatialCapabilitiesType spatialCapabilitiesType = new  SpatialCapabilitiesType(geometryOperandsType, spatialOperatorsType);
                // The logical operators object is created with no arguments and carries no list of
                // its own.
                LogicalOperators logicalOperators = new LogicalOperators();
                // Eight comparison operators are advertised, from EQUAL_TO through NULL_CHECK.
                List<ComparisonOperatorType> comparisonOperatorTypeList = new ArrayList<ComparisonOperatorType>();                        comparisonOperatorTypeList.add(ComparisonOperatorType.EQUAL_TO);
                comparisonOperatorTypeList.add(ComparisonOperatorType.GREATER_THAN);
                comparisonOperatorTypeList.add(ComparisonOperatorType.GREATER_THAN_EQUAL_TO);
                comparisonOperatorTypeList.add(ComparisonOperatorType.LESS_THAN);
                comparisonOperatorTypeList.add(ComparisonOperatorType.LESS_THAN_EQUAL_TO);
                comparisonOperatorTypeList.add(ComparisonOperatorType.LIKE);
                comparisonOperatorTypeList.add(ComparisonOperatorType.NOT_EQUAL_TO);
                comparisonOperatorTypeList.add(ComparisonOperatorType.NULL_CHECK);
                ComparisonOperatorsType comparisonOperatorsType = new ComparisonOperatorsType(comparisonOperatorTypeList);
                // Left as a raw list because it holds two different types: a SimpleArithmetic
                // entry and a FunctionsType entry.
                List arithmeticOperatorTypeList = new ArrayList();
                arithmeticOperatorTypeList.add(new SimpleArithmetic());
                List<FunctionNameType> functionNameTypeList = new ArrayList<FunctionNameType>();
                // Four arithmetic function names are listed, each passed "1" as its second
                // argument.
                functionNameTypeList.add(new FunctionNameType("ADD", "1"));
                functionNameTypeList.add(new FunctionNameType("DIV", "1"));
                functionNameTypeList.add(new FunctionNameType("MUL", "1"));
                functionNameTypeList.add(new FunctionNameType("SUB", "1"));
                FunctionNamesType functionNamesType = new FunctionNamesType(functionNameTypeList);
                // Added after SimpleArithmetic, so the functions entry comes second in the
                // arithmetic operators list.
                arithmeticOperatorTypeList.add(new FunctionsType(functionNamesType));
                ArithmeticOperatorsType arithmeticOperatorsType = new  ArithmeticOperatorsType(arithmeticOperatorTypeList);
                ScalarCapabilitiesType scalarCapabilitiesType = new ScalarCapabilitiesType(logicalOperators,comparisonOperatorsType,arithmeticOperatorsType);
                // Also a raw list, holding one EID and one FID in that order.
                List idCapabilitiesTypeList = new ArrayList();
                EID eid = new  EID();
                FID fid = new  FID();
                idCapabilitiesTypeList.add(eid);
                idCapabilitiesTypeList.add(fid);
                IdCapabilitiesType idCapabilitiesType = new IdCapabilitiesType(idCapabilitiesTypeList);
                // Joins the spatial, scalar and id parts. Once assigned, this one object is shared
                // by every later response.
                filterCapabilities = new FilterCapabilities(spatialCapabilitiesType,scalarCapabilitiesType, idCapabilitiesType);
            }
            cswCapabilitiesV202Response.setFilterCapabilities(filterCapabilities);
        }

        // Serialization writes to the stream writer the response object supplies. The finally
        // block releases that writer whether writing succeeds or throws.
        try {
               Util.writeResponse(cswCapabilitiesV202Response, cswResponse.getXMLStreamWriter());
        }
        finally {
            // A failure while closing is swallowed, so an exception from writeResponse reaches the
            // caller unchanged, and a successful write is not turned into an error by a failed
            // close.
            try {
            cswResponse.closeWriter();
            }catch(XMLStreamException exception) {
                // closing failures are ignored
            }
        }
    }

    /**
     * Returns five operations in this order: GetCapabilities, DescribeRecord, GetDomain,
     * GetRecords, GetRecordById. Each has one DCP whose HTTP GET points at serviceURL with
     * form-urlencoded input, and whose HTTP POST lists two variants at the same URL, one XML and
     * one SOAP.
     */
    private static Operation[] getOperation(String serviceURL) {
        // Parameter sets for the GET and POST encodings
        DomainType[] getDomain = new DomainType[] { new DomainType("InputFormat",
                                                                    new AdditionalParameter[] { new AdditionalParameter("InputFormat",
                                                                                                                           "application/x-www-form-urlencoded") }) };

        // The XML POST variant pairs PostEncoding XML with text/xml input. The same array is
        // reused by all five operations.
        DomainType[] postDomain_XML = new DomainType[] { new DomainType("PostEncoding", new String[] { "XML" }),
                                                         new DomainType("InputFormat",
                                                                        new AdditionalParameter[] { new AdditionalParameter("InputFormat",
                                                                                                                          "text/xml") }) };
        // The SOAP POST variant pairs PostEncoding SOAP with application/soap+xml input, and it is
        // shared in the same way.
        DomainType[] postDomain_SOAP = new DomainType[] { new DomainType("PostEncoding", new String[] { "SOAP" }),
                                                   new DomainType("InputFormat",
                                                                  new AdditionalParameter[] { new AdditionalParameter("InputFormat",
                                                                                                                      "application/soap+xml") }) };
                                                                                                                               
        // DCP Elements
        DCP dcp_GetCapabilities = new DCP();
        // HTTP is used right after construction, so the DCP constructor must leave that field
        // non-null.
        dcp_GetCapabilities.HTTP.setGet(new RequestMethodType[] { new RequestMethodType(serviceURL,
                                                                                    getDomain) });
        // The POST array lists the XML variant first and then the SOAP variant, and every
        // operation below keeps that order.
        dcp_GetCapabilities.HTTP.setPost(new RequestMethodType[] { new RequestMethodType(serviceURL,
                                                                                       postDomain_XML),
                                                                   new RequestMethodType(serviceURL,
                                                                                       postDomain_SOAP) });
        // The remaining four DCPs repeat the same GET and POST setup. Only the variable that
        // receives each one differs.
        DCP dcp_DescribeRecord = new DCP();
        dcp_DescribeRecord.HTTP.setGet(new RequestMethodType[] { new RequestMethodType(serviceURL,
                                                                                    getDomain) });
        dcp_DescribeRecord.HTTP.setPost(new RequestMethodType[] { new RequestMethodType(serviceURL,
                                                                                       postDomain_XML),
                                                                   new RequestMethodType(serviceURL,
                                                                                       postDomain_SOAP) });
        DCP dcp_GetDomain = new DCP();
        dcp_GetDomain.HTTP.setGet(new RequestMethodType[] { new RequestMethodType(serviceURL,
                                                                                    getDomain) });
        dcp_GetDomain.HTTP.setPost(new RequestMethodType[] { new RequestMethodType(serviceURL,
                                                                                       postDomain_XML),
                                                                   new RequestMethodType(serviceURL,
                                                                                       postDomain_SOAP) });
        DCP dcp_GetRecords = new DCP();
        dcp_GetRecords.HTTP.setGet(new RequestMethodType[] { new RequestMethodType(serviceURL,
                                                                                    getDomain) });
        dcp_GetRecords.HTTP.setPost(new RequestMethodType[] { new RequestMethodType(serviceURL,
                                                                                       postDomain_XML),
                                                                   new RequestMethodType(serviceURL,
                                                                                       postDomain_SOAP) });
        DCP dcp_GetRecordById = new DCP();
        dcp_GetRecordById.HTTP.setGet(new RequestMethodType[] { new RequestMethodType(serviceURL,
                                                                                    getDomain) });
        dcp_GetRecordById.HTTP.setPost(new RequestMethodType[] { new RequestMethodType(serviceURL,
                                                                                       postDomain_XML),
                                                                   new RequestMethodType(serviceURL,
                                                                                       postDomain_SOAP) });


        // GetCapabilities advertises no parameters and gets null instead of a list. The other four
        // start as empty lists that the helpers below fill in place.
        List<DomainType> parameterForGetCapabilities = null;
        List<DomainType> parameterForDescribeRecord = new ArrayList<DomainType>();
        List<DomainType> parameterForGetDomain = new ArrayList<DomainType>();
        List<DomainType> parameterForGetRecords = new ArrayList<DomainType>();
        List<DomainType> parameterForGetRecordById = new ArrayList<DomainType>();
        // Each helper appends to the list it is given, so these calls must come before the lists
        // are passed into the Operation constructors.
        setDescribeRecordParameters(parameterForDescribeRecord);
        setGetDomainParameters(parameterForGetDomain);
        setGetRecordsParameters(parameterForGetRecords);
        setGetRecordByIdParameters(parameterForGetRecordById);
        // Every Operation receives null for its last two arguments.
        Operation[] operations = new Operation[] { new Operation("GetCapabilities",
                                                                 new DCP[] { dcp_GetCapabilities },
                                                                 parameterForGetCapabilities, null, null),
                                                   new Operation("DescribeRecord",
                                                                 new DCP[] { dcp_DescribeRecord },
                                                                 parameterForDescribeRecord, null, null),
                                                   new Operation("GetDomain",
                                                                 new DCP[] { dcp_GetDomain },
                                                                 parameterForGetDomain, null, null),
                                                   new Operation("GetRecords",
                                                                 new DCP[] { dcp_GetRecords },
                                                                 parameterForGetRecords, null, null),
                                                   new Operation("GetRecordById",
                                                                 new DCP[] { dcp_GetRecordById },
                                                                 parameterForGetRecordById, null, null) };
        return operations;
    }

    /**
     * Appends two entries shared by DescribeRecord and GetRecords: TypeName and outputFormat, with
     * text/xml as the only format.
     */
    private static void setGenericParameters(List<DomainType> parameterForOperation) {
        // The type name is read from CSWMetadata each time operations metadata is built, so it
        // reflects the value at request time.
        String[] typeName =  new String[] {CSWMetadata.getTypeNameDB()} ;
            parameterForOperation.add(new DomainType("TypeName",typeName ));
        String[] outputFormat =  new String[] {"text/xml"} ;
            parameterForOperation.add(new DomainType("outputFormat",outputFormat ));
            
    }

    /**
     * DescribeRecord gets only the two generic entries.
     */
    private static void setDescribeRecordParameters(List<DomainType> parameterForDescribeRecord) {
        setGenericParameters(parameterForDescribeRecord);
        }

    /**
     * Appends four entries after the two generic ones, so GetRecords ends up with six parameters
     * in a fixed order.
     */
    private static void setGetRecordsParameters(List<DomainType> parameterForGetRecords) {
        setGenericParameters(parameterForGetRecords);
        String[] outputSchema =  new String[] {"OGCCORE"} ;
        parameterForGetRecords.add(new DomainType("outputSchema",outputSchema )); 
        // Three result types are offered: hits, results and validate.
        String[] resultType =  new String[] {"hits", "results", "validate"} ;
        parameterForGetRecords.add(new DomainType("resultType",resultType )); 
        String[] elementSetName =  new String[] {"brief", "summary", "full"} ;
        parameterForGetRecords.add(new DomainType("ElementSetName",elementSetName )); 
        String[] constraintLanguage =  new String[] {"filter"} ;
        parameterForGetRecords.add(new DomainType("CONSTRAINTLANGUAGE",constraintLanguage )); 
    }

    /**
     * Does not call setGenericParameters, so GetRecordById advertises only ElementSetName with
     * brief, summary and full.
     */
    private static void setGetRecordByIdParameters(List<DomainType> parameterForGetRecordById) {
        String[] elementSetName =  new String[] {"brief", "summary", "full"} ;
        parameterForGetRecordById.add(new DomainType("ElementSetName",elementSetName )); 
    }

    /**
     * Adds a single ParameterName domain listing ten operation.parameter names that GetDomain can
     * be asked about.
     */
    private static void setGetDomainParameters(List<DomainType> parameterForGetDomain) {
        String[] parameterName =  new String[] {"GetRecords.resultType", "GetRecords.outputFormat", "GetRecords.outputRecType", "GetRecords.typeNames", "GetRecords.ElementSetName", "GetRecords.ElementName", "GetRecords.CONSTRAINTLANGUAGE", "GetRecordById.ElementSetName", "DescribeRecord.typeName", "DescribeRecord.schemaLanguage"} ;
        parameterForGetDomain.add(new DomainType("ParameterName",parameterName )); 
    }
}
