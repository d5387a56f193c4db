/*
 * Builds a SQL WHERE clause from an ogc:Filter DOM tree by recursive descent. condition dispatches
 * on the operator name: logical operators recurse, comparisons, Like and Null become XQuery
 * predicates wrapped in XMLEXISTS, and spatial operators become SDO_ calls on the row. Values
 * never enter the text. bind appends each value to the shared bindValues list and returns $vN, and
 * exists declares one PASSING entry for every value added since it started, which keeps the text
 * and the list aligned. Both public entry points set typeName and bindValues before any helper
 * reads them.
 */
package oracle.spatial.csw202.process.getRecords;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.spatial.csw202.ExceptionHandler;
import oracle.spatial.csw202.beans.getRecords.Constraint;
import oracle.spatial.csw202.beans.getRecords.GetRecordsRequestV202;
import oracle.spatial.csw202.dao.CSWMetadata;
import oracle.spatial.ows.exception.OWSException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Turns the ogc:Filter of a query (Filter 1.1) into the WHERE clause of the records query. Every
 * value goes to the bind list; the value at 1-based position N is the XQuery variable $vN.
 * One instance serves one query.
 */
public class FilterParser {
    private static final Logger logger = Logger.getLogger(FilterParser.class.getName());

    private static final String OGC = "http://www.opengis.net/ogc";
    /**
     * Maps comparison names to XQuery comparison operators and arithmetic names to XQuery
     * arithmetic; div is XQuery's division keyword, since / would read as a path step. The
     * PropertyIs prefix tells the two sets apart.
     */
    private static final Map<String, String> OPERATORS = Map.of("PropertyIsEqualTo", "=",
            "PropertyIsNotEqualTo", "!=", "PropertyIsLessThan", "<", "PropertyIsGreaterThan", ">",
            "PropertyIsLessThanOrEqualTo", "<=", "PropertyIsGreaterThanOrEqualTo", ">=",
            "Add", "+", "Sub", "-", "Mul", "*", "Div", "div");

    /**
     * Set by either entry point; identifier reads it to choose the ISO or Dublin Core identifier
     * path.
     */
    private String typeName;
    /**
     * The caller's list, appended to in place; its size is always the number of the last bound
     * variable.
     */
    private List<Object> bindValues;

    /**
     * Checks the query's typeNames against the published type and gives " WHERE cond" for its
     * constraint, "" without one.
     */
    public String getWhereClauseFromFilter(GetRecordsRequestV202.Query query, List<Object> bindValues,
                                           String elementSetName) throws OWSException {
        // Read from the database on each call. When the database can not tell the type, typeName
        // is null and every typeNames fails the check below.
        typeName = CSWMetadata.getTypeNameDB();
        String requested = query.getTypeNames();
        // The comparison ignores case and surrounding spaces, so " CSW:Record " passes; a list of
        // several type names does not.
        if (requested == null || !requested.trim().equalsIgnoreCase(typeName)) {
            throw ExceptionHandler.getOWSException("typeNames must be the published record type " + typeName,
                    ExceptionHandler.Exception.InvalidParameterValue, "typeNames");
        }
        Constraint constraint = query.getConstraint();
        // Without a filter nothing is bound and the bind list is not stored.
        if (constraint == null || constraint.getFilter() == null) {
            return "";
        }
        this.bindValues = bindValues;
        return " WHERE " + condition(constraint.getFilter());
    }

    /**
     * The queried type name (the published spelling), once getWhereClauseFromFilter checked it.
     */
    public String getTypeNameQuery() {
        return typeName;
    }

    /**
     * " WHERE cond" matching the records of the given identifiers; the caller checked that there are some.
     */
    public String getWhereClauseFromIds(String typeName, String[] ids, List<Object> bindValues) throws OWSException {
        // Both fields are set here because this entry point skips the typeNames check.
        this.typeName = typeName;
        this.bindValues = bindValues;
        List<String> conditions = new ArrayList<String>();
        // One predicate per id, joined by OR. For example, ids a and b on an empty list give (
        // XMLEXISTS(...$v1...) OR XMLEXISTS(...$v2...) ) with bindValues [a, b].
        for (String id : ids) {
            conditions.add(identifier(id));
        }
        return " WHERE " + group(conditions, "OR");
    }

