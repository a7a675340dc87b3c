/* Stand-in for the store's client: which store to open. The helper hosts are never dialled. */
package oracle.kv;

public class KVStoreConfig
{
  private final String m_storeName;

  public KVStoreConfig(String storeName, String... helperHostPort)
  {
    if (storeName == null)
    {
      throw new IllegalArgumentException("Store name must not be null");
    }
    m_storeName = storeName;
  }

  public String getStoreName()
  {
    return m_storeName;
  }
}
