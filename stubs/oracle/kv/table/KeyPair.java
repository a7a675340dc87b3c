/* Stand-in for the store's client: an index entry of a row. */
package oracle.kv.table;

public class KeyPair
{
  private final IndexKey m_indexKey;

  KeyPair(IndexKey indexKey)
  {
    m_indexKey = indexKey;
  }

  public IndexKey getIndexKey()
  {
    return m_indexKey;
  }
}
