/*
 * Answers CSW requests: init loads the settings and builds one JAXB context for the four request
 * beans, then each GET or POST goes through answer. answer creates a response writer, builds the
 * request bean from the body or from parameters, and lets the bean's processor write the result.
 * Any exception is mapped to an OWSException and written as an ExceptionReport, unless output was
 * already committed. KVP parsing keeps the first value of each parameter, splits list values on
 * commas, and turns the GetRecords constraint and sort text into Constraint and SortBy beans.
 */
package oracle.spatial.csw202.servlet;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;

import oracle.spatial.csw202.Config;
import oracle.spatial.csw202.ExceptionHandler;
import oracle.spatial.csw202.beans.CSWRequest;
import oracle.spatial.csw202.beans.describeRecord.DescribeRecordRequestV202;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesRequestV202;
import oracle.spatial.csw202.beans.getRecordById.GetRecordByIdRequestV202;
import oracle.spatial.csw202.beans.getRecords.Constraint;
import oracle.spatial.csw202.beans.getRecords.GetRecordsRequestV202;
import oracle.spatial.csw202.beans.getRecords.SortBy;
import oracle.spatial.csw202.util.Util;
import oracle.spatial.ows.exception.OWSException;

import org.xml.sax.InputSource;

/**
 * The CSW 2.0.2 endpoint. GET and form POST carry KVP (names in any case); a POST of an XML
 * document is unmarshalled into the request bean of its root element. Each request bean's
 * processor writes the answer; every service error answers an ows:ExceptionReport.
 */
public class CSWServlet extends HttpServlet {
    private static final Logger logger = Logger.getLogger(CSWServlet.class.getName());

    private static final String SETTINGS = "/WEB-INF/csw-config.xml";

    /**
     * Built once and shared by all requests; JAXB contexts may be shared across threads but
     * unmarshallers may not, so answer creates a new unmarshaller for each request.
     */
    private JAXBContext requestContext;

    @Override
    public void init() throws ServletException {
        try {
            Config.load(getServletContext().getResourceAsStream(SETTINGS));
            // Listing the four request beans lets the unmarshaller pick the bean from the
            // document's root element.
            requestContext = JAXBContext.newInstance(GetCapabilitiesRequestV202.class, DescribeRecordRequestV202.class,
                                                     GetRecordsRequestV202.class, GetRecordByIdRequestV202.class);
        } catch (Exception e) {
            // A failure to read the settings or to build the context stops the servlet from
            // starting.
            throw new ServletException("Can not start the CSW service", e);
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        answer(request, response, false);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String contentType = request.getContentType();
        // A missing content type counts as XML. A value such as
        // "application/x-www-form-urlencoded; charset=UTF-8" counts as a form because only the
        // prefix is compared.
        answer(request, response, contentType == null || !contentType.startsWith("application/x-www-form-urlencoded"));
    }

    private void answer(HttpServletRequest request, HttpServletResponse response, boolean xml) throws IOException {
        CSWResponseWriter writer = new CSWResponseWriter(request, response);
        try {
            CSWRequest cswRequest = xml ? (CSWRequest) requestContext.createUnmarshaller().unmarshal(request.getInputStream())
                                        : fromKVP(request);
            cswRequest.getRequestProcessor().process(cswRequest, writer);
        } catch (Exception e) {
            // The catch covers parsing, unmarshalling, casting and processing failures alike, and
            // each becomes an OWSException through ExceptionHandler.
            writeException(ExceptionHandler.generateException(e), response);
        }
    }

    private static void writeException(OWSException e, HttpServletResponse response) throws IOException {
        // The error is logged before the commit check, so it is recorded even when the report can
        // no longer be sent.
        logger.info("ExceptionReport: " + e.getExceptionCode() + " " + e.getLocator() + " " + e.getMessage());
        // Once bytes have been sent, the status and headers are fixed, and the client receives
        // only what was already written.
        if (response.isCommitted()) {
            return;
        }
        // reset discards buffered output and headers left by the processor, so the report is not
        // appended to a half-written answer.
        response.reset();
        response.setContentType("application/xml");
        response.setCharacterEncoding("UTF-8");
        try {
            ExceptionHandler.writeExceptionReport(e,
                XMLOutputFactory.newInstance().createXMLStreamWriter(response.getOutputStream(), "UTF-8"));
        } catch (XMLStreamException xe) {
            throw new IOException(xe);
        }
    }

    private static CSWRequest fromKVP(HttpServletRequest request) throws OWSException {
        Map<String, String> kvp = new HashMap<String, String>();
        for (Map.Entry<String, String[]> parameter : request.getParameterMap().entrySet()) {
            // Keys are lowercased so the lookups below use lowercase names. If two parameters
            // differ only in case, such as REQUEST and request, the one kept depends on the
            // parameter map's iteration order.
            kvp.put(parameter.getKey().toLowerCase(), parameter.getValue()[0]);
        }
        String operation = kvp.get("request");
        // An absent or empty value is refused as MissingParameterValue. The switch below matches
        // case-sensitively, so "getcapabilities" is refused with OperationNotSupported.
        if (Util.isEmpty(operation)) {
            throw ExceptionHandler.getOWSException("The request parameter is missing",
                    ExceptionHandler.Exception.MissingParameterValue, "request");
        }
        switch (operation) {
        case "GetCapabilities":
            // list gives null for an absent parameter, and the bean receives that null.
            return new GetCapabilitiesRequestV202(list(kvp.get("sections")));
        case "DescribeRecord":
            return new DescribeRecordRequestV202(list(kvp.get("typename")), kvp.get("namespace"),
                                                 kvp.get("outputformat"), kvp.get("schemalanguage"));
        case "GetRecords":
            return getRecords(kvp);
        case "GetRecordById":
            return new GetRecordByIdRequestV202(list(kvp.get("id")), kvp.get("elementsetname"));
        default:
            throw ExceptionHandler.getOWSException("The request " + operation + " is not supported",
                    ExceptionHandler.Exception.OperationNotSupported, "request");
        }
    }

    private static GetRecordsRequestV202 getRecords(Map<String, String> kvp) throws OWSException {
        // Both arrays are split once and passed to both the request bean and the Query.
        String[] sortBy = list(kvp.get("sortby"));
        String[] elementNames = list(kvp.get("elementname"));
        String language = kvp.get("constraintlanguage");
        // An absent startposition becomes 0 and an absent maxrecords becomes 10. The Query below
        // receives the raw typenames string, while the request receives it split on commas.
        GetRecordsRequestV202 request =
            new GetRecordsRequestV202(list(kvp.get("typenames")), list(kvp.get("namespace")), kvp.get("resulttype"), null,
                                      kvp.get("outputformat"), kvp.get("outputschema"),
                                      number(kvp, "startposition", 0), number(kvp, "maxrecords", 10), null,
                                      elementNames, language,
                                      kvp.get("constraint_language_version"), kvp.get("constraint"), sortBy, false, 0, null);
        request.setQuery(new GetRecordsRequestV202.Query(kvp.get("typenames"), kvp.get("elementsetname"),
                                                         elementNames, constraint(language, kvp.get("constraint")),
                                                         sortBy(sortBy)));
        return request;
    }

    /**
     * A comma-separated KVP value as an array, or null when absent.
     */
    private static String[] list(String value) {
        // No trimming is done, so "a, b" yields " b". String.split drops trailing empty entries,
        // so "a,b," gives two entries, while "a,,b" keeps an empty middle entry.
        return value == null ? null : value.split(",");
    }

    private static int number(Map<String, String> kvp, String name, int defaultValue) throws OWSException {
        String value = kvp.get(name);
        try {
            // trim lets " 5 " parse. An empty or non-numeric value is refused as
            // InvalidParameterValue, with the lowercase name as the locator.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw ExceptionHandler.getOWSException(name + " Parameter should be an integer",
                    ExceptionHandler.Exception.InvalidParameterValue, name);
        }
    }

