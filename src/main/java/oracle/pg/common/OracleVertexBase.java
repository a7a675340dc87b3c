package oracle.pg.common;

import java.util.Iterator;

import org.apache.tinkerpop.gremlin.structure.Direction;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.apache.tinkerpop.gremlin.structure.VertexProperty;
import org.apache.tinkerpop.gremlin.structure.util.ElementHelper;
import org.apache.tinkerpop.gremlin.structure.util.StringFactory;

/**
 * A vertex of a property graph. A vertex marked partial was built from its id alone; it reads its
 * stored row before its label or properties are read or changed, so that a write never drops
 * properties it did not load.
 */
public abstract class OracleVertexBase extends OracleElementBase implements Vertex
{
  private String m_szLabel;
  private boolean m_bPartial = false;

  protected OracleVertexBase()
  {
  }

  protected OracleVertexBase(OraclePropertyGraphBase opg, Long vid, String label)
  {
    super(opg, vid);
    m_szLabel = label;
  }

  public void setPartial(boolean b)
  {
    m_bPartial = b;
  }

  @Override
  protected void ensureLoaded()
  {
    if (m_bPartial)
    {
      m_bPartial = false;
      m_opg.readStoredProperties(this);
    }
  }

  public String label()
  {
    ensureLoaded();
    return m_szLabel == null ? Vertex.DEFAULT_LABEL : m_szLabel;
  }

  public void setLabel(String label)
  {
    setLabel(label, false, false);
  }

  /**
   * skipLucene: no text index is kept by this layer, so there is nothing to skip.
   */
  public void setLabel(String label, boolean skipQueue, boolean skipLucene)
  {
    if (!skipQueue)
    {
      ensureLoaded();
    }
    m_szLabel = label;
    if (!skipQueue)
    {
      m_opg.queueUpdate(this);
    }
  }

  public <V> VertexProperty<V> property(String key, V value)
  {
    property(key, value, false);
    return new OracleVertexProperty<V>(this, key, value);
  }

  public <V> VertexProperty<V> property(VertexProperty.Cardinality cardinality, String key, V value,
                                        Object... keyValues)
  {
    if (keyValues.length > 0)
      throw VertexProperty.Exceptions.metaPropertiesNotSupported();
    if (cardinality != VertexProperty.Cardinality.single)
      throw VertexProperty.Exceptions.multiPropertiesNotSupported();
    return property(key, value);
  }

  @SuppressWarnings("unchecked")
  public <V> Iterator<VertexProperty<V>> properties(String... keys)
  {
    return properties(keys, (k, v) -> new OracleVertexProperty<V>(this, k, (V) v));
  }

  /**
   * The edge's id is given as T.id among the key/values, as ids are the caller's.
   */
  public Edge addEdge(String label, Vertex inVertex, Object... keyValues)
  {
    ElementHelper.legalPropertyKeyValueArray(keyValues);
    Object id = ElementHelper.getIdValue(keyValues).orElseThrow(() -> Graph.Exceptions.argumentCanNotBeNull("id"));
    Edge e = m_opg.addEdge(id, this, inVertex, label);
    ElementHelper.attachProperties(e, keyValues);
    return e;
  }

  public Iterator<Edge> edges(Direction direction, String... labels)
  {
    return edges(direction, m_opg.getDefaultEdgeOptFlag(), labels);
  }

  public Iterator<Vertex> vertices(Direction direction, String... labels)
  {
    return vertices(direction, m_opg.getDefaultVertexOptFlag(), labels);
  }

  public abstract Iterator<Edge> edges(Direction direction, OraclePropertyGraphBase.OptimizationFlag flag,
                                       String... labels);

  public abstract Iterator<Vertex> vertices(Direction direction, OraclePropertyGraphBase.OptimizationFlag flag,
                                            String... labels);

  public void remove()
  {
    throw Vertex.Exceptions.vertexRemovalNotSupported();
  }

  @Override
  public String toString()
  {
    return StringFactory.vertexString(this);
  }
}
