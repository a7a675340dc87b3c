package oracle.pg.common.loader;

import java.io.FileInputStream;
import java.io.InputStream;

import oracle.pg.common.OracleElementBase;
import oracle.pg.common.OraclePropertyGraphBase;
import oracle.pg.common.OraclePropertyGraphUtilsBase;

/**
 * Loads the elements of flat files or streams (sources: file names or InputStreams) into a graph.
 */
public abstract class OracleFlatFileGraphLoader<T extends OracleElementBase>
{
  protected InputStream[] isa;
  protected Class<T> elementType;
  protected OraclePropertyGraphBase opg;
  protected OracleDataLoaderConfigBase config;
  protected OracleDataLoader<T> dataloader;
  private final Object[] m_sources;

  public OracleFlatFileGraphLoader(Object[] sources, Class<T> elementType, OraclePropertyGraphBase opg,
                                   OracleDataLoaderConfigBase config) throws Exception
  {
    m_sources = sources;
    this.elementType = elementType;
    this.opg = opg;
    this.config = config;
  }

  protected abstract OracleDataLoader<T> getDataLoader() throws Exception;

  /**
   * Opens the sources, then splits their lines among the loading tasks and runs them. The files
   * opened here are closed here; the caller's streams are left open.
   */
  public void executeFileSplitAndGraphLoadingTasks() throws Exception
  {
    isa = new InputStream[m_sources.length];
    try
    {
      for (int i = 0; i < m_sources.length; i++)
      {
        isa[i] = m_sources[i] instanceof String ? new FileInputStream((String) m_sources[i])
                                                : (InputStream) m_sources[i];
      }
      getDataLoader().executeGraphLoadingTasks();
    }
    finally
    {
      for (int i = 0; i < m_sources.length; i++)
      {
        if (m_sources[i] instanceof String)
          OraclePropertyGraphUtilsBase.quietlyClose(isa[i]);
      }
    }
  }
}
