package oracle.pg.nosql.loader;

import java.io.InputStream;

import oracle.pg.common.OracleElementBase;
import oracle.pg.common.OraclePropertyGraphBase;
import oracle.pg.common.OracleVertexBase;
import oracle.pg.common.loader.OracleDataLoader;
import oracle.pg.common.loader.PropertyGraphLoader;

/**
 * Class for bulk loading of potentially very large graph data into an Oracle NoSQL database 
 * Supports reading from multiple input streams 
 * 
 * @param <T> OracleElementBase (vertex or edge)
 */

public class NoSQLGraphLoader<T extends OracleElementBase> extends OracleDataLoader<T>
{

  public NoSQLGraphLoader(InputStream[] isa, Class<T> elementType, OraclePropertyGraphBase opg, NoSQLDataLoaderConfig config) throws Exception
  {
    super(isa, elementType, opg, config);
  }
  
  /**
   * The method's own T hides the class's T, hence the suppression.
   */
  @SuppressWarnings("hiding")
  public <T extends OracleElementBase> PropertyGraphLoader<T> getPropertyGraphLoader(InputStream isa, int idx) throws Exception
  {
    Object o;
    // Any OracleVertexBase subtype gets a vertex loader; every other element type gets an edge
    // loader. idx becomes the loader's task id.
    if (OracleVertexBase.class.isAssignableFrom(elementType))
    {
      o = new NoSQLVertexLoader(idx, isa, (NoSQLDataLoaderConfig)config, opg);
    }
    else
    {
      o = new NoSQLEdgeLoader(idx, isa, (NoSQLDataLoaderConfig)config, opg);
    }
    // Unchecked cast, so the caller's T must match elementType.
    return (PropertyGraphLoader<T>)o;
  }

}
