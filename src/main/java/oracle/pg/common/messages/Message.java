package oracle.pg.common.messages;

/**
 * A message named by its key, with an optional argument. No catalogue is kept, so the text is the
 * key followed by the argument.
 */
public class Message
{
  private final String m_szKey;
  private final Object m_arg;

  public Message(String key)
  {
    this(key, null);
  }

  public Message(String key, Object arg)
  {
    m_szKey = key;
    m_arg = arg;
  }

  @Override
  public String toString()
  {
    return m_arg == null ? m_szKey : m_szKey + ": " + m_arg;
  }
}
