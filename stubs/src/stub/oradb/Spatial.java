// Stands in for the Oracle database of the CSW service: its SDO_ spatial operators, done with JTS.
package stub.oradb;

import java.util.Objects;
import org.locationtech.jts.geom.*;
import org.w3c.dom.*;

/** Called from the records XQuery: the relation between a record's extent and a bound GML 3.1.1 geometry. */
public final class Spatial {
    static final String OWS = "http://www.opengis.net/ows", GMD = "http://www.isotc211.org/2005/gmd", GML = "http://www.opengis.net/gml";
    static final GeometryFactory GF = new GeometryFactory();

    private Spatial() {
    }

    /**
     * @param record csw:Record or gmd:MD_Metadata
     * @param op     SDO_ operator name
     * @param gml    GML geometry text
     * @param param  third operator parameter ({@code mask=CONTAINS}, {@code mask=INSIDE}, {@code distance=<d>}) or ""
     * @return whether the relation holds; false for a record without extent
     */
    public static boolean relate(Element record, String op, String gml, String param) throws Exception {
        Element g = Driver.parse(gml).getDocumentElement();
        Geometry b = switch (g.getLocalName()) {
            case "Envelope" -> box(text(g, GML, "lowerCorner"), text(g, GML, "upperCorner"));
            case "Point" -> GF.createPoint(coords(text(g, GML, "pos"))[0]);
            case "LineString" -> GF.createLineString(coords(text(g, GML, "posList")));
            case "Polygon" -> GF.createPolygon(coords(text(find(g, GML, "exterior"), GML, "posList")));
            default -> throw new IllegalArgumentException("stand-in database reads no GML " + g.getLocalName());
        };
        Element e = find(record, OWS, "BoundingBox"), i = find(record, GMD, "EX_GeographicBoundingBox");
        Geometry a = e != null ? box(text(e, OWS, "LowerCorner"), text(e, OWS, "UpperCorner"))
                : i != null ? box(text(i, GMD, "westBoundLongitude") + " " + text(i, GMD, "southBoundLatitude"),
                        text(i, GMD, "eastBoundLongitude") + " " + text(i, GMD, "northBoundLatitude")) : null;
        if (a == null)
            return false;
        return switch (op + param) {
            case "SDO_ANYINTERACT" -> a.intersects(b);
            case "SDO_EQUAL" -> a.equalsTopo(b);
            case "SDO_RELATEmask=CONTAINS" -> a.contains(b);
            case "SDO_RELATEmask=INSIDE" -> a.within(b);
            case "SDO_OVERLAPBDYDISJOINT" -> a.crosses(b);
            case "SDO_OVERLAPS" -> a.overlaps(b);
            case "SDO_TOUCH" -> a.touches(b);
            default -> {
                if (op.equals("SDO_WITHIN_DISTANCE") && param.startsWith("distance="))
                    yield a.isWithinDistance(b, Double.parseDouble(param.substring(9).trim()));
                throw new IllegalArgumentException("stand-in database holds no operator " + op + "(" + param + ")");
            }
        };
    }

    static Geometry box(String lower, String upper) {
        Coordinate l = coords(lower)[0], u = coords(upper)[0];
        return GF.toGeometry(new Envelope(l, u));
    }

    /** "x y x y ..." as coordinates. */
    static Coordinate[] coords(String text) {
        String[] n = text.trim().split("\\s+");
        Coordinate[] c = new Coordinate[n.length / 2];
        for (int k = 0; k < c.length; k++)
            c[k] = new Coordinate(Double.parseDouble(n[2 * k]), Double.parseDouble(n[2 * k + 1]));
        return c;
    }

    /** The text of the first element ns:name under e (throws when there is none). */
    static String text(Element e, String ns, String name) {
        return Objects.requireNonNull(find(e, ns, name), name).getTextContent();
    }

    /** The first element ns:name at or under e, depth first (the DOM BaseX passes can't search by name). */
    static Element find(Element e, String ns, String name) {
        if (name.equals(e.getLocalName()) && ns.equals(e.getNamespaceURI()))
            return e;
        NodeList c = e.getChildNodes();
        Element f = null;
        for (int k = 0; f == null && k < c.getLength(); k++)
            f = c.item(k) instanceof Element x ? find(x, ns, name) : null;
        return f;
    }
}
