/*
 * Tests GetRecords pieces on their own: the static validators of GetRecordsProcessorV202,
 * FilterParser's WHERE clause and bind list, the Not rewrite of QueryRewriteSpecialCases,
 * SortByParser's order clause, and CreateResponse's counts and paging. Settings are loaded once
 * from the web app's config file before any test runs. Refusals are checked only by their OWS
 * exception code, through assertRefused.
 */
package oracle.spatial.csw202.process.getRecords;

import static oracle.spatial.csw202.Xml.parse;
import static oracle.spatial.csw202.Xml.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.dom.DOMResult;

import oracle.spatial.csw202.Config;
import oracle.spatial.csw202.beans.getRecords.Constraint;
import oracle.spatial.csw202.beans.getRecords.GetRecordsRequestV202.Query;
import oracle.spatial.csw202.beans.getRecords.GetRecordsResponseV202;
import oracle.spatial.csw202.beans.getRecords.SortBy;
import oracle.spatial.csw202.util.Util;
import oracle.spatial.ows.exception.OWSException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The rules GetRecords rests on: its validators, the filter, sort and paging of the query.
 */
class GetRecordsRulesTest {
    /**
     * These namespace declarations are spliced into the ogc:Filter root by where, so ogc and gml
     * elements in each fragment parse.
     */
    private static final String OGC = "xmlns:ogc=\"http://www.opengis.net/ogc\" xmlns:gml=\"http://www.opengis.net/gml\"";

    @BeforeAll
    static void loadSettings() throws Exception {
        // The path is relative, so it resolves against the working directory, which must be the
        // project root.
        try (InputStream settings = new FileInputStream("src/main/webapp/WEB-INF/csw-config.xml")) {
            Config.load(settings);
        }
    }

    /**
     * Only the exception code is compared, not the message or the locator.
     */
    private static void assertRefused(String exceptionCode, Executable call) {
        assertEquals(exceptionCode, assertThrows(OWSException.class, call).getExceptionCode());
    }

    /**
     * The Query has type csw:Record and only a constraint. The parser appends to bindValues in the
     * same order as the ? placeholders in the clause.
     */
    private static String where(String filter, List<Object> bindValues) throws Exception {
        Query query = new Query("csw:Record", null, null,
                                new Constraint(parse("<ogc:Filter " + OGC + ">" + filter + "</ogc:Filter>")), null);
        return new FilterParser().getWhereClauseFromFilter(query, bindValues, "summary");
    }

    @Test
    void validatorsAcceptTheFixedValuesAndRefuseOthers() throws Exception {
        // A null set name defaults to summary. "Full" is refused while "full" is a valid name
        // elsewhere, so the match is case-sensitive.
        assertEquals("summary", GetRecordsProcessorV202.validateElementSetName(null));
        assertEquals("brief", GetRecordsProcessorV202.validateElementSetName("brief"));
        assertRefused("InvalidParameterValue", () -> GetRecordsProcessorV202.validateElementSetName("Full"));
        // An empty type defaults to hits, and "Results" comes back with its capital letter, as
        // given.
        assertEquals("hits", GetRecordsProcessorV202.validateResultType(""));
        assertEquals("Results", GetRecordsProcessorV202.validateResultType("Results"));
        assertRefused("InvalidParameterValue", () -> GetRecordsProcessorV202.validateResultType("all"));
        // "filter" is returned uppercased. CQL_TEXT is refused as OptionNotSupported, while SQL is
        // refused as InvalidParameterValue.
        assertEquals("FILTER", GetRecordsProcessorV202.validateConstraintLanguage("filter"));
        assertRefused("OptionNotSupported", () -> GetRecordsProcessorV202.validateConstraintLanguage("cql_text"));
        assertRefused("InvalidParameterValue", () -> GetRecordsProcessorV202.validateConstraintLanguage("SQL"));
        assertEquals("http://www.isotc211.org/2005/gmd",
                     GetRecordsProcessorV202.validateOutputSchema("http://www.isotc211.org/2005/gmd"));
        assertRefused("InvalidParameterValue", () -> GetRecordsProcessorV202.validateOutputSchema("OGCCORE"));
        assertNull(GetRecordsProcessorV202.validateOutputFormat(null));
        assertRefused("InvalidParameterValue", () -> GetRecordsProcessorV202.validateOutputFormat("text/html"));
        // The one-based input comes back zero-based: 1 gives 0 and 5 gives 4. A negative value is
        // refused.
        assertEquals(0, GetRecordsProcessorV202.validateStartPosition(1));
        assertEquals(4, GetRecordsProcessorV202.validateStartPosition(5));
        assertRefused("InvalidParameterValue", () -> GetRecordsProcessorV202.validateStartPosition(-1));
    }

