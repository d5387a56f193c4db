/*
 * Models the csw:GetRecordsResponse that JAXB writes: a SearchStatus holding the timestamp and a
 * SearchResults holding the counts and the page of records. The public constructor fills both
 * nested holders at once, and the private one is there for JAXB. A record is either a BriefRecord,
 * SummaryRecord or Record bean, or a raw DOM element. A bean copies the element children of a DOM
 * record into an any-element list and is written under its own csw element name. A raw DOM element
 * is written as it is through the any-element fallback.
 */
package oracle.spatial.csw202.beans.getRecords;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import oracle.spatial.csw202.beans.CSWResponse;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * csw:GetRecordsResponse: the search status and the page of records found.
 */
@XmlRootElement(name = "GetRecordsResponse")
@XmlType(propOrder = { "searchStatus", "searchResults" })
public class GetRecordsResponseV202 implements CSWResponse {

    // Never set anywhere in this class, so every response carries version 2.0.2.
    @XmlAttribute
    private String version = "2.0.2";

    @XmlElement(name = "SearchStatus")
    private SearchStatus searchStatus = new SearchStatus();

    @XmlElement(name = "SearchResults")
    private SearchResults searchResults = new SearchResults();

    // JAXB needs this no-argument constructor; it leaves the default empty holders in place.
    private GetRecordsResponseV202() {
    }

    /**
     * @param records BriefRecord, SummaryRecord or Record beans, or whole record elements (ISO)
     */
    public GetRecordsResponseV202(String timestamp, int numberOfRecordsMatched, int nextRecord,
                                  String elementSet, String recordSchema, List<Object> records) {
        searchStatus.timestamp = timestamp;
        searchResults.numberOfRecordsMatched = numberOfRecordsMatched;
        // The returned count is taken from the list, so it always matches what is written. For
        // example, a page of 10 out of 57 matches gives numberOfRecordsReturned 10 and
        // numberOfRecordsMatched 57. The records list must not be null.
        searchResults.numberOfRecordsReturned = records.size();
        searchResults.nextRecord = nextRecord;
        searchResults.elementSet = elementSet;
        searchResults.recordSchema = recordSchema;
        searchResults.records = records;
    }

    static class SearchStatus {
        @XmlAttribute
        private String timestamp;
    }

    static class SearchResults {
        @XmlAttribute
        private int numberOfRecordsMatched;
        @XmlAttribute
        private int numberOfRecordsReturned;
        @XmlAttribute
        private int nextRecord;
        @XmlAttribute
        private String elementSet;
        @XmlAttribute
        private String recordSchema;

        /**
         * The three known record beans are written under their own root names. Any other object,
         * such as a whole gmd:MD_Metadata element, falls to XmlAnyElement and is written as it is.
         */
        @XmlElementRefs({ @XmlElementRef(type = BriefRecord.class), @XmlElementRef(type = SummaryRecord.class),
                @XmlElementRef(type = Record.class) })
        @XmlAnyElement
        private List<Object> records;
    }

    /**
     * The child elements of a returned record, written inside the subclass's element.
     */
    @XmlTransient
    abstract static class RecordContent {
        /**
         * Written as the children of the subclass's element, so the element of the source record
         * itself is dropped and replaced by BriefRecord, SummaryRecord or Record.
         */
        @XmlAnyElement
        private List<Element> content = new ArrayList<Element>();

        RecordContent() {
        }

        RecordContent(Element record) {
            // Only element children are kept; text, comments and whitespace between them are
            // skipped. The list holds the same node objects, not clones.
            for (Node child = record.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element) {
                    content.add((Element) child);
                }
            }
        }
    }

    @XmlRootElement(name = "BriefRecord")
    public static class BriefRecord extends RecordContent {
        /**
         * The private no-argument constructors of the three subclasses serve JAXB only.
         */
        private BriefRecord() {
        }

        public BriefRecord(Element record) {
            super(record);
        }
    }

    @XmlRootElement(name = "SummaryRecord")
    public static class SummaryRecord extends RecordContent {
        private SummaryRecord() {
        }

        public SummaryRecord(Element record) {
            super(record);
        }
    }

    @XmlRootElement(name = "Record")
    public static class Record extends RecordContent {
        private Record() {
        }

        public Record(Element record) {
            super(record);
        }
    }
}
