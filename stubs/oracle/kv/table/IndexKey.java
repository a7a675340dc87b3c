/* Stand-in for the store's client: values of an index's fields. */
package oracle.kv.table;

public class IndexKey extends RecordValue
{
  private final Index m_index;

  IndexKey(Index index)
  {
    m_index = index;
  }

  public Index getIndex()
  {
    return m_index;
  }

  @Override
  String type(String name)
  {
    return m_index.m_fields.contains(name) ? m_index.m_table.m_cols.get(name) : null;
  }
}
