/*
 * Binds an ogc:SortBy element: an ordered list of SortProperty entries, each a property name and
 * an optional sort order. Private no-argument constructors serve JAXB, and the public ones build
 * instances in code.
 */
package oracle.spatial.csw202.beans.getRecords;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ogc:SortBy; its children are in the ogc namespace too.
 */
@XmlType(namespace = SortBy.OGC)
public class SortBy {

    /**
     * Shared with SortProperty, so both types name the same namespace.
     */
    static final String OGC = "http://www.opengis.net/ogc";

    /**
     * The given list is kept, not copied, so later changes to the caller's list show through
     * getSortProperty.
     */
    @XmlElement(name = "SortProperty")
    private List<SortProperty> sortProperty;

    private SortBy() {
    }

    public SortBy(List<SortProperty> sortProperty) {
        this.sortProperty = sortProperty;
    }

    public List<SortProperty> getSortProperty() {
        return sortProperty;
    }

    @XmlType(namespace = OGC)
    public static class SortProperty {

        /**
         * The property path is held as plain text and is not checked here.
         */
        @XmlElement(name = "PropertyName")
        private String propertyName;

        /**
         * ASC or DESC; null when absent.
         */
        @XmlElement(name = "SortOrder")
        private String sortOrder;

        private SortProperty() {
        }

        public SortProperty(String propertyName, String sortOrder) {
            this.propertyName = propertyName;
            this.sortOrder = sortOrder;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public String getSortOrder() {
            return sortOrder;
        }
    }
}
