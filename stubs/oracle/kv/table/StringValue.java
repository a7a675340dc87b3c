/* Stand-in for the store's client: a string field value. */
package oracle.kv.table;

public class StringValue extends FieldValue
{
  private final String m_value;

  StringValue(String value)
  {
    m_value = value;
  }

  public String get()
  {
    return m_value;
  }

  @Override
  Comparable<?> raw()
  {
    return m_value;
  }
}
