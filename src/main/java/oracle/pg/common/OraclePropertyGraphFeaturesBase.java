/*
 * Answers TinkerPop's feature queries with fixed values. The nested interfaces supply defaults,
 * the two static classes combine them for vertices and edges, and graph(), vertex() and edge()
 * return instances built once. Value rules live in Values, which both the vertex and the edge
 * property features extend, so a change there applies to both.
 */
package oracle.pg.common;

import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.VertexProperty;

/**
 * What a property graph supports: long ids given by the caller, one value a property key, the
 * property types of the flat-file format, and no removal, computer, transactions or variables.
 */
public abstract class OraclePropertyGraphFeaturesBase implements Graph.Features
{
  /** Property values: no maps, lists, arrays or serializable objects. */
  interface Values extends Graph.Features.PropertyFeatures
  {
    /**
     * Refusing maps, lists, arrays and serializable values matches getTypeCode, which throws for
     * any value outside its ten types.
     */
    default boolean supportsMapValues()
    {
      return false;
    }

    default boolean supportsMixedListValues()
    {
      return false;
    }

    default boolean supportsUniformListValues()
    {
      return false;
    }

    default boolean supportsSerializableValues()
    {
      return false;
    }

    default boolean supportsBooleanArrayValues()
    {
      return false;
    }

    default boolean supportsByteArrayValues()
    {
      return false;
    }

    default boolean supportsDoubleArrayValues()
    {
      return false;
    }

    default boolean supportsFloatArrayValues()
    {
      return false;
    }

    default boolean supportsIntegerArrayValues()
    {
      return false;
    }

    default boolean supportsStringArrayValues()
    {
      return false;
    }

    default boolean supportsLongArrayValues()
    {
      return false;
    }
  }

  /** Vertices and edges: numeric ids given by the caller; properties are never removed. */
  interface Elements extends Graph.Features.ElementFeatures
  {
    /**
     * Null is refused; getTypeCode would also throw for it, since no type matches null.
     */
    default boolean supportsNullPropertyValues()
    {
      return false;
    }

    default boolean supportsRemoveProperty()
    {
      return false;
    }

    /**
     * With string, UUID, custom and any ids all refused, only numeric ids remain, and elements
     * hold their id as a Long.
     */
    default boolean supportsStringIds()
    {
      return false;
    }

    default boolean supportsUuidIds()
    {
      return false;
    }

    default boolean supportsCustomIds()
    {
      return false;
    }

    default boolean supportsAnyIds()
    {
      return false;
    }
  }

  /** Vertex properties: one value, no ids of their own, never removed. */
  interface VertexPropertyFeatures extends Graph.Features.VertexPropertyFeatures, Values
  {
    default boolean supportsNullPropertyValues()
    {
      return false;
    }

    default boolean supportsRemoveProperty()
    {
      return false;
    }

    /**
     * A vertex property's id is built from its vertex id and key, so a caller cannot supply one.
     */
    default boolean supportsUserSuppliedIds()
    {
      return false;
    }
  }

  /**
   * Edge properties follow Values alone.
   */
  interface EdgePropertyFeatures extends Graph.Features.EdgePropertyFeatures, Values
  {
  }

  /**
   * Holds no state, so one instance serves every call.
   */
  private static final Graph.Features.GraphFeatures ms_graph = new Graph.Features.GraphFeatures()
  {
    public boolean supportsComputer()
    {
      return false;
    }

    public boolean supportsTransactions()
    {
      return false;
    }

    public boolean supportsThreadedTransactions()
    {
      return false;
    }

    public Graph.Features.VariableFeatures variables()
    {
      // Builds a new object on each call; it reports variables as unsupported, matching
      // variables() on the graph, which throws.
      return new Graph.Features.VariableFeatures()
      {
        public boolean supportsVariables()
        {
          return false;
        }
      };
    }
  };

  private static final Graph.Features.VertexFeatures ms_vertex = new VertexFeaturesImpl();

  private static final Graph.Features.EdgeFeatures ms_edge = new EdgeFeaturesImpl();

  static class VertexFeaturesImpl implements Graph.Features.VertexFeatures, Elements
  {
    public VertexProperty.Cardinality getCardinality(String key)
    {
      // Every key is single, matching the vertex's property method, which throws for any other
      // cardinality.
      return VertexProperty.Cardinality.single;
    }

    public boolean supportsRemoveVertices()
    {
      return false;
    }

    public boolean supportsMultiProperties()
    {
      return false;
    }

    /**
     * Meta-properties are refused; the vertex throws when key/values are passed along with a
     * property.
     */
    public boolean supportsMetaProperties()
    {
      return false;
    }

    public Graph.Features.VertexPropertyFeatures properties()
    {
      // An empty anonymous class takes every answer from the interfaces' defaults.
      return new VertexPropertyFeatures()
      {
      };
    }
  }

  static class EdgeFeaturesImpl implements Graph.Features.EdgeFeatures, Elements
  {
    public boolean supportsRemoveEdges()
    {
      return false;
    }

    public Graph.Features.EdgePropertyFeatures properties()
    {
      return new EdgePropertyFeatures()
      {
      };
    }
  }

  /**
   * Returns the shared instance; these three accessors never build new ones.
   */
  public Graph.Features.GraphFeatures graph()
  {
    return ms_graph;
  }

  public Graph.Features.VertexFeatures vertex()
  {
    return ms_vertex;
  }

  public Graph.Features.EdgeFeatures edge()
  {
    return ms_edge;
  }
}
