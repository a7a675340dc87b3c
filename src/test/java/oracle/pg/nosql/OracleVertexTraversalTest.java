/*
 * Tests vertex-centred and whole-graph reads on one small graph. fourVertices builds that graph,
 * commits it and hands it to each test, which reopens or reuses it. The tests check edge and
 * neighbour lists by direction and label, degree counts and case-folded label matching. They also
 * check scans by id, optimization flags that limit what each element carries, predicate-filtered
 * iterators and partitioned scans. ids and count drain iterators so that results compare as exact
 * lists, and any change in iteration order shows up as a failure.
 */
package oracle.pg.nosql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.kv.KVStoreConfig;
import oracle.pg.common.OraclePropertyGraphBase.OptimizationFlag;

import org.apache.tinkerpop.gremlin.structure.Direction;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Element;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.junit.Test;

public class OracleVertexTraversalTest
{
  /** Vertices 1 to 4 (named v1 ...), edges 1->2 knows, 1->3 likes, 4->1 knows, 1->1 self. */
  static OraclePropertyGraph fourVertices(KVStoreConfig kvsc)
  {
    OraclePropertyGraph g = OraclePropertyGraph.getInstance(kvsc, "g");
    // Length 5 lets vertices be indexed by their ids 1 to 4; slot 0 stays unused.
    Vertex[] v = new Vertex[5];
    for (long i = 1; i <= 4; i++)
    {
      v[(int) i] = g.addVertex(i);
      v[(int) i].property("name", "v" + i);
    }
    // Edge 11 is the only element with an edge property. The flag test reads since from the first
    // edge of a full scan and expects it to be this one.
    g.addEdge(11L, v[1], v[2], "knows").property("since", 2020);
    g.addEdge(12L, v[1], v[3], "likes");
    g.addEdge(13L, v[4], v[1], "knows");
    g.addEdge(14L, v[1], v[1], "self");
    // Tests reopen the graph by name through getInstance on the same config, so the writes are
    // committed before returning.
    g.commit();
    return g;
  }

  /**
   * Consumes the iterator and keeps the ids in the order it produced them.
   */
  static List<Object> ids(Iterator<? extends Element> it)
  {
    List<Object> ids = new ArrayList<Object>();
    while (it.hasNext())
      ids.add(it.next().id());
    return ids;
  }

  /**
   * Counts by advancing with next() in the loop's update step, discarding each element.
   */
  static long count(Iterator<?> it)
  {
    long n = 0;
    for (; it.hasNext(); it.next())
      n++;
    return n;
  }

  @Test
  public void edgesAndDegreeByDirectionAndLabel()
  {
    OracleVertex v1 = OraclePropertyGraph.getInstance(fourVertices(OraclePropertyGraphTest.newStore()).getKVStoreConfig(), "g").getVertex(1L);
    // Vertex 1's out-edges are 11, 12 and the self-loop 14; the expected order lists 14 first.
    assertEquals(List.of(14L, 11L, 12L), ids(v1.edges(Direction.OUT)));
    assertEquals(List.of(11L), ids(v1.edges(Direction.OUT, "knows")));
    // The self-loop 14 shows up in both the OUT and the IN list.
    assertEquals(List.of(14L, 13L), ids(v1.edges(Direction.IN)));
    // The cast null picks the overload that takes a flag before the labels. Two labels match at
    // once: 13 (knows) and 14 (self), giving 2.
    assertEquals(2, count(v1.edges(Direction.IN, (OptimizationFlag) null, "knows", "self")));
    // Degree 5 is 11, 12 and 13 plus the self-loop 14 counted at both ends: 3 out + 2 in.
    assertEquals(5, v1.degree(Direction.BOTH));
    // Only 11 (out) and 13 (in) carry knows, giving 2.
    assertEquals(2, v1.degree(Direction.BOTH, "knows"));
    // The only incoming knows edge is 13, so its out-vertex must be 4 with its name property
    // available.
    Edge e = v1.edges(Direction.IN, "knows").next();
    assertEquals(4L, e.outVertex().id());
    assertEquals("v4", e.outVertex().value("name"));
  }

