/* Stand-in for the store's client: the primary-key fields of a row. */
package oracle.kv.table;

public class PrimaryKey extends Row
{
  PrimaryKey(Table table)
  {
    super(table);
  }

  @Override
  String type(String name)
  {
    return m_table.m_pk.contains(name) ? super.type(name) : null;
  }
}
