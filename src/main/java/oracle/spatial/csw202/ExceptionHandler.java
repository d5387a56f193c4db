/*
 * Turns failures into OWSException values and writes one as an ows:ExceptionReport through StAX.
 * Callers build exceptions with getOWSException and a code from the nested enum. Any caught
 * exception goes through generateException to get an OWSException. That exception and a writer
 * then go to writeExceptionReport, which ends the document and closes the writer, so it must be
 * the last thing written to that writer.
 */
package oracle.spatial.csw202;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import oracle.spatial.ows.exception.OWSException;

/**
 * Creates the OWSExceptions of the service and writes them as an ows:ExceptionReport.
 */
public class ExceptionHandler {
    private static final Logger logger = Logger.getLogger(ExceptionHandler.class.getName());

    private static final String OWS_NAMESPACE = "http://www.opengis.net/ows";

    /**
     * The exception codes of OWS Common.
     */
    public enum Exception {
        InvalidParameterValue,
        OptionNotSupported,
        OperationNotSupported,
        MissingParameterValue,
        NoApplicableCode
    }

    private ExceptionHandler() {
    }

    public static OWSException getOWSException(String message, Exception code, String locator) {
        // The enum constant's name becomes the exceptionCode string clients see, so renaming a
        // constant changes the written code.
        return new OWSException(message, code.name(), locator);
    }

    /**
     * The message is the exception code itself.
     */
    public static OWSException getOWSException(Exception code, String locator) {
        return getOWSException(code.name(), code, locator);
    }

    /**
     * An OWSException passes through; anything else becomes NoApplicableCode.
     */
    public static OWSException generateException(java.lang.Exception e) {
        if (e instanceof OWSException) {
            return (OWSException) e;
        }
        // Only exceptions that are not already OWSExceptions are logged; those returned above pass
        // through silently.
        logger.log(Level.SEVERE, "Unexpected error", e);
        // String.valueOf turns a null message into the text "null" instead of passing null on. The
        // locator is null, so the report gets no locator attribute.
        return getOWSException(String.valueOf(e.getMessage()), Exception.NoApplicableCode, null);
    }

    /**
     * Writes the ows:ExceptionReport of the given exception.
     */
    public static void writeExceptionReport(OWSException e, XMLStreamWriter writer) throws XMLStreamException {
        writer.writeStartDocument("UTF-8", "1.0");
        writer.writeStartElement("ows", "ExceptionReport", OWS_NAMESPACE);
        writer.writeNamespace("ows", OWS_NAMESPACE);
        writer.writeAttribute("version", "1.2.0");
        writer.writeStartElement("ows", "Exception", OWS_NAMESPACE);
        writer.writeAttribute("exceptionCode", e.getExceptionCode());
        if (e.getLocator() != null) {
            writer.writeAttribute("locator", e.getLocator());
        }
        writer.writeStartElement("ows", "ExceptionText", OWS_NAMESPACE);
        writer.writeCharacters(String.valueOf(e.getMessage()));
        // writeEndDocument closes the still-open ExceptionText, Exception and ExceptionReport
        // elements, so no explicit writeEndElement calls are needed.
        writer.writeEndDocument();
        writer.close();
    }
}
