/**
 * The GetRecordById beans, in the CSW namespace with the usual prefixes.
 */
@XmlSchema(namespace = "http://www.opengis.net/cat/csw/2.0.2", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = {
        @XmlNs(prefix = "csw", namespaceURI = "http://www.opengis.net/cat/csw/2.0.2"),
        @XmlNs(prefix = "dc", namespaceURI = "http://purl.org/dc/elements/1.1/"),
        @XmlNs(prefix = "dct", namespaceURI = "http://purl.org/dc/terms/"),
        @XmlNs(prefix = "ows", namespaceURI = "http://www.opengis.net/ows"),
        @XmlNs(prefix = "ogc", namespaceURI = "http://www.opengis.net/ogc"),
        @XmlNs(prefix = "gml", namespaceURI = "http://www.opengis.net/gml"),
        @XmlNs(prefix = "gmd", namespaceURI = "http://www.isotc211.org/2005/gmd"),
        @XmlNs(prefix = "gco", namespaceURI = "http://www.isotc211.org/2005/gco") })
package oracle.spatial.csw202.beans.getRecordById;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
