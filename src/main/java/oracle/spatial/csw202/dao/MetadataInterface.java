/*
 * Metadata lookups: checking a type name against the stored one, and fetching a type's schema
 * text.
 */
package oracle.spatial.csw202.dao;

import oracle.spatial.ows.exception.OWSException;

public interface MetadataInterface {
  
  public boolean typeNameExists(String typeNameDB,String typeName) throws OWSException;
  
  public String describeRecordTypes(String typeName)throws OWSException;
  
}
