/*
 * Response bean for a CSW 2.0.2 GetRecordById reply, bound to XML by JAXB through its fields. It
 * holds three separate lists for summary, full and brief records. Each add method creates its list
 * on first use, so a list that is never added to stays null and JAXB writes no element for it.
 */
package oracle.spatial.csw202.beans.getRecordById;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import oracle.spatial.csw202.beans.CSWResponse;
import oracle.spatial.csw202.beans.getRecords.GetRecordsResponseV202;

/**
 * GetRecordByIdResponse element in CSW 2.0.2.
 *
 */
@XmlRootElement(name = "GetRecordByIdResponse", namespace = GetRecordByIdResponseV202.CSW_2_0_2)
@XmlAccessorType(XmlAccessType.FIELD)
public class GetRecordByIdResponseV202 implements CSWResponse {
    /**
     * Namespace used by the root-element annotation above.
     */
    protected static final String CSW_2_0_2 = "http://www.opengis.net/cat/csw/2.0.2";
    /**
     * With field access, JAXB takes each element name from the field name, which is why these
     * fields are capitalised like the CSW elements they carry.
     */
    private List<GetRecordsResponseV202.SummaryRecord> SummaryRecord;
    private List<GetRecordsResponseV202.Record> Record;
    private List<GetRecordsResponseV202.BriefRecord> BriefRecord;


    /**
     * Adds a <csw:SummaryRecord> to the response.
     *
     * @param record SummaryRecord
     */
    public void addSummaryRecord(GetRecordsResponseV202.SummaryRecord record) {
        // Created lazily, so an empty category stays null and produces no output at all.
        if (SummaryRecord == null) {
            SummaryRecord = new ArrayList<GetRecordsResponseV202.SummaryRecord>();
        }
        this.SummaryRecord.add(record);
    }

    /**
     * Adds a <csw:Record> to the response.
     *
     * @param record Record
     */
    public void addRecord(GetRecordsResponseV202.Record record) {
        if (Record == null) {
            Record = new ArrayList<GetRecordsResponseV202.Record>();
        }
        this.Record.add(record);
    }


    /**
     * Adds a <csw:BriefRecord> to the response.
     *
     * @param record BriefRecord
     */
    public void addBriefRecord(GetRecordsResponseV202.BriefRecord record) {
        if (BriefRecord == null) {
            BriefRecord = new ArrayList<GetRecordsResponseV202.BriefRecord>();
        }
        this.BriefRecord.add(record);
    }


}
