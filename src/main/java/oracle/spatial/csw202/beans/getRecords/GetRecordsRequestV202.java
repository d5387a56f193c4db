/*
 * JAXB-bound bean for a CSW 2.0.2 GetRecords request, filled through field access from attributes
 * and child elements. The nested Query carries the per-query type names, element set name, element
 * names, constraint and sort order. getRequestProcessor routes every instance to the shared
 * GetRecords processor singleton. Unset primitive attributes fall back to Java defaults, and
 * maxRecords falls back to 10.
 */
package oracle.spatial.csw202.beans.getRecords;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import oracle.spatial.csw202.beans.CSWRequest;
import oracle.spatial.csw202.process.Processor;
import oracle.spatial.csw202.process.getRecords.GetRecordsProcessorV202;

/**
 * GetRecords request wrapper bean
 *
 */
@XmlRootElement(name = "GetRecords", namespace = GetRecordsRequestV202.CSW_2_0_2)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = GetRecordsRequestV202.CSW_2_0_2)

public class GetRecordsRequestV202 implements CSWRequest {

    /**
     * Package-visible so the class-level annotations and the nested types can reuse the same
     * namespace.
     */
    static final String CSW_2_0_2 = "http://www.opengis.net/cat/csw/2.0.2";
    private static final String CONSTRAINT_LANGUAGE_VERSION = "1.1.0";
    @XmlAttribute
    private String version;

    @XmlAttribute
    private String service;

    /**
     * Written as CSW-namespaced child elements; the comment allows zero or more values, although
     * the annotation marks the element required.
     */
    @XmlElement(required = true, namespace = CSW_2_0_2) // 0-n values
    private String[] typeNames;
    @XmlAttribute(required = false)
    private String[] NAMESPACE;

    @XmlAttribute(required = false)
    private String resultType;

    @XmlAttribute(required = false)
    private String requestId;

    @XmlAttribute(required = false)
    private String outputFormat;

    @XmlAttribute(required = false)
    private String outputSchema;

    /**
     * A primitive, so an absent startPosition reads as 0.
     */
    @XmlAttribute(required = false)
    private int startPosition;

    /**
     * Boxed so that an absent attribute stays null and getMaxRecords can substitute its default.
     */
    @XmlAttribute(required = false)
    private Integer maxRecords;

    @XmlAttribute(required = false)
    private String ConstraintLanguage;

    @XmlAttribute(required = true)
    private String constraintLanguageVersion;

    /**
     * With field access, the element name comes from this field name, "Query".
     */
    private Query Query;

    private Constraint constraint;

    @XmlAttribute(required = false)
    private String[] sortBy;

    /**
     * Absent means false, because the field is a primitive boolean.
     */
    @XmlAttribute(required = false)
    private boolean distributedSearch;

    /**
     * Absent means 0.
     */
    @XmlAttribute(required = false)
    private int hopCount;

    @XmlAttribute(required = false)
    private String responseHandler;

    /**
     * One query inside the request; typeNames here is a single attribute string, unlike the array
     * on the outer request.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(namespace = CSW_2_0_2)
    public static class Query {

        @XmlAttribute
        private String typeNames;

        @XmlElement(name = "ElementSetName") // 0-1 values
        private String ElementSetName;
        @XmlElement(name = "ElementName") // 0-n values
        private String[] elementName;
        private Constraint Constraint; // 0-1 values
        /**
         * The only member bound to the OGC namespace rather than the CSW namespace.
         */
        @XmlElement(name = "SortBy", namespace = "http://www.opengis.net/ogc")   //optional
        private SortBy sortBy;

        /**
         * No-argument constructor that JAXB needs to create instances while unmarshalling.
         */
        public Query() {

        }

        /**
         * Stores the given values as they are, with no validation; any of them may be null.
         */
        public Query(String typeNames, String elementSetName, String[] elementName,
                     Constraint constraint, SortBy sortBy) {
            super();
            this.typeNames = typeNames;
            this.ElementSetName = elementSetName;
            this.elementName = elementName;
            this.Constraint = constraint;
            this.sortBy = sortBy;
        }

        public String getElementSetName() {
            return ElementSetName;
        }

        public oracle.spatial.csw202.beans.getRecords.Constraint getConstraint() {
            return Constraint;
        }

        public String[] getElementName() {
            return elementName;
        }

        public SortBy getSortBy() {
            return sortBy;
        }

        public String getTypeNames() {
            return typeNames;
        }


    }

    /**
     * Returns null when the request carried no Query element.
     */
    public Query getQuery() {
        return Query;
    }

    public void setQuery(Query query) {
        Query = query;
    }

    //for jaxb
    public GetRecordsRequestV202() {

    }

    public GetRecordsRequestV202(String[] typeNames) {
        super();
        this.typeNames = typeNames;
    }

    /**
     * maxRecords arrives as an int and is autoboxed, so a bean built here never falls back to the
     * default of 10.
     */
    public GetRecordsRequestV202(String[] typeNames, String[] namespaces, String resultType, String requestId,
                                 String outputFormat, String outputSchema, int startPosition, int maxRecords, String queryConstraint, String[] elementName, String constraintLanguage, String constraintLanguageVersion, String constraintValue,
                                 String[] sortBy, boolean distributedSearch, int hopCount, String responseHandler) {
        super();
        this.typeNames = typeNames;
        this.NAMESPACE = namespaces;
        this.resultType = resultType;
        this.requestId = requestId;
        this.outputFormat = outputFormat;
        this.outputSchema = outputSchema;
        this.startPosition = startPosition;
        this.maxRecords = maxRecords;
        this.ConstraintLanguage = constraintLanguage;
        this.constraintLanguageVersion = constraintLanguageVersion;
        this.sortBy = sortBy;
        this.distributedSearch = distributedSearch;
        this.hopCount = hopCount;
        this.responseHandler = responseHandler;

    }

    /**
     * Every request of this type is handled by the same processor instance.
     */
    @Override
    public Processor getRequestProcessor() {
        return GetRecordsProcessorV202.getInstance();
    }

    //Getter section
    public String getVersion() {
        return version;
    }

    public String[] getTypeNames() {
        return typeNames;
    }

    public String getResultType() {
        return resultType;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getOutputFormat() {
        return outputFormat;
    }

    public String getOutputSchema() {
        return outputSchema;
    }

    public int getStartPosition() {
        return startPosition;
    }

    /**
     * Substitutes 10 when the attribute was absent. For example, no maxRecords gives 10, and
     * maxRecords="25" gives 25.
     */
    public int getMaxRecords() {
        if (maxRecords == null)
            return 10;
        else
            return maxRecords;
    }

    /**
     * Passing null brings back the default of 10 in getMaxRecords.
     */
    public void setMaxRecords(Integer maxRecords) {
        this.maxRecords = maxRecords;
    }

    public String getConstraintLanguage() {
        return ConstraintLanguage;
    }

    public String getConstraintLanguageVersion() {
        return constraintLanguageVersion;
    }

    public String[] getSortBy() {
        return sortBy;
    }

    public boolean getDistributedSearch() {
        return distributedSearch;
    }

    public int getHopCount() {
        return hopCount;
    }

    public String getResponseHandler() {
        return responseHandler;
    }

    /**
     * Names the element set levels from smallest to largest; Query holds its ElementSetName as a
     * plain String rather than this enum.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(namespace = CSW_2_0_2)
    public enum ElementSetName {
        brief,
        summary,
        comprehensive,
        full
    }
}
