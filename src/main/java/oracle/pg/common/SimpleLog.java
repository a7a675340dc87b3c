package oracle.pg.common;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A thin logger over java.util.logging: debug is FINE, info is INFO, warn is WARNING and error is
 * SEVERE.
 */
public class SimpleLog
{
  private final Logger m_logger;

  private SimpleLog(Class<?> c)
  {
    m_logger = Logger.getLogger(c.getName());
  }

  public static SimpleLog getLog(Class<?> c)
  {
    return new SimpleLog(c);
  }

  public boolean isDebugEnabled()
  {
    return m_logger.isLoggable(Level.FINE);
  }

  public boolean isInfoEnabled()
  {
    return m_logger.isLoggable(Level.INFO);
  }

  public void debug(String msg)
  {
    m_logger.fine(msg);
  }

  /**
   * The object is appended to the message only when debug is on, so callers may pass values that
   * are costly to print.
   */
  public void debug(String msg, Object o)
  {
    if (isDebugEnabled())
    {
      m_logger.fine(msg + o);
    }
  }

  public void debug(String msg, Throwable t)
  {
    m_logger.log(Level.FINE, msg, t);
  }

  public void info(String msg)
  {
    m_logger.info(msg);
  }

  public void warn(String msg, String detail)
  {
    m_logger.warning(msg + " " + detail);
  }

  public void error(String msg, Throwable t)
  {
    m_logger.log(Level.SEVERE, msg, t);
  }
}