    @Test
    void filterOperatorsBecomeTheirSqlWithBoundValues() throws Exception {
        List<Object> binds = new ArrayList<Object>();
        // The filter is an And of an arithmetic comparison, an Or of a wildcard match on AnyText
        // with a negated PropertyIsNull, and a Within on an envelope.
        String sql = where("<ogc:And><ogc:PropertyIsGreaterThan><ogc:Add><ogc:PropertyName>dc:rank</ogc:PropertyName>"
            + "<ogc:Literal>2</ogc:Literal></ogc:Add><ogc:Literal>3</ogc:Literal></ogc:PropertyIsGreaterThan>"
            + "<ogc:Or><ogc:PropertyIsLike wildCard=\"*\" singleChar=\"?\" escapeChar=\"!\"><ogc:PropertyName>csw:AnyText</ogc:PropertyName>"
            + "<ogc:Literal>riv?r*</ogc:Literal></ogc:PropertyIsLike><ogc:Not><ogc:PropertyIsNull><ogc:PropertyName>dc:subject</ogc:PropertyName>"
            + "</ogc:PropertyIsNull></ogc:Not></ogc:Or><ogc:Within><ogc:PropertyName>ows:BoundingBox</ogc:PropertyName>"
            + "<gml:Envelope><gml:lowerCorner>0 40</gml:lowerCorner><gml:upperCorner>20 50</gml:upperCorner></gml:Envelope></ogc:Within></ogc:And>", binds);
        // This is the common tail of each XMLEXISTS, passing the record as $i.
        String exists = "' PASSING t.COLUMN_VALUE AS \"i\"";
        assertTrue(sql.startsWith(" WHERE (  XMLEXISTS('declare namespace csw="), sql);
        // The sum and the comparison share one XMLEXISTS, whose literals are bound as $v1 and $v2
        // in order.
        assertTrue(sql.contains(" $i[(dc:rank + $v1) > $v2]" + exists + ", ? AS \"v1\", ? AS \"v2\") AND ( "), sql);
        // AnyText becomes the context item, and the match becomes a wildcard full-text test. No
        // rewrite is applied here, so the SQL Not stays outside its XMLEXISTS.
        assertTrue(sql.contains(" $i[. contains text {$v3} using wildcards]" + exists + ", ? AS \"v3\") OR Not (  XMLEXISTS('"), sql);
        // PropertyIsNull is tested as not(dc:subject). The Within becomes SDO_RELATE with two
        // binds: the geometry and the mask.
        assertTrue(sql.endsWith(" $i[not(dc:subject)]" + exists + ") ) ) AND "
            + "SDO_RELATE(t.COLUMN_VALUE, SDO_UTIL.FROM_GML311GEOMETRY(?), ?) = 'TRUE' )"), sql);
        // Numeric literals are bound as doubles. With singleChar ? and wildCard *, "riv?r*"
        // becomes "riv.r.*".
        assertEquals(Arrays.asList(2.0, 3.0, "riv.r.*"), binds.subList(0, 3));
        assertTrue(((String) binds.get(3)).contains("<gml:lowerCorner>0 40</gml:lowerCorner>"));
        assertEquals("mask=INSIDE", binds.get(4));

        // PropertyIsBetween is refused even when empty. A name holding ']', which would close the
        // $i[...] predicate early, is refused.
        assertRefused("OperationNotSupported", () -> where("<ogc:PropertyIsBetween/>", new ArrayList<Object>()));
        assertRefused("InvalidParameterValue", () -> where("<ogc:PropertyIsNull><ogc:PropertyName>dc:title]</ogc:PropertyName>"
            + "</ogc:PropertyIsNull>", new ArrayList<Object>()));
    }

