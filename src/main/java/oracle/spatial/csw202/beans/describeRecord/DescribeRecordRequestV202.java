/*
 * Carries the DescribeRecord parameters (type names, namespace, output format and schema language)
 * to DescribeRecordProcessorV202, which getRequestProcessor names. JAXB fills the annotated fields
 * directly through the private no-argument constructor and leaves NAMESPACE null. The public
 * constructor sets all four values for the KVP path.
 */
package oracle.spatial.csw202.beans.describeRecord;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import oracle.spatial.csw202.beans.CSWRequest;
import oracle.spatial.csw202.process.Processor;
import oracle.spatial.csw202.process.describeRecord.DescribeRecordProcessorV202;

/**
 * DescribeRecord request: by KVP, or as the XML root csw:DescribeRecord.
 */
@XmlRootElement(name = "DescribeRecord")
@XmlAccessorType(XmlAccessType.FIELD)
public class DescribeRecordRequestV202 implements CSWRequest {

    /**
     * Each csw:TypeName child becomes one array entry; with no TypeName children the array stays
     * null.
     */
    @XmlElement(name = "TypeName")
    private String[] typeNames;

    /**
     * KVP only: the XML encoding declares its namespaces itself.
     */
    @XmlTransient
    private String NAMESPACE;

    @XmlAttribute
    private String outputFormat;

    @XmlAttribute
    private String schemaLanguage;

    private DescribeRecordRequestV202() {
    }

    /**
     * Values are stored exactly as given, with no defaults, so parameters absent from the request
     * stay null here.
     */
    public DescribeRecordRequestV202(String[] typeNames, String namespace, String outputFormat, String schemaLanguage) {
        this.typeNames = typeNames;
        this.NAMESPACE = namespace;
        this.outputFormat = outputFormat;
        this.schemaLanguage = schemaLanguage;
    }

    @Override
    public Processor getRequestProcessor() {
        return DescribeRecordProcessorV202.getInstance();
    }

    public String[] getTypeNameArray() {
        return typeNames;
    }

    public String getNAMESPACE() {
        return NAMESPACE;
    }

    public String getOutputFormat() {
        return outputFormat;
    }

    public String getSchemaLanguage() {
        return schemaLanguage;
    }
}