    /**
     * An ogc element is matched by its local name and any other element by its qualified name. A
     * foreign element therefore misses every case and the OPERATORS map, and ends in spatial,
     * where an unmapped name is reported as unsupported.
     */
    private String condition(Element operator) throws OWSException {
        String name = name(operator);
        List<Element> args = children(operator);
        switch (name) {
            case "Filter":
            case "And":
            case "Or":
                List<String> conditions = new ArrayList<String>();
                // At least one child is needed; group returns a single child without brackets.
                for (Element arg : required(args, 1, name)) {
                    conditions.add(condition(arg));
                }
                // The Filter element itself acts as Or over its children; And and Or join with
                // their own upper-case names.
                return group(conditions, "Filter".equals(name) ? "OR" : name.toUpperCase());
            case "Not":
                return "Not ( " + condition(required(args, 1, name).get(0)) + " )";
            case "FeatureId":
                return identifier(operator.getAttribute("fid"));
            case "PropertyIsLike":
                required(args, 2, name);
                // bindValues.size() is read before the pattern is bound, so exists declares
                // exactly the variable this Like adds. For example, with two values already bound,
                // the pattern becomes $v3 and the PASSING list gets ? AS "v3".
                return exists(bindValues.size(), path(args.get(0)) + " contains text {"
                        + bind(like(operator, args.get(1).getTextContent().trim())) + "} using wildcards");
            case "PropertyIsNull":
                // True for a record that lacks the property; nothing is bound, so exists adds no
                // PASSING entry.
                return exists(bindValues.size(), "not(" + path(required(args, 1, name).get(0)) + ")");
            default:
        }
        String op = OPERATORS.get(name);
        // Only PropertyIs names are comparisons here; an arithmetic name at the top level falls
        // through to spatial and is rejected there.
        if (op != null && name.startsWith("PropertyIs")) {
            required(args, 2, name);
            // An arithmetic operator on either side makes the literals numeric. For example,
            // PropertyIsGreaterThan(Add(a, 1), 5) binds both 1 and 5 as Double.
            boolean numeric = OPERATORS.containsKey(name(args.get(0))) || OPERATORS.containsKey(name(args.get(1)));
            return exists(bindValues.size(), operand(args.get(0), numeric) + " " + op + " " + operand(args.get(1), numeric));
        }
        return spatial(name, args);
    }

    /**
     * @param numeric inside arithmetic or compared with it, where a number literal is bound as a Double
     */
    private String operand(Element operand, boolean numeric) throws OWSException {
        String name = name(operand);
        if ("PropertyName".equals(name)) {
            return path(operand);
        }
        if ("Literal".equals(name)) {
            String text = operand.getTextContent().trim();
            // A literal that does not parse as a number is bound as text, even in a numeric
            // context.
            try {
                return bind(numeric ? Double.valueOf(text) : text);
            } catch (NumberFormatException e) {
                return bind(text);
            }
        }
        String op = OPERATORS.get(name);
        // Nested comparisons and unknown elements are rejected. Only the four arithmetic operators
        // may nest, and each of their operands is parsed as numeric.
        if (op == null || name.startsWith("PropertyIs")) {
            throw unsupported(name);
        }
        List<Element> args = required(children(operand), 2, name);
        return "(" + operand(args.get(0), true) + " " + op + " " + operand(args.get(1), true) + ")";
    }

    /**
     * The SDO_ test of the record extent against the GML geometry of the operator.
     */
    private String spatial(String name, List<Element> args) throws OWSException {
        String op;
        try {
            // Any name that ProcessDB does not map is reported as an unsupported filter operator,
            // in place of ProcessDB's own exception.
            op = ProcessDB.getSpatialDBOp(name);
        } catch (OWSException e) {
            throw unsupported(name);
        }
        // Contains and Within pass a mask as the third argument; the other operators start without
        // one.
        String third = "Contains".equals(name) ? "mask=CONTAINS" : "Within".equals(name) ? "mask=INSIDE" : null;
        Element geometry = null;
        // The first non-ogc child is taken as the geometry, such as a gml:Envelope. ogc children
        // such as PropertyName are skipped, and Distance is read only for SDO_WITHIN_DISTANCE.
        for (Element arg : args) {
            if (geometry == null && !OGC.equals(arg.getNamespaceURI())) {
                geometry = arg;
            } else if ("Distance".equals(name(arg)) && "SDO_WITHIN_DISTANCE".equals(op)) {
                // For example, an ogc:Distance with text 10 gives distance=10, which is bound as a
                // value.
                third = "distance=" + arg.getTextContent().trim();
            }
        }
        // SDO_WITHIN_DISTANCE needs both a geometry and a distance; the other operators need only
        // the geometry.
        if (geometry == null || third == null && "SDO_WITHIN_DISTANCE".equals(op)) {
            throw ExceptionHandler.getOWSException(name + " needs a GML geometry" + ("SDO_WITHIN_DISTANCE".equals(op) ? " and an ogc:Distance" : ""),
                    ExceptionHandler.Exception.MissingParameterValue, name);
        }
        // The geometry is bound before the third argument, matching the order of the two ?
        // markers. These are plain JDBC markers, not $vN variables, but they still take list
        // positions; after one geometry and one mask, a later Like binds $v3.
        bindValues.add(serialize(geometry));
        // t.COLUMN_VALUE is the row produced by the XMLTABLE, and the bound geometry text is
        // parsed as GML 3.1.1 in the database.
        String test = op + "(t.COLUMN_VALUE, SDO_UTIL.FROM_GML311GEOMETRY(?)" + (third == null ? "" : ", ?") + ") = 'TRUE'";
        if (third != null) {
            bindValues.add(third);
        }
        // Disjoint and Beyond are wrapped in Not, so they match the records that the SDO test
        // rejects.
        return "Disjoint".equals(name) || "Beyond".equals(name) ? "Not ( " + test + " )" : test;
    }

