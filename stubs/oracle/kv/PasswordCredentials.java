/* Stand-in for the store's client: a user name and password, which the stand-in accepts as given. */
package oracle.kv;

public class PasswordCredentials implements LoginCredentials
{
  public PasswordCredentials(String username, char[] password)
  {
  }
}
