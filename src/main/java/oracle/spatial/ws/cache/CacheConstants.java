/*
 * Holds the OGC filter spatial operator element names as bare local names, without a namespace
 * prefix, so they match an element's local name rather than a prefixed qualified name.
 */
package oracle.spatial.ws.cache;

/**
 * The tag names of the OGC filter spatial operators.
 */
public class CacheConstants {
    public static final String BBOX_TAG = "BBOX";
    public static final String EQUALS_TAG = "Equals";
    public static final String CONTAINS_TAG = "Contains";
    public static final String CROSSES_TAG = "Crosses";
    public static final String DISJOINT_TAG = "Disjoint";
    public static final String INTERSECTS_TAG = "Intersects";
    public static final String OVERLAPS_TAG = "Overlaps";
    public static final String TOUCHES_TAG = "Touches";
    public static final String WITHIN_TAG = "Within";
    public static final String DWITHIN_TAG = "DWithin";
    public static final String BEYOND_TAG = "Beyond";

    /**
     * No instances; the class only carries constants.
     */
    private CacheConstants() {
    }
}
