package oracle.spatial.csw202.beans;

/**
 * Marker of the JAXB root beans that a processor writes as its answer.
 */
public interface CSWResponse {
}
