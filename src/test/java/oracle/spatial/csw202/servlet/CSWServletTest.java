/*
 * Integration tests that start Jetty once for the whole class, serving the web application under
 * src/main/webapp on a free port, and then call the CSW endpoint over HTTP. The requests are GET
 * key-value queries or POSTed XML, and each answer body is parsed into a DOM element. Assertions
 * then read that element with the XPath helpers count and text. The static server and service URL
 * are shared by every test, and they are only valid after start() has run.
 */
package oracle.spatial.csw202.servlet;

import static oracle.spatial.csw202.Xml.count;
import static oracle.spatial.csw202.Xml.parse;
import static oracle.spatial.csw202.Xml.text;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * Each job as a user runs it: the servlet as web.xml joins it, in Jetty, on the database stand-in.
 */
class CSWServletTest {
    /**
     * Namespace declarations spliced into the root element of each POST body, so the csw: and ogc:
     * prefixes in the request XML resolve.
     */
    private static final String CSW = "xmlns:csw=\"http://www.opengis.net/cat/csw/2.0.2\" xmlns:ogc=\"http://www.opengis.net/ogc\"";
    private static final HttpClient client = HttpClient.newHttpClient();
    private static Server server;
    private static String service;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets Jetty bind any free port, so the real port is only known after start(); that
        // port is read back to build the service URL.
        server = new Server(0);
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        // Classes are looked up in the test's class loader first, so the web application uses the
        // classes already on the test classpath rather than separate copies.
        webapp.setParentLoaderPriority(true);
        server.setHandler(webapp);
        server.start();
        service = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/csw";
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /**
     * Every GET carries service=CSW and version=2.0.2 ahead of the given query. The status code is
     * not checked, so exception reports come back as parsed elements just like normal answers.
     */
    private static Element get(String query) throws Exception {
        return parse(client.send(HttpRequest.newBuilder(URI.create(service + "?service=CSW&version=2.0.2&" + query)).build(),
                                 HttpResponse.BodyHandlers.ofString()).body());
    }

    /**
     * Posts the XML as text/xml to the bare service URL; the operation and its parameters travel
     * only in the body.
     */
    private static Element post(String xml) throws Exception {
        return parse(client.send(HttpRequest.newBuilder(URI.create(service)).header("Content-Type", "text/xml")
                                     .POST(HttpRequest.BodyPublishers.ofString(xml)).build(),
                                 HttpResponse.BodyHandlers.ofString()).body());
    }

    @Test
    void getCapabilitiesAnswersTheSectionsAsked() throws Exception {
        Element answer = get("request=GetCapabilities&sections=ServiceProvider,OperationsMetadata");
        assertEquals("Capabilities", answer.getLocalName());
        // Sections not named in the request must be left out, so neither ServiceIdentification nor
        // Filter_Capabilities may appear.
        assertEquals(0, count(answer, "ows:ServiceIdentification | ogc:Filter_Capabilities"));
        assertEquals("Oracle Spatial and Graph", text(answer, "ows:ServiceProvider/ows:ProviderName"));
        // The advertised GET endpoint must be exactly the URL the test called, including the port
        // chosen at start.
        assertEquals(service, text(answer, "ows:OperationsMetadata/ows:Operation[@name='GetRecords']//ows:Get/@xlink:href"));

        // Without a sections attribute the whole document is expected, which here is four child
        // sections.
        Element all = post("<csw:GetCapabilities " + CSW + " service=\"CSW\"/>");
        assertEquals(4, count(all, "*"));
    }

    @Test
    void describeRecordAnswersTheSchemaOnFile() throws Exception {
        // DescribeRecord must give the same schema whether TypeName is absent or names csw:Record.
        for (String query : new String[] { "request=DescribeRecord", "request=DescribeRecord&TypeName=csw:Record" }) {
            Element schema = get(query);
            assertEquals("http://www.opengis.net/cat/csw/2.0.2", text(schema, "csw:SchemaComponent/@targetNamespace"));
            assertEquals("Record", text(schema, "csw:SchemaComponent/xsd:schema/xsd:element/@name"));
        }
    }

    @Test
    void describeRecordRefusesAnUnqualifiedTypeNameAndSkipsAnUnpublishedOne() throws Exception {
        // An unprefixed type name is an error whose locator names the parameter. A prefixed name
        // that is not published is not an error: it yields an empty response.
        Element refused = get("request=DescribeRecord&TypeName=Record");
        assertEquals("InvalidParameterValue", text(refused, "ows:Exception/@exceptionCode"));
        assertEquals("csw:TypeName", text(refused, "ows:Exception/@locator"));

        Element unpublished = get("request=DescribeRecord&TypeName=csw:Dataset");
        assertEquals("DescribeRecordResponse", unpublished.getLocalName());
        assertEquals(0, count(unpublished, "*"));
    }

