package oracle.pg.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.configuration2.BaseConfiguration;
import org.apache.commons.configuration2.Configuration;
import org.apache.tinkerpop.gremlin.process.computer.GraphComputer;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Transaction;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.apache.tinkerpop.gremlin.structure.util.ElementHelper;

/**
 * The store-independent part of a property graph. Changes are queued and written by
 * flushUpdates(), on commit() and whenever the queue reaches its size; rollback() drops what is
 * queued. The store keeps no transactions: what was flushed stays.
 */
public abstract class OraclePropertyGraphBase implements Graph
{
  /**
   * How much of each element an iterator builds.
   */
  public enum OptimizationFlag
  {
    DO_NOT_CREATE_OBJECT, JUST_VERTEX_ID, JUST_EDGE_ID, JUST_LABEL_EDGE_ID, JUST_VERTEX_EDGE_ID,
    JUST_LABEL_VERTEX_EDGE_ID
  }

  private final VertexCache m_vertexCache = new VertexCache();
  private final EdgeCache m_edgeCache = new EdgeCache();
  private final Set<OracleElementBase> m_updates =
    Collections.newSetFromMap(new IdentityHashMap<OracleElementBase, Boolean>());
  private int m_iQueueSize = 10000;
  private int m_iBatchSize = 10000;
  private OptimizationFlag m_defaultVertexOptFlag = null;
  private OptimizationFlag m_defaultEdgeOptFlag = null;

  public abstract Vertex addVertex(Object id);

  public abstract Edge addEdge(Object id, Vertex outVertex, Vertex inVertex, String label);

  /**
   * Adds to the vertex the stored properties and label it does not hold yet.
   */
  protected abstract void readStoredProperties(OracleVertexBase vertex);

  protected abstract void writeElements(Collection<OracleElementBase> elements);

  /**
   * TinkerPop's form: the id is given as T.id, as ids are the caller's.
   */
  public Vertex addVertex(Object... keyValues)
  {
    ElementHelper.legalPropertyKeyValueArray(keyValues);
    Object id = ElementHelper.getIdValue(keyValues).orElseThrow(() -> Graph.Exceptions.argumentCanNotBeNull("id"));
    OracleVertexBase v = (OracleVertexBase) addVertex(id);
    ElementHelper.getLabelValue(keyValues).ifPresent(v::setLabel);
    ElementHelper.attachProperties(v, keyValues);
    return v;
  }

  protected void queueUpdate(OracleElementBase element)
  {
    m_updates.add(element);
    if (m_updates.size() >= m_iQueueSize)
    {
      flushUpdates();
    }
  }

  public void flushUpdates()
  {
    if (!m_updates.isEmpty())
    {
      List<OracleElementBase> list = new ArrayList<OracleElementBase>(m_updates);
      m_updates.clear();
      writeElements(list);
    }
  }

  protected boolean isQueued(OracleElementBase element)
  {
    return m_updates.contains(element);
  }

  public void commit()
  {
    flushUpdates();
  }

  /**
   * Drops the queued changes, and the cached elements that may hold them, so that later reads
   * see the store.
   */
  public void rollback()
  {
    m_updates.clear();
    m_vertexCache.clear();
    m_edgeCache.clear();
  }

  /**
   * Writes what is queued and empties the caches.
   */
  public void close()
  {
    flushUpdates();
    m_vertexCache.clear();
    m_edgeCache.clear();
  }

  public VertexCache getVertexCache()
  {
    return m_vertexCache;
  }

  public EdgeCache getEdgeCache()
  {
    return m_edgeCache;
  }

  public int getQueueSize()
  {
    return m_iQueueSize;
  }

  public void setQueueSize(int size)
  {
    m_iQueueSize = size;
  }

  public int getBatchSize()
  {
    return m_iBatchSize;
  }

  public void setBatchSize(int size)
  {
    m_iBatchSize = size;
  }

  public OptimizationFlag getDefaultVertexOptFlag()
  {
    return m_defaultVertexOptFlag;
  }

  public void setDefaultVertexOptFlag(OptimizationFlag flag)
  {
    m_defaultVertexOptFlag = flag;
  }

  public OptimizationFlag getDefaultEdgeOptFlag()
  {
    return m_defaultEdgeOptFlag;
  }

  public void setDefaultEdgeOptFlag(OptimizationFlag flag)
  {
    m_defaultEdgeOptFlag = flag;
  }

  public <C extends GraphComputer> C compute(Class<C> c)
  {
    throw Graph.Exceptions.graphComputerNotSupported();
  }

  public GraphComputer compute()
  {
    throw Graph.Exceptions.graphComputerNotSupported();
  }

  public Transaction tx()
  {
    throw Graph.Exceptions.transactionsNotSupported();
  }

  public Graph.Variables variables()
  {
    throw Graph.Exceptions.variablesNotSupported();
  }

  /**
   * A graph is opened through its store's getInstance, not from a configuration, so this is empty.
   */
  public Configuration configuration()
  {
    return new BaseConfiguration();
  }
}
