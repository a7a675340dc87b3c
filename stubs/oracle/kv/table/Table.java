/* Stand-in for the store's client: a table, its rows sorted by primary key, and its indexes. */
package oracle.kv.table;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class Table
{
  final String m_name;
  final Table m_parent;
  final Map<String, String> m_cols;
  final List<String> m_pk;
  final Map<String, Table> m_children = new LinkedHashMap<>();
  /* The fields below are guarded by this table's lock. */
  final Map<String, Index> m_indexes = new LinkedHashMap<>();
  final TreeMap<FieldValue[], Row> m_rows = new TreeMap<>(FieldValue::cmpAll);
  boolean m_dropped;

  Table(String name, Table parent, Map<String, String> cols, List<String> pk)
  {
    m_name = name;
    m_parent = parent;
    m_cols = cols;
    m_pk = pk;
  }

  public Row createRow()
  {
    return new Row(this);
  }

  public PrimaryKey createPrimaryKey()
  {
    return new PrimaryKey(this);
  }

  public synchronized Index getIndex(String name)
  {
    return m_indexes.get(name.toLowerCase(Locale.ROOT));
  }

  /* Call with this table's lock held. */
  void checkLive()
  {
    if (m_dropped)
    {
      throw new IllegalArgumentException("Table " + m_name + " has been dropped");
    }
  }

  FieldValue[] pk(RecordValue r)
  {
    for (String n : m_pk)
    {
      if (r.m_fields.get(n) == null)
      {
        throw new IllegalArgumentException("Primary key field " + n + " of " + m_name + " is not set");
      }
    }
    return r.values(m_pk);
  }
}
