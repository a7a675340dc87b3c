/* Stand-in for the store's client: an index entry and the primary key it points to. */
package oracle.kv.table;

public class KeyPair
{
  private final PrimaryKey m_primaryKey;
  private final IndexKey m_indexKey;

  KeyPair(PrimaryKey primaryKey, IndexKey indexKey)
  {
    m_primaryKey = primaryKey;
    m_indexKey = indexKey;
  }

  public PrimaryKey getPrimaryKey()
  {
    return m_primaryKey;
  }

  public IndexKey getIndexKey()
  {
    return m_indexKey;
  }
}
