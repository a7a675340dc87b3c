/*
 * Wraps an iterator and looks ahead in hasNext for the next entry whose label, taken by the
 * subclass, passes keep.
 */
package oracle.pg.nosql;

import java.util.NoSuchElementException;

import oracle.kv.table.TableIterator;

/**
 * A table iterator that yields the entries whose edge label is one of the given labels (any
 * entry when none is given).
 */
abstract class LabelFilterTableIterator<K> implements TableIterator<K>
{
  private final TableIterator<K> m_iter;
  private final String[] m_labels;
  private final boolean m_bIgnoreCase;
  /**
   * An entry fetched by hasNext and not yet returned; null when none is held.
   */
  private K m_next = null;

  LabelFilterTableIterator(TableIterator<K> iter, String[] labels, boolean ignoreCase)
  {
    m_iter = iter;
    m_labels = labels;
    m_bIgnoreCase = ignoreCase;
  }

  abstract String label(K entry);

  private boolean keep(String label)
  {
    // A null or empty label list keeps every entry.
    if (m_labels == null || m_labels.length == 0)
      return true;
    for (String s : m_labels)
    {
      if (m_bIgnoreCase ? s.equalsIgnoreCase(label) : s.equals(label))
        return true;
    }
    return false;
  }

  public boolean hasNext()
  {
    // Skips entries that don't match. While an entry is held, repeated calls read nothing.
    while (m_next == null && m_iter.hasNext())
    {
      K entry = m_iter.next();
      if (keep(label(entry)))
        m_next = entry;
    }
    return m_next != null;
  }

  public K next()
  {
    if (!hasNext())
      throw new NoSuchElementException();
    K entry = m_next;
    // Cleared so the next hasNext fetches a new entry.
    m_next = null;
    return entry;
  }

  public void close()
  {
    m_iter.close();
  }
}
