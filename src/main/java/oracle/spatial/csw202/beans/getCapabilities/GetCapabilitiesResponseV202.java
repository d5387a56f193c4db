/*
 * JAXB model of the csw:Capabilities document returned for GetCapabilities. A processor builds one
 * with a version, fills the wanted sections through the setters, and JAXB writes it. The namespace
 * constants here are shared with the request bean, FilterCapabilities and the package's prefix
 * declarations. ServiceIdentification and ServiceProvider are root elements as well, so Config can
 * unmarshal them from its settings file and the response can refer to them by XmlElementRef.
 */
package oracle.spatial.csw202.beans.getCapabilities;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

import oracle.spatial.csw202.beans.CSWResponse;

/**
 * csw:Capabilities with its OWS 1.0 sections; a section left unset is not written.
 * Fields are written in declaration order and named after their elements; the nested OWS types
 * take the ows namespace from their XmlType.
 */
@XmlRootElement(name = "Capabilities")
public class GetCapabilitiesResponseV202 implements CSWResponse {
    /**
     * Package-private so the request bean, FilterCapabilities and package-info use these exact
     * strings; a typo in any one of them would put elements in a different namespace.
     */
    static final String CSW = "http://www.opengis.net/cat/csw/2.0.2";
    static final String OWS = "http://www.opengis.net/ows";
    static final String OGC = "http://www.opengis.net/ogc";
    static final String GML = "http://www.opengis.net/gml";
    static final String XLINK = "http://www.w3.org/1999/xlink";

    @XmlAttribute
    private String version;
    /**
     * XmlElementRef takes the element name and namespace from the referenced class's
     * XmlRootElement (ows:ServiceIdentification) rather than from the field name.
     */
    @XmlElementRef
    private ServiceIdentification serviceIdentification;
    @XmlElementRef
    private ServiceProvider serviceProvider;
    @XmlElementRef
    private OperationsMetadata operationsMetadata;
    /**
     * Written as ogc:Filter_Capabilities, the name and namespace coming from FilterCapabilities'
     * own root annotation.
     */
    @XmlElementRef
    private FilterCapabilities filterCapabilities;

    private GetCapabilitiesResponseV202() {
    }

    public GetCapabilitiesResponseV202(String version) {
        this.version = version;
    }

    public void setServiceIdentification(ServiceIdentification serviceIdentification) {
        this.serviceIdentification = serviceIdentification;
    }

