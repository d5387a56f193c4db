/**
 * The GetCapabilities request and the csw:Capabilities answer (OWS 1.0 sections, Filter 1.1 capabilities).
 */
@XmlSchema(namespace = GetCapabilitiesResponseV202.CSW, elementFormDefault = XmlNsForm.QUALIFIED, xmlns = {
        @XmlNs(prefix = "csw", namespaceURI = GetCapabilitiesResponseV202.CSW),
        @XmlNs(prefix = "ows", namespaceURI = GetCapabilitiesResponseV202.OWS),
        @XmlNs(prefix = "ogc", namespaceURI = GetCapabilitiesResponseV202.OGC),
        @XmlNs(prefix = "gml", namespaceURI = GetCapabilitiesResponseV202.GML),
        @XmlNs(prefix = "xlink", namespaceURI = GetCapabilitiesResponseV202.XLINK) })
@XmlAccessorType(XmlAccessType.FIELD)
package oracle.spatial.csw202.beans.getCapabilities;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
