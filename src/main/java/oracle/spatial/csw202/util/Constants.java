/*
 * Holds prefixed GML geometry element names, each with the gml prefix, as string constants. The
 * private constructor below keeps the class to static use only.
 */
package oracle.spatial.csw202.util;

/**
 * The GML geometry operands of the filter capabilities.
 */
public class Constants {
    public static final String Envelope = "gml:Envelope";
    public static final String Point = "gml:Point";
    public static final String LineString = "gml:LineString";
    public static final String Polygon = "gml:Polygon";
    public static final String Solid = "gml:Solid";
    public static final String MultiPoint = "gml:MultiPoint";
    public static final String MultiLineString = "gml:MultiLineString";
    public static final String MultiPolygon = "gml:MultiPolygon";
    public static final String MultiSurface = "gml:MultiSurface";
    public static final String MultiSolid = "gml:MultiSolid";

    /**
     * No instances; the class only carries constants.
     */
    private Constants() {
    }
}