    @Test
    void getRecordsFiltersSortsAndPagesTheDcmiCatalogue() throws Exception {
        // startPosition 2 and maxRecords 2 select the second and third of the four sorted matches,
        // so two records are returned and nextRecord is 2 + 2 = 4.
        Element answer = post("<csw:GetRecords " + CSW + " service=\"CSW\" version=\"2.0.2\" resultType=\"results\""
            + " startPosition=\"2\" maxRecords=\"2\"><csw:Query typeNames=\"csw:Record\">"
            + "<csw:ElementSetName>brief</csw:ElementSetName><csw:Constraint version=\"1.1.0\"><ogc:Filter><ogc:Or>"
            + "<ogc:PropertyIsEqualTo><ogc:PropertyName>dc:type</ogc:PropertyName><ogc:Literal>service</ogc:Literal></ogc:PropertyIsEqualTo>"
            + "<ogc:PropertyIsLike wildCard=\"%\" singleChar=\"_\" escapeChar=\"\\\"><ogc:PropertyName>dc:title</ogc:PropertyName>"
            + "<ogc:Literal>%river%</ogc:Literal></ogc:PropertyIsLike></ogc:Or></ogc:Filter></csw:Constraint>"
            + "<ogc:SortBy><ogc:SortProperty><ogc:PropertyName>dc:type</ogc:PropertyName><ogc:SortOrder>DESC</ogc:SortOrder></ogc:SortProperty>"
            + "<ogc:SortProperty><ogc:PropertyName>dc:title</ogc:PropertyName><ogc:SortOrder>ASC</ogc:SortOrder></ogc:SortProperty></ogc:SortBy>"
            + "</csw:Query></csw:GetRecords>");
        // matched: Sahara (service), then the river datasets by title: Great Lakes, Murray, Rivers of the Alps
        assertEquals("4 2 4", text(answer, "concat(//@numberOfRecordsMatched, ' ', //@numberOfRecordsReturned, ' ', //@nextRecord)"));
        assertEquals("urn:uuid:rec-05 urn:uuid:rec-06", text(answer,
            "concat(//csw:BriefRecord[1]/dc:identifier, ' ', //csw:BriefRecord[2]/dc:identifier)"));
        // The brief element set must not carry dc:subject, although the full records have one.
        assertEquals(0, count(answer, "//csw:BriefRecord/dc:subject"));
    }

    @Test
    void getRecordsAnswersFullIsoRecords() throws Exception {
        // The driver reads this property each time a connection is opened, so it only affects
        // connections opened while it is set. The finally block clears it so later tests get the
        // default dcmi catalogue again.
        System.setProperty("csw.stub.catalogue", "iso");
        try {
            Element answer = get("request=GetRecords&typeNames=gmd:MD_Metadata&resultType=results&ElementSetName=full");
            assertEquals("http://www.isotc211.org/2005/gmd", text(answer, "csw:SearchResults/@recordSchema"));
            // Each of the three ISO records must come back whole with its identificationInfo,
            // because the full element set was asked for.
            assertEquals(3, count(answer, "csw:SearchResults/gmd:MD_Metadata/gmd:identificationInfo"));
            assertEquals("iso-03", text(answer, "csw:SearchResults/gmd:MD_Metadata[3]/gmd:fileIdentifier/gco:CharacterString"));
        } finally {
            System.clearProperty("csw.stub.catalogue");
        }
    }

    @Test
    void getRecordByIdAnswersTheRecordsOfTheIds() throws Exception {
        // Several ids go in one comma-separated parameter. The records come back in the order of
        // the ids, and nothing else is returned.
        Element brief = get("request=GetRecordById&id=urn:uuid:rec-01,urn:uuid:rec-03&ElementSetName=brief");
        assertEquals("urn:uuid:rec-01 urn:uuid:rec-03", text(brief,
            "concat(csw:BriefRecord[1]/dc:identifier, ' ', csw:BriefRecord[2]/dc:identifier)"));
        assertEquals(2, count(brief, "*"));

        // The POST names no ElementSetName, and the answer is expected to be a SummaryRecord,
        // which carries dc:subject.
        Element summary = post("<csw:GetRecordById " + CSW + " service=\"CSW\" version=\"2.0.2\"><csw:Id>urn:uuid:rec-04</csw:Id></csw:GetRecordById>");
        assertEquals("atmosphere", text(summary, "csw:SummaryRecord/dc:subject"));
    }

    @Test
    void aMissingUnknownOrUnsupportedRequestAnswersAnExceptionReport() throws Exception {
        // A request without a request parameter is reported as a missing value, located at the
        // request parameter.
        Element missing = get("version=2.0.2");
        assertEquals("MissingParameterValue request", text(missing, "concat(ows:Exception/@exceptionCode, ' ', ows:Exception/@locator)"));
        Element unknown = get("request=Nothing");
        assertEquals("ExceptionReport", unknown.getLocalName());
        assertEquals("OperationNotSupported request", text(unknown, "concat(ows:Exception/@exceptionCode, ' ', ows:Exception/@locator)"));
        // A CQL_TEXT constraint is refused as an unsupported option, with the language itself as
        // the locator.
        Element cql = get("request=GetRecords&typeNames=csw:Record&resultType=results&CONSTRAINTLANGUAGE=CQL_TEXT&Constraint=dc:type='x'");
        assertEquals("OptionNotSupported CQL_TEXT", text(cql, "concat(ows:Exception/@exceptionCode, ' ', ows:Exception/@locator)"));
    }
}