    @Test
    void aNegatedFullTextTestMovesIntoItsPredicate() throws Exception {
        List<Object> binds = new ArrayList<Object>();
        // escapeChar is a single backslash in the XML. With % and _ as wildcards, "%lake%" is
        // bound as ".*lake.*".
        String sql = where("<ogc:Not><ogc:PropertyIsLike wildCard=\"%\" singleChar=\"_\" escapeChar=\"\\\"><ogc:PropertyName>dc:title</ogc:PropertyName>"
            + "<ogc:Literal>%lake%</ogc:Literal></ogc:PropertyIsLike></ogc:Not>", binds);
        String rewritten = QueryRewriteSpecialCases.rewrittenSQLQuery(sql, binds);
        // " WHERE Not (  XMLEXISTS" loses its "Not ( " of six characters, leaving " WHERE "
        // followed by " XMLEXISTS", hence the two spaces.
        assertTrue(rewritten.startsWith(" WHERE  XMLEXISTS('declare namespace "), rewritten);
        assertTrue(rewritten.endsWith(" $i[not(dc:title contains text {$v1} using wildcards)]' PASSING t.COLUMN_VALUE AS \"i\", ? AS \"v1\")"),
                   rewritten);
        // The rewrite leaves the bind list untouched, with its one value.
        assertEquals(Arrays.asList(".*lake.*"), binds);
    }

    @Test
    void sortByWritesOneClauseAndRefusesBadOrdersAndNames() throws Exception {
        // The lowercase "desc" is accepted, and a null order is allowed.
        SortBy twoProperties = new SortBy(Arrays.asList(new SortBy.SortProperty("dc:type", "desc"),
                                                        new SortBy.SortProperty("dc:title", null)));
        // A null order writes no direction but adds "empty greatest", so records without a title
        // sort last.
        assertEquals(" order by $i/dc:type descending , $i/dc:title  empty greatest ",
                     new SortByParser().getOrderByFromSortBy(new Query("csw:Record", null, null, null, twoProperties)));
        // An unknown order and a name carrying XQuery text are both refused as
        // InvalidParameterValue.
        for (SortBy.SortProperty bad : Arrays.asList(new SortBy.SortProperty("dc:title", "UP"),
                                                     new SortBy.SortProperty("dc:title return 1", "ASC"))) {
            Query query = new Query("csw:Record", null, null, null, new SortBy(Arrays.asList(bad)));
            assertRefused("InvalidParameterValue", () -> new SortByParser().getOrderByFromSortBy(query));
        }
    }

    /**
     * Builds five records with identifiers 1 to 5, runs createResponse with element set "full",
     * marshals the response through JAXB into a DOM, and returns the root's last child for the
     * summary XPath.
     */
    private static Element searchResults(String resultType, int maxRecords, int startPosition) throws Exception {
        List<Document> docs = new ArrayList<Document>();
        for (int i = 1; i <= 5; i++) {
            docs.add(parse("<csw:Record xmlns:csw=\"http://www.opengis.net/cat/csw/2.0.2\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                           + "<dc:identifier>" + i + "</dc:identifier></csw:Record>").getOwnerDocument());
        }
        GetRecordsResponseV202 response = CreateResponse.createResponse("full", null, resultType, docs, maxRecords, startPosition);
        DOMResult result = new DOMResult();
        Util.getContext(GetRecordsResponseV202.class).createMarshaller().marshal(response, result);
        // With no node given to DOMResult, the marshaller creates a Document, so the cast holds.
        return (Element) ((Document) result.getNode()).getDocumentElement().getLastChild();
    }

    @Test
    void createResponseCountsHitsAndPagesTheResults() throws Exception {
        // Joins matched, returned and nextRecord with the first and last identifiers; a missing
        // record gives "".
        String summary = "concat(@numberOfRecordsMatched, ' ', @numberOfRecordsReturned, ' ', @nextRecord, ' ', csw:Record[1]/dc:identifier, ' ', csw:Record[last()]/dc:identifier)";
        // "HITS" is accepted in uppercase. It returns counts only, with 5 matched, 0 returned and
        // nextRecord 2, which leaves two trailing spaces.
        assertEquals("5 0 2  ", text(searchResults("HITS", 2, 1), summary));
        // The start position is zero-based here: start 1 with max 2 returns identifiers 2 and 3,
        // and nextRecord is 4.
        assertEquals("5 2 4 2 3", text(searchResults("results", 2, 1), summary));
        // Start 4 leaves only identifier 5, so 1 record is returned and nextRecord is 0, meaning
        // no further records.
        assertEquals("5 1 0 5 5", text(searchResults("results", 2, 4), summary));
    }
}
