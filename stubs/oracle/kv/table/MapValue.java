/* Stand-in for the store's client: a map of string values, keys in sorted order. */
package oracle.kv.table;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class MapValue extends FieldValue
{
  private final TreeMap<String, FieldValue> m_map = new TreeMap<>();

  MapValue()
  {
  }

  public int size()
  {
    return m_map.size();
  }

  public FieldValue get(String key)
  {
    return m_map.get(key);
  }

  public Map<String, FieldValue> getFields()
  {
    return Collections.unmodifiableMap(m_map);
  }

  /**
   * Only string values can be put here; the store client's MapValue also takes other value types.
   */
  public MapValue put(String key, String value)
  {
    m_map.put(key, new StringValue(value));
    return this;
  }

  @Override
  FieldValue copy()
  {
    MapValue m = new MapValue();
    m.m_map.putAll(m_map);
    return m;
  }
}
