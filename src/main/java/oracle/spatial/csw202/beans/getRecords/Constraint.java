package oracle.spatial.csw202.beans.getRecords;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;

import org.w3c.dom.Element;

/**
 * csw:Constraint: the ogc:Filter element of a query, kept as DOM.
 */
public class Constraint {

    @XmlAttribute
    private String version;

    @XmlAnyElement
    private Element filter;

    private Constraint() {
    }

    /**
     * A Filter 1.1.0 constraint around the given ogc:Filter element.
     */
    public Constraint(Element filter) {
        this.version = "1.1.0";
        this.filter = filter;
    }

    public Element getFilter() {
        return filter;
    }
}
