package oracle.pg.nosql;

import oracle.pg.common.ParametersBase;

/**
 * ParametersBase's settings and pg.superVerbose (default false), read from system properties.
 */
public class Parameters extends ParametersBase
{
  private static final Parameters ms_instance = new Parameters();

  public static Parameters getInstance()
  {
    return ms_instance;
  }

  public boolean isSuperVerboseOn()
  {
    return Boolean.getBoolean("pg.superVerbose");
  }
}
