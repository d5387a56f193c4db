/*
 * Holds the csw:Acknowledgement answer: a timeStamp attribute and the request echoed inside an
 * EchoedRequest wrapper. JAXB reads the fields directly, through the package's field access, so
 * the two setters only fill them before marshalling.
 */
package oracle.spatial.csw202.beans.getRecords;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import oracle.spatial.csw202.beans.CSWResponse;

/**
 * csw:Acknowledgement: the answer to resultType validate, echoing the request.
 */
@XmlRootElement(name = "Acknowledgement")
public class GetRecordsResponseAck implements CSWResponse {

    @XmlAttribute
    private String timeStamp;

    @XmlElementWrapper(name = "EchoedRequest")
    @XmlElement(name = "GetRecords")
    private List<GetRecordsRequestV202> request;

    public void setRequest(GetRecordsRequestV202 request) {
        // Wrapped in a one-element list because the EchoedRequest wrapper maps to a List field;
        // the list is immutable, so nothing can add to it afterwards.
        this.request = Collections.singletonList(request);
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
