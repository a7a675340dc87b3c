package oracle.pg.common;

/**
 * Settings read from system properties: pg.charset (default UTF-8) and pg.showProgress (default
 * false).
 */
public class ParametersBase
{
  private static final ParametersBase ms_instance = new ParametersBase();

  protected ParametersBase()
  {
  }

  public static ParametersBase getInstance()
  {
    return ms_instance;
  }

  public static String getCharset()
  {
    return System.getProperty("pg.charset", "UTF-8");
  }

  public boolean showProgress()
  {
    return Boolean.getBoolean("pg.showProgress");
  }
}
