/*
 * Static factory that returns a new CSWMetadata on each call.
 */
package oracle.spatial.csw202.dao;

public class MetadataFactory {
  private MetadataFactory() {
  }
  
  public static MetadataInterface getMetadataAccessInstance()
  {
    return new CSWMetadata();
  }

}
