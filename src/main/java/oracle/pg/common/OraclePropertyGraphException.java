package oracle.pg.common;

/**
 * An unchecked failure of a property graph operation.
 */
public class OraclePropertyGraphException extends RuntimeException
{
  public OraclePropertyGraphException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