    public void setServiceProvider(ServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public void setOperationsMetadata(OperationsMetadata operationsMetadata) {
        this.operationsMetadata = operationsMetadata;
    }

    public void setFilterCapabilities(FilterCapabilities filterCapabilities) {
        this.filterCapabilities = filterCapabilities;
    }

    /**
     * Only the text content is written, so the element name comes from the field that holds the
     * value, such as Title, Abstract or Keyword.
     */
    public static class LanguageStringType {
        @XmlValue
        private String value;

        private LanguageStringType() {
        }

        public LanguageStringType(String value) {
            this.value = value;
        }
    }

    /**
     * Like LanguageStringType, text content only, named by the holding field such as ServiceType
     * or Role.
     */
    public static class CodeType {
        @XmlValue
        private String value;

        private CodeType() {
        }

        public CodeType(String value) {
            this.value = value;
        }
    }

    @XmlType(namespace = OWS)
    public static class KeywordsType {
        /**
         * Each entry becomes one ows:Keyword inside the enclosing ows:Keywords element.
         */
        private List<LanguageStringType> Keyword;

        private KeywordsType() {
        }

        public KeywordsType(List<LanguageStringType> keywords) {
            Keyword = keywords;
        }
    }

    /**
     * ows:ServiceIdentification; Profile is written where OWS 1.1 puts it.
     */
    @XmlRootElement(name = "ServiceIdentification", namespace = OWS)
    @XmlType(namespace = OWS)
    public static class ServiceIdentification {
        /**
         * Each field here is written only when non-null, and each array entry writes one repeated
         * element, so two abstracts give two ows:Abstract elements in array order.
         */
        private LanguageStringType Title;
        private LanguageStringType[] Abstract;
        private KeywordsType[] Keywords;
        private CodeType ServiceType;
        private String[] ServiceTypeVersion;
        private String[] Profile;
        private String Fees;
        private String AccessConstraints;

        private ServiceIdentification() {
        }

        /**
         * Only ServiceType and ServiceTypeVersion are set here; the other fields come from the
         * setters or stay unwritten.
         */
        public ServiceIdentification(CodeType serviceType, String[] serviceTypeVersions) {
            ServiceType = serviceType;
            ServiceTypeVersion = serviceTypeVersions;
        }

        public void setTitle(LanguageStringType title) {
            Title = title;
        }

        public void setAbstract(LanguageStringType[] abstracts) {
            Abstract = abstracts;
        }

        public void setKeywords(KeywordsType[] keywords) {
            Keywords = keywords;
        }

        public void setProfile(String[] profiles) {
            Profile = profiles;
        }

        public void setFees(String fees) {
            Fees = fees;
        }

        public void setAccessConstraints(String accessConstraints) {
            AccessConstraints = accessConstraints;
        }
    }

    /**
     * Has only the implicit no-argument constructor, so callers create it empty and fill it
     * through the setters; Config can also unmarshal one from its settings file.
     */
    @XmlRootElement(name = "ServiceProvider", namespace = OWS)
    @XmlType(namespace = OWS)
    public static class ServiceProvider {
        private String ProviderName;
        private OnlineResourceType ProviderSite;
        private ResponsiblePartySubsetType ServiceContact;

        public void setProviderName(String providerName) {
            ProviderName = providerName;
        }

        public void setProviderSite(OnlineResourceType providerSite) {
            ProviderSite = providerSite;
        }

        public void setServiceContact(ResponsiblePartySubsetType serviceContact) {
            ServiceContact = serviceContact;
        }

        public static class OnlineResourceType {
            /**
             * Written as an xlink:href attribute because its namespace is XLINK; the holding field
             * names the element.
             */
            @XmlAttribute(namespace = XLINK)
            private String href;

            OnlineResourceType() {
            }

            public OnlineResourceType(String href) {
                this.href = href;
            }
        }

        @XmlType(namespace = OWS)
        public static class ResponsiblePartySubsetType {
            private String IndividualName;
            private String PositionName;
            private ContactType ContactInfo;
            private CodeType Role;

            private ResponsiblePartySubsetType() {
            }

            public ResponsiblePartySubsetType(String individualName, String positionName, ContactType contactInfo,
                                              CodeType role) {
                IndividualName = individualName;
                PositionName = positionName;
                ContactInfo = contactInfo;
                Role = role;
            }

            @XmlType(namespace = OWS)
            public static class ContactType {
                /**
                 * Each of these nested beans is omitted when null, so a contact may give only an
                 * address or only a phone.
                 */
                private TelephoneType Phone;
                private AddressType Address;
                private OnlineResourceType OnlineResource;
                private String HoursOfService;
                private String ContactInstructions;

                private ContactType() {
                }

                public ContactType(TelephoneType phone, AddressType address, OnlineResourceType onlineResource,
                                   String hoursOfService, String contactInstructions) {
                    Phone = phone;
                    Address = address;
                    OnlineResource = onlineResource;
                    HoursOfService = hoursOfService;
                    ContactInstructions = contactInstructions;
                }

                @XmlType(namespace = OWS)
                public static class TelephoneType {
                    /**
                     * Each list entry writes one ows:Voice or ows:Facsimile element respectively.
                     */
                    private List<String> Voice;
                    private List<String> Facsimile;

                    private TelephoneType() {
                    }

                    public TelephoneType(List<String> voice, List<String> facsimile) {
                        Voice = voice;
                        Facsimile = facsimile;
                    }
                }

                @XmlType(namespace = OWS)
                public static class AddressType {
                    /**
                     * DeliveryPoint and ElectronicMailAddress repeat one element per entry, while
                     * the other fields write at most one element each.
                     */
                    private List<String> DeliveryPoint;
                    private String City;
                    private String AdministrativeArea;
                    private String PostalCode;
                    private String Country;
                    private List<String> ElectronicMailAddress;

                    private AddressType() {
                    }

                    public AddressType(List<String> deliveryPoints, String city, String administrativeArea,
                                       String postalCode, String country, List<String> electronicMailAddresses) {
                        DeliveryPoint = deliveryPoints;
                        City = city;
                        AdministrativeArea = administrativeArea;
                        PostalCode = postalCode;
                        Country = country;
                        ElectronicMailAddress = electronicMailAddresses;
                    }
                }
            }
        }
    }

    @XmlRootElement(name = "OperationsMetadata", namespace = OWS)
    @XmlType(namespace = OWS)
    public static class OperationsMetadata {
        /**
         * One ows:Operation element is written per array entry.
         */
        private Operation[] Operation;

        private OperationsMetadata() {
        }

        public OperationsMetadata(Operation[] operations) {
            Operation = operations;
        }
    }

    @XmlType(namespace = OWS)
    public static class Operation {
        @XmlAttribute
        private String name;
        private DCP[] DCP;
        /**
         * Each DomainType entry writes one ows:Parameter or ows:Constraint element carrying its
         * name attribute and values.
         */
        private List<DomainType> Parameter;
        private List<DomainType> Constraint;
        /**
         * Reuses OnlineResourceType, so each entry is an ows:Metadata element carrying only an
         * xlink:href.
         */
        private List<ServiceProvider.OnlineResourceType> Metadata;

        private Operation() {
        }

        public Operation(String name, DCP[] dcps, List<DomainType> parameters, List<DomainType> constraints,
                         List<ServiceProvider.OnlineResourceType> metadata) {
            this.name = name;
            DCP = dcps;
            Parameter = parameters;
            Constraint = constraints;
            Metadata = metadata;
        }

        @XmlType(namespace = OWS)
        public static class DCP {
            /**
             * Public, final and created with the DCP, so every DCP writes an ows:HTTP element;
             * callers fill it through setGet and setPost instead of replacing it.
             */
            public final HTTPType HTTP = new HTTPType();

            @XmlType(namespace = OWS)
            public static class HTTPType {
                /**
                 * Either array may stay null, in which case no ows:Get or ows:Post element is
                 * written.
                 */
                private RequestMethodType[] Get;
                private RequestMethodType[] Post;

                public void setGet(RequestMethodType[] get) {
                    Get = get;
                }

                public void setPost(RequestMethodType[] post) {
                    Post = post;
                }
            }
        }
    }

    /**
     * ows:Get or ows:Post: the xlink:href with its ows:Constraint children.
     */
    @XmlType(namespace = OWS)
    public static class RequestMethodType extends ServiceProvider.OnlineResourceType {
        /**
         * Each entry is an ows:Constraint child, while the href comes from the inherited
         * xlink:href attribute.
         */
        private DomainType[] Constraint;

        private RequestMethodType() {
        }

        public RequestMethodType(String href, DomainType[] constraints) {
            super(href);
            Constraint = constraints;
        }
    }

    /**
     * A named domain (ows:Parameter or ows:Constraint) with its ows:Value list.
     */
    @XmlType(namespace = OWS)
    public static class DomainType {
        @XmlAttribute
        private String name;
        /**
         * Each array entry writes one ows:Value element.
         */
        private String[] Value;

        private DomainType() {
        }

        public DomainType(String name, String[] values) {
            this.name = name;
            Value = values;
        }

        /**
         * The parameters' values become the domain's values.
         */
        public DomainType(String name, AdditionalParameter[] parameters) {
            // Copies the values in order and keeps none of the names, so parameters with values
            // "a" and "b" give Value {"a", "b"}; a null array throws NullPointerException at
            // length.
            this.name = name;
            Value = new String[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                Value[i] = parameters[i].value;
            }
        }
    }

    /**
     * A name-value pair handed to DomainType; only the value is written, under the domain's name.
     */
    public static class AdditionalParameter {
        private final String value;

        /**
         * The name argument is not stored; only the value reaches DomainType.
         */
        public AdditionalParameter(String name, String value) {
            this.value = value;
        }
    }
}
