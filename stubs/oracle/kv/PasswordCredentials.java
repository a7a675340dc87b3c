/* Stand-in for the store's client: user name and password (the password is not kept). */
package oracle.kv;

public class PasswordCredentials implements LoginCredentials
{
  private final String m_username;

  public PasswordCredentials(String username, char[] password)
  {
    m_username = username;
  }

  public String getUsername()
  {
    return m_username;
  }
}
