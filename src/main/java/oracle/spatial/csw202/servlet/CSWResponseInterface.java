package oracle.spatial.csw202.servlet;

import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import oracle.spatial.ows.exception.OWSException;

/**
 * What a processor writes its answer through. A processor takes either the XMLStreamWriter or
 * the OutputStreamWriter, and closes the one it took.
 */
public interface CSWResponseInterface {

    void setContentType(String contentType);

    XMLStreamWriter getXMLStreamWriter() throws OWSException;

    void closeWriter() throws XMLStreamException;

    OutputStreamWriter getOutputStreamWriter() throws OWSException;

    void closeOSW() throws IOException;

    /**
     * Writes raw XML bytes inside the element the XMLStreamWriter has open.
     */
    void writeXMLFragment(byte[] fragment) throws OWSException;

    /**
     * The URL the request came to.
     */
    String getServiceURL();
}
