/* Stand-in for the store's client: failure reported by the store. */
package oracle.kv;

public class FaultException extends RuntimeException
{
  public FaultException(String message)
  {
    super(message);
  }
}