  @Test
  public void neighboursAscendingOnceEach()
  {
    OraclePropertyGraph g = fourVertices(OraclePropertyGraphTest.newStore());
    OracleVertex v1 = g.getVertex(1L);
    List<Vertex> both = new ArrayList<Vertex>();
    v1.vertices(Direction.BOTH).forEachRemaining(both::add);
    // Over both directions each neighbour is expected once, in id order. Vertex 1 appears once
    // although the self-loop reaches it both out and in.
    assertEquals(List.of(1L, 2L, 3L, 4L), ids(both.iterator()));
    assertEquals("v3", both.get(2).value("name"));
    assertEquals(List.of(1L, 2L, 3L), ids(v1.vertices(Direction.OUT)));
    assertEquals(List.of(1L, 4L), ids(v1.vertices(Direction.IN)));
    // Labels match case-sensitively by default, so KNOWS finds nothing until case folding is
    // switched on for the graph.
    assertFalse(v1.vertices(Direction.OUT, "KNOWS").hasNext());
    g.setIgnoreCaseInLabels(true);
    assertEquals(List.of(2L), ids(v1.vertices(Direction.OUT, "KNOWS")));
    // With case folding on, Knows over both directions gives 11 (out) and 13 (in).
    assertEquals(List.of(11L, 13L), ids(v1.edges(Direction.BOTH, "Knows")));
  }

  @Test
  public void graphScansAllAndByIds()
  {
    OraclePropertyGraph g = fourVertices(OraclePropertyGraphTest.newStore());
    assertEquals(List.of(1L, 2L, 3L, 4L), ids(g.vertices()));
    assertEquals(List.of(11L, 12L, 13L, 14L), ids(g.edges()));
    // Ids may be mixed types: Long 2 and Integer 4 both match, and the absent id 9 is skipped
    // without error.
    assertEquals(List.of(2L, 4L), ids(g.vertices(2L, 4, 9L)));
    // An edge id given as the String "12" is expected to find edge 12.
    assertEquals(List.of(12L), ids(g.edges("12")));
  }

  @Test
  public void optimizationFlagsLimitWhatIsBuilt()
  {
    KVStoreConfig kvsc = OraclePropertyGraphTest.newStore();
    fourVertices(kvsc);
    OraclePropertyGraph g = OraclePropertyGraph.getInstance(kvsc, "g");
    g.setDefaultVertexOptFlag(OptimizationFlag.DO_NOT_CREATE_OBJECT);
    // With DO_NOT_CREATE_OBJECT as the default, a scan is expected to hand back the shared empty
    // vertex rather than a built one.
    assertSame(OracleVertex.getEmptyInstance(), g.vertices().next());
    g.setDefaultVertexOptFlag(OptimizationFlag.JUST_VERTEX_ID);
    assertEquals(4, count(g.vertices()));
    // With JUST_VERTEX_ID as the default, vertex 3 fetched through OracleVertex.getInstance is
    // expected to carry no name key.
    assertFalse(OracleVertex.getInstance(g, 3L).keys().contains("name"));
    g.setDefaultEdgeOptFlag(OptimizationFlag.DO_NOT_CREATE_OBJECT);
    assertSame(OracleEdge.getEmptyInstance(), g.edges().next());
    g.setDefaultEdgeOptFlag(OptimizationFlag.JUST_EDGE_ID);
    // JUST_EDGE_ID leaves the label unset, so it reads null.
    assertNull(g.edges().next().label());
    g.rollback();
    g.setDefaultEdgeOptFlag(OptimizationFlag.JUST_LABEL_EDGE_ID);
    Edge e = g.edges().next();
    assertEquals("knows", e.label());
    // JUST_LABEL_EDGE_ID loads the label but leaves the out-vertex id null.
    assertNull(((OracleEdge) e).outVertexID());
    // This scan's edge is discarded; e still holds the edge from the previous scan, and its label
    // is expected to stay knows.
    g.setDefaultEdgeOptFlag(OptimizationFlag.JUST_VERTEX_EDGE_ID);
    g.edges().next();
    assertEquals("knows", e.label());
    g.rollback();
    g.setDefaultEdgeOptFlag(OptimizationFlag.JUST_VERTEX_EDGE_ID);
    e = g.edges().next();
    // The first edge is 11, so JUST_VERTEX_EDGE_ID must load its out-vertex id 1.
    assertEquals(1L, ((OracleEdge) e).outVertexID());
    g.rollback();
    g.setDefaultEdgeOptFlag(OptimizationFlag.JUST_LABEL_VERTEX_EDGE_ID);
    e = g.edges().next();
    assertEquals("knows", e.label());
    assertEquals(2L, e.inVertex().id());
    // Label and end ids are loaded but properties are not, so since is missing.
    assertFalse(e.keys().contains("since"));
    // A null flag restores full loading, and since reads back as the Integer 2020 set by
    // fourVertices.
    g.setDefaultEdgeOptFlag(null);
    assertEquals(Integer.valueOf(2020), g.edges().next().value("since"));
  }

