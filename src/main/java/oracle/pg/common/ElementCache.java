package oracle.pg.common;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The shared element instances of one graph, by id.
 */
public class ElementCache<E extends OracleElementBase>
{
  private final ConcurrentHashMap<Object, E> m_map = new ConcurrentHashMap<Object, E>();

  public E get(Object id)
  {
    return m_map.get(id);
  }

  public void put(E element)
  {
    m_map.put(element.id(), element);
  }

  public void clear()
  {
    m_map.clear();
  }
}
