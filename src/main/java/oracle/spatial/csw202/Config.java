package oracle.spatial.csw202;

import java.io.InputStream;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.ServiceIdentification;
import oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.ServiceProvider;
import oracle.spatial.csw202.util.Util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The settings of the service, read once from WEB-INF/csw-config.xml: the JDBC URL, user and
 * password of the catalogue database, and an optional ows:ServiceIdentification and
 * ows:ServiceProvider that replace the built-in ones in the capabilities.
 */
public class Config {
    private static final String OWS_NAMESPACE = "http://www.opengis.net/ows";

    private static String jdbcUrl;
    private static String user;
    private static String password;
    private static ServiceIdentification serviceIdentification;
    private static ServiceProvider serviceProvider;

    private Config() {
    }

    public static synchronized void load(InputStream settings) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(settings).getDocumentElement();
        jdbcUrl = text(root, "jdbcUrl");
        user = text(root, "user");
        password = text(root, "password");
        serviceIdentification = unmarshal(root, "ServiceIdentification", ServiceIdentification.class);
        serviceProvider = unmarshal(root, "ServiceProvider", ServiceProvider.class);
    }

    private static String text(Element root, String name) {
        NodeList nodes = root.getElementsByTagName(name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    private static <T> T unmarshal(Element root, String name, Class<T> type) throws JAXBException {
        Node node = root.getElementsByTagNameNS(OWS_NAMESPACE, name).item(0);
        return node == null ? null : Util.getContext(type).createUnmarshaller().unmarshal(node, type).getValue();
    }

    public static String getJdbcUrl() {
        return jdbcUrl;
    }

    public static String getUser() {
        return user;
    }

    public static String getPassword() {
        return password;
    }

    /**
     * The configured ServiceIdentification, or null for the built-in one.
     */
    public static ServiceIdentification getServiceIdentification() {
        return serviceIdentification;
    }

    /**
     * The configured ServiceProvider, or null for the built-in one.
     */
    public static ServiceProvider getServiceProvider() {
        return serviceProvider;
    }
}
