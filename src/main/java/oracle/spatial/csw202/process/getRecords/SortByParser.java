/*
 * Turns a GetRecords query's sort properties into an XQuery-style order by clause over the
 * variable $i, throwing an OWSException with an InvalidParameterValue or MissingParameterValue
 * code when a property name or sort order is invalid. getOrderByFromSortBy returns an empty string
 * when no SortBy is given; otherwise it hands a shared StringBuilder to
 * getOrderByFromSortProperty, which appends one entry per property.
 */
package oracle.spatial.csw202.process.getRecords;

import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import oracle.spatial.csw202.ExceptionHandler;
import oracle.spatial.csw202.beans.getRecords.GetRecordsRequestV202;
import oracle.spatial.csw202.beans.getRecords.SortBy;
import oracle.spatial.csw202.util.Util;
import oracle.spatial.ows.exception.OWSException;

/**
 * Builds the order by clause of the query from the SortBy element of a GetRecords Query.
 */
public class SortByParser {
    private static final Logger logger = Logger.getLogger(SortByParser.class.getName());
    public static final String SORTORDER_ERROR = "SortBy Order must be either ASCending or DESCending";
    private static final String PROPERTYNAME_ERROR = "SortBy PropertyName must be a path of element or attribute names";
    /**
     * The property name is written into the query text verbatim, so it must consist only of
     * letters, digits and _ . : / @ - characters; for example "dc:title" matches, but "dc:title)
     * or (" does not because of its spaces and parentheses.
     */
    static final Pattern PROPERTYNAME_PATTERN = Pattern.compile("[\\p{L}\\p{N}_.:/@\\-]+");

    public String getOrderByFromSortBy(GetRecordsRequestV202.Query query) throws OWSException {
        StringBuilder subString = new StringBuilder();

        // With no SortBy, the select statement gets no ordering at all.
        if( query.getSortBy() == null )
          return "";

        getOrderByFromSortProperty(subString, query.getSortBy().getSortProperty());
        
        String orderBy = subString.toString();
        logger.info("The SortBy Query: "+orderBy);
        return orderBy;
    }
    
    
    /**
     * The first property opens one "order by $i/name [order]" clause, each further one adds
     * ", $i/name [order]", and " empty greatest " is appended once after the loop. Example:
     * dc:title ASC then dc:date gives " order by $i/dc:title ascending , $i/dc:date  empty greatest ".
     */
    private void getOrderByFromSortProperty(StringBuilder subString, List<SortBy.SortProperty> sortProperties ) throws OWSException {
      for( int index = 0 ; index < sortProperties.size(); index ++ ) {
        SortBy.SortProperty sortProperty = sortProperties.get(index);
        String propertyName = sortProperty.getPropertyName();
        String sortOrder = sortProperty.getSortOrder();
        logger.info("propertyName: "+propertyName+" and its sortOrder:"+sortOrder);
        if( propertyName != null ) {
          // Trimming comes first because the pattern allows no whitespace, so " dc:title " would
          // otherwise be rejected.
          propertyName = propertyName.trim();
          if( !PROPERTYNAME_PATTERN.matcher(propertyName).matches() ) {
              logger.severe(PROPERTYNAME_ERROR);
              throw ExceptionHandler.getOWSException(PROPERTYNAME_ERROR, ExceptionHandler.Exception.InvalidParameterValue, propertyName);
          }
        } else {
          logger.severe(PROPERTYNAME_ERROR);
          throw ExceptionHandler.getOWSException(PROPERTYNAME_ERROR, ExceptionHandler.Exception.MissingParameterValue, "PropertyName");
        }
        // A null sort order is allowed, and then no direction keyword is written for that
        // property.
        if( sortOrder != null ) {
          // Matching is case-insensitive, so "desc" becomes "descending"; any other value,
          // including "ascending" itself, is rejected.
          if ("ASC".equalsIgnoreCase(sortOrder))
              sortOrder = "ascending";
          else if ("DESC".equalsIgnoreCase(sortOrder))
              sortOrder = "descending";
          else {
              logger.severe(SORTORDER_ERROR);
              throw ExceptionHandler.getOWSException(SORTORDER_ERROR, ExceptionHandler.Exception.InvalidParameterValue, sortOrder);
          }
        }
   
        // Append the order by clause for this property
        if (Util.isEmpty(sortOrder))
            subString.append(index == 0 ? " order by " : ", ").append( "$i/" ).append( propertyName ).append(" ");
        else
            subString.append(index == 0 ? " order by " : ", ").append( "$i/" ).append( propertyName ).append( " " ).append( sortOrder ).append(" ");

      }
      
      // Items whose sort key is empty are placed after all others, whichever direction is used.
      subString.append(" empty greatest ");
      
    }
}
