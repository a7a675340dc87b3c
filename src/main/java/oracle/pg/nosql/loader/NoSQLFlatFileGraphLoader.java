package oracle.pg.nosql.loader;

import oracle.pg.common.OracleElementBase;
import oracle.pg.common.OraclePropertyGraphBase;
import oracle.pg.common.loader.OracleDataLoader;
import oracle.pg.common.loader.OracleFlatFileGraphLoader;

/**
 * Class for bulk loading of potentially very large graph data from Flat Files
 * of type Generic Graph into an Oracle NoSQL database 
 * Supports reading from multiple flat files 
 * 
 * @param <T> OracleElementBase (vertex or edge)
 */
public class NoSQLFlatFileGraphLoader<T extends OracleElementBase> extends OracleFlatFileGraphLoader<T>
{
  /**
   * config must be a NoSQLDataLoaderConfig, because getDataLoader casts it back to that type.
   */
  public NoSQLFlatFileGraphLoader(Object[] sources, Class<T> elementType, OraclePropertyGraphBase opg, NoSQLDataLoaderConfig config) throws Exception 
  { 
    super(sources, elementType, opg, config);
  }
  
  protected OracleDataLoader<T> getDataLoader() throws Exception
  {
    // Wraps the streams prepared by the base class. The loader is also kept in dataloader.
    dataloader = new NoSQLGraphLoader<T>(isa, elementType, opg, (NoSQLDataLoaderConfig)config);
    return (dataloader);
  }
  
}
