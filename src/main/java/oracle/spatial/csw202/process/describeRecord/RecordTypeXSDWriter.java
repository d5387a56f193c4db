/*
 * Writes the DescribeRecordResponse document through the response's XMLStreamWriter. It opens the
 * CSW root element, declares a fixed set of namespace prefixes and adds the xsi:schemaLocation
 * attribute. When schema text is supplied, it wraps that text unescaped in a SchemaComponent
 * element, which carries the schema language and the target namespace. Namespaces and attributes
 * must be written right after the start element and before any child content, which fixes the
 * order of the calls. A null schema produces a root element with no children, and the response
 * writer is closed in every case.
 */
package oracle.spatial.csw202.process.describeRecord;

import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import oracle.spatial.csw202.servlet.CSWResponseInterface;
import oracle.spatial.ows.exception.OWSException;

public class RecordTypeXSDWriter {
    private static final String SCHEMA_LOCATION = "schemaLocation";
    //CSW
    private static final String CSW_ALIAS = "csw";
    private static final String CSW_NAMESPACE = "http://www.opengis.net/cat/csw/2.0.2";
    //DC
    private static final String DC_ALIAS = "dc";
    private static final String DC_NAMESPACE = "http://purl.org/dc/elements/1.1/";
    //DCT
    private static final String DCT_ALIAS = "dct";
    private static final String DCT_NAMESPACE = "http://purl.org/dc/terms/";
    //GMD
    private static final String GMD_ALIAS = "gmd";
    private static final String GMD_NAMESPACE = "http://www.isotc211.org/2005/gmd";
    //OGC
    private static final String OGC_ALIAS = "ogc";
    private static final String OGC_NAMESPACE = "http://www.opengis.net/ogc";
    //OWS
    private static final String OWS_ALIAS = "ows";
    private static final String OWS_NAMESPACE = "http://www.opengis.net/ows";
    //XS
    private static final String XS_ALIAS = "xs";
    //schemaLanguage
    private static final String SCHEMA_LANGUAGE = "schemaLanguage";
    private static final String SCHEMA_LANGUAGE_NAMESPACE = "http://www.w3.org/XML/Schema";
    //XMLSchema
    private static final String XML_SCHEMA_ALIAS = "xsi";
    private static final String XML_SCHEMA_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";
    //targetNamespace
    private static final String TARGET_NAMESPACE = "targetNamespace";
    //GML
    private static final String GML_NAMESPACE = "http://www.opengis.net/gml/3.2";
    private static final String GML_ALIAS = "gml";
    //XLINK
    private static final String XLINK_ALIAS = "xlink";
    private static final String XLINK_NAMESPACE = "http://www.w3.org/1999/xlink";
    private static final String DESCRIBE_RECORD_RESPONSE = "DescribeRecordResponse";

    private static final String SCHEMA_COMPONENT = "SchemaComponent";
    /**
     * A namespace URI and its schema URL, separated by a space, as schemaLocation requires.
     */
    private static final String XML_SCHEMA_VALUE =  "http://www.opengis.net/cat/csw/2.0.2 http://schemas.opengis.net/csw/2.0.2/CSW-discovery.xsd";


    protected void writeXSD(String xsdSchema, String targetNamespace, CSWResponseInterface cswri)
            throws XMLStreamException, OWSException {
        // The stream writer belongs to the response; this method writes to it but closes it only
        // through cswri.
        XMLStreamWriter xmlStreamWriter = cswri.getXMLStreamWriter();

        try {
            // Root element opened with the csw prefix; the declarations below attach to it.
            xmlStreamWriter.writeStartElement(CSW_ALIAS, DESCRIBE_RECORD_RESPONSE, CSW_NAMESPACE);

            //NameSpace Declaration
            xmlStreamWriter.writeNamespace(CSW_ALIAS, CSW_NAMESPACE);
            xmlStreamWriter.writeNamespace(DC_ALIAS, DC_NAMESPACE);
            xmlStreamWriter.writeNamespace(DCT_ALIAS, DCT_NAMESPACE);
            xmlStreamWriter.writeNamespace(GMD_ALIAS, GMD_NAMESPACE);
            xmlStreamWriter.writeNamespace(GML_ALIAS, GML_NAMESPACE);
            xmlStreamWriter.writeNamespace(OGC_ALIAS, OGC_NAMESPACE);
            xmlStreamWriter.writeNamespace(OWS_ALIAS, OWS_NAMESPACE);
            // The xs prefix is bound to the W3C XML Schema namespace constant, so the embedded
            // schema can use xs-prefixed names.
            xmlStreamWriter.writeNamespace(XS_ALIAS, XMLConstants.W3C_XML_SCHEMA_NS_URI);
            xmlStreamWriter.writeNamespace(XML_SCHEMA_ALIAS, XML_SCHEMA_NAMESPACE);
            xmlStreamWriter.writeNamespace(XLINK_ALIAS, XLINK_NAMESPACE);

            // The namespace URI given here was bound to the xsi prefix just above, so the writer
            // emits xsi:schemaLocation.
            xmlStreamWriter.writeAttribute(XML_SCHEMA_NAMESPACE,SCHEMA_LOCATION,XML_SCHEMA_VALUE);

            //Begin Output
            if (xsdSchema != null) {

                xmlStreamWriter.writeStartElement(CSW_ALIAS, SCHEMA_COMPONENT, CSW_NAMESPACE);
                // Both attributes are unqualified and describe the schema text nested inside.
                xmlStreamWriter.writeAttribute(SCHEMA_LANGUAGE,SCHEMA_LANGUAGE_NAMESPACE);
                xmlStreamWriter.writeAttribute(TARGET_NAMESPACE,targetNamespace);
                // The schema text goes through cswri as raw bytes, not as escaped characters.
                // It is encoded in UTF-8, the encoding of the response.
                cswri.writeXMLFragment(xsdSchema.getBytes(StandardCharsets.UTF_8));
                // Closes SchemaComponent; the root element is closed below, whether or not the
                // schema was present.
                xmlStreamWriter.writeEndElement();
            }

            xmlStreamWriter.writeEndElement();
        } finally {
            // Runs even when a write fails, so the writer is always closed; an exception from
            // closing is ignored so that it does not replace the original one.
            try {
                cswri.closeWriter();
            } catch (Exception e) {
            }
        }
    }

}
