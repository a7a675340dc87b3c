package oracle.pg.common;

import java.util.Iterator;

import org.apache.tinkerpop.gremlin.structure.Direction;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Property;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.apache.tinkerpop.gremlin.structure.util.StringFactory;
import org.apache.tinkerpop.gremlin.util.iterator.IteratorUtils;

/**
 * An edge of a property graph: its label, its out (source) and in (destination) vertices and its
 * properties.
 */
public abstract class OracleEdgeBase extends OracleElementBase implements Edge
{
  /**
   * What the store holds as the label of an edge that has none.
   */
  public static final String NULL_LBL = "\u0000";

  protected String m_szEdgeLabel;
  protected OracleVertexBase m_vOut;
  protected OracleVertexBase m_vIn;

  protected OracleEdgeBase()
  {
  }

  protected OracleEdgeBase(OraclePropertyGraphBase opg, Long eid)
  {
    super(opg, eid);
  }

  protected OracleEdgeBase(OraclePropertyGraphBase opg, Long eid, String label)
  {
    super(opg, eid);
    m_szEdgeLabel = label;
  }

  protected OracleEdgeBase(OraclePropertyGraphBase opg, OracleVertexBase out, OracleVertexBase in, String label,
                           Long eid)
  {
    this(opg, eid, label);
    m_vOut = out;
    m_vIn = in;
  }

  public Object outVertexID()
  {
    return m_vOut == null ? null : m_vOut.id();
  }

  public Object inVertexID()
  {
    return m_vIn == null ? null : m_vIn.id();
  }

  public String label()
  {
    return m_szEdgeLabel;
  }

  public Iterator<Vertex> vertices(Direction direction)
  {
    if (direction == Direction.OUT)
      return IteratorUtils.of(m_vOut);
    if (direction == Direction.IN)
      return IteratorUtils.of(m_vIn);
    return IteratorUtils.of(m_vOut, m_vIn);
  }

  public <V> Property<V> property(String key, V value)
  {
    property(key, value, false);
    return new OracleProperty<V>(this, key, value);
  }

  @SuppressWarnings("unchecked")
  public <V> Iterator<Property<V>> properties(String... keys)
  {
    return properties(keys, (k, v) -> new OracleProperty<V>(this, k, (V) v));
  }

  public void remove()
  {
    throw Edge.Exceptions.edgeRemovalNotSupported();
  }

  @Override
  public String toString()
  {
    return StringFactory.edgeString(this);
  }
}