  @Test
  public void filterIteratorsKeepWhatTheCallbackKeeps()
  {
    KVStoreConfig kvsc = OraclePropertyGraphTest.newStore();
    fourVertices(kvsc);
    OraclePropertyGraph g = OraclePropertyGraph.getInstance(kvsc, "g");
    // The predicate keeps only vertex 2, and a null flag builds it in full, so its name is
    // readable.
    Iterator<Vertex> it = g.getVertices(v -> v.id().equals(2L), null);
    assertEquals("v2", it.next().value("name"));
    assertFalse(it.hasNext());
    Vertex justId = g.getVertices(v -> v.id().equals(2L), OptimizationFlag.JUST_VERTEX_ID).next();
    assertEquals(2L, justId.id());
    assertFalse(justId.properties().hasNext());
    // A null predicate keeps every vertex. After close(), hasNext is false and next() returns null
    // instead of throwing.
    OracleVertexFilterIteratorImpl closed = g.getVertices(null, OptimizationFlag.JUST_VERTEX_ID);
    assertTrue(closed.hasNext());
    closed.close();
    assertFalse(closed.hasNext());
    assertNull(closed.next());
    assertSame(OracleVertex.getEmptyInstance(),
               g.getVertices(v -> v.id().equals(2L), OptimizationFlag.DO_NOT_CREATE_OBJECT).next());
    // Filtering edges on label knows keeps 11 and 13, in id order.
    assertEquals(List.of(11L, 13L), ids(g.getEdges(e -> "knows".equals(e.label()), null)));
    assertEquals(4, count(g.getEdges(null, OptimizationFlag.JUST_EDGE_ID)));
  }

  @Test
  public void partitionsTogetherGiveEveryElementOnce()
  {
    OraclePropertyGraph g = fourVertices(OraclePropertyGraphTest.newStore());
    KVStoreConfig[] two = { g.getKVStoreConfig(), g.getKVStoreConfig() };
    // The two configs give two iterators. The expected split is vertices 1,3 and 2,4, then edges
    // 12,14 and 11,13, so each element is in exactly one part.
    Iterator<Vertex>[] parts = g.verticesPartitioned(two, true, 1);
    assertEquals(List.of(1L, 3L), ids(parts[0]));
    assertEquals(List.of(2L, 4L), ids(parts[1]));
    Iterator<Edge>[] edgeParts = g.edgesPartitioned(two, false, 0);
    assertEquals(List.of(12L, 14L), ids(edgeParts[0]));
    assertEquals(List.of(11L, 13L), ids(edgeParts[1]));
  }
}
