/*
 * Builds the SELECT text of the records query as one string. The FROM part is an XMLTABLE that
 * iterates the table's RECORD_INSTANCE_XML column through fn:collection and keeps the nodes under
 * the type path. The select list either returns each row whole or rebuilds it under a new root
 * from the chosen child paths. Every name pasted into the XQuery text first passes checkName, and
 * the table name is read from CSWMetadata on each call. FilterParser reuses PROLOG, so its
 * predicates resolve the same prefixes.
 */
package oracle.spatial.csw202.process.getRecords;

import java.util.StringJoiner;

import oracle.spatial.csw202.ExceptionHandler;
import oracle.spatial.csw202.dao.CSWMetadata;
import oracle.spatial.csw202.util.Util;
import oracle.spatial.ows.exception.OWSException;

/**
 * Builds the SELECT part of the records query: every record of the type, projected to the
 * elements the ElementSetName or ElementName asks for.
 */
public class GetRecordsQueryParser {

    /**
     * The namespace declarations that start every XQuery text of the query.
     */
    static final String PROLOG = "declare namespace csw=\"http://www.opengis.net/cat/csw/2.0.2\";"
            + " declare namespace dc=\"http://purl.org/dc/elements/1.1/\"; declare namespace dct=\"http://purl.org/dc/terms/\";"
            + " declare namespace ows=\"http://www.opengis.net/ows\"; declare namespace gmd=\"http://www.isotc211.org/2005/gmd\";"
            + " declare namespace gco=\"http://www.isotc211.org/2005/gco\"; declare namespace gml=\"http://www.opengis.net/gml\";";

    /**
     * The Dublin Core brief child paths, copied into the new root in this order.
     */
    private static final String[] DC_BRIEF = { "dc:identifier", "dc:title", "dc:type", "ows:BoundingBox" };
    private static final String[] DC_SUMMARY = { "dc:identifier", "dc:title", "dc:type", "dc:subject", "dc:format",
        "dc:relation", "dct:modified", "dct:abstract", "dct:spatial", "ows:BoundingBox" };
    /**
     * The ISO brief and summary sets name whole top-level children of gmd:MD_Metadata.
     */
    private static final String[] GMD_BRIEF = { "gmd:fileIdentifier", "gmd:hierarchyLevel", "gmd:identificationInfo" };
    private static final String[] GMD_SUMMARY = { "gmd:fileIdentifier", "gmd:language", "gmd:hierarchyLevel",
        "gmd:contact", "gmd:dateStamp", "gmd:referenceSystemInfo", "gmd:identificationInfo", "gmd:distributionInfo" };

    /**
     * @param elementSetName brief, summary or full; null to project the elementNames
     * @param orderBy SortByParser's clause, pasted as is
     */
    public static String getSelectStatement(String typeName, String elementSetName, String[] elementNames,
                                            String orderBy, String outputSchema) throws OWSException {
        // ISO output is decided by the output schema alone, not by typeName.
        boolean iso = "http://www.isotc211.org/2005/gmd".equals(outputSchema);
        // The orderBy text follows the type path directly inside the for clause, so it has to
        // start with its own space; null adds nothing.
        String from = " FROM XMLTABLE('" + PROLOG + " for $i in fn:collection(\"oradb:/PUBLIC/"
                + CSWMetadata.getTableNameDB() + "/ROW/RECORD_INSTANCE_XML\")/" + checkName(typeName, "typeNames")
                + (orderBy == null ? "" : orderBy) + " return $i') t";
        String root = iso ? "gmd:MD_Metadata" : "csw:Record";
        String[] names;
        // elementNames are used only when no element set is named. With both null, or with full or
        // any other set, the row is returned whole.
        if (elementSetName == null && elementNames != null) {
            names = elementNames;
        } else if ("brief".equals(elementSetName)) {
            names = iso ? GMD_BRIEF : DC_BRIEF;
            // ISO keeps gmd:MD_Metadata as the root for every set, while Dublin Core renames the
            // root after the set.
            root = iso ? root : "csw:BriefRecord";
        } else if ("summary".equals(elementSetName)) {
            names = iso ? GMD_SUMMARY : DC_SUMMARY;
            root = iso ? root : "csw:SummaryRecord";
        } else {
            return "SELECT t.COLUMN_VALUE" + from;
        }
        StringJoiner paths = new StringJoiner(", ");
        for (String name : names) {
            // Blank names are skipped; if none are left, the root is built empty.
            if (!Util.isEmpty(name)) {
                paths.add("$i/" + checkName(name.trim(), "ElementName"));
            }
        }
        // For example, brief on csw:Record gives SELECT XMLQuery('prolog
        // <csw:BriefRecord>{$i/dc:identifier, $i/dc:title, $i/dc:type,
        // $i/ows:BoundingBox}</csw:BriefRecord>' ...) followed by the FROM part.
        return "SELECT XMLQuery('" + PROLOG + " <" + root + ">{" + paths + "}</" + root
                + ">' PASSING t.COLUMN_VALUE AS \"i\" RETURNING CONTENT)" + from;
    }

    /**
     * Gives the name back when it may be pasted into XQuery text (SortByParser's pattern).
     */
    static String checkName(String name, String locator) throws OWSException {
        // A null name is rejected like one that fails the pattern; the locator names the parameter
        // in the OWS exception.
        if (name == null || !SortByParser.PROPERTYNAME_PATTERN.matcher(name).matches()) {
            throw ExceptionHandler.getOWSException(locator + " must be a path of element or attribute names",
                    ExceptionHandler.Exception.InvalidParameterValue, locator);
        }
        return name;
    }
}
