package oracle.pg.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.tinkerpop.gremlin.structure.Element;
import org.apache.tinkerpop.gremlin.structure.util.ElementHelper;

/**
 * A vertex or an edge of a property graph: a long id and its properties in memory. Changes made
 * through the TinkerPop API are queued on the graph, which writes them when it flushes.
 */
public abstract class OracleElementBase implements Element
{
  protected OraclePropertyGraphBase m_opg;
  protected Long m_id;
  protected final Map<String, Object> m_props = new LinkedHashMap<String, Object>();
  private boolean m_bCreatedWithOptFlag = false;

  protected OracleElementBase()
  {
  }

  protected OracleElementBase(OraclePropertyGraphBase opg, Long id)
  {
    m_opg = opg;
    m_id = id;
  }

  public Object id()
  {
    return m_id;
  }

  public OraclePropertyGraphBase graph()
  {
    return m_opg;
  }

  /**
   * Marks an element built with an optimization flag: it holds only what the flag names.
   */
  public void setCreatedWithOptFlag(boolean b)
  {
    m_bCreatedWithOptFlag = b;
  }

  public int compareTo(Object o)
  {
    return m_id.compareTo(((OracleElementBase) o).m_id);
  }

  /**
   * Reads the stored properties first where this element holds only part of them.
   */
  protected void ensureLoaded()
  {
  }

  /**
   * Sets a property. With skipQueue true only this object changes (used when building an element
   * from a stored row); otherwise the change is queued for writing.
   */
  public void property(String key, Object value, boolean skipQueue)
  {
    if (!skipQueue)
    {
      ElementHelper.validateProperty(key, value);
      OraclePropertyGraphUtilsBase.getTypeCode(value);
      ensureLoaded();
    }
    m_props.put(key, value);
    if (!skipQueue)
    {
      m_opg.queueUpdate(this);
    }
  }

  protected <P> Iterator<P> properties(String[] keys, BiFunction<String, Object, P> make)
  {
    ensureLoaded();
    List<P> list = new ArrayList<P>();
    for (Map.Entry<String, Object> e : m_props.entrySet())
    {
      if (keys.length == 0 || Arrays.asList(keys).contains(e.getKey()))
      {
        list.add(make.apply(e.getKey(), e.getValue()));
      }
    }
    return list.iterator();
  }

  @Override
  public boolean equals(Object o)
  {
    return ElementHelper.areEqual(this, o);
  }

  @Override
  public int hashCode()
  {
    return ElementHelper.hashCode(this);
  }
}
