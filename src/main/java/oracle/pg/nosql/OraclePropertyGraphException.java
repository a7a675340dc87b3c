package oracle.pg.nosql;

/**
 * An unchecked failure of an operation on a graph kept in the store.
 */
public class OraclePropertyGraphException extends oracle.pg.common.OraclePropertyGraphException
{
  public OraclePropertyGraphException(Throwable cause)
  {
    super(String.valueOf(cause), cause);
  }

  public OraclePropertyGraphException(String msg)
  {
    super(msg, null);
  }
}
