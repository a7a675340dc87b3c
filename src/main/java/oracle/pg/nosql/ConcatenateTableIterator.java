/*
 * Chains two row iterators; closing the chain closes both.
 */
package oracle.pg.nosql;

import oracle.kv.table.Row;
import oracle.kv.table.TableIterator;

/**
 * Yields the rows of the first iterator, then those of the second.
 */
class ConcatenateTableIterator implements TableIterator<Row>
{
  private final TableIterator<Row> m_first;
  private final TableIterator<Row> m_second;

  ConcatenateTableIterator(TableIterator<Row> first, TableIterator<Row> second)
  {
    m_first = first;
    m_second = second;
  }

  public boolean hasNext()
  {
    return m_first.hasNext() || m_second.hasNext();
  }

  public Row next()
  {
    // Reads from the second only once the first is exhausted.
    return m_first.hasNext() ? m_first.next() : m_second.next();
  }

  public void close()
  {
    // Each close is quiet, so the second iterator is closed even if closing the first fails.
    OracleElementIteratorImpl.quietlyCloseTableIterator(m_first);
    OracleElementIteratorImpl.quietlyCloseTableIterator(m_second);
  }
}
