/* Stand-in for the store's client: where to find a store (hosts are kept, never dialled). */
package oracle.kv;

public class KVStoreConfig
{
  private final String m_storeName;
  private final String[] m_helperHosts;

  public KVStoreConfig(String storeName, String... helperHostPort)
  {
    if (storeName == null)
    {
      throw new IllegalArgumentException("Store name must not be null");
    }
    m_storeName = storeName;
    m_helperHosts = helperHostPort == null ? new String[0] : helperHostPort.clone();
  }

  public String getStoreName()
  {
    return m_storeName;
  }

  public String[] getHelperHosts()
  {
    return m_helperHosts.clone();
  }
}
