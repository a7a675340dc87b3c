/* Stand-in for the store's client: marker for sign-in details. */
package oracle.kv;

public interface LoginCredentials
{
}
