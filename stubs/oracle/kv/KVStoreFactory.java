/* Stand-in for the store's client: opens handles on in-memory stores that live as long as the JVM. */
package oracle.kv;

import java.util.HashMap;
import java.util.Map;

import oracle.kv.table.TableAPI;

public class KVStoreFactory
{
  private static final Map<String, TableAPI> ms_stores = new HashMap<>();

  private KVStoreFactory()
  {
  }

  public static KVStore getStore(KVStoreConfig config)
  {
    return getStore(config, null);
  }

  public static KVStore getStore(KVStoreConfig config, LoginCredentials creds)
  {
    synchronized (ms_stores)
    {
      TableAPI api = ms_stores.get(config.getStoreName());
      if (api == null)
      {
        api = new TableAPI();
        ms_stores.put(config.getStoreName(), api);
      }
      return new KVStore(api);
    }
  }
}
