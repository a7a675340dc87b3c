package oracle.pg.common;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A thin logger over java.util.logging: debug is FINE, info is INFO, warn is WARNING and error is
 * SEVERE. Records name the class the log was made for.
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

  private void log(Level level, String msg, Throwable t)
  {
    m_logger.logp(level, m_logger.getName(), null, msg, t);
  }

  public void debug(String msg)
  {
    log(Level.FINE, msg, null);
  }

  /**
   * The object is appended to the message only when debug is on, so callers may pass values that
   * are costly to print.
   */
  public void debug(String msg, Object o)
  {
    if (isDebugEnabled())
    {
      log(Level.FINE, msg + o, null);
    }
  }

  public void debug(String msg, Throwable t)
  {
    log(Level.FINE, msg, t);
  }

  public void info(String msg)
  {
    log(Level.INFO, msg, null);
  }

  public void warn(String msg, String detail)
  {
    log(Level.WARNING, msg + " " + detail, null);
  }

  public void error(String msg, Throwable t)
  {
    log(Level.SEVERE, msg, t);
  }
}
