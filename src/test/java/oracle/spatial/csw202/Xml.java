/*
 * Parses answer text into a namespace-aware DOM and reads it by XPath with a fixed prefix map.
 * parse returns the root element. text and count each build a fresh XPath bound to the map, so
 * expressions may use only the prefixes listed in it.
 */
package oracle.spatial.csw202;

import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Parses the answers of the tests and reads them by XPath with the service's prefixes.
 */
public class Xml {
    private static final Map<String, String> NAMESPACES = Map.of("csw", "http://www.opengis.net/cat/csw/2.0.2",
        "dc", "http://purl.org/dc/elements/1.1/", "ows", "http://www.opengis.net/ows",
        "ogc", "http://www.opengis.net/ogc", "gmd", "http://www.isotc211.org/2005/gmd",
        "gco", "http://www.isotc211.org/2005/gco", "xsd", "http://www.w3.org/2001/XMLSchema",
        "xlink", "http://www.w3.org/1999/xlink");

    public static Element parse(String text) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, prefixed steps such as csw:Record would match nothing.
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        return document.getDocumentElement();
    }

    public static String text(Node node, String path) throws Exception {
        // The result is the string value of the expression, which is "" for an empty node-set.
        return xpath().evaluate(path, node);
    }

    public static int count(Node node, String path) throws Exception {
        // count() evaluated as NUMBER comes back as a Double, which is truncated to an int.
        return ((Double) xpath().evaluate("count(" + path + ")", node, XPathConstants.NUMBER)).intValue();
    }

    /**
     * A new XPath is built on each call, so no evaluator state carries over between calls.
     */
    private static XPath xpath() {
        XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(new NamespaceContext() {
            public String getNamespaceURI(String prefix) {
                return NAMESPACES.get(prefix);
            }

            public String getPrefix(String uri) {
                return null;
            }

            public Iterator<String> getPrefixes(String uri) {
                return null;
            }
        });
        return xpath;
    }
}