    /**
     * Under the FILTER language, the default, the Constraint KVP holds an ogc:Filter document;
     * the processor refuses any other language.
     */
    private static Constraint constraint(String language, String filter) throws OWSException {
        // A null result leaves the query without a filter. An absent or empty language counts as
        // FILTER, compared without regard to case.
        if (filter == null || !(Util.isEmpty(language) || "FILTER".equalsIgnoreCase(language))) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness keeps the ogc: and gml: element namespaces that the filter
            // parser needs.
            factory.setNamespaceAware(true);
            return new Constraint(factory.newDocumentBuilder().parse(new InputSource(new StringReader(filter)))
                                         .getDocumentElement());
        } catch (Exception e) {
            // Any parse failure, including malformed XML, becomes InvalidParameterValue with
            // locator Constraint; the parser's own message is dropped.
            throw ExceptionHandler.getOWSException("The Constraint is not an ogc:Filter document",
                    ExceptionHandler.Exception.InvalidParameterValue, "Constraint");
        }
    }

    /**
     * SortBy KVP: name:A or name:D, comma-separated. A prefixed name without an order keeps its colon.
     */
    private static SortBy sortBy(String[] sortBy) {
        if (sortBy == null) {
            return null;
        }
        List<SortBy.SortProperty> properties = new ArrayList<SortBy.SortProperty>();
        for (String property : sortBy) {
            // Only the last colon can split off an order. "dc:title:D" gives name "dc:title" and
            // order D, and "title:A" gives "title" and A.
            int colon = property.lastIndexOf(':');
            String order = colon < 0 ? null : property.substring(colon + 1);
            // With at most one colon and no A or D after it, the whole text is the name.
            // "dc:title" keeps its prefix, and "title" (colon -1 equals indexOf -1) is kept whole.
            // "dc:title:X" keeps order X for the sort parser to judge.
            if (colon == property.indexOf(':') && !"A".equals(order) && !"D".equals(order)) {
                order = null;
                colon = property.length();
            }
            properties.add(new SortBy.SortProperty(property.substring(0, colon),
                                                   "A".equals(order) ? "ASC" : "D".equals(order) ? "DESC" : order));
        }
        return new SortBy(properties);
    }
}