    private String identifier(String id) {
        // ISO records are matched on their file identifier and any other type on dc:identifier, by
        // exact string equality in XQuery.
        String path = "gmd:MD_Metadata".equalsIgnoreCase(typeName) ? "gmd:fileIdentifier/gco:CharacterString"
                : "dc:identifier";
        return exists(bindValues.size(), path + " = " + bind(id));
    }

    /**
     * The XMLEXISTS of a predicate that bound the values after position first; the caller
     * passes bindValues.size() before the predicate is built (Java evaluates arguments in order).
     */
    private String exists(int first, String predicate) {
        // The predicate becomes a filter step on $i, the row value, so XMLEXISTS holds when the
        // record meets it. The PROLOG declares the prefixes the predicate uses.
        StringBuilder exists = new StringBuilder(" XMLEXISTS('").append(GetRecordsQueryParser.PROLOG)
                .append(" $i[").append(predicate).append("]' PASSING t.COLUMN_VALUE AS \"i\"");
        // Adds one PASSING entry per value added since first; for example, first 1 and size 3 give
        // ? AS "v2", ? AS "v3".
        for (int n = first + 1; n <= bindValues.size(); n++) {
            exists.append(", ? AS \"v").append(n).append('"');
        }
        return exists.append(')').toString();
    }

    private String bind(Object value) {
        bindValues.add(value);
        // The variable number is the 1-based list position of the value just added.
        return "$v" + bindValues.size();
    }

    private static String group(List<String> conditions, String op) {
        // A single condition is returned bare; several are bracketed, so the join keeps its
        // grouping inside an enclosing operator.
        return conditions.size() == 1 ? conditions.get(0) : "( " + String.join(" " + op + " ", conditions) + " )";
    }

    private static String path(Element propertyName) throws OWSException {
        String path = propertyName.getTextContent().trim();
        // csw:AnyText searches the whole record through the context item; any other name must pass
        // checkName before it goes into the XQuery text.
        return "csw:AnyText".equals(path) ? "." : GetRecordsQueryParser.checkName(path, "PropertyName");
    }

    /**
     * The full-text wildcard pattern of a Like literal; an escaped character, and a plain . or \,
     * is kept literal by a \ before it.
     */
    private static String like(Element like, String value) {
        // An absent attribute reads as the empty string, which no one-character c can equal, so
        // that feature is simply off.
        String wildCard = like.getAttribute("wildCard");
        String singleChar = like.getAttribute("singleChar");
        String escapeChar = like.getAttribute("escapeChar");
        StringBuilder pattern = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            String c = value.substring(i, i + 1);
            // An escape character at the last position has nothing to escape and falls through to
            // the other branches.
            if (c.equals(escapeChar) && i + 1 < value.length()) {
                pattern.append('\\').append(value.charAt(++i));
            } else if (c.equals(wildCard) || c.equals(singleChar)) {
                // For example, wildCard *, singleChar # and value ab*c# give the pattern ab.*c.
                // (the final dot matching one character).
                pattern.append(c.equals(wildCard) ? ".*" : ".");
            } else {
                // The pattern characters . and \ are escaped, so a literal dot in the value
                // matches only a dot.
                pattern.append(".\\".contains(c) ? "\\" : "").append(c);
            }
        }
        return pattern.toString();
    }

    private static String serialize(Element geometry) throws OWSException {
        try {
            // Only the element is written, without an XML declaration, as the text that
            // SDO_UTIL.FROM_GML311GEOMETRY reads.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter text = new StringWriter();
            transformer.transform(new DOMSource(geometry), new StreamResult(text));
            return text.toString();
        } catch (TransformerException e) {
            logger.severe("Can not serialize the geometry: " + e);
            throw ExceptionHandler.getOWSException("The GML geometry can not be read",
                    ExceptionHandler.Exception.InvalidParameterValue, geometry.getNodeName());
        }
    }

    /**
     * The local name of an ogc element; other elements by their qualified name, so none of them
     * is taken for an operator.
     */
    private static String name(Element element) {
        return OGC.equals(element.getNamespaceURI()) ? element.getLocalName() : element.getNodeName();
    }

    private static List<Element> children(Element parent) {
        List<Element> children = new ArrayList<Element>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                children.add((Element) child);
            }
        }
        return children;
    }

    private static List<Element> required(List<Element> args, int count, String operator) throws OWSException {
        // Only a lower bound is checked; extra children are ignored, such as a third operand of
        // PropertyIsEqualTo.
        if (args.size() < count) {
            throw ExceptionHandler.getOWSException(operator + " needs " + count + " operands",
                    ExceptionHandler.Exception.MissingParameterValue, operator);
        }
        return args;
    }

    private static OWSException unsupported(String operator) {
        return ExceptionHandler.getOWSException("The filter operator " + operator + " is not supported",
                ExceptionHandler.Exception.OperationNotSupported, operator);
    }
}
