/*
 * Holds the sections a GetCapabilities request asks for and turns them into a set of SectionEnum
 * values for GetCapabilitiesProcessorV202, which getRequestProcessor names. JAXB reads service,
 * version and the section list from an XML body, while the KVP path passes only the section names.
 */
package oracle.spatial.csw202.beans.getCapabilities;

import static oracle.spatial.csw202.beans.getCapabilities.GetCapabilitiesResponseV202.OWS;

import java.util.EnumSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import oracle.spatial.csw202.beans.CSWRequest;
import oracle.spatial.csw202.process.Processor;
import oracle.spatial.csw202.process.getCapabilities.GetCapabilitiesProcessorV202;

/**
 * GetCapabilities request, from a csw:GetCapabilities document or from the KVP sections parameter.
 */
@XmlRootElement(name = "GetCapabilities")
public class GetCapabilitiesRequestV202 implements CSWRequest {

    public enum SectionEnum {
        All, ServiceIdentification, ServiceProvider, OperationsMetadata, Filter_Capabilities
    }

    @XmlAttribute
    private String service;

    @XmlAttribute
    private String version;

    /**
     * The wrapper maps the ows:Sections element onto this array, with each ows:Section child
     * becoming one entry.
     */
    @XmlElementWrapper(name = "Sections", namespace = OWS)
    @XmlElement(name = "Section", namespace = OWS)
    private String[] sections;

    private GetCapabilitiesRequestV202() {
    }

    public GetCapabilitiesRequestV202(String[] sections) {
        this.sections = sections;
    }

    /**
     * A new mutable set on each call: the named sections (case-sensitive, unknown names skipped),
     * or {All} when no section is named.
     */
    public Set<SectionEnum> getSectionSet() {
        // EnumSet keeps values in declaration order whatever order the request used, and a name
        // repeated in the request is added only once.
        Set<SectionEnum> sectionSet = EnumSet.noneOf(SectionEnum.class);
        boolean named = false;
        if (sections != null) {
            for (String section : sections) {
                // Null or blank entries are skipped and do not count as naming a section, so an
                // array of only blank entries still yields {All}.
                if (section == null || section.trim().isEmpty()) {
                    continue;
                }
                // Set before matching, so an unknown name such as "Contents" still counts as
                // named, and a request naming only unknown sections gets an empty set rather than
                // {All}.
                named = true;
                for (SectionEnum value : SectionEnum.values()) {
                    if (value.name().equals(section.trim())) {
                        sectionSet.add(value);
                    }
                }
            }
        }
        if (!named) {
            sectionSet.add(SectionEnum.All);
        }
        return sectionSet;
    }

    @Override
    public Processor getRequestProcessor() {
        return GetCapabilitiesProcessorV202.getInstance();
    }
}
