/*
 * Hands a processor one of two writers over a single HTTP response's output stream, each created
 * on first request and cached, both in UTF-8. setContentType pairs the type with UTF-8 and must
 * run before the response is committed, or the container ignores it. writeXMLFragment mixes raw
 * bytes into the XML stream writer's output on the same stream. Each close method does nothing
 * when its writer was never taken.
 */
package oracle.spatial.csw202.servlet;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import oracle.spatial.csw202.ExceptionHandler;
import oracle.spatial.ows.exception.OWSException;

/**
 * Writes a processor's answer to the HTTP response, in UTF-8.
 */
public class CSWResponseWriter implements CSWResponseInterface {

    /**
     * Created once when the class loads and shared by every instance; each getXMLStreamWriter call
     * that finds no cached writer asks it for a new one.
     */
    private static final XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();

    private final HttpServletResponse response;
    private final String serviceURL;
    /**
     * Both writers stay null until first requested; the getters fill them in, and the close
     * methods test them for null.
     */
    private XMLStreamWriter xmlStreamWriter;
    private OutputStreamWriter outputStreamWriter;

    public CSWResponseWriter(HttpServletRequest request, HttpServletResponse response) {
        this.response = response;
        // getRequestURL leaves out the query string, so KVP parameters never appear in the service
        // URL.
        this.serviceURL = request.getRequestURL().toString();
    }

    @Override
    public void setContentType(String contentType) {
        response.setContentType(contentType);
        // The charset matches the encoding that both writers use on the output stream.
        response.setCharacterEncoding("UTF-8");
    }

    @Override
    public XMLStreamWriter getXMLStreamWriter() throws OWSException {
        // Later calls return the same instance, so a processor and writeXMLFragment write through
        // one writer.
        if (xmlStreamWriter == null) {
            try {
                xmlStreamWriter = outputFactory.createXMLStreamWriter(response.getOutputStream(), "UTF-8");
            } catch (XMLStreamException | IOException e) {
                throw ExceptionHandler.generateException(e);
            }
        }
        return xmlStreamWriter;
    }

    @Override
    public void closeWriter() throws XMLStreamException {
        if (xmlStreamWriter != null) {
            // XMLStreamWriter.close does not close the underlying output stream, so the flush is
            // what pushes the buffered XML out.
            xmlStreamWriter.flush();
            xmlStreamWriter.close();
        }
    }

    @Override
    public OutputStreamWriter getOutputStreamWriter() throws OWSException {
        if (outputStreamWriter == null) {
            try {
                outputStreamWriter = new OutputStreamWriter(response.getOutputStream(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw ExceptionHandler.generateException(e);
            }
        }
        return outputStreamWriter;
    }

    @Override
    public void closeOSW() throws IOException {
        if (outputStreamWriter != null) {
            outputStreamWriter.close();
        }
    }

    /**
     * Closes the pending start tag and flushes the XMLStreamWriter, then writes the bytes as they
     * are.
     */
    @Override
    public void writeXMLFragment(byte[] fragment) throws OWSException {
        try {
            XMLStreamWriter writer = getXMLStreamWriter();
            // Without the empty text, a pending start tag's '>' could land after the fragment;
            // without the flush, buffered XML could land after it.
            writer.writeCharacters("");
            writer.flush();
            response.getOutputStream().write(fragment);
        } catch (XMLStreamException | IOException e) {
            throw ExceptionHandler.generateException(e);
        }
    }

    @Override
    public String getServiceURL() {
        return serviceURL;
    }
}
