/*
 * Holds the record ids and element set name of a GetRecordById request, filled by JAXB from csw:Id
 * and csw:ElementSetName children or by the public constructor on the KVP path. It names
 * GetRecordByIdProcessorV202 as its handler.
 */
package oracle.spatial.csw202.beans.getRecordById;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import oracle.spatial.csw202.beans.CSWRequest;
import oracle.spatial.csw202.process.Processor;
import oracle.spatial.csw202.process.getRecordById.GetRecordByIdProcessorV202;

/**
 * GetRecordById request: by KVP, or as the XML root csw:GetRecordById.
 */
@XmlRootElement(name = "GetRecordById")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetRecordByIdRequestV202 implements CSWRequest {

    /**
     * Each csw:Id child becomes one entry; with no Id children the array stays null.
     */
    @XmlElement(name = "Id")
    private String[] ids;

    /**
     * A single element whose text is passed on as is, and null when the request omits it.
     */
    @XmlElement(name = "ElementSetName")
    private String elementSetName;

    private GetRecordByIdRequestV202() {
    }

    public GetRecordByIdRequestV202(String[] ids, String elementSetName) {
        this.ids = ids;
        this.elementSetName = elementSetName;
    }

    @Override
    public Processor getRequestProcessor() {
        return GetRecordByIdProcessorV202.getInstance();
    }

    public String[] getIds() {
        return ids;
    }

    public String getElementSetName() {
        return elementSetName;
    }
}
