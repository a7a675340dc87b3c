/* Stand-in for the store's client: iterator over scan results. */
package oracle.kv.table;

import java.util.Iterator;

public interface TableIterator<K> extends Iterator<K>
{
  void close();
}
