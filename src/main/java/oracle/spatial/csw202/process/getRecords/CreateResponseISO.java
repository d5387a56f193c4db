package oracle.spatial.csw202.process.getRecords;

import java.util.List;

import oracle.spatial.csw202.beans.getRecords.GetRecordsResponseV202;

import org.w3c.dom.Document;

/**
 * The GetRecords response of an ISO catalogue: each record is its gmd:MD_Metadata element whole.
 */
public class CreateResponseISO {

    /**
     * @param elementNames unused: the query already projected them
     * @param startPosition 0-based
     */
    public static GetRecordsResponseV202 createResponse(String elementSetName, String[] elementNames, String resultType,
                                                        List<Document> docs, int maxRecords, int startPosition) {
        return CreateResponse.createResponse(elementSetName, resultType, docs, maxRecords, startPosition,
                "http://www.isotc211.org/2005/gmd", record -> record);
    }
}
