package oracle.spatial.csw202.process.getRecords;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Function;

import oracle.spatial.csw202.beans.getRecords.GetRecordsResponseV202;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The GetRecords response of a DCMI catalogue (csw:Record).
 */
public class CreateResponse {

    /**
     * @param elementNames unused: an ElementName answer (elementSetName null) is a csw:Record
     * @param startPosition 0-based
     */
    public static GetRecordsResponseV202 createResponse(String elementSetName, String[] elementNames, String resultType,
                                                        List<Document> docs, int maxRecords, int startPosition) {
        return createResponse(elementSetName, resultType, docs, maxRecords, startPosition,
                "http://www.opengis.net/cat/csw/2.0.2",
                record -> "brief".equals(elementSetName) ? new GetRecordsResponseV202.BriefRecord(record)
                        : "summary".equals(elementSetName) ? new GetRecordsResponseV202.SummaryRecord(record)
                        : new GetRecordsResponseV202.Record(record));
    }

    /**
     * The page docs[startPosition .. startPosition+maxRecords) (none for hits), each root made a
     * record by wrap; nextRecord is the 1-based position after the page, 0 when none follows.
     */
    static GetRecordsResponseV202 createResponse(String elementSetName, String resultType, List<Document> docs,
                                                 int maxRecords, int startPosition, String recordSchema,
                                                 Function<Element, Object> wrap) {
        int from = Math.min(Math.max(startPosition, 0), docs.size());
        int to = "hits".equalsIgnoreCase(resultType) ? from
                : (int) Math.min(docs.size(), (long) from + Math.max(maxRecords, 0));
        List<Object> records = new ArrayList<Object>();
        for (Document doc : docs.subList(from, to)) {
            records.add(wrap.apply(doc.getDocumentElement()));
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new GetRecordsResponseV202(format.format(new Date()), docs.size(), to < docs.size() ? to + 1 : 0,
                elementSetName, recordSchema, records);
    }
}
