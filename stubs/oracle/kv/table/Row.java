/* Stand-in for the store's client: a row of a table. */
package oracle.kv.table;

public class Row extends RecordValue
{
  final Table m_table;

  Row(Table table)
  {
    m_table = table;
  }

  public Table getTable()
  {
    return m_table;
  }

  @Override
  String type(String name)
  {
    return m_table.m_cols.get(name);
  }
}
