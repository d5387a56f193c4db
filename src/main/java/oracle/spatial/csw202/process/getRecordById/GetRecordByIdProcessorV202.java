/*
 * Answers GetRecordById by reusing the GetRecords machinery. It validates the element set name,
 * then builds a SELECT from GetRecordsQueryParser plus an identifier WHERE clause from
 * FilterParser. ProcessDB runs the query into DOM documents, and each document root is wrapped as
 * the record bean chosen by the element set. The SQL text and the bind list are built together, so
 * the $vN variables in the clause line up with the bound values. The response writer is closed
 * after writing, even when writing throws.
 */
package oracle.spatial.csw202.process.getRecordById;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import oracle.spatial.csw202.ExceptionHandler;
import oracle.spatial.csw202.beans.CSWRequest;
import oracle.spatial.csw202.beans.getRecordById.GetRecordByIdRequestV202;
import oracle.spatial.csw202.beans.getRecordById.GetRecordByIdResponseV202;
import oracle.spatial.csw202.beans.getRecords.GetRecordsResponseV202;
import oracle.spatial.csw202.dao.CSWMetadata;
import oracle.spatial.csw202.process.Processor;
import oracle.spatial.csw202.process.getRecords.FilterParser;
import oracle.spatial.csw202.process.getRecords.GetRecordsProcessorV202;
import oracle.spatial.csw202.process.getRecords.GetRecordsQueryParser;
import oracle.spatial.csw202.process.getRecords.ProcessDB;
import oracle.spatial.csw202.servlet.CSWResponseInterface;
import oracle.spatial.csw202.util.Util;
import oracle.spatial.ows.exception.OWSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Singleton processor for CSW 2.0.2 GetRecordById: the records of the given ids, each as a
 * BriefRecord, SummaryRecord or Record by the ElementSetName (summary by default).
 */
public class GetRecordByIdProcessorV202 implements Processor {

    private static final String XML_CONTENT_TYPE = "application/xml";

    /**
     * Built eagerly; the class has no instance fields, so this one object serves every request.
     */
    private static final GetRecordByIdProcessorV202 instance = new GetRecordByIdProcessorV202();

    public static GetRecordByIdProcessorV202 getInstance() {
        return instance;
    }

    private GetRecordByIdProcessorV202() {
    }

    @Override
    public void process(CSWRequest request, CSWResponseInterface responseWriter) throws OWSException {
        // The cast assumes a GetRecordByIdRequestV202; any other request type fails here with
        // ClassCastException.
        GetRecordByIdRequestV202 byIdRequest = (GetRecordByIdRequestV202) request;
        responseWriter.setContentType(XML_CONTENT_TYPE);

        // Checked before the ids, so a bad ElementSetName is reported even when the ids are
        // missing too.
        String elementSetName = GetRecordsProcessorV202.validateElementSetName(byIdRequest.getElementSetName());
        // Without ids the identifier WHERE clause would have no condition, so the request is
        // rejected with MissingParameterValue on Id.
        if (Util.isEmptyArray(byIdRequest.getIds())) {
            throw ExceptionHandler.getOWSException(ExceptionHandler.Exception.MissingParameterValue, "Id");
        }
        // typeName is null when the database can not tell the published type; the equalsIgnoreCase
        // test is then false and the csw namespace becomes the output schema.
        String typeName = CSWMetadata.getTypeNameDB();
        String outputSchema = "gmd:MD_Metadata".equalsIgnoreCase(typeName)
            ? "http://www.isotc211.org/2005/gmd" : "http://www.opengis.net/cat/csw/2.0.2";

        List<Object> bindValues = new ArrayList<Object>();
        // With no elementNames and an empty orderBy, the projection follows the element set alone.
        // The WHERE clause is appended after the FROM part, and getWhereClauseFromIds fills
        // bindValues in the order its $vN variables count.
        String query = GetRecordsQueryParser.getSelectStatement(typeName, elementSetName, null, "", outputSchema)
            + new FilterParser().getWhereClauseFromIds(typeName, byIdRequest.getIds(), bindValues);
        List<Document> xmlResults = new ArrayList<Document>();
        ProcessDB.runQuery(outputSchema, query, bindValues, xmlResults);

        GetRecordByIdResponseV202 response = new GetRecordByIdResponseV202();
        for (Document document : xmlResults) {
            Element record = document.getDocumentElement();
            // The same element set that shaped the projection picks the bean, so a brief
            // projection is written as csw:BriefRecord. Any other set, such as full, becomes
            // csw:Record.
            if ("brief".equals(elementSetName)) {
                response.addBriefRecord(new GetRecordsResponseV202.BriefRecord(record));
            } else if ("summary".equals(elementSetName)) {
                response.addSummaryRecord(new GetRecordsResponseV202.SummaryRecord(record));
            } else {
                response.addRecord(new GetRecordsResponseV202.Record(record));
            }
        }
        try {
            Util.writeResponse(response, responseWriter.getXMLStreamWriter());
        } finally {
            // A failure while closing is swallowed, so it neither hides an exception from writing
            // nor turns a written response into an error.
            try {
                responseWriter.closeWriter();
            } catch (XMLStreamException e) {
                // closing failures are ignored
            }
        }
    }
}
