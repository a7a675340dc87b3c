/* Stand-in for the store's client: named fields in insertion order, checked against the declared columns. */
package oracle.kv.table;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class RecordValue
{
  final Map<String, FieldValue> m_fields = new LinkedHashMap<>();

  RecordValue()
  {
  }

  /* Declared type of a field this record may hold, or null. */
  abstract String type(String name);

  public FieldValue get(String name)
  {
    return type(name) == null ? null : m_fields.get(name);
  }

  public RecordValue put(String name, long value)
  {
    return set(name, "LONG", new LongValue(value));
  }

  public RecordValue put(String name, String value)
  {
    return set(name, "STRING", new StringValue(value));
  }

  public MapValue putMap(String name)
  {
    MapValue m = new MapValue();
    set(name, "MAP(STRING)", m);
    return m;
  }

  private RecordValue set(String name, String type, FieldValue value)
  {
    String t = type(name);
    if (t == null)
    {
      throw new IllegalArgumentException("Unknown field " + name);
    }
    if (!t.equals(type))
    {
      throw new IllegalArgumentException("Field " + name + " is " + t + ", not " + type);
    }
    m_fields.put(name, value);
    return this;
  }

  FieldValue[] values(List<String> names)
  {
    FieldValue[] v = new FieldValue[names.size()];
    for (int i = 0; i < v.length; i++)
    {
      v[i] = m_fields.get(names.get(i));
    }
    return v;
  }

  /* Copies the fields that r may hold into r. */
  <R extends RecordValue> R copyTo(R r)
  {
    for (Map.Entry<String, FieldValue> e : m_fields.entrySet())
    {
      if (r.type(e.getKey()) != null)
      {
        r.m_fields.put(e.getKey(), e.getValue().copy());
      }
    }
    return r;
  }
}
