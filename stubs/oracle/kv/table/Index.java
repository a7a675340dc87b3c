/* Stand-in for the store's client: a secondary index, kept sorted on (index fields..., primary key...). */
package oracle.kv.table;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class Index
{
  final Table m_table;
  final List<String> m_fields;
  final List<String> m_keyFields;
  final TreeMap<FieldValue[], Row> m_map = new TreeMap<>(FieldValue::cmpAll);

  Index(Table table, List<String> fields)
  {
    m_table = table;
    m_fields = fields;
    List<String> k = new ArrayList<>(fields);
    k.addAll(table.m_pk);
    m_keyFields = List.copyOf(k);
  }

  public IndexKey createIndexKey()
  {
    return new IndexKey(this);
  }

  FieldValue[] key(Row row)
  {
    return row.values(m_keyFields);
  }
}
