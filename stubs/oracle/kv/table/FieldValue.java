/* Stand-in for the store's client: a field value (long, string or map of strings). */
package oracle.kv.table;

public class FieldValue
{
  FieldValue()
  {
  }

  public LongValue asLong()
  {
    return (LongValue) this;
  }

  public StringValue asString()
  {
    return (StringValue) this;
  }

  public MapValue asMap()
  {
    return (MapValue) this;
  }

  Comparable<?> raw()
  {
    return null;
  }

  FieldValue copy()
  {
    return this;
  }

  /* Natural order of the raw values; a missing value sorts first. */
  @SuppressWarnings("unchecked")
  static int cmp(FieldValue a, FieldValue b)
  {
    Comparable<Object> x = a == null ? null : (Comparable<Object>) a.raw();
    Object y = b == null ? null : b.raw();
    if (x == null || y == null)
    {
      return x == y ? 0 : x == null ? -1 : 1;
    }
    return x.compareTo(y);
  }

  /* Element by element; a shorter array sorts before the longer ones it starts. */
  static int cmpAll(FieldValue[] a, FieldValue[] b)
  {
    for (int i = 0; i < Math.min(a.length, b.length); i++)
    {
      int c = cmp(a[i], b[i]);
      if (c != 0)
      {
        return c;
      }
    }
    return Integer.compare(a.length, b.length);
  }
}
