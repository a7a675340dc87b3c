/* Stand-in for the store's client: one handle on a named in-memory store. */
package oracle.kv;

import oracle.kv.table.TableAPI;

public class KVStore
{
  private final TableAPI m_api;
  private volatile boolean m_closed;

  KVStore(TableAPI api)
  {
    m_api = api;
  }

  public TableAPI getTableAPI()
  {
    checkOpen();
    return m_api;
  }

  public void executeSync(String statement)
  {
    checkOpen();
    m_api.execute(statement);
  }

  public void close()
  {
    m_closed = true;
  }

  private void checkOpen()
  {
    if (m_closed)
    {
      throw new FaultException("Store handle is closed");
    }
  }
}
