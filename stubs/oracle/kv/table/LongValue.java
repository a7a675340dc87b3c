/* Stand-in for the store's client: a long field value. */
package oracle.kv.table;

public class LongValue extends FieldValue
{
  private final long m_value;

  LongValue(long value)
  {
    m_value = value;
  }

  public long get()
  {
    return m_value;
  }

  @Override
  Comparable<?> raw()
  {
    return m_value;
  }
}
