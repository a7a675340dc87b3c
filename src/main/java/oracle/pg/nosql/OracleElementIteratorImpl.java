package oracle.pg.nosql;

import java.util.Iterator;

import oracle.kv.table.Row;
import oracle.kv.table.Table;
import oracle.kv.table.TableIterator;
import oracle.pg.common.SimpleLog;

/**
 * Walks the rows of a table iterator. hasNext reads the first row; after that, moveCursor reads
 * the next row as each one is consumed, and closes the table iterator at its end.
 */
public abstract class OracleElementIteratorImpl
{
  static SimpleLog ms_log = SimpleLog.getLog(OracleElementIteratorImpl.class);

  protected OraclePropertyGraph m_opg;
  protected TableIterator<Row> m_tableIter;
  protected Table m_table;
  protected Row m_rowCurrent = null;
  protected boolean bNextInovked = false;
  protected boolean bNextExhausted = false;
  protected boolean m_gracefulTimeout = false;
  protected boolean m_bTimedOut = false;
  protected boolean m_bHitTimeoutAlready = false;
  protected long m_lNextCallCount = 0;
  private boolean m_bSkipStoreToCache = false;

  public boolean hasNext()
  {
    bNextInovked = true;
    return hasNextInternal();
  }

  protected boolean hasNextInternal()
  {
    if (m_rowCurrent == null && !bNextExhausted)
      moveCursor();
    return !bNextExhausted && !m_bTimedOut;
  }

  protected void moveCursor()
  {
    if (m_tableIter != null && m_tableIter.hasNext())
    {
      m_rowCurrent = m_tableIter.next();
    }
    else
    {
      m_rowCurrent = null;
      close();
    }
  }

  /**
   * The store reports a timed-out scan by failing it, so an iterator has timed out once it has
   * hit such a failure.
   */
  protected boolean checkGracefulTimeout()
  {
    return m_bHitTimeoutAlready;
  }

  protected void checkQueryExecutionTimeOut()
  {
    if (m_bHitTimeoutAlready)
      throw new OraclePropertyGraphException("the query has timed out");
  }

  protected void safeCloseAndDeregisterIfNeeded(TableIterator<?> ti)
  {
    quietlyCloseTableIterator(ti);
  }

  protected boolean getSkipStoreToCache()
  {
    return m_bSkipStoreToCache;
  }

  protected void setSkipStoreToCache(boolean b)
  {
    m_bSkipStoreToCache = b;
  }

  public void close()
  {
    bNextExhausted = true;
    safeCloseAndDeregisterIfNeeded(m_tableIter);
    m_tableIter = null;
  }

  public static void quietlyCloseTableIterator(TableIterator<?> ti)
  {
    try
    {
      if (ti != null)
        ti.close();
    }
    catch (Exception e)
    {
      ms_log.debug("quietlyCloseTableIterator: ", e);
    }
  }

  public static void quietlyCloseIterator(Iterator<?> it)
  {
    if (it instanceof OracleElementIteratorImpl)
      ((OracleElementIteratorImpl) it).close();
    else if (it instanceof TableIterator)
      quietlyCloseTableIterator((TableIterator<?>) it);
  }
}
