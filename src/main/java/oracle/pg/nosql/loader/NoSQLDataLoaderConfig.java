package oracle.pg.nosql.loader;

import oracle.pg.common.loader.OracleDataLoaderConfigBase;

public class NoSQLDataLoaderConfig extends OracleDataLoaderConfigBase
{

  /**
   * Package-private, so outside callers go through getInstance.
   */
  NoSQLDataLoaderConfig()
  {
    super();
  }
  
  /**
   * Get a new NoSQLDataLoaderConfig object
   * @return a new NoSQLDataLoaderConfig
   */
  public static NoSQLDataLoaderConfig getInstance()
  {
      // Each call returns a new object; no instance is shared.
      return new NoSQLDataLoaderConfig();
  }

}
