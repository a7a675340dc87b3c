/*
 * Reads graph element data straight from key-value store Row objects for the SparkUtilsBase
 * interface, through one shared instance. Every accessor first checks that its argument is a
 * non-null Row and otherwise throws IllegalArgumentException. A row is treated as an edge when it
 * has an "eid" column and as a vertex otherwise. That choice picks the id column ("vid" or "eid").
 * Properties come from the "kvs" map of string-encoded values, and edge rows also give "svid",
 * "dvid" and the label "el".
 */
package oracle.pg.nosql;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Set;

import oracle.kv.table.MapValue;
import oracle.kv.table.Row;
import oracle.pg.common.SimpleLog;
import oracle.pg.common.SparkUtilsBase;

public class SparkUtils implements SparkUtilsBase
{
  static SimpleLog ms_log = SimpleLog.getLog(SparkUtils.class);

  /**
   * Created eagerly; the constructor is private, so getInstance is the only way to get an
   * instance.
   */
  private static SparkUtils ms_sparkUtils = new SparkUtils();

  private SparkUtils()
  {
    ms_log.debug("SparkUtils: constructor");
  }

  public static SparkUtils getInstance()
  {
    return ms_sparkUtils;
  }

  public Object getGraphElementReprOnDB(Object dbObject) {
    if (dbObject == null || ((dbObject instanceof Row) == false))                                                                                                
      throw new IllegalArgumentException("getGraphElementReprOnDB: input argument dbObject must not be null and it must be an instance of Row.");

    // A valid Row is passed through unchanged as its own representation.
    return dbObject;
  }

  public Long getElementId(Object graphElementReprOnDB) 
  {
    if (graphElementReprOnDB == null || ((graphElementReprOnDB instanceof Row) == false))                                                                                                
      throw new IllegalArgumentException("getElementId: input argument graphElementReprOnDB must not be null and it must be an instance of Row.");

    Row row = (Row)graphElementReprOnDB;

    Long lID = null;
    // isElementForVertex repeats the null and Row checks, then picks the id column, for example
    // "eid" for a row that has one.
    if (this.isElementForVertex(graphElementReprOnDB))
    {
      lID = row.get("vid").asLong().get();
    }
    else {
      lID = row.get("eid").asLong().get();
    } 

    return lID;
  }

  

  public Object getPropertyValue(Object graphElementReprOnDB, String keyName)  throws IOException, ParseException 
  {
    if (graphElementReprOnDB == null || ((graphElementReprOnDB instanceof Row) == false))                                                                                                
      throw new IllegalArgumentException("getPropertyValue: input argument graphElementReprOnDB must not be null and it must be an instance of Row.");
    if (keyName == null) {
      throw new IllegalArgumentException("getPropertyValue: input keyName must not be null");
    }

    Row row = (Row)graphElementReprOnDB;

    String szValue = null;
    MapValue mv = row.get("kvs").asMap();

    // A new formatter is made on each call, since SimpleDateFormat is not thread-safe; it parses
    // timestamps with milliseconds and a zone offset when a value is decoded.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
   
    if (mv != null) {
      // A property the map does not hold yields null.
      if (mv.get(keyName) == null) {
        return null;
      }
      szValue = mv.get(keyName).asString().get();

      // The stored string is turned back into a typed value by NoSQLCommon.decodeObject with the
      // formatter above.
      Object value = NoSQLCommon.decodeObject(szValue, sdf);

      return value;
    } else {
      // A row with no map yields null, the same as a missing key, so callers cannot tell the two
      // apart.
      ms_log.debug("getPropertyValue: no K/V");
    }

    return null;
  }

  public Set<String> getPropertyNames(Object graphElementReprOnDB) 
  {
    if (graphElementReprOnDB == null || ((graphElementReprOnDB instanceof Row) == false))                                                                                                
      throw new IllegalArgumentException("getPropertyNames: input argument graphElementReprOnDB must not be null and it must be an instance of Row.");

    Row row = (Row)graphElementReprOnDB;

    MapValue mv = row.get("kvs").asMap();

    Set<String> propertyNames = null;

    // A missing map or field set gives null rather than an empty set.
    if (mv == null || mv.getFields() == null) {
      ms_log.debug("getPropertyNames: no K/V");
      return null;
    } else {
      // The names are the key set of the map's fields.
      propertyNames = mv.getFields().keySet();
    }

    return propertyNames;
  }

  public boolean isElementForVertex(Object graphElementReprOnDB)
  {
    // A vertex is defined only as "not an edge", so this shares the edge check's validation.
    return !isElementForEdge(graphElementReprOnDB);
  }

  public boolean isElementForEdge(Object graphElementReprOnDB)
  {
    if (graphElementReprOnDB == null || ((graphElementReprOnDB instanceof Row) == false))                                                                                                
      throw new IllegalArgumentException("isElementForEdge: input argument graphElementReprOnDB must not be null and it must be an instance of Row.");

    Row row = (Row)graphElementReprOnDB;
    
    // The presence of the "eid" column alone marks an edge.
    return (null != row.get("eid"));
  }

  public Long getInVertexId(Object graphElementReprOnDB)
  {
    if (graphElementReprOnDB == null || ((graphElementReprOnDB instanceof Row) == false))                                                                                                
      throw new IllegalArgumentException("getInVertexId: input argument graphElementReprOnDB must not be null and it must be an instance of Row.");
   
    Row row = (Row)graphElementReprOnDB;
    // Reads the "dvid" column, the destination (in) vertex. A row lacking it, such as a vertex
    // row, is rejected.
    if (row.get("dvid") == null) {
      
      throw new IllegalArgumentException("getInVertexId: cannot extract in-vertex ID from input argument graphElementReprOnDB ");
    }

    long dvid = row.get("dvid").asLong().get();
    return dvid;
  }

  public Long getOutVertexId(Object graphElementReprOnDB)
  {
    if (graphElementReprOnDB == null || ((graphElementReprOnDB instanceof Row) == false))                                                                                                
      throw new IllegalArgumentException("getOutVertexId: input argument graphElementReprOnDB must not be null and it must be an instance of Row.");
   
    Row row = (Row)graphElementReprOnDB;
    // Reads the "svid" column, the source (out) vertex. A row lacking it is rejected the same way.
    if (row.get("svid") == null) {
      
      throw new IllegalArgumentException("getOutVertexId: cannot extract out-vertex ID from input argument graphElementReprOnDB ");
    }

    long svid = row.get("svid").asLong().get();
    return svid;
  }

  public String getEdgeLabel(Object graphElementReprOnDB)
  {
    if (graphElementReprOnDB == null || ((graphElementReprOnDB instanceof Row) == false))                                                                                                
      throw new IllegalArgumentException("getEdgeLabel: input argument graphElementReprOnDB must not be null and it must be an instance of Row.");
   
    Row row = (Row)graphElementReprOnDB;
    if (row.get("el") == null) {
      
      throw new IllegalArgumentException("getEdgeLabel: cannot extract edge label from input argument graphElementReprOnDB ");
    }

    // The edge label is read as a string once its column is known to exist.
    return row.get("el").asString().get();
  }
}
