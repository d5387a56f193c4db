package oracle.spatial.csw202.util;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.stream.XMLStreamWriter;

import oracle.spatial.csw202.ExceptionHandler;
import oracle.spatial.csw202.beans.CSWResponse;
import oracle.spatial.ows.exception.OWSException;

/**
 * String checks and the JAXB writing of the response beans.
 */
public class Util {

    /**
     * One JAXB context per response class, built on first use.
     */
    private static final Map<Class<?>, JAXBContext> contexts = new ConcurrentHashMap<Class<?>, JAXBContext>();

    private Util() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * True when the array is null, empty or holds only empty entries.
     */
    public static boolean isEmptyArray(String[] values) {
        if (values != null) {
            for (String value : values) {
                if (!isEmpty(value)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static JAXBContext getContext(Class<?> beanClass) throws JAXBException {
        JAXBContext context = contexts.get(beanClass);
        if (context == null) {
            context = JAXBContext.newInstance(beanClass);
            contexts.put(beanClass, context);
        }
        return context;
    }

    public static void writeResponse(CSWResponse response, XMLStreamWriter writer) throws OWSException {
        try {
            getContext(response.getClass()).createMarshaller().marshal(response, writer);
        } catch (JAXBException e) {
            throw ExceptionHandler.generateException(e);
        }
    }

    /**
     * Writes the response as an indented document, for answers that carry whole records.
     */
    public static void writeFullResponse(CSWResponse response, OutputStreamWriter writer) throws OWSException {
        try {
            Marshaller marshaller = getContext(response.getClass()).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(response, writer);
            writer.flush();
        } catch (JAXBException | IOException e) {
            throw ExceptionHandler.generateException(e);
        }
    }
}
